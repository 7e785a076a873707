/*
 * Keeps one object manager that the static methods here share, and that the cluster API classes in
 * this package read directly. A null manager makes each call here do nothing.
 * updateObjectProperties applies each property to the object and writes it back only if one
 * changed. deleteObject removes an object by its moniker.
 */
package com.ralnoro.rsm.client.api.cluster;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ObjectProperty;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.server.RSMStatusObject;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Helper class for RSM Cluster API.
 **/
public class ClusterAPIUtils
{
    /**
     * Package-private so the other cluster API classes can read it; stays null until
     * setRSMObjectManager is called.
     */
    static RSMObjectManager rsmObjMgr = null;

    /** Set RSMObjectManager for this session. */
    public static void setRSMObjectManager(RSMObjectManager rsmObjectManager)
    {
        rsmObjMgr = rsmObjectManager;
    }

    /**
     * Updates RSMObject's properties.
     */
    public static RSMStatusObject updateObjectProperties(Vector props, RSMObject obj) throws RemoteException
    {
        if (rsmObjMgr == null) {return null;}

        boolean modified = false;
        RSMStatusObject status = null;

        for (int idx = 0; idx < props.size(); idx++)
        {
            ObjectProperty op = (ObjectProperty)props.get(idx);
            String opn = op.getName();
            // A single true from any property is enough to trigger the write below.
            if (ClientUtils.processRSMObjectProperty(obj, opn, op))
            {
                modified = true;
            }
        }

        if (modified)
        {
            status = rsmObjMgr.updateRSMObject(obj);
        }
        // Null both when no manager is set and when no property changed.
        return status;
    }

    public static void deleteObject(RSMObject rsmObject) throws RemoteException
    {
        if (rsmObjMgr != null)
        {
            rsmObjMgr.deleteByMoniker(rsmObject.getMoniker());
        }
        return;
    }

}
