/*
 * Shows a modal dialog for creating a new event type or editing an existing one, where an event
 * type is a name plus an ordered list of phases. The constructor builds the widgets, loads any
 * existing phase chain from the server into the working phases vector, and centers the dialog over
 * its parent. post then shows it and blocks until it closes. The phase buttons all go through
 * actionPerformed and change only the local vector, while setButtonStates, run on each table
 * selection change, enables them only when the selection gives them a target. Nothing is written
 * to the server until OK validates the name and phases and then adds or updates the event type.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.client.swing.models.PhaseTypeModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.server.objects.jdbc.EventTypeImpl;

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
import java.rmi.RemoteException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog is its own listener for every button and for the phase table's selection, so
 * actionPerformed and valueChanged both dispatch on the event source.
 */
public class EventTypePropertiesDialog extends JDialog implements ActionListener, ListSelectionListener {

    private static final long serialVersionUID = 1L;
    private JLabel eventTypeLabel = null;
    private JTextField eventNameField = null;

    private JTable phaseTable = null;
    private PhaseTypeModel phaseModel = null;
    private JScrollPane phaseScrollPane = null;

    private JPanel phaseButtonPanel = null;
    private JButton addButton = null;
    private JButton deleteButton = null;
    private JButton renameButton = null;
    private JButton upButton = null;
    private JButton downButton = null;

    private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel buttonPanel = null;
    /**
     * Set true only after the server accepts the add or update in doOK, and post returns it;
     * closing by Cancel, Escape or the window frame leaves it false.
     */
    boolean okPressed = false;
    /**
     * Parent dialog, used to center this dialog and as the owner of the delete confirmation.
     */
    JDialog m_parent = null;

    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

    private RSMServer rsmServer = null;

    /**
     * Null when creating a new event type; after a successful OK it holds the object the server
     * returned from the add or update.
     */
    private RSMEventType m_eventType = null;

    /**
     * Working, ordered list of phases. The table model is built over it, the buttons edit it by
     * index, and doOK sends it as the event type's phases.
     */
    private Vector<RSMPhase> phases = new Vector<RSMPhase>();

    /**
     * Boolean.getBoolean is true only when the system property rsm.debug is set to "true",
     * ignoring case; the value is passed to the table model that doAdd creates.
     */
    public static boolean m_debug = Boolean.getBoolean("rsm.debug");

    /**
     * Any exception from building the components propagates to the caller, including the
     * RuntimeException that refresh throws when a phase lookup fails.
     */
    public EventTypePropertiesDialog(JDialog parent, RSMServer server, RSMEventType et) throws Exception{
        super(parent, true);
        rsmServer = server;
        m_parent = parent;
        m_eventType = et;
        initComponents();
        getRootPane().setDefaultButton(okButton);

        setResizable(false);
        addKeyListeners(this, new cKeyHandler());
        pack();
        // Centers the packed dialog on the parent: a parent at (100, 50) sized 800x600 with a
        // 500x400 dialog gives x = 100 + 400 - 250 = 250 and y = 50 + 300 - 200 = 150.
        Point start = parent.getLocation();
        Dimension screenSize = parent.getSize();
        Dimension size = getSize();
        setLocation((start.x + (screenSize.width / 2)) - (size.width / 2), (start.y + (screenSize.height / 2))
                - (size.height / 2));

        setPreferredSize(new Dimension(200, 300));
        setMaximumSize(new Dimension(200, 300));

        // Runs once here with no row selected, so Delete, Rename, Up and Down start disabled and
        // only Add can be used.
        setButtonStates();
    }

