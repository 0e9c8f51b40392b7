/*
 * Provides the abstract screen that BranchListForm extends: a main and a next command, branch
 * commands taken from the controller's branch table, a header panel, an optional footer and a
 * PageContainer content area at "Center". a() first asks the subclass's shouldHandle and, when it
 * returns true, maps the command to the controller's onNext, onBack, onExit or onStateChanged.
 * updateCommandStyles and reloadBranches rebuild the command set from controller state, and
 * setMessage splits text between e() and the header panel. c_() starts a LogoLoader thread when
 * the skin settings name a logo, and LogoLoader writes the image back through setLogoImage.
 */
package com.b.ui.screen;

import com.MobileApplication;
import com.app.session.AppConfig;
import com.app.session.SessionListener;
import com.app.util.StringTable;
import com.app.util.StringUtil;
import com.b.b.PageContainer;
import com.c.a.ah;
import com.c.a.g_2;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class BaseForm extends com.c.a.q {

   protected g_2 mainCommand;

   protected g_2 nextCommand;

   protected SessionListener controller;

   protected PageContainer contentPanel;

   protected ah headerPanel;

   private com.c.a.v footerPanel;

   /**
    * Commands made by reloadBranches; a() recognises a branch command by its membership in this
    * vector.
    */
   private Vector branchCommands;

   private Thread logoThread;

   private com.c.a.t logoImage;

   /**
    * Re-entry guard for a(). It is reset in a finally block, so a handler that throws does not
    * leave it set.
    */
   private Boolean busy = new Boolean(false);

   public final com.c.a.v getFooter() {
      return this.footerPanel;
   }

   /**
    * Takes the old footer off the form but does not add the new one; showFooter does that.
    */
   public final void setFooter(com.c.a.v footer) {
      if(this.footerPanel != null) {
         this.i(this.footerPanel);
      }

      this.footerPanel = footer;
   }

   public BaseForm(SessionListener controller) {
      super("Form");
      a(new com.c.a.e.a());
      m(false);
      this.controller = controller;
      this.mainCommand = new g_2(StringTable.get(10001), 2);
      f(this.mainCommand);
      this.nextCommand = new g_2(StringTable.get(10002), 1);
      f(this.nextCommand);
      this.branchCommands = new Vector();
      // mainCommand starts as the variant with label 10001 and second argument 2;
      // updateCommandStyles may swap it for the 10003 variant.
      this.e(this.mainCommand);
      this.headerPanel = new ah();
      this.headerPanel.l(false);
      this.headerPanel.l(4096);
      this.headerPanel.d(false);
      this.headerPanel.f(false);
      this.headerPanel.Z().e(0);
      this.headerPanel.Z().a((com.c.a.g.a)null);
      this.headerPanel.h(this.y());
      this.headerPanel.n(2);
      this.initTitleLogo();
      this.rebuildContent();
      this.an();
   }

   protected final void rebuildContent() {
      boolean hide = false;
      // On a rebuild, the old panel is removed and am() is called on it, and an() is later called
      // on the new one. The constructor's call skips all three steps because no panel exists yet.
      if(this.contentPanel != null && this.k(this.contentPanel)) {
         hide = true;
         this.i(this.contentPanel);
         this.contentPanel.am();
         this.contentPanel = null;
      }

      this.contentPanel = new PageContainer();
      this.contentPanel.a(new com.c.a.e.a());
      this.contentPanel.Z().a((com.c.a.g.a)null);
      this.contentPanel.m(false);
      this.contentPanel.c(false);
      this.a("Center", this.contentPanel);
      if(hide) {
         this.contentPanel.an();
      }

   }

   private void initTitleLogo() {
      com.c.a.v bar = this.as();
      bar.m(1);

      try {
         com.c.a.t image = MobileApplication.getTheme("theme").b("titlelogo");
         if(image != null) {
            bar.c(image);
            bar.o(1);
         }
      } catch (Exception e) {
      }

   }

   public abstract boolean shouldHandle(g_2 cmd);

   public final void a(g_2 cmd) {
      if(this.busy.booleanValue()) {
         return;
      }

      synchronized(this.busy) {
         this.busy = Boolean.valueOf(true);
         try {
            // A false result from the subclass ends handling here, so a subclass can take over any
            // command.
            if(!this.shouldHandle(cmd)) {
               return;
            }

            if(cmd == this.nextCommand) {
               this.returnToMenu();
               this.controller.onNext(null, null, null);
            } else if(cmd == this.mainCommand) {
               this.b(com.c.a.a.b.a(0, true, 1000));
               if(cmd.a() == 2) {
                  this.controller.onBack();
               } else {
                  this.controller.onExit();
               }
            } else if(this.branchCommands.contains(cmd)) {
               String label = cmd.b();
               // Branch keys carry the "jm_tmp_" prefix, so the label "Sales" is looked up as
               // "jm_tmp_Sales"; the stored Integer is passed to onStateChanged before moving on.
               String key = "jm_tmp_" + label;
               Hashtable branches = this.controller.getBranches();
               Integer state = (Integer)branches.get(key);
               this.controller.onStateChanged(state.intValue());
               this.returnToMenu();
               this.controller.onNext(null, null, null);
            }
         } finally {
            this.busy = Boolean.valueOf(false);
         }
      }
   }

   protected final void updateCommandStyles() {
      Hashtable skinSettings = ((AppConfig)this.controller).getSkinSettings();

      try {
         if(skinSettings != null) {
            com.c.a.g.c backStyle = (com.c.a.g.c)skinSettings.get("back_button");
            com.c.a.g.c exitStyle = (com.c.a.g.c)skinSettings.get("exit_button");
            com.c.a.g.c nextStyle = (com.c.a.g.c)skinSettings.get("next_button");
            int backPos = 1;
            int nextPos = 2;
            // Positions start at 1 and 2 and drop to 0 and 1 when com.c.a.m.a().n() is false.
            com.c.a.g.d.a().b();
            if(!com.c.a.m.a().n()) {
               --backPos;
               --nextPos;
            }

            if(backStyle != null) {
               this.a(backPos, backStyle);
            }

            if(exitStyle != null) {
               // The exit style goes to the same position as the back style and is applied after
               // it, so with both present the exit style is the one set last.
               this.a(backPos, exitStyle);
            }

            if(nextStyle != null) {
               this.a(nextPos, nextStyle);
            }
         }
      } catch (Exception e) {
         // Any failure while applying styles is logged and skipped; the command updates below
         // still run.
         com.c.a.h.c.a("update style error:" + e.getMessage());
         e.printStackTrace();
      }

      g_2 previous = this.mainCommand;
      // canExit takes precedence over canGoBack; when neither holds, mainCommand is left as it is.
      if(this.controller.canExit()) {
         g_2 replacement = new g_2(StringTable.get(10003), 0);
         // The command is replaced only when equals reports a difference; its label is then
         // checked separately and reset, with aL() called, if it differs.
         if(!replacement.equals(previous)) {
            this.mainCommand = replacement;
            this.a(previous, this.mainCommand);
            this.e(this.mainCommand);
         }

         if(!this.mainCommand.b().equals(StringTable.get(10003))) {
            this.mainCommand.a(StringTable.get(10003));
            this.aL();
         }
      } else if(this.controller.canGoBack()) {
         g_2 replacement = new g_2(StringTable.get(10001), 2);
         if(!replacement.equals(previous)) {
            this.mainCommand = replacement;
            this.a(previous, this.mainCommand);
            this.e(this.mainCommand);
         }

         if(!this.mainCommand.b().equals(StringTable.get(10001))) {
            this.mainCommand.a(StringTable.get(10001));
            this.aL();
         }
      }

      if(!this.nextCommand.b().equals(StringTable.get(10002))) {
         this.nextCommand.a(StringTable.get(10002));
         this.aL();
      }

   }

   public final void c_() {
      Hashtable skinSettings = ((AppConfig)this.controller).getSkinSettings();

      try {
         // A null skinSettings throws here, and the empty catch skips the logo step. A named logo
         // is fetched on its own thread, so c_() does not wait for the download.
         String logoId = (String)skinSettings.get("logo");
         if(logoId != null) {
            this.logoThread = new Thread(new LogoLoader(this, logoId));
            this.logoThread.start();
         } else {
            this.initTitleLogo();
         }
      } catch (Exception e) {
      }

      if(!this.contentPanel.w()) {
         this.contentPanel.c(true);
      }

      super.c_();
   }

   protected final void showFooter() {
      if(this.footerPanel != null) {
         this.footerPanel.au();
         // The footer is detached from any other parent before being added at "South"; if it
         // already belongs to this form, it is not added again.
         com.c.a.q parent = this.footerPanel.V();
         if(parent != null && parent != this) {
            parent.i(this.footerPanel);
         }

         if(!this.k(this.footerPanel)) {
            this.a("South", this.footerPanel);
            this.footerPanel.a(500L, true);
         }
      }

   }

   protected final void setMessage(String message) {
      boolean tooWideForTitle = false;
      // Looks first for the two-character sequence backslash then n, and only then for a real
      // newline. For the text Hello, backslash, n, World, index1 is 5 and the rest starts at 7.
      String newLine = "\\n";
      int index1 = message.indexOf(newLine, 0);
      if(index1 == -1) {
         newLine = "\n";
         index1 = message.indexOf(newLine, 0);
      }

      int escapeNewLineLength = index1 + newLine.length();
      com.c.a.g.c style = this.Z();
      if(escapeNewLineLength < message.length() && index1 != -1) {
         String firstLine = message.substring(0, index1);
         String rest = message.substring(index1 + newLine.length());
         this.headerPanel.a(this.at());
         // The first line goes to e() only while its width is below y() minus 10; wider text puts
         // the whole message, break included, into the header panel.
         if(style.d().b(firstLine) >= this.y() - 10) {
            tooWideForTitle = true;
         }

         if(!tooWideForTitle) {
            this.e(firstLine);
            this.headerPanel.a(rest);
         } else {
            this.e("");
            this.headerPanel.a(message);
         }

         this.headerPanel.n(this.headerPanel.al());
         this.a("North", this.headerPanel);
         this.headerPanel.p(2);
         this.headerPanel.W();
      } else {
         if(style.d().b(message) >= this.y() - 10) {
            tooWideForTitle = true;
         }

         // A message ending in a break goes to e() whole if it fits; if it does not fit, neither
         // branch runs and nothing changes.
         if(!tooWideForTitle && index1 != -1) {
            this.e(message);
            return;
         }

         if(index1 == -1) {
            // no line break: fill the title word by word, the rest goes to the header panel
            try {
               int i = 0;
               String newTitle = "";
               Vector words = StringUtil.split(message, " ");

               for(i = 0; i < words.size(); ++i) {
                  if((String)words.elementAt(i) == " ") {
                     ++i;
                  }

                  // Words are added until the measured width reaches y() minus as().ao().b(). The
                  // most recently added word, which pushed it over, is then removed along with its
                  // trailing space.
                  if(style.d().b(newTitle) >= this.y() - this.as().ao().b()) {
                     newTitle = newTitle.substring(0, newTitle.length() - ((String)words.elementAt(i - 1)).length() - " ".length());
                     break;
                  }

                  newTitle = newTitle + words.elementAt(i) + " ";
               }

               if(style.d().b(newTitle) >= this.y() - this.as().ao().b()) {
                  newTitle = newTitle.substring(0, newTitle.length() - ((String)words.elementAt(i - 1)).length() - " ".length());
               }

               this.e(newTitle);
               // The rest is cut by length, which matches the message only while newTitle is a
               // prefix of it, that is, while words are separated by single spaces.
               String rest = message.substring(newTitle.length());
               this.headerPanel.a(rest);
               this.headerPanel.p(2);
               this.headerPanel.n(this.headerPanel.al());
               this.headerPanel.a(this.at());
               this.a("North", this.headerPanel);
            } catch (Exception e) {
               return;
            }
         }
      }

   }

   public final int getContentHeight() {
      return this.contentPanel.z();
   }

   public final int getContentWidth() {
      return this.contentPanel.y();
   }

   /** waits until the worker, told to stop, has ended */
   protected static void waitForEnd(Thread worker) {
      // A null worker returns at once; an interrupt ends the wait early and is ignored.
      if(worker != null) {
         try {
            worker.join();
         } catch (InterruptedException e) {
         }
      }
   }

   public final void returnToMenu() {
      this.b(com.c.a.a.b.a(0, false, 1000));
   }

   public final void reloadBranches() {
      // Old branch commands are first passed to g() and forgotten, so after each call the set
      // mirrors the current branch table.
      int count = this.branchCommands.size();

      for(int i = 0; i < count; ++i) {
         this.g((g_2)this.branchCommands.elementAt(i));
      }

      this.branchCommands.removeAllElements();
      Hashtable branches = this.controller.getBranches();
      Enumeration keys = branches.keys();

      while(keys.hasMoreElements()) {
         String cmdName = (String)keys.nextElement();
         // Keys must begin with "jm_tmp_", since that many characters are dropped unchecked;
         // "jm_tmp_Sales" yields the label "Sales". Each command gets 99 as its second argument.
         cmdName = cmdName.substring("jm_tmp_".length());
         g_2 branchCommand = new g_2(cmdName, 99);
         this.branchCommands.addElement(branchCommand);
      }

      for(int i = 0; i < this.branchCommands.size(); ++i) {
         this.f((g_2)this.branchCommands.elementAt(i));
      }

   }

   public void e_() {
      if(this.aI() != null) {
         this.l(this.aI());
      }

   }

   protected final void disableCyclicFocus() {
      this.o = false;
   }

   /**
    * These static accessors let LogoLoader store and read the private logoImage field.
    */
   static com.c.a.t setLogoImage(BaseForm form, com.c.a.t image) {
      form.logoImage = image;
      return image;
   }

   static com.c.a.t getLogoImage(BaseForm form) {
      return form.logoImage;
   }
}
