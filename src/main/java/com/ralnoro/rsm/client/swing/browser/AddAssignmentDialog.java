/*
 * Shows a modal dialog in which the user confirms planned assignments of one planogram to store
 * sections. The constructor takes the caller's Vector of AssignmentCandidate objects and a JTable
 * shows it through AssignmentCandidateModel; Remove deletes the selected entries from that same
 * Vector, so the caller's list is changed too. OK calls newAssignment on the server for each
 * remaining candidate and then opens POGAssignmentsDialog to show the result. Cancel, ESC and
 * closing the window only dispose the dialog, so no assignment is created.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.AssignmentCandidateModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;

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
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddAssignmentDialog extends JDialog implements ActionListener, 
    ListSelectionListener
{
	private static final long serialVersionUID = 1L;
	
	private       JLabel infoLabel = null;
    
    /**
     * Kept so the follow-up POGAssignmentsDialog can be opened on the same frame after this dialog
     * is disposed.
     */
    JFrame parent = null;
    private RSMServer m_server = null;
    RSMPlanogram m_planogram = null;
    JPanel assPanel = null;
    JScrollPane scrollPane = null;
    AssignmentCandidateModel assModel = null;
    JTable assTable = null;
    /**
     * Replaced by the constructor argument, so the instance created here is not the one the dialog
     * works with.
     */
    Vector m_assignmentCandidates = new Vector();
    
        
    private JButton    removeButton         = null;
    private JButton    okButton             = null;
    private JButton    cancelButton         = null;
    private JPanel     buttonPanel          = null;
        
    DateFormat dateFormat = 
        new SimpleDateFormat("MM/dd/yyyy");
    
    
    // Get the resource bundle
    private ResourceBundle m_bundle = 
        ClientUtils.getClientResourceBundle();
        
    public AddAssignmentDialog(JFrame parent, 
        RSMServer server, 
        RSMPlanogram planogram,
        Vector assignmentCandidates)
    {
        super(parent);
        setModal(true);
        this.parent = parent;
        this.m_server = server;
        this.m_planogram = planogram;
        this.m_assignmentCandidates = assignmentCandidates;
        
        // Must run before setDefaultButton, because okButton is still null until initComponents
        // creates it.
        initComponents();
        
        getRootPane().setDefaultButton(okButton);
        setResizable(false);
        // Create a key handler so that we can intercept the ESC key
        // when the user is traversing the components using the 
        // keyboard
        cKeyHandler keyHandler = new cKeyHandler();
        // Components must exist before this call, since only those present now get the ESC
        // handler.
        addKeyListeners(this, keyHandler);
        
        
        setPreferredSize(new Dimension(600, 500));
        pack();
        
        
        // Center the dialog over the frame
        Point start  = parent.getLocation();
        Dimension screenSize = parent.getSize();
     
        Dimension size       = getSize();
        setLocation(start.x + (screenSize.width / 2) - (size.width / 2),
            start.y + (screenSize.height / 2) - (size.height / 2));

    }
    
    private void initComponents()
    {
        
        GridBagConstraints gbc = new GridBagConstraints();
       
        setTitle(
            m_bundle.getString("AssignPlanogram.txt"));
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                dispose();
            }
        });
        
        String instructionText = "";
        // The instruction names the planogram as "id-name".
        instructionText = ClientUtils.formatMessage("DoAssPlanogram.fmt.txt", m_planogram.getId() + "-" + m_planogram.getName());
        infoLabel = new JLabel(instructionText);

        
        int leftAndRightBorderSize = 10;
        int row = 0;
        assPanel = new JPanel();
        assModel = new AssignmentCandidateModel(m_assignmentCandidates);
        assTable = new JTable(assModel);
        scrollPane = new JScrollPane(assTable);
        scrollPane.setPreferredSize(new Dimension(450, 300));
        // The button starts enabled; valueChanged switches it off or on once the selection first
        // changes.
        removeButton = new JButton(m_bundle.getString("Remove.txt"));
        
        row = 0;
        assPanel.setLayout(new GridBagLayout());

        // Table with assignment candidates
        gbc.gridwidth    = 1;
        gbc.gridheight   = 1;
        gbc.insets       = new Insets(5, leftAndRightBorderSize, 5, 5);
        gbc.gridx        = 0;
        gbc.gridy        = row;
        gbc.fill         = GridBagConstraints.BOTH;
        gbc.anchor       = GridBagConstraints.CENTER;
        assPanel.add(scrollPane, gbc);

        // Remove button
        gbc.gridwidth    = 1;  
        gbc.gridheight   = 1;
        gbc.insets       = new Insets(5, leftAndRightBorderSize, 5, 5);
        gbc.gridx        = 1;
        gbc.gridy        = row;
        gbc.fill         = GridBagConstraints.NONE;
        gbc.anchor       = GridBagConstraints.CENTER;
        assPanel.add(removeButton, gbc);
        
        
        okButton         =  new JButton(ClientUtils.okString());
        cancelButton     =  new JButton(ClientUtils.cancelString());
        Dimension ok_dim     = okButton.getPreferredSize();
        Dimension cancel_dim = cancelButton.getPreferredSize();

        // Both buttons get the wider preferred size; when the widths are equal, okButton takes
        // cancelButton's size.
        if(ok_dim.getWidth() > cancel_dim.getWidth())
            cancelButton.setPreferredSize(ok_dim);
        else
            okButton.setPreferredSize(cancel_dim);

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
    
        // The content pane holds three rows: instruction label, table panel, then the button row.
        getContentPane().setLayout(new GridBagLayout());
        
        int y = 0;
       
        // Instruction text
        gbc.fill         = GridBagConstraints.NONE;
        gbc.anchor       = GridBagConstraints.NORTHWEST; 
        gbc.gridwidth    = 1;
        gbc.gridheight   = 1;
        gbc.insets       = new Insets(leftAndRightBorderSize, 5, 10, 
            leftAndRightBorderSize);
        gbc.gridx        = 0;
        gbc.gridy        = y;
        getContentPane().add(infoLabel, gbc);
        
        y++;
        
        // Table and buttons
        gbc.fill         = GridBagConstraints.BOTH;
        gbc.gridwidth    = 1;
        gbc.gridheight   = 1;
        gbc.insets       = new Insets(leftAndRightBorderSize, 5, 10, 
            leftAndRightBorderSize);
        gbc.gridx        = 0;
        gbc.gridy        = y;
        getContentPane().add(assPanel, gbc);
        
        y++;
        
        gbc.fill         = GridBagConstraints.HORIZONTAL;
        gbc.anchor       = GridBagConstraints.SOUTH;  
        gbc.gridwidth    = 1;
        gbc.gridheight   = 1;
        gbc.insets       = new Insets(leftAndRightBorderSize, 5, 10, 
            leftAndRightBorderSize);
        gbc.gridx        = 0;
        gbc.gridy        = y;
        getContentPane().add(buttonPanel, gbc);
        

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        removeButton.addActionListener(this);

        // Selection changes drive whether Remove is enabled.
        assTable.getSelectionModel().addListSelectionListener(this);
    }

    public boolean post()
    {
        // Because the dialog is modal, this blocks until it is hidden or disposed, and the result
        // is always true.
        setVisible(true);
        
        return true; // done
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
        {
            // ok
            for(int i = 0; i < m_assignmentCandidates.size(); i++) {
                AssignmentCandidate ac = (AssignmentCandidate)m_assignmentCandidates.get(i);
                // The start date is copied to a Timestamp with the same millisecond value, as
                // newAssignment requires.
                Timestamp plannedStartDate = new Timestamp(ac.getStartDate().getTime());
                try {
					// A failing candidate only shows an error dialog and the loop goes on, so the
					// other candidates are still assigned.
					m_server.getObjectManager().newAssignment(
					    ac.getSection().getMoniker(), 
					    m_planogram.getMoniker(),
					    plannedStartDate);
				}
                catch (Exception exc) {
					ClientUtils.postExceptionDialog(this, exc);
				}
            }
            setVisible(false);
            dispose();
            try {
				// Show the updated planogram assignments
				POGAssignmentsDialog pDlg = new POGAssignmentsDialog(parent, m_server, m_planogram);
				pDlg.post();
           	}
           	catch (Exception exception){
           		exception.printStackTrace();
           		ClientUtils.postExceptionDialog(parent, exception);
           	}        	
        }
        else
        if (e.getSource() == cancelButton)
        {
            setVisible(false);
            dispose();
        }
        else if (e.getSource() == removeButton)
        {
            int[] sel_rows = assTable.getSelectedRows();
            // Selecting every row and pressing Remove closes the dialog without assigning, and the
            // Vector keeps its entries.
            if(sel_rows.length == m_assignmentCandidates.size()) {
                setVisible(false);
                dispose();
            }
            else
            {
                // Remove the selected row(s), highest index first.

                for(int i = sel_rows.length - 1; i >= 0; i--) {
                    m_assignmentCandidates.remove(sel_rows[i]);            
                    assModel.fireTableRowsDeleted(sel_rows[i], sel_rows[i]);
                    // A full data-changed event follows each row deletion so the table redraws
                    // from the shrunken Vector.
                    assModel.fireTableDataChanged();
    
                }
            }
        
        }
    }
    
    //------------------------------------------------------------------------
    // Class that handles key events for a component or container
    // and its children.
    // Will handle the "ESC" key for closing the window.
    protected class cKeyHandler extends KeyAdapter
    {
        
        /**
         * Any key other than ESC is ignored.
         */
        public void keyPressed(KeyEvent e)
        {
            int eKeyCode = e.getKeyCode();
            switch (eKeyCode)
            {
                case KeyEvent.VK_ESCAPE:
                    dispose();
                    break;
                default:
                    break;
            }
        }
    }   // end class cKeyHandler


    //------------------------------------------------------------------------
    /**
     * addKeyListeners will add the supplied key listener to the supplied
     * container and any components nested beneath it.
     *
     * @param container  Container to add the supplied key listener to.
     * @param keyHandler KeyListener to add to the container and all components
     *                   nested beneath it.
     */
    protected void addKeyListeners(Container container, 
        cKeyHandler keyHandler)
    {
        Component[] aComps = container.getComponents();
        int nComps = aComps.length;

        for (int iComp = 0; iComp < nComps; iComp++)
        {
            // The listener is added to each descendant at every depth, but not to the container
            // passed in.
            aComps[iComp].addKeyListener(keyHandler);
        
            if (aComps[iComp] instanceof Container)
            {
                addKeyListeners((Container) aComps[iComp], keyHandler);
            }
        }
    }   // end addKeyListeners()


    public void valueChanged(ListSelectionEvent e) {
        // Remove is enabled only while at least one row is selected.
        if(assTable.getSelectedRowCount() > 0) {
            removeButton.setEnabled(true);
        }
        else {
            removeButton.setEnabled(false);
        }
    }

}
