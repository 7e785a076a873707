/*
 * Holds one possible reconfiguration of a store. It pairs the store with a planogram held under
 * the name fixtures, a section master and a merch class object. It also records an assign flag,
 * details and status text, matching sections, and whether the section already has a merch
 * assignment. It has only a no-arg constructor, and each accessor stores or returns a single field
 * without checks.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPossibleStoreReconfiguration;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMStore;

import java.io.Serializable;
import java.util.Vector;

public class PossibleStoreReconfigurationImpl implements java.io.Serializable, RSMPossibleStoreReconfiguration{
    private static final long serialVersionUID = 1L;

    private boolean assign = false;
	private RSMStore store = null;
	/**
	 * The field is named fixtures but is typed as a planogram, and getFixtures returns it as
	 * stored.
	 */
	private RSMPlanogram fixtures = null;
	private RSMSectionMaster sectionMaster =null;
	/**
	 * Typed as the general RSMObject, so setMerchClass accepts any object type.
	 */
	private RSMObject merchClass = null;
	private String details = "";
	private String status = "";
	private RSMSection matchingSection = null;
	/**
	 * These vectors start null rather than empty, and setters keep whatever reference is passed.
	 */
	private Vector matchingSections = null;
	private Vector matchingSectionsWrongSize = null;
	/**
	 * Defaults to false until setSectionHasMerchAssignment(true) is called.
	 */
	private boolean sectionHasMerchAssignment = false;
	
	public PossibleStoreReconfigurationImpl() {
	}

	public boolean getAssign() { return assign; }
	public void setAssign( boolean n) { assign = n; }

	public RSMStore getStore() { return store; }
	public void setStore( RSMStore n) { store = n; }

	public RSMPlanogram getFixtures() { return fixtures; }
	public void setFixtures( RSMPlanogram n) { fixtures = n; }

	public RSMSectionMaster getSectionMaster() { return sectionMaster; }
	public void setSectionMaster( RSMSectionMaster n) { sectionMaster = n; }

	public RSMObject getMerchClass() { return merchClass; }
	public void setMerchClass( RSMObject n) { merchClass = n; }

	public void setDetails( String n) { details = n; }
	public String getDetails() { return details; }
	
	public void setStatus( String n) { status = n; }
	public String getStatus() { return status; }
	
	public void setMatchingSection( RSMSection n) { matchingSection = n; }
	public RSMSection getMatchingSection() { return matchingSection; }

	public void setMatchingSections( Vector n) { matchingSections = n ; }
	public Vector getMatchingSections() { return matchingSections; }

	public void setMatchingSectionsWrongSize( Vector n) { matchingSectionsWrongSize = n; }
	public Vector getMatchingSectionsWrongSize() { return matchingSectionsWrongSize; }
	
	public void setSectionHasMerchAssignment( boolean n) { sectionHasMerchAssignment = n; }
	public boolean getSectionHasMerchAssignment() { return sectionHasMerchAssignment; }


}
