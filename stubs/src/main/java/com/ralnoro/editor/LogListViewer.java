// Stand-in for the maker's code editor (com.ralnoro.editor, not available), written from the
// calls in SASCodeEditor, EditorPanel, LogPanel and CodePopup.
package com.ralnoro.editor;

import javax.swing.JFrame;

/**
 * A read-only CodeEditor without line numbers, for SAS logs and listings.
 */
public class LogListViewer extends CodeEditor
{
    private static final long serialVersionUID = 1L;

    /** The type and the source object of the original are not used. */
    public LogListViewer(JFrame frame, int iType, Object source)
    {
        super(frame);
        SetReadOnly(true);
        setLineNumbers(false, false);
    }
}
