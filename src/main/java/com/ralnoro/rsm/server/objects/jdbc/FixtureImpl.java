package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.ServerCore;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Vector;

/**
 * This implementation represents the fixture object.  It holds the utilization values,
 * the planogram and specification monikers, the notch usage and the subfixtures.
 * @see com.ralnoro.rsm.server.objects.jdbc.LocationObjectImpl
 * @see com.ralnoro.rsm.rmi.objects.RSMFixture
 */
public class FixtureImpl extends LocationObjectImpl implements RSMFixture {
	private static final long serialVersionUID = 1L;

	public FixtureImpl() {
		try {
			// Only a value of "false", in any case, gives seq_group "1". Any other value gives the
			// empty string. If the property read fails, the trace is printed and seq_group is left
			// unset.
			String val = ServerCore.getServerProperty("rsm.planograms.indexing.bybay", "false");
			if (val.equalsIgnoreCase("false")) {
				// add a 1, since this is default
				m_props.setProperty("seq_group", "1");
			} else {
				// add an empty string to the seq_group, so that the value is set
				m_props.setProperty("seq_group", "");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the fixture from a result row.  Reads lv8mast_id, lv8loc_id and lv7loc_id
	 * in addition to the common fields.
	 */
	public FixtureImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException {
		cinit(ctxt,rs);
		setMasterId(rs.getLong("lv8mast_id"));
		// The id column is read as a string and parsed as an int. A null or non-numeric value, or
		// one outside int range, throws NumberFormatException rather than SQLException.
		m_id = Integer.parseInt(rs.getString("lv8loc_id"));
		// The moniker is built from m_id, so it must come after the id is read.
		m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
		m_pog_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, rs.getString("lv7loc_id"));
		// lv8mast_id is read twice: as a long for the master id and as a string for the
		// specification moniker. Type 13 is the value FixtureSpecImpl.getType() returns.
		m_spec_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE_SPEC, rs.getString("lv8mast_id"));
	}
	
	/**
	 * As the two-argument form; with a section id the fixture and planogram monikers are scoped
	 * by that section, as ProductImpl's are.
	 */
	public FixtureImpl(RSMUserContext ctxt, ResultSet rs, String sectionId) throws SQLException {
		this(ctxt, rs);
		if ((sectionId != null) && (sectionId.length() > 0)) {
			m_moniker = JDBCManagerUtils.makeMoniker(getType(), Long.toString(m_id), sectionId);
			m_pog_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, rs.getString("lv7loc_id"), sectionId);
		}
	}
	
	/** Planogram Object */
	protected String m_pog_moniker = "";

	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#getAttributes() */
	public Map getAttributes() {
		// Returns the live property map, not a copy, so changes made by the caller alter this
		// fixture's properties.
		return m_props;
	}
	
	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#getPlanogramMoniker() */
	public String getPlanogramMoniker() {
		return m_pog_moniker;
	}
	
	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#setPlanogramMoniker(java.lang.String) */
	public void setPlanogramMoniker(String s) {
		m_pog_moniker = s;
	}

	/** Specification Object */
	protected String m_spec_moniker = "";

	/** Returns the specification moniker. */
	public String getSpecObject() {
		return m_spec_moniker;
	}

	/** Sets the specification moniker. */
	public void setSpecObject(String s) {
		m_spec_moniker = s;
	}

	/** The volume utilization */
	private double m_volume; {
		m_volume = 0.0;
	}

	/** The floor area utilization */
	private double m_floor_area; {
		m_floor_area = 0.0;
	}

	/** The display area utilization */
	private double m_display_area; {
		m_display_area = 0.0;
	}

	/** The display length utilization */
	private double m_display_length; {
		m_display_length = 0.0;
	}

	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#getVolume() */
	public double getVolume() {
		try {
			// Utilization values live as strings in the property map. A missing key gives 0, and
			// an unparseable value gives 0.0. For example, setVolume(2.5) stores "2.5".
			return Double.parseDouble(getProperty("used_cubic_meters", "0"));
		} catch (Exception e) { return 0.0; }
	}
	
	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#setVolume(double) */
	public void setVolume(double d) {
		setProperty("used_cubic_meters", ""+d);
	}
	
	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#getFloorArea() */
	public double getFloorArea() {
		try {
			return Double.parseDouble(getProperty("used_flr_sqmeters", "0"));
		} catch (Exception e) { return 0.0; }
	}
	
	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#setFloorArea(double) */
	public void setFloorArea(double d) {
		setProperty("used_flr_sqmeters", ""+d);
	}
	
	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#getDisplayArea() */
	public double getDisplayArea() {
		try {
			return Double.parseDouble(getProperty("used_dsp_sqmeters", "0"));
		} catch (Exception e) { return 0.0; }
	}
	
	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#setDisplayArea(double) */
	public void setDisplayArea(double d) {
		setProperty("used_dsp_sqmeters", ""+d);
	}
	
	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#getDisplayLength() */
	public double getDisplayLength() {
		try {
			return Double.parseDouble(getProperty("used_linear_meters", "0"));
		} catch (Exception e) { return 0.0; }
	}
	
	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#setDisplayLength(double) */
	public void setDisplayLength(double d) {
		setProperty("used_linear_meters", ""+d);
	}

