package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMProfile;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager
{
	private JDBCManagerImpl m_objMgr;
	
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
				case 4:
				{
					RSMStore store = (RSMStore)obj;
					v = store.getPoints();
					strLoc = JDBCManagerUtils.getTableSpec(connection,"lv4loc");
					
					break;
				}
				
				case 5:
				{
					RSMDept dept = (RSMDept)obj;
					v = dept.getPoints();
					strLoc = JDBCManagerUtils.getTableSpec(connection,"lv5loc");
					
					break;
				}
				
				case 6:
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
			String mkr = JDBCManagerUtils.makeMoniker( 77, uc );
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
				templateMoniker = JDBCManagerUtils.makeMoniker( 78, lv7loc_id );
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

			c = JDBCManagerUtils.getConnection();			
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
			
			String mkr = JDBCManagerUtils.makeMoniker( 80, uc );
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
			
			String mkr = JDBCManagerUtils.makeMoniker( 81, uc );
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
	
}
