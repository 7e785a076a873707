/*
 * A modal Swing dialog for editing one header/footer set: its name, description, header and footer
 * text, logo URL and scale, level, and default flag. The constructor uses the set it is given, or
 * asks the server's object manager for a new one, then builds the form and centres the dialog over
 * the parent. post() shows the dialog and blocks until it closes, then reports whether OK
 * finished. doOK validates the form, clears the default flag on other sets of the same level,
 * writes or updates the set, copies the form values into the returned object and updates it again.
 * Preview copies the text fields into the set and opens a preview dialog.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.client.NumericTextField;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HeadFootSetPropertiesDialog extends JDialog implements ActionListener, ListSelectionListener {

	private static final long serialVersionUID = 1L;
	private JLabel headFootSetLabel = null;
	private JTextField headFootSetField = null;
	private JLabel headFootSetDescLabel = null;
	private JTextField headFootSetDescField = null;
	private JCheckBox defaultCheckBox = null;
	private JLabel levelLabel = null;
	private JComboBox levelCombo = null;
	private JLabel levelValue = null;
	private JLabel headerLabel = null;
	private JTextArea headerEntry = null;
	private JLabel footerLabel = null;
	private JTextArea footerEntry = null;
	private JLabel logoLabel = null;
	private JTextField logoEntry = null;
	private JLabel logoScaleLabel = null;
	private NumericTextField logoScaleEntry = null;

	private JPanel columnButtonPanel = null;
	private JButton addButton = null;
	private JButton deleteButton = null;
	private JButton editButton = null;
	private JButton previewButton = null;

	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;

	/**
	 * Set to true only at the end of a successful doOK. Cancel sets it to false, and Escape or the
	 * window close button leave it unchanged, so post() then returns false.
	 */
	boolean okPressed = false;
	JDialog m_parent = null;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMServer rsmServer = null;
	/**
	 * The set being edited. doOK replaces it with the object the server returns from write or
	 * update, so getHeadFootSet() gives the stored copy after OK.
	 */
	private RSMHeadFootSet m_hfs = null;
	/**
	 * Passed to newHeadFootSet and to both HeadFootPopup instances. The level combo changes m_hfs,
	 * not this field.
	 */
	private int level = 8;
	XMLPopupMenu popup;

	/**
	 * Server calls made here and in initComponents can throw, so building the dialog can fail
	 * before it is ever shown.
	 */
	public HeadFootSetPropertiesDialog(JDialog parent, RSMServer server, RSMHeadFootSet hfs)
			throws Exception {
		super(parent, true);
		rsmServer = server;
		m_parent = parent;
		m_hfs = hfs;
		// With no set supplied, the server builds one from a localized name, an empty description,
		// header and footer templates using @planogram placeholders, an empty logo, scale 1, this
		// level, and not default.
		if (hfs==null){
			
			m_hfs = server.getObjectManager().newHeadFootSet(m_bundle.getString("NewHeaderAndFooterSet.txt"),"","@planogram.id - @planogram.version_id",  "Height=@planogram.height - Width=@planogram.width - Depth=@planogram.depth","",1d,level,false);
		}
		// Must run before the next lines, because okButton and the child components that get key
		// listeners do not exist until initComponents creates them.
		initComponents();

		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		addKeyListeners(this, new cKeyHandler());
		this.pack();

		// Centres the dialog on the parent. For example, a parent at (100,50) sized 800x600 and a
		// dialog of 400x300 gives x = 100+400-200 = 300 and y = 50+300-150 = 200.
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize(), size = this.getSize();
		this.setLocation(start.x + (screenSize.width / 2) - (size.width / 2),
				start.y + (screenSize.height / 2) - (size.height / 2));
		// pack() has already run, so these sizes take effect only if the dialog is laid out again.
		this.setPreferredSize(new Dimension(600, 500));
		this.setMaximumSize(new Dimension(600, 500));

		setButtonStates();

	}

	private void initComponents() throws Exception {
		GridBagConstraints gbc = new GridBagConstraints();

		setTitle(ClientUtils.formatMessage("HeadFootSetProperties.fmt.txt", m_hfs.getName()));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				dispose();
			}});

		headFootSetLabel = new JLabel(m_bundle.getString("NameColon.txt"));
		headFootSetField = new JTextField();
		// The name is also checked in doOK against 60 UTF-8 bytes, which can be fewer characters
		// than 60 when the text has multi-byte characters.
		headFootSetField.setDocument(new LengthDocument(this, 60));
		headFootSetField.setText(m_hfs.getName());

		headFootSetDescLabel = new JLabel(m_bundle.getString("DescriptionColon.txt"));
		headFootSetDescField = new JTextField();
		headFootSetDescField.setDocument(new LengthDocument(this, 60));
		headFootSetDescField.setText(m_hfs.getDesc());
		
		headerLabel = new JLabel(m_bundle.getString("HeaderColon.txt"));
		headerEntry = new JTextArea();
		JScrollPane headerScrollPane = new JScrollPane(headerEntry);
		headerScrollPane.setPreferredSize(new Dimension(500, 80));
		headerScrollPane.setMinimumSize(new Dimension(500, 80));
		headerEntry.setDocument(new LengthDocument(this, 1024));
		headerEntry.setText(m_hfs.getHeader());
		// Each text area gets its own popup, built from that area, the server and the level field.
		HeadFootPopup headPopup = new HeadFootPopup(headerEntry,rsmServer, level);
		headerEntry.addMouseListener(headPopup);
		
		footerLabel = new JLabel(m_bundle.getString("FooterColon.txt"));
		footerEntry = new JTextArea();
		JScrollPane footerScrollPane = new JScrollPane(footerEntry);
		footerScrollPane.setPreferredSize(new Dimension(500, 80));
		footerScrollPane.setMinimumSize(new Dimension(500, 80));
		footerEntry.setDocument(new LengthDocument(this, 1024));
		footerEntry.setText(m_hfs.getFooter());
		HeadFootPopup footPopup = new HeadFootPopup(footerEntry,rsmServer, level);
		footerEntry.addMouseListener(footPopup);
		
		logoLabel = new JLabel(m_bundle.getString("LogoURLColon.txt"));
		logoEntry = new JTextField(m_hfs.getLogo());
		
		logoScaleLabel = new JLabel(m_bundle.getString("LogoScaleColon.txt"));
		logoScaleEntry = new NumericTextField(2, false);
		// Appending "" turns the double into text, so a scale of 1 shows as "1.0".
		logoScaleEntry.setText(m_hfs.getLogoScale()+"");
		
		defaultCheckBox = new JCheckBox(m_bundle.getString("MakeDefaultHF.txt"));
		defaultCheckBox.setSelected(m_hfs.isDefault());
		// If the server holds no sets yet, this one is forced to be the default and the box is
		// locked. Because m_hfs is already marked default, doOK then skips its loop that clears
		// other defaults.
		Vector<RSMHeadFootSet>hfs = rsmServer.getObjectManager().getHeadFootSets();
		if (hfs.size()==0){
			m_hfs.setAsDefault(true);
			defaultCheckBox.setSelected(true);
			defaultCheckBox.setEnabled(false);
		}

		// A combo is built only when more than one level is supported. Its item i stands for
		// levels[i], which actionPerformed relies on when it maps the selected index back to a
		// level. With a single level, a fixed label is shown instead and levelCombo stays null.
		int levels[] = JDBCManagerUtils.getSupportedHeaderFooterSetLevels();
		levelLabel = new JLabel(m_bundle.getString("LevelColon.txt"));
		if (levels.length > 1){
			levelCombo = new JComboBox();
			for (int i = 0; i < levels.length; i++) {
				levelCombo.addItem(ClientUtils.getObjectTypeName(levels[i]));
				if (levels[i] == m_hfs.getLevel())
					levelCombo.setSelectedIndex(i);
			}
			levelCombo.addActionListener(this);
		} else {
			levelValue = new JLabel (ClientUtils.getObjectTypeName(levels[0]));
			
		}
		
		columnButtonPanel = new JPanel();
		columnButtonPanel.setLayout(new GridBagLayout());

		addButton = new JButton(m_bundle.getString("Add.txt"));
		deleteButton = new JButton(m_bundle.getString("Delete.txt"));
		editButton = new JButton(m_bundle.getString("Edit.txt"));

		previewButton = new JButton (m_bundle.getString("Preview.txt"));
		
		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());
		buttonPanel = new JPanel();
		
		// Gives both buttons the wider of the two preferred sizes, so OK and Cancel match in
		// width.
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		if (ok_dim.getWidth() > cancel_dim.getWidth()) {
			cancelButton.setPreferredSize(ok_dim);
		} else {
			okButton.setPreferredSize(cancel_dim);
		}
		
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(previewButton);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().setLayout(new GridBagLayout());
		
		// One GridBagConstraints object is reused for every cell. Any value set here, such as
		// fill, anchor or weightx, carries into later cells until it is set again.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;

		int row = 0;

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		columnButtonPanel.add(addButton, gbc);
		++row;
		gbc.gridx = 0;
		gbc.gridy = row;
		columnButtonPanel.add(deleteButton, gbc);
		++row;
		gbc.gridx = 0;
		gbc.gridy = row;
		columnButtonPanel.add(editButton, gbc);

		row = 0;

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		// Each form row puts its label in column 0 with a larger top inset. The field goes in
		// column 1 and spans three columns.
		getContentPane().add(headFootSetLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(headFootSetField, gbc);
		++row;

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(headFootSetDescLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(headFootSetDescField, gbc);

		++row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(headerLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		
		getContentPane().add(headerScrollPane, gbc);

		++row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(footerLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		// This weight stays in effect until the logo label resets weightx to 1.
		gbc.weightx = 1000;
		getContentPane().add(footerScrollPane, gbc);
		
		++row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
		getContentPane().add(logoLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.weightx = 10;

		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(logoEntry, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(15, 5, 5, 5);
		gbc.gridx = 2;
		gbc.gridy = row;
		gbc.weightx = 1;
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 3;
		gbc.gridy = row;

		++row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(levelLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		// Adds whichever level widget initComponents created: the fixed label for one level, or
		// the combo otherwise.
		if (levelValue !=null)
			getContentPane().add(levelValue, gbc);
		else
			getContentPane().add(levelCombo, gbc);

		++row;
	
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		// The default checkbox starts in column 1, so it lines up under the fields rather than the
		// labels.
		getContentPane().add(defaultCheckBox, gbc);

		
		++row;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		// The button panel spans the full row, and its right-aligned FlowLayout pushes Preview, OK
		// and Cancel to the right.
		getContentPane().add(buttonPanel, gbc);
		
		previewButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		deleteButton.addActionListener(this);
		editButton.addActionListener(this);
		addButton.addActionListener(this);
	}

	/**
	 * Displays the dialog for the user and gathers info.
	 * 
	 * @return true if the user pressed the ok button
	 */
	public boolean post() {
		// Because the dialog is modal, setVisible(true) blocks until the dialog is hidden or
		// disposed. The flag read afterwards reflects how it was closed.
		this.setVisible(true);
		return (okPressed);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// This is a separate if, not part of the else-if chain. When there is only one level,
			// levelCombo is null and never matches the source.
			if (e.getSource() == levelCombo) {
				m_hfs.setLevel(JDBCManagerUtils.getSupportedHeaderFooterSetLevels()[levelCombo.getSelectedIndex()]);
			}
			if (e.getSource() == okButton) {
				doOK();
			} else if (e.getSource() == previewButton) {
				doPreview();
			} else if (e.getSource() == cancelButton) {
				okPressed = false;
				this.setVisible(false);
				dispose();
			} else if (e.getSource() == addButton) {
				doAdd();
			} else if (e.getSource() == editButton) {
				doEdit();
			} else if (e.getSource() == deleteButton) {
				doDelete();
			}
		} catch (Exception ie) {
			ClientUtils.postExceptionDialog(this, ie);
		}
	}

	/**
	 * The checks run in order: name present, name within 60 bytes, name unique, header and footer
	 * within 1024 bytes each, then the logo URL. The first failure shows a message and returns
	 * with the dialog still open and nothing saved.
	 */
	private void doOK() {
        try {
                // check name
                String name = headFootSetField.getText().trim();
                if (name.length() == 0) {
                        JOptionPane.showMessageDialog(this,
                                        m_bundle.getString("HFNameRequired.txt"),
                                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                        return;
                }
                
                // Counts UTF-8 bytes, not characters. For example, 30 two-byte characters make 60
                // bytes and pass, while 31 make 62 bytes and fail.
                if (name.getBytes("UTF-8").length > 60) {
                        JOptionPane.showMessageDialog(this,
                                        m_bundle.getString("HFMaxName.txt"),
                                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                        return;
                }
                
                // check for unique name
                String stored_name = m_hfs.getName();
                // headFootSetNameExists takes the whole set, so the new name is put on it first.
                // On a clash the old name is restored, so the object does not keep a rejected
                // name.
                m_hfs.setName(name);
                if (rsmServer.getObjectManager().headFootSetNameExists(m_hfs)) {
                        JOptionPane.showMessageDialog(this, m_bundle.getString("HFNameUnique.txt"),
                                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                        m_hfs.setName(stored_name);
                        return;
                }
                
                if (headerEntry.getText().getBytes("UTF-8").length > 1024) {
                        JOptionPane.showMessageDialog(this,
                                        m_bundle.getString("HFMaxHead.txt"),
                                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                        return;
                }
                
                if (footerEntry.getText().getBytes("UTF-8").length > 1024) {
                        JOptionPane.showMessageDialog(this,
                                        m_bundle.getString("HFMaxFoot.txt"),
                                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                        return;
                }
                
                URL url = null;
                // The URL is parsed only to validate it. An empty field skips the check and means
                // no logo.
                try {
                        if (logoEntry.getText().length()>0)
                                url = new URL (logoEntry.getText());
                } catch (MalformedURLException mfe) {
                        JOptionPane.showMessageDialog(this, m_bundle.getString("HFUrlBad.txt"),
                                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                        return;
                } catch (Exception e){
                        ClientUtils.postExceptionDialog(this, e);
                        return;

                }
                
                // check for multiple defaults
                boolean isDefault = defaultCheckBox.isSelected();
                // Runs only when the default flag is being switched on. Every other stored set
                // with a different id that is default at the same level loses its flag and is
                // updated on the server. A failure here is reported, but doOK still goes on to
                // save.
                if (!m_hfs.isDefault() && isDefault) {
                        try {
                                Vector<RSMHeadFootSet> hfSets = rsmServer.getObjectManager()
                                                .getHeadFootSets();
                                for (int i = 0; i < hfSets.size(); ++i) {
                                	RSMHeadFootSet hfs = hfSets.get(i);
                                        if (hfs.getId() != m_hfs.getId()) {
                                                RSMHeadFootSet otherHF = hfSets
                                                                .get(i);
                                                if (otherHF.isDefault()
                                                                && otherHF.getLevel()==m_hfs.getLevel()) {
                                                        // remove the default flag from the other set of this level
                                                        otherHF.setAsDefault(false);
                                                        rsmServer.getObjectManager().updateHeadFootSet(
                                                                        otherHF);
                                                }
                                        }
                                }
                        } catch (Exception ee) {
                                ClientUtils.postExceptionDialog(this, ee);
                        }
                }
                
                // save or update the head foot set
                if (m_hfs.getId() == -1) {
                        m_hfs = rsmServer.getObjectManager().writeHeadFootSet(m_hfs);
                } else {
                        m_hfs = rsmServer.getObjectManager().updateHeadFootSet(m_hfs);
                }

                // store fields in head foot set
                String desc = headFootSetDescField.getText().trim();
                
                // The form values are copied onto the object the server returned and saved by the
                // second update below.
                m_hfs.setName(name);
                m_hfs.setDesc(desc);
                m_hfs.setAsDefault(isDefault);
                m_hfs.setHeader(headerEntry.getText());
                m_hfs.setFooter(footerEntry.getText());
                m_hfs.setLogo(logoEntry.getText());
                
                // Falls back to a scale of 1 when the text does not parse, for example when the
                // field is empty.
                double scale = 1d;
                try {
                	scale = Double.parseDouble(logoScaleEntry.getText());
                } catch (Exception e) {
                	
                }
                m_hfs.setLogoScale(scale);
                try {
                        // A failure here shows the error and returns, so the dialog stays open and
                        // okPressed stays false.
                        m_hfs = rsmServer.getObjectManager().updateHeadFootSet(m_hfs);
                        setButtonStates();
                } catch (Exception exc) {
                        ClientUtils.postExceptionDialog(this, exc);
                        return;
                }
        
                // Reached only when every check and both saves succeeded. post() then returns
                // true.
                okPressed = true;
                this.setVisible(false);
                dispose();
        }
        catch (Exception e) {
        	ClientUtils.postExceptionDialog(this, e);
        }
}
	private void doEdit() {
	
	}

	private void doDelete() {
	
	}


	private void doAdd() {
		
	}
	
	private void setButtonStates() {
		
	}


	/**
	 * Escape disposes the dialog without touching okPressed, so post() returns false after a fresh
	 * open.
	 */
	protected class cKeyHandler extends KeyAdapter {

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

	/**
	 * Walks the component tree depth first and adds the same handler to every descendant, so
	 * Escape works wherever focus sits. Only components that exist when this is called are
	 * covered.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; ++iComp) {
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container) {
				addKeyListeners((Container) (aComps[iComp]), keyHandler);
			}
		}
	}

	/**
	 * Overrides Component.getName to return the trimmed text of the name field, not the
	 * component's own name.
	 */
	public String getName() {
		return headFootSetField.getText().trim();
	}

	public String getDesc() {
		return headFootSetDescField.getText().trim();
	}

	public void valueChanged(ListSelectionEvent arg0) {
		setButtonStates();
	}

	/**
	 * Before OK this is the object passed in or the one newHeadFootSet created. After OK it is the
	 * object returned by the last update.
	 */
	public RSMHeadFootSet getHeadFootSet() {
		return m_hfs;
	}

	/**
	 * Copies the unsaved header, footer and logo text into m_hfs so the preview shows the current
	 * edits. The object keeps these values afterwards, even if the dialog is then cancelled.
	 */
	private void doPreview() {
		try {
			
			m_hfs.setHeader(headerEntry.getText());
			m_hfs.setFooter(footerEntry.getText());
			m_hfs.setLogo(logoEntry.getText());
			HeadFootSetPreviewDialog hfspd = new HeadFootSetPreviewDialog(this,rsmServer,m_hfs);
			hfspd.post();
		} catch (Exception e) {
			ClientUtils.postExceptionDialog(this, e);
		}		
	}
	
}
