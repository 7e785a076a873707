package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.server.ServerCore;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class OptimizerUtils {
	/**
	 * This method calculates the recommended facings for a scenario
	 * 
	 * @param scenario
	 *            scenario for which to calculate the recommended facings
	 * @param setErrorMessage
	 *            whether to store an error message on the scenario
	 * @return true if the recommended facings were calculated,
	 *          false if the logic failed for some reason 
	 * @throws Exception
	 */
	private static boolean calcRecFacings(RSMAutoResult scenario, boolean setErrorMessage) throws Exception {
		String message = "";
		long beginTime = System.currentTimeMillis();
		boolean valid = true;
		Properties prefs = JDBCManagerUtils.getUserPreferences(ServerCore.getInternalConnection().getUserContext());
		String strAutoDoCalcRecFacings = prefs.getProperty("AUTO_DO_CALC_REC_FACINGS", "1");
		if (strAutoDoCalcRecFacings.equals("0")) {
			// The preference to calc rec facings might not be enabled/checked in the preferences
			double availableLinearSpace = calcAvailableLinearSpace(scenario);
			if (availableLinearSpace == 0) {
				valid = true;
			} else if (availableLinearSpace == -1) {
				message = RSMUtils.getResourceBundle().getString("CalcRecFacingsSameStartDate.txt");
				valid = false;
			}
			
			return valid;
		}
		
		String strAutoMerchLevelLow = prefs.getProperty("AUTO_MERCH_LEVEL_LOW", "9");
		String strAllowRecFacingsOfZero = prefs.getProperty("ALLOW_REC_FACINGS_OF_ZERO", "1");
		boolean bAllowRecFacingsOfZero = strAllowRecFacingsOfZero.equals("1") ? true : false;
		String strLv4locID = scenario.getProperty("lv4loc_id", "-1");
		String strMerch = scenario.getProperty("merch_id", "-1");
		String strMerchLevel = scenario.getProperty("merch_level", "-1");
		String strBptID = scenario.getProperty("bpt_id","-1");
		if (strBptID.length() == 0 && !strMerchLevel.equals(strAutoMerchLevelLow)) {
			scenario.setProperty("bpt_id", "-1");
			strBptID = "-1";
		}
		
		String strSQL = "";
		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	
		try
		{
			double availableLinearSpace = 0;
			String strAvailLinSpace = scenario.getProperty("avail_lin_meters", "0.0");
			if (strAvailLinSpace.length() > 0) {
				availableLinearSpace = Double.parseDouble(strAvailLinSpace);
			}
			int autoGapMode = Integer.parseInt(scenario.getProperty("auto_gap_mode","1"));
			double autoMinGapWidth = Double.parseDouble(scenario.getProperty("auto_min_gap_width","0.0"));
			boolean usingAssortment = true;
			int assortmentID = 0;
			String strAssortmentID = scenario.getProperty("curr_assortment_id", "");
			if (strAssortmentID == null) {
				// no assortment for this scenario
				usingAssortment = false;
			} else if (strAssortmentID.length() > 0) {
				// We have an assortment attached to this scenario
				assortmentID = Integer.parseInt(strAssortmentID);
				if (assortmentID == 0) {
					usingAssortment = false;
				}
			} else {
				usingAssortment = false;
			}
			
			int kpiProfileID = 0;
			String strKpiProfileID = scenario.getProperty("kpi_profile_id", "0");
			if (strKpiProfileID.length() > 0) {
				kpiProfileID = Integer.parseInt(strKpiProfileID);
			}
			
			int autoFailureID = Integer.parseInt(scenario.getProperty("auto_failure_id", "0"));
			
			if (usingAssortment && kpiProfileID == 0) {
				// There's no default KPI profile
				message = RSMUtils.getResourceBundle().getString("CalcRecFacingsNoKPIProfile.txt");
				valid = false;
			} else if (strBptID.length() == 0) {
				// There's no sequence template
				message = RSMUtils.getResourceBundle().getString("CalcRecFacingsNoSequenceTemplate.txt");
				valid = false;
			} else if (autoFailureID == 16) {
				// There was a merch conflict
				message = RSMUtils.getResourceBundle().getString("CalcRecFacingsMerchConflict.txt");
				valid = false;
			} else {
				availableLinearSpace = calcAvailableLinearSpace(scenario);
				if (availableLinearSpace == 0) {
					valid = true;
				} else if (availableLinearSpace == -1) {
					message = RSMUtils.getResourceBundle().getString("CalcRecFacingsSameStartDate.txt");
					valid = false;
				}
			}

			if (!valid) {
				scenario.setProperty("kpi_prof_stat_id", Integer.toString(0));
				scenario.setProperty("kpi_prof_err_id", Integer.toString(0));
				if (availableLinearSpace == -1) {
					// the start date equals the end date
					scenario.setProperty("status_id", Integer.toString(11));
					scenario.setProperty("auto_failure_id", Integer.toString(14));
				} else {
					scenario.setProperty("status_id", Integer.toString(7));
					scenario.setProperty("auto_failure_id", Integer.toString(4));
				}
				return valid;
			} else {
				scenario.setProperty("kpi_prof_stat_id", Integer.toString(1));
				scenario.setProperty("kpi_prof_err_id", Integer.toString(0));
			}
			
			String lvXctree_id = "lv" + strMerchLevel + "ctree_id";
			
			// Get profile item percentages
			ArrayList vKpiPercents = new ArrayList();
			ArrayList vKpiMinVal = new ArrayList();
			ArrayList vKpiMaxVal = new ArrayList();
			
			if (usingAssortment) {
				// Get all the items and their values in a SQL statement
				strSQL = "SELECT field_name, profile_item_pct\n" + 
						 "  FROM maxdata.kpi_profile_item\n" +
						 " WHERE kpi_profile_id = " + strKpiProfileID;
						
				ResultSet rs = stmt.executeQuery(strSQL);
				// Now get the data
				strSQL = "SELECT c.lv10mast_id, 0 mandatory,\n" +
						 "       COALESCE(b.min_units_wide, 1), COALESCE(b.max_units_wide, 0),\n" +
						 "       COALESCE(b.min_units_high, 1), COALESCE(b.max_units_high, 0),\n" +
						 "       COALESCE(b.min_units_deep, 1), COALESCE(b.max_units_deep, 0),\n" +
						 "       bptprod.target_phys_type, COALESCE(c.pref_case_multiple, 1),\n" +
						 "       COALESCE(c.units_per_case, 1), COALESCE(c.target_days_supply, 1), 1 daily_demand,\n" +
						 "       b.width, b.height, b.depth\n";

				while (rs.next()) {
					String fieldName = rs.getString(1);
					// Add the kpi value column to the SQL statement
					strSQL += ", COALESCE(mp." + fieldName + ", 0) " + fieldName + "\n";
					
					// Build our list of kpi profile percentages
					double kpiPercent = rs.getDouble(2);
					vKpiPercents.add(new Double(kpiPercent));
					vKpiMinVal.add(new Double(Double.MAX_VALUE));
					vKpiMaxVal.add(new Double(Double.MIN_VALUE));
				}
				rs.close();
				
				// Add the list of tables to the SQL statement
				strSQL += "  FROM maxdata.mplan_submit mp\n" +
						  "  JOIN maxdata.auto_results ar\n" +
						  "    ON mp.workplan_id = ar.curr_assortment_id\n" +
						  "   AND mp.location_id = ar.lv4loc_id\n" +
						  "   AND mp.location_level = 4\n" +
						  "   AND mp.time_id = ar.time_id\n" +
						  "   AND mp.time_level = ar.time_level\n" +
						  "   AND mp.merch_level = 10\n" +
						  "  JOIN maxdata.lv10mast c ON c.lv10mast_id = mp.merch_id AND c." + lvXctree_id + " = ar.merch_id\n" +
						  "  JOIN maxdata.lv10merch b ON b.merch_lkup = c.merch_lkup AND b.lv10mast_id = c.lv10mast_id\n";
				
				if (!strMerchLevel.equals(strAutoMerchLevelLow) && strBptID.equals("-1")) {
					// We'll use the lowest level default sequence template
					// But first we have to join to the product ctree table for the merch level we're optimizing at
					strSQL += "  JOIN maxdata.lv" + strAutoMerchLevelLow + "ctree ctree ON ctree." + lvXctree_id + "= ar.merch_id\n" +
							  "  JOIN maxdata.bpt_mast bpt ON bpt.merch_id = ctree.lv" + strAutoMerchLevelLow + "ctree_id AND bpt.isdefault = 'T'\n" +
							  "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.lv7loc_id\n" +
							  "   AND bptprod.lv10merch_id = b.lv10merch_id AND bptprod.placed = 1\n";
				} else {
					// We'll use the default bpt_id (strBptID) that was passed in to this method
					strSQL += "  JOIN maxdata.bpt_mast bpt ON bpt.lv7loc_id = " + strBptID + "\n" +
							  "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.lv7loc_id\n" +
							  "   AND bptprod.lv10merch_id = b.lv10merch_id AND bptprod.placed = 1\n";

				}
				
				// Add the where clause to the SQL statement
				strSQL += " WHERE b.width > 0 AND ar.lv4loc_id =" + strLv4locID + "\n" + 
						  "   AND ar.merch_id =" + strMerch + 
						  " AND ar.merch_level =" + strMerchLevel + "\n";
			} else {
				// there is no assortment, so placement must be done from the skumaster table
				strSQL = "SELECT sku.skumaster_id, sku.lv10mast_id, sku.mandatory, c.kpi_ranking,\n" +
						 "       COALESCE(b.min_units_wide, 1), COALESCE(b.max_units_wide, 0),\n" +
						 "       COALESCE(b.min_units_high, 1), COALESCE(b.max_units_high, 0),\n" +
						 "       COALESCE(b.min_units_deep, 1), COALESCE(b.max_units_deep, 0),\n" +
						 "       bptprod.target_phys_type, COALESCE(c.pref_case_multiple, 1),\n" +
						 "       COALESCE(c.units_per_case, 1), COALESCE(c.target_days_supply, 1), 1 daily_demand,\n" +
						 "       b.width, b.height, b.depth\n" + 
						 "  FROM maxdata.skumaster sku\n";
				
				// Add the list of tables to the SQL statement
				strSQL += "  JOIN maxdata.auto_results ar ON ar.lv4loc_id = sku.lv4loc_id\n" +
						  "  JOIN maxdata.lv10mast c ON c.lv10mast_id = sku.lv10mast_id AND c." + lvXctree_id + " = ar.merch_id\n" +
						  "  JOIN maxdata.lv10merch b ON b.lv10merch_id = sku.lv10merch_id\n";
				
				if (!strMerchLevel.equals(strAutoMerchLevelLow) && strBptID.equals("-1")) {
					// We'll use the lowest level default sequence template
					// But first we have to join to the product ctree table for the merch level we're optimizing at
					strSQL += "  JOIN maxdata.lv" + strAutoMerchLevelLow + "ctree ctree ON ctree." + lvXctree_id + "= ar.merch_id\n" +
							  "  JOIN maxdata.bpt_mast bpt ON bpt.merch_id = ctree.lv" + strAutoMerchLevelLow + "ctree_id AND bpt.isdefault = 'T'\n" +
							  "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.lv7loc_id\n" +
							  "   AND bptprod.lv10merch_id = b.lv10merch_id AND bptprod.placed = 1\n";
				} else {
					// We'll use the default bpt_id (strBptID) that was passed in to this method
					strSQL += "  JOIN maxdata.bpt_mast bpt ON bpt.lv7loc_id = " + strBptID + "\n" +
							  "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.lv7loc_id\n" +
							  "   AND bptprod.lv10merch_id = b.lv10merch_id AND bptprod.placed = 1\n";

				}
				
				// Add the where clause to the SQL statement
				strSQL += " WHERE b.width > 0 AND ar.lv4loc_id =" + strLv4locID + "\n" + 
						  "   AND ar.merch_id =" + strMerch + 
						  " AND ar.merch_level =" + strMerchLevel + "\n";
				
				// Do a UNION to include the products linked through xlv10mast
				strSQL += "UNION\n";
				
				strSQL += "SELECT sku.skumaster_id, sku.lv10mast_id, sku.mandatory, c.kpi_ranking,\n" +
						  "       COALESCE(b.min_units_wide, 1), COALESCE(b.max_units_wide, 0),\n" +
						  "       COALESCE(b.min_units_high, 1), COALESCE(b.max_units_high, 0),\n" +
						  "       COALESCE(b.min_units_deep, 1), COALESCE(b.max_units_deep, 0),\n" +
						  "       bptprod.target_phys_type, COALESCE(c.pref_case_multiple, 1),\n" +
						  "       COALESCE(c.units_per_case, 1), COALESCE(c.target_days_supply, 1), 1 daily_demand,\n" +
						  "       b.width, b.height, b.depth\n" + 
						  "  FROM maxdata.skumaster sku\n";
				
				// Add the list of tables to the SQL statement
				strSQL += "  JOIN maxdata.auto_results ar ON ar.lv4loc_id = sku.lv4loc_id\n" +
						  "  JOIN maxdata.lv10mast c ON c.lv10mast_id = sku.lv10mast_id\n" +
						  "  JOIN maxdata.xlv10mast x ON x.lv10mast_id = sku.lv10mast_id AND x." + lvXctree_id + " = ar.merch_id\n" +
						  "  JOIN maxdata.lv10merch b ON b.lv10merch_id = sku.lv10merch_id\n";
				
				if (!strMerchLevel.equals(strAutoMerchLevelLow) && strBptID.equals("-1")) {
					// We'll use the lowest level default sequence template
					// But first we have to join to the product ctree table for the merch level we're optimizing at
					strSQL += "  JOIN maxdata.lv" + strAutoMerchLevelLow + "ctree ctree ON ctree." + lvXctree_id + "= ar.merch_id\n" +
							  "  JOIN maxdata.bpt_mast bpt ON bpt.merch_id = ctree.lv" + strAutoMerchLevelLow + "ctree_id AND bpt.isdefault = 'T'\n" +
							  "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.lv7loc_id\n" +
							  "   AND bptprod.lv10merch_id = b.lv10merch_id AND bptprod.placed = 1\n";
				} else {
					// We'll use the default bpt_id (strBptID) that was passed in to this method
					strSQL += "  JOIN maxdata.bpt_mast bpt ON bpt.lv7loc_id = " + strBptID + "\n" +
							  "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.lv7loc_id\n" +
							  "   AND bptprod.lv10merch_id = b.lv10merch_id AND bptprod.placed = 1\n";

				}
				
				// Add the where clause to the SQL statement
				strSQL += " WHERE b.width > 0 AND ar.lv4loc_id =" + strLv4locID + "\n" + 
						  "   AND ar.merch_id =" + strMerch + 
						  " AND ar.merch_level =" + strMerchLevel + "\n";
				
			}

			// Now do our final product query
			ResultSet rs = stmt.executeQuery(strSQL);				

			int productCount = 0;
			String strProductIDList = "";
			Vector productVector = new Vector();
			HashMap productMap = new HashMap();

			// Get shelf dimensions
			double avg_shelf_stack_height = Double.parseDouble(scenario.getProperty("avg_shelf_stack_height", "0.0"));
			double avg_shelf_depth = Double.parseDouble(scenario.getProperty("avg_shelf_depth", "0.0"));

			double sumKpiTotals = 0.0;
			double minProductWidth = Double.MAX_VALUE;

			while (rs.next()) {
				ProductKPIData pData = new ProductKPIData();
				if (usingAssortment) {
					pData.kpi_values = new ArrayList();
				}
				int rsIndex = 1;
				if (!usingAssortment) {
					pData.skumaster_id = rs.getInt(rsIndex++);
				}
				pData.product_id = rs.getInt(rsIndex++);
				pData.mandatory = rs.getInt(rsIndex++);
				if (!usingAssortment) {
					pData.kpi_ranking = rs.getDouble(rsIndex++);
				}
				pData.min_units_wide = rs.getInt(rsIndex++);
				pData.max_units_wide = rs.getInt(rsIndex++);
				pData.min_units_high = rs.getInt(rsIndex++);
				pData.max_units_high = rs.getInt(rsIndex++);
				pData.min_units_deep = rs.getInt(rsIndex++);
				pData.max_units_deep = rs.getInt(rsIndex++);
				pData.target_phys_type = rs.getInt(rsIndex++);
				pData.pref_case_multiple = rs.getDouble(rsIndex++);
				pData.units_per_case = rs.getInt(rsIndex++);
				pData.target_days_supply = rs.getInt(rsIndex++);
				pData.daily_demand = rs.getInt(rsIndex++);
				pData.width = rs.getDouble(rsIndex++);
				pData.height = rs.getDouble(rsIndex++);
				pData.depth = rs.getDouble(rsIndex++);
				if (pData.width < minProductWidth) {
					minProductWidth = pData.width;
				}
				
				if (strProductIDList.length() == 0) {
					strProductIDList += "(" + pData.product_id;
				} else {
					strProductIDList += "," + pData.product_id;
				}

				if (pData.target_phys_type == 3) {
					// Shipping cases just get 1 facing
					if (usingAssortment) {
						pData.kpi_ranking = 0.0;
					}
					pData.rec_min_units = 1;
					pData.rec_facings = 1; 
				} else {
					// Not a shipping case

					if (usingAssortment) {
						for (int i = 0; i < vKpiPercents.size(); i++) {
							double kpiValue = rs.getDouble(rsIndex++);
							pData.kpi_values.add(new Double(kpiValue));
							if (kpiValue < ((Double)vKpiMinVal.get(i)).doubleValue()) {
								vKpiMinVal.set(i, new Double(kpiValue));
							}
							if (kpiValue > ((Double)vKpiMaxVal.get(i)).doubleValue()) {
								vKpiMaxVal.set(i, new Double(kpiValue));
							}
						}
					}

					if (pData.target_phys_type == 1) {
						// shelf product, calc the units high and deep
						// Calculate units high
						pData.units_high = (int)Math.floor(avg_shelf_stack_height / pData.height);
						if (pData.units_high < pData.min_units_high) {
							pData.units_high = pData.min_units_high;
						}
						if (pData.max_units_high > 0) {
							if (pData.units_high > pData.max_units_high) {
								pData.units_high = pData.max_units_high;
							}
						}
						// Calculate units deep
						pData.units_deep = (int)Math.floor(avg_shelf_depth / pData.depth);
						if (pData.units_deep < pData.min_units_deep) {
							pData.units_deep = pData.min_units_deep;
						}
						if (pData.max_units_deep > 0) {
							if (pData.units_deep > pData.max_units_deep) {
								pData.units_deep = pData.max_units_deep;
							}
						}
					}

					pData.rec_min_units = (int)Math.ceil(pData.pref_case_multiple * pData.units_per_case);

					if (pData.rec_min_units < 1) {
						pData.rec_min_units = 1;
					}
					
					if (pData.target_phys_type == 1) {
						// shelf product, so generate wide units
						pData.units_wide = (int)Math.ceil((double)pData.rec_min_units / (pData.units_high * pData.units_deep));
						if (pData.units_wide < pData.min_units_wide) {
							pData.units_wide = pData.min_units_wide;
						}
						pData.min_units_wide = pData.units_wide;
						pData.rec_facings = 0; 
					} else {
						pData.rec_facings = 1;
					}

				}

				productVector.add(pData);

				productMap.put(Integer.toString(pData.product_id), pData);

				productCount++;
			}
			strProductIDList += ")";
			
			rs.close();

			if (usingAssortment) {
				// Calc kpi ranking for each item
				for (int i = 0; i < productVector.size(); i++) {
					ProductKPIData pData = (ProductKPIData)productVector.get(i);
					if (pData.target_phys_type != 3) {
						double kpiTotal = 0.0;
						for (int k = 0; k < vKpiPercents.size(); k++) {
							double kpiValue = ((Double)pData.kpi_values.get(k)).doubleValue();
							double kpiMinVal = ((Double)vKpiMinVal.get(k)).doubleValue();
							double kpiMaxVal = ((Double)vKpiMaxVal.get(k)).doubleValue();
							if (kpiMinVal == kpiMaxVal) {
								// There's no range in this kpi field
								kpiValue = 1.0;
							} else {
								kpiValue = (kpiValue - kpiMinVal) / (kpiMaxVal - kpiMinVal);
							}
							kpiValue = kpiValue * ((Double)vKpiPercents.get(k)).doubleValue();
							kpiTotal += kpiValue;
						}
						pData.kpi_ranking = kpiTotal;
					}					
				}
			}			

			if (productCount == 0) {
				// The query didn't return any products!!
				if (usingAssortment) {
					message = RSMUtils.getResourceBundle().getString("CalcRecFacingsNoAsstProducts.txt");
				} else {
					message = RSMUtils.getResourceBundle().getString("CalcRecFacingsNoSKUMasterProducts.txt");
				}
				scenario.setProperty("kpi_prof_stat_id", Integer.toString(3));
				scenario.setProperty("kpi_prof_err_id", Integer.toString(5));

				scenario.setProperty("status_id", Integer.toString(7));
				scenario.setProperty("auto_failure_id", Integer.toString(4));

				return false;
			}

			// Calculate daily demand
			try {
				strSQL = "SELECT lv10mast_id, SUM(posit_mvmt / days_in_period) daily_demand\n" +
						 "FROM (\n" +
						 "      SELECT r.lv10mast_id, r.posit_mvmt, r.days_in_period\n" +
						 "        FROM maxdata.lv10roll r, maxdata.lv7loc s\n" +
						 "       WHERE r.live_lv7loc_id = s.lv7loc_id\n" +
						 "         AND s.lv4loc_id = " + strLv4locID + "\n" +
						 "         AND r.lv10mast_id IN " + strProductIDList + "\n" +
						 "     ) roll\n" +
						 "GROUP BY lv10mast_id\n";
				rs = stmt.executeQuery(strSQL);
				while (rs.next()) {
					String strProductID = rs.getString(1);
					double dailyDemand = rs.getDouble(2);
					ProductKPIData pData = (ProductKPIData)productMap.get(strProductID);
					pData.daily_demand = dailyDemand;

					// Now use the daily demand to calculate a larger rec min units
					int minUnits = (int)Math.ceil(pData.daily_demand * pData.target_days_supply);
					
					if (minUnits > pData.rec_min_units) {
						// daily demand has increased the min units
						pData.rec_min_units = minUnits;

						if (pData.target_phys_type == 1) {
							// shelf product, so re-generate wide units
							pData.units_wide = (int)Math.ceil((double)pData.rec_min_units / (pData.units_high * pData.units_deep));
							if (pData.units_wide < pData.min_units_wide) {
								pData.units_wide = pData.min_units_wide;
							}
							pData.min_units_wide = pData.units_wide;
						}
					}

				}
				rs.close();
			} catch (SQLException ignore) {
				// Daily demand is optional, so failures here are ignored
				if (Boolean.getBoolean("ShowDebugNotes")) {
					System.out.println("WARNING: Ignoring SQLException in OptimizerUtils.calcRecFacings()\n"
										+ "SQL statement: ");
					System.out.println(strSQL);
					ignore.printStackTrace();
				}
			}

			boolean anyMissingKPIValues = false;
			double totalRequiredSpace = 0.0;
			for (int i = 0; i < productVector.size(); i++) {
				ProductKPIData pData = (ProductKPIData)productVector.get(i);
				if (pData.target_phys_type != 3) {
					if (usingAssortment && pData.kpi_ranking == 0.0) {
						anyMissingKPIValues = true;
					}
					// Calc rec min linear space
					if (pData.target_phys_type == 1) {
						if (autoGapMode == 1) {
							// Add auto gap width to the facing with of each product
							pData.width += autoMinGapWidth;
							pData.requiredSpace = (pData.width * pData.min_units_wide);
						} else {
							pData.requiredSpace = (pData.width * pData.min_units_wide) + autoMinGapWidth;
						}
						totalRequiredSpace += pData.requiredSpace;
					}
				}
			}
			
			// Factor 1 autogap into available space to account for 1 trailing autogap
			availableLinearSpace += autoMinGapWidth;
			
			if (anyMissingKPIValues) {
				scenario.setProperty("kpi_prof_stat_id", Integer.toString(3));
				scenario.setProperty("kpi_prof_err_id", Integer.toString(4));
			}
			
			// Sort on kpi ranking
			Collections.sort(productVector, new ProductKPIDataComparer());
			
			if (totalRequiredSpace > availableLinearSpace) {
				// We don't have enough shelf space
				scenario.setProperty("kpi_prof_stat_id", Integer.toString(3));
				scenario.setProperty("kpi_prof_err_id", Integer.toString(1));
			 
				if (!bAllowRecFacingsOfZero) {
					// Assign min_units_wide to all shelf products
					for (int i = 0; i < productVector.size(); i++) {
						ProductKPIData pData = (ProductKPIData)productVector.get(i);
						if (pData.target_phys_type == 1) {
							pData.rec_facings = pData.min_units_wide;
						}
					}
					
					if (usingAssortment) {
						saveRecFacingsToAssortment(scenario, productVector);
					} else {
						saveRecFacingsToSKUMaster(scenario, productVector);
					}
					return true;
				}

				totalRequiredSpace = 0.0;
				minProductWidth = Double.MAX_VALUE;
				// Assign 0 or min_units_wide, mandatory products first
				for (int i = 0; i < productVector.size(); i++) {
					ProductKPIData pData = (ProductKPIData)productVector.get(i);
					if (pData.target_phys_type == 1 && pData.mandatory == 1) {
						pData.rec_facings = pData.min_units_wide;
						totalRequiredSpace += pData.requiredSpace;
						if (pData.width < minProductWidth) {
							minProductWidth = pData.width;
						}
					}
				}
				for (int i = 0; i < productVector.size(); i++) {
					ProductKPIData pData = (ProductKPIData)productVector.get(i);
					if (pData.target_phys_type == 1 && pData.mandatory == 0) {
						if ((totalRequiredSpace + pData.requiredSpace) <= availableLinearSpace) {
							pData.rec_facings = pData.min_units_wide;
							totalRequiredSpace += pData.requiredSpace;
							if (pData.width < minProductWidth) {
								minProductWidth = pData.width;
							}
						} else {
							break;
						}
					}
				}
			} else {
				// Assign min_units_wide to all shelf products
				for (int i = 0; i < productVector.size(); i++) {
					ProductKPIData pData = (ProductKPIData)productVector.get(i);
					if (pData.target_phys_type == 1) {
						pData.rec_facings = pData.min_units_wide;
					}
				}
			}

			availableLinearSpace = availableLinearSpace - totalRequiredSpace;
			
			if (availableLinearSpace < minProductWidth) {
				// We don't have enough space to allocate to rec facings
				if (Integer.parseInt(scenario.getProperty("kpi_prof_err_id","")) == 0) {
					scenario.setProperty("kpi_prof_stat_id", Integer.toString(2));
					scenario.setProperty("kpi_prof_err_id", Integer.toString(0));
				}

				if (usingAssortment) {
					saveRecFacingsToAssortment(scenario, productVector);
				} else {
					saveRecFacingsToSKUMaster(scenario, productVector);
				}
				return true;
			}

			int shelfProductCnt = 0;
			for (int i = 0; i < productVector.size(); i++) {
				ProductKPIData pData = (ProductKPIData)productVector.get(i);
				if (pData.target_phys_type == 1 && pData.rec_facings != 0) {
					// placed shelf product
					sumKpiTotals += pData.kpi_ranking;
					shelfProductCnt++;
				}
			}

			// Add extra facings based on kpi ranking
			double spaceToAllocate = availableLinearSpace;
			for (int i = 0; i < productVector.size(); i++) {
				ProductKPIData pData = (ProductKPIData)productVector.get(i);
				if (pData.target_phys_type == 1 && pData.rec_facings != 0) {
					// placed shelf product
					int extraFacings = 0;
					if (sumKpiTotals > 0) {
						extraFacings = (int)Math.floor(((pData.kpi_ranking / sumKpiTotals) * spaceToAllocate) / pData.width);
					} else {
						// No rankings, so give each product an equal share
						extraFacings = (int)Math.floor((spaceToAllocate / shelfProductCnt) / pData.width);
					}
					if (extraFacings > 0) {
						pData.rec_facings += extraFacings;
						availableLinearSpace -= (extraFacings * pData.width);
					}
				}
			}

			if (availableLinearSpace < minProductWidth) {
				// We don't have enough space to allocate to rec facings
				if (Integer.parseInt(scenario.getProperty("kpi_prof_err_id","")) == 0) {
					scenario.setProperty("kpi_prof_stat_id", Integer.toString(2));
					scenario.setProperty("kpi_prof_err_id", Integer.toString(0));
				}

				if (usingAssortment) {
					saveRecFacingsToAssortment(scenario, productVector);
				} else {
					saveRecFacingsToSKUMaster(scenario, productVector);
				}
				return true;
			}
			
			// Hand out the remaining space one facing at a time
			boolean facingAdded = true;
			while (availableLinearSpace > minProductWidth && facingAdded) {
				facingAdded = false;
				for (int i = 0; i < productVector.size(); i++) {
					ProductKPIData pData = (ProductKPIData)productVector.get(i);
					if (pData.target_phys_type == 1 && pData.rec_facings != 0) {
						// placed shelf product
						if (pData.width < availableLinearSpace) {
							facingAdded = true;
							pData.rec_facings++;
							availableLinearSpace -= pData.width;
							if (availableLinearSpace < minProductWidth) {
								// no more room available to add any more facings
								break;
							}
						}
					}
				}
			}


			if (Integer.parseInt(scenario.getProperty("kpi_prof_err_id","")) == 0) {
				scenario.setProperty("kpi_prof_stat_id", Integer.toString(2));
				scenario.setProperty("kpi_prof_err_id", Integer.toString(0));
			}

			if (usingAssortment) {
				saveRecFacingsToAssortment(scenario, productVector);
			} else {
				saveRecFacingsToSKUMaster(scenario, productVector);
			}
			
			productVector.clear();
			productMap.clear();
		}
		catch (SQLException e)
		{
			message = "SQLException in OptimizerUtils.calcRecFacings()";
			System.out.println("OptimizerUtils.calcRecFacings() failed\n"
					+ "SQL statement: ");
			System.out.println(strSQL);
			e.printStackTrace();
			valid = false;
		}
		catch (Exception e)
		{
			message = "Exception in OptimizerUtils.calcRecFacings()";
			System.out.println("OptimizerUtils.calcRecFacings() failed");
			e.printStackTrace();
			valid = false;
		}
		finally 
		{
			if (stmt != null)
				try
				{
					stmt.close();
				}
				catch (Exception ignore)
				{

				}
			if (message.length() != 0 && setErrorMessage)
				scenario.setProperty("error_message", message);

			JDBCManagerUtils.closeConnection(c);
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - beginTime;
			ServerCore.getServerLog().addDebugNote("CalcRecFacings for " + scenario.getMoniker() + "; elapsed time = " + elapsedTime + "ms");
		}
		
		return valid;
	}
}
