package com.ralnoro.rsm.client.swing.browser;

import javax.swing.JTextArea;

/** 
 * ********************************************************************************************** This extends the JTextArea class. Its
 * purpose is to override the setText function so that the text will be
 * scrolled as it is added on
 * **********************************************************************************************
 */
public class LogTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	public LogTextArea() {
		super();
	}

	/**
	 * After the text is replaced, the caret moves to the start of the last line, so the enclosing
	 * scroll pane shows the newest entries.
	 */
	public void setText(String text) {
		super.setText(text);
		try {
			if (getLineCount() > 0) {
				// scroll to the end
				setCaretPosition(getLineStartOffset(getLineCount() - 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
