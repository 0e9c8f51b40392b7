package com.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Phone;
import com.app.session.AppConfig;
import com.app.util.StringTable;
import com.c.a.ah;
import com.c.a.l;
import com.c.a.v;


import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.Test;

public class MediaPlayerScreenTest {

	private static AppConfig session;

	private static String media;

	@BeforeClass
	public static void activate() throws Exception {
		session = Phone.activate();
		media = Phone.start().getProperty("JmImageUrl").replaceAll("image$", "media/");
	}

	/** the session shows a media page as if the server had sent it */
	private static MediaPlayerScreen show(String url) throws Exception {
		Phone.answered(); // the server's last answer is in
		session.setResponseType("media");
		session.onResponse(("id=media;back=1\nA sound\n" + url + "\n90").getBytes(), null, null);
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return Phone.form() instanceof MediaPlayerScreen || Phone.form() instanceof l;
			}
		});
		return Phone.form() instanceof MediaPlayerScreen ? (MediaPlayerScreen) Phone.form() : null; // or its dialog
	}

	private static void waitForState(final Player player, final int state) throws Exception {
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return player.getState() == state;
			}
		});
	}

	@Test
	public void playsPausesReplaysAndSetsTheVolume() throws Exception {
		final MediaPlayerScreen screen = show(media + "sample.wav"); // 2 seconds
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return Phone.field(screen, "player") != null;
			}
		});
		Player player = (Player) Phone.field(screen, "player");
		waitForState(player, Player.STARTED);
		Phone.key(Phone.LEFT_SOFT); // pause
		assertEquals(Player.PREFETCHED, player.getState());
		Phone.key(Phone.UP);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		assertEquals(50, ((VolumeControl) player.getControl("VolumeControl")).getLevel());
		assertEquals("Volume(50)", ((v) Phone.field(screen, "volumeLevel")).an());
		Phone.key(Phone.LEFT_SOFT); // play on to the end
		waitForState(player, Player.PREFETCHED);
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return ((v) Phone.field(screen, "currentTime")).an().equals("00:02/00:02");
			}
		});
		Phone.key(Phone.LEFT_SOFT); // replay
		assertEquals(Player.STARTED, player.getState());
		assertTrue(player.getMediaTime() < 1000000);
	}

	@Test
	public void loadingAnotherItemClosesThePlayingOne() throws Exception {
		final MediaPlayerScreen screen = show(media + "sample.wav");
		Phone.waitUntil(() -> Phone.field(screen, "player") != null);
		Player first = (Player) Phone.field(screen, "player");
		waitForState(first, Player.STARTED);
		screen.load(media + "sample.wav", "Again");
		assertEquals(Player.CLOSED, first.getState());
		Phone.waitUntil(() -> Phone.field(screen, "player") != null);
		waitForState((Player) Phone.field(screen, "player"), Player.STARTED);
	}

	@Test
	public void mediaThatCannotBePlayedShowsItsDialog() throws Exception {
		show(media.replaceAll("media/$", "image?id=x&w=2&h=2")); // a PNG
		l dialog = (l) Phone.waitFor(l.class);
		assertEquals(StringTable.get(830), dialog.as().an());
		assertTrue(((ah) Phone.find(dialog, ah.class)).j().startsWith(StringTable.get(831)));
		Phone.key(Phone.FIRE); // OK: the page stays
		Phone.waitFor(MediaPlayerScreen.class);
		Phone.key(Phone.RIGHT_SOFT); // Menu
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE); // Next
		Phone.waitForServer("page=media action=next");
		show(media + "missing.wav");
		assertTrue(((ah) Phone.find(Phone.waitFor(l.class), ah.class)).j().startsWith(StringTable.get(834)));
		Phone.key(Phone.FIRE); // OK: the session is told
		Phone.waitForServer("page=media action=error error=90");
	}
}
