/*
 * Backs a read-only table of products with columns for name, UPC, formatted modified time and
 * fixture moniker. Rows are loaded from the server's object manager according to a parent object
 * and a placement filter. With no parent it loads every product; otherwise it loads the products
 * of a planogram, product class, product spec, fixture or subfixture, or the children of any other
 * parent. Every load path in populateTableModel ends by firing a data-changed event, so refresh
 * needs none of its own. The moniker callbacks then edit the loaded list in place.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class ProductsModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    /**
     * Shared formatter for column 2, using the short date style and the long time style.
     */
    private static DateFormat instance = DateFormat.getDateTimeInstance(
            DateFormat.SHORT, DateFormat.LONG);
    private RSMServer m_server = null;
    private Vector m_products = new Vector();
    private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    private RSMObject m_parentObject = null;
    /**
     * The server receives this placement for planogram, fixture and subfixture parents; for spec
     * parents, the values 1 and 2 select subfixture or fixture products here in the model.
     */
    private int placement = RSMConstants.ALL_PRODUCTS;
    
    /**
     * Loading is queued on the event thread, which also paints the table, so the constructor returns
     * at once and the table stays empty until the load finishes.
     */
    public ProductsModel(RSMServer rsmServer, RSMObject parentObject, int placement) {
        m_server = rsmServer;
        m_parentObject = parentObject;
        this.placement = placement;
        InitThread it = new InitThread();
        SwingUtilities.invokeLater(it);
    }

    /**
     * Performs the same load as the constructor, but synchronously on the calling thread; clearing
     * first also empties a Vector the server returned on an earlier load.
     */
    public void refresh(RSMServer rsmServer, RSMObject parentObject, int placement) {
        m_server = rsmServer;
        m_parentObject = parentObject;
        this.placement = placement;
        resetTableModel();
        if(m_products!=null)
            m_products.clear();
        populateTableModel(rsmServer);
    }

    public void resetTableModel() {
        if(m_products!=null)
            m_products.clear();
    }

    /**
     * The parent's type decides the query; a null server leaves the list untouched and fires
     * nothing.
     */
    public void populateTableModel(RSMServer rsmServer) {
        if (rsmServer != null) {
            try {
                RSMObjectManager rom = rsmServer.getObjectManager();
                if( m_parentObject == null ) {
                    // The server's vector replaces m_products, and the table is told, as in the
                    // branches below.
                    m_products = rom.getObjects( RSMConstants.PRODUCT );
                    fireTableDataChanged();
                    return;
                }
                Vector products = null;
                m_products.clear();
                // The planogram test by type comes before the product-class instanceof check, so a
                // planogram parent always takes the placement-aware query.
                if( m_parentObject.getType()==RSMConstants.PLANOGRAM  )
                    products = rom.getPOGProducts( (RSMPlanogram)m_parentObject , placement);
                else if( m_parentObject instanceof RSMProductClass ) 
                    products = rom.getProducts( (RSMProductClass)m_parentObject );
                else if( m_parentObject.getType()==RSMConstants.PRODUCT_SPEC ) {
                    products = rom.getSpecInstances( (RSMProductSpec)m_parentObject );
                    // With ALL_PRODUCTS, the spec's instances fall through to the copy loop below;
                    // any other placement filters them here and returns. A product with a
                    // non-blank subfixture moniker is kept for placement 1, every other product is
                    // kept for placement 2, and any other value keeps none. For example, with p1
                    // on subfixture "S1" and p2 on "  ", placement 1 gives [p1] and placement 2
                    // gives [p2].
                    if( placement != RSMConstants.ALL_PRODUCTS ) {
                        for( int i=0; i<products.size(); i++ ) {
                            RSMProduct rp = (RSMProduct)products.get(i);
                            if( rp.getSubFixtureMoniker() != null && rp.getSubFixtureMoniker().trim().length() != 0 ) { // subfixture product
                                if( placement == 1 )
                                    m_products.add(rp);
                            }
                            else { // fixture product
                                if( placement == 2 )
                                    m_products.add(rp);
                            }
                        }
                        fireTableDataChanged();
                        return;
                    }
                }
                else if( m_parentObject.getType()==RSMConstants.FIXTURE ) { // need to find the related products in the POG
                    RSMFixture fixture = (RSMFixture)m_parentObject; 
                    // Looks up the fixture's planogram by moniker, fetches its placed products
                    // with the same placement, and keeps only those whose fixture moniker matches
                    // this fixture, ignoring case.
                    RSMPlanogram rp = (RSMPlanogram)rom.getObject( fixture.getPlanogramMoniker() );
                    products = rom.getPOGProducts(rp, placement);
                    for( int i=0; i<products.size(); i++ ) {
                        RSMProduct pd = (RSMProduct)products.get(i);
                        String fm = pd.getFixtureMoniker();
                        if( fm!=null && fm.equalsIgnoreCase(fixture.getMoniker())) {
                            m_products.add(pd);
                        }
                    }
                    fireTableDataChanged();
                    return;
                }
                else if( m_parentObject.getType()==RSMConstants.SUBFIXTURE ) { // need to find the related products in the POG
                    RSMSubFixture subfixture = (RSMSubFixture)m_parentObject; 
                    // Same as the fixture case, but matched on the subfixture moniker.
                    RSMPlanogram rp = (RSMPlanogram)rom.getObject( subfixture.getPlanogramMoniker() );
                    products = rom.getPOGProducts(rp, placement);
                    for( int i=0; i<products.size(); i++ ) {
                        RSMProduct pd = (RSMProduct)products.get(i);
                        String fm = pd.getSubFixtureMoniker();
                        if( fm!=null && fm.equalsIgnoreCase(subfixture.getMoniker())) {
                            m_products.add(pd);
                        }
                    }
                    fireTableDataChanged();
                    return;
                }
                else
                    products = rom.getChildObjects(m_parentObject);
                if(products!=null) {
                    for (int i = 0; i < products.size(); i++)
                        m_products.add(products.get(i));
                }
                fireTableDataChanged();
            } catch (Exception e) {
                // On failure the rows added so far stay, and listeners are told the data changed.
                System.out.println(e);
                fireTableDataChanged();
            }
        }
    }

    public int getColumnCount() {
        return 4;
    }

    public int getRowCount() {
        return m_products.size();
    }

    public RSMProduct getProduct(int i) {
        if (m_products != null)
            return (RSMProduct) m_products.get(i);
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
            return bundle.getString("Modified.txt");
        case 3:
            return bundle.getString("FixtureMoniker.txt");
        default:
            return "";
        } // end switch
    }

    /**
     * Rows that are not products show empty in every column; a null timestamp or a bad index also
     * gives an empty cell through the catch.
     */
    public Object getValueAt(int row, int col) {
        try {
            Object productObj = m_products.get(row);
            if( !(productObj instanceof RSMProduct) )
                return "";
            
            RSMProduct product = (RSMProduct)productObj; 
            switch (col) {
            case 0:
                return product;
            case 1:
                return product.getProperty("UPC", "");
            case 2:
                Timestamp ts = product.getModified();
                return instance.format(ts);
            case 3:
                return product.getFixtureMoniker();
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
            m_products.clear();
        } catch (Exception e) { /** fine **/}
    }

    public Vector getProducts() {
        return m_products;
    }

    /**
     * Used only as a Runnable: the constructor passes it to invokeLater, so no separate thread
     * starts and the server calls run on the event thread. The event fired after loading adds to
     * the one populateTableModel already fires.
     */
    private class InitThread extends Thread {
        public void run() {
            try {
                resetTableModel();
                if(m_products!=null)
                    m_products.clear();
                populateTableModel(m_server);
                fireTableDataChanged();
            } catch (Exception e) { e.printStackTrace();}
        }
    }
    
    /**
     * Removes only the last row whose moniker matches, ignoring case.
     */
    public void onDeleteObject(RSMObject o) {        
        for( int i=m_products.size()-1; i>=0; i-- ) {
            RSMObject lo = (RSMObject)m_products.get(i);
            if( lo.getMoniker().equalsIgnoreCase(o.getMoniker()) ) {
                m_products.remove(i);
                fireTableDataChanged();
                break;
            }
        }
    }

    
    
    /**
     * After inserting at i, the old entry sits at i+1 and is removed by equals; for example,
     * [A,B,C] becomes [A,B',B,C], then [A,B',C], when B' does not equal B.
     */
    public void onUpdateObject(RSMObject o) {
        for( int i=m_products.size()-1; i>=0; i-- ) {
            RSMObject lo = (RSMObject)m_products.get(i);
            if( lo.getMoniker().equalsIgnoreCase(o.getMoniker()) ) {
                m_products.add(i, o);
                m_products.remove(lo);
                fireTableDataChanged();
                break;
            }
        }
    }
    
    
    
    /**
     * Appends only when there is no parent and the list holds every product; views with a parent
     * ignore new objects.
     */
    public void onNewObject(RSMObject o) {
        if( (o instanceof RSMProduct) && m_parentObject==null ) {
            m_products.add(o);
            fireTableDataChanged();
        }
    }

}
