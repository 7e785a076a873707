/*
 * Serializable holder that pairs a wrapped RSMObject with an optional spec object and a growing
 * list of children.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class WrapperObject implements Serializable {
		private static final long serialVersionUID = 1L;
		RSMObject                m_wrapped = null;
		RSMObject                m_specObject = null;
		List                     m_children = null;		
		public WrapperObject (RSMObject object) {
			m_wrapped = object;
			m_children = new Vector();
		}
		public void setSpecObject(RSMObject o) {
			m_specObject = o;
		}
		public RSMObject getSpecObject() {
			return m_specObject;
		}
		/**
		 * Appends every element of l; passing null makes Vector.addAll throw NullPointerException.
		 */
		public void addChildren(List l) {
			m_children.addAll(l);
		}
		/**
		 * Returns the live list, so callers' changes alter this wrapper's children.
		 */
		public List getChildren() {
			return m_children;
		}
		public RSMObject getWrapped() {
			return m_wrapped;
		}
	}
