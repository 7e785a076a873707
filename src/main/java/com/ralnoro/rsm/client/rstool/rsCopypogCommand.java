/*
 * Copies an existing planogram through the object manager's DB writer and reports the new moniker
 * and copy count. The "moniker" argument is required and "pog_name" is optional. Output is an XML
 * status element or SAS macro assignments, depending on the "xml" flag. In SAS form, pog_rc holds
 * the copy count on success, -1 when the moniker is missing, and -2 when any exception is caught.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.server.DBWriter;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Class which copies an existing planogram on the server, given its moniker and an optional new name.
 */
public class rsCopypogCommand implements rsCommandInterface {
    static ResourceBundle resourceBundle;

    static {
        try {
            // The bundle is looked up through rsPogloadCommand's class. Failures are swallowed so
            // the class still loads, and the field then stays null.
            resourceBundle = RSMUtils.getResourceBundle(rsPogloadCommand.class);
        } catch (Exception e) {
            // ignore.
        }
    }

    public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
        // Only the presence of the "xml" key matters, not its value. It picks the output form in
        // every branch below.
        boolean useXML = cmdLineArguments.containsKey("xml");

        try {
            String pogMoniker = cmdLineArguments.getProperty("moniker", null);

            if (pogMoniker != null) {
                String pog_name = cmdLineArguments.getProperty("pog_name",null);
                RSMObjectManager objMgr = server.getObjectManager();
                DBWriter dbWriter = objMgr.getDBWriter();
                String moniker = dbWriter.copyPlanogram(pogMoniker,pog_name);
                // The count is read from the same writer right after the copy.
                int updateCount = dbWriter.getCopyCount();
                // The new moniker and the count are passed as the format's first and second
                // arguments.
                String msg = MessageFormat.format(resourceBundle.getString("Moniker.fmt.txt"),
                        moniker, new Integer(updateCount));

                if (useXML) {
                    out.println("<status>" + msg + "</status>");
                } else {
                    // %nrstr keeps SAS from resolving macro characters inside the message text.
                    out.println("%let pog_msg=%nrstr(" + msg + ");");
                    // The return code is the copy count itself, so a copy reporting 3 yields
                    // pog_rc=3.
                    out.println("%let pog_rc=" + updateCount + ";");
                }

            } else {
                if (useXML) {
                    out.println("<error>");
                } else {
                    // In SAS form, -1 marks missing input and is written before the error text.
                    out.println("%let pog_rc=-1;");
                }

                rsTool.postError(out, resourceBundle.getString("PogLoad.MissingInputError.txt"));

                if (useXML) {
                    out.println("</error>");
                }
            }
        } catch (Exception e) {
            if (useXML) {
                out.println("<error>");
            }

            rsTool.postError(out, e.getMessage());

            if (debug) {
                e.printStackTrace(out);
            }

            if (useXML) {
                out.println("</error>");
            } else {
                // In SAS form, -2 separates a failed copy from the -1 missing-input case.
                out.println("%let pog_msg=%nrstr(" + e.getMessage() + ");");
                out.println("%let pog_rc=-2;");
            }
        }
    }

    /**
     * Print usage help for this command.
     */
    public static void doCommandHelp(PrintWriter out) {
        out.println();
        ResourceBundle bundle = rsTool.getResourceBundle();
        out.println(bundle.getString("CopypogUsage.txt"));
    }
}
