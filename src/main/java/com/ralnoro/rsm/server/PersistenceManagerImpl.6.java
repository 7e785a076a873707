package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMOverlay;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.math.BigDecimal;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * RMI server object that writes planogram-related objects. Each write method assigns a freshly
 * generated key and moniker before handing the object to updateObject.
 */
public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager{

    /**
     * Used for spec lookup and creation and for the current user key.
     */
    private JDBCManagerImpl m_objMgr = null;

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writePlanogram(com.ralnoro.rsm.rmi.objects.RSMPlanogram)
     */
    public RSMStatusObject writePlanogram(RSMPlanogram pog) throws RemoteException {

        PreparedStatement ps = null;
        Connection conn = null;
        Statement stmt = null;

        try {

            conn = JDBCManagerUtils.getConnection();

            //acquire a unique key for the "LOCATION" number by GROUPMASTER
            long pid = 0;
            Properties p = new Properties();
            p.setProperty("lv7loc_userid", escape(pog.getId()));//id
            p.setProperty("groupmaster", pog.getPlanogramGroup());
            p.setProperty("record_type", pog.getSubType());//record type

            pid = JDBCManagerUtils.generateUniqueKey(7, 2, p, 1, true);
            // The moniker must be set before updateObject and before any cleanup, because
            // deleteByMoniker removes the rows by this moniker.
            pog.setMoniker(JDBCManagerUtils.makeMoniker(8, pid));
            // version_id is read back from the same Properties passed to key generation and falls
            // back to "1" when absent.
            pog.setProperty("version_id",p.getProperty("version_id", "1"));

            pog.setProperty("group_master_id", JDBCManagerUtils.getMonikerId(pog.getPlanogramGroup()));

            pog.setProperty("optimized","0");//Optimized flag, 0=no optimize
            pog.setProperty("auto_prod_split_flag", "0");
            pog.setLockedUser(-9999);
            pog.setProperty("lock_user_id", "");
            //insert planogram row; on failure remove the partially written planogram
            RSMStatusObject status = updateObject(pog);
            // A failed write is undone by deleting under the new moniker. Cleanup errors are
            // printed and swallowed, so the original status still reaches the caller.
            if (!status.getStatus()){
                try {
                    deleteByMoniker(pog.getMoniker());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return status;

        } catch (SQLException e) {
            e.printStackTrace();
            try {
                deleteByMoniker(pog.getMoniker());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The client receives a new SQLException that carries only the message, SQLState and
            // error code, not the original cause chain.
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                deleteByMoniker(pog.getMoniker());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e2) {}
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e2) {}
            }
            if (conn != null) {
                JDBCManagerUtils.closeConnection(conn);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeOverlays(java.util.List, java.util.Map)
     */
    public RSMStatusObject writeOverlays (List list, Map monikerMap) throws RemoteException
    {
        RSMOverlay overlay = null;
        Statement s = null;
        PreparedStatement ps = null;
        Connection c = null;
        try
        {
            long nOverLvlsId = -1;
            long nOverFldsId = 0;
            Properties monikers = new Properties();
            RSMStatusObject status = new StatusObjectImpl("");
            String sql = "";
            String table = "";

            c = JDBCManagerUtils.getConnection();
            s = c.createStatement();

            // Every overlay in the list is attached to the level named by the first element.
            if ( list.size() > 0 ) {
                overlay = (RSMOverlay) list.get(0);

                //look for previous overlay and take its key
                table = JDBCManagerUtils.getTableSpec(c,"overlvls");

                sql = "select overlvls_id from " + table;
                sql += " where name = ?";
                sql += " order by overlvls_id desc";

                ps = c.prepareStatement(sql);
                ps.setString(1, overlay.getName());
                ResultSet rs = ps.executeQuery();

                // Rows are ordered by overlvls_id descending, so when several levels share the
                // name, the highest id is reused. -1 stays as the "not found" marker.
                if ( rs.next() ) nOverLvlsId = (long)rs.getLong(1);

                rs.close();
                ps.close();

                if ( nOverLvlsId == -1 ) {
                    //prior overlay not found, create one
                    nOverLvlsId = JDBCManagerUtils.generateUniqueKey(1004, 2, monikers, 1, false);

                    sql = "insert into " + table;
                    sql += " (overlvls_id, name, level_type)";
                    sql += " VALUES (";
                    sql += nOverLvlsId + ",";
                    sql += "?, 7)";

                    ps = c.prepareStatement(sql);
                    ps.setString(1, overlay.getName());
                    ps.execute();
                    ps.close();

                }

                Iterator i = list.iterator();

                while ( i.hasNext() )
                {
                    String localMoniker = null;
                    overlay = ((RSMOverlay)i.next());
                    // Only overlays whose moniker ends in "_lcl" get a new overflds row and a
                    // server moniker. All other overlays are updated under the moniker they
                    // already have.
                    if ( overlay.getMoniker().endsWith("_lcl") )
                    {
                        localMoniker = overlay.getMoniker();

                        nOverFldsId = JDBCManagerUtils.generateUniqueKey(1004, 3, monikers, 1, false);

                        overlay.setMoniker(JDBCManagerUtils.makeMoniker(74, nOverFldsId));

                        table = JDBCManagerUtils.getTableSpec(c,"overflds");

                        String strBPrint = "0";
                        String strOverType = overlay.getProperty("over_type", "0");
                        // b_print is 1 only when over_type is 0. A missing over_type defaults to
                        // "0" and so prints. A value that is not an integer throws
                        // NumberFormatException, which ends the whole call with a RemoteException.
                        if(Integer.valueOf(strOverType)==0){
                            strBPrint = "1";
                        }
                        sql = "insert into " + table;
                        sql += " (overflds_id, overlvls_id, xcoord_size, ycoord_size, b_print, i_encoded_cnt)";
                        sql += " VALUES (";
                        sql += nOverFldsId + ",";
                        sql += nOverLvlsId + ", 0, 0, "+strBPrint+", -1)";

                        s.execute(sql);
                    }

                    status = updateObject(overlay);

                    // Stops at the first failed update. Overlays written before it stay written,
                    // and the failing status is the one returned.
                    if ( !status.getStatus() ) break;

                    status.setId(String.valueOf(nOverLvlsId));
                    // Maps the new server moniker back to the local one it replaced. It is skipped
                    // when the caller passes no map.
                    if (localMoniker != null && monikerMap != null) monikerMap.put(overlay.getMoniker(), localMoniker);
                }

                // This also runs after a break, so a failed status still carries the level id.
                status.setId(String.valueOf(nOverLvlsId));
            } else {
                // An empty list writes nothing and is reported as a failure with reason 3.
                status.setStatus(false);
                status.setMessage("Attempt to update empty overlay list");
                status.setReason(3);
            }

            return status;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), e);
        }
        finally
        {
            // The statements are closed only when a connection was obtained. If getConnection
            // fails, they were never created.
            if ( c != null ) {
                try {
                    if ( ps != null ) ps.close();
                    if ( s != null ) s.close();
                    JDBCManagerUtils.closeConnection(c);
                } catch ( Exception e2 ) {}
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeFixture(com.ralnoro.rsm.rmi.objects.RSMFixture)
     */
    public RSMStatusObject writeFixture(RSMFixture fixture)throws RemoteException
    {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            RSMStatusObject status = new StatusObjectImpl();
            // If validation fails, the status is returned as validate filled it, before any
            // connection is opened.
            if (!validate(fixture, status)){
                return status;
            }

            conn = JDBCManagerUtils.getConnection();

            long pid = 0;

            //handle the spec object if there isn't one
            if (fixture.getSpecObject() == null || fixture.getSpecObject().trim().length() == 0) {

                String strId = fixture.getId();
                long sid = JDBCManagerUtils.checkForMastRecord(13, strId);
                // -2 from checkForMastRecord is the "no master record" result.
                if (sid != -2L) {
                    fixture.setSpecObject(JDBCManagerUtils.makeMoniker(13, sid));
                } else if (!fixture.getMoniker().trim().contains("_fil")) {
                    status.setStatus(false);
                    status.setMoniker(null);
                    status.setMessage("No valid spec object exists!");
                    status.setName(fixture.getName());
                    return status;
                } else { //resort to re-using old fields to search for the spec object
                    RSMFixtureSpec spec = null;
                    String strSearch = "";
                    String strPhystype = "";

                    // Missing dimensions default to "1". The search reads like "@height = 72 AND
                    // @width = 48 AND @depth = 24 AND @phystype = 1".
                    String strHeight = fixture.getProperty("height", "1");
                    strSearch = "@height = "+numericTerm(strHeight);
                    String strWidth = fixture.getProperty("width", "1");
                    strSearch += " AND @width = "+numericTerm(strWidth);
                    String strDepth = fixture.getProperty("depth", "1");
                    strSearch += " AND @depth = "+numericTerm(strDepth);
                    strPhystype = fixture.getProperty("phystype","1");
                    strSearch += " AND @phystype = "+numericTerm(strPhystype);

                    Vector list =m_objMgr.getObjects(13, strSearch, null);
                    if (list.size() > 0) {
                        // When several specs match, the first one returned is used.
                        spec = (RSMFixtureSpec)list.get(0);
                        fixture.setSpecObject(spec.getMoniker());
                    } else { //gotta write it
                        spec = (RSMFixtureSpec)m_objMgr.newRSMObject(13);
                        spec.setId(strId);
                        spec.setProperty("height", strHeight);
                        spec.setProperty("width", strWidth);
                        spec.setProperty("depth", strDepth);
                        spec.setProperty("phystype", strPhystype);
                        spec.setProperty("desc", fixture.getDescription());
                        spec.setProperty("name", fixture.getName());

                        status = m_objMgr.writeRSMObject(spec);

                        // Only a successful spec write links the new spec moniker to the fixture.
                        if (status.getStatus()) {
                            spec.setMoniker(status.getMoniker());
                            fixture.setSpecObject(status.getMoniker());
                        }
                    }
                }
            }

            Properties p = new Properties();
            p.setProperty("mastMoniker", fixture.getSpecObject());
            p.setProperty("pogMoniker", fixture.getPlanogramMoniker());

            //get the key from the system
            pid = JDBCManagerUtils.generateUniqueKey(8, 2, p, 1, true);
            fixture.setMoniker(JDBCManagerUtils.makeMoniker(9, pid));

            return updateObject(fixture);

        } catch (SQLException e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e2) {}
            }
            if (conn != null) {
                try {
                    JDBCManagerUtils.closeConnection(conn);
                } catch (Exception e2) {}
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeSubFixture(com.ralnoro.rsm.rmi.objects.RSMSubFixture)
     */
    public RSMStatusObject writeSubFixture (RSMSubFixture subfixture) throws RemoteException {
        // Passing false leaves peg_link_id untouched even for a controlling peg.
        return writeSubFixture(subfixture, false);
    }

    /**
     * Returns the trimmed value, or fails if it is not a decimal number. For example, " 12.5 "
     * gives "12.5" and "12in" throws. A null value is treated as blank and is rejected the same
     * way. The exception reaches the caller's generic catch and comes back as a RemoteException.
     */
    private static String numericTerm(String value) {
        String term = value == null ? "" : value.trim();
        // The BigDecimal is built only so that a non-numeric value throws NumberFormatException
        // before it reaches the search string. The result is discarded, but the line is not dead
        // code.
        new BigDecimal(term);
        return term;
    }

    public RSMStatusObject writeSubFixture (RSMSubFixture subfixture, boolean replaceLinkId) throws RemoteException
    {
        long pid = 0;
        try
        {
            RSMStatusObject status = new StatusObjectImpl();
            if ( !validate(subfixture, status) ) return status;

            if ( subfixture.getSpecObject() == null || subfixture.getSpecObject().trim().length() == 0)
            {
                String strId = subfixture.getId();
                long sid = JDBCManagerUtils.checkForMastRecord(14, strId);
                if ( sid != -2L )
                {
                    subfixture.setSpecObject(JDBCManagerUtils.makeMoniker(14, sid));
                }
                else if ( !subfixture.getMoniker().trim().contains("_fil") )
                {
                    status.setStatus(false);
                    status.setMoniker(null);
                    status.setMessage("No valid spec object exists!");
                    status.setName(subfixture.getName());
                    return status;
                }
                else
                {
                    RSMSubFixtureSpec spec = null;
                    String strSearch = "";
                    String strPhystype = "";

                    String strHeight = subfixture.getProperty("height", "1");
                    strSearch = "@height = "+numericTerm(strHeight);
                    String strWidth = subfixture.getProperty("width", "1");
                    strSearch += " AND @width = "+numericTerm(strWidth);
                    String strDepth = subfixture.getProperty("depth", "1");
                    strSearch += " AND @depth = "+numericTerm(strDepth);
                    strPhystype = subfixture.getProperty("phystype","1");
                    strSearch += " AND @phystype = "+numericTerm(strPhystype);

                    Vector list =m_objMgr.getObjects(14, strSearch, null);

                    if ( list.size() > 0 )
                    {
                        spec = (RSMSubFixtureSpec)list.get(0);
                        subfixture.setSpecObject(spec.getMoniker());
                    } else {

                        spec = (RSMSubFixtureSpec)m_objMgr.newRSMObject(14);
                        spec.setId(strId);
                        spec.setProperty("height", strHeight);
                        spec.setProperty("width", strWidth);
                        spec.setProperty("depth", strDepth);
                        spec.setProperty("phystype", strPhystype);
                        spec.setProperty("desc", subfixture.getDescription());
                        spec.setProperty("name", subfixture.getName());

                        status = m_objMgr.writeRSMObject(spec);

                        if ( status.getStatus() )
                        {
                            spec.setMoniker(status.getMoniker());
                            subfixture.setSpecObject(status.getMoniker());
                        }
                    }
                }
            }

            Properties p = new Properties();

            // When a parent fixture is named, the planogram moniker is taken from that fixture,
            // replacing the subfixture's own value, and lv8loc_id is added to the key properties.
            if ( subfixture.getFixtureMoniker() != null &&
                    subfixture.getFixtureMoniker().trim().length() > 0 )
            {
                RSMFixture fix = (RSMFixture)m_objMgr.getObject(subfixture.getFixtureMoniker());
                subfixture.setPlanogramMoniker(fix.getPlanogramMoniker());
                p.setProperty("lv8loc_id", subfixture.getFixtureMoniker());
            }

            //check to see if this a controlling peg of a peg pair
            boolean controllingPeg = false;
            // The old moniker and peg link id must be captured here, before setMoniker below
            // replaces the moniker with the newly generated one.
            String oldMoniker = subfixture.getMoniker();
            String oldLv9LocId = JDBCManagerUtils.getMonikerId(oldMoniker);
            String oldPegLinkId = subfixture.getProperty("peg_link_id", null);
            if ( subfixture.getPhysType() == 4 ||
                    subfixture.getPhysType() == 6 )
            {
                // A peg is the controlling half of a pair when its peg_link_id equals its own
                // current lv9loc id, compared case-insensitively. Only phys types 4 and 6 are
                // checked.
                if (oldPegLinkId != null && oldPegLinkId.trim().length() > 0 && oldLv9LocId.equalsIgnoreCase(oldPegLinkId))
                {
                    controllingPeg = true;
                }
            }

            p.setProperty("mastMoniker", subfixture.getSpecObject());
            p.setProperty("pogMoniker", subfixture.getPlanogramMoniker());

            //get the key from the system
            pid = JDBCManagerUtils.generateUniqueKey(9, 2, p, 1, true);
            subfixture.setMoniker(JDBCManagerUtils.makeMoniker(10, pid));

            subfixture.getProperties().setProperty("lv9loc_id", Long.valueOf(pid).toString());

            //a controlling peg links to its own new id while it is written
            if (controllingPeg && replaceLinkId) subfixture.getProperties().setProperty("peg_link_id", Long.valueOf(pid).toString());
            RSMStatusObject updateStatus = updateObject(subfixture);
            //restore the original peg link id
            if (controllingPeg && replaceLinkId) subfixture.getProperties().setProperty("peg_link_id", oldPegLinkId);
            return updateStatus;

        } catch ( SQLException e ) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch ( Exception e ) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeFixtureSpec(com.ralnoro.rsm.rmi.objects.RSMFixtureSpec)
     */
    public RSMStatusObject writeFixtureSpec(RSMFixtureSpec rfs) throws RemoteException
    {
        Connection conn = null;
        PreparedStatement ps = null;
        Statement s = null;
        ResultSet rs = null;

        try
        {
            RSMStatusObject status = new StatusObjectImpl();
            if (!validate(rfs, status)){
                return status;
            }

            conn = JDBCManagerUtils.getConnection();

            //reuse an existing spec with the same user id
            String table = JDBCManagerUtils.getMasterTable(conn, 13);
            s = conn.createStatement();
            rs = s.executeQuery("select lv8mast_id from "+table+" where lv8mast_userid = '"+escape(rfs.getId())+"'");
            if (rs.next()){
                // When a spec with this user id already exists, its moniker is returned and
                // nothing is written. rfs keeps whatever moniker it had.
                return new StatusObjectImpl(
                        JDBCManagerUtils.makeMoniker(13, rs.getLong(1)),
                        1,
                        false);
            }
            rs.close();

            long pid = 0;
            Properties monikers = new Properties();
            monikers.setProperty("lv8mast_userid", escape(rfs.getId()));

            pid = JDBCManagerUtils.generateUniqueKey(8, 1, monikers, 1, true);
            rfs.setMoniker(JDBCManagerUtils.makeMoniker(13, pid));

            status = updateObject(rfs);

            // Unlike writePlanogram, a failed write here is reported by throwing after cleanup,
            // not by returning the status.
            if (!status.getStatus()){
                try {
                    deleteByMoniker(rfs.getMoniker());
                } catch (Exception e2) {
                }
                throw new RemoteException(status.getMessage());
            }

            return status;

        } catch ( SQLException e ) {
            e.printStackTrace();
            try {
                deleteByMoniker(rfs.getMoniker());
            } catch (Exception e2) {
            }
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch (RemoteException re){
            throw re;
        } catch ( Exception e ) {
            try {
                deleteByMoniker(rfs.getMoniker());
            } catch (Exception e2) {
            }
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if (ps != null) try { ps.close(); } catch (Exception e2) {}
            if (s != null) try { s.close(); } catch (Exception e2) {}
            if (conn != null) JDBCManagerUtils.closeConnection(conn);
        }
    }


    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeSubFixtureSpec(com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec)
     */
    public RSMStatusObject writeSubFixtureSpec(RSMSubFixtureSpec rsfs) throws RemoteException
    {
        Connection conn = null;
        PreparedStatement ps = null;
        Statement s = null;
        ResultSet rs = null;

        try
        {
            RSMStatusObject status = new StatusObjectImpl();
            if (!validate(rsfs, status)){
                return status;
            }

            conn = JDBCManagerUtils.getConnection();

            //reuse an existing spec with the same user id
            String table = JDBCManagerUtils.getMasterTable(conn, 14);
            s = conn.createStatement();
            rs = s.executeQuery("select lv9mast_id from "+table+" where lv9mast_userid = '"+escape(rsfs.getId())+"'");
            // Same reuse rule as for fixture specs: an existing lv9mast row with this user id is
            // returned unchanged.
            if (rs.next()){
                return new StatusObjectImpl(
                        JDBCManagerUtils.makeMoniker(14, rs.getLong(1)),
                        1,
                        false);
            }

            Properties p = new Properties();
            long pid = 0;
            p.setProperty("lv9mast_userid", escape(rsfs.getId()));

            pid = JDBCManagerUtils.generateUniqueKey(9, 1, p, 1, true);
            rsfs.setMoniker(JDBCManagerUtils.makeMoniker(14, pid));

            status = updateObject(rsfs);
            if (!status.getStatus()){
                try {
                    deleteByMoniker(rsfs.getMoniker());
                } catch (Exception e2) {
                }
                // This method has no separate RemoteException catch. This exception therefore
                // falls into the generic catch below, which retries deleteByMoniker and wraps it
                // in a new RemoteException.
                throw new RemoteException(status.getMessage());
            }

            return status;

        } catch ( SQLException e ) {
            e.printStackTrace();
            try {
                deleteByMoniker(rsfs.getMoniker());
            } catch (Exception e2) {
            }
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch ( Exception e ) {
            try {
                deleteByMoniker(rsfs.getMoniker());
            } catch (Exception e2) {
            }
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if (ps != null) try { ps.close(); } catch (Exception e2) {}
            if (rs != null) try { rs.close(); } catch (Exception e2) {}
            if (s != null) try { s.close(); } catch (Exception e2) {}
            if (conn != null) JDBCManagerUtils.closeConnection(conn);
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeClusterSet(com.ralnoro.rsm.rmi.objects.RSMClusterSet)
     */
    public RSMStatusObject writeClusterSet (RSMClusterSet clusterSet) throws RemoteException
    {
        try {
            RSMStatusObject status = new StatusObjectImpl();
            // A missing id is replaced by the millisecond clock in base 36. For example, 1000 ms
            // gives "rs". Two calls within the same millisecond get the same id.
            if ( clusterSet.getId() == null || clusterSet.getId().length() == 0 ) {
                clusterSet.setId( Long.toString(System.currentTimeMillis(), 36) + "");
            }
            // Validation runs after the default id is filled in, so an empty id never fails it.
            if ( !validate(clusterSet, status) )
            {
                return status;
            }

            // Generate moniker for this clusterset
            String name = escape(clusterSet.getName());

            Properties monikers = new Properties();
            monikers.put("id", escape(clusterSet.getId()));
            monikers.put("desc", escape(clusterSet.getDescription()));
            monikers.setProperty("name", name);
            // add the current user key
            String maxUserId = String.valueOf(m_objMgr.getUserKey());
            monikers.setProperty("maxUserId", maxUserId);


            // The cast keeps only the low 32 bits of the key, so the key must stay within int
            // range for the moniker to match it.
            int uc = (int)JDBCManagerUtils.generateUniqueKey(180, 0, monikers, 1, true );
            String mkr =  JDBCManagerUtils.makeMoniker(44,uc);
            clusterSet.setMoniker(mkr);

            return updateObject(clusterSet);
        }
        catch ( SQLException e ) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch ( Exception e ) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.rsm.server.PersistenceManager#writeClusterCriterion(com.ralnoro.rsm.rmi.objects.RSMClusterCriterion)
     */
    public RSMStatusObject writeClusterCriterion (RSMClusterCriterion clusterCriterion) throws RemoteException
    {
        try {
            RSMStatusObject status = new StatusObjectImpl();
            if ( clusterCriterion.getId() == null || clusterCriterion.getId().length() == 0 ) {
                clusterCriterion.setId( Long.toString(System.currentTimeMillis(), 36) + "");
            }
            if ( !validate(clusterCriterion, status) )
            {
                return status;
            }

            // Generate moniker for this cluster criterion
            String name = escape(clusterCriterion.getName());

            Properties monikers = new Properties();
            monikers.put("id", escape(clusterCriterion.getId()));
            monikers.setProperty("name", name);
            // The parent cluster set's id becomes part of the key properties, so a criterion's key
            // is generated per cluster set.
            String clusterSetId = JDBCManagerUtils.getMonikerId(clusterCriterion.getClusterSetMoniker());
            monikers.setProperty("clusterSetId", clusterSetId);

            int uc = (int)JDBCManagerUtils.generateUniqueKey(181, 0, monikers, 1, true );
            String mkr =  JDBCManagerUtils.makeMoniker(48,uc);
            clusterCriterion.setMoniker(mkr);

            return updateObject(clusterCriterion);
        }
        catch ( SQLException e ) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode()));
        } catch ( Exception e ) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage(), e);
        }
    }
}
