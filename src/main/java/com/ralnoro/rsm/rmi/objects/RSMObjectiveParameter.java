/*
 * A read-only RSMObject for one parameter value of an objective, tied to it by profile and
 * objective monikers.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMObjectiveParameter extends RSMObject{
	
	public String getValue();
	public String getValue_moniker();
	public String getProfile_moniker();
	public String getObjective_moniker();
	public String getValue_name();
	
	public int getValue_type();

}
