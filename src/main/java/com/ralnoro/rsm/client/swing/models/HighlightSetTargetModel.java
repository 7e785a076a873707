/*
 * Shows one highlight-set target as a fixed three-row table of above, on and below bands, deriving
 * each band's value text from the target and its range. The type given with the target decides
 * whether bounds are truncated to ints. Only the color column is editable. Reading a color cell
 * also fills in a default color when the stored value is -1, so the target object is changed by
 * display as well as by setValueAt.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetTarget;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.awt.Color;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class HighlightSetTargetModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public static final int NAME = 0;

	public static final int VALUE = 1;

	public static final int COLOR = 2;

	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	private RSMHighlightSetTarget m_hst = null;

	private int m_type = RSMConstants.INTEGER_TYPE;

	public HighlightSetTargetModel(RSMHighlightSetTarget hst, int type) {
		m_hst = hst;
		m_type = type;
	}

	public void refresh(RSMHighlightSetTarget hst, int type) {
		m_hst = hst;
		m_type = type;
		this.fireTableDataChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return 3;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// Always three rows, one per band, whatever the target's values.
		return 3;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		switch (col) {
			case NAME :
				return bundle.getString("Name.txt");
			case VALUE :
				return bundle.getString("Value.txt");
			case COLOR :
				return bundle.getString("Color.txt");
			default :
				return "";
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int c) {
		// Uses row 0, so the color column resolves to Color, and this call alone can set the
		// default for the above color.
		return getValueAt(0, c).getClass();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		try {

			// Row 0 is above the target, row 1 on it and row 2 below it. With target 50 and range
			// 5, the value cells read ">55", "-45 to 55" and "<-45". If there is no target object,
			// cells that read it show as empty.
			switch (row) {
				case 0 :
					switch (col) {
						case NAME :
							return bundle.getString("AboveTarget.txt");
						case VALUE :
							double above = m_hst.getRange()
									+ m_hst.getTarget();
							if (m_type == RSMConstants.INTEGER_TYPE) {
								// The int cast truncates toward zero, so 55.9 shows as ">55".
								return ">" + (int) above;
							} else {
								return ">" + above;
							}
						case COLOR :
							// A stored -1 means no color has been chosen yet, so default red is
							// written back into the target before it is shown. The same pattern
							// gives yellow for the on band and blue for the below band.
							if (m_hst.getAboveColor() == -1) {
								m_hst.setAboveColor((Color.red).getRGB());
							}
							return new Color((int) m_hst.getAboveColor());
						default :
							return "";
					}
				case 1 :
					switch (col) {
						case NAME :
							return bundle.getString("OnTarget.txt");
						case VALUE :
							double from = m_hst.getTarget() - m_hst.getRange();
							double to = m_hst.getRange() + m_hst.getTarget();
							if (m_type == RSMConstants.INTEGER_TYPE) {
								return "-" + (int) from + " to " + (int) to;
							}
							return "-" + from + " to " + to;
						case COLOR :
							if (m_hst.getOnColor() == -1) {
								m_hst.setOnColor((Color.yellow).getRGB());
							}
							return new Color((int) m_hst.getOnColor());
						default :
							return "";
					}
				case 2 :
					switch (col) {
						case NAME :
							return bundle.getString("BelowTarget.txt");
						case VALUE :
							double below = m_hst.getTarget() - m_hst.getRange();
							if (m_type == RSMConstants.INTEGER_TYPE) {
								return "<-" + (int) below;
							}
							return "<-" + below;
						case COLOR :
							if (m_hst.getBelowColor() == -1) {
								m_hst.setBelowColor((Color.blue).getRGB());
							}
							Color color = new Color((int) m_hst.getBelowColor());
							return color;
						default :
							return "";
					}
				default :
					return "";
			}
		} catch (Exception e) {
			return "";
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col) {
		if (col == COLOR) {
			return true;
		} else {
			return false;
		}
	}

	public RSMHighlightSetTarget getHighlightSetTarget() {
		return m_hst;
	}

	public void setValueAt(Object value, int row, int col) {
		if (col == COLOR) {
			// Rows outside 0 to 2 change nothing, although the cell update event below still
			// fires.
			switch (row) {
				case 0 :
					m_hst.setAboveColor(((Color) value).getRGB());
					break;
				case 1 :
					m_hst.setOnColor(((Color) value).getRGB());
					break;
				case 2 :
					m_hst.setBelowColor(((Color) value).getRGB());
					break;
			}
			this.fireTableCellUpdated(row, col);
		}
	}
}
