/*
 * Shows one image on screen and returns to the menu when the fire key is pressed or a five-second
 * countdown ends. showImage clears the old content, then does one of two things. It either
 * displays a given image and starts a CloseTask thread at once, or it shows the title over a
 * placeholder and starts run() on a loader thread, which downloads the image, saves it through the
 * controller, displays it and then starts the countdown. The closed flag is shared by the UI
 * thread, the loader and the countdown. closeOnce tests and sets it under the view's lock, so the
 * close steps run at most once per showing.
 */
package com.b.ui.screen;

import com.app.session.SessionListener;
import com.app.util.StringUtil;
import com.b.b.PageView;
import com.app.net.HttpClient;
import com.c.a.a_2;
import com.c.a.ah;
import com.c.a.g_2;
import javax.microedition.lcdui.Canvas;

public final class AutoCloseImageView extends BaseForm implements Runnable {
    private com.c.a.t image;
    private String title;
    private String url;
    private String cacheKey;
    /**
     * Set to 5 in the constructor and not changed in this class; CloseTask reads it through
     * getTimeout.
     */
    private int timeoutSeconds;
    private PageView imageView;
    private ah placeholderLabel;
    private a_2 placeholderImage;
    private Thread loaderThread;
    private StringUtil fetcher;
    private HttpClient downloader;
    /**
     * Written and read from the UI, loader and countdown threads; true means the view has been
     * left.
     */
    private boolean closed;

    public AutoCloseImageView(SessionListener uiController, com.c.a.t placeholder) {
        super(uiController);
        this.timeoutSeconds = 5;
        this.downloader = new HttpClient();
        this.fetcher = new StringUtil();
        this.placeholderLabel = new ah();
        this.placeholderLabel.Z().a((com.c.a.g.a) null);
        this.placeholderLabel.d(false);
        this.placeholderImage = new a_2(placeholder);
        this.placeholderImage.Z().a((com.c.a.g.a) null);
        this.placeholderImage.Z().e(0);
        this.placeholderImage.d(false);
        this.placeholderImage.m(4);
        this.placeholderImage.n(4);
        this.closed = false;
    }

    /**
     * Any command marks the view closed, which stops a running countdown and keeps a pending
     * download from being displayed, without running the close steps itself.
     */
    public final boolean shouldHandle(g_2 uiCommand) {
        this.closed = true;
        return true;
    }

    private void reset() {
        this.contentPanel.am();
        this.imageView = null;
        this.image = null;
        this.title = null;
        this.url = null;
        this.cacheKey = null;
        this.e((String) null);
        this.as().c((com.c.a.t) null);
    }

    public final void showImage(com.c.a.t image, String title, String url, String cacheKey) {
        this.closed = false; // a view shown again closes again
        // Reset comes before the new values are stored, since it nulls these same fields.
        this.reset();
        this.updateCommandStyles();
        this.reloadBranches();

        this.image = image;
        this.title = title;
        this.url = url;
        this.cacheKey = cacheKey;

        if (this.image != null) {
            this.imageView = new PageView(this.image, this.n(), this.m());
            this.imageView.Z().a((com.c.a.g.a) null);
            this.imageView.Z().e(0);
            this.imageView.d(false);
            this.contentPanel.a("Center", this.imageView);
            this.contentPanel.an();
        } else if (this.title != null) {
            this.placeholderLabel.a(this.title);
            this.contentPanel.a("North", this.placeholderLabel);
            this.contentPanel.a("Center", this.placeholderImage);
            this.contentPanel.an();
        }

        // With no image the loader starts even when title is null, and nothing is added to the
        // panel until the download arrives.
        if (image != null) {
            if (this.timeoutSeconds > 0) {
                this.startCountdown();
            }
        } else {
            this.loaderThread = new Thread(this);
            this.loaderThread.start();
        }
    }

    /**
     * Only a key that com.c.a.m maps to FIRE closes the view; every other key goes to the base
     * form.
     */
    public final void a(int key) {
        if (com.c.a.m.a().e(key) == Canvas.FIRE) {
            this.closeOnce();
        } else {
            super.a(key);
        }
    }

    // the key handler and the countdown may both try to close the view
    private synchronized void closeOnce() {
        if (!this.closed) {
            this.closed = true;
            this.disableCyclicFocus();
            this.returnToMenu();
            this.controller.onNext(null, null, null);
        }
    }

    private void startCountdown() {
        new Thread(new CloseTask(this)).start();
    }

    public final void run() {
        try {
            StringBuffer uri = new StringBuffer();
            // An address starting with http is fetched as given; anything else is sent as an id to
            // the JmImageUrl service, e.g. "42" becomes "?id=42&w=" plus n() and "&h=" plus m()
            // after that value.
            if (StringUtil.startsWith(this.url.getBytes(), "http".getBytes())) {
                uri.append(this.url);
            } else {
                uri.append(this.controller.getParameter("JmImageUrl"));
                uri.append("?id=");
                uri.append(this.url);
                uri.append("&w=");
                uri.append(this.n());
                uri.append("&h=");
                uri.append(this.m());
            }

            // A null result leaves the placeholder on screen and starts no countdown.
            byte[] imageData = this.downloader.fetch(uri.toString(), -1);
            com.c.a.t loadedImage = null;
            if (imageData != null) {
                loadedImage = com.c.a.t.a(imageData, 0, imageData.length);
            }

            if (loadedImage != null) {
                // The bytes are saved before the closed check, so the cache gets the image even
                // when it is never shown.
                this.controller.saveImage(this.cacheKey, imageData);
                if (this.closed) {
                    return; // the user has left the view
                }
                AutoCloseImageView timedImageView = this;

                timedImageView.reset();
                timedImageView.imageView = new PageView(loadedImage, timedImageView.n(), timedImageView.m());
                timedImageView.imageView.Z().a((com.c.a.g.a) null);
                timedImageView.imageView.Z().e(0);
                timedImageView.imageView.d(false);
                timedImageView.contentPanel.a("Center", timedImageView.imageView);
                timedImageView.contentPanel.an();

                if (timedImageView.timeoutSeconds > 0) {
                    timedImageView.startCountdown();
                }
            }
        } catch (Exception ex) {
            // Any exception thrown while fetching or decoding ends the load here, with the
            // placeholder kept and no countdown started.
            ex.printStackTrace();
        } finally {
            try {
                System.gc();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Package-level accessors that let CloseTask read the timeout and the flag and trigger
     * closeOnce.
     */
    static int getTimeout(AutoCloseImageView view) {
        return view.timeoutSeconds;
    }

    static boolean isCancelled(AutoCloseImageView view) {
        return view.closed;
    }

    static void closeOnTimeout(AutoCloseImageView view) {
        view.closeOnce();
    }
}
