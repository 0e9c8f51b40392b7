package com.app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.app.util.KeyBundle;

import java.util.Hashtable;

import org.junit.Test;

public class RequestCipherTest {

	private final byte[] form = "page=p1&action=next&v.name=J%C3%BCrgen"
			.getBytes();

	private RequestCipher cipher() throws Exception {
		return new RequestCipher(new KeyBundle(), "dev-1", "1.0");
	}

	@Test
	public void encryptedRequestDecryptsBackWithItsKeyIndexAndLength()
			throws Exception {
		Hashtable headers = new Hashtable();
		byte[] enc = cipher().encryptRequest(form, headers);
		assertEquals("dev-1", headers.get("X-JMango-Id"));
		int ki = Integer.parseInt((String) headers.get("X-JMango-Ki"));
		int len = Integer.parseInt((String) headers.get("X-JMango-Len"));
		assertEquals(0, enc.length % 8);
		assertArrayEquals(form, cipher().decryptResponse(enc, ki, len));
	}

	@Test
	public void changedByteOrUnknownKeyIndexFails() throws Exception {
		EncodedPayload p = cipher().encryptResponse(form, 1);
		byte[] changed = (byte[]) p.getData().clone();
		changed[10] ^= 1;
		expectFailure(changed, 1, p.getLength(), "Invalid checksum");
		expectFailure(p.getData(), 99, p.getLength(), "Invalid key index 99");
	}

	private void expectFailure(byte[] data, int ki, int len, String message)
			throws Exception {
		try {
			cipher().decryptResponse(data, ki, len);
			fail("decrypted");
		} catch (CryptoException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
