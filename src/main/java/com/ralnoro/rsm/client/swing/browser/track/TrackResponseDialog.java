/*
 * Modal dialog that lets a user respond to a track. It shows the track title and a read-only
 * history built from the server's activity records, then offers either a comment box alone
 * (commentsOnly) or a choice to complete the current phase or move to a phase picked from a combo.
 * Both constructors store the server, object manager and track before calling initComponents,
 * which reads them to build the widgets. post() shows the dialog and blocks until OK, Cancel,
 * Escape or window close. doOK sends the chosen update to the object manager, replaces m_track
 * with the returned track and sets okPressed. Callers then read getTrack and getPhase.
 */
package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.objects.RSMTrackActivity;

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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * This class displays a dialog used to allow a user to respond to an
 * assigned track.
 */

public class TrackResponseDialog  extends JDialog implements ActionListener {
  private static final long serialVersionUID = 1L;


  private JButton okButton = null;
  private JButton cancelButton = null;
  private JPanel buttonPanel = null;
  /**
   * Set true only after doOK's server call succeeds; Cancel, Escape and closing the window leave
   * it false, so post() returns false for them.
   */
  boolean okPressed = false;

  /**
   * Only one of m_parent and parentDialog is set, depending on which constructor ran.
   */
  JFrame m_parent = null;
  JDialog parentDialog = null;
  private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

  private RSMServer rsmServer = null;
  private RSMObjectManager objMgr = null;

  private RSMTrack m_track = null;


  private JLabel titleValueLabel;
  private JTextArea historyArea;
  private JScrollPane historyScrollPane;
  private JRadioButton completeRB;
  private JRadioButton moveToPhaseRB;
  private JComboBox phaseCombo;
  private ButtonGroup radioGroup;
  private JLabel commentsLabel;
  private JTextArea commentsArea;
  private JScrollPane commentsScrollPane;
  /**
   * When true, the radio buttons and phase combo are still created but never added to the layout,
   * and doOK only writes a comment.
   */
  private boolean commentsOnly = false;

  /**
   * Constructor
   */
  public TrackResponseDialog(JDialog parentDialog, RSMServer server, RSMTrack rtrack, boolean commentsOnly) throws Exception {

    // The true flag makes the dialog modal, which is what lets post() block until it closes.
    super(parentDialog, true);

    // check to see if we want to allow only a comment be added to the track.
	this.commentsOnly = commentsOnly;

    this.rsmServer = server;
    this.objMgr = server.getObjectManager();
    this.parentDialog = parentDialog;
    this.m_track = rtrack;
    // Must follow the field assignments above, because initComponents queries objMgr with m_track;
    // it also creates okButton, which the next step needs.
    initComponents();

    // For Enter key to work in Window.
    this.getRootPane().setDefaultButton(okButton);

    this.setResizable(false);

    // Handle escape
    this.addKeyListeners(this, new cKeyHandler());

    // pack() sizes the dialog to its layout so that getSize() below returns the real size used for
    // centering.
    this.pack();

    // Calculate centered location
    Point start = parentDialog.getLocation();
    Dimension screenSize = parentDialog.getSize();
    Dimension size = this.getSize();

    // Centers over the parent: with the parent at (100,50) sized 800x600 and the dialog 520x480, x
    // = 100+400-260 = 240 and y = 50+300-240 = 110.
    this.setLocation(
        start.x + (screenSize.width / 2) - (size.width / 2),
        start.y + (screenSize.height / 2) - (size.height / 2));
    
    // Set after pack(), so it does not change the size already computed.
    this.setPreferredSize(new Dimension(600, 600));
  }
  
  
  /**
   * Constructor
   */
  public TrackResponseDialog(JFrame parent, RSMServer server, RSMTrack rtrack, boolean commentsOnly) throws Exception {

    super(parent, true);

    // check to see if we want to allow only a comment be added to the track.
	this.commentsOnly = commentsOnly;

    this.rsmServer = server;
    this.objMgr = server.getObjectManager();
    m_parent = parent;
    this.m_track = rtrack;
    initComponents();

    // For Enter key to work in Window.
    this.getRootPane().setDefaultButton(okButton);

    this.setResizable(false);

    // Handle escape
    this.addKeyListeners(this, new cKeyHandler());

    this.pack();

    // Calculate centered location
    Point start = parent.getLocation();
    Dimension screenSize = parent.getSize();
    Dimension size = this.getSize();

    this.setLocation(
        start.x + (screenSize.width / 2) - (size.width / 2),
        start.y + (screenSize.height / 2) - (size.height / 2));
    
    this.setPreferredSize(new Dimension(600, 600));
  }


