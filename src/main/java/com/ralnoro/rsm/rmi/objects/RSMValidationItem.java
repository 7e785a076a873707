package com.ralnoro.rsm.rmi.objects;

import java.io.Serializable;

/**
 * Serializable result of one scenario validation check: the key of the check, whether it passed,
 * and the message shown for it. The key is also the string form, which is the key of the item in
 * the table validateScenario returns.
 */
public class RSMValidationItem implements Serializable {

	/**
	 * SerialVersion ID that identifies this serialized object
	 */
	private static final long serialVersionUID = 1L;

	private String m_key;
	private boolean m_passed;
	private String m_message;

	public RSMValidationItem(String key, boolean passed, String message) {
		m_key = key;
		m_passed = passed;
		m_message = message;
	}

	public String getKey() {
		return m_key;
	}

	public void setKey(String key) {
		m_key = key;
	}

	public boolean getPassed() {
		return m_passed;
	}

	public void setPassed(boolean passed) {
		m_passed = passed;
	}

	public String getMessage() {
		return m_message;
	}

	public void setMessage(String message) {
		m_message = message;
	}

	public String toString() {
		return m_key;
	}
}
