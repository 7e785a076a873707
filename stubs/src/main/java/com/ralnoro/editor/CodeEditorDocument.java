// Stand-in for the maker's code editor (com.ralnoro.editor, not available), written from the
// calls in SASCodeEditor, EditorPanel, LogPanel and CodePopup.
package com.ralnoro.editor;

import javax.swing.text.PlainDocument;

/**
 * Plain text document of a code editor, recording its edits for undo.
 */
public class CodeEditorDocument extends PlainDocument
{
    private static final long serialVersionUID = 1L;

    private final CodeEditorUndoManager m_undo = new CodeEditorUndoManager();

    public CodeEditorDocument()
    {
        addUndoableEditListener(m_undo);
    }

    public CodeEditorUndoManager getUndoManager()
    {
        return m_undo;
    }
}
