/*
 * Renders a table cell by choosing its text and icon from the runtime type of the value: strings
 * as plain text, planograms with a lock icon when locked, named RSM objects by name, other RSM
 * objects by id, property rows by name with an object icon or a blank image, and type mappings by
 * type name. Each branch first lets the default renderer set colors and selection state, then
 * overrides the text and icon. The same component instance is returned for every cell.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ObjectCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;

	Color m_foreground = null;
	
	public ObjectCellRenderer()
	{
		m_foreground = getForeground();
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		try
		{
			// Plain strings are shown as text only, without an icon.
			if (value instanceof String)
			{
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setText(value.toString());
				// Clearing the icon matters because the component is reused; without it, a string
				// cell would keep the icon of the previously rendered cell.
				setIcon(null);
			}
			else if (value instanceof RSMPlanogram)
			{
				RSMPlanogram item = (RSMPlanogram) value;
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				setText(item.toString());
				// Any locked user other than NULL_USER_KEY replaces the object icon with the lock
				// icon.
				if(item.getLockedUser() != RSMConstants.NULL_USER_KEY)
				{
					setIcon(ClientUtils.getLockedIcon());
				}
				else
					setIcon(ClientUtils.getRSMObjectIcon(item));
			}
			else if (value instanceof RSMProduct || value instanceof RSMProductSpec || value instanceof RSMAffinityGroup || value instanceof RSMAffinitySubgroup)
			{
				// These specific types are tested before the general RSMObject branch, which would
				// otherwise catch them and show the id instead of the name.
				RSMObject item = (RSMObject) value;
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				setText(item.getName());
				setIcon(ClientUtils.getRSMObjectIcon(item));
			}
			else if (value instanceof RSMPlanogramGroup)
			{
				RSMObject item = (RSMObject) value;
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				setText(item.getName());
				setIcon(ClientUtils.getRSMObjectIcon(item));
			}
			else if (value instanceof RSMObject)
			{
				RSMObject item = (RSMObject) value;
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				setText(item.getId());
				setIcon(ClientUtils.getRSMObjectIcon(item));
			}
			else if (value instanceof ObjectProperty)
			{
				ObjectProperty item = (ObjectProperty) value;
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				setText(item.getName());
				if(item.getRsmObject() != null)
				{
					setIcon(ClientUtils.getRSMObjectIcon(item.getRsmObject()));
				}
				else if(item.getUnit() < 1)
				{
					// Rows with no object and a unit below 1, which includes the -1 default for
					// string properties, get a blank image; rows that have a unit get no icon.
					setIcon(new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Blank.gif")));
				}
				else
				{
					setIcon(null);
				}
			}
			else if(value instanceof RSMTypeMapping)
			{
            	RSMTypeMapping item = (RSMTypeMapping)value;
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setText(ClientUtils.getObjectTypeName(item.getTypeCode()));
				setIcon(ClientUtils.getRSMObjectIcon(item.getTypeCode()));
			}
			else
			{
				// Any other value, including null, shows the default renderer's text with the icon
				// cleared.
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setIcon(null);
			}

			invalidate();
		}
		catch(Exception e)
		{
			// On an exception the component is still returned, showing whatever text and icon were
			// set before the failure.
			e.printStackTrace();
		}
		
		return this;
	}
}
