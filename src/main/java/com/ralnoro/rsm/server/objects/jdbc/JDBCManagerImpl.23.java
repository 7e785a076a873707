package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager
{
	   private UserWrapper m_wrapper = null;
	   
	   /**
	    * Binds every value as a string through toString(), at positions starting from 1 as JDBC
	    * requires. A null entry fails before the statement runs. The statement is closed even when
	    * execution fails.
	    */
	   private static void executeBound(Connection c, String sql, Vector values) throws SQLException {
	     PreparedStatement ps = c.prepareStatement(sql);
	     try {
	       for (int i = 0; i < values.size(); i++) {
	         ps.setString(i + 1, values.get(i).toString());
	       }
	       ps.execute();
	     } finally {
	       ps.close();
	     }
	   }
	   
	   
	   /**
	    * Returns the fixture type for the moniker's key. It returns 0 when no row matches or when
	    * any error occurs, because errors are printed and not thrown.
	    */
	   public int getFixtureTypeLkup(String moniker)
		    throws RemoteException {
		    Connection c = null;
		    Statement s = null;
		    java.sql.ResultSet rs = null;
		    try {
		      c = JDBCManagerUtils.getConnection();
		      s = c.createStatement();
		      long id = JDBCManagerUtils.getMonikerKey(moniker);
		      String tableName = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
		      rs = s.executeQuery("select fixture_type_id from " + tableName + " where lv7loc_id=" + id);
		      if (rs.next()) {
		        return rs.getInt(1);
		      }
		    } catch (SQLException e) {
		      e.printStackTrace();
		    } catch (Exception e) {
		      e.printStackTrace();
		    } finally {
		      // The statement and result set are closed before the connection is released. Nothing
		      // is closed if the connection was never obtained.
		      if (c != null) {
		        try {
		          if (rs != null) {
		            rs.close();
		          }
		          if (s != null) {
		            s.close();
		          }
		        }
		        catch (SQLException e) {}
		        JDBCManagerUtils.closeConnection(c);
		      }
		    }
		    return 0;
		  }
	   
	   /**
	    * Returns "l7m_" plus the lv7loc_last_wk_upd property, so a value of "123" gives "l7m_123".
	    * It returns "" when neither the result nor its composite has the property.
	    */
	   public String getScenarioPlanogramMoniker(RSMAutoResult autoResult)
		    throws RemoteException
		  {
		    String lv7loc_id = autoResult.getProperty("lv7loc_last_wk_upd", "");
		    // When the property is missing, it falls back to the composite planogram built from
		    // the same result.
		    if (lv7loc_id.length() == 0) {
		      RSMAutoResult ar = assembleCompositePog(autoResult);
		      lv7loc_id = ar.getProperty("lv7loc_last_wk_upd", "");
		    }
		    String moniker = "";
		    if (lv7loc_id.length() > 0) {
		      moniker = "l7m_" + lv7loc_id;
		    }
		    return moniker;
		  }
	   


	  /**
	   * Copies the given products into xlv10mast under merchClass and marks them
	   * cross-merchandised. The steps must run in order: delete, insert, then update.
	   */
	  public void addCrossMerchProducts(Vector specs, RSMProductClass merchClass)
	    throws RemoteException
	  {
	    Connection c = null;
	    Statement stmt = null;
	    // Runs before a connection is opened, so anything it throws reaches the caller unwrapped.
	    validateXProducts(specs, merchClass);
	    try {
	      c = JDBCManagerUtils.getConnection();
	      RSMTypeMap map = RSMUtils.getTypeMap();
	      int lowestLevel = map.getLowestMerchType();
	      // Only the lowest merchandise level is accepted. The level loop below relies on this to
	      // have every parent id filled.
	      if (merchClass.getType() != lowestLevel) {
	        throw new RemoteException("Lowest merchandise level must be used for cross merchandising.");
	      }
	      // Keys go into a Hashtable so that a product listed twice gets only one placeholder and
	      // one bound value.
	      Hashtable ht = new Hashtable();
	      for (int i = 0; i < specs.size(); i++) {
	        RSMProductSpec spec = (RSMProductSpec)specs.get(i);
	        ht.put(spec.getKey() + "", spec.getKey() + "");
	      }
	      // specInc has one "?" per distinct key, in Hashtable enumeration order, and specKeys is
	      // filled in that same order. Every statement below binds specKeys against these
	      // placeholders, so the two must be built together.
	      String specInc = "(";
	      Vector specKeys = new Vector();
	      Enumeration e = ht.keys();
	      boolean first = true;
	      while (e.hasMoreElements()) {
	        if (!first) {
	          specInc = specInc + ",";
	        }
	        first = false;
	        String key = e.nextElement().toString();
	        specInc = specInc + "?";
	        specKeys.add(key);
	      }
	      specInc = specInc + ")";
	      


	      String lv1cmast_id = "";
	      String lv2ctree_id = "";
	      String lv3ctree_id = "";
	      String lv4ctree_id = "";
	      String lv5ctree_id = "";
	      String lv6ctree_id = "";
	      String lv7ctree_id = "";
	      String lv8ctree_id = "";
	      String lv9ctree_id = "";
	      

	      // The type codes 15 to 23 match the levels lv1cmast_id to lv9ctree_id. Each case reads
	      // its own id plus every parent's id from the object's monikers.
	      switch (merchClass.getType()) {
	      case 15: 
	        RSMGMA gma = (RSMGMA)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(gma.getMoniker());
	        
	        break;
	      case 16: 
	        RSMDivision division = (RSMDivision)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(division.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(division.getMoniker());
	        
	        break;
	      case 17: 
	        RSMSubDivision subdiv = (RSMSubDivision)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(subdiv.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(subdiv.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(subdiv.getMoniker());
	        
	        break;
	      case 18: 
	        RSMCategory cat = (RSMCategory)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(cat.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(cat.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(cat.getSubDivisionMoniker());
	        lv4ctree_id = JDBCManagerUtils.getMonikerId(cat.getMoniker());
	        
	        break;
	      case 19: 
	        RSMSubCategory1 subcat1 = (RSMSubCategory1)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat1.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getSubDivisionMoniker());
	        lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getCategoryMoniker());
	        lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getMoniker());
	        

	        break;
	      case 20: 
	        RSMSubCategory2 subcat2 = (RSMSubCategory2)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat2.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getSubDivisionMoniker());
	        lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getCategoryMoniker());
	        lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getSubCategory1Moniker());
	        lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getMoniker());
	        
	        
	        break;
	      case 21: 
	        RSMSubCategory3 subcat3 = (RSMSubCategory3)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat3.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getSubDivisionMoniker());
	        lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getCategoryMoniker());
	        lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getSubCategory1Moniker());
	        lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getSubCategory2Moniker());
	        lv7ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getMoniker());
	        
	        
	        break;
	      case 22: 
	        RSMSubCategory4 subcat4 = (RSMSubCategory4)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat4.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubDivisionMoniker());
	        lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getCategoryMoniker());
	        lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubCategory1Moniker());
	        lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubCategory2Moniker());
	        lv7ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubCategory3Moniker());
	        lv8ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getMoniker());
	        

	        break;
	      case 23: 
	        RSMSubCategory5 subcat5 = (RSMSubCategory5)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat5.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubDivisionMoniker());
	        lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getCategoryMoniker());
	        lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory1Moniker());
	        lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory2Moniker());
	        lv7ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory3Moniker());
	        lv8ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory4Moniker());
	        lv9ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getMoniker());
	        
	        
	        
	        break;
	      }
	      
	      String classVars = "(";
	      String classEquals = "";
	      String classSet = "";
	      String classInc = "(";
	      Vector classValues = new Vector();
	      // Builds one column per level from the top level down to lowestLevel. Since merchClass
	      // must already be at lowestLevel, every id used here was set by the switch above. For
	      // example, lowestLevel 18 gives four "?" with "lv1cmast_id=? and ... and lv4ctree_id=?"
	      // and four values in classValues.
	      for (int i = 15; i <= lowestLevel; i++) {
	        switch (i) {
	        case 15: 
	          classVars = classVars + "lv1cmast_id";
	          classEquals = classEquals + "lv1cmast_id=?";
	          classSet = classSet + "lv1cmast_id=?";
	          classValues.add(lv1cmast_id);
	          classInc = classInc + lv1cmast_id;
	          break;
	        case 16: 
	          classVars = classVars + "lv2ctree_id";
	          classEquals = classEquals + "lv2ctree_id=?";
	          classSet = classSet + "lv2ctree_id=?";
	          classValues.add(lv2ctree_id);
	          classInc = classInc + lv2ctree_id;
	          break;
	        case 17: 
	          classVars = classVars + "lv3ctree_id";
	          classEquals = classEquals + "lv3ctree_id=?";
	          classSet = classSet + "lv3ctree_id=?";
	          classValues.add(lv3ctree_id);
	          classInc = classInc + lv3ctree_id;
	          break;
	        case 18: 
	          classVars = classVars + "lv4ctree_id";
	          classEquals = classEquals + "lv4ctree_id=?";
	          classSet = classSet + "lv4ctree_id=?";
	          classValues.add(lv4ctree_id);
	          classInc = classInc + lv4ctree_id;
	          break;
	        case 19: 
	          classVars = classVars + "lv5ctree_id";
	          classEquals = classEquals + "lv5ctree_id=?";
	          classSet = classSet + "lv5ctree_id=?";
	          classValues.add(lv5ctree_id);
	          classInc = classInc + lv5ctree_id;
	          break;
	        case 20: 
	          classVars = classVars + "lv6ctree_id";
	          classEquals = classEquals + "lv6ctree_id=?";
	          classSet = classSet + "lv6ctree_id=?";
	          classValues.add(lv6ctree_id);
	          classInc = classInc + lv6ctree_id;
	          break;
	        case 21: 
	          classVars = classVars + "lv7ctree_id";
	          classEquals = classEquals + "lv7ctree_id=?";
	          classSet = classSet + "lv7ctree_id=?";
	          classValues.add(lv7ctree_id);
	          classInc = classInc + lv7ctree_id;
	          break;
	        case 22: 
	          classVars = classVars + "lv8ctree_id";
	          classEquals = classEquals + "lv8ctree_id=?";
	          classSet = classSet + "lv8ctree_id=?";
	          classValues.add(lv8ctree_id);
	          classInc = classInc + lv8ctree_id;
	          break;
	        case 23: 
	          classVars = classVars + "lv9ctree_id";
	          classEquals = classEquals + "lv9ctree_id=?";
	          classSet = classSet + "lv9ctree_id=?";
	          classValues.add(lv9ctree_id);
	          classInc = classInc + lv9ctree_id;
	          break;
	        }
	        
	        // Separators go between entries only, so no trailing "," or " and " is left after the
	        // last level.
	        if (i != lowestLevel) {
	          classVars = classVars + ",";
	          classEquals = classEquals + " and ";
	          classInc = classInc + ",";
	          classSet = classSet + ",";
	        }
	      }
	      classVars = classVars + ")";
	      classInc = classInc + ")";
	      

	      // Removes any rows already copied for these products under this exact class, so the copy
	      // below does not create duplicates under it.
	      String sql = "delete from maxdata.xlv10mast where (";
	      sql = sql + " lv10mast_id IN " + specInc + " ) and ";
	      sql = sql + " (" + classEquals + ")";
	      if (JDBCManagerUtils.getJDBCDebug()) {
	        ServerCore.getServerLog().addDebugNote("addCrossMerchProducts() SQL - " + sql);
	      }
	      // Placeholder order in the delete is the IN list first and then the class columns, so
	      // the spec keys must be bound before classValues.
	      Vector deleteValues = new Vector(specKeys);
	      deleteValues.addAll(classValues);
	      executeBound(c, sql, deleteValues);
	      

	      // Copies the products' rows from lv10mast with xmflag 0, keeping their current class
	      // columns for now.
	      sql = "insert into maxdata.xlv10mast ";
	      sql = sql + "(last_update,lv10cat_id,width,height,depth,lv10mast_id,name,upc,lv1cmast_id,lv2ctree_id,lv3ctree_id,lv4ctree_id,lv5ctree_id,lv6ctree_id,lv7ctree_id,lv8ctree_id,lv9ctree_id,xmflag)";
	      sql = sql + " select ";
	      sql = sql + "last_update,lv10cat_id,width,height,depth,lv10mast_id,name,upc,lv1cmast_id,lv2ctree_id,lv3ctree_id,lv4ctree_id,lv5ctree_id,lv6ctree_id,lv7ctree_id,lv8ctree_id,lv9ctree_id,0 ";
	      sql = sql + " from maxdata.lv10mast ";
	      sql = sql + " where lv10mast_id IN " + specInc;
	      if (JDBCManagerUtils.getJDBCDebug()) {
	        ServerCore.getServerLog().addDebugNote("addCrossMerchProducts() SQL - " + sql);
	      }
	      executeBound(c, sql, specKeys);
	      

	      // Only rows with xmflag other than 1, which are the ones just inserted, are moved to the
	      // target class. Rows already marked 1 for other classes keep their class.
	      sql = "update maxdata.xlv10mast set " + classSet + ",xmflag=1 ";
	      sql = sql + " where lv10mast_id IN " + specInc + " and xmflag <> 1";
	      if (JDBCManagerUtils.getJDBCDebug()) {
	        ServerCore.getServerLog().addDebugNote("addCrossMerchProducts() SQL - " + sql);
	      }
	      // In the update the SET columns come before the IN list, so classValues are bound first
	      // here, the reverse of the delete.
	      Vector updateValues = new Vector(classValues);
	      updateValues.addAll(specKeys);
	      executeBound(c, sql, updateValues);
	      

	      // Runs only after all three statements succeed.
	      validateDependentSequenceTemplates(merchClass);
	      

	      Properties parms = new Properties();
	      parms.put("merchandise", merchClass);
	      // The "crossUpdate" notification is sent last, once the data and dependent templates are
	      // in place.
	      m_wrapper.fireServerNotification("crossUpdate", parms);
	    } catch (Exception e) {
	      // Every failure, including the level check above, reaches the caller as a
	      // RemoteException that carries only the original message.
	      throw new RemoteException(e.getMessage());
	    } finally {
	      try {
	        if (stmt != null) {
	          stmt.close();
	        }
	      }
	      catch (Exception ignore) {}
	      

	      JDBCManagerUtils.closeConnection(c);
	    }
	  }
	  
	  /**
	   * Lists the cross-merchandised products filed under merchClass's own level and returns them
	   * as objects.
	   */
	  public Vector getCrossMerchProducts(RSMProductClass merchClass)
	    throws RemoteException
	  {
	    Vector monikers = new Vector();
	    
	    Connection c = null;
	    PreparedStatement stmt = null;
	    java.sql.ResultSet rs = null;
	    try {
	      c = JDBCManagerUtils.getConnection();
	      String whereClause = "";
	      
	      switch (merchClass.getType()) {
	      case 15: 
	        whereClause = "a.lv1cmast_id=?";
	        
	        break;
	      case 16: 
	        whereClause = "a.lv2ctree_id=?";
	        
	        break;
	      case 17: 
	        whereClause = "a.lv3ctree_id=?";
	        
	        break;
	      case 18: 
	        whereClause = "a.lv4ctree_id=?";
	        
	        break;
	      case 19: 
	        whereClause = "a.lv5ctree_id=?";
	        
	        break;
	      case 20: 
	        whereClause = "a.lv6ctree_id=?";
	        
	        break;
	      case 21: 
	        whereClause = "a.lv7ctree_id=?";
	        
	        break;
	      case 22: 
	        whereClause = "a.lv8ctree_id=?";
	        
	        break;
	      case 23: 
	        whereClause = "a.lv9ctree_id=?";
	      }
	      String merchId = null;
	      // The id is looked up and bound only for types 15 to 23, the only types that set a where
	      // clause.
	      if (whereClause.length() > 0) {
	        merchId = JDBCManagerUtils.getMonikerId(merchClass.getMoniker());
	      }
	      String sql = "select a.lv10mast_id,lv10merch_id from maxdata.xlv10mast a,maxdata.lv10merch b ";
	      sql = sql + " where a.lv10mast_id=b.lv10mast_id and " + whereClause;
	      if (JDBCManagerUtils.getJDBCDebug()) {
	        ServerCore.getServerLog().addDebugNote("getCrossMerchProducts() SQL - " + sql);
	      }
	      stmt = c.prepareStatement(sql);
	      if (merchId != null) {
	        stmt.setString(1, merchId);
	      }
	      rs = stmt.executeQuery();
	      while (rs.next())
	      {
	        String part1 = rs.getString(1);
	        String part2 = rs.getString(2);
	        // Each moniker uses type 12 and is built from the lv10mast_id and lv10merch_id of the
	        // joined row.
	        String moniker = JDBCManagerUtils.makeMoniker(12, part1, part2);
	        monikers.add(moniker);
	      }
	      

	    }
	    catch (Exception e)
	    {

	      throw new RemoteException(e.getMessage());
	    } finally {
	      try {
	        if (rs != null) {
	          rs.close();
	        }
	        if (stmt != null) {
	          stmt.close();
	        }
	      } catch (Exception ignore) {}
	      JDBCManagerUtils.closeConnection(c);
	    }
	    // An empty result is returned directly, so getObjects is called only when there is at
	    // least one moniker.
	    if (monikers.size() == 0) {
	      return monikers;
	    }
	    return getObjects(monikers).getAllObjects();
	  }
}
