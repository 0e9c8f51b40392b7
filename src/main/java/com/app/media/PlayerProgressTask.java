/*
 * Timer task that refreshes the player screen's position and duration text each time it fires.
 */
package com.app.media;

import java.util.TimerTask;

final class PlayerProgressTask extends TimerTask
{
	private MediaPlayerScreen screen;

    public PlayerProgressTask(MediaPlayerScreen controller, MediaPlayerScreen screen)
    {
		this.screen = screen;
	}

	public final void run()
	{
		MediaPlayerScreen.updateTime(this.screen);
	}
}
