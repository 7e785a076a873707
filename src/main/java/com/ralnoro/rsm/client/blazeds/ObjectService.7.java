package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramJob;
import com.ralnoro.rsm.rmi.objects.RSMProductAssignment;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProfile;
import com.ralnoro.rsm.rmi.objects.RSMScoreCard;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.sas.RSMSASManager;
import com.ralnoro.rsm.server.objects.jdbc.AutoResultImpl;
import com.ralnoro.rsm.server.objects.jdbc.DisplayCategoryTemplateImpl;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Stateless facade: the class has no fields, so every method takes the server, user and password
 * and resolves its own server or object manager from them on each call.
 */
public class ObjectService {

	/**
	 * Gets the list of available SAS jobs for the object with the given moniker
	 */
	public List getSASJobsList(String server, String user, String password, String moniker) throws Exception {
		// Fallback job type. It is used when the moniker is null, when no object is found, or when
		// the lookup throws, since that exception is only printed.
		String jobtype = "adhoc";

		// Jobs are listed for a locale built from system properties, defaulting to en_US when
		// neither property is set.
		String languageOverride = System.getProperty("LanguageOverride", "en");
		String countryOverride = System.getProperty("CountryOverride", "US");
		Locale locale = new Locale(languageOverride, countryOverride);
		
		RSMServer iface = RSMClientConnectionFactory.getServerConnection(server, user, password);
		RSMSASManager sasManager = iface.getSASManager();
		if (moniker != null) {
			try {
				RSMObject object = iface.getObjectManager().getObject(moniker);
				if (object != null) {
					jobtype = object.getTypeName();
					// Product classes are listed under "merchandise" rather than under their own
					// type name.
					if (object instanceof RSMProductClass) {
						jobtype = "merchandise";
					}
				} else System.out.println("No object for moniker " + moniker);
			} catch (Exception pe) {
				pe.printStackTrace();
			}
		}
		return sasManager.getAvailableJobs(jobtype, locale);
	}

	/**
	 * Provide objects to the reports list
	 */
	public List getObjectsForReports(String server, String user, String password, int parmType, int objtype) throws Exception {
		RSMObjectManager objManager = getObjectManager(server, user, password);
		Vector objects = null;
		// Only parameter type 8 with a non-negative object type fetches anything; in every other
		// case this method returns null, not an empty list.
		if (parmType == 8 && objtype > -1) {
			objects = objManager.getObjects(objtype);
			// Lists of 500 objects or fewer are returned unsorted and untouched; only larger lists
			// are sorted and possibly truncated.
			if (objects.size() > 0 && objects.size() > 500) {
				try { 
					// If the elements cannot be compared, the sort exception is printed and the
					// unsorted, untruncated list is returned.
					Collections.sort(objects);
					if (objects.size() > 1000) {
						System.out.println("getObjectsForReports: Truncating number of objects returned to 1000.");
						// Removing from the end keeps the first 1000 in sorted order without
						// shifting elements; for example, 1500 objects lose indexes 1499 down to
						// 1000.
						for (int j=objects.size() - 1; j>= 1000; j--) objects.removeElementAt(j);
					}
					else System.out.println("There are " + objects.size() + " " + objtype + " objects.");
				} catch (Exception se) {
					se.printStackTrace();
				}
			}
		}
		return objects;
	}
	
	/**
	 * Provides objects to the reports list
	 */
	public List getObjectVectorsForReports(String server, String user, String password, Vector objTypes) throws Exception {
		RSMObjectManager objManager = getObjectManager(server, user, password);
		Vector vectorOfObjectVectors = new Vector();
		
		int objType = -1;
		// Each element must be an Integer, or the cast fails and the whole call throws.
		for (int i = 0; i < objTypes.size(); i++) {
			objType = ((Integer)objTypes.get(i)).intValue();
			// Negative types add no entry, so result positions do not line up with input
			// positions. For example, input [3, -1, 5] yields two vectors, for 3 and 5.
			if (objType > -1) {
				Vector objects = objManager.getObjects(objType);
				if (objects.size() > 0) {
					try {
						// Unlike getObjectsForReports, any non-empty list is sorted here, whatever
						// its size.
						Collections.sort(objects);
						if (objects.size() > 1000) {
							System.out.println("getObjectVectorsForReports: Truncating number of objects returned to 1000.");
							for (int j=objects.size() - 1; j>= 1000; j--) objects.removeElementAt(j);
						}
						else System.out.println("There are " + objects.size() + " " + objType + " objects.");
					} catch (Exception se) {
						se.printStackTrace();
					}
				}
				vectorOfObjectVectors.add(objects);
			} else {
				System.out.println("Object type " + objType + " is not valid.");
			}
		}
		return vectorOfObjectVectors;
	}

