package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.RSMWizard;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.WATransitionWizardModel;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.EventListenerList;

/**
 * This is the track wizard used to create new tracks.
 * 
 * <p>
 * The wizard steps through these pages:
 * </p>
 * <ul>
 *  <li>general info such as title, team, priority, status and event type
 *  <li>track phase properties: which phases are enabled and their projected start and end dates
 *  <li>required respondents: which team members must respond to each phase
 *  <li>planograms selected for this track
 *  <li>a summary of the track that will be created
 * </ul>
 */
public class RSMTrackWizard extends RSMWizard
{
	private static final long serialVersionUID = 1L;
	
	/** The general pane class based on RSMWizardTab */
	protected TrackGeneralTab	          		m_general_panel;
	/** The pp pane class based on RSMWizardTab */
	protected TrackPhasePropertiesTab   		m_pp_panel;
	/** The reqresp pane class based on RSMWizardTab */
	protected TrackReqRespTab  					m_req_resp_panel;
	/** The planogram panel class based on RSMWizardTab */
	protected TrackPlanogramTab 				m_pog_panel;
	/** The final pane to add property objects together class based on RSMWizardTab */
	protected TrackSummaryPanel					final_panel;
	/** The wizard icon */
	private ImageIcon                 m_image_new;
	
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	
	protected EventListenerList newTrackChangeListenerList = new EventListenerList();
	
	/** reference to parent objects */
    private RSMServer		   rsmServer	 		= null;
	
	/** The new track created */
	private RSMTrack m_newTrack = null;
	
	
	/**
	 * Create a new track wizard
	 */
	public RSMTrackWizard(JFrame parent, RSMServer server) throws Exception
	{
	    super(parent, "", true);		// true for modal
	    
	    setTitle(bundle.getString("TrackWizardTitle.txt"));
	    this.rsmServer = server;
	   
	    wizinit();
	    this.setLocationRelativeTo( null );
	    pack();
	    
	    
	    // A hidden parent is moved to half the wizard's position with zero size. For example, a
	    // wizard at (400, 300) puts the parent at (200, 150) with size 0 x 0.
	    if( !parent.isVisible() )
		{
		    Rectangle bounds = getBounds();
		    parent.setBounds( bounds.x / 2, bounds.y / 2, 0, 0 );
		}
	}
	
	/**
	 * Create a new track wizard
	 */
	public RSMTrackWizard(JDialog parent, RSMServer server) throws Exception
	{
	    super(parent, "", true);		// true for modal
	    
	    setTitle(bundle.getString("TrackWizardTitle.txt"));
	    this.rsmServer = server;
	   
	    wizinit();
	    this.setLocationRelativeTo( null );
	    pack();
	    
	    
	    if( !parent.isVisible() )
		{
		    Rectangle bounds = getBounds();
		    parent.setBounds( bounds.x / 2, bounds.y / 2, 0, 0 );
		}
	}
	
	/**
	 * Initialize the new track wizard.
	 */
	protected void wizinit() 
	{
	    
	    // If the icon fails to load it is ignored, and every tab gets a null icon.
	    try
	    {
		try
		{
		    m_image_new       = new ImageIcon( XMLUtility.urlFromFile( "com/ralnoro/rsm/client/swing/res/wizard.gif" ) );
		}
		catch( Exception e )
		{
		}
	    }
	    catch( Exception e )
	    {
	    }
		
		String title = bundle.getString("TrackWizardTitle.txt");
		
		WATransitionWizardModel model = new WATransitionWizardModel();
		setWizardModel( model );
		
		m_general_panel = new TrackGeneralTab( this );
		// The general tab is the only page not registered as a NewTrackInfoChangeListener.
		addTab( title, "general", m_general_panel, "general", m_image_new, false );
		
		m_pp_panel = new TrackPhasePropertiesTab( this );
		addTab( title, "phaseprops", m_pp_panel, "phaseprops", m_image_new, false );
		addNewTrackChangedListener(m_pp_panel);
	
		m_req_resp_panel = new TrackReqRespTab( this );
		addTab( title, "reqresp", m_req_resp_panel, "reqresp", m_image_new, false );
		addNewTrackChangedListener(m_req_resp_panel);
		
		
		m_pog_panel = new TrackPlanogramTab( this );
		addTab( title, "planogram", m_pog_panel, "planogram", m_image_new, false );
		addNewTrackChangedListener(m_pog_panel);
		
		final_panel = new TrackSummaryPanel( this );
		addTab( title, "summary", final_panel, "summary", m_image_new, false );
		addNewTrackChangedListener(final_panel);
		
		// Each row is source page, action, target page, and only NEXT is listed. A new page needs
		// a row here plus an addTab with the same key.
		String[][] saTransitions = 
		{
				    { "general",		    "NEXT",			"phaseprops" },
				    { "phaseprops",		    "NEXT",			"reqresp" },
				    { "reqresp",		    "NEXT",			"planogram" },
				    { "planogram",		    "NEXT",			"summary" }
		};
		
				    
		model.addTransitions( saTransitions );
		
		this.addWindowListener( new WindowAdapter()
	    {
		@Override
		public void windowClosing(WindowEvent e)
		{
		}
	    } );
	}
	
