/*
 * Gives static access to one shared RBBase instance built for the "PropertyBundle" base name.
 * Every lookup delegates to that instance. The two-key overloads join the class key and the sub
 * key into one key with no separator, so "Login" and ".title" look up "Login.title".
 */
package com.ralnoro.rsm.rmi;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

   private static RB rb = new RB();

   //Resource bundle base name
   public RB() {
      super("PropertyBundle");
   }

   public static String getStringResource(String classKey, String subKey) {
      return rb._getStringResource(classKey+subKey);
   }

   public static String getStringResource(String classKey, String subKey, Locale locale) {
      return rb._getStringResource(classKey+subKey, locale);
   }

   public static String getStringResource(String key) {
      return rb._getStringResource(key);
   }

   public static String getStringResource(String key, Locale locale) {
      return rb._getStringResource(key, locale);
   }

   public static ResourceBundle getResources() {
      return rb._getResources();
   }
   
}
