/*
 * Holds one candidate assignment of a planogram to a store. It carries the assign flag, the store,
 * the planogram, an assignment timestamp, details and status text, one matching section and two
 * vectors of matching sections. It has only a no-arg constructor and plain accessors that store
 * and return each value without checks.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPogAssignmentChoice;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Vector;

public class PogAssignmentChoiceImpl implements java.io.Serializable, RSMPogAssignmentChoice {
    private static final long serialVersionUID = 1L;

    /**
     * Stays false until setAssign(true) is called.
     */
    private boolean assign = false;
	private RSMStore store = null;
	private RSMPlanogram planogram = null;
	private Timestamp assignDate = null;
	/**
	 * Details and status start as "", but their setters store null as given.
	 */
	private String details = "";
	private String status = "";
	private RSMSection matchingSection = null;
	/**
	 * Both section vectors start as null, not empty, so readers must check for null before
	 * iterating.
	 */
	private Vector matchingSections = null;
	private Vector matchingSectionsWrongSize = null;

	public PogAssignmentChoiceImpl() {
	}

	public boolean getAssign() { return assign; }
	public void setAssign( boolean n) { assign = n; }

	public RSMStore getStore() { return store; }
	public void setStore( RSMStore n) { store = n; }

	public RSMPlanogram getPlanogram() { return planogram; }
	public void setPlanogram( RSMPlanogram n) { planogram = n; }

	public Timestamp getAssignDate() { return assignDate; }
	public void setAssignDate( Timestamp n) { assignDate = n; }

	public void setDetails( String n) { details = n; }
	public String getDetails() { return details; }
	
	public void setStatus( String n) { status = n; }
	public String getStatus() { return status; }
	
	public void setMatchingSection( RSMSection n) { matchingSection = n; }
	public RSMSection getMatchingSection() { return matchingSection; }

	public void setMatchingSections( Vector n) { matchingSections = n; }
	public Vector getMatchingSections() { return matchingSections; }

	public void setMatchingSectionsWrongSize( Vector n) { matchingSectionsWrongSize = n; }
	public Vector getMatchingSectionsWrongSize() { return matchingSectionsWrongSize; }


}
