package com.b.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.Phone;
import com.app.session.AppConfig;
import com.c.a.ah;
import com.c.a.t;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;


import org.junit.Test;

public class QrCodeScreenTest {

	private static QrCodeScreen show(AppConfig session, String text) throws Exception {
		Phone.answered();
		session.setResponseType("qrcode");
		session.onResponse(("id=22;back=1\nA QR code\n" + text).getBytes(), null, null);
		QrCodeScreen screen = (QrCodeScreen) Phone.waitFor(QrCodeScreen.class);
		Phone.waitUntil(() -> Phone.field(screen, "qrImage") != null);
		return screen;
	}

	@Test
	public void longTextShowsAsSuccessiveReadableCodesWithTheCountLeftAndFireStopsThem() throws Exception {
		AppConfig session = Phone.activate();
		Phone.waitFor(HintScreen.class);
		String text = "";
		for (int i = 0; i < 30; i++) {
			text += "part " + i + ", ";
		}
		QrCodeScreen screen = show(session, text);
		String read = "";
		for (int code = 3; code > 0; code--) {
			t image = (t) Phone.field(screen, "qrImage");
			int[] rgb = image.getRGB();
			read += new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.b(), image.n_(), rgb))))
					.getText();
			if (code < 3) {
				assertEquals(code + " QRCODEs left!", ((ah) Phone.field(screen, "titleItem")).j());
			}
			if (code > 1) {
				Phone.waitUntil(() -> Phone.field(screen, "qrImage") != image && Phone.field(screen, "qrImage") != null);
			}
		}
		assertEquals(text, read);

		QrCodeScreen left = show(session, text);
		Phone.key(Phone.FIRE);
		assertFalse(QrCodeScreen.isRunning(left));
		Phone.waitForServer("page=22 action=next");
	}
}
