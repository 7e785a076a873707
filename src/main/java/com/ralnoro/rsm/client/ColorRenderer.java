package com.ralnoro.rsm.client;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Color table cell as a swatch of that color. When bordered, the swatch gets a border in
 * the table's selection or background color.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;
	
	Border m_unselectedBorder = null;
	Border m_selectedBorder = null;
	boolean m_isBordered = true;
	
	public ColorRenderer(boolean isBordered)
	{
		m_isBordered = isBordered;
		setOpaque(true);
	}
	
	/**
	 * value must be a Color or null.
	 */
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{
		Color color = (Color) value;
		setBackground(color);
		if ( m_isBordered )
		{
			if ( isSelected )
			{
				if ( m_selectedBorder == null )
					m_selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
				setBorder(m_selectedBorder);
			}
			else
			{
				if ( m_unselectedBorder == null )
					m_unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
				setBorder(m_unselectedBorder);
			}
		}
		if ( color != null )
			setToolTipText("RGB " + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
		else
			setToolTipText(null);
		return this;
	}
}
