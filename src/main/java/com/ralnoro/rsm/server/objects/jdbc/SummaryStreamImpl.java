/*
 * Builds a remote, paged stream of sales summary records read over JDBC. The constructor picks one
 * of three init paths from the summary level and from whether the filter is a product class. Each
 * path runs one query that fills m_id_list with roll ids, and m_classy chooses between the mrll
 * and roll tables. Callers then page with getNextObjectBlock, which advances the shared cursor
 * m_obj_pos and passes each block of ids to doBlockLoad. doBlockLoad queries the full rows and
 * wraps each in a SalesSummaryImpl, while resetStream and setPosition move the cursor.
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
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The full id list is held in memory after construction, and only row detail is fetched per block.
 * The UnicastRemoteObject constructor exports each instance for remote calls as it is built.
 */
public class SummaryStreamImpl extends UnicastRemoteObject implements RSMObjectStream
{
	/**
	 * Roll ids found by the init query, in result order; paging indexes into it and its size is
	 * the stream size.
	 */
	private Vector   m_id_list   = new Vector();
	/**
	 * Levels 15-23, and product-class filters with levels 1-10, set this, so getRollTable and
	 * getRollVariable return mrll names instead of roll names.
	 */
	private boolean  m_classy    = false;
	/**
	 * Only initLocationByClass sets this; when non-null its type overrides the level used for
	 * loading and for the where clause.
	 */
	private RSMObject m_filter   = null;
	private int      m_sumlevel  = 0;
	/**
	 * Type of the product-class filter, set by initClassByLocation; when nonzero it replaces
	 * m_sumlevel as the level of each row's class moniker.
	 */
	private int      m_classlevel= 0;
	
	private RSMUserContext m_ctxt        = null;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Levels 15-23 always go to initLocationByClass whatever the filter is. Otherwise a
	 * product-class filter allows levels 1-10, and any other filter or null allows levels 1-11.
	 * Other levels throw RemoteException; for example, level 5 with a product-class filter sets
	 * m_classy and calls initClassByLocation.
	 */
	protected SummaryStreamImpl(RSMUserContext ctxt,RSMObject filter,int sumlevel) throws RemoteException
	{
		m_ctxt   = ctxt;
		m_sumlevel = sumlevel;
		switch ( sumlevel )
		{
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
				// Must come before the init call, because the table and column names it resolves
				// depend on this flag.
				m_classy = true;
				initLocationByClass(filter,sumlevel); 
				break;
			default:
				if ( filter != null && filter instanceof RSMProductClass )
				{
					try
					{
						switch ( sumlevel )
						{
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
								m_classy = true;
								initClassByLocation(filter,sumlevel); break;
							default:throw new RemoteException("Unsupported summary combination");
						}
					}
					catch ( Exception e )
					{
						// Only the message reaches the caller; the cause and its stack are
						// dropped.
						throw new RemoteException(e.getMessage());
					}
					
				}
				else
				{
					try
					{
						switch ( sumlevel )
						{
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 11:
								initLocationByLocation(filter,sumlevel); break;
							default:throw new RemoteException("Unsupported summary combination");
						}
					}
					catch ( Exception e )
					{
						throw new RemoteException(e.getMessage());
					}
					
				}
				break;
		}
	}
	
	
	/**
	 * Loops in 1000-id blocks until getNextObjectBlock returns null, which happens once the cursor
	 * passes the end of m_id_list. It starts from the current position and leaves the cursor at
	 * the end, so a second call returns an empty Vector unless resetStream runs first.
	 */
	public Vector getAllObjects() throws RemoteException
	{
		Vector list  =new Vector(); 
		Vector sublist = getNextObjectBlock(1000);
		while ( sublist != null )
		{
			for ( int i =0 ; i < sublist.size() ;i++ )
			{
				list.add(sublist.get(i)); 
			}
			sublist = getNextObjectBlock(1000);
		}
		return list; 
	}
    
    
    /**
     * Index into m_id_list of the next id to load; paging, resetStream and setPosition all share
     * it.
     */
    int m_obj_pos=0;
    
