package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PersistenceManagerImpl 
	extends UnicastRemoteObject
	implements Remote, PersistenceManager
{
	private JDBCManagerImpl m_objMgr;

	public List writeSections(List x)
		throws RemoteException {
		java.util.List retval = new Vector();
		Vector writeStmts = new Vector();

		Iterator i = x.iterator();
		while (i.hasNext()){
			RSMSection obj = (RSMSection) i.next();
			RSMStatusObject ret = new StatusObjectImpl();
			
			if (obj.getId()==null || obj.getId().length() == 0)
				obj.setId(Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(),36)+"");
			if (!validate(obj, ret))
			{
				retval.add(ret);
				return retval;
			}
			
			try {
				//write section to lv7loc table
				//write section info to lv7mast if name does not exist
				
				java.util.Properties p = new java.util.Properties();
				p.setProperty("id", escape(obj.getId()));
				p.setProperty("name", escape(obj.getName()));
				p.setProperty("desc", escape(obj.getDescription()));
				long sectionMastId = -9999;
				if ((obj.getSectionMaster() != null) && (obj.getSectionMaster().length() > 0))
					sectionMastId = JDBCManagerUtils.getMonikerKey(obj.getSectionMaster());
				if (sectionMastId == -9999)
					sectionMastId = JDBCManagerUtils.checkForMastRecord(7, obj.getName());
				if (sectionMastId == -2)
				{
					p.setProperty("desc", escape(obj.getDescription()));
					p.setProperty("id", escape(obj.getName()));
					p.setProperty("name", escape(obj.getName()));
					sectionMastId = JDBCManagerUtils.generateUniqueKey(77, 1, p, 1, true);
				}

				obj.setSectionMaster(JDBCManagerUtils.makeMoniker(31,sectionMastId));

				p.setProperty("id", escape(obj.getId()));
				p.setProperty("lv7mast_id", sectionMastId+"");
				p.setProperty("lv6loc_id", JDBCManagerUtils.getMonikerId(obj.getAreaMoniker()));
				p.setProperty("lv5loc_id", JDBCManagerUtils.getMonikerId(obj.getDeptMoniker()));
				p.setProperty("lv4loc_id", JDBCManagerUtils.getMonikerId(obj.getStoreMoniker()));
				p.setProperty("lv3loc_id", JDBCManagerUtils.getMonikerId(obj.getDistrictMoniker()));
				p.setProperty("lv2loc_id", JDBCManagerUtils.getMonikerId(obj.getRegionMoniker()));
				p.setProperty("lv1loc_id", JDBCManagerUtils.getMonikerId(obj.getCompanyMoniker()));
				p.setProperty("shape_lkup_id", String.valueOf(obj.getStoreType()));

				long locId = JDBCManagerUtils.generateUniqueKey(77, 2, p, 1, true);
				
				obj.setMoniker(JDBCManagerUtils.makeMoniker(7, locId));

				updateObject(obj, writeStmts);

				RSMStatusObject status = new StatusObjectImpl();
				status.setId(obj.getId());
				status.setName(obj.getName());
				status.setMoniker(obj.getMoniker());
				status.setStatus(true);
				retval.add(status);
			} catch (SQLException se) {
				se.printStackTrace();
				throw new RemoteException(se.getMessage(),
						new SQLException( se.getMessage(), se.getSQLState(), se.getErrorCode()) );
			} catch (Exception se)	 {		
				se.printStackTrace();
				throw new RemoteException(se.getMessage(), se);
			}
		}
		// execute updatemaps in batch....
		if (writeStmts.size()>0)
		{
			Connection conn = null;
			Statement stmt = null;
			try {
				conn = JDBCManagerUtils.getConnection();
				stmt = conn.createStatement();

				Iterator itq = writeStmts.iterator();
				while (itq.hasNext()) {
					String q1 = (String) itq.next();
					stmt.addBatch(q1);
				}
				stmt.executeBatch();
			} catch (SQLException se) {
				se.printStackTrace();
			} catch (Exception e)	{
				e.printStackTrace();
			} finally {
				try {
					if (stmt != null) stmt.close();
					if (conn != null) JDBCManagerUtils.closeConnection(conn);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			} 
		} 								
		return retval;
	}
 

	public List writeAssignments(List x)
		throws RemoteException {

		//statuses from each assignment
		List statuses = new Vector();

		Iterator i = x.iterator();
		while (i.hasNext()) {
			RSMAssignment ass = (RSMAssignment) i.next();
			statuses.add(writeAssignment(ass, null));
		} 
		return statuses;
	}

	public List writePlanograms(List x)
		throws RemoteException {
		
		List retval = new Vector();
		
		Iterator i = x.iterator();
		while (i.hasNext()){
			RSMPlanogram pog = (RSMPlanogram) i.next();	
			retval.add(writePlanogram(pog));																	
		} 
		
		return retval;
	}

	public List writeFixtureSpecs(List x) 
		throws RemoteException {
		
		List retval = new Vector();
		Iterator i = x.iterator();
		while (i.hasNext()){
			RSMFixtureSpec obj = (RSMFixtureSpec) i.next();
			retval.add(writeFixtureSpec(obj));
		}
		return retval;
	}
	
	public List writeSubFixtureSpecs(List x) 
		throws RemoteException {
		
		List retval = new Vector();
		Iterator i = x.iterator();
		while (i.hasNext()){
			RSMSubFixtureSpec obj = (RSMSubFixtureSpec) i.next();
			retval.add(writeSubFixtureSpec(obj));
		}
		return retval;
	}
	
	public List writeFixtures(List x)
		throws RemoteException {

		java.util.List retval = new Vector();
		Iterator i = x.iterator();
		while (i.hasNext()){
			RSMFixture fix = (RSMFixture) i.next();
			RSMStatusObject ret = writeFixture(fix);

			retval.add(ret);
		}
		return retval;
	}
	
	public List writeSubFixtures(List x)
		throws RemoteException {
			
			java.util.List retval = new Vector();
			Iterator i = x.iterator();
		while (i.hasNext()){
			RSMSubFixture subfixture = (RSMSubFixture) i.next();	
			RSMStatusObject ret = writeSubFixture(subfixture);

			retval.add(ret);

		}
		return retval;
	}

	public List writeProducts(List x, boolean writeReadOnlyProps)
		throws RemoteException {
		
		Connection conn = null;
		PreparedStatement insertLocQueryStmt = null;
		PreparedStatement updateLocQueryStmt = null;
		PreparedStatement updateMerchQueryStmt = null;
		java.util.List retval = new Vector();
		boolean bInTransaction = false;
		
		try {
			
			conn = JDBCManagerUtils.getConnection();
			conn.setAutoCommit(false);
			bInTransaction = true;
			ServerCore.getServerLog().addDebugNote("PM 4 setAutoCommit(false)");
			String strLv10loc = JDBCManagerUtils.getTableSpec(conn, "lv10loc");
			String strLv10merch = JDBCManagerUtils.getTableSpec(conn, "lv10merch");
			insertLocQueryStmt = conn.prepareStatement("insert into " + strLv10loc + " (lv10loc_id, lv10mast_id, lv7loc_id, lv10merch_id, lv8loc_id, lv9loc_id) values (?,?,?,?,?,?)");
			
			Vector locVars = new Vector();
			Vector locVarsNames = new Vector();
			Vector merchVars = new Vector();
			Vector merchVarsNames = new Vector();

			String strUpdateLoc = "update " + strLv10loc + " set ";
			String strUpdateMerch = "update " + strLv10merch + " set ";
			RSMObjectProperty ob = null;
			RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(11);
			ArrayList objectVars = mapping.getProperties();
			boolean bFirstLoc = true;
			boolean bFirstMerch = true;
			for (int index = 0; index < objectVars.size(); index++) {
				ob = (RSMObjectProperty) objectVars.get(index);
				//If we are writing spec merch data or this property is not a spec merch prop (i.e., modified), pass it.
				//writeReadOnlyProps true means we are writing the spec merch attributes.
				if ( !ob.isReadOnly() || writeReadOnlyProps || ob.getLogicalName().equalsIgnoreCase("modified") || ob.isInternal()) {
					if (ob.getVariable() == null || ob.getVariable().length() == 0) {
						//ignore this one
						continue;
					}
					if ( ob.getLogicalName().equalsIgnoreCase("lock_user_id"))
					{
						continue;
					}
					if (ob.getTable().indexOf("lv10loc") > -1) {
						if (!locVarsNames.contains(ob.getVariable())) {
							if (bFirstLoc)
								bFirstLoc = false;
							else
								strUpdateLoc += ", ";
							strUpdateLoc += ob.getTable() + "." + ob.getVariable() + "=?";
							locVars.add(ob);
							locVarsNames.add(ob.getVariable());
						}
					} else if (ob.getTable().indexOf("lv10merch") > -1) {
						if (!writeReadOnlyProps) {
							if (!merchVarsNames.contains(ob.getVariable())) {
								if (bFirstMerch)
									bFirstMerch = false;
								else
									strUpdateMerch += ", ";
								strUpdateMerch += ob.getTable() + "." + ob.getVariable() + "=?";
								merchVars.add(ob);
								merchVarsNames.add(ob.getVariable());
							}
						}
					}
				}
			}
			strUpdateLoc += " where lv10loc_id=?";
			updateLocQueryStmt = conn.prepareStatement(strUpdateLoc);
			if (!writeReadOnlyProps) {
				strUpdateMerch += " where lv10mast_id=? and merch_lkup=?";
				updateMerchQueryStmt = conn.prepareStatement(strUpdateMerch);
			}
			long pid = 0;
			
			Iterator i = x.iterator();
			while (i.hasNext()) {
				RSMProduct obj = (RSMProduct) i.next();
				RSMStatusObject ret = new StatusObjectImpl();

				ret.setLocalMoniker(obj.getMoniker());
				// find or create the product spec when the product has none
				String strMastMoniker = obj.getSpecObject();
				if (strMastMoniker.length() == 0){
					int nMerchLkup = 0;
					String upc = obj.getProperty("upc","");
					String oc = obj.getProperty("ordercode","");
					String strMerchLkup = obj.getProperty("merch_lkup","");
					nMerchLkup = Integer.valueOf(strMerchLkup).intValue();
					
					//does the productspec exist already
			
					RSMProductSpec prodSpec = m_objMgr.getProductSpec(upc, oc, nMerchLkup);
					if (prodSpec != null)
					{
						strMastMoniker = prodSpec.getMoniker();
						obj.setSpecObject(strMastMoniker);
					} else {
						java.util.List list = null;
						StringBuffer search = new StringBuffer();
						
						RSMProductClass prodClass = null;
						
						int lowestMerch = RSMUtils.getTypeMap().getLowestMerchType();
	
						String strClass = obj.getProperty("class","");
						if (strClass.length() > 0)
						{
							search.setLength(0);
							search.append("@name='").append(RSMUtils.sqlEscape(strClass)).append("'");
							list = m_objMgr.getObjects(lowestMerch, search.toString(), null);
							if (list.size()>0)   prodClass = (RSMProductClass) list.get(0);
						}

						if (prodClass == null) {
							int nMerchLevelNeeded = 0;
							nMerchLevelNeeded = lowestMerch;
								
							search.setLength(0);
							search.append("@name='Unassigned Category'");
							list = m_objMgr.getObjects(nMerchLevelNeeded, search.toString(), null);
							if (list.size()>0)
								prodClass = (RSMProductClass) list.get(0);
						}
						
						RSMStatusObject status = null;
						
						if (prodClass != null)
						{
							prodSpec = (RSMProductSpec)m_objMgr.newRSMObject(12, "", prodClass);
							prodSpec.setProperty("upc", upc);
							prodSpec.setProperty("ordercode", oc);
							prodSpec.setProperty("merch_lkup", strMerchLkup);
							prodSpec.setProperty("name", obj.getName());
							prodSpec.setHeight(obj.getHeight());
							prodSpec.setWidth(obj.getWidth());
							prodSpec.setDepth(obj.getDepth());
						}					
						status = m_objMgr.writeRSMObject(prodSpec);
						if (status.getStatus())
						{
							prodSpec.setMoniker(status.getMoniker());
							obj.setSpecObject(status.getMoniker());
							strMastMoniker = prodSpec.getMoniker();
						}
					}
					
				}
				String[] parts = strMastMoniker.split("_");
				String strMerchId = "0";
				if (parts.length > 2) strMerchId = parts[2];

				java.util.Properties p = null;
				obj.setMerchMoniker(JDBCManagerUtils.makeMoniker(28, strMerchId));
				
				p = new java.util.Properties();
				p.setProperty("mastMoniker", strMastMoniker);
				p.setProperty("pogMoniker", obj.getPlanogramMoniker());
				p.setProperty("merchMoniker", obj.getMerchMoniker());
				
            String fm = obj.getFixtureMoniker();
            if(fm == null) 
            	fm = "";
            
            p.setProperty("fixtureMoniker", fm);
            
            String sfm = obj.getSubFixtureMoniker();
            if(sfm == null) 
            	sfm = "";
            
            p.setProperty("subFixtureMoniker", sfm);
				

				if (pid==0) pid = JDBCManagerUtils.generateUniqueKey(10, 2, p, x.size(), false);
				else pid++;
				
				obj.setMoniker(JDBCManagerUtils.makeMoniker(11, pid));
				// in the rsmproduct, remove the lv10merch_id, lv9loc_id
				obj.getProperties().remove("lv10merch_id");
				obj.getProperties().remove("lv9loc_id");
				
				
				String pogMoniker = obj.getPlanogramMoniker();
				String merchMoniker = obj.getMerchMoniker();

				String fixtureMoniker = obj.getFixtureMoniker();
				String subFixtureMoniker = obj.getSubFixtureMoniker();

				long pog_id = Long.parseLong(JDBCManagerUtils.getMonikerId(pogMoniker));
				long merch_id = Long.parseLong(JDBCManagerUtils.getMonikerId(merchMoniker));

				long nFixtureId = -1;
				long nSubFixtureId = -1;		
				
				if (fixtureMoniker.trim().length() > 0)
				{
					nFixtureId = Long.parseLong(JDBCManagerUtils.getMonikerId(fixtureMoniker));
					
				}
				if (subFixtureMoniker.trim().length() > 0)
				{
					nSubFixtureId = Long.parseLong(JDBCManagerUtils.getMonikerId(subFixtureMoniker));
				}
				
				//					(lv10loc_id, lv10mast_id, lv7loc_id, lv10merch_id, lv8loc_id, lv9loc_id
				insertLocQueryStmt.setLong(1, pid);
				insertLocQueryStmt.setLong(2, JDBCManagerUtils.getMonikerKey(obj.getSpecObject()));
				insertLocQueryStmt.setLong(3, pog_id);
				insertLocQueryStmt.setLong(4, merch_id);
				if (nFixtureId == -1)
				{
					insertLocQueryStmt.setNull(5, java.sql.Types.NUMERIC);
				} else {
					insertLocQueryStmt.setLong(5, nFixtureId);
				}
				if (nSubFixtureId == -1)
				{
					insertLocQueryStmt.setNull(6, java.sql.Types.NUMERIC);
				} else {
					insertLocQueryStmt.setLong(6, nSubFixtureId);
					obj.setProperty("lv9loc_id", String.valueOf(nSubFixtureId));
				}
				
				insertLocQueryStmt.addBatch();

				JDBCManagerImpl.recalc_static(null, obj, null, null);
				int index = 0;
				for (index = 0; index < locVars.size(); index++) {
					ob = (RSMObjectProperty) locVars.get(index);
					int soType = ob.getType();
					if (ob.getType() == 100)
						soType = ob.getCalculationType();
					
					String strVal = obj.getProperty(ob.getLogicalName(), null);
					setStatementValue(strVal, soType, updateLocQueryStmt, index + 1);
				} // end of property update statements
				// update lv10loc_id
				updateLocQueryStmt.setLong(index + 1, pid);
				updateLocQueryStmt.addBatch();
				if (!writeReadOnlyProps) {
					index = 0;
					for (index = 0; index < merchVars.size(); index++) {
						ob = (RSMObjectProperty) merchVars.get(index);
						int soType = ob.getType();
						if (ob.getType() == 100)
							soType = ob.getCalculationType();
						
						String strVal = obj.getProperty(ob.getLogicalName(), null);
						setStatementValue(strVal, soType, updateMerchQueryStmt, index + 1);
					}
					// update lv10mast_id
					updateMerchQueryStmt.setLong(index + 1, JDBCManagerUtils.getMonikerKey(obj.getSpecObject()));
					updateMerchQueryStmt.setLong(index + 2, Integer.valueOf(obj.getProperty("merch_lkup","1")).intValue());
					updateMerchQueryStmt.addBatch();
				}
				
				ret.setId(obj.getId());
				ret.setName(obj.getName());
				ret.setMoniker(obj.getMoniker());
				ret.setStatus(true);
				retval.add(ret);
			} // end of products loop
			int[] ret = insertLocQueryStmt.executeBatch();
			ret = updateLocQueryStmt.executeBatch();
			if (!writeReadOnlyProps) {
				ret = updateMerchQueryStmt.executeBatch();
			}
			bInTransaction = false;
		} catch (SQLException e) {
			SQLException next = e.getNextException();
			throw new RemoteException((next != null ? next : e).getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage());
		} finally {
			try {
				if (bInTransaction)
				{
					conn.rollback();
				} else {
					conn.commit();
				}
				if (insertLocQueryStmt != null)
					insertLocQueryStmt.close();
				if (updateLocQueryStmt != null)
					updateLocQueryStmt.close();
				if (updateMerchQueryStmt != null)
					updateMerchQueryStmt.close();
				conn.setAutoCommit(true);
				ServerCore.getServerLog().addDebugNote("PM 5 setAutoCommit(true)");
			} catch (Exception e) {
				ServerCore.getServerLog().addDebugNote("Exception in PersistenceManagerImpl.writeProducts finally");
				ServerCore.getServerLog().addDebugException(e);
			}
			JDBCManagerUtils.closeConnection(conn);
		}
		return retval;
	}

	private void setStatementValue(String strVal, int nType, PreparedStatement stmt, int index) throws Exception{
		switch (nType) {
			// character and location values
			case 1 :
			case 5 :
				if (strVal == null || strVal.trim().equalsIgnoreCase("<NULL>")) {
					stmt.setNull(index, Types.VARCHAR);
				} else {
					strVal = escape(strVal);
					stmt.setString(index, strVal);
				}
				break;

			// floating point values
			case 2 :
				if (strVal==null || strVal.trim().length()==0){
					stmt.setNull(index, Types.DECIMAL);
				} else {
					double nVal = Double.valueOf(strVal).doubleValue();
					stmt.setDouble(index, nVal);
				}
				break;

			// integer values
			case 3 :
				if (strVal==null || strVal.trim().length()==0){
					stmt.setNull(index, Types.INTEGER);
				} else {
					long nVal = Double.valueOf(strVal).longValue();
					stmt.setLong(index, nVal);
				}
				break;

			// date values
			case 4 :
				if (strVal==null || strVal.trim().length()==0){
					stmt.setNull(index, java.sql.Types.DATE);
				} else {
					//2001-08-21 00:00:00
					if (strVal.indexOf("1970-01-01")!=-1)	stmt.setNull(index, java.sql.Types.DATE);
					else if (strVal.equalsIgnoreCase("sysdate"))
					{
						Timestamp dtNow = new Timestamp(System.currentTimeMillis());
						stmt.setTimestamp(index, dtNow);
					}
					else {
						strVal = strVal.replaceAll("T"," ");
						Timestamp dtNow = Timestamp.valueOf(strVal);
						stmt.setTimestamp(index, dtNow);
					}
				}
				break;
			
			default :
				throw new Exception("Unknown data type");
		}
	}
  
}
