/*
 * Runs one query on the pogmaster table, optionally limited to a store and an approval status. For
 * each row that passes a date test against when, it stores the row's assignment, planogram and
 * section monikers in three lists that share the same index. Callers page through the assignment
 * monikers with getNextObjectBlock, which loads full objects through CommonObjectLoader and moves
 * a cursor that getAllObjects, resetStream and setPosition also use. getObjectAt loads one entry
 * without moving that cursor.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.ServerCore;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

public class AssignmentStreamImpl extends UnicastRemoteObject implements RSMObjectStream {
	private static final long serialVersionUID = 1L;

	/**
	 * Entry i here, in m_pog_list and in m_sec_list always comes from the same pogmaster row,
	 * because only the constructor appends to them and it appends to all three together.
	 */
	private Vector m_id_list;
	private Vector m_pog_list;
	private Vector m_sec_list;
	private RSMUserContext m_context;
	
	public AssignmentStreamImpl(RSMUserContext ctxt, RSMStore store,
			Timestamp when, int relative) throws RemoteException {
		// assType 2 falls into the switch's default branch, so this constructor applies no
		// approval-status filter.
		this(ctxt, store, when, relative, 2);
	}
	public AssignmentStreamImpl(RSMUserContext ctxt, RSMStore store,
			Timestamp when, int relative, int assType) throws RemoteException {

		m_id_list = new Vector();
		m_pog_list = new Vector();
		m_sec_list = new Vector();
		m_context = null;
		m_context = ctxt;

		
		
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			String pogmaster = JDBCManagerUtils.getTableSpec(c,"pogmaster");
			String sql = "select pog_master_id,pog_model_id,live_lv7loc_id,pog_planned_start,pog_end_date,pog_actual_start,approval_status";
			sql += " from " + pogmaster;
			// The store filter opens the WHERE clause, which is why the status cases below pick
			// either and or where; a store that is not a StoreImpl fails the cast and reaches the
			// caller as a RemoteException.
			if (store != null) {
				StoreImpl so = (StoreImpl) store;
				sql += " where pog_lv4loc_id=" + so.getKey();
			}
			/*
			 * Optionally restrict the rows to one approval status.
			 */
			switch (assType) {
			case 0:
				if (store != null)
					sql += " and approval_status=0";
				else
					sql += " where approval_status=0";
				break;
			case 1:
				if (store != null)
					sql += " and approval_status=1";
				else
					sql += " where approval_status=1";
				break;
			default:
				break;
			}

			if (JDBCManagerUtils.getJDBCDebug()) {
				ServerCore.getServerLog().addDebugNote("AssigmentStreamImpl(parent) - " + sql);
			}
			Statement stmt = c.createStatement(
					java.sql.ResultSet.TYPE_FORWARD_ONLY, 
					java.sql.ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String moniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.ASSIGNMENT) + 
					"_" + rs.getLong("pog_master_id");
				String pmoniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.PLANOGRAM) + 
					"_" + rs.getLong("pog_model_id");
				String smoniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.SECTION) + 
					"_" + rs.getLong("live_lv7loc_id");
				Timestamp start = rs.getTimestamp("pog_actual_start");
				if (start == null)
					start = rs.getTimestamp("pog_planned_start");	// fall back to the planned start
				Timestamp end = rs.getTimestamp("pog_end_date");
				boolean include = true;
				// With no reference time every row is kept and relative is ignored, case 5
				// included.
				if (when == null) {
					include = true;
				} else {
					switch (relative) {
						// Case 1 keeps rows that have ended by when: the end date must be present
						// and not after when.
						case 1:
							if (end == null) {
								include = false;
								break;
							}
							if (end.after(when)) {
								include = false;
								break;
							}
							break;
						// Case 2 keeps rows active at when, with a start that is present and not
						// after when, and an end that is absent or not before when; e.g. start day
						// 10, end day 20: when day 15 passes, when day 25 fails on the end.
						case 2:
							if (start==null) {
								include = false;
								break;
							}
							if (end != null && end.before(when)) {
								include = false;
								break;
							}
							if (start.after(when)) {
								include = false;
								break;
							}
							break;
						// Case 3 is case 2 without the start test, so a row that starts after when
						// is still kept.
						case 3:
							if (start==null) {
								include = false;
								break;
							}
							if (end != null && end.before(when)) {
								include = false;
								break;
							}
							break;
						case 4:
							if (start==null) {
								include = false;
								break;
							}
							if (start.before(when)) {
								include = false;
								break;
							}
							break;
						// Case 5 keeps only rows with neither date, and any other relative value
						// keeps every row.
						case 5:
							if (start==null && end == null) {
								include = true;
								break;
							} else {
								include = false;
								break;
							}
						default:
							include=true;
							break;
					}
				}
				if (include) {
					m_pog_list.add(pmoniker);
					m_id_list.add(moniker);
					m_sec_list.add(smoniker);
				}
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}


	@Override
	public Vector getAllObjects() throws RemoteException {
		// Reads 1000-entry blocks starting at the current cursor, not at index 0, until
		// getNextObjectBlock returns null, so call resetStream first to get the whole list.
		Vector list = new Vector();
		Vector sublist = null;
		sublist = getNextObjectBlock(1000);
		while (sublist != null) {
			for (int i = 0; i < sublist.size(); ++i)
				list.add(sublist.get(i));
			sublist = getNextObjectBlock(1000);
		}
		return list;
	}

	public RSMObject getObjectAt(int pos) throws RemoteException {
		// Opens its own connection for each call; a pos outside the list makes Vector.get throw,
		// and the caller receives that as a RemoteException.
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			RSMObject o = JDBCManagerUtils.getObjectByMoniker(m_context, c,
					m_id_list.get(pos).toString());
			return o;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}

	@Override
	public int getStreamSize() throws RemoteException {
		return m_id_list.size();
	}

	private int m_obj_pos = 0;

	/**
	 * Caps size at 1000 and moves the cursor past the entries taken; e.g. with 3200 entries and
	 * the cursor at 2500, a request for 1000 loads indices 2500 to 3199 and leaves the cursor at
	 * 3200.
	 */
	public Vector getNextObjectBlock(int size) throws RemoteException {
		if (size > 1000)
			size = 1000;
		Vector reqList = new Vector();
		int count = 0;
		String moniker;
		for (int i = m_obj_pos; i < m_obj_pos + size; i++) {
			if (i >= m_id_list.size())
				break;
			moniker = m_id_list.get(i).toString();
			reqList.add(moniker);
			count++;
		}
		m_obj_pos += count;
		return doBlockLoad(reqList);
	}

	public void resetStream() throws RemoteException {
		m_obj_pos = 0;
	}

	/**
	 * The position is not checked against the list size; at or past the end, later blocks send
	 * empty requests.
	 */
	public void setPosition(int pos) throws RemoteException {
		m_obj_pos = pos;
	}

	/**
	 * Accepted for the interface but has no effect on this stream.
	 */
	public void setReadingBptProducts(boolean rbp) throws RemoteException {
	}

	private Vector doBlockLoad(Vector in) throws RemoteException {
		return CommonObjectLoader.getObjects(m_context, null, in);
	}

	/**
	 * The list has one entry per kept assignment, in the same order, so a planogram that several
	 * assignments share appears more than once.
	 */
	public RSMObjectStream getAssociatedPOGStream() throws RemoteException {
		return new JDBCStreamImpl(m_context, m_pog_list, true);
	}

	public RSMObjectStream getAssociatedSectionStream() throws RemoteException {
		return new JDBCStreamImpl(m_context, m_sec_list, true);
	}

}
