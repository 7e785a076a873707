package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.RSMStatusObject;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Class which creates a new assignment given a planogram moniker and a section moniker.
 */
public class rsCreateassignmentCommand implements rsCommandInterface {
    static ResourceBundle resourceBundle;

    static {
        try {
            resourceBundle = RSMUtils.getResourceBundle(rsCreateassignmentCommand.class);
        } catch (Exception e) {
            // ignore.
        }
    }


    /**
     * Create a new assignment.
     *
     * @param server
     *            A handle to the RSMServer to create the assignment on.
     * @param cmdLineArguments
     *            Command line arguments. -pog_moniker, -section_moniker, -planned_start
     * @param debug
     *            A boolean to tell this method to print debugging information.
     * @param out
     *            The output the messages should be sent to.
     */
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
    throws Exception {
        RSMStatusObject stat = null;
        boolean xml = cmdLineArguments.containsKey("xml");

        // SAS macro string initialization
        if (!xml) {
            out.println("%global new_moniker;");
            out.println("%global rsm_error;");
            out.println("%global rsm_rc;");
            out.println("%let rsm_error=;");
            out.println("%let new_moniker=;");
        }

        try {
        	// Get the two needed inputs - planogram moniker and section moniker.
            String pog = cmdLineArguments.getProperty("pog_moniker", null);
            if (pog == null || pog.trim().length() == 0) {
            	throw new Exception("A planogram moniker is required!");
            }
            pog = pog.trim();

            String section = cmdLineArguments.getProperty("section_moniker", null);
            if (section == null || section.trim().length() == 0) {
            	throw new Exception("A section moniker is required!");
            }

            String plannedStart = cmdLineArguments.getProperty("planned_start", null);
            Timestamp planned = Timestamp.valueOf(plannedStart);



        	stat = server.getObjectManager().newAssignment(section, pog, planned);

            // Retrieve the new moniker and return it to the caller.
            if (xml) {
            	// Write back the XML
                out.write("<RSMResults>\r\n");
                out.write("<RSMStatus>\r\n");
                printAssignment(out, stat);
            	
            	if (stat.getVersion() > 0) {
            		out.write("<version>" + stat.getVersion() + "</version>\r\n");
            	}
            	
                out.write("</RSMStatus>\r\n");
            	out.write("</RSMResults>\r\n");
            } else {
                if (stat.getStatus()) {
                    out.println("%let new_moniker=" + stat.getMoniker() + ";");
                    out.println("%let rsm_rc=0;");
                } else {
                    out.println("%let rsm_error= ERROR! " + stat.getMessage() + ";");
                    out.println("%let rsm_rc=-1;");
                }
            }
        } catch (Exception e) {
            String Message;

            if (e.getCause() != null) {
                Message = e.getCause().getMessage();
            } else {
                Message = rsTool.errorText(e);
            }

            if (xml) {
                out.println("<error>");
                rsTool.postError(out, Message);

                if (debug) {
                    e.printStackTrace(out);
                }

                out.println("</error>");
            } else {
                out.println("%let rsm_error=ERROR: " + Message + ";");
                out.println("%let rsm_rc=-1;");
            }
        }
    }

    private static void printAssignment(PrintWriter out, RSMStatusObject s) {
        out.write("<status>" + s.getStatus() + "</status>\r\n");
        out.write("<name>" + s.getName() + "</name>\r\n");
        out.write("<id>" + s.getId() + "</id>\r\n");
        out.write("<moniker>" + s.getMoniker() + "</moniker>\r\n");
        out.write("<message>" + s.getMessage() + "</message>\r\n");
    }

    /**
     * Show the user how to use this command.
     * 
     * @param server
     *            A handle to the RSMServer.
     * @param out
     *            The output the messages should be sent to.
     * @param cmdLineArgs
     *            The command line arguments.
     */
    public static void doCommandHelp(RSMServer server, PrintWriter out, Properties cmdLineArgs) {
        ResourceBundle bundle = rsTool.getResourceBundle();
        out.println(bundle.getString("CreateAssignmentUsage.txt"));
    }
}
