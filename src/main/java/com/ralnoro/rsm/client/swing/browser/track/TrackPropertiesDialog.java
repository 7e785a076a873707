/*
 * Modal dialog that edits a track across six tabs, each built from the same server and track. OK
 * runs doOK, which first validates the general, responders, documents and planograms panels in
 * that order. It then copies title, priority, priority code, status, required responders and the
 * selected planogram ids onto m_track. Finally it sends the track, the comment and the current
 * phase to updateTrack and keeps the result. Cancel, Escape and window close dispose without
 * updating. Because the dialog is modal, post() blocks until it is hidden and then reports
 * okPressed.
 */
package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.AssociatedDocumentsPanel;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMTrack;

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
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 *	Dialog providing access to the various Track properties
 */
public class TrackPropertiesDialog extends JDialog implements ActionListener 
{
	private static final long serialVersionUID = 1L;
	
	// Private declarations
	private JTabbedPane tabbedPane = null;
	private TrackGeneralPanel generalPanel = null;
	private PhasePropertiesPanel ppPanel = null;
	private TrackReqRespPanel reqRespPanel = null;
	private AssociatedDocumentsPanel docPanel = null;
	private TrackPlanogramsPanel pogPanel = null;
	private TrackHistoryPanel historyPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;
	/**
	 * Set to true only at the end of a doOK that ran without an exception; every other way of
	 * closing leaves it false for post to return.
	 */
	boolean okPressed = false;

	// Private variables
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMServer rsmServer = null;

	private RSMTrack m_track = null;

	/**
	 * Construct an TrackPropertiesDialog for the specified owner.
	 */
	public TrackPropertiesDialog(JFrame parent, RSMServer server, RSMTrack rtrack) throws Exception 
	{
		// Modal, so the setVisible(true) call in post blocks until the dialog is hidden or
		// disposed.
		super(parent, true);
		rsmServer = server;
		m_track = rtrack;
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		// Runs after initComponents so the handler reaches every tab panel's components; each one
		// gets it because key events go to the focused component.
		addKeyListeners(this, new cKeyHandler());
		pack();
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		// Overrides the packed size with a fixed 800x600, and the centring below uses that size.
		setSize(new Dimension(800, 600));
		Dimension size = getSize();
		// Centres the dialog over its owner; for example, an owner at (100,50) sized 1000x800
		// gives x = 100+500-400 = 200 and y = 50+400-300 = 150.
		setLocation(start.x + screenSize.width / 2 - size.width / 2, start.y + screenSize.height / 2 - size.height / 2);
	}

	/**
	 * Same as the JFrame constructor, with a dialog as the owner.
	 */
	public TrackPropertiesDialog(JDialog parent, RSMServer server, RSMTrack rtrack) throws Exception 
	{
		super(parent, true);
		rsmServer = server;
		m_track = rtrack;
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		addKeyListeners(this, new cKeyHandler());
		pack();
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		setSize(new Dimension(800, 600));
		Dimension size = getSize();
		setLocation(start.x + screenSize.width / 2 - size.width / 2, start.y + screenSize.height / 2 - size.height / 2);
	}

