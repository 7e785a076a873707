package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

/**
 * RSMTeam provides team information necessary for processing track 
 * related commands for the service and administrative clients.
 * It is realized on the server as an RSMTeamImpl.
 */
public interface RSMTeam extends Comparable
{
   String   getName();
   void     setName(String name);
   
   String   getDesc();
   void     setDesc(String name);
   
   long    getId();
   void     setId(long text);
   
   void     setMembers(Vector vect);
   Vector   getMembers();
   /**
    * Takes a Vector of members to drop, separate from setMembers, which replaces the whole list.
    */
   void     removeMembers(Vector vect);
   
   Vector   getPlanograms();
   void     setPlanograms(Vector vect);
   
   Vector   getScenarios();
   void     setScenarios(Vector vect);
   
   String   toString();
   
   long    getCreatorId();
   void     setCreatorId(long id);
   
   String   getCreator();
   void     setCreator(String creator);
   
   Vector   getMemberIds();
   void     setMemberIds(Vector v);
   
   /**
    * The order is left to each implementing class; this interface does not fix which team field
    * decides it.
    */
   int compareTo(Object obj);
}
