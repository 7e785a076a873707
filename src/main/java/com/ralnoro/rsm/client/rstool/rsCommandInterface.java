/*
 * Empty marker interface implemented by the tool's command classes.
 */
package com.ralnoro.rsm.client.rstool;

public interface rsCommandInterface {
		
}
