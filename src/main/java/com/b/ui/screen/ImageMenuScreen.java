/*
 * Builds a single-choice list from a menu Vector, remembers a value for each entry, and shows
 * optional per-entry images. setMenuData stops any running loader, parses each
 * "text,value[,imageId]" entry into an ac item, fills valueMap and the three image arrays by entry
 * index (menu position minus 2), and takes cached images from controller.loadImage. Entries whose
 * image is still missing are filled later by run on a separate thread, which downloads each image,
 * caches it through controller.saveImage and sets it on the item. Choosing an entry, by event or
 * by command id 1, writes its text and value under the menu title through controller.setAttribute.
 */
package com.b.ui.screen;

import com.app.net.HttpClient;
import com.app.session.SessionListener;
import com.app.util.StringTable;
import com.app.util.StringUtil;
import com.c.a.g_2;
import com.c.a.l;
import com.c.a.t;
import com.c.a.h_2;
import com.c.a.ac;
import com.c.a.h.c;
import com.c.a.b.a;
import com.c.a.b.b;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Screen for selecting one of several items, which may be shown with images.
 * 
 */
public final class ImageMenuScreen extends BaseForm implements
                         b, Runnable {

    // ImageMenu
    private Vector items;

    /**
     * Image for each entry, indexed like items; null until it is found in the cache or downloaded.
     */
    private t[] images;

    /**
     * Image id from the entry's third field, trimmed; set back to null once the image is present,
     * so run passes over that entry.
     */
    private String[] imageIds;

    /**
     * Cache key for each entry, "jm_singleselect_" followed by its image id, used both to load and
     * to save the image bytes.
     */
    private String[] imageKeys;

    private int itemCount; // total item count

    private Thread loaderThread; // thread used for image downloading

    private boolean loading; // whether image loading should continue

    private String title; // save title for setting values

    /**
     * Set by showItems from the first item's preferred width; caps both image width and height and
     * is sent as the w and h request parameters.
     */
    private int imageSize; // need to be adjusted to screen size

    /**
     * Maps the Integer entry index to the value part of that entry, read back by selectItem.
     */
    private Hashtable valueMap = new Hashtable(); // save values corresponding to UI text

    private StringUtil utils = new StringUtil();

    /**
     * Used only from run to fetch image bytes.
     */
    private HttpClient downloader = new HttpClient();

    /**
     * Constructor.
     * 
     * @param controller
     *            the application controller
     */
    public ImageMenuScreen(SessionListener controller) {
        super(controller);
    }

    /**
     * Adds every item to the panel, then takes the first item's preferred width as imageSize, so
     * it must run after the items exist and before any image is scaled.
     */
    private void showItems() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ac item = (ac) items.elementAt(i);
                contentPanel.addItem(item);
                item.setTextPosition(item.getTextPosition());
            }
        }
        contentPanel.revalidate();

        imageSize = ((ac) items.elementAt(0)).getPreferredWidth();
        showFooter();
    }

    /**
     * Set an new menu.
     * 
     * @param menu
     *            the menu data. first element is title, second element is
     *            description, the menu items are after that.
     */
    public void setMenuData(Vector menu) {
        loading = false; // a loader still running ends before the lists are replaced
        waitForEnd(loaderThread);
        // The first two elements are title and description, so a five-element menu yields 3
        // entries; fewer than two elements clamps to 0.
        itemCount = Math.max(menu.size() - 2, 0);
        rebuildContent();

        contentPanel.setScrollableY(true);
        com.c.a.e.b l = new com.c.a.e.b(2);
        contentPanel.setLayout(l);
        setHeader(headerPanel);

        // Reuses the existing Vector when it holds items, otherwise creates a new one.
        if (items != null && items.size() > 0) {
            items.removeAllElements();
        } else {
            items = new Vector();
        }

        images = new t[itemCount];
        imageIds = new String[itemCount];

        imageKeys = new String[itemCount];

        loading = false;

        updateCommandStyles();
        reloadBranches();

        valueMap.clear();

        // A valid menu needs a title, a description and at least one entry; anything shorter goes
        // to e with "Menu invalid".
        if (menu.size() >= 3) {
            title = ((String) menu.elementAt(0)).trim();
            setMessage(((String) menu.elementAt(1)));

            // Value stored earlier under this title; the entry with an equal value is preselected
            // once the list is shown.
            Object expectedValue = controller.getAttribute("", title);
            ac selectedItem = null;

            for (int i = 2; i < menu.size(); i++) {
                // parse each item
                Vector itemData = (new StringUtil()).split((String) menu
                                .elementAt(i), ",");
                // A null split stops parsing; the remaining entries get no item.
                if (itemData == null) {
                    break;
                }

                String text = (String) itemData.elementAt(0);
                // An entry without a comma uses its text as its value too; for "Red,1,img7" the
                // text is "Red", the value "1" and the image id "img7", giving key
                // "jm_singleselect_img7".
                String value = text;
                if (itemData.size() >= 2) {

                    // text,value
                    text = (String) itemData.elementAt(0);
                    value = (String) itemData.elementAt(1);
                }

                valueMap.put(new Integer(i - 2), value);

                // now we have value and text
                // create the item
                ac item = new ac(text);
                item.setWidth(contentPanel.getWidth());
                item.setTextPosition(2);
                item.setSelected(false);
                item.addListener(this);

                items.addElement(item);

                // Only entries with a third field get an image id and the changed alignment; the
                // others keep text position 2 and never start a download.
                if (itemData.size() >= 3) {
                    item.setAlignment(1);
                    item.setVerticalAlignment(3);

                    // we have image
                    int index = i - 2;
                    imageIds[index] = ((String) itemData.elementAt(2)).trim();
                    if (imageIds[index] != null) {
                        imageKeys[index] = "jm_singleselect_" + imageIds[index];
                        t image = controller.loadImage(imageKeys[index]);
                        images[index] = image;
                    }
                }

                if (expectedValue != null && value != null
                                && value.equals(expectedValue)) {
                    selectedItem = item;
                }
            }

            // Runs before selection so imageSize is set and the items are in the panel.
            showItems();
            if (selectedItem != null) {
                selectItem(selectedItem);
                selectedItem.setSelected(true);
            }

            // should we start the image loader thread?
            // not if all items have bitmaps
            boolean needUpdate = false;
            // Cached images are scaled now and their ids cleared; any null image sets needUpdate,
            // including entries without an image id, which run then passes over.
            for (int i = 0; i < itemCount; i++) {
                if (images[i] == null) {
                    needUpdate = true;
                } else {
                    imageIds[i] = null;
                    imageKeys[i] = null;

                    // now we have bitmap, and imageSize
                    t resImg = images[i];
                    // Width is capped first, then height, each only when above imageSize, so the
                    // result fits within an imageSize square.
                    if (resImg.getWidth() > imageSize) {
                        resImg = resImg.scaledToWidth(imageSize);
                    }
                    if (resImg.getHeight() > imageSize) {
                        resImg = resImg.scaledToHeight(imageSize);
                    }
                    ac item = (ac) items.elementAt(i);
                    item.setPressedImage(resImg);
                    item.setImage(resImg);
                    item.setRolloverImage(resImg);
                }
            }
            // The flag is set true before start so the loop in run does not end at once.
            if (needUpdate) {
                loading = true;
                loaderThread = new Thread(this);
                loaderThread.start();
            }
        } else {
            e("Menu invalid");
        }
    }

    /**
     * {@inheritDoc}
     */

    public boolean shouldHandle(g_2 cmd) {
        // Command id 1 confirms the focused item; when nothing is focused or it is not an ac,
        // l.show is called with table strings 805, 900 and 10008 and the command is refused. Any
        // other command is allowed.
        if (cmd.getId() == 1) {

            // get the selected item
            h_2 item = getFocusedItem();
            if (item != null && item instanceof ac) {
                selectItem((ac) item);
                return true;
            } else {
                l.show(StringTable.get(805),
                            StringTable.get(900),
                            StringTable.get(10008),
                            null);
                return false;
            }
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */

    public void a(a evt) {

        // Events from any other source are ignored.
        if (evt.getSource() instanceof ac) {

            // only one item can be selected at a time
            for (int i = 0; i < items.size(); i++) {
                ac item = (ac) items.elementAt(i);
                item.setSelected(false);
            }

            ac selectedItem = (ac) evt.getSource();
            selectItem(selectedItem);

            // The selection is stored before onNext so the next step can read the chosen value.
            controller.onNext(null, null, null);
        }
    }

    /**
     * The entry index is the item's position in items, which matches the valueMap key because both
     * are filled in the same order; text and value are then stored under title.
     */
    private void selectItem(ac item) {
        item.setSelected(true);
        String menuText = item.getText();
        int index = items.indexOf(item);
        String value = (String) valueMap.get(new Integer(index));
        controller.setAttribute(title, (Object) menuText, (Object) value);
    }

    /**
     * Walks the entries in order and checks loading before each one, so setMenuData can stop the
     * loop between downloads.
     */
    public void run() {

        try {
            for (int i = 0; i < itemCount && loading; i++) { // make sure that it's in bounds

                StringBuffer imageUrl = new StringBuffer();
                if (imageIds[i] != null) {
                    // An id starting with "http" is used as the whole URL; otherwise the URL is
                    // built from the JmImageUrl parameter, so base B, id "42" and imageSize 40
                    // give "B?id=42&w=40&h=40".
                    if (StringUtil.startsWith(imageIds[i].getBytes(), "http"
                                    .getBytes()))
                    {
                        imageUrl.append(imageIds[i]);
                    } else {
                        imageUrl.append(controller.getParameter("JmImageUrl"));
                        imageUrl.append('?');
                        imageUrl.append("id=");
                        imageUrl.append(imageIds[i]);
                        imageUrl.append('&');
                        imageUrl.append("w=");
                        imageUrl.append(imageSize);
                        imageUrl.append("&h=");
                        imageUrl.append(imageSize);
                    }
                    String urlStr = imageUrl.toString();

                    // request the image
                    byte[] data = downloader.fetch(urlStr, -1);
                    t image = null;
                    // Null data or a failed decode leaves image null, so nothing is cached and the
                    // item keeps no image.
                    if (data != null) {
                        try {
                            image = t.createImage(data, 0, data.length);
                        } catch (Exception e) {
                            c.log("create image error:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    if (image != null) {

                        // Caches the raw bytes under the entry's key so a later setMenuData finds
                        // them through loadImage and skips the download.
                        controller.saveImage(imageKeys[i], data);

                        // now we have bitmap
                        // need to update the UI
                        int index = i;
                        t resImg = image;
                        if (image != null) {

                            try {
                                if (resImg.getWidth() > imageSize) {
                                    resImg = resImg.scaledToWidth(imageSize);
                                }
                                if (resImg.getHeight() > imageSize) {
                                    resImg = resImg.scaledToHeight(imageSize);
                                }
                                // An exception while scaling or looking up the item drops only
                                // this image; the loop goes on with the next entry.
                                ac item = (ac) items.elementAt(index);

                                item.setPressedImage(resImg);
                                item.setImage(resImg);
                                item.setRolloverImage(resImg);

                            } catch (Exception e) {

                                // leave the item without this image
                            }

                        }
                        // Revalidates after each image so it appears as soon as it arrives.
                        contentPanel.revalidate();

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            c.log("error:" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs whether the loop ends normally, is stopped through loading, or fails.
            try {
                System.gc();
            } catch (Exception ignore) {
                ;
            }
        }
    }
}
