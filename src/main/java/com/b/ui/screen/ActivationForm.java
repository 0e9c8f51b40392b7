/*
 * Provides an abstract screen titled "Activate Application" that owns a back and an exit command,
 * a header panel, and a PageContainer content area at "Center". The constructor builds all of
 * these once. a() reacts to exit and back itself and then always hands the command to the
 * subclass's shouldHandle, ignoring its result. setMessage divides a message at its first newline
 * between e() and the header panel.
 */
package com.b.ui.screen;

import com.MobileApplication;
import com.b.b.PageContainer;
import com.c.a.ah;
import com.c.a.g_2;

public abstract class ActivationForm extends com.c.a.q {

   protected MobileApplication application;

   protected PageContainer contentPanel;

   protected ah headerPanel;

   private g_2 backCommand;

   protected g_2 exitCommand;

   /**
    * Re-entry guard for a(): while one command is being processed, further calls return at once.
    */
   private Boolean busy = new Boolean(false);

   public ActivationForm(MobileApplication app, String back, String exit) {
      super("Activate Application");
      a(new com.c.a.e.a());
      m(false);
      this.application = app;
      this.backCommand = new g_2(back, 13);
      f(this.backCommand);
      this.exitCommand = new g_2(exit, 12);
      f(this.exitCommand);
      this.headerPanel = new ah();
      this.headerPanel.l(false);
      this.headerPanel.l(4096);
      this.headerPanel.d(false);
      this.headerPanel.f(false);
      this.headerPanel.Z().e(0);
      this.headerPanel.Z().a((com.c.a.g.a)null);
      this.headerPanel.h(this.y());
      this.headerPanel.n(2);
      // contentPanel is still null here, so rebuildContent only creates and adds the panel.
      this.initTitleLogo();
      this.rebuildContent();
      this.an();
   }

   public abstract boolean shouldHandle(g_2 cmd);

   public final void a(g_2 cmd) {
      if(this.busy.booleanValue()) {
         return;
      }

      synchronized(this.busy) {
         this.busy = Boolean.valueOf(true);
         if(cmd == this.exitCommand) {
            this.returnToMenu();
         } else if(cmd == this.backCommand) {
            // Back passes true to com.c.a.a.b.a, while returnToMenu passes false; the other
            // arguments are the same.
            this.b(com.c.a.a.b.a(0, true, 1000));
         }

         this.shouldHandle(cmd);
         this.busy = Boolean.valueOf(false);
      }
   }

   public final void c_() {
      // rebuildContent creates the panel with c(false), so c(true) is applied here whenever w()
      // reports false, before the inherited c_() runs.
      if(!this.contentPanel.w()) {
         this.contentPanel.c(true);
      }

      super.c_();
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

   private void rebuildContent() {
      boolean hide = false;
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

   protected final void setMessage(String message) {
      boolean tooWideForTitle = false;
      String newLine = "\n";
      int index1 = message.indexOf(newLine, 0);
      int escapeNewLineLength = index1 + newLine.length();
      com.c.a.g.c style = this.Z();
      // Splits only when a newline exists and text follows it. For "Hello\nWorld", index1 is 5 and
      // 6 is less than 11, so "Hello" and "World" are used; a newline at the very end goes to the
      // single-line branch.
      if(escapeNewLineLength < message.length() && index1 != -1) {
         String firstLine = message.substring(0, index1);
         String rest = message.substring(index1 + newLine.length());
         // The first line goes to e() only if its measured width is below y() minus 10; otherwise
         // the whole message goes to the header panel.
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
      } else {
         if(style.d().b(message) >= this.y() - 10) {
            tooWideForTitle = true;
         }

         if(!tooWideForTitle) {
            this.e(message);
            // A message that fits returns before the header panel is resized or added at "North".
            return;
         }

         this.e("");
         this.headerPanel.a(message);
      }

      this.headerPanel.n(this.headerPanel.al());
      this.a("North", this.headerPanel);
   }

   public final void returnToMenu() {
      this.b(com.c.a.a.b.a(0, false, 1000));
   }

   public void e_() {
      if(this.aI() != null) {
         this.l(this.aI());
      }

   }
}
