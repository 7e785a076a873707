package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMTimePeriod;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.Timestamp;
import java.util.Vector;

/** TimePeriod Object is the parent class for all RSM time period objects. The Time Period
 * is a time range with a start date and end date
 */
public class TimePeriodImpl extends BaseImpl implements RSMTimePeriod
{
	static final long serialVersionUID	= -1L;
	
	/** Return the time period end date */
	public Timestamp getEndDate() { return null; }
	/** Return the time period start date */
	public Timestamp getStartDate() { return null; }

	/** Return the Time period's moniker for the year */
	public String getYearMoniker() { return null; }
	/** Return the Time period's moniker for the season */
	public String getSeasonMoniker() { return null; }
	/** Return the Time period's moniker for the quarter */
	public String getQuarterMoniker() { return null; }
	
	/** Return the Time period's moniker for the month  */
	public String getMonthMoniker() { return null;	}
	
	/** Determine if this Time Object belongs to the time period passed in */	
	public boolean belongsTo( RSMTimePeriod timeObj )
	{
		// In this class every moniker getter returns null, so types 38 to 41 never match unless a
		// subclass overrides them.
		boolean belongs = false;
		// Moniker comparisons are case-insensitive.
		switch (timeObj.getType())
		{
		case RSMConstants.YEAR:
		    belongs = getYearMoniker() != null
		    && getYearMoniker().equalsIgnoreCase( timeObj.getMoniker() );
		    break;

		case RSMConstants.SEASON:
		    belongs = getSeasonMoniker() != null
		    && getSeasonMoniker().equalsIgnoreCase( timeObj.getMoniker() );
		    break;

		case RSMConstants.QUARTER:
		    belongs = getQuarterMoniker() != null
		    	&&	getQuarterMoniker().equalsIgnoreCase( timeObj.getMoniker() );
		    break;
		    
		case RSMConstants.MONTH:
		    belongs = getMonthMoniker() != null
		    && getMonthMoniker().equalsIgnoreCase( timeObj.getMoniker() );
		    break;
		    
		case RSMConstants.EVENT:
		    // Type 43 must be an EventImpl whose time periods are strings. Membership means this
		    // object's moniker appears in that list, and the loop stops at the first match.
		    EventImpl event = (EventImpl)timeObj;
		    Vector eventTimePeriods = event.getTimePeriods();
		    for (int idx = 0; idx < eventTimePeriods.size() && !belongs; idx++)
		    {
				String etp = (String)eventTimePeriods.get( idx );		    
				if (this.getMoniker().equalsIgnoreCase( etp ))
				{
				    belongs = true;
				}
		    }
		    break;    
		    
		default:
		    belongs = false;
		}
		return belongs;
	}
}
