/*
 * Builds a read-only seven-column Swing table of the sales figures belonging to one RSMObject.
 * populateTableModel asks the server's object manager for the figures at the stored level,
 * optionally keeps only one cycle and period, and drops any figure whose chosen moniker ends in
 * "-1". It then loads the referenced objects in one batch into obj_table, a moniker-keyed cache.
 * getValueAt resolves the name column through that cache and falls back to one server fetch per
 * miss. The constructor only stores its arguments, so populateTableModel or refresh must run
 * before any rows appear; obj_table is never emptied by refresh, resetTableModel or clear, so
 * cached objects carry over between loads.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMSalesFigure;
import com.ralnoro.rsm.rmi.objects.RSMSalesPeriod;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model listing the sales figures of an RSMObject, optionally limited to one sales period.
 */
public class SalesFigureModel extends AbstractTableModel
{
    /**
     * When true, populateTableModel prints the figure-load and block-load times in milliseconds to
     * standard output.
     */
    private boolean DEBUG = false;

    /** Field serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** Field m_server */
    private RSMServer m_server = null;

    /** Field m_salesFigures */
    private Vector m_salesFigures = new Vector();

    /** Field bundle */
    private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

    /** Field instance */
    private static DateFormat instance = DateFormat.getDateInstance(DateFormat.LONG);

    /** Field m_rsmObject */
    private RSMObject m_rsmObject = null;

    /** Field level */
    private int level = 0;
    
    /** Field period */
    private RSMSalesPeriod period = null;
    
    /** Field obj_table */
    private Hashtable obj_table = new Hashtable();

    /**
     * Method SalesFigureModel.
     * @param rsmServer
     * @param rsmObject
     * @param level
     * @param period
     */
    public SalesFigureModel(RSMServer rsmServer, RSMObject rsmObject, int level, RSMSalesPeriod period)
    {
        // Nothing is loaded here; getRowCount returns zero until populateTableModel or refresh is
        // called.
        this.m_server = rsmServer;
        this.m_rsmObject = rsmObject;
        this.level = level;
        this.period = period;
    }

    /**
     * Sets the server, object, level and period to display. This will ALSO cause a refresh.
     *
     * @param rsmServer          com.ralnoro.rsm.rmi.RSMServer
     * @param rsmObject          com.ralnoro.rsm.rmi.objects.RSMObject
     * @param level              int
     * @param period             com.ralnoro.rsm.rmi.objects.RSMSalesPeriod
     */
    public void refresh(RSMServer rsmServer, RSMObject rsmObject, int level, RSMSalesPeriod period) throws Exception
    {
        m_server = rsmServer;
        m_rsmObject = rsmObject;
        this.level = level;
        this.period = period;

        // If the new server is null, populateTableModel does nothing, so the rows stay empty and
        // no change event is fired.
        resetTableModel();

        if (m_salesFigures != null) m_salesFigures.clear();

        populateTableModel();

    }

    /**
     * resetTableModel method comment.
     */
    public void resetTableModel()
    {
        if (m_salesFigures != null)
        {
            m_salesFigures.clear();
        }
    }

