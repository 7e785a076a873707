package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.TableSorter;

import java.util.Vector;

/**
 * Sorted view of the server properties table. Methods that take a row take a view row and pass
 * it to the PropertiesParameterModel at its model index; the "At" accessors and
 * getTotalRowCount cover every property, shown or not.
 */
public class PropertyTableSorter extends TableSorter
{
	private static final long serialVersionUID = 1L;
	
	public PropertyTableSorter(PropertiesParameterModel model)
	{
		super(model);
	}
	
	private PropertiesParameterModel getParameterModel()
	{
		return (PropertiesParameterModel) getTableModel();
	}
	
	public String getPropertyName(int row)
	{
		return getParameterModel().getPropertyName(modelIndex(row));
	}
	
	public String getDefaultValue(int row)
	{
		return getParameterModel().getDefaultValue(modelIndex(row));
	}
	
	public String getPropertyNameAt(int i)
	{
		return getParameterModel().getPropertyNameAt(i);
	}
	
	public String getPropertyValueAt(int i)
	{
		return getParameterModel().getPropertyValueAt(i);
	}
	
	public String getDefaultValueAt(int i)
	{
		return getParameterModel().getDefaultValueAt(i);
	}
	
	public int getTotalRowCount()
	{
		return getParameterModel().getTotalRowCount();
	}
	
	public Vector getDeletedItems()
	{
		return getParameterModel().getDeletedItems();
	}
	
	public boolean isBooleanValue(int row)
	{
		return getParameterModel().isBooleanValue(modelIndex(row));
	}
	
	public boolean isBooleanOverrideValue(int row)
	{
		return getParameterModel().isBooleanOverrideValue(modelIndex(row));
	}
	
	public boolean isJDBCDriverValue(int row)
	{
		return getParameterModel().isJDBCDriverValue(modelIndex(row));
	}
	
	public boolean isTableURIValue(int row)
	{
		return getParameterModel().isTableURIValue(modelIndex(row));
	}
	
	public boolean isPasswordValue(int row)
	{
		return getParameterModel().isPasswordValue(modelIndex(row));
	}
	
	public boolean isEmailAddressValue(int row)
	{
		return getParameterModel().isEmailAddressValue(modelIndex(row));
	}
	
	public boolean isIntegerValue(int row)
	{
		return getParameterModel().isIntegerValue(modelIndex(row));
	}
	
	public boolean isChoice(int row)
	{
		return getParameterModel().isChoice(modelIndex(row));
	}
	
	public boolean isChoiceEditable(int row)
	{
		return getParameterModel().isChoiceEditable(modelIndex(row));
	}
	
	public Vector getChoices(int row)
	{
		return getParameterModel().getChoices(modelIndex(row));
	}
	
	public int getMin(int row)
	{
		return getParameterModel().getMin(modelIndex(row));
	}
	
	public int getMax(int row)
	{
		return getParameterModel().getMax(modelIndex(row));
	}
	
	/**
	 * Shows only the properties of the given group.
	 */
	public void displaySelectedGroup(String group)
	{
		getParameterModel().displaySelectedGroup(group);
	}
	
	/**
	 * Adds an empty property; false if one of that name exists.
	 */
	public boolean addProperty(String name)
	{
		return getParameterModel().addProperty(name);
	}
	
	/**
	 * Deletes the property shown at the given view row.
	 */
	public boolean deleteProperty(String name, int row)
	{
		return getParameterModel().deleteProperty(name, modelIndex(row));
	}
}
