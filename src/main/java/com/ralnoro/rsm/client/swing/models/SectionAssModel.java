package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;

import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model listing sections together with the id of their store.
 */
public class SectionAssModel extends AbstractTableModel implements RSMObjectModelModel
{
	private static final long serialVersionUID = 1L;

	/** Field m_objects */
	private Vector m_objects = new Vector();

    /** Field bundle */
    private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    
    /** Field m_server */
    private RSMServer m_server = null; // for looking up the store of a section
    
	/**
     * Constructor
     */
    public SectionAssModel(RSMServer server)
    {
    	// Starts with no rows. The server is only used when sections are wrapped, to look up their
    	// store.
    	m_server = server;
    }

	/**
     * Constructor
     */
    public SectionAssModel(RSMServer server, Vector objects)
    {
    	m_server = server;
    	
        m_objects.clear();
        // Each section costs one server call for its store while the model is built. A null vector
        // throws here.
        for (int i = 0; i < objects.size(); i++)
        {
            m_objects.add(new FkedSection((RSMSection) objects.get(i)));
        }

    	// Sorted by store id, then section id, then description. Every section needs a non-null id
    	// and description or the sort throws.
    	Collections.sort(m_objects);
    	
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
            FkedSection rsmObject = (FkedSection)m_objects.get(row);
            
            switch (col)
            {
                case 0: //  store id column
                	// Empty when the store lookup failed in the FkedSection constructor.
                	return rsmObject.getStoreId();
                case 1: //  section id column
                	return rsmObject.getSection().getId();
                case 2: //  description column
                	return rsmObject.getSection().getDescription();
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
        return 3;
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
                    return bundle.getString("StoreId.txt");
                case 1:
                    return bundle.getString("SectionId.txt");
            	case 2:
                    return bundle.getString("SectionName.txt");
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
        	if (m_objects != null) m_objects.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    

	/**
     * getRSMObjectAt method comment.
     */
    public RSMObject getRSMObjectAt(int row)
    {
        if (m_objects != null)
        {
            FkedSection fsec = (FkedSection)m_objects.get(row);
        	return fsec.getSection();
        }
        return null;
    }

    /**
     * onDeleteObject method comment.
     */
    public void onDeleteObject(RSMObject o)
    {
        // Scans from the end and removes only the first match found, the last matching entry.
        // Monikers are compared ignoring case.
        for (int i=m_objects.size()-1;i>=0;i--)
        {
        	FkedSection fsec = (FkedSection)m_objects.get(i);
        	RSMObject lo = fsec.getSection();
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
        	FkedSection fsec = (FkedSection)m_objects.get(i);
        	RSMObject lo = fsec.getSection();
            if (lo.getMoniker().equalsIgnoreCase(o.getMoniker()))
            {
                // The replacement is inserted in place, so the row keeps its position and is not
                // re-sorted. It fetches its store again.
                m_objects.add(i, new FkedSection((RSMSection) o));
                // Removes the old wrapper at i + 1. FkedSection does not override equals, so this
                // matches by identity only.
                m_objects.remove(fsec);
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
        // Appended at the end and not sorted. The object must be an RSMSection or the cast throws.
        m_objects.add(new FkedSection((RSMSection) o));
        fireTableDataChanged();
    }
    
   
    /**
     * A section paired with its store's id, ordered by store id, section id and description.
     */
    private class FkedSection implements Comparable
    {
    	RSMSection section = null;
    	/**
    	 * Defaults to "" so compareTo still works when the store lookup fails. Such sections sort
    	 * before all others.
    	 */
    	String storeId = "";
    	
    	public FkedSection(RSMSection section)
    	{
    		this.section = section;
    		
    		// get the store
    		try
    		{
    			// Any failure here, including a null server or store moniker, is only printed and
    			// leaves storeId empty.
    			RSMStore store = (RSMStore) (m_server.getObjectManager()).getObject(section.getStoreMoniker());
    			storeId = store.getId();
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();	
    		}
    	}
    	
    	/**
    	 * Method getSection.
    	 * @return RSMSection
    	 */
    	public RSMSection getSection()
    	{
    		return section;
    	}
    	
    	/**
    	 * Method getStoreId.
    	 * @return String
    	 */
    	public String getStoreId()
    	{
    		return storeId;	
    	}

    	/**
    	 * Method compareTo.
    	 * @param obj
    	 * @return int
    	 */
    	public int compareTo(Object obj)
    	{
    		FkedSection fsec = (FkedSection) obj;
    		if (storeId.equals(fsec.getStoreId()))
    		{
    			if (section.getId().equals(fsec.getSection().getId()))
    			{
    				return section.getDescription().compareTo(fsec.getSection().getDescription());
    			}
    			return section.getId().compareTo(fsec.getSection().getId());
    		}
    		return storeId.compareTo(fsec.getStoreId());
    	}
    }
}
