/*
 * Holds one named business view, which maps object-level numbers to ordered lists of column
 * definitions. Each column carries a meta-variable name such as "@store.id", a position, an
 * optional hidden flag and a display label. The constructors fill those lists in one of three
 * ways: from a database row plus a fixed subset of levels, with a full set of defaults tied to a
 * server, or by copying another view level by level. getDefaultLabels resolves labels from a type
 * map, and m_levels fixes the order in which callers walk the level keys. Sorting and toString use
 * the view's name, compared case-insensitively.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

/**
 * Serializable so the view can be sent to and from the client; Comparable is the raw form, so
 * compareTo accepts any Object and compares by its toString.
 */
public class BusinessViewImpl implements Serializable, RSMBusinessView, Comparable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as the empty string rather than null, so a view made with the no-argument constructor
	 * still has a usable name for toString and compareTo.
	 */
	private String m_name = "";

	private String m_desc = "";

	/**
	 * Stays -1 unless it is read from the row's bv_id column or set through setId.
	 */
	private long m_id = -1;

	private boolean m_isDefault = false;

	/**
	 * Used as a plain map from a level number written in decimal ("24") to a Vector of column
	 * objects, not to String values as Properties usually holds. Because Properties is a
	 * Hashtable, neither the key nor the value may be null.
	 */
	private Properties m_levelColumns = new Properties();

	/**
	 * Set only by the server constructor. When it is null, getDefaultLabels takes its type map
	 * from RSMUtils instead of from the server's object manager.
	 */
	private RSMServer rsmServer = null;

	/**
	 * Level numbers stored as decimal strings in a fixed order. initLevelVector fills it, so a
	 * view built with the no-argument constructor has an empty list.
	 */
	private Vector m_levels = new Vector();

	/**
	 * Default constructor, for business views that come back from the Flex client.
	 */
	public BusinessViewImpl() {
	}

	/**
	 * Reads the bv_id, name, description and isdefault columns from the current row, then builds
	 * default columns for levels 24, 51, 64, 77, 78 and 15 through 23 only. The other listed
	 * levels have no entry, so getLevelColumns returns null for them. Any exception, including an
	 * SQLException from the row, is printed and swallowed, so the constructor returns whatever was
	 * set before the failure.
	 */
	public BusinessViewImpl(ResultSet rs) throws SQLException {
		try {

			// Runs first, so getLevels lists all 28 level numbers even though this constructor
			// gives columns to only some of them.
			initLevelVector();

			m_id = rs.getLong("bv_id");

			// A SQL NULL name or description becomes the empty string, keeping the same non-null
			// state as the field defaults.
			m_name = rs.getString("name");
			if (m_name == null)
				m_name = "";

			m_desc = rs.getString("description");
			if (m_desc == null)
				m_desc = "";

			// Only "y" or "Y" marks the view as default; null, "n" or any other value leaves the
			// field false.
			String isDefault = rs.getString("isdefault");
			if (isDefault != null && isDefault.equalsIgnoreCase("y"))
				m_isDefault = true;

			// The second constructor argument is the column's position within the level, counted
			// from 0 here.
			Vector cols = new Vector();
			BusinessViewColumnImpl bvc;
			cols.add(new BusinessViewColumnImpl(
					"@planogram.id", 0, true));
			cols.add(new BusinessViewColumnImpl(
					"@assignment.pog_actual_start", 1, true));
			cols.add(new BusinessViewColumnImpl(
					"@assignment.pog_planned_start", 2, true));
			cols.add(new BusinessViewColumnImpl(
					"@assignment.pog_end_date", 3, true));
			cols.add(new BusinessViewColumnImpl(
					"@assignment.approval_status", 4, true));
			cols.add(new BusinessViewColumnImpl(
					"@section.id", 5, true));
			cols.add(new BusinessViewColumnImpl(
					"@store.id", 6, true));
			// rsmServer is still null in this constructor, so these labels come from the type map
			// returned by RSMUtils.getTypeMap().
			getDefaultLabels(24,
					cols);
			// Stores the same Vector whose column objects were just labelled, so it makes no
			// difference whether labels are set before or after this call.
			setLevelColumns(24,
					cols);

			cols = new Vector();
			bvc = new BusinessViewColumnImpl("@assortment.name", 0, true);
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@assortment.desc", 1, true);
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@assortment.modified", 2, true);
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@assortment.from_loc_name", 3,
					true);
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@assortment.from_merch_name", 4,
					true);
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@assortment.to_merch_name", 5,
					true);
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@assortment.from_time_name", 6,
					true);
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@assortment.to_time_name", 7,
					true);
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@plan_version.name", 8, true);
			// Hidden columns are still kept in the level's list at their positions; only their
			// visibility flag changes.
			bvc.setAsVisible(false);
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@plan_master.name", 9, true);
			bvc.setAsVisible(false);
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@plan_group.name", 10, true);
			bvc.setAsVisible(false);
			cols.add(bvc);
			getDefaultLabels(51, cols);
			setLevelColumns(51, cols);

			// Level 64 gets fixed literal labels and never calls getDefaultLabels, so these
			// strings stay as the displayed labels.
			cols = new Vector();
			bvc = new BusinessViewColumnImpl("@product_spec.ordercode", 0, true);
			bvc.setLabel("Order Code");
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@product_spec.upc", 1, true);
			bvc.setLabel("UPC");
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@subassort_member.name", 2, true);
			bvc.setLabel("Description");
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@product.xcoord_facings", 3, true);
			bvc.setLabel("Actual Facings");
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@product_spec.merch_lkup", 4,
					true);
			bvc.setLabel("Display Method");
			cols.add(bvc);
			bvc = new BusinessViewColumnImpl("@product.placed", 5, true);
			bvc.setLabel("Placed");
			cols.add(bvc);
			setLevelColumns(64, cols);

			// Level 77 mixes store columns with auto_result columns. getDefaultLabels skips the
			// type-name prefix on this level, so these columns keep their plain property labels.
			cols = new Vector();
			cols.add(new BusinessViewColumnImpl(
					"@store.id", 0, true));
			cols.add(new BusinessViewColumnImpl(
					"@store.name", 1, true));
			cols.add(new BusinessViewColumnImpl(
					"@auto_result.merch_name", 2, true));
			cols.add(new BusinessViewColumnImpl(
					"@auto_result.status_id", 3, true));
			cols.add(new BusinessViewColumnImpl(
					"@auto_result.error_message", 4, true));
			cols.add(new BusinessViewColumnImpl(
					"@auto_result.auto_failure_id", 5, true));
			cols.add(new BusinessViewColumnImpl(
					"@auto_result.bpt_id", 6, true));
			cols.add(new BusinessViewColumnImpl(
					"@auto_result.profile_id", 7, true));
			getDefaultLabels(77,
					cols);
			setLevelColumns(77,
					cols);

			cols = new Vector();
			cols.add(new BusinessViewColumnImpl(
					"@display_category_template.pog_name", 0, true));
			cols.add(new BusinessViewColumnImpl(
					"@display_category_template.lv7loc_userid", 1, true));
			cols.add(new BusinessViewColumnImpl(
					"@display_category_template.merch_name", 2, true));
			getDefaultLabels(78,
					cols);
			setLevelColumns(78,
					cols);

			// Levels 15 through 23 each get the same pattern of two columns: the object's name at
			// position 0 and its id at position 1.
			cols = new Vector();
			cols.add(new BusinessViewColumnImpl("@gma.name", 0, true));
			cols.add(new BusinessViewColumnImpl("@gma.id", 1, true));
			getDefaultLabels(15, cols);
			setLevelColumns(15, cols);

			cols = new Vector();
			cols.add(new BusinessViewColumnImpl("@division.name", 0, true));
			cols.add(new BusinessViewColumnImpl("@division.id", 1, true));
			getDefaultLabels(16, cols);
			setLevelColumns(16, cols);

			cols = new Vector();
			cols.add(new BusinessViewColumnImpl("@subdivision.name", 0, true));
			cols.add(new BusinessViewColumnImpl("@subdivision.id", 1, true));
			getDefaultLabels(17, cols);
			setLevelColumns(17, cols);

			cols = new Vector();
			cols.add(new BusinessViewColumnImpl("@category.name", 0, true));
			cols.add(new BusinessViewColumnImpl("@category.id", 1, true));
			getDefaultLabels(18, cols);
			setLevelColumns(18, cols);

			cols = new Vector();
			cols.add(new BusinessViewColumnImpl("@subcategory1.name", 0, true));
			cols.add(new BusinessViewColumnImpl("@subcategory1.id", 1, true));
			getDefaultLabels(19, cols);
			setLevelColumns(19, cols);

			cols = new Vector();
			cols.add(new BusinessViewColumnImpl("@subcategory2.name", 0, true));
			cols.add(new BusinessViewColumnImpl("@subcategory2.id", 1, true));
			getDefaultLabels(20, cols);
			setLevelColumns(20, cols);

			cols = new Vector();
			cols.add(new BusinessViewColumnImpl("@subcategory3.name", 0, true));
			cols.add(new BusinessViewColumnImpl("@subcategory3.id", 1, true));
			getDefaultLabels(21, cols);
			setLevelColumns(21, cols);

			cols = new Vector();
			cols.add(new BusinessViewColumnImpl("@subcategory4.name", 0, true));
			cols.add(new BusinessViewColumnImpl("@subcategory4.id", 1, true));
			getDefaultLabels(22, cols);
			setLevelColumns(22, cols);

			cols = new Vector();
			cols.add(new BusinessViewColumnImpl("@subcategory5.name", 0, true));
			cols.add(new BusinessViewColumnImpl("@subcategory5.id", 1, true));
			getDefaultLabels(23, cols);
			setLevelColumns(23, cols);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds default columns for all 28 levels listed in initLevelVector. The id stays -1 until
	 * setId is called. name and desc are stored as given, and null is not replaced here as it is
	 * in the row constructor.
	 */
	public BusinessViewImpl(RSMServer server, String name, String desc,
			boolean isDefault) {

		initLevelVector();
		// Must be assigned before the first getDefaultLabels call, so that the labels come from
		// this server's object manager type map.
		rsmServer = server;
		m_name = name;
		m_desc = desc;
		m_isDefault = isDefault;

		Vector cols = new Vector();

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@company.id", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@company.name", 1, true));
		getDefaultLabels(1, cols);
		setLevelColumns(1, cols);

		cols = new Vector();
		cols
				.add(new BusinessViewColumnImpl("@region.id",
						0, true));
		cols
				.add(new BusinessViewColumnImpl(
						"@region.name", 1, true));
		getDefaultLabels(2, cols);
		setLevelColumns(2, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@district.id", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@district.name", 1, true));
		getDefaultLabels(3, cols);
		setLevelColumns(3, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl("@store.id",
				0, true));
		cols.add(new BusinessViewColumnImpl("@store.name",
				1, true));
		cols.add(new BusinessViewColumnImpl("@store.city",
				2, true));
		cols.add(new BusinessViewColumnImpl("@store.state",
				3, true));
		cols.add(new BusinessViewColumnImpl(
				"@store.__floor_square_ft_", 4, true));
		cols.add(new BusinessViewColumnImpl("@store.shape_lkup_id",
				5, true));
		// The store level also carries hidden company, region and district columns at positions 6
		// to 11, after its six visible columns.
		BusinessViewColumnImpl bvc = new BusinessViewColumnImpl("@company.name", 6,
				true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@company.id", 7, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@region.name", 8, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@region.id", 9, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@district.name", 10, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@district.id", 11, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		getDefaultLabels(4, cols);
		setLevelColumns(4, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@dept.id", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@dept.name", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@dept.__floor_square_ft_", 2, true));
		cols.add(new BusinessViewColumnImpl("@dept.width",
				3, true));
		cols.add(new BusinessViewColumnImpl("@dept.depth",
				4, true));
		getDefaultLabels(5, cols);
		setLevelColumns(5, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@area.id", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@area.name", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@area.__floor_square_ft_", 2, true));
		cols.add(new BusinessViewColumnImpl("@area.width",
				3, true));
		cols.add(new BusinessViewColumnImpl("@area.depth",
				4, true));
		// The area level repeats the parent department's id and name as hidden columns after its
		// own five visible ones.
		bvc = new BusinessViewColumnImpl("@dept.id", 5, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@dept.name", 6, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		getDefaultLabels(6, cols);
		setLevelColumns(6, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@section.id", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@section.name", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@section.__floor_square_ft_", 2, true));
		cols.add(new BusinessViewColumnImpl(
				"@section.height", 3, true));
		cols.add(new BusinessViewColumnImpl(
				"@section.width", 4, true));
		cols.add(new BusinessViewColumnImpl(
				"@section.depth", 5, true));
		bvc = new BusinessViewColumnImpl("@dept.id", 6, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@dept.name", 7, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@area.id", 8, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@area.name", 9, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		getDefaultLabels(7, cols);
		setLevelColumns(7, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@planogram.id", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@assignment.pog_actual_start", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@assignment.pog_planned_start", 2, true));
		cols.add(new BusinessViewColumnImpl(
				"@assignment.pog_end_date", 3, true));
		cols.add(new BusinessViewColumnImpl(
				"@assignment.approval_status", 4, true));
		cols.add(new BusinessViewColumnImpl(
				"@section.id", 5, true));
		cols.add(new BusinessViewColumnImpl(
				"@store.id", 6, true));
		// Unlike the row constructor, level 24 here also gets hidden department, area,
		// section-name and store-name columns at positions 7 through 12.
		bvc = new BusinessViewColumnImpl("@dept.id", 7, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@dept.name", 8, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@area.id", 9, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@area.name", 10, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@section.name", 11, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@store.name", 12, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		getDefaultLabels(24,
				cols);
		setLevelColumns(24,
				cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@planogram.id", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@planogram.version_id", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@planogram.name", 2, true));
		cols.add(new BusinessViewColumnImpl(
				"@planogram.height", 3, true));
		cols.add(new BusinessViewColumnImpl(
				"@planogram.width", 4, true));
		cols.add(new BusinessViewColumnImpl(
				"@planogram.depth", 5, true));
		cols.add(new BusinessViewColumnImpl(
				"@planogram.team_id", 6, true));
		getDefaultLabels(8, cols);
		setLevelColumns(8, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@fixture.name", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@fixture.phystype", 2, true));
		cols.add(new BusinessViewColumnImpl(
				"@fixture.height", 3, true));
		cols.add(new BusinessViewColumnImpl(
				"@fixture.width", 4, true));
		cols.add(new BusinessViewColumnImpl(
				"@fixture.depth", 5, true));
		getDefaultLabels(9, cols);
		setLevelColumns(9, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@subfixture.name", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@subfixture.phystype", 2, true));
		cols.add(new BusinessViewColumnImpl(
				"@subfixture.height", 3, true));
		cols.add(new BusinessViewColumnImpl(
				"@subfixture.width", 4, true));
		cols.add(new BusinessViewColumnImpl(
				"@subfixture.depth", 5, true));
		getDefaultLabels(10, cols);
		setLevelColumns(10, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@product.upc", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@product.ordercode", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@product.name", 2, true));
		cols.add(new BusinessViewColumnImpl(
				"@product.merch_lkup", 3, true));
		cols.add(new BusinessViewColumnImpl(
				"@product.manufact", 4, true));
		getDefaultLabels(11, cols);
		setLevelColumns(11, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@fixture_spec.id", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@fixture_spec.name", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@fixture_spec.phystype", 2, true));
		cols.add(new BusinessViewColumnImpl(
				"@fixture_spec.height", 3, true));
		cols.add(new BusinessViewColumnImpl(
				"@fixture_spec.width", 4, true));
		cols.add(new BusinessViewColumnImpl(
				"@fixture_spec.depth", 5, true));
		getDefaultLabels(13,
				cols);
		setLevelColumns(13,
				cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@subfixture_spec.id", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@subfixture_spec.name", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@subfixture_spec.phystype", 2, true));
		cols.add(new BusinessViewColumnImpl(
				"@subfixture_spec.height", 3, true));
		cols.add(new BusinessViewColumnImpl(
				"@subfixture_spec.width", 4, true));
		cols.add(new BusinessViewColumnImpl(
				"@subfixture_spec.depth", 5, true));
		getDefaultLabels(14,
				cols);
		setLevelColumns(14,
				cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@product_spec.upc", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@product_spec.ordercode", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@product_spec.name", 2, true));
		cols.add(new BusinessViewColumnImpl(
				"@product_spec.manufact", 3, true));
		cols.add(new BusinessViewColumnImpl(
				"@product_spec.height", 4, true));
		cols.add(new BusinessViewColumnImpl(
				"@product_spec.width", 5, true));
		cols.add(new BusinessViewColumnImpl(
				"@product_spec.depth", 6, true));
		cols.add(new BusinessViewColumnImpl(
				"@product_spec.merch_lkup", 7, true));
		getDefaultLabels(12,
				cols);
		setLevelColumns(12,
				cols);

		// Level 51 shows eight assortment columns and keeps the plan version, master and group
		// names hidden at positions 8 to 10.
		cols = new Vector();
		cols.add(new BusinessViewColumnImpl("@assortment.name", 0, true));
		cols.add(new BusinessViewColumnImpl("@assortment.desc", 1, true));
		cols.add(new BusinessViewColumnImpl("@assortment.modified", 2, true));
		cols.add(new BusinessViewColumnImpl("@assortment.from_loc_name", 3,
				true));
		cols.add(new BusinessViewColumnImpl("@assortment.from_merch_name", 4,
				true));
		cols.add(new BusinessViewColumnImpl("@assortment.to_merch_name", 5,
				true));
		cols.add(new BusinessViewColumnImpl("@assortment.from_time_name", 6,
				true));
		cols.add(new BusinessViewColumnImpl("@assortment.to_time_name", 7,
				true));
		bvc = new BusinessViewColumnImpl("@plan_version.name", 8, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@plan_master.name", 9, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@plan_group.name", 10, true);
		bvc.setAsVisible(false);
		cols.add(bvc);
		getDefaultLabels(51, cols);
		setLevelColumns(51, cols);

		// As in the row constructor, level 64 uses fixed labels and is not passed to
		// getDefaultLabels.
		cols = new Vector();
		bvc = new BusinessViewColumnImpl("@product_spec.ordercode", 0, true);
		bvc.setLabel("Order Code");
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@product_spec.upc", 1, true);
		bvc.setLabel("UPC");
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@subassort_member.name", 2, true);
		bvc.setLabel("Description");
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@product.xcoord_facings", 3, true);
		bvc.setLabel("Actual Facings");
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@product_spec.merch_lkup", 4,
				true);
		bvc.setLabel("Display Method");
		cols.add(bvc);
		bvc = new BusinessViewColumnImpl("@product.placed", 5, true);
		bvc.setLabel("Placed");
		cols.add(bvc);
		setLevelColumns(64, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@store.id", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@store.name", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@auto_result.merch_name", 2, true));
		cols.add(new BusinessViewColumnImpl(
				"@auto_result.status_id", 3, true));
		cols.add(new BusinessViewColumnImpl(
				"@auto_result.error_message", 4, true));
		cols.add(new BusinessViewColumnImpl(
				"@auto_result.auto_failure_id", 5, true));
		cols.add(new BusinessViewColumnImpl(
				"@auto_result.bpt_id", 6, true));
		cols.add(new BusinessViewColumnImpl(
				"@auto_result.profile_id", 7, true));
		getDefaultLabels(77,
				cols);
		setLevelColumns(77,
				cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl(
				"@display_category_template.pog_name", 0, true));
		cols.add(new BusinessViewColumnImpl(
				"@display_category_template.lv7loc_userid", 1, true));
		cols.add(new BusinessViewColumnImpl(
				"@display_category_template.merch_name", 2, true));
		getDefaultLabels(78,
				cols);
		setLevelColumns(78,
				cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl("@gma.name", 0, true));
		cols.add(new BusinessViewColumnImpl("@gma.id", 1, true));
		getDefaultLabels(15, cols);
		setLevelColumns(15, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl("@division.name", 0, true));
		cols.add(new BusinessViewColumnImpl("@division.id", 1, true));
		getDefaultLabels(16, cols);
		setLevelColumns(16, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl("@subdivision.name", 0, true));
		cols.add(new BusinessViewColumnImpl("@subdivision.id", 1, true));
		getDefaultLabels(17, cols);
		setLevelColumns(17, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl("@category.name", 0, true));
		cols.add(new BusinessViewColumnImpl("@category.id", 1, true));
		getDefaultLabels(18, cols);
		setLevelColumns(18, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl("@subcategory1.name", 0, true));
		cols.add(new BusinessViewColumnImpl("@subcategory1.id", 1, true));
		getDefaultLabels(19, cols);
		setLevelColumns(19, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl("@subcategory2.name", 0, true));
		cols.add(new BusinessViewColumnImpl("@subcategory2.id", 1, true));
		getDefaultLabels(20, cols);
		setLevelColumns(20, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl("@subcategory3.name", 0, true));
		cols.add(new BusinessViewColumnImpl("@subcategory3.id", 1, true));
		getDefaultLabels(21, cols);
		setLevelColumns(21, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl("@subcategory4.name", 0, true));
		cols.add(new BusinessViewColumnImpl("@subcategory4.id", 1, true));
		getDefaultLabels(22, cols);
		setLevelColumns(22, cols);

		cols = new Vector();
		cols.add(new BusinessViewColumnImpl("@subcategory5.name", 0, true));
		cols.add(new BusinessViewColumnImpl("@subcategory5.id", 1, true));
		getDefaultLabels(23, cols);
		setLevelColumns(23, cols);

	}

	/**
	 * Creates a copy under a new name and default flag, walking the source's level list and
	 * storing each level's column Vector from the source. The description stays empty, the id
	 * stays -1 and rsmServer stays null. No labels are recomputed.
	 */
	public BusinessViewImpl(String name, boolean isDefault,
			RSMBusinessView rbvToDup) {

		initLevelVector();
		m_name = name;
		m_isDefault = isDefault;

		Vector copyLevels = rbvToDup.getLevels();

		for (int i = 0; i < copyLevels.size(); i++) {
			// Each level entry is turned back into an int through toString and parseInt. An entry
			// that is not a decimal number throws NumberFormatException, which this constructor
			// does not catch.
			int lvl = Integer.parseInt(copyLevels.get(i).toString());
			// The source must return a non-null Vector for each listed level, because
			// setLevelColumns stores into a Hashtable that rejects null values.
			setLevelColumns(lvl, rbvToDup.getLevelColumns(lvl));
		}
	}

	/**
	 * Lists the 28 level numbers in the order getLevels reports them. The order is not numeric;
	 * for example, 4 comes before 1 and 24 comes before 8. The copy constructor walks the levels
	 * in this order.
	 */
	private void initLevelVector() {
		m_levels.add(Integer.toString(4));
		m_levels.add(Integer.toString(5));
		m_levels.add(Integer.toString(7));
		m_levels.add(Integer.toString(6));
		m_levels.add(Integer.toString(1));
		m_levels.add(Integer.toString(2));
		m_levels.add(Integer.toString(3));
		m_levels.add(Integer.toString(24));
		m_levels.add(Integer.toString(8));
		m_levels.add(Integer.toString(9));
		m_levels.add(Integer.toString(10));
		m_levels.add(Integer.toString(11));
		m_levels.add(Integer.toString(13));
		m_levels.add(Integer.toString(14));
		m_levels.add(Integer.toString(12));
		m_levels.add(Integer.toString(51));
		m_levels.add(Integer.toString(64));
		m_levels.add(Integer.toString(77));
		m_levels.add(Integer.toString(78));
		m_levels.add(Integer.toString(15));
		m_levels.add(Integer.toString(16));
		m_levels.add(Integer.toString(17));
		m_levels.add(Integer.toString(18));
		m_levels.add(Integer.toString(19));
		m_levels.add(Integer.toString(20));
		m_levels.add(Integer.toString(21));
		m_levels.add(Integer.toString(22));
		m_levels.add(Integer.toString(23));
	}

	/**
	 * Looks up the type mapping for objectLevel and, for each column whose meta-variable name
	 * matches a property, copies that property's label onto the column. Columns with no matching
	 * property keep their current label. If the mapping has no property list, the method returns
	 * without changing anything. Any exception, such as a missing mapping, is printed, and
	 * labelling stops at that column while the labels already set are kept.
	 */
	public void getDefaultLabels(int objectLevel, Vector cols) {
		try {
			RSMTypeMap map = null;
			// With a server present, the server's type map is used; otherwise the shared map from
			// RSMUtils is used. Only the server constructor sets rsmServer.
			if (rsmServer != null) {
				map = rsmServer.getObjectManager().getTypeMap();
			} else {
				map = RSMUtils.getTypeMap();
			}
			RSMTypeMapping rtm = map.getTypeMapping(objectLevel);

			ArrayList fields = rtm.getProperties();
			if (fields == null)
				return;
			for (int i = 0; i < cols.size(); i++) {
				RSMBusinessViewColumn bvc = (RSMBusinessViewColumn) cols.get(i);
				String metaVarName = bvc.getMetaVarName();
				// The lookup goes by the column's full meta-variable name, for example
				// "@store.id".
				RSMObjectProperty pp = rtm.getProperty(metaVarName);
				if (pp == null)
					continue;

				// Acts as a second, case-insensitive check that the returned property really
				// belongs to this meta-variable; if it does not, the column is left unlabelled.
				if (!metaVarName.equalsIgnoreCase(pp.getMetaVariable()))
					continue;

				// Properties of another type get that type's display name as a prefix, except on level 77
				if (!pp.getPType().equalsIgnoreCase(rtm.getTypeName()) && objectLevel != 77) {

					// Turns the property's type name into a level number, which is used only to
					// fetch that type's display name.
					int level = RSMUtils.mapType(pp.getPType());

					String dn = ClientUtils.getObjectDisplayName(rsmServer,
							level);

					// The prefix is not doubled. If the display name is "Company" and the property
					// label is "Name", the column becomes "Company Name". If the label is already
					// "company name", it is kept as is, because both strings are upper-cased
					// before the startsWith test.
					if (pp.getLabel().toUpperCase().startsWith(dn.toUpperCase()))
						bvc.setLabel(pp.getLabel());
					else
						bvc.setLabel(ClientUtils.getObjectDisplayName(
								rsmServer, level)
								+ " " + pp.getLabel());
				} else {
					// Reached when the property belongs to the mapping's own type, or on level 77
					// for any type.
					bvc.setLabel(pp.getLabel());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return m_name;
	}

	public void setName(String n) {
		m_name = n;
	}

	public String getDesc() {
		return m_desc;
	}

	public void setDesc(String n) {
		m_desc = n;
	}

	public long getId() {
		return m_id;
	}

	public void setId(long id) {
		m_id = id;
	}

	public void setAsDefault(boolean isDefault) {
		m_isDefault = isDefault;
	}

	public boolean isDefault() {
		return m_isDefault;
	}

	/**
	 * The level becomes its decimal string key, so level 24 is stored under "24". Storing again
	 * under the same level replaces the earlier Vector, and a null columns argument throws
	 * NullPointerException.
	 */
	public void setLevelColumns(int level, Vector columns) {
		m_levelColumns.put(Integer.toString(level), columns);
	}

	/**
	 * Returns the stored Vector itself, or null when the level has no entry, as happens for 14 of
	 * the 28 levels in a view built from a ResultSet.
	 */
	public Vector getLevelColumns(int level) {
		return (Vector) m_levelColumns.get(Integer.toString(level));
	}

	/**
	 * Appends to the level's existing Vector in place, without checking for duplicates or
	 * renumbering positions. When the level has no columns yet, addColumns itself becomes the
	 * stored list.
	 */
	public void addLevelColumns(int level, Vector addColumns) {

		Vector curLevelColumns = this.getLevelColumns(level);
		if (curLevelColumns == null) {
			setLevelColumns(level, addColumns);
		} else {
			for (int i = 0; i < addColumns.size(); i++) {
				curLevelColumns.add(addColumns.get(i));
			}
			// Puts back the same Vector that was just changed, so the map entry is unchanged in
			// effect.
			setLevelColumns(level, curLevelColumns);
		}
	}

	/**
	 * Returns the internal list rather than a copy, so a caller that changes it changes the levels
	 * this view reports.
	 */
	public Vector getLevels() {
		return m_levels;
	}

	@Override
	public String toString() {
		// Returns null if the name was set to null, which makes compareTo fall into its exception
		// branch.
		return this.getName();
	}

	/**
	 * Compares names case-insensitively. For example, "apple" against "Banana" compares "APPLE"
	 * with "BANANA" and gives a negative result. A null argument or a null name on either side
	 * throws inside the try block, so the method prints the exception and returns 0, treating the
	 * two as equal.
	 */
	public int compareTo(Object arg0) {
		try {
			return this.toString().toUpperCase().compareTo(
					arg0.toString().toUpperCase());
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
