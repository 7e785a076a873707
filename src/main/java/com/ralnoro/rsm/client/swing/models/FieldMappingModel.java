/*
 * Displays property mappings as a read-only, searchable table of label, logical name, data type,
 * database field and calculation. It keeps two list references: m_all_objects is the full list and
 * m_objects is what the table shows. With no search they are the same list, while applySearch
 * builds a separate filtered Vector from the full one. Additions and removals go to both lists
 * when they differ, and the shown list is re-sorted by natural order after each change. When the
 * server's type map can be fetched, formatLabel uses it to prefix labels with a type display name.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.config.TypeFieldMappingsPanel;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class FieldMappingModel extends AbstractTableModel{
	private static final long serialVersionUID = 1L;
	private List m_objects = new Vector();
	/**
	 * This is the same object as m_objects until applySearch assigns a filtered Vector. The code
	 * compares the two references with != to tell whether a search is active.
	 */
	private List m_all_objects = m_objects;
	private RSMServer m_rsmServer = null;
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	private boolean m_fullLabel = false;
	private TypeFieldMappingsPanel m_parent = null;
	private RSMTypeMap m_map = null;

	public FieldMappingModel(RSMServer rsmServer, TypeFieldMappingsPanel parent, boolean fullLabel)
	{
		// m_parent must be set before getMappingObjects, which reads it to ask the panel for the
		// rows.
		m_parent=parent;
		m_objects = getMappingObjects();
		m_all_objects = m_objects;
		m_rsmServer = rsmServer;
		m_fullLabel = fullLabel;
		// Sorts in place, so the elements must be mutually comparable.
		Collections.sort(m_objects);
		try {
			// If the type map can't be fetched, m_map stays null and labels are shown without a
			// prefix.
			m_map = rsmServer.getObjectManager().getTypeMap();
		} catch (Exception e) {	}
		fireTableDataChanged();
	}

	public FieldMappingModel(RSMServer rsmServer, Vector fields, boolean fullLabel)
	{
		m_parent=null;
		m_objects = fields;
		m_all_objects = m_objects;
		m_rsmServer = rsmServer;
		m_fullLabel = fullLabel;
		Collections.sort(m_objects);
		try {
			m_map = rsmServer.getObjectManager().getTypeMap();
		} catch (Exception e) { }
		fireTableDataChanged();
	}

	public void refresh()
	{
		Collections.sort(m_objects);
		fireTableDataChanged();
	}

	/**
	 * Clears the shown list. With no active search that is also the full list, since both fields
	 * hold the same object.
	 */
	public void resetTableModel() {
		if (m_objects != null)
			m_objects.clear();
	}

	private List getMappingObjects()
	{
		if (m_parent == null) return new Vector();
		return m_parent.populateMappingObjects();
	}

	public int getColumnCount()
	{
		return 5;
	}

	public int getRowCount()
	{
		if(m_objects != null)
			return m_objects.size();

		return 0;
	}

	public boolean removeRow(RSMObjectProperty removeMe, int rowNumber)
	{
		boolean didIt=false;
		// Removes the row only when the given property's variable and table match the row's,
		// ignoring case. If a search is active, the same object is then also removed from the full
		// list.
		if (removeMe.getVariable().equalsIgnoreCase(((RSMObjectProperty)m_objects.get(rowNumber)).getVariable()) &&
			removeMe.getTable().equalsIgnoreCase(((RSMObjectProperty)m_objects.get(rowNumber)).getTable()))
		{
			Object removed = m_objects.remove(rowNumber);
			if (m_all_objects != m_objects)
				m_all_objects.remove(removed);
			refresh();
			didIt=true;
		}
		else
		{
			System.out.println("Didn't delete nuffin.");
		}
		return didIt;
	}

	public RSMObjectProperty getRSMObjectProperty(int i){
		if (m_objects != null)
			return (RSMObjectProperty) m_objects.get(i);

		return null;
	}
	public String getColumnName(int col)
	{
		switch (col)
		{
		case 0:
			return bundle.getString("LabelHeader.txt");
		case 1:
			return bundle.getString("LogicalName.txt");
		case 2:
			return bundle.getString("DataType.txt");
		case 3:
			return bundle.getString("DatabaseField.txt");
		case 4:
			return bundle.getString("Calculation.txt");
		default:
			return "";
		}
	}

	public RSMObjectProperty getRSMObjectPropertyAt(int row){
		return (RSMObjectProperty)m_objects.get(row);
	}

	public Object getValueAt(int row, int col)
	{
		if(m_objects == null)
			return "";

		try
		{
			Object rsmObjectObj = m_objects.get(row);
			RSMObjectProperty rsmObjProp = (RSMObjectProperty) rsmObjectObj;
			String field = rsmObjProp.getVariable();
			switch (col)
			{
			case 0:
				return formatLabel(rsmObjProp);
			case 1:
				return rsmObjProp.getMetaVariable();
			case 2: //type
				// A calculated property reports the type of its result, so a calculation whose
				// result type is DATE_TYPE shows Date.
				int typ = rsmObjProp.getType();
				if (typ == RSMConstants.CALCULATION)
				{
					typ=rsmObjProp.getCalculationType();
				}
				switch (typ)
				{
					case RSMConstants.STRING_TYPE: return bundle.getString("String.txt");
					case RSMConstants.DECIMAL_TYPE: return bundle.getString("Decimal.txt");
					case RSMConstants.INTEGER_TYPE: return bundle.getString("Integer.txt");
					case RSMConstants.DATE_TYPE: return bundle.getString("Date.txt");
					case RSMConstants.BIG_STRING_TYPE: return bundle.getString("BigString.txt");
					default:
						// unknown types fall through to the database field
				}
			case 3:
				// Shows table.field, or an empty string when the variable is null or blank.
				return (field != null && field.trim().length() > 0) ? rsmObjProp.getTable() + "." + field : "";
			case 4: //calculation
				return (rsmObjProp.getType() == RSMConstants.CALCULATION) ? rsmObjProp.getCalculation() : "";
			default:
				return "";
			}


		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return "";
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	public void clear()
	{
		try
		{
			if (m_objects != null)
			{
				m_objects.clear();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public List getObjects()
	{
		return m_objects;
	}

	/**
	 * Overridden to re-sort the shown list only. It sends no insert event, so callers rely on
	 * refresh to notify the table.
	 */
	public void fireTableRowsInserted(int startrow, int endrow)
	{
		Collections.sort(m_objects);
	}

	public void addProperty(RSMObjectProperty prop, int row)
	{
		// The row argument has no effect on placement: the property is appended, then sorted into
		// place. While a search is active it goes into both the filtered list and the full list.
		m_objects.add(prop);
		if (m_all_objects != m_objects)
		{
			m_all_objects.add(prop);
			Collections.sort(m_all_objects);
		}
		fireTableRowsInserted(row, row);
		refresh();
	}

	public void addProperty(RSMObjectProperty prop)
	{
		addProperty(prop, 0);
	}

	public void applySearch(String searchStr)
	{
		// A null or blank search restores the full list.
		if (searchStr == null || searchStr.trim().length() == 0)
		{
			m_objects = m_all_objects;
			fireTableDataChanged();
		}
		else
		{
			m_objects = new Vector();
			for (int i=0; i<m_all_objects.size(); i++)
			{
				RSMObjectProperty rsmObjProp = (RSMObjectProperty)m_all_objects.get(i);
				String txt = formatLabel(rsmObjProp);
				txt = txt.toLowerCase();
				// The search text is lowercased so that the label match ignores case. The
				// logical-name test then compares the unchanged logical name against that
				// lowercased text.
				searchStr = searchStr.toLowerCase();
				if (txt.indexOf(searchStr) != -1)
				{
					m_objects.add(rsmObjProp);
				}
				else if (rsmObjProp.getMetaVariable().indexOf(searchStr) != -1)
				{
					m_objects.add(rsmObjProp);
				}
			}
			fireTableDataChanged();
		}
	}

	private String formatLabel(RSMObjectProperty rsmObjProp)
	{
		String label = rsmObjProp.getLabel();
		// Prefixes the type's display name unless the label already begins with it, ignoring case.
		// With display name Fixture, label Color becomes "Fixture Color", while "fixture color" is
		// kept as it is.
		if (m_fullLabel && m_map != null)
		{
			String mappedTypeName = m_map.getTypeMapping(RSMUtils.mapType(rsmObjProp.getPType())).getDisplayName();
			if (!label.toLowerCase().startsWith(mappedTypeName.toLowerCase()))
			{
				label = m_map.getTypeMapping(RSMUtils.mapType(rsmObjProp.getPType())).getDisplayName() + " " + rsmObjProp.getLabel();
			}
		}
		return label;
	}

}
