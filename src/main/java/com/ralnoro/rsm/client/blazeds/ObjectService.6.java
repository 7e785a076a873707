package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAssortment;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMCluster;
import com.ralnoro.rsm.rmi.objects.RSMDimsetLevel;
import com.ralnoro.rsm.rmi.objects.RSMDimsetTemplate;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubAssortment;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTimePeriod;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.StatusObjectImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ObjectService {

	public void setDisplayColumns(String server, String user, String password, int level, String id, List columns) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);    
            
            // One preference per level and id. For example, level 3 and id "A1" give the key
            // "flex_columns_3_A1".
            String key = "flex_columns_" + level + "_" + id;
            String xml = DataGridColumnMetadata.toXML(columns);
            objMgr.setFlexPreference(key, xml);
        
        } catch (Exception e) {
            throw e;
        }
    }

	public Vector savePlanogramAs(String server, String user, String password, long trackid, long teamid, String xml) throws Exception
    {
    	// The fixed ".pgmx" name makes the import use format code 1. The XML is sent as UTF-8
    	// bytes.
    	return importPlanogram(server, user, password, trackid, teamid, "temporary.pgmx", xml.getBytes("UTF-8"));
        
    }

	public RSMStore importStore(String server, String user, String password, RSMObject parent, String id, String name, byte[] data) throws Exception
    {
        RSMServer _server = this.getServer(server, user, password);
        
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        
        RSMStreamImpl rstream = new RSMStreamImpl(bais);
        
        // Unlike most methods here, failures propagate without being printed.
        RSMStore store = _server.getObjectManager().importStore(rstream, parent, id, name);
        
        return store;
    }
    
	public Vector importPlanogram(String server, String user, String password, long trackid, long teamid, String filename, byte[] data) throws Exception
    {
        Vector vStatuses = new Vector();
        
        RSMStatusObject status = null;
        
        RSMServer _server = this.getServer(server, user, password);
        
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        
        // the file extension selects the import format code
        int type = 1;
        
        // The extension match ignores case. A null filename or an unknown extension keeps format
        // code 1, the same as ".pgmx". For example, "Shelf.XML" gives 2 and "shelf.txt" gives 1.
        if ( filename != null ){
        
            if ( filename.toLowerCase().endsWith(".mmx") )
            {
                type = 3;
            } 
            else if ( filename.toLowerCase().endsWith(".pgmx") )
            {
                type = 1;
            } 
            else if ( filename.toLowerCase().endsWith(".xml") )
            {
                type = 2;
            } 
            else if ( filename.toLowerCase().endsWith(".icp") )
            {
                type = 4;
            } 
            else if ( filename.toLowerCase().endsWith(".psa") )
            {
                type = 7;
            }
        
        }
        
        RSMStreamImpl rstream = new RSMStreamImpl(bais);
        
        Vector vPogs = _server.getObjectManager().importPlanogram(rstream, type);
        
        RSMPlanogram pog = null;
        
        for(int i=0; i < vPogs.size(); i++)
        {
            pog = (RSMPlanogram)vPogs.get(i);
            
            if (pog != null) {
                // -1 means not given for both ids. A team id wins over a track id, and when both
                // are set only the team path is taken.
                if (teamid != -1) {
                    
                	Vector planograms = new Vector();
                    planograms.add(pog);
                    
                    this.assignTeamPlanograms(server, user, password, teamid, planograms, true);
                    
                } else if (trackid != -1) {
                    // The track id is turned into text here and parsed back to a long in
                    // assignPlanogramToTrack.
                    assignPlanogramToTrack(_server, pog, trackid + "");
                }
            }
            // One status is added per returned planogram, in the order the server returned them.
            status = new StatusObjectImpl();
            
            status.setMessage("Import succeeded");
        
            status.setMoniker(pog.getMoniker());
            
            status.setId(pog.getId());
            
            status.setName(pog.getName());
            
            vStatuses.add(status);
        
        }
        
        return vStatuses;
    }

    private static void assignPlanogramToTrack(RSMServer server, RSMPlanogram pog, String trackid) throws Exception
    {
        if (trackid == null)
        {
            return;
        }
        // A null or unparseable track id returns without assigning anything. A value of -1 is also
        // treated as no track, and a track that is not found changes nothing.
        long trackId = -1;
        try
        {
            trackId = Long.parseLong(trackid);
        } catch (Exception e)
        {
        	e.printStackTrace();
            return;
        }
        
        if(trackId != -1)
        {
            RSMObjectManager objMgr = server.getObjectManager();
            
            Vector planograms = new Vector();
            planograms.add(pog);
            
            RSMTrack track = objMgr.getTrack(trackId);
            
            if (track != null) {
            	//Check to see if we need to copy the Planograms to the Team as well
            	long team_id = track.getTeamId();
                try
                {
                	RSMTeam team = objMgr.getTeam(team_id);
                	
                	if(team != null)
                	{
                		// Team assignment runs before track assignment inside one try, so a
                		// failure on the team also skips the track. Either failure is only
                		// printed, and the import still reports success.
                		objMgr.assignTeamPlanograms(team, planograms, true);
                	}
                	
                	//Assign the planograms to the track
                	objMgr.assignPlanogramsToTrack(track, planograms);
                	
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        
        }
    }

	public void approvePlanograms(String server, String user, String password, List monikers) throws Exception
    {
        try {
            Vector pogList = new Vector();
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();

            Iterator i = monikers.iterator();
            while (i.hasNext()) {
                String moniker = (String) i.next();
                RSMObject o = objMgr.getObject(moniker);
                if (!(o instanceof RSMPlanogram)) {
                    throw new Exception(RSMUtils.formatMessage("CannotFindPog.fmt.txt", o.getMoniker()));
                }
                RSMPlanogram pog = (RSMPlanogram) o;

                // Any locked-user value other than -9999 is treated as locked.
                if (pog.getLockedUser() != -9999) {
                    throw new Exception(RSMUtils.formatMessage("PogLocked.fmt.txt", pog.toString()));
                }

                if (pog.getStatus().equalsIgnoreCase("I") || pog.getStatus().equalsIgnoreCase("A")) {
                    throw new Exception(RSMUtils.formatMessage("PogNotAvail.fmt.txt", pog.toString()));
                }
                pogList.add(pog);
            }

            // All planograms are checked before any is approved. One bad moniker, a locked
            // planogram or a status of "I" or "A" stops the call with nothing approved. An empty
            // list does nothing.
            for (int i1 = 0; i1 < pogList.size(); i1++) {
                RSMPlanogram pog = (RSMPlanogram) pogList.get(i1);
                objMgr.approvePlanogram(pog);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

	public void writeRSMObjectImage(String server, String user, String password, int type, String filename, byte[] data) throws Exception
	{
	    
	    RSMServer _server = this.getServer(server, user, password);
	    
	    ByteArrayInputStream bais = new ByteArrayInputStream(data);
	    
	    RSMStreamImpl stream = new RSMStreamImpl(bais);
	    
	    _server.loadObjectImage(type, filename, stream);
	    
	}

	public void uploadTeamDocument(String server, String user, String password, long id, String name, byte[] data) throws Exception
    {
        try
        {
    	    RSMServer _server = this.getServer(server, user, password);
    	    
    	    RSMObjectManager objMgr = _server.getObjectManager();
    	    
    	    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    	    
    	    RSMStreamImpl stream = new RSMStreamImpl(bais);
    	    
    	    objMgr.addTeamDocument(id, name, stream);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    public void uploadTrackDocument(String server, String user, String password, long id, String name, byte[] data) throws Exception
    {
        try
        {
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();
            
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            
            RSMStreamImpl stream = new RSMStreamImpl(bais);
            
            objMgr.addTrackDocument(id, name, stream);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public void unApprovePlanograms(String server, String user, String password, List monikers) throws Exception
    {
        try {
            Vector pogList = new Vector();
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();

            Iterator i = monikers.iterator();
            while (i.hasNext()) {
                String moniker = (String) i.next();
                RSMObject o = objMgr.getObject(moniker);
                if (!(o instanceof RSMPlanogram)) {
                    throw new Exception("No you didn't.");
                }
                RSMPlanogram pog = (RSMPlanogram) o;

                if (pog.getStatus().equalsIgnoreCase("I") || pog.getStatus().equalsIgnoreCase("A")) {
                    throw new Exception(RSMUtils.formatMessage("PogNotAvailForUn.fmt.txt", pog.toString()));
                }

                // Only planograms in status "K" are unapproved. Other statuses that pass the check
                // above are skipped without error.
                if (pog.getStatus().equalsIgnoreCase("K")) {
                    pogList.add(pog);
                }
            }

            // As in approvePlanograms, the whole list is validated before the first change is
            // made.
            for (int i1 = 0; i1 < pogList.size(); i1++) {
                RSMPlanogram pog = (RSMPlanogram) pogList.get(i1);
                objMgr.unApprovePlanogram(pog);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

	public List getAssortmentLocations(String server, String user, String password, String moniker, Object objType) throws Exception
	{
	    
	    Vector v = new Vector();
	    
	    try
	    {
		    
		    RSMServer _server = this.getServer(server, user, password);
		    
		    RSMObjectManager objMgr = _server.getObjectManager();
		    
		    RSMAssortment selectedAssortment = (RSMAssortment) objMgr.getObject(moniker);
		    
		    Object selection = (Object) objType;
		    
		    if ( selection == null )
		    {
		        return v;
		    }
		    
		    boolean gotMembers = false;
		    
		    int levelId = -1;
		    
		    if ( selection instanceof RSMDimsetLevel )
		    {
		        RSMDimsetLevel levelObj = (RSMDimsetLevel) selection;
		        
		        // A partial dimset level returns its child objects directly, without the location
		        // filter or the sorting below.
		        if ( levelObj.getPartialFlag() )
		        {
		            v = objMgr.getChildObjects((RSMDimsetLevel)levelObj);
		            
		            return v;
		        }
		        
		        // The level id comes from part 1 of the level's moniker. If the selection is
		        // neither a dimset level nor an ObjectType, levelId stays -1 when getObjects is
		        // called.
		        levelId = Integer.parseInt(JDBCManagerUtils.getMonikerId(levelObj.getMoniker(), 1));
		    }
		    
		    if ( !gotMembers )
		    {
		        if ( selection instanceof ObjectType )
		        {
		            ObjectType ot = (ObjectType) selection;
		            
		            levelId = ot.getOrdinalValue();
		            
		        }
		        
		        Vector allMembers = objMgr.getObjects(levelId);
		        
		        // get the object above
                int rsmType = RSMConstants.getRSMTypeFromDBLevel(selectedAssortment.getFromLocLevel());
            
                String supObjMoniker = JDBCManagerUtils.makeMoniker(rsmType, selectedAssortment.getFromLocId());
                
                RSMLocationObject superObject = (RSMLocationObject) objMgr.getObject(supObjMoniker);
                
                for(int idx=0; idx < allMembers.size(); idx++)
                {
                    RSMLocationObject lm = (RSMLocationObject) allMembers.get(idx);
                    // Keeps the assortment's starting location itself (moniker compared without
                    // case) and everything that belongs to it. The unassigned cluster is never
                    // kept.
                    if ( (lm.getMoniker().compareToIgnoreCase(superObject.getMoniker()) == 0 || lm.belongsTo(superObject)) && !(lm instanceof RSMCluster && ((RSMCluster)lm).isUnassignedCluster() ) )
                        v.add(lm);
                }		        
		    }
			
			// Sorting uses the elements' natural order, so every returned object must be
			// Comparable.
			Collections.sort(v);
		    
	    }
	    catch ( Exception ex )
	    {
	        // Errors here are printed and swallowed. The caller then gets whatever v holds at that
	        // point, which may be partial and unsorted.
	        ex.printStackTrace();
	    }
	    
	    return v;
	}

	public List getAssortmentMembers(String server, String user, String password, String assMoniker, String locMoniker, String timeMoniker, int merchLevel, RSMAutoResult scenario ) throws Exception
	{
        Vector v = new Vector();
        
        try
        {
            
            RSMServer _server = this.getServer(server, user, password);
        	
        	RSMObjectManager objMgr = _server.getObjectManager();
        	
        	// If any of the three monikers is null, all three are rebuilt from the scenario
        	// wherever its property is set, even monikers that were passed in. A property that is
        	// empty leaves the passed value as it was.
        	if ( assMoniker == null || locMoniker == null || timeMoniker == null )
            {
            	
                if ( scenario == null )
                {
                    return v;
                }
                
            	String assortmentId = scenario.getProperty("curr_assortment_id", "");
            	
            	if ( assortmentId != null && assortmentId.trim().length() > 0 )
            		assMoniker = JDBCManagerUtils.makeMoniker(51, assortmentId);
            	
            	String storeId = scenario.getProperty("lv4loc_id", "");

            	if ( storeId != null && storeId.length() > 0 )
            		locMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.getRSMTypeFromDBLevel(4), storeId);
            	
                String timeLevel = scenario.getProperty("time_level", "");
                String timeId = scenario.getProperty("time_id", "");

                // Integer.parseInt throws on a time_level that is not numeric, and that ends the
                // call through the rethrow below.
                if ( timeLevel != null && timeLevel.length() > 0 && timeId != null && timeId.length() > 0)
            	    timeMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.getRSMTypeFromDBLevel(Integer.parseInt(timeLevel)), timeId);
                
                // With no scenario, or with properties too incomplete to fill all three monikers,
                // the result is an empty list rather than an error.
                if ( assMoniker == null || locMoniker == null || timeMoniker == null )
                    return v;
            }
	        
	        RSMAssortment assortment = (RSMAssortment)objMgr.getObject(assMoniker);
	        RSMLocationObject location = (RSMLocationObject)objMgr.getObject(locMoniker);
	        RSMTimePeriod time = (RSMTimePeriod)objMgr.getObject(timeMoniker);
	        
	        String metaSQL = RSMUtils.getMetaSQL(64, location.getDbLevel(), location.getKey(), 10, -1, time.getDbLevel(), time.getKey(), assortment.getKey());
            
	        // restrict to the scenario's merchandise level
	        if ( scenario != null && scenario.getMerchandise() != null )
	        {
	            // The id is parsed to a long before it is appended, so an id that is not numeric
	            // fails with NumberFormatException (rethrown below) instead of reaching the SQL
	            // text.
	            long id = Long.parseLong(JDBCManagerUtils.getMonikerId(scenario.getMerchandise().getMoniker()).trim());
	            String and = "";
	            
	            // Merchandise type codes 15 through 23 pick lv1cmast_id, then lv2ctree_id up to
	            // lv9ctree_id, in that order.
	            switch ( scenario.getMerchandise().getType() )
	            {
	                case 15:
	                    and = "lv10mast.lv1cmast_id=" + id;
	                    break;
	                case 16:
	                    and = "lv10mast.lv2ctree_id=" + id;
	                    break;
	                case 17:
	                    and = "lv10mast.lv3ctree_id=" + id;
	                    break;
	                case 18:
	                    and = "lv10mast.lv4ctree_id=" + id;
	                    break;
	                case 19:
	                    and = "lv10mast.lv5ctree_id=" + id;
	                    break;
	                case 20:
	                    and = "lv10mast.lv6ctree_id=" + id;
	                    break;
	                case 21:
	                    and = "lv10mast.lv7ctree_id=" + id;
	                    break;
	                case 22:
	                    and = "lv10mast.lv8ctree_id=" + id;
	                    break;
	                case 23:
	                    and = "lv10mast.lv9ctree_id=" + id;
	                    break;
	            
	            }
		       	            
	            metaSQL += " AND (" + and + ") ";
	            
	        }
	        v = objMgr.getObjects(64, metaSQL, "");
            
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
	    
	    // Filter these for duplicate Spec objects
	    
	    Vector vDistinct = new Vector();
	    
	    // Runs only after the query succeeded, since any failure above is rethrown. The nested
	    // scan is quadratic in the number of results.
	    for(int i=0; i < v.size(); i++)
	    {
	        Object o = v.get(i);
	        
	        if ( o instanceof RSMSubAssortment )
	        {
	            RSMSubAssortment sa = (RSMSubAssortment) o;
	            
	            boolean found = false;
	            
	            for(int j=0; j < vDistinct.size(); j++)
	            {
	                RSMSubAssortment saDistinct = (RSMSubAssortment) vDistinct.get(j);
	                
	                // Keeps only the first sub-assortment for each spec object, compared without
	                // case. Any result that is not an RSMSubAssortment is dropped, so the returned
	                // list can be shorter than the query result.
	                if ( sa.getSpecObject().equalsIgnoreCase(saDistinct.getSpecObject()) )
	                {
	                    found = true;
	                    break;
	                }

	           }
	            
	            if ( !found )
	                vDistinct.add(sa);
	        }
	    }
	    
        return vDistinct;

	}

	public List getAssortmentTimeLevels(String server, String user, String password, String moniker) throws Exception
	{

	    Vector v = new Vector();

	    
	    try	    {
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();
            
            RSMAssortment rsmAssortment = (RSMAssortment) objMgr.getObject(moniker);
            
            // get all time levels

    		int minDbLevel = -1;
    		int maxDbLevel = -1;
    		int assortmentFromLevel = -1;
            int assortmentToLevel = -1;
            
            minDbLevel = 45;
            maxDbLevel = 51;
            
            assortmentFromLevel = rsmAssortment.getFromTimeLevel();
            assortmentToLevel = rsmAssortment.getToTimeLevel();

            // When the assortment starts at level 45, only its from and to levels are listed, not
            // the levels between them. For example, from 45 to 48 gives 45 and 48, while from 46
            // to 49 gives 46, 47, 48 and 49.
            boolean fromEvent = (assortmentFromLevel == 45);
            
            for( int dbLevel = minDbLevel; dbLevel <= maxDbLevel; dbLevel++)
            {
                if( fromEvent )
                {
                    // exclude from/to if different
                    if ( dbLevel != assortmentFromLevel && dbLevel != assortmentToLevel )
                        continue;
                }
                else
                {
                    // A from or to level of zero or below leaves that end of the 45–51 range open.
                    if( assortmentFromLevel > 0 && dbLevel < assortmentFromLevel )
                        continue;
                    if( assortmentToLevel > 0 && dbLevel > assortmentToLevel )
                        continue;
                }
                
                int rsmLevel = RSMConstants.getRSMTypeFromDBLevel(dbLevel);
                
                ObjectType ot = new ObjectType();
                ot.setOrdinalValue(rsmLevel);
                
                v.add(ot);
            }
        
	    }
	    catch ( Exception e )
	    {
	        e.printStackTrace();
	        throw e;
	    }
	    
	    
	    return v;
	}

	public List getAssortmentTimes(String server, String user, String password, String moniker, Object objType) throws Exception
	{
        Vector v = new Vector();
        
        try
        {
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();
            
            RSMAssortment rsmAssortment = (RSMAssortment) objMgr.getObject(moniker);
            
            // A selection that is not an ObjectType fails the cast and the exception is rethrown.
            // A null selection gives an empty list.
            ObjectType selection = (ObjectType) objType;
            
            if ( selection == null )
            {
                return v;
            }
            
            int fromTimeType = RSMConstants.getRSMTypeFromDBLevel(rsmAssortment.getFromTimeLevel());
            
            long fromTimeId = rsmAssortment.getFromTimeId();
            
            String fromTimeMoniker = JDBCManagerUtils.makeMoniker(fromTimeType, fromTimeId);
            
            RSMTimePeriod fromTimePeriod = (RSMTimePeriod) objMgr.getObject(fromTimeMoniker);
            
            int selectedTimeLevel = selection.getOrdinalValue();
            
            // For ordinal 43 the list holds only the assortment's own from-time period. Other
            // levels list the members that match that period or belong to it.
            if ( selectedTimeLevel == 43 )
            {
                v.add(fromTimePeriod);
            }
            else
            {

                Vector allMembers = objMgr.getObjects(selectedTimeLevel);
                
                for(int idx=0; idx < allMembers.size(); idx++)
                {
                    RSMTimePeriod tp = (RSMTimePeriod) allMembers.get(idx);
                    
                    if ( tp.getMoniker().equalsIgnoreCase(fromTimePeriod.getMoniker()) || tp.belongsTo(fromTimePeriod) )
                        v.add(tp);
                }                
            }
            
            Collections.sort(v);
            
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            throw e;
        }
        
        return v;
	    
	}
	
	public void updatePlanogramAssortment(String server, String user, String password, RSMPlanogram pog) throws Exception
	{
	    
		try
        {
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();

            RSMAssortment assortment = (RSMAssortment) objMgr.getObject(pog.getPlanMoniker());
            RSMLocationObject location = (RSMLocationObject) objMgr.getObject(pog.getPlanLocationMoniker());
            RSMTimePeriod time = (RSMTimePeriod) objMgr.getObject(pog.getPlanTimeMoniker());
            
            // The assortment, location and time are looked up from the monikers stored on the
            // planogram. The plan merchandise level is passed through unchanged.
            objMgr.addAssortmentPlan(pog, assortment, location, time, pog.getPlanMerchLevel());
            
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
	    
	}

	public void clearPlanogramAssortment(String server, String user, String password, RSMPlanogram pog) throws Exception
    {
        
        try
        {
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();
            
            objMgr.clearAssortmentPlan(pog);
            
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        
    }

	public List getAssortmentLocationLevels(String server, String user, String password, String moniker) throws Exception
	{
	    Vector v = new Vector();
	    
	    
		try
        {
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();
            
            RSMAssortment rsmAssortment = (RSMAssortment) objMgr.getObject(moniker);
            
            // get all location levels
            
    		long templateId = -1;
    		int pathId = -1;
    		int minDbLevel = -1;
    		int maxDbLevel = -1;
    		int assortmentFromLevel = -1;
    		int assortmentToLevel = -1;
    		
            templateId = rsmAssortment.getLocTemplateId();

            pathId = rsmAssortment.getLocPathId();
            
    		minDbLevel = 1;
    		maxDbLevel = 4;
            
            assortmentFromLevel = rsmAssortment.getFromLocLevel();
            assortmentToLevel = rsmAssortment.getToLocLevel();

            // Path ids above 1000 select cluster levels. A template is used only when clusters are
            // not selected and the template id is positive.
            boolean useClusters = (pathId > 1000);
            
            boolean useTemplate = (!useClusters && templateId > 0);
            
            if ( useTemplate )
            {
                Vector dimsetLevels = null;
                String templateMoniker = JDBCManagerUtils.makeMoniker(52, templateId);
                RSMDimsetTemplate dt = (RSMDimsetTemplate) objMgr.getObject(templateMoniker);
                dimsetLevels = objMgr.getChildObjects(dt);
                
                // Sorted by moniker as plain strings, which is character order, not numeric order.
                Collections.sort(dimsetLevels, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        String s1 = ((RSMObject)o1).getMoniker();
                        String s2 = ((RSMObject)o2).getMoniker();
                        return s1.compareTo(s2);
                    }
                });
                
                for(int idx=0; idx < dimsetLevels.size(); idx++)
                {
                    RSMDimsetLevel dl = (RSMDimsetLevel) dimsetLevels.get(idx);
                    v.add(dl);
                }
                
                // Template levels are returned as dimset level objects, while the other branches
                // return ObjectType entries, so callers must handle both.
                return v;
            }
            else if ( !useClusters )
            {
                // A bound of zero or below is ignored, so from 2 with to 0 gives levels 2, 3 and
                // 4.
                for( int dbLevel = minDbLevel; dbLevel <= maxDbLevel; dbLevel++)
                {
                    // skip levels outside the assortment's from/to range
                    if( assortmentToLevel > 0 && dbLevel > assortmentToLevel )
                        continue;
                    if( assortmentFromLevel > 0 && dbLevel < assortmentFromLevel )
                        continue;
                    
                    int rsmLevel = RSMConstants.getRSMTypeFromDBLevel(dbLevel);
                    
                    ObjectType ot = new ObjectType();
                    ot.setOrdinalValue(rsmLevel);
                    
                    v.add(ot);
                }
                
            }
            else
            {
                // cluster levels from the starting level down to the store level
                Vector dbLevels = new Vector();
                
                // Cluster levels run from the starting level down to level 4. From 1001 gives
                // 1001, 1002 and 4; from 1002 gives 1002 and 4; any other from-level gives an
                // empty list.
                if( assortmentFromLevel == 4 )
                    dbLevels.add( new Integer(4) );
                else if( assortmentFromLevel == 1002 )
                {
                    dbLevels.add( new Integer(1002) );
                    dbLevels.add( new Integer(4) );
                }
                else if( assortmentFromLevel == 1001 )
                {
                    dbLevels.add( new Integer(1001) );
                    dbLevels.add( new Integer(1002) );
                    dbLevels.add( new Integer(4) );
                }
                
                for(int idx=0; idx < dbLevels.size(); idx++)
                {
                    int rsmLevel = RSMConstants.getRSMTypeFromDBLevel((Integer)dbLevels.get(idx));
                    
                    ObjectType ot = new ObjectType();
                    ot.setOrdinalValue(rsmLevel);
                    
                    v.add(ot);
                }
                
            }
        
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
	    
	    
	    return v;
	}
    
}
