/*
 * Serves product and location sales figures to remote clients as a pageable stream. The
 * constructor does all the querying. Depending on the filter's type and the summary level, it
 * either fills a list of finished summary SalesFigureImpl objects or a list of raw lv10finc_id
 * keys whose full rows are loaded later in blocks. Every accessor first checks whether the summary
 * list exists and serves from it; otherwise it serves from the key list through doBlockLoad. Both
 * lists share one read cursor, which getNextObjectBlock advances and resetStream and setPosition
 * move. Each querying method opens its own connection through JDBCManagerUtils, closes it in a
 * finally block and turns any failure into a RemoteException carrying only the message.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMSalesPeriod;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.ServerCore;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Extends UnicastRemoteObject, so the object is exported for RMI as it is constructed. All the
 * selection queries therefore run while the remote object is being created, and a failed query
 * surfaces to the caller as the constructor's RemoteException.
 */
public class SalesStreamImpl extends UnicastRemoteObject implements RSMObjectStream
{
  /**
   * Raw lv10finc_id strings from the unsummarized constructor path, kept in query order. Full rows
   * are only fetched for them on demand.
   */
  private Vector m_obj_list;
  /**
   * Finished sales figure objects from one of the summarize methods. Null means the stream is in
   * raw-key mode, and every public accessor branches on that.
   */
  private Vector m_sum_list;
  private RSMUserContext m_ctxt;
  /**
   * Supplies localized error texts such as UnsupportedSalesFigure.txt and
   * UnsupportedSummaryLevel.txt.
   */
  private ResourceBundle m_bundle;
  private static final long serialVersionUID = 1L;

  /**
   * Chooses the query once, at construction. Master-type filters win over sumlevel; after that,
   * sumlevel picks a summarize method. Any level not listed, for example 0, 11 to 14 or anything
   * above 23, falls through to the raw-key query below. Example: sumlevel 8 with a filter of type
   * code 9 goes to summarizeByLocation at level 8, while the same level with a filter whose type
   * code is 8 or lower goes to summarizeByPOG.
   */
  public SalesStreamImpl(RSMUserContext ctxt, RSMObject filter, int sumlevel)
    throws RemoteException
  {
    m_obj_list = new Vector();
    m_sum_list = null;
    m_ctxt = null;
    m_bundle = RSMUtils.getResourceBundle();
    m_ctxt = ctxt;
    // The three master checks need a non-null filter and return early, so m_obj_list stays empty
    // and m_sum_list decides everything in those cases.
    if (filter != null && filter.getType() == RSMConstants.SECTION_MASTER) {
      summarizeBySectionMaster(filter);
      return;
    }
    if (filter != null && filter.getType() == RSMConstants.DEPT_MASTER) {
    	summarizeByDeptMaster(filter);
    	return;
    }
    if (filter != null && filter.getType() == RSMConstants.AREA_MASTER) {
    	summarizeByAreaMaster(filter);
    	return;
    }
    // sumlevel only matters once the filter is null or not one of the master types.
    switch(sumlevel)
    {
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
      summarizeByLiveLocation(filter, sumlevel);
      return;

    case 9:
    case 10:
      summarizeByLocation(filter, sumlevel);
      return;

    case 15: 
    case 16: 
    case 17: 
    case 18: 
    case 19: 
    case 20: 
    case 21: 
    case 22: 
    case 23: 
    	summarizeByClass(filter, sumlevel);
    	return;
      
    case 8:
      // Without a location filter at or above the POG level, summarize by location instead
      if (filter == null || filter.getType() > 8) {
        summarizeByLocation(filter, sumlevel);
        return;
      }
      // A null filter takes the branch above, so summarizeByPOG is only reached with a non-null
      // filter, which it relies on when reading filter.getType().
      summarizeByPOG(filter);
      return;
    }
    // Raw-key path: collects only the lv10finc_id of every joined product sales row that passes
    // the filter. The full rows are fetched later by doBlockLoad in blocks.
    String sql = "";
    Connection c = null;
    try
    {
      c = JDBCManagerUtils.getConnection();
      // Fails early with a readable 'Table LV10FINC is unavailable.' message if the sales table or
      // its total_items column cannot be queried.
      verifyTable(c, "lv10finc");
      String lv10loc = JDBCManagerUtils.getTableSpec(c, "lv10loc");
      String lv10mast = JDBCManagerUtils.getTableSpec(c, "lv10mast");
      String lv10merch = JDBCManagerUtils.getTableSpec(c, "lv10merch");
      String lv10finc = JDBCManagerUtils.getTableSpec(c, "lv10finc");
      String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
      sql = "select lv10finc_id from ";
      sql += lv10finc + ",";
      sql += lv10loc + ",";
      sql += lv7loc + ",";
      sql += lv10mast + ",";
      sql += lv10merch;
      sql += " where ";
      // The four join conditions tie each sales row to its product location, that row's live
      // section in lv7loc, its product master and its merchandising row. A sales row missing any
      // of these partners is dropped, as in an inner join.
      sql += " lv10loc.lv10loc_id=lv10finc.lv10loc_id and live_lv7loc_id=lv7loc.lv7loc_id ";
      sql += " and lv10loc.lv10mast_id=lv10mast.lv10mast_id ";
      sql += " and lv10loc.lv10merch_id=lv10merch.lv10merch_id ";
      if (JDBCManagerUtils.getJDBCDebug())
        ServerCore.getServerLog().addDebugNote("SalesStreamImpl() - " + sql);
      // keyed stays null when the filter adds no condition. Whether it is non-null later decides
      // whether the single ? placeholder gets bound.
      BaseImpl keyed = null;
      if (filter != null)
      {
        // locvar is fetched for every filter type but only used by the branches that compare a
        // named column.
        String locvar = JDBCManagerUtils.getObjVariable(filter.getType());
        BaseImpl bi = (BaseImpl)filter;
        String wc = null;
        // Each supported filter type adds exactly one condition with one placeholder, on the table
        // that carries the column getObjVariable names for that type. A SECTION filter matches the
        // sales row's own live_lv7loc_id instead.
        switch (filter.getType()) {
	case RSMConstants.COMPANY:
        case RSMConstants.REGION:
        case RSMConstants.DISTRICT:
        case RSMConstants.STORE:
        case RSMConstants.DEPT:
        case RSMConstants.AREA:
          wc = "lv7loc." + locvar + "=?";
          break;
          
	case RSMConstants.SECTION:
          wc = "lv10finc.live_lv7loc_id=?";
          break;
          
	case RSMConstants.PLANOGRAM:
        case RSMConstants.FIXTURE:
        case RSMConstants.SUBFIXTURE:
        case RSMConstants.PRODUCT:
          wc = "lv10loc." + locvar + "=?";
          break;
          
	case RSMConstants.PRODUCT_SPEC:
          wc = "lv10mast." + locvar + "=?";
          break;
          
	// These two types are rejected. The Exception is caught below and rethrown as a
	// RemoteException with the bundle text.
	case RSMConstants.FIXTURE_SPEC:
        case RSMConstants.SUBFIXTURE_SPEC:
          throw new Exception(m_bundle.getString("UnsupportedSalesFigure.txt"));

	case RSMConstants.GMA: 
        case RSMConstants.DIVISION: 
        case RSMConstants.SUBDIVISION: 
        case RSMConstants.CATEGORY: 
        case RSMConstants.SUBCATEGORY1: 
        case RSMConstants.SUBCATEGORY2: 
        case RSMConstants.SUBCATEGORY3: 
        case RSMConstants.SUBCATEGORY4: 
        case RSMConstants.SUBCATEGORY5: 
            wc = "lv10mast." + locvar + "=?";
            break;
            
  // Any other filter type adds no condition, so the stream covers every joined sales row.
  default:
          break;
        }
        if (wc != null)
        {
          sql += " and (" + wc + ")";
          keyed = bi;
        }
      }
      if (JDBCManagerUtils.getJDBCDebug())
        ServerCore.getServerLog().addDebugNote("SalesStreamImpl() - " + sql);
      // 1003 and 1007 are the JDBC values of ResultSet.TYPE_FORWARD_ONLY and CONCUR_READ_ONLY, a
      // one-pass read-only cursor. The same pair is used by every query in this class.
      PreparedStatement stmt = c.prepareStatement(sql, 1003, 1007);
      if (keyed != null)
        stmt.setObject(1, keyed.getKey());
      ResultSet rs = stmt.executeQuery();
      // Only the key is kept, as a string. The loop body is empty and all the work happens in the
      // update clause.
      for (; rs.next(); m_obj_list.add(rs.getString(1)));
      rs.close();
      stmt.close();
    }
    catch (Exception e)
    {
      // Only the message survives; the cause and stack trace of the SQL failure are not passed on
      // to the remote caller.
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      // Runs on success and failure alike, including after a rejected filter type.
      JDBCManagerUtils.closeConnection(c);
    }
  }

