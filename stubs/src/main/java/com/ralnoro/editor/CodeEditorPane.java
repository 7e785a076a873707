// Stand-in for the maker's code editor (com.ralnoro.editor, not available), written from the
// calls in SASCodeEditor, EditorPanel, LogPanel and CodePopup.
package com.ralnoro.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The text pane of a CodeEditor: plain text with undo and redo (actions "undo" and "redo",
 * Ctrl+Z and Ctrl+Y), find, go to line, save as, optional line numbers and a right-click menu.
 */
public class CodeEditorPane extends JEditorPane implements PopupMenuListener
{
    private static final long serialVersionUID = 1L;

    private final JPopupMenu  m_popup = new JPopupMenu();
    private final JMenuItem   m_miCut, m_miCopy, m_miPaste, m_miUndo, m_miRedo;
    private final LineNumbers m_lineNumbers = new LineNumbers();
    private String            m_sLastFind = "";

    /** Makes the documents of the pane and shows them as plain text. */
    private static class Kit extends DefaultEditorKit implements ViewFactory
    {
        private static final long serialVersionUID = 1L;

        public Document createDefaultDocument()
        {
            return new CodeEditorDocument();
        }

        public ViewFactory getViewFactory()
        {
            return this;
        }

        public View create(Element elem)
        {
            return new PlainView(elem);
        }
    }

