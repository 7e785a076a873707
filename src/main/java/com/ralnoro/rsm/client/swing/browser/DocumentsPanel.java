package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFileManager;
import com.ralnoro.visuals.common.ClientFileChooser;
import com.ralnoro.visuals.common.Utils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The Documents tab: the document folders of the server's file manager in a tree on the left, the
 * members of the selected folder in a FilesPanel on the right. Folders are read from the server
 * when they are expanded; the dirUpdate and fileUpdate notifications reload what they touch.
 */
public class DocumentsPanel extends JPanel implements TreeSelectionListener, TreeWillExpandListener
{
	private static final long		serialVersionUID	= 1L;

	private RSMServer				m_server			= null;

	private JFrame					parent				= null;

	private JTree					dirTree				= new JTree();

	private JScrollPane				scrolledPane		= new JScrollPane(dirTree);

	private JSplitPane				treePanel			= new JSplitPane();

	private FilesPanel				filesPanel			= null;

	private ResourceBundle			bundle				= ClientUtils.getClientResourceBundle();

	private DefaultMutableTreeNode	topNode				= new DefaultMutableTreeNode(bundle.getString("Documents.txt"));

	/**
	 * The folder listed in the files panel, or null.
	 */
	private RemoteDirectory			m_currentDir		= null;

	/**
	 * Create the Documents tab for the parent frame and server.
	 * 
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 */
	public DocumentsPanel(JFrame parent, RSMServer server) throws Exception
	{
		m_server = server;
		this.parent = parent;

		filesPanel = new FilesPanel(this);
		treePanel.setLeftComponent(scrolledPane);
		treePanel.setRightComponent(filesPanel);
		treePanel.setBorder(BorderFactory.createEtchedBorder());
		scrolledPane.setMinimumSize(new Dimension(300, 25));
		setMinimumSize(new Dimension(325, 25));

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		add(treePanel, c);

		dirTree.addTreeSelectionListener(this);
		dirTree.addTreeWillExpandListener(this);
		dirTree.setCellRenderer(new MyRenderer());

		populateTree();
	}

	/**
	 * Get the server this panel browses.
	 */
	public RSMServer getServer()
	{
		return m_server;
	}

	/**
	 * Reload the root folders from the server.
	 * 
	 * @param server
	 */
	public void refresh(RSMServer server)
	{
		m_server = server;
		populateTree();
	}

	/**
	 * Empty the tree.
	 */
	public void clear()
	{
		topNode.removeAllChildren();
		dirTree.setModel(new DefaultTreeModel(topNode));
		m_currentDir = null;
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		dirTree.setEnabled(enabled);
		filesPanel.setEnabled(enabled);
	}