	/**
	 * Size is capped at 1000, which keeps blocks within getWhereClause's limit. For example, with
	 * 2500 ids and the cursor at 2000, a request for 1000 takes ids 2000-2499, moves the cursor to
	 * 2500 and loads 500 rows; the next call returns null. The cursor moves before the load, so
	 * ids in a failed block are not retried by the next call.
	 */
	public Vector getNextObjectBlock(int size) throws RemoteException
	{
		try
		{
			if ( size > 1000)size=1000;
			Vector reqList = new Vector();
			int    count   = 0;
			for ( int i =m_obj_pos; i < m_obj_pos+size && i < m_id_list.size();i++ )
			{
				String moniker = m_id_list.get(i).toString();
				reqList.add(moniker); 
				count++;
			}
			m_obj_pos = m_obj_pos + count; 
			return doBlockLoad(reqList);
		}
		catch ( Exception e )
		{
			ServerCore.getServerLog().addDebugException(e); 
			throw new RemoteException(e.getMessage());
		}
	}

	public RSMObject getObjectAt(int pos) throws RemoteException
	{
		return null; 
	}

	/**
	 * Counts all ids found, whatever the cursor position.
	 */
	public int getStreamSize() throws RemoteException 
	{ 
		return m_id_list.size(); 
	}

	public void resetStream() throws RemoteException 
	{ 
		m_obj_pos = 0;
	}
	
	public void setPosition(int pos) throws RemoteException
	{
		// A position at or past the end makes the next getNextObjectBlock return null.
		m_obj_pos = pos; 
	}

	/**
	With one exception, this code only need be aware that a where clause
	is needed if object based querying is needed.
	
	There are many different path-way into the table depending on
	the level of summary, joins may be needed, etc.
	*/
	private void initLocationByLocation(RSMObject filter,int sumlevel) throws Exception
	{					
		Connection     c    = null;
		
		// Levels 9 and 10 are refused on this path.
		if ( sumlevel == 9 || sumlevel == 10 )
		{
			throw new Exception("Unsupported summary combination");	
		}
		
		if ( filter != null )
		{
			// A filter type above 7 is accepted only with level 7 or lower or level 11, and never
			// above the summary level. Fixture and subfixture filters are always refused; for
			// example, a type-3 filter with level 5 passes.
			if (filter.getType() > 7 &&
			    sumlevel > 7 && sumlevel != 11		
			   )
			throw new Exception("Unsupported summary combination");
			
			if ( filter.getType() > sumlevel )
			throw new Exception("Unsupported summary combination");
			
			if ( filter.getType() == RSMConstants.FIXTURE || filter.getType() == RSMConstants.SUBFIXTURE )
			throw new Exception("Unsupported summary combination");
		}
		
		try
		{
			c = JDBCManagerUtils.getConnection();
			
			String rolltable   = JDBCManagerUtils.getTableSpec(c,getRollTable(sumlevel));
			String rollvar     = getRollVariable(sumlevel);
			// The provider code picks the from-clause form: 1 and 2 give each table an alias, and
			// other values use bare table specs.
			int   dtype        = JDBCManagerUtils.getDataProvider(c); 
			String loctable    = null;
			String loctable_ms = null;
			String locvar      = null;
			RSMTypeMapping mapping  = null;
			
			String lv7loc      = JDBCManagerUtils.getTableSpec(c,"lv7loc");
			String lv7loc_ms   = null;
			
			if ( filter != null )
			{
				// With a filter, the roll table is joined to the level's location table, aliased
				// to the mapping's table name so the where clause can qualify columns by it.
				mapping    = RSMUtils.getTypeMap().getTypeMapping(sumlevel);
				loctable   = JDBCManagerUtils.getLocTable(c,sumlevel);
				loctable_ms = loctable + " as " + mapping.getTable(); 
				locvar     = JDBCManagerUtils.getObjVariable(sumlevel);
				
				lv7loc_ms  = lv7loc   + " as lv7loc";
			}
			
			String sql = "select " + rollvar + " from ";
			switch ( dtype )
			{
				case 1:
				case 2:
					sql = sql + rolltable + " as " + getRollTable(sumlevel);
					
					if ( filter != null )
					sql = sql + "," + loctable_ms;
					
					// Level 11 also joins lv7loc, because its filter column is matched through the
					// level-7 location linked from lv10roll.
					if ( filter != null && sumlevel == 11 )
					sql = sql + "," + lv7loc_ms;
					
					break;
				default:
					sql = sql + rolltable;
					if ( filter != null )
					sql = sql + "," + loctable;
					
					if ( filter != null && sumlevel == 11 )
					sql = sql + "," + lv7loc;
					
					break;
			}
			
			if ( filter != null )
			{
				// Joins location to roll on the level's location id, then matches the filter's own
				// id column to its key.
				if ( sumlevel != 11 )
				{
					sql = sql + " where " + mapping.getTable() + "." + locvar + "=";
					sql = sql + getRollTable(sumlevel) + "." + locvar;
					sql = sql + " and " + mapping.getTable() + "." + 
					JDBCManagerUtils.getObjVariable(filter.getType()) + "=" + ((BaseImpl)filter).getKey();
				}
				else
				{
					sql = sql + " where lv10roll.lv10loc_id=lv10loc.lv10loc_id and ";
					sql = sql + " lv7loc.lv7loc_id=lv10roll.live_lv7loc_id and ";  
					sql = sql + " lv7loc." + JDBCManagerUtils.getObjVariable(filter.getType()) + "=" +
					((BaseImpl)filter).getKey(); 
				}
			}
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			ResultSet rs   = stmt.executeQuery(sql);
			
			// Only the first column, the roll id, is kept; detail rows are read later by
			// doBlockLoad.
			while ( rs.next() )
			{
				String moniker = rs.getString(1);
				m_id_list.add(moniker);
			}
			rs.close(); stmt.close();
		}
		catch (Exception e )
		{
			throw new Exception(e);
		}
		finally
		{
			// Runs whether or not the query succeeded, so the connection is released on failure
			// too.
			JDBCManagerUtils.closeConnection(c);
		}
	}
	
