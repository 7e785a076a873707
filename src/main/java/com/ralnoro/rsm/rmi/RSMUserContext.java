/*
 * User record exchanged across the remote interface: identity and credentials, contact details,
 * group membership, preferences, absence and delegation data, location, and a unit mode. It is
 * serializable, cloneable and comparable, so it can be copied, sorted and sent between client and
 * server. RSMTypeMapping reads two of its values: getAuthLevel decides which properties a user may
 * see, and getMetricMode decides which scale factors apply when decimal values are formatted.
 */
package com.ralnoro.rsm.rmi;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

public interface RSMUserContext extends Serializable, Cloneable, Comparable {
    public int getUserKey();

    public String getUserId();

    /**
     * RSMTypeMapping.getProperties returns a property only when its read authority is less than or
     * equal to this level.
     */
    public int getAuthLevel();

    public String getPassword();

    public String getFirstName();

    public String getLastName();

    public String getEmailAddress();

    public void setUserId(String userId);

    public void setAuthLevel(int authLevel);

    public void setPassword(String password);

    public void setFirstName(String firstName);

    public void setLastName(String lastName);

    public void setEmailAddress(String emailAddress);

    public void setUserKey(int userKey);

    public String getDept();

    public void setDept(String dept);

    public String getTitle();

    public void setTitle(String title);

    public String getPhoneNumber();

    public void setPhoneNumber(String phoneNumber);

    public String getComments();

    public void setComments(String comments);

    public String getAddress1();

    public void setAddress1(String address1);

    public String getAddress2();

    public void setAddress2(String address2);

    public String getCity();

    public void setCity(String city);

    public String getState();

    public void setState(String state);

    public String getZip();

    public void setZip(String zip);

    public String getInternalMail();

    public void setInternalMail(String internalMail);

    public String getInternet();

    public void setInternet(String internet);

    public Vector getGroups();

    public void setGroups(Vector groups);

    /**
     * copies but utilizes already instantiated group objects (memory saver) instead of the instantating clear version
     * of just clone
     */
    public Object clone();

    /**
     * groups: check for group or group key.
     */
    public boolean isMember(RSMUserGroup group);

    public String getDisplayName();

    public int compareTo(Object other);

    // RSMUserPrefs
    public Properties getUserPrefs();

    public void setUserPrefs(Properties prefs);

    public boolean getGroupConfig();

    public void setGroupConfig(boolean groupConfig);

    public boolean getGlobalConfig();

    public void setGlobalConfig(boolean globalConfig);

    public boolean isEnabled();

    public void setEnabled(boolean isEnabled);

    public boolean isAbsent();

    public void setAbsent(boolean isAbsent);

    public Timestamp getAbsenceStartTime();

    public void setAbsenceStartTime(Timestamp absenceStartTime);

    public Timestamp getAbsenceEndTime();

    public void setAbsenceEndTime(Timestamp absenceEndTime);

    public String getAbsenceReason();

    public void setAbsenceReason(String absenceReason);

    public long getDelegateKey();

    public void setDelegateKey(final long delegateKey);

    public long retrievePrimaryGroupId();

    public void assignPrimaryGroupId(final long id);

    public String getDelegateId();

    public void setDelegateId(String delegateId);

    public String getDelegateName();

    public void setDelegateName(String delegateName);

    public int getLocationLevel();

    public void setLocationLevel(int location_level);

    public int getLocationId();

    public void setLocationId(int location_id);

    /**
     * In RSMTypeMapping.formatValue, this flag selects between two sets of multipliers for decimal
     * fields whose data format is 10 through 15; for example, format 10 is scaled by 100.0 when
     * true.
     */
    public boolean getMetricMode();

}
