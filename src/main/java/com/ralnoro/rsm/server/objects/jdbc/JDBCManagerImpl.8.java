package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {

    private UserWrapper m_wrapper = null;
    private boolean m_block_loading = false;
    ResourceBundle m_bundle = null;

    public RSMObjectStream getPlanogramStream(String search, String order, String planogramsInString)
    throws RemoteException
    {
        return getObjectStream(8, "", search, order, null, planogramsInString, null);
    }

    public RSMObjectStream getScenarioStream(String search, String order, String scenariosInString)			
    throws RemoteException {
		return getObjectStream(77, "", search, order, null, scenariosInString, null);
	}

    public RSMObjectStream getObjectStream(int type, String from, String search, String order)
    throws RemoteException
    {
        return getObjectStream(type, from, search, order, null, null, null);
    }

    public RSMObjectStream getObjectStream(int type, String search, String order)
    throws RemoteException
    {
        return getObjectStream(type, "", search, order, null, null, null);
    }

    public RSMObjectStream getObjectStream(int type, String search, String order, RSMProductClass merchClass) throws RemoteException {
        return getObjectStream(type, "", search, order, merchClass, null, null);
    }

    public RSMObjectStream getObjectStream(int type, String from, String search, String order, RSMProductClass merchClass, String planogramsInString, String strSectionId)
    throws RemoteException
    {

        // Users at auth level 1 or below may only search these object types
        if (m_wrapper.getAuthLevel() > 1
                || type == 50
                || type == 8
                || type == 24
                || type == 9
                || type == 10
                || type == 14
                || type == 13
                || type == 11
                || type == 85
                || type == 77
                )
        {
            return (RSMObjectStream)(new SearchStreamImpl(m_wrapper
                                                          .getUserContext(), type, from, search,
                                                          order, merchClass, planogramsInString, strSectionId));
        }
        else
        {
            throw (new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt")));
        }
    }

    public Vector getObjects(int type, String search, String order)
    throws RemoteException
    {
        return getObjects(type, search, order, null);
    }

    public Vector getObjects(int type, String search, String order, String strSectionId)
    throws RemoteException
    {

        // Users at auth level 1 or below may only list these object types
        if (m_wrapper.getAuthLevel() > 1
                || type == 50
                || type == 8
                || type == 24
                || type == 9
                || type == 10
                || type == 11
                || type == 77
           )
        {
            return (getObjectStream(type, "", search, order, null, null, strSectionId)
                    .getAllObjects());
        }
        else
        {
            throw (new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt")));
        }
    }

    public Vector getPOGVersionGroups(RSMPlanogramGroup g)
    throws RemoteException
    {
        Vector v = new Vector();

        Connection c = null;

        try
        {
            c = JDBCManagerUtils.getConnection();
            String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
            String sql = "select distinct lv7loc_userid from " + lv7loc;

            sql += " where record_type <> 'L' and record_type <> 'F' ";
            if (g != null)
            {
                long key = ((BaseImpl) g).getKey();
                sql += " and group_master_id=" + key;
            }
            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote(
                    "getPOGVersionGroups() SQL - " + sql);

            Statement s = c.createStatement();
            ResultSet rs = s.executeQuery(sql);

            while (rs.next())
            {
                if (rs.getString(1) != null)
                    v.add(rs.getString(1).trim());
                else
                    v.add("<NULL>");
            }
        }
        catch (Exception e)
        {
            throw (new java.rmi.RemoteException(e.getMessage()));
        }
        finally
        {
            JDBCManagerUtils.closeConnection(c);
        }
        return (v);
    }

    public RSMObjectStream getPOGStream(RSMPlanogramGroup g, String search,
                                        String order) throws RemoteException
    {
        return ((RSMObjectStream) (new SearchStreamImpl(m_wrapper
                                   .getUserContext(), g, search, order)));
    }

    public void assignToGroup(RSMPlanogramGroup group, Vector pogs)
    throws RemoteException
    {
        Connection c = null;

        try
        {
            c = JDBCManagerUtils.getConnection();

            String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");

            Statement s = c.createStatement();

            for (int i = 0; i < pogs.size(); i++)
            {
                RSMPlanogram p = (RSMPlanogram) pogs.get(i);
                String sql = "update " + lv7loc + " set group_master_id="
                             + ((BaseImpl) group).getKey();

                sql += " where lv7loc_id=" + ((BaseImpl) p).getKey();
                if (JDBCManagerUtils.getJDBCDebug())
                    ServerCore.getServerLog().addDebugNote(
                        "assignToGroup() SQL - " + sql);

                s.executeUpdate(sql);

                // zap the cache
                JDBCManagerUtils.setCachedObject(p.getMoniker(), null);
            }

            c.commit();

            if (!isBlockLoading())
            {
                Properties parms = new Properties();

                parms.put("group", group);
                parms.put("pogs", pogs);
                m_wrapper.fireServerNotification("groupUpdate", parms);
            }
        }
        catch (Exception e)
        {
            throw (new java.rmi.RemoteException(e.getMessage()));
        }
        finally
        {
            JDBCManagerUtils.closeConnection(c);
        }

    }

    public void setBlockLoading(boolean loading) throws RemoteException
    {
        m_block_loading = loading;
    }

    public boolean isBlockLoading() throws RemoteException
    {
        return m_block_loading;
    }

    public RSMStatusObject duplicateObject(RSMObject obj) throws RemoteException {
        switch (obj.getType()) {
            case 8:
                return duplicatePlanogram((RSMPlanogram)obj, true);
            default:
                throw new RemoteException("Unsupported object type specified for duplication!");
        }
    }


    public RSMStatusObject[] duplicatePlanograms(String[] monikers, boolean keepProducts) throws RemoteException {
        return duplicatePlanograms(monikers, keepProducts, true, null);
    }

    public RSMStatusObject[] duplicatePlanograms(String[] monikers, boolean keepProducts, boolean keepHardware) throws RemoteException {
        return duplicatePlanograms(monikers, keepProducts, keepHardware, null);
    }

    public RSMStatusObject[] duplicatePlanograms(String[] monikers, boolean keepProducts, boolean keepHardware, Properties props) throws RemoteException {
        RSMStatusObject[] status = null;

        if ((monikers!=null) && ( monikers.length != 0)) {
            status = new RSMStatusObject[monikers.length];
            for (int i=0; i<monikers.length; i++) {
                RSMPlanogram p = (RSMPlanogram) this.getObject(monikers[i]);
                if (props != null) {
                    String vg = props.getProperty("versionGroup", null);
                    if (vg != null) {
                        p.setVersionGroup(vg);
                    }
                    vg = props.getProperty("pogGroup", null);
                    if (vg != null) {
                        p.setPlanogramGroup(vg);
                    }
                    vg = props.getProperty("desc", null);
                    if (vg != null) {
                        p.setDescription(vg);
                    }
                }
                status[i] = this.duplicatePlanogram(p, keepProducts, keepHardware);
            }

            this.releaseCache(false);

            return status;
        }
        else
        {
            throw new RemoteException("You must specify at least one planogram moniker for planogram duplication!");
        }
    }

    public RSMStatusObject duplicatePlanogram(RSMPlanogram obj,
            boolean keepProducts) throws RemoteException
    {
        return duplicatePlanogram(obj, keepProducts, true);
    }

    public RSMStatusObject duplicatePlanogram(RSMPlanogram obj,
            boolean keepProducts, boolean keepHardware)
    throws RemoteException {
        return duplicatePlanogram(obj, keepProducts, keepHardware, false, null, null);
    }

    public RSMStatusObject duplicatePlanogram(RSMPlanogram obj,
            boolean keepProducts, boolean keepHardware, boolean copyStoreAssign,
            String oldId, ArrayList affinityMapBPTs) throws RemoteException {
        if ((m_wrapper.getAuthLevel() == 2) || (m_wrapper.getAuthLevel() == 0))
            throw (new java.rmi.RemoteException(m_bundle
                                                .getString("PermissionDenied.txt")));

        if (obj.getType() == 8) {

            int oldVer = obj.getVersion();

            List stat = getPersistenceManager().duplicatePlanogram(obj, keepProducts, keepHardware, copyStoreAssign, affinityMapBPTs);
            RSMStatusObject s = (RSMStatusObject) stat.get(0);

            if (s.getStatus()) {
                RSMObject o = getObject(s.getMoniker());

                if (!isBlockLoading() && (affinityMapBPTs == null)) {
                    Properties p = new Properties();
                    p.put("object", o);
                    m_wrapper.fireServerNotification("writeObject", p);
                }

                RSMPlanogram newPog = (RSMPlanogram)o;

                String msg = null;

                if ((oldId != null) && (obj.getId().equalsIgnoreCase(oldId))){
                    msg = m_bundle.getString("CreateNewVersion.txt");
                    createSystemAnnotation(obj, "system", msg);

                    msg = RSMUtils.formatMessage("NewVersionOfPlanogram.fmt.txt", oldId+"", oldVer+ "");
                    createSystemAnnotation(newPog, "system", msg);
                } else {
                    msg = RSMUtils.formatMessage("CopyPlanogramTo.fmt.txt", newPog.toString());
                    createSystemAnnotation(obj, "system", msg);

                    msg = RSMUtils.formatMessage("CopyFromPlanogram.fmt.txt", oldId+"", oldVer+ "");
                    createSystemAnnotation(newPog, "system", msg);
                }
            }
            return s;
        }

        throw (new java.rmi.RemoteException("You must specify a planogram for planogram duplication!"));
    }

    public RSMStatusObject duplicateSequenceTemplate(RSMDisplayCategoryTemplate ct) throws RemoteException {
        String ctMoniker = ct.getMoniker();
        String lv7loc_id = JDBCManagerUtils.getMonikerId(ctMoniker);
        String pogMoniker = JDBCManagerUtils.makeMoniker(8, lv7loc_id);
        RSMPlanogram pog = (RSMPlanogram)this.getObject(pogMoniker);
        return this.duplicatePlanogram(pog,true,true);
    }

    private String buildWhereClause(String whereClause, Set matches, String field, String wc, int type) throws Exception {
        if (whereClause != null && !matches.contains(field)) {
            String searchTerm = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(), whereClause, type);
            if (searchTerm != null && searchTerm.trim().length() > 0) {
                if (wc.trim().length() > 0) {
                    wc += " and (" + searchTerm + ")";
                } else {
                    wc = " (" + searchTerm + ")";
                }
            }
        } else if (matches.contains(field) && matches.size() > 1) {
            String[] clauses = whereClause.split(" and ");

            Vector wcv = new Vector();
            for (int a = 0; a < clauses.length; a++) {
                if (clauses[a].indexOf(field) == -1) {
                    wcv.add (clauses[a]);
                }
            }

            String xwhereClause = "";
            Iterator b = wcv.iterator();

            while (b.hasNext()) {
                xwhereClause += (String)b.next();
                if (b.hasNext()) {
                    xwhereClause += " and ";
                }

            }
            String compiledWC = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(), xwhereClause, type);
            if (compiledWC.trim().length() > 0) {
                if (wc.trim().length() > 0) {
                    wc += " and (" + compiledWC + ")";
                } else {
                    wc = " (" + compiledWC + ")";
                }
            }
        }

        return wc;
    }

    public void lockPlanogram(RSMPlanogram pog) throws RemoteException {
        try {
            JDBCManagerUtils.lockPlanogram(m_wrapper, pog);
            Properties parms = new Properties();
            parms.put("object", pog);
            m_wrapper.fireServerNotification("lockPlanogram", parms);
            JDBCManagerUtils.setCachedObject(pog.getMoniker(), null);

            createSystemAnnotation(pog, "system", m_bundle.getString("LockPlanogramForEditing.txt"));

        } catch (Exception e) {
            throw ( new java.rmi.RemoteException(e.getMessage()));
        }
    }

    public void unlockPlanogram(RSMPlanogram pog) throws RemoteException {
        try {
            JDBCManagerUtils.unlockPlanogram(m_wrapper, pog);
            Properties parms = new Properties();
            parms.put("object", pog);
            m_wrapper.fireServerNotification("unlockPlanogram", parms);
            JDBCManagerUtils.setCachedObject(pog.getMoniker(), null);

            createSystemAnnotation(pog, "system", m_bundle.getString("UnlockPlanogramForEditing.txt"));

        } catch (Exception e) {
            throw ( new java.rmi.RemoteException(e.getMessage()));
        }
    }

    public void unlockPlanograms(Vector pogs) throws RemoteException {
        try {
            for (int i=0; i<pogs.size(); i++) {
                RSMPlanogram pog = (RSMPlanogram)pogs.get(i);
                JDBCManagerUtils.unlockPlanogram(m_wrapper, pog);
                JDBCManagerUtils.setCachedObject(pog.getMoniker(), null);

                createSystemAnnotation(pog, "system", m_bundle.getString("UnlockPlanogramForEditing.txt"));
            }
            Properties parms = new Properties();
            parms.put("objects", pogs);
            m_wrapper.fireServerNotification("updateObjects", parms);
        } catch (Exception e) {
            throw ( new java.rmi.RemoteException(e.getMessage()));
        }
    }

    public RSMBusinessView getBusinessView(int id) throws RemoteException
    {
        return (JDBCManagerUtils.getBusinessView(m_wrapper, id));
    }

    public RSMBusinessViewColumn newBusinessViewColumn(String logicalName,
                                                       String label, int pos, boolean isVisible) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        JDBCManagerUtils.releseParentProperties();

        return (pm.newBusinessViewColumn(logicalName, label, pos, isVisible));
    }

    public RSMBusinessView writeBusinessViewColumns(RSMBusinessView rbv,
            Vector bvCols, int level) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        JDBCManagerUtils.releseParentProperties();

        return (pm.writeBusinessViewColumns(rbv, bvCols, level));
    }

    public RSMBusinessView newBusinessView(String name, String desc,
                                           boolean isDefault) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        // release the cache for these dudes...
        JDBCManagerUtils.releseParentProperties();

        return (pm.newBusinessView(name, desc, isDefault));
    }

    public RSMBusinessView writeBusinessView(RSMBusinessView rbv)
    throws RemoteException
    {

        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        // release the cache for these dudes...
        JDBCManagerUtils.releseParentProperties();

        return (pm.writeBusinessView(rbv));
    }

    public RSMBusinessView getBusinessView(String name) throws RemoteException
    {
        return (JDBCManagerUtils.getBusinessView(name));
    }

    public RSMBusinessView getDefaultBusinessView() throws RemoteException
    {
        return (JDBCManagerUtils.getDefaultBusinessView());
    }

    public Vector getBusinessViews() throws RemoteException
    {
        Vector bvs = JDBCManagerUtils.getBusinessViews();

        // Check for a broken perspective setup...
        if (bvs.size() == 0) {
            RSMBusinessView rbv = new BusinessViewImpl(m_wrapper, m_bundle.getString("DefaultPerspective.txt"), m_bundle.getString("DefaultPerspective.txt"), true);
            rbv.setId(0L);
            bvs.add (rbv);
            writeBusinessView(rbv);

        }

        Collections.sort(bvs);
        return bvs;
    }

    public boolean removeBusinessView(RSMBusinessView rbv) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.removeBusinessView(rbv));
    }

    public boolean businessViewNameExists(String name) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.businessViewNameExists(name));
    }

    public boolean businessViewNameExists(RSMBusinessView rbv)
    throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.businessViewNameExists(rbv));
    }

    public RSMBusinessView duplicateBusinessView(String name,
            boolean isDefault, RSMBusinessView rbv) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.duplicateBusinessView(name, isDefault, rbv));
    }

    public RSMBusinessView updateBusinessView(RSMBusinessView rbv)
    throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.updateBusinessView(rbv));
    }

    public boolean removeBusinessViewColumn(RSMBusinessViewColumn rbvc)
    throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.removeBusinessViewColumn(rbvc));

    }

    public RSMBusinessViewColumn updateBusinessViewColumn(
        RSMBusinessViewColumn rbvc) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.updateBusinessViewColumn(rbvc));
    }

    public boolean businessViewColumnNameExists(RSMBusinessViewColumn rbvc,
            String name) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.businessViewColumnNameExists(rbvc, name));
    }

    public Hashtable getLookupTable(RSMObjectProperty p) throws RemoteException
    {
        return (JDBCManagerUtils.getLookupTable(p, false));
    }

    public void setUserPreferences(Properties prefs) throws RemoteException {
        setUserPreferences(m_wrapper.getUserContext(), prefs);
    }

    public void setUserPreferences(RSMUserContext user, Properties prefs) throws RemoteException {
        Connection c = null;
        try {

            long userkey = user.getUserKey();

            c = JDBCManagerUtils.getConnection();

            // If not loaded, load 'em.

            if (user.getUserPrefs() == null) {
                JDBCManagerUtils.getUserPreferences(user);
            }

            String tableName = JDBCManagerUtils.getTableSpec(c, "USERPREF");

            // Write each given preference, updating existing rows and
            // inserting missing ones.
            Statement stmt = c.createStatement();
            Enumeration e = prefs.keys();
            while (e.hasMoreElements())
            {
                String key = e.nextElement().toString();
                String value = prefs.getProperty(key, key);
                String sql = "select count(*) from " + tableName
                             + " where key_1='" + key.replaceAll("'", "''")
                             + "' and max_user_id=" + userkey;
                if (JDBCManagerUtils.getJDBCDebug())
                    ServerCore.getServerLog().addDebugNote(
                        "setUserPreferences() SQL - " + sql);
                ResultSet rs = stmt.executeQuery(sql);
                rs.next();
                long count = rs.getLong(1);
                rs.close();

                // Preference exists, update its value
                if (count > 0)
                {
                    sql = "update " + tableName + " set value_1='"
                          + value.replaceAll("'", "''") + "'";
                    sql += " where key_1='" + key.replaceAll("'", "''")
                           + "' and max_user_id=" + userkey;
                    if (JDBCManagerUtils.getJDBCDebug())
                        ServerCore.getServerLog().addDebugNote(
                            "setUserPreferences() SQL - " + sql);
                    stmt.executeUpdate(sql);
                }
                else
                { // insert a row
                    sql = "insert into " + tableName
                          + " (max_user_id,key_1,value_1) ";
                    sql += " VALUES (" + userkey + ",'"
                           + key.replaceAll("'", "''") + "','"
                           + value.replaceAll("'", "''") + "')";
                    if (JDBCManagerUtils.getJDBCDebug())
                        ServerCore.getServerLog().addDebugNote(
                            "setUserPreferences() SQL - " + sql);
                    stmt.executeUpdate(sql);
                }
                JDBCManagerUtils.clearPreferences(userkey);
                // Change the existing prefs object
                try
                {
                    ServerCore.getSecurityManager().getUser(user.getUserId())
                    .getUserPrefs().setProperty(key, value);
                }
                catch (Exception se)
                {
                    se.printStackTrace();
                }
            } // of enumeration
            stmt.close();
        }
        catch (Exception e)
        {
            throw (new java.rmi.RemoteException(e.getMessage()));
        }
        finally
        {
            JDBCManagerUtils.closeConnection(c);
        }
    }
}
