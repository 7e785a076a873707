package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMReader;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.rmi.objects.RSMWriter;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Remote implementation of the persistence service. The UnicastRemoteObject constructor exports
 * this object, so construction throws RemoteException when export fails.
 */
public class PersistenceManagerImpl extends java.rmi.server.UnicastRemoteObject
		implements java.rmi.Remote, PersistenceManager {
	private static final long serialVersionUID = 1L;
	private JDBCManagerImpl m_objMgr;
	private UserWrapper m_wrapper;

	private class MappedPropertySQL implements Comparable {

		private String Where = "";
		private String Table = "";
		private String SqlSetClause = "";

		public String getWhere() {
			return Where;
		}

		public void setWhere(String where) {
			Where = where;
		}

		public String getTable() {
			return Table;
		}

		public void setTable(String table) {
			Table = table;
		}

		public String getSqlSetClause() {
			return SqlSetClause;
		}

		public void setSqlSetClause(String sqlSetClause) {
			SqlSetClause = sqlSetClause;
		}

		public String toString() {
			return getTable() + "::" + getWhere();
		}

		long Type = 0;

		public void setType(long type) {
			Type = type;
		}

		public long getType() {
			return Type;
		}

		@Override
		public int compareTo(Object o) {
			MappedPropertySQL co = (MappedPropertySQL) o;
			// Orders by the decimal text of Type rather than its numeric value, so 10 sorts before
			// 9 and -1 before 0. Passing anything other than a MappedPropertySQL throws
			// ClassCastException.
			return (getType() + "").compareTo((co.getType() + ""));
		}
	}

	public PersistenceManagerImpl(UserWrapper wrapper, JDBCManagerImpl objMgr) throws RemoteException {
		super();
		m_objMgr = objMgr;
		m_wrapper = wrapper;
	}

	private static void insertMaster(Connection c, String sql, long id, String userId, String name)
			throws SQLException {
		// The SQL must have three placeholders in the order id, user id, name. The statement is
		// closed even when the update fails.
		PreparedStatement ps = c.prepareStatement(sql);
		try {
			ps.setLong(1, id);
			ps.setString(2, userId);
			ps.setString(3, name);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	@Override
	public RSMReader getReader(int type) throws java.rmi.RemoteException {
		switch (type) {
		case 5:
			return new SASXMLReader();
		case 8:
			return new SAXPortReader();
		default:
			return null;
		}
	}

	@Override
	public RSMWriter getWriter(int type) throws RemoteException {
		switch (type) {
		case 5:
			return new SASXMLWriter();
		default:
			return null;
		}
	}

	@Override
	public RSMReader getReader(int type, RSMObjectManager objMgr) throws java.rmi.RemoteException {
		// Only types that getReader(int) maps, 5 and 8, may be passed here. Any other type yields
		// null from that call.
		RSMReader r = getReader(type);
		r.setObjectManager(objMgr);
		return r;
	}

	@Override
	public RSMWriter getWriter(int type, RSMObjectManager objMgr) throws RemoteException {
		// Only type 5 has a writer.
		RSMWriter w = getWriter(type);
		w.setObjectManager(objMgr);
		return w;
	}

	@Override
	public List writeGMAs(List l) throws RemoteException {
		// Results follow input order. Each GMA is written on its own connection, so when one fails
		// and throws, those before it stay written.
		List stat = new java.util.Vector();
		Iterator iter = l.iterator();

		while (iter.hasNext()) {
			stat.add(writeGMA((RSMGMA) iter.next()));
		}
		return stat;

	}

	@Override
	public RSMStatusObject writeGMA(RSMGMA gma) throws RemoteException {

		Connection c = null;
		Statement stmt = null;

		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			String gmatableName = JDBCManagerUtils.getMasterTable(c, 15);

			// A master id of 0 means none has been assigned yet. One key is generated for this
			// single row.
			if (gma.getMasterId() == 0) {
				long key = JDBCManagerUtils.generateUniqueKey(1, 9, new Properties(), 1L, false, c);
				gma.setMasterId(key);
			}

			// The default id is the current time in milliseconds plus a random long, written in
			// base 36 (digits 0-9 then a-z). It is used only when the id is empty.
			String mname =
					Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), Character.MAX_RADIX);
			if (gma.getId() == null || gma.getId().length() == 0) {
				gma.setId(mname);
			}

			insertMaster(c, "insert into " + gmatableName + " (lv1cmast_id, lv1cmast_userid, name) values (?, ?, ?) ",
					gma.getMasterId(), gma.getId(), gma.getName());

			// Built from kind 15 and the master id just inserted, so the moniker always refers to
			// an existing master row.
			gma.setMoniker(JDBCManagerUtils.makeMoniker(15, gma.getMasterId()));

			return (updateObject(gma));

		} catch (SQLException e) {
			e.printStackTrace();
			String code = e.getSQLState();
			// Unique constraint violations get a dedicated message
			if (code.equals("23000") || code.equals("23505"))
				throw new RemoteException(RSMUtils.formatMessage("UniqueId.fmt.txt", gma.getId()));
			// Semicolons in the driver message become ". ", so "a;b" reads "a. b".
			throw new RemoteException(e.getMessage().replace(";", ". "));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignore) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
	}

	@Override
	public List writeDivision(List div_list) throws RemoteException {
		// Master rows are written first because the item inserts use the master ids this step
		// assigns to each entry.
		writeDivisionMast(div_list);
		RSMStatusObject[] status = writeDivisionItems(div_list);
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < status.length; i++)
			v.add(status[i]);
		return v;
	}

	@Override
	public List writeSubDivision(List div_list) throws RemoteException {
		writeSubDivisionMast(div_list);
		RSMStatusObject[] status = writeSubDivisionItems(div_list);
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < status.length; i++)
			v.add(status[i]);
		return v;
	}

	@Override
	public List writeCategory(List div_list) throws RemoteException {
		writeCategoryMast(div_list);
		RSMStatusObject[] status = writeCategoryItems(div_list);
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < status.length; i++)
			v.add(status[i]);
		return v;
	}

	@Override
	public List writeSubCategory(List div_list, int level) throws RemoteException {
		// The level must be 1 to 5, the only levels that have an item writer.
		writeSubCategoryMast(div_list, level);

		RSMStatusObject[] status = null;
		switch (level) {
		case 1:
			status = writeSubCategory1Items(div_list);
			break;
		case 2:
			status = writeSubCategory2Items(div_list);
			break;
		case 3:
			status = writeSubCategory3Items(div_list);
			break;
		case 4:
			status = writeSubCategory4Items(div_list);
			break;
		case 5:
			status = writeSubCategory5Items(div_list);
			break;
		}
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < status.length; i++)
			v.add(status[i]);
		return v;
	}

	@Override
	public RSMStatusObject[] writeDivisionMast(List div_list) throws RemoteException {

		Connection c = null;
		RSMStatusObject[] status = new RSMStatusObject[div_list.size()];
		int x = 0;
		Statement stmt = null;
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();

			long masterId = 0;
			// The list size is passed as the count. masterId then steps by one per inserted row,
			// so the ids used run from the returned key to at most key + size - 1.
			masterId =
					JDBCManagerUtils.generateUniqueKey(2, 9, new java.util.Properties(), div_list.size(),
							false, c);

			RSMDivision div = null;
			Iterator i = div_list.iterator();
			while (i.hasNext()) {
				div = (RSMDivision) i.next();
				String mkr = JDBCManagerUtils.getMonikerByUserId(div.getId(), 56, div
						.getGMAMoniker());
				// An entry whose user id already exists under its parent is not inserted again. It
				// takes the master id encoded in the moniker that was found.
				if (mkr != null) {
					div.setMasterId(Long.parseLong(JDBCManagerUtils.getMonikerId(mkr)));
					status[x] =
							new StatusObjectImpl(div.getMoniker(), div.getId(), div.getName(), 0, true, div.getTypeName());
				} else {
					status[x] = new StatusObjectImpl();
					// Assigned before validation, while masterId advances only after an insert, so
					// a rejected entry carries the same id the next entry gets.
					div.setMasterId(masterId);

					String mname =
							Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(),
									Character.MAX_RADIX);
					if (div.getId() == null || div.getId().length() == 0) {
						div.setId(mname);
					}

					if (validate(div, status[x])) {
						String tableName = JDBCManagerUtils.getMasterTable(c, 16);
						insertMaster(c, "insert into "
								+ tableName
								+ " (lv2cmast_id, lv2cmast_userid, name) values (?, ?, ?) ",
								div.getMasterId(), div.getId(), div.getName());
						status[x] =
								new StatusObjectImpl(div.getMoniker(), div.getId(), div.getName(), 0, true, div
										.getTypeName());
						masterId++;
					}
				}
				x++;
			}

		} catch (SQLException e) {
			e.printStackTrace();
			String errorMsg1 =
					RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			String errorMsg2 = e.getMessage().replace(";", ". ");
			throw new RemoteException((errorMsg1 + ' ' + errorMsg2));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignore) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		return (status);
	}

	@Override
	public RSMStatusObject[] writeSubDivisionMast(List div_list) throws RemoteException {

		Connection c = null;
		Statement stmt = null;

		RSMStatusObject[] status = new RSMStatusObject[div_list.size()];
		int x = 0;

		try {
			long masterId = 0;
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();

			masterId =
					JDBCManagerUtils.generateUniqueKey(3, 9, new java.util.Properties(),
							div_list.size(), false, c);

			Iterator i = div_list.iterator();
			RSMSubDivision div = null;
			while (i.hasNext()) {
				div = (RSMSubDivision) i.next();
				String mkr = JDBCManagerUtils.getMonikerByUserId(div.getId(), 57, div
						.getDivisionMoniker());
				// Existing entries reuse their master id and leave status[x] null.
				// writeDivisionMast instead reports them as successful.
				if (mkr != null) {
					div.setMasterId(Long.parseLong(JDBCManagerUtils.getMonikerId(mkr)));
				} else {
					div.setMasterId(masterId);
					status[x] = new StatusObjectImpl();
					if (validate(div, status[x])) {
						// Unlike the division and category paths, the id is defaulted only after
						// validate, so validate sees the id exactly as given.
						String tableName = JDBCManagerUtils.getMasterTable(c, 17);
						String mname =
								Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(),
										Character.MAX_RADIX);
						if (div.getId() == null || div.getId().length() == 0) {
							div.setId(mname);
						}
						insertMaster(c, "insert into "
								+ tableName
								+ " (lv3cmast_id, lv3cmast_userid, name) values (?, ?, ?) ",
								div.getMasterId(), div.getId(), div.getName());
						masterId++;
						status[x] =
								new StatusObjectImpl(
										JDBCManagerUtils.makeMoniker(16, div.getMasterId()), div.getId(),
										div.getName(), 0, true, div.getTypeName());
					}
				}
				x++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			String errorMsg1 =
					RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			String errorMsg2 = e.getMessage().replace(";", ". ");
			throw new RemoteException((errorMsg1 + ' ' + errorMsg2));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignore) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		return (status);
	}

	@Override
	public RSMStatusObject[] writeCategoryMast(List div_list) throws RemoteException {

		Connection c = null;
		Statement stmt = null;
		RSMStatusObject[] status = new RSMStatusObject[div_list.size()];
		int x = 0;

		try {
			long masterId = 0;
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			masterId =
					JDBCManagerUtils.generateUniqueKey(4, 9, new java.util.Properties(), div_list.size(),
							false, c);

			Iterator i = div_list.iterator();
			RSMCategory div = null;
			while (i.hasNext()) {
				div = (RSMCategory) i.next();
				String mkr = JDBCManagerUtils.getMonikerByUserId(div.getId(), 58, div
						.getDivisionMoniker());
				if (mkr != null) {
					div.setMasterId(Long.parseLong(JDBCManagerUtils.getMonikerId(mkr)));
				} else {
					div.setMasterId(masterId);
					status[x] = new StatusObjectImpl();
					String mname =
							Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(),
									Character.MAX_RADIX);
					if (div.getId() == null || div.getId().length() == 0) {
						div.setId(mname);
					}
					if (validate(div, status[x])) {
						String tableName = JDBCManagerUtils.getMasterTable(c, 18);
						insertMaster(c, "insert into "
								+ tableName
								+ " (lv4cmast_id, lv4cmast_userid, name) values (?, ?, ?) ",
								div.getMasterId(), div.getId(), div.getName());
						masterId++;
						status[x] =
								new StatusObjectImpl(div.getMoniker(), div.getId(), div.getName(), 0, true, div
										.getTypeName());
					}
				}
				x++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignore) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		return (status);
	}

	@Override
	public RSMStatusObject[] writeSubCategoryMast(List div_list, int level) throws RemoteException {

		RSMStatusObject[] status = new RSMStatusObject[div_list.size()];

		Connection c = null;
		Statement stmt = null;
		int x = 0;
		int typo = -1;
		// Levels 1 to 5 select moniker types 59 to 63. Any other level leaves typo at -1.
		switch (level) {
		case 1:
			typo = 59;
			break;
		case 2:
			typo = 60;
			break;
		case 3:
			typo = 61;
			break;
		case 4:
			typo = 62;
			break;
		case 5:
			typo = 63;
			break;
		}
		try {
			long masterId = 0;

			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Everything here derives from level. For level 2 that is key kind 6, master table 20,
			// and columns lv6cmast_id and lv6cmast_userid.
			masterId =
					JDBCManagerUtils.generateUniqueKey(4 + level, 9, new java.util.Properties(), div_list
							.size(), false, c);

			Iterator i = div_list.iterator();
			RSMProductClass div = null;
			while (i.hasNext()) {
				div = (RSMProductClass) i.next();
				// No parent moniker is passed, so the lookup uses the user id and type alone.
				String mkr = JDBCManagerUtils.getMonikerByUserId(div.getId(), typo, null);
				if (mkr != null) {
					div.setMasterId(Long.parseLong(JDBCManagerUtils.getMonikerId(mkr)));
				} else {
					div.setMasterId(masterId);
					status[x] = new StatusObjectImpl();
					String mname =
							Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(),
									Character.MAX_RADIX);
					if (div.getId() == null || div.getId().length() == 0) {
						div.setId(mname);
					}
					if (validate(div, status[x])) {
						String tableName = JDBCManagerUtils.getMasterTable(c, 18 + level);
						String sql =
								"insert into " + tableName + " (lv" + (4 + level) + "cmast_id, lv"
										+ (4 + level) + "cmast_userid, name) " + "values (?, ?, ?) ";
						insertMaster(c, sql, div.getMasterId(), div.getId(), div.getName());
						masterId++;
						status[x] =
								new StatusObjectImpl(div.getMoniker(), div.getId(), div.getName(), 0, true, div
										.getTypeName());
					}
				}
				x++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			String errorMsg1 =
					RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			String errorMsg2 = e.getMessage().replace(";", ". ");
			throw new RemoteException((errorMsg1 + ' ' + errorMsg2));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignore) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		return (status);
	}

	@Override
	public synchronized RSMStatusObject[] writeDivisionItems(List divList) throws RemoteException {
		RSMStatusObject[] status = new RSMStatusObject[divList.size()];

		String tableName;
		long masterId = -1;
		int x = 0;

		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();

			if (masterId == -1) {
				String lv2ctree = JDBCManagerUtils.getTableSpec(c, "lv2ctree");
				rs = stmt.executeQuery("select MAX(lv2ctree_id) from " + lv2ctree);
				rs.next();
				// On an empty tree table MAX returns SQL NULL, which getLong reads as 0, so the
				// first id is 1. With a highest id of 41 the next id is 42.
				masterId = rs.getLong(1) + 1L;
			}

			// Closed before the loop reuses stmt for the inserts, since executing on a Statement
			// closes its current ResultSet.
			rs.close();

			RSMDivision div;
			Iterator i = divList.iterator();
			while (i.hasNext()) {
				div = (RSMDivision) i.next();
				// The moniker is set before validation, but masterId advances only after an
				// insert. An entry that fails validation therefore shares its moniker number with
				// the next entry.
				div.setMoniker(JDBCManagerUtils.makeMoniker(16, masterId));
				status[x] = new StatusObjectImpl();
				if (validate(div, status[x])) {
					tableName = JDBCManagerUtils.getLocTable(c, 16);
					// The GMA is looked up by the division's GMA moniker to supply its master id
					// for the tree row.
					RSMGMA gma = (RSMGMA) m_objMgr.getObject(div.getGMAMoniker());

					// Every value inserted is a long, concatenated directly into the SQL text.
					stmt.execute("insert into "
							+ tableName
							+ " (lv2ctree_id, lv2cmast_id, lv1cmast_id) "
							+ "values ("
							+ Long.parseLong(JDBCManagerUtils.getMonikerId(div.getMoniker()))
							+ ", "
							+ div.getMasterId()
							+ ","
							+ gma.getMasterId() + ")");
					masterId++;
					// The validation status is replaced by the result of updateObject once the
					// tree row exists.
					status[x] = updateObject(div);
				}
				x++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			String errorMsg1 =
					RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			String errorMsg2 = e.getMessage().replace(";", ". ");
			throw new RemoteException((errorMsg1 + ' ' + errorMsg2));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignore) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		return (status);
	}

	@Override
	public synchronized RSMStatusObject[] writeSubDivisionItems(List divList) throws RemoteException {
		String tableName;
		RSMStatusObject[] status = new RSMStatusObject[divList.size()];

		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		int x = 0;

		long masterId = -1;

		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			if (masterId == -1) {
				String lv3ctree = JDBCManagerUtils.getTableSpec(c, "lv3ctree");
				rs = stmt.executeQuery("select MAX(lv3ctree_id) from " + lv3ctree);
				rs.next();
				masterId = rs.getLong(1) + 1L;
			}

			rs.close();

			RSMSubDivision div;
			Iterator i = divList.iterator();
			while (i.hasNext()) {
				div = (RSMSubDivision) i.next();
				// Moniker type 17 with the next tree id. As with divisions, a rejected entry's
				// number is handed to the next entry too.
				div.setMoniker(JDBCManagerUtils.makeMoniker(17, masterId));
				status[x] = new StatusObjectImpl();
				String mname =
						Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), Character.MAX_RADIX);
				if (div.getId() == null || div.getId().length() == 0) {
					div.setId(mname);
				}
				if (validate(div, status[x])) {
					// set the values
					RSMDivision parent = (RSMDivision) m_objMgr.getObject(div.getDivisionMoniker());

					tableName = JDBCManagerUtils.getLocTable(c, 17);

					// The tree row links this entry to its parent. It holds its own tree id, the
					// parent's tree id parsed from the division moniker, its master id, the
					// parent's master id, and parent.getMastId(1).
					stmt.execute("insert into "
							+ tableName
							+ " (lv3ctree_id, lv2ctree_id, lv3cmast_id, "
							+ "lv2cmast_id, lv1cmast_id) "
							+ "values ("
							+ Long.parseLong(JDBCManagerUtils.getMonikerId(div.getMoniker()))
							+ ", "
							+ Long.parseLong(JDBCManagerUtils.getMonikerId(div.getDivisionMoniker()))
							+ ", "
							+ div.getMasterId()
							+ ","
							+ parent.getMasterId() + ", " + parent.getMastId(1) + ")");
					masterId++;
					status[x] = updateObject(div);
				}
				x++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			String errorMsg1 =
					RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			String errorMsg2 = e.getMessage().replace(";", ". ");
			throw new RemoteException((errorMsg1 + ' ' + errorMsg2));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignore) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		return (status);
	}

}
