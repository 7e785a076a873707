package com.ralnoro.rsm.client.api.cluster;

import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.RSMStatusObject;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

/**
 * Provides a simple set of APIs to manage Cluster Set, its criteria and groups.
 **/

public class ClusterSetAPI
{
    private RSMClusterSet rsmClusterSet;
    private RSMStatusObject rsmStatus = null;

    /**
     * Wraps a set that already exists without touching the object store, so getRSMStatus() stays
     * null.
     */
    public ClusterSetAPI (RSMClusterSet rsmClusterSet) throws RemoteException
    {
        this.rsmClusterSet = rsmClusterSet;
        rsmStatus = null;
        return;
    }


    /**
     * Creates a new cluster set.
     *
     * @param name - name of the cluster set
     * @param description - description of the cluster set
     * Upon object write, getRSMStatus() will return the RSMStatusObject of the write;
     * it stays null if no object manager is set or the name already exists.
     */


    public ClusterSetAPI(String name, String description) throws RemoteException
    {
        // Returns before rsmClusterSet is assigned, so only getRSMStatus() gives a defined answer
        // on this instance.
        if (ClusterAPIUtils.rsmObjMgr == null)
        {
            rsmStatus = null;
            return;
        }

        // Cluster sets have no parent, so the name check runs against every set in the store and
        // ignores case.
        Vector sets = getClusterSets();
        if (findClusterSet(sets, name) != null)
        {
            rsmStatus = null;   // Cluster Set with this name already exists
            return;
        }

        // 44 is the RSM object type of a Cluster Set
        rsmClusterSet = (RSMClusterSet)ClusterAPIUtils.rsmObjMgr.newRSMObject(RSMConstants.CLUSTER_SET, name, null);
        // The description is set before the write so that it is stored in the same write as the
        // name.
        rsmClusterSet.setDescription(description);
        rsmStatus = ClusterAPIUtils.rsmObjMgr.writeRSMObject(rsmClusterSet);
        // On success the local object is replaced by a copy read back by moniker, so fields filled
        // in by the store are visible. On failure the unsaved local object is kept.
        if (rsmStatus.getStatus())
        {
            String moniker = rsmStatus.getMoniker();
            rsmClusterSet = (RSMClusterSet)ClusterAPIUtils.rsmObjMgr.getObject(moniker);
        }
        return;
    }

    /**
     * Returns Vector of all RSM Cluster Sets
     **/

    public static Vector getClusterSets() throws RemoteException
    {
        // Reads every object of the cluster-set type from the store on each call. The method is
        // static so that lookups work before any ClusterSetAPI exists.
        return (ClusterAPIUtils.rsmObjMgr==null)?null:ClusterAPIUtils.rsmObjMgr.getObjects(RSMConstants.CLUSTER_SET);
    }

    /**
     * Looks for a RSM Cluster Set with name provided.
     *
     * @param sets - a Vector of RSM Cluster Set to search. If sets == null, search will be performed on all Cluster Sets in RSM.
     * @param name - Cluster Set name
     *
     * @return - ClusterSetAPI if name was found or null if name was not matched.
     **/

    public static ClusterSetAPI findClusterSet(Vector sets, String name) throws RemoteException
    {
        // A null vector means a fresh read of all sets. Passing one already fetched avoids a
        // second read, as the creating constructor does.
        if (sets==null) sets = getClusterSets();
        if (sets==null) {return null;}
        int count = sets.size();
        if (count==0) {return null;}

        for (int idx = 0; idx < count; idx++)
        {
            RSMClusterSet set = (RSMClusterSet)sets.get(idx);
            // The first case-insensitive match wins. Each hit gets a new wrapper whose status is
            // null.
            if (set.getName().compareToIgnoreCase(name) == 0)
            {
                return new ClusterSetAPI(set);
            }
        }
        return null;
    }

    /**
     * Returns Vector of all RSM Cluster Criterion of this Cluster Set.
     **/

    public Vector getSetCriteria() throws RemoteException
    {
        // Children are read from the store on every call; nothing is cached here.
        return (ClusterAPIUtils.rsmObjMgr==null)?null:ClusterAPIUtils.rsmObjMgr.getChildObjects(rsmClusterSet);
    }

    /**
     * Looks for a RSM Cluster Criterion with name provided.
     *
     * @param criteria - a Vector of RSM Cluster Criteria to search. If criteria == null, search will be performed on criteria of current Cluster Set.
     * @param name - Cluster Criterion name to look for
     *
     * @return - ClusterCriterionAPI if name found or null if name was not matched.
     **/

