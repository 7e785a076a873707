/*
 * Holds one profile parameter: a value tied to a profile and a constraint, plus the constraint's
 * name, type and lookup-table details. It is filled either from a database row, which builds both
 * monikers from numeric ids, or from three strings stored as given. The second way leaves the
 * other fields at their defaults. Setters and getters only copy fields.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMProfileParameter;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ProfileParameterImpl extends BaseImpl implements RSMProfileParameter
{
    private static final long serialVersionUID = 1;
    
    private String profile_moniker = ""; 
    /**
     * The string fields start empty, but the row constructor can set them to null, since
     * ResultSet.getString returns null for SQL NULL.
     */
    private String constraint_moniker = "";

    private String value = "";
    
    private String constraint_name = ""; 
    private String lkup_table = "";
    private String lkup_key = "";
    private String lkup_value = "";
    
	public void setProfile_moniker(String profile_moniker) {
		this.profile_moniker = profile_moniker;
	}

	public void setConstraint_moniker(String constraint_moniker) {
		this.constraint_moniker = constraint_moniker;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setConstraint_name(String constraint_name) {
		this.constraint_name = constraint_name;
	}

	public void setLkup_table(String lkup_table) {
		this.lkup_table = lkup_table;
	}

	public void setLkup_key(String lkup_key) {
		this.lkup_key = lkup_key;
	}

	public void setLkup_value(String lkup_value) {
		this.lkup_value = lkup_value;
	}

	public void setConstraint_type(int constraint_type) {
		this.constraint_type = constraint_type;
	}

	/**
	 * Stays -1 unless the row constructor or setConstraint_type assigns it.
	 */
	private int constraint_type = -1;

    
    public ProfileParameterImpl() {		

    }
    
    
    public ProfileParameterImpl(ResultSet rs) throws SQLException
    {
		// profile_id, constraint_id and constraint_type are read as text and parsed, so a null or
		// non-numeric value throws NumberFormatException.
		int profileId = Integer.parseInt(rs.getString("profile_id"));
		this.profile_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PROFILE, profileId);
		
		int conId = Integer.parseInt(rs.getString("constraint_id"));
		// The constraint moniker is built with the PROFILE_PARAMETER type from the constraint id.
		this.constraint_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PROFILE_PARAMETER, conId);
		
		this.value = rs.getString("value");
		this.constraint_name = rs.getString("constraint_name");
		this.lkup_table = rs.getString("lkup_table");
		this.lkup_key = rs.getString("lkup_key");
		this.lkup_value = rs.getString("lkup_value");
		this.constraint_type = Integer.parseInt(rs.getString("constraint_type"));
    }

    public ProfileParameterImpl(String profile_id, String constraint_id, String value){
    	// The arguments are stored as monikers without conversion; the lookup fields keep their
    	// empty defaults and the type stays -1.
    	this.profile_moniker = profile_id;
    	this.constraint_moniker = constraint_id; 
    	this.value = value;
    	
    }    

    // ---------------- Interface RSMProfileParameter------------------------
    public String getProfile_moniker()
    {
        return this.profile_moniker;
    }
    public String getConstraint_moniker()
    {
        return constraint_moniker;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public String getConstraint_name()
    {
        return constraint_name;
    }

    public int getConstraint_type()
    {
        return constraint_type;
    }

    public String getLkup_key()
    {
        return lkup_key;
    }

    public String getLkup_table()
    {
        return lkup_table;
    }

    public String getLkup_value()
    {
        return lkup_value;
    }
    

}
