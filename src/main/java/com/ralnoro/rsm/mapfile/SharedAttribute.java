/*
 * Holds an unchangeable pair of integer ids, a from id and a to id.
 */
package com.ralnoro.rsm.mapfile;

public class SharedAttribute {

	private int m_fromId;
	private int m_toId;

	public SharedAttribute(int fromId, int toId) {
		m_fromId	= fromId;
		m_toId 		= toId;
	}

	public int GetFromId() { return m_fromId; }
	public int GetToId() { return m_toId; }

}