    /**
     * Loads the sales figures from the server and block loads their objects into the cache.
     */
    public void populateTableModel() throws Exception
    {
        // With no server, the current rows are left as they are and no event is fired.
        if (m_server != null)
        {
            try
            {
                RSMObjectManager rom = m_server.getObjectManager();
                Vector salesRecs = null;

                // Emptying the rows first means repeated calls replace the rows instead of
                // appending duplicates.
                m_salesFigures.clear();

                long stime = System.currentTimeMillis();
                // The level goes to the server unchanged; the level-or-type rule used for monikers
                // applies only on the client side.
                salesRecs = rom.getSalesFigures(m_rsmObject, level);
                long etime = System.currentTimeMillis();
                
               if (DEBUG) System.out.println("NOTE: Sales figure load took " + (etime - stime) + " milliseconds");
                
                // A null result leaves zero rows, but the change event below still fires.
                if (salesRecs != null)
                {
                    // If period is null then all periods are displayed
                    if (period == null)
                    {
                    	// Need to use block loader
                    	Vector blockLoad = new Vector();
                    	
                        // A moniker that is null here (a level with no mapping, or a null moniker
                        // getter) keeps the row but queues nothing, so its name cell is empty.
                        for (int i = 0; i < salesRecs.size(); i++)
                        {
                            RSMSalesFigure rsf = (RSMSalesFigure) salesRecs.get(i);
                            String moniker = getSalesFigureObjectMoniker(rsf);
                            // A moniker is queued only if it is present, does not end in "-1" and
                            // is not already cached. The cache check does not see earlier queue
                            // entries, so two uncached figures with the same moniker queue it
                            // twice.
                            if (moniker != null && !moniker.endsWith("-1") && obj_table.get(moniker) == null) blockLoad.add(moniker);
                            // Rows whose moniker ends in "-1" are dropped from the table entirely.
                            // For example, "abc-1" is dropped, but "abc-12" is kept because it
                            // ends in "12".
                            if (moniker == null || !moniker.endsWith("-1")) m_salesFigures.add(salesRecs.get(i));
                        }

                        // Try to do a block load
                        try
                        {
                            stime = System.currentTimeMillis();
                        	// The request is made even when blockLoad is empty. A failure is only
                        	// printed, so the rows remain and names are later fetched one at a
                        	// time by getCachedObject.
                        	RSMObjectStream stream = rom.getObjects(blockLoad);
                        	Vector objs = null;
                        	
                        	// A null stream caches nothing, and every name cell then goes through
                        	// a separate fetch.
                        	if (stream != null) objs = stream.getAllObjects();
                        	
                            etime = System.currentTimeMillis();
                            
                            if (DEBUG) System.out.println("NOTE: Object block load took " + (etime - stime) + " milliseconds");
                        	
                        	if (objs != null)
                        	{
                        		for (int j = 0; j < objs.size(); j++)
                        		{
                        			RSMObject o = (RSMObject) objs.get(j);
                        			// Objects are keyed by their own moniker. Later lookups use
                        			// the figure's moniker string, so they hit only when the two
                        			// strings are equal.
                        			obj_table.put(o.getMoniker(), o);
                        		}
                        	}
                        } catch (Exception e)
                        {
                        	e.printStackTrace();
                        }
                    } else
                    {
                    	// Same queue-and-keep rules as the unfiltered branch, applied only to
                    	// figures in the selected period.
                    	Vector blockLoad = new Vector();
                    	
                        // need to find ones that are within the specified sales period
                        int selectedCycle = period.getCycle();
                        // Both numbers must match. With cycle 3, period 5 selected, a figure in
                        // cycle 3, period 5 is kept, but one in cycle 4, period 5 is skipped.
                        int selectedPeriod = period.getPeriod();
                        
                        for (int i = 0; i < salesRecs.size(); i++)
                        {
                            RSMSalesFigure rec = (RSMSalesFigure) salesRecs.get(i);
                            // A figure with no period throws here. The outer catch then fires a
                            // change for the rows gathered so far and rethrows.
                            int cycle = rec.getPeriod().getCycle();
                            RSMSalesPeriod per = rec.getPeriod();
                            if (selectedCycle == cycle && selectedPeriod == per.getPeriod())
                            {
                            	RSMSalesFigure rsf = (RSMSalesFigure) salesRecs.get(i);
                                String moniker = getSalesFigureObjectMoniker(rsf);
                                if (moniker != null && !moniker.endsWith("-1") && obj_table.get(moniker) == null) blockLoad.add(moniker);
                                if (moniker == null || !moniker.endsWith("-1")) m_salesFigures.add(salesRecs.get(i));
                            }
                        }
                        
                        // Try to do a block load
                        try
                        {
                            stime = System.currentTimeMillis();
                            RSMObjectStream stream = rom.getObjects(blockLoad);
                        	Vector objs = null;
                        	
                        	if (stream != null) objs = stream.getAllObjects();

                            etime = System.currentTimeMillis();
                            
                            if (DEBUG) System.out.println("NOTE: Object block load took " + (etime - stime) + " milliseconds");

                        	if (objs != null)
                        	{
                        		for (int j = 0; j < objs.size(); j++)
                        		{
                        			RSMObject o = (RSMObject) objs.get(j);
                        			// Cached entries persist after this call, so a later refresh
                        			// with an overlapping set of figures queues only the monikers
                        			// not yet cached.
                        			obj_table.put(o.getMoniker(), o);
                        		}
                        	}
                        } catch (Exception e)
                        {
                        	e.printStackTrace();
                        }
                    }
                }

                // Tells listening tables that the row set has been replaced.
                fireTableDataChanged();
            } catch (Exception e)
            {
                // Firing before the rethrow lets the table show whatever rows were added before
                // the failure.
                fireTableDataChanged();
                throw e;
            }
        }
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        // Must match the seven cases, 0 to 6, in getColumnName and getValueAt.
        return 7;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return m_salesFigures.size();
    }

