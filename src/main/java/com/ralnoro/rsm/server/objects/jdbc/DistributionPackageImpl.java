/*
 * Models a distribution package, type code 85, loaded from a printsets row. It holds its
 * distribution levels and a separate list of deleted levels. retrieveDistrLevel looks a level up
 * by its object level.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMDistributionLevel;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

public class DistributionPackageImpl extends BaseImpl implements RSMDistributionPackage
{

	private static final long serialVersionUID = 1L;

	private ArrayList _distrLevels = null;
    public void setDistributionLevels(ArrayList dls)
    {
        // The list is stored by reference, not copied or sorted, so later changes by the caller
        // show through here.
        _distrLevels = dls;
    }
    public ArrayList getDistributionLevels()
    {
        return _distrLevels;  
    }
    
    private ArrayList _deletedDistrLevels = null;
    public ArrayList getDeletedDistrLevels()
    {
        return _deletedDistrLevels;
    }
    public void setDeletedDistrLevels(ArrayList dls)
    {
        _deletedDistrLevels = dls;
    }

    public DistributionPackageImpl(){
    }
    
    public DistributionPackageImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
    {    	
    	m_moniker = JDBCManagerUtils.makeMoniker(85, rs.getInt("PRINTSETS_ID"));
    	m_type_name = "distribution_package";
    	cinit(ctxt, rs);
    	String nameWithUser = rs.getString("NAME");
    	// name is followed by username separated by colon
    	// so strip off all after colon
    	String[] parts = nameWithUser.trim().split(":");
    	String packageName = parts[0].trim();
    	setName(packageName);
    }
    
    public String toString()
    {
    	return getName();
    }
    
	public Timestamp getModified() { return null; }
	public int getType()
	{
		return 85;
	}
    
    /**
     * Scans in list order and returns the first level whose getObjLevel equals objLvl, or null if
     * none match or the list is unset. Levels without level_type report -1, so a search for -1
     * finds them.
     */
    public RSMDistributionLevel retrieveDistrLevel(int objLvl)
    {
    	if (_distrLevels==null)
    		return null;
    	for(int i=0;i<_distrLevels.size();++i)
    	{
    		RSMDistributionLevel dl = (RSMDistributionLevel)_distrLevels.get(i);
    		if (dl.getObjLevel()==objLvl)
    			return dl;
    	}
    	return null;
    }  
        
}
