package com.app.session.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Phone;
import com.app.session.AppConfig;
import com.app.util.StringTable;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class CaptureTest {

	private static final File PICTURE = new File("src/main/resources/titlelogo.png");

	private static final File UPLOADS = new File(System.getProperty("server.dir"), "uploads");

	private static AppConfig session;

	@BeforeClass
	public static void activate() throws Exception {
		System.setProperty("camera.picture", PICTURE.getPath());
		session = Phone.activate();
	}

	/** shows the capture page, takes the picture and accepts it */
	private static void captureAndAccept() throws Exception {
		Phone.answered(); // the server's last answer is in
		session.setResponseType("capture");
		session.onResponse("id=capture;back=1\nTake a picture\nphoto.png".getBytes(), null, null);
		CaptureForm form = (CaptureForm) Phone.waitFor(CaptureForm.class);
		final Thread focusThread = (Thread) Phone.field(form, "focusThread");
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return focusThread.getState() == Thread.State.WAITING; // ready for the user's Capture
			}
		});
		Phone.key(Phone.RIGHT_SOFT); // Capture
		Phone.waitFor(PreviewForm.class);
		Phone.key(Phone.RIGHT_SOFT); // Accept
	}

	@Test
	public void acceptedPictureIsUploadedAndTheSessionGoesOnWithItsName() throws Exception {
		captureAndAccept();
		String next = Phone.waitForServer("page=capture action=next a.Take a picture=");
		File stored = new File(UPLOADS, next.substring(next.lastIndexOf('=') + 1));
		assertArrayEquals(Files.readAllBytes(PICTURE.toPath()), Files.readAllBytes(stored.toPath()));
	}

	@Test
	public void failedUploadShowsItsDialogAndRetryLeavesThePage() throws Exception {
		File away = new File(UPLOADS.getPath() + "-away");
		assertTrue(UPLOADS.renameTo(away) && UPLOADS.createNewFile()); // the server can't store the upload
		try {
			captureAndAccept();
			assertEquals(StringTable.get(805), Phone.waitFor(com.c.a.l.class).as().an());
		} finally {
			UPLOADS.delete();
			away.renameTo(UPLOADS);
		}
		Phone.key(Phone.FIRE); // OK
		Phone.waitFor(PreviewForm.class);
		Phone.key(Phone.LEFT_SOFT); // Retry
		Phone.waitForServer("page=capture action=back");
	}
}
