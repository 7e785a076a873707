package com.ralnoro.rsm.client.config;

import javax.swing.JPanel;

/**
 * Empty layout panel for tabbing panes 
 */

public class TabberPanel extends JPanel {

	private static final long serialVersionUID = 1L;
    /**
     * Nothing in this class sets or reads this flag.
     */
    public boolean maybeChanged = false;
	
	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void refresh() {
	    
	}

}
