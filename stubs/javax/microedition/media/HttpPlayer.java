// Stand-in for the phone's player of http:// media: downloads the file, knows its content type (HTTP header,
// RIFF/WAVE signature, file extension), takes the duration from the WAV header and plays PCM WAV through
// javax.sound.sampled when the host has a sound device (else it only keeps time). Its VolumeControl keeps level and mute.
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

final class HttpPlayer extends BasePlayer implements VolumeControl
{
	private static final String[] EXTENSIONS = { ".wav", "audio/x-wav", ".mp3", "audio/mpeg", ".mid", "audio/midi",
			".amr", "audio/amr", ".3gp", "video/3gpp", ".mp4", "video/mp4" };

	private final byte[] data;
	private AudioFormat format; // null: not PCM, only timed
	private int dataStart, dataEnd, byteRate, frameSize = 1;
	private SourceDataLine line;
	private int written; // next byte of data for the line
	private int level = 100;
	private boolean muted;

	private HttpPlayer(byte[] data, String contentType)
	{
		super(contentType);
		this.data = data;
	}

	static HttpPlayer download(String url) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] bytes = out.toByteArray();
			return new HttpPlayer(bytes, typeOf(c.getContentType(), url, bytes));
		} finally {
			c.disconnect();
		}
	}

	private static String typeOf(String header, String url, byte[] bytes)
	{
		if (header != null) {
			int semi = header.indexOf(';');
			header = (semi < 0 ? header : header.substring(0, semi)).trim().toLowerCase();
			if (header.length() > 0 && !header.equals("application/octet-stream") && !header.equals("content/unknown")) {
				return header;
			}
		}
		if (tag(bytes, 0, "RIFF") && tag(bytes, 8, "WAVE")) {
			return "audio/x-wav";
		}
		String path = url.toLowerCase();
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		for (int i = 0; i < EXTENSIONS.length; i += 2) {
			if (path.endsWith(EXTENSIONS[i])) {
				return EXTENSIONS[i + 1];
			}
		}
		return "application/octet-stream";
	}

	private static boolean tag(byte[] b, int off, String tag)
	{
		if (off + tag.length() > b.length) {
			return false;
		}
		for (int i = 0; i < tag.length(); i++) {
			if (b[off + i] != tag.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	// little-endian unsigned
	private long le(long off, int len)
	{
		long v = 0;
		for (int i = len - 1; i >= 0; i--) {
			v = (v << 8) | (data[(int) off + i] & 0xff);
		}
		return v;
	}

	// reads the WAV header: format chunk and data chunk
	void doRealize() throws MediaException
	{
		if (!Manager.isPlayable(contentType)) {
			return;
		}
		if (!tag(data, 0, "RIFF") || !tag(data, 8, "WAVE")) {
			throw new MediaException("not a WAV file");
		}
		for (long p = 12; p + 8 <= data.length;) {
			long size = le(p + 4, 4);
			if (tag(data, (int) p, "fmt ") && size >= 16 && p + 24 <= data.length) {
				int code = (int) le(p + 8, 2);
				int bits = (int) le(p + 22, 2);
				byteRate = (int) le(p + 16, 4);
				frameSize = Math.max(1, (int) le(p + 20, 2));
				if ((code == 1 || code == 0xFFFE) && bits > 0 && bits % 8 == 0) {
					format = new AudioFormat(le(p + 12, 4), bits, (int) le(p + 10, 2), bits > 8, false);
				}
			} else if (tag(data, (int) p, "data")) {
				dataStart = (int) p + 8;
				dataEnd = (int) Math.min(data.length, p + 8 + size);
			}
			p += 8 + size + (size & 1);
		}
		if (byteRate <= 0 || dataStart == 0) {
			throw new MediaException("bad WAV header");
		}
	}

	long duration()
	{
		return byteRate > 0 ? (dataEnd - dataStart) * 1000000L / byteRate : TIME_UNKNOWN;
	}

	void doPrefetch() throws MediaException
	{
		if (!Manager.isPlayable(contentType)) {
			throw new MediaException("cannot play " + contentType);
		}
		if (format != null) {
			try {
				line = AudioSystem.getSourceDataLine(format);
				line.open(format, Math.max(frameSize, byteRate / 10 / frameSize * frameSize));
				applyVolume();
			} catch (Throwable e) {
				line = null; // no sound device: only keep time
			}
		}
	}

	void doStart(long fromTime)
	{
		long offset = fromTime * byteRate / 1000000L;
		written = dataStart + (int) (offset - offset % frameSize);
		if (line != null) {
			line.start();
			tick(fromTime);
		}
	}

	void tick(long time)
	{
		if (line != null) {
			int n = Math.min(line.available(), dataEnd - written);
			n -= n % frameSize;
			if (n > 0) {
				line.write(data, written, n);
				written += n;
			}
		}
	}

	void doStop()
	{
		if (line != null) {
			line.stop();
			line.flush();
		}
	}

	void doDeallocate()
	{
		if (line != null) {
			line.close();
			line = null;
		}
	}

	Control[] controls()
	{
		return new Control[] { this };
	}

	public synchronized int setLevel(int level)
	{
		level = Math.max(0, Math.min(100, level));
		if (level != this.level) {
			this.level = level;
			applyVolume();
			post(PlayerListener.VOLUME_CHANGED, this);
		}
		return level;
	}

	public int getLevel()
	{
		return level;
	}

	public synchronized void setMute(boolean mute)
	{
		if (mute != muted) {
			muted = mute;
			applyVolume();
			post(PlayerListener.VOLUME_CHANGED, this);
		}
	}

	public boolean isMuted()
	{
		return muted;
	}

	private void applyVolume()
	{
		if (line != null && line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
			FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
			float db = muted || level == 0 ? gain.getMinimum() : (float) (20 * Math.log(level / 100.0) / Math.log(10));
			gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
		}
	}
}
