// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages linked by transition rows {from, action, to}, where from and to are tab names. Next
 * follows the first "NEXT" row from the current page; a page with no such row is the last one.
 */
public class WATransitionWizardModel extends WASimpleWizardModel
{
    protected final List<String[]> m_transitions = new ArrayList<String[]>();

    public void addTransitions(String[][] saTransitions)
    {
        for (String[] row : saTransitions)
            m_transitions.add(row);
    }

    protected WizardTabInfo nextOf(WizardTabInfo info)
    {
        if (info == null)
            return null;
        for (String[] row : m_transitions)
        {
            if (row[0].equals(info.getTabName()) && "NEXT".equals(row[1]))
            {
                for (WizardTabInfo target : m_panels)
                    if (target.getTabName().equals(row[2]))
                        return target;
            }
        }
        return null;
    }
}
