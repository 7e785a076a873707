// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * The main panel of a work-area dialog. RSMDialog asks it whether it may close, whether its data
 * is valid, and for its help topic; the defaults allow everything and have no topic.
 */
public class WAPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected boolean m_bEditable = true;

    public void setEditable(boolean bEditable)
    {
        m_bEditable = bEditable;
    }

    public String getHelpTopic()
    {
        return null;
    }

    public String getHelpProduct()
    {
        return null;
    }

    public boolean canClose()
    {
        return true;
    }

    public boolean validateData()
    {
        return true;
    }

    /** Called once when the dialog is disposed. */
    public void saveSettingsAndCleanUp()
    {
    }

    /**
     * Tab from the panel's last field should reach the dialog's buttons. Swing's default focus
     * order already goes from the panel to the buttons panel below it, so nothing is needed here.
     */
    public void setNextFocusableComponentOnLastFocusableComponent(Component cmp)
    {
    }
}
