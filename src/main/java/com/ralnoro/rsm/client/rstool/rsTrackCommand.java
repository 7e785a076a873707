/*
 * Implements the track subcommand of the command-line tool. doCommand reads flags from a
 * Properties object of command-line arguments. It can print a SAS XML map, create a track from a
 * team's event defaults, or run fixed-track concurrency tests. Inside one try block it can also
 * upload a document, report responder status, list tracks, delete a track or record a response.
 * Listing goes through printTrackXML, which writes one track element and calls the
 * required-responder, phase-property, planogram and activity helpers on request. The xml and sas
 * flags choose the wrapper and error format, and most lookup failures during printing become
 * placeholder text instead of stopping the listing.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamEventDefaults;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.objects.RSMTrackActivity;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Holds only static methods, so nothing is shared between calls except what is passed in as
 * arguments.
 */
public class rsTrackCommand implements rsCommandInterface {

	/**
	 * Flags are tested in a fixed order. map and the blasttest1 and blasttest3 flags return early,
	 * while new creates a track and then continues through the rest of the method. The try block
	 * handles at most one of uploaddocument, status or list, followed by at most one of new,
	 * delete/remove, modify or respond. Exceptions inside the try are reported on out; those
	 * thrown before it, such as from track creation, reach the caller.
	 */
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
		// The map output stands alone and is not wrapped in a tracks element.
		if(cmdLineArguments.containsKey("map")) {
			printTrackMap(out);
			return;
		}

		// Each validation failure prints a message and returns before anything is written, so a
		// track is created only when team, event type, their defaults and a title all resolve.
		if(cmdLineArguments.containsKey("new")) {
			String team = cmdLineArguments.getProperty("team", null);
			if(team == null) {
				out.println("You must specify a team when creating an event.");
				return;
			}
			String event_type = cmdLineArguments.getProperty("eventtype", null);
			if(event_type == null) {
				out.println("You must specify an event type when creating an event.");
				return;
			}
			
			// Team and event type are looked up here by their name strings, while the list paths
			// look teams up by numeric id.
			RSMObjectManager objMgr = server.getObjectManager();
			RSMEventType etObj = objMgr.getEventType(event_type);
			if(etObj == null) {
				out.println("Could not find event type " + event_type + ".");
				return;
			}
			
			RSMTeam teamObj = objMgr.getTeam(team);
			if(teamObj == null) {
				out.println("Could not find team " + team + ".");
				return;
			}
			
			// Defaults are keyed by the team and event type ids, and the new track takes its team
			// and event type ids from this defaults record.
			RSMTeamEventDefaults ted = objMgr.getTeamEventDefaults(teamObj.getId(), etObj.getId());
			if(ted == null) {
				out.println("There is no team event type default for team " + team + " and event type " + event_type + ".");
				return;
			}		
			
			String title = cmdLineArguments.getProperty("title", null);
			if(title == null) {
				out.println("You must specify a title when creating an event.");
				return;
			}
			
			// The active time is the client's current clock. Priority defaults to M, and status is
			// always O, which convertStatusCode shows as the open text.
			Timestamp active_date = new Timestamp(System.currentTimeMillis());
			String priority = cmdLineArguments.getProperty("priority", "M");
			String status = "O";
			RSMTrack track = objMgr.newTrack(title, ted.getTeamId(), priority, status, ted.getEventTypeId(), active_date);
			
			String comment = cmdLineArguments.getProperty("comment", "");
			
			// The defaults' required responders and phase properties are set on the track object
			// before the single writeTrack call that also receives the comment.
			Vector tedRRs = ted.getRequiredResponders();
			track.setRequiredResponders(tedRRs);
			
			Vector tedPPs = ted.getPhaseProperties();
			track.setPhaseProperties(tedPPs);
			
			// No return follows, so after a create the method goes on to the xml and sas headers
			// and later reaches the new branch inside the try block.
			objMgr.writeTrack(track, comment);
		}		
		// Concurrent phase-completion test against a fixed track
		if(cmdLineArguments.containsKey("blasttest1")) {
			System.out.println("Started blasttest1");
			// Each blasttest opens separate server connections under different accounts, with
			// passwords read from environment variables. It reads track 104 through every
			// connection before any write, so each writeCompletePhaseResponse works on a track
			// read before the other writes. Progress lines go to System.out, not to out.
			long track_id = 104;
			//1st write
			RSMServer s1 = RSMClientConnectionFactory.getServerConnection("rsm-test.example:9261", "conc1", System.getenv("CONC1_PASSWORD"));
			RSMObjectManager om1 = s1.getObjectManager();
			RSMTrack t1 = om1.getTrack(track_id);
			
			//2nd write
			RSMServer s2 = RSMClientConnectionFactory.getServerConnection("rsm-test.example:9261", "conc2", System.getenv("CONC2_PASSWORD"));
			RSMObjectManager om2 = s2.getObjectManager();
			RSMTrack t2 = om2.getTrack(track_id);
			
			//3rd write
			RSMServer s3 = RSMClientConnectionFactory.getServerConnection("rsm-test.example:9261", "conc3", System.getenv("CONC3_PASSWORD"));
			RSMObjectManager om3 = s3.getObjectManager();
			RSMTrack t3 = om3.getTrack(track_id);
			
			om1.writeCompletePhaseResponse(t1, "Done");
			om2.writeCompletePhaseResponse(t2, "Done");
			om3.writeCompletePhaseResponse(t3, "Done");		
			System.out.println("Ended blasttest1");
			return;
		}
		
