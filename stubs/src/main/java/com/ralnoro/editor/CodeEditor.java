// Stand-in for the maker's code editor (com.ralnoro.editor, not available), written from the
// calls in SASCodeEditor, EditorPanel, LogPanel and CodePopup.
package com.ralnoro.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text editor for SAS code: a CodeEditorPane in a scroll pane, with line numbers, clipboard,
 * undo, options, save as and printing.
 */
public class CodeEditor extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected final CodeEditorPane m_pane = new CodeEditorPane();
    protected final JFrame         m_frame;
    private PageFormat             m_pageFormat;
    private boolean                m_bHelp;
    private boolean                m_bPromptForUnsavedData = true;

    public CodeEditor(CodeEditorDefaults defaults)
    {
        this(null, defaults);
    }

    public CodeEditor(JFrame frame)
    {
        this(frame, new CodeEditorDefaults());
    }

    private CodeEditor(JFrame frame, CodeEditorDefaults defaults)
    {
        super(new BorderLayout());
        m_frame = frame;
        add(new JScrollPane(m_pane), BorderLayout.CENTER);
        applyDefaults(defaults);
    }

    private void applyDefaults(CodeEditorDefaults defaults)
    {
        m_pane.setFont(defaults.getFont());
        m_pane.getDocument().putProperty(PlainDocument.tabSizeAttribute, CodeEditorDefaults.s_tabSize);
        m_pane.setLineNumbers(CodeEditorDefaults.s_lineNumbers);
        m_pane.repaint();
    }

    private Component dialogParent()
    {
        return m_frame != null ? m_frame : this;
    }

    public CodeEditorPane getEditorPane()
    {
        return m_pane;
    }

    public String getText()
    {
        return m_pane.getText();
    }

    /** Replaces the text; the undo history starts anew. */
    public void setText(String text)
    {
        m_pane.setText(text);
        m_pane.getCodeEditorDocument().getUndoManager().discardAllEdits();
        m_pane.setCaretPosition(0);
    }

    public Document getDocument()
    {
        return m_pane.getDocument();
    }

    public void SetReadOnly(boolean bReadOnly)
    {
        m_pane.setReadOnly(bReadOnly);
    }

    /** Shows or hides the line numbers of this editor. The second flag of the original is not used. */
    public void setLineNumbers(boolean bShow, boolean bUnused)
    {
        m_pane.setLineNumbers(bShow);
    }

    public boolean canCut()
    {
        return m_pane.canCut();
    }

    public boolean canCopy()
    {
        return m_pane.canCopy();
    }

    public boolean canPaste()
    {
        return m_pane.canPaste();
    }

    public boolean canUndo()
    {
        return m_pane.canUndo();
    }

    public boolean canRedo()
    {
        return m_pane.canRedo();
    }

    /**
     * Lets the user change font size, tab size and line numbers for this editor and the editors
     * made afterwards. The two flags of the original are not used.
     */
    public void dlgOptions(boolean bUnused1, boolean bUnused2)
    {
        JSpinner spnFont = new JSpinner(new SpinnerNumberModel(CodeEditorDefaults.s_fontSize, 6, 48, 1));
        JSpinner spnTab = new JSpinner(new SpinnerNumberModel(CodeEditorDefaults.s_tabSize, 1, 16, 1));
        JCheckBox cbLines = new JCheckBox("Show line numbers", CodeEditorDefaults.s_lineNumbers);
        JPanel pnl = new JPanel(new GridLayout(0, 2, 5, 5));
        pnl.add(new JLabel("Font size:"));
        pnl.add(spnFont);
        pnl.add(new JLabel("Tab size:"));
        pnl.add(spnTab);
        pnl.add(cbLines);
        if (JOptionPane.showConfirmDialog(dialogParent(), pnl, "Editor Options", JOptionPane.OK_CANCEL_OPTION,
                                          JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return;
        CodeEditorDefaults.s_fontSize = (Integer) spnFont.getValue();
        CodeEditorDefaults.s_tabSize = (Integer) spnTab.getValue();
        CodeEditorDefaults.s_lineNumbers = cbLines.isSelected();
        applyDefaults(new CodeEditorDefaults());
    }

    public void dlgSaveAs(Component parent) throws IOException
    {
        m_pane.dlgSaveAs(parent);
    }

    public void pageSetupDlg()
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        m_pageFormat = job.pageDialog(m_pageFormat != null ? m_pageFormat : job.defaultPage());
    }

    public void printDlg()
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        if (m_pageFormat != null)
            job.setPrintable(m_pane.getPrintable(null, null), m_pageFormat);
        else
            job.setPrintable(m_pane.getPrintable(null, null));
        try
        {
            if (job.printDialog())
                job.print();
        }
        catch (PrinterException e)
        {
            JOptionPane.showMessageDialog(dialogParent(), e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void enableHelp(boolean b)
    {
        m_bHelp = b;
    }

    public void enablePromptForUnsavedData(boolean b)
    {
        m_bPromptForUnsavedData = b;
    }

    /** Help topic of the editor; a help set without it shows its "about" page instead. */
    public String getHelpTopic()
    {
        return "codeeditor";
    }

    /** The help set of the editor: the project's only one. */
    public String getHelpProduct()
    {
        return "rsmexp";
    }

    /** The menu shown on a right click in the text. */
    public JPopupMenu getPopupMenu()
    {
        return m_pane.getComponentPopupMenu();
    }
}
