package com.b.ui.screen;

import com.app.net.HttpClient;
import com.app.session.SessionListener;
import com.app.util.StringTable;
import com.app.util.StringUtil;
import com.toolkit.widget.Command;
import com.toolkit.widget.Dialog;
import com.toolkit.widget.Image;
import com.toolkit.widget.Item;
import com.toolkit.widget.RadioItem;
import com.toolkit.widget.debug.Logger;
import com.toolkit.widget.event.Event;
import com.toolkit.widget.event.EventListener;
import com.toolkit.widget.layout.Layout;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Screen for selecting one of several items, which may be shown with images.
 * 
 */
public final class ImageMenuScreen extends BaseForm implements
                         EventListener, Runnable {

    // ImageMenu
    private Vector items;

    private Image[] images;

    private String[] imageIds;

    private String[] imageKeys;

    private int itemCount; // total item count

    private Thread loaderThread; // thread used for image downloading

    private boolean loading; // whether image loading should continue

    private String title; // save title for setting values

    private int imageSize; // need to be adjusted to screen size

    private Hashtable valueMap = new Hashtable(); // save values corresponding to UI text

    private StringUtil utils = new StringUtil();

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

    private void initTitleLogo() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                RadioItem item = (RadioItem) items.elementAt(i);
                contentPanel.addItem(item);
                item.setTextPosition(item.getTextPosition());
            }
        }
        contentPanel.revalidate();

        imageSize = ((RadioItem) items.elementAt(0)).getPreferredWidth();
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
        itemCount = menu.size() - 2;
        rebuildContent();

        contentPanel.setScrollableY(true);
        Layout l = new Layout(2);
        contentPanel.setLayout(l);
        setHeader(headerPanel);

        if (items != null && items.size() > 0) {
            items.removeAllElements();
        } else {
            items = new Vector();
        }

        images = new Image[itemCount];
        imageIds = new String[itemCount];

        imageKeys = new String[itemCount];

        loading = false;

        updateCommandStyles();
        reloadBranches();

        valueMap.clear();

        if (menu.size() >= 3) {
            title = ((String) menu.elementAt(0)).trim();
            setMessage(((String) menu.elementAt(1)));

            Object expectedValue = controller.getValue("", title);
            RadioItem selectedItem = null;

            for (int i = 2; i < menu.size(); i++) {
                // parse each item
                Vector itemData = (new StringUtil()).split((String) menu
                                .elementAt(i), ",");
                if (itemData == null) {
                    break;
                }

                String text = (String) itemData.elementAt(0);
                String value = text;
                if (itemData.size() >= 2) {

                    // text,value
                    text = (String) itemData.elementAt(0);
                    value = (String) itemData.elementAt(1);
                }

                valueMap.put(new Integer(i - 2), value);

                // now we have value and text
                // create the item
                RadioItem item = new RadioItem(text);
                item.setWidth(contentPanel.getWidth());
                item.setTextPosition(2);
                item.setSelected(false);
                item.addListener(this);

                items.addElement(item);

                if (itemData.size() >= 3) {
                    item.setAlignment(1);
                    item.setVerticalAlignment(3);

                    // we have image
                    int index = i - 2;
                    imageIds[index] = ((String) itemData.elementAt(2)).trim();
                    if (imageIds[index] != null) {
                        imageKeys[index] = "jm_singleselect_" + imageIds[index];
                        Image image = controller.loadImage(imageKeys[index]);
                        images[index] = image;
                        if (image != null) {

                            // now we have bitmap
                            Image resImg = image;
                            if (resImg.getWidth() > imageSize) {
                                resImg = resImg.scaledToWidth(imageSize);
                            }
                            if (resImg.getHeight() > imageSize) {
                                resImg = resImg.scaledToHeight(imageSize);
                            }

                            item.setPressedImage(resImg);
                            item.setImage(resImg);
                            item.setRolloverImage(resImg);

                        }
                    }
                }

                if (expectedValue != null && value != null
                                && value.equals(expectedValue)) {
                    selectedItem = item;
                }
            }

            initTitleLogo();
            if (selectedItem != null) {
                selectItem(selectedItem);
                selectedItem.setSelected(true);
            }

            // should we start the image loader thread?
            // not if all items have bitmaps
            boolean needUpdate = false;
            for (int i = 0; i < itemCount; i++) {
                if (images[i] == null) {
                    needUpdate = true;
                } else {
                    imageIds[i] = null;
                    imageKeys[i] = null;
                }
            }
            if (needUpdate) {
                loading = true;
                loaderThread = new Thread(this);
                loaderThread.start();
            }
        } else {
            showError("Menu invalid");
        }
    }

    /**
     * {@inheritDoc}
     */

    public boolean shouldHandle(Command cmd) {
        if (cmd.getId() == 1) {

            // get the selected item
            Item item = getFocusedItem();
            if (item != null && item instanceof RadioItem) {
                selectItem((RadioItem) item);
                return true;
            } else {
                Dialog.show(StringTable.get(805),
                            StringTable.get(900),
                            StringTable.get(10008),
                            null);
            }
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */

    public void onItemSelected(Event evt) {

        if (evt.getSource() instanceof RadioItem) {

            // only one item can be selected at a time
            for (int i = 0; i < items.size(); i++) {
                RadioItem item = (RadioItem) items.elementAt(i);
                item.setSelected(false);
            }

            RadioItem selectedItem = (RadioItem) evt.getSource();
            selectItem(selectedItem);

            controller.setSelection((Object) null, (Object) null, (String) null);
        }
    }

    private void selectItem(RadioItem item) {
        item.setSelected(true);
        String menuText = item.getText();
        int index = items.indexOf(item);
        String value = (String) valueMap.get(new Integer(index));
        controller.setSelection(title, (Object) menuText, (Object) value);
    }

    public void run() {

        try {
            for (int i = 0; i < itemCount && loading; i++) { // make sure that it's in bounds

                StringBuffer imageUrl = new StringBuffer();
                if (imageIds[i] != null) {
                    if (StringUtil.startsWith(imageIds[i].getBytes(), "http"
                                    .getBytes()))
                    {
                        imageUrl.append(imageIds[i]);
                    } else {
                        imageUrl.append(controller.getSetting("JmImageUrl"));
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
                    Image image = null;
                    if (data != null) {
                        try {
                            image = Image.createImage(data, 0, data.length);
                        } catch (Exception e) {
                            Logger.log("create image error:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    if (image != null) {

                        controller.saveImage(imageKeys[i], data);

                        // now we have bitmap
                        // need to update the UI
                        int index = i;
                        Image resImg = image;
                        if (image != null) {

                            try {
                                if (resImg.getWidth() > imageSize) {
                                    resImg = resImg.scaledToWidth(imageSize);
                                }
                                if (resImg.getHeight() > imageSize) {
                                    resImg = resImg.scaledToHeight(imageSize);
                                }
                                RadioItem item = (RadioItem) items.elementAt(index);

                                item.setPressedImage(resImg);
                                item.setImage(resImg);
                                item.setRolloverImage(resImg);

                            } catch (Exception e) {

                                // leave the item without this image
                            }

                        }
                        contentPanel.revalidate();

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("error:" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                System.gc();
            } catch (Exception ignore) {
                ;
            }
        }
    }
}
