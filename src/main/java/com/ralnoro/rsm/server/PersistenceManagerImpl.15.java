package com.ralnoro.rsm.server;

import com.ralnoro.rsm.client.Document;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.rsm.rmi.files.RemoteFileManager;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetNumericRange;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetTarget;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamNotification;
import com.ralnoro.rsm.server.objects.jdbc.HeadFootSetImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.TeamImpl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager
{
	private UserWrapper m_wrapper;

	public RSMHighlightSet writeHighlightSetProperties(RSMHighlightSet hs, Vector hsProps) throws RemoteException
	{
		resetHighlightSetProperties(hs);

		Connection c = null;
		Statement s = null;

		try
		{
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();

			int id;
			String table, sql;
			for (int i = 0; i < hsProps.size(); i++)
			{
				if (hsProps.get(i) instanceof RSMHighlightSetNumericRange)
				{
					table = JDBCManagerUtils.getTableSpec(c, "hiset_range");
					sql = "select max(range_id) from " + table;
					ResultSet rs = s.executeQuery(sql);
					id = -1;
					rs.next();
					id = rs.getInt(1);
					id++;
					rs.close();

					RSMHighlightSetNumericRange hsNumRange = (RSMHighlightSetNumericRange) hsProps.get(i);
					hsNumRange.setId(id);
					sql = "insert into " + table;
					sql = sql + " (range_id,hs_id,legend_label,high_val,color)";
					sql = sql + " VALUES (";

					sql = sql + hsNumRange.getId() + ",";
					sql = sql + hs.getId() + ",";
					sql = sql + "'" + escape(hsNumRange.getLegendLabel()) + "',";
					sql = sql + hsNumRange.getHighValue() + ",";
					sql = sql + hsNumRange.getColor();
					sql = sql + ")";
					s.execute(sql);
					id++;
				}
				else if (hsProps.get(i) instanceof RSMHighlightSetTarget)
				{
					table = JDBCManagerUtils.getTableSpec(c, "hiset_target");
					sql = "select max(target_id) from " + table;
					ResultSet rs = s.executeQuery(sql);
					id = -1;
					rs.next();
					id = rs.getInt(1);
					id++;
					rs.close();

					RSMHighlightSetTarget hsTarget = (RSMHighlightSetTarget) hsProps.get(i);
					hsTarget.setId(id);
					sql = "insert into " + table;
					sql = sql + " (target_id,hs_id,target,range,on_color,above_color,below_color)";
					sql = sql + " VALUES (";
					sql = sql + hsTarget.getId() + ",";
					sql = sql + hs.getId() + ",";
					sql = sql + hsTarget.getTarget() + ",";
					sql = sql + hsTarget.getRange() + ",";
					sql = sql + hsTarget.getOnColor() + ",";
					sql = sql + hsTarget.getAboveColor() + ",";
					sql = sql + hsTarget.getBelowColor();
					sql = sql + ")";
					s.execute(sql);
					id++;
				}
				else
				{
					throw new RemoteException("A " + hsProps.get(i).getClass() + " is not a valid highlight set property.");
				}
			}
			s.close();
			s = null;
			hs.setProperties(hsProps);
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage());
		}
		finally
		{
			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (Exception e2)
				{
				}
			}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		return hs;
	}

	public boolean headFootSetNameExists(RSMHeadFootSet hf) throws RemoteException
	{
		String name = hf.getName();
		String fullspec;
		String aname;
		String sql;
		Connection c = null;
		try
		{
			c = JDBCManagerUtils.getConnection();
			fullspec = JDBCManagerUtils.getTableSpec(c, "head_foot");
			Statement s = c.createStatement();
			sql = "select * from " + fullspec + " where name='" + escape(name) + "'";
			if (hf.getId() != -1)
				sql = sql + " and hf_id!=" + hf.getId();

			ResultSet rs = s.executeQuery(sql);
			if (rs.next())
			{
				aname = rs.getString("name");
				if ((aname != null) && (aname.length() > 0))
					return true;
			}
			rs.close();
			s.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public boolean headFootSetNameExists(String name) throws RemoteException
	{
		String fullspec;
		Statement s = null;
		String aname;
		String sql;
		Connection c = null;
		try
		{
			c = JDBCManagerUtils.getConnection();
			fullspec = JDBCManagerUtils.getTableSpec(c, "head_foot");
			s = c.createStatement();
			sql = "select * from " + fullspec + " where name='" + escape(name) + "'";
			ResultSet rs = s.executeQuery(sql);
			if (rs.next())
			{
				aname = rs.getString("name");
				if ((aname != null) && (aname.length() > 0))
					return true;
			}
			rs.close();
			s.close();
			s = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (Exception e2)
				{
				}
			}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		return false;
	}

	public RSMHeadFootSet writeHeadFootSet(RSMHeadFootSet hf) throws RemoteException
	{
		if (headFootSetNameExists(hf))
		{
			throw new RemoteException(RSMUtils.formatMessage("HeadFootSetExists.fmt.txt", hf.getName()));
		}
		else
		{
			String sql;
			Statement s = null;
			Connection c = null;

			try
			{
				c = JDBCManagerUtils.getConnection();
				String hstable = JDBCManagerUtils.getTableSpec(c, "head_foot");
				s = c.createStatement();

				sql = "select max(hf_id) from " + hstable;
				ResultSet rs = s.executeQuery(sql);
				long id = -1;
				rs.next();
				id = rs.getLong(1);
				id++;
				rs.close();

				hf.setId(id);
				sql = "insert into " + hstable;
				sql = sql + " (hf_id,name,description,lvl,header,footer,logo,logoscale,isdefault)";
				sql = sql + " VALUES (";
				sql = sql + hf.getId() + ",";
				sql = sql + "'" + escape(hf.getName()) + "',";
				sql = sql + "'" + escape(hf.getDesc()) + "',";
				sql = sql + hf.getLevel() + ",";
				sql = sql + "'" + escape(hf.getHeader()) + "',";
				sql = sql + "'" + escape(hf.getFooter()) + "',";
				sql = sql + "'" + escape(hf.getLogo()) + "',";
				sql = sql + hf.getLogoScale() + ",";

				if (hf.isDefault())
					sql = sql + "'Y')";
				else
					sql = sql + "'N')";
				s.execute(sql);

				if (hf.isDefault())
				{
					// need to set any other head foot sets for this level to be 'isDefault=N'
					sql = "update " + hstable + " set isdefault='N'" + " where lvl=" + hf.getLevel() + " and hf_id!="
							+ hf.getId();
					s.execute(sql);

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (s != null)
				{
					try
					{
						s.close();
					}
					catch (Exception e2)
					{
					}
				}
				if (c != null)
					JDBCManagerUtils.closeConnection(c);
			}

			return JDBCManagerUtils.getHeadFootSet(hf.getName());
		}
	}

	public RSMHeadFootSet newHeadFootSet(String name, String desc, String header, String footer, String logo,
			double logoscale, int level, boolean isDefault) throws RemoteException
	{
		RSMHeadFootSet hf = new HeadFootSetImpl(name, desc, header, footer, logo, logoscale, level, isDefault);
		return hf;
	}

	public RSMHeadFootSet duplicateHeadFootSet(String name, boolean isDefault, RSMHeadFootSet hf)
			throws RemoteException
	{
		RSMHeadFootSet newhf = new HeadFootSetImpl(name, isDefault, hf);
		return writeHeadFootSet(newhf);
	}

	public boolean removeHeadFootSet(RSMHeadFootSet hf) throws RemoteException
	{
		String sql;
		Statement s = null;
		Connection c = null;

		try
		{
			c = JDBCManagerUtils.getConnection();
			String hstable = JDBCManagerUtils.getTableSpec(c, "head_foot");
			s = c.createStatement();
			sql = "delete from " + hstable + " where hf_id=" + hf.getId();
			s.execute(sql);
			s.close();
			s = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return true;
		}
		finally
		{
			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (Exception e2)
				{
				}
			}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}

		return true;
	}

	public RSMHeadFootSet updateHeadFootSet(RSMHeadFootSet hf) throws RemoteException
	{
		try
		{
			String sql;

			Connection c = JDBCManagerUtils.getConnection();
			String hstable = JDBCManagerUtils.getTableSpec(c, "head_foot");

			Statement s = c.createStatement();
			String isDefault = "Y";
			if (!hf.isDefault())
				isDefault = "N";
			sql = "update " + hstable + " set name='" + escape(hf.getName()) + "'," + "description='"
					+ escape(hf.getDesc()) + "'," + "header='" + escape(hf.getHeader()) + "'," + "footer='"
					+ escape(hf.getFooter()) + "'," + "logo='" + escape(hf.getLogo()) + "'," + "logoscale="
					+ hf.getLogoScale() + "," + "lvl=" + hf.getLevel() + "," + "isdefault='" + isDefault + "'"
					+ " where hf_id=" + hf.getId();
			s.execute(sql);

			// if isDefault==Y then we need to change any other Head Foot Sets
			// to isDefault=N
			if (hf.isDefault())
			{
				sql = "update " + hstable + " set isdefault='N'" + " where lvl=" + hf.getLevel() + " and hf_id!="
						+ hf.getId();
				s.execute(sql);
			}
			s.close();
			// re-get attributes
			return JDBCManagerUtils.getHeadFootSetById(hf.getId());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public RSMTeam newTeam(String name, String desc)
	{
		return new TeamImpl(m_wrapper, name, desc);
	}

	public static synchronized int generateTeamUniqueKey() throws SQLException
	{
		String sql = "";
		int key = 0;
		try
		{
			JDBCManagerUtils.getConnection();
			Connection c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "teams");
			Statement s = c.createStatement();
			sql = "select max(team_id) from " + table;
			ResultSet rs = s.executeQuery(sql);
			rs.next();
			key = rs.getInt(1);
			key++;
			rs.close();
			return key;
		}
		catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public RSMTeam writeTeam(RSMTeam team) throws RemoteException
	{
		if (teamNameExists(team.getName()))
		{
			throw new RemoteException(RSMUtils.formatMessage("TeamExists.fmt.txt", team.getName()));
		}
		else
		{
			Statement s = null;
			Connection c = null;
			String sql = "";

			try
			{
				c = JDBCManagerUtils.getConnection();
				String teamtable = JDBCManagerUtils.getTableSpec(c, "teams");
				s = c.createStatement();

				int key = generateTeamUniqueKey();
				team.setId(key);
				sql = "insert into " + teamtable;
				sql = sql + " (team_id,creator_id,name,description)";
				sql = sql + " VALUES (";
				sql = sql + team.getId() + ",";
				sql = sql + team.getCreatorId() + ",";
				sql = sql + "'" + escape(team.getName()) + "',";
				sql = sql + "'" + escape(team.getDesc()) + "')";
				s.execute(sql);

				removeAllTeamMembers(team);
				writeTeamMembers(team);
				writeTeamPlanogramAssociations(team);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (s != null)
				{
					try
					{
						s.close();
					}
					catch (Exception e2)
					{
					}
				}
				JDBCManagerUtils.closeConnection(c);
			}
			RSMTeam newTeam = JDBCManagerUtils.getTeam(team.getName(), m_wrapper.getObjectManager());
			newTeam.setCreator(m_wrapper.getUser(team.getCreatorId()).getUserId());
			JDBCManagerUtils.setTeamAttributesForFlexClient(m_wrapper, newTeam, false);
			Properties p = new Properties();
			p.put("team", newTeam);
			m_wrapper.fireServerNotification("writeTeam", p);

			return newTeam;
		}
	}

	public boolean removeTeam(RSMTeam team) throws RemoteException
	{
		Connection c = null;
		String tracksForTeam = "";
		Statement stmt = null;

		try
		{
			c = JDBCManagerUtils.getConnection();
			String trackTable = JDBCManagerUtils.getTableSpec(c, "tracks");
			stmt = c.createStatement();

			String sql = "select * from " + trackTable + " where team_id=" + team.getId();
			ResultSet rs = stmt.executeQuery(sql);
			long track_id = -1;
			while (rs.next())
			{
				if (tracksForTeam.length() > 0)
					tracksForTeam += ", ";
				track_id = rs.getLong("track_id");
				tracksForTeam += track_id;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (tracksForTeam.length() > 0)
		{
			throw new RemoteException(RSMUtils.formatMessage("TeamHasTracks.fmt.txt", team.getName(), tracksForTeam));
		}

		long team_id = team.getId();
		try
		{
			String table = JDBCManagerUtils.getTableSpec(c, "teams");
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where team_id=" + team.getId();
			s.execute(sql);
			s.close();
			removeAllTeamMembers(team);
			removeAllTeamPlanogramAssociations(team);
			removeAllTeamNotifications(team);
			removeAllTeamDocuments(team);

			// fire event of removal to clients
			Properties p = new Properties();
			p.put("teamid", new Long(team_id));
			m_wrapper.fireServerNotification("removeTeam", p);

			removeTeds(team_id);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}

	public void removeTeds(long team_id)
	{
		Connection c = null;
		Statement s = null;
		String sql = "";
		try
		{
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "teamevent_defaults");
			s = c.createStatement();
			sql = "delete from " + table + " where team_id=" + team_id;
			s.execute(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public RSMTeam duplicateTeam(String name, RSMTeam dupTeam, boolean duplicateDocs, boolean duplicateMems,
			boolean duplicateNotif) throws RemoteException
	{
		RSMTeam team = new TeamImpl(name, dupTeam);
		team.setCreatorId(m_wrapper.getUserContext().getUserKey());
		if (duplicateMems)
			team.setMembers(dupTeam.getMembers());

		RSMTeam newTeam = writeTeam(team);

		if (duplicateMems && duplicateNotif)
		{
			// Set the notifications
			Vector notifs = JDBCManagerUtils.getTeamNotifications(dupTeam.getId());
			for (int i = 0; i < notifs.size(); i++)
			{
				RSMTeamNotification tn = (RSMTeamNotification) notifs.get(i);
				tn.setTeamId(newTeam.getId());
				writeTeamNotification(tn, false);
			}
		}

		if (duplicateDocs)
		{
			// Copy the team's files
			RemoteDirectory src_rd = m_wrapper.getFileManager().getTeamFilesDirectory(dupTeam.getId());
			RemoteDirectory targ_rd = m_wrapper.getFileManager().getTeamFilesDirectory(newTeam.getId());
			Vector files = m_wrapper.getFileManager().getFiles(src_rd);
			for (int i = 0; i < files.size(); i++)
			{
				RemoteFile rf = (RemoteFile) files.get(i);
				m_wrapper.getFileManager().createFile(targ_rd, rf.getName(), m_wrapper.getFileManager().getStream(rf));
			}
		}

		return newTeam;
	}

	private void removeAllTeamDocuments(RSMTeam team) throws RemoteException
	{
		RemoteDirectory dir = m_wrapper.getFileManager().getTeamFilesDirectory(team.getId());
		m_wrapper.getFileManager().deleteDir(dir);
	}

	public Document addTeamDocument(long team_id, String filename, RSMStream stream) throws RemoteException
	{
		RemoteFile file = null;
		RemoteFileManager rfm;
		RemoteDirectory rd;
		Document doc = null;

		RSMTeam team = m_wrapper.getObjectManager().getTeam(team_id);
		if (team != null)
		{
			if (!isPlainFileName(filename))
				throw new RemoteException("Invalid file name: " + filename);
			rfm = m_wrapper.getFileManager();
			rd = rfm.getTeamFilesDirectory(team.getId());
			file = rfm.createFile(rd, filename, stream);
			try
			{
				doc = new Document();
				doc.setPath(file.getFilePath());
				doc.setLastModified(file.lastModified());
				doc.setName(file.getName());
				doc.setUrl(file.getFileUrl(m_wrapper));
				doc.setType(file.getType());
				doc.setLastModifiedBy(file.getProperties().getProperty("ModifiedBy"));

				Properties p = new Properties();
				p.put("teamid", new Long(team.getId()));
				p.put("document", doc);
				m_wrapper.fireServerNotification("addTeamDocument", p);
			}
			catch (Exception e)
			{
				try
				{
					m_wrapper.getFileManager().deleteFile(file);
				}
				catch (Exception ignore)
				{
					ignore.printStackTrace();
				}
				throw new RemoteException(e.getMessage());
			}
		}
		return doc;

	}

	private static boolean isPlainFileName(String filename)
	{
		if (filename == null || filename.length() == 0)
			return false;
		if (filename.indexOf('/') >= 0 || filename.indexOf('\\') >= 0 || filename.indexOf('\0') >= 0)
			return false;
		if (filename.equals(".") || filename.equals(".."))
			return false;
		return new java.io.File(filename).getName().equals(filename);
	}

	public Vector removeTeamDocuments(long team_id, Vector documents) throws RemoteException
	{
		Vector exceptions = new Vector();

		RSMTeam team = m_wrapper.getObjectManager().getTeam(team_id);
		if (team != null)
		{
			for (int i = 0; i < documents.size(); i++)
			{
				try
				{
					removeTeamDocument(team, (Document) documents.get(i));
				}
				catch (Exception e)
				{
					exceptions.add(e);
				}
			}
		}
		else
		{
			exceptions.add(new Exception("Team " + team_id + " could not be found."));
		}
		return exceptions;

	}

	public void removeTeamDocument(RSMTeam t, Document document) throws RemoteException
	{
		RemoteFile rf;
		RemoteFileManager rfm;
		RemoteDirectory rd;

		rfm = m_wrapper.getFileManager();
		rd = rfm.getTeamFilesDirectory(t.getId());
		String fileName = document.getName();
		Vector m_members = m_wrapper.getFileManager().getMember(rd, fileName);
		for (int i = 0; i < m_members.size(); i++)
		{
			Object o = m_members.get(i);
			if (o instanceof RemoteFile)
			{
				rf = (RemoteFile) o;
				rfm.deleteFile(rf);
				Properties p = new Properties();
				p.put("teamid", new Long(t.getId()));
				p.put("document", document);
				m_wrapper.fireServerNotification("removeTeamDocument", p);
			}
		}
	}

	public RSMTeam updateTeamProperties(RSMTeam team) throws RemoteException
	{
		return updateTeamProperties(team, true);
	}

	public RSMTeam updateTeamProperties(RSMTeam team, boolean verbose) throws RemoteException
	{
		Connection c = null;
		Statement s = null;

		if (teamNameExists(team))
		{
			throw new RemoteException(RSMUtils.formatMessage("TeamExists.fmt.txt", team.getName()));
		}
		else
		{

			try
			{
				c = JDBCManagerUtils.getConnection();
				String table = JDBCManagerUtils.getTableSpec(c, "teams");
				s = c.createStatement();

				String sql = "select * from " + table + " where team_id=" + team.getId();

				ResultSet rs = s.executeQuery(sql);
				if (rs.next())
				{
					String team_id = rs.getString("team_id");
					if ((team_id == null) || (team_id.length() <= 0))
						throw new RemoteException(RSMUtils.formatMessage("TeamNotUpdated.fmt.txt", team.getId() + ""));

					sql = "update " + table + " set name='" + escape(team.getName()) + "'," + "description='"
							+ escape(team.getDesc()) + "'" + " where team_id=" + team.getId();
					s.execute(sql);
				}
				rs.close();
				s.close();
				s = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new RemoteException(
						RSMUtils.formatMessage("TeamUpdatedFailed.fmt.txt", team.getName(), e.getMessage().toString()));
			}
			finally
			{
				if (s != null)
				{
					try
					{
						s.close();
					}
					catch (Exception e2)
					{
					}
				}
				if (c != null)
					JDBCManagerUtils.closeConnection(c);
			}

			RSMTeam updatedTeam = JDBCManagerUtils.getTeam(team.getId(), m_wrapper.getObjectManager());

			if (verbose)
			{
				// finally notify all clients
				Properties p = new Properties();
				p.put("team", updatedTeam);
				m_wrapper.fireServerNotification("updateTeamProperties", p);
			}
			return updatedTeam;
		}

	}

	public RSMTeam updateTeam(RSMTeam team) throws RemoteException
	{
		Connection c = null;
		Statement s = null;

		try
		{
			updateTeamProperties(team, false);
			removeAllTeamMembers(team); // delete all members
			writeTeamMembers(team); // and write the new members for this team
									// back
			removeAllTeamPlanogramAssociations(team);
			Vector pogs = team.getPlanograms();
			for (int i = 0; i < pogs.size(); i++)
			{
				RSMPlanogram pog = (RSMPlanogram) pogs.get(i);
				pog.setProperty("team_id", "");
			}
			writeTeamPlanogramAssociations(team);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (Exception e2)
				{
				}
			}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}

		RSMTeam updatedTeam = JDBCManagerUtils.getTeam(team.getId(), m_wrapper.getObjectManager());
		JDBCManagerUtils.setTeamAttributesForFlexClient(m_wrapper, updatedTeam, false);
		// finally notify all clients
		Properties p = new Properties();
		p.put("team", updatedTeam);
		m_wrapper.fireServerNotification("updateTeam", p);

		return updatedTeam;

	}

}
