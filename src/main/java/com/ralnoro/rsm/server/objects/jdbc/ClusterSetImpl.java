package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * A cluster set row, typed 44. The other cluster classes pass the same code to makeMoniker for
 * their parent set.
 */
public class ClusterSetImpl extends LocationObjectImpl implements RSMClusterSet
{
	private static final long serialVersionUID = 1L;
	private Vector storeMonikers;

	public ClusterSetImpl()
	{
		super();
	}

	public ClusterSetImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		setName(rs.getString("CLSTR_ST_NM"));
		m_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.CLUSTER_SET,rs.getInt("CLSTR_ST_ID"));
		// The last-update value is kept only as the "modified" property, since getModified always
		// returns null.
		setProperty("modified",rs.getString("LST_UPDT"));
		setDescription(rs.getString("CLSTR_ST_DESC"));
		m_id=rs.getLong("CLSTR_ST_ID");
		setId(Long.toString(m_id));
		m_type_name="Cluster Set";
		cinit(ctxt,rs);
	}

	public String getId()
	{
		return this.getName();
	}

	public String toString()
	{
		return this.getName();
	}

	public Timestamp getModified()
	{
		return null;
	}

	public int getType()
	{
		return RSMConstants.CLUSTER_SET;
	}

	public Vector getStoreMonikers()
	{
		return storeMonikers;
	}

	public void setStoreMonikers(Vector newStoreMonikers)
	{
		storeMonikers=newStoreMonikers;
	}

	/**
	 * Holds 0, 1 or 2 as set by setClusterSetInUseStatus, and stays 0 until that method is called.
	 */
	private int inUseStatus=CLUSTER_SET_UNUSED;	// default
	
	// These constants determine what caused the Cluster Set to be marked as in use or not

	private final static int CLUSTER_SET_CHECK_LOCKED 		= 0;	// cluster set in use by open worksheet
	private final static int CLUSTER_SET_CHECK_TEMPLATE 		= 1;	// cluster set has leaf mapping templates
	private final static int CLUSTER_SET_CHECK_PLANWORKSHEET	= 2;	// cluster set has assignments in Full Worksheets
	private final static int CLUSTER_SET_CHECK_PLANMASTER 	= 3;	// cluster set has assignments in Planmasters
	private final static int CLUSTER_SET_CHECK_GRIDSETS		= 4;	// cluster set has recipient assigned
	
	/**
	* Returns the In Use Status for the Cluster Set: 0 if it is not being used by Worksheets,
	* Planmasters, templates or recipients, 1 if it is, or 2 if an open worksheet has the
	* Cluster Set locked.
	*/

	public int getClusterSetInUseStatus()
	{
		return inUseStatus;
	}
	
	/**
	* Queries the database to determine if the Cluster Set is locked or in use.
	*/

	public void setClusterSetInUseStatus(Connection connection) throws RemoteException
	{
		// The lock check runs first so that status 2 wins over 1. The || short-circuits, so the
		// remaining queries are skipped as soon as one finds a row.
		if(isClusterSetInUse(CLUSTER_SET_CHECK_LOCKED,connection))
			inUseStatus=CLUSTER_SET_ACTIVE;
		else if(isClusterSetInUse(CLUSTER_SET_CHECK_PLANMASTER,connection)	||
				isClusterSetInUse(CLUSTER_SET_CHECK_PLANWORKSHEET,connection) ||
				isClusterSetInUse(CLUSTER_SET_CHECK_TEMPLATE,connection) ||
				isClusterSetInUse(CLUSTER_SET_CHECK_GRIDSETS,connection))
				inUseStatus=CLUSTER_SET_INUSE;
		else
			inUseStatus=CLUSTER_SET_UNUSED;
	}
	
	/**
	 * Runs one existence query for the given check and reports whether it returned any row. An
	 * unknown check type returns false without running a query, though the table names are still
	 * looked up first. Any failure is rethrown as a RemoteException that carries only the message.
	 */
	private boolean isClusterSetInUse(int checkType,Connection connection) throws RemoteException
	{
		String sql=null;
		// Every query matches rows on the key plus 1000. A key of 5 gives path ID 1005.
		long pathID=getKey()+1000;
		String planworksheetTable = JDBCManagerUtils.getTableSpec(connection,"PLANWORKSHEET");
		String mmax_locksTable = JDBCManagerUtils.getTableSpec(connection,"MMAX_LOCKS"); 
		String planmasterTable = JDBCManagerUtils.getTableSpec(connection,"PLANMASTER");
		String templateTable = JDBCManagerUtils.getTableSpec(connection,"TEMPLATE");
		String gridsetsTable = JDBCManagerUtils.getTableSpec(connection,"GRIDSETS");

		if(checkType==CLUSTER_SET_CHECK_LOCKED)	// check for open worksheet
		{
			sql="SELECT A.PLANWORKSHEET_ID FROM "+
				planworksheetTable+" A, "+
				mmax_locksTable+" B "+
				"WHERE A.PLANWORKSHEET_ID = B.WORKSHEET_ID AND "+
				"B.LOCK_TYPE = 'WK_OPEN' AND "+
				"A.LOC_PATH_ID = "+pathID;
		}
		else if (checkType==CLUSTER_SET_CHECK_PLANMASTER)	// check for saved plans
		{
			sql="SELECT PLANMASTER_ID FROM "+
				planmasterTable+
				" WHERE LOC_PATH_ID = "+pathID;
		}
		else if (checkType==CLUSTER_SET_CHECK_PLANWORKSHEET)	// check for saved xml worksheet
		{
			sql="SELECT PLANWORKSHEET_ID FROM "+
				 planworksheetTable+
				" WHERE LOC_PATH_ID = "+pathID;
		}
		else if (checkType==CLUSTER_SET_CHECK_TEMPLATE)	// check for mapping templates of type 1 (leaves)
		{
			// Only mapping templates with DIMENSION_TYPE 1 count. This table is matched on PATH_ID
			// rather than LOC_PATH_ID.
			sql="SELECT TEMPLATE_ID FROM "+
				 templateTable+
				" WHERE DIMENSION_TYPE = 1 AND "+
				"PATH_ID = "+pathID;
		}
		
		else if (checkType==CLUSTER_SET_CHECK_GRIDSETS)	// check for recipients assigned
		{
			sql="SELECT GRIDSETS_ID FROM "+
				 gridsetsTable+
				" WHERE CONFIG_TYPE = 105 AND "+
				"LOC_PATH_ID = "+pathID;
		}
		else
			return(false);

		boolean found = false;
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery(sql);
			// Only the first row matters, and the row count is never read.
			if (rs.next())
			{
				found = true;
			}
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage());
		}
		finally
		{
			// Close failures are ignored so they never replace the result or the RemoteException
			// thrown above.
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception e) {}
			}
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception e) {}
			}
		}
		return(found);
	}

	/**
	 * Starts false until a setter grants the right.
	 */
	private boolean canReadClusterSets = false;

	/**
	* Determines if the current user has permission to read the Cluster Sets hierarchy.
	* @return boolean true if the user has permission.
	*/

	public boolean getCanReadClusterSets()
	{
		return canReadClusterSets;
	}

	/**
	* Sets the Read permission for the current user on the Cluster Sets hierarchy.
	* @param can = true indicates the user has permission for the Cluster Sets hierarchy, false indicates it does not.
	*/

	public void setCanReadClusterSets(boolean can)
	{
		canReadClusterSets = can;
	}

	private boolean canInsertClusterSets = false;

	public boolean getCanInsertClusterSets()
	{
		return canInsertClusterSets;
	}

	public void setCanInsertClusterSets(boolean can)
	{
		canInsertClusterSets = can;
	}

	private boolean canModifyClusterSets = false;

	public boolean getCanModifyClusterSets()
	{
		return canModifyClusterSets;
	}

	public void setCanModifyClusterSets(boolean can)
	{
		canModifyClusterSets = can;
	}

	private boolean canDeleteClusterSets = false;

	public boolean getCanDeleteClusterSets()
	{
		return canDeleteClusterSets;
	}

	public void setCanDeleteClusterSets(boolean can)
	{
		canDeleteClusterSets = can;
	}

}
