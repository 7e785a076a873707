/*
 * Callback that hands implementers a configuration file name string when invoked.
 */
package com.ralnoro.rsm.client.config;

import java.util.EventListener;

public interface NewConfigInfoChangeListener extends EventListener
{
   public void onNewConfigUpdated( String config_file );
}
