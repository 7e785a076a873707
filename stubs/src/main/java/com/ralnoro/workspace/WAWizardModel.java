// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

/**
 * The navigation of a wizard: which page is current, where Next and Back lead, and when Finish
 * is allowed.
 */
public abstract class WAWizardModel
{
    public abstract void addPanel(WizardTabInfo info);

    public abstract WizardTabInfo getCurrent();

    public abstract WizardTabInfo next();

    public abstract WizardTabInfo prev();

    public abstract boolean hasNext();

    public abstract boolean hasPrev();

    public abstract boolean canBeFinish();

    /** The pages from the first one to the current one, in the order they were visited. */
    public abstract WizardTabInfo[] getVisitedPanels();
}
