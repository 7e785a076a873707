/*
 * Serializable read-only view of an open connection: version, server and client hosts, client
 * user, connect time and port.
 */
package com.ralnoro.rsm.rmi;

import java.io.Serializable;

public interface RSMConnectionInfo extends Serializable {

   public double     getVersion();
   public String     getServerHost();
   public String     getClientHost();
   public String     getClientUser();
   public long       getConnectTime();
   public long       getPort();

}
