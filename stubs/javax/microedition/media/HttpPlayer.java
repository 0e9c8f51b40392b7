// Stand-in for the phone's player of http:// media: downloads the file and takes its content type from the
// HTTP header; a WAV file plays (by the clock, without sound) for the duration that its header gives. Its
// VolumeControl keeps the level and the mute.
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.media.control.VolumeControl;

final class HttpPlayer extends BasePlayer implements VolumeControl
{
	private final byte[] data;
	private int level = 100;
	private boolean muted;

	private HttpPlayer(String contentType, byte[] data)
	{
		super(contentType);
		this.data = data;
	}

	// an HTTP error status throws an IOException
	static HttpPlayer download(String url) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			String type = String.valueOf(c.getContentType());
			int semi = type.indexOf(';');
			return new HttpPlayer((semi < 0 ? type : type.substring(0, semi)).trim().toLowerCase(), out.toByteArray());
		} finally {
			c.disconnect();
		}
	}

	private boolean playable()
	{
		String[] types = Manager.getSupportedContentTypes("http");
		return getContentType().equals(types[0]) || getContentType().equals(types[1]);
	}

	// a WAV file's duration: the size of its "data" chunk at the byte rate of its "fmt " chunk
	void doRealize() throws MediaException
	{
		int byteRate = 0;
		int p = 12;
		while (playable() && tag(0, "RIFF") && tag(8, "WAVE") && p >= 12 && p + 8 <= data.length) {
			int size = le(p + 4);
			if (tag(p, "fmt ") && p + 20 <= data.length) {
				byteRate = le(p + 16);
			} else if (tag(p, "data") && byteRate > 0) {
				duration = Math.min(size & 0xffffffffL, data.length - p - 8) * 1000000L / byteRate;
			}
			p += 8 + size + (size & 1);
		}
		if (playable() && duration == TIME_UNKNOWN) {
			throw new MediaException("not a WAV file");
		}
	}

	void doPrefetch() throws MediaException
	{
		if (!playable()) {
			throw new MediaException("cannot play " + getContentType());
		}
	}

	private boolean tag(int off, String tag)
	{
		return off + 4 <= data.length && new String(data, off, 4).equals(tag);
	}

	private int le(int off)
	{
		return (data[off] & 0xff) | (data[off + 1] & 0xff) << 8 | (data[off + 2] & 0xff) << 16 | data[off + 3] << 24;
	}

	public Control[] getControls()
	{
		return new Control[] { this };
	}

	public int setLevel(int level)
	{
		this.level = Math.max(0, Math.min(100, level));
		return this.level;
	}

	public int getLevel()
	{
		return level;
	}

	public void setMute(boolean mute)
	{
		muted = mute;
	}

	public boolean isMuted()
	{
		return muted;
	}
}
