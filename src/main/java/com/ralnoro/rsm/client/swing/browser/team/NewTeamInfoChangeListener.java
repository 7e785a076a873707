/*
 * Listener type whose single callback receives a new team's name.
 */
package com.ralnoro.rsm.client.swing.browser.team;

import java.util.EventListener;

public interface NewTeamInfoChangeListener extends EventListener
{
	public void onNewTeamUpdated(String name);
}
