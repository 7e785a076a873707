package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.objects.RSMObjectManager;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

/**
 * Implementors of this interface are responsible for storing, or 'persisting' saved RSM data.
 */
public interface DBWriter extends Remote
{
   /**
    * Pass in an <code>RSMObjectManager</code> to use for storage.
    * @param pm the <code>RSMObjectManager</code>
    * @throws RemoteException when an error occurs.
    */
   public void setObjectManager(RSMObjectManager pm) throws RemoteException;
   
   /**
    * Pass in a <code>Properties</code> object to be used for the storage of data.
    * @param props the <code>Properties</code> for this data store.
    * @throws RemoteException when an error occurs.
    */
   public void setProperties(Properties props) throws RemoteException;

   /**
    * This is where the implementor takes data (typically XML) and stores it in whatever format the
    * implementation was built to support.  This data can be stored in a file, or a database, or 
    * wherever it needs to be.
    * @param xml the XML data that needs to be persisted.
    * @return an int that labels the exit code from the write.  0 means success, > 0 means and error occurred!
    * @throws RemoteException when an error occurs.
    */
   public int write(String xml) throws RemoteException;

   /**
    * Writes the supplied objects to storage.
    * @param objects the objects to write
    * @return an int that labels the exit code from the write
    * @throws RemoteException when an error occurs.
    */
   public int writeProducts(List objects) throws RemoteException;
   
   /**
    * Before the 'write' happens it performs a 'copy' of the original planogram
    * to a new planogram - in case its needed for PostWrite type events.
    * This method returns the key for the planogram that was copied.
    * (Its basically a storage cookie) It returns null if no copy was made.
    * @param planoName the name of the planogram (class.planogram)
    * @param xml the current xml of the planogram..
    * @return token key that tag's the copied version.
    */
   public String copyPlanogram(String planoName, String xml) throws RemoteException;
   
   /**
    * Returns the number of planograms copied
    */
   public int getCopyCount() throws RemoteException;
}