	/** Return the RSM type constant value for this object.  @see com.ralnoro.rsm.rmi.objects.RSMObject */
	public int getType() { return RSMConstants.FIXTURE; }
	
	/**
	 * @see com.ralnoro.rsm.rmi.objects.RSMFixture#getUseNotches()
	 */
	public int getUseNotches() {
		try {
			String s = getProperty("use_y_notch", "0");
			// A blank value counts as 0. A non-numeric value prints the trace and returns -1, so
			// -1 tells a parse failure apart from an unset value.
			if (s.trim().length() <= 0) { return 0; }
			else { return Integer.parseInt(s.trim()); }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * @see com.ralnoro.rsm.rmi.objects.RSMFixture#setUseNotches(int)
	 */
	public void setUseNotches(int n) {
		setProperty("use_y_notch", ""+n);
	}

	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#getPegBarNotchRow() */
	public int getPegBarNotchRow() {
		// A blank value (a NULL column) counts as 0.
		String s = getProperty("pegbar_notch_row", "0").trim();
		return s.length() > 0 ? Integer.parseInt(s) : 0;
	}

	/** @see com.ralnoro.rsm.rmi.objects.RSMFixture#setPegBarNotchRow(int) */
	public void setPegBarNotchRow(int n) {
		setProperty("pegbar_notch_row", ""+n);
	}

	/** Array of fixture's subfixture objects */
	private Vector m_children = null;
	/** Returns the fixture subfixures if they have been stored in the fixture. @see com.ralnoro.rsm.rmi.objects.RSMFixture#getChildrenObjects() */
	public java.util.Vector getChildrenObjects() throws Exception {
		// A null list means the children were never loaded, which is different from an empty
		// loaded list. After clearChildren this returns an empty list instead of throwing.
		if (m_children == null) { throw new Exception("Skeleton object, children not loaded."); }
		return m_children;
	}
	/** Return the child objects (subfixtures), or null if not loaded */
	public java.util.Vector getChildrenArray() { return m_children; }
	/** Add a child object to this objects list. */
	protected void addChildObject(BaseImpl obj) {
		if (m_children == null) { m_children = new Vector(); }
		m_children.add(obj);
	}
	/** Add a sub-fixture to the child objects list. */
	public void addSubfixture(RSMSubFixture sfx) {
		// sfx must be a BaseImpl, or this throws ClassCastException.
		addChildObject((BaseImpl)sfx);
	}
	/** Remove a subfixture from the child objects list.
	 * @param sfx The subfixture to remove. */
	public boolean removeSubfixture(RSMSubFixture sfx) {
		// Removal uses equals. Returns false when the children were never loaded.
		return m_children != null ? m_children.remove(sfx) : false;
	}
	/** Replaces the children with an empty list. */
	protected void clearChildren() { m_children = new Vector(); }

	/** The parent object */
	private BaseImpl m_parent = null;
	/** Returns the parent object if it has been stored. */
	public RSMObject getParentObject() throws Exception {
		if (m_parent == null) { throw new Exception("Skeleton object, parent not loaded."); }
		return m_parent;
	}
	/** Returns x plus the parents' x up to the planogram (subfixtures and products inherit this). */
	public double getGlobalX() throws Exception {
		RSMObject parent = getParentObject();
		if (parent instanceof FixtureImpl) { return getX() + ((FixtureImpl)parent).getGlobalX(); }
		return getX() + ((RSMLocationObject)parent).getX();
	}
	/** Set Parent Planogram. */
	public void setParentPlanogram(RSMPlanogram pog) {
		// Only a PlanogramImpl is accepted. Any other RSMPlanogram throws ClassCastException.
		setParentObject((PlanogramImpl)pog);
	}
	/** Set Parent Object. */
	protected void setParentObject(BaseImpl parent) { m_parent = parent; }

	/** Releases the properties, children and parent when collected. */
	protected void finalize() throws Throwable {
		super.finalize();

		if (memInfo) {
			Timestamp ts = new Timestamp(m_birth_time);
			System.out.println("NOTE: Freeing fixture birthed at "+ts.toString()+" - ("+this.getMoniker()+")");
		}

		// Both property maps are cleared and the children and parent references dropped after the
		// superclass finalizer runs.
		m_props.clear();
		defProps.clear();
		clearChildren();
		m_children = null;

		m_parent = null;
	}
}
