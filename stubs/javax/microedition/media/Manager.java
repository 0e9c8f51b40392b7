// Stand-in for the phone's JSR-135 media engine: replaces MicroEmulator's Manager (whose createPlayer(String)
// returns null) and must come before the MicroEmulator jar on the class path. It plays WAV files from
// http:// and https:// locators (HttpPlayer) and opens a camera for capture://image and capture://video (CameraPlayer).
package javax.microedition.media;

import java.io.IOException;

import org.microemu.midp.media.audio.PCTone;

public final class Manager
{
	private static final String[] HTTP_TYPES = { "audio/x-wav", "audio/wav" };

	private static PCTone tone;

	public static String[] getSupportedContentTypes(String protocol)
	{
		if (protocol == null || protocol.equals("http") || protocol.equals("https")) {
			return new String[] { HTTP_TYPES[0], HTTP_TYPES[1] };
		}
		return new String[0];
	}

	static boolean isPlayable(String contentType)
	{
		return contentType != null && (contentType.equals(HTTP_TYPES[0]) || contentType.equals(HTTP_TYPES[1]));
	}

	public static Player createPlayer(String locator) throws IOException, MediaException
	{
		if (locator == null) {
			throw new IllegalArgumentException("locator is null");
		}
		Player player;
		if (locator.startsWith("http://") || locator.startsWith("https://")) {
			player = HttpPlayer.download(locator);
		} else if (locator.equals("capture://image") || locator.equals("capture://video")) {
			player = new CameraPlayer();
		} else {
			throw new MediaException("unsupported locator: " + locator);
		}
		org.microemu.MIDletBridge.addMediaPlayer(player);
		return player;
	}

	// kept from MicroEmulator's Manager (its PCTonePlayer calls it)
	public static synchronized void playTone(int note, int duration, int volume) throws MediaException
	{
		if (tone == null) {
			tone = new PCTone();
		}
		tone.play(note, duration, volume);
	}
}
