package com.ralnoro.rsm.client.blazeds;

import java.sql.Date;
import java.util.Properties;

/**
 * Holds the server properties returned to the Flex client.
 * 
 */
public class ServerProperties {

	// All values as Strings
	private Properties properties;
	private Object propertiesObject;
	private int level;
	// the timestamp of the server
	private Date timeStamp;
	// the Flex client version
	private String clientVersion;
	private String clientBuildDate;
	// the server version
	private String serverVersion;
	private String serverBuildDate;
	// this is used to let the Flex client know if the
	// ServerProperties are valid
	private boolean isValidServer = false;

	public ServerProperties() {
		// Created here so setProperty and getProperties never see a null table.
		properties = new Properties();
	}

	public void setProperty(String key, String value) {
		// Properties is a Hashtable, so a null key or value throws NullPointerException. A
		// repeated key replaces the earlier value.
		properties.put(key, value);
	}

	public Properties getProperties() {
		return properties;
	}

	public void setPropertiesObject(Object o) {
		propertiesObject = o;
	}

	// Always hands back the properties table, replacing any object set before
	public Object getPropertiesObject() {
		propertiesObject = properties;
		return propertiesObject;
	}

	/**
	 * Zero until setLevel is called.
	 */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setTimeStamp(int timeInMilliseconds) {
		// do nothing
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setClientVersion(String version) {
		clientVersion = version;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientBuildDate(String date) {
		clientBuildDate = date;
	}

	public String getClientBuildDate() {
		return clientBuildDate;
	}

	public void setServerVersion(String version) {
		serverVersion = version;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerBuildDate(String date) {
		serverBuildDate = date;
	}

	public String getServerBuildDate() {
		return serverBuildDate;
	}

	// a way for the Flex client to know if the
	// ServerProperties are filled in
	public void setValid(boolean isValid) {
		isValidServer = isValid;
	}

	/**
	 * Stays false until setValid(true) is called, so a new object reports not valid.
	 */
	public boolean getValid() {
		return isValidServer;
	}
}
