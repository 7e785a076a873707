// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

/**
 * Only used as the key of the standard dialog strings (OK, Cancel, Apply, Help, ...):
 * new WAdminResource(WAStandardDialog.class).
 */
public class WAStandardDialog
{
}
