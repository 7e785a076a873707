/*
 * An objective that also carries its score, kept as a string.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMScoredObjective extends RSMObjective {

	public String getScore();
	public void setScore(String newScore);	
}
