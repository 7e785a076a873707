package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Remote object manager backed by JDBC; it is exported over RMI by extending UnicastRemoteObject,
 * so its public methods are called from remote clients.
 */
public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {
    /**
     * Used to send server notifications to clients after a change, such as "crossUpdate" after
     * cross-merchandise links are removed.
     */
    private UserWrapper m_wrapper = null;
    ResourceBundle m_bundle = null;
    /**
     * Deletes the cross-merchandise links between the given product specs and a merchandise class.
     * The class must sit at the lowest merchandise level. After the delete, dependent sequence
     * templates are checked and a "crossUpdate" notification is fired.
     */
    public void removeCrossMerchProducts(Vector specs,RSMProductClass merchClass) throws RemoteException {
        Connection c=null;
        PreparedStatement stmt=null;
        try {

            c = JDBCManagerUtils.getConnection();

            RSMTypeMap map = RSMUtils.getTypeMap();

            int lowestLevel=map.getLowestMerchType();

            // Later steps fill every level column from 15 up to the lowest level. Only a class at
            // that lowest level supplies an id for each of those columns.
            if (merchClass.getType()!=lowestLevel) {
                throw new RemoteException(m_bundle.getString("LowestRequired.txt"));
            }

            // Spec keys are used as both key and value, so a spec that appears more than once
            // binds only one placeholder.
            Hashtable ht = new Hashtable();
            for (int i=0;i<specs.size();i++) {
                RSMProductSpec spec=(RSMProductSpec)specs.get(i);
                ht.put(spec.getKey()+"",spec.getKey()+"");
            }

            String specInc="(";
            Vector specParams = new Vector();
            // Hashtable key order is arbitrary. This is harmless because each placeholder and its
            // parameter are added in the same pass.
            Enumeration e = ht.keys();

            boolean first=true;
            while(e.hasMoreElements()) {
                // The first flag puts commas only between placeholders. For example, two distinct
                // keys give "(?,?)".
                if (!first) specInc+=",";
                first=false;
                String key = e.nextElement().toString();
                specInc+="?";
                specParams.add(key);
            }
            specInc+=")";

            String lv1cmast_id="";
            String lv2ctree_id="";
            String lv3ctree_id="";
            String lv4ctree_id="";
            String lv5ctree_id="";
            String lv6ctree_id="";
            String lv7ctree_id="";
            String lv8ctree_id="";
            String lv9ctree_id="";

            // Merchandise types 15 (GMA) through 23 (sub-category 5) map to hierarchy levels 1 to 9
            switch (merchClass.getType()) {
                case 15:
                    RSMGMA gma=(RSMGMA)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(gma.getMoniker());
                    break;
                case 16:
                    RSMDivision division=(RSMDivision)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(division.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(division.getMoniker());
                    break;
                case 17:
                    RSMSubDivision subdiv=(RSMSubDivision)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(subdiv.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(subdiv.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(subdiv.getMoniker());
                    break;
                case 18:
                    RSMCategory cat=(RSMCategory)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(cat.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(cat.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(cat.getSubDivisionMoniker());
                    lv4ctree_id=JDBCManagerUtils.getMonikerId(cat.getMoniker());
                    break;
                case 19:
                    RSMSubCategory1 subcat1=(RSMSubCategory1)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(subcat1.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(subcat1.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(subcat1.getSubDivisionMoniker());
                    lv4ctree_id=JDBCManagerUtils.getMonikerId(subcat1.getCategoryMoniker());
                    lv5ctree_id=JDBCManagerUtils.getMonikerId(subcat1.getMoniker());
                    break;
                case 20:
                    RSMSubCategory2 subcat2=(RSMSubCategory2)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(subcat2.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(subcat2.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(subcat2.getSubDivisionMoniker());
                    lv4ctree_id=JDBCManagerUtils.getMonikerId(subcat2.getCategoryMoniker());
                    lv5ctree_id=JDBCManagerUtils.getMonikerId(subcat2.getSubCategory1Moniker());
                    lv6ctree_id=JDBCManagerUtils.getMonikerId(subcat2.getMoniker());
                    break;
                case 21:
                    RSMSubCategory3 subcat3=(RSMSubCategory3)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(subcat3.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(subcat3.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(subcat3.getSubDivisionMoniker());
                    lv4ctree_id=JDBCManagerUtils.getMonikerId(subcat3.getCategoryMoniker());
                    lv5ctree_id=JDBCManagerUtils.getMonikerId(subcat3.getSubCategory1Moniker());
                    lv6ctree_id=JDBCManagerUtils.getMonikerId(subcat3.getSubCategory2Moniker());
                    lv7ctree_id=JDBCManagerUtils.getMonikerId(subcat3.getMoniker());
                    break;
                case 22:
                    RSMSubCategory4 subcat4=(RSMSubCategory4)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(subcat4.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getSubDivisionMoniker());
                    lv4ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getCategoryMoniker());
                    lv5ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getSubCategory1Moniker());
                    lv6ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getSubCategory2Moniker());
                    lv7ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getSubCategory3Moniker());
                    lv8ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getMoniker());
                    break;
                case 23:
                    RSMSubCategory5 subcat5=(RSMSubCategory5)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(subcat5.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getSubDivisionMoniker());
                    lv4ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getCategoryMoniker());
                    lv5ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getSubCategory1Moniker());
                    lv6ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getSubCategory2Moniker());
                    lv7ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getSubCategory3Moniker());
                    lv8ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getSubCategory4Moniker());
                    lv9ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getMoniker());
                    break;
            }

            // Because merchClass is at the lowest level, the loop below reads only level ids that
            // the switch above has set.
            String classVars="(";
            String classEquals="";
            String classInc="(";
            Vector classParams = new Vector();
            for(int i=15;i<=lowestLevel;i++) {
                switch (i) {
                    case 15:
                        classVars+="lv1cmast_id";
                        classEquals+="lv1cmast_id=?";
                        classParams.add(lv1cmast_id);
                        classInc+=lv1cmast_id;
                        break;
                    case 16:
                        classVars+="lv2ctree_id";
                        classEquals+="lv2ctree_id=?";
                        classParams.add(lv2ctree_id);
                        classInc+=lv2ctree_id;
                        break;
                    case 17:
                        classVars+="lv3ctree_id";
                        classEquals+="lv3ctree_id=?";
                        classParams.add(lv3ctree_id);
                        classInc+=lv3ctree_id;
                        break;
                    case 18:
                        classVars+="lv4ctree_id";
                        classEquals+="lv4ctree_id=?";
                        classParams.add(lv4ctree_id);
                        classInc+=lv4ctree_id;
                        break;
                    case 19:
                        classVars+="lv5ctree_id";
                        classEquals+="lv5ctree_id=?";
                        classParams.add(lv5ctree_id);
                        classInc+=lv5ctree_id;
                        break;
                    case 20:
                        classVars+="lv6ctree_id";
                        classEquals+="lv6ctree_id=?";
                        classParams.add(lv6ctree_id);
                        classInc+=lv6ctree_id;
                        break;
                    case 21:
                        classVars+="lv7ctree_id";
                        classEquals+="lv7ctree_id=?";
                        classParams.add(lv7ctree_id);
                        classInc+=lv7ctree_id;
                        break;
                    case 22:
                        classVars+="lv8ctree_id";
                        classEquals+="lv8ctree_id=?";
                        classParams.add(lv8ctree_id);
                        classInc+=lv8ctree_id;
                        break;
                    case 23:
                        classVars+="lv9ctree_id";
                        classEquals+="lv9ctree_id=?";
                        classParams.add(lv9ctree_id);
                        classInc+=lv9ctree_id;
                        break;
                }
                // Separators go after every level except the last. For example, a lowest level of
                // 17 gives "lv1cmast_id=? and lv2ctree_id=? and lv3ctree_id=?".
                if (i!=lowestLevel) {
                    classVars+=",";
                    classEquals+=" and ";
                    classInc+=",";
                }
            }
            classVars+=")";
            classInc+=")";

            // The delete removes only rows that match one of the specs and also the full level
            // path of merchClass. Rows under the same specs but in other classes are kept.
            String sql="delete from maxdata.xlv10mast where ";
            sql = sql+"lv10mast_id in "+specInc+" and ";
            sql = sql+classEquals;

            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote("removeCrossMerchProducts() SQL - "+sql);

            stmt=c.prepareStatement(sql);
            // Parameters must follow placeholder order: the spec keys of the IN list first, then
            // one id per level. For example, with 2 specs and a lowest level of 18, the specs bind
            // indexes 1 and 2, and the level ids bind 3 to 6.
            int paramIndex=1;
            for (int i=0;i<specParams.size();i++)
                stmt.setString(paramIndex++,(String)specParams.get(i));
            for (int i=0;i<classParams.size();i++)
                stmt.setString(paramIndex++,(String)classParams.get(i));

            stmt.execute();

            // This runs only after the delete has executed, so the check sees the links that
            // remain.
            validateDependentSequenceTemplates(merchClass);

            Properties parms = new Properties();
            parms.put("merchandise",merchClass);
            m_wrapper.fireServerNotification("crossUpdate",parms);

        }
        catch (Exception e) {
            // Every failure reaches the remote caller as a RemoteException that carries only the
            // message, including the LowestRequired rejection raised above.
            throw new RemoteException(e.getMessage());
        }
        finally {
            // A failure while closing the statement is ignored so that the connection is still
            // closed.
            try {
                if (stmt!=null)
                    stmt.close();
            }
            catch (Exception f) {}
            JDBCManagerUtils.closeConnection(c);
        }
    }
    /**
     * Returns the merchandise classes at the lowest level that the product is cross-linked to, one
     * for each matching row.
     */
    public Vector getProductCrossMerches(RSMProductSpec product) throws RemoteException {
        Vector monikers = new Vector();

        Connection c=null;
        PreparedStatement stmt=null;
        ResultSet rs=null;
        try {

            c = JDBCManagerUtils.getConnection();

            String selectVar="";

            RSMTypeMap map = RSMUtils.getTypeMap();

            int lowestLevel=map.getLowestMerchType();

            // The lowest level decides which column holds the linked class id. The monikers are
            // built for that same level further down.
            switch (lowestLevel) {
                case 15:
                    selectVar="lv1cmast_id";
                    break;
                case 16:
                    selectVar="lv2ctree_id";
                    break;
                case 17:
                    selectVar="lv3ctree_id";
                    break;
                case 18:
                    selectVar="lv4ctree_id";
                    break;
                case 19:
                    selectVar="lv5ctree_id";
                    break;
                case 20:
                    selectVar="lv6ctree_id";
                    break;
                case 21:
                    selectVar="lv7ctree_id";
                    break;
                case 22:
                    selectVar="lv8ctree_id";
                    break;
                case 23:
                    selectVar="lv9ctree_id";
                    break;
            }

            String sql = "select "+selectVar+" from maxdata.xlv10mast ";
            sql+=" where lv10mast_id=?";

            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote("getProductCrossMerches() SQL - "+sql);

            stmt=c.prepareStatement(sql);
            stmt.setString(1,product.getKey()+"");
            rs=stmt.executeQuery();
            while (rs.next()) {
                String part1=rs.getString(1);
                // Each row holds only the id at the lowest level. makeMoniker combines it with
                // that level to form a moniker that getObjects can resolve.
                String moniker = JDBCManagerUtils.makeMoniker(lowestLevel,part1);
                monikers.add(moniker);
            }
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
        finally {
            try {
                if (rs!=null)
                    rs.close();
                if (stmt!=null)
                    stmt.close();
            }
            catch (Exception f) {}
            JDBCManagerUtils.closeConnection(c);
        }
        // With no links, the empty vector is returned and getObjects is not called.
        if (monikers.size()==0) return monikers;
        return getObjects(monikers).getAllObjects();
    }
    /**
     * Throws for the first product whose own hierarchy moniker, at the level of merchClass,
     * matches merchClass without regard to case. Such a product already belongs to that class as
     * its primary class. Products before it in the vector have passed the check; the ones after it
     * are not checked.
     */
    private void validateXProducts(Vector products,RSMProductClass merchClass) throws RemoteException {
        for (int i=0;i<products.size();i++) {
            RSMProductSpec ps=(RSMProductSpec)products.get(i);

            boolean exception=false;

            // The type of merchClass decides which level of the product's own hierarchy it is
            // compared with. A type outside 15 to 23 matches nothing and never throws.
            switch (merchClass.getType()) {
                case 15:
                    if (ps.getGMAMoniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case 16:
                    if (ps.getDivisionMoniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case 17:
                    if (ps.getSubDivisionMoniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case 18:
                    if (ps.getCategoryMoniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case 19:
                    if (ps.getSubCategory1Moniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case 20:
                    if (ps.getSubCategory2Moniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case 21:
                    if (ps.getSubCategory3Moniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case 22:
                    if (ps.getSubCategory4Moniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case 23:
                    if (ps.getSubCategory5Moniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
            }
            if (exception)
                throw new RemoteException(RSMUtils.formatMessage("AlreadyPrimary.fmt.txt",ps.toString(),merchClass.toString()));
        }
    }
}
