/*
 * Builds a Swing tab listing an RSM object's type-specific properties and writes edits back to
 * that object. The constructor calls populate once, which fills the shared objectProps list in two
 * stages. First come rows for the objects this one references by moniker, resolved through the
 * server's object manager. Then come rows for the properties the server's type map defines for the
 * object's type, minus a fixed skip list. The list goes to a PropertyPanel with a Modify button,
 * and doOK later walks the same list, matches each row by label, and pushes changed values into
 * the object.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ObjectProperty;
import com.ralnoro.rsm.client.swing.browser.PropertyPanel;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMAssortment;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMCluster;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanMaster;
import com.ralnoro.rsm.rmi.objects.RSMPlanVersion;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Objects;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

// SpecificPropTab
public class SpecificPropTab extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * The object being shown; its runtime class must match getType(), because populate and doOK
	 * cast it by type code.
	 */
	private RSMObject rsmObject = null;
	/**
	 * Client resource bundle; its strings serve both as row labels and as the keys doOK compares
	 * labels against, so a label change affects both.
	 */
	private ResourceBundle bundle;
	private RSMServer m_server = null;
	private PropertyPanel m_propertyPanel = null;
	private JFrame parent = null;

	private JButton m_modifyButton = null;

	DateFormat instance = DateFormat.getDateTimeInstance(
			DateFormat.LONG, // Date format
			DateFormat.LONG); // Time format

	/**
	 * Raw Vector of ObjectProperty rows, rebuilt by populate; the same instance is handed to
	 * PropertyPanel and later read by doOK, so row order is the order of the add calls in
	 * populate.
	 */
	Vector objectProps;

	/**
	 * The constructor builds the whole UI immediately, so server and rsmObject must be usable when
	 * it is called; a null rsmObject fails in populate.
	 */
	public SpecificPropTab(JFrame parent, RSMServer server, RSMObject rsmObject) {
		super(new BorderLayout());

		this.parent = parent;
		this.rsmObject = rsmObject;
		m_server = server;
		bundle = ClientUtils.getClientResourceBundle();

		populate();
	}

	/**
	 * Fills objectProps from the object's type, then wraps it in a PropertyPanel placed in the
	 * centre of this BorderLayout panel.
	 */
	private void populate() {
		RSMObjectManager rom = null;

		objectProps = new Vector();

		try {
			// Any exception thrown from here to the end of the try block is printed and swallowed,
			// so the panel is still built with whatever rows were added before the failure.
			rom = m_server.getObjectManager();

			String val;

			// Each case reads the monikers of related objects, such as parents in the store or
			// product hierarchy, and adds one row per reference that resolves; types without a
			// case get no reference rows and go straight to the type-map stage.
			switch (rsmObject.getType()) {
			case RSMConstants.REGION: {
				RSMRegion rsmRegion = (RSMRegion) rsmObject;
				val = rsmRegion.getCompanyMoniker();
				addObject(rom, val);
				break;
			}
			case RSMConstants.DISTRICT: {
				RSMDistrict rsmDistrict = (RSMDistrict) rsmObject;
				val = rsmDistrict.getCompanyMoniker();
				addObject(rom, val);
				val = rsmDistrict.getRegionMoniker();
				addObject(rom, val);
				break;
			}
			case RSMConstants.STORE: {
				RSMStore rsmStore = (RSMStore) rsmObject;
				val = rsmStore.getCompanyMoniker();
				addObject(rom, val);
				val = rsmStore.getDistrictMoniker();
				addObject(rom, val);
				val = rsmStore.getRegionMoniker();
				addObject(rom, val);
				break;
			}
			case RSMConstants.DEPT: {
				RSMDept rsmDept = (RSMDept) rsmObject;
				val = rsmDept.getCompanyMoniker();
				addObject(rom, val);
				val = rsmDept.getDistrictMoniker();
				addObject(rom, val);
				val = rsmDept.getRegionMoniker();
				addObject(rom, val);
				val = rsmDept.getStoreMoniker();
				addObject(rom, val);
				val = rsmDept.getDeptMaster();
				addObject(rom, val);
				break;
			}
			case RSMConstants.AREA: {
				RSMArea rsmArea = (RSMArea) rsmObject;
				val = rsmArea.getCompanyMoniker();
				addObject(rom, val);
				val = rsmArea.getDeptMoniker();
				addObject(rom, val);
				val = rsmArea.getDistrictMoniker();
				addObject(rom, val);
				val = rsmArea.getRegionMoniker();
				addObject(rom, val);
				val = rsmArea.getStoreMoniker();
				addObject(rom, val);
				val = rsmArea.getAreaMaster();
				addObject(rom, val);
				break;
			}
			case RSMConstants.SECTION: {
				RSMSection rsmSection = (RSMSection) rsmObject;
				val = rsmSection.getCompanyMoniker();
				addObject(rom, val);
				val = rsmSection.getDeptMoniker();
				addObject(rom, val);
				val = rsmSection.getDistrictMoniker();
				addObject(rom, val);
				val = rsmSection.getRegionMoniker();
				addObject(rom, val);
				val = rsmSection.getStoreMoniker();
				addObject(rom, val);
				val = rsmSection.getAreaMoniker();
				addObject(rom, val);
				val = rsmSection.getSectionMaster();
				addObject(rom, val);
				break;
			}
			case RSMConstants.PLANOGRAM: {
				RSMPlanogram rsmPlanogram = (RSMPlanogram) rsmObject;
				val = rsmPlanogram.getPlanogramGroup();
				addObject(rom, val);
				break;
			}
			case RSMConstants.FIXTURE: {
				RSMFixture rsmFixture = (RSMFixture) rsmObject;
				val = rsmFixture.getPlanogramMoniker();
				addObject(rom, val);
				val = rsmFixture.getSpecObject();
				addObject(rom, val);
				break;
			}
			case RSMConstants.SUBFIXTURE: {
				RSMSubFixture rsmSubFixture = (RSMSubFixture) rsmObject;
				val = rsmSubFixture.getFixtureMoniker();
				addObject(rom, val);
				val = rsmSubFixture.getPlanogramMoniker();
				addObject(rom, val);
				val = rsmSubFixture.getSpecObject();
				addObject(rom, val);
				break;
			}
			case RSMConstants.PRODUCT: {
				RSMProduct rsmProduct = (RSMProduct) rsmObject;
				// The affinity groups are plain text rows built with the bundle labels, not links,
				// and are added only when non-blank; doOK matches these same labels to set them
				// back.
				val = rsmProduct.getPrimaryAffinityGroup();
				if (val != null && val.trim().length() > 0) {
					objectProps.add(new ObjectProperty(bundle
							.getString("PrimaryAffinityGroup.txt"), val, true));
				}
				val = rsmProduct.getSecondaryAffinityGroup();
				if (val != null && val.trim().length() > 0) {
					objectProps.add(new ObjectProperty(bundle
							.getString("SecondaryAffinityGroup.txt"), val, true));
				}
				val = rsmProduct.getCategoryMoniker();
				addObject(rom, val);
				val = rsmProduct.getDivisionMoniker();
				addObject(rom, val);
				val = rsmProduct.getFixtureMoniker();
				addObject(rom, val);
				val = rsmProduct.getGMAMoniker();
				addObject(rom, val);
				val = rsmProduct.getPlanogramMoniker();
				addObject(rom, val);
				val = rsmProduct.getSubCategory5Moniker();
				addObject(rom, val);
				val = rsmProduct.getSubCategory1Moniker();
				addObject(rom, val);
				val = rsmProduct.getSubCategory2Moniker();
				addObject(rom, val);
				val = rsmProduct.getSubCategory3Moniker();
				addObject(rom, val);
				val = rsmProduct.getSubCategory4Moniker();
				addObject(rom, val);
				val = rsmProduct.getSubDivisionMoniker();
				addObject(rom, val);
				val = rsmProduct.getSubFixtureMoniker();
				addObject(rom, val);
				val = rsmProduct.getSpecObject();
				addObject(rom, val);
				break;
			}
			case RSMConstants.PRODUCT_SPEC: {
				RSMProductSpec rsmProductSpec = (RSMProductSpec) rsmObject;
				val = rsmProductSpec.getCategoryMoniker();
				addObject(rom, val);
				val = rsmProductSpec.getDivisionMoniker();
				addObject(rom, val);
				val = rsmProductSpec.getGMAMoniker();
				addObject(rom, val);
				val = rsmProductSpec.getSubCategory5Moniker();
				addObject(rom, val);
				val = rsmProductSpec.getSubCategory1Moniker();
				addObject(rom, val);
				val = rsmProductSpec.getSubCategory2Moniker();
				addObject(rom, val);
				val = rsmProductSpec.getSubCategory3Moniker();
				addObject(rom, val);
				val = rsmProductSpec.getSubCategory4Moniker();
				addObject(rom, val);
				val = rsmProductSpec.getSubDivisionMoniker();
				addObject(rom, val);
				break;
			}
			case RSMConstants.DIVISION: {
				RSMDivision rsmDivision = (RSMDivision) rsmObject;
				val = rsmDivision.getGMAMoniker();
				addObject(rom, val);
				break;
			}
			case RSMConstants.SUBDIVISION: {
				RSMSubDivision rsmSubDivision = (RSMSubDivision) rsmObject;
				val = rsmSubDivision.getDivisionMoniker();
				addObject(rom, val);
				val = rsmSubDivision.getGMAMoniker();
				addObject(rom, val);
				break;
			}
			case RSMConstants.CATEGORY: {
				RSMCategory rsmCategory = (RSMCategory) rsmObject;
				val = rsmCategory.getDivisionMoniker();
				addObject(rom, val);
				val = rsmCategory.getGMAMoniker();
				addObject(rom, val);
				val = rsmCategory.getSubDivisionMoniker();
				addObject(rom, val);
				break;
			}
			case RSMConstants.SUBCATEGORY1: {
				RSMSubCategory1 rsmSubCategory1 = (RSMSubCategory1) rsmObject;
				val = rsmSubCategory1.getCategoryMoniker();
				addObject(rom, val);
				val = rsmSubCategory1.getDivisionMoniker();
				addObject(rom, val);
				val = rsmSubCategory1.getGMAMoniker();
				addObject(rom, val);
				val = rsmSubCategory1.getSubDivisionMoniker();
				addObject(rom, val);
				break;
			}
			case RSMConstants.SUBCATEGORY2: {
				RSMSubCategory2 rsmSubCategory2 = (RSMSubCategory2) rsmObject;
				val = rsmSubCategory2.getCategoryMoniker();
				addObject(rom, val);
				val = rsmSubCategory2.getDivisionMoniker();
				addObject(rom, val);
				val = rsmSubCategory2.getGMAMoniker();
				addObject(rom, val);
				val = rsmSubCategory2.getSubDivisionMoniker();
				addObject(rom, val);
				break;
			}
			case RSMConstants.SUBCATEGORY3: {
				RSMSubCategory3 rsmSubCategory3 = (RSMSubCategory3) rsmObject;
				val = rsmSubCategory3.getCategoryMoniker();
				addObject(rom, val);
				val = rsmSubCategory3.getDivisionMoniker();
				addObject(rom, val);
				val = rsmSubCategory3.getGMAMoniker();
				addObject(rom, val);
				val = rsmSubCategory3.getSubDivisionMoniker();
				addObject(rom, val);
				break;
			}
			case RSMConstants.SUBCATEGORY4: {
				RSMSubCategory4 rsmSubCategory4 = (RSMSubCategory4) rsmObject;
				val = rsmSubCategory4.getCategoryMoniker();
				addObject(rom, val);
				val = rsmSubCategory4.getDivisionMoniker();
				addObject(rom, val);
				val = rsmSubCategory4.getGMAMoniker();
				addObject(rom, val);
				val = rsmSubCategory4.getSubDivisionMoniker();
				addObject(rom, val);
				break;
			}
			case RSMConstants.SUBCATEGORY5: {
				RSMSubCategory5 rsmSKU = (RSMSubCategory5) rsmObject;
				val = rsmSKU.getCategoryMoniker();
				addObject(rom, val);
				val = rsmSKU.getDivisionMoniker();
				addObject(rom, val);
				val = rsmSKU.getSubDivisionMoniker();
				addObject(rom, val);
				val = rsmSKU.getGMAMoniker();
				addObject(rom, val);
				val = rsmSKU.getSubCategory1Moniker();
				addObject(rom, val);
				val = rsmSKU.getSubCategory2Moniker();
				addObject(rom, val);
				val = rsmSKU.getSubCategory3Moniker();
				addObject(rom, val);
				val = rsmSKU.getSubCategory4Moniker();
				addObject(rom, val);
				break;
			}
			case RSMConstants.ASSIGNMENT: {
				RSMAssignment rsmAssignment = (RSMAssignment) rsmObject;
				val = rsmAssignment.getPlanogramMoniker();
				addObject(rom, val);
				val = rsmAssignment.getSectionMoniker();
				addObject(rom, val);
				val = rsmAssignment.getStoreMoniker();
				addObject(rom, val);
				break;
			}
				
			case RSMConstants.CLUSTER: {
				RSMCluster rsmCluster = (RSMCluster) rsmObject;
				val = rsmCluster.getClusterSetMoniker();
				addObject(rom, val);
				break;
			}
			
			case RSMConstants.CLUSTER_CRITERION: {
				RSMClusterCriterion rsmClusterCriterion = (RSMClusterCriterion) rsmObject;
				val = rsmClusterCriterion.getClusterSetMoniker();
				addObject(rom, val);
				break;
			}
			
			case RSMConstants.CLUSTER_GROUP: {
				RSMClusterGroup rsmClusterGroup = (RSMClusterGroup) rsmObject;
				val = rsmClusterGroup.getClusterSetMoniker();
				addObject(rom, val);
				val = rsmClusterGroup.getClusterCriterionMoniker();
				addObject(rom, val);
				break;
			}
			
			case RSMConstants.PLANOGRAM_GROUP: { 
				// The empty string is overwritten at once by getId, so the row depends only on the
				// id.
				val = "";
				RSMPlanogramGroup poggy = (RSMPlanogramGroup) rsmObject;
				
				val = poggy.getId();
				if (val != null && val.trim().length() > 0) {
					// The label here is the literal "Id" rather than a bundle string; the type-map
					// loop below skips any property named id, so this is the only id row, and only
					// for planogram groups.
					objectProps.add(new ObjectProperty("Id", val, true));
				}
				break;				
			}
			
			case RSMConstants.ASSORTMENT: {
				RSMAssortment rsmAssortment = (RSMAssortment) rsmObject;
				val = rsmAssortment.getPlanGroupMoniker();
				addObject(rom, val);
				val = rsmAssortment.getPlanMasterMoniker();
				addObject(rom, val);
				val = rsmAssortment.getPlanVersionMoniker();
				addObject(rom, val);
				break;
			}
			
			case RSMConstants.PLAN_MASTER: {
				RSMPlanMaster rsmPlanMaster = (RSMPlanMaster) rsmObject;
				val = rsmPlanMaster.getPlanGroupMoniker();
				addObject(rom, val);
				break;
			}
			
			case RSMConstants.PLAN_VERSION: {
				RSMPlanVersion rsmPlanVersion = (RSMPlanVersion) rsmObject;
				val = rsmPlanVersion.getPlanGroupMoniker();
				addObject(rom, val);
				val = rsmPlanVersion.getPlanMasterMoniker();
				addObject(rom, val);
				break;
			}
			
			case RSMConstants.PRINT_SEGMENT: {
				RSMPrintSegment rsmPrintSegment = (RSMPrintSegment) rsmObject;
				val = rsmPrintSegment.getSegmentSetMoniker();
				addObject(rom, val);
				break;
			}
			}

			// Now add the properties defined for the object's type.
			RSMTypeMap map = m_server.getObjectManager().getTypeMap();
			// The property list comes from the type's mapping in the server's type map, not from
			// the object itself.
			RSMTypeMapping tm = map.getTypeMapping(rsmObject.getType());

			// The properties are fetched for the current user context, so the rows shown can
			// differ from one user to another.
			Vector objectProperties = tm.getProperties(
					m_server.getUserContext());

			// Values come from the object's own Properties by logical name; a property the object
			// lacks shows as an empty string rather than being left out.
			Properties objProps = rsmObject.getProperties();

			for (int i = 0; i < objectProperties.size(); i++) {
				RSMObjectProperty op = (RSMObjectProperty) objectProperties
						.get(i);
				// Skip the modified date, name, image, coordinates, sizes,
				// description and id (width is kept for print segments)
				String propertyName = op.getLogicalName();
				// All comparisons ignore case, so a logical name like "Name" or "DESC" is skipped
				// too. For example, a print segment's "width" passes because the type test makes
				// that clause true, while a fixture's "width" is dropped.
				if ((!propertyName.equalsIgnoreCase("modified"))
						&& (!propertyName.equalsIgnoreCase("name"))
						&& (!propertyName.equalsIgnoreCase("image_front"))
						&& (!propertyName.equalsIgnoreCase("x_coord"))
						&& (!propertyName.equalsIgnoreCase("y_coord"))
						&& (!propertyName.equalsIgnoreCase("z_coord"))
						&& (!propertyName.equalsIgnoreCase("width") || rsmObject
								.getType() == RSMConstants.PRINT_SEGMENT)
						&& (!propertyName.equalsIgnoreCase("depth"))
						&& (!propertyName.equalsIgnoreCase("height"))
						&& (!propertyName.equalsIgnoreCase("desc")) 
						&& (!propertyName.equalsIgnoreCase("id"))) {

					String value = objProps.getProperty(op.getLogicalName(), "");
					objectProps.add(new ObjectProperty(op, value));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs outside the try block, so the button and panel are created even when populate
		// failed partway.
		m_modifyButton = new JButton(bundle.getString("Modify.txt"));

		m_propertyPanel = new PropertyPanel(parent, m_server, objectProps,
				m_modifyButton, rsmObject.getType());

		add(m_propertyPanel, BorderLayout.CENTER);
	}

	/**
	 * Always reports valid; no field is checked before doOK.
	 */
	public boolean verifyValid() {
		return true;
	}

	// Applies the edited property values to the object; returns true if
	// anything changed
	public boolean doOK() {		
		// Accumulates across every row, so one changed row is enough to return true.
		boolean updateObject = false;
		// A null or empty list returns false at once, without touching the object.
		if (objectProps == null || objectProps.size() == 0) {
			return false;
		}
		for (int i = 0; i < objectProps.size(); i++) {
			ObjectProperty opp = (ObjectProperty) objectProps.get(i);
			// Rows are matched back to setters by their display label, compared case-insensitively
			// with the same bundle strings used when building rows.
			String objectPropertyName = opp.getName();
			switch (rsmObject.getType()) {
			case RSMConstants.PLANOGRAM: {
				if (objectPropertyName.equalsIgnoreCase(bundle
						.getString("Status.txt"))) {
					String stat = ((RSMPlanogram) rsmObject).getStatus();
					String newStringVal = opp.getValue();
					// The comparison ignores case, so changing only letter case (for example
					// "active" to "Active") is not detected and nothing is set; a null stored
					// status always differs, so the new value is stored.
					if (!newStringVal.equalsIgnoreCase(stat)) {
						((RSMPlanogram) rsmObject).setStatus(newStringVal);
						updateObject = true;
					}
				} else if (objectPropertyName.equalsIgnoreCase(bundle
						.getString("Version.txt"))) {
					int version = ((RSMPlanogram) rsmObject).getVersion();
					String newStringVal = opp.getValue();
					// A non-numeric value throws NumberFormatException out of doOK. With a stored
					// version of 2 and a value of "3", setVersion(3) is called and the flag
					// becomes true.
					int newVal = Integer.parseInt(newStringVal);
					if (newVal != version) {
						((RSMPlanogram) rsmObject).setVersion(newVal);
						updateObject = true;
					}
				} else if (objectPropertyName.equalsIgnoreCase(bundle
						.getString("VersionGroup.txt"))) {
					String vg = ((RSMPlanogram) rsmObject).getVersionGroup();
					String newStringVal = opp.getValue();
					if (!newStringVal.equalsIgnoreCase(vg)) {
						((RSMPlanogram) rsmObject).setVersionGroup(newStringVal);
						updateObject = true;
					}
				} else if (objectPropertyName.equalsIgnoreCase(bundle
						.getString("POGSubType.txt"))) {
					String subtype = ((RSMPlanogram) rsmObject).getSubType();
					String newStringVal = opp.getValue();
					if (!newStringVal.equalsIgnoreCase(subtype)) {
						((RSMPlanogram) rsmObject).setSubType(newStringVal);
						updateObject = true;
					}
				} else if (objectPropertyName.equalsIgnoreCase(bundle
						.getString("POG_Group.txt"))) {
					String subtype = ((RSMPlanogram) rsmObject).getPlanogramGroup();
					String newStringVal = opp.getValue();
					if (!newStringVal.equalsIgnoreCase(subtype)) {
						((RSMPlanogram) rsmObject).setPlanogramGroup(newStringVal);
						updateObject = true;
					}
				} else {
					// Planogram rows that match none of the five labels above go to the shared
					// ClientUtils handler, and its result is ORed in.
					updateObject |= processProperty(objectPropertyName, opp);
				}
				break;
			}
			case RSMConstants.PRODUCT: {
				if (objectPropertyName.equalsIgnoreCase(bundle
						.getString("PrimaryAffinityGroup.txt"))) {
					String pag = ((RSMProduct) rsmObject)
							.getPrimaryAffinityGroup();
					String newStringVal = opp.getValue();
					if (!newStringVal.equalsIgnoreCase(pag)) {
						((RSMProduct) rsmObject)
								.setPrimaryAffinityGroup(newStringVal);
						updateObject = true;
					}
				} else if (objectPropertyName.equalsIgnoreCase(bundle
						.getString("SecondaryAffinityGroup.txt"))) {
					String sag = ((RSMProduct) rsmObject)
							.getSecondaryAffinityGroup();
					String newStringVal = opp.getValue();
					if (!newStringVal.equalsIgnoreCase(sag)) {
						((RSMProduct) rsmObject)
								.setSecondaryAffinityGroup(newStringVal);
						updateObject = true;
					}
				} else {
					updateObject |= processProperty(objectPropertyName, opp);
				}
				break;
			}
			case RSMConstants.ASSIGNMENT: {
				if (objectPropertyName.equalsIgnoreCase(bundle
						.getString("MappedVersion.txt"))) {
					int mv = ((RSMAssignment) rsmObject).getVersion();
					String newStringVal = opp.getValue();
					// A non-numeric value throws NumberFormatException out of doOK before any
					// comparison is made.
					int newVal = Integer.parseInt(newStringVal);
					if (newVal != mv) {
						System.out.println("We have not setMappedVersion method on RSMAssignment");
					}
				} else if (objectPropertyName.equalsIgnoreCase(bundle
						.getString("StartDate.txt"))) {
					Timestamp sdate = ((RSMAssignment) rsmObject)
							.getStartDate();
					String newStringVal = opp.getValue();
					// Expected format: yyyy-mm-dd hh:mm:ss[.fffffffff]
					Timestamp newVal = (sdate == null && (newStringVal == null
							|| newStringVal.trim().length() == 0)) ? null
							: Timestamp.valueOf(newStringVal);
					// A malformed value, or a blank one while a start date is set, makes
					// Timestamp.valueOf throw IllegalArgumentException out of doOK. Unlike the end
					// date, the start date therefore can't be cleared from here.
					if (!Objects.equals(newVal, sdate)) {
						((RSMAssignment) rsmObject).setStartDate(newVal);
						updateObject = true;
					}
				} else if (objectPropertyName.equalsIgnoreCase(bundle
						.getString("PlannedStartDate.txt"))) {
					// This follows the same rule as the start date: a blank value is treated as
					// null only while no planned start is stored; otherwise it reaches
					// Timestamp.valueOf.
					Timestamp psdate = ((RSMAssignment) rsmObject)
							.getPlannedStartDate();
					String newStringVal = opp.getValue();
					Timestamp newVal = (psdate == null && (newStringVal == null
							|| newStringVal.trim().length() == 0)) ? null
							: Timestamp.valueOf(newStringVal);
					// Objects.equals treats two nulls as equal, so a blank value with no stored
					// date is no change, while a parsed value differing from the stored Timestamp
					// calls the setter.
					if (!Objects.equals(newVal, psdate)) {
						((RSMAssignment) rsmObject).setPlannedStartDate(newVal);
						updateObject = true;
					}
				} else if (objectPropertyName.equalsIgnoreCase(bundle
						.getString("EndDate.txt"))) {
					Timestamp edate = ((RSMAssignment) rsmObject).getEndDate();
					String newStringVal = opp.getValue();
					// An empty value clears the end date
					Timestamp newVal = null;
					if (newStringVal != null
							&& newStringVal.trim().length() > 0) {
						newVal = Timestamp.valueOf(newStringVal);
					}
					if (!Objects.equals(newVal, edate)) {
						((RSMAssignment) rsmObject).setEndDate(newVal);
						updateObject = true;
					}
				} else {
					updateObject |= processProperty(objectPropertyName, opp);
				}
				break;
			}
			default:
				// Every type other than planogram, product and assignment is handled entirely by
				// the shared handler.
				updateObject |= processProperty(objectPropertyName, opp);
				break;
			}
		}
		return updateObject;
	}

	/**
	 * Forwards one row to ClientUtils.processRSMObjectProperty against this tab's object; its
	 * boolean is treated as "the object changed".
	 */
	private boolean processProperty(String objectPropertyName,
			ObjectProperty opp) {
		return ClientUtils.processRSMObjectProperty(rsmObject, objectPropertyName, opp);
	}
	
	/**
	 * Adds one link row for a related object, labelled with that object's type name and carrying
	 * its moniker. Blank or null monikers, and monikers the manager resolves to null, add nothing.
	 */
	private void addObject(RSMObjectManager om, String moniker) {		
		if (moniker != null && moniker.trim().length() > 0) {
			try {
				RSMObject o= null;
				o= om.getObject(moniker);
				if (o != null) {
					objectProps.add(new ObjectProperty(o,ClientUtils.getObjectTypeName(o) , moniker));
				}
			}
			catch (Exception e) {
				System.out.println(e.getMessage());	
			}
		}			
	}

	public void actionPerformed(ActionEvent e) {
	}

	// Cell renderer that colours editable cells differently
	public class VarCellRenderer extends JTextField implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		public VarCellRenderer() {
		}

		/**
		 * One renderer instance is returned for every cell, and only its background is set on each
		 * call, depending on whether the model reports the cell as editable.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			TableModel model = table.getModel();
			if (!model.isCellEditable(row, column)) {
				setBackground(getBackground());
			} else {
				// Editable cells take the field's disabled-text colour as their background, which
				// sets them apart from read-only cells.
				setBackground(getDisabledTextColor());
			}
			return this;
		}
	}
}
