package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.client.rstool.highlighting.AutoPallet;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMDistributionLevel;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPane;
import com.ralnoro.rsm.rmi.objects.RSMDistributionView;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
	JDBCManagerImpl is the RSM object manager to manage all RSM* objects.
*/
public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager
{
    /* The user authenticated wrapper for this user */
    private UserWrapper m_wrapper = null;
    ResourceBundle m_bundle = null;

    /**
     * Re-validates every display category template stored at the lowest optimizer level of the
     * ancestry of merchClass. Failures of single templates are ignored, so one bad template does
     * not stop the others being checked.
     */
    private void validateDependentSequenceTemplates(RSMProductClass merchClass) throws RemoteException
    {

    	// The lowest optimizer level uses the same type codes, 15 to 23, as merchClass.getType().
    	int lowestOptLevel = OptimizerUtils.getLowestOptimizerLevel();
    	// If lowestOptLevel falls outside 15 to 23, the query below runs with merch_id=-1 and
    	// merch_level=-1.
    	String key = "-1";
    	int level = -1;

    	String lv1cmast_id = "";
    	String lv2ctree_id = "";
    	String lv3ctree_id = "";
    	String lv4ctree_id = "";
    	String lv5ctree_id = "";
    	String lv6ctree_id = "";
    	String lv7ctree_id = "";
    	String lv8ctree_id = "";
    	String lv9ctree_id = "";

    	// Fills the ids of merchClass and all its ancestors, level 1 down to its own level. Levels
    	// deeper than merchClass keep their initial value, as does every level when the type is
    	// outside 15 to 23.
    	switch(merchClass.getType()) {
    	    case 15:
    		RSMGMA gma = (RSMGMA)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(gma.getMoniker());
    		break;
    	    case 16:
    		RSMDivision division = (RSMDivision)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(division.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(division.getMoniker());
    		break;
    	    case 17:
    		RSMSubDivision subdiv = (RSMSubDivision)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(subdiv.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(subdiv.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(subdiv.getMoniker());
    		break;
    	    case 18:
    		RSMCategory cat = (RSMCategory)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(cat.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(cat.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(cat.getSubDivisionMoniker());
    		lv4ctree_id = JDBCManagerUtils.getMonikerId(cat.getMoniker());
    		break;
    	    case 19:
    		RSMSubCategory1 subcat1 = (RSMSubCategory1)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat1.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getSubDivisionMoniker());
    		lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getCategoryMoniker());
    		lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getMoniker());
    		break;
    	    case 20:
    		RSMSubCategory2 subcat2 = (RSMSubCategory2)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat2.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getSubDivisionMoniker());
    		lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getCategoryMoniker());
    		lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getSubCategory1Moniker());
    		lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getMoniker());
    		break;
    	    case 21:
    		RSMSubCategory3 subcat3 = (RSMSubCategory3)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat3.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getSubDivisionMoniker());
    		lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getCategoryMoniker());
    		lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getSubCategory1Moniker());
    		lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getSubCategory2Moniker());
    		lv7ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getMoniker());
    		break;
    	    case 22:
    		RSMSubCategory4 subcat4 = (RSMSubCategory4)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat4.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubDivisionMoniker());
    		lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getCategoryMoniker());
    		lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubCategory1Moniker());
    		lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubCategory2Moniker());
    		lv7ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubCategory3Moniker());
    		lv8ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getMoniker());
    		break;
    	    case 23:
    		RSMSubCategory5 subcat5 = (RSMSubCategory5)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat5.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubDivisionMoniker());
    		lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getCategoryMoniker());
    		lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory1Moniker());
    		lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory2Moniker());
    		lv7ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory3Moniker());
    		lv8ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory4Moniker());
    		lv9ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getMoniker());
    		break;
    	    default:
    		break;
    	}

    	// Maps a type code to a one-based level, level = code - 14, and picks the id at that
    	// level. For example, code 18 gives level 4 and key lv4ctree_id.
    	switch(lowestOptLevel) {
    	    case 15:
    		key   =  lv1cmast_id;
    		level =  1;
    		break;
    	    case 16:
    		key   =  lv2ctree_id;
    		level =  2;
    		break;
    	    case 17:
    		key   =  lv3ctree_id;
    		level =  3;
    		break;
    	    case 18:
    		key   =  lv4ctree_id;
    		level =  4;
    		break;
    	    case 19:
    		key   =  lv5ctree_id;
    		level =  5;
    		break;
    	    case 20:
    		key   =  lv6ctree_id;
    		level =  6;
    		break;
    	    case 21:
    		key   =  lv7ctree_id;
    		level =  7;
    		break;
    	    case 22:
    		key   =  lv8ctree_id;
    		level =  8;
    		break;
    	    case 23:
    		key   =  lv9ctree_id;
    		level =  9;
    		break;
    	    default:
    		break;
    	    }

    	// The key is inserted as it stands, with no quoting.
    	String metaSQL = "@display_category_template.merch_id=" + key + " and @display_category_template.merch_level=" + level;

    	Vector templates = getObjects(78, metaSQL, "");

    	for (int i = 0; i < templates.size(); i++) {
            try {
                RSMDisplayCategoryTemplate dct = (RSMDisplayCategoryTemplate)templates.get(i);
                validateDisplayCategoryTemplate(dct.getMoniker());
            } catch (Exception ignore) {
            }
    	}
    }

    /**
     * Loads the package with its whole tree: levels, then views, then panes. Each child list is
     * copied into an ArrayList before it is set on the parent.
     */
    public RSMDistributionPackage getDistributionPackage(String moniker) throws RemoteException
    {
        RSMDistributionPackage dp = (RSMDistributionPackage)getObject(moniker);
        
        Vector dls = getChildObjects(dp);
        dp.setDistributionLevels(new ArrayList<>(dls));

        for (int i = 0 ; i < dls.size() ; i++)
        {
            RSMDistributionLevel dl = (RSMDistributionLevel)dls.get(i);
            Vector dvs = getChildObjects(dl);
            dl.setDistributionViews(new ArrayList<>(dvs));

            for (int j = 0 ; j < dvs.size() ; j++)
            {
                RSMDistributionView dv = (RSMDistributionView)dvs.get(j);
                Vector dps = getChildObjects(dv);
                dv.setDistributionPanes(new ArrayList<>(dps));
            }
        }
        return dp;
    }

    /**
     * Returns two maps. The first maps a product moniker to a color, and the second maps a
     * property value to a color. Products lacking the property get no entry.
     */
    public Map[] highlightByCategory(RSMObjectProperty objProp, int sumMethod, RSMPlanogram pog) throws RemoteException {
        List productList = getPOGProducts(pog, 1);
        String metavar = objProp.getMetaVariable();
        HashMap colorMap = new HashMap();
        HashMap highlightColors = new HashMap();

        String v = null;
        double value = 0;
        // The palette is created for each call, so colors are only consistent within one result.
        AutoPallet pallet = new AutoPallet();
        String color = null;
        Iterator iter = productList.iterator();
        while (iter.hasNext()) {
            RSMProduct p = (RSMProduct)iter.next();
            v = p.getProperty(metavar, null);
            if (v != null) { // check against product data values
                // When objProp carries a value mapping, the raw product value is replaced by its
                // mapped value. All unmapped values share the key "" and so share one color.
                if (objProp.getValues() != null && objProp.getValues().size()>0) {
                    v = (String)objProp.getValues().get(v);
                    if (v == null) { // no mapped value matches the product data
                        v = "";
                    }
                }
                color = (String)highlightColors.get(v);
                // The first product showing a value fixes that value's color, so colors follow the
                // order of productList.
                if (color == null) {
                    color= ""+pallet.getNextColor();
                    highlightColors.put(v, color);
                }
                colorMap.put(p.getMoniker(), color);
            }
        }
        Map[] result = new Map[]{colorMap, highlightColors};
        return result;
    }

    public Object[] highlightByNumeric(RSMObjectProperty objProp, int sumMethod, RSMPlanogram pog) throws RemoteException {
        Object[] result = PrintUtils.highlightByNumeric(this, objProp, sumMethod, pog);
        return result;
    }

    /**
     * Saves the package and, recursively, its levels, views and panes. When create is true, every
     * descendant is written as new whatever its modified_status says.
     */
    public RSMDistributionPackage saveDistributionPackage(RSMDistributionPackage dp, boolean create) throws RemoteException
    {
        boolean update = false;

        // if create was already set to true, ignore the modified_status attribute
        // create takes precedence over update
        if (create)
        {
            update = false;
        }
        // if the distribution package was just created, set the create flag to true
        else if (dp.getProperty("modified_status", "not_loaded").equalsIgnoreCase("just_created"))
        {
            create = true;
        }
        // if the distribution package was freshly loaded and modified, do not set the create flag
        // but set update flag to true
        else if (dp.getProperty("modified_status", "not_loaded").equalsIgnoreCase("loaded_modified"))
        {
            update = true;
        }

        RSMStatusObject status = null;
        if (create)
        {
            status = writeRSMObject(dp);
        }
        else if (update)
        {
            status = updateRSMObject(dp);
        }

        // status object can be null. this is a legal state of events
        if (status != null && status.getStatus() != true)
            throw new RemoteException(m_bundle.getString("ErrorSavingPrintTemplate.txt"));

        // The moniker is read after the write so that the children are linked to the package as it
        // stands once saved.
        String dpMoniker = dp.getMoniker();
        ArrayList distrLevels = dp.getDistributionLevels();
        for (int i = 0 ; i < distrLevels.size() ; i++)
        {
            RSMDistributionLevel dl = (RSMDistributionLevel)distrLevels.get(i);
            dl.setDistrPkgMoniker(dpMoniker);

            // The create flag passes down as it is after the check above, so "just_created" on the
            // package forces creation of every descendant.
            saveDistributionLevel(dl, create);
        }

        // Deletions run after the remaining levels have been saved. A failure while saving leaves
        // the deletions undone.
        ArrayList deletedLevels = dp.getDeletedDistrLevels();
        for (int i = 0 ; i < deletedLevels.size() ; i++)
        {
            String dlMoniker = (String)deletedLevels.get(i);
            
            deleteByMoniker(dlMoniker);
        }

        // The tree is re-read from storage so the caller gets stored state, not the objects passed
        // in.
        return getDistributionPackage(dpMoniker);
    }

    /**
     * Same create/update rule as saveDistributionPackage, applied to one level and its views.
     */
    private RSMDistributionLevel saveDistributionLevel(RSMDistributionLevel dl, boolean create) throws RemoteException
    {
        boolean update = false;

        // if create was already set to true, ignore the modified_status attribute
        // create takes precedence over update
        if (create)
        {
            update = false;
        }
        // if the distribution level was just created, set the create flag to true
        else if (dl.getProperty("modified_status", "not_loaded").equalsIgnoreCase("just_created"))
        {
            create = true;
        }
        // if the distribution level was freshly loaded and modified, do not set the create flag
        // but set update flag to true
        else if (dl.getProperty("modified_status", "not_loaded").equalsIgnoreCase("loaded_modified"))
        {
            update = true;
        }

        RSMStatusObject status = null;
        if (create)
        {
            status = writeRSMObject(dl);
        }
        else if (update)
        {
            status = updateRSMObject(dl);
        }

        // status object can be null. this is a legal state of events
        if (status != null && status.getStatus() != true)
            throw new RemoteException(m_bundle.getString("ErrorSavingPrintLevel.txt"));
        
        String dlMoniker = dl.getMoniker();
        ArrayList distrViews = dl.getDistributionViews();
        for (int i = 0 ; i < distrViews.size() ; i++)
        {
            RSMDistributionView dv = (RSMDistributionView)distrViews.get(i);
            // The level carries the package moniker set by saveDistributionPackage, so this level
            // must be saved through that method for views to get it.
            dv.setDistrPkgMoniker(dl.getDistrPkgMoniker());
            dv.setDistrLvlMoniker(dlMoniker);

            saveDistributionView(dv, create);
        }

        ArrayList deletedViews = dl.getDeletedDistrViews();
        for (int i = 0 ; i < deletedViews.size() ; i++)
        {
            String dvMoniker = (String)deletedViews.get(i);
            
            deleteByMoniker(dvMoniker);
        }

        return (RSMDistributionLevel)getObject(dlMoniker);
    }

    /**
     * Same create/update rule, applied to one view and its panes.
     */
    private RSMDistributionView saveDistributionView(RSMDistributionView dv, boolean create) throws RemoteException
    {
        boolean update = false;

        // if create was already set to true, ignore the modified_status attribute
        // create takes precedence over update
        if (create)
        {
            update = false;
        }
        // if the distribution view was just created, set the create flag to true
        else if (dv.getProperty("modified_status", "not_loaded").equalsIgnoreCase("just_created"))
        {
            create = true;
        }
        // if the distribution view was freshly loaded and modified, do not set the create flag
        // but set update flag to true
        else if (dv.getProperty("modified_status", "not_loaded").equalsIgnoreCase("loaded_modified"))
        {
            update = true;
        }

        RSMStatusObject status = null;
        if (create)
        {
            status = writeRSMObject(dv);
        }
        else if (update)
        {
            status = updateRSMObject(dv);
        }

        // status object can be null. this is a legal state of events
        if (status != null && status.getStatus() != true)
            throw new RemoteException(m_bundle.getString("ErrorSavingPrintView.txt"));

        String dvMoniker = dv.getMoniker();
        ArrayList distrPanes = dv.getDistributionPanes();
        for (int i = 0 ; i < distrPanes.size() ; i++)
        {
            RSMDistributionPane dn = (RSMDistributionPane)distrPanes.get(i);
            // The pane takes all three ancestor monikers from the view, which were set by
            // saveDistributionLevel.
            dn.setDistrPkgMoniker(dv.getDistrPkgMoniker());
            dn.setDistrLvlMoniker(dv.getDistrLvlMoniker());
            dn.setDistrViewMoniker(dvMoniker);

            saveDistributionPane(dn, create);
        }

        ArrayList deletedPanes = dv.getDeletedDistrPanes();
        for (int i = 0 ; i < deletedPanes.size() ; i++)
        {
            String dnMoniker = (String)deletedPanes.get(i);
            
            deleteByMoniker(dnMoniker);
        }

        return (RSMDistributionView)getObject(dvMoniker);
    }        

    /**
     * Leaf of the save: a pane has no children and no deleted list to process.
     */
    private RSMDistributionPane saveDistributionPane(RSMDistributionPane dn, boolean create) throws RemoteException
    {
        boolean update = false;

        // if create was already set to true, ignore the modified_status attribute
        // create takes precedence over update
        if (create)
        {
            update = false;
        }
        // if the distribution pane was just created, set the create flag to true
        else if (dn.getProperty("modified_status", "not_loaded").equalsIgnoreCase("just_created"))
        {
            create = true;
        }
        // if the distribution pane was freshly loaded and modified, do not set the create flag
        // but set update flag to true
        else if (dn.getProperty("modified_status", "not_loaded").equalsIgnoreCase("loaded_modified"))
        {
            update = true;
        }

        RSMStatusObject status = null;
        if (create)
        {
            status = writeRSMObject(dn);
        }
        else if (update)
        {
            status = updateRSMObject(dn);
        }

        // status object can be null. this is a legal state of events
        if (status != null && status.getStatus() != true)
            throw new RemoteException(m_bundle.getString("ErrorSavingPrintPane.txt"));

        String dnMoniker = dn.getMoniker();
 
        return (RSMDistributionPane)getObject(dnMoniker);
    }

    public RSMDistributionPackage duplicateDistributionPackage(String moniker, String name, String description)
      throws RemoteException {

        // Users with an auth level below 3 may not duplicate packages.
        if (m_wrapper.getUserContext().getAuthLevel() < 3)
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));

        return getPersistenceManager().duplicateDistributionPackage(moniker, name, description);
    }

}
