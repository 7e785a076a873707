/*
 * Holds one sales summary built from a ResultSet, plus the level and moniker values the caller
 * passes in. The summary level, category level and monikers are fixed at construction, while the
 * start and end dates are set afterwards. getType chooses between two summary types based on the
 * summary level.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMSalesSummary;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.Timestamp;

public class SalesSummaryImpl extends BaseImpl
	implements RSMSalesSummary
{

	public SalesSummaryImpl(RSMUserContext ctxt,
		String moniker,
		String roll_moniker,
		int sumlevel,
		int cat_level,
		String cat_moniker,
		ResultSet rs)
 		throws Exception
    {
    	// Set before cinit runs; the other constructor fields are assigned only after it returns.
    	m_sum_level = sumlevel;

    	cinit(ctxt, rs);

    	m_moniker = moniker;
    	m_cat_level = cat_level;
    	m_cat_moniker = cat_moniker;
    	m_roll_moniker = roll_moniker;
    }

	private static final long serialVersionUID = 1L;
	private String m_roll_moniker;
	private int m_sum_level;
	private int m_cat_level;
	private String m_cat_moniker;
    public int getSummarizedLevel()
    {
	    return m_sum_level;
    }
    /**
     * Returns the roll moniker passed to the constructor, not m_moniker.
     */
    public String getSummarizedMoniker()
    {
    	return m_roll_moniker;
    }
    public int getCategoryLevel()
    {
		return m_cat_level;
	}
    public String getCategoryMoniker()
    {
	    return m_cat_moniker;
    }
	/**
	 * Both dates stay null until their setters are called.
	 */
	private java.sql.Timestamp m_end = null;
	private java.sql.Timestamp m_start_date;
	public void setEndDate(java.sql.Timestamp end)
	{
		m_end = end;
	}
	public java.sql.Timestamp getEndDate()
    {
    	return m_end;
    }
	public void setStartDate(Timestamp start_date)
	{
		m_start_date = start_date;
	}
	public Timestamp getStartDate()
	{
		return m_start_date;
	}

	public int getType()
	{
		// Only a summary level of exactly 11 yields PROD_SALES_SUMMARY; every other level,
		// including 0, yields SALES_SUMMARY.
		if(m_sum_level == 11)
			return RSMConstants.PROD_SALES_SUMMARY;
		return RSMConstants.SALES_SUMMARY;
	}
	

}
