/*
 * A profile that also records a scoring run: its moniker, the auto results and composite ids, a
 * string score, status and failure ids, an error message, and Vectors of profile parameters and
 * scored objectives.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMScoreCard extends RSMProfile {

	public void setMoniker(String newMoniker);
	public String getMoniker();		
	
	public int getAuto_results_id();
	public void setAuto_results_id(int newAuto_results_id);
	
	public int getComposite_id();
	public void setComposite_id(int newComposite_id);
	
	public String getScore();
	public void setScore(String newScore);
	
	public int getStatusID();
	public void setStatusID(int newStatusID);
	
	public int getAutoFailureID();
	public void setAutoFailureID(int newAutoFailureID);
	
	public String getErrorMessage();
	public void setErrorMessage(String newErrorMessage);
	
	/**
	 * Both Vectors are raw, so their element types are not checked at compile time.
	 */
	public void setProfile_parameters(Vector newParams);
	public Vector getProfile_parameters();	

	public Vector getScored_objectives();
	public void setScored_objectives(Vector newObjectives);
				
}
