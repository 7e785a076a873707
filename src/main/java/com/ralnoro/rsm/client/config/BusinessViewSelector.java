/*
 * Shows a modal dialog that lists a caller-supplied set of business views in a single-selection
 * table and reports which one the user picks. The caller constructs it, calls post(), which blocks
 * while the dialog is visible, and reads getSelectedBusinessView() only if post returned true.
 * Pressing OK with no row selected shows an error and keeps the dialog open. Cancel, the close box
 * and Escape all dispose the dialog with okPressed still false. Escape works from any focused
 * component because a key listener is attached to every component in the finished tree.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.BusinessViewModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

@SuppressWarnings("all")
public class BusinessViewSelector extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JLabel               directionsLabel  = null;

	private JButton              okButton         = null;

	private JButton              cancelButton     = null;

	private JPanel               buttonPanel      = null;

	/**
	 * Only a successful OK sets this to true, so every other way of closing makes post return
	 * false.
	 */
	boolean                      okPressed        = false;

	JDialog m_parent = null;
    private ResourceBundle       m_bundle         = ClientUtils.getClientResourceBundle();

	private RSMServer rsmServer = null;

	/**
	 * Used as given when the table model is built in initComponents, so the constructor must
	 * assign it before that call.
	 */
	private Vector m_businessViews = null;

	private RSMBusinessView selectedBusinessView = null;


	private JScrollPane                                  scrolledPane                = null;

	private JTable                                       businessViewTable           = null;
	private BusinessViewModel                            m_businessViewModel         = null;




public BusinessViewSelector(JDialog parent, RSMServer server, Vector businessViews) throws Exception {
    // Passing true makes the dialog modal, which is what lets post block until a button or key
    // closes it.
    super(parent, true);
    rsmServer = server;
    m_parent = parent;
    m_businessViews = businessViews;

    try {
        initComponents();
    } catch (Exception f) {
        throw f;
    }

    this.getRootPane().setDefaultButton(okButton);
    setResizable(false);


    // Runs after initComponents so the table, scroll pane and buttons already exist and receive
    // the Escape handler.
    this.addKeyListeners(this, new cKeyHandler());
    this.pack();

    // Center the dialog over its parent
    Point start = parent.getLocation();
    Dimension screenSize = parent.getSize();
    Dimension size = this.getSize();
    // Example: a parent at (100,100) sized 800x600 and a packed dialog of 370x400 gives x =
    // 100+400-185 = 315 and y = 100+300-200 = 200. A null parent would fail here on getLocation.
    this.setLocation(start.x + (screenSize.width/2) - (size.width/2), start.y + (screenSize.height/2) - (size.height/2));

    // Called after pack(), so these sizes do not change the size pack already set; they only take
    // effect if the dialog is laid out or packed again.
    setPreferredSize(new Dimension(200, 500));
	setMaximumSize(new Dimension(200, 500));
}

private void initComponents() throws Exception {

    GridBagConstraints       gbc = new GridBagConstraints();


    this.setTitle(m_bundle.getString("BusinessViewSelector.Title.txt"));

    this.addWindowListener(
        new WindowAdapter() {
          public void windowClosing(WindowEvent event) {
            BusinessViewSelector.this.dispose();
          }
        }
    );

    directionsLabel = new JLabel(m_bundle.getString("SelDefBV.txt"));


    m_businessViewModel = new BusinessViewModel(m_businessViews, true);

    businessViewTable = new JTable(m_businessViewModel);

    businessViewTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


    scrolledPane = new JScrollPane(businessViewTable);

    scrolledPane.setPreferredSize(new Dimension(350, 300));

    okButton = new JButton(ClientUtils.okString());
    cancelButton = new JButton(ClientUtils.cancelString());
    buttonPanel = new JPanel();

    // Both buttons take the wider of the two preferred sizes so they are drawn at equal width.
    Dimension ok_dim = okButton.getPreferredSize();
    Dimension cancel_dim = cancelButton.getPreferredSize();
    if (ok_dim.getWidth() > cancel_dim.getWidth()) {
        cancelButton.setPreferredSize(ok_dim);
    } else {
        okButton.setPreferredSize(cancel_dim);
    }

    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    getContentPane().setLayout(new GridBagLayout());

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;


    int row = 0;

    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(15,10,15,10);

    gbc.gridx = 0;
    gbc.gridy = row;
    getContentPane().add(directionsLabel, gbc);

	row++;


    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(15,10,15,10);

    gbc.gridx = 0;
    gbc.gridy = row;
    getContentPane().add(this.scrolledPane, gbc);

	row++;


    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = 3;
    gbc.gridheight = 1;
    gbc.insets = new Insets(10,5,5,5);

    gbc.gridx = 0;
    gbc.gridy = row;
    getContentPane().add(buttonPanel, gbc);


    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
}


/**
 * setVisible on a modal dialog returns only after it is hidden or disposed, so okPressed already
 * holds the outcome when it is read.
 */
public boolean post() {
    this.setVisible(true);
    return okPressed;
}

public void actionPerformed(ActionEvent e) {
	try {
    if (e.getSource() == okButton) {
		int sel = businessViewTable.getSelectedRow();

		// getSelectedRow returns -1 when nothing is selected; returning here leaves the dialog
		// open for another try.
		if (sel == -1) {
			JOptionPane.showMessageDialog(this, m_bundle.getString("SelOneBV.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
			return;
		}

    		// The choice is recorded before the dialog is disposed so that getSelectedBusinessView
    		// can return it after post returns.
    		selectedBusinessView = m_businessViewModel.getObjectAtRow(sel);

            okPressed = true;
            setVisible(false);
            dispose();
    } else if (e.getSource() == cancelButton) {
            okPressed = false;
            setVisible(false);
            dispose();
    }

	} catch (Exception ie) {
		// Failures in the handler are shown in an error dialog and are not rethrown to the event
		// thread.
		ClientUtils.postExceptionDialog(this, ie);
	}
}


protected class cKeyHandler extends KeyAdapter {

public void keyPressed(KeyEvent e)
{
  int eKeyCode = e.getKeyCode();

  switch (eKeyCode)
  {
    case KeyEvent.VK_ESCAPE:

      // Disposing without touching okPressed makes Escape count as a cancel.
      BusinessViewSelector.this.dispose();
      break;

    default:
      // Ignore keystroke
      break;
  }

}

}

protected void addKeyListeners(Container container, cKeyHandler keyHandler)
{
  Component   aComps[] = container.getComponents();
  int         nComps   = aComps.length;

	for (int iComp = 0; iComp < nComps; iComp++)
  {
    aComps[iComp].addKeyListener(keyHandler);

    // Recurse if there are subcomponents
		if (aComps[iComp] instanceof Container)
    {
      // Each Swing component is also a Container, so this recursion reaches every nested
      // component, including the table inside the scroll pane.
      this.addKeyListeners((Container) aComps[iComp], keyHandler);
    }
  }

}

	/**
	 * Returns null unless OK was pressed with a row selected.
	 */
	public RSMBusinessView getSelectedBusinessView() {
		return selectedBusinessView;
	}

}
