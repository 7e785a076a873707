/*
 * Shows a log in a single LogListViewer placed in a BorderLayout, and gives callers the viewer and
 * its CodeEditorPane. refresh() throws the viewer away and builds a new one. It carries over the
 * text and caret position, then sets read-only mode, hides line numbers and attaches a CodePopup.
 */
package com.ralnoro.rsm.client.swing.sas;

import com.ralnoro.editor.CodeEditorPane;
import com.ralnoro.editor.LogListViewer;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Panel for log output tab
 */
public class LogPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private LogListViewer m_editor = null;

    private JFrame m_parent = null;

    public LogPanel(JFrame parent) {
        super(new BorderLayout());

        m_parent = parent;

        m_editor = new LogListViewer(m_parent, 1, null);
        add(m_editor);
    }

    public CodeEditorPane getEditorPane() {
        return m_editor.getEditorPane();
    }

    public LogListViewer getEditor() {
        return m_editor;
    }

    public void refresh() {
        int pos = m_editor.getEditorPane().getCaretPosition();
        String text = m_editor.getText();

        remove(m_editor);
        m_editor = new LogListViewer(m_parent, 1, null);
        setLayout(new BorderLayout());
        add(m_editor);
        // The text is restored before the caret because a caret position is only valid inside the
        // current text.
        m_editor.setText(text);
        if (pos != -1)
            m_editor.getEditorPane().setCaretPosition(pos);

        getEditorPane().invalidate();
        getEditorPane().repaint();
        getEditor().SetReadOnly(true);
        getEditorPane().setLineNumbers(false);
        // The parent is cast here, so refresh() needs the frame given to the constructor to be a
        // SASCodeEditor, or it throws ClassCastException.
        new com.ralnoro.rsm.client.swing.sas.CodePopup(m_editor, (SASCodeEditor) m_parent);
    }
}
