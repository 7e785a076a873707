/*
 * Modal dialog that edits an existing annotation or creates a new one attached to an RSM object,
 * collecting its type, subject, sub type and text. The constructor builds the form, makes OK the
 * default button, wires Escape to close, then centres the dialog over the parent. The caller then
 * calls post(), which blocks until OK, Cancel, Escape or the close box disposes the dialog, and
 * returns okPressed. On OK, actionPerformed creates the annotation on the server if there is none
 * yet, copies the four fields into it and sends an update; a failure shows an exception dialog and
 * leaves the form open.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMAnnotation;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This dialog allows the user to create or edit an annotation's type, subject, sub type and text.
 */

public class NewAnnotationDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JScrollPane sp = null;
	private JLabel typeLabel = null;
	private JTextField typeValue = null;
	private JLabel subjectLabel = null;
	private JTextField subjectValue = null;
	private JLabel subTypeLabel = null;
	private JTextField subTypeValue = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;
	/**
	 * Becomes true only after the server update succeeds; Cancel, Escape and the close box all
	 * leave it false, and post returns it.
	 */
	boolean okPressed = false;
	JDialog parent = null;
	private JTextArea textArea;
	private JLabel textLabel;

	/**
	 * Supplies every title and label; a missing key makes getString throw
	 * MissingResourceException, which propagates out of the constructor.
	 */
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	private RSMServer rsmServer = null;
	/**
	 * Null means create mode. Once OK has created the annotation it is stored here, so pressing OK
	 * again after a failed update reuses it instead of creating a second one.
	 */
	private RSMAnnotation annotationToEdit = null;
	/**
	 * Only read when a new annotation is created.
	 */
	private RSMObject annotationObject = null;

	/**
	 * 
	 * @param parentDialog
	 * @param server
	 * @param object
	 *            the object this is linked to
	 * @param annotation
	 *            this is the annotation to be edited or null if we are to create a new annotation
	 * @throws Exception
	 */

	public NewAnnotationDialog(Dialog parentDialog, RSMServer server, RSMObject object, RSMAnnotation annotation) throws Exception {
		// Modal, so the setVisible call in post blocks until the dialog is hidden or disposed.
		super(parentDialog, true);

		annotationToEdit = annotation;
		annotationObject = object;
		rsmServer = server;
		initComponents();
		// Must follow initComponents, because okButton is null until then.
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		// Must run after initComponents, because it only walks the components that already exist.
		addKeyListeners(this, new cKeyHandler());
		// pack must come before getSize, or the centring below would use a zero size.
		pack();
		Point start = parentDialog.getLocation();
		Dimension screenSize = parentDialog.getSize();
		Dimension size = getSize();
		// Centres on the parent's bounds: with the parent at (100,50) and 800x600, and the dialog
		// 400x300, x = 100+400-200 = 300 and y = 50+300-150 = 200.
		this.setLocation( start.x + screenSize.width / 2 - size.width / 2, start.y + screenSize.height / 2 - size.height / 2 );
	}

	private void initComponents() throws Exception {                              
        GridBagConstraints gbc = new GridBagConstraints();
        
        if (annotationToEdit != null) {
        	setTitle(m_bundle.getString("EditAnnotation.txt"));
        } else {
        	setTitle(m_bundle.getString("AddAnnotation.txt"));
        }
        
        // Closing the window disposes it without touching okPressed, so post returns false.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        
        typeLabel = new JLabel(m_bundle.getString("TypeColon.txt"));
        typeValue = new JTextField(50);
        // New annotations start with the bundle's default type; in edit mode this text is
        // overwritten below.
        typeValue.setText(m_bundle.getString("Note.txt"));        
        
        subjectLabel = new JLabel(m_bundle.getString("SubjectColon.txt"));
        subjectValue = new JTextField(50);

        subTypeLabel = new JLabel(m_bundle.getString("SubTypeColon.txt"));
        subTypeValue = new JTextField(50);

        textLabel = new JLabel(m_bundle.getString("TextColon.txt"));
        textArea = new JTextArea();
        
        // Edit mode: prefill every field from the annotation being edited.
        if (annotationToEdit != null) {
        	typeValue.setText(annotationToEdit.getAnnotationType());
        	subjectValue.setText(annotationToEdit.getSubject());
        	subTypeValue.setText(annotationToEdit.getSubType());
        	textArea.setText(annotationToEdit.getText());        	
        }
        
        // The text area is created with no rows or columns, so the fixed preferred size of 300x100
        // is what gives the text region its size in the grid.
        sp = new JScrollPane(textArea);
        sp.setPreferredSize(new Dimension(300, 100));

        okButton = new JButton(ClientUtils.okString());
        cancelButton = new JButton(ClientUtils.cancelString());
        buttonPanel = new JPanel();
        
 		// make sure the button sizes are equal - use the greater width and assign that 
		// to both buttons
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		if (ok_dim.getWidth() > cancel_dim.getWidth()) { 
			cancelButton.setPreferredSize(ok_dim);
		} else {
			// If the widths are equal, OK takes Cancel's size, which has the same width.
			okButton.setPreferredSize(cancel_dim);
		}
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Labels sit in column 0 and inputs in column 1, on rows 0 to 3, with the button row 4
        // spanning both columns. The NORTHWEST anchor set for the first label stays in force for
        // every later cell.
        getContentPane().setLayout(new GridBagLayout());
                
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(15, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        getContentPane().add(typeLabel, gbc);
        
        // Inputs fill horizontally, so each one stretches to the width of column 1.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(15, 5, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = 0;
        getContentPane().add(typeValue, gbc);
        
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(12, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 1;
        getContentPane().add(subjectLabel, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = 1;
        getContentPane().add(subjectValue, gbc);
        
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 2;
        getContentPane().add(subTypeLabel, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 7, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = 2;
        getContentPane().add(subTypeValue, gbc);

        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(12, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 3;
        getContentPane().add(textLabel, gbc);
        
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = 3;
        getContentPane().add(sp, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The button panel spans both columns, and its right-aligned FlowLayout pushes the buttons
        // to the right edge.
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 4;
        getContentPane().add(buttonPanel, gbc);

        // Both buttons route to actionPerformed, which tells them apart by event source.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

	}                        

	/**
	 * set the screen to visible and return a true if the okButton was pressed and false
	 * if the cancelButton was press.
	 */
	
    public boolean post() {
		setVisible(true);
		// Read only after the modal dialog has been hidden, so it reflects the button that closed
		// it.
		return okPressed;
	}
    
    /**
     * update the annotation with the type, subject, sub type and text entered by the user
     */
    
	public void actionPerformed(ActionEvent e) {
 		try {
			if (e.getSource() == okButton) {
				try {
					String text = textArea.getText();					
					String type = typeValue.getText();
					RSMAnnotation an = annotationToEdit;
					// A new annotation is created with the type and text first; the setters below
					// then apply all four fields before the single update call.
					if (an == null) {// create a new annotation if this is a new one
						an = rsmServer.getObjectManager().createAnnotation(annotationObject, type, text);
						annotationToEdit = an;
					}
					an.setText(text);
					an.setAnnontationType(type);
					an.setSubType(subTypeValue.getText());
					an.setSubject(subjectValue.getText());
					rsmServer.getObjectManager().updateRSMObject(an);
					// Set only after updateRSMObject returns; if it throws, the catch below runs
					// and the dialog stays open with the user's entries intact.
					okPressed = true;
					setVisible(false);
					dispose();
				} catch (Exception ex) {
					ClientUtils.postExceptionDialog(this, ex);
				}
			} else if (e.getSource() == cancelButton) {
				okPressed = false;
				setVisible(false);
				dispose();
			}
		} catch (Exception ie) {
			ClientUtils.postExceptionDialog(this, ie);
		}
	}

	/**
	 * Handles only Escape, which disposes without setting okPressed, so post returns false; every
	 * other key is ignored.
	 */
	protected class cKeyHandler extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			int eKeyCode = e.getKeyCode();
			switch (eKeyCode) {
			case KeyEvent.VK_ESCAPE:
				dispose();
				break;
			default:
			}
		}
	}

	/**
	 * Depth-first walk that adds the same handler to every descendant, so Escape works whichever
	 * field has focus. The container passed in does not get the handler itself, only its children
	 * do.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++) {
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container)
				addKeyListeners((Container) aComps[iComp], keyHandler);
		}
	}
}
