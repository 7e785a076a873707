package com.ralnoro.rsm.client.api.cluster;

import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.RSMStatusObject;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

/**
 * Provides a simple set of APIs to manage Cluster Group and its properties.
 **/

public class ClusterGroupAPI
{
    private RSMClusterGroup rsmClusterGroup = null;
    private RSMStatusObject rsmStatus = null;

    /**
     * Wraps a group that already exists without touching the object store, so getRSMStatus() stays
     * null.
     */
    public ClusterGroupAPI(RSMClusterGroup rsmClusterGroup) throws RemoteException
    {
        this.rsmClusterGroup = rsmClusterGroup;
        rsmStatus = null;
        return;
    }

    /**
     * Creates a new Cluster Group within an existing Cluster Criterion.
     *
     * @param parentClusterCriterion - Parent Cluster Criterion to which new Cluster Group is added
     * @param name - name of the new Cluster Group
     * Upon object write, getRSMStatus() will return the RSMStatusObject of the write;
     * it stays null if no object manager is set or the name already exists.
     */
    public ClusterGroupAPI(ClusterCriterionAPI parentClusterCriterion, String name) throws RemoteException
    {
        // Returns before rsmClusterGroup is assigned, so only getRSMStatus() gives a defined
        // answer on this instance.
        if (ClusterAPIUtils.rsmObjMgr == null)
        {
            rsmStatus = null;
            return;
        }

        // One snapshot of the siblings serves both the duplicate-name check and the position
        // calculation, so both see the same groups.
        Vector groups = parentClusterCriterion.getCriterionGroups();
        if (parentClusterCriterion.findClusterGroup(groups, name) != null)
        {
            rsmStatus = null;   // Cluster Group with this name already exists
            return;
        }

        // 49 is the RSM object type of a Cluster Group
        rsmClusterGroup = (RSMClusterGroup)ClusterAPIUtils.rsmObjMgr.newRSMObject(RSMConstants.CLUSTER_GROUP, name,
                                                                                  parentClusterCriterion.getRSMClusterCriterion());
        // The new position is one above the highest stored position. Groups at 1, 2.6 and 4 round
        // to 1, 3 and 4, so the new group gets "5". With no siblings it gets "1".
        rsmClusterGroup.setProperty("pstn", Integer.toString(getMaxPosition(groups) + 1));   // auto-append at the end
        rsmStatus = ClusterAPIUtils.rsmObjMgr.writeRSMObject(rsmClusterGroup);
        // On success the local object is replaced by a copy read back by moniker. On failure the
        // unsaved local object is kept.
        if (rsmStatus.getStatus())
        {
            String moniker = rsmStatus.getMoniker();
            rsmClusterGroup = (RSMClusterGroup)ClusterAPIUtils.rsmObjMgr.getObject(moniker);
        }
        return;
    }

    /**
     * Determine max existing cluster group position so that new group is added at the end.
     **/

    private int getMaxPosition(Vector groups)
    {
        // Stays true only when the list is empty. That case maps to 0, so the first group in a
        // criterion gets position 1.
        boolean first = true;
        int count = groups.size();
        // Starting at the lowest int lets negative positions win as well. Groups at -3 and -1 give
        // -1, so the new group gets 0.
        int position = Integer.MIN_VALUE;

        for (int idx = 0; idx < count; idx++)
        {
            // Every group must carry a numeric "pstn". A missing or empty value reaches
            // parseDouble as "" and throws NumberFormatException. A fractional value is rounded:
            // 2.5 becomes 3 and 2.4 becomes 2.
            int pstn = (int)Math.round(Double.parseDouble(((RSMClusterGroup)groups.get(idx)).getProperty("pstn","")));
            if (pstn > position)
            {
                position = pstn;
                first = false;
            }
        }

        if (first) {position = 0;}
        return position;
    }

    /**
     * Returns RSM Cluster Group object
     **/

    public RSMClusterGroup getRSMClusterGroup()
    {
        return rsmClusterGroup;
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

    public boolean getCanReadClusterGroups()
    {
        return rsmClusterGroup.getCanReadClusterGroups();
    }

    public boolean getCanInsertClusterGroups()
    {
        return rsmClusterGroup.getCanInsertClusterGroups();
    }

    public boolean getCanModifyClusterGroups()
    {
        return rsmClusterGroup.getCanModifyClusterGroups();
    }

    public boolean getCanDeleteClusterGroups()
    {
        return rsmClusterGroup.getCanDeleteClusterGroups();
    }

    public String getClusterCriterionMoniker()
    {
        return rsmClusterGroup.getClusterCriterionMoniker();
    }

    public String getClusterSetMoniker()
    {
        return rsmClusterGroup.getClusterSetMoniker();
    }

    public void setClusterCriterionMoniker(String moniker)
    {
        rsmClusterGroup.setClusterCriterionMoniker(moniker);
    }

    public void setClusterSetMoniker(String moniker)
    {
        rsmClusterGroup.setClusterSetMoniker(moniker);
    }

    /**
     * Always returns null, whatever setDescription passed to the wrapped group.
     */
    public String getDescription()
    {
        return null;
    }

    public String getDisplayTypeName()
    {
        return rsmClusterGroup.getDisplayTypeName();
    }

    /**
     * Id and master id are fixed at null and 0 here. setId and setMasterId below ignore their
     * arguments.
     */
    public String getId()
    {
        return null;
    }

    public long getMasterId()
    {
        return 0;
    }

    public Timestamp getModified()
    {
        return rsmClusterGroup.getModified();
    }

    public String getMoniker()
    {
        return rsmClusterGroup.getMoniker();
    }

    public String getName()
    {
        return rsmClusterGroup.getName();
    }

    public Properties getProperties()
    {
        return rsmClusterGroup.getProperties();
    }

    public String getProperty(String prop, String defvalue)
    {
        return rsmClusterGroup.getProperty(prop, defvalue);
    }

    public int getType()
    {
        return rsmClusterGroup.getType();
    }

    public String getTypeName()
    {
        return rsmClusterGroup.getTypeName();
    }

    public int getVersion()
    {
        return rsmClusterGroup.getVersion();
    }

    public boolean isDirty()
    {
        return rsmClusterGroup.isDirty();
    }

    public void setDescription(String d)
    {
        rsmClusterGroup.setDescription(d);
    }

    public void setId(String id) {;}

    public void setMasterId(long x) {;}

    public void setModified(Timestamp x)
    {
        rsmClusterGroup.setModified(x);
    }

    public void setMoniker(String s)
    {
        rsmClusterGroup.setMoniker(s);
    }

    public void setName(String n)
    {
        rsmClusterGroup.setName(n);
    }

    public void setProperty(String key, String val)
    {
        rsmClusterGroup.setProperty(key, val);
    }

    public void setVersion(int v)
    {
        rsmClusterGroup.setVersion(v);
    }

    /**
     * Delegates only. This class does not declare Comparable.
     */
    public int compareTo(Object other)
    {
        return rsmClusterGroup.compareTo(other);
    }

}
