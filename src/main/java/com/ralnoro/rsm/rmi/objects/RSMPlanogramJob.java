/*
 * A plain bean for a planogram job: its name, what it is pinned to, ids, timestamps of the last
 * update and the last run, and the merchandise and locations it covers. It does not extend
 * RSMObject, and it holds its coverage in raw Vectors, both as moniker lists and as object lists,
 * so element types are not checked.
 */
package com.ralnoro.rsm.rmi.objects;

import java.sql.Timestamp;
import java.util.Vector;

public interface RSMPlanogramJob
{
    public String getName();
    public void setName(String val);

    public String getJobPinnedTo();
    public void setJobPinnedTo(String val);

    public long getId();
    public void setId(long val);

    public long getStatusId();
    public void setStatusId(long val);

    public java.sql.Timestamp getLastUpdateDate();
    public void setLastUpdateDate(java.sql.Timestamp val);

    public java.sql.Timestamp getLastRunDate();
    public void setLastRunDate(java.sql.Timestamp val);

    /**
     * The moniker and object vectors have separate setters, and nothing in this interface keeps
     * the two forms in step.
     */
    public java.util.Vector getMerchMonikers();
    public void setMerchMonikers(java.util.Vector val);

    public java.util.Vector getLocationMonikers();
    public void setLocationMonikers(java.util.Vector val);

    public java.util.Vector getMerchObjects();
    public void setMerchObjects(java.util.Vector val);

    public java.util.Vector getLocationObjects();
    public void setLocationObjects(java.util.Vector val);

}