    /**
     * Reloads phases from the server and installs a new table model. With no event type, the
     * vector is only cleared and phaseModel stays null, so doAdd creates the model when the first
     * phase is added.
     */
    private void refresh() {
        phases.clear();
        if (m_eventType != null) {
            RSMPhase p;
            // Phases form a chain: the event type holds the first id and each phase holds the
            // next, with -1 ending the chain. If a lookup throws, the dialog is not built.
            long phase_id = m_eventType.getFirstPhaseId();
            try {
                while (phase_id != -1) {
                    p = rsmServer.getObjectManager().getPhase(phase_id);
                    phases.add(p);
                    phase_id = p.getNextPhaseId();
                }
            } catch (Exception e) {
                // Wrapping in an unchecked exception lets the failure leave initComponents and the
                // constructor without a catch here.
                throw new RuntimeException(e);
            }
            phaseModel = new PhaseTypeModel(phases);

            // During the first call from initComponents the table does not exist yet;
            // initComponents builds it from phaseModel right after this returns.
            if (phaseTable != null) {
                phaseTable.setModel(phaseModel);
                phaseTable.updateUI();
            }
        }
    }

    private void initComponents() throws Exception {
        GridBagConstraints gbc = new GridBagConstraints();

        setTitle(m_bundle.getString("EventTypeProperties.txt"));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                dispose();
            }
        });

        eventTypeLabel = new JLabel(m_bundle.getString("NameColon.txt"));
        eventNameField = new JTextField(50);
        // LengthDocument is given 60, the same number doAdd and doEdit use to truncate phase
        // names.
        eventNameField.setDocument(new LengthDocument(this, 60));

        if (m_eventType != null) {
            eventNameField.setText(m_eventType.getName());
        }

        refresh();
        // For a new event type phaseModel is still null here, and JTable then creates its own
        // default empty model until doAdd installs a PhaseTypeModel.
        phaseTable = new JTable(phaseModel);
        phaseTable.getSelectionModel().addListSelectionListener(this);
        phaseScrollPane = new JScrollPane(phaseTable);
        phaseScrollPane.setPreferredSize(new Dimension(450, 220));

        phaseButtonPanel = new JPanel();
        phaseButtonPanel.setLayout(new GridBagLayout());

        addButton = new javax.swing.JButton(m_bundle.getString("Add.txt"));
        deleteButton = new javax.swing.JButton(m_bundle.getString("Delete.txt"));
        renameButton = new javax.swing.JButton(m_bundle.getString("RenameTit.txt"));
        upButton = new javax.swing.JButton(m_bundle.getString("Up.txt"));
        downButton = new javax.swing.JButton(m_bundle.getString("Down.txt"));

        okButton = new JButton(ClientUtils.okString());
        cancelButton = new JButton(ClientUtils.cancelString());
        buttonPanel = new JPanel();
        Dimension ok_dim = okButton.getPreferredSize();
        Dimension cancel_dim = cancelButton.getPreferredSize();

        // Gives both buttons the preferred size of the wider one, so OK and Cancel appear the same
        // width.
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
        gbc.insets = new java.awt.Insets(5, 5, 5, 5);

        // This first grid lays out the phase button column, one button per row from Add to Down,
        // all in column 0.
        gbc.gridx = 0;
        gbc.gridy = row;
        phaseButtonPanel.add(addButton, gbc);

        row += 1;
        gbc.gridx = 0;
        gbc.gridy = row;
        phaseButtonPanel.add(deleteButton, gbc);

        row += 1;
        gbc.gridx = 0;
        gbc.gridy = row;
        phaseButtonPanel.add(renameButton, gbc);

        row += 1;
        gbc.gridx = 0;
        gbc.gridy = row;
        phaseButtonPanel.add(upButton, gbc);

        row += 1;
        gbc.gridx = 0;
        gbc.gridy = row;
        phaseButtonPanel.add(downButton, gbc);

        // row restarts at zero because the following constraints place components in the content
        // pane, a separate grid from phaseButtonPanel. The same gbc object is reused, so each
        // field that matters is set again before every add.
        row = 0;

        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(15, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = row;

        getContentPane().add(eventTypeLabel, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(10, 5, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = row;

        getContentPane().add(eventNameField, gbc);

        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout(new GridBagLayout());
        Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border modeBorder = BorderFactory.createTitledBorder(etched, m_bundle.getString("PhaseNames.txt"));
        fieldPanel.setBorder(modeBorder);

        int frow = 0;

        frow += 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(12, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = frow;
        // The large weight given to the scroll pane, compared with 1 for the button column, sends
        // almost all spare width to the table.
        gbc.weightx = 1000;
        fieldPanel.add(phaseScrollPane, gbc);

        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(5, 5, 5, 5);
        gbc.gridx = 2;
        gbc.gridy = frow;
        gbc.weightx = 1;
        fieldPanel.add(phaseButtonPanel, gbc);

        row += 1;

        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(5, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 1;
        getContentPane().add(fieldPanel, gbc);

        row += 1;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(10, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = row;
        getContentPane().add(buttonPanel, gbc);

        // Listeners are attached only after every component exists, so no action can reach a
        // handler while the dialog is still half built.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        deleteButton.addActionListener(this);
        upButton.addActionListener(this);
        downButton.addActionListener(this);
        renameButton.addActionListener(this);
        addButton.addActionListener(this);
    }

    /**
     * The dialog is modal, so setVisible blocks until it is hidden or disposed; the result
     * reflects whether doOK completed a server save.
     */
    public boolean post() {
        setVisible(true);
        return okPressed;
    }

    /**
     * Any exception from a handler is shown in an error dialog instead of propagating to the Swing
     * event thread, and the dialog stays open.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton) {
                doOK();

            } else if (e.getSource() == cancelButton) {
                okPressed = false;
                this.setVisible(false);
                this.dispose();

            } else if (e.getSource() == addButton) {
                doAdd();

            } else if (e.getSource() == renameButton) {
                doEdit();

            } else if (e.getSource() == deleteButton) {
                doDelete();

            } else if (e.getSource() == upButton) {
                doUp();

            } else if (e.getSource() == downButton) {
                doDown();
            }
        } catch (Exception ie) {
            ClientUtils.postExceptionDialog(this, ie);
        }
    }

    /**
     * Compares names case-insensitively. Each phase is taken from the end of a copy, removed, and
     * then checked against the phases still before it, so each pair is compared once. With
     * "Setup", "Run", "setup", the last entry matches the first and the message names "Setup".
     */
    private boolean hasNoDupPhaseNames(RSMEventType event_type) {
        Vector<RSMPhase> phases = new Vector<RSMPhase>();
        RSMPhase phase1, phase2;

        for (int i = 0; i < event_type.getOrderedPhases().size(); i++) {
            phases.add((RSMPhase) event_type.getOrderedPhases().get(i));
        }

        for (int i = phases.size() - 1; i >= 0; i--) {
            phase1 = phases.get(i);
            phases.removeElementAt(i);
            for (int j = 0; j < phases.size(); j++) {
                phase2 = phases.get(j);
                if (phase2.getName().equalsIgnoreCase(phase1.getName())) {
                    JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("DuplicatePhase.fmt.txt", event_type
                            .getName(), phase2.getName()), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rejects an empty trimmed name or an empty phase list before any server call. A new event
     * type must not share a name with an existing one. An edited event type may keep its own name
     * but may not take one that belongs to another id.
     */
    private void doOK() {
        String name = eventNameField.getText().trim();

        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this, m_bundle.getString("ETNameRequired.txt"), ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (phases.size() == 0) {
            JOptionPane.showMessageDialog(this, m_bundle.getString("AtLeastOnePhase.txt"), ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        RSMEventType existingEventType = null;
        if (m_eventType == null) {
            try {
                // A failed lookup is ignored and treated as no existing event type with that name.
                existingEventType = rsmServer.getObjectManager().getEventType(name);
            } catch (Exception e) {

            }
            if (existingEventType != null) {
                JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("EventTypeExists.fmt.txt", name),
                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The duplicate phase name check runs on the newly built object, so a failure leaves
            // the dialog open with nothing sent to the server.
            RSMEventType eventType = new EventTypeImpl(name, phases);
            if (hasNoDupPhaseNames(eventType)) {
                try {
                    m_eventType = rsmServer.getObjectManager().addEventType(eventType);
                } catch (RemoteException e) {
                    JOptionPane.showMessageDialog(this, e.getMessage(), ClientUtils.errorString(),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                okPressed = true;
                this.setVisible(false);
                this.dispose();
            }
        } else {
            // Any exception from the name lookup or the id comparison is ignored, and the update
            // then goes ahead.
            try {
                existingEventType = rsmServer.getObjectManager().getEventType(name);
                if (existingEventType.getId() != m_eventType.getId()) {
                    JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("EventTypeExists.fmt.txt", name),
                            ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } catch (Exception e) {

            }
            try {
                // Name and phases are set on the local object before the update call, so if the
                // server call fails they stay changed locally while the dialog remains open.
                m_eventType.setName(name);
                m_eventType.setOrderedPhases(phases);
                m_eventType = rsmServer.getObjectManager().updateEventType(m_eventType);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, ClientUtils.getOriginatingException(e), ClientUtils
                        .errorString(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            okPressed = true;
            this.setVisible(false);
            this.dispose();
        }
    }

    /**
     * Only reachable when a single row other than the last is selected, since setButtonStates
     * disables Down otherwise. Moves the phase one place later in the vector and moves the
     * selection and scroll position with it.
     */
    private void doDown() {
        int selRow = phaseTable.getSelectedRow();
        RSMPhase phase = this.phaseModel.getObjectAtRow(selRow);
        phases.remove(selRow);
        phases.add(selRow + 1, phase);
        phaseTable.setRowSelectionInterval(selRow + 1, selRow + 1);
        phaseTable.scrollRectToVisible(phaseTable.getCellRect(selRow + 1, 0, true));
    }

    /**
     * Mirror of doDown. Up is enabled only for a single selected row other than row 0, so selRow -
     * 1 never goes below zero.
     */
    private void doUp() {
        int selRow = phaseTable.getSelectedRow();
        RSMPhase phase = this.phaseModel.getObjectAtRow(selRow);
        phases.remove(selRow);
        phases.add(selRow - 1, phase);
        phaseTable.setRowSelectionInterval(selRow - 1, selRow - 1);
        phaseTable.scrollRectToVisible(phaseTable.getCellRect(selRow - 1, 0, false));
    }

    /**
     * Renames the phase object in place and refreshes the table. Only the first selected row is
     * used even when several are selected. Cancel or a blank entry leaves the name unchanged, and
     * names longer than 60 characters are cut to 60 with a warning.
     */
    private void doEdit() {
        int[] selRows = phaseTable.getSelectedRows();
        RSMPhase phase = this.phaseModel.getObjectAtRow(selRows[0]);
        String s = (String) JOptionPane.showInputDialog(this, m_bundle.getString("SpecifyNewPhaseName.txt"),
                m_bundle.getString("RenamePhase.txt"), JOptionPane.PLAIN_MESSAGE, null, null, phase.getName());
        if ((s != null) && (s.trim().length() != 0)) {
            s = s.trim();
            if (s.length() > 60) {
                s = s.substring(0, 60);
                JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("PhaseNameTruncated.fmt.txt", s),
                        ClientUtils.warningString(), JOptionPane.ERROR_MESSAGE);
            }

            phase.setName(s);

            phaseModel.fireTableDataChanged();
        }
    }

    /**
     * Asks for confirmation, naming the phase when exactly one row is selected and using a generic
     * message otherwise, then removes every selected row from the working vector.
     */
    private void doDelete() {
        int[] selRows = phaseTable.getSelectedRows();
        String message = "";

        if (selRows.length == 1) {
            RSMPhase phase = this.phaseModel.getObjectAtRow(selRows[0]);
            message = ClientUtils.formatMessage("DeletePhase.fmt.txt", phase.getName());
        } else {
            message = m_bundle.getString("DeletePhases.txt");
        }

        Object[] options = new Object[2];
        options[0] = new String(m_bundle.getString("Yes.txt"));
        options[1] = new String(m_bundle.getString("No.txt"));

        int n = JOptionPane.showOptionDialog(this.m_parent, message, m_bundle.getString("DeletePhaseHeader.txt"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

        // showOptionDialog returns the index of the chosen option; index 0 is Yes, which equals
        // OK_OPTION's value of 0.
        if (n == JOptionPane.OK_OPTION) {
            try {
                // Removing from the highest index down keeps lower indexes valid: for selected
                // rows 1 and 3, row 3 is removed first, then row 1.
                for (int j = selRows.length - 1; j >= 0; j--) {
                    phases.remove(selRows[j]);
                }
                phaseModel.fireTableDataChanged();
            } catch (Exception ee) {
                ClientUtils.postExceptionDialog(this, ee);
            }
        }
    }

    /**
     * Prompts for a phase name. Cancel returns silently and a blank entry shows an error. A valid
     * name is trimmed, cut to 60 characters if needed, and turned into a phase by the server
     * object manager; if that call fails, nothing is added.
     */
    private void doAdd() {
        String s = (String) JOptionPane.showInputDialog(this, m_bundle.getString("SpecifyPhaseName.txt"),
                m_bundle.getString("AddPhase.txt"), JOptionPane.PLAIN_MESSAGE, null, null, "");
        if (s == null) {
            return;
        }
        if (s.trim().length() != 0) {
            RSMPhase phase = null;
            try {
                s = s.trim();
                if (s.length() > 60) {
                    s = s.substring(0, 60);
                    JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("PhaseNameTruncated.fmt.txt", s),
                            ClientUtils.warningString(), JOptionPane.ERROR_MESSAGE);
                }

                phase = rsmServer.getObjectManager().newPhase(s);
            } catch (Exception e) {
                ClientUtils.postExceptionDialog(this, e);
                return;
            }
            phases.add(phase);
            // When the dialog was opened for a new event type no model exists yet, so the first
            // added phase creates one over the phases vector and installs it in the table.
            if (phaseModel == null) {
                phaseModel = new PhaseTypeModel(phases, m_debug);

                if (phaseTable != null) {
                    phaseTable.setModel(phaseModel);
                    phaseTable.updateUI();
                }
            } else {
                phaseModel.fireTableDataChanged();
            }
        } else {
            JOptionPane.showMessageDialog(this, m_bundle.getString("NoPhaseSpecified.txt"), ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * With 3 rows and only row 2 selected: Rename and Delete are enabled, Up is enabled because
     * the row is not 0, and Down is disabled because it is the last row. Selecting several rows
     * disables both Up and Down.
     */
    private void setButtonStates() {
        int totalRows = phaseTable.getRowCount();
        int[] selRows = phaseTable.getSelectedRows();
        if (selRows.length == 0) {
            this.deleteButton.setEnabled(false);
            this.upButton.setEnabled(false);
            this.downButton.setEnabled(false);
            this.renameButton.setEnabled(false);
        } else {
            this.renameButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
            if (selRows.length > 1) {
                this.upButton.setEnabled(false);
                this.downButton.setEnabled(false);
            } else {
                if (selRows[0] == 0) {
                    this.upButton.setEnabled(false);
                } else {
                    this.upButton.setEnabled(true);
                }

                if (selRows[0] == totalRows - 1) {
                    this.downButton.setEnabled(false);
                } else {
                    this.downButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Escape only disposes the dialog, so okPressed keeps its value and post returns false unless
     * a save already completed.
     */
    protected class cKeyHandler extends KeyAdapter {
        /**
         * Closes the dialog when Escape is pressed.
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

    /**
     * Recursively add key listeners
     */
    protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
        // Walks the whole component tree, including nested panels and the table's scroll pane, so
        // Escape works wherever focus is. It runs once from the constructor, so components added
        // later get no handler.
        Component[] aComps = container.getComponents();
        int nComps = aComps.length;
        for (int iComp = 0; iComp < nComps; ++iComp) {
            aComps[iComp].addKeyListener(keyHandler);
            if (aComps[iComp] instanceof Container) {
                addKeyListeners((Container) aComps[iComp], keyHandler);
            }
        }
    }

    public RSMEventType getEventType() {
        return m_eventType;
    }
    
    /**
     * Overrides Component.getName to return the trimmed text of the name field instead of the
     * component's name.
     */
    public String getName() {
    	return eventNameField.getText().trim();
    }

    /**
     * Runs on every selection change, including changes still being adjusted, so button states
     * follow the selection as it moves.
     */
    public void valueChanged(ListSelectionEvent event) {
        setButtonStates();
    }
}
