// Stand-in for the maker's JavaHelp wrapper (com.ralnoro.swing.util, not available), written from
// the calls in RSMHelpUtils, ClientUtils and SASCodeEditor.
package com.ralnoro.swing.util;

import java.awt.Window;
import java.net.URL;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.InvalidHelpSetContextException;

/**
 * Opens the JavaHelp set named by an id. The set is the class path resource
 * help/&lt;id&gt;/&lt;id&gt;.hs (locale variants such as help/&lt;id&gt;/&lt;id&gt;_de.hs are found
 * too); when there is none, an empty help set is used, so that Help still opens.
 */
public class SASJavaHelp
{
    private final HelpSet           m_helpSet;
    private final DefaultHelpBroker m_broker;

    public SASJavaHelp(String helpSetId)
    {
        ClassLoader loader = SASJavaHelp.class.getClassLoader();
        HelpSet hs = null;
        URL url = HelpSet.findHelpSet(loader, "help/" + helpSetId + "/" + helpSetId + ".hs");
        if (url != null)
        {
            try
            {
                hs = new HelpSet(loader, url);
            }
            catch (HelpSetException e)
            {
                e.printStackTrace();
            }
        }
        m_helpSet = hs != null ? hs : new HelpSet();
        m_broker = new DefaultHelpBroker(m_helpSet);
    }

    public DefaultHelpBroker getDefaultHelpBroker()
    {
        return m_broker;
    }

    /** The help window stays in front of this window (may be null). */
    public void setActivationWindow(Window window)
    {
        m_broker.setActivationWindow(window);
    }

    /** Shows a topic; an unknown one shows "about", else the home page of the set. */
    public void showContext(String id)
    {
        for (String s : new String[] { id, "about" })
        {
            try
            {
                m_broker.setCurrentID(s);
                return;
            }
            catch (BadIDException e)
            {
                // try the next one
            }
        }
        try
        {
            if (m_helpSet.getHomeID() != null)
                m_broker.setCurrentID(m_helpSet.getHomeID());
        }
        catch (InvalidHelpSetContextException e)
        {
            // an empty help set has no pages to show
        }
    }
}
