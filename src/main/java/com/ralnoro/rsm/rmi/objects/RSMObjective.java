package com.ralnoro.rsm.rmi.objects;

/**
 * An RSMObject for a scoring objective with weight, threshold, tolerance and tab order. Beyond
 * RSMObject, its only setters are for tolerance and the int objective id, which sits beside the
 * string id getter.
 */
public interface RSMObjective extends RSMObject{

	public int 			getWeight();
	public int 			getThreshold();
	public String 		getObjective_id();
	public String 		getProfile_id();
	public int 			getTab_sequence();
	public String 		getObjective_description();
	public String 		getObjective_name();
	public int 			getTolerance();
    public void 		setTolerance(int tolerance);
    public int 			getObjectiveId();
    public void 		setObjectiveId(int objective_id);
    
}
