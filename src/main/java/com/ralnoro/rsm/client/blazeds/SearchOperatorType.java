/*
 * Serializable bean for a search operator: an ordinal plus the bundle name and key that
 * SearchEntryHolder writes as XML attributes; its defaults of 0 and "" match those parseSearch
 * uses for missing attributes.
 */
package com.ralnoro.rsm.client.blazeds;

import java.io.Serializable;

public class SearchOperatorType implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int ordinalValue = 0;
	private String rbKey = "";
	private String rbBundleName = "";
	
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
