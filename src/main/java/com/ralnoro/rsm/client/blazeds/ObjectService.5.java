package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPrintOptions;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamEventDefaults;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.security.UserContextImpl;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class ObjectService {

  // Server connections, keyed by "server::user::password"
  static HashMap serverMap;
 

  /**
   *  Get a list of members for the specified team
   */
  public List getTeamMembers(String server, String user, String password, String teamId) throws Exception {

  List objects = new ArrayList();

  RSMObjectManager objMgr; 

  try
  {
     RSMServer rsmServer = getServer(server,user,password);
     objMgr = rsmServer.getObjectManager();
    
     long team_id = Long.parseLong(teamId);
     RSMTeam team = objMgr.getTeam(team_id);
     Vector mems = team.getMembers();
     for(int i=0;i<mems.size();i++)
     {
       RSMTeamMember mem = (RSMTeamMember)mems.get(i);
       if(mem.isUser())
       {
         RSMUserContext uc = rsmServer.getUser(mem.getMemberId());
         if(uc!=null)
         {
           mem.setUserContext(uc);
           mem.setDisplayName(uc.getDisplayName());
           objects.add(mem);  
         }else{
           System.out.println("Why is there no user context for "+mem.getMemberId()+"?");
         }
       }else{
          RSMUserGroup ug = rsmServer.getUserGroup(mem.getMemberId());
          if(ug!=null){
            mem.setDisplayName(ug.getDisplayName());
            mem.setUserGroup(ug);
            objects.add(mem);
          }else
             System.out.println("getTeamMembers: User group "+mem.getMemberId()+" could not be found."); 
       }
     }
     Collections.sort(mems);
  }catch(Exception e){
    e.printStackTrace();
    throw e;
  }
      
     return objects;

  }
  
  public List trackComment( String server, String user, String password, long trackid, String comment ) throws Exception
  {
    List exceptionList = new ArrayList();
    try
    {
        RSMServer rsmServer = getServer(server,user,password);
        RSMObjectManager objMgr = rsmServer.getObjectManager();
        RSMTrack track = objMgr.getTrack(trackid);
        
        objMgr.writeComment(track, comment);
        
    } catch (Exception e1) {
      e1.printStackTrace();
      exceptionList.add(e1);
    }

    return exceptionList;
  }
  
  /**
   *  Moves the track to the given phase, or completes the current
   *  phase when phaseid is -1.
   */
  public List trackRespond( String server, String user, String password, long trackid, long phaseid, String comment ) throws Exception
  {
    List exceptionList = new ArrayList();
    try
    {
        RSMServer rsmServer = getServer(server,user,password);
        RSMObjectManager objMgr = rsmServer.getObjectManager();
        RSMTrack track = objMgr.getTrack(trackid);
        if(phaseid!=-1)
          track = objMgr.setTrackPhase(track, comment, phaseid);
        else
          track = objMgr.writeCompletePhaseResponse(track, comment);  // Mark this complete so it goes to the next phase!
        
    } catch (Exception e1) {
      e1.printStackTrace();
      exceptionList.add(e1);
    }

    return exceptionList;
  }
  
  public List sendEmailToTeamMembers(String server, String user, String password, long teamid, List teamMembers, String subject, String message ) throws Exception
  {
    List exceptionList = new ArrayList();
    Vector recipients = new Vector();
    RSMObjectManager objMgr;
    
    
    try
    {
	    RSMServer rsmServer = getServer(server,user,password);
	    objMgr = rsmServer.getObjectManager();
	    for(int i=0;i<teamMembers.size();i++)
	    {
	      RSMTeamMember mem = (RSMTeamMember)teamMembers.get(i);
	      if(mem.isUser())
	      {
	        RSMUserContext uc = rsmServer.getUser(mem.getMemberId());
          if(uc!=null){
            if(uc.isEnabled())
                recipients.add( uc );
          }else{
            System.out.println("What happened to user context "+mem.getMemberId()+"?");
          }
	      }else{
	          RSMUserGroup ug = rsmServer.getUserGroup( mem.getMemberId(),true,false ); // get members.   
	          Vector ucs = ug.getMembers();
	          for(int j=0;j<ucs.size();j++)
	          {
	          	recipients.add( ucs.get(j) );
	          }  
	      }
	    }
	    Collections.sort(recipients);
	    // Remove duplicates!
	    if(recipients.size()>1)
	    {
		    for(int i=recipients.size()-1;i>=1;i--)
		    {
		     	RSMUserContext prevUC = (RSMUserContext)recipients.get(i-1);
		      RSMUserContext currUC = (RSMUserContext)recipients.get(i);
	    	    	if(currUC.getDisplayName().equalsIgnoreCase(prevUC.getDisplayName()))
	    	    	{
	    	    		recipients.remove(currUC);
	    	    	}
		     }
	    }
	    Object o = null;
	    try{
	    	o = objMgr.getTeam(teamid);
	    }catch(Exception nte){
	    	nte.printStackTrace();
	    }
	    
	    exceptionList = objMgr.sendEmailAlert(o, recipients, subject, message);
	 
    }catch(Exception e){e.printStackTrace();exceptionList.add(e);}
    
    return exceptionList;
  }
  
  
  

  
  // The team is the alert source.
  public List sendAlertToTrackTeam(String server, String user, String password, long teamid, String subject, String message ) throws Exception
  {
    List exceptionList = new ArrayList();
    Vector recipients = new Vector();
    RSMObjectManager objMgr;
    
    
    try
    {
	    RSMServer rsmServer = getServer(server,user,password);
	    objMgr = rsmServer.getObjectManager();
	    RSMTeam team = objMgr.getTeam(teamid);
	    
	    Vector teamMembers = team.getMembers();
	    for(int i=0;i<teamMembers.size();i++)
	    {
	      RSMTeamMember mem = (RSMTeamMember)teamMembers.get(i);
	      if(mem.isUser())
	      {
	        RSMUserContext uc = rsmServer.getUser(mem.getMemberId());
          if(uc!=null){
            if(uc.isEnabled())
                recipients.add( uc );
          }else{
            System.out.println("What happened to user context "+mem.getMemberId()+"?");
          }
	      }else{
	          RSMUserGroup ug = rsmServer.getUserGroup( mem.getMemberId(),true,false );
	          Vector ucs = ug.getMembers();
	          for(int j=0;j<ucs.size();j++)
	          {
	          	recipients.add( ucs.get(j) );
	          	
	          }
	             
	      }
	    }
	    Collections.sort(recipients);
	    // Remove duplicates!
	    if(recipients.size()>1)
	    {
		    for(int i=recipients.size()-1;i>=1;i--)
		    {
		     	RSMUserContext prevUC = (RSMUserContext)recipients.get(i-1);
		      RSMUserContext currUC = (RSMUserContext)recipients.get(i);
	    	    	if(currUC.getDisplayName().equalsIgnoreCase(prevUC.getDisplayName()))
	    	    	{
	    	    		recipients.remove(currUC);
	    	    	}
		     }
	    }
	    exceptionList = objMgr.sendEmailAlert(team, recipients, subject, message);
	 
    }catch(Exception e){e.printStackTrace();exceptionList.add(e);}
    
    return exceptionList;
  }
  

  
  public Vector deleteTeamDocuments( String server, String user, String password, long teamId, Vector documents ) throws Exception
  {
    Vector exceptionList = new Vector();
    
    try
    {
        RSMServer rsmServer = getServer(server,user,password);
        exceptionList = rsmServer.getObjectManager().removeTeamDocuments(teamId, documents);
        
    }catch(Exception e){e.printStackTrace();throw e;}
    
    return exceptionList;
  }
  
  public List deleteTrackDocuments( String server, String user, String password, long trackId, Vector documents ) throws Exception
  {
    Vector exceptionList = new Vector();
    
    try
    {
        RSMServer rsmServer = getServer(server,user,password);
        exceptionList = rsmServer.getObjectManager().removeTrackDocuments(trackId, documents);
        
    }catch(Exception e){e.printStackTrace();throw e;}
    
    return exceptionList;
  }
  
  public RSMTeamEventDefaults getTeamEventDefaults(String server, String user, String password, long teamId, long eventTypeId ) throws Exception
  {
    RSMTeamEventDefaults ted = null;
    try
    {
      RSMServer rsmServer = getServer(server,user,password);
      ted = rsmServer.getObjectManager().getTeamEventDefaults(teamId, eventTypeId);
    }catch(Exception e){e.printStackTrace();throw e;}
    
    return ted;
  }
  
  public Vector getTeamEventDefaultsForTeam(String server, String user, String password, long teamId ) throws Exception
  {
    Vector teds = null;
    try
    {
      RSMServer rsmServer = getServer(server,user,password);
      teds = rsmServer.getObjectManager().getTeamEventDefaultsForTeam(teamId);
    }catch(Exception e){e.printStackTrace();throw e;}
    
    return teds;
  }
  
  public Vector getPossibleDelegates(String server, String user, String password, long userKey ) throws Exception
  {
    Vector users = null;
    
    try
    {
        RSMServer rsmServer = getServer(server,user,password);
        users = rsmServer.getObjectManager().getPossibleDelegates(userKey);
    }catch(Exception e){e.printStackTrace();throw e;}
    
    return users;
  }
  
  public void setTeamEventDefaults(String server, String user, String password, RSMTeamEventDefaults ted ) throws Exception
  {
    try
    {
        RSMServer rsmServer = getServer(server,user,password);
        rsmServer.getObjectManager().setTeamEventDefaults(ted);
    }catch(Exception e){e.printStackTrace();throw e;}

  }
  
  /**
   *  Call this to update the OOO information for the logged in user.
   */
  public void updateOutOfOffice(String server, String user, String password, RSMUserContext context) throws Exception
  {
      try
      {
        RSMServer rsmServer = getServer(server,user,password);
        rsmServer.updateOutOfOffice(context);
        
      }catch(Exception e){e.printStackTrace();throw e;}
  }
  

  
  public void saveViewPreferences( String server, String user, String password, String pogID, PlanogramViewPreferences prefs ) throws Exception
  {
    try
    {
      String toXML = prefs.toXML();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      objMgr.setFlexPreference("flex_pog_"+pogID, toXML );

    }catch(Exception e){e.printStackTrace();throw e;}
    
  }
  
  public void saveStoreLayoutPreferences( String server, String user, String password, String storeID, StoreLayoutPreferences prefs ) throws Exception
  {
    try
    {
      String toXML = prefs.toXML();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      objMgr.setFlexPreference("flex_store_"+storeID, toXML );

    }catch(Exception e){e.printStackTrace();throw e;}
    
  }
  
  public void saveCollaborationPreferences( String server, String user, String password, CollaborationPreferences prefs ) throws Exception
  {
    try
    {
      String toXML = prefs.toXML();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      objMgr.setFlexPreference("flex_collaborate", toXML );

    }catch(Exception e){e.printStackTrace();throw e;}
  }
  
  public CollaborationPreferences getCollaborationPreferences( String server, String user, String password ) throws Exception
  {
    CollaborationPreferences cp = new CollaborationPreferences();
    
    try
    {
      String xml = "";
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      xml = objMgr.getFlexPreference("flex_collaborate");
      cp.fromXML(xml);
      
    }catch(Exception e){}
    
    return cp;
    
    
  }
  
  public void saveTeamPreferences( String server, String user, String password, long id, TeamPreferences prefs ) throws Exception
  {
    try
    {
      String toXML = prefs.toXML();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      objMgr.setFlexPreference("flex_team_"+id, toXML );

    }catch(Exception e){e.printStackTrace();throw e;}
  }
  
  public TeamPreferences getTeamPreferences( String server, String user, String password, long id ) throws Exception
  {
    TeamPreferences tp = new TeamPreferences();
    
    try
    {
      String xml = "";
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      xml = objMgr.getFlexPreference("flex_team_"+id);
      tp.fromXML(xml);
      
    }catch(Exception e){}
    
    return tp;
    
    
  }
  
  public void saveEventPreferences( String server, String user, String password, long id, EventPreferences prefs ) throws Exception
  {
    try
    {
      String toXML = prefs.toXML();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      objMgr.setFlexPreference("flex_event_"+id, toXML );

    }catch(Exception e){e.printStackTrace();throw e;}
  }
  
  public EventPreferences getEventPreferences( String server, String user, String password, long id ) throws Exception
  {
    EventPreferences ep = new EventPreferences();
    
    try
    {
      String xml = "";
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      xml = objMgr.getFlexPreference("flex_event_"+id);
      ep.fromXML(xml);
      
    }catch(Exception e){}
    
    return ep;
    
    
  }
  
  public void restorePreferences( String server, String user, String password, 
      boolean deleteSavedSearches,
      boolean restorePOGViewPrefs,
      boolean restoreStoreLayoutPrefs,
      boolean restoreDisplayColumns,
      boolean restoreTeamPrefs,
      boolean restoreEventPrefs,
      boolean restoreCollaboratePrefs
      ) throws Exception
  {
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      if(deleteSavedSearches)
      {
        try{objMgr.restoreFlexPreference("FLEX_%_SEARCHES");}catch(Exception npf){}
      }else{System.out.println("Not deleting saved Searches");}
      
      if(restorePOGViewPrefs)
      {
        try{objMgr.restoreFlexPreference("FLEX_POG_%");}catch(Exception npf){}
      }else{System.out.println("Not restoring POG View preferences");}
     
      if(restoreStoreLayoutPrefs)
      {
        try{objMgr.restoreFlexPreference("FLEX_STORE_%");}catch(Exception npf){}
      }else{System.out.println("Not restoring STORE Layout preferences");}
      
      if(restoreDisplayColumns)
      {
        try{objMgr.restoreFlexPreference("FLEX_COLUMNS_%");}catch(Exception npf){}
      }else{System.out.println("Not restoring Display Column preferences");}
      
      if(restoreTeamPrefs)
      {
        try{objMgr.restoreFlexPreference("FLEX_TEAM_%");}catch(Exception npf){}
      }else{System.out.println("Not restoring team preferences");}
     
      if(restoreEventPrefs)
      {
        try{objMgr.restoreFlexPreference("FLEX_EVENT_%");}catch(Exception npf){}
      }else{System.out.println("Not restoring event preferences");}
      
      if(restoreCollaboratePrefs)
      {
        try{objMgr.restoreFlexPreference("FLEX_COLLABORATE%");}catch(Exception npf){}
      }else{System.out.println("Not restoring collaborate preferences");}

    }catch(Exception e){
      e.printStackTrace();
    
    }
    
  }
  
  public PlanogramViewPreferences getViewPreferences( String server, String user, String password, RSMPlanogram pog ) throws Exception
  {
    PlanogramViewPreferences prefs = new PlanogramViewPreferences();
    
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      String fromXML = null;
      
      try{fromXML = objMgr.getFlexPreference("flex_pog_"+pog.getId());}catch(Exception npf){}
      if(fromXML!=null)
        prefs.fromXML(fromXML);
      
    }catch(Exception e)
    {
      e.printStackTrace();
      
    }
    
    return prefs;
  }
  
  public StoreLayoutPreferences getStoreLayoutPreferences( String server, String user, String password, RSMStore store ) throws Exception
  {
    StoreLayoutPreferences prefs = new StoreLayoutPreferences();
    
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      String fromXML = null;
      
      try{fromXML = objMgr.getFlexPreference("flex_store_"+store.getId());}catch(Exception npf){}
      if(fromXML!=null)
        prefs.fromXML(fromXML);
      
    }catch(Exception e)
    {
      e.printStackTrace();
      
    }
    
    return prefs;
  }
  
  public void saveAppPreferences( String server, String user, String password, ApplicationPreferences prefs ) throws Exception
  {
    try
    {
      String toXML = prefs.toXML();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      objMgr.setFlexPreference("flex_app_prefs", toXML );

    }catch(Exception e){e.printStackTrace();throw e;}
  }
  
  public void savePrintOptions( String server, String user, String password, RSMPrintOptions options ) throws Exception
  {
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      objMgr.setPrintOptions( options );
      
    }catch(Exception e){e.printStackTrace();throw e;}
  }
  
  public ApplicationPreferences getAppPreferences(String server, String user, String password) throws Exception
  {
    ApplicationPreferences prefs = new ApplicationPreferences();
    
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      try{
        try{prefs.setPerspective( objMgr.getDefaultBusinessView().getName() );}catch(Exception e){e.printStackTrace();}
        try{prefs.setLabelSet( objMgr.getDefaultLabelSet().getName() );}catch(Exception e){e.printStackTrace();}
        
        try
        {
          String metric = objMgr.getUserPreference("OPTIONS_METRIC","false");
          if(metric.equalsIgnoreCase("true"))
            prefs.setMetricMode(true);
          else
            prefs.setMetricMode(false);
        }catch(Exception e){e.printStackTrace();}
        
        // Fall back to the user's DEFAULT_PEG_ID preference when no default peg is set
        try
        {
        	if(prefs.getDefaultPeg()==null || prefs.getDefaultPeg().length()==0)
        	{
        		String default_peg = objMgr.getUserPreference("DEFAULT_PEG_ID", null);
        		if(default_peg!=null)
        		{
        			default_peg = JDBCManagerUtils.makeMoniker(14, default_peg);
        			prefs.setDefaultPeg(default_peg);
        		}
        	}
          setDefaultPegObject(objMgr,prefs);
        }catch(Exception e){e.printStackTrace();}
        
        
        RSMServer rsmServer = getServer(server,user,password);
        prefs.setUserContext((UserContextImpl)rsmServer.getUserContext());
        prefs.setSpaceLicensed(rsmServer.isProductLicensed(540));
        prefs.setOptimizerLicensed(rsmServer.isProductLicensed(541));
        prefs.setCollaborationLicensed(rsmServer.isProductLicensed(6969));
        prefs.setLicenseWarning(rsmServer.getLicenseWarning());
      }catch(Exception de){
        de.printStackTrace();
      }
      
      // Now override defaults that may be selected!
      String fromXML = null;
      
      try{fromXML = objMgr.getFlexPreference("flex_app_prefs");}catch(Exception npf){}
      if(fromXML!=null)
        prefs.fromXML(fromXML);
      
      prefs.setPrintOptions(objMgr.getPrintOptions());
      
      setDefaultPegObject(objMgr,prefs);
      
    }catch(Exception e)
    {
      e.printStackTrace();
      
    }
    
    return prefs;
  }
  
  private void setDefaultPegObject(RSMObjectManager objMgr, ApplicationPreferences prefs) throws RemoteException
  {
    String defaultPegMkr = prefs.getDefaultPeg();
    if(defaultPegMkr!=null && defaultPegMkr.length()!=0)
    {
      RSMSubFixtureSpec defaultPegObj = (RSMSubFixtureSpec)objMgr.getObject(defaultPegMkr);
      prefs.setDefaultPegObject(defaultPegObj);
    }    
  }
  
  public void setSavedSearches(String server, String user, String password, int type, List searches ) throws Exception
  {
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      // key: the key to store these under
      String key = "flex_"+type+"_searches";
      // xml: the objects converted to xml
      String xml = SearchEntryHolder.toXML(searches);
      objMgr.setFlexPreference( key, xml );
      
    }catch(Exception e){
      e.printStackTrace();
      throw e;
    }
  }
  
  public List getSavedSearches(String server, String user, String password, int type) throws Exception
  {
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      String key = "flex_"+type+"_searches";
      String xml = objMgr.getFlexPreference( key );
      Vector v = (Vector)SearchEntryHolder.fromXML(xml);
      for(int i=0;i<v.size();i++)
      {
        ((SearchEntryHolder)v.get(i)).setObjectType(type);
      }
      
      return v;
    }catch(Exception e){
      return new Vector(); // no saved searches
    }
  }
  
  public List getAnnotations(String server, String user, String password, String moniker, String type) throws Exception
  {
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      RSMObject o = objMgr.getObject(moniker);
      Vector v = objMgr.getAnnotations(o, type);
      if(v!=null)
        Collections.sort(v);
      return v;
      
    }catch(Exception e)
    {
      throw e;
    }
    
 
  }
  
  public void setUser(String server, String user, String password, List userContext) throws Exception
  {
    System.out.println("In ObjectService.setUser: "+user );
    try
    {
      RSMServer rsmServer = getServer(server,user,password);
      
      Object o = userContext.get(0); // get newly updated info.  But don't reinitialize context
      serverMap.remove(server+"::"+user+"::"+password); // drop the cached connection
      RSMUserContext newUC = (RSMUserContext)o;
      System.out.println("In ObjectService.setUser: user context to modify: "+newUC.getUserId() );
      
      RSMUserContext current_context = rsmServer.getUserContext();
      current_context.setEmailAddress( newUC.getEmailAddress() );
      if(newUC.getPassword()!=null)
        current_context.setPassword( newUC.getPassword() );
      rsmServer.updateUserProfile( current_context );
     
    }catch(Exception e){
      e.printStackTrace();
      throw e;
    }
    
  
  }
  
  public void fireServerNotification(String server, String user, String password, String reason, Properties parms) throws Exception
  {
    if(parms==null)
      parms = new Properties();
    RSMServer _server = getServer( server,user,password );
    _server.fireServerNotification(reason, parms);
    RSMObjectManager objMgr = getObjectManager(server,user,password);
    objMgr.getVersion();
  }
  
  public void flushCache(String server, String user, String password) throws Exception
  {
    RSMServer _server = getServer( server,user,password );
    _server.getObjectManager().releaseCache(true);
  }

	}
