// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

/**
 * Only used as the key of the wizard strings (Back, Next, Finish):
 * new WAdminResource(WAWizardDialog.class).
 */
public class WAWizardDialog extends WAStandardDialog
{
}
