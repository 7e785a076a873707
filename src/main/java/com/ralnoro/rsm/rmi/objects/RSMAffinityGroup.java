package com.ralnoro.rsm.rmi.objects;

import java.util.ArrayList;

/**
 * Each membership is declared twice, once as moniker strings and once as objects; this interface
 * does not link the two lists.
 */
public interface RSMAffinityGroup extends RSMObject {
	/**
	 * this is an ArrayList of final product monikers
	 */
	public ArrayList getAffinityGroupProducts();
	/**
	 * The lists are raw ArrayList, so element types are not checked at compile time.
	 */
	public void setAffinityGroupProducts(ArrayList instr);
	public void addAffinityGroupProduct(String s);
	public void removeAffinityGroupProduct(String s);
	
	/**
	 * this is an ArrayList of RSMAffinitySubgroup monikers	
	 */
	public ArrayList getAffinitySubgroups();
	public void setAffinitySubgroups(ArrayList instr);
	public void addAffinitySubgroup(String s);
	public void removeAffinitySubgroup(String s);
	
	/**
	 * this is an ArrayList of RSMProduct's
	 */
	public ArrayList getAffinityGroupProductObjects();
	public void setAffinityGroupProductObjects(ArrayList instr);
	public void addAffinityGroupProductObject(RSMProduct p);
	public void removeAffinityGroupProductObject(RSMProduct p);
	
	/**
	 * this is an ArrayList of RSMAffinitySubgroup's
	 */
	public ArrayList getAffinitySubgroupObjects();
	public void setAffinitySubgroupObjects(ArrayList instr);
	public void addAffinitySubgroupObject(RSMAffinitySubgroup s);
	public void removeAffinitySubgroupObject(RSMAffinitySubgroup s);
	public boolean containsAffinitySubgroup(RSMAffinitySubgroup s);
}
