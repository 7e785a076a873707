package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetNumericRange;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetTarget;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.server.objects.jdbc.HighlightSetImpl;
import com.ralnoro.rsm.server.objects.jdbc.HighlightSetNumericRangeImpl;
import com.ralnoro.rsm.server.objects.jdbc.HighlightSetTargetImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.LabelSetImpl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * RMI remote object that stores label sets, label set fields, highlight sets and their
 * range/target properties over JDBC. Each method gets its own connection from JDBCManagerUtils.
 */
public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager 
{
	private UserWrapper m_wrapper=null;


//----------------------------------------------------------------
// LABEL SETS
//----------------------------------------------------------------

	public RSMLabelSet writeLabelSet(RSMLabelSet labelSet) throws RemoteException
	{
		// check the database and make sure this name doesnt already exist
	    if (labelSetNameExists(labelSet.getName()))
	        throw new RemoteException(RSMUtils.formatMessage("LabelSetNameExists.fmt.txt", labelSet.getName()));

	    // create a database connection.
		Connection c=null;
		Statement s=null;
		try {
			c = JDBCManagerUtils.getConnection();

		    
	        // Grab the info from the LabelSet rle and save it in a database table;
		    String lstable = JDBCManagerUtils.getTableSpec(c, "labelset");

	        // figure out the next id
			s = c.createStatement();
			// The next ls_id is max+1, for example 7 becomes 8. On an empty table max is SQL NULL,
			// getInt returns 0, and the first id is 1.
			String sql = "select max(ls_id) from "+lstable;
			ResultSet rs = s.executeQuery(sql);
			int ls_id=-1;
			rs.next();
			ls_id = rs.getInt(1);
			ls_id++;
			rs.close();
			
	        // The column list and the VALUES list must stay in step: one caption_<level> column
	        // and one 'Y'/'N' value for each entry of LabelSetImpl.m_levels, in the same order.
	        int[] levels = LabelSetImpl.m_levels;
			sql = "insert into "+lstable;
			sql += " (ls_id,name,description,isdefault";
			for (int i=0;i<levels.length;i++) sql += ",caption_"+levels[i];
			sql += ")";
			sql +=" VALUES (";
			sql += ls_id+",";
			sql += "?,";
			sql += "?,";
			if (labelSet.isDefault()) sql += "'Y'";
			else sql += "'N'";
			for (int i=0;i<levels.length;i++) {
				if (labelSet.captionLevelIsSet(levels[i]))
					sql+=",'Y'";
				else sql+=",'N'";
			}
			sql += ")";
			PreparedStatement lsInsert = c.prepareStatement(sql);
			try
			{
				lsInsert.setString(1, labelSet.getName());
				lsInsert.setString(2, labelSet.getDesc());
				lsInsert.execute();
			}
			finally
			{
				lsInsert.close();
			}

		    String table = JDBCManagerUtils.getTableSpec(c, "labelset_fields");

		    // figure out the next key
			sql = "select max(field_id) from "+table;
			rs = s.executeQuery(sql);
			int fld_id=-1;
			rs.next();
			fld_id = rs.getInt(1);
			fld_id++;
			rs.close();

			// now for each of the levels, write out the label set fields
			int[] lsLevels = labelSet.getLevels();
			for (int i=0;i<lsLevels.length;i++) 
			{
				Vector lsFields = labelSet.getLevelFields(lsLevels[i]);
				if (lsFields != null)
				{
					for (int j=0;j<lsFields.size();j++) 
					{
						RSMLabelSetField lsf = (RSMLabelSetField)lsFields.get(j);
						sql = "insert into "+table;
						sql += " (field_id,lvl,ls_id,label,logical_name,position,on_label,on_msg_line,on_tooltip,bold,own_line)";
						sql += " VALUES (";
						sql += fld_id+",";
						sql += lsLevels[i]+",";
						sql += ls_id+",";
						sql += "?,";
						sql += "?,";
						sql += lsf.getPosition()+",";
						if (lsf.getIsOnLabel()) sql += "'Y',";
						else sql += "'N',";
						if (lsf.getIsOnMessageLine()) sql += "'Y',";
						else sql += "'N',";
						if (lsf.getIsOnTooltip()) sql += "'Y',";
						else sql += "'N',";
						if (lsf.isBold()) sql += "'Y',";
						else sql += "'N',";
						if (lsf.hasOwnLine()) sql += "'Y')";
						else sql += "'N')";
						PreparedStatement fieldInsert = c.prepareStatement(sql);
						try
						{
							fieldInsert.setString(1, lsf.getLabel());
							fieldInsert.setString(2, lsf.getMetaVarName());
							fieldInsert.execute();
						}
						finally
						{
							fieldInsert.close();
						}
						fld_id++;
					}
				}	
			}

			// if this label set is a DEFAULT label set, we have to unset the default
			// flag for any other label sets on the databsae
			if (labelSet.isDefault())
			{
				sql = "update "+lstable+" set isdefault='N' "
					+" where isdefault='Y' and name !=?";
				PreparedStatement defaultUpdate = c.prepareStatement(sql);
				try
				{
					defaultUpdate.setString(1, labelSet.getName());
					defaultUpdate.execute();
				}
				finally
				{
					defaultUpdate.close();
				}
				// Nulled so the finally block does not close it again. When the set is not the
				// default, finally closes it instead.
				s.close();
				s = null;
			}
		}
		catch (Exception e)
		{
			// Any failure is only printed. The method still returns whatever is stored under the
			// name, or whatever getLabelSet yields when nothing is stored.
			e.printStackTrace();
		}
		finally 
		{
			if (s != null)
				try { s.close(); } 
				catch (Exception e2) {}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		// The set is re-read by name, so the caller gets the ids assigned above.
		return JDBCManagerUtils.getLabelSet(labelSet.getName());
	}
	
	
	/**
	 * Remove a label set and its fields from the database
	 * @param ls the RSMLabelSet object to delete.
	*/
	public boolean removeLabelSet(RSMLabelSet ls) throws RemoteException
	{
	    // create a database connection.
		Connection c=null;
		try {
			c = JDBCManagerUtils.getConnection();

		    String table = JDBCManagerUtils.getTableSpec(c, "labelset");
			Statement s = c.createStatement();
			// The set row is deleted first and its fields second. The result is always true, even
			// when a delete fails.
			String sql = "delete from "+table+" where ls_id="+ls.getId();
			s.execute(sql);

		    table = JDBCManagerUtils.getTableSpec(c, "labelset_fields");
				sql = "delete from "+table+" where ls_id="+ls.getId();
			s.execute(sql);
			
			s.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	
	/**
	 * Remove a label set field from the database 
	 * @param lsf the RSMLabelSetField object to delete.
	*/
	public boolean removeLabelSetField(RSMLabelSetField lsf) throws RemoteException
	{
	    // create a database connection.
		Connection c=null;
		try {
			c = JDBCManagerUtils.getConnection();

		    String table = JDBCManagerUtils.getTableSpec(c, "labelset_fields");
			Statement s = c.createStatement();
			// The result is always true, whatever the delete did.
			String sql = "delete from "+table+" where field_id="+lsf.getId();
			s.execute(sql);
			s.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	
	public RSMLabelSet duplicateLabelSet(String name, boolean isDefault, RSMLabelSet rls) throws RemoteException
	{
	    // make a copy 
		RSMLabelSet ls = new LabelSetImpl(name, isDefault, rls);
		// write it on out
		return writeLabelSet(ls);
	}
	
	/** write out a set of label set fields for a particular level
	*/
	public RSMLabelSet writeLabelSetFields(RSMLabelSet rls, Vector lsFields, int level) throws RemoteException
	{
	    // create a database connection.
		Connection c=null;
		Statement s=null;
		try {
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();
			
	        // Grab the info from the LabelSet obj and save it in a database table;
		    String table = JDBCManagerUtils.getTableSpec(c, "labelset_fields");

	        // figure out the next id
			String sql = "select max(field_id) from "+table;
			ResultSet rs = s.executeQuery(sql);
			int field_id=-1;
			rs.next();
			field_id = rs.getInt(1);
			// As elsewhere, max+1, or 1 when the table is empty.
			field_id++;
			rs.close();

			for (int j=0;j<lsFields.size();j++) 
			{
				RSMLabelSetField lsf = (RSMLabelSetField)lsFields.get(j);

				// reset the id, so that we get a new one
				lsf.setId(field_id);
				// and the level to be the one we're writing out.
				lsf.setLevel(level);

				sql = "insert into "+table;
				sql += " (field_id,lvl,ls_id,label,logical_name,position,on_label,on_msg_line,on_tooltip,bold,own_line)";
				sql += " VALUES (";
				sql += lsf.getId()+",";
				sql += lsf.getLevel()+",";
				sql += rls.getId()+",";
				sql += "?,";
				sql += "?,";
				sql += lsf.getPosition()+",";
				if (lsf.getIsOnLabel()) sql += "'Y',";
				else sql += "'N',";
				if (lsf.getIsOnMessageLine()) sql += "'Y',";
				else sql += "'N',";
				if (lsf.getIsOnTooltip()) sql += "'Y',";
				else sql += "'N',";
				if (lsf.isBold()) sql += "'Y',";
				else sql += "'N',";
				if (lsf.hasOwnLine()) sql += "'Y')";
				else sql += "'N')";
				PreparedStatement fieldInsert = c.prepareStatement(sql);
				try
				{
					fieldInsert.setString(1, lsf.getLabel());
					fieldInsert.setString(2, lsf.getMetaVarName());
					fieldInsert.execute();
				}
				finally
				{
					fieldInsert.close();
				}
				field_id++;
			}
			rs.close();
			s.close();
			s = null;
			// The fields are added to the in-memory set only after every insert succeeded. Unlike
			// writeLabelSet, failures here reach the caller as RemoteException.
			rls.addLevelFields(level, lsFields);
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage());
		}
		finally 
		{
			if (s != null)
				try { s.close(); } 
				catch (Exception e2) {}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		return rls;
	}
	

	/** Update the label set
	 * 	@param ls the RSMLabelSet to update
	 * 	@return the RSMLabelSet that was updated
	*/
	public RSMLabelSet updateLabelSet(RSMLabelSet ls) throws RemoteException
	{
	    // create a database connection.
		Connection c=null;
		Statement s=null;

		try {
			c = JDBCManagerUtils.getConnection();

		    String table = JDBCManagerUtils.getTableSpec(c, "labelset");
			// make sure that the label set exists...
			s = c.createStatement();
			String sql = "select * from "+table+" where ls_id="+ls.getId();
			ResultSet rs = s.executeQuery(sql);
			
			// When no row has this id, nothing is updated and ls is returned unchanged.
			if (rs.next())
			{
				String ls_id = rs.getString("ls_id");
				if (ls_id != null && ls_id.length() > 0)
				{
					// update it
					String isdefault = "N";
					// All current defaults are cleared first, and the row update below then sets
					// this set to 'Y'. The result is at most one default.
					if (ls.isDefault())
					{
						// make the current default be NOT default
						sql = "update "+table+" set isdefault='N'"+" where isdefault='Y'";
						s.execute(sql);
						isdefault = "Y";
					}
					
					int[] levels = LabelSetImpl.m_levels;
					sql = "update "+table+" set name=?,"
						+"description=?,";
					for (int i=0;i<levels.length;i++) 
					{
						sql += "caption_"+levels[i]+"=";
						if (ls.captionLevelIsSet(levels[i]))
							sql+="'Y',";
						else sql+="'N',";					
					}
					sql += "isdefault='"+isdefault+"'";
					sql +=" where ls_id="+ls.getId();
					
					PreparedStatement lsUpdate = c.prepareStatement(sql);
					try
					{
						lsUpdate.setString(1, ls.getName());
						lsUpdate.setString(2, ls.getDesc());
						lsUpdate.execute();
					}
					finally
					{
						lsUpdate.close();
					}
					
					rs.close();
					s.close();
					s = null;
				}
				else throw new RemoteException(RSMUtils.formatMessage("LabelSetNoExist.fmt.txt", ls.getId()+""));
			}	

			// get rid of this result set...
			rs.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally 
		{
			if (s != null)
				try { s.close(); } 
				catch (Exception e2) {}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		// The argument is returned as passed in, not re-read from the database.
		return ls;
	}
	

	/** Update the label set field
	 * 	@param rlsf the RSMLabelSetField to update
	 * 	@return the updated RSMLabelSetField
	*/
	public RSMLabelSetField updateLabelSetField(RSMLabelSetField rlsf) throws RemoteException
	{
	    // create a database connection.
		Connection c=null;
		try {
			c = JDBCManagerUtils.getConnection();

		    String table = JDBCManagerUtils.getTableSpec(c, "labelset_fields");
		    
			String bold = "Y";
			if (!rlsf.isBold()) bold = "N";
			String own_line = "Y";
			if (!rlsf.hasOwnLine()) own_line = "N";
			String on_label = "Y";
			if (!rlsf.getIsOnLabel()) on_label = "N";
			String on_msg_line = "Y";
			if (!rlsf.getIsOnMessageLine()) on_msg_line = "N";
			String on_tooltip = "Y";
			if (!rlsf.getIsOnTooltip()) on_tooltip = "N";
			
			// Only label, the flags and position change. logical_name, lvl and ls_id keep their
			// stored values.
			String sql = "update "+table+" set label=?,"
				+"bold='"+bold+"',"
				+"own_line='"+own_line+"',"
				+"on_label='"+on_label+"',"
				+"on_msg_line='"+on_msg_line+"',"
				+"on_tooltip='"+on_tooltip+"',"
				+"position="+rlsf.getPosition()
				+" where field_id="+rlsf.getId();
			PreparedStatement s = c.prepareStatement(sql);
			try
			{
				s.setString(1, rlsf.getLabel());
				s.execute();
			}
			finally
			{
				s.close();
			}

			// The field is re-read by id. The method returns null when anything fails.
			return JDBCManagerUtils.getLabelSetFieldById(rlsf.getId()+"");

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Determine if the name is already being used as a field name within
	 * the given field set.
	 * @param rlsf the RSMLabelSetField object to query, not to be included in the search
	 * @param name the name of the field to check for
	 * @return true if the label set field name exists within the Label Set object
	 */
	public boolean labelSetFieldNameExists(RSMLabelSetField rlsf, String name) throws RemoteException
	{
	    // Create  database connection.
		Connection c=null;
		Statement s=null;
		try {
			c = JDBCManagerUtils.getConnection();
		    
		    String table = JDBCManagerUtils.getTableSpec(c,"labelset_fields");

	        // see if there are any fields with our name in the database...
			String sql = "select * from "+table+" where ls_id="+rlsf.getLabelSetId()
				+" and field_id!="+rlsf.getId()
				+" and label=?"
				+" and lvl="+rlsf.getLevel();
			// The field itself is left out by field_id. Only a label clash within the same label
			// set and level counts.
			PreparedStatement ps = c.prepareStatement(sql);
			s = ps;
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			// Returning here still runs the finally block, which closes the statement and the
			// connection.
			if (! rs.next()) return false;
			
			rs.close();
			s.close();
			// clean up
			s=null;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any database failure is reported as "name not in use".
			return false;
		}
		finally 
		{
			if (s != null)
				try { s.close(); } 
				catch (Exception e2) {}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		return true;
	}
	
	
//----------------------------------------------------------------
// HIGHLIGHT SETS
//----------------------------------------------------------------

	public boolean highlightSetNameExists(RSMHighlightSet hs) throws RemoteException
	{
		String name = hs.getName();
		Connection c=null;
		Statement s=null;
		try{
		  c = JDBCManagerUtils.getConnection();
		  String fullspec = JDBCManagerUtils.getTableSpec(c, "hi_sets");
  		  String sql = "select * from "+fullspec + " where name=?";
  		  // An id of -1 means the set is not stored yet, so no row is excluded. Otherwise the
  		  // set's own row does not count as a clash.
  		  if (hs.getId() != -1) sql += " and hs_id!="+hs.getId();
		  
		  PreparedStatement ps = c.prepareStatement(sql);
		  s = ps;
		  ps.setString(1, name);
		  ResultSet rs = ps.executeQuery();
		  if (rs.next()) 
		  {
		    // A matching row counts only when its name is non-empty.
		    String aname=rs.getString("name");
		    if (aname != null && aname.length() > 0)
			  return true;
		  }
		  rs.close();
		  s.close();
		  // clean up
		  s=null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally 
			{
				if (s != null)
					try { s.close(); } 
					catch (Exception e2) {}
				if (c != null)
					JDBCManagerUtils.closeConnection(c);
			}
		return false;
	}
	

	public boolean highlightSetNameExists(String name) throws RemoteException
	{
		Connection c=null;
		Statement s=null;
		try{
		  c = JDBCManagerUtils.getConnection();
		  String fullspec = JDBCManagerUtils.getTableSpec(c, "hi_sets");
  		  String sql = "select * from "+fullspec + " where name=?";
		  PreparedStatement ps = c.prepareStatement(sql);
		  s = ps;
		  ps.setString(1, name);
		  ResultSet rs = ps.executeQuery();
		  if (rs.next()) 
		  {
		    // Same rule as above, with no id excluded: any stored set with this name counts.
		    String aname=rs.getString("name");
		    if (aname != null && aname.length() > 0)
			  return true;
		  }
		  rs.close();
		  s.close();
		  // clean up
		  s=null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally 
			{
				if (s != null)
					try { s.close(); } 
					catch (Exception e2) {}
				if (c != null)
					JDBCManagerUtils.closeConnection(c);
			}
		return false;
	}
	

	/** write out a highlight set to the database.
	*/
	public RSMHighlightSet writeHighlightSet(RSMHighlightSet hs) throws RemoteException
	{
	    // make sure this is not a duplicate name
		if (highlightSetNameExists(hs))
		{
		    // Checked by name only. A stored set with the same id would be excluded, but a new set
		    // carries -1.
		    throw new RemoteException("A highlight set with the name "+hs.getName()
		    		+ " already exists.  Please specify a unique highlight set name.");
		}

	    // create a database connection.
		Connection c=null;
		Statement s=null;
		try {
			c = JDBCManagerUtils.getConnection();
			

		    // Grab the info from the highlight set obj and save it in a database table;
		    String hstable = JDBCManagerUtils.getTableSpec(c, "hi_sets");

	        // figure out the next id
			s = c.createStatement();
			String sql = "select max(hs_id) from "+hstable;
			ResultSet rs = s.executeQuery(sql);
			int id=-1;
			rs.next();
			id = rs.getInt(1);
			id++;
			rs.close();
			
			sql = "insert into "+hstable;
			sql += " (hs_id,name,description,hi_type,lvl,logical_name,label,dmode)";
			sql +=" VALUES (";
			sql += id+",";
			sql += "?,";
			sql += "?,";
			sql += "?,";
			// lvl is written straight into the SQL, so the parameter numbers skip it: 3 is type, 4
			// is logical name, 5 is label and 6 is mode.
			sql += hs.getLevel()+",";
			sql += "?,";
			sql += "?,";
			sql += "?";
			sql += ")";
			
			PreparedStatement hsInsert = c.prepareStatement(sql);
			try
			{
				hsInsert.setString(1, hs.getName());
				hsInsert.setString(2, hs.getDesc());
				hsInsert.setString(3, hs.getType());
				hsInsert.setString(4, hs.getLogicalName());
				hsInsert.setString(5, hs.getLabel());
				hsInsert.setString(6, hs.getMode());
				hsInsert.execute();
			}
			finally
			{
				hsInsert.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally 
		{
			if (s != null)
				try { s.close(); } 
				catch (Exception e2) {}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		// grab it back from the database
		return JDBCManagerUtils.getHighlightSet(hs.getName());
	}
	

	/** Create a RSMHighlightSet object.  This does not actually put it
	 * 	on the database or create it uniquely on the database.  Use writeHighlightSet
	 * 	to write it to the database.
	 * @return RSMHighlightSet object (an empty one)
	*/
	public RSMHighlightSet newHighlightSet(String name, String desc)
	{
	    // The object is only built here. It reaches the database through writeHighlightSet.
	    return new HighlightSetImpl(m_wrapper, name, desc);
	}	
	
	/** make a copy of a RSMHighlightSet object under a new name
	 * 	and write the copy out to the database.
	 * @return the RSMHighlightSet read back from the database
	*/
	public RSMHighlightSet duplicateHighlightSet(String name, RSMHighlightSet hs) throws RemoteException
	{
	    // make a copy
		RSMHighlightSet copy = new HighlightSetImpl(name, hs);
		// write it on out
		return writeHighlightSet(copy);
	}
	
	/** remove the given highlight set and its properties from the database
	 * @return true
	*/
	public boolean removeHighlightSet(RSMHighlightSet hs) throws RemoteException
	{
		Connection c=null;
		try {
			c = JDBCManagerUtils.getConnection();
			
			// remove it from the database...
		    String hstable = JDBCManagerUtils.getTableSpec(c, "hi_sets");
			Statement s = c.createStatement();
			// Properties are removed after the set row, through resetHighlightSetProperties, which
			// opens its own connection. The result is always true.
			String sql = "delete from "+hstable+" where hs_id="+hs.getId();
			s.execute(sql);
			// then remove all related properties
			resetHighlightSetProperties(hs);
			s.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	/** Update a RSMHighlightSet and save it in the database.   The id of the 
	 * 	object identifies the object uniquely in the db.   update will find 
	 * 	that uniquely identified object and update it with changed values from
	 * 	the RSMHighlightSetImpl object passed in.
	 * 	@param hs the RSMHighlightSet to update
	 * 	@return the RSMHighlightSetImpl object that is now in the db
	*/
	public RSMHighlightSet updateHighlightSet(RSMHighlightSet hs) throws RemoteException
	{
	    // update the db
		Connection c=null;
		try {
			c = JDBCManagerUtils.getConnection();
			
		    String hstable = JDBCManagerUtils.getTableSpec(c, "hi_sets");
			String sql = "update "+hstable+" set name=?,"
				+"description=?,"
				+"hi_type=?,"
				+"lvl="+hs.getLevel()+","
				+"logical_name=?,"
				+"label=?,"
				+"dmode=?"
				+" where hs_id="+hs.getId();
			PreparedStatement s = c.prepareStatement(sql);
			try
			{
				s.setString(1, hs.getName());
				s.setString(2, hs.getDesc());
				s.setString(3, hs.getType());
				s.setString(4, hs.getLogicalName());
				s.setString(5, hs.getLabel());
				s.setString(6, hs.getMode());
				s.execute();
			}
			finally
			{
				s.close();
			}
			
			// now update the properties of the hi set
			writeHighlightSetProperties(hs, hs.getProperties());
			
			return JDBCManagerUtils.getHighlightSetById(hs.getId()+"");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
//----------------------------------------------------------------
// HIGHLIGHT SET PROPERTIES
//----------------------------------------------------------------
	/** Create a RSMHighlightSetNumericRangeImpl object
	*/
	public RSMHighlightSetNumericRange newHighlightSetNumericRange(double high_value, long color, String legend_label) throws RemoteException
	{
	    return new HighlightSetNumericRangeImpl(high_value, color, legend_label);
	}
	
	/** Create a RSMHighlightSetTarget object
	*/
	public RSMHighlightSetTarget newRSMHighlightSetTarget(double target, double range, long on_color, long below_color, long above_color) throws RemoteException
	{
	    return new HighlightSetTargetImpl(target, range, on_color, below_color, above_color);
	}
	
	
	/** removes all properties from the database associated with the given highlightset
	*/
	public void resetHighlightSetProperties(RSMHighlightSet hs) throws RemoteException
	{
	    // delete the old properties - range and target
	    try  {
	    	Connection c = JDBCManagerUtils.getConnection();
		    Statement s = c.createStatement();

	        // remove both the range and the target properties
		    String table = JDBCManagerUtils.getTableSpec(c, "hiset_range");
		    // Both property tables are cleared by hs_id. A failure reaches the caller as
		    // RemoteException.
		    String sql = "delete from "+table+" where hs_id="+hs.getId();
		    s.execute(sql);
		    
		    table = JDBCManagerUtils.getTableSpec(c, "hiset_target");
		    sql = "delete from "+table+" where hs_id="+hs.getId();
		    s.execute(sql);
		}
		catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

}