  /**
   * In summary mode it returns the internal summary list itself rather than building a new one,
   * and ignores the cursor. In raw-key mode it drains getNextObjectBlock from the current cursor
   * position, not from zero, and leaves the cursor at the end. Call resetStream first to get every
   * entry.
   */
  public Vector getAllObjects()
    throws RemoteException
  {
    if (m_sum_list != null)
      return m_sum_list;
    Vector list = new Vector();
    for (Vector sublist = getNextObjectBlock(1000); sublist != null; sublist = getNextObjectBlock(1000))
      for (int i = 0; i < sublist.size(); i++)
        list.add(sublist.get(i));

    return list;
  }

  /**
   * Shared read cursor into whichever list is active. setPosition accepts any value; a position at
   * or beyond the end simply makes the next block null.
   */
  private int m_obj_pos = 0;
  /**
   * Returns up to size entries from the cursor onward and moves the cursor past them, or null once
   * nothing is left. Example: with 2500 entries and size 1000, successive calls return entries 0
   * to 999, then 1000 to 1999, then 500 entries, then null. A size of 0 or less also returns null
   * even when entries remain.
   */
  public Vector getNextObjectBlock(int size)
    throws RemoteException
  {
    // Requests are capped at 1000, which also keeps the key list handed to getWhereClause within
    // its 1000-entry limit.
    if (size > 1000)
      size = 1000;
    if (m_sum_list != null)
    {
      // Summary objects are already built, so they are handed out directly without touching the
      // database.
      Vector reqList = new Vector();
      int count = 0;
      for (int i = m_obj_pos; i < m_obj_pos + size && i < m_sum_list.size(); i++)
      {
        reqList.add(m_sum_list.get(i));
        count++;
      }
      m_obj_pos += count;
      if (reqList.size() == 0)
        return null;
      return reqList;
    }
    // Raw mode: copies the next slice of keys, then loads their full rows in one query.
    Vector reqList = new Vector();
    int count = 0;
    for (int i = m_obj_pos; i < m_obj_pos + size && i < m_obj_list.size(); i++)
    {
      String moniker = m_obj_list.get(i).toString();
      reqList.add(moniker);
      count++;
    }

    m_obj_pos += count;
    if (reqList.size() == 0)
      return null;
    // The cursor is advanced before loading, so a failed load still skips these keys on the next
    // call.
    return doBlockLoad(reqList, null);
  }

  /**
   * Random access that leaves the cursor untouched. In raw mode it loads the single row for that
   * key. pos must lie inside the active list, or Vector.get throws ArrayIndexOutOfBoundsException.
   */
  public RSMObject getObjectAt(int pos)
    throws RemoteException
  {
    if (m_sum_list != null)
      return (RSMObject)m_sum_list.get(pos);
    Vector obj = new Vector();
    obj.add(m_obj_list.get(pos));
    Vector loaded = doBlockLoad(obj, m_obj_list.get(pos).toString());
    return (RSMObject)loaded.get(0);
  }

  /**
   * Counts summary objects or raw keys, so in raw mode the size is known without loading any row.
   */
  public int getStreamSize()
    throws RemoteException
  {
    if (m_sum_list != null)
      return m_sum_list.size();
    else
      return m_obj_list.size();
  }

  /**
   * Rewinds the shared cursor only. The lists are kept as they are, so no query is rerun.
   */
  public void resetStream()
    throws RemoteException
  {
    m_obj_pos = 0;
  }

  /**
   * The flag is accepted but not stored, so it has no effect on this stream.
   */
  public void setReadingBptProducts(boolean rbp)
    		    throws RemoteException{}
  
  public void setPosition(int pos)
    throws RemoteException
  {
    m_obj_pos = pos;
  }

