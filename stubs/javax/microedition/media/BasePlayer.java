// Stand-in for the phone's JSR-135 player engine: the Player life cycle (UNREALIZED, REALIZED, PREFETCHED,
// STARTED, CLOSED), a media clock that runs in real time while started and stops at the duration
// (END_OF_MEDIA), getControl by name, and the PlayerListener events, delivered in order on a thread of their own.
package javax.microedition.media;

import java.util.Vector;

abstract class BasePlayer implements Player, Runnable
{
	private final String contentType;
	long duration = TIME_UNKNOWN; // microseconds, known once realized
	private int state = UNREALIZED;
	private final Vector listeners = new Vector();
	private final Vector events = new Vector(); // not yet delivered, the first one being delivered
	private Thread clock;
	private long mediaTime; // microseconds, at startedAt while started
	private long startedAt;

	BasePlayer(String contentType)
	{
		this.contentType = contentType;
	}

	void doRealize() throws MediaException
	{
	}

	void doPrefetch() throws MediaException
	{
	}

	public synchronized void realize() throws MediaException
	{
		if (state == CLOSED) {
			throw new IllegalStateException("player is closed");
		}
		if (state == UNREALIZED) {
			doRealize();
			state = REALIZED;
		}
	}

	public synchronized void prefetch() throws MediaException
	{
		realize();
		if (state == REALIZED) {
			doPrefetch();
			state = PREFETCHED;
		}
	}

	// at the end of the media it starts again from the beginning
	public synchronized void start() throws MediaException
	{
		prefetch();
		if (state != STARTED) {
			if (duration != TIME_UNKNOWN && mediaTime >= duration) {
				mediaTime = 0;
			}
			startedAt = System.currentTimeMillis();
			state = STARTED;
			if (duration != TIME_UNKNOWN) {
				clock = new Thread(this);
				clock.start();
			}
			post(PlayerListener.STARTED);
		}
	}

	public synchronized void stop()
	{
		if (state == STARTED) {
			halt();
			post(PlayerListener.STOPPED);
		}
	}

	private void halt()
	{
		mediaTime = getMediaTime();
		state = PREFETCHED;
		clock = null;
	}

	public synchronized void deallocate()
	{
		stop();
		if (state == PREFETCHED) {
			state = REALIZED;
		}
	}

	public synchronized void close()
	{
		if (state == STARTED) {
			halt();
		}
		state = CLOSED;
	}

	public synchronized long setMediaTime(long now)
	{
		mediaTime = Math.max(0, duration == TIME_UNKNOWN ? now : Math.min(now, duration));
		startedAt = System.currentTimeMillis();
		return mediaTime;
	}

	public synchronized long getMediaTime()
	{
		if (state != STARTED) {
			return mediaTime;
		}
		long now = mediaTime + (System.currentTimeMillis() - startedAt) * 1000;
		return duration == TIME_UNKNOWN ? now : Math.min(now, duration);
	}

	public String getContentType()
	{
		return contentType;
	}

	public int getState()
	{
		return state;
	}

	public long getDuration()
	{
		return duration;
	}

	// plays once: the app sets no loops
	public void setLoopCount(int count)
	{
	}

	public void addPlayerListener(PlayerListener listener)
	{
		listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener)
	{
		listeners.removeElement(listener);
	}

	// a name without package means javax.microedition.media.control.<name>
	public Control getControl(String name)
	{
		Control[] all = getControls();
		try {
			Class type = Class.forName(name.indexOf('.') < 0 ? "javax.microedition.media.control." + name : name);
			for (int i = 0; i < all.length; i++) {
				if (type.isInstance(all[i])) {
					return all[i];
				}
			}
		} catch (ClassNotFoundException e) {
			// no such control
		}
		return null;
	}

	// the clock while started: sleeps until the end of the media, which stops the player
	public void run()
	{
		while (true) {
			long left;
			synchronized (this) {
				if (clock != Thread.currentThread()) {
					return;
				}
				left = (duration - getMediaTime()) / 1000;
				if (left <= 0) {
					halt();
					post(PlayerListener.END_OF_MEDIA);
					return;
				}
			}
			try {
				Thread.sleep(left);
			} catch (InterruptedException e) {
				// look again
			}
		}
	}

	private void post(String event)
	{
		synchronized (events) {
			events.addElement(new Object[] { event, new Long(mediaTime) });
			if (events.size() == 1) {
				new Thread() {
					public void run()
					{
						deliver();
					}
				}.start();
			}
		}
	}

	private void deliver()
	{
		while (true) {
			Object[] event = (Object[]) events.firstElement();
			Object[] targets;
			synchronized (listeners) {
				targets = new Object[listeners.size()];
				listeners.copyInto(targets);
			}
			for (int i = 0; i < targets.length; i++) {
				try {
					((PlayerListener) targets[i]).playerUpdate(this, (String) event[0], event[1]);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			synchronized (events) {
				events.removeElementAt(0);
				if (events.isEmpty()) {
					return;
				}
			}
		}
	}
}
