package com.ralnoro.rsm.client.blazeds;

import java.io.Serializable;

/**
 * Serializable search word made of an id, a value and the label shown for it. The strings
 * default to empty.
 */
public class ValueLabelItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String id = "";
	private String value = "";
	private String label = "";
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
}
