// Stand-in for the maker's com.ralnoro.util.RBBase (resource bundle helper, not available).
package com.ralnoro.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base of the RB classes: looks strings up in the bundle of the given name that lies in the
 * package of the subclass (for example com.ralnoro.rsm.server.PropertyBundle).
 */
public class RBBase
{
    private final String m_bundleName;

    public RBBase(String name)
    {
        m_bundleName = getClass().getPackage().getName() + "." + name;
    }

    protected String _getStringResource(String key)
    {
        return _getResources().getString(key);
    }

    protected String _getStringResource(String key, Locale locale)
    {
        return ResourceBundle.getBundle(m_bundleName, locale, getClass().getClassLoader()).getString(key);
    }

    protected ResourceBundle _getResources()
    {
        return ResourceBundle.getBundle(m_bundleName, Locale.getDefault(), getClass().getClassLoader());
    }
}
