/*
 * Writes planogram data back to the database over JDBC as an RMI remote object, fetching related
 * objects and user preferences from the RSMObjectManager given to setObjectManager. writeProducts
 * inserts new product rows in batches: one full insert for placed products and a shorter one for
 * unplaced ones. Alongside those it queues shelf gap updates and, through handlePegCase and
 * getPegholeInfo, peg creation and peg bar moves or deletions. The peg bar batches live in
 * instance fields that writeProducts prepares, executes and resets within one synchronized call.
 * copyPlanogram clones a planogram tree depth first through copyFixtures, copySubFixtures and
 * copyProducts on one shared connection, writing each level with an update statement that
 * getStatementText builds from the templates and that level's table name.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * Writes RSM objects back to the database.
 */
@SuppressWarnings("unchecked")
public class DBWriterImpl extends UnicastRemoteObject implements Serializable, DBWriter {
			
		private static final long serialVersionUID = 1L;		
		/**
		 * Source of planogram, spec and fixture objects and of user preferences. It must be set
		 * through setObjectManager before writeProducts or copyPlanogram, since both dereference
		 * it without a null check.
		 */
		RSMObjectManager objectManager;
		String m_url;
		String userName;
		String password;
		Properties connProps;
		/**
		 * When true, writeProducts first deletes the pegs and product items of the planogram named
		 * by the first list element, and only then queues the new rows.
		 */
		boolean clean;
		/**
		 * Fixture monikers whose peg bar position update is already batched in the current
		 * writeProducts call. Only the keys matter, so each peg bar is queued at most once per
		 * call.
		 */
		HashMap updatedPegBars = new HashMap();
		/**
		 * Holds a live statement only while writeProducts runs, because that method prepares it
		 * and closes it in its finally block. handlePegCase's peg bar branch therefore depends on
		 * being called from inside writeProducts.
		 */
		PreparedStatement pegBarPs = null;
		/**
		 * Number of peg bar updates batched so far. writeProducts executes the batch only when
		 * this is above zero and resets it to zero in its finally block.
		 */
		int updatedPegBarCount = 0;
		/**
		 * Fixture monikers already queued for deletion in the current writeProducts call, so a peg
		 * bar named by several products is deleted once.
		 */
		HashMap deletedPegBars = new HashMap();
		/**
		 * Prepared and closed by writeProducts like pegBarPs, and filled by handlePegCase when a
		 * product asks for notch row -1.
		 */
		PreparedStatement deletePegBarPs = null;
		/**
		 * Number of queued peg bar deletions; the delete batch runs only when this is above zero.
		 */
		int deletedPegBarCount = 0;
		
		/**
		 * Update for one product row. MessageFormat replaces {0} with the table name, leaving 28
		 * JDBC parameters with lv10loc_id last. getStatementText hands this text to
		 * copySubFixtures for copyProducts, whose binding order must match this column order.
		 */
		static final MessageFormat optimizerUpdateTemplate = new MessageFormat(
								"update {0} set " +
								"last_update=?, " + 
								"version_id=?," +
								" lv10merch_id=?," +
								"lv9loc_id=?, lv8loc_id=?," +
								" x_coord=?, y_coord=?, z_coord=?," +
								" placed=?," +
								" xcoord_facings=?, ypos_facings=?, zcoord_facings=?, " +
								" rec_facings=?, rec_min_units=?, rec_max_units=? , " +
								"kpi_ranking=?, max_ypos_facings = ?, " +
								"subassortment_id = ?," +
								"min_ypos_facings = ?, " +
								"max_xcoord_facings = ?, " +
								"min_xcoord_facings = ?, " +
								"max_zcoord_facings = ?, " +
								"min_zcoord_facings = ?, " +
								"auto_attach_type = ?, " +
    							"target_phys_type = ?, " +
								"auto_position_driver_y = ?, " +
								"auto_default_peg = ? " +
								"where lv10loc_id=?");

		
		// placed = 0 iff the product was persisted to the database unplaced!
		static final MessageFormat optimizerInsertTemplate = new MessageFormat(
								"insert into {0} (lv10loc_id, lv10mast_id, lv7loc_id, last_update, version_id, " +
								"lv10merch_id,lv9loc_id, lv8loc_id, x_coord, y_coord, z_coord, placed, " +
								"xcoord_facings, ypos_facings, zcoord_facings, " +
								" rec_facings, rec_min_units, rec_max_units , kpi_ranking, max_ypos_facings, " +
								"subassortment_id," +
								"min_ypos_facings, " +
								"max_xcoord_facings, " +
								"min_xcoord_facings, " +
								"max_zcoord_facings, " +
								"min_zcoord_facings, " +
                    			"auto_attach_type, " +
                    			"target_phys_type, " +
								"auto_position_driver_y, " +
								"auto_default_peg," +
								"interval_1used, " +
								"interval_2used, " +
								"interval_3used, " +
								"basket_x_portion) " +
								"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");


