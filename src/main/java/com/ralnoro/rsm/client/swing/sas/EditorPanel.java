/*
 * Wraps a single CodeEditor in a BorderLayout panel and can rebuild it with refresh, which carries
 * over the text, caret position and editable state and attaches a new CodePopup. refresh casts the
 * parent frame to SASCodeEditor, so that frame must be one.
 */
package com.ralnoro.rsm.client.swing.sas;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.editor.CodeEditorPane;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class EditorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private CodeEditor m_editor = null;
    private JFrame m_parent = null;
    
    public EditorPanel( JFrame parent )
    {
        super( new BorderLayout() );
        m_parent = parent;
        m_editor = new CodeEditor( parent );
        add( m_editor );
    }
    
    public CodeEditorPane getEditorPane()
    {
        return m_editor.getEditorPane();
    }
    
    public CodeEditor getEditor()
    {
        return m_editor;
    }

    /** Replaces the editor with a new one, keeping its text, caret position and read-only state. */
    public void refresh()
    {
        int pos = m_editor.getEditorPane().getCaretPosition();
        String text = m_editor.getText();
        boolean editable = m_editor.getEditorPane().isEditable();
        remove( m_editor );
        m_editor = new CodeEditor( m_parent );
        setLayout( new BorderLayout() );
        add( m_editor );
        // The text is restored before the caret, because a caret position past the end of the new,
        // still empty document would be rejected.
        m_editor.setText(text);
        if ( pos != -1 )
        {
            m_editor.getEditorPane().setCaretPosition( pos );
        }
        getEditorPane().invalidate();
        getEditorPane().repaint(); 
        new CodePopup( m_editor, (SASCodeEditor)m_parent );
        getEditorPane().setReadOnly( !editable );
    }
    
}
