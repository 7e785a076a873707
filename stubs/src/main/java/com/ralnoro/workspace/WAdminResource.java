// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

import java.util.ResourceBundle;

/**
 * Strings of the framework: the bundle PropertyBundle in the package of the class given.
 */
public class WAdminResource
{
    private final ResourceBundle m_bundle;

    public WAdminResource(Class<?> cls)
    {
        m_bundle = ResourceBundle.getBundle(cls.getPackage().getName() + ".PropertyBundle");
    }

    public String getString(String key)
    {
        return m_bundle.getString(key);
    }
}