		// Concurrent phase-completion test against a fixed track
		if(cmdLineArguments.containsKey("blasttest2")) {		
			long track_id = 104;
			System.out.println("Started blasttest2");
			//4th write
			RSMServer s4 = RSMClientConnectionFactory.getServerConnection("rsm-test.example:9261", "conc4", System.getenv("CONC4_PASSWORD"));
			RSMObjectManager om4 = s4.getObjectManager();
			RSMTrack t4 = om4.getTrack(track_id);
			
			//5th write
			RSMServer s5 = RSMClientConnectionFactory.getServerConnection("rsm-test.example:9261", "conc5", System.getenv("CONC5_PASSWORD"));
			RSMObjectManager om5 = s5.getObjectManager();
			RSMTrack t5 = om5.getTrack(track_id);
			
			//6th write
			RSMServer s6 = RSMClientConnectionFactory.getServerConnection("rsm-test.example:9261", "conc6", System.getenv("CONC6_PASSWORD"));
			RSMObjectManager om6 = s6.getObjectManager();
			RSMTrack t6 = om6.getTrack(track_id);
			
			om4.writeCompletePhaseResponse(t4, "Done");
			om5.writeCompletePhaseResponse(t5, "Done");
			om6.writeCompletePhaseResponse(t6, "Done");
			System.out.println("Ended blasttest2");
		}
		// Concurrent phase-completion test against a fixed track
		if(cmdLineArguments.containsKey("blasttest3")) {
			System.out.println("Started blasttest3");
			long track_id = 104;
			//10th write
			RSMServer s10 = RSMClientConnectionFactory.getServerConnection("rsm-test.example:9261", "conc10", System.getenv("CONC10_PASSWORD"));
			RSMObjectManager om10 = s10.getObjectManager();
			RSMTrack t10 = om10.getTrack(track_id);
			
			//9th write
			RSMServer s9 = RSMClientConnectionFactory.getServerConnection("rsm-test.example:9261", "conc9", System.getenv("CONC9_PASSWORD"));
			RSMObjectManager om9 = s9.getObjectManager();
			RSMTrack t9 = om9.getTrack(track_id);
			
			//8th write
			RSMServer s8 = RSMClientConnectionFactory.getServerConnection("rsm-test.example:9261", "conc8", System.getenv("CONC8_PASSWORD"));
			RSMObjectManager om8 = s8.getObjectManager();
			RSMTrack t8 = om8.getTrack(track_id);
			
			//7th write
			RSMServer s7 = RSMClientConnectionFactory.getServerConnection("rsm-test.example:9261", "conc7", System.getenv("CONC7_PASSWORD"));
			RSMObjectManager om7 = s7.getObjectManager();
			RSMTrack t7 = om7.getTrack(track_id);
			
			
			om7.writeCompletePhaseResponse(t7, "Done");
			om8.writeCompletePhaseResponse(t8, "Done");
			om9.writeCompletePhaseResponse(t9, "Done");
			om10.writeCompletePhaseResponse(t10, "Done");
			System.out.println("Ended blasttest3");
			return;
		}
		
		// The tracks wrapper opens here and is closed in the finally block, which also runs when
		// the catch block or the status check returns.
		if(cmdLineArguments.containsKey("xml")) {
			out.println("<tracks>");
		}
		
		// SAS mode declares rsm_error and rsm_rc and clears rsm_error up front, so a caller sees
		// an empty error whenever no exception is reported.
		if(cmdLineArguments.containsKey("sas")) {
			out.println("%global rsm_error;");
			out.println("%global rsm_rc;");
			out.println("%let rsm_error=;");
		}

		RSMObjectManager objMgr = server.getObjectManager();
		// Each of these is null when the argument is absent. id and number feed
		// getTrackFromIdorNumber, while teamid and planogramid select list modes.
		String id = cmdLineArguments.getProperty("id", null);
		String teamid = cmdLineArguments.getProperty("teamid", null);
		String planogramid = cmdLineArguments.getProperty("planogramid", null);
		String phaseid = cmdLineArguments.getProperty("phaseid", null);
		String number = cmdLineArguments.getProperty("number", null);
		
