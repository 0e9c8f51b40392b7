package com;

import com.app.session.AppConfig;
import com.b.ui.screen.RegisterScreen;
import com.c.a.h_2;
import com.c.a.j;
import com.c.a.m;
import com.c.a.q;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: the server stand-in (sample flow, on a free port) and the MIDlet in MicroEmulator's
 * headless host, started once per test JVM (each test class has its own JVM), and the user's hands:
 * keys through the toolkit's Display, text through the native editor's way back.
 */
public final class Phone {

	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
			FIRE = -5;

	private static final ByteArrayOutputStream serverOut = new ByteArrayOutputStream();

	private static PrintStream console;

	private static MobileApplication app;

	private Phone() {
	}

	/** Starts the server and the MIDlet (which shows the activation). */
	public static synchronized MobileApplication start() throws Exception {
		if (app != null) {
			return app;
		}
		PipedOutputStream in = new PipedOutputStream();
		System.setIn(new PipedInputStream(in));
		console = new PrintStream(in, true);
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new java.io.OutputStream() {
			public void write(int b) {
				out.write(b);
				synchronized (serverOut) {
					serverOut.write(b);
				}
			}
		}, true));
		ServerSocket free = new ServerSocket(0);
		final String port = String.valueOf(free.getLocalPort());
		free.close();
		File jad = File.createTempFile("Program", ".jad");
		jad.deleteOnExit();
		String properties = new String(Files.readAllBytes(Paths.get("src/main/jad/Program.jad")), "UTF-8");
		Files.write(jad.toPath(), properties.replaceAll(":8880/", ":" + port + "/").getBytes("UTF-8"));
		new Thread(new Runnable() {
			public void run() {
				try {
					platform.PlatformServer.main(new String[] { "src/main/resources/flow.txt", port });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		waitForServer("PlatformServer listening");
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad.getPath(), "com.MobileApplication" });
		app = (MobileApplication) MIDletBridge.getCurrentMIDlet();
		waitFor(RegisterScreen.class);
		return app;
	}

	/** Activates the phone as a user does, with the code the server prints; returns the session. */
	public static AppConfig activate() throws Exception {
		return activate(null);
	}

	/** The same, typing a wrong code first: the refusal's dialog must come, and OK goes back to the code screen. */
	public static AppConfig activate(String wrongCode) throws Exception {
		start();
		type(field(form()), " 06-1234 5678");
		key(RIGHT_SOFT); // Register
		String code = waitForServer("verification code ");
		waitFor(com.b.ui.screen.ListForm.class);
		key(RIGHT_SOFT); // on to the code screen
		waitFor(RegisterScreen.class);
		if (wrongCode != null) {
			type(field(form()), wrongCode);
			key(RIGHT_SOFT);
			waitFor(com.c.a.l.class);
			key(LEFT_SOFT); // OK
			waitFor(RegisterScreen.class);
		}
		type(field(form()), code.substring(code.length() - 4));
		key(RIGHT_SOFT); // OK: verify
		waitForServer("action=start");
		waitUntil(new Condition() {
			public boolean holds() {
				return session() != null && !(form() instanceof RegisterScreen);
			}
		});
		return session();
	}

	public static AppConfig session() {
		return (AppConfig) field(app, "session");
	}

	/** A private field of the object, as the program holds it. */
	public static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The server's console: "msg <text>" or "corrupt". */
	public static void console(String line) {
		console.println(line);
	}

	/** Waits for a line of the server's output that contains the text; returns that line. */
	public static String waitForServer(final String text) throws Exception {
		final String[] line = new String[1];
		waitUntil(new Condition() {
			public boolean holds() {
				String all;
				synchronized (serverOut) {
					all = new String(serverOut.toByteArray());
				}
				int i = all.lastIndexOf(text);
				int end = all.indexOf('\n', i);
				if (i < 0 || end < 0) {
					return false;
				}
				line[0] = all.substring(all.lastIndexOf('\n', i) + 1, end).trim();
				return true;
			}
		});
		synchronized (serverOut) {
			serverOut.reset();
		}
		return line[0];
	}

	/** The form shown, once the toolkit has handled every event before. */
	public static q form() {
		idle();
		return m.a().getCurrent();
	}

	public static q waitFor(final Class formClass) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				return formClass.isInstance(form());
			}
		});
		return form();
	}

	public static void key(int keyCode) {
		m.a().keyPressed(keyCode);
		m.a().keyReleased(keyCode);
		idle();
	}

	/** Text typed in the native editor and handed back with OK. */
	public static void type(h_2 field, String text) {
		m.submitText(field, text);
		idle();
	}

	/** The first component of the class inside the container, depth first. */
	public static h_2 find(j container, Class type) {
		java.util.Vector found = all(container, type);
		return found.isEmpty() ? null : (h_2) found.elementAt(0);
	}

	private static h_2 field(q form) {
		return find(form, com.c.a.ai.class);
	}

	/** Waits until the toolkit's event thread has handled what was posted before. */
	public static void idle() {
		final CountDownLatch done = new CountDownLatch(1);
		m.a().callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		try {
			done.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public interface Condition {
		boolean holds();
	}

	public static void waitUntil(Condition c) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; form: " + m.a().getCurrent());
			}
			Thread.sleep(50);
		}
	}

	/** Whether the server printed the text since the last waitForServer (which clears what it read). */
	public static boolean serverSaid(String text) {
		synchronized (serverOut) {
			return new String(serverOut.toByteArray()).contains(text);
		}
	}

	/** Shows the sample flow's page with the id as the session shows the server's answer; returns the screen shown. */
	public static q showPage(String id) throws Exception {
		String flow = new String(Files.readAllBytes(Paths.get("src/main/resources/flow.txt")), "UTF-8");
		for (String page : flow.split("\n=== ")) {
			String[] head = page.substring(0, page.indexOf('\n')).split(" ");
			if (head.length > 1 && head[1].equals(id)) {
				answered();
				final q old = form();
				session().setResponseType(head[0]);
				session().onResponse(page.substring(page.indexOf('\n') + 1).trim().getBytes("UTF-8"), null, null);
				waitUntil(new Condition() {
					public boolean holds() {
						return form() != old;
					}
				});
				return form();
			}
		}
		throw new IllegalArgumentException(id);
	}

	/** Every component of the class inside the container, depth first. */
	public static java.util.Vector all(j container, Class type) {
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < container.aq(); i++) {
			h_2 c = container.l(i);
			if (type.isInstance(c)) {
				v.addElement(c);
			} else if (c instanceof j) {
				v.addAll(all((j) c, type));
			}
		}
		return v;
	}

	/** A tap in the middle of the component (it must be on the screen), through the Display's pointer events. */
	public static void click(h_2 c) {
		int x = c.u() + c.y() / 2, y = c.v() + c.z() / 2;
		for (j p = c.F(); p != null; p = p.F()) {
			x += p.u() - p.getScrollX();
			y += p.v() - p.N();
		}
		m.a().pointerPressed(x, y);
		m.a().pointerReleased(x, y);
		idle();
	}

	/** Waits until the session's last request was answered and the page it got is shown. */
	public static void answered() throws Exception {
		Thread t = (Thread) field(field(session(), "client"), "worker");
		if (t != null) {
			t.join(20000);
		}
		idle();
	}
}
