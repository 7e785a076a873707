// Stand-in for the maker's com.ralnoro.jdbc.util.viewer.JDBCTableViewer (JDBC tools library, not available).
package com.ralnoro.jdbc.util.viewer;

import com.ralnoro.jdbc.util.JDBCNamedConnection;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Window showing all rows of one table of a named connection.
 */
public class JDBCTableViewer extends JFrame
{
    public JDBCTableViewer(Frame owner, JDBCNamedConnection provider, String table) throws Exception
    {
        super(table);
        try (Connection c = provider.getConnection())
        {
            JTable grid = new JTable(readTable(c, table));
            grid.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            getContentPane().add(new JScrollPane(grid));
        }
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(640, 480);
        setLocationRelativeTo(owner);
    }

    /** The rows of SELECT * FROM <code>table</code> as a read-only table model. */
    public static TableModel readTable(Connection c, String table) throws SQLException
    {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + table))
        {
            ResultSetMetaData md = rs.getMetaData();
            Vector columns = new Vector();
            for (int i = 1; i <= md.getColumnCount(); i++)
                columns.add(md.getColumnLabel(i));
            Vector rows = new Vector();
            while (rs.next())
            {
                Vector row = new Vector();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    row.add(rs.getObject(i));
                rows.add(row);
            }
            return new DefaultTableModel(rows, columns)
            {
                public boolean isCellEditable(int row, int column)
                {
                    return false;
                }
            };
        }
    }
}
