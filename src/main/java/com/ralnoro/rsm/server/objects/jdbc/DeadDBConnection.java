package com.ralnoro.rsm.server.objects.jdbc;

import java.sql.Connection;

/**
 * Pairs a connection with a kill time in milliseconds. isDead reports when the grace period around
 * that time has passed.
 */
public class DeadDBConnection
{
	private Connection connection;
	private long killTime;
	
	public Connection getConnection()
	{
		return connection;
	}

	public void setConnection(Connection connection)
	{
		this.connection = connection;
	}

	public long getKillTime()
	{
		return killTime;
	}

	public void setKillTime(long killTime)
	{
		this.killTime = killTime;
	}

	public boolean isDead()
	{
		try
		{
			long rtime	=	System.currentTimeMillis();
			// DeadDBGraceTime is in seconds, so the default 120 gives 120000 ms. A non-numeric
			// value throws, and the method then returns false.
			long gracePeriod	=	Long.parseLong(System.getProperty("DeadDBGraceTime","120"))*1000;	//	user defined grace period in milliseconds or default
			// Because the difference is absolute, a kill time in the future also counts toward the
			// grace period.
			long difftime	=	Math.abs(rtime-getKillTime());
	
			if(difftime>gracePeriod)	//	ready to release
			{
				return(true);
			}
			else	//	keep the connection open a little longer
			{
				return(false);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

}
