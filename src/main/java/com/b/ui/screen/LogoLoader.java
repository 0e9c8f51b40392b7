/*
 * Fetches the logo named by a skin setting on the thread started by BaseForm.c_() and puts it on
 * the form's as() component. It asks the controller's image cache first. On a miss, it downloads
 * the image, saves the bytes, and stores the image on the form through setLogoImage.
 */
package com.b.ui.screen;

import com.app.net.HttpClient;
import com.app.session.AppConfig;
import com.app.util.StringUtil;

final class LogoLoader implements Runnable {

   private final String logoId;

   private final BaseForm form;

   LogoLoader(BaseForm form, String id) {
      this.form = form;
      this.logoId = id;
   }

   public final void run() {
      StringBuffer url = new StringBuffer();
      url.append(((AppConfig)this.form.controller).getParameter("JmImageUrl"));
      url.append("?id=");
      url.append(this.logoId);
      url.append("&w=50&h=32");
      // The cache key is built from the encoded full URL, so each logo id and size is cached
      // separately.
      String id = StringUtil.encode(url.toString().getBytes());
      String key = "jm_logo_" + id;
      com.c.a.t image = ((AppConfig)this.form.controller).loadImage(key);
      if(image == null) {
         try {
            HttpClient client = new HttpClient();
            byte[] data = client.fetch(url.toString(), -1);
            if(data != null) {
               image = com.c.a.t.a(data, 0, data.length);
               BaseForm.setLogoImage(this.form, image);
            }

            if(image != null) {
               ((AppConfig)this.form.controller).saveImage(key, data);
               com.c.a.v titleBar = this.form.as();
               titleBar.c(BaseForm.getLogoImage(this.form));
               titleBar.o(1);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         com.c.a.v titleBar = this.form.as();
         titleBar.c(image);
         titleBar.o(1);
      }

   }
}
