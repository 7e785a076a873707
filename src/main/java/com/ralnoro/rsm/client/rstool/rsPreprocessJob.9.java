package com.ralnoro.rsm.client.rstool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

// Builds and runs the SQL for automatic section work: one method creates section work rows
// for a job, and the other clears out the work tables left by a previous automatic job run.

public class rsPreprocessJob 
{
	/**
	 * Fills auto_sect_work for one job, using the cycle layer from mmax_config. Returns false if
	 * there is no config row or any step throws, and true otherwise, even when the insert adds no
	 * rows.
	 */
	private boolean AutoSectWork(Connection c, int iDBType, long p_nJobID, boolean debug)
	{	
		ResultSet rs;
		Statement stmt = null;
		String strSQL;
				
		try 
		{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			strSQL = "SELECT auto_cycle_layer FROM maxapp.mmax_config\n";			
			
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);		
			
			rs = stmt.executeQuery(strSQL);
			
			// With no config row, nothing is inserted.
			if (!rs.next()) return false;
			
			// The layer is put into the SQL as raw text, so it must already be valid SQL there.
			String strLayer = rs.getString(1);
			
			rs.close();
			
			// Only the plan with the latest pog_planned_start for each live location is used.
			// Plans that tie on that date each yield rows, and DISTINCT drops rows that come out
			// identical. The e rows are always layer 1, while b and c use the configured layer.
			strSQL = "INSERT INTO maxdata.auto_sect_work (\n"
					+ "       lv7loc_id,\n"
					+ "       loc_link_id,\n"
					+ "       pog_model_id,\n"
	                + "       Merch_id,\n"
	                + "       Merch_level,\n"
	                + "       auto_merch_count,\n"
	                + "       auto_merch_pct,\n"
	                + "       auto_merch_seq,\n"
	                + "       width,\n"
	                + "       auto_used_shelves,\n"
	                + "       job_id\n"
					+ "       )\n"
					+ "SELECT DISTINCT\n"
					+ "       c.lv7loc_id,\n"
					+ "       c.loc_link_id,\n"
					+ "       d.pog_model_id,\n"
					+ "       c.merch_id,\n"
					+ "       c.merch_level,\n"
					+ "       e.auto_merch_count,\n"
					+ "       c.auto_merch_pct,\n"
					+ "       c.auto_merch_seq,\n"
					+ "       e.width,\n"
					+ "       e.auto_used_shelves,\n"
					+ "       a.job_id\n"
					+ "  FROM maxdata.t_auto_job_item a\n"
					+ " INNER JOIN maxdata.lv7loc b ON b.lv4loc_id = a.lv4loc_id AND b.merch_id = a.ctree_id AND b.merch_level = a.merch_level\n"
					+ "  JOIN maxdata.lv7loc c ON c.loc_link_id = b.loc_link_id\n"
					+ "  JOIN maxdata.pogmaster d ON d.live_lv7loc_id = c.loc_link_id\n"
					+ "  JOIN maxdata.lv7loc e ON e.lv7loc_id = d.live_lv7loc_id\n"
					+ " WHERE b.layer = " + strLayer + "\n"
					+ "   AND b.record_type = 'L'\n"
					+ "   AND c.layer = " + strLayer + "\n"
					+ "   AND c.record_type = 'L'\n"
					+ "   AND e.layer = 1\n"
					+ "   AND d.pog_planned_start = (\n"
					+ "                SELECT max(pog_planned_start)\n"
					+ "                  FROM maxdata.pogmaster\n"
					+ "                 WHERE live_lv7loc_id = d.live_lv7loc_id\n"
					+ "                )\n"
					+ "   AND a.job_id = " + p_nJobID + "\n";
			
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);		
					
			stmt.executeUpdate(strSQL);
				
		} catch (Exception e) {
			System.out.println("Function AutoSectWork() failed");
			e.printStackTrace();
			return false;
		} finally {
			if (stmt != null)
				try
				{
					stmt.close();
				}
				catch (Exception e)
				{
					System.out.println("Function stmt.close() failed.");
				}
		}
		
		return true;
	}

	/**
	 * Clears the work tables for a job, but only when its latest run has an allowed status.
	 * Returns true whenever that latest run is found, whether or not anything is deleted.
	 */
	public boolean AutoClearWork(Connection c, long p_nJobID, boolean debug)
	{	
		ResultSet rs;
		Statement stmt = null;
		String strSQL;
				
		try 
		{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			// The latest run is the highest job_seq_num for the job. If the job has no runs, MAX
			// gives NULL and the query returns no row.
			strSQL = "SELECT status_id\n"
					+ "  FROM maxdata.auto_job aj\n"
					+ " INNER JOIN (SELECT MAX(job_seq_num) job_seq_num\n"
					+ "               FROM maxdata.auto_job\n"
					+ "              WHERE job_id = " + p_nJobID + ") last_job\n"
					+ "    ON aj.job_seq_num = last_job.job_seq_num\n";
										
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);		
					
			rs = stmt.executeQuery(strSQL);
			
			if (rs.next())
			{
				long nJobStatus = rs.getLong(1);
				
				rs.close();
						
				// Work tables are only cleared when the latest run of the job has one of these statuses
				if (nJobStatus == 0L |
					nJobStatus == 4L |
					nJobStatus == 6L |
					nJobStatus == 11L)
				{
					// These deletes run one at a time on the same statement. If one fails, the
					// deletes already done are not undone here, and the method returns false.
					strSQL = "DELETE FROM maxdata.auto_fixture_work WHERE job_id = " + p_nJobID + "\n";
					
					if (debug) System.out.println("\nDEBUG: " + strSQL);
					
					stmt.executeUpdate(strSQL);
										
					strSQL = "DELETE FROM maxdata.auto_bpt_work WHERE job_id = " + p_nJobID + "\n";
					
					if (debug) System.out.println("\nDEBUG: " + strSQL);
					
					stmt.executeUpdate(strSQL);
										
					strSQL = "DELETE FROM maxdata.auto_asst_work WHERE job_id = " + p_nJobID + "\n";
					
					if (debug) System.out.println("\nDEBUG: " + strSQL);
					
					stmt.executeUpdate(strSQL);
					
					strSQL = "DELETE FROM maxdata.auto_job_item WHERE job_id = " + p_nJobID + "\n";
					
					if (debug) System.out.println("\nDEBUG: " + strSQL);
					
					stmt.executeUpdate(strSQL);

					strSQL = "DELETE FROM maxdata.auto_sect_work WHERE job_id = " + p_nJobID + "\n";
					
					if (debug) System.out.println("\nDEBUG: " + strSQL);
					
					stmt.executeUpdate(strSQL);
					
					return true;
				}
				
				return true;
			}
				
		} catch (Exception e) {
			System.out.println("Function AutoClearWork() failed");
			e.printStackTrace();
			return false;
		} finally {
			if (stmt != null)
				try
				{
					stmt.close();
				}
				catch (Exception e)
				{
					System.out.println("Function stmt.close() failed.");
				}
		}
		
		// This is reached only when the job has no run.
		return false;
	}	
}
