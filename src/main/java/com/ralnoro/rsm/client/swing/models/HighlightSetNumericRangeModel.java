/*
 * Presents an ordered vector of numeric highlight ranges as a four-column table in which only the
 * high bounds are stored. Each row's low bound is shown as the previous row's high bound, so the
 * order of the vector defines contiguous bands. The data type passed with the vector chooses
 * between integer-style and plain double text for the bounds. Legend label and color cells are
 * editable, and setValueAt writes edits straight into the range objects held in the shared vector.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetNumericRange;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.awt.Color;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class HighlightSetNumericRangeModel extends AbstractTableModel {
	
	private static final long serialVersionUID = 1L;
	
	// note: The order of these has to match the column order
	//
	public static final int LOW_VALUE = 0;
	public static final int HIGH_VALUE = 1;
	public static final int LEGEND_LABEL = 2;
	public static final int COLOR = 3;
	
	private Vector m_numericRanges = new Vector();	
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	
	// defaults to integer formatting (type 3) in the absence of data type info
	//
	private int m_type = RSMConstants.INTEGER_TYPE;
	
	public HighlightSetNumericRangeModel(Vector nrs, int type) {
		
		m_numericRanges = nrs;
		m_type = type;
	}
	
	public void refresh(Vector numericRanges, int type) {
		
		m_numericRanges = numericRanges;
		m_type = type;
		this.fireTableDataChanged();
	}	
			
	
	/**
	  * @see javax.swing.table.TableModel#getColumnCount()
	  */
	public int getColumnCount() { 
		return 4; 
	}
	
	/**
	* @see javax.swing.table.TableModel#getRowCount()
	*/
	public int getRowCount() {
		
		if (m_numericRanges != null) {
			
			return m_numericRanges.size();
		}
		else {
			
			return 0;
		}
	}
	
	public RSMHighlightSetNumericRange getObjectAtRow(int i) {
		
		if (m_numericRanges != null) {
			
			return (RSMHighlightSetNumericRange)m_numericRanges.get(i);
		}
		else {
			
			return null;
		}
	}
	
	/**
	  * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	  */
	public String getColumnName(int col) {
		
		switch (col) {
		
			case LOW_VALUE:  return bundle.getString("LowValue.txt");
				
			case HIGH_VALUE: return bundle.getString("HighValue.txt");
		
			case LEGEND_LABEL: return bundle.getString("LegendLabel.txt");
		
			case COLOR: return bundle.getString("Color.txt");
			
			default: return "";
		}
	}
		
	public Class getColumnClass(int c) {
		
	    // Reads row 0 to pick each column's class, so the color column reports Color when there is
	    // data. With no rows the cell is an empty string, and the class becomes String.
	    return getValueAt(0, c).getClass();
	}
	
	private String formatForIntegerType(double val) {
		
		// Drops the decimal part only for whole values. For example, 10.0 becomes "10", while 10.5
		// stays "10.5".
		if ( val % 1 != 0) {
			
			return val + "";
			
		}
		
		return (int)val + "";
	}
	
	/**
	  * @see javax.swing.table.TableModel#getValueAt(int, int)
	  */
	public Object getValueAt(int row, int col) {
		
	    try {
	    	
		    RSMHighlightSetNumericRange nr = (RSMHighlightSetNumericRange)m_numericRanges.get(row);
			    
		    switch (col) {
			    
			    case LOW_VALUE:
				    
			    	// Row 0 has no predecessor, so its low end is open. For row 2, when row 1's
			    	// high value is 10.0 and the type is integer, the cell reads ">10".
			    	if (row == 0) {
			    		
			    		return "."; // . denotes an unbounded low endpoint
			    		
			    	} else {
			    		
				    	if (m_type == RSMConstants.INTEGER_TYPE) {
				    		
				    		return ">" + formatForIntegerType(((RSMHighlightSetNumericRange)m_numericRanges.get(row-1)).getHighValue());
				    	}
				    	
				    	return ">" + ((RSMHighlightSetNumericRange)m_numericRanges.get(row - 1)).getHighValue();
			    	}
			    	
			    case HIGH_VALUE:
				    
			    	// A stored high value of -1 shows as the same dot used for row 0's open low
			    	// end.
			    	if (nr.getHighValue() == -1) {
			    		
			    		return "."; 
			    		
			    	} else {
			    		
			    		if (m_type == RSMConstants.INTEGER_TYPE) {
			    		
			    			return formatForIntegerType(nr.getHighValue());
			    		}
			    		
			    		return nr.getHighValue() + "";
			    	}
			    	
			    case LEGEND_LABEL:
				    
			    	return nr.getLegendLabel();
				    
			    case COLOR: 
				    
			    	// The stored color is narrowed to int and read as packed RGB. Color(int)
			    	// ignores the top byte, so the cell is always opaque.
			    	return new Color((int)nr.getColor());
				    
			    default:
				    
			    	return "";
		    }
		    
	    } catch (Exception e) { 
		    
	    	return ""; 
	    }
	} 
	
	/**
	  * @see javax.swing.table.TableModel#isCellEditable(int, int)
	  */
	public boolean isCellEditable(int row, int col) {
		
		// Bounds are derived across rows, so only the label and the color are edited in place.
		if (col == COLOR || col == LEGEND_LABEL) {
			
			return true;
			
		} else {
			
			return false;
		}
	}
	
	public Vector getHighlightSetNumericRanges() {
		
		return m_numericRanges;
	}	
	
	public void setValueAt(Object value, int row, int col) {
		
		RSMHighlightSetNumericRange hsnr = (RSMHighlightSetNumericRange)m_numericRanges.get(row);
		
		if (col == COLOR) {
			
			// getRGB stores the packed value including its alpha byte. The event below refreshes
			// just this cell, since no other cell depends on it.
			hsnr.setColor(((Color)value).getRGB());
			
		} else if (col == LEGEND_LABEL) {
			
			hsnr.setLegendLabel(value.toString());
			
		}
		
		this.fireTableCellUpdated(row, col);

	}
}
