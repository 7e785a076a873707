/*
 * Declares a dimset level that names its template by moniker and carries a partial flag.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMDimsetLevel extends RSMObject {
	
	/**
	 * UNIQUE METHODS
	 */
	
	public String getDimsetTemplateMoniker();
	public boolean getPartialFlag();

}
