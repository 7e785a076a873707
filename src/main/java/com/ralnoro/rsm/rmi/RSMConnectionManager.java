package com.ralnoro.rsm.rmi;

import java.util.Vector;

/**
 * Holds the connection list and which entry is the default.
 */
public interface RSMConnectionManager {

   //manage a vector of RSMConnections
   public Vector getConnections();

   /**
    * Replaces the whole list. Implementations may refuse it by throwing.
    */
   public void setConnections(Vector connections) throws Exception;

   //does a connection exist ?
   public boolean connectionExists(String connName);

   //create a new conection
   public RSMConnection newConnection();

   //make connection the default connection
   public void makeDefaultConnection(RSMConnection con);

   //return the default connection
   public RSMConnection getDefaultConnection();

}
