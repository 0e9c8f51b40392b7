// Stand-in for the phone's JSR-135 player engine: the Player life cycle (UNREALIZED, REALIZED, PREFETCHED,
// STARTED, CLOSED), a media clock that runs in real time while started, END_OF_MEDIA at the duration, loops,
// getControl by name, and PlayerListener events delivered in order on a separate thread.
package javax.microedition.media;

import java.util.Vector;

abstract class BasePlayer implements Player, Runnable
{
	final String contentType;
	private volatile int state = UNREALIZED;
	private final Vector listeners = new Vector();
	private final Vector events = new Vector();
	private Thread dispatcher;
	private Thread ticker;
	private long mediaTime;   // microseconds, at startedAt while started
	private long startedAt;   // System.currentTimeMillis() of the last start
	private int loopCount = 1;
	private int played;

	BasePlayer(String contentType)
	{
		this.contentType = contentType;
	}

	// the parts that differ between players
	void doRealize() throws MediaException {}

	void doPrefetch() throws MediaException {}

	void doStart(long fromTime) {}

	void tick(long time) {}

	void doStop() {}

	void doDeallocate() {}

	abstract Control[] controls();

	long duration()
	{
		return TIME_UNKNOWN;
	}

	private void check(boolean unrealizedToo)
	{
		if (state == CLOSED || (unrealizedToo && state == UNREALIZED)) {
			throw new IllegalStateException("player is " + (state == CLOSED ? "closed" : "unrealized"));
		}
	}

	public synchronized void realize() throws MediaException
	{
		check(false);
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

	public synchronized void start() throws MediaException
	{
		prefetch();
		if (state == STARTED) {
			return;
		}
		long d = duration();
		if (d != TIME_UNKNOWN && mediaTime >= d) {
			mediaTime = 0;
		}
		startedAt = System.currentTimeMillis();
		state = STARTED;
		doStart(mediaTime);
		post(PlayerListener.STARTED, new Long(mediaTime));
		if (d != TIME_UNKNOWN) {
			ticker = new Thread(this);
			ticker.setDaemon(true);
			ticker.start();
		}
	}

	public synchronized void stop() throws MediaException
	{
		check(false);
		if (state == STARTED) {
			halt();
			post(PlayerListener.STOPPED, new Long(mediaTime));
		}
	}

	private void halt()
	{
		mediaTime = getMediaTime();
		state = PREFETCHED;
		ticker = null;
		doStop();
	}

	public synchronized void deallocate()
	{
		check(false);
		if (state == STARTED) {
			halt();
			post(PlayerListener.STOPPED, new Long(mediaTime));
		}
		if (state == PREFETCHED) {
			doDeallocate();
			state = REALIZED;
		}
	}

	public synchronized void close()
	{
		if (state == CLOSED) {
			return;
		}
		if (state == STARTED) {
			halt();
		}
		if (state == PREFETCHED) {
			doDeallocate();
		}
		state = CLOSED;
		org.microemu.MIDletBridge.removeMediaPlayer(this);
		post(PlayerListener.CLOSED, null);
	}

	public synchronized long setMediaTime(long now) throws MediaException
	{
		check(true);
		long d = duration();
		now = Math.max(0, d == TIME_UNKNOWN ? now : Math.min(now, d));
		boolean running = state == STARTED;
		if (running) {
			doStop();
		}
		mediaTime = now;
		startedAt = System.currentTimeMillis();
		if (running) {
			doStart(now);
		}
		return now;
	}

	public synchronized long getMediaTime()
	{
		check(false);
		if (state != STARTED) {
			return mediaTime;
		}
		long now = mediaTime + (System.currentTimeMillis() - startedAt) * 1000;
		long d = duration();
		return d == TIME_UNKNOWN ? now : Math.min(now, d);
	}

	public String getContentType()
	{
		check(true);
		return contentType;
	}

	public int getState()
	{
		return state;
	}

	public synchronized long getDuration()
	{
		check(false);
		return state == UNREALIZED ? TIME_UNKNOWN : duration();
	}

	public synchronized void setLoopCount(int count)
	{
		check(false);
		if (state == STARTED) {
			throw new IllegalStateException("player is started");
		}
		if (count == 0) {
			throw new IllegalArgumentException("loop count 0");
		}
		loopCount = count;
		played = 0;
	}

	public void addPlayerListener(PlayerListener listener)
	{
		check(false);
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener)
	{
		check(false);
		listeners.removeElement(listener);
	}

	public Control[] getControls()
	{
		check(true);
		return controls();
	}

	// a name without package means javax.microedition.media.control.<name>
	public Control getControl(String name)
	{
		check(true);
		if (name.indexOf('.') < 0) {
			name = "javax.microedition.media.control." + name;
		}
		try {
			Class type = Class.forName(name);
			Control[] all = controls();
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

	// the clock while started: feeds the output and ends (or loops) the media at its duration
	public void run()
	{
		while (true) {
			synchronized (this) {
				if (ticker != Thread.currentThread()) {
					return;
				}
				long time = getMediaTime();
				if (time >= duration()) {
					post(PlayerListener.END_OF_MEDIA, new Long(time));
					doStop();
					if (loopCount != -1 && ++played >= loopCount) {
						played = 0;
						mediaTime = time;
						state = PREFETCHED;
						ticker = null;
						return;
					}
					mediaTime = 0;
					startedAt = System.currentTimeMillis();
					doStart(0);
				} else {
					tick(time);
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// go on
			}
		}
	}

	final void post(String event, Object data)
	{
		synchronized (events) {
			events.addElement(new Object[] { event, data });
			if (dispatcher == null) {
				dispatcher = new Thread() {
					public void run()
					{
						deliver();
					}
				};
				dispatcher.setDaemon(true);
				dispatcher.start();
			}
		}
	}

	private void deliver()
	{
		while (true) {
			Object[] event;
			synchronized (events) {
				if (events.isEmpty()) {
					dispatcher = null;
					return;
				}
				event = (Object[]) events.elementAt(0);
				events.removeElementAt(0);
			}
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
		}
	}
}
