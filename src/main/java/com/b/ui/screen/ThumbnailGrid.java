/*
 * Shows named image tiles in a grid and opens the chosen tile through the controller.
 * loadThumbnails stops any earlier loader, lays out enough rows for the given columns and computes
 * a tile width from the panel. It also puts a placeholder in every cell whose image is missing.
 * run() then fetches those images on a background thread, saves each one through the controller
 * and swaps it into its cell. Cells are added in array order, so a cell's panel index is its index
 * into every array. The running flag is cleared on reload, on any command and when a tile opens,
 * which stops the loader before its next tile.
 */
package com.b.ui.screen;

import com.app.session.SessionListener;
import com.app.util.StringUtil;
import com.app.net.HttpClient;
import com.c.a.a_2;
import com.c.a.g_2;
import com.c.a.h_2;

public final class ThumbnailGrid extends BaseForm implements com.c.a.b.b, Runnable {
    private int rows;
    private int count;
    private int columns;

    private String listTitle;

    private com.c.a.t[] tiles;
    private String[] names;
    /**
     * Passed to openItem with the tile's url when a tile is chosen.
     */
    private int[] targets;
    private String[] urls;
    /**
     * Entries for tiles that arrive with an image are set to null by loadThumbnails.
     */
    private String[] cacheKeys;

    private com.c.a.t placeholder;
    private int thumbWidth;

    private HttpClient downloader;
    private Thread loaderThread;
    private boolean running;

    private StringUtil stringUtil;

    public ThumbnailGrid(SessionListener controller, com.c.a.t placeholder) {
        super(controller);
        this.contentPanel.m(true);
        this.placeholder = placeholder;
        this.downloader = new HttpClient();
        this.stringUtil = new StringUtil();
        this.running = false;
    }

    /**
     * Every array is indexed like tiles and needs at least that many entries, and columns must not
     * be zero since it divides.
     */
    public final void loadThumbnails(String listTitle, String title, int columns, com.c.a.t[] tiles, String[] names, int[] targets, String[] urls, String[] cacheKeys) {
        this.running = false; // a loader still running ends before the tiles are replaced
        waitForEnd(this.loaderThread);
        this.rebuildContent();
        this.contentPanel.m(true);

        this.tiles = null;
        this.names = null;
        this.targets = null;
        this.urls = null;
        this.cacheKeys = null;
        this.running = false;

        this.updateCommandStyles();
        this.reloadBranches();

        this.listTitle = listTitle;
        this.tiles = tiles;
        this.names = names;
        this.targets = targets;
        this.urls = urls;
        this.cacheKeys = cacheKeys;
        this.columns = columns;
        this.setMessage(title);
        this.count = this.tiles.length;

        // Rows are rounded up: 7 tiles in 3 columns give 2, and 7 > 6 adds a third row.
        this.rows = this.count / this.columns;
        if (this.count > this.rows * this.columns) this.rows++;

        // Two units per column and two more are taken from contentPanel.y() before it is split,
        // e.g. 240 with 3 columns gives (240 - 6 - 2) / 3 = 77.
        this.thumbWidth = (this.contentPanel.y() - (this.columns << 1) - 2) / this.columns;

        this.contentPanel.a(new com.c.a.e.d(this.rows, this.columns));

        h_2 firstItem = null;
        int i = 0;

        // Two passes: the first adds a cell per tile, the second, further down, decides whether a
        // loader is needed.
        while (true) {
            if (i >= this.count) {
                if (firstItem != null) {
                    firstItem.g(true);
                    firstItem.aa();
                }

                // tiles without an image are fetched in the background
                boolean needsLoading = false;
                i = 0;

                while (true) {
                    if (i >= this.count) {
                        if (needsLoading) {
                            this.running = true;
                            this.loaderThread = new Thread(this);
                            this.loaderThread.start();
                        }
                        return;
                    }

                    if (this.tiles[i] != null) {
                        // The caller's array is changed in place, since the field holds the same
                        // reference.
                        this.cacheKeys[i] = null;
                    } else {
                        needsLoading = true;
                    }

                    ++i;
                }
            }

            a_2 imageItem;
            if (this.tiles[i] == null) {
                imageItem = new a_2(this.placeholder);
            } else {
                com.c.a.t loadedImage = this.tiles[i];
                if (loadedImage.b() > this.thumbWidth) {
                    loadedImage = loadedImage.b(this.thumbWidth);
                }

                if (loadedImage.n_() > this.thumbWidth) {
                    loadedImage = loadedImage.c(this.thumbWidth);
                }

                imageItem = new a_2(loadedImage);
            }

            imageItem.a(new com.c.a.c.a(imageItem.D(), this.thumbWidth));

            imageItem.m(4);
            imageItem.Z().a((com.c.a.g.a) null);
            imageItem.Z().b(0, 0, 1, 0);
            imageItem.Z().a(3, 0, 0, 0);

            imageItem.a(this.names[i]);
            imageItem.o(2);
            imageItem.d(true);
            // The grid, which implements com.c.a.b.b, is passed to each cell so that a(event)
            // receives its events.
            imageItem.a(this);

            this.contentPanel.h(imageItem);
            if (i == 0) {
                firstItem = imageItem;
            }

            ++i;
        }
    }

