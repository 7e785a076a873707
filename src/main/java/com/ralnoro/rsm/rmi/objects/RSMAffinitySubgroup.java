package com.ralnoro.rsm.rmi.objects;

import java.util.ArrayList;

/**
 * Uses the same moniker and object split as RSMAffinityGroup, but holds only products and no
 * nested subgroups.
 */
public interface RSMAffinitySubgroup extends RSMObject {
	/**
	 * this is an ArrayList of final product monikers
	 */
	public ArrayList getAffinitySubgroupProducts();
	public void setAffinitySubgroupProducts(ArrayList instr);
	public void addAffinitySubgroupProduct(String s);
	public void removeAffinitySubgroupProduct(String s);
	
	/**
	 * this is an ArrayList of RSMProduct's
	 */
	public ArrayList getProductObjects();
	public void setProductObjects(ArrayList instr);
	public void addProductObject(RSMProduct p);
	public void removeProductObject(RSMProduct p);
}
