/*
 * Shows the server's SAS jobs in a tree grouped by job type, with a read-only view of the selected
 * job's code on the right and Add, Edit, Remove and Rename buttons in a column beside them. The
 * constructor takes the server interface from the monitor, builds the widgets, and calls refresh.
 * refresh schedules populateTreeImmediate on the event thread, which rebuilds the tree from the
 * server's job types and jobs. Tree selection changes go to setButtonStates, which enables the job
 * buttons and loads code only for job nodes. Button clicks dispatch through actionPerformed, and
 * of these actions only the multi-job delete calls refresh itself; m_server is shared and replaced
 * on every refresh.
 */
package com.ralnoro.rsm.client.swing.sas;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.RSMMonitor;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.sas.RSMSASJob;
import com.ralnoro.rsm.rmi.sas.RSMSASManager;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SASReportManagerPanel extends JPanel implements ActionListener,
   TreeSelectionListener {

      private static final long serialVersionUID = 1L;
      /**
       * Source of the server interface, which is read again on every refresh.
       */
      private RSMMonitor m_monitor = null;
      private TitledBorder editTitle = null;
      private JPanel mainPanel = null;
      private EditorPanel editPanel = null;

      /**
       * Localized labels, titles and messages used across the panel.
       */
      private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
      private JScrollPane scrolledPane = null;
      private JTree reportTree = null;
      private JPanel buttonPanel = null;
      private JButton addButton = null;
      private JButton removeButton = null;
      private JButton modifyButton = null;
      private JButton renameButton = null;
      /**
       * Split pane holding the tree on the left and the code view on the right; it is created at
       * field initialization, so it already exists when initPanel fills it.
       */
      private JSplitPane treePanel = new JSplitPane();
      private RSMServer m_server = null;
      /**
       * Job type list from the last tree rebuild, passed to NewSASReportDialog; it stays null
       * until the first scheduled populateTreeImmediate has run.
       */
      private Vector types = null; //job types

      /**
       * Constructor for the SASReportManagerPanel object
       *
       * @exception Exception
       */
      public SASReportManagerPanel(RSMMonitor monitor) throws Exception {
         super();
         m_monitor = monitor;
         m_server = monitor.getServerInterface();
         initPanel();
         // Only schedules the tree fill on the event thread, so the tree is still empty when the
         // constructor returns.
         refresh();
         return;
      }

      private void initPanel() throws Exception {
         // mainPanel aliases this panel, so layoutWidgets lays out the panel itself.
         mainPanel = this;
         reportTree = new JTree();
         scrolledPane = new JScrollPane(reportTree);
         treePanel.setLeftComponent(scrolledPane);

         editPanel = new EditorPanel(m_monitor);
         treePanel.setRightComponent(editPanel);

         // The pane starts disabled and read-only; setButtonStates later enables it for a job but
         // never makes it editable, so code is changed only through SASCodeEditor.
         editPanel.getEditorPane().setEnabled(false);
         editPanel.getEditorPane().setEditable(false);

         Border emptyBorder = BorderFactory.createEtchedBorder();
         // Kept in editTitle so setButtonStates can change the title text as the selection moves.
         editTitle = BorderFactory.createTitledBorder(emptyBorder,
                  bundle.getString("NoJobSelected.txt"));
         editTitle.setTitlePosition(TitledBorder.ABOVE_TOP);
         editPanel.setBorder(editTitle);

         treePanel.setBorder(emptyBorder);
         buttonPanel = new JPanel();

         addButton = new JButton(bundle.getString("Add.txt"));
         removeButton = new JButton(bundle.getString("Remove.txt"));
         modifyButton = new JButton(bundle.getString("Edit.txt"));
         renameButton = new JButton(bundle.getString("Rename.txt"));

         removeButton.addActionListener(this);
         addButton.addActionListener(this);
         modifyButton.addActionListener(this);
         renameButton.addActionListener(this);
         layoutWidgets();
         reportTree.addTreeSelectionListener(this);
         // If an icon resource fails to load, the constructor throws, the exception is swallowed,
         // and the tree keeps the default renderer.
         try {
            MyRenderer renderer = new MyRenderer();
            reportTree.setCellRenderer(renderer);
         }
         catch (Exception e) {}
         // A small minimum size lets a containing layout shrink this panel well below its
         // preferred size.
         setMinimumSize(new Dimension(25, 25));
         return;
      }

      /**
       * Disables the tree and all buttons
       *
       */
      public void clear() {
         // Counterpart of refresh, which re-enables the tree and the Add button.
         reportTree.setEnabled(false);
         addButton.setEnabled(false);
         removeButton.setEnabled(false);
         modifyButton.setEnabled(false);
         renameButton.setEnabled(false);
         return;
      }

      protected void layoutWidgets() {
         // One constraints object is reused for every add, so each field is set again before each
         // call to avoid carrying over values from the previous widget.
         GridBagConstraints c = new GridBagConstraints();
         int row = 0;

         c.weightx = 1.0;

         // button panel
         buttonPanel.setLayout(new GridBagLayout());

         // The four buttons stack in column 0, rows 0 to 3, each stretched to the column width
         // with 5 pixels above and below.
         c.gridx = 0;
         c.gridy = row;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.anchor = java.awt.GridBagConstraints.WEST;
         c.weighty = 1.0;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.insets = new Insets(5, 0, 5, 0);
         buttonPanel.add(addButton, c);
         row++;

         c.gridx = 0;
         c.gridy = row;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.anchor = java.awt.GridBagConstraints.WEST;
         c.weighty = 1.0;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.insets = new Insets(5, 0, 5, 0);
         buttonPanel.add(modifyButton, c);
         row++;

         c.gridx = 0;
         c.gridy = row;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.anchor = java.awt.GridBagConstraints.WEST;
         c.weighty = 1.0;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.insets = new Insets(5, 0, 5, 0);
         buttonPanel.add(removeButton, c);
         row++;

         c.gridx = 0;
         c.gridy = row;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.anchor = java.awt.GridBagConstraints.WEST;
         c.weighty = 1.0;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.insets = new Insets(5, 0, 5, 0);
         buttonPanel.add(renameButton, c);

         // set main panel layout
         row = 0;
         // row is reset and then incremented, so the split pane and the button column share grid
         // row 1.
         mainPanel.setLayout(new GridBagLayout());

         row++;
         // With weights of 1000 against 1, nearly all extra width goes to the split pane; for
         // example, 1001 spare pixels split as about 1000 to the tree side and 1 to the buttons.
         c.weightx = 1000.0;
         c.gridx = 0;
         c.gridy = row;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.anchor = java.awt.GridBagConstraints.WEST;
         c.weighty = 1.0;
         c.fill = GridBagConstraints.BOTH;
         c.insets = new Insets(5, 5, 5, 5);
         mainPanel.add(treePanel, c);

         c.weightx = 1.0;
         c.gridx = 1;
         c.gridy = row;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.anchor = java.awt.GridBagConstraints.EAST;
         c.weighty = 1.0;
         c.fill = GridBagConstraints.VERTICAL;
         c.insets = new Insets(5, 5, 5, 5);
         mainPanel.add(buttonPanel, c);

         return;
      }

      public void actionPerformed(ActionEvent e) {

         // Dispatch is by source identity; only the four buttons register this listener, and any
         // other source gets a warning dialog.
         if (e.getSource() == renameButton) {
            doRename();
         }
         else if (e.getSource() == removeButton) {
            doRemove();
         }
         else if (e.getSource() == addButton) {
            doAdd(e);
         }
         else if (e.getSource() == modifyButton) {
            doEdit(e);
         }
         else {
            JOptionPane.showMessageDialog(this, "Not implemented yet.",
                     Utils.warningString(), JOptionPane.WARNING_MESSAGE);
         }
         return;
      }

      public void doRename() {
         try {
            // With no selection, getSelectionPath returns null and the resulting exception is
            // shown in a dialog; a folder node fails the cast the same way. setButtonStates
            // enables Rename only for job nodes.
            DefaultMutableTreeNode node =
                     (DefaultMutableTreeNode) reportTree.getSelectionModel().
                     getSelectionPath().getLastPathComponent();
            RSMSASJob job = (RSMSASJob) node.getUserObject();
            String oldName = job.getJob();
            Object possibilities[] = null;
            String newName = (String) JOptionPane.showInputDialog(this,
                     bundle.getString("RenameMsg.txt"),
                     bundle.getString("RenameTit.txt"), JOptionPane.PLAIN_MESSAGE, null,
                     possibilities, oldName);
            // A cancelled dialog returns null.
            if (newName == null)
               return;
            // The name is trimmed before comparing, so " Sales " for a job named "Sales" makes no
            // server call.
            newName = newName.trim();
            if (oldName.equals(newName))
               return;

            // A name that is empty after trimming is ignored; the tree is not rebuilt here after a
            // rename.
            if ((newName != null) && (newName.length() > 0)) {
               m_server.getSASManager().renameSASJob(job, newName);
            }
         }
         catch (Exception ee) {
            ClientUtils.postExceptionDialog(this, ee);
         }
         return;
      }

      public void doAdd(ActionEvent evt) {
         try {
            // The default type comes from the selection: a folder's own label, or for a job its
            // parent folder's label; with nothing selected it stays "adhoc". Folder labels are the
            // display names set in populateTreeImmediate.
            String type = "adhoc";
            try {
               DefaultMutableTreeNode n = (DefaultMutableTreeNode) reportTree.getSelectionPath().getLastPathComponent();
               if (n.getUserObject() instanceof String) {
                  type = n.getUserObject().toString();
               }
               else {
                  n = (DefaultMutableTreeNode) n.getParent();
                  type = n.getUserObject().toString();
               }
            }
            catch (Exception e) {}
            NewSASReportDialog newDlg = new NewSASReportDialog(m_monitor,
                     m_server, type, types);
            // post returns true when the user confirms the dialog.
            boolean ok = newDlg.post();
            if (ok) {
               // Names containing any of these eleven characters are rejected before any server
               // call; "Q1/Sales", for example, throws and is shown by the outer catch, and no job
               // is created.
               if (newDlg.getReportName().indexOf("/") != -1
                        || newDlg.getReportName().indexOf("\\") != -1
                        || newDlg.getReportName().indexOf(":") != -1
                        || newDlg.getReportName().indexOf("*") != -1
                        || newDlg.getReportName().indexOf("?") != -1
                        || newDlg.getReportName().indexOf("\"") != -1
                        || newDlg.getReportName().indexOf("<") != -1
                        || newDlg.getReportName().indexOf(">") != -1
                        || newDlg.getReportName().indexOf("#") != -1
                        || newDlg.getReportName().indexOf("%") != -1
                        || newDlg.getReportName().indexOf("|") != -1)
                  throw new Exception(bundle.getString("BadJobCharacters.txt"));
               RSMSASJob job = m_server.getSASManager().
                        newSASJob(newDlg.getReportName(), newDlg.getReportType());
               RSMStream stream = null;
               try {
                  type = job.getJobType();
                  stream = m_server.getServerStream("file:///!RSM_HOME/config/new_" +
                           type + "_code.sas");
                  m_server.getSASManager().updateSASJob(job, stream);
               }
               catch (Exception ie) {
                  ClientUtils.postExceptionDialog(this, ie);
               }
               if (newDlg.getAutoOpen())
                  doEdit(job, evt);
            }
         }
         catch (Exception ee) {
            ClientUtils.postExceptionDialog(this, ee);
         }
         return;
      }

      /**
       * Sets the busy attribute of the SASReportManagerPanel object
       *
       * @param busy The new busy value
       */
      public void setBusy(boolean busy) {
         // The cursor is cleared first and then set to a wait cursor or cleared again.
         Cursor c = null;
         Utils.setCursor(this, c);

         if (busy)
            c = new Cursor(Cursor.WAIT_CURSOR);
         else
            c = null;

         Utils.setCursor(this, c);
         return;
      }

      public void doEdit(ActionEvent evt) {
         try {
            // Failures here, such as having no selection or a folder selected, are only printed
            // and not shown to the user.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) reportTree.getSelectionModel().getSelectionPath().getLastPathComponent();
            RSMSASJob job = (RSMSASJob) node.getUserObject();
            doEdit(job, evt);
         }
         catch (Exception e) {
            e.printStackTrace();
         }
         return;
      }

      public void doEdit(RSMSASJob job, ActionEvent evt) {
         try {
            setBusy(true);
            // make sure this report isn't being edited already
            RSMObject rsmJob = null;

            // Reuses an editor already open for this job, so one job does not get two editors;
            // rsmJob is always null when a new one is built.
            SASCodeEditor editor = SASCodeEditor.getCodeEditor(job);
            if (editor == null) {
               editor = new SASCodeEditor(m_server, job, rsmJob);
               // The editor is shown before init runs on it.
               editor.setVisible(true);
               editor.init();
            }
            // Either a reused or a new editor is brought to the front.
            editor.toFront();
            setBusy(false);
         }
         catch (Exception ee) {
            // The busy cursor is also cleared on failure, so it does not stay stuck.
            setBusy(false);
            ClientUtils.postExceptionDialog(this, ee);
         }
         return;
      }

      public void doRemove() {
         try {
            // Yes is index 0 and No is index 1, and No is the default choice.
            Object[] options = new Object[2];
            options[0] = new String(bundle.getString("Yes.txt"));
            options[1] = new String(bundle.getString("No.txt"));
            // With no selection, paths is null and reading its length throws, which ends in the
            // exception dialog.
            TreePath[] paths = reportTree.getSelectionModel().
                     getSelectionPaths();
            if (paths.length == 1) {
               DefaultMutableTreeNode node =
                        (DefaultMutableTreeNode) reportTree.getSelectionModel().
                        getSelectionPath().getLastPathComponent();
               RSMSASJob job = (RSMSASJob) node.getUserObject();
               int n = JOptionPane.showOptionDialog(this,
                        ClientUtils.formatMessage("DeleteConfirm.fmt.txt", job.getJob()),
                        bundle.getString("DeleteTit.txt"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
               // showOptionDialog returns the index of the chosen option, so Yes gives 0, which
               // equals YES_OPTION; closing the dialog gives -1 and deletes nothing.
               if (n == JOptionPane.YES_OPTION) {
                  m_server.getSASManager().deleteSASJob(job);
               }
            }
            else {
               // In the multi-selection branch only the job nodes are deleted, and the tree is
               // rebuilt afterward.
               int n = JOptionPane.showOptionDialog(this,
                        bundle.getString("DeleteJobs.txt"),
                        bundle.getString("DeleteTit.txt"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[1]);
               if (n == JOptionPane.YES_OPTION) {
                  for (int i = 0; i < paths.length; i++) {
                     DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                     // type folders are not jobs; skip them
                     if (!(node.getUserObject() instanceof RSMSASJob)) continue;
                     RSMSASJob job = (RSMSASJob) node.getUserObject();
                     m_server.getSASManager().deleteSASJob(job);
                  }
                  refresh();
               }
            }
         }
         catch (Exception ee) {
            ClientUtils.postExceptionDialog(this, ee);
         }
         return;
      }

      public void setButtonStates() {
         // The three job buttons are disabled first and re-enabled only if the selection turns out
         // to be a job.
         removeButton.setEnabled(false);
         modifyButton.setEnabled(false);
         renameButton.setEnabled(false);

         try {

            // With no selection, the path is null and the exception is swallowed, leaving the
            // three buttons disabled and the code view as it was.
            Object o = reportTree.getSelectionModel().getSelectionPath().getLastPathComponent();
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) o;
            Object uo = n.getUserObject();
            if (uo instanceof RSMSASJob) {
               RSMSASJob sj = (RSMSASJob) uo;
               removeButton.setEnabled(true);
               modifyButton.setEnabled(true);
               renameButton.setEnabled(true);

               // update code
               editPanel.setEnabled(true);
               RSMStream stream = m_server.getServerStream("file:///" + sj.getJobPath());
               RSMStreamAdapter adapter = new RSMStreamAdapter(stream);
               String code = RSMUtils.getStreamString(adapter, "UTF-8");
               editPanel.getEditorPane().setText(code);
               editPanel.getEditorPane().setCaretPosition(0);
               editPanel.getEditorPane().setEnabled(true);
               editTitle.setTitle(ClientUtils.formatMessage("SourceCodeForColon.txt", sj.getJob()));
               // Hiding and reshowing the pane makes the changed border title get drawn.
               editPanel.setVisible(false);
               editPanel.setVisible(true);
            }
            else {
               editPanel.setEnabled(false);
               editPanel.getEditorPane().setEnabled(false);
               editPanel.getEditorPane().setText("");
               editTitle.setTitle(bundle.getString("NoJob.txt"));
               editPanel.setVisible(false);
               editPanel.setVisible(true);

            }
         }
         catch (Exception e) {}
      }

      public void valueChanged(ListSelectionEvent e) {
         setButtonStates();
      }

      /**
       * Root shared across rebuilds; populateTreeImmediate clears its children each time instead
       * of creating a new root.
       */
      protected DefaultMutableTreeNode topNode =
               new DefaultMutableTreeNode("SAS Jobs");

      /**
       * Reloads the job tree on the event thread, keeping the selected row
       */
      public void refresh() {
         // The server interface is read again so a new connection from the monitor is picked up.
         m_server = m_monitor.getServerInterface();
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               try {
                  reportTree.setEnabled(true);
                  addButton.setEnabled(true);
                  removeButton.setEnabled(false);
                  modifyButton.setEnabled(false);
                  renameButton.setEnabled(false);
               }
               catch (Exception e) {
                  reportTree.setEnabled(false);
                  addButton.setEnabled(false);
                  removeButton.setEnabled(false);
                  modifyButton.setEnabled(false);
                  renameButton.setEnabled(false);
                  return;
               }
               // The selection is kept by row index, not by node; if a job above it is removed,
               // row 3 then points at the node that followed it. Reselecting fires valueChanged,
               // which reloads the code view.
               int pos = reportTree.getLeadSelectionRow();
               populateTreeImmediate();
               if (pos != -1) {
                  TreePath tp = reportTree.getPathForRow(pos);
                  reportTree.setSelectionPath(tp);
               }
            }
         });
         return;
      }

      /**
       * Rebuilds the job tree from the server's job types and jobs
       */
      protected void populateTreeImmediate() {

         // clear part of the tree model
         topNode.removeAllChildren();

         // reset the structure
         TreeModel treeModel = new DefaultTreeModel(topNode);
         // A new model is installed on each rebuild, so earlier expansion state is lost; expandAll
         // below restores it.
         reportTree.setModel(treeModel);

         // With no server, the tree shows only the root.
         if(m_server == null)
        	 return;

         try {
            RSMSASManager rsm = m_server.getSASManager();
            RSMTypeMap map = m_server.getObjectManager().getTypeMap();
            if (rsm != null) {
               Vector v = rsm.getJobTypes();
               // types refers to the same Vector that is sorted next, so the list handed to
               // NewSASReportDialog is sorted as well.
               types = v;
               Collections.sort(v);
               for (int i = 0; i < v.size(); i++) {
                  // check for adhoc, merch, and reports
                  String displayName = bundle.getString("Adhoc.txt");
                  // -1 means the type string has no object type mapping; such types other than
                  // "adhoc" get no folder at all.
                  int type = RSMUtils.mapJobObjectType(v.get(i).toString());
                  if ((type != -1)||(v.get(i).toString().equalsIgnoreCase("adhoc"))) {
                     if (type != -1){
	                     // Types whose mapping is disabled get no folder.
	                     if (!map.getTypeMapping(type).isEnabled())
	                    	 continue;
	
						displayName = map.getTypeMapping(type).getDisplayName();
	                     // The GMA type gets the Merchandise label instead of its mapped display
	                     // name.
	                     if (type == RSMConstants.GMA){
	                        displayName = bundle.getString("Merchandise.txt");
	                     }
                     }
                     DefaultMutableTreeNode n = new DefaultMutableTreeNode(
                              displayName);
                     topNode.add(n);
                     // Jobs are looked up by the raw type string, not the display name shown on
                     // the folder.
                     Vector jobs = m_server.getSASManager().getAvailableJobs(v.get(i).toString(), Locale.getDefault());
                     java.util.Collections.sort(jobs);
                     for (int j = 0; j < jobs.size(); j++) {
                        RSMSASJob job = (RSMSASJob) jobs.get(j);
                        DefaultMutableTreeNode n2 = new
                                 DefaultMutableTreeNode(job);
                        n.add(n2);
                     }
                  }
               }
            }
            // Expanding runs after every folder is added, so all jobs are visible after each
            // rebuild.
            expandAll(reportTree, true);
         }
         catch (Exception e) {
        	 // On failure the folders already added stay in the tree.
        	 e.printStackTrace();
         }
         return;
      }

      /**
       * Expand or collapse all the JTree nodes
       * @param tree The tree to expand or collapse
       * @param expand True to expand, false to collapse
       */
      public void expandAll(JTree tree, boolean expand) {
         TreeNode root = (TreeNode) tree.getModel().getRoot();
         // Starts the recursion at the root path.
         expandAll(tree, new TreePath(root), expand);
      }

      /**
       * Recursive helper that expands or collapses the subtree under a path
       * @param tree  The tree to work on
       * @param parent The path of the subtree's root
       * @param expand True to expand, false to collapse
       */
      private void expandAll(JTree tree, TreePath parent, boolean expand) {
         // Traverse children
         TreeNode node = (TreeNode) parent.getLastPathComponent();
         if (node.getChildCount() >= 0) {
            Enumeration e = node.children();
            while (e.hasMoreElements()) {
               TreeNode n = (TreeNode) e.nextElement();
               TreePath path = parent.pathByAddingChild(n);
               // Recursion depth follows tree depth, which here is three levels: root, type
               // folders and jobs.
               expandAll(tree, path, expand);
            }
         }

         // Expansion or collapse must be done bottom-up
         if (expand) {
            // Expanding a path also expands its ancestors, so the root ends up expanded.
            tree.expandPath(parent);
         }
         else {
            tree.collapsePath(parent);
         }
      }

      /**
       * A helper class for creating the icons on the job tree nodes
       *
       */
      class MyRenderer extends DefaultTreeCellRenderer {
         private static final long serialVersionUID = 1L;
         ImageIcon folder = null;
         ImageIcon report = null;

         /**
          * Throws if an icon resource cannot be read; initPanel catches this and keeps the default
          * renderer.
          */
         public MyRenderer() throws Exception {
            folder = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ReportFolder.gif"));
            report = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Report.gif"));
            // These defaults apply to standard rendering, but the override below picks the icon by
            // node content, so an empty type folder still shows the folder icon.
            setLeafIcon(report);
            setClosedIcon(folder);
            setOpenIcon(folder);
         }

         @Override
         public Component getTreeCellRendererComponent(
                  JTree tree,
                  Object value,
                  boolean sel,
                  boolean expanded,
                  boolean leaf,
                  int row,
                  boolean hasFocus) {

            // The base class sets text, colours and a default icon first, and the icon is then
            // replaced.
            super.getTreeCellRendererComponent(
                     tree, value, sel,
                     expanded, leaf, row,
                     hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            // String user objects are the root and the type folders, and job nodes hold RSMSASJob
            // objects.
            if(node.getUserObject() instanceof String){
               setIcon(folder);
            } else {
               setIcon(report);
            }
            return this;
         }
      }

      /**
       * Updates the buttons and code view when the tree selection changes
       *
       * @param e The selection event
       */
      public void valueChanged(TreeSelectionEvent e) {
    	  // This is the handler registered on the tree in initPanel.
    	  setButtonStates();
      }

      /**
       * Method called to perform any associated termination logic
       */
      public void dispose() {
         // Only delegates to ClientUtils.exitCheck; nothing held by this panel is released here.
         ClientUtils.exitCheck();
         return;
      }

   }
