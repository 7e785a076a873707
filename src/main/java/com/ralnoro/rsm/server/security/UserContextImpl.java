/*
 * Holds one user's server-side profile: identity, password, authorization level, contact and
 * address details, absence and delegate settings, client preferences, a metric-mode flag and the
 * groups the user belongs to. The password is kept decoded inside the object and is encoded again
 * whenever getPassword reads it. Groups are kept in a table keyed by each group's key as text, so
 * a later group with the same key replaces an earlier one. A clone masks the password and rebuilds
 * each group as a name-and-key shell.
 */
package com.ralnoro.rsm.server.security;

import com.ralnoro.rsm.client.blazeds.ApplicationPreferences;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.ServerCore;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class UserContextImpl implements RSMUserContext, Serializable, Comparable {
	private static final long serialVersionUID = 1L;
	/**
	 * Text fields start as empty strings rather than null, so a context built with the no-argument
	 * constructor works with the string calls in compareTo and getDisplayName.
	 */
	private String m_password = "", m_userid = "", m_fname = "", m_lname = "", m_email = "";
	private boolean m_groupConfig = false, m_globalConfig = false;
	private int m_auth_level = RSMConstants.AUTH_LEVEL4, m_user_key = -1;
	private boolean m_is_enabled = true, m_is_absent = false;
	private long m_delegate_key = -999, m_primary_group_id = -1;
	private String m_delegate_id = "", m_delegate_name = "";
	private Timestamp m_absence_start = null;
	private Timestamp m_absence_end = null;
	private String m_absence_reason = "";
	//Location level/id
	private int m_location_level = 0;
	private int m_location_id = 0;
	
	//users preferences for client
	private Properties userPrefs = null;
	/**
	 * The object is created lazily, so this getter never returns null, even after
	 * setUserPrefs(null). Changes made to the returned object stay in this context.
	 */
	public Properties getUserPrefs(){
		if(userPrefs==null){
			userPrefs = new Properties();
		}
		return userPrefs;	
	}
	public void setUserPrefs(Properties prefs){
		userPrefs = prefs;
	}


	public UserContextImpl() {
		// empty constructor
	}

	/**
	 * This constructor, like the others that take a password, stores it exactly as passed, without
	 * the decoding that setPassword applies.
	 */
	public UserContextImpl( String userid, String password, int auth_level ) {
		this.m_userid = userid;
		this.m_password = password;
		this.m_auth_level = auth_level;
	}

	public UserContextImpl( String userid, String password, int auth_level, int key ) {
		this.m_userid = userid;
		this.m_password = password;
		this.m_auth_level = auth_level;
		this.m_user_key = key;
	}

	public UserContextImpl( String userid, String password ) {
		this.m_userid = userid;
		this.m_password = password;
	}

	public int getAuthLevel() {
		return m_auth_level;
	}

	/**
	 * The stored value is encoded on every call, so callers see only the encoded form.
	 */
	public String getPassword() {
		return SecurityUtils.encodePassword( m_password );
	}

	public String getUserId() {
		return m_userid;
	}

	public void setAuthLevel( int v ) {
		m_auth_level = v;
	}

	/**
	 * The raw argument is stored first. If decoding throws, the field keeps the undecoded text
	 * rather than its earlier value, and the failure is only printed.
	 */
	public void setPassword( String v ) {
		m_password = v;
		try {
			m_password = SecurityUtils.decodePassword( v );
		} catch ( Exception e ) {
			e.printStackTrace();
		}

	}

	public int getUserKey() {
		return m_user_key;
	}

	public void setUserKey( int key ) {
		m_user_key = key;
	}

	public void setUserId( String v ) {
		m_userid = v;
	}

	public String getEmailAddress() {
		return m_email;
	}

	public String getFirstName() {
		return m_fname;
	}

	public String getLastName() {
		return m_lname;
	}

	public void setEmailAddress( String v ) {
		m_email = v;
	}

	public void setFirstName( String v ) {
		this.m_fname = v;
	}

	public void setLastName( String v ) {
		this.m_lname = v;
	}

	private String m_dept = "";

	public String getDept() {
		return m_dept;
	}

	public void setDept( String v ) {
		m_dept = v;
	}

	private String m_title = "";

	public String getTitle() {
		return m_title;
	}

	public void setTitle( String v ) {
		m_title = v;
	}

	private String m_phone = "";

	public String getPhoneNumber() {
		return m_phone;
	}

	public void setPhoneNumber( String v ) {
		m_phone = v;
	}

	private String m_comments = "";

	public String getComments() {
		return m_comments;
	}

	public void setComments( String v ) {
		m_comments = v;
	}

	private String m_addr1 = "";

	public String getAddress1() {
		return m_addr1;
	}

	public void setAddress1( String v ) {
		m_addr1 = v;
	}

	private String m_addr2 = "";

	public String getAddress2() {
		return m_addr2;
	}

	public void setAddress2( String v ) {
		m_addr2 = v;
	}

	private String m_city = "";

	public String getCity() {
		return m_city;
	}

	public void setCity( String v ) {
		m_city = v;
	}

	private String m_state = "";

	public String getState() {
		return m_state;
	}

	public void setState( String v ) {
		m_state = v;
	}

	private String m_zip = "";

	public String getZip() {
		return m_zip;
	}

	public void setZip( String v ) {
		m_zip = v;
	}

	private String m_im = "";

	public String getInternalMail() {
		return m_im;
	}

	public void setInternalMail( String v ) {
		m_im = v;
	}

	String m_internet = "";

	public String getInternet() {
		return m_internet;
	}

	public void setInternet( String v ) {
		m_internet = v;
	}

	public int getLocationLevel() {
		return m_location_level;
	}

	public void setLocationLevel( int location_level ) {
		this.m_location_level = location_level;
	}

	public int getLocationId() {
		return m_location_id;
	}

	public void setLocationId( int location_id ) {
		this.m_location_id = location_id;
	}
	/**
	 * The user id is lower-cased, so ids that differ only in case print the same.
	 */
	public String toString(){
		return m_userid.toLowerCase();
	}
	
	
	/**
	 * Users sort by upper-cased last name, then by upper-cased first name on a tie. For example,
	 * "lee, Ann" against "Lee, Bob" ties on "LEE", and "ANN" < "BOB" gives a negative result.
	 * Against a group, the upper-cased display names are compared. Null or any other type returns
	 * 0.
	 */
	public int compareTo( Object arg0 ) {

		if ( arg0 != null ) {
			if ( arg0 instanceof RSMUserContext ) {
				String u1 = getLastName().toUpperCase();
				String u2 = ( (RSMUserContext)arg0 ).getLastName().toUpperCase();
				if ( u1.equalsIgnoreCase( u2 ) ) {
					u1 = getFirstName().toUpperCase();
					u2 = ( (RSMUserContext)arg0 ).getFirstName().toUpperCase();
					return u1.compareTo( u2 );
				} else {
					return u1.compareTo( u2 );
				}
			} else if ( arg0 instanceof RSMUserGroup ) {
				String v1 = "";
				String v2 = "";
				v1 = getDisplayName();
				v2 = ( (RSMUserGroup)arg0 ).getDisplayName();
				v1 = v1.toUpperCase();
				v2 = v2.toUpperCase();
				return v1.compareTo( v2 );
			}
		}

		return 0;
	}

	/**
	 * Maps each group's key, written as a decimal string, to the group object.
	 */
	private Hashtable m_groups = new Hashtable();

	/**
	 * A new Vector is built on every call, so callers can change it without touching this context.
	 * Its order follows Hashtable enumeration, not the order in which groups were added.
	 */
	public Vector getGroups() {
		Vector groups = new Vector();
		Hashtable ht = m_groups;
		Enumeration e = ht.keys();

		while ( e.hasMoreElements() ) {
			String key = e.nextElement().toString();
			RSMUserGroup g = (RSMUserGroup)ht.get( key );
			groups.add( g );
		}
		return groups;

	}

	/**
	 * The whole table is replaced, and groups that share a key collapse to the last one in the
	 * Vector.
	 */
	public void setGroups( Vector groups ) {
		Hashtable ht = new Hashtable();
		for ( int i = 0; i < groups.size(); i++ ) {
			RSMUserGroup g = (RSMUserGroup)groups.get( i );
			ht.put( g.getGroupKey() + "", g );
		}

		m_groups = ht;

	}

	protected void addGroup( RSMUserGroup g ) {
		m_groups.put( g.getGroupKey() + "", g );
	}

	/**
	 * The field-for-field copy gets the masked password through setPassword, so it passes through
	 * the same decoding step. It also gets a new group table in which each group keeps only its
	 * name and key, with no members. Every group must be a UserGroupImpl; any exception is printed
	 * and the method returns null.
	 */
	public Object clone() {
		try {

			UserContextImpl copy = (UserContextImpl)super.clone();
			copy.setPassword( "**************" );

			Vector groups = this.getGroups();
			Vector carson = new Vector();
			for ( int i = 0; i < groups.size(); i++ ) {
				UserGroupImpl ug = (UserGroupImpl)groups.get( i );
				UserGroupImpl cg = new UserGroupImpl( ug.getGroupName(), ug.getGroupKey() );
				carson.add( cg );
			}
			copy.setGroups( carson );
			return copy;
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Membership is matched by group name, ignoring case, not by key.
	 */
	public boolean isMember( RSMUserGroup group ) {
		Vector groups = getGroups();
		for ( int i = 0; i < groups.size(); i++ ) {
			RSMUserGroup g = (RSMUserGroup)groups.get( i );
			if ( g.getGroupName().equalsIgnoreCase( group.getGroupName() ) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For example, first "Ann", last "Lee" and id "ALee" give "Ann Lee (alee)". When first and
	 * last are equal ignoring case, only one is shown, so with both names empty the result is "
	 * (alee)".
	 */
	public String getDisplayName() {
		String userid = getUserId();
		userid = userid.toLowerCase();
		String v = userid.toLowerCase();
		if ( getFirstName().equalsIgnoreCase( getLastName() ) ) {
			v = getFirstName() + " " + "(" + userid.toLowerCase() + ")";
		} else {
			v = getFirstName() + " " + getLastName() + " " + "(" + userid.toLowerCase() + ")";
		}
		return v;
	}

	public boolean getGroupConfig() {
		return m_groupConfig;
	}

	public void setGroupConfig( boolean bConfig ) {
		this.m_groupConfig = bConfig;
	}

	public boolean getGlobalConfig() {
		return m_globalConfig;
	}

	public void setGlobalConfig( boolean bConfig ) {
		this.m_globalConfig = bConfig;
	}

	public boolean isEnabled() {
		return m_is_enabled;
	}

	public void setEnabled( boolean enabled ) {
		this.m_is_enabled = enabled;
	}

	public boolean isAbsent() {
		return m_is_absent;
	}

	public void setAbsent( boolean absent ) {
		this.m_is_absent = absent;
	}

	public Timestamp getAbsenceStartTime() {
		return m_absence_start;
	}

	public void setAbsenceStartTime( Timestamp ts ) {
		this.m_absence_start = ts;
	}

	public Timestamp getAbsenceEndTime() {
		return m_absence_end;
	}

	public void setAbsenceEndTime( Timestamp ts ) {
		this.m_absence_end = ts;
	}

	public String getAbsenceReason() {
		return m_absence_reason;
	}

	public void setAbsenceReason( String reason ) {
		this.m_absence_reason = reason;
	}

	public String getDelegateName() {
		return m_delegate_name;
	}

	public void setDelegateName( String name ) {
		this.m_delegate_name = name;
	}

	public long getDelegateKey() {
		return m_delegate_key;
	}

	public void setDelegateKey( long key ) {
		this.m_delegate_key = key;
	}

	public long retrievePrimaryGroupId() {
		return m_primary_group_id;
	}

	public void assignPrimaryGroupId( long id ) {
		this.m_primary_group_id = id;
	}

	public String getDelegateId() {
		return m_delegate_id;
	}

	public void setDelegateId( String id ) {
		this.m_delegate_id = id;
	}

	private boolean m_metric = true;

	/**
	 * Reads the "flex_app_prefs" preference and parses it when present; otherwise the defaults of
	 * a fresh ApplicationPreferences set the flag. On any exception the flag keeps its previous
	 * value (true unless set before), and the exception goes to the debug log. A failure while
	 * logging is ignored.
	 */
	public void setMetricMode( RSMObjectManager mgr ) {
		try {
			String fromXML = mgr.getFlexPreference( "flex_app_prefs" );
			ApplicationPreferences prefs = new ApplicationPreferences();
			if ( fromXML != null ) {
				prefs.fromXML( fromXML );
			}
			m_metric = prefs.isMetricMode();
		} catch ( Exception e ) {
			try {
				ServerCore.getLog().addDebugException( e );
			} catch ( Exception ignore ) {
			}
		}
	}

	public boolean getMetricMode() {
		return m_metric;
	}

}
