package com.ralnoro.rsm.client.blazeds;

import java.io.Serializable;
import java.util.Properties;

/**
 * Serializable body of an event pushed to Flex clients: the reason (the server's notify message)
 * and its parameters.
 */
public class RSMServerEvent implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String reason = "";
	private Properties parms;
	
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public Properties getParms() {
		return parms;
	}
	public void setParms(Properties parms) {
		this.parms = parms;
	}
}