  /**
   * Fetches the full product sales rows for a batch of lv10finc_id keys and wraps each in a
   * SalesFigureImpl of type PROD_SALESFIGURE with moniker 'f10_' plus the id. Results come back in
   * the order the database returns them, not in the order of in, and keys without a joined row are
   * simply absent.
   */
  private Vector doBlockLoad(Vector in, String obj)
    throws RemoteException
  {
    // Set of requested keys, used to drop any row the query returns that was not asked for. This
    // matters when getWhereClause returns null and the query is left unrestricted.
    Hashtable ht = new Hashtable();
    Vector load_list = new Vector();
    for (int i = 0; i < in.size(); i++)
      ht.put(in.get(i).toString(), "X");

    Connection c = null;
    try
    {
    	c = JDBCManagerUtils.getConnection();
	    RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.PROD_SALESFIGURE);
	    String propclause = "";
	    // Extra columns from the type map's property list for product sales figures are appended
	    // only when a mapping exists.
	    if (mapping != null)
	      propclause = getObjectVariables(RSMUtils.getTypeMap(), RSMConstants.PROD_SALESFIGURE, "lv10finc");
	    String wc = getWhereClause(in);
	    String lv10loc = JDBCManagerUtils.getTableSpec(c, "lv10loc");
	    // Alias forms of each table spec, used only for providers 1 and 2, so that short table
	    // names in column references such as lv10finc.total_items still resolve.
	    String lv10loc_ms = lv10loc + " as lv10loc";
	    String lv10mast = JDBCManagerUtils.getTableSpec(c, "lv10mast");
	    String lv10mast_ms = lv10mast + " as lv10mast";
	    String lv10merch = JDBCManagerUtils.getTableSpec(c, "lv10merch");
	    String lv10merch_ms = lv10merch + " as lv10merch";
	    String lv10finc = JDBCManagerUtils.getTableSpec(c, "lv10finc");
	    String lv10finc_ms = lv10finc + " as lv10finc";
	    String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
	    String lv7loc_ms = lv7loc + " as lv7loc";
	    // Fixed columns of every loaded row: counts, merchandise dimensions, facings, period and
	    // cycle, the product class chain, and the location id chain from the product location up
	    // to lv1loc_id.
	    String sql = "select lv10finc.total_items,lv10finc.total_units,lv10merch.width,lv10merch.height,lv10merch.depth,";
	    sql = sql + "lv10loc.xcoord_facings, lv10loc.zcoord_facings, lv10loc.ypos_facings,";
	    sql = sql + "lv10finc.last_update,lv10finc_id,period,cycle,lv10mast.name,lv10mast.lv1cmast_id,lv10mast.upc,";
	    sql = sql + "lv10mast.lv2ctree_id,lv10mast.lv3ctree_id,";
	    sql = sql + "lv10mast.lv4ctree_id,lv10mast.lv5ctree_id,";
	    sql = sql + "lv10mast.lv6ctree_id,lv10mast.lv7ctree_id,lv10mast.lv8ctree_id,lv10mast.lv9ctree_id,";
	    sql = sql + "lv10finc.lv10loc_id,lv9loc_id,lv8loc_id,lv10loc.lv7loc_id,live_lv7loc_id,lv7loc.lv6loc_id,";
	    sql = sql + "lv7loc.lv5loc_id,lv7loc.lv4loc_id,lv7loc.lv3loc_id,lv7loc.lv2loc_id,lv7loc.lv1loc_id";
	    if (propclause != null && propclause.trim().length() > 0)
	      sql = sql + "," + propclause;
	    sql = sql + " from ";
	    // The provider code picks between aliased and bare table specs; only codes 1 and 2 get
	    // aliases.
	    int dtype = JDBCManagerUtils.getDataProvider(c);
	    switch(dtype)
	    {
	    case 1:
	    case 2:
	      sql = sql + lv10finc_ms + ",";
	      sql = sql + lv10loc_ms + ",";
	      sql = sql + lv7loc_ms + ",";
	      sql = sql + lv10mast_ms + ",";
	      sql = sql + lv10merch_ms;
	      break;
	    default:
	      sql = sql + lv10finc + ",";
	      sql = sql + lv10loc + ",";
	      sql = sql + lv7loc + ",";
	      sql = sql + lv10mast + ",";
	      sql = sql + lv10merch;
	      break;
	    }
	    sql = sql + " where ";
	    sql = sql + " lv10loc.lv10loc_id=lv10finc.lv10loc_id and live_lv7loc_id=lv7loc.lv7loc_id ";
	    sql = sql + " and lv10loc.lv10mast_id=lv10mast.lv10mast_id ";
	    sql = sql + " and lv10loc.lv10merch_id=lv10merch.lv10merch_id ";
	    // The IN list is appended only when getWhereClause produced one.
	    if (wc != null)
	      sql = sql + "and (" + wc + ")";
	    if (JDBCManagerUtils.getJDBCDebug())
	      ServerCore.getServerLog().addDebugNote("doBlockLoad() - " + sql);
	    Statement stmt = c.createStatement(1003, 1007);
	    ResultSet rs = stmt.executeQuery(sql);
	    while (rs.next())
	    {
	      String id = rs.getString("lv10finc_id");
	      // Rows outside the requested batch are skipped before any period lookup or object is
	      // built.
	      if (ht.get(id) == null)
	        continue;
	      // Period and cycle numbers are turned into a period object through JDBCManagerUtils,
	      // using the same open connection, for every kept row.
	      RSMSalesPeriod period = JDBCManagerUtils.getSalesPeriod(c, rs.getInt("period"), rs.getInt("cycle"));
	      String moniker = "f10_" + id;
	      // The object is built while the result set is still positioned on this row, before
	      // rs.next() moves on.
	      SalesFigureImpl sf = new SalesFigureImpl(m_ctxt, RSMConstants.PROD_SALESFIGURE, moniker, period, rs);
	      load_list.add(sf);
	    }

	    rs.close();
	    stmt.close();
    }
    catch (Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      ht.clear();
      JDBCManagerUtils.closeConnection(c);
    }
    return load_list;
  }

  /**
   * Builds an IN list over lv10finc_id with each key quoted as a string literal. Example: keys 7
   * and 9 give ' lv10finc_id in ( '7','9')'. More than 1000 keys returns null, leaving the
   * caller's query unrestricted. Callers never pass an empty vector, because getNextObjectBlock
   * returns before loading an empty block.
   */
  private String getWhereClause(Vector v)
  {
    String wc = null;
    if (v.size() > 1000)
      return wc;
    wc = "";
    String locvar = "lv10finc_id";
    wc = " " + locvar + " in ( ";
    for (int i = 0; i < v.size(); i++)
    {
      String m = v.get(i).toString();
      String id = "'" + m + "'";
      wc = wc + id;
      if (i != v.size() - 1)
        wc = wc + ",";
    }

    wc = wc + ")";
    return wc;
  }

  /**
   * Sums product sales over the same joined rows as the raw-key query, grouped by period, cycle
   * and a cumulative location id chain chosen by sumlevel. It adds one CRX_SALESFIGURE per group
   * to m_sum_list. Only levels 8, 9 and 10 reach it from the constructor.
   */
  private void summarizeByLocation(RSMObject filter, int sumlevel)
    throws RemoteException
  {
    m_sum_list = new Vector();
    Connection c = null;
    try
    {
      // Placeholder filter moniker used in the summary monikers when no filter is given.
      String filterMoniker = "X";
      if (filter != null)
        filterMoniker = filter.getMoniker();
      String sumVars = "";
      // Each level repeats the previous level's columns and appends one more, so the chain always
      // runs from lv1loc_id downward. Example: level 9 groups by the six lv7loc ids, the sales
      // row's live_lv7loc_id, lv10loc.lv7loc_id and lv10loc.lv8loc_id.
      switch (sumlevel)
      {
      case 1:
        sumVars = "lv7loc.lv1loc_id";
        break;

      case 2:
        sumVars = "lv7loc.lv1loc_id,";
        sumVars = sumVars + "lv7loc.lv2loc_id";
        break;

      case 3:
        sumVars = "lv7loc.lv1loc_id,";
        sumVars = sumVars + "lv7loc.lv2loc_id,";
        sumVars = sumVars + "lv7loc.lv3loc_id";
        break;

      case 4:
        sumVars = "lv7loc.lv1loc_id,";
        sumVars = sumVars + "lv7loc.lv2loc_id,";
        sumVars = sumVars + "lv7loc.lv3loc_id,";
        sumVars = sumVars + "lv7loc.lv4loc_id";
        break;

      case 5:
        sumVars = "lv7loc.lv1loc_id,";
        sumVars = sumVars + "lv7loc.lv2loc_id,";
        sumVars = sumVars + "lv7loc.lv3loc_id,";
        sumVars = sumVars + "lv7loc.lv4loc_id,";
        sumVars = sumVars + "lv7loc.lv5loc_id";
        break;

      case 6:
        sumVars = "lv7loc.lv1loc_id,";
        sumVars = sumVars + "lv7loc.lv2loc_id,";
        sumVars = sumVars + "lv7loc.lv3loc_id,";
        sumVars = sumVars + "lv7loc.lv4loc_id,";
        sumVars = sumVars + "lv7loc.lv5loc_id,";
        sumVars = sumVars + "lv7loc.lv6loc_id";
        break;

      case 7:
        sumVars = "lv7loc.lv1loc_id,";
        sumVars = sumVars + "lv7loc.lv2loc_id,";
        sumVars = sumVars + "lv7loc.lv3loc_id,";
        sumVars = sumVars + "lv7loc.lv4loc_id,";
        sumVars = sumVars + "lv7loc.lv5loc_id,";
        sumVars = sumVars + "lv7loc.lv6loc_id,";
        sumVars = sumVars + "lv10finc.live_lv7loc_id";
        break;

      case 8:
        sumVars = "lv7loc.lv1loc_id,";
        sumVars = sumVars + "lv7loc.lv2loc_id,";
        sumVars = sumVars + "lv7loc.lv3loc_id,";
        sumVars = sumVars + "lv7loc.lv4loc_id,";
        sumVars = sumVars + "lv7loc.lv5loc_id,";
        sumVars = sumVars + "lv7loc.lv6loc_id,";
        sumVars = sumVars + "lv10finc.live_lv7loc_id,";
        sumVars = sumVars + "lv10loc.lv7loc_id";
        break;

      case 9:
        sumVars = "lv7loc.lv1loc_id,";
        sumVars = sumVars + "lv7loc.lv2loc_id,";
        sumVars = sumVars + "lv7loc.lv3loc_id,";
        sumVars = sumVars + "lv7loc.lv4loc_id,";
        sumVars = sumVars + "lv7loc.lv5loc_id,";
        sumVars = sumVars + "lv7loc.lv6loc_id,";
        sumVars = sumVars + "lv10finc.live_lv7loc_id,";
        sumVars = sumVars + "lv10loc.lv7loc_id,";
        sumVars = sumVars + "lv10loc.lv8loc_id";
        break;

      case 10:
        sumVars = "lv7loc.lv1loc_id,";
        sumVars = sumVars + "lv7loc.lv2loc_id,";
        sumVars = sumVars + "lv7loc.lv3loc_id,";
        sumVars = sumVars + "lv7loc.lv4loc_id,";
        sumVars = sumVars + "lv7loc.lv5loc_id,";
        sumVars = sumVars + "lv7loc.lv6loc_id,";
        sumVars = sumVars + "lv10finc.live_lv7loc_id,";
        sumVars = sumVars + "lv10loc.lv7loc_id,";
        sumVars = sumVars + "lv10loc.lv8loc_id,";
        sumVars = sumVars + "lv10loc.lv9loc_id";
        break;
      }
      c = JDBCManagerUtils.getConnection();
      verifyTable(c, "lv10finc");
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.PROD_SALESFIGURE);
      // The summed column is the variable of the type map's total_sales property for product sales
      // figures. That mapping and property must exist here, because neither is checked for null
      // before use.
      RSMObjectProperty salesProp = mapping.getProperty("total_sales");
      String salesVar = salesProp.getVariable();
      String lv10loc = JDBCManagerUtils.getTableSpec(c, "lv10loc");
      String lv10loc_ms = lv10loc + " as lv10loc";
      String lv10mast = JDBCManagerUtils.getTableSpec(c, "lv10mast");
      String lv10mast_ms = lv10mast + " as lv10mast";
      String lv10merch = JDBCManagerUtils.getTableSpec(c, "lv10merch");
      String lv10merch_ms = lv10merch + " as lv10merch";
      String lv10finc = JDBCManagerUtils.getTableSpec(c, "lv10finc");
      String lv10finc_ms = lv10finc + " as lv10finc";
      String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
      String lv7loc_ms = lv7loc + " as lv7loc";
      // Aggregates: summed sales, items and units per group, plus the latest last_update among the
      // grouped rows.
      String sql = "select sum(" + salesVar + ") as total_sales,max(lv10finc.last_update) as last_update,";
      sql = sql + "  sum(lv10finc.total_items) as total_items,";
      sql = sql + "  sum(lv10finc.total_units) as total_units,";
      sql = sql + "period,cycle,";
      sql = sql + sumVars + " from ";
      int dtype = JDBCManagerUtils.getDataProvider(c);
      switch(dtype)
      {
      case 1:
      case 2:
        sql = sql + lv10finc_ms + ",";
        sql = sql + lv10loc_ms + ",";
        sql = sql + lv7loc_ms + ",";
        sql = sql + lv10mast_ms + ",";
        sql = sql + lv10merch_ms;
        break;
      default:
        sql = sql + lv10finc + ",";
        sql = sql + lv10loc + ",";
        sql = sql + lv7loc + ",";
        sql = sql + lv10mast + ",";
        sql = sql + lv10merch;
        break;
      }
      sql = sql + " where ";
      sql = sql + " lv10loc.lv10loc_id=lv10finc.lv10loc_id and live_lv7loc_id=lv7loc.lv7loc_id ";
      sql = sql + " and lv10loc.lv10mast_id=lv10mast.lv10mast_id ";
      sql = sql + " and lv10loc.lv10merch_id=lv10merch.lv10merch_id ";
      if (JDBCManagerUtils.getJDBCDebug())
        ServerCore.getServerLog().addDebugNote("SalesStreamImpl(location) - " + sql);
      BaseImpl keyed = null;
      // Filter handling is the same as in the constructor's raw-key query, with the condition
      // placed before the group by.
      if (filter != null)
      {
        String locvar = JDBCManagerUtils.getObjVariable(filter.getType());
        BaseImpl bi = (BaseImpl)filter;
        String wc = null;
        switch (filter.getType()) {
	case RSMConstants.COMPANY:
        case RSMConstants.REGION:
        case RSMConstants.DISTRICT:
        case RSMConstants.STORE:
        case RSMConstants.DEPT:
        case RSMConstants.AREA:
          wc = "lv7loc." + locvar + "=?";
          break;
          
	case RSMConstants.SECTION:
          wc = "lv10finc.live_lv7loc_id=?";
          break;
          
	case RSMConstants.PLANOGRAM:
        case RSMConstants.FIXTURE:
        case RSMConstants.SUBFIXTURE:
        case RSMConstants.PRODUCT:
          wc = "lv10loc." + locvar + "=?";
          break;
          
	case RSMConstants.PRODUCT_SPEC:
          wc = "lv10mast." + locvar + "=?";
          break;
          
	case RSMConstants.FIXTURE_SPEC:
        case RSMConstants.SUBFIXTURE_SPEC:
          throw new Exception(m_bundle.getString("UnsupportedSalesFigure.txt"));

	case RSMConstants.GMA: 
        case RSMConstants.DIVISION: 
        case RSMConstants.SUBDIVISION: 
        case RSMConstants.CATEGORY: 
        case RSMConstants.SUBCATEGORY1: 
        case RSMConstants.SUBCATEGORY2: 
        case RSMConstants.SUBCATEGORY3: 
        case RSMConstants.SUBCATEGORY4: 
        case RSMConstants.SUBCATEGORY5: 
            wc = "lv10mast." + locvar + "=?";
            break;

        default:
          break;
        }
        if (wc != null)
        {
          sql = sql + " and (" + wc + ")";
          keyed = bi;
        }
      }
      // Grouping on period and cycle as well keeps each period's totals separate. The grouped
      // columns are the only non-aggregate columns selected, which the group by requires.
      sql = sql + " group by period,cycle," + sumVars;
      if (JDBCManagerUtils.getJDBCDebug())
        ServerCore.getServerLog().addDebugNote("summarizeByLocation() - " + sql);
      PreparedStatement stmt = c.prepareStatement(sql, 1003, 1007);
      if (keyed != null)
        stmt.setObject(1, keyed.getKey());
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) 
      {
        // Every group from one query gets the same moniker, built from the filter moniker and the
        // level; for example 'fx_X_9' when there is no filter.
        String moniker = "fx_" + filterMoniker + "_" + sumlevel;
        RSMSalesPeriod period = JDBCManagerUtils.getSalesPeriod(c, rs.getInt("period"), rs.getInt("cycle"));
        SalesFigureImpl sf = new SalesFigureImpl(m_ctxt, RSMConstants.CRX_SALESFIGURE, moniker, period, rs);
        // total_sales is set explicitly from the summed column as text in Double's string form,
        // for example '1520.75'.
        sf.setProperty("total_sales", "" + rs.getDouble("total_sales"));
        m_sum_list.add(sf);
      }
 
      rs.close();
      stmt.close();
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
   * Loads weekly section sales rows for planograms in the filter's scope and keeps only the weeks
   * that fall within each planogram's live window. It adds one LOC_SALESFIGURE per row. The filter
   * must be non-null; the constructor only calls this with a filter whose type code is 8 or lower.
   */
  private void summarizeByPOG(RSMObject filter)
    throws RemoteException
  {
    m_sum_list = new Vector();
    Connection c = null;
    try {
    	c = JDBCManagerUtils.getConnection();
	    verifyTable(c, "lv7finc");
	    RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.LOC_SALESFIGURE);
	    String propclause = "";
	    if (mapping != null)
	      propclause = getObjectVariables(RSMUtils.getTypeMap(), RSMConstants.LOC_SALESFIGURE, "lv7finc");
	    String pogmaster = JDBCManagerUtils.getTableSpec(c, "pogmaster");
	    String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
	    String period_lkup = JDBCManagerUtils.getTableSpec(c, "period_lkup");
	    String lv7finc = JDBCManagerUtils.getTableSpec(c, "lv7finc");
	    // Only periods of this type are matched through period_lkup.
	    String pt = "Week";
	    BaseImpl bo = (BaseImpl)filter;
	    String sql = "select pog_lv4loc_id as lv4loc_id,lv7finc_id,pog_model_id as lv7loc_id,live_lv7loc_id,pog_actual_start,pog_end_date,period_id as period,cycle_id as cycle,period_lkup.period_start_date,period_lkup.period_end_date,lv7finc.last_update,lv7finc.total_items,lv7finc.total_units";
	    if (propclause != null && propclause.trim().length() > 0)
	      sql = sql + "," + propclause;
	    // Adds the location id columns down to the filter's own level. SECTION gets the same
	    // columns as AREA, and PLANOGRAM adds none.
	    switch (filter.getType()) {
		case RSMConstants.COMPANY:
	      sql = sql + ",lv7loc.lv1loc_id";
	      break;

	    case RSMConstants.REGION:
	      sql = sql + ",lv7loc.lv1loc_id,lv7loc.lv2loc_id";
	      break;

	    case RSMConstants.DISTRICT:
	      sql = sql + ",lv7loc.lv1loc_id,lv7loc.lv2loc_id,lv7loc.lv3loc_id";
	      break;

	    case RSMConstants.STORE:
	      sql = sql + ",lv7loc.lv1loc_id,lv7loc.lv2loc_id,lv7loc.lv3loc_id,lv7loc.lv4loc_id";
	      break;

	    case RSMConstants.DEPT:
	      sql = sql + ",lv7loc.lv1loc_id,lv7loc.lv2loc_id,lv7loc.lv3loc_id,lv7loc.lv4loc_id,lv7loc.lv5loc_id";
	      break;

	    case RSMConstants.AREA:
	      sql = sql + ",lv7loc.lv1loc_id,lv7loc.lv2loc_id,lv7loc.lv3loc_id,lv7loc.lv4loc_id,lv7loc.lv5loc_id,lv7loc.lv6loc_id";
	      break;

	    case RSMConstants.SECTION:
	      sql = sql + ",lv7loc.lv1loc_id,lv7loc.lv2loc_id,lv7loc.lv3loc_id,lv7loc.lv4loc_id,lv7loc.lv5loc_id,lv7loc.lv6loc_id";
	      break;
	    }
	    int dtype = JDBCManagerUtils.getDataProvider(c);
	    switch(dtype)
	    {
	    case 1:
	    case 2:
	      sql = sql + " from " + pogmaster + " as pogmaster," + lv7finc + " as lv7finc," + period_lkup + " as period_lkup";
	      sql = sql + "," + lv7loc + " as lv7loc";
	      break;
	    default:
	      sql = sql + " from " + pogmaster + "," + lv7finc + "," + period_lkup;
	      sql = sql + "," + lv7loc;
	      break;
	    }
	    // The filter picks the column its key is compared with. This switch must cover the same
	    // types that bindKey treats as bound, or the placeholder count and the bound parameters
	    // disagree.
	    switch (filter.getType()) {
		case RSMConstants.COMPANY:
	      sql = sql + " where lv7loc.lv1loc_id=? and ";
	      break;

	    case RSMConstants.REGION:
	      sql = sql + " where lv7loc.lv2loc_id=? and ";
	      break;

	    case RSMConstants.DISTRICT:
	      sql = sql + " where lv7loc.lv3loc_id=? and ";
	      break;

	    case RSMConstants.STORE:
	      sql = sql + " where lv7loc.lv4loc_id=? and ";
	      break;

	    case RSMConstants.DEPT:
	      sql = sql + " where lv7loc.lv5loc_id=? and ";
	      break;

	    case RSMConstants.AREA:
	      sql = sql + " where lv7loc.lv6loc_id=? and ";
	      break;

	    case RSMConstants.SECTION:
	      sql = sql + " where lv7loc.lv7loc_id=? and ";
	      break;

	    case RSMConstants.PLANOGRAM:
	      sql = sql + " where pog_model_id=? and ";
	      break;
	    }
	    // Filter type codes 1 through 8 bind the filter key as the single parameter.
	    boolean bindKey = filter.getType() >= 1 && filter.getType() <= 8;
	    // Joins each planogram's live section to its sales rows and its lv7loc row, and each sales
	    // row's period and cycle to period_lkup.
	    sql = sql + "pogmaster.live_lv7loc_id=lv7finc.lv7loc_id and ";
	    sql = sql + "pogmaster.live_lv7loc_id=lv7loc.lv7loc_id and ";
	    sql = sql + "period_lkup.period_id=lv7finc.period and ";
	    sql = sql + "period_lkup.cycle_id=lv7finc.cycle and ";
	    sql = sql + "period_type='" + pt + "' and ";
	    // A week counts only if it starts on or after the planogram's actual start and, when the
	    // planogram has an end date, ends on or before it. A null end date leaves the window open.
	    sql = sql + "period_lkup.period_start_date >= pogmaster.pog_actual_start and ";
	    sql = sql + "(period_lkup.period_end_date <= pogmaster.pog_end_date or ";
	    sql = sql + " pogmaster.pog_end_date is null)";
	    if (JDBCManagerUtils.getJDBCDebug())
	      ServerCore.getServerLog().addDebugNote("summarizeByPOG() - " + sql);
	    PreparedStatement stmt = c.prepareStatement(sql, 1003, 1007);
	    if (bindKey)
	      stmt.setObject(1, bo.getKey());
	    ResultSet rs = stmt.executeQuery();
	    while (rs.next())
	    {
	      // Monikers here are 'lv7finc_' plus the sales row id, for example 'lv7finc_42'.
	      String moniker = "lv7finc_" + rs.getString("lv7finc_id");
	      RSMSalesPeriod period = JDBCManagerUtils.getSalesPeriod(c, rs.getInt("period"), rs.getInt("cycle"));
	      SalesFigureImpl sf = new SalesFigureImpl(m_ctxt, RSMConstants.LOC_SALESFIGURE, moniker, period, rs);
	      m_sum_list.add(sf);
	    }

	    rs.close();
	    stmt.close();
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
   * Loads every section sales row whose section has lv7mast_id equal to the filter's key, one
   * LOC_SALESFIGURE per row, with no grouping or period window.
   */
  private void summarizeBySectionMaster(RSMObject filter)
    throws RemoteException
  {
    m_sum_list = new Vector();
    Connection c = null;
    try
    {
      c = JDBCManagerUtils.getConnection();
      verifyTable(c, "lv7finc");
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.LOC_SALESFIGURE);
      String propclause = "";
      if (mapping != null)
        propclause = getObjectVariables(RSMUtils.getTypeMap(), RSMConstants.LOC_SALESFIGURE, "lv7finc");
      String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
      String lv7finc = JDBCManagerUtils.getTableSpec(c, "lv7finc");
      BaseImpl bo = (BaseImpl)filter;
      String lv7loc_ms = lv7loc + " as lv7loc";
      String lv7finc_ms = lv7finc + " as lv7finc";
      String sql = "select lv7finc_id,lv7loc.lv1loc_id,lv7loc.lv2loc_id,lv7loc.lv3loc_id,lv7loc.lv4loc_id,";
      // The section id is renamed live_lv7loc_id, the name under which summarizeByPOG also returns
      // it.
      sql = sql + "lv7loc.lv5loc_id,lv7loc.lv6loc_id,lv7loc.lv7loc_id as live_lv7loc_id,period,cycle,lv7finc.last_update,lv7finc.total_items,lv7finc.total_units";
      if (propclause != null && propclause.trim().length() > 0)
        sql = sql + "," + propclause;
      int dtype = JDBCManagerUtils.getDataProvider(c);
      switch(dtype)
      {
      case 1:
      case 2:
        sql = sql + " from " + lv7loc_ms + "," + lv7finc_ms;
        break;
      default:
        sql = sql + " from " + lv7loc + "," + lv7finc;
        break;
      }
      sql = sql + " where lv7loc.lv7loc_id=lv7finc.lv7loc_id and ";
      sql = sql + "lv7loc.lv7mast_id=?";
      if (JDBCManagerUtils.getJDBCDebug())
        ServerCore.getServerLog().addDebugNote("summarizeBySectionMaster() - " + sql);
      PreparedStatement stmt = c.prepareStatement(sql, 1003, 1007);
      // The key is always bound; the constructor only calls this with a non-null SECTION_MASTER
      // filter.
      stmt.setObject(1, bo.getKey());
      ResultSet rs = stmt.executeQuery();
      while (rs.next())
      {
        String moniker = "lv7finc_" + rs.getString("lv7finc_id");
        RSMSalesPeriod period = JDBCManagerUtils.getSalesPeriod(c, rs.getInt("period"), rs.getInt("cycle"));
        SalesFigureImpl sf = new SalesFigureImpl(m_ctxt, RSMConstants.LOC_SALESFIGURE, moniker, period, rs);
        m_sum_list.add(sf);
      }

      rs.close();
      stmt.close();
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
   * Reads stored location-level sales rows directly from the finc table for sumlevel (lv1finc to
   * lv7finc), joined to that level's location table, with no grouping. Each row becomes a
   * LOC_SALESFIGURE. Product class filters are rejected before any connection is opened.
   */
  private void summarizeByLiveLocation(RSMObject filter, int sumlevel)
      throws RemoteException {
	    Connection c = null;
	    m_sum_list = new Vector();
	    if (filter instanceof RSMProductClass)
	      throw new RemoteException(m_bundle.getString("UnsupportedSalesFigure.txt"));
	    try {
	      c = JDBCManagerUtils.getConnection();
	      String finc = null;
	      String prefix = "fx";
	      String idvar = null;
	      // The level selects the table, moniker prefix and id column. A level outside 1 to 7
	      // throws with UnsupportedSummaryLevel, though the constructor only passes 1 to 7.
	      switch (sumlevel) {
		case 1:
	          finc = "lv1finc";
	          prefix = "f1";
	          idvar = "lv1finc_id";
	          break;

	        case 2:
	          finc = "lv2finc";
	          prefix = "f2";
	          idvar = "lv2finc_id";
	          break;

	        case 3:
	          finc = "lv3finc";
	          prefix = "f3";
	          idvar = "lv3finc_id";
	          break;

	        case 4:
	          finc = "lv4finc";
	          prefix = "f4";
	          idvar = "lv4finc_id";
	          break;

	        case 5:
	          finc = "lv5finc";
	          prefix = "f5";
	          idvar = "lv5finc_id";
	          break;

	        case 6:
	          finc = "lv6finc";
	          prefix = "f6";
	          idvar = "lv6finc_id";
	          break;

	        case 7:
	          finc = "lv7finc";
	          prefix = "f7";
	          idvar = "lv7finc_id";
	          break;

		default: 
	    	  throw new Exception(m_bundle.getString("UnsupportedSummaryLevel.txt"));
	      }
	      verifyTable(c, finc);
	      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.LOC_SALESFIGURE);
	      String propclause = "";
	      if (mapping != null)
	        propclause = getObjectVariables(RSMUtils.getTypeMap(), RSMConstants.LOC_SALESFIGURE, finc);
	      // The location table and its alias name come from JDBCManagerUtils and the type map for
	      // the same level. locvar is the id column the join compares between the location and
	      // sales tables.
	      String loctable = JDBCManagerUtils.getLocTable(c, sumlevel);
	      String finctable = JDBCManagerUtils.getTableSpec(c, finc);
	      String locref = RSMUtils.getTypeMap().getTypeMapping(sumlevel).getTable();
	      String loctable_ms = loctable + " as " + locref;
	      String finctable_ms = finctable + " as " + finc;
	      String locvar = JDBCManagerUtils.getObjVariable(sumlevel);
	      String sql = "select " + idvar + "," + finc + ".last_update,";
	      sql = sql + finc + ".total_items," + finc + ".total_units,";
	      sql = sql + "period,cycle,";
	      // getIDChain supplies the location id columns for this level.
	      sql = sql + JDBCManagerUtils.getIDChain(sumlevel);
	      if (propclause != null && propclause.trim().length() > 0)
	        sql = sql + "," + propclause;
	      int dtype = JDBCManagerUtils.getDataProvider(c);
	      switch (dtype) {
		case 1:
	        case 2:
	          sql = sql + " from " + loctable_ms + "," + finctable_ms;
	          break;

	        default:
	          sql = sql + " from " + loctable + "," + finctable;
	          break;
	      }
	      // The filter's id is taken from its moniker through getMonikerId, not from getKey as in
	      // the other methods.
	      Object filterId = null;
	      if (filter != null) {
	        String filtervar = JDBCManagerUtils.getObjVariable(filter.getType());
	        filterId = JDBCManagerUtils.getMonikerId(filter.getMoniker());
	        // With a filter, the filter's column on the locref table must equal the bound id, and
	        // the join condition follows. Without a filter, only the join remains. Example at
	        // level 4 with a filter: the locref filter column is compared with the id, then
	        // locref.locvar is joined to lv4finc.locvar.
	        sql = sql + " where " + locref + "." + filtervar + "=?";
	        sql = sql + " and " + locref + "." + locvar + "=" + finc + "." + locvar;
	      }
	      else
	      {
	        sql = sql + " where " + locref + "." + locvar + "=" + finc + "." + locvar;
	      }
	      if (JDBCManagerUtils.getJDBCDebug())
	        ServerCore.getServerLog().addDebugNote("summarizeByLiveLocation() - " + sql);
	      PreparedStatement stmt = c.prepareStatement(sql, 1003, 1007);
	      if (filter != null)
	        stmt.setObject(1, filterId);
	      ResultSet rs = stmt.executeQuery();
	      while (rs.next()) {
	        // Monikers are the prefix and the id run together; for example prefix 'f4' and id 123
	        // give 'f4123'.
	        String moniker = prefix + rs.getString(idvar);
	        RSMSalesPeriod period = JDBCManagerUtils.getSalesPeriod(c, rs.getInt("period"), rs.getInt("cycle"));
	        SalesFigureImpl sf = new SalesFigureImpl(m_ctxt, RSMConstants.LOC_SALESFIGURE, moniker, period, rs);
	        m_sum_list.add(sf);
	      }

	      rs.close();
	      stmt.close();
	    }
	    catch (Exception e) {
	      throw new RemoteException(e.getMessage());
	    } finally {
	      JDBCManagerUtils.closeConnection(c);
	    }
	  }
  
  /**
   * Same grouped product sales query as summarizeByLocation, but grouped by the first four lv7loc
   * ids plus a cumulative product class chain chosen by sumlevel 15 to 23. Results are
   * CRX_SALESFIGURE objects in m_sum_list.
   */
  private void summarizeByClass(RSMObject filter, int sumlevel)
		    throws RemoteException
		  {
		    m_sum_list = new Vector();
		    Connection c = null;
		    try
		    {
		      String filterMoniker = "X";
		      if (filter != null)
		        filterMoniker = filter.getMoniker();
		      String sumVars = "";
		      // Level 15 stops at lv1cmast_id, and each higher level appends the next ctree
		      // column. Example: level 17 groups by lv1loc_id to lv4loc_id, lv1cmast_id,
		      // lv2ctree_id and lv3ctree_id. Only levels 15 to 23 reach here from the constructor,
		      // so sumVars is always filled.
		      switch (sumlevel) {
			case 15: 
		        sumVars = "lv7loc.lv1loc_id,";
		        sumVars = sumVars + "lv7loc.lv2loc_id,";
		        sumVars = sumVars + "lv7loc.lv3loc_id,";
		        sumVars = sumVars + "lv7loc.lv4loc_id,";
		        sumVars = sumVars + "lv10mast.lv1cmast_id";
		        break;

		      case 16: 
		        sumVars = "lv7loc.lv1loc_id,";
		        sumVars = sumVars + "lv7loc.lv2loc_id,";
		        sumVars = sumVars + "lv7loc.lv3loc_id,";
		        sumVars = sumVars + "lv7loc.lv4loc_id,";
		        sumVars = sumVars + "lv10mast.lv1cmast_id,";
		        sumVars = sumVars + "lv10mast.lv2ctree_id";
		        break;

		      case 17: 
		        sumVars = "lv7loc.lv1loc_id,";
		        sumVars = sumVars + "lv7loc.lv2loc_id,";
		        sumVars = sumVars + "lv7loc.lv3loc_id,";
		        sumVars = sumVars + "lv7loc.lv4loc_id,";
		        sumVars = sumVars + "lv10mast.lv1cmast_id,";
		        sumVars = sumVars + "lv10mast.lv2ctree_id,";
		        sumVars = sumVars + "lv10mast.lv3ctree_id";
		        break;

		      case 18: 
		        sumVars = "lv7loc.lv1loc_id,";
		        sumVars = sumVars + "lv7loc.lv2loc_id,";
		        sumVars = sumVars + "lv7loc.lv3loc_id,";
		        sumVars = sumVars + "lv7loc.lv4loc_id,";
		        sumVars = sumVars + "lv10mast.lv1cmast_id,";
		        sumVars = sumVars + "lv10mast.lv2ctree_id,";
		        sumVars = sumVars + "lv10mast.lv3ctree_id,";
		        sumVars = sumVars + "lv10mast.lv4ctree_id";
		        break;

		      case 19: 
		        sumVars = "lv7loc.lv1loc_id,";
		        sumVars = sumVars + "lv7loc.lv2loc_id,";
		        sumVars = sumVars + "lv7loc.lv3loc_id,";
		        sumVars = sumVars + "lv7loc.lv4loc_id,";
		        sumVars = sumVars + "lv10mast.lv1cmast_id,";
		        sumVars = sumVars + "lv10mast.lv2ctree_id,";
		        sumVars = sumVars + "lv10mast.lv3ctree_id,";
		        sumVars = sumVars + "lv10mast.lv4ctree_id,";
		        sumVars = sumVars + "lv10mast.lv5ctree_id";
		        break;

		      case 20: 
		        sumVars = "lv7loc.lv1loc_id,";
		        sumVars = sumVars + "lv7loc.lv2loc_id,";
		        sumVars = sumVars + "lv7loc.lv3loc_id,";
		        sumVars = sumVars + "lv7loc.lv4loc_id,";
		        sumVars = sumVars + "lv10mast.lv1cmast_id,";
		        sumVars = sumVars + "lv10mast.lv2ctree_id,";
		        sumVars = sumVars + "lv10mast.lv3ctree_id,";
		        sumVars = sumVars + "lv10mast.lv4ctree_id,";
		        sumVars = sumVars + "lv10mast.lv5ctree_id,";
		        sumVars = sumVars + "lv10mast.lv6ctree_id";
		        break;

		      case 21: 
		        sumVars = "lv7loc.lv1loc_id,";
		        sumVars = sumVars + "lv7loc.lv2loc_id,";
		        sumVars = sumVars + "lv7loc.lv3loc_id,";
		        sumVars = sumVars + "lv7loc.lv4loc_id,";
		        sumVars = sumVars + "lv10mast.lv1cmast_id,";
		        sumVars = sumVars + "lv10mast.lv2ctree_id,";
		        sumVars = sumVars + "lv10mast.lv3ctree_id,";
		        sumVars = sumVars + "lv10mast.lv4ctree_id,";
		        sumVars = sumVars + "lv10mast.lv5ctree_id,";
		        sumVars = sumVars + "lv10mast.lv6ctree_id,";
		        sumVars = sumVars + "lv10mast.lv7ctree_id";
		        break;

		      case 22: 
		        sumVars = "lv7loc.lv1loc_id,";
		        sumVars = sumVars + "lv7loc.lv2loc_id,";
		        sumVars = sumVars + "lv7loc.lv3loc_id,";
		        sumVars = sumVars + "lv7loc.lv4loc_id,";
		        sumVars = sumVars + "lv10mast.lv1cmast_id,";
		        sumVars = sumVars + "lv10mast.lv2ctree_id,";
		        sumVars = sumVars + "lv10mast.lv3ctree_id,";
		        sumVars = sumVars + "lv10mast.lv4ctree_id,";
		        sumVars = sumVars + "lv10mast.lv5ctree_id,";
		        sumVars = sumVars + "lv10mast.lv6ctree_id,";
		        sumVars = sumVars + "lv10mast.lv7ctree_id,";
		        sumVars = sumVars + "lv10mast.lv8ctree_id";
		        break;

		      case 23: 
		        sumVars = "lv7loc.lv1loc_id,";
		        sumVars = sumVars + "lv7loc.lv2loc_id,";
		        sumVars = sumVars + "lv7loc.lv3loc_id,";
		        sumVars = sumVars + "lv7loc.lv4loc_id,";
		        sumVars = sumVars + "lv10mast.lv1cmast_id,";
		        sumVars = sumVars + "lv10mast.lv2ctree_id,";
		        sumVars = sumVars + "lv10mast.lv3ctree_id,";
		        sumVars = sumVars + "lv10mast.lv4ctree_id,";
		        sumVars = sumVars + "lv10mast.lv5ctree_id,";
		        sumVars = sumVars + "lv10mast.lv6ctree_id,";
		        sumVars = sumVars + "lv10mast.lv7ctree_id,";
		        sumVars = sumVars + "lv10mast.lv8ctree_id,";
		        sumVars = sumVars + "lv10mast.lv9ctree_id";
		        break;
		      }
		      c = JDBCManagerUtils.getConnection();
		      verifyTable(c, "lv10finc");
		      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.PROD_SALESFIGURE);
		      RSMObjectProperty salesProp = mapping.getProperty("total_sales");
		      String salesVar = salesProp.getVariable();
		      String lv10loc = JDBCManagerUtils.getTableSpec(c, "lv10loc");
		      String lv10loc_ms = lv10loc + " as lv10loc";
		      String lv10mast = JDBCManagerUtils.getTableSpec(c, "lv10mast");
		      String lv10mast_ms = lv10mast + " as lv10mast";
		      String lv10merch = JDBCManagerUtils.getTableSpec(c, "lv10merch");
		      String lv10merch_ms = lv10merch + " as lv10merch";
		      String lv10finc = JDBCManagerUtils.getTableSpec(c, "lv10finc");
		      String lv10finc_ms = lv10finc + " as lv10finc";
		      String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
		      String lv7loc_ms = lv7loc + " as lv7loc";
		      String sql = "select sum(" + salesVar + ") as total_sales,max(lv10finc.last_update) as last_update,";
		      sql = sql + "  sum(lv10finc.total_items) as total_items,";
		      sql = sql + "  sum(lv10finc.total_units) as total_units,";
		      sql = sql + "period,cycle,";
		      sql = sql + sumVars + " from ";
		      int dtype = JDBCManagerUtils.getDataProvider(c);
		      switch(dtype)
		      {
		      case 1:
		      case 2:
		        sql = sql + lv10finc_ms + ",";
		        sql = sql + lv10loc_ms + ",";
		        sql = sql + lv7loc_ms + ",";
		        sql = sql + lv10mast_ms + ",";
		        sql = sql + lv10merch_ms;
		        break;
		      default:
		        sql = sql + lv10finc + ",";
		        sql = sql + lv10loc + ",";
		        sql = sql + lv7loc + ",";
		        sql = sql + lv10mast + ",";
		        sql = sql + lv10merch;
		        break;
		      }
		      // Same joins as the other product sales queries, so sales rows lacking a location,
		      // section, master or merchandising row drop out of the totals.
		      sql = sql + " where ";
		      sql = sql + " lv10loc.lv10loc_id=lv10finc.lv10loc_id and live_lv7loc_id=lv7loc.lv7loc_id ";
		      sql = sql + " and lv10loc.lv10mast_id=lv10mast.lv10mast_id ";
		      sql = sql + " and lv10loc.lv10merch_id=lv10merch.lv10merch_id ";
		      BaseImpl keyed = null;
		      if (filter != null )
		      {
		        String locvar = JDBCManagerUtils.getObjVariable(filter.getType());
		        BaseImpl bi = (BaseImpl)filter;
		        String wc = null;
		        switch (filter.getType()) {
			case RSMConstants.COMPANY:
		        case RSMConstants.REGION:
		        case RSMConstants.DISTRICT:
		        case RSMConstants.STORE:
		        case RSMConstants.DEPT:
		        case RSMConstants.AREA:
		          wc = "lv7loc." + locvar + "=?";
		          break;
		          
			case RSMConstants.SECTION:
		          wc = "lv10finc.live_lv7loc_id=?";
		          break;
		          
			case RSMConstants.PLANOGRAM:
		        case RSMConstants.FIXTURE:
		        case RSMConstants.SUBFIXTURE:
		        case RSMConstants.PRODUCT:
		          wc = "lv10loc." + locvar + "=?";
		          break;
		          
			case RSMConstants.PRODUCT_SPEC:
		          wc = "lv10mast." + locvar + "=?";
		          break;
		          
			// This rejection uses a fixed English message instead of the resource bundle text used
			// elsewhere.
			case RSMConstants.FIXTURE_SPEC:
		        case RSMConstants.SUBFIXTURE_SPEC:
		          throw new Exception("Unsupported sales filter specified.");

			case RSMConstants.GMA: 
		        case RSMConstants.DIVISION: 
		        case RSMConstants.SUBDIVISION: 
		        case RSMConstants.CATEGORY: 
		        case RSMConstants.SUBCATEGORY1: 
		        case RSMConstants.SUBCATEGORY2: 
		        case RSMConstants.SUBCATEGORY3: 
		        case RSMConstants.SUBCATEGORY4: 
		        case RSMConstants.SUBCATEGORY5: 
		            wc = "lv10mast." + locvar + "=?";
		            break;
		            
		default:
		          break;
		        }
		        if (wc != null)
		        {
		          sql = sql + " and (" + wc + ")";
		          keyed = bi;
		        }
		      }
		      // One result row per period, cycle and distinct combination of the grouped ids.
		      sql = sql + " group by period,cycle," + sumVars;
		      if (JDBCManagerUtils.getJDBCDebug())
		        ServerCore.getServerLog().addDebugNote("summarizeByClass() - " + sql);
		      PreparedStatement stmt = c.prepareStatement(sql, 1003, 1007);
		      if (keyed != null)
		        stmt.setObject(1, keyed.getKey());
		      ResultSet rs = stmt.executeQuery();
		      while (rs.next()) 
		      {
		        // The moniker format matches summarizeByLocation, for example 'fx_X_17' when there
		        // is no filter.
		        String moniker = "fx_" + filterMoniker + "_" + sumlevel;
		        RSMSalesPeriod period = JDBCManagerUtils.getSalesPeriod(c, rs.getInt("period"), rs.getInt("cycle"));
		        SalesFigureImpl sf = new SalesFigureImpl(m_ctxt, RSMConstants.CRX_SALESFIGURE, moniker, period, rs);
		        sf.setProperty("total_sales", "" + rs.getDouble("total_sales"));
		        m_sum_list.add(sf);
		      }
		 
		      rs.close();
		      stmt.close();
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
   * Probes a table with a query whose condition 1=2 can match no row. It reads no data but still
   * fails if the table or its total_items column is missing or unreadable. Any failure, including
   * the original SQL error, is replaced by a 'Table NAME is unavailable.' RemoteException with the
   * table name in upper case.
   */
  private void verifyTable(Connection c, String table)
    throws RemoteException
  {
    try
    {
      String fullspec = JDBCManagerUtils.getTableSpec(c, table);
      String sql = "select total_items from " + fullspec + " where(1=2)";
      if (JDBCManagerUtils.getJDBCDebug())
        ServerCore.getServerLog().addDebugNote("verifyTable() - " + sql);
      // The statement is closed in its own finally block, so a failed probe still releases it
      // before the outer catch rethrows.
      Statement stmt = c.createStatement(1003, 1007);
      try
      {
        ResultSet rs = stmt.executeQuery(sql);
        rs.close();
      }
      finally
      {
        stmt.close();
      }
    }
    catch (Exception e)
    {
      throw new RemoteException("Table " + table.toUpperCase() + " is unavailable.");
    }
  }


  /**
   * Turns the property list of a type mapping into a select-list fragment, joined by commas. Plain
   * properties become table.variable AS key; CALCULATION properties become their compiled meta SQL
   * in parentheses AS key. Example with table lv7finc and one plain property whose variable is
   * sales and key is s: 'lv7finc.sales AS s'. A null property list gives an empty string. The type
   * must have a mapping, which callers check before calling.
   */
  public String getObjectVariables(RSMTypeMap map, int type, String table)
    throws Exception
  {
    RSMTypeMapping mapping = map.getTypeMapping(type);
    String vars = "";
    ArrayList meta = mapping.getProperties();
    if (meta != null)
      for (int i = 0; i < meta.size(); i++) {
        RSMObjectProperty p = (RSMObjectProperty)meta.get(i);
        if (p.getType() != RSMConstants.CALCULATION)
          vars = vars + table + "." + p.getVariable() + " AS " + p.getVariableKey();
        else
        {
          // The calculation is compiled against the same type map and type. Wrapping the result in
          // parentheses keeps it one expression inside the select list.
          String compiled = RSMUtils.compileMetaSQL(map, p.getCalculation(), type);
          vars = vars + "(" + compiled + ") AS " + p.getVariableKey();
        }
        // A comma is added after every entry except the last, so the fragment can be appended
        // after a leading comma.
        if (i != meta.size() - 1)
          vars = vars + ",";
      }

    return vars;
  }

  /**
   * Department-level counterpart of summarizeBySectionMaster. Every lv5finc row whose department
   * has lv5mast_id equal to the filter's key becomes one ungrouped LOC_SALESFIGURE, with moniker
   * 'lv5finc_' plus the row id.
   */
  private void summarizeByDeptMaster(RSMObject filter)
		    throws RemoteException
		  {
		    m_sum_list = new Vector();
		    Connection c = null;
		    try
		    {
		      c = JDBCManagerUtils.getConnection();
		      verifyTable(c, "lv5finc");
		      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.LOC_SALESFIGURE);
		      String propclause = "";
		      if (mapping != null)
		        propclause = getObjectVariables(RSMUtils.getTypeMap(), RSMConstants.LOC_SALESFIGURE, "lv5finc");
		      String lv5loc = JDBCManagerUtils.getTableSpec(c, "lv5loc");
		      String lv5finc = JDBCManagerUtils.getTableSpec(c, "lv5finc");
		      BaseImpl bo = (BaseImpl)filter;
		      String lv5loc_ms = lv5loc + " as lv5loc";
		      String lv5finc_ms = lv5finc + " as lv5finc";
		      String sql = "select lv5finc_id,lv5loc.lv1loc_id,lv5loc.lv2loc_id,lv5loc.lv3loc_id,lv5loc.lv4loc_id,";
		      // The location chain stops at lv4loc_id, and the department's own id is renamed
		      // live_lv5loc_id.
		      sql = sql + "lv5loc.lv5loc_id as live_lv5loc_id,period,cycle,lv5finc.last_update,lv5finc.total_items,lv5finc.total_units";
		      if (propclause != null && propclause.trim().length() > 0)
		        sql = sql + "," + propclause;
		      int dtype = JDBCManagerUtils.getDataProvider(c);
		      switch(dtype)
		      {
		      case 1:
		      case 2:
		        sql = sql + " from " + lv5loc_ms + "," + lv5finc_ms;
		        break;
		      default:
		        sql = sql + " from " + lv5loc + "," + lv5finc;
		        break;
		      }
		      sql = sql + " where lv5loc.lv5loc_id=lv5finc.lv5loc_id and ";
		      sql = sql + "lv5loc.lv5mast_id=?";
		      if (JDBCManagerUtils.getJDBCDebug())
		        ServerCore.getServerLog().addDebugNote("summarizeByDeptMaster() - " + sql);
		      PreparedStatement stmt = c.prepareStatement(sql, 1003, 1007);
		      stmt.setObject(1, bo.getKey());
		      ResultSet rs = stmt.executeQuery();
		      while (rs.next())
		      {
		        String moniker = "lv5finc_" + rs.getString("lv5finc_id");
		        RSMSalesPeriod period = JDBCManagerUtils.getSalesPeriod(c, rs.getInt("period"), rs.getInt("cycle"));
		        SalesFigureImpl sf = new SalesFigureImpl(m_ctxt, RSMConstants.LOC_SALESFIGURE, moniker, period, rs);
		        m_sum_list.add(sf);
		      }

		      rs.close();
		      stmt.close();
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
 * Area-level counterpart of summarizeByDeptMaster. It reads lv6finc rows whose area has lv6mast_id
 * equal to the filter's key, carrying the id chain down to lv5loc_id plus the area's own id as
 * live_lv6loc_id.
 */
private void summarizeByAreaMaster(RSMObject filter)
throws RemoteException
{
	m_sum_list = new Vector();
	Connection c = null;
	try
	{
	  c = JDBCManagerUtils.getConnection();
	  verifyTable(c, "lv6finc");
	  RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.LOC_SALESFIGURE);
	  String propclause = "";
	  if (mapping != null)
	    propclause = getObjectVariables(RSMUtils.getTypeMap(), RSMConstants.LOC_SALESFIGURE, "lv6finc");
	  String lv6loc = JDBCManagerUtils.getTableSpec(c, "lv6loc");
	  String lv6finc = JDBCManagerUtils.getTableSpec(c, "lv6finc");
	  BaseImpl bo = (BaseImpl)filter;
	  String lv6loc_ms = lv6loc + " as lv6loc";
	  String lv6finc_ms = lv6finc + " as lv6finc";
	  String sql = "select lv6finc_id,lv6loc.lv1loc_id,lv6loc.lv2loc_id,lv6loc.lv3loc_id,lv6loc.lv4loc_id,lv6loc.lv5loc_id,lv6loc.lv6loc_id as live_lv6loc_id,period,cycle,lv6finc.last_update,lv6finc.total_items,lv6finc.total_units";
	  if (propclause != null && propclause.trim().length() > 0)
		  sql = sql + "," + propclause;
	  int dtype = JDBCManagerUtils.getDataProvider(c);
	  switch(dtype)
	  {
	  case 1:
	  case 2:
	    sql = sql + " from " + lv6loc_ms + "," + lv6finc_ms;
	    break;
	  default:
	    sql = sql + " from " + lv6loc + "," + lv6finc;
	    break;
	  }
	  sql = sql + " where lv6loc.lv6loc_id=lv6finc.lv6loc_id and ";
	  sql = sql + "lv6loc.lv6mast_id=?";
	  if (JDBCManagerUtils.getJDBCDebug())
		  ServerCore.getServerLog().addDebugNote("summarizeByAreaMaster() - " + sql);
	  PreparedStatement stmt = c.prepareStatement(sql, 1003, 1007);
	  // The master filter's key is always bound; the constructor only comes here with a non-null
	  // AREA_MASTER filter.
	  stmt.setObject(1, bo.getKey());
	  ResultSet rs = stmt.executeQuery();
	  while (rs.next())
	  {
	    String moniker = "lv6finc_" + rs.getString("lv6finc_id");
	    RSMSalesPeriod period = JDBCManagerUtils.getSalesPeriod(c, rs.getInt("period"), rs.getInt("cycle"));
	    SalesFigureImpl sf = new SalesFigureImpl(m_ctxt, RSMConstants.LOC_SALESFIGURE, moniker, period, rs);
	    m_sum_list.add(sf);
	  }

	  rs.close();
	  stmt.close();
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

}
