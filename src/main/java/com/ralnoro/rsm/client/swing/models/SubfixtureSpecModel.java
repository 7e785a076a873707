/*
 * Shows sub-fixture spec objects as a read-only five-column table of name, manufacturer, part
 * number, formatted cost and part type. The list is loaded from the server's object manager by
 * refresh, either queued on the event thread by the server constructor or called directly, or it
 * is swapped in whole by refresh(server, objs). As an RSMObjectModelModel it also handles delete
 * and update callbacks by matching objects on moniker, ignoring case, and changing the list in
 * place.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.text.DecimalFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class SubfixtureSpecModel extends AbstractTableModel implements
		RSMObjectModelModel {
	private static final long serialVersionUID = 1L;

  private RSMServer m_server = null;
  
	/** vector of fixture specs */
  private Vector m_subfixtureSpecs = new Vector();
  
  private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	public SubfixtureSpecModel() {
	}

  public void refresh(RSMServer rsmServer, Vector objs) {
    m_server = rsmServer;
    // The caller's vector becomes the model's list, so changes made through either one are shared.
    m_subfixtureSpecs = objs;
    this.fireTableDataChanged();
  }
  
	/**
	 * Queues the load on the event thread, which also paints the table, so the table starts empty
	 * and fills when the load fires the change.
	 */
	public SubfixtureSpecModel(RSMServer rsmServer) {
    m_server = rsmServer;
    InitThread it = new InitThread();
    SwingUtilities.invokeLater(it);
  }
  
	public void refresh(RSMServer rsmServer) {
    m_server = rsmServer;
		// Both clears empty the current vector in place, which may be one handed in through
		// refresh(server, objs). populateTableModel then puts a fresh vector in its place.
		resetTableModel();
		if (m_subfixtureSpecs != null)
      m_subfixtureSpecs.clear();
    
		populateTableModel(rsmServer);
	}

	public void resetTableModel() {
		m_subfixtureSpecs.clear();
	}
	
	public void populateTableModel(RSMServer rsmServer) {
		if (rsmServer != null) {
			try {
				RSMObjectManager rom = rsmServer.getObjectManager();
        // The reference is replaced rather than appended to, so no rows are duplicated.
        m_subfixtureSpecs = rom.getObjects(RSMConstants.SUBFIXTURE_SPEC);
				
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		// Listeners are notified even when the server is null or the load failed, so the table
		// redraws with whatever list remains.
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return 5;
	}

	public int getRowCount() {
		return m_subfixtureSpecs.size();
	}

	public RSMSubFixtureSpec getSubfixtureSpec(int i) {
		if (m_subfixtureSpecs != null)
			return (RSMSubFixtureSpec) m_subfixtureSpecs.get(i);
		else
			return null;
	}

	public String getColumnName(int col) {
		switch (col) {
    case 0:
      return bundle.getString("Name.txt");
		case 1:
			return bundle.getString("Manufacturer.txt");
		case 2:
      return bundle.getString("PartNumber.txt");
		case 3:
      return bundle.getString("Cost.txt");
        
		case 4:
			return bundle.getString("PartType.txt");
        
		default:
			return "";
		}
	}

	public Object getValueAt(int row, int col) {
		try {
			RSMSubFixtureSpec subfixtureSpec = (RSMSubFixtureSpec) m_subfixtureSpecs
					.get(row);
			switch (col) {
      case 0:
      {        
        return subfixtureSpec;
      }
			case 1:
				// Missing properties fall back to an empty string.
				return subfixtureSpec.getProperty("Manufacturer", "");
			case 2:
				return subfixtureSpec.getProperty("PartNumber", "");
			case 3: {
				double cost = 0;
				// The pattern comes from the bundle. A cost that will not parse prints a stack
				// trace and is shown as 0 in that pattern.
				DecimalFormat format = new DecimalFormat(bundle.getString("SalesFormat.txt"));
				try {
					cost = Double.parseDouble(subfixtureSpec.getProperty("Cost",
							"0.0"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String formattedCost = format.format(cost);
				return formattedCost;
			}
			case 4: {
				return subfixtureSpec.getProperty("PartType", "");
			}
			}
		} catch (Exception e) {
			return "";
		}
    
    // Columns outside 0 to 4 fall out of the switch and reach this blank value.
    return "";
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void clear() {
		try {
			m_subfixtureSpecs.clear();
		} catch (Exception e) {

		}
	}
  
  public Vector getSubfixtureSpecs() {
	  return m_subfixtureSpecs;
  }
  
  public RSMObject getRSMObjectAt(int row)
  {
    return (RSMObject)m_subfixtureSpecs.get(row);
  }
  
  /**
   * Passed to invokeLater, so refresh loads and notifies listeners on the event thread.
   */
  private class InitThread extends Thread
  {
    public InitThread()
    {
    }
    
    /**
     * Runs from invokeLater on the event thread, so the refresh and its change event both happen
     * there.
     */
    public void run()
    {
      try
      {
        refresh(m_server);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void onDeleteObject(RSMObject o) {
    // The scan runs from the end and stops at the first match, so only one row is removed even if
    // several share the moniker.
    for(int i=m_subfixtureSpecs.size()-1; i>=0; i--)
    {
      RSMObject lo = (RSMObject)m_subfixtureSpecs.get(i);
      if(lo.getMoniker().equalsIgnoreCase(o.getMoniker()))
      {
        m_subfixtureSpecs.remove(i);
        fireTableDataChanged();
        break;
      }
    }
  }

  public void onUpdateObject(RSMObject o) {
    for(int i=m_subfixtureSpecs.size()-1; i>=0; i--)
    {
      RSMObject lo = (RSMObject)m_subfixtureSpecs.get(i);
      if(lo.getMoniker().equalsIgnoreCase(o.getMoniker()))
      {
        // The new object goes in at the old index, which pushes the old one down one place before
        // it is removed, so the row keeps its position.
        m_subfixtureSpecs.add(i, o);
        m_subfixtureSpecs.remove(lo);
        fireTableDataChanged();
        break;
      }
    }
  }
}
