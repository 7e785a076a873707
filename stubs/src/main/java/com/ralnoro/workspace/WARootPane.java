// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * Root pane of the work-area dialogs; Enter presses the button set here.
 */
public class WARootPane extends JRootPane
{
    private static final long serialVersionUID = 1L;

    public void setRealDefaultButton(JButton btn)
    {
        setDefaultButton(btn);
    }
}
