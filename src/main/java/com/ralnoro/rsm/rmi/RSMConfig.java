/*
 * Serializable server settings: a port, a logging level, and whether log output is echoed. The
 * level and the echo flag can be changed.
 */
package com.ralnoro.rsm.rmi;

import java.io.Serializable;

public interface RSMConfig extends Serializable {

   public long       getPort();

   public int        getLoggingLevel();

   public void       setLoggingLevel(int level);

   public boolean    echoLog();

   public void       setLogEcho(boolean echo);

}
