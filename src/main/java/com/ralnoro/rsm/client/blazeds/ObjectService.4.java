package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.client.Document;
import com.ralnoro.rsm.client.rstool.rsPropertiesCommand;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.server.BuildInfo;
import com.ralnoro.rsm.server.security.SecurityUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

public class ObjectService {
	/**
	 * This method returns the list of nest directory lookup values
	 * @param server
	 * @param user
	 * @param password
	 * @return
	 */
	public List getNestDirLookupValues(String server, String user, String password) throws Exception {

		try {
			List values = new ArrayList();

			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			values = objMgr.getNestDirLookupValues();

			return values;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 *
	 * This method retrieves the image from the url and the image is returned as a byte array
	 * 
	 * @param url The complete url for the image
	 * @return byte array (as Byte[])
	 */
	public Byte[] getSnapshot(String url) throws Exception {
		try {
			URL sourceUrl = new URL(url);

			URLConnection connection = sourceUrl.openConnection();
			connection.connect();
			BufferedImage bi = ImageIO.read(connection.getInputStream());
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			if (bi != null) {
				if (ImageIO.write(bi, "png", output)) {
					byte bytes[] = output.toByteArray();
					if (bytes.length > 0) {
						Byte bay[] = new Byte[bytes.length];
						for (int i = 0; i < bytes.length; i++) {
							bay[i] = new Byte(bytes[i]);
						}
						return bay;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return null;
	}

	/**
	 * This method returns a sorted Vector of the head/foot sets
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @return
	 */
	public Vector getHeadFootSets(String server, String user, String password) throws Exception {
		Vector hfss = null;
		try {
			RSMServer rsmServer = getServer(server, user, password);
			hfss = rsmServer.getObjectManager().getHeadFootSets();
			Collections.sort(hfss);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return hfss;
	}

	/**
	 * This method gets the user's preferences as a Properties object
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @return
	 */
	public Properties getPreferences(String server, String user, String password) throws Exception {
		Properties prefs = null;
		try {
			RSMServer rsmServer = getServer(server, user, password);
			prefs = rsmServer.getObjectManager().getUserPreferences();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return prefs;
	}

	/**
	 * This method gets the ServerProperties object
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @return
	 */
	public ServerProperties getServerProperties(String server, String user, String password) throws Exception {
		return getServerProperties(server, user, password, false);
	}

	/**
	 * This method gets the ServerProperties object
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param sasmacro
	 * @return
	 */
	public ServerProperties getServerProperties(String server, String user, String password, boolean sasmacro) throws Exception {
		ServerProperties sp = new ServerProperties();

		try {
			RSMServer rsmServer = getServer(server, user, password);

			int authLevel = rsmServer.getAuthLevel();
			sp.setLevel(authLevel);
			sp.setServerVersion(rsmServer.getServerVersion());
			sp.setServerBuildDate(rsPropertiesCommand.scrubBuildDate(rsmServer.getServerBuildDate()));
			sp.setClientVersion(RSMUtils.getLocalVersion());
			sp.setClientBuildDate(rsPropertiesCommand.scrubBuildDate(BuildInfo.getBuildDate()));

			Properties server_props = rsmServer.getServerProperties();

			String dtfm = server_props.getProperty("DefaultDateTimeFormat", null);

			if (dtfm == null) {
				try {
					SimpleDateFormat f = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
					String pat = f.toPattern();

					pat = pat.replaceAll("m", "N");
					pat = pat.replaceAll("z", ""); // this removes the time zone
					// convert it all to caps

					pat = pat.toUpperCase();

					dtfm = pat;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// add these 2 properties to the list going to the client
			server_props.setProperty("rsm.client.datetimeformat", dtfm);

			String dfm = server_props.getProperty("DefaultDateFormat", null);

			if (dfm == null) {
				try {
					SimpleDateFormat f = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
					String pat = f.toPattern();

					pat = pat.replaceAll("m", "N");
					pat = pat.replaceAll("z", ""); // this removes the time zone
					// convert it all to caps

					pat = pat.toUpperCase();

					dfm = pat;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			server_props.setProperty("rsm.client.dateformat", dfm);

			Enumeration e = server_props.keys();
			while (e.hasMoreElements()) {
				String k = (String) e.nextElement().toString();

				String v = server_props.getProperty(k);
				if (k.toLowerCase().indexOf("password") != -1) {
					v = SecurityUtils.encodePassword(v);
				}
				try {
					if (sasmacro == true) {
						if (!k.startsWith("rsm.sas.macros.") && !k.startsWith("rsm.sas.macros.global") && k.indexOf(".") != -1) {
							continue;
						}
						// keep only the last segment of the dotted key
						String ns[] = k.split("\\.");
						int pos = ns.length;
						if (pos > 0)
							pos = pos - 1;

						k = ns[pos];
						sp.setProperty(k, v);
					} else {
						sp.setProperty(k, v);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return sp;
	}

	/**
	 * This method updates the ServerProperties object
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param newProperties
	 * @throws Exception
	 */
	public void updateServerProperties(String server, String user, String password, Properties newProperties) throws Exception {

		try {
			RSMServer rsmServer = getServer(server, user, password);
			Properties currentProperties = rsmServer.getServerProperties();
			Enumeration e = newProperties.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement().toString();
				String value = newProperties.getProperty(key, "");
				currentProperties.setProperty(key, value);
			}
			// set the properties
			rsmServer.setServerProperties(currentProperties);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method returns a team's top level document collection as a List of Document objects
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @return
	 */
	public List getTeamDocuments(String server, String user, String password, String teamId) throws Exception {

		List objects = new ArrayList();

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			long team_id = Long.parseLong(teamId);
			RSMTeam team = objMgr.getTeam(team_id);
			if (team != null) {

				RemoteDirectory rd = rsmServer.getFileManager().getTeamFilesDirectory(team.getId());
				Vector m_members = rsmServer.getFileManager().getMembers(rd);
				Collections.sort(m_members);

				for (int i = 0; i < m_members.size(); i++) {
					Object o = (Object) m_members.get(i);
					if (o instanceof RemoteDirectory) {
						continue;
					}

					if (o instanceof RemoteFile) {
						RemoteFile file = (RemoteFile) o;

						Document doc = new Document();
						doc.setPath(file.getFilePath());

						doc.setLastModified(file.lastModified());
						doc.setName(file.getName());
						doc.setUrl(file.getFileUrl(rsmServer));
						doc.setType(file.getType());
						doc.setLastModifiedBy(file.getProperties().getProperty("ModifiedBy"));
						objects.add(doc);
					}
				}
			} else {
				throw new Exception("Team " + teamId + " could not be found.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return objects;
	}

	/**
	 * A method to remove the required responders from the server
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param requiredResponders
	 * @return
	 * @throws Exception
	 */
	public Vector removeRequiredResponders(String server, String user, String password, Vector requiredResponders) throws Exception {

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			return objMgr.removeRequiredResponders(requiredResponders);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * A method to add the required responders to the server
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param requiredResponders
	 * @return
	 * @throws Exception
	 */
	public Vector addRequiredResponders(String server, String user, String password, Vector requiredResponders) throws Exception {

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			return objMgr.addRequiredResponders(requiredResponders);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method gets the tracks associated with the given planogram
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param planogramId
	 * @return
	 */
	public Vector getTrackStubsForPlanogram(String server, String user, String password, long planogramId) throws Exception {

		Vector tracks = null;

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			tracks = objMgr.getTrackStubsAssociatedWithPlanogram(planogramId);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return tracks;
	}

	/**
	 * This method gets the tracks associated with the given scenario
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param scenarioId
	 * @return
	 */
	public Vector getTrackStubsForScenario(String server, String user, String password, long scenarioId) throws Exception {

		Vector tracks = null;

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			tracks = objMgr.getTrackStubsAssociatedWithScenario(scenarioId);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return tracks;
	}

	/**
	 * This method gets the tracks for the given team with optional "requesttype" and "searchwords"
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param requesttype
	 * @param searchwords
	 * @return
	 */
	public Vector getTrackStubsForTeam(String server, String user, String password, long teamId, String requesttype, Vector searchwords) throws Exception {

		Vector tracks = null;

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			tracks = objMgr.getTrackStubsForTeam(teamId, requesttype, searchwords);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return tracks;
	}

	/**
	 * This methods returns a Vector of RSMTrack objects that pass the filtering criteria
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param requesttype the kind of track request
	 * @param searchwords optional filtering words
	 * @return
	 */
	public Vector getTrackStubs(String server, String user, String password, String requesttype, Vector searchwords) throws Exception {

		Vector tracks = null;

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			tracks = objMgr.getTrackStubs(requesttype, searchwords);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return tracks;
	}

	/**
	 * This method returns a tracks top level document collection as a List of Document objects
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param trackId
	 * @return
	 */
	public List getTrackDocuments(String server, String user, String password, String trackId) throws Exception {

		List objects = new ArrayList();

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			long track_id = Long.parseLong(trackId);
			RSMTrack track = (RSMTrack) objMgr.getTrack(track_id);

			RemoteDirectory rd = rsmServer.getFileManager().getTrackFilesDirectory(track.getNumber());
			Vector m_members = rsmServer.getFileManager().getMembers(rd);
			Collections.sort(m_members);

			for (int i = 0; i < m_members.size(); i++) {
				Object o = (Object) m_members.get(i);
				if (o instanceof RemoteDirectory) {
					continue;
				}

				if (o instanceof RemoteFile) {
					RemoteFile file = (RemoteFile) o;

					Document doc = new Document();
					doc.setPath(file.getFilePath());

					doc.setLastModified(file.lastModified());
					doc.setName(file.getName());
					doc.setUrl(file.getFileUrl(rsmServer));
					doc.setType(file.getType());
					doc.setLastModifiedBy(file.getProperties().getProperty("ModifiedBy"));
					objects.add(doc);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return objects;

	}

	/**
	 * This method gets the teams as a vector of RSMTeam objects. Use myteams as the requesttype to get only the teams for the user.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param requesttype
	 * @return
	 */
	public Vector getTeamStubs(String server, String user, String password, String requesttype) throws Exception {

		Vector teams = null;

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			// myteams returns only the user's teams; any other requesttype returns all teams
			if (requesttype != null && requesttype.equalsIgnoreCase("myteams")) {
				teams = rsmServer.getObjectManager().getMyTeams();
				for (int i = 0; i < teams.size(); i++) {
					RSMTeam team = (RSMTeam) teams.get(i);
					team.setMemberIds(null);
					team.setMembers(null);
					team.setPlanograms(null);
				}
			} else {
				teams = objMgr.getTeamStubs();
			}
			Collections.sort(teams);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return teams;
	}

	/**
	 * This method deletes the members of the given team.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param teamMembers - a List of RSMTeamMember objects
	 * @return the exceptions raised while removing members
	 */
	public List deleteTeamMembers(String server, String user, String password, long teamId, List teamMembers) throws Exception {

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam team = objMgr.getTeam(teamId);

			List exceptionList = new ArrayList();

			RSMTeamMember team_member;
			Iterator iter = teamMembers.iterator();
			while (iter.hasNext()) {
				team_member = (RSMTeamMember) iter.next();
				try {
					objMgr.removeTeamMember(team, team_member);
				} catch (Exception e) {
					exceptionList.add(e);
				}

			}

			return exceptionList;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method will assign the given list of scenarios for the given team.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param scenarios
	 * @return
	 */
	public Vector assignTeamScenarios(String server, String user, String password, long teamId, Vector scenarios, boolean force) throws Exception {

		Vector messages = new Vector();

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam team = objMgr.getTeam(teamId);

			if (team != null) {
				String message = objMgr.assignTeamScenarios(team, scenarios, force);
				messages.add(message);
			} else {
				messages.add(RSMUtils.formatMessage("TeamNotFound.fmt.txt", teamId + ""));
			}

			return messages;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method de-assigns one or more scenarios from a team
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param scenarios
	 * @return
	 */
	public String deassignTeamScenarios(String server, String user, String password, long teamId, Vector scenarios, boolean force) throws Exception {

		try {

			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam team = objMgr.getTeam(teamId);

			if (team == null) {
				throw (new Exception(RSMUtils.formatMessage("TeamNotFound.fmt.txt", teamId + "")));
			}

			return objMgr.deassignScenariosFromTeam(team, scenarios, force);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method de-assigns one or more planograms from a team
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param pogs
	 * @return
	 */
	public String deassignTeamPlanograms(String server, String user, String password, long teamId, Vector pogs, boolean force) throws Exception {

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam team = objMgr.getTeam(teamId);

			if (team == null) {
				throw (new Exception(RSMUtils.formatMessage("TeamNotFound.fmt.txt", teamId + "")));
			}

			return objMgr.deassignPlanogramsFromTeam(team, pogs, force);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This methods removes planogram(s) from a track
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param trackId
	 * @param pogs
	 * @return
	 */
	public Vector deassignTrackPlanograms(String server, String user, String password, long trackId, Vector pogs) throws Exception {

		Vector messages = new Vector();

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack track = objMgr.getTrack(trackId);

			if (track != null) {
				for (int i = 0; i < pogs.size(); i++) {
					RSMPlanogram planogram = (RSMPlanogram) pogs.get(i);
					RSMObject pog = objMgr.getObject(planogram.getMoniker());
					if (pog != null) {
						try {
							String message = objMgr.deassignPlanogramFromTrack(track, (RSMPlanogram) pog);
							messages.add(message);
						} catch (Exception ee) {
							messages.add(ee.getMessage());
						}
					} else {
						messages.add("Planogram with id " + planogram.getMoniker() + " not found.");
					}
				}
			} else {
				messages.add("Track with id " + trackId + " not found.");
			}
		} catch (Exception e) {
			messages.add(e.getMessage());
			e.printStackTrace();
		}

		return messages;
	}

	/**
	 * This methods removes scenario(s) from a track
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param trackId
	 * @param scenarios
	 * @return
	 */
	public Vector deassignTrackScenarios(String server, String user, String password, long trackId, Vector scenarios) throws Exception {

		Vector messages = new Vector();

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack track = objMgr.getTrack(trackId);

			if (track != null) {
				for (int i = 0; i < scenarios.size(); i++) {
					RSMAutoResult scenario = (RSMAutoResult) scenarios.get(i);
					RSMObject scenarioObj = objMgr.getObject(scenario.getMoniker());
					if (scenarioObj != null) {
						try {
							String message = objMgr.deassignScenarioFromTrack(track, (RSMAutoResult) scenarioObj);
							messages.add(message);
						} catch (Exception ee) {
							messages.add(ee.getMessage());
						}
					} else {
						messages.add("Scenario with id " + scenario.getMoniker() + " not found.");
					}
				}
			} else {
				messages.add("Track with id " + trackId + " not found.");
			}
		} catch (Exception e) {
			messages.add(e.getMessage());
			e.printStackTrace();
		}

		return messages;
	}

	/**
	 * This method assigns planograms to a track
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param trackId
	 * @param planograms
	 * @return
	 */
	public Vector assignTrackPlanograms(String server, String user, String password, long trackId, Vector planograms) throws Exception {
		Vector exceptions = new Vector();
		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack track = objMgr.getTrack(trackId);

			if (track != null) {
				return objMgr.assignPlanogramsToTrack(track, planograms);
			} else {
				exceptions.add(new Exception("Track with id " + trackId + " not found."));
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return exceptions;
	}

	/**
	 * This method assigns scenarios to a track
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param trackId
	 * @param scenarios
	 * @return
	 */
	public Vector assignTrackScenarios(String server, String user, String password, long trackId, Vector scenarios) throws Exception {
		Vector exceptions = new Vector();
		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack track = objMgr.getTrack(trackId);

			if (track != null) {
				return objMgr.assignScenariosToTrack(track, scenarios);
			} else {
				exceptions.add(new Exception("Track with id " + trackId + " not found."));
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return exceptions;
	}

	/**
	 * This method assigns the given list of planograms to the given team.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param planograms
	 * @return
	 */
	public Vector assignTeamPlanograms(String server, String user, String password, long teamId, Vector planograms, boolean force) throws Exception {
		Vector messages = new Vector();

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam team = objMgr.getTeam(teamId);

			if (team != null) {
				String message = objMgr.assignTeamPlanograms(team, planograms, force);
				messages.add(message);
			} else {
				messages.add(RSMUtils.formatMessage("TeamNotFound.fmt.txt", teamId + ""));
			}

			return messages;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method updates the members for the given team
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param teamMembers - a List of RSMTeamMembers
	 * @return
	 */
	public List updateTeamMembers(String server, String user, String password, long teamId, List teamMembers) throws Exception {

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam team = objMgr.getTeam(teamId);

			if (team != null) {
				Vector mems = new Vector();
				int numMems = teamMembers.size();
				for (int i = 0; i < numMems; i++) {
					mems.add(teamMembers.get(i));
				}
				Vector exceptions = objMgr.updateTeamMembers(team, mems);
				return (exceptions);
			} else {
				throw new Exception("Team " + teamId + " could not be found.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method will update the team properties for an existing RSMTeam.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param team
	 * @return
	 */
	public Vector updateTeamProperties(String server, String user, String password, RSMTeam team) throws Exception {
		Vector exceptions = new Vector();

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam theTeam = objMgr.getTeam(team.getId());
			if (theTeam == null) {
				exceptions.add(new Exception("Team " + team.getId() + " could not be found."));
			}
			objMgr.updateTeamProperties(team);
		} catch (Exception e) {
			e.printStackTrace();
			exceptions.add(e);
		}

		return exceptions;
	}

	/**
	 * This method will update the track properties for an existing RSMTrack.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param track
	 * @return
	 */
	public Vector updateTrackProperties(String server, String user, String password, RSMTrack track) throws Exception {
		Vector exceptions = new Vector();

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMUserContext uc = rsmServer.getUser(user);
			long userid = uc.getUserKey();
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack theTrack = objMgr.getTrack(track.getNumber());
			if (theTrack == null) {
				exceptions.add(new Exception("Track " + track.getNumber() + " could not be found."));
			}
			objMgr.updateTrackProperties(track, userid);
		} catch (Exception e) {
			e.printStackTrace();
			exceptions.add(e);
		}

		return exceptions;
	}

	/**
	 * This method will update the phase dates for an existing RSMTrack.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param track
	 * @return
	 */
	public Vector updateTrackPhaseDates(String server, String user, String password, RSMTrack track) throws Exception {
		Vector exceptions = new Vector();

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack theTrack = objMgr.getTrack(track.getNumber());
			if (theTrack == null) {
				exceptions.add(new Exception("Track " + track.getNumber() + " could not be found."));
			}
			objMgr.updateTrackPhaseDates(track);
		} catch (Exception e) {
			e.printStackTrace();
			exceptions.add(e);
		}

		return exceptions;
	}

	/**
	 * This method will close a track.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param track
	 * @return
	 */
	public Vector closeTrack(String server, String user, String password, RSMTrack track) throws Exception {
		Vector exceptions = new Vector();

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMUserContext uc = rsmServer.getUser(user);
			long userid = uc.getUserKey();

			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack theTrack = objMgr.getTrack(track.getNumber());
			if (theTrack == null) {
				exceptions.add(new Exception("Track " + track.getNumber() + " could not be found."));
			}
			objMgr.closeTrack(track, userid);
		} catch (Exception e) {
			e.printStackTrace();
			exceptions.add(e);
		}

		return exceptions;
	}

}
