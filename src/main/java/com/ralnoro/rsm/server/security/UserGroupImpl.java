/*
 * Represents a named user group with a numeric key, client path, config key and member users,
 * stored in a table keyed by each user's key as text. removeMembers drops matching entries and
 * records their keys in a removed list, which callers read back through retrieveRemovedMembers.
 * Cloning clones each member through UserContextImpl.clone, whose groups are member-less shells,
 * so copying stops after one level.
 */
package com.ralnoro.rsm.server.security;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class UserGroupImpl implements RSMUserGroup, Comparable {
	private static final long serialVersionUID = 1L;
	private String m_name = "";
	private int m_key = -9999;
	private Vector m_removedMembers = new Vector();

	public UserGroupImpl() {
	}

	public UserGroupImpl( String name, int key ) {
		this.m_key = key;
		this.m_name = name;
	}

	public int getGroupKey() {
		return m_key;
	}

	/**
	 * A null name comes back as an empty string here, while toString and getDisplayName return the
	 * field unchanged.
	 */
	public String getGroupName() {
		if ( m_name == null ) {
			return "";
		}
		return m_name;
	}

	public void setGroupKey( int key ) {
		this.m_key = key;
	}

	public void setGroupName( String v ) {
		m_name = v;
	}

	public String toString() {
		return m_name;
	}

	/**
	 * The toString forms are compared ignoring case, so any object is accepted.
	 */
	public int compareTo( Object arg0 ) {
		return this.toString().compareToIgnoreCase( arg0.toString() );
	}

	private String m_client_path = "C:\\Marketmax Products";

	public String getClientPath() {
		if ( m_client_path == null ) {
			return "";
		}
		return m_client_path;
	}

	public void setClientPath( String v ) {
		m_client_path = v;
	}

	int m_config_key = 3;

	public int getConfigKey() {
		return m_config_key;
	}

	public void setConfigKey( int key ) {
		m_config_key = key;
	}

	private Hashtable m_members = new Hashtable();

	public Vector getMembers() {

		Vector members = new Vector();
		Hashtable ht = m_members;
		Enumeration e = ht.keys();

		while ( e.hasMoreElements() ) {
			String key = e.nextElement().toString();
			RSMUserContext ctxt = (RSMUserContext)ht.get( key );
			members.add( ctxt );
		}
		return members;
	}
	
	public Vector retrieveRemovedMembers() {
		return this.m_removedMembers;
	}
	
	/**
	 * The table is replaced, and members that share a user key collapse to the last one given.
	 */
	public void setMembers( Vector members ) {
		m_members = new Hashtable();
		for ( int i = 0; i < members.size(); i++ ) {
			RSMUserContext ctxt = (RSMUserContext)members.get( i );
			m_members.put( ctxt.getUserKey() + "", ctxt );
		}
	}
	
	public void assignRemovedMembers( Vector removed ) {
		m_removedMembers = removed;
	}
	
	/**
	 * Each user whose key is present is removed, and the key is appended as text to the removed
	 * list. A key that is not found is printed to standard output and skipped.
	 */
	public void removeMembers(Vector removeMembers)
	{
		for ( int j = 0; j < removeMembers.size(); j++ ) {
			RSMUserContext removeMember = (RSMUserContext)removeMembers.get( j );
			int removeKey = removeMember.getUserKey();
			Object o = m_members.get( removeKey + "" );
			if ( o != null ) 
			{
				m_members.remove( removeKey + "" );
				m_removedMembers.add(removeKey + "");
			} 
			else 
			{
				System.out.println("Could not find " + removeMember.toString() + " to remove." );									
			}
		}
	}

	protected void addMember( RSMUserContext ctxt ) {
		m_members.put( ctxt.getUserKey() + "", ctxt );
	}

	public Object clone() {
		try {

			// The shallow copy gets its own copy of the removed-members Vector.
			UserGroupImpl copy = (UserGroupImpl)super.clone();
			copy.assignRemovedMembers( m_removedMembers == null ? null : new Vector( m_removedMembers ) );
			Vector members = this.getMembers();
			Vector carson = new Vector();
			for ( int i = 0; i < members.size(); i++ ) {
				// Each member must be a UserContextImpl; any other type raises an exception, which
				// is printed, and clone returns null.
				UserContextImpl u = (UserContextImpl)members.get( i );
				UserContextImpl cu = (UserContextImpl)u.clone();
				carson.add( cu );

			}
			copy.setMembers( carson );
			return copy;
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Users are matched on user id ignoring case, not on the user key that the table uses.
	 */
	public boolean isMember( RSMUserContext ctxt ) {
		Vector members = getMembers();
		for ( int i = 0; i < members.size(); i++ ) {
			RSMUserContext u = (RSMUserContext)members.get( i );
			if ( u.getUserId().equalsIgnoreCase( ctxt.getUserId() ) ) {
				return true;
			}
		}
		return false;
	}

	public String getDisplayName() {
		return toString();
	}

}
