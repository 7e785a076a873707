/*
 * Loads product rows for the load-prod command from the server's JDBC database and writes them as
 * XML, or through emitRSMap when the map argument is present. doCommand opens a connection from
 * the server properties, then either runs a join over the lv10loc, lv10mast and lv10merch tables
 * when plist is true or calls a stored procedure with six arguments, and passes the resulting set
 * to rsDataCommand. The connection is closed in the finally block, and exceptions are written as
 * messages, wrapped in an error element for xml output.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Emit products command class.
 */
public class rsLoadprodCommand implements rsCommandInterface
{
	static ResourceBundle resourceBundle;
	
	static
	{
		try
		{
			resourceBundle = RSMUtils.getResourceBundle(rsLoadprodCommand.class);
		}
		catch (Exception e)
		{
			//
			// The resource bundle stays unset if it cannot be loaded.
			//
		}
	}
	
	public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
	{
		Connection	c = null;
		
		try
		{
			Properties sprops = server.getServerProperties();
			
			String	spec = sprops.getProperty("rsm.storage.format.jdbc_v5.database", "");
			c = JDBCManagerUtils.getConnection(sprops);
			
			// For example, a database setting of "db1" gives the procedure name
			// "db1.maxdata.p_autoloadprod_mod".
			String procName = spec + ".maxdata.p_autoloadprod_mod";
			
			
			
			String store = cmdLineArguments.getProperty("store", null);
			String merch = cmdLineArguments.getProperty("merch", null);
			String merchLevel = cmdLineArguments.getProperty("level", null);
			String BPT_ID = cmdLineArguments.getProperty("bpt", null);
			String subassortment_ID = cmdLineArguments.getProperty("subid", null);
			String automod_id = cmdLineArguments.getProperty("id");
			String plist = cmdLineArguments.getProperty("plist","false");
			
			ResultSet rs = null;
			if (plist.equalsIgnoreCase("true"))
			{
				String sql = "";
				// Table names are resolved through JDBCManagerUtils for this connection and server
				// properties rather than written literally.
				String lv10loc = JDBCManagerUtils.getTableSpecLocal(c, "lv10loc", sprops);
				String lv10mast = JDBCManagerUtils.getTableSpecLocal(c, "lv10mast", sprops);
				String lv10merch = JDBCManagerUtils.getTableSpecLocal(c, "lv10merch", sprops);
				
				sql = "select * from ";
				sql += lv10loc + " lv10loc,";
				sql += lv10mast + " lv10mast,";
				sql += lv10merch + " lv10merch ";
				sql += " where lv10mast.lv10mast_id=lv10loc.lv10mast_id and ";
				sql += " lv10loc.lv10merch_id=lv10merch.lv10merch_id and ";
				sql += " lv10loc.lv7loc_id=?";
				
				if (cmdLineArguments.containsKey("map"))
					sql += " and 1=2";
				
				PreparedStatement ps = c.prepareStatement(sql);
				// Only the bpt argument is used on this path; it is matched against lv7loc_id.
				ps.setString(1, BPT_ID);
				rs = ps.executeQuery();
			}
			else
			{
				CallableStatement cs = c.prepareCall("{call " + procName + "(?,?, ?, ?, ?,?)}");
				cs.setString(1, store);
				cs.setString(2, merch);
				cs.setString(3, merchLevel);
				cs.setString(4, BPT_ID);
				cs.setString(5, subassortment_ID);
				cs.setString(6, automod_id);
				
				boolean gotResults = cs.execute();
				
				int updateCount = 0;
				// Steps past update counts until a result set appears, or until getMoreResults is
				// false and getUpdateCount reports -1, meaning no results remain; getResultSet
				// then returns null and that null is what is passed on.
				while (!gotResults && updateCount != -1)
				{
					gotResults = cs.getMoreResults();
					updateCount = cs.getUpdateCount();
				}
				
				rs = cs.getResultSet();
			}
			
			if (cmdLineArguments.containsKey("map"))
			{
				rsDataCommand.emitRSMap(rs, out);
			}
			else
			{
				rsDataCommand.convertRSToXML(rs, out);
			}
			
			
			
		}
		catch (Exception e)
		{
			if (cmdLineArguments.containsKey("xml"))
			{
				out.println("<error>");
			}
			
			rsTool.postError(out, e.getMessage());
			
			if (debug)
			{
				e.printStackTrace(out);
			}
			
			if (cmdLineArguments.containsKey("xml"))
			{
				out.println("</error>");
			}
			
			return;
		}
		finally
		{
			if (c != null)
				c.close();
		}
	}
	
	public static void doCommandHelp (PrintWriter out)
	{
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		
		out.println(bundle.getString("LoadProdUsage.txt"));
	}
}
