package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

/**
 * Remote object that writes the category-tree levels below a sub-division. Each write method
 * handles one level, and each row records the id of every ancestor level above it.
 */
public class PersistenceManagerImpl
	extends UnicastRemoteObject
	implements Remote, PersistenceManager
{
	/**
	 * Used here only to look up an item's parent by moniker. The parent supplies the ancestor ids
	 * copied into each new row.
	 */
	private JDBCManagerImpl m_objMgr;

	/**
	 * Synchronized so two calls on this object cannot read the same MAX id and hand out the same
	 * numbers; this holds only within this one object. Returns one status per list item, in list
	 * order.
	 */
	public synchronized RSMStatusObject[] writeCategoryItems(final List cat) throws RemoteException {
		// Sized from the list, so an empty list gives an empty array, though a connection is still
		// opened and the MAX query still runs.
		final RSMStatusObject[] status = new RSMStatusObject[cat.size()];
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		long masterId = -1L;
		int x = 0;
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Get master id (only do this once)
			if (masterId == -1L) {
				final String lv4ctree = JDBCManagerUtils.getTableSpec(c, "lv4ctree");
				// The next id is one past the highest stored id; for example MAX 41 gives 42.
				rs = stmt.executeQuery("select MAX(lv4ctree_id) from " + lv4ctree);
				// An aggregate with no GROUP BY always yields exactly one row, so the result of
				// next() is not checked.
				rs.next();
				// On an empty table MAX is SQL NULL, which getLong reads as 0, so numbering starts
				// at 1.
				masterId = rs.getLong(1) + 1L;
			}
			// Closed before the statement is reused for the inserts.
			rs.close();
			
			// Loop through categories
			for (final Iterator i = cat.iterator(); i.hasNext(); x++) {
				// A list element of another type throws ClassCastException, which surfaces as a
				// RemoteException and ends the whole call.
				final RSMCategory div = (RSMCategory) i.next();
				// The moniker is set before validation, so a rejected item still carries one, and
				// since masterId advances only after an insert, the next item is given the same
				// number. The level number 18 is also passed to getLocTable below; keep the two in
				// step.
				div.setMoniker(JDBCManagerUtils.makeMoniker(18, masterId));
				// Get status object
				status[x] = new StatusObjectImpl();
				
				// Assign a generated id when the item has none
				final String mname = Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), 36);
				// The generated name is base 36, e.g. a sum of 35 gives "z". It is used only when
				// the item has no id, with null and empty treated alike.
				if (div.getId() == null || div.getId().length() == 0) {
					div.setId(mname);
				}
				// validate fills in status[x]; a rejected item keeps that status and gets no row.
				if (validate(div, status[x])) {
					// The parent must be a sub-division; any other type throws ClassCastException,
					// reported as a RemoteException.
					final RSMSubDivision parent = (RSMSubDivision) m_objMgr.getObject(div.getSubDivisionMoniker());
					
					// Persist to the database
					final String tableName = JDBCManagerUtils.getLocTable(c, 18);
					// Values are matched to the column list by position: this item's id, then the
					// parent and each ancestor up the tree, then master ids from this item down to
					// level 1. A parent at this level supplies getMastId(2) and getMastId(1).
					stmt.execute("insert into " + tableName + 
						" (lv4ctree_id, lv3ctree_id, lv2ctree_id, lv4cmast_id, lv3cmast_id, lv2cmast_id, lv1cmast_id) " +
						"values (" + 
							JDBCManagerUtils.getMonikerId(div.getMoniker()) + ", " + 
							JDBCManagerUtils.getMonikerId(div.getSubDivisionMoniker()) + ", " + 
							JDBCManagerUtils.getMonikerId(parent.getDivisionMoniker()) + ", " + 
							div.getMasterId() + "," + parent.getMasterId() + ", " + parent.getMastId(2) + ", " + parent.getMastId(1) + ")");
					
					// Update status object
					status[x] = updateObject(div);
					// Advanced only after a successful insert, so inserted rows get consecutive
					// ids.
					masterId++;
				}
			}
			
		} catch (final SQLException e) {
			// Any SQL failure ends the loop, and the caller gets no status array, even for rows
			// inserted before the failure.
			e.printStackTrace();
			final String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			// Semicolons in the driver message become sentence breaks, e.g. "a;b" becomes "a. b".
			final String errorMsg2 = (e.getMessage()).replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (final Exception e) {
			// Other failures, including the cast errors above, keep the cause attached; the SQL
			// branch passes on only the text.
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			// Errors from closing the statement are ignored so the connection close below still
			// runs.
			if (stmt != null) {
				try { stmt.close(); } catch (final SQLException ignore) {}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		
		return status;
	}
	
	/**
	* Writes all of the sub-category 1 items in the list to the database.
	* 
	* @param subcat The list of sub-category objects to persist to the database.
	* @return An array of RSMStatusObjects corresponding to the status of each object that
	* is being written to the database.
	* @throws RemoteException If the items cannot be written to the database.
	*/
	public synchronized RSMStatusObject[] writeSubCategory1Items(final List subcat) throws RemoteException {
		int x = 0;
		final RSMStatusObject[] status = new RSMStatusObject[subcat.size()];
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		long masterId = -1L;
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Get master id (only do this once)
			if (masterId == -1L) {
				final String lv5ctree = JDBCManagerUtils.getTableSpec(c, "lv5ctree");
				// Same one-past-MAX numbering as for categories, here over lv5ctree.
				rs = stmt.executeQuery("select MAX(lv5ctree_id) from " + lv5ctree);
				rs.next();
				masterId = rs.getLong(1) + 1L;
			}
			rs.close();
			
			// Loop through sub-categories
			for (final Iterator i = subcat.iterator(); i.hasNext(); x++) {
				final RSMSubCategory1 div = (RSMSubCategory1) i.next();
				// The level number 19 is shared with getLocTable below.
				div.setMoniker(JDBCManagerUtils.makeMoniker(19, masterId));
				// Get status object
				status[x] = new StatusObjectImpl();
				
				if (validate(div, status[x])) {
					// The parent must be a category; its getMastId values fill the ancestor master
					// columns.
					final RSMCategory parent = (RSMCategory) m_objMgr.getObject(div.getCategoryMoniker());
					
					// Persist to the database
					final String tableName = JDBCManagerUtils.getLocTable(c, 19);
					// One column pair deeper than the category insert: the parent supplies
					// getMastId(3) down to getMastId(1), in that order.
					stmt.execute("insert into " + tableName + 
							" (lv5ctree_id, lv4ctree_id, lv3ctree_id, lv2ctree_id, lv5cmast_id, " + 
							"lv4cmast_id, lv3cmast_id, lv2cmast_id, lv1cmast_id) " + 
							"values (" + 
								JDBCManagerUtils.getMonikerId(div.getMoniker()) + ", " +
								JDBCManagerUtils.getMonikerId(div.getCategoryMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubDivisionMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getDivisionMoniker()) + ", " + 
								div.getMasterId() + "," + parent.getMasterId() + ", " + parent.getMastId(3) + ", " + parent.getMastId(2) + ", " + 
								parent.getMastId(1) + ")");
					
					// Increment master id
					masterId++;
					
					// Update status object
					status[x] = updateObject(div);
				}
			}
			
		} catch (final SQLException e) {
			e.printStackTrace();
			final String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			final String errorMsg2 = (e.getMessage()).replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (final SQLException ignore) {}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return status;
	}

	/**
	* Writes all of the sub-category 2 items in the list to the database.
	* 
	* @param subcat The list of sub-category objects to persist to the database.
	* @return An array of RSMStatusObjects corresponding to the status of each object that
	* is being written to the database.
	* @throws RemoteException If the items cannot be written to the database.
	*/
	public synchronized RSMStatusObject[] writeSubCategory2Items(final List subcat) throws RemoteException {
		int x = 0;
		final RSMStatusObject[] status = new RSMStatusObject[subcat.size()];
		
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		long masterId = -1L;
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Get master id (only do this once)
			if (masterId == -1L) {
				final String lv6ctree = JDBCManagerUtils.getTableSpec(c, "lv6ctree");
				// Same one-past-MAX numbering, over lv6ctree.
				rs = stmt.executeQuery("select MAX(lv6ctree_id) from " + lv6ctree);
				rs.next();
				masterId = rs.getLong(1) + 1L;
			}
			rs.close();
			
			// Loop through sub-categories
			for (final Iterator i = subcat.iterator(); i.hasNext(); x++) {
				final RSMSubCategory2 div = (RSMSubCategory2) i.next();
				// The level number 20 is shared with getLocTable below.
				div.setMoniker(JDBCManagerUtils.makeMoniker(20, masterId));
				// Get status object
				status[x] = new StatusObjectImpl();
				
				if (validate(div, status[x])) {
					final RSMSubCategory1 parent = (RSMSubCategory1) m_objMgr.getObject(div.getSubCategory1Moniker());
					
					// Persist to the database
					final String tableName = JDBCManagerUtils.getLocTable(c, 20);
					// The parent, a sub-category 1, supplies getMastId(4) down to getMastId(1);
					// the order must match the column list.
					stmt.execute("insert into " + tableName + 
							" (lv6ctree_id, lv5ctree_id, lv4ctree_id, lv3ctree_id, lv2ctree_id, lv6cmast_id, lv5cmast_id, " + 
							"lv4cmast_id, lv3cmast_id, lv2cmast_id, lv1cmast_id) " + 
							"values (" + 
								JDBCManagerUtils.getMonikerId(div.getMoniker()) + ", " +
								JDBCManagerUtils.getMonikerId(div.getSubCategory1Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getCategoryMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubDivisionMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getDivisionMoniker()) + ", " + 
								div.getMasterId() + "," + parent.getMasterId() + ", " + parent.getMastId(4) + ", " + parent.getMastId(3) +
								", " + parent.getMastId(2) + ", " + parent.getMastId(1) + ")");
					
					// Increment master id
					masterId++;
					
					// Update status object
					status[x] = updateObject(div);
				}
			}
			
		} catch (final SQLException e) {
			e.printStackTrace();
			final String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			final String errorMsg2 = (e.getMessage()).replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (final SQLException ignore) {}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		
		return status;
	}

	/**
	* Writes all of the sub-category 3 items in the list to the database.
	* 
	* @param subcat The list of sub-category objects to persist to the database.
	* @return An array of RSMStatusObjects corresponding to the status of each object that
	* is being written to the database.
	* @throws RemoteException If the items cannot be written to the database.
	*/
	public synchronized RSMStatusObject[] writeSubCategory3Items(final List subcat) throws RemoteException {
		Connection c = null;
		final RSMStatusObject[] status = new RSMStatusObject[subcat.size()];
		Statement stmt = null;
		ResultSet rs = null;
		long masterId = -1L;
		int x = 0;
		
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Get master id (only do this once)
			if (masterId == -1L) {
				final String lv7ctree = JDBCManagerUtils.getTableSpec(c, "lv7ctree");
				// Same one-past-MAX numbering, over lv7ctree.
				rs = stmt.executeQuery("select MAX(lv7ctree_id) from " + lv7ctree);
				rs.next();
				masterId = rs.getLong(1) + 1L;
			}
			rs.close();
			
			// Loop through sub-categories
			for (final Iterator i = subcat.iterator(); i.hasNext(); x++) {
				final RSMSubCategory3 div = (RSMSubCategory3) i.next();
				// The level number 21 is shared with getLocTable below.
				div.setMoniker(JDBCManagerUtils.makeMoniker(21, masterId));
				// Get status object
				status[x] = new StatusObjectImpl();
				
				if (validate(div, status[x])) {
					final RSMSubCategory2 parent = (RSMSubCategory2) m_objMgr.getObject(div.getSubCategory2Moniker());
					
					// Persist to the database
					final String tableName = JDBCManagerUtils.getLocTable(c, 21);
					
					// The parent, a sub-category 2, supplies getMastId(5) down to getMastId(1);
					// the order must match the column list.
					stmt.execute("insert into " + tableName + 
							" (lv7ctree_id, lv6ctree_id, lv5ctree_id, lv4ctree_id, lv3ctree_id, lv2ctree_id, " + 
							"lv7cmast_id, lv6cmast_id, lv5cmast_id, " + 
							"lv4cmast_id, lv3cmast_id, lv2cmast_id, lv1cmast_id) " + 
							"values (" + 
								JDBCManagerUtils.getMonikerId(div.getMoniker()) + ", " +
								JDBCManagerUtils.getMonikerId(div.getSubCategory2Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubCategory1Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getCategoryMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubDivisionMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getDivisionMoniker()) + ", " + 
								div.getMasterId() + "," + parent.getMasterId() + ", " + parent.getMastId(5) + ", " + parent.getMastId(4) +
								", " + parent.getMastId(3) + ", " + parent.getMastId(2) + ", " + parent.getMastId(1) + ")");
					
					// Increment master id
					masterId++;
					
					// Update status object
					status[x] = updateObject(div);
				}
			}
			
		} catch (final SQLException e) {
			e.printStackTrace();
			final String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			final String errorMsg2 = (e.getMessage()).replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (final SQLException ignore) {}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		
		return status;
	}

	/**
	* Writes all of the sub-category 4 items in the list to the database.
	* 
	* @param subcat The list of sub-category objects to persist to the database.
	* @return An array of RSMStatusObjects corresponding to the status of each object that
	* is being written to the database.
	* @throws RemoteException If the items cannot be written to the database.
	*/
	public synchronized RSMStatusObject[] writeSubCategory4Items(final List subcat) throws RemoteException {
		int x = 0;
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		final RSMStatusObject[] status = new RSMStatusObject[subcat.size()];
		long masterId = -1L;
		
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Get master id (only do this once)
			if (masterId == -1L) {
				final String lv8ctree = JDBCManagerUtils.getTableSpec(c, "lv8ctree");
				// Same one-past-MAX numbering, over lv8ctree.
				rs = stmt.executeQuery("select MAX(lv8ctree_id) from " + lv8ctree);
				rs.next();
				masterId = rs.getLong(1) + 1L;
			}
			rs.close();
			
			// Loop through sub-categories
			for (final Iterator i = subcat.iterator(); i.hasNext(); x++) {
				final RSMSubCategory4 div = (RSMSubCategory4) i.next();
				// The level number 22 is shared with getLocTable below.
				div.setMoniker(JDBCManagerUtils.makeMoniker(22, masterId));
				// Get status object
				status[x] = new StatusObjectImpl();
				
				if (validate(div, status[x])) {
					final RSMSubCategory3 parent = (RSMSubCategory3) m_objMgr.getObject(div.getSubCategory3Moniker());
					
					// Persist to the database
					final String tableName = JDBCManagerUtils.getLocTable(c, 22);
					// The parent, a sub-category 3, supplies getMastId(6) down to getMastId(1);
					// the order must match the column list.
					stmt.execute("insert into " + tableName + 
							" (lv8ctree_id, lv7ctree_id, lv6ctree_id, lv5ctree_id, lv4ctree_id, lv3ctree_id, lv2ctree_id, " + 
							"lv8cmast_id, lv7cmast_id, lv6cmast_id, lv5cmast_id, " + 
							"lv4cmast_id, lv3cmast_id, lv2cmast_id, lv1cmast_id) " + 
							"values (" + 
								JDBCManagerUtils.getMonikerId(div.getMoniker()) + ", " +
								JDBCManagerUtils.getMonikerId(div.getSubCategory3Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubCategory2Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubCategory1Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getCategoryMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubDivisionMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getDivisionMoniker()) + ", " + 
								div.getMasterId() + "," + parent.getMasterId() + ", " + parent.getMastId(6) + ", " + parent.getMastId(5) +
								", " + parent.getMastId(4) + ", " + parent.getMastId(3) + ", " + parent.getMastId(2) + ", " + parent.getMastId(1) + ")");
					
					// Increment master id
					masterId++;
					
					// Update status object
					status[x] = updateObject(div);
				}
			}
			
		} catch (final SQLException e) {
			e.printStackTrace();
			final String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			final String errorMsg2 = (e.getMessage()).replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (final SQLException ignore) {}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		
		return status;
	}

	/**
	* Writes all of the sub-category 5 items in the list to the database.
	* 
	* @param subcat The list of sub-category objects to persist to the database.
	* @return An array of RSMStatusObjects corresponding to the status of each object that
	* is being written to the database.
	* @throws RemoteException If the items cannot be written to the database.
	*/
	public synchronized RSMStatusObject[] writeSubCategory5Items(final List subcat) throws RemoteException {
		int x = 0;
		final RSMStatusObject[] status = new RSMStatusObject[subcat.size()];
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		long masterId = -1L;
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			// Get master id (only do this once)
			if (masterId == -1L) {
				final String lv9ctree = JDBCManagerUtils.getTableSpec(c, "lv9ctree");
				// Same one-past-MAX numbering, over lv9ctree.
				rs = stmt.executeQuery("select MAX(lv9ctree_id) from " + lv9ctree);
				rs.next();
				masterId = rs.getLong(1) + 1L;
			}
			rs.close();
			
			// Loop through sub-categories
			for (final Iterator i = subcat.iterator(); i.hasNext(); x++) {
				final RSMSubCategory5 div = (RSMSubCategory5) i.next();
				// The level number 23 is shared with getLocTable below.
				div.setMoniker(JDBCManagerUtils.makeMoniker(23, masterId));
				// Get status object
				status[x] = new StatusObjectImpl();
				
				if (validate(div, status[x])) {
					final RSMSubCategory4 parent = (RSMSubCategory4) m_objMgr.getObject(div.getSubCategory4Moniker());
					
					// Persist to the database
					final String tableName = JDBCManagerUtils.getLocTable(c, 23);
					// The parent, a sub-category 4, supplies getMastId(7) down to getMastId(1);
					// each level adds one tree column and one master column.
					stmt.execute("insert into " + tableName + 
							" (lv9ctree_id, lv8ctree_id, lv7ctree_id, lv6ctree_id, lv5ctree_id, lv4ctree_id, lv3ctree_id, lv2ctree_id, " + 
							"lv9cmast_id, lv8cmast_id, lv7cmast_id, lv6cmast_id, lv5cmast_id, " + 
							"lv4cmast_id, lv3cmast_id, lv2cmast_id, lv1cmast_id) " + 
							"values (" + 
								JDBCManagerUtils.getMonikerId(div.getMoniker()) + ", " +
								JDBCManagerUtils.getMonikerId(div.getSubCategory4Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubCategory3Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubCategory2Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubCategory1Moniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getCategoryMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getSubDivisionMoniker()) + ", " + 
								JDBCManagerUtils.getMonikerId(parent.getDivisionMoniker()) + ", " + 
								div.getMasterId() + "," + parent.getMasterId() + ", " + parent.getMastId(7) + ", " + parent.getMastId(6) +
								", " + parent.getMastId(5) + ", " + parent.getMastId(4) + ", " + parent.getMastId(3) + ", " + 
								parent.getMastId(2) + ", " + parent.getMastId(1) + ")");
					
					// Increment master id
					masterId++;
					
					// Update status object
					status[x] = updateObject(div);
				}
			}
			
		} catch (final SQLException e) {
			e.printStackTrace();
			final String errorMsg1 = RSMUtils.getResourceBundle().getString("DatabaseWriteError.txt");
			final String errorMsg2 = (e.getMessage()).replace(";", ". ");
			throw new RemoteException(errorMsg1 + ' ' + errorMsg2);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (final SQLException ignore) {}
			}
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return status;
	}

}
