/*
 * Serializable, cloneable and comparable user group holding a key, a name, a client path, a config
 * key and a member list. setMembers, removeMembers and assignRemovedMembers change membership, and
 * isMember tests a user.
 */
package com.ralnoro.rsm.rmi;

import java.io.Serializable;
import java.util.Vector;

/**
 * Removed members are kept apart from current members and are read through retrieveRemovedMembers.
 */
public interface RSMUserGroup extends Serializable, Cloneable, Comparable {

    public int getGroupKey();

    public void setGroupKey(int groupKey);

    public String getGroupName();

    public void setGroupName(String groupName);

    public String getClientPath();

    public void setClientPath(String clientPath);

    public int getConfigKey();

    public void setConfigKey(int configKey);

    public Vector getMembers();

    public Vector retrieveRemovedMembers();

    public void setMembers(Vector members);

    public void assignRemovedMembers(Vector removedMembers);

    public Object clone();

    public boolean isMember(RSMUserContext user);

    public String getDisplayName();

    public void removeMembers(Vector members);

}
