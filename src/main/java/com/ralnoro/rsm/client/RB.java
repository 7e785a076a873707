package com.ralnoro.rsm.client;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class loads resource files that hold string properties
 * from the "PropertyBundle" resource bundle.
 */
public final class RB extends RBBase
{

  /**
   * The shared instance is created once at class load, and every static lookup goes through it.
   */
  private static RB rb;

/**
 * Creates the shared instance
 */
  static
  {
    rb = new RB();
  }

  /**
   * Constructs a resource bundle object that
   * loads the "PropertyBundle" properties.
   */
  public RB()
  {
    // "PropertyBundle" is the base name of the bundle family to load.
    super("PropertyBundle");
  }

  /**
   * Class implementation of getStringResource(). Returns the value of a resource
   * based on the property key passed in.
   *
   * @param classKey String  name of class which will prepend resouce key
   * @param subKey       String
   */
  public static String getStringResource(String classKey, String subKey)
  {
    // The key is joined with no separator: "ExceptionDialog." and "title" give
    // "ExceptionDialog.title". Any dot must come from the caller.
    return rb._getStringResource(classKey+subKey);
  }
  /**
   * Class implementation of getStringResource(). Returns the value of a resource
   * based on the property key passed in.
   *
   * @param classKey String  name of class which will prepend resouce key
   * @param subKey       String
   * @param locale Locale
   */
  public static String getStringResource(String classKey, String subKey, Locale locale)
  {
    // Same key joining, looked up for the given locale.
    return rb._getStringResource(classKey+subKey, locale);
  }



  /**
   * Class implementation of getStringResource(). Returns the value of a resource
   * based on the property key passed in.
   *
   * @param key String
   */
  public static String getStringResource(String key)
  {
    return rb._getStringResource(key);
  }
  /**
   * Class implementation of getStringResource(). Returns the value of a resource
   * based on the property key passed in.
   *
   * @param key String
   * @param locale Locale
   */
  public static String getStringResource(String key, Locale locale)
  {
    return rb._getStringResource(key, locale);
  }


  /**
   * Class implementation of getResources(). returns the loaded resource bundle
   *
   * @return ResourceBundle
   */
  public static ResourceBundle getResources()
  {
    return rb._getResources();
  }



}
