package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSalesPeriod;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class implements the RSM data access layer using JDBC.
 */
public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {

    /**
     * The UserWrapper instance for the logged in user wishing to
     * resolve resources from this TypeManager.
     */
	private UserWrapper m_wrapper = null;

    ResourceBundle m_bundle = null;
    
    /**
     * Returns the column properties of the tables behind the given
     * type mapping, including the merchandising, master, location
     * and roll-up tables that apply to its type.
     */
    public Vector getPossibleProperties(RSMTypeMapping mapping) throws RemoteException {
        Vector v = new Vector();  
        Connection c = null;
        try {
        	
            int type = mapping.getTypeCode();
            c = JDBCManagerUtils.getConnection();
            String mtable1 = mapping.getTable();
            String mtable2 = mapping.getMasterTable();
            
            String table1 = JDBCManagerUtils.getTableSpec(c, mtable1);
            String table2 = null;
            if(mtable2 != null && mtable2.trim().length() > 0) {
                table2 = JDBCManagerUtils.getTableSpec(c, mtable2);
            }

            String sql = "select * from " + table1 + " where (1=2)";
            if(JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
            }
            Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = null;
            try {
                rs = stmt.executeQuery(sql);
            } catch(Exception e) {
                // only a missing lv7finc table falls back to lv1finc
                if(table1.indexOf("lv7finc") == -1) {
                    throw new RemoteException("Table " + table1.toUpperCase() + " is unavailable.");
                } else {
                    table2 = JDBCManagerUtils.getTableSpec(c,"lv1finc");
                    mtable2 = "lv1finc";
                }
            }
            
            ResultSetMetaData md = null;
            int size = 0;
            if(rs != null) {
                md = rs.getMetaData();
                size = md.getColumnCount();
	            for(int i=0; i<size; i++) {                                
	                String var = md.getColumnName(i+1);
	                var=var.toLowerCase();                
	                int sasType = getSASTypeOfResultSetColumn(rs, i+1);                
	                ObjectPropertyImpl p = new ObjectPropertyImpl(mtable1.toLowerCase(), var, var, sasType, mapping.getTypeName());
	                v.add(p);
	            }
	            rs.close();
	            stmt.close();
            }
            
            /*
             * Don't do this if table1 & table2 are the same. 
             */            
            if(table2 != null && !table1.equalsIgnoreCase(table2)) {
                sql = "select * from " + table2 + " where (1=2)";
                if(JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
                }
                try {
                	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                	rs = stmt.executeQuery(sql);
                } catch(Exception e) {
                    throw new RemoteException("Table " + table2.toUpperCase() + " is unavailable.");                    
                }
                                
            	md = rs.getMetaData();
                size = md.getColumnCount();
                for(int i=0; i<size; i++) {
                    String var = md.getColumnName(i+1);
                    var=var.toLowerCase();
                    int sasType = getSASTypeOfResultSetColumn(rs, i+1);
                    ObjectPropertyImpl p = new ObjectPropertyImpl(mtable2.toLowerCase(), var, var, sasType, mapping.getTypeName());
                    v.add(p);
                }
                rs.close();
                stmt.close();
            }
            
            /*
             * Test for merch methods as well...
             */
            if(type==11 || type==12 || type==64 || type==79) {
                table2 = "lv10merch";
                table2 = JDBCManagerUtils.getTableSpec(c, table2);
                sql = "select * from " + table2 + " where (1=2)";
                if(JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
                }
                try {
                	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                	rs = stmt.executeQuery(sql);
                } catch(Exception e) {
                    throw new RemoteException("Table " + table2.toUpperCase() + " is unavailable.");                    
                }
                md = rs.getMetaData();
                size = md.getColumnCount();
                for(int i=0; i<size; i++) {
                    String var = md.getColumnName(i+1);
                    var=var.toLowerCase();
                    int sasType = getSASTypeOfResultSetColumn(rs, i+1);
                    ObjectPropertyImpl p = new ObjectPropertyImpl("lv10merch", var, var, sasType, mapping.getTypeName());
                    v.add(p);
                }
                rs.close();
                stmt.close();
            }
            
            if(type==79) {
                table2 = "lv10mast";
                table2 = JDBCManagerUtils.getTableSpec(c, table2);
                sql = "select * from " + table2 + " where (1=2)";
                if(JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
                }
                try {
                	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                	rs = stmt.executeQuery(sql);
                } catch(Exception e) {
                    throw new RemoteException("Table " + table2.toUpperCase() + " is unavailable.");                    
                }
         
                md = rs.getMetaData();
                size = md.getColumnCount();
                for(int i=0; i<size; i++) {
                    String var = md.getColumnName(i+1);
                    var=var.toLowerCase();
                    int sasType = getSASTypeOfResultSetColumn(rs, i+1);
                    ObjectPropertyImpl p = new ObjectPropertyImpl("lv10mast", var, var, sasType, mapping.getTypeName());
                    v.add(p);
                }
                rs.close();
                stmt.close();
            }
            
            if(type==79) {
                                
                table2 = "lv4loc";
                table2 = JDBCManagerUtils.getTableSpec(c, table2);
                sql = "select * from " + table2 + " where (1=2)";
                if(JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
                }
                try {
                	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                	rs = stmt.executeQuery(sql);
                } catch(Exception e) {
                    throw new RemoteException("Table " + table2.toUpperCase() + " is unavailable.");                    
                }
         
                md = rs.getMetaData();
                size = md.getColumnCount();
                for(int i=0; i<size; i++) {
                    String var = md.getColumnName(i+1);
                    var=var.toLowerCase();
                    int sasType = getSASTypeOfResultSetColumn(rs, i+1);
                    ObjectPropertyImpl p = new ObjectPropertyImpl("lv4loc", var, var, sasType, mapping.getTypeName());
                    v.add(p);
                }
                rs.close();
                stmt.close();
            }
            
            if(type==79) {
                
                table2 = "lv4mast";
                table2 = JDBCManagerUtils.getTableSpec(c, table2);
                sql = "select * from " + table2 + " where (1=2)";
                if(JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
                }
                try {
                	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                	rs = stmt.executeQuery(sql);
                } catch(Exception e) {
                    throw new RemoteException("Table " + table2.toUpperCase() + " is unavailable.");                    
                }
         
                md = rs.getMetaData();
                size = md.getColumnCount();
                for(int i=0; i<size; i++) {
                    String var = md.getColumnName(i+1);
                    var=var.toLowerCase();
                    int sasType = getSASTypeOfResultSetColumn(rs, i+1);
                    ObjectPropertyImpl p = new ObjectPropertyImpl("lv4mast", var, var, sasType, mapping.getTypeName());
                    v.add(p);
                }
                rs.close();
                stmt.close();
            }
                      		            		            	            	            
            table2 = JDBCManagerUtils.getRollTable(type);
            if(table2 != null) {
            	String roll_table = table2; // keeps the unqualified table name for the properties
                table2 = JDBCManagerUtils.getTableSpec(c, table2);
                sql = "select * from " + table2 + " where (1=2)";
                if(JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
                }
                try {
                	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                	rs = stmt.executeQuery(sql);
                } catch(Exception e) {
                    throw new RemoteException("Table " + table2.toUpperCase() + " is unavailable.");                    
                }
         
                md = rs.getMetaData();
                size = md.getColumnCount();
                for(int i=0; i<size; i++) {
                    String var = md.getColumnName(i+1);
                    var=var.toLowerCase();
                    int sasType = getSASTypeOfResultSetColumn(rs, i+1);
                    ObjectPropertyImpl p = new ObjectPropertyImpl(roll_table, var, var, sasType, mapping.getTypeName());                    
                    p.setReadOnly(true);
                    p.setSearchable(false);
                    p.setRequired(false);
                    v.add(p);
                }
                rs.close();
                stmt.close();
            }
                        
            Collections.sort(v);
            TypeMappingImpl.setColumnAttributes(c, v);
            return v;            
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
    }
    
    /**
     * Returns the sales periods listed in the lv1finc table.
     */
    public Vector getSalesPeriods() throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        Connection c = null;
        Vector periods = new Vector();
        try {
            c = JDBCManagerUtils.getConnection();
            String table = JDBCManagerUtils.getTableSpec(c, "lv1finc");
            String sql = "select period,cycle from " + table;
            if(JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getSalesPeriods() SQL - " + sql);
            }
            Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()) {
                int period = rs.getInt("period");
                int cycle = rs.getInt("cycle");
                RSMSalesPeriod p = JDBCManagerUtils.getSalesPeriod(c, period, cycle);
                periods.add(p);
            }
            rs.close();
            stmt.close();
            return periods;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
    }
    
    /**
     * Returns a RSMObjectStream instance holding non-instanced data in a
     * summary form. 
     */
    public RSMObjectStream getSummaryStream(RSMObject filter, int sumlevel) throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        SummaryStreamImpl ss = new SummaryStreamImpl(m_wrapper.getUserContext(), filter, sumlevel);
        return ss;
    }
    
    /**
     * Returns summary objects of the fingerprint defined by the RSMTypeObject specified in
     * the 'filter' parameter.
     */
    public Vector getSummaries(RSMObject filter, int sumlevel) throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        RSMObjectStream os = getSummaryStream(filter, sumlevel);
        return os.getAllObjects();
    }
    
    public Vector getMerchMethodTypes() throws RemoteException {
        Vector v = new Vector();
        Connection c = null;
        Statement s = null;
        try {
            c = JDBCManagerUtils.getConnection();
            String tableName = JDBCManagerUtils.getTableSpec(c, "merch_lkup");
            String qry = "select merch_id, merch_name from " + tableName;
            if(JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getMerchMethodTypes() SQL - " + qry);
            }
            s = c.createStatement();
            ResultSet rs = s.executeQuery(qry);
            while(rs.next()) {
                v.add(new MerchandisingMethodTypeImpl(rs));
            }
        } catch (Exception e) {
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if(s != null) {
                try {
                    s.close();
                } catch(Exception e) {
                }
            }
            if(c != null) {
                JDBCManagerUtils.closeConnection(c);
            }
        }
        return v;
    }
    
	public Vector getMerchMethods(RSMProductSpec spec) throws RemoteException {
        Connection c = null;
        Statement s = null;
        try {
            c = JDBCManagerUtils.getConnection();
            Vector v = null;
            if(spec != null) {
                v = JDBCManagerUtils.getMerchMethods(c, spec.getMoniker());
            }
            return v;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if(s != null) {
                try {
                    s.close();
                } catch(Exception e) {
                }
            }
            if(c != null) {
                JDBCManagerUtils.closeConnection(c);
            }
        }
	}
    
	public Vector getMerchMethods(long[] lv10MerchIds) throws RemoteException {
	    Connection c = null;
	    try {
	        c = JDBCManagerUtils.getConnection();
	        return JDBCManagerUtils.getMerchMethods(c, lv10MerchIds);
	    } catch (Exception e) {
	        throw new RemoteException(e.getMessage(), e);
	    } finally {
	        if(c != null) {
	            JDBCManagerUtils.closeConnection(c);
	        }
	    }
	}
    
    public Vector getPOGs(String versionGroup) throws RemoteException {
        Connection c = null;
        try {
            c = JDBCManagerUtils.getConnection();
            Vector id_list = new Vector();
            String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
            
            Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            
            // escape single quotes for the SQL literal
            versionGroup=versionGroup.replaceAll("'","''");
            
            String sql = "select lv7loc_id,group_master_id from " + lv7loc;            
            sql+=" where lv7loc_userid='"+versionGroup+"'";
            if(JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getPOGs() SQL - " + sql);
            }
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()) {
                String moniker = JDBCManagerUtils.makeMoniker(8, rs.getString(1));
                id_list.add(moniker);
            }
            
            rs.close();
            stmt.close();
            
	        JDBCStreamImpl s = new JDBCStreamImpl(m_wrapper.getUserContext(), id_list, true);
	        return s.getAllObjects();
        } catch (Exception e) {
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if(c != null) {
                JDBCManagerUtils.closeConnection(c);
            }                
        }	    
    }
    
    /**
     * Returns a stream of the components of type 10 or 9 whose planograms are
     * live at the given time at the filter location.
     */
    public RSMObjectStream getFixtureStream(RSMLocationObject filter, Timestamp when, int type) throws RemoteException {
        if(when == null) {
            when = new Timestamp(System.currentTimeMillis());
        }
    	if(type != 10 && type != 9) {
    	    throw new RemoteException("Invalid component type specified.");
    	}
        if(filter == null || filter.getType() > 8) {
            throw new RemoteException("A live location must be specified.");
        }
    		
        Connection c = null;
    	try {
        	c = JDBCManagerUtils.getConnection();
            Vector id_list = new Vector();
            
            RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(type);
            String typeloc = JDBCManagerUtils.getTableSpec(c, mapping.getTable());
            String pogmaster = JDBCManagerUtils.getTableSpec(c, "pogmaster");
            String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
            
            String filter_var = JDBCManagerUtils.getObjVariable(filter.getType());
            BaseImpl bo = (BaseImpl)filter;
    		
            String sql = "select " + JDBCManagerUtils.getObjVariable(type) + ",pog_actual_start,pog_end_date ";
            sql += " from " + pogmaster + " pogmaster," + lv7loc + " lv7loc";
            if(type!=8) {
                sql += "," + typeloc + " " + mapping.getTable();    			
            }
            sql += " where pogmaster.pog_model_id=" + mapping.getTable() + ".lv7loc_id and ";
            sql += " pogmaster.live_lv7loc_id=lv7loc.lv7loc_id ";
            sql += " and lv7loc." + filter_var + "=" + bo.getKey() + " ";
            
            if(JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getFixtureStream() SQL - " + sql);
            }
            Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()) {
                String moniker = JDBCManagerUtils.makeMoniker(type, rs.getString(1));
                Timestamp start = rs.getTimestamp("pog_actual_start");
                Timestamp end = rs.getTimestamp("pog_end_date");
                
                boolean include = false;
                if(start != null && start.before(when)) {
                    if(end == null || end.after(when)) {
                        include = true;
                    }
                }
                
                if(include) {
                    id_list.add(moniker);
                }
            }
            
            rs.close();
            stmt.close();
                
            JDBCStreamImpl s = new JDBCStreamImpl(m_wrapper.getUserContext(), id_list, true);            
            return s;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if(c != null) {
                JDBCManagerUtils.closeConnection(c);
            }                
        }
    }
    
    public Vector getFixtures(RSMLocationObject filter, Timestamp when, int type) throws RemoteException {
        RSMObjectStream os = getFixtureStream(filter, when, type);
        if(os == null) {
            return null;
        }
        return os.getAllObjects();
    }
    
    public Vector getSections(RSMSectionMaster sectmaster) throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        Connection c = null;
        try {
            c = JDBCManagerUtils.getConnection();
            Vector instances = JDBCManagerUtils.getSectionInstances(m_wrapper.getUserContext(), c, sectmaster);
            return instances;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }        
    }
    
	public RSMObject getFreshObject(int oType) throws RemoteException {
	    switch(oType) {
	    case 8:
	        return new PlanogramImpl();
	    case 11:
	        return new ProductImpl();
	    default: 
	        throw new RemoteException("Unknown object type requested");
	    }
	}
    
	/**
	 * @see RSMObjectManager#getProfile(String)
	 */
	public RSMObject getProfile(String moniker) throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        Connection c = null;
        try {
            c = JDBCManagerUtils.getConnection();
            return JDBCManagerUtils.getProfileByMoniker(m_wrapper.getUserContext(), c, moniker);
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
	}

	/**
	 * @see RSMObjectManager#getProfileStream()
	 */
	public RSMObjectStream getProfileStream() throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        
        JDBCStreamImpl impl = new JDBCStreamImpl(m_wrapper.getUserContext(),33);

        return impl;
	}
    
    public Vector getObjectivesForProfile(String moniker) throws RemoteException {
        Connection c = null;
        try {
            c = JDBCManagerUtils.getConnection();
            Vector ojs = JDBCManagerUtils.getObjectivesForProfile(c, moniker);
            return ojs;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }        
    }
    
    public Vector getAllObjectives() throws RemoteException {
    	Connection c = null;
    	try {
    		c = JDBCManagerUtils.getConnection();
    		Vector ojs = JDBCManagerUtils.getAllObjectives(c);
    		return ojs;
    	} catch (Exception e) {
    		throw new RemoteException(e.getMessage());
    	} finally {
    		JDBCManagerUtils.closeConnection(c);
    	}        
    }

	/**
	 * @see RSMObjectManager#getKPIProfileStream()
	 */
	public RSMObjectStream getKPIProfileStream() throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        
        JDBCStreamImpl impl = new JDBCStreamImpl(m_wrapper.getUserContext(),82);
        return impl;        
	}
    
    /**
     * Returns a vector of KPI profile items, if any, based on the profile's default moniker
     * passed into this method.
     */
    public Vector getKPIProfileItems(String moniker) throws RemoteException {
        Connection c = null;
        try {
            c = JDBCManagerUtils.getConnection();
            Vector ojs = JDBCManagerUtils.getKPIProfileItems(c, moniker);
            return ojs;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
    }

	/**
	 * @see com.ralnoro.rsm.rmi.objects.RSMObjectManager#deletePOGItems(String, int)
	 */
	public int deletePOGItems(String moniker, int objType) throws RemoteException {
		Connection c = null;
		
		long id = Long.parseLong(JDBCManagerUtils.getMonikerId(moniker));
		
		try {
			c = JDBCManagerUtils.getConnection();
			String tableName = JDBCManagerUtils.getLocTable(c, objType);
			Statement s = c.createStatement();
			String delStmt = "delete from " + tableName + " where lv7loc_id = " + id;
			if(JDBCManagerUtils.getJDBCDebug()) {
				ServerCore.getServerLog().addDebugNote("deletePOGItems() SQL - " + delStmt);
			}
			return s.executeUpdate(delStmt);			
		} catch (Exception se) {
			throw new RemoteException(se.getMessage(), se);
		} finally {
			if(c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		
	}

}
