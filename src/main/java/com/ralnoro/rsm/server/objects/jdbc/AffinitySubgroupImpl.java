/*
 * Holds one affinity subgroup read from a database row, with a moniker built from the
 * AFFINITY_SUBGROUP type code and the AFF_SUBGRP_ID column. It keeps a list of product id strings
 * and a separate list of product objects, and neither list is updated from the other. Both lists
 * start empty, so add and remove work without a set call, and each set stores the caller's list
 * directly. Like the group, it takes its name and toString from "aff_name", and finalize clears
 * both lists.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

public class AffinitySubgroupImpl extends BaseImpl implements RSMAffinitySubgroup
{
	private static final long serialVersionUID = 1L;

    public AffinitySubgroupImpl()
    {
	}

    /**
     * @param ctxt
     * @param rs
     * @throws SQLException
     */
    public AffinitySubgroupImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
    {
        cinit(ctxt, rs);
        /*
         * build moniker based on type and id
         */
        m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.AFFINITY_SUBGROUP, rs.getString("AFF_SUBGRP_ID"));
    }
	
	private ArrayList products = new ArrayList();
	
	public ArrayList getAffinitySubgroupProducts() {
		return products;
	}
	
	public void setAffinitySubgroupProducts(ArrayList p)
	{
		// The given list is shared rather than copied, and a null here makes the later add or
		// remove calls throw NullPointerException.
		this.products = p;
	}
	
	public void addAffinitySubgroupProduct(String merchId) {
		products.add(merchId);
	}
	
	public void removeAffinitySubgroupProduct(String merchId) {
		// Only the first equal id is removed when the same id was added more than once.
		products.remove(merchId);
	}
	
	/**
	 *      
	 * Returns the object type code
	 *      
	 * @return int 
	 */
	public int getType()
	{
		return RSMConstants.AFFINITY_SUBGROUP;
	}
	
	
	public String toString() {
		return (getProperty("aff_name", ""));
	}
	
	private ArrayList productObjects = new ArrayList();
	
	public ArrayList getProductObjects()
	{
		return productObjects;
	}
	
	public void setProductObjects(ArrayList p)
	{
		this.productObjects = p;
	}
	
	public void addProductObject(RSMProduct obj) {
		productObjects.add(obj);
	}
	
	public void removeProductObject(RSMProduct obj) {
		productObjects.remove(obj);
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
        // The lists are released after the parent finalize and the optional memory log.
        productObjects = null;
        products = null;
    }    
}
