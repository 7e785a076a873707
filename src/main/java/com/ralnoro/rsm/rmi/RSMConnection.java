/*
 * Serializable, editable description of one saved connection: a name, server, user and password,
 * plus a read-only flag that marks the default connection.
 */
package com.ralnoro.rsm.rmi;

import java.io.Serializable;

public interface RSMConnection extends Serializable {

   public String getConnectionName();

   public String getServer();

   public String getUser();

   public String getPassword();

   public boolean isDefault();

   public void setConnectionName(String name);

   public void setServer(String server);

   public void setUser(String user);

   public void setPassword(String pw);

}
