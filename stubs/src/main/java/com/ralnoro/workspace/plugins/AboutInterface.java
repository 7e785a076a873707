// Stand-in for the maker's work-area plug-in interfaces (com.ralnoro.workspace.plugins, not
// available). AboutDialog implements this marker; nothing calls through it.
package com.ralnoro.workspace.plugins;

/**
 * Marks an About dialog.
 */
public interface AboutInterface
{
}
