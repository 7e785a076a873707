/*
 * Row lookup plus update and delete callbacks shared by object-backed table models.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.rmi.objects.RSMObject;

public interface RSMObjectModelModel {
    RSMObject getRSMObjectAt(int row);
    void onUpdateObject(RSMObject o);
    void onDeleteObject(RSMObject o);
}
