package com.ralnoro.rsm.rmi.objects;

import com.ralnoro.rsm.rmi.RSMStream;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

/**
 * Writers provide the data mechanism to write RSM
 * data to an output stream.  Classes implement the 
 * <code>RSMWriter</code> interface and are stored
 * as entries in the <code>RSMBundle</code> class.
 * RSM provides a 'default' writers that can be used
 * as an example of the mechanics needed to implement
 * these classes and to provide 'out-of-the-box' data
 * writing functionality.
 *
 * @see RSMStream
 * @see RSMReader
 */
public interface RSMWriter extends Remote
{
   /**
    * setProperties - provide a set of properties to the writer
    *
    * @param props           the properties of the writer
    * @throws RemoteException
    */
   void        setProperties(Properties props) throws RemoteException;
   
   /**
    * write - all data to an output stream
    *
    * @param clzz            full qualified class name
    *                        of the object from which to write data
    * @return                a remote reference to any 
    *                        data stream that needs 
    *                        processing
    * @throws RemoteException
    */
   RSMStream      write(String clzz) throws RemoteException;
   /**
    * write - the read data to the output stream
    *
    * @param list            the list of objects to use as the data source
    * @param index           the index (0-based) of the column to use as the data source
    * @return                a remote reference to a data stream for output
    * @throws RemoteException
    */
   RSMStream      write(List list, int index) throws RemoteException;
   
   /**
    * setOutput - the output stream
    *
    * @param output          serialized object that defines the output
    * @throws RemoteException
    */
   void        setOutput(Object output) throws RemoteException;
   
   /**
    * setObjectManager - the object manager for the writer
    *
    * @param mgr             the object manager for the writer
    * @throws RemoteException
    */
   void        setObjectManager(RSMObjectManager mgr) throws RemoteException;
}
