// Stand-in for the phone's JSR-135 media engine: replaces MicroEmulator's Manager (whose createPlayer(String)
// returns null) and must come before the MicroEmulator jar on the class path. It plays WAV files from
// http:// and https:// locators (HttpPlayer) and opens a camera for capture:// locators (CameraPlayer).
package javax.microedition.media;

import java.io.IOException;

public final class Manager
{
	public static String[] getSupportedContentTypes(String protocol)
	{
		return protocol == null || protocol.startsWith("http") ? new String[] { "audio/x-wav", "audio/wav" } : new String[0];
	}

	public static Player createPlayer(String locator) throws IOException, MediaException
	{
		if (locator.startsWith("http://") || locator.startsWith("https://")) {
			return HttpPlayer.download(locator);
		}
		if (locator.startsWith("capture://")) {
			return new CameraPlayer();
		}
		throw new MediaException("unsupported locator: " + locator);
	}
}
