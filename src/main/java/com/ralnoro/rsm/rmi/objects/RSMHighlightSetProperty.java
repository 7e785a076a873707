/*
 * Base for highlight set properties: their own id and the id of the owning highlight set.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMHighlightSetProperty 
{
	public long getId();
	public void setId(long id);
	
	public long getHighlightSetId();
	public void setHighlightSetId(long hsId);

}
