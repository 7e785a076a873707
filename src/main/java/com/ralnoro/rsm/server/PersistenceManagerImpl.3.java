package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMDeptMaster;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.server.objects.jdbc.BaseImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class PersistenceManagerImpl extends UnicastRemoteObject implements java.rmi.Remote, PersistenceManager {

	private UserWrapper m_wrapper;
	private JDBCManagerImpl m_objMgr;

	public RSMStatusObject writeProductSpec(RSMProductSpec rsp) throws RemoteException {
		String mkr = null;


		Connection c = null;
		Statement stmt = null;

		RSMStatusObject status = new StatusObjectImpl();

		try {
			c = JDBCManagerUtils.getConnection();

			//first do validation.
			if (!this.validate(rsp, status)) {
				return status;
			}			

			stmt = c.createStatement();			

			String upc = rsp.getUPC();
			String order = rsp.getOrderCode();

			ResultSet rs = null;

			// First check is this unique by all 3 fields.
			int merchLkup = rsp.getMerchandisingMethod();

			RSMProductSpec eSpec = m_objMgr.getProductSpec(upc,order, -1);

			long topKey = 0;
			boolean masterExists = false;
			if( eSpec != null){
				RSMProductSpec eSpec2 = m_objMgr.getProductSpec(upc,order, merchLkup);
				
				//if there is already a spec with the same values, this is an error.
				if( eSpec2 != null ){
					status.setMoniker(eSpec.getMoniker());
					status.setStatus(false);
					status.setReason(1);
					status.setName(rsp.getName());
					status.setId(rsp.getId());
					return status;
				}else{
					//lv10mast already exists: reuse its key.
					topKey = eSpec.getKey();
					masterExists = true;
				}
			}
			//lv10mast doesn't exist yet: generate a new master key.
			if( !masterExists){
				topKey = JDBCManagerUtils.generateUniqueKey(10, 1, new Properties(), 1L, false, c);
			}

			long topMerchKey = JDBCManagerUtils.generateUniqueKey(10, 13, new Properties(), 1L, false, c);
			
			this.setProductSpecClassification(rsp,topKey);

			String merchTable = JDBCManagerUtils.getTableSpec(c, "lv10merch");

			long merchLkupKey = Long.parseLong(rsp.getProperty("merch_lkup","1").trim());

			String sql = "select lv10merch_id from " + merchTable;
			sql += " where lv10mast_id=? and merch_lkup=?";

			PreparedStatement merchQuery = c.prepareStatement(sql);
			try {
				merchQuery.setLong(1, topKey);
				merchQuery.setLong(2, merchLkupKey);
				rs = merchQuery.executeQuery();

				if( rs.next() ){
					topMerchKey = rs.getLong(1);
				}else{
					//SET VALUES FOR THE MERCH TABLE:
					StringBuffer merchString = new StringBuffer("");
					merchString.append("insert into "+merchTable);
					merchString.append(" (lv10merch_id, lv10mast_id, merch_lkup) values (");
					merchString.append("?, ?, ?) ");
					PreparedStatement merchInsert = c.prepareStatement(merchString.toString());
					try {
						merchInsert.setLong(1, topMerchKey);
						merchInsert.setLong(2, topKey);
						merchInsert.setLong(3, merchLkupKey);
						merchInsert.executeUpdate();
					} finally {
						merchInsert.close();
					}
				}
				rs.close();
			} finally {
				merchQuery.close();
			}

			//make a moniker of topkey_topMerchKey.
			mkr = JDBCManagerUtils.makeMoniker(12,topKey) +"_"+topMerchKey;
			rsp.setMoniker(mkr);

			return this.updateObject(rsp);

		} catch (SQLException e) {
			e.printStackTrace();
			String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			String errorMsg2 = e.getMessage().replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
	}
	
	private void setProductSpecClassification(RSMProductSpec rsp,long topKey) throws RemoteException{
		Statement stmt = null;
		ResultSet rs = null;
		Connection c = null;
		try{
		int mtype = RSMUtils.getTypeMap().getLowestMerchType();
		String column = "";
		String qry = "";
		String tableName = "";
		String targetCol = "";
		String cid = "";
		String catmkr = "";
		
		c = JDBCManagerUtils.getConnection();
		
		switch (mtype) {
			case 15:
				targetCol = "lv1cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv1ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getGMAMoniker());
				catmkr = rsp.getGMAMoniker();
				break;
			case 16:
				column = "lv2ctree_id";
				targetCol = "lv2cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv2ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getDivisionMoniker());
				catmkr = rsp.getDivisionMoniker();
				break;
			case 17:
				column = "lv3ctree_id";
				targetCol = "lv3cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv3ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getSubDivisionMoniker());
				catmkr = rsp.getSubDivisionMoniker();
				break;
			case 18:
				column = "lv4ctree_id";
				targetCol = "lv4cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv4ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getCategoryMoniker());
				catmkr = rsp.getCategoryMoniker();
				break;
			case 19:
				column = "lv5ctree_id";
				targetCol = "lv5cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv5ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getSubCategory1Moniker());
				catmkr = rsp.getSubCategory1Moniker();
				break;
			case 20:
				column = "lv6ctree_id";
				targetCol = "lv6cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv6ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getSubCategory2Moniker());
				catmkr = rsp.getSubCategory2Moniker();
				break;
			case 21:
				column = "lv7ctree_id";
				targetCol = "lv7cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv7ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getSubCategory3Moniker());
				catmkr = rsp.getSubCategory3Moniker();
				break;
			case 22:
				column = "lv8ctree_id";
				targetCol = "lv8cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv8ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getSubCategory4Moniker());
				catmkr = rsp.getSubCategory4Moniker();
				break;
			case 23:
				column = "lv9ctree_id";
				targetCol = "lv9cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv9ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getSubCategory5Moniker());
				catmkr = rsp.getSubCategory5Moniker();
				break;
		
		}
		
		String t = RSMUtils.getTypeMap().getTypeMapping(mtype).getDisplayName();
		if( cid == "null" || cid.equalsIgnoreCase("-9999")){
			throw new RemoteException(RSMUtils.formatMessage("SetReqForProdSpec.fmt.txt",t));
		}
		
		stmt = c.createStatement();
		long mast_id = -1;
		
		if (mtype != 15) {
			qry = "select " + targetCol + " from " + tableName + " where " + column + "=" + cid;
						
			rs = stmt.executeQuery(qry);

			if (rs.next()) {
				mast_id = rs.getLong(1);
			}
		} else {
			mast_id = JDBCManagerUtils.getMonikerKey(rsp.getGMAMoniker());

		}
		
		// no result set is opened for the top level
		if (rs != null) {
			rs.close();
		}
		
		
		if (mast_id == -1) {
			throw new RemoteException(RSMUtils.getResourceBundle().getString("MerchMethClassNoRes.txt"));
		}

		String lv10cat = JDBCManagerUtils.getTableSpec(c, "lv10cat");
		long cat_id = -1;
		
		rs = stmt.executeQuery("select lv10cat_id from "+lv10cat+" where "+targetCol+"="+mast_id);
		if( rs.next() ){
			cat_id = rs.getLong(1);
		}
		rs.close();
		
		if( cat_id == -1 ){
			//no lv10cat row yet: create one for the classification.
			
			RSMProductClass pc = (RSMProductClass)JDBCManagerUtils.getObjectByMoniker(m_wrapper.getUserContext(),c,catmkr);
			cat_id = this.addLevel10CatId(pc);
			if( cat_id == -1 ){
				throw new RemoteException(RSMUtils.getResourceBundle().getString("NoCatId.txt" ));
			}
		}
		
		String specTable = JDBCManagerUtils.getTableSpec(c, "lv10mast");
		String sql;
		boolean specExists = false;
		long nMastLv10CatId = -1;
		if (topKey > 0) {
		  sql = "select lv10cat_id from " + specTable + " where lv10mast_id = "
			   + topKey;
		  rs = stmt.executeQuery(sql);
		  if (rs.next()) {
		    nMastLv10CatId = rs.getLong(1);
		    specExists = true;
		  }
		  rs.close();
		}

		if (specExists) {
		  // The product spec exists, and we may need to update the cat id.
		  if (nMastLv10CatId != cat_id) {
			// Re-map the product spec to the new cat id.
			rsp.setProperty("lv10cat_id",""+cat_id);
			qry = "UPDATE " + specTable + " SET " + "lv10cat_id = " + cat_id 
		        + ", upc = '" + rsp.getUPC().replace("'", "''") + "'," 
		        + " order_code = '" + rsp.getOrderCode().replace("'","''")
		        + "', merch_lkup = " + rsp.getMerchandisingMethod()
		    	+ " WHERE lv10mast_id = " + topKey;		  
			stmt.executeUpdate(qry);
		  }
		} 
		else   {
		  // The product spec does not exist.

		//Multiple merchandise methods map to a single spec.
		//Check to see if there is already a spec with this upc and order code for the merch type.
		//If it exists, update its cat id; otherwise insert a new spec row.
		String merchTable = JDBCManagerUtils.getTableSpec(c, "lv10merch");
		sql = "select " + specTable + ".lv10mast_id from " + specTable + "," + merchTable;
		sql += " where " + specTable + ".upc='" + rsp.getUPC().replaceAll("'","''");
		sql +=  "' and " + specTable + ".order_code='"  + rsp.getOrderCode().replaceAll("'","''") + "'";		
		sql += " and " + specTable + ".lv10mast_id = " + merchTable + ".lv10mast_id";
		sql += " and " + merchTable + ".merch_lkup = " + rsp.getMerchandisingMethod();
		rs = stmt.executeQuery(sql);		

			if (rs.next()) {
				topKey = rs.getLong(1);
				qry = "update " + specTable + " set lv10cat_id=" + cat_id + " where lv10mast_id=" + topKey;
			} else {
				qry = "insert into " + specTable + " (lv10mast_id, " + "lv10cat_id,upc,order_code,merch_lkup) values (" + topKey + "," + cat_id + ",'" + rsp.getUPC().replace("'", "''")
						+ "','" + rsp.getOrderCode().replace("'", "''") + "'," + rsp.getMerchandisingMethod() + ")";
			}

            rsp.setProperty("lv10cat_id",""+cat_id);
			rs.close();

			stmt.executeUpdate(qry);
		}}catch(SQLException e){
			e.printStackTrace();
			String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			String errorMsg2 = e.getMessage().replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		}catch(Exception e){
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
	}

	public List writeProductSpecs(List l) throws RemoteException {
		List status = new Vector();
		Iterator i;
		RSMStatusObject o;
		RSMProductSpec rsp;
		int x = 0;

		i = l.iterator();
		while (i.hasNext()) {
			rsp = (RSMProductSpec) i.next();
			o = this.writeProductSpec(rsp);
			status.add(o);
			x++;
		}

		return status;
	}
	

	public long addLevel10CatId(RSMProductClass incat) throws RemoteException{
		ResultSet rs;

		Connection c = null;
		Statement bruteForce = null;

		try {
			c = JDBCManagerUtils.getConnection();

			String[] tables = new String[9];

			tables[0] = JDBCManagerUtils.getLocTable(c, 23);
			tables[1] = JDBCManagerUtils.getLocTable(c, 22);
			tables[2] = JDBCManagerUtils.getLocTable(c, 21);
			tables[3] = JDBCManagerUtils.getLocTable(c, 20);
			tables[4] = JDBCManagerUtils.getLocTable(c, 19);
			tables[5] = JDBCManagerUtils.getLocTable(c, 18);
			tables[6] = JDBCManagerUtils.getLocTable(c, 17);
			tables[7] = JDBCManagerUtils.getLocTable(c, 16);
			tables[8] = JDBCManagerUtils.getLocTable(c, 15);

			bruteForce = c.createStatement();

			int depth = 0;
			int mtype = incat.getType();
			String var = JDBCManagerUtils.getObjVariable(mtype);

			switch (mtype) {
				case 15:
					depth = 8;
					break;
				case 16:
					depth = 7;
					break;
				case 17:
					depth = 6;
					break;
				case 18:
					depth = 5;
					break;
				case 19:
					depth = 4;
					break;
				case 20:
					depth = 3;
					break;
				case 21:
					depth = 2;
					break;
				case 22:
					depth = 1;
					break;
				case 23:

					depth = 0;
					break;
			}

			String columns = null;
			switch (depth) {
				case 0:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id, lv4cmast_id, lv5cmast_id, lv6cmast_id, lv7cmast_id, lv8cmast_id, lv9cmast_id";
					break;
				case 1:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id, lv4cmast_id, lv5cmast_id, lv6cmast_id, lv7cmast_id, lv8cmast_id";
					break;
				case 2:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id, lv4cmast_id, lv5cmast_id, lv6cmast_id, lv7cmast_id";
					break;
				case 3:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id, lv4cmast_id, lv5cmast_id, lv6cmast_id";
					break;
				case 4:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id, lv4cmast_id, lv5cmast_id";
					break;
				case 5:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id, lv4cmast_id";
					break;
				case 6:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id";
					break;
				case 7:
					columns = "lv1cmast_id, lv2cmast_id";
					break;
				case 8:
					columns = "lv1cmast_id";
					break;
			}

			//generate the new lv10cat key.

			long sp = JDBCManagerUtils.generateUniqueKey(10, 3, new Properties(), 1L, false, c);

			String sql = "Select " + columns + " from " + tables[depth] + "  where " + var + "= " + ((BaseImpl) incat).getKey();

			rs = bruteForce.executeQuery(sql);

			Statement ins = c.createStatement();
			int cc = rs.getMetaData().getColumnCount();

			//now we insert the new row.
			String cat = JDBCManagerUtils.getTableSpec(c, "lv10cat");

			//the classification row must exist.
			if (!rs.next()) {
				throw new RemoteException("Internal error - unable to create new cat_id.");
			}

			String q = "insert into " + cat + "(lv10cat_id ";
			q += ", " + columns;
			q += ") values (" + sp;

			//populate the columns.
			for (int i = 1; i <= cc; i++) {
				q += ", " + rs.getString(i);
			}
			q += ")";

			ins.executeUpdate(q);

			return sp;

		} catch (SQLException e) {
			e.printStackTrace();
			String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			String errorMsg2 = e.getMessage().replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (bruteForce != null) {
				try {
					bruteForce.close();
				} catch (SQLException e) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
	}

	public RSMStatusObject writeArea(RSMArea area) throws RemoteException {

		RSMStatusObject status = null;
		//generate a unique ID if one was not set.
		if (area.getId() == null || area.getId().trim().length() == 0) {
			area.setId(Long.toString((System.currentTimeMillis() + JDBCManagerUtils.randLong()), 36) + "");
		}

		status = new StatusObjectImpl();

		if (!validate(area, status)) {
			return status;
		}

		try {
			Properties monikers = new Properties();

			long areaMastId = -9999;

			if (area.getAreaMaster() != null && area.getAreaMaster().length() > 0) {
				areaMastId = JDBCManagerUtils.getMonikerKey(escape(area.getAreaMaster()));
			}

			//otherwise look up an existing master record by name.
			if (areaMastId == -9999) {
				areaMastId = JDBCManagerUtils.checkForMastRecord(6, area.getName());
			}

			if (areaMastId == -2) {

				if ((area.getDescription() != null && area.getDescription().length() > 255) ||
				    (area.getAreaMaster() != null && area.getAreaMaster().length() > 20) ||
				    (area.getName() != null && area.getId().length() > 20)) {

					return new StatusObjectImpl(null, area.getId(), area.getName(), 3, false);
				}

				monikers.setProperty("desc", escape(area.getDescription()));
				monikers.setProperty("id", escape(area.getName()));
				monikers.setProperty("name", escape(area.getName()));

				areaMastId = JDBCManagerUtils.generateUniqueKey(6,1,monikers,1L,true);
			}

			area.setAreaMaster(JDBCManagerUtils.makeMoniker(47,areaMastId));

			monikers.clear();
			monikers.setProperty("id", escape(area.getId()));
			monikers.setProperty("lv6mast_id", areaMastId + "");
			monikers.setProperty("lv5loc_id", JDBCManagerUtils.getMonikerId(area.getDeptMoniker()));
			monikers.setProperty("lv4loc_id", JDBCManagerUtils.getMonikerId(area.getStoreMoniker()));
			monikers.setProperty("lv3loc_id", JDBCManagerUtils.getMonikerId(area.getDistrictMoniker()));
			monikers.setProperty("lv2loc_id", JDBCManagerUtils.getMonikerId(area.getRegionMoniker()));
			monikers.setProperty("lv1loc_id", JDBCManagerUtils.getMonikerId(area.getCompanyMoniker()));
			monikers.setProperty("shape_lkup_id", area.getStoreType() + "");

			//generate a new area id.
			long areaLocId = JDBCManagerUtils.generateUniqueKey(6,2,monikers,1L,true);

			area.setMoniker(JDBCManagerUtils.makeMoniker(6,areaLocId));

			return this.updateObject(area);

		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public RSMStatusObject writeDeptMaster(RSMDeptMaster deptMast) throws RemoteException {

		try {
			StatusObjectImpl status = new StatusObjectImpl();

			if (!this.validate(deptMast, status)) {
				return status;
			}

			//uniqueness is based on the 3 parameters sent.
			Properties monikers = new Properties();

			monikers.setProperty("id", escape(deptMast.getId()));
			monikers.setProperty("desc", escape(deptMast.getDescription()));
			monikers.setProperty("name", escape(deptMast.getName()));

			long deptMastId = JDBCManagerUtils.generateUniqueKey(5,1,monikers,1L,true);

			deptMast.setMoniker(JDBCManagerUtils.makeMoniker(46, deptMastId));

			return this.updateObject(deptMast);

		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		}
	}

}
