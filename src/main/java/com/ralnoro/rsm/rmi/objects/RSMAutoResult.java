/*
 * Declares an automatic result tied to a store and a merchandise object, carrying merch names and
 * three bpt lists (monikers, objects and integer SNs), each with a setter and add and remove
 * methods.
 */
package com.ralnoro.rsm.rmi.objects;

import java.rmi.RemoteException;
import java.util.Vector;

public interface RSMAutoResult extends RSMObject
{
    public abstract void setMerchNames(Vector vector);

    public abstract RSMStore getStore();

    public abstract RSMObject getMerchandise();

    public abstract void setBptMkrs(Vector vector);

    public abstract void addBptMkr(String s);

    public abstract void removeBptMkr(String s);

    /**
     * Only the object list has a getter here; monikers and SNs can be set or changed but not read
     * through this interface.
     */
    public abstract Vector getBptObjs();

    public abstract void setBptObjs(Vector vector);

    public abstract void addBptObj(RSMObject o);

    public abstract void removeBptObj(RSMObject o);

    public abstract void setBptSNs(Vector vector);

    public abstract void addBptSN(Integer i);

    public abstract void removeBptSN(Integer i);

    /**
     * Takes the object manager as an argument instead of holding one, and declares
     * RemoteException.
     */
    public abstract void approveCompositePog(RSMObjectManager objectmanager, int i, String s) throws RemoteException;
}
