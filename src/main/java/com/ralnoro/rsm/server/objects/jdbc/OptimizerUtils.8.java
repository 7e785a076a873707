package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.server.ServerCore;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

/**
 * These are static helpers for the optimizer. They read and write scenario data over connections
 * taken from JDBCManagerUtils, and each method closes its own connection.
 */
public class OptimizerUtils {
	// enables the SQL debug output
	private static boolean debug = ServerCore.getServerProperty("OptimizerSQLDebug", "false").equalsIgnoreCase("true");
	/**
	 * These are static, so the dimension check runs once per class load and is shared by all
	 * callers.
	 */
	private static boolean m_checkedMasterDimensionsOnce = false;
	private static boolean m_bMasterDimensions = true;
//----------------------------------------------------------------------------------------------------------------------
	private static boolean saveRecFacingsToAssortment(RSMAutoResult scenario, Vector productVector) throws Exception {
		String strSQL = "";
		Connection c = JDBCManagerUtils.getConnection();
		PreparedStatement ps = null;
		try {
			// Missing properties default to "0". A non-numeric value throws here and is reported
			// by the catch below.
			int assortmentID = Integer.parseInt(scenario.getProperty("curr_assortment_id", "0"));
			int lv4locID = Integer.parseInt(scenario.getProperty("lv4loc_id", "0"));
			int timeLevel = Integer.parseInt(scenario.getProperty("time_level", "0"));
			int timeID = Integer.parseInt(scenario.getProperty("time_id", "0"));
			// prepared statement to save kpi_ranking, curr_rec_facings, rec_min_units to mplan_submit table
			strSQL = new StringBuilder()
				.append("UPDATE maxdata.mplan_submit ")
				.append("  SET kpi_ranking=?, curr_rec_facings=?, rec_min_units=? ")
				.append("WHERE workplan_id=? AND location_level=4 AND location_id=? AND time_level=? AND time_id=? ")
				.append("AND merch_level=10 AND merch_id=?")
				.toString();
			ps = c.prepareStatement(strSQL);
			for (int i = 0; i < productVector.size(); i++) {
				ProductKPIData pData = (ProductKPIData)productVector.get(i);
				// mplan_submit gets kpi_ranking scaled by 100 (0.25 is stored as 25), while
				// skumaster_units at the insert below gets it unscaled.
				ps.setDouble(1, pData.kpi_ranking * 100);
				ps.setInt(2, pData.rec_facings);
				ps.setInt(3, pData.rec_min_units);
				ps.setInt(4, assortmentID);
				ps.setInt(5, lv4locID);
				ps.setInt(6, timeLevel);
				ps.setInt(7, timeID);
				ps.setInt(8, pData.product_id);
				ps.addBatch();
			}
			// batch execute statements
			ps.executeBatch();
		} catch (Exception e) {
			System.out.println("OptimizerUtils.saveRecFacingsToAssortment() failed");
			e.printStackTrace();
			// Both paths return true; a failure is printed, not thrown. The finally block still
			// closes the statement and connection.
			return true;
		} finally {
			// A close failure is only logged, so the connection is still released.
			try { if (ps != null) ps.close(); } catch (SQLException se) {ServerCore.getServerLog().addDebugException(se);}
			JDBCManagerUtils.closeConnection(c);
		}
		return true;
	}
//----------------------------------------------------------------------------------------------------------------------
	private static boolean saveRecFacingsToSKUMaster(RSMAutoResult scenario, Vector productVector) throws Exception {
		String strSQL = "";
		Connection c = JDBCManagerUtils.getConnection();
		PreparedStatement ps = null;
		Statement stmt = null;
		try {
			long lv4locID = Long.parseLong(scenario.getProperty("lv4loc_id", "0"));
			long merchID = Long.parseLong(scenario.getProperty("merch_id", "0"));
			long merchLevel = Long.parseLong(scenario.getProperty("merch_level", "0"));
			// first delete the existing units
            strSQL = "DELETE FROM maxdata.skumaster_units WHERE lv4loc_id = " + lv4locID + " AND merch_id = " + merchID + " AND merch_level = " + merchLevel;
   			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
   			stmt.executeUpdate(strSQL);

   			// prepared statement to save skumaster_id, lv4loc_id, merch_id, merch_level,
   			// kpi_ranking, curr_rec_facings, rec_min_units to skumaster_units table
			strSQL = new StringBuilder()
				.append("INSERT INTO maxdata.skumaster_units\n")
				.append("(skumaster_id, lv4loc_id, merch_id, merch_level, kpi_ranking, curr_rec_facings, rec_min_units)\n")
				.append("VALUES(?,?,?,?,?,?,?)")
				.toString();
			ps = c.prepareStatement(strSQL);
			for (int i = 0; i < productVector.size(); i++) {
				ProductKPIData pData = (ProductKPIData)productVector.get(i);
				ps.setLong(1, pData.skumaster_id);
				ps.setLong(2, lv4locID);
				ps.setLong(3, merchID);
				ps.setLong(4, merchLevel);
				ps.setDouble(5, pData.kpi_ranking);
				ps.setInt(6, pData.rec_facings);
				ps.setInt(7, pData.rec_min_units);
				ps.addBatch();
			}
			// batch execute statements
			ps.executeBatch();
		} catch (Exception e) {
			System.out.println("OptimizerUtils.saveRecFacingsToSKUMaster() failed");
			e.printStackTrace();
			return true;
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException se) { ServerCore.getServerLog().addDebugException(se); }
			JDBCManagerUtils.closeConnection(c);
		}
		return true;
	}
