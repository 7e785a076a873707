package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.client.blazeds.AffinityDecoderMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Remote object manager for display category (sequence) templates, their planograms and the
 * affinity groups and subgroups of their products.
 */
public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {

	private UserWrapper m_wrapper = null;
	/**
	 * Only switches the timing notes printed by getDisplayCategoryTemplate.
	 */
	private static boolean debug = false;
	ResourceBundle m_bundle = null;

	public boolean updateTemplateAddProducts(RSMDisplayCategoryTemplate template, final RSMPlanogram pog, String productsString) throws RemoteException {
		RSMStatusObject rsmStatus = null;

		RSMPlanogram existingPog = pog;

		if (existingPog == null) {
			// The template moniker id must parse as a long, or a NumberFormatException escapes
			// instead of a RemoteException.
			long templateId = Long.parseLong(JDBCManagerUtils.getMonikerId(template.getMoniker()));
			String pogMoniker = JDBCManagerUtils.makeMoniker(8, templateId);
			existingPog = getPlanogram(pogMoniker);
			if (existingPog == null)
				throw new RemoteException(m_bundle.getString("TemplateHasNoPlanogram.txt"));
		}

		String fixtureSpecUserId = "SequenceTemplatePbd";
		// The default fixture spec is found by its user id, so there must be no more than one;
		// none means one is created below, and more than one is an error.
		RSMObjectStream os = getObjectStream(13, "@fixture_spec.id = '" + fixtureSpecUserId + "'", null);
		if (os == null) {
			throw new RemoteException(m_bundle.getString("FixtureMasterMissing.txt"));
		}
		Vector fixtureSpecs = new Vector();
		// The stream is drained in blocks of up to 1000 until it returns null.
		Vector ob = os.getNextObjectBlock(1000);
		while (ob != null) {
			for (int i = 0; i < ob.size(); i++) {
				fixtureSpecs.add(ob.get(i));
			}
			ob = os.getNextObjectBlock(1000);
		}

		RSMFixtureSpec fs = null;

		if (fixtureSpecs.size() == 1) {
			fs = (RSMFixtureSpec) fixtureSpecs.get(0);
		} else if (fixtureSpecs.size() > 1) {
			throw new RemoteException(m_bundle.getString("FixtureMasterNotUnique.txt"));
		} else {
			fs = (RSMFixtureSpec) newRSMObject(13);
			fs.setProperty("width", "3.6576"); // 12 feet
			fs.setProperty("height", "2.4384"); // 8 feet
			fs.setProperty("depth", "0.00635"); // 1/4 inch
			fs.setProperty("phystype", Integer.toString(3));
			fs.setProperty("id", fixtureSpecUserId);
			fs.setProperty("name", fixtureSpecUserId);
			fs.setProperty("desc", fixtureSpecUserId);
			rsmStatus = writeRSMObject(fs);
			if (!rsmStatus.getStatus())
				throw new RemoteException(m_bundle.getString("CanNotCreateFixtureMaster.txt"));
		}

		String subfixtureSpecUserId = "SequenceTemplateSlf";
		os = getObjectStream(14, "@subfixture_spec.id = '" + subfixtureSpecUserId + "'", null);
		if (os == null) {
			throw new RemoteException(m_bundle.getString("SubfixtureMasterMissing.txt"));
		}
		Vector subfixtureSpecs = new Vector();
		ob = os.getNextObjectBlock(1000);
		while (ob != null) {
			for (int i = 0; i < ob.size(); i++) {
				subfixtureSpecs.add(ob.get(i));
			}
			ob = os.getNextObjectBlock(1000);
		}

		RSMSubFixtureSpec ss = null;
		if (subfixtureSpecs.size() == 1) {
			ss = (RSMSubFixtureSpec) subfixtureSpecs.get(0);
		} else if (subfixtureSpecs.size() > 1) {
			throw new RemoteException(m_bundle.getString("SubfixtureMasterNotUnique.txt"));
		} else
			ss = createOpenShelfSpec(3.6576, 0.0254, 0.5588, subfixtureSpecUserId);

		// The third offset puts the fixture's back flush with the planogram's back, e.g. planogram
		// depth 0.6 minus spec depth 0.00635 gives 0.59365.
		RSMFixture fxt = (RSMFixture) createPlanogramObject(9, fs, fixtureSpecUserId, existingPog, 0, 0, existingPog.getDepth() - fs.getDepth(), false, null, true);

		// The fixture is linked to the planogram before the products are placed on it, and the
		// whole planogram is saved once at the end.
		fxt.assignParentPlanogram(existingPog);
		existingPog.addChildFixture(fxt);

		template.placeProductsOnShelves(this, fxt, ss, productsString);

		rsmStatus = updateRSMObject(existingPog);
		if (!rsmStatus.getStatus()) {
			throw new RemoteException(m_bundle.getString("FailedToSaveTemplatePlanogram.txt"));
		}

		return true;

	}

	public RSMSubFixtureSpec createOpenShelfSpec(double width, double height, double depth, String id) throws RemoteException {
		RSMSubFixtureSpec ss = (RSMSubFixtureSpec) newRSMObject(14);
		ss.setProperty("width", new Double(width).toString());
		ss.setProperty("height", new Double(height).toString());
		ss.setProperty("depth", new Double(depth).toString());
		ss.setProperty("phystype", Integer.toString(2));
		ss.setProperty("id", id);
		ss.setProperty("name", id);
		ss.setProperty("desc", id);
		RSMStatusObject rsmStatus = writeRSMObject(ss);
		if (!rsmStatus.getStatus())
			throw new RemoteException(m_bundle.getString("CanNotCreateSubfixtureMaster.txt"));
		return ss;
	}

	/**
	 * Detaches the listed products from their affinity subgroup or group, then saves each affected
	 * group and subgroup once.
	 */
	public boolean updateTemplateRemoveAffinity(RSMDisplayCategoryTemplate template, String productsString) throws RemoteException {

		// Comma-separated merch ids; each one is looked up in the template's product list by
		// findProduct.
		String[] productsArray = productsString.split(",");

		Vector affectedAGs = new Vector();
		Vector affectedABs = new Vector();
		Vector affectedAGMonikers = new Vector();
		Vector affectedABMonikers = new Vector();

		Vector bptProducts = JDBCManagerUtils.getBPTProducts(template);

		for (int i = 0; i < productsArray.length; i++) {
			String lv10merch_id = productsArray[i];
			int idx = template.findProduct(lv10merch_id);
			Properties prdProps = (Properties) bptProducts.get(idx);

			String aff_elem_id = prdProps.getProperty("aff_elem_id");
			String aff_grp_id = prdProps.getProperty("aff_grp_id");
			String aff_subgrp_id = prdProps.getProperty("aff_subgrp_id");

			// Products without an affinity element are left alone.
			if (aff_elem_id == null || aff_elem_id.trim().length() == 0)
				continue;

			// A subgroup takes precedence over a group; removing a subgroup member also clears its
			// group id.
			if (aff_subgrp_id != null && aff_subgrp_id.trim().length() > 0) {

				prdProps.remove("aff_elem_id");
				prdProps.remove("aff_grp_id");
				prdProps.remove("aff_subgrp_id");

				String abMoniker = JDBCManagerUtils.makeMoniker(81, aff_subgrp_id);
				RSMAffinitySubgroup ab = null;
				// Each group or subgroup is fetched only once, so several removals build up on the
				// same object before it is saved.
				int ix = affectedABMonikers.indexOf(abMoniker);
				if (ix == -1) {
					ab = (RSMAffinitySubgroup) getObject(abMoniker);
					affectedABs.add(ab);
					affectedABMonikers.add(abMoniker);
				} else {
					ab = (RSMAffinitySubgroup) affectedABs.get(ix);
				}
				ab.removeAffinitySubgroupProduct(lv10merch_id);

			} else if (aff_grp_id != null && aff_grp_id.trim().length() > 0) {

				prdProps.remove("aff_elem_id");
				prdProps.remove("aff_grp_id");

				String agMoniker = JDBCManagerUtils.makeMoniker(80, aff_grp_id);
				RSMAffinityGroup ag = null;
				int ix = affectedAGMonikers.indexOf(agMoniker);
				if (ix == -1) {
					ag = (RSMAffinityGroup) getObject(agMoniker);
					affectedAGs.add(ag);
					affectedAGMonikers.add(agMoniker);
				} else {
					ag = (RSMAffinityGroup) affectedAGs.get(ix);
				}

				ag.removeAffinityGroupProduct(lv10merch_id);
			}
		}

		RSMStatusObject rsmStatus = null;

		// Groups are saved before subgroups, and the first failed save throws, leaving the saves
		// already done in place.
		for (int i = 0; i < affectedAGs.size(); i++) {
			RSMAffinityGroup ag = (RSMAffinityGroup) affectedAGs.get(i);
			rsmStatus = updateRSMObject(ag);
			if (!rsmStatus.getStatus())
				throw new RemoteException(m_bundle.getString("CanNotRemoveProductsFromAffGroup.txt"));
		}

		for (int i = 0; i < affectedABs.size(); i++) {
			RSMAffinitySubgroup ab = (RSMAffinitySubgroup) affectedABs.get(i);
			rsmStatus = updateRSMObject(ab);
			if (!rsmStatus.getStatus())
				throw new RemoteException(m_bundle.getString("CanNotRemoveProductsFromAffSubGroup.txt"));
		}

		return true;

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public RSMDisplayCategoryTemplate getDisplayCategoryTemplate(String moniker) throws RemoteException {
		long stime = System.currentTimeMillis();
		RSMDisplayCategoryTemplate template = null;
		HashMap affinityGroups = new HashMap();
		HashMap affinitySubGroups = new HashMap();

		// The cached copy is purged so the template is read fresh.
		purgeByMoniker(moniker);

		Object obj = getObject(moniker);

		if (obj != null) {
			template = (RSMDisplayCategoryTemplate) obj;

			Vector bptProducts = JDBCManagerUtils.getBPTProducts(template);

			// sort the products into item index (ie coordinate) order
			//
			Collections.sort(bptProducts, DisplayCategoryTemplateImpl.compareCoords);

			// All product objects are loaded in one batch; if it fails, the list is empty and
			// every product goes to the warning branch below.
			Vector blockIn = new Vector();
			for (int i = 0; i < bptProducts.size(); i++) {
				Properties p = (Properties) bptProducts.get(i);
				String productMoniker = p.getProperty("moniker");
				blockIn.add(productMoniker);
			}

			Vector blockOut = null;
			try {
				RSMObjectStream os = getObjects(blockIn);
				os.setReadingBptProducts(true);
				blockOut = os.getAllObjects();
			} catch (Exception be) {
				be.printStackTrace();
				blockOut = new Vector();
			}

			Hashtable blockHash = new Hashtable();
			for (int i = 0; i < blockOut.size(); i++) {
				RSMObject o = (RSMObject) blockOut.get(i);
				blockHash.put(o.getMoniker(), o);
			}

			long etime = System.currentTimeMillis();
			if (debug) {
				System.out.println("NOTE: Block sequence product load time - " + (etime - stime) + " ms");
			}

			ArrayList groups = new ArrayList();

			for (int i = 0; i < bptProducts.size(); i++) {
				Properties p = (Properties) bptProducts.get(i);
				String productMoniker = p.getProperty("moniker");

				String aff_subgrp_id = p.getProperty("aff_subgrp_id");
				String aff_grp_id = p.getProperty("aff_grp_id");

				RSMObject o = (RSMObject) blockHash.get(productMoniker);

				if (o != null) {
					// record the product's position in the sorted sequence
					//
					o.setProperty("item_index", Integer.toString(i));

					// Products with no group id keep their index but join no group.
					if (aff_grp_id != null) {
						// Groups and subgroups are cached by id for this call, so each is purged
						// and reloaded only the first time it is seen.
						Object affGrp = affinityGroups.get(aff_grp_id);
						RSMAffinityGroup ag = null;
						if (affGrp == null) {
							String affinityGroupMoniker = JDBCManagerUtils.makeMoniker(80, aff_grp_id);
							purgeByMoniker(affinityGroupMoniker);
							ag = (RSMAffinityGroup) getObject(affinityGroupMoniker);
							if (ag != null) {
								affinityGroups.put(aff_grp_id, ag);
								// The group list follows the order in which groups first appear in
								// the sorted product sequence.
								groups.add(ag);
							}
						} else {
							ag = (RSMAffinityGroup) affGrp;
						}

						if (ag != null) {
							if (aff_subgrp_id != null) {
								RSMAffinitySubgroup ab = null;
								Object affSubGrp = affinitySubGroups.get(aff_subgrp_id);
								if (affSubGrp == null) {
									String affSubgrpMoniker = JDBCManagerUtils.makeMoniker(81, aff_subgrp_id);
									purgeByMoniker(affSubgrpMoniker);
									ab = (RSMAffinitySubgroup) getObject(affSubgrpMoniker);
									if (ab != null) {
										affinitySubGroups.put(aff_subgrp_id, ab);
									}
								} else {
									ab = (RSMAffinitySubgroup) affSubGrp;
								}

								if (ab != null) {
									ab.addProductObject((RSMProduct) o);
									if (!ag.containsAffinitySubgroup(ab))
										ag.addAffinitySubgroupObject(ab);
								} else {
									System.out.println("WARNING: Could not find affinity subgroup " + aff_subgrp_id);
								}
							} else {
								ag.addAffinityGroupProductObject((RSMProduct) o);
							}
						} else {
							System.out.println("WARNING: Could not find affinity group " + aff_grp_id);
						}
					}
				} else {
					// Reached whenever the batch load returned no object for this moniker.
					System.out.println("WARNING: Product has no affinity group or subgroup - " + productMoniker);
				}
			}
			template.setAffinityGroupObjects(groups);
		}

		long etime = System.currentTimeMillis();
		if (debug) {
			System.out.println("NOTE: Total sequence template read time - " + (etime - stime) + " ms");
		}

		return template;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AffinityDecoderMap getAffinityDecoderMap(Vector templates) throws RemoteException {
		AffinityDecoderMap map = new AffinityDecoderMap();

		try {

			Hashtable localHash = new Hashtable();
			for (int i = 0; i < templates.size(); i++) {
				String moniker = templates.get(i).toString();
				DisplayCategoryTemplateImpl template = (DisplayCategoryTemplateImpl) getObject(moniker);
				Vector products = JDBCManagerUtils.getBPTProducts(template);
				for (int j = 0; j < products.size(); j++) {
					// Errors are caught per product, so one bad product entry does not stop the
					// rest; the outer catch returns whatever was mapped so far.
					try {
						Properties p = (Properties) products.get(j);
						String lv10merch_id = p.getProperty("lv10merch_id");
						String lv10mast_id = p.getProperty("lv10mast_id");
						// The key is built from the master and merch ids, the same way
						// validateDisplayCategoryTemplate builds its keys.
						String specMoniker = JDBCManagerUtils.makeMoniker(12, lv10mast_id, lv10merch_id);
						String aff_subgrp_id = p.getProperty("aff_subgrp_id");
						String aff_grp_id = p.getProperty("aff_grp_id");
						RSMAffinityGroup ag = null;
						if (aff_grp_id != null) {
							String affinityGroupMoniker = JDBCManagerUtils.makeMoniker(80, aff_grp_id);
							Object affGrp = localHash.get(affinityGroupMoniker);
							if (affGrp == null) {
								purgeByMoniker(affinityGroupMoniker);
								ag = (RSMAffinityGroup) getObject(affinityGroupMoniker);
								if (ag != null)
									localHash.put(affinityGroupMoniker, ag);
							} else {
								ag = (RSMAffinityGroup) affGrp;
							}
							// This is put even when no group was found.
							map.getAffinityHash().put(specMoniker, ag);
						}

						// A subgroup is only looked up when its group was found.
						if (ag != null && aff_subgrp_id != null) {
							String affSubgrpMoniker = JDBCManagerUtils.makeMoniker(81, aff_subgrp_id);
							RSMAffinitySubgroup ab = null;
							Object affSubGrp = localHash.get(affSubgrpMoniker);
							if (affSubGrp == null) {
								purgeByMoniker(affSubgrpMoniker);
								ab = (RSMAffinitySubgroup) getObject(affSubgrpMoniker);
								if (ab != null)
									localHash.put(affSubgrpMoniker, ab);
							} else {
								ab = (RSMAffinitySubgroup) affSubGrp;
							}
							map.getSubAffinityHash().put(specMoniker, ab);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}

		return map;
	}

	/**
	 * Checks that the template has no duplicate products and holds exactly the products of its
	 * merch class; valid_status in the database is set to match, and the check throws on the first
	 * failure.
	 */
	public RSMDisplayCategoryTemplate validateDisplayCategoryTemplate(String moniker) throws RemoteException {

		Object obj = getObject(moniker);

		if (obj != null) {
			Connection c = null;

			DisplayCategoryTemplateImpl template = (DisplayCategoryTemplateImpl) obj;

			// Read before any update, so the notifications below only fire when the status
			// actually changes; a missing value counts as invalid.
			String currentStatus = template.getProperty("valid_status", "0");

			String cmoniker = template.getMerchMoniker();
			RSMObject o = getObject(cmoniker);
			Vector merchProducts = getProducts((RSMProductClass) o);

			Vector dupProductProps = new Vector();
			Vector bptProducts = JDBCManagerUtils.getBPTProductsAndDuplicates(template, dupProductProps);

			if (dupProductProps.size() > 0) {

				// mark the template invalid in the database
				//
				try {
					// Any exception from this update is caught, so the duplicate error below is
					// still thrown.
					String strSQL = "UPDATE maxdata.bpt_mast SET valid_status = 0 WHERE lv7loc_id = " + Long.parseLong(JDBCManagerUtils.getMonikerId(moniker));

					if (JDBCManagerUtils.getJDBCDebug())
						ServerCore.getServerLog().addDebugNote("validateDisplayCategoryTemplate() SQL - " + strSQL);
					c = JDBCManagerUtils.getConnection();
					Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					stmt.executeUpdate(strSQL);
					stmt.close();

					// drop the cached template so it is reloaded from the database
					//
					JDBCManagerUtils.setCachedObject(moniker, null);

				} catch (Exception e) {
				} finally {
					JDBCManagerUtils.closeConnection(c);
				}

				// Fire server notification if this was previously set to valid
				//
				if (!"0".equals(currentStatus)) {
					Properties p = new Properties();
					p.put("object", template);
					m_wrapper.fireServerNotification("sequenceDefaultChange", p);
				}

				String errorMessage = RSMUtils.formatMessage("validateSequenceTemplate.duplicatesFound.txt", template.getName());
				throw new RemoteException(errorMessage);
			}

			// ht1 holds the template's products and ht2 the merch class products, both keyed by
			// product spec moniker.
			Hashtable ht1 = new Hashtable();
			Hashtable ht2 = new Hashtable();

			for (int i = 0; i < bptProducts.size(); i++) {
				Properties p = (Properties) bptProducts.get(i);
				String specObject = JDBCManagerUtils.makeMoniker(12, p.getProperty("lv10mast_id"), p.getProperty("lv10merch_id"));
				ht1.put(specObject, p);
			}

			for (int i = 0; i < merchProducts.size(); i++) {
				RSMProductSpec productSpec = (RSMProductSpec) merchProducts.get(i);
				ht2.put(productSpec.getMoniker(), productSpec);
				// Fails on the first merch class product that the template lacks.
				if (ht1.get(productSpec.getMoniker()) == null) {

					// mark the template invalid in the database
					//
					try {
						String strSQL = "UPDATE maxdata.bpt_mast SET valid_status = 0 WHERE lv7loc_id = " + Long.parseLong(JDBCManagerUtils.getMonikerId(moniker));

						if (JDBCManagerUtils.getJDBCDebug())
							ServerCore.getServerLog().addDebugNote("validateDisplayCategoryTemplate() SQL - " + strSQL);
						c = JDBCManagerUtils.getConnection();
						Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
						stmt.executeUpdate(strSQL);
						stmt.close();

						// drop the cached template so it is reloaded from the database
						//
						JDBCManagerUtils.setCachedObject(moniker, null);

					} catch (Exception e) {
					} finally {
						JDBCManagerUtils.closeConnection(c);
					}

					// Fire server notification if this was previously set to valid
					//
					if (!"0".equals(currentStatus)) {
						Properties p = new Properties();
						p.put("object", template);
						m_wrapper.fireServerNotification("sequenceDefaultChange", p);
					}

					throw new RemoteException("The sequence template is missing products from " + o.toString());
				}
			}

			// Fails on the first template product that is not in the merch class.
			for (int i = 0; i < bptProducts.size(); i++) {
				Properties p = (Properties) bptProducts.get(i);
				String specObject = JDBCManagerUtils.makeMoniker(12, p.getProperty("lv10mast_id"), p.getProperty("lv10merch_id"));

				if (ht2.get(specObject) == null) {

					// mark the template invalid in the database
					//
					try {
						String strSQL = "UPDATE maxdata.bpt_mast SET valid_status = 0 WHERE lv7loc_id = " + Long.parseLong(JDBCManagerUtils.getMonikerId(moniker));

						if (JDBCManagerUtils.getJDBCDebug())
							ServerCore.getServerLog().addDebugNote("validateDisplayCategoryTemplate() SQL - " + strSQL);
						c = JDBCManagerUtils.getConnection();
						Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
						stmt.executeUpdate(strSQL);
						stmt.close();

						// drop the cached template so it is reloaded from the database
						//
						JDBCManagerUtils.setCachedObject(moniker, null);

					} catch (Exception e) {
					} finally {
						JDBCManagerUtils.closeConnection(c);
					}

					// Fire server notification if this was previously set to valid
					//
					if (!"0".equals(currentStatus)) {
						Properties p1 = new Properties();
						p1.put("object", template);
						m_wrapper.fireServerNotification("sequenceDefaultChange", p1);
					}

					throw new RemoteException("The sequence template contains products not in " + o.toString());
				}
			}

			// mark the template valid in the database
			//
			try {
				String strSQL = "UPDATE maxdata.bpt_mast SET valid_status = 1 WHERE lv7loc_id = " + Long.parseLong(JDBCManagerUtils.getMonikerId(moniker));

				if (JDBCManagerUtils.getJDBCDebug())
					ServerCore.getServerLog().addDebugNote("validateDisplayCategoryTemplate() SQL - " + strSQL);
				c = JDBCManagerUtils.getConnection();
				Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				stmt.executeUpdate(strSQL);
				stmt.close();

				// drop the cached template so it is reloaded from the database
				//
				JDBCManagerUtils.setCachedObject(moniker, null);

			} catch (Exception e) {
			} finally {
				JDBCManagerUtils.closeConnection(c);
			}

			// Fire server notification now that we've validated the DisplayCategoryTemplate
			//
			if (!"1".equals(currentStatus)) {
				Properties p = new Properties();
				p.put("object", template);
				m_wrapper.fireServerNotification("sequenceDefaultChange", p);
			}

			return template;
		}

		// An unknown moniker gives null rather than an exception.
		return null;

	}

}
