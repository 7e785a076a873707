package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.ServerProperties;

import java.util.Collections;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the server's current properties for the properties panel: name, value, type and
 * default. The group of a property is the prefix of its name (the first two parts of a dotted
 * name, "General" for a name without a dot); the type is inferred from the name and the value;
 * no defaults are known, so every default is "". Only the rows of the selected group are shown;
 * the "At" accessors and getTotalRowCount cover every row.
 * <p>
 * Properties that another panel of the configuration dialog edits are suppressed: they are
 * listed only when ShowSuppressed is true and editable only when EditSuppressed is also true.
 */
public class PropertiesParameterModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	/** name prefixes of the properties kept by the other panels of the dialog */
	private static final String[] SUPPRESSED = { "rsm.storage.format.", "rsm.sas.", "rsm.email.smtp.",
			"rsm.mid.url", "rsm.image.path.", "rsm.transporter.", "rsm.planograms.indexing." };

	/** the last group shown, kept beside the configuration tree's selection */
	private static final String GROUP_PREFERENCE = "rsm.properties.group";

	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	private Preferences m_prefs = Preferences.userNodeForPackage(PropertiesParameterModel.class);
	private boolean m_canWrite = true;
	private boolean m_showSuppressed = false;
	private boolean m_editSuppressed = false;
	private String m_allGroups = bundle.getString("Config.Properties.AllGroups.txt");
	private String m_general = bundle.getString("General.txt");
	/** every row, in name order */
	private Vector m_all = new Vector();
	/** the rows of the group shown */
	private Vector m_rows = new Vector();
	/** names of the rows deleted since the panel opened */
	private Vector m_deleted = new Vector();

	private class PropertyRow
	{
		String name;
		String value;
		String defaultValue = "";
		String group;
		boolean suppressed;

		PropertyRow(String name, String value)
		{
			this.name = name;
			this.value = value;
			this.group = groupOf(name);
			this.suppressed = isSuppressed(name);
		}
	}

	public PropertiesParameterModel(RSMServer server, boolean canWrite)
	{
		m_canWrite = canWrite;
		// EditSuppressed counts only together with ShowSuppressed.
		m_showSuppressed = ServerProperties.getBoolean(server, "ShowSuppressed");
		m_editSuppressed = m_showSuppressed && ServerProperties.getBoolean(server, "EditSuppressed");

		Properties props = ServerProperties.getProperties(server);
		Vector names = new Vector(props.stringPropertyNames());
		Collections.sort(names);
		for (int i = 0; i < names.size(); i++)
		{
			String name = (String) names.get(i);
			m_all.add(new PropertyRow(name, props.getProperty(name)));
		}
		showGroup(getGroupPreference());
	}

	private String groupOf(String name)
	{
		int dot = name.indexOf('.');
		if (dot <= 0)
			return m_general;
		int dot2 = name.indexOf('.', dot + 1);
		return (dot2 < 0) ? name.substring(0, dot) : name.substring(0, dot2);
	}

	private static boolean isSuppressed(String name)
	{
		for (int i = 0; i < SUPPRESSED.length; i++)
		{
			if (name.startsWith(SUPPRESSED[i]))
				return true;
		}
		return false;
	}

	private boolean isListed(PropertyRow r)
	{
		return !r.suppressed || m_showSuppressed;
	}

	private PropertyRow getRow(int row)
	{
		return (PropertyRow) m_rows.get(row);
	}

	private PropertyRow findRow(String name)
	{
		for (int i = 0; i < m_all.size(); i++)
		{
			PropertyRow r = (PropertyRow) m_all.get(i);
			if (r.name.equals(name))
				return r;
		}
		return null;
	}

	private void showGroup(String group)
	{
		m_rows = new Vector();
		for (int i = 0; i < m_all.size(); i++)
		{
			PropertyRow r = (PropertyRow) m_all.get(i);
			if (isListed(r) && (group.equals(m_allGroups) || r.group.equals(group)))
				m_rows.add(r);
		}
	}

	/**
	 * The "all groups" entry and the group of every listed property.
	 */
	public Vector getGroupList()
	{
		Vector groups = new Vector();
		groups.add(m_allGroups);
		for (int i = 0; i < m_all.size(); i++)
		{
			PropertyRow r = (PropertyRow) m_all.get(i);
			if (isListed(r) && !groups.contains(r.group))
				groups.add(r.group);
		}
		return groups;
	}

	/**
	 * The group shown last, or all groups if that group has no properties now.
	 */
	public String getGroupPreference()
	{
		String group = m_prefs.get(GROUP_PREFERENCE, m_allGroups);
		return getGroupList().contains(group) ? group : m_allGroups;
	}

	public void displaySelectedGroup(String group)
	{
		m_prefs.put(GROUP_PREFERENCE, group);
		showGroup(group);
		fireTableDataChanged();
	}

	/**
	 * Adds an empty property and shows it whatever group is selected. False if the name is taken.
	 */
	public boolean addProperty(String name)
	{
		name = name.trim();
		if (findRow(name) != null)
			return false;
		PropertyRow r = new PropertyRow(name, "");
		m_all.add(r);
		m_rows.add(r);
		m_deleted.remove(name);
		fireTableDataChanged();
		return true;
	}

	/**
	 * Deletes the property at the given row if the row holds it and may be edited.
	 */
	public boolean deleteProperty(String name, int row)
	{
		PropertyRow r = getRow(row);
		if (!r.name.equals(name) || !isCellEditable(row, 1))
			return false;
		m_rows.remove(r);
		m_all.remove(r);
		m_deleted.add(name);
		fireTableDataChanged();
		return true;
	}

	public Vector getDeletedItems()
	{
		return m_deleted;
	}

	public int getTotalRowCount()
	{
		return m_all.size();
	}

	public String getPropertyNameAt(int i)
	{
		return ((PropertyRow) m_all.get(i)).name;
	}

	public String getPropertyValueAt(int i)
	{
		return ((PropertyRow) m_all.get(i)).value;
	}

	public String getDefaultValueAt(int i)
	{
		return ((PropertyRow) m_all.get(i)).defaultValue;
	}

	public String getPropertyName(int row)
	{
		return getRow(row).name;
	}

	public String getDefaultValue(int row)
	{
		return getRow(row).defaultValue;
	}

	private boolean isTrueFalse(int row)
	{
		String v = getRow(row).value.trim();
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false");
	}

	/**
	 * A true/false property that has a default: true or false.
	 */
	public boolean isBooleanValue(int row)
	{
		return isTrueFalse(row) && getRow(row).defaultValue.length() > 0;
	}

	/**
	 * A true/false property without a default: true, false or blank (not set).
	 */
	public boolean isBooleanOverrideValue(int row)
	{
		return isTrueFalse(row) && getRow(row).defaultValue.length() == 0;
	}

	public boolean isJDBCDriverValue(int row)
	{
		return getRow(row).name.toLowerCase().endsWith(".driver");
	}

	public boolean isTableURIValue(int row)
	{
		return getRow(row).name.toLowerCase().endsWith(".uri");
	}

	public boolean isPasswordValue(int row)
	{
		return getRow(row).name.toLowerCase().indexOf("password") >= 0;
	}

	public boolean isEmailAddressValue(int row)
	{
		String n = getRow(row).name.toLowerCase();
		return n.indexOf("email") >= 0 && (n.endsWith("from") || n.endsWith("address"));
	}

	public boolean isIntegerValue(int row)
	{
		return getRow(row).value.trim().matches("-?\\d+");
	}

	/**
	 * No property has a list of choices.
	 */
	public boolean isChoice(int row)
	{
		return false;
	}

	public boolean isChoiceEditable(int row)
	{
		return true;
	}

	public Vector getChoices(int row)
	{
		return new Vector();
	}

	/** no lower bound */
	public int getMin(int row)
	{
		return Integer.MIN_VALUE;
	}

	/** no upper bound */
	public int getMax(int row)
	{
		return Integer.MAX_VALUE;
	}

	private String getTypeName(int row)
	{
		if (isBooleanValue(row) || isBooleanOverrideValue(row))
			return bundle.getString("Config.Properties.Type.Boolean.txt");
		if (isJDBCDriverValue(row))
			return bundle.getString("Config.Properties.Type.Driver.txt");
		if (isTableURIValue(row))
			return bundle.getString("Config.Properties.Type.URI.txt");
		if (isPasswordValue(row))
			return bundle.getString("Config.Properties.Type.Password.txt");
		if (isEmailAddressValue(row))
			return bundle.getString("Config.Properties.Type.Email.txt");
		if (isIntegerValue(row))
			return bundle.getString("Integer.txt");
		return bundle.getString("String.txt");
	}

	public int getColumnCount()
	{
		return 4;
	}

	public int getRowCount()
	{
		return m_rows.size();
	}

	public String getColumnName(int col)
	{
		switch (col)
		{
			case 0 :
				return bundle.getString("Property.txt");
			case 1 :
				return bundle.getString("Value.txt");
			case 2 :
				return bundle.getString("Type.txt");
			case 3 :
				return bundle.getString("Config.Properties.Default.txt");
			default :
				return "";
		}
	}

	public Class getColumnClass(int col)
	{
		return String.class;
	}

	public Object getValueAt(int row, int col)
	{
		PropertyRow r = getRow(row);
		switch (col)
		{
			case 0 :
				return r.name;
			case 1 :
				return r.value;
			case 2 :
				return getTypeName(row);
			case 3 :
				return r.defaultValue;
			default :
				return "";
		}
	}

	/**
	 * Only the value may be edited: never without write access, and for a suppressed property
	 * only when EditSuppressed is set.
	 */
	public boolean isCellEditable(int row, int col)
	{
		return col == 1 && m_canWrite && (!getRow(row).suppressed || m_editSuppressed);
	}

	public void setValueAt(Object value, int row, int col)
	{
		if (col != 1)
			return;
		getRow(row).value = (value == null) ? "" : value.toString();
		fireTableCellUpdated(row, col);
	}
}