	/**
	 * Collects mrll ids whose ctree_or_loc_id is the filter's key and whose category_level is
	 * mapCategoryType of the filter's type. That value is -1 when the type is outside 15-23.
	 */
	private void initClassByLocation(RSMObject filter,int sumlevel) throws Exception
	{
		Connection     c   = null;
		
		try
		{
			BaseImpl bo      = (BaseImpl)filter;
			c                = JDBCManagerUtils.getConnection();
			int    ctype     = mapCategoryType(filter.getType());
			String var       = getRollVariable(sumlevel);
			String table     = getRollTable(sumlevel);
			table            = JDBCManagerUtils.getTableSpec(c,table);
			
			// Recorded so doBlockLoad labels class monikers with the filter's type instead of the
			// summary level.
			m_classlevel = filter.getType();
			
			String sql = "select " + var; 
			sql = sql + " from " + table;
			sql = sql + " where category_level=" + ctype;
			sql = sql + " and ctree_or_loc_id=" + bo.getKey();
			
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			ResultSet rs     = stmt.executeQuery(sql);

			while ( rs.next() )
			{
				String moniker = rs.getString(1);
				m_id_list.add(moniker);
			}
			rs.close(); stmt.close();
		}
		catch (Exception e)
		{
			throw new Exception(e);
		}
		finally
		{
			JDBCManagerUtils.closeConnection(c);
		}
	}
	
	
	/**
	 * The summary level (15-23) sets category_level, and the filter's type, or 1 with no filter,
	 * picks the table. For example, level 17 with no filter selects lv1mrll_id from lv1mrll where
	 * category_level=3.
	 */
	private void initLocationByClass(RSMObject filter,int sumlevel) throws RemoteException
	{
		Connection     c    = null;
		
		try
		{
			// The cast accepts a null filter; the id condition below is added only when a filter
			// is given.
			BaseImpl       bo   = (BaseImpl)filter;
			int            level = 1;
			
			if ( filter != null )level=filter.getType(); 
			
			c = JDBCManagerUtils.getConnection();
			
			int ctype          = mapCategoryType(sumlevel);
			String var         = getRollVariable(level);
			String table       = getRollTable(level);
			table              = JDBCManagerUtils.getTableSpec(c,table);
			
			// Stored so later block loads and where clauses use the filter's type as their level.
			m_filter = filter;
			
			String sql = "select " + var; 
			sql = sql + " from " + table;
			sql = sql + " where category_level=" + ctype;
			if ( bo != null )
			sql = sql + " and " + JDBCManagerUtils.getObjVariable(filter.getType()) + "=" + bo.getKey();
			
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			ResultSet rs     = stmt.executeQuery(sql);

			while ( rs.next() )
			{
				String moniker = rs.getString(1);
				m_id_list.add(moniker);
			}
			rs.close(); stmt.close();
		}
		catch (Exception e )
		{
			throw new RemoteException(e.getMessage());
		}
		finally
		{
			JDBCManagerUtils.closeConnection(c);
		}
	}
	
