package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.rmi.objects.RSMObject;

/**
 * Wraps an RSMObject object
 */
public class ObjectAdapter 
{	
	/**
	 * Kept as given, possibly null; getObject returns it unchanged.
	 */
	RSMObject m_adaptee = null;
	/** 
	 * Constructor takes an adaptee object
	 */
	public ObjectAdapter(RSMObject obj)
	{
		m_adaptee = obj;
	}
	/** 
	 * Return the adaptee object
	 */
	public RSMObject getObject()
	{
		return m_adaptee;
	}
}