	private void initComponents() throws Exception 
	{
		GridBagConstraints gbc = new GridBagConstraints();

		setTitle(m_bundle.getString("TrackProperties.txt"));
		addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent event) 
			{
				dispose();
			}
		});
		

		generalPanel = new TrackGeneralPanel(rsmServer, m_track);
		ppPanel = new PhasePropertiesPanel(rsmServer, m_track);
		reqRespPanel = new TrackReqRespPanel(rsmServer, m_track);
		docPanel = new AssociatedDocumentsPanel(rsmServer, m_track);
		pogPanel = new TrackPlanogramsPanel(ClientUtils.getParentFrame(this), rsmServer, m_track);
		// OK keeps only the selected planograms, so the track's planograms start out selected, as
		// the responders panel selects the track's responders.
		pogPanel.getTable().selectAll();
		historyPanel = new TrackHistoryPanel(ClientUtils.getParentFrame(this), rsmServer, m_track);

		// Set up the buttons in a separate, right-aligned panel.
		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());
		buttonPanel = new JPanel();

		// Make the preferred widths of the OK and Cancel buttons and their labels the same. 
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		// Gives the narrower button the wider one's preferred size; on a tie, OK takes Cancel's
		// size, which is the same.
		if (ok_dim.getWidth() > cancel_dim.getWidth())
		{
			cancelButton.setPreferredSize(ok_dim);
		}
		else
		{
			okButton.setPreferredSize(cancel_dim);
		}
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().setLayout(new GridBagLayout());
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		int row = 0;
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab(m_bundle.getString("General.txt"), generalPanel);
		tabbedPane.addTab(m_bundle.getString("Phases.txt"), ppPanel);
		tabbedPane.addTab(m_bundle.getString("Responders.txt"), reqRespPanel);
		tabbedPane.addTab(m_bundle.getString("Planograms.txt"), pogPanel);
		tabbedPane.addTab(m_bundle.getString("Documents.txt"), docPanel);
		tabbedPane.addTab(m_bundle.getString("Activity.txt"), historyPanel);
		tabbedPane.setPreferredSize(new Dimension(775, 575));

		row++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 100.0;
		// With weighty 100 here against 1 for the button row, almost all extra height goes to the
		// tabs.
		gbc.weighty = 100.0;
		getContentPane().add(tabbedPane, gbc);

		row++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		getContentPane().add(buttonPanel, gbc);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	/**
	 *	Shows the dialog and returns whether OK was pressed.
	 */
	public boolean post() 
	{
		setVisible(true);
		return okPressed;
	}

	/**
	 *	Determine what event was thrown, and take appropriate action
	 *
	 *	@param e the Action Event
	 */
	public void actionPerformed(ActionEvent e) 
	{
		try 
		{
			// doOK reports its own errors, so this catch only sees exceptions thrown outside
			// doOK's try block.
			if (e.getSource() == okButton) 
			{
				doOK();
			}
			else if (e.getSource() == cancelButton) 
			{
				okPressed = false;
				setVisible(false);
				dispose();
			}
		}
		catch (Exception ie) 
		{
			ClientUtils.postExceptionDialog(this, ie);
		}
	}
	
	/**
	 * Update all data
	 */
	private void doOK() 
	{
		// The first panel that fails returns before any field of m_track is set, and the dialog
		// stays open.
		if (!generalPanel.validateData()) return;
		if (!reqRespPanel.validateData()) return;
		if (!docPanel.validateData()) return;
		if (!pogPanel.validateData()) return;
		
		try 
		{
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			String tit = generalPanel.getTrackTitle();
			// These setters change m_track before updateTrack runs. If a later step throws, the
			// error is shown, the track keeps the changes already made and the dialog stays
			// open with okPressed left false.
			m_track.setTitle(tit);
			String priority = generalPanel.getTrackPriority();
			m_track.setPriority(priority);
			
			String priorityCode = generalPanel.getTrackPriorityCode();
			m_track.setPriorityCode(priorityCode);
			String status = generalPanel.getTrackStatus();
			m_track.setStatus(status);
			
			String comment = generalPanel.getTrackComments();

			Vector pps = reqRespPanel.getRequiredRespondentPhasePanels();
			Vector rros = new Vector();
			for (int i=0;i<pps.size();i++)
			{
				RequiredRespondentsPhasePanel pp = (RequiredRespondentsPhasePanel)pps.get(i);
				RSMPhase phase = pp.getPhase();
				Vector rrs = pp.getSelectedRequiredRecipients();
				for(int j=0;j<rrs.size();j++)
				{
					RSMUserContext uc = (RSMUserContext)rrs.get(j);
					// Builds one required responder per selected user in each phase, keyed by
					// track number, phase id and user key; for example, two phases with 3 and 1
					// selected users give 4 entries.
					RSMRequiredResponder rr = objMgr.newRequiredResponder(m_track.getNumber(), phase.getId(), uc.getUserKey());
					rros.add(rr);
				}
				
			}
			m_track.setRequiredResponders(rros); 
			
			// Only selected rows are kept, so planograms the user unselects are dropped from the
			// track's ids.
			Vector pogs = pogPanel.getSelectedPlanograms();
			Vector pog_ids = new Vector();
			for(int i=0;i<pogs.size();i++)
			{
				RSMPlanogram pog = (RSMPlanogram)pogs.get(i);
				// Strips the "l7m_" prefix that TrackPlanogramsPanel adds; if the rest is not a
				// number, new Long throws, and the catch below shows the error.
				String pogNum = pog.getMoniker().replaceAll("l7m_","");
				pog_ids.add(new Long(pogNum));
			}
			
			m_track.setPlanogramIds(pog_ids);
			// Replaces m_track with the object the server returns, so getTrack after a successful
			// OK gives that object.
			m_track = objMgr.updateTrack(m_track, comment , objMgr.getCurrentPhase(m_track));
		}
		catch (Exception exc) 
		{
			ClientUtils.postExceptionDialog(this, exc);
			return;
		}
		// Only reached when every step above succeeded.
		okPressed = true;
		setVisible(false);
		dispose();
	}
	
	/**
	 * 
	 * MEMBER CLASS TrackPropertiesDialog.cKeyHandler
	 */
	protected class cKeyHandler extends KeyAdapter
	{
		public void keyPressed( KeyEvent e )
		{
			int eKeyCode = e.getKeyCode();
			switch( eKeyCode )
			{
				case KeyEvent.VK_ESCAPE:
					// Disposes without touching okPressed, so post returns false unless an earlier
					// OK had succeeded.
					dispose();
					break;
				default:
					break;
			}
		}
	}

	protected void addKeyListeners(Container container, cKeyHandler keyHandler)
	{
		// Add a key listener to each component in this container.
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++)
		{
			aComps[iComp].addKeyListener( keyHandler );
			if( aComps[iComp] instanceof Container )
			{
				// Recurses depth-first so components nested inside the tab panels also get the
				// Escape handler.
				addKeyListeners((Container)aComps[iComp], keyHandler);
			}
		}
	}

	public RSMTrack getTrack() 
	{
		return m_track;
	}
}
