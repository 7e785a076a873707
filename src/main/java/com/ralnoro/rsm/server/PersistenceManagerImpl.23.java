package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.objects.RSMMerchAssignment;
import com.ralnoro.rsm.rmi.objects.RSMProductAssignment;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.SectionImpl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class PersistenceManagerImpl extends UnicastRemoteObject implements
        Remote, PersistenceManager {

    private JDBCManagerImpl m_objMgr;

    private UserWrapper m_wrapper;

    /**
     * Creates all product assignments in vector.
     * 
     * @param assignments
     * @throws RemoteException
     */
    public void createProductAssignments(Vector assignments)
            throws RemoteException {

        // The Hashtable acts as a set, so each store is reported once however many assignments
        // name it. A null store moniker throws here, before anything is written.
        Hashtable storeHT = new Hashtable();

        for (int i = 0; i < assignments.size(); i++) {

            RSMProductAssignment ass = ((RSMProductAssignment) assignments
                    .get(i));
            storeHT.put(ass.getStoreMoniker(), ass.getStoreMoniker());
        }

        // we only want to create product assignments
        JDBCManagerUtils.createProductAssignments(this, assignments);

        Properties p = new Properties();

        Vector monikers = new Vector();

        // notify clients of every store that was touched
        Enumeration e = storeHT.keys();
        while (e.hasMoreElements()) {

            monikers.add(e.nextElement().toString());

        }
        p.put("stores", monikers);

        // This runs only if creation returned normally. An empty vector still sends a notification
        // with an empty store list.
        m_wrapper.fireServerNotification("productAssignmentUpdate", p);

    }

    /**
     * Creates a merchandise assignment object.
     * 
     * @param merchAss
     * @return
     * @throws RemoteException
     */
    public RSMStatusObject writeMerchAssignment(RSMMerchAssignment merchAss)
            throws RemoteException {

        RSMStatusObject status = new StatusObjectImpl();

        // assign an id if none is set
        if (merchAss.getId() == null || merchAss.getId().length() == 0) {
            // The id is the base-36 form of the current time plus a random long. The long sum can
            // wrap, and a negative result gives the id a leading "-".
            merchAss.setId(Long.toString(System.currentTimeMillis()
                    + JDBCManagerUtils.randLong(), 36)
                    + "");
        }

        // Validation runs after the id is filled in, so it sees the generated id. On failure the
        // status is returned and nothing is written.
        if (!validate(merchAss, status))
            return status;

        // wrap the entire mechAss creation in a try block
        // so that we can actually return a sensible message
        // to the client
        try {

            Properties monikers = new Properties();

            // create the location object for this new block
            monikers.setProperty("id", escape(merchAss.getId()));
            monikers.setProperty("name", escape(merchAss.getName()));
            monikers.setProperty("desc", escape(merchAss.getDescription()));
            monikers.setProperty("id", escape(merchAss.getId()));
            monikers.setProperty("lv7mast_id", "0");

            // first of all find the section
            SectionImpl section = (SectionImpl) m_objMgr.getObject(
                    merchAss.getSectionMoniker());

            // The location levels 1 to 6 are copied from the section's own hierarchy.
            monikers.setProperty("lv6loc_id", JDBCManagerUtils
                    .getMonikerId(section.getAreaMoniker()));
            monikers.setProperty("lv5loc_id", JDBCManagerUtils
                    .getMonikerId(section.getDeptMoniker()));
            monikers.setProperty("lv4loc_id", JDBCManagerUtils
                    .getMonikerId(section.getStoreMoniker()));
            monikers.setProperty("lv3loc_id", JDBCManagerUtils
                    .getMonikerId(section.getDistrictMoniker()));
            monikers.setProperty("lv2loc_id", JDBCManagerUtils
                    .getMonikerId(section.getRegionMoniker()));
            monikers.setProperty("lv1loc_id", JDBCManagerUtils
                    .getMonikerId(section.getCompanyMoniker()));

            // comply with store type
            monikers.setProperty("shape_lkup_id", section.getStoreType()
                    + "");

            // bring the orientation through from the section
            merchAss.setProperty("orient", section.getProperty("orient",
                    "0"));

            monikers.setProperty("loc_link_id", JDBCManagerUtils
                    .getMonikerId(section.getMoniker()));

            monikers
                    .setProperty("layer", String.valueOf(merchAss.getLayer()));

            // we want to generate a new key for the loc_id
            long merchAssLocId = JDBCManagerUtils.generateUniqueKey(
                    101, 2, monikers, 1L, true);

            // The moniker uses the same 101 as the key generation above, so it points at the row
            // just keyed.
            merchAss.setMoniker(JDBCManagerUtils.makeMoniker(
                    101, merchAssLocId));

            return updateObject(merchAss);

        } catch (SQLException e) {
            e.printStackTrace();
            // Only a plain SQLException with the message, state and code is sent to the client, so
            // the client never needs the driver's own exception class.
            throw new RemoteException(e.getMessage(), new SQLException(e
                    .getMessage(), e.getSQLState(), e.getErrorCode()));
        } catch (Exception se) {
            // Any other failure, such as a failed cast of the looked-up object to SectionImpl,
            // reaches the client as a RemoteException.
            se.printStackTrace();
            throw new RemoteException(se.getMessage(), se);
        }

    }

}
