/*
 * Read-only view of one profile parameter: its string value, the constraint and profile monikers,
 * the constraint name and int type, and a lookup table, key and value.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMProfileParameter extends RSMObject {
	
	public String getValue();		
	public String getConstraint_moniker();
	public String getProfile_moniker();	
	public String getConstraint_name();
	public int getConstraint_type();
	public String getLkup_key();	
	public String getLkup_table();
	public String getLkup_value();	
}
