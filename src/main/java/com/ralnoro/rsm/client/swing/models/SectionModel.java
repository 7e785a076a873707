package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMSection;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model listing sections.
 */
public class SectionModel extends AbstractTableModel implements RSMObjectModelModel
{
	/** Field serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** Field m_objects */
	private Vector m_objects = new Vector();

    /** Field bundle */
    private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    
    /** Field instance */
    private static DateFormat instance = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
   
	/**
     * Constructor
     */
    public SectionModel()
    {
    	
    }

	/**
     * @param objects Vector
     */
    public SectionModel(Vector objects)
    {
        // The given vector itself becomes the row list; null is allowed and shows an empty table.
        refresh(objects);
    }

	/**
     * @param newObjects Vector
     */
    public void refresh(Vector newObjects)
    {
        // Not copied. clear, onNewObject, onUpdateObject and onDeleteObject later change the
        // caller's vector directly.
        m_objects = newObjects;
        fireTableDataChanged();
    }

	/**
     * Returns the value for the cell at columnIndex and rowIndex.
     *
     * @param   row        the row whose value is to be looked up
     * @param   col        the column whose value is to be looked up
     * @return             the value Object at the specified cell
     */
    public Object getValueAt(int row, int col)
    {
    	if (m_objects == null) return "";
    	
       	try
        {
            RSMSection rsmObject = (RSMSection) m_objects.get(row);
            
            switch (col)
            {
                case 0: //  name column
                	// Returns the section itself rather than a string for the name column.
                	return rsmObject;
                case 1: //  description column
                	return rsmObject.getDescription();
                case 2: //  date modified column
                	// Formatted with a SHORT date and LONG time; a null timestamp throws and the
                	// cell shows empty.
                	Timestamp ts = rsmObject.getModified();
                	return instance.format(ts);
                case 3: //  moniker column
                	return rsmObject.getMoniker();	
                case 4: //  object type column
                    return ClientUtils.getObjectTypeName(rsmObject);
                case 5: //	section master column	
                	return rsmObject.getSectionMaster();	
                default:
                    return "";
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the number of columns in the model. A <code>JTable</code> uses this method to determine how many columns it
     * should create and display by default.
     *
     * @return  the number of columns in the model.
     */
    public int getColumnCount()
    {
        return 6;
    }
    
    /**
     * Returns the number of rows in the model. A <code>JTable</code> uses this method to determine how many rows it
     * should display.  This method should be quick, as it
     * is called frequently during rendering.
     *
     * @return  the number of rows in the model.
     */
    public int getRowCount()
    {
        if (m_objects != null)
        {
            return m_objects.size();
        }
        return 0;
    }
    
    /**
     * Returns the name of the column at columnIndex.  This is used to initialize the table's column header name.
     * Note: this name does not need to be unique.
     */
    public String getColumnName(int col)
    {
        switch (col)
            {
            	case 0:
                    return bundle.getString("Name.txt");
                case 1:
                    return bundle.getString("Description.txt");
            	case 2:
                    return bundle.getString("Modified.txt");
                case 3:
                    return bundle.getString("Moniker.txt");
                case 4:
                    return bundle.getString("Type.txt");
                case 5:
                    return bundle.getString("SectionMaster.txt");
                default:
                    return "";
            }
    }
    
    /**
     * Returns true if the cell at rowIndex and columnIndex is editable.  Otherwise, setValueAt on the cell will not
     * change the value of that cell.
     *
     * @param   row        the row whose value to be queried
     * @param   col        the column whose value to be queried
     * @return             true if the cell is editable
     */
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

	/**
     * Cleans up
     */
    public void clear()
    {
        try
        {
        	// Empties the caller's vector too.
        	if (m_objects != null) m_objects.clear();
        	fireTableDataChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
	/**
     * getObjects method comment.
     */
    public Vector getObjects()
    {
        // Returns the live list, not a copy.
        return m_objects;
    }

	/**
     * getRSMObjectAt method comment.
     */
    public RSMObject getRSMObjectAt(int row)
    {
        if (m_objects != null)
        {
        	return (RSMObject) m_objects.get(row);
        }
        return null;
    }

	/**
     * onDeleteObject method comment.
     */
    public void onDeleteObject(RSMObject o)
    {
        // Unlike getValueAt and getRowCount, this needs m_objects to be non-null. Only the last
        // entry with a matching moniker, ignoring case, is removed.
        for (int i=m_objects.size()-1;i>=0;i--)
        {
        	RSMObject lo = (RSMObject) m_objects.get(i);
            if (lo.getMoniker().equalsIgnoreCase(o.getMoniker()))
            {
                m_objects.remove(i);
                fireTableDataChanged();
                return;
            }
        }
    }

    /**
     * onUpdateObject method comment.
     */
    public void onUpdateObject(RSMObject o)
    {
        for (int i=m_objects.size()-1;i>=0;i--)
        {
        	RSMObject lo = (RSMObject) m_objects.get(i);
            if (lo.getMoniker().equalsIgnoreCase(o.getMoniker()))
            {
                // Inserted at the old row's index before the old row is removed, so the row keeps
                // its position.
                m_objects.add(i, o);
                m_objects.remove(lo);
                fireTableDataChanged();
                break;
            }
        }
    }

	/**
     * onNewObject method comment.
     */
    public void onNewObject(RSMObject o)
    {
        // Appended at the end; the list is not sorted.
        if (m_objects == null) m_objects = new Vector();
        m_objects.add(o);
        fireTableDataChanged();
    }
}
