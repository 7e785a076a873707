// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

import javax.swing.Icon;

/**
 * A wizard page with its title, its name (the key used in transitions and card layouts), its
 * image and whether Finish is allowed on it.
 */
public class WizardTabInfo
{
    private final String        m_sTitle;
    private final String        m_sTabName;
    private final WAPropertyTab m_tab;
    private final String        m_sImageName;
    private final Icon          m_image;
    private final boolean       m_bFinish;

    public WizardTabInfo(String sTitle, String sTabName, WAPropertyTab tab, String sImageName,
                         Icon image, boolean bFinish)
    {
        m_sTitle = sTitle;
        m_sTabName = sTabName;
        m_tab = tab;
        m_sImageName = sImageName;
        m_image = image;
        m_bFinish = bFinish;
    }

    public String getTitle()
    {
        return m_sTitle;
    }

    public String getTabName()
    {
        return m_sTabName;
    }

    public WAPropertyTab getTab()
    {
        return m_tab;
    }

    public String getImageName()
    {
        return m_sImageName;
    }

    public Icon getImage()
    {
        return m_image;
    }

    public boolean isFinish()
    {
        return m_bFinish;
    }
}
