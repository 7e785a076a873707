/*
 * Serializable bean of three values, rbKey, rbBundleName and ordinalValue, exposed through plain
 * getters and setters; a new instance starts with empty strings and zero.
 */
package com.ralnoro.rsm.client.blazeds;

import java.io.Serializable;

public class DataType implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String rbKey = "";
	private String rbBundleName = "";
	private int ordinalValue = 0;
	
	public String getRbKey() {
		return rbKey;
	}
	public void setRbKey(String rbKey) {
		this.rbKey = rbKey;
	}
	public String getRbBundleName() {
		return rbBundleName;
	}
	public void setRbBundleName(String rbBundleName) {
		this.rbBundleName = rbBundleName;
	}
	public int getOrdinalValue() {
		return ordinalValue;
	}
	public void setOrdinalValue(int ordinalValue) {
		this.ordinalValue = ordinalValue;
	}
}
