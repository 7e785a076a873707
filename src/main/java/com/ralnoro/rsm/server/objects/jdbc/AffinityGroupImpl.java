/*
 * Holds one affinity group read from a database row, identified by a moniker built from the
 * AFFINITY_GROUP type code and the AFF_GRP_ID column. It keeps four independent lists: product
 * ids, subgroup ids, product objects and subgroup objects. None of the methods keeps an id list
 * and its object list in step, so a caller that changes one must change the other itself. The name
 * and toString both come from the "aff_name" property, with an empty string as the default.
 * finalize can log the object's birth time and then drops all four lists.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

public class AffinityGroupImpl extends BaseImpl implements RSMAffinityGroup
{
	private static final long serialVersionUID = 1L;

    public AffinityGroupImpl()
    {
	}

    /**
     * @param ctxt
     * @param rs
     * @throws SQLException
     */
    public AffinityGroupImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
    {
        // Base state is loaded from the same row first, and only then is the moniker assigned from
        // the id column.
        cinit(ctxt, rs);
        /*
         * build moniker based on type and id
         */
        m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.AFFINITY_GROUP, rs.getString("AFF_GRP_ID"));
    }
	
	/**
	 * Starts empty, so add and remove work on a new object without a set call.
	 */
	private ArrayList affinityGroupProducts = new ArrayList();
	
	public ArrayList getAffinityGroupProducts() {
		return affinityGroupProducts;
	}
	
	public void setAffinityGroupProducts(ArrayList p)
	{
		// Stores the caller's list itself, so later adds and removes change that list; passing
		// null makes the next add or remove throw NullPointerException.
		this.affinityGroupProducts = p;
	}
	
	public void addAffinityGroupProduct(String merchId) {
		affinityGroupProducts.add(merchId);
	}
	
	public void removeAffinityGroupProduct(String merchId) {
		// ArrayList.remove(Object) drops only the first equal string, so an id added twice stays
		// in the list once after one remove.
		affinityGroupProducts.remove(merchId);
	}
	
    /**
     * Unlike the other three lists, this one starts as null, so getAffinitySubgroups returns null
     * until an add or a set.
     */
    private ArrayList	affinitySubgroups = null;
    
    public ArrayList getAffinitySubgroups()
    {
    	return affinitySubgroups;
    }

    public void setAffinitySubgroups(ArrayList subgroups)
    {
    	this.affinitySubgroups = subgroups;
    }

    public void addAffinitySubgroup(String ab)
    {
    	if(affinitySubgroups == null) {
    		affinitySubgroups = new ArrayList();
    	}
    	affinitySubgroups.add(ab);
    }

    /**
     * A group read from the database has no list until an add or a set; there is nothing to
     * remove then.
     */
    public void removeAffinitySubgroup(String ab)
    {
    	if(affinitySubgroups != null) {
    		affinitySubgroups.remove(ab);
    	}
    }

	/**
	 *      
	 * Returns the object type code
	 *      
	 * @return int 
	 */
	public int getType()
	{
		return RSMConstants.AFFINITY_GROUP;
	}
	
	
	public String toString() {
		return (getProperty("aff_name", ""));
	}
	
	private ArrayList affinityGroupProductObjects = new ArrayList();
	
	public ArrayList getAffinityGroupProductObjects()
	{
		return affinityGroupProductObjects;
	}
	
	public void setAffinityGroupProductObjects(ArrayList p)
	{
		this.affinityGroupProductObjects = p;
	}
	
	public void addAffinityGroupProductObject(RSMProduct obj) {
		affinityGroupProductObjects.add(obj);
	}
	
	public void removeAffinityGroupProductObject(RSMProduct obj) {
		affinityGroupProductObjects.remove(obj);
	}
	
    private ArrayList	affinitySubgroupObjects = new ArrayList();
    
    public ArrayList getAffinitySubgroupObjects()
    {
    	return affinitySubgroupObjects;
    }

    public void setAffinitySubgroupObjects(ArrayList subgroups)
    {
    	this.affinitySubgroupObjects = subgroups;
    }

    public void addAffinitySubgroupObject(RSMAffinitySubgroup ab)
    {
    	if(affinitySubgroupObjects == null) {
    		affinitySubgroupObjects = new ArrayList();
    	}
    	affinitySubgroupObjects.add(ab);
    }

    public void removeAffinitySubgroupObject(RSMAffinitySubgroup ab)
    {
    	// There is no null check here, unlike the add method, so this throws after
    	// setAffinitySubgroupObjects(null).
    	affinitySubgroupObjects.remove(ab);
    }

    public boolean containsAffinitySubgroup(RSMAffinitySubgroup ab)
    {
    	ArrayList affSubs = getAffinitySubgroupObjects();
    	for(int i=0; i<affSubs.size(); i++) {
    		RSMAffinitySubgroup affSub = (RSMAffinitySubgroup)affSubs.get(i);
    		// Membership is decided by case-insensitive moniker text, not by object identity, so a
    		// different instance with the same moniker counts as contained; a null moniker on
    		// either side throws NullPointerException.
    		if(affSub.getMoniker().equalsIgnoreCase(ab.getMoniker())) {
    			return true;
    		}
    	}
    	return false;
    }
    
	public String getName() {
		return (getProperty("aff_name", ""));
	}
	
    protected void finalize() throws Throwable
    {
        super.finalize();
        if (memInfo)
        {
            Timestamp ts = new Timestamp(m_birth_time);
            System.out.println("NOTE: Freeing object birthed at " + ts.toString() + " - (" + getMoniker() + ")");
        }
        // The lists are cleared only after the parent finalize and the optional log line have run.
        affinitySubgroups = null;
        affinitySubgroupObjects = null;
        affinityGroupProducts = null;
        affinityGroupProductObjects = null;
    }
    
}
