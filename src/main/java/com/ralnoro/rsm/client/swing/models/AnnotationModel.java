/*
 * Shows annotations as a read-only four-column table of author object, type, modified time and
 * text, kept in the annotations' natural sort order. refresh replaces the list, sorts it and fires
 * a change event. The constructor does the same without the event.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMAnnotation;

import java.text.DateFormat;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AnnotationModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	private Vector m_notes = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Short date with long time style, shared by every instance of the model.
	 */
	private static DateFormat instance = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);

	public void refresh(Vector notes)
	{
		if (notes != null)
			m_notes = notes;
		else
			m_notes = new Vector();

		// Sorts the caller's vector in place, since m_notes holds that same reference. The entries
		// must be mutually Comparable or this throws.
		Collections.sort(m_notes);
		fireTableDataChanged();
	}

	public AnnotationModel(Vector notes)
	{
		// A null argument keeps the empty default vector, so m_notes is never null.
		if (notes != null)
			m_notes = notes;

		Collections.sort(m_notes);
	}

	public int getColumnCount()
	{
		return 4;
	}

	public int getRowCount()
	{
		return m_notes.size();
	}

	public Object getValueAt(int row, int col)
	{
		// There is no bounds or type guard here, so a bad row or a non-annotation entry throws to
		// the caller.
		RSMAnnotation an = (RSMAnnotation)m_notes.get(row);

		switch (col)
		{
			case 0: return an;
			case 1: return an.getAnnotationType();
			case 2: return instance.format(an.getModified());
			case 3: return an.getText();
			default: return "";
		}
	}

	public String getColumnName(int col)
	{
		switch (col)
		{
			case 0: return bundle.getString("Author.txt");
			case 1: return bundle.getString("Type.txt");
			case 2: return bundle.getString("Modified.txt");
			case 3: return bundle.getString("Text.txt");
			default: return "";
		}
	}
}
