package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.client.blazeds.ObjectService;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPossibleStoreReconfiguration;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.StatusObjectImpl;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {
	private UserWrapper m_wrapper=null;
	ResourceBundle m_bundle = null;


	private RSMPossibleStoreReconfiguration handleExactlyOneSectionMatchForFixtureDefinition(RSMPossibleStoreReconfiguration config) throws java.rmi.RemoteException{
		// Exactly one section matches: put it in the matching or the wrong size vector
		// and describe whether the fixtures are assigned or replace an existing assignment,
		// and whether a resize is rendered or not.

		Vector sizeMatches = new Vector();
		Vector noSizeMatch = new Vector();
		RSMSection sec = (RSMSection) config.getMatchingSection();
		String status = "";

		// test if there is a size match
		if (pogWillFit(config.getFixtures(),sec)){
			// no resize
			sizeMatches.add(sec);
			if (sectionAlreadyHasPogAss(sec)){
				status = m_bundle.getString("storeReconfigReplaceFixtures.txt");
			} else {
				status = m_bundle.getString("storeReconfigAssignFixtures.txt");
			}
		} else {
			// resize
			noSizeMatch.add(sec);
			if(config.getStore().getProperty("render","0").equalsIgnoreCase("1")){
				if (sectionAlreadyHasPogAss(sec)){
					status = m_bundle.getString("storeReconfigNoResizeReplace.txt");
				} else {
					status = m_bundle.getString("storeReconfigNoResizeAssign.txt");
				}
			} else {
				if (sectionAlreadyHasPogAss(sec)){
					status = m_bundle.getString("storeReconfigResizeReplaceFixtures.txt");
				} else {
					status = m_bundle.getString("storeReconfigResizeAssign.txt");
				}
			}
		}
		config.setDetails(status);
		config.setMatchingSections(sizeMatches);
		config.setMatchingSectionsWrongSize(noSizeMatch);
		return config;
	}

	private RSMPossibleStoreReconfiguration handleMultipleSectionMatchesForFixtureDefinition(RSMPossibleStoreReconfiguration config) throws java.rmi.RemoteException{
		int totalMatches = config.getMatchingSections().size()+config.getMatchingSectionsWrongSize().size();
		String strTotalMatches = Integer.toString(totalMatches);
		RSMSection sec = (RSMSection) config.getMatchingSection();
		String status = "";
		if (pogWillFit(config.getFixtures(),sec)){
			if (sectionAlreadyHasPogAss(sec)){
				status = RSMUtils.formatMessage("storeReconfigMultiReplaceFixtures.fmt.txt",strTotalMatches);
			} else {
				status = RSMUtils.formatMessage("storeReconfigMultiAssignFixtures.fmt.txt",strTotalMatches);
			}
		} else {
			if (sectionAlreadyHasPogAss(sec)){
				if(config.getStore().getProperty("render","0").equalsIgnoreCase("1")){
					status = RSMUtils.formatMessage("storeReconfigMultiNoResizeReplaceFixtures.fmt.txt",strTotalMatches);
				} else {
					status = RSMUtils.formatMessage("storeReconfigMultiResizeReplaceFixtures.fmt.txt",strTotalMatches);
				}
			} else {
				if(config.getStore().getProperty("render","0").equalsIgnoreCase("1")){
					status = RSMUtils.formatMessage("storeReconfigMultiNoResizeAssign.fmt.txt",strTotalMatches);
				} else {
					status = RSMUtils.formatMessage("storeReconfigMultiResizeAssign.fmt.txt",strTotalMatches);
				}
			}
		}
		config.setDetails(status);
		return config;
	}

	/**
	 * evaluateFixtureDefinition - for all matching department sections (by LV7MAST_USERID & STORE) evaluate
	 * 1) sections that the incoming planogram will fit in
	 * 2) sections that the incoming planogram will NOT fit in
	 * 3) issue detailed message (i18n) for displaying one or more planogram to user
	 */
	private Vector evaluateFixtureDefinition(RSMPossibleStoreReconfiguration config) throws RemoteException{
		Vector resultingConfigs = new Vector();
		String lv7mast_userid = config.getSectionMaster().getId();
		Vector sections = getStoreSections(config.getStore(),lv7mast_userid);
		Vector sizeMatches = new Vector();
		Vector noSizeMatch = new Vector();
		if (sections.size()==0){
			// case 1 - no pog assignments due to no sections
			config = handleNoSectionMatchForFixtureDefinition(config);
			config.setMatchingSections(sizeMatches);
			config.setMatchingSectionsWrongSize(noSizeMatch);
			resultingConfigs.add(config);
		} else if (sections.size() ==1){
			// case 2 - only one section matches: add it to config and
			// test to see if POG fits
			RSMSection sec = (RSMSection) sections.get(0);
			config.setMatchingSection(sec);
			if (pogWillFit(config.getFixtures(),sec)){
				sizeMatches.add(sec);
				config.setMatchingSections(sizeMatches);
			} else {
				noSizeMatch.add(sec);
				config.setMatchingSectionsWrongSize(noSizeMatch);
			}
			config = handleExactlyOneSectionMatchForFixtureDefinition(config);
			resultingConfigs.add(config);
		} else {
			// case 3 - multiple matching sections: one alternative per section
			for (int j=0;j<sections.size();j++){
				String status = "";
				RSMSection sec = (RSMSection) sections.get(j);
				RSMPossibleStoreReconfiguration newInstance = new PossibleStoreReconfigurationImpl();
				newInstance.setFixtures(config.getFixtures());
				newInstance.setSectionMaster(config.getSectionMaster());
				newInstance.setStore(config.getStore());
				if (pogWillFit(config.getFixtures(),sec)){
					sizeMatches.add(sec);
				} else {
					noSizeMatch.add(sec);
				}
				newInstance.setMatchingSection(sec);
				resultingConfigs.add(newInstance);
			}
			for (int k=0;k<resultingConfigs.size();k++){
				RSMPossibleStoreReconfiguration newInstance = (RSMPossibleStoreReconfiguration)resultingConfigs.get(k);
				newInstance.setMatchingSections(sizeMatches);
				newInstance.setMatchingSectionsWrongSize(noSizeMatch);
				config = handleMultipleSectionMatchesForFixtureDefinition(newInstance);
			}
		}
		return resultingConfigs;
	}

	/**
	 * evaluateMerchMapping - for all matching department sections (by LV7MAST_USERID & STORE) create
	 * one configuration per section, noting whether the section already has a layer for the merch class
	 */
	private Vector evaluateMerchMapping(RSMPossibleStoreReconfiguration config) throws RemoteException{
		Vector resultingConfigs = new Vector();
		String lv7mast_userid = config.getSectionMaster().getId();
		Vector sections = getStoreSections(config.getStore(),lv7mast_userid);
		if (sections.size()==0){
			// no matching sections
			resultingConfigs.add(config);
		} else {
			// for each section, add a store config for it
			for (int i=0;i<sections.size();i++){
				RSMSection section = (RSMSection)sections.get(i);
				RSMPossibleStoreReconfiguration newInstance = new PossibleStoreReconfigurationImpl();
				newInstance.setMerchClass(config.getMerchClass());
				newInstance.setSectionMaster(config.getSectionMaster());
				newInstance.setStore(config.getStore());
				newInstance.setMatchingSection(section);
				newInstance.setMatchingSections(new Vector());
				newInstance.setMatchingSectionsWrongSize(new Vector());
				newInstance.setSectionHasMerchAssignment(sectionHasMerchLayer(section,config.getMerchClass()));
				resultingConfigs.add(newInstance);
			}
		}
		return resultingConfigs;
	}

	/**
	 * evaluateStoreReconfigurations - evaluate fixtures to section masters (fixture types to fixture types)
	 * and merch classes to section masters (!)
	 */
	public Vector evaluateStoreReconfigurations(Vector storeReconfigurations) throws RemoteException{
		Vector evaluatedStoreReconfigurations = new Vector();
		if(storeReconfigurations == null || storeReconfigurations.size()== 0 ){return evaluatedStoreReconfigurations;};
		for (int i=0;i<storeReconfigurations.size();i++){
			RSMPossibleStoreReconfiguration config = (RSMPossibleStoreReconfiguration)storeReconfigurations.get(i);
			Vector resultingConfigs = new Vector();
			if(config.getMerchClass()==null && config.getFixtures() != null){
				// ASSUME we have a fixture assignment
				resultingConfigs = evaluateFixtureDefinition(config);
			} else if(config.getFixtures()==null && config.getMerchClass() != null){
				// ASSUME we have a merch class assignment
				resultingConfigs = evaluateMerchMapping(config);
			} else {
				// bad input, skip this config.
			}
			for	(int j=0;j < resultingConfigs.size();j++){
				evaluatedStoreReconfigurations.add(resultingConfigs.get(j));
			}
		}
		return evaluatedStoreReconfigurations;
	}

	public Vector getStoreSections(RSMStore store, String sectionMasterId) throws RemoteException{
		// find all sections with the given lv7mast_userid in the given store
		Vector sections= new Vector();
		RSMObjectStream stream = getObjectStream(7, "@section.lv7mast_userid='"+RSMUtils.sqlEscape(sectionMasterId)+"' and @store.id='"+RSMUtils.sqlEscape(store.getId())+"'",null);
		if (stream != null){
			int block = 50;
			Vector sub = null;
			sub = stream.getNextObjectBlock(block);
			RSMObject o;
			while (sub != null) {
				for (int j=0;j<sub.size();j++){
					o = (RSMObject) sub.get(j);
					sections.add(o);
				}
				sub = stream.getNextObjectBlock(block);
			}
		}
		return sections;
	}

	private void createMerchMapping(RSMPossibleStoreReconfiguration config, boolean forceFit) throws RemoteException{
		// use the matching section, or create one in the store if there is none
		RSMSection section = config.getMatchingSection();
		if(section==null){
			section = m_wrapper.getObjectManager().createSectionInStore(config.getStore(),config.getSectionMaster());
		}
		try{
			MerchAssignmentImpl ass = ObjectService.createMerchAssignment(section, (BaseImpl)config.getMerchClass());
			createOptimizerSection((SectionImpl)section, ass,null,forceFit);
		} catch (Exception e){
			throw new RemoteException(e.getMessage());
		}
	}

	private void createFixtureDefinition(RSMPossibleStoreReconfiguration config) throws RemoteException{
		RSMSection section = config.getMatchingSection();
		if(section==null){
			section = m_wrapper.getObjectManager().createSectionInStore(config.getStore(),config.getSectionMaster());
		}
		double width = -1;
		double height = -1;
		double depth = -1;
		RSMPlanogram fixturesPOG = config.getFixtures();
		try{
			createOptimizerSection((SectionImpl)section,null, (PlanogramImpl)config.getFixtures(),true);
		}catch (Exception e){
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * performStoreReconfigurations - optimize merch layer to locations in store
	 */
	public void performStoreReconfigurations(Vector storeReconfigurations, boolean forceFit) throws RemoteException{
		if(storeReconfigurations == null || storeReconfigurations.size() == 0){ return; };
		for (int i=0;i<storeReconfigurations.size();i++){
			RSMPossibleStoreReconfiguration config = (RSMPossibleStoreReconfiguration)storeReconfigurations.get(i);
			if(config.getMerchClass()==null && config.getFixtures() != null){
				// ASSUME we have a fixture assignment
				createFixtureDefinition(config);
			} else if(config.getFixtures()==null && config.getMerchClass() != null){
				// ASSUME we have a merch class assignment
				createMerchMapping(config,forceFit);
			} else {
				// bad input, skip this config.
			}
		}
	}

	public RSMSection createSectionInStore(RSMStore store, RSMSectionMaster sectionMaster) throws RemoteException{
		PersistenceManager pm = (PersistenceManager) (m_wrapper.getObjectManager()).getPersistenceManager();
		return pm.createSectionInStore(store,sectionMaster);
	}


	/**
	 * Defines a planogram (or a duplicate of it) as a fixture type.
	 */
	public RSMStatusObject createFixtureTypePog(RSMPlanogram p, boolean keepProducts, boolean keepHardware, boolean duplicate) throws java.rmi.RemoteException{
		// returns stat object with status update for the process.
		RSMStatusObject ftStat = checkDuplicateFixtureTypePlanogram(p);
		if (ftStat.getStatus() == false){
			// return failure moniker status object (fail)
			return ftStat;
		}
		List stat = null;
		RSMPlanogram fixtureTypePog = null;
		long pid=0;
		if (duplicate){
			stat = ((PersistenceManager) getPersistenceManager()).duplicatePlanogram(p, keepProducts, keepHardware, false, null);
			RSMStatusObject status = (RSMStatusObject)stat.get(0);
			if(status.getStatus()==false){
				// return failure moniker status object (fail)
				return status;
			}
			fixtureTypePog = (RSMPlanogram)getObject(status.getMoniker());
			if (Integer.parseInt(fixtureTypePog.getProperty("fixture_type_id","0"))==-1){
				// get id number, in case there are duplicated names...
				Properties props = new Properties();
				props.setProperty("fixture_type_name",fixtureTypePog.getId());
				props.setProperty("lv7loc_id",""+JDBCManagerUtils.getMonikerId(fixtureTypePog.getMoniker()));
				try {
					pid = JDBCManagerUtils.generateUniqueKey(1116,0,props,1,true);
				} catch (SQLException se) {
						throw new RemoteException(se.getMessage());
				}
			}
		} else{
			fixtureTypePog = p;
		}
		// set flag UNDER CONSTRUCTION
		fixtureTypePog.setUnderConstruction(true);
		int fixture_type_id = Integer.parseInt(fixtureTypePog.getProperty("fixture_type_id","0"));
		if (fixture_type_id != -1){
			fixtureTypePog.setProperty("fixture_type_id","-1");
			Properties props = new Properties();
			props.setProperty("fixture_type_name",fixtureTypePog.getId());
			props.setProperty("lv7loc_id",""+JDBCManagerUtils.getMonikerId(fixtureTypePog.getMoniker()));
			try {
					pid = JDBCManagerUtils.generateUniqueKey(1116,0,props,1,true);
					fixtureTypePog.setFixtureTypeLkup((int)pid);
			} catch (SQLException se) {
					throw new RemoteException(se.getMessage());
			}
			// update the planogram together with its subfixtures, clearing their shelf links
			Vector v = new Vector();
			v.add(0,fixtureTypePog);
			Vector sf = getPOGSubFixtures(fixtureTypePog);
			Iterator iter = sf.iterator();
			while (iter.hasNext()){
				RSMSubFixture sfx = (RSMSubFixture) iter.next();
				sfx.setProperty("shelf_link_id","");
				v.add(sfx);
			}
			Vector stats = updateRSMObjects(v);
			if (!isBlockLoading()){
				Properties p2 = new Properties();
				p2.put("object",fixtureTypePog);
				m_wrapper.fireServerNotification("writeObject", p2);
			}
			return (RSMStatusObject)stats.get(0);
		}
		fixtureTypePog.setUnderConstruction(false);
		return new StatusObjectImpl(fixtureTypePog.getMoniker(), 0,true);
	}


	private RSMStatusObject checkDuplicateFixtureTypePlanogram(RSMPlanogram p) {
		ArrayList failset = new ArrayList();
		try {
			Connection c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
			String lv7locId = JDBCManagerUtils.getMonikerId(p.getMoniker());
			String qry = "select lv7loc_id, fixture_type_id from " + table + " where fixture_type_name='"+RSMUtils.sqlEscape(p.getId())+"'";
			if (JDBCManagerUtils.getJDBCDebug()) {
					ServerCore.getServerLog().addDebugNote("checkDuplicateFixtureTypePlanogram() SQL - " + qry);
			}
			Statement s = c.createStatement();
			ResultSet rs = s.executeQuery(qry);
			while (rs.next()) {
				long l = rs.getLong(1);
				RSMStatusObject fail = new StatusObjectImpl("" + l,1,false);
				String e_msg = RSMUtils.formatMessage("DuplicateFixtureTypeName.fmt.txt",p.getId());
				fail.setMessage(e_msg);
				return fail;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		RSMStatusObject success = new StatusObjectImpl(p.getMoniker(),0,true);
		return success;
	}


	/**
	 * Returns, for each section in the store that matches the search, its department and area
	 * objects followed by the section itself.
	 */
	public List getProductLocationInfo(String searchString, String storeMoniker) throws RemoteException{
		Vector results = new Vector();

		Connection c = null;
		Statement s = null;
		try {
			RSMTypeMap map = TypeMappingImpl.getTypeMap();
			String compiledMetaSQL = RSMUtils.compileMetaSQL(map, searchString, 11);
			c = JDBCManagerUtils.getConnection();
			// collect table spec info into vars
			String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			String lv10loc = JDBCManagerUtils.getTableSpec(c, "lv10loc");
			String lv10mast = JDBCManagerUtils.getTableSpec(c, "lv10mast");
			String pogmaster = JDBCManagerUtils.getTableSpec(c, "pogmaster");
			String storeId = JDBCManagerUtils.getMonikerId(storeMoniker);
			String sqlQuery =  "select unique(pogmaster.live_lv7loc_id), pogmaster.pog_userid, pogmaster.pog_lv4loc_id, lv10mast.name "
			+"from " + lv7loc + " lv7loc," + lv10loc + " lv10loc,\t"+lv10mast + " lv10mast,\t"+pogmaster+" pogmaster "
			+"where lv10loc.lv10mast_id = lv10mast.lv10mast_id and lv7loc.lv7loc_id = lv10loc.lv7loc_id and lv10loc.lv7loc_id = pogmaster.pog_model_id "
			+"and pogmaster.pog_lv4loc_id = ? and "+compiledMetaSQL
			+" and (pogmaster.pog_end_date is null or pogmaster.pog_end_date={d '1970-01-01'}) ";
			if (JDBCManagerUtils.getJDBCDebug()) {
					ServerCore.getServerLog().addDebugNote("getProductLocationInfo() SQL - " + sqlQuery);
			}
			PreparedStatement ps = c.prepareStatement(sqlQuery);
			s = ps;
			ps.setString(1, storeId);
			ResultSet rs = ps.executeQuery();
			Hashtable sectionHash = new Hashtable();
			while (rs.next()) {
				sectionHash.put("l7l_" + rs.getString(1),rs.getString(2));
			}
			if(sectionHash.size() > 0){
				Vector v = new Vector();
				Set keySet = sectionHash.keySet( );
				Iterator i = keySet.iterator( );
				while(i.hasNext()){
					v.add((String)i.next());
				}
				RSMObjectStream os = getObjects(v);
				Vector v2 = new Vector();
				for (int x=0;x<os.getStreamSize();x++){
					RSMSection section = (RSMSection)os.getObjectAt(x);
					Vector secVec = new Vector();

					v2.add(section.getDeptMoniker());
					v2.add(section.getAreaMoniker());
					RSMObjectStream ost = getObjects(v2);
					secVec.addAll(ost.getAllObjects());
					secVec.add(section);
					results.add(secVec);
					v2.clear();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RemoteException(e.getMessage());
		} finally {
			try{
				if (s!=null) s.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return results;
	}

	/**
	 * un-defines the fixture type status for a particular pog
	 */
	public RSMStatusObject undefineFixtureType(RSMPlanogram planogram) throws RemoteException {
		RSMStatusObject status = null;

		// update RSMPlanogram
		planogram.setProperty("fixture_type_id", "0");
		updateRSMObject(planogram);

		// delete entry from lkup table
		try {
			Connection c = JDBCManagerUtils.getConnection();
			Statement s = c.createStatement();

			String tableName = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
			long pid = JDBCManagerUtils.getMonikerKey(planogram.getMoniker());
			String sql = "delete from " + tableName + " where lv7loc_id="+pid;
			if (JDBCManagerUtils.getJDBCDebug()) {
				ServerCore.getServerLog().addDebugNote("undefineFixtureType() SQL - " + sql);
			}
			int uc = s.executeUpdate(sql);
			if (uc > 0) {
				status = new StatusObjectImpl(planogram.getMoniker(), 0, true);
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

}
