package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

/*
**					rsOptimizationCommand.java
** 
** This class validates the display category (sequence) templates.
*/
public class rsOptimizationCommand implements rsCommandInterface {

	public static void doCommand ( RSMServer server, Properties cmdLineArguments,
					boolean debug, PrintWriter out) throws Exception {

		/*
		** Validate the display category templates when requested
		*/
		try {
			// Does nothing unless "bpt_validate" is present.
			if (cmdLineArguments.containsKey("bpt_validate")) {

				/* Get a list of all Display Category Templates */
				Vector objects = server.getObjectManager().getObjects(RSMConstants.DISPLAY_CATEGORY_TEMPLATE);
		
				/* For each Display Category Template, call validate */
				for (int i = 0; i < objects.size(); i++) {
					
					/* Get the template */
					RSMDisplayCategoryTemplate dct = (RSMDisplayCategoryTemplate)objects.get(i);
	
					// Each template is validated on its own; a failure prints a warning and the
					// loop moves on to the next.
					try {
						/* Validate the Display Category Template */
						server.getObjectManager().validateDisplayCategoryTemplate(dct.getMoniker());
						out.println("NOTE: Sequence template " + dct.toString() + " was validated.");
					} catch (Exception ie) {
						/* Print a warning and continue */
						out.println("WARNING: " + ie.getMessage());
					}
				}
			}
		} catch (Exception e) {
			// Outer failures go to standard error, not to out, and are passed to the caller.
			e.printStackTrace();
			throw e;
		}
	}


	/**
	* The "optimization" command has no usage message.
	*/
	public static void doCommandHelp(PrintWriter out) {

	}

}
