package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAnnotation;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetNumericRange;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetTarget;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMOverlay;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class JDBCManagerImpl extends UnicastRemoteObject
        implements RSMObjectManager
{
	/**
	 * Wrapper for the current user
	 */
	private UserWrapper m_wrapper = null;

    /**
     * Our resource bundle for accessing localized properties
     */
    ResourceBundle m_bundle = null;

    public Vector getAnnotations(RSMObject o, String type)
            throws RemoteException
    {
        Connection c = null;
        try
        {
            Vector monikers = new Vector();
            c = JDBCManagerUtils.getConnection();
            String table = JDBCManagerUtils.getTableSpec(c, "notes");

            String sql = "select note_id from " + table;
            sql += " where lvl=" + o.getType() + " and id=" + 
                    ((BaseImpl)o).getKey();
            if ( type != null )
                sql += " and type='" + type.replaceAll("'","''") + "'";
            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote("getAnnotations() SQL - " + sql);
            java.sql.Statement s = c.createStatement();
            ResultSet rs = s.executeQuery(sql);
            while (rs.next())
            {
                String moniker = JDBCManagerUtils.makeMoniker(
                        65, rs.getString(1));
                monikers.add(moniker);
            }
            if ( monikers.size() == 0 )
                return null;
            return getObjects(monikers).getAllObjects();
        } catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        } finally
        {
            JDBCManagerUtils.closeConnection(c);
        }
    }
    
	/**
	 * Returns a vector of overlays associated with the given planogram.
	 * @param pog the planogram to get data for
	 * @return the vector of overlays, empty if no overlays for this pog
	 * @exception RemoteException if an error occurs
	 */
	public Vector getOverlays(RSMPlanogram pog) throws RemoteException
	{
		Connection c = null;
		ResultSet rs = null;
		Statement s = null;
		try
		{
		    Vector overlays = new Vector();
		    c = JDBCManagerUtils.getConnection();
		    String strId = pog.getProperty("overlvls_id", "0");
		    if ( strId == null || strId.length() == 0 )
		        strId = "0";
		    String propclause = "";
            RSMTypeMapping mapping = 
                RSMUtils.getTypeMap().getTypeMapping(74);
            if ( mapping != null )
            {
                propclause = JDBCManagerUtils.getObjectVariables(c, 
                        RSMUtils.getTypeMap(), 74);
            }
			
			String table1 = JDBCManagerUtils.getTableSpec(c, "overflds");
			String table2 = JDBCManagerUtils.getTableSpec(c, "overlvls");
			
			String strSQL = "select overflds.overlvls_id, overflds.overflds_id";
			if ( propclause != null && propclause.trim().length() > 0 )
			    strSQL += "," + propclause;
			switch ( JDBCManagerUtils.getDataProvider(c) )
			{
			case 1:
			case 2:
	            strSQL += " from " + table1 + " as " + mapping.getTable() +
						" ," + table2 + " as " + mapping.getMasterTable();
			    break;
			default:
	            strSQL += " from " + table1 + ", " + table2;
			    break;
			}
			
			strSQL += " where overflds.overlvls_id = overlvls.overlvls_id and overlvls.overlvls_id = ?";
			strSQL +=" and overflds.over_type in (1,2)";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getOverlays() SQL - " + strSQL);
			PreparedStatement ps = c.prepareStatement(strSQL);
			s = ps;
			ps.setBigDecimal(1, new java.math.BigDecimal(strId.trim()));
			rs = ps.executeQuery();
			RSMOverlay ol = null;
			while (rs.next())
			{
				ol = new OverlayImpl(m_wrapper.getUserContext(), rs);
				overlays.add(ol);
			}
			
			return overlays;
		} catch (Exception e)
		{
			throw new RemoteException(e.getMessage());
		} finally
		{
			try
			{
				if ( rs != null )
					rs.close();
				if ( s != null )
					s.close();
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
			JDBCManagerUtils.closeConnection(c);
		}
	}

	
    private synchronized RSMAnnotation createSystemAnnotation(RSMObject o,
            String type, String text) throws RemoteException
    {
        try
        {
            return createAnnotation(o, type, text);
        }
        catch (Exception e)
        {
            System.out.println("ERROR: System annotation failed.");
            System.out.println("ERROR: " + e.getMessage());
            return null;
        }
    }
    
    public synchronized RSMAnnotation createAnnotation(RSMObject o, String type,
            String text) throws RemoteException
    {
        Connection c = null;
        try
        {
            try
            {
                long key = ((BaseImpl)o).getKey();
                if ( o.getType() == 24 )
                {
                	RSMAssignment assign = (RSMAssignment)o;
                	RSMPlanogram pog = (RSMPlanogram)getObject(assign.getPlanogramMoniker());
                	key = JDBCManagerUtils.getMonikerKey(pog.getMoniker());
                }
                
                long uk = m_wrapper.getUserContext().getUserKey();
                c = JDBCManagerUtils.getConnection();
                String table = JDBCManagerUtils.getTableSpec(c, "notes");

                long id = JDBCManagerUtils.generateUniqueKey(1119, 0,
                        new java.util.Properties(), 1, false);
                Statement s = c.createStatement();
                String sql = "insert into " + table;
                sql += " (note_id,type,text,author,last_update,id,lvl) ";
                sql += " values (" + id + ",'" + RSMUtils.sqlEscape(type) + "','" +
                    RSMUtils.sqlEscape(text) + "'," + uk;
                Timestamp ts = new Timestamp(
                        System.currentTimeMillis());
                sql += ",{ts '" + ts.toString() + "'},";
                sql += key + "," + o.getType() + ")";
                if (JDBCManagerUtils.getJDBCDebug())
                    ServerCore.getServerLog().addDebugNote("createAnnotation() SQL - " + sql);
                s.executeUpdate(sql);
                AnnotationImpl note = new AnnotationImpl(uk);
                note.setObject(o.getMoniker());
                note.setAnnontationType(type);
                note.setText(text);
                note.setModified(ts);
                String moniker = JDBCManagerUtils.makeMoniker(65,
                        id);
                note.setMoniker(moniker);
                s.close();

                Properties p = new Properties();
                if (!note.getAnnotationType().equalsIgnoreCase("system"))
                {
                    p.put("object", o);
                    p.put("annotation", note);
                    m_wrapper.fireServerNotification("newAnnotation", p);
                }

                return note;
            } catch (Exception e)
            {
                throw new RemoteException(e.getMessage());
            }
        } finally
        {
            JDBCManagerUtils.closeConnection(c);
        }
    }
    public RSMLabelSetField newLabelSetField(String logicalName, String label,
            int position, boolean isBold, boolean hasOwnLine, boolean onLabel,
            boolean onMsgLine, boolean onTooltip) throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
    	JDBCManagerUtils.releseParentProperties();
        return pm.newLabelSetField(logicalName, label, position, isBold,
                hasOwnLine, onLabel, onMsgLine, onTooltip);
    }
    
    public RSMLabelSet writeLabelSetFields(RSMLabelSet rls, Vector lsFields, int LSType) 
    	throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
    	JDBCManagerUtils.releseParentProperties();
        return pm.writeLabelSetFields(rls, lsFields, LSType);
    }

    public RSMLabelSet newLabelSet(String name, String label,
    	boolean isDefault) throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
    	JDBCManagerUtils.releseParentProperties();
        return pm.newLabelSet(name,label,isDefault);
    }

	public RSMLabelSet writeLabelSet(RSMLabelSet rbv)
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
    	JDBCManagerUtils.releseParentProperties();
        return pm.writeLabelSet(rbv);
	}

	public RSMLabelSet getLabelSet(String name)
		throws RemoteException
	{
        return JDBCManagerUtils.getLabelSet(name);
	}

	public RSMLabelSet getLabelSet(int labelSetType) throws RemoteException 
	{
        return JDBCManagerUtils.getLabelSet(labelSetType);
	}
    public RSMLabelSet getDefaultLabelSet() throws RemoteException
    {
        return JDBCManagerUtils.getDefaultLabelSet();
    }
	public Vector getLabelSets()
		throws RemoteException
	{
        Vector labelSets = JDBCManagerUtils.getLabelSets();
        if ( labelSets.size() == 0 )
        {
            RSMLabelSet ls = new LabelSetImpl(m_wrapper, 
                    m_bundle.getString("DefaultLabelSet.txt"),
                    m_bundle.getString("DefaultLabelSet.txt"),true);
            ls.setId(0L);
            labelSets.add(ls);
            writeLabelSet(ls);
        }
        Collections.sort(labelSets);
        return labelSets;
		
	}

	public boolean removeLabelSet(RSMLabelSet rls)
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.removeLabelSet(rls);
	}

	public boolean labelSetNameExists(String name)
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.labelSetNameExists(name);
	}	

	public boolean labelSetNameExists(RSMLabelSet rls)
	throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.labelSetNameExists(rls);
	}

	public boolean labelSetFieldNameExists(RSMLabelSetField rlsf, 
			String name) throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.labelSetFieldNameExists(rlsf, name);
	}
	
	public RSMLabelSet duplicateLabelSet (String label, boolean isDefault, RSMLabelSet 
			originalLabelSet) 
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.duplicateLabelSet(label,isDefault, originalLabelSet);
	}
	
	public RSMLabelSet copyLabelSet (String label, boolean isDefault, RSMLabelSet 
			newLabelSet) 
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.copyLabelSet(label, isDefault, newLabelSet);
	}
	
	public RSMLabelSet updateLabelSet(RSMLabelSet rls) 
		throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.updateLabelSet(rls);
    }
    
	public boolean removeLabelSetField(RSMLabelSetField rlsf) 
    	throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.removeLabelSetField(rlsf);
    } 	
	
	public RSMLabelSetField updateLabelSetField(RSMLabelSetField rlsf) 
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.updateLabelSetField(rlsf);
	}

	public boolean labelSetColumnNameExists(RSMLabelSetField rbvc, 
			String name)
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.labelSetFieldNameExists(rbvc, name);
	}

    public RSMObjectStream getFixtureAssemblyStream()
		throws java.rmi.RemoteException
	{
		java.sql.Connection c = null;
		try
		{
			c = JDBCManagerUtils.getConnection();
			java.util.Vector id_list = new java.util.Vector();
			
			String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			java.sql.Statement stmt = c.createStatement(
				java.sql.ResultSet.TYPE_FORWARD_ONLY, 
				java.sql.ResultSet.CONCUR_READ_ONLY);
			String sql = "select lv7loc_id from "	+ lv7loc;
			sql += " where record_type='F'";
			if ( JDBCManagerUtils.getJDBCDebug() )
				ServerCore.getServerLog().addDebugNote("getFixtureAssemblyStream() SQL - " + sql);
			java.sql.ResultSet rs = stmt.executeQuery(sql);
			while (rs.next())
			{
				String moniker = JDBCManagerUtils.makeMoniker(8,
                        rs.getString(1));
				id_list.add(moniker);
			}
			rs.close();
			stmt.close();
			return new JDBCStreamImpl(m_wrapper.getUserContext(), id_list, true);
		} catch (Exception e)
		{
			throw new java.rmi.RemoteException(e.getMessage(), e);
		}
		finally
		{
			if ( c != null )
				JDBCManagerUtils.closeConnection(c);
		}
	}

    public java.util.Vector getFixtureAssemblies()
        throws java.rmi.RemoteException
    {
        java.sql.Connection c = null;

        try
        {
            c = JDBCManagerUtils.getConnection();

            java.util.Vector id_list = new java.util.Vector();

            String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
            java.sql.Statement stmt = c.createStatement(
                    java.sql.ResultSet.TYPE_FORWARD_ONLY,
                    java.sql.ResultSet.CONCUR_READ_ONLY);

            String sql = "select lv7loc_id from " + lv7loc;
            sql += " where record_type='F'";
            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote("getFixtureAssemblies() SQL - " + sql);
            java.sql.ResultSet rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                String moniker = JDBCManagerUtils.makeMoniker(8,
                        rs.getString(1));

                id_list.add(moniker);
            }

            rs.close();
            stmt.close();

            JDBCStreamImpl s = new JDBCStreamImpl(m_wrapper.getUserContext(),
                    id_list, true);

            return s.getAllObjects();
        }
        catch (Exception e)
        {
            throw new java.rmi.RemoteException(e.getMessage(), e);
        }
        finally
        {
            if (c != null)
            {
                JDBCManagerUtils.closeConnection(c);
            }
        }
    }
    
    public int getCalculatedPropertyType(int objType, String calculation) 
        throws RemoteException
    {
        Connection c = null;
        try
        {
            c = JDBCManagerUtils.getConnection();
            
            // build up the SQL statement at runtime.  we need tables,
            // aliases, and where clauses.
            RSMTypeMap map = RSMUtils.getTypeMap();
            String compiled = RSMUtils.compileMetaSQL(map, calculation, objType);
            String sql = "SELECT " + compiled + " ";
            sql += "FROM ";

            int type = -1;
            RSMTypeMapping mapping = null;
            for ( type = objType; type != -1; 
                type = mapping.getParentType() )
            {
                mapping = map.getTypeMapping(type);
                String objTable = mapping.getTable();
                String mastTable = mapping.getMasterTable();
                String objTableSpec = JDBCManagerUtils.getTableSpec(c, 
                        objTable);
                String mastTableSpec = JDBCManagerUtils.getTableSpec(c, 
                        mastTable);
                String rollTable = JDBCManagerUtils.getRollTable(type);
                String rollTableSpec = 
                    rollTable != null ?
                        JDBCManagerUtils.getTableSpec(c, rollTable) : null;
                if ( type != objType )
                    sql += ", ";
                sql += objTableSpec + " " + objTable;
                if ( !mastTable.equalsIgnoreCase(objTable) )
                    sql += ", " + mastTableSpec + " " + mastTable;
                if ( rollTable != null )
                    sql += ", " + rollTableSpec + " " + rollTable;
            }
            if ( objType == 11 || 
                 objType == 12 )
            {
                String merchTable = "lv10merch";
                String merchTableSpec = JDBCManagerUtils.getTableSpec(c,
                        merchTable);
                sql += ", " + merchTableSpec + " " + merchTable;
            }
            sql += " WHERE (1=2)";
            if ( JDBCManagerUtils.getJDBCDebug() )
                ServerCore.getServerLog().addDebugNote("getCalculatedPropertyType() SQL - " + sql);

            java.sql.Statement stmt = c.createStatement(
                    java.sql.ResultSet.TYPE_FORWARD_ONLY,
                    java.sql.ResultSet.CONCUR_READ_ONLY);
            java.sql.ResultSet rs = stmt.executeQuery(sql);
            return getSASTypeOfResultSetColumn(rs, 1);
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            return 0;
        }
        finally
        {
            if ( c != null )
                JDBCManagerUtils.closeConnection(c);
        }
    }
    
    public RSMHighlightSet newHighlightSet(String name, String desc) throws RemoteException
    {
	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
	JDBCManagerUtils.releseParentProperties();
        return pm.newHighlightSet(name, desc); 
    }

    public RSMHighlightSet writeHighlightSet(RSMHighlightSet rbv) throws RemoteException 
    {
	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
	JDBCManagerUtils.releseParentProperties();
        return pm.writeHighlightSet(rbv);
    }

    public RSMHighlightSet getHighlightSet(String name) throws RemoteException 
    {
        return JDBCManagerUtils.getHighlightSet(name);
    }
	
    public Vector getHighlightSets() throws RemoteException 
    {
        Vector hss =  JDBCManagerUtils.getHighlightSets();
        return hss;
    } 
	
    public boolean removeHighlightSet(RSMHighlightSet hs) throws java.rmi.RemoteException 
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.removeHighlightSet(hs);
    }
    
    public RSMHighlightSet updateHighlightSet(RSMHighlightSet hs) throws RemoteException 
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
    	JDBCManagerUtils.releseParentProperties();
        return pm.updateHighlightSet(hs);
    }

    public boolean highlightSetNameExists(String name) throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.highlightSetNameExists(name);
    }

    public boolean highlightSetNameExists(RSMHighlightSet hs) throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.highlightSetNameExists(hs);
    }

    public RSMHighlightSet  duplicateHighlightSet (String newName, RSMHighlightSet rls)
    		throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.duplicateHighlightSet(newName, rls);
    }

	public RSMHighlightSetNumericRange newHighlightSetNumericRange(double high_value, long color, String legend_label)
		throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newHighlightSetNumericRange(high_value, color, legend_label);
	}

    public RSMHighlightSetTarget newHighlightSetTarget(double target, double range, long on_color, long below_color,
        long above_color)
        throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.newRSMHighlightSetTarget(target, range, on_color, below_color, above_color);
    }

    public void removeFlexPreference(String key) throws RemoteException
    {
        Connection c = null;
        key = key.toUpperCase();
        try
        {
            c = JDBCManagerUtils.getConnection();
            String flexprefs = JDBCManagerUtils.getTableSpec(c, "flexprefs");
            String sql = "delete from " + flexprefs;
            sql += " where max_user_id=" + 
                m_wrapper.getUserContext().getUserKey();
            sql += " and key_1='" + key.replaceAll("'","''") + "'";
            java.sql.Statement s = c.createStatement();
            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote("removeFlexPreference() SQL - " + sql);
            s.execute(sql);
            s.close();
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
    
    public void restoreFlexPreference(String key) throws RemoteException
    {
        Connection c = null;
        key = key.toUpperCase();
        try
        {
            c = JDBCManagerUtils.getConnection();
            String flexprefs = JDBCManagerUtils.getTableSpec(c, "flexprefs");
            String sql = "delete from " + flexprefs;
            sql += " where max_user_id=" + 
                m_wrapper.getUserContext().getUserKey();
            sql += " and key_1 like '" + key.replaceAll("'","''") + "'";
            java.sql.Statement s = c.createStatement();
            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote("restoreFlexPreference() SQL - " + sql);
            s.execute(sql);
            s.close();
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
