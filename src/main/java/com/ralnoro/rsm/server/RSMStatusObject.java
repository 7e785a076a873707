/*
 * Serializable write result: a boolean status plus message, moniker, local moniker, name, id and
 * version, each with a getter and setter, while the reason code is set-only.
 */
package com.ralnoro.rsm.server;

import java.io.Serializable;

public abstract interface RSMStatusObject extends Serializable
{
  public abstract String getMoniker();

  public abstract String getMessage();

  public abstract boolean getStatus();

  public abstract void setMoniker(String moniker);

  public abstract void setMessage(String message);

  public abstract void setName(String name);

  public abstract String getName();

  public abstract void setStatus(boolean status);

  public abstract void setReason(int reason);

  public abstract void setId(String id);

  public abstract String getId();

  public abstract void setVersion(int version);

  public abstract int getVersion();

  public abstract String getLocalMoniker();

  public abstract void setLocalMoniker(String localMoniker);
}
