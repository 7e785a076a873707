package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.TypeMappingModel;
import com.ralnoro.rsm.rmi.RSMTypeMapping;

/**
 * Sorted view of the object options (type mapping) table.
 */
public class ObjectOptionsTableSorter extends TableSorter
{
	private static final long serialVersionUID = 1L;
	
	public ObjectOptionsTableSorter(TypeMappingModel model)
	{
		super(model);
	}
	
	/**
	 * The type mapping shown at the given view row.
	 */
	public RSMTypeMapping getObjectAtRow(int row)
	{
		return ((TypeMappingModel) getTableModel()).getObjectAtRow(modelIndex(row));
	}
}
