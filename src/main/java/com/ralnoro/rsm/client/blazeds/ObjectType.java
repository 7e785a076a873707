package com.ralnoro.rsm.client.blazeds;

import java.io.Serializable;

/**
 * Plain serializable bean for an object level offered in the assortment dialogs. The ordinal is
 * the RSM object type and defaults to 0.
 */
public class ObjectType implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int ordinalValue = 0;
	
	public int getOrdinalValue() {
		return ordinalValue;
	}
	public void setOrdinalValue(int ordinalValue) {
		this.ordinalValue = ordinalValue;
	}
}
