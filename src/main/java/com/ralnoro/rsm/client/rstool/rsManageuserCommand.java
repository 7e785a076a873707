package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.server.security.SecurityUtils;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 *					rsManageuserCommand.java
 * 
 * This is the manage user command.
 */
public class rsManageuserCommand implements rsCommandInterface {

    /**
     * Updates the caller's own profile, taken from server.getUserContext(); the "user" option
     * plays no part in the update and only names the account in the success message.
     */
    public static void doCommand ( RSMServer server, Properties cmdLineArguments,
								   boolean debug, PrintWriter out) throws Exception {

	/**
	 * 1a.   Perform user management command.
	 */
	try {

	    String user = cmdLineArguments.getProperty("user", null);
	    String emailAddress = cmdLineArguments.getProperty("email", null);
	    String oldPass = cmdLineArguments.getProperty("password", null);
	    String pass = cmdLineArguments.getProperty("new_pass", null);
	    String confirm = cmdLineArguments.getProperty("new_pass_conf", null);

	    /* Get the user context for the caller of this command and modify it */
	    RSMUserContext m_user = server.getUserContext();
	    
	    /* If the update is changing the email address they must specify their old password */
	    if (emailAddress != null && !m_user.getEmailAddress().equalsIgnoreCase(emailAddress) &&
		(oldPass == null || oldPass.trim().length() == 0)) {
		postFormattedError(cmdLineArguments, debug, out,
				   "Your password must be specified to change your e-mail address.");
		// Each validation failure returns before updateUserProfile, so nothing on the server is
		// changed.
		return;
	    }

	    /* If the user is changing password perform security and validation checks */
	    if ((pass != null && pass.trim().length() > 0) || (confirm != null && confirm.trim().length() > 0)) {

		/* Make sure they specified their current password */
		if (oldPass == null || oldPass.trim().length() == 0) {
		    postFormattedError(cmdLineArguments, debug, out, 
				       "Your current password must be specified.");
		    return;
		}

		/* Confirm their caller identity based on their old password */
		String realOldPass = SecurityUtils.decodePassword(m_user.getPassword());
		// Exact, case-sensitive comparison against the decoded stored password.
		if (!oldPass.equals(realOldPass)) {
		    postFormattedError(cmdLineArguments, debug, out,
				       "The password specified is not your current password.");
		    return;
		}
		    
		/* Validate new password confirmation */
		if (pass == null || pass.trim().length() == 0) {
		    postFormattedError(cmdLineArguments, debug, out, 
				       "A new password must be specified.");
		    return;
		}
		// Also exact: pass is trimmed only for the blank checks, so surrounding spaces must match
		// and are kept in the stored password.
		if (!pass.equals(confirm)) {
		    postFormattedError(cmdLineArguments, debug, out, 
				       "Password confirmation failed.  Your new password and confirm password must be the same.");
		    return;
		}

		/* Update caller context with new password */
		m_user.setPassword(confirm);
	    }

	    /* Update the email address if it is changing */
	    if (emailAddress != null)
		m_user.setEmailAddress(emailAddress);

	    /* Update the user object on the server */
	    server.updateUserProfile(m_user);

	    /* Produce success message */
	    if (cmdLineArguments.containsKey("xml"))
		out.println("<status>");      
	    out.println("User " + user + " successfully updated.");
	    if (cmdLineArguments.containsKey("xml"))
		out.println("</status>");      
	} catch (Exception e) {
	    if (cmdLineArguments.containsKey("xml")) out.println("<error>");
	    rsTool.postError(out, e.getMessage());
	    if (debug) e.printStackTrace(out);
	    if (cmdLineArguments.containsKey("xml")) out.println("</error>");
	}
    }
    
    
    /**
     *  This method posts an error message, wrapped in error tags when XML output is requested
     */
    public static void postFormattedError(Properties cmdLineArguments, boolean debug, PrintWriter out, String message) {
	if (cmdLineArguments.containsKey("xml")) out.println("<error>");
	rsTool.postError(out, message);
	if (cmdLineArguments.containsKey("xml")) out.println("</error>");
    }


    /**
     * prints usage message
     */
    public static void doCommandHelp(PrintWriter out) {
	out.println();
	ResourceBundle bundle = rsTool.getResourceBundle();
	out.println(bundle.getString("ManageuserUsage.txt"));
    }
}
