// Stand-in for the maker's com.ralnoro.jdbc.util.selectors.JDBCOpenTableDialog (JDBC tools library, not available).
package com.ralnoro.jdbc.util.selectors;

import com.ralnoro.jdbc.util.JDBCNamedConnection;
import com.ralnoro.jdbc.util.JDBCNamedConnectionFactory;
import com.ralnoro.jdbc.util.JDBCNamedConnectionManager;
import com.ralnoro.jdbc.util.JDBCUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog to pick a named connection of the installed connection managers and one of its
 * tables (or views).
 */
public class JDBCOpenTableDialog extends JDialog
{
    private final JComboBox m_connections = new JComboBox();
    private final DefaultListModel m_tables = new DefaultListModel();
    private final JList m_tableList = new JList(m_tables);
    private final JButton m_okButton = new JButton("OK");
    private boolean m_ok = false;

    public JDBCOpenTableDialog(Frame owner)
    {
        super(owner, "Open Table", true);

        Vector managers = JDBCNamedConnectionFactory.getInstalledConnectionManagers();
        for (int i = 0; i < managers.size(); i++)
        {
            try
            {
                Vector v = ((JDBCNamedConnectionManager) managers.get(i)).getConnections();
                for (int j = 0; j < v.size(); j++)
                    m_connections.addItem(v.get(j));
            }
            catch (Exception e)
            {
                showError(e);
            }
        }

        JButton cancel = new JButton("Cancel");
        m_tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_okButton.setEnabled(false);

        m_connections.addActionListener(e -> loadTables());
        m_tableList.addListSelectionListener(e -> m_okButton.setEnabled(m_tableList.getSelectedValue() != null));
        m_tableList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && m_tableList.getSelectedValue() != null)
                    close(true);
            }
        });
        m_okButton.addActionListener(e -> close(true));
        cancel.addActionListener(e -> close(false));

        JPanel top = new JPanel(new BorderLayout(5, 5));
        top.add(new JLabel("Connection:"), BorderLayout.WEST);
        top.add(m_connections, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(m_okButton);
        buttons.add(cancel);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.add(top, BorderLayout.NORTH);
        content.add(new JScrollPane(m_tableList), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(m_okButton);
        setSize(400, 400);
        JDBCUtils.centerDialog(this);

        loadTables();
    }

    /** Shows the dialog; true when a table was chosen with OK. */
    public boolean post()
    {
        m_ok = false;
        setVisible(true);
        return m_ok;
    }

    /** The chosen named connection. */
    public JDBCNamedConnection getProvider()
    {
        return (JDBCNamedConnection) m_connections.getSelectedItem();
    }

    /** The chosen table, as schema.table when it has a schema. */
    public String getTable()
    {
        return (String) m_tableList.getSelectedValue();
    }

    private void close(boolean ok)
    {
        m_ok = ok;
        dispose();
    }

    private void loadTables()
    {
        m_tables.clear();
        JDBCNamedConnection nc = getProvider();
        if (nc == null)
            return;
        try (Connection c = nc.getConnection();
             ResultSet rs = c.getMetaData().getTables(null, null, "%", new String[] { "TABLE", "VIEW" }))
        {
            while (rs.next())
            {
                String schema = rs.getString("TABLE_SCHEM");
                String table = rs.getString("TABLE_NAME");
                m_tables.addElement(schema == null || schema.length() == 0 ? table : schema + "." + table);
            }
        }
        catch (Exception e)
        {
            showError(e);
        }
    }

    private void showError(Exception e)
    {
        JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
}