	public TrackPlanogramsPanel getPlanogramPanel(){
		return m_pog_panel.getTrackPlanogramPanel();
	}
	
	public TrackGeneralPanel getGeneralPanel(){
		return m_general_panel.getTrackGeneralPanel();
	}
	
	public TrackReqRespPanel getReqRespPanel(){
		return m_req_resp_panel.getTrackReqRespPanel();
	}
	
	public TrackPhasePropertiesPanel getPhasePropertiesPanel(){
		return m_pp_panel.getTrackPhasePropertiesPanel();
	}

	public RSMServer getRSMServer(){
		return rsmServer;
	}
	
	/**
	 * Provide a cancel action upon the event listener receiving
	 * a cancel button press.
	 */
	@Override
	protected boolean onCancel()
	{
	    // Cancel always returns true, so cancelling is never refused.
	    Cancel();
	    return true;
	}

	/**
	 * Provide a finish/completed action upon the event listener receiving
	 * a finish button press.
	 */
	@Override
	protected boolean onFinish()
	{
		//Create track with contents
	    if( Finish() )
	    {
	    	return true;
	    }

	    return false;
	}
	
	//TODO add help upon all dialogs
	@Override
	protected void onHelp()
	{
	}
	
	/**
	 * To finalize the track wizard, all pieces are included in from the multiple panels to complete an entire new track.
	 */
	public boolean Finish()
	{
	    // Reads every page and writes the track once at the end. Any exception shows a dialog and
	    // returns false, leaving m_newTrack as it was.
	    try{

	    	// STARTING TO BUILD THE TRACK

	    	RSMObjectManager objMgr = rsmServer.getObjectManager();

	    	String tit = m_general_panel.getTrackGeneralPanel().getTrackTitle();
	    	// A null team or event type throws here and ends in the error dialog.
	    	long team = m_general_panel.getTrackGeneralPanel().getTrackTeam().getId(); 
	    	String priority = m_general_panel.getTrackGeneralPanel().getTrackPriorityCode(); 
	    	String status = m_general_panel.getTrackGeneralPanel().getTrackStatus();
	    	long event_type_id = m_general_panel.getTrackGeneralPanel().getTrackEventType().getId();
	    	// The active date is the moment Finish runs.
	    	Timestamp active_date = new Timestamp(System.currentTimeMillis());
	    	String comment = m_general_panel.getTrackGeneralPanel().getTrackComments();

	    	// The number of this unwritten track is used as the key for every required responder
	    	// and phase property below.
	    	RSMTrack track = objMgr.newTrack(tit, team, priority, status, event_type_id, active_date);
	    	
	    	//one required responder per selected user and phase
	    	Vector rrpps = m_req_resp_panel.getTrackReqRespPanel().getRequiredRespondentPhasePanels();
	    	Vector rros = new Vector();
	    	for(int i = 0 ; i < rrpps.size() ; i++){
	    		RequiredRespondentsPhasePanel pp = (RequiredRespondentsPhasePanel)rrpps.get(i);
	    		RSMPhase phase = pp.getPhase();
	    		Vector rrs = pp.getSelectedRequiredRecipients();
	    		for(int j = 0 ; j < rrs.size() ; j++){
	    			RSMUserContext uc = (RSMUserContext)rrs.get(j);
	    			// One responder per selected user per phase, so a user selected on three
	    			// phases yields three responders.
	    			RSMRequiredResponder rr = objMgr.newRequiredResponder(track.getNumber(), phase.getId(), uc.getUserKey());
	    			rros.add(rr);
	    		}
	    	}
	    	track.setRequiredResponders(rros);
	    	
	    	//ok now make sure the phase properties are set dynamicyl too.
	    	Vector ppps = m_pp_panel.getTrackPhasePropertiesPanel().getPhasePropertyPanels();
	    	Vector phaseProperties = new Vector();
	    	for(int i = 0 ; i < ppps.size() ; i++){
	    		
	    		Timestamp start = null;
	    		Timestamp end = null;
	    		PhasePropertyPanel ppp = (PhasePropertyPanel)ppps.get(i);
	    		// A phase with no chosen date gets a null start or end.
	    		if(ppp.getStartDate() != null){
	    			start = new Timestamp(ppp.getStartDate().getTime());
	    		}
	    		if(ppp.getEndDate() != null){
	    			end = new Timestamp(ppp.getEndDate().getTime());
	    		}
		    	// Disabled phases still get a properties object, with enabled set to false.
		    	RSMPhaseProperties pp = objMgr.newPhaseProperties(track.getNumber(), ppp.getPhase().getId(), start, end, ppp.phaseIsEnabled());
		    	
		    	phaseProperties.add(pp);
		    	
	    	}
	    	//back to sort order
	    	java.util.Collections.sort(phaseProperties);
	    	track.setPhaseProperties(phaseProperties);
	    	
	    	
	    	//collect the ids of the selected planograms from their monikers
	    	Vector pogs = m_pog_panel.getTrackPlanogramPanel().getSelectedPlanograms();
	    	Vector pog_ids = new Vector();
	    	for(int i = 0; i < pogs.size() ; i++){
	    		
	    		RSMPlanogram pog = (RSMPlanogram)pogs.get(i);
	    		// replaceAll treats "l7m_" as a regex and removes every occurrence, so "l7m_1234"
	    		// becomes "1234".
	    		String pogNum = pog.getMoniker().replaceAll     ("l7m_", "");
	    			    		
	    		// A remainder that is not a whole number throws NumberFormatException, which
	    		// aborts Finish.
	    		pog_ids.add(new Long(pogNum));
	    		
	    	}
	    	track.setPlanogramIds(pog_ids);
	    	
	    	
	    	//the track is populated with phase properties, planograms, and required respondents; write it in one go
	    	m_newTrack = objMgr.writeTrack(track, comment);
	    	
	    }catch( Exception e ){
	    	ClientUtils.postExceptionDialog( this, e );
	    	return false;
	    }
		return true;
	    
	}
	
	/**
	 * Null until Finish has succeeded at least once.
	 */
	public RSMTrack getNewTrack(){
		return m_newTrack;
	}
	public boolean Cancel()
	{
		return true;
	}
	
    public void addNewTrackChangedListener(NewTrackInfoChangeListener l)
    {
    	// EventListenerList does not check for duplicates; adding the same listener twice notifies
    	// it twice.
    	newTrackChangeListenerList.add(NewTrackInfoChangeListener.class, l);
    }
    
    public void removeNewTrackChangedListener(NewTrackInfoChangeListener l)
    {
    	newTrackChangeListenerList.remove(NewTrackInfoChangeListener.class, l);
    }
    public void fireNewTrackChangedListener(String updatedPart)
    {
    	Object [] listeners = newTrackChangeListenerList.getListenerList();
	    // The list holds class and listener pairs, so it steps by two. Walking from the end
	    // notifies the last added first: summary, planogram, reqresp, then phaseprops.
	    for(int i = listeners.length-2; i>=0; i-=2)
	    {
	        if(listeners[i]==NewTrackInfoChangeListener.class)
	        {
	            ((NewTrackInfoChangeListener)listeners[i+1]).onNewTrackUpdated(updatedPart);
	            
	        }
    	}	
    }
	
}
