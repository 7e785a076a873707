package com.ralnoro.rsm.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a Color table cell: a click on the cell opens a color chooser. OK takes the chosen
 * color, Cancel keeps the old one.
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
	private static final long serialVersionUID = 1L;
	
	protected static final String EDIT = "edit";
	
	Color m_currentColor = null;
	JButton m_button = null;
	JColorChooser m_colorChooser = null;
	JDialog m_dialog = null;
	
	public ColorEditor()
	{
		m_button = new JButton();
		m_button.setActionCommand(EDIT);
		m_button.addActionListener(this);
		m_button.setBorderPainted(false);
		
		m_colorChooser = new JColorChooser();
		m_dialog = JColorChooser.createDialog(m_button, "", true, m_colorChooser, this, null);
	}
	
	/**
	 * The button's EDIT command opens the chooser; the chooser's OK button sends any other
	 * command.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if ( EDIT.equals(e.getActionCommand()) )
		{
			m_button.setBackground(m_currentColor);
			if ( m_currentColor != null )
				m_colorChooser.setColor(m_currentColor);
			m_dialog.setVisible(true);
			// The dialog is modal: it has closed, with or without a new color.
			fireEditingStopped();
		}
		else
		{
			m_currentColor = m_colorChooser.getColor();
		}
	}
	
	public Object getCellEditorValue()
	{
		return m_currentColor;
	}
	
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		m_currentColor = (Color) value;
		return m_button;
	}
}
