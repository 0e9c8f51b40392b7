// Stands in for the platform server's stored content: blank placeholder images and a sample tone for media pages.
package platform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class Placeholders {

	private Placeholders() {
	}

	/** A blank light grey PNG of w x h with a thin border. */
	static byte[] png(int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xDDDDDD));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0x999999));
		g.drawRect(0, 0, w - 1, h - 1);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A 2-second 440 Hz tone: WAV, PCM 8 kHz, 8 bit unsigned, mono. */
	static byte[] toneWav() {
		int rate = 8000;
		int n = 2 * rate;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n);
		b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
		b.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate);
		b.putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
		for (int i = 0; i < n; i++) {
			double fade = Math.min(1.0, Math.min(i, n - i) / 400.0);
			b.put((byte) (128 + Math.round(90 * fade * Math.sin(2 * Math.PI * 440 * i / rate))));
		}
		return b.array();
	}
}
