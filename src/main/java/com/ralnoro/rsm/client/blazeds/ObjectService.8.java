package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.client.rstool.rsListCommand;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMKPIProfile;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramJob;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.server.RSMStatusObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Service facade whose public methods each take server, user and password and open a fresh object
 * manager per call. Most calls print a failure's stack trace and then rethrow it, so callers still
 * see every error.
 */
public class ObjectService
{    
    /**
     * Run a planogram job
     * 
     * @param server
     * @param user
     * @param password
     * @param jobid
     * @throws Exception
     */
    public void runPlanogramJob(String server, String user, String password, long jobid) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            // false is the only difference from resetAndRunPlanogramJob, which passes true.
            objMgr.runPlanogramJob(jobid, false);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Reset & Run a planogram job
     * @param server
     * @param user
     * @param password
     * @param jobid
     * @throws Exception
     */
    public void resetAndRunPlanogramJob(String server, String user, String password, long jobid) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            // true is the only difference from runPlanogramJob, which passes false.
            objMgr.runPlanogramJob(jobid, true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Cancel a planogram job
     * 
     * @param server
     * @param user
     * @param password
     * @param jobid
     * @throws Exception
     */
    public void cancelPlanogramJob(String server, String user, String password, long jobid) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            objMgr.cancelPlanogramJob(jobid);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Delete a planogram job
     * 
     * @param server
     * @param user
     * @param password
     * @param jobid
     * @throws Exception
     */
    public void deletePlanogramJob(String server, String user, String password, long jobid) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            objMgr.deletePlanogramJob(jobid);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Update a planogram job
     * 
     * @param server
     * @param user
     * @param password
     * @param job
     * @return
     * @throws Exception
     */
    public RSMPlanogramJob updatePlanogramJob(String server, String user, String password, RSMPlanogramJob job) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.updatePlanogramJob(job);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Write a planogram job
     * 
     * @param server
     * @param user
     * @param password
     * @param job
     * @return
     * @throws Exception
     */
    public RSMPlanogramJob writePlanogramJob(String server, String user, String password, RSMPlanogramJob job) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.writePlanogramJob(job);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Unlock the specified planograms
     * 
     * @param server
     * @param user
     * @param password
     * @param pogs
     * @throws Exception
     */
    public void unlockPlanograms(String server, String user, String password, Vector pogs) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            objMgr.unlockPlanograms(pogs);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * This will retrieve a tree of all location objects.
     *
     * @param server The name of the server
     * @param user The user name to use for authentication on the server
     * @param password The password associated with "user"
     * @param startMoniker (Optional) Moniker at which to start the navigation tree.  Pass NULL if you are
     *          going to start at the top level.
     * @param endLevel (Optional) Level at which to terminate the location tree.  Pass -1 (anything less than
     *          zero) to completely parse the entire tree.
     * @return A list of list of location objects comprising the current tree
     * @throws Exception
     */
    public List getLocationTree(String server, String user, String password, String startMoniker, int endLevel) throws Exception
    {
        try
        {
            List l = new ArrayList();

            // Connect to the requested server
            RSMObjectManager objMgr = getObjectManager(server, user, password);

            // A null or blank moniker starts from every top-level object; otherwise the tree
            // starts at the given moniker.
            if (startMoniker == null || startMoniker.trim().length() == 0)
            {
                // Start from the top of the list (companies), skipping purged
                // records in the tree
                List x = objMgr.getObjects(1);
                Iterator xiter = x.iterator();
                while(xiter.hasNext())
                {
                    RSMObject foo = (RSMObject)xiter.next();
                    // Top-level objects whose name begins with "Purged Record -" are left out of
                    // the tree.
                    if( foo.getName().startsWith("Purged Record -") )
                    {
                        continue;
                    }

                    // Get ALL the objects beneath this particular object
                    l.addAll( getObjects( server, user, password, foo.getMoniker(), true, endLevel, false ) );
                }
            }
            else
            {
                // Get ALL the objects beneath the specified object
                l.addAll( getObjects( server, user, password, startMoniker, true, endLevel, false ) );
            }

            return l;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public void approveCompositePog(String server, String user, String password, RSMPlanogram compositePog) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            objMgr.approveCompositePog(compositePog);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public RSMAutoResult assembleCompositePog(String server, String user, String password, RSMAutoResult ar) throws Exception
    {

        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.assembleCompositePog(ar);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public Vector getKPIProfiles(String server, String user, String password) throws Exception
    {
        Vector kpiProfiles = new Vector();

        try
        {
            RSMServer rsmServer = getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMObjectStream stream = objMgr.getKPIProfileStream();
            int count = 0;
            if (stream == null)
                return kpiProfiles;

            // Profiles are read from the stream 25 at a time until it returns a null block. A null
            // stream yields an empty vector.
            int blocksize = 25;
            RSMKPIProfile kpiProfile = null;
            Vector objBlock = null;
            for (objBlock = stream.getNextObjectBlock(blocksize); objBlock != null;
                objBlock = stream.getNextObjectBlock(blocksize))
            {
                for (int i = 0; i < objBlock.size(); i++)
                {
                    kpiProfile = (RSMKPIProfile) objBlock.get(i);

                    // Costs one extra server call per profile to attach its items before it is
                    // returned.
                    Vector kpiProfileItems = objMgr.getKPIProfileItems(kpiProfile.getMoniker());
                    kpiProfile.setKPIProfileItems(kpiProfileItems);

                    count++;
                    kpiProfiles.add(kpiProfile);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }

        return kpiProfiles;
    }

    public RSMKPIProfile saveKPIProfile(String server, String user, String password,
                                        RSMKPIProfile kpiProfile) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.writeKPIProfile(kpiProfile);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Removes KPIProfiles from the server
     *
     * @param server
     * @param user
     * @param password
     * @param kpiProfiles
     * @throws Exception
     */
    public void removeKPIProfiles(String server, String user, String password, Vector kpiProfiles) throws Exception
    {
        RSMObjectManager objMgr = getObjectManager(server, user, password);

        // Profiles are removed one at a time. The first failure stops the loop, and profiles
        // removed before it stay removed.
        for (int i = 0; i < kpiProfiles.size(); i++)
        {
            RSMKPIProfile kpiProfile = (RSMKPIProfile) kpiProfiles.get(i);
            try
            {
                objMgr.removeKPIProfile(kpiProfile);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    public Vector evaluatePossiblePogAssignments(String server, String user, String password,
                                                 Vector possiblePogAssignments, boolean meterUnits) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.evaluatePossiblePogAssignments(possiblePogAssignments, meterUnits);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public Vector assignPlanograms(String server, String user, String password, Vector pogAssignments)throws Exception
    {
        try
       {
           RSMObjectManager objMgr = getObjectManager(server, user, password);
          return objMgr.assignPlanograms(pogAssignments);
       }
       catch (Exception e)
       {
          e.printStackTrace();
          throw e;
       }
    }

    public Vector evaluateStoreReconfigurations(String server, String user, String password, Vector storeReconfigurations) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.evaluateStoreReconfigurations(storeReconfigurations);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public void performStoreReconfigurations(String server, String user, String password, Vector storeReconfigurations, boolean forceFit) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            objMgr.performStoreReconfigurations(storeReconfigurations, forceFit);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns an empty list; no product hierarchy tree is built here.
     * @param server The name of the server
     * @param user The user name to use for authentication on the server
     * @param password The password associated with "user"
     * @param moniker The moniker at which to root the tree
     * @return An empty list
     * @throws Exception
     */
    public List getProductLocationTree(String server, String user, String password, String moniker) throws Exception
    {
        ArrayList al = new ArrayList();
        return al;
    }

    public Vector getCompanyTree(String server, String user, String password) throws Exception
    {

        RSMObjectManager objMgr = getObjectManager(server, user, password);

       // Top-level objects are type 1 and are cast to company below; the vector is filled in place
       // and returned as is.
       Vector companies = objMgr.getObjects(1);

       for (int i = 0; i < companies.size(); i++)
       {
           RSMCompany company = (RSMCompany) companies.get(i);

           getChildren(objMgr, company);

       }

       return companies;

    }

    private void getChildren(RSMObjectManager mgr, RSMObject object) throws Exception
    {
        Vector children = mgr.getChildObjects(object);

       // Children are sorted before they are attached, so each parent stores them in sorted order.
       Collections.sort(children);

       // 1 = company, 2 = region, 3 = district; any other type has no children to attach
       switch (object.getType())
       {
           case 1:
           {
               RSMCompany company = (RSMCompany) object;
               company.setChildObjects(children);
               break;
           }

          case 2:
          {
             RSMRegion region = (RSMRegion) object;
             region.setChildObjects(children);
             break;
         }

         case 3:
         {
            RSMDistrict district = (RSMDistrict) object;
            district.setChildObjects(children);
            break;
         }

         default:
         {
            return;
         }
      }

      if (children != null)
      {
         for (int i = 0; i < children.size(); i++)
         {
            RSMObject child = (RSMObject) children.get(i);

            // Stop descending once stores are reached
            if (child.getType() == 4)
            {
               // Returns at the first child of type 4, so none of the remaining siblings are
               // descended into.
               return;
            }

            // Recursion depth follows the hierarchy; each level makes one getChildObjects call per
            // visited object.
            getChildren(mgr, child);
         }
      }
   }

    public RSMStatusObject undefineFixtureTypePlanogram(String server, String user, String password,
                                                        RSMPlanogram planogram) throws Exception
    {
        RSMObjectManager objMgr = getObjectManager(server, user, password);
        RSMStatusObject status = objMgr.undefineFixtureType(planogram);
        return status;
    }

    public void addCrossMerchProducts(String server, String user, String password, Vector specs,
                                      RSMProductClass merchClass) throws Exception
    {
        RSMObjectManager objMgr = getObjectManager(server, user, password);
        objMgr.addCrossMerchProducts(specs, merchClass);
    }

    public void removeCrossMerchProducts(String server, String user, String password, Vector specs,
                                         RSMProductClass merchClass) throws Exception
    {
        RSMObjectManager objMgr = getObjectManager(server, user, password);
        objMgr.removeCrossMerchProducts(specs, merchClass);
    }

    /**
     * Get all of the specs associated with the supplied cross merch class.
     *
     * @param server
     * @param user
     * @param password
     * @param merchClass
     * @return
     * @throws Exception
     */
    public Vector getCrossMerchProducts(String server, String user, String password, RSMProductClass merchClass) throws Exception
    {
        RSMObjectManager objMgr = getObjectManager(server, user, password);
        return objMgr.getCrossMerchProducts(merchClass);
    }

    /**
     * Method provided to test availability of remote server
     * @return true
     */
    public boolean pingServer() throws Exception {
        // Always returns true. Reaching this method at all is the availability check, so it never
        // contacts the RSM server.
        return true;
    }

    /**
     * Get all of the cross merches associated with the supplied spec.
     *
     * @param server
     * @param user
     * @param password
     * @param product
     * @return
     * @throws Exception
     */
    public Vector getProductCrossMerches(String server, String user, String password, RSMProductSpec product) throws Exception
    {
        RSMObjectManager objMgr = getObjectManager(server, user, password);
        return objMgr.getProductCrossMerches(product);
    }

    /**
     * Retrieves a distribution package for the given moniker.
     *
     * @param server The name of the server
     * @param user The user name to use for authentication on the server
     * @param password The password associated with "user"
     * @param moniker The moniker of the package to retrieve
     * @return The distribution package for the requested moniker
     * @throws Exception
     */
    public RSMDistributionPackage getDistributionPackage(String server, String user,
                                                         String password, String moniker) throws Exception
    {
       try
       {
            RSMObjectManager objMgr = getObjectManager(server, user, password);

            RSMDistributionPackage distrPkg = objMgr.getDistributionPackage(moniker);
            return distrPkg;
       }
       catch( Exception e )
       {
           e.printStackTrace();
          throw e;
      }
   }

   /**
    * Returns the type mappings, optionally only those of one type code, with
    * lookup values filled in, together with the lowest merch level type.
    *
    * @param server
    * @param user
    * @param password
    * @param typeCode type code to filter on, or -1 for all
    * @return
    */
   public Map getTypeMappings(String server, String user, String password, int typeCode) throws Exception
   {
      Locale locale = null;
      boolean currencyMode = false;
      RSMUserContext userContext = null;

      Hashtable data = new Hashtable();
      ArrayList mappings = new ArrayList();

      RSMObjectManager objMgr = getObjectManager(server, user, password);

      RSMServer rsmServer = objMgr.getServerHandle();

      // Get the current type map and initialize some attributes
      RSMTypeMap map = objMgr.getTypeMap(); // Current map object

      // locale is never set above, so the type map's locale is left unchanged.
      if (locale != null)
      {
          map.setLocale(locale);
      }

      userContext = rsmServer.getUserContext();

      // Currency mode is always false here. Formatting attributes are then set up from the
      // connected user's context.
      map.setCurrencyMode(currencyMode);
      map.initFormattingAttributes(userContext);
      // The result map holds two keys: "lowestMerchLevelType" as an Integer and "mappings" as a
      // list of type mappings.
      data.put("lowestMerchLevelType", new Integer(map.getLowestMerchType()));
      int type = typeCode;

      // Mappings are added in the type map's hashtable iteration order, with no sort.
      Set set = map.getMapHT().entrySet();
      Iterator iter = set.iterator();
      while (iter.hasNext())
      {
         Map.Entry me = (Map.Entry) iter.next();
         RSMTypeMapping mapping = (RSMTypeMapping) me.getValue();

         // If the user wants only one type code then filter
         // out any mappings in which the type code doesn't match.
         if (type != -1 && mapping.getTypeCode() != type)
         {
            continue;
         }

         ArrayList properties = mapping.getProperties();
         Iterator iter2 = properties.iterator();

         while (iter2.hasNext())
         {
            RSMObjectProperty op = (RSMObjectProperty) iter2.next();
            if (op.getLookupTable() != null && op.getLookupTable().trim().length() > 0)
            {
               try
               {
                  // Lookup values are filled in only for properties that name a non-blank lookup
                  // table. A null table leaves the property without values.
                  Hashtable ht = objMgr.getLookupTable(op);
                  if (ht != null)
                  {
                     op.setValues(ht);
                  }

               }
               catch (Exception se)
               {

               }
            }
         }

         mappings.add(mapping);
      }
      data.put("mappings", mappings);
      return data;
   }

    public List getCollaborationEventtTypes(String server, String user, String password) throws Exception
    {
        try
        {
            RSMServer rsmServer = getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();

            List objects = new ArrayList();

            // Copies the returned vector into a new ArrayList, so the caller's list is separate
            // from the vector.
            Vector evtTypes = objMgr.getEventTypes();
            for (int i = 0; i < evtTypes.size(); i++)
            {
                objects.add(evtTypes.get(i));
            }

            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public RSMDistributionPackage saveDistributionPackage(String server, String user,
                                               String password, RSMDistributionPackage dp, boolean duplicating)
        throws Exception
    {
        try
        {
            Vector printers = new Vector();

            RSMObjectManager objMgr = getObjectManager(server, user, password);
            // The duplicating flag is passed straight through to the object manager.
            return objMgr.saveDistributionPackage(dp, duplicating);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Duplicate a distribution package
     *
     * @param server The name of the server
     * @param user The user name to use for authentication on the server
     * @param password The password associated with "user"
     * @param moniker The distribution package to duplicate
     * @param name The name for the new distribution package
     * @param description The description for the new distribution package
     * @return
     * @throws Exception
     */
    public RSMDistributionPackage duplicateDistributionPackage(String server, String user, String password,
                                                               String moniker, String name, String description) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            // The new package's name and description come from the arguments, not from the source
            // package.
            return objMgr.duplicateDistributionPackage(moniker, name, description);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * For the list of stores provided retreive all running assignments for any section masters appearing in the datasets
     * @param server
     * @param user
     * @param password
     * @param stores
     * @param sectionMasters
     * @return
     * @throws Exception
     */
    public Map getAssignmentsForMaster(String server, String user, String password, List stores, List sectionMasters) throws Exception
    {

        // These checks run outside the try, so an empty input is thrown without a printed stack
        // trace.
        if( stores == null || stores.size() == 0 )
        {
            throw new Exception("You must provide at least one location");
        }

        if( sectionMasters == null || sectionMasters.size() == 0 )
        {
            throw new Exception("You must provide at least one section master");
        }

        try{
            // Builds the store group as one OR per store. For stores S1 and S2 and master M it
            // yields "(@store.id='S1' or @store.id='S2') and (@section.lv7mast_userid='M') and
            // ..." with each id passed through sqlEscape.
            String searchString = "(@store.id='" +
                    RSMUtils.sqlEscape(((RSMStore)stores.get(0)).getId()) + "'";

            for( int i = 1; i < stores.size(); i++ )
                {
                    searchString += " or @store.id='" +
                            RSMUtils.sqlEscape(((RSMStore)stores.get(i)).getId()) + "'";
                }

            searchString += ")" + " and ";
            searchString += "(";
            //Include section masters
            for( int j = 0; j < sectionMasters.size(); j++ )
            {
                if( j > 0 )
                {
                    searchString += " or ";
                }
                RSMSectionMaster sectionMaster = (RSMSectionMaster)sectionMasters.get(j);
                searchString += "@section.lv7mast_userid='" +
                         RSMUtils.sqlEscape( sectionMaster.getId()) + "'";
            }
            searchString += ")";


            // Keeps only stores with no close date or a close date still in the future.
            searchString += " and (@store.close_date is null or (@store.close_date > current_date)) ";
            //only search for active assignments
           searchString += " and (@assignment.pog_end_date is null " +
                           "or (@assignment.pog_end_date IS NOT NULL AND @assignment.pog_end_date >= current_date))";
           // Searches type code 24 with no sort, no paging and no limit.
           return getObjectsByType(server, user, password, 24, searchString, "",
                                          new ArrayList(), 0, 0, null, -1);
        }
        catch (Exception e)
        {
           e.printStackTrace();
           throw e;
        }
    }

    /**
     * For the given list of planograms retrieve all running assignments on any planogram appearing in the dataset
     * @param server
     * @param user
     * @param password
     * @param planograms
     * @return
     * @throws Exception
     */
    public Map getAssignmentsForPlanograms(String server, String user, String password, List planograms) throws Exception
    {

        if( planograms == null || planograms.size() == 0 )
        {
            throw new Exception("You must provide at least one planogram");
        }

        try
        {
            String searchString = "(";

            for(int i=0;i < planograms.size();i++)
            {
                if (i > 0)
                {
                    searchString += " OR ";
                }
                   RSMPlanogram pog = (RSMPlanogram)planograms.get(i);
                // Single quotes in the id are doubled by hand rather than through sqlEscape. The
                // version is appended unquoted as a number.
                searchString += "(@planogram.id='" + pog.getId().replace("'", "''") + "' ";
                // Each planogram adds "(@planogram.id='X' AND @planogram.version_id=3)". For
                // example, id P1 at version 3 OR'd with P2 at version 1 gives
                // "((@planogram.id='P1' AND @planogram.version_id=3) OR (@planogram.id='P2' AND
                // @planogram.version_id=1))".
                searchString += "AND @planogram.version_id=" + pog.getVersion() + ")";
            }
            searchString += ")";

            searchString += " AND ";
            //Search all approved POGs
            searchString += "(@assignment.approval_status = 1)";

            searchString += " AND ";
            // An assignment counts as running if it has no end date or its end date is today or
            // later.
            searchString += "(@assignment.pog_end_date is null OR (@assignment.pog_end_date IS NOT NULL AND @assignment.pog_end_date >= current_date))";

            return getObjectsByType(server, user, password, 24, searchString, "",
                    new ArrayList(), 0, 0, null,
                                                                                       -1);
        }
        catch (Exception e)
        {
                e.printStackTrace();
                throw e;
            }
            }

            /**
        * For the list of stores provided retrieve the scenarios for the given merchandise object
    * @param server
   * @param user
   * @param password
   * @param stores
   * @param merchandiseObject
   * @return
     */
    public Map getScenariosForMerch(String server, String user, String password, List stores, RSMObject merchandiseObject) throws Exception
    {

        if( stores == null || stores.size() == 0 )
        {
            throw new Exception("You must provide at least one location");
        }

        try
        {
         String searchString = "(@store.id='" +
                               RSMUtils.sqlEscape( ((RSMStore)stores.get(0)).getId()) + "'";
         for( int i = 1; i < stores.size(); i++ )
         {
             searchString += " or @store.id='" +
                             RSMUtils.sqlEscape( ((RSMStore)stores.get(i)).getId()) + "'";
         }

         // This clause is appended before the store group's closing parenthesis, which is added
         // together with the merchandise query below. It therefore ends up inside the store group.
         searchString += " and (@store.close_date is null or (@store.close_date > current_date)) ";

         RSMServer rsmServer = getServer(server, user, password);
         RSMObjectManager objMgr = rsmServer.getObjectManager();

         // The merchandise condition is built from the object manager, so the server connection is
         // opened before the query is finished.
         searchString += ") and " + rsListCommand.createMerchQuery(objMgr, merchandiseObject);

         // Searches type code 77 with the same unlimited, unsorted options as the assignment
         // searches.
         return getObjectsByType(server, user, password, 77, searchString, "", new ArrayList(), 0, 0, null, -1);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Send an email to all users in a list
     *
     * @param server
     * @param user
     * @param password
     * @param recips - list of users and user groups
     * @param subject - subject of the email
     * @param message - text of email
     * @param reportURL - url of report
     * @return list of errors from sending email.
     * @throws Exception
     */
    public List sendPublishEmail(String server, String user, String password, List recips,
                                 String subject, String message, String reportURL) throws Exception
    {

        List exceptionList = new ArrayList ();

        Vector recipients = new Vector();

        try
        {
            RSMServer rsmServer = getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();

            for (int i = 0; i <recips.size(); i++)
            {
                Object recip = recips.get(i);

                // Anything that is not a user context is cast to a user group. Any other type
                // fails the cast, and the catch below adds that failure to the returned list.
                if (recip instanceof RSMUserContext)
                {
                    RSMUserContext uc = rsmServer.getUser(((RSMUserContext)recip).getUserKey());
                    if (uc != null && uc.isEnabled())
                    {
                        recipients.add(uc);
                    }
                }
                else
                {
                    // Group members are added as they come back, with no enabled check. The
                    // duplicate pass later casts each of them to a user context.
                    RSMUserGroup ug = rsmServer.getUserGroup(((RSMUserGroup)recip).getGroupKey(), true, false);
                    Vector ucs = ug.getMembers();
                    for (int j = 0; j < ucs.size(); j++)
                    {
                        recipients.add(ucs.get(j));
                    }
                }
            }

            // Sorting brings equal recipients next to each other; the duplicate pass below depends
            // on this order.
            Collections.sort(recipients);

            // Remove Duplicates
            if (recipients.size() > 1)
            {
                RSMUserContext prevUC;
                RSMUserContext currUC;

                // Walks from the end so a removal at index i only shifts elements already visited.
                // Each index is still read after earlier removals, so the pairwise comparison
                // stays on neighbours.
                for (int i = recipients.size() - 1; i >= 1; i--)
                {
                    prevUC = (RSMUserContext)recipients.get(i - 1);
                    currUC = (RSMUserContext)recipients.get(i);

                    // Duplicates are judged by display name, ignoring case, not by user key. This
                    // only finds every duplicate because the list was sorted just before.
                    if (currUC.getDisplayName().equalsIgnoreCase(prevUC.getDisplayName()))
                    {
                        recipients.remove(currUC);
                    }
                }
            }

            // Replaces the local list, so errors reported by the send are what gets returned.
            exceptionList = objMgr.sendPublishEmail(recipients, subject, message, reportURL);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Failures here are returned in the list rather than thrown. Callers must inspect the
            // result; an empty list means no errors were collected.
            exceptionList.add(e);
        }

        return exceptionList;
    }

    /**
     * Method provided to validate remote access via Flex app
     * @param text
     * @return text
     */
    public String returnText(String server, String user, String password, String text){
        // Echoes the text back. The connection arguments are never used, so success shows only
        // that the remote call got through.
        return text;
    }

}
