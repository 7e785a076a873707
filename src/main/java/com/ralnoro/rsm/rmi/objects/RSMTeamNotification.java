package com.ralnoro.rsm.rmi.objects;

/**
 * <code>RSMTeamNotification</code> - represents the notification
 * settings between teams and users.  It allows the user to
 * specify how and where the user will be notified of
 * team track progress things
 */
public interface RSMTeamNotification
{
   long   getTeamId();
   void      setTeamId(long key);
   
   /**
    * The user is held both as a String id and as a numeric key; each has its own setter.
    */
   String    getUserId();
   void      setUserId(String id);
   
   long   getUserKey();
   void      setUserKey(long key);
   
   int       getNotificationLevel();
   void      setNotificationLevel(int level);
}
