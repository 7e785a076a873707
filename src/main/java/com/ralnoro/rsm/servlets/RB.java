package com.ralnoro.rsm.servlets;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase
{
    private static RB rb = new RB();

    /** This creates the RB Object. */
    public RB()
    {
        super("PropertyBundle");
    }

    /** gets a string from the the RB Object.  
	@param  classKey ie: show 
	@param  subKey  ie: . 
	@return the string that corrisponds to "show.". */
    public static String getStringResource(String classKey, String subKey)
    {
        return rb._getStringResource(classKey + subKey);
    }

    /** gets a string from the RB Object.
	@param classKey ie: show
	@param subKey ie: .
	@param  locale ie: en-us
	@return the string that corrisponds classKey and subKey for the specified locale. */
    public static String getStringResource(String classKey, String subKey, Locale locale)
    {
        return rb._getStringResource(classKey + subKey, locale);
    }

    /** gets a string from the the RB Object.
	@param key ie: show. 
	@return the string that corrisponds to key. */
    public static String getStringResource(String key)
    {
        return rb._getStringResource(key);
    }

    /** gets a string from the the RB Object.
	@param key ie: show.
	@param locale ie: en-us
	@return the string that corrisponds to key and locale. */
    public static String getStringResource(String key, Locale locale)
    {
        return rb._getStringResource(key, locale);
    }

    /** gets the resource bundle of the RB Object. */
    public static ResourceBundle getResources()
    {
        return rb._getResources();
    }
}
