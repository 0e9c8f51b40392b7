package com.app.crypto;

import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * A block cipher in ECB mode without padding; "DES3" is triple DES, handed on
 * to BouncyCastle's DESedeEngine. The callers pad and unpad themselves.
 */
public final class BlockCipher {

	private final org.bouncycastle.crypto.BlockCipher engine;

	private byte[] key;

	private BlockCipher(org.bouncycastle.crypto.BlockCipher engine) {
		this.engine = engine;
	}

	public static BlockCipher getInstance(String name) {
		if (!"DES3".equals(name)) {
			throw new IllegalArgumentException("Unknown cipher " + name);
		}
		return new BlockCipher(new DESedeEngine());
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public byte[] encrypt(byte[] data) {
		return process(true, data);
	}

	public byte[] decrypt(byte[] data) {
		return process(false, data);
	}

	private byte[] process(boolean encrypt, byte[] data) {
		engine.init(encrypt, new KeyParameter(key));
		int size = engine.getBlockSize();
		byte[] out = new byte[data.length];
		for (int i = 0; i + size <= data.length; i += size) {
			engine.processBlock(data, i, out, i);
		}
		return out;
	}
}
