/*
 * Backs a read-only table of product specs with name, UPC and order-code columns. Rows are either
 * handed in as a Vector or loaded from the server's object manager. With no parent object it loads
 * all product specs, with a product class it loads that class's products, and with any other
 * parent it loads that parent's children. Loading replaces the list with whatever the server
 * returns, and the moniker-based callbacks then edit that list in place and fire a full
 * data-changed event.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ProductSpecModel extends AbstractTableModel implements RSMObjectModelModel {
    
    private static final long serialVersionUID = 1L;
    private RSMServer m_server = null;
    private RSMObject m_rsmObject = null;
    private Vector m_productSpecs = new Vector();
    private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

    /**
     * Leaves the server unset and the list empty; rows appear only after a refresh.
     */
    public ProductSpecModel() {

    }
    
    /**
     * Keeps the caller's Vector itself and fires the change event; neither of the other refresh
     * forms fires an event of its own.
     */
    public void refresh(RSMServer rsmServer, Vector objs) {
        m_server = rsmServer;
        m_productSpecs = objs;
        fireTableDataChanged();
    }
    
    public void refresh(RSMServer rsmServer) {
        m_server = rsmServer;
        resetTableModel();
        if(m_productSpecs!=null)
            m_productSpecs.clear();
        populateTableModel(rsmServer);
    }

    /**
     * Loads on a separate thread but joins it, so the constructor returns only after the server
     * calls finish and the rows are in place.
     */
    public ProductSpecModel(RSMServer rsmServer, RSMObject rsmObject,
            boolean wait) {
        m_server = rsmServer;
        m_rsmObject = rsmObject;
        InitThread it = new InitThread();
        it.start();
        try {
            it.join();
        } catch (Exception e) { e.printStackTrace(); }
    }

    public void refresh(RSMServer rsmServer, RSMObject rsmObject) {
        m_server = rsmServer;
        m_rsmObject = rsmObject;
        resetTableModel();
        if(m_productSpecs!=null)
            m_productSpecs.clear();
        populateTableModel(rsmServer);
    }

    /**
     * Clears whichever Vector the model currently holds, which may be one handed in through
     * refresh or one returned by the server.
     */
    public void resetTableModel() {
        m_productSpecs.clear();
    }

    /**
     * The parent decides the query: null lists every product spec, a product class lists its
     * products, and anything else lists its children. A thrown exception is printed and leaves the
     * list as it was, which is usually already cleared by the caller; a null server changes
     * nothing.
     */
    public void populateTableModel(RSMServer rsmServer) {
        if (rsmServer != null) {
            try {
                RSMObjectManager rom = rsmServer.getObjectManager();
                if (m_rsmObject == null) // get all product specs
                    m_productSpecs = rom.getObjects(RSMConstants.PRODUCT_SPEC);
                else if (m_rsmObject instanceof RSMProductClass)
                    m_productSpecs = rom.getProducts((RSMProductClass)m_rsmObject);
                else
                    m_productSpecs = rom.getChildObjects(m_rsmObject);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    public int getColumnCount() {
        return 3;
    }

    public int getRowCount() {
        return m_productSpecs.size();
    }
    
    public RSMProductSpec getProductSpec(int i) {
        if (m_productSpecs != null)
            return (RSMProductSpec) m_productSpecs.get(i);
        else
            return null;
    }

    public String getColumnName(int col) {
        switch (col) {
        case 0:
            return bundle.getString("Name.txt");
        case 1:
            return bundle.getString("UPC.txt");
        case 2:
            return bundle.getString("OrderCode.txt");
        default:
            return "";
        } // end switch
    }

    /**
     * A bad row index, or a row that is not a product spec, yields an empty cell through the
     * catch.
     */
    public Object getValueAt(int row, int col) {
        try {
            RSMProductSpec productSpec = (RSMProductSpec) m_productSpecs.get(row);
            switch (col) {
            case 0:
                return productSpec;
            case 1:
                return productSpec.getProperty("UPC", "");
            case 2:
                return productSpec.getProperty("OrderCode", "");
            default:
                return "";
            } // end switch
        } catch (Exception e) { /** ok if there is none **/}
        return "";
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void clear() {
        try {
            m_productSpecs.clear();
        } catch (Exception e) { /** fine **/}
    }

    public Vector getproductSpecs() {
        return m_productSpecs;
    }
    
    public RSMObject getRSMObjectAt(int row) {
        return (RSMObject)m_productSpecs.get(row);
    }
    
    /**
     * Run only by the constructor, which waits for it; after refresh loads the rows, it fires the
     * change event that refresh itself does not fire.
     */
    private class InitThread extends Thread {
        public void run() {
            try {
                refresh(m_server);
                fireTableDataChanged();
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
    
    /**
     * Removes only the last row whose moniker matches, ignoring case, then stops.
     */
    public void onDeleteObject(RSMObject o) {        
        for( int i=m_productSpecs.size()-1; i>=0; i-- ) {
            RSMObject lo = (RSMObject)m_productSpecs.get(i);
            if( lo.getMoniker().equalsIgnoreCase(o.getMoniker()) ) {
                m_productSpecs.remove(i);
                fireTableDataChanged();
                break;
            }
        }
    }

    
    
    /**
     * Replaces the matched row in place by inserting at i and then removing the old entry by
     * equals, which sits at i+1 unless an earlier element equals it.
     */
    public void onUpdateObject(RSMObject o) {
        for( int i=m_productSpecs.size()-1; i>=0; i-- ) {
            RSMObject lo = (RSMObject)m_productSpecs.get(i);
            if( lo.getMoniker().equalsIgnoreCase(o.getMoniker()) ) {
                m_productSpecs.add(i, o);
                m_productSpecs.remove(lo);
                fireTableDataChanged();
                break;
            }
        }
    }
    
    
    
    /**
     * New specs are appended only when the model lists all specs, never when it shows a parent's
     * products or children.
     */
    public void onNewObject(RSMObject o) {
        if( o.getType() == RSMConstants.PRODUCT_SPEC && m_rsmObject==null ) {
            m_productSpecs.add(o);
            fireTableDataChanged();
        }
    }

}