    /**
     * Every command stops the loader; command 1 opens the focused tile and returns false, and
     * other commands return true.
     */
    public final boolean shouldHandle(g_2 cmd) {
        this.running = false;
        if (cmd.a() == 1) {
            h_2 focusedItem;
            if ((focusedItem = this.aI()) != null && focusedItem instanceof a_2) {
                this.openThumbnail(this.contentPanel.j(focusedItem));
            }
            return false;
        } else {
            return true;
        }
    }

    public final void a(com.c.a.b.a event) {
        if (event.a() instanceof a_2) {
            this.openThumbnail(this.contentPanel.j((h_2) event.a()));
        }
    }

    private void openThumbnail(int index) {
        this.running = false;
        String url = this.urls[index];
        this.returnToMenu();
        this.controller.openItem(0, this.listTitle, url, this.targets[index]);
    }

    /**
     * Only tiles without an image and with a url are fetched, in index order; clearing running
     * stops the loop before the next one.
     */
    public final void run() {
        try {
            for (int i = 0; i < this.urls.length && this.running; ++i) {
                StringBuffer url = new StringBuffer();
                if (this.tiles[i] == null && this.urls[i] != null) {
                    // absolute addresses are used as they are, ids go through the image service
                    if (StringUtil.startsWith(this.urls[i].getBytes(), "http".getBytes())) {
                        url.append(this.urls[i]);
                    } else {
                        // For id "42" and a width of 77 this gives the JmImageUrl value followed
                        // by "?id=42&w=77&h=77".
                        url.append(this.controller.getParameter("JmImageUrl"));
                        url.append("?id=");
                        url.append(this.urls[i]);
                        url.append('&');
                        url.append("w=");
                        url.append(this.thumbWidth);
                        url.append("&h=");
                        url.append(this.thumbWidth);
                    }

                    byte[] imageData = this.downloader.fetch(url.toString(), -1);
                    com.c.a.t loadedImage = null;

                    if (imageData != null) {
                        try {
                            loadedImage = com.c.a.t.a(imageData, 0, imageData.length);
                        } catch (Exception e) {
                            com.c.a.h.c.a("create image error:" + e.getMessage()); // the tile keeps its placeholder
                        }
                    }

                    if (loadedImage != null) {
                        // The downloaded bytes are saved before any scaling.
                        this.controller.saveImage(this.cacheKeys[i], imageData);
                        int slot = i;
                        ThumbnailGrid self = this;

                        if (loadedImage != null) {
                            if (loadedImage.b() > self.thumbWidth) {
                                loadedImage = loadedImage.b(self.thumbWidth);
                            }

                            if (loadedImage.n_() > self.thumbWidth) {
                                loadedImage = loadedImage.c(self.thumbWidth);
                            }

                            a_2 imageItem = (a_2) self.contentPanel.l(slot);
                            imageItem.c(loadedImage);
                            imageItem.a(loadedImage);
                            imageItem.b(loadedImage);
                        }

                        self.contentPanel.an();
                    }
                }
            }
        } catch (Exception ex) {
            // An exception ends the whole loop, so later tiles keep their placeholders.
            ex.printStackTrace();
        } finally {
            try {
                System.gc();
            } catch (Exception ignored) {
            }
        }
    }
}
