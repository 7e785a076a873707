// Stand-in for the maker's com.ralnoro.jdbc.explorer.JDBCExplorer (JDBC tools library, not available).
package com.ralnoro.jdbc.explorer;

import com.ralnoro.jdbc.util.JDBCNamedConnection;
import com.ralnoro.jdbc.util.JDBCNamedConnectionFactory;
import com.ralnoro.jdbc.util.JDBCNamedConnectionManager;
import com.ralnoro.jdbc.util.viewer.JDBCTableViewer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Window browsing the installed connection managers: a tree of managers, their named
 * connections, the tables of each connection and their columns (read through
 * DatabaseMetaData when a node is opened), and the data of the selected table.
 */
public class JDBCExplorer extends JFrame
{
    /** Tree entry; a connection or table node gets its children when first opened. */
    private static class Item
    {
        final String label;
        final JDBCNamedConnection connection;
        final String schema;
        final String table;

        Item(String label, JDBCNamedConnection connection, String schema, String table)
        {
            this.label = label;
            this.connection = connection;
            this.schema = schema;
            this.table = table;
        }

        public String toString()
        {
            return label;
        }
    }

    private static final String LOADING = "...";

    private final DefaultMutableTreeNode m_root = new DefaultMutableTreeNode("Connections");
    private final DefaultTreeModel m_model = new DefaultTreeModel(m_root);
    private final JTree m_tree = new JTree(m_model);
    private final JTable m_data = new JTable();
    private final Map<JDBCNamedConnection, Connection> m_open = new HashMap<>();

    public JDBCExplorer() throws Exception
    {
        super("JDBC Explorer");

        Vector managers = JDBCNamedConnectionFactory.getInstalledConnectionManagers();
        for (int i = 0; i < managers.size(); i++)
        {
            JDBCNamedConnectionManager mgr = (JDBCNamedConnectionManager) managers.get(i);
            DefaultMutableTreeNode mnode = new DefaultMutableTreeNode(mgr.getName());
            Vector v = mgr.getConnections();
            for (int j = 0; j < v.size(); j++)
            {
                JDBCNamedConnection nc = (JDBCNamedConnection) v.get(j);
                mnode.add(lazyNode(new Item(nc.getName(), nc, null, null)));
            }
            m_root.add(mnode);
        }

        m_tree.addTreeWillExpandListener(new TreeWillExpandListener()
        {
            public void treeWillExpand(TreeExpansionEvent e)
            {
                fill((DefaultMutableTreeNode) e.getPath().getLastPathComponent());
            }

            public void treeWillCollapse(TreeExpansionEvent e)
            {
            }
        });
        m_tree.addTreeSelectionListener(e -> showData((DefaultMutableTreeNode) e.getPath().getLastPathComponent()));
        m_data.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        URL icon = JDBCExplorer.class.getResource("res/Library.gif");
        if (icon != null)
            setIconImage(new ImageIcon(icon).getImage());

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_tree), new JScrollPane(m_data));
        split.setDividerLocation(220);
        getContentPane().add(split);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                for (Connection c : m_open.values())
                {
                    try
                    {
                        c.close();
                    }
                    catch (Exception ignore)
                    {
                    }
                }
                m_open.clear();
            }
        });
    }

    private static DefaultMutableTreeNode lazyNode(Item item)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        node.add(new DefaultMutableTreeNode(LOADING));
        return node;
    }

    private Connection connectionOf(JDBCNamedConnection nc) throws Exception
    {
        Connection c = m_open.get(nc);
        if (c == null)
        {
            c = nc.getConnection();
            m_open.put(nc, c);
        }
        return c;
    }

    /** Replaces the placeholder child of a connection node by its tables, of a table node by its columns. */
    private void fill(DefaultMutableTreeNode node)
    {
        if (!(node.getUserObject() instanceof Item) || node.getChildCount() != 1
            || !LOADING.equals(((DefaultMutableTreeNode) node.getFirstChild()).getUserObject()))
            return;
        Item item = (Item) node.getUserObject();
        node.removeAllChildren();
        try
        {
            Connection c = connectionOf(item.connection);
            if (item.table == null)
            {
                try (ResultSet rs = c.getMetaData().getTables(null, null, "%", new String[] { "TABLE", "VIEW" }))
                {
                    while (rs.next())
                    {
                        String schema = rs.getString("TABLE_SCHEM");
                        String table = rs.getString("TABLE_NAME");
                        String label = schema == null || schema.length() == 0 ? table : schema + "." + table;
                        node.add(lazyNode(new Item(label, item.connection, schema, table)));
                    }
                }
            }
            else
            {
                try (ResultSet rs = c.getMetaData().getColumns(null, item.schema, item.table, "%"))
                {
                    while (rs.next())
                        node.add(new DefaultMutableTreeNode(rs.getString("COLUMN_NAME") + " (" + rs.getString("TYPE_NAME") + ")"));
                }
            }
        }
        catch (Exception e)
        {
            showError(e);
        }
        m_model.nodeStructureChanged(node);
    }

    /** Shows the rows of the selected table node. */
    private void showData(DefaultMutableTreeNode node)
    {
        if (!(node.getUserObject() instanceof Item) || ((Item) node.getUserObject()).table == null)
            return;
        Item item = (Item) node.getUserObject();
        try
        {
            m_data.setModel(JDBCTableViewer.readTable(connectionOf(item.connection), item.label));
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
