package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.ServerUsersModel;

/**
 * Sorted view of the server users (or user groups) table. modelIndex gives the model row.
 */
public class ServerUsersTableSorter extends TableSorter
{
	private static final long serialVersionUID = 1L;
	
	public ServerUsersTableSorter(ServerUsersModel model)
	{
		super(model);
	}
}
