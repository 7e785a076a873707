/*
 * Holds a profile whose id, name and description come from a database row. The layout and
 * affinity-map settings are plain fields that keep their defaults until a setter assigns them.
 * Numeric settings start at -1 and flags at false, while two defaults are kept as text. The
 * moniker is built from the PROFILE type and the row id. isDirty defers to the base class only
 * when a JVM system property asks for it.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMProfile;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class ProfileImpl extends BaseImpl implements RSMProfile
{
    private static final long serialVersionUID = 1;

    /**
     * The vector is shared, not copied: getObjectives returns this instance and setObjectives
     * stores the caller's reference, so a change on either side shows on both.
     */
    private Vector objectives = new Vector();
    
    /**
     * These stay at -1 until their setters run; the row constructor does not set them.
     */
    private double horizontalSpan = -1;
    private double pegBarRowGap = -1;
    private double optRuntime = -1;

    private boolean allowBrokenSequence = false;
    private boolean minimizeDisruption = false;
    
    private boolean adjustFacings = false;    
    
    private boolean allowFlexibleAffinityMap = false;
    private String affinityMap = "";
    /**
     * Like the spans, the affinity-map ids and levels start at -1 and change only through their
     * setters.
     */
    private int affinityMapId = -1;
    
    private int affinityMapFillPolicy = -1;
    private int affinityMapMerchId = -1;
    private int affinityMapMerchLevel = -1;
    private int affinityMapConstraintId = -1;

    /**
     * Kept as strings, 1 and 60, and returned unparsed by their getters.
     */
    private String defaultHorizontalSpan = "1";
    private String defaultOptRuntime = "60";

    public ProfileImpl() {		
        }
    
    
    public ProfileImpl(ResultSet rs) throws SQLException
    {
        		// 	profile_id, profile_name, profile_desc
		m_id = Integer.parseInt(rs.getString("profile_id"));
		String m_name = rs.getString("profile_name");
        // A null name becomes empty before trimming. The trimmed name is then stored both through
        // setName and as the name property, so the two agree.
        if(m_name == null) m_name = "";		
		m_name = m_name.trim();		
		setName(m_name);
		setProperty("name", m_name);

		String m_desc = rs.getString("profile_desc");
		// The description is only guarded against null and, unlike the name, is not trimmed.
		if(m_desc == null) m_desc = "";
		setDescription(m_desc);

        // The moniker reuses the parsed id, so it always matches m_id.
        m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PROFILE, m_id);
    
		
    }

    public Vector getObjectives() {
    	return objectives;
    }
    
    public void setObjectives( Vector objectives ) {
    	this.objectives = objectives;
    }
    
    public double getHorizontalSpan() {
    	return horizontalSpan;
    }
    
    public void setHorizontalSpan(double horizontalSpan) {
    	this.horizontalSpan = horizontalSpan;
    }
    
    public double getPegBarRowGap() {
    	return pegBarRowGap;
    }
    
    public void setPegBarRowGap(double pegBarRowGap) {
    	this.pegBarRowGap = pegBarRowGap;
    }
    
    public double getOptRuntime() {
    	return optRuntime;
    }
    
    public void setOptRuntime(double optRuntime) {
    	this.optRuntime = optRuntime;
    }
    
    public boolean getAllowBrokenSequence() {
    	return allowBrokenSequence;
    }
    
    public void setAllowBrokenSequence(boolean allowBrokenSequence) {
    	this.allowBrokenSequence = allowBrokenSequence;
    }

    public boolean getMinimizeDisruption() {
    	return minimizeDisruption;
    }
    
    public void setMinimizeDisruption(boolean minimizeDisruption) {
    	this.minimizeDisruption = minimizeDisruption;
    }
    
    public boolean getAdjustFacings() {
        return adjustFacings;
    }
    
    public void setAdjustFacings(boolean adjustFacings) {
        this.adjustFacings = adjustFacings;
    }
   
    public boolean getAllowFlexibleAffinityMap()
    {
        return allowFlexibleAffinityMap;
    }

    public void setAllowFlexibleAffinityMap(boolean allowFlexibleAffinityMap)
    {
    	this.allowFlexibleAffinityMap = allowFlexibleAffinityMap;
    }

    public String getAffinityMap()
    {
        return affinityMap;
    }

    public void setAffinityMap(String affinityMap)
    {
        this.affinityMap = affinityMap;
    }

    public int getAffinityMapId()
    {
        return affinityMapId;
    }

    public void setAffinityMapId(int affinityMapId)
    {
        this.affinityMapId = affinityMapId;
    }

    public int getAffinityMapMerchLevel()
    {
        return affinityMapMerchLevel;
    }

    public void setAffinityMapMerchLevel(int merchLevel) 
    {
        this.affinityMapMerchLevel = merchLevel;
    }

    public int getAffinityMapMerchId()
    {
        return affinityMapMerchId;
    }

    public void setAffinityMapMerchId(int merchId)
    {
        this.affinityMapMerchId = merchId;
    }
    
    public int getAffinityMapFillPolicy()
    {
        return affinityMapFillPolicy;
    }

    public void setAffinityMapFillPolicy(int fillPolicy)
    {
    	this.affinityMapFillPolicy = fillPolicy;
    }

    public int getAffinityMapConstraintId() {
		return affinityMapConstraintId;
	}

	public void setAffinityMapConstraintId(int affinityMapConstraintId) {
		this.affinityMapConstraintId = affinityMapConstraintId;
	}

	public String getDefaultHorizontalSpan() {
		return defaultHorizontalSpan;
	}

	public void setDefaultHorizontalSpan(String defaultHorizontalSpan) {
		this.defaultHorizontalSpan = defaultHorizontalSpan;
	}

	public String getDefaultOptRuntime() {
		return defaultOptRuntime;
	}

	public void setDefaultOptRuntime(String defaultOptRuntime) {
		this.defaultOptRuntime = defaultOptRuntime;
	}

	/**
     * Reports this profile as dirty only when the ForceProfileAging
     * system property is set; otherwise it is never considered dirty.
     */
    public boolean isDirty() {
    	// Boolean.getBoolean is true only when the system property exists and equals true,
    	// ignoring case; if it is absent or has any other value, the base class's dirty state is
    	// ignored.
    	if(Boolean.getBoolean("ForceProfileAging")) {
    		return super.isDirty();
    	} 
        return false;
    }

}
