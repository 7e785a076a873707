/*
 * Imports planograms into the server, either from a file found by location plus name or from
 * inline "dat" text, using a PSATransporter, which returns a Vector of planograms, or an
 * RSMTransporter, which returns one. Each imported planogram is assigned to a team when teamid is
 * given and not "-1", otherwise to a track when trackid is given, and its moniker, id, name and
 * import time are reported. Without "xml" the output is SAS macro code. The inline path lets
 * exceptions escape to the caller, while the file path reports them as SAS macro values or an XML
 * error element.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.transporter.PSATransporter;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class rsPogimportCommand implements rsCommandInterface { 
	
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
	throws Exception {
		
		// The presence of dat picks the mode: null imports from a location, non-null imports from
		// the given text.
		String dat = cmdLineArguments.getProperty("dat",null);
		
		try {

			// Are we obtaining the planogram from url?
			if (dat==null) {

				// The server property sets the default, and a product_update argument, when
				// present, overrides it either way; new_fixtures does the same for fixture masters
				// below.
				boolean bUpdateDims = 
					server.getServerProperty("rsm.transporter.UpdateProductDimensions","false").equalsIgnoreCase("true");
				if (cmdLineArguments.containsKey("product_update")) {
					bUpdateDims = cmdLineArguments.getProperty("product_update","false").equalsIgnoreCase("true");
				}

				boolean bCreateFixtureMasters = 
					server.getServerProperty("rsm.transporter.CreateFixtureMasters","false").equalsIgnoreCase("true");
				if (cmdLineArguments.containsKey("new_fixtures")) {
					bCreateFixtureMasters = cmdLineArguments.getProperty("new_fixtures","false").equalsIgnoreCase("true");
				}
				
				String fileName = cmdLineArguments.getProperty("name", null);
				// A missing name or location prints the usage text and returns without an error
				// message.
				if (fileName==null) {
					doCommandHelp(out);
					return;
				}

				String location = cmdLineArguments.getProperty("location", null);
				if (location==null) {
					doCommandHelp(out);
					return;
				}

				// A missing group becomes an empty string, so the transporter never gets null.
				String group = cmdLineArguments.getProperty("group", null);
				if (group==null) {
					group = "";
				}

				// Do some checking here
				location = rsTool.locationURL(location);

				// The type comes from the upper-cased name's ending, e.g. "store1.psa" becomes
				// "STORE1.PSA" and type 7, while other endings give 1. The PSA transporter gets
				// this upper-cased name, but the URL below uses the original spelling.
				fileName = fileName.toUpperCase();
				int nFileType = 1;
				if (fileName.endsWith("XML")) { nFileType = 2; }
				else if (fileName.endsWith("MMX")) { nFileType = 3; }
				else if (fileName.endsWith("PSA")) { nFileType = 7; }
				
				String filePath = location + "/" + cmdLineArguments.getProperty("name");
				URL t = new URL(filePath);
				// connect() opens the connection before any import work, so an unreachable file
				// fails at this point.
				URLConnection c = t.openConnection();

				// Make sure we can touch it?
				c.connect();

				// Get a stream
				InputStream is = c.getInputStream();

				// Do the import
				long stime = System.currentTimeMillis();
				Vector vPogs = new Vector();
				RSMPlanogram pog = null;
				// The finally closes the input stream whether the import succeeds or throws.
				try {
				if (nFileType==7) {
					// Set up a PSA transporter object and perform the import
					PSATransporter transporter = new PSATransporter(server, out);
					nFileType = 7;
					transporter.setPlanogramGroup(group);
					transporter.setFileName(fileName);
					transporter.setUpdateProductDims(bUpdateDims);
					transporter.setCreateFixtureMasters(bCreateFixtureMasters);
					// importPSA returns its own Vector, replacing the empty one; the
					// RSMTransporter branch adds its single result to the empty one instead.
					vPogs = transporter.importPSA(is, nFileType);
				} else {
					// Set up a planogram transporter object for the import
					RSMTransporter transporter = new RSMTransporter(server, out);
					transporter.setPlanogramGroup(group);
					transporter.setUpdateProductDims(bUpdateDims);
					transporter.setCreateFixtureMasters(bCreateFixtureMasters);
					pog = transporter.importPOG(is, nFileType);
					vPogs.add(pog);
				}
				} finally {
					is.close();
				}
				long etime = System.currentTimeMillis();

				// Try connecting to the plum-team...
				for (int i=0; i<vPogs.size(); i++) {

					pog = (RSMPlanogram)vPogs.get(i);

					// A null planogram is skipped, so in this path it produces no output lines at
					// all.
					if (pog!=null) {
						String teamId = cmdLineArguments.getProperty("teamid",null);
						// teamid and trackid are echoed to standard output, not to the response
						// writer.
						System.out.println("Teamid is " + teamId);
						// A team takes precedence, so trackid is only read when teamid is absent
						// or "-1".
						if ( teamId!=null && !teamId.equalsIgnoreCase("-1") ) {
							assignPlanogramToTeam(server, pog, teamId);
						}
						else {
							String trackId = cmdLineArguments.getProperty("trackid",null);
							System.out.println("Trackid is " + trackId);
							if (trackId!=null) {
								assignPlanogramToTrack(server, pog, trackId);
							}
						}
						out.println("<message>Import succeeded</message>");
						out.println("<moniker>" + pog.getMoniker() + "</moniker>");
						out.println("<id>" + rsTool.escape(pog.getId()) + "</id>");
						out.println("<name>" + rsTool.escape(pog.getName()) + "</name>");
						out.println("<time>" + (etime - stime) + "</time>");
					}
				}
			}
			else {

				long stime = System.currentTimeMillis();
				// Unless "xml" is set, the four SAS globals are declared and rsm_error is cleared
				// before the import, so it stays empty on success.
				if (! cmdLineArguments.containsKey("xml") ) {
					// For sas programmer only...
					out.println("%global rsm_error;");
					out.println("%global new_moniker;");
					out.println("%global rsm_import_time;");
					out.println("%global rsm_rc;");
					out.println("%let rsm_error=;");
				}
				
				// The inline text is encoded as UTF-8 into an in-memory stream, so no temporary
				// file is needed.
				ByteArrayInputStream bais = new ByteArrayInputStream( 
					dat.getBytes("UTF-8") );
				
				// Do the import
				Vector vPogs = new Vector();
				RSMPlanogram pog = null;

				String group = cmdLineArguments.getProperty("group", null);
				if (group==null) {
					group = "";
				}

				// The type argument is compared case-insensitively; a missing or unknown value
				// gives 1.
				String filetype = cmdLineArguments.getProperty("type","");
				int nFileType = 1;
				if ( filetype.equalsIgnoreCase("MMX") ) {
					nFileType = 3;
				}
				else if ( filetype.equalsIgnoreCase("XML") ) {
					nFileType = 2;
				}
				else if (filetype.equalsIgnoreCase("PSA") ) {
					nFileType = 7;
				}
				// did we specify a pog or psa file?
				if (nFileType==7) {
					// Grab the drop file name here..
					String fileName = cmdLineArguments.getProperty("name",null);
					if( fileName==null ) {
						fileName = "";
					}
					// Create the PSA transporter and perform the import
					PSATransporter transporter = new PSATransporter(server, out);
					nFileType = 7;
					transporter.setFileName(fileName);
					transporter.setPlanogramGroup(group);
					vPogs = transporter.importPSA(bais, nFileType);
				} else {
					// Create a planogram transporter object and perform the import
					RSMTransporter transporter = new RSMTransporter(server, out);
					transporter.setPlanogramGroup(group);
					pog = transporter.importPOG(bais, nFileType);
					vPogs.add(pog);
				}
				long etime = System.currentTimeMillis();

				// Try connecting to the plum-team...
				for (int i=0; i<vPogs.size(); i++) {

					pog = (RSMPlanogram)vPogs.get(i);

					if (pog!=null) {
						String teamId = cmdLineArguments.getProperty("teamid",null);
						System.out.println("Teamid is " + teamId);
						if ( teamId!=null && !teamId.equalsIgnoreCase("-1") ) {
							assignPlanogramToTeam(server, pog, teamId);
						}
						else {
							String trackId = cmdLineArguments.getProperty("trackid",null);
							System.out.println("Trackid is " + trackId);
							if (trackId!=null) {
								assignPlanogramToTrack(server, pog, trackId);
							}
						}
					}

					// Status is written once per Vector entry, so a PSA yielding two planograms
					// emits rsm_rc and new_moniker twice. A null planogram gives an empty
					// new_moniker, or in XML only the message and time.
					if (! cmdLineArguments.containsKey("xml") ) {
						out.println("%let rsm_rc=0;");
						out.println("%let rsm_import_time=" + (etime - stime) + ";");
						out.println("%let new_moniker=" + (pog!=null ? pog.getMoniker() : "") + ";");
					}
					else {
						out.println("<message>Import succeeded</message>");
						if (pog!=null) {
							out.println("<moniker>" + pog.getMoniker() + "</moniker>");
							out.println("<id>" + rsTool.escape(pog.getId()) + "</id>");
							out.println("<name>" + rsTool.escape(pog.getName()) + "</name>");
						}
						out.println("<time>" + (etime - stime) + "</time>");
					}
				}
			}
		}
		catch(Exception e) {
			// With inline data the exception is rethrown unchanged, so rsm_rc=-1 is written only
			// in the location path.
			if (dat!=null) {
				throw e;
			}
			
			if (! cmdLineArguments.containsKey("xml") ) {
				out.println("%let rsm_rc=-1;");
				
				// The cause's message is used when there is one. For example, a teamid of "abc" is
				// wrapped in a RemoteException, and the NumberFormatException beneath it supplies
				// the text. The message goes unescaped into the %let statement.
				if (e.getCause()!=null) {
					out.println("%let rsm_error=" + e.getCause().getMessage() + ";");
				}
				else {
					out.println("%let rsm_error=" + e.getMessage() + ";");
				}
			}
			else if ( cmdLineArguments.containsKey("xml") ) {
				out.println("<error>" + rsTool.escape(e.getMessage()) + "</error>");
			}
		}
	}

	/**
	 * Assigns the given planogram to the given team
	 */
	private static void assignPlanogramToTeam(RSMServer server, 
			RSMPlanogram pog, String teamid) throws RemoteException {

		// A null teamid returns quietly, while a non-numeric one is logged and rethrown as
		// RemoteException, which ends the caller's reporting loop.
		if (teamid==null) {
			return;
		}

		long teamId = -1;
		try {
			teamId = Long.parseLong(teamid);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		}
		
		// Associate to team?
		if (teamId!=-1) {
			RSMObjectManager objMgr = server.getObjectManager();
			RSMTeam team = objMgr.getTeam(teamId);
			if (team!=null) {
				// assignTeamPlanograms takes a Vector, so the single planogram is wrapped in a
				// one-element list.
				Vector planograms = new Vector();
				planograms.add(pog);

				try {
					// ownerChangeEnabled is always true here
					objMgr.assignTeamPlanograms(team, planograms ,true);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RemoteException(e.getMessage(), e);
				}
			}
		}

	}

	/**
	 * Assigns the given planogram to the given track
	 */
	private static void assignPlanogramToTrack(RSMServer server, RSMPlanogram pog, String trackid) 
	throws RemoteException {
		
		// If trackid is null, nothing is done
		if (trackid==null) {
			return;
		}
		
		// Unlike the team helper, a non-numeric trackid is only logged before returning, so the
		// import still reports success.
		long trackId = -1;
		try {
			trackId = Long.parseLong(trackid);
		}
		catch(Exception e) {
			e.printStackTrace();
			return;
		}
		
		if (trackId!=-1) {
			RSMObjectManager objMgr = server.getObjectManager();
			Vector planograms = new Vector();
			planograms.add(pog);
			RSMTrack track = objMgr.getTrack(trackId);
			if (track!=null) {
				// The planogram is first given to the track's team, when that team exists, and
				// then assigned to the track; a failure in either step becomes a RemoteException.
				long team_id = track.getTeamId();
				try {
					RSMTeam team = objMgr.getTeam(team_id);
					if (team!=null) {
						// ownerChangeEnabled is always true here
						objMgr.assignTeamPlanograms(team, planograms, true);
					}
					objMgr.assignPlanogramsToTrack(track, planograms);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RemoteException(e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Prints the PogimportUsage.txt text from the resource bundle after a blank line.
	 */
	public static void doCommandHelp(PrintWriter out) {
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println( bundle.getString("PogimportUsage.txt") );
	}
}
