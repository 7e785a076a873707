// Stand-in for the maker's code editor (com.ralnoro.editor, not available), written from the
// calls in SASCodeEditor, EditorPanel, LogPanel and CodePopup.
package com.ralnoro.editor;

import javax.swing.undo.UndoManager;

/**
 * Undo history of a code editor document.
 */
public class CodeEditorUndoManager extends UndoManager
{
    private static final long serialVersionUID = 1L;

    /** Undoes the last edit, if there is one. */
    public void doUndo()
    {
        if (canUndo())
            undo();
    }

    /** Redoes the last undone edit, if there is one. */
    public void doRedo()
    {
        if (canRedo())
            redo();
    }
}