		// The listing and action branches all run inside this try, so their errors become SAS
		// macro assignments or error output instead of propagating.
		try {
			if(cmdLineArguments.containsKey("uploaddocument")) {
				RSMTrack track = getTrackFromIdorNumber(objMgr, id, number);
				
				if(track == null) {
					throw new Exception(rsTool.formatMessage("TrackIdNotFound.fmt.txt", id));
				}
	
				String dat = cmdLineArguments.getProperty("dat", null);
				String filename = cmdLineArguments.getProperty("filename", "wtf.wtf");
				
				if(dat != null) {
					// The dat text is sent as its UTF-8 bytes wrapped in a stream and is keyed by
					// the track number. Without dat, a failed element is printed and nothing is
					// uploaded.
					ByteArrayInputStream bais = new ByteArrayInputStream(dat.getBytes("UTF-8"));
					objMgr.addTrackDocument(track.getNumber(), filename, new RSMStreamImpl(bais));
				}
				else {
					out.println("<failed>");
					out.println("You must specify dat with uploaddocument");
					out.println("</failed>");
				}			
			}
			else if(cmdLineArguments.containsKey("status")) {
				//check for id in command line args
				RSMTrack track = getTrackFromIdorNumber(objMgr, id, number);

				if(track == null) {
					throw new Exception(rsTool.formatMessage("TrackIdNotFound.fmt.txt", id));
				}


				// This return still runs the finally block, so the tracks element is closed in xml
				// mode.
				if(phaseid == null) {
					out.println("<failed>");
					out.println("You must specify a phaseid with the status command.");
					out.println("</failed>");
					return;
				}

				long phaseId = -1;
				// A non-numeric phaseid raises NumberFormatException, which is rethrown unchanged
				// to the outer handler.
				try { phaseId = Long.parseLong(phaseid); }
				catch(Exception e) { throw e; }
				printRequiredResponderStatusXML(track, phaseId, server, objMgr, out, cmdLineArguments);
			}
			else if(cmdLineArguments.containsKey("list")) {


				// This is a call to list tracks by a planogram id.
				if(planogramid != null && !planogramid.equalsIgnoreCase("-1")) {
					// A planogramid of -1 counts as absent. The planogram path takes priority over
					// teamid, and both take priority over id and number. A parse failure here
					// reaches the outer catch.
					long planogram_id = Long.parseLong(planogramid);
					Vector tracks = objMgr.getTrackIdsAssociatedWithPlanogram(planogram_id);
					for(int i=0; i<tracks.size(); i++) {
						RSMTrack u = (RSMTrack)tracks.get(i);

						printTrackXML(u, server, objMgr, out, cmdLineArguments);
					}	
				}
				// This is a call to list tracks by a team id.
				else if(teamid != null && !teamid.equalsIgnoreCase("-1")) {

					String requesttype = cmdLineArguments.getProperty("requesttype", null);

					// convertTeamId turns a non-numeric teamid into an exception carrying the
					// TeamIdInvalid message.
					long team_id = convertTeamId(teamid);				
					RSMTeam team = objMgr.getTeam(team_id);
					// Both open and closed tracks are requested unless requesttype is teamopen or
					// teamclosed, compared case-insensitively, which keep only one kind.
					boolean open = true;
					boolean closed = true;
					if("teamopen".equalsIgnoreCase(requesttype)) {
						open = true;
						closed = false;
					}
					else if("teamclosed".equalsIgnoreCase(requesttype)) {
						open = false;
						closed = true;
					}
					Vector tracks = objMgr.getTracks(team, open, closed);
					for(int i=0; i<tracks.size(); i++) {
						RSMTrack u = (RSMTrack)tracks.get(i);

						printTrackXML(u, server, objMgr, out, cmdLineArguments);
					}
				}
				// This is a call to list multiple tracks
				else if(id == null && number == null) {
					// user_key stays -1 when userid is absent or server.getUser returns null, and
					// is then passed as -1 to the user-based queries.
					long user_key = -1;
					String userId = cmdLineArguments.getProperty("userid", null);
					if(userId != null) {
						RSMUserContext uc = server.getUser(userId);
						if(uc != null) {
							user_key = uc.getUserKey();
						}
					}


					Vector tracks = new Vector();

					String requesttype = cmdLineArguments.getProperty("requesttype", null);
					// A missing requesttype, or the value all, lists every track. A value matching
					// none of the names below leaves tracks as the empty Vector, so nothing is
					// printed.
					if(requesttype != null && !requesttype.equalsIgnoreCase("all")) {

						if(requesttype.equalsIgnoreCase("requiredresponder")) {
							tracks = objMgr.getTracksRequiringImmediateResponse(user_key);
						}
						else if(requesttype.equalsIgnoreCase("isarequiredresponder")) {
							tracks = objMgr.getTracksWithRequiredResponder(user_key, server);
						}
						else if(requesttype.equalsIgnoreCase("open")) {
							tracks = objMgr.getOpenTracks();
						}
						else if(requesttype.equalsIgnoreCase("closed")) {
							tracks = objMgr.getClosedTracks();
						}
						else if(requesttype.equalsIgnoreCase("myteamclosed")) {
							tracks = objMgr.getClosedTracksForUser(user_key);
						}
						else if(requesttype.equalsIgnoreCase("myteamopen")) {
							tracks = objMgr.getOpenTracksForUser(user_key);
						}
						else if(requesttype.equalsIgnoreCase("myteam")) {
							tracks = objMgr.getTracksForUser(user_key);
						}
					}
					else {
						tracks = objMgr.getTracks();
					}

					for(int i=0; i<tracks.size(); i++) {
						RSMTrack u = (RSMTrack)tracks.get(i);
						
						printTrackXML(u, server, objMgr, out, cmdLineArguments);
					}
				}
				// This is a call to list a single track using a track id
				else {
					//check for id in command line args
					RSMTrack track = getTrackFromIdorNumber(objMgr, id, number);

					if(track == null) {
						throw new Exception(rsTool.formatMessage("TrackIdNotFound.fmt.txt", id));
					}

					printTrackXML(track, server, objMgr, out, cmdLineArguments);
				}


			}
			//deal w/ event on create case
			if(cmdLineArguments.containsKey("new")) {
				if(cmdLineArguments.containsKey("sas")) {
					out.println("%global new_id;");
					out.println("%let new_id=;");
				}
			} else if(cmdLineArguments.containsKey("delete") || cmdLineArguments.containsKey("remove")) {
				// The outcome is reported only through sas (rsm_rc 0 or 1, taking precedence) or
				// xml. With neither flag nothing is printed.
				boolean deleted = false;
				RSMTrack track = getTrackFromIdorNumber(objMgr, id, number);

				if(track == null) {
					throw new Exception(rsTool.formatMessage("TrackIdNotFound.txt", id));
				}
				deleted = objMgr.removeTrack(track);		
				if(deleted) {
					if(cmdLineArguments.containsKey("sas")) {
						out.println("%let rsm_rc=0;");
					} else if(cmdLineArguments.containsKey("xml")) {
						out.println("<success>");
						out.println("Track " + track.getNumber() + " was successfully deleted");
						out.println("</success>");
					}				
				} else {				
					if(cmdLineArguments.containsKey("sas")) {
						out.println("%let rsm_rc=1;");
					} else if(cmdLineArguments.containsKey("xml")) {
						out.println("<failed>");
						out.println("Track " + track.getNumber() + " was not deleted");
						out.println("</failed>");
					}				
				}
			} else if(cmdLineArguments.containsKey("modify")) {
			} else if(cmdLineArguments.containsKey("respond")) {
				// The id check comes first, so a respond call that gives only number is rejected
				// even though getTrackFromIdorNumber could use number.
				if(id == null) {
					throw new Exception("You must specify a track id to respond to a track.");
				}

				RSMTrack track = getTrackFromIdorNumber(objMgr, id, number);
				if(track == null) {
					throw new Exception(rsTool.formatMessage("TrackIdNotFound.fmt.txt", id));
				}
				String comment = cmdLineArguments.getProperty("comment", "");

				// complete takes precedence over resetphase, and with neither flag only the
				// comment is written. The comment defaults to an empty string.
				if(cmdLineArguments.containsKey("complete")) {
					objMgr.writeCompletePhaseResponse(track, comment);
				}
				else if(cmdLineArguments.containsKey("resetphase")) {
					String newPhase = cmdLineArguments.getProperty("resetphase", "");
					long phase_id = -1;
					// resetphase is both the flag and the target phase id. A non-numeric value,
					// including an empty one, fails in Long.parseLong and is reported by the
					// catch.
					phase_id = Long.parseLong(newPhase);
					objMgr.setTrackPhase(track, comment, phase_id);
				}
				else { 
					objMgr.writeComment(track, comment);
				}


			}

		}
		catch(Exception e) {
			
			// In SAS mode only the macro error and rc=-1 are emitted before returning. The message
			// of the cause is preferred; with no cause, the exception's own message is used (its class
			// name when it has none).
			if(cmdLineArguments.containsKey("sas")) {
				if(e.getCause() != null) {
					out.println("%let rsm_error=ERROR: " + e.getCause().getMessage() + ";");
				}
				else {
					out.println("%let rsm_error=ERROR: " + rsTool.errorText(e) + ";");
				}
				// rsm_rc -1 marks an exception, distinct from the 0 and 1 written after a delete.
				out.println("%let rsm_rc=-1;");
				return;
			}
			
			if(cmdLineArguments.containsKey("xml")) {
				out.println("<error>");
			}
			
			// Outside SAS mode the message goes through rsTool.postError, inside an error element
			// for xml. The stack trace is added to out only when debug is set.
			rsTool.postError(out, e.getMessage());
			
			if(debug) {
				e.printStackTrace(out);
			}
			
			if(cmdLineArguments.containsKey("xml")) {
				out.println("</error>");
			}
			return;
		}
		finally {
			if(cmdLineArguments.containsKey("xml")) {
				out.println("</tracks>");
			}
		}
	}
	
	/**
	 * Returns -1 for a null teamid. Any parse failure becomes an Exception with the TeamIdInvalid
	 * message, so callers never see NumberFormatException.
	 */
	private static long convertTeamId(String teamid) throws Exception {
		long team_id = -1;
		if(teamid != null) {
			try {
				team_id = Long.parseLong(teamid);
			}
			catch(Exception e) {
				throw new Exception(rsTool.formatMessage("TeamIdInvalid.fmt.txt", teamid));
			}
		}
		return team_id;
	}
	
	/**
	 * id takes precedence, and number is parsed only when id is absent or parses to -1. When
	 * neither is given, getTrack is still called with -1, and callers treat a null result as not
	 * found. Example: with id null and number "42", track 42 is looked up.
	 */
	private static RSMTrack getTrackFromIdorNumber(RSMObjectManager objMgr, String id, String number) 
		throws Exception	
	{
		RSMTrack track = null;
		
		long track_id = -1;
		if(id != null) {
			try	{
				track_id = Long.parseLong(id);
			}
			catch(Exception e) {
				throw new Exception(rsTool.formatMessage("TrackIdInvalid.fmt.txt", id));
			}
		}
		
		if(track_id == -1 && number != null) {
			try	{
				track_id = Long.parseLong(number);
			}
			catch(Exception e) {
				throw new Exception(rsTool.formatMessage("TrackIdInvalid.txt", number));
			}
		}
		track = objMgr.getTrack(track_id);	
		
		return track;
	}

	/**
	 * Emits a fixed SAS XML map that reads the track elements under /rstool/tracks as rows of a
	 * tracks table. Title is limited to 128 characters and event and team names to 60. Column
	 * names and paths must match the element names printTrackXML writes.
	 */
	protected static void printTrackMap(PrintWriter out) {
		out.println("<SXLEMAP name=\"SXLEMAP\" version=\"1.2\">");
		out.println("<TABLE name=\"tracks\">");
		out.println("<TABLE-PATH syntax=\"XPath\">/rstool/tracks/track</TABLE-PATH>");
		out.println("<COLUMN name=\"id\">");
		out.println("<PATH syntax=\"XPath\">/rstool/tracks/track/id</PATH>");
		out.println("<TYPE>numeric</TYPE>");
		out.println("<DATATYPE>double</DATATYPE>");
		out.println("</COLUMN>");
		out.println("<COLUMN name=\"title\">");
		out.println("<PATH syntax=\"XPath\">/rstool/tracks/track/title</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>128</LENGTH>");
		out.println("</COLUMN>");
		out.println("<COLUMN name=\"priority\">");
		out.println("<PATH syntax=\"XPath\">/rstool/tracks/track/priority</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>1</LENGTH>");
		out.println("</COLUMN>");
		out.println("<COLUMN name=\"status\">");
		out.println("<PATH syntax=\"XPath\">/rstool/tracks/track/status</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>1</LENGTH>");
		out.println("</COLUMN>");		
		out.println("<COLUMN name=\"eventid\">");
		out.println("<PATH syntax=\"XPath\">/rstool/tracks/track/eventid</PATH>");
		out.println("<TYPE>numeric</TYPE>");
		out.println("<DATATYPE>integer</DATATYPE>");
		out.println("</COLUMN>");
		out.println("<COLUMN name=\"event\">");
		out.println("<PATH syntax=\"XPath\">/rstool/tracks/track/event</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>60</LENGTH>");
		out.println("</COLUMN>");
		out.println("<COLUMN name=\"teamid\">");
		out.println("<PATH syntax=\"XPath\">/rstool/tracks/track/teamid</PATH>");
		out.println("<TYPE>numeric</TYPE>");
		out.println("<DATATYPE>double</DATATYPE>");
		out.println("</COLUMN>");
		out.println("<COLUMN name=\"team\">");
		out.println("<PATH syntax=\"XPath\">/rstool/tracks/track/team</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>60</LENGTH>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"active\">");
		out.println("<PATH syntax=\"XPath\">/rstool/tracks/track/active</PATH>");
		out.println("<TYPE>numeric</TYPE>");
		out.println("<DATATYPE>dateTime</DATATYPE>");
		out.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		out.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"created\">");
		out.println("<PATH syntax=\"XPath\">/rstool/tracks/track/created</PATH>");
		out.println("<TYPE>numeric</TYPE>");
		out.println("<DATATYPE>dateTime</DATATYPE>");
		out.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		out.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		out.println("</COLUMN>");

		out.println("</TABLE>");
		out.println("</SXLEMAP>");
	}

	/**
	 * Writes one track element. Each nested lookup has its own try, so a failing responder, phase,
	 * event type or team lookup becomes placeholder text and the rest of the element is still
	 * written. The optional sections run only when cmdLineArguments is non-null and contains
	 * verbose or the matching flag.
	 */
	protected static void printTrackXML(RSMTrack track, RSMServer rsmServer, RSMObjectManager objMgr, PrintWriter out, Properties cmdLineArguments) {
		out.println("<track>");
		out.println("<id>" + track.getNumber() + "</id>");
		out.println("<title>" + rsTool.escape(track.getTitle()) + "</title>");
		out.println("<priority>" + track.getPriority() + "</priority>");
		out.println("<prioritycode>" + track.getPriorityCode() + "</prioritycode>");
		out.println("<status>" + track.getStatus() + "</status>");  
		
		out.println("<canrespond>");
		// A failure of whoCanRespond, or anywhere outside the inner try, is dropped silently,
		// leaving canrespond empty or partly filled. A failure for one responder prints its stack
		// trace to standard error and still closes that responder element.
		try {
			Vector responders = rsmServer.getObjectManager().whoCanRespond(track);
			for(int i=0; i<responders.size(); i++) {
				out.println("<responder>");
				try {
					RSMUserContext uc = (RSMUserContext)responders.get(i);
					out.println("<userid>" + uc.getUserId() + "</userid>");
					out.println("<userkey>" + uc.getUserKey() + "</userkey>");
					out.println("<absent>" + uc.isAbsent() + "</absent>");
					out.println("<enabled>" + uc.isEnabled() + "</enabled>");
					out.println("<delegatekey>" + uc.getDelegateKey() + "</delegatekey>");
					
					// A null result from getUser yields an empty delegateid element.
					RSMUserContext delegateUc = rsmServer.getUser(uc.getDelegateKey());
					if(delegateUc != null) {
						out.println("<delegateid>" + delegateUc.getUserId() + "</delegateid>");
					} else {
						out.println("<delegateid></delegateid>");
					}
					
				} catch(Exception e) {
					e.printStackTrace();
				}
				out.println("</responder>");
			}
		} 
		catch(Exception e) {
		}
		out.println("</canrespond>");
		// phase_id stays -1 if getCurrentPhase throws, and that value is passed on to
		// listPhaseProperties, where -1 marks every phase complete.
		long phase_id = -1;

		try {
			phase_id = rsmServer.getObjectManager().getCurrentPhase(track);
			out.println("<phaseid>" + phase_id + "</phaseid>");
			// A -1 phase is printed empty. An exception from getPhase, or a null phase failing on
			// getName, becomes the not-found text with the id.
			if(phase_id == -1) {
				out.println("<phase></phase>");
			}
			else {
				RSMPhase phase = rsmServer.getObjectManager().getPhase(phase_id);
				out.println("<phase>" + phase.getName() + "</phase>");
			}
		}
		catch(Exception e) {
			out.println("<phase>Phase type " + phase_id + " not found.</phase>");
		}

		long event_type_id = track.getEventTypeId();

		out.println("<eventid>" + event_type_id + "</eventid>");
		try {
			RSMEventType et = objMgr.getEventType(event_type_id);
			out.println("<event>" + et.getName() + "</event>");
		}
		catch(Exception e) {
			out.println("<event>Event type " + event_type_id + " not found.</event>");
		}

		long team_id = track.getTeamId();
		out.println("<teamid>" + team_id + "</teamid>");
		try {			
			RSMTeam team = objMgr.getTeam(team_id);
			out.println("<team>" + rsTool.escape(team.getName()) + "</team>");
		}
		catch(Exception e) {				
			out.println("<team>Team " + team_id + " not found.</team>");
		}

		// These two values use the default string form of the getters' results, not the
		// yyyy-MM-dd'T'HH:mm:ss format the helper methods use.
		out.println("<active>" + track.getActiveTime() + "</active>");
		out.println("<created>" + track.getCreateTime() + "</created>");

		if(cmdLineArguments != null) {
			if(cmdLineArguments.containsKey("verbose") || cmdLineArguments.containsKey("requiredresponders")) {
				listRequiredResponders(track, rsmServer, objMgr, out);
			}
			if(cmdLineArguments.containsKey("verbose") || cmdLineArguments.containsKey("phaseproperties")) {
				listPhaseProperties(track, phase_id, objMgr, out);
			}
			
			if(cmdLineArguments.containsKey("verbose") || cmdLineArguments.containsKey("planograms")) {
				listPlanograms(track, objMgr, out);
			}
			
			if(cmdLineArguments.containsKey("verbose") || cmdLineArguments.containsKey("activity")) {
				listActivityRecords(track, rsmServer, objMgr, out);
			}
		}
		out.println("</track>");
	}

	/**
	 * Lists only enabled phase properties, sorted by their natural order, and marks each complete
	 * when its phase id is below the current phase. Example: with current_phase 3, phase 2 prints
	 * complete true and phase 3 prints false; with current_phase -1 every entry prints true.
	 */
	private static void listPhaseProperties(RSMTrack track, long current_phase, RSMObjectManager objMgr, PrintWriter out) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		Vector pps = track.getPhaseProperties();
		// Removal walks backwards so that deleting index i does not shift entries not yet visited.
		// It acts on the Vector that getPhaseProperties returned.
		for(int i=pps.size()-1; i>=0;i--) {
			RSMPhaseProperties pp = (RSMPhaseProperties)pps.get(i);
			if(!pp.isEnabled()) {
				pps.remove(i);
			}
		}


		// Collections.sort relies on the elements' compareTo, so RSMPhaseProperties must be
		// Comparable or a ClassCastException is thrown.
		Collections.sort(pps);
		out.println("<phaseprops>");

		for(int i=0; i<pps.size(); i++) {
			out.println("<phaseprop>");
			RSMPhaseProperties pp = (RSMPhaseProperties)pps.get(i);
			long phase_id = pp.getPhaseId();
			// A failing phase lookup prints a stack trace and leaves this phaseprop element empty.
			try {
				RSMPhase phase = objMgr.getPhase(phase_id);
				String name = phase.getName();				


				out.println("<phasename>" + name + "</phasename>");
				out.println("<phaseid>" + phase_id + "</phaseid>");

				if(pp.getStartDate() != null) {
					out.println("<start>" + sf.format(pp.getStartDate()) + "</start>");
				}
				else {
					out.println("<start></start>");
				}

				if(pp.getEndDate() != null) {
					out.println("<end>" + sf.format(pp.getEndDate()) + "</end>");
				}
				else {
					out.println("<end></end>");
				}

				out.println("<enabled>" + pp.isEnabled() + "</enabled>");

				if(current_phase != -1) {
					out.println("<complete>" + (phase_id < current_phase) + "</complete>");
				}
				else {
					out.println("<complete>true</complete>");
				}

			}
			catch(Exception e) {
				e.printStackTrace();
			}
			out.println("</phaseprop>");



		}
		out.println("</phaseprops>");

	}

	/**
	 * Writes one activity element per record, in the order getTrackActivityRecords returns them.
	 * Phase and user lookups fail per record into placeholder text. Any other exception ends the
	 * loop, and the closing activities tag is still written.
	 */
	private static void listActivityRecords(RSMTrack track, RSMServer rsmServer, RSMObjectManager objMgr, PrintWriter out) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		out.println("<activities>");		
		try {
			Vector tars = objMgr.getTrackActivityRecords(track);		


			for(int i=0; i<tars.size(); i++) {
				RSMTrackActivity tar = (RSMTrackActivity)tars.get(i);
				out.println("<activity>");


				long phase_id = tar.getPhaseId();
				out.println("<phaseid>" + phase_id + "</phaseid>");

				try {
					// -1 means no phase and is printed empty. A null phase and a thrown lookup get
					// different messages, so the two cases can be told apart.
					if(phase_id == -1) {
						out.println("<phase></phase>");
					}
					else {
						RSMPhase phase = objMgr.getPhase(phase_id); 
						if(phase != null) {
							out.println("<phase>" + phase.getName() + "</phase>");
						} else {
							out.println("<phase>Phase " + phase_id + " not found.</phase>");
						}
					}
				}
				catch(Exception e) {
					out.println("<phase>Failure getting phase " + phase_id + ".</phase>");
				}

				long user_id = tar.getUserId();
				out.println("<userid>" + user_id + "</userid>");
				try {
					RSMUserContext uc = rsmServer.getUser(user_id);
					out.println("<user>" + uc.getUserId() + "</user>");
				}
				catch(Exception e) {
					out.println("<user>User " + user_id + " not found.</user>");
					e.printStackTrace();
				}

				out.println("<complete>" + tar.isComplete() + "</complete>");
				out.println("<time>" + sf.format(tar.getActivityTime()) + "</time>");
				// fullStatus carries the localized text from convertStatusCode, next to the raw
				// status code.
				out.println("<fullStatus>" + convertStatusCode(tar.getStatus()) + "</fullStatus>");
				out.println("<status>" + tar.getStatus() + "</status>");
				out.println("<comment>" + rsTool.escape(tar.getComment()) + "</comment>");
				out.println("</activity>");		
			}
		}
		catch(Exception ee) {
			ee.printStackTrace();
		}
		out.println("</activities>");	
	}

	/**
	 * Each planogram id is written twice, once after the l7m_ prefix as the moniker and once bare,
	 * with no lookup made.
	 */
	private static void listPlanograms(RSMTrack track, RSMObjectManager objMgr, PrintWriter out) {
		out.println("<planograms>");		
		Vector pog_ids = track.getPlanogramIds();		
		for(int i=0; i<pog_ids.size(); i++) {
			out.println("<planogram>");
			out.println("<moniker>l7m_" + pog_ids.get(i) + "</moniker>");
			out.println("<id>" + pog_ids.get(i) + "</id>");
			out.println("</planogram>");
		}
		out.println("</planograms>");
	}


	/**
	 * Decides whether user_id has a complete record in the run of phase_id records nearest the end
	 * of tars. Records are scanned backwards, collecting consecutive matches and stopping at the
	 * first non-matching record after a match. Example: with phases 1, 2, 2, 1, 2 in list order
	 * and phase_id 2, only the last record is collected, so earlier completions for phase 2 are
	 * ignored.
	 */
	private static boolean userHasResponded(long user_id, long current_phase, long phase_id, Vector tars) {

		//if the phase hasn't started, can't have responded to phase - phase hasn't started yet.

		if(current_phase != -1 && phase_id > current_phase) {
			return false;
		}

		boolean startedCollectingRecords = false;
		boolean done = false;

		Vector tarsForCurrentPhase = new Vector();
		for(int i=tars.size()-1;i>=0&&!done; i--) {
			RSMTrackActivity ta = (RSMTrackActivity)tars.get(i);
			if(ta.getPhaseId() == phase_id) {
				startedCollectingRecords = true;
				tarsForCurrentPhase.add(ta);
			}
			else if(startedCollectingRecords) {
				done = true;
			}			
		}

		for(int i=0; i<tarsForCurrentPhase.size(); i++) {
			RSMTrackActivity ta = (RSMTrackActivity)tarsForCurrentPhase.get(i);
			if(ta.getUserId() == user_id) {

				// Only complete records count, and an incomplete record by the same user does not
				// end the search.
				if(ta.isComplete()) {
					return true;
				}
			}
		}			
		return false;
	}

	/**
	 * Prints the responders that getRequiredRespondersForPhase returns for phaseid, with the same
	 * user details as listRequiredResponders plus hasresponded. current_phase falls back to -1
	 * when getCurrentPhase throws, which turns off the not-yet-started check in userHasResponded.
	 */
	private static void printRequiredResponderStatusXML(RSMTrack track, long phaseid, RSMServer rsmServer, RSMObjectManager objMgr, PrintWriter out, Properties cmdLineArguments) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		Vector rrs = track.getRequiredRespondersForPhase(phaseid);
		long current_phase = -1;
		try {
			current_phase = objMgr.getCurrentPhase(track);
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		out.println("<requiredresponders>");		   
		for(int i=0; i<rrs.size(); i++) {

			try {

				out.println("<responder>");
				RSMRequiredResponder rr = (RSMRequiredResponder)rrs.get(i);
				long phase_id = rr.getPhaseId();

				out.println("<phaseid>" + phase_id + "</phaseid>");

				try {
					RSMPhase phase = objMgr.getPhase(phase_id);
					if(phase != null) {
						out.println("<phase>" + phase.getName() + "</phase>");
					}
					else {
						out.println("<phase>Phase " + phase_id + " not found.</phase>");
					}
				}
				catch(Exception ee) {
					ee.printStackTrace();
				}

				//get the activity records for a track
				Vector tars = objMgr.getTrackActivityRecords(track);




				long user_id = rr.getUserId();
				out.println("<userid>" + user_id + "</userid>");

				// hasresponded uses the phase id from the responder record together with the
				// track's current phase, not the phaseid argument directly.
				out.println("<hasresponded>" + userHasResponded(user_id, current_phase, phase_id, tars) + "</hasresponded>");


				try {
					RSMUserContext uc = rsmServer.getUser(user_id);
					if(uc != null) {
						// userkey repeats the numeric id held by the record, while user is the
						// login id taken from the user context.
						out.println("<userkey>" + user_id + "</userkey>");
						out.println("<user>" + uc.getUserId() + "</user>");
						out.println("<firstname>" + uc.getFirstName() + "</firstname>");
						out.println("<lastname>" + uc.getLastName() + "</lastname>");
						out.println("<enabled>" + uc.isEnabled() + "</enabled>");
						out.println("<absent>" + uc.isAbsent() + "</absent>");
						out.println("<absencereason>" + uc.getAbsenceReason() + "</absencereason>");
						
						RSMUserContext delegateUc = null;
						
						// A delegate key of -999 means no delegate and skips the lookup. A null
						// lookup result is printed the same way, as empty delegate elements.
						if(uc.getDelegateKey() != -999) {
							delegateUc = rsmServer.getUser(uc.getDelegateKey());
						}
						
						if(delegateUc == null) {
							out.println("<delegatename></delegatename>");
							out.println("<delegateid></delegateid>");
						} else {
							out.println("<delegatename>" + delegateUc.getFirstName() + " " + delegateUc.getLastName() + "</delegatename>");
							out.println("<delegateid>" + delegateUc.getUserId() + "</delegateid>");
						}
						
						// Absence times are formatted with sf only when present, and empty
						// elements otherwise, so every responder has the same element set.
						if(uc.getAbsenceStartTime() != null) {
							out.println("<absencestart>" + sf.format(uc.getAbsenceStartTime()) + "</absencestart>");
						}
						else {
							out.println("<absencestart></absencestart>");
						}
						if(uc.getAbsenceEndTime() != null) {
							out.println("<absenceend>" + sf.format(uc.getAbsenceEndTime()) + "</absenceend>");
						}
						else {
							out.println("<absenceend></absenceend>");
						}


					}
					else {
						out.println("<user>User " + user_id + " could not be found.</user>");
					}
				}
				catch(Exception ee) {
					ee.printStackTrace();
				}


				out.println("</responder>");
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		out.println("</requiredresponders>");
	}

	/**
	 * Lists every required responder of the track across all phases, with the same user details as
	 * printRequiredResponderStatusXML but without hasresponded. Each responder has its own try
	 * blocks, so a failing phase or user lookup prints a stack trace and the loop moves on to the
	 * next responder.
	 */
	private static void listRequiredResponders(RSMTrack track, RSMServer rsmServer, RSMObjectManager objMgr, PrintWriter out) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		Vector rrs = track.getRequiredResponders();

		out.println("<requiredresponders>");		   
		for(int i=0; i<rrs.size(); i++) {
			try {
				out.println("<responder>");
				RSMRequiredResponder rr = (RSMRequiredResponder)rrs.get(i);
				long phase_id = rr.getPhaseId();

				out.println("<phaseid>" + phase_id + "</phaseid>");

				try {
					RSMPhase phase = objMgr.getPhase(phase_id);
					if(phase != null) {
						out.println("<phase>" + phase.getName() + "</phase>");
					}
					else {
						out.println("<phase>Phase " + phase_id + " not found.</phase>");
					}
				}
				catch(Exception ee) {
					ee.printStackTrace();
				}

				long user_id = rr.getUserId();
				out.println("<userid>" + user_id + "</userid>");


				try {
					RSMUserContext uc = rsmServer.getUser(user_id);
					if(uc != null) {
						out.println("<userkey>" + user_id + "</userkey>");
						out.println("<user>" + uc.getUserId() + "</user>");
						out.println("<enabled>" + uc.isEnabled() + "</enabled>");
						out.println("<absent>" + uc.isAbsent() + "</absent>");
						out.println("<firstname>" + uc.getFirstName() + "</firstname>");
						out.println("<lastname>" + uc.getLastName() + "</lastname>");
						out.println("<absencereason>" + uc.getAbsenceReason() + "</absencereason>");
					
						RSMUserContext delegateUc = null;
						
						if(uc.getDelegateKey() != -999) {
							delegateUc = rsmServer.getUser(uc.getDelegateKey());
						}
						
						if(delegateUc == null) {
							out.println("<delegatename></delegatename>");
							out.println("<delegateid></delegateid>");
						} else {
							out.println("<delegatename>" + delegateUc.getFirstName() + " " + delegateUc.getLastName() + "</delegatename>");
							out.println("<delegateid>" + delegateUc.getUserId() + "</delegateid>");
						}
						
						if(uc.getAbsenceStartTime() != null) {
							out.println("<absencestart>" + sf.format(uc.getAbsenceStartTime()) + "</absencestart>");
						}
						else {
							out.println("<absencestart></absencestart>");
						}
						if(uc.getAbsenceEndTime() != null) {
							out.println("<absenceend>" + sf.format(uc.getAbsenceEndTime()) + "</absenceend>");
						}
						else {
							out.println("<absenceend></absenceend>");
						}


					}
					else {
						out.println("<user>User " + user_id + " could not be found.</user>");
					}
				}
				catch(Exception ee) {
					ee.printStackTrace();
				}


				out.println("</responder>");
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		out.println("</requiredresponders>");
	}

	/**
	 * Maps O and C, in either case, to the localized Open.txt and Closed.txt strings and returns
	 * any other code unchanged. A null code throws NullPointerException at the first comparison.
	 */
	public static String convertStatusCode(String code) {
		ResourceBundle bundle = rsTool.getResourceBundle();
		if(code.equalsIgnoreCase("O")) {
			return bundle.getString("Open.txt");
		}
		else if(code.equalsIgnoreCase("C")) {
			return bundle.getString("Closed.txt");
		}

		return code;
	}

	/**
	 * The usage text comes from the TrackUsage.txt key of the tool's resource bundle, so help
	 * output changes there rather than in this method.
	 */
	public static void doCommandHelp(PrintWriter out) {
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println(bundle.getString("TrackUsage.txt"));	
	}

}