	// Maps a summary level to its category_level value, -1 if it has none
	private int mapCategoryType(int type)
	{
		switch ( type )
		{
			case 15:
				return 1;
			case 16:
				return 2;
			case 17:
				return 3;
			case 18:
				return 4;
			case 19:
				return 5;
			case 20:
				return 6;
			case 21:
				return 7;
			case 22:
				return 8;
			case 23:
				return 9;
		}
		return -1;
	}
	
	/**
	 * Depends on m_classy, so that flag must be set before the first call. In class mode level 8
	 * throws, and levels 9 and 10 give lv8mrll and lv9mrll; in location mode levels 8 and 9 both
	 * give lv8roll.
	 */
	private String getRollTable(int type) throws Exception
	{
		if ( m_classy )
		{
			switch ( type )
			{
				case 1:return "lv1mrll";
				case 2:return "lv2mrll";
				case 3:return "lv3mrll";
				case 4:return "lv4mrll";
				case 5:return "lv5mrll";
				case 6:return "lv6mrll";
				case 7:return "lv7mrll";
				case 9:return "lv8mrll";
				case 10:return "lv9mrll";
			}
			throw new Exception("Unable to resolve roll table by type.");
		}
		else
		{
			switch ( type )
			{
				case 1:return "lv1roll";
				case 2:return "lv2roll";
				case 3:return "lv3roll";
				case 4:return "lv4roll";
				case 5:return "lv5roll";
				case 6:return "lv6roll";
				case 7:return "lv7roll";
				case 8:return "lv8roll";
				case 9:return "lv8roll";
				case 10:return "lv9roll";
				case 11:return "lv10roll";
			}
			throw new Exception("Unable to resolve roll table by type.");
		}
	}
	
	/**
	 * Kept in step with getRollTable: each level's id column is the table name it returns plus
	 * _id.
	 */
	private String getRollVariable(int type) throws Exception
	{
		if ( m_classy )
		{
			switch ( type )
			{
				case 1:return "lv1mrll_id";
				case 2:return "lv2mrll_id";
				case 3:return "lv3mrll_id";
				case 4:return "lv4mrll_id";
				case 5:return "lv5mrll_id";
				case 6:return "lv6mrll_id";
				case 7:return "lv7mrll_id";
				case 9:return "lv8mrll_id";
				case 10:return "lv9mrll_id";
			}
			throw new Exception("Unable to resolve roll table by type.");
		}
		else
		{
			switch ( type )
			{
				case 1:return "lv1roll_id";
				case 2:return "lv2roll_id";
				case 3:return "lv3roll_id";
				case 4:return "lv4roll_id";
				case 5:return "lv5roll_id";
				case 6:return "lv6roll_id";
				case 7:return "lv7roll_id";
				case 8:return "lv8roll_id";
				case 9:return "lv8roll_id";
				case 10:return "lv9roll_id";
				case 11:return "lv10roll_id";
			}
			throw new Exception("Unable to resolve roll table by type.");
		}
	}
	
