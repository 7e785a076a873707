package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.server.ServerCore;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * Planogram object. Basic properties are kept in a few members of the object and the rest are
 * stored as string properties that are parsed when needed.
 */
public class PlanogramImpl extends LocationObjectImpl implements RSMPlanogram {
    private static final long serialVersionUID = 1L;

    /** Construct a new planogram object. */
    public PlanogramImpl() {
        // Indexing mode defaults to "3" when the server property is absent. Any failure here is
        // printed and construction continues, leaving "item_index_order" unset.
        try {
            // Get pog item level indexing from server properties.
            String val = ServerCore.getServerProperty("rsm.planograms.indexing.mode", "3");
            m_props.setProperty("item_index_order", val);
        } catch(Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public PlanogramImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException {
        cinit(ctxt, rs);
        setMasterId(rs.getLong("lv7mast_id"));
        // setSectionMaster also sets the master id from the moniker's key, or to 0 if no key can
        // be read, so it overrides the master id set just above.
        setSectionMaster(JDBCManagerUtils.makeMoniker(RSMConstants.SECTION_MASTER,
                rs.getLong("lv7mast_id")));

        // The location id is read as a string and parsed, so a null or non-numeric value throws
        // NumberFormatException rather than SQLException. m_id must be set before the moniker is
        // built from it.
        m_id = Integer.parseInt(rs.getString("lv7loc_id"));
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);

        // Set optional link ids to planogram audit
        long assId = rs.getLong("subassortment_id");
        // Audit links are filled only for a positive subassortment id. A SQL NULL reads as 0, so
        // such rows keep null plan monikers and merch level 10.
        if(assId > 0) {
            planMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.ASSORTMENT, assId);
            long locId = rs.getLong("loc_link_id");
            int locLevel = rs.getInt("loc_link_level");
            // Database location and time levels are mapped to object types before their monikers
            // are built.
            planLocationMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.getRSMTypeFromDBLevel(locLevel), locId);
            long timeId = rs.getLong("time_id");
            int timeLevel = rs.getInt("time_level");
            planTimeMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.getRSMTypeFromDBLevel(timeLevel), timeId);
            planMerchLevel = rs.getInt("merch_level");
        }

        // Planogram Grouping from Planogram View
        try {
            // Group and lock columns are optional. If reading one throws, the error is printed and
            // the field keeps its default ("pg_0" group, -9999 lock key).
            m_group_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM_GROUP, rs
                    .getString("group_master_id"));
        } catch(Exception ignore) {
            ignore.printStackTrace();
        }

        // Planogram User Lock from Planogram View
        try {
            // setLockedUser recomputes the key just stored. A SQL NULL reads as 0, which it treats
            // as unlocked.
            m_lock_user_key = rs.getLong("lock_user_id");
            setLockedUser(m_lock_user_key);
        } catch(Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * As the two-argument form; with a section id the moniker is scoped by that section, as
     * ProductImpl's are.
     */
    public PlanogramImpl(RSMUserContext ctxt, ResultSet rs, String sectionId) throws SQLException {
        this(ctxt, rs);
        if ((sectionId != null) && (sectionId.length() > 0)) {
            m_moniker = JDBCManagerUtils.makeMoniker(getType(), Long.toString(m_id), sectionId);
        }
    }

    @Override
    public int getType() {
        return RSMConstants.PLANOGRAM;
    }

    /**
     * A missing property reads as 0. A stored value that is not a number returns -1 instead of
     * throwing. Floor area, display area and display length follow the same rule.
     */
    public double getVolume() {
        try {
            return Double.parseDouble(getProperty("used_cubic_meters", "0"));
        } catch(Exception e) {
            return -1;
        }
    }

    public void setVolume(double d) {
        // Stored in Double's string form, e.g. 1.5 becomes "1.5", which the getter parses back to
        // the same value.
        setProperty("used_cubic_meters", "" + d);
    }

    public String getStatus() {
        return getProperty("pog_status", "");
    }

    public void setStatus(String s) {
        // null is stored as an empty string, so getStatus never sees null from this setter.
        if(s == null) {
            s = "";
        }
        setProperty("pog_status", s);
    }

    public double getFloorArea() {
        try {
            return Double.parseDouble(getProperty("used_flr_sqmeters", "0"));
        } catch(Exception e) {
            return -1;
        }
    }

    public void setFloorArea(double d) {
        setProperty("used_flr_sqmeters", "" + d);
    }

    public double getDisplayArea() {
        try {
            return Double.parseDouble(getProperty("used_dsp_sqmeters", "0"));
        } catch(Exception e) {
            return -1;
        }
    }

    public void setDisplayArea(double d) {
        setProperty("used_dsp_sqmeters", "" + d);
    }

    public double getDisplayLength() {
        try {
            return Double.parseDouble(getProperty("used_linear_meters", "0"));
        } catch(Exception e) {
            return -1;
        }
    }

    public void setDisplayLength(double d) {
        setProperty("used_linear_meters", "" + d);
    }

    /**
     * Version grouping of the planogram. The accessors store it in the "id" property.
     */
    protected String m_version_group = "";

    /**
     * Version group is kept in the generic "id" property, so writing one changes the other.
     */
    public String getVersionGroup() {
        return getProperty("id", "");
    }

    public void setVersionGroup(String s) {
        if(s == null) {
            s = "";
        }
        setProperty("id", s);
    }

    protected String m_sub_type = "M"; // Master or snapshot type...

    public String getSubType() {
        return getProperty("record_type", m_sub_type);
    }

    public void setSubType(String s) {
        if(s == null) {
            s = "";
        }
        setProperty("record_type", s);
    }

    /**
     * Planograms can be placed into groups. This moniker represents the planogram group id of
     * this planogram.
     */
    private String m_group_moniker = "pg_0";

    public String getPlanogramGroup() {
        // A null group, e.g. after setPlanogramGroup(null), is reset to "pg_0" on read, so this
        // never returns null.
        if(m_group_moniker == null) {
            m_group_moniker = "pg_0";
        }
        return m_group_moniker;
    }

    public void setPlanogramGroup(String s) {
        m_group_moniker = s;
    }

    /** Kept as the property "fixture_type_lkup"; fixture_type_id itself stays -1. */
    public void setFixtureTypeLkup(int id) {
        setProperty("fixture_type_lkup", "" + id);
    }

    /**
     * Stays -1 until setGroupRole is called.
     */
    private int m_group_role = -1;

    public int getGroupRole() {
        return m_group_role;
    }

    public void setGroupRole(int group_role) {
        m_group_role = group_role;
    }

    /**
     * -9999 marks an unlocked planogram.
     */
    private long m_lock_user_key = RSMConstants.NULL_USER_KEY;

    public long getLockedUser() {
        return m_lock_user_key;
    }

    public String getLockedUserId() {
        // Returns "" when no lock is held, because setLockedUser clears this property before any
        // relock.
        String value = getProperties().getProperty("@planogram.locked_user_id", "");
        return value;
    }

    public void setLockedUserId(String value) {
        if(value == null) {
            value = "";
        }
        setProperty("@planogram.locked_user_id", value);
    }

    /**
     * Lock a particular planogram to a specific unique user by their user id key. A key of -9999
     * means the planogram is unlocked.
     * 
     * @param userKey Unique user key representing a particular user. Provide a zero value for no
     *        user lock.
     */
    public void setLockedUser(long userKey) {
        // Zero is normalised to -9999 so both values mean unlocked.
        if(userKey == 0) {
            userKey = RSMConstants.NULL_USER_KEY;
        }

        // Update the user lock key.
        getProperties().setProperty("@planogram.locked_user_id", "");
        // Both lock properties are cleared first, so every failure path below leaves them empty
        // rather than naming a previous holder.
        getProperties().setProperty("@planogram.locked_display_name", "");
        m_lock_user_key = userKey;

        // Attempt to set the user lock id and display name.
        if(userKey != RSMConstants.NULL_USER_KEY) {
            try {

                if(ServerCore.getSecurityManager() != null) {

                    // Check if user is already disabled.
                    RSMUserContext uc = ServerCore.getSecurityManager().getUser(userKey);
                    // Only an enabled user can hold the lock. A disabled user, no security
                    // manager, or any exception while looking up the user all leave the key at
                    // -9999.
                    if(uc.isEnabled()) {
                        // User is not disabled, go ahead and lock it.
                        getProperties().setProperty("@planogram.locked_user_id", ServerCore.getSecurityManager().getUser(userKey)
                                .getUserId());
                        getProperties().setProperty("@planogram.locked_display_name",
                                ServerCore.getSecurityManager().getUser(userKey).getDisplayName());
                    } else {
                        // User is disabled, they can not lock the planogram.
                        m_lock_user_key = RSMConstants.NULL_USER_KEY;
                    }
                } else {
                    // No security manager found, nothing for serving up a user id.
                    m_lock_user_key = RSMConstants.NULL_USER_KEY;
                }
            } catch(Exception ex) {
                // Error on retrieving the user, take the lock away.
                m_lock_user_key = RSMConstants.NULL_USER_KEY;

                // Add a debug note about this planogram.
                try {
                    // A logging failure is swallowed, so a failed lock never raises to the caller.
                    ServerCore.getLog().addDebugNote("Planogram lock failed on " + this.toString());
                } catch(Exception e) {
                } // Nothing to do, we failed this one for real!!
            }
        }

        getLockedUserId();
    }

    /**
     * Planogram audits now store planogram links here. This field represents the audit moniker, the
     * planogram comes from.
     */
    private String planMoniker = null;

    /**
     * Planogram audits now store planogram links here. This field represents the planogram location
     * moniker the audit represents.
     */
    private String planLocationMoniker = null;

    /**
     * Planogram audits now store planogram links here. This field represents the planogram time
     * moniker the audit represents.
     */
    private String planTimeMoniker = null;

    /**
     * Planogram audits now store planogram links here. This field represents the planogram merch
     * level the audit represents.
     */
    private int planMerchLevel = 10;

    public String getPlanMoniker() {
        return planMoniker;
    }

    public void setPlanMoniker(String planMoniker) {
        this.planMoniker = planMoniker;
    }

    public String getPlanLocationMoniker() {
        return planLocationMoniker;
    }

    public void setPlanLocationMoniker(String planLocationMoniker) {
        this.planLocationMoniker = planLocationMoniker;
    }

    public int getPlanMerchLevel() {
        return planMerchLevel;
    }

    public void setPlanMerchLevel(int planMerchLevel) {
        this.planMerchLevel = planMerchLevel;
    }

    public String getPlanTimeMoniker() {
        return planTimeMoniker;
    }

    public void setPlanTimeMoniker(String planTimeMoniker) {
        this.planTimeMoniker = planTimeMoniker;
    }

    /**
     * Return in friendly text format id and version.
     */
    @Override
    public String toString() {
        // Id and version are passed as strings to the "PlanogramToString.fmt.txt" message format.
        return RSMUtils.formatMessage("PlanogramToString.fmt.txt", getId() + "", getVersion() + "");
    }

    /**
     * References to our children. Children are fixtures plus their subordinates.
     */
    private Vector m_children = null;

    public Vector getChildrenObjects() throws Exception {
        // A null list means the children were never loaded. An empty list means they were loaded
        // and there are none.
        if(m_children == null) {
            throw new Exception("Skeleton object, children not loaded.");
        }

        return m_children;
    }

    public Vector getChildrenArray() {
        // Unlike getChildrenObjects, this returns null for an unloaded object instead of throwing.
        return m_children;
    }

    /**
     * Reference to our parent object.
     */
    private BaseImpl m_parent = null;

    public RSMObject getParentObject() throws Exception {
        if(m_parent == null) {
            throw new Exception("Skeleton object, parent not loaded.");
        }

        return m_parent;
    }

    protected void setParentObject(BaseImpl parent) {
        m_parent = parent;
    }

    private Vector m_allChildren = null;

    public Vector getAllChildrenObjects() throws Exception {
        if(m_allChildren == null) {
            throw new Exception("Skeleton object, children not loaded.");
        }

        return m_allChildren;
    }

    protected void addChildrenObjects(Vector v) {
        if(m_allChildren == null) {
            m_allChildren = new Vector();
        }
        // Appends to any existing entries without removing duplicates. A null vector throws
        // NullPointerException.
        for(int i = 0; i < v.size(); i++) {
            m_allChildren.add(v.get(i));
        }
    }

    public void addChildFixture(RSMFixture fxt) {
        // Only FixtureImpl instances are accepted. Any other RSMFixture throws ClassCastException.
        addChildObject((FixtureImpl) fxt);
    }

    protected void addChildObject(BaseImpl obj) {
        if(m_children == null) {
            m_children = new Vector();
        }

        m_children.add(obj);
    }

    protected void clearChildren() {
        // Resets to empty lists rather than null, so afterwards the getters no longer throw the
        // "not loaded" exception.
        m_children = new Vector();
        m_allChildren = new Vector();
    }

    public String getDisplayableName() {
        return getId() + " v." + getVersion();
    }

    public String getSectionMaster() {
        return m_section_master_moniker;
    }

    public void setSectionMaster(String v) {
        m_section_master_moniker = v;

        // Fake a master id too.
        try {
            // If no key can be taken from the moniker, the master id falls back to 0.
            setMasterId(JDBCManagerUtils.getMonikerKey(v));
        } catch(Exception e) {
            setMasterId(0l);
        }
    }

    /**
     * A planogram is associated directly with a section master. By providing the section master's
     * unique moniker we provide a complete link on where this planogram comes from.
     */
    private String m_section_master_moniker = "m7_0";

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Only logs when BaseImpl.memInfo is on. The message includes the object's creation time.
        if(BaseImpl.memInfo) {
            Timestamp ts = new Timestamp(m_birth_time);
            System.out.println("NOTE: Freeing pog birthed at " + ts.toString() + " - (" + getMoniker() + ")");
        }

        m_props.clear();
        defProps.clear();
        clearChildren();
        m_children = null;
        m_allChildren = null;
        scenario = null;
    }

    /**
     * Scenario result this pog is connected to (it is ok for this not to be set)
     */
    private RSMAutoResult scenario = null;

    public RSMAutoResult getScenario() {
        return scenario;
    }

    public void setScenario(RSMAutoResult ar) {
        scenario = ar;
    }
}
