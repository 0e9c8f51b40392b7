/*
 * Stand-in for Dialog (LWUIT's com.sun.lwuit.Dialog) of the UI toolkit bundled (obfuscated) with the
 * app, an LWUIT-like library that can't be had: com.c.a.l (also named com.ui.kit.Dialog and
 * com.toolkit.widget.Dialog). A modal form with a title, the wrapped text and an OK (and, when given, a
 * cancel) command. Shown from any thread but the toolkit's event thread, show waits until the user
 * answers; on the event thread it returns at once. Answering brings back the form shown before.
 */
package com.c.a;

public class l extends q {

	private final g_2 ok;
	private final g_2 cancel;
	private q previous;
	private boolean done;
	private boolean result;

	private l(String title, String text, String okText, String cancelText) {
		super(title != null ? title : "");
		ah body = new ah(text != null ? text : "");
		body.l(false);
		body.d(false);
		body.Z().a((com.c.a.g.a) null);
		body.Z().e(0);
		body.h(n());
		body.n(Math.max(1, body.al()));
		h(body);
		ok = new g_2(okText != null ? okText : "OK", 1);
		setBackCommand(ok);
		setDefaultCommand(ok);
		cancel = cancelText != null ? new g_2(cancelText, 0) : null;
		if (cancel != null) f(cancel);
	}

	/** show(title, text, okText, cancelText): true when OK was chosen (false while unanswered) */
	public static boolean a(String title, String text, String okText, String cancelText) {
		m d = m.a();
		l dialog = new l(title, text, okText, cancelText);
		dialog.previous = d.getCurrent();
		dialog.c_();
		if (!d.isEDT()) {
			synchronized (dialog) {
				while (!dialog.done) {
					try {
						dialog.wait();
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}
		return dialog.result;
	}

	public static boolean show(String title, String text, String okText, String cancelText) {
		return a(title, text, okText, cancelText);
	}

	/** OK or cancel: closes the dialog */
	public void a(g_2 c) {
		synchronized (this) {
			result = c == ok;
			done = true;
			notifyAll();
		}
		m d = m.a();
		if (d.getCurrent() == this) d.setCurrent(previous);
	}
}
