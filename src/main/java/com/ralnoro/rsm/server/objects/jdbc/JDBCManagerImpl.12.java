package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class JDBCManagerImpl
	extends UnicastRemoteObject
	implements RSMObjectManager
{
	private UserWrapper m_wrapper = null;
	ResourceBundle m_bundle = null;

	private static class ExpressionEvaluator
	{
		private Vector tokens = null;

		private class Token
		{
			int type = -1;
			double dbl = 0.;
			int opcode = -1;

			public Token(int t)
				{ type = t; }

			public Token(double d)
				{ type = 0; dbl = d; }

			public Token(boolean b)
				{ type = 13; opcode = b ? 1 : 0; }

			public void setDouble(double d)
				{ dbl = d; }

			public void setOper(int oc)
				{ opcode = oc; }

			public double getDouble()
				{ return dbl; }

			public int getOper()
				{ return opcode; }

			public int getType()
				{ return type; }

			@Override
			public String toString()
			{
				return "{" + Integer.valueOf(type).toString() + "," +
					Double.valueOf(dbl).toString() + "," +
					Integer.valueOf(opcode).toString() + "}";
			}

		}

		// Reduces the first "operand +/- operand" triple that is not
		// bordered by a type 9 token into a single number token.
		private int computeAddSub(int from)
			throws Exception
		{
			int count = tokens.size(), found = -1;

			if (count < 3) return -1;

			for (int idx = from; idx < count - 2; ++idx)
			{
				int type1 = (idx >= 1) ? tokenType(idx - 1) : -1,
					type2 = tokenType(idx),
					oper2 = tokenOper(idx),
					type3 = tokenType(idx + 1),
					type4 = tokenType(idx + 2),
					oper4 = tokenOper(idx + 2),

					type5 = (idx < (count - 3)) ? tokenType(idx + 3) : -1;

				// A type 9 token on either side leaves the triple alone, so that neighbour is
				// reduced in a later pass. The returned index lets the caller resume the scan
				// there.
				if ((type1 != 9) &&
					((type2 == 0) ||
					 (type2 == 11 && oper2 == 1)) &&
					(type3 == 8) &&
					((type4 == 0) ||
					 (type4 == 11 && oper4 == 1)) &&
					(type5 != 9))
				{
					found = idx;
					break;
				}
			}

			if (found != -1)
			{
				double res = 0.;

				// If either operand is null (type 11 with opcode 1), res stays 0 and a plain
				// number token replaces the triple. The result is not a null.
				if (!isNull(found) && !isNull(found + 2))
				{
					double d1 = ((Token) tokens.get(found)).getDouble(),
						d2 = ((Token) tokens.get(found + 2)).getDouble();
					int oc = ((Token) tokens.get(found + 1)).getOper();

					if (oc == 0) res = d1 + d2;
					else if (oc == 1) res = d1 - d2;
					else throw new Exception("ERROR: Invalid operation: " +
											 oc);
				}

				Token rt = new Token((double) res);

				// Elements are removed from the highest index down, so each lower index still
				// points at the same token when it is removed.
				tokens.removeElementAt(found + 2);
				tokens.removeElementAt(found + 1);
				tokens.removeElementAt(found);
				tokens.insertElementAt(rt, found);

				return found;
			}

			return -1;
		}

		// Replaces "operand IS NULL" with a boolean token.
		private int computeIsNull(int from)
		{
			int count = tokens.size(), found = -1;

			if (count < 2) return -1;

			for (int idx = from; idx < count - 1; ++idx)
			{
				if (((tokenType(idx) == 11) ||
					 isNumber(idx)) &&
					(tokenType(idx + 1) == 12))
				{
					found = idx;
					break;
				}
			}

			if (found != -1)
			{
				Token data = (Token) tokens.get(found);
				// A number, or a type 11 token with any opcode other than 1, gives false.
				boolean isNull = (data.getType() == 11 &&
					data.getOper() == 1);
				Token bt = new Token(isNull);

				tokens.removeElementAt(found + 1);
				tokens.removeElementAt(found);
				tokens.insertElementAt(bt, found);

				return found;
			}

			return -1;
		}

		// Replaces "operand <comparison> operand" with a boolean token;
		// the result is false unless both operands are numbers.
		private int computeCompare(int from)
			throws Exception
		{
			// type2 and type4 are declared outside the loop so that after the break they still
			// hold the matched operands' types.
			int count = tokens.size(), found = -1, type2 = -1, type4 = -1;

			if (count < 3) return -1;

			for (int idx = from; idx < count - 2; ++idx)
			{
				int type1 = (idx >= 1) ? tokenType(idx - 1) : -1;

				type2 = tokenType(idx);

				int type3 = tokenType(idx + 1);

				type4 = tokenType(idx + 2);

				int type5 = (idx < (count - 3)) ? tokenType(idx + 3) : -1;

				if ((type2 == 0 ||
					 type2 == 11) &&
					(type3 == 10) &&
					(type4 == 0 ||
					 type4 == 11) &&
					(type1 != 8 &&
					 type1 != 9) &&
					(type5 != 8 && type5 != 9))
				{
					found = idx;
					break;
				}
			}

			if (found != -1)
			{
				boolean b = false;

				// Any type 11 operand makes every comparison false, including opcode 5.
				if (type2 == 0 && type4 == 0)
				{
					double d1 = ((Token) tokens.get(found)).getDouble(),
						d2 = ((Token) tokens.get(found + 2)).getDouble();
					int oc = ((Token) tokens.get(found + 1)).getOper();

					if (oc == 0)
						b = (d1 < d2);
					else if (oc == 1)
						b = (d1 > d2);
					else if (oc == 2)
						b = (d1 <= d2);
					else if (oc == 3)
						b = (d1 >= d2);
					else if (oc == 4)
						b = (d1 == d2);
					else if (oc == 5)
						b = (d1 != d2);
					else throw new Exception("ERROR: Invalid operation: " +
											 oc);
				}

				Token rt = new Token(b);

				tokens.removeElementAt(found + 2);
				tokens.removeElementAt(found + 1);
				tokens.removeElementAt(found);
				tokens.insertElementAt(rt, found);

				return found;
			}

			return -1;
		}

		// Resolves "WHEN boolean THEN value": the value is kept only
		// when the condition is true.
		private int computeWhenThen(int from)
		{
			int count = tokens.size(), found = -1;

			if (count < 5) return -1;

			for (int idx = from; idx < count - 4; ++idx)
			{
				int type1 = tokenType(idx);
				int type2 = tokenType(idx + 1);
				int type3 = tokenType(idx + 2);
				int type4 = tokenType(idx + 3);
				int type5 = tokenType(idx + 4);

				// The token after the value must be 4, 6, 0 or 11, so the scan stops at idx + 4
				// and never reads past the end.
				if ((type1 == 4) &&
					(type2 == 13) &&
					(type3 == 5) &&
					((type4 == 0) ||
					 (type4 == 11)) &&
					((type5 == 4) ||
					 (type5 == 6) ||
					 (type5 == 0) ||
					 (type5 == 11)))
				{
					found = idx; break;
				}
			}

			if (found != -1)
			{
				int oc =
					((Token) tokens.get(found + 1)).getOper();

				// A false condition (opcode 0 from the boolean token) also drops the value. For
				// example, [4, true, 5, v, 6] becomes [v, 6] and [4, false, 5, v, 6] becomes [6].
				if (oc == 0)
					tokens.removeElementAt(found + 3);

				tokens.removeElementAt(found + 2);
				tokens.removeElementAt(found + 1);
				tokens.removeElementAt(found);

				return found;
			}

			return -1;
		}

		// Drops the ELSE token in "ELSE value END".
		private int computeElseEnd(int from)
		{
			int count = tokens.size(), found = -1;

			if (count < 3) return -1;

			for (int idx = from; idx < count - 2; ++idx)
			{
				int type1 = tokenType(idx);
				int type2 = tokenType(idx + 1);
				int type3 = tokenType(idx + 2);

				if ((type1 == 6) &&
					((type2 == 0) ||
					 (type2 == 11)) &&
					(type3 == 7))
				{
					found = idx; break;
				}
			}

			if (found != -1)
			{
				// Only ELSE is dropped; "value END" is left for computeCaseEnd.
				tokens.removeElementAt(found);

				return found;
			}

			return -1;
		}

		// Collapses "CASE value... END" down to the first value.
		private int computeCaseEnd(int from)
		{
			int count = tokens.size(), caseIdx = -1,
				numberIdx = -1, endIdx = -1;

			if (count < 3) return -1;

			for (int idx = from; idx < count; ++idx)
			{
				int type = tokenType(idx);

				// Any token outside the pattern resets the state and the scan continues. With
				// several values, numberIdx ends on the last one.
				if ((numberIdx != -1) &&
					(type == 7))
				{
					endIdx = idx; break;
				}
				else if (caseIdx != -1 &&
						 (type == 0 || type == 11))
					numberIdx = idx;
				else if (caseIdx == -1 &&
						 type == 3)
					caseIdx = idx;
				else caseIdx = numberIdx = endIdx = -1;
			}

			if (endIdx != -1)
			{
				tokens.removeElementAt(endIdx);

				// Removes every value except the one at caseIdx + 1. For example, [3, a, b, 7]
				// becomes [a]: END at 3 goes, then b at 2, then CASE at 0.
				for (int idx = numberIdx; idx > caseIdx + 1; --idx)
					tokens.removeElementAt(idx);

				tokens.removeElementAt(caseIdx);

				return caseIdx;
			}

			return -1;
		}
	}

	public Properties doCopyDuringAdd(RSMObject target, RSMObject source,
									Vector propsToCopy)
		throws RemoteException
	{
		return getPersistenceManager().doCopyDuringAdd(target, source,
													   propsToCopy);
	}

	public String resetDB()
		throws RemoteException
	{
		// Callers need an auth level of 4 or higher.
		if (m_wrapper.getAuthLevel() < 4)
		{
			throw new RemoteException(m_bundle.
				getString("PermissionDenied.txt"));
		}

		try
		{
			String log = JDBCManagerUtils.resetDB();

			// Release the cache after resetting the db
			//
			releaseCache(true);
			m_wrapper.fireServerNotification("setTypeMap",
				new Properties());

			return log;
		}
		catch (Exception e)
		{
			// Only the message is carried over; the cause is not attached.
			throw new RemoteException(e.getMessage());
		}
	}

	public List getPegPositionLookupValues()
		throws RemoteException
	{
		Connection c = null;
		Statement s = null;

		try
		{
			c = JDBCManagerUtils.getConnection();

			List v = null;

			v = new ArrayList();

			String tableName = JDBCManagerUtils.
				getTableSpec(c, "peg_position_lkup");
			String qry =
				"select peg_position_id, peg_position_name from " + tableName;

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote(
					"getPegPositionLookupValues() SQL - " + qry);

			s = c.createStatement();

			ResultSet rs = s.executeQuery(qry);

			// Only the name column (2) is returned, in result set order.
			while (rs.next())
				v.add(rs.getString(2));

			return v;
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
		finally
		{
			if (s != null)
			{
				// Close failures are ignored so the connection is still closed.
				try { s.close(); } catch (Exception e) {}
			}

			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
	}

	public List getNestDirLookupValues()
		throws RemoteException
	{
		Connection c = null;
		Statement s = null;

		try
		{
			c = JDBCManagerUtils.getConnection();

			List v = null;

			v = new ArrayList();

			String tableName = JDBCManagerUtils.
				getTableSpec(c, "nestdir_lkup");
			String qry =
				"select nestdir_id, nestdir_name from " + tableName;

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote(
					"getNestDirLookupValues() SQL - " + qry);

			s = c.createStatement();

			ResultSet rs = s.executeQuery(qry);

			while (rs.next())
				v.add(rs.getString(2));

			return v;
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
		finally
		{
			if (s != null)
			{
				try { s.close(); } catch (Exception e) {}
			}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
	}

	public List saveStore(List objects) throws RemoteException
	{
		List statusList = new ArrayList();

		RSMStatusObject status = null;
		RSMObject       rsmObject = null;

		RSMStore newStore = null;
		RSMDept  newDept  = null;
		RSMArea  newArea  = null;
		RSMSection  newSection  = null;

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();

		// The list must be ordered parent before child: store, then its departments, areas and
		// sections. Each child takes its monikers from the most recent parent above it. A child
		// that has no such parent meets a null reference and throws.
		for(int i = 0; i < objects.size(); i++)
		{
			rsmObject = (RSMObject)objects.get(i);
			switch(rsmObject.getType())
			{
			case 4:
				status = pm.writeStore((RSMStore)rsmObject);
				// newStore changes only when the write succeeds. After a failed store write, the
				// departments that follow attach to the previous store.
				if (status.getStatus())
				{
					newStore = (RSMStore)rsmObject;
					Properties p = new Properties();
					p.put("object", newStore);
					// Only stores trigger a writeObject notification.
					m_wrapper.fireServerNotification("writeObject", p);
				}
				statusList.add(status);
				break;

			case 5:
				newDept = (RSMDept)rsmObject;
				newDept.setStoreMoniker(newStore.getMoniker());
				newDept.setDistrictMoniker(newStore.getDistrictMoniker());
				newDept.setRegionMoniker(newStore.getRegionMoniker());
				newDept.setCompanyMoniker(newStore.getCompanyMoniker());
				status = pm.writeDept(newDept);
				statusList.add(status);
				break;

			case 6:
				newArea = (RSMArea)rsmObject;
				newArea.setDeptMoniker(newDept.getMoniker());
				newArea.setStoreMoniker(newDept.getStoreMoniker());
				newArea.setDistrictMoniker(newDept.getDistrictMoniker());
				newArea.setRegionMoniker(newDept.getRegionMoniker());
				newArea.setCompanyMoniker(newDept.getCompanyMoniker());
				status = pm.writeArea(newArea);
				statusList.add(status);
				break;

			case 7:
				newSection = (RSMSection)rsmObject;
				newSection.setAreaMoniker(newArea.getMoniker());
				newSection.setDeptMoniker(newArea.getDeptMoniker());
				newSection.setStoreMoniker(newArea.getStoreMoniker());
				newSection.setDistrictMoniker(newArea.getDistrictMoniker());
				newSection.setRegionMoniker(newArea.getRegionMoniker());
				newSection.setCompanyMoniker(newArea.getCompanyMoniker());
				status = pm.writeSection(newSection);
				statusList.add(status);
				break;

			default:
				// An unknown type returns null, which discards the statuses gathered so far.
				// Objects written before it stay written.
				return null;
			}
		}
		return statusList;
	}

}
// EOF JDBCManagerImpl.java