  /**
   * Initialize components
   */
  private void initComponents() throws Exception {

    // One constraints object is reused for every add, so each block resets the fields it relies
    // on; any field left unset carries over from the previous block.
    GridBagConstraints gbc = new GridBagConstraints();

    if (commentsOnly) {
      this.setTitle(m_bundle.getString("TrackComment.txt"));
    } else {
      this.setTitle(m_bundle.getString("TrackResponse.txt"));
    }
    
    // Closing from the title bar only disposes, leaving okPressed false.
    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent event) {
        dispose();
      }
    });


    // create a label from the currently selected track's title
    titleValueLabel = new JLabel(m_track.getTitle());


    // create a textarea with the track history info in it
    String th = getTrackHistory();

    historyArea = new JTextArea(th);
    historyArea.setEditable(false);

    historyScrollPane = new JScrollPane(historyArea);
    historyScrollPane.setPreferredSize(new Dimension(500, 115));

    Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    Border border = BorderFactory.createTitledBorder(etched, m_bundle.getString("History.txt"));

    // create a panel that contains the scroll pane containing the history
    JPanel historyPanel = new JPanel();
    historyPanel.add(historyScrollPane);
    historyPanel.setBorder(border);

    // create the radio buttons for complete or the phase combo box
    long phase_id = objMgr.getCurrentPhase(m_track);
    RSMPhase phase = null;
    if (phase_id != -1L)
      phase = objMgr.getPhase(phase_id);

    String phaseName = "";
    if (phase != null)
      phaseName = phase.getName();

    completeRB = new JRadioButton(ClientUtils.formatMessage("PhaseWorkComplete.fmt.txt", phaseName));
    // When the server says the user cannot respond, completing is blocked, but moving phase or
    // writing a plain comment stays possible.
    if (!objMgr.canRespond(m_track))
      completeRB.setEnabled(false);

    moveToPhaseRB = new JRadioButton(m_bundle.getString("MoveToPhase.txt"));

    radioGroup = new ButtonGroup();
    radioGroup.add(completeRB);
    radioGroup.add(moveToPhaseRB);

    // used to set the top selection in the list to the current phase
    long current_phase_id = objMgr.getCurrentPhase(m_track);

    // The loop keeps the last index whose id equals the current phase; if none matches, selIdx
    // stays -1 and the combo keeps its default selection.
    Vector phases = objMgr.getAvailablePhases(m_track, current_phase_id);
    int selIdx = -1;
    for (int i = 0; i < phases.size(); ++i) {
      RSMPhase p = (RSMPhase) phases.get(i);
      if (p.getId() == current_phase_id)
        selIdx = i;
    }

    phaseCombo = new JComboBox(phases);

    if (phases != null && phases.size() > 0) {
      if (selIdx > -1) {
        phaseCombo.setSelectedIndex(selIdx);
      }
    }
    else {
      // With no available phases, moving is disabled too; if completeRB is also disabled, doOK can
      // only take the plain-comment branch.
      moveToPhaseRB.setEnabled(false);
      phaseCombo.setEnabled(false);
    }

    // now build the label and text area for the response.
    commentsLabel = new JLabel(m_bundle.getString("CommentsColon.txt"));
    commentsArea = new JTextArea();
    commentsScrollPane = new JScrollPane(commentsArea);
    commentsScrollPane.setPreferredSize(new Dimension(500, 115));


    border = BorderFactory.createTitledBorder(etched, m_bundle.getString("Response.txt"));

    JPanel responsePanel = new JPanel();
    responsePanel.setBorder(border);
    responsePanel.setLayout(new GridBagLayout());

    int row = 0;
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weighty = 1.0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 5, 5, 0);
    // In comments-only mode rows 0 and 1 stay empty, and GridBagLayout gives rows without
    // components no height.
    if (!commentsOnly)
      responsePanel.add(completeRB, gbc);

    ++row;
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weighty = 1.0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 5, 5, 0);
    if (!commentsOnly)
      responsePanel.add(moveToPhaseRB, gbc);

    gbc.gridx = 1;
    gbc.gridy = row;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weighty = 1.0;
    // The 10.0 against the radio button's 1.0 gives the combo most of any extra width in this row.
    gbc.weightx = 10.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 0, 5, 5);
    if (!commentsOnly)
      responsePanel.add(phaseCombo, gbc);

    ++row;
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weighty = 1.0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.insets = new Insets(10, 5, 5, 0);
    responsePanel.add(commentsLabel, gbc);

    ++row;
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weighty = 1.0;
    gbc.weightx = 10.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 0, 5, 5);
    responsePanel.add(commentsScrollPane, gbc);

    // Add action items
    this.okButton = new JButton(ClientUtils.okString());
    this.cancelButton = new JButton(ClientUtils.cancelString());

    buttonPanel = new JPanel();
    Dimension ok_dim = this.okButton.getPreferredSize();
    Dimension cancel_dim = this.cancelButton.getPreferredSize();

    // Copies the wider button's preferred size onto the other so both buttons are the same width.
    if (ok_dim.getWidth() > cancel_dim.getWidth())
      this.cancelButton.setPreferredSize(ok_dim);
    else
      this.okButton.setPreferredSize(cancel_dim);

    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);


    this.setLayout(new GridBagLayout());

    row = 0;
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.insets = new Insets(10, 5, 5, 5);
    this.add(titleValueLabel, gbc);

    ++row;
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weighty = 1.0;
    gbc.weightx = 10.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 0, 5, 5);
    this.add(historyPanel, gbc);

    ++row;
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weighty = 1.0;
    gbc.weightx = 10.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 0, 5, 5);
    this.add(responsePanel, gbc);

    // This block leaves anchor and weights unset, so it keeps WEST, weightx 10.0 and weighty 1.0
    // from the block above.
    ++row;
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(10, 5, 10, 5);
    this.add(buttonPanel, gbc);

    // Both buttons share actionPerformed, which dispatches on the event source.
    this.okButton.addActionListener(this);
    this.cancelButton.addActionListener(this);
  }



  /**
   * Builds one formatted entry per activity record, using the complete format when the record is
   * marked complete. Any exception is printed and the text built so far is returned, so a failure
   * partway through gives a partial history rather than an error.
   */
  private String getTrackHistory() {
    String text = "";

    RSMObjectManager objMgr = null;
    try {
      objMgr = this.rsmServer.getObjectManager();
      Vector track_activities = objMgr.getTrackActivityRecords(m_track);
      for (int i = 0; i < track_activities.size(); ++i) {
        RSMTrackActivity ta = (RSMTrackActivity) track_activities.get(i);
        String phaseName = objMgr.getPhase(ta.getPhaseId()).getName();
        String userName = rsmServer.getUser(ta.getUserId()).getUserId();

        if (ta.isComplete())
          text += ClientUtils.formatMessage("TrackHistoryComplete.fmt.txt", ta.getActivityTime().toString(), userName, phaseName, ta.getComment());
        else
          text += ClientUtils.formatMessage("TrackHistory.fmt.txt", ta.getActivityTime().toString(), userName, phaseName, ta.getComment());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return text;
  }


  /**
   * Post dialog
   */
  public boolean post() {
    setVisible(true);

    // If ok pressed.
    return okPressed;
  }

  /**
   * doOK handles its own server errors, so this catch covers anything else thrown while handling
   * the event.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == okButton) {
        doOK();
      }
      else if (e.getSource() == cancelButton) {
        okPressed = false;
        setVisible(false);
        dispose();
      }
    }
    catch (Exception ie) {
      ClientUtils.postExceptionDialog(this, ie);
    }
  }


  /**
   * Branch priority: commentsOnly writes a comment; otherwise move-to-phase sends the combo's
   * phase id (-1 if nothing is selected); complete sends a phase-complete response; with no radio
   * selected a comment is written. Each call returns the updated track, which replaces m_track.
   * The comment may be an empty string.
   */
  private void doOK() {
    String comment = commentsArea.getText();

    try {
      if (commentsOnly) {
        // update the comments
        m_track = objMgr.writeComment(m_track, comment);
      } else {
        if (moveToPhaseRB.isSelected()) {

          long phase_id = -1;
          Object o = phaseCombo.getSelectedItem();
          if (o != null) {
            RSMPhase selPhase = (RSMPhase) o;
            phase_id = selPhase.getId();
          }

          m_track = objMgr.setTrackPhase(m_track, comment, phase_id);
        }
        else if (completeRB.isSelected()) {
          // process the option for completing the current phase
          m_track = objMgr.writeCompletePhaseResponse(m_track, comment);
        }
        else {
          // no option selected; default is to just write the comment.
          m_track = objMgr.writeComment(m_track, comment);
        }
      }
    }
    catch (Exception exc) {
      // The error is shown to the user, and the dialog stays open without reporting success.
      ClientUtils.postExceptionDialog(this, exc);
      return;
    }


    okPressed = true;
    setVisible(false);
    dispose();
  }

  /**
   * Escape disposes the dialog without touching okPressed, so post() returns false just as it does
   * for Cancel.
   */
  protected class cKeyHandler extends KeyAdapter {
    @Override
    public void keyPressed(KeyEvent e) {
      int eKeyCode = e.getKeyCode();

      switch (eKeyCode) {
        case KeyEvent.VK_ESCAPE:
          dispose();
          break;
      }
    }
  }
  
  

  /**
   * Recurses through nested containers, so every descendant gets the same handler and Escape works
   * whichever component has focus.
   */
  protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
    Component[] aComps = container.getComponents();
    int nComps = aComps.length;

    for (int iComp = 0; iComp < nComps; ++iComp) {
      aComps[iComp].addKeyListener(keyHandler);
      if (aComps[iComp] instanceof Container)
        addKeyListeners((Container) aComps[iComp], keyHandler);
    }
  }


  /**
   * return the Track object that was changed
   */
  public RSMTrack getTrack() {
    return m_track;
  }


  /**
   * return the Phase Object that was changed
   */
  public RSMPhase getPhase() {
    // Returns the combo's selection whatever option was used, so it may be the preselected current
    // phase, or null when the combo is empty.
    return (RSMPhase) phaseCombo.getSelectedItem();
  }

}
