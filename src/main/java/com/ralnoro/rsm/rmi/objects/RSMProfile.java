/*
 * Holds optimization settings for a profile: a Vector of objectives, a numeric span, a peg bar row
 * gap and a runtime, four boolean switches, and the affinity map with its id, merch level and id,
 * fill policy and constraint id. The default span and default runtime are kept as strings beside
 * the numeric values, and RSMScoreCard extends this contract.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMProfile extends RSMObject {

	// getters/setters for instance member variables

	public Vector getObjectives();
	/**
	 * The Vector is raw, so the type of its elements is not checked at compile time.
	 */
	public void setObjectives(Vector newObjectives);

	public double getHorizontalSpan();
	public void setHorizontalSpan(double newSpan);

	public double getPegBarRowGap();
	public void setPegBarRowGap(double newGap);

	public double getOptRuntime();
	public void setOptRuntime(double newTime);

	public boolean getAllowBrokenSequence();
	public void setAllowBrokenSequence(boolean flag);

	public boolean getMinimizeDisruption();
	public void setMinimizeDisruption(boolean flag);

	public boolean getAdjustFacings();
	public void setAdjustFacings(boolean flag);

	public boolean getAllowFlexibleAffinityMap();
	public void setAllowFlexibleAffinityMap(boolean flag);

	public String getAffinityMap();
	public void setAffinityMap(String newAffinityMap);

	public int getAffinityMapId();
	public void setAffinityMapId(int newAffinityMapId);

	public int getAffinityMapMerchLevel();
	public void setAffinityMapMerchLevel(int newAffinityMapMerchLevel);

	public int getAffinityMapMerchId();
	public void setAffinityMapMerchId(int newAffinityMapMerchId);

	public int getAffinityMapFillPolicy();
	public void setAffinityMapFillPolicy(int newAffinityMapFillPolicy);

	public int getAffinityMapConstraintId();
	public void setAffinityMapConstraintId(int newAffinityMapConstraintId);
	
	/**
	 * The defaults are strings, while the live horizontal span and runtime are doubles, so any
	 * conversion between them falls to the caller.
	 */
	public String getDefaultHorizontalSpan();
	public void setDefaultHorizontalSpan(String newDefaultHS);
	
	public String getDefaultOptRuntime();
	public void setDefaultOptRuntime(String newDefaultOR);
}
