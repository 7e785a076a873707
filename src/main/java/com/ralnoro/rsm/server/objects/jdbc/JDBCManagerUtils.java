package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductAssignment;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMSalesPeriod;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamEventDefaults;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.rsm.rmi.objects.RSMTeamNotification;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.objects.RSMTrackActivity;
import com.ralnoro.rsm.rmi.transporter.PSATransporter;
import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.PersistenceManagerImpl;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides the static helpers of the JDBC object layer: database connections, table
 * names, monikers, keys, existence checks and the SQL fragments that the loaders and streams build
 * from the type map. It is also loaded in client programs (rstool, the configuration dialogs), so
 * nothing here needs a running server until a member that reads the server properties is called.
 */
public class JDBCManagerUtils {

	/** Server property prefix of the database settings. */
	private static final String JDBC_PREFIX = "rsm.storage.format.jdbc_v5.";

	/** Schema list used when the settings name none. */
	private static final String DEFAULT_SCHEMAS = "maxdata,maxapp";

	/** Connections handed back by closeConnection; each is really closed once its grace time is over. */
	private static final Vector m_dead_connections = new Vector();

	/** Milliseconds after its close before another thread may get a pooled connection. */
	private static final long REUSE_DELAY = 30000;

	/** Settings (driver, uri, user) the pooled connections were opened with. */
	private static String m_pool_key = null;

	/** Bare lower-case table name (with the schema list) to qualified name. */
	private static final Hashtable m_table_specs = new Hashtable();

	/** Qualified table name to its column types (lower-case column name to java.sql.Types). */
	private static final Hashtable m_table_columns = new Hashtable();

	/** Lookup tables, keyed "table_field" in lower case (see RSMTypeMapping.formatValue). */
	private static final Hashtable m_lookup_ht = new Hashtable();

	/** "@type.property" to Boolean, see isParentPropertyRelevant. */
	private static final Hashtable m_parent_props = new Hashtable();

	private static Boolean m_optimizer_available = null;
	private static Boolean m_clustering_available = null;

	private static final Random m_random = new Random();

	/** Table name of a key code and kind, as "table,key column" (see generateUniqueKey). */
	private static final HashMap m_key_tables = new HashMap();

	static {
		m_key_tables.put("23_4096", "pogmaster,pog_master_id");
		m_key_tables.put("91_0", "groupmaster,group_master_id");
		m_key_tables.put("180_0", "clstr_st,clstr_st_id");
		m_key_tables.put("181_0", "clstr_cnfg_st,clstr_cnfg_st_id");
		m_key_tables.put("182_0", "clstr_grp,clstr_grp_id");
		m_key_tables.put("1004_2", "overlvls,overlvls_id");
		m_key_tables.put("1004_3", "overflds,overflds_id");
		m_key_tables.put("1051_1", "mmxcurve,mmxcurve_id");
		m_key_tables.put("1052_1", "mmxoutlinearea,area_id");
		m_key_tables.put("1053_1", "mmxshape,shape_id");
		m_key_tables.put("1100_1", "gridsets,gridsets_id");
		m_key_tables.put("1104_0", "auto_results,auto_results_id");
		m_key_tables.put("1105_0", "ga_scorecard,score_id");
		m_key_tables.put("1107_0", "affinity_element,aff_elem_id");
		m_key_tables.put("1108_0", "affinity_group,aff_grp_id");
		m_key_tables.put("1109_0", "affinity_subgroup,aff_subgrp_id");
		m_key_tables.put("1116_0", "fixture_type_lkup,fixture_type_id");
		m_key_tables.put("1119_0", "notes,note_id");
	}

	private static final String[] m_prefixes = new String[102];

	static {
		for (int i = 1; i <= 6; i++) {
			m_prefixes[i] = "l" + i;
		}
		m_prefixes[7] = "l7l";
		m_prefixes[8] = "l7m";
		m_prefixes[101] = "l7x";
		m_prefixes[9] = "l8";
		m_prefixes[10] = "l9";
		m_prefixes[11] = "la";
		m_prefixes[12] = "sa";
		m_prefixes[13] = "s8";
		m_prefixes[14] = "s9";
		for (int i = 15; i <= 23; i++) {
			m_prefixes[i] = "c" + (i - 14);
		}
		for (int i = 38; i <= 42; i++) {
			m_prefixes[i] = "t" + (i - 37);
		}
		m_prefixes[31] = "m7";
		m_prefixes[46] = "m5";
		m_prefixes[47] = "m6";
		m_prefixes[24] = "az";
		m_prefixes[28] = "mm";
		m_prefixes[32] = "oj";
		m_prefixes[33] = "pr";
		m_prefixes[34] = "me";
		m_prefixes[35] = "pp";
		m_prefixes[36] = "op";
		m_prefixes[43] = "ev";
		m_prefixes[44] = "cs";
		m_prefixes[45] = "cn";
		m_prefixes[48] = "cc";
		m_prefixes[49] = "cg";
		m_prefixes[50] = "pg";
		m_prefixes[51] = "as";
		m_prefixes[52] = "dt";
		m_prefixes[53] = "dl";
		m_prefixes[54] = "dm";
		// 56 to 63 are the merch masters lv2cmast to lv9cmast (getMonikerByUserId).
		for (int i = 56; i <= 63; i++) {
			m_prefixes[i] = "cm" + (i - 54);
		}
		m_prefixes[64] = "ss";
		m_prefixes[65] = "aa";
		m_prefixes[66] = "pu";
		m_prefixes[67] = "pm";
		m_prefixes[68] = "pv";
		m_prefixes[72] = "gs";
		m_prefixes[73] = "ps";
		m_prefixes[74] = "ol";
		m_prefixes[77] = "ar";
		m_prefixes[78] = "ct";
		m_prefixes[79] = "pa";
		m_prefixes[80] = "ag";
		m_prefixes[81] = "ab";
		m_prefixes[82] = "kp";
		m_prefixes[83] = "ki";
		m_prefixes[85] = "dp";
		m_prefixes[86] = "de";
		m_prefixes[87] = "dv";
		m_prefixes[88] = "dn";
	}

	//
	// Connections, table names and debug
	//

	/**
	 * Returns true when SQL debug notes are wanted (system property JDBCDebug; the server copies
	 * its properties into the system properties).
	 */
	public static boolean getJDBCDebug() {
		return Boolean.getBoolean("JDBCDebug");
	}

	private static void debug(String note) {
		if (getJDBCDebug() && ServerCore.getServerLog() != null) {
			ServerCore.getServerLog().addDebugNote(note);
		}
	}

	/**
	 * This method opens (or takes from the pool) a connection to the database named by the server
	 * properties rsm.storage.format.jdbc_v5.*.
	 * 
	 * @return An open connection; give it back with closeConnection.
	 * @exception Exception If the connection cannot be opened.
	 */
	public static Connection getConnection() throws Exception {
		Properties sprops = ServerCore.getServerProperties();
		String driver = sprops.getProperty(JDBC_PREFIX + "driver");
		String uri = sprops.getProperty(JDBC_PREFIX + "uri");
		String user = sprops.getProperty(JDBC_PREFIX + "userid");
		String key = driver + "|" + uri + "|" + user;
		synchronized (m_dead_connections) {
			if (!key.equals(m_pool_key)) {
				// The settings changed (or this is the first call): the old connections go.
				for (int i = 0; i < m_dead_connections.size(); i++) {
					closeQuietly(((DeadDBConnection) m_dead_connections.get(i)).getConnection());
				}
				m_dead_connections.clear();
				m_pool_key = key;
			}
			Connection c = reuseConnection();
			if (c != null) {
				return c;
			}
		}
		if (driver == null || uri == null) {
			throw new SQLException("The database settings (" + JDBC_PREFIX + "driver, uri) are missing.");
		}
		return RSMUtils.getDataConnection(driver, uri, user, sprops.getProperty(JDBC_PREFIX + "password"), null);
	}

	/**
	 * This method opens a connection with the given settings (used by the command line tools,
	 * which have no server).
	 * 
	 * @param sprops Properties holding rsm.storage.format.jdbc_v5.{driver,uri,userid,password}.
	 * @return An open connection.
	 * @exception Exception If the connection cannot be opened.
	 */
	public static Connection getConnection(Properties sprops) throws Exception {
		return RSMUtils.getDataConnection(sprops.getProperty(JDBC_PREFIX + "driver"), sprops.getProperty(JDBC_PREFIX + "uri"),
				sprops.getProperty(JDBC_PREFIX + "userid"), sprops.getProperty(JDBC_PREFIX + "password"), null);
	}

	/**
	 * Takes a pooled connection that is free to use again, and really closes the ones whose grace
	 * time (DeadDBGraceTime) is over. Called with the pool locked.
	 */
	private static Connection reuseConnection() {
		long now = System.currentTimeMillis();
		Thread me = Thread.currentThread();
		PooledConnection found = null;
		for (int i = m_dead_connections.size() - 1; i >= 0; i--) {
			PooledConnection dc = (PooledConnection) m_dead_connections.get(i);
			if (dc.isDead()) {
				m_dead_connections.remove(i);
				closeQuietly(dc.getConnection());
			} else if (dc.m_owner == me) {
				found = dc;
			} else if (found == null && now - dc.getKillTime() > REUSE_DELAY) {
				// Some callers go on using a connection for a while after closing it, so another
				// thread gets it only some time after its close; its own thread gets it at once.
				found = dc;
			}
		}
		if (found == null) {
			return null;
		}
		m_dead_connections.remove(found);
		Connection c = found.getConnection();
		try {
			if (!c.isClosed()) {
				if (!c.getAutoCommit()) {
					c.rollback();
					c.setAutoCommit(true);
				}
				return c;
			}
		} catch (Exception e) {
			closeQuietly(c);
		}
		return null;
	}

	/**
	 * A connection waiting in the pool, with the thread that gave it back.
	 */
	private static class PooledConnection extends DeadDBConnection {
		Thread m_owner;
	}

	/**
	 * This method gives a connection back. The real close is deferred by DeadDBGraceTime seconds
	 * (DeadDBConnection): until then the connection may be handed out again by getConnection, and
	 * a caller may still use it just after closing it.
	 * 
	 * @param c The connection (may be null).
	 */
	public static void closeConnection(Connection c) {
		if (c == null) {
			return;
		}
		synchronized (m_dead_connections) {
			for (int i = 0; i < m_dead_connections.size(); i++) {
				if (((DeadDBConnection) m_dead_connections.get(i)).getConnection() == c) {
					return;
				}
			}
			PooledConnection dc = new PooledConnection();
			dc.setConnection(c);
			dc.setKillTime(System.currentTimeMillis());
			dc.m_owner = Thread.currentThread();
			m_dead_connections.add(dc);
			for (int i = m_dead_connections.size() - 1; i >= 0; i--) {
				DeadDBConnection old = (DeadDBConnection) m_dead_connections.get(i);
				if (old.isDead()) {
					m_dead_connections.remove(i);
					closeQuietly(old.getConnection());
				}
			}
		}
	}

