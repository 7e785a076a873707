/*
 * Shows a Properties object as a read-only two-column table of keys and values. setProperties()
 * replaces the reference the model reads and fires a full data change, so the table redraws from
 * the new set. The model holds no rows of its own and reads m_props on every call.
 */
package com.ralnoro.rsm.client.swing.sas;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class RunPropertiesTab extends JPanel {
    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
    private static final long serialVersionUID = 1L;
    private JTable m_table = new JTable();
    /**
     * Shared with PropertiesModel, which reads it directly; it starts empty so the table shows no
     * rows.
     */
    private Properties m_props = new Properties();
    private PropertiesModel m_model = new PropertiesModel();

    public RunPropertiesTab(RSMServer server) {
        super(new BorderLayout());
        add(new JScrollPane(m_table));

        m_table.setModel(m_model);
    }

    public void setProperties(Properties props) {
        // Keeps the caller's object instead of copying it.
        m_props = props;
        m_model.fireTableDataChanged();
    }

    public class PropertiesModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return m_props.size();
        }

        public String getColumnName(int col) {
            switch (col) {
                case 0:
                    return m_bundle.getString("Property.txt");
                case 1:
                    return m_bundle.getString("Value.txt");
                default:
                    return "";
            }
        }

        public Object getValueAt(int row,
                                 int col) {
            try {
                if (col == 0) {
                    // Row n maps to the (n+1)-th key in m_props' enumeration order. For example,
                    // row 0 calls nextElement() once and shows the first key. A non-String key
                    // makes the cast fail, and the cell then shows "".
                    Enumeration e = m_props.keys();
                    String v = "";
                    for (int i = 0; i <= row; i++)
                        v = (String) e.nextElement();
                    return v;
                } else if (col == 1) {
                    Enumeration e = m_props.keys();
                    String v = "";
                    for (int i = 0; i <= row; i++)
                        v = (String) e.nextElement();
                    // Repeats the same key walk as column 0 to find this row's key, then returns
                    // its value, or "" when it has none.
                    return m_props.getProperty(v, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        public boolean isCellEditable(int row,
                                      int col) {
            return false;
        }
    }
}
