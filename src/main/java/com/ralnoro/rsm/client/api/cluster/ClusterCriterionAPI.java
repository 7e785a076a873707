package com.ralnoro.rsm.client.api.cluster;

import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.RSMStatusObject;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

/**
 * Provides a simple set of APIs to manage Cluster Criterion and its properties.
 **/

public class ClusterCriterionAPI
{
    private RSMClusterCriterion rsmClusterCriterion;
    private RSMStatusObject rsmStatus = null;

    /**
     * Wraps a criterion that already exists without touching the object store, so getRSMStatus()
     * stays null.
     */
    public ClusterCriterionAPI(RSMClusterCriterion rsmClusterCriterion) throws RemoteException
    {
        this.rsmClusterCriterion = rsmClusterCriterion;
        rsmStatus = null;
        return;
    }

    /**
     * Creates a new Cluster Criterion within an existing Cluster Set.
     *
     * @param parentClusterSet - Parent Cluster Set to which new Cluster Criterion is added
     * @param name - name of the new Cluster Criterion
     * Upon object write, getRSMStatus() will return the RSMStatusObject of the write;
     * it stays null if no object manager is set or the name already exists.
     */
    public ClusterCriterionAPI(ClusterSetAPI parentClusterSet, String name) throws RemoteException
    {
        // Returns before rsmClusterCriterion is assigned, so only getRSMStatus() gives a defined
        // answer on this instance.
        if (ClusterAPIUtils.rsmObjMgr == null)
        {
            rsmStatus = null;
            return;
        }

        // The name check covers only this parent set's criteria and ignores case. "Alpha" and
        // "ALPHA" count as the same name, so the second one is not created.
        Vector criteria = parentClusterSet.getSetCriteria();
        if (parentClusterSet.findClusterCriterion(criteria, name)!=null)
        {
            rsmStatus = null;   // Cluster Criterion with this name already exists
            return;
        }

        // 48 is the RSM object type of a Cluster Criterion
        rsmClusterCriterion = (RSMClusterCriterion)ClusterAPIUtils.rsmObjMgr.newRSMObject(RSMConstants.CLUSTER_CRITERION, name, parentClusterSet.getRSMClusterSet());
        // The write status carries the moniker under which the store saved the new criterion.
        rsmStatus = ClusterAPIUtils.rsmObjMgr.writeRSMObject(rsmClusterCriterion);
        // On success the local object is replaced by a copy read back by moniker, so fields filled
        // in by the store are visible. On failure the unsaved local object is kept and the status
        // reports the failure.
        if (rsmStatus.getStatus())
        {
            String moniker = rsmStatus.getMoniker();
            rsmClusterCriterion = (RSMClusterCriterion)ClusterAPIUtils.rsmObjMgr.getObject(moniker);
        }
        return;
    }


    /**
     * Returns Vector of all RSMClusterGroup of this Cluster Criterion
     *
     * Returns null if no object manager is set
     **/

    public Vector getCriterionGroups() throws RemoteException
    {
        // Children are read from the store on every call; nothing is cached here.
        return (ClusterAPIUtils.rsmObjMgr==null)?null:ClusterAPIUtils.rsmObjMgr.getChildObjects(rsmClusterCriterion);
    }

    /**
     * Finds matching RSMClusterGroup by name.
     *
     * @param groups - vector of Cluster Groups to search. If null, current Cluster Criterion's groups will be used.
     * @param name - name to match
     *
     * @return - matching ClusterGroupAPI or null if no match was found
     **/

    public ClusterGroupAPI findClusterGroup(Vector groups, String name) throws RemoteException
    {
        // Passing a vector that was already fetched saves a second read from the store. The
        // creating constructor of ClusterGroupAPI does this.
        if (groups==null) {groups = getCriterionGroups();}
        if (groups==null) {return null;}
        int count = groups.size();
        if (count==0) {return null;}

        for (int idx = 0; idx < count; idx++)
        {
            RSMClusterGroup grp = (RSMClusterGroup)groups.get(idx);
            // The first case-insensitive match wins. A new wrapper is built for each hit, and its
            // status is null.
            if (grp.getName().compareToIgnoreCase(name) == 0)
            {
                return new ClusterGroupAPI(grp);
            }
        }
        return null;
    }

    /**
     * Returns RSM Cluster Criterion object
     **/

    public RSMClusterCriterion getRSMClusterCriterion()
    {
        return rsmClusterCriterion;
    }

    /**
     * Returns status of object create operation.
     *
     * Return status == null indicates that no action was performed on RSM object store
     **/

    public RSMStatusObject getRSMStatus()
    {
        return rsmStatus;
    }

    // Methods that provide access to object properties
    public boolean getCanReadClusterCriteria()
    {
        // The accessors below hand straight through to the wrapped criterion and do no checks of
        // their own.
        return rsmClusterCriterion.getCanReadClusterCriteria();
    }

    public boolean getCanInsertClusterCriteria()
    {
        return rsmClusterCriterion.getCanInsertClusterCriteria();
    }

    public boolean getCanModifyClusterCriteria()
    {
        return rsmClusterCriterion.getCanModifyClusterCriteria();
    }

    public boolean getCanDeleteClusterCriteria()
    {
        return rsmClusterCriterion.getCanDeleteClusterCriteria();
    }

    public String getClusterSetMoniker()
    {
        return rsmClusterCriterion.getClusterSetMoniker();
    }

    public void setClusterSetMoniker(String moniker)
    {
        rsmClusterCriterion.setClusterSetMoniker(moniker);
    }

    public String getDescription()
    {
        return rsmClusterCriterion.getDescription();
    }

    public String getDisplayTypeName()
    {
        return rsmClusterCriterion.getDisplayTypeName();
    }

    public String getId()
    {
        return rsmClusterCriterion.getId();
    }

    public long getMasterId()
    {
        return rsmClusterCriterion.getMasterId();
    }

    public Timestamp getModified()
    {
        return rsmClusterCriterion.getModified();
    }

    public String getMoniker()
    {
        return rsmClusterCriterion.getMoniker();
    }

    public String getName()
    {
        return rsmClusterCriterion.getName();
    }

    public Properties getProperties()
    {
        return rsmClusterCriterion.getProperties();
    }

    public String getProperty(String prop, String defvalue)
    {
        return rsmClusterCriterion.getProperty(prop, defvalue);
    }

    public int getType()
    {
        return rsmClusterCriterion.getType();
    }

    public String getTypeName()
    {
        return rsmClusterCriterion.getTypeName();
    }

    public int getVersion()
    {
        return rsmClusterCriterion.getVersion();
    }

    public boolean isDirty()
    {
        return rsmClusterCriterion.isDirty();
    }

    public void setDescription(String d)
    {
        rsmClusterCriterion.setDescription(d);
    }

    public void setId(String id)
    {
        rsmClusterCriterion.setId(id);
    }

    public void setMasterId(long x)
    {
        rsmClusterCriterion.setMasterId(x);
    }

    public void setModified(Timestamp x)
    {
        rsmClusterCriterion.setModified(x);
    }

    public void setMoniker(String s)
    {
        rsmClusterCriterion.setMoniker(s);
    }

    public void setName(String n)
    {
        rsmClusterCriterion.setName(n);
    }

    public void setProperty(String key, String val)
    {
        rsmClusterCriterion.setProperty(key, val);
    }

    public void setVersion(int v)
    {
        rsmClusterCriterion.setVersion(v);
    }

    /**
     * Delegates only. This class does not declare Comparable, so it is reached only by direct
     * calls.
     */
    public int compareTo(Object other)
    {
        return rsmClusterCriterion.compareTo(other);
    }
}
