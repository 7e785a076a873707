package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.ServerUsersModel;
import com.ralnoro.rsm.rmi.RSMUserContext;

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
	
	private ServerUsersModel getUsersModel()
	{
		return (ServerUsersModel) getTableModel();
	}
	
	/**
	 * Reads the users from the server again.
	 */
	public void refresh()
	{
		getUsersModel().refresh();
	}
	
	/**
	 * The user shown at the given view row.
	 */
	public RSMUserContext getUserContext(int row)
	{
		return getUsersModel().getUserContext(modelIndex(row));
	}
	
	/**
	 * Tells the table that the user at the given view row is gone.
	 */
	public boolean deleteUser(int row)
	{
		return getUsersModel().deleteUser(modelIndex(row));
	}
	
	/**
	 * Tells the table that a user was added at the given model row.
	 */
	public boolean addUser(int row)
	{
		return getUsersModel().addUser(row);
	}
}
