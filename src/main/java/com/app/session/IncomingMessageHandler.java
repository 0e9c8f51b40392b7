package com.app.session;

import com.app.net.HttpClient;
import com.app.util.StringTable;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Receives the messages the server holds for this phone. The receiver thread has JmMessageUrl asked
 * (by a fetch thread, with the X-JMango headers; an answer 204 means no message) every few seconds
 * and waits for the answer, which comes back through
 * notifyIncomingMessage; a timer (InterruptOnTimeoutTask) interrupts the wait when the answer takes
 * too long: that request is given up (a late answer is still shown) and the next round asks again.
 * A message that arrives is shown in a dialog.
 */
public final class IncomingMessageHandler implements Runnable {

	private static final long POLL_INTERVAL = 5000;

	private static final long TIMEOUT = 10000;

	Thread receiverThread;

	private final AppConfig session;

	private final HttpClient client;

	private final Timer timer = new Timer();

	private final Vector messages = new Vector();

	private Thread fetcher;

	private boolean open = true;

	IncomingMessageHandler(AppConfig session) {
		this.session = session;
		this.client = session.newClient();
		receiverThread = new Thread(this);
		receiverThread.start();
	}

	public final void run() {
		while (open) {
			TimerTask timeout = new InterruptOnTimeoutTask(this);
			try {
				timer.schedule(timeout, TIMEOUT);
			} catch (IllegalStateException e) {
				return;
			}
			synchronized (this) {
				if (fetcher == null) {
					fetcher = new Thread(new Runnable() {
						public void run() {
							notifyIncomingMessage(fetch());
						}
					});
					fetcher.start();
				}
				try {
					while (fetcher != null && open) {
						wait();
					}
				} catch (InterruptedException e) {
					// timeout or close: the request is given up, a late answer is still shown
					fetcher = null;
				}
			}
			timeout.cancel();
			Thread.interrupted(); // a timeout that came late
			while (open && messages.size() > 0) {
				String text = (String) messages.elementAt(0);
				messages.removeElementAt(0);
				com.c.a.l.show("Message", text, StringTable.get(10008), null);
			}
			try {
				if (open) {
					Thread.sleep(POLL_INTERVAL);
				}
			} catch (InterruptedException e) {
			}
		}
	}

	private String fetch() {
		try {
			Vector headers = new Vector();
			headers.addElement("JmAppId");
			byte[] data = client.postWithHeaders(session.getParameter("JmMessageUrl"), null, true, headers);
			if (data != null) {
				return new String(data, "UTF-8").trim();
			}
		} catch (Exception e) {
			// no message (204) or no connection
		}
		return null;
	}

	synchronized void notifyIncomingMessage(String text) {
		if (text != null && text.length() > 0) {
			messages.addElement(text);
		}
		if (fetcher == Thread.currentThread()) {
			fetcher = null;
		}
		notifyAll();
	}

	public final void close() {
		open = false;
		timer.cancel();
		if (receiverThread != null) {
			receiverThread.interrupt();
		}
	}
}