    /**
     * Returns the sales figure at the given row.
     */
    public RSMSalesFigure getSalesFigure(int i)
    {
        // An index outside the rows makes Vector.get throw; null is returned only if the vector is
        // null.
        if (m_salesFigures != null)
            return (RSMSalesFigure) m_salesFigures.get(i);
        else
            return null;
    }

    /**
     * Returns the sum of the sales totals of all loaded sales figures.
     */
    public double getSalesTotal()
    {
        // Sums only the rows kept after the period filter and the "-1" drop. For example, rows of
        // 100.5 and 20 give 120.5.
        double tot = 0.00;

        for (int i = 0; i < m_salesFigures.size(); i++)
        {
            RSMSalesFigure salesFigureObj = (RSMSalesFigure) m_salesFigures.get(i);
            tot += salesFigureObj.getSalesTotal();
        }

        return tot;
    }

    /**
     * Returns the name of the column at columnIndex.
     * This is used to initialize the table's column header name.
     * Note: this name does not need to be unique.
     */
    public String getColumnName(int col)
    {
        // Headers come from the client resource bundle; an index outside 0 to 6 gets an empty
        // header.
        switch (col)
            {
                case 0:
                    return bundle.getString("Name.txt");
                case 1:
                    return bundle.getString("Period.txt");
                case 2:
                    return bundle.getString("SalesTotal.txt");
                case 3:
                    return bundle.getString("TotalItems.txt");
                case 4:
                    return bundle.getString("TotalUnits.txt");
                case 5:
                    return bundle.getString("StartDate.txt");
                case 6:
                    return bundle.getString("EndDate.txt");
                default:
                    return "";
            }
    }

    /**
     * Method getCachedObject.
     * @param moniker
     */
    private RSMObject getCachedObject(String moniker)
    {
    	// A hit returns at once. This method runs while cells are painted, so every miss costs a
    	// synchronous server call during rendering.
    	RSMObject o = (RSMObject) obj_table.get(moniker);
    	
    	if (o != null) return o;
    	
    	// object not in cache, get it from server and put into cache
    	try
    	{
    		// A null server or a failed fetch is caught and printed, and null is returned.
    		RSMObjectManager rom = m_server.getObjectManager();
    		o = rom.getObject(moniker);
    		// Hashtable rejects null values, so a null result from getObject makes put throw. The
    		// catch prints it, null is returned, and the next call for that moniker asks the
    		// server again.
    		obj_table.put(moniker, o);
    	} catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	return o;
    }
    
