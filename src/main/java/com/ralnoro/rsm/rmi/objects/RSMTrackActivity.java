package com.ralnoro.rsm.rmi.objects;

import java.sql.Timestamp;

/**
 * RSMTrackActivity is the interface representation of a
 * track activity and provides all necessary information
 * for a client to work with an activity.  It is realized
 * on the server as an RSMTrackActivityImpl.
 */
public interface RSMTrackActivity
{
   long    getTrackId();
   void     setTrackId(long key);
   
   long    getUserId();
   void     setUserId(long key);
   
   /**
    * Two read accessors for completion; isComplete follows the boolean naming convention.
    */
   boolean   isComplete();
   boolean   getComplete();
   void      setComplete(boolean complete);
   
   /**
    * No setter, so the activity time is read-only through this interface.
    */
   Timestamp getActivityTime();
   
   String   getStatus();
   void     setStatus(String status);
   
   String   getFullStatus();
   void     setFullStatus(String status);
   
   String   getComment();
   void     setComment(String comment);
   
   long  getPhaseId();
   void     setPhaseId(long key);
   
   String   getPhase();
   void     setPhase(String phase);
   
   String   getUser();
   void     setUser(String user);
}
