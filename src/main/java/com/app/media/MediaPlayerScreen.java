/*
 * Plays one audio or video item from a url with the MMAPI Player, with a play/pause button, volume
 * keys and a time readout. load releases any earlier player, shows the downloading message and
 * starts a worker on run. run creates and realizes the player, rejects content that is not audio
 * or video or not listed for http, adds volume control and readout, then starts audio or hands
 * video to videoPanel. The running flag is cleared by load and by other commands, and run checks
 * it between steps so a cancelled load releases and stops.
 */
package com.app.media;

import com.MobileApplication;
import com.app.session.AppConfig;
import com.app.session.SessionListener;
import com.b.ui.screen.BaseForm;
import com.app.util.StringTable;
import com.c.a.a_2;
import com.c.a.ah;
import com.c.a.e.d;
import com.c.a.g_2;
import com.c.a.j;
import com.c.a.m;
import com.c.a.t;
import com.c.a.v;
import com.c.a.y;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MediaPlayerScreen extends BaseForm implements Runnable, PlayerListener
{
	private String mediaUrl;
	private ah          message; // downloading message
	private a_2         placeholderView;
	private g_2         playCommand;
	private t           replayBtn, playBtn, pauseBtn;
    /**
     * True only when all three control icons loaded from the theme; otherwise updateButton sets
     * text labels.
     */
    private boolean     buttonIcon;
	// progress
	private Timer       progressTimer;
	private String		timeString;
	private PlayerProgressTask    progressTask;
	private Player      player;
	private VolumeControl volumeControl;
	private y           videoPanel;
	/**
	 * Kept by handleKey as a multiple of 10 from 0 to 100 and applied to each new player.
	 */
	private int volumeLvl = 60;

	// layout
	private v           currentTime;
	private v           volumeLevel;
	private v           audioIcon;
	private j           linearLayout;
	// background thread
	private Thread      worker;
	private boolean     running = false;
	private int         errorCode;

	public MediaPlayerScreen(SessionListener parentView, t mainScreen)
	{
		super(parentView);
		this.e("Media Player");

		super.a(new com.c.a.e.a());
        this.m(false);

		// get control icons
		try{
			this.playBtn = MobileApplication.getTheme("theme").b("playBtn");
			this.pauseBtn = MobileApplication.getTheme("theme").b("pauseBtn");
			this.replayBtn = MobileApplication.getTheme("theme").b("replayBtn");
			this.buttonIcon = true;
		}catch(Exception e){
			this.playCommand = new g_2("Pause");
			this.buttonIcon = false;
		}

		// the player screen
		this.message = new ah("Downloading media ...");
		this.message.Z().a((com.c.a.g.a) null);
		this.message.d(false);
		this.placeholderView = new a_2(mainScreen);
		this.placeholderView.Z().a((com.c.a.g.a) null);
        this.placeholderView.Z().e(0);
        this.placeholderView.d(false);
		this.placeholderView.m(4);
		this.placeholderView.n(4);

		this.currentTime = new v("Time");
		this.volumeLevel = new v("Volume(" + volumeLvl + ")");
		this.volumeLevel.m(3);

		this.linearLayout = new j();
		this.linearLayout.a(new d(1, 2));
		this.linearLayout.h(this.currentTime);
		this.linearLayout.h(this.volumeLevel);

		super.aM();

		// buttons
		this.playCommand = new g_2("", this.pauseBtn);
		this.f(this.playCommand);
		this.f(this.mainCommand);
		this.f(this.nextCommand);

		this.running = false; // so operation startup can be interrupted
	}

	/**
	 * In PREFETCHED the play command starts playback, directly for audio or through videoPanel.i()
	 * for video. In STARTED it calls player.stop() or videoPanel.j(), and Player.stop leaves the
	 * player PREFETCHED so the next press resumes. In other states, such as while loading, the
	 * press is ignored, and the method returns false. Any other command clears running, releases
	 * the player and returns true.
	 */
	public final boolean shouldHandle(g_2 c)
	{
		if (c == this.playCommand)
		{
			try {
				if (this.player != null)
				{
					switch (player.getState())
					{
						case Player.PREFETCHED:
							if (this.videoPanel != null) {
								this.videoPanel.i();
							} else {
								player.start();
							}
							break;
						case Player.STARTED:
							if (this.videoPanel != null) {
								this.videoPanel.j();
							} else {
								player.stop();
							}
							break;
						default:
					}
				}
			}catch (Exception e) {
				// A failure while toggling releases the player, so only a new load can play again.
				e.printStackTrace();
				com.c.a.l.a(StringTable.get(830),
                            StringTable.get(835),
                            StringTable.get(10008), null);
				this.stopPlayback();
			}

			return false;
		} else {
			this.running = false;
			this.stopPlayback();
			return true;
		}
	}

	/**
	 * Loads the media at the given url and starts playback on a background thread.
	 **/
	public final void load(String videoUrl, String title)
	{
		// a previous item still loading stops at its next check, one playing is released
		this.running = false;
		waitForEnd(this.worker);
		// Releasing first closes the old player and cancels its Timer; run builds a new Timer
		// because a cancelled one cannot schedule again.
		this.release();
		this.contentPanel.am();
		this.player = null;
		this.progressTimer = null;
		this.progressTask = null;
		this.worker = null;
		this.running = false;
		this.updateButton("pause");
		this.e(title);
		this.mediaUrl = videoUrl;

       	this.contentPanel.a("North", this.message);
       this.contentPanel.a("Center", this.placeholderView);
       this.contentPanel.an();
       if(this.worker != null && worker.isAlive()){
       	return;
       }
       this.running = true;
       this.worker = new Thread(this);
       this.worker.start();
	}

	public final void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	//
	// Runnable
	//
	public final void run()
	{
		this.timeString = "";
		this.progressTimer = new Timer();
		this.progressTask = new PlayerProgressTask( this, this );

		// create the player.
		AppConfig session = (AppConfig) super.controller;
		// Each running check between slow steps lets a cancelled load release the player and end
		// without any message or error report.
		if (!this.running)
		{
			this.stopPlayback();
			return;
		}

		// The three creation failures share one path and differ only in the message key: 834, 831
		// with the supported types, or 833. Each then releases, returns to the menu and reports
		// errorCode to the session.
		try
		{
			this.player = Manager.createPlayer( this.mediaUrl );
		}
		catch (IOException e)
		{
			com.c.a.l.a(StringTable.get(830),
                        StringTable.get(834),
                        StringTable.get(10008), null);
			this.stopPlayback();
			this.returnToMenu();
			session.reportError(this.errorCode);
			return;
		}
		catch (MediaException e)
		{
			com.c.a.l.a(StringTable.get(830),
                        StringTable.get(831)
                          + ".\r\nOnly the followings are supported: "
                          + supportedTypesList(),
                        StringTable.get(10008), null);
			this.stopPlayback();
			this.returnToMenu();
			session.reportError(this.errorCode);
			return;
		}
		catch (SecurityException e)
		{
			com.c.a.l.a(StringTable.get(830),
                        StringTable.get(833),
                        StringTable.get(10008),
                        null);
			this.stopPlayback();
			this.returnToMenu();
			session.reportError(this.errorCode);
			return;
		}

		try
		{
			if(!this.running){
				this.stopPlayback();
				return;
			}

			// getContentType needs a realized player, so realize comes first; it may block while
			// the media is fetched.
			player.realize();
			String contentType = player.getContentType();

			boolean audioType = false;
			boolean videoType = false;
			// detect whether the content is audio or video
			if (contentType != null)
			{
				// Substring tests mean video/3gpp sets only videoType and audio/mpeg only
				// audioType; a type naming both takes the video path.
				if (contentType.indexOf("audio") >= 0) {
					audioType = true;
				}
				if (contentType.indexOf("video") >= 0) {
					videoType = true;
				}
			}
			// A null type leaves both flags false, so the || stops before isSupportedType, which
			// calls toLowerCase on its argument. Support needs an exact, case-insensitive match
			// with a type Manager lists for http.
			if ((!audioType && !videoType) || !isSupportedType(contentType))
			{
				// Closing here leaves the player CLOSED, so the release inside stopPlayback only
				// drops the reference.
				player.deallocate();
				player.close();
				String error;
				if (!audioType && !videoType) {
					error = StringTable.get(831)
							+ ".\r\nNot supported content type " + contentType;
				}
				else {
					error = StringTable.get(831)
							+ ".\r\nOnly the followings are supported: "
							+ supportedTypesList();
				}
				com.c.a.l.a(StringTable.get(830),
                            error,
                            StringTable.get(10008), null);
				this.stopPlayback();
				return;
			}

			this.player.addPlayerListener(this);

			this.contentPanel.c(false);
			this.contentPanel.am();
			this.contentPanel.an();

			// The cast assumes a VolumeControl is offered; setting the level carries the volume
			// chosen for an earlier item over to this one.
			this.volumeControl = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
			volumeControl.setLevel(volumeLvl);
			this.contentPanel.a("South", this.linearLayout);

			if (videoType)
			{
				this.videoPanel = new y(this.player);
				this.contentPanel.a("Center", this.videoPanel);

				if(!this.running){
					this.stopPlayback();
					return;
				}
				// Video is prefetched and passed to videoPanel.i(), the same call shouldHandle
				// makes to resume from PREFETCHED.
				player.prefetch();
				this.videoPanel.i();
			}
			else {
				try {
					t audioImage = MobileApplication.getTheme("theme").b("Audio");
					this.audioIcon = new v(audioImage);
					this.audioIcon.m(4);
					this.audioIcon.n(4);
					this.contentPanel.a("Center", this.audioIcon);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(!this.running){
					this.stopPlayback();
					return;
				}
				player.prefetch();
				player.start();
			}

		}
		catch (MediaException e)
		{
			// Failures from realize, prefetch or start take the creation-failure path with message
			// 835; any other exception only releases and ends.
			com.c.a.l.a(StringTable.get(830),
                        StringTable.get(835),
                        StringTable.get(10008), null);
			this.stopPlayback();
			this.returnToMenu();
			session.reportError(this.errorCode);
			return;
		}
		catch (Exception e)
		{
			this.stopPlayback();
			return;
		}

		  // timer for playing progress
        this.progressTimer.scheduleAtFixedRate(this.progressTask, 100, 500);

		// finish buffering, can play
		this.contentPanel.an();
		// Reached only on success, after progress updates were scheduled to fire 100 ms from now
		// and then every 500 ms.
		this.contentPanel.c(true);
	}

	// formats a media time in microseconds as [hh:]mm:ss
	private final static String formatTime( long time )
	{
		// Subtracting half a second, dividing and adding one rounds to the nearest second for
		// times of at least 500000. For example, 3725400000 gives 3724 + 1 = 3725 s, so h = 1, m =
		// 2, s = 5 and "01:02:05". 65000000 gives 65 s, shown as "01:05" with hours left out.
		String hours, minutes, seconds;
		int tmp = (int) ( (time - 500000) / 1000000) + 1;
		int h = tmp/(3600);
		int m = (tmp - h*3600)/60;
		int s = tmp - h*3600 - m*60;
		if (h > 0) {
			if (h < 10) {
				hours = "0" + h + ":";
			} else {
				hours = h + ":";
			}
		} else {
			hours = "";
		}
		if (m < 10) {
			minutes = "0" + m + ":";
		} else {
			minutes = m + ":";
		}

		if (s < 10) {
			seconds = "0" + s;
		} else {
			seconds = "" + s;
		}
		return hours + minutes + seconds;
	}

	public final void playerUpdate(Player player, String type, Object evtData)
	{
		// The button names the action of the next press: pause while playing, play when stopped,
		// replay at end of media.
		if (type == PlayerListener.END_OF_MEDIA)
		{
			this.updateButton("replay");
		}
		else if (type == PlayerListener.STARTED)
		{
			this.updateButton("pause");
		}
		else if (type == PlayerListener.STOPPED_AT_TIME)
		{
			this.updateButton("play");
		}
		else if (type == PlayerListener.STOPPED)
		{
			this.updateButton("play");
		}
	}

	private void updateButton(String state)
	{
		// Nothing changes when playCommand is null or state is not one of the three names.
		if (this.playCommand != null) {
			if (state.equals("replay")) {
				if (this.buttonIcon) {
					this.m(0).c(this.replayBtn);
				} else {
					this.m(0).a("Replay");
				}
			}
			else if (state.equals("play")) {
				if (this.buttonIcon) {
					this.m(0).c(this.playBtn);
				} else {
					this.m(0).a("Play");
				}
			}
			else if (state.equals("pause")) {
				if (this.buttonIcon) {
					this.m(0).c(this.pauseBtn);
				} else {
					this.m(0).a("Pause");
				}
			}
		}
	}

	/**
	 * With no player every key is dropped, even ones the base form would handle. Up and down step
	 * the volume by 10 within 0 to 100; from 60, four presses of up reach 100 and later ones
	 * return early. Other keys, or any key when no VolumeControl exists, go to the base form.
	 */
	public final void handleKey(int keyCode)
	{
		// volume control
		if (this.player == null)
			return;
		int type = m.a().e(keyCode);
		// game action 6 (down) lowers the volume, 1 (up) raises it
		if (type == Canvas.DOWN && this.volumeControl != null){
			if(this.volumeLvl <= 0)
				return;
			volumeLvl -= 10;
			volumeControl.setLevel(volumeLvl);
			volumeLevel.a("Volume("+volumeLvl+")");
		} else if (type == Canvas.UP && this.volumeControl != null){
			if (volumeLvl >= 100)
				return;
			volumeLvl += 10;
			volumeControl.setLevel(volumeLvl);
			volumeLevel.a("Volume("+volumeLvl+")");
		} else {
			super.handleKey(keyCode);
		}
	}

	public final void onKeyReleased(int keyCode){}
	private void stopPlayback()
	{
		this.release();
		m.a().a(false);
	}

	/**
	 * Can be called repeatedly: once the timer and player are null later calls do nothing, and a
	 * player already CLOSED is only dropped.
	 */
	public final void release()
	{
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (this.player != null) {
			if (this.player.getState() != Player.CLOSED) {
				this.player.removePlayerListener(this);
				this.player.deallocate();
				this.player.close();
			}
			this.player = null;
			this.videoPanel = null;
		}
	}

	/**
	 * Joins the types Manager reports for http with commas; the result is empty when it reports
	 * none.
	 */
	private static String supportedTypesList()
	{
		String [] types = Manager.getSupportedContentTypes("http");
		StringBuffer sb = new StringBuffer();
		if (types != null)
		{
			for (int i = 0; i < types.length; i++)
			{
				sb.append(types[i]);
				if (i < types.length - 1) {
					sb.append(", ");
				}
			}
		}
		return sb.toString();
	}

	private static boolean isSupportedType(String mediaType)
	{
		boolean isSupported = false;
		int j;
		String [] supportedTypes = Manager.getSupportedContentTypes("http");
		if (supportedTypes != null)
		{
			for (j = 0; j < supportedTypes.length; j++)
			{
				if (supportedTypes[j].toLowerCase().equals(mediaType.toLowerCase())) {
					isSupported = true;
					break;
				}
			}
		}
		return isSupported;
	}

	/**
	 * Runs on the timer thread and rereads the duration on every tick, so a duration learned after
	 * start still shows.
	 */
	static void updateTime(MediaPlayerScreen media)
	{
		media.timeString = formatTime(media.player.getDuration());
		media.currentTime.a(formatTime(media.player.getMediaTime()) + "/" + media.timeString);
	}
}
