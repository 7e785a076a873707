/*
 * The settings of one phase within a track: start and end timestamps, enabled and complete flags
 * and the phase name, keyed by the track and phase ids. It extends the raw Comparable and
 * redeclares compareTo(Object), so implementations can be sorted, for example with
 * Collections.sort, and must cast the argument themselves.
 */
package com.ralnoro.rsm.rmi.objects;

import java.sql.Timestamp;

public interface RSMPhaseProperties extends java.lang.Comparable {
	
	public long getTrackId();
	public void setTrackId(long id);

    public long getPhaseId();
    public void setPhaseId(long id);
    
    public java.sql.Timestamp getStartDate();
    public void setStartDate(java.sql.Timestamp timestamp);
    
    public java.sql.Timestamp getEndDate();
    public void setEndDate(java.sql.Timestamp timestamp);
    
    public void setEnabled(boolean enabled);
    public boolean isEnabled();
    
    public String getPhase();
    public void setPhase(String phase);
    
    public void setComplete(boolean complete);
    public boolean getComplete();
    
    public int compareTo(Object o);
}
