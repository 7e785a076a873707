/*
 * Links a track id, a phase id and phase name, and a user id to that user's RSMUserContext, all
 * readable and writable.
 */
package com.ralnoro.rsm.rmi.objects;

import com.ralnoro.rsm.rmi.RSMUserContext;

public interface RSMRequiredResponder {

   // getters/setters for instance member variables
		   
   public long    getTrackId();
   public void    setTrackId(long newTrackId);
   
   public long    getPhaseId();
   public void    setPhaseId(long newPhaseId);
   
   public long    getUserId();
   public void    setUserId(long newUserId);
   
   public String  getPhase();
   public void    setPhase(String newPhaseName);
   
   public RSMUserContext getUserContext();
   public void setUserContext(RSMUserContext newUserContext);
}