    public ClusterCriterionAPI findClusterCriterion(Vector criteria, String name) throws RemoteException
    {
        // A null vector means a fresh read of this set's criteria. ClusterCriterionAPI passes its
        // own snapshot so the read happens once.
        if (criteria==null) {criteria = getSetCriteria();}
        if (criteria==null) {return null;}
        int count = criteria.size();
        if (count==0) {return null;}

        for (int idx = 0; idx < count; idx++)
        {
            RSMClusterCriterion crit = (RSMClusterCriterion)criteria.get(idx);
            // Names are compared ignoring case, which matches the duplicate check used when a
            // criterion is created.
            if (crit.getName().compareToIgnoreCase(name) == 0)
            {
                return new ClusterCriterionAPI(crit);
            }
        }
        return null;
    }

    /**
     * Returns RSM Cluster Set object
     **/

    public RSMClusterSet getRSMClusterSet()
    {
        return rsmClusterSet;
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
    public boolean getCanReadClusterSets()
    {
        return rsmClusterSet.getCanReadClusterSets();
    }

    public boolean getCanInsertClusterSets()
    {
        return rsmClusterSet.getCanInsertClusterSets();
    }

    public boolean getCanModifyClusterSets()
    {
        return rsmClusterSet.getCanModifyClusterSets();
    }

    public boolean getCanDeleteClusterSets()
    {
        return rsmClusterSet.getCanDeleteClusterSets();
    }

    public int getClusterSetInUseStatus()
    {
        return rsmClusterSet.getClusterSetInUseStatus();
    }

    public Vector getStoreMonikers()
    {
        return rsmClusterSet.getStoreMonikers();
    }

    /**
     * The only setter here that takes a JDBC Connection and declares RemoteException. The in-use
     * status is set from that connection rather than from a plain value.
     */
    public void setClusterSetInUseStatus(Connection c) throws RemoteException
    {
        rsmClusterSet.setClusterSetInUseStatus(c);
    }

    public void setStoreMonikers(Vector newStoreMonikers)
    {
        rsmClusterSet.setStoreMonikers(newStoreMonikers);
    }

    /**
     * The dimension and coordinate accessors pass doubles straight through, with no range check
     * here.
     */
    public double getDepth()
    {
        return rsmClusterSet.getDepth();
    }

    public double getHeight()
    {
        return rsmClusterSet.getHeight();
    }

    public double getWidth()
    {
        return rsmClusterSet.getWidth();
    }

    public double getX()
    {
        return rsmClusterSet.getX();
    }

    public double getY()
    {
        return rsmClusterSet.getY();
    }

    public double getZ()
    {
        return rsmClusterSet.getZ();
    }

    public void setDepth(double d)
    {
        rsmClusterSet.setDepth(d);
    }

    public void setHeight(double d)
    {
        rsmClusterSet.setHeight(d);
    }

    public void setWidth(double d)
    {
        rsmClusterSet.setWidth(d);
    }

    public void setX(double d)
    {
        rsmClusterSet.setX(d);
    }

    public void setY(double d)
    {
        rsmClusterSet.setY(d);
    }

    public void setZ(double d)
    {
        rsmClusterSet.setZ(d);
    }

    public String getDescription()
    {
        return rsmClusterSet.getDescription();
    }

    public String getDisplayTypeName()
    {
        return rsmClusterSet.getDisplayTypeName();
    }

    public String getId()
    {
        return rsmClusterSet.getId();
    }

    public long getMasterId()
    {
        return rsmClusterSet.getMasterId();
    }

    public Timestamp getModified()
    {
        return rsmClusterSet.getModified();
    }

    public String getMoniker()
    {
        return rsmClusterSet.getMoniker();
    }

    public String getName()
    {
        return rsmClusterSet.getName();
    }

    public Properties getProperties()
    {
        return rsmClusterSet.getProperties();
    }

    public String getProperty(String prop, String defvalue)
    {
        return rsmClusterSet.getProperty(prop, defvalue);
    }

    public int getType()
    {
        return rsmClusterSet.getType();
    }

    public String getTypeName()
    {
        return rsmClusterSet.getTypeName();
    }

    public int getVersion()
    {
        return rsmClusterSet.getVersion();
    }

    public boolean isDirty()
    {
        return rsmClusterSet.isDirty();
    }

    public void setDescription(String d)
    {
        rsmClusterSet.setDescription(d);
    }

    public void setId(String id)
    {
        rsmClusterSet.setId(id);
    }

    public void setMasterId(long x)
    {
        rsmClusterSet.setMasterId(x);
    }

    public void setModified(Timestamp x)
    {
        rsmClusterSet.setModified(x);
    }

    public void setMoniker(String s)
    {
        rsmClusterSet.setMoniker(s);
    }

    public void setName(String n)
    {
        rsmClusterSet.setName(n);
    }

    public void setProperty(String key, String val)
    {
        rsmClusterSet.setProperty(key, val);
    }

    public void setVersion(int v)
    {
        rsmClusterSet.setVersion(v);
    }

    /**
     * Delegates only. This class does not declare Comparable, so it is reached only by direct
     * calls.
     */
    public int compareTo(Object other)
    {
        return rsmClusterSet.compareTo(other);
    }

}