    public CodeEditorPane()
    {
        setEditorKit(new Kit());
        getActionMap().put("undo", new AbstractAction("Undo")
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                getCodeEditorDocument().getUndoManager().doUndo();
            }
        });
        getActionMap().put("redo", new AbstractAction("Redo")
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                getCodeEditorDocument().getUndoManager().doRedo();
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke("ctrl Z"), "undo");
        getInputMap().put(KeyStroke.getKeyStroke("ctrl Y"), "redo");

        m_miCut = addItem("Cut", getActionMap().get(DefaultEditorKit.cutAction));
        m_miCopy = addItem("Copy", getActionMap().get(DefaultEditorKit.copyAction));
        m_miPaste = addItem("Paste", getActionMap().get(DefaultEditorKit.pasteAction));
        m_popup.addSeparator();
        m_miUndo = addItem("Undo", getActionMap().get("undo"));
        m_miRedo = addItem("Redo", getActionMap().get("redo"));
        m_popup.addSeparator();
        addItem("Select All", getActionMap().get(DefaultEditorKit.selectAllAction));
        m_popup.addPopupMenuListener(this);
        setComponentPopupMenu(m_popup);
    }

    private JMenuItem addItem(String sText, Action action)
    {
        JMenuItem item = new JMenuItem(action);
        item.setText(sText);
        m_popup.add(item);
        return item;
    }

    public CodeEditorDocument getCodeEditorDocument()
    {
        return (CodeEditorDocument) getDocument();
    }

    boolean canCut()
    {
        return isEditable() && canCopy();
    }

    boolean canCopy()
    {
        return getSelectionStart() != getSelectionEnd();
    }

    boolean canPaste()
    {
        return isEditable()
            && Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
    }

    boolean canUndo()
    {
        return isEditable() && getCodeEditorDocument().getUndoManager().canUndo();
    }

    boolean canRedo()
    {
        return isEditable() && getCodeEditorDocument().getUndoManager().canRedo();
    }

    public void setReadOnly(boolean bReadOnly)
    {
        setEditable(!bReadOnly);
    }

    /** Shows or hides the line numbers at the left of the enclosing scroll pane. */
    public void setLineNumbers(boolean bShow)
    {
        JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
        if (scroll != null)
            scroll.setRowHeaderView(bShow ? m_lineNumbers : null);
    }

    private String allText()
    {
        try
        {
            return getDocument().getText(0, getDocument().getLength());
        }
        catch (BadLocationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Asks for a text and selects its next occurrence after the caret (ignoring case, wrapping). */
    public void dlgFind()
    {
        String sSel = getSelectedText();
        Object o = JOptionPane.showInputDialog(this, "Find what:", "Find", JOptionPane.QUESTION_MESSAGE,
                                               null, null, sSel != null ? sSel : m_sLastFind);
        if (o == null || o.toString().isEmpty())
            return;
        m_sLastFind = o.toString();
        String sText = allText().toLowerCase();
        String sFind = m_sLastFind.toLowerCase();
        int i = sText.indexOf(sFind, getSelectionEnd());
        if (i < 0)
            i = sText.indexOf(sFind);
        if (i < 0)
        {
            JOptionPane.showMessageDialog(this, "Cannot find \"" + m_sLastFind + "\".", "Find",
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        requestFocusInWindow();
        select(i, i + sFind.length());
        getCaret().setSelectionVisible(true);
    }

    /** Asks for a line number and puts the caret at the start of that line. */
    public void dlgGoToLine()
    {
        Element root = getDocument().getDefaultRootElement();
        int nLines = root.getElementCount();
        String s = JOptionPane.showInputDialog(this, "Line number (1 - " + nLines + "):", "Go To Line",
                                               JOptionPane.QUESTION_MESSAGE);
        if (s == null)
            return;
        try
        {
            int line = Math.max(1, Math.min(nLines, Integer.parseInt(s.trim())));
            requestFocusInWindow();
            setCaretPosition(root.getElement(line - 1).getStartOffset());
        }
        catch (NumberFormatException e)
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /** Asks for a file and writes the text to it (UTF-8). */
    public void dlgSaveAs(Component parent) throws IOException
    {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
            Files.writeString(chooser.getSelectedFile().toPath(), getText());
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        m_miCut.setEnabled(canCut());
        m_miCopy.setEnabled(canCopy());
        m_miPaste.setEnabled(canPaste());
        m_miUndo.setEnabled(canUndo());
        m_miRedo.setEnabled(canRedo());
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
    }

    public void popupMenuCanceled(PopupMenuEvent e)
    {
    }

    /** Row header showing the number of each line next to it. */
    private class LineNumbers extends JComponent implements DocumentListener
    {
        private static final long serialVersionUID = 1L;
        private Document m_doc;

        public Dimension getPreferredSize()
        {
            // follow the document, which is replaced when the pane gets a new one
            if (m_doc != getDocument())
            {
                if (m_doc != null)
                    m_doc.removeDocumentListener(this);
                m_doc = getDocument();
                m_doc.addDocumentListener(this);
            }
            FontMetrics fm = getFontMetrics(CodeEditorPane.this.getFont());
            int nLines = m_doc.getDefaultRootElement().getElementCount();
            int width = fm.stringWidth(String.valueOf(Math.max(nLines, 99))) + 10;
            return new Dimension(width, CodeEditorPane.this.getPreferredSize().height);
        }

        protected void paintComponent(Graphics g)
        {
            Rectangle clip = g.getClipBounds();
            g.setFont(CodeEditorPane.this.getFont());
            g.setColor(java.awt.Color.GRAY);
            FontMetrics fm = g.getFontMetrics();
            Element root = getDocument().getDefaultRootElement();
            int first = root.getElementIndex(viewToModel2D(new Point(0, clip.y)));
            int last = root.getElementIndex(viewToModel2D(new Point(0, clip.y + clip.height)));
            for (int i = first; i <= last; i++)
            {
                try
                {
                    Rectangle2D r = modelToView2D(root.getElement(i).getStartOffset());
                    if (r == null)   // not laid out yet
                        break;
                    String s = String.valueOf(i + 1);
                    g.drawString(s, getWidth() - 5 - fm.stringWidth(s), (int) r.getY() + fm.getAscent());
                }
                catch (BadLocationException e)
                {
                    break;
                }
            }
        }

        private void changed()
        {
            SwingUtilities.invokeLater(() -> { revalidate(); repaint(); });
        }

        public void insertUpdate(DocumentEvent e)
        {
            changed();
        }

        public void removeUpdate(DocumentEvent e)
        {
            changed();
        }

        public void changedUpdate(DocumentEvent e)
        {
        }
    }
}
