package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAssortment;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPrintOptions;
import com.ralnoro.rsm.rmi.objects.RSMRenderOptions;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTimePeriod;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {

	private UserWrapper  m_wrapper = null;
	ResourceBundle m_bundle = null;

	private static String msg_html=null;

	@Override
	public Vector sendEmailAlert( Object o, Vector recipients, String subject, String text
								  ) throws RemoteException {

		// The template is cached in a static field and shared by every instance. A failed load
		// throws and leaves it null, so the next call tries the file again.
		if( msg_html == null) {  // Load message html once
			String htmlPath = RSMUtils.joinPath(RSMUtils.getConfigDir().getAbsolutePath(),"message.html");
			try {
				FileInputStream is = new FileInputStream(htmlPath);
				msg_html = RSMUtils.getStreamString(is, "UTF-8");

			} catch (Exception nfe) {
				throw new RemoteException(nfe.getMessage());
			}
		}

		// Covers a read that completed but returned no content.
		if( msg_html == null) {
			throw new RemoteException( "No message template found.");
		}

		Vector exceptions = new Vector();
		Vector vRecipients = new Vector();

		try{

			// An empty or null list is reported through the returned Vector, not thrown. Callers
			// always get a list of per-recipient failures back.
			if (recipients == null || recipients.size() == 0) {
				RemoteException re = new RemoteException( "No recipients exist for this e-mail  \"" + subject + "\"");
				exceptions.add( re);
				return exceptions;
			}

			// Only recipients with a non-empty address count. Every recipient must have a non-null
			// address, because a null one ends in the outer catch.
			int ecount = 0;
			for( int i=0;i<recipients.size();i++) {
				RSMUserContext u = (RSMUserContext)recipients.get(i);
				if ( u.getEmailAddress().length()>0) {
					vRecipients.add(u);
					ecount++;
				}
			}

			if (ecount == 0) {
				RemoteException re = new RemoteException( "No recipients have e-mail addresses defined.");
				exceptions.add( re);
				return exceptions;
			}

	          // User and password default to null and are passed to the authenticator unchanged.
	          String emailServer     = System.getProperty("rsm.email.smtp.server", "mailhost");
	          String emailServerPort = System.getProperty("rsm.email.smtp.port", "25");
	          String emailUser       = System.getProperty("rsm.email.smtp.user", null);
	          String emailPass       = System.getProperty("rsm.email.smtp.server.password",null);

	          // Fix up midURL for our purposes
	          String midURL = System.getProperty("rsm.mid.url", "");
	          // For example, ".../rstool" becomes ".../start?server=host:port". Later parameters
	          // are appended with "&" because this step always adds the "?".
	          midURL = midURL.replaceAll("rstool", "start");
	           midURL += "?server=" + ServerCore.m_host + ":" + ServerCore.m_port;


	            Properties p = new Properties();
	            p.put("mail.smtp.host", emailServer);
	            p.put("mail.smtp.port", emailServerPort);
	            EmailAuthenticator auth = new EmailAuthenticator(emailUser, emailPass);
	            Session mailSession = Session.getInstance( p, auth);


	          // These defaults stay in place when o is null or is neither a team nor a track.
	          String toString = "RSM";
	          String priority = "N/A";
	          String phase = "N/A";
	          String type = "N/A";
	          String teamName = "A team";
	          String xml = "";

	          String objectType = "";
	          String teamId = "";
	          String eventId = "";

	          if ( o != null) {
	        	  toString = o.toString();
					if ( o instanceof RSMTeam) {
						RSMTeam team = ((RSMTeam)o);
						teamName = team.getName();
						midURL += "&team=" + team.getId();

						objectType = "Team";
						teamId = (team.getId() + "");
					}
					else if ( o instanceof RSMTrack) {
						RSMTrack track = (( RSMTrack)o);
						midURL += "&event=" + track.getNumber();

						eventId = (track.getNumber() + "");
						priority = track.getPriority();

						// -1 means the track has no current phase. In that case the phase is blank
						// rather than "N/A".
						long phaseId = getCurrentPhase( track);
						if ( phaseId != -1)
							phase = getPhase(phaseId).getName();
						else
							phase = "";

						RSMTeam team = getTeam( track.getTeamId());
						teamId = (team.getId()) + "";
						teamName = team.getName();

						type = getEventType(track.getEventTypeId()).getName();

						objectType = "Event";
					}
	          }

				//Construct the distribution list
				String dlist = "";
				// The list holds only recipients with an address, joined by "," with no space.
				// Display names are HTML-escaped.
				for( int i=0;i<vRecipients.size();i++) {
					RSMUserContext u = (RSMUserContext)vRecipients.get(i);
					dlist += "<a href=\"mailto:" + u.getEmailAddress() + "\">" + RSMUtils.HTMLEscape( u.getDisplayName()) + "</a>";
					if( i != vRecipients.size()-1)
						dlist += ",";
				}

				// This loop walks the full list, so recipients without an address are skipped
				// here. A failure for one recipient is collected and does not stop the others.
				for( int i=0;i<recipients.size();i++) {
					InternetAddress to=null;

					MimeMessage msg = new MimeMessage( mailSession);

					RSMUserContext u = null;
					String a = "";
					try {
						u = (RSMUserContext)recipients.get(i);
						if ( u.getEmailAddress().length()>0) {
							a = u.getEmailAddress();
							// Produces the form "address(First Last)", with the name as a comment
							// after the address.
							to = new InternetAddress(a + "(" + u.getFirstName() + " " + u.getLastName() + ")");
							msg.addRecipient( Message.RecipientType.TO, to);

							// Add from/reply-to
							String fa = System.getProperty("rsm.email.smtp.sysfrom",
									                        m_bundle.getString("AdminFrom.txt"));

							InternetAddress from = new InternetAddress(fa);
							// If the reply-to cannot be built, the message is still sent without
							// one.
							try { // For reply-to, we always use current user.
								InternetAddress replyTo = new InternetAddress(m_wrapper.getUserContext().getEmailAddress());
								Address[] ary = new Address[1];
								ary[0] = replyTo;
								msg.setReplyTo(ary);
							} catch ( Exception eatMe) {
								System.out.println("ERROR: " + eatMe.getMessage());
							}

							// Formulate subject
							String subj = RSMUtils.formatMessage("EmailSubject.fmt.txt", toString, subject);

							// Formulate viewurl
							String userURL = midURL;
							// The URL always contains a "?" from the step above, so parts[1] is
							// the query. For example, "X/start?server=h:1&team=3" becomes the
							// restricted URL plus "?server=h:1&team=3". Any failure leaves the URL
							// unchanged.
							try {
								// If user is view only, use RestrictedWebAppURL if this is defined.
								if( u.getAuthLevel()<=1 && System.getProperty("RestrictedWebAppURL",null)!=null) {
									String [] parts = userURL.split("\\?");
									String restrictedURL = System.getProperty("RestrictedWebAppURL");
									userURL = restrictedURL + "?" + parts[1];
								}
							} catch( Exception e) {
								e.printStackTrace();
							}
							// The user parameter is added after any restriction, so every URL
							// carries it.
							userURL += "&user=" + u.getUserId() + "&rsm";

							// Formulate content using html and convert newline
							String ct = msg_html;
							// The value is used as a regex replacement string. quoteReplacement
							// stops "$" and "\" in it from being read as group references.
							String newText = RSMUtils.HTMLEscape(Matcher.quoteReplacement(text));
							newText = newText.replaceAll("\n", "&lt;br&lt;aaa");
							ct = msg_html.replaceAll( "@text", newText);
							ct = ct.replaceAll( "@user", RSMUtils.HTMLEscape( m_wrapper.getUserContext().getDisplayName()));
							ct = ct.replaceAll( "@priority", RSMUtils.HTMLEscape( priority));
							ct = ct.replaceAll( "@subject", RSMUtils.HTMLEscape(Matcher.quoteReplacement(subject)));
							ct = ct.replaceAll( "@object", RSMUtils.HTMLEscape(Matcher.quoteReplacement(toString)));
							ct = ct.replaceAll( "@viewurl", userURL);
							ct = ct.replaceAll( "@distribution", dlist);
							ct = ct.replaceAll("@team", RSMUtils.HTMLEscape(Matcher.quoteReplacement(teamName)));
							ct = ct.replaceAll("@phase", RSMUtils.HTMLEscape(Matcher.quoteReplacement(phase)));
							ct = ct.replaceAll("@type", RSMUtils.HTMLEscape(Matcher.quoteReplacement(type)));

							// Format xml
							xml  = "<Message>" + "\n";
							xml += "<Text>" + RSMUtils.escape(text).replaceAll("\n", "&lt;br&gt;bbb") + "</Text>" + "\n";
							xml += "<Subject>" + RSMUtils.escape(subject) + "</Subject>" + "\n";
							xml += "<User>" + RSMUtils.escape(m_wrapper.getUserContext().getDisplayName()) + "</User>" + "\n";
							xml += "<UserId>" + RSMUtils.escape(m_wrapper.getUserContext().getUserId()) + "</UserId>" + "\n";
							xml += "<ReplyTo>" + RSMUtils.escape(m_wrapper.getUserContext().getEmailAddress()) + "</ReplyTo>" + "\n";
							xml += "<Priority>" + RSMUtils.escape(priority) + "</Priority>" + "\n";
							xml += "<Object>" + RSMUtils.escape(toString) + "</Object>" + "\n";
							xml += "<ObjectType>" + objectType + "</ObjectType>" + "\n";
							xml += "<Distribution>" + dlist + "</Distribution>" + "\n";
							xml += "<Team>" + RSMUtils.escape(teamName) + "</Team>" + "\n";
							xml += "<TeamId>" + teamId + "</TeamId>" + "\n";
							xml += "<Phase>" + RSMUtils.escape(phase) + "</Phase>" + "\n";
							xml += "<EventId>" + eventId + "</EventId>" + "\n";
							xml += "<Server>" + RSMUtils.escape(ServerCore.m_host+":"+ServerCore.m_port) + "</Server>" + "\n";
							xml += "<Type>" + RSMUtils.escape(type) + "</Type>" + "\n";
							xml += "<Url>" + RSMUtils.escape(userURL) + "</Url>" + "\n";
							xml += "</Message>";
							// The whole document is escaped again so it can be embedded as the
							// body of an HTML comment.
							xml = RSMUtils.escape(xml);
							// The XMLSTART and XMLEND markers delimit the embedded block within
							// the mail body.
							ct+= "<!-- XMLSTART --\n";
							ct+= xml;
							ct+= "\n" + "   XMLEND -->\n";

							// Re-sets the sender's display name with a UTF-8 charset so non-ASCII
							// names are encoded.
							from.setPersonal(from.getPersonal(),"UTF-8");
							msg.setFrom(from);
							msg.setSubject(subj,"UTF-8");
							msg.setContent(ct,"text/html;charset=UTF-8");

							Transport.send(msg);
						}
					}
					catch( Exception e) {
						// u is the recipient that failed and a is its address, or empty if the
						// address had not been read yet.
						RemoteException re = new RemoteException( RSMUtils.formatMessage("EmailSendFailed.fmt.txt",
								       u.getFirstName(),
								       u.getLastName(),
								       a,
								       e.getMessage()));
						exceptions.add(re);
					}
				}
			// An empty Vector means every message was handed to the transport.
			return exceptions;
		}
		catch( Exception e) {
			// Any failure outside a single send aborts the whole call.
			throw new RemoteException( e.getMessage());
		}

	}

	@Override
	public RSMEventType updateEventType(RSMEventType eventType) throws RemoteException {
		// Changing event types requires auth level 4 or higher.
		if (m_wrapper.getAuthLevel() < 4) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.updateEventType(eventType);
	}

	@Override
	public RSMEventType addEventType(RSMEventType eventType) throws RemoteException {
		if (m_wrapper.getAuthLevel() < 4) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.addEventType(eventType);
	}

	@Override
	public void removeEventType(long event_type_id) throws RemoteException {
		if (m_wrapper.getAuthLevel() < 4) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		pm.removeEventType(event_type_id);
	}

	@Override
	public RSMPhase newPhase(String name) throws RemoteException {
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newPhase(name);
	}

	/**
	 * pog must be a BaseImpl, because its key selects the lv7loc row. The database is updated
	 * first, so a failed update leaves the in-memory object untouched.
	 */
	public void addAssortmentPlan( RSMPlanogram pog, RSMAssortment assortment, RSMLocationObject location, RSMTimePeriod time, int level) throws RemoteException
	{
		Connection c=null;
		try
		{
				c = JDBCManagerUtils.getConnection();
				String table = JDBCManagerUtils.getTableSpec(c, "lv7loc");

				Statement s = c.createStatement();
				long key = ((BaseImpl)pog).getKey();
				String sql  = "update " + table + " set subassortment_id=" + assortment.getKey();
				    sql += " ,merch_level=" + level;
					sql += " ,loc_link_id=" + location.getKey();
					sql += " ,loc_link_level=" + location.getDbLevel();
					sql += " ,time_level=" + time.getDbLevel();
					sql += " ,time_id=" + time.getKey();
					sql += " where lv7loc_id=" + key;

				if( JDBCManagerUtils.getJDBCDebug())
				    ServerCore.getServerLog().addDebugNote( "addAssortmentPlan() SQL - " + sql);

				s.executeUpdate( sql);

				// Set to pog && notify appropriately
				pog.setPlanLocationMoniker( location.getMoniker());
				// Mirrors the columns just written, so listeners notified below see the new plan.
				pog.setPlanMerchLevel( level);
				pog.setPlanTimeMoniker( time.getMoniker());
				pog.setPlanMoniker( assortment.getMoniker());

				Properties parms = new Properties();
				parms.put("object", pog);
				m_wrapper.fireServerNotification("updateObject", parms);

				// Drops the cached copy so the next lookup reloads it from the table.
				JDBCManagerUtils.setCachedObject(pog.getMoniker(),null);

				createSystemAnnotation(
						       pog,
						       "system",
						       "Assortment " + assortment.toString() + " assigned");
		}
		catch( Exception e) {
			throw new RemoteException( e.getMessage());
		}
		finally {
			JDBCManagerUtils.closeConnection(c);
		}


	}

	/**
	 * Loads every type 101 object for the store, then keeps those whose section moniker matches,
	 * ignoring case.
	 */
	public Vector getMerchAssignments( RSMSection section) throws RemoteException {

		RSMStore store = (RSMStore)getObject( section.getStoreMoniker());

		Vector v = new Vector();

		Vector c = null;
		// Single quotes are doubled inside the literal. For example, O'Neil becomes O''Neil.
		String msql = "@store.id='" + store.getId().replaceAll("'","''") + "'";
		c = getObjectStream( 101, msql, null).getAllObjects();
		for( int i=0;i<c.size();i++) {
			MerchAssignmentImpl ass = (MerchAssignmentImpl)c.get(i);
			if( ass.getSectionMoniker().equalsIgnoreCase( section.getMoniker()))
			   v.add(c.get(i));
		}

		return v;

	}

	/**
	 * Results are ordered by type: 5, then 6, then 7, then 101. Types 5 and 6 are queried only
	 * when enabled in the type map. Types 7 and 101 are always queried.
	 */
	public Vector getStoreChildren( RSMStore store) throws RemoteException {

		Vector v = new Vector();

		Vector c = null;
		String msql = "@store.id='" + store.getId().replaceAll("'","''") + "'";
		if( RSMUtils.getTypeMap().getTypeMapping( 5).isEnabled()) {
		   c = getObjectStream(5, msql, null).getAllObjects();
		   for( int i=0;i<c.size();i++)
		      v.add(c.get(i));
		}

		if( RSMUtils.getTypeMap().getTypeMapping( 6).isEnabled()) {
		   c = getObjectStream(6, msql, null).getAllObjects();
		   for( int i=0;i<c.size();i++)
		      v.add(c.get(i));
		}

		c = getObjectStream(7, msql, null).getAllObjects();
		for( int i=0;i<c.size();i++)
			v.add(c.get(i));

		c = getObjectStream( 101, msql, null).getAllObjects();
		for( int i=0;i<c.size();i++)
			v.add(c.get(i));

		return v;

	}

	public void clearAssortmentPlan( RSMPlanogram pog) throws RemoteException
	{
		Connection c = null;

		try
		{
				c = JDBCManagerUtils.getConnection();
				String table = JDBCManagerUtils.getTableSpec(c, "lv7loc");

				RSMAssortment ass = null;

				Statement s = c.createStatement();
				long key = ((BaseImpl)pog).getKey();
				// The current assortment is read before clearing so the annotation can name it. A
				// failed lookup falls back to the generic annotation.
				try {
				   if( pog.getPlanMoniker() != null && pog.getPlanMoniker().trim().length() > 0)
					  ass = (RSMAssortment)getObject( pog.getPlanMoniker());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// subassortment_id is reset to 0, not null. The other plan columns become null.
				String sql  = "update " + table + " set subassortment_id=0";
						sql += " ,merch_level=null";
						sql += " ,loc_link_id=null";
						sql += " ,loc_link_level=null";
						sql += " ,time_level=null";
						sql += " ,time_id=null";
						sql += " where lv7loc_id=" + key;

				if( JDBCManagerUtils.getJDBCDebug())
					ServerCore.getServerLog().addDebugNote( "clearAssortmentPlan() SQL - " + sql);

				s.executeUpdate( sql);

				 if( ass != null) { // Create system anno for assortment being unassigned
					createSystemAnnotation(
	                    pog,
						"system",
						"Assortment " + ass.toString() + " unassigned.");
				 } else {  // Even if null assortment, create annotation.
					 createSystemAnnotation(
		                    pog,
			                "system",
			                "Assortment cleared.");
				 }

				// Set to pog && notify appropriately
				pog.setPlanLocationMoniker( null);
				// -1 is the in-memory marker for "no merch level".
				pog.setPlanMerchLevel( -1);
				pog.setPlanTimeMoniker( null);
				pog.setPlanMoniker( null);

				Properties parms = new Properties();
				parms.put("object", pog);
				m_wrapper.fireServerNotification("updateObject", parms);
				JDBCManagerUtils.setCachedObject(pog.getMoniker(),null);

		}
		catch (Exception e) {
			throw new RemoteException( e.getMessage());
		}
		finally {
			JDBCManagerUtils.closeConnection(c);
		}


	}

	@Override
	public RSMStream getPlanogramImage( RSMStream x3dStream, RSMRenderOptions options, RSMStream xtra) throws RemoteException
	{
		 return RenderUtils.getPlanogramImage( x3dStream, options, xtra, m_wrapper.getUserContext());
    }

	@Override
	public RSMStream printPlanogramDataGridCanvas(String gridUUID, int objType, int pogId, RSMPrintOptions options)
		   throws RemoteException
	{
		return PrintUtils.printPlanogramDataGridCanvas( m_wrapper, gridUUID, objType, pogId, options);
	}

	@Override
	public RSMStream printPlanogram(String baseX3D, RSMPrintOptions options)
	        throws RemoteException
	{
		return PrintUtils.printPlanogram( m_wrapper, baseX3D, options);
	}

	@Override
	public RSMStream printPlanograms(Vector moniker_array, RSMPrintOptions options, String template_moniker)
	          throws RemoteException
	{
		// A null template moniker means printing runs without a distribution package.
		RSMDistributionPackage dp = template_moniker != null ?
	       getDistributionPackage( template_moniker) : null;

		return PrintUtils.printPlanograms(
				m_wrapper,
				moniker_array,
				options,
				dp);
	}

	@Override
	public void setPrintOptions(com.ralnoro.rsm.rmi.objects.RSMPrintOptions options) throws RemoteException
	{
		String toXML = options.toXML();
		setFlexPreference( "flex_print_options", toXML);

		// Marks the cached PDF parameters as stale so they are rebuilt with the new options.
		PrintUtils.setPDFParmsValid( false);
	}

	@Override
	public RSMPrintOptions getPrintOptions() throws RemoteException
	{
		RSMPrintOptions options = new RSMPrintOptions();
		String fromXML = null;
		// A missing or unreadable preference falls back to default options.
		try {
		   fromXML = getFlexPreference( "flex_print_options");
		} catch ( Exception npf) {
		} // Fall through to default creation

		if( fromXML != null)
		    options.fromXML( fromXML);
		return options;
	}

	public double getVersion() throws RemoteException {
		return 6.4;
	}

	@Override
	public RSMStore importStore(com.ralnoro.rsm.rmi.RSMStream payload, RSMObject parent, String id, String name) throws RemoteException {

		try {

			RSMTransporter transporter = null;

			// The payload is copied to a temp file in full before the transporter reads it.
			File tempFile = File.createTempFile("pog",".txt");
			FileOutputStream os = new FileOutputStream(tempFile);

			InputStream is = new RSMStreamAdapter( payload);
			RSMUtils.copyStream(is, os);

			FileInputStream fis = new FileInputStream(tempFile);
			transporter = new RSMTransporter( m_wrapper, null);

			RSMStore store = transporter.importStore(fis, parent, id, name);

			return store;

		} catch (Exception e) {
			throw new RemoteException( e.getMessage());
		}
	}

	@Override
	public Vector importPlanogram(RSMStream payload, int nInputType) throws RemoteException {

		return JDBCManagerUtils.importPlanogram( m_wrapper, payload, nInputType);

	}

	//Support for lightweight Optimizer objects
	public Hashtable validateScenario( RSMAutoResult scenario) throws RemoteException{
		try {

			// Refresh the scenario from the database before validating
			purgeByMoniker( scenario.getMoniker());
			scenario = (RSMAutoResult)getObject( scenario.getMoniker());

			return OptimizerUtils.validateScenario( scenario);
        } catch (Exception e) {
        	e.printStackTrace();
          throw new RemoteException( e.getMessage());
        }

	}

	public String checkForMerchandiseConflict( List storeIds, int merchId, int merchLevel) throws RemoteException {
		try {
			return OptimizerUtils.checkForMerchandiseConflict( storeIds, merchId, merchLevel);
		} catch (Exception e) {
        	e.printStackTrace();
			throw new RemoteException (e.getMessage());
		}
    }

	/**
	 * Runs the scenarios off the caller's thread. Failures are only printed and never reach the
	 * caller.
	 */
	private class ScenarioThread extends Thread {

		private Vector m_list = null;

		public ScenarioThread( Vector list) {

			m_list = list;

		}


		@Override
		public void run() {
			try {

				runScenariosImmediate(m_list);

				System.out.println("NOTE: Run immediate thread finished.");

			} catch( Exception e) {

				e.printStackTrace();

			}
		}

	};

}
