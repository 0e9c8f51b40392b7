package com;

import com.app.core.ui.game.GameController;
import com.app.net.HttpClient;
import com.app.net.RequestCipher;
import com.app.session.AppConfig;
import com.app.util.KeyBundle;
import com.app.util.StringTable;
import com.b.c.RecordStoreHelper;
import com.b.ui.screen.ListForm;
import com.b.ui.screen.RegisterScreen;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. A phone that is not activated yet registers its number with the server (JmRegisterUrl),
 * then sends the code it got by SMS (JmVerifyUrl); the device id the server answers is kept in the
 * record store "activation" and is the JmDeviceId from then on. An activated phone starts the
 * session (AppConfig) at once.
 */
public class MobileApplication extends MIDlet {

	private static final String DEVICE_ID = "JmDeviceId";

	private static final String ACTIVATION = "activation";

	private AppConfig session;

	private RegisterScreen phoneScreen;

	private RegisterScreen codeScreen;

	private String deviceId;

	private String phone;

	private boolean started;

	private boolean destroyed;

	protected void startApp() {
		if (started) {
			return;
		}
		started = true;
		GameController.init(this);
		if (getProperty(DEVICE_ID).length() > 0) {
			startSession();
		} else {
			phoneScreen = new RegisterScreen(this, StringTable.get(10005), StringTable.get(10006));
			phoneScreen.prepareInput("Activation\nEnter your phone number", 3);
			phoneScreen.show();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		destroyed = true;
		if (session != null) {
			session.shutdown();
		}
	}

	private void startSession() {
		session = new AppConfig(this);
		session.start();
	}

	/** JAD properties; JmDeviceId is the id the activation stored */
	public String getProperty(String key) {
		if (DEVICE_ID.equals(key)) {
			if (deviceId == null) {
				deviceId = new RecordStoreHelper(ACTIVATION).readTextByKey(DEVICE_ID);
			}
			if (deviceId == null) {
				String jad = getAppProperty(key);
				return jad == null ? "" : jad;
			}
			return deviceId;
		}
		return getAppProperty(key);
	}

	public MobileApplication getConfig() {
		return this;
	}

	public boolean register(String phoneNumber) {
		Hashtable form = new Hashtable();
		form.put("phone", phoneNumber);
		if (post("JmRegisterUrl", form) == null) {
			return false;
		}
		phone = phoneNumber;
		return true;
	}

	public boolean verify(String code) {
		Hashtable form = new Hashtable();
		form.put("phone", phone);
		form.put("code", code);
		byte[] answer = post("JmVerifyUrl", form);
		String id = answer == null ? "" : new String(answer).trim();
		if (id.length() == 0) {
			com.c.a.l.show(StringTable.get(805), "The verification code is not right.", StringTable.get(10008), null);
			codeScreen.show();
			return false;
		}
		RecordStoreHelper store = new RecordStoreHelper(ACTIVATION);
		store.clearAll();
		byte[] bytes = id.getBytes();
		store.addEntry(DEVICE_ID, bytes, 0, bytes.length, null);
		deviceId = id;
		startSession();
		return true;
	}

	/** a blocking encrypted POST; null when it failed */
	private byte[] post(String urlKey, Hashtable form) {
		try {
			HttpClient client = new HttpClient(this);
			client.setCrypto(new RequestCipher(new KeyBundle(), getProperty(DEVICE_ID), getProperty("MIDlet-Version")));
			return client.sendRequest(getProperty(urlKey), form, -1, true, null);
		} catch (Exception e) {
			return null;
		}
	}

	public void showProgress(String text) {
		new com.c.a.q(text).show();
	}

	/** a message with commands labelled first and second (null: none) */
	public void showMessage(String title, String message, String first, String second) {
		ListForm form = new ListForm(this, first == null ? "" : first, second == null ? "" : second);
		form.open(title, message);
		form.show();
	}

	public void goBack() {
		phoneScreen.show();
	}

	public void cancel() {
		destroyApp(true);
		notifyDestroyed();
	}

	public void performFirstAction() {
		performSecondAction();
	}

	/** after the registration message: the code screen */
	public void performSecondAction() {
		if (codeScreen == null) {
			codeScreen = new RegisterScreen(this, StringTable.get(10007), StringTable.get(10008));
			codeScreen.prepareInput("Activation\nEnter the code you got by SMS", 3);
		}
		codeScreen.show();
	}

	/** the session has been shut down */
	public void onClosed() {
		if (!destroyed) {
			destroyed = true;
			notifyDestroyed();
		}
	}

	public void onCloseFailed() {
		onClosed();
	}

	public static com.c.a.h.a getTheme(String name) throws IOException {
		return com.c.a.h.a.a(name);
	}

	public static com.c.a.g.b getDisplay() {
		return com.c.a.g.d.a().b();
	}
}
