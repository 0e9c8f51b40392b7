// Stand-in for JSR-135 javax.microedition.media.PlayerListener (replaces MicroEmulator's MIDP 2.0 subset, which lacks STOPPED_AT_TIME).
package javax.microedition.media;

public interface PlayerListener
{
	String STARTED = "started";
	String STOPPED = "stopped";
	String STOPPED_AT_TIME = "stoppedAtTime";
	String END_OF_MEDIA = "endOfMedia";

	void playerUpdate(Player player, String event, Object eventData);
}