	/**
	 * Provides objects to the reports list
	 */
	public Map getObjectMapForReports(String server, String user, String password, Vector objTypes) throws Exception {
		RSMObjectManager objManager = getObjectManager(server, user, password);
		Map hash = new HashMap();
		
		// Note that if it starts with "l7m_" it is really a planogram moniker and not
		// an object type id
		for (int i = 0; i < objTypes.size(); i++) {
			// Map keys are the input values' string forms, so callers look results up by the same
			// string they sent.
			String ot = objTypes.get(i).toString();
			if (ot.startsWith("l7m_")) {
				Object pog = objManager.getObject(ot);
				if (pog != null) {
					// The value for a planogram moniker is every planogram in that planogram's
					// version group, not just the planogram itself.
					Vector objects = objManager.getPOGs(((RSMPlanogram)pog).getVersionGroup());
					hash.put(ot,objects);
				} else System.out.println("Could not find planogram " + ot + ".");
			} else {
				// A string that neither starts with "l7m_" nor parses as an integer throws
				// NumberFormatException, which aborts the whole call.
				int objType = Integer.valueOf(ot).intValue();
				if (objType > -1) {
					Vector objects = new Vector();
					RSMObjectStream stream = objManager.getObjectStream(objType,null,null);
					// Only the first block of at most 500 objects is read, so larger types are
					// silently capped at 500 here.
					stream.setPosition(0);
					Vector nextObjectBlock = stream.getNextObjectBlock(500);
			  	    if (nextObjectBlock != null) {
			  	    	objects.addAll(nextObjectBlock);
			  	    }
					if (objects.size() > 0) {
						try {
							Collections.sort(objects);
						} catch (Exception se) {
							se.printStackTrace();
						}
					}
					hash.put(ot,objects);
				} else System.out.println("Object type " + ot + " is not valid.");
			}
	  	}
		return hash;
	}

