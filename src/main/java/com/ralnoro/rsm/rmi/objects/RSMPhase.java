/*
 * A named phase with its own long id, links to the previous and next phase by id, and the id of
 * its event type.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMPhase {
	
	public String getName();
	public void setName(String phase);
	
	public long getId();
	public void setId(long id);
	
	public long getPrevPhaseId();
	public void setPrevPhaseId(long id);
	
	public long getNextPhaseId();
	public void setNextPhaseId(long id);
	
	public long getEventTypeId();
	public void setEventTypeId(long id);
	
	public String toString();
	
}
