/*
 * Builds a modal Swing dialog that asks for the fields of one new object of a chosen type and
 * creates that object on the server. The type comes either from the caller or from the parent
 * object's type. `setup` reads the server's type map and fixes `newObjectType`, `initComponents`
 * lays out only the rows that type needs, and `init` sizes and centres the dialog and attaches
 * Escape handling. Callers then call `post`, which blocks until the dialog hides. On OK,
 * `actionPerformed` validates the input and calls `writeNewObject`. That method either sends
 * cluster types to the cluster API or builds, fills and writes a generic object through the object
 * manager.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.api.cluster.ClusterAPIUtils;
import com.ralnoro.rsm.client.api.cluster.ClusterCriterionAPI;
import com.ralnoro.rsm.client.api.cluster.ClusterGroupAPI;
import com.ralnoro.rsm.client.api.cluster.ClusterSetAPI;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMMerchandisingMethodType;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.RSMStatusObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewRSMObjectDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JLabel nameLabel = null;
	private JTextField nameEntry = null;

	private JLabel idLabel = null;
	private JTextField idEntry = null;

	private JLabel masterLabel = null;
	private JComboBox masterCombo = null;

	private JLabel parentLabel = null;
	private JLabel parentNameLabel = null;

	private JLabel typeLabel = null;
	private JLabel typeNameLabel = null;

	// product spec fields
	private JLabel upcLabel;
	private JTextField upcEntry;
	private JLabel orderCodeLabel;
	private JTextField orderCodeEntry;
	private JLabel merchLkupLabel;
	private JComboBox merchLkupEntry;

	private JButton okButton = null;
	private JButton cancelButton = null;
	private JCheckBox openCB = null;
	private JPanel buttonPanel = null;
	/**
	 * Set to true only after a write succeeds. Cancel, Escape and closing the window all leave it
	 * false, so `post` reports false for them.
	 */
	boolean okPressed = false;

	/**
	 * Stays -1 when no type could be derived. In that case `setup` builds no components and the
	 * first constructor skips `init`.
	 */
	private int newObjectType = -1;
	private Vector merchMethods;

	JFrame parent = null;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	private RSMServer m_server = null;

	/**
	 * Static and keyed to this package, so every dialog instance shares the stored auto-open
	 * choice under "rsm.auto_open_new".
	 */
	public static Preferences m_prefs = Preferences
			.userNodeForPackage(NewRSMObjectDialog.class);

	private RSMTypeMap map = null;

	Vector m_types = new Vector();
	RSMObject m_parentObject = null;
	String masterMoniker = null;

	/**
	 * Filled by `initComponents`. The id and name properties stay null when the type mapping has
	 * no property with that logical name.
	 */
	RSMTypeMapping newObjectTypeMap = null;
	RSMObjectProperty nameObjectProperty = null;
	RSMObjectProperty idObjectProperty = null;

	/**
	 * Derives the new object's type from `parentObject` in `setup`. With a null parent, or a
	 * parent whose type yields -1, nothing is built and `init` is skipped.
	 */
	public NewRSMObjectDialog(JFrame parent, RSMServer server,
			RSMObject parentObject, String mastMon) throws Exception {
		super(parent);
		setModal(true);

		this.parent = parent;

		m_server = server;
		m_parentObject = parentObject;
		masterMoniker = mastMon;
		setup();
		if (newObjectType != -1) {
			init();
		}
	}

	public NewRSMObjectDialog(JFrame parent, RSMServer server, int objectType,
			RSMObject parentObject, String mastMon) throws Exception {
		// The delegated constructor builds and lays out the form before this parent is stored, so
		// the form gets no parent row. The stored parent is still used later when the object is
		// written.
		this(parent,server, objectType, mastMon);		
		this.m_parentObject = parentObject;
		this.masterMoniker = mastMon;
	}

	public NewRSMObjectDialog(JFrame parent, RSMServer server, int objectType,
			String mastMon) throws Exception {
		super(parent);
		setModal(true);

		this.parent = parent;
		m_server = server;
		newObjectType = objectType;
		masterMoniker = mastMon;
		setup();
		init();
	}

	private void init() {

		// Makes Enter trigger OK from any field. The key listeners must be added after
		// `initComponents` has put every component in place, because only components present at
		// this moment receive them.
		getRootPane().setDefaultButton(okButton);

		setResizable(false);

		// Add key listeners
		addKeyListeners((Container) this, new cKeyHandler());

		pack();

		// center the dialog over the parent frame
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = getSize();
		// Centres the dialog on the parent's bounds. For example, a parent at (100,50) sized
		// 800x600 and a dialog sized 400x200 give x = 100+400-200 = 300 and y = 50+300-100 = 250.
		setLocation(start.x + ((screenSize.width / 2) - (size.width / 2)),
				start.y + ((screenSize.height / 2) - (size.height / 2)));
	}

	private void setup() throws Exception {
		// The type map must be loaded before any type is derived, because both the
		// lowest-merch-type test and `getChildType` read it.
		map = m_server.getObjectManager().getTypeMap();
		// derive the type of the new object from the parent's type
		if (m_parentObject != null) {
			int parentType = m_parentObject.getType();
			// This test runs before the SECTION and CLUSTER_SET cases, so a parent of the lowest
			// merchandising type always gets a product spec child. Any other parent type falls
			// through to the map's child type.
			if (parentType == map.getLowestMerchType()) {
				newObjectType = RSMConstants.PRODUCT_SPEC;
			} else if (parentType == RSMConstants.SECTION) {
				newObjectType = RSMConstants.ASSIGNMENT;
			} else if (parentType == RSMConstants.CLUSTER_SET) {
				newObjectType = RSMConstants.CLUSTER_CRITERION;
			} else {
				newObjectType = map.getChildType(parentType);
			}
		}

		if (newObjectType != -1) {
			initComponents();
		}
	}

	private void initComponents() {

		// Scans the type's properties and matches logical names "id" and "name" without regard to
		// case. If several properties match, the last one wins.
		newObjectTypeMap = map.getTypeMapping(newObjectType);
		ArrayList objectProperties = newObjectTypeMap.getProperties();
		for (int i = 0; i < objectProperties.size(); i++) {
			RSMObjectProperty op = (RSMObjectProperty) objectProperties.get(i);
			if (op.getLogicalName().equalsIgnoreCase("id"))
				idObjectProperty = op;
			else if (op.getLogicalName().equalsIgnoreCase("name"))
				nameObjectProperty = op;
		}

		// One constraints object is reused for every cell. Each `add` takes the values it holds at
		// that moment, so later changes do not affect cells already placed.
		GridBagConstraints gbc = new GridBagConstraints();

		setTitle(ClientUtils.formatMessage("AddObjTit.fmt.txt",
				newObjectTypeMap.getDisplayName()));
		// Closing the window only disposes the dialog and leaves `okPressed` false.
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent event) {
				dispose();
			}
		});

		typeLabel = new JLabel(m_bundle.getString("TypeColon.txt"));
		typeNameLabel = new JLabel(newObjectTypeMap.getDisplayName());

		// only show name and id fields that are editable
		if (nameObjectProperty != null && nameObjectProperty.isReadOnly() == false) {
			nameLabel = new JLabel(m_bundle.getString("NameColon.txt"));
			nameEntry = new JTextField(35);
		}

		if (idObjectProperty != null && idObjectProperty.isReadOnly() == false) {
			idLabel = new JLabel(m_bundle.getString("IDColon.txt"));
			idEntry = new JTextField(35);
			// Pre-fills a unique-looking id from the current time in base 36, for example 1000000
			// ms becomes "lfls". The text is then put through the "NewId.fmt.txt" format and
			// selected so typing replaces it.
			idEntry.setText(ClientUtils.formatMessage("NewId.fmt.txt", Long
					.toString(System.currentTimeMillis(), 36)));
			idEntry.selectAll();
		}

		if (newObjectType == RSMConstants.PRODUCT_SPEC) {
			upcLabel = new JLabel(m_bundle.getString("UPCColon.txt"));
			upcEntry = new JTextField(35);
			orderCodeLabel = new JLabel(m_bundle.getString("OrderCodeColon.txt"));
			orderCodeEntry = new JTextField(35);
			merchLkupLabel = new JLabel(m_bundle.getString("MerchMethodColon.txt"));
			try {
				// If fetching the merchandising methods fails, the trace is printed and the combo
				// is left empty and disabled, so `getMerchLkup` returns an empty string.
				merchMethods = m_server.getObjectManager().getMerchMethodTypes();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (merchMethods != null) {
				merchLkupEntry = new JComboBox(merchMethods);
			} else {
				merchLkupEntry = new JComboBox();
				merchLkupEntry.setEnabled(false);
			}

		}

		else if (newObjectType == RSMConstants.DEPT
				|| newObjectType == RSMConstants.AREA
				|| newObjectType == RSMConstants.SECTION) {

			masterLabel = new JLabel(m_bundle.getString("MasterColon.txt"));
			int masterType = -1;

			if (newObjectType == RSMConstants.DEPT) {
				masterType = RSMConstants.DEPT_MASTER;
			} else if (newObjectType == RSMConstants.AREA) {
				masterType = RSMConstants.AREA_MASTER;
			} else if (newObjectType == RSMConstants.SECTION) {
				masterType = RSMConstants.SECTION_MASTER;
			}

			Vector masterObjs = new Vector();

			try {
				// If `getObjects` throws, the empty Vector is kept and the error dialog is shown.
				// If the sort throws, the unsorted list is kept. Sorting needs the master objects
				// to be mutually comparable.
				masterObjs = m_server.getObjectManager().getObjects(masterType);
				Collections.sort(masterObjs);
			} catch (Exception e) {
				ClientUtils.postExceptionDialog(parent, e);
			}

			masterCombo = new JComboBox(masterObjs);
			// Being editable lets the user type a plain String instead of picking an existing
			// master. `writeNewObject` tells the two cases apart.
			masterCombo.setEditable(true);

		}

		if (m_parentObject != null) {
			parentLabel = new JLabel(m_bundle.getString("Parent.txt"));
			parentNameLabel = new JLabel(m_parentObject.toString());
		}

		openCB = new JCheckBox(m_bundle.getString("AutoOpenObj.txt"));
		m_prefs.getBoolean("rsm.auto_open_new", true);
		openCB.setSelected(m_prefs.getBoolean("rsm.auto_open_new", true));

		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());
		buttonPanel = new JPanel();

		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();

		// Gives both buttons the preferred size of the wider one so they line up evenly.
		if (ok_dim.getWidth() > cancel_dim.getWidth()) {
			cancelButton.setPreferredSize(ok_dim);
		} else {
			okButton.setPreferredSize(cancel_dim);
		}

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().setLayout(new GridBagLayout());

		// The running row index. Rows that are not shown are skipped, so later rows move up
		// without leaving gaps.
		int y = 0;
		if (nameLabel != null) {
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 0;
			gbc.gridy = y;
			getContentPane().add(nameLabel, gbc);

			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 1;
			gbc.gridy = y;
			getContentPane().add(nameEntry, gbc);
			y++;
		}

		if (idLabel != null) {
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 0;
			gbc.gridy = y;
			getContentPane().add(idLabel, gbc);

			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 1;
			gbc.gridy = y;
			getContentPane().add(idEntry, gbc);
			y++;
		}

		if (masterLabel != null) {
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 0;
			gbc.gridy = y;
			getContentPane().add(masterLabel, gbc);

			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 1;
			gbc.gridy = y;
			getContentPane().add(masterCombo, gbc);
			y++;
		}

		// The label here reuses whatever gridwidth, gridheight and insets gbc still holds from
		// earlier rows. Only fill, position and anchor are set before it is added.
		if (upcLabel != null) {
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridx = 0;
			gbc.gridy = y;
			gbc.anchor = GridBagConstraints.WEST;
			getContentPane().add(upcLabel, gbc);

			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 1;
			gbc.gridy = y;
			getContentPane().add(upcEntry, gbc);
			y++;

			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0;
			gbc.gridy = y;
			getContentPane().add(orderCodeLabel, gbc);

			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 1;
			gbc.gridy = y;
			getContentPane().add(orderCodeEntry, gbc);
			y++;

			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0;
			gbc.gridy = y;
			getContentPane().add(merchLkupLabel, gbc);

			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 1;
			gbc.gridy = y;
			getContentPane().add(merchLkupEntry, gbc);
			y++;
		}

		if (m_parentObject != null) {
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 0;
			gbc.gridy = y;
			getContentPane().add(parentLabel, gbc);

			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 1;
			gbc.gridy = y;
			getContentPane().add(parentNameLabel, gbc);
			y++;
		}

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(typeLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(typeNameLabel, gbc);
		y++;

		// The checkbox and button rows span both columns. The checkbox's zero top inset tucks it
		// under the type row.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(openCB, gbc);
		y++;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(buttonPanel, gbc);

		// Listeners are registered last, once both buttons exist. `actionPerformed` tells them
		// apart by source.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	/**
	 * `setModal(true)` makes `setVisible` block until the dialog is hidden or disposed, so
	 * `okPressed` is read only after the user has finished.
	 */
	public boolean post() {
		setVisible(true);
		return okPressed;
	}

	// Action Listener method
	public void actionPerformed(ActionEvent e) {

		// Remember the auto-open choice
		m_prefs.putBoolean("rsm.auto_open_new", openCB.isSelected());

		// ////////////////////////////////////////
		// Handle if the OK button was pressed.
		// ////////////////////////////////////////
		if (e.getSource() == okButton) {

			// ID is required whenever the id field is shown
			if (idEntry != null && getObjectId().length() == 0) {
				// The error is shown and the dialog stays open for correction. With the id field
				// hidden, no id check is made.
				JOptionPane.showMessageDialog(this,
						m_bundle.getString("IdRequired.txt"),
						ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
				return;
			}

			boolean success = false;
			try {
				// Any exception that escapes the write is printed and treated as failure, so the
				// dialog stays open.
				success = writeNewObject();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (!success) {
				return;
			}

			// The write methods have already hidden the dialog on success. This step records the
			// result and releases the window.
			okPressed = true;
			setVisible(false);
			dispose();

			// ///////////////////////////////////////////
			// Handle if the Cancel button was pressed.
			// ///////////////////////////////////////////
		} else if (e.getSource() == cancelButton) {
			okPressed = false;
			setVisible(false);
			dispose();
		}
	}

	// Key listener class which handles key events
	protected class cKeyHandler extends KeyAdapter {
		/**
		 * Escape disposes the dialog without touching `okPressed`, which the constructors leave
		 * false, so `post` returns false.
		 */
		public void keyPressed(KeyEvent e) {
			int eKeyCode = e.getKeyCode();
			switch (eKeyCode) {
			case KeyEvent.VK_ESCAPE:
				dispose();
				break;
			default:
				break;
			}
		}
	}

	// Add key listeners to the list of components
	protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
		// Walks the component tree depth first and attaches the same handler at every level. Key
		// events go to the focused component, so Escape works whichever field has focus.
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++) {
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container) {
				addKeyListeners((Container) aComps[iComp], keyHandler);
			}
		}
	}

	public String getObjectName() {
		// Returns the trimmed name, or null when it is blank. `writeNewObject` treats null as a
		// missing required name.
		if (nameEntry.getText().trim().length() <= 0)
			return null;
		else
			return (nameEntry.getText().trim());
	}

	public String getObjectId() {
		// Trimmed text with no null check, so an all-blank id comes back as an empty string.
		// `actionPerformed` uses that to reject it.
		return (idEntry.getText().trim());
	}

	public String getUPC() {
		if (upcEntry.getText().trim().length() <= 0)
			return null;
		else
			return (upcEntry.getText().trim());
	}

	public String getOrderCode() {
		if (orderCodeEntry.getText().trim().length() <= 0)
			return null;
		else
			return (orderCodeEntry.getText().trim());
	}

	public String getMerchLkup() {
		// Items are expected to be merchandising method types. The merch id is turned into a
		// String by concatenation, and an empty string is returned when nothing is selected.
		Object o = merchLkupEntry.getSelectedItem();
		if (o != null) {
			RSMMerchandisingMethodType mmt = (RSMMerchandisingMethodType) o;
			return mmt.getMerchId() + "";
		}
		return "";
	}

	public int getObjectType() throws Exception {
		return newObjectType;
	}

	public boolean getAutoOpen() {
		return openCB.isSelected();
	}

	// --------------------------------------------------
	// Private method to write new object to the database.
	// Return false if the write fails or throws an exception.
	// --------------------------------------------------
	private boolean writeNewObject() throws Exception {

		// Cluster types are sent to the cluster API before any generic object is built. Only the
		// other types reach the object manager path below.
		int objType = getObjectType();

		// cluster objects are created through the cluster API
		if (objType == RSMConstants.CLUSTER_GROUP) {
			return writeNewClusterGroup();
		} else if (objType == RSMConstants.CLUSTER_CRITERION) {
			return writeNewClusterCriterion();
		} else if (objType == RSMConstants.CLUSTER_SET) {
			return writeNewClusterSet();
		}

		try {

			RSMObjectManager mgr = m_server.getObjectManager();

			String name = "";
			if (nameEntry != null) {
				name = getObjectName();
				if (name == null) {
					// Messages thrown inside this try are caught below and shown through
					// `postExceptionDialog`, and the method returns false. Validation failures
					// therefore show up as exception dialogs.
					throw new Exception(m_bundle.getString("NameEntryRequired.txt"));
				}
				// Store names longer than 25 characters are rejected. A 26-character store name
				// fails here before any object is created.
				if (objType == RSMConstants.STORE && name.length() > 25) {
					throw new Exception(m_bundle.getString("MinLengthReq.txt"));
				}
			}
			RSMObject obj = mgr.newRSMObject(objType, name, m_parentObject);

			// UPC and order code are checked only after the object has been built locally, and
			// before anything is written. Each value is set as a named property, with the merch id
			// stored under "merch_lkup".
			if (obj.getType() == RSMConstants.PRODUCT_SPEC) {
				if (getUPC() == null) {
					throw new Exception(m_bundle.getString("UPCRequired.txt"));
				}
				((RSMProductSpec) obj).setProperty("UPC", getUPC());

				if (getOrderCode() == null) {
					throw new Exception(m_bundle.getString("OrderCodeRequired.txt"));
				}
				((RSMProductSpec) obj).setProperty("OrderCode", getOrderCode());

				((RSMProductSpec) obj).setProperty("merch_lkup", getMerchLkup());
			}
			else if (obj.getType() == RSMConstants.PRODUCT) {
				((RSMProduct) obj).setSpecObject(masterMoniker);
			}

			if (idEntry != null) {
				obj.setId(getObjectId());
			}

			if (masterCombo != null) {
				Object o = masterCombo.getSelectedItem();

				if (o == null) {
					throw new Exception(obj.getDisplayTypeName()
							+ " master must be specified.");
				}

				if (o instanceof String) {
					if (o.toString().trim().length() == 0) {
						throw new Exception(obj.getDisplayTypeName()
								+ " master must be specified.");
					}
					// A typed String is used as the new object's name and replaces whatever came
					// from the name field. An existing master object instead links the new object
					// to that master's moniker.
					obj.setName(o.toString().trim());

				} else if (o instanceof RSMObject) {
					RSMObject mo = (RSMObject) o;
					switch (obj.getType()) {
					case RSMConstants.DEPT: {
						RSMDept dept = (RSMDept) obj;
						dept.setDeptMaster(mo.getMoniker());
						break;
					}
					case RSMConstants.AREA: {
						RSMArea area = (RSMArea) obj;
						area.setAreaMaster(mo.getMoniker());
						break;
					}
					case RSMConstants.SECTION: {
						RSMSection section = (RSMSection) obj;
						section.setSectionMaster(mo.getMoniker());
						break;
					}
					default:
						// ignore the rest of the object types
					}
				}

			}

			// Location types have their property set replaced by the manager's copy result before
			// the write.
			if (RSMUtils.isLocationType(obj.getType())) {

				// Locations get their properties copied in before the write
				obj.setProperties(mgr.doCopyDuringAdd(obj, null, null));

			}

			// When write returns the object may have been updated
			RSMStatusObject rso = mgr.writeRSMObject(obj);

			if (rso.getStatus()) {
				String moniker = rso.getMoniker();
				// Re-reads the object by the moniker the server returned, so the properties window
				// opened next shows the stored version and not the local copy.
				obj = mgr.getObject(moniker);

				if (getAutoOpen()) {
					ActionHandler.showRSMObjectProperties(ClientUtils
							.getParentFrame(this), m_server, obj);
				}
				setVisible(false);
				return true;
			} else {
				String msg = rso.getMessage();
				JOptionPane.showMessageDialog(ClientUtils
						.getParentFrame(this), msg, ClientUtils.errorString(),
						JOptionPane.ERROR_MESSAGE);
			}

			return false;

		} catch (Exception ie) {
			ClientUtils.postExceptionDialog(this, ie);
			return false;
		}//end of try-catch
	}

	private boolean writeNewClusterGroup() throws Exception {
		try {
			String name = getObjectName();
			// The object manager is set on `ClusterAPIUtils` first, before any cluster API object
			// is made, so those objects can reach the server.
			ClusterAPIUtils.setRSMObjectManager(m_server.getObjectManager());

			ClusterCriterionAPI parentClusterCriterion = new ClusterCriterionAPI(
					(RSMClusterCriterion) m_parentObject);

			// make sure the name is not duplicated
			if (parentClusterCriterion.findClusterGroup(null, name) != null) {
				JOptionPane.showMessageDialog(ClientUtils
						.getParentFrame(this), m_bundle
						.getString("DuplicatedName.txt"), ClientUtils
						.errorString(), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			ClusterGroupAPI clusterGroup = new ClusterGroupAPI(
					parentClusterCriterion, name);
			// Whether creation worked is read from the status object kept by the new API object. A
			// false status shows the server's message and keeps the dialog open.
			RSMStatusObject rso = clusterGroup.getRSMStatus();
			if (rso.getStatus()) {
				if (getAutoOpen()) {
					ActionHandler.showRSMObjectProperties(ClientUtils
							.getParentFrame(this), m_server, clusterGroup
							.getRSMClusterGroup());
				}
				setVisible(false);
				return true;
			} else {
				String msg = rso.getMessage();
				JOptionPane.showMessageDialog(ClientUtils
						.getParentFrame(this), msg, ClientUtils.errorString(),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;

		} catch (Exception ie) {
			ClientUtils.postExceptionDialog(this, ie);
			return false;
		}//end of try-catch
	}

	/**
	 * Works like `writeNewClusterGroup`, one level up. The parent must be a cluster set, and names
	 * are checked against that set's existing criteria.
	 */
	private boolean writeNewClusterCriterion() throws Exception {
		try {
			String name = getObjectName();
			ClusterAPIUtils.setRSMObjectManager(m_server.getObjectManager());

			ClusterSetAPI parentClusterSet = new ClusterSetAPI(
					(RSMClusterSet) m_parentObject);

			// make sure the name is not duplicated
			if (parentClusterSet.findClusterCriterion(null, name) != null) {
				JOptionPane.showMessageDialog(ClientUtils
						.getParentFrame(this), m_bundle
						.getString("DuplicatedName.txt"), ClientUtils
						.errorString(), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			ClusterCriterionAPI clusterCriterion = new ClusterCriterionAPI(
					parentClusterSet, name);
			RSMStatusObject rso = clusterCriterion.getRSMStatus();
			if (rso.getStatus()) {
				if (getAutoOpen()) {
					ActionHandler
							.showRSMObjectProperties(ClientUtils
									.getParentFrame(this), m_server,
									clusterCriterion.getRSMClusterCriterion());
				}
				setVisible(false);
				return true;
			} else {
				String msg = rso.getMessage();
				JOptionPane.showMessageDialog(ClientUtils
						.getParentFrame(this), msg, ClientUtils.errorString(),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;

		} catch (Exception ie) {
			ClientUtils.postExceptionDialog(this, ie);
			return false;
		}//end of try-catch
	}

	private boolean writeNewClusterSet() throws Exception {
		try {
			String name = getObjectName();
			ClusterAPIUtils.setRSMObjectManager(m_server.getObjectManager());

			// make sure the name is not duplicated
			if (ClusterSetAPI.findClusterSet(null, name) != null) {
				JOptionPane.showMessageDialog(ClientUtils
						.getParentFrame(this), m_bundle
						.getString("DuplicatedName.txt"), ClientUtils
						.errorString(), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// create an empty cluster set
			ClusterSetAPI clusterSet = new ClusterSetAPI(name, "");
			RSMStatusObject rso = clusterSet.getRSMStatus();
			if (rso.getStatus()) {
				if (getAutoOpen()) {
					ActionHandler.showRSMObjectProperties(ClientUtils
							.getParentFrame(this), m_server, clusterSet
							.getRSMClusterSet());
				}
				setVisible(false);
				return true;
			} else {
				String msg = rso.getMessage();
				JOptionPane.showMessageDialog(ClientUtils
						.getParentFrame(this), msg, ClientUtils.errorString(),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;

		} catch (Exception ie) {
			ClientUtils.postExceptionDialog(this, ie);
			return false;
		}//end of try-catch
	}

}
