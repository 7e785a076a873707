/*
 * Shows a list of products as a read-only Swing table with 27 columns, one RSMProduct per row,
 * where paired columns show a related object's moniker and its looked-up name. Names come from
 * getObjectName, which asks the server's object manager and caches each name it finds, so later
 * repaints avoid the server. Each constructor queues an InitThread on the event thread that only
 * tells listeners to redraw; the rows come from the constructor or from refresh(Vector).
 * onDeleteObject and onUpdateObject keep the rows in step with server changes by matching monikers
 * without regard to case.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMProduct;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Title:        RSMProductModel
 * Description:  TableModel used to display products and the names of their related objects.
 * @see RSMObjectModelModel
 */
public class RSMProductModel extends AbstractTableModel implements RSMObjectModelModel {

	private static final long serialVersionUID = 1L;
	
	private RSMServer 	m_server = null;
	private Vector 		m_products = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();  
	
	// cache of object names by moniker
	private Hashtable hash = new Hashtable();
	/**
	 * Constructor for RSMProductModel
	 */
	public RSMProductModel(RSMServer rsmServer) {
		m_server = rsmServer;
		InitThread it = new InitThread();
		SwingUtilities.invokeLater(it);
	}
  
	
	public RSMProductModel(RSMServer rsmServer, Vector products) {
		m_server = rsmServer;
		// The caller's vector is kept as it is, not copied, so clear and resetTableModel also
		// empty the caller's list.
		m_products = products;
		InitThread it = new InitThread();
		SwingUtilities.invokeLater(it);
	}
	
	public void refresh(Vector newObjects) {
		m_products = newObjects;
		fireTableDataChanged();
	}
  
	public void refresh() {
		// Tells listeners to redraw every row from the current list; nothing is fetched from the
		// server.
		fireTableDataChanged();
    
	}
	
	public void resetTableModel() {
		if ( m_products != null )
			m_products.clear();
	}
  
	public int getColumnCount() {
		// Must agree with cases 0 to 26 in getColumnName and getValueAt; any other index gets an
		// empty header and an empty value.
		return 27;
	}
  
	public int getRowCount() {
		if ( m_products != null ) { 
			return m_products.size();
		} else {
			return 0;
		}
	}
  
	public RSMObject getRSMObject(int i) {
		if ( m_products != null ) {
			return (RSMObject)m_products.get(i);
		} else {
			return null;
		}
	}
  
	public String getColumnName(int col) {
		
		try {
			switch (col) {
				
				case 0: return bundle.getString("Name.txt"); 
				case 1: return bundle.getString("Description.txt");
				case 2: return bundle.getString("Modified.txt");	
				case 3: return bundle.getString("Moniker.txt");
				case 4: return bundle.getString("Type.txt");
				case 5: return bundle.getString("Header.CatMoniker.txt");
				case 6: return bundle.getString("Header.CatName.txt");
				case 7: return bundle.getString("Header.DivMoniker.txt");
				case 8: return bundle.getString("Header.DivName.txt");
				case 9: return bundle.getString("Header.FixtureMoniker.txt");
				case 10: return bundle.getString("Header.FixtureName.txt");
				case 11: return bundle.getString("Header.GMAMoniker.txt");
				case 12: return bundle.getString("Header.GMAName.txt");
				case 13: return bundle.getString("Header.OrderCode.txt");
				case 14: return bundle.getString("Header.POGMoniker.txt");
				case 15: return bundle.getString("Header.POGName.txt");
				case 16: return bundle.getString("Header.Cat5Moniker.txt");
				case 17: return bundle.getString("Header.Cat5Name.txt");
				case 18: return bundle.getString("Header.MasterMoniker.txt");
				case 19: return bundle.getString("Header.MasterName.txt");
				case 20: return bundle.getString("Header.Cat1Moniker.txt");
				case 21: return bundle.getString("Header.Cat1Name.txt");
				case 22: return bundle.getString("Header.SubDivMoniker.txt");
				case 23: return bundle.getString("Header.SubDivName.txt");
				case 24: return bundle.getString("Header.SubFixtureMoniker.txt");
				case 25: return bundle.getString("Header.SubFixtureName.txt");
				case 26: return bundle.getString("Header.UPC.txt");
						
			}
			return "";
		}
		catch (Exception e) {
			// A missing bundle key throws MissingResourceException, which is caught here so the
			// header shows a marker instead of failing the table.
			return "<NULL>";
		}
		
	}
  