	/**
	 * Fill the tree with the root folders; each gets a dummy child so that a '+' shows.
	 */
	protected void populateTree()
	{
		topNode.removeAllChildren();
		dirTree.setModel(new DefaultTreeModel(topNode));
		if (m_server == null) return;
		try
		{
			addDirNodes(topNode, m_server.getFileManager().getRootDirs());
			dirTree.expandPath(new TreePath(topNode.getPath()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void addDirNodes(DefaultMutableTreeNode node, Vector dirs)
	{
		if (dirs == null) return;
		for (int i = 0; i < dirs.size(); i++)
		{
			DefaultMutableTreeNode dirNode = new DefaultMutableTreeNode(dirs.get(i));
			dirNode.add(new DefaultMutableTreeNode("dummy"));
			node.add(dirNode);
		}
	}

	/**
	 * Lets the user pick files and adds them to the folder.
	 * 
	 * @param dir
	 *            the folder to add to.
	 */
	public void addDocuments(RemoteDirectory dir)
	{
		if (dir == null) return;
		try
		{
			JFileChooser chooser = new ClientFileChooser(this);
			chooser.setDialogTitle(bundle.getString("AddDocumentDotDotDot.txt"));
			chooser.setAcceptAllFileFilterUsed(true);
			chooser.setMultiSelectionEnabled(true);
			if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return;
			File files[] = chooser.getSelectedFiles();
			if (files == null) return;

			setBusy(true);
			RemoteFileManager fm = m_server.getFileManager();
			for (int i = 0; i < files.length; i++)
			{
				fm.createFile(dir, files[i].getName(), new RSMStreamImpl(new FileInputStream(files[i])));
			}
			setBusy(false);
			if (isCurrentDir(dir)) filesPanel.setFileList(m_server, m_currentDir);
		}
		catch (Exception e)
		{
			setBusy(false);
			ClientUtils.postExceptionDialog(this, e);
		}
	}

	/**
	 * A folder was created, renamed or deleted (keys "dir", "parent", "dirOld", "action"). The
	 * tree node holding it is reloaded, and the file list if it shows that node.
	 */
	public void onDirUpdate(Properties parms)
	{
		final RemoteDirectory dir = (RemoteDirectory) parms.get("dir");
		final RemoteDirectory parentDir = (RemoteDirectory) parms.get("parent");
		final RemoteDirectory oldDir = (RemoteDirectory) parms.get("dirOld");
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				DefaultMutableTreeNode n = null;
				// The files root itself (empty path) is the top node.
				if (parentDir != null)
					n = "".equals(parentDir.getDirPath()) ? topNode : findDirNode(topNode, parentDir);
				else
				{
					// Deleted or renamed: reload the node above the folder.
					DefaultMutableTreeNode dn = findDirNode(topNode, oldDir != null ? oldDir : dir);
					if (dn != null) n = (DefaultMutableTreeNode) dn.getParent();
				}
				if (n == null) return;
				if (n == topNode)
					populateTree();
				else
					reloadNode(n);
				if (n.getUserObject() instanceof RemoteDirectory && isCurrentDir((RemoteDirectory) n.getUserObject()))
					filesPanel.setFileList(m_server, m_currentDir);
			}
		});
	}

	/**
	 * A file was added, changed, renamed, moved or removed (keys "dir", "file", "dirOld",
	 * "action"). The file list is reloaded if it shows one of the folders named.
	 */
	public void onFileUpdate(Properties parms)
	{
		RemoteDirectory dir = (RemoteDirectory) parms.get("dir");
		RemoteDirectory oldDir = (RemoteDirectory) parms.get("dirOld");
		if (isCurrentDir(dir) || isCurrentDir(oldDir))
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					filesPanel.setFileList(m_server, m_currentDir);
				}
			});
		}
	}

	private boolean isCurrentDir(RemoteDirectory dir)
	{
		return dir != null && m_currentDir != null && samePath(dir, m_currentDir);
	}

	private static boolean samePath(RemoteDirectory a, RemoteDirectory b)
	{
		return a.getDirPath() != null && a.getDirPath().equalsIgnoreCase(b.getDirPath());
	}

	/**
	 * Depth-first search of the loaded tree for the node of a folder, by path.
	 */
	private DefaultMutableTreeNode findDirNode(DefaultMutableTreeNode n, RemoteDirectory dir)
	{
		if (dir == null) return null;
		Object uo = n.getUserObject();
		if (uo instanceof RemoteDirectory && samePath((RemoteDirectory) uo, dir)) return n;
		for (int i = 0; i < n.getChildCount(); i++)
		{
			DefaultMutableTreeNode found = findDirNode((DefaultMutableTreeNode) n.getChildAt(i), dir);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Replace the children of a folder node with a dummy, so that they are read again on expansion.
	 */
	private void reloadNode(DefaultMutableTreeNode n)
	{
		TreePath tp = new TreePath(n.getPath());
		boolean expanded = dirTree.isExpanded(tp);
		dirTree.collapsePath(tp);
		n.removeAllChildren();
		n.add(new DefaultMutableTreeNode("dummy"));
		((DefaultTreeModel) dirTree.getModel()).reload(n);
		if (expanded) dirTree.expandPath(tp);
	}

	/**
	 * The selected folder is listed in the files panel.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		TreePath tp = dirTree.getSelectionPath();
		Object uo = null;
		if (tp != null) uo = ((DefaultMutableTreeNode) tp.getLastPathComponent()).getUserObject();
		if (uo instanceof RemoteDirectory)
		{
			m_currentDir = (RemoteDirectory) uo;
			if (parent instanceof RSMMonitor) ((RSMMonitor) parent).getStatusLine().setText(m_currentDir.getDirPath());
			filesPanel.setFileList(m_server, m_currentDir);
		}
	}

	/**
	 * Read the sub folders of a folder when it is first expanded.
	 */
	public void treeWillExpand(TreeExpansionEvent e)
	{
		DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
		if (!MonitorUtils.isDummyNodeParent(n)) return;
		n.removeAllChildren();
		if (!(n.getUserObject() instanceof RemoteDirectory)) return;
		setBusy(true);
		try
		{
			addDirNodes(n, m_server.getFileManager().getSubDirs((RemoteDirectory) n.getUserObject()));
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
			// Put the dummy back so that the folder is read again on the next expansion.
			n.removeAllChildren();
			n.add(new DefaultMutableTreeNode("dummy"));
			final TreePath tp = e.getPath();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					dirTree.collapsePath(tp);
					ClientUtils.postExceptionDialog(DocumentsPanel.this, ex);
				}
			});
		}
		setBusy(false);
	}

	public void treeWillCollapse(TreeExpansionEvent e)
	{}

	public void setBusy(boolean busy)
	{
		Cursor c = null;
		if (busy) c = new Cursor(Cursor.WAIT_CURSOR);
		Utils.setCursor(this, c);
	}

	// Tree cell renderer: folder icons for the root label and the folders.
	class MyRenderer extends DefaultTreeCellRenderer
	{
		private static final long	serialVersionUID	= 1L;

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (expanded)
			{
				setDisabledIcon(ClientUtils.getOpenFolderIcon());
				setIcon(ClientUtils.getOpenFolderIcon());
			}
			else
			{
				setDisabledIcon(ClientUtils.getFolderIcon());
				setIcon(ClientUtils.getFolderIcon());
			}
			return this;
		}
	}
}
