package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

/**
 * <code>RSMTeamEventDefaults</code> - A class that stores default 
 * values for the combination of team to an event type
 */
public interface RSMTeamEventDefaults
{
   long   getTeamId();
   void      setTeamId(long id);
   
   long   getEventTypeId();
   void      setEventTypeId(long id);
   
   /**
    * Priority is held as a String here, not as a code.
    */
   String    getPriority();
   void      setPriority(String priority);
   
   Vector    getPhaseProperties();
   void      setPhaseProperties(Vector v);
   
   /**
    * The full set of responders over all phases; the per-phase lookup below narrows this to a
    * single phase.
    */
   Vector 	 getRequiredResponders();
   void 	 setRequiredResponders(Vector viTasks);
   
   /**
    * getRequiredRespondersForPhase - retrieve required responders just for one phase given the
    * phaseId.
    *
    * @param		phaseId - phase ID we want responders for
    * @return		Vector - the required responders
    */
   Vector 	 getRequiredRespondersForPhase(long phaseId);
}
