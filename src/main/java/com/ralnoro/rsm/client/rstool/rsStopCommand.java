/*
 * Asks the server to stop and prints the localized Stopped.txt message; on failure the error is
 * reported to out, inside error tags only in xml mode, instead of being thrown.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

public class rsStopCommand implements rsCommandInterface
{
    public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
    {
        try
        {
            server.stopServer();
            // The confirmation is printed only after stopServer returns without throwing.
            out.println(rsTool.getResourceBundle ().getString ("Stopped.txt"));
        }
        catch (Exception e)
        {

            if (cmdLineArguments.containsKey ("xml"))
                out.println ("<error>");
            rsTool.postError (out, e.getMessage ());
            if (debug)
                e.printStackTrace (out);
            if (cmdLineArguments.containsKey ("xml"))
                out.println ("</error>");
        }
    }
    /**
     * Prints the StopUsage.txt text from the resource bundle after a blank line.
     */
    public static void doCommandHelp (PrintWriter out)
    {
        out.println ();
        ResourceBundle bundle = rsTool.getResourceBundle ();
        out.println (bundle.getString ("StopUsage.txt"));
    }
}
