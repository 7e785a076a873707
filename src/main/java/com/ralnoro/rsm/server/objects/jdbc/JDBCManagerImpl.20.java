package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramJob;
import com.ralnoro.rsm.rmi.objects.RSMPogAssignmentChoice;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.server.PersistenceManagerImpl;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager
{
  private UserWrapper                m_wrapper 				= null;
  private PersistenceManagerImpl     m_persistenceMgr;
	ResourceBundle m_bundle = null;

	// throws an exception if the incoming list of products has more than 1024 entries
  public RSMObjectStream getProductAssignments(java.util.Vector products) throws java.rmi.RemoteException
  {
    // The cap keeps the generated "in (...)" list bounded. An empty vector passes this check and
    // produces "in ()".
    if ( products.size() > 1024 )
      throw new java.rmi.RemoteException("Product list is too big to process." );
      
    // - need to build the string
    String metaWhere = "@lv10mast_id in (";
    // Each key is turned into a long before it is appended, so only digits and an optional sign
    // reach the where clause. Surrounding whitespace is trimmed first.
    for ( int i = 0; i < products.size(); i++ ) {
      RSMProductSpec ps = (RSMProductSpec) products.get(i);
      try {
        metaWhere += Long.parseLong(String.valueOf(ps.getKey()).trim());
      }
      catch (NumberFormatException e) {
        throw new java.rmi.RemoteException("Invalid product key: " + ps.getKey());
      }
      // A comma goes after every key except the last; for example, keys 12 and 34 give
      // "@lv10mast_id in (12,34)".
      if (i != products.size() - 1)
        metaWhere += ",";
    }//next
    metaWhere += ")";
      
    // Results come back sorted by product name.
    return getObjectStream(79, metaWhere, "@product_name");
  }

  public java.util.Vector getPlanogramJobs() throws java.rmi.RemoteException
  {
    try {
     Vector jobs = OptimizerUtils.getPlanogramJobs();
     return jobs;
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  /**
   * Turns the job's stored monikers into live objects for the caller. Monikers that no longer
   * resolve are dropped silently.
   */
  public RSMPlanogramJob getPlanogramJob(String jobid) throws java.rmi.RemoteException
  {
    try {
      RSMPlanogramJob job = OptimizerUtils.getPlanogramJob(jobid);
      Vector merchObjects = new Vector();
      for(int i=0; i<job.getMerchMonikers().size(); i++) {
        String moniker = job.getMerchMonikers().get(i).toString();
        // The "c1_0" merchandise moniker is never looked up and never appears in the merch object
        // list.
        if(moniker.equalsIgnoreCase("c1_0"))
          continue;
        RSMObject obj = null;
        obj = m_wrapper.getObjectManager().getObject(moniker);
        if(obj != null)
          merchObjects.add(obj);
		  }
      job.setMerchObjects(merchObjects);

      Vector locObjects = new Vector();
      for(int i=0; i<job.getLocationMonikers().size(); i++) {
        String moniker = job.getLocationMonikers().get(i).toString();
        RSMObject obj = null;
        obj = m_wrapper.getObjectManager().getObject(moniker);
        if(obj != null)
          locObjects.add(obj);
		  }
      job.setLocationObjects(locObjects);

      return job;
    }
    catch(Exception e) {
       throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public void deletePlanogramJob(long jobid) throws java.rmi.RemoteException
  {
    try {
      OptimizerUtils.deletePlanogramJob(jobid);
      Properties parms = new Properties();
      parms.put("jobid", new Long(jobid).toString());

      // Other clients are told which job id was removed so they can drop it from their views.
      m_wrapper.fireServerNotification("deleteObjects", parms );

    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public void setAutomationDate(long date) throws java.rmi.RemoteException
  {
    try {
      OptimizerUtils.setAutomationDate(date);
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public long getAutomationDate() throws java.rmi.RemoteException
  {
    try {
      return OptimizerUtils.getAutomationDate();
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  private class PlanogramJobThread extends Thread
  {
    private long m_jobid;
    private boolean m_reset;

    public PlanogramJobThread(long jobid, boolean reset)
    {
      m_jobid = jobid;
      m_reset = reset;
    }

    public void run()
    {
      try {
        // Failures here never reach the remote caller; they are only printed to the server's
        // stderr.
        runPlanogramJobImmediate(m_jobid, m_reset);
        System.out.println("NOTE: Planogram job thread has completed.");
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Marks the job's status and notifies clients first, then runs the job on a background thread.
   * The RMI call returns before the job finishes.
   */
  public void runPlanogramJob(long jobid, boolean reset) throws java.rmi.RemoteException
  {
    try {

			// - set the job status here 
			Connection c = JDBCManagerUtils.getConnection();
			Statement s = c.createStatement();
			// jobid is a long, so only a number can be concatenated into this update.
			String sql = "update maxdata.auto_job set status_id=9 where job_id=" + jobid;
		    if (JDBCManagerUtils.getJDBCDebug())
		      ServerCore.getServerLog().addDebugNote( "runPlanogramJob() SQL - " + sql);
			s.executeUpdate(sql);
			s.close();

      Properties parms = new Properties();
      m_wrapper.fireServerNotification("runPlanogramJob", parms );

    }
	catch (Exception e) { e.printStackTrace(); }

    PlanogramJobThread t = new PlanogramJobThread(jobid, reset);
    t.start();
    return;
  }

  public void runPlanogramJobImmediate(long jobid, boolean reset) throws java.rmi.RemoteException
  {
    try {
      OptimizerUtils.runPlanogramJob(jobid, reset);
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public void cancelPlanogramJob(long jobid) throws java.rmi.RemoteException
  {
    try {
      OptimizerUtils.cancelPlanogramJob(jobid);
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public RSMPlanogramJob writePlanogramJob(RSMPlanogramJob job) throws java.rmi.RemoteException
  {
    String strJobPinnedTo;
    try {
      strJobPinnedTo = getFlexPreference("JOB_PINNED_TO");
    }
    catch (Exception e) {
      // If the preference cannot be read, the job is not pinned to a particular target.
      strJobPinnedTo = "ANY";
    }

    try {
      return OptimizerUtils.writePlanogramJob(job, strJobPinnedTo);
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public RSMPlanogramJob updatePlanogramJob(RSMPlanogramJob job) throws java.rmi.RemoteException
  {
    try {
       return OptimizerUtils.updatePlanogramJob(job);
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public RSMLocationObject createPlanogramObject(int type, RSMObject master, String name, RSMObject parent,
                                                 double x, double y, double z, boolean copyDuringAdd, 
                                                 java.util.Vector propsToCopy,
                                                 boolean writeToDB) throws java.rmi.RemoteException
  {
    // Coordinates are stored as strings in the object's properties. The master only provides the
    // spec moniker and, optionally, the values to copy.
    RSMLocationObject obj = (RSMLocationObject) newRSMObject(type, name, parent);
    obj.setProperty("x_coord", Double.toString(x));
    obj.setProperty("y_coord", Double.toString(y));
    obj.setProperty("z_coord", Double.toString(z));
    obj.setSpecObject(master.getMoniker());
  
    if (copyDuringAdd) {
      obj.setProperties(doCopyDuringAdd(obj, master, propsToCopy));
    }

    if(writeToDB) {
      RSMStatusObject rsmStatus = (RSMStatusObject) writeRSMObject(obj);
      if( !rsmStatus.getStatus() )
        throw new java.rmi.RemoteException("ERROR: Failed to save the object: " + name);
      // The moniker assigned by the store replaces whatever the new object had. Unsaved objects
      // get an empty moniker.
      obj.setMoniker( rsmStatus.getMoniker() );
    }
    else
      obj.setMoniker("");

    return obj;
  }

  public java.util.List createOptimizerSection(SectionImpl section, MerchAssignmentImpl assignment,
                                                PlanogramImpl fixture, boolean forceFit) throws Exception
  {
    int auth_level = m_wrapper.getUserContext().getAuthLevel();
    java.util.List assList = new ArrayList();

    // Boolean.getBoolean reads a JVM system property, so the restriction is active only when the
    // server is started with RestrictStores=true.
    if(  ( auth_level == 2 ) &&
         ( Boolean.getBoolean("RestrictStores"))  )
       throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
    try {
      List statusList = new ArrayList();

      if(fixture != null)
      {
        if(!pogWillFit(fixture,section))
        {
          if(forceFit)
          {
            // now check if the planogram to be inserted fits section in which it is located
            String storeMoniker = section.getStoreMoniker();

            RSMStore sectionParentStore = (RSMStore)getObject(storeMoniker);

            // Forced fitting resizes the section to the fixture, but only when its store is
            // missing or not flagged as rendered. Rendered stores keep their section size.
            if (sectionParentStore == null || sectionParentStore.getProperty("render", "0").equals("0") )
            { // dont set properties if rendered
              section.setWidth(fixture.getWidth());
              section.setDepth(fixture.getDepth());
              section.setHeight(fixture.getHeight());
            }
          }
        }

      }// fixture is not null

      // Create/update section only after checking for updates
      RSMStatusObject stat;
      // We write the section, to get its moniker, it will be used to write
      // the assignment, if one needs to be written
      if( (section.getMoniker() == null ) || (section.getMoniker().trim().length() == 0) || section.getMoniker().trim().endsWith("_lcl"))
      {
        // Sections with no moniker, or with a local "_lcl" moniker, are inserted so that a real
        // moniker exists before the assignment links to it. Other sections are updated in place.
        stat = (RSMStatusObject)writeRSMObject(section);
        statusList.add(stat);
			  if(stat.getStatus())
				  section.setMoniker(stat.getMoniker());
      }
      else
         statusList.add(getPersistenceManager().updateObject(section));

      if(assignment != null)
      {
        // - here's a thought: we may be working on a section which has existing merch ass.
        try {
          // Any merch assignment already on the section is deleted so the new one replaces it.
          // Lookup or delete errors are printed and do not stop the write.
          Vector children = getMerchAssignments(section);
          for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof MerchAssignmentImpl)
              getPersistenceManager().deleteByMoniker(((BaseImpl) children.get(i)).getMoniker());
          }
        }
        catch (Exception ignore) { ignore.printStackTrace(); }
        // The width is taken after any forced resize above, so the assignment matches the final
        // section width.
        assignment.setWidth(section.getWidth());
        assignment.setSectionMoniker(section.getMoniker()); // ensure a link to the new section object
        assignment.setLayer(2);
        assList.add(assignment);

        writeMerchAssignments(assList);
      }
      if(fixture != null)
      {
        // This counts shelves that have facet1_attach=1 and phystype=2. The count is stored on the
        // section only after the fixture write succeeds.
        int auto_num_used = 0;
        Vector shelves = getPOGSubFixtures(fixture);
        Iterator iter = shelves.iterator();
        while(iter.hasNext())
        {
          RSMSubFixture sf = (RSMSubFixture)iter.next();
          if(sf.getProperty("facet1_attach","0").equalsIgnoreCase("1") &&
             sf.getProperty("phystype","0").equalsIgnoreCase("2") )
          {
            auto_num_used++;
          }
        }
        // persist the fixture-layer planogram with the section
        List sx = writeFixtureTypePlanogram(section, fixture);
        // Set the fixture type id on the section..
        RSMStatusObject ftStat = (RSMStatusObject) sx.get(sx.size() - 1);
        // The last status in the fixture write result carries the fixture-type planogram's
        // moniker. Its fixture_type_id is copied only for "l7m" monikers.
        String ftMkr = ftStat.getMoniker();
        if (ftMkr.startsWith("l7m")) {
          RSMPlanogram ftp = (RSMPlanogram) getObject(ftMkr);
          section.setProperty("fixture_type_id", ftp.getProperty("fixture_type_id", "0"));
        }
        statusList.add(sx);
        // The first status in the fixture write result decides whether the section gets its second
        // update.
        if(((RSMStatusObject)sx.get(0)).getStatus()){
          section.setProperty("auto_used_shelves", auto_num_used + "");
          statusList.add(m_persistenceMgr.updateObject(section));
        }
      }// fixture is not null

      Vector freshAssList = new Vector();
      // Assignments are re-read by moniker so the caller receives the stored versions, not the
      // objects passed in.
      for ( int i = 0 ; i < assList.size ( ) ; i++ ){
        MerchAssignmentImpl ass = (MerchAssignmentImpl)assList.get(i);
        freshAssList.add ( this.getObject(ass.getMoniker()) );
      }//next i

      return freshAssList;
    }
    catch(Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  public void approveCompositePog ( RSMPlanogram compositePog )
  throws java.rmi.RemoteException
  {
	  // first purge existing fixtures, if any
	  RSMAutoResult ar = compositePog.getScenario ( );
	  // Existing fixtures under the scenario are purged before anything else, and the scenario is
	  // then re-read. The assembler must see the purged state.
	  purgeByMoniker( ar.getMoniker() );
	  // update our copy of the scenario object to reflect purged changes
	  ar = (RSMAutoResult)getObject(ar.getMoniker());
	  String compPogId = JDBCManagerUtils.getMonikerId(compositePog.getMoniker());
	  CompositePogAssembler cpa = new CompositePogAssembler(this, ar);
	  cpa.setCompositePog ( compositePog );
	  // The approval check runs before unassembly, so a composite that cannot be approved is never
	  // taken apart.
	  cpa.checkCanApproveCompositePog ( );
	  cpa.unAssembleComposite ( );
	  //  and finally, this scenario has been approved
	  ar.approveCompositePog(this, m_wrapper.getUserContext ( ).getUserKey(), compPogId);
  }

  /**
   * Synchronized, so only one stitch runs at a time on this manager. This also keeps one call's
   * temporary auth change from overlapping another's.
   */
  public synchronized RSMAutoResult assembleCompositePog ( RSMAutoResult ar )
  throws java.rmi.RemoteException
  {
      CompositePogAssembler cpa = new CompositePogAssembler(this, ar);
      // Temporarily raise the auth level of level-2 users while stitching.
      int auth_level = m_wrapper.getUserContext().getAuthLevel();
      int restore_auth_level = -1 ;
      // Only level-2 users are raised to 3, and the saved level is restored after stitch returns.
      if ( auth_level == 2 ){
          restore_auth_level = auth_level;
          m_wrapper.setAuthLevel(3);
      }
      RSMAutoResult r =  cpa.stitch ( );
      if ( restore_auth_level != -1 )
          m_wrapper.setAuthLevel(restore_auth_level);

      return r;
  }

  /**
   * Each dimension is compared only when its user preference is "1". With no comparison enabled,
   * every planogram fits. For example, a width of 1.2 against 1.2005 gives a delta of 0.0005,
   * which is within the default .001 tolerance.
   */
  public boolean pogWillFit(RSMPlanogram pogToInsert, RSMLocationObject insertionLocation) throws RemoteException
  {
    boolean result = true;
    String calcDepth = m_wrapper.getObjectManager().getUserPreference("CALC_POG_DELTA_DEPTH","0");
    String calcHeight = m_wrapper.getObjectManager().getUserPreference("CALC_POG_DELTA_HEIGHT","0");
    String calcWidth = m_wrapper.getObjectManager().getUserPreference("CALC_POG_DELTA_WIDTH","0");
    String toleranceString = m_wrapper.getObjectManager().getUserPreference("CALC_POG_DELTA_TOLERANCE",".001");
    // A tolerance preference that is not numeric makes this throw NumberFormatException.
    double tolerance = new Double(toleranceString).doubleValue();
    if(calcDepth.equals("1")){
      double delta = Math.abs(insertionLocation.getDepth() - pogToInsert.getDepth());
      if (delta > tolerance){
	      result = false;
        return result;
      }
    }
    if(calcHeight.equals("1")){
      double delta = Math.abs(insertionLocation.getHeight() - pogToInsert.getHeight());
      if (delta > tolerance){
	      result = false;
        return result;
      }
    }
    if(calcWidth.equals("1")){
      double delta = Math.abs(insertionLocation.getWidth() - pogToInsert.getWidth());
      if (delta > tolerance){
	      result = false;
        return result;
      }
    }
    return result;
  }

  public Vector evaluatePossiblePogAssignments(Vector possiblePogAssignments, boolean meterUnits)
       throws RemoteException
  {

    Vector processedPogAssignments = new Vector();
	  for(int i=0; i<possiblePogAssignments.size(); i++)
	  {
      RSMPogAssignmentChoice pogChoice = (RSMPogAssignmentChoice)possiblePogAssignments.get(i);
      RSMPlanogram pog = pogChoice.getPlanogram();
      RSMStore store = pogChoice.getStore();
      String lv7mast_userid = getObject(pog.getSectionMaster()).getId();
      // This finds the sections in the choice's store that share the planogram's section master
      // user id. Both values are SQL-escaped before being put in the filter.
      RSMObjectStream stream = getObjectStream(7,
        "@section.lv7mast_userid='"+RSMUtils.sqlEscape(lv7mast_userid)+"' and @store.id='"+RSMUtils.sqlEscape(store.getId())+"'",null);



      Vector sections = new Vector();
      if(stream != null)
      {
        Vector sub = null;
        // The stream is drained in blocks of 50 until it returns null.
        sub = stream.getNextObjectBlock(50);
        while(sub != null)
        {
          for(int j=0;j<sub.size();j++ )
          {
            RSMObject o = (RSMObject)sub.get(j);
            sections.add(o);
          }
          sub = stream.getNextObjectBlock(50);
        }
      }

			Vector matchingSections = new Vector();
			Vector matchingSectionsWrongSize = new Vector();
      for(int k=0; k<sections.size(); k++)
      {
        RSMSection section = (RSMSection)sections.get(k);
        if(pogWillFit(pog,section))
           matchingSections.add(section);
        else
           matchingSectionsWrongSize.add(section);
      }


      pogChoice.setMatchingSections(matchingSections);
      pogChoice.setMatchingSectionsWrongSize(matchingSectionsWrongSize);

      // ok, now check again
      if(matchingSections.size() + matchingSectionsWrongSize.size() == 0)
      {
        pogChoice.setDetails(m_bundle.getString("CreateSection.txt"));
        pogChoice.setMatchingSection(null);
        processedPogAssignments.add(pogChoice);
      }
      else if(matchingSections.size() + matchingSectionsWrongSize.size() == 1)
      {
        if(matchingSections.size() == 1)
        {
          RSMSection section = (RSMSection)matchingSections.get(0);
          pogChoice.setDetails(
            m_bundle.getString("AssignToSection.fmt.txt"));
          pogChoice.setMatchingSection(section);
          processedPogAssignments.add(pogChoice);
        }
        else
        {
          RSMSection section = (RSMSection)matchingSectionsWrongSize.get(0);
          // Dimensions are shown in stored units when meterUnits is set. Otherwise they are
          // converted to feet.
          if(meterUnits)
            // the details
            pogChoice.setDetails(RSMUtils.formatMessage(
              "ResizeAssignToSection.fmt.txt",
              section.getWidth() + "",  section.getHeight() + "",section.getDepth() + "",
              pog.getWidth() + "", pog.getHeight() + "", pog.getDepth() + ""));
          else
          {
            DecimalFormat twoDForm = new DecimalFormat("#.##");
            // 3.2808399 is feet per metre; for example, 1.2 m becomes 3.93700788 ft, which shows
            // as 3.94.
            double secWidthF  = (section.getWidth() * 3.2808399);
            double secHeightF = (section.getHeight() * 3.2808399);
            double secDepthF  = (section.getDepth() * 3.2808399);
            double pogWidthF  = (pog.getWidth() * 3.2808399);
            double pogHeightF = (pog.getHeight() * 3.2808399);
            double pogDepthF  = (pog.getDepth() * 3.2808399);

            // Formatting with "#.##" and parsing back rounds each value to at most two decimals
            // before it goes into the message.
            secWidthF  = Double.valueOf(twoDForm.format(secWidthF));
            secHeightF = Double.valueOf(twoDForm.format(secHeightF));
            secDepthF  = Double.valueOf(twoDForm.format(secDepthF));
            pogWidthF  = Double.valueOf(twoDForm.format(pogWidthF));
            pogHeightF = Double.valueOf(twoDForm.format(pogHeightF));
            pogDepthF  = Double.valueOf(twoDForm.format(pogDepthF));

             pogChoice.setDetails(RSMUtils.formatMessage("ResizeAssignToSectionFeet.fmt.txt",
                      secWidthF + "", secHeightF + "", secDepthF + "", pogWidthF + "", pogHeightF + "", pogDepthF + ""));
          }

        pogChoice.setMatchingSection(section);
        processedPogAssignments.add(pogChoice);
        }
      }
      else
      {
        // we have multiple matches
        // If there is any matching width then add them
        if(matchingSections.size() > 0)
        {
          for(int j=0; j<matchingSections.size(); j++)
          {
            RSMSection section = (RSMSection)matchingSections.get(j);
            RSMPogAssignmentChoice newPogChoice = new PogAssignmentChoiceImpl();
            newPogChoice.setPlanogram(pogChoice.getPlanogram());
            newPogChoice.setAssignDate(pogChoice.getAssignDate());
            newPogChoice.setStore(pogChoice.getStore());
            newPogChoice.setMatchingSections(pogChoice.getMatchingSections());
            newPogChoice.setMatchingSectionsWrongSize(pogChoice.getMatchingSectionsWrongSize());
            newPogChoice.setMatchingSection(section);
            newPogChoice.setDetails(
              m_bundle.getString("AssignToMultipleSections.fmt.txt"));

            processedPogAssignments.add(newPogChoice);
          }
        }
        // Add any section of the wrong size
        if(matchingSectionsWrongSize.size() > 0)
        {
          for(int j=0; j<matchingSectionsWrongSize.size(); j++)
          {
            RSMSection section = (RSMSection)matchingSectionsWrongSize.get(j);
            RSMPogAssignmentChoice newPogChoice = new PogAssignmentChoiceImpl();
            newPogChoice.setPlanogram(pogChoice.getPlanogram());
            newPogChoice.setAssignDate(pogChoice.getAssignDate());
            newPogChoice.setStore(pogChoice.getStore());
            newPogChoice.setMatchingSections(pogChoice.getMatchingSections());
            newPogChoice.setMatchingSectionsWrongSize(pogChoice.getMatchingSectionsWrongSize());
            newPogChoice.setMatchingSection(section);

            if(meterUnits )
              newPogChoice.setDetails(RSMUtils.formatMessage("AssignToMultipleSectionsNoMatch.fmt.txt",
                section.getWidth() + "", section.getHeight() + "",section.getDepth() + "",
                pog.getWidth() + "", pog.getHeight() + "", pog.getDepth() + ""));
            else
            {
             DecimalFormat twoDForm = new DecimalFormat("#.##");
              double secWidthF = ((section.getWidth()) * 3.2808399);
              double secHeightF = ((section.getHeight()) * 3.2808399);
              double secDepthF = ((section.getDepth()) * 3.2808399);
              double pogWidthF = ((pog.getWidth()) * 3.2808399);
              double pogHeightF = ((pog.getHeight()) * 3.2808399);
              double pogDepthF = ((pog.getDepth()) * 3.2808399);

               secWidthF = Double .valueOf(twoDForm.format(secWidthF));
              secHeightF = Double.valueOf(twoDForm.format(secHeightF));
              secDepthF = Double.valueOf(twoDForm.format(secDepthF));
              pogWidthF = Double.valueOf(twoDForm.format(pogWidthF));
              pogHeightF = Double.valueOf(twoDForm.format(pogHeightF));
              pogDepthF = Double.valueOf(twoDForm.format(pogDepthF));

              newPogChoice.setDetails(RSMUtils.formatMessage("AssignToMultipleSectionsNoMatchFeet.fmt.txt"
                      , secWidthF + "", secHeightF + "",secDepthF + "", pogWidthF + "", pogHeightF + "", pogDepthF + ""));
            }
            processedPogAssignments.add(newPogChoice);
          }
        }
      }

	  }

    return processedPogAssignments;
  }

  /**
   * Linear search by section id; returns null when no section matches.
   */
  private RSMSection findSection(String id, Vector list)
  {
    for(int i=0; i<list.size(); i++)
    {
      RSMSection section = (RSMSection)list.get(i);
      if(section.getId().equals(id))
        return section;
    }

    return null;
  }

}
