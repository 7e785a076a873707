package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.client.Document;
import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.dxf.DXFParser;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.rsm.rmi.files.RemoteFileManager;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMFileFixture;
import com.ralnoro.rsm.rmi.objects.RSMFileOverlay;
import com.ralnoro.rsm.rmi.objects.RSMFilePlanogram;
import com.ralnoro.rsm.rmi.objects.RSMFileProduct;
import com.ralnoro.rsm.rmi.objects.RSMFileSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.transporter.PSATransporter;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.objects.jdbc.BaseImpl;
import com.ralnoro.rsm.server.objects.jdbc.StoreImpl;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ObjectService
{
    static HashMap serverMap;

    private HashMap objMap;
    
    public RSMObject newRSMObject(String server, String user, String password, int type, String name, RSMObject parent, String specMoniker) throws Exception
    {
    	try {
    		RSMObjectManager objMgr = getObjectManager(server, user, password);
    		RSMObject blah = null;
    		if (type == 8)
    		{
    			blah = objMgr.newRSMObject(type);
    			blah.setName(name);
    		}
    		else
    		{
	    		blah = objMgr.newRSMObject(type, name, parent);
    		}
    		if (specMoniker != null)
    		{
    			switch(blah.getType())
    			{
    				case 9:
    					((RSMFixture)blah).setSpecObject(specMoniker);
    					break;
    				case 10:
    					((RSMSubFixture)blah).setSpecObject(specMoniker);
    					break;
    				case 11:
    					((RSMProduct)blah).setSpecObject(specMoniker);
    					break;
    				case 6:
    					((RSMArea)blah).setAreaMaster(specMoniker);
    					break;
    				case 5:
    					((RSMDept)blah).setDeptMaster(specMoniker);
    					break;
    				case 7:
    					((RSMSection)blah).setSectionMaster(specMoniker);
    					break;
    			}
    		}
    		RSMStatusObject stat = objMgr.writeRSMObject(blah);
    		if (!stat.getStatus())
    		{
    			throw new Exception("ERROR (Object creation failed): " + stat.getMessage());
    		}
    		blah.setMoniker(stat.getMoniker());
    		return blah;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
    }

    public List generateProducts(String server, String user, String password, List merchMoniker, RSMPlanogram parent) throws Exception
   	{
       	try {
       		RSMObjectManager objMgr = getObjectManager(server, user, password);
       		return objMgr.generateProducts(merchMoniker, parent);
   	    } catch (Exception e) {
   	    	e.printStackTrace();
   	    	throw e;
   	    }
   	}

    public StoreImpl copyStore(String server, String user, String password, StoreImpl store, BaseImpl parent, String name, String id, boolean copyMerchAssignments, boolean copyPOGAssignments) throws Exception
    {
        try {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return (StoreImpl)objMgr.copyStore(store, parent, name, id, copyMerchAssignments, copyPOGAssignments);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
	public List copyPlanogram(String server, String user, String password, String moniker, boolean keepProducts, boolean keepHardware,
			Map options, boolean copyStoreAssignments) throws Exception {
		return copyPlanogram(server, user, password, moniker, keepProducts, keepHardware, options, copyStoreAssignments, -1, false);
	}
	
    public List copyPlanogram(String server, String user, String password, String moniker, boolean keepProducts, boolean keepHardware, Map options, boolean copyStoreAssignments,
                              long trackId, boolean copyAsFixtureType) throws Exception
    {
    	try {
    		RSMObjectManager objMgr = getObjectManager(server, user, password);
    	
    		RSMPlanogram p = (RSMPlanogram)objMgr.getObject(moniker);
    		String  oldId = p.getVersionGroup();
            ArrayList affinityMapBPTs = null;    		

    		if (options != null)
    		{
    		    String option = (String)options.get("pogStatus");
    		    if (option != null)
                    p.setStatus(option);
                option = (String)options.get("name");
                if (option != null)
                	p.setName(option);
                option = (String)options.get("versionGroup");
                if (option != null)
                    p.setVersionGroup(option);
                option = (String)options.get("pogGroup");
                if (option != null)
                    p.setPlanogramGroup(option);
                option = (String)options.get("desc");
                if (option != null)
                    p.setDescription(option);
                option = (String)options.get("masterMoniker");
                if (option != null)
                	p.setSectionMaster(option);
				affinityMapBPTs = (ArrayList)options.get("affinityMapBPTs");
    		}
    		
    		// resolve a fixture type id of -1 unless copying as a fixture type
    		int f_lkup = Integer.parseInt(p.getProperty("fixture_type_id", "0"));
    		if (f_lkup == -1 && !copyAsFixtureType)
    		{
    			f_lkup = objMgr.getFixtureTypeLkup(p.getMoniker());
    			p.setProperty("fixture_type_id", "" + f_lkup);
    		}
    		
    		if (copyAsFixtureType)
    		{
    			RSMStatusObject status = objMgr.createFixtureTypePog(p, keepProducts, keepHardware, true);
        		Vector v = new Vector();
        		v.add(status);
    			return v;
    		}
    		
    		RSMStatusObject stats = objMgr.duplicatePlanogram(p, keepProducts, keepHardware, copyStoreAssignments, oldId, affinityMapBPTs);
    		
    		if (trackId != -1)
    	    {
    	        Vector planograms = new Vector();
    	        RSMObject obj = objMgr.getObject(stats.getMoniker());
    	   		if (obj instanceof RSMPlanogram)
                    planograms.add((RSMPlanogram)obj);
    			
    	   		RSMTrack track = objMgr.getTrack(trackId);
    		    if (track != null)
    		    {
    		        long team_id = track.getTeamId();
    	    		try
    	    		{
    	    			assignTeamPlanograms(server, user, password, team_id, planograms, true);
    	    			assignTrackPlanograms(server, user, password, trackId, planograms);
    	    		}
    	    		catch (Exception e)
    	    		{
    	    			e.printStackTrace();
    	    			throw e;
    	    		}
    		    }
    	   }
    		Vector v = new Vector();
    		v.add(stats);
    		return v;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
    }

    public List duplicateObjects(String server, String user, String password, int type, List monikers, boolean keepProducts, boolean keepHardware) throws Exception
	{
    	try {
    		if (type != 8)
    			return new ArrayList();
    		
    		RSMObjectManager objMgr = getObjectManager(server, user, password);
    		
    		String[] mkrs = (String[])monikers.toArray(new String[0]);
    		
    		RSMStatusObject[] stats = objMgr.duplicatePlanograms(mkrs, keepProducts, keepHardware);
    		
    		Vector v = new Vector();
    		for (int i=0; i < stats.length; i++)
    		{
    			v.add(stats[i].getMoniker());
    		}
    		return v;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}

    private List getChildrenIter(RSMObject obj, int depth, boolean includeImages, RSMObjectManager objMgr) throws Exception
   	{
       	try {
       		List children = new ArrayList();
       		List subs = new ArrayList();
       		subs.add(obj);
    		while (depth > 0)
    		{
    			List bar = new ArrayList();
    			Iterator iter = subs.iterator(); // List of all subs
    			while (iter.hasNext())
    			{
    				RSMObject child = (RSMObject)iter.next();
    				if (child.getType() == 7)
    					continue;
    				
    				List foo = objMgr.getChildObjects(child);
    				if (foo != null)
    					bar.addAll(foo);
    			}
    			children.addAll(bar);
    			subs = bar;
    			depth--;
    		}
    		return children;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
   	}

    		
    
   	public List getDxfObjects(String server, String user, String password, String filename, byte[] payload) throws Exception {
   		List objects = new ArrayList();
   	
   		ByteArrayInputStream bais = new ByteArrayInputStream(payload);
   		DXFParser parser = new DXFParser();
   	
   		try {
   			parser.parse(bais, "");
   			objects = parser.getObjectList();
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
   	
   		return objects;
   	}
        	
   	public List getFilePlanogramObjects(String server, String user, String password, String filename, byte[] payload) throws Exception
    {
    	try {
    		RSMServer iface = getServer(server, user, password);
    		RSMTransporter transporter = null;
    		
    		ByteArrayInputStream bais = new ByteArrayInputStream(payload);
        	
        	int type = 1;    	
        	if (filename != null)
        	{
	        	if (filename.toLowerCase().endsWith(".mmx"))
	        	{
	               	transporter = new RSMTransporter(iface, (PrintWriter)null);
	               	type = 3;
	        	}
	        	else if (filename.toLowerCase().endsWith(".pgmx"))
	        	{
	               	transporter = new RSMTransporter(iface, (PrintWriter)null);
	               	type = 1;
	        	}
	            else if (filename.toLowerCase().endsWith(".xml"))
	        	{
	            	transporter = new RSMTransporter(iface, (PrintWriter)null);
	            	type = 2;
	        	}
	        	else if (filename.toLowerCase().endsWith(".icp"))
	        	{
                    transporter = new RSMTransporter(iface, (PrintWriter)null);
                    type = 4;
	        	}
	        	else if (filename.toLowerCase().endsWith(".psa"))
	        	{
                    transporter = new PSATransporter(iface, (PrintWriter)null);
                    type = 7;
	        	}
        	}
    		
 			List objects = new ArrayList();
    		Vector v = null;
    		RSMFilePlanogram pog = null;
    		v = transporter.importFilePOG(bais,type);
    		
    		for(int i=0; i<v.size();i++) {
    			pog = (RSMFilePlanogram) v.get(i);
    			objects.add(pog);
    			
    			List fl = pog.getProducts();
    			Iterator fi = fl.iterator();
    			while(fi.hasNext())
    	        {
    				RSMFileProduct prod = (RSMFileProduct) fi.next();
	                objects.add(prod);
    			}
    			
    			fl = pog.getFixtures();
                Iterator fi1 = fl.iterator();
                while(fi1.hasNext())
                {
                    RSMFileFixture ff = (RSMFileFixture) fi1.next();
                    objects.add(ff);

                    List sfl = ff.getSubFixtures();
                    Iterator sfi = sfl.iterator();
                    while(sfi.hasNext())
                    {
                        RSMFileSubFixture sf = (RSMFileSubFixture) sfi.next();
                        objects.add(sf);
                    
                        List pl = sf.getProducts();
                        Iterator pi = pl.iterator();
                        while(pi.hasNext())
                        {
                            RSMFileProduct p = (RSMFileProduct) pi.next();
                            objects.add(p);
                        }
                    }
                }
    			
    			fl = pog.getOverlays();
	            Iterator fi2 = fl.iterator();
	            while(fi2.hasNext())
	            {
	                RSMFileOverlay overlay = (RSMFileOverlay) fi2.next();
	                objects.add(overlay);
	            }
        	        		
	     		PlanogramViewPreferences prefs = getViewPreferences(server, user, password, pog);
	     		objects.add(prefs);
    		}
    		return objects;
	    
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
    }

   	public List getDocumentPlanogram(String server, String user, String password, Document doc) throws Exception
    {
    	try {
    		List objects = new ArrayList();
    		RSMServer iface = getServer(server, user, password);
    	    RemoteFileManager fileMgr = iface.getFileManager();
        	RemoteFile rf = fileMgr.getFile(doc.getPath());
    		RSMStream ix = fileMgr.getStream(rf);

    		// copy the remote document to a local temp file before importing
    		File tempFile = File.createTempFile("temp",".dat");
    		RSMStreamAdapter mofo = new RSMStreamAdapter(ix);
    		FileOutputStream ostream = new FileOutputStream(tempFile);
    		RSMUtils.copyStream(mofo, ostream);
    		FileInputStream istream = new FileInputStream(tempFile);
        	
        	int type = 1;    	
        	if (doc.getPath().toLowerCase().endsWith(".mmx"))
        	{
               	type = 3;
        	}
        	else if (doc.getPath().toLowerCase().endsWith(".pgmx"))
        	{
               	type = 1;
        	}
            else if (doc.getPath().toLowerCase().endsWith(".xml"))
        	{
            	type = 2;
        	}
        	else if (doc.getPath().toLowerCase().endsWith(".icp"))
        	{
        	    type = 4;
        	}
        	else if (doc.getPath().toLowerCase().endsWith(".psa"))
        	{
        	    type = 7;
        	}

    		RSMTransporter transporter = new RSMTransporter(iface, (PrintWriter)null); 

            Vector v = null;
            RSMFilePlanogram pog = null;
            v = transporter.importFilePOG(istream,type);
        		
            for(int i=0; i<v.size();i++) {
                    pog = (RSMFilePlanogram) v.get(i);
                    objects.add(pog);
                    List fl = pog.getFixtures();
                    Iterator fi = fl.iterator();
                    while(fi.hasNext())
                    {
                        RSMFileFixture ff = (RSMFileFixture) fi.next();
                        objects.add(ff);

                        List sfl = ff.getSubFixtures();
                        Iterator sfi = sfl.iterator();
                        while(sfi.hasNext())
                        {
                            RSMFileSubFixture sf = (RSMFileSubFixture) sfi.next();
                            objects.add(sf);

                            List pl = sf.getProducts();
                            Iterator pi = pl.iterator();
                            while(pi.hasNext())
                            {
                                RSMFileProduct p = (RSMFileProduct) pi.next();
                                objects.add(p);
                            }
                        }

                    }


                PlanogramViewPreferences prefs = getViewPreferences(server, user, password, pog);
                objects.add(prefs);

        	}
    		
    		return objects;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
    }
    
    public Map getMerchandiseObjectTree(String server,String user,String password) throws Exception
    {
        try {
        	Map merchStuff = new HashMap();
        	RSMObjectManager objMgr = getObjectManager(server, user, password);
            List objects = objMgr.getObjects(15);
            Iterator i = objects.iterator();
            while (i.hasNext())
            {
            	RSMGMA gma = (RSMGMA)i.next(); //Gets GMA objects
            	Map submap = new HashMap(); //Creates new submap
            	merchStuff.put(gma, submap);
            }
            return merchStuff;
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    public List getMerchInfo(String server,String user,String password,RSMProductSpec p) throws Exception
    {
        try {
        	if (p.getMoniker() == null || p.getMoniker().trim().length() == 0)
        		return new ArrayList();
        	
        	RSMObjectManager objMgr = getObjectManager(server, user, password);
        	List names = new ArrayList();
        	int lowestMerchType = objMgr.getTypeMap().getLowestMerchType();
        	
        	
        	String m = p.getGMAMoniker();
        	
        	RSMObject obj = objMgr.getObject(m);
        	names.add(obj.getName());
        	
        	if (lowestMerchType >= 16)
        	{
        		m = p.getDivisionMoniker();
        		obj = objMgr.getObject(m);
	        	names.add(obj.getName());
	        	
	        	if (lowestMerchType >= 17)
	        	{
	        		m = p.getSubDivisionMoniker();
	        		obj = objMgr.getObject(m);
		        	names.add(obj.getName());
		        	
		        	if (lowestMerchType >= 18)
		        	{
		        		m = p.getCategoryMoniker();
		        		obj = objMgr.getObject(m);
			        	names.add(obj.getName());

			        	if (lowestMerchType >= 19)
			        	{
			        		m = p.getSubCategory1Moniker();
			        		obj = objMgr.getObject(m);
			        		names.add(obj.getName());

				        	if (lowestMerchType >= 20)
				        	{
				        		m = p.getSubCategory2Moniker();
				        		obj = objMgr.getObject(m);
					        	names.add(obj.getName());

					        	
					        	if (lowestMerchType >= 21)
					        	{
					        		m = p.getSubCategory3Moniker();
					        		obj = objMgr.getObject(m);
						        	names.add(obj.getName());

						        	
						        	if (lowestMerchType >= 22)
						        	{
						        		m = p.getSubCategory4Moniker();
						        		obj = objMgr.getObject(m);
							        	names.add(obj.getName());

							        		
							        	if (lowestMerchType >= 23)
							        	{
							        		m = p.getSubCategory5Moniker();
							        		obj = objMgr.getObject(m);
								        	names.add(obj.getName());

							        	}
						        	}
					        	}
				        	}
			        	}
		        	}
	        	}
        	}
        	
            return names;
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    
    public List getProductSpecInstances(String server,String user,String password,String moniker) throws Exception
    {
        try {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            RSMProductSpec ps = (RSMProductSpec)objMgr.getObject(moniker);
            List x = objMgr.getSpecInstances(ps);
            return x;
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }
    }

    public Vector getMerchMethodTypes(String server,String user,String password) throws Exception
    {
        try {
        	RSMServer rsmServer = getServer(server, user, password);
        	return rsmServer.getObjectManager().getMerchMethodTypes();
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }
    }
    

    public List getMerchTree(String server, String user, String password, String startMoniker, int endLevel) throws Exception
  	{
      	try
      	{
       		List l = new ArrayList();
       		RSMObjectManager objMgr = getObjectManager(server, user, password);
       		if (startMoniker == null || startMoniker.trim().length() == 0)
       		{
       			List x = objMgr.getObjects(15);
       			Iterator xiter = x.iterator();
       			while (xiter.hasNext())
       			{
       				RSMObject foo = (RSMObject)xiter.next();
    				if (foo.getName().startsWith("Purged Record -"))
    					continue;
       				l.addAll(getObjects(server, user, password, foo.getMoniker(), true, endLevel, false));
       			}
       		}
       		else
       			l.addAll(getObjects(server, user, password, startMoniker, true, endLevel, false));
       		
       		return l;
      	}
      	catch (Exception e)
      	{
       		e.printStackTrace();
       		throw e;
      	}
  	}

    
    // RSMServer cache to avoid spawning new connections
    private synchronized RSMServer getServer(String server, String user, String password) throws Exception
	{
		try {
			if (serverMap == null)
				serverMap = new HashMap();
			RSMServer _server = (RSMServer)serverMap.get(server + "::" + user + "::" + password);
			if (_server != null)
			{
				try
				{
					((RSMServer)_server).testRMIConnection();
				}
				catch (Exception rmiE)
				{
					rmiE.printStackTrace();
					_server = null;
				}
			}
					
			if (_server == null)
			{
				_server = RSMClientConnectionFactory.getServerConnection(server, user, password);
				serverMap.put(server + "::" + user + "::" + password, _server);
			}
			return _server;
		} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}

    public Vector getRecentUsers(String server,String user,String password) throws Exception
    {
		Vector v = new Vector();
		if (serverMap == null)
			return v;
		Set set = serverMap.keySet();
		Object[] keys = set.toArray();
		for( int i = 0; i < keys.length; i++ )
		{
			String key = keys[i].toString();
			
			// host part of key
			int colonPosition = key.indexOf(":");
			String keyHost = key.substring(0,colonPosition );
			
			// strip everything after the first colon from server
			int colonPosition2 = server.indexOf(":");
			if(colonPosition2 != -1)
				server = server.substring(0,colonPosition2 );
			
			server = server.toUpperCase();
			keyHost = keyHost.toUpperCase();

			if (server.startsWith(keyHost)||keyHost.startsWith(server))
			{
				try
				{
					RSMServer iface = (RSMServer)serverMap.get(key);
					if(iface.isRelativelyActive())
					{
						RSMUserContext c = iface.getUserContext();
						v.add(c);
					}						
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return v;
    }
    
    public synchronized RSMObjectManager getObjectManager(String server, String user, String password) throws Exception
	{
		try {
			RSMServer _server = getServer(server, user, password);
			if (objMap == null)
				objMap = new HashMap();
			RSMObjectManager _objMgr = (RSMObjectManager)objMap.get(server + "::" + user + "::" + password);
			try
			{
				if (_objMgr != null)
				{
					((RSMObjectManager)_objMgr).isBlockLoading();
				}
			}
			catch (Exception rmiE)
			{
				rmiE.printStackTrace();
				_objMgr = null;
			}
					
			if (_objMgr == null)
			{
				_objMgr = _server.getObjectManager();
				objMap.put(server + "::" + user + "::" + password, _objMgr);
			}
			return _objMgr;
		} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
    
	public List deleteTracks(String server, String user, String password, List trackNumbers) throws Exception 
	{
		try {
			List exceptionList = new ArrayList();
			
			RSMObjectManager objMgr = getObjectManager(server, user, password);

			Iterator iter = trackNumbers.iterator();
    		while (iter.hasNext()) {

    			String tgt = (String)iter.next();
    			try {
    				long track_id = -1;
					track_id = Long.parseLong(tgt);
					RSMTrack track = objMgr.getTrack(track_id);
		    		objMgr.removeTrack(track);
    			} catch (Exception e) {
    				exceptionList.add(e);
    			}
    		}
    		return exceptionList;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	public List deleteTeams(String server, String user, String password, List teamIds) throws Exception 
	{
		try {
			List exceptionList = new ArrayList();
			
			RSMObjectManager objMgr = getObjectManager(server, user, password);

			Iterator iter = teamIds.iterator();
    		while (iter.hasNext()) {

    			String tgt = (String)iter.next();
    			try {
    				long team_id = -1;
					team_id = Long.parseLong(tgt);
					RSMTeam team = objMgr.getTeam(team_id);
		    		objMgr.removeTeam(team);
    			} catch (Exception e) {
    				exceptionList.add(e);
    			}
    		}
    		return exceptionList;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
}
