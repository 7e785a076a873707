/*
 * Builds, for a remote client, an ordered list of moniker strings that name database records, then
 * turns those monikers into objects on demand. Each constructor takes a JDBC connection and runs
 * one or two SELECT statements built by string concatenation. It adds the type's moniker prefix to
 * every returned id and closes the connection in a finally block; SQL and lookup errors surface as
 * RemoteException carrying only the message. Reading works like a cursor: getNextObjectBlock,
 * getAllObjects, resetStream and setPosition all share m_obj_pos, while getObjectAt and
 * getStreamSize ignore it. Homogenous streams load each block in one CommonObjectLoader call, and
 * the others load object by object.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.server.ServerCore;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/**
 * Class for maintaining object stream info.
 *
 * The constructors build a list of "typed" monikers, either for all
 * objects of a type or for the children of a parent object. The objects
 * can then be returned in sequential blocks using getNextObjectBlock().
 *
 * Note on homogenous streams
 *
 * When blocked streams are resolved into actual RSMObject lists, the
 * moniker list is sorted so that each block only holds monikers sharing
 * the same parent. This applies to the dimset level/member streams and
 * print segment streams.
 */
public class JDBCStreamImpl extends UnicastRemoteObject 
    implements RSMObjectStream {

    /**
     * Read once, when the class loads, from the MemoryDebug system property; Boolean.getBoolean is
     * true only when that property equals "true", ignoring case. It only controls the size note
     * printed by finalize.
     */
    public static boolean memInfo = Boolean.getBoolean("MemoryDebug");

	private static final long serialVersionUID = 1L;

	/**
	 * Ordered moniker strings that the stream serves; getObjectAt, setPosition and m_obj_pos index
	 * into this list. Every constructor except the Vector one appends to this fresh list.
	 */
	protected Vector m_id_list = new Vector();
    /**
     * Selects the loading path in getNextObjectBlock. True sends a whole block of monikers to
     * CommonObjectLoader and splits blocks by parent; false resolves each moniker on its own
     * through JDBCManagerUtils.
     */
    protected boolean m_homogenous = false;
    /**
     * User context passed to every object load; it may stay null, in which case the constructors
     * skip loading user preferences.
     */
    protected RSMUserContext m_context = null;
    /**
     * When set, doBlockLoad fetches expanded product calculations and passes them to the block
     * loader; only the homogenous path reads it.
     */
    protected boolean readingBptProducts = false;
    
	/**
	 * Leaves the list empty and the stream non-homogenous, so getNextObjectBlock yields no objects
	 * and returns null.
	 */
	public JDBCStreamImpl() throws RemoteException
	{}
	
	/**
	 * Creates a new stream and primes it with object monikers
	 * from the parent planogram.
	 * 
	 * @param pog
	 *            RSMPlanogram specifying the parent
	 * @throws RemoteException
	 */
	public JDBCStreamImpl (RSMUserContext ctxt, RSMPlanogram pog, int options, 
        String where) throws RemoteException {

        m_context = ctxt;
		Connection c = null;
		try {
			
			c = JDBCManagerUtils.getConnection();
			// Every moniker added here is a PRODUCT moniker, so the stream can be loaded
			// block-wise.
			m_homogenous = true;

			String id =
				JDBCManagerUtils.getMonikerId(pog.getMoniker());
			String table =
				JDBCManagerUtils.getLocTable(
					c,
					RSMConstants.PRODUCT);
			
			// Selects the lv10 location ids whose lv7loc_id equals the planogram's moniker id; the
			// id is written into the SQL as is, without quotes.
			String sql = "select lv10loc_id from " + table;
			sql += " where (lv7loc_id=" + id + ") ";
		
			// tag on user optional limitation...
			if (options == 4) {
				sql += " and (placed=0)";
			} else if (options == 1) {
				sql += " and (lv9loc_id > 0) and (placed=1)";
			} else if (options == 2) {
				sql += " and (placed=0)";
			}

            // The caller's extra condition is wrapped in parentheses and ANDed on, so an OR inside
            // it cannot widen the planogram filter; null means no extra condition.
            if (where != null) {
                sql += " and (" + where + ")";
            }
			
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote(
					"JDBCStreamImpl(parent) - " + sql);
			
			Statement stmt =
				c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);
			
			while (rs.next()) {
				// Example: an id of 1234 yields the product prefix, an underscore and 1234; the
				// prefix text comes from JDBCManagerUtils.
				String moniker =
					JDBCManagerUtils.getMonikerPrefix(
						RSMConstants.PRODUCT)
						+ "_"
						+ Long.toString(rs.getLong(1));
				m_id_list.add(moniker);
			}
			rs.close();
			stmt.close();

            // Preferences are loaded only after the list is built, and only when a context was
            // given.
            if (m_context != null) {
                JDBCManagerUtils.getUserPreferences(m_context);
            }
		} catch (Exception e) {
			// Any failure, including a SQL error, is rethrown as RemoteException with only its
			// message; the finally block still hands the connection to closeConnection.
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}

    /**
     * Constructor building a list of product monikers from the 
     * specified product class.
     */
    public JDBCStreamImpl(RSMUserContext ctxt, RSMProductClass cls) throws RemoteException {

        m_context = ctxt;
		Connection c = null;
		try {
			
			c = JDBCManagerUtils.getConnection();
			m_homogenous = true;
			// The class moniker's id is matched against the column that getObjVariable names for
			// the class's type, so the filter column follows the class level.
			String id = JDBCManagerUtils.getMonikerId(cls.getMoniker());
			String table = JDBCManagerUtils.getMasterTable(c,RSMConstants.PRODUCT);
			String lv10merch = JDBCManagerUtils.getTableSpec(c,
                "lv10merch");
			
            String idvar = JDBCManagerUtils.getObjVariable(cls.getType());

			// Joins product master rows to their lv10merch rows on lv10mast_id; each joined pair
			// becomes one product-spec moniker.
			String sql = "select lv10mast.lv10mast_id,lv10merch.lv10merch_id from ";
			sql += table + " lv10mast," + lv10merch + " lv10merch ";
			sql += " where (lv10mast.lv10mast_id=lv10merch.lv10mast_id and " + idvar;
			sql += "=" + id + ") ";
			
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote(
					"JDBCStreamImpl(class) - " + sql);
			
			Statement stmt =
				c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);
			
			while (rs.next()) {
				// Product-spec monikers carry two ids: master 12 with merch 34 gives the
				// PRODUCT_SPEC prefix followed by _12_34.
				String moniker =
					JDBCManagerUtils.getMonikerPrefix(
						RSMConstants.PRODUCT_SPEC)
						+ "_"
						+ Long.toString(rs.getLong(1)) + "_" +
						Long.toString(rs.getLong(2));
				m_id_list.add(moniker);
			}
			rs.close();
			stmt.close();

            if (m_context != null) {
                JDBCManagerUtils.getUserPreferences(m_context);
            }

		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}
	
   // Constructor building a list of (RSMMoniker) strings from a Vector
    public JDBCStreamImpl(RSMUserContext ctxt, Vector monikers, boolean homo) throws RemoteException {
        m_context = ctxt;
        m_homogenous = homo;
        // The caller's Vector itself is kept, not copied. Sorting in getNextObjectBlock therefore
        // reorders the caller's list, and finalize clears it too. The homo flag decides the
        // loading path.
        m_id_list = monikers;
        if (m_context != null)
            JDBCManagerUtils.getUserPreferences(m_context);
    }

	// Constructor building a list of (RSMMoniker) strings depending
	// on the type of object identified by the parent moniker string
    
    public JDBCStreamImpl(RSMUserContext ctxt, String pmoniker) throws RemoteException {
        m_context = ctxt;
        // Same as the three-argument form with homogenous set to true.
        createJDBCStreamImpl(pmoniker, true);
		if (m_context != null)
			JDBCManagerUtils.getUserPreferences(m_context);
    }
    
    public JDBCStreamImpl(RSMUserContext ctxt, String pmoniker, boolean homo) throws RemoteException {
        m_context = ctxt;
        createJDBCStreamImpl(pmoniker, homo);
		if (m_context != null)
			JDBCManagerUtils.getUserPreferences(m_context);
    }
    
    /**
     * Fills the list with the children of the parent moniker. Listed parent types go to
     * initObjectChildren, which knows their child tables. Any other type gets its child type,
     * tables and id column from JDBCManagerUtils and the type map, then runs one generic query.
     */
    private void createJDBCStreamImpl(String pmoniker, boolean homo) throws RemoteException
	{
		Connection c = null;
		try
		{
            // The type is read before a connection is opened, so a delegated parent holds no
            // connection here; initObjectChildren opens its own.
            int type = RSMUtils.getMonikerType(pmoniker);

            // these parent types list their children themselves...

            switch (type) {
            // time levels
            case RSMConstants.YEAR:
            case RSMConstants.SEASON:
            case RSMConstants.QUARTER:
            case RSMConstants.MONTH:
            case RSMConstants.WEEK:
            // dimsets, clusters
            case RSMConstants.EVENT:
            case RSMConstants.CLUSTER_SET:
            case RSMConstants.CLUSTER:
            case RSMConstants.CLUSTER_CRITERION:
            case RSMConstants.CLUSTER_GROUP:
            case RSMConstants.ASSORTMENT:
            case RSMConstants.DIMSET_TEMPLATE:
            case RSMConstants.DIMSET_LEVEL:
            case RSMConstants.DIMSET_MEMBER:
            // plan groups, masters, versions
            case RSMConstants.PLAN_GROUP:
            case RSMConstants.PLAN_MASTER:
            case RSMConstants.PLAN_VERSION:
            // print segments
            case RSMConstants.SEGMENT_SET:
            case RSMConstants.PRINT_SEGMENT:
                // The return skips the generic query; the finally block still runs, with c still
                // null.
                initObjectChildren(pmoniker, type, homo);
                return;
            default: {
                // determine the child type from the parent type

    			c = JDBCManagerUtils.getConnection();
                // Only the generic path sets the flag here; the delegated path sets it inside
                // initObjectChildren.
                m_homogenous = homo;

                // start w/ the parent...
    			String pid =
    				JDBCManagerUtils.getMonikerId(pmoniker);
                
    			int ptype =
    				RSMUtils.getMonikerType(pmoniker);

    			// pivar is the parent's id column, used below to filter child rows by the parent
    			// id.
    			String pivar = JDBCManagerUtils.getObjVariable(ptype);

                // get child data...

    			type =
    				JDBCManagerUtils.getChildType(
    					ptype);

    			// The type mapping supplies the alias names used in the FROM clause for data
    			// providers 1 and 2.
    			RSMTypeMapping mapping = RSMUtils
    				.getTypeMap().getTypeMapping(
    					type);

    			String mtable =
    				JDBCManagerUtils.getMasterTable(
    					c,
    					type);
    			String table =
    				JDBCManagerUtils.getLocTable(
    					c,
    					type);
    			String ivar = JDBCManagerUtils.getObjVariable(
                        type);
            
    			String sql = "select " + ivar;
    
    			int dbtype =JDBCManagerUtils.getDataProvider(c);
                
    			// Providers 1 and 2 get the location and master tables aliased with the mapping's
    			// names through AS; all other providers list the bare table names.
    			switch (dbtype) {
                case 1:
                case 2:
    				// The master table is added only when it is non-blank and differs from the
    				// location table, ignoring case, so a type whose data sits in one table is not
    				// listed twice.
    				if (mtable != null && mtable.trim().length() > 0 && !mtable.equalsIgnoreCase(table)) {
    					sql += " from " + table + " as " + mapping.getTable() +
                            " ," + mtable + " as " + mapping.getMasterTable();
    				}
    				else {
    					sql += " from " + table + " as " + mapping.getTable();
    				}
    				break;
    			default:
    				if (mtable != null && mtable.trim().length() > 0 && !mtable.equalsIgnoreCase(table)) {
    					sql += " from " + table + "," + mtable;
    				}
    				else {
    					sql += " from " + table;
    				}
    				break;
    			}
    			// The join expression links the location and master tables; when it is blank, the
    			// only condition is the parent id filter.
    			String jclause = JDBCManagerUtils.getJoinExpression(c,type);

    			if (jclause != null && jclause.trim().length() > 0) {
    				sql += " where " + jclause + " and " +
                        pivar + "=" + pid;
                }
    			else {
    				sql += " where " + pivar +
                        "=" + pid;
                }

    			if (JDBCManagerUtils.getJDBCDebug())
    				ServerCore
    					.getServerLog()
    					.addDebugNote(
    						"JDBCStreamImpl(parent) - " + sql);
    
    			Statement stmt =
    				c.createStatement(
    					ResultSet.TYPE_FORWARD_ONLY,
    					ResultSet.CONCUR_READ_ONLY);
    			ResultSet rs = stmt.executeQuery(sql);
    
    			while (rs.next()) {
    				// Only the first column is read; every child id becomes a single-id moniker of
    				// the derived child type.
    				String id =
    					JDBCManagerUtils.getMonikerPrefix(type)
    						+ "_"
    						+ Long.toString(rs.getLong(1));
    				m_id_list.add(id);
    			}
    			rs.close();
    			stmt.close();
            }
            break;
            }
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage());
		}
		finally
		{
			JDBCManagerUtils.closeConnection(c);
		}
	}

	// helper method to add all existing product specs to this stream
	private void initProductSpecList(Connection c) throws SQLException
	{
		// Lists every product master/merch pair with no parent filter, giving the same two-id
		// PRODUCT_SPEC monikers as the product-class constructor. The caller owns the connection
		// and closes it.
		String masterdata =
			JDBCManagerUtils.getMasterTable(
				c,
				RSMConstants.PRODUCT);
		String merchdata =
			JDBCManagerUtils.getTableSpec(
				c,
				"lv10merch");
		
		String sql =
			"select lv10mast.lv10mast_id,lv10merch_id from "
				+ masterdata
				+ " lv10mast,"
				+ merchdata
				+ " lv10merch where lv10mast.lv10mast_id=lv10merch.lv10mast_id";
		
		Statement stmt = c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next())
		{
			String id =
				JDBCManagerUtils.getMonikerPrefix(
					RSMConstants.PRODUCT_SPEC)
					+ "_"
					+ Long.toString(rs.getLong(1)) + "_" +
					Long.toString(rs.getLong(2));
			m_id_list.add(id);
		}
		rs.close();
		stmt.close();
	}

	// helper method to add all existing section (v7) master data to this stream
	private void initSectionMasterList(Connection c) throws SQLException
	{
		// Lists all section master ids with no filter, using the caller's connection and leaving
		// it open.
		String masterdata =
			JDBCManagerUtils.getMasterTable(
				c,
				RSMConstants.SECTION_MASTER);
		
		String sql =
			"select lv7mast_id from "
				+ masterdata;
		
		Statement stmt = c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next())
		{
			String id =
				JDBCManagerUtils.getMonikerPrefix(
					RSMConstants.SECTION_MASTER)
					+ "_"
					+ Long.toString(rs.getLong(1));
			m_id_list.add(id);
		}
		rs.close();
		stmt.close();
	}

	// helper method to add all existing department (v5) master data to this stream
	private void initDeptMasterList(Connection c) throws SQLException
	{
		// Same pattern as the section list, but over the department master table and lv5mast_id.
		String masterdata =
			JDBCManagerUtils.getMasterTable(
				c,
				RSMConstants.DEPT_MASTER);
		
		String sql =
			"select lv5mast_id from "
				+ masterdata;
		
		Statement stmt = c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next())
		{
			String id =
				JDBCManagerUtils.getMonikerPrefix(
					RSMConstants.DEPT_MASTER)
					+ "_"
					+ Long.toString(rs.getLong(1));
			m_id_list.add(id);
		}
		rs.close();
		stmt.close();
	}

	// helper method to add all existing area (v6) master data to this stream
	private void initAreaMasterList(Connection c) throws SQLException
	{
		// Area masters, read from lv6mast_id; an empty table leaves the list empty rather than
		// failing.
		String masterdata =
			JDBCManagerUtils.getMasterTable(
				c,
				RSMConstants.AREA_MASTER);
		
		String sql =
			"select lv6mast_id from "
				+ masterdata;
		
		Statement stmt = c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next())
		{
			String id =
				JDBCManagerUtils.getMonikerPrefix(
					RSMConstants.AREA_MASTER)
					+ "_"
					+ Long.toString(rs.getLong(1));
			m_id_list.add(id);
		}
		rs.close();
		stmt.close();
	}

	// helper method to add all existing gma data to this stream
	private void initGMAList(Connection c) throws SQLException
	{
		String masterdata =
			JDBCManagerUtils.getMasterTable(
				c,
				RSMConstants.GMA);
		
		// Rows with an id of zero or less never become GMA monikers.
		String sql =
			"select lv1cmast_id from "
				+ masterdata + " where lv1cmast_id > 0";
		
		Statement stmt = c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next())
		{
			String id =
				JDBCManagerUtils.getMonikerPrefix(
					RSMConstants.GMA)
					+ "_"
					+ Long.toString(rs.getLong(1));
			m_id_list.add(id);
		}
		rs.close();
		stmt.close();
	}

	// helper method to add all existing product class (v*loc) data to this stream
	private void initClassList(int type, Connection c) throws SQLException
	{
		// Uses the given class level's location table and id column; only positive ids are kept,
		// and each moniker takes that level's own prefix.
		String table = JDBCManagerUtils.getLocTable(
								c,
								type);
		String locvar = JDBCManagerUtils.getObjVariable(
                type);
		
		String sql =
			"select " + locvar
				+ " from "
				+ table + " where " + locvar + " > 0";
		
		Statement stmt = c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next())
		{
			String id =
				JDBCManagerUtils.getMonikerPrefix(
					type)
					+ "_"
					+ Long.toString(rs.getLong(1));
			m_id_list.add(id);
		}
		rs.close();
		stmt.close();
	}

	// helper method to add all existing fixture master data to this stream
	private void initFixtureSpecList(Connection c) throws SQLException
	{
		// Fixture master ids from lv8mast_id are given the FIXTURE_SPEC prefix rather than the
		// prefix for FIXTURE.
		String masterdata =
			JDBCManagerUtils.getMasterTable(
				c,
				RSMConstants.FIXTURE);
		
		String sql =
			"select lv8mast_id from "
				+ masterdata;
		
		Statement stmt = c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next())
		{
			String id =
				JDBCManagerUtils.getMonikerPrefix(
					RSMConstants.FIXTURE_SPEC)
					+ "_"
					+ Long.toString(rs.getLong(1));
			m_id_list.add(id);
		}
		rs.close();
		stmt.close();
	}

	// helper method to add all existing subfixture data to this stream
	private void initSubFixtureSpecList(Connection c) throws SQLException
	{
		// Like the fixture list: lv9mast_id values get the SUBFIXTURE_SPEC prefix.
		String masterdata =
			JDBCManagerUtils.getMasterTable(
				c,
				RSMConstants.SUBFIXTURE);
		
		String sql =
			"select lv9mast_id from "
				+ masterdata;
		
		Statement stmt = c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next())
		{
			String id =
				JDBCManagerUtils.getMonikerPrefix(
					RSMConstants.SUBFIXTURE_SPEC)
					+ "_"
					+ Long.toString(rs.getLong(1));
			m_id_list.add(id);
		}
		rs.close();
		stmt.close();
	}

	// helper method to add all existing objects of other types to this stream
	private void initObjectList(Connection c, int type) throws SQLException
	{
		// Set only for dimset members, whose monikers take a third id column.
		boolean dimset_member = false;
		String sql = null;
		
		// Each case only chooses the query. Column order matters, because the loop below reads
		// columns 1 to 3 by position.
		switch (type) {
        case RSMConstants.YEAR:
            sql = "select lv1time_lkup_id from " +
            JDBCManagerUtils.getTableSpec(c, "lv1time");
            break;
        case RSMConstants.SEASON:
            sql = "select lv2time_lkup_id from " +
            JDBCManagerUtils.getTableSpec(c, "lv2time");
            break;
        case RSMConstants.QUARTER:
            sql = "select lv3time_lkup_id from " +
            JDBCManagerUtils.getTableSpec(c, "lv3time");
            break;
        case RSMConstants.MONTH:
            sql = "select lv4time_lkup_id from " +
            JDBCManagerUtils.getTableSpec(c, "lv4time");
            break;
        case RSMConstants.WEEK:
            sql = "select lv5time_lkup_id from " +
            JDBCManagerUtils.getTableSpec(c, "lv5time");
            break;
        case RSMConstants.EVENT:
            sql = "select template_id from " +
            JDBCManagerUtils.getTableSpec(c, "dimset_template");
            sql += " where dimension_type = 3";
            break;
        case RSMConstants.CLUSTER_SET:
            sql = "select clstr_st_id from " +
            JDBCManagerUtils.getTableSpec(c, "clstr_st");
            break;
        case RSMConstants.CLUSTER:
            sql = "SELECT CLSTR_SPC_ID FROM " +
            JDBCManagerUtils.getTableSpec(c, "CLSTR_SPC");
            break;
        case RSMConstants.CLUSTER_CRITERION:
            sql = "select clstr_cnfg_st_id from " +
            JDBCManagerUtils.getTableSpec(c, "clstr_cnfg_st");
            break;
        case RSMConstants.CLUSTER_GROUP:
            sql = "select clstr_grp_id from " +
            JDBCManagerUtils.getTableSpec(c, "clstr_grp");
            break;
        case RSMConstants.ASSORTMENT:
            sql = "select planworksheet_id from " +
            JDBCManagerUtils.getTableSpec(c, "planworksheet");
            break;
        case RSMConstants.DIMSET_TEMPLATE:
            sql = "select template_id from " +
            JDBCManagerUtils.getTableSpec(c, "dimset_template");
            break;
        case RSMConstants.DIMSET_LEVEL:
            // The level_number then template_id order puts the level first in the moniker and the
            // template second, which compareDimsetLevelParents reads at position 2.
            sql = "select level_number, template_id from " +
            JDBCManagerUtils.getTableSpec(c, "dimset_template_lev");
            break;
        case RSMConstants.DIMSET_MEMBER:
            dimset_member = true;
            // Member, level, template order: position 2 holds the level and position 3 the
            // template, as compareDimsetMemberParents expects.
            sql = "select member_id, level_number, template_id from " +
            JDBCManagerUtils.getTableSpec(c, "dimset_template_mem");
            break;
        case RSMConstants.SUBASSORT_MEMBER:
            // distinct keeps one moniker per merch id even when that id appears in many submit
            // rows.
            sql = "select distinct merch_id from " +
            JDBCManagerUtils.getTableSpec(c, "mplan_submit");
            break;
        case RSMConstants.PLAN_GROUP:
            sql = "select plangroup_id from " +
            JDBCManagerUtils.getTableSpec(c, "plangroup");
            break;
        case RSMConstants.PLAN_MASTER:
            sql = "select planmaster_id from " +
            JDBCManagerUtils.getTableSpec(c, "planmaster");
            break;
        case RSMConstants.PLAN_VERSION:
            sql = "select planversion_id from " +
            JDBCManagerUtils.getTableSpec(c, "planversion");
            break;
        case RSMConstants.SEGMENT_SET:
            // Grouping gives one row per segment set; no code here reads the count column.
            sql = "select segment_set_id, count(*) as segment_count from " +
            JDBCManagerUtils.getTableSpec(c, "segmentsets");
            sql += " group by segment_set_id";
            break;
        case RSMConstants.PRINT_SEGMENT:
            // Segment order comes first and set id second, so comparePrintSegmentParents finds the
            // set at position 2.
            sql = "select segment_order, segment_set_id from " +
            JDBCManagerUtils.getTableSpec(c, "segmentsets");
            break;
        case RSMConstants.AUTO_RESULT:
            sql = "select auto_results_id from " +
            JDBCManagerUtils.getTableSpec(c, "auto_results");
            break;
        case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
            sql = "select lv7loc_id from " +
            JDBCManagerUtils.getTableSpec(c, "lv7loc");
            sql += " where record_type = 'T'";
            break;
        case RSMConstants.AFFINITY_GROUP:
            sql = "select aff_grp_id from " +
            JDBCManagerUtils.getTableSpec(c, "affinity_group");
            break;
        case RSMConstants.AFFINITY_SUBGROUP:
            sql = "select aff_subgrp_id from " +
            JDBCManagerUtils.getTableSpec(c, "affinity_subgroup");
            break;
        case RSMConstants.KPI_PROFILE:
            // Only the id column reaches the moniker; the name and description columns are fetched
            // but not read.
            sql = "select kpi_profile_id, kpi_profile_name, kpi_profile_desc from " +
            JDBCManagerUtils.getTableSpec(c, "kpi_profile");
            break;
        // Type value 85 reads printsets_id from flexprintsets and, like the other cases, uses the
        // prefix JDBCManagerUtils returns for that type.
        case 85:
            sql = "select printsets_id from " +
            JDBCManagerUtils.getTableSpec(c, "flexprintsets");
            break;
       default:
        	// Any type without a case fails with an SQLException, which the calling constructor
        	// rethrows as RemoteException.
        	throw new SQLException("Not done yet.");
        }
		
		Statement stmt = c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next())
		{
			String id =
				JDBCManagerUtils.getMonikerPrefix(type)
				+ "_" + Long.toString(rs.getLong(1));

            // dimset levels, dimset members and print segments
            // have monikers with more than one id element
            
            if (type == RSMConstants.DIMSET_LEVEL || type == RSMConstants.DIMSET_MEMBER || type == RSMConstants.PRINT_SEGMENT) {
                // Example: a dimset level row with level 2 and template 9 becomes prefix_2_9; a
                // member row 5, 2, 9 becomes prefix_5_2_9.
                id += "_" + Long.toString(rs.getLong(2));
            }
            if (dimset_member) {
                id += "_" + Long.toString(rs.getLong(3));
            }
			m_id_list.add(id);
		}
		rs.close();
		stmt.close();
	}

    // helper method to add all profiles monikers to the stream.
	private void initProfileList(Connection c) throws SQLException
	{
		String masterdata =	JDBCManagerUtils.getMasterTable(
            c, RSMConstants.PROFILE);
		
		// Names and descriptions are selected, but only profile_id reaches the moniker.
		String sql = "select profile_id, profile_name, profile_desc " +
            "from " + masterdata;
		
		Statement stmt = c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmt.executeQuery(sql);

		while (rs.next())
		{
			String id =
                JDBCManagerUtils.getMonikerPrefix(RSMConstants.PROFILE)
				+ "_" + Long.toString(rs.getLong(1));

			m_id_list.add(id);
		}
		rs.close();
		stmt.close();
	}


	/**
	 * Creates a new stream of object monikers for a given root 
	 * object type. 
	 * 
	 * @param ctxt user context
	 * @param type int type of root object for which to build the stream.
	 * 
	 * @throws RemoteException
	 */
	public JDBCStreamImpl (RSMUserContext ctxt, int type) throws RemoteException
	{
		m_context = ctxt;
		Connection c = null;
		// A type of -1 is rejected before any connection is taken.
		if (type == -1)
			throw new RemoteException("Unknown object type specified.");
		try
		{
            // Every branch yields monikers of one type, so this stream is always loaded
            // block-wise.
            m_homogenous = true;
			c = JDBCManagerUtils.getConnection();
			// The early returns in these cases leave through finally, which closes the connection;
			// only the default branch below loads user preferences.
			switch (type) {
			case RSMConstants.PRODUCT_SPEC:
				initProductSpecList(c);
				return;
			case RSMConstants.FIXTURE_SPEC:
				initFixtureSpecList(c);
				return;
			case RSMConstants.SUBFIXTURE_SPEC:
				initSubFixtureSpecList(c);
				return;
			case RSMConstants.GMA:
				initGMAList(c);
				return;
			case RSMConstants.DIVISION:
			case RSMConstants.SUBDIVISION:
			case RSMConstants.CATEGORY:
			case RSMConstants.SUBCATEGORY1:
			case RSMConstants.SUBCATEGORY2:
			case RSMConstants.SUBCATEGORY3:
			case RSMConstants.SUBCATEGORY4:
			case RSMConstants.SUBCATEGORY5:
				initClassList(type, c);
				return;
			case RSMConstants.SECTION_MASTER:
				initSectionMasterList(c);
				return;
			case RSMConstants.DEPT_MASTER:
				initDeptMasterList(c);
				return;
			case RSMConstants.AREA_MASTER:
				initAreaMasterList(c);
				return;
            case RSMConstants.YEAR:
            case RSMConstants.SEASON:
            case RSMConstants.QUARTER:
            case RSMConstants.MONTH:
            case RSMConstants.WEEK:
            case RSMConstants.EVENT:
            case RSMConstants.CLUSTER_SET:
            case RSMConstants.CLUSTER:
            case RSMConstants.CLUSTER_CRITERION:
            case RSMConstants.CLUSTER_GROUP:
            case RSMConstants.ASSORTMENT:
            case RSMConstants.DIMSET_TEMPLATE:
            case RSMConstants.DIMSET_LEVEL:
            case RSMConstants.DIMSET_MEMBER:
            case RSMConstants.SUBASSORT_MEMBER:
            case RSMConstants.PLAN_GROUP:
            case RSMConstants.PLAN_MASTER:
            case RSMConstants.PLAN_VERSION:
            case RSMConstants.SEGMENT_SET:
            case RSMConstants.PRINT_SEGMENT:
            case RSMConstants.AUTO_RESULT:
            case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
            case RSMConstants.AFFINITY_GROUP:
            case RSMConstants.AFFINITY_SUBGROUP:
            case RSMConstants.KPI_PROFILE:
            case 85:
				initObjectList(c,type);
				return;
            case RSMConstants.PROFILE:
                initProfileList(c);
                return;
            default:
                // Generic path for mastered types: the location and master tables are joined, and
                // each row's id becomes a moniker.
                int dbtype =JDBCManagerUtils.getDataProvider(c);
    
                String mtable = JDBCManagerUtils.getMasterTable(
                    c,
                    type);
    			RSMTypeMapping mapping = RSMUtils
    				.getTypeMap().getTypeMapping(
    					type);
    
                String table = JDBCManagerUtils.getLocTable(
                    c,
                    type);
    
                String ivar = JDBCManagerUtils.getObjVariable(
                    type);
    
                // NOTE for selecting mastered objects, we put out
                // the "version" column as well...
                
                String sql = "select " +
                    ivar;
    
                // Providers 1 and 2 alias the tables as in createJDBCStreamImpl; here the master
                // table and the join expression are used exactly as returned.
                switch (dbtype) {
                case 1:
                case 2:
                    // alias the location and master tables
                    sql += ",version_id from " + table + " as " +
                        mapping.getTable() + " ," + 
                        mtable + " as " + mapping.getMasterTable();
                    break;
                default:
                    sql += ",version_id from " + table + 
                        " ," + mtable;
                }
                String jclause =
                    JDBCManagerUtils
                        .getJoinExpression(c, type);
                
                sql += " where " + jclause;
                
                if (JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote(
                        "new JDBCStreamImpl(type) SQL - " + sql);
                }
    
                Statement stmt =
                    c.createStatement(
                        ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY);
                ResultSet rs = stmt.executeQuery(sql);
                
                while (rs.next()) {
    				String id =
    					JDBCManagerUtils.getMonikerPrefix(type)
    					+ "_" + Long.toString(rs.getLong(1));
    				m_id_list.add(id);
                }
    			rs.close();
    			stmt.close();
    
    			if (m_context != null)
    				JDBCManagerUtils.getUserPreferences(m_context);
                break;
    		}
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage());
		}
		finally
		{
			JDBCManagerUtils.closeConnection(c);
		}
	}

	/**
	 * Returns a vector containing all objects in the stream.
	 */
	public Vector getAllObjects() throws RemoteException {
		// Reads in blocks of 1000 from the current position, not from the start, until a block
		// comes back null, and leaves the position at the end. Non-homogenous streams return null
		// once no monikers remain, because their block Vector is created only when the first
		// object is read.
		Vector list = new Vector();
		Vector sublist = getNextObjectBlock(1000);
		while (sublist != null) {
			for (int i=0;i<sublist.size();i++)
				list.add(sublist.get(i));
			sublist = getNextObjectBlock(1000);
		}
		return list;
	}

	/**
	 * Returns the object at the given position in the stream.
	 */
	public RSMObject getObjectAt(int pos) throws RemoteException {
		Connection c = null;
		try {
			// Random access that neither uses nor moves m_obj_pos; each call opens and closes its
			// own connection. A position outside the list makes Vector.get throw, and that is
			// rethrown as RemoteException.
			c = JDBCManagerUtils
				.getConnection();
			RSMObject o = JDBCManagerUtils
				.getObjectByMoniker(
					m_context,
					c,
					m_id_list.get(pos).toString());
			return o;
		}
		catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
		finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}

	/**
	 * Returns the number of objects in the stream.
	 */
	public int getStreamSize() throws RemoteException {
		return m_id_list.size();
	}

    // sort monikers based on their embedded dimset template id
    
    private void sortDimsetLevelStream() {
        // Collections.sort is stable, so levels of one template keep their query order and end up
        // next to each other; the list is reordered in place.
        Collections.sort(m_id_list, new Comparator() {
            public int compare(
                    Object o1,
                    Object o2) {
					int order = compareDimsetLevelParents(
                        (String)o1,
                        (String)o2);
					return order;
            }
        });
    }
    
    // helper method... compares the dimset template ids of two
    // dimset level monikers
    
    private int compareDimsetLevelParents(String dlMoniker1, String dlMoniker2) {
        // Position 2 of a dimset level moniker is the template id; Long.parseLong throws
        // NumberFormatException on non-numeric text, which then leaves the sort.
        long t1 = Long.parseLong(JDBCManagerUtils.getMonikerId(dlMoniker1, 2));
        long t2 = Long.parseLong(JDBCManagerUtils.getMonikerId(dlMoniker2, 2));

        return new Long(t1).compareTo(new Long(t2));
    }
    
    // sort monikers based on their embedded printset id
    
    private void sortPrintSegmentStream() {
        // Groups print segments by segment set id with a stable sort, keeping each set's segments
        // in query order.
        Collections.sort(m_id_list, new Comparator() {
            public int compare(
                    Object o1,
                    Object o2) {
					int order = comparePrintSegmentParents(
                        (String)o1,
                        (String)o2);
					return order;
            }
        });
    }
    
    // helper method... compares the printset ids of two
    // print segment monikers
    
    private int comparePrintSegmentParents(String psMoniker1, String psMoniker2) {
        long t1 = Long.parseLong(JDBCManagerUtils.getMonikerId(psMoniker1, 2));
        long t2 = Long.parseLong(JDBCManagerUtils.getMonikerId(psMoniker2, 2));

        return new Long(t1).compareTo(new Long(t2));
    }

    // sort monikers based on their embedded dimset "data"
    // values (template/level)
    
    private void sortDimsetMemberStream() {
        Collections.sort(m_id_list, new Comparator() {
            public int compare(
                    Object o1,
                    Object o2) {
					int order = compareDimsetMemberParents(
                        (String)o1,
                        (String)o2);
					return order;
            }
        });
    }
    
    // helper method... returns a functional comparison based
    // on and internal dimset member template/level info 
    // (comparison order = template,level)
    
    private int compareDimsetMemberParents(String dmMoniker1, String dmMoniker2) {
        // Orders by template first and, only on a tie, by level; two members compare equal only
        // when both match. Example: template 9 level 2 sorts after template 9 level 1 and before
        // template 10 level 1.
        long t1 = Long.parseLong(JDBCManagerUtils.getMonikerId(dmMoniker1, 3));
        long t2 = Long.parseLong(JDBCManagerUtils.getMonikerId(dmMoniker2, 3));

        if (t1 != t2) { // first="more major" order...
            return t1 > t2 ? 1 : -1;
        }
        
        long l1 = Long.parseLong(JDBCManagerUtils.getMonikerId(dmMoniker1, 2));
        long l2 = Long.parseLong(JDBCManagerUtils.getMonikerId(dmMoniker2, 2));

        return new Long(l1).compareTo(new Long(l2));
    }
    
	/**
	 * Index of the next moniker to read, from 0 up to the list size; getNextObjectBlock advances
	 * it, and resetStream and setPosition move it.
	 */
	private int m_obj_pos = 0;
	
	/**
	 * Extracts the next *size* objects from the object stream.
	 */
	public Vector getNextObjectBlock(int size) throws RemoteException {

        Vector list = null;
		Connection c = null;
		
		// object block size is limited...
		if (size > 1000)
			size = 1000;

        // if this is a homogenous stream we use common object loading.
        // and we need to ensure that the items being loaded are complete

        if (m_homogenous) {
            
            // An empty homogenous stream returns null at once, before any type lookup.
            if (m_id_list.size() == 0)
                return null;

        	// The first moniker's type stands for the whole stream and decides the sorting and the
        	// parent checks.
        	String first = m_id_list.get(0).toString();
            int type = 0;
            try {
                type = RSMUtils.getMonikerType(first);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // Sorting happens only while the position is 0, so after resetStream or setPosition(0)
            // the list is sorted again; reading from a later position uses the order as it stands.
            if (m_obj_pos == 0) {

                if (type == RSMConstants.DIMSET_LEVEL)
                    sortDimsetLevelStream();
                else
                if (type == RSMConstants.DIMSET_MEMBER)
                    sortDimsetMemberStream();
                else
                if (type == RSMConstants.PRINT_SEGMENT)
                    sortPrintSegmentStream();
            }

            Vector reqList = new Vector();
            int count = 0;
            String begin = "";
            // A block ends after size monikers, at the end of the list, or at the first moniker
            // whose parent differs from the block's first one. Example: sorted levels with
            // templates 5, 5, 7 and size 10 give a first block of two and a second block of one.
            for (int i=m_obj_pos;i<(m_obj_pos + size) && i<m_id_list.size();i++) {
                
                String moniker = m_id_list.get(i).toString();

                // begin is the block's first moniker, so the checks below compare against it, not
                // against the previous moniker.
                if (i == m_obj_pos)
                    begin = moniker;

                if ((type == RSMConstants.DIMSET_LEVEL) &&
                    (compareDimsetLevelParents(begin, moniker) != 0)) {
                    break;
                }
                else
                if ((type == RSMConstants.DIMSET_MEMBER) &&
                    (compareDimsetMemberParents(begin, moniker) != 0)) {
                    break;
                }
                if ((type == RSMConstants.PRINT_SEGMENT) &&
                    (comparePrintSegmentParents(begin, moniker) != 0)) {
                    break;
                }
                
                reqList.add(moniker);
    			count++;
            }

    		// The position advances by the number collected, even when a parent change cut the
    		// block short.
    		m_obj_pos += count;

            // At the end of the list reqList is empty, and the result is whatever
            // CommonObjectLoader returns for an empty request.
            return doBlockLoad(reqList);

        }
        
		// Non-homogenous path: one connection serves the whole block and each moniker is resolved
		// separately, so mixed types are allowed.
		try {
			c = JDBCManagerUtils.getConnection();
			int count = 0;
			for (int i=m_obj_pos;i<(m_obj_pos + size) && i<m_id_list.size();i++) {
				RSMObject o = JDBCManagerUtils.getObjectByMoniker(
					m_context, c, m_id_list.get(i).toString());
                // The Vector is created lazily, so a call with no monikers left returns null, the
                // end signal that getAllObjects waits for.
                if (list == null)
                    list = new Vector();
				list.add(o);
				count++;
			}
			// The position moves only after every object in the block has loaded; if any load
			// throws, it stays where it was.
			m_obj_pos += count;
		}
		catch (Exception e) {
            ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage());
		}
		finally {
			JDBCManagerUtils.closeConnection(c);
		}

		return list;
	}

	/**
	 * Resets stream processing to the beginning of the stream.
	 */
	public void resetStream() throws RemoteException {
		m_obj_pos = 0;
	}

	/**
	 * Re-positions the stream marker.
	 */
	public void setPosition(int pos) throws RemoteException {
		// A position equal to the list size is allowed and means the stream is at its end, so the
		// next block reads no monikers.
		if (pos < 0 || pos > m_id_list.size())
			throw new RemoteException("Position out of range.");
		m_obj_pos = pos;
	}
	
	// resolves a block of monikers into objects
	
    private Vector doBlockLoad(Vector in) throws RemoteException
    {
        // Stays null unless readingBptProducts is set; in that case the loader gets no expanded
        // calculations.
        HashMap expandedCalcs = null;

        // if requested, expanded product calculations are handed
        // to the object loader

        if (readingBptProducts) {

            try {
                // Requested for the PRODUCT type with the "T" argument; any failure is rethrown as
                // RemoteException.
                expandedCalcs = CommonObjectLoader.getExpandedCalculations(
                    RSMConstants.PRODUCT,"T");
            }
            catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
        }

        // The whole moniker block goes to the loader in one call, with the stream's context; the
        // null argument is passed as is.
        return CommonObjectLoader.getObjects(m_context, null, in, expandedCalcs);
    }
    
	/**
	 * Creates a new stream and primes it with object monikers
	 * from the parent planogram(connected only to one level).
	 * 
	 * @param pog
	 *            RSMPlanogram specifying the parent
	 * @throws RemoteException
	 */
	public JDBCStreamImpl (RSMUserContext ctxt, RSMPlanogram pog, int level) 
		throws RemoteException {
        m_context = ctxt;
		Connection c = null;
        String lstr = null;
        // Only levels 9 and 10 are accepted. Level 9 reads the lv8loc_id column and level 10 the
        // lv9loc_id column, each from that level's location table. Any other level is refused
        // before a connection is taken.
        if (level == 9)
        {
            lstr = "lv8loc_id";
        }
        else if (level == 10)
        {
            lstr = "lv9loc_id";
        }
        else
        {
            throw new RemoteException("Invalid object level specified");
        }
		try {
			
			c = JDBCManagerUtils.getConnection();
			m_homogenous = true;

			String id =
				JDBCManagerUtils.getMonikerId(pog.getMoniker());
			String table =
				JDBCManagerUtils.getLocTable(c, level);
			
			String sql = "select " + lstr + " from " + table;
			sql += " where (lv7loc_id=" + id + ") ";
			
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote(
					"JDBCStreamImpl(parent) - " + sql);
			
			Statement stmt =
				c.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);
			
			while (rs.next()) {
				String moniker =
					JDBCManagerUtils.getMonikerPrefix(level)
						+ "_"
						+ Long.toString(rs.getLong(1));
				m_id_list.add(moniker);
			}
			rs.close();
			stmt.close();
			
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}
	
	/**
	 * Fills the list with the children of one parent of a known type. Each case chooses the child
	 * column, table, WHERE clause and child type, then a single query runs. Cluster sets run a
	 * second query, events go to initEventChildren, and types without a case return with nothing
	 * added.
	 */
	private void initObjectChildren(String moniker, int type, boolean homo) throws RemoteException
	{
		Connection c = null;
		try
		{
			c = JDBCManagerUtils.getConnection();
			String var = "";
			String table = "";
			String wc = "";
            // ctype is the child moniker type; it stays -1 only for types that return early.
            int ctype = -1;
            
            // for cluster sets we get the configuration list as well...
            
			String var1 = "";
			String table1 = "";
			String wc1 = "";
            int ctype1 = -1;

            // Set before the switch, so the flag holds even when a case returns early.
            m_homogenous = homo;

			switch (type) {
			// time level children
            case RSMConstants.YEAR:
				var = "LV2TIME_LKUP_ID";
				table = JDBCManagerUtils.getTableSpec(c, "LV2TIME");
				// Each time level lists the rows of the next finer level whose parent column
				// equals this moniker's id, for example a year's seasons.
				wc = "LV1TIME_LKUP_ID=" + JDBCManagerUtils.getMonikerId(moniker);
                ctype = RSMConstants.SEASON;
				break;
            case RSMConstants.SEASON:
				var = "LV3TIME_LKUP_ID";
				table = JDBCManagerUtils.getTableSpec(c, "LV3TIME");
				wc = "LV2TIME_LKUP_ID=" + JDBCManagerUtils.getMonikerId(moniker);
                ctype = RSMConstants.QUARTER;
				break;
            case RSMConstants.QUARTER:
				var = "LV4TIME_LKUP_ID";
				table = JDBCManagerUtils.getTableSpec(c, "LV4TIME");
				wc = "LV3TIME_LKUP_ID=" + JDBCManagerUtils.getMonikerId(moniker);
                ctype = RSMConstants.MONTH;
				break;
            case RSMConstants.MONTH:
				var = "LV5TIME_LKUP_ID";
				table = JDBCManagerUtils.getTableSpec(c, "LV5TIME");
				wc = "LV4TIME_LKUP_ID=" + JDBCManagerUtils.getMonikerId(moniker);
                ctype = RSMConstants.WEEK;
				break;

            // The return leaves the connection opened above to the finally block;
            // initEventChildren opens a second connection of its own.
            case RSMConstants.EVENT:
                // children come from the time tables covered by the template
                initEventChildren(moniker);
                return;

            case RSMConstants.CLUSTER_SET:
				var = "CLSTR_SPC_ID";
				table = JDBCManagerUtils.getTableSpec(c, "CLSTR_SPC");
				wc = "CLSTR_ST_ID=" + JDBCManagerUtils.getMonikerId(moniker);
                ctype = RSMConstants.CLUSTER;
                
				var1 = "CLSTR_CNFG_ST_ID";
				table1 = JDBCManagerUtils.getTableSpec(c, "CLSTR_CNFG_ST");
				wc1 = "CLSTR_ST_ID = " + JDBCManagerUtils.getMonikerId(moniker);
                ctype1 = RSMConstants.CLUSTER_CRITERION;
				break;
                
            case RSMConstants.CLUSTER:
				// Cluster children are stores, read from the CLSTR_STR table by final cluster spec
				// id.
				var = "LVNLOC_ID";
				table = JDBCManagerUtils.getTableSpec(c, "CLSTR_STR");
				wc = "FNL_CLSTR_SPC_ID=" + JDBCManagerUtils.getMonikerId(moniker);
                ctype = RSMConstants.STORE;
				break;

            case RSMConstants.CLUSTER_CRITERION:
				var = "CLSTR_GRP_ID";
				table = JDBCManagerUtils.getTableSpec(c, "CLSTR_GRP");
				wc = "CLSTR_CNFG_ST_ID = " + JDBCManagerUtils.getMonikerId(moniker);
                ctype = RSMConstants.CLUSTER_GROUP;
                break;

            case RSMConstants.DIMSET_TEMPLATE:
				var = "LEVEL_NUMBER";
				table = JDBCManagerUtils.getTableSpec(c, "DIMSET_TEMPLATE_LEV");
				wc = "TEMPLATE_ID = " + JDBCManagerUtils.getMonikerId(moniker);
                ctype = RSMConstants.DIMSET_LEVEL;
                break;

            case RSMConstants.DIMSET_LEVEL: {
                // Dimset level monikers hold the level at position 1 and the template at position
                // 2; both are parsed to long, so a non-numeric part throws and is rethrown as
                // RemoteException.
                long levelId = Long.parseLong(
                    JDBCManagerUtils.getMonikerId(moniker, 1));
                long templateId = Long.parseLong(
                    JDBCManagerUtils.getMonikerId(moniker, 2));
				var = "MEMBER_ID";
				table = JDBCManagerUtils.getTableSpec(c, "DIMSET_TEMPLATE_MEM");
				wc = "LEVEL_NUMBER = " + levelId + " AND " +
                    "TEMPLATE_ID = " + templateId;
                ctype = RSMConstants.DIMSET_MEMBER;
                } break;
                
            case RSMConstants.PLAN_GROUP:
				var = "PLANMASTER_ID";
				table = JDBCManagerUtils.getTableSpec(c, "PLANMASTER");
				wc = "PLANGROUP_ID = " + JDBCManagerUtils.getMonikerId(moniker);
                // Plan children are restricted by a fixed PLANTYPE_ID value and, for worksheets,
                // also by a fixed PLANWORK_STAT_ID value.
                wc += " AND " + "PLANTYPE_ID = 3";
                ctype = RSMConstants.PLAN_MASTER;
                break;
            case RSMConstants.PLAN_MASTER:
				var = "PLANVERSION_ID";
				table = JDBCManagerUtils.getTableSpec(c, "PLANVERSION");
				wc = "PLANMASTER_ID = " + JDBCManagerUtils.getMonikerId(moniker);
                wc += " AND " + "PLANTYPE_ID = 3";
                ctype = RSMConstants.PLAN_VERSION;
                break;
            case RSMConstants.PLAN_VERSION:
				var = "PLANWORKSHEET_ID";
				table = JDBCManagerUtils.getTableSpec(c, "PLANWORKSHEET");
				wc = "PLANVERSION_ID = " + JDBCManagerUtils.getMonikerId(moniker);
                wc += " AND " + "PLANTYPE_ID = 3";
                wc += " AND " + "PLANWORK_STAT_ID = 2";
                ctype = RSMConstants.ASSORTMENT;
                break;

            // Type value 72 lists the SEGMENT_ORDER values of one segment set as PRINT_SEGMENT
            // children.
            case 72: // print segments...
				var = "SEGMENT_ORDER";
				table = JDBCManagerUtils.getTableSpec(c, "SEGMENTSETS");
				wc = "SEGMENT_SET_ID = " + JDBCManagerUtils.getMonikerId(moniker);
                ctype = RSMConstants.PRINT_SEGMENT;
				break;

            default:
                // Any other parent type adds no monikers.
                return;
			}

			String sql = "SELECT " + var + " FROM " + table + " WHERE " + wc;

			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next())
			{
				String m = null;
                // The id is read as a string and passed to makeMoniker unchanged.
                String childId = rs.getString(1);
				// Children of templates and segment sets also carry the parent id, and dimset
				// members carry both level and template, matching the multi-id monikers built in
				// initObjectList.
				if (type == RSMConstants.DIMSET_TEMPLATE || type == RSMConstants.SEGMENT_SET) {
                    String templateId = JDBCManagerUtils.getMonikerId(moniker);
					m = JDBCManagerUtils.makeMoniker(ctype, childId, templateId);
                }
                else
				if (type == RSMConstants.DIMSET_LEVEL) {
                    String levelId = JDBCManagerUtils.getMonikerId(moniker, 1);
                    String templateId = JDBCManagerUtils.getMonikerId(moniker, 2);
					m = JDBCManagerUtils.makeMoniker(ctype, childId, levelId, 
                        templateId);
                }
                else
					m = JDBCManagerUtils.makeMoniker(ctype, childId);
				m_id_list.add(m);
			}
			rs.close();
			stmt.close();

            // Cluster criteria are appended after all the clusters, so a cluster set's stream
            // holds two child types, with clusters first.
            if (type == RSMConstants.CLUSTER_SET) {
				Statement stmt1 = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				String sql1 = "SELECT " + var1 + " FROM " + table1 + " WHERE " + wc1;
				ResultSet rs1 = stmt1.executeQuery(sql1);
				while (rs1.next())
				{
					String m1 = JDBCManagerUtils.makeMoniker(ctype1, rs1.getString(1));
					m_id_list.add(m1);
				}
				rs1.close();
				stmt1.close();
            }
		}
		catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
		finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}
    
	/**
	 * Lists the time periods an event template covers. It reads the template's start date, end
	 * date and target level, then selects every period at that level that lies wholly inside the
	 * range, ordered by start date.
	 */
	private void initEventChildren(String moniker) throws RemoteException
	{
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			String sqlFromTo = "SELECT START_DATE, END_DATE, TO_LEVEL "
				+ "FROM " + JDBCManagerUtils.getTableSpec(c, "DIMSET_TEMPLATE") + " "
				+ "WHERE TEMPLATE_ID = " + JDBCManagerUtils.getMonikerId(moniker);
			ResultSet rs = stmt.executeQuery(sqlFromTo);
			// Precondition: the template id matches a row, since the values are read straight from
			// the first row.
			rs.next();
			Date startDate = rs.getDate(1);
			Date endDate = rs.getDate(2);
            int dbTimeLevel = rs.getInt(3);
			// The result is written into the time table and column names below.
			int toLevel = dbTimeLevel + 1 - 47;
			rs.close();
			// java.sql.Date prints as yyyy-mm-dd, which the JDBC {d '...'} escape turns into a
			// date literal for the driver.
			String sqlStart = "{d '" + startDate + "'}";
			String sqlEnd = "{d '" + endDate + "'}";
			// Periods must start on or after the template start and end on or before its end, so
			// periods that only partly overlap are left out.
			String sqlChildren = "SELECT LV" + toLevel + "TIME_LKUP_ID, TIME_NAME, CYCLE_ID "
				+ "FROM " + JDBCManagerUtils.getTableSpec(c, "LV" + toLevel + "TIME") + " "
				+ "WHERE LV" + toLevel + "TIME_START_DATE >= " + sqlStart + " "
				+ "AND LV" + toLevel + "TIME_END_DATE <= " + sqlEnd + " "
				+ "ORDER BY LV" + toLevel + "TIME_START_DATE";

			rs = stmt.executeQuery(sqlChildren);
            // The child moniker type comes from the template's stored level, not from toLevel;
            // TIME_NAME and CYCLE_ID are selected but not read.
            int rsmToLevel = RSMConstants.getRSMTypeFromDBLevel(dbTimeLevel);
			while (rs.next()) {
				String m = JDBCManagerUtils.makeMoniker(rsmToLevel, rs.getString(1));
				m_id_list.add(m);
			}
			stmt.close();
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}
    
    
    // when set, blocks are loaded with expanded product calculations

    public void setReadingBptProducts(boolean rbp) throws RemoteException
    {
        // Affects only blocks loaded after the call, and only on the homogenous path.
        readingBptProducts = rbp;
    }
    
	/**
	 * Runs when the garbage collector reclaims the stream: it prints the moniker count if memInfo
	 * is set, then clears the list and drops the context. Exceptions inside the two try blocks are
	 * swallowed or printed.
	 */
	protected void finalize() throws Throwable {

		super.finalize();

        if (memInfo)
		try {
			System.out.println("NOTE: Freeing object stream resources - " + m_id_list.size() + " monikers.");
		} catch (Exception e) {}

		try {
            if (m_id_list != null) {
                // For a stream built from a caller's Vector, this clears that same Vector.
                m_id_list.clear();
            }
            m_context = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
