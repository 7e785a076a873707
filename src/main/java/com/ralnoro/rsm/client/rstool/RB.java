package com.ralnoro.rsm.client.rstool;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase
{
    /**
     * Every static getter goes through this one shared instance, so all lookups use the bundle
     * named "PropertyBundle".
     */
    private static RB rb = new RB();

    public RB()
    {
        super("PropertyBundle");
    }

  

    /**
     * Returns the string resource for the given class and sub keys
     * @param classKey class key
     * @param subKey sub key
     * @return string resource
     */
    static public String getStringResource(String classKey, String subKey)
    {
        // The two keys are joined with no separator, so ("Foo", "Bar") looks up the key "FooBar".
        return rb._getStringResource(classKey+subKey);
    }
    /**
     * Returns the string resource for the given class and sub keys
     * @param classKey class key
     * @param subKey sub key
     * @param l locale
     * @return string resource
     */
    static public String getStringResource(String classKey, String subKey, Locale l)
    {
        // Same joining as above, so ("Foo", "Bar") looks up "FooBar", resolved for the given
        // locale instead of the default.
        return rb._getStringResource(classKey+subKey,l);
    }

    /**
     * Get string resource associated with the given key & default locale.
     * @param key
     * @return string resource associated with the given key & default locale.
     */
    static public String getStringResource(String key)
    {
        return rb._getStringResource(key);
    }

    /**
     * Get string resource associated with the given key & locale.
     * @param key
     * @param l locale
     * @return string resource associated with the given key & locale.
     */
    static public  String getStringResource(String key, Locale l)
    {
        return rb._getStringResource(key,l);
    }

    /**
     * Get resources associated with default locale.
     * @return resources associated with default locale.
     */
    static public ResourceBundle getResources()
    {
        return rb._getResources();
    }


}
