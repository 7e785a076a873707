// Stand-in for the maker's date picker (com.ralnoro.swing.visuals, not available), written from
// the calls in AssignPlanogramDialog, PhasePropertyPanel, QueryBuilderDialog and ParameterDialog.
package com.ralnoro.swing.visuals;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Modal dialog around a CalendarPanel, with OK (if the panel asks for it) and Cancel. Afterwards
 * the panel tells okClicked() and getSelectedDate().
 */
public class CalendarDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    private final CalendarPanel m_panel;

    public CalendarDialog(Frame owner, String sTitle, CalendarPanel panel)
    {
        super(owner, sTitle, true);
        m_panel = panel;
        init();
    }

    public CalendarDialog(Dialog owner, String sTitle, CalendarPanel panel)
    {
        super(owner, sTitle, true);
        m_panel = panel;
        init();
    }

    private void init()
    {
        m_panel.m_dialog = this;
        m_panel.m_bOK = false;
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (m_panel.m_bShowOK)
        {
            JButton btnOK = new JButton(UIManager.getString("OptionPane.okButtonText"));
            btnOK.addActionListener(e -> close(true));
            pnlButtons.add(btnOK);
            getRootPane().setDefaultButton(btnOK);
        }
        JButton btnCancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        btnCancel.addActionListener(e -> close(false));
        pnlButtons.add(btnCancel);

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                close(false);
            }
        });
        getContentPane().add(m_panel, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        pack();
        setResizable(false);
    }

    void close(boolean bOK)
    {
        m_panel.closed(bOK);
        m_panel.m_dialog = null;
        dispose();
    }
}
