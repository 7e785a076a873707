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
import com.ralnoro.rsm.client.Document;
import com.ralnoro.rsm.client.rstool.rsTrackCommand;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.rsm.rmi.files.RemoteFileManager;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAreaMaster;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDeptMaster;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMDistributionLevel;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPane;
import com.ralnoro.rsm.rmi.objects.RSMDistributionView;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetNumericRange;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetTarget;
import com.ralnoro.rsm.rmi.objects.RSMKPIProfile;
import com.ralnoro.rsm.rmi.objects.RSMKPIProfileItem;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.rmi.objects.RSMMerchAssignment;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjective;
import com.ralnoro.rsm.rmi.objects.RSMOverlay;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductAssignment;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMProfile;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMSegmentSet;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamEventDefaults;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.rsm.rmi.objects.RSMTeamNotification;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.objects.RSMTrackActivity;
import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;
import com.ralnoro.rsm.server.objects.jdbc.AreaImpl;
import com.ralnoro.rsm.server.objects.jdbc.BaseImpl;
import com.ralnoro.rsm.server.objects.jdbc.BusinessViewColumnImpl;
import com.ralnoro.rsm.server.objects.jdbc.BusinessViewImpl;
import com.ralnoro.rsm.server.objects.jdbc.DeptImpl;
import com.ralnoro.rsm.server.objects.jdbc.DisplayCategoryTemplateImpl;
import com.ralnoro.rsm.server.objects.jdbc.HeadFootSetImpl;
import com.ralnoro.rsm.server.objects.jdbc.HighlightSetImpl;
import com.ralnoro.rsm.server.objects.jdbc.HighlightSetNumericRangeImpl;
import com.ralnoro.rsm.server.objects.jdbc.HighlightSetTargetImpl;
import com.ralnoro.rsm.server.objects.jdbc.LabelSetFieldImpl;
import com.ralnoro.rsm.server.objects.jdbc.LabelSetImpl;
import com.ralnoro.rsm.server.objects.jdbc.OptimizerUtils;
import com.ralnoro.rsm.server.objects.jdbc.PhaseImpl;
import com.ralnoro.rsm.server.objects.jdbc.PhasePropertiesImpl;
import com.ralnoro.rsm.server.objects.jdbc.PrintSegmentImpl;
import com.ralnoro.rsm.server.objects.jdbc.RequiredResponderImpl;
import com.ralnoro.rsm.server.objects.jdbc.SectionImpl;
import com.ralnoro.rsm.server.objects.jdbc.TeamImpl;
import com.ralnoro.rsm.server.objects.jdbc.TeamMemberImpl;
import com.ralnoro.rsm.server.objects.jdbc.TeamNotificationImpl;
import com.ralnoro.rsm.server.objects.jdbc.TrackActivityImpl;
import com.ralnoro.rsm.server.objects.jdbc.TrackImpl;
import java.math.BigDecimal;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.sql.BatchUpdateException;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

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
		case RSMConstants.SASXML:
			return new SASXMLReader();
		case RSMConstants.SAX:
			return new SAXPortReader();
		default:
			return null;
		}
	}

	@Override
	public RSMWriter getWriter(int type) throws RemoteException {
		switch (type) {
		case RSMConstants.SASXML:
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
			String gmatableName = JDBCManagerUtils.getMasterTable(c, RSMConstants.GMA);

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
			gma.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.GMA, gma.getMasterId()));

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
				String mkr = JDBCManagerUtils.getMonikerByUserId(div.getId(), RSMConstants.DIVISION_MASTER, div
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
						String tableName = JDBCManagerUtils.getMasterTable(c, RSMConstants.DIVISION);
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
				String mkr = JDBCManagerUtils.getMonikerByUserId(div.getId(), RSMConstants.SUBDIVISION_MASTER, div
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
						String tableName = JDBCManagerUtils.getMasterTable(c, RSMConstants.SUBDIVISION);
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
										JDBCManagerUtils.makeMoniker(RSMConstants.DIVISION, div.getMasterId()), div.getId(),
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
				String mkr = JDBCManagerUtils.getMonikerByUserId(div.getId(), RSMConstants.CATEGORY_MASTER, div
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
						String tableName = JDBCManagerUtils.getMasterTable(c, RSMConstants.CATEGORY);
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

	public RSMStatusObject[] writeSubCategoryMast(List div_list, int level) throws RemoteException {

		RSMStatusObject[] status = new RSMStatusObject[div_list.size()];

		Connection c = null;
		Statement stmt = null;
		int x = 0;
		int typo = -1;
		// Levels 1 to 5 select moniker types 59 to 63. Any other level leaves typo at -1.
		switch (level) {
		case 1:
			typo = RSMConstants.SUBCATEGORY1_MASTER;
			break;
		case 2:
			typo = RSMConstants.SUBCATEGORY2_MASTER;
			break;
		case 3:
			typo = RSMConstants.SUBCATEGORY3_MASTER;
			break;
		case 4:
			typo = RSMConstants.SUBCATEGORY4_MASTER;
			break;
		case 5:
			typo = RSMConstants.SUBCATEGORY5_MASTER;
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
				div.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.DIVISION, masterId));
				status[x] = new StatusObjectImpl();
				if (validate(div, status[x])) {
					tableName = JDBCManagerUtils.getLocTable(c, RSMConstants.DIVISION);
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
				div.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.SUBDIVISION, masterId));
				status[x] = new StatusObjectImpl();
				String mname =
						Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), Character.MAX_RADIX);
				if (div.getId() == null || div.getId().length() == 0) {
					div.setId(mname);
				}
				if (validate(div, status[x])) {
					// set the values
					RSMDivision parent = (RSMDivision) m_objMgr.getObject(div.getDivisionMoniker());

					tableName = JDBCManagerUtils.getLocTable(c, RSMConstants.SUBDIVISION);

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

	/**
	 * Synchronized so two calls on this object cannot read the same MAX id and hand out the same
	 * numbers; this holds only within this one object. Returns one status per list item, in list
	 * order.
	 */
	public synchronized RSMStatusObject[] writeCategoryItems(final List cat) throws RemoteException {
		// Sized from the list, so an empty list gives an empty array, though a connection is still
		// opened and the MAX query still runs.
		final RSMStatusObject[] status = new RSMStatusObject[cat.size()];
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		long masterId = -1L;
		int x = 0;
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Get master id (only do this once)
			if (masterId == -1L) {
				final String lv4ctree = JDBCManagerUtils.getTableSpec(c, "lv4ctree");
				// The next id is one past the highest stored id; for example MAX 41 gives 42.
				rs = stmt.executeQuery("select MAX(lv4ctree_id) from " + lv4ctree);
				// An aggregate with no GROUP BY always yields exactly one row, so the result of
				// next() is not checked.
				rs.next();
				// On an empty table MAX is SQL NULL, which getLong reads as 0, so numbering starts
				// at 1.
				masterId = rs.getLong(1) + 1L;
			}
			// Closed before the statement is reused for the inserts.
			rs.close();
			
			// Loop through categories
			for (final Iterator i = cat.iterator(); i.hasNext(); x++) {
				// A list element of another type throws ClassCastException, which surfaces as a
				// RemoteException and ends the whole call.
				final RSMCategory div = (RSMCategory) i.next();
				// The moniker is set before validation, so a rejected item still carries one, and
				// since masterId advances only after an insert, the next item is given the same
				// number. The level number 18 is also passed to getLocTable below; keep the two in
				// step.
				div.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.CATEGORY, masterId));
				// Get status object
				status[x] = new StatusObjectImpl();
				
				// Assign a generated id when the item has none
				final String mname = Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), 36);
				// The generated name is base 36, e.g. a sum of 35 gives "z". It is used only when
				// the item has no id, with null and empty treated alike.
				if (div.getId() == null || div.getId().length() == 0) {
					div.setId(mname);
				}
				// validate fills in status[x]; a rejected item keeps that status and gets no row.
				if (validate(div, status[x])) {
					// The parent must be a sub-division; any other type throws ClassCastException,
					// reported as a RemoteException.
					final RSMSubDivision parent = (RSMSubDivision) m_objMgr.getObject(div.getSubDivisionMoniker());
					
					// Persist to the database
					final String tableName = JDBCManagerUtils.getLocTable(c, RSMConstants.CATEGORY);
					// Values are matched to the column list by position: this item's id, then the
					// parent and each ancestor up the tree, then master ids from this item down to
					// level 1. A parent at this level supplies getMastId(2) and getMastId(1).
					stmt.execute("insert into " + tableName + 
						" (lv4ctree_id, lv3ctree_id, lv2ctree_id, lv4cmast_id, lv3cmast_id, lv2cmast_id, lv1cmast_id) " +
						"values (" + 
							JDBCManagerUtils.getMonikerId(div.getMoniker()) + ", " + 
							JDBCManagerUtils.getMonikerId(div.getSubDivisionMoniker()) + ", " + 
							JDBCManagerUtils.getMonikerId(parent.getDivisionMoniker()) + ", " + 
							div.getMasterId() + "," + parent.getMasterId() + ", " + parent.getMastId(2) + ", " + parent.getMastId(1) + ")");
					
					// Update status object
					status[x] = updateObject(div);
					// Advanced only after a successful insert, so inserted rows get consecutive
					// ids.
					masterId++;
				}
			}
			
		} catch (final SQLException e) {
			// Any SQL failure ends the loop, and the caller gets no status array, even for rows
			// inserted before the failure.
			e.printStackTrace();
			final String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			// Semicolons in the driver message become sentence breaks, e.g. "a;b" becomes "a. b".
			final String errorMsg2 = (e.getMessage()).replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (final Exception e) {
			// Other failures, including the cast errors above, keep the cause attached; the SQL
			// branch passes on only the text.
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			// Errors from closing the statement are ignored so the connection close below still
			// runs.
			if (stmt != null) {
				try { stmt.close(); } catch (final SQLException ignore) {}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		
		return status;
	}
	
	/**
	* Writes all of the sub-category 1 items in the list to the database.
	* 
	* @param subcat The list of sub-category objects to persist to the database.
	* @return An array of RSMStatusObjects corresponding to the status of each object that
	* is being written to the database.
	* @throws RemoteException If the items cannot be written to the database.
	*/
	public synchronized RSMStatusObject[] writeSubCategory1Items(final List subcat) throws RemoteException {
		int x = 0;
		final RSMStatusObject[] status = new RSMStatusObject[subcat.size()];
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		long masterId = -1L;
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Get master id (only do this once)
			if (masterId == -1L) {
				final String lv5ctree = JDBCManagerUtils.getTableSpec(c, "lv5ctree");
				// Same one-past-MAX numbering as for categories, here over lv5ctree.
				rs = stmt.executeQuery("select MAX(lv5ctree_id) from " + lv5ctree);
				rs.next();
				masterId = rs.getLong(1) + 1L;
			}
			rs.close();
			
			// Loop through sub-categories
			for (final Iterator i = subcat.iterator(); i.hasNext(); x++) {
				final RSMSubCategory1 div = (RSMSubCategory1) i.next();
				// The level number 19 is shared with getLocTable below.
				div.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY1, masterId));
				// Get status object
				status[x] = new StatusObjectImpl();
				
				if (validate(div, status[x])) {
					// The parent must be a category; its getMastId values fill the ancestor master
					// columns.
					final RSMCategory parent = (RSMCategory) m_objMgr.getObject(div.getCategoryMoniker());
					
					// Persist to the database
					final String tableName = JDBCManagerUtils.getLocTable(c, RSMConstants.SUBCATEGORY1);
					// One column pair deeper than the category insert: the parent supplies
					// getMastId(3) down to getMastId(1), in that order.
					stmt.execute("insert into " + tableName + 
							" (lv5ctree_id, lv4ctree_id, lv3ctree_id, lv2ctree_id, lv5cmast_id, " + 
							"lv4cmast_id, lv3cmast_id, lv2cmast_id, lv1cmast_id) " + 
							"values (" + 
								JDBCManagerUtils.getMonikerId(div.getMoniker()) + ", " +
								JDBCManagerUtils.getMonikerId(div.getCategoryMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubDivisionMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getDivisionMoniker()) + ", " + 
								div.getMasterId() + "," + parent.getMasterId() + ", " + parent.getMastId(3) + ", " + parent.getMastId(2) + ", " + 
								parent.getMastId(1) + ")");
					
					// Increment master id
					masterId++;
					
					// Update status object
					status[x] = updateObject(div);
				}
			}
			
		} catch (final SQLException e) {
			e.printStackTrace();
			final String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			final String errorMsg2 = (e.getMessage()).replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (final SQLException ignore) {}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return status;
	}

	/**
	* Writes all of the sub-category 2 items in the list to the database.
	* 
	* @param subcat The list of sub-category objects to persist to the database.
	* @return An array of RSMStatusObjects corresponding to the status of each object that
	* is being written to the database.
	* @throws RemoteException If the items cannot be written to the database.
	*/
	public synchronized RSMStatusObject[] writeSubCategory2Items(final List subcat) throws RemoteException {
		int x = 0;
		final RSMStatusObject[] status = new RSMStatusObject[subcat.size()];
		
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		long masterId = -1L;
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Get master id (only do this once)
			if (masterId == -1L) {
				final String lv6ctree = JDBCManagerUtils.getTableSpec(c, "lv6ctree");
				// Same one-past-MAX numbering, over lv6ctree.
				rs = stmt.executeQuery("select MAX(lv6ctree_id) from " + lv6ctree);
				rs.next();
				masterId = rs.getLong(1) + 1L;
			}
			rs.close();
			
			// Loop through sub-categories
			for (final Iterator i = subcat.iterator(); i.hasNext(); x++) {
				final RSMSubCategory2 div = (RSMSubCategory2) i.next();
				// The level number 20 is shared with getLocTable below.
				div.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY2, masterId));
				// Get status object
				status[x] = new StatusObjectImpl();
				
				if (validate(div, status[x])) {
					final RSMSubCategory1 parent = (RSMSubCategory1) m_objMgr.getObject(div.getSubCategory1Moniker());
					
					// Persist to the database
					final String tableName = JDBCManagerUtils.getLocTable(c, RSMConstants.SUBCATEGORY2);
					// The parent, a sub-category 1, supplies getMastId(4) down to getMastId(1);
					// the order must match the column list.
					stmt.execute("insert into " + tableName + 
							" (lv6ctree_id, lv5ctree_id, lv4ctree_id, lv3ctree_id, lv2ctree_id, lv6cmast_id, lv5cmast_id, " + 
							"lv4cmast_id, lv3cmast_id, lv2cmast_id, lv1cmast_id) " + 
							"values (" + 
								JDBCManagerUtils.getMonikerId(div.getMoniker()) + ", " +
								JDBCManagerUtils.getMonikerId(div.getSubCategory1Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getCategoryMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubDivisionMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getDivisionMoniker()) + ", " + 
								div.getMasterId() + "," + parent.getMasterId() + ", " + parent.getMastId(4) + ", " + parent.getMastId(3) +
								", " + parent.getMastId(2) + ", " + parent.getMastId(1) + ")");
					
					// Increment master id
					masterId++;
					
					// Update status object
					status[x] = updateObject(div);
				}
			}
			
		} catch (final SQLException e) {
			e.printStackTrace();
			final String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			final String errorMsg2 = (e.getMessage()).replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (final SQLException ignore) {}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		
		return status;
	}

	/**
	* Writes all of the sub-category 3 items in the list to the database.
	* 
	* @param subcat The list of sub-category objects to persist to the database.
	* @return An array of RSMStatusObjects corresponding to the status of each object that
	* is being written to the database.
	* @throws RemoteException If the items cannot be written to the database.
	*/
	public synchronized RSMStatusObject[] writeSubCategory3Items(final List subcat) throws RemoteException {
		Connection c = null;
		final RSMStatusObject[] status = new RSMStatusObject[subcat.size()];
		Statement stmt = null;
		ResultSet rs = null;
		long masterId = -1L;
		int x = 0;
		
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Get master id (only do this once)
			if (masterId == -1L) {
				final String lv7ctree = JDBCManagerUtils.getTableSpec(c, "lv7ctree");
				// Same one-past-MAX numbering, over lv7ctree.
				rs = stmt.executeQuery("select MAX(lv7ctree_id) from " + lv7ctree);
				rs.next();
				masterId = rs.getLong(1) + 1L;
			}
			rs.close();
			
			// Loop through sub-categories
			for (final Iterator i = subcat.iterator(); i.hasNext(); x++) {
				final RSMSubCategory3 div = (RSMSubCategory3) i.next();
				// The level number 21 is shared with getLocTable below.
				div.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY3, masterId));
				// Get status object
				status[x] = new StatusObjectImpl();
				
				if (validate(div, status[x])) {
					final RSMSubCategory2 parent = (RSMSubCategory2) m_objMgr.getObject(div.getSubCategory2Moniker());
					
					// Persist to the database
					final String tableName = JDBCManagerUtils.getLocTable(c, RSMConstants.SUBCATEGORY3);
					
					// The parent, a sub-category 2, supplies getMastId(5) down to getMastId(1);
					// the order must match the column list.
					stmt.execute("insert into " + tableName + 
							" (lv7ctree_id, lv6ctree_id, lv5ctree_id, lv4ctree_id, lv3ctree_id, lv2ctree_id, " + 
							"lv7cmast_id, lv6cmast_id, lv5cmast_id, " + 
							"lv4cmast_id, lv3cmast_id, lv2cmast_id, lv1cmast_id) " + 
							"values (" + 
								JDBCManagerUtils.getMonikerId(div.getMoniker()) + ", " +
								JDBCManagerUtils.getMonikerId(div.getSubCategory2Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubCategory1Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getCategoryMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubDivisionMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getDivisionMoniker()) + ", " + 
								div.getMasterId() + "," + parent.getMasterId() + ", " + parent.getMastId(5) + ", " + parent.getMastId(4) +
								", " + parent.getMastId(3) + ", " + parent.getMastId(2) + ", " + parent.getMastId(1) + ")");
					
					// Increment master id
					masterId++;
					
					// Update status object
					status[x] = updateObject(div);
				}
			}
			
		} catch (final SQLException e) {
			e.printStackTrace();
			final String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			final String errorMsg2 = (e.getMessage()).replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (final SQLException ignore) {}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		
		return status;
	}

	/**
	* Writes all of the sub-category 4 items in the list to the database.
	* 
	* @param subcat The list of sub-category objects to persist to the database.
	* @return An array of RSMStatusObjects corresponding to the status of each object that
	* is being written to the database.
	* @throws RemoteException If the items cannot be written to the database.
	*/
	public synchronized RSMStatusObject[] writeSubCategory4Items(final List subcat) throws RemoteException {
		int x = 0;
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		final RSMStatusObject[] status = new RSMStatusObject[subcat.size()];
		long masterId = -1L;
		
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Get master id (only do this once)
			if (masterId == -1L) {
				final String lv8ctree = JDBCManagerUtils.getTableSpec(c, "lv8ctree");
				// Same one-past-MAX numbering, over lv8ctree.
				rs = stmt.executeQuery("select MAX(lv8ctree_id) from " + lv8ctree);
				rs.next();
				masterId = rs.getLong(1) + 1L;
			}
			rs.close();
			
			// Loop through sub-categories
			for (final Iterator i = subcat.iterator(); i.hasNext(); x++) {
				final RSMSubCategory4 div = (RSMSubCategory4) i.next();
				// The level number 22 is shared with getLocTable below.
				div.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY4, masterId));
				// Get status object
				status[x] = new StatusObjectImpl();
				
				if (validate(div, status[x])) {
					final RSMSubCategory3 parent = (RSMSubCategory3) m_objMgr.getObject(div.getSubCategory3Moniker());
					
					// Persist to the database
					final String tableName = JDBCManagerUtils.getLocTable(c, RSMConstants.SUBCATEGORY4);
					// The parent, a sub-category 3, supplies getMastId(6) down to getMastId(1);
					// the order must match the column list.
					stmt.execute("insert into " + tableName + 
							" (lv8ctree_id, lv7ctree_id, lv6ctree_id, lv5ctree_id, lv4ctree_id, lv3ctree_id, lv2ctree_id, " + 
							"lv8cmast_id, lv7cmast_id, lv6cmast_id, lv5cmast_id, " + 
							"lv4cmast_id, lv3cmast_id, lv2cmast_id, lv1cmast_id) " + 
							"values (" + 
								JDBCManagerUtils.getMonikerId(div.getMoniker()) + ", " +
								JDBCManagerUtils.getMonikerId(div.getSubCategory3Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubCategory2Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubCategory1Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getCategoryMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubDivisionMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getDivisionMoniker()) + ", " + 
								div.getMasterId() + "," + parent.getMasterId() + ", " + parent.getMastId(6) + ", " + parent.getMastId(5) +
								", " + parent.getMastId(4) + ", " + parent.getMastId(3) + ", " + parent.getMastId(2) + ", " + parent.getMastId(1) + ")");
					
					// Increment master id
					masterId++;
					
					// Update status object
					status[x] = updateObject(div);
				}
			}
			
		} catch (final SQLException e) {
			e.printStackTrace();
			final String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			final String errorMsg2 = (e.getMessage()).replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (final SQLException ignore) {}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		
		return status;
	}

	/**
	* Writes all of the sub-category 5 items in the list to the database.
	* 
	* @param subcat The list of sub-category objects to persist to the database.
	* @return An array of RSMStatusObjects corresponding to the status of each object that
	* is being written to the database.
	* @throws RemoteException If the items cannot be written to the database.
	*/
	public synchronized RSMStatusObject[] writeSubCategory5Items(final List subcat) throws RemoteException {
		int x = 0;
		final RSMStatusObject[] status = new RSMStatusObject[subcat.size()];
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		long masterId = -1L;
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Get master id (only do this once)
			if (masterId == -1L) {
				final String lv9ctree = JDBCManagerUtils.getTableSpec(c, "lv9ctree");
				// Same one-past-MAX numbering, over lv9ctree.
				rs = stmt.executeQuery("select MAX(lv9ctree_id) from " + lv9ctree);
				rs.next();
				masterId = rs.getLong(1) + 1L;
			}
			rs.close();
			
			// Loop through sub-categories
			for (final Iterator i = subcat.iterator(); i.hasNext(); x++) {
				final RSMSubCategory5 div = (RSMSubCategory5) i.next();
				// The level number 23 is shared with getLocTable below.
				div.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY5, masterId));
				// Get status object
				status[x] = new StatusObjectImpl();
				
				if (validate(div, status[x])) {
					final RSMSubCategory4 parent = (RSMSubCategory4) m_objMgr.getObject(div.getSubCategory4Moniker());
					
					// Persist to the database
					final String tableName = JDBCManagerUtils.getLocTable(c, RSMConstants.SUBCATEGORY5);
					// The parent, a sub-category 4, supplies getMastId(7) down to getMastId(1);
					// each level adds one tree column and one master column.
					stmt.execute("insert into " + tableName + 
							" (lv9ctree_id, lv8ctree_id, lv7ctree_id, lv6ctree_id, lv5ctree_id, lv4ctree_id, lv3ctree_id, lv2ctree_id, " + 
							"lv9cmast_id, lv8cmast_id, lv7cmast_id, lv6cmast_id, lv5cmast_id, " + 
							"lv4cmast_id, lv3cmast_id, lv2cmast_id, lv1cmast_id) " + 
							"values (" + 
								JDBCManagerUtils.getMonikerId(div.getMoniker()) + ", " +
								JDBCManagerUtils.getMonikerId(div.getSubCategory4Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubCategory3Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubCategory2Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubCategory1Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getCategoryMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubDivisionMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getDivisionMoniker()) + ", " + 
								div.getMasterId() + "," + parent.getMasterId() + ", " + parent.getMastId(7) + ", " + parent.getMastId(6) +
								", " + parent.getMastId(5) + ", " + parent.getMastId(4) + ", " + parent.getMastId(3) + ", " + 
								parent.getMastId(2) + ", " + parent.getMastId(1) + ")");
					
					// Increment master id
					masterId++;
					
					// Update status object
					status[x] = updateObject(div);
				}
			}
			
		} catch (final SQLException e) {
			e.printStackTrace();
			final String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			final String errorMsg2 = (e.getMessage()).replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (final SQLException ignore) {}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return status;
	}

	public RSMStatusObject writeProductSpec(RSMProductSpec rsp) throws RemoteException {
		String mkr = null;


		Connection c = null;
		Statement stmt = null;

		RSMStatusObject status = new StatusObjectImpl();

		try {
			c = JDBCManagerUtils.getConnection();

			//first do validation.
			if (!this.validate(rsp, status)) {
				return status;
			}			

			stmt = c.createStatement();			

			String upc = rsp.getUPC();
			String order = rsp.getOrderCode();

			ResultSet rs = null;

			// First check is this unique by all 3 fields.
			int merchLkup = rsp.getMerchandisingMethod();

			RSMProductSpec eSpec = m_objMgr.getProductSpec(upc,order, -1);

			long topKey = 0;
			boolean masterExists = false;
			if( eSpec != null){
				RSMProductSpec eSpec2 = m_objMgr.getProductSpec(upc,order, merchLkup);
				
				//if there is already a spec with the same values, this is an error.
				if( eSpec2 != null ){
					status.setMoniker(eSpec.getMoniker());
					status.setStatus(false);
					status.setReason(1);
					status.setName(rsp.getName());
					status.setId(rsp.getId());
					return status;
				}else{
					//lv10mast already exists: reuse its key.
					topKey = eSpec.getKey();
					masterExists = true;
				}
			}
			//lv10mast doesn't exist yet: generate a new master key.
			if( !masterExists){
				topKey = JDBCManagerUtils.generateUniqueKey(10, 1, new Properties(), 1L, false, c);
			}

			long topMerchKey = JDBCManagerUtils.generateUniqueKey(10, 13, new Properties(), 1L, false, c);
			
			this.setProductSpecClassification(rsp,topKey);
			this.updateSpecificVariables(rsp,topKey,topKey);

			String merchTable = JDBCManagerUtils.getTableSpec(c, "lv10merch");

			long merchLkupKey = Long.parseLong(rsp.getProperty("merch_lkup","1").trim());

			String sql = "select lv10merch_id from " + merchTable;
			sql += " where lv10mast_id=? and merch_lkup=?";

			PreparedStatement merchQuery = c.prepareStatement(sql);
			try {
				merchQuery.setLong(1, topKey);
				merchQuery.setLong(2, merchLkupKey);
				rs = merchQuery.executeQuery();

				if( rs.next() ){
					topMerchKey = rs.getLong(1);
				}else{
					//SET VALUES FOR THE MERCH TABLE:
					StringBuffer merchString = new StringBuffer("");
					merchString.append("insert into "+merchTable);
					merchString.append(" (lv10merch_id, lv10mast_id, merch_lkup) values (");
					merchString.append("?, ?, ?) ");
					PreparedStatement merchInsert = c.prepareStatement(merchString.toString());
					try {
						merchInsert.setLong(1, topMerchKey);
						merchInsert.setLong(2, topKey);
						merchInsert.setLong(3, merchLkupKey);
						merchInsert.executeUpdate();
					} finally {
						merchInsert.close();
					}
				}
				rs.close();
			} finally {
				merchQuery.close();
			}

			//make a moniker of topkey_topMerchKey.
			mkr = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT_SPEC,topKey) +"_"+topMerchKey;
			rsp.setMoniker(mkr);

			return this.updateObject(rsp);

		} catch (SQLException e) {
			e.printStackTrace();
			String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			String errorMsg2 = e.getMessage().replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
	}
	
	private void setProductSpecClassification(RSMProductSpec rsp,long topKey) throws RemoteException{
		Statement stmt = null;
		ResultSet rs = null;
		Connection c = null;
		try{
		int mtype = RSMUtils.getTypeMap().getLowestMerchType();
		String column = "";
		String qry = "";
		String tableName = "";
		String targetCol = "";
		String cid = "";
		String catmkr = "";
		
		c = JDBCManagerUtils.getConnection();
		
		switch (mtype) {
			case RSMConstants.GMA:
				targetCol = "lv1cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv1ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getGMAMoniker());
				catmkr = rsp.getGMAMoniker();
				break;
			case RSMConstants.DIVISION:
				column = "lv2ctree_id";
				targetCol = "lv2cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv2ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getDivisionMoniker());
				catmkr = rsp.getDivisionMoniker();
				break;
			case RSMConstants.SUBDIVISION:
				column = "lv3ctree_id";
				targetCol = "lv3cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv3ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getSubDivisionMoniker());
				catmkr = rsp.getSubDivisionMoniker();
				break;
			case RSMConstants.CATEGORY:
				column = "lv4ctree_id";
				targetCol = "lv4cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv4ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getCategoryMoniker());
				catmkr = rsp.getCategoryMoniker();
				break;
			case RSMConstants.SUBCATEGORY1:
				column = "lv5ctree_id";
				targetCol = "lv5cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv5ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getSubCategory1Moniker());
				catmkr = rsp.getSubCategory1Moniker();
				break;
			case RSMConstants.SUBCATEGORY2:
				column = "lv6ctree_id";
				targetCol = "lv6cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv6ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getSubCategory2Moniker());
				catmkr = rsp.getSubCategory2Moniker();
				break;
			case RSMConstants.SUBCATEGORY3:
				column = "lv7ctree_id";
				targetCol = "lv7cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv7ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getSubCategory3Moniker());
				catmkr = rsp.getSubCategory3Moniker();
				break;
			case RSMConstants.SUBCATEGORY4:
				column = "lv8ctree_id";
				targetCol = "lv8cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv8ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getSubCategory4Moniker());
				catmkr = rsp.getSubCategory4Moniker();
				break;
			case RSMConstants.SUBCATEGORY5:
				column = "lv9ctree_id";
				targetCol = "lv9cmast_id";
				tableName = JDBCManagerUtils.getTableSpec(c, "lv9ctree");
				cid = JDBCManagerUtils.getMonikerId(rsp.getSubCategory5Moniker());
				catmkr = rsp.getSubCategory5Moniker();
				break;
		
		}
		
		String t = RSMUtils.getTypeMap().getTypeMapping(mtype).getDisplayName();
		if( cid == null || cid.length() == 0 || cid.equals("null") || cid.equalsIgnoreCase("-9999")){
			throw new RemoteException(RSMUtils.formatMessage("SetReqForProdSpec.fmt.txt",t));
		}
		
		stmt = c.createStatement();
		long mast_id = -1;
		
		if (mtype != RSMConstants.GMA) {
			qry = "select " + targetCol + " from " + tableName + " where " + column + "=" + cid;
						
			rs = stmt.executeQuery(qry);

			if (rs.next()) {
				mast_id = rs.getLong(1);
			}
		} else {
			mast_id = JDBCManagerUtils.getMonikerKey(rsp.getGMAMoniker());

		}
		
		// no result set is opened for the top level
		if (rs != null) {
			rs.close();
		}
		
		
		if (mast_id == -1) {
			throw new RemoteException(RSMUtils.getResourceBundle().getString("MerchMethClassNoRes.txt"));
		}

		String lv10cat = JDBCManagerUtils.getTableSpec(c, "lv10cat");
		long cat_id = -1;
		
		rs = stmt.executeQuery("select lv10cat_id from "+lv10cat+" where "+targetCol+"="+mast_id);
		if( rs.next() ){
			cat_id = rs.getLong(1);
		}
		rs.close();
		
		if( cat_id == -1 ){
			//no lv10cat row yet: create one for the classification.
			
			RSMProductClass pc = (RSMProductClass)JDBCManagerUtils.getObjectByMoniker(m_wrapper.getUserContext(),c,catmkr);
			cat_id = this.addLevel10CatId(pc);
			if( cat_id == -1 ){
				throw new RemoteException(RSMUtils.getResourceBundle().getString("NoCatId.txt" ));
			}
		}
		
		String specTable = JDBCManagerUtils.getTableSpec(c, "lv10mast");
		String sql;
		boolean specExists = false;
		long nMastLv10CatId = -1;
		if (topKey > 0) {
		  sql = "select lv10cat_id from " + specTable + " where lv10mast_id = "
			   + topKey;
		  rs = stmt.executeQuery(sql);
		  if (rs.next()) {
		    nMastLv10CatId = rs.getLong(1);
		    specExists = true;
		  }
		  rs.close();
		}

		if (specExists) {
		  // The product spec exists, and we may need to update the cat id.
		  if (nMastLv10CatId != cat_id) {
			// Re-map the product spec to the new cat id.
			rsp.setProperty("lv10cat_id",""+cat_id);
			qry = "UPDATE " + specTable + " SET " + "lv10cat_id = " + cat_id 
		        + ", upc = '" + rsp.getUPC().replace("'", "''") + "'," 
		        + " order_code = '" + rsp.getOrderCode().replace("'","''")
		        + "', merch_lkup = " + rsp.getMerchandisingMethod()
		    	+ " WHERE lv10mast_id = " + topKey;		  
			stmt.executeUpdate(qry);
		  }
		} 
		else   {
		  // The product spec does not exist.

		//Multiple merchandise methods map to a single spec.
		//Check to see if there is already a spec with this upc and order code for the merch type.
		//If it exists, update its cat id; otherwise insert a new spec row.
		String merchTable = JDBCManagerUtils.getTableSpec(c, "lv10merch");
		sql = "select " + specTable + ".lv10mast_id from " + specTable + "," + merchTable;
		sql += " where " + specTable + ".upc='" + rsp.getUPC().replaceAll("'","''");
		sql +=  "' and " + specTable + ".order_code='"  + rsp.getOrderCode().replaceAll("'","''") + "'";		
		sql += " and " + specTable + ".lv10mast_id = " + merchTable + ".lv10mast_id";
		sql += " and " + merchTable + ".merch_lkup = " + rsp.getMerchandisingMethod();
		rs = stmt.executeQuery(sql);		

			if (rs.next()) {
				topKey = rs.getLong(1);
				qry = "update " + specTable + " set lv10cat_id=" + cat_id + " where lv10mast_id=" + topKey;
			} else {
				qry = "insert into " + specTable + " (lv10mast_id, " + "lv10cat_id,upc,order_code,merch_lkup) values (" + topKey + "," + cat_id + ",'" + rsp.getUPC().replace("'", "''")
						+ "','" + rsp.getOrderCode().replace("'", "''") + "'," + rsp.getMerchandisingMethod() + ")";
			}

            rsp.setProperty("lv10cat_id",""+cat_id);
			rs.close();

			stmt.executeUpdate(qry);
		}}catch(SQLException e){
			e.printStackTrace();
			String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			String errorMsg2 = e.getMessage().replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		}catch(Exception e){
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
	}

	public List writeProductSpecs(List l) throws RemoteException {
		List status = new Vector();
		Iterator i;
		RSMStatusObject o;
		RSMProductSpec rsp;
		int x = 0;

		i = l.iterator();
		while (i.hasNext()) {
			rsp = (RSMProductSpec) i.next();
			o = this.writeProductSpec(rsp);
			status.add(o);
			x++;
		}

		return status;
	}
	

	public long addLevel10CatId(RSMProductClass incat) throws RemoteException{
		ResultSet rs;

		Connection c = null;
		Statement bruteForce = null;

		try {
			c = JDBCManagerUtils.getConnection();

			String[] tables = new String[9];

			tables[0] = JDBCManagerUtils.getLocTable(c, RSMConstants.SUBCATEGORY5);
			tables[1] = JDBCManagerUtils.getLocTable(c, RSMConstants.SUBCATEGORY4);
			tables[2] = JDBCManagerUtils.getLocTable(c, RSMConstants.SUBCATEGORY3);
			tables[3] = JDBCManagerUtils.getLocTable(c, RSMConstants.SUBCATEGORY2);
			tables[4] = JDBCManagerUtils.getLocTable(c, RSMConstants.SUBCATEGORY1);
			tables[5] = JDBCManagerUtils.getLocTable(c, RSMConstants.CATEGORY);
			tables[6] = JDBCManagerUtils.getLocTable(c, RSMConstants.SUBDIVISION);
			tables[7] = JDBCManagerUtils.getLocTable(c, RSMConstants.DIVISION);
			tables[8] = JDBCManagerUtils.getLocTable(c, RSMConstants.GMA);

			bruteForce = c.createStatement();

			int depth = 0;
			int mtype = incat.getType();
			String var = JDBCManagerUtils.getObjVariable(mtype);

			switch (mtype) {
				case RSMConstants.GMA:
					depth = 8;
					break;
				case RSMConstants.DIVISION:
					depth = 7;
					break;
				case RSMConstants.SUBDIVISION:
					depth = 6;
					break;
				case RSMConstants.CATEGORY:
					depth = 5;
					break;
				case RSMConstants.SUBCATEGORY1:
					depth = 4;
					break;
				case RSMConstants.SUBCATEGORY2:
					depth = 3;
					break;
				case RSMConstants.SUBCATEGORY3:
					depth = 2;
					break;
				case RSMConstants.SUBCATEGORY4:
					depth = 1;
					break;
				case RSMConstants.SUBCATEGORY5:

					depth = 0;
					break;
			}

			String columns = null;
			switch (depth) {
				case 0:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id, lv4cmast_id, lv5cmast_id, lv6cmast_id, lv7cmast_id, lv8cmast_id, lv9cmast_id";
					break;
				case 1:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id, lv4cmast_id, lv5cmast_id, lv6cmast_id, lv7cmast_id, lv8cmast_id";
					break;
				case 2:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id, lv4cmast_id, lv5cmast_id, lv6cmast_id, lv7cmast_id";
					break;
				case 3:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id, lv4cmast_id, lv5cmast_id, lv6cmast_id";
					break;
				case 4:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id, lv4cmast_id, lv5cmast_id";
					break;
				case 5:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id, lv4cmast_id";
					break;
				case 6:
					columns = "lv1cmast_id, lv2cmast_id, lv3cmast_id";
					break;
				case 7:
					columns = "lv1cmast_id, lv2cmast_id";
					break;
				case 8:
					columns = "lv1cmast_id";
					break;
			}

			//generate the new lv10cat key.

			long sp = JDBCManagerUtils.generateUniqueKey(10, 3, new Properties(), 1L, false, c);

			String sql = "Select " + columns + " from " + tables[depth] + "  where " + var + "= " + ((BaseImpl) incat).getKey();

			rs = bruteForce.executeQuery(sql);

			Statement ins = c.createStatement();
			int cc = rs.getMetaData().getColumnCount();

			//now we insert the new row.
			String cat = JDBCManagerUtils.getTableSpec(c, "lv10cat");

			//the classification row must exist.
			if (!rs.next()) {
				throw new RemoteException("Internal error - unable to create new cat_id.");
			}

			String q = "insert into " + cat + "(lv10cat_id ";
			q += ", " + columns;
			q += ") values (" + sp;

			//populate the columns.
			for (int i = 1; i <= cc; i++) {
				q += ", " + rs.getString(i);
			}
			q += ")";

			ins.executeUpdate(q);

			return sp;

		} catch (SQLException e) {
			e.printStackTrace();
			String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			String errorMsg2 = e.getMessage().replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (bruteForce != null) {
				try {
					bruteForce.close();
				} catch (SQLException e) {
				}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
	}

	public RSMStatusObject writeArea(RSMArea area) throws RemoteException {

		RSMStatusObject status = null;
		//generate a unique ID if one was not set.
		if (area.getId() == null || area.getId().trim().length() == 0) {
			area.setId(Long.toString((System.currentTimeMillis() + JDBCManagerUtils.randLong()), 36) + "");
		}

		status = new StatusObjectImpl();

		if (!validate(area, status)) {
			return status;
		}

		try {
			Properties monikers = new Properties();

			long areaMastId = -9999;

			if (area.getAreaMaster() != null && area.getAreaMaster().length() > 0) {
				areaMastId = JDBCManagerUtils.getMonikerKey(escape(area.getAreaMaster()));
			}

			//otherwise look up an existing master record by name.
			if (areaMastId == -9999) {
				areaMastId = JDBCManagerUtils.checkForMastRecord(6, area.getName());
			}

			if (areaMastId == -2) {

				if ((area.getDescription() != null && area.getDescription().length() > 255) ||
				    (area.getAreaMaster() != null && area.getAreaMaster().length() > 20) ||
				    (area.getName() != null && area.getId().length() > 20)) {

					return new StatusObjectImpl(null, area.getId(), area.getName(), 3, false);
				}

				monikers.setProperty("desc", area.getDescription());
				monikers.setProperty("id", area.getName());
				monikers.setProperty("name", area.getName());

				areaMastId = JDBCManagerUtils.generateUniqueKey(6,1,monikers,1L,true);
			}

			area.setAreaMaster(JDBCManagerUtils.makeMoniker(RSMConstants.AREA_MASTER,areaMastId));

			monikers.clear();
			monikers.setProperty("id", area.getId());
			monikers.setProperty("lv6mast_id", areaMastId + "");
			monikers.setProperty("lv5loc_id", JDBCManagerUtils.getMonikerId(area.getDeptMoniker()));
			monikers.setProperty("lv4loc_id", JDBCManagerUtils.getMonikerId(area.getStoreMoniker()));
			monikers.setProperty("lv3loc_id", JDBCManagerUtils.getMonikerId(area.getDistrictMoniker()));
			monikers.setProperty("lv2loc_id", JDBCManagerUtils.getMonikerId(area.getRegionMoniker()));
			monikers.setProperty("lv1loc_id", JDBCManagerUtils.getMonikerId(area.getCompanyMoniker()));
			monikers.setProperty("shape_lkup_id", area.getStoreType() + "");

			//generate a new area id.
			long areaLocId = JDBCManagerUtils.generateUniqueKey(6,2,monikers,1L,true);

			area.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.AREA,areaLocId));

			return this.updateObject(area);

		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public RSMStatusObject writeDeptMaster(RSMDeptMaster deptMast) throws RemoteException {

		try {
			StatusObjectImpl status = new StatusObjectImpl();

			if (!this.validate(deptMast, status)) {
				return status;
			}

			//uniqueness is based on the 3 parameters sent.
			Properties monikers = new Properties();

			monikers.setProperty("id", deptMast.getId());
			monikers.setProperty("desc", deptMast.getDescription());
			monikers.setProperty("name", deptMast.getName());

			long deptMastId = JDBCManagerUtils.generateUniqueKey(5,1,monikers,1L,true);

			deptMast.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.DEPT_MASTER, deptMastId));

			return this.updateObject(deptMast);

		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		}
	}


	/**
	 * Performs insert or update of the RSMDept object specified.
	 * @param block
	 * The RSMDept object to insert or update.
	 * @return A status object containing the result of the dept write.
	 */
	public RSMStatusObject writeDept(RSMDept block) throws RemoteException {
		RSMStatusObject result = new StatusObjectImpl();
		
		if(!validate(block, result)) return result;

		String dmoniker = null;
		
		try {
			Properties props = new Properties();
			// Check to see if we should be attached to an existing master record.
			long lv5mast = -9999L;
			if (block.getDeptMaster() != null && block.getDeptMaster().length() > 0)
				lv5mast = JDBCManagerUtils.getMonikerKey(block.getDeptMaster());
				
			// -9999 means no master moniker was supplied, so the master is looked up by name at
			// level 5.
			if (lv5mast == -9999L)
				lv5mast = JDBCManagerUtils.checkForMastRecord(5, block.getName());
			
			// A lookup result of -2 is the case where a new master record is created, with the
			// name used as both id and name.
			if (lv5mast == -2L) {
				// need to create a new one
				props.setProperty("desc", block.getDescription());
				props.setProperty("id", block.getName());
				props.setProperty("name", block.getName());				
				lv5mast = JDBCManagerUtils.generateUniqueKey(5, 1, props, 1L, true);
			}
			block.setDeptMaster(JDBCManagerUtils.makeMoniker(RSMConstants.DEPT_MASTER, lv5mast));
			
			// Cleared so the master's desc and name do not go into the location record.
			props.clear();
			props.setProperty("id", block.getId());
			props.setProperty("lv5mast_id", "" + lv5mast);
			props.setProperty("lv4loc_id", JDBCManagerUtils.getMonikerId(block.getStoreMoniker()));
			props.setProperty("lv3loc_id", JDBCManagerUtils.getMonikerId(block.getDistrictMoniker()));
			props.setProperty("lv2loc_id", JDBCManagerUtils.getMonikerId(block.getRegionMoniker()));
			props.setProperty("lv1loc_id", JDBCManagerUtils.getMonikerId(block.getCompanyMoniker()));
			props.setProperty("shape_lkup_id", String.valueOf(block.getStoreType()));
			
			long lkey = JDBCManagerUtils.generateUniqueKey(5, 2, props, 1L, true);
			
			dmoniker = JDBCManagerUtils.makeMoniker(RSMConstants.DEPT, lkey);
			block.setMoniker(dmoniker);
			return updateObject(block);
		} catch (Exception e){
			e.printStackTrace();
			throw new RemoteException(e.getMessage(),e);
		}
	}
	
	/**
	* Performs insert or update of the RSMSection block specified.
	* @param block
	* The RSMSection object to insert or update.
	* @return A status object containing the result of the section write.
	*/
	public RSMStatusObject writeSection(RSMSection block) throws RemoteException {
		RSMStatusObject result = new StatusObjectImpl();
		// A blank id is replaced before validation so validate sees a non-empty id. The new id is
		// the current time in milliseconds plus a random long, written in base 36. A sum of
		// 1,000,000 gives "lfls".
		if (block.getId() == null || block.getId().length() == 0) block.setId(Long.toString( System.currentTimeMillis() + JDBCManagerUtils.randLong(), 36) + "");
		if(!validate(block, result)) return result;
		
		try {

			Properties props = new Properties();
			props.setProperty("id", block.getId());
			props.setProperty("name", block.getName());
			props.setProperty("desc", block.getDescription());

			// Logical Level 7
			// If we have a master moniker - use it
			long sectionMastId = -9999L;
			if (block.getSectionMaster() != null && block.getSectionMaster().length() > 0)
				sectionMastId = JDBCManagerUtils.getMonikerKey(block.getSectionMaster());
			
			// else try to figure out which section this is ourselves.
			if (sectionMastId == -9999L)
				sectionMastId = JDBCManagerUtils.checkForMastRecord(7, block.getName());
			
			if (sectionMastId == -2L) {
				// need to create a new one
				props.setProperty("desc", block.getDescription());
				props.setProperty("id", block.getName());
				props.setProperty("name", block.getName());
				sectionMastId = JDBCManagerUtils.generateUniqueKey(77, 1, props, 1L, true);
			}

			block.setSectionMaster(JDBCManagerUtils.makeMoniker(RSMConstants.SECTION_MASTER, sectionMastId));

			// props is not cleared here as it is in writeDept, so when a master was just created
			// its name and desc stay set. Only id is switched back to the section's own id.
			props.setProperty("id", block.getId());
			props.setProperty("lv7mast_id", sectionMastId + "");
			props.setProperty("lv6loc_id", JDBCManagerUtils.getMonikerId(block.getAreaMoniker()));
			props.setProperty("lv5loc_id", JDBCManagerUtils.getMonikerId(block.getDeptMoniker()));
			props.setProperty("lv4loc_id", JDBCManagerUtils.getMonikerId(block.getStoreMoniker()));
			props.setProperty("lv3loc_id", JDBCManagerUtils.getMonikerId(block.getDistrictMoniker()));
			props.setProperty("lv2loc_id", JDBCManagerUtils.getMonikerId(block.getRegionMoniker()));
			props.setProperty("lv1loc_id", JDBCManagerUtils.getMonikerId(block.getCompanyMoniker()));
			props.setProperty("shape_lkup_id", String.valueOf(block.getStoreType()));			

			long sectionLocId = JDBCManagerUtils.generateUniqueKey(77, 2, props, 1L, true);
			block.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.SECTION, sectionLocId));

			return updateObject(block);
		} catch (SQLException e){
			e.printStackTrace();
			// The cause passed to the remote caller is a new plain SQLException carrying only the
			// message, SQL state and error code of the original.
			throw new RemoteException(e.getMessage(),new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception se){
			se.printStackTrace();
			throw new RemoteException(se.getMessage(),se);
		}
	}

	/**
	 * Returns the first child whose id equals "Unassigned", ignoring case. Returns null when there
	 * is none or the child list is null.
	 */
	public RSMObject getUnassignedChildObject(RSMObject parent) throws RemoteException
	{
		String unassignedName = "Unassigned";
		
		Vector kids = m_objMgr.getChildObjects(parent);
		
		if (kids != null)
		{
			for (int i = 0; i < kids.size(); i++)
			{
				RSMObject kid = (RSMObject)kids.get(i);
				if (kid.getId().equalsIgnoreCase(unassignedName)) 
				{
					return kid;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Creates an unassigned section, area, dept section hierarchy in the store
	 * specified.
	 * @param store The store to create the section in.
	 * @param sectionMaster The section master for the new section.
	 * @return RSMSection object for the section in store.
	 * @throws RemoteException
	 */	
	public RSMSection createSectionInStore(RSMStore store, RSMSectionMaster sectionMaster) throws RemoteException 
	{
		RSMSection section = null;
		String unassignedName = "Unassigned";
		
		// The store's unassigned child may be a department or an area. It is tested against both
		// types below.
		RSMObject kid = getUnassignedChildObject(store);
		
		// Find or create the unassigned department
		RSMDept dept = null;
		RSMTypeMapping deptMapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DEPT);
		if (deptMapping.isEnabled()) {
			if (kid != null && kid.getObjectType() == RSMConstants.DEPT) {
				dept = (RSMDept)kid;
			} else {
				dept = new DeptImpl();
				dept.setId(unassignedName);
				dept.setDeptMaster("m5_0");
				dept.setStoreMoniker(store.getMoniker());
				dept.setDistrictMoniker(store.getDistrictMoniker());
				dept.setRegionMoniker(store.getRegionMoniker());
				dept.setCompanyMoniker(store.getCompanyMoniker());
				RSMStatusObject deptStatus = writeDept(dept);
				// When the status has no moniker, the unsaved DeptImpl is kept and no notification
				// is fired.
				if (deptStatus.getMoniker() != null && deptStatus.getMoniker().length() > 0) {
					dept = (RSMDept)m_objMgr.getObject(deptStatus.getMoniker());

					Properties parms = new Properties();
					parms.put("object", dept);
					m_wrapper.fireServerNotification("writeObject", parms);
				}
			}
		}
		// Find or create the unassigned area
		RSMArea area = null;
		RSMTypeMapping areaMapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.AREA);
		if (areaMapping.isEnabled()) {
			if (kid != null && kid.getObjectType() == RSMConstants.AREA) {
				area = (RSMArea)kid;
			} else {
				// The store has no unassigned area directly, so look for one under the unassigned
				// department.
				if (dept != null) kid = getUnassignedChildObject(dept);
			}
			if (kid != null && kid.getObjectType() == RSMConstants.AREA) {
				area = (RSMArea)kid;
			} else {
				area = new AreaImpl();
				area.setAreaMaster("m6_0");
				area.setId(unassignedName);
				if (dept != null) area.setDeptMoniker(dept.getMoniker());
				area.setStoreMoniker(store.getMoniker());
				area.setDistrictMoniker(store.getDistrictMoniker());
				area.setRegionMoniker(store.getRegionMoniker());
				area.setCompanyMoniker(store.getCompanyMoniker());
				RSMStatusObject areaStatus = writeArea(area);
				if (areaStatus.getMoniker() != null && areaStatus.getMoniker().length() > 0) {
					area = (RSMArea)m_objMgr.getObject(areaStatus.getMoniker());

					Properties parms = new Properties();
					parms.put("object", area);
					m_wrapper.fireServerNotification("writeObject", parms);
				}
			}
		}
		
		// A new section is always written. There is no search for an existing unassigned section.
		section = new SectionImpl();
		section.setId(sectionMaster.getId());
		if (dept != null) section.setDeptMoniker(dept.getMoniker());
		if (area != null) section.setAreaMoniker(area.getMoniker());
		section.setSectionMaster(sectionMaster.getMoniker());
		section.setStoreMoniker(store.getMoniker());
		section.setDistrictMoniker(store.getDistrictMoniker());
		section.setRegionMoniker(store.getRegionMoniker());
		section.setCompanyMoniker(store.getCompanyMoniker());
		RSMStatusObject sectionStatus = writeSection(section);
		if (sectionStatus.getMoniker() != null && sectionStatus.getMoniker().length() > 0) {
			section = (RSMSection)m_objMgr.getObject(sectionStatus.getMoniker());

			Properties parms = new Properties();
			parms.put("object", section);
			m_wrapper.fireServerNotification("writeObject", parms);
		}
		
		return section;
	}
	
	/**
	 * Matches on section moniker, ignoring case, and on start dates equal to the millisecond. Any
	 * exception, including a null start date on either side, is swallowed and reported as no
	 * match, so the caller goes on to insert.
	 */
	private RSMAssignment getExistingAssignment(RSMSection section, RSMAssignment assign, RSMPlanogram pog) throws RemoteException {
		try {
			Vector assigns = m_objMgr.getAssignments(pog);
			Iterator i = assigns.iterator();
			while (i.hasNext()) {
				RSMAssignment ass = (RSMAssignment)i.next();
				if (ass.getSectionMoniker().equalsIgnoreCase(section.getMoniker())) {
					// a mapping exists, now what about the StartDate
					if (ass.getStartDate().getTime() == assign.getStartDate().getTime()) {
						return ass;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Performs insert or update of the RSMAssignment object specified.
	 * @param assign
	 * The RSMAssignment object to insert or update.
	 * @param pog
	 * The RSMPlanogram object the assignment is associated with.
	 * @return A status object containing the result of the assignment write.
	 */
	public RSMStatusObject writeAssignment(RSMAssignment assign, RSMPlanogram pog) throws RemoteException {

		String mkr = null;
		Connection conn = null;
		PreparedStatement pogMasterStmt = null;
		try {
			conn = JDBCManagerUtils.getConnection();
			
			/* This allows the client to simply specify a POG Master, Section, Store
			   and actual Start/end dates.  If no section is given, an unassigned
			   Dept/Area/Section is created in the store so that the assignment
			   can be applied.
			*/
			
			RSMSection section = null;
			RSMStore store = null;
			
			if (pog == null) pog = (RSMPlanogram)m_objMgr.getObject(assign.getPlanogramMoniker());
			
			// Use the assignment's section if it has one, otherwise we're going to make an
			// unassigned Dept/Area/Section under the store given.
			if (assign.getSectionMoniker() != null && assign.getSectionMoniker().length() != 0) {
				section = (RSMSection)m_objMgr.getObject(assign.getSectionMoniker());
				store = (RSMStore)m_objMgr.getObject(section.getStoreMoniker());
				
				// This check runs before the start date is defaulted from the planned start
				// further down, so an assignment that arrives with no start date never counts as a
				// duplicate.
				RSMAssignment existingAss = getExistingAssignment(section, assign, pog);
				if (existingAss != null) {
					// The same planogram assignment records have been supplied - skip the insert.
					String message = "Assigment of planogram "+pog.toString()+" to section "+section.toString()+" starting "+assign.getStartDate()+" already exists.";
					RSMStatusObject status = new StatusObjectImpl();
					status.setMessage(message);
					status.setStatus(true);
					status.setMoniker(existingAss.getMoniker());
					return status;
				}
			} else {
				store = (RSMStore)m_objMgr.getObject(assign.getStoreMoniker());
				
				RSMSectionMaster mo = (RSMSectionMaster)m_objMgr.getObject(pog.getSectionMaster());
				section = createSectionInStore(store, mo);
			}
			
			// Resizing happens only when the store's render property is "0", which is also the
			// value used when it is absent. The section then takes the planogram's width, height
			// and depth, and listeners are told of the update.
			if (store.getProperty("render", "0").equals("0") && !m_objMgr.pogWillFit(pog, section)) {
				// The size of this planogram will not fit in the section table dimensions... 	Adjust it.
				section.setWidth(pog.getWidth());
				section.setHeight(pog.getHeight());
				section.setDepth(pog.getDepth());
				m_objMgr.updateRSMObject(section);
				//Inform the listener thread that an object has been updated.
				Properties p = new Properties();
				p.put("object", section);
				m_wrapper.fireServerNotification("updateObject", p);
			}
			
			Timestamp closeTS = store.getPropertyAsTimestamp("close_date");
			if (closeTS != null && assign.getPlannedStartDate() != null && closeTS.before(assign.getPlannedStartDate())) {
				StringBuffer error = new StringBuffer(RSMUtils.formatMessage("Store.ClosedError.txt.fmt", store.toString(), DateFormat.getDateInstance().format(closeTS)));
				// This RemoteException is thrown inside the try, so the generic Exception handler
				// below catches it and the caller gets a failed status with code 666 instead of an
				// exception. A close date equal to the planned start is allowed, since before() is
				// strict.
				throw new RemoteException(error.toString());
			}
		
			long pm_pid = JDBCManagerUtils.generateUniqueKey(23, 4096, new Properties(),1, true);
			mkr = JDBCManagerUtils.makeMoniker(RSMConstants.ASSIGNMENT,pm_pid);
			assign.setMoniker(mkr);
			assign.setName(pog.getVersionGroup());
			assign.setId(pog.getVersionGroup());
			
			// Defaulted after the duplicate check but before the insert, so the actual start
			// column is filled whenever a planned start exists.
			if (assign.getStartDate() == null) assign.setStartDate(assign.getPlannedStartDate());
			
			String pog_master_table = JDBCManagerUtils.getTableSpec(conn, "pogmaster");

			// Insert the pog master record for this assignment
			pogMasterStmt = conn.prepareStatement("insert into " +
					pog_master_table + "(pog_master_id, " +
							"pog_userid, " +
							"pog_lv4loc_id, " +
							"pog_model_id, " +
							"live_lv7loc_id, " +
							"lv7_version_id," +
							"pog_planned_start, " +
							"pog_actual_start, " +
							"pog_end_date, " +
							"approval_status, " +
							"pog_mvmt_applied, " +
							"approved_by, " +
							"approval_date, " +
							"appr_exception, " +
							"manually_approved " +
							")" +
					"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			
			pogMasterStmt.setLong(1, pm_pid);
			pogMasterStmt.setString(2, pog.getVersionGroup());
			pogMasterStmt.setLong(3, Long.parseLong(JDBCManagerUtils.getMonikerId(section.getStoreMoniker())));
			pogMasterStmt.setLong(4, Long.parseLong(JDBCManagerUtils.getMonikerId(pog.getMoniker())));
			pogMasterStmt.setLong(5, Long.parseLong(JDBCManagerUtils.getMonikerId(section.getMoniker())));
			pogMasterStmt.setInt(6, pog.getVersion());
			pogMasterStmt.setTimestamp(7, assign.getPlannedStartDate());
			pogMasterStmt.setTimestamp(8, assign.getStartDate());
			pogMasterStmt.setTimestamp(9, assign.getEndDate());
			
			// Defaults for approval_status, pog_mvmt_applied and approved_by
			pogMasterStmt.setInt(10, 0);
			pogMasterStmt.setInt(11, 0);
			pogMasterStmt.setInt(12, 0);
			
			// Let anything in the assignment's properties override the defaults set above.
			
			try {
				// A missing or non-numeric property leaves the 0 set above in place.
				pogMasterStmt.setInt(10, Integer.valueOf(assign.getProperty("approval_status", "0")));
			} catch (Exception ae) { /* keep the default */ };
			
			try {
				pogMasterStmt.setInt(11, Integer.valueOf(assign.getProperty("pog_mvmt_applied", "0")));
			} catch (Exception ae) { /* keep the default */ };

			try {
				pogMasterStmt.setInt(12, Integer.valueOf(assign.getProperty("approved_by", "0")));
			} catch (Exception ae) { /* keep the default */ };

			pogMasterStmt.setDate(13, null);
			
			try {
				// Date.valueOf needs the yyyy-[m]m-[d]d form. Anything else leaves approval_date
				// null.
				if (assign.getProperty("approval_date", null) != null)
					pogMasterStmt.setDate(13, Date.valueOf(assign.getProperty("approval_date", null)));
			} catch (Exception se) { /* keep the default */ };

			// Unlike the three fields above, these are parsed without a guard, so a non-numeric
			// value ends in the generic handler and a 666 status.
			pogMasterStmt.setInt(14, Integer.valueOf(assign.getProperty("appr_exception", "0")));
			pogMasterStmt.setInt(15, Integer.valueOf(assign.getProperty("manually_approved", "0")));
			
			pogMasterStmt.executeUpdate();
			String m = RSMUtils.formatMessage("AssignmentCreated.txt.fmt", store.toString(), section.toString());
			// executeUpdate has already run here, so a failure while writing the annotation still
			// returns a 666 status.
			m_objMgr.createAnnotation(pog, "system", m);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(),new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception e) {
			e.printStackTrace();
			// Code 666 marks any non-SQL failure. The status carries the planogram moniker as its
			// name.
			RSMStatusObject status = new StatusObjectImpl(null,666,false);
			status.setMessage(e.getMessage());
			status.setName(pog.getMoniker());
			return status;
		} finally {
			if (pogMasterStmt != null) {
				try {
					pogMasterStmt.close();
				} catch (SQLException se) { }
			}
			
			// Runs on every exit, including the early return for an existing assignment.
			if(conn != null) JDBCManagerUtils.closeConnection(conn);
		}
		
		return new StatusObjectImpl(mkr, assign.getId(),pog.getMoniker(),0,true,assign.getTypeName());
	}
	
	/**
	 * Performs insert or update of the RSMProduct object specified.
	 * @param block
	 * The RSMProduct object to insert or update.
	 * @return A status object containing the result of the product write.
	 */
	public RSMStatusObject writeProduct(RSMProduct block) throws RemoteException {
		/*
		 * First we check to make sure that all the appropriate information
		 * is contained within the product object.
		 */
		long pid = 0;
		try {
			RSMStatusObject status = new StatusObjectImpl();
			if(!validate(block, status)) return status;

			String upc = block.getProperty("upc", null);
			String orderCode = block.getProperty("ordercode", null);
			String merchLkup = block.getProperty("merch_lkup", null);
			
			// The merchandise lookup defaults to 1 when the product gives none.
			if (merchLkup == null) merchLkup = "1";
			
			// given a specification object first...
			String spec = block.getSpecObject();
			RSMProductSpec pspec = null;
			
			// An invalid spec moniker counts as no spec rather than an error.
			try {
				pspec = (RSMProductSpec)m_objMgr.getObject(spec);
			} catch (Exception e) {
				pspec = null; // the given spec is not a valid moniker
			}
			
			// At least one of UPC, order code or a resolvable spec is needed. Otherwise status
			// code 2 is returned and nothing is written.
			if (upc == null && orderCode == null && pspec == null) {
				status = new StatusObjectImpl(null,2,false);
				status.setMessage("UPC and OrderCode required, but not specified.");
				status.setName(block.getName());
				status.setId(block.getId());
				return status;
			}

			if (pspec == null) {
				// merch_lkup must be an integer string. Otherwise parseInt throws and the product
				// is reported with a 666 status.
				pspec = m_objMgr.getProductSpec(upc, orderCode, Integer.parseInt(merchLkup));
			}
			
			// Caught by the generic handler below and returned as a 666 status, not thrown to the
			// caller.
			if (pspec == null) {
				// no specification could be found
				throw new RemoteException("No valid specification found for product!");
			}
			
			String mastMoniker = pspec.getMoniker();
			
			block.setSpecObject(mastMoniker);
			block.setMerchMoniker(pspec.getMerchMoniker());
			
			Properties p = new Properties();
			p.setProperty("mastMoniker", block.getSpecObject());
			p.setProperty("pogMoniker", block.getPlanogramMoniker());
			p.setProperty("merchMoniker", block.getMerchMoniker());
			
			String fm = block.getFixtureMoniker();
			// Properties cannot hold null values, so absent fixture monikers are stored as empty
			// strings.
			if (fm == null) fm = "";
			p.setProperty("fixtureMoniker", fm);
			
			String sfm = block.getSubFixtureMoniker();
			if (sfm == null) sfm = "";
			p.setProperty("subFixtureMoniker", sfm);
			pid = JDBCManagerUtils.generateUniqueKey(10,  2, p, 1, true);
			block.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT, pid));
			
		} catch (SQLException e){
			throw new RemoteException(e.getMessage(),new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception e) {
			e.printStackTrace();
			RSMStatusObject status = new StatusObjectImpl(null,666,false);
			status.setMessage(e.getMessage());
			status.setName(block.getName());
			return status;
		}
		try {
			block.getProperties().remove("lv10merch_id");
			block.getProperties().remove("lv9loc_id");

			// Failures here reach the caller as a RemoteException with the message only, unlike
			// the first block, which returns a status.
			updateMappedVariables(block, JDBCManagerUtils.getMonikerKey(block.getSpecObject()), pid, false, true);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
		
		return new StatusObjectImpl(block.getMoniker(), block.getId(),block.getName(),0,true,block.getTypeName());
	}
	
	/**
	 * Performs insert or update of the RSMPlanogramGroup object specified.
	 * @param g
	 * The RSMPlanogramGroup object to insert or update.
	 * @return A status object containing the result of the planogram group write.
	 */
	public RSMStatusObject writePlanogramGroup(RSMPlanogramGroup g) throws RemoteException {
		Connection c = null;
		PreparedStatement stmt = null; 
		try {
			RSMStatusObject status = new StatusObjectImpl();
			if(!validate(g, status)) return status;
	
			c = JDBCManagerUtils.getConnection();
			String groupmaster = JDBCManagerUtils.getTableSpec(c, "groupmaster");

			long id = -1L;
			id = JDBCManagerUtils.generateUniqueKey(91, 0, new Properties(), 1L, false, c);
			// -1 is kept when no key could be allocated, and the insert is not attempted.
			if (id == -1L ) throw new Exception("Unable to allocate GROUP_MASTER_ID");

			String sql = "insert into "+groupmaster+" (group_master_id, group_desc) values (?,?)";

			stmt = c.prepareStatement(sql);
			stmt.setLong(1, id);
			stmt.setString(2, g.getName());
			stmt.executeUpdate();

			stmt.close();
		
			g.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM_GROUP, id));

			return updateObject(g);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			try {
				// On success stmt was already closed above, and a second close on a JDBC statement
				// has no effect. If the failure came before prepareStatement, stmt is null and the
				// resulting exception is ignored.
				stmt.close();
			} catch (Exception se){}

			if(c != null) JDBCManagerUtils.closeConnection(c);
		}
	}
	
	/**
	 * Performs insert or update of the RSMPlanogramGroups 
	 * specified in a List object.
	 * @param x
	 * The List object that contains one or more RSMPlanogramGroup objects to insert or update.
	 * @return A List containing status objects of the planogram group write.
	 */
	public List writePlanogramGroups(List x) throws RemoteException {
		// One status per group, in list order, and an empty list gives an empty list. A
		// RemoteException from any group stops the loop, and the statuses of groups already
		// written are lost.
		List statuses = new Vector();
		Iterator i = x.iterator();
		
		while (i.hasNext())
		{
			RSMPlanogramGroup g = (RSMPlanogramGroup)i.next();
			statuses.add(writePlanogramGroup(g));
		}

		return statuses;
	}
	
	/**
	 * Deep clones the planogram specified, keeping its hardware.   
	 * @param pog The planogram to clone.
	 * @param keepProducts Flag to retain the product records or not
	 * @return The result of the duplication.
	 */
	public List duplicatePlanogram(RSMPlanogram pog, boolean keepProducts) throws RemoteException
	{
		return duplicatePlanogram(pog, keepProducts, true);
	}

    public RSMStatusObject duplicateProductSpec (RSMProductSpec spec) throws RemoteException 
    {
        return null;
    }
    
    /**
     * Delegates without copying store assignments and without affinity map handling.
     */
    public List duplicatePlanogram(RSMPlanogram pog, boolean keepProducts, boolean keepHardware) throws RemoteException
    {
    	return duplicatePlanogram(pog, keepProducts, keepHardware, false, null);
    }
    
    /**
     * this method makes a planogram copy ON THE SERVER SIDE.
     */
    public List duplicatePlanogram(RSMPlanogram pog, boolean keepProducts, boolean keepHardware,
    							   boolean copyStoreAssign, ArrayList affinityMapBPTs) throws RemoteException 
    {
       // Returns every write status in order, with the planogram status first. Callers must check
       // each status, because child failures are recorded there rather than thrown.
       boolean success = true;
       Vector v = new Vector();
       
       long stime = System.currentTimeMillis();

       String oldPogMoniker = pog.getMoniker();
       String oldRecordType = pog.getSubType();
       // An affinity map copy is written with subtype "A". bpt_id is the single template's id when
       // exactly one is given, otherwise "-1"; multiple templates get rows in map_bpt_affmap
       // further down.
       if (affinityMapBPTs != null)
       {
    	   pog.setSubType("A");		// Affinity Map
    	   String bptId = "-1";
    	   if (affinityMapBPTs.size() == 1)
    	   {
    		   DisplayCategoryTemplateImpl ct = (DisplayCategoryTemplateImpl)affinityMapBPTs.get(0);
    		   bptId = JDBCManagerUtils.getMonikerId(ct.getMoniker());
    	   }
    	   pog.setProperty("bpt_id", bptId);
       }
       String newPogMoniker = null;
       
       // We will keep track of where the old products went
       HashMap productsOldToNewMap = new HashMap(); 
       
       // Write out the Planogram first and top hierarchy (de-calc).
       RSMStatusObject status = null;
       List fixtures = m_objMgr.getChildObjects(pog);
       List pog_products = keepProducts ? m_objMgr.getPOGProducts(pog, RSMConstants.ALL_PRODUCTS) : null;
       
       // Duplicate any associated overlays
		List overlays = m_objMgr.getOverlays(pog);
		if (overlays != null && overlays.size() > 0) {
			// Overlays point to the planogram name, and that must match the dcml name.
			// So... we need to write the planogram out twice... once to get a moniker!!
			// Record the old metadata overlay ID
			String oldOverlayId = pog.getProperty("overlvls_id", null);
	
			// The planogram is under construction only for the write itself.
			pog.setUnderConstruction(true);
			status = writePlanogram(pog);
			pog.setUnderConstruction(false);
	
			if (status.getStatus()) {
				// Now fix up the overlays and write them out
				newPogMoniker = status.getMoniker();
				
				Iterator oli = overlays.iterator();
				while (oli.hasNext()) {
					RSMOverlay olx = (RSMOverlay) oli.next();
					// Overlays are tied to the planogram by name, so they can only be renamed
					// after the first write has produced the new moniker.
					olx.setName(newPogMoniker);
					olx.setMoniker(olx.getMoniker() + "_lcl");
				}
				RSMStatusObject writeOverlays = writeOverlays(overlays, null);
				
				// Tie this newly created metadata overlay to the new planogram
				if (writeOverlays.getStatus()) {
					pog.setProperty("overlvls_id", writeOverlays.getId());
					updateObject(pog);
				}
			} // else status.getStatus()
			// Reset to the pre-duplication metadata overlay ID
			pog.setProperty("overlvls_id", oldOverlayId);

		} else {
			pog.setUnderConstruction(true);
			status = writePlanogram(pog);
			pog.setUnderConstruction(false);
			// This has to be read before the old moniker is restored on the next lines, because
			// the write leaves the new moniker on pog.
			newPogMoniker = pog.getMoniker();
		}
		pog.setMoniker(oldPogMoniker);
		pog.setSubType(oldRecordType);
       
       // The planogram status must stay at element 0, because the rollback below reads element 0
       // to find the planogram to delete.
       v.add(status);

       // blow off the rest if it's not successful
       if (! status.getStatus()) {
           // Nothing but the planogram, and possibly its overlays, has been written yet when this
           // throws, so no rollback is attempted.
           throw new RemoteException(status.getMessage());
       }
       
       try
       { 
          // New planogram moniker
          if (!status.getStatus())
             success = false;
          else 
          {
             String pog_moniker = status.getMoniker();

             // New stuff to create orphan products!!!
             if (pog_products != null)
             {
            	 Iterator p = pog_products.iterator();
            	 while (p.hasNext())
            	 {
            		 RSMProduct pnut = (RSMProduct)p.next();
            		 // Orphan products have neither a subfixture nor a fixture, so they are
            		 // written straight onto the new planogram before any hardware.
            		 if ( (pnut.getSubFixtureMoniker() == null || pnut.getSubFixtureMoniker().trim().equals("")) &&
                              (pnut.getFixtureMoniker() == null || pnut.getFixtureMoniker().trim().equals("")))
            		 {
            			 // The old moniker is kept because the write leaves the new moniker on the
            			 // product. The map entry is read from the product before the old moniker
            			 // is put back, so it maps old to new.
            			 String pmon = pnut.getMoniker();
                     	 pnut.setPlanogramMoniker(pog_moniker);
            			 v.add(writeProduct(pnut));
                     	 // and set back to original pog
                     	 pnut.setPlanogramMoniker(oldPogMoniker);
            			 
            			 // Record old to new mapping
            			 productsOldToNewMap.put(pmon, pnut.getMoniker());
                     	 // set old moniker
        				 pnut.setMoniker(pmon);
            		 }
            	 }
             }
             
             Iterator i = fixtures.iterator();
             while (i.hasNext())
             {
                // next fixture hierarchy
                RSMFixture fix = (RSMFixture) i.next();
                String oldFixMoniker = fix.getMoniker();

                // get all of this FIXTURE!!!
                List subfixtures = m_objMgr.getChildObjects(fix);

                // set the fixture parent.
                status = null;
                // Without keepHardware, status stays null and fix_moniker stays "". Products and
                // subfixtures are then written with an empty fixture moniker.
                if (keepHardware)
                {
                   fix.setPlanogramMoniker(pog_moniker);
                   status = writeFixture(fix);
                   
                   // set old values back so we don't screw up the caller's object (bad practice - sorry).
                   fix.setPlanogramMoniker(oldPogMoniker);
                   fix.setMoniker(oldFixMoniker);

                   v.add(status);
                }
                
                // blow off the rest if it's not successful
                if (status != null && ! status.getStatus())
                {
                     success = false;
                }
                else 
                {
                   // fix moniker
                   String fix_moniker = "";
                   if (status != null)
                      fix_moniker = status.getMoniker();

                   // New stuff to add FRONT products!!!
                   if (pog_products != null)
                   {
                  	 Iterator p = pog_products.iterator();
                  	 while (p.hasNext())
                  	 {
                  		 RSMProduct pnut = (RSMProduct)p.next();
                  		 // First test for no subfixture, then that our fixture moniker matches
                  		 if ( (pnut.getSubFixtureMoniker() == null || pnut.getSubFixtureMoniker().trim().equals("")) &&
                                  (pnut.getFixtureMoniker() != null && pnut.getFixtureMoniker().trim().equals(oldFixMoniker)) )
                  		 {
                  			 String pmon = pnut.getMoniker();
                          	 pnut.setPlanogramMoniker(pog_moniker);
                          	 pnut.setFixtureMoniker(fix_moniker);
                  			 v.add(writeProduct(pnut));
                          	 // and set back to original pog
                          	 pnut.setPlanogramMoniker(oldPogMoniker);
                          	 pnut.setFixtureMoniker(oldFixMoniker);
                          	 
                  			 // Record old to new mapping
                  			 productsOldToNewMap.put(pmon, pnut.getMoniker());
                          	 // set old moniker
             				 pnut.setMoniker(pmon);
                  		 }
                  	 }
                   }
                   
                   // separate the subfixtures according to legacy or not
                   List tempSubfixList = new ArrayList();
                   Map peg_link_map = new HashMap();
                   // hierarchy for the subfixtures.
                   Iterator j = subfixtures.iterator();
                   while (j.hasNext())
                   {
                       RSMSubFixture subfix = (RSMSubFixture)j.next();
                       String peg_link_id = subfix.getProperty ("peg_link_id", null);
                       String oldSubfixMoniker = subfix.getMoniker();
                       // The subfixture's own id. A peg_link_id equal to it marks an object linked
                       // to itself, which is written in the first pass along with unlinked ones.
                       String suffix = JDBCManagerUtils.getMonikerId(oldSubfixMoniker);
                       // objects linked to another object's peg_link_id must be duplicated
                       // after that other object, so we skip them here
                       if (peg_link_id == null || peg_link_id.trim().length() == 0 || peg_link_id.equals(suffix))
                       {
                           // phys_type == 4 for gondola! 
                           // this allows us to link other shelf hardware to the gondolas.
                           String newSubfixMoniker = duplicateSubfixture(subfix, keepProducts, 
                                                               		     keepHardware, 
                                                               		     fix_moniker, pog_moniker,
                                                               		     oldFixMoniker, oldPogMoniker,
                                                               		     v,
                                                               		     productsOldToNewMap);
                           // success accumulates, so one failed subfixture does not stop the
                           // others but still triggers the final rollback.
                           success = (newSubfixMoniker != null && success);
                           // since we don't need to duplicate any more, we build a store here
                           //   then use this store in lieu of rescanning the subfixtures list
                           // Always build for physical types 4 and 6 (standard, chest coolers) so that any child hardware objects
                           // can find the placeholder objects by key.
                           if (success && (subfix.getPhysType() == 4 || subfix.getPhysType() == 6) &&
                        		   peg_link_id != null && peg_link_id.trim().length() > 0)
                           {
                               // store off the link id and new id into the map for later use 
                               String newLv9LocId = JDBCManagerUtils.getMonikerId(newSubfixMoniker);
                               peg_link_map.put (peg_link_id, newLv9LocId);
                           }
                       }
                       else
                       {
                           // Deferred subfixtures are written only after every first-pass
                           // subfixture of this fixture, so the target's new id is already in
                           // peg_link_map. Only links to first-pass phys type 4 or 6 subfixtures
                           // of the same fixture get remapped; any other link is written with its
                           // old peg_link_id unchanged.
                           tempSubfixList.add (subfix);
                       }
                   }
                   // now process the list of temporary subfixtures
                   if (tempSubfixList.size() > 0)
                   {
                       Iterator tsl = tempSubfixList.iterator();
                       while (tsl.hasNext())
                       {
                           RSMSubFixture subfix = (RSMSubFixture)tsl.next();
                           String pl = subfix.getProperty ("peg_link_id", null);
                           if (pl != null && pl.trim().length() > 0)
                           {
                               String k = (String)peg_link_map.get (pl);
                               if (k != null)
                               {
                                   subfix.setProperty ("peg_link_id", k);
                               }
                               // and write it out
                               String st_duplicateSub = duplicateSubfixture (subfix, keepProducts, 
                                                                  keepHardware,
                                                                  fix_moniker,pog_moniker,
                                                                  oldFixMoniker, oldPogMoniker,
                                                                  v,
                                                                  productsOldToNewMap);               
                               success = (st_duplicateSub != null && success);
                               // The caller's original peg_link_id is put back after the write.
                               subfix.setProperty ("peg_link_id", pl);
                           }
                       }
                   }               
                } 
                // end fix moniker null check
             } // end while (fixtures)

			// If requested, copy all store assignments from the old planogram to the new one
             if (copyStoreAssign)
             {
            	 try
            	 {
            		 // Assignment failures are only printed. They leave success unchanged, so they
            		 // never cause a rollback.
            		 Vector assignments = m_objMgr.getAssignments(pog);		// Store to planogram map
            	     Iterator iter = assignments.iterator();
            	     while (iter.hasNext())
            	     {
            	    	 RSMAssignment ass = (RSMAssignment)iter.next();
            	    	 m_objMgr.newAssignment(ass.getSectionMoniker(), pog_moniker, null);	// No revision_id
            	     }
           		 }
        	     catch (Exception e)
        	     {
        	    	 // Failures here do not abort the duplication
        			 e.printStackTrace();
        	     }
             }
         } // end pog moniker null check
       }
       catch (Exception e)
       {
          // Any exception while writing children marks the duplication as failed and leads to
          // deletion of the new planogram.
          e.printStackTrace();
          success = false;
       }

       // What if it screwed up?   Let's delete this thing.
       if (!success && !v.isEmpty())
       {
          // Only the planogram in element 0 is deleted here. Its status is set to false so the
          // caller sees the duplication as failed.
          RSMStatusObject topStat = (RSMStatusObject)v.elementAt(0);

          if (topStat.getStatus())
          {
             // We have to un-do this rotten thing!!!
             String mkr = topStat.getMoniker();
             deleteByMoniker(mkr);
             topStat.setStatus(false);
          }
       }
       
		// Copy sequencing functional template data if applicable
		if (pog.getProperty("record_type", "").equalsIgnoreCase("T")) {
			duplicateSequenceTemplateData(oldPogMoniker, newPogMoniker, productsOldToNewMap, v);
		}


		if (affinityMapBPTs != null) {
			// Insert the saved affinity map BPT record(s) w/associated peg board
			if (affinityMapBPTs.size() == 1) {
				// Peg board is nested in gondola, and was already duplicated
			} else {
				Connection c = null;
				PreparedStatement s = null;
				try {
					c = JDBCManagerUtils.getConnection();
		
					String map_bpt_affmap = JDBCManagerUtils.getTableSpec(c, "map_bpt_affmap");
					s = c.prepareStatement("INSERT INTO " + map_bpt_affmap +
					      " (map_bpt_id, lv7loc_id, bpt_id, bpt_sequence, bpt_merch_id, bpt_merch_level) " +
					      "VALUES (?, ?, ?, ?, ?, ?)");
					// Insert a record for each of these BPT templates!!!
					String lv7LocId = JDBCManagerUtils.getMonikerId(newPogMoniker);
					// Each template gets its own row. An empty list inserts nothing, and an
					// exception part way through throws after the earlier rows were executed.
					for (int i=0; i<affinityMapBPTs.size(); i++) {
						// The long key is narrowed to int for setInt.
						int mapBPTId = (int)JDBCManagerUtils.generateUniqueKey(1202, 0, null, 1L, true);
						DisplayCategoryTemplateImpl ct = (DisplayCategoryTemplateImpl)affinityMapBPTs.get(i);
						String bptId = JDBCManagerUtils.getMonikerId(ct.getMoniker());
						// A missing property is stored as "0".
						String bptSeq = ct.getProperty("bpt_sequence", "0");
						String bptMerchId = ct.getProperty("merch_id", "0");
						String bptMerchLevel = ct.getProperty("merch_level", "0");
						s.setInt(1, mapBPTId);
						s.setString(2, lv7LocId);
						s.setString(3, bptId);
						s.setString(4, bptSeq);
						s.setString(5, bptMerchId);
						s.setString(6, bptMerchLevel);
						s.executeUpdate();
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new RemoteException(e.getMessage(), e);
				} finally {
					if (s != null) {
						try {
							s.close();
						} catch (SQLException se) { };
					}
					if (c != null) {
						JDBCManagerUtils.closeConnection(c);
					}
				}
			}
		}
       
       
       long etime = System.currentTimeMillis();
       // Logs the elapsed time in milliseconds.
       System.out.println(RSMUtils.formatMessage("DuplicateTime.txt.fmt", ((etime-stime) + "")));
       
       return v;
    }
    

	/**
	 * The template moniker is built from the planogram's own id, so the old template is found by
	 * the old planogram id and the copy is keyed by the new one. Failures return silently; their
	 * statuses are already in v.
	 */
	private void duplicateSequenceTemplateData(String oldPogMoniker, String newPogMoniker, HashMap productsOldToNewMap, Vector v) throws RemoteException {

		String oldLocationId = JDBCManagerUtils.getMonikerId(oldPogMoniker);
		String oldTemplateMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, oldLocationId);

		RSMDisplayCategoryTemplate ct =
			(RSMDisplayCategoryTemplate) m_objMgr.getObject(oldTemplateMoniker);

		// Duplicate Template
		if (null == duplicateTemplate(ct, newPogMoniker, v)) { // Failure
			return;
		}
		// Map of old planogram affinity group IDs to new planogram affinity group IDs, keyed by old
		HashMap affGroupsOldToNewMap = new HashMap();
		// Map of old planogram affinity subgroup IDs to new planogram affinity subgroup IDs, keyed by old
		HashMap affSubgroupsOldToNewMap = new HashMap();

		// Duplicate Affinity Groups and Subgroups
		ArrayList affGrpIds = ct.getAffinityGroups();
		for (int i = 0; i < affGrpIds.size(); i++) {
			String aff_grp_id = (String) affGrpIds.get(i);
			String affinityGroupMoniker =
				JDBCManagerUtils.makeMoniker(RSMConstants.AFFINITY_GROUP, aff_grp_id);
			RSMAffinityGroup ag =
				(RSMAffinityGroup) m_objMgr.getObject(affinityGroupMoniker);

			String newAffGrpMoniker =
				duplicateAffinityGroup(ag, newPogMoniker, 
									   affSubgroupsOldToNewMap, v);

			if (newAffGrpMoniker == null) // Failure
				return;
			String newAffGrpId = JDBCManagerUtils.getMonikerId(newAffGrpMoniker);
			affGroupsOldToNewMap.put(aff_grp_id, newAffGrpId);
		}
	}


	/**
	 * The copy's moniker is fixed in advance as the new planogram id under type 78, and that is
	 * what is returned on success. The moniker and lv7loc_userid are restored afterward, leaving
	 * the caller's template as it was.
	 */
	private String duplicateTemplate(RSMDisplayCategoryTemplate ct, String newPogMoniker, Vector v) throws RemoteException {
		String oldTemplateMoniker = ct.getMoniker();
		String oldUserId = ct.getProperty("lv7loc_userid", "");
		String newPogId = JDBCManagerUtils.getMonikerId(newPogMoniker);
		String newTemplateMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, newPogId);
		ct.setMoniker(newTemplateMoniker);
		RSMStatusObject rsmStatus = writeDisplayCategoryTemplate(ct);
		ct.setMoniker(oldTemplateMoniker);
		ct.setProperty("lv7loc_userid", oldUserId);
		v.add(rsmStatus);
		if (rsmStatus != null && rsmStatus.getStatus()) { // Success
			return newTemplateMoniker;
		}
		return null; // Failure
	}


	/**
	 * The write leaves a new aff_grp_id on ag, which is read before the old values are restored.
	 * If any subgroup fails this returns null, but the group and the earlier subgroups stay
	 * written.
	 */
	private String duplicateAffinityGroup(RSMAffinityGroup ag,
										  String newPogMoniker,
										  HashMap affSubgroupsOldToNewMap,
										  Vector v) throws RemoteException {
		String oldLocationId = ag.getProperty("location_id", "");
		String oldAffGrpId = ag.getProperty("aff_grp_id", "");
		String oldAffGrpMoniker = ag.getMoniker();
		String newLocationId = JDBCManagerUtils.getMonikerId(newPogMoniker);
		ag.setProperty("location_id", newLocationId);
		RSMStatusObject rsmStatus = writeAffinityGroup(ag);
		String newAffGrpId = ag.getProperty("aff_grp_id", "");
		String newAffinityGroupMoniker = 
			JDBCManagerUtils.makeMoniker(RSMConstants.AFFINITY_GROUP, newAffGrpId);
		ag.setProperty("location_id", oldLocationId);
		ag.setProperty("aff_grp_id", oldAffGrpId);
		ag.setMoniker(oldAffGrpMoniker);
		v.add(rsmStatus);
		if (rsmStatus != null && rsmStatus.getStatus()) {
			// Success... Now duplicate subgroups
			for (int i=0; i<ag.getAffinitySubgroups().size(); i++) {
				String aff_subgrp_id = (String)ag.getAffinitySubgroups().get(i);
				String affSubgrpMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.AFFINITY_SUBGROUP, 
						aff_subgrp_id);
				RSMAffinitySubgroup ab =
					(RSMAffinitySubgroup) m_objMgr.getObject(affSubgrpMoniker);
				String newAffSubgrpMoniker = 
					duplicateAffinitySubgroup(ab, newPogMoniker,
							                  newAffinityGroupMoniker, v);

				if (newAffSubgrpMoniker == null) return null;
				String newAffSubgrpId = JDBCManagerUtils.getMonikerId(newAffSubgrpMoniker);
				affSubgroupsOldToNewMap.put(aff_subgrp_id, newAffSubgrpId);
			}
			return rsmStatus.getMoniker();
		}
		return null;
	}


	/**
	 * The subgroup is pointed at the new planogram and the new group before the write. All ids and
	 * the moniker are restored afterward; the write's status carries the new moniker.
	 */
	private String duplicateAffinitySubgroup(RSMAffinitySubgroup ab,
											 String newPogMoniker,
											 String newAffinityGroupMoniker,
											 Vector v) throws RemoteException {
		String oldLocationId = ab.getProperty("location_id", "");
		String oldAffGrpId = ab.getProperty("aff_grp_id", "");
		String oldAffSubgrpId = ab.getProperty("aff_subgrp_id", "");
		String oldAffSubgrpMoniker = ab.getMoniker();
		String newLocationId = JDBCManagerUtils.getMonikerId(newPogMoniker);
		String newAffGrpId = JDBCManagerUtils.getMonikerId(newAffinityGroupMoniker);
		ab.setProperty("location_id", newLocationId);
		ab.setProperty("aff_grp_id", newAffGrpId);
		RSMStatusObject rsmStatus = writeAffinitySubgroup(ab);
		ab.setProperty("location_id", oldLocationId);
		ab.setProperty("aff_grp_id", oldAffGrpId);
		ab.setProperty("aff_subgrp_id", oldAffSubgrpId);
		ab.setMoniker(oldAffSubgrpMoniker);
		v.add(rsmStatus);
		if (rsmStatus != null && rsmStatus.getStatus()) {
			return rsmStatus.getMoniker();
		}
		return null;
	}


	/**
	 * All rows are read and the result set is closed before any affinity element is written.
	 */
	private void duplicateAffinityElements(String templateId,
										   HashMap affGroupsOldToNewMap,
										   HashMap affSubgroupsOldToNewMap,
										   HashMap productsOldToNewMap) throws RemoteException {
		Connection c = null;
		Statement s = null;
		try {
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();

			String affinity_element = JDBCManagerUtils.getTableSpec(c, 
					"affinity_element");
			String affinity_group = JDBCManagerUtils.getTableSpec(c,
					"affinity_group");
			String sql = 
				"SELECT ae.aff_grp_id, ae.aff_subgrp_id, ae.lv10loc_id " +
				"FROM " + affinity_element + " ae, " + affinity_group + " ag " +
				"WHERE ae.aff_grp_id = ag.aff_grp_id AND ag.location_id = " + templateId;

			ArrayList affGrpIds = new ArrayList();
			ArrayList affSubgrpIds = new ArrayList();
			ArrayList lv10LocIds = new ArrayList();
			int nPrd=0;
			ResultSet rs = s.executeQuery(sql);
			while (rs.next()) {
				affGrpIds.add(rs.getString(1));
				affSubgrpIds.add(rs.getString(2));
				lv10LocIds.add(rs.getString(3));
				nPrd++;
			}
			rs.close();

			for (int i=0; i<nPrd; i++) {
				String newGrpId = (String)affGroupsOldToNewMap.get(affGrpIds.get(i));
				String newSubgrpId = (String)affSubgroupsOldToNewMap.get(affSubgrpIds.get(i));
				// An element with no subgroup mapping is written with an empty subgroup id.
				if (newSubgrpId == null) newSubgrpId = "";
				String oldPrdMkr = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT, (String)lv10LocIds.get(i));
				String newPrdMkr = (String)productsOldToNewMap.get(oldPrdMkr);
				String newLv10LocId = JDBCManagerUtils.getMonikerId(newPrdMkr);
				writeAffinityElement(newLv10LocId, newGrpId, newSubgrpId);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (c != null) {
				try {
					if (s != null) s.close();
					JDBCManagerUtils.closeConnection(c);
				} catch (Exception e) {
					throw new RemoteException(e.getMessage(), e);
				}
			}
		}

	}


	/**
	 * Returns the new subfixture moniker, "" when hardware is not kept, or null when the
	 * subfixture write failed. Products are still written onto the empty moniker when hardware is
	 * dropped.
	 */
	private String duplicateSubfixture(RSMSubFixture subfix,
									   boolean keepProducts, 
									   boolean keepHardware,
									   String fix_moniker,
									   String pog_moniker,
									   String oldFixMoniker,
									   String oldPogMoniker,
									   Vector v,
									   HashMap productsOldToNewMap)
									   throws RemoteException {
		boolean success = true;
		
		String oldSubfixMoniker = subfix.getMoniker();
		String subfix_moniker = "";
		
		// Duplicate all children (products).
		List products = null;
		if (keepProducts)
		{
		   products = m_objMgr.getChildObjects(subfix);         
		}
		
		RSMStatusObject status = null;
		if (keepHardware)
		{
			// Must set fixture/pog to new values or newly duplicated subfixture
			// cannot be linked to the new peg board (gondola base)
			subfix.setFixtureMoniker(fix_moniker);
			subfix.setPlanogramMoniker(pog_moniker);
			subfix.setMoniker(oldSubfixMoniker);
			status = writeSubFixture (subfix, true);
			
			// set old values back so we don't screw up the caller's object (bad practice - sorry).
			subfix.setPlanogramMoniker(oldPogMoniker);
			subfix.setFixtureMoniker(oldFixMoniker);
			subfix.setMoniker(oldSubfixMoniker);
			
			v.add(status);
		}

		// blow off the rest if it's not successful
		if (status != null && ! status.getStatus()) {
			success = false;
		} else {
			// New moniker
			if (status != null)
				subfix_moniker = status.getMoniker();

			if (products != null) 
			{    
				// put the products on the subfixture
				int pc = 0;
				Iterator k = products.iterator();
				while (k.hasNext())
				{
					pc ++;
					RSMProduct product = (RSMProduct)k.next();
					String pmon = product.getMoniker();

					// put this object on the new fixture
					product.setSubFixtureMoniker(subfix_moniker);
					product.setFixtureMoniker(fix_moniker);
					product.setPlanogramMoniker(pog_moniker);

					// to pile products in, .. no PEG HOLES NEEDED.
					if (!keepHardware)
					{
						// Without hardware, products are written as not placed.
						product.setProperty("placed", "0");
					}

					v.add(writeProduct(product)); 

					// set back to original fixture (so we don't screw up the caller's obj)
					product.setPlanogramMoniker(oldPogMoniker);
					product.setFixtureMoniker(oldFixMoniker);
					product.setSubFixtureMoniker(oldSubfixMoniker);
					
					// Record old to new mapping
					productsOldToNewMap.put(pmon, product.getMoniker());
					// set old moniker
					product.setMoniker(pmon);
				}
			}
		}
		
		return (success) ? subfix_moniker : null;
	}

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writePlanogram(com.ralnoro.rsm.rmi.objects.RSMPlanogram)
     */
    public RSMStatusObject writePlanogram(RSMPlanogram pog) throws RemoteException {

        PreparedStatement ps = null;
        Connection conn = null;
        Statement stmt = null;

        try {

            conn = JDBCManagerUtils.getConnection();

            //acquire a unique key for the "LOCATION" number by GROUPMASTER
            long pid = 0;
            Properties p = new Properties();
            p.setProperty("lv7loc_userid", pog.getId());//id
            p.setProperty("groupmaster", pog.getPlanogramGroup());
            p.setProperty("record_type", pog.getSubType());//record type
            p.setProperty("lv4loc_id", "-1");//a planogram row belongs to no store; the searches read it so

            pid = JDBCManagerUtils.generateUniqueKey(7, 2, p, 1, true);
            // The moniker must be set before updateObject and before any cleanup, because
            // deleteByMoniker removes the rows by this moniker.
            pog.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, pid));
            // version_id is read back from the same Properties passed to key generation and falls
            // back to "1" when absent.
            pog.setProperty("version_id",p.getProperty("version_id", "1"));

            pog.setProperty("group_master_id", JDBCManagerUtils.getMonikerId(pog.getPlanogramGroup()));

            pog.setProperty("optimized","0");//Optimized flag, 0=no optimize
            pog.setProperty("auto_prod_split_flag", "0");
            pog.setLockedUser(RSMConstants.NULL_USER_KEY);
            pog.setProperty("lock_user_id", "");
            //insert planogram row; on failure remove the partially written planogram
            RSMStatusObject status = updateObject(pog);
            // A failed write is undone by deleting under the new moniker. Cleanup errors are
            // printed and swallowed, so the original status still reaches the caller.
            if (!status.getStatus()){
                try {
                    deleteByMoniker(pog.getMoniker());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return status;

        } catch (SQLException e) {
            e.printStackTrace();
            try {
                deleteByMoniker(pog.getMoniker());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The client receives a new SQLException that carries only the message, SQLState and
            // error code, not the original cause chain.
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                deleteByMoniker(pog.getMoniker());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e2) {}
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e2) {}
            }
            if (conn != null) {
                JDBCManagerUtils.closeConnection(conn);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeOverlays(java.util.List, java.util.Map)
     */
    public RSMStatusObject writeOverlays (List list, Map monikerMap) throws RemoteException
    {
        RSMOverlay overlay = null;
        Statement s = null;
        PreparedStatement ps = null;
        Connection c = null;
        try
        {
            long nOverLvlsId = -1;
            long nOverFldsId = 0;
            Properties monikers = new Properties();
            RSMStatusObject status = new StatusObjectImpl("");
            String sql = "";
            String table = "";

            c = JDBCManagerUtils.getConnection();
            s = c.createStatement();

            // Every overlay in the list is attached to the level named by the first element.
            if ( list.size() > 0 ) {
                overlay = (RSMOverlay) list.get(0);

                //look for previous overlay and take its key
                table = JDBCManagerUtils.getTableSpec(c,"overlvls");

                sql = "select overlvls_id from " + table;
                sql += " where name = ?";
                sql += " order by overlvls_id desc";

                ps = c.prepareStatement(sql);
                ps.setString(1, overlay.getName());
                ResultSet rs = ps.executeQuery();

                // Rows are ordered by overlvls_id descending, so when several levels share the
                // name, the highest id is reused. -1 stays as the "not found" marker.
                if ( rs.next() ) nOverLvlsId = rs.getLong(1);

                rs.close();
                ps.close();

                if ( nOverLvlsId == -1 ) {
                    //prior overlay not found, create one
                    nOverLvlsId = JDBCManagerUtils.generateUniqueKey(1004, 2, monikers, 1, false);

                    sql = "insert into " + table;
                    sql += " (overlvls_id, name, level_type)";
                    sql += " VALUES (";
                    sql += nOverLvlsId + ",";
                    sql += "?, 7)";

                    ps = c.prepareStatement(sql);
                    ps.setString(1, overlay.getName());
                    ps.execute();
                    ps.close();

                }

                Iterator i = list.iterator();

                while ( i.hasNext() )
                {
                    String localMoniker = null;
                    overlay = ((RSMOverlay)i.next());
                    // Only overlays whose moniker ends in "_lcl" get a new overflds row and a
                    // server moniker. All other overlays are updated under the moniker they
                    // already have.
                    if ( overlay.getMoniker().endsWith("_lcl") )
                    {
                        localMoniker = overlay.getMoniker();

                        nOverFldsId = JDBCManagerUtils.generateUniqueKey(1004, 3, monikers, 1, false);

                        overlay.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.OVERLAY, nOverFldsId));

                        table = JDBCManagerUtils.getTableSpec(c,"overflds");

                        String strBPrint = "0";
                        String strOverType = overlay.getProperty("over_type", "0");
                        // b_print is 1 only when over_type is 0. A missing over_type defaults to
                        // "0" and so prints. A value that is not an integer throws
                        // NumberFormatException, which ends the whole call with a RemoteException.
                        if(Integer.valueOf(strOverType)==0){
                            strBPrint = "1";
                        }
                        sql = "insert into " + table;
                        sql += " (overflds_id, overlvls_id, xcoord_size, ycoord_size, b_print, i_encoded_cnt)";
                        sql += " VALUES (";
                        sql += nOverFldsId + ",";
                        sql += nOverLvlsId + ", 0, 0, "+strBPrint+", -1)";

                        s.execute(sql);
                    }

                    status = updateObject(overlay);

                    // Stops at the first failed update. Overlays written before it stay written,
                    // and the failing status is the one returned.
                    if ( !status.getStatus() ) break;

                    status.setId(String.valueOf(nOverLvlsId));
                    // Maps the new server moniker back to the local one it replaced. It is skipped
                    // when the caller passes no map.
                    if (localMoniker != null && monikerMap != null) monikerMap.put(overlay.getMoniker(), localMoniker);
                }

                // This also runs after a break, so a failed status still carries the level id.
                status.setId(String.valueOf(nOverLvlsId));
            } else {
                // An empty list writes nothing and is reported as a failure with reason 3.
                status.setStatus(false);
                status.setMessage("Attempt to update empty overlay list");
                status.setReason(3);
            }

            return status;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), e);
        }
        finally
        {
            // The statements are closed only when a connection was obtained. If getConnection
            // fails, they were never created.
            if ( c != null ) {
                try {
                    if ( ps != null ) ps.close();
                    if ( s != null ) s.close();
                    JDBCManagerUtils.closeConnection(c);
                } catch ( Exception e2 ) {}
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeFixture(com.ralnoro.rsm.rmi.objects.RSMFixture)
     */
    public RSMStatusObject writeFixture(RSMFixture fixture)throws RemoteException
    {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            RSMStatusObject status = new StatusObjectImpl();
            // If validation fails, the status is returned as validate filled it, before any
            // connection is opened.
            if (!validate(fixture, status)){
                return status;
            }

            conn = JDBCManagerUtils.getConnection();

            long pid = 0;

            //handle the spec object if there isn't one
            if (fixture.getSpecObject() == null || fixture.getSpecObject().trim().length() == 0) {

                String strId = fixture.getId();
                long sid = JDBCManagerUtils.checkForMastRecord(RSMConstants.FIXTURE_SPEC, strId);
                // -2 from checkForMastRecord is the "no master record" result.
                if (sid != -2L) {
                    fixture.setSpecObject(JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE_SPEC, sid));
                } else if (!fixture.getMoniker().trim().contains("_fil")) {
                    status.setStatus(false);
                    status.setMoniker(null);
                    status.setMessage("No valid spec object exists!");
                    status.setName(fixture.getName());
                    return status;
                } else { //resort to re-using old fields to search for the spec object
                    RSMFixtureSpec spec = null;
                    String strSearch = "";
                    String strPhystype = "";

                    // Missing dimensions default to "1". The search reads like "@height = 72 AND
                    // @width = 48 AND @depth = 24 AND @phystype = 1".
                    String strHeight = fixture.getProperty("height", "1");
                    strSearch = "@height = "+numericTerm(strHeight);
                    String strWidth = fixture.getProperty("width", "1");
                    strSearch += " AND @width = "+numericTerm(strWidth);
                    String strDepth = fixture.getProperty("depth", "1");
                    strSearch += " AND @depth = "+numericTerm(strDepth);
                    strPhystype = fixture.getProperty("phystype","1");
                    strSearch += " AND @phystype = "+numericTerm(strPhystype);

                    Vector list =m_objMgr.getObjects(RSMConstants.FIXTURE_SPEC, strSearch, null);
                    if (list.size() > 0) {
                        // When several specs match, the first one returned is used.
                        spec = (RSMFixtureSpec)list.get(0);
                        fixture.setSpecObject(spec.getMoniker());
                    } else { //gotta write it
                        spec = (RSMFixtureSpec)m_objMgr.newRSMObject(RSMConstants.FIXTURE_SPEC);
                        spec.setId(strId);
                        spec.setProperty("height", strHeight);
                        spec.setProperty("width", strWidth);
                        spec.setProperty("depth", strDepth);
                        spec.setProperty("phystype", strPhystype);
                        spec.setProperty("desc", fixture.getDescription());
                        spec.setProperty("name", fixture.getName());

                        status = m_objMgr.writeRSMObject(spec);

                        // Only a successful spec write links the new spec moniker to the fixture.
                        if (status.getStatus()) {
                            spec.setMoniker(status.getMoniker());
                            fixture.setSpecObject(status.getMoniker());
                        }
                    }
                }
            }

            Properties p = new Properties();
            p.setProperty("mastMoniker", fixture.getSpecObject());
            p.setProperty("pogMoniker", fixture.getPlanogramMoniker());

            //get the key from the system
            pid = JDBCManagerUtils.generateUniqueKey(8, 2, p, 1, true);
            fixture.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE, pid));

            return updateObject(fixture);

        } catch (SQLException e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e2) {}
            }
            if (conn != null) {
                try {
                    JDBCManagerUtils.closeConnection(conn);
                } catch (Exception e2) {}
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeSubFixture(com.ralnoro.rsm.rmi.objects.RSMSubFixture)
     */
    public RSMStatusObject writeSubFixture (RSMSubFixture subfixture) throws RemoteException {
        // Passing false leaves peg_link_id untouched even for a controlling peg.
        return writeSubFixture(subfixture, false);
    }

    /**
     * Returns the trimmed value, or fails if it is not a decimal number. For example, " 12.5 "
     * gives "12.5" and "12in" throws. A null value is treated as blank and is rejected the same
     * way. The exception reaches the caller's generic catch and comes back as a RemoteException.
     */
    private static String numericTerm(String value) {
        String term = value == null ? "" : value.trim();
        // The BigDecimal is built only so that a non-numeric value throws NumberFormatException
        // before it reaches the search string. The result is discarded, but the line is not dead
        // code.
        new BigDecimal(term);
        return term;
    }

    public RSMStatusObject writeSubFixture (RSMSubFixture subfixture, boolean replaceLinkId) throws RemoteException
    {
        long pid = 0;
        try
        {
            RSMStatusObject status = new StatusObjectImpl();
            if ( !validate(subfixture, status) ) return status;

            if ( subfixture.getSpecObject() == null || subfixture.getSpecObject().trim().length() == 0)
            {
                String strId = subfixture.getId();
                long sid = JDBCManagerUtils.checkForMastRecord(RSMConstants.SUBFIXTURE_SPEC, strId);
                if ( sid != -2L )
                {
                    subfixture.setSpecObject(JDBCManagerUtils.makeMoniker(RSMConstants.SUBFIXTURE_SPEC, sid));
                }
                else if ( !subfixture.getMoniker().trim().contains("_fil") )
                {
                    status.setStatus(false);
                    status.setMoniker(null);
                    status.setMessage("No valid spec object exists!");
                    status.setName(subfixture.getName());
                    return status;
                }
                else
                {
                    RSMSubFixtureSpec spec = null;
                    String strSearch = "";
                    String strPhystype = "";

                    String strHeight = subfixture.getProperty("height", "1");
                    strSearch = "@height = "+numericTerm(strHeight);
                    String strWidth = subfixture.getProperty("width", "1");
                    strSearch += " AND @width = "+numericTerm(strWidth);
                    String strDepth = subfixture.getProperty("depth", "1");
                    strSearch += " AND @depth = "+numericTerm(strDepth);
                    strPhystype = subfixture.getProperty("phystype","1");
                    strSearch += " AND @phystype = "+numericTerm(strPhystype);

                    Vector list =m_objMgr.getObjects(RSMConstants.SUBFIXTURE_SPEC, strSearch, null);

                    if ( list.size() > 0 )
                    {
                        spec = (RSMSubFixtureSpec)list.get(0);
                        subfixture.setSpecObject(spec.getMoniker());
                    } else {

                        spec = (RSMSubFixtureSpec)m_objMgr.newRSMObject(RSMConstants.SUBFIXTURE_SPEC);
                        spec.setId(strId);
                        spec.setProperty("height", strHeight);
                        spec.setProperty("width", strWidth);
                        spec.setProperty("depth", strDepth);
                        spec.setProperty("phystype", strPhystype);
                        spec.setProperty("desc", subfixture.getDescription());
                        spec.setProperty("name", subfixture.getName());

                        status = m_objMgr.writeRSMObject(spec);

                        if ( status.getStatus() )
                        {
                            spec.setMoniker(status.getMoniker());
                            subfixture.setSpecObject(status.getMoniker());
                        }
                    }
                }
            }

            Properties p = new Properties();

            // When a parent fixture is named, the planogram moniker is taken from that fixture,
            // replacing the subfixture's own value, and lv8loc_id is added to the key properties.
            if ( subfixture.getFixtureMoniker() != null &&
                    subfixture.getFixtureMoniker().trim().length() > 0 )
            {
                RSMFixture fix = (RSMFixture)m_objMgr.getObject(subfixture.getFixtureMoniker());
                subfixture.setPlanogramMoniker(fix.getPlanogramMoniker());
                p.setProperty("lv8loc_id", JDBCManagerUtils.getMonikerId(subfixture.getFixtureMoniker()));
            }

            //check to see if this a controlling peg of a peg pair
            boolean controllingPeg = false;
            // The old moniker and peg link id must be captured here, before setMoniker below
            // replaces the moniker with the newly generated one.
            String oldMoniker = subfixture.getMoniker();
            String oldLv9LocId = JDBCManagerUtils.getMonikerId(oldMoniker);
            String oldPegLinkId = subfixture.getProperty("peg_link_id", null);
            if ( subfixture.getPhysType() == 4 ||
                    subfixture.getPhysType() == 6 )
            {
                // A peg is the controlling half of a pair when its peg_link_id equals its own
                // current lv9loc id, compared case-insensitively. Only phys types 4 and 6 are
                // checked.
                if (oldPegLinkId != null && oldPegLinkId.trim().length() > 0 && oldLv9LocId.equalsIgnoreCase(oldPegLinkId))
                {
                    controllingPeg = true;
                }
            }

            p.setProperty("mastMoniker", subfixture.getSpecObject());
            p.setProperty("pogMoniker", subfixture.getPlanogramMoniker());

            //get the key from the system
            pid = JDBCManagerUtils.generateUniqueKey(9, 2, p, 1, true);
            subfixture.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.SUBFIXTURE, pid));

            subfixture.getProperties().setProperty("lv9loc_id", Long.valueOf(pid).toString());

            //a controlling peg links to its own new id while it is written
            if (controllingPeg && replaceLinkId) subfixture.getProperties().setProperty("peg_link_id", Long.valueOf(pid).toString());
            RSMStatusObject updateStatus = updateObject(subfixture);
            //restore the original peg link id
            if (controllingPeg && replaceLinkId) subfixture.getProperties().setProperty("peg_link_id", oldPegLinkId);
            return updateStatus;

        } catch ( SQLException e ) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch ( Exception e ) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeFixtureSpec(com.ralnoro.rsm.rmi.objects.RSMFixtureSpec)
     */
    public RSMStatusObject writeFixtureSpec(RSMFixtureSpec rfs) throws RemoteException
    {
        Connection conn = null;
        PreparedStatement ps = null;
        Statement s = null;
        ResultSet rs = null;

        try
        {
            RSMStatusObject status = new StatusObjectImpl();
            if (!validate(rfs, status)){
                return status;
            }

            conn = JDBCManagerUtils.getConnection();

            //reuse an existing spec with the same user id
            String table = JDBCManagerUtils.getMasterTable(conn, RSMConstants.FIXTURE_SPEC);
            s = conn.createStatement();
            rs = s.executeQuery("select lv8mast_id from "+table+" where lv8mast_userid = '"+escape(rfs.getId())+"'");
            if (rs.next()){
                // When a spec with this user id already exists, its moniker is returned and
                // nothing is written. rfs keeps whatever moniker it had.
                return new StatusObjectImpl(
                        JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE_SPEC, rs.getLong(1)),
                        1,
                        false);
            }
            rs.close();

            long pid = 0;
            Properties monikers = new Properties();
            monikers.setProperty("lv8mast_userid", rfs.getId());

            pid = JDBCManagerUtils.generateUniqueKey(8, 1, monikers, 1, true);
            rfs.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE_SPEC, pid));

            status = updateObject(rfs);

            // Unlike writePlanogram, a failed write here is reported by throwing after cleanup,
            // not by returning the status.
            if (!status.getStatus()){
                try {
                    deleteByMoniker(rfs.getMoniker());
                } catch (Exception e2) {
                }
                throw new RemoteException(status.getMessage());
            }

            return status;

        } catch ( SQLException e ) {
            e.printStackTrace();
            try {
                deleteByMoniker(rfs.getMoniker());
            } catch (Exception e2) {
            }
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch (RemoteException re){
            throw re;
        } catch ( Exception e ) {
            try {
                deleteByMoniker(rfs.getMoniker());
            } catch (Exception e2) {
            }
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if (ps != null) try { ps.close(); } catch (Exception e2) {}
            if (s != null) try { s.close(); } catch (Exception e2) {}
            if (conn != null) JDBCManagerUtils.closeConnection(conn);
        }
    }


    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeSubFixtureSpec(com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec)
     */
    public RSMStatusObject writeSubFixtureSpec(RSMSubFixtureSpec rsfs) throws RemoteException
    {
        Connection conn = null;
        PreparedStatement ps = null;
        Statement s = null;
        ResultSet rs = null;

        try
        {
            RSMStatusObject status = new StatusObjectImpl();
            if (!validate(rsfs, status)){
                return status;
            }

            conn = JDBCManagerUtils.getConnection();

            //reuse an existing spec with the same user id
            String table = JDBCManagerUtils.getMasterTable(conn, RSMConstants.SUBFIXTURE_SPEC);
            s = conn.createStatement();
            rs = s.executeQuery("select lv9mast_id from "+table+" where lv9mast_userid = '"+escape(rsfs.getId())+"'");
            // Same reuse rule as for fixture specs: an existing lv9mast row with this user id is
            // returned unchanged.
            if (rs.next()){
                return new StatusObjectImpl(
                        JDBCManagerUtils.makeMoniker(RSMConstants.SUBFIXTURE_SPEC, rs.getLong(1)),
                        1,
                        false);
            }

            Properties p = new Properties();
            long pid = 0;
            p.setProperty("lv9mast_userid", rsfs.getId());

            pid = JDBCManagerUtils.generateUniqueKey(9, 1, p, 1, true);
            rsfs.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.SUBFIXTURE_SPEC, pid));

            status = updateObject(rsfs);
            if (!status.getStatus()){
                try {
                    deleteByMoniker(rsfs.getMoniker());
                } catch (Exception e2) {
                }
                // This method has no separate RemoteException catch. This exception therefore
                // falls into the generic catch below, which retries deleteByMoniker and wraps it
                // in a new RemoteException.
                throw new RemoteException(status.getMessage());
            }

            return status;

        } catch ( SQLException e ) {
            e.printStackTrace();
            try {
                deleteByMoniker(rsfs.getMoniker());
            } catch (Exception e2) {
            }
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch ( Exception e ) {
            try {
                deleteByMoniker(rsfs.getMoniker());
            } catch (Exception e2) {
            }
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if (ps != null) try { ps.close(); } catch (Exception e2) {}
            if (rs != null) try { rs.close(); } catch (Exception e2) {}
            if (s != null) try { s.close(); } catch (Exception e2) {}
            if (conn != null) JDBCManagerUtils.closeConnection(conn);
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeClusterSet(com.ralnoro.rsm.rmi.objects.RSMClusterSet)
     */
    public RSMStatusObject writeClusterSet (RSMClusterSet clusterSet) throws RemoteException
    {
        try {
            RSMStatusObject status = new StatusObjectImpl();
            // A missing id is replaced by the millisecond clock in base 36. For example, 1000 ms
            // gives "rs". Two calls within the same millisecond get the same id.
            if ( clusterSet.getId() == null || clusterSet.getId().length() == 0 ) {
                clusterSet.setId( Long.toString(System.currentTimeMillis(), 36) + "");
            }
            // Validation runs after the default id is filled in, so an empty id never fails it.
            if ( !validate(clusterSet, status) )
            {
                return status;
            }

            // Generate moniker for this clusterset
            String name = clusterSet.getName();

            Properties monikers = new Properties();
            monikers.put("id", clusterSet.getId());
            monikers.put("desc", clusterSet.getDescription());
            monikers.setProperty("name", name);
            // add the current user key
            String maxUserId = String.valueOf(m_objMgr.getUserKey());
            monikers.setProperty("maxUserId", maxUserId);


            // The cast keeps only the low 32 bits of the key, so the key must stay within int
            // range for the moniker to match it.
            int uc = (int)JDBCManagerUtils.generateUniqueKey(180, 0, monikers, 1, true );
            String mkr =  JDBCManagerUtils.makeMoniker(RSMConstants.CLUSTER_SET,uc);
            clusterSet.setMoniker(mkr);

            return updateObject(clusterSet);
        }
        catch ( SQLException e ) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch ( Exception e ) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeClusterCriterion(com.ralnoro.rsm.rmi.objects.RSMClusterCriterion)
     */
    public RSMStatusObject writeClusterCriterion (RSMClusterCriterion clusterCriterion) throws RemoteException
    {
        try {
            RSMStatusObject status = new StatusObjectImpl();
            if ( clusterCriterion.getId() == null || clusterCriterion.getId().length() == 0 ) {
                clusterCriterion.setId( Long.toString(System.currentTimeMillis(), 36) + "");
            }
            if ( !validate(clusterCriterion, status) )
            {
                return status;
            }

            // Generate moniker for this cluster criterion
            String name = clusterCriterion.getName();

            Properties monikers = new Properties();
            monikers.put("id", clusterCriterion.getId());
            monikers.setProperty("name", name);
            // The parent cluster set's id becomes part of the key properties, so a criterion's key
            // is generated per cluster set.
            String clusterSetId = JDBCManagerUtils.getMonikerId(clusterCriterion.getClusterSetMoniker());
            monikers.setProperty("clusterSetId", clusterSetId);

            int uc = (int)JDBCManagerUtils.generateUniqueKey(181, 0, monikers, 1, true );
            String mkr =  JDBCManagerUtils.makeMoniker(RSMConstants.CLUSTER_CRITERION,uc);
            clusterCriterion.setMoniker(mkr);

            return updateObject(clusterCriterion);
        }
        catch ( SQLException e ) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch ( Exception e ) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), e);
        }
    }

  public RSMStatusObject writeClusterGroup(RSMClusterGroup clusterGroup) throws RemoteException {

    try {
      RSMStatusObject status = new StatusObjectImpl();

      if((clusterGroup.getId() == null) || (clusterGroup.getId().length() == 0)) {
        clusterGroup.setId(Long.toString(System.currentTimeMillis(), 36) + "");
      }

      // validate
      if(!validate(clusterGroup, status)) {
        return status;
      }

      Properties monikers = new Properties();

      // id and name are used for generating the moniker id
      monikers.put("id", clusterGroup.getId());
      String name = clusterGroup.getName();

      monikers.setProperty("name", name);

      // need to grab only id portion of clusterset moniker for db
      String clusterSetId = JDBCManagerUtils.getMonikerId(clusterGroup.getClusterSetMoniker());
      monikers.setProperty("clusterSetId", clusterSetId);

      // need to grab only id portion of clustercriterion moniker for db
      String clusterCriterionId = JDBCManagerUtils.getMonikerId(clusterGroup.getClusterCriterionMoniker());
      monikers.setProperty("clusterCriterionId", clusterCriterionId);

      // value of PSTN, empty String if not set
      String pstn = clusterGroup.getProperty("pstn", "");
      monikers.setProperty("pstn", pstn);

      int uc = (int) JDBCManagerUtils.generateUniqueKey(182, 0, monikers, 1L, true);
      String mkr = JDBCManagerUtils.makeMoniker(RSMConstants.CLUSTER_GROUP, uc);

      // set moniker
      clusterGroup.setMoniker(mkr);
      return updateObject(clusterGroup);
    } catch(SQLException e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
    } catch(Exception e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), e);
    }
  }

  public RSMStatusObject writeCompany(RSMCompany company) throws RemoteException {
    try {
      RSMStatusObject status = new StatusObjectImpl();
      if((company.getId() == null) || (company.getId().length() == 0)) {
        company.setId(Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), 36) + "");
      }
    
      // validate
      if(!validate(company, status)) {
        return status;
      }

      String name = company.getName();
      Properties monikers = new Properties();
      monikers.put("id", company.getId());
      monikers.put("desc", company.getDescription());
      monikers.put("name", name);

      long mast_pid = JDBCManagerUtils.generateUniqueKey(1, 1, monikers, 1L, true);
      monikers.setProperty("name", name);
      monikers.setProperty("mastMoniker", "" + mast_pid);

      // insert record
      int uc = (int) JDBCManagerUtils.generateUniqueKey(1, 2, monikers, 1L, true);

      // set moniker
      String mkr = JDBCManagerUtils.makeMoniker(RSMConstants.COMPANY, uc);
      company.setMoniker(mkr);
      return updateObject(company);
    } catch(SQLException e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
    } catch(Exception e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), e);
    }
  }

  public RSMStatusObject writeRegion(RSMRegion region) throws RemoteException {
    try {
      RSMStatusObject status = new StatusObjectImpl();
      if((region.getId() == null) || (region.getId().length() == 0)) {
        region.setId(Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), 36) + "");
      }

      // validate
      if(!validate(region, status)) {
        return status;
      }


      String name = region.getName();
      Properties monikers = new Properties();
      monikers.put("id", region.getId());
      monikers.put("name", name);
      monikers.put("desc", region.getDescription());

      // check mast first
      long mast_pid = 0;
      mast_pid = JDBCManagerUtils.checkForMastRecord(2, region.getId());
      if(mast_pid == -2L) {
        mast_pid = JDBCManagerUtils.generateUniqueKey(2, 1, monikers, 1L, true);
      }
      monikers.setProperty("mastMoniker", "" + mast_pid);

      // get company moniker id
      monikers.setProperty("lv1loc_id", JDBCManagerUtils.getMonikerId(region.getCompanyMoniker()));

      int uc = (int) JDBCManagerUtils.generateUniqueKey(2, 2, monikers, 1L, true);
      region.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.REGION, uc));
      return updateObject(region);
    } catch(Exception e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), e);
    }
  }

  public List writeDistricts(Map disticts) throws RemoteException {

    String[] mkrs = new String[disticts.size()];
    List stati = new Vector();
    
    Connection c = null;
    Statement stmt = null;
    String[] userIdArray = new String[disticts.size()];

    HashSet l2locid = new HashSet();
    HashSet l1locid = new HashSet();
    String sql = "";

    int x = 0;
    Iterator i = disticts.keySet().iterator();
    while(i.hasNext()) {
      String key = (String) i.next();
      RSMDistrict district = (RSMDistrict) disticts.get(key);
      userIdArray[x++] = escape(district.getId());
      l2locid.add(district.getRegionMoniker());
      l1locid.add(district.getCompanyMoniker());
    }

    StringBuffer vcheck = new StringBuffer();
    StringBuffer mcheck = new StringBuffer();

    try {
      c = JDBCManagerUtils.getConnection();

      String table = JDBCManagerUtils.getTableSpec(c, "lv3loc");
      String mastTable = JDBCManagerUtils.getTableSpec(c, "lv3mast");

      mcheck.append("select lv3mast_id, lv3mast_userid from " + mastTable + " where lv3mast_userid in (");
      vcheck.append("select lv3loc_id, lv3loc_userid from " + table + " where lv3loc_userid in (");
      for(x = 0; x < (userIdArray.length - 1);x++) {
        vcheck.append("'" + userIdArray[x] + "', ");
        mcheck.append("'" + userIdArray[x] + "', ");
      }
      mcheck.append("'" + userIdArray[x] + "')");
      vcheck.append("'" + userIdArray[x] + "')") ;

      vcheck.append(" and lv2loc_id in (");
      Iterator l2Iter = l2locid.iterator();
      while(l2Iter.hasNext()) {
        String s = numericId(JDBCManagerUtils.getMonikerId((String)l2Iter.next()));
        vcheck.append(s);
        if (l2Iter.hasNext())
          vcheck.append(", ");
      }
      
      vcheck.append(") and lv1loc_id in (");
      Iterator l1Iter = l1locid.iterator();
      while(l1Iter.hasNext()) {
        String s = numericId(JDBCManagerUtils.getMonikerId((String)l1Iter.next()));
        vcheck.append(s);
        if (l1Iter.hasNext())
          vcheck.append(", ");
      }
      vcheck.append(")");
      
      stmt = c.createStatement();
      ResultSet rs = stmt.executeQuery(vcheck.toString());
      while(rs.next()) {
                // remove from disticts
                disticts.remove(rs.getString(2));
      }
      rs.close();
      
      // existing master records, keyed by user id
      Properties hack = null;
      rs = stmt.executeQuery(mcheck.toString());
      if (rs.next()) {
        hack = new Properties();
        do {
          hack.setProperty(rs.getString(2), rs.getString(1));
        } while (rs.next()); 
      }
      rs.close();

      long mpid = JDBCManagerUtils.generateUniqueKey(3, 1, new Properties(), disticts.size(), false, c);
      long lpid = JDBCManagerUtils.generateUniqueKey(3, 2, new Properties(), disticts.size(), false, c);

      int mkrIdx = 0;
      // batch index of each written district's location insert, the last of its statements
      int[] locStmt = new int[mkrs.length];
      int stmtCount = 0;
      Iterator distIter = disticts.keySet().iterator();
      while(distIter.hasNext()) {
        String key = (String) distIter.next();
        RSMDistrict district = (RSMDistrict) disticts.get(key);
        String name = escape(district.getName());

        // make sure fk is set properly
        if((district.getRegionMoniker() == null) || (district.getRegionMoniker().trim().length() == 0)) {
          throw new Exception("Region moniker must be specified!");
        }

        // get region moniker
        String lv2loc_id = numericId(JDBCManagerUtils.getMonikerId(district.getRegionMoniker()));

        // fall back to the region's company if no company moniker is given
        String lv1loc_id = "";
        if((district.getCompanyMoniker() != null) && (district.getCompanyMoniker().trim().length() > 0)) {
          lv1loc_id = numericId(JDBCManagerUtils.getMonikerId(district.getCompanyMoniker()));
        }
        else {
          RSMRegion region = (RSMRegion) m_objMgr.getObject(district.getRegionMoniker());
          lv1loc_id = numericId(JDBCManagerUtils.getMonikerId(region.getCompanyMoniker()));
        }

        long mast_pid = 0;
        String m = null;
        if (hack != null) {
           m = hack.getProperty(district.getId());
        }
        if (m != null) {
          mast_pid = Long.parseLong(m);
        } else {
          mast_pid = mpid++;
        }
        String desc = district.getDescription() == null ? null : escape(district.getDescription());
        sql = "insert into " + mastTable + " (lv3mast_id, lv3mast_userid, name, long_name) values (" + mast_pid + ", '" + escape(district.getId()) + "', '" + name + "', '" + desc + "')";
        // an existing master record is used as it is
        if (m == null) {
          stmt.addBatch(sql);
          stmtCount++;
        }

        // insert record
        long uc = lpid++;
        userIdArray[mkrIdx] = district.getId();
        locStmt[mkrIdx] = stmtCount++;
        mkrs[mkrIdx++] = JDBCManagerUtils.makeMoniker(RSMConstants.DISTRICT, uc);

        sql = "insert into " + table + " (lv3loc_id, lv3loc_userid, lv3mast_id, lv2loc_id, lv1loc_id, x_coord, y_coord, z_coord, "
              + "width, height, depth) values (" + uc + ", '" + escape(district.getId()) + "', " + mast_pid + ", " + lv2loc_id + ", "
              + lv1loc_id + "," + district.getX() + ", " + district.getY() + ", " + district.getZ() + ", " + district.getWidth()
              + ", " + district.getHeight() + ", " + district.getDepth() + " )";
        stmt.addBatch(sql);
      }

      try {
        stmt.executeBatch();
        for(int statusIdx = 0; statusIdx < mkrs.length; statusIdx++) {
          stati.add(new StatusObjectImpl(mkrs[statusIdx]));
        }
      } catch(BatchUpdateException bue) {
        int[] uc = bue.getUpdateCounts();
        // see where it died and pull out correct user id
        for(int statusIdx = 0; statusIdx < mkrs.length; statusIdx++) {
          if(statusIdx < mkrIdx && uc[locStmt[statusIdx]] == Statement.EXECUTE_FAILED) {
            stati.add(new StatusObjectImpl("", userIdArray[statusIdx], userIdArray[statusIdx], 666, false));
          }
          else {
            stati.add(new StatusObjectImpl(mkrs[statusIdx]));
          }
        }
      }
    } catch(SQLException e) {
      RSMStatusObject status = new StatusObjectImpl();
      status.setStatus(false);
      status.setReason(3);
      status.setMessage(e.getMessage());
      stati.add(status);
      return stati;
    } catch(Exception e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), e);
    } finally {
      if(stmt != null) {
        try {
          stmt.close();
        } catch(SQLException e) {
        }
      }
      if(c != null)
        JDBCManagerUtils.closeConnection(c);
    }

    return stati;
  }

  public RSMStatusObject writeDistrict(RSMDistrict district) throws RemoteException {
    String name = "";
    RSMStatusObject status = new StatusObjectImpl();
    try {
      if((district.getId() == null) || (district.getId().length() == 0)) {
        district.setId(Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), 36) + "");
      }

      // validate
      if(!validate(district, status)) {
        return status;
      }

      // name and id of the new rows
      name = district.getName();
      String id = district.getId();

      Properties monikers = new Properties();
      monikers.setProperty("id", id);
      monikers.setProperty("name", name);
      monikers.setProperty("lv2loc_id", JDBCManagerUtils.getMonikerId(district.getRegionMoniker()));
      monikers.setProperty("desc", district.getDescription());

      if((district.getCompanyMoniker() != null) && (district.getCompanyMoniker().trim().length() > 0)) {
        // value for lv1loc_id is used to help moniker creation
        String lv1loc_id = JDBCManagerUtils.getMonikerId(district.getCompanyMoniker());
        monikers.setProperty("lv1loc_id", lv1loc_id);
      }
      else {
        RSMRegion region = (RSMRegion) m_objMgr.getObject(district.getRegionMoniker());
        String lv1loc_id = JDBCManagerUtils.getMonikerId(region.getCompanyMoniker());
        monikers.setProperty("lv1loc_id", lv1loc_id);
      }

      // check mast first
      long mast_pid = 0;
      mast_pid = JDBCManagerUtils.checkForMastRecord(3, district.getId());
      if(mast_pid == -2L) {
        mast_pid = JDBCManagerUtils.generateUniqueKey(3, 1, monikers, 1L, true);
      }
      monikers.setProperty("mastMoniker", "" + mast_pid);

      // insert record
      long uc = (int) JDBCManagerUtils.generateUniqueKey(3, 2, monikers, 1L, true);

      // create moniker
      district.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.DISTRICT, uc));
      return updateObject(district);
    } catch(SQLException e) {
      status.setName(name);
      status.setStatus(false);
      status.setReason(3);
      status.setMessage(e.getMessage());
      return status;
    } catch(Exception e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), e);
    }
  }

  public RSMStatusObject writeStore(RSMStore store) throws RemoteException {
    String mkr = null;
    RSMStatusObject status = new StatusObjectImpl();

    if((store.getId() == null) || (store.getId().length() == 0)) {
      store.setId(Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), 36) + "");
    }

    // validate
    if(!validate(store, status)) {
      return status;
    }

    try {
      Properties monikers = new Properties();
      monikers.setProperty("id", store.getId());
      monikers.setProperty("name", store.getName());
      monikers.setProperty("desc", store.getDescription());

      // check mast first
      long storeMastId = 0;
      storeMastId = JDBCManagerUtils.checkForMastRecord(4, store.getId());
      if(storeMastId == -2L) {
        storeMastId = JDBCManagerUtils.generateUniqueKey(4, 1, monikers, 1L, true);
      }
      store.setMasterId(storeMastId);

      monikers.clear();
      monikers.setProperty("id", store.getId());
      monikers.setProperty("lv4mast_id", "" + storeMastId);
      monikers.setProperty("lv3loc_id", JDBCManagerUtils.getMonikerId(store.getDistrictMoniker()));
      monikers.setProperty("lv2loc_id", JDBCManagerUtils.getMonikerId(store.getRegionMoniker()));
      monikers.setProperty("lv1loc_id", JDBCManagerUtils.getMonikerId(store.getCompanyMoniker()));
      monikers.setProperty("shape_lkup_id", String.valueOf(store.getStoreType()));

      // insert record
      long storeLocId = JDBCManagerUtils.generateUniqueKey(4, 2, monikers, 1L, true);
      mkr = JDBCManagerUtils.makeMoniker(RSMConstants.STORE, storeLocId);
      store.setMoniker(mkr);
      return updateObject(store);
    } catch(SQLException e) {
      e.printStackTrace();
      status.setStatus(false);
      status.setReason(3);
      status.setMessage(e.getMessage());
      status.setName(store.getName());
      return status;
    } catch(Exception se) {
      se.printStackTrace();
      throw new RemoteException(se.getMessage(), se);
    }
  }

  /**
   * Function for copying values during an add
   * @param target
   * @param source
   * @param propsToCopy
   * @throws RemoteException
   */
  public Properties doCopyDuringAdd(RSMObject target, RSMObject source, Vector propsToCopy) throws RemoteException {

    List mapProps = propsToCopy;
    if(mapProps == null) {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(target.getType());
      mapProps = mapping.getProperties();
    }

    Properties tgtProps = target.getProperties();

    for(int idx = 0; idx < mapProps.size(); idx++) {
      RSMObjectProperty tgtOP = (RSMObjectProperty) mapProps.get(idx);
      // skip properties of type 100
      if(tgtOP.getType() == RSMConstants.CALCULATION) {
        continue;
      }

      String copyFrom1 = tgtOP.getCopyFrom1();
      String copyFrom2 = tgtOP.getCopyFrom2();
      String val = null;

      if(copyFrom1 != null) {
        val = getMetavarValue(copyFrom1, target, source);
      }

      // fall back to the second source if the first gave no value
      if(val == null && copyFrom2 != null) {
        val = getMetavarValue(copyFrom2, target, source);
      }

      // only set in target if found a value.
      if(val != null) {
        tgtProps.setProperty(tgtOP.getLogicalName(), val);
      }

    }

    return tgtProps;
  }

  private static String numericId(String monikerId) {
    return Long.toString(Long.parseLong(monikerId));
  }

	/**
	 * Resolves a metavariable to a property value. The source is tried first by type name, then if
	 * it is the target's master, then the target's own master is loaded. Returns null when none
	 * match or the property is absent.
	 */
	String getMetavarValue(String metavar, RSMObject target, RSMObject source) throws RemoteException {

		// Needs at least one dot, or reading parts[1] throws. The first character of the type part
		// is dropped, and text after a second dot is ignored.
		String[] parts = metavar.split("\\.");
		String mvType = parts[0].substring(1);
		String prop = parts[1];

		RSMObject obj = null;

		// Check to see if source matches metavar's object type
		if (source != null) {
			String srcType = source.getMappingTypeName();
			// A merch_method metavariable is also satisfied by a product_spec object.
			if (mvType.equalsIgnoreCase(srcType) || (mvType.equalsIgnoreCase("merch_method") && srcType.equalsIgnoreCase("product_spec"))) {
				obj = source;
			}
		}

		// If source doesn't match metavar's object type, check to see if
		// source is a master of target
		if (obj == null && source != null) {
			int srcType = source.getType();
			String srcMoniker = source.getMoniker();
			switch (target.getType()) {
				case RSMConstants.DEPT: {
					RSMDept dept = (RSMDept) target;
					if (srcType == RSMConstants.DEPT_MASTER && dept.getDeptMaster().equalsIgnoreCase(srcMoniker)) {
						obj = source;
					}
					break;
				}
				case RSMConstants.AREA: {
					RSMArea area = (RSMArea) target;
					if (srcType == RSMConstants.AREA_MASTER && area.getAreaMaster().equalsIgnoreCase(srcMoniker)) {
						obj = source;
					}
					break;
				}
				case RSMConstants.SECTION: {
					RSMSection section = (RSMSection) target;
					if (srcType == RSMConstants.SECTION_MASTER && section.getSectionMaster().equalsIgnoreCase(srcMoniker)) {
						obj = source;
					}
					break;
				}
				case RSMConstants.FIXTURE: {
					RSMFixture fixture = (RSMFixture) target;
					if (srcType == RSMConstants.FIXTURE_SPEC && fixture.getSpecObject().equalsIgnoreCase(srcMoniker)) {
						obj = source;
					}
					break;
				}
				case RSMConstants.SUBFIXTURE: {
					RSMSubFixture subfix = (RSMSubFixture) target;
					if (srcType == RSMConstants.SUBFIXTURE_SPEC && subfix.getSpecObject().equalsIgnoreCase(srcMoniker)) {
						obj = source;
					}
					break;

				}
				case RSMConstants.PRODUCT: {
					RSMProduct product = (RSMProduct) target;
					if (srcType == RSMConstants.PRODUCT_SPEC && product.getSpecObject().equalsIgnoreCase(srcMoniker)) {
						obj = source;
					}
					break;

				}
			}
		}

		if (obj == null) {
			RSMObject tgtMaster = null;
			// then try checking the target's master
			switch (target.getType()) {
				case RSMConstants.DEPT:
					RSMDept dept = (RSMDept) target;
					// A department with no master cannot resolve the value, so this returns null
					// instead of throwing.
					if (dept.getDeptMaster() == null || dept.getDeptMaster().length() == 0) {
						return null;
					}
					tgtMaster = m_objMgr.getObject(((RSMDept) target).getDeptMaster());
					break;
				case RSMConstants.AREA:
					RSMArea area = (RSMArea) target;
					if (area.getAreaMaster() == null || area.getAreaMaster().length() == 0) {
						return null;
					}
					tgtMaster = m_objMgr.getObject(((RSMArea) target).getAreaMaster());
					break;
				case RSMConstants.SECTION:
					RSMSection section = (RSMSection) target;
					if (section.getSectionMaster() == null || section.getSectionMaster().length() == 0) {
						return null;
					}
					tgtMaster = m_objMgr.getObject(((RSMSection) target).getSectionMaster());
					break;
				case RSMConstants.FIXTURE: {
					RSMFixture fixture = (RSMFixture) target;
					String fixtureMasterMoniker = fixture.getSpecObject();

					// A blank spec moniker is looked up from the master records. If none is found
					// (-2), this throws, and a moniker that is found is written back into the
					// fixture.
					if (fixtureMasterMoniker == null || fixtureMasterMoniker.trim().length() == 0) {
						long fid = -2;
						try {
							fid = JDBCManagerUtils.checkForMastRecord(RSMConstants.FIXTURE_SPEC, fixture.getId());
						} catch (Exception e) {
							throw new RemoteException("No valid spec object exists");
						}
						if (fid == -2)
							throw new RemoteException("No valid spec object exists");
						fixtureMasterMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE_SPEC, fid);
						fixture.setSpecObject(fixtureMasterMoniker);
					}

					tgtMaster = m_objMgr.getObject(fixtureMasterMoniker);
					break;
				}
				case RSMConstants.SUBFIXTURE: {
					RSMSubFixture subfix = (RSMSubFixture) target;
					String subfixMasterMoniker = subfix.getSpecObject();
					// Same lookup as for fixtures, using master type 14.
					if (subfixMasterMoniker == null || subfixMasterMoniker.trim().length() == 0) {
						long sid = -2;
						try {
							sid = JDBCManagerUtils.checkForMastRecord(RSMConstants.SUBFIXTURE_SPEC, subfix.getId());
						} catch (Exception e) {
							throw new RemoteException("No valid spec object exists");
						}
						if (sid == -2)
							throw new RemoteException("No valid spec object exists");
						subfixMasterMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBFIXTURE_SPEC, sid);
						subfix.setSpecObject(subfixMasterMoniker);
					}

					tgtMaster = m_objMgr.getObject(subfixMasterMoniker);
					break;
				}
				case RSMConstants.PRODUCT:
					tgtMaster = m_objMgr.getObject(((RSMProduct) target).getSpecObject());
					break;
			}
			if (tgtMaster != null) {
				String mastType = tgtMaster.getTypeName();
				if (mvType.equalsIgnoreCase(mastType) || (mvType.equalsIgnoreCase("merch_method") && mastType.equalsIgnoreCase("product_spec"))) {
					obj = tgtMaster;
				}
			}
		}

		if (obj != null) {
			Properties objProps = obj.getProperties();
			return objProps.getProperty(prop);
		} else
			return null;
	}

	/**
	 * Builds the insert and update statements for an object's mapped properties and returns them
	 * in the order they were queued. With execute false, nothing is run and the SQL is only
	 * returned.
	 */
	public Vector updateMappedVariables(RSMObject rsmObject, long mastId, long locId, boolean create, boolean execute) throws Exception {
		// Recalculation runs before any property is read, so the written values reflect it.
		JDBCManagerImpl.recalc_static(null, rsmObject, null, null);

		RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(rsmObject.getType());
		ArrayList/* <RSMObjectProperty> */objectVars = mapping.getProperties();

		int i;
		RSMObjectProperty ob;
		String error = null;
		Hashtable/* <String,Vector<MappedPropertySQL>> */stmtHT = new Hashtable();

		Vector/* <String> */outSQL = new Vector();

		Connection c = JDBCManagerUtils.getConnection();
		Statement s = c.createStatement();

		try {
			// The product location row is queued before any update so the updates in the same
			// batch can find it. Failures here are only printed and the updates are still built.
			if (create) {// If we are creating this object, the location row is inserted first
				String tableName = "";
				String sql;
				switch (rsmObject.getType()) {
					case RSMConstants.SECTION:
						JDBCManagerUtils.getTableSpec(c, "lv7loc");
						break;
					case RSMConstants.PRODUCT:
						tableName = JDBCManagerUtils.getTableSpec(c, "lv10loc");
						String pogMoniker = ((RSMProduct) rsmObject).getPlanogramMoniker();
						String merchMoniker = ((RSMProduct) rsmObject).getMerchMoniker();
						String fixtureMoniker = ((RSMProduct) rsmObject).getFixtureMoniker();
						String subFixtureMoniker = ((RSMProduct) rsmObject).getSubFixtureMoniker();
						long pog_id = Long.parseLong(JDBCManagerUtils.getMonikerId(pogMoniker));
						long merch_id = Long.parseLong(JDBCManagerUtils.getMonikerId(merchMoniker));
						String fixture_id = "null";

						// A blank fixture or sub-fixture moniker is stored as SQL null.
						if(fixtureMoniker.trim().length() > 0)
							fixture_id = String.valueOf(Long.parseLong(JDBCManagerUtils.getMonikerId(fixtureMoniker).trim()));
						String sub_fixture_id = "null";
						if(subFixtureMoniker.trim().length() > 0)
							sub_fixture_id = String.valueOf(Long.parseLong(JDBCManagerUtils.getMonikerId(subFixtureMoniker).trim()));

						sql = "insert into " + tableName + " (lv10loc_id, lv10mast_id, lv7loc_id, lv10merch_id, lv8loc_id, lv9loc_id)"
								+ " values (" + locId + "," + mastId
							+ "," + pog_id
							+ "," + merch_id + "," + fixture_id
							+ "," + sub_fixture_id + " )";

						s.addBatch(sql);
						outSQL.add(sql);
						break;
					default:
						break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean isBPTProduct = rsmObject.getType() == RSMConstants.PRODUCT && rsmObject.getProperty("is_bpt_product", "").equalsIgnoreCase("true");

		try { // puts mapped var changes into hashtable, with proper order
			// when using multiple variables in same table
			for (i = 0; i < objectVars.size(); i++) {

				ob = (RSMObjectProperty) objectVars.get(i);

				// for BPT products only relevant properties are updated
				if (isBPTProduct && !(ob.isRelevantProperty("T") || ob.isHiddenRelevantProperty("T")))
					continue;


				if (ob.getVariable() == null || ob.getVariable().trim().length() == 0)
					continue;
				// Read-only properties are written only while the object is under construction,
				// unless they are "modified", internal or required.
				if (!rsmObject.isUnderConstruction() && ob.isReadOnly() && !ob.getLogicalName().equalsIgnoreCase("modified") && !ob.isInternal() && !ob.isRequired()) {
					continue;
				}
				if (ob.getLogicalName().equalsIgnoreCase("lock_user_id"))
					continue;

				String val = rsmObject.getProperty(ob.getLogicalName(), null);
				if (val == null) { // try the default
					val = ob.getMapDefault();
				}

				if (val != null) {
					// A status_id of "0" on type 77 is never written.
					if (val.equalsIgnoreCase("0") && ob.getLogicalName().equalsIgnoreCase("status_id") && rsmObject.getType() == RSMConstants.AUTO_RESULT) {
						// skip!
					}

					else {

						if (rsmObject.getType() == RSMConstants.CLUSTER_SET && ob.getLogicalName().compareToIgnoreCase("clstr_st_desc") == 0) {
							val = rsmObject.getDescription();
						}
						if (ob.getType() == RSMConstants.STRING_TYPE || ob.getType() == RSMConstants.BIG_STRING_TYPE) {

							// The literal "<NULL>" writes SQL null. Other strings are escaped and
							// quoted.
							if (val.trim().equalsIgnoreCase("<NULL>"))
								val = "null";
							else
								val = "'" + escape(val) + "'";

						} else if (ob.getType() == RSMConstants.DATE_TYPE) {
							if (val != null && val.trim().length() != 0) {
								// Any value containing the epoch date is written as null.
								if (val.indexOf("1970-01-01") != -1) {
									val = "null";
								} else {
									if (val.equalsIgnoreCase("sysdate")) {
										Timestamp ts = new Timestamp(System.currentTimeMillis());
										val = ts.toString();
									}
									try {
										// An ISO-style 'T' separator becomes a space so
										// Timestamp.valueOf accepts it. Unparseable dates skip the
										// property silently.
										val = val.replaceAll("T", " ");
										Timestamp.valueOf(val);
									} catch (Exception bd) {
										continue;
									}
									// JDBC timestamp escape syntax.
									val = "{ts '" + val + "'}";
								}
							} else {
								val = "null";
							}
						} else if ((ob.getType() == RSMConstants.DECIMAL_TYPE || ob.getType() == RSMConstants.INTEGER_TYPE) && val != null) {
							if (val.trim().length() == 0 || val.trim().equalsIgnoreCase("null"))
								val = "null";
							else
								val = numericLiteral(val);
						}
						String mast_id = "";
						String loc_id = "";

						switch (rsmObject.getType()) {
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
								mast_id = "lv" + rsmObject.getType() + "mast_id";
								loc_id = "lv" + rsmObject.getType() + "loc_id";
								break;
							case 8:
							case 9:
							case 10:
							case 11:
								// Types 8 to 11 key on the level below, e.g. type 9 uses
								// lv8mast_id and lv8loc_id.
								mast_id = "lv" + (rsmObject.getType() - 1) + "mast_id";
								loc_id = "lv" + (rsmObject.getType() - 1) + "loc_id";
								break;
							case 12:
								mast_id = "lv10mast_id";
								loc_id = "lv10loc_id";
								// These types are masters themselves, so their own id keys the
								// master table.
								mastId = locId;
								break;
							case 13:
								mast_id = "lv8mast_id";
								loc_id = "lv8loc_id";
								mastId = locId;
								break;
							case 14:
								mast_id = "lv9mast_id";
								loc_id = "lv9loc_id";
								mastId = locId;
								break;
							case 15:
							case 16:
							case 17:
							case 18:
							case 19:
							case 20:
							case 21:
							case 22:
							case 23:
								// Types 15 to 23 map to levels 1 to 9, e.g. type 15 uses
								// lv1cmast_id and lv1ctree_id.
								mast_id = "lv" + (rsmObject.getType() - 14) + "cmast_id";
								loc_id = "lv" + (rsmObject.getType() - 14) + "ctree_id";
								break;

							case 24:
								loc_id = "";
								loc_id = "pog_master_id";
								mast_id = "pog_master_id";
								mastId = locId;
								break;
							case 31:
								mast_id = "lv7mast_id";
								loc_id = "lv7mast_id";
								mastId = locId;
								break;
							case 38:
								loc_id = "lv1time_lkup_id";
								break;
							case 39:
								loc_id = "lv2time_lkup_id";
								break;
							case 40:
								loc_id = "lv3time_lkup_id";
								break;
							case 41:
								loc_id = "lv4time_lkup_id";
								break;
							case 42:
								loc_id = "lv5time_lkup_id";
								break;
							case 44:
								loc_id = "clstr_st_id";
								break;
							case 46:
								mast_id = "lv5mast_id";
								loc_id = "lv5mast_id";
								mastId = locId;
								break;
							case 47:
								mast_id = "lv6mast_id";
								loc_id = "lv6mast_id";
								mastId = locId;
								break;
							case 48:
								loc_id = "clstr_cnfg_st_id";
								break;
							case 49:
								loc_id = "clstr_grp_id";
								break;
							case 50:
								loc_id = "group_master_id";
								mastId = locId;
								break;
							case 65:
								loc_id = "note_id";
								break;
							case 73: {
								loc_id = "segment_order";
								break;
							}
							case 74: {
								loc_id = "overflds_id";
								break;
							}
							case 77:
								loc_id = "auto_results_id";
								break;

							case 78: {
								RSMStatusObject status = new StatusObjectImpl();
								if (!validate(rsmObject, status) && !status.getStatus())
									throw new Exception(status.getMessage());
								mastId = locId;
								loc_id = "lv7loc_id";
								mast_id = "lv7loc_id";
								break;
							}
							case 79:
								loc_id = "skumaster_id";
								break;
							case 80:
								loc_id = "aff_grp_id";
								break;
							case 81:
								loc_id = "aff_subgrp_id";
								break;
							case 85:
							case 86:
							case 87:
							case 88:
								loc_id = JDBCManagerUtils.getObjVariable(rsmObject.getType());
								break;
							case 101:
								mast_id = "lv7mast_id";
								loc_id = "lv7loc_id";
								break;
						}

						MappedPropertySQL msql;
						if (val != null) {
							// Undoes the doubled quotes from escaping and drops the two
							// surrounding quotes. For example, O'Neil becomes 'O''Neil' (9 chars),
							// which gives 8 after undoing and then 6. Only string types are
							// length-checked.
							int pLength = val.replaceAll("''", "'").length();
							pLength -= 2;
							// account for the front and end chars
							if (pLength <= ob.getLength() || !(ob.getType() == RSMConstants.STRING_TYPE || ob.getType() == RSMConstants.BIG_STRING_TYPE)) {
								String tableName = JDBCManagerUtils.getTableSpec(c, ob.getTable());
								try {
									msql = new MappedPropertySQL();
									msql.setType(ob.getType());

									// The order of these substring tests matters. skumaster and
									// groupmaster contain "mast" and must be matched before the
									// loc and mast branches.
									if (ob.getTable().indexOf("notes") > -1) {
										msql.setTable(tableName);
										msql.setSqlSetClause(ob.getVariable() + "=" + val);
										msql.setWhere(loc_id + "=" + locId);
									} else if (ob.getTable().indexOf("skumaster") > -1) {
										msql.setTable("maxdata.skumaster");
										msql.setSqlSetClause(ob.getVariable() + "=" + val);
										msql.setWhere(loc_id + "=" + locId);

									} else if (ob.getTable().indexOf("groupmaster") > -1) {
										msql.setTable(tableName);
										msql.setSqlSetClause(ob.getVariable() + "=" + val);
										msql.setWhere(loc_id + "=" + locId);
									} else if (ob.getTable().indexOf("loc") > -1 || ob.getTable().indexOf("ctree") > -1 || ob.getTable().indexOf("clstr") > -1) {
										msql.setTable(tableName);
										msql.setSqlSetClause(ob.getVariable() + "=" + val);
										msql.setWhere(loc_id + "=" + locId);
									} else if (ob.getTable().indexOf("mast") > -1) {
										if (rsmObject.getType() == RSMConstants.PRODUCT || rsmObject.getType() == RSMConstants.SUBFIXTURE || rsmObject.getType() == RSMConstants.FIXTURE
												|| rsmObject.getType() == RSMConstants.PLANOGRAM) {
											// mast tables are not updated for these types
											continue;
										} else {
											// With no master id, the table stays empty and the
											// clause is dropped below.
											if (mastId > 0) {
												msql.setTable(tableName);
												msql.setSqlSetClause(ob.getVariable() + "=" + val);
												msql.setWhere(mast_id + "=" + mastId);
											}
										}
									}

									else if (ob.getTable().indexOf("lv10merch") > -1) {
										if (mastId > 0) {
											msql.setTable(tableName);
											msql.setSqlSetClause(ob.getVariable() + "=" + val);
											// merch_lkup defaults to 1 when the object has none.
											msql.setWhere(mast_id + "=" + mastId + " and merch_lkup=" + numericLiteral(rsmObject.getProperty("merch_lkup", "1")));
										}
									} else if (!(ob.getTable().indexOf("overflds") > -1) && !(ob.getTable().indexOf("auto_results") > -1) && !(ob.getTable().indexOf("affinity_group") > -1)
											&& !(ob.getTable().indexOf("affinity_subgroup") > -1)) {
										// Other tables get an update only for print segments,
										// lv*time tables or distribution packages. Otherwise the
										// table stays empty and nothing is queued.
										if (rsmObject.getType() == RSMConstants.PRINT_SEGMENT) {

											String setId = String.valueOf(Long.parseLong(JDBCManagerUtils.getMonikerId(((RSMPrintSegment) rsmObject).getSegmentSetMoniker()).trim()));
											msql.setTable(tableName);
											msql.setSqlSetClause(ob.getVariable() + "=" + val);
											msql.setWhere(loc_id + "=" + locId + " and segment_set_id = " + setId);
										} else if ((ob.getTable().indexOf("lv") > -1 && ob.getTable().indexOf("time") > -1) || ob.getTable().indexOf("flexprint") > -1) {
											msql.setTable(tableName);
											msql.setSqlSetClause(ob.getVariable() + "=" + val);
											msql.setWhere(loc_id + "=" + locId);
										}

									} else {
										msql.setTable(tableName);
										msql.setSqlSetClause(ob.getVariable() + "=" + val);
										msql.setWhere(loc_id + "=" + locId);
									}

									// An empty table means no statement applies to this property.
									if (msql.getTable().trim().length() > 0) {
										Vector/* <MappedPropertySQL> */sv = (Vector) stmtHT.get(msql.toString());
										if (sv == null) {
											sv = new Vector();
											stmtHT.put(msql.toString(), sv);
										}
										sv.add(msql);
									}
								} catch (Exception e) {
									// Per-property failures are collected so the remaining
									// properties are still processed. They are thrown together
									// after the batch runs.
									if (error == null) {
										error = "";
									}
									error = error + ob.getLogicalName().toUpperCase() + " could not be updated.\n\n";
									error = error + e.getMessage();
									error = error + "\n\n";
								}
							} else {
								String emsg = RSMUtils.formatMessage("PropertyTooLong.fmt", val, ob.getLabel(), ob.getLength() + "", pLength + "");
								// A too-long value aborts the whole call before any statement is
								// executed.
								throw new Exception(emsg);
							}
						}
					}

				}
			}

			// Hashtable key order is unspecified, so update statements for different tables are
			// queued in no fixed order.
			Enumeration sEnum = stmtHT.keys();
			boolean hasSQL = false;
			int count = 0;
			while (sEnum.hasMoreElements()) {
				count++;

				String key = sEnum.nextElement().toString();
				Vector sv = (Vector) stmtHT.get(key);
				// Sort then reverse orders clauses by descending type, e.g. types 1, 4, 5 give 5,
				// 4, 1.
				Collections.sort(sv);
				Collections.reverse(sv);
				MappedPropertySQL msql = (MappedPropertySQL) sv.get(0);
				String sql = "update " + msql.getTable() + " set";
				for (int z = 0; z < sv.size(); z++) {
					sql += " ";
					msql = (MappedPropertySQL) sv.get(z);
					sql += msql.getSqlSetClause();
					if (z != sv.size() - 1)
						sql += ",";
				}
				// Every clause in the group has the same where text, because it is part of the
				// key.
				sql = sql + " where " + msql.getWhere();

				try {
					s.addBatch(sql);
					outSQL.add(sql);
					hasSQL = true;
				} catch (Exception e) {
					e.printStackTrace();
					if (error == null) {
						error = "";
					}
					error = error + msql.getTable() + " could not be updated.\n\n";
					error = error + e.getMessage();
					error = error + "\n\n";
					error = error + "SQL - " + sql;
				}

			}

			try {
				if (hasSQL && execute)
					s.executeBatch();
			} catch (SQLException se) {
				ServerCore.getLog().addException(se);
				if (error == null) {
					error = "";
				}
				error = error + se.getMessage();
				// Collects every chained SQL exception so the thrown message lists all batch
				// failures.
				for (SQLException se1 = se.getNextException(); se1 != null; se1 = se1.getNextException()) {
					ServerCore.getLog().addException(se1);
					error = error + se1.getMessage();
				}
			} catch (Exception e) {
				ServerCore.getLog().addException(e);
				if (error == null) {
					error = "";
				}
				error = error + e.getMessage();
			}

			// This is reached after the batch has already run, so statements that succeeded are
			// not undone by this throw.
			if (error != null) {
				throw new Exception(error);
			}
		} finally {
			if (s != null) {
				s.close();
			}
			JDBCManagerUtils.closeConnection(c);
		}
		return outSQL;
	}

	private static String numericLiteral(String value) {
		return new BigDecimal(value.trim()).toPlainString();
	}

	/**
	 * Calls <code>updateObjects(List, boolean)</code> without full scenario
	 * validation.
	 * 
	 * @param objects
	 *            list of RSMObjects
	 */
	public List updateObjects(List objects) throws RemoteException {
		// Passes false so full scenario validation is skipped.
		return updateObjects(objects, false);
	}

    /***
     * save all objects and run the collected statements as a single batch
     */
    public List updateObjects(List objects, boolean doFullScenarioValidation)
        throws RemoteException
    {
        List statusList = new ArrayList();

        if (objects == null)
        {
            return statusList;
        }

        List statementVec = new ArrayList();
        RSMStatusObject statusx = new StatusObjectImpl();
        RSMObject first = null;
        RSMObject foo;
        for (Iterator i = objects.iterator(); i.hasNext();)
        {
            foo = (RSMObject) i.next();
            if (first == null)
            {
                first = foo;
            }
            RSMStatusObject status = updateObject(foo, statementVec, true, doFullScenarioValidation);
            if (status != null && !status.getStatus())
            {
                throw new RemoteException(status.getMessage());
            }
        }
        // bulk update the actual data
        if (first == null)
        {
            return statusList;
        }

        Connection c = null;
        Statement s = null;
        try
        {
            c = JDBCManagerUtils.getConnection();
            s = c.createStatement();
            for (Iterator j = statementVec.iterator(); j.hasNext();)
            {
                s.addBatch((String) j.next());
            }
            s.executeBatch();

            statusx.setId(first.getId());
            statusx.setName(first.getName());
            statusx.setMoniker(first.getMoniker());
            statusx.setStatus(true);
            statusList.add(statusx);
        }
        catch (SQLException se)
        {
            ServerCore.getLog().addException(se);
            String error = se.getMessage();
            for (SQLException se1 = se.getNextException(); se1 != null; se1 = se1.getNextException())
            {
                ServerCore.getLog().addException(se1);
                error += "\n\n" + se1.getMessage();
            }
            statusx.setId(first.getId());
            statusx.setName(first.getName());
            statusx.setMoniker(first.getMoniker());
            statusx.setMessage(error);
            statusx.setStatus(false);
            statusList.add(statusx);
        }
        catch (Exception e)
        {
            ServerCore.getLog().addException(e);
            statusx.setId(first.getId());
            statusx.setName(first.getName());
            statusx.setMoniker(first.getMoniker());
            if (e.getMessage() != null)
            {
                statusx.setMessage(e.getMessage());
            }
            else
            {
                statusx.setMessage(e.getClass().toString());
            }
            statusx.setStatus(false);
            statusList.add(statusx);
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
        return statusList;
    }

    /**
     * public API - calls 'private' version with default options
     */
    public RSMStatusObject updateObject(RSMObject obj)
        throws RemoteException
    {
        return updateObject(obj, null, true, false);
    }

    /**
     * This method updates the object in the database.
     *
     * @param obj the object to save
     * @param doQuickValidate whether auto results are validated before saving
     *
     */

    public RSMStatusObject updateObject(RSMObject obj, boolean doQuickValidate)
        throws RemoteException
    {
        return updateObject(obj, null, doQuickValidate, false);
    }

    /**
     * public API - calls 'private' version with default options
     */
    public RSMStatusObject updateObject(RSMObject obj, List statementVector)
        throws RemoteException
    {
        return updateObject(obj, statementVector, true, false);
    }

    /**
     * This method updates the object in the database. When a statement list is given, the SQL is collected in it
     * instead of being executed.
     *
     * @param obj the object to save
     *
     */

    private RSMStatusObject updateObject(RSMObject obj,
                                         List statementVector,
                                         boolean doQuickValidate,
                                         boolean doFullScenarioValidation)
        throws RemoteException
    {
        // make sure this type is active on this server
        RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(obj.getType());
        if (!mapping.isEnabled())
        {
            throw new RemoteException("Object type '" + mapping.getDisplayName() + "' not active.");
        }

        JDBCManagerUtils.setCachedObject(obj.getMoniker(), null);
        RSMStatusObject status = null;
        StringBuffer sqlBuff = new StringBuffer();
        Connection c = null;
        Statement s = null;

        long locId = 0;

        Timestamp ts = new Timestamp(System.currentTimeMillis());
        // put the current time in the object
        obj.setProperty("modified", ts.toString());

        try
        {
            c = JDBCManagerUtils.getConnection();

            if ((obj.getMoniker() == null) || (obj.getMoniker().length() <= 0))
            {
                status = new StatusObjectImpl(null, 666, false);
                status.setMessage("Unable to update an object that doesn't exist");
                status.setName(obj.getName());
            }
            else
            {
                locId = Long.valueOf(JDBCManagerUtils.getMonikerId(obj.getMoniker())).longValue();
            }

            switch (obj.getType())
            {
                case RSMConstants.DEPT : // department
                {
                    // need to get the key of the master moniker
                    long mastId = JDBCManagerUtils.getMonikerKey(((RSMDept) obj).getDeptMaster());

                    String lv5loc = JDBCManagerUtils.getTableSpec(c, "lv5loc");

                    if (mastId != -9999L)
                    {
                        obj.setMasterId(mastId);

                        if (statementVector == null)
                        {
                            s = c.createStatement();

                            s.executeUpdate("update " + lv5loc + " set lv5mast_id=" + mastId + " where lv5loc_id="
                                + locId);

                            s.close();
                        }
                        else
                        {
                            statementVector.add("update " + lv5loc + " set lv5mast_id=" + mastId + " where lv5loc_id="
                                + locId);
                        }
                    }

                    // read the parent store
                    long storeId = JDBCManagerUtils.getMonikerKey(((RSMDept) obj).getStoreMoniker());

                    String deptSQL = "update " + lv5loc + " set lv4loc_id=" + storeId + " where lv5loc_id=" + locId;
                    if (statementVector == null)
                    {
                        s = c.createStatement();
                        s.executeUpdate(deptSQL);
                        s.close();
                    }
                    else
                    {
                        statementVector.add(deptSQL);
                    }
                    break;
                }

                case RSMConstants.AREA : // area
                {
                    String lv6loc = JDBCManagerUtils.getTableSpec(c, "lv6loc");

                    long mastId = JDBCManagerUtils.getMonikerKey(((RSMArea) obj).getAreaMaster());
                    if (mastId != -9999L)
                    {
                        obj.setMasterId(mastId);
                        if (statementVector == null)
                        {
                            s = c.createStatement();
                            s.executeUpdate("update " + lv6loc + " set lv6mast_id=" + mastId + " where lv6loc_id="
                                + locId);

                            s.close();
                        }
                        else
                        {
                            statementVector.add("update " + lv6loc + " set lv6mast_id=" + mastId + " where lv6loc_id="
                                + locId);
                        }
                    }

                    // read his parents
                    long deptId = JDBCManagerUtils.getMonikerKey(((RSMArea) obj).getDeptMoniker());
                    long storeId = JDBCManagerUtils.getMonikerKey(((RSMArea) obj).getStoreMoniker());

                    String areaSQL = "update " + lv6loc + " set lv5loc_id=" + deptId + ", " + "lv4loc_id=" + storeId
                        + " where lv6loc_id=" + locId;
                    if (statementVector == null)
                    {
                        s = c.createStatement();
                        s.executeUpdate(areaSQL);
                        s.close();
                    }
                    else
                    {
                        statementVector.add(areaSQL);
                    }
                    break;
                }

                case RSMConstants.SECTION : // section
                {
                    String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");

                    // read the master
                    long mastId = JDBCManagerUtils.getMonikerKey(((RSMSection) obj).getSectionMaster());

                    if (mastId != -9999L)
                    {
                        obj.setMasterId(mastId);
                        if (statementVector == null)
                        {
                            s = c.createStatement();

                            s.executeUpdate("update " + lv7loc + " set lv7mast_id=" + mastId + " where lv7loc_id="
                                + locId);

                            s.close();
                        }
                        else
                        {
                            statementVector.add("update " + lv7loc + " set lv7mast_id=" + mastId + " where lv7loc_id="
                                + locId);
                        }
                    }

                    long areaId = JDBCManagerUtils.getMonikerKey(((RSMSection) obj).getAreaMoniker());
                    long deptId = JDBCManagerUtils.getMonikerKey(((RSMSection) obj).getDeptMoniker());
                    long storeId = JDBCManagerUtils.getMonikerKey(((RSMSection) obj).getStoreMoniker());

                    String areaStr = areaId + "";
                    if (areaId == -9999L)
                    {
                        areaStr = "null";
                    }

                    String deptStr = deptId + "";
                    if (deptId == -9999L)
                    {
                        deptStr = "null";
                    }

                    String sectionSQL = "update " + lv7loc + " set lv6loc_id=" + areaStr + ", lv5loc_id=" + deptStr
                        + ", " + "lv4loc_id=" + storeId + " where lv7loc_id=" + locId;
                    if (statementVector == null)
                    {
                        s = c.createStatement();
                        s.executeUpdate(sectionSQL);
                        s.close();
                    }
                    else
                    {
                        statementVector.add(sectionSQL);
                    }

                    break;
                }

                case RSMConstants.PLANOGRAM : // planogram
                {
                    try
                    {
                        String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");

                        long mastId = JDBCManagerUtils.getMonikerKey(((RSMPlanogram) obj).getSectionMaster());
                        if (mastId >= 0)
                        {
                            obj.setMasterId(mastId);

                            if (statementVector == null)
                            {
                                s = c.createStatement();

                                s.executeUpdate("update " + lv7loc + " set lv7mast_id=" + mastId + " where lv7loc_id="
                                    + locId);

                                s.close();
                            }
                            else
                            {
                                statementVector.add("update " + lv7loc + " set lv7mast_id=" + mastId + " where lv7loc_id="
                                    + locId);
                            }
                        }
                    }
                    catch (Exception badMaster)
                    {
                        badMaster.printStackTrace();
                    }

                    break;
                }
                case RSMConstants.SUBFIXTURE : // sub fixture
                {
                    // write the parent to the db
                    String lv9loc = JDBCManagerUtils.getTableSpec(c, "lv9loc");
                    RSMSubFixture subfix = (RSMSubFixture) obj;

                    String fixtureMoniker = subfix.getFixtureMoniker();
                    String fixture_id = "null";
                    if (fixtureMoniker != null && fixtureMoniker.trim().length() > 0)
                    {
                        fixture_id = Long.toString(Long.valueOf(JDBCManagerUtils.getMonikerId(fixtureMoniker))
                            .longValue());
                    }

                    String sql1 = "update " + lv9loc + " set lv8loc_id=" + fixture_id + " where lv9loc_id ="
                        + locId;

                    // drop the id property from the attributes
                    subfix.getProperties().remove("lv9loc_id");

                    if (statementVector == null)
                    {
                        s = c.createStatement();
                        s.execute(sql1);
                        s.close();
                    }
                    else
                    {
                        statementVector.add(sql1);
                    }

                    break;
                }
                case RSMConstants.PRODUCT : // product
                {
                    // write the parent to the db
                    String lv10loc = JDBCManagerUtils.getTableSpec(c, "lv10loc");
                    RSMProduct prod = (RSMProduct) obj;

                    String fixtureMoniker = prod.getFixtureMoniker();
                    String subFixtureMoniker = prod.getSubFixtureMoniker();

                    String fixture_id = "null";
                    if (fixtureMoniker != null && fixtureMoniker.trim().length() > 0)
                    {
                        fixture_id = Long.toString(Long.valueOf(JDBCManagerUtils.getMonikerId(fixtureMoniker))
                            .longValue());
                    }
                    String sub_fixture_id = "null";
                    if (subFixtureMoniker != null && subFixtureMoniker.trim().length() > 0)
                    {
                        sub_fixture_id = Long.toString(Long.valueOf(JDBCManagerUtils.getMonikerId(subFixtureMoniker))
                            .longValue());
                    }

                    String sql1 =
                        "update " + lv10loc + " set lv8loc_id=" + fixture_id + ", lv9loc_id=" + sub_fixture_id
                            + " where lv10loc_id ="
                            + locId;

                    // drop the id properties from the attributes
                    prod.getProperties().remove("lv10merch_id");
                    prod.getProperties().remove("lv9loc_id");

                    if (statementVector == null)
                    {
                        s = c.createStatement();
                        s.execute(sql1);
                        s.close();
                    }
                    else
                    {
                        statementVector.add(sql1);
                    }

                    break;
                }
                case RSMConstants.PRODUCT_SPEC : // product spec
                {
                    // set the classification
                    setProductSpecClassification((RSMProductSpec) obj, locId);
                    updateSpecificVariables(obj, locId, locId);
                    break;
                }
                case RSMConstants.ASSIGNMENT : // planogram assignment
                {
                    String table1 = JDBCManagerUtils.getTableSpec(c, "pogmaster");

                    // update the planogram status
                    RSMAssignment assign = (RSMAssignment) obj;

                    // check the date
                    RSMStore store = (RSMStore) m_objMgr.getObject(((RSMAssignment) obj).getStoreMoniker());
                    Timestamp closeTS = store.getPropertyAsTimestamp("close_date");

                    if (((closeTS != null) && (assign.getPlannedStartDate() != null) && closeTS.before(assign
                        .getPlannedStartDate()))
                        || ((closeTS != null) && (assign.getStartDate() != null) && closeTS.before(assign.getStartDate())))
                    {
                        throw new RemoteException(RSMUtils.formatMessage("Store.ClosedError2.txt.fmt", store
                            .toString(), DateFormat.getDateInstance().format(closeTS)));
                    }

                    sqlBuff.append("update ").append(table1).append(" set ");
                    sqlBuff.append("pog_userid='").append(escape(obj.getName())).append("' ");

                    if (((RSMAssignment) obj).getPlannedStartDate() != null)
                    {
                        sqlBuff.append(", pog_planned_start={ts '").append(((RSMAssignment) obj)
                            .getPlannedStartDate()).append("' } ");
                    }

                    if (((RSMAssignment) obj).getStartDate() != null)
                    {
                        sqlBuff.append(", pog_actual_start={ts '").append(((RSMAssignment) obj).getStartDate()).append(
                            "' } ");
                    }

                    if (((RSMAssignment) obj).getEndDate() != null)
                    {
                        sqlBuff.append(", pog_end_date={ts '").append(((RSMAssignment) obj).getEndDate()).append(
                            "'} ");
                    }

                    sqlBuff.append(", approval_status=").append(((RSMAssignment) obj).getApprovalStatus()).append(" ");
                    sqlBuff.append("where pog_master_id=").append(locId);

                    if (statementVector == null)
                    {
                        s = c.createStatement();
                        s.executeUpdate(sqlBuff.toString());
                        s.close();
                    }
                    else
                    {
                        statementVector.add(sqlBuff.toString());
                    }
                    break;
                }

                case RSMConstants.AUTO_RESULT : // auto result
                {
                    if (doQuickValidate)
                    {
                        // business rule checking
                        OptimizerUtils.quickValidation((RSMAutoResult) obj, doFullScenarioValidation);
                    }
                    break;
                }

                // The following 2 blocks handle the Affinity Group and Affinity Subgroup objects.
                case RSMConstants.AFFINITY_GROUP :
                {
                    RSMAffinityGroup ag = (RSMAffinityGroup) obj;
                    ArrayList agProducts = ag.getAffinityGroupProducts();

                    String ctId = ag.getProperty("location_id", "");

                    String ctMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, ctId);

                    RSMDisplayCategoryTemplate ct = (RSMDisplayCategoryTemplate) m_objMgr.getObject(ctMoniker);

                    Vector bptProducts = JDBCManagerUtils.getBPTProducts(ct);

                    String affinity_element = JDBCManagerUtils.getTableSpec(c, "affinity_element");
                    String lv10loc = JDBCManagerUtils.getTableSpec(c, "lv10loc");

                    String aff_grp_id = JDBCManagerUtils.getMonikerId(ag.getMoniker());
                    String sql = "select lv10loc.lv10merch_id from " + affinity_element + " affinity_element, "
                        + lv10loc + " lv10loc " + "where affinity_element.lv10loc_id = lv10loc.lv10loc_id "
                        + "and affinity_element.aff_grp_id = ? "
                        + "and (affinity_element.aff_subgrp_id is null or affinity_element.aff_subgrp_id = 0)";

                    ArrayList oldAGProducts = new ArrayList();
                    PreparedStatement ps = c.prepareStatement(sql);
                    s = ps;
                    ps.setLong(1, locId);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next())
                    {
                        String merchId = Long.toString(rs.getLong(1));
                        oldAGProducts.add(merchId);
                    }
                    rs.close();
                    s.close();

                    // handle newly selected products
                    if (agProducts != null)
                    {
                        for (int i = 0; i < agProducts.size(); i++)
                        {
                            String currentMerchId = (String) agProducts.get(i);
                            if (!oldAGProducts.contains(currentMerchId))
                            {
                                int idx = DisplayCategoryTemplateImpl.findProduct(bptProducts, currentMerchId);
                                Properties bptProductAddedToAG = (Properties) bptProducts.get(idx);
                                String addedMkr = bptProductAddedToAG.getProperty("moniker");
                                String addedLv10locId = JDBCManagerUtils.getMonikerId(addedMkr);
                                long aff_elem_id = writeAffinityElement(addedLv10locId, aff_grp_id, "");
                                bptProductAddedToAG.setProperty("aff_elem_id", Long.toString(aff_elem_id));
                                bptProductAddedToAG.setProperty("aff_grp_id", aff_grp_id);
                                bptProductAddedToAG.setProperty("aff_subgrp_id", "");
                            }
                        }
                    }
                    // now handle products removed from this affinity group
                    for (int i = 0; i < oldAGProducts.size(); i++)
                    {
                        String oldMerchId = (String) oldAGProducts.get(i);
                        if (!agProducts.contains(oldMerchId))
                        {
                            int idx = DisplayCategoryTemplateImpl.findProduct(bptProducts, oldMerchId);
                            Properties bptProductRemovedFromAG = (Properties) bptProducts.get(idx);
                            String removedMkr = bptProductRemovedFromAG.getProperty("moniker");
                            String removedLv10locId = JDBCManagerUtils.getMonikerId(removedMkr);
                            removeAffinityElement(c, removedLv10locId, aff_grp_id, "");
                            bptProductRemovedFromAG.remove("aff_elem_id");
                            bptProductRemovedFromAG.remove("aff_grp_id");
                            bptProductRemovedFromAG.remove("aff_subgrp_id");
                        }
                    }
                    break;
                }

                case RSMConstants.AFFINITY_SUBGROUP :
                {
                    RSMAffinitySubgroup ab = (RSMAffinitySubgroup) obj;
                    ArrayList abProducts = ab.getAffinitySubgroupProducts();

                    String ctId = ab.getProperty("location_id", "");
                    String ctMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, ctId);

                    RSMDisplayCategoryTemplate ct = (RSMDisplayCategoryTemplate) m_objMgr.getObject(ctMoniker);
                    Vector bptProducts = JDBCManagerUtils.getBPTProducts(ct);

                    String affinity_element = JDBCManagerUtils.getTableSpec(c, "affinity_element");
                    String lv10loc = JDBCManagerUtils.getTableSpec(c, "lv10loc");

                    String aff_grp_id = ab.getProperty("aff_grp_id", "");
                    String aff_subgrp_id = JDBCManagerUtils.getMonikerId(ab.getMoniker());

                    String sql = "select lv10loc.lv10merch_id from " + affinity_element + " affinity_element, "
                        + lv10loc + " lv10loc " + "where affinity_element.lv10loc_id = lv10loc.lv10loc_id "
                        + "and affinity_element.aff_subgrp_id = ?";

                    ArrayList oldABProducts = new ArrayList();
                    PreparedStatement ps = c.prepareStatement(sql);
                    s = ps;
                    ps.setLong(1, locId);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next())
                    {
                        String merchId = Long.toString(rs.getLong(1));
                        oldABProducts.add(merchId);
                    }
                    rs.close();
                    s.close();

                    // handle newly selected products
                    if (abProducts != null)
                    {
                        for (int i = 0; i < abProducts.size(); i++)
                        {
                            String currentMerchId = (String) abProducts.get(i);
                            if (!oldABProducts.contains(currentMerchId))
                            {
                                int idx = DisplayCategoryTemplateImpl.findProduct(bptProducts, currentMerchId);
                                Properties bptProductAddedToAB = (Properties) bptProducts.get(idx);
                                String addedMkr = bptProductAddedToAB.getProperty("moniker");
                                String addedLv10locId = JDBCManagerUtils.getMonikerId(addedMkr);
                                long aff_elem_id = writeAffinityElement(addedLv10locId, aff_grp_id, aff_subgrp_id);
                                bptProductAddedToAB.setProperty("aff_elem_id", Long.toString(aff_elem_id));
                                bptProductAddedToAB.setProperty("aff_grp_id", aff_grp_id);
                                bptProductAddedToAB.setProperty("aff_subgrp_id", aff_subgrp_id);
                            }
                        }
                    }
                    // now handle products removed from this affinity subgroup
                    for (int i = 0; i < oldABProducts.size(); i++)
                    {
                        String oldMerchId = (String) oldABProducts.get(i);
                        if (!abProducts.contains(oldMerchId))
                        {
                            int idx = DisplayCategoryTemplateImpl.findProduct(bptProducts, oldMerchId);
                            Properties bptProductRemovedFromAB = (Properties) bptProducts.get(idx);
                            String removedMkr = bptProductRemovedFromAB.getProperty("moniker");
                            String removedLv10locId = JDBCManagerUtils.getMonikerId(removedMkr);
                            removeAffinityElement(c, removedLv10locId, aff_grp_id, aff_subgrp_id);
                            bptProductRemovedFromAB.remove("aff_elem_id");
                            bptProductRemovedFromAB.remove("aff_grp_id");
                            bptProductRemovedFromAB.remove("aff_subgrp_id");
                        }
                    }

                    break;
                }

                default :
                {
                    break;
                }
            }

            // update mapped variables stored as attributes
            if (statementVector == null)
            {
                updateMappedVariables(obj, obj.getMasterId(), locId, false, true);
                return new StatusObjectImpl(obj.getMoniker(), obj.getId(), obj.getName(), 0, true);
            }
            else
            {
                statementVector.addAll(updateMappedVariables(obj, obj.getMasterId(), locId, false, false));
            }
        }
        catch (Exception e)
        {
            try
            {
                if (c != null)
                {
                    c.rollback();
                }
            }
            catch (Exception e2)
            {
                // ignore
            }

            e.printStackTrace();
            status = new StatusObjectImpl(null, 666, false);
            status.setMessage(e.getMessage());
            status.setName(obj.getName());
        }
        finally
        {
            if (c != null)
            {
                // close any stmt
                try
                {
                    if (s != null)
                    {
                        try
                        {
                            s.close();
                        }
                        catch (Exception ignore)
                        {
                            // ignore
                        }
                    }
                    c.setAutoCommit(true);
                    ServerCore.getServerLog().addDebugNote("PM 1 setAutoCommit(true)");
                }
                catch (Exception e)
                {
                    ServerCore.getServerLog().addDebugNote("Exception in PersistenceManagerImpl.updateObject finally");
                    ServerCore.getServerLog().addDebugException(e);
                }
                JDBCManagerUtils.closeConnection(c);
            }
        }

        return status;
    }

   /**
    * Returns the key generated for the given location, group and subgroup.
    */
   public long writeAffinityElement(String lv10loc_id, String aff_grp_id, String aff_subgrp_id)
      throws RemoteException {
      try {
         Properties monikers = new Properties();
         monikers.setProperty("lv10loc_id",lv10loc_id);
         monikers.setProperty("aff_grp_id",aff_grp_id);
         // Properties rejects null values, so a missing subgroup is passed on as an empty string.
         monikers.setProperty("aff_subgrp_id",
                              (aff_subgrp_id == null ? "" : aff_subgrp_id));
         return JDBCManagerUtils.generateUniqueKey(1107,0,monikers,1,true);
      } catch (SQLException se) {
         se.printStackTrace();
         // The client gets a plain java.sql.SQLException that carries only the message, SQL state
         // and vendor code. The driver's own exception and its chain are not passed on.
         throw new RemoteException(se.getMessage(),
                                   new SQLException(se.getMessage(),
                                                    se.getSQLState(),
                                                    se.getErrorCode()));
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new RemoteException(ex.getMessage(), ex);
      }
   }

   /**
    * Writes one affinity element per product (its location id) for the group and, when not
    * null, the subgroup.
    */
   public void writeAffinityElements(ArrayList products, String aff_grp_id, String aff_subgrp_id)
      throws RemoteException {
      for (int i = 0; i < products.size(); i++) {
         RSMProduct product = (RSMProduct) products.get(i);
         writeAffinityElement(JDBCManagerUtils.getMonikerId(product.getMoniker()), aff_grp_id, aff_subgrp_id);
      }
   }

   /**
    * The caller owns the connection. Only the statement is closed here.
    */
   private static void removeAffinityElement(Connection c,
                                             String lv10loc_id,
                                             String aff_grp_id,
                                             String aff_subgrp_id)
      throws RemoteException {
      PreparedStatement s = null;
      try {
         String affinity_element = JDBCManagerUtils.getTableSpec(c,"affinity_element");
         String sql = "DELETE FROM " + affinity_element +
                      " WHERE lv10loc_id = ?" + 
                      " AND aff_grp_id = ?";
         // A null, empty or blank subgroup is matched with IS NULL, because "= ?" bound to null
         // never matches a row in SQL. The third parameter is bound only when its placeholder was
         // added.
         boolean hasSubgroup = aff_subgrp_id != null && aff_subgrp_id.trim().length() > 0;
         if ( hasSubgroup ) {
            sql = sql + " AND aff_subgrp_id = ?";
         } else {
            sql = sql + " AND aff_subgrp_id IS NULL";
         }
         s = c.prepareStatement(sql);
         s.setString(1, lv10loc_id);
         s.setString(2, aff_grp_id);
         if ( hasSubgroup ) {
            s.setString(3, aff_subgrp_id);
         }
         s.executeUpdate();
         s.close();
      } catch (SQLException se) {
         se.printStackTrace();
         throw new RemoteException(se.getMessage(),
                                   new SQLException(se.getMessage(),
                                                    se.getSQLState(),
                                                    se.getErrorCode()));
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new RemoteException(ex.getMessage(), ex);
      }
   }

   // Updates lv10mast specific variables.
   public RSMStatusObject updateSpecificVariables(RSMObject spec, long masterId, long locId)
      throws RemoteException {
      Connection c = null;
      Statement s = null;
      RSMStatusObject status = null;

      // The lowest merchandise level is read once and decides which columns the update sets.
      int termLevel = RSMUtils.getTypeMap().getLowestMerchType();

      try {
         c = JDBCManagerUtils.getConnection();
         switch(spec.getType()) {
         case RSMConstants.PRODUCT_SPEC: {
            // The cast assumes every type 12 object is an RSMProductSpec. Any other class ends in
            // the catch below with a failed status.
            RSMProductSpec rsp = (RSMProductSpec)spec;
            String table = JDBCManagerUtils.getTableSpec(c,"lv10mast");
            StringBuffer update = new StringBuffer("update " + table);
            update.append(" set ");
            // Falls through from the lowest merchandise level up to the top
            switch(termLevel) {
            case RSMConstants.SUBCATEGORY5:
               update.append("lv9ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getSubCategory5Moniker()) +", ");
            case RSMConstants.SUBCATEGORY4:
               update.append("lv8ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getSubCategory4Moniker()) +", ");
            case RSMConstants.SUBCATEGORY3:
               update.append("lv7ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getSubCategory3Moniker()) +", ");
            case RSMConstants.SUBCATEGORY2:
               update.append("lv6ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getSubCategory2Moniker()) +", ");
            case RSMConstants.SUBCATEGORY1:
               update.append("lv5ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getSubCategory1Moniker()) +", ");
            case RSMConstants.CATEGORY:
               update.append("lv4ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getCategoryMoniker()) +", ");
            case RSMConstants.SUBDIVISION:
               update.append("lv3ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getSubDivisionMoniker()) +", ");
            case RSMConstants.DIVISION:
               update.append("lv2ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getDivisionMoniker()) +", ");
            case RSMConstants.GMA:
               update.append("lv1cmast_id = " + JDBCManagerUtils.getMonikerId(rsp.getGMAMoniker()));
            }
            update.append(" where lv10mast_id = " + locId);
            s = c.createStatement();
            s.executeUpdate(update.toString());
            // Success is reported with code 0 under the spec's own moniker, id and name.
            status = new StatusObjectImpl(spec.getMoniker(),spec.getId(),spec.getName(), 0, true);
            break;
         }
         default:
            status = null;
            status = new StatusObjectImpl(null, 666, false);
            status.setMessage("Unknown error #69.");
            status.setName(spec.getName());
            break;
         }
      } catch (Exception e) {
         e.printStackTrace();
         status = null;
         status = new StatusObjectImpl(null, 666, false);
         status.setMessage(e.getMessage());
         status.setName(spec.getName());
      } finally {
         // The statement is closed before the connection is released. A failing close is ignored
         // so it cannot replace the status already built.
         try {
            if ( s != null ) { s.close(); }
         } catch (Exception _e) {}
         if ( c != null ) { JDBCManagerUtils.closeConnection(c); }
      }
      return status;
   }

   /**
    * Does server side validation of RSMObjects.
    *
    * @param obj an RSMObject to be validated.
    * @see #validate(RSMObject, RSMStatusObject)
    */
   public boolean validate(RSMObject obj)
   throws RemoteException {
      boolean success = true;
      StatusObjectImpl status = new StatusObjectImpl();
      // The status is local, so only its message reaches the caller. A false result is turned into
      // a RemoteException, which means this method returns true whenever it returns.
      success = validate(obj,status);
      if ( !success ) {
         throw new RemoteException(status.getMessage());
      }
      return success;
   }

   /**
    * Does server side validation of RSMObjects.  It checks for all
    * 'required' properties, and ensures that objects that need to be
    * unique are unique.
    *
    * @param obj an RSMObject to be validated.
    * @exception RemoteException if a RMI specific exception occurred.
    */
   public boolean validate(RSMObject obj, RSMStatusObject status)
   throws RemoteException {
      boolean success = true;
      // Check to make sure all required properties are set...
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(obj.getType());
      ArrayList props = mapping.getProperties();
      Iterator iter = props.iterator();
      while ( iter.hasNext() ) {
         RSMObjectProperty op = (RSMObjectProperty)iter.next();
         if ( op.isRequired() ) {
            String pval = obj.getProperty(op.getLogicalName(),null);
            if ( pval == null || pval.trim().length() == 0 ) {
               // Missing a required property.
               status.setStatus(false);
               status.setMessage(RSMUtils.formatMessage("MissingPropertyReq.fmt.txt",op.getLogicalName()));
               success = false;
            }
         }
      }
      // The id is used as both name and id of the status.
      status.setName(obj.getId());
      status.setId(obj.getId());

      RSMObjectProperty prop = mapping.getProperty("id");
      if ( prop != null ) {
         long size = prop.getLength();

         // The id must be non-null, and its trimmed length must not exceed the length declared for
         // the "id" property.
         if ( !validateName(obj.getId(), size) ) {
            status.setStatus(false);
            status.setMessage(RSMUtils.formatMessage("IdTooLongError.txt",size+""));
		      status.setMoniker(null); // don't mark this object when we return the
                                     // status object (if you want, you can get
                                     // it via its id field.
            success = false;
         }
      }

      //check description
      if (!validateDescription(obj.getDescription(), 80)) {
         status.setStatus(false);
         status.setMessage(RSMUtils.getResourceBundle().getString("DescTooLong.txt"));
		   status.setMoniker(null); // don't mark this object when we return the
                                  // status object (if you want, you can get
                                  // it via its id field.
         success = false;
      }

      // If we are ready, then go out to the db and check for duplicates...
      if ( success ) {
         try {
            boolean cluster_or_segment = obj.getType() == RSMConstants.CLUSTER_SET
                                         || obj.getType() == RSMConstants.CLUSTER_CRITERION
                                         || obj.getType() == RSMConstants.CLUSTER_GROUP
                                         || obj.getType() == RSMConstants.SEGMENT_SET
                                         || obj.getType() == RSMConstants.PRINT_SEGMENT;

            if ( obj.getType() == RSMConstants.PLANOGRAM_GROUP) {
               // Check for duplicate group name.
               long x = 0;
               // A positive result is the key of the existing object. The returned moniker points
               // the client at that object.
               if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                  success = false;
                  status.setMessage(RSMUtils.getResourceBundle().getString("GroupNameNotUnique.txt"));
                  status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
               }
            } else if (obj.getType() == RSMConstants.COMPANY || obj.getType() == RSMConstants.REGION
                  || obj.getType() == RSMConstants.DISTRICT || obj.getType() == RSMConstants.STORE
                  || cluster_or_segment) {
               // Check to make sure that we are not duplicating an existing object
               long x = 0;
               if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                  success = false;
                  status.setStatus(false);
                  if ( cluster_or_segment ) {
                    status.setMessage(RSMUtils.getResourceBundle().getString("NameNotUniqute.txt"));
                  } else {
                    status.setMessage(RSMUtils.getResourceBundle().getString("LocIdNotUnique.txt"));
                  }
                  status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
               }
            } else if ( obj.getType() == RSMConstants.SECTION_MASTER
                        || obj.getType() == RSMConstants.DEPT_MASTER
                        || obj.getType() == RSMConstants.FIXTURE_SPEC
                        || obj.getType() == RSMConstants.SUBFIXTURE_SPEC
                        || obj.getType() == RSMConstants.AREA_MASTER ) {
               // Check for master records that match
               long x = 0;
               // Here a result of zero or more counts as an existing master record.
               if ( (x = JDBCManagerUtils.checkForMastRecord(obj.getType(), obj.getId())) >= 0 ) {
                  success = false;
                  status.setStatus(false);
                  status.setMessage(RSMUtils.getResourceBundle().getString("DuplicateMaster.txt"));
                  status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
               }
            } else if ( obj.getType() == RSMConstants.DEPT ||
                        obj.getType() == RSMConstants.AREA ||
                        obj.getType() == RSMConstants.SECTION ) {
                long x = 0;
               if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                  // With ForceUniqueStoreLocationValues set, the duplicate id is
                  // replaced by one built from the current millis
                  if ( Boolean.getBoolean("ForceUniqueStoreLocationValues") ) {
                     obj.setId(Long.toString(System.currentTimeMillis(), 36));
                  } else {
                     success = false;
                     status.setStatus(false);
                     status.setMessage(RSMUtils.getResourceBundle().getString("LocIdByStorNotUnique.txt"));
                     status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
                  }
               }
            } else if ( obj.getType() == RSMConstants.AUTO_RESULT ) {
               long x = 0;
               // With no lv4loc_id the moniker is built from an empty id, and the existence check
               // decides the result.
               String storeMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.STORE, obj.getProperty("lv4loc_id",""));
               if ( !JDBCManagerUtils.objectExists(storeMoniker) ) {
                  success = false;
                  status.setStatus(false);
                  status.setMessage(RSMUtils.getResourceBundle().getString("StoreNotFound.txt"));
                  status.setMoniker(storeMoniker);
               }

               // Each check runs only if the previous one passed, so the status keeps the message
               // and moniker of the first failure.
               if ( success ) {
                  // A missing or non-numeric merch_level makes parseInt throw. The catch below
                  // then leaves success as it was.
                  int merchType = RSMConstants.getMerchTypeFromDBMerchLevel(Integer.parseInt(obj.getProperty("merch_level","")));
                  String merchMoniker = JDBCManagerUtils.makeMoniker(merchType, obj.getProperty("merch_id",""));
                  if ( !JDBCManagerUtils.objectExists(merchMoniker) ) {
                     success = false;
                     status.setStatus(false);
                     status.setMessage(RSMUtils.getResourceBundle().getString("MerchNotFound.txt"));
                     status.setMoniker(merchMoniker);
                  }
               }
               if ( success ) {
                  if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                     success = false;
                     status.setStatus(false);
                     status.setMessage(RSMUtils.getResourceBundle().getString("StoreMerchNotUnique.txt"));
                     status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
                  }
               }
            } else if ( obj.getType() == RSMConstants.DISPLAY_CATEGORY_TEMPLATE ) {
               long x = 0;
               // Type 78 resolves its location type from location_level before it checks that the
               // location exists.
               int locType = RSMConstants.getRSMTypeFromDBLevel(Integer.parseInt(obj.getProperty("location_level","")));
               String locMoniker = JDBCManagerUtils.makeMoniker(locType, obj.getProperty("location_id",""));
               if ( !JDBCManagerUtils.objectExists(locMoniker) ) {
                  success = false;
                  status.setStatus(false);
                  status.setMessage(RSMUtils.getResourceBundle().getString("LocationNotFound.txt"));
                  status.setMoniker(locMoniker);
               }

               if ( success ) {
                  int merchType = RSMConstants.getMerchTypeFromDBMerchLevel(Integer.parseInt(obj.getProperty("merch_level","")));
                  String merchMoniker = JDBCManagerUtils.makeMoniker(merchType, obj.getProperty("merch_id",""));
                  if ( !JDBCManagerUtils.objectExists(merchMoniker) ) {
                     success = false;
                     status.setStatus(false);
                     status.setMessage(RSMUtils.getResourceBundle().getString("MerchNotFound.txt"));
                     status.setMoniker(merchMoniker);
                  }
               }
               String templateMoniker = obj.getMoniker();
               if ( success ) {
                  if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                     success = false;
                     status.setStatus(false);
                     status.setMessage(RSMUtils.getResourceBundle().getString("SequenceTemplateNameNotUnique.txt"));
                     // A moniker supplied with the object is reported in preference to one built
                     // from the duplicate's key.
                     if ( templateMoniker != null && templateMoniker.trim().length() != 0 ) {
                        status.setMoniker(templateMoniker);
                     } else {
                        status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
                     }
                  }
               }
            } else if ( obj.getType() == RSMConstants.AFFINITY_GROUP ) {
               long x = 0;
               if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                  success = false;
                  status.setStatus(false);
                  status.setMessage(RSMUtils.getResourceBundle().getString("AffinityGroupNotUnique.txt"));
                  status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
               }
            } else if ( obj.getType() == RSMConstants.AFFINITY_SUBGROUP ) {
               long x = 0;
               if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                  success = false;
                  status.setStatus(false);
                  status.setMessage(RSMUtils.getResourceBundle().getString("AffinitySubgroupNotUnique.txt"));
                  status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return success;
   }

   /**
    * Validate that the name entered by the user is within the correct
    * size constraints.
    */
   boolean validateName(String name, long maxLength) {
      if ( name == null ) {
         return false;
      }
      // Leading and trailing spaces do not count, so "  ab  " passes with a maximum of 2.
      if ( name.trim().length() <= maxLength ) {
         return true;
      }
      return false;
   }

   /**
    * Validate that the description entered by the user is within the correct
    * size constraints.
    */
   boolean validateDescription(String desc, int bounds) {
      if (desc == null) {
         return false;
      }

      if (desc.trim().length() <= bounds)
         return true;

      return false;
   }

   /**
    * Deletes all the children of the object being pointed to by the specified moniker
    *
    * @param moniker - the moniker of the object whose children are to be deleted
    * @return the number of children deleted
    * @exception RemoteException if a RMI specific exception occurred.
    */
   public int deleteChildren(String moniker) throws RemoteException
   {
      RSMObject parent = m_objMgr.getObject(moniker);

      // Children of these object types are left in place
      if(parent.getType() == RSMConstants.PRODUCT || parent.getType() == RSMConstants.PRODUCT_SPEC
         || parent.getType() == RSMConstants.FIXTURE_SPEC || parent.getType() == RSMConstants.SUBFIXTURE_SPEC) {
         return 0;
      }

      List children = m_objMgr.getChildObjects(parent);

      int uc = 0; // Update count
      // A null child list deletes nothing and returns 0.
      if ( children != null ) {
         Iterator iter = children.iterator();
         while ( iter.hasNext() ) {
            RSMObject target = (RSMObject)iter.next();
            // The count is the sum of what each child deletion reports.
            uc += this.deleteByMoniker(target.getMoniker());
         }
      }

      return uc;
   }

	/**
	 * Delete an item by way of its moniker.
	 * @param moniker item to delete.
	 * @return number of rows affected.
	 * @exception RemoteException
	 */
	public int deleteByMoniker(String moniker) throws RemoteException
	{
		boolean fail = false;
		Statement stmt = null;
		Connection c = null;
		try
		{
			c = JDBCManagerUtils.getConnection();
			c.setAutoCommit(false);
			ServerCore.getServerLog().addDebugNote("PM 2 setAutoCommit(false)");

			int uc = 0;
			String stmtText = "";

			int type = RSMUtils.getMonikerType(moniker);
			stmt = c.createStatement();

			String mastTable = "";
			String pid = Long.toString(JDBCManagerUtils.getMonikerKey(moniker));

			mastTable = JDBCManagerUtils.getMasterTable(c, type);

			String locTable = JDBCManagerUtils.getLocTable(c, type);
			String groupTable = JDBCManagerUtils.getTableSpec(c, "groupmaster");
			String objVariable = JDBCManagerUtils.getObjVariable(type);
			String mastVariable = JDBCManagerUtils.getMasterVariable(type);

			String merchTable = JDBCManagerUtils.getTableSpec(c, "lv10merch");
			String lv10cat = JDBCManagerUtils.getTableSpec(c, "lv10cat");
			String lv10mast = JDBCManagerUtils.getTableSpec(c, "lv10mast");
			String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			String notes = JDBCManagerUtils.getTableSpec(c, "notes");
			String pog_master_table = JDBCManagerUtils.getTableSpec(c, "pogmaster");
			String overlayTable = JDBCManagerUtils.getTableSpec(c, "overflds");
			String aff_grp_tbl = JDBCManagerUtils.getTableSpec(c, "affinity_group");
			String aff_subgrp_tbl = JDBCManagerUtils.getTableSpec(c, "affinity_subgroup");
			String aff_elem_tbl = JDBCManagerUtils.getTableSpec(c, "affinity_element");

			// need these for deleting affinity subgroup/group
			// declare here to reuse them in switch statement below
			//
			String locationId = null;
			String ctMoniker = null;
			RSMDisplayCategoryTemplate ct = null;
			RSMAffinityGroup ag = null;

			// declare the following to reuse below
			//
			String sql = null;
			ResultSet rs = null;

			try
			{
				stmtText = "delete from " + notes + " where id=" + pid + " and lvl=" + type;
				uc = stmt.executeUpdate(stmtText);
			}
			catch (Exception e)
			{
				ServerCore.getLog().addDebugException(e);
			}

			switch (type)
			{
				case 1 : // region
				case 2 : // district
				case 3 : // store
				case 4 : // Tracked Area
				{
					sql = "delete from " + locTable + " where " + objVariable + "=" + pid;
					uc = stmt.executeUpdate(sql);
					break;
				}
				case 8 : // Tracks Planogram
				{
					deletePlanogramFromTracks(m_wrapper, moniker);
				}
				// fall through
				case 5 : // Decomp Area
				case 6 : // Tracked Dept
				case 7 : // Decomp Dept
				case 9 : // tracked subclass
				case 10 : // tracked class
				case 11 : // tracked hierarchy
				case 101 :
					stmtText = "delete from " + locTable + " where " + objVariable + "=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				case 12 : // product
				{
					// Delete the merchandise tables.
					//

					// Sanity check. The Lv10 merch can't be deleted if
					// it has any tracked product instances under it.
					//
					locTable = JDBCManagerUtils.getTableSpec(c, "lv10loc");

					ResultSet xq = stmt.executeQuery("select * from " + locTable + " where " + mastVariable + "=" + pid);
					if (xq.next())
					{
						throw new RemoteException(RSMUtils.getResourceBundle().getString("ProdSpecHasInstances.txt"));
					}
					xq.close();

					stmtText = "delete from " + merchTable + " where " + mastVariable + "=" + pid;
					uc = stmt.executeUpdate(stmtText);

					stmtText = "delete from " + mastTable + " where " + mastVariable + "=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 13 : // Store LL Tree and MSE
				case 14 : // Dept LL Tree and MSE
				case 31 : // tracked TPL area
				case 46 : // Tracked back room
				case 47 : // Tracked cooler
				{
					if (type == 14)
					{
						locTable = JDBCManagerUtils.getTableSpec(c, "lv9loc");
					}
					else if (type == 13)
					{
						locTable = JDBCManagerUtils.getTableSpec(c, "lv8loc");
					}
					else if (type == 31)
					{
						locTable = JDBCManagerUtils.getTableSpec(c, "lv7loc");
					}
					else if (type == 46)
					{
						locTable = JDBCManagerUtils.getTableSpec(c, "lv5loc");
					}
					else if (type == 47)
					{
						locTable = JDBCManagerUtils.getTableSpec(c, "lv6loc");
					}
					
					// Make sure no child instances are
					// specified by this master.
					//
					ResultSet xq = stmt.executeQuery("select * from " + locTable + " where " + mastVariable + "=" + pid);
					if (xq.next())
					{
						throw new RemoteException(RSMUtils.getResourceBundle().getString("SpecHasInstances.txt"));
					}
					xq.close();
					
					stmtText = "delete from " + mastTable + " where " + mastVariable + "=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 15 : // Lv3 Merch and Lv3 Loc
				{
					deleteChildren(moniker);

					sql = "delete from " + lv10cat + " where " + objVariable + "=" + pid;
					stmt.executeUpdate(sql);

					// Delete merchandise child rows
					//
					List tTgts = getMerchChildren(type, mastTable, locTable, objVariable, pid);
					Iterator iter = tTgts.iterator();
					while (iter.hasNext())
					{
						String tabl = (String) iter.next();
						sql = "delete from " + JDBCManagerUtils.getTableSpec(c, tabl) + " where " + objVariable + "=" + pid;
						stmt.executeUpdate(sql);
					}

					stmtText = "delete from " + locTable + " where " + objVariable + "=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 16 : // company
				case 17 : // region
				case 18 : // district
				case 19 : // store
				case 20 : // subcategory
				case 21 : // category
				case 22 : // group
				{
					deleteChildren(moniker);
				}
				// fall through
				case 23 : // (empty category)
				{
					// Delete empty category.

					// If any product master still references this category,
					// it is in use and can't be deleted.
					//
					sql = "select count(*) from " + lv10mast + " where " + objVariable + "=" + pid;
					rs = stmt.executeQuery(sql);
					rs.next();
					int count = rs.getInt(1);
					if (count > 0) throw new RemoteException("Merchandise class is in use.");
					rs.close();

					List tableTargets = getMerchChildren(type, mastTable, locTable, objVariable, pid);

					sql = "select " + mastVariable + " from " + locTable + " where " + objVariable + "=" + pid;
					rs = stmt.executeQuery(sql);
					if (rs.next())
					{
						long mid = rs.getLong(1);
						rs.close();

						sql = "delete from " + lv10cat + " where " + mastVariable + "=" + mid;
						uc = stmt.executeUpdate(sql);

						Iterator iter = tableTargets.iterator();
						while (iter.hasNext())
						{
							String tabl = (String) iter.next();
							sql = "delete from " + JDBCManagerUtils.getTableSpec(c, tabl) + " where " + objVariable + "=" + pid;
							stmt.executeUpdate(sql);
						}

						sql = "delete from " + locTable + " where " + objVariable + "=" + pid;
						uc = stmt.executeUpdate(sql);

						sql = "delete from " + mastTable + " where " + mastVariable + "=" + mid;
						uc = stmt.executeUpdate(sql);
					}
					else
					{
						uc = 0;
					}
					break;
				}
				case 24 : // Assignment
				{
					stmtText = "delete from " + pog_master_table + " where pog_master_id=" + pid;

					try
					{
						RSMAssignment ass = (RSMAssignment) m_objMgr.getObject(moniker);
						RSMPlanogram pog = (RSMPlanogram) m_objMgr.getObject(ass.getPlanogramMoniker());
						RSMStore store = (RSMStore) m_objMgr.getObject(ass.getStoreMoniker());
						RSMSection section = (RSMSection) m_objMgr.getObject(ass.getSectionMoniker());

						String m = RSMUtils.formatMessage("AssignmentDeleted.txt.fmt", store.toString(), section.toString());

						m_objMgr.createAnnotation(pog, "system", m);
					}
					catch (Exception ie)
					{
						ie.printStackTrace();
					}

					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 44 : // other category
				case 48 : // store back room
				case 49 : // store cooler
					stmtText = "delete from " + locTable + " where " + objVariable + "=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				case 50 : // group of planograms
				{
					sql = "select count(*) from " + lv7loc + " where group_master_id=" + pid;
					rs = stmt.executeQuery(sql);
					rs.next();
					int count = rs.getInt(1);
					if (count > 0) throw new RemoteException(RSMUtils.getResourceBundle().getString("PlanogramGroupInUse.txt"));
					rs.close();

					stmtText = "delete from " + groupTable + " where group_master_id=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 65 : // note
				{
					stmtText = "delete from " + notes + " where note_id=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 72:
				{
					stmtText = "delete from " + locTable + " where segment_set_id=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 73: // print segment
				{
					uc = deletePrintSegment(c, moniker);
					break;
				}
				case 74: // overlay field
				{
					stmtText = "delete from " + overlayTable + " where overflds_id=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				
				case 77: // Results
				{
					RSMAutoResult ar = (RSMAutoResult) m_objMgr.getObject(moniker);
					
					String ids = "";
					int nIds = 0;
					
					String cmpId = ar.getProperty("lv7loc_id", "");
					if(cmpId != null && cmpId.trim().length() > 0 ) {
						ids += cmpId;
						nIds++;
					}
					
					String lastId = ar.getProperty("lv7loc_last_wk_upd", "");
					if(lastId != null && lastId.trim().length() > 0 ) {
						if(nIds > 0) ids += ",";
						ids += lastId;
						nIds++;
					}
					
					// delete any lv7locs based on copy/wk update of input result
					if(nIds > 0) {
						sql = "DELETE FROM " + lv7loc + " WHERE lv7loc_id IN (" + ids + ")";
						uc = stmt.executeUpdate(sql);
					}
		
					// delete associated scorecard tables
					String ga_scorecard = JDBCManagerUtils.getTableSpec(c, "ga_scorecard");
					String sc_objective_item = JDBCManagerUtils.getTableSpec(c, "sc_objective_item");
					String sc_constraint_item = JDBCManagerUtils.getTableSpec(c, "sc_constraint_item");
					String sc_profile_step = JDBCManagerUtils.getTableSpec(c, "sc_profile_step");

					sql = "SELECT scorecard_id FROM " + ga_scorecard + " WHERE auto_results_id = " + pid;
					rs = stmt.executeQuery(sql);
					
					Vector scorecardIDs = new Vector();
					while(rs.next()) {
						scorecardIDs.add(new Long(rs.getLong(1)));
					}
					rs.close();
					
					for ( int i = 0; i < scorecardIDs.size(); i++) {
						long sid = ((Long) scorecardIDs.get(i)).longValue();
						
						sql = "DELETE FROM  " + sc_objective_item + " WHERE scorecard_id = " + sid;
						uc = stmt.executeUpdate(sql);
						
						sql = "DELETE FROM  " + sc_constraint_item + " WHERE scorecard_id = " + sid;
						uc = stmt.executeUpdate(sql);
						
						sql = "DELETE FROM  " + sc_profile_step+ " WHERE scorecard_id = " + sid;
						uc = stmt.executeUpdate(sql);
						
						sql = "DELETE FROM  " + ga_scorecard + " WHERE scorecard_id = " + sid;
						uc = stmt.executeUpdate(sql);
					}
					
					String auto_results = JDBCManagerUtils.getTableSpec(c, "auto_results");
					sql = "DELETE FROM " + auto_results + " WHERE auto_results_id = " + pid;
					uc = stmt.executeUpdate(sql);
					break;
				}
				
				case 78: // Optimization Data
				{
					// remove any optimization data associated with this lv7 loc
					sql = "SELECT aff_grp_id FROM " + aff_grp_tbl + " WHERE location_level = 7 AND location_id = " + pid;
					rs = stmt.executeQuery(sql);
					
					ArrayList groups = new ArrayList();
					while(rs.next()) {
						groups.add(new Long(rs.getLong(1)));
					}
					rs.close();

					deleteAffinityData(groups);
					
					// remove blocking pattern table (bpt_mast)
					String bpt_mast_tbl = JDBCManagerUtils.getTableSpec(c, "bpt_mast");
					sql = "DELETE FROM " + bpt_mast_tbl + " WHERE lv7loc_id = " + pid;
					uc = stmt.executeUpdate(sql);
					
					// remove any bpt_id references for any results...
					String auto_results = JDBCManagerUtils.getTableSpec(c, "auto_results");
					sql = "UPDATE " + auto_results + " SET bpt_id=null " + " WHERE bpt_id=" + pid;
					stmt.executeUpdate(sql);

					break;
				}
				case 79: // SKU - deleted from maxdata.skumaster directly
				{
					stmtText = "delete from maxdata.skumaster where skumaster_id=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 80: // Affinity Group
				{
					ag = (RSMAffinityGroup) m_objMgr.getObject(moniker);
					ag.getAffinityGroupProducts().clear();
					
					// delete rows from affinity_element
					sql = "DELETE FROM " + aff_elem_tbl + " WHERE aff_grp_id = " + pid;
					uc = stmt.executeUpdate(sql);
					
					// delete rows from affinity_subgroups
					sql = "DELETE FROM " + aff_subgrp_tbl + " WHERE aff_grp_id = " + pid;
					uc = stmt.executeUpdate(sql);
					
					// delete rows from affinity_group
					sql = "DELETE FROM " + aff_grp_tbl + " WHERE aff_grp_id = " + pid;
					uc = stmt.executeUpdate(sql);

					// clear cached products and remove group from bpt table
					locationId = ag.getProperty("location_id", "");
					ctMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, locationId);
					ct = (RSMDisplayCategoryTemplate) JDBCManagerUtils.getCachedObject(ctMoniker);
					
					if(ct != null) {
						Vector bptProducts = JDBCManagerUtils.getBPTProducts(ct);
						for(int i=0; i<bptProducts.size(); i++) {
							Properties prdProps = (Properties) bptProducts.get(i);
							
							String aff_grp_id = prdProps.getProperty("aff_grp_id");
							if(aff_grp_id != null && aff_grp_id.trim().length() > 0) {
								// check if bpt product belongs to affinity group
								if(aff_grp_id.equalsIgnoreCase(pid)) {
									prdProps.remove("aff_elem_id");
									prdProps.remove("aff_grp_id");
									prdProps.remove("aff_subgrp_id");
								}
							}
						}
						
						// clear reference to affinity group...
						ct.removeAffinityGroup(pid);
					}										
					break;
				}
				case 81: // Affinity Subgroup
				{
					RSMAffinitySubgroup ab = (RSMAffinitySubgroup) m_objMgr.getObject(moniker);
					ab.getAffinitySubgroupProducts().clear();
					
					// delete rows from affinity_element
					sql = "DELETE FROM " + aff_elem_tbl + " WHERE aff_subgrp_id = " + pid;
					uc = stmt.executeUpdate(sql);
					
					// delete rows from affinity_subgroups
					sql = "DELETE FROM " + aff_subgrp_tbl + " WHERE aff_subgrp_id = " + pid;
					uc = stmt.executeUpdate(sql);

					// clear cached products and remove subgroup from bpt table
					locationId = ab.getProperty("location_id", "");
					ctMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, locationId);
					ct = (RSMDisplayCategoryTemplate) JDBCManagerUtils.getCachedObject(ctMoniker);
					
					if(ct != null) {
						Vector bptProducts = JDBCManagerUtils.getBPTProducts(ct);
						for(int i=0; i<bptProducts.size(); i++) {
							Properties prdProps = (Properties) bptProducts.get(i);
							String aff_subgrp_id = prdProps.getProperty("aff_subgrp_id");
							if(aff_subgrp_id != null && aff_subgrp_id.trim().length() > 0) {
								// check if bpt product belongs to affinity subgroup
								if(aff_subgrp_id.equalsIgnoreCase(pid)) {
									prdProps.remove("aff_elem_id");
									prdProps.remove("aff_grp_id");
									prdProps.remove("aff_subgrp_id");
								}
							}
						}
					}					
					
					// remove reference to affinity subgroup from affinity group obj in cache
					String aff_grp_id = ab.getProperty("aff_grp_id", "");
					String agMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.AFFINITY_GROUP, aff_grp_id);
					ag = (RSMAffinityGroup) JDBCManagerUtils.getCachedObject(agMoniker);

					if(ag != null) {
						ag.removeAffinitySubgroup(pid);
					}					
					break;
				}
			}

			return uc;
		}
		catch (SQLException e)
		{
			fail = true;
			throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail = true;
			throw new RemoteException(e.getMessage(), e);
		}
		finally
		{
			if (c != null)
			{
				try
				{
					if (stmt != null) stmt.close();
					if (!fail)
						c.commit();
					else
						c.rollback();
					c.setAutoCommit(true);
					ServerCore.getServerLog().addDebugNote("PM 3 setAutoCommit(true)");
					JDBCManagerUtils.closeConnection(c);
				}
				catch (Exception e)
				{
					ServerCore.getServerLog().addDebugNote("Exception in PersistenceManagerImpl.deleteByMoniker finally");
					ServerCore.getServerLog().addDebugException(e);
				}
			}
		}
	}

	public void deleteAffinityData(ArrayList groups) throws RemoteException {
		Connection c = null;
		Statement stmt = null;
		String sql = null;

		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			
			String aff_grp_tbl = JDBCManagerUtils.getTableSpec(c, "affinity_group");
			String aff_subgrp_tbl = JDBCManagerUtils.getTableSpec(c, "affinity_subgroup");
			String aff_elem_tbl = JDBCManagerUtils.getTableSpec(c, "affinity_element");

			for(int i=0; i<groups.size(); i++) {
				long gid = ((Long) groups.get(i)).longValue();
				// delete any affinity subgroups
				sql = "DELETE FROM  " + aff_subgrp_tbl + " WHERE aff_grp_id = " + gid;
				stmt.executeUpdate(sql);
				
				// delete any affinity elements
				sql = "DELETE FROM  " + aff_elem_tbl + " WHERE aff_grp_id = " + gid;
				stmt.executeUpdate(sql);
				
				// delete affinity group
				sql = "DELETE FROM  " + aff_grp_tbl + " WHERE aff_grp_id = " + gid;
				stmt.executeUpdate(sql);
			}
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
			}
			JDBCManagerUtils.closeConnection(c);
		}
	}
	
	/**
	 * Doubles single quotes for use inside SQL string literals.
	 * @param x text to escape, may be null.
	 * @return escaped text, or an empty string for null.
	 */
	public static String escape(String x)
	{
		if (x == null)
			return "";
		else
			return x.replaceAll("'", "''");
	}

	/**
	 * Writes each company and collects the returned statuses in order.
	 * @param companies
	 * @exception RemoteException
	 */
	public List writeCompanies(List companies) throws RemoteException
	{
		List statuses = new Vector();
		Iterator i = companies.iterator();
		while (i.hasNext())
		{
			RSMCompany comp = (RSMCompany) i.next();
			statuses.add(writeCompany(comp));
		}
		return statuses;
	}

	/**
	 * Writes each region and collects the returned statuses in order.
	 * @param regions
	 * @exception RemoteException
	 */
	public List writeRegions(List regions) throws RemoteException
	{
		List statuses = new Vector();
		Iterator i = regions.iterator();
		while (i.hasNext())
		{
			RSMRegion region = (RSMRegion) i.next();
			statuses.add(writeRegion(region));
		}
		return statuses;
	}

	/**
	 * Writes each district and collects the returned statuses in order.
	 * @param districts
	 * @exception RemoteException
	 */
	public List writeDistricts(List districts) throws RemoteException
	{
		List statuses = new Vector();
		Iterator i = districts.iterator();
		while (i.hasNext())
		{
			RSMDistrict district = (RSMDistrict) i.next();
			statuses.add(writeDistrict(district));
		}
		return statuses;
	}

	/**
	 * Writes each store and collects the returned statuses in order.
	 * @param stores
	 * @exception RemoteException
	 */
	public List writeStores(List stores) throws RemoteException
	{
		List statuses = new Vector();
		Iterator i = stores.iterator();
		while (i.hasNext())
		{
			RSMStore store = (RSMStore) i.next();
			statuses.add(writeStore(store));
		}
		return statuses;
	}

	/**
	 * Writes each department and collects the returned statuses in order.
	 * @param depts
	 * @exception RemoteException
	 */
	public List writeDepts(List depts) throws RemoteException
	{
		List statuses = new Vector();
		Iterator i = depts.iterator();
		while (i.hasNext())
		{
			RSMDept dept = (RSMDept) i.next();
			statuses.add(writeDept(dept));
		}
		return statuses;
	}

	/**
	 * Writes each area and collects the returned statuses in order.
	 * @param x
	 * @exception RemoteException
	 */
	public List writeAreas(List x) throws RemoteException
	{
		List statuses = new Vector();
		Iterator i = x.iterator();
		while (i.hasNext())
		{
			RSMArea area = (RSMArea) i.next();
			statuses.add(writeArea(area));
		}
		return statuses;
	}

	public List writeSections(List x)
		throws RemoteException {
		java.util.List retval = new Vector();
		Vector writeStmts = new Vector();

		Iterator i = x.iterator();
		while (i.hasNext()){
			RSMSection obj = (RSMSection) i.next();
			RSMStatusObject ret = new StatusObjectImpl();
			
			if (obj.getId()==null || obj.getId().length() == 0)
				obj.setId(Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(),36)+"");
			if (!validate(obj, ret))
			{
				retval.add(ret);
				break;
			}
			
			try {
				//write section to lv7loc table
				//write section info to lv7mast if name does not exist
				
				java.util.Properties p = new java.util.Properties();
				p.setProperty("id", obj.getId());
				p.setProperty("name", obj.getName());
				p.setProperty("desc", obj.getDescription());
				long sectionMastId = -9999;
				if ((obj.getSectionMaster() != null) && (obj.getSectionMaster().length() > 0))
					sectionMastId = JDBCManagerUtils.getMonikerKey(obj.getSectionMaster());
				if (sectionMastId == -9999)
					sectionMastId = JDBCManagerUtils.checkForMastRecord(7, obj.getName());
				if (sectionMastId == -2)
				{
					p.setProperty("desc", obj.getDescription());
					p.setProperty("id", obj.getName());
					p.setProperty("name", obj.getName());
					sectionMastId = JDBCManagerUtils.generateUniqueKey(77, 1, p, 1, true);
				}

				obj.setSectionMaster(JDBCManagerUtils.makeMoniker(RSMConstants.SECTION_MASTER,sectionMastId));

				p.setProperty("id", obj.getId());
				p.setProperty("lv7mast_id", sectionMastId+"");
				p.setProperty("lv6loc_id", JDBCManagerUtils.getMonikerId(obj.getAreaMoniker()));
				p.setProperty("lv5loc_id", JDBCManagerUtils.getMonikerId(obj.getDeptMoniker()));
				p.setProperty("lv4loc_id", JDBCManagerUtils.getMonikerId(obj.getStoreMoniker()));
				p.setProperty("lv3loc_id", JDBCManagerUtils.getMonikerId(obj.getDistrictMoniker()));
				p.setProperty("lv2loc_id", JDBCManagerUtils.getMonikerId(obj.getRegionMoniker()));
				p.setProperty("lv1loc_id", JDBCManagerUtils.getMonikerId(obj.getCompanyMoniker()));
				p.setProperty("shape_lkup_id", String.valueOf(obj.getStoreType()));

				long locId = JDBCManagerUtils.generateUniqueKey(77, 2, p, 1, true);
				
				obj.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.SECTION, locId));

				RSMStatusObject updated = updateObject(obj, writeStmts);

				RSMStatusObject status = new StatusObjectImpl();
				status.setId(obj.getId());
				status.setName(obj.getName());
				status.setMoniker(obj.getMoniker());
				status.setStatus(updated == null || updated.getStatus());
				if (updated != null) status.setMessage(updated.getMessage());
				retval.add(status);
			} catch (SQLException se) {
				se.printStackTrace();
				throw new RemoteException(se.getMessage(),
						new SQLException( se.getMessage(), se.getSQLState(), se.getErrorCode()) );
			} catch (Exception se)	 {		
				se.printStackTrace();
				throw new RemoteException(se.getMessage(), se);
			}
		}
		// execute updatemaps in batch....
		if (writeStmts.size()>0)
		{
			Connection conn = null;
			Statement stmt = null;
			try {
				conn = JDBCManagerUtils.getConnection();
				stmt = conn.createStatement();

				Iterator itq = writeStmts.iterator();
				while (itq.hasNext()) {
					String q1 = (String) itq.next();
					stmt.addBatch(q1);
				}
				stmt.executeBatch();
			} catch (SQLException se) {
				se.printStackTrace();
				for (Iterator its = retval.iterator(); its.hasNext();) {
					RSMStatusObject status = (RSMStatusObject) its.next();
					status.setStatus(false);
					status.setMessage(se.getMessage());
				}
			} catch (Exception e)	{
				e.printStackTrace();
				for (Iterator its = retval.iterator(); its.hasNext();) {
					RSMStatusObject status = (RSMStatusObject) its.next();
					status.setStatus(false);
					status.setMessage(e.getMessage());
				}
			} finally {
				try {
					if (stmt != null) stmt.close();
					if (conn != null) JDBCManagerUtils.closeConnection(conn);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			} 
		} 								
		return retval;
	}
 

	public List writeAssignments(List x)
		throws RemoteException {

		//statuses from each assignment
		List statuses = new Vector();

		Iterator i = x.iterator();
		while (i.hasNext()) {
			RSMAssignment ass = (RSMAssignment) i.next();
			statuses.add(writeAssignment(ass, null));
		} 
		return statuses;
	}

	public List writePlanograms(List x)
		throws RemoteException {
		
		List retval = new Vector();
		
		Iterator i = x.iterator();
		while (i.hasNext()){
			RSMPlanogram pog = (RSMPlanogram) i.next();	
			retval.add(writePlanogram(pog));																	
		} 
		
		return retval;
	}

	public List writeFixtureSpecs(List x) 
		throws RemoteException {
		
		List retval = new Vector();
		Iterator i = x.iterator();
		while (i.hasNext()){
			RSMFixtureSpec obj = (RSMFixtureSpec) i.next();
			retval.add(writeFixtureSpec(obj));
		}
		return retval;
	}
	
	public List writeSubFixtureSpecs(List x) 
		throws RemoteException {
		
		List retval = new Vector();
		Iterator i = x.iterator();
		while (i.hasNext()){
			RSMSubFixtureSpec obj = (RSMSubFixtureSpec) i.next();
			retval.add(writeSubFixtureSpec(obj));
		}
		return retval;
	}
	
	public List writeFixtures(List x)
		throws RemoteException {

		java.util.List retval = new Vector();
		Iterator i = x.iterator();
		while (i.hasNext()){
			RSMFixture fix = (RSMFixture) i.next();
			RSMStatusObject ret = writeFixture(fix);

			retval.add(ret);
		}
		return retval;
	}
	
	public List writeSubFixtures(List x)
		throws RemoteException {
			
			java.util.List retval = new Vector();
			Iterator i = x.iterator();
		while (i.hasNext()){
			RSMSubFixture subfixture = (RSMSubFixture) i.next();	
			RSMStatusObject ret = writeSubFixture(subfixture);

			retval.add(ret);

		}
		return retval;
	}

	public List writeProducts(List x, boolean writeReadOnlyProps)
		throws RemoteException {
		return writeProducts(x, writeReadOnlyProps, true);
	}

	/**
	 * With create true the products are inserted under new keys; with create false the
	 * existing rows (the keys of the products' monikers) are updated.
	 */
	public List writeProducts(List x, boolean writeReadOnlyProps, boolean create)
		throws RemoteException {
		
		Connection conn = null;
		PreparedStatement insertLocQueryStmt = null;
		PreparedStatement updateLocQueryStmt = null;
		PreparedStatement updateMerchQueryStmt = null;
		java.util.List retval = new Vector();
		boolean bInTransaction = false;
		
		try {
			
			conn = JDBCManagerUtils.getConnection();
			conn.setAutoCommit(false);
			bInTransaction = true;
			ServerCore.getServerLog().addDebugNote("PM 4 setAutoCommit(false)");
			String strLv10loc = JDBCManagerUtils.getTableSpec(conn, "lv10loc");
			String strLv10merch = JDBCManagerUtils.getTableSpec(conn, "lv10merch");
			insertLocQueryStmt = conn.prepareStatement("insert into " + strLv10loc + " (lv10loc_id, lv10mast_id, lv7loc_id, lv10merch_id, lv8loc_id, lv9loc_id) values (?,?,?,?,?,?)");
			
			Vector locVars = new Vector();
			Vector locVarsNames = new Vector();
			Vector merchVars = new Vector();
			Vector merchVarsNames = new Vector();

			String strUpdateLoc = "update " + strLv10loc + " set ";
			String strUpdateMerch = "update " + strLv10merch + " set ";
			RSMObjectProperty ob = null;
			RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.PRODUCT);
			ArrayList objectVars = mapping.getProperties();
			boolean bFirstLoc = true;
			boolean bFirstMerch = true;
			for (int index = 0; index < objectVars.size(); index++) {
				ob = (RSMObjectProperty) objectVars.get(index);
				//If we are writing spec merch data or this property is not a spec merch prop (i.e., modified), pass it.
				//writeReadOnlyProps true means we are writing the spec merch attributes.
				if ( !ob.isReadOnly() || writeReadOnlyProps || ob.getLogicalName().equalsIgnoreCase("modified") || ob.isInternal()) {
					if (ob.getVariable() == null || ob.getVariable().length() == 0) {
						//ignore this one
						continue;
					}
					if ( ob.getLogicalName().equalsIgnoreCase("lock_user_id"))
					{
						continue;
					}
					if (ob.getTable().indexOf("lv10loc") > -1) {
						if (!locVarsNames.contains(ob.getVariable())) {
							if (bFirstLoc)
								bFirstLoc = false;
							else
								strUpdateLoc += ", ";
							strUpdateLoc += ob.getVariable() + "=?";
							locVars.add(ob);
							locVarsNames.add(ob.getVariable());
						}
					} else if (ob.getTable().indexOf("lv10merch") > -1) {
						if (!writeReadOnlyProps) {
							if (!merchVarsNames.contains(ob.getVariable())) {
								if (bFirstMerch)
									bFirstMerch = false;
								else
									strUpdateMerch += ", ";
								strUpdateMerch += ob.getTable() + "." + ob.getVariable() + "=?";
								merchVars.add(ob);
								merchVarsNames.add(ob.getVariable());
							}
						}
					}
				}
			}
			strUpdateLoc += " where lv10loc_id=?";
			updateLocQueryStmt = conn.prepareStatement(strUpdateLoc);
			if (!writeReadOnlyProps && merchVars.size() > 0) {
				strUpdateMerch += " where lv10mast_id=? and merch_lkup=?";
				updateMerchQueryStmt = conn.prepareStatement(strUpdateMerch);
			}
			long pid = 0;
			
			Iterator i = x.iterator();
			while (i.hasNext()) {
				RSMProduct obj = (RSMProduct) i.next();
				RSMStatusObject ret = new StatusObjectImpl();

				ret.setLocalMoniker(obj.getMoniker());
				// find or create the product spec when the product has none
				String strMastMoniker = obj.getSpecObject();
				if (strMastMoniker.length() == 0){
					int nMerchLkup = 0;
					String upc = obj.getProperty("upc","");
					String oc = obj.getProperty("ordercode","");
					String strMerchLkup = obj.getProperty("merch_lkup","");
					nMerchLkup = Integer.valueOf(strMerchLkup).intValue();
					
					//does the productspec exist already
			
					RSMProductSpec prodSpec = m_objMgr.getProductSpec(upc, oc, nMerchLkup);
					if (prodSpec != null)
					{
						strMastMoniker = prodSpec.getMoniker();
						obj.setSpecObject(strMastMoniker);
					} else {
						java.util.List list = null;
						StringBuffer search = new StringBuffer();
						
						RSMProductClass prodClass = null;
						
						int lowestMerch = RSMUtils.getTypeMap().getLowestMerchType();
	
						String strClass = obj.getProperty("class","");
						if (strClass.length() > 0)
						{
							search.setLength(0);
							search.append("@name='").append(RSMUtils.sqlEscape(strClass)).append("'");
							list = m_objMgr.getObjects(lowestMerch, search.toString(), null);
							if (list.size()>0)   prodClass = (RSMProductClass) list.get(0);
						}

						if (prodClass == null) {
							int nMerchLevelNeeded = 0;
							nMerchLevelNeeded = lowestMerch;
								
							search.setLength(0);
							search.append("@name='Unassigned Category'");
							list = m_objMgr.getObjects(nMerchLevelNeeded, search.toString(), null);
							if (list.size()>0)
								prodClass = (RSMProductClass) list.get(0);
						}
						
						RSMStatusObject status = null;
						
						if (prodClass != null)
						{
							prodSpec = (RSMProductSpec)m_objMgr.newRSMObject(RSMConstants.PRODUCT_SPEC, "", prodClass);
							prodSpec.setProperty("upc", upc);
							prodSpec.setProperty("ordercode", oc);
							prodSpec.setProperty("merch_lkup", strMerchLkup);
							prodSpec.setProperty("name", obj.getName());
							prodSpec.setHeight(obj.getHeight());
							prodSpec.setWidth(obj.getWidth());
							prodSpec.setDepth(obj.getDepth());
						}					
						status = m_objMgr.writeRSMObject(prodSpec);
						if (status.getStatus())
						{
							prodSpec.setMoniker(status.getMoniker());
							obj.setSpecObject(status.getMoniker());
							strMastMoniker = prodSpec.getMoniker();
						}
					}
					
				}
				if (!create) {
					// an update keeps the product's key and location row
					pid = JDBCManagerUtils.getMonikerKey(obj.getMoniker());
				} else {
				String[] parts = strMastMoniker.split("_");
				String strMerchId = "0";
				if (parts.length > 2) strMerchId = parts[2];

				java.util.Properties p = null;
				obj.setMerchMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.MERCH_METHOD, strMerchId));
				
				p = new java.util.Properties();
				p.setProperty("mastMoniker", strMastMoniker);
				p.setProperty("pogMoniker", obj.getPlanogramMoniker());
				p.setProperty("merchMoniker", obj.getMerchMoniker());
				
            String fm = obj.getFixtureMoniker();
            if(fm == null) 
            	fm = "";
            
            p.setProperty("fixtureMoniker", fm);
            
            String sfm = obj.getSubFixtureMoniker();
            if(sfm == null) 
            	sfm = "";
            
            p.setProperty("subFixtureMoniker", sfm);
				

				if (pid==0) pid = JDBCManagerUtils.generateUniqueKey(10, 2, p, x.size(), false);
				else pid++;
				
				obj.setMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT, pid));
				// in the rsmproduct, remove the lv10merch_id, lv9loc_id
				obj.getProperties().remove("lv10merch_id");
				obj.getProperties().remove("lv9loc_id");
				
				
				String pogMoniker = obj.getPlanogramMoniker();
				String merchMoniker = obj.getMerchMoniker();

				String fixtureMoniker = obj.getFixtureMoniker();
				String subFixtureMoniker = obj.getSubFixtureMoniker();

				long pog_id = Long.parseLong(JDBCManagerUtils.getMonikerId(pogMoniker));
				long merch_id = Long.parseLong(JDBCManagerUtils.getMonikerId(merchMoniker));

				long nFixtureId = -1;
				long nSubFixtureId = -1;		
				
				if (fixtureMoniker.trim().length() > 0)
				{
					nFixtureId = Long.parseLong(JDBCManagerUtils.getMonikerId(fixtureMoniker));
					
				}
				if (subFixtureMoniker.trim().length() > 0)
				{
					nSubFixtureId = Long.parseLong(JDBCManagerUtils.getMonikerId(subFixtureMoniker));
				}
				
				//					(lv10loc_id, lv10mast_id, lv7loc_id, lv10merch_id, lv8loc_id, lv9loc_id
				insertLocQueryStmt.setLong(1, pid);
				insertLocQueryStmt.setLong(2, JDBCManagerUtils.getMonikerKey(obj.getSpecObject()));
				insertLocQueryStmt.setLong(3, pog_id);
				insertLocQueryStmt.setLong(4, merch_id);
				if (nFixtureId == -1)
				{
					insertLocQueryStmt.setNull(5, java.sql.Types.NUMERIC);
				} else {
					insertLocQueryStmt.setLong(5, nFixtureId);
				}
				if (nSubFixtureId == -1)
				{
					insertLocQueryStmt.setNull(6, java.sql.Types.NUMERIC);
				} else {
					insertLocQueryStmt.setLong(6, nSubFixtureId);
					obj.setProperty("lv9loc_id", String.valueOf(nSubFixtureId));
				}
				
				insertLocQueryStmt.addBatch();
				}

				JDBCManagerImpl.recalc_static(null, obj, null, null);
				int index = 0;
				for (index = 0; index < locVars.size(); index++) {
					ob = (RSMObjectProperty) locVars.get(index);
					int soType = ob.getType();
					if (ob.getType() == RSMConstants.CALCULATION)
						soType = ob.getCalculationType();
					
					String strVal = obj.getProperty(ob.getLogicalName(), null);
					setStatementValue(strVal, soType, updateLocQueryStmt, index + 1);
				} // end of property update statements
				// update lv10loc_id
				updateLocQueryStmt.setLong(index + 1, pid);
				updateLocQueryStmt.addBatch();
				if (updateMerchQueryStmt != null) {
					index = 0;
					for (index = 0; index < merchVars.size(); index++) {
						ob = (RSMObjectProperty) merchVars.get(index);
						int soType = ob.getType();
						if (ob.getType() == RSMConstants.CALCULATION)
							soType = ob.getCalculationType();
						
						String strVal = obj.getProperty(ob.getLogicalName(), null);
						setStatementValue(strVal, soType, updateMerchQueryStmt, index + 1);
					}
					// update lv10mast_id
					updateMerchQueryStmt.setLong(index + 1, JDBCManagerUtils.getMonikerKey(obj.getSpecObject()));
					updateMerchQueryStmt.setLong(index + 2, Integer.valueOf(obj.getProperty("merch_lkup","1")).intValue());
					updateMerchQueryStmt.addBatch();
				}
				
				ret.setId(obj.getId());
				ret.setName(obj.getName());
				ret.setMoniker(obj.getMoniker());
				ret.setStatus(true);
				retval.add(ret);
			} // end of products loop
			int[] ret = insertLocQueryStmt.executeBatch();
			ret = updateLocQueryStmt.executeBatch();
			if (updateMerchQueryStmt != null) {
				ret = updateMerchQueryStmt.executeBatch();
			}
			bInTransaction = false;
		} catch (SQLException e) {
			SQLException next = e.getNextException();
			throw new RemoteException((next != null ? next : e).getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage());
		} finally {
			try {
				if (bInTransaction)
				{
					conn.rollback();
				} else {
					conn.commit();
				}
				if (insertLocQueryStmt != null)
					insertLocQueryStmt.close();
				if (updateLocQueryStmt != null)
					updateLocQueryStmt.close();
				if (updateMerchQueryStmt != null)
					updateMerchQueryStmt.close();
				conn.setAutoCommit(true);
				ServerCore.getServerLog().addDebugNote("PM 5 setAutoCommit(true)");
			} catch (Exception e) {
				ServerCore.getServerLog().addDebugNote("Exception in PersistenceManagerImpl.writeProducts finally");
				ServerCore.getServerLog().addDebugException(e);
			}
			JDBCManagerUtils.closeConnection(conn);
		}
		return retval;
	}

	private void setStatementValue(String strVal, int nType, PreparedStatement stmt, int index) throws Exception{
		switch (nType) {
			// character and location values
			case RSMConstants.STRING_TYPE :
			case RSMConstants.BIG_STRING_TYPE :
				if (strVal == null || strVal.trim().equalsIgnoreCase("<NULL>")) {
					stmt.setNull(index, Types.VARCHAR);
				} else {
					stmt.setString(index, strVal);
				}
				break;

			// floating point values
			case RSMConstants.DECIMAL_TYPE :
				if (strVal==null || strVal.trim().length()==0){
					stmt.setNull(index, Types.DECIMAL);
				} else {
					double nVal = Double.valueOf(strVal).doubleValue();
					stmt.setDouble(index, nVal);
				}
				break;

			// integer values
			case RSMConstants.INTEGER_TYPE :
				if (strVal==null || strVal.trim().length()==0){
					stmt.setNull(index, Types.INTEGER);
				} else {
					long nVal = Double.valueOf(strVal).longValue();
					stmt.setLong(index, nVal);
				}
				break;

			// date values
			case RSMConstants.DATE_TYPE :
				if (strVal==null || strVal.trim().length()==0){
					stmt.setNull(index, java.sql.Types.DATE);
				} else {
					//2001-08-21 00:00:00
					if (strVal.indexOf("1970-01-01")!=-1)	stmt.setNull(index, java.sql.Types.DATE);
					else if (strVal.equalsIgnoreCase("sysdate"))
					{
						Timestamp dtNow = new Timestamp(System.currentTimeMillis());
						stmt.setTimestamp(index, dtNow);
					}
					else {
						strVal = strVal.replaceAll("T"," ");
						Timestamp dtNow = Timestamp.valueOf(strVal);
						stmt.setTimestamp(index, dtNow);
					}
				}
				break;
			
			default :
				throw new Exception("Unknown data type");
		}
	}


   public List writeUnplacedProducts(List products)throws java.rmi.RemoteException
   {
  
      
      List statuses=new Vector();
      if (products.isEmpty()) return statuses;

      Connection c=null;Statement s=null;
      try
      {
         c=JDBCManagerUtils.getConnection();
         s=c.createStatement(); 

         String locTable=JDBCManagerUtils.getTableSpec(c,"lv10loc"); 
         long seqKey=JDBCManagerUtils.generateUniqueKey(10,2,new Properties(),
                                                        products.size(),
                                                        false,
                                                        c);



         long[] mkrs=new long[products.size()];          
         List tuples=new Vector();
         int x=0;
         
      
        
         
         for (Iterator iter=products.iterator();iter.hasNext();)
         {
            RSMProduct product=(RSMProduct)iter.next();

            String[] vals=new String[6];
            vals[0]=seqKey+"";
            mkrs[x++]=seqKey;
            vals[1]=escape(JDBCManagerUtils.getMonikerId(product.getSpecObject()));
            vals[2]=toNumericLiteral(JDBCManagerUtils.getMonikerId(product.getPlanogramMoniker()));
            vals[3]=product.getVersion()+"";
            vals[4]=toNumericLiteral(JDBCManagerUtils.getMonikerId(product.getMerchMoniker()));
            vals[5]="1";
            tuples.add(vals);            
            seqKey++;
         }


         if (!tuples.isEmpty())
         {
            String sql=buildProductLocSql(locTable,tuples);
            s.executeUpdate(sql); 

            

            for (int i=0;i<mkrs.length;i++)
            {
                RSMStatusObject o=new StatusObjectImpl("la_"+mkrs[i]);
                statuses.add(o);
            }

            
         }

      }
      catch (Exception e){throw new RemoteException(e.getMessage());}
      finally{
         if (c!=null)
         {
            try{s.close();}catch (Exception e2){}
            JDBCManagerUtils.closeConnection(c);
         }    
      }

      return statuses;     


   }


   private static String toNumericLiteral(String value)
   {
      if (value==null) return "null";
      return String.valueOf(Long.parseLong(value.trim()));
   }

   private String buildProductLocSql(String table,List tuples)throws Exception
   {
      StringBuffer sqlBuff= new StringBuffer("");

      Connection c=null;
      c=JDBCManagerUtils.getConnection();
      int dbtype=JDBCManagerUtils.getDataProvider(c);
      if (dbtype==1)
      {
            sqlBuff.append("insert into ");
            sqlBuff.append(table);
            sqlBuff.append(" (lv10loc_id, lv10mast_id, lv7loc_id, version_id, lv10merch_id, placed) ");
            for (Iterator i=tuples.iterator();i.hasNext();)
            {
               String[] tup=(String[])i.next();
               sqlBuff.append(" select " +tup[0]+ ", '"+ tup[1]+"', "+tup[2]+", "+tup[3]+", ");
               sqlBuff.append(tup[4]+", "+ tup[5]);
               if (i.hasNext()) sqlBuff.append(" UNION ALL ");
            }
      }
      else if (dbtype==3)
      {
            sqlBuff.append("insert all");
            for (Iterator i=tuples.iterator();i.hasNext();)
            {
               String[] tup=(String[])i.next();
               sqlBuff.append(" into "+table);
               sqlBuff.append(" (lv10loc_id, lv10mast_id, lv7loc_id, version_id, lv10merch_id, placed) ");
               sqlBuff.append(" values ( ");
               sqlBuff.append(tup[0]+ ", '"+ tup[1]+"', "+tup[2]+", "+tup[3]+", ");
               sqlBuff.append(tup[4]+", "+ tup[5]+")");

            }

            sqlBuff.append(" select * from dual");
      }
      else
      {
           // std sql
           sqlBuff.append("insert into ").append(table).append(" (lv10loc_id, lv10mast_id, lv7loc_id, version_id, lv10merch_id, placed) "); 
           sqlBuff.append(" values ");
           for (Iterator i=tuples.iterator();i.hasNext();)
           {
               String[] tup=(String[])i.next();
               sqlBuff.append("(" +tup[0]+ ", '"+ tup[1]+"', "+tup[2]+", "+tup[3]+", ");
               sqlBuff.append(tup[4]+", "+ tup[5]+")");
               if (i.hasNext()) sqlBuff.append(",");
               
           }
      }

      return sqlBuff.toString();
   }
  
   public RSMStatusObject writeSectionMaster(RSMSectionMaster sectionMast) throws java.rmi.RemoteException
   {
       RSMStatusObject status=null;
       try{
        status=new StatusObjectImpl();
        if (!validate(sectionMast,status)) return status;
        Properties monikers=new Properties();
        monikers.setProperty("id",sectionMast.getId());
        monikers.setProperty("desc",sectionMast.getDescription());
        monikers.setProperty("name",sectionMast.getName());

        long sectionMastId=JDBCManagerUtils.generateUniqueKey(77,
                                          1,
                                          monikers,1,true);

        // build the moniker from the generated key
        String mkr=JDBCManagerUtils.makeMoniker(RSMConstants.SECTION_MASTER,sectionMastId);
        sectionMast.setMoniker(mkr);
        return this.updateObject(sectionMast);
        
       }catch (Exception e)
       {e.printStackTrace();
        throw new RemoteException(e.getMessage(),e);
       }
      
   }


  
   public RSMStatusObject writeAreaMaster(RSMAreaMaster areaMast) throws java.rmi.RemoteException
   {
       RSMStatusObject status=null;
       
       try{
        status=new StatusObjectImpl();
        if (!validate(areaMast,status)) return status;
        Properties monikers=new Properties();
        monikers.setProperty("id",areaMast.getId());
        monikers.setProperty("desc",areaMast.getDescription());
        monikers.setProperty("name",areaMast.getName());

        long areaMastId=JDBCManagerUtils.generateUniqueKey(6,
                                          1,
                                          monikers,1,true);

        // build the moniker from the generated key
        String mkr=JDBCManagerUtils.makeMoniker(RSMConstants.AREA_MASTER,areaMastId);
        areaMast.setMoniker(mkr);
        return this.updateObject(areaMast);
        
       }catch (Exception e)
       {e.printStackTrace();
        throw new RemoteException(e.getMessage(),e);
       }
      
   }




  

   private List getMerchChildren(int type,
                                 String mastTable,
                                 String locTable,
                                 String objVariable,
                                 String pid)throws java.rmi.RemoteException
    {
        
       List z=new Vector();

        Stack x=new Stack(); 

      
        

       // cases fall through on purpose: each level also collects every level below it
       switch (type)
       {
           case RSMConstants.GMA:
                x.push("lv2ctree");
           case RSMConstants.DIVISION:
                x.push("lv3ctree");
           case RSMConstants.SUBDIVISION:
                x.push("lv4ctree");
           case RSMConstants.CATEGORY:
                x.push("lv5ctree");
           case RSMConstants.SUBCATEGORY1:
                x.push("lv6ctree");
           case RSMConstants.SUBCATEGORY2:
                x.push("lv7ctree");
           case RSMConstants.SUBCATEGORY3:
                x.push("lv8ctree");
           case RSMConstants.SUBCATEGORY4:
                x.push("lv9ctree");
                break;
           default:
                break;
       }

       while (!x.empty()) z.add(x.pop()); 


       return z;


    }

  
   
   public RSMBusinessView newBusinessView(String name,String desc,boolean isDefault)
   {
        return new BusinessViewImpl(m_wrapper,name,desc,isDefault);
   }

   public RSMBusinessView duplicateBusinessView(String name,boolean isDefault,RSMBusinessView rbv)
     throws java.rmi.RemoteException
   {
      RSMBusinessView bv=new BusinessViewImpl(name,isDefault,rbv);
      return writeBusinessView(bv);
   }

   public boolean removeBusinessView(RSMBusinessView bv)
     throws java.rmi.RemoteException
   {
      Connection c=null;
      try{

         c=JDBCManagerUtils.getConnection();
         String table=JDBCManagerUtils.getTableSpec(c,"bv");
                   
         Statement s=c.createStatement();
         String sql="delete from "+table+" where bv_id="+bv.getId();

         s.execute(sql);

         table=JDBCManagerUtils.getTableSpec(c,"bvcols");
         sql="delete from "+table+" where bv_id="+bv.getId();
         s.execute(sql);
         
          

         s.close();

      } catch (Exception e){e.printStackTrace();}
      
      return true;
   }


   public boolean removeBusinessViewColumn(RSMBusinessViewColumn bvc)
     throws java.rmi.RemoteException
   {
      Connection c=null;
      try{

         c=JDBCManagerUtils.getConnection();
         String table=JDBCManagerUtils.getTableSpec(c,"bvcols");
                   
         Statement s=c.createStatement();
         String sql="delete from "+table+" where col_id="+bvc.getId();
         s.execute(sql);  
         s.close();

      } catch (Exception e){e.printStackTrace();}
      
      return true;
   }

   public RSMBusinessView writeBusinessViewColumns(RSMBusinessView rbv,Vector bvCols,int level)
            throws java.rmi.RemoteException
   {
           Statement s=null;Connection c=null;

     
           try{
                c=JDBCManagerUtils.getConnection();
                s=c.createStatement();
                

                String table=JDBCManagerUtils.getTableSpec(c,"bvcols");
                String sql="select max(col_id) from "+table;
                ResultSet rs=s.executeQuery(sql);            
                int col_id=-1;
                rs.next();col_id=rs.getInt(1);col_id++;
                rs.close();

                for (int j=0;j<bvCols.size();j++)
                {
                   RSMBusinessViewColumn bvc=(RSMBusinessViewColumn)bvCols.get(j);
                   bvc.setId(col_id);
                   bvc.setLevel(level);
                   sql="insert into "+table;
                   sql+=" (col_id,lvl,bv_id,label,logical_name,search_type,position,visible)";
                   sql+=" VALUES (";
                   sql+=bvc.getId()+",";  
                   sql+=bvc.getLevel()+","; 
                   sql+=rbv.getId()+",";
                   
                   sql+="'"+escape(bvc.getLabel())+"',";
                   sql+="'"+escape(bvc.getMetaVarName())+"',";
                   sql+="'"+escape(bvc.getSearchType())+"',";
                   sql+=bvc.getPosition()+",";
                   if (bvc.isVisible()) sql+="'Y')";else sql+="'N')";
                   s.execute(sql);
                   col_id++;
                   
                }

                s.close();s=null;
                rbv.addLevelColumns(level,bvCols);

          } catch(Exception se){throw new RemoteException(se.getMessage());}

          finally{
              if (s != null)
              {
              try{s.close();}catch (Exception e){}
              }  
              if (c != null)
              {
                 JDBCManagerUtils.closeConnection(c);
              }
          }
          
         return rbv;

   }

   public RSMBusinessView updateBusinessView(RSMBusinessView bv)
            throws java.rmi.RemoteException
   {
           Statement s=null;Connection c=null;
           String sql="";
           try{
               c=JDBCManagerUtils.getConnection();

               String table=JDBCManagerUtils.getTableSpec(c,"bv");
               s=c.createStatement();
               sql="select * from "+table+" where bv_id="+bv.getId();
               ResultSet rs=s.executeQuery(sql);
               if (rs.next())
               {
                      String bv_id=rs.getString("bv_id");
                      if (bv_id==null||bv_id.length()<=0)
                      {
                         throw new RemoteException(RSMUtils.formatMessage("BusinessViewNoExist.fmt.txt",bv.getId()+""));
                      }

                      String isdefault="N";

                      if (bv.isDefault())
                      {
                         isdefault="Y";
                         sql="update "+table+" set isdefault='N'"+
                             " where isdefault='Y'";
                         s.execute(sql);
                      }
                      
                      // now perform an update
                      sql="update "+table+" set name='"+escape(bv.getName())+"',";
                      sql+="description='"+escape(bv.getDesc())+"',";
                      sql+="isdefault='"+isdefault+"'";
                      sql+=" where bv_id="+bv.getId();
                      s.execute(sql);
                      
                      
               }
               
               rs.close();s.close();
               s=null;
            }
            catch (Exception e){
                     System.out.println(sql);
                     e.printStackTrace();
                     return bv;}
              
              finally{
                 if (s != null)
                 {
                    try{s.close();}catch (Exception e){}
                 }
                 if (c != null)
                 {
                    JDBCManagerUtils.closeConnection(c);
                 }
              }

            return bv;
      }

      public boolean businessViewNameExists(String name)
             throws java.rmi.RemoteException
      {
           Connection c=null;Statement s=null;
           
           try{
                 c=JDBCManagerUtils.getConnection();
                 String table=JDBCManagerUtils.getTableSpec(c,"bv");
                 s=c.createStatement();

                 String sql="select * from "+table+" where name='"+escape(name)+"'";
                 ResultSet rs=s.executeQuery(sql);
                 if (rs.next())
                 {
                      String aname=rs.getString("name");
                      if (aname!=null&&aname.length()>0)
                      {
                               return true;
                      }
                 }
              rs.close();s.close();
              s=null;
           }
           
           catch (Exception e){e.printStackTrace();return false;}
            
            
         finally{
                 if (s != null)
                 {
                    try{s.close();}catch (Exception e){}
                 }
                 if (c != null)
                 {
                    JDBCManagerUtils.closeConnection(c);
                 }
              }

              

            return false;
      }
   public boolean businessViewNameExists(RSMBusinessView rbv)
             throws java.rmi.RemoteException
   {
       Connection c=null;Statement s=null;
       try{
               c=JDBCManagerUtils.getConnection();
               String table=JDBCManagerUtils.getTableSpec(c,"bv");
               s=c.createStatement();
               String sql="select * from "+table+" where name='"+escape(rbv.getName())+"' and bv_id!="+rbv.getId();
               ResultSet rs=s.executeQuery(sql);
               if (rs.next())
               {
                    String aname=rs.getString("name");
                    if (aname!=null&&aname.length()>0)
                    {
                              return true;
                    }
               }
               rs.close();s.close();
               s=null;
            }
             catch (Exception e){e.printStackTrace();return false;}

        finally{
                 if (s != null)
                 {
                    try{s.close();}catch (Exception e){}
                 }
                 if (c != null)
                 {
                    JDBCManagerUtils.closeConnection(c);
                 }
              }

              

            return false;
   }

   public RSMBusinessViewColumn newBusinessViewColumn(String logicalName, String label,int pos,boolean isVisible)
   {
      return new BusinessViewColumnImpl(logicalName,label,pos,isVisible);
   }

 
   public RSMBusinessView writeBusinessView(RSMBusinessView bv)
            throws java.rmi.RemoteException
   {
           if (businessViewNameExists(bv.getName()))
           {
               throw new RemoteException(RSMUtils.formatMessage("BusinessViewNameExists.fmt.txt",bv.getName()));
           }

           Connection c=null;
           try{
              c=JDBCManagerUtils.getConnection();
              
              String bvtable=JDBCManagerUtils.getTableSpec(c,"bv");
             
              Statement s=c.createStatement();
              String sql="select max(bv_id) from "+bvtable;
              
              ResultSet rs=s.executeQuery(sql);
              
              int bv_id=-1;
              rs.next();bv_id=rs.getInt(1);bv_id++;
              rs.close();

              sql="insert into "+bvtable;
              sql+=" (bv_id,name,description,isdefault)";
              sql+=" VALUES (";
              sql+=bv_id+",";  
              sql+="'"+escape(bv.getName())+"',";
              sql+="'"+escape(bv.getDesc())+"',";
              if (bv.isDefault()) sql+="'Y')";else sql+="'N')";
              s.execute(sql);
  
              String table=JDBCManagerUtils.getTableSpec(c,"bvcols");
              sql="select max(col_id) from "+table;
              rs=s.executeQuery(sql);            
              int col_id=-1;
              rs.next();col_id=rs.getInt(1);col_id++;
              rs.close();

              Vector bvLevels=bv.getLevels();
              for (int i=0;i<bvLevels.size();i++)
              {
                   Vector bvCols=bv.getLevelColumns(Integer.parseInt(bvLevels.get(i).toString()));
                   for (int j=0;j<bvCols.size();j++)
                   {
                       RSMBusinessViewColumn bvc=(RSMBusinessViewColumn)bvCols.get(j);
                       sql="insert into "+table;
                       sql+=" (col_id,lvl,bv_id,label,logical_name,search_type,position,visible)";
                       sql+=" VALUES (";
                       sql+=col_id+",";  
                       sql+=bvLevels.get(i)+",";

                       sql+=bv_id+",";
                       
                       sql+="'"+escape(bvc.getLabel())+"',";
                       sql+="'"+escape(bvc.getMetaVarName())+"',";
                       sql+="'"+escape(bvc.getSearchType())+"',";
                       sql+=bvc.getPosition()+",";
                       if (bvc.isVisible()) sql+="'Y')";else sql+="'N')";
                       s.execute(sql);
                       col_id++;
                   }
              }

              if (bv.isDefault())
              {
                sql="update "+bvtable+" set isdefault='N' "+
                    " where isdefault='Y' and name !='"+escape(bv.getName())+"'";
                s.execute(sql);
                s.close();
              }

           } catch (Exception e)
           {e.printStackTrace();}


           
           return JDBCManagerUtils.getBusinessView(bv.getName());

   }


 

   public RSMBusinessViewColumn updateBusinessViewColumn(RSMBusinessViewColumn rbvc)throws java.rmi.RemoteException
   {
         Connection c=null;
         try{
             c=JDBCManagerUtils.getConnection();
             String table=JDBCManagerUtils.getTableSpec(c,"bvcols");

             Statement s=c.createStatement();
             String visible="Y";
             if (!rbvc.isVisible()) visible="N";
             String sql="update "+table+" set label='"+escape(rbvc.getLabel())+"',";
             sql+="search_type='"+escape(rbvc.getSearchType())+"',";
             sql+="visible='"+visible+"',";
             sql+="position="+rbvc.getPosition();
             sql+=" where col_id="+rbvc.getId();
             s.execute(sql);
             
             s.close();
             return JDBCManagerUtils.getBusinessViewColumnById(rbvc.getId()+"");

         }catch (Exception e){e.printStackTrace();}
       


     return null;
   }

   public boolean businessViewColumnNameExists(RSMBusinessViewColumn rbvc,String name)throws java.rmi.RemoteException
   {
      Statement s=null;Connection c=null;
      try{
          c=JDBCManagerUtils.getConnection();
          String table=JDBCManagerUtils.getTableSpec(c,"bvcols");

          s=c.createStatement();

          String sql="select * from "+table+" where bv_id="+rbvc.getBusinessViewId();
          sql+=" and col_id!="+rbvc.getId();
          sql+=" and label='"+escape(name)+"'";
          sql+=" and lvl="+rbvc.getLevel();
          ResultSet rs=s.executeQuery(sql);
          if (rs.next())
          {
            rs.close();
            s.close();
            s=null;
            return true;
          }

          s.close();
          s=null;
         } catch (Exception e)
           {e.printStackTrace();return false;}

          
          finally{
             if (s != null)
             {
                try{s.close();}catch (Exception e){}
             }  
             if (c != null)
             {
                JDBCManagerUtils.closeConnection(c);
             }
          }


         return false;
   }


  
     public RSMLabelSet newLabelSet(String name, String desc,boolean isDefault)
   {
      return new LabelSetImpl(m_wrapper,name,desc,isDefault);
   }

   public RSMLabelSetField  newLabelSetField(String logicalName,String label,int position,
                                                       boolean isBold,boolean isOwnLine,
                                                       boolean isDisplayedOnLabel,
                                                       boolean isDisplayedOnMsgLine,
                                                       boolean isDisplayedOnTooltip)
   {
        return new LabelSetFieldImpl(logicalName,label,position,isBold,isOwnLine,
                                                                isDisplayedOnLabel,isDisplayedOnMsgLine,
                                                                isDisplayedOnTooltip);
   }

   public boolean labelSetNameExists(String name)
             throws java.rmi.RemoteException
      {
           Connection c=null;Statement s=null;
           String sql="";
           try{
               c=JDBCManagerUtils.getConnection();
               String table=JDBCManagerUtils.getTableSpec(c,"labelset");

               s=c.createStatement();

               sql="select * from "+table+" where name='"+escape(name)+"'";
               ResultSet rs=s.executeQuery(sql);
               if (rs.next())
               {
                  String aname=rs.getString("name");
                  if (aname !=null && aname.length()>0) return true;
               }

               rs.close();s.close();
               s=null;
            }
            catch (Exception e){
                     System.out.println(sql);
                     e.printStackTrace();
                     return false;
            }         
            
            
              finally{
                 if (s != null)
                 {
                    try{s.close();}catch (Exception e){}
                 }
                 if (c != null)
                 {
                    JDBCManagerUtils.closeConnection(c);
                 }
              }

            return false;
      }
    public boolean labelSetNameExists(RSMLabelSet ls)
             throws java.rmi.RemoteException
     {
         Connection c=null;Statement s=null;
       try{
           c=JDBCManagerUtils.getConnection();
           String table=JDBCManagerUtils.getTableSpec(c,"labelset");

           s=c.createStatement();

           String sql="select * from "+table+" where name='"+escape(ls.getName())+"' and ls_id!="+ls.getId();
           ResultSet rs=s.executeQuery(sql);
           if (rs.next())
           {
             String aname=rs.getString("name");
             if (aname !=null && aname.length()>0) return true;
           }

           rs.close();s.close();
           s=null;
       }
       catch (Exception e){e.printStackTrace();return false;}

        finally{
                 if (s != null)
                 {
                    try{s.close();}catch (Exception e){}
                 }
                 if (c != null)
                 {
                    JDBCManagerUtils.closeConnection(c);
                 }
              }

            return false;
     }


//----------------------------------------------------------------
// LABEL SETS
//----------------------------------------------------------------

	public RSMLabelSet writeLabelSet(RSMLabelSet labelSet) throws RemoteException
	{
		// check the database and make sure this name doesnt already exist
	    if (labelSetNameExists(labelSet.getName()))
	        throw new RemoteException(RSMUtils.formatMessage("LabelSetNameExists.fmt.txt", labelSet.getName()));

	    // create a database connection.
		Connection c=null;
		Statement s=null;
		try {
			c = JDBCManagerUtils.getConnection();

		    
	        // Grab the info from the LabelSet rle and save it in a database table;
		    String lstable = JDBCManagerUtils.getTableSpec(c, "labelset");

	        // figure out the next id
			s = c.createStatement();
			// The next ls_id is max+1, for example 7 becomes 8. On an empty table max is SQL NULL,
			// getInt returns 0, and the first id is 1.
			String sql = "select max(ls_id) from "+lstable;
			ResultSet rs = s.executeQuery(sql);
			int ls_id=-1;
			rs.next();
			ls_id = rs.getInt(1);
			ls_id++;
			rs.close();
			
	        // The column list and the VALUES list must stay in step: one caption_<level> column
	        // and one 'Y'/'N' value for each entry of LabelSetImpl.m_levels, in the same order.
	        int[] levels = LabelSetImpl.m_levels;
			sql = "insert into "+lstable;
			sql += " (ls_id,name,description,isdefault";
			for (int i=0;i<levels.length;i++) sql += ",caption_"+levels[i];
			sql += ")";
			sql +=" VALUES (";
			sql += ls_id+",";
			sql += "?,";
			sql += "?,";
			if (labelSet.isDefault()) sql += "'Y'";
			else sql += "'N'";
			for (int i=0;i<levels.length;i++) {
				if (labelSet.captionLevelIsSet(levels[i]))
					sql+=",'Y'";
				else sql+=",'N'";
			}
			sql += ")";
			PreparedStatement lsInsert = c.prepareStatement(sql);
			try
			{
				lsInsert.setString(1, labelSet.getName());
				lsInsert.setString(2, labelSet.getDesc());
				lsInsert.execute();
			}
			finally
			{
				lsInsert.close();
			}

		    String table = JDBCManagerUtils.getTableSpec(c, "labelset_fields");

		    // figure out the next key
			sql = "select max(field_id) from "+table;
			rs = s.executeQuery(sql);
			int fld_id=-1;
			rs.next();
			fld_id = rs.getInt(1);
			fld_id++;
			rs.close();

			// now for each of the levels, write out the label set fields
			int[] lsLevels = labelSet.getLevels();
			for (int i=0;i<lsLevels.length;i++) 
			{
				Vector lsFields = labelSet.getLevelFields(lsLevels[i]);
				if (lsFields != null)
				{
					for (int j=0;j<lsFields.size();j++) 
					{
						RSMLabelSetField lsf = (RSMLabelSetField)lsFields.get(j);
						sql = "insert into "+table;
						sql += " (field_id,lvl,ls_id,label,logical_name,position,on_label,on_msg_line,on_tooltip,bold,own_line)";
						sql += " VALUES (";
						sql += fld_id+",";
						sql += lsLevels[i]+",";
						sql += ls_id+",";
						sql += "?,";
						sql += "?,";
						sql += lsf.getPosition()+",";
						if (lsf.getIsOnLabel()) sql += "'Y',";
						else sql += "'N',";
						if (lsf.getIsOnMessageLine()) sql += "'Y',";
						else sql += "'N',";
						if (lsf.getIsOnTooltip()) sql += "'Y',";
						else sql += "'N',";
						if (lsf.isBold()) sql += "'Y',";
						else sql += "'N',";
						if (lsf.hasOwnLine()) sql += "'Y')";
						else sql += "'N')";
						PreparedStatement fieldInsert = c.prepareStatement(sql);
						try
						{
							fieldInsert.setString(1, lsf.getLabel());
							fieldInsert.setString(2, lsf.getMetaVarName());
							fieldInsert.execute();
						}
						finally
						{
							fieldInsert.close();
						}
						fld_id++;
					}
				}	
			}

			// if this label set is a DEFAULT label set, we have to unset the default
			// flag for any other label sets on the databsae
			if (labelSet.isDefault())
			{
				sql = "update "+lstable+" set isdefault='N' "
					+" where isdefault='Y' and name !=?";
				PreparedStatement defaultUpdate = c.prepareStatement(sql);
				try
				{
					defaultUpdate.setString(1, labelSet.getName());
					defaultUpdate.execute();
				}
				finally
				{
					defaultUpdate.close();
				}
				// Nulled so the finally block does not close it again. When the set is not the
				// default, finally closes it instead.
				s.close();
				s = null;
			}
		}
		catch (Exception e)
		{
			// Any failure is only printed. The method still returns whatever is stored under the
			// name, or whatever getLabelSet yields when nothing is stored.
			e.printStackTrace();
		}
		finally 
		{
			if (s != null)
				try { s.close(); } 
				catch (Exception e2) {}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		// The set is re-read by name, so the caller gets the ids assigned above.
		return JDBCManagerUtils.getLabelSet(labelSet.getName());
	}
	
	
	/**
	 * Remove a label set and its fields from the database
	 * @param ls the RSMLabelSet object to delete.
	*/
	public boolean removeLabelSet(RSMLabelSet ls) throws RemoteException
	{
	    // create a database connection.
		Connection c=null;
		try {
			c = JDBCManagerUtils.getConnection();

		    String table = JDBCManagerUtils.getTableSpec(c, "labelset");
			Statement s = c.createStatement();
			// The set row is deleted first and its fields second. The result is always true, even
			// when a delete fails.
			String sql = "delete from "+table+" where ls_id="+ls.getId();
			s.execute(sql);

		    table = JDBCManagerUtils.getTableSpec(c, "labelset_fields");
				sql = "delete from "+table+" where ls_id="+ls.getId();
			s.execute(sql);
			
			s.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	
	/**
	 * Remove a label set field from the database 
	 * @param lsf the RSMLabelSetField object to delete.
	*/
	public boolean removeLabelSetField(RSMLabelSetField lsf) throws RemoteException
	{
	    // create a database connection.
		Connection c=null;
		try {
			c = JDBCManagerUtils.getConnection();

		    String table = JDBCManagerUtils.getTableSpec(c, "labelset_fields");
			Statement s = c.createStatement();
			// The result is always true, whatever the delete did.
			String sql = "delete from "+table+" where field_id="+lsf.getId();
			s.execute(sql);
			s.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	
	public RSMLabelSet duplicateLabelSet(String name, boolean isDefault, RSMLabelSet rls) throws RemoteException
	{
	    // make a copy 
		RSMLabelSet ls = new LabelSetImpl(name, isDefault, rls);
		// write it on out
		return writeLabelSet(ls);
	}
	
	/** copy a label set sent by a client (its levels, fields and captions) under a new name
	*/
	public RSMLabelSet copyLabelSet(String name, boolean isDefault, RSMLabelSet rls) throws RemoteException
	{
		RSMLabelSet ls = new LabelSetImpl(name, isDefault, rls);
		return writeLabelSet(ls);
	}
	
	/** write out a set of label set fields for a particular level
	*/
	public RSMLabelSet writeLabelSetFields(RSMLabelSet rls, Vector lsFields, int level) throws RemoteException
	{
	    // create a database connection.
		Connection c=null;
		Statement s=null;
		try {
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();
			
	        // Grab the info from the LabelSet obj and save it in a database table;
		    String table = JDBCManagerUtils.getTableSpec(c, "labelset_fields");

	        // figure out the next id
			String sql = "select max(field_id) from "+table;
			ResultSet rs = s.executeQuery(sql);
			int field_id=-1;
			rs.next();
			field_id = rs.getInt(1);
			// As elsewhere, max+1, or 1 when the table is empty.
			field_id++;
			rs.close();

			for (int j=0;j<lsFields.size();j++) 
			{
				RSMLabelSetField lsf = (RSMLabelSetField)lsFields.get(j);

				// reset the id, so that we get a new one
				lsf.setId(field_id);
				// and the level to be the one we're writing out.
				lsf.setLevel(level);

				sql = "insert into "+table;
				sql += " (field_id,lvl,ls_id,label,logical_name,position,on_label,on_msg_line,on_tooltip,bold,own_line)";
				sql += " VALUES (";
				sql += lsf.getId()+",";
				sql += lsf.getLevel()+",";
				sql += rls.getId()+",";
				sql += "?,";
				sql += "?,";
				sql += lsf.getPosition()+",";
				if (lsf.getIsOnLabel()) sql += "'Y',";
				else sql += "'N',";
				if (lsf.getIsOnMessageLine()) sql += "'Y',";
				else sql += "'N',";
				if (lsf.getIsOnTooltip()) sql += "'Y',";
				else sql += "'N',";
				if (lsf.isBold()) sql += "'Y',";
				else sql += "'N',";
				if (lsf.hasOwnLine()) sql += "'Y')";
				else sql += "'N')";
				PreparedStatement fieldInsert = c.prepareStatement(sql);
				try
				{
					fieldInsert.setString(1, lsf.getLabel());
					fieldInsert.setString(2, lsf.getMetaVarName());
					fieldInsert.execute();
				}
				finally
				{
					fieldInsert.close();
				}
				field_id++;
			}
			rs.close();
			s.close();
			s = null;
			// The fields are added to the in-memory set only after every insert succeeded. Unlike
			// writeLabelSet, failures here reach the caller as RemoteException.
			rls.addLevelFields(level, lsFields);
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage());
		}
		finally 
		{
			if (s != null)
				try { s.close(); } 
				catch (Exception e2) {}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		return rls;
	}
	

	/** Update the label set
	 * 	@param ls the RSMLabelSet to update
	 * 	@return the RSMLabelSet that was updated
	*/
	public RSMLabelSet updateLabelSet(RSMLabelSet ls) throws RemoteException
	{
	    // create a database connection.
		Connection c=null;
		Statement s=null;

		try {
			c = JDBCManagerUtils.getConnection();

		    String table = JDBCManagerUtils.getTableSpec(c, "labelset");
			// make sure that the label set exists...
			s = c.createStatement();
			String sql = "select * from "+table+" where ls_id="+ls.getId();
			ResultSet rs = s.executeQuery(sql);
			
			// When no row has this id, nothing is updated and ls is returned unchanged.
			if (rs.next())
			{
				String ls_id = rs.getString("ls_id");
				if (ls_id != null && ls_id.length() > 0)
				{
					// update it
					String isdefault = "N";
					// All current defaults are cleared first, and the row update below then sets
					// this set to 'Y'. The result is at most one default.
					if (ls.isDefault())
					{
						// make the current default be NOT default
						sql = "update "+table+" set isdefault='N'"+" where isdefault='Y'";
						s.execute(sql);
						isdefault = "Y";
					}
					
					int[] levels = LabelSetImpl.m_levels;
					sql = "update "+table+" set name=?,"
						+"description=?,";
					for (int i=0;i<levels.length;i++) 
					{
						sql += "caption_"+levels[i]+"=";
						if (ls.captionLevelIsSet(levels[i]))
							sql+="'Y',";
						else sql+="'N',";					
					}
					sql += "isdefault='"+isdefault+"'";
					sql +=" where ls_id="+ls.getId();
					
					PreparedStatement lsUpdate = c.prepareStatement(sql);
					try
					{
						lsUpdate.setString(1, ls.getName());
						lsUpdate.setString(2, ls.getDesc());
						lsUpdate.execute();
					}
					finally
					{
						lsUpdate.close();
					}
					
					rs.close();
					s.close();
					s = null;
				}
				else throw new RemoteException(RSMUtils.formatMessage("LabelSetNoExist.fmt.txt", ls.getId()+""));
			}	

			// get rid of this result set...
			rs.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally 
		{
			if (s != null)
				try { s.close(); } 
				catch (Exception e2) {}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		// The argument is returned as passed in, not re-read from the database.
		return ls;
	}
	

	/** Update the label set field
	 * 	@param rlsf the RSMLabelSetField to update
	 * 	@return the updated RSMLabelSetField
	*/
	public RSMLabelSetField updateLabelSetField(RSMLabelSetField rlsf) throws RemoteException
	{
	    // create a database connection.
		Connection c=null;
		try {
			c = JDBCManagerUtils.getConnection();

		    String table = JDBCManagerUtils.getTableSpec(c, "labelset_fields");
		    
			String bold = "Y";
			if (!rlsf.isBold()) bold = "N";
			String own_line = "Y";
			if (!rlsf.hasOwnLine()) own_line = "N";
			String on_label = "Y";
			if (!rlsf.getIsOnLabel()) on_label = "N";
			String on_msg_line = "Y";
			if (!rlsf.getIsOnMessageLine()) on_msg_line = "N";
			String on_tooltip = "Y";
			if (!rlsf.getIsOnTooltip()) on_tooltip = "N";
			
			// Only label, the flags and position change. logical_name, lvl and ls_id keep their
			// stored values.
			String sql = "update "+table+" set label=?,"
				+"bold='"+bold+"',"
				+"own_line='"+own_line+"',"
				+"on_label='"+on_label+"',"
				+"on_msg_line='"+on_msg_line+"',"
				+"on_tooltip='"+on_tooltip+"',"
				+"position="+rlsf.getPosition()
				+" where field_id="+rlsf.getId();
			PreparedStatement s = c.prepareStatement(sql);
			try
			{
				s.setString(1, rlsf.getLabel());
				s.execute();
			}
			finally
			{
				s.close();
			}

			// The field is re-read by id. The method returns null when anything fails.
			return JDBCManagerUtils.getLabelSetFieldById(rlsf.getId()+"");

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Determine if the name is already being used as a field name within
	 * the given field set.
	 * @param rlsf the RSMLabelSetField object to query, not to be included in the search
	 * @param name the name of the field to check for
	 * @return true if the label set field name exists within the Label Set object
	 */
	public boolean labelSetFieldNameExists(RSMLabelSetField rlsf, String name) throws RemoteException
	{
	    // Create  database connection.
		Connection c=null;
		Statement s=null;
		try {
			c = JDBCManagerUtils.getConnection();
		    
		    String table = JDBCManagerUtils.getTableSpec(c,"labelset_fields");

	        // see if there are any fields with our name in the database...
			String sql = "select * from "+table+" where ls_id="+rlsf.getLabelSetId()
				+" and field_id!="+rlsf.getId()
				+" and label=?"
				+" and lvl="+rlsf.getLevel();
			// The field itself is left out by field_id. Only a label clash within the same label
			// set and level counts.
			PreparedStatement ps = c.prepareStatement(sql);
			s = ps;
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			// Returning here still runs the finally block, which closes the statement and the
			// connection.
			if (! rs.next()) return false;
			
			rs.close();
			s.close();
			// clean up
			s=null;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any database failure is reported as "name not in use".
			return false;
		}
		finally 
		{
			if (s != null)
				try { s.close(); } 
				catch (Exception e2) {}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		return true;
	}
	
	
//----------------------------------------------------------------
// HIGHLIGHT SETS
//----------------------------------------------------------------

	public boolean highlightSetNameExists(RSMHighlightSet hs) throws RemoteException
	{
		String name = hs.getName();
		Connection c=null;
		Statement s=null;
		try{
		  c = JDBCManagerUtils.getConnection();
		  String fullspec = JDBCManagerUtils.getTableSpec(c, "hi_sets");
  		  String sql = "select * from "+fullspec + " where name=?";
  		  // An id of -1 means the set is not stored yet, so no row is excluded. Otherwise the
  		  // set's own row does not count as a clash.
  		  if (hs.getId() != -1) sql += " and hs_id!="+hs.getId();
		  
		  PreparedStatement ps = c.prepareStatement(sql);
		  s = ps;
		  ps.setString(1, name);
		  ResultSet rs = ps.executeQuery();
		  if (rs.next()) 
		  {
		    // A matching row counts only when its name is non-empty.
		    String aname=rs.getString("name");
		    if (aname != null && aname.length() > 0)
			  return true;
		  }
		  rs.close();
		  s.close();
		  // clean up
		  s=null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally 
			{
				if (s != null)
					try { s.close(); } 
					catch (Exception e2) {}
				if (c != null)
					JDBCManagerUtils.closeConnection(c);
			}
		return false;
	}
	

	public boolean highlightSetNameExists(String name) throws RemoteException
	{
		Connection c=null;
		Statement s=null;
		try{
		  c = JDBCManagerUtils.getConnection();
		  String fullspec = JDBCManagerUtils.getTableSpec(c, "hi_sets");
  		  String sql = "select * from "+fullspec + " where name=?";
		  PreparedStatement ps = c.prepareStatement(sql);
		  s = ps;
		  ps.setString(1, name);
		  ResultSet rs = ps.executeQuery();
		  if (rs.next()) 
		  {
		    // Same rule as above, with no id excluded: any stored set with this name counts.
		    String aname=rs.getString("name");
		    if (aname != null && aname.length() > 0)
			  return true;
		  }
		  rs.close();
		  s.close();
		  // clean up
		  s=null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally 
			{
				if (s != null)
					try { s.close(); } 
					catch (Exception e2) {}
				if (c != null)
					JDBCManagerUtils.closeConnection(c);
			}
		return false;
	}
	

	/** write out a highlight set to the database.
	*/
	public RSMHighlightSet writeHighlightSet(RSMHighlightSet hs) throws RemoteException
	{
	    // make sure this is not a duplicate name
		if (highlightSetNameExists(hs))
		{
		    // Checked by name only. A stored set with the same id would be excluded, but a new set
		    // carries -1.
		    throw new RemoteException("A highlight set with the name "+hs.getName()
		    		+ " already exists.  Please specify a unique highlight set name.");
		}

	    // create a database connection.
		Connection c=null;
		Statement s=null;
		try {
			c = JDBCManagerUtils.getConnection();
			

		    // Grab the info from the highlight set obj and save it in a database table;
		    String hstable = JDBCManagerUtils.getTableSpec(c, "hi_sets");

	        // figure out the next id
			s = c.createStatement();
			String sql = "select max(hs_id) from "+hstable;
			ResultSet rs = s.executeQuery(sql);
			int id=-1;
			rs.next();
			id = rs.getInt(1);
			id++;
			rs.close();
			
			sql = "insert into "+hstable;
			sql += " (hs_id,name,description,hi_type,lvl,logical_name,label,dmode)";
			sql +=" VALUES (";
			sql += id+",";
			sql += "?,";
			sql += "?,";
			sql += "?,";
			// lvl is written straight into the SQL, so the parameter numbers skip it: 3 is type, 4
			// is logical name, 5 is label and 6 is mode.
			sql += hs.getLevel()+",";
			sql += "?,";
			sql += "?,";
			sql += "?";
			sql += ")";
			
			PreparedStatement hsInsert = c.prepareStatement(sql);
			try
			{
				hsInsert.setString(1, hs.getName());
				hsInsert.setString(2, hs.getDesc());
				hsInsert.setString(3, hs.getType());
				hsInsert.setString(4, hs.getLogicalName());
				hsInsert.setString(5, hs.getLabel());
				hsInsert.setString(6, hs.getMode());
				hsInsert.execute();
			}
			finally
			{
				hsInsert.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally 
		{
			if (s != null)
				try { s.close(); } 
				catch (Exception e2) {}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		// grab it back from the database
		return JDBCManagerUtils.getHighlightSet(hs.getName());
	}
	

	/** Create a RSMHighlightSet object.  This does not actually put it
	 * 	on the database or create it uniquely on the database.  Use writeHighlightSet
	 * 	to write it to the database.
	 * @return RSMHighlightSet object (an empty one)
	*/
	public RSMHighlightSet newHighlightSet(String name, String desc)
	{
	    // The object is only built here. It reaches the database through writeHighlightSet.
	    return new HighlightSetImpl(m_wrapper, name, desc);
	}	
	
	/** make a copy of a RSMHighlightSet object under a new name
	 * 	and write the copy out to the database.
	 * @return the RSMHighlightSet read back from the database
	*/
	public RSMHighlightSet duplicateHighlightSet(String name, RSMHighlightSet hs) throws RemoteException
	{
	    // make a copy
		RSMHighlightSet copy = new HighlightSetImpl(name, hs);
		// write it on out, with the ranges and targets of the source
		RSMHighlightSet dup = writeHighlightSet(copy);
		if (dup != null && copy.getProperties() != null && copy.getProperties().size() > 0)
			dup = writeHighlightSetProperties(dup, copy.getProperties());
		return dup;
	}
	
	/** remove the given highlight set and its properties from the database
	 * @return true
	*/
	public boolean removeHighlightSet(RSMHighlightSet hs) throws RemoteException
	{
		Connection c=null;
		try {
			c = JDBCManagerUtils.getConnection();
			
			// remove it from the database...
		    String hstable = JDBCManagerUtils.getTableSpec(c, "hi_sets");
			Statement s = c.createStatement();
			// Properties are removed after the set row, through resetHighlightSetProperties, which
			// opens its own connection. The result is always true.
			String sql = "delete from "+hstable+" where hs_id="+hs.getId();
			s.execute(sql);
			// then remove all related properties
			resetHighlightSetProperties(hs);
			s.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	/** Update a RSMHighlightSet and save it in the database.   The id of the 
	 * 	object identifies the object uniquely in the db.   update will find 
	 * 	that uniquely identified object and update it with changed values from
	 * 	the RSMHighlightSetImpl object passed in.
	 * 	@param hs the RSMHighlightSet to update
	 * 	@return the RSMHighlightSetImpl object that is now in the db
	*/
	public RSMHighlightSet updateHighlightSet(RSMHighlightSet hs) throws RemoteException
	{
	    // update the db
		Connection c=null;
		try {
			c = JDBCManagerUtils.getConnection();
			
		    String hstable = JDBCManagerUtils.getTableSpec(c, "hi_sets");
			String sql = "update "+hstable+" set name=?,"
				+"description=?,"
				+"hi_type=?,"
				+"lvl="+hs.getLevel()+","
				+"logical_name=?,"
				+"label=?,"
				+"dmode=?"
				+" where hs_id="+hs.getId();
			PreparedStatement s = c.prepareStatement(sql);
			try
			{
				s.setString(1, hs.getName());
				s.setString(2, hs.getDesc());
				s.setString(3, hs.getType());
				s.setString(4, hs.getLogicalName());
				s.setString(5, hs.getLabel());
				s.setString(6, hs.getMode());
				s.execute();
			}
			finally
			{
				s.close();
			}
			
			// now update the properties of the hi set
			writeHighlightSetProperties(hs, hs.getProperties());
			
			return JDBCManagerUtils.getHighlightSetById(hs.getId()+"");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
//----------------------------------------------------------------
// HIGHLIGHT SET PROPERTIES
//----------------------------------------------------------------
	/** Create a RSMHighlightSetNumericRangeImpl object
	*/
	public RSMHighlightSetNumericRange newHighlightSetNumericRange(double high_value, long color, String legend_label) throws RemoteException
	{
	    return new HighlightSetNumericRangeImpl(high_value, color, legend_label);
	}
	
	/** Create a RSMHighlightSetTarget object
	*/
	public RSMHighlightSetTarget newRSMHighlightSetTarget(double target, double range, long on_color, long below_color, long above_color) throws RemoteException
	{
	    return new HighlightSetTargetImpl(target, range, on_color, below_color, above_color);
	}
	
	
	/** removes all properties from the database associated with the given highlightset
	*/
	public void resetHighlightSetProperties(RSMHighlightSet hs) throws RemoteException
	{
	    // delete the old properties - range and target
	    try  {
	    	Connection c = JDBCManagerUtils.getConnection();
		    Statement s = c.createStatement();

	        // remove both the range and the target properties
		    String table = JDBCManagerUtils.getTableSpec(c, "hiset_range");
		    // Both property tables are cleared by hs_id. A failure reaches the caller as
		    // RemoteException.
		    String sql = "delete from "+table+" where hs_id="+hs.getId();
		    s.execute(sql);
		    
		    table = JDBCManagerUtils.getTableSpec(c, "hiset_target");
		    sql = "delete from "+table+" where hs_id="+hs.getId();
		    s.execute(sql);
		}
		catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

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
		Connection c = null;
		Statement s = null;
		try
		{
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "teams");
			s = c.createStatement();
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
				if (team.getScenarios() != null)
					assignTeamScenarios(team, team.getScenarios(), true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new RemoteException(e.getMessage(), e);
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

	/**
	 * Assigns the team's planograms to the team, forcing the reassignment
	 *
	 * @param team team object
	 *
	 * @throws RemoteException if the planograms cannot be assigned
	 */
	public void writeTeamPlanogramAssociations(RSMTeam team) throws RemoteException {
		// Passes force=true, so planograms owned by other teams are taken over and removed from
		// their tracks rather than reported.
		Vector pogs = team.getPlanograms();
		assignTeamPlanograms(team, pogs,true);			
	}				

	/**
	 * removes an association between a team and list of planograms 
	 * sometimes this operation may result in some planograms being removed 
	 * from a track (tracks with only one planogram are effectively emptied in this case) 
	 * 
	 * @param planograms RSMPlanogram objects that need to be de-associated from the team
	 * @param force whether or not to be used in coercive mode, will cause track contents to be lost
	 *
	 * @throws RemoteException if the planograms cannot be de-associated
	 */	
	public String deassignPlanogramsFromTeam(RSMTeam team, Vector planograms, boolean force) throws RemoteException 
	{
		return deassignPlanogramsFromTeamSync(m_wrapper, team, planograms, force);		
	}
	
	/** 
	 * thread safe method
	 */
	public synchronized static String deassignPlanogramsFromTeamSync(RSMServer rsmServer, RSMTeam team,  Vector planograms, boolean force) throws RemoteException 
	{	
		String message="";
		String forceMessageSuffix=""; 
		
		// force message should be accumulated and sent back only when there are some results
		
		for (int j=0; j < planograms.size(); j++) {
			RSMPlanogram planogram = (RSMPlanogram)planograms.get(j);
			
			// The moniker has every "l7m_" removed and the rest is parsed as the planogram id,
			// e.g. "l7m_123" gives 123. A non-numeric remainder throws NumberFormatException.
			Vector tracksWithThisPlanogram = getIdsOfTracksContainingPlanogram(new Long(planogram.getMoniker().replaceAll("l7m_","")));			
			if (tracksWithThisPlanogram.size() > 0) {
				if (force){
					try{
						deletePlanogramFromTracks(rsmServer,planogram.getMoniker());
					}
					catch (Exception e){
						message += (e.getMessage()+" ");						
					}
					
					// Set Planogram's team to be null.
					planogram.setProperty("team_id", "");
					
				}
				else {	
						// Track ids are listed as "#5,#9" inside this planogram's line of the
						// message.
						String formattedPogs="";
						for (int i=0;i<tracksWithThisPlanogram.size();i++){
							if (i>0) {
								formattedPogs += (",#" + tracksWithThisPlanogram.get(i));
							}	
							else {
								formattedPogs += ("#" + tracksWithThisPlanogram.get(i));															
							}
						}																								
						if ( tracksWithThisPlanogram.size() > 0 )
							{						
								String msg = RSMUtils.formatMessage("PlanogramPogs.fmt.txt", planogram.getName(), Integer.toString(planogram.getVersion()), formattedPogs);
								forceMessageSuffix += msg;
							}
				}				
			}					
		}			
		// if pogs requested to be removed from team have forced message, 
		// send back the message and do not de-assign any team pogs.

		if (forceMessageSuffix.length() > 0) {
			// The "FORCEREQUIRED  " marker, with two spaces, starts every refusal built in this
			// class. Keep the literal identical in all three places.
			message = "FORCEREQUIRED  " + RSMUtils.formatMessage("TeamPlanogramNotRemoved.fmt.txt",team.getName()) 
				+ forceMessageSuffix;
			return message;
		}

		RSMObjectManager objMgr = rsmServer.getObjectManager();

		// remove team association from planogram annotate it. 

		for (int i=0; i < planograms.size(); i++) {
			// Each planogram is annotated before the single batch update below.
			RSMPlanogram dpog = (RSMPlanogram)planograms.get(i);
			String m = RSMUtils.formatMessage("PlanogramRemoved.txt.fmt", dpog.toString(), team.toString());
			dpog.setProperty("team_id", "");

			objMgr.createAnnotation(dpog, "system", m);					
		}

		// One batch update writes the cleared team_id of every planogram.
		objMgr.updateRSMObjects(planograms);					

		// send notification to flex

		Properties p = new Properties();
		Vector updatedTeams = new Vector();
		updatedTeams.add(team);

		p.put("teams", updatedTeams);
		p.put("updateType","removeplanograms");

		rsmServer.fireServerNotification("updateTeam", p);
		return message;

	}						

	/**
	 * removes an association between a team and given planogram 
	 * sometimes this operation may result in some planograms being removed 
	 * from a track (tracks with only one planogram are effectively emptied in this case) 
	 * 
	 * @param planogram RSMPlanogram object that needs to be de-associated from the team
	 * @param force whether or not to be used in coercive mode, will cause track contents to be lost
	 *
	 * @throws RemoteException if the planogram cannot be de-associated
	 */	
	public String deassignPlanogramFromTeam(RSMTeam team, RSMPlanogram planogram,
			boolean force) throws RemoteException 
	{
		return deassignPlanogramFromTeamSync(m_wrapper, team, planogram, force);
	}

	
	public synchronized static String deassignPlanogramFromTeamSync(RSMServer rsmServer, RSMTeam team, 
			RSMPlanogram planogram,boolean force) throws RemoteException {

		String message ="";		
		// See deassignPlanogramsFromTeamSync for how the moniker becomes the id.
		Vector tracksWithThisPlanogram = getIdsOfTracksContainingPlanogram(new Long(planogram.getMoniker().replaceAll("l7m_","")));
		
		if (tracksWithThisPlanogram.size() > 0){
			
			if (!force) {
				  
				// Unlike the batch version, track ids are listed without "#", e.g. "5,9", and
				// nothing is changed.
				message ="FORCEREQUIRED  ";		
				message += RSMUtils.formatMessage("TeamPlanogramNotRemoved.fmt.txt", team.getName());
							
				for (int i=0;i<tracksWithThisPlanogram.size();i++){
					if (i>0) {
						message += ("," + tracksWithThisPlanogram.get(i));
					}	
					else {
						message += (tracksWithThisPlanogram.get(i));														
					}
				}																
				return message;																		
			}				
			else {
				try{
					// planogram is in at least 1 track, and we're forcing the removal
					// remove it from all tracks
					deletePlanogramFromTracks(rsmServer,planogram.getMoniker());
				}
				catch (Exception e){
					// A failed track deletion aborts before team_id is cleared, so the planogram
					// keeps its team.
					throw new RemoteException(e.getMessage());
				}									
			}		
		}

		RSMObjectManager objMgr = rsmServer.getObjectManager();

		// set team_id to null and call update.

		planogram.setProperty("team_id", "");
		objMgr.updateRSMObject(planogram);

		// send update team notification on flex.

		Properties p = new Properties();

		p.put("team", team);
		p.put("updateType",  "deassignplanogram");
		p.put("pogmoniker", planogram.getMoniker());

		rsmServer.fireServerNotification("updateTeam", p);


		// annotate planogram with this action.

		String m = RSMUtils.formatMessage("PlanogramRemoved.txt.fmt", planogram.toString(), team.toString());
		objMgr.createAnnotation(planogram, "system", m);
		// message is always empty here, since the refusal path returns early, so only the success
		// text is returned.
		message = RSMUtils.formatMessage("PlanogramSuccRemovedFromTeam.fmt.txt", planogram.getId(), team.getName())+ message;
		return message;
	}

	/**
	 * Assigns a collection of planograms to a team by 
	 * setting the team id of each planogram 
	 *
	 * @param team team object
	 * @param pogs the planograms to be associated with team 
	 * @param force if true will remove planogram from any team that already has it 
	 *              as well as automatically delete it from all tracks it may be part of 
	 * 
	 *              if false then planograms of another team are not reassigned 
	 *              and a message requiring force is returned 
	 *
	 * @return message about the planograms that were taken from or left with other teams
	 * @throws RemoteException if the planograms cannot be assigned
	 */

	public String assignTeamPlanograms(RSMTeam team, Vector pogs, boolean force) throws RemoteException 
	{
		return assignTeamPlanogramsSync(m_wrapper, team, pogs, force);
	}
	

	/**
	 * thread safe method
	 */
	
	public synchronized static String assignTeamPlanogramsSync(RSMServer rsmServer, RSMTeam team, Vector pogs, boolean force) throws RemoteException 
	{

		String message ="";
		
		Vector pogsToUpdate = new Vector();
		Vector tracksLosingPogs = new Vector(); // used for error messages only
		Vector updatedTeams = new Vector(); // used for notifications only
		String newTeamIdStr = new Long(team.getId()).toString();

		boolean pogBelongsToThisTeam = false;

		if (pogs == null) {
			return "";
		}
	
		RSMObjectManager objMgr = rsmServer.getObjectManager();

		for (int j=0; j<pogs.size(); j++) {

			RSMPlanogram pog = (RSMPlanogram)pogs.get(j);		
			String pogTeamIdStr = pog.getProperty("team_id", "");
			RSMTeam pogTeam = null;
			boolean pogBelongsToAnotherTeam = false;
			boolean pogHasNoTeam = false;
			pogBelongsToThisTeam = false;

			// An empty, blank or "-1" team_id means unowned.
			if (pogTeamIdStr == null || pogTeamIdStr.trim().length() <= 0 
					|| pogTeamIdStr.equalsIgnoreCase("-1")) { 
				// pog has no team
				pogHasNoTeam = true;

			}
			else {  // pog belongs to some team, might not be any existing one !
				// A non-numeric team_id throws NumberFormatException out of the method.
				long team_id = Long.parseLong(pogTeamIdStr);
				if (team_id  <=  -1) {
					// negative team ids other than -1 are left as they are
					pogBelongsToThisTeam = true;
				}
				else    
				{	if (team_id == team.getId()) {
						// pog alredy belongs to current team
						pogBelongsToThisTeam = true;
					}
					else
					{		// pog belongs to some other team 
						pogBelongsToAnotherTeam=true;						
						pogTeam = objMgr.getTeam(team_id);		
										
						message += RSMUtils.formatMessage("PlanogramTeamList.fmt.txt",pog.getId(),pog.getVersion()+"",pogTeam.getName());					
					}					
				}
			}

			if ( pogBelongsToAnotherTeam && !force) { // used for error message
				// Track ids are gathered only when not forcing, and only to name the affected
				// tracks in the refusal message.
				Vector trackIds = getIdsOfTracksContainingPlanogram(new Long(pog.getMoniker().replaceAll("l7m_","")));
				for (int k=0; k < trackIds.size(); k++) {
					tracksLosingPogs.add(trackIds.get(k));
				}
			}

			// Reassign when the planogram is unowned, or owned by another team and force is set.
			if (!(pogBelongsToThisTeam) && (  ( pogBelongsToAnotherTeam  && force ) || pogHasNoTeam)) {

				// set ownership of planogram by setting team_id.

				pog.setProperty("team_id", newTeamIdStr);

				// annotate planogram.

				String m = RSMUtils.formatMessage("PlanogramAdded.txt.fmt", pog.toString(),  team.toString());
				objMgr.createAnnotation(pog,"system",m);
				pogsToUpdate.add(pog);					

				// delete planogram from tracks and annotate it if pog belongs to some other team

				if (pogBelongsToAnotherTeam) {

					// send notification of change in team if there is a certain other team

					boolean notFound=true;
					// Each losing team is added once, matched by id, however many planograms it
					// loses.
					for (int i=0; i<updatedTeams.size();i++) {
						RSMTeam t = (RSMTeam)updatedTeams.get(i);
						if (t.getId() == pogTeam.getId()) 
							notFound = false;
					}
					if (notFound) updatedTeams.add(pogTeam);					
					// This call is not wrapped, so a failure here leaves the method before the
					// batch update and the notifications.
					deletePlanogramFromTracks(rsmServer,pog.getMoniker());
					m = RSMUtils.formatMessage("PlanogramRemoved.txt.fmt", pog.toString(),  pogTeam.toString());
					objMgr.createAnnotation(pog,"system",m);
				}
			}
		}
		
		if (pogsToUpdate.size() > 0){
			objMgr.updateRSMObjects( pogsToUpdate);
		}	

		if (message.length() > 0) {

			ResourceBundle bundle = RSMUtils.getResourceBundle();	

			if (force){
				message = bundle.getString("PlanogramsPoached.txt")+message;
			}
			else {
				// build up lists of tracks that will lose pogs on fyi message.
				// remember that a single track may have lost multiple pogs.

				String poggiesString="";		
				// Sorting puts repeated track ids next to each other, so each track is named once.
				// For example, [7,3,7] becomes [3,7,7] and lists track 3, then track 7.
				Collections.sort(tracksLosingPogs);		
				if (tracksLosingPogs.size() > 0) {
					boolean skipit=false;
					for (int i=0; i<tracksLosingPogs.size(); i++) {
						if (i > 0) { 	
							if ( ((Long)(tracksLosingPogs.get(i))).longValue() !=  ((Long)(tracksLosingPogs.get(i-1))).longValue())
								poggiesString += ", ";
							else
								skipit=true;							
						}
						if (!skipit) {
							RSMTrack track = objMgr.getTrack((Long)tracksLosingPogs.get(i));
							poggiesString += (track.toString());						
						}
						skipit=false;
					}
				}						
				
				message = "FORCEREQUIRED  " + bundle.getString("PlanogramNotReassigned.txt") + "\n" + message;

				if (poggiesString.length() > 0) {
					message += (bundle.getString("AndAssTracks.txt") +  poggiesString);
				}							
			}
		}
		// send team notification if team is lost stuff 

		if (updatedTeams.size() > 0) {
			Properties p = new Properties();
			p.put("teams", updatedTeams);
			p.put("updateType","removeplanograms");
			rsmServer.fireServerNotification("updateTeam", p);
		}

		if (updatedTeams.size() > 0 || (pogsToUpdate.size() > 0)) {				
			Properties p = new Properties();
			Vector teams = new Vector();
			teams.add(team);
			p = new Properties();
			p.put("teams", teams);
			p.put("updateType","addplanograms");
			rsmServer.fireServerNotification("updateTeam", p);
		}

		return message;
	}

	/**
	 * A scenario is held by a team or a track through the planogram it produced
	 * (auto_results.lv7loc_id), as JDBCManagerUtils.getTrackIdsAssociatedWithScenario reads it back,
	 * so the scenario methods hand that planogram on to the planogram methods.
	 */
	private RSMPlanogram getScenarioPlanogram(RSMAutoResult scenario) throws RemoteException {
		RSMObject ar = m_objMgr.getObject(scenario.getMoniker());
		return (RSMPlanogram) m_objMgr.getObject(JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, Long.parseLong(ar.getProperty("lv7loc_id", ""))));
	}

	private Vector getScenarioPlanograms(Vector scenarios) throws RemoteException {
		if (scenarios == null) {
			return null;
		}
		Vector pogs = new Vector();
		for (int i = 0; i < scenarios.size(); i++) {
			pogs.add(getScenarioPlanogram((RSMAutoResult) scenarios.get(i)));
		}
		return pogs;
	}

	public String assignTeamScenarios(RSMTeam team, Vector scenarios, boolean force) throws RemoteException {
		return assignTeamPlanograms(team, getScenarioPlanograms(scenarios), force);
	}

	public String deassignScenarioFromTeam(RSMTeam team, RSMAutoResult scenario, boolean force) throws RemoteException {
		return deassignPlanogramFromTeam(team, getScenarioPlanogram(scenario), force);
	}

	public String deassignScenariosFromTeam(RSMTeam team, Vector scenarios, boolean force) throws RemoteException {
		return deassignPlanogramsFromTeam(team, getScenarioPlanograms(scenarios), force);
	}

	public Vector assignScenariosToTrack(RSMTrack track, Vector scenarios) throws RemoteException {
		return assignPlanogramsToTrack(track, getScenarioPlanograms(scenarios));
	}

	public String deassignScenarioFromTrack(RSMTrack track, RSMAutoResult scenario) throws RemoteException {
		return deassignPlanogramFromTrack(track, getScenarioPlanogram(scenario));
	}


	/**
	 * Static fuction to get the ids of all tracks that refer to the planogram using the pog id
	 * @param planogram_id Id of the planogram
	 * @return Vector of ids of the tracks that this planogram belongs to.
	 */
	public static Vector getIdsOfTracksContainingPlanogram(long planogram_id) {
		// Returns track ids in database order, possibly with repeats. A query failure is only
		// printed and yields the ids read so far, often none, which callers treat as "in no
		// track".
		Vector trackIds = new Vector();


		Connection c = null; 		
		
		try 
		{
			c = JDBCManagerUtils.getConnection(); 
			String table = JDBCManagerUtils.getTableSpec(c, "track_pogs");

			Statement s = c.createStatement(); 			
			String sql = "select * from " + table + " where pog_id=" + planogram_id;
			
			ResultSet rs = s.executeQuery(sql); 

			
			while (rs.next()){
				long track_id = rs.getLong("track_id");

				trackIds.add(new Long(track_id));

			}	
			s.close();			
		}  		
		catch(Exception e) 
		{ 			
			e.printStackTrace();			
		} 
		
		return trackIds;
	}

	/*
	 * Creates a new team member
	 */
	public RSMTeamMember newTeamMember(RSMTeam team, long [] roles, long id, boolean isUser)
	{

		return new TeamMemberImpl(team, roles, id, isUser);
	}

	/*
	 * Removes a team member from a team
	 */  
	public boolean removeTeamMember(RSMTeam team, RSMTeamMember team_member)  throws RemoteException
	{ 	
		// teamMemberCanBeRemoved either returns true or throws, so a blocked removal reaches the
		// caller as a RemoteException.
		if (teamMemberCanBeRemoved(team,team_member) == true) 
		{		
			
			Connection c = null;
			String sql = "";
			
			try 
			{ 	
				/*
				 * Remove Team Member
				 * 
				 */
				
			
				if(team_member.isUser()) 
				{	
					// The display name is filled in before the delete so the notification can show
					// who was removed, e.g. "First Last(userid)".
					RSMUserContext  uc = m_wrapper.getUser(team_member.getMemberId());
					team_member.setUserContext(uc); 

					if (uc != null) {
						String displayName = uc.getFirstName() + " "+ uc.getLastName();
						if (uc.getUserId() != null && !uc.getUserId().equalsIgnoreCase("")) 
							displayName += ("(" + uc.getUserId() + ")");
						team_member.setDisplayName(displayName);		
					}
					else {
						System.out.println("ERROR: removeTeamMember: What happened to user context for "+team_member.getMemberId());
					}

				} 
				else 
				{	
					RSMUserGroup ug = m_wrapper.getUserGroup(team_member.getMemberId());
					team_member.setUserGroup(ug);		

					if (ug != null) {
						team_member.setDisplayName(ug.getGroupName());	
					}
					else {
						System.out.println("What happened to user group for "+team_member.getMemberId());
					}
				}

				// Failures from here on are only printed, and the method still returns true.
				c = JDBCManagerUtils.getConnection(); 
				
				String table = JDBCManagerUtils.getTableSpec(c, "team_mems");
				Statement s = c.createStatement(); 			

				// Users are deleted by user_id and groups by group_id, so the member kind picks
				// the column.
				sql = "delete from " + table + " where team_id=" + team.getId() + " and ";

				if (team_member.isUser() == true)
				{			
					sql += "user_id=" + team_member.getMemberId();		
				}
				else
				{
					sql += "group_id=" + team_member.getMemberId();	
				}

				s.execute(sql);
				s.close();

				/*
				 * Notify other clients.
				 * 
				 */

				Properties p = new Properties();

				team_member.setTeamId(team.getId());			
				
				// The team is re-read after the delete so the notification carries its
				// post-removal state.
				RSMTeam updatedTeam=m_wrapper.getObjectManager().getTeam(team.getId());		
				JDBCManagerUtils.setTeamAttributesForFlexClient(m_wrapper, updatedTeam, false);

				p.put("teammember", team_member);				
			
				p.put("team", updatedTeam);


				m_wrapper.fireServerNotification("removeTeamMember", p);

			} 
			catch(Exception e) 
			{ 			
				
				e.printStackTrace();
			} 

		}
		else
		{
			return false;
			
		}
		return true;
	}

	/*
	 * Updates the members in the teams.
	 * 
	 */

	public Vector updateTeamMembers(RSMTeam team, Vector teamMembers)
	{

		// Returns the collected errors instead of throwing. If reading the current members fails,
		// the list stays empty and nothing is removed.
		Vector exceptions = new Vector();
		Vector currentTeamMembers = new Vector();

		/*
		 * Add team members to the team that need to be added.
		 */

		try 
		{
			currentTeamMembers = JDBCManagerUtils.getTeam(team.getId(), m_wrapper.getObjectManager()).getMembers();
			Vector teamMembersToBeAdded = getTeamMembersToBeAdded(currentTeamMembers, teamMembers);

			for(int i = 0; i < teamMembersToBeAdded.size(); i++) 
			{
				try 
				{
					Vector mem = new Vector();
					mem.add(teamMembersToBeAdded.get(i));

					// Each member is written in its own call, so one failure does not stop the
					// remaining additions.
					writeTeamMembers(team.getId(), mem);
				}
				catch (Exception e) 
				{
					exceptions.add(new RemoteException(e.getMessage()));
				}
			}
		} 

		catch (Exception exc)
		{
			exceptions.add(new RemoteException(exc.getMessage()));
		}

		/*
		 * Collect team members to be removed and exceptions generated.
		 */

		Vector teamMembersToBeRemoved = getTeamMembersToBeRemoved(currentTeamMembers, teamMembers);

		for(int i = 0; i < teamMembersToBeRemoved.size(); i++) 
		{
			try 
			{
				RSMTeamMember teamMember = (RSMTeamMember)teamMembersToBeRemoved.get(i);
				// Refusals from removeTeamMember arrive as exceptions and are collected like other
				// errors.
				removeTeamMember(team, teamMember);
			}
			catch (Exception e) 
			{
				exceptions.add(new RemoteException(e.getMessage()));
			}
		}

		return exceptions;
	}

	/*
	 * Determine which team members from new team members vector
	 * need to be added to the team.
	 */
	
	public Vector getTeamMembersToBeAdded(Vector currentTeamMembers, Vector newTeamMembers)
	{
		Vector membersToBeAdded = new Vector();

		// Members match only when both are users or both are groups and their ids compare equal
		// with ==. A user and a group with the same id are different members.
		for(int i = 0; i < newTeamMembers.size(); i++)
		{
			RSMTeamMember newMember = (RSMTeamMember)newTeamMembers.get(i);
			boolean found = false;
			
			for(int j = 0; j < currentTeamMembers.size() && found == false; j++)
			{
				RSMTeamMember currentMember = (RSMTeamMember)currentTeamMembers.get(j);
				if((newMember.isUser() && currentMember.isUser() && newMember.getMemberId() == currentMember.getMemberId()) ||
						(newMember.isUser() == false && currentMember.isUser() == false && newMember.getMemberId() == currentMember.getMemberId()))
				{
					found = true;
				}
			}
			
			if(found == false)
			{
				membersToBeAdded.add(newMember);
			}
		}	
		
		return membersToBeAdded;
	}
	
	/*
	 * Determine which team members from current team members vector
	 * need to be removed from the team.
	 */
	
	public Vector getTeamMembersToBeRemoved(Vector currentTeamMembers, Vector newTeamMembers)
	{
		Vector membersToBeRemoved = new Vector();
		
		// Mirror of getTeamMembersToBeAdded, using the same matching rule in the other direction.
		for(int i = 0; i < currentTeamMembers.size(); i++)
		{
			RSMTeamMember currentMember = (RSMTeamMember)currentTeamMembers.get(i);
			boolean found = false;
			for(int j = 0; j < newTeamMembers.size() && found == false; j++)
			{
				RSMTeamMember newMember = (RSMTeamMember)newTeamMembers.get(j);
				if((newMember.isUser() && currentMember.isUser() && newMember.getMemberId() == currentMember.getMemberId()) ||
						(newMember.isUser() == false && currentMember.isUser() == false && newMember.getMemberId() == currentMember.getMemberId()))
				{
					found = true;
				}
			}
			
			if(found == false)
			{
				membersToBeRemoved.add(currentMember);
			}
		}	
		
		return membersToBeRemoved;
	}

	/*
	 * Checks if team member can be removed and doesn't generate an exception
	 */
	public boolean teamMemberCanBeRemoved(RSMTeam team, 
			RSMTeamMember 	teamMember
	)  throws RemoteException
	{
		
		
		
		// Track checks run only when the team has tracks. Otherwise only the last-member rule
		// below applies.
		Vector tracks = JDBCManagerUtils.getTracks(team, true, true, m_wrapper, true);

		if(tracks.size() > 0){
			// comma separated track numbers for the queries below;
			// a very long list makes a very long command string
			String command_sep_trackids="";
			// Track numbers become a comma list for the IN clauses, e.g. "4,11,20".
			for ( int i=0; i<tracks.size();i++){
				if (i == 0)
					command_sep_trackids = ((RSMTrack)tracks.get(i)).getNumber() + "";
				else
					command_sep_trackids += "," + ((RSMTrack)tracks.get(i)).getNumber();
			}			
		
			Statement stmt = null;
			Connection c = null;
			String sql="";
			String message="";
			
			// get flattened members to see if the suprsm user is a member
		    // of more than one member/group
			// ensure you get superset that deals with duplicates
			Vector flattenedUsers = RSMUtils.getIndividualTeamMembersIncludeDups(m_wrapper, team);

			if (teamMember.isUser() == false){
				RSMUserGroup ug = m_wrapper.getUserGroup(teamMember.getMemberId());
				Vector members = ug.getMembers();
				String comma_separated_userids="";
				for (int i=0;i<members.size();i++){
					if (i == 0)
						comma_separated_userids = ((RSMUserContext)members.get(i)).getUserKey()+"";  
					else
						comma_separated_userids += "," + ((RSMUserContext)members.get(i)).getUserKey(); 		                         
				}

				try {  
					c = JDBCManagerUtils.getConnection(); 

					stmt = c.createStatement();  			
					String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");			
					
					sql="select distinct track_id,user_id from "+table+" where user_id in ("
					+comma_separated_userids+") and track_id in ("+command_sep_trackids+")";
					
					ResultSet rs = stmt.executeQuery(sql);
					
					while (rs.next()){
						long track_id = rs.getLong("track_id");
						long user_id = rs.getLong("user_id");

						// The first returned row whose user has another membership on the team
						// ends the check with true.
						if ( 	RSMUtils.moreThanOneInstanceOfUser(flattenedUsers,user_id))
						{
							return true;
						}

						if (message.length() == 0){
							RSMUserContext uc = m_wrapper.getUser(user_id);		
							// Only the first blocking row is reported, naming the group, the user
							// and the track.
							message += RSMUtils.formatMessage("TeamGroupNotRemoved.fmt.txt",ug.getDisplayName(),uc.getDisplayName(),(track_id+""));
						}
					}
					rs.close();
					stmt.close();
					
				} catch(Exception e) { 
					System.out.println(sql);										
					throw new RemoteException( e.getMessage());											
				} 

				if (message.length() > 0)
					throw new RemoteException(message);

			}
			else {  //   user and not user group

				// A user who stays on the team through another membership may always be removed.
				if ( 	RSMUtils.moreThanOneInstanceOfUser(flattenedUsers,teamMember.getMemberId())){
				    
					return true;
				}
				
				try {     		
					c = JDBCManagerUtils.getConnection(); 

					stmt = c.createStatement();  
					String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");
					sql="select distinct track_id from "+table+" where user_id="
					+teamMember.getMemberId()+" and track_id in (" +command_sep_trackids+")";
					
					ResultSet rs = stmt.executeQuery(sql);
					String msgSuffix ="";
					while (rs.next()){
						long track_id = rs.getLong("track_id");	
						// Track ids are listed as "12, 15".
						if (msgSuffix.length() == 0)
							msgSuffix = track_id+"";
						else
							msgSuffix += ", "+track_id;
					} 
				
					if (msgSuffix.length() > 0) {	
						RSMUserContext uc = m_wrapper.getUser(teamMember.getMemberId());	
						message  = RSMUtils.formatMessage("TeamMemberNotRemoved.fmt.txt",uc.getDisplayName(),msgSuffix);					
					}
					rs.close();
					stmt.close();

					
				} catch(Exception e) { 
					System.out.println(sql);										
					throw new RemoteException( e.getMessage());											
				} 
			
				if (message.length() > 0)
					throw new RemoteException(message);
				
			}
		}
		
		// the last individual user member of a team cannot be removed

		if (team.getMembers().size()==1)
		{
			RSMTeamMember mem = (RSMTeamMember) team.getMembers().get(0);
			if (mem.isUser() == true && teamMember.isUser() == true && mem.getMemberId() == teamMember.getMemberId()) {
      			String message = RSMUtils.formatMessage("TeamMemberSingle.fmt.txt",mem.getDisplayName(m_wrapper),team.getName())
      			;
				throw new RemoteException( message);
			}
		}
		return true;
	}

	/**
	 * Writes out a collection of team members to the TEAM_MEMS DB table 
	 *
	 * @param team
	 *              the team whose members should be persisted
	 * @throws RemoteException 
	 * if an exception is caught trying to write out the team member to the DB 
	 */
	public void writeTeamMembers(RSMTeam team) throws RemoteException {
		// Persists the team's whole current member list under its id.
		writeTeamMembers(team.getId(), team.getMembers());
	}
	public void writeTeamMembers(long team_id, Vector mems)
			throws RemoteException {
		Statement s = null;
		Connection c = null;
		String sql = "";
		try {
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();
			String table = JDBCManagerUtils.getTableSpec(c, "team_mems");
			for (int j = 0; j < mems.size(); j++) {
				RSMTeamMember mem = (RSMTeamMember) mems.get(j);
				mem.setTeamId(team_id);
				sql = "insert into " + table;
				sql += " (team_id,user_id,group_id)";
				sql += " VALUES (";
				sql += mem.getTeamId() + ",";
				if (mem.isUser()) {
					sql += mem.getMemberId() + ",";
					sql += "-999";
				} else {
					sql += "-999,";
					sql += mem.getMemberId();
				}
				sql += ")";
				Properties p = new Properties();
				boolean wtf = false;
				if (mem.isUser()) {
					RSMUserContext uc = m_wrapper.getUser(mem.getMemberId());
					mem.setUserContext(uc);
					if (uc != null) {
						String displayName = uc.getFirstName() + " " + uc.getLastName();
						if (uc.getUserId() != null && !uc.getUserId().equalsIgnoreCase("")) {
							displayName = displayName + "(" + uc.getUserId() + ")";
						}
						mem.setDisplayName(displayName);
						s.execute(sql);
					} else {
						System.out.println("What happened to user context for " + mem.getMemberId());
						wtf = true;
					}
				} else {
					RSMUserGroup ug = m_wrapper.getUserGroup(mem.getMemberId());
					mem.setUserGroup(ug);
					if (ug != null) {
						mem.setDisplayName(ug.getGroupName());
						s.execute(sql);
					} else {
						System.out.println("What happened to user group for " + mem.getMemberId());
						wtf = true;
					}
				}
				if (!wtf) {
					mem.setTeamId(team_id);
					RSMTeam updatedTeam = m_wrapper.getObjectManager().getTeam(team_id);				
					JDBCManagerUtils.setTeamAttributesForFlexClient(m_wrapper, updatedTeam, false);
					p.put("teammember", mem);
					p.put("team", updatedTeam);
					m_wrapper.fireServerNotification("writeTeamMember", p);
				}
			}
			s.close();
			s = null;
		} catch (Exception e) {
			System.out.println(sql);
			throw new RemoteException(e.getMessage());
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (Exception e2) {
				}
			}

			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
	}
	public boolean removeAllTeamMembers(RSMTeam team) throws RemoteException {
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();		
			String table = JDBCManagerUtils.getTableSpec(c, "team_mems");
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where team_id=" + team.getId();
			s.execute(sql);
			s.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return true;
	}
	public boolean removeAllTeamPlanogramAssociations(RSMTeam team) throws RemoteException {
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			
			Statement s = c.createStatement();
			String sql = "select * from " + table + " where team_id=" + team.getId();		
			ResultSet rs = s.executeQuery(sql);
			while (rs.next()) {
				long pog_id = rs.getLong("lv7loc_id");
				RSMObject obj = m_objMgr.getObject("l7m_" + pog_id);
				if (obj != null) {
					RSMPlanogram pog = (RSMPlanogram)obj;
					pog.setProperty("team_id", "");
					m_objMgr.updateRSMObject(pog);					
				}
			}
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
		return true;
	}
	public boolean removeAllTeamNotifications(RSMTeam team) throws RemoteException {
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "team_notif");
			
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where team_id=" + team.getId();
			s.execute(sql);
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return true;
	}
	public void writeTeamNotification(RSMTeamNotification notif, boolean check)
			throws RemoteException {
		Connection c = null;
		String sql = "";
		Statement s = null;
		if (check) {
			if (!JDBCManagerUtils.userOnTeam(m_wrapper, notif.getTeamId(), notif.getUserKey())) {
				ResourceBundle bundle = RSMUtils.getResourceBundle();
				throw new RemoteException(bundle.getString("BadNotification.txt"));
			}
		}
		try {
		  	c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "team_notif");
			
		  	s = c.createStatement();
			s.execute("delete from " + table + " where team_id=" + notif.getTeamId() +
					" and user_id=" + notif.getUserKey());
			String notifLevel = "R";
			switch (notif.getNotificationLevel()) {
				case 0:
					notifLevel = "N";
					break;
				case 1:
					notifLevel = "R";
					break;
				case 2:
					notifLevel = "A";
					break;
				default:
					break;
			}
			sql = "insert into " + table ;
			sql += " (team_id,user_id,notif)";
			sql += " VALUES (";
			sql += notif.getTeamId() + ",";
			sql += notif.getUserKey() + ",";
			sql += "'" + notifLevel + "')";
			s.execute(sql);
			s.close();
		    } catch (Exception e) {
				e.printStackTrace();
		    } finally {
		  	if (s != null) {
		  		try {
		  			s.close();
		  		} catch (Exception e2) {
		  		}
		  	}
		  	if (c != null) {
		  		JDBCManagerUtils.closeConnection(c);
		  	}
		    }
	}
	public RSMTeamNotification newTeamNotification(long team_id, long user_id,
			int notification_level) throws RemoteException {
		return new TeamNotificationImpl(team_id, user_id, notification_level);
	}
	public long teamOwnerOf(RSMPlanogramGroup planogramGroup) {
		long team_id = -1;
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection(); 
			String table = JDBCManagerUtils.getTableSpec(c, "team_poggrps");
		
			Statement stmt = c.createStatement();
			String id = planogramGroup.getMoniker().replaceAll("pg_", "");
			String sql = "select team_id from " + table + " where poggroup_id=" + id;
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				team_id = rs.getLong("team_id");
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return team_id;
	}
	public boolean teamNameExists(String name) throws RemoteException {
		Connection c = null;
		Statement s = null;
		try {
		  	c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "teams");
		  	s = c.createStatement();
			String sql = "select * from " + table + " where name='" + escape(name) + "'";			
			ResultSet rs = s.executeQuery(sql);
			if (rs.next()) {
				String aname = rs.getString("name");
				if (aname != null && aname.length() > 0)
					return true;
			}
			rs.close();
			s.close();
			s = null;
		    } catch (Exception e) {
				e.printStackTrace();
				return false;
		    } finally {
		  	if (s != null) {
		  		try {
		  			s.close();
		  		} catch (Exception e2) {
		  		}
		  	}
		  	if (c != null) {
		  		JDBCManagerUtils.closeConnection(c);
		  	}
		    }
		return false;
	}
	public boolean teamNameExists(RSMTeam team) throws RemoteException {
		Connection c = null;
		Statement s = null;
		try {
		  	c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "teams");
		  	s = c.createStatement();
			String sql = "select * from " + table + " where name='" + escape(team.getName()) + "'" + " and team_id!=" +
					team.getId();
			ResultSet rs = s.executeQuery(sql);
			if (rs.next()) {
				String aname = rs.getString("name");
				if (aname != null && aname.length() > 0)
					return true;
			}
			rs.close();
			s.close();
			s = null;
		    } catch (Exception e) {
				e.printStackTrace();
				return false;
		    } finally {
		  	if (s != null) {
		  		try {
		  			s.close();
		  		} catch (Exception e2) {
		  		}
		  	}
		  	if (c != null) {
		  		JDBCManagerUtils.closeConnection(c);
		  	}
		    }
		return false;
	}

	/**
	 * Sends e-mail alerts for a track to its team members and to the delegates of the
	 * phase's required responders.
	 * Required responders for the phase get an action-required alert when the phase changed.
	 * Members whose notification level is neither 0 nor 1 get a plain alert otherwise.
	 * Everyone else gets nothing.
	 */
	public static void notifyTrackTeamMembers(RSMServer rsmServer, RSMTrack track, long phase_id, String subject, String body, boolean phaseChanged) {
		RSMObjectManager objMgr = null;
		try {
			objMgr = rsmServer.getObjectManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long team_id = track.getTeamId();
		try {
			RSMTeam team = objMgr.getTeam(team_id);
			Vector recipientsOfPlain = new Vector();
			Vector recipientsOfActionRequired = new Vector();
			Vector individualTeamMembers = RSMUtils.getIndividualTeamMembers(rsmServer, team);
			// if individual team members don't contain members of the delegate required responder groups, add them
			// if we do not do this, group delegates will get no notifications
			Vector rrDelegateUcs = JDBCManagerUtils.getRequiredResponderDelegateUserContextsForPhase(rsmServer, track, phase_id);
			for (int j = 0; j < rrDelegateUcs.size(); j++) {
				RSMUserContext delegateUc = (RSMUserContext)rrDelegateUcs.get(j);
				boolean found = false;
				for (int k = 0; k < individualTeamMembers.size() && !found; k++) {
					RSMUserContext recipientUc = (RSMUserContext)individualTeamMembers.get(k);
					if (delegateUc.getUserKey() == recipientUc.getUserKey()) {
						found = true;
					}
				}
				if (!found) {
					individualTeamMembers.add(delegateUc);
				}
			}
			for (int i = individualTeamMembers.size() - 1; i >= 0; i--) {
				RSMUserContext uc = (RSMUserContext)individualTeamMembers.get(i);
				RSMTeamNotification notif = JDBCManagerUtils.getTeamNotificationForUser(team_id, uc.getUserKey());
				if (notif != null) {
					if (notif.getNotificationLevel() == 0) {
						// team member wants no notifications
					} else if (notif.getNotificationLevel() == 1) {
						if (JDBCManagerUtils.isARequiredResponderForPhase(track, phase_id, uc.getUserKey()) &&
								phaseChanged) {
							recipientsOfActionRequired.add(uc);
						}
					} else {
						if (JDBCManagerUtils.isARequiredResponderForPhase(track, phase_id, uc.getUserKey()) &&
								phaseChanged) {
							recipientsOfActionRequired.add(uc);
						} else {
							recipientsOfPlain.add(uc);
						}
					}
				} else {
					if (JDBCManagerUtils.isARequiredResponderForPhase(track, phase_id, uc.getUserKey()) &&
							phaseChanged) {
						recipientsOfActionRequired.add(uc);
					}
				}
			}
			if (recipientsOfPlain.size() > 0) {
				objMgr.sendEmailAlert(track, recipientsOfPlain, subject, body);
			}
			if (recipientsOfActionRequired.size() > 0) {
				ResourceBundle bundle = RSMUtils.getResourceBundle();
				String actionRequired = bundle.getString("ActionRequiredColon.txt");
				objMgr.sendEmailAlert(track, recipientsOfActionRequired, actionRequired + subject, body);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public RSMTrack newTrack(String title, long team, String priority,
			String status, long event_type_id, Timestamp active_date) {
		return new TrackImpl(title, team, priority, status, event_type_id, active_date);
	}

	// FIXME: This does not work for multiple simultaneous inserts.
	public synchronized static int generateTrackUniqueKey() throws SQLException {
		String sql = "";
		int key = 0;
		try {
			Connection c = JDBCManagerUtils.getConnection();
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");		
			Statement s = c.createStatement();
			sql = "select max(track_id) from " + tracktable;
			ResultSet rs = s.executeQuery(sql);
			rs.next();
			key = rs.getInt(1);
			key++;
			rs.close();
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
		return key;		
	}
	
	public synchronized static int generateProfileUniqueKey() throws SQLException {
		String sql = "";
		int key = 0;
		try {
			Connection c = JDBCManagerUtils.getConnection();
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "ga_profile");
			
			Statement s = c.createStatement();
			sql = "select max(profile_id) from " + table;
			ResultSet rs = s.executeQuery(sql);
			rs.next();
			key = rs.getInt(1);
			key++;
			rs.close();
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
		return key;		
	}
	
	public RSMTrack writeTrack(RSMTrack track, long userid, String comment)
			throws RemoteException {
		Connection c = null;
		String sql = "";
		
		long phase_id = -1;
		
		RSMEventType et = JDBCManagerUtils.getEventType(track.getEventTypeId());
		if (et == null) {
			ResourceBundle bundle = RSMUtils.getResourceBundle();
			String message = bundle.getString("EventTypeGone.txt");
            throw new RemoteException(message);                
		}
		
		try {
		    c = JDBCManagerUtils.getConnection();		    
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			int key = generateTrackUniqueKey();
			track.setNumber(key);
			sql = "insert into " + tracktable;
			sql += " (track_id,title,team_id,event_type_id,priority,status,create_date,active_date)";
			sql += " VALUES (";
			sql += track.getNumber() + ",";
			sql += "'" + escape(track.getTitle()) + "'" + ",";
			sql += track.getTeamId() + ",";
			sql += track.getEventTypeId() + ",";
			sql += "?,";
			sql += "?,";
			sql += "{ts '" + track.getCreateTime().toString() + "'}" + ",";
			sql += "{ts '" + track.getActiveTime().toString() + "'}" + ")";
			PreparedStatement ps = c.prepareStatement(sql);
			ps.setString(1, String.valueOf(track.getPriorityCode()));
			ps.setString(2, String.valueOf(track.getStatus()));
			ps.execute();
			ps.close();
			
			removeAllRequiredResponders(track);
			writeTrackRequiredReponders(track);
			
			removeAllTrackPogAssociations(track);
			if (track.getScenarioIds() != null) {
				// A scenario is held through its planogram (auto_results.lv7loc_id).
				if (track.getPlanogramIds() == null)
					track.setPlanogramIds(new Vector());
				for (int i = 0; i < track.getScenarioIds().size(); i++) {
					String pog_id = m_objMgr.getObject(JDBCManagerUtils.makeMoniker(RSMConstants.AUTO_RESULT,
							Long.parseLong(track.getScenarioIds().get(i).toString()))).getProperty("lv7loc_id", "");
					boolean held = false;
					for (int j = 0; j < track.getPlanogramIds().size(); j++)
						held = held || track.getPlanogramIds().get(j).toString().equals(pog_id);
					if (!held)
						track.getPlanogramIds().add(new Long(pog_id));
				}
			}
			writeTrackPogAssociations(track);
			if (track.getPlanogramIds() != null) {
				try {
					for (int i = 0; i < track.getPlanogramIds().size(); i++) {
						String moniker = "l7m_" + ((track.getPlanogramIds()).get(i)).toString();
						RSMPlanogram pog = (RSMPlanogram)m_objMgr.getObject(moniker);
						String m = RSMUtils.formatMessage("PlanogramAdded.txt.fmt", pog.toString(), track.toString());
						m_objMgr.createAnnotation(pog, "system", m);
					}
				} catch (Exception ae) {
					ae.printStackTrace();
				}
			}
			removeAllTrackPhaseProperties(track);
			writeTrackPhaseProperties(track);
			
			phase_id = getInitialPhase(track);
			writeTrackActivityRecord(track, userid, comment, phase_id, false);
		} catch (Exception e) {
			System.out.println(sql);
			e.printStackTrace();
		} finally {
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		RSMTrack newTrack = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
		setTrackAttributesForFlexClient(m_wrapper, newTrack, phase_id);
		Properties p = new Properties();
		p.put("track", newTrack);
		m_wrapper.fireServerNotification("writeTrack", p);
		
		// actual event notification
		notifyTrackTeamMembers(m_wrapper, newTrack, phase_id,
				RSMUtils.formatMessage("EventCreated.txt", newTrack.getNumber() + ""),
				RSMUtils.formatMessage("EventBeenCreated.txt", newTrack.getNumber() + "") + "\n\n" + comment,
				true);

		return newTrack;
	}
	// Assuming successful removal for all of these record types in return statement
	public boolean removeTrack(RSMTrack track, long userid) throws RemoteException {
		Connection c = null;
		try {
		    c = JDBCManagerUtils.getConnection();	    
			String table = JDBCManagerUtils.getTableSpec(c, "tracks");
			
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where track_id=" + track.getNumber();
			s.execute(sql);
			s.close();

			removeTrackActivityRecords(track);
			removeAllTrackPhaseProperties(track);
			removeAllRequiredResponders(track);
			removeAllTrackPogAssociations(track);
			removeAllTrackDocuments(track);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		Properties p = new Properties();
		p.put("track", track);
		m_wrapper.fireServerNotification("removeTrack", p);			
		return true;
	}
	
	private void removeAllTrackDocuments(RSMTrack track) throws RemoteException {
		RemoteDirectory dir = m_wrapper.getFileManager().getTrackFilesDirectory(track.getNumber());
		m_wrapper.getFileManager().deleteDir(dir);
	}

	public Document addTrackDocument(long track_id, String filename, RSMStream stream) throws RemoteException {
		Document doc = null;
		RSMTrack track = m_wrapper.getObjectManager().getTrack(track_id);
		if (track != null) {
			if (!isPlainFileName(filename))
				throw new RemoteException("Invalid file name: " + filename);
			RemoteFileManager rfm = m_wrapper.getFileManager();
			RemoteDirectory rd = rfm.getTrackFilesDirectory(track.getNumber());
			RemoteFile file = rfm.createFile(rd, filename, stream);
			// activity record s/b written here. Need to keep track of event marked updated though ... 
			writeTrackActivityRecord(track, m_wrapper.getUserContext().getUserKey(),
					RSMUtils.formatMessage("DocumentAdded.txt.fmt", file.getName()),
					JDBCManagerUtils.getCurrentPhase(track), false);
			try {
				doc = new Document();
				doc.setLastModified(file.lastModified());
				doc.setName(file.getName());
				doc.setUrl(file.getFileUrl(m_wrapper));
				doc.setType(file.getType());
				doc.setLastModifiedBy(file.getProperties().getProperty("ModifiedBy"));
				Properties p = new Properties();
				// reload the track so the notification carries its current state
				track = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
				setTrackAttributesForFlexClient(m_wrapper, track, track.getPhaseId());				
				p.put("track", track);
				p.put("trackid", new Long(track.getNumber()));
				p.put("document", doc);
				m_wrapper.fireServerNotification("addTrackDocument", p);				
			} catch (Exception e) {
				try {
					m_wrapper.getFileManager().deleteFile(file);
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
				throw new RemoteException(e.getMessage());
			}
		}
		return doc;
	}
	public Vector removeTrackDocuments(long track_id, Vector documents) throws RemoteException {
		Vector exceptions = new Vector();
		//activity done for individual documents in track accessible from here.
		RSMTrack track = m_wrapper.getObjectManager().getTrack(track_id);
		if (track != null) {
			for (int i = 0; i < documents.size(); i++) {
				try {
					removeTrackDocument(track, (Document)documents.get(i));
				} catch (Exception e) {
					exceptions.add(e);
				}
			}
		} else {
			exceptions.add(new Exception(RSMUtils.formatMessage("DocNotRemoved.fmt.txt", track_id + "")));
		}
		return exceptions;
	}
	public void removeTrackDocument(RSMTrack track, Document document) throws RemoteException {
		RemoteFileManager rfm = m_wrapper.getFileManager();
		RemoteDirectory rd = rfm.getTrackFilesDirectory(track.getNumber());
		String fileName = document.getName();
		Vector m_members = m_wrapper.getFileManager().getMember(rd, fileName);
		for (int i = 0; i < m_members.size(); i++) {
			Object o = m_members.get(i);
			if (o instanceof RemoteFile) {
				RemoteFile rf = (RemoteFile)o;
				rfm.deleteFile(rf);
				// activity record s/b written here. Need to keep track of event marked updated though ...
				writeTrackActivityRecord(track, m_wrapper.getUserContext().getUserKey(),
						RSMUtils.formatMessage("DocumentRemoved.txt.fmt", document.getName()),
						JDBCManagerUtils.getCurrentPhase(track), false);
				Properties p = new Properties();
				// reload the track so the notification carries its current state
				track = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);					
				setTrackAttributesForFlexClient(m_wrapper, track, track.getPhaseId());				
				p.put("track", track);
				p.put("trackid", new Long(track.getNumber()));
				p.put("document", document);
				m_wrapper.fireServerNotification("removeTrackDocument", p);				
			}
		}
	}
	public Vector assignPlanogramsToTrack(RSMTrack track, Vector planograms) throws RemoteException {
		return assignPlanogramsToTrackSync(m_wrapper, track, planograms);
	}

	public static synchronized Vector assignPlanogramsToTrackSync(RSMServer rsmServer,RSMTrack track,Vector planograms)
	throws RemoteException	
	{
		Vector exceptions = new Vector();
		
		for(int i = 0; i < planograms.size(); i++)
		{ 
			try
			{
				assignPlanogramToTrack(rsmServer,track,(RSMPlanogram) planograms.get(i));
			}
			catch(RemoteException e)
			{ 
				exceptions.add(e);
			}
		} 
		
		return exceptions;
	} 

	public static void assignPlanogramToTrack(RSMServer rsmServer,RSMTrack track,RSMPlanogram planogram)
	throws RemoteException	
	{
		RSMObjectManager objMgr = rsmServer.getObjectManager();

		//--Verify that the planogram is associated with the team

		long team_id = track.getTeamId();
		RSMTeam team = objMgr.getTeam(team_id);

		Vector pogs = team.getPlanograms();

		boolean planogramOnTeam = false;

		for(int i = 0; i < pogs.size() && !planogramOnTeam; i++)
		{ 
			if( ((RSMPlanogram)pogs.get(i)).getMoniker().equalsIgnoreCase(planogram.getMoniker()) )
				planogramOnTeam = true;
		} 

		if (!planogramOnTeam)
			throw new RemoteException(RSMUtils.formatMessage("PlanogramNotAssignedToTrack.fmt.txt",planogram.getMoniker(),track.getTitle(),team.getName()));

		//--Verify that the planogram is not already associated with the track

		Vector trackpoggies = track.getPlanogramIds();

		for (int i=0; i<trackpoggies.size(); i++)
		{ 
			if (planogram.getMoniker().replaceAll("l7m_", "").equalsIgnoreCase(trackpoggies.get(i)+""))
			{ 
				throw new RemoteException(RSMUtils.formatMessage("PlanogramAlreadyAssigned.fmt.txt",planogram.getMoniker(),track.getTitle()));
			} 
		} 

		String pog_id = planogram.getMoniker().replaceAll("l7m_", "");
		Long pog_id_long = new Long(pog_id);
		long[] pog_ids = new long[1];
		pog_ids[0] = pog_id_long.longValue();

		//write 
		
		writeTrackPogAssociations(track, pog_ids);
		
		String m = RSMUtils.formatMessage("PlanogramAdded.txt.fmt",planogram.toString(),track.toString());
		objMgr.createAnnotation(planogram, "system", m);
		writeTrackActivityRecord(track, rsmServer.getUserContext().getUserKey(), m, JDBCManagerUtils.getCurrentPhase(track), false);
		
		Properties p = new Properties();
		
		track = JDBCManagerUtils.getTrack(track.getNumber(), rsmServer);
		setTrackAttributesForFlexClient ( rsmServer, track, track.getPhaseId() );
		
		p.put("track",track);
		p.put("trackid",(track.getNumber() + ""));
		p.put("updateType","addplanogram");
		p.put("pogmoniker",planogram.getMoniker());
		rsmServer.fireServerNotification("updateTrack",p);
	} 

	public String deassignPlanogramFromTrack(RSMTrack track,RSMPlanogram planogram)
	throws RemoteException	
	{
		return deassignPlanogramFromTrackSync ( m_wrapper, track, planogram ) ;
	} 

	public static synchronized String deassignPlanogramFromTrackSync(RSMServer rsmServer,RSMTrack track,RSMPlanogram planogram)	
	throws RemoteException 
	{
		String message = "";

		if (rsmServer.getAuthLevel()>=RSMConstants.AUTH_LEVEL3)
		{ 

			//--Verify that the planogram is on the track

			Vector tracksWithThisPlanogram = new Vector(); 

			Connection c = null;

			try
			{ 
				c = JDBCManagerUtils.getConnection();
				String table = JDBCManagerUtils.getTableSpec(c, "track_pogs");
				Statement s = c.createStatement();
				String sql = "select * from " + table + " where pog_id=" + Long.parseLong(planogram.getMoniker().replaceAll("l7m_", "")) + " and track_id=" + track.getNumber();
				ResultSet rs = s.executeQuery(sql);

				while (rs.next())
				{ 
					long track_id = rs.getLong("track_id");
					tracksWithThisPlanogram.add(new Long(track_id));
				} 

				rs.close();
				s.close();
			} 
			catch (Exception e)
			{ 
				e.printStackTrace();
			} 

			RSMObjectManager objMgr = rsmServer.getObjectManager();


			if (!(tracksWithThisPlanogram.size()>0))
				throw new RemoteException(RSMUtils.formatMessage("PlanogramNotInTrack.fmt.txt",track.getTitle(),planogram.getMoniker()));

			//write changes

			c = null;

			try
			{ 
				c = JDBCManagerUtils.getConnection();
				String table = JDBCManagerUtils.getTableSpec(c, "track_pogs");
				Statement s = c.createStatement();
				String sql = "delete from " + table + " where pog_id=" + Long.parseLong(planogram.getMoniker().replaceAll("l7m_", "")) + " and track_id=" + track.getNumber();
				s.execute(sql);
				s.close();

				ResourceBundle bundle = RSMUtils.getResourceBundle();
				message = bundle.getString("PlanogramRemoved.txt");

				for (int i=0; i<tracksWithThisPlanogram.size(); i++)
				{ 
					String m = RSMUtils.formatMessage("PlanogramRemoved.txt.fmt",planogram.toString(),track.toString());
					objMgr.createAnnotation(planogram, "system", m);
					writeTrackActivityRecord(track,rsmServer.getUserContext().getUserKey(),m, JDBCManagerUtils.getCurrentPhase(track), false);

					if (i>0)
						message = message+","+tracksWithThisPlanogram.get(i);
					else
						message = message+tracksWithThisPlanogram.get(i);

					Properties p = new Properties();

					track = JDBCManagerUtils.getTrack(track.getNumber(), rsmServer);
					setTrackAttributesForFlexClient ( rsmServer, track, track.getPhaseId() );
					
					p.put("track",track);
					p.put("trackid",(tracksWithThisPlanogram.get(i).toString()));
					p.put("updateType","removeplanogram");
					p.put("pogmoniker",planogram.getMoniker());
					rsmServer.fireServerNotification("updateTrack",p);
				} 
			} 
			catch (Exception e)
			{ 
				throw new RemoteException(e.getMessage());
			} 
		} 

		return message;
	} 

	public static synchronized void deletePlanogramFromTracks
	(RSMServer rsmServer,String moniker) 
	throws RemoteException	
	{
		String pog_id = moniker.replaceAll("l7m_", "");

		Connection c = null;

		try
		{ 
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_pogs");
			Statement s = c.createStatement();
			String sql = "select * from " + table + " where pog_id=" + Long.parseLong(pog_id);
			ResultSet rs = s.executeQuery(sql);
			Vector trackIds = new Vector();

			while (rs.next())
			{ 
				try
				{ 
					trackIds.add(new Long(rs.getLong("track_id")));
				} 
				catch (Exception e)
				{ 
					e.printStackTrace();
				} 
			} 

			rs.close();

			RSMObjectManager objMgr = rsmServer.getObjectManager();
			sql = "delete from " + table + " where pog_id=" + Long.parseLong(pog_id);
			s.execute(sql);
			s.close();

			for (int i=0; i<trackIds.size(); i++)
			{ 
				RSMTrack track = objMgr.getTrack(((Long)trackIds.get(i)).longValue());
				RSMPlanogram planogram = (RSMPlanogram)objMgr.getObject(moniker);
				String m = RSMUtils.formatMessage("PlanogramRemoved.txt.fmt",planogram.toString(),track.toString());
				writeTrackActivityRecord(track,rsmServer.getUserContext().getUserKey(),m, JDBCManagerUtils.getCurrentPhase(track), false);
				objMgr.createAnnotation(planogram, "system", m);
				
				track = objMgr.getTrack(track.getNumber());
				
				Properties p = new Properties();
				p.put("track",track);
				p.put("trackid",trackIds.get(i).toString());
				p.put("updateType","removeplanogram");
				p.put("pogmoniker",moniker);
				rsmServer.fireServerNotification("updateTrack",p);
			} 
		} 
		catch (Exception e)
		{ 
			e.printStackTrace();
		} 
	} 

	public boolean removeAllTrackPogAssociations(RSMTrack track)
	throws RemoteException	
	{
		Connection c = null;

		try
		{ 
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_pogs");
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where track_id=" + track.getNumber();
			s.execute(sql);
			s.close();
		} 
		catch (Exception e)
		{ 
			e.printStackTrace();
		} 

		return true;
	} 

	public RSMTrack writeTrackPogAssociations(RSMTrack track)
	throws RemoteException	
	{
		long[] pogasses = new long[0];

		if (track.getPlanogramIds()!=null)
		{ 
			pogasses = new long[track.getPlanogramIds().size()];

			for (int i=0; i<track.getPlanogramIds().size(); i++)
				pogasses[i] = (new Long(track.getPlanogramIds().get(i).toString())).longValue();
		} 

		return writeTrackPogAssociations(track, pogasses);
	} 

	public static RSMTrack writeTrackPogAssociations
	(RSMTrack track, long[] pog_ids) 
	throws RemoteException	
	{
		Statement s = null;
		Connection c = null;
		
		String sql = "";
		
		try
		{ 
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();
			String table = JDBCManagerUtils.getTableSpec(c, "track_pogs");

			if (pog_ids!=null)
			{ 
				for (int j=0; j < pog_ids.length; j++)
				{ 
					sql = "insert into " + table;
					sql = sql + " (track_id,pog_id)";
					sql = sql + " VALUES (";
					sql = sql + track.getNumber() + ",";
					sql = sql + pog_ids[j];
					sql = sql + ")";
					s.execute(sql);
				} 
			} 

			s.close();
			s = null;
		} 
		catch (Exception e)
		{ 
			System.out.println(sql);
			throw new RemoteException(e.getMessage());
		} 
		finally
		{ 

			if (s!=null)
			{ 
				try
				{ 
					s.close();
				} 
				catch (Exception e)
				{ } 
			} 

			if (c!=null)
			{ 
				JDBCManagerUtils.closeConnection(c);
			} 
		} 

		return track;
	} 
	
	public RSMTrack writeTrackRequiredReponders(RSMTrack track)
	throws RemoteException	
	{
		Statement s = null;
		Connection c = null;
		
		String sql = "";
		
		try
		{ 
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();
			String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");
			Vector rrs = track.getRequiredResponders();

			if (rrs!=null)
			{ 
				for (int j=0; j<rrs.size(); j++)
				{ 
					RSMRequiredResponder rr = (RSMRequiredResponder)rrs.get(j);
					rr.setTrackId(track.getNumber());

					sql = "insert into " + table;
					sql = sql + " (track_id,user_id,phase_id)";
					sql = sql + " VALUES (";
					sql = sql + rr.getTrackId() + ",";
					sql = sql + rr.getUserId() + ",";
					sql = sql + rr.getPhaseId();
					sql = sql + ")";
					s.execute(sql);
				} 
			} 

			s.close();
			s = null;
		} 
		catch (Exception e)
		{ 
			System.out.println(sql);
			throw new RemoteException(e.getMessage());
		} 
		finally
		{ 

			if (s!=null)
			{ 
				try
				{ 
					s.close();
				} 
				catch (Exception e)
				{ } 
			} 

			if (c!=null)
			{ 
				JDBCManagerUtils.closeConnection(c);
			} 
		} 

		return track;
	} 

	public boolean removeAllRequiredResponders(RSMTrack track)
	throws RemoteException	
	{
		Connection c = null;

		try
		{ 
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where track_id=" + track.getNumber();
			s.execute(sql);
			s.close();
		} 
		catch (Exception e)
		{ 
			e.printStackTrace();
		} 

		return true;
	} 
	
	public Vector addRequiredResponders(Vector requiredResponders)
	throws RemoteException	
	{
		RSMTrack track = null;
		Vector exceptions = new Vector();

		try
		{ 

			Connection c = JDBCManagerUtils.getConnection();

			for (int i=0; i<requiredResponders.size(); i++)
			{ 
				RSMRequiredResponder rr = (RSMRequiredResponder)requiredResponders.get(i);
				
				try
				{ 
					//check if user is enabled 					
					RSMUserContext userContext = m_wrapper.getUser(rr.getUserId());		
					
					if ( userContext == null )
					{
						throw new Exception(RSMUtils.formatMessage("UserContext.NotFound.txt.fmt",rr.getUserId()+""));	
					}
					else if ( userContext.isEnabled() == false )
					{
						throw new Exception(RSMUtils.formatMessage("RequiredResponder.InactiveUser.txt.fmt",userContext.getFirstName(),userContext.getLastName(),userContext.getUserId()));						
					}
					
					String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");
					Statement s = c.createStatement();

					String sql = "insert into " + table;
					sql = sql + " (track_id,user_id,phase_id)";
					sql = sql + " VALUES (";
					sql = sql + rr.getTrackId() + ",";
					sql = sql + rr.getUserId() + ",";
					sql = sql + rr.getPhaseId();
					sql = sql + ")";
					s.execute(sql);
					s.close();
					
					RSMUserContext uc = m_wrapper.getUserContext();
					if (track==null || track.getNumber()!=rr.getTrackId())
					{
						track = m_wrapper.getObjectManager().getTrack(rr.getTrackId());
					}
					try
					{ 
						String m = RSMUtils.formatMessage("RequiredResponderAdded.txt.fmt",ServerCore.getSecurityManager().getUser(rr.getUserId()).getDisplayName(),rr.getPhase());
						writeTrackActivityRecord(track,uc.getUserKey(),m, JDBCManagerUtils.getCurrentPhase(track), false);
					}
					catch(Exception msgExe){
						msgExe.printStackTrace();
					}

					track = JDBCManagerUtils.getTrack(rr.getTrackId(), m_wrapper);
					long current_phase = JDBCManagerUtils.getCurrentPhase(track);
					setTrackAttributesForFlexClient ( m_wrapper, track, current_phase );
					
					Properties p = new Properties();
					RSMUserContext addedResponder = m_wrapper.getUser(rr.getUserId());
					rr.setUserContext(addedResponder);
					p.put("requiredresponder",rr);
					p.put("track",track);
					p.put("updateType","addrequiredresponder");
					m_wrapper.fireServerNotification("updateTrack",p);
					
				} 
				catch (Exception e)
				{ 
					e.printStackTrace();
					exceptions.add(e);
				} 
			} 
		} 
		catch (Exception exc)
		{ 
			exc.printStackTrace();
			exceptions.add(exc);
		} 

		return exceptions;
	} 
	
	public Vector removeRequiredResponders(Vector requiredResponders)
	throws RemoteException	
	{
		RSMTrack track = null;
		Vector exceptions = new Vector();

		try
		{ 

			Connection c = JDBCManagerUtils.getConnection();

			for (int i=0; i<requiredResponders.size(); i++)
			{ 
				RSMRequiredResponder rr = (RSMRequiredResponder)requiredResponders.get(i);
				
				try
				{ 
					String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");
					Statement s = c.createStatement();

					String sql = "delete from " + table;
					sql = sql + " where track_id=" + rr.getTrackId();
					sql = sql + " and phase_id=" + rr.getPhaseId();
					sql = sql + " and user_id=" + rr.getUserId();
					s.execute(sql);
					s.close();
					
					if (track==null || track.getNumber()!=rr.getTrackId())
					{
						track = m_wrapper.getObjectManager().getTrack(rr.getTrackId());
					}
					try
					{ 
						String m = RSMUtils.formatMessage("RequiredResponderRemoved.txt.fmt",ServerCore.getSecurityManager().getUser(rr.getUserId()).getDisplayName(),rr.getPhase());
						writeTrackActivityRecord(track,m_wrapper.getUserContext().getUserKey(),m, JDBCManagerUtils.getCurrentPhase(track), false);
					}
					catch(Exception msgExe){
						msgExe.printStackTrace();
					}
					
					track = JDBCManagerUtils.getTrack(rr.getTrackId(), m_wrapper);
					long current_phase = JDBCManagerUtils.getCurrentPhase(track);
					setTrackAttributesForFlexClient ( m_wrapper, track, current_phase );
					
					Properties p = new Properties();
					p.put("requiredresponder",rr);
					p.put("track",track);
					p.put("updateType","removerequiredresponder");
					m_wrapper.fireServerNotification("updateTrack",p);
					
				} 
				catch (Exception e)
				{ 
					e.printStackTrace();
					exceptions.add(e);
				} 
			} 
			
			// Check if the phase is now complete...
			
			if (track != null) {
				
				RSMTrack updatedTrack = m_wrapper.getObjectManager().getTrack(track.getNumber());
				long phase = m_wrapper.getObjectManager().getCurrentPhase(track);
				
				// Check to see if all required responses are complete...
				
				if (phaseRequiredResponsesComplete(track,phase)) {
					
					// Auto-promote
					
					long next_phase = getNextPhase(track, phase);
					
					if (next_phase == -1) {
						
						PersistenceManagerImpl.writeTrackActivityRecord(track, -1, RSMUtils.getResourceBundle().getString("EventIsComplete.txt"), -1, false);
						
						//--If the track is complete, set it to be closed
												
						updatedTrack = closeTrack(track, -1);
					}
					else {	
						
						String phaseName = m_wrapper.getObjectManager().getPhase(next_phase).getName();
						
						PersistenceManagerImpl.writeTrackActivityRecord(track, -1, RSMUtils.formatMessage("Autopromote.fmt.txt",phaseName), next_phase, false);
						
						updatedTrack = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
						PersistenceManagerImpl.notifyTrackTeamMembers(m_wrapper, updatedTrack, next_phase, RSMUtils.formatMessage("EventAutoPromo.fmt.txt",updatedTrack.toString(),phaseName), RSMUtils.formatMessage("EventBeenAutoPromo.fmt.txt",updatedTrack.getNumber()+"",phaseName), true);
						
						setTrackAttributesForFlexClient ( m_wrapper, updatedTrack, next_phase );
						
						Properties p = new Properties();
						p.put("track",updatedTrack);
						p.put("updateType","phaseComplete");
						m_wrapper.fireServerNotification("updateTrack",p);		
					}					
				}				
			}			
		} 
		catch (Exception exc)
		{ 
			exc.printStackTrace();
			exceptions.add(exc);
		} 

		return exceptions;
	} 
	
	public RSMRequiredResponder newRequiredResponder
	(long track_id,long phase_id,long user_id) 
	throws RemoteException	
	{
		return new RequiredResponderImpl(track_id,phase_id,user_id);
	} 
	
	
	public static void writeTrackActivityRecord
	(RSMTrack track,long userid,String comment, long phase,boolean markUpdated) 
	throws RemoteException	
	{
		Connection c = null;
		
		String sql = "";
		
		try
		{ 
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_act");

			sql = "insert into " + table;
			sql = sql + " (track_id,activity_date,status,user_id,phase_id,complete,cmt)";
			sql = sql + " VALUES (";
			sql = sql + track.getNumber() + ",";
			sql = sql + "{ts '" + (new Timestamp(System.currentTimeMillis())).toString() + "'},";
			sql = sql + "?,";
			sql = sql + userid + ",";
			sql = sql + phase + ",";
			if (markUpdated)
				sql = sql + "'Y',";
			else
				sql = sql + "' ',";
			sql = sql + "'" + escape(comment) + "')";
			PreparedStatement s = c.prepareStatement(sql);
			s.setString(1, "" + track.getStatus());
			s.execute();
			s.close();
			JDBCManagerUtils.closeConnection(c);
		} 
		catch (Exception e)
		{ 
			System.out.println(sql);
			e.printStackTrace();
		} 
	} 

	public boolean removeTrackActivityRecords(RSMTrack track)
	throws RemoteException	
	{
		Connection c = null;

		try
		{ 
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_act");
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where track_id=" + track.getNumber();
			s.execute(sql);
			s.close();
			JDBCManagerUtils.closeConnection(c);
		} 
		catch (Exception e)
		{ 
			e.printStackTrace();
		} 

		return true;
	} 
	
	public RSMTrack writeTrackPhaseProperties(RSMTrack track) throws RemoteException
	{
		Statement s = null;
		Connection c = null;
		String sql = "";
		
		try
		{ 
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();
			String table = JDBCManagerUtils.getTableSpec(c, "track_phaseprp");
			Vector pps = track.getPhaseProperties();

			if (pps!=null)
			{
				for (int j=0; j<pps.size(); j++)
				{ 
					RSMPhaseProperties pp = (RSMPhaseProperties)pps.get(j);
					pp.setTrackId(track.getNumber());

					sql = "insert into " + table;
					sql = sql + " (track_id,phase_id,start_date,end_date,enabled)";
					sql = sql + " VALUES (";
					sql = sql + pp.getTrackId() + ",";
					sql = sql + pp.getPhaseId() + ",";

					if (pp.getStartDate()==null)
						sql = sql + null + ",";
					else
						sql = sql + "{ts '" + pp.getStartDate().toString() + "'},";

					if (pp.getEndDate()==null)
						sql = sql + null + ",";
					else
						sql = sql + "{ts '" + pp.getEndDate().toString() + "'},";

					if (pp.isEnabled())
						sql = sql + "'Y'";
					else
						sql = sql + "'N'";

					sql = sql + ")";
					s.execute(sql);
				} 
			}  
			s.close();
			s = null;
		} 
		catch (Exception e)
		{ 
			System.out.println(sql);
			throw new RemoteException(e.getMessage());
		} 
		finally
		{ 
			if (s!=null)
			{ 
				try
				{ 
					s.close();
				} 
				catch (Exception e)
				{ } 
			} 
	
			if (c!=null)
			{ 
				JDBCManagerUtils.closeConnection(c);

			} 

		} 
		return track;
	} 
	
	public RSMPhaseProperties newPhaseProperties(long track_id, long phase_id, Timestamp start, Timestamp end, boolean enabled)throws RemoteException
	{
		return new PhasePropertiesImpl(track_id, phase_id, start, end, enabled);
	}

	public boolean removeAllTrackPhaseProperties(RSMTrack track)throws RemoteException
	{
		Connection c = null;
		try
		{
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_phaseprp");
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where track_id=" + track.getNumber();
			s.execute(sql);
			s.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	public RSMTrack closeTrack(RSMTrack track, long userid) throws RemoteException
	{
		return closeTrackStatic(m_wrapper, track, userid);
	}
	
	public static RSMTrack closeTrackStatic(RSMServer rsmServer, RSMTrack track, long userid) throws RemoteException
	{
		Connection c = null;
        String sql = "";
		try
		{
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			sql = "select * from " + tracktable + " where track_id=" + track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if(rs.next())
			{
				String track_id = rs.getString("track_id");
				if(track_id == null || track_id.length() <= 0)
				{
					throw new RemoteException(RSMUtils.formatMessage("TrackNoExist.fmt.txt", track.getNumber() + ""));
				}
				sql = "update " + tracktable + " set status='C' where track_id=" + track.getNumber();
				s.execute(sql);
			}
		}
		catch(Exception e)
		{
            System.out.println(sql);
			e.printStackTrace();
		}

		//need to fire off a notification!!!
		RSMTrack updatedTrack = JDBCManagerUtils.getTrack(track.getNumber(), rsmServer);
		setTrackAttributesForFlexClient(rsmServer, updatedTrack, updatedTrack.getPhaseId());
		Properties p = new Properties();
		p.put("track", updatedTrack);
		rsmServer.fireServerNotification("closeTrack", p);

		//send email
		notifyTrackTeamMembers(rsmServer, updatedTrack, updatedTrack.getPhaseId(), 
				RSMUtils.formatMessage("EventClosed.txt", updatedTrack.getNumber() + ""), 
				RSMUtils.formatMessage("EventBeenClosed.txt", updatedTrack.getNumber() + ""), false);
		//fire notification to only the creator of track.
		notifyTrackCreatorOfClosure(rsmServer, updatedTrack);

		return updatedTrack;
	}
	
	private static void notifyTrackCreatorOfClosure(RSMServer rsmServer, RSMTrack updatedTrack) throws RemoteException
	{
		RSMUserContext creatorUc = JDBCManagerUtils.getTrackCreator(rsmServer, updatedTrack);
		if(creatorUc != null)
		{
			//make sure the creator isn't already on the team. if so, they'll
			//already be getting notified by the standard closed event email.
			if(JDBCManagerUtils.userOnTeam(rsmServer, updatedTrack.getTeamId(), creatorUc.getUserKey()) == false)
			{
				Vector recipients = new Vector();
				recipients.add(creatorUc);
				rsmServer.getObjectManager().sendEmailAlert(updatedTrack,
						recipients,
						RSMUtils.formatMessage("EventClosed.txt", updatedTrack.getNumber() + ""), 
						RSMUtils.formatMessage("EventBeenClosed.txt", updatedTrack.getNumber() + ""));
			}
		}
	}
	
    public static String convertPriorityCode(String code)
    {
        ResourceBundle bundle = RSMUtils.getResourceBundle();
        if(code.equalsIgnoreCase("A"))
        {
            return bundle.getString("Alert.txt");
        }
        if(code.equalsIgnoreCase("H"))
        {
        	return bundle.getString("High.txt");
        }
        if(code.equalsIgnoreCase("M"))
        {
        	return bundle.getString("Medium.txt");
        }
        if(code.equalsIgnoreCase("L"))
        {
        	return bundle.getString("Low.txt");
        }
        
        return code;
    }
    
	public RSMTrack updateTrackProperties(RSMTrack track, long userid) throws RemoteException
	{		
		boolean titleChanged = false;
		boolean priorityChanged = false;
		String old_title = "";
		String old_priority = "";
		Connection c = null;
		String sql = "";
		try
		{
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			sql = "select * from " + tracktable + " where track_id=" + track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if(rs.next())
			{
				String track_id = rs.getString("track_id");
				if(track_id == null || track_id.length() <= 0)
				{
					throw new RemoteException(RSMUtils.formatMessage("TrackNoExist.fmt.txt", track.getNumber() + ""));
				}
				old_title = rs.getString("title");
				old_priority = rs.getString("priority");
				if(!track.getTitle().equals(old_title)) titleChanged = true;
				if(!track.getPriorityCode().equals(old_priority)) priorityChanged = true;
				if(!titleChanged && !priorityChanged)
				{
					return track;
				}
				sql = "update " + tracktable + " set title=?," + 
						"priority=?" + 
						" where track_id=" + track.getNumber();
				PreparedStatement ps = c.prepareStatement(sql);
				ps.setString(1, track.getTitle());
				ps.setString(2, track.getPriorityCode());
				ps.execute();
				ps.close();
			}
		}
		catch(Exception e)
		{
            System.out.println(sql);
			e.printStackTrace();
		}
		
		String comment = "";
		if(priorityChanged) comment = RSMUtils.formatMessage("PriorityChanged.fmt.txt", convertPriorityCode(old_priority), convertPriorityCode(track.getPriority()));
		if(titleChanged) comment += RSMUtils.formatMessage("TitleChanged.fmt.txt", old_title, track.getTitle());
		long current_phase = JDBCManagerUtils.getCurrentPhase(track);
		writeTrackActivityRecord(track, userid, comment, current_phase, false);
		RSMTrack updatedTrack = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
		long phase_id = JDBCManagerUtils.getCurrentPhase(updatedTrack);
		setTrackAttributesForFlexClient(m_wrapper, updatedTrack, phase_id);
		//need to fire off a notification!!!
		Properties p = new Properties();
		p.put("track", updatedTrack);
		m_wrapper.fireServerNotification("updateTrackProperties", p);
		notifyTrackTeamMembers(m_wrapper, updatedTrack, updatedTrack.getPhaseId(),
				RSMUtils.formatMessage("EventUpdated.txt", updatedTrack.getNumber() + ""), 
				RSMUtils.formatMessage("EventBeenUpdated.txt", updatedTrack.getNumber() + ""), false);
		return updatedTrack;
	}

	public RSMTrack updateTrack(RSMTrack track, long userid, String comment, long phase, boolean markUpdated)throws RemoteException
	{
		boolean notifyCreator = false;
		Connection c = null;
		String sql = "";
		try
		{
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			sql = "select * from " + tracktable + " where track_id=" + track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if(rs.next())
			{
				String track_id = rs.getString("track_id");
				String status = rs.getString("status");
				if(track_id == null || track_id.length() <= 0)
				{
					throw new RemoteException(RSMUtils.formatMessage("TrackNoExist.fmt.txt", track.getNumber() + ""));
				}
				sql = "update " + tracktable + " set title=?," + 
															 "priority=?," + 
															 "status=?," + 
															 "active_date=?," + 
															 "team_id=" + track.getTeamId() +
															 " where track_id=" + track.getNumber();
				PreparedStatement ps = c.prepareStatement(sql);
				ps.setString(1, track.getTitle());
				ps.setString(2, track.getPriorityCode());
				ps.setString(3, track.getStatus());
				ps.setTimestamp(4, Timestamp.valueOf(track.getActiveTime().toString()));
				ps.execute();
				ps.close();
				if(status.equalsIgnoreCase("C") && track.getStatus().equalsIgnoreCase("O"))
				{
					long phase_id = JDBCManagerUtils.getCurrentPhase(track);
					if(phase_id == -1)
					{
						//reset to whatever is most appropriate.
						phase = getInitialPhase(track);
                    	track = setTrackPhase(track, -1, RSMUtils.formatMessage("PhaseReset.txt", ""), phase);
					}					
				}
				else if(status.equalsIgnoreCase("O") && track.getStatus().equalsIgnoreCase("C"))
				{
					notifyCreator = true;
				}
			}
			removeAllRequiredResponders(track);
			writeTrackRequiredReponders(track);
			removeAllTrackPogAssociations(track);
			writeTrackPogAssociations(track);
			removeAllTrackPhaseProperties(track);
			writeTrackPhaseProperties(track);
			writeTrackActivityRecord(track, userid, comment, phase, markUpdated);
		}
		catch(Exception e)
		{
            System.out.println(sql);
			e.printStackTrace();
		}
		
		//need to fire off a notification!!!
		RSMTrack updatedTrack = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
		setTrackAttributesForFlexClient(m_wrapper, updatedTrack, phase);
		Properties p = new Properties();
		p.put("track", updatedTrack);
		p.put("updateType", "full");
		m_wrapper.fireServerNotification("updateTrack", p);
		notifyTrackTeamMembers(m_wrapper, updatedTrack, phase,
				RSMUtils.formatMessage("EventUpdated.txt", updatedTrack.getNumber() + ""), 
				RSMUtils.formatMessage("EventBeenUpdated.txt", updatedTrack.getNumber() + "") + "\n\n" + comment, true);
		if(notifyCreator)
		{
			notifyTrackCreatorOfClosure(m_wrapper, updatedTrack);
		}
		
		phase = m_wrapper.getObjectManager().getCurrentPhase(track);
		//now autopromote if possible
		//autopromote based on required responders for the current phase_id
		if(phaseRequiredResponsesComplete(track, phase))
		{
			long next_phase = getNextPhase(track, phase);
			if(next_phase == -1)
			{
				//nowhere to go? event complete. close the track.
				writeTrackActivityRecord(track, -1, RSMUtils.getResourceBundle().getString("EventIsComplete.txt"), -1, false);
				updatedTrack = closeTrack(track, -1);
			}
			else
			{
				String phaseName = m_wrapper.getObjectManager().getPhase(next_phase).getName();
				writeTrackActivityRecord(track, -1, 
						RSMUtils.formatMessage("Autopromote.fmt.txt", phaseName)
						, next_phase, false);
				updatedTrack = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
				notifyTrackTeamMembers(m_wrapper, updatedTrack, next_phase,
						RSMUtils.formatMessage("EventAutoPromo.fmt.txt", updatedTrack.toString(), phaseName),
						RSMUtils.formatMessage("EventBeenAutoPromo.fmt.txt", updatedTrack.getNumber() + "", phaseName),
						true);
				setTrackAttributesForFlexClient(m_wrapper, updatedTrack, next_phase);
				p = new Properties();
				p.put("track", updatedTrack);
				p.put("updateType", "phaseComplete");
				m_wrapper.fireServerNotification("updateTrack", p);
			}
		}

		return updatedTrack;
	}

	public RSMTrack updateTrackPhaseDates(RSMTrack track)throws RemoteException
	{
		Connection c = null;
		String sql = "";
		ResourceBundle bundle = RSMUtils.getResourceBundle();
        String comment = bundle.getString("PhaseDatesUpdated.txt");
        long phase_id = JDBCManagerUtils.getCurrentPhase(track);
		try
		{
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			sql = "select * from " + tracktable + " where track_id=" + track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if(rs.next())
			{
				String track_id = rs.getString("track_id");
				if(track_id == null || track_id.length() <= 0)
				{
					throw new RemoteException(RSMUtils.formatMessage("TrackNoExist.fmt.txt", track.getNumber() + ""));
				}
				removeAllTrackPhaseProperties(track);
				writeTrackPhaseProperties(track);
			}
			writeTrackActivityRecord(track, m_wrapper.getUserContext().getUserKey(),
					comment, phase_id, false);
		}
		catch(Exception e)
		{
            System.out.println(sql);
			e.printStackTrace();
		}
		
		//notification.
		RSMTrack updatedTrack = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
		setTrackAttributesForFlexClient(m_wrapper, updatedTrack, phase_id);
		Properties p = new Properties();
		p.put("track", updatedTrack);
		p.put("updateType", "phaseprop");
		m_wrapper.fireServerNotification("updateTrack", p);
		notifyTrackTeamMembers(m_wrapper, updatedTrack, phase_id,
				RSMUtils.formatMessage("EventUpdated.txt", updatedTrack.getNumber() + ""), 
				RSMUtils.formatMessage("EventBeenUpdated.txt", updatedTrack.getNumber() + "") + "\n\n" + comment, false);
		return updatedTrack;
	}	
	
	public static void setTrackStubAttributesForFlexClient(UserWrapper wrapper, RSMTrack track, long currentPhase)
	{
		try
		{
			track.setTeam(JDBCManagerUtils.getTeam(track.getTeamId(), wrapper.getObjectManager()).getName());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		track.setEvent(JDBCManagerUtils.getEventType(track.getEventTypeId()).getName());
		if(currentPhase != -1) track.setPhase(JDBCManagerUtils.getPhase(currentPhase).getName());
		else track.setPhase("");
		ResourceBundle bundle = RSMUtils.getResourceBundle();
		if(track.getStatus().equalsIgnoreCase("O"))
		{
			track.setFullStatus(bundle.getString("Open.txt"));
		}
		else track.setFullStatus(bundle.getString("Closed.txt"));
	}

	public static void setTrackAttributesForFlexClient(RSMServer rsmServer, RSMTrack track, long phase_id)
	{
		//note, this assumes that what's in 'track' is the current state from the db. it doesn't go back to the
		//db to verify this.
		
		track.setPhaseId(phase_id);
		//Get the ObjectManager.
		RSMObjectManager objMgr = null;
		try
		{
			objMgr = rsmServer.getObjectManager();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		
		long team_id = track.getTeamId();
		try
		{
			RSMTeam team = objMgr.getTeam(team_id);
			if(team != null)
			{
				track.setMemberIds(RSMUtils.getIndividualTeamMembers(rsmServer, team));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}

		if(phase_id == -1)
		{
			track.setCanRespond(new Vector());
		}
		else
		{
			try
			{
				track.setCanRespond(objMgr.whoCanRespond(track));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		try
		{
			Vector tars = objMgr.getTrackActivityRecords(track);
			for(int i=0; i<tars.size(); i++)
			{
				RSMTrackActivity tar = (RSMTrackActivity)tars.get(i);
				long pid = tar.getPhaseId();
				if(pid == -1)
				{
					tar.setPhase("");
				}
				else
				{
					try
					{
						RSMPhase phase = objMgr.getPhase(pid);
						tar.setPhase(phase.getName());
					}
					catch(Exception ee)
					{
						ee.printStackTrace();
					}
				}
				String status = tar.getStatus();
				tar.setFullStatus(rsTrackCommand.convertStatusCode(status));
				long user_id = tar.getUserId();
				try
				{
					RSMUserContext uc = rsmServer.getUser(user_id);
					tar.setUser(uc.getUserId());
				}
				catch(Exception ee)
				{
					ee.printStackTrace();
				}
			}
			track.setActivities(tars);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		long current_phase = JDBCManagerUtils.getCurrentPhase(track);
		track.setTeam(JDBCManagerUtils.getTeam(track.getTeamId(), objMgr).getName());
		track.setEvent(JDBCManagerUtils.getEventType(track.getEventTypeId()).getName());
		if(phase_id != -1) track.setPhase(JDBCManagerUtils.getPhase(phase_id).getName());
		else track.setPhase("");
		ResourceBundle bundle = RSMUtils.getResourceBundle();
		if(track.getStatus().equalsIgnoreCase("O"))
		{
			track.setFullStatus(bundle.getString("Open.txt"));
		}
		else track.setFullStatus(bundle.getString("Closed.txt"));
		//phase properties - make sure to handle the current phase.
		Vector pps = track.getPhaseProperties();
		if(pps != null)
		{
			Collections.sort(pps);
			for(int i=pps.size()-1; i>=0; i--)
			{
				RSMPhaseProperties pp = (RSMPhaseProperties)pps.get(i);
				if(pp.isEnabled() == false)
				{
					pps.remove(i);
				}
				else
				{
					pp.setPhase(JDBCManagerUtils.getPhase(pp.getPhaseId()).getName());
					if(current_phase == -1) pp.setComplete(true);
					else pp.setComplete(pp.getPhaseId() < current_phase);
				}
			}
		}
	}
	
	public long getInitialPhase(RSMTrack track)
	{
		long et_id = track.getEventTypeId();
		RSMEventType et = JDBCManagerUtils.getEventType(et_id);
		long phase_id = et.getFirstPhaseId();
		while(phase_id != -1)
		{
			if(phaseIsActive(track, phase_id))
			{
				return phase_id;
			}
			phase_id = JDBCManagerUtils.getPhase(phase_id).getNextPhaseId();
		}
		//no active phases?
		return -1;
	}
	
	public static long getNextPhase(RSMTrack track, long phase_id)
	{
		long et_id = track.getEventTypeId();
		RSMEventType et = JDBCManagerUtils.getEventType(et_id);
		long cur_phase_id = et.getFirstPhaseId();
		while(cur_phase_id != -1)
		{
			if(cur_phase_id == phase_id)
			{
				cur_phase_id = JDBCManagerUtils.getPhase(phase_id).getNextPhaseId();
				while(cur_phase_id != -1)
				{
					if(phaseIsActive(track, cur_phase_id))
					{
						return cur_phase_id;
					}
					cur_phase_id = JDBCManagerUtils.getPhase(cur_phase_id).getNextPhaseId();
				}
			}
			if(cur_phase_id != -1)
			{
				cur_phase_id = JDBCManagerUtils.getPhase(cur_phase_id).getNextPhaseId();
			}
		}
		return cur_phase_id;
	}
	
	public static synchronized boolean phaseRequiredResponsesComplete(RSMTrack track, long phase)
	{
		Vector track_activities = new Vector();
		try
		{
			Connection c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_act");
		        Statement stmt = c.createStatement();
		        String sql = "select * from " + table + " where track_id=" + 
                		track.getNumber() + " order by activity_date desc";		        
	                ResultSet rs = stmt.executeQuery(sql);
	                boolean stillInCurrentPhase = true;
	                while(rs.next() && stillInCurrentPhase)
	                {
				RSMTrackActivity ta = new TrackActivityImpl(rs);
				if(ta.getPhaseId() == phase)
				{
					if(ta.isComplete()) track_activities.add(ta);
				}
				else
				{
					stillInCurrentPhase = false;
				}
		    }
		
		    Vector rrs = track.getRequiredRespondersForPhase(phase);
		    for(int i = rrs.size()-1; i>=0; i--)
		    {
		        RSMRequiredResponder rr = (RSMRequiredResponder)rrs.get(i);
		        for(int j=0; j<track_activities.size() && rrs.size() >= 0; j++)
			{
			    RSMTrackActivity ta = (RSMTrackActivity)track_activities.get(j);
			    if(ta.getUserId() == rr.getUserId())
			    {
			        rrs.remove(i);
			        break;
			    }
			}
		    }
		    rs.close();
		    stmt.close();
			
			JDBCManagerUtils.closeConnection(c);
		    if(rrs.size() <= 0) return true;
			return false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}
	
	public Vector getAvailablePhases(RSMTrack track, long current_phase, RSMUserContext user)throws RemoteException
	{
		Vector available_phases = new Vector();
		Vector pps = track.getPhaseProperties();
		if(m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL4)
		{
			for(int i=0; i<pps.size(); i++)
			{
				RSMPhaseProperties pp = (RSMPhaseProperties)pps.get(i);
				if(pp.isEnabled())
				{
					if(pp.getPhaseId() != current_phase)
					{
						long phase_id = pp.getPhaseId();
						RSMPhase phase = JDBCManagerUtils.getPhase(phase_id);
						available_phases.add(phase);
					}
				}
			}
			return available_phases;
		}
		
		boolean requiredResponderForPhase = false;
		Vector rrs = track.getRequiredRespondersForPhase(current_phase);
		for(int i=0; i<rrs.size() && requiredResponderForPhase == false; i++)
		{
			RSMRequiredResponder rr = (RSMRequiredResponder)rrs.get(i);
			if(rr.getUserId() == user.getUserKey())
			{
				requiredResponderForPhase = true;
			}
		}
		if(requiredResponderForPhase)
		{
			for(int i=0; i<pps.size(); i++)
			{
				RSMPhaseProperties pp = (RSMPhaseProperties)pps.get(i);
				if(pp.isEnabled())
				{
					if(pp.getPhaseId() < current_phase)
					{
						long phase_id = pp.getPhaseId();
						RSMPhase phase = JDBCManagerUtils.getPhase(phase_id);
						available_phases.add(phase);
					}
				}
			}
		}
		return available_phases;
	}	
	
	public RSMTrack writeCompletePhaseResponse (RSMTrack track, RSMUserContext uc,
			String comment) throws RemoteException {
		return writeCompletePhaseResponseAsync (m_wrapper, track, uc, comment);
	}

	/**
	 *  method writeCompletePhaseResponseAsync
	 *
	 *  Records the user's completion response for the current phase and, once all
	 *  required responses are in, promotes the track to the next phase or closes it.
	 *
	 * @param  rsmServer
	 * @param  track
	 * @param  uc
	 * @param  comment
	 * @throws RemoteException 
	 * @return the updated track
	 */
	public synchronized static RSMTrack writeCompletePhaseResponseAsync (RSMServer rsmServer, RSMTrack track, 
			RSMUserContext uc, String comment) throws RemoteException {
		RSMTrack updatedTrack = null;
		Connection c = null;
		String sql = "";
		long next_phase = -1;
		String phaseName = "";
		RSMObjectManager objMgr = rsmServer.getObjectManager();
		try {
			
			long phase = objMgr.getCurrentPhase(track);
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			String track_id = null;
			sql = "select * from "+tracktable+" where track_id="+track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if (rs.next ()) {
				track_id = rs.getString ("track_id");
				if (track_id ==null||track_id.length()<=0){
					throw new RemoteException (RSMUtils.formatMessage ("TrackNoExist.fmt.txt",track.getNumber()+""));
				}
			}
			
			/*
			 * The response may be made on behalf of deputies and delegatees.
			 * The subject is therefore responding on their behalf, 
			 * and this becomes not only the "status", but also the comment which
			 * is displayed.
			 */
			Vector idsForWhomResponseIsBeingMade = JDBCManagerUtils.respondingAs (track,uc.getUserKey());
			for (int i=0; i<idsForWhomResponseIsBeingMade.size();i++) {
				long idForWhomResponseIsBeingMade = (Long)idsForWhomResponseIsBeingMade.get(i);
				if (idForWhomResponseIsBeingMade != uc.getUserKey()) {
					String userName = uc.getFirstName() + " " + uc.getLastName() + " (" + uc.getUserId() + ")";
					writeTrackActivityRecord (track,idForWhomResponseIsBeingMade,
							RSMUtils.formatMessage ("DelegateResponseBy.fmt.txt",userName)+comment,phase,true); 
				} else {
					writeTrackActivityRecord (track,uc.getUserKey(),comment,phase,true); 
				}
			}
			updatedTrack = JDBCManagerUtils.getTrack (track.getNumber(),rsmServer);
			comment = RSMUtils.formatMessage ("MarkedComplete.fmt.txt", comment);
			notifyTrackTeamMembers (rsmServer, updatedTrack,phase, RSMUtils.formatMessage ("EventResponse.txt", updatedTrack.getNumber()+""), comment,false);
			next_phase = getNextPhase (track, phase);
			if (phaseRequiredResponsesComplete (track,phase)) {
				// Autopromote, or close when there is no next phase
				next_phase = getNextPhase (track, phase);
				if (next_phase == -1) {
					writeTrackActivityRecord (track,-1,RSMUtils.getResourceBundle().getString ("EventIsComplete.txt"),-1,false);
					updatedTrack = closeTrackStatic (rsmServer,track,-1);
					notifyTrackTeamMembers (rsmServer, updatedTrack,next_phase, RSMUtils.formatMessage("EventIsComplete.txt", updatedTrack.toString()), RSMUtils.formatMessage ("EventClosed.txt", updatedTrack.getNumber()+" "),false);  
				}
				else {
					phaseName = objMgr.getPhase (next_phase).getName();
					writeTrackActivityRecord (track,-1,RSMUtils.formatMessage ("Autopromote.fmt.txt",phaseName),next_phase,false);
					updatedTrack = JDBCManagerUtils.getTrack (track.getNumber(),rsmServer);
					notifyTrackTeamMembers (rsmServer, updatedTrack, next_phase, 
							RSMUtils.formatMessage ("EventAutoPromo.fmt.txt", updatedTrack.toString(), phaseName), RSMUtils.formatMessage ("EventBeenAutoPromo.fmt.txt", updatedTrack.getNumber()+"",phaseName),true);
				}
			}
		} catch (Exception e) {
			System.out.println (sql);
			e.printStackTrace();
		}
		long current_phase = objMgr.getCurrentPhase (track);
		setTrackAttributesForFlexClient (rsmServer, updatedTrack,current_phase);
		/*
		 * The notification properties carry:
		 * 1. "track" - the track this notification is for
		 * 2. "updateType" - the context string
		 */
            
        Properties p = new Properties();
        p.put("track",updatedTrack);
        p.put("updateType","phaseComplete");
        rsmServer.fireServerNotification("updateTrack", p);
		return updatedTrack;
	}
	
	/**
	 *  method writeComment
	 *
	 *
	 * @param  track
	 * @param  userid
	 * @param  comment
	 * @throws RemoteException
	 * @return RSMTrack Track
	 */
	public RSMTrack writeComment (RSMTrack track, long userid, String comment) throws RemoteException {
		RSMTrack updatedTrack = null;
		Connection c = null;
		String sql = "";
		long phase = -1;
		try {
			phase = m_wrapper.getObjectManager().getCurrentPhase(track);
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			String track_id = null;
			sql = "select * from "+tracktable+" where track_id="+track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if (rs.next ()) {
				track_id = rs.getString ("track_id");
				if (track_id ==null||track_id.length()<=0){
					throw new RemoteException (RSMUtils.formatMessage ("TrackNoExist.fmt.txt",track.getNumber()+""));
				}
			}
			writeTrackActivityRecord (track,userid,comment, phase, false);
			updatedTrack = JDBCManagerUtils.getTrack (track.getNumber(),m_wrapper);
			notifyTrackTeamMembers (m_wrapper, updatedTrack,phase, RSMUtils.formatMessage ("EventCommentAdded.txt", updatedTrack.getNumber()+""), RSMUtils.formatMessage("EventCommentBeenAdded.txt",updatedTrack.getNumber()+"")+"\n\n"+comment,false);
	
		} catch (Exception e) {
			System.out.println (sql);
			e.printStackTrace();
		}
		setTrackAttributesForFlexClient (m_wrapper, updatedTrack, phase);
        Properties p = new Properties();
        p.put("track",updatedTrack);
        p.put("updateType","writeComment");
        m_wrapper.fireServerNotification("updateTrack", p);
		return updatedTrack;
	}
	
	public static boolean phaseIsActive (RSMTrack track,long phase_id) {
		boolean active = false;
		Vector phase_properties = track.getPhaseProperties();
		for (int i=0; i<phase_properties.size(); i++) {
			RSMPhaseProperties pp = (RSMPhaseProperties)phase_properties.get(i);
			if (pp.getPhaseId() == phase_id) {
				return (pp.isEnabled());
			}
		}
		return active;
	}
	
	/**
	 * <p>Set the track to a new phase: similar to promote/demote except
	 * to any phase instead of +/- 1 of current.
	 *
	 * @param  track
	 * @param  userid
	 * @param  comment
	 * @param  phase
	 * @throws RemoteException
	 * @return RSMTrack Track
	 */
	public RSMTrack setTrackPhase (RSMTrack track, long userid, String comment, 
			long phase) throws RemoteException {
		Connection c = null;
		String sql = "";
		try {
			String track_id = null;
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			sql = "select * from "+tracktable+" where track_id="+track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if (rs.next ()) {
				track_id = rs.getString ("track_id");
				if (track_id ==null||track_id.length()<=0){
					throw new RemoteException (RSMUtils.formatMessage ("TrackNoExist.fmt.txt",track.getNumber()+""));
				}
			}
			if (!userCanMoveToPhase (track,m_wrapper.getUserContext(),phase)) {
				throw new RemoteException (RSMUtils.formatMessage ("NoAuthoriteeToChange.fmt.txt",m_wrapper.getUserContext().getUserId()));
			}
			writeTrackActivityRecord (track,userid,comment, phase, false);
		} catch (Exception e) {
			System.out.println (sql);
			e.printStackTrace();
		}
		RSMTrack updatedTrack = JDBCManagerUtils.getTrack (track.getNumber(),m_wrapper);
		setTrackAttributesForFlexClient (m_wrapper,updatedTrack,phase);
		String phaseName = m_wrapper.getObjectManager().getPhase(phase).getName();
        Properties p = new Properties();
        p.put("track",updatedTrack);
        p.put("updateType","setPhase");
        m_wrapper.fireServerNotification("updateTrack", p);
		notifyTrackTeamMembers (m_wrapper, updatedTrack, phase, 
			RSMUtils.formatMessage ("EventMovedToPhase.fmt.txt", updatedTrack.getNumber()+"",phaseName),
			RSMUtils.formatMessage("EventBeenMovedToPhase.fmt.txt",updatedTrack.getNumber()+"",phaseName)+"\n\n"+comment,
			true);
		return updatedTrack;
	}
	/**
	 * 
	 * @param track
	 * @param user
	 * @param phase_id
	 * @return true if phase_id is among the phases available to the user
	 * @throws RemoteException
	 */
	public boolean userCanMoveToPhase (RSMTrack track, RSMUserContext user,long phase_id) throws RemoteException {
		long current_phase = JDBCManagerUtils.getCurrentPhase (track);
		Vector phases = getAvailablePhases (track, current_phase, user);
		for (int i=0;i<phases.size(); i++) {
			RSMPhase phase = (RSMPhase)phases.get(i);
			if (phase.getId() == phase_id) {
				return true;
			}
		}
		return false;
	}
	/**
	 *  method getIdsOfTracksAssignedPlanogram
	 *
	 *
	 * @param  moniker
	 * @throws RemoteException
	 * @return Vector trackIds
	 */
	public Vector getIdsOfTracksAssignedPlanogram (String moniker) throws RemoteException {
		Vector trackIds = new Vector();
		String pog_id = moniker.replaceAll ("l7m_","");
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c,"track_pogs"); 
			String sql = "select * from "+table+" where pog_id=?";
			PreparedStatement s = c.prepareStatement(sql);
			s.setString(1, pog_id);
			ResultSet rs = s.executeQuery ();
			while (rs.next ()) {
				String track_id = rs.getString ("track_id");
				trackIds.add (track_id);
			}
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trackIds;
	}
	
	public RSMEventType updateEventType (RSMEventType eventType) throws RemoteException {
        try {
            return JDBCManagerUtils.updateEventType (eventType,m_wrapper);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RemoteException (e.getLocalizedMessage());
        }
	}

    public RSMEventType addEventType(RSMEventType eventType) throws RemoteException {
        return JDBCManagerUtils.saveNewEventType  (eventType);
    }

    public void removeEventType(long event_type_id) throws RemoteException {
       try {
        JDBCManagerUtils.removeEventType (event_type_id,m_wrapper);
       } catch (Exception e) {
           e.printStackTrace();
           throw new RemoteException (e.getLocalizedMessage());
       }
    }

    public RSMPhase newPhase(String name) {
        return new PhaseImpl(name);
    }

	/**
	 * <p>
	 * Set the default values for a group of multiple Team/Event defaults.
	 * 
	 * @param ted
	 * @throws RemoteException
	 */
	public void setTeamEventDefaults(RSMTeamEventDefaults ted)
			throws RemoteException {
		Connection c = null;
		Statement s = null;
		String sql = "";
		try {
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c,
					"teamevent_defaults");
			s = c.createStatement();
			// turf any previous
			sql = "delete from " + table + " where event_type_id="
					+ ted.getEventTypeId() + " and team_id=" + ted.getTeamId();
			s.execute(sql);
			for (int i = 0; i < ted.getPhaseProperties().size(); i++) {
				String rrs = "";
				RSMPhaseProperties pp = (RSMPhaseProperties) ted
						.getPhaseProperties().get(i);
				if (pp.isEnabled()) {
					Vector requiredResponderIds = ted
							.getRequiredRespondersForPhase(pp.getPhaseId());
					for (int j = 0; j < requiredResponderIds.size(); j++) {
						if (j > 0) {
							rrs = rrs + ",";
						}
						rrs = rrs
								+ ((RSMRequiredResponder) requiredResponderIds
										.get(j)).getUserId();
					}
				}
				
				sql = "insert into " + table;
				sql = sql
						+ " (team_id,event_type_id,priority,phase_id,enabled,rr_ids)";
				sql = sql + " VALUES (";
				sql = sql + ted.getTeamId() + ",";
				sql = sql + ted.getEventTypeId() + ",";
				String priority;
				if (ted.getPriority() == null) {
					priority = "M";
				} else {
					priority = String.valueOf(ted.getPriority());
				}
				sql = sql + "?,";
				sql = sql + pp.getPhaseId() + ",";
				if (pp.isEnabled()) {
					sql = sql + "'Y',";
				} else {
					sql = sql + "'N',";
				}
				sql = sql + "?)";
				executeUpdate(c, sql, priority, rrs);
			}
		} catch (Exception e) {
			System.out.println(sql);
			e.printStackTrace();
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (Exception e2) {
				}
			}
			JDBCManagerUtils.closeConnection(c);
		}
	}

	public RSMStatusObject writeRSMObject(RSMObject obj) throws RemoteException {
		List items = new ArrayList();
		items.add(obj);
		List stat = null;
		switch (obj.getType()) {
			case RSMConstants.COMPANY:
				return writeCompany((RSMCompany) obj);
			case RSMConstants.REGION:
				return writeRegion((RSMRegion) obj);
			case RSMConstants.DISTRICT:
				return writeDistrict((RSMDistrict) obj);
			case RSMConstants.STORE:
				return writeStore((RSMStore) obj);
			case RSMConstants.DEPT:
				return writeDept((RSMDept) obj);
			case RSMConstants.AREA:
				return writeArea((RSMArea) obj);
			case RSMConstants.SECTION:
				return writeSection((RSMSection) obj);
			case RSMConstants.PLANOGRAM:
				return writePlanogram((RSMPlanogram) obj);
			case RSMConstants.FIXTURE:
				return writeFixture((RSMFixture) obj);
			case RSMConstants.SUBFIXTURE:
				return writeSubFixture((RSMSubFixture) obj);
			case RSMConstants.PRODUCT:
				return writeProduct((RSMProduct) obj);
			case RSMConstants.PRODUCT_SPEC:
				return writeProductSpec((RSMProductSpec) obj);
			case RSMConstants.FIXTURE_SPEC:
				return writeFixtureSpec((RSMFixtureSpec) obj);
			case RSMConstants.SUBFIXTURE_SPEC:
				return writeSubFixtureSpec((RSMSubFixtureSpec) obj);
			case RSMConstants.GMA:
				return writeGMA((RSMGMA) obj);
			case RSMConstants.DIVISION:
				stat = writeDivision(items);
				break;
			case RSMConstants.SUBDIVISION:
				stat = writeSubDivision(items);
				break;
			case RSMConstants.CATEGORY:
				stat = writeCategory(items);
				break;
			case RSMConstants.SUBCATEGORY1:
				stat = writeSubCategory(items, 1);
				break;
			case RSMConstants.SUBCATEGORY2:
				stat = writeSubCategory(items, 2);
				break;
			case RSMConstants.SUBCATEGORY3:
				stat = writeSubCategory(items, 3);
				break;
			case RSMConstants.SUBCATEGORY4:
				stat = writeSubCategory(items, 4);
				break;
			case RSMConstants.SUBCATEGORY5:
				stat = writeSubCategory(items, 5);
				break;
			case RSMConstants.AUTO_RESULT:
				return writeAutoResult((RSMAutoResult) obj);
			case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
				return writeDisplayCategoryTemplate((RSMDisplayCategoryTemplate) obj);
			default:
				break;
		}
		RSMStatusObject rso = null;
		if (stat != null) {
			rso = (RSMStatusObject) stat.get(0);
		} else {
			rso = new StatusObjectImpl(null, 666, false);
			rso.setMessage("Unable to create object for an undetermined reason");
			rso.setName(obj.getName());
		}
		return rso;
	}

	public RSMStatusObject writeSegmentSet(RSMSegmentSet gs) throws RemoteException {
		try {
			RSMStatusObject status = new StatusObjectImpl();
			if (!validate(gs, status)) {
				return status;
			}
			int uc = (int) JDBCManagerUtils.generateUniqueKey(1100, 1, null, 1L, false);
			String mkr = JDBCManagerUtils.makeMoniker(RSMConstants.SEGMENT_SET, uc);
			gs.setMoniker(mkr);
			// A new set starts with a single empty segment
			RSMPrintSegment ps = new PrintSegmentImpl(uc, -1, null, -1.0);
			addPrintSegment(gs, ps);
			return updateObject(gs);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(),
					new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public RSMStatusObject writePrintSegment(RSMPrintSegment ps) throws RemoteException {
		try {
			RSMStatusObject status = new StatusObjectImpl();
			if (!validate(ps, status)) {
				return status;
			}
			RSMSegmentSet gs = (RSMSegmentSet) m_objMgr.getObject(ps.getSegmentSetMoniker());
			addPrintSegment(gs, ps);
			// the cached set still holds its old segment count
			JDBCManagerUtils.setCachedObject(gs.getMoniker(), null);
			return updateObject(ps);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public RSMStatusObject writeDistributionPackage(RSMDistributionPackage dp) throws RemoteException {
		// The stored name is followed by the owner after a colon; DistributionPackageImpl strips it.
		return writeDistributionObject(dp, 1120, "flexprintsets", "printsets_id",
				new String[] { "name" }, new String[] { dp.getName() + ":" + m_wrapper.getUserContext().getUserId() });
	}

	public RSMStatusObject writeDistributionLevel(RSMDistributionLevel dl) throws RemoteException {
		return writeDistributionObject(dl, 1121, "flexprintlvls", "printlvls_id",
				new String[] { "printsets_id" }, new String[] { JDBCManagerUtils.getMonikerId(dl.getDistrPkgMoniker()) });
	}

	public RSMStatusObject writeDistributionView(RSMDistributionView dv) throws RemoteException {
		return writeDistributionObject(dv, 1122, "flexprintpages", "printpages_id",
				new String[] { "printsets_id", "printlvls_id" },
				new String[] { JDBCManagerUtils.getMonikerId(dv.getDistrPkgMoniker()),
						JDBCManagerUtils.getMonikerId(dv.getDistrLvlMoniker()) });
	}

	public RSMStatusObject writeDistributionPane(RSMDistributionPane dn) throws RemoteException {
		return writeDistributionObject(dn, 1123, "flexprintpanes", "printpanes_id",
				new String[] { "printsets_id", "printlvls_id", "printpages_id" },
				new String[] { JDBCManagerUtils.getMonikerId(dn.getDistrPkgMoniker()),
						JDBCManagerUtils.getMonikerId(dn.getDistrLvlMoniker()),
						JDBCManagerUtils.getMonikerId(dn.getDistrViewMoniker()) });
	}

	/**
	 * Inserts the row of a new distribution object (a new key plus the given columns, e.g. the
	 * parents' ids), gives the object its moniker and writes its mapped properties.
	 */
	private RSMStatusObject writeDistributionObject(RSMObject obj, int keyCode, String table, String keyColumn,
			String[] columns, String[] values) throws RemoteException {
		Connection c = null;
		try {
			RSMStatusObject status = new StatusObjectImpl();
			if (!validate(obj, status)) {
				return status;
			}
			long key = JDBCManagerUtils.generateUniqueKey(keyCode, 0, null, 1, false);
			c = JDBCManagerUtils.getConnection();
			String sql = "insert into " + JDBCManagerUtils.getTableSpec(c, table) + " (" + keyColumn + ", "
					+ String.join(", ", columns) + ") values (?" + ", ?".repeat(columns.length) + ")";
			String[] params = new String[columns.length + 1];
			params[0] = Long.toString(key);
			System.arraycopy(values, 0, params, 1, values.length);
			executeUpdate(c, sql, params);
			obj.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), key));
			return updateObject(obj);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(),
					new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
	}

	/**
	 * Copies a distribution package with all its levels, views and panes under a new name and
	 * description.
	 */
	public RSMDistributionPackage duplicateDistributionPackage(String moniker, String name, String desc)
			throws RemoteException {
		RSMDistributionPackage dp = m_objMgr.getDistributionPackage(moniker);
		dp.setName(name);
		dp.setDescription(desc);
		// Nothing of the copy is deleted; saveDistributionPackage(create=true) writes every level,
		// view and pane as new.
		dp.setDeletedDistrLevels(new ArrayList());
		for (int i = 0; i < dp.getDistributionLevels().size(); i++) {
			RSMDistributionLevel dl = (RSMDistributionLevel) dp.getDistributionLevels().get(i);
			dl.setDeletedDistrViews(new ArrayList());
			for (int j = 0; j < dl.getDistributionViews().size(); j++) {
				((RSMDistributionView) dl.getDistributionViews().get(j)).setDeletedDistrPanes(new ArrayList());
			}
		}
		return m_objMgr.saveDistributionPackage(dp, true);
	}

	private void addPrintSegment(RSMSegmentSet gs, RSMPrintSegment ps) throws RemoteException {
		Connection c = null;
		String tableSpec = null;
		Statement s = null;
		try {
			c = JDBCManagerUtils.getConnection();
			tableSpec = JDBCManagerUtils.getTableSpec(c, "segmentsets");
			s = c.createStatement();
			// Drop any placeholder (unnamed) segments before adding
			String sql = "delete from " + tableSpec + " where name is null";
			if (s.executeUpdate(sql) > 0) {
				gs.clrPrintSegments();
			}
			String segmentSetMoniker = gs.getMoniker();
			String segmentSetId = JDBCManagerUtils.getMonikerId(segmentSetMoniker);
			boolean dummy = false;
			String name = ps.getName();
			if (name.trim().length() == 0) {
				dummy = true;
				name = null;
			}
			String order = null;
			if (!dummy) {
				gs.addPrintSegment(ps);
				order = ps.getId();
			} else {
				order = Integer.valueOf(0).toString();
			}
			String width = ps.getProperty("width", "-1.0");
			sql = new StringBuilder().append("insert into ").append(tableSpec)
					.append(" (segment_set_id, segment_order, name, width) ").append("values (?, ?, ?, ?)")
					.toString();
			executeUpdate(c, sql, segmentSetId, order, name, width);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(),
					new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			try {
				if (s != null) {
					s.close();
				}
				if (c != null) {
					JDBCManagerUtils.closeConnection(c);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw new RemoteException(e.getMessage(),
						new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
			}
		}
	}

    private int deletePrintSegment(Connection c, String moniker) throws Exception {
      // Extract the set moniker and order from the segment moniker.
      String setId = JDBCManagerUtils.getMonikerId(moniker, 2);
      String setMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.SEGMENT_SET, setId);

      RSMSegmentSet gs = (RSMSegmentSet)m_objMgr.getObject(setMoniker);
      boolean empty = gs.isEmpty();
      int segmentCount = gs.getSegmentCount();

      String segmentOrder = JDBCManagerUtils.getMonikerId(moniker, 1);
      int type = RSMUtils.getMonikerType (moniker);

      String table = JDBCManagerUtils.getLocTable(c, type);
      String objVariable = JDBCManagerUtils.getObjVariable(type);

      String sql = null;
      int updated = 0;

      if (!empty) { // Something to delete
        if (segmentCount == 1) { // Special case to leave just one empty segment
          sql = (new StringBuilder())
                  .append("update ")
                  .append(table)
                  .append(" set name = null, width = '-1.0' ")
                  .append("where segment_set_id = ?")
                  .toString();
          updated = executeUpdate(c, sql, setId);
        } else {
          sql = (new StringBuilder())
                  .append("delete from ")
                  .append(table)
                  .append(" where ")
                  .append(objVariable).append(" = ?")
                  .append(" and segment_set_id = ?")
                  .toString();
          executeUpdate(c, sql, segmentOrder, setId);

          sql = (new StringBuilder())
                  .append("update ")
                  .append(table)
                  .append(" set segment_order = segment_order - 1 " )
                  .append("where segment_order > ?")
                  .append(" and segment_set_id = ?")
                  .toString();
          updated = executeUpdate(c, sql, segmentOrder, setId);
        }
      }

      if (updated > 0) {
        gs.decSegmentCount();
        JDBCManagerUtils.setCachedObject(setMoniker, null);
      }

      return (updated > 0) ? 1 : 0;
    }

    private static int executeUpdate(Connection c, String sql, String... params) throws SQLException {
      PreparedStatement ps = c.prepareStatement(sql);
      try {
        for (int i = 0; i < params.length; i++) {
          ps.setString(i + 1, params[i]);
        }
        return ps.executeUpdate();
      } finally {
        ps.close();
      }
    }
	
	/**
	 * This method is used to update an outline on a location.
	 * @param obj The location whose outlines are to be replaced.
	 * @throws java.rmi.RemoteException
	 */
	public RSMStatusObject updateOutline(RSMObject obj) throws RemoteException
	{
		RSMStatusObject status = null;
		try
		{
			String strId = JDBCManagerUtils.getMonikerId(obj.getMoniker());

			cleanupOutlines(obj.getType(), Integer.valueOf(strId).intValue());
			insertOutlines(obj);
	
			return new StatusObjectImpl(obj.getMoniker(), obj.getId(), obj.getName(), 0, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			status = new StatusObjectImpl(null, 666, false);
			status.setMessage(e.getMessage());
			status.setName(obj.getName());
			return status;
		}
	}

	/**
	 * Cleans up the necessary outline entries in the database before inserting
	 * new ones.  Considers that there may be other references to the shape/areas.
	 *
	 * @param nLevel Type of object being cleaned up, location hierarchy.
	 * @param nLocId ID of the object being cleaned up, location hierarchy.
	 * @throws java.lang.Exception
	 */
	private void cleanupOutlines(int nLevel, int nLocId) throws Exception
	{
		String	strLocTable;
		Connection  connection = null;
		Statement   statement = null; 
		
		try
		{
			switch(nLevel)
			{
				case 4:
					strLocTable = "lv4loc";
					break;
				case 5:
					strLocTable = "lv5loc";
					break;
				case 6:
					strLocTable = "lv6loc";
					break;
				default:
					return;
			}
			
			long	nRefCount = 0;
			long	nAreaId = 0;
			long	nShapeId = 0;
			String	sql = null;
			String  strMmxcurve, strMmxoutlinearea, strMmxshape, strLoc;
			
			connection = JDBCManagerUtils.getConnection();
			statement = connection.createStatement();
			
			strMmxcurve = JDBCManagerUtils.getTableSpec(connection,"mmxcurve");
			strMmxoutlinearea = JDBCManagerUtils.getTableSpec(connection,"mmxoutlinearea");
			strMmxshape = JDBCManagerUtils.getTableSpec(connection,"mmxshape");
			strLoc = JDBCManagerUtils.getTableSpec(connection,strLocTable);
			
			sql = "select shape_id from " + strLoc + " where lv" + String.valueOf(nLevel) + "loc_id = " + String.valueOf(nLocId);
	
			ResultSet   rs = statement.executeQuery(sql);
			
			if(rs.next())
			{
				nShapeId = rs.getLong("shape_id");
				
				if(nShapeId == 0)
				{
					rs.close();
					return;
				}
			}
			else
			{
				rs.close();
				return;
			}
			
			sql = "select top_view, ref_count from " + strMmxshape + " where shape_id = " + String.valueOf(nShapeId);
			
			rs = statement.executeQuery(sql);
			
			if(rs.next())
			{
				nAreaId = rs.getLong("top_view");
				nRefCount = rs.getLong("ref_count");
			}
				
			rs.close();
			
			//If this is the last shape referencing this area, then get rid of the shape.
			if(nRefCount == 1)
			{
				sql = "delete from " + strMmxshape + " where shape_id = " + String.valueOf(nShapeId);
				statement.executeUpdate(sql);
				nRefCount = 0;
			}		
						
			//Check to see if there are other references to the outline area
			//if not, delete the top-level outline info (mmxoutlinearea);
			
			sql = "select ref_count from " + strMmxoutlinearea +
				" where area_id = " + String.valueOf(nAreaId);
			
			rs = statement.executeQuery(sql);
	
	
			if(rs.next())
				nRefCount = rs.getLong("ref_count");
	
			rs.close();
	
			if(nRefCount == 1)
			{
				sql = "delete from " + strMmxoutlinearea + " where area_id = " + String.valueOf(nAreaId);
				statement.executeUpdate(sql);
			}
			
			//Delete the outline points (mmxcurve)
			sql = "delete from " + strMmxcurve + " where area_id = " + String.valueOf(nAreaId);
			statement.executeUpdate(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(statement != null)
			{
				try
				{
					statement.close();
					statement = null;
				}
				catch(Exception e)
				{
					//squash the exception
				}
			}
			
			if(connection != null)
				JDBCManagerUtils.closeConnection(connection);		
		}   	
	}
	
	private void insertOutlines(RSMObject obj) throws Exception
	{
		Connection  connection = null;
		Statement   statement = null; 

		try
		{	
			long	nCurveId = 0;
			long	nAreaId = 0;
			long	nShapeId = 0;
			Vector	v = null;
			String  sql = "";
			String  strLoc = "";

			
			connection = JDBCManagerUtils.getConnection();
			statement = connection.createStatement();
			
			//Get the outline points
			switch(obj.getType())
			{
				case RSMConstants.STORE:
				{
					RSMStore store = (RSMStore)obj;
					v = store.getPoints();
					strLoc = JDBCManagerUtils.getTableSpec(connection,"lv4loc");
					
					break;
				}
				
				case RSMConstants.DEPT:
				{
					RSMDept dept = (RSMDept)obj;
					v = dept.getPoints();
					strLoc = JDBCManagerUtils.getTableSpec(connection,"lv5loc");
					
					break;
				}
				
				case RSMConstants.AREA:
				{
					RSMArea area = (RSMArea)obj;
					v = area.getPoints();
					strLoc = JDBCManagerUtils.getTableSpec(connection,"lv6loc");
					
					break;
				}
				
				default:
				{	
					return;
				}
			}
						
			//Create the outline data
			
			String  strMmxcurve, strMmxoutlinearea, strMmxshape;
			
			strMmxcurve = JDBCManagerUtils.getTableSpec(connection,"mmxcurve");
			strMmxoutlinearea = JDBCManagerUtils.getTableSpec(connection,"mmxoutlinearea");
			strMmxshape = JDBCManagerUtils.getTableSpec(connection,"mmxshape");
			
			RSMPoint2D p2d = null;
			
			//Reserve one area id and one curve id per point
			
			nAreaId = JDBCManagerUtils.generateUniqueKey(1052, 1, null, 1, false);
			nCurveId = JDBCManagerUtils.generateUniqueKey(1051, 1, null, v.size(), false);
			
			for(int i = 0; i < v.size(); i++)
			{
				p2d = (RSMPoint2D)v.get(i);
				
				//insert the row in the mmxcurve table
				sql = new StringBuilder("insert into ")
					.append(strMmxcurve)
					.append( "( mmxcurve_id, area_id, curve_type, sequence_num, point_1x, point_1y, point_1z, " )
			    	.append( "point_2x, point_3x, point_2y, point_3y, point_2z, point_3z, angle_1, angle_2, angle_3, weight_1, weight_2, weight_3, " )
			    	.append( "axis_1, axis_2, radius, weight_4, point_4x, point_4y, point_4z, orientation, parentcurve_id, level_id, entitycolor)" )
					.append("\tvalues(")
					.append(String.valueOf(nCurveId)).append(", ")
					.append(String.valueOf(nAreaId)).append(", ")
					.append("10, ")
					.append(String.valueOf(i)).append(", ")
					.append(String.valueOf(p2d.x)).append (", ")
					.append(String.valueOf(p2d.y))
					.append(", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)") .toString();
	
				
				statement.executeUpdate(sql);
				nCurveId ++;			
			}
			
			//insert curvearea
			sql = new StringBuilder("insert into ")
				.append(strMmxoutlinearea)
				.append("(area_id, area_sqr_meters, area_color, ref_count) ")
				.append("values(")
				.append(String.valueOf(nAreaId))
				.append(", 0, 0, 1)").toString();		
			statement.executeUpdate(sql);

			//insert shape
			nShapeId = JDBCManagerUtils.generateUniqueKey(1053, 1, null, 1, false);
			sql = new StringBuilder("insert into ")
				.append(strMmxshape)
				.append("(shape_id, top_view, bottom_view, left_side, right_side, front, back, ref_count) ")
				.append("values(")
				.append(String.valueOf(nShapeId))
				.append(", ")
				.append(String.valueOf(nAreaId)).append(", 0, 0, 0, 0, 0, 1)").toString();		
			statement.executeUpdate(sql);

			
			String  strLevel = String.valueOf(obj.getType());
			String  strLocId = JDBCManagerUtils.getMonikerId(obj.getMoniker());
			
			//Update the lv[x]loc_id row
			sql = "update " + strLoc + " set shape_id = " + String.valueOf(nShapeId) +
				" where lv" + strLevel + "loc_id = " + strLocId;
			statement.executeUpdate(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (statement != null)
			{
				try
				{
					statement.close();
					statement = null;
				}
				catch (Exception e)
				{
					// squash the exception
				}
			}

			if (connection != null)
				JDBCManagerUtils.closeConnection(connection);
		}
	}

	/**
	 * Writes an automatic result to the database.
	 * 
	 * @param ar automatic result
	 * @return RSMStatusObject indicates success or failure of the request
	 * @throws RemoteException 
	 */
	public RSMStatusObject writeAutoResult( RSMAutoResult ar ) throws RemoteException
	{
		RSMStatusObject status = new StatusObjectImpl();

		try
		{
			long key;
			key = JDBCManagerUtils.checkForDuplicate( ar );
			if ( key > 0 )
			{
				// found ar "duplicate". (the one in the DB was returned.)
				RSMAutoResult arExists = (RSMAutoResult) m_objMgr.getObject("ar_" + key);
				arExists.setProperties( ar.getProperties() );
				return updateObject( arExists );
			}

			if ( !validate( ar, status ) )
				return status;

			// Set Moniker
			Properties monikers = new Properties();
			String maxUserId = String.valueOf(m_objMgr.getUserKey());
			monikers.setProperty("maxUserId", maxUserId);
			monikers.setProperty( "lv4loc_id", ar.getProperty( "lv4loc_id", "" ) );
			monikers.setProperty( "merch_id", ar.getProperty( "merch_id", "" ) );
			monikers.setProperty( "merch_level", ar.getProperty( "merch_level", "" ) );
			int uc = (int) JDBCManagerUtils.generateUniqueKey( 1104, 0, monikers, 1, true );
			String mkr = JDBCManagerUtils.makeMoniker( RSMConstants.AUTO_RESULT, uc );
			ar.setMoniker( mkr );
			
			// Get merch names, which may not have been set.
			int merchLevel = Integer.parseInt(ar.getProperty( "merch_level", "" ));
			long merchId = Long.parseLong(ar.getProperty( "merch_id", "" ));
			Vector merchNames = JDBCManagerUtils.getMerchHierNames( merchLevel, merchId );
			ar.setMerchNames( merchNames );
			//get the default kpi_profile_id
			long kpiProfile = getDefaultKpiProfile();
						
			//Set the default kpi_profile_id and in_scope_auto to ar
			if(kpiProfile > 0)
				ar.setProperty("kpi_profile_id", kpiProfile +"");
			
			ar.setProperty("in_scope_auto", "1");
			ar.setProperty( "replan_merch_grp", "1" );
			
			// Use updateObject which does the insert
			ar.setUnderConstruction( true );

			return updateObject( ar );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			status.setStatus( false );
			status.setMessage( e.getMessage() );
			return status;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			status.setStatus( false );
			status.setMessage( e.getMessage() );
			return status;
		}

		finally
		{
			ar.setUnderConstruction( false );
		}
	}
	
	/**
	 * Get the kpi_profile_id of the default KPI profile
	 * @return the kpi_profile_id of the default KPI profile
	 */
	private long getDefaultKpiProfile()
	{
		long kpiProfileID = 0;
		Properties prefs = null;
		Connection c = null;
		
		try
		{
			
			prefs = JDBCManagerUtils.getUserPreferences(ServerCore.getInternalConnection().getUserContext());
	
			String strDefaultProfileName = prefs.getProperty( "AUTO_DEFAULT_KPI_PROFILE", "");
			
			if(strDefaultProfileName.length() > 0)
			{
				c = JDBCManagerUtils.getConnection();
				Statement statement = c.createStatement();
				
				String kpiProfileTable = JDBCManagerUtils.getTableSpec(c,"kpi_profile");
				String sql = "select kpi_profile_id from " + kpiProfileTable + 
					" where kpi_profile_name='" + escape(strDefaultProfileName) + "'";
				ResultSet rs = statement.executeQuery(sql);
				
				if(rs.next())
				{
					kpiProfileID = rs.getLong("kpi_profile_id");
				}
				
				rs.close();				
				statement.close();
			}
		}
		catch(Exception e)
		{
			return kpiProfileID;
		}
		finally
		{
			JDBCManagerUtils.closeConnection(c);
		}
	
		return kpiProfileID;
	}
	
	/**
	 * Writes a display category template to the database.
	 * @param ct RSMDisplayCategoryTemplate
	 * @return RSMStatusObject indicates success or failure of the request
	 * @throws RemoteException 
	 */
	public RSMStatusObject writeDisplayCategoryTemplate(RSMDisplayCategoryTemplate ct) throws RemoteException
	{
		Connection c = null;
		Statement s = null;
		String sql = null;
		try
		{
			RSMStatusObject status = new StatusObjectImpl();
			if ( !validate( ct, status ) )
				return status;
			String location_id = ct.getProperty("location_id","");
			String merch_id = ct.getProperty("merch_id","");
			long lv7loc_id = 0;
			String lv7loc = JDBCManagerUtils.getTableSpec( c, "lv7loc" );

			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();

			// make a moniker if one doesn't exist
			String templateMoniker = ct.getMoniker();
			boolean hasMoniker = (templateMoniker != null && templateMoniker.trim().length() > 0);
			if ( !hasMoniker )
			{
				// Set Moniker
				Properties monikers = new Properties();
				monikers.setProperty("groupmaster", "pg_0");
				monikers.setProperty("record_type", "T");
				lv7loc_id = JDBCManagerUtils.generateUniqueKey( 7, 2, monikers, 1, true );
				templateMoniker = JDBCManagerUtils.makeMoniker( RSMConstants.DISPLAY_CATEGORY_TEMPLATE, lv7loc_id );
				ct.setMoniker( templateMoniker );

				String pog_name = ct.getProperty("name", "SequenceTemplate_" + lv7loc_id);
				
				sql = new StringBuilder("UPDATE ").append( lv7loc )
				.append( " SET pog_name = " )
				.append("'").append(escape(pog_name)).append("'")
				.append(", ")
				.append("width = 3.6576, height = 2.4384, depth = 0.6096")
				.append(" WHERE lv7loc_id = ").append(lv7loc_id).toString();
				
				s.executeUpdate(sql);
			}
			else
			{
				lv7loc_id = JDBCManagerUtils.getMonikerKey(templateMoniker);
			}

			// Set lv7loc_userid
			String lv7loc_userid = lv7loc_id + "_" + merch_id + "_" + location_id;
			ct.setProperty("lv7loc_userid", lv7loc_userid);

			// These can be a sub or super nodes of a location, so get the names
			int locType = RSMConstants.getRSMTypeFromDBLevel(Integer.parseInt(ct.getProperty("location_level","")));
			String locMoniker = JDBCManagerUtils.makeMoniker( locType, location_id );
			RSMObject locObj = m_objMgr.getObject( locMoniker );
			int merchType = RSMConstants.getMerchTypeFromDBMerchLevel(Integer.parseInt(ct.getProperty("merch_level","")));
			String merchMoniker = JDBCManagerUtils.makeMoniker( merchType, merch_id );
			RSMObject merchObj = m_objMgr.getObject( merchMoniker );

			String bpt_mast = JDBCManagerUtils.getTableSpec(c, "bpt_mast" );
			sql = new StringBuilder("INSERT INTO ").append( bpt_mast )
			.append( " (lv7loc_id, merch_level, merch_id, location_level, location_id, merch_name, location_name)" )
			.append( " VALUES (?, ?, ?, ?, ?, ?, ?)" ).toString();
			
			PreparedStatement ps = c.prepareStatement(sql);
			try
			{
				ps.setLong(1, lv7loc_id);
				ps.setString(2, ct.getProperty("merch_level",""));
				ps.setString(3, ct.getProperty("merch_id",""));
				ps.setString(4, ct.getProperty("location_level",""));
				ps.setString(5, ct.getProperty("location_id",""));
				ps.setString(6, merchObj.getName());
				ps.setString(7, locObj.getName());
				ps.executeUpdate();
			}
			finally
			{
				ps.close();
			}
			
			// Mark the template as not yet validated
	   		String strSQL = "UPDATE maxdata.bpt_mast SET valid_status = 0 WHERE lv7loc_id = " + lv7loc_id;

	   		Statement stmt = c.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
	   		stmt.executeUpdate(strSQL);
	   		stmt.close();
	   		
			if ( !hasMoniker )
			{
				ct.setUnderConstruction( true );
			}
			return updateObject( ct );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			throw new RemoteException( e.getMessage(), new SQLException( e.getMessage(), e.getSQLState(), e.getErrorCode() ) );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			throw new RemoteException( e.getMessage(), e );
		}
		finally
		{
			ct.setUnderConstruction( false );
			if ( s != null )
			{
				try
				{
					s.close();
				}
				catch ( SQLException e )
				{
				}
			}
			if ( c != null )
				JDBCManagerUtils.closeConnection( c );
		}	
	}

	/**
	 * Writes an affinity group to the database.
	 * 
	 * @param ag RSMAffinityGroup
	 * @throws RemoteException
	 *             If a remote problem occurs
	 * @return RSMStatusObject indicates success or failure of the request
	 */
	public RSMStatusObject writeAffinityGroup(RSMAffinityGroup ag) throws RemoteException
	{
		try
		{
			RSMStatusObject status = new StatusObjectImpl();
			if ( !validate( ag, status ) )
				return status;

			// Set Moniker
			Properties monikers = new Properties();
			monikers.setProperty("location_id",ag.getProperty("location_id",""));
			monikers.setProperty("aff_name",ag.getProperty("aff_name",""));
			monikers.setProperty("aff_color",ag.getProperty("aff_color",""));
			monikers.setProperty("use_prod_sequence",ag.getProperty("use_prod_sequence",""));
			
			long uc = (int) JDBCManagerUtils.generateUniqueKey( 1108, 0, monikers, 1, true );
			
			String mkr = JDBCManagerUtils.makeMoniker( RSMConstants.AFFINITY_GROUP, uc );
			ag.setMoniker( mkr );
			ag.setProperty("aff_grp_id", Long.toString(uc));
			
			return updateObject(ag);
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			throw new RemoteException( e.getMessage(), new SQLException( e.getMessage(), e.getSQLState(), e.getErrorCode() ) );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			throw new RemoteException( e.getMessage(), e );
		}
		
	}
	
	/**
	 * Writes an affinity subgroup to the database.
	 * 
	 * @param ab RSMAffinitySubgroup
	 * @throws RemoteException
	 *             If a remote problem occurs
	 * @return RSMStatusObject indicates success or failure of the request
	 */
	public RSMStatusObject writeAffinitySubgroup(RSMAffinitySubgroup ab) throws RemoteException
	{
		try
		{
			RSMStatusObject status = new StatusObjectImpl();
			if ( !validate( ab, status ) )
				return status;

			// Set Moniker
			Properties monikers = new Properties();
			monikers.setProperty("location_id",ab.getProperty("location_id",""));
			monikers.setProperty("aff_grp_id",ab.getProperty("aff_grp_id",""));
			monikers.setProperty("aff_name",ab.getProperty("aff_name",""));
			monikers.setProperty("aff_color",ab.getProperty("aff_color",""));
			monikers.setProperty("use_prod_sequence",ab.getProperty("use_prod_sequence",""));
			
			long uc = (int) JDBCManagerUtils.generateUniqueKey( 1109, 0, monikers, 1, true );
			
			String mkr = JDBCManagerUtils.makeMoniker( RSMConstants.AFFINITY_SUBGROUP, uc );
			ab.setMoniker( mkr );
			ab.setProperty("aff_subgrp_id", Long.toString(uc));
			return updateObject(ab);
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			throw new RemoteException( e.getMessage(), new SQLException( e.getMessage(), e.getSQLState(), e.getErrorCode() ) );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			throw new RemoteException( e.getMessage(), e );
		}
		
	}
	
	/**
	 * @param bptId - The location against which to search for sequence templates.
	 * @return <code>ArrayList</code> of Long values.
	 */
	public ArrayList getSequenceTemplateGroupIds(long bptId) throws RemoteException {
		ArrayList bptGrpIds = new ArrayList();
		try
		{
			Connection c = JDBCManagerUtils.getConnection();
			Statement stmt = c.createStatement();
			String affinity_group = JDBCManagerUtils.getTableSpec( c, "affinity_group" );
			String sql = "SELECT aff_grp_id FROM " + affinity_group + " WHERE location_id = " + bptId;

			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				Long affGrpId = rs.getLong(1);
				bptGrpIds.add(affGrpId);
			}
			return bptGrpIds;
		}
		catch(Exception e){
			throw new RemoteException(e.getMessage());
		}
	}
	
	//Check for the profile name's existence
	private boolean profileNameExists(RSMProfile profile) throws RemoteException
	{
		String strProfileName = escape(profile.getName());
		try
		{
			Connection c = JDBCManagerUtils.getConnection();
			java.sql.Statement statement = c.createStatement();
			String profileTable = JDBCManagerUtils.getTableSpec(c,"GA_Profile");
			String sql = "select * from " + profileTable + 
				" where Profile_Name='" + strProfileName +  "'";
			ResultSet rs = statement.executeQuery(sql);
	
			if (rs.next())
			{
				String profile_name = rs.getString("Profile_Name");
				long profile_id = rs.getLong("Profile_Id");
				
				if(strProfileName.equalsIgnoreCase(profile_name) &&
					profile_id != profile.getKey())
					return true;
			}

			rs.close();
			return false;
		}
		catch(Exception e)
		{
			throw new RemoteException(e.getMessage());
		}
		
	}

    public com.ralnoro.rsm.rmi.objects.RSMProfile writeProfile(RSMProfile profile)
            throws RemoteException {
        boolean bSuccess = true;
        // The checks run in this order, so an empty or null name is rejected before the database
        // is queried for duplicates. Names may be up to 50 characters, descriptions up to 100, and
        // a null description passes.
        if (profile.getName() == null || profile.getName().length() == 0) {
            throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().
                                      getString("ProfileNameRequired.txt"));
        } else if (profileNameExists(profile)) {
            throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.formatMessage(
                "DuplicateProfileName.fmt.txt", profile.getName()));
        } else if (profile.getName().length() > 50) {
            throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.formatMessage(
                "ProfileNameTooLong.fmt.txt", profile.getName(),
                profile.getName().length() + ""));
        } else if (profile.getDescription() != null &&
                   profile.getDescription().length() > 100) {
            throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.formatMessage(
                "ProfileDescTooLong.fmt.txt", profile.getDescription(),
                profile.getDescription().length() + ""));
        }

        long key = profile.getKey();
        // A positive key means the profile already exists and is updated in place. Zero or a
        // negative key means a new key is generated and the profile is inserted.
        if (key > 0) {
            // If the header update fails, nothing is purged and no notification is sent. The
            // profile is still returned without an exception.
            if (updateProfile(profile)) {
                // Both item tables are cleared before they are written again, so rows from the
                // previous save don't remain next to the new ones. The constraint purge also
                // removes the affinity-map rows, which share GA_Constraint_Item. Each later step
                // runs only while every earlier step has succeeded.
                bSuccess = purgeProfileData("GA_Constraint_item",
                                            profile.getKey() + "");
                if (bSuccess
                    && !(purgeProfileData("GA_Objective_Item",
                                          profile.getKey() + ""))) {
                    bSuccess = false;
                }
                if (bSuccess && !(insertProfileEntries(profile))) {
                    bSuccess = false;
                }
                if (bSuccess && !(insertConstraints(profile))) {
                    bSuccess = false;
                }
                if (bSuccess && !(insertAffinityMap(profile))) {
                    bSuccess = false;
                }
                // The notification is sent whatever bSuccess ended as.
                Properties p = new Properties();
                p.put("profile", profile);
                m_wrapper.fireServerNotification("updateProfile", p);
            }
        } else {
            try {
                // The key must be set before insertProfile and the item inserts, because they all
                // read profile.getKey().
                int profile_id = generateProfileUniqueKey();
                profile.setKey(profile_id);
                
                if (insertProfile(profile)) {
                    bSuccess = insertProfileEntries(profile);
                    if (bSuccess) {
                        if (!(insertConstraints(profile))) {
                            bSuccess = false;
                        }
                    }
                    if (bSuccess) {
                        if (!(insertAffinityMap(profile))) {
                            bSuccess = false;
                        }
                    }
                    // With a new id of 42, the moniker is the prefix returned for 33, followed by
                    // "_42".
                    String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.PROFILE) +
                                     "_" + profile_id;
                    profile.setMoniker(moniker);
                    Properties p = new Properties();
                    p.put("profile", profile);
                    m_wrapper.fireServerNotification("writeProfile", p);

                    JDBCManagerUtils.setCachedObject(profile.getMoniker(), null);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().
                    getString("CreateProfileFailed.txt"));
            }
        }
        // The caller gets back the same object. On create, its key and moniker have been set.
        return profile;
    }


    /**
     * Writes the four affinity-map settings as rows of GA_Constraint_Item, under constraint ids
     * 110, 114, 115 and 112. The values are appended as unquoted numbers. The first failing insert
     * stops the rest and makes the method return false. Rows already inserted stay.
     */
    private boolean insertAffinityMap(RSMProfile profile) {
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;
        boolean bSuccess = true;

        try {
            connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
            statement = connection.createStatement();
            String table = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                           getTableSpec(connection, "GA_Constraint_Item ");

            // Affinity Map
            String sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            // removeProfileAffinityMap finds which profiles use a map by the value stored under
            // constraint 110.
            sql = sql + "110";
            sql = sql + ", ";
            sql = sql + profile.getAffinityMapId();
            sql = sql + ")";
            statement.executeUpdate(sql);

            // Affinity Map Product Hierarchy
            sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "114";
            sql = sql + ", ";
            sql = sql + profile.getAffinityMapMerchId();
            sql = sql + ")";
            statement.executeUpdate(sql);

            // Affinity Map Product Level
            sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "115";
            sql = sql + ", ";
            sql = sql + profile.getAffinityMapMerchLevel();
            sql = sql + ")";
            statement.executeUpdate(sql);

            //Affinity Map Fill Policy
            sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "112";
            sql = sql + ", ";
            sql = sql + profile.getAffinityMapFillPolicy();
            sql = sql + ")";
            statement.executeUpdate(sql);

        } catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }


    /**
     * Writes six constraint rows into GA_Constraint_Item, with ids 107, 108, 109, 113, 111 and
     * 116. Boolean settings are stored as 1 or 0. The first failing insert stops the rest and
     * makes the method return false.
     */
    private boolean insertConstraints(RSMProfile profile) {
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;
        boolean bSuccess = true;

        try {
            connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
            statement = connection.createStatement();
            String table = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                           getTableSpec(connection, "GA_Constraint_Item ");

            // Horizontal Span

            String sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "107";
            sql = sql + ", ";
            sql = sql + profile.getHorizontalSpan();
            sql = sql + ")";
            statement.executeUpdate(sql);

            // Opt Runtime
            sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "108";
            sql = sql + ", ";
            sql = sql + profile.getOptRuntime();
            sql = sql + ")";
            statement.executeUpdate(sql);

            // AllowBrokenSequence
            sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "109";
            sql = sql + ", ";
            if (profile.getAllowBrokenSequence()) {
                sql = sql + "1";
            }
            else {
                sql = sql + "0";
            }
            sql = sql + ")";
            statement.executeUpdate(sql);
            // MinimizeDisruption
            sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "113";
            sql = sql + ", ";
            if (profile.getMinimizeDisruption()) {
                sql = sql + "1";
            }
            else {
                sql = sql + "0";
            }
            sql = sql + ")";
            statement.executeUpdate(sql);
            //AllowFlexibleAffinityMap
            sql = "INSERT INTO " + table
                            + " (Profile_id, Constraint_id, Value) VALUES (";
                        sql = sql + profile.getKey();
                        sql = sql + ", ";
                        sql = sql + "111";
                        sql = sql + ", ";
                        if( profile.getAllowFlexibleAffinityMap())
                            sql = sql + "1";
                        else
                            sql = sql + "0";
                        sql = sql + ")";
                        statement.executeUpdate(sql);
                        
                        // AdjustFacings
                        sql = "INSERT INTO " + table
                               + " (Profile_id, Constraint_id, Value) VALUES (";
                        sql = sql + profile.getKey();
                        sql = sql + ", ";
                        sql = sql + "116";
                        sql = sql + ", ";
                        if (profile.getAdjustFacings()) {
                            sql = sql + "1";
                        }
                        else {
                            sql = sql + "0";
                        }
                        sql = sql + ")";
                        statement.executeUpdate(sql);
        } catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * Inserts one GA_Objective_Item row per objective. Step_No is always 1 and optional is always
     * 0. An empty objective list inserts nothing and returns true.
     */
    boolean insertProfileEntries(RSMProfile profile) {
        boolean bSuccess = true;
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;

        String sql = "";
        try {
            connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
            statement = connection.createStatement();
            String table = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                           getTableSpec(connection, "GA_Objective_Item ");
            for (int i = 0; i < profile.getObjectives().size(); i++) {
                com.ralnoro.rsm.rmi.objects.RSMObjective objective = (RSMObjective) profile.getObjectives().get(i);
                sql = "insert into " + table +
                      "(Profile_ID, Step_No, Objective_ID, Weight, Obj_Threshold," +
                      "obj_tab_sequence, optional, tolerance ) values (";
                sql = sql + profile.getKey();
                sql = sql + ", ";
                sql = sql + "1";
                sql = sql + ", ";
                sql = sql + objective.getObjectiveId();
                sql = sql + ", ";
                sql = sql + objective.getWeight();
                sql = sql + ", ";
                sql = sql + objective.getThreshold();
                sql = sql + ", ";
                sql = sql + objective.getTab_sequence();
                sql = sql + ", ";
                sql = sql + "0";
                sql = sql + ", ";
                sql = sql + objective.getTolerance();
                sql = sql + ") ";
                statement.executeUpdate(sql);
            }
        } catch (Exception e) {
            // Prints the statement that was being built when the failure happened.
            System.out.println(sql);
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }


    /**
     * profile_id is placed into the SQL text as it is, so callers pass the numeric key as a
     * string. Failure is reported by returning false, not by throwing.
     */
    private boolean purgeProfileData(String tableName, String profile_id) {
        boolean bSuccess = true;
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;

        String sql = "";
        try {
            connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
            statement = connection.createStatement();
            sql = "delete from ";
            sql = sql + com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                    getTableSpec(connection,
                                 tableName);
            sql = sql + " where profile_id = ";
            sql = sql + profile_id;
            statement.executeUpdate(sql);

        } catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;

    }

    /**
     * The name and description are bound as parameters, and the key is appended as a number.
     * Matching no row still counts as success, because the update count is not checked.
     */
    private boolean updateProfile(com.ralnoro.rsm.rmi.objects.RSMProfile profile) {
        boolean bSuccess = true;
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;

        try {
            String sql = "";
            String profileTbl = "";
            connection = JDBCManagerUtils.getConnection();
            profileTbl = JDBCManagerUtils.getTableSpec(connection, "GA_Profile");

            sql = "Update " + profileTbl + " set Profile_Name = ?";
            sql = sql + ",Profile_desc = ?";
            sql = sql + " where Profile_ID = ";
            sql = sql + profile.getKey();
            PreparedStatement pstmt = connection.prepareStatement(sql);
            statement = pstmt;
            pstmt.setString(1, profile.getName());
            pstmt.setString(2, profile.getDescription());
            pstmt.executeUpdate();

            // Drops the cached copy under this moniker, so later reads don't return the profile as
            // it was before this update.
            JDBCManagerUtils.setCachedObject(profile.getMoniker(), null);
        }
        catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * plan_type_id is always written as 0. Failure throws instead of returning false, so a normal
     * return is always true.
     */
    private boolean insertProfile(com.ralnoro.rsm.rmi.objects.RSMProfile profile) throws
            RemoteException {
        boolean bSuccess = true;
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;

        try {
            String sql = "";

            connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                         getConnection();
            String profileTbl = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                               getTableSpec(connection, "GA_Profile");

            sql = "insert into " + profileTbl +
                "(Profile_id, Profile_Name, Profile_desc, plan_type_id ) values (";
            sql = sql + profile.getKey();
            sql = sql + ", ?, ?, 0 ";
            sql = sql + ")";

            PreparedStatement pstmt = connection.prepareStatement(sql);
            statement = pstmt;
            pstmt.setString(1, profile.getName());
            pstmt.setString(2, profile.getDescription());
            pstmt.executeUpdate();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage());
        }
        return bSuccess;
    }

    /**
     * A profile referenced by any auto_results row is refused with ProfileInUse, and nothing is
     * deleted. Otherwise the child item rows are deleted before the GA_Profile row. The results of
     * the two purges are not checked.
     */
    public void removeProfile( RSMProfile profile) throws RemoteException {
        Connection connection = null;
        try {
            connection = JDBCManagerUtils.getConnection();
            Statement statement = connection.createStatement();
            String tblAutoResults = JDBCManagerUtils.getTableSpec( connection, "auto_results");
            ResultSet rs = statement.executeQuery( "select * from " + tblAutoResults
                                                  + " where profile_id=" + profile.getKey());
            if (rs.next()) {
                throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.
                    formatMessage("ProfileInUse.fmt.txt",
                                  profile.getName()));
            }

            purgeProfileData("GA_Constraint_item",
                             profile.getKey() + "");
            purgeProfileData("GA_Objective_Item",
                             profile.getKey() + "");

            String profTbl = JDBCManagerUtils.getTableSpec(connection, "GA_Profile");
            String sql = "delete from " + profTbl + " where Profile_ID = " +
                         profile.getKey();
            statement.executeUpdate(sql);

            Properties p = new Properties();
            p.put("profileid", new Long(profile.getKey()));
            m_wrapper.fireServerNotification("removeProfile", p);

        } catch (RemoteException rerr) {
            rerr.printStackTrace();
            throw rerr;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Deletes the lv7loc row of this profile's affinity map, but only if no other profile stores
     * the same map id under constraint 110. This profile's own row is excluded by the profile_id
     * condition. The profile's own constraint rows are left in place. The -1 values set below are
     * only written to them on the profile's next save.
     */
    public RSMProfile removeProfileAffinityMap( RSMProfile profile ) throws RemoteException {
        java.sql.Connection connection = null;
        String sql = "";
        String tableName = "";

        tableName = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getTableSpec(connection, "GA_Constraint_Item");
        sql = "select profile_id from " + tableName
              + " where constraint_id = 110"
              + " AND value = " + profile.getAffinityMapId()
              + " AND profile_id <> " + profile.getKey();

        try {
            connection = JDBCManagerUtils.getConnection();
            Statement statement = connection.createStatement();

            ResultSet rs = statement.executeQuery(sql);
            if (rs.next()) {
                throw new RemoteException(
                    "This affinity map cannot be deleted because it is in use by another profile.");
            }

            tableName = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getTableSpec(connection, "lv7loc");
            sql = "delete from " + tableName + " where lv7loc_id = " +
                  profile.getAffinityMapId();

            statement.executeUpdate(sql);

            // These reset values are what the profile carries afterward, and what the notification
            // listeners receive.
            profile.setAffinityMap("");
            profile.setAffinityMapConstraintId(-1);
            profile.setAffinityMapId(-1);
            profile.setAffinityMapMerchId(-1);
            profile.setAffinityMapMerchLevel(-1);
            profile.setAffinityMapFillPolicy(-1);

            Properties p = new Properties();
            p.put("profile", profile);
            m_wrapper.fireServerNotification("removeProfileAffinityMap", p);

        } catch (Exception e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage());
        }
        return profile;
    }

    /**
     * Returns true only when the name belongs to a different key. An unchanged name on an existing
     * KPI profile is therefore not a duplicate. Only the first matching row is examined.
     */
    private boolean KPIprofileNameExists( RSMKPIProfile kpiProfile ) throws RemoteException {
        String sql = new String();
        java.sql.Connection connection = null;

        try {
            connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                         getConnection();
            //Use all lowercase table name
            String kpiProfileTbl = com.ralnoro.rsm.server.objects.jdbc.
                                   JDBCManagerUtils.
                                   getTableSpec(connection, "kpi_profile");

            sql = "select kpi_profile_id from " + kpiProfileTbl
                  + " where kpi_profile_name=?";
            PreparedStatement statement = connection.prepareStatement(sql);
            statement.setString(1, kpiProfile.getName());
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                long kpi_profile_id = rs.getLong("kpi_profile_id");
                if (kpi_profile_id != kpiProfile.getKey()) {
                    return true;
                }
            }
            rs.close();
            statement.close();
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.closeConnection(connection);
        }
        return false;
    }

    public RSMKPIProfile writeKPIProfile(RSMKPIProfile kpiProfile) throws
            RemoteException {
        // The duplicate-name check runs before both the update path and the insert path.
        if (KPIprofileNameExists(kpiProfile)) {
            throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.formatMessage(
                "DuplicateKPIProfileName.fmt.txt",
                kpiProfile.getName()));
        }

        long key = kpiProfile.getKey();
        // As with rule profiles, a positive key means update and any other key means insert.
        if (key > 0) {
            java.sql.Connection connection = null;
            java.sql.Statement statement = null;
            try {
                connection = JDBCManagerUtils.getConnection();
                statement = connection.createStatement();

                String tblKpiProfile = JDBCManagerUtils.getTableSpec(connection,
                        "kpi_profile");
                String sql = "update " + tblKpiProfile;
                sql = sql + " set kpi_profile_name = ?,";
                sql = sql + " kpi_profile_desc = ?";
                sql = sql + " where kpi_profile_id = " + key;
                PreparedStatement pstmt = connection.prepareStatement(sql);
                pstmt.setString(1, kpiProfile.getName());
                pstmt.setString(2, kpiProfile.getDescription());
                pstmt.executeUpdate();
                pstmt.close();

                // The items are replaced in full: every existing row for the key is deleted, then
                // the current list is inserted again. The return value of insertKPIProfileItems is
                // not checked on this path.
                String tblKpiProfileItem = JDBCManagerUtils.getTableSpec(
                        connection, "kpi_profile_item");
                sql = "delete from " + tblKpiProfileItem;
                sql = sql + " where kpi_profile_id = " + key;
                statement.executeUpdate(sql);
                statement.close();

                insertKPIProfileItems(kpiProfile);
                Properties p = new Properties();
                p.put("KPIProfile", kpiProfile);
                m_wrapper.fireServerNotification("updateKPIProfile", p);
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.
                        getResourceBundle().getString("UpdateKPIProfileFailed.txt"));
            }
            finally {
                com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.closeConnection(connection);
            }
        } else {
            try {
              // insertKPIProfile sets the generated key on kpiProfile, so it must run before the
              // items, which read that key.
              if( !(insertKPIProfile( kpiProfile)) )
                throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().getString("CreateKPIProfileFailed.txt"));
              if( !(insertKPIProfileItems( kpiProfile)) )
                throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().getString("CreateKPIProfileFailed.txt"));
                Properties p = new Properties();
                p.put("KPIProfile", kpiProfile);
                m_wrapper.fireServerNotification("writeKPIProfile", p);
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.
                    getResourceBundle().getString("CreateKPIProfileFailed.txt"));
            }
        }
        return kpiProfile;
    }

    /**
     * inserts a KPI Profile in the database.
     * @param kpiProfile the KPI profile to insert; its key is set to the generated id
     * @return true if the insert succeeded
     */
    private boolean insertKPIProfile( RSMKPIProfile kpiProfile ) {
      boolean bSuccess = true;
      java.sql.Connection connection = null;
      Statement statement = null;
      try {
        // One key is reserved, and it becomes both the stored kpi_profile_id and the key on the
        // object.
        long kpi_profile_id = JDBCManagerUtils.generateUniqueKey( 1114, 0, new Properties(), 1L, false);
        kpiProfile.setKey( kpi_profile_id );
        String sql = "";
        connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
        String table = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getTableSpec( connection, "kpi_profile");
        sql = "insert into " + table + "(kpi_profile_id, kpi_profile_name, kpi_profile_desc) values (";
        sql = sql + kpi_profile_id + ", ?, ?";
        sql = sql + ")";
        PreparedStatement pstmt = connection.prepareStatement( sql);
        statement = pstmt;
        pstmt.setString( 1, kpiProfile.getName());
        pstmt.setString( 2, kpiProfile.getDescription());
        pstmt.executeUpdate();
        statement.close();
      } catch (Exception e) {
        e.printStackTrace();
        bSuccess = false;
      } finally {
        JDBCManagerUtils.closeConnection( connection);
      }
      return bSuccess;
    }

    /**
     * Inserts one kpi_profile_item row per item, all under the profile's current key. Failure is
     * reported by returning false.
     */
    private boolean insertKPIProfileItems( RSMKPIProfile kpiProfile ) {
      boolean bSuccess = true;
      java.sql.Connection connection = null;
      Statement statement = null;
      try {
        long kpi_profile_id = kpiProfile.getKey();
        Vector kpiProfileItems = kpiProfile.getKPIProfileItems();
        long count = kpiProfileItems.size();
        // One call reserves a block of count keys. Items then take consecutive ids starting at the
        // returned value: three items starting at 500 get 500, 501 and 502.
        long kpi_prof_item_id = JDBCManagerUtils.generateUniqueKey( 1113, 0, new Properties(), count, false);
        String sql = "";
        for( int i=0; i < count; i++ )
        {
           RSMKPIProfileItem kpiProfileItem = (RSMKPIProfileItem) kpiProfileItems.get( i );
           long fieldId = kpiProfileItem.getFieldId();
           // Weights arrive as percentages and are stored as fractions: 25 is stored as 0.25.
           double weight = kpiProfileItem.getWeight()/100.0;
           if (connection == null)
             connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
           String table = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getTableSpec( connection, "kpi_profile_item");
           sql = "insert into " + table + "(kpi_prof_item_id, kpi_profile_id, mapfile_field_id, profile_item_pct, table_name, field_name) values (";
           sql = sql + kpi_prof_item_id++ + ", ";
           sql = sql + kpi_profile_id + ", ";
           sql = sql + fieldId + ", ";
           sql = sql + weight + ", ?, ?";
           sql = sql + ")";
           PreparedStatement pstmt = connection.prepareStatement( sql);
           statement = pstmt;
           pstmt.setString( 1, kpiProfileItem.getTableName());
           pstmt.setString( 2, kpiProfileItem.getFieldName());
           pstmt.executeUpdate();
           pstmt.close();
        }
        // no statement is created when the profile has no items
        if (statement != null) {
          statement.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
        bSuccess = false;
      } finally {
        JDBCManagerUtils.closeConnection( connection);
      }
      return bSuccess;
    }

    /**
     * A KPI profile referenced by any auto_results row is refused with KPIProfileInUse, and
     * nothing is deleted. Otherwise its item rows are deleted before the kpi_profile row.
     */
    public void removeKPIProfile( RSMKPIProfile kpiProfile ) throws RemoteException {
      java.sql.Connection connection = null;
      Statement statement = null;

      String sql = "";
      try {
        connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
        statement = connection.createStatement();
        long key = kpiProfile.getKey();

        String tblAutoResults = JDBCManagerUtils.getTableSpec( connection, "auto_results");
        ResultSet rs = statement .executeQuery( "select * from "+ tblAutoResults + " where kpi_profile_id=" + key );
        if( rs.next() ) {
          throw new RemoteException( com.ralnoro.rsm.rmi.RSMUtils.formatMessage( "KPIProfileInUse.fmt.txt", kpiProfile.getName()));
        }
        rs.close();

        sql = "delete from " + com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getTableSpec( connection, "kpi_profile_item");
        sql = sql + " where kpi_profile_id = " + key;
        statement.executeUpdate(sql);

        sql = "delete from " + com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getTableSpec( connection, "kpi_profile");
        sql = sql + " where kpi_profile_id = " + key;
        statement.executeUpdate(sql);

        statement.close();

        Properties p = new Properties();
        p.put("KPIprofileid", new Long(key));
        m_wrapper.fireServerNotification("removeKPIProfile", p);

      }
      catch (RemoteException rerr) {
        rerr.printStackTrace();
        throw rerr;
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new RemoteException(e.getMessage());
      } finally {
        com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.closeConnection(connection);
      }
    }

    /**
     * Creates all product assignments in vector.
     * 
     * @param assignments
     * @throws RemoteException
     */
    public void createProductAssignments(Vector assignments)
            throws RemoteException {

        // The Hashtable acts as a set, so each store is reported once however many assignments
        // name it. A null store moniker throws here, before anything is written.
        Hashtable storeHT = new Hashtable();

        for (int i = 0; i < assignments.size(); i++) {

            RSMProductAssignment ass = ((RSMProductAssignment) assignments
                    .get(i));
            storeHT.put(ass.getStoreMoniker(), ass.getStoreMoniker());
        }

        // we only want to create product assignments
        JDBCManagerUtils.createProductAssignments(this, assignments);

        Properties p = new Properties();

        Vector monikers = new Vector();

        // notify clients of every store that was touched
        Enumeration e = storeHT.keys();
        while (e.hasMoreElements()) {

            monikers.add(e.nextElement().toString());

        }
        p.put("stores", monikers);

        // This runs only if creation returned normally. An empty vector still sends a notification
        // with an empty store list.
        m_wrapper.fireServerNotification("productAssignmentUpdate", p);

    }

    /**
     * Creates a merchandise assignment object.
     * 
     * @param merchAss
     * @return
     * @throws RemoteException
     */
    public RSMStatusObject writeMerchAssignment(RSMMerchAssignment merchAss)
            throws RemoteException {

        RSMStatusObject status = new StatusObjectImpl();

        // assign an id if none is set
        if (merchAss.getId() == null || merchAss.getId().length() == 0) {
            // The id is the base-36 form of the current time plus a random long. The long sum can
            // wrap, and a negative result gives the id a leading "-".
            merchAss.setId(Long.toString(System.currentTimeMillis()
                    + JDBCManagerUtils.randLong(), 36)
                    + "");
        }

        // Validation runs after the id is filled in, so it sees the generated id. On failure the
        // status is returned and nothing is written.
        if (!validate(merchAss, status))
            return status;

        // wrap the entire mechAss creation in a try block
        // so that we can actually return a sensible message
        // to the client
        try {

            Properties monikers = new Properties();

            // create the location object for this new block
            monikers.setProperty("id", merchAss.getId());
            monikers.setProperty("name", merchAss.getName());
            monikers.setProperty("desc", merchAss.getDescription());
            monikers.setProperty("id", merchAss.getId());
            monikers.setProperty("lv7mast_id", "0");

            // first of all find the section
            SectionImpl section = (SectionImpl) m_objMgr.getObject(
                    merchAss.getSectionMoniker());

            // The location levels 1 to 6 are copied from the section's own hierarchy.
            monikers.setProperty("lv6loc_id", JDBCManagerUtils
                    .getMonikerId(section.getAreaMoniker()));
            monikers.setProperty("lv5loc_id", JDBCManagerUtils
                    .getMonikerId(section.getDeptMoniker()));
            monikers.setProperty("lv4loc_id", JDBCManagerUtils
                    .getMonikerId(section.getStoreMoniker()));
            monikers.setProperty("lv3loc_id", JDBCManagerUtils
                    .getMonikerId(section.getDistrictMoniker()));
            monikers.setProperty("lv2loc_id", JDBCManagerUtils
                    .getMonikerId(section.getRegionMoniker()));
            monikers.setProperty("lv1loc_id", JDBCManagerUtils
                    .getMonikerId(section.getCompanyMoniker()));

            // comply with store type
            monikers.setProperty("shape_lkup_id", section.getStoreType()
                    + "");

            // bring the orientation through from the section
            merchAss.setProperty("orient", section.getProperty("orient",
                    "0"));

            monikers.setProperty("loc_link_id", JDBCManagerUtils
                    .getMonikerId(section.getMoniker()));

            monikers
                    .setProperty("layer", String.valueOf(merchAss.getLayer()));

            // we want to generate a new key for the loc_id
            long merchAssLocId = JDBCManagerUtils.generateUniqueKey(
                    101, 2, monikers, 1L, true);

            // The moniker uses the same 101 as the key generation above, so it points at the row
            // just keyed.
            merchAss.setMoniker(JDBCManagerUtils.makeMoniker(
                    101, merchAssLocId));

            return updateObject(merchAss);

        } catch (SQLException e) {
            e.printStackTrace();
            // Only a plain SQLException with the message, state and code is sent to the client, so
            // the client never needs the driver's own exception class.
            throw new RemoteException(e.getMessage(), new SQLException(e
                    .getMessage(), e.getSQLState(), e.getErrorCode()));
        } catch (Exception se) {
            // Any other failure, such as a failed cast of the looked-up object to SectionImpl,
            // reaches the client as a RemoteException.
            se.printStackTrace();
            throw new RemoteException(se.getMessage(), se);
        }

    }

}
