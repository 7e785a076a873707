// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A wizard page that wraps another panel; RSMWizard shows the wrapped panel in its place.
 */
public class WsDescriptionWizardTab extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected JComponent m_realPanel;

    public JComponent getRealPanel()
    {
        return m_realPanel;
    }
}
