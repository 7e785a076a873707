/*
 * Declares a team member that ties a member key and a team key to a display name, an optional user
 * group and user context, and ordering via compareTo.
 */
package com.ralnoro.rsm.rmi.objects;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;

/**
 * <code>RSMTeamMember</code> - A class that represents a team 
 * member
 */
public interface RSMTeamMember extends Comparable
{
   long   getMemberId();
   /**
    * The member key and a boolean are set in one call; no separate setter exists for the boolean
    * state that isUser exposes.
    */
   void      setMemberId(long key, boolean user);
   
   boolean   isUser();
   
   long   getTeamId();
   void      setTeamId(long key);
   
   void      setDisplayName(String name);
   String    getDisplayName();
   String    getDisplayName(RSMServer server);
   
   void          setUserGroup(RSMUserGroup group);
   RSMUserGroup  getUserGroup();
   
   void          setUserContext(RSMUserContext context);
   RSMUserContext   getUserContext();
   
   int compareTo(Object obj);
}
