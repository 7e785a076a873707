/*
 * Shows the server's SAS jobs in a tree grouped by job type, and lets the user add, edit, remove
 * and rename them. Both constructors run setup, which builds the widgets, sets the button states
 * and queues a refresh; the refresh rebuilds the tree on the event thread from the server's SAS
 * manager. Button clicks and the Delete key route to the do* methods, and each one calls the
 * server and then refresh. Tree selection changes re-run setButtonStates, so job-only actions stay
 * disabled unless a job node is selected. Editing hands control to a SASCodeEditor and disposes
 * this dialog, and every dispose also runs ClientUtils.exitCheck.
 */
package com.ralnoro.rsm.client.swing.sas;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.sas.RSMSASJob;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SASReportManagerDialog extends JDialog implements ActionListener, TreeSelectionListener {
        private static final long serialVersionUID = 1L;
		/**
		 * Read by post once the modal dialog closes; only the Escape key sets it false, so closing
		 * through Done or through the editor handoff reports true.
		 */
		private boolean okPressed = true; // default to true
		private Component m_parent;
		// GUI Widgets
		private JPanel mainPanel = null;
		private JScrollPane scrolledPane = null;
		private JTree reportTree = null;
		private JPanel buttonPanel = null;
		private JButton okButton = null;
		private JButton addButton = null;
		private JButton removeButton = null;
		private JButton modifyButton = null;
		private JButton renameButton = null;
		/**
		 * Job type names from the last tree build, passed to NewSASReportDialog so the add dialog
		 * offers the same types the tree shows.
		 */
		private Vector types = null;
		// The RSM Server (caller's)
		private RSMServer m_server = null;
		private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
		/**
		 * Optional object from the second constructor; when set, it chooses which type node is
		 * preselected and is handed on to any code editor opened from here.
		 */
		private RSMObject m_rsmObject = null;
		/*----------------------------------------------------------------------------------- 
		 * Public constructor
		 *-----------------------------------------------------------------------------------*/
		public SASReportManagerDialog(Frame parent, RSMServer server) throws Exception{
			super(parent);
			// Caller
			m_parent = parent;
			// Comunications object (to the server) we get from the caller
			m_server  = server;
			// Create UI object
			setup();
	    }
		
		public SASReportManagerDialog(Frame parent, RSMServer server, RSMObject rsmObject) throws Exception{
				super(parent);
				m_parent = parent;
				m_server = server;
				m_rsmObject = rsmObject;
				setup();	    	
		}
		
		
		/*----------------------------------------------------------------------------------- 
		 * setup()
		 *-----------------------------------------------------------------------------------*/
		private void setup() throws Exception{
			// Initialize our UI components
			this.setResizable(false);
			// Modal, so setVisible(true) in post blocks until the dialog is hidden or disposed.
			this.setModal(true);
			initWindow();
			setButtonStates();
			// refresh only queues the tree build on the event thread, so the tree is still empty
			// when setup returns.
			refresh();
		}
	
		/*----------------------------------------------------------------------------------- 
		 * initWindow() - Create the GUI Widgets
		 *-----------------------------------------------------------------------------------*/
		private void initWindow() throws Exception{
			// Main Panel
			mainPanel = new JPanel();
			Container contentPane = getContentPane();	
			// Top
			setWindowTitle();
			// The size is set before setLocationRelativeTo so the centring uses the final
			// dimensions; the dialog is not resizable, so this size is permanent.
			this.setSize(new Dimension(400, 410));
			// Center the window
			setLocationRelativeTo(m_parent);

			// RootPane(s)
			reportTree = new JTree();
			scrolledPane = new JScrollPane(reportTree);
			scrolledPane.setPreferredSize(new Dimension(300, 320));
			// Right hand panel
			buttonPanel = new JPanel();
			
			okButton = new JButton(m_bundle.getString("Done.txt"));
			addButton = new JButton(m_bundle.getString("Add.txt"));
			removeButton = new JButton(m_bundle.getString("Remove.txt"));
			modifyButton = new JButton(m_bundle.getString("Edit.txt"));
			renameButton = new JButton(m_bundle.getString("Rename.txt"));
			
			// Button Listeners
			okButton.addActionListener(this);
			removeButton.addActionListener(this);
			addButton.addActionListener(this);
			modifyButton.addActionListener(this);
			renameButton.addActionListener(this);
		
			// Layout the widgets
			layoutWidgets();
			// The main panel sits at NORTH, so it keeps its preferred height rather than
			// stretching to fill the content pane.
			contentPane.add(mainPanel, BorderLayout.NORTH);
			
			reportTree.addTreeSelectionListener(this);
			try{
				// If the icon resources cannot be loaded, the constructor throws, the exception is
				// swallowed, and the tree keeps Swing's default renderer.
				MyRenderer renderer  =  new MyRenderer();
				reportTree.setCellRenderer(renderer);
			}catch(Exception e){}
			// Must run after the widgets are added: it walks only the components that exist now,
			// so anything added later gets no key handler.
			addKeyListeners(this, new cKeyHandler());
		}
		
		protected void layoutWidgets() {
		  // One constraints object is reused for every add; GridBagLayout keeps its own copy per
		  // component, so each block overwrites all fields that differ.
		  GridBagConstraints c = new GridBagConstraints();
		  int row = 0; // keep track of the current row for the GridBagConstraint
		  c.weightx = 1.0d;

		  buttonPanel.setLayout(new GridBagLayout());
		  c.gridx = 0; 
		  c.gridy = row;
		  c.gridwidth = 1;
		  c.gridheight = 1;
		  c.anchor = GridBagConstraints.WEST;
		  c.weighty = 1.0d;
		  c.fill = GridBagConstraints.HORIZONTAL;
		  c.insets = new Insets(5,0,5,0);
		  // The buttons stack in column 0, rows 0 to 4, in the order Add, Edit, Remove, Rename,
		  // Done, each stretched to the column width with 5-pixel gaps above and below.
		  buttonPanel.add(addButton, c);
		  row++;

		  c.gridx = 0; 
		  c.gridy = row;
		  c.gridwidth = 1;
		  c.gridheight = 1;
		  c.anchor = GridBagConstraints.WEST;
		  c.weighty = 1.0d;
		  c.fill = GridBagConstraints.HORIZONTAL;
		  c.insets = new Insets(5,0,5,0);
		  buttonPanel.add(modifyButton, c);
		  row++;

		  c.gridx = 0; 
		  c.gridy = row;
		  c.gridwidth = 1;
		  c.gridheight = 1;
		  c.anchor = GridBagConstraints.WEST;
		  c.weighty = 1.0d;
		  c.fill = GridBagConstraints.HORIZONTAL;
		  c.insets = new Insets(5,0,5,0);
		  buttonPanel.add(removeButton, c);
		  row++;
		  
		  c.gridx = 0; 
		  c.gridy = row;
		  c.gridwidth = 1;
		  c.gridheight = 1;
		  c.anchor = GridBagConstraints.WEST;
		  c.weighty = 1.0d;
		  c.fill = GridBagConstraints.HORIZONTAL;
		  c.insets = new Insets(5,0,5,0);
		  buttonPanel.add(renameButton, c);
		  row++;
		  
		  
		  c.gridx = 0; 
		  c.gridy = row;
		  c.gridwidth = 1;
		  c.gridheight = 1;
		  c.anchor = GridBagConstraints.WEST;
		  c.weighty = 1.0d;
		  c.fill = GridBagConstraints.HORIZONTAL;
		  c.insets = new Insets(5,0,5,0);
		  buttonPanel.add(okButton, c);
		  row++;

		  // The row counter is reset for the outer grid and then incremented, so both cells share
		  // row 1; as the only row, its index has no visible effect.
		  row = 0;

		  mainPanel.setLayout(new GridBagLayout());

		  //Create one row
		  row++;
		  // With weightx 10 against the button column's 1, almost all spare width goes to the tree
		  // cell.
		  c.weightx = 10.0;
		  c.gridx = 0; 
		  c.gridy = row;
		  c.gridwidth = 1;
		  c.gridheight = 1;
		  c.anchor = GridBagConstraints.WEST;
		  c.weighty = 1.0d;
		  c.fill = GridBagConstraints.BOTH;
		  c.insets = new Insets(10,20,10,5);
		  mainPanel.add(scrolledPane, c);

		  c.weightx = 1.0;
		  c.gridx = 1; 
		  c.gridy = row;
		  c.gridwidth = 1;
		  c.gridheight = 1;
		  c.anchor = GridBagConstraints.EAST;
		  c.weighty = 1.0d;
		  c.fill = GridBagConstraints.VERTICAL;
		  c.insets = new Insets(20,5,20,20);
		  mainPanel.add(buttonPanel, c);
		  
		  
		}
	
		/*----------------------------------------------------------------------------------- 
		 * setWindowTitle()
		 *-----------------------------------------------------------------------------------*/
		private void setWindowTitle(){
			try{
				this.setTitle(m_bundle.getString("ReportManagerTit.txt"));
			}catch(Exception e){}
		}
	
		/*----------------------------------------------------------------------------------- 
		 * doOK()
		 *-----------------------------------------------------------------------------------*/
		public void doOK(){
			 okPressed = true;
			 setVisible(false);
			 dispose();
		}
		
		/*----------------------------------------------------------------------------------- 
		 * Listens for and processes keystrokes from the Jdialog's child Widgets (nested).
		 *-----------------------------------------------------------------------------------*/
		protected class cKeyHandler
		extends KeyAdapter{
		/**
		 * Added to every child widget, so these keys work wherever focus is inside the dialog.
		 */
		public void keyPressed(KeyEvent e){
			int eKeyCode = e.getKeyCode();
			switch(eKeyCode){
				case KeyEvent.VK_ESCAPE:
					// Escape closes the dialog with okPressed false, which is the only way post
					// returns false.
					okPressed = false;
					setVisible(false);
					dispose();
					break;
				case KeyEvent.VK_DELETE: 
					doRemove();
					// Consumed so the focused widget (for example the tree) does not also act on
					// the Delete key.
					e.consume();
					break;
				default:
					break;
				}// end switch
			}
		}// end class KeyHandler

		/*-----------------------------------------------------------------------
		 * addKeyListeners(Container container, cKeyHandler keyHandler)
		 *-----------------------------------------------------------------------*/
		protected void addKeyListeners(Container container, cKeyHandler keyHandler){
			// Depth-first walk from the given container; recursing into every Container reaches
			// nested panels, the scroll pane and the tree itself.
			Component[] aComps = container.getComponents();
			int nComps = aComps.length;
			for(int iComp = 0; iComp < nComps; iComp++){
				aComps[iComp].addKeyListener(keyHandler);
				if(aComps[iComp] instanceof Container){
					addKeyListeners((Container)aComps[iComp], keyHandler);
				}
			}
		}// end method addKeyListeners(Container, cKeyHandler)
		
		/*-----------------------------------------------------------------------
		 * post()
		 *-----------------------------------------------------------------------*/
		public boolean post(){
			// Blocks because the dialog is modal, then returns the flag left by whichever path
			// closed it.
			setVisible(true);
			return okPressed;
		}

		/*----------------------------------------------------------------------------------- 
		 * actionPerformed()
		 *-----------------------------------------------------------------------------------*/
		public void actionPerformed(ActionEvent e) {
			// ok
			if ( e.getSource() == okButton               ) { doOK(); }
			// rename
			else if ( e.getSource() == renameButton      ) { doRename(); }
			// remove
			else if (e.getSource() == removeButton ) { doRemove(); }
			// add
			else if ( e.getSource() == addButton         ) { doAdd(e); }
			// modify
			else if ( e.getSource() == modifyButton      ) { doEdit(e); }
			// unimplemented?
			else{ JOptionPane.showMessageDialog(this, "Not implemented yet.", "Warning", JOptionPane.WARNING_MESSAGE); }
		}
		
		/*----------------------------------------------------------------------------------- 
		 * doRename()
		 *-----------------------------------------------------------------------------------*/
		public void doRename(){
			try{
				// Get the node
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)(reportTree.getSelectionModel().getSelectionPath().getLastPathComponent());
				RSMSASJob job = (RSMSASJob)node.getUserObject();
				// get the old name
				String oldName = job.getJob();
				Object[] possibilities = null;
				// The current name is pre-filled; with a null option array, showInputDialog shows
				// a free-text field and returns its text, or null on cancel.
				String newName = (String)JOptionPane.showInputDialog(this, m_bundle.getString("RenameMsg.txt"),
																													 m_bundle.getString("RenameTit.txt"),
											                              JOptionPane.PLAIN_MESSAGE,
											                              null,
											                              possibilities,
											                              oldName);
				// signals cancel
				if(newName == null) return; 
				// trim
				newName = newName.trim();
				// no need to rename
				if(oldName.equals(newName)) return;
				// A blank entry after trimming does nothing; for example, "  Sales  " becomes
				// "Sales", while "   " becomes "" and no rename is sent.
				if(newName != null && newName.length() > 0){
					m_server.getSASManager().renameSASJob(job, newName);
					refresh();
				}
			}catch(Exception ee){
				ClientUtils.postExceptionDialog(this, ee);
			}
		}
		
		/*----------------------------------------------------------------------------------- 
		 * doAdd()
		 *-----------------------------------------------------------------------------------*/
		public void doAdd(ActionEvent evt){
			try{
				String type = null;
				// Preselects a type for the add dialog: a folder node gives its own label, and a
				// job node gives its parent folder's label. With no selection, getSelectionPath is
				// null, the exception is swallowed and the type stays null.
				try{
					// get the current lead node
					DefaultMutableTreeNode n = (DefaultMutableTreeNode) reportTree.getSelectionPath().getLastPathComponent();
					// type (folder) node?
					if(n.getUserObject() instanceof String){
						type = n.getUserObject().toString();
					} else {
						n = (DefaultMutableTreeNode) n.getParent();
						type = n.getUserObject().toString();
					}
				}catch(Exception e){}
				NewSASReportDialog newDlg = new NewSASReportDialog(this, m_server, type, types);
				boolean ok = newDlg.post();
				if(ok) {
					// Rejects names containing any of / \ : * ? " < > # % |; for example,
					// "Q1/Sales" throws here and the outer catch shows the bundle message in an
					// error dialog, so no job is created.
					if (newDlg.getReportName().indexOf("/") != -1 ||
							newDlg.getReportName().indexOf("\\") != -1 ||
							newDlg.getReportName().indexOf(":") != -1 ||
							newDlg.getReportName().indexOf("*") != -1 ||
							newDlg.getReportName().indexOf("?") != -1 ||
							newDlg.getReportName().indexOf("\"") != -1 ||
							newDlg.getReportName().indexOf("<") != -1 ||
							newDlg.getReportName().indexOf(">") != -1 ||
							newDlg.getReportName().indexOf("#") != -1 ||
							newDlg.getReportName().indexOf("%") != -1 ||
							newDlg.getReportName().indexOf("|") != -1)
					{
							// Inform the user that the name they provided is not valid for a file name.
							throw new Exception(m_bundle.getString("BadJobCharacters.txt"));
					}
					// Add the node
					RSMSASJob job = m_server.getSASManager().newSASJob(newDlg.getReportName(), newDlg.getReportType());
					RSMStream stream = null;
					type = job.getJobType();
					try{
						// Load the template code for the job type
						stream = m_server.getServerStream("file:///!RSM_HOME/config/new_"+type+"_code.sas");
						// Update
						m_server.getSASManager().updateSASJob(job, stream);
					}catch(Exception ie){ ClientUtils.postExceptionDialog(this, ie); }
					// If loading or storing the template fails, the error is shown but the new job
					// remains and the flow continues here. Auto-open skips refresh because doEdit
					// disposes this dialog.
					if(newDlg.getAutoOpen()){
						// Open in the editor
						doEdit(job, evt);
					} else{
						refresh();
					}
				}
			} catch(Exception ee){
				ClientUtils.postExceptionDialog(this, ee);
			}
		}

		/*-----------------------------------------------------------------------
		 * setBusy(boolean busy)
		 *-----------------------------------------------------------------------*/
		public void setBusy(boolean busy){
			// The cursor is cleared first and then set; a null cursor makes the dialog inherit its
			// parent's cursor, which is how busy=false restores the normal pointer.
			Cursor c = null;
			// clear current
			ClientUtils.setCursor(this, c);
			if(busy){
				c = new Cursor(Cursor.WAIT_CURSOR);		
			} else {
				// inherit
				c = null;
			}
			// set
			ClientUtils.setCursor(this, c);
		}
		
		/*----------------------------------------------------------------------------------- 
		 * doEdit()
		 *-----------------------------------------------------------------------------------*/
		public void doEdit(ActionEvent evt){
			try{
				// Get the node
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)(reportTree.getSelectionModel().getSelectionPath().getLastPathComponent());
				// edit
				RSMSASJob job = (RSMSASJob)node.getUserObject();
				// edit
				doEdit(job,evt);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/*----------------------------------------------------------------------------------- 
		 * doEdit(RSMSASJob job)
		 *-----------------------------------------------------------------------------------*/
		public void doEdit(RSMSASJob job, ActionEvent evt){
			try{
				setBusy(true);
				// reuse an open editor for this job, if any
				SASCodeEditor editor = SASCodeEditor.getCodeEditor(job);
				// An editor already open for this job is reused and only brought to the front; a
				// new one is shown before init so the window appears while its content loads.
				if(editor == null){
					editor = new SASCodeEditor(m_server, job,m_rsmObject);
					// make visible
					editor.setVisible(true);
					// then populate
					editor.init();
					// get rid of older dialog
					dispose();
				} else {
					dispose();
				}
				editor.toFront();
				setBusy(false);
			} catch(Exception ee){
				setBusy(false);
				ClientUtils.postExceptionDialog(this, ee);
			}
		}
	
		/*----------------------------------------------------------------------------------- 
		 * doRemove()
		 *-----------------------------------------------------------------------------------*/
		public void doRemove(){
			try{
				// build a yes/no prompt to act as the confirmation check
				Object[] options = new Object[2];
				// Custom Yes/No labels from the bundle; "No" is the default button, so pressing
				// Enter cancels.
				options[0] = new String(m_bundle.getString("Yes.txt"));
				options[1] = new String(m_bundle.getString("No.txt"));
				// Get the node selections
				TreePath [] paths = reportTree.getSelectionModel().getSelectionPaths();
				// If just one path
				if(paths.length == 1){
					// Get the node
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)(paths[0].getLastPathComponent());
					RSMSASJob job = (RSMSASJob)node.getUserObject();
					// prompt with confirmation check
					int n = JOptionPane.showOptionDialog(this, ClientUtils.formatMessage("DeleteConfirm.fmt.txt", job.getJob()),
																							   m_bundle.getString("DeleteTit.txt"),
								                             JOptionPane.YES_NO_OPTION,
								                             JOptionPane.QUESTION_MESSAGE,
								                             null,
								                             options,
								                             options[1]);
					if(n == JOptionPane.YES_OPTION){
						// remove the object from the RSM
						m_server.getSASManager().deleteSASJob(job);
						refresh();
					} 
				} else {
					// prompt with confirmation check
					int n = JOptionPane.showOptionDialog(this, m_bundle.getString("DeleteJobs.txt"),
																							   m_bundle.getString("DeleteTit.txt"),
								                             JOptionPane.YES_NO_OPTION,
								                             JOptionPane.QUESTION_MESSAGE,
								                             null,
								                             options,
								                             options[1]);
					if(n == JOptionPane.YES_OPTION){
						// loop through the selected paths
						for(int i = 0; i < paths.length; i++){
							// Get the node
							DefaultMutableTreeNode node = (DefaultMutableTreeNode)(paths[i].getLastPathComponent());
							// type folders are not jobs; skip them
							if(!(node.getUserObject() instanceof RSMSASJob)) continue;
							RSMSASJob job = (RSMSASJob)node.getUserObject();
							// remove the object from the RSM
							m_server.getSASManager().deleteSASJob(job);
						}
						refresh();
					} 
				}
			} catch(Exception ee){
				ClientUtils.postExceptionDialog(this, ee);
			}
		}
	
		/*-----------------------------------------------------------------------
		 * setButtonStates()
		 *-----------------------------------------------------------------------*/
		public void setButtonStates() {
			// All three job actions start disabled, and are re-enabled only when the lead
			// selection holds an RSMSASJob. With no selection the null path throws and is
			// swallowed, leaving them off. Add and Done are never disabled here.
			removeButton.setEnabled(false);
			modifyButton.setEnabled(false);
			renameButton.setEnabled(false);
			try {
				Object o = reportTree.getSelectionModel().getSelectionPath().getLastPathComponent();
				DefaultMutableTreeNode n = (DefaultMutableTreeNode)o;
				Object uo = n.getUserObject();
				if(uo instanceof RSMSASJob){
					removeButton.setEnabled(true);
					modifyButton.setEnabled(true);
					renameButton.setEnabled(true);
				}
			}catch(Exception e){}
		}
		
		public void valueChanged(ListSelectionEvent e) {
			// Applies the same button rules as the tree selection listener.
			setButtonStates();
		}
			
		public static void main(String[] args) {
			try{
				String host = "localhost";
				// The first argument, if given, replaces the default host for the server
				// connection.
				if (args.length > 0) host = args[0];
				RSMServer server = RSMClientConnectionFactory.getServerConnection(host, null, null);
				SASReportManagerDialog editorDialog = new SASReportManagerDialog((JFrame) null, server);
				boolean okPressed = editorDialog.post();
				// On Escape, post returns false and the method returns without calling dispose
				// here.
				if(!okPressed) { return; }
				editorDialog.dispose();
			} catch(Exception e){
				ClientUtils.postExceptionDialog((JFrame)null, e);
				ClientUtils.exitCheck();
			}
		}
		
		/**
		 * Root node reused across every refresh; its String user object makes the renderer draw it
		 * as a folder.
		 */
		protected DefaultMutableTreeNode topNode = new DefaultMutableTreeNode("SAS Jobs");

		/*-----------------------------------------------------------------------
		 * refresh()
		 *-----------------------------------------------------------------------*/
		public void refresh() {
			// dispatch on the EDT
			SwingUtilities.invokeLater(new Runnable() {
				// Runs on the event thread, so the tree model is replaced from the thread that
				// paints it.
				public void run() {
					// Get current selection index for subsequent re-selection
					int pos = reportTree.getLeadSelectionRow();
					// Populate tree
					populateTreeImmediate();
					// Set selection again, if it exists
					if (pos != -1) {
						// If the tree now has fewer rows, getPathForRow returns null and the
						// selection is cleared. When pos is a valid row, this setSelectionPath
						// replaces any preselected type node chosen during the build.
						TreePath tp = reportTree.getPathForRow(pos);
						reportTree.setSelectionPath(tp);
					}
				}
			});
		}

		/*----------------------------------------------------------------------------------- 
		 * populateTreeImmediate
		 *-----------------------------------------------------------------------------------*/
		protected void populateTreeImmediate() {
			DefaultMutableTreeNode nodeToSelect = null;
			topNode.removeAllChildren();
			// Setting a new model on the reused root makes the JTree drop its old rows and
			// expansion state, which is why expandAll runs after the rebuild.
			TreeModel treeModel = new DefaultTreeModel(topNode);
			reportTree.setModel(treeModel);
			// Get the list of possible values
			try{
				Vector v = m_server.getSASManager().getJobTypes();
				RSMTypeMap map = m_server.getObjectManager().getTypeMap();
				types = v;
				// Sorts the same Vector stored in types, so the add dialog also sees the sorted
				// order.
				Collections.sort(v);

				for(int i = 0; i < v.size(); i++){
					// default is adhoc display
					String displayName = m_bundle.getString("Adhoc.txt");
					String typeName = "";
					int type = RSMUtils.mapJobObjectType(v.get(i).toString());
					// adhoc always enabled
					if(type != -1 || v.get(i).toString().equalsIgnoreCase("adhoc")){
						if(type != -1){
							// Mapped types whose type mapping is disabled are skipped, so neither
							// the folder nor its jobs appear.
							if(map.getTypeMapping(type).isEnabled() == false){
								continue;
							}
							displayName = map.getTypeMapping(type).getDisplayName();
							typeName = map.getTypeMapping(type).getTypeName();
							// Change merchandise string
							if(type == RSMConstants.GMA){
								displayName = m_bundle.getString("Merchandise.txt");
							}
						}
						DefaultMutableTreeNode n = new DefaultMutableTreeNode(displayName);
						// For a merchandise type object, highlight the merchandise node
						if(m_rsmObject != null){
							// The selection checks run for every folder, and a later match
							// overwrites an earlier one, so the last matching folder in sorted
							// order wins.
							if(m_rsmObject.getType() >= 15 && m_rsmObject.getType() <= 23 ){
								if(displayName.equalsIgnoreCase(m_bundle.getString("Merchandise.txt")) ){
									nodeToSelect = n;
								}
							}
							// Separately if a product specification
							if (m_rsmObject.getType() == RSMConstants.PRODUCT_SPEC)
							{
								if (displayName.equalsIgnoreCase(m_bundle.getString("ProductSpecification.txt")))
								{
									nodeToSelect = n;
								}
						  }
							else
							if ( m_rsmObject.getTypeName().equalsIgnoreCase(typeName))
							{
								nodeToSelect = n;
							}
							// match on the display name
							else if (m_rsmObject.getTypeName().equalsIgnoreCase(displayName)) {
									nodeToSelect = n;
							}
							// the "dept" type name maps to the Department node
							else if (m_rsmObject.getTypeName().equalsIgnoreCase("dept") && displayName.equalsIgnoreCase("Department")) {
								nodeToSelect = n;
							}
						}
						topNode.add(n);
						// Jobs are fetched per type name in the default locale and sorted; each
						// becomes a child node whose user object is the job itself.
						Vector jobs = m_server.getSASManager().getAvailableJobs(v.get(i).toString(), Locale.getDefault());
						Collections.sort(jobs);
						for(int j = 0; j < jobs.size(); j++){
							RSMSASJob job = (RSMSASJob) jobs.get(j);
							DefaultMutableTreeNode n2 = new DefaultMutableTreeNode(job);
							n.add(n2);
						}
					}
				}
				// Expand the branches
				expandAll(reportTree, true);
				// Select the right node.
				if(nodeToSelect != null){
					TreePath path = new TreePath(nodeToSelect.getPath());
					// addSelectionPath adds the node to any existing selection rather than
					// replacing it.
					reportTree.addSelectionPath(path);

  				// Scrolling to the last row first and then back to the path makes the selected
  				// folder land near the top of the view, with its jobs visible below it.
  				reportTree.scrollRowToVisible(reportTree.getRowCount()
						- 1);

					reportTree.scrollPathToVisible(path);
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Expand all nodes in a JTree.
		 *
		 * @param tree    the JTree to expand/collapse
		 * @param expand  if true, expand nodes; otherwise collapse nodes
		 */
		public void expandAll(JTree tree, boolean expand) {
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			// Starts the recursion at the model's root, so every node in the tree is visited.
			expandAll(tree, new TreePath(root), expand);
		}

		/**
		 * INTERNAL method.
		 * Recursively expand or collapse all nodes from the given
		 * parent path in a tree.
		 *
		 * @param  tree   the JTree to expand/collapse
		 * @param  parent the parent TreePath
		 * @param  expand true to expand, false to collapse
		 */
		private void expandAll(JTree tree, TreePath parent, boolean expand) {
			TreeNode node = (TreeNode) parent.getLastPathComponent();
			if (node.getChildCount() >= 0) {
				Enumeration e = node.children();
				while (e.hasMoreElements()) {
					TreeNode n = (TreeNode) e.nextElement();
					TreePath path = parent.pathByAddingChild(n);
					// recursion
					expandAll(tree, path, expand);
				} 
			} 
			// Expansion or collapse must be done bottom-up
			if (expand) {
				// Children are expanded before their parent, so the parent is the last path
				// touched at each level.
				tree.expandPath(parent);
			} else {
				tree.collapsePath(parent);
			} 
		}

	public void valueChanged(TreeSelectionEvent e) {
		// The selection has changed
		setButtonStates();
	}

	  /**
	   * Chooses icons by node content, not by leaf status: any node whose user object is a String
	   * (the root and each type folder) gets the folder icon, and anything else gets the report
	   * icon. An empty type folder, which is a leaf, still shows as a folder.
	   */
	  class MyRenderer extends DefaultTreeCellRenderer {
          private static final long serialVersionUID = 1L;
		    ImageIcon folder = null;
		    ImageIcon report = null;

		    public MyRenderer() throws Exception {
					folder = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ReportFolder.gif"));
					report = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Report.gif"));
		      // These defaults apply only where the override below does not set the icon.
		      setLeafIcon(report);
		      setClosedIcon(folder);
		      setOpenIcon(folder);
		    }

		    public Component getTreeCellRendererComponent(JTree tree, Object value,
		         boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		      // The superclass call sets text, colours and selection state first; only the icon is
		      // replaced afterwards.
		      super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);

		      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		      if(node.getUserObject() instanceof String){
			      setIcon(folder);
		      } else {
			      setIcon(report);
		      }
		      return this;
		    }
		  }
		

		
    // Override for cleanup
		public void dispose(){
			// Every close path (Done, Escape and the editor handoff) comes through here, so
			// exitCheck runs each time this dialog goes away.
			super.dispose();
			ClientUtils.exitCheck();
		}
}
