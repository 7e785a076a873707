/*
 * Declares a display category template that acts on planograms through a passed RSMObjectManager:
 * deleting fixtures recursively, placing products on a fixture's shelves for a subfixture spec and
 * orientation, and updating shelf products from facings. It also holds affinity groups both as
 * monikers and as objects, and exposes a merch list and BPT products.
 */
package com.ralnoro.rsm.rmi.objects;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

public interface RSMDisplayCategoryTemplate extends RSMObject {

	/**
	 * UNIQUE METHODS
	 */
	
	public void deleteFixturesRecursively(RSMObjectManager objMgr,Vector fixsToDelete) throws RemoteException;
	public void placeProductsOnShelves(RSMObjectManager objMgr,RSMFixture fix,RSMSubFixtureSpec subFixSpec,String orientation) throws RemoteException;
	
	public void updateProductsOnShelves(RSMObjectManager objMgr,RSMPlanogram pog,Vector facings,boolean temp) throws RemoteException;
	
	public int findProduct(String prodId);
	
	public String getMerchList();
	public Vector getBPTProducts();
	
	public ArrayList getAffinityGroups();
	public void setAffinityGroups(ArrayList instr);
	public void addAffinityGroup(String s);
	public void removeAffinityGroup(String s);
	
	public ArrayList getAffinityGroupObjects();
	public void setAffinityGroupObjects(ArrayList instr);
	public void addAffinityGroupObject(RSMAffinityGroup s);
	public void removeAffinityGroupObject(RSMAffinityGroup s);
}