	private static void closeQuietly(Connection c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * This method connects with the given settings and checks that the RSM schema is there.
	 * 
	 * @param settings The database settings (rsm.storage.format.jdbc_v5.*).
	 * @return true if maxapp.max_user can be read.
	 * @exception Exception If the connection cannot be opened.
	 */
	public static boolean verifyConnection(Properties settings) throws Exception {
		Connection c = getConnection(settings);
		try {
			String table = getTableSpecLocal(c, "max_user", settings);
			Statement stmt = c.createStatement();
			try {
				stmt.executeQuery("select * from " + table + " where (1=2)").close();
				return true;
			} catch (SQLException e) {
				return false;
			} finally {
				stmt.close();
			}
		} finally {
			c.close();
		}
	}

	/**
	 * This method returns the JDBC driver version (major.minor) of the given settings.
	 * 
	 * @param settings The database settings (rsm.storage.format.jdbc_v5.*).
	 * @return The driver version, e.g. 42.7.
	 * @exception Exception If the connection cannot be opened.
	 */
	public static double getDriverVersion(Properties settings) throws Exception {
		Connection c = getConnection(settings);
		try {
			DatabaseMetaData md = c.getMetaData();
			return Double.parseDouble(md.getDriverMajorVersion() + "." + md.getDriverMinorVersion());
		} finally {
			c.close();
		}
	}

	/**
	 * This method tells which database a connection reaches: 1 SQL Server, 2 DB2, 3 Oracle and 0
	 * for any other (PostgreSQL), which takes the standard SQL branches.
	 * 
	 * @param c The connection.
	 * @return The provider number.
	 */
	public static int getDataProvider(Connection c) {
		try {
			String name = c.getMetaData().getDatabaseProductName().toLowerCase();
			if (name.indexOf("microsoft") >= 0 || name.indexOf("sql server") >= 0) {
				return 1;
			}
			if (name.startsWith("db2")) {
				return 2;
			}
			if (name.indexOf("oracle") >= 0) {
				return 3;
			}
		} catch (Exception e) {
			debug("getDataProvider() - " + e.getMessage());
		}
		return 0;
	}

	/**
	 * This method returns the qualified name of a table, e.g. "maxdata.lv7loc". The schema is the
	 * first one of rsm.storage.format.jdbc_v5.database and then of maxdata,maxapp that holds the
	 * table (the setting may name the database, as rsLoadprodCommand reads it); with none found,
	 * maxdata is used. Names are resolved once and cached.
	 * 
	 * @param c The connection.
	 * @param table The bare table name (any case).
	 * @return The qualified table name.
	 */
	public static String getTableSpec(Connection c, String table) {
		String database = null;
		try {
			database = ServerCore.getServerProperty(JDBC_PREFIX + "database", null);
		} catch (Throwable ignore) {
			// Not in a server.
		}
		return resolveTableSpec(c, table, database);
	}

	/**
	 * This method is getTableSpec with the settings given (command line tools).
	 * 
	 * @param c The connection.
	 * @param table The bare table name.
	 * @param sprops The database settings (rsm.storage.format.jdbc_v5.database).
	 * @return The qualified table name.
	 * @exception Exception Not thrown; kept for the callers.
	 */
	public static String getTableSpecLocal(Connection c, String table, Properties sprops) throws Exception {
		return resolveTableSpec(c, table, sprops == null ? null : sprops.getProperty(JDBC_PREFIX + "database"));
	}

	private static String resolveTableSpec(Connection c, String table, String database) {
		String bare = table.trim().toLowerCase();
		if (database == null || database.trim().length() == 0) {
			database = DEFAULT_SCHEMAS;
		}
		String key = database + "|" + bare;
		String spec = (String) m_table_specs.get(key);
		if (spec != null) {
			return spec;
		}
		int provider = c == null ? 0 : getDataProvider(c);
		String[] schemas = (database + "," + DEFAULT_SCHEMAS).replaceAll("\\s", "").split(",");
		String catalog = null;
		if (provider == 1) {
			// SQL Server: the setting names the database (catalog); the schemas are the usual ones.
			catalog = schemas[0];
			schemas = DEFAULT_SCHEMAS.split(",");
		}
		String found = null;
		if (c != null) {
			try {
				DatabaseMetaData md = c.getMetaData();
				for (int i = 0; i < schemas.length && found == null; i++) {
					String[] names = { bare, bare.toUpperCase() };
					String[] snames = { schemas[i].toLowerCase(), schemas[i].toUpperCase() };
					for (int n = 0; n < names.length && found == null; n++) {
						ResultSet rs = md.getTables(catalog, snames[n], names[n], null);
						if (rs.next()) {
							found = schemas[i].toLowerCase();
						}
						rs.close();
					}
				}
			} catch (Exception e) {
				debug("getTableSpec(" + bare + ") - " + e.getMessage());
			}
		}
		if (found == null) {
			spec = "maxdata." + bare;
		} else {
			spec = found + "." + bare;
		}
		if (catalog != null) {
			spec = catalog + "." + spec;
		}
		if (found != null) {
			m_table_specs.put(key, spec);
		}
		return spec;
	}

	/**
	 * Doubles single quotes for SQL text; null gives "".
	 * 
	 * @param s The text.
	 * @return The escaped text.
	 * @exception Exception Not thrown; kept for the callers.
	 */
	public static String escape(String s) throws Exception {
		if (s == null) {
			return "";
		}
		return s.replaceAll("'", "''");
	}

	/**
	 * Returns a random non-negative long, small enough to be added to the current time.
	 * 
	 * @return The random number.
	 * @exception RemoteException Not thrown; kept for the callers.
	 */
	public static long randLong() throws RemoteException {
		return Math.abs(m_random.nextLong() % 1000000000000L);
	}

	//
	// Keys and existence checks
	//

	/**
	 * This method reserves count consecutive keys for a table and returns the first one. The
	 * counter is the one of maxapp.p_get_next_key(table, kind, count, OUT key, msg).
	 * 
	 * @param level The table number: a level 1-10 (77 = the section level 7), or a table code
	 *            such as 23 (pogmaster), 180 (clstr_st) or 1104 (auto_results).
	 * @param entity The kind: 1 master, 2 location, 3 category, 9 merch master, 13 merch, ...
	 * @param values With insert, the values of a skeleton row that is written with the key.
	 * @param count The number of keys to reserve.
	 * @param insert Whether to write the skeleton row (only when values holds something).
	 * @return The first key.
	 * @exception SQLException If the key cannot be had or the row not written.
	 */
	public static long generateUniqueKey(int level, int entity, Properties values, long count, boolean insert)
			throws SQLException {
		return generateUniqueKey(level, entity, values, count, insert, null);
	}

	/**
	 * This method is generateUniqueKey on the given connection (a new one when it is null).
	 * 
	 * @param level The table number.
	 * @param entity The kind.
	 * @param values The values of the skeleton row.
	 * @param count The number of keys to reserve.
	 * @param insert Whether to write the skeleton row.
	 * @param inC The connection to use, or null.
	 * @return The first key.
	 * @exception SQLException If the key cannot be had or the row not written.
	 */
	public static long generateUniqueKey(int level, int entity, Properties values, long count, boolean insert,
			Connection inC) throws SQLException {
		Connection c = inC;
		try {
			if (c == null) {
				c = getConnection();
			}
			// Sections (77) and merchandise assignments (101) are rows of the level 7 tables and
			// share their counter.
			int tableNo = level == 77 || level == 101 ? 7 : level;
			CallableStatement proc = c.prepareCall("{ call maxapp.p_get_next_key(?, ?, ?, ?, ?) }");
			long key;
			try {
				proc.setInt(1, tableNo);
				proc.setInt(2, entity);
				proc.setInt(3, (int) count);
				proc.registerOutParameter(4, Types.BIGINT);
				proc.setString(5, "No error");
				proc.execute();
				key = proc.getLong(4);
			} finally {
				proc.close();
			}
			debug("generateUniqueKey(" + level + "," + entity + "," + count + ") = " + key);

			if (insert && values != null && values.size() > 0) {
				// A section row is a first-layer location row of lv7loc, as the section searches read it.
				if (level == 77 && entity == 2) {
					values.setProperty("record_type", "L");
					values.setProperty("layer", "1");
				}
				// A merchandise assignment row is a location row of lv7loc on the layer it names.
				if (level == 101 && entity == 2) {
					values.setProperty("record_type", "L");
				}
				// A planogram row gets the next version of its id, which the callers read back.
				if (level == 7 && entity == 2 && values.getProperty("lv7loc_userid") != null) {
					PreparedStatement vs = c.prepareStatement("select max(version_id) from " + getTableSpec(c, "lv7loc")
							+ " where lv7loc_userid = ?");
					vs.setString(1, values.getProperty("lv7loc_userid"));
					ResultSet vr = vs.executeQuery();
					values.setProperty("version_id", Long.toString((vr.next() ? vr.getLong(1) : 0) + 1));
					vs.close();
				}
				insertSkeleton(c, tableNo, entity, values, key);
			}
			return key;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), e);
		} finally {
			if (inC == null) {
				closeConnection(c);
			}
		}
	}

	/**
	 * Returns "table,key column" for a key code and kind, or null.
	 */
	private static String[] getKeyTable(int tableNo, int entity) {
		if (tableNo >= 1 && tableNo <= 10) {
			switch (entity) {
			case 1:
				return new String[] { "lv" + tableNo + "mast", "lv" + tableNo + "mast_id" };
			case 2:
				return new String[] { "lv" + tableNo + "loc", "lv" + tableNo + "loc_id" };
			case 3:
				return new String[] { "lv10cat", "lv10cat_id" };
			case 9:
				return new String[] { "lv" + tableNo + "cmast", "lv" + tableNo + "cmast_id" };
			case 13:
				return new String[] { "lv10merch", "lv10merch_id" };
			}
		}
		String t = (String) m_key_tables.get(tableNo + "_" + entity);
		if (t == null) {
			return null;
		}
		return t.split(",", -1);
	}

	/**
	 * Writes the skeleton row of a new key: the key column plus each value whose key names a
	 * column of the table ("id" the userid column, "name", "desc", "maxUserId", "xxxMoniker" the id
	 * column of that moniker; other keys are column names). The callers then update the row.
	 */
	private static void insertSkeleton(Connection c, int tableNo, int entity, Properties values, long key)
			throws Exception {
		String[] kt = getKeyTable(tableNo, entity);
		if (kt == null) {
			debug("generateUniqueKey() - no table for " + tableNo + "," + entity + "; no row written");
			return;
		}
		String table = kt[0];
		String keycol = kt[1];
		String spec = getTableSpec(c, table);
		Hashtable columns = getColumnTypes(c, spec);

		Vector cols = new Vector();
		Vector vals = new Vector();
		if (keycol.length() > 0) {
			cols.add(keycol);
			vals.add(Long.toString(key));
		}
		Enumeration e = values.propertyNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			String value = values.getProperty(name);
			if (value == null || value.length() == 0) {
				continue;
			}
			String col = getSkeletonColumn(table, name, value, columns);
			if (col == null || cols.contains(col)) {
				continue;
			}
			if (name.endsWith("Moniker") || name.equals("groupmaster") || name.endsWith("_id")) {
				if (value.indexOf('_') > 0) {
					value = getMonikerId(value);
				}
			}
			cols.add(col);
			vals.add(value);
		}

		StringBuilder sql = new StringBuilder("insert into " + spec + " (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < cols.size(); i++) {
			if (i > 0) {
				sql.append(",");
				marks.append(",");
			}
			sql.append(cols.get(i));
			marks.append("?");
		}
		sql.append(") values (").append(marks).append(")");
		debug("generateUniqueKey() SQL - " + sql);

		PreparedStatement ps = c.prepareStatement(sql.toString());
		try {
			for (int i = 0; i < cols.size(); i++) {
				Integer type = (Integer) columns.get(cols.get(i));
				setValue(ps, i + 1, type == null ? Types.VARCHAR : type.intValue(), (String) vals.get(i));
			}
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * Returns the column of the table that a skeleton value goes to, or null if none.
	 */
	private static String getSkeletonColumn(String table, String name, String value, Hashtable columns)
			throws Exception {
		String lname = name.toLowerCase();
		String col = null;
		if (lname.equals("id")) {
			col = findColumn(columns, new String[] { table + "_userid" }, "_userid");
		} else if (lname.equals("name")) {
			col = findColumn(columns, new String[] { "name", table + "_nm", table + "_name" }, "_name");
		} else if (lname.equals("desc")) {
			col = findColumn(columns, new String[] { "description", "desc", table + "_desc" }, "_desc");
		} else if (lname.equals("maxuserid")) {
			col = findColumn(columns, new String[] { "max_user_id" }, null);
		} else if (lname.equals("clustersetid")) {
			col = findColumn(columns, new String[] { "clstr_st_id" }, null);
		} else if (lname.equals("clustercriterionid")) {
			col = findColumn(columns, new String[] { "clstr_cnfg_st_id" }, null);
		} else if (lname.equals("groupmaster")) {
			col = findColumn(columns, new String[] { "group_master_id" }, null);
		} else if (lname.equals("mastmoniker")) {
			col = findColumn(columns, new String[] { table.replaceAll("loc$", "mast") + "_id" }, null);
		} else if (lname.equals("merchmoniker")) {
			col = findColumn(columns, new String[] { "lv10merch_id" }, null);
		} else if (lname.endsWith("moniker")) {
			if (value.indexOf('_') > 0) {
				col = findColumn(columns, new String[] { getObjVariable(RSMUtils.getMonikerType(value)) }, null);
			}
		} else {
			col = findColumn(columns, new String[] { lname }, null);
		}
		return col;
	}

	private static String findColumn(Hashtable columns, String[] names, String suffix) {
		for (int i = 0; i < names.length; i++) {
			if (names[i] != null && columns.containsKey(names[i].toLowerCase())) {
				return names[i].toLowerCase();
			}
		}
		if (suffix != null) {
			Enumeration e = columns.keys();
			while (e.hasMoreElements()) {
				String col = (String) e.nextElement();
				if (col.endsWith(suffix)) {
					return col;
				}
			}
		}
		return null;
	}

	/**
	 * Returns lower-case column name to java.sql.Types for a qualified table name (cached).
	 */
	private static Hashtable getColumnTypes(Connection c, String spec) throws SQLException {
		Hashtable columns = (Hashtable) m_table_columns.get(spec);
		if (columns == null) {
			columns = new Hashtable();
			Statement stmt = c.createStatement();
			try {
				ResultSet rs = stmt.executeQuery("select * from " + spec + " where (1=2)");
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					columns.put(md.getColumnName(i).toLowerCase(), Integer.valueOf(md.getColumnType(i)));
				}
				rs.close();
			} finally {
				stmt.close();
			}
			m_table_columns.put(spec, columns);
		}
		return columns;
	}

	/**
	 * Binds a text value as the column's type.
	 */
	private static void setValue(PreparedStatement ps, int index, int type, String value) throws SQLException {
		switch (type) {
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			ps.setLong(index, Long.parseLong(value.trim()));
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			ps.setBigDecimal(index, new java.math.BigDecimal(value.trim()));
			break;
		case Types.DATE:
		case Types.TIMESTAMP:
			ps.setTimestamp(index, java.sql.Timestamp.valueOf(value.trim()));
			break;
		default:
			ps.setString(index, value);
			break;
		}
	}

	/**
	 * This method looks for a master record by userid or name.
	 * 
	 * @param type A location level 1-7, or 13/14 (fixture/subfixture spec), 31 (section master),
	 *            46 (department master), 47 (area master).
	 * @param userid The userid or name.
	 * @return The master id, or -2 if there is none.
	 * @exception Exception If the query fails.
	 */
	public static long checkForMastRecord(int type, String userid) throws Exception {
		String table;
		switch (type) {
		case RSMConstants.FIXTURE_SPEC:
			table = "lv8mast";
			break;
		case RSMConstants.SUBFIXTURE_SPEC:
			table = "lv9mast";
			break;
		case RSMConstants.SECTION_MASTER:
			table = "lv7mast";
			break;
		case RSMConstants.DEPT_MASTER:
			table = "lv5mast";
			break;
		case RSMConstants.AREA_MASTER:
			table = "lv6mast";
			break;
		default:
			table = "lv" + type + "mast";
			break;
		}
		Connection c = null;
		try {
			c = getConnection();
			String sql = "select " + table + "_id from " + getTableSpec(c, table) + " " + table + " where "
					+ table + "_userid=? or name=? order by " + table + "_id";
			debug("checkForMastRecord() SQL - " + sql);
			PreparedStatement ps = c.prepareStatement(sql);
			ps.setString(1, userid);
			ps.setString(2, userid);
			ResultSet rs = ps.executeQuery();
			long id = -2;
			if (rs.next()) {
				id = rs.getLong(1);
			}
			rs.close();
			ps.close();
			return id;
		} finally {
			closeConnection(c);
		}
	}

	/**
	 * This method looks for another object of the same type that the given one would duplicate:
	 * locations by userid (levels 5-7 within the same store), planogram groups, cluster and segment
	 * objects by name, scenarios by store and merchandise, sequence templates by name, location and
	 * merchandise, affinity groups by location and name.
	 * 
	 * @param obj The object about to be written.
	 * @return The key of the existing object, or 0 if there is none.
	 * @exception Exception If the query fails.
	 */
	public static long checkForDuplicate(RSMObject obj) throws Exception {
		int type = obj.getType();
		long self = -1;
		try {
			if (obj.getMoniker() != null && obj.getMoniker().length() > 0) {
				self = getMonikerKey(obj.getMoniker());
			}
		} catch (Exception ignore) {
		}

		String table;
		String idcol = getObjVariable(type);
		Vector cols = new Vector();
		Vector vals = new Vector();
		String join = null;
		if (type >= 1 && type <= 7) {
			table = "lv" + type + "loc";
			cols.add(table + "." + table + "_userid");
			vals.add(obj.getId());
			String store = null;
			if (obj instanceof RSMSection) {
				store = ((RSMSection) obj).getStoreMoniker();
			} else if (obj instanceof RSMDept) {
				store = ((RSMDept) obj).getStoreMoniker();
			} else if (obj instanceof RSMArea) {
				store = ((RSMArea) obj).getStoreMoniker();
			}
			if (store != null && store.length() > 0) {
				cols.add(table + ".lv4loc_id");
				vals.add(getMonikerId(store));
			}
		} else {
			RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(type);
			table = mapping.getTable();
			String[] logicals;
			switch (type) {
			case RSMConstants.AUTO_RESULT:
				logicals = new String[] { "lv4loc_id", "merch_id", "merch_level" };
				break;
			case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
				logicals = new String[] { "pog_name", "location_id", "location_level", "merch_id", "merch_level" };
				break;
			case RSMConstants.AFFINITY_GROUP:
				logicals = new String[] { "location_id", "aff_name" };
				break;
			case RSMConstants.AFFINITY_SUBGROUP:
				logicals = new String[] { "aff_grp_id", "aff_name" };
				break;
			default:
				logicals = new String[] { "name" };
				break;
			}
			for (int i = 0; i < logicals.length; i++) {
				RSMObjectProperty p = mapping.getProperty(logicals[i]);
				String col = table + "." + logicals[i];
				if (p != null && p.getType() != RSMConstants.CALCULATION && p.getTable().equalsIgnoreCase(table)) {
					col = table + "." + p.getVariable();
				} else if (p != null && p.getType() != RSMConstants.CALCULATION) {
					// a column of the master table (bpt_mast of a sequence template), joined on the key
					col = p.getTable() + "." + p.getVariable();
					join = p.getTable();
				}
				String value = logicals[i].equals("name") ? obj.getName() : obj.getProperty(logicals[i], null);
				if (value != null && value.length() == 0) {
					value = null;
				}
				cols.add(col);
				vals.add(value);
			}
		}

		Connection c = null;
		try {
			c = getConnection();
			String sql = "select " + table + "." + idcol + " from " + getTableSpec(c, table) + " " + table
					+ (join == null ? "" : " join " + getTableSpec(c, join) + " " + join + " on " + join + "." + idcol + "=" + table + "." + idcol) + " where ";
			for (int i = 0; i < cols.size(); i++) {
				sql = sql + cols.get(i) + (vals.get(i) == null ? " is null" : "=?") + " and ";
			}
			sql = sql + table + "." + idcol + "<>?";
			debug("checkForDuplicate() SQL - " + sql);
			PreparedStatement ps = c.prepareStatement(sql);
			int n = 1;
			Hashtable columns = getColumnTypes(c, getTableSpec(c, table));
			for (int i = 0; i < cols.size(); i++) {
				if (vals.get(i) != null) {
					Integer ctype = (Integer) columns.get(cols.get(i).toString().replaceAll(".*\\.", "").toLowerCase());
					setValue(ps, n++, ctype == null ? Types.VARCHAR : ctype.intValue(), vals.get(i).toString());
				}
			}
			ps.setLong(n, self);
			ResultSet rs = ps.executeQuery();
			long id = 0;
			if (rs.next()) {
				id = rs.getLong(1);
			}
			rs.close();
			ps.close();
			return id;
		} finally {
			closeConnection(c);
		}
	}

	/**
	 * This method tells whether the row of a moniker exists.
	 * 
	 * @param moniker The object moniker.
	 * @return true if the row is there.
	 * @exception Exception If the query fails.
	 */
	public static boolean objectExists(String moniker) throws Exception {
		long id;
		try {
			id = getMonikerKey(moniker);
		} catch (Exception e) {
			return false;
		}
		int type = RSMUtils.getMonikerType(moniker);
		Connection c = null;
		try {
			c = getConnection();
			String table = getBareTable(type);
			if (table == null) {
				return false;
			}
			String sql = "select 1 from " + getTableSpec(c, table) + " where " + getObjVariable(type) + "=?";
			debug("objectExists() SQL - " + sql);
			PreparedStatement ps = c.prepareStatement(sql);
			ps.setLong(1, id);
			ResultSet rs = ps.executeQuery();
			boolean found = rs.next();
			rs.close();
			ps.close();
			return found;
		} finally {
			closeConnection(c);
		}
	}

	/**
	 * Returns the bare table that holds the rows of a type: its mapping table, its master table for
	 * the master types, or null.
	 */
	private static String getBareTable(int type) {
		String table = null;
		switch (type) {
		case RSMConstants.PRODUCT_SPEC:
			return "lv10mast";
		case RSMConstants.FIXTURE_SPEC:
			return "lv8mast";
		case RSMConstants.SUBFIXTURE_SPEC:
			return "lv9mast";
		case RSMConstants.SECTION_MASTER:
			return "lv7mast";
		case RSMConstants.DEPT_MASTER:
			return "lv5mast";
		case RSMConstants.AREA_MASTER:
			return "lv6mast";
		}
		if (type >= 56 && type <= 63) {
			return "lv" + (type - 54) + "cmast";
		}
		try {
			RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(type);
			if (mapping != null) {
				table = mapping.getTable();
				if (table == null || table.trim().length() == 0) {
					table = mapping.getMasterTable();
				}
			}
		} catch (Exception ignore) {
		}
		if (table == null || table.trim().length() == 0) {
			table = getFamilyTable(type);
		}
		return table;
	}

	/**
	 * The loc table of the location and merchandise types when there is no type map.
	 */
	private static String getFamilyTable(int type) {
		if (type >= 1 && type <= 7) {
			return "lv" + type + "loc";
		}
		if (type >= 8 && type <= 11) {
			return "lv" + (type - 1) + "loc";
		}
		if (type == RSMConstants.GMA) {
			return "lv1ctree";
		}
		if (type >= 16 && type <= 23) {
			return "lv" + (type - 14) + "ctree";
		}
		if (type >= 38 && type <= 42) {
			return "lv" + (type - 37) + "time";
		}
		if (type == RSMConstants.ASSIGNMENT) {
			return "pogmaster";
		}
		return null;
	}

	/**
	 * This method finds an object by its userid.
	 * 
	 * @param userid The userid.
	 * @param type The object type (location and merchandise types, or 56-63 for the merch masters
	 *            lv2cmast-lv9cmast).
	 * @param parentMoniker The parent it must be under, or null for any.
	 * @return The moniker, or null if there is none.
	 * @exception RemoteException If the query fails.
	 */
	public static String getMonikerByUserId(String userid, int type, String parentMoniker) throws RemoteException {
		Connection c = null;
		try {
			c = getConnection();
			String sql;
			String pcol = null;
			String pid = null;
			if (parentMoniker != null && parentMoniker.length() > 0) {
				pcol = getObjVariable(RSMUtils.getMonikerType(parentMoniker));
				pid = getMonikerId(parentMoniker);
			}
			if (type >= 56 && type <= 63) {
				// Merch masters; the parent is checked through the merchandise tree.
				int level = type - 54;
				String mast = "lv" + level + "cmast";
				String tree = "lv" + level + "ctree";
				sql = "select " + mast + "." + mast + "_id from " + getTableSpec(c, mast) + " " + mast + " where "
						+ mast + "." + mast + "_userid=?";
				if (pcol != null) {
					sql = sql + " and exists (select 1 from " + getTableSpec(c, tree) + " " + tree + " where " + tree
							+ "." + mast + "_id=" + mast + "." + mast + "_id and " + tree + "." + pcol + "=?)";
				}
			} else {
				String table = getBareTable(type);
				String usercol = table + "_userid";
				if (type >= 15 && type <= 23) {
					// Merchandise: the userid is the master's.
					String mast = "lv" + (type - 14) + "cmast";
					usercol = mast + "_userid";
					sql = "select " + table + "." + getObjVariable(type) + " from " + getTableSpec(c, table) + " "
							+ table + ", " + getTableSpec(c, mast) + " " + mast + " where " + table + "." + mast
							+ "_id=" + mast + "." + mast + "_id and " + mast + "." + usercol + "=?";
				} else {
					sql = "select " + table + "." + getObjVariable(type) + " from " + getTableSpec(c, table) + " "
							+ table + " where " + table + "." + usercol + "=?";
				}
				if (pcol != null) {
					sql = sql + " and " + table + "." + pcol + "=?";
				}
			}
			debug("getMonikerByUserId() SQL - " + sql);
			PreparedStatement ps = c.prepareStatement(sql);
			ps.setString(1, userid);
			if (pcol != null) {
				ps.setLong(2, Long.parseLong(pid));
			}
			ResultSet rs = ps.executeQuery();
			String moniker = null;
			if (rs.next()) {
				moniker = makeMoniker(type, rs.getLong(1));
			}
			rs.close();
			ps.close();
			return moniker;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage(), e);
		} finally {
			closeConnection(c);
		}
	}

	/**
	 * Returns true when the optimizer tables (auto_results, GA_Profile) are there; checked once.
	 * 
	 * @return Whether the optimizer can be used.
	 * @exception RemoteException If no connection can be had.
	 */
	public static boolean isOptimizerAvailable() throws RemoteException {
		if (m_optimizer_available == null) {
			Connection c = null;
			try {
				c = getConnection();
				m_optimizer_available = Boolean.valueOf(CommonObjectLoader.verifyTable(c, getTableSpec(c, "auto_results"))
						&& CommonObjectLoader.verifyTable(c, getTableSpec(c, "GA_Profile")));
			} catch (RemoteException e) {
				throw e;
			} catch (Exception e) {
				throw new RemoteException(e.getMessage(), e);
			} finally {
				closeConnection(c);
			}
		}
		return m_optimizer_available.booleanValue();
	}

	/**
	 * Returns true when the clustering table clstr_st is there; checked once.
	 * 
	 * @return Whether clustering can be used.
	 * @exception RemoteException If no connection can be had.
	 */
	public static boolean isClusteringAvailable() throws RemoteException {
		if (m_clustering_available == null) {
			Connection c = null;
			try {
				c = getConnection();
				m_clustering_available = Boolean.valueOf(CommonObjectLoader.verifyTable(c, getTableSpec(c, "clstr_st")));
			} catch (RemoteException e) {
				throw e;
			} catch (Exception e) {
				throw new RemoteException(e.getMessage(), e);
			} finally {
				closeConnection(c);
			}
		}
		return m_clustering_available.booleanValue();
	}

	/**
	 * Returns whether savePlanogram may use batch updates (not with -DDisableBatchUpdates=true).
	 * 
	 * @return Whether batch updates are used.
	 * @exception RemoteException Not thrown; kept for the callers.
	 */
	public static boolean batchUpdatesForSavePlanogram() throws RemoteException {
		return !Boolean.getBoolean("DisableBatchUpdates");
	}

	/**
	 * This method resets the working state of the database: it clears the record locks
	 * (mmax_locks) and the planogram locks (lv7loc.lock_user_id), and moves every key counter of
	 * maxapp.next_key past the highest key its table holds. The caller then releases the caches.
	 * 
	 * @return A log of what was done.
	 * @exception Exception If no connection can be had.
	 */
	public static String resetDB() throws Exception {
		StringBuilder log = new StringBuilder();
		Connection c = null;
		try {
			c = getConnection();
			Statement stmt = c.createStatement();
			try {
				int n = stmt.executeUpdate("delete from " + getTableSpec(c, "mmax_locks"));
				log.append("Record locks removed: ").append(n).append("\n");
			} catch (SQLException e) {
				log.append("mmax_locks: ").append(e.getMessage()).append("\n");
			}
			try {
				int n = stmt.executeUpdate("update " + getTableSpec(c, "lv7loc") + " set lock_user_id=null where lock_user_id is not null");
				log.append("Planogram locks removed: ").append(n).append("\n");
			} catch (SQLException e) {
				log.append("lv7loc: ").append(e.getMessage()).append("\n");
			}

			// Every known key code, plus the codes already in the counter table.
			Vector codes = new Vector();
			for (int level = 1; level <= 10; level++) {
				codes.add(new int[] { level, 1 });
				codes.add(new int[] { level, 2 });
				codes.add(new int[] { level, 9 });
			}
			codes.add(new int[] { 10, 3 });
			codes.add(new int[] { 10, 13 });
			Iterator it = m_key_tables.keySet().iterator();
			while (it.hasNext()) {
				String[] k = it.next().toString().split("_");
				codes.add(new int[] { Integer.parseInt(k[0]), Integer.parseInt(k[1]) });
			}
			String nextKey = getTableSpec(c, "next_key");
			PreparedStatement upd = c.prepareStatement("update " + nextKey + " set next_value=? where table_no=? and key_kind=? and (next_value is null or next_value<?)");
			PreparedStatement ins = c.prepareStatement("insert into " + nextKey + " (table_no, key_kind, next_value) select ?, ?, ? where not exists (select 1 from " + nextKey + " where table_no=? and key_kind=?)");
			for (int i = 0; i < codes.size(); i++) {
				int[] code = (int[]) codes.get(i);
				String[] kt = getKeyTable(code[0], code[1]);
				if (kt == null || kt[1].length() == 0) {
					continue;
				}
				long next;
				try {
					ResultSet rs = stmt.executeQuery("select max(" + kt[1] + ") from " + getTableSpec(c, kt[0]));
					next = rs.next() && rs.getObject(1) != null ? rs.getLong(1) + 1 : 0;
					rs.close();
				} catch (SQLException e) {
					continue;
				}
				if (next == 0) {
					// An empty table: its counter may stay where it is.
					continue;
				}
				upd.setLong(1, next);
				upd.setInt(2, code[0]);
				upd.setInt(3, code[1]);
				upd.setLong(4, next);
				int n = upd.executeUpdate();
				ins.setInt(1, code[0]);
				ins.setInt(2, code[1]);
				ins.setLong(3, next);
				ins.setInt(4, code[0]);
				ins.setInt(5, code[1]);
				n += ins.executeUpdate();
				if (n > 0) {
					log.append("Key counter ").append(code[0]).append(",").append(code[1]).append(" (").append(kt[0])
							.append(") set to ").append(next).append("\n");
				}
			}
			upd.close();
			ins.close();
			stmt.close();
		} finally {
			closeConnection(c);
		}
		m_optimizer_available = null;
		m_clustering_available = null;
		m_table_specs.clear();
		m_table_columns.clear();
		return log.toString();
	}

	//
	// Monikers
	//

	/**
	 * Returns the moniker prefix of a type, without the "_".
	 * 
	 * @param type The object type.
	 * @return The prefix.
	 */
	public static String getMonikerPrefix(int type) {
		if (type >= 0 && type < m_prefixes.length && m_prefixes[type] != null) {
			return m_prefixes[type];
		}
		return "o" + type;
	}

	/**
	 * Makes the moniker of an object: prefix_id.
	 * 
	 * @param type The object type.
	 * @param id The id.
	 * @return The moniker.
	 */
	public static String makeMoniker(int type, long id) {
		return getMonikerPrefix(type) + "_" + id;
	}

	/**
	 * Makes a moniker of several parts: prefix_id1_id2...
	 * 
	 * @param type The object type.
	 * @param ids The parts.
	 * @return The moniker.
	 */
	public static String makeMoniker(int type, String... ids) {
		StringBuilder m = new StringBuilder(getMonikerPrefix(type));
		for (int i = 0; i < ids.length; i++) {
			m.append("_").append(ids[i]);
		}
		return m.toString();
	}

	/**
	 * Returns the first id of a moniker.
	 * 
	 * @param moniker The moniker.
	 * @return The id text.
	 */
	public static String getMonikerId(String moniker) {
		return getMonikerId(moniker, 1);
	}

	/**
	 * Returns part n (1 = the first id) of a moniker, or "" if it has no such part.
	 * 
	 * @param moniker The moniker.
	 * @param part The part number.
	 * @return The part.
	 */
	public static String getMonikerId(String moniker, int part) {
		if (moniker == null) {
			return null;
		}
		String[] parts = moniker.split("_", -1);
		if (part < parts.length) {
			return parts[part];
		}
		return "";
	}

	/**
	 * Returns the first id of a moniker as a number.
	 * 
	 * @param moniker The moniker.
	 * @return The key.
	 */
	public static long getMonikerKey(String moniker) {
		return Long.parseLong(getMonikerId(moniker).trim());
	}

	/**
	 * Returns the second part of a moniker (the section id of products, fixtures, subfixtures and
	 * planograms), or -1 if there is none.
	 * 
	 * @param moniker The moniker.
	 * @return The version.
	 * @exception RemoteException Not thrown; kept for the callers.
	 */
	public static int getMonikerVersion(String moniker) throws RemoteException {
		String v = getMonikerId(moniker, 2);
		if (v == null || v.length() == 0) {
			return -1;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Returns the product spec moniker of a product, or null.
	 * 
	 * @param product The product.
	 * @return The spec moniker.
	 */
	public static String getProductSpecMoniker(RSMObject product) {
		if (product instanceof RSMProduct) {
			return ((RSMProduct) product).getSpecObject();
		}
		return null;
	}

	/**
	 * Returns the moniker of the lowest enabled merchandise level of a product.
	 * 
	 * @param product The product.
	 * @return The moniker, or null.
	 * @exception Exception If the type map cannot be read.
	 */
	public static String getProductCategoryMoniker(RSMProduct product) throws Exception {
		switch (RSMUtils.getTypeMap().getLowestMerchType()) {
		case RSMConstants.GMA:
			return product.getGMAMoniker();
		case RSMConstants.DIVISION:
			return product.getDivisionMoniker();
		case RSMConstants.SUBDIVISION:
			return product.getSubDivisionMoniker();
		case RSMConstants.CATEGORY:
			return product.getCategoryMoniker();
		case RSMConstants.SUBCATEGORY1:
			return product.getSubCategory1Moniker();
		case RSMConstants.SUBCATEGORY2:
			return product.getSubCategory2Moniker();
		case RSMConstants.SUBCATEGORY3:
			return product.getSubCategory3Moniker();
		case RSMConstants.SUBCATEGORY4:
			return product.getSubCategory4Moniker();
		case RSMConstants.SUBCATEGORY5:
			return product.getSubCategory5Moniker();
		}
		return null;
	}

	/**
	 * Returns the moniker of the lowest enabled merchandise level of a product spec.
	 * 
	 * @param spec The product spec.
	 * @return The moniker, or null.
	 * @exception Exception If the type map cannot be read.
	 */
	public static String getProductSpecCategoryMoniker(RSMProductSpec spec) throws Exception {
		switch (RSMUtils.getTypeMap().getLowestMerchType()) {
		case RSMConstants.GMA:
			return spec.getGMAMoniker();
		case RSMConstants.DIVISION:
			return spec.getDivisionMoniker();
		case RSMConstants.SUBDIVISION:
			return spec.getSubDivisionMoniker();
		case RSMConstants.CATEGORY:
			return spec.getCategoryMoniker();
		case RSMConstants.SUBCATEGORY1:
			return spec.getSubCategory1Moniker();
		case RSMConstants.SUBCATEGORY2:
			return spec.getSubCategory2Moniker();
		case RSMConstants.SUBCATEGORY3:
			return spec.getSubCategory3Moniker();
		case RSMConstants.SUBCATEGORY4:
			return spec.getSubCategory4Moniker();
		case RSMConstants.SUBCATEGORY5:
			return spec.getSubCategory5Moniker();
		}
		return null;
	}

	/**
	 * Returns the child type of a type from the type map.
	 * 
	 * @param type The type.
	 * @return The child type.
	 * @exception Exception If the type map cannot be read.
	 */
	public static int getChildType(int type) throws Exception {
		return RSMUtils.getTypeMap().getChildType(type);
	}

	//
	// Type map and SQL builders
	//

	private static RSMTypeMapping getMapping(int type) {
		try {
			return RSMUtils.getTypeMap().getTypeMapping(type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the qualified location (object) table of a type.
	 * 
	 * @param c The connection.
	 * @param type The type.
	 * @return The table name, or null.
	 */
	public static String getLocTable(Connection c, int type) {
		RSMTypeMapping mapping = getMapping(type);
		String table = mapping != null ? mapping.getTable() : getFamilyTable(type);
		if (table == null || table.trim().length() == 0) {
			return null;
		}
		return getTableSpec(c, table);
	}

	/**
	 * Returns the qualified master table of a type, or "" if it has none.
	 * 
	 * @param c The connection.
	 * @param type The type.
	 * @return The table name.
	 */
	public static String getMasterTable(Connection c, int type) {
		RSMTypeMapping mapping = getMapping(type);
		String table = mapping != null ? mapping.getMasterTable() : null;
		if (table == null || table.trim().length() == 0 || table.equals("null")) {
			return "";
		}
		return getTableSpec(c, table);
	}

	/**
	 * Returns the bare roll (sales roll-up) table of a type, or null.
	 * 
	 * @param type The type.
	 * @return The table name.
	 * @exception Exception Not thrown; kept for the callers.
	 */
	public static String getRollTable(int type) throws Exception {
		if (type >= 1 && type <= 8) {
			return "lv" + type + "roll";
		}
		switch (type) {
		case RSMConstants.FIXTURE:
			return "lv8roll";
		case RSMConstants.SUBFIXTURE:
			return "lv9roll";
		case RSMConstants.PRODUCT:
			return "lv10roll";
		}
		return null;
	}

	private static String getRollTableQuietly(int type) {
		try {
			return getRollTable(type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the id column of a type (e.g. lv7loc_id for sections and planograms).
	 * 
	 * @param type The type.
	 * @return The column name.
	 */
	public static String getObjVariable(int type) {
		if (type >= 1 && type <= 7) {
			return "lv" + type + "loc_id";
		}
		if (type >= 8 && type <= 11) {
			return "lv" + (type - 1) + "loc_id";
		}
		if (type == RSMConstants.GMA) {
			return "lv1cmast_id";
		}
		if (type >= 16 && type <= 23) {
			return "lv" + (type - 14) + "ctree_id";
		}
		if (type >= 38 && type <= 42) {
			return "lv" + (type - 37) + "time_lkup_id";
		}
		if (type >= 56 && type <= 63) {
			return "lv" + (type - 54) + "cmast_id";
		}
		switch (type) {
		case RSMConstants.PRODUCT_SPEC:
			return "lv10mast_id";
		case RSMConstants.FIXTURE_SPEC:
			return "lv8mast_id";
		case RSMConstants.SUBFIXTURE_SPEC:
			return "lv9mast_id";
		case RSMConstants.ASSIGNMENT:
			return "pog_master_id";
		case RSMConstants.SECTION_MASTER:
			return "lv7mast_id";
		case RSMConstants.DEPT_MASTER:
			return "lv5mast_id";
		case RSMConstants.AREA_MASTER:
			return "lv6mast_id";
		case RSMConstants.PLANOGRAM_GROUP:
			return "group_master_id";
		case RSMConstants.SEGMENT_SET:
			return "segment_set_id";
		case RSMConstants.PRINT_SEGMENT:
			return "segment_order";
		case RSMConstants.AFFINITY_GROUP:
			return "aff_grp_id";
		case RSMConstants.AFFINITY_SUBGROUP:
			return "aff_subgrp_id";
		case 85:
			return "printsets_id";
		case 86:
			return "printlvls_id";
		case 87:
			return "printpages_id";
		case 88:
			return "printpanes_id";
		}
		RSMTypeMapping mapping = getMapping(type);
		if (mapping != null && mapping.getTable() != null) {
			return mapping.getTable().toLowerCase() + "_id";
		}
		return null;
	}

	/**
	 * Returns the master id column of a type (e.g. lv7mast_id for sections).
	 * 
	 * @param type The type.
	 * @return The column name, or null.
	 * @exception Exception Not thrown; kept for the callers.
	 */
	public static String getMasterVariable(int type) throws Exception {
		if (type >= 1 && type <= 7) {
			return "lv" + type + "mast_id";
		}
		if (type >= 8 && type <= 10) {
			return "lv" + (type - 1) + "mast_id";
		}
		if (type >= 15 && type <= 23) {
			return "lv" + (type - 14) + "cmast_id";
		}
		switch (type) {
		case RSMConstants.PRODUCT:
		case RSMConstants.PRODUCT_SPEC:
			return "lv10mast_id";
		case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
			return "lv7loc_id";
		}
		RSMTypeMapping mapping = getMapping(type);
		if (mapping != null && mapping.getMasterTable() != null && mapping.getMasterTable().trim().length() > 0) {
			return mapping.getMasterTable().toLowerCase() + "_id";
		}
		return null;
	}

	/**
	 * Returns the id columns that the object of a type reads from its row, qualified by the
	 * mapping's table alias (e.g. for sections "lv7loc.lv7loc_id,lv7loc.lv6loc_id,...,
	 * lv7loc.lv7mast_id"). Types without a fixed list select all columns of their table.
	 * 
	 * @param type The type.
	 * @return The select list.
	 * @exception Exception If the type map cannot be read.
	 */
	public static String getVarChain(int type) throws Exception {
		RSMTypeMapping mapping = getMapping(type);
		String t = mapping != null ? mapping.getTable() : getFamilyTable(type);
		StringBuilder s = new StringBuilder();
		if ((type >= 1 && type <= 11)) {
			int level = type <= 7 ? type : type - 1;
			s.append(t).append(".lv").append(level).append("loc_id");
			for (int i = level - 1; i >= 1; i--) {
				s.append(",").append(t).append(".lv").append(i).append("loc_id");
			}
			s.append(",").append(t).append(".").append(getMasterVariable(type));
			if (type == RSMConstants.PLANOGRAM) {
				String[] pog = { "subassortment_id", "loc_link_id", "loc_link_level", "time_id", "time_level",
						"merch_id", "merch_level", "group_master_id", "lock_user_id" };
				for (int i = 0; i < pog.length; i++) {
					s.append(",").append(t).append(".").append(pog[i]);
				}
			}
			return s.toString();
		}
		if (type == RSMConstants.GMA) {
			return t + ".lv1cmast_id";
		}
		if (type >= 16 && type <= 23) {
			int level = type - 14;
			s.append(t).append(".lv").append(level).append("ctree_id");
			s.append(",").append(t).append(".lv1cmast_id");
			for (int i = 2; i <= level; i++) {
				s.append(",").append(t).append(".lv").append(i).append("cmast_id");
				if (i < level) {
					s.append(",").append(t).append(".lv").append(i).append("ctree_id");
				}
			}
			return s.toString();
		}
		if (type == RSMConstants.PROFILE) {
			return "profile_id,profile_name,profile_desc";
		}
		if (type == RSMConstants.SEGMENT_SET) {
			// A segment set is the group of its print-segment rows (SegmentSetImpl reads these).
			return t + ".segment_set_id,max(" + t + ".name) as max_name,count(*) as segment_count";
		}
		if (t == null) {
			return "*";
		}
		return t + ".*";
	}

	/**
	 * Returns the location id columns lv1loc_id...lvNloc_id of a summary level, qualified by the
	 * level's table alias.
	 * 
	 * @param level The location level 1-7.
	 * @return The select list.
	 * @exception Exception If the type map cannot be read.
	 */
	public static String getIDChain(int level) throws Exception {
		RSMTypeMapping mapping = getMapping(level);
		String t = mapping != null ? mapping.getTable() : getFamilyTable(level);
		StringBuilder s = new StringBuilder();
		for (int i = 1; i <= level; i++) {
			if (i > 1) {
				s.append(",");
			}
			s.append(t).append(".lv").append(i).append("loc_id");
		}
		return s.toString();
	}

	/**
	 * Returns the join of a type's table to its master table in the mapping's aliases, e.g.
	 * "lv7loc.lv7mast_id=lv7mast.lv7mast_id", or "" when it has no master table.
	 * 
	 * @param c The connection.
	 * @param type The type.
	 * @return The join condition.
	 * @exception Exception If the type map cannot be read.
	 */
	public static String getJoinExpression(Connection c, int type) throws Exception {
		RSMTypeMapping mapping = getMapping(type);
		if (mapping == null || mapping.getMasterTable() == null || mapping.getMasterTable().trim().length() == 0
				|| mapping.getTable() == null || mapping.getMasterTable().equalsIgnoreCase(mapping.getTable())) {
			return "";
		}
		String mvar = getMasterVariable(type);
		if (mvar == null) {
			return "";
		}
		return mapping.getTable() + "." + mvar + "=" + mapping.getMasterTable() + "." + mvar;
	}

	private static boolean isRollTable(String table) {
		if (table == null) {
			return false;
		}
		String t = table.toLowerCase();
		return t.endsWith("roll") || t.endsWith("mrll");
	}

	private static final Pattern ROLL_ALIAS = Pattern.compile("(?i)(?<![a-z0-9_])lv[0-9]+(roll|mrll)\\.");

	/**
	 * Returns the select list of a type's properties: "table.variable AS key" per property, and
	 * "(calculation) AS key" for calculated ones (type 100).
	 * 
	 * @param c The connection.
	 * @param map The type map.
	 * @param type The type.
	 * @return The select list, "" if there are no properties.
	 * @exception Exception If a calculation cannot be compiled.
	 */
	public static String getObjectVariables(Connection c, RSMTypeMap map, int type) throws Exception {
		return getObjectVariables(c, map, type, true);
	}

	/**
	 * Returns the select list of a type's properties.
	 * 
	 * @param c The connection.
	 * @param map The type map.
	 * @param type The type.
	 * @param includeRoll Whether the properties read from the roll tables are included (only when
	 *            the query joins them).
	 * @return The select list, "" if there are no properties.
	 * @exception Exception If a calculation cannot be compiled.
	 */
	public static String getObjectVariables(Connection c, RSMTypeMap map, int type, boolean includeRoll)
			throws Exception {
		RSMTypeMapping mapping = map.getTypeMapping(type);
		StringBuilder vars = new StringBuilder();
		if (mapping == null) {
			return "";
		}
		ArrayList props = mapping.getProperties();
		for (int i = 0; props != null && i < props.size(); i++) {
			RSMObjectProperty p = (RSMObjectProperty) props.get(i);
			String item;
			if (p.getType() != RSMConstants.CALCULATION) {
				if (p.getTable() == null || p.getTable().trim().length() == 0 || p.getVariable() == null) {
					continue;
				}
				if (!includeRoll && isRollTable(p.getTable())) {
					continue;
				}
				item = p.getTable() + "." + p.getVariable() + " AS " + p.getVariableKey();
			} else {
				if (p.getCalculation() == null || p.getCalculation().trim().length() == 0) {
					continue;
				}
				String compiled = RSMUtils.compileMetaSQL(map, p.getCalculation(), type);
				if (!includeRoll && ROLL_ALIAS.matcher(compiled).find()) {
					continue;
				}
				item = "(" + compiled + ") AS " + p.getVariableKey();
			}
			if (vars.length() > 0) {
				vars.append(",");
			}
			vars.append(item);
		}
		return vars.toString();
	}

	/**
	 * Returns " group by ..." over the columns that are not aggregated when the type has aggregate
	 * calculations, else null.
	 * 
	 * @param mapping The type mapping.
	 * @return The group by clause, or null.
	 * @exception Exception If a calculation cannot be compiled.
	 */
	public static String getGroupByVariables(RSMTypeMapping mapping) throws Exception {
		if (mapping == null) {
			return null;
		}
		if (mapping.getTypeCode() == RSMConstants.SEGMENT_SET) {
			return " group by " + mapping.getTable() + ".segment_set_id";
		}
		ArrayList props = mapping.getProperties();
		boolean aggregate = false;
		for (int i = 0; props != null && i < props.size(); i++) {
			RSMObjectProperty p = (RSMObjectProperty) props.get(i);
			if (p.getType() == RSMConstants.CALCULATION && p.isAggregrateCalculation()) {
				aggregate = true;
				break;
			}
		}
		if (!aggregate) {
			return null;
		}
		int type = mapping.getTypeCode();
		RSMTypeMap map = RSMUtils.getTypeMap();
		StringBuilder g = new StringBuilder(" group by ");
		g.append(getVarChain(type));
		if (type == RSMConstants.PRODUCT) {
			g.append(",lv10mast.lv1cmast_id,lv10mast.lv2ctree_id,lv10mast.lv3ctree_id,lv10mast.lv4ctree_id,");
			g.append("lv10mast.lv5ctree_id,lv10mast.lv6ctree_id,lv10mast.lv7ctree_id,lv10mast.lv8ctree_id,");
			g.append("lv10mast.lv9ctree_id,lv10merch.lv10merch_id");
			appendGroupColumns(g, map, map.getTypeMapping(RSMConstants.PRODUCT_SPEC), RSMConstants.PRODUCT_SPEC);
		}
		appendGroupColumns(g, map, mapping, type);
		return g.toString();
	}

	private static void appendGroupColumns(StringBuilder g, RSMTypeMap map, RSMTypeMapping mapping, int type)
			throws Exception {
		if (mapping == null) {
			return;
		}
		ArrayList props = mapping.getProperties();
		for (int i = 0; props != null && i < props.size(); i++) {
			RSMObjectProperty p = (RSMObjectProperty) props.get(i);
			if (p.getType() != RSMConstants.CALCULATION) {
				if (p.getTable() != null && p.getVariable() != null && !isRollTable(p.getTable())) {
					g.append(",").append(p.getTable()).append(".").append(p.getVariable());
				}
			} else if (!p.isAggregrateCalculation() && p.getCalculation() != null
					&& p.getCalculation().trim().length() > 0) {
				String compiled = RSMUtils.compileMetaSQL(map, p.getCalculation(), type);
				if (!ROLL_ALIAS.matcher(compiled).find()) {
					g.append(",(").append(compiled).append(")");
				}
			}
		}
	}

	private static boolean references(String sql, String alias) {
		return Pattern.compile("(?i)(?<![a-z0-9_])" + alias + "\\.").matcher(sql).find();
	}

	private static boolean joins(String sql, String alias) {
		return Pattern.compile("(?i)\\s" + alias + "(\\s|$)").matcher(sql).find();
	}

	/**
	 * Returns the LEFT JOINs of the parent location tables (and their masters) that sql refers to
	 * by alias but does not join yet. Returns "" while sql has no FROM list, since the joins can
	 * only follow it.
	 * 
	 * @param c The connection.
	 * @param type The type of the query's objects.
	 * @param sql The query so far.
	 * @return The joins.
	 * @exception Exception If the type map cannot be read.
	 */
	public static String getParentsLocJoins(Connection c, int type, String sql) throws Exception {
		if (sql.toLowerCase().indexOf(" from ") < 0) {
			return "";
		}
		RSMTypeMapping mapping = getMapping(type);
		String t = mapping != null ? mapping.getTable() : getFamilyTable(type);
		if (type < 1 || type > 11 || t == null) {
			return "";
		}
		int level = type <= 7 ? type : type - 1;
		StringBuilder j = new StringBuilder();
		for (int i = level - 1; i >= 1; i--) {
			String loc = "lv" + i + "loc";
			String mast = "lv" + i + "mast";
			boolean needMast = references(sql, mast) && !joins(sql, mast);
			boolean haveLoc = joins(sql, loc);
			if ((references(sql, loc) || needMast) && !haveLoc) {
				j.append(" left join ").append(getTableSpec(c, loc)).append(" ").append(loc);
				j.append(" on ").append(t).append(".").append(loc).append("_id=").append(loc).append(".").append(loc).append("_id");
			}
			if (needMast) {
				j.append(" left join ").append(getTableSpec(c, mast)).append(" ").append(mast);
				j.append(" on ").append(loc).append(".").append(mast).append("_id=").append(mast).append(".").append(mast).append("_id");
			}
		}
		return j.toString();
	}

	/**
	 * Returns the LEFT JOINs of the parents' roll tables that sql refers to but does not join yet.
	 * The planogram, fixture and subfixture roll rows are those of the section.
	 * 
	 * @param c The connection.
	 * @param type The type of the query's objects.
	 * @param sql The query so far.
	 * @param sectionId The section id, or "".
	 * @return The joins.
	 * @exception Exception If the type map cannot be read.
	 */
	public static String getParentsRollJoins(Connection c, int type, String sql, String sectionId) throws Exception {
		RSMTypeMapping mapping = getMapping(type);
		String t = mapping != null ? mapping.getTable() : getFamilyTable(type);
		if (type < 1 || type > 11 || t == null) {
			return "";
		}
		String own = getRollTable(type);
		StringBuilder j = new StringBuilder();
		for (int ptype = type - 1; ptype >= 1; ptype--) {
			if (type >= 8 && ptype == RSMConstants.SECTION) {
				// Planograms, fixtures, ... hang under a section only through the roll rows.
				continue;
			}
			String roll = getRollTableQuietly(ptype);
			if (roll == null || roll.equals(own) || !references(sql, roll) || joins(sql, roll)
					|| j.indexOf(" " + roll + " ") >= 0) {
				continue;
			}
			String pvar = getObjVariable(ptype);
			j.append(" left join ").append(getTableSpec(c, roll)).append(" ").append(roll);
			j.append(" on ").append(t).append(".").append(pvar).append("=").append(roll).append(".").append(pvar);
			if (ptype >= 8 && sectionId != null && sectionId.trim().length() > 0) {
				j.append(" and ").append(roll).append(".live_lv7loc_id=").append(Long.parseLong(sectionId.trim()));
			}
		}
		return j.toString();
	}

	/**
	 * Returns the LEFT JOINs of the merchandise tables (lvNctree, lvNcmast) that the product and
	 * product spec properties read, joined through lv10mast.
	 * 
	 * @param c The connection.
	 * @return The joins, "" if none are needed.
	 * @exception Exception If the type map cannot be read.
	 */
	public static String getProductParentsJoins(Connection c) throws Exception {
		RSMTypeMap map = RSMUtils.getTypeMap();
		StringBuilder text = new StringBuilder();
		int[] types = { 11, 12 };
		for (int n = 0; n < types.length; n++) {
			RSMTypeMapping mapping = map.getTypeMapping(types[n]);
			ArrayList props = mapping == null ? null : mapping.getProperties();
			for (int i = 0; props != null && i < props.size(); i++) {
				RSMObjectProperty p = (RSMObjectProperty) props.get(i);
				if (p.getType() == RSMConstants.CALCULATION) {
					text.append(" ").append(p.getCalculation());
				} else {
					text.append(" ").append(p.getTable()).append(".");
				}
			}
		}
		String refs = text.toString();
		StringBuilder j = new StringBuilder();
		for (int level = 1; level <= 9; level++) {
			String tree = "lv" + level + "ctree";
			String mast = "lv" + level + "cmast";
			boolean needMast = references(refs, mast);
			if (level == 1) {
				if (needMast) {
					j.append(" left join ").append(getTableSpec(c, mast)).append(" ").append(mast);
					j.append(" on lv10mast.lv1cmast_id=").append(mast).append(".lv1cmast_id");
				}
				continue;
			}
			if (references(refs, tree) || needMast) {
				j.append(" left join ").append(getTableSpec(c, tree)).append(" ").append(tree);
				j.append(" on lv10mast.").append(tree).append("_id=").append(tree).append(".").append(tree).append("_id");
			}
			if (needMast) {
				j.append(" left join ").append(getTableSpec(c, mast)).append(" ").append(mast);
				j.append(" on ").append(tree).append(".").append(mast).append("_id=").append(mast).append(".").append(mast).append("_id");
			}
		}
		return j.toString();
	}

	/**
	 * Returns an extra condition on merch_lkup for the product query, "" for none.
	 * 
	 * @param c The connection.
	 * @return The condition.
	 * @exception Exception Not thrown; kept for the callers.
	 */
	public static String buildMerchLkupClause(Connection c) throws Exception {
		return "";
	}

	/**
	 * This method reads the properties of an object from its row: each property the user may read
	 * goes from its variable key column to its logical name.
	 * 
	 * @param ctxt The user context (null = all properties).
	 * @param mapping The type mapping.
	 * @param rs The row.
	 * @return The properties.
	 * @exception Exception Not thrown for missing columns; they are left out.
	 */
	public static Properties getObjectProperties(RSMUserContext ctxt, RSMTypeMapping mapping, ResultSet rs)
			throws Exception {
		Properties props = new Properties();
		ArrayList list = mapping.getProperties();
		for (int i = 0; list != null && i < list.size(); i++) {
			RSMObjectProperty p = (RSMObjectProperty) list.get(i);
			if (ctxt != null && p.getReadAuth() > ctxt.getAuthLevel()) {
				continue;
			}
			try {
				String value = rs.getString(p.getVariableKey());
				if (value != null) {
					props.put(p.getLogicalName(), value);
				}
			} catch (SQLException e) {
				// The query did not select this property.
			}
		}
		return props;
	}

	/**
	 * This method returns the lookup table of a property (code to label), read from
	 * p.getLookupTable() / getLookupField() / getLookupFilter() and cached under "table_field".
	 * 
	 * @param p The property.
	 * @param reload Whether to read it again.
	 * @return The codes and labels (empty if it cannot be read).
	 */
	public static Hashtable getLookupTable(RSMObjectProperty p, boolean reload) {
		String table = p.getLookupTable();
		String field = p.getLookupField();
		if (table == null || table.trim().length() == 0) {
			return new Hashtable();
		}
		String hk = table.toLowerCase() + "_" + (field == null ? "" : field.toLowerCase());
		Hashtable ht = (Hashtable) m_lookup_ht.get(hk);
		if (ht != null && !reload) {
			return ht;
		}
		ht = new Hashtable();
		Connection c = null;
		try {
			c = getConnection();
			String sql = "select * from " + getTableSpec(c, table);
			String filter = p.getLookupFilter();
			if (filter != null && filter.trim().length() > 0) {
				sql = sql + " where " + filter;
			}
			debug("getLookupTable() SQL - " + sql);
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			try {
				ResultSet rs = stmt.executeQuery(sql);
				ResultSetMetaData md = rs.getMetaData();
				// The code is the lookup field when it is the first column, else the first column; the
				// label is the lookup field, or the column after the code.
				int code = 1;
				int label = md.getColumnCount() > 1 ? 2 : 1;
				for (int i = 1; field != null && i <= md.getColumnCount(); i++) {
					if (md.getColumnName(i).equalsIgnoreCase(field)) {
						if (i == 1) {
							label = md.getColumnCount() > 1 ? 2 : 1;
						} else {
							label = i;
						}
					}
				}
				while (rs.next()) {
					String k = rs.getString(code);
					String v = rs.getString(label);
					if (k != null && v != null) {
						ht.put(k.trim(), v.trim());
					}
				}
				rs.close();
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			debug("getLookupTable() - " + e.getMessage());
			return ht;
		} finally {
			closeConnection(c);
		}
		m_lookup_ht.put(hk, ht);
		return ht;
	}

	/**
	 * Returns the shared cache of lookup tables ("table_field" to Hashtable).
	 * 
	 * @return The cache.
	 */
	public static Hashtable getLookupHash() {
		return m_lookup_ht;
	}

	/**
	 * Empties the cache of lookup tables.
	 * 
	 * @exception RemoteException Not thrown; kept for the callers.
	 */
	public static void clearLookupHash() throws RemoteException {
		m_lookup_ht.clear();
	}

	/**
	 * This method tells whether a property of a parent ("@type.property") is used by another type:
	 * named in a calculation or as the copy source of a property. The answer is cached until
	 * releseParentProperties.
	 * 
	 * @param obj The parent object.
	 * @param key The property as "@type.property".
	 * @return Whether it is used.
	 * @exception Exception If the type map cannot be read.
	 */
	public static boolean isParentPropertyRelevant(BaseImpl obj, String key) throws Exception {
		String lkey = key.toLowerCase();
		Boolean b = (Boolean) m_parent_props.get(lkey);
		if (b != null) {
			return b.booleanValue();
		}
		boolean used = false;
		Iterator i = RSMUtils.getTypeMap().getMapHT().values().iterator();
		while (i.hasNext() && !used) {
			RSMTypeMapping mapping = (RSMTypeMapping) i.next();
			if (mapping.getTypeCode() == obj.getType()) {
				continue;
			}
			ArrayList props = mapping.getProperties();
			for (int n = 0; props != null && n < props.size() && !used; n++) {
				RSMObjectProperty p = (RSMObjectProperty) props.get(n);
				String calc = p.getCalculation();
				if (calc != null && calc.toLowerCase().indexOf(lkey) >= 0) {
					used = true;
				} else if (lkey.equalsIgnoreCase(p.getCopyFrom1()) || lkey.equalsIgnoreCase(p.getCopyFrom2())) {
					used = true;
				}
			}
		}
		m_parent_props.put(lkey, Boolean.valueOf(used));
		return used;
	}

	/**
	 * Forgets the answers of isParentPropertyRelevant (the type map or a view changed).
	 * 
	 * @exception RemoteException Not thrown; kept for the callers.
	 */
	public static void releseParentProperties() throws RemoteException {
		m_parent_props.clear();
	}

	/**
	 * This method reads the outline of a store, department or area: the points of the curves of
	 * its shape's top view, in sequence.
	 * 
	 * @param type The location type (4, 5 or 6).
	 * @param id The location id.
	 * @return The RSMPoint2D points, empty if there is no outline.
	 * @exception Exception If no connection can be had.
	 */
	public static Vector getPoints(int type, long id) throws Exception {
		Vector v = new Vector();
		Connection c = null;
		try {
			c = getConnection();
			String loc = "lv" + type + "loc";
			String sql = "select mmxcurve.point_1x, mmxcurve.point_1y from " + getTableSpec(c, loc) + " " + loc + ", "
					+ getTableSpec(c, "mmxshape") + " mmxshape, " + getTableSpec(c, "mmxcurve") + " mmxcurve where "
					+ loc + "." + loc + "_id=? and mmxshape.shape_id=" + loc + ".shape_id and mmxcurve.area_id=mmxshape.top_view"
					+ " order by mmxcurve.sequence_num";
			debug("getPoints() SQL - " + sql);
			PreparedStatement ps = c.prepareStatement(sql);
			ps.setLong(1, id);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				RSMPoint2D p = new RSMPoint2D();
				p.x = rs.getDouble(1);
				p.y = rs.getDouble(2);
				v.add(p);
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			debug("getPoints() - " + e.getMessage());
		} finally {
			closeConnection(c);
		}
		return v;
	}


	//
	// Part D: object cache, loaders, instances and preferences
	//

	/**
	 * Moniker to object cache shared by every session. CommonObjectLoader fills it and the
	 * writers evict from it after SQL edits.
	 */
	private static Hashtable m_objectCache = new Hashtable();

	/**
	 * Time of the last releaseCache; objects born before it are dirty.
	 */
	private static long m_releaseTime = 0;

	/**
	 * User key to preferences, read from USERPREF once per user until cleared.
	 */
	private static Hashtable m_userPrefs = new Hashtable();

	/**
	 * Returns the cached object for the moniker, or null.
	 */
	public static RSMObject getCachedObject(String moniker) throws RemoteException {
		if (moniker == null)
			return null;
		return (RSMObject) m_objectCache.get(moniker);
	}

	/**
	 * Caches the object under the moniker; a null object evicts the moniker.
	 */
	public static void setCachedObject(String moniker, RSMObject o) throws RemoteException {
		if (moniker == null)
			return;
		if (o == null) {
			m_objectCache.remove(moniker);
		} else {
			m_objectCache.put(moniker, o);
		}
	}

	/**
	 * Drops every cached object. A full release also drops the lookup tables, the parent
	 * property relevance and the cached preferences.
	 */
	public static void releaseCache(boolean full) throws RemoteException {
		m_objectCache.clear();
		m_releaseTime = System.currentTimeMillis();
		if (full) {
			clearLookupHash();
			releseParentProperties();
			m_userPrefs.clear();
		}
	}

	/**
	 * True when the cache was released after the object was born.
	 */
	public static boolean isDirty(long birth) {
		return birth < m_releaseTime;
	}

	/**
	 * Evicts the planograms with the given ids and their cached fixtures, subfixtures and
	 * products.
	 */
	public static void purgePlanograms(Vector pogIds) throws RemoteException {
		if (pogIds == null)
			return;
		for (int i = 0; i < pogIds.size(); i++) {
			Object id = pogIds.get(i);
			if (id == null)
				continue;
			String pogId = id.toString().trim();
			m_objectCache.remove(makeMoniker(RSMConstants.PLANOGRAM, pogId));

			// children of the planogram carry its lv7loc_id
			Vector children = new Vector();
			Enumeration e = m_objectCache.keys();
			while (e.hasMoreElements()) {
				Object key = e.nextElement();
				RSMObject o = (RSMObject) m_objectCache.get(key);
				if (o == null)
					continue;
				int type = o.getType();
				if ((type == RSMConstants.FIXTURE || type == RSMConstants.SUBFIXTURE || type == RSMConstants.PRODUCT)
						&& pogId.equals(o.getProperty("lv7loc_id", "").trim())) {
					children.add(key);
				}
			}
			for (int j = 0; j < children.size(); j++) {
				m_objectCache.remove(children.get(j));
			}
		}
	}

	/**
	 * Whether writers purge composite planograms from the cache after editing them by SQL.
	 */
	public static boolean removeCompositeFromCache() throws RemoteException {
		return true;
	}

	public static RSMObject getObjectByMoniker(RSMUserContext ctxt, Connection c, String moniker)
			throws Exception {
		return CommonObjectLoader.getObject(ctxt, c, moniker);
	}

	public static RSMObject getProfileByMoniker(RSMUserContext ctxt, Connection c, String moniker)
			throws Exception {
		return CommonObjectLoader.getProfile(ctxt, c, moniker);
	}

	public static Vector getObjectivesForProfile(Connection c, String moniker) throws Exception {
		return CommonObjectLoader.getObjectivesForProfile(c, moniker);
	}

	public static Vector getAllObjectives(Connection c) throws Exception {
		return CommonObjectLoader.getAllObjectives(c);
	}

	public static Vector getParametersForProfile(Connection c, String moniker) throws Exception {
		return CommonObjectLoader.getParametersForProfile(c, moniker);
	}

	public static Vector getKPIProfileItems(Connection c, String moniker) throws Exception {
		return CommonObjectLoader.getKPIProfileItems(c, moniker);
	}

	/**
	 * Loads the objects whose monikers are built from the ids the query returns in its first
	 * column. The query takes one long parameter.
	 */
	private static Vector loadObjectsById(RSMUserContext ctxt, Connection c, int type, String sql,
			long key, String caller) throws Exception {
		debug(caller + "() - " + sql);

		Vector monikers = new Vector();
		PreparedStatement ps = c.prepareStatement(sql);
		try {
			ps.setLong(1, key);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				monikers.add(makeMoniker(type, rs.getLong(1)));
			}
			rs.close();
		} finally {
			ps.close();
		}

		// CommonObjectLoader answers null for an empty list
		if (monikers.size() == 0)
			return new Vector();
		Vector v = CommonObjectLoader.getObjects(ctxt, c, monikers);
		if (v == null)
			v = new Vector();
		return v;
	}

	/**
	 * The assignments (type 24) of a planogram (by pog_model_id) or of a section (by
	 * live_lv7loc_id).
	 */
	public static Vector getAssignments(RSMUserContext ctxt, Connection c, RSMObject o)
			throws Exception {
		String pogmaster = getTableSpec(c, "pogmaster");
		String column = (o.getType() == RSMConstants.PLANOGRAM) ? "pog_model_id" : "live_lv7loc_id";
		String sql = "select pog_master_id from " + pogmaster + " where " + column + "=?";
		return loadObjectsById(ctxt, c, RSMConstants.ASSIGNMENT, sql, o.getKey(), "getAssignments");
	}

	public static Vector getAreaInstances(RSMUserContext ctxt, Connection c, RSMObject master)
			throws Exception {
		String sql = "select lv6loc_id from " + getTableSpec(c, "lv6loc") + " where lv6mast_id=?";
		return loadObjectsById(ctxt, c, RSMConstants.AREA, sql, master.getKey(), "getAreaInstances");
	}

	public static Vector getDeptInstances(RSMUserContext ctxt, Connection c, RSMObject master)
			throws Exception {
		String sql = "select lv5loc_id from " + getTableSpec(c, "lv5loc") + " where lv5mast_id=?";
		return loadObjectsById(ctxt, c, RSMConstants.DEPT, sql, master.getKey(), "getDeptInstances");
	}

	public static Vector getSectionInstances(RSMUserContext ctxt, Connection c, RSMObject master)
			throws Exception {
		String sql = "select lv7loc_id from " + getTableSpec(c, "lv7loc")
				+ " where lv7mast_id=? and record_type='L'";
		return loadObjectsById(ctxt, c, RSMConstants.SECTION, sql, master.getKey(), "getSectionInstances");
	}

	public static Vector getProdSpecInstances(RSMUserContext ctxt, Connection c, String specMoniker,
			int id) throws Exception {
		String sql = "select lv10loc_id from " + getTableSpec(c, "lv10loc") + " where lv10mast_id=?";
		return loadObjectsById(ctxt, c, RSMConstants.PRODUCT, sql, id, "getProdSpecInstances");
	}

	public static Vector getFixtureSpecInstances(RSMUserContext ctxt, Connection c,
			String specMoniker, int id) throws Exception {
		String sql = "select lv8loc_id from " + getTableSpec(c, "lv8loc") + " where lv8mast_id=?";
		return loadObjectsById(ctxt, c, RSMConstants.FIXTURE, sql, id, "getFixtureSpecInstances");
	}

	public static Vector getSubFixtureSpecInstances(RSMUserContext ctxt, Connection c,
			String specMoniker, int id) throws Exception {
		String sql = "select lv9loc_id from " + getTableSpec(c, "lv9loc") + " where lv9mast_id=?";
		return loadObjectsById(ctxt, c, RSMConstants.SUBFIXTURE, sql, id, "getSubFixtureSpecInstances");
	}

	/**
	 * The merchandising methods (lv10merch rows) of a product spec.
	 */
	public static Vector getMerchMethods(Connection c, String specMoniker) throws Exception {
		Vector v = new Vector();
		String sql = "select * from " + getTableSpec(c, "lv10merch")
				+ " where lv10mast_id=? order by lv10merch_id";
		debug("getMerchMethods() - " + sql);

		PreparedStatement ps = c.prepareStatement(sql);
		try {
			ps.setLong(1, Long.parseLong(getMonikerId(specMoniker)));
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				v.add(new MerchandisingMethodImpl(rs));
			}
			rs.close();
		} finally {
			ps.close();
		}
		return v;
	}

	/**
	 * The merchandising methods with the given lv10merch ids.
	 */
	public static Vector getMerchMethods(Connection c, long[] lv10MerchIds) throws Exception {
		Vector v = new Vector();
		if (lv10MerchIds == null || lv10MerchIds.length == 0)
			return v;

		String sql = "select * from " + getTableSpec(c, "lv10merch") + " where lv10merch_id in (";
		for (int i = 0; i < lv10MerchIds.length; i++) {
			sql = sql + (i > 0 ? ",?" : "?");
		}
		sql = sql + ")";
		debug("getMerchMethods() - " + sql);

		PreparedStatement ps = c.prepareStatement(sql);
		try {
			for (int i = 0; i < lv10MerchIds.length; i++) {
				ps.setLong(i + 1, lv10MerchIds[i]);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				v.add(new MerchandisingMethodImpl(rs));
			}
			rs.close();
		} finally {
			ps.close();
		}
		return v;
	}

	/**
	 * The sales period (period_lkup) of a period and cycle. A period missing from the lookup
	 * keeps its numbers and has no name or dates.
	 */
	public static RSMSalesPeriod getSalesPeriod(Connection c, int period, int cycle) throws Exception {
		String sql = "select period_name,period_start_date,period_end_date from "
				+ getTableSpec(c, "period_lkup") + " where period_id=? and cycle_id=?";
		debug("getSalesPeriod() - " + sql);

		RSMSalesPeriod p = null;
		PreparedStatement ps = c.prepareStatement(sql);
		try {
			ps.setInt(1, period);
			ps.setInt(2, cycle);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				p = new SalesPeriodImpl(rs.getString("period_name"), rs.getTimestamp("period_start_date"),
						rs.getTimestamp("period_end_date"), period, cycle);
			}
			rs.close();
		} finally {
			ps.close();
		}
		if (p == null)
			p = new SalesPeriodImpl(null, null, null, period, cycle);
		return p;
	}

	/**
	 * The latest period rolled into the product roll table; when nothing is rolled, a period
	 * -1 of cycle -1 with no name or dates.
	 */
	public static RSMSalesPeriod getLastRollPeriod(Connection c) throws Exception {
		String sql = "select cycle,period from " + getTableSpec(c, "lv10roll")
				+ " group by cycle,period order by cycle desc,period desc";
		debug("getLastRollPeriod() - " + sql);

		int period = -1;
		int cycle = -1;
		Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		try {
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				cycle = rs.getInt("cycle");
				period = rs.getInt("period");
			}
			rs.close();
		} finally {
			stmt.close();
		}
		if (period == -1)
			return new SalesPeriodImpl(null, null, null, period, cycle);
		return getSalesPeriod(c, period, cycle);
	}

	/**
	 * Monikers of the library planograms that no assignment uses.
	 */
	public static Vector getDanglingPOGs(Connection c) throws Exception {
		String lv7loc = getTableSpec(c, "lv7loc");
		String pogmaster = getTableSpec(c, "pogmaster");
		String sql = "select lv7loc_id from " + lv7loc + " lv7loc where lv7loc_id > 0"
				+ " and record_type <> 'D' and record_type <> 'L' and record_type <> 'C' and record_type <> 'A'"
				+ " and record_type <> 'F' and record_type <> 'T' and lv4loc_id=-1"
				+ " and not exists (select pog_master_id from " + pogmaster + " pogmaster"
				+ " where pogmaster.pog_model_id=lv7loc.lv7loc_id)";
		debug("getDanglingPOGs() - " + sql);

		Vector v = new Vector();
		Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		try {
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				v.add(makeMoniker(RSMConstants.PLANOGRAM, rs.getLong(1)));
			}
			rs.close();
		} finally {
			stmt.close();
		}
		return v;
	}

	/**
	 * The names of a merch node and its ancestors, the node first (AutoResultImpl.setMerchNames
	 * stores them as merch_name, p1_merch_name, ...).
	 */
	public static Vector getMerchHierNames(int level, long merchId) throws Exception {
		Vector names = new Vector();
		Connection c = null;
		try {
			c = getConnection();

			// the ctree row holds the master id of every level down to its own
			long[] mastIds = new long[level + 1];
			String sql = "select * from " + getTableSpec(c, "lv" + level + "ctree") + " where lv" + level
					+ "ctree_id=?";
			debug("getMerchHierNames() - " + sql);
			PreparedStatement ps = c.prepareStatement(sql);
			try {
				ps.setLong(1, merchId);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					for (int l = 1; l <= level; l++) {
						mastIds[l] = rs.getLong("lv" + l + "cmast_id");
					}
				}
				rs.close();
			} finally {
				ps.close();
			}

			for (int l = level; l >= 1; l--) {
				String name = "";
				sql = "select name from " + getTableSpec(c, "lv" + l + "cmast") + " where lv" + l + "cmast_id=?";
				ps = c.prepareStatement(sql);
				try {
					ps.setLong(1, mastIds[l]);
					ResultSet rs = ps.executeQuery();
					if (rs.next() && rs.getString(1) != null)
						name = rs.getString(1).trim();
					rs.close();
				} finally {
					ps.close();
				}
				names.add(name);
			}
		} finally {
			closeConnection(c);
		}
		return names;
	}

	/**
	 * The products placed on a BPT (display category) template, one Properties per product with
	 * its lv10loc columns, its affinity element columns and its moniker.
	 */
	public static Vector getBPTProducts(RSMDisplayCategoryTemplate template) throws RemoteException {
		return getBPTProductsAndDuplicates(template, null);
	}

	/**
	 * As getBPTProducts; a product spec (lv10mast_id and lv10merch_id) placed more than once is
	 * returned once and its further placements go to dupsOut.
	 */
	public static Vector getBPTProductsAndDuplicates(RSMDisplayCategoryTemplate template, Vector dupsOut)
			throws RemoteException {
		Vector v = new Vector();
		Hashtable specs = new Hashtable();
		Connection c = null;
		try {
			c = getConnection();
			String lv10loc = getTableSpec(c, "lv10loc");
			String affinity_element = getTableSpec(c, "affinity_element");
			String sql = "select ae.*,lv10loc.* from " + lv10loc + " lv10loc left join " + affinity_element
					+ " ae on ae.lv10loc_id=lv10loc.lv10loc_id where lv10loc.lv7loc_id=? order by lv10loc.lv10loc_id";
			debug("getBPTProducts() - " + sql);

			PreparedStatement ps = c.prepareStatement(sql);
			try {
				ps.setLong(1, Long.parseLong(getMonikerId(template.getMoniker())));
				ResultSet rs = ps.executeQuery();
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Properties p = new Properties();
					// later columns win, so the lv10loc ones replace the element's lv10loc_id
					for (int i = 1; i <= md.getColumnCount(); i++) {
						String val = rs.getString(i);
						if (val != null)
							p.setProperty(md.getColumnName(i).toLowerCase(), val.trim());
					}
					p.setProperty("moniker", makeMoniker(RSMConstants.PRODUCT, p.getProperty("lv10loc_id")));

					String spec = p.getProperty("lv10mast_id", "") + "_" + p.getProperty("lv10merch_id", "");
					if (dupsOut != null && specs.get(spec) != null) {
						dupsOut.add(p);
					} else {
						specs.put(spec, p);
						v.add(p);
					}
				}
				rs.close();
			} finally {
				ps.close();
			}
		} catch (Exception e) {
			ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage());
		} finally {
			closeConnection(c);
		}
		return v;
	}

	/**
	 * Moniker to last_update of the given products as stored.
	 */
	public static Hashtable getProductsModifiedDates(Vector products) throws RemoteException {
		Hashtable ht = new Hashtable();
		if (products == null || products.size() == 0)
			return ht;

		Connection c = null;
		try {
			c = getConnection();
			String sql = "select last_update from " + getTableSpec(c, "lv10loc") + " where lv10loc_id=?";
			debug("getProductsModifiedDates() - " + sql);

			PreparedStatement ps = c.prepareStatement(sql);
			try {
				for (int i = 0; i < products.size(); i++) {
					String moniker = ((RSMObject) products.get(i)).getMoniker();
					if (moniker == null)
						continue;
					ps.setLong(1, Long.parseLong(getMonikerId(moniker)));
					ResultSet rs = ps.executeQuery();
					if (rs.next()) {
						Timestamp ts = rs.getTimestamp(1);
						if (ts != null)
							ht.put(moniker, ts);
					}
					rs.close();
				}
			} finally {
				ps.close();
			}
		} catch (Exception e) {
			ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage());
		} finally {
			closeConnection(c);
		}
		return ht;
	}

	/**
	 * The user's preferences: those already on the context, else the USERPREF rows (the global
	 * ones of user -1, overridden by the user's own), which are then put on the context.
	 */
	public static Properties getUserPreferences(RSMUserContext ctxt) throws RemoteException {
		return getUserPreferences(ctxt, true);
	}

	/**
	 * As getUserPreferences(ctxt); with useCache false the rows are read again.
	 */
	public static Properties getUserPreferences(RSMUserContext ctxt, boolean useCache)
			throws RemoteException {
		if (useCache && ctxt.getUserPrefs() != null && !ctxt.getUserPrefs().isEmpty())
			return ctxt.getUserPrefs();

		Long key = new Long(ctxt.getUserKey());
		Properties prefs = useCache ? (Properties) m_userPrefs.get(key) : null;
		if (prefs == null) {
			prefs = new Properties();
			Connection c = null;
			try {
				c = getConnection();
				String sql = "select max_user_id,key_1,value_1 from " + getTableSpec(c, "USERPREF")
						+ " where max_user_id=-1 or max_user_id=? order by max_user_id";
				debug("getUserPreferences() - " + sql);

				PreparedStatement ps = c.prepareStatement(sql);
				try {
					ps.setLong(1, ctxt.getUserKey());
					ResultSet rs = ps.executeQuery();
					while (rs.next()) {
						String k = rs.getString("key_1");
						String val = rs.getString("value_1");
						if (k != null && val != null)
							prefs.setProperty(k, val);
					}
					rs.close();
				} finally {
					ps.close();
				}
			} catch (Exception e) {
				throw new RemoteException(e.getMessage());
			} finally {
				closeConnection(c);
			}
			m_userPrefs.put(key, prefs);
		}
		ctxt.setUserPrefs(prefs);
		return prefs;
	}

	/**
	 * Drops the preferences read for the user, so that the next read goes to USERPREF.
	 */
	public static void clearPreferences(long userKey) throws Exception {
		m_userPrefs.remove(new Long(userKey));
	}

	/**
	 * Writes the product assignments (type 79) to skumaster and gives each its moniker.
	 */
	public static void createProductAssignments(PersistenceManager pm, Vector assignments)
			throws RemoteException {
		Connection c = null;
		try {
			c = getConnection();
			String skumaster = getTableSpec(c, "skumaster");

			Statement s = c.createStatement();
			ResultSet rs = s.executeQuery("select max(skumaster_id) from " + skumaster);
			rs.next();
			long id = rs.getLong(1) + 1;
			rs.close();
			s.close();

			String sql = "insert into " + skumaster
					+ " (skumaster_id,lv10mast_id,lv10merch_id,lv4loc_id,mandatory) values (?,?,?,?,?)";
			debug("createProductAssignments() - " + sql);

			PreparedStatement ps = c.prepareStatement(sql);
			try {
				for (int i = 0; i < assignments.size(); i++) {
					RSMProductAssignment ass = (RSMProductAssignment) assignments.get(i);
					ps.setLong(1, id);
					ps.setLong(2, Long.parseLong(ass.getProperty("lv10mast_id", "-1")));
					ps.setLong(3, Long.parseLong(ass.getProperty("lv10merch_id", "-1")));
					ps.setLong(4, Long.parseLong(ass.getProperty("lv4loc_id", "-1")));
					ps.setString(5, ass.getProperty("mandatory", "0"));
					ps.executeUpdate();
					ass.setMoniker(makeMoniker(RSMConstants.PRODUCT_ASSIGNMENT, id));
					id++;
				}
			} finally {
				ps.close();
			}
		} catch (Exception e) {
			ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage());
		} finally {
			closeConnection(c);
		}
	}

	/**
	 * Locks the planogram for the wrapper's user. A lock held by another user is refused.
	 */
	public static void lockPlanogram(UserWrapper wrapper, RSMPlanogram pog) throws Exception {
		long userKey = wrapper.getUserContext().getUserKey();
		long key = Long.parseLong(getMonikerId(pog.getMoniker()));
		Connection c = null;
		try {
			c = getConnection();
			String lv7loc = getTableSpec(c, "lv7loc");

			PreparedStatement ps = c.prepareStatement("select lock_user_id from " + lv7loc + " where lv7loc_id=?");
			try {
				ps.setLong(1, key);
				ResultSet rs = ps.executeQuery();
				if (!rs.next()) {
					rs.close();
					throw new Exception(pog.toString() + " does not exist.");
				}
				long holder = rs.getLong(1);
				boolean locked = !rs.wasNull() && holder != 0 && holder != RSMConstants.NULL_USER_KEY;
				rs.close();
				if (locked && holder != userKey)
					throw new Exception(pog.toString() + " is locked by another user.");
			} finally {
				ps.close();
			}

			String sql = "update " + lv7loc + " set lock_user_id=? where lv7loc_id=?"
					+ " and (lock_user_id is null or lock_user_id=0 or lock_user_id=-9999 or lock_user_id=?)";
			debug("lockPlanogram() - " + sql);
			ps = c.prepareStatement(sql);
			try {
				ps.setLong(1, userKey);
				ps.setLong(2, key);
				ps.setLong(3, userKey);
				if (ps.executeUpdate() == 0)
					throw new Exception(pog.toString() + " is locked by another user.");
			} finally {
				ps.close();
			}
			pog.setLockedUser(userKey);
		} finally {
			closeConnection(c);
		}
	}

	/**
	 * Clears the planogram's lock.
	 */
	public static void unlockPlanogram(UserWrapper wrapper, RSMPlanogram pog) throws Exception {
		long key = Long.parseLong(getMonikerId(pog.getMoniker()));
		Connection c = null;
		try {
			c = getConnection();
			String sql = "update " + getTableSpec(c, "lv7loc") + " set lock_user_id=null where lv7loc_id=?";
			debug("unlockPlanogram() - " + sql);
			PreparedStatement ps = c.prepareStatement(sql);
			try {
				ps.setLong(1, key);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
			pog.setLockedUser(0);
		} finally {
			closeConnection(c);
		}
	}

	/**
	 * Imports planograms from the stream: a PSA file (type 7) through PSATransporter, the other
	 * formats through RSMTransporter.
	 */
	public static Vector importPlanogram(UserWrapper wrapper, RSMStream payload, int type)
			throws RemoteException {
		try {
			InputStream is = new RSMStreamAdapter(payload);
			Vector pogs = new Vector();
			if (type == 7) {
				PSATransporter transporter = new PSATransporter(wrapper, null);
				pogs = transporter.importPSA(is, type);
			} else {
				RSMTransporter transporter = new RSMTransporter(wrapper, null);
				pogs.add(transporter.importPOG(is, type));
			}
			return pogs;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * Ids (Long) of the tracks holding the planogram.
	 */
	public static Vector getOwningTrackIds(RSMPlanogram pog) throws RemoteException {
		try {
			return getTrackIdsAssociatedWithPlanogram(Long.parseLong(getMonikerId(pog.getMoniker())));
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	//
	// Part E: business views, label sets, highlight sets and header/footer sets
	//

	/**
	 * Runs a query over one of the configuration tables with the given parameters (String,
	 * Long or Integer) and builds one object per row through the reader.
	 */
	private static Vector readConfigRows(Connection c, String sql, Object[] params, int kind)
			throws Exception {
		debug("readConfigRows() - " + sql);

		Vector v = new Vector();
		PreparedStatement ps = c.prepareStatement(sql);
		try {
			for (int i = 0; params != null && i < params.length; i++) {
				if (params[i] instanceof String)
					ps.setString(i + 1, (String) params[i]);
				else
					ps.setLong(i + 1, ((Number) params[i]).longValue());
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				switch (kind) {
				case 1:
					v.add(new BusinessViewImpl(rs));
					break;
				case 2:
					v.add(new BusinessViewColumnImpl(rs));
					break;
				case 3:
					v.add(new HeadFootSetImpl(rs));
					break;
				case 4:
					v.add(new HighlightSetImpl(rs));
					break;
				case 5:
					v.add(new HighlightSetNumericRangeImpl(rs));
					break;
				case 6:
					v.add(new HighlightSetTargetImpl(rs));
					break;
				case 7:
					v.add(new LabelSetImpl(rs));
					break;
				case 8:
					v.add(new LabelSetFieldImpl(rs));
					break;
				}
			}
			rs.close();
		} finally {
			ps.close();
		}
		return v;
	}

	/**
	 * The business-view columns or label-set fields grouped by their level (Integer to a Vector of
	 * rows), levels in the order they first appear.
	 */
	private static java.util.LinkedHashMap groupByLevel(Vector rows) {
		java.util.LinkedHashMap levels = new java.util.LinkedHashMap();
		for (int j = 0; j < rows.size(); j++) {
			Object row = rows.get(j);
			Integer key = new Integer(row instanceof RSMLabelSetField ? ((RSMLabelSetField) row).getLevel() : ((RSMBusinessViewColumn) row).getLevel());
			Vector levelRows = (Vector) levels.get(key);
			if (levelRows == null) {
				levelRows = new Vector();
				levels.put(key, levelRows);
			}
			levelRows.add(rows.get(j));
		}
		return levels;
	}

	/**
	 * Reads the business views matching the where clause, each with its stored columns (bvcols)
	 * in place of the built-in columns of their level.
	 */
	private static Vector readBusinessViews(String where, Object[] params) throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			String bv = getTableSpec(c, "bv");
			String bvcols = getTableSpec(c, "bvcols");
			Vector views = readConfigRows(c, "select * from " + bv + where, params, 1);
			for (int i = 0; i < views.size(); i++) {
				BusinessViewImpl view = (BusinessViewImpl) views.get(i);
				Vector cols = readConfigRows(c, "select * from " + bvcols + " where bv_id=? order by lvl,position",
						new Object[] { new Long(view.getId()) }, 2);
				java.util.LinkedHashMap levels = groupByLevel(cols);
				for (Iterator it = levels.keySet().iterator(); it.hasNext();) {
					Integer level = (Integer) it.next();
					view.setLevelColumns(level.intValue(), (Vector) levels.get(level));
				}
			}
			return views;
		} finally {
			closeConnection(c);
		}
	}

	private static RSMBusinessView firstBusinessView(String where, Object[] params) throws RemoteException {
		try {
			Vector v = readBusinessViews(where, params);
			return v.size() > 0 ? (RSMBusinessView) v.get(0) : null;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	public static RSMBusinessView getBusinessView(String name) throws RemoteException {
		return firstBusinessView(" where name=?", new Object[] { name });
	}

	public static RSMBusinessView getBusinessView(UserWrapper wrapper, int id) throws RemoteException {
		return firstBusinessView(" where bv_id=?", new Object[] { new Long(id) });
	}

	public static RSMBusinessView getDefaultBusinessView() throws RemoteException {
		return firstBusinessView(" where isdefault='Y' or isdefault='y'", null);
	}

	public static Vector getBusinessViews() {
		try {
			return readBusinessViews(" order by name", null);
		} catch (Exception e) {
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * The business views with the given ids (Long).
	 */
	public static Vector getBusinessViews(Vector ids) {
		Vector v = new Vector();
		for (int i = 0; i < ids.size(); i++) {
			try {
				Long id = new Long(ids.get(i).toString());
				v.addAll(readBusinessViews(" where bv_id=?", new Object[] { id }));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	public static RSMBusinessViewColumn getBusinessViewColumnById(String id) throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			Vector v = readConfigRows(c, "select * from " + getTableSpec(c, "bvcols") + " where col_id=?",
					new Object[] { new Long(id.trim()) }, 2);
			return v.size() > 0 ? (RSMBusinessViewColumn) v.get(0) : null;
		} finally {
			closeConnection(c);
		}
	}

	private static Vector readHeadFootSets(String where, Object[] params) throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			return readConfigRows(c, "select * from " + getTableSpec(c, "head_foot") + where, params, 3);
		} finally {
			closeConnection(c);
		}
	}

	public static RSMHeadFootSet getHeadFootSet(String name) {
		try {
			Vector v = readHeadFootSets(" where name=?", new Object[] { name });
			return v.size() > 0 ? (RSMHeadFootSet) v.get(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static RSMHeadFootSet getHeadFootSetById(long id) {
		try {
			Vector v = readHeadFootSets(" where hf_id=?", new Object[] { new Long(id) });
			return v.size() > 0 ? (RSMHeadFootSet) v.get(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The default header/footer set of an object level, or null.
	 */
	public static RSMHeadFootSet getDefaultHeadFootSet(int level) throws RemoteException {
		try {
			Vector v = readHeadFootSets(" where lvl=? and (isdefault='Y' or isdefault='y')",
					new Object[] { new Long(level) });
			return v.size() > 0 ? (RSMHeadFootSet) v.get(0) : null;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	public static Vector getHeadFootSets() throws RemoteException {
		try {
			return readHeadFootSets(" order by name", null);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * The object levels that header/footer sets exist for: planograms, the objects printed.
	 */
	public static int[] getSupportedHeaderFooterSetLevels() throws Exception {
		return new int[] { 8 };
	}

	/**
	 * The set's header with its variables replaced from the object; the raw header if that
	 * fails.
	 */
	public static String getSubbedHeader(RSMServer server, RSMHeadFootSet hfs, RSMObject o, boolean html,
			Locale locale) {
		String text = hfs.getHeader();
		try {
			return doVariableSubstitution(text, server, o, html, locale);
		} catch (Exception e) {
			e.printStackTrace();
			return text;
		}
	}

	/**
	 * The set's footer with its variables replaced from the object; the raw footer if that
	 * fails.
	 */
	public static String getSubbedFooter(RSMServer server, RSMHeadFootSet hfs, RSMObject o, boolean html,
			Locale locale) {
		String text = hfs.getFooter();
		try {
			return doVariableSubstitution(text, server, o, html, locale);
		} catch (Exception e) {
			e.printStackTrace();
			return text;
		}
	}

	/**
	 * Replaces each meta variable <code>@type.name</code> of the text with that property of the
	 * object, or of the nearest parent of that type. The property is found through the type
	 * map (the mapping property with that meta variable); id and name fall back to the object's
	 * own. A variable that resolves to nothing is left as written. With html the values are
	 * escaped and line breaks become &lt;br&gt;.
	 */
	public static String doVariableSubstitution(String text, RSMServer server, RSMObject o, boolean html,
			Locale locale) throws Exception {
		if (text == null || o == null)
			return text;

		RSMObjectManager objMgr = server.getObjectManager();
		RSMTypeMap map = objMgr.getTypeMap();
		Hashtable objects = new Hashtable();

		Matcher m = Pattern.compile("@(\\w+)\\.(\\w+)").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String typeName = m.group(1);
			String varName = m.group(2);

			// the object itself or the nearest parent of that type
			RSMObject target = (RSMObject) objects.get(typeName.toLowerCase());
			if (target == null) {
				RSMObject cur = o;
				for (int depth = 0; cur != null && depth < 12; depth++) {
					RSMTypeMapping tm = map.getTypeMapping(cur.getType());
					if (typeName.equalsIgnoreCase(cur.getTypeName())
							|| (tm != null && typeName.equalsIgnoreCase(tm.getTypeName()))) {
						target = cur;
						break;
					}
					try {
						cur = objMgr.getParentObject(cur);
					} catch (Exception e) {
						cur = null;
					}
				}
				if (target != null)
					objects.put(typeName.toLowerCase(), target);
			}

			String value = null;
			if (target != null) {
				RSMTypeMapping tm = map.getTypeMapping(target.getType());
				if (tm != null) {
					ArrayList props = tm.getProperties();
					for (int i = 0; props != null && i < props.size(); i++) {
						RSMObjectProperty p = (RSMObjectProperty) props.get(i);
						if (m.group(0).equalsIgnoreCase(p.getMetaVariable())) {
							value = target.getProperty(p.getLogicalName(), null);
							break;
						}
					}
				}
				if (value == null)
					value = target.getProperty(varName, null);
				if (value == null && varName.equalsIgnoreCase("id"))
					value = target.getId();
				if (value == null && varName.equalsIgnoreCase("name"))
					value = target.getName();
			}

			if (value == null) {
				value = m.group(0);
			} else if (html) {
				value = value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);

		String result = sb.toString();
		if (html)
			result = result.replaceAll("\r?\n", "<br>");
		return result;
	}

	/**
	 * Reads the highlight sets matching the where clause, each with its numeric ranges and
	 * targets as properties.
	 */
	private static Vector readHighlightSets(String where, Object[] params) throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			String hiset_range = getTableSpec(c, "hiset_range");
			String hiset_target = getTableSpec(c, "hiset_target");
			Vector sets = readConfigRows(c, "select * from " + getTableSpec(c, "hi_sets") + where, params, 4);
			for (int i = 0; i < sets.size(); i++) {
				HighlightSetImpl hs = (HighlightSetImpl) sets.get(i);
				Object[] id = new Object[] { new Long(hs.getId()) };
				Vector props = readConfigRows(c, "select * from " + hiset_range + " where hs_id=? order by range_id",
						id, 5);
				props.addAll(readConfigRows(c, "select * from " + hiset_target + " where hs_id=? order by target_id",
						id, 6));
				hs.setProperties(props);
			}
			return sets;
		} finally {
			closeConnection(c);
		}
	}

	public static RSMHighlightSet getHighlightSet(String name) throws RemoteException {
		try {
			Vector v = readHighlightSets(" where name=?", new Object[] { name });
			return v.size() > 0 ? (RSMHighlightSet) v.get(0) : null;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	public static RSMHighlightSet getHighlightSetById(String id) throws Exception {
		Vector v = readHighlightSets(" where hs_id=?", new Object[] { new Long(id.trim()) });
		return v.size() > 0 ? (RSMHighlightSet) v.get(0) : null;
	}

	public static Vector getHighlightSets() throws RemoteException {
		try {
			return readHighlightSets(" order by name", null);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * Reads the label sets matching the where clause, each with its stored fields per level.
	 */
	private static Vector readLabelSets(String where, Object[] params) throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			String fields = getTableSpec(c, "labelset_fields");
			Vector sets = readConfigRows(c, "select * from " + getTableSpec(c, "labelset") + where, params, 7);
			for (int i = 0; i < sets.size(); i++) {
				LabelSetImpl ls = (LabelSetImpl) sets.get(i);
				Vector flds = readConfigRows(c, "select * from " + fields + " where ls_id=? order by lvl,position",
						new Object[] { new Long(ls.getId()) }, 8);
				java.util.LinkedHashMap levels = groupByLevel(flds);
				for (Iterator it = levels.keySet().iterator(); it.hasNext();) {
					Integer level = (Integer) it.next();
					ls.setLevelFields(level.intValue(), (Vector) levels.get(level));
				}
			}
			return sets;
		} finally {
			closeConnection(c);
		}
	}

	private static RSMLabelSet firstLabelSet(String where, Object[] params) throws RemoteException {
		try {
			Vector v = readLabelSets(where, params);
			return v.size() > 0 ? (RSMLabelSet) v.get(0) : null;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	public static RSMLabelSet getLabelSet(String name) throws RemoteException {
		return firstLabelSet(" where name=?", new Object[] { name });
	}

	public static RSMLabelSet getLabelSet(int id) throws RemoteException {
		return firstLabelSet(" where ls_id=?", new Object[] { new Long(id) });
	}

	public static RSMLabelSet getDefaultLabelSet() throws RemoteException {
		return firstLabelSet(" where isdefault='Y' or isdefault='y'", null);
	}

	public static Vector getLabelSets() throws RemoteException {
		try {
			return readLabelSets(" order by name", null);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	public static RSMLabelSetField getLabelSetFieldById(String id) throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			Vector v = readConfigRows(c, "select * from " + getTableSpec(c, "labelset_fields") + " where field_id=?",
					new Object[] { new Long(id.trim()) }, 8);
			return v.size() > 0 ? (RSMLabelSetField) v.get(0) : null;
		} finally {
			closeConnection(c);
		}
	}

	//
	// Part F: teams, tracks, phases and event types
	//

	/**
	 * Runs a query over one of the workflow tables with the given parameters (String or Number)
	 * and builds one object per row: 1 team, 2 team member, 3 team notification, 4 event type,
	 * 5 phase, 6 track, 7 track activity, 8 required responder, 9 phase properties, 10 the first
	 * column as a Long.
	 */
	private static Vector readWorkflowRows(Connection c, String sql, Object[] params, int kind)
			throws Exception {
		debug("readWorkflowRows() - " + sql);

		Vector v = new Vector();
		PreparedStatement ps = c.prepareStatement(sql);
		try {
			for (int i = 0; params != null && i < params.length; i++) {
				if (params[i] instanceof String)
					ps.setString(i + 1, (String) params[i]);
				else
					ps.setLong(i + 1, ((Number) params[i]).longValue());
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				switch (kind) {
				case 1:
					v.add(new TeamImpl(rs));
					break;
				case 2:
					v.add(new TeamMemberImpl(rs));
					break;
				case 3:
					v.add(new TeamNotificationImpl(rs));
					break;
				case 4:
					v.add(new EventTypeImpl(rs));
					break;
				case 5:
					v.add(new PhaseImpl(rs));
					break;
				case 6:
					v.add(new TrackImpl(rs));
					break;
				case 7:
					v.add(new TrackActivityImpl(rs));
					break;
				case 8:
					v.add(new RequiredResponderImpl(rs));
					break;
				case 9:
					v.add(new PhasePropertiesImpl(rs));
					break;
				case 10:
					v.add(new Long(rs.getLong(1)));
					break;
				}
			}
			rs.close();
		} finally {
			ps.close();
		}
		return v;
	}

	/**
	 * As readWorkflowRows on a connection of its own; the table name is qualified here.
	 */
	private static Vector readWorkflowRows(String table, String sqlAfterTable, Object[] params, int kind)
			throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			return readWorkflowRows(c, sqlAfterTable.replaceFirst("\\{T\\}", getTableSpec(c, table)), params,
					kind);
		} finally {
			closeConnection(c);
		}
	}

	/**
	 * Reads the teams matching the where clause. Full teams get their members and, when an
	 * object manager is given, their planograms (the planograms whose team_id is the team's) and
	 * their scenarios (the auto results whose lv7loc_id is one of those planograms).
	 */
	private static Vector readTeams(String where, Object[] params, RSMObjectManager objMgr, boolean full)
			throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			String team_mems = getTableSpec(c, "team_mems");
			String lv7loc = getTableSpec(c, "lv7loc");
			Vector teams = readWorkflowRows(c, "select * from " + getTableSpec(c, "teams") + where, params, 1);
			for (int i = 0; i < teams.size(); i++) {
				RSMTeam team = (RSMTeam) teams.get(i);
				Vector pogs = new Vector();
				Vector scenarios = new Vector();
				if (full) {
					Object[] id = new Object[] { new Long(team.getId()) };
					team.setMembers(readWorkflowRows(c, "select * from " + team_mems + " where team_id=?", id, 2));
					if (objMgr != null) {
						Vector ids = readWorkflowRows(c, "select lv7loc_id from " + lv7loc + " where team_id=?", id, 10);
						Vector monikers = new Vector();
						for (int j = 0; j < ids.size(); j++) {
							monikers.add(makeMoniker(RSMConstants.PLANOGRAM, ((Long) ids.get(j)).longValue()));
						}
						if (monikers.size() > 0)
							pogs = objMgr.getObjects(monikers).getAllObjects();
						ids = readWorkflowRows(c, "select auto_results_id from " + getTableSpec(c, "auto_results")
								+ " where lv7loc_id in (select lv7loc_id from " + lv7loc + " where team_id=?)", id, 10);
						monikers = new Vector();
						for (int j = 0; j < ids.size(); j++) {
							monikers.add(makeMoniker(RSMConstants.AUTO_RESULT, ((Long) ids.get(j)).longValue()));
						}
						if (monikers.size() > 0)
							scenarios = objMgr.getObjects(monikers).getAllObjects();
					}
				}
				team.setPlanograms(pogs);
				team.setScenarios(scenarios);
			}
			return teams;
		} finally {
			closeConnection(c);
		}
	}

	/**
	 * The team with its members and planograms, or null.
	 */
	public static RSMTeam getTeam(long id, RSMObjectManager objMgr) {
		try {
			Vector v = readTeams(" where team_id=?", new Object[] { new Long(id) }, objMgr, true);
			return v.size() > 0 ? (RSMTeam) v.get(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The team of that name with its members and planograms, or null.
	 */
	public static RSMTeam getTeam(String name, RSMObjectManager objMgr) {
		try {
			Vector v = readTeams(" where name=?", new Object[] { name }, objMgr, true);
			return v.size() > 0 ? (RSMTeam) v.get(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Vector getTeams(UserWrapper wrapper) throws RemoteException {
		try {
			Vector teams = readTeams(" order by name", null, wrapper.getObjectManager(), true);
			for (int i = 0; i < teams.size(); i++) {
				setTeamAttributesForFlexClient(wrapper, (RSMTeam) teams.get(i), false);
			}
			return teams;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * The teams without members or planograms.
	 */
	public static Vector getTeamStubs(UserWrapper wrapper) throws RemoteException {
		try {
			Vector teams = readTeams(" order by name", null, null, false);
			for (int i = 0; i < teams.size(); i++) {
				setTeamAttributesForFlexClient(wrapper, (RSMTeam) teams.get(i), true);
			}
			return teams;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	public static Vector getMyTeams(UserWrapper wrapper) throws RemoteException {
		return getTeamsForUser(wrapper, wrapper.getUserContext().getUserKey());
	}

	/**
	 * The teams the user belongs to, as a user member or through a member group.
	 */
	public static Vector getTeamsForUser(UserWrapper wrapper, long userKey) throws RemoteException {
		Vector teams = getTeams(wrapper);
		for (int i = teams.size() - 1; i >= 0; i--) {
			if (!inUserVector(RSMUtils.getIndividualTeamMembers(wrapper, (RSMTeam) teams.get(i)), userKey))
				teams.remove(i);
		}
		return teams;
	}

	private static boolean inUserVector(Vector users, long userKey) {
		for (int i = 0; i < users.size(); i++) {
			if (((RSMUserContext) users.get(i)).getUserKey() == userKey)
				return true;
		}
		return false;
	}

	/**
	 * Teams are read afresh on every call, so there is no team cache to drop.
	 */
	public static void resetTeamHash() throws RemoteException {
	}

	/**
	 * Fills the display fields the Flex client shows: the creator's name and, unless stub, the
	 * member display names and the individual members (users of member groups included).
	 */
	public static void setTeamAttributesForFlexClient(UserWrapper wrapper, RSMTeam team, boolean stub)
			throws RemoteException {
		if (team == null)
			return;
		try {
			RSMUserContext uc = wrapper.getUser(team.getCreatorId());
			if (uc != null)
				team.setCreator(uc.getDisplayName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (stub)
			return;
		Vector members = team.getMembers();
		for (int i = 0; members != null && i < members.size(); i++) {
			RSMTeamMember mem = (RSMTeamMember) members.get(i);
			mem.setDisplayName(mem.getDisplayName(wrapper));
		}
		team.setMemberIds(RSMUtils.getIndividualTeamMembers(wrapper, team));
	}

	/**
	 * Whether the user is an individual member of the team, directly or through a group.
	 */
	public static boolean userOnTeam(RSMServer server, long teamId, long userKey) throws RemoteException {
		RSMTeam team = getTeam(teamId, null);
		if (team == null)
			return false;
		return inUserVector(RSMUtils.getIndividualTeamMembers(server, team), userKey);
	}

	/**
	 * The user's notification setting for the team, or null when none is stored.
	 */
	public static RSMTeamNotification getTeamNotificationForUser(long teamId, long userKey)
			throws RemoteException {
		try {
			Vector v = readWorkflowRows("team_notif", "select * from {T} where team_id=? and user_id=?",
					new Object[] { new Long(teamId), new Long(userKey) }, 3);
			return v.size() > 0 ? (RSMTeamNotification) v.get(0) : null;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	public static Vector getTeamNotifications(long teamId) throws RemoteException {
		try {
			return readWorkflowRows("team_notif", "select * from {T} where team_id=?",
					new Object[] { new Long(teamId) }, 3);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * The team's defaults for the event type (one row per phase), or null when none are stored.
	 */
	public static RSMTeamEventDefaults getTeamEventDefaults(long teamId, long eventTypeId)
			throws RemoteException {
		Connection c = null;
		try {
			c = getConnection();
			String sql = "select * from " + getTableSpec(c, "teamevent_defaults")
					+ " where team_id=? and event_type_id=? order by phase_id";
			debug("getTeamEventDefaults() - " + sql);

			RSMTeamEventDefaults ted = null;
			PreparedStatement ps = c.prepareStatement(sql);
			try {
				ps.setLong(1, teamId);
				ps.setLong(2, eventTypeId);
				ResultSet rs = ps.executeQuery();
				// the constructor reads the remaining rows itself
				if (rs.next())
					ted = new TeamEventDefaultsImpl(rs);
				rs.close();
			} finally {
				ps.close();
			}
			return ted;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			closeConnection(c);
		}
	}

	public static Vector getTeamEventDefaultsForTeam(long teamId) throws RemoteException {
		Vector v = new Vector();
		Vector ids;
		try {
			ids = readWorkflowRows("teamevent_defaults",
					"select distinct event_type_id from {T} where team_id=? order by event_type_id",
					new Object[] { new Long(teamId) }, 10);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
		for (int i = 0; i < ids.size(); i++) {
			RSMTeamEventDefaults ted = getTeamEventDefaults(teamId, ((Long) ids.get(i)).longValue());
			if (ted != null)
				v.add(ted);
		}
		return v;
	}

	/**
	 * Reads the event types matching the where clause, each with its phases in order (the chain
	 * from first_phase_id through next_phase_id).
	 */
	private static Vector readEventTypes(String where, Object[] params) throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			String phases = getTableSpec(c, "phases");
			Vector types = readWorkflowRows(c, "select * from " + getTableSpec(c, "event_types") + where, params, 4);
			for (int i = 0; i < types.size(); i++) {
				RSMEventType et = (RSMEventType) types.get(i);
				Vector v = readWorkflowRows(c, "select * from " + phases + " where event_type_id=?",
						new Object[] { new Long(et.getId()) }, 5);
				Hashtable byId = new Hashtable();
				for (int j = 0; j < v.size(); j++) {
					RSMPhase p = (RSMPhase) v.get(j);
					byId.put(new Long(p.getId()), p);
				}
				Vector ordered = new Vector();
				RSMPhase p = (RSMPhase) byId.remove(new Long(et.getFirstPhaseId()));
				while (p != null) {
					ordered.add(p);
					p = (RSMPhase) byId.remove(new Long(p.getNextPhaseId()));
				}
				et.setOrderedPhases(ordered);
			}
			return types;
		} finally {
			closeConnection(c);
		}
	}

	public static RSMEventType getEventType(long id) {
		try {
			Vector v = readEventTypes(" where event_type_id=?", new Object[] { new Long(id) });
			return v.size() > 0 ? (RSMEventType) v.get(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static RSMEventType getEventType(String name) {
		try {
			Vector v = readEventTypes(" where name=?", new Object[] { name });
			return v.size() > 0 ? (RSMEventType) v.get(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Vector getEventTypes() {
		try {
			return readEventTypes(" order by name", null);
		} catch (Exception e) {
			e.printStackTrace();
			return new Vector();
		}
	}

	private static long nextWorkflowId(Connection c, String table, String column) throws Exception {
		Statement s = c.createStatement();
		try {
			ResultSet rs = s.executeQuery("select max(" + column + ") from " + table);
			rs.next();
			long id = rs.getLong(1) + 1;
			rs.close();
			return id;
		} finally {
			s.close();
		}
	}

	/**
	 * Writes the phases of the event type as a chain: existing phases of the type that are still
	 * listed keep their ids and are updated, new ones are inserted, the others are deleted.
	 * Returns the first phase id (-1 for none).
	 */
	private static long writePhases(Connection c, long eventTypeId, Vector phases) throws Exception {
		String table = getTableSpec(c, "phases");
		Vector existing = readWorkflowRows(c, "select phase_id from " + table + " where event_type_id=?",
				new Object[] { new Long(eventTypeId) }, 10);

		long next = nextWorkflowId(c, table, "phase_id");
		int n = (phases == null) ? 0 : phases.size();
		long[] ids = new long[n];
		for (int i = 0; i < n; i++) {
			RSMPhase p = (RSMPhase) phases.get(i);
			if (existing.contains(new Long(p.getId()))) {
				ids[i] = p.getId();
			} else {
				ids[i] = next++;
			}
		}

		PreparedStatement del = c.prepareStatement("delete from " + table + " where phase_id=?");
		try {
			for (int i = 0; i < existing.size(); i++) {
				long id = ((Long) existing.get(i)).longValue();
				boolean kept = false;
				for (int j = 0; j < n && !kept; j++) {
					kept = (ids[j] == id);
				}
				if (!kept) {
					del.setLong(1, id);
					del.executeUpdate();
				}
			}
		} finally {
			del.close();
		}

		PreparedStatement upd = c.prepareStatement("update " + table
				+ " set name=?,next_phase_id=?,prev_phase_id=?,event_type_id=? where phase_id=?");
		PreparedStatement ins = c.prepareStatement("insert into " + table
				+ " (name,next_phase_id,prev_phase_id,event_type_id,phase_id) values (?,?,?,?,?)");
		try {
			for (int i = 0; i < n; i++) {
				RSMPhase p = (RSMPhase) phases.get(i);
				PreparedStatement ps = existing.contains(new Long(ids[i])) ? upd : ins;
				ps.setString(1, p.getName());
				ps.setLong(2, (i < n - 1) ? ids[i + 1] : -1);
				ps.setLong(3, (i > 0) ? ids[i - 1] : -1);
				ps.setLong(4, eventTypeId);
				ps.setLong(5, ids[i]);
				ps.executeUpdate();
				p.setId(ids[i]);
				p.setNextPhaseId((i < n - 1) ? ids[i + 1] : -1);
				p.setPrevPhaseId((i > 0) ? ids[i - 1] : -1);
				p.setEventTypeId(eventTypeId);
			}
		} finally {
			upd.close();
			ins.close();
		}
		return (n > 0) ? ids[0] : -1;
	}

	/**
	 * Stores a new event type with its ordered phases and returns it as stored.
	 */
	public static RSMEventType saveNewEventType(RSMEventType et) throws RemoteException {
		Connection c = null;
		long id;
		try {
			c = getConnection();
			String table = getTableSpec(c, "event_types");
			id = nextWorkflowId(c, table, "event_type_id");
			long first = writePhases(c, id, et.getOrderedPhases());

			PreparedStatement ps = c.prepareStatement("insert into " + table
					+ " (event_type_id,first_phase_id,name) values (?,?,?)");
			try {
				ps.setLong(1, id);
				ps.setLong(2, first);
				ps.setString(3, et.getName());
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (Exception e) {
			ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage());
		} finally {
			closeConnection(c);
		}
		return getEventType(id);
	}

	/**
	 * Stores the event type's name and ordered phases and returns it as stored.
	 */
	public static RSMEventType updateEventType(RSMEventType et, UserWrapper wrapper) throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			long first = writePhases(c, et.getId(), et.getOrderedPhases());

			PreparedStatement ps = c.prepareStatement("update " + getTableSpec(c, "event_types")
					+ " set name=?,first_phase_id=? where event_type_id=?");
			try {
				ps.setString(1, et.getName());
				ps.setLong(2, first);
				ps.setLong(3, et.getId());
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} finally {
			closeConnection(c);
		}
		return getEventType(et.getId());
	}

	/**
	 * Deletes the event type, its phases and the team defaults for it. An event type that
	 * tracks still use is refused.
	 */
	public static void removeEventType(long id, UserWrapper wrapper) throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			Object[] key = new Object[] { new Long(id) };
			Vector tracks = readWorkflowRows(c, "select track_id from " + getTableSpec(c, "tracks")
					+ " where event_type_id=? order by track_id", key, 10);
			if (tracks.size() > 0) {
				String trackStr = "";
				for (int i = 0; i < tracks.size(); i++) {
					if (i > 0)
						trackStr += ", ";
					trackStr += tracks.get(i);
				}
				throw new Exception("The event type can not be deleted because the following events use it : "
						+ trackStr);
			}

			String[] tables = { "teamevent_defaults", "phases", "event_types" };
			for (int i = 0; i < tables.length; i++) {
				PreparedStatement ps = c.prepareStatement("delete from " + getTableSpec(c, tables[i])
						+ " where event_type_id=?");
				try {
					ps.setLong(1, id);
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			}
		} finally {
			closeConnection(c);
		}
	}

	public static RSMPhase getPhase(long id) {
		try {
			Vector v = readWorkflowRows("phases", "select * from {T} where phase_id=?",
					new Object[] { new Long(id) }, 5);
			return v.size() > 0 ? (RSMPhase) v.get(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The phase of the track's latest activity record; -1 when there is none (closing writes a
	 * record of phase -1).
	 */
	public static long getCurrentPhase(RSMTrack track) {
		try {
			return readCurrentPhase(track);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	private static long readCurrentPhase(RSMTrack track) throws Exception {
		Vector v = readWorkflowRows("track_act",
				"select phase_id,activity_date from {T} where track_id=? order by activity_date desc",
				new Object[] { new Long(track.getNumber()) }, 10);
		return v.size() > 0 ? ((Long) v.get(0)).longValue() : -1;
	}

	/**
	 * Reads a track with its current phase id; a full track also gets its planogram ids (Long),
	 * scenario ids (Long, the auto results of those planograms), required responders and phase
	 * properties.
	 */
	private static RSMTrack readTrack(long id, boolean full) throws Exception {
		Connection c = null;
		RSMTrack track = null;
		try {
			c = getConnection();
			Object[] key = new Object[] { new Long(id) };
			Vector v = readWorkflowRows(c, "select * from " + getTableSpec(c, "tracks") + " where track_id=?", key, 6);
			if (v.size() == 0)
				return null;
			track = (RSMTrack) v.get(0);
			if (full) {
				track.setPlanogramIds(readWorkflowRows(c, "select pog_id from " + getTableSpec(c, "track_pogs")
						+ " where track_id=? order by pog_id", key, 10));
				track.setScenarioIds(readWorkflowRows(c, "select ar.auto_results_id from " + getTableSpec(c, "auto_results")
						+ " ar, " + getTableSpec(c, "track_pogs") + " tp where tp.track_id=? and ar.lv7loc_id=tp.pog_id"
						+ " order by ar.auto_results_id", key, 10));
				track.setRequiredResponders(readWorkflowRows(c, "select * from "
						+ getTableSpec(c, "track_reqresp") + " where track_id=?", key, 8));
				track.setPhaseProperties(readWorkflowRows(c, "select * from "
						+ getTableSpec(c, "track_phaseprp") + " where track_id=? order by phase_id", key, 9));
			}
		} finally {
			closeConnection(c);
		}
		track.setPhaseId(getCurrentPhase(track));
		return track;
	}

	public static RSMTrack getTrack(long id, RSMServer server) throws RemoteException {
		try {
			RSMTrack track = readTrack(id, true);
			if (track == null)
				throw new RemoteException(RSMUtils.formatMessage("TrackNoExist.fmt.txt", id + ""));
			return track;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * The track row and current phase, without planograms, responders or phase properties.
	 */
	public static RSMTrack getTrackStub(long id, RSMServer server) throws RemoteException {
		try {
			RSMTrack track = readTrack(id, false);
			if (track == null)
				throw new RemoteException(RSMUtils.formatMessage("TrackNoExist.fmt.txt", id + ""));
			return track;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * Reads the tracks whose ids the query returns (open ones have status O), full or as stubs,
	 * with the attributes the Flex client shows.
	 */
	private static Vector readTracks(String table, String sqlAfterTable, Object[] params, boolean open,
			boolean closed, UserWrapper wrapper, boolean full) throws RemoteException {
		Vector tracks = new Vector();
		if (!open && !closed)
			return tracks;
		String status = "";
		if (open && !closed)
			status = " and status='O'";
		else if (closed && !open)
			status = " and status<>'O'";

		Vector ids;
		try {
			ids = readWorkflowRows(table, sqlAfterTable.replaceFirst("\\{S\\}", status), params, 10);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
		for (int i = 0; i < ids.size(); i++) {
			long id = ((Long) ids.get(i)).longValue();
			RSMTrack track = full ? getTrack(id, wrapper) : getTrackStub(id, wrapper);
			if (full)
				PersistenceManagerImpl.setTrackAttributesForFlexClient(wrapper, track, track.getPhaseId());
			else
				PersistenceManagerImpl.setTrackStubAttributesForFlexClient(wrapper, track, track.getPhaseId());
			tracks.add(track);
		}
		return tracks;
	}

	public static Vector getTracks(boolean open, boolean closed, UserWrapper wrapper, boolean full)
			throws RemoteException {
		return readTracks("tracks", "select track_id from {T} where 1=1{S} order by track_id", null,
				open, closed, wrapper, full);
	}

	public static Vector getTracks(RSMTeam team, boolean open, boolean closed, UserWrapper wrapper,
			boolean full) throws RemoteException {
		return readTracks("tracks", "select track_id from {T} where team_id=?{S} order by track_id",
				new Object[] { new Long(team.getId()) }, open, closed, wrapper, full);
	}

	/**
	 * The tracks of the teams the user belongs to.
	 */
	public static Vector getTeamsTracks(long userKey, boolean open, boolean closed, UserWrapper wrapper,
			boolean full) throws RemoteException {
		Vector tracks = new Vector();
		Vector teams;
		try {
			teams = readTeams(" order by team_id", null, null, true);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
		for (int i = 0; i < teams.size(); i++) {
			RSMTeam team = (RSMTeam) teams.get(i);
			if (inUserVector(RSMUtils.getIndividualTeamMembers(wrapper, team), userKey))
				tracks.addAll(getTracks(team, open, closed, wrapper, full));
		}
		return tracks;
	}

	/**
	 * The open tracks of the user's teams that the user can respond to now.
	 */
	public static Vector getTracksRequiringMyImmediateResponse(long userKey, UserWrapper wrapper, boolean full)
			throws RemoteException {
		Vector tracks = getTeamsTracks(userKey, true, false, wrapper, full);
		for (int i = tracks.size() - 1; i >= 0; i--) {
			if (!canRespond((RSMTrack) tracks.get(i), userKey))
				tracks.remove(i);
		}
		return tracks;
	}

	public static Vector getTracksRequiringMyImmediateResponse(RSMTeam team, long userKey, UserWrapper wrapper,
			boolean full) throws RemoteException {
		Vector tracks = getTracks(team, true, false, wrapper, full);
		for (int i = tracks.size() - 1; i >= 0; i--) {
			if (!canRespond((RSMTrack) tracks.get(i), userKey))
				tracks.remove(i);
		}
		return tracks;
	}

	private static Vector readTracksWithResponder(String sql, Object[] params, RSMServer server)
			throws RemoteException {
		Vector tracks = new Vector();
		Vector ids;
		try {
			ids = readWorkflowRows("track_reqresp", sql, params, 10);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
		for (int i = 0; i < ids.size(); i++) {
			RSMTrack track = getTrack(((Long) ids.get(i)).longValue(), server);
			PersistenceManagerImpl.setTrackAttributesForFlexClient(server, track, track.getPhaseId());
			tracks.add(track);
		}
		return tracks;
	}

	/**
	 * The tracks that have the user as a required responder of any phase.
	 */
	public static Vector getTracksWithRequiredResponder(long userKey, RSMServer server) throws RemoteException {
		return readTracksWithResponder("select distinct track_id from {T} where user_id=? order by track_id",
				new Object[] { new Long(userKey) }, server);
	}

	public static Vector getTracksWithRequiredResponder(RSMTeam team, long userKey, RSMServer server)
			throws RemoteException {
		Connection c = null;
		String tracks;
		try {
			c = getConnection();
			tracks = getTableSpec(c, "tracks");
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			closeConnection(c);
		}
		return readTracksWithResponder("select distinct track_id from {T} where user_id=? and track_id in"
				+ " (select track_id from " + tracks + " where team_id=?) order by track_id",
				new Object[] { new Long(userKey), new Long(team.getId()) }, server);
	}

	public static Vector getTrackActivityRecords(RSMTrack track) throws RemoteException {
		try {
			return readWorkflowRows("track_act", "select * from {T} where track_id=? order by activity_date",
					new Object[] { new Long(track.getNumber()) }, 7);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * Ids (Long) of the tracks holding the planogram.
	 */
	public static Vector getTrackIdsAssociatedWithPlanogram(long planogramId) throws Exception {
		return readWorkflowRows("track_pogs", "select distinct track_id from {T} where pog_id=? order by track_id",
				new Object[] { new Long(planogramId) }, 10);
	}

	/**
	 * Ids (Long) of the tracks holding the planogram the scenario produced (its lv7loc_id).
	 */
	public static Vector getTrackIdsAssociatedWithScenario(long scenarioId) throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			String sql = "select distinct tp.track_id from " + getTableSpec(c, "track_pogs") + " tp, "
					+ getTableSpec(c, "auto_results") + " ar where ar.auto_results_id=? and tp.pog_id=ar.lv7loc_id"
					+ " order by tp.track_id";
			return readWorkflowRows(c, sql, new Object[] { new Long(scenarioId) }, 10);
		} finally {
			closeConnection(c);
		}
	}

	/**
	 * The user of the track's first activity record (written when it was created), or null.
	 */
	public static RSMUserContext getTrackCreator(RSMServer server, RSMTrack track) throws RemoteException {
		Vector v;
		try {
			v = readWorkflowRows("track_act",
					"select user_id,activity_date from {T} where track_id=? and user_id>0 order by activity_date",
					new Object[] { new Long(track.getNumber()) }, 10);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
		if (v.size() == 0)
			return null;
		return server.getUser(((Long) v.get(0)).longValue());
	}

	/**
	 * Keys (Long) of the required responders of the phase who have not yet completed their
	 * response since the track entered the phase.
	 */
	private static Vector getPendingResponders(RSMTrack track, long phase) throws Exception {
		Vector pending = new Vector();
		if (phase == -1)
			return pending;
		Vector rrs = track.getRequiredRespondersForPhase(phase);
		if (rrs == null) {
			RSMTrack full = readTrack(track.getNumber(), true);
			if (full == null)
				return pending;
			rrs = full.getRequiredRespondersForPhase(phase);
		}

		Vector acts = readWorkflowRows("track_act", "select * from {T} where track_id=? order by activity_date desc",
				new Object[] { new Long(track.getNumber()) }, 7);
		Vector done = new Vector();
		for (int i = 0; i < acts.size(); i++) {
			RSMTrackActivity ta = (RSMTrackActivity) acts.get(i);
			if (ta.getPhaseId() != phase)
				break;
			if (ta.isComplete())
				done.add(new Long(ta.getUserId()));
		}

		for (int i = 0; rrs != null && i < rrs.size(); i++) {
			Long id = new Long(((RSMRequiredResponder) rrs.get(i)).getUserId());
			if (!done.contains(id) && !pending.contains(id))
				pending.add(id);
		}
		return pending;
	}

	/**
	 * The required responders of the current phase who still have to respond.
	 */
	public static Vector whoCanRespond(UserWrapper wrapper, RSMTrack track) throws RemoteException {
		Vector v = new Vector();
		try {
			Vector pending = getPendingResponders(track, readCurrentPhase(track));
			for (int i = 0; i < pending.size(); i++) {
				RSMUserContext uc = wrapper.getUser(((Long) pending.get(i)).longValue());
				if (uc != null)
					v.add(uc);
			}
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
		return v;
	}

	/**
	 * Whether the user can respond now, for himself or as the delegate of an absent responder.
	 */
	public static boolean canRespond(RSMTrack track, long userKey) throws RemoteException {
		try {
			return respondingAs(track, userKey).size() > 0;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * Whether the user may comment on the track: a member of its team, or an administrator.
	 */
	public static boolean canComment(UserWrapper wrapper, RSMTrack track) throws RemoteException {
		if (wrapper.getAuthLevel() >= 3)
			return true;
		return userOnTeam(wrapper, track.getTeamId(), wrapper.getUserContext().getUserKey());
	}

	public static boolean isARequiredResponderForPhase(RSMTrack track, long phase, long userKey)
			throws Exception {
		Vector rrs = track.getRequiredRespondersForPhase(phase);
		for (int i = 0; rrs != null && i < rrs.size(); i++) {
			if (((RSMRequiredResponder) rrs.get(i)).getUserId() == userKey)
				return true;
		}
		return false;
	}

	/**
	 * The delegates of the phase's required responders who are absent.
	 */
	public static Vector getRequiredResponderDelegateUserContextsForPhase(RSMServer server, RSMTrack track,
			long phase) throws Exception {
		Vector v = new Vector();
		Vector rrs = track.getRequiredRespondersForPhase(phase);
		for (int i = 0; rrs != null && i < rrs.size(); i++) {
			RSMUserContext uc = server.getUser(((RSMRequiredResponder) rrs.get(i)).getUserId());
			if (uc != null && uc.isAbsent() && uc.getDelegateKey() != -999L) {
				RSMUserContext delegate = server.getUser(uc.getDelegateKey());
				if (delegate != null && !inUserVector(v, delegate.getUserKey()))
					v.add(delegate);
			}
		}
		return v;
	}

	/**
	 * Keys (Long) of the pending responders the user responds for now: the user himself, and
	 * each absent responder whose delegate the user is.
	 */
	public static Vector respondingAs(RSMTrack track, long userKey) throws Exception {
		Vector v = new Vector();
		Vector pending = getPendingResponders(track, readCurrentPhase(track));
		for (int i = 0; i < pending.size(); i++) {
			long id = ((Long) pending.get(i)).longValue();
			if (id == userKey) {
				v.add(new Long(id));
			} else {
				RSMUserContext uc = ServerCore.getSecurityManager().getUser(id);
				if (uc != null && uc.isAbsent() && uc.getDelegateKey() == userKey)
					v.add(new Long(id));
			}
		}
		return v;
	}

	/**
	 * The enabled users other than the given one.
	 */
	public static Vector getPossibleDelegates(UserWrapper wrapper, long userKey) throws RemoteException {
		Vector v = new Vector();
		Vector users = wrapper.getUsers();
		for (int i = 0; users != null && i < users.size(); i++) {
			RSMUserContext uc = (RSMUserContext) users.get(i);
			if (uc.getUserKey() != userKey && uc.isEnabled())
				v.add(uc);
		}
		return v;
	}

	/**
	 * A user can be deleted when no team, team membership or required response refers to him.
	 */
	public static boolean userCanBeDeleted(RSMUserContext ctxt) throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			Object[] key = new Object[] { new Long(ctxt.getUserKey()) };
			String[] checks = { "select team_id from " + getTableSpec(c, "teams") + " where creator_id=?",
					"select team_id from " + getTableSpec(c, "team_mems") + " where user_id=?",
					"select track_id from " + getTableSpec(c, "track_reqresp") + " where user_id=?" };
			for (int i = 0; i < checks.length; i++) {
				if (readWorkflowRows(c, checks[i], key, 10).size() > 0)
					return false;
			}
			return true;
		} finally {
			closeConnection(c);
		}
	}

	/**
	 * A group can be deleted when no team has it as a member.
	 */
	public static boolean groupCanBeDeleted(RSMUserGroup group) throws Exception {
		Connection c = null;
		try {
			c = getConnection();
			return readWorkflowRows(c, "select team_id from " + getTableSpec(c, "team_mems") + " where group_id=?",
					new Object[] { new Long(group.getGroupKey()) }, 10).size() == 0;
		} finally {
			closeConnection(c);
		}
	}
}
