/*
 * Shows a list of entries built from a Vector of strings and opens the chosen entry through the
 * controller. loadBranchList stops any running image loader, rebuilds the content panel, parses
 * the rows into ac items and the idIndex map, and applies images the controller already has
 * cached. Entries still without an image are fetched by run() on a background thread, which saves
 * each download through the controller and places it on its row with setImage. A selection,
 * through either the listener method a(event) or the command path in shouldHandle, looks up the
 * entry's id and calls openItem with the group id, list title, id and stored state.
 */
package com.b.ui.screen;

import com.app.net.HttpClient;
import com.app.session.SessionListener;
import com.app.util.StringUtil;
import com.c.a.ac;
import com.c.a.g_2;
import com.c.a.h_2;

import java.util.Hashtable;
import java.util.Vector;

public final class BranchListForm extends BaseForm implements com.c.a.b.b, Runnable {

   /**
    * Maps each accepted row id to its parsed state value; only ids found here can be opened.
    */
   private Hashtable idIndex = new Hashtable();

   private String listTitle;

   /**
    * images, imageIds and imageKeys are parallel arrays indexed by item position and sized to the
    * number of data rows.
    */
   private com.c.a.t[] images;

   private String[] imageIds;

   private String[] imageKeys;

   private int imageSize;

   private int groupId;

   private Vector items;

   private HttpClient downloader = new HttpClient();

   private int itemCount;

   private Thread loaderThread;

   /**
    * Run flag for the loader thread; clearing it makes run() stop after the current image.
    */
   private boolean loading;

   private StringUtil tokenizer = new StringUtil();

   public BranchListForm(SessionListener controller) {
      super(controller);
   }

   private void showItems() {
      if(this.items != null && this.items.size() > 0) {
         for(int i = 0; i < this.items.size(); ++i) {
            com.c.a.v item = (ac)this.items.elementAt(i);
            this.contentPanel.h(item);
            item.l(item.t());
         }
      }

      this.contentPanel.an();
      if(this.items.size() > 0) { // every row may have been skipped
         // imageSize is taken from the first laid-out item and then sets the size used in image
         // URLs and resizing.
         this.imageSize = ((ac)this.items.elementAt(0)).z();
      }
      this.showFooter();
   }

   public final void loadBranchList(Vector data) {
      this.loading = false; // a loader still running ends before the lists are replaced
      waitForEnd(this.loaderThread);
      // The first two elements are header lines, so five elements give three slots and fewer than
      // two give zero.
      this.itemCount = Math.max(data.size() - 2, 0);
      this.rebuildContent();
      this.contentPanel.m(true);
      this.contentPanel.a(new com.c.a.e.b(2));
      this.i(this.headerPanel);
      this.idIndex.clear();
      if(this.items != null && this.items.size() > 0) {
         this.items.removeAllElements();
      } else {
         this.items = new Vector();
      }

      this.contentPanel.an();
      this.images = new com.c.a.t[this.itemCount];
      this.imageIds = new String[this.itemCount];
      this.imageKeys = new String[this.itemCount];
      this.loading = false;
      this.updateCommandStyles();
      this.reloadBranches();
      // Element 0 is the list title, also used as the attribute key for the preselected id;
      // element 1 is the message; rows start at element 2.
      if(data.size() >= 3) {
         String t = (String)data.elementAt(1);
         this.setMessage(t);
         this.listTitle = ((String)data.elementAt(0)).trim();
         Object selectedValue = null;
         if(this.listTitle.length() > 0) {
            selectedValue = this.controller.getAttribute("", this.listTitle);
         }

         int count = 0;
         int selectedIndex = -1;

         // data rows are "id,state[,imageId]"
         for(int i = 2; i < data.size(); ++i) {
            String item = (String)data.elementAt(i);
            StringUtil stutil = new StringUtil();
            Vector dataItem;
            // Rows with fewer than two fields, an empty id, a non-integer state or an id already
            // seen are skipped, so the first occurrence of an id wins. For "17,3,55" the id is 17,
            // the state is 3 and the image key is "jm_branch_55".
            if((dataItem = StringUtil.split(item, ",")) != null && dataItem.size() >= 2) {
               String id = ((String)dataItem.elementAt(0)).trim();
               ac menuItem = new ac(id);
               // index equals the count of rows accepted so far, so the image arrays line up with
               // items even when rows are skipped.
               int index = count;
               if(id.length() != 0) {
                  try {
                     Integer value = new Integer(Integer.parseInt(((String)dataItem.elementAt(1)).trim()));
                     if(!this.idIndex.containsKey(id)) {
                        this.idIndex.put(id, value);
                        if(id.equals(selectedValue)) {
                           selectedIndex = count;
                        }

                        menuItem.h(this.contentPanel.y());
                        menuItem.l(2);
                        menuItem.a(this);
                        this.items.addElement(menuItem);
                        ++count;
                        if(dataItem.size() >= 3) {
                           menuItem.m(1);
                           menuItem.o(3);
                           this.imageIds[index] = ((String)dataItem.elementAt(2)).trim();
                           if(this.imageIds[index] != null) {
                              this.imageKeys[index] = "jm_branch_" + this.imageIds[index];
                              // A cached image, if any, is stored now and placed on its row after
                              // showItems.
                              com.c.a.t image = this.controller.loadImage(this.imageKeys[index]);
                              this.images[index] = image;
                           }
                        }
                     }
                  } catch (Exception e) {
                     menuItem.c(this.images[index]);
                     menuItem.a(this.images[index]);
                     menuItem.b(this.images[index]);
                     menuItem.W();
                  }
               }
            }
         }

         this.showItems();
         if(selectedIndex >= 0) {
            ac selected = (ac)this.items.elementAt(selectedIndex);
            this.q(selected);
            selected.n(true);
         }

         boolean missing = false;

         for(int i = 0; i < this.itemCount; ++i) {
            if(this.images[i] != null) {
               // Clearing the id and key marks the slot as done, so run() will not download it.
               this.imageIds[i] = null;
               this.imageKeys[i] = null;
               // imageSize is known now
               com.c.a.t image = this.images[i];
               if(image.b() > this.imageSize) {
                  image = image.b(this.imageSize);
               }

               if(image.n_() > this.imageSize) {
                  image = image.c(this.imageSize);
               }

               ac menuItem = (ac)this.items.elementAt(i);
               menuItem.c(image);
               menuItem.a(image);
               menuItem.b(image);
               menuItem.W();
            } else {
               missing = true;
            }
         }

         // The loader thread starts only when at least one slot has no cached image.
         if(missing) {
            this.loading = true;
            this.loaderThread = new Thread(this);
            this.loaderThread.start();
         }
      } else {
         this.e("Invalid");
      }

   }

