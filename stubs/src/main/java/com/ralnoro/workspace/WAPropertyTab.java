// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

/**
 * One page of a wizard. RSMWizard calls onNext before leaving it forward, onBack before leaving it
 * backward, doDataExchange(false) after showing it, and createFinishString on Finish.
 */
public class WAPropertyTab extends WAPanel
{
    private static final long serialVersionUID = 1L;

    public void onNext()
    {
    }

    public void onBack()
    {
    }

    public boolean doDataExchange(boolean bSaveToModel)
    {
        return true;
    }

    /** Text this page adds to the wizard's summary; null adds nothing. */
    public String createFinishString()
    {
        return null;
    }
}
