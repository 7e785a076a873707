/*
 * One user's preference, held as a preference key, its string value and the long id of the user.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMPreference 
{
	public String getPreference();
	public void setPreference(String val);
	
	public String getValue();
	public void setValue(String val);

	public long getUserId();
	public void setUserId(long val);

	public String toString();
}
