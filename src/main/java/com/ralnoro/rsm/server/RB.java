/*
 * Server-side string lookup: one shared RB, built when the class loads with the name
 * PropertyBundle, serves every static method, optionally for a given Locale.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase
{
  private static RB rb = new RB();

  public RB()
  {
    super("PropertyBundle");
  }

  /**
   * The two keys are joined with no separator, so ("Foo", "Bar") looks up "FooBar".
   */
  public static String getStringResource(String classKey, String subKey)
  {
    return rb._getStringResource(classKey + subKey);
  }

  public static String getStringResource(String classKey, String subKey, Locale locale)
  {
    return rb._getStringResource(classKey + subKey, locale);
  }

  public static String getStringResource(String key)
  {
    return rb._getStringResource(key);
  }

  public static String getStringResource(String key, Locale locale)
  {
    return rb._getStringResource(key, locale);
  }

  public static ResourceBundle getResources()
  {
    return rb._getResources();
  }
}