   public final void a(com.c.a.b.a event) {
      if(event.a() instanceof ac) {
         ac menuItem = (ac)event.a();
         com.c.a.v item = menuItem;
         menuItem.n(true);
         String id = item.an();
         // Only ids recorded in idIndex open an item; the stored state is passed along as the last
         // argument.
         if(this.idIndex.containsKey(id)) {
            Integer index = (Integer)this.idIndex.get(id);
            this.returnToMenu();
            this.controller.openItem(this.groupId, this.listTitle, id, index.intValue());
         }
      }

   }

   public final void setGroupId(int id) {
      this.groupId = id;
   }

   public final boolean shouldHandle(g_2 cmd) {
      // Commands whose a() is 1 are handled here with the focused item and return false, which
      // stops BaseForm.a; every other command returns true and is handled by BaseForm.
      if(cmd.a() == 1) {
         h_2 focused = this.aI();
         if(focused != null && focused instanceof ac) {
            ac menuItem = (ac)focused;
            com.c.a.v item = menuItem;
            menuItem.n(true);
            String id = item.an();
            if(this.idIndex.containsKey(id)) {
               Integer index = (Integer)this.idIndex.get(id);
               this.returnToMenu();
               this.controller.openItem(this.groupId, this.listTitle, id, index.intValue());
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public final void run() {
      try {
         for(int i = 0; i < this.itemCount && this.loading; ++i) {
            StringBuffer url = new StringBuffer();
            if(this.imageIds[i] != null) {
               // A full http address is used as it is; otherwise the JmImageUrl parameter is
               // extended, so id 55 with imageSize 40 gives JmImageUrl?id=55&w=40&h=40.
               if(StringUtil.startsWith(this.imageIds[i].getBytes(), "http".getBytes())) {
                  url.append(this.imageIds[i]);
               } else {
                  url.append(this.controller.getParameter("JmImageUrl"));
                  url.append("?id=");
                  url.append(this.imageIds[i]);
                  url.append('&');
                  url.append("w=");
                  url.append(this.imageSize);
                  url.append("&h=");
                  url.append(this.imageSize);
               }

               byte[] bytes = this.downloader.fetch(url.toString(), -1);
               com.c.a.t image = null;
               if(bytes != null) {
                  try {
                     image = com.c.a.t.a(bytes, 0, bytes.length);
                  } catch (Exception e) {
                     com.c.a.h.c.a("create image error:" + e.getMessage());
                     e.printStackTrace();
                  }
               }

               // Only images that decode are saved through the controller under their key and
               // shown; a failed fetch leaves the slot empty.
               if(image != null) {
                  this.controller.saveImage(this.imageKeys[i], bytes);
                  this.setImage(i, image);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         com.c.a.h.c.a("error:" + e.getMessage());
         e.printStackTrace();
      } finally {
         try {
            System.gc();
         } catch (Exception e) {
         }

      }

   }

   private void setImage(int index, com.c.a.t image) {
      try {
         ac item = (ac)this.items.elementAt(index);
         // imageSize is recomputed from this row as z() minus 4 before the b() check.
         this.imageSize = item.z() - 4;
         if(image.b() > this.imageSize) {
            image = image.b(this.imageSize);
         }

         item.c(image);
         item.a(image);
         item.b(image);
      } catch (Exception e) {
      }

      this.contentPanel.an();
   }
}
