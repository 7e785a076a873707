// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

import javax.swing.JOptionPane;

/**
 * Shows a message to the user.
 */
public class MessageUtil
{
    public static void displayMessage(String message)
    {
        JOptionPane.showMessageDialog(Workspace.getWorkspace(), message);
    }
}
