// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A wrapping text area. Behavior 1 makes it look like a multi-line label (read-only, no border,
 * the background of its parent).
 */
public class WATextArea extends JTextArea
{
    private static final long serialVersionUID = 1L;

    public static final int LABEL = 1;

    public WATextArea(String text)
    {
        super(text);
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    public void setBehavior(int behavior)
    {
        if (behavior == LABEL)
        {
            setEditable(false);
            setFocusable(false);
            setOpaque(false);
            setBorder(null);
            setFont(UIManager.getFont("Label.font"));
        }
    }
}
