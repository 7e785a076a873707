/*
 * Keeps a lazily built mapping between view rows and rows of the wrapped model, ordered by one
 * model column with ties broken by model row. Both index arrays are caches: replacing the model,
 * changing the sort status or most events from the wrapped model clear them, and the next row
 * lookup rebuilds viewToModel and then modelToView from it. Header clicks reach setSortingStatus
 * through MouseHandler, which fires a data change and repaints the header so
 * SortableHeaderRenderer redraws its arrow. Every cell read or write passes its view row through
 * modelIndex first.
 */
package com.ralnoro.rsm.client;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another model in sorted order. A click on a column header
 * cycles that column through ascending, descending and unsorted; a shift-click goes the other
 * way. Only one column sorts at a time. Rows are given in view order; modelIndex turns a view row
 * into the row of the wrapped model. Columns are passed through as they are.
 */
public class TableSorter extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	protected TableModel tableModel;
	private JTableHeader tableHeader;
	private MouseListener mouseListener = new MouseHandler();
	private TableModelListener tableModelListener = new TableModelHandler();

	/**
	 * A model column index; -1 means no column, and isSorting is then false whatever sortStatus
	 * holds.
	 */
	private int sortColumn = -1;
	private int sortStatus = NOT_SORTED;
	/**
	 * viewToModel[i] is the model row shown at view row i; null means it must be rebuilt. The
	 * values are boxed because Arrays.sort with a Comparator needs objects.
	 */
	private Integer[] viewToModel = null;
	private int[] modelToView = null;

	public TableSorter(TableModel tableModel)
	{
		setTableModel(tableModel);
	}

	public TableModel getTableModel()
	{
		return tableModel;
	}

	public void setTableModel(TableModel tableModel)
	{
		// Unhooking the old model first stops its later events from clearing this sorter's caches.
		if (this.tableModel != null)
			this.tableModel.removeTableModelListener(tableModelListener);
		this.tableModel = tableModel;
		if (this.tableModel != null)
			this.tableModel.addTableModelListener(tableModelListener);
		// A cached order would point at rows of the old model, so it is dropped before the
		// structure change is fired.
		clearSortingState();
		fireTableStructureChanged();
	}

	public JTableHeader getTableHeader()
	{
		return tableHeader;
	}

	/**
	 * Listens to clicks on the header and draws the sort arrow in the sorted column.
	 */
	public void setTableHeader(JTableHeader tableHeader)
	{
		if (this.tableHeader != null)
		{
			this.tableHeader.removeMouseListener(mouseListener);
			// Puts back the renderer the wrapper was holding, so a header that is let go keeps its
			// own look.
			TableCellRenderer r = this.tableHeader.getDefaultRenderer();
			if (r instanceof SortableHeaderRenderer)
				this.tableHeader.setDefaultRenderer(((SortableHeaderRenderer) r).renderer);
		}
		this.tableHeader = tableHeader;
		if (this.tableHeader != null)
		{
			this.tableHeader.addMouseListener(mouseListener);
			this.tableHeader.setDefaultRenderer(new SortableHeaderRenderer(this.tableHeader.getDefaultRenderer()));
		}
	}

	public boolean isSorting()
	{
		return sortStatus != NOT_SORTED && sortColumn >= 0;
	}

	public int getSortingStatus(int column)
	{
		return column == sortColumn ? sortStatus : NOT_SORTED;
	}

	/**
	 * status is DESCENDING, NOT_SORTED or ASCENDING.
	 */
	public void setSortingStatus(int column, int status)
	{
		// Only one column sorts at a time: a new column replaces the previous one rather than
		// adding to it.
		sortColumn = column;
		sortStatus = status;
		sortingStatusChanged();
	}

	private void sortingStatusChanged()
	{
		// The caches are cleared before the event, so listeners that read cells during it see the
		// new order.
		clearSortingState();
		fireTableDataChanged();
		if (tableHeader != null)
			tableHeader.repaint();
	}

	private void clearSortingState()
	{
		viewToModel = null;
		modelToView = null;
	}

	private Integer[] getViewToModel()
	{
		if (viewToModel == null)
		{
			int rows = tableModel.getRowCount();
			viewToModel = new Integer[rows];
			for (int i = 0; i < rows; i++)
				viewToModel[i] = Integer.valueOf(i);
			// The column check stops a sort column left over from a wider model from being read;
			// the rows then stay in model order.
			if (isSorting() && sortColumn < tableModel.getColumnCount())
				Arrays.sort(viewToModel, new RowComparator());
		}
		return viewToModel;
	}

	/**
	 * The row of the wrapped model that shows at the given view row.
	 */
	public int modelIndex(int viewIndex)
	{
		return getViewToModel()[viewIndex].intValue();
	}

	private int[] getModelToView()
	{
		if (modelToView == null)
		{
			// Inverts the permutation: viewToModel {2, 0, 1} gives modelToView {1, 2, 0}.
			Integer[] v = getViewToModel();
			modelToView = new int[v.length];
			for (int i = 0; i < v.length; i++)
				modelToView[v[i].intValue()] = i;
		}
		return modelToView;
	}

	/**
	 * Nulls come first; values of the same Comparable class compare naturally, others by their
	 * string form.
	 */
	protected int compareValues(Object o1, Object o2)
	{
		if (o1 == o2)
			return 0;
		if (o1 == null)
			return -1;
		if (o2 == null)
			return 1;
		// Both values must be the same class; an Integer 5 and a Long 3 fall through to comparing
		// "5" with "3".
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
			return ((Comparable) o1).compareTo(o2);
		// Case is ignored, so "apple" sorts before "Banana".
		return o1.toString().compareToIgnoreCase(o2.toString());
	}

	// TableModel interface methods

	public int getRowCount()
	{
		return (tableModel == null) ? 0 : tableModel.getRowCount();
	}

	public int getColumnCount()
	{
		return (tableModel == null) ? 0 : tableModel.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return tableModel.getColumnName(column);
	}

	public Class getColumnClass(int column)
	{
		return tableModel.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column)
	{
		// row is a view row here and in the two cell methods below.
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column)
	{
		return tableModel.getValueAt(modelIndex(row), column);
	}

	public void setValueAt(Object aValue, int row, int column)
	{
		tableModel.setValueAt(aValue, modelIndex(row), column);
	}

	// Helper classes

	private class RowComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			int row1 = ((Integer) o1).intValue();
			int row2 = ((Integer) o2).intValue();
			int comparison = compareValues(tableModel.getValueAt(row1, sortColumn),
					tableModel.getValueAt(row2, sortColumn));
			if (comparison != 0)
				return sortStatus == DESCENDING ? -comparison : comparison;
			return row1 - row2;
		}
	}

	private class TableModelHandler implements TableModelListener
	{
		public void tableChanged(TableModelEvent e)
		{
			// A change to the structure or to many rows: sort again from scratch.
			if (!isSorting() || e.getFirstRow() == TableModelEvent.HEADER_ROW
					|| e.getType() != TableModelEvent.UPDATE || e.getFirstRow() != e.getLastRow()
					|| e.getColumn() == sortColumn || e.getColumn() == TableModelEvent.ALL_COLUMNS)
			{
				// A header-row event means the columns changed, so the event itself is passed on
				// for the table to rebuild them.
				if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
				{
					clearSortingState();
					fireTableChanged(e);
					return;
				}
				// Any such change may move rows, so the whole table is told its data changed.
				clearSortingState();
				fireTableDataChanged();
				return;
			}
			// One cell of an unsorted column changed: pass it on at its view row.
			int viewIndex = getModelToView()[e.getFirstRow()];
			// The order cannot have moved, since the changed column is not the sort column, so the
			// cached inverse gives the view row.
			fireTableChanged(new TableModelEvent(TableSorter.this, viewIndex, viewIndex,
					e.getColumn(), e.getType()));
		}
	}

	private class MouseHandler extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			JTableHeader h = (JTableHeader) e.getSource();
			TableColumnModel columnModel = h.getColumnModel();
			// Gives -1 when the click is past the last column.
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			if (viewColumn < 0)
				return;
			// The model index keeps a sort on the data's column even after the user drags columns
			// around.
			int column = columnModel.getColumn(viewColumn).getModelIndex();
			if (column != -1)
			{
				int status = getSortingStatus(column);
				// Cycle through ascending, descending, unsorted; shift goes backwards.
				status = status + (e.isShiftDown() ? -1 : 1);
				// Maps -2..2 onto -1..1: unsorted 0+1 gives 5%3-1 = 1 (ascending), 1+1 gives 6%3-1
				// = -1 (descending), -1+1 gives 4%3-1 = 0. Adding 4 keeps the dividend positive,
				// since a Java remainder takes the sign of the dividend; a shift from 0 gives
				// 3%3-1 = -1.
				status = (status + 4) % 3 - 1;
				setSortingStatus(column, status);
			}
		}
	}

	private static class Arrow implements Icon
	{
		private boolean descending;

		public Arrow(boolean descending)
		{
			this.descending = descending;
		}

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			g.setColor(c == null ? java.awt.Color.GRAY : c.getForeground().brighter());
			int[] xs = { x, x + 8, x + 4 };
			// The triangle spans x to x+8 and y+2 to y+7 inside the 9 by 9 icon; descending puts
			// the point at the bottom.
			int[] ys = descending ? new int[] { y + 2, y + 2, y + 7 } : new int[] { y + 7, y + 7, y + 2 };
			g.fillPolygon(xs, ys, 3);
		}

		public int getIconWidth()
		{
			return 9;
		}

		public int getIconHeight()
		{
			return 9;
		}
	}

	private class SortableHeaderRenderer implements TableCellRenderer
	{
		private TableCellRenderer renderer;

		public SortableHeaderRenderer(TableCellRenderer renderer)
		{
			this.renderer = renderer;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			// The header's own renderer draws the cell; only a JLabel result gets the arrow added.
			Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (c instanceof JLabel)
			{
				JLabel l = (JLabel) c;
				l.setHorizontalTextPosition(JLabel.LEFT);
				// The renderer is given a view column, but sort status is kept by model column.
				int modelColumn = table.convertColumnIndexToModel(column);
				int status = getSortingStatus(modelColumn);
				l.setIcon(status == NOT_SORTED ? null : new Arrow(status == DESCENDING));
			}
			return c;
		}
	}
}
