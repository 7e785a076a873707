// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * The workspace main window. No window registers itself here, so there is none.
 */
public class Workspace
{
    /** Debugging aid of the original; nothing to do. */
    public static void debugFocusOnDialog(Dialog dlg)
    {
    }

    /** Always null: dialogs fall back to no parent. */
    public static Frame getWorkspace()
    {
        return null;
    }
}
