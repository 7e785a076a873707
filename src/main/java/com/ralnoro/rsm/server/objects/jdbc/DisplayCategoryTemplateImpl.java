/*
 * Holds a display category template read from a JDBC row: its properties, plus lists of affinity
 * groups used to build and refresh the products on a planogram's shelves. placeProductsOnShelves
 * turns a comma-separated list of merch ids into product specs through the object manager. It then
 * creates one sub-fixture on the given fixture and lays the specs out left to right along it.
 * updateProductsOnShelves later reconciles an existing planogram's first sub-fixture with a vector
 * of products: it deletes planogram products missing from the vector, moves the others onto that
 * sub-fixture, recomputes their x positions and writes the added or changed ones. getMerchList and
 * getBPTProducts walk the affinity groups in the same order: each group's own products, then each
 * subgroup's products.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMMerchandisingMethod;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class DisplayCategoryTemplateImpl extends BaseImpl implements
		RSMDisplayCategoryTemplate {
	private static final long serialVersionUID = 1L;

	public DisplayCategoryTemplateImpl() {
	}

	/**
	 * Constructor
	 * 
	 * @param ctxt
	 *            Context of current user
	 * @param rs
	 *            JDBC ResultSet containing column values
	 * @throws SQLException
	 *             Database access error has occurred
	 */
	public DisplayCategoryTemplateImpl(RSMUserContext ctxt, ResultSet rs)
			throws SQLException {
		cinit(ctxt, rs);
		setProperty("modified", rs.getString("LAST_UPDATE"));
		// The moniker is keyed by LV7LOC_ID, while getId returns the separate lv7loc_userid
		// property.
		m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, rs
				.getString("LV7LOC_ID"));
	}

	private ArrayList products = null;

	/**
	 * Null until setAffinityGroups is called; getMerchList and getBPTProducts return null while it
	 * is null, and otherwise cast each entry to RSMAffinityGroup.
	 */
	private ArrayList affinityGroups = null;

	public ArrayList getAffinityGroups() {
		return affinityGroups;
	}

	public void setAffinityGroups(ArrayList groups) {
		this.affinityGroups = groups;
	}

	public void addAffinityGroup(String ag) {
		affinityGroups.add(ag);
	}

	public void removeAffinityGroup(String ag) {
		// A template read from the database has no list; there is nothing to remove then.
		if (affinityGroups != null) {
			affinityGroups.remove(ag);
		}
	}

	/**
	 * Created lazily by addAffinityGroupObject on the first add.
	 */
	private ArrayList affinityGroupObjects = null;

	public ArrayList getAffinityGroupObjects() {
		return affinityGroupObjects;
	}

	public void setAffinityGroupObjects(ArrayList groups) {
		this.affinityGroupObjects = groups;
	}

	public void addAffinityGroupObject(RSMAffinityGroup ag) {
		if (affinityGroupObjects == null) {
			affinityGroupObjects = new ArrayList();
		}
		affinityGroupObjects.add(ag);
	}

	public void removeAffinityGroupObject(RSMAffinityGroup ag) {
		affinityGroupObjects.remove(ag);
	}

	/**
	 * Maps merch_level 1 to 9 onto the hierarchy types GMA down to SUBCATEGORY5 and pairs the type
	 * with merch_id. Both properties default to "1", so a template with neither set yields a GMA
	 * moniker with id 1. A level outside 1 to 9 leaves type at -1, and a non-numeric level makes
	 * parseInt throw NumberFormatException.
	 */
	public String getMerchMoniker() {
		int type = -1;
		int merch_level = Integer.parseInt(getProperty("merch_level", "1"));
		switch (merch_level) {
		case 1:
			type = RSMConstants.GMA;
			break;
		case 2:
			type = RSMConstants.DIVISION;
			break;
		case 3:
			type = RSMConstants.SUBDIVISION;
			break;
		case 4:
			type = RSMConstants.CATEGORY;
			break;
		case 5:
			type = RSMConstants.SUBCATEGORY1;
			break;
		case 6:
			type = RSMConstants.SUBCATEGORY2;
			break;
		case 7:
			type = RSMConstants.SUBCATEGORY3;
			break;
		case 8:
			type = RSMConstants.SUBCATEGORY4;
			break;
		case 9:
			type = RSMConstants.SUBCATEGORY5;
			break;
		}
		String merch_id = getProperty("merch_id", "1");
		return JDBCManagerUtils.makeMoniker(type, merch_id);
	}

	public String getName() {
		return getProperty("pog_name", "");
	}

	public void setName(String value) {
		setProperty("pog_name", value);
	}

	public String getId() {
		return getProperty("lv7loc_userid", "");
	}

	/**
	 * Orders property sets top row first: a higher y_coord sorts earlier, and within equal y a
	 * lower x_coord sorts earlier. For example, (x=5, y=10) comes before (x=0, y=2), and (x=1,
	 * y=4) comes before (x=3, y=4). Both coordinates must be present and numeric, or parseDouble
	 * throws.
	 */
	public static final Comparator compareCoords = new Comparator() {
		public int compare(Object o1, Object o2) {
			Properties p1 = (Properties) o1;
			Properties p2 = (Properties) o2;
			double x1 = Double.parseDouble(p1.getProperty("x_coord"));
			double y1 = Double.parseDouble(p1.getProperty("y_coord"));
			double x2 = Double.parseDouble(p2.getProperty("x_coord"));
			double y2 = Double.parseDouble(p2.getProperty("y_coord"));
			if (y1 > y2) {
				return -1;
			} else if (y2 > y1) {
				return 1;
			}
			if (x1 > x2) {
				return 1;
			} else if (x2 > x1) {
				return -1;
			}
			return 0;
		}
	};

	@Override
	public int getType() {
		return RSMConstants.DISPLAY_CATEGORY_TEMPLATE;
	}

	/**
	 * Joins the name, location level, location name, merch level and merch name with " | "; an
	 * unset property becomes an empty segment.
	 */
	public String toString() {
		String name = getProperty("pog_name", "");
		String locLevel = getProperty("location_level", "");
		String locName = getProperty("location_name", "");
		String merchLevel = getProperty("merch_level", "");
		String merchName = getProperty("merch_name", "");
		return name + " | " + locLevel + " | " + locName + " | " + merchLevel
				+ " | " + merchName;
	}

	/**
	 * Deletes bottom-up through objMgr by moniker: each fixture's products, then each sub-fixture,
	 * then the fixture itself. It clears each in-memory child vector after its members are
	 * deleted, and finally clears the passed vector so the caller sees it empty. A null vector
	 * does nothing.
	 */
	public void deleteFixturesRecursively(RSMObjectManager objMgr,
			Vector fixtures) throws RemoteException {
		if (fixtures == null) {
			return;
		}
		for (int i = 0; i < fixtures.size(); i++) {
			RSMFixture fxt = (RSMFixture) fixtures.get(i);
			Vector subfixtures = null;
			// A failure to load children is swallowed and treated as having no children, so that
			// level is skipped and the parent is still deleted.
			try {
				subfixtures = fxt.getChildrenObjects();
			} catch (Exception e) {
			}
			if (subfixtures != null) {
				for (int j = 0; j < subfixtures.size(); j++) {
					RSMSubFixture sfx = (RSMSubFixture) subfixtures.get(j);
					Vector products = null;
					try {
						products = sfx.getChildrenObjects();
					} catch (Exception e) {
					}
					if (products != null) {
						for (int k = 0; k < products.size(); k++) {
							RSMProduct prd = (RSMProduct) products.get(k);
							objMgr.deleteByMoniker(prd.getMoniker());
						}
						products.clear();
					}
					objMgr.deleteByMoniker(sfx.getMoniker());
				}
				subfixtures.clear();
			}
			objMgr.deleteByMoniker(fxt.getMoniker());
		}
		fixtures.clear();
	}

	public void placeProductsOnShelves(RSMObjectManager objMgr,
			RSMFixture fxt, RSMSubFixtureSpec ss, String productsString)
			throws RemoteException {

		// Create one sub-fixture scaled to fit the products
		RSMSubFixture sfx = null;
		Vector products = null;
		// With a null productsString the array stays empty and the object-manager lookups and the
		// final write are skipped, but a sub-fixture is still created on the fixture.
		String[] productsArray = new String[0];
		if (productsString != null) {
			productsArray = productsString.split(",");
		}
		long[] lv10MerchIds = new long[productsArray.length];
		Vector lv10MerchVec = new Vector();
		for (int i = 0; i < productsArray.length; i++) {
			String productData = productsArray[i];
			// Each entry must parse as a long; an empty entry or spaces around a comma throw
			// NumberFormatException.
			lv10MerchIds[i] = Long.parseLong(productData);
			lv10MerchVec.add(lv10MerchIds[i]);
		}
		Vector merchArr = new Vector();
		if (productsString != null) {
			merchArr = objMgr.getMerchMethods(lv10MerchIds);
		}
		Vector prdSpecMonikers = new Vector();
		for (int i = 0; i < merchArr.size(); i++) {
			long mastId = ((RSMMerchandisingMethod) merchArr.get(i)).getKey();
			long merchId = ((RSMMerchandisingMethod) merchArr.get(i))
					.getLv10MerchId();
			// Product spec monikers are built from the merchandising method key and its lv10 merch
			// id.
			String mastMoniker = JDBCManagerUtils.makeMoniker(
					RSMConstants.PRODUCT_SPEC, Long.toString(mastId), Long
							.toString(merchId));
			prdSpecMonikers.add(mastMoniker);
		}
		Vector prdSpecObjects = new Vector();
		if (productsString != null) {
			prdSpecObjects = objMgr.getObjects(prdSpecMonikers).getAllObjects();
		}
		@SuppressWarnings("unchecked")
		TreeMap idxToObj = new TreeMap();
		for (int i = 0; i < prdSpecObjects.size(); i++) {
			RSMProductSpec prdSpec = (RSMProductSpec) prdSpecObjects.get(i);
			long merchId = JDBCManagerUtils.getMonikerKey(prdSpec
					.getMerchMoniker());
			int idx = lv10MerchVec.indexOf(merchId);
			idxToObj.put(idx, prdSpec);
		}

		Vector prdMasters = new Vector();
		double prdCombinedWidth = 0;
		Set entries = idxToObj.entrySet();
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();
			RSMProductSpec prdSpec = (RSMProductSpec) pair.getValue();
			prdMasters.add(prdSpec);
			prdCombinedWidth += prdSpec.getWidth();
		}

		// Create the sub-fixture
		sfx = (RSMSubFixture) objMgr.createPlanogramObject(
				RSMConstants.SUBFIXTURE, ss, ss.getId(), fxt,
				0, 0, -ss.getDepth(), true, null, true);
		// The sub-fixture is created at x=0, y=0 and z equal to minus its spec depth, then linked
		// to the fixture in both directions in memory before products are placed on it.
		sfx.setParentFixture(fxt);
		fxt.addSubfixture(sfx);
		// Excess width is recorded as right_over: widths 20+30+25=75 on a 60-wide sub-fixture give
		// right_over "15.0".
		if (prdCombinedWidth > sfx.getWidth()) {
			sfx.setProperty("right_over", Double
					.toString(prdCombinedWidth - sfx.getWidth()));
		}

		// Place the products
		Vector relevantProps = getBPTProductProperties();
		// Products sit on top of the sub-fixture (y = its height) side by side: with widths 20, 30
		// and 25 they get x = 0, 20 and 50.
		double nextX = 0.0;
		products = new Vector();
		for (int i = 0; i < prdMasters.size(); i++) {
			RSMProductSpec prdSpec = (RSMProductSpec) prdMasters.get(i);
			RSMProduct prd = (RSMProduct) objMgr.createPlanogramObject(
					RSMConstants.PRODUCT, prdSpec, prdSpec.getMoniker(),
					sfx, nextX, sfx.getHeight(), 0, true, relevantProps, false);
			products.add(prd);
			nextX += prdSpec.getWidth();
		}
		if (productsString != null) {
			objMgr.writeRSMObjects(products);
		}
	}

	/**
	 * Selects, from the PRODUCT type mapping, the properties stored in the lv10loc table (table
	 * name matched case-insensitively) that report relevant for "T". placeProductsOnShelves passes
	 * them to createPlanogramObject for each product.
	 */
	public static Vector getBPTProductProperties() {
		RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.PRODUCT);
		ArrayList prdProps = mapping.getProperties();
		Vector relevantProps = new Vector();
		for (int idx = 0; idx < prdProps.size(); idx++) {
			RSMObjectProperty op = (RSMObjectProperty) prdProps.get(idx);
			if (op.getTable().equalsIgnoreCase("lv10loc")) {
				if (op.isRelevantProperty("T")) {
					relevantProps.add(op);
				}
			}
		}
		return relevantProps;
	}

	public void updateProductsOnShelves(RSMObjectManager objMgr,
			RSMPlanogram pog, Vector bptProducts, boolean duplicating)
			throws RemoteException {
		RSMFixture fxt = null;
		RSMSubFixture sfx = null;
		Vector pogChildren = null;

		// Get the sub-fixture to update
		try {
			// Treats the planogram's first fixture and that fixture's first sub-fixture as the BPT
			// shelf. Any failure to reach them, including an empty list, is rethrown as a
			// RemoteException carrying only the message.
			fxt = (RSMFixture) pog.getChildrenObjects().get(0);
			sfx = (RSMSubFixture) fxt.getChildrenObjects().get(0);
			pogChildren = pog.getAllChildrenObjects();
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}

		// Remove products from the plan-o-gram which are
		// no longer in the BPT but are in the plan-o-gram
		Hashtable mids = new Hashtable();
		// Products are matched by the merch id in their product spec moniker, so a planogram
		// product is kept when any BPT product has the same merch id. A product without a spec
		// moniker gives a null key, which Hashtable rejects with NullPointerException.
		for (int i = 0; i < bptProducts.size(); i++) {
			RSMProduct prd = (RSMProduct) bptProducts.get(i);
			mids.put(getProductMerchId(prd), prd);
		}
		// pogChildren comes from getAllChildrenObjects, so products on every shelf of the
		// planogram are checked.
		for (int i = 0; i < pogChildren.size(); i++) {
			RSMObject o = (RSMObject) pogChildren.get(i);
			if (o instanceof RSMProduct) {
				RSMProduct prd = (RSMProduct) o;
				String mid = getProductMerchId(prd);
				if (mids.get(mid) == null) {
					objMgr.deleteByMoniker(prd.getMoniker());
				}
			}
		}

		// Retrieve last modification date for all BPT products currently in
		// database
		Hashtable ht = JDBCManagerUtils.getProductsModifiedDates(bptProducts);

		// Update (in-memory) coordinates of BPT products (adjust for new
		// sub-fixture height)
		Vector modifiedProducts = new Vector();
		// A product ends up in at most one list: new ones are written, existing ones are updated.
		Vector addedProducts = new Vector();
		double nextX = 0.0;
		boolean newPrd = false;
		boolean movedPrd = false;
		for (int i = 0; i < bptProducts.size(); i++) {
			RSMProduct bptPrd = (RSMProduct) bptProducts.get(i);
			// The flag is set in memory on every product; setting it alone does not mark a product
			// dirty.
			bptPrd.setProperty("is_bpt_product", "true");

			// Not yet placed on plan-o-gram - move to bottom of sub-fixture
			newPrd = false;
			movedPrd = false;
			// Products with no sub-fixture, or every product when duplicating, are assigned to the
			// BPT shelf at its top surface (y = shelf height) and queued for insertion; their x is
			// set below.
			if (bptPrd.getSubFixtureMoniker() == null || duplicating) {
				bptPrd.setSubFixtureMoniker(sfx.getMoniker());
				bptPrd.setFixtureMoniker(fxt.getMoniker());
				bptPrd.setPlanogramMoniker(pog.getMoniker());
				bptPrd.setProperty("x_coord", "0.0");
				bptPrd.setProperty("y_coord", Double.toString(sfx.getHeight()));
				bptPrd.setProperty("z_coord", "0.0");
				bptPrd.setProperty("placed", "1");
				addedProducts.add(bptPrd);

				newPrd = true;
			}
			// Already placed on a different sub-fixture
			else if (!bptPrd.getSubFixtureMoniker().equalsIgnoreCase(
					sfx.getMoniker())) {
				// Move product to BPT sub-fixture
				try {
					// Searches every shelf except the first shelf of the first fixture, which is
					// the BPT shelf itself, for a product with the same moniker. On a match it
					// reassigns the BPT product to the BPT shelf, removes the match from that
					// shelf's in-memory vector and queues the product for update. If no shelf
					// holds it, movedPrd stays false and the position and date checks below
					// decide.
					for (int j = 0; j < pog.getChildrenObjects().size(); j++) {
						RSMFixture f = (RSMFixture) pog.getChildrenObjects()
								.get(j);
						for (int k = 0; k < f.getChildrenObjects().size(); k++) {
							if (j == 0 && k == 0) {
								continue;
							}
							RSMSubFixture s = (RSMSubFixture) f
									.getChildrenObjects().get(k);
							Vector shelfProducts = s.getChildrenObjects();
							for (int l = 0; l < shelfProducts.size(); l++) {
								RSMProduct pogPrd = (RSMProduct) shelfProducts
										.get(l);
								if (pogPrd.getMoniker().equalsIgnoreCase(
										bptPrd.getMoniker())) {
									bptPrd.setSubFixtureMoniker(sfx
											.getMoniker());
									bptPrd.setFixtureMoniker(fxt.getMoniker());
									shelfProducts.remove(pogPrd);
									int idx = modifiedProducts.indexOf(bptPrd);
									if (idx < 0) {
										modifiedProducts.add(bptPrd);
									}
									movedPrd = true;
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					throw new RemoteException(e.getMessage());
				}
			}

			// Calculate the new position of product
			double oldX = Double.parseDouble(bptPrd.getProperty("x_coord", ""));
			// Positions are recomputed in bptProducts order starting at 0, and a stored x that
			// differs by more than 0.001 is replaced. For widths 20 and 30 the second product gets
			// x=20; a stored 19.9995 is left as is and does not mark the product dirty.
			boolean dirty = false;

			// X coord may need to be changed
			if (Math.abs(nextX - oldX) > 0.001) {
				bptPrd.setProperty("x_coord", Double.toString(nextX));

				// Product hasn't been updated yet
				if (!newPrd) {
					dirty = true;
				}
			}
			nextX += bptPrd.getWidth();

			// Compare product modified dates to decide if should be updated
			if (!newPrd) {
				// An existing product whose client timestamp differs from the database one is
				// marked dirty; when the database has no entry the lookup gives null, and equals
				// returns false, so the product is marked dirty. getModified must not return null
				// here.
				Timestamp dbModified = (Timestamp) ht.get(bptPrd.getMoniker());
				Timestamp clientModified = bptPrd.getModified();
				if (!clientModified.equals(dbModified)) {
					dirty = true;
				}
			}

			// Add product to update list
			if (dirty && !newPrd && !movedPrd) {
				// Moved products are already queued; indexOf keeps the same object from being
				// listed twice.
				int idx = modifiedProducts.indexOf(bptPrd);
				if (idx < 0) {
					modifiedProducts.add(bptPrd);
				}
			}
		}

		// Write added products
		if (addedProducts.size() > 0) {
			// Writes run only after every product has been positioned: added products first, then
			// updates.
			objMgr.writeRSMObjects(addedProducts);
		}

		// Update modified products
		if (modifiedProducts.size() > 0) {
			objMgr.updateRSMObjects(modifiedProducts);
		}
	}

	/**
	 * Returns the index in JDBCManagerUtils.getBPTProducts of this template of the first entry
	 * whose lv10merch_id matches case-insensitively, or -1.
	 */
	public int findProduct(String merchId) {
		// A failure while fetching the products also gives -1, the same as not found.
		try {
			return findProduct(JDBCManagerUtils.getBPTProducts(this), merchId);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns the index of the first of the products whose lv10merch_id matches case-insensitively, or -1.
	 */
	public static int findProduct(Vector products, String merchId) {
		// Each entry must be a Properties; a missing lv10merch_id compares as empty, and a null
		// merchId never matches.
		for (int i = 0; i < products.size(); i++) {
			String lv10merch_id = ((Properties) products.get(i)).getProperty(
					"lv10merch_id", "");
			if (lv10merch_id.equalsIgnoreCase(merchId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds a comma-separated merch id list in the same order getBPTProducts collects products.
	 * For example, a group with products 11 and 12 and a subgroup holding 13 gives "11,12,13".
	 * Returns null when no groups are set and an empty string when the groups hold no products; a
	 * product without a spec moniker adds the text "null".
	 */
	public String getMerchList() {
		if (affinityGroups == null) {
			return null;
		}
		String merchList = "";
		for (int i = 0; i < affinityGroups.size(); i++) {
			RSMAffinityGroup ag = (RSMAffinityGroup) affinityGroups.get(i);

			// Products
			ArrayList agProducts = ag.getAffinityGroupProductObjects();
			if (agProducts != null) {
				for (int j = 0; j < agProducts.size(); j++) {
					if (merchList != null && merchList.length() > 0) {
						merchList += ",";
					}
					RSMObject prd = (RSMObject) agProducts.get(j);
					merchList += getProductMerchId(prd);
				}
			}

			// Affinity Subgroups
			ArrayList agSubgroups = ag.getAffinitySubgroupObjects();
			if (agSubgroups != null) {
				for (int j = 0; j < agSubgroups.size(); j++) {
					RSMAffinitySubgroup ab = (RSMAffinitySubgroup) agSubgroups
							.get(j);
					ArrayList abProducts = ab.getProductObjects();
					if (abProducts != null) {
						for (int k = 0; k < abProducts.size(); k++) {
							if (merchList != null && merchList.length() > 0) {
								merchList += ",";
							}
							RSMObject prd = (RSMObject) abProducts.get(k);
							merchList += getProductMerchId(prd);
						}
					}
				}
			}
		}
		return merchList;
	}

	/**
	 * Flattens every group's products and subgroup products into one new vector, keeping
	 * duplicates; returns null when no groups are set.
	 */
	public Vector getBPTProducts() {
		if (affinityGroups == null) {
			return null;
		}
		Vector productList = new Vector();
		for (int i = 0; i < affinityGroups.size(); i++) {
			RSMAffinityGroup ag = (RSMAffinityGroup) affinityGroups.get(i);

			// Products
			ArrayList agProducts = ag.getAffinityGroupProductObjects();
			if (agProducts != null) {
				for (int j = 0; j < agProducts.size(); j++) {
					RSMObject prd = (RSMObject) agProducts.get(j);
					productList.add(prd);
				}
			}

			// Affinity Subgroups
			ArrayList agSubgroups = ag.getAffinitySubgroupObjects();
			if (agSubgroups != null) {
				for (int j = 0; j < agSubgroups.size(); j++) {
					RSMAffinitySubgroup ab = (RSMAffinitySubgroup) agSubgroups
							.get(j);
					ArrayList abProducts = ab.getProductObjects();
					if (abProducts != null) {
						for (int k = 0; k < abProducts.size(); k++) {
							RSMObject prd = (RSMObject) abProducts.get(k);
							productList.add(prd);
						}
					}
				}
			}
		}
		return productList;
	}

	/**
	 * Reads id part 2 of the product's spec moniker; returns null when the product has no spec
	 * moniker.
	 */
	private String getProductMerchId(RSMObject prd) {
		String productSpecMoniker = JDBCManagerUtils.getProductSpecMoniker(prd);
		return (productSpecMoniker != null) ? JDBCManagerUtils.getMonikerId(
				productSpecMoniker, 2) : null;
	}

	/**
	 * When memInfo is set, logs the object's birth time and moniker as it is collected, then drops
	 * the list fields.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if (memInfo) {
			Timestamp ts = new Timestamp(m_birth_time);
			System.out.println("NOTE: Freeing object birthed at "
					+ ts.toString() + " - (" + getMoniker() + ")");
		}
		products = null;
		affinityGroups = null;
		affinityGroupObjects = null;
	}
}
