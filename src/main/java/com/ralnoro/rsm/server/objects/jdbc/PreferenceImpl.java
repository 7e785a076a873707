package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMPreference;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/***********************************************************************************************
 * An object representing a user preference stored in the database.
 ***********************************************************************************************/
public class PreferenceImpl implements java.io.Serializable, RSMPreference {
    private static final long serialVersionUID = 1L;

    /**
     * The preference we are representing
     */
    private String m_preference = "";

    /**
     * The value of the preference
     */
    private String m_value = "";

    /**
     * The unique key of the user this preference is assigned to.
     */
    private long m_user_id = -1;

    // Direct pointer to our server.
    private RSMServer rsmServer = null;

    /***********************************************************************************************
     * Standard constructor
     ***********************************************************************************************/
    public PreferenceImpl() {
    }

    /***********************************************************************************************
     * Constructor used by query to create an object from the result row.
     ***********************************************************************************************/
    public PreferenceImpl(ResultSet rs) throws SQLException {
        // Any failure reading a column, including SQLException, is printed and rethrown as a
        // SQLException, so no partly read row is returned.
        try {
            // Extract data from the query result and save in this object
            this.m_preference = rs.getString("key_1");
            // A SQL NULL value becomes null here, bypassing the setters' null-to-"" rule.
            this.m_value = rs.getString("value_1");
            // The owner comes from the max_user_id column. A SQL NULL reads as 0.
            this.m_user_id = rs.getLong("max_user_id");
        } catch(Exception e) {
            e.printStackTrace();
            if(e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw new SQLException(e);
        }
    }

    /***********************************************************************************************
     * Constructor using preference name and value. Used to create object in memory only, it is not
     * saved to Database.
     * 
     * @param server the server
     * @param preference the preference name
     * @param value the preference value
     ***********************************************************************************************/
    public PreferenceImpl(RSMServer server, String preference, String value) {
        // The user id stays -1 here. Name and value are stored without the setters' null checks,
        // so either may be null.
        this.rsmServer = server;
        this.m_preference = preference;
        this.m_value = value;
    }

    /***********************************************************************************************
     * Returns the name of the preference
     ***********************************************************************************************/
    public String getPreference() {
        return m_preference;
    }

    /***********************************************************************************************
     * Sets the name of the preference
     ***********************************************************************************************/
    public void setPreference(String pref) {
        // null becomes "", so this setter never stores null.
        if(pref == null) {
            pref = "";
        }
        this.m_preference = pref;
    }

    /***********************************************************************************************
     * Returns the value of the preference
     ***********************************************************************************************/
    public String getValue() {
        return m_value;
    }

    /***********************************************************************************************
     * Sets the value of the preference
     ***********************************************************************************************/
    public void setValue(String value) {
        if(value == null) {
            value = "";
        }
        this.m_value = value;
    }

    /***********************************************************************************************
     * Returns the unique id of the user that this preference is owned by.
     ***********************************************************************************************/
    public long getUserId() {
        return m_user_id;
    }

    /***********************************************************************************************
     * Sets the unique id of the user that this preference is owned by.
     ***********************************************************************************************/
    public void setUserId(long id) {
        m_user_id = id;
    }

    /***********************************************************************************************
     * Returns the name of the preference
     ***********************************************************************************************/
    @Override
    public String toString() {
        // Returns the name as stored, so this is null if a constructor stored a null name.
        return getPreference();
    }
}