//----------------------------------------------------------------------------------------------------------------------
	private static double calcAvailableLinearSpace(RSMAutoResult scenario) {
		long beginTime = System.currentTimeMillis();
		double linearSpace = 0d;
		String strSQL = "";
		String strLayerID = "2";	//default layer
		String strLv4locID = scenario.getProperty("lv4loc_id", "-1");
		String strMerch = scenario.getProperty("merch_id", "-1");
		String strMerchLevel = scenario.getProperty("merch_level", "-1");

		Connection c = null;
		Statement stmt = null;
		PreparedStatement ps = null;
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			strSQL = new StringBuilder()
				.append("SELECT auto_cycle_layer\n")
				.append("  FROM maxapp.mmax_config\n")
				.toString();

			ResultSet rs = stmt.executeQuery(strSQL);
			if (rs.next()){
				// Only the first row of mmax_config is used. With no rows the layer stays "2".
				strLayerID = rs.getString(1);
			}
			rs.close();

			// Get the pogs underneath the scenario.
			// If a section repeats in scope, return -1
			String strPogIdList = "";
			boolean bDuplicatePogs = false;
			HashMap sectionMap = new HashMap();
			HashMap pogMap = new HashMap();

			strSQL = new StringBuilder()
				.append("SELECT loc.lv7loc_id SectionId, MLP.auto_merch_pct, PM.pog_model_id\n")
				.append("  FROM maxdata.lv7Loc loc, maxdata.lv7loc MLP, maxdata.auto_results AR, maxdata.pogmaster PM\n")
				.append(" WHERE AR.lv4loc_id = ?\n")
				.append("   AND AR.merch_id = ?")
				.append(" AND AR.merch_level = ?\n")
				.append("   AND loc.lv4loc_id    = AR.lv4loc_id\n")
				.append("   AND loc.lv7loc_id    = MLP.loc_link_id\n")
				// only sections in scope
				.append("   AND loc.auto_in_scope = 1\n")
				// only plan type 0
				.append("   AND AR.plan_type_id = 0\n")
				.append("   AND MLP.merch_id     = AR.merch_id\n")
				.append("   AND MLP.merch_level  = AR.merch_level\n")
				.append("   AND MLP.layer\t    = ").append(strLayerID).append("\n")
				//Get pogs by latest planned start date
				.append("   AND PM.live_lv7loc_id    = MLP.loc_link_id\n")
				.append("   AND PM.pog_planned_start =\n")
				.append("          (\n")
				.append("           SELECT MAX(D.pog_planned_start)\n")
				.append("             FROM maxdata.Pogmaster D\n")
				.append("            WHERE D.live_lv7loc_id = PM.live_lv7loc_id\n")
				.append("          )\n")
				.toString();

			ps = c.prepareStatement(strSQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, strLv4locID);
			ps.setString(2, strMerch);
			ps.setString(3, strMerchLevel);
			rs = ps.executeQuery();
			while (rs.next()) {
				String strSectionId = rs.getString(1);
				// duplicate section found
				if (sectionMap.containsKey(strSectionId)){
					bDuplicatePogs = true;
					// The loop stops at the first repeat, leaving the remaining rows unread. The
					// pog list and map are then incomplete, but they are unused because of the
					// early return.
					break; //get out of table loop if match definitively made
				}
				// add the incoming section to the hashmap
				sectionMap.put(strSectionId, new Integer(1));
				double autoMerchPct = rs.getDouble(2);
				String strPogId = rs.getString(3);
				if (strPogIdList.length() == 0)
					strPogIdList += (""+strPogId);
				else strPogIdList += ("," + strPogId);
				// add the incoming pog to the hashmap
				// and the associated pct
				pogMap.put(strPogId, new Double(autoMerchPct));
			}
			rs.close();
			// empty sectionMap
			sectionMap.clear();

			// A section that appears twice marks the scope as ambiguous, and -1 is returned
			// instead of a space figure. On this path and the 0 return below, the scenario
			// properties are left unchanged, but the finally block still closes resources and logs
			// the time.
			if (bDuplicatePogs){
				return -1d;
			}

			// Returning here keeps an empty list out of the "IN ()" clauses below, which would not
			// be valid SQL.
			if (strPogIdList.length() == 0) {
				return 0d;
			}

			// The result decides whether shelf width, height and depth are read from Lv9mast or
			// from Lv9loc in both query pairs below.
			boolean bSubfixtureMasterDimensions = HeightWidthDepthInMaster(c);
			if (bSubfixtureMasterDimensions) {
				strSQL = new StringBuilder()
					.append("SELECT L9L.lv7loc_id pog_model_id, SUM(L9M.width + L9L.right_over) tot_subfixt_width\n")
					.append("  FROM maxdata.Lv9loc L9L,maxdata.Lv9mast L9M\n")
					.append(" WHERE L9M.lv9mast_id = L9L.lv9mast_id\n")
					.append("   AND L9L.facet1_attach = 1\n")
					.append("   AND L9M.phys_type = 2\n")
					.append("   AND L9L.lv7loc_id IN (").append(strPogIdList).append(")\n")
					.append(" GROUP BY L9L.lv7loc_id\n")
					.toString();
			} else {
				strSQL = new StringBuilder()
					.append("SELECT L9L.lv7loc_id pog_model_id, SUM(L9L.width + L9L.right_over) tot_subfixt_width\n")
					.append("  FROM maxdata.Lv9loc L9L,maxdata.Lv9mast L9M\n")
					.append(" WHERE L9M.lv9mast_id = L9L.lv9mast_id\n")
					.append("   AND L9L.facet1_attach = 1\n")
					.append("   AND L9M.phys_type = 2\n")
					.append("   AND L9L.lv7loc_id IN (").append(strPogIdList).append(")\n")
					.append(" GROUP BY L9L.lv7loc_id\n")
					.toString();
			}

			rs = stmt.executeQuery(strSQL);
			while (rs.next()) {
				String strPogId = rs.getString(1);
				double pogSpace = rs.getDouble(2);
				double merchPct = ((Double)pogMap.get(strPogId)).doubleValue();
				// Each pog's shelf width counts only by its merch share. For example, 120 of width
				// at auto_merch_pct 0.5 adds 60.
				linearSpace += (pogSpace * merchPct);
			}
			rs.close();

			// round off linear space to 9 decimals
			BigDecimal bd = new BigDecimal(linearSpace);
			bd = bd.setScale(9, BigDecimal.ROUND_HALF_UP);
			linearSpace = bd.doubleValue();

			// Computing the available space also resets the profiler status and error ids to 0.
			scenario.setProperty("avail_lin_meters", Double.toString(linearSpace));
			// Also, reset the product profiler status and error ids
			scenario.setProperty("kpi_prof_stat_id", Integer.toString(0));
			scenario.setProperty("kpi_prof_err_id", Integer.toString(0));

			// Find average depth and height
			double avgShelfStackHeight = 0d;
			double avgShelfDepth = 0d;
			if (bSubfixtureMasterDimensions) {
				strSQL = new StringBuilder()
					.append("SELECT L9L.lv8loc_id, L9L.y_coord shelf_ycoord, L9M.height shelf_thickness, L9M.depth shelf_depth, L9M.width + L9L.right_over shelf_width, L7L.height\n")
					.append("  FROM maxdata.Lv9loc L9L,maxdata.Lv9mast L9M, maxdata.lv7loc L7L\n")
					.append(" WHERE L9M.lv9mast_id = L9L.lv9mast_id\n")
					.append("   AND L9L.facet1_attach = 1\n")
					.append("   AND L9M.phys_type = 2\n")
					.append("   AND L9L.lv7loc_id = L7L.lv7loc_id\n")
					.append("   AND L7L.lv7loc_id IN (").append(strPogIdList).append(")\n")
					.append(" ORDER BY L9L.lv8loc_id, L9L.y_coord desc\n")
					.toString();
			} else {
				strSQL = new StringBuilder()
					.append("SELECT L9L.lv8loc_id, L9L.y_coord shelf_ycoord, L9L.height shelf_thickness, L9L.depth shelf_depth, L9L.width + L9L.right_over shelf_width, L7L.height\n")
					.append("  FROM maxdata.Lv9loc L9L,maxdata.Lv9mast L9M, maxdata.lv7loc L7L\n")
					.append(" WHERE L9M.lv9mast_id = L9L.lv9mast_id\n")
					.append("   AND L9L.facet1_attach = 1\n")
					.append("   AND L9M.phys_type = 2\n")
					.append("   AND L9L.lv7loc_id = L7L.lv7loc_id\n")
					.append("   AND L7L.lv7loc_id IN (").append(strPogIdList).append(")\n")
					.append(" ORDER BY L9L.lv8loc_id, L9L.y_coord desc\n")
					.toString();
			}

			rs = stmt.executeQuery(strSQL);
			int shelfCount = 0;
			int lv8locID;
			int lastLv8locID = 0;
			double ycoord;
			double thickness;
			double depth;
			double width;
			double pogHeight;

			double lastYcoord = 0d;
			double totalShelfStackHeight = 0d;
			double totalShelfDepthxWidth = 0d;
			double totalShelfWidth = 0d;
			while (rs.next()) {
				lv8locID 	= rs.getInt(1);
				ycoord 		= rs.getDouble(2);
				thickness 	= rs.getDouble(3);
				depth 		= rs.getDouble(4);
				width 		= rs.getDouble(5);
				pogHeight 	= rs.getDouble(6);

				// Rows arrive grouped by lv8loc_id with y_coord descending, so the first shelf of
				// each group is measured from the pog height and each later shelf from the shelf
				// above it. For example, pog height 200 with a shelf at y 150 and thickness 2
				// gives 48, and a next shelf at y 100 gives 150 - 102 = 48.
				if (lastLv8locID != lv8locID)
					totalShelfStackHeight += (pogHeight - (ycoord + thickness));
				else
					totalShelfStackHeight += (lastYcoord - (ycoord + thickness));

				// Depth is averaged weighted by shelf width. For example, depth 40 at width 100
				// and depth 60 at width 50 give (4000 + 3000) / 150 = 46.67.
				totalShelfDepthxWidth 	+= (depth*width);
				totalShelfWidth 		+= width;
				lastLv8locID 			=  lv8locID;
				lastYcoord 				=  ycoord;
				shelfCount++;
			}
			rs.close();

			// These guards leave the averages at 0 when no shelf rows were found, avoiding a
			// division by zero.
			if (shelfCount>0)
				avgShelfStackHeight = totalShelfStackHeight / shelfCount;

			if (totalShelfWidth>0d)
				avgShelfDepth = totalShelfDepthxWidth / totalShelfWidth;

			// round off stack height and shelf depth to 9 decimals
			BigDecimal bd1 = new BigDecimal(avgShelfStackHeight);
			bd1 = bd1.setScale(9, BigDecimal.ROUND_HALF_UP);
			avgShelfStackHeight = bd1.doubleValue();

			BigDecimal bd2 = new BigDecimal(avgShelfDepth);
			bd2 = bd2.setScale(9, BigDecimal.ROUND_HALF_UP);
			avgShelfDepth = bd2.doubleValue();

			scenario.setProperty("avg_shelf_stack_height", Double.toString(avgShelfStackHeight));
			scenario.setProperty("avg_shelf_depth", Double.toString(avgShelfDepth));
		}
		catch(SQLException e) {
			// The statement that was running is printed with the error.
			System.out.println("OptimizerUtils.calcAvailableLinearSpace() failed\n" +
					"SQL statement: ");
			System.out.println(strSQL);
			e.printStackTrace();
		}
		catch (Exception e) {
			System.out.println("OptimizerUtils.calcAvailableLinearSpace() failed");
			e.printStackTrace();
		}
		finally {
			if (ps != null) {
				try { ps.close(); } catch (Exception ee) {}
			}
			if (stmt != null) {
				try { stmt.close(); } catch (Exception ee) {}
			}
			if (c  != null) {
				JDBCManagerUtils.closeConnection(c);
			}
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - beginTime;
			ServerCore.getServerLog().addDebugNote("calcAvailableLinearSpace for " + scenario.getMoniker() + "; elapsed time = " + elapsedTime + "ms");
		}
		// After an exception this returns whatever had been summed so far, or 0 if the failure
		// came before the sum.
		return linearSpace;
	}