		/**
		 * Insert for products stored unplaced, with 22 parameters. It lists no fixture,
		 * subfixture, coordinate, facing or interval columns, so those columns take their database
		 * defaults.
		 */
		static final MessageFormat optimizerInsertTemplateForUnplacedProducts = new MessageFormat(
								"insert into {0} (lv10loc_id, lv10mast_id, lv7loc_id, last_update, version_id, " +
								"lv10merch_id,placed, " +
								"rec_facings, rec_min_units, rec_max_units , kpi_ranking, max_ypos_facings, " +
								"subassortment_id," +
								"min_ypos_facings, " +
								"max_xcoord_facings, " +
								"min_xcoord_facings, " +
								"max_zcoord_facings, " +
								"min_zcoord_facings, " +
                    			"auto_attach_type, " +
                    			"target_phys_type, " +
								"auto_position_driver_y, " +
								"auto_default_peg) " +
								"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		
		/**
		 * Planogram row update with 18 parameters and the planogram id last; copyPlanogram binds
		 * them in this order.
		 */
		static final MessageFormat pogUpdateTemplate = new MessageFormat(" update {0} set " +
										"last_update=?, " +
										"lv7loc_userid=?, lv7mast_id=?, used_cubic_meters=?, " + 
										"used_dsp_sqmeters=?, used_linear_meters=?, " +
										"used_flr_sqmeters=?, record_type=?, pog_name=?, " +
										"pog_status=?, x_coord=?, y_coord=?, z_coord=?, " + 
										"width=?, height=?, depth=?, " +
										"subassortment_id=? " +
										"where lv7loc_id=?");
		
		/**
		 * Fixture row update with 7 parameters; copyFixtures writes the fixture's truncated name
		 * into lv8loc_userid.
		 */
		static final MessageFormat fixUpdateTemplate = new MessageFormat("update {0} set " +
										"last_update=?, " +
										"version_id = ?, " +
										"lv8loc_userid = ?, " +
										"x_coord = ?, " +
										"y_coord = ?, " +
										"z_coord = ? " +
										"where lv8loc_id = ?");

		/**
		 * Subfixture row update with 10 parameters, bound by copySubFixtures in this order.
		 */
		static final MessageFormat subfixUpdateTemplate = new MessageFormat("update {0} set " +
										"last_update=?, " +
										"version_id=?, " +
										"lv9loc_userid=?, " +
										"x_coord=?, y_coord=?, z_coord=?, " +
										"peg_column=?, peg_row=?, " +
										"xfacings_gap=? " +
										"where lv9loc_id=?");

		static final MessageFormat companyUpdateTemplate = new MessageFormat("update {0} set " +
										"version_id=?, " +
										"lv1loc_userid=? " +
										"where lv1loc_id=?");

		static final MessageFormat companySpecUpdateTemplate = new MessageFormat("update {0} set " +
										"name=? " +
										"where lv1mast_id=?");

		/**
		 * Loaded once at class initialisation through RSMUtils with ServerCore's class. If loading
		 * throws, the exception is ignored and the field stays null.
		 */
		static ResourceBundle resourceBundle;
	    static {
	        try
	        {
	            resourceBundle = RSMUtils.getResourceBundle(ServerCore.class);
	        }
	        catch(Exception e)
	        {
	            ;
	        }
	    }

		public DBWriterImpl() throws java.rmi.RemoteException {
		}

		public void setObjectManager(RSMObjectManager objMgr) throws java.rmi.RemoteException {
			objectManager = objMgr;
		}

		// set properties - currently just 'clean', to delete old objects before writing new ones
		public void setProperties(java.util.Properties p) throws java.rmi.RemoteException {
			// Only the clean key is read. Boolean.valueOf gives true for "true" in any letter case
			// and false for any other text, while a missing key leaves the previous value.
			String s = p.getProperty("clean");
			if(s != null) {
				clean = Boolean.valueOf(s).booleanValue();
			}
		}

		public int write(String moniker) throws java.rmi.RemoteException {
			return 0;
		}

		/**
		 * Inserts the new products in list and applies the side updates they carry, returning how
		 * many product rows were queued. Elements are RSMProduct or RSMSubFixture; other types are
		 * skipped in the loops but break the first-element lookup. Subfixtures only contribute an
		 * xfacings_gap update. Products with spec "-1" only trigger handlePegCase and get no row.
		 * Being synchronized keeps two calls from sharing the peg bar fields at once.
		 */
		public synchronized int writeProducts(List list) throws java.rmi.RemoteException {
long stime, etime;			
			int updateCount=0;
			int updateSubFixtureCount=0;
			// An empty list returns 0 before any connection is opened.
			if(list.isEmpty()) {
				return 0;
			}

			// The first element names the planogram used for logging, clean deletion and the final
			// cache purge. Anything whose type is not PRODUCT is cast to RSMSubFixture, so the
			// first element must be one of the two.
			RSMObject debugP = (RSMObject)list.get(0);
			String debug_pmon = null;
			if ( debugP.getType() == RSMConstants.PRODUCT )
				debug_pmon = ((RSMProduct)debugP).getPlanogramMoniker();
			else
				debug_pmon = ((RSMSubFixture)debugP).getPlanogramMoniker();
			ServerCore.getServerLog().addDebugNote("Entering writeProducts for pogID=" + debug_pmon);

			Connection conn = null;
			PreparedStatement ps = null;
			PreparedStatement sfps = null;
			PreparedStatement unplacedPs = null;
			String insertStmt = null;
			int unplacedCount = 0;
	
			try {
                // All five statements are prepared up front on one connection. The two peg bar
                // statements go into fields so that handlePegCase can add to their batches during
                // the loop below.
                conn = JDBCManagerUtils.getConnection();  
				// create statement
				String tableName = JDBCManagerUtils.getLocTable(conn, RSMConstants.PRODUCT);
				insertStmt = optimizerInsertTemplate.format(new Object[] {tableName});
				ps = conn.prepareStatement(insertStmt);

				String unplacedStmt = optimizerInsertTemplateForUnplacedProducts.format(new Object[] {tableName});
				unplacedPs = conn.prepareStatement(unplacedStmt);
		
				String sft = JDBCManagerUtils.getLocTable(conn, RSMConstants.SUBFIXTURE);
				// Only xfacings_gap is written back for a shelf, keyed by the numeric part of its
				// moniker.
				String upd = "update " + sft + " set xfacings_gap=? where lv9loc_id=?";
				sfps = conn.prepareStatement(upd);
		
				String ft = JDBCManagerUtils.getLocTable(conn, RSMConstants.FIXTURE);
				String updPegBar = "update " + ft + " set y_coord=?, pegbar_notch_row=? where lv8loc_id=?";
				pegBarPs = conn.prepareStatement(updPegBar);
		
				String deletePegBar = "delete from " + ft + " where lv8loc_id=?";
				deletePegBarPs = conn.prepareStatement(deletePegBar);

			}catch (Exception e){		
					// If any preparation fails, whatever was already prepared is closed along with
					// the connection and the cause is rethrown as a RemoteException. The main
					// block therefore never starts with a partial set of statements.
					if(ps!=null)
					try{ps.close();}catch(Exception e2){}
					if(sfps!=null)
					try{sfps.close();}catch(Exception e2){}
					if(pegBarPs!=null)
					try{pegBarPs.close();}catch(Exception e2){}
					if(deletePegBarPs!=null)
					try{deletePegBarPs.close();}catch(Exception e2){}
					if(unplacedPs!=null)
					try{unplacedPs.close();}catch(Exception e2){}
					if ( conn != null )
						JDBCManagerUtils.closeConnection(conn);
					throw new java.rmi.RemoteException(e.getMessage());
			}

			String pmon = debug_pmon;	

			boolean exceptionCaught = false;
			try {

                                // pmon is the planogram of the first list element, with clean on or
                                // off; the peg case below sets it on a product that names none.
                                if (clean) {
                                        RSMObject tempP = (RSMObject)list.get(0);
                                        if ( tempP.getType() == RSMConstants.PRODUCT )
                                                pmon = ((RSMProduct)tempP).getPlanogramMoniker();
                                        else
                                                pmon = ((RSMSubFixture)tempP).getPlanogramMoniker();
                                        // Pegs are deleted first, then product items, both for the
                                        // planogram pmon. This runs before the counting pass, so a
                                        // list with no insertable product still clears the
                                        // planogram when clean is set.
                                        objectManager.deletePegsFromComposite(pmon);
                                        objectManager.deletePOGItems(pmon, RSMConstants.PRODUCT);
                                }

				// Counting pass: products whose spec is "-1" are left out of productCount because
				// they never get a row of their own.
				int productCount = 0;
				int subfixtureCount = 0;
				Iterator iter = list.iterator();
				while(iter.hasNext()) {
					RSMObject oo = (RSMObject)iter.next();
					if(oo instanceof RSMProduct) {
						RSMProduct product = (RSMProduct)oo;
						if(!product.getSpecObject().equals("-1")) {
							productCount++;
						}
					} else if(oo instanceof RSMSubFixture) {
						subfixtureCount++;
					}
				}

				// With no insertable product the method returns 0 here. The finally block still
				// closes the statements, resets peg bar state and may purge the cache.
				if(productCount == 0) {
					return 0;
				}

				// Local to this call; records which subfixture monikers already have a gap update
				// queued.
				HashMap updatedShelves = new HashMap();
				Properties p = new Properties();
				// One key request covers all productCount rows, and the loop then hands out pid,
				// pid+1 and so on. For example, pid 5000 with three products gives rows 5000, 5001
				// and 5002. Skipping "-1" products before pid++ keeps this range matched to
				// productCount.
				long pid = JDBCManagerUtils.generateUniqueKey(10, 2, p, productCount, false);

				Iterator iter1 = list.iterator();
				while(iter1.hasNext()) {
					RSMObject oo = (RSMObject)iter1.next();
					if(oo instanceof RSMProduct) {
						RSMProduct product = (RSMProduct)oo;
						String moniker = product.getMoniker();
						// There are three cases. Spec "-1" runs handlePegCase for its peg side
						// effects and is not inserted. Moniker "la_xxxx" marks a new product to
						// insert. Any other moniker aborts the whole write with a RemoteException
						// before any batch in this method executes.
						if(product.getSpecObject().equals("-1")) {
							// performing peg case
							product = handlePegCase(product);
							continue;
						} else if(moniker.equals("la_xxxx")) {
							// new product, inserted below
						} else {
							// insertion of an existing product is not allowed
							ServerCore.getServerLog().addDebugNote("DBWriterImpl.writeProducts cannot insert existing product.");
							throw new java.rmi.RemoteException("DBWriterImpl.writeProducts cannot insert existing product.");
						}

						// A product with peg_moniker gets a new peg subfixture from handlePegCase
						// and is re-pointed at it. If it comes back without a planogram moniker it
						// takes pmon, which the id lookups below need.
						String peg_moniker = product.getProperty("peg_moniker", null);
						if(peg_moniker != null) {
							product = handlePegCase(product);
							if ( null == product.getPlanogramMoniker() || product.getPlanogramMoniker().trim().length() == 0 ) {

								product.setPlanogramMoniker( pmon );
							}
						}

						// The product's moniker is replaced by one built from its new row id, so
						// the object in the list carries its database identity after the call.
						product.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT, pid));
						// Spec and planogram are read unconditionally for default limits and the
						// subassortment id, so both monikers must resolve.
						RSMProductSpec rsp = (RSMProductSpec)objectManager.getObject(product.getSpecObject());
						RSMPlanogram pog = (RSMPlanogram)objectManager.getObject(product.getPlanogramMoniker());
						// Products with placed 0 go to the 22-column statement. This includes
						// products handlePegCase marked unplaced because their peg bar is being
						// deleted.
						if(product.getPlaced() == 0) {
							unplacedCount++;
							unplacedPs.setLong(1, pid);
							long mast_id = Long.parseLong(JDBCManagerUtils.getMonikerId(product.getSpecObject()));
							unplacedPs.setLong(2, mast_id);
					
							unplacedPs.setBigDecimal(3, new BigDecimal(JDBCManagerUtils.getMonikerId(product.getPlanogramMoniker())));
							unplacedPs.setTimestamp(4, new java.sql.Timestamp(System.currentTimeMillis()));
							unplacedPs.setInt(5, product.getVersion());
							unplacedPs.setBigDecimal(6, new BigDecimal(JDBCManagerUtils.getMonikerId(product.getMerchMoniker())));
							unplacedPs.setInt(7, 0);				// placed
							unplacedPs.setDouble(8, product.getRecommendedFacings());
							unplacedPs.setInt(9, product.getRecommendedMinUnits());
							unplacedPs.setInt(10, product.getRecommendedMaxUnits());
							unplacedPs.setDouble(11, product.getKPIRanking());

							// Missing limits default to 0.0 for maxima and 1.0 for minima. Width
							// and depth limits come from the spec, while the ypos limits come from
							// the product's own properties.
							double max_ypos_facings = Double.parseDouble(product.getProperty("max_ypos_facings", "0.0"));
							double min_ypos_facings = Double.parseDouble(product.getProperty("min_ypos_facings", "1.0"));
							double max_units_wide = Double.parseDouble(rsp.getProperty("max_units_wide", "0.0"));
							double min_units_wide = Double.parseDouble(rsp.getProperty("min_units_wide", "1.0"));
							double max_units_deep = Double.parseDouble(rsp.getProperty("max_units_deep", "0.0"));
							double min_units_deep = Double.parseDouble(rsp.getProperty("min_units_deep", "1.0"));

							unplacedPs.setDouble(12, max_ypos_facings);
							// subassortment_id comes from the planogram and defaults to 0. Text
							// that Long.parseLong rejects, such as an empty string, throws and
							// aborts the write.
							unplacedPs.setLong(13, Long.parseLong(pog.getProperty("subassortment_id", "0")));
							unplacedPs.setDouble(14, min_ypos_facings);
							unplacedPs.setDouble(15, max_units_wide);
							unplacedPs.setDouble(16, min_units_wide);
							unplacedPs.setDouble(17, max_units_deep);
							unplacedPs.setDouble(18, min_units_deep);

							unplacedPs.setInt(19, Integer.parseInt(product.getProperty("auto_attach_type", "0")));
							unplacedPs.setInt(20, Integer.parseInt(product.getProperty("target_phys_type", "0")));
							unplacedPs.setInt(21, Integer.parseInt(product.getProperty("auto_position_driver_y", "0")));
							unplacedPs.setInt(22, Integer.parseInt(product.getProperty("auto_default_peg", "0")));
            				unplacedPs.addBatch();
						} else {
							// Placed products bind all 34 columns, taking their subfixture and
							// fixture ids from the product's own monikers.
							ps.setLong(1, pid);
							long mast_id = Long.parseLong(JDBCManagerUtils.getMonikerId(product.getSpecObject()));
							ps.setLong(2, mast_id);
					
							ps.setBigDecimal(3, new BigDecimal(JDBCManagerUtils.getMonikerId(product.getPlanogramMoniker())));
							ps.setTimestamp(4, new java.sql.Timestamp(System.currentTimeMillis()));
							ps.setInt(5, product.getVersion());
							ps.setBigDecimal(6, new BigDecimal(JDBCManagerUtils.getMonikerId(product.getMerchMoniker())));
							ps.setBigDecimal(7, new BigDecimal(JDBCManagerUtils.getMonikerId(product.getSubFixtureMoniker())));
							ps.setBigDecimal(8, new BigDecimal(JDBCManagerUtils.getMonikerId(product.getFixtureMoniker())));
							ps.setDouble(9, product.getX());
							ps.setDouble(10, product.getY());
							ps.setDouble(11, product.getZ());
							ps.setInt(12, 1);				// placed
							// Facing counts below 1 are stored as 1; for example, an x facing of 0
							// becomes 1.0.
							ps.setDouble(13, Math.max(product.getXFacings(), 1.0));
							ps.setDouble(14, Math.max(product.getYFacings(), 1.0));
							ps.setDouble(15, Math.max(product.getZFacings(), 1.0));
							ps.setDouble(16, product.getRecommendedFacings());
							ps.setInt(17, product.getRecommendedMinUnits());
							ps.setInt(18, product.getRecommendedMaxUnits());
							ps.setDouble(19, product.getKPIRanking());

							double max_ypos_facings = Double.parseDouble(product.getProperty("max_ypos_facings", "0.0"));
							double min_ypos_facings = Double.parseDouble(product.getProperty("min_ypos_facings", "1.0"));
							double max_units_wide = Double.parseDouble(rsp.getProperty("max_units_wide", "0.0"));
							double min_units_wide = Double.parseDouble(rsp.getProperty("min_units_wide", "1.0"));
							double max_units_deep = Double.parseDouble(rsp.getProperty("max_units_deep", "0.0"));
							double min_units_deep = Double.parseDouble(rsp.getProperty("min_units_deep", "1.0"));

							ps.setDouble(20, max_ypos_facings);
							ps.setLong(21, Long.parseLong(pog.getProperty("subassortment_id", "0")));
							ps.setDouble(22, min_ypos_facings);
							ps.setDouble(23, max_units_wide);
							ps.setDouble(24, min_units_wide);
							ps.setDouble(25, max_units_deep);
							ps.setDouble(26, min_units_deep);

							ps.setInt(27, Integer.parseInt(product.getProperty("auto_attach_type", "0")));
							ps.setInt(28, Integer.parseInt(product.getProperty("target_phys_type", "0")));
							ps.setInt(29, Integer.parseInt(product.getProperty("auto_position_driver_y", "0")));
							ps.setInt(30, Integer.parseInt(product.getProperty("auto_default_peg", "0")));
							// getPegholeInfo, called from handlePegCase, sets these flags on a
							// product whose peg was written. Such a product stores interval_2used
							// 1 and the other two flags 0.
							ps.setInt(31, Integer.parseInt(product.getProperty("interval_1used", "0")));
							ps.setInt(32, Integer.parseInt(product.getProperty("interval_2used", "0")));
							ps.setInt(33, Integer.parseInt(product.getProperty("interval_3used", "0")));
							// An empty or absent basket_x_portion stores SQL NULL rather than 0.
							String basketPercent = product.getProperty("basket_x_portion", "");
							if ( 0 == basketPercent.length() )
								ps.setNull(34, java.sql.Types.DECIMAL);
							else
								ps.setDouble(34, Double.parseDouble(basketPercent));

            				ps.addBatch();
						}
						// updateCount counts both placed and unplaced rows and is the method's
						// return value.
						updateCount++;
						pid++;
					} else if(oo instanceof RSMSubFixture) {
						RSMSubFixture sf = (RSMSubFixture)oo;
						// ensure subfixture is reloaded
						JDBCManagerUtils.setCachedObject(sf.getMoniker(), null);
						if(updatedShelves.containsKey(sf.getMoniker()) == false) {
							sfps.setDouble(1, Double.parseDouble(sf.getProperty("xfacings_gap", "0")));
							sfps.setInt(2, Integer.parseInt(JDBCManagerUtils.getMonikerId(sf.getMoniker())));
							sfps.addBatch();
							updateSubFixtureCount++;
							updatedShelves.put(sf.getMoniker(), new Integer(1));
						}
					}
				}

				// Batches run in a fixed order: unplaced inserts, placed inserts, shelf gaps, peg
				// bar moves, then peg bar deletions. No statement of this method executes before
				// this point.
				stime = System.currentTimeMillis();
				if(unplacedCount > 0) {
					unplacedPs.executeBatch();
				}
				ps.executeBatch();
				sfps.executeBatch();
				// After the peg bar batch, each touched fixture's cache entry is cleared so it is
				// reloaded with its new position. Clearing the key set also empties
				// updatedPegBars, because a HashMap key set is a view of the map.
				if((updatedPegBarCount > 0)) {
					pegBarPs.executeBatch();
					Set pegBarMonikers = updatedPegBars.keySet();
					Iterator pegBarIter = pegBarMonikers.iterator();
					while(pegBarIter.hasNext()) {
						String fixMoniker = (String)pegBarIter.next();
						JDBCManagerUtils.setCachedObject(fixMoniker, null);
					}
					pegBarMonikers.clear();
				}
				// Deleted peg bars get the same cache clearing and map emptying.
				if((deletedPegBarCount > 0)) {
					deletePegBarPs.executeBatch();
					Set pegBarMonikers = deletedPegBars.keySet();
					Iterator pegBarIter = pegBarMonikers.iterator();
					while(pegBarIter.hasNext()) {
						String fixMoniker = (String)pegBarIter.next();
						JDBCManagerUtils.setCachedObject(fixMoniker, null);
					}
					pegBarMonikers.clear();
				}
				etime = System.currentTimeMillis();
				// The write time is printed only when JDBC debugging is on.
				if(JDBCManagerUtils.getJDBCDebug()) {
					System.out.println("NOTE: Optimized planogram write time - " + (etime - stime));
				}
				updatedShelves.clear();
			} catch(Exception e){
				ServerCore.getServerLog().addException(e);
				throw new java.rmi.RemoteException(e.getMessage());
			} finally {
				// Peg bar state is reset here whether the write succeeded or failed, so the next
				// call starts with empty maps and zero counts.
				updatedPegBars.clear();
				deletedPegBars.clear();
				updatedPegBarCount = 0;
				deletedPegBarCount = 0;

				// A failure closing one statement skips the closes after it and is only logged as
				// a debug exception.
				try {
					ps.close();
					sfps.close();
					pegBarPs.close();
					if(unplacedPs != null) {
						unplacedPs.close();
					}
					if(null != deletePegBarPs) {
						deletePegBarPs.close();
					}

				}catch(SQLException se4) {
					ServerCore.getServerLog().addDebugException(se4);
				}
				// When composite removal is enabled, the planogram of the first list element is
				// purged from the cache by its numeric id.
				if ( JDBCManagerUtils.removeCompositeFromCache() ) {
					java.util.Vector vPogIds = new Vector();
					vPogIds.add(JDBCManagerUtils.getMonikerId(debug_pmon));
					JDBCManagerUtils.purgePlanograms(vPogIds);
				}
				JDBCManagerUtils.closeConnection(conn);
				ServerCore.getServerLog().addDebugNote("Leaving writeProducts for pogID=" + debug_pmon);
			}
			return updateCount;
		}
		/**
		 * Number of rows written by the most recent successful copyPlanogram: one for the
		 * planogram plus all fixtures, subfixtures and products. A failed copy throws before this
		 * is set, so the previous count remains.
		 */
		private int m_copyCount;
		/**
		 * Copies the planogram moniker and everything beneath it into new rows and returns the new
		 * planogram's moniker; a non-null pog_name replaces the name. Each level gets its id from
		 * generateUniqueKey and is written with an update keyed by that id. The copy is only
		 * stored where a row with that id exists when the update runs, since an update matching no
		 * row changes nothing.
		 */
		public String copyPlanogram(String moniker, String pog_name) throws java.rmi.RemoteException {

			RSMSection section = null;
			long section_id = 0;
			long store_id = 0;
			String pog_master_table = null;
			int itemCount = 0;

			PreparedStatement pogMasterStmt = null;
			Connection conn=null;
			// One connection serves the whole copy. The copy helpers use it but never close it;
			// the finally block below does.
			try{
				 conn = JDBCManagerUtils.getConnection();
			}catch(Exception e){
				throw new java.rmi.RemoteException(e.getMessage(), e);
			}

			// get table name
			String tableName = JDBCManagerUtils.getLocTable(conn, RSMConstants.PLANOGRAM);

			String sectionAssignment = null;

			String pmoniker = null;
				PreparedStatement ps=null;
				PreparedStatement versionHack=null;

				try {
					if(sectionAssignment != null) {
						section = (RSMSection)objectManager.getObject(sectionAssignment);
						section_id = Long.parseLong(JDBCManagerUtils.getMonikerId(section.getMoniker()));
						store_id = Long.parseLong(JDBCManagerUtils.getMonikerId(section.getStoreMoniker()));
						pog_master_table = JDBCManagerUtils.getTableSpec(conn, "pogmaster");
						pogMasterStmt = conn.prepareStatement("insert into " + pog_master_table + "(pog_master_id, pog_userid, " +
							"pog_lv4loc_id, pog_model_id, " +
							"live_lv7loc_id, lv7_version_id)" +
							"values (?, ?, ?, ? ,?,?)");
					}

					RSMPlanogram pog = (RSMPlanogram)objectManager.getObject(moniker);
					long pid = 0;
					Properties p = new Properties();
					p.setProperty("lv7loc_userid", pog.getVersionGroup());
					p.setProperty("groupmaster", pog.getPlanogramGroup());
					p.setProperty("record_type", pog.getSubType());

					// The key request carries the version group, planogram group and subtype. The
					// returned pid becomes the new planogram id, and its moniker is what this
					// method returns.
					pid = JDBCManagerUtils.generateUniqueKey(7, 2, p, 1, true);
					pmoniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, pid);

					// Reads the highest version_id in the version group and stores it on the
					// in-memory planogram. SQL max over no rows yields NULL, which getInt returns
					// as 0.
					versionHack = conn.prepareStatement("select max(version_id) from " + tableName + " where lv7loc_userid = ?");
					versionHack.setString(1, pog.getVersionGroup());
					ResultSet rs = versionHack.executeQuery();
					if(rs.next()) {
						int vn = rs.getInt(1);
						pog.setVersion(vn);
					}
					rs.close();

					String sql = getStatementText(conn, RSMConstants.PLANOGRAM);

					ps = conn.prepareStatement(sql);

					// Parameters follow pogUpdateTemplate: lv7mast_id is written as 0 and the new
					// pid goes last as the key.
					ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
					ps.setString(2, pog.getVersionGroup());
					ps.setInt(3, 0);
					ps.setDouble(4, pog.getVolume());
					ps.setDouble(5, pog.getDisplayArea());
					ps.setDouble(6, pog.getDisplayLength());
					ps.setDouble(7, pog.getFloorArea());
					ps.setString(8, pog.getSubType());
					ps.setString(9, pog_name==null?pog.getName():pog_name);
					ps.setString(10, pog.getStatus());
					ps.setDouble(11, pog.getX());
					ps.setDouble(12, pog.getY());
					ps.setDouble(13, pog.getZ());

					ps.setDouble(14, pog.getWidth());
					ps.setDouble(15, pog.getHeight());
					ps.setDouble(16, pog.getDepth());

					// A missing or blank subassortment_id is stored as 0.
					String subass = pog.getProperty("subassortment_id", null);
					if(subass == null || subass.trim().length() == 0) {
						subass = "0";
					}
					ps.setLong(17, Long.parseLong(subass));

					ps.setLong(18, pid);

					ps.executeUpdate();
					itemCount++;

					// Children are copied depth first. For example, two fixtures, each with three
					// shelves of four products, give 1 + 2 × (1 + 3 × (1 + 4)) = 33 items.
					List fixes = objectManager.getChildObjects(pog);

					itemCount += copyFixtures(fixes, pmoniker, conn);

					if(sectionAssignment != null) {
						long pm_pid = JDBCManagerUtils.generateUniqueKey(23, 4096, new Properties(), 1, true);
						pogMasterStmt.setLong(1, pm_pid);
						pogMasterStmt.setString(2, pog.getName());
						pogMasterStmt.setLong(3, store_id);
						pogMasterStmt.setLong(4, pid);
						pogMasterStmt.setLong(5, section_id);
						pogMasterStmt.setLong(6, pog.getVersion());

						pogMasterStmt.executeUpdate();
					}
				} catch(SQLException e) {
					ServerCore.getServerLog().addNote("Error in copyPlanogram");
					ServerCore.getServerLog().addException(e);
					throw new java.rmi.RemoteException(e.getMessage(), e);
				} finally {
					if(pogMasterStmt != null) {
						try {
							pogMasterStmt.close();
						} catch(SQLException se) {
						}
					}
					if(ps != null) {
						try {
							ps.close();
						} catch(SQLException se) {
						}
					}
					if(versionHack != null) {
						try {
							versionHack.close();
						} catch(SQLException se) {
						}
					}
					JDBCManagerUtils.closeConnection(conn);
				}
			m_copyCount = itemCount;
			return pmoniker;
		}

		/**
		 * Returns the count kept by the last successful copyPlanogram; it is instance state shared
		 * by all callers.
		 */
		public int getCopyCount() throws RemoteException
		{
			return m_copyCount;
		}
		/**
		 * Copies each fixture in list under pog_moniker with one reused statement, then copies its
		 * subfixtures under the new fixture moniker. It returns the fixtures plus everything
		 * copySubFixtures reports. The caller owns conn; only the statement is closed here.
		 */
		public int copyFixtures(List list, String pog_moniker, Connection conn) throws java.rmi.RemoteException, SQLException {

			String stmtText = getStatementText(conn, RSMConstants.FIXTURE);
			PreparedStatement ps = null;
			try {
				ps = conn.prepareStatement(stmtText);

				int itemCount = 0;
				Iterator iter = list.iterator();
				while(iter.hasNext()) {
					RSMFixture fixture = (RSMFixture)iter.next();

					long pid = 0;
					Properties p = new Properties();
					p.setProperty("mastMoniker", fixture.getSpecObject());
					p.setProperty("pogMoniker", pog_moniker);
					// The key request names the fixture's spec and the target planogram.
					pid = JDBCManagerUtils.generateUniqueKey(8, 2, p, 1, true);
					String moniker = JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE, pid);

					int i=1;
					ps.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
					ps.setInt(i++, fixture.getVersion());
					String name = fixture.getName();
					// Null names are stored as empty, and names over 20 characters are cut to
					// their first 20, so a 25-character name loses its last 5.
					if(name == null) {
						name = "";
					} else if(name.length() > 20) {
						name = name.substring(0, 20);
					}

					ps.setString(i++, name);
					ps.setDouble(i++, fixture.getX());
					ps.setDouble(i++, fixture.getY());
					ps.setDouble(i++, fixture.getZ());
					ps.setLong(i++, pid);

					ps.executeUpdate();
					itemCount++;

					List subfixes = objectManager.getChildObjects(fixture);
					itemCount += copySubFixtures(subfixes, pog_moniker, moniker, conn);
				}
				return itemCount;
			} catch(SQLException e) {
				ServerCore.getServerLog().addNote("Error in copyFixtures");
				ServerCore.getServerLog().addException(e);
				throw e;
			} finally {
				if ( null != ps )
					ps.close();
			}
		}

		/**
		 * Follows copyFixtures one level down. Each subfixture row is written with peg column, peg
		 * row and xfacings_gap (default 0.0), then its products are copied under the new
		 * subfixture moniker and the given fixture moniker.
		 */
		public int copySubFixtures(List list, String pog_moniker, String fix_moniker, Connection conn) throws java.rmi.RemoteException, SQLException {

			String stmtText = getStatementText(conn, RSMConstants.SUBFIXTURE);
			PreparedStatement ps = null;

			try {
				ps = conn.prepareStatement(stmtText);
		
				int itemCount = 0;
				Iterator iter = list.iterator();
				while(iter.hasNext()) {
					RSMSubFixture subfixture = (RSMSubFixture)iter.next();

					long pid = 0;
					Properties p = new Properties();
					p.setProperty("mastMoniker", subfixture.getSpecObject());
					p.setProperty("pogMoniker", pog_moniker);
					p.setProperty("lv8loc_id", fix_moniker);
					// The key request also carries the parent fixture's new moniker under
					// lv8loc_id.
					pid = JDBCManagerUtils.generateUniqueKey(9, 2, p, 1, true);
					String moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBFIXTURE, pid);

					int i=1;
					ps.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
					ps.setInt(i++, subfixture.getVersion());
					String name = subfixture.getName();
					if(name == null) {
						name = "";
					} else if(name.length() > 20) {
						name = name.substring(0, 20);
					}
					ps.setString(i++, name);
					ps.setDouble(i++, subfixture.getX());
					ps.setDouble(i++, subfixture.getY());
					ps.setDouble(i++, subfixture.getZ());
					ps.setInt(i++, subfixture.getPegColumn());
					ps.setInt(i++, subfixture.getPegRow());
					ps.setDouble(i++, Double.valueOf(subfixture.getProperty("xfacings_gap", "0.0")));
					ps.setLong(i++, pid);

					ps.executeUpdate();
					itemCount++;

					List prods = objectManager.getChildObjects(subfixture);
					// A fresh product statement is prepared for each subfixture and handed to
					// copyProducts, which closes it in its finally block.
					String statementText = getStatementText(conn, RSMConstants.PRODUCT);
					PreparedStatement ps2 = conn.prepareStatement(statementText);
					itemCount += copyProducts(prods, ps2, pog_moniker, moniker, fix_moniker, conn );
				}
				return itemCount;
			} catch(SQLException e) {
				ServerCore.getServerLog().addNote("Error in copySubFixtures");
				ServerCore.getServerLog().addException(e);
				throw e;
			} finally {
				if ( null != ps )
					ps.close();
			}
		}

		/**
		 * Binds and runs ps once per product in optimizerUpdateTemplate's parameter order, using
		 * sf_moniker and fix_moniker in place of the product's own. It returns the count of
		 * products written. ps belongs to this method once passed in and is closed on exit, even
		 * when list is empty.
		 */
		public int copyProducts(List list, PreparedStatement ps, String pog_moniker, String sf_moniker, String fix_moniker, Connection conn) throws java.rmi.RemoteException, SQLException {

			int itemCount = 0;
			try {
				Iterator iter = list.iterator();
				while(iter.hasNext()) {
					RSMProduct product = (RSMProduct)iter.next();

					long pid = 0;
					Properties p = new Properties();
					p.setProperty("mastMoniker", product.getSpecObject());
					p.setProperty("pogMoniker", pog_moniker);
					p.setProperty("merchMoniker", product.getMerchMoniker());
					// Null fixture or subfixture monikers go to the key request as empty strings,
					// since Properties rejects null values.
					String fm = product.getFixtureMoniker();
					if(fm == null) {
						fm = "";
					}
					p.setProperty("fixtureMoniker", fm);
					String sfm = product.getSubFixtureMoniker();
					if(sfm == null) {
						sfm = "";
					}
					p.setProperty("subFixtureMoniker", sfm);
					pid = JDBCManagerUtils.generateUniqueKey(10, 2, p, 1, true);

					RSMProductSpec spc = (RSMProductSpec)objectManager.getObject(product.getSpecObject());
					RSMPlanogram pog = (RSMPlanogram)objectManager.getObject(pog_moniker);

					int i=1;
					ps.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
					ps.setInt(i++, product.getVersion());

					ps.setBigDecimal(i++, new BigDecimal(JDBCManagerUtils.getMonikerId(product.getMerchMoniker())));
					ps.setBigDecimal(i++, new BigDecimal(JDBCManagerUtils.getMonikerId(sf_moniker)));
					ps.setBigDecimal(i++, new BigDecimal(JDBCManagerUtils.getMonikerId(fix_moniker)));

					ps.setDouble(i++, product.getX());
					ps.setDouble(i++, product.getY());
					ps.setDouble(i++, product.getZ());

					ps.setInt(i++, 1);				// placed

					ps.setDouble(i++, Math.max(product.getXFacings(), 1.0));
					ps.setDouble(i++, Math.max(product.getYFacings(), 1.0));
					ps.setDouble(i++, Math.max(product.getZFacings(), 1.0));
					ps.setDouble(i++, product.getRecommendedFacings());
					ps.setInt(i++, product.getRecommendedMinUnits());
					ps.setInt(i++, product.getRecommendedMaxUnits());
					ps.setDouble(i++, product.getKPIRanking());

					// Unlike writeProducts, the ypos limit columns here come from the spec's
					// max_units_high and min_units_high. Defaults are 0.0 for maxima and 1.0 for
					// minima.
					double max_units_high = Double.parseDouble(spc.getProperty("max_units_high", "0.0"));
					double min_units_high = Double.parseDouble(spc.getProperty("min_units_high", "1.0"));
					double max_units_wide = Double.parseDouble(spc.getProperty("max_units_wide", "0.0"));
					double min_units_wide = Double.parseDouble(spc.getProperty("min_units_wide", "1.0"));
					double max_units_deep = Double.parseDouble(spc.getProperty("max_units_deep", "0.0"));
					double min_units_deep = Double.parseDouble(spc.getProperty("min_units_deep", "1.0"));
					ps.setDouble(i++, max_units_high);
					ps.setLong(i++, Long.parseLong(pog.getProperty("subassortment_id", "0")));
					ps.setDouble(i++, min_units_high);
					ps.setDouble(i++, max_units_wide);
					ps.setDouble(i++, min_units_wide);
					ps.setDouble(i++, max_units_deep);
					ps.setDouble(i++, min_units_deep);

					ps.setInt(i++, Integer.parseInt(product.getProperty("auto_attach_type", "0")));
					ps.setInt(i++, Integer.parseInt(product.getProperty("target_phys_type", "0")));
					ps.setInt(i++, Integer.parseInt(product.getProperty("auto_position_driver_y", "0")));
					ps.setInt(i++, Integer.parseInt(product.getProperty("auto_default_peg", "0")));
					// The new id is bound last as the where-clause key, converted to BigDecimal
					// from its decimal text.
					ps.setBigDecimal(i++, new BigDecimal("" + pid));

					ps.executeUpdate();
					itemCount++;
				}
			} catch(SQLException e) {
				ServerCore.getServerLog().addNote("Error in copyProducts");
				ServerCore.getServerLog().addException(e);
				throw e;
			} finally {
				if ( null != ps )
					ps.close();
			}
			return itemCount;
		}

		/**
		 * Fills the template for type with the table name from JDBCManagerUtils. Each of the four
		 * cases yields an update statement; any other type returns null.
		 */
		private String getStatementText(Connection conn, int type) {
			// get table name
			String tableName = JDBCManagerUtils.getLocTable(conn, type);

			String insertStmt = null;
			Object[] arg = new Object[] {tableName};
			switch(type) {
				case RSMConstants.PLANOGRAM : insertStmt = pogUpdateTemplate.format(arg);
									  break;
				case RSMConstants.FIXTURE : insertStmt = fixUpdateTemplate.format(arg);
									  break;
				case RSMConstants.SUBFIXTURE  : insertStmt = subfixUpdateTemplate.format(arg);
									  break;
				case RSMConstants.PRODUCT  : insertStmt = optimizerUpdateTemplate.format(arg);
									  break;
				default:
									  break;
			}
			return insertStmt;
		}

		public int updateItem(String moniker, Map kvpairs) {
			return 0;
		}

		public int deleteItem(String moniker) {
			return 0;
		}

		/**
		 * Applies the peg data carried in a product's properties and returns the same product
		 * object. With no peg_parent the product comes back unchanged. Otherwise a phys type 14
		 * parent may first be queued for deletion or repositioning in the batches writeProducts
		 * prepared. Unless it is being deleted, a new peg subfixture is then created at the
		 * requested row and column, and the product is re-pointed at it and positioned relative to
		 * the peg.
		 */
		public RSMProduct handlePegCase(RSMProduct product) throws java.rmi.RemoteException {
			String peg_moniker = product.getProperty("peg_moniker", null);
			String peg_parent = product.getProperty("peg_parent", null);
			// Row and column default to 0 when absent; non-numeric text throws
			// NumberFormatException out of this method.
			int peg_row = Integer.parseInt(product.getProperty("peg_row", "0"));
			int peg_col = Integer.parseInt(product.getProperty("peg_column", "0"));

			if(peg_parent != null && peg_parent.trim().length() > 0) {
				RSMFixture pegboard = (RSMFixture)objectManager.getObject(peg_parent);

				// Peg Bar algorithm
				if(pegboard.getPhysType() == 14) {
					int new_pegbar_notch_row = Integer.parseInt(product.getProperty("pegbar_notch_row", "0"));
					int old_pegbar_notch_row = Integer.parseInt(pegboard.getProperty("pegbar_notch_row", "0"));
					// A notch row of -1 queues deletion of the peg bar, once per fixture per
					// write. It marks the product unplaced and returns before any peg is created,
					// so writeProducts, if it inserts the product, uses the unplaced statement.
					if ( -1 == new_pegbar_notch_row ) {
						try {
							if(deletedPegBars.containsKey(pegboard.getMoniker()) == false) {
								deletePegBarPs.setInt(1, Integer.parseInt(JDBCManagerUtils.getMonikerId(pegboard.getMoniker())));
								deletePegBarPs.addBatch();
								deletedPegBarCount++;
								deletedPegBars.put(pegboard.getMoniker(), new Integer(1));
							}
							// this product will be treated as unplaced
							product.setPlaced(0);
							return product;
						} catch(Exception e){
							ServerCore.getServerLog().addNote("Error in handlePegCase");
							ServerCore.getServerLog().addException(e);

							throw new java.rmi.RemoteException(e.getMessage(), e);
						}
					}
					try {
						// Only a changed notch row moves the peg bar. The new y is the backboard's
						// y plus (row − base) notch intervals plus the notch offset. For example,
						// backboard y 0.5, base 1, row 5, interval 0.02 and offset 0.01 give 0.5 +
						// 4 × 0.02 + 0.01 = 0.59.
						if(new_pegbar_notch_row != old_pegbar_notch_row) {
							if(updatedPegBars.containsKey(pegboard.getMoniker()) == false) {
								int notchBase = Integer.parseInt(objectManager.getUserPreference("NOTCH_ROW_NUMBERING_BASE", "1"));
								RSMFixture backboard = (RSMFixture) objectManager.getObject(product.getProperty("backbrd_moniker", null));
								double notchOffset = Double.parseDouble(backboard.getProperty("ycoord_notch_off", "0"));
								double notchInterval = Double.parseDouble(backboard.getProperty("ycoord_notch_int", "0"));
								double new_ycoord = backboard.getY() + (((double)new_pegbar_notch_row - notchBase) * notchInterval) + notchOffset;
								pegBarPs.setDouble(1, new_ycoord);
								pegBarPs.setInt(2, new_pegbar_notch_row);
								pegBarPs.setInt(3, Integer.parseInt(JDBCManagerUtils.getMonikerId(pegboard.getMoniker())));
								pegBarPs.addBatch();
								updatedPegBarCount++;
								updatedPegBars.put(pegboard.getMoniker(), new Integer(1));
							}
						}
					} catch(Exception e){
						ServerCore.getServerLog().addNote("Error in handlePegCase");
						ServerCore.getServerLog().addException(e);
						throw new java.rmi.RemoteException(e.getMessage(), e);
					}
				}

				// The peg is a new subfixture whose spec is peg_moniker; that spec's size and phys
				// type drive the placement below.
				RSMSubFixture peg = (RSMSubFixture) objectManager.newRSMObject(RSMConstants.SUBFIXTURE);
				RSMSubFixtureSpec pegSpec = (RSMSubFixtureSpec) objectManager.getObject(peg_moniker);
				peg.setSpecObject(peg_moniker);

				int peg_base = Integer.parseInt(objectManager.getUserPreference("PEG_ROW_COL_NUMBERING_BASE", "1"));

				// zero-based numbering shifts the stored row and column down by one
				if(peg_base == 0) {
					peg.setPegColumn(peg_col - 1);
					peg.setPegRow(peg_row - 1);
				} else {
					peg.setPegColumn(peg_col);
					peg.setPegRow(peg_row);
				}

				double xdist = pegboard.getPegSpaceX();
				double ydist = pegboard.getPegSpaceY();

				String t = pegboard.getProperty("peg_col_indent", null);
				double colIndent = 0, rowIndent = 0;
				if(t != null && t.trim().length() > 0) {
					colIndent = Double.parseDouble(t);
				}
				t = pegboard.getProperty("peg_row_indent", null);
				if(t != null && t.trim().length() > 0) {
					rowIndent = Double.parseDouble(t);
				}

				// Position is measured from the board's indents using the raw row and column,
				// whatever the numbering base. For example, column 3 with spacing 0.02 and indent
				// 0.01 gives x = 0.01 + 2 × 0.02 = 0.05.
				double x = colIndent + ((double)(peg_col - 1) * xdist);
				double y = rowIndent + ((double)(peg_row - 1) * ydist);

				// z is the negated depth of the peg spec, so a depth of 0.1 gives −0.1.
				double z = -1.0 * pegSpec.getDepth();

				if(pegSpec.getPhysType() == 4) {
					// center peg into holes
					x -= (pegSpec.getWidth() / 2.0);
					y -= (pegSpec.getHeight() / 2.0);
				} else if(pegSpec.getPhysType() == 6) {
					// position jute peg horizontally so that peg is over intermediate hole
					x -= ((pegSpec.getWidth() / 2) - 0.0127);
					// position jute peg vertically at top of peg row
					y -= 0.0254;
				} else if ( pegSpec.getPhysType() == 12 ) {
					// position overloop so that its center line is right
					// next to peg center line
					y -= (pegSpec.getHeight() / 2.0);
				}

				peg.setX(x);
				peg.setY(y);
				peg.setZ(z);

				peg.setFixtureMoniker(peg_parent);
				// The peg is written through objectManager rather than through this method's
				// batches.
				RSMStatusObject status = objectManager.writeRSMObject(peg);
				// On success the product points at the new peg by the returned moniker; on failure
				// it keeps its old subfixture and position.
				if(status.getStatus()) {
					// back to product logic
					product.setSubFixtureMoniker(status.getMoniker());
					RSMProductSpec productSpec = (RSMProductSpec) objectManager.getObject(product.getSpecObject());
					// pegstats[0] is the spec's interval_left2 or half the product width, and
					// pegstats[1] is interval_top2 or the preference value. For phys type 4, take
					// a peg 0.1 wide and 0.02 tall, pegstats 0.03 and 0.01, and a product 0.15
					// tall: x = 0.05 − 0.03 = 0.02 and y = 0.01 + 0.01 − 0.15 = −0.13.
					double[] pegstats = getPegholeInfo(pegboard, product, productSpec);
					// optimized placed pegholes fall in the middle of the peg
					if(pegSpec.getPhysType() == 4) {
						product.setX((pegSpec.getWidth() / 2) - pegstats[0]);
						product.setY((pegSpec.getHeight() / 2) + pegstats[1] - productSpec.getHeight());
					} else if(pegSpec.getPhysType() == 6) {
						// optimized placed pegholes fall in the middle of the peg, horizontally
						product.setX((pegSpec.getWidth() / 2) - pegstats[0]);
						// optimized placed pegholes fall at the top of the peg-row, vertically
						product.setY(pegstats[1] - productSpec.getHeight());
					} else if ( pegSpec.getPhysType() == 12 ) {
						product.setX( (pegSpec.getWidth() / 2) - pegstats[0] );
						product.setY( (pegSpec.getHeight() / 2) + pegstats[1] - productSpec.getHeight() );
					}
				}
			}
			return product;
		}

	/**
	 * Returns {left, top, 2, 0} for the product's second peg hole interval. It also sets
	 * interval_2used to "1" and the other two flags to "0" on the product, and writeProducts later
	 * stores those flags.
	 */
	public double[] getPegholeInfo(RSMFixture pegboard, RSMProduct product, RSMProductSpec productSpec) {
	    // get information for product placement
	    double fixXInt = Double.parseDouble(pegboard.getProperty("xcoord_int_space", "0"));
	    double fixYInt = Double.parseDouble(pegboard.getProperty("ycoord_int_space", "0"));
	    double prodIntLeft1 = Double.parseDouble(productSpec.getProperty("interval_left1", "0"));
	    double prodIntLeft2 = Double.parseDouble(productSpec.getProperty("interval_left2", "0"));
	    double prodIntLeft3 = Double.parseDouble(productSpec.getProperty("interval_left3", "0"));
	    double prodIntTop1 = Double.parseDouble(productSpec.getProperty("interval_top1", "0"));
	    double prodIntTop2 = Double.parseDouble(productSpec.getProperty("interval_top2", "0"));
	    double prodIntTop3 = Double.parseDouble(productSpec.getProperty("interval_top3", "0"));
	    int code = 0;
	    double[] pegholeInfo = new double[4];
	    pegholeInfo[0] = pegholeInfo[1] = pegholeInfo[2] = pegholeInfo[3] = 0;

	    // use the second peg hole interval, defaulting to the product's horizontal center
	    if(pegholeInfo[2] == 0) {
	    	    // If either second interval is zero, both are replaced: left by half the product
	    	    // width (0.08 wide gives 0.04), and top by the PRODUCT_PEG_HOLE_DIST_FROM_TOP
	    	    // preference, or its default if reading it throws. Nonzero pairs pass through as
	    	    // given.
	    	    if(prodIntLeft2 == 0 || prodIntTop2 == 0) {
		            prodIntLeft2 = productSpec.getWidth() / 2.0;
		            try {
		    	        prodIntTop2 = Double.parseDouble(objectManager.getUserPreference("PRODUCT_PEG_HOLE_DIST_FROM_TOP", "0.0254"));
		            } catch(Exception e) {
		    	        prodIntTop2 = 0.0254;
		            }
	    	    }
	            pegholeInfo[0] = prodIntLeft2;
	            pegholeInfo[1] = prodIntTop2;
	            pegholeInfo[2] = 2;
	            product.setProperty("interval_2used", "1");
	            product.setProperty("interval_1used", "0");
	            product.setProperty("interval_3used", "0");
	    }

	    return pegholeInfo;
	}
}
