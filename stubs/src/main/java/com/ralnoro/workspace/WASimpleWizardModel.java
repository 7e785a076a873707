// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages in the order they were added. The first page added is current; Next goes to the
 * following page, Back returns to the page visited before. Finish is allowed on a page marked
 * for it or on a page with no next one.
 */
public class WASimpleWizardModel extends WAWizardModel
{
    protected final List<WizardTabInfo> m_panels  = new ArrayList<WizardTabInfo>();
    /** Visited pages; the last one is the current page. */
    protected final List<WizardTabInfo> m_visited = new ArrayList<WizardTabInfo>();

    public void addPanel(WizardTabInfo info)
    {
        m_panels.add(info);
        if (m_visited.isEmpty())
            m_visited.add(info);
    }

    public WizardTabInfo getCurrent()
    {
        return m_visited.isEmpty() ? null : m_visited.get(m_visited.size() - 1);
    }

    /** The page Next leads to from the given page, or null. */
    protected WizardTabInfo nextOf(WizardTabInfo info)
    {
        int i = m_panels.indexOf(info);
        return (i >= 0 && i + 1 < m_panels.size()) ? m_panels.get(i + 1) : null;
    }

    public WizardTabInfo next()
    {
        WizardTabInfo info = nextOf(getCurrent());
        if (info != null)
            m_visited.add(info);
        return getCurrent();
    }

    public WizardTabInfo prev()
    {
        if (m_visited.size() > 1)
            m_visited.remove(m_visited.size() - 1);
        return getCurrent();
    }

    public boolean hasNext()
    {
        return getCurrent() != null && nextOf(getCurrent()) != null;
    }

    public boolean hasPrev()
    {
        return m_visited.size() > 1;
    }

    public boolean canBeFinish()
    {
        WizardTabInfo info = getCurrent();
        return info != null && (info.isFinish() || !hasNext());
    }

    public WizardTabInfo[] getVisitedPanels()
    {
        return m_visited.toArray(new WizardTabInfo[m_visited.size()]);
    }
}
