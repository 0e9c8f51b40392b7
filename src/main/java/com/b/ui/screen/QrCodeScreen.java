/*
 * Splits a text into pieces and shows them one after another as full-screen QR codes. showQrCode
 * clears the screen, sizes the pieces from the screen, puts up the title and starts a
 * QrCodeThread. That worker reads and drives this screen through the static accessors below:
 * encodeQr draws each piece, showQrView puts the picture on screen and reset clears everything at
 * the end. The running flag is shared with the worker, which sets it; shouldHandle, reached by any
 * command or the FIRE key, clears it and interrupts the worker so it stops at its next check or
 * sleep.
 */
package com.b.ui.screen;

import com.app.session.SessionListener;
import com.b.b.PageView;
import com.c.a.a_2;
import com.c.a.ah;
import com.c.a.g_2;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import javax.microedition.lcdui.Canvas;

public final class QrCodeScreen extends BaseForm {

    /**
     * Characters per QR code; showQrCode recomputes it from the screen size before each run.
     */
    private int chunkLength = 50;
    private int repeatCount = 1;
    /**
     * Pause before each code after the first, on top of the per-code wait the worker computes.
     */
    private static long delayMillis = 300;
    private boolean running;
    private com.c.a.t qrImage;
    private PageView qrView;
    private String currentText;
    private ah titleItem = new ah();
    private a_2 imageItem;
    private Thread workerThread;

    /**
     * Level L is the lowest ZXing error correction level, which leaves the most room in each code
     * for data.
     */
    private static final ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.L;

    public QrCodeScreen(SessionListener controller, com.c.a.t defaultImage) {
        super(controller);
        titleItem.Z().a((com.c.a.g.a) null);
        titleItem.d(false);

        imageItem = new a_2(defaultImage);
        imageItem.Z().a((com.c.a.g.a) null);
        imageItem.Z().e(0);
        imageItem.d(false);
        imageItem.m(4);
        imageItem.n(4);
    }

    /**
     * Any command stops a running worker; the interrupt cuts a sleep of the worker short, and with
     * the reference cleared a later command only returns true.
     */
    public final boolean shouldHandle(g_2 cmd) {
        if (running && workerThread != null) {
            running = false;
            workerThread.interrupt();
            workerThread = null;
        }
        return true;
    }

    //initialize the main title and main logo
    private void reset() {
        contentPanel.am();
        qrView = null;
        qrImage = null;
        currentText = null;
        running = false;
        this.setTitle((String)null);
        com.c.a.v comp = getImageSlot();
        comp.c((com.c.a.t) null);
    }

    public final void showQrCode(String value, String title) {
        reset();
        updateCommandStyles();
        reloadBranches();
        int minScreenDimension=Math.min(getScreenHeight(), getScreenWidth());
        // Pieces shrink with the screen: a 240x320 screen gives 240*240/275 = 209 characters per
        // code.
        chunkLength = minScreenDimension*minScreenDimension/275;
        this.currentText = title;
        repeatCount = 1;
        com.c.a.h.c.a("Screen size: " + getScreenWidth() + "x"
                   + getScreenHeight() + "\n", 1);
        showTitle(currentText);
        if (repeatCount > 0) {
            workerThread = new QrCodeThread(this, this, value);
            workerThread.start();
        }
    }
    private com.c.a.t encodeQr(String text) {
        int minScreenDimension=Math.min(getScreenWidth(), getScreenHeight());
        int pixpercell;
        try {
            ByteMatrix qrcode = Encoder.encode(text, errorCorrection).getMatrix();

            // The two extra cells leave a one-cell border on each side; a 21x21 matrix on a
            // 240x320 screen gives 240/23 = 10 pixels per cell, a top margin of (320-210)/2 = 55
            // and a left margin of (240-210)/2 = 15, which centre the code.
            pixpercell=minScreenDimension / (qrcode.getWidth() + 2);
            com.c.a.t img = com.c.a.t.a(getScreenWidth(), getScreenHeight(), 0xffffff);
            int marginTop = (getScreenHeight() - (pixpercell * qrcode.getHeight())) / 2;
            int marginLeft = (getScreenWidth() - (pixpercell * qrcode.getWidth())) / 2;

            img.a().a(0x000000);
            for (int i = 0; i < qrcode.getWidth(); ++i)
                for (int k = 0; k < qrcode.getHeight(); ++k) {
                    // k runs along x and i along y; only cells equal to 1 get a filled square.
                    if (1 == qrcode.get(k, i)) {
                        img.a().d(pixpercell * k + marginLeft,
                                                      pixpercell * i + marginTop,
                                                      pixpercell, pixpercell);
                    }
                }
            return img;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds the panel with the title text under "North" and the default image under "Center";
     * the worker shows this for delayMillis between codes.
     */
    private void showTitle(String text) {
        contentPanel.am();
        titleItem.a(text);
        contentPanel.a("North",titleItem);
        contentPanel.a("Center",imageItem);
        contentPanel.an();
        System.gc();
    }

    public final void onKeyPressed(final int keyCode) {
        if (com.c.a.m.a().e(keyCode) == Canvas.FIRE) {
            shouldHandle(null); // stops the QR thread, as the commands do
            returnToMenu();
            controller.onNext(null, null, null);
        }
        super.onKeyPressed(keyCode);
    }


    /**
     * Static accessors through which QrCodeThread reads and changes this screen's private state;
     * setRunning returns the value it stored.
     */
    static boolean isRunning(QrCodeScreen qrCodeScreen) {
        return qrCodeScreen.running;
    }

    static boolean setRunning(QrCodeScreen qrCodeScreen, boolean running) {
        return qrCodeScreen.running = running;
    }
    static int getChunkLength(QrCodeScreen qrCodeScreen) {
        return qrCodeScreen.chunkLength;
    }

    static int getRepeatCount(QrCodeScreen qrCodeScreen) {
        return qrCodeScreen.repeatCount;
    }

    static void updateTitle(QrCodeScreen qrCodeScreen, String text) {
        qrCodeScreen.showTitle(text);
    }

    static long getDelayMillis() {
        return delayMillis;
    }
    static com.c.a.t setQrImage(QrCodeScreen qrCodeScreen, com.c.a.t qrImage) {
        return qrCodeScreen.qrImage = qrImage;
    }
    static com.c.a.t encodeQrOf(QrCodeScreen qrCodeScreen, String chunk) {
        return qrCodeScreen.encodeQr(chunk);
    }
    /**
     * Replaces the panel content with a PageView of the image setQrImage stored last, sized to the
     * whole screen; the worker calls this only after a non-null encoding.
     */
    static void showQrView(QrCodeScreen qrCodeScreen) {
        qrCodeScreen.contentPanel.am();
        qrCodeScreen.qrView = new PageView(qrCodeScreen.qrImage, qrCodeScreen.getScreenWidth(), qrCodeScreen.getScreenHeight());
        qrCodeScreen.qrView.Z().a((com.c.a.g.a) null);
        qrCodeScreen.qrView.Z().e(0);
        qrCodeScreen.qrView.d(true);
        qrCodeScreen.qrView.Z().a(0xffffff);
        qrCodeScreen.contentPanel.a("Center",qrCodeScreen.qrView);
        qrCodeScreen.contentPanel.an();
        System.gc();
    }
    static void resetOf(QrCodeScreen qrCodeScreen) {
        qrCodeScreen.reset();
    }
}