    /**
     * Method getSalesFigureObject.
     * @param rsf
     * @return RSMObject
     */
    private RSMObject getSalesFigureObject(RSMSalesFigure rsf)
    {
        try
        {
            String moniker = "";

            // without an explicit level, use the type of the displayed object
            int levelToGet = level;
            // A level of zero or less means the type of the displayed object chooses the moniker.
            // A null m_rsmObject throws here, and the method returns null.
            if (levelToGet <= 0)
            {
              levelToGet = m_rsmObject.getType();
            }
            // This mapping must stay identical to the one in getSalesFigureObjectMoniker.
            // populateTableModel preloads by that method's result while getValueAt resolves by
            // this one, so any difference turns every name cell into a separate fetch.
            switch (levelToGet)
            {
                case RSMConstants.COMPANY:
                    moniker = rsf.getCompanyMoniker();
                    break;
                case RSMConstants.REGION:
                    moniker = rsf.getRegionMoniker();
                    break;
                case RSMConstants.DISTRICT:
                    moniker = rsf.getDistrictMoniker();
                    break;
                case RSMConstants.STORE:
                    moniker = rsf.getStoreMoniker();
                    break;
                case RSMConstants.DEPT:
                    moniker = rsf.getDeptMoniker();
                    break;
                case RSMConstants.AREA:
                    moniker = rsf.getAreaMoniker();
                    break;
                case RSMConstants.SECTION:
                    moniker = rsf.getSectionMoniker();
                    break;
                case RSMConstants.PLANOGRAM:
                    moniker = rsf.getPlanogramMoniker();
                    break;
                case RSMConstants.FIXTURE:
                    moniker = rsf.getFixtureMoniker();
                    // A null or blank fixture moniker falls back to the planogram. For example, a
                    // fixture moniker of "  " trims to length 0, so the planogram moniker is used.
                    if (moniker == null || moniker.trim().length() == 0) // fall back to the planogram
                    {
                        moniker = rsf.getPlanogramMoniker();
                    }
                    break;
                case RSMConstants.SUBFIXTURE:
                    moniker = rsf.getSubFixtureMoniker();
                    if (moniker == null || moniker.trim().length() == 0) // fall back to the planogram
                    {
                        moniker = rsf.getPlanogramMoniker();
                    }
                    break;
                case RSMConstants.PRODUCT:
                // Products and product specs share the product moniker.
                case RSMConstants.PRODUCT_SPEC:
                    moniker = rsf.getProductMoniker();
                    break;
                case RSMConstants.GMA:
                    moniker = rsf.getGMAMoniker();
                    break;
                case RSMConstants.DIVISION:
                    moniker = rsf.getDivisionMoniker();
                    break;
                case RSMConstants.SUBDIVISION:
                    moniker = rsf.getSubDivisionMoniker();
                    break;
                case RSMConstants.CATEGORY:
                    moniker = rsf.getCategoryMoniker();
                    break;
                case RSMConstants.SUBCATEGORY1:
                    moniker = rsf.getSubCategory1Moniker();
                    break;
                case RSMConstants.SUBCATEGORY2:
                    moniker = rsf.getSubCategory2Moniker();
                    break;
                case RSMConstants.SUBCATEGORY3:
                    moniker = rsf.getSubCategory3Moniker();
                    break;
                case RSMConstants.SUBCATEGORY4:
                    moniker = rsf.getSubCategory4Moniker();
                    break;
                case RSMConstants.SUBCATEGORY5:
                    moniker = rsf.getSubCategory5Moniker();
                    break;
                default:
                    // A level with no case yields an empty moniker, which becomes a null result
                    // below.
                    moniker = "";
            }
            // If the chosen getter returned null, equals throws here. The catch prints it and null
            // is returned, so the name cell shows empty.
            if (moniker.equals(""))
            {
                return null;
            }
            else
            {
            	// Resolution goes through the cache, which is normally filled by the block load in
            	// populateTableModel.
            	return getCachedObject(moniker);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * Method getSalesFigureObjectMoniker.
     * @param rsf
     * @return String
     */
    private String getSalesFigureObjectMoniker(RSMSalesFigure rsf)
    {
        try
        {
            String moniker = "";

            // without an explicit level, use the type of the displayed object
            int levelToGet = level;
            // Uses the same level-or-type rule as getSalesFigureObject; a null m_rsmObject ends in
            // the catch below and a null return.
            if (levelToGet <= 0)
            {
              levelToGet = m_rsmObject.getType();
            }
            switch (levelToGet)
            {
                case RSMConstants.COMPANY:
                    moniker = rsf.getCompanyMoniker();
                    break;
                case RSMConstants.REGION:
                    moniker = rsf.getRegionMoniker();
                    break;
                case RSMConstants.DISTRICT:
                    moniker = rsf.getDistrictMoniker();
                    break;
                case RSMConstants.STORE:
                    moniker = rsf.getStoreMoniker();
                    break;
                case RSMConstants.DEPT:
                    moniker = rsf.getDeptMoniker();
                    break;
                case RSMConstants.AREA:
                    moniker = rsf.getAreaMoniker();
                    break;
                case RSMConstants.SECTION:
                    moniker = rsf.getSectionMoniker();
                    break;
                case RSMConstants.PLANOGRAM:
                    moniker = rsf.getPlanogramMoniker();
                    break;
                case RSMConstants.FIXTURE:
                    moniker = rsf.getFixtureMoniker();
                    // The blank check trims, so whitespace-only fixture monikers also fall back to
                    // the planogram.
                    if (moniker == null || moniker.trim().length() == 0) // fall back to the planogram
                    {
                        moniker = rsf.getPlanogramMoniker();
                    }
                    break;
                case RSMConstants.SUBFIXTURE:
                    moniker = rsf.getSubFixtureMoniker();
                    if (moniker == null || moniker.trim().length() == 0) // fall back to the planogram
                    {
                        moniker = rsf.getPlanogramMoniker();
                    }
                    break;
                case RSMConstants.PRODUCT:
                case RSMConstants.PRODUCT_SPEC:
                    moniker = rsf.getProductMoniker();
                    break;
                case RSMConstants.GMA:
                    moniker = rsf.getGMAMoniker();
                    break;
                case RSMConstants.DIVISION:
                    moniker = rsf.getDivisionMoniker();
                    break;
                case RSMConstants.SUBDIVISION:
                    moniker = rsf.getSubDivisionMoniker();
                    break;
                case RSMConstants.CATEGORY:
                    moniker = rsf.getCategoryMoniker();
                    break;
                case RSMConstants.SUBCATEGORY1:
                    moniker = rsf.getSubCategory1Moniker();
                    break;
                case RSMConstants.SUBCATEGORY2:
                    moniker = rsf.getSubCategory2Moniker();
                    break;
                case RSMConstants.SUBCATEGORY3:
                    moniker = rsf.getSubCategory3Moniker();
                    break;
                case RSMConstants.SUBCATEGORY4:
                    moniker = rsf.getSubCategory4Moniker();
                    break;
                case RSMConstants.SUBCATEGORY5:
                    moniker = rsf.getSubCategory5Moniker();
                    break;
                default:
                    moniker = "";
            }
            // Returns null instead of an empty moniker. populateTableModel keeps such a figure
            // but queues nothing for it.
            if (moniker.equals(""))
            {
                return null;
            }
            else
            {
            	return moniker;
            }
        } catch (Exception e)
        {
            // This catch also handles a null getter result reaching the equals call above; the
            // trace is printed for each figure it affects.
            e.printStackTrace();
        }

        return null;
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
        try
        {
            // A row outside the range throws, and the catch below turns it into an empty cell.
            Object salesFigureObj = m_salesFigures.get(row);

            // Rows are only ever added as RSMSalesFigure here, but the check keeps a foreign entry
            // in the shared vector from breaking rendering.
            if (!(salesFigureObj instanceof RSMSalesFigure))
            {
                return "";
            }

            RSMSalesFigure salesFigure = (RSMSalesFigure) salesFigureObj;

            switch (col)
            {
                case 0:
                    RSMObject o = getSalesFigureObject(salesFigure);
                    if (o != null)
                    {
                        // The object itself is returned, so the cell text comes from the renderer,
                        // which uses the object's toString.
                        return o;
                    }
                    else
                    {
                        return "";
                    }
                case 1:
                    // Only the period number is shown, not the cycle, so rows from different
                    // cycles can show the same value.
                    return Integer.toString(salesFigure.getPeriod().getPeriod());
                case 2:
                    {
                        // The pattern is read from the bundle on every call; a missing key or an
                        // invalid pattern throws and the cell shows empty.
                        DecimalFormat format = new DecimalFormat(bundle.getString("SalesFormat.txt"));
                        String formattedDouble = format.format(salesFigure.getSalesTotal());
                        return formattedDouble;
                    }
                case 3:
                    {
                        DecimalFormat format = new DecimalFormat(bundle.getString("BigFormat.txt"));
                        String formattedDouble = format.format(salesFigure.getTotalItems());
                        return formattedDouble;
                    }
                case 4:
                    {
                        DecimalFormat format = new DecimalFormat(bundle.getString("BigFormat.txt"));
                        String formattedDouble = format.format(salesFigure.getTotalUnits());
                        return formattedDouble;
                    }
                case 5:
                    // Uses the shared static long-date format for both the start and end columns.
                    return instance.format(salesFigure.getPeriod().getStartDate());
                case 6:
                    return instance.format(salesFigure.getPeriod().getEndDate());
                default:
                    return "";
            }
        } catch (Exception e)
        {
            // Any failure becomes an empty cell rather than an exception in the painting code.
            return "";
        }
    }

    /**
     * Returns true if the cell at rowIndex and columnIndex
     * is editable.  Otherwise, setValueAt on the cell will not
     * change the value of that cell.
     *
     * @param   row        the row whose value to be queried
     * @param   col        the column whose value to be queried
     * @return             true if the cell is editable
     */
    public boolean isCellEditable(int row, int col)
    {
        // All cells are read-only.
        return false;
    }


    /**
    * Cleans up
    */
   public void clear()
   {
       try
       {
           // No change event is fired and the object cache is kept, so a visible table is not told
           // that the rows are gone.
           m_salesFigures.clear();
       }
       catch (Exception e)
       {

       }
   }	

    /**
    * getSalesRecords method comment.
    */
   public Vector getSalesRecords()
   {
       // Returns the live row vector, so changes made by a caller alter the rows and getSalesTotal
       // without any change event.
       return this.m_salesFigures;
   }	   
}
