/*
 * A candidate reconfiguration of one store, shaped like RSMPogAssignmentChoice but without a date.
 * It adds fixtures held as an RSMPlanogram, a section master object, a merch class typed only as
 * RSMObject, and a flag telling whether the section already has a merch assignment.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMPossibleStoreReconfiguration {

	public boolean getAssign();
	public void setAssign( boolean value );
	
	public RSMStore getStore();
	public void setStore( RSMStore store );
	
	public void setDetails(String details);
	public String getDetails();
	
	/**
	 * The fixtures travel as a whole RSMPlanogram, whose interface offers addChildFixture and
	 * child access.
	 */
	public RSMPlanogram getFixtures();
	public void setFixtures(RSMPlanogram fixtures);
	
	public RSMSectionMaster getSectionMaster();
	public void setSectionMaster(RSMSectionMaster sectionMaster);
	
	public RSMObject getMerchClass();
	public void setMerchClass(RSMObject merchClass);
	
	public void setStatus(String status);
	public String getStatus();
	
	public void setMatchingSection(RSMSection section);
	public RSMSection getMatchingSection();
	
	public void setMatchingSections(Vector sections);
	public Vector getMatchingSections();
	
	public void setMatchingSectionsWrongSize(Vector sections);
	public Vector getMatchingSectionsWrongSize();
	
	public void setSectionHasMerchAssignment(boolean hasAssignment);
	public boolean getSectionHasMerchAssignment();
}
