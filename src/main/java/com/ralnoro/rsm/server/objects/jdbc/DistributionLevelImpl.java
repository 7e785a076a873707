/*
 * Models a distribution level loaded from a JDBC result row, with type code 86 and a link by
 * moniker to its parent package, type code 85. It holds the level's distribution views and a
 * separate list of deleted views. The views are kept sorted by page number, so
 * getNextDistributionView steps through them in page order.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMDistributionLevel;
import com.ralnoro.rsm.rmi.objects.RSMDistributionView;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DistributionLevelImpl extends BaseImpl implements RSMDistributionLevel
{     
	
	private static final long serialVersionUID = 1L;

	private String m_printset_moniker = null;
    
    private ArrayList _distrViews = null;
    public ArrayList getDistributionViews()
    {
        return _distrViews;
    }
    public void setDistributionViews(ArrayList dvs)
    {
        // The list is copied before sorting, so the caller's list keeps its own order.
        _distrViews = new ArrayList(dvs);
        Collections.sort(_distrViews, new Comparator() {
            public int compare(Object dv1, Object dv2)
            {
                // Sorts ascending by page number, e.g. pages 3, 1, 2 become 1, 2, 3.
                return ((RSMDistributionView)dv1).getPageNumber() - ((RSMDistributionView)dv2).getPageNumber();
            }
        });        
    }
    
    private ArrayList _deletedDistrViews = null;
    public ArrayList getDeletedDistrViews()
    {
        return _deletedDistrViews;
    }
    public void setDeletedDistrViews(ArrayList dvs)
    {
        _deletedDistrViews = dvs;
    }
       
    public DistributionLevelImpl(){
    }
    
    public DistributionLevelImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
    {    	
    	// The type codes 86 and 85 match the getType values of this class and of
    	// DistributionPackageImpl. The ids are set before cinit runs.
    	m_moniker = JDBCManagerUtils.makeMoniker(86, rs.getInt("printlvls_id"));
    	m_printset_moniker = JDBCManagerUtils.makeMoniker(85, rs.getInt("printsets_id"));
    	m_id = rs.getLong("printlvls_id");
    	setId(Long.toString(m_id));
    	m_type_name = "distribution_level";  
    	cinit(ctxt, rs);   	
    }

    public String getDistrPkgMoniker()
    {
    	return m_printset_moniker;
    }
    public void setDistrPkgMoniker(String psm)
    {
    	m_printset_moniker = psm;
    }
	public Timestamp getModified() { return null; }
	public int getType()
	{
		return 86;
	}
    
    /**
     * A null current gives the first view. Null is returned when the list is unset or empty, when
     * current is the last view, or when indexOf finds no equal view. Example: with pages 1, 2, 3
     * and current on page 2, the result is page 3.
     */
    public RSMDistributionView getNextDistributionView(RSMDistributionView current)
    {    
        if (_distrViews==null || _distrViews.size()==0)
            return null;
        if (current==null)
            return (RSMDistributionView)_distrViews.get(0);
        int idx = _distrViews.indexOf(current);
        if (idx>=0 && idx!=_distrViews.size()-1)
            return (RSMDistributionView)_distrViews.get(idx+1);
        return null;
    }
    
    public int getObjLevel() {
    	// A missing level_type gives -1. A value that is not numeric makes parseInt throw
    	// NumberFormatException.
    	return Integer.parseInt(getProperty("level_type", "-1"));
    }
    
}
