package com.ralnoro.rsm.client.swing.browser.track;

import java.util.EventListener;

/**
 * Provides a listener for allowing fellow track wizard panels 
 * to communicate with each other when information is updated.
 */
public interface NewTrackInfoChangeListener extends EventListener{
	
	/**
	 * Fired when part of the new track is updated
	 * and this action requires a change to other
	 * wizard panels.
	 * 
	 * @param updatedPart denotes which panel changed
	 */
	public void onNewTrackUpdated(String updatedPart);
	
}
