/*
 * Worker that shows a text on a QrCodeScreen as a series of QR codes, one piece of chunkLength
 * characters at a time, holding each code one second per repeat plus ten milliseconds per
 * character of piece length and showing a count of codes left between them. It runs under the lock
 * on the screen's class object, so only one worker at a time does the loop, and it rechecks the
 * running flag between steps so a cleared flag or an interrupt stops it early.
 */
package com.b.ui.screen;

final class QrCodeThread extends Thread {
    private final QrCodeScreen presenter;
    private final String text;
    private final QrCodeScreen owner;

    /**
     * The screen passes itself as both owner, read for the sizes, and presenter, which holds the
     * state and the display.
     */
    QrCodeThread(QrCodeScreen owner, QrCodeScreen presenter, String text) {
        this.owner = owner;
        this.presenter = presenter;
        this.text = text;
    }

    public void run() {
        try {
            synchronized (presenter.getClass()) {
                // If the flag is already set when the lock is taken, nothing is shown and the flag
                // is only cleared at the end.
                if (!QrCodeScreen.isRunning(presenter)) {
                    QrCodeScreen.setRunning(presenter, true);
                    // With 500 characters and pieces of 209: codesLeft is ceil(500/209) = 3,
                    // totalDelay is 1*1000 + 209*10 = 3090 ms, the pieces are 0-209, 209-418 and
                    // 418-500, and the titles "2 QRCODEs left!" and "1 QRCODEs left!" come before
                    // the second and third.
                    int codesLeft = (int) Math.ceil((double) text.length() / QrCodeScreen.getChunkLength(owner));
                    long totalDelay = QrCodeScreen.getRepeatCount(owner) * 1000 + QrCodeScreen.getChunkLength(owner) * 10;
                    for (int i = 0; i < text.length(); i += QrCodeScreen.getChunkLength(owner)) {
                        com.c.a.h.c.a("The number of component counts "
                                   + presenter.aq());
                        if (!QrCodeScreen.isRunning(presenter)) {
                            break;
                        }

                        if (i > 0) {
                            QrCodeScreen.updateTitle(presenter, --codesLeft
                                                    + " QRCODEs left!");
                            if (!QrCodeScreen.isRunning(presenter)) {
                                break;
                            }
                            Thread.sleep(QrCodeScreen.getDelayMillis());
                        }

                        if (!QrCodeScreen.isRunning(presenter)) {
                            break;
                        }

                        String chunk = text.substring(i,
                                           Math.min(i + QrCodeScreen.getChunkLength(owner),
                                                    text.length()));
                        if (QrCodeScreen.setQrImage(presenter, QrCodeScreen.encodeQrOf(presenter, chunk)) == null) {
                            continue; // this part could not be encoded
                        }

                        if (!QrCodeScreen.isRunning(presenter)) {
                            break;
                        }

                        QrCodeScreen.showQrView(presenter);

                        if (!QrCodeScreen.isRunning(presenter)) {
                            break;
                        }
                        Thread.sleep(totalDelay);
                    }
                    // Reached when the loop ends or breaks; an interrupt jumps past it to the
                    // catch.
                    QrCodeScreen.resetOf(presenter);
                }
            }
        } catch (InterruptedException ex) {

        }

        synchronized (presenter.getClass()) { // not while a newer worker runs
            QrCodeScreen.setRunning(presenter, false);
        }
    }

}
