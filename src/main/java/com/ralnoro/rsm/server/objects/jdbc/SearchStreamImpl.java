/*
 * Builds and runs one SQL query per search and fills the inherited m_id_list with monikers, which
 * the JDBCStreamImpl superclass then walks. A moniker is a type prefix, an underscore and one or
 * more database keys. The public constructors store the user context, check that the requested
 * type mapping is enabled, and dispatch on the type code to one private init method. Each init
 * method gets a connection, looks up table specs, writes the FROM list and join conditions,
 * appends the compiled search, any location or class filter and the compiled order, then reads the
 * keys row by row. Optional hierarchy levels join only when the shared type map enables them, and
 * m_from is set before dispatch because the assignment search reads it.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.ServerCore;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Iterator that queries the database and collects the monikers of the
 * objects matching a search.
 */   
public class SearchStreamImpl extends JDBCStreamImpl
{
  ///////////////////////////////////////////////////////////////////////
  // CONSTANTS AND DATA
  
  private static final long serialVersionUID = 1L;
  
  // Extra FROM item of an assignment search (type 24), joined with a comma
  private String m_from = "";
  
  
  /**
   * Initializes the object list for region iteration.
   *
   * @param search Search criteria.
   */
  private void initRegionList(String search, String order)
  throws RemoteException
  {
    // Declared outside the try so the finally block can hand it to
    // JDBCManagerUtils.closeConnection whether the query succeeds or throws; it is still null
    // there if getConnection itself fails.
    Connection c=null;
    try
    {
      // The region mapping's type code is what compileMetaSQL and compileOrderBySQL resolve the
      // caller's search and order text against, so field names in that text are read as region
      // fields.
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.REGION);
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      // getTableSpec returns the table reference written into FROM, and each one is followed by an
      // alias equal to the bare name. Every join condition and every compiled clause therefore
      // refers to lv1loc, lv2loc and so on, however the table spec itself is qualified.
      String lv1loc=JDBCManagerUtils.getTableSpec(c,"lv1loc");
      String lv1mast=JDBCManagerUtils.getTableSpec(c,"lv1mast");
      String lv2loc=JDBCManagerUtils.getTableSpec(c,"lv2loc");
      String lv2mast=JDBCManagerUtils.getTableSpec(c,"lv2mast");
      
      // Create query
      String sql = "select lv2loc_id,lv1loc.lv1loc_id from ";
      // Tables are listed with commas and joined by conditions in WHERE rather than by JOIN
      // syntax, so any table added to this list needs matching conditions below or the rows
      // multiply.
      sql+=lv1loc+" lv1loc,";
      sql+=lv1mast+" lv1mast,";
      sql+=lv2mast+" lv2mast,";
      sql+=lv2loc+" lv2loc ";
      // Only rows with a positive lv2loc_id are kept. Each region row is tied to its own master
      // and to its company row, whose master is joined as well, so the compiled search may refer
      // to any of the four aliases.
      sql+=" WHERE (lv2loc.lv2loc_id > 0 and lv2loc.lv2mast_id=lv2mast.lv2mast_id and ";
      sql+="        lv1loc.lv1mast_id=lv1mast.lv1mast_id and ";
      sql+="        lv2loc.lv1loc_id=lv1loc.lv1loc_id) ";
      // A null or blank search adds nothing. Otherwise the compiled fragment is wrapped in
      // parentheses and ANDed after the closing parenthesis of the base conditions, so an OR
      // inside it cannot loosen the joins.
      if((search != null) && (search.trim().length()>0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql+=" and ("+search+")";
      }
      // ORDER BY is appended after every filter because SQL requires it at the end of the
      // statement; a null or blank order leaves the row order to the database.
      if((order != null) && (order.trim().length()>0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql+=" ORDER BY "+order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      // The statement is forward-only and read-only, and rows are read once in sequence, so
      // m_id_list keeps the order produced by ORDER BY.
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Only column 1, lv2loc_id, builds the moniker; the selected lv1loc_id is not read. For
        // key 12 the entry is the region prefix, an underscore and 12.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.REGION) + "_" + 
         Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      // Any failure, including SQL errors and runtime exceptions from the search and order
      // compilers, is rethrown as RemoteException carrying only the original message text.
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      // Runs on both the success and the failure path, so the connection is always given back
      // through JDBCManagerUtils.
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for district iteration.
   *
   * @param search Search criteria.
   */
  private void initDistrictList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DISTRICT);
      // Regions are optional in the type map. When the region mapping is disabled the lv2 tables
      // and their conditions are left out and each district is tied straight to its company.
      boolean hasRegions = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.REGION).isEnabled();
      
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv1loc=JDBCManagerUtils.getTableSpec(c,"lv1loc");
      String lv1mast=JDBCManagerUtils.getTableSpec(c,"lv1mast");
      String lv2loc=JDBCManagerUtils.getTableSpec(c,"lv2loc");
      String lv2mast=JDBCManagerUtils.getTableSpec(c,"lv2mast");
      String lv3loc=JDBCManagerUtils.getTableSpec(c,"lv3loc");
      String lv3mast=JDBCManagerUtils.getTableSpec(c,"lv3mast");
      
      // Create query
      String sql = "select lv3loc_id from ";
      sql+=lv1loc+" lv1loc,";
      sql+=lv1mast+" lv1mast,";
      // FROM and WHERE test the same flag, so an alias is used in conditions only when its table
      // is listed; changing one block without the other gives either an unknown alias or an
      // unjoined table.
      if( hasRegions )
      {
        sql+=lv2mast+" lv2mast,";
        sql+=lv2loc+" lv2loc,";
      }
      sql+=lv3mast+" lv3mast,";
      sql+=lv3loc+" lv3loc ";
      // Each optional fragment ends in 'and ', and the fixed conditions after it always complete
      // the expression, so the clause closes on the lv3mast join with no dangling AND.
      sql+=" WHERE (lv3loc.lv3loc_id > 0 and ";
      if( hasRegions )
      {
        sql +="        lv2loc.lv2mast_id=lv2mast.lv2mast_id   and ";
        sql += "        lv3loc.lv2loc_id=lv2loc.lv2loc_id      and ";
      }
      // The company link goes straight from lv3loc to lv1loc, so it holds whether or not regions
      // are joined.
      sql+="        lv1loc.lv1mast_id=lv1mast.lv1mast_id   and ";
      sql+="        lv3loc.lv1loc_id=lv1loc.lv1loc_id      and ";
      sql+="        lv3loc.lv3mast_id=lv3mast.lv3mast_id ) ";
      
      // The compiled search is resolved against the district type code, so its field references
      // mean district fields as the type map defines them.
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order; 
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv3loc_id 40 gives the district prefix, an underscore and 40.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.DISTRICT) + "_" +
            Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      // Only the message survives; the original exception type is not passed to the remote caller.
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    } 
  
  }
  
  /**
   * Initializes the object list for store iteration.
   *
   * @param search Search criteria.
   */
  private void initStoreList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.STORE);
      // The region flag controls its own FROM pair and WHERE pair in a store search.
      boolean hasRegions = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.REGION).isEnabled();
      // Independent of hasRegions: a store search can join districts without regions or regions
      // without districts.
      boolean hasDistricts = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DISTRICT).isEnabled();
      
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv1loc=JDBCManagerUtils.getTableSpec(c,"lv1loc");
      String lv1mast=JDBCManagerUtils.getTableSpec(c,"lv1mast");
      String lv2loc=JDBCManagerUtils.getTableSpec(c,"lv2loc");
      String lv2mast=JDBCManagerUtils.getTableSpec(c,"lv2mast");
      String lv3loc=JDBCManagerUtils.getTableSpec(c,"lv3loc");
      String lv3mast=JDBCManagerUtils.getTableSpec(c,"lv3mast");
      String lv4loc=JDBCManagerUtils.getTableSpec(c,"lv4loc");
      String lv4mast=JDBCManagerUtils.getTableSpec(c,"lv4mast");
      
      // Create query
      String sql = "select lv4loc_id from ";
      sql+=lv1loc+" lv1loc,";
      sql+=lv1mast+" lv1mast,";
      if( hasRegions )
      {
        sql+=lv2mast+" lv2mast,";
        sql+=lv2loc+" lv2loc,";
      }
      if( hasDistricts )
      {
      sql+=lv3mast+" lv3mast,";
      sql+=lv3loc+" lv3loc,";
      }
      sql+=lv4mast+" lv4mast,";
      sql+=lv4loc+" lv4loc ";
      
      // Only stores with a positive lv4loc_id are kept.
      sql+=" WHERE (lv4loc.lv4loc_id > 0 and ";
      if( hasRegions )
      {
        // The tab characters in this fragment are whitespace inside the SQL text and do not change
        // the query.
        sql +="\t\t  lv2loc.lv2mast_id=lv2mast.lv2mast_id   and ";
        sql += "        lv4loc.lv2loc_id=lv2loc.lv2loc_id      and ";
      }
      // With districts enabled the district is joined both to the store and to the company, so a
      // store and its district must carry the same lv1loc_id to be returned.
      if( hasDistricts )
      {  
        sql +="        lv4loc.lv3loc_id=lv3loc.lv3loc_id      and ";
        sql +="        lv3loc.lv3mast_id=lv3mast.lv3mast_id   and ";
        sql +="        lv3loc.lv1loc_id=lv1loc.lv1loc_id      and ";
      }
      sql+="        lv4loc.lv1loc_id=lv1loc.lv1loc_id      and ";
      sql+="        lv1loc.lv1mast_id=lv1mast.lv1mast_id   and ";
      sql+="        lv4loc.lv4mast_id=lv4mast.lv4mast_id)";
      
      // The search is appended before the location filter and the order, keeping ORDER BY last
      // while both filters are ANDed onto the same WHERE.
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      
      // For users at this auth level the context is reloaded from the security manager by user key
      // before the location filter is built, and the reloaded object replaces m_context for the
      // rest of the stream. If the reload throws, the stack trace is printed and the existing
      // context is kept. m_context must be non-null here; a null context throws and surfaces as
      // RemoteException.
      if(m_context.getAuthLevel() == RSMConstants.AUTH_LEVEL2)
      {
        try
        {
          m_context = ServerCore.getSecurityManager().getUser(m_context.getUserKey());
        }
        catch(Exception ignore) { ignore.printStackTrace(); }
      }
      
      // Restrict to the user's location level
      switch(m_context.getLocationLevel())
      {
      // Example: level 1 with location id 3 appends ' and (lv1loc.lv1loc_id=3)', limiting results
      // to stores of one company.
      case 1:
        sql+=" and (lv1loc.lv1loc_id="+m_context.getLocationId()+")";
        break;
      case 2:
        // The level 2 filter refers to lv2loc, which is only in FROM when regions are enabled;
        // with regions disabled no filter is added for a level 2 user.
        if( hasRegions )
        {
          sql+=" and (lv2loc.lv2loc_id="+m_context.getLocationId()+")";
        }
        break;
      case 3:
        // Likewise the district filter needs lv3loc in FROM, so it is added only when districts
        // are enabled.
        if( hasDistricts )
        {
          sql+=" and (lv3loc.lv3loc_id="+m_context.getLocationId()+")";
        }
        break;
      case 4:
        // Level 4 pins the result to the single store whose lv4loc_id equals the user's location
        // id.
        sql+=" and (lv4loc.lv4loc_id="+m_context.getLocationId()+")";
        break;
      }
      
      // The order is compiled after the location filter so ORDER BY stays at the end of the
      // statement.
      if((order != null) && (order.trim().length()>0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      long stime = System.currentTimeMillis();
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      long etime = System.currentTimeMillis();
      // Boolean.getBoolean reads the system property ShowReadTimes and is true only when that
      // property equals 'true' ignoring case, for example when the JVM starts with
      // -DShowReadTimes=true.
      if( Boolean.getBoolean("ShowReadTimes") )
      {
        System.out.println("NOTE: SQL search time for object type "+4+" took "+(etime-stime)+
                           " milliseconds.");
      }
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv4loc_id 8 gives the store prefix, an underscore and 8.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.STORE) + "_" + 
            Long.toString(rs.getLong(1));
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    } 
  
  }
  
  /**
   * Initializes the object list for department iteration.
   *
   * @param search Search criteria.
   */
  private void initDeptList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DEPT);
      // Departments join the store level unconditionally, while the region and district levels
      // above it are joined only when enabled.
      boolean hasRegions = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.REGION).isEnabled();
      boolean hasDistricts = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DISTRICT).isEnabled();
            
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv1loc=JDBCManagerUtils.getTableSpec(c,"lv1loc");
      String lv1mast=JDBCManagerUtils.getTableSpec(c,"lv1mast");
      String lv2loc=JDBCManagerUtils.getTableSpec(c,"lv2loc");
      String lv2mast=JDBCManagerUtils.getTableSpec(c,"lv2mast");
      String lv3loc=JDBCManagerUtils.getTableSpec(c,"lv3loc");
      String lv3mast=JDBCManagerUtils.getTableSpec(c,"lv3mast");
      String lv4loc=JDBCManagerUtils.getTableSpec(c,"lv4loc");
      String lv4mast=JDBCManagerUtils.getTableSpec(c,"lv4mast");
      String lv5loc=JDBCManagerUtils.getTableSpec(c,"lv5loc");
      String lv5mast=JDBCManagerUtils.getTableSpec(c,"lv5mast");
      
      // Create query
      String sql = "select lv5loc_id from ";
      sql+=lv1loc+" lv1loc,";
      sql+=lv1mast+" lv1mast,";
      if( hasRegions )
      {
        sql+=lv2mast+" lv2mast,";
        sql+=lv2loc+" lv2loc,";
      }
      if( hasDistricts )
      {
        sql+=lv3mast+" lv3mast,";
        sql+=lv3loc+" lv3loc,";
      }
      sql+=lv4mast+" lv4mast,";
      sql+=lv4loc+" lv4loc,";
      sql+=lv5mast+" lv5mast,";
      sql+=lv5loc+" lv5loc ";
      
      // Only department rows with a positive key are kept.
      sql+=" WHERE (lv5loc.lv5loc_id > 0 and ";
      if( hasRegions )
      {
        sql +="\t\t  lv2loc.lv2mast_id=lv2mast.lv2mast_id   and ";
        sql += "        lv5loc.lv2loc_id=lv2loc.lv2loc_id      and ";
      }
      sql+="        lv1loc.lv1mast_id=lv1mast.lv1mast_id   and ";
      // Every department hangs off a store through lv4loc_id, and that store is always joined,
      // while the company, region and district links go straight from lv5loc.
      sql+="        lv5loc.lv4loc_id=lv4loc.lv4loc_id      and ";
      if( hasDistricts )
      {
        // With districts enabled the department must point at a district row, which in turn must
        // have its master.
        sql +="        lv5loc.lv3loc_id=lv3loc.lv3loc_id      and ";
        sql +="        lv3loc.lv3mast_id=lv3mast.lv3mast_id   and ";
      }
      sql+="        lv5loc.lv1loc_id=lv1loc.lv1loc_id      and ";
      sql+="        lv4loc.lv4mast_id=lv4mast.lv4mast_id   and ";
      sql+="        lv5loc.lv5mast_id=lv5mast.lv5mast_id)";
      
      // Field names in the compiled search resolve against the department type code.
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order; 
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv5loc_id 21 gives the department prefix, an underscore and 21.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.DEPT) + "_" + 
            Long.toString(rs.getLong(1));
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }  
  
  }
  
  /**
   * Initializes the object list for area iteration.
   *
   * @param search Search criteria.
   */
  private void initAreaList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.AREA);
      boolean hasRegions = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.REGION).isEnabled();
      boolean hasDistricts = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DISTRICT).isEnabled();
      // Departments are a third optional level; when that mapping is disabled an area is joined to
      // its store and company but to no department.
      boolean hasDepts = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DEPT).isEnabled();
                  
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv1loc=JDBCManagerUtils.getTableSpec(c,"lv1loc");
      String lv1mast=JDBCManagerUtils.getTableSpec(c,"lv1mast");
      String lv2loc=JDBCManagerUtils.getTableSpec(c,"lv2loc");
      String lv2mast=JDBCManagerUtils.getTableSpec(c,"lv2mast");
      String lv3loc=JDBCManagerUtils.getTableSpec(c,"lv3loc");
      String lv3mast=JDBCManagerUtils.getTableSpec(c,"lv3mast");
      String lv4loc=JDBCManagerUtils.getTableSpec(c,"lv4loc");
      String lv4mast=JDBCManagerUtils.getTableSpec(c,"lv4mast");
      String lv5loc=JDBCManagerUtils.getTableSpec(c,"lv5loc");
      String lv5mast=JDBCManagerUtils.getTableSpec(c,"lv5mast");
      String lv6loc=JDBCManagerUtils.getTableSpec(c,"lv6loc");
      String lv6mast=JDBCManagerUtils.getTableSpec(c,"lv6mast");
      
      // Create query
      String sql = "select lv6loc_id from ";
      sql+=lv1loc+" lv1loc,";
      sql+=lv1mast+" lv1mast,";
      if( hasRegions )
      {
        sql+=lv2mast+" lv2mast,";
        sql+=lv2loc+" lv2loc,";
      }
      if( hasDistricts )
      {
        sql+=lv3mast+" lv3mast,";
        sql+=lv3loc+" lv3loc,";
      }
      sql+=lv4mast+" lv4mast,";
      sql+=lv4loc+" lv4loc,";
      if( hasDepts )
      {
        sql+=lv5mast+" lv5mast,";
        // Optional FROM entries end in a comma, some with a trailing space, because lv6mast and
        // lv6loc are always listed after them.
        sql+=lv5loc+" lv5loc, ";
      }
      sql+=lv6mast+" lv6mast,";
      sql+=lv6loc+" lv6loc ";
      
      sql+=" WHERE (lv6loc.lv6loc_id > 0 and ";
      if( hasRegions )
      {
        sql +="\t\t  lv2loc.lv2mast_id=lv2mast.lv2mast_id   and ";
        sql += "        lv6loc.lv2loc_id=lv2loc.lv2loc_id      and ";
      }
      if( hasDistricts )
      {
        sql +="        lv6loc.lv3loc_id=lv3loc.lv3loc_id      and ";
        sql +="        lv3loc.lv3mast_id=lv3mast.lv3mast_id   and ";
      }
      // With departments enabled the area must point at a department row that has its master.
      if( hasDepts )
      {
        sql +="        lv6loc.lv5loc_id=lv5loc.lv5loc_id      and ";
        sql +="        lv5loc.lv5mast_id=lv5mast.lv5mast_id   and ";
      }
      sql+="        lv1loc.lv1mast_id=lv1mast.lv1mast_id   and ";
      // The store link from lv6loc is always present, so an area is returned only when its store
      // row exists.
      sql+="        lv6loc.lv4loc_id=lv4loc.lv4loc_id      and ";
      sql+="        lv6loc.lv1loc_id=lv1loc.lv1loc_id      and ";
      sql+="        lv4loc.lv4mast_id=lv4mast.lv4mast_id   and ";
      sql+="        lv6loc.lv6mast_id=lv6mast.lv6mast_id)";
      
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order; 
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv6loc_id 9 gives the area prefix, an underscore and 9.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.AREA) + "_" + 
            Long.toString(rs.getLong(1));
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }  
  
  }
  
  /**
   * Initializes the object list for section iteration.
   *
   * @param search Search criteria.
   */
  private void initSectionList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SECTION);
      boolean hasRegions = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.REGION).isEnabled();
      boolean hasDistricts = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DISTRICT).isEnabled();
      boolean hasDepts = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DEPT).isEnabled();
      // Areas are the fourth optional level for sections; each of the four flags adds its own FROM
      // pair and WHERE pair.
      boolean hasAreas = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.AREA).isEnabled();
      
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv1loc=JDBCManagerUtils.getTableSpec(c,"lv1loc");
      String lv1mast=JDBCManagerUtils.getTableSpec(c,"lv1mast");
      String lv2loc=JDBCManagerUtils.getTableSpec(c,"lv2loc");
      String lv2mast=JDBCManagerUtils.getTableSpec(c,"lv2mast");
      String lv3loc=JDBCManagerUtils.getTableSpec(c,"lv3loc");
      String lv3mast=JDBCManagerUtils.getTableSpec(c,"lv3mast");
      String lv4loc=JDBCManagerUtils.getTableSpec(c,"lv4loc");
      String lv4mast=JDBCManagerUtils.getTableSpec(c,"lv4mast");
      String lv5loc=JDBCManagerUtils.getTableSpec(c,"lv5loc");
      String lv5mast=JDBCManagerUtils.getTableSpec(c,"lv5mast");
      String lv6loc=JDBCManagerUtils.getTableSpec(c,"lv6loc");
      String lv6mast=JDBCManagerUtils.getTableSpec(c,"lv6mast");
      String lv7loc=JDBCManagerUtils.getTableSpec(c,"lv7loc");
      String lv7mast=JDBCManagerUtils.getTableSpec(c,"lv7mast");
      
      // Create query
      String sql = "select lv7loc_id from ";
      sql+=lv1loc+" lv1loc,";
      sql+=lv1mast+" lv1mast,";
      if( hasRegions )
      {
        sql+=lv2mast+" lv2mast,";
        sql+=lv2loc+" lv2loc,";
      }
      if( hasDistricts )
      {
        sql+=lv3mast+" lv3mast,";
        sql+=lv3loc+" lv3loc,";
      }
      sql+=lv4mast+" lv4mast,";
      sql+=lv4loc+" lv4loc,";
      if( hasDepts )
      {
        sql+=lv5mast+" lv5mast,";
        sql+=lv5loc+" lv5loc, ";
      }
      if( hasAreas )
      {
        sql+=lv6mast+" lv6mast,";
        sql+=lv6loc+" lv6loc, ";
      }
      sql+=lv7mast+" lv7mast,";
      sql+=lv7loc+" lv7loc ";
      
      // Only section rows with a positive key are kept.
      sql+=" WHERE (lv7loc.lv7loc_id > 0 and ";
      if( hasRegions )
      {
        sql +="\t\t  lv2loc.lv2mast_id=lv2mast.lv2mast_id   and ";
        sql += "        lv7loc.lv2loc_id=lv2loc.lv2loc_id      and ";
      }
      if( hasDistricts )
      {
        sql +="        lv7loc.lv3loc_id=lv3loc.lv3loc_id      and ";
        sql +="        lv3loc.lv3mast_id=lv3mast.lv3mast_id   and ";
      }
      if( hasDepts )
      {
        sql +="        lv5loc.lv5mast_id=lv5mast.lv5mast_id   and ";
        sql +="        lv7loc.lv5loc_id=lv5loc.lv5loc_id      and ";
      }
      // With areas enabled the section must point at an area row that has its master.
      if( hasAreas )
      {
        sql += "        lv7loc.lv6loc_id=lv6loc.lv6loc_id      and ";
        sql += "        lv6loc.lv6mast_id=lv6mast.lv6mast_id   and ";
      }
      sql+="        lv1loc.lv1mast_id=lv1mast.lv1mast_id   and ";
      sql+="        lv7loc.lv4loc_id=lv4loc.lv4loc_id      and ";
      sql+="        lv7loc.lv1loc_id=lv1loc.lv1loc_id      and ";
      sql+="        lv4loc.lv4mast_id=lv4mast.lv4mast_id   and ";
      sql+="        lv7loc.lv7mast_id=lv7mast.lv7mast_id   and ";
      // record_type 'L' with layer 1 selects the rows returned as sections; initMerchAssList reads
      // the same lv7loc table with layer greater than 1, so the two searches split those rows by
      // layer.
      sql+="        lv7loc.record_type='L' and lv7loc.layer=1) ";
      
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order; 
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv7loc_id 300 gives the section prefix, an underscore and 300.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.SECTION) + "_" + 
            Long.toString(rs.getLong(1));
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }  
  
  }

  /**
   * Initializes the object list for merchandise assignment iteration.
   *
   * @param search Search criteria.
   */
  private void initMerchAssList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      // The merch assignment type code is used to compile the search and order.
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.MERCH_ASS);
      
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv7loc=JDBCManagerUtils.getTableSpec(c,"lv7loc");
      String lv4loc=JDBCManagerUtils.getTableSpec(c,"lv4loc");
      
      // Create query
      String sql = "select lv7loc_id from ";
      // Only the store table is joined, without the company or optional levels, so aliases used by
      // the compiled search must be lv7loc or lv4loc.
      sql+=lv4loc+" lv4loc,";
      sql+=lv7loc+" lv7loc ";
      
      sql+=" WHERE (lv7loc.lv7loc_id > 0 and ";
      sql+="        lv7loc.lv4loc_id=lv4loc.lv4loc_id      and ";
      // Same record_type as sections but layer above 1, so none of these rows also appear in a
      // section search.
      sql+=" lv7loc.record_type='L' and lv7loc.layer > 1) ";
      
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order; 
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv7loc_id 301 gives the merch assignment prefix, an underscore and 301.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.MERCH_ASS) + "_" + 
            Long.toString(rs.getLong(1));
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }  
  
  }

  
  /**
   * Initializes the object list for assortment iteration.
   *
   * @param search Search criteria.
   */
  private void initAssList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.ASSIGNMENT);
      // The assignment search checks all four optional location levels, as the section search
      // does.
      boolean hasRegions = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.REGION).isEnabled();
      boolean hasDistricts = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DISTRICT).isEnabled();
      boolean hasDepts = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DEPT).isEnabled();
      boolean hasAreas = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.AREA).isEnabled();
      
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv1loc=JDBCManagerUtils.getTableSpec(c,"lv1loc");
      String lv1mast=JDBCManagerUtils.getTableSpec(c,"lv1mast");
      String lv2loc=JDBCManagerUtils.getTableSpec(c,"lv2loc");
      String lv2mast=JDBCManagerUtils.getTableSpec(c,"lv2mast");
      String lv3loc=JDBCManagerUtils.getTableSpec(c,"lv3loc");
      String lv3mast=JDBCManagerUtils.getTableSpec(c,"lv3mast");
      String lv4loc=JDBCManagerUtils.getTableSpec(c,"lv4loc");
      String lv4mast=JDBCManagerUtils.getTableSpec(c,"lv4mast");
      String lv5loc=JDBCManagerUtils.getTableSpec(c,"lv5loc");
      String lv5mast=JDBCManagerUtils.getTableSpec(c,"lv5mast");
      String lv6loc=JDBCManagerUtils.getTableSpec(c,"lv6loc");
      String lv6mast=JDBCManagerUtils.getTableSpec(c,"lv6mast");
      String lv7loc=JDBCManagerUtils.getTableSpec(c,"lv7loc");
      String lv7mast=JDBCManagerUtils.getTableSpec(c,"lv7mast");
      // pogmaster supplies the selected pog_master_id and links each result to a live section row
      // and a model row.
      String pogmaster=JDBCManagerUtils.getTableSpec(c,"pogmaster");
      
      // Create query
      String sql = "select pog_master_id from ";
      // pogmaster is listed first; the location hierarchy follows, then m_from if present.
      sql+=pogmaster+" pogmaster,";
      sql+=lv1loc+" lv1loc,";
      sql+=lv1mast+" lv1mast,";
      if( hasRegions )
      {
        sql+=lv2mast+" lv2mast,";
        sql+=lv2loc+" lv2loc,";
      }
      if( hasDistricts )
      {
        sql+=lv3mast+" lv3mast,";
        sql+=lv3loc+" lv3loc,";
      }
      sql+=lv4mast+" lv4mast,";
      sql+=lv4loc+" lv4loc,";
      if( hasDepts )
      {
        sql+=lv5mast+" lv5mast,";
        sql+=lv5loc+" lv5loc, ";
      }
      if( hasAreas )
      {
        sql+=lv6mast+" lv6mast,";
        sql+=lv6loc+" lv6loc, ";
      }
      sql+=lv7mast+" lv7mast,";
      sql+=lv7loc+" lv7loc,";
      // lv7loc is listed a second time under the alias pogloc, and lv7mast again as pogmast, so
      // one row can be matched as the live location and another as the model in the same query.
      sql+=lv7loc+" pogloc,";
      sql+=lv7mast+" pogmast ";
      // m_from, stored by the constructor before dispatch, is appended as one more FROM item after
      // a comma; null or blank adds nothing. No join is written for it here, so its conditions
      // have to come from the compiled search.
      if((m_from != null) && (m_from.trim().length()>0))
        sql+=", "+m_from+" ";
      
      // Each planogram master row is tied to its live section through live_lv7loc_id, and that
      // section must have a positive key and a complete location hierarchy.
      sql+=" WHERE (pogmaster.live_lv7loc_id=lv7loc.lv7loc_id and lv7loc.lv7loc_id > 0 and ";
      if( hasRegions )
      {
        sql+="\t\t  lv2loc.lv2mast_id=lv2mast.lv2mast_id   and ";
        sql+="        lv7loc.lv2loc_id=lv2loc.lv2loc_id      and ";
      }
      if( hasDistricts )
      {
        sql+="        lv7loc.lv3loc_id=lv3loc.lv3loc_id      and ";
        sql+="        lv3loc.lv3mast_id=lv3mast.lv3mast_id   and ";
      }
      if( hasDepts )
      {
        sql+="        lv5loc.lv5mast_id=lv5mast.lv5mast_id   and ";
        sql+="        lv7loc.lv5loc_id=lv5loc.lv5loc_id      and ";
      }
      if( hasAreas )
      {
        sql+="        lv7loc.lv6loc_id=lv6loc.lv6loc_id      and ";
        sql+="        lv6loc.lv6mast_id=lv6mast.lv6mast_id   and ";
      }
      sql+="        lv1loc.lv1mast_id=lv1mast.lv1mast_id   and ";
      sql+="        lv7loc.lv4loc_id=lv4loc.lv4loc_id      and ";
      sql+="        lv7loc.lv1loc_id=lv1loc.lv1loc_id      and ";
      sql+="        lv4loc.lv4mast_id=lv4mast.lv4mast_id   and ";
      sql+="        lv7loc.lv7mast_id=lv7mast.lv7mast_id   and ";
      // The live row must have record_type 'L'; unlike the section search, no layer test is
      // applied.
      sql+="        lv7loc.record_type='L')";
      // A second group ties pog_model_id to a separate lv7loc row, aliased pogloc, with a positive
      // key, record_type 'M' and its own master; a master lacking either a live or a model row is
      // not returned.
      sql+=" and   (pogmaster.pog_model_id=pogloc.lv7loc_id and "+
           "        pogloc.lv7loc_id > 0     and "+
           "        pogloc.record_type='M'   and "+
           "        pogloc.lv7mast_id=pogmast.lv7mast_id)";
      
      if((search != null) && (search.trim().length()>0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      
      // Same context reload as the store search; the location filter below then limits assignments
      // by the hierarchy of their live section.
      if(m_context.getAuthLevel() == RSMConstants.AUTH_LEVEL2)
      {
        try
        {
          m_context = ServerCore.getSecurityManager().getUser(m_context.getUserKey());
        }
        catch(Exception ignore) { ignore.printStackTrace(); }
      }
      
      // Restrict to the user's location level
      switch(m_context.getLocationLevel())
      {
      // Example: level 1 with location id 2 appends ' and (lv1loc.lv1loc_id=2)'.
      case 1:
        sql+=" and (lv1loc.lv1loc_id="+m_context.getLocationId()+")";
        break;
      case 2:
        if( hasRegions )
        {
          sql+=" and (lv2loc.lv2loc_id="+m_context.getLocationId()+")";
        }
        break;
      case 3:
        if( hasDistricts )
        {
          sql+=" and (lv3loc.lv3loc_id="+m_context.getLocationId()+")";
        }
        break;
      case 4:
        sql+=" and (lv4loc.lv4loc_id="+m_context.getLocationId()+")";
        break;
      }
      
      // ORDER BY follows the location filter so it ends the statement.
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order; 
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: pog_master_id 77 gives the assignment prefix, an underscore and 77.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.ASSIGNMENT) + "_" + 
            Long.toString(rs.getLong(1));
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }  
  
  }

  /**
   * Initializes the object list for company iteration.
   *
   * @param search Search criteria.
   */
  private void initCompanyList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.COMPANY);
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv1loc=JDBCManagerUtils.getTableSpec(c,"lv1loc");
      String lv1mast=JDBCManagerUtils.getTableSpec(c,"lv1mast");
      
      // Create query
      String sql = "select lv1loc_id from ";
      sql +=lv1loc+" lv1loc,";
      sql +=lv1mast+" lv1mast ";
      // Companies have no parent level, so the base query is the company row joined to its master
      // with a positive key.
      sql +=" WHERE (lv1loc.lv1mast_id=lv1mast.lv1mast_id and lv1loc_id > 0) ";
      if((search != null) && (search.trim().length()>0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql+=" and ("+search+")";
      }
      if((order != null) && (order.trim().length()>0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv1loc_id 1 gives the company prefix, an underscore and 1.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.COMPANY) + "_" + 
              Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for planogram iteration.
   *
   * @param group Current group object to query against if desired, or null
   *              for non-grouped search.
   * @param search Search criteria.
   * @param planogramsInString SQL fragment appended to the where clause, or null.
   */
  private void initPogList(RSMPlanogramGroup group, String search, String order,
      String planogramsInString) throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.PLANOGRAM);
      
      boolean joinAss=false;
      
      // A case-insensitive '@assignment' anywhere in the search text, or failing that in the order
      // text, switches on the pogmaster join so compiled references to assignment fields have that
      // table to read; null text is skipped.
      if( search!=null && search.toLowerCase().indexOf("@assignment")!=-1 )
      {
        // make assignment join
        joinAss=true;
      }
      else if( order!=null && order.toLowerCase().indexOf("@assignment")!=-1 )
      {
        // make assignment join
        joinAss=true;
      }

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String pogmaster=JDBCManagerUtils.getTableSpec(c,"pogmaster");
      String lv7loc=JDBCManagerUtils.getTableSpec(c,"lv7loc");
      String lv7mast=JDBCManagerUtils.getTableSpec(c,"lv7mast");
      String groupmaster=JDBCManagerUtils.getTableSpec(c,"groupmaster");
      
      // Create query
      String sql = "select lv7loc_id,lv7loc.group_master_id from ";
      if( joinAss )
      {
        // pogmaster is listed only when the assignment join is on.
        sql+=pogmaster+" pogmaster,";
      }
      sql+=lv7loc+" lv7loc,";
      sql+=lv7mast+" lv7mast,";
      sql+=groupmaster+" groupmaster ";
      // Planograms are lv7loc rows joined to their master and to their planogram group, so a
      // planogram is returned only when its group row exists.
      sql+=" WHERE (lv7loc.lv7mast_id=lv7mast.lv7mast_id and lv7loc_id > 0 and lv7loc.group_master_id=groupmaster.group_master_id ";
      if( joinAss )
      {
        // With this join one planogram row can pair with several pogmaster rows, which is why the
        // loop below skips repeated monikers.
        sql+=" and lv7loc.lv7loc_id=pogmaster.pog_model_id ";
      }
      // Rows whose record_type is any of the six listed letters are excluded, and only rows with
      // lv4loc_id equal to -1 are kept.
      sql+=" and record_type <> 'D' and record_type <> 'L' and record_type <> 'C' and record_type <> 'A' and record_type <> 'F' and record_type<>'T' and lv4loc_id=-1) ";
        
      // The fragment is appended verbatim after the closing parenthesis, so it must begin with its
      // own connective, for example ' and lv7loc_id in (...)'. It comes before the group and
      // search filters.
      if(planogramsInString != null)
      {
        sql +=planogramsInString;
      }
      
      if(group != null) // Bind to grouped search
      {
        // A non-null group narrows results to that group's key. The cast requires the group to be
        // a BaseImpl; any other implementation throws ClassCastException, reported as
        // RemoteException.
        long key = ((BaseImpl)group).getKey();
        sql +="  and (lv7loc.group_master_id="+key+") ";
      }
      
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      // With the assignment join, rows with equal caller sort keys are further ordered by
      // pog_planned_start descending; with no caller order, that date alone decides, newest first.
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        if( joinAss==false )
        {
          sql += " ORDER BY " + order;
        }
        else
        {
          sql += " ORDER BY " + order+", pogmaster.pog_planned_start desc";
        }
      }
      else if( joinAss==true )
      {
        sql+= " ORDER BY pogmaster.pog_planned_start desc ";
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      Hashtable ht = new Hashtable();
      while(rs.next() == true)
      {
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.PLANOGRAM) + "_" + 
              Long.toString(rs.getLong(1));
        if( ht.containsKey(moniker)==false )
        {
          m_id_list.add(moniker);
        }
        ht.put(moniker,moniker);
      }
      // Emptied once the loop ends, since m_id_list already holds each unique moniker.
      ht.clear();
      
      // Cleanup
      rs.close();
      stmt.close();

    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for fixture iteration.
   *
   * @param search Search criteria.
   */
  private void initFixtureList(String search, String order)
    throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.FIXTURE);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv7loc=JDBCManagerUtils.getTableSpec(c,"lv7loc");
      String lv7mast=JDBCManagerUtils.getTableSpec(c,"lv7mast");
      String lv8loc=JDBCManagerUtils.getTableSpec(c,"lv8loc");
      String lv8mast=JDBCManagerUtils.getTableSpec(c,"lv8mast");
      
      // Create query
      String sql = "select lv8loc_id,lv8loc.lv7loc_id,lv7loc.group_master_id from ";
      sql+=lv7loc+" lv7loc,";
      sql+=lv7mast+" lv7mast,";
      sql+=lv8loc+" lv8loc,";
      sql+=lv8mast+" lv8mast ";
      // No positive-key test is applied here. A fixture is returned only when its master, its
      // section and that section's master all join.
      sql+=" WHERE (lv7loc.lv7mast_id=lv7mast.lv7mast_id and";
      sql+="        lv8loc.lv8mast_id=lv8mast.lv8mast_id and";
      sql+="        lv8loc.lv7loc_id=lv7loc.lv7loc_id)";
      
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv8loc_id 44 gives the fixture prefix, an underscore and 44.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.FIXTURE) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for fixturespec iteration.
   *
   * @param search Search criteria.
   */
  private void initFixtureSpecList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.FIXTURE_SPEC);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv8mast=JDBCManagerUtils.getTableSpec(c,"lv8mast");

      
      // Create query
      String sql = "select lv8mast_id from ";
      // No base WHERE exists, so without a search every lv8mast row is returned.
      sql+=lv8mast+" lv8mast ";
        
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        // Because there is no base WHERE, the search opens the clause with ' where (' instead of '
        // and ('.
        sql += " where (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv8mast_id 6 gives the fixture spec prefix, an underscore and 6.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.FIXTURE_SPEC) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  

  /**
   * Initializes the object list for SubFixtureSpec iteration.
   *
   * @param search Search criteria.
   */
  private void initSubFixtureSpecList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBFIXTURE_SPEC);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv9mast=JDBCManagerUtils.getTableSpec(c,"lv9mast");

      
      // Create query
      String sql = "select lv9mast_id from ";
      sql+=lv9mast+" lv9mast ";
      
      // The cast syntax depends on the database provider
      int dbType = JDBCManagerUtils.getDataProvider(c);
      switch(dbType)
      {
      case 2:
        // Provider code 2 gets a nested CAST through INTEGER to CHAR(20); every other provider
        // casts straight to VARCHAR(20).
        sql +=" where ((lv9mast_userid IS NULL OR lv9mast_userid <> CAST(" +
            "CAST(lv9mast_id AS INTEGER) AS CHAR(20)))) ";
        break;
      default:
        // Keeps rows with no lv9mast_userid, or whose userid differs from the row's own id as
        // text; for example, in this branch id 15 with userid '15' is dropped and userid 'A15' is
        // kept.
        sql +=" where (lv9mast_userid IS NULL OR lv9mast_userid <> " +
        		  "CAST(lv9mast_id AS VARCHAR(20))) ";
        break;
      }
      
        
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        // The provider filter always creates a WHERE, so the search is joined with ' and ('.
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv9mast_id 3 gives the subfixture spec prefix, an underscore and 3.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.SUBFIXTURE_SPEC) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }


  /**
   * Initializes the object list for section master list search.
   *
   * @param search Search criteria.
   */
  private void initSectionMasterList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SECTION_MASTER);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv7mast=JDBCManagerUtils.getTableSpec(c,"lv7mast");

      
      // Create query
      String sql = "select lv7mast_id from ";
      // Section masters are read from lv7mast alone, with no location joins.
      sql+=lv7mast+" lv7mast ";
        
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        // No base WHERE, so the search opens the clause; without one every lv7mast row is
        // returned.
        sql += " where (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.SECTION_MASTER) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for department master list search.
   *
   * @param search Search criteria.
   */
  private void initDeptMasterList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DEPT_MASTER);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      // The local named lv7mast holds the lv5mast table spec, which is aliased lv5mast in FROM.
      String lv7mast=JDBCManagerUtils.getTableSpec(c,"lv5mast");

      
      // Create query
      String sql = "select lv5mast_id from ";
      sql+=lv7mast+" lv5mast ";
        
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        // No base WHERE here either, so the search opens the clause with ' where ('.
        sql += " where (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.DEPT_MASTER) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for Area master list search.
   *
   * @param search Search criteria.
   */
  private void initAreaMasterList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.AREA_MASTER);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      // The local named lv7mast holds the lv6mast table spec, aliased lv6mast in FROM.
      String lv7mast=JDBCManagerUtils.getTableSpec(c,"lv6mast");

      
      // Create query
      String sql = "select lv6mast_id from ";
      sql+=lv7mast+" lv6mast ";
        
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        // Without a search every lv6mast row is returned.
        sql += " where (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.AREA_MASTER) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }

  
  /**
   * Initializes the object list for subfixture iteration.
   *
   * @param search Search criteria.
   */
  private void initSubFixtureList(String search, String order)
    throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBFIXTURE);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv7loc=JDBCManagerUtils.getTableSpec(c,"lv7loc");
      String lv7mast=JDBCManagerUtils.getTableSpec(c,"lv7mast");
      String lv8loc=JDBCManagerUtils.getTableSpec(c,"lv8loc");
      String lv8mast=JDBCManagerUtils.getTableSpec(c,"lv8mast");
      String lv9loc=JDBCManagerUtils.getTableSpec(c,"lv9loc");
      String lv9mast=JDBCManagerUtils.getTableSpec(c,"lv9mast");
      
      // Create query
      String sql = "select lv9loc_id,lv8loc.lv8loc_id,lv8loc.lv7loc_id,lv7loc.group_master_id from ";
      sql+=lv7loc+" lv7loc,";
      sql+=lv7mast+" lv7mast,";
      sql+=lv8loc+" lv8loc,";
      sql+=lv8mast+" lv8mast,";
      sql+=lv9loc+" lv9loc,";
      sql+=lv9mast+" lv9mast ";
      sql+=" WHERE (lv7loc.lv7mast_id=lv7mast.lv7mast_id and";
      sql+="        lv8loc.lv8mast_id=lv8mast.lv8mast_id and";
      sql+="        lv9loc.lv9mast_id=lv9mast.lv9mast_id and";
      // A subfixture reaches its section only through its fixture, lv9loc to lv8loc to lv7loc, and
      // each level must also have its master.
      sql+="        lv9loc.lv8loc_id=lv8loc.lv8loc_id and";
      sql+="        lv8loc.lv7loc_id=lv7loc.lv7loc_id)";
      
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv9loc_id 5 gives the subfixture prefix, an underscore and 5.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.SUBFIXTURE) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for product iteration.
   *
   * @param search Search criteria.
   */
  private void initProductList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.PRODUCT);
      // The lowest merch type decides how many category levels are listed in FROM and joined in
      // WHERE.
      int lowest_merch_level = RSMUtils.getTypeMap().getLowestMerchType();
      // The SUBCATEGORY5 mapping's enabled flag is consulted when the lowest merch type is
      // SUBCATEGORY5.
      boolean hasSubcategory5 = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBCATEGORY5).isEnabled();
      
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv7loc=JDBCManagerUtils.getTableSpec(c,"lv7loc");
      String lv7mast=JDBCManagerUtils.getTableSpec(c,"lv7mast");
      String lv10loc=JDBCManagerUtils.getTableSpec(c,"lv10loc");
      String lv10mast=JDBCManagerUtils.getTableSpec(c,"lv10mast");
      String lv10merch=JDBCManagerUtils.getTableSpec(c,"lv10merch");
      String lv9ctree=JDBCManagerUtils.getTableSpec(c,"lv9ctree");
      String lv9cmast=JDBCManagerUtils.getTableSpec(c,"lv9cmast");
      String lv8ctree=JDBCManagerUtils.getTableSpec(c,"lv8ctree");
      String lv8cmast=JDBCManagerUtils.getTableSpec(c,"lv8cmast");
      String lv7ctree=JDBCManagerUtils.getTableSpec(c,"lv7ctree");
      String lv7cmast=JDBCManagerUtils.getTableSpec(c,"lv7cmast");
      String lv6ctree=JDBCManagerUtils.getTableSpec(c,"lv6ctree");
      String lv6cmast=JDBCManagerUtils.getTableSpec(c,"lv6cmast");
      String lv5ctree=JDBCManagerUtils.getTableSpec(c,"lv5ctree");
      String lv5cmast=JDBCManagerUtils.getTableSpec(c,"lv5cmast");
      String lv4ctree=JDBCManagerUtils.getTableSpec(c,"lv4ctree");
      String lv4cmast=JDBCManagerUtils.getTableSpec(c,"lv4cmast");
      String lv3ctree=JDBCManagerUtils.getTableSpec(c,"lv3ctree");
      String lv3cmast=JDBCManagerUtils.getTableSpec(c,"lv3cmast");
      String lv2ctree=JDBCManagerUtils.getTableSpec(c,"lv2ctree");
      String lv2cmast=JDBCManagerUtils.getTableSpec(c,"lv2cmast");
      String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
      
      // Create query
      String sql = "select lv10loc_id,lv7loc.group_master_id,lv7loc.lv7loc_id,lv10mast.lv1cmast_id,";
      sql += "lv10mast.lv2ctree_id,lv10mast.lv3ctree_id,lv10mast.lv4ctree_id,";
      sql += "lv10mast.lv5ctree_id,lv10mast.lv6ctree_id,lv10mast.lv10mast_id,";
      sql += "lv10mast.lv7ctree_id,lv10mast.lv8ctree_id,lv10mast.lv9ctree_id from ";
      sql+=lv7loc+" lv7loc,";
      sql+=lv7mast+" lv7mast,";
      sql+=lv10loc+" lv10loc,";
      sql+=lv10mast+" lv10mast,";
      sql+=lv10merch+" lv10merch,";
      
      // Cases have no break until DIVISION, so control falls through: the lowest level adds its
      // tree and master tables and every coarser level down to lv2. For CATEGORY that is the lv4,
      // lv3 and lv2 pairs; a value matching no case adds none.
      switch(lowest_merch_level)
      {
      case RSMConstants.SUBCATEGORY5:
        sql+=lv9ctree+" lv9ctree,";
        sql+=lv9cmast+" lv9cmast,";
      case RSMConstants.SUBCATEGORY4:
        sql+=lv8ctree+" lv8ctree,";
        sql+=lv8cmast+" lv8cmast,";
      case RSMConstants.SUBCATEGORY3:
        sql+=lv7ctree+" lv7ctree,";
        sql+=lv7cmast+" lv7cmast,";
      case RSMConstants.SUBCATEGORY2:
        sql+=lv6ctree+" lv6ctree,";
        sql+=lv6cmast+" lv6cmast,";
      case RSMConstants.SUBCATEGORY1:
        sql+=lv5ctree+" lv5ctree,";
        sql+=lv5cmast+" lv5cmast,";
      case RSMConstants.CATEGORY:
        sql+=lv4ctree+" lv4ctree,";
        sql+=lv4cmast+" lv4cmast,";
      case RSMConstants.SUBDIVISION:
        sql+=lv3ctree+" lv3ctree,";
        sql+=lv3cmast+" lv3cmast,";
      case RSMConstants.DIVISION:
        sql+=lv2ctree+" lv2ctree,";
        sql+=lv2cmast+" lv2cmast,";
        break;
      }
      // lv1cmast is always listed last, without a trailing comma, so FROM closes correctly at any
      // depth.
      sql+=lv1cmast+" lv1cmast ";   
      
      sql+=" WHERE (";
      
      // Mirrors the FROM switch by falling through from the lowest level, joining each tree table
      // to its master and to the product master's link column for that level.
      switch(lowest_merch_level)
      {
      case RSMConstants.SUBCATEGORY5:
        if( hasSubcategory5 )
        {
          sql+="        lv9ctree.lv9cmast_id=lv9cmast.lv9cmast_id and ";
          sql+="        lv10mast.lv9ctree_id=lv9ctree.lv9ctree_id and ";
        }
        // Intentional drop through here
      case RSMConstants.SUBCATEGORY4:
        sql+="        lv8ctree.lv8cmast_id=lv8cmast.lv8cmast_id and ";
        sql+="        lv10mast.lv8ctree_id=lv8ctree.lv8ctree_id and ";
      case RSMConstants.SUBCATEGORY3:
        sql+="        lv7ctree.lv7cmast_id=lv7cmast.lv7cmast_id and ";
        sql+="        lv10mast.lv7ctree_id=lv7ctree.lv7ctree_id and ";
      case RSMConstants.SUBCATEGORY2:
        sql+="        lv6ctree.lv6cmast_id=lv6cmast.lv6cmast_id and ";
        sql+="        lv10mast.lv6ctree_id=lv6ctree.lv6ctree_id and ";
      case RSMConstants.SUBCATEGORY1:
        sql+="        lv5ctree.lv5cmast_id=lv5cmast.lv5cmast_id and ";
        sql+="        lv10mast.lv5ctree_id=lv5ctree.lv5ctree_id and ";
      case RSMConstants.CATEGORY:
        sql+="        lv4ctree.lv4cmast_id=lv4cmast.lv4cmast_id and ";
        sql+="        lv10mast.lv4ctree_id=lv4ctree.lv4ctree_id and ";
      case RSMConstants.SUBDIVISION:
        sql+="        lv3ctree.lv3cmast_id=lv3cmast.lv3cmast_id and ";
        sql+="        lv10mast.lv3ctree_id=lv3ctree.lv3ctree_id and ";
      case RSMConstants.DIVISION:
        sql+="        lv2ctree.lv2cmast_id=lv2cmast.lv2cmast_id and ";
        sql+="        lv10mast.lv2ctree_id=lv2ctree.lv2ctree_id and ";
        break;
      }
      // The product master is always joined to the top-level lv1cmast row, which also closes the
      // first condition group.
      sql+="        lv10mast.lv1cmast_id=lv1cmast.lv1cmast_id)";
      
      // The second group places each product in a section: lv10loc ties the product master, the
      // merch record and the section row, and sections with record_type 'L' are excluded.
      sql += " and (lv7loc.lv7mast_id=lv7mast.lv7mast_id and";
      sql += "        lv10loc.lv7loc_id=lv7loc.lv7loc_id   and";
      sql += "        lv7loc.record_type <> 'L'            and";      
      sql += "        lv10loc.lv10merch_id=lv10merch.lv10merch_id and";
      sql += "        lv10loc.lv10mast_id=lv10mast.lv10mast_id)";
       
      if((search != null) && (search.trim().length()>0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length()>0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                             ResultSet.CONCUR_READ_ONLY);      
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv10loc_id 900 gives the product prefix, an underscore and 900.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.PRODUCT) + "_" + 
        Long.toString(rs.getLong(1));
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  }
  
  /**
   * Initializes the object list for product specification iteration.
   *
   * @param search Search criteria.
   * @param merchClass RSMProductClass object to restrict the search to, or
   *                   null for no restriction.
   */
  private void initProductSpecList(String search, String order,
                                  RSMProductClass merchClass)
    throws RemoteException
  {
    Connection c=null;
    
    try
    {
      // Determine if search/order contains merch class level references
      String strSubCat5 = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBCATEGORY5).getTypeName().toLowerCase( );
      String strSubCat4 = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBCATEGORY4).getTypeName().toLowerCase( );
      String strSubCat3 = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBCATEGORY3).getTypeName().toLowerCase( );
      String strSubCat2 = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBCATEGORY2).getTypeName().toLowerCase( );
      String strSubCat1 = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBCATEGORY1).getTypeName().toLowerCase( );
      String strCategory = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.CATEGORY).getTypeName().toLowerCase( );
      String strSubDivision = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBDIVISION).getTypeName().toLowerCase( );
      String strDivision = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DIVISION).getTypeName().toLowerCase( );
      String strGMA = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.GMA).getTypeName().toLowerCase( );
      // Concatenation turns a null argument into the text 'null', so search null with order 'x'
      // gives 'nullx'. The later checks are plain substring tests, so a level name found inside a
      // longer word also counts.
      String strSearchOrder = search + order;
      strSearchOrder = strSearchOrder.toLowerCase( );
    
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.PRODUCT_SPEC);
      int lowest_merch_level = RSMUtils.getTypeMap().getLowestMerchType();
      
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv10mast=JDBCManagerUtils.getTableSpec(c,"lv10mast");
      String lv10merch=JDBCManagerUtils.getTableSpec(c,"lv10merch");
      String lv9ctree=JDBCManagerUtils.getTableSpec(c,"lv9ctree");
      String lv9cmast=JDBCManagerUtils.getTableSpec(c,"lv9cmast");
      String lv8ctree=JDBCManagerUtils.getTableSpec(c,"lv8ctree");
      String lv8cmast=JDBCManagerUtils.getTableSpec(c,"lv8cmast");
      String lv7ctree=JDBCManagerUtils.getTableSpec(c,"lv7ctree");
      String lv7cmast=JDBCManagerUtils.getTableSpec(c,"lv7cmast");
      String lv6ctree=JDBCManagerUtils.getTableSpec(c,"lv6ctree");
      String lv6cmast=JDBCManagerUtils.getTableSpec(c,"lv6cmast");
      String lv5ctree=JDBCManagerUtils.getTableSpec(c,"lv5ctree");
      String lv5cmast=JDBCManagerUtils.getTableSpec(c,"lv5cmast");
      String lv4ctree=JDBCManagerUtils.getTableSpec(c,"lv4ctree");
      String lv4cmast=JDBCManagerUtils.getTableSpec(c,"lv4cmast");
      String lv3ctree=JDBCManagerUtils.getTableSpec(c,"lv3ctree");
      String lv3cmast=JDBCManagerUtils.getTableSpec(c,"lv3cmast");
      String lv2ctree=JDBCManagerUtils.getTableSpec(c,"lv2ctree");
      String lv2cmast=JDBCManagerUtils.getTableSpec(c,"lv2cmast");
      String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
      
      // Create query
      String sql = "" ;
      // The full hierarchy is joined when a class restriction is given, so the class table named
      // below is in FROM, or when the text names any merch level; otherwise the two-table query is
      // used.
      if( merchClass != null ||
          strSearchOrder.contains( strSubCat5 ) || 
          strSearchOrder.contains( strSubCat4 ) || 
          strSearchOrder.contains( strSubCat3 ) || 
          strSearchOrder.contains( strSubCat2 ) || 
          strSearchOrder.contains( strSubCat1 ) || 
          strSearchOrder.contains( strCategory ) || 
          strSearchOrder.contains( strSubDivision ) || 
          strSearchOrder.contains( strDivision ) || 
          strSearchOrder.contains( strGMA )
         )
      {
        // Join the merch class hierarchy tables
        sql = "select lv10mast.lv10mast_id,lv10merch.lv10merch_id,lv10mast.lv1cmast_id,";
        sql += "lv10mast.lv2ctree_id,lv10mast.lv3ctree_id,lv10mast.lv4ctree_id,";
        sql += "lv10mast.lv5ctree_id,lv10mast.lv6ctree_id,";
        sql += "lv10mast.lv7ctree_id,lv10mast.lv8ctree_id,lv10mast.lv9ctree_id from ";
        sql+=lv10mast+" lv10mast,";
        sql+=lv10merch+" lv10merch,";
        
        // Falls through from the lowest merch level down to DIVISION, as in initProductList.
        switch(lowest_merch_level)
        {
        case RSMConstants.SUBCATEGORY5:
          sql+=lv9ctree+" lv9ctree,";
          sql+=lv9cmast+" lv9cmast,";
        case RSMConstants.SUBCATEGORY4:
          sql+=lv8ctree+" lv8ctree,";
          sql+=lv8cmast+" lv8cmast,";
        case RSMConstants.SUBCATEGORY3:
          sql+=lv7ctree+" lv7ctree,";
          sql+=lv7cmast+" lv7cmast,";
        case RSMConstants.SUBCATEGORY2:
          sql+=lv6ctree+" lv6ctree,";
          sql+=lv6cmast+" lv6cmast,";
        case RSMConstants.SUBCATEGORY1:
          sql+=lv5ctree+" lv5ctree,";
          sql+=lv5cmast+" lv5cmast,";
        case RSMConstants.CATEGORY:
          sql+=lv4ctree+" lv4ctree,";
          sql+=lv4cmast+" lv4cmast,";
        case RSMConstants.SUBDIVISION:
          sql+=lv3ctree+" lv3ctree,";
          sql+=lv3cmast+" lv3cmast,";
        case RSMConstants.DIVISION:
          sql+=lv2ctree+" lv2ctree,";
          sql+=lv2cmast+" lv2cmast,";
          break;
        }
        sql+=lv1cmast+" lv1cmast ";   
  
        sql+=" WHERE (";
        
        // Mirrors the FROM switch so each tree level listed is joined to its master and to the
        // product master.
        switch(lowest_merch_level)
        {
        case RSMConstants.SUBCATEGORY5:
          sql+="        lv9ctree.lv9cmast_id=lv9cmast.lv9cmast_id and ";
          sql+="        lv10mast.lv9ctree_id=lv9ctree.lv9ctree_id and ";
          // Intentional drop through here
        case RSMConstants.SUBCATEGORY4:
          sql+="        lv8ctree.lv8cmast_id=lv8cmast.lv8cmast_id and ";
          sql+="        lv10mast.lv8ctree_id=lv8ctree.lv8ctree_id and ";
        case RSMConstants.SUBCATEGORY3:
          sql+="        lv7ctree.lv7cmast_id=lv7cmast.lv7cmast_id and ";
          sql+="        lv10mast.lv7ctree_id=lv7ctree.lv7ctree_id and ";
        case RSMConstants.SUBCATEGORY2:
          sql+="        lv6ctree.lv6cmast_id=lv6cmast.lv6cmast_id and ";
          sql+="        lv10mast.lv6ctree_id=lv6ctree.lv6ctree_id and ";
        case RSMConstants.SUBCATEGORY1:
          sql+="        lv5ctree.lv5cmast_id=lv5cmast.lv5cmast_id and ";
          sql+="        lv10mast.lv5ctree_id=lv5ctree.lv5ctree_id and ";
        case RSMConstants.CATEGORY:
          sql+="        lv4ctree.lv4cmast_id=lv4cmast.lv4cmast_id and ";
          sql+="        lv10mast.lv4ctree_id=lv4ctree.lv4ctree_id and ";
        case RSMConstants.SUBDIVISION:
          sql+="        lv3ctree.lv3cmast_id=lv3cmast.lv3cmast_id and ";
          sql+="        lv10mast.lv3ctree_id=lv3ctree.lv3ctree_id and ";
        case RSMConstants.DIVISION:
          sql+="        lv2ctree.lv2cmast_id=lv2cmast.lv2cmast_id and ";
          sql+="        lv10mast.lv2ctree_id=lv2ctree.lv2ctree_id and ";
          break;
        }
        sql+="        lv10mast.lv1cmast_id=lv1cmast.lv1cmast_id)";
        // Every product spec is one product master paired with one of its merch records.
        sql+=" and (lv10mast.lv10mast_id=lv10merch.lv10mast_id)";
      }
      else // Less restrictive version when no merch class level is referenced
      {
        sql = "select lv10mast.lv10mast_id,lv10merch.lv10merch_id from ";
        sql +=lv10mast+" lv10mast,";
        sql +=lv10merch+" lv10merch ";
        // This WHERE has no parentheses, but the search below is still appended with ' and (',
        // which suits either shape.
        sql +="WHERE lv10mast.lv10mast_id=lv10merch.lv10mast_id";
      }    
      
      if((search != null) && (search.trim().length()>0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }

      // The class moniker yields its numeric key, its type mapping names the table alias, and
      // getObjVariable names the key column, so the clause ends with '=' and the key; for key 123
      // it ends '=123)'.
      if(merchClass != null) // Restrict to the given product class
      {
        String m = merchClass.getMoniker();

        long mid = JDBCManagerUtils.getMonikerKey(m);  
        RSMTypeMapping typeMap = RSMUtils.getTypeMap().getTypeMapping(merchClass.getType());
        String t = typeMap.getTable();
        // A class whose mapping has no table adds no restriction.
        if(t != null)
          sql += " and ("+t+"."+
        JDBCManagerUtils.getObjVariable(merchClass.getType())+"="+mid+")";
      }
      
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv10mast_id 55 with lv10merch_id 7 gives the product spec prefix, '_55' and
        // '_7'.
        String moniker =
          JDBCManagerUtils.getMonikerPrefix(RSMConstants.PRODUCT_SPEC) + "_" +
          Long.toString(rs.getLong(1)) + "_" + Long.toString(rs.getLong(2));
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }  
  
  }

  /**
   * Initializes the object list for GMA iteration.
   *
   * @param search Search criteria.
   */
  private void initGMAList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.GMA);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
      
      // Create query
      String sql = "select lv1cmast_id from ";
      // GMA objects are lv1cmast rows, read with no joins.
      sql+=lv1cmast+" lv1cmast ";
        
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        // No base WHERE, so the search opens the clause; without one every lv1cmast row is
        // returned.
        sql += " where (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.GMA) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }

  /**
   * Initializes the object list for division iteration.
   *
   * @param search Search criteria.
   */
  private void initDivisionList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DIVISION);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv2ctree  =JDBCManagerUtils.getTableSpec(c,"lv2ctree");
      String lv2cmast=JDBCManagerUtils.getTableSpec(c,"lv2cmast");
      String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
      
      // Create query
      String sql = "select lv2ctree_id from ";
      sql+=lv2ctree+" lv2ctree,";
      sql+=lv2cmast+" lv2cmast,";
      sql+=lv1cmast+" lv1cmast ";
      
      // Each division tree row is joined to its own master and directly to the top-level lv1cmast
      // row.
      sql+=" WHERE (lv2ctree.lv2cmast_id=lv2cmast.lv2cmast_id and ";
      sql+="        lv2ctree.lv1cmast_id=lv1cmast.lv1cmast_id)";
      
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv2ctree_id 4 gives the division prefix, an underscore and 4.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.DIVISION) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for subdivision iteration.
   *
   * @param search Search criteria.
   */
  private void initSubDivisionList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBDIVISION);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv3ctree  =JDBCManagerUtils.getTableSpec(c,"lv3ctree");
      String lv3cmast=JDBCManagerUtils.getTableSpec(c,"lv3cmast");
      String lv2ctree=JDBCManagerUtils.getTableSpec(c,"lv2ctree");
      String lv2cmast=JDBCManagerUtils.getTableSpec(c,"lv2cmast");
      String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
      
      // Create query
      String sql = "select lv3ctree_id from ";
      sql+=lv3ctree+" lv3ctree,";
      sql+=lv3cmast+" lv3cmast,";
      sql+=lv2ctree+" lv2ctree,";
      sql+=lv2cmast+" lv2cmast,";
      sql+=lv1cmast+" lv1cmast ";
      
      // Tree rows carry a link to each ancestor, so lv3ctree joins lv2ctree and lv1cmast directly,
      // and every tree level also joins its own master.
      sql+=" WHERE (lv2ctree.lv2cmast_id=lv2cmast.lv2cmast_id and ";
      sql+="        lv3ctree.lv3cmast_id=lv3cmast.lv3cmast_id and ";
      sql+="        lv3ctree.lv2ctree_id=lv2ctree.lv2ctree_id and ";
      sql+="        lv3ctree.lv1cmast_id=lv1cmast.lv1cmast_id)";
     
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv3ctree_id 18 gives the subdivision prefix, an underscore and 18.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.SUBDIVISION) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for categories iteration.
   *
   * @param search Search criteria.
   */
  private void initCategoryList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.CATEGORY);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv4ctree  =JDBCManagerUtils.getTableSpec(c,"lv4ctree");
      String lv4cmast=JDBCManagerUtils.getTableSpec(c,"lv4cmast");
      String lv3ctree  =JDBCManagerUtils.getTableSpec(c,"lv3ctree");
      String lv3cmast=JDBCManagerUtils.getTableSpec(c,"lv3cmast");
      String lv2ctree=JDBCManagerUtils.getTableSpec(c,"lv2ctree");
      String lv2cmast=JDBCManagerUtils.getTableSpec(c,"lv2cmast");
      String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
      
      // Create query
      String sql = "select lv4ctree_id from ";
      sql+=lv4ctree+" lv4ctree,";
      sql+=lv4cmast+" lv4cmast,";
      sql+=lv3ctree+" lv3ctree,";
      sql+=lv3cmast+" lv3cmast,";
      sql+=lv2ctree+" lv2ctree,";
      sql+=lv2cmast+" lv2cmast,";
      sql+=lv1cmast+" lv1cmast ";

      // Every tree level from lv2 to lv4 joins its master, and lv4ctree links straight to each
      // ancestor row.
      sql+=" WHERE (lv2ctree.lv2cmast_id=lv2cmast.lv2cmast_id and ";
      sql+="        lv3ctree.lv3cmast_id=lv3cmast.lv3cmast_id and ";
      sql+="        lv4ctree.lv4cmast_id=lv4cmast.lv4cmast_id and ";
      sql+="        lv4ctree.lv3ctree_id=lv3ctree.lv3ctree_id and ";
      sql+="        lv4ctree.lv2ctree_id=lv2ctree.lv2ctree_id and ";
      sql+="        lv4ctree.lv1cmast_id=lv1cmast.lv1cmast_id)";
     
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv4ctree_id 60 gives the category prefix, an underscore and 60.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.CATEGORY) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for SubCategory1 iteration.
   *
   * @param search Search criteria.
   */
  private void initSubCategory1List(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBCATEGORY1);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv5ctree  =JDBCManagerUtils.getTableSpec(c,"lv5ctree");
      String lv5cmast=JDBCManagerUtils.getTableSpec(c,"lv5cmast");
      String lv4ctree=JDBCManagerUtils.getTableSpec(c,"lv4ctree");
      String lv4cmast=JDBCManagerUtils.getTableSpec(c,"lv4cmast");
      String lv3ctree  =JDBCManagerUtils.getTableSpec(c,"lv3ctree");
      String lv3cmast=JDBCManagerUtils.getTableSpec(c,"lv3cmast");
      String lv2ctree=JDBCManagerUtils.getTableSpec(c,"lv2ctree");
      String lv2cmast=JDBCManagerUtils.getTableSpec(c,"lv2cmast");
      String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
      
      // Create query
      String sql = "select lv5ctree_id from ";
      sql+=lv5ctree+" lv5ctree,";
      sql+=lv5cmast+" lv5cmast,";
      sql+=lv4ctree+" lv4ctree,";
      sql+=lv4cmast+" lv4cmast,";
      sql+=lv3ctree+" lv3ctree,";
      sql+=lv3cmast+" lv3cmast,";
      sql+=lv2ctree+" lv2ctree,";
      sql+=lv2cmast+" lv2cmast,";
      sql+=lv1cmast+" lv1cmast ";

      // A lv5ctree row is returned only when all four ancestor links and every level's master row
      // exist.
      sql+=" WHERE (lv2ctree.lv2cmast_id=lv2cmast.lv2cmast_id and ";
      sql+="        lv3ctree.lv3cmast_id=lv3cmast.lv3cmast_id and ";
      sql+="        lv4ctree.lv4cmast_id=lv4cmast.lv4cmast_id and ";
      sql+="        lv5ctree.lv5cmast_id=lv5cmast.lv5cmast_id and ";
      sql+="        lv5ctree.lv4ctree_id=lv4ctree.lv4ctree_id and ";
      sql+="        lv5ctree.lv3ctree_id=lv3ctree.lv3ctree_id and ";
      sql+="        lv5ctree.lv2ctree_id=lv2ctree.lv2ctree_id and ";
      sql+="        lv5ctree.lv1cmast_id=lv1cmast.lv1cmast_id)";

     
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv5ctree_id 71 gives the SUBCATEGORY1 prefix, an underscore and 71.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.SUBCATEGORY1) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for SubCategory2 iteration.
   *
   * @param search Search criteria.
   */
  private void initSubCategory2List(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBCATEGORY2);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv6ctree =JDBCManagerUtils.getTableSpec(c,"lv6ctree");
      String lv6cmast =JDBCManagerUtils.getTableSpec(c,"lv6cmast");
      String lv5ctree  =JDBCManagerUtils.getTableSpec(c,"lv5ctree");
      String lv5cmast=JDBCManagerUtils.getTableSpec(c,"lv5cmast");
      String lv4ctree=JDBCManagerUtils.getTableSpec(c,"lv4ctree");
      String lv4cmast=JDBCManagerUtils.getTableSpec(c,"lv4cmast");
      String lv3ctree  =JDBCManagerUtils.getTableSpec(c,"lv3ctree");
      String lv3cmast=JDBCManagerUtils.getTableSpec(c,"lv3cmast");
      String lv2ctree=JDBCManagerUtils.getTableSpec(c,"lv2ctree");
      String lv2cmast=JDBCManagerUtils.getTableSpec(c,"lv2cmast");
      String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
      
      // Create query
      String sql = "select lv6ctree_id from ";
      sql+=lv6ctree+" lv6ctree,";
      sql+=lv6cmast+" lv6cmast,";
      sql+=lv5ctree+" lv5ctree,";
      sql+=lv5cmast+" lv5cmast,";
      sql+=lv4ctree+" lv4ctree,";
      sql+=lv4cmast+" lv4cmast,";
      sql+=lv3ctree+" lv3ctree,";
      sql+=lv3cmast+" lv3cmast,";
      sql+=lv2ctree+" lv2ctree,";
      sql+=lv2cmast+" lv2cmast,";
      sql+=lv1cmast+" lv1cmast ";

      // Same pattern one level deeper: masters for lv2 to lv6, then direct links from lv6ctree to
      // each ancestor.
      sql+=" WHERE (lv2ctree.lv2cmast_id=lv2cmast.lv2cmast_id and ";
      sql+="        lv3ctree.lv3cmast_id=lv3cmast.lv3cmast_id and ";
      sql+="        lv4ctree.lv4cmast_id=lv4cmast.lv4cmast_id and ";
      sql+="        lv5ctree.lv5cmast_id=lv5cmast.lv5cmast_id and ";
      sql+="        lv6ctree.lv6cmast_id=lv6cmast.lv6cmast_id and ";
      sql+="        lv6ctree.lv5ctree_id=lv5ctree.lv5ctree_id and ";
      sql+="        lv6ctree.lv4ctree_id=lv4ctree.lv4ctree_id and ";
      sql+="        lv6ctree.lv3ctree_id=lv3ctree.lv3ctree_id and ";
      sql+="        lv6ctree.lv2ctree_id=lv2ctree.lv2ctree_id and ";
      sql+="        lv6ctree.lv1cmast_id=lv1cmast.lv1cmast_id)";

     
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv6ctree_id 12 gives the SUBCATEGORY2 prefix, an underscore and 12.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.SUBCATEGORY2) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for SubCategory3 iteration.
   *
   * @param search Search criteria.
   */
  private void initSubCategory3List(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBCATEGORY3);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv7ctree =JDBCManagerUtils.getTableSpec(c,"lv7ctree");
      String lv7cmast =JDBCManagerUtils.getTableSpec(c,"lv7cmast");
      String lv6ctree =JDBCManagerUtils.getTableSpec(c,"lv6ctree");
      String lv6cmast =JDBCManagerUtils.getTableSpec(c,"lv6cmast");
      String lv5ctree  =JDBCManagerUtils.getTableSpec(c,"lv5ctree");
      String lv5cmast=JDBCManagerUtils.getTableSpec(c,"lv5cmast");
      String lv4ctree=JDBCManagerUtils.getTableSpec(c,"lv4ctree");
      String lv4cmast=JDBCManagerUtils.getTableSpec(c,"lv4cmast");
      String lv3ctree  =JDBCManagerUtils.getTableSpec(c,"lv3ctree");
      String lv3cmast=JDBCManagerUtils.getTableSpec(c,"lv3cmast");
      String lv2ctree=JDBCManagerUtils.getTableSpec(c,"lv2ctree");
      String lv2cmast=JDBCManagerUtils.getTableSpec(c,"lv2cmast");
      String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
      
      // Create query
      String sql = "select lv7ctree_id from ";
      sql+=lv7ctree+" lv7ctree,";
      sql+=lv7cmast+" lv7cmast,";
      sql+=lv6ctree+" lv6ctree,";
      sql+=lv6cmast+" lv6cmast,";
      sql+=lv5ctree+" lv5ctree,";
      sql+=lv5cmast+" lv5cmast,";
      sql+=lv4ctree+" lv4ctree,";
      sql+=lv4cmast+" lv4cmast,";
      sql+=lv3ctree+" lv3ctree,";
      sql+=lv3cmast+" lv3cmast,";
      sql+=lv2ctree+" lv2ctree,";
      sql+=lv2cmast+" lv2cmast,";
      sql+=lv1cmast+" lv1cmast ";

      // Masters for lv2 to lv7, then direct links from lv7ctree to each of its six ancestors.
      sql+=" WHERE (lv2ctree.lv2cmast_id=lv2cmast.lv2cmast_id and ";
      sql+="        lv3ctree.lv3cmast_id=lv3cmast.lv3cmast_id and ";
      sql+="        lv4ctree.lv4cmast_id=lv4cmast.lv4cmast_id and ";
      sql+="        lv5ctree.lv5cmast_id=lv5cmast.lv5cmast_id and ";
      sql+="        lv6ctree.lv6cmast_id=lv6cmast.lv6cmast_id and ";
      sql+="        lv7ctree.lv7cmast_id=lv7cmast.lv7cmast_id and ";
      sql+="        lv7ctree.lv6ctree_id=lv6ctree.lv6ctree_id and ";
      sql+="        lv7ctree.lv5ctree_id=lv5ctree.lv5ctree_id and ";
      sql+="        lv7ctree.lv4ctree_id=lv4ctree.lv4ctree_id and ";
      sql+="        lv7ctree.lv3ctree_id=lv3ctree.lv3ctree_id and ";
      sql+="        lv7ctree.lv2ctree_id=lv2ctree.lv2ctree_id and ";
      sql+="        lv7ctree.lv1cmast_id=lv1cmast.lv1cmast_id)";

     
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv7ctree_id 13 gives the SUBCATEGORY3 prefix, an underscore and 13.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.SUBCATEGORY3) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for SubCategory4 iteration.
   *
   * @param search Search criteria.
   */
  private void initSubCategory4List(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBCATEGORY4);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv8ctree =JDBCManagerUtils.getTableSpec(c,"lv8ctree");
      String lv8cmast =JDBCManagerUtils.getTableSpec(c,"lv8cmast");
      String lv7ctree =JDBCManagerUtils.getTableSpec(c,"lv7ctree");
      String lv7cmast =JDBCManagerUtils.getTableSpec(c,"lv7cmast");
      String lv6ctree =JDBCManagerUtils.getTableSpec(c,"lv6ctree");
      String lv6cmast =JDBCManagerUtils.getTableSpec(c,"lv6cmast");
      String lv5ctree  =JDBCManagerUtils.getTableSpec(c,"lv5ctree");
      String lv5cmast=JDBCManagerUtils.getTableSpec(c,"lv5cmast");
      String lv4ctree=JDBCManagerUtils.getTableSpec(c,"lv4ctree");
      String lv4cmast=JDBCManagerUtils.getTableSpec(c,"lv4cmast");
      String lv3ctree  =JDBCManagerUtils.getTableSpec(c,"lv3ctree");
      String lv3cmast=JDBCManagerUtils.getTableSpec(c,"lv3cmast");
      String lv2ctree=JDBCManagerUtils.getTableSpec(c,"lv2ctree");
      String lv2cmast=JDBCManagerUtils.getTableSpec(c,"lv2cmast");
      String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
      
      // Create query
      String sql = "select lv8ctree_id from ";
      sql+=lv8ctree+" lv8ctree,";
      sql+=lv8cmast+" lv8cmast,";
      sql+=lv7ctree+" lv7ctree,";
      sql+=lv7cmast+" lv7cmast,";
      sql+=lv6ctree+" lv6ctree,";
      sql+=lv6cmast+" lv6cmast,";
      sql+=lv5ctree+" lv5ctree,";
      sql+=lv5cmast+" lv5cmast,";
      sql+=lv4ctree+" lv4ctree,";
      sql+=lv4cmast+" lv4cmast,";
      sql+=lv3ctree+" lv3ctree,";
      sql+=lv3cmast+" lv3cmast,";
      sql+=lv2ctree+" lv2ctree,";
      sql+=lv2cmast+" lv2cmast,";
      sql+=lv1cmast+" lv1cmast ";

      // Masters for lv2 to lv8, then direct links from lv8ctree to each of its seven ancestors.
      sql+=" WHERE (lv2ctree.lv2cmast_id=lv2cmast.lv2cmast_id and ";
      sql+="        lv3ctree.lv3cmast_id=lv3cmast.lv3cmast_id and ";
      sql+="        lv4ctree.lv4cmast_id=lv4cmast.lv4cmast_id and ";
      sql+="        lv5ctree.lv5cmast_id=lv5cmast.lv5cmast_id and ";
      sql+="        lv6ctree.lv6cmast_id=lv6cmast.lv6cmast_id and ";
      sql+="        lv7ctree.lv7cmast_id=lv7cmast.lv7cmast_id and ";
      sql+="        lv8ctree.lv8cmast_id=lv8cmast.lv8cmast_id and ";
      sql+="        lv8ctree.lv7ctree_id=lv7ctree.lv7ctree_id and ";
      sql+="        lv8ctree.lv6ctree_id=lv6ctree.lv6ctree_id and ";
      sql+="        lv8ctree.lv5ctree_id=lv5ctree.lv5ctree_id and ";
      sql+="        lv8ctree.lv4ctree_id=lv4ctree.lv4ctree_id and ";
      sql+="        lv8ctree.lv3ctree_id=lv3ctree.lv3ctree_id and ";
      sql+="        lv8ctree.lv2ctree_id=lv2ctree.lv2ctree_id and ";
      sql+="        lv8ctree.lv1cmast_id=lv1cmast.lv1cmast_id)";

     
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv8ctree_id 14 gives the SUBCATEGORY4 prefix, an underscore and 14.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.SUBCATEGORY4) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for SubCategory5 iteration.
   *
   * @param search Search criteria.
   */
  private void initSubCategory5List(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.SUBCATEGORY5);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv9ctree =JDBCManagerUtils.getTableSpec(c,"lv9ctree");
      String lv9cmast =JDBCManagerUtils.getTableSpec(c,"lv9cmast");
      String lv8ctree =JDBCManagerUtils.getTableSpec(c,"lv8ctree");
      String lv8cmast =JDBCManagerUtils.getTableSpec(c,"lv8cmast");
      String lv7ctree =JDBCManagerUtils.getTableSpec(c,"lv7ctree");
      String lv7cmast =JDBCManagerUtils.getTableSpec(c,"lv7cmast");
      String lv6ctree =JDBCManagerUtils.getTableSpec(c,"lv6ctree");
      String lv6cmast =JDBCManagerUtils.getTableSpec(c,"lv6cmast");
      String lv5ctree  =JDBCManagerUtils.getTableSpec(c,"lv5ctree");
      String lv5cmast=JDBCManagerUtils.getTableSpec(c,"lv5cmast");
      String lv4ctree=JDBCManagerUtils.getTableSpec(c,"lv4ctree");
      String lv4cmast=JDBCManagerUtils.getTableSpec(c,"lv4cmast");
      String lv3ctree  =JDBCManagerUtils.getTableSpec(c,"lv3ctree");
      String lv3cmast=JDBCManagerUtils.getTableSpec(c,"lv3cmast");
      String lv2ctree=JDBCManagerUtils.getTableSpec(c,"lv2ctree");
      String lv2cmast=JDBCManagerUtils.getTableSpec(c,"lv2cmast");
      String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
      
      // Create query
      String sql = "select lv9ctree_id from ";
      sql += lv9ctree + " lv9ctree,";
      sql += lv9cmast + " lv9cmast,";
      sql += lv8ctree + " lv8ctree,";
      sql += lv8cmast + " lv8cmast,";
      sql += lv7ctree + " lv7ctree,";
      sql += lv7cmast + " lv7cmast,";
      sql += lv6ctree + " lv6ctree,";
      sql += lv6cmast + " lv6cmast,";
      sql += lv5ctree + " lv5ctree,";
      sql += lv5cmast + " lv5cmast,";
      sql += lv4ctree + " lv4ctree,";
      sql += lv4cmast + " lv4cmast,";
      sql += lv3ctree + " lv3ctree,";
      sql += lv3cmast + " lv3cmast,";
      sql += lv2ctree + " lv2ctree,";
      sql += lv2cmast + " lv2cmast,";
      sql += lv1cmast + " lv1cmast ";

      // The deepest tree level: masters for lv2 to lv9, then direct links from lv9ctree to each of
      // its eight ancestors.
      sql += " WHERE (lv2ctree.lv2cmast_id=lv2cmast.lv2cmast_id and ";
      sql += "        lv3ctree.lv3cmast_id=lv3cmast.lv3cmast_id and ";
      sql += "        lv4ctree.lv4cmast_id=lv4cmast.lv4cmast_id and ";
      sql += "        lv5ctree.lv5cmast_id=lv5cmast.lv5cmast_id and ";
      sql += "        lv6ctree.lv6cmast_id=lv6cmast.lv6cmast_id and ";
      sql += "        lv7ctree.lv7cmast_id=lv7cmast.lv7cmast_id and ";
      sql += "        lv8ctree.lv8cmast_id=lv8cmast.lv8cmast_id and ";
      sql += "        lv9ctree.lv9cmast_id=lv9cmast.lv9cmast_id and ";
      sql += "        lv9ctree.lv8ctree_id=lv8ctree.lv8ctree_id and ";
      sql += "        lv9ctree.lv7ctree_id=lv7ctree.lv7ctree_id and ";
      sql += "        lv9ctree.lv6ctree_id=lv6ctree.lv6ctree_id and ";
      sql += "        lv9ctree.lv5ctree_id=lv5ctree.lv5ctree_id and ";
      sql += "        lv9ctree.lv4ctree_id=lv4ctree.lv4ctree_id and ";
      sql += "        lv9ctree.lv3ctree_id=lv3ctree.lv3ctree_id and ";
      sql += "        lv9ctree.lv2ctree_id=lv2ctree.lv2ctree_id and ";
      sql += "        lv9ctree.lv1cmast_id=lv1cmast.lv1cmast_id)";

     
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: lv9ctree_id 15 gives the SUBCATEGORY5 prefix, an underscore and 15.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.SUBCATEGORY5) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes the object list for planogram group iteration.
   *
   * @param search Search criteria.
   */
  private void initPlanogramGroupList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.PLANOGRAM_GROUP);

      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String groupmaster=JDBCManagerUtils.getTableSpec(c,"groupmaster");
      
      // Create query
      String sql = "select group_master_id from ";
      // Planogram groups come from groupmaster alone.
      sql+=groupmaster+" groupmaster ";
        
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        // No base WHERE, so the search opens the clause; without one every group row is returned.
        sql += " where (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.PLANOGRAM_GROUP) + "_" + 
                    Long.toString(rs.getLong(1));  
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  
  }
  
  /**
   * Initializes objects used in query building.
   *
   * @param search Search criteria.
   * @param type Object type to iterate over.
   * @param inString SQL fragment appended to the where clause (the scenario ids of a track), or null.
   */
  private void initObjectListForQuery(String search, String order, int type, String inString)
  throws RemoteException
  {
    Connection c=null;
    // Read before the try, so these lookups are not wrapped in RemoteException; they decide the
    // optional location tables for the auto result query.
    boolean hasRegions = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.REGION).isEnabled();
    boolean hasDistricts = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DISTRICT).isEnabled();
    
    try
    {
      // The mapping for the requested type compiles the search and order for every branch below.
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(type);
      
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      // These specs are looked up for every type because several branches share them; tables used
      // by a single branch are fetched inside it.
      String clstr_st = JDBCManagerUtils.getTableSpec(c,"clstr_st");
      String clstr_cnfg_st = JDBCManagerUtils.getTableSpec(c,"clstr_cnfg_st");
      String clstr_grp = JDBCManagerUtils.getTableSpec(c,"clstr_grp");
      String clstr_spc = JDBCManagerUtils.getTableSpec(c,"clstr_spc");
      String bpt_mast = JDBCManagerUtils.getTableSpec(c,"bpt_mast");
      String affinity_group = JDBCManagerUtils.getTableSpec(c,"affinity_group");
      String affinity_subgroup = JDBCManagerUtils.getTableSpec(c,"affinity_subgroup");
      
      // Create query
      String sql = null;
      
      // Cluster
      if (type == RSMConstants.CLUSTER_SET)
      {
        // Every branch sets sql to a full SELECT that already ends with a WHERE condition, so the
        // search and inString appended after it always follow an existing condition.
        sql = "SELECT clstr_st_id ";
        sql+="FROM " + clstr_st + " clstr_st ";
        sql+="WHERE (clstr_st_id > 0) ";
      }
      
      // Cluster Configuration
      else if (type == RSMConstants.CLUSTER_CRITERION)
      {
        // Each criterion must belong to an existing cluster set.
        sql = "SELECT clstr_cnfg_st_id ";
        sql+="FROM " + clstr_cnfg_st + " clstr_cnfg_st, ";
        sql+=clstr_st+" clstr_st ";
        sql+="WHERE (clstr_cnfg_st.clstr_cnfg_st_id > 0) ";
        sql+="AND (clstr_cnfg_st.clstr_st_id = clstr_st.clstr_st_id)";
      }

      // Cluster Group
      else if (type == RSMConstants.CLUSTER_GROUP)
      {
        // A cluster group joins both its set and its criterion, and the criterion must belong to
        // the same set as the group.
        sql = "SELECT clstr_grp_id ";
        sql+="FROM " + clstr_grp + " clstr_grp, ";
        sql+=clstr_cnfg_st+" clstr_cnfg_st, ";
        sql+=clstr_st+" clstr_st ";
        sql+="WHERE (clstr_grp.clstr_grp_id > 0) ";
        sql+="AND (clstr_grp.clstr_st_id = clstr_st.clstr_st_id) ";
        sql+="AND (clstr_grp.clstr_cnfg_st_id = clstr_cnfg_st.clstr_cnfg_st_id) ";
        sql+="AND (clstr_cnfg_st.clstr_st_id = clstr_st.clstr_st_id) ";
      }

      // Cluster Space
      else if (type == RSMConstants.CLUSTER)
      {
        // DISTINCT keeps one row per cluster space key after the join with its set.
        sql = "SELECT DISTINCT clstr_spc_id ";
        sql+="FROM " + clstr_spc + " clstr_spc, ";
        sql+=clstr_st+" clstr_st ";
        sql+="WHERE (clstr_spc.clstr_spc_id > 0) ";
        sql+="AND (clstr_spc.clstr_st_id = clstr_st.clstr_st_id)";
      }

      // Financial Plan
      else if (type == RSMConstants.PLAN_GROUP)
      {        
        String plangroup=JDBCManagerUtils.getTableSpec(c,"plangroup");
        sql = "SELECT plangroup_id ";
        sql+="FROM " + plangroup + " plangroup ";
        sql+="WHERE (plangroup.plangroup_id > 0)";
      }

      // Financial Plan Narrowcast
      else if (type == RSMConstants.PLAN_MASTER)
      {
        String planmaster=JDBCManagerUtils.getTableSpec(c,"planmaster");
        sql = "SELECT planmaster_id ";
        sql+="FROM " + planmaster + " planmaster ";
        sql+="WHERE (planmaster.planmaster_id > 0) ";
        // The plantype_id literal is fixed in the SQL; the version and worksheet branches filter
        // on the same value.
        sql+="AND (planmaster.plantype_id = 3)";
      }
      
      // Financial Plan Version
      else if (type == RSMConstants.PLAN_VERSION)
      {
        String planversion=JDBCManagerUtils.getTableSpec(c,"planversion");
        sql = "SELECT planversion_id ";
        sql+="FROM " + planversion + " planversion ";
        sql+="WHERE (planversion.planversion_id > 0) ";
        sql+="AND (planversion.plantype_id = 3)";
      }

      // Financial Plan Worksheet
      else if (type == RSMConstants.ASSORTMENT)
      {
        String planworksheet=JDBCManagerUtils.getTableSpec(c,"planworksheet");
        String planversion=JDBCManagerUtils.getTableSpec(c,"planversion");
        String planmaster=JDBCManagerUtils.getTableSpec(c,"planmaster");
        String plangroup=JDBCManagerUtils.getTableSpec(c,"plangroup");
        sql = "SELECT planworksheet_id ";
        sql+="FROM " + planworksheet + " planworksheet";
        // Worksheets join their group, master and version rows, so a worksheet missing any of them
        // is not returned.
        sql+= "," + planversion + " planversion,"+planmaster + " planmaster,"+plangroup+" plangroup ";
        sql+="WHERE (planworksheet.planworksheet_id > 0) ";
        sql+="AND (planworksheet.plantype_id = 3) ";
        // Worksheets are also filtered on a fixed planwork_stat_id value.
        sql+="AND (planworksheet.planwork_stat_id = 2)";

        sql+="AND (planworksheet.plangroup_id = plangroup.plangroup_id and ";
        sql+="     planworksheet.planmaster_id = planmaster.planmaster_id and ";
        sql+="     planworksheet.planversion_id = planversion.planversion_id) ";
      }
      // Financial Plan Dimension Set Submit
      else if (type == RSMConstants.SUBASSORT_MEMBER)
      {
        String mplan_submit=JDBCManagerUtils.getTableSpec(c,"mplan_submit");

        // When the search text mentions clstr_spc, that table is added to FROM so the compiled
        // search can use the alias; a null search takes the other branch.
        if(search != null && search.contains("clstr_spc"))
        {
          // DISTINCT over the seven key columns removes repeated combinations before the composite
          // monikers are built.
          sql = "SELECT DISTINCT " +
          "merch_id, merch_level, location_id, location_level, time_id, time_level,workplan_id "+
          "FROM " + mplan_submit + " mplan_submit";
          if(search.contains("clstr_spc")) sql+= ", " + clstr_spc + " clstr_spc";
          sql +=" WHERE (mplan_submit.merch_id > 0)";
        }
        else
        {
          sql = "SELECT DISTINCT " +
          "merch_id, merch_level, location_id, location_level, time_id, time_level,workplan_id "+
          "FROM " + mplan_submit + " mplan_submit,maxdata.lv10mast lv10mast ";
          // Without the cluster table, only rows whose merch_id matches a lv10mast row are kept.
          sql +=" WHERE (lv10mast.lv10mast_id=mplan_submit.merch_id and mplan_submit.merch_id > 0)";
        }
      }
      
      // Financial Plan Dimension Set
      else if (type == RSMConstants.EVENT)
      {
        String dimset_template = JDBCManagerUtils.getTableSpec(c,"dimset_template");
        // Events are dimension set templates restricted to one fixed dimension_type value; the
        // DIMSET_TEMPLATE branch reads the same table without that filter.
        sql = "SELECT template_id " +
          "FROM " + dimset_template + " dimset_template " +
          "WHERE template_id > 0 " +
          "AND dimension_type = " + 3;
        
      }
      
      // Time Level 0
      else if (type == RSMConstants.YEAR)
      {
        String lv1time = JDBCManagerUtils.getTableSpec(c,"lv1time");
        // Each time level branch reads one lookup table and keeps positive keys.
        sql = "SELECT lv1time_lkup_id " +
          "FROM " + lv1time + " lv1time " +
          "WHERE lv1time_lkup_id > 0 ";           
      }
      
      // Time Level 1
      else if (type == RSMConstants.SEASON)
      {
        String lv2time = JDBCManagerUtils.getTableSpec(c,"lv2time");
        sql = "SELECT lv2time_lkup_id " +
          "FROM " + lv2time + " lv2time " +
          "WHERE lv2time_lkup_id > 0 ";          
      }
      
      // Time Level 2
      else if (type == RSMConstants.QUARTER)
      {
        String lv3time = JDBCManagerUtils.getTableSpec(c,"lv3time");
        sql = "SELECT lv3time_lkup_id " +
          "FROM " + lv3time + " lv3time " +
          "WHERE lv3time_lkup_id > 0 ";
      }
      
      // Time Level 3
      else if (type == RSMConstants.MONTH)
      {
        String lv4time = JDBCManagerUtils.getTableSpec(c,"lv4time");
        sql = "SELECT lv4time_lkup_id " +
          "FROM " + lv4time + " lv4time " +
          "WHERE lv4time_lkup_id > 0 ";          
      }
      
      // Time Level 4
      else if (type == RSMConstants.WEEK)
      {
        String lv5time = JDBCManagerUtils.getTableSpec(c,"lv5time");
        sql = "SELECT lv5time_lkup_id " +
          "FROM " + lv5time + " lv5time " +
          "WHERE lv5time_lkup_id > 0 ";          
      }
      
      // DimensionSet Templates
      else if (type == RSMConstants.DIMSET_TEMPLATE)
      {
        String dimset_template = JDBCManagerUtils.getTableSpec(c,"dimset_template");
        sql = "SELECT template_id " +
          "FROM " + dimset_template + " dimset_template " +
          "WHERE template_id > 0 ";        
      }

      // DimensionSet Template Levels
      else if (type == RSMConstants.DIMSET_LEVEL)
      {
        String dimset_template_lev = JDBCManagerUtils.getTableSpec(c,"dimset_template_lev");
        // Levels are keyed by level number and template id together; both columns are read by name
        // when the moniker is built.
        sql = "SELECT level_number, template_id " +
          "FROM " + dimset_template_lev + " dimset_template_lev " +
          "WHERE level_number > 0 ";          
      }
      
      // DimensionSet Template Members
      else if (type == RSMConstants.DIMSET_MEMBER)
      {
        String dimset_template_mem = JDBCManagerUtils.getTableSpec(c,"dimset_template_mem");
        // Members carry a three-part key of member id, level number and template id.
        sql = "SELECT member_id, level_number, template_id " +
          "FROM " + dimset_template_mem + " dimset_template_mem " +
          "WHERE member_id > 0 ";          
      }
      
      // Segment Sets
      else if (type == RSMConstants.SEGMENT_SET)
      {
        String segmentsets = JDBCManagerUtils.getTableSpec(c,"segmentsets");
        sql = "SELECT segment_set_id " +
          "FROM " + segmentsets + " segmentsets " +
          "WHERE segment_set_id > 0 ";         
      }
      // Segment Set Elements
      else if (type == RSMConstants.PRINT_SEGMENT)
      {
        String segmentsets = JDBCManagerUtils.getTableSpec(c,"segmentsets");
        // segment_order >= 0 keeps order 0, unlike the positive-key tests used elsewhere; the same
        // table as segment sets is read but keyed by order and set id.
        sql = "SELECT segment_order, segment_set_id " +
          "FROM " + segmentsets + " segmentsets " + 
          "WHERE segment_order >= 0 ";         
      }
      
      // Internal and external test results
      else if ((type == RSMConstants.AUTO_RESULT) ||
    		   (type == RSMConstants.DISPLAY_CATEGORY_TEMPLATE) ) 
      {        
        String auto_results = JDBCManagerUtils.getTableSpec(c,"auto_results");
        String lv1loc = JDBCManagerUtils.getTableSpec(c,"lv1loc");
        String lv1mast = JDBCManagerUtils.getTableSpec(c,"lv1mast");
        String lv2loc = JDBCManagerUtils.getTableSpec(c,"lv2loc");
        String lv2mast = JDBCManagerUtils.getTableSpec(c,"lv2mast");
        String lv3loc = JDBCManagerUtils.getTableSpec(c,"lv3loc");
        String lv3mast = JDBCManagerUtils.getTableSpec(c,"lv3mast");
        String lv4loc = JDBCManagerUtils.getTableSpec(c,"lv4loc");
        String lv4mast = JDBCManagerUtils.getTableSpec(c,"lv4mast");
        String lv7loc = JDBCManagerUtils.getTableSpec(c,"lv7loc");
        String lv9ctree = JDBCManagerUtils.getTableSpec(c,"lv9ctree");
        String lv9cmast = JDBCManagerUtils.getTableSpec(c,"lv9cmast");
        String lv8ctree=JDBCManagerUtils.getTableSpec(c,"lv8ctree");
        String lv8cmast=JDBCManagerUtils.getTableSpec(c,"lv8cmast");
        String lv7ctree=JDBCManagerUtils.getTableSpec(c,"lv7ctree");
        String lv7cmast=JDBCManagerUtils.getTableSpec(c,"lv7cmast");
        String lv6ctree=JDBCManagerUtils.getTableSpec(c,"lv6ctree");
        String lv6cmast=JDBCManagerUtils.getTableSpec(c,"lv6cmast");
        String lv5ctree=JDBCManagerUtils.getTableSpec(c,"lv5ctree");
        String lv5cmast=JDBCManagerUtils.getTableSpec(c,"lv5cmast");
        String lv4ctree=JDBCManagerUtils.getTableSpec(c,"lv4ctree");
        String lv4cmast=JDBCManagerUtils.getTableSpec(c,"lv4cmast");
        String lv3ctree=JDBCManagerUtils.getTableSpec(c,"lv3ctree");
        String lv3cmast=JDBCManagerUtils.getTableSpec(c,"lv3cmast");
        String lv2ctree=JDBCManagerUtils.getTableSpec(c,"lv2ctree");
        String lv2cmast=JDBCManagerUtils.getTableSpec(c,"lv2cmast");
        String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
        
        // Only AUTO_RESULT starts from auto_results and the store hierarchy; the display category
        // branch starts from bpt_mast and lv7loc and lists no location tables.
        if(type==RSMConstants.AUTO_RESULT)
        {
          sql = "SELECT auto_results.auto_results_id FROM " + auto_results + 
          " auto_results, ";
        }
        else if(type==RSMConstants.DISPLAY_CATEGORY_TEMPLATE)
        {
          sql = "SELECT bpt_mast.lv7loc_id FROM " + bpt_mast + 
          " bpt_mast, ";
          sql+=lv7loc + " lv7loc, ";
        }
        // The store hierarchy follows the same optional region and district rules as the store
        // search.
        if(type==RSMConstants.AUTO_RESULT)
        {
          sql +=lv1loc+" lv1loc, ";
          sql +=lv1mast+" lv1mast, ";
          if( hasRegions )
          {
            sql+=lv2mast+" lv2mast, ";
            sql+=lv2loc+" lv2loc, ";
          }
          if( hasDistricts )
          {
            sql+=lv3mast+" lv3mast, ";
            sql+=lv3loc+" lv3loc, ";
          }
          sql+=lv4mast+" lv4mast, ";
          sql+=lv4loc+" lv4loc, ";
        }

        // The merch depth for this query comes from the user's AUTO_MERCH_LEVEL_LOW preference
        // through getLowestOptimizerLevel, not directly from the type map.
        int lowest_merch_level = getLowestOptimizerLevel();
        // Falls through from the chosen level down to DIVISION, listing each tree and master pair;
        // a level matching no case, such as GMA, lists none.
        switch(lowest_merch_level)
        {
        case RSMConstants.SUBCATEGORY5:
          sql += lv9ctree + " lv9ctree, ";
          sql += lv9cmast + " lv9cmast, ";
        case RSMConstants.SUBCATEGORY4:
          sql += lv8ctree + " lv8ctree, ";
          sql += lv8cmast + " lv8cmast, ";
        case RSMConstants.SUBCATEGORY3:
          sql += lv7ctree + " lv7ctree, ";
          sql += lv7cmast + " lv7cmast, ";
        case RSMConstants.SUBCATEGORY2:
          sql += lv6ctree + " lv6ctree, ";
          sql += lv6cmast + " lv6cmast, ";
        case RSMConstants.SUBCATEGORY1:
          sql += lv5ctree + " lv5ctree, ";
          sql += lv5cmast + " lv5cmast, ";
        case RSMConstants.CATEGORY:
          sql += lv4ctree + " lv4ctree, ";
          sql += lv4cmast + " lv4cmast, ";
        case RSMConstants.SUBDIVISION:
          sql += lv3ctree + " lv3ctree, ";
          sql += lv3cmast + " lv3cmast, ";
        case RSMConstants.DIVISION:
          sql += lv2ctree + " lv2ctree, ";
          sql += lv2cmast + " lv2cmast, ";
          break;
        }
        // lv1cmast is always listed last with no trailing comma, closing the FROM list.
        sql += lv1cmast + " lv1cmast ";

        if(type==RSMConstants.AUTO_RESULT)
        {
          // Auto results need a positive key and a positive store key and must join a store that
          // has its master.
          sql +="WHERE auto_results.auto_results_id > 0 AND auto_results.lv4loc_id > 0 AND " +
          "auto_results.lv4loc_id = lv4loc.lv4loc_id AND ";
          sql +="lv4loc.lv4mast_id = lv4mast.lv4mast_id AND ";
        }
        else if(type==RSMConstants.DISPLAY_CATEGORY_TEMPLATE)
        {
          // A display category template row must match its lv7loc row.
          sql +="WHERE lv7loc.lv7loc_id = bpt_mast.lv7loc_id AND ";
        }
        
        if(type==RSMConstants.AUTO_RESULT)
        {
          // With districts enabled the store must point at a district that has its master; the
          // region block works the same way.
          if( hasDistricts )
          {
            sql +="lv4loc.lv3loc_id = lv3loc.lv3loc_id AND ";
            sql +="lv3loc.lv3mast_id = lv3mast.lv3mast_id AND ";
          }
          if( hasRegions )
          {
            sql+="lv4loc.lv2loc_id = lv2loc.lv2loc_id AND ";
            sql+="lv2loc.lv2mast_id = lv2mast.lv2mast_id AND ";
          }
          // Company links are written only for auto results, since only that query lists location
          // tables.
          sql += "lv4loc.lv1loc_id = lv1loc.lv1loc_id AND ";
          sql += "lv1loc.lv1mast_id = lv1mast.lv1mast_id AND ";
        }
        
        // Here each tree level joins its parent tree level, chaining down to lv1cmast, rather than
        // the direct ancestor links used by the product searches.
        switch(lowest_merch_level)
        {
        case RSMConstants.SUBCATEGORY5:
          sql += "lv9ctree.lv9cmast_id = lv9cmast.lv9cmast_id AND ";
          sql += "lv9ctree.lv8ctree_id = lv8ctree.lv8ctree_id AND ";
        case RSMConstants.SUBCATEGORY4:
          sql += "lv8ctree.lv8cmast_id = lv8cmast.lv8cmast_id AND ";
          sql += "lv8ctree.lv7ctree_id = lv7ctree.lv7ctree_id AND ";
        case RSMConstants.SUBCATEGORY3:
          sql += "lv7ctree.lv7cmast_id = lv7cmast.lv7cmast_id AND ";
          sql += "lv7ctree.lv6ctree_id = lv6ctree.lv6ctree_id AND ";
        case RSMConstants.SUBCATEGORY2:
          sql += "lv6ctree.lv6cmast_id = lv6cmast.lv6cmast_id AND ";
          sql += "lv6ctree.lv5ctree_id = lv5ctree.lv5ctree_id AND ";
        case RSMConstants.SUBCATEGORY1:
          sql += "lv5ctree.lv5cmast_id = lv5cmast.lv5cmast_id AND ";
          sql += "lv5ctree.lv4ctree_id = lv4ctree.lv4ctree_id AND ";
        case RSMConstants.CATEGORY:
          sql += "lv4ctree.lv4cmast_id = lv4cmast.lv4cmast_id AND ";
          sql += "lv4ctree.lv3ctree_id = lv3ctree.lv3ctree_id AND ";
        case RSMConstants.SUBDIVISION:
          sql += "lv3ctree.lv3cmast_id = lv3cmast.lv3cmast_id AND ";
          sql += "lv3ctree.lv2ctree_id = lv2ctree.lv2ctree_id AND ";
        case RSMConstants.DIVISION:
          sql += "lv2ctree.lv2cmast_id = lv2cmast.lv2cmast_id AND ";
          sql += "lv2ctree.lv1cmast_id = lv1cmast.lv1cmast_id AND ";
          break;
        }
        
        // The owning table's merch_id is compared with a CASE on its merch_level column.
        if(type==RSMConstants.AUTO_RESULT)
        {
          sql += "auto_results.merch_id = CASE auto_results.merch_level ";
        }
        else if(type==RSMConstants.DISPLAY_CATEGORY_TEMPLATE)
        {
          sql += "bpt_mast.merch_id = CASE bpt_mast.merch_level ";
        }
        
        // The CASE maps merch_level 9 to 2 onto the tree id at that level, listing only levels at
        // or above the lowest one. With CATEGORY it has WHEN 4, 3 and 2, so a row at level 5
        // compares merch_id with the ELSE value -1.
        switch(lowest_merch_level)
        {
        case RSMConstants.SUBCATEGORY5:
          sql += "WHEN 9 THEN lv9ctree.lv9ctree_id ";
        case RSMConstants.SUBCATEGORY4:
          sql += "WHEN 8 THEN lv8ctree.lv8ctree_id ";
        case RSMConstants.SUBCATEGORY3:
          sql += "WHEN 7 THEN lv7ctree.lv7ctree_id ";
        case RSMConstants.SUBCATEGORY2:
          sql += "WHEN 6 THEN lv6ctree.lv6ctree_id ";
        case RSMConstants.SUBCATEGORY1:
          sql += "WHEN 5 THEN lv5ctree.lv5ctree_id ";
        case RSMConstants.CATEGORY:
          sql += "WHEN 4 THEN lv4ctree.lv4ctree_id ";
        case RSMConstants.SUBDIVISION:
          sql += "WHEN 3 THEN lv3ctree.lv3ctree_id ";
        case RSMConstants.DIVISION:
          sql += "WHEN 2 THEN lv2ctree.lv2ctree_id ";
          break;
        }
        sql += "ELSE -1 ";
        // END closes the CASE and the whole WHERE, so the search, inString and location filter are
        // appended after it with AND.
        sql+="END";
      }

      // Affinity groups
      else if (type == RSMConstants.AFFINITY_GROUP)
      {
        // Affinity groups are kept only when their location_id matches a bpt_mast row.
        sql = "SELECT affinity_group.aff_grp_id ";
        sql +="FROM " +affinity_group + " affinity_group, ";
        sql +=bpt_mast + " bpt_mast ";
        sql+="WHERE (affinity_group.aff_grp_id > 0 ";
        sql+="AND affinity_group.location_id = bpt_mast.lv7loc_id) ";
      }

      // Affinity subgroups
      else if (type == RSMConstants.AFFINITY_SUBGROUP)
      {
        // Subgroups need a positive key, an existing parent group and a location matching a
        // bpt_mast row.
        sql = "SELECT affinity_subgroup.aff_subgrp_id ";
        sql +="FROM " +affinity_subgroup + " affinity_subgroup, ";
        sql +=affinity_group+" affinity_group, ";
        sql +=bpt_mast + " bpt_mast ";
        sql+="WHERE (affinity_subgroup.aff_subgrp_id > 0 ";
        sql+="AND affinity_subgroup.aff_grp_id = affinity_group.aff_grp_id ";
        sql+="AND affinity_subgroup.location_id = bpt_mast.lv7loc_id) ";
      }

      // Apply queries to search
      if((search != null) && (search.trim().length() > 0))
      {
        // Every branch already has a WHERE, so the compiled search is always joined with ' AND ('.
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " AND (" + search + ")";
      }
      // inString is appended verbatim after the search, so it must start with its own connective.
      if (inString != null)
        sql += inString;
      
      // For internal test results, restrict to the user's location level
      if(type == RSMConstants.AUTO_RESULT)
      {
        // Same context reload as the store search, applied only to auto results.
        if(m_context.getAuthLevel() == RSMConstants.AUTH_LEVEL2)
        {
          try
          {
            m_context = ServerCore.getSecurityManager().getUser(m_context.getUserKey());
          }
          catch(Exception ignore) { ignore.printStackTrace(); }
        }
        
        // Location levels 1 to 4 compare the matching alias with the user's location id; levels 2
        // and 3 are skipped when that level is disabled, and other levels add nothing.
        switch(m_context.getLocationLevel())
        {
        case 1:
          sql+=" and (lv1loc.lv1loc_id="+m_context.getLocationId()+")";
          break;
        case 2:
          if( hasRegions )
          {
            sql+=" and (lv2loc.lv2loc_id="+m_context.getLocationId()+")";
          }
          break;
        case 3:
          if( hasDistricts )
          {
            sql+=" and (lv3loc.lv3loc_id="+m_context.getLocationId()+")";
          }
          break;
        case 4:
          sql+=" and (lv4loc.lv4loc_id="+m_context.getLocationId()+")";
          break;
        }
      }
      
      // Apply order queries to search
      if((order != null) && (order.trim().length() > 0))
      {
        // ORDER BY is appended after all filters so it ends the statement.
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      long stime = System.currentTimeMillis();
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Write to console and mark stop time
      long etime = System.currentTimeMillis();
      // Prints the measured query time when the ShowReadTimes system property is 'true', naming
      // the numeric type code.
      if( Boolean.getBoolean("ShowReadTimes") )
      {
        System.out.println("NOTE: SQL search time for object type "+type+" took "+(etime-stime)+
                           " milliseconds.");
      }
      
      // Extract object keys, skipping duplicates
      Hashtable ht = new Hashtable();
      // Each row's moniker is added only the first time it is seen, keeping the ORDER BY position
      // of its first row.
      while(rs.next() == true)
      {
        String moniker = null;
        
        if (type == RSMConstants.SUBASSORT_MEMBER)
        {
          // Columns are read by name as strings; makeMoniker builds the six-part key, and
          // workplan_id is appended after one more underscore.
          moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBASSORT_MEMBER,
              rs.getString("MERCH_ID"),
              rs.getString("MERCH_LEVEL"),
              rs.getString("LOCATION_ID"),
              rs.getString("LOCATION_LEVEL"),
              rs.getString("TIME_ID"),
              rs.getString("TIME_LEVEL"));
          
          moniker += "_" + rs.getString("WORKPLAN_ID");
        }
        else if (type == RSMConstants.DIMSET_LEVEL)
        {
          // Level monikers combine level number and template id in that order.
          moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIMSET_LEVEL,
              rs.getString("LEVEL_NUMBER"),
              rs.getString("TEMPLATE_ID"));
        }
        else if (type == RSMConstants.DIMSET_MEMBER)
        {
          moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIMSET_MEMBER,
        	      rs.getString("MEMBER_ID"),
        	      rs.getString("LEVEL_NUMBER"),
        	      rs.getString("TEMPLATE_ID"));
        }
        else if (type == RSMConstants.PRINT_SEGMENT)
        {
          // Print segment monikers combine segment order and segment set id.
          moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PRINT_SEGMENT,
        	  rs.getString("SEGMENT_ORDER"),
        	  rs.getString("SEGMENT_SET_ID"));
        }
        else
        {
          // All other types use a single numeric key from column 1, e.g. key 25 gives the type
          // prefix, an underscore and 25.
          moniker = JDBCManagerUtils.getMonikerPrefix(type) + "_" + 
              Long.toString(rs.getLong(1));
          
        }
        if (ht.containsKey(moniker) == false)
        {
          m_id_list.add(moniker);
        }
        ht.put (moniker, moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
    
  }

  /**
   * Constructor for planogram group searches.
   *
   * @param ctxt User context.
   * @param group Group to query against.
   */
  public SearchStreamImpl(RSMUserContext ctxt, RSMPlanogramGroup group,
                          String search, String order)
    throws RemoteException
  {
    
    // Set user context
    m_context = ctxt;
    // Set up to do type homogenous loading
    m_homogenous=true;
    // Initialize members based on parameter list
    initPogList(group,search,order,null);
    
    // Preferences are requested after the planogram list is built; this constructor calls
    // initPogList directly without the enabled check the type-based constructors perform.
    if(m_context!=null)
    {
      JDBCManagerUtils.getUserPreferences(m_context);
    }
    
  }

  /**
   * Constructor for instantiating object iterators of type 'type'
   *
   * @param ctxt User context.
   * @param type Object type to iterate over.
   */
  public SearchStreamImpl(RSMUserContext ctxt, int type, String search, String order)
    throws RemoteException
  {
    // Delegates with no class restriction and no planogram fragment; preferences are then
    // requested again here when a context is present.
    this(ctxt,type,search,order,null,null);
    
    if(m_context!=null)
    {
      JDBCManagerUtils.getUserPreferences(m_context);
    }
    
  }

  /**
   * Constructor for instantiating object iterators of type 'type'
   *
   * @param ctxt User context.
   * @param type Object type to iterate over.
   */
  public SearchStreamImpl(RSMUserContext ctxt, int type, String search,
                          String order, RSMProductClass merchClass,
                          String planogramsInString)
    throws RemoteException
  {
    // Passes an empty from, so initAssList adds no extra FROM item, and no section id, so monikers
    // are not suffixed.
    this(ctxt,type,"",search,order,merchClass,planogramsInString,null);
  }

  /**
   * Constructor for instantiating object iterators of type 'type'
   *
   * @param ctxt User context.
   * @param type Object type to iterate over.
   * @param from Extra FROM item for assignment searches (type 24).
   */
  public SearchStreamImpl(RSMUserContext ctxt, int type, String from, String search, String order)
    throws RemoteException
  {
    // Delegates with no class restriction, planogram fragment or section id, keeping the extra
    // FROM item for assignment searches.
    this(ctxt,type,from,search,order,null,null,null);
  }

  /**
   * Constructor for instantiating object iterators of type 'type'
   *
   * @param ctxt User context.
   * @param type Object type to iterate over.
   * @param from Extra FROM item for assignment searches (type 24).
   * @param sectionId Section whose view of planograms, fixtures, subfixtures and products is
   *                  loaded (section-scoped monikers); null or empty for none.
   */
  public SearchStreamImpl(RSMUserContext ctxt, int type, String from, String search,
                          String order, RSMProductClass merchClass,
                          String planogramsInString, String sectionId)
    throws RemoteException
  {
    // Set context
    m_context = ctxt;
    // Set before the dispatch below because initAssList reads m_from while building its FROM list.
    m_from = from;
    // The mapping's enabled flag gates the whole search; a disabled type throws before any query
    // is run.
    RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(type);

    // Preferences are requested before any list is built; a null context skips this and later
    // context-dependent filters.
    if(m_context!=null)
    {
      JDBCManagerUtils.getUserPreferences(m_context);
    }
    
    // Check enablement of object - exit if not enabled!
    if(mapping.isEnabled() == false)
      throw new RemoteException(mapping.getDisplayName()+" objects are not enabled.");
    
    // By default all iterators will only handle one type at a time
    m_homogenous = true;

    // Load up the list of IDs depending on object type
    switch(type)
    {
    // Each case fills m_id_list through one init method; only PLANOGRAM and PRODUCT_SPEC receive
    // the planogram fragment or class restriction.
    case RSMConstants.COMPANY:
      initCompanyList(search,order);
      break;
    case RSMConstants.REGION:
      initRegionList(search,order);
      break;
    case RSMConstants.DISTRICT:
      initDistrictList(search,order);
      break;
    case RSMConstants.STORE:
      initStoreList(search,order);
      break;
    case RSMConstants.DEPT:
      initDeptList(search,order);
      break;
    case RSMConstants.AREA:
      initAreaList(search,order);
      break;
    case RSMConstants.SECTION:
      initSectionList(search,order);
      break;
    case RSMConstants.PLANOGRAM:
      // No group is passed, so every planogram group is searched.
      initPogList(null,search,order,planogramsInString);
      break;
    case RSMConstants.FIXTURE:
      initFixtureList(search,order);
      break;
    case RSMConstants.SUBFIXTURE:
      initSubFixtureList(search,order);
      break;
    case RSMConstants.PRODUCT:
      initProductList(search,order);
      break;
    case RSMConstants.PRODUCT_SPEC:
      initProductSpecList(search,order,merchClass);
      break;
    case RSMConstants.FIXTURE_SPEC:
      initFixtureSpecList(search,order);
      break;
    case RSMConstants.SUBFIXTURE_SPEC:
      initSubFixtureSpecList(search,order);
      break;
    case RSMConstants.GMA:
      initGMAList(search,order);
      break;
    case RSMConstants.DIVISION:
      initDivisionList(search,order);
      break;
    case RSMConstants.SUBDIVISION:
      initSubDivisionList(search,order);
      break;
    case RSMConstants.CATEGORY:
      initCategoryList(search,order);
      break;
    case RSMConstants.SUBCATEGORY1:
      initSubCategory1List(search,order);
      break;
    case RSMConstants.SUBCATEGORY2:
      initSubCategory2List(search,order);
      break;
    case RSMConstants.SUBCATEGORY3:
      initSubCategory3List(search,order);
      break;
    case RSMConstants.SUBCATEGORY4:
      initSubCategory4List(search,order);
      break;
    case RSMConstants.SUBCATEGORY5:
      initSubCategory5List(search,order);
      break;
    case RSMConstants.ASSIGNMENT:
      initAssList(search,order);
      break;
    case RSMConstants.SECTION_MASTER:
      initSectionMasterList(search,order);
      break;
    case RSMConstants.DEPT_MASTER:
      initDeptMasterList(search,order);
      break;
    case RSMConstants.AREA_MASTER:
      initAreaMasterList(search,order);
      break;
    case RSMConstants.PLANOGRAM_GROUP:
      initPlanogramGroupList(search, order);
      break;
    case RSMConstants.SUBASSORT_MEMBER:
    case RSMConstants.YEAR:
    case RSMConstants.SEASON:
    case RSMConstants.QUARTER:
    case RSMConstants.MONTH:
    case RSMConstants.WEEK:
    case RSMConstants.EVENT:
    case RSMConstants.CLUSTER_SET:
    case RSMConstants.CLUSTER_CRITERION:
    case RSMConstants.CLUSTER_GROUP:
    case RSMConstants.CLUSTER:
    case RSMConstants.DIMSET_TEMPLATE:
    case RSMConstants.DIMSET_LEVEL:
    case RSMConstants.DIMSET_MEMBER:
    case RSMConstants.PLAN_GROUP:
    case RSMConstants.PLAN_MASTER:
    case RSMConstants.PLAN_VERSION:
    case RSMConstants.ASSORTMENT:
    case RSMConstants.SEGMENT_SET:
    case RSMConstants.PRINT_SEGMENT:
    case RSMConstants.AUTO_RESULT:
    case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
    case RSMConstants.AFFINITY_GROUP:
    case RSMConstants.AFFINITY_SUBGROUP:
      // The planogramsInString argument is passed on as the generic inString fragment for all of
      // these types.
      initObjectListForQuery(search,order,type,planogramsInString);
      break;
    case RSMConstants.PRODUCT_ASSIGNMENT:
      initProdAssList(search,order);
      break;
    case RSMConstants.MERCH_ASS:
      initMerchAssList(search, order);
      break;
    default:
      // Type codes with no case throw before any query is run.
      throw new RemoteException("Search not supported for requested type.");
    }
    
    // Section-scoped monikers carry the section id as their version
    if((sectionId != null) && (sectionId.length() > 0) && (type >= 8) && (type <= 11))
    {
      // Runs after the list is complete; each entry gets an underscore and sectionId, so an entry
      // ending '_5' with sectionId '42' ends '_5_42'. Type codes outside 8 to 11 are left
      // unchanged.
      for(int i=0; i<m_id_list.size(); i++)
        m_id_list.set(i, m_id_list.get(i) + "_" + sectionId);
    }
    
  }

  /**
   * Fetches the specified item.
   *
   * @param pos Row # to fetch (0 based indexing).
   */
  @Override
  public RSMObject getObjectAt(int pos)
    throws RemoteException
  {
    // Resolution of the zero-based row position is done by JDBCStreamImpl.
    RSMObject o = super.getObjectAt(pos);
    
    if(o instanceof RSMPlanogram)
    {
    }
    if(o instanceof RSMPlanogramGroup)
    {
    }
    return super.getObjectAt(pos);
  }
  
  /**
   * Loads all rows into collection, and returns as a Vector.
   *
   * @return A Vector containing <CODE>Object</CODE> objects, or <CODE>null</CODE>.
   */
  @Override
  public Vector getAllObjects()
    throws RemoteException
  {
    Vector objs = super.getAllObjects();
    
    // A null result from the superclass is passed straight through; otherwise the same Vector is
    // returned as received.
    if (objs == null) return null;
    for(int i=0;i<objs.size();i++) {
      Object o = objs.get(i);
      if(o instanceof RSMPlanogram)
      {
      }
      if(o instanceof RSMPlanogramGroup)
      {
      }
    }
    return objs;
  }
  
  /**
   * Fetches the next 'size' objects, and returns as a Vector.
   */
  @Override
  public Vector getNextObjectBlock(int size)
    throws RemoteException
  {
    Vector objs = super.getNextObjectBlock(size);
    
    // Returns the superclass block unchanged, or null when the superclass returns null.
    if (objs == null) return null;
    for(int i=0;i<objs.size();i++) {
      Object o = objs.get(i);
      if(o instanceof RSMPlanogram)
      {
      }
      if(o instanceof RSMPlanogramGroup)
      {
      }
    }
    return objs;
  }
  
  /**
   * Initializes the object list for product assortment iteration.
   *
   * @param search Search criteria.
   */
  private void initProdAssList(String search, String order)
  throws RemoteException
  {
    Connection c=null;
    
    try
    {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.PRODUCT_ASSIGNMENT);
      boolean hasRegions = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.REGION).isEnabled();
      boolean hasDistricts = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DISTRICT).isEnabled();
      // The merch depth comes from the type map here, not from the optimizer preference used by
      // initObjectListForQuery.
      int lowest_merch_level = RSMUtils.getTypeMap().getLowestMerchType();
      
      // Connect to database
      c = JDBCManagerUtils.getConnection();
      String lv1loc=JDBCManagerUtils.getTableSpec(c,"lv1loc");
      String lv1mast=JDBCManagerUtils.getTableSpec(c,"lv1mast");
      String lv2loc=JDBCManagerUtils.getTableSpec(c,"lv2loc");
      String lv2mast=JDBCManagerUtils.getTableSpec(c,"lv2mast");
      String lv3loc=JDBCManagerUtils.getTableSpec(c,"lv3loc");
      String lv3mast=JDBCManagerUtils.getTableSpec(c,"lv3mast");
      String lv4loc=JDBCManagerUtils.getTableSpec(c,"lv4loc");
      String lv4mast=JDBCManagerUtils.getTableSpec(c,"lv4mast");
      String lv10merch=JDBCManagerUtils.getTableSpec(c,"lv10merch");
      String lv10mast=JDBCManagerUtils.getTableSpec(c,"lv10mast");
      String lv9ctree=JDBCManagerUtils.getTableSpec(c,"lv9ctree");
      String lv9cmast=JDBCManagerUtils.getTableSpec(c,"lv9cmast");
      String lv8ctree=JDBCManagerUtils.getTableSpec(c,"lv8ctree");
      String lv8cmast=JDBCManagerUtils.getTableSpec(c,"lv8cmast");
      String lv7ctree=JDBCManagerUtils.getTableSpec(c,"lv7ctree");
      String lv7cmast=JDBCManagerUtils.getTableSpec(c,"lv7cmast");
      String lv6ctree=JDBCManagerUtils.getTableSpec(c,"lv6ctree");
      String lv6cmast=JDBCManagerUtils.getTableSpec(c,"lv6cmast");
      String lv5ctree=JDBCManagerUtils.getTableSpec(c,"lv5ctree");
      String lv5cmast=JDBCManagerUtils.getTableSpec(c,"lv5cmast");
      String lv4ctree=JDBCManagerUtils.getTableSpec(c,"lv4ctree");
      String lv4cmast=JDBCManagerUtils.getTableSpec(c,"lv4cmast");
      String lv3ctree=JDBCManagerUtils.getTableSpec(c,"lv3ctree");
      String lv3cmast=JDBCManagerUtils.getTableSpec(c,"lv3cmast");
      String lv2ctree=JDBCManagerUtils.getTableSpec(c,"lv2ctree");
      String lv2cmast=JDBCManagerUtils.getTableSpec(c,"lv2cmast");
      String lv1cmast=JDBCManagerUtils.getTableSpec(c,"lv1cmast");
      String skumaster=JDBCManagerUtils.getTableSpec(c,"skumaster");
      
      // Create query
      String sql = "select skumaster_id from ";
      sql+=skumaster+" skumaster,";
      sql+=lv1loc+" lv1loc,";
      sql+=lv1mast+" lv1mast,";
      if( hasRegions )
      {
        sql+=lv2mast+" lv2mast,";
        sql+=lv2loc+" lv2loc,";
      }
      if( hasDistricts )
      {
        sql+=lv3mast+" lv3mast,";
        sql+=lv3loc+" lv3loc,";
      }
      sql+=lv4mast+" lv4mast,";
      sql+=lv4loc+" lv4loc,";
      sql+=lv10mast+" lv10mast,";
      sql+=lv10merch+" lv10merch,";
     
      // Falls through from the lowest merch level down to DIVISION, listing each tree and master
      // pair.
      switch(lowest_merch_level)
      {
      case RSMConstants.SUBCATEGORY5:
        sql+=lv9ctree+" lv9ctree,";
        sql+=lv9cmast+" lv9cmast,";
      case RSMConstants.SUBCATEGORY4:
        sql+=lv8ctree+" lv8ctree,";
        sql+=lv8cmast+" lv8cmast,";
      case RSMConstants.SUBCATEGORY3:
        sql+=lv7ctree+" lv7ctree,";
        sql+=lv7cmast+" lv7cmast,";
      case RSMConstants.SUBCATEGORY2:
        sql+=lv6ctree+" lv6ctree,";
        sql+=lv6cmast+" lv6cmast,";
      case RSMConstants.SUBCATEGORY1:
        sql+=lv5ctree+" lv5ctree,";
        sql+=lv5cmast+" lv5cmast,";
      case RSMConstants.CATEGORY:
        sql+=lv4ctree+" lv4ctree,";
        sql+=lv4cmast+" lv4cmast,";
      case RSMConstants.SUBDIVISION:
        sql+=lv3ctree+" lv3ctree,";
        sql+=lv3cmast+" lv3cmast,";
      case RSMConstants.DIVISION:
        sql+=lv2ctree+" lv2ctree,";
        sql+=lv2cmast+" lv2cmast,";
        break;
      }
      sql+=lv1cmast+" lv1cmast ";   
      
      // The first group ties each skumaster row to a store, a merch record and a product master.
      sql+=" WHERE (skumaster.lv4loc_id=lv4loc.lv4loc_id and ";
      sql+="        skumaster.lv10merch_id=lv10merch.lv10merch_id and ";
      sql+="        skumaster.lv10mast_id=lv10mast.lv10mast_id) and ";
      // The second group places the store in the company hierarchy, with the optional region and
      // district joins.
      sql+="       (lv1loc.lv1mast_id=lv1mast.lv1mast_id   and ";
      if( hasRegions )
      {
        sql +="\t\t  lv2loc.lv2mast_id=lv2mast.lv2mast_id   and ";
        sql += "        lv4loc.lv2loc_id=lv2loc.lv2loc_id      and ";
      }
      if( hasDistricts )
      {
        sql +="        lv4loc.lv3loc_id=lv3loc.lv3loc_id      and ";
        sql +="        lv3loc.lv3mast_id=lv3mast.lv3mast_id   and ";
      }
      sql+="        lv4loc.lv1loc_id=lv1loc.lv1loc_id      and ";
      sql+="        lv4loc.lv4mast_id=lv4mast.lv4mast_id) ";
      // The third group joins the merch hierarchy, mirroring the FROM switch level for level.
      sql +=" and (";
      
      switch(lowest_merch_level)
      {
      case RSMConstants.SUBCATEGORY5:
        sql+="        lv9ctree.lv9cmast_id=lv9cmast.lv9cmast_id and ";
        sql+="        lv10mast.lv9ctree_id=lv9ctree.lv9ctree_id and ";
      case RSMConstants.SUBCATEGORY4:
        sql+="        lv8ctree.lv8cmast_id=lv8cmast.lv8cmast_id and ";
        sql+="        lv10mast.lv8ctree_id=lv8ctree.lv8ctree_id and ";
      case RSMConstants.SUBCATEGORY3:
        sql+="        lv7ctree.lv7cmast_id=lv7cmast.lv7cmast_id and ";
        sql+="        lv10mast.lv7ctree_id=lv7ctree.lv7ctree_id and ";
      case RSMConstants.SUBCATEGORY2:
        sql+="        lv6ctree.lv6cmast_id=lv6cmast.lv6cmast_id and ";
        sql+="        lv10mast.lv6ctree_id=lv6ctree.lv6ctree_id and ";
      case RSMConstants.SUBCATEGORY1:
        sql+="        lv5ctree.lv5cmast_id=lv5cmast.lv5cmast_id and ";
        sql+="        lv10mast.lv5ctree_id=lv5ctree.lv5ctree_id and ";
      case RSMConstants.CATEGORY:
        sql+="        lv4ctree.lv4cmast_id=lv4cmast.lv4cmast_id and ";
        sql+="        lv10mast.lv4ctree_id=lv4ctree.lv4ctree_id and ";
      case RSMConstants.SUBDIVISION:
        sql+="        lv3ctree.lv3cmast_id=lv3cmast.lv3cmast_id and ";
        sql+="        lv10mast.lv3ctree_id=lv3ctree.lv3ctree_id and ";
      case RSMConstants.DIVISION:
        sql+="        lv2ctree.lv2cmast_id=lv2cmast.lv2cmast_id and ";
        sql+="        lv10mast.lv2ctree_id=lv2ctree.lv2ctree_id and ";
        break;
      }
      // The product master always joins lv1cmast, closing the third group.
      sql+="        lv10mast.lv1cmast_id=lv1cmast.lv1cmast_id)";                   
      sql +=" ";
      if((search != null) && (search.trim().length() > 0))
      {
        search = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(),search,mapping.getTypeCode());
        sql += " and (" + search + ")";
      }
      if((order != null) && (order.trim().length() > 0))
      {
        order = RSMUtils.compileOrderBySQL(RSMUtils.getTypeMap(),order,mapping.getTypeCode());
        sql += " ORDER BY " + order;
      }
      
      // Issue query
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      
      // Extract object keys
      while(rs.next() == true)
      {
        // Example: skumaster_id 1001 gives the product assignment prefix, an underscore and 1001.
        String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.PRODUCT_ASSIGNMENT) + "_" + 
        Long.toString(rs.getLong(1));
        m_id_list.add(moniker);
      }
      
      // Cleanup
      rs.close();
      stmt.close();
    }
    catch(Exception e)
    {
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }  
  
  }
  
  /**
   * Determines lowest optimizable level from user preferences.
   */
  private int getLowestOptimizerLevel()
  {
    try
    {
      // AUTO_MERCH_LEVEL_LOW defaults to '9' when absent, which maps to SUBCATEGORY5. If reading
      // or parsing the preference throws, the stack trace is printed and the type map's lowest
      // merch type is used instead.
      String v = JDBCManagerUtils.getUserPreferences(m_context).getProperty("AUTO_MERCH_LEVEL_LOW","9");
      int level = Integer.parseInt(v);
      
      // Map preference level to merch class type codes
      switch(level)
      {
      case 1: return RSMConstants.GMA;
      case 2: return RSMConstants.DIVISION;
      case 3: return RSMConstants.SUBDIVISION;
      case 4: return RSMConstants.CATEGORY;
      case 5: return RSMConstants.SUBCATEGORY1;
      case 6: return RSMConstants.SUBCATEGORY2;
      case 7: return RSMConstants.SUBCATEGORY3;
      case 8: return RSMConstants.SUBCATEGORY4;
      case 9: return RSMConstants.SUBCATEGORY5;
      }
    }
    catch(Exception e) { e.printStackTrace(); }
    
    // Reached when the preference is outside 1 to 9 or could not be read, so the type map's lowest
    // merch type decides the depth.
    return RSMUtils.getTypeMap().getLowestMerchType();
  }

}