//----------------------------------------------------------------------------------------------------------------------
	// maps the AUTO_MERCH_LEVEL_LOW preference (1..9) to the merch types 15..23
	public static int getLowestOptimizerLevel() {
		try {
			RSMUserContext context = ServerCore.getInternalConnection().getUserContext();
			String v = JDBCManagerUtils.getUserPreferences(context).getProperty("AUTO_MERCH_LEVEL_LOW", "9");
			int level = Integer.parseInt(v);
			switch (level) {
				case 1:
					return 15;
				case 2:
					return 16;
				case 3:
					return 17;
				case 4:
					return 18;
				case 5:
					return 19;
				case 6:
					return 20;
				case 7:
					return 21;
				case 8:
					return 22;
				case 9:
					return 23;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unparseable preference or one outside 1..9 falls back to the type map's lowest merch
		// type.
		return RSMUtils.getTypeMap().getLowestMerchType();
	}
//----------------------------------------------------------------------------------------------------------------------
	// maps the AUTO_MERCH_LEVEL_HIGH preference (1..9) to the merch types 15..23
	public static int getHighestOptimizerLevel() {
		try {
			RSMUserContext context = ServerCore.getInternalConnection().getUserContext();
			String v = JDBCManagerUtils.getUserPreferences(context).getProperty("AUTO_MERCH_LEVEL_HIGH", "9");
			int level = Integer.parseInt(v);
			switch (level) {
				case 1:
					return 15;
				case 2:
					return 16;
				case 3:
					return 17;
				case 4:
					return 18;
				case 5:
					return 19;
				case 6:
					return 20;
				case 7:
					return 21;
				case 8:
					return 22;
				case 9:
					return 23;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unparseable preference or one outside 1..9 falls back to 1.
		return 1;
	}
//----------------------------------------------------------------------------------------------------------------------
	// returns true if querying lv9loc.width fails, i.e. the dimensions are taken from lv9mast, else false
	private static boolean HeightWidthDepthInMaster(Connection c) {
		// the result of the first check is cached
		if (m_checkedMasterDimensionsOnce)
			return m_bMasterDimensions;

		// else check the dimensions and store their values in the member variables
		m_bMasterDimensions = false;
		Statement stmt=null;
		try {
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// The row id 0 is only a probe: the query is used to test whether the width column
			// exists, not to fetch data. Any exception, a connection failure included, is taken as
			// "dimensions in master".
			String strSQL = "SELECT width FROM maxdata.lv9loc where lv9loc_id=0";
			ResultSet rs = stmt.executeQuery(strSQL);
			rs.close();
		} catch (Exception e) { 
			m_bMasterDimensions = true;
		} finally {
			if(stmt!=null)
				try{stmt.close();} catch(Exception e){}
			// This is set in finally, so the first outcome, success or failure, is cached for
			// every later call and connection.
			m_checkedMasterDimensionsOnce = true;
		}
		return m_bMasterDimensions;
	}
//----------------------------------------------------------------------------------------------------------------------
	/* Deletes the temporary lv9mast records (whose userid equals their id)
	 * that no lv9loc record refers to.
	 */
	public static void doCleanupTempLv9Records() throws Exception {

	    String sql = null;
	    Connection c = JDBCManagerUtils.getConnection();
	    int dbType = JDBCManagerUtils.getDataProvider( c );
	    Statement stmt = null;

	    if  (debug) {
	        System.out.println("\n\nDEBUG: Cleanup routine started.");
	        System.out.println("DEBUG: Deleting temp lv9mast records.");
	    }

	    try {
	    	stmt = c.createStatement();

	    	// A timeout of 0 means no limit for the delete and the DDL below.
	    	stmt.setQueryTimeout(0);

	    	// for data provider 2 the primary key and the unique index
	    	// on lv9mast are dropped before the delete and recreated after it
	    	if ( dbType == 2 ){
	    		// Each DDL step has its own try, so a failure in one step does not stop the later
	    		// ones. The constraint and index are recreated even if the delete failed.
	    		try {
	    			sql = "ALTER TABLE MAXDATA.LV9MAST"+
	    			" DROP CONSTRAINT P_LV9MAST_ID";
	    			stmt.executeUpdate(sql);
	    		}
	    		catch (Exception e){
	    			System.out.println("ERROR: Problem encountered in doCleanupTempLv9Records.");
	    			System.out.println(sql);
	    			e.printStackTrace();
	    		}

	    		try {
	    			sql = "DROP INDEX MAXDATA.LV9MAST_USERID";
	    			stmt.executeUpdate(sql);
	    		}
	    		catch (Exception e){
	    			System.out.println("ERROR: Problem encountered in doCleanupTempLv9Records.");
	    			System.out.println(sql);
	    			e.printStackTrace();
	    		}
	    	}


			try {
		    	sql =  "DELETE FROM maxdata.lv9mast lv9";

		        // Data provider 2 compares against the id cast through INTEGER to CHAR(20); the
		        // others cast it to VARCHAR(20).
		        if ( dbType == 2 )
		            sql += " WHERE lv9.lv9mast_userid = CAST(CAST(lv9.lv9mast_id AS INTEGER) AS CHAR(20))";
		        else
		            sql += " WHERE lv9.lv9mast_userid = CAST(lv9.lv9mast_id AS VARCHAR(20))";

		    	// Only rows that no lv9loc record still refers to are removed.
		    	sql += "   AND NOT EXISTS (SELECT * FROM maxdata.lv9loc WHERE lv9mast_id = lv9.lv9mast_id)";

		    	stmt.executeUpdate(sql);
			}
			catch (Exception e){
				System.out.println("ERROR: Problem encountered in doCleanupTempLv9Records.");
				System.out.println(sql);
				e.printStackTrace();
			}

	    	if ( dbType == 2 ){
	    		try {
	    			sql = "ALTER TABLE MAXDATA.LV9MAST"+
	    			" ADD CONSTRAINT P_LV9MAST_ID PRIMARY KEY (LV9MAST_ID)";
	    			stmt.executeUpdate(sql);
	    		}
	    		catch (Exception e){
	    			System.out.println("ERROR: Problem encountered in doCleanupTempLv9Records.");
	    			System.out.println(sql);
	    			e.printStackTrace();
	    		}

	    		try {
		    		// A unique index cannot be created while duplicate userid values remain in the
		    		// table.
		    		sql =  "CREATE UNIQUE INDEX MAXDATA.LV9MAST_USERID ON MAXDATA.LV9MAST\n";
		    		sql += "(LV9MAST_USERID ASC)\n";
		    		sql += "PCTFREE 10 ALLOW REVERSE SCANS\n";
		    		stmt.executeUpdate(sql);
	    		}
	    		catch (Exception e){
	    			System.out.println("ERROR: Problem encountered in doCleanupTempLv9Records.");
	    			System.out.println(sql);
	    			e.printStackTrace();
	    		}
	    	}
	    }
		catch (Exception e){
			System.out.println("ERROR: Problem encountered in doCleanupTempLv9Records.");
			System.out.println(sql);
			e.printStackTrace();
		}
		finally {
			if (stmt != null)
				try { stmt.close(); } catch (Exception ee) {}
			JDBCManagerUtils.closeConnection(c);
		}

	    return;
	}

//----------------------------------------------------------------------------------------------------------------------
}
