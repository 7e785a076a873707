package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.FieldMappingModel;
import com.ralnoro.rsm.rmi.RSMObjectProperty;

import java.util.List;

/**
 * Sorted view of the field mappings table. Rows are given in view order and passed to the
 * FieldMappingModel at their model index.
 */
public class TypeFieldMappingTableSorter extends TableSorter
{
	private static final long serialVersionUID = 1L;
	
	public TypeFieldMappingTableSorter(FieldMappingModel model)
	{
		super(model);
	}
	
	private FieldMappingModel getFieldMappingModel()
	{
		return (FieldMappingModel) getTableModel();
	}
	
	/**
	 * The property shown at the given view row.
	 */
	public RSMObjectProperty getRSMObjectProperty(int row)
	{
		return getFieldMappingModel().getRSMObjectProperty(modelIndex(row));
	}
	
	/**
	 * The property shown at the given view row.
	 */
	public RSMObjectProperty getRSMObjectPropertyAt(int row)
	{
		return getFieldMappingModel().getRSMObjectPropertyAt(modelIndex(row));
	}
	
	public List getObjects()
	{
		return getFieldMappingModel().getObjects();
	}
	
	public void addProperty(RSMObjectProperty prop)
	{
		getFieldMappingModel().addProperty(prop);
	}
	
	public void addProperty(RSMObjectProperty prop, int row)
	{
		getFieldMappingModel().addProperty(prop, row);
	}
	
	/**
	 * Removes the property shown at the given view row, if that row still holds it.
	 */
	public boolean removeRow(RSMObjectProperty removeMe, int row)
	{
		return getFieldMappingModel().removeRow(removeMe, modelIndex(row));
	}
}
