/*
 * Carries a named server event, its parameter Properties and the moment the object was created, as
 * a serializable value.
 */
package com.ralnoro.rsm.rmi;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Properties;

/**
 * 
 * RSMServerEvents are the Java objects that indicate and transmit server-events
 */
public class RSMServerEvent implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_event;
	private Properties m_parms;
	/**
	 * Set when the event is constructed, not when it is delivered, and no method changes it
	 * afterwards.
	 */
	private Timestamp m_ts = new Timestamp(System.currentTimeMillis());
	
	public RSMServerEvent(String event, Properties parms)
	{
		m_event=event;
		m_parms=parms;
	}

	public String getEvent()
	{
		return m_event;
	}
	public Properties getParms()
	{
		return m_parms;
	}
	public Timestamp getTimestamp()
	{
		return m_ts;
	}

}
