package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Vector;

/**
 * The SubFixture is a Planogram / Fixture / Peg object. It inherits
 * most of its data from the Fixture calls and then adds the product
 * information to it. 
 * @see com.ralnoro.rsm.rmi.objects.RSMSubFixture
 */
public class SubFixtureImpl
	extends FixtureImpl
	implements RSMSubFixture
{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor
	 */
	public SubFixtureImpl() {
	}

	/**
	 * Given a user connection and a JDBC row, create a SubFixture object
	 * @param ctxt
	 * @param rs
	 * @throws SQLException
	 */
	public SubFixtureImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException {
        // The id comes from lv9loc_id. The spec moniker below uses lv9mast_id with type 14, the
        // value SubFixtureSpecImpl.getType() returns, so it names the spec built from that same
        // column.
        setMasterId(rs.getLong("lv9mast_id"));
        m_id = Integer.parseInt(rs.getString("lv9loc_id"));
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
        m_pog_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, rs.getString("lv7loc_id"));
        m_fixture_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE, rs.getString("lv8loc_id"));
        m_spec_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBFIXTURE_SPEC, rs.getString("lv9mast_id"));
        cinit(ctxt, rs); 
	}

	/**
	 * As the two-argument form; with a section id the subfixture, planogram and fixture monikers
	 * are scoped by that section, as ProductImpl's are.
	 */
	public SubFixtureImpl(RSMUserContext ctxt, ResultSet rs, String sectionId) throws SQLException {
		this(ctxt, rs);
		if ((sectionId != null) && (sectionId.length() > 0)) {
			m_moniker = JDBCManagerUtils.makeMoniker(getType(), Long.toString(m_id), sectionId);
			m_pog_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, rs.getString("lv7loc_id"), sectionId);
			m_fixture_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE, rs.getString("lv8loc_id"), sectionId);
		}
	}

	/**return the attributes of this object as a map */
	public Map getAttributes() {
		return m_props;
	}

	/**return the type of this object*/
	public int getType() {
		return RSMConstants.SUBFIXTURE;
	}
	
	protected String m_fixture_moniker = "";
	/**
	 * Get the moniker for the BaseImpl parent of this object
	 * @return the fixture moniker
	 */
	public String getFixtureMoniker() {
		return m_fixture_moniker;
	}
	
	public void setFixtureMoniker(String fixtureMoniker) {
		m_fixture_moniker = fixtureMoniker;
	}

	private double m_volume = 0.0;
	private double m_display_area = 0.0;
	private double m_display_length = 0.0;
	private int m_peg_row = 0;
	public int getPegRow() {
		// Unlike the double getters, a non-numeric peg_row is not caught and Integer.parseInt
		// throws; an absent property reads as 0.
		return Integer.parseInt(getProperty("peg_row", "0"));
	}
	public void setPegRow(int row) {
		setProperty("peg_row", "" + row);
	}
	private int m_peg_column = 0;
	public int getPegColumn() {
		return Integer.parseInt(getProperty("peg_column", "0"));
	}

	public void setPegColumn(int column) {
		setProperty("peg_column", "" + column);
	}

	
	/**
	 * A missing or unparsable used_cubic_meters reads as 0.0. setVolume stores the value as its
	 * decimal string, so 1.5 becomes "1.5".
	 */
	public double getVolume() {
		try {
			return Double.parseDouble(getProperty("used_cubic_meters", "0"));
		}
		catch(Exception e) {
			return 0.0;
		}
	}
	public void setVolume(double volume) {
		setProperty("used_cubic_meters", "" + volume);		
	}

	public double getDisplayArea() {
		try {
			return Double.parseDouble(getProperty("used_dsp_sqmeters", "0"));
		}
		catch(Exception e) {
			return 0.0;
		}
	}
	public void setDisplayArea(double area) {
		setProperty("used_dsp_sqmeters", "" + area);	
	}

	public double getDisplayLength() {
		try {
			return Double.parseDouble(getProperty("used_linear_meters", "0"));
		}
		catch(Exception e) {
			return 0.0;
		}
	}

	public void setPlanogramMoniker(String moniker) {
		m_pog_moniker = moniker;
	}

	public double getPegSpaceX() {
		try {
			return Double.parseDouble(getProperty("xcoord_int_space", "0"));
		}
		catch(Exception e) {
			return 0.0;
		}
	}
	public double getPegSpaceY() {
		try {
			return Double.parseDouble(getProperty("ycoord_int_space", "0"));
		}
		catch(Exception e) {
			return 0.0;
		}
	}
	
	/** Phys type 2 is the open shelf (see createOpenShelfSpec). */
	public boolean isOpenShelf() {
		return getPhysType() == 2;
	}
	/** Phys types 4, 6 and 12 are the peg types. */
	public boolean isPegType() {
		return getPhysType() == 4 || getPhysType() == 6 || getPhysType() == 12;
	}
	/** Products stand on these: shelves (2) and baskets (13). */
	public boolean isShelfOrPalletOrBasket() {
		return getPhysType() == 2 || getPhysType() == 13;
	}

	private Vector m_children = null;
	/**
	 * Null means children were never loaded; that throws here, while getChildrenArray returns
	 * null. After clearChildren both return an empty Vector.
	 */
	public Vector getChildrenObjects() throws Exception {
		if(m_children == null) {
			throw new Exception("Skeleton object, children not loaded.");
		}
		return m_children;
	}
	public Vector getChildrenArray() {
		return m_children;
	}
	/**
	 * The Vector is created on the first add, so a later getChildrenObjects no longer throws.
	 */
	protected void addChildObject(BaseImpl obj) {
		if(m_children == null) {
			m_children = new Vector();
		}
		m_children.add(obj);
	}
	public void addProduct(RSMProduct prd) {
		addChildObject((BaseImpl)prd);
	}
	/**
	 * Vector.remove matches by equals. With nothing loaded it returns false instead of throwing.
	 */
	public boolean removeProduct(RSMProduct prd) {
		return m_children != null ? m_children.remove(prd) : false;
	}
	public void clearChildren() {
		m_children = new Vector();
	}
	
	private BaseImpl m_parent = null;
	/**
	 * This throws until setParentObject or setParentFixture has supplied a parent.
	 */
	public RSMObject getParentObject() throws Exception {
		if(m_parent == null) {
			throw new Exception("Skeleton object, parent not loaded.");
		}
		return m_parent;
	}
	protected void setParentObject(BaseImpl parent) {
		m_parent = parent;
	}
	public void setParentFixture(RSMFixture fxt) {
		setParentObject((BaseImpl)fxt);
	}

	/*
	 * Cleanup and get rid of the memory 
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		// Logging happens only when memInfo is set, and prints the birth time as a Timestamp
		// beside the moniker.
		if(memInfo) {
			Timestamp ts = new Timestamp(m_birth_time);
			System.out.println("NOTE: Freeing subfixture birthed at " + ts.toString() + " - (" + getMoniker() + ")");
		}
		// The property maps are emptied and the child and parent references dropped once the
		// collector reclaims this object.
		m_props.clear();
		defProps.clear();
		clearChildren();
		m_children = null;
		m_parent = null;
	}

}
