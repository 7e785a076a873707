package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMFilePlanogram;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import sun.misc.BASE64Decoder;

public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {

    private UserWrapper m_wrapper = null;
    ResourceBundle m_bundle = null;

    public String getFlexPreference(String key) throws RemoteException {
        String val = null;
        Connection c = null;

        key = key.toUpperCase();

        // Keys are stored upper-cased by setFlexPreference, so the lookup key is upper-cased the
        // same way before matching.
        try {
            c = JDBCManagerUtils.getConnection();

            String flexprefs = JDBCManagerUtils.getTableSpec(c, "flexprefs");

            String sql = "select value_1 from " + flexprefs;

            sql += (" where max_user_id=" + m_wrapper.getUserContext().getUserKey());

            sql += " and key_1=?";

            if (JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getFlexPreference() SQL - " + sql);
            }

            PreparedStatement s = c.prepareStatement(sql);
            s.setString(1, key);

            ResultSet rs = s.executeQuery();

            // A missing key is an error, not a null result; callers must handle the
            // RemoteException.
            if (!rs.next()) {
                rs.close();
                s.close();
                throw new RemoteException("Specified preference key does not exist.");
            } else {
                val = null;

                int dbType = JDBCManagerUtils.getDataProvider(c);

                if (dbType == 3) {
                    val = rs.getString(1);
                } else {
                    val = rs.getString(1);
                }

                rs.close();
                s.close();
            }

            // Values are stored URL-encoded by setFlexPreference. If decoding fails, the stored
            // text is returned as is.
            try {
                val = URLDecoder.decode(val, "UTF-8");
            } catch (Exception x) {
                x.printStackTrace();
            }

            return val;
        } catch (Exception x) {
            throw new RemoteException(x.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
    }

    public void setDBLicense(RSMStream dat) throws RemoteException {
        Connection c = null;

        try {
            c = JDBCManagerUtils.getConnection();

            String table = JDBCManagerUtils.getTableSpec(c, "saslicense");

            // All existing rows are removed first, so the table holds at most one license after
            // this call.
            String sql = "DELETE FROM " + table;

            Statement s = c.createStatement();

            if (JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("setDBLicense() SQL - " + sql);
            }

            s.execute(sql);

            s.close();

            // A null stream only clears the stored license; no file is written and no license is
            // processed.
            if (dat != null) {
                int dbType = JDBCManagerUtils.getDataProvider(c);

                RSMStreamAdapter adapter = new RSMStreamAdapter(dat);

                String text = RSMUtils.getStreamString(adapter);

                // When the provider is 3, the insert is handed to OracleUtils instead of the
                // prepared statement below.
                if (dbType == 3) {
                    OracleUtils.setDBLicense(text);
                } else {
                    sql = "insert INTO " + table + " (dat) VALUES (?)";

                    PreparedStatement ps = c.prepareStatement(sql);

                    ps.setString(1, text);

                    if (JDBCManagerUtils.getJDBCDebug()) {
                        ServerCore.getServerLog().addDebugNote("setDBLicense() SQL - " + sql);
                    }

                    ps.executeUpdate();

                    ps.close();
                }

                // Write the decoded license file out.
                File configDir = RSMUtils.getConfigDir();
                File licenseFile = new File(RSMUtils.joinPath(configDir.getAbsolutePath(), "rsm.sid"));
                FileOutputStream os = new FileOutputStream(licenseFile);
                BASE64Decoder decoder = new BASE64Decoder();
                String clearText = new String(decoder.decodeBuffer(text));
                os.write(clearText.getBytes("UTF-8"));
                os.close();

                ServerCore.processLicense(licenseFile);
            }
        } catch (Exception x) {
            throw new RemoteException(x.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
    }

    public RSMStream getDBLicense() throws RemoteException {
        RSMStreamImpl result = null;
        Connection c = null;

        try {
            c = JDBCManagerUtils.getConnection();

            String table = JDBCManagerUtils.getTableSpec(c, "saslicense");

            String sql = "SELECT DAT FROM " + table;

            if (JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getDBLicense() SQL - " + sql);
            }

            Statement s = c.createStatement();
            ResultSet rs = s.executeQuery(sql);

            // An empty table yields null rather than an exception. Only the first row is read.
            if (!rs.next()) {
                result = null;
            } else {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                RSMUtils.copyStream(rs.getAsciiStream(1), bos);
                result = new RSMStreamImpl(new ByteArrayInputStream(bos.toByteArray()));
                rs.close();
                s.close();
            }

            return result;
        } catch (Exception x) {
            throw new RemoteException(x.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
    }

    public void setFlexPreference(String key, String value) throws RemoteException {
        Connection c = null;

        // The key is upper-cased to match getFlexPreference, and the value is URL-encoded so that
        // method can decode it. If encoding fails, the raw value is stored.
        key = key.toUpperCase();

        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (Exception x) {
            x.printStackTrace();
        }

        try {
            c = JDBCManagerUtils.getConnection();

            int dbType = JDBCManagerUtils.getDataProvider(c);

            // Provider 3 is handed off entirely. The early return also skips the flex_app_prefs
            // context reset at the end of this method.
            if (dbType == 3) {
                OracleUtils.setFlexPreference(m_wrapper.getUserContext(), key, value);

                return;
            }

            String flexprefs = JDBCManagerUtils.getTableSpec(c, "flexprefs");

            String sql = "select count(*) from " + flexprefs;

            sql += (" where max_user_id=" + m_wrapper.getUserContext().getUserKey());

            sql += " and key_1=?";

            if (JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("setFlexPreference() SQL - " + sql);
            }

            PreparedStatement s = c.prepareStatement(sql);
            s.setString(1, key);

            ResultSet rs = s.executeQuery();
            rs.next();

            int count = rs.getInt(1);

            rs.close();
            s.close();

            PreparedStatement ps;

            // Count first, then insert or update, so this path keeps one row per user and key.
            if (count == 0) {
                sql = "insert INTO " + flexprefs + " (max_user_id,userident,key_1,value_1) ";

                sql += " VALUES (?,?,?,?)";

                if (JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("setFlexPreference() SQL - " + sql);
                }

                ps = c.prepareStatement(sql);
                ps.setLong(1, m_wrapper.getUserContext().getUserKey());
                ps.setString(2, m_wrapper.getUserContext().getUserId());
                ps.setString(3, key);
                ps.setString(4, value);
                ps.executeUpdate();
                ps.close();
            } else {
                sql = "update " + flexprefs;
                sql += " set value_1=? ";
                sql += (" where max_user_id=" + m_wrapper.getUserContext().getUserKey());
                sql += " and key_1=?";

                if (JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("setFlexPreference() SQL - " + sql);
                }

                ps = c.prepareStatement(sql);
                ps.setString(1, value);
                ps.setString(2, key);
                ps.executeUpdate();
                ps.close();
            }
        } catch (Exception x) {
            throw new RemoteException(x.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }

        // This runs only after a successful write, because any failure above has already thrown.
        // The key is upper case by now, hence the case-insensitive compare.
        if (key.equalsIgnoreCase("flex_app_prefs")) {
            m_wrapper.resetContext();
        }
    }

    /**
     * Expands each product class moniker into its product specs and creates one unplaced product
     * (type 11) per spec under the parent. It returns the objects reloaded by the monikers
     * reported from the write.
     */
    public List generateProducts(List merchMoniker, RSMPlanogram parent) throws RemoteException {
        List productSpecs = new ArrayList();
        List products = new ArrayList();
        RSMProduct prod;
        Iterator i = merchMoniker.iterator();
        while (i.hasNext()) {
            String merchMkr = (String) i.next();
            RSMProductClass c = (RSMProductClass) getObject(merchMkr);
            productSpecs.addAll(getProducts(c));
        }

        i = productSpecs.iterator();
        while (i.hasNext()) {
            RSMProductSpec c = (RSMProductSpec) i.next();
            prod = (RSMProduct) newRSMObject(11, c.getName(), parent);
            prod.setMerchMoniker(c.getMerchMoniker());
            prod.setSpecObject(c.getMoniker());
            products.add(prod);
        }

        List stats = getPersistenceManager().writeUnplacedProducts(products);
        Vector mkrs = new Vector();
        Iterator s = stats.iterator();
        while (s.hasNext()) {
            mkrs.add(((RSMStatusObject) s.next()).getMoniker());
        }

        return getObjects(mkrs).getAllObjects();
    }

    public boolean removeHeadFootSet(RSMHeadFootSet hfs) throws RemoteException {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.removeHeadFootSet(hfs);
    }

    public Vector getHeadFootSets() throws RemoteException {
        Vector hfs = JDBCManagerUtils.getHeadFootSets();

        // With no sets stored, a default set with id 0 is built from the bundle text and
        // persisted, so later calls find it instead of creating another.
        if (hfs.size() == 0) {
            RSMHeadFootSet hf = new HeadFootSetImpl(m_bundle.getString("DefaultHeaderFooter.txt"),
                    m_bundle.getString("DefaultHeaderFooter.txt"), "@planogram.id - v.@planogram.version_id", "Height=@planogram.height" + " - Width=@planogram.width" + " - Depth=@planogram.depth", "", 1.0D, 8, true);
            hf.setId(0L);
            hfs.add(hf);
            writeHeadFootSet(hf);
        }

        Collections.sort(hfs);

        return hfs;
    }

    public RSMHeadFootSet updateHeadFootSet(RSMHeadFootSet hs) throws RemoteException {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.updateHeadFootSet(hs);
    }

    public boolean headFootSetNameExists(String name) throws RemoteException {

        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.headFootSetNameExists(name);
    }

    public boolean headFootSetNameExists(RSMHeadFootSet hs) throws RemoteException {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.headFootSetNameExists(hs);
    }

    public RSMHeadFootSet newHeadFootSet(String name, String desc, String header, String footer, String logo, double logoScale, int level, boolean isDefault) throws RemoteException {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.newHeadFootSet(name, desc, header, footer, logo, logoScale, level, isDefault);
    }

    public RSMHeadFootSet writeHeadFootSet(RSMHeadFootSet hfs) throws RemoteException {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.writeHeadFootSet(hfs);
    }

    public RSMHeadFootSet duplicateHeadFootSet(String name, boolean isDefault, RSMHeadFootSet hfs) throws RemoteException {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.duplicateHeadFootSet(name, isDefault, hfs);
    }

    public RSMHeadFootSet getDefaultHeadFootSet(int level) throws RemoteException {
        return JDBCManagerUtils.getDefaultHeadFootSet(level);
    }

    public RSMHeadFootSet getHeadFootSetById(long id) {
        return JDBCManagerUtils.getHeadFootSetById(id);
    }

    public RSMHeadFootSet getHeadFootSet(String name) {
        return JDBCManagerUtils.getHeadFootSet(name);
    }

    public Vector updateRSMObjects(Vector list) throws RemoteException {
        return updateRSMObjects(list, false);
    }

    public Vector updateRSMObjects(Vector list, boolean doFullScenarioValidation) throws RemoteException {
        Vector statusList = new Vector();
        Vector eventList = new Vector();

        statusList.addAll(getPersistenceManager().updateObjects(list, doFullScenarioValidation));

        for (int i = 0; i < list.size(); i++) {
            RSMObject o = (RSMObject) list.get(i);

            // The cache entry is dropped so getObject reloads the stored state rather than the
            // pre-update copy.
            JDBCManagerUtils.setCachedObject(o.getMoniker(), null);

            // During block loading, objects are neither reloaded nor announced.
            if (!isBlockLoading()) {
                o = getObject(o.getMoniker());
                eventList.add(o);
            }
        }

        if (!isBlockLoading()) {
            Properties parms = new Properties();
            parms.put("objects", eventList);
            m_wrapper.fireServerNotification("updateObjects", parms);
        }

        return statusList;
    }

    public Vector writeRSMObjects(Vector objList) throws RemoteException {
        return writeRSMObjects(objList, true);
    }

    public Vector writeRSMObjects(Vector objList, boolean create) throws RemoteException {
        if (objList.size() == 0) {
            throw new RemoteException("No objects to write.");
        } else {
            // The enabled check and securityCheck look only at the first object's type, so the
            // list is expected to hold a single type.
            RSMObject rsmObject = (RSMObject) objList.get(0);
            RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(rsmObject.getType());

            if (!mapping.isEnabled()) {
                throw new RemoteException("Object type '" + mapping.getDisplayName() + "' not active.");
            } else {
                Vector statusList = new Vector();
                PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();

                securityCheck(rsmObject);

                RSMStatusObject status = null;

                // Boolean.getBoolean reads a system property; batch writes are used unless
                // -DDisableBatchUpdates=true is set.
                if (!Boolean.getBoolean("DisableBatchUpdates")) {
                    switch (rsmObject.getType()) {
                        case 11: //PRODUCT
                            // The product batch returns without firing any notification. Types
                            // other than 11 and 7 fall through to the per-object loop.
                            statusList = (Vector) pm.writeProducts(objList, false, create);
                            return statusList;
                        case 7: //SECTION
                            statusList = (Vector) pm.writeSections(objList);

                            if (!isBlockLoading()) {
                                Properties parms = new Properties();
                                parms.put("objects", objList);

                                m_wrapper.fireServerNotification("writeObjects", parms);
                            }
                            return statusList;
                    }
                }

                ArrayList<String> badMonikers = new ArrayList<>();
                boolean signal = true;
                int i = 0;

                while (i < objList.size()) {
                    rsmObject = (RSMObject) objList.get(i);
                    // Each write is told not to signal, so listeners get a single notification for
                    // the whole list after the loop.
                    signal = false;

                    try {
                        status = writeRSMObject(rsmObject, signal);

                        if (!status.getStatus()) {
                            badMonikers.add(status.getMoniker());
                        }

                        // A moniker returned in the status is copied back onto the input object,
                        // so the reload below can find newly created objects.
                        if (status.getMoniker() != null && status.getMoniker().length() > 0) {
                            rsmObject.setMoniker(status.getMoniker());
                        }

                        statusList.add(status);
                        ++i;
                    } catch (Exception x) {
                        throw new RemoteException(x.getMessage());
                    }
                }

                if (!isBlockLoading()) {
                    Properties parms = new Properties();
                    // This is set first as a fallback, so if reloading fails the notification
                    // still carries the objects as passed in.
                    parms.put("objects", objList);

                    try {
                        Vector liveList = new Vector();

                        for(int i1 = 0; i1 < objList.size(); ++i1) {
                            RSMObject ro = (RSMObject)objList.get(i1);
                            // Objects whose write reported failure are left out of the
                            // notification.
                            if (!badMonikers.contains(ro.getMoniker())) {
                                liveList.add(getObject(ro.getMoniker()));
                            }
                        }

                        parms.put("objects", liveList);
                    } catch (Exception x) {
                        x.printStackTrace();
                    }

                    m_wrapper.fireServerNotification("writeObjects", parms);
                }

                return statusList;
            }
        }
    }

    public RSMStatusObject writeOverlays(Vector objList) throws RemoteException {
        // An empty list is rejected before the persistence manager is called.
        if (objList.size() == 0) {
            throw new RemoteException("No objects to write.");
        } else {
            PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
            RSMStatusObject status = pm.writeOverlays(objList, null);
            return status;
        }
    }

    public RSMFilePlanogram getPlanogram(RSMStream stream) throws RemoteException {
        RSMFilePlanogram pog = null;

        try {
            InputStream is;
            InputStream rs = new RSMStreamAdapter(stream);
            // The remote stream is copied to a temporary file first, and the importer reads from
            // that file. Transporter output goes to standard out.
            File tempFile = File.createTempFile("pog", ".dat");
            FileOutputStream os = new FileOutputStream(tempFile);
            RSMUtils.copyStream(rs, os);
            is = new FileInputStream(tempFile);

            PrintWriter out;
            out = new PrintWriter(System.out);

            RSMTransporter transporter = new RSMTransporter(m_wrapper, out);
            pog = transporter.importFilePOG(is);

            return pog;
        } catch (Exception x) {
            throw new RemoteException(x.getMessage());
        }
    }

    public RSMPlanogram getPlanogram(String pogMoniker) throws RemoteException {
        return getPlanogram(pogMoniker, true, true);
    }

    public RSMPlanogram getPlanogram(String pogMoniker, boolean includeProducts, boolean includeSubfixtures) throws RemoteException {
        long stime = System.currentTimeMillis();

        PlanogramImpl pog = (PlanogramImpl) getObject(pogMoniker);

        // Single quotes in the id are doubled for the SQL literal; for example, id O'Neil becomes
        // 'O''Neil'.
        String where = "(@planogram.id='" + pog.getId().replace("'", "''") + "' ";
        where += (" and @planogram.version_id=" + pog.getVersion()) + ")";

        pog.clearChildren();

        String strSectionId = "";

        // A version of -1 from the moniker means none, and an empty section id string is passed
        // on.
        int sectionId = JDBCManagerUtils.getMonikerVersion(pogMoniker);
        if (sectionId != -1) {
            strSectionId = Integer.toString(sectionId);
        }
        
        // Type 9 results are fixtures. Each one is indexed by moniker in oht so subfixtures and
        // products can find their parent.
        Vector fixtures = getObjects(9, where, null, strSectionId);
        Hashtable oht = new Hashtable();
        //assign fixtures to parent POG
        FixtureImpl f;

        for (int i = 0; i < fixtures.size(); i++) {
            f = (FixtureImpl) fixtures.get(i);
            f.setParentObject(pog);
            f.clearChildren();
            pog.addChildObject(f);
            oht.put(f.getMoniker(), f);
        }

        pog.addChildrenObjects(fixtures);

        SubFixtureImpl sf;

        if (includeSubfixtures) {
            // Type 10 results are subfixtures. Each one's fixture must already be in oht, and each
            // subfixture is then indexed so products can attach to it.
            Vector subfixtures = getObjects(10, where, null, strSectionId);
            pog.addChildrenObjects(subfixtures);

            for (int i = 0; i < subfixtures.size(); i++) {
                sf = (SubFixtureImpl) subfixtures.get(i);
                f = (FixtureImpl) oht.get(sf.getFixtureMoniker());
                sf.clearChildren();
                sf.setParentObject(f);
                f.addChildObject(sf);
                oht.put(sf.getMoniker(), sf);
            }

        }

        ProductImpl p;

        // Products are loaded only together with subfixtures, because a product's parent may be a
        // subfixture that must already be in oht.
        if (includeSubfixtures && includeProducts) {
            // Products are read in item_index order, which is the order they are added to their
            // parents.
            Vector products = getObjects(11, where, "@product.item_index", strSectionId);

            pog.addChildrenObjects(products);

            for (int i = 0; i < products.size(); i++) {
                p = (ProductImpl) products.get(i);

                // Parent priority is subfixture, then fixture, then the planogram itself when
                // neither moniker is set.
                if (p.getSubFixtureMoniker() != null && p.getSubFixtureMoniker().trim().length() > 0) {
                    sf = (SubFixtureImpl) oht.get(p.getSubFixtureMoniker());
                    sf.addChildObject(p);
                    p.setParentObject(sf);
                } else {
                    if (p.getFixtureMoniker() != null && p.getFixtureMoniker().trim().length() > 0) {
                        f = (FixtureImpl) oht.get(p.getFixtureMoniker());
                        f.addChildObject(p);
                        p.setParentObject(f);
                    } else {
                        pog.addChildObject(p);
                        p.setParentObject(pog);
                    }
                }
            }
        }

        oht.clear();

        long etime = System.currentTimeMillis();

        if (JDBCManagerUtils.getJDBCDebug()) {
            System.out.println("NOTE: Total object read time - " + (etime - stime));
        }

        // Indexing runs last, once the whole parent and child tree has been linked.
        IndexUtils iu = new IndexUtils();

        iu.indexPlanogram(pog);

        return pog;
    }
}