	/**
	 * An empty request returns null, which is how paging signals the end. The level is the summary
	 * level, 1 above level 11, or the stored filter's type. getWhereClause uses the same rule, and
	 * both must stay identical so the where clause names the selected id column.
	 */
	private Vector doBlockLoad(Vector in) throws RemoteException
	{
		Vector   load_list = new Vector(); 
		
		if ( in == null || in.size() == 0 )return null;

		Connection c            = null;
		int   level    = m_sumlevel;
		
		if ( m_sumlevel > 11 )level = 1;
		if ( m_filter != null )level=m_filter.getType(); 
			
		try
		{
			c = JDBCManagerUtils.getConnection();
			
			String var         = getRollVariable(level); 
			String rolltable   = JDBCManagerUtils.getTableSpec(c,getRollTable(level));
			String wc          = getWhereClause(in);
			String vars        = var + "," + JDBCManagerUtils.getObjVariable(level);
			
			// Class tables also carry ctree_or_loc_id, which is read below to build the class
			// moniker.
			if ( m_classy )
			vars = vars + ",ctree_or_loc_id ";
			
			// Level 11 reads the property columns of the product sales summary mapping; every
			// other level uses the sales summary mapping.
			int type = RSMConstants.SALES_SUMMARY;
			if ( m_sumlevel == 11 )type = RSMConstants.PROD_SALES_SUMMARY;
			
			String propclause = getObjectVariables(RSMUtils.getTypeMap(),type,getRollTable(level));
			
			if ( propclause != null && propclause.trim().length() > 0 )
				vars = vars + "," + propclause;
			
			String sql = "select " + vars + " from ";
			
			int dtype = JDBCManagerUtils.getDataProvider(c); 	
				
			switch ( dtype )
			{
				case 1:
				case 2:
					sql = sql + rolltable + " as " + getRollTable(level);
					break;
				default:
					sql = sql + rolltable;
					break;
			}
			if ( wc != null )
			sql = sql + " where " + wc;
			
			// Read once per block; every summary built below gets this period's start and end
			// dates.
			RSMSalesPeriod roll_period = JDBCManagerUtils.getLastRollPeriod(c);
			
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			ResultSet rs   = stmt.executeQuery(sql);
			
			while ( rs.next() )
			{
				// The moniker is the table name, an underscore and the roll id, for example
				// lv3roll_42 for location level 3 and id 42.
				String moniker = getRollTable(level) + "_" + rs.getString(var);
				String locvar  = JDBCManagerUtils.getObjVariable(level);
				String rmoniker  = JDBCManagerUtils.makeMoniker(level,rs.getString(locvar));
				String cmoniker = null;
				
				int clevel = 0;
				if ( m_classy )
				{
					clevel = m_sumlevel;
					if ( m_classlevel != 0 )
					clevel = m_classlevel;
					cmoniker = JDBCManagerUtils.makeMoniker(clevel,rs.getString("ctree_or_loc_id"));
				}

				// The result set, positioned on this row, is handed over with the three monikers
				// and the levels.
				SalesSummaryImpl ss = new SalesSummaryImpl(m_ctxt,moniker,rmoniker,level,clevel,cmoniker,rs);
				ss.setEndDate(roll_period.getEndDate());
				ss.setStartDate(roll_period.getStartDate());
				load_list.add(ss);
			}
			rs.close(); stmt.close(); 
			return load_list;
		}
		catch ( Exception e )
		{
			throw new RemoteException(e.getMessage());
		}
		finally
		{
			JDBCManagerUtils.closeConnection(c);
		}
	}
	
	/**
	 * More than 1000 ids returns null, and doBlockLoad then queries without a where clause;
	 * getNextObjectBlock's cap keeps blocks under this limit. Ids are joined unquoted, so ids 4
	 * and 7 at location level 2 give " lv2roll_id in (4,7)".
	 */
	private String getWhereClause(Vector v) throws Exception 
	{
		String  wc      = null;
		if ( v.size() > 1000 )
		return wc;
		
		wc  = "";
		int level = m_sumlevel;
		if ( m_sumlevel > 11 )level = 1;
		if ( m_filter != null )level=m_filter.getType(); 
		String var = getRollVariable(level);
		
		wc  = " " + var + " in (";
		for ( int i = 0; i < v.size();i++ )
		{
			String m = v.get(i).toString(); 
			String id = m; 
			wc = wc + id;
			if ( i != v.size()-1 )
			wc = wc + ","; 
		}
		wc = wc + ")";
		
		return wc;
	}
	
	/**
	 * Joins "table.variable AS key" for each property of the type mapping, separated by commas. It
	 * returns an empty string when there are none, and doBlockLoad then adds no columns.
	 */
	public String getObjectVariables(RSMTypeMap map,int type,String table) throws Exception
	{
		RSMTypeMapping mapping      = map.getTypeMapping(type);
		
		String         vars         = "";
		
		ArrayList      meta         = mapping.getProperties();
		if ( meta != null )
		{
			for ( int i = 0; i < meta.size(); i++ )
			{
				RSMObjectProperty   p = (RSMObjectProperty)meta.get(i);
				vars = vars + table + "." + p.getVariable() + " AS " + p.getVariableKey();
				if ( i != meta.size()-1 )
				vars = vars + ",";
			} 
		}
		return vars;
	}


	public void setReadingBptProducts(boolean rbp) throws RemoteException {
	}

}
