/*
 * Builds a checkbox list from a vector of strings, restores earlier choices and reports the
 * checked entries back to the controller. open parses the vector into items and an index-to-value
 * table, attaches cached images at once and starts a thread running run to fetch the rest over
 * HTTP. The items, images, imageUrls and imageKeys fields are indexed alike and shared with that
 * thread. For that reason open clears loading and waits for any earlier loader before replacing
 * them.
 */
package com.b.ui.screen;

import com.MobileApplication;
import com.app.net.HttpClient;
import com.app.session.SessionListener;
import com.app.util.StringUtil;
import com.c.a.c_2;
import com.c.a.g_2;
import com.c.a.t;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class MultiSelectScreen extends BaseForm implements Runnable {

	private String title;
	private Hashtable values = new Hashtable();
	private Vector items;

	private t checkedIcon;
	private t blankIcon;

	private int count;
	private t[] images;
	private String[] imageUrls;
	private String[] imageKeys;
	private int imageSize;
	private Thread loaderThread;
	private HttpClient downloader = new HttpClient();
	private boolean loading;
	private StringUtil util = new StringUtil();
	

	public MultiSelectScreen(SessionListener controller) {
		super(controller);

		try {
			// If either theme lookup throws IOException, the trace is printed and that icon stays
			// null.
			checkedIcon = MobileApplication.getTheme("theme").b("checkboxselected");
			blankIcon = MobileApplication.getTheme("theme").b("checkboxblank");
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	
	/**
	 * Adds every parsed item to the panel, then takes imageSize from the first item's z(). The
	 * scaling in open and the URLs built in run depend on that value, so this must run before
	 * them.
	 */
	private void showItems() {
		if (items == null || items.size() <= 0) {
		} else {
			for (int i = 0; i < items.size(); i++) {
				c_2 item = (c_2) items.elementAt(i);
				item.h(this.contentPanel.y());
				this.contentPanel.h(item);
				item.l(item.t());
			}
		}

		this.contentPanel.an();
		c_2 tmp = (c_2) items.elementAt(0);
		imageSize = tmp.z();
		showFooter();
	}

	public final void open(Vector menu) {
		loading = false; // a loader still running ends before the lists are replaced
		waitForEnd(loaderThread);
		int paraSize = menu.size();
		// Entries 0 and 1 are the title and the message, so count is the number of item lines and
		// is never negative; five entries give 3.
		count = Math.max(paraSize - 2, 0);

		this.rebuildContent();
		this.contentPanel.m(true);
		this.contentPanel.a(new com.c.a.e.b(2));

		this.removeComponent(this.headerPanel);

		if (items != null && items.size() > 0) {
			items.removeAllElements();
		}
		if (items == null) {
			items = new Vector();
		}

		images = new t[count];
		imageUrls = new String[count];
		imageKeys = new String[count];

		loading = false;

		this.updateCommandStyles();
		reloadBranches();
		
		if (MobileApplication.getDisplay() != null) {
			MobileApplication.getDisplay().a(this.checkedIcon,this.blankIcon);
		}

		values.clear();
		c_2 item;

		// Fewer than three entries means there are no item lines, so the error branch runs instead
		// of listing anything.
		if (menu.size() >= 3) {

			title = ((String) menu.elementAt(0)).trim();
			this.setMessage((String) menu.elementAt(1));

			for (int i = 2; i < menu.size(); i++) {
				// Each line splits on commas into text, an optional value and an optional image
				// id. When only text is given, the text doubles as the value.
				Vector itemData = StringUtil.split(((String) menu.elementAt(i)),"," );
				if (itemData == null) {
					break;
				}

				String text = (String) itemData.elementAt(0);
				String val = text;

				if (itemData.size() >= 2) {
					text = (String) itemData.elementAt(0);
					val = (String) itemData.elementAt(1);
				}

				values.put(new Integer(i - 2), val);

				item = new c_2(text);
				
				item.h(this.contentPanel.y());
				item.l(2);
				item.b_(false);
				items.addElement(item);

				if (itemData.size() >= 3) {
					item.m(1);
					item.o(3);
					imageUrls[i - 2] = ((String) itemData.elementAt(2)).trim();

					if (imageUrls[i - 2] != null) {
						// Prefix plus image id serves as the cache key, both for
						// controller.loadImage here and for saveImage after a download.
						imageKeys[i - 2] = "jm_multiselect_"+ imageUrls[i - 2];
						t image = controller.loadImage(imageKeys[i - 2]);
						images[i - 2] = image;
					}
				}
			}
			
			showItems();

			Object o = controller.getAttribute("", title);
			Vector selectedValues = null;
			if (o != null && o instanceof Vector) {
				selectedValues = (Vector) o;
			}

			item = null;
			// Items whose value appears in the vector returned for this title are marked with
			// b_(true), and the last match gets focus.
			if (selectedValues != null && selectedValues.size() != 0) {
				for (int i = 0; i < items.size(); i++) {
					c_2 citem = (c_2) items.elementAt(i);
					if (selectedValues.contains(values.get(new Integer(i)))) {
						citem.b_(true);
						item = citem;
					}
				}
			}

			if (item != null) {
				focusItem(item);
			}

			// download images content--------------------------------------------
			boolean requireLoadImage = false;
			for (int i = 0; i < count; i++) {

				// A cached image is attached now and its url and key are cleared, so run skips it.
				// Any missing image, including one for an item with no image id, sets
				// requireLoadImage.
				if (images[i] != null) {
					imageUrls[i] = null;
					imageKeys[i] = null;

					// imageSize is known now
					t image = images[i];
					// Shrinks the image to imageSize on whichever of b() and n_() exceeds it.
					if (image.b() > imageSize) {
						image = image.b(imageSize);
					}
					if (image.n_() > imageSize) {
						image = image.c(imageSize);
					}
					c_2 citem = (c_2) items.elementAt(i);
					citem.c(image);
					citem.a(image);
					citem.b(image);
				} else {
					requireLoadImage = true;
				}
			}

			if (requireLoadImage) {
				loading = true;
				loaderThread = new Thread(this);
				loaderThread.start();
			}

			// download images content end-----------------------------------------------

		} else {
			this.e("Error: Invalid data");
			return;
		}
	}
	
	
	public final boolean shouldHandle(g_2 cmd){
		// Only commands whose a() is 1 save a selection, yet every command returns true. Checked
		// texts and their values go to the controller as two parallel vectors, with an empty
		// string where an index has no value.
		if(cmd.a() == 1){
			boolean checked[] = new boolean[items.size()];
			for(int i=0; i<checked.length; i++){
				checked[i] = ((c_2)items.elementAt(i)).r();
			}
			
			Vector checkedTexts = new Vector();
			Vector checkedValues = new Vector();

			for (int i = 0; i < checked.length; i++) {
				if (checked[i]) {
					checkedTexts.addElement(((c_2) items.elementAt(i)).an());
					String tmp = (String) values.get(new Integer(i));
					checkedValues.addElement(tmp == null ? "" : tmp);
				}
			}
			controller.setAttribute(title, checkedTexts, checkedValues);
		}
		
		return true;
	}
	
	/**
	 * Download images content
	 */
	public final void run() {

		try {

			// loading is read before each image, so when open clears it the loop stops after the
			// current download.
			for (int i = 0; i < count && loading; i++) {

				StringBuffer sbUrl = new StringBuffer();
				if (imageUrls[i] != null) {

					// An id starting with http is used as the whole URL. Otherwise the URL is
					// built from the JmImageUrl parameter; for example, id 42 with an imageSize of
					// 32 gives base?id=42&w=32&h=32.
					if (StringUtil.startsWith(imageUrls[i].getBytes(), "http".getBytes())) {
						sbUrl.append(imageUrls[i]);
					} else {
						sbUrl.append(controller.getParameter("JmImageUrl"));

						sbUrl.append("?id=");
						sbUrl.append(imageUrls[i]);
						sbUrl.append('&');
						sbUrl.append("w=");
						sbUrl.append(imageSize);
						sbUrl.append("&h=");
						sbUrl.append(imageSize);
					}

					String url = sbUrl.toString();

					byte[] tmpArr = downloader.fetch(url, -1);
					t tmpImage = null;

					if (tmpArr != null) {
						try {
							tmpImage = t.a(tmpArr, 0, tmpArr.length);
						} catch (Exception dd) {
							com.c.a.h.c.a("create image error:" + tmpArr + "," + dd.getMessage());
							dd.printStackTrace();
						}
					}

					if (tmpImage != null) {
						// Only bytes that decoded into an image are saved, under the same key that
						// open looks up next time.
						controller.saveImage(imageKeys[i], tmpArr);

						// 进行设置
						final int index = i;
						t ximage = tmpImage;

						if (ximage != null) {
							try {
								if (ximage.b() > imageSize) {
									ximage = ximage.b(imageSize);
								}

								c_2 item = (c_2) items.elementAt(index);
								item.c(ximage);
								item.a(ximage);
								item.b(ximage);
							} catch (Exception ev) {
							}
						}

						this.contentPanel.an();
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			com.c.a.h.c.a("error:" + ex.getMessage());
			ex.printStackTrace();
		} finally {
			try {
				System.gc();
			} catch (Exception ex) {
			}
		}
	}
	
}
