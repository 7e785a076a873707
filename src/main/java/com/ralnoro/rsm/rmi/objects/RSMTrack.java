/*
 * Declares a track as a flat set of getters and setters, carrying numeric keys beside display
 * strings for its team, event type and phase, plus vectors of planogram, scenario, member,
 * responder and activity data.
 */
package com.ralnoro.rsm.rmi.objects;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * RSMTrack is the interface representation of a track and
 * provides all information necessary for a client
 * to work with a track.  It is realized on the server
 * as an RSMTrackImpl.
 */
public interface RSMTrack
{
   String   getTitle();
   void     setTitle(String title);
   
   long    getNumber();
   void     setNumber(long number);
   
   /**
    * Team, event type and phase each have a numeric key and a separate name string, and each half
    * has its own setter.
    */
   long    getTeamId();
   void     setTeamId(long id);
   
   String   getTeam();
   void     setTeam(String team);
   
   Timestamp     getActiveTime();
   void          setActiveTime(Timestamp tActiveTime);
   
   /**
    * Creation time has a getter only, unlike the active time above, which also has a setter.
    */
   Timestamp     getCreateTime();
   
   String   getPriority();
   void     setPriority(String priority);
   
   String   getPriorityCode();
   void     setPriorityCode(String code);
   
   String   getStatus();
   void     setStatus(String status);
   
   String   getFullStatus();
   void     setFullStatus(String status);
   
   long    getEventTypeId();
   void     setEventTypeId(long key);
   
   String   getEvent();
   void     setEvent(String event);
   
   Vector   getPlanogramIds();
   void     setPlanogramIds(Vector vi);
   
   Vector   getScenarioIds();
   void     setScenarioIds(Vector vi);
   
   /**
    * A phase-filtered view of the required responders, taking a phase key of the kind getPhaseId
    * returns.
    */
   Vector   getRequiredRespondersForPhase(long phaseId);
   
   Vector   getRequiredResponders();
   void     setRequiredResponders(Vector vi);
   
   Vector   getPhaseProperties();
   void     setPhaseProperties(Vector miTimes);
   
   String   getPhase();
   void     setPhase(String phase);
   
   Vector   getCanRespond();
   void     setCanRespond(Vector vi);
   
   Vector   getMemberIds();
   void     setMemberIds(Vector vi);
   
   Vector   getActivities();
   void     setActivities(Vector miCurrAct);
   
   long  getPhaseId();
   void     setPhaseId(long key);
}