	/**
	 * Writes the payload (and the optional SAS code) to temporary files and registers
	 * them as streams with the SAS manager under the given UUID.
	 */
	public String uploadStreamByUUID(String server, String user, String password, String uuid, String payload, String type, String sasCode) throws Exception {
	    try {
	    	RSMServer _server = getServer(server, user, password);
	    	// The suffix comes from type, so the temporary file name ends in "." plus the caller's
	    	// type.
	    	File tempFile = File.createTempFile("uuid",  "." + type);
            // The payload is written as UTF-8 and then read back from the file, so the registered
            // stream carries those bytes. A null payload throws here before anything is
            // registered.
            ByteArrayInputStream  bs = new ByteArrayInputStream(payload.getBytes("UTF-8"));
    		FileOutputStream os = new FileOutputStream(tempFile);
            RSMUtils.copyStream(bs, os);
	    	RSMStreamImpl rs = new RSMStreamImpl(new FileInputStream(tempFile));
	    	_server.getSASManager().registerStream(uuid, type, rs);
	    	// The SAS code is registered under the same UUID as the payload, distinguished only by
	    	// the type "sas".
	    	if (sasCode != null) {
		    	tempFile = File.createTempFile("uuid",  ".sas");
	            bs = new ByteArrayInputStream(sasCode.getBytes("UTF-8"));
	    		os = new FileOutputStream(tempFile);
	            RSMUtils.copyStream(bs, os);
		    	rs = new RSMStreamImpl(new FileInputStream(tempFile));
		    	_server.getSASManager().registerStream(uuid, "sas", rs);
	    	}
	    	// The UUID is returned exactly as passed in; this method does not generate it.
	    	return uuid;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	/**
	 * Retrieves the overlays for the given planogram
	 */
	public List getOverlayInformation(String server, String user, String password, RSMPlanogram pog) throws Exception {
	    try {
	    	RSMServer rsmServer = getServer(server, user, password);
	    	RSMObjectManager objMgr = rsmServer.getObjectManager();
	    	return objMgr.getOverlays(pog);
  		  	
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	
	/**
	 * Retrieves the profiles.
	 */
	public Vector getProfiles(String server, String user, String password) throws Exception {
		Vector profiles = new Vector();
	    try {
	    	RSMServer rsmServer = getServer(server, user, password);
	    	RSMObjectManager objMgr = rsmServer.getObjectManager();
		    	RSMObjectStream stream = objMgr.getProfileStream();
		    	int count = 0;
				// A null stream yields an empty vector rather than null.
				if (stream == null) return profiles;
				int blocksize = 25;
				Vector objBlock = null;
				// Profiles are read in blocks of 25 until the stream returns null; every element
				// must be an RSMProfile.
				while ((objBlock = stream.getNextObjectBlock(blocksize)) != null ) {
					for (int i=0; i<objBlock.size(); i++) {
						RSMProfile profile = (RSMProfile)objBlock.get(i); 
			  	        count++;
			  	        profiles.add(profile);
					}
				}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	    return profiles;
	}
	
	/**
	 * Retrieves the details of the profile given the moniker.
	 */
	public RSMProfile getProfile(String server, String user, String password, String moniker) throws Exception {
		RSMProfile profile = null;
	    try {
	    	RSMServer rsmServer = getServer(server, user, password);
	    	RSMObjectManager objMgr = rsmServer.getObjectManager();
	    	profile = (RSMProfile)objMgr.getProfile(moniker);
	    	// Get objectives
	    	Vector objectives = objMgr.getObjectivesForProfile(profile.getMoniker());
	    	profile.setObjectives(objectives);
	    	// Get horizontal span and opt runtime
	    	String dhs = objMgr.getUserPreference("AUTO_HORIZONTAL_SPAN","1");
	    	String dt = objMgr.getUserPreference("AUTO_OPTMODEL_CPU_TIME","60");
	    	profile.setDefaultHorizontalSpan(dhs);
	    	profile.setDefaultOptRuntime(dt);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	    return profile;
	}
	
	/**
	 * Runs automation on the given scenarios.
	 * List scenarios is a list of scenario objects which are the scenarios to run automation on.
	 */
	public void runScenarios(String server, String user, String password, List scenarios) throws Exception {
	    try {
	    	RSMObjectManager objMgr = getObjectManager(server, user, password);
	    	Vector list = new Vector();
	    	// Every element must be an RSMAutoResult. A wrong element fails the cast before any
	    	// scenario runs, because the whole batch goes to the manager in one call.
	    	Iterator iter = scenarios.iterator();
	    	while (iter.hasNext()) {
	    		RSMAutoResult target = (RSMAutoResult)iter.next();
	    		list.add(target);
	    	}
	    	objMgr.runScenarios(list);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	/**
	 * Runs the modeling scenario for each of the given scenarios.
	 * List scenarios is a list of scenario objects.
	 */
	public void runModelingScenarios(String server, String user, String password, List scenarios) throws Exception {
	    try {
	    	RSMObjectManager objMgr = getObjectManager(server, user, password);
	    	Iterator iter = scenarios.iterator();
	  	    // Scenarios are run one at a time. If one fails, the ones before it have already been
	  	    // started and the rest are skipped.
	  	    while (iter.hasNext()) {
	  	  	  RSMAutoResult target = (RSMAutoResult)iter.next();
	  	  	  objMgr.runModelingScenario(target);
	  	    }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}

	/**
	 * Resets the state of the given scenarios.
	 */
	public void resetScenarios(String server, String user, String password, List scenarios) throws Exception {
	    try {
	    	RSMObjectManager objMgr = getObjectManager(server, user, password);
	    	Vector list = new Vector();
	    	Iterator iter = scenarios.iterator();
	    	while (iter.hasNext()) {
  			  RSMAutoResult target = (RSMAutoResult)iter.next();
  			  list.add(target);
  		    }
	    	objMgr.resetScenarios(list);	    	
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	/**
	 * Validate the given scenarios.
	 */
	public void validateScenarios(String server, String user, String password, Vector scenarios) throws Exception {
		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
	    	Vector objList = new Vector();
	    	for (int i=0; i<scenarios.size(); i++) {
	    		// The client's scenario is used only for its moniker. What gets written back is
	    		// the copy reloaded from the manager after purgeByMoniker.
	    		RSMAutoResult scenario = (RSMAutoResult)scenarios.get(i);
	    		objMgr.purgeByMoniker(scenario.getMoniker());
	    		scenario = (RSMAutoResult)objMgr.getObject(scenario.getMoniker());
		  		objList.add(scenario);
	    	}	
	    	objMgr.updateRSMObjects(objList,true);
		
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Validate a single scenario.
	 */
	public Hashtable validateScenario(String server, String user, String password, RSMAutoResult scenario) throws Exception {
		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			// If purging or reloading throws, the exception is only printed and the scenario as
			// sent by the client is validated instead.
			try {
				objMgr.purgeByMoniker(scenario.getMoniker());
				scenario = (RSMAutoResult)objMgr.getObject(scenario.getMoniker());
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
			return objMgr.validateScenario(scenario);
		
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Check for merchandise conflict.
	 */
	public String checkForMerchandiseConflict(String server, String user, String password, List storeIds, int merchId, int merchLevel) throws Exception {
		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			return objMgr.checkForMerchandiseConflict(storeIds, merchId, merchLevel);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Stop all optimization jobs.
	 */
	public void stopAllOptimizationJobs(String server, String user, String password) throws Exception {
	    try {
	    	RSMObjectManager objMgr = getObjectManager(server, user, password);
	    	objMgr.stopAllOptimizationJobs();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	/**
	 * Save a profile 
	 */
	public RSMProfile saveProfile(String server, String user, String password, RSMProfile profile) throws Exception {
	    try {
	    	RSMObjectManager objMgr = getObjectManager(server, user, password);
	    	return objMgr.writeProfile(profile);
	    	
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	/**
	 * Remove profiles from the server
	 */
	public void removeProfiles(String server, String user, String password, Vector profiles) throws Exception {
		RSMObjectManager objMgr = getObjectManager(server, user, password);
		// Removal stops at the first failing profile; profiles removed before it stay removed.
		for (int i=0; i<profiles.size(); i++) {
			RSMProfile profile = (RSMProfile)profiles.get(i);
			try {
				objMgr.removeProfile(profile);
			
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
  	  }
  	}
	}

	/**
	 * Sets the sequence template of the given scenarios
	 *
	 */
	public void setScenarioSequence(String server, String user, String password, Vector scenarios, DisplayCategoryTemplateImpl sequence) throws Exception {
    try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			for (int i=0; i<scenarios.size(); i++) {
				// Elements must be AutoResultImpl, the concrete class, not just RSMAutoResult.
				AutoResultImpl scenario = (AutoResultImpl)scenarios.get(i);
			    objMgr.setScenarioSequence(scenario,sequence);
			}
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}
	
	/**
	 * Creates product assignments; when replace is set, the existing assignments of the
	 * given class for the given stores are removed first
	 *
	 */
	public void createProductAssignments(String server, String user, String password, List assList, boolean replace, String classMoniker, Vector stores) throws Exception {
    try {
		RSMObjectManager objMgr = getObjectManager(server, user, password);
		// Replacement needs all three of replace, a class moniker and at least one store.
		// Otherwise the stores vector is never touched and assignments are only added.
		if (replace && classMoniker != null && stores.size() > 0) {
			// The store limit is checked before anything is deleted, so exceeding it leaves
			// existing assignments intact.
			if (stores.size() > 1024) throw new Exception("Number of stores > 1024, unable to replace.");
			RSMProductClass cls = (RSMProductClass)objMgr.getObject(classMoniker);
			// For store keys 3 and 7 and a class of type T, this builds "@lv4loc_id in (3,7)  and
			// (@T.id='...' and @T.name='...')". Store keys go in as they are; only the class id
			// and name pass through sqlEscape.
			String includeClause = "@lv4loc_id in (";
	    	for (int i=0; i<stores.size(); i++) {
	    		RSMStore store = (RSMStore)stores.get(i);
	    		includeClause += store.getKey();
	    		if (i != stores.size()-1) includeClause += ",";
	    	}
	    	includeClause += ") ";
	    	String metaSQL = includeClause;
	    	metaSQL += " and ";
	    	metaSQL += "(@" + cls.getTypeName() + ".id='" + RSMUtils.sqlEscape(cls.getId()) + "' and ";
	    	metaSQL += "@" + cls.getTypeName() + ".name='" + RSMUtils.sqlEscape(cls.getName()) + "')";
			// 79 is the product assignment object type
			Vector existingList = objMgr.getObjects(79,metaSQL,null);
			Vector deleteList = new Vector();
			for (int j=0; j<existingList.size(); j++) {
				deleteList.add(((RSMObject)existingList.get(j)).getMoniker());
			}
			// Existing assignments are deleted before the new ones are created. If creation fails
			// afterwards, the deleted ones stay deleted.
			objMgr.deleteMonikers(deleteList);
		}
  	    Vector list = new Vector();
  	    Iterator iter = assList.iterator();
	     while (iter.hasNext()) {
	    	 RSMProductAssignment target = (RSMProductAssignment)iter.next();
	    	 list.add(target);
	     }
	     objMgr.createProductAssignments(list);			

    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Creates sequence template
	 *
	 */
	public RSMDisplayCategoryTemplate createSequenceTemplate(String server, String user, String password, RSMDisplayCategoryTemplate bpt, boolean duplicating) throws Exception {
    try {
			Vector list = new Vector();
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			return objMgr.createSequenceTemplate(bpt, duplicating);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}


	/**
	 * Updates sequence template
	 *
	 */
	public RSMDisplayCategoryTemplate updateSequenceTemplate(String server, String user, String password, RSMDisplayCategoryTemplate bpt) throws Exception {
    try {
			Vector list = new Vector();
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			return objMgr.updateDisplayCategoryTemplate(bpt);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}
	
  /**
	 * Writes merchandise assignments
	 *
	 */
	public List writeMerchAssignments(String server, String user, String password, List assList) throws Exception {
    try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			return objMgr.writeMerchAssignments(assList);
 		  	
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}
	
	/**
	 * Defines fixture type planograms
	 *
	 */
	public List defineFixtureTypePlanogram(String server, String user, String password, List targets) throws Exception {
    try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			List statusList = new Vector();
			Iterator iter = targets.iterator();
			while (iter.hasNext()) {
				RSMPlanogram target = (RSMPlanogram)iter.next();	    	
	    	statusList.add(objMgr.createFixtureTypePog(target, true, true, false));	
			}  
			return statusList;
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Gets scorecard for a scenario, based on the scenario and its moniker.
	 *
	 */
	public RSMScoreCard getScoreCard(String server, String user, String password, RSMAutoResult scenario, String scenarioMoniker) throws Exception {
    try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			return objMgr.getScoreCard(scenario,scenarioMoniker);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Gets scorecard for a scenario, based on the scenario, its moniker and the scorecard id.
	 *
	 */
	public RSMScoreCard getScoreCardByID(String server, String user, String password, RSMAutoResult scenario, String scenarioMoniker, long id) throws Exception {
    try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			return objMgr.getScoreCard(scenario,scenarioMoniker,id);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Gets scenario model planograms
	 *
	 */
	public Vector getScenarioModelPlanograms(String server, String user, String password, RSMAutoResult scenario) throws Exception {
    try {
    	RSMObjectManager objMgr = getObjectManager(server, user, password);
			return objMgr.getScenarioModelPlanograms(scenario);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Gets sequence template object information from server.
	 *
	 */
	public RSMDisplayCategoryTemplate getSequenceTemplate(String server, String user, String password, String moniker) throws Exception {
    try {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMDisplayCategoryTemplate template = objMgr.getDisplayCategoryTemplate(moniker);
			return template;
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Gets the affinity decoder map for the given templates
	 *
	 */
	public AffinityDecoderMap getAffinityDecoderMap(String server, String user, String password, Vector templates) throws Exception {
    try {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      return objMgr.getAffinityDecoderMap(templates);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Validates sequence, returns sequence detailed information.
	 *
	 */
	public RSMDisplayCategoryTemplate validateSequenceTemplate(String server, String user, String password, String moniker) throws Exception {
    try {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMDisplayCategoryTemplate template = objMgr.validateDisplayCategoryTemplate(moniker);
			return template;
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}
	
	/**
	 * Saves optimization preferences.
	 */
	public void saveOptimizationPreferences(String server, String user, String password, OptimizationPreferences prefs) throws Exception {
    try {
      // Convert the preferences to XML
			String toXML = prefs.toXML();

      // Save the optimization preferences to the database
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			 // This key must match the one read in getOptimizationPreferences.
			 objMgr.setFlexPreference("flex_optimize",toXML);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Saves printing preferences.
	 */
	public void savePrintingPreferences(String server, String user, String password, PrintingPreferences prefs) throws Exception {
    try {
      // Convert the preferences to XML
			String toXML = prefs.toXML();

      // Save the printing preferences to the database
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			 // This key must match the one read in getPrintingPreferences.
			 objMgr.setFlexPreference("flex_print",toXML);
			 // Fire notification
			 Properties p = new Properties();
			 p.put("object",prefs);
			 // The notification fires only after the preference is saved, and it carries the
			 // preferences object under "object".
			 RSMServer _server = getServer(server, user, password);
			 _server.fireServerNotification("printingPreferencesSaved",p);
			 
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Retrieves product assignments
	 */
	public Vector getProductAssignments(String server, String user, String password, Vector products) throws Exception {
    try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			return objMgr.getProductAssignments(products).getAllObjects();
		
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Get optimization preferences; defaults are returned if none can be read
	 */
	public OptimizationPreferences getOptimizationPreferences(String server, String user, String password) throws Exception {
		OptimizationPreferences cp = new OptimizationPreferences();
		try {
			// Any failure in connecting, reading or parsing is discarded without logging, and the
			// defaults from the constructor are returned.
			String xml = "";
			RSMObjectManager objMgr = getObjectManager(server,user,password);
			xml = objMgr.getFlexPreference("flex_optimize");	
			cp.fromXML(xml);
	  } catch (Exception e) {
    	
    }
		return cp;
	}
	
	/**
	 * Get printing preferences; defaults are returned if none can be read
	 */
	public PrintingPreferences getPrintingPreferences(String server, String user, String password) throws Exception {
		PrintingPreferences cp = new PrintingPreferences();
		try {
			// Any failure in connecting, reading or parsing is discarded without logging, and the
			// defaults from the constructor are returned.
			String xml = "";
			RSMObjectManager objMgr = getObjectManager(server,user,password);
			xml = objMgr.getFlexPreference("flex_print");	
			cp.fromXML(xml);
	  } catch (Exception e) {
    	
    }
		return cp;
	}
	
	/**
	 * Get planogram jobs
	 */
	public Vector getPlanogramJobs(String server, String user, String password) throws Exception {
    try {
    	RSMObjectManager objMgr = getObjectManager(server,user,password);
    	Vector jobs = objMgr.getPlanogramJobs();
			return jobs;
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Get a planogram job
	 */
	public RSMPlanogramJob getPlanogramJob(String server, String user, String password, String jobid) throws Exception {
    try {
    	RSMObjectManager objMgr = getObjectManager(server,user,password);
			return objMgr.getPlanogramJob(jobid);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}
	
	/**
	 * Sets the next automation date 
	 **/
	public void setAutomationDate(String server, String user, String password, long date) throws Exception {	
	    try {
		  	  RSMObjectManager objMgr = getObjectManager(server, user, password);
		  	  objMgr.setAutomationDate(date);
			} catch (Exception e) {
		  	  e.printStackTrace();
		  	  throw e;
		  }
	}
	
	/**
	 * Gets the next automation date
	 */
	public long getAutomationDate(String server, String user, String password) throws Exception {
    long autoDate = 0;
    try {
    	RSMObjectManager objMgr = getObjectManager(server,user,password);
    	autoDate = objMgr.getAutomationDate();
			return autoDate;
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}
}