	public Object getValueAt(int row, int col) {
    
		if(m_products == null) {
			return "";
		}
    
		try {
			RSMProduct product = (RSMProduct)m_products.get(row);
			switch(col) {
			
				case 0:
					// Column 0 returns the product itself, so the cell renders its toString and
					// callers can get the object back from the cell.
					return product; 
				case 1:
					return product.getDescription();
				case 2:
					Timestamp ts = product.getModified();
					// A null modified time throws here; the catch below logs it and the cell shows
					// empty.
					return ts.toString();
				case 3:
					return product.getMoniker();
				case 4:
					return ClientUtils.getObjectTypeName(product);
				case 5:
					return product.getCategoryMoniker();
				case 6:
					// The name columns call getObjectName, which can make a server call the first
					// time it sees a moniker.
					return getObjectName( product.getCategoryMoniker() ); 
				case 7:
					return product.getDivisionMoniker();
				case 8:
					return getObjectName( product.getDivisionMoniker() );
				case 9:
					return product.getFixtureMoniker();
				case 10:
					return getObjectName( product.getFixtureMoniker() );
				case 11:
					return product.getGMAMoniker();
				case 12:
					return getObjectName( product.getGMAMoniker() );
				case 13:
					return product.getProperty("OrderCode", "");
				case 14:
					return product.getPlanogramMoniker();
				case 15:
					return getObjectName( product.getPlanogramMoniker() );
				case 16:
					return product.getSubCategory5Moniker();
				case 17:
					return getObjectName( product.getSubCategory5Moniker() );
				case 18:
					// Columns 18 and 19 use the spec object as the master moniker.
					return product.getSpecObject();
				case 19:
					return getObjectName( product.getSpecObject() );
				case 20:
					return product.getSubCategory1Moniker();
				case 21:
					return getObjectName( product.getSubCategory1Moniker() );
				case 22:
					return product.getSubDivisionMoniker();
				case 23:
					return getObjectName( product.getSubDivisionMoniker() );
				case 24:
					return product.getSubFixtureMoniker();
				case 25:
					return getObjectName( product.getSubFixtureMoniker() );
				case 26:
					return product.getProperty("UPC", "");						
					
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    
    return "";
	}
  
	public String getObjectName( String moniker ) {
		String name = "";
		try {
			
			// Null, blank and "_0"-suffixed monikers return empty without a server call, and
			// nothing is cached for them.
			if ( moniker == null )
				return "";
			
			// no name if there is no moniker for this object
			if ( moniker.trim().length() == 0 )
				return "";
			
			// no name for a System Managed object
			if ( moniker.endsWith("_0") )
				return "";

			// else search for object in hash table
			
			Object o = hash.get(moniker);

			// Only names that were found are cached. A moniker the server can't resolve is looked
			// up again on every paint. For example, a category moniker seen in 50 rows costs one
			// server call if it resolves, but 50 if it doesn't.
			if ( o == null ) {
				// if not found then look it up on the server

				RSMObjectManager rom = m_server.getObjectManager();
				RSMObject ro = rom.getObject(moniker);
				if ( ro != null ) {
					name = ro.getName();
					hash.put(moniker, name);
				} else
					return "";	
			} else {
				name = o.toString();
			}
			
			return name;
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		// Reached only after an exception, returning the name if it was set before the failure and
		// empty otherwise.
		return name;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void clear() {

		try {

			if ( m_products != null )
				m_products.clear();

		} catch ( Exception e ) {
			e.printStackTrace();
		}

	}

	public Vector getObjects() {
		return m_products;
	}

	public RSMObject getRSMObjectAt(int row) {
		return (RSMObject)m_products.get(row);
	}
	
	
	/**
	 * Passed to invokeLater, so run executes on the event thread rather than as a separate thread.
	 */
	private class InitThread extends Thread {
		public void run() {
			try {
				refresh();
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	public void onDeleteObject( RSMObject o ) {
		for ( int i = m_products.size()-1; i >= 0; i-- ) {
			RSMObject lo = (RSMObject)m_products.get(i);
			// Searching from the end and returning at the first match removes only the last row
			// with that moniker; any earlier duplicates stay.
			if ( lo.getMoniker().equalsIgnoreCase(o.getMoniker()) ) {
				m_products.remove(i);
				fireTableDataChanged();
				return;
			}
		}
	}

	public void onUpdateObject( RSMObject o ) {
		for ( int i = m_products.size()-1; i >= 0; i-- ) {
			RSMObject lo = (RSMObject)m_products.get(i);
			if ( lo.getMoniker().equalsIgnoreCase(o.getMoniker()) ) {
				// The update is inserted at the matched index, which pushes the old object to the
				// next index. remove(Object) then drops the first element equal to the old object.
				m_products.add(i, o);
				m_products.remove(lo);
				fireTableDataChanged();
				return;			
			}
		}		
	}

} // end of class definition
