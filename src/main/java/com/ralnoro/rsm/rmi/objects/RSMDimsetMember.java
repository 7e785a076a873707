/*
 * Declares a dimset member that names both its template and its level by moniker.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMDimsetMember extends RSMObject {

	/**
	 * UNIQUE METHODS
	 */
	
	public String getDimsetTemplateMoniker();
	public String getDimsetLevelMoniker();

}
