/*
 * One candidate assignment of a planogram to a store, with an assign flag, an assignment date,
 * status and details text. It holds a single matching section and two raw Vectors of sections, one
 * for matches and one named for matches of the wrong size.
 */
package com.ralnoro.rsm.rmi.objects;

import java.sql.Timestamp;
import java.util.Vector;

public interface RSMPogAssignmentChoice 
{
	public boolean getAssign();
	public void setAssign( boolean value );
	
	public RSMStore getStore();
	public void setStore( RSMStore store );
	
	public RSMPlanogram getPlanogram();
	public void setPlanogram( RSMPlanogram planogram );
	
	public Timestamp getAssignDate();
	public void setAssignDate( Timestamp date );
	
	public void setDetails(String details);
	public String getDetails();
	
	public void setStatus(String status);
	public String getStatus();
	
	public void setMatchingSection(RSMSection section);
	public RSMSection getMatchingSection();
	
	public void setMatchingSections(Vector sections);
	public Vector getMatchingSections();
	
	public void setMatchingSectionsWrongSize(Vector sections);
	public Vector getMatchingSectionsWrongSize();
	
	
}
