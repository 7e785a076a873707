package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.OptimizerUtils;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * <p/>
 * This is the class that persists changes made to products, sections, departments and the other RSM objects.
 */
public class PersistenceManagerImpl
    extends UnicastRemoteObject
    implements Remote, PersistenceManager
{
    private JDBCManagerImpl m_objMgr;

    /***
     * save all objects and run the collected statements as a single batch
     */
    public List updateObjects(List objects, boolean doFullScenarioValidation)
        throws RemoteException
    {
        List statusList = new ArrayList();

        if (objects == null)
        {
            return statusList;
        }

        List statementVec = new ArrayList();
        RSMStatusObject statusx = new StatusObjectImpl();
        RSMObject first = null;
        RSMObject foo;
        for (Iterator i = objects.iterator(); i.hasNext();)
        {
            foo = (RSMObject) i.next();
            if (first == null)
            {
                first = foo;
            }
            RSMStatusObject status = updateObject(foo, statementVec, true, doFullScenarioValidation);
            if (status != null && !status.getStatus())
            {
                throw new RemoteException(status.getMessage());
            }
        }
        // bulk update the actual data
        if (first == null)
        {
            return statusList;
        }

        try
        {
            Connection c = JDBCManagerUtils.getConnection();
            Statement s = c.createStatement();
            for (Iterator j = statementVec.iterator(); j.hasNext();)
            {
                s.addBatch((String) j.next());
            }
            s.executeBatch();

            statusx.setId(first.getId());
            statusx.setName(first.getName());
            statusx.setMoniker(first.getMoniker());
            statusx.setStatus(true);
            statusList.add(statusx);
        }
        catch (SQLException se)
        {
            ServerCore.getLog().addException(se);
            String error = se.getMessage();
            for (SQLException se1 = se.getNextException(); se1 != null; se1 = se1.getNextException())
            {
                ServerCore.getLog().addException(se1);
                error += "\n\n" + se1.getMessage();
            }
            statusx.setId(first.getId());
            statusx.setName(first.getName());
            statusx.setMoniker(first.getMoniker());
            statusx.setMessage(error);
            statusx.setStatus(false);
            statusList.add(statusx);
        }
        catch (Exception e)
        {
            ServerCore.getLog().addException(e);
            statusx.setId(first.getId());
            statusx.setName(first.getName());
            statusx.setMoniker(first.getMoniker());
            if (e.getMessage() != null)
            {
                statusx.setMessage(e.getMessage());
            }
            else
            {
                statusx.setMessage(e.getClass().toString());
            }
            statusx.setStatus(false);
            statusList.add(statusx);
        }
        return statusList;
    }

    /**
     * public API - calls 'private' version with default options
     */
    public RSMStatusObject updateObject(RSMObject obj)
        throws RemoteException
    {
        return updateObject(obj, null, true, false);
    }

    /**
     * This method updates the object in the database.
     *
     * @param obj the object to save
     * @param doQuickValidate whether auto results are validated before saving
     *
     */

    public RSMStatusObject updateObject(RSMObject obj, boolean doQuickValidate)
        throws RemoteException
    {
        return updateObject(obj, null, doQuickValidate, false);
    }

    /**
     * public API - calls 'private' version with default options
     */
    public RSMStatusObject updateObject(RSMObject obj, List statementVector)
        throws RemoteException
    {
        return updateObject(obj, statementVector, true, false);
    }

    /**
     * This method updates the object in the database. When a statement list is given, the SQL is collected in it
     * instead of being executed.
     *
     * @param obj the object to save
     *
     */

    private RSMStatusObject updateObject(RSMObject obj,
                                         List statementVector,
                                         boolean doQuickValidate,
                                         boolean doFullScenarioValidation)
        throws RemoteException
    {
        // make sure this type is active on this server
        RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(obj.getType());
        if (!mapping.isEnabled())
        {
            throw new RemoteException("Object type '" + mapping.getDisplayName() + "' not active.");
        }

        JDBCManagerUtils.setCachedObject(obj.getMoniker(), null);
        RSMStatusObject status = null;
        StringBuffer sqlBuff = new StringBuffer();
        Connection c = null;
        Statement s = null;

        long locId = 0;

        Timestamp ts = new Timestamp(System.currentTimeMillis());
        // put the current time in the object
        obj.setProperty("modified", ts.toString());

        try
        {
            c = JDBCManagerUtils.getConnection();

            if ((obj.getMoniker() == null) || (obj.getMoniker().length() <= 0))
            {
                status = new StatusObjectImpl(null, 666, false);
                status.setMessage("Unable to update an object that doesn't exist");
                status.setName(obj.getName());
            }
            else
            {
                locId = Long.valueOf(JDBCManagerUtils.getMonikerId(obj.getMoniker())).longValue();
            }

            switch (obj.getType())
            {
                case 5 : // department
                {
                    // need to get the key of the master moniker
                    long mastId = JDBCManagerUtils.getMonikerKey(((RSMDept) obj).getDeptMaster());

                    String lv5loc = JDBCManagerUtils.getTableSpec(c, "lv5loc");

                    if (mastId != -9999L)
                    {
                        obj.setMasterId(mastId);

                        if (statementVector == null)
                        {
                            s = c.createStatement();

                            s.executeUpdate("update " + lv5loc + " set lv5mast_id=" + mastId + " where lv5loc_id="
                                + locId);

                            s.close();
                        }
                        else
                        {
                            statementVector.add("update " + lv5loc + " set lv5mast_id=" + mastId + " where lv5loc_id="
                                + locId);
                        }
                    }

                    // read the parent store
                    long storeId = JDBCManagerUtils.getMonikerKey(((RSMDept) obj).getStoreMoniker());

                    String deptSQL = "update " + lv5loc + " set lv4loc_id=" + storeId + " where lv5loc_id=" + locId;
                    if (statementVector == null)
                    {
                        s = c.createStatement();
                        s.executeUpdate(deptSQL);
                        s.close();
                    }
                    else
                    {
                        statementVector.add(deptSQL);
                    }
                    break;
                }

                case 6 : // area
                {
                    String lv6loc = JDBCManagerUtils.getTableSpec(c, "lv6loc");

                    long mastId = JDBCManagerUtils.getMonikerKey(((RSMArea) obj).getAreaMaster());
                    if (mastId != -9999L)
                    {
                        obj.setMasterId(mastId);
                        if (statementVector == null)
                        {
                            s = c.createStatement();
                            s.executeUpdate("update " + lv6loc + " set lv6mast_id=" + mastId + " where lv6loc_id="
                                + locId);

                            s.close();
                        }
                        else
                        {
                            statementVector.add("update " + lv6loc + " set lv6mast_id=" + mastId + " where lv6loc_id="
                                + locId);
                        }
                    }

                    // read his parents
                    long deptId = JDBCManagerUtils.getMonikerKey(((RSMArea) obj).getDeptMoniker());
                    long storeId = JDBCManagerUtils.getMonikerKey(((RSMArea) obj).getStoreMoniker());

                    String areaSQL = "update " + lv6loc + " set lv5loc_id=" + deptId + ", " + "lv4loc_id=" + storeId
                        + " where lv6loc_id=" + locId;
                    if (statementVector == null)
                    {
                        s = c.createStatement();
                        s.executeUpdate(areaSQL);
                        s.close();
                    }
                    else
                    {
                        statementVector.add(areaSQL);
                    }
                    break;
                }

                case 7 : // section
                {
                    String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");

                    // read the master
                    long mastId = JDBCManagerUtils.getMonikerKey(((RSMSection) obj).getSectionMaster());

                    if (mastId != -9999L)
                    {
                        obj.setMasterId(mastId);
                        if (statementVector == null)
                        {
                            s = c.createStatement();

                            s.executeUpdate("update " + lv7loc + " set lv7mast_id=" + mastId + " where lv7loc_id="
                                + locId);

                            s.close();
                        }
                        else
                        {
                            statementVector.add("update " + lv7loc + " set lv7mast_id=" + mastId + " where lv7loc_id="
                                + locId);
                        }
                    }

                    long areaId = JDBCManagerUtils.getMonikerKey(((RSMSection) obj).getAreaMoniker());
                    long deptId = JDBCManagerUtils.getMonikerKey(((RSMSection) obj).getDeptMoniker());
                    long storeId = JDBCManagerUtils.getMonikerKey(((RSMSection) obj).getStoreMoniker());

                    String areaStr = areaId + "";
                    if (areaId == -9999L)
                    {
                        areaStr = "null";
                    }

                    String deptStr = deptId + "";
                    if (deptId == -9999L)
                    {
                        deptStr = "null";
                    }

                    String sectionSQL = "update " + lv7loc + " set lv6loc_id=" + areaStr + ", lv5loc_id=" + deptStr
                        + ", " + "lv4loc_id=" + storeId + " where lv7loc_id=" + locId;
                    if (statementVector == null)
                    {
                        s = c.createStatement();
                        s.executeUpdate(sectionSQL);
                        s.close();
                    }
                    else
                    {
                        statementVector.add(sectionSQL);
                    }

                    break;
                }

                case 8 : // planogram
                {
                    try
                    {
                        String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");

                        long mastId = JDBCManagerUtils.getMonikerKey(((RSMPlanogram) obj).getSectionMaster());
                        if (mastId >= 0)
                        {
                            obj.setMasterId(mastId);

                            if (statementVector == null)
                            {
                                s = c.createStatement();

                                s.executeUpdate("update " + lv7loc + " set lv7mast_id=" + mastId + " where lv7loc_id="
                                    + locId);

                                s.close();
                            }
                            else
                            {
                                statementVector.add("update " + lv7loc + " set lv7mast_id=" + mastId + " where lv7loc_id="
                                    + locId);
                            }
                        }
                    }
                    catch (Exception badMaster)
                    {
                        badMaster.printStackTrace();
                    }

                    break;
                }
                case 10 : // sub fixture
                {
                    // write the parent to the db
                    String lv9loc = JDBCManagerUtils.getTableSpec(c, "lv9loc");
                    RSMSubFixture subfix = (RSMSubFixture) obj;

                    String fixtureMoniker = subfix.getFixtureMoniker();
                    String fixture_id = "null";
                    if (fixtureMoniker != null && fixtureMoniker.trim().length() > 0)
                    {
                        fixture_id = Long.toString(Long.valueOf(JDBCManagerUtils.getMonikerId(fixtureMoniker))
                            .longValue());
                    }

                    String sql1 = "update " + lv9loc + " set lv8loc_id=" + fixture_id + " where lv9loc_id ="
                        + locId;

                    // drop the id property from the attributes
                    subfix.getProperties().remove("lv9loc_id");

                    if (statementVector == null)
                    {
                        s = c.createStatement();
                        s.execute(sql1);
                        s.close();
                    }
                    else
                    {
                        statementVector.add(sql1);
                    }

                    break;
                }
                case 11 : // product
                {
                    // write the parent to the db
                    String lv10loc = JDBCManagerUtils.getTableSpec(c, "lv10loc");
                    RSMProduct prod = (RSMProduct) obj;

                    String fixtureMoniker = prod.getFixtureMoniker();
                    String subFixtureMoniker = prod.getSubFixtureMoniker();

                    String fixture_id = "null";
                    if (fixtureMoniker != null && fixtureMoniker.trim().length() > 0)
                    {
                        fixture_id = Long.toString(Long.valueOf(JDBCManagerUtils.getMonikerId(fixtureMoniker))
                            .longValue());
                    }
                    String sub_fixture_id = "null";
                    if (subFixtureMoniker != null && subFixtureMoniker.trim().length() > 0)
                    {
                        sub_fixture_id = Long.toString(Long.valueOf(JDBCManagerUtils.getMonikerId(subFixtureMoniker))
                            .longValue());
                    }

                    String sql1 =
                        "update " + lv10loc + " set lv8loc_id=" + fixture_id + ", lv9loc_id=" + sub_fixture_id
                            + " where lv10loc_id ="
                            + locId;

                    // drop the id properties from the attributes
                    prod.getProperties().remove("lv10merch_id");
                    prod.getProperties().remove("lv9loc_id");

                    if (statementVector == null)
                    {
                        s = c.createStatement();
                        s.execute(sql1);
                        s.close();
                    }
                    else
                    {
                        statementVector.add(sql1);
                    }

                    break;
                }
                case 12 : // product spec
                {
                    // set the classification
                    setProductSpecClassification((RSMProductSpec) obj, locId);
                    break;
                }
                case 24 : // planogram assignment
                {
                    String table1 = JDBCManagerUtils.getTableSpec(c, "pogmaster");

                    // update the planogram status
                    RSMAssignment assign = (RSMAssignment) obj;

                    // check the date
                    RSMStore store = (RSMStore) m_objMgr.getObject(((RSMAssignment) obj).getStoreMoniker());
                    Timestamp closeTS = store.getPropertyAsTimestamp("close_date");

                    if (((closeTS != null) && (assign.getPlannedStartDate() != null) && closeTS.before(assign
                        .getPlannedStartDate()))
                        || ((closeTS != null) && (assign.getStartDate() != null) && closeTS.before(assign.getStartDate())))
                    {
                        throw new RemoteException(RSMUtils.formatMessage("Store.ClosedError2.txt.fmt", store
                            .toString(), DateFormat.getDateInstance().format(closeTS)));
                    }

                    sqlBuff.append("update ").append(table1).append(" set ");
                    sqlBuff.append("pog_userid='").append(escape(obj.getName())).append("' ");

                    if (((RSMAssignment) obj).getPlannedStartDate() != null)
                    {
                        sqlBuff.append(", pog_planned_start={ts '").append(((RSMAssignment) obj)
                            .getPlannedStartDate()).append("' } ");
                    }

                    if (((RSMAssignment) obj).getStartDate() != null)
                    {
                        sqlBuff.append(", pog_actual_start={ts '").append(((RSMAssignment) obj).getStartDate()).append(
                            "' } ");
                    }

                    if (((RSMAssignment) obj).getEndDate() != null)
                    {
                        sqlBuff.append(", pog_end_date={ts '").append(((RSMAssignment) obj).getEndDate()).append(
                            "'} ");
                    }

                    sqlBuff.append(", approval_status=").append(((RSMAssignment) obj).getApprovalStatus()).append(" ");
                    sqlBuff.append("where pog_master_id=").append(locId);

                    if (statementVector == null)
                    {
                        s = c.createStatement();
                        s.executeUpdate(sqlBuff.toString());
                        s.close();
                    }
                    else
                    {
                        statementVector.add(sqlBuff.toString());
                    }
                    break;
                }

                case 77 : // auto result
                {
                    if (doQuickValidate)
                    {
                        // business rule checking
                        OptimizerUtils.quickValidation((RSMAutoResult) obj, doFullScenarioValidation);
                    }
                    break;
                }

                // The following 2 blocks handle the Affinity Group and Affinity Subgroup objects.
                case 80 :
                {
                    RSMAffinityGroup ag = (RSMAffinityGroup) obj;
                    ArrayList agProducts = ag.getAffinityGroupProducts();

                    String ctId = ag.getProperty("location_id", "");

                    // 78 is the display category template type
                    String ctMoniker = JDBCManagerUtils.makeMoniker(78, ctId);

                    RSMDisplayCategoryTemplate ct = (RSMDisplayCategoryTemplate) m_objMgr.getObject(ctMoniker);

                    Vector bptProducts = JDBCManagerUtils.getBPTProducts(ct);

                    String affinity_element = JDBCManagerUtils.getTableSpec(c, "affinity_element");
                    String lv10loc = JDBCManagerUtils.getTableSpec(c, "lv10loc");

                    String aff_grp_id = JDBCManagerUtils.getMonikerId(ag.getMoniker());
                    String sql = "select lv10loc.lv10merch_id from " + affinity_element + " affinity_element, "
                        + lv10loc + " lv10loc " + "where affinity_element.lv10loc_id = lv10loc.lv10loc_id "
                        + "and affinity_element.aff_grp_id = ? "
                        + "and (affinity_element.aff_subgrp_id is null or affinity_element.aff_subgrp_id = 0)";

                    ArrayList oldAGProducts = new ArrayList();
                    PreparedStatement ps = c.prepareStatement(sql);
                    s = ps;
                    ps.setLong(1, locId);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next())
                    {
                        String merchId = Long.toString(rs.getLong(1));
                        oldAGProducts.add(merchId);
                    }
                    rs.close();
                    s.close();

                    // handle newly selected products
                    if (agProducts != null)
                    {
                        for (int i = 0; i < agProducts.size(); i++)
                        {
                            String currentMerchId = (String) agProducts.get(i);
                            if (!oldAGProducts.contains(currentMerchId))
                            {
                                int idx = ct.findProduct(currentMerchId);
                                Properties bptProductAddedToAG = (Properties) bptProducts.get(idx);
                                String addedMkr = bptProductAddedToAG.getProperty("moniker");
                                String addedLv10locId = JDBCManagerUtils.getMonikerId(addedMkr);
                                long aff_elem_id = writeAffinityElement(addedLv10locId, aff_grp_id, "");
                                bptProductAddedToAG.setProperty("aff_elem_id", Long.toString(aff_elem_id));
                                bptProductAddedToAG.setProperty("aff_grp_id", aff_grp_id);
                                bptProductAddedToAG.setProperty("aff_subgrp_id", "");
                            }
                        }
                    }
                    // now handle products removed from this affinity group
                    for (int i = 0; i < oldAGProducts.size(); i++)
                    {
                        String oldMerchId = (String) oldAGProducts.get(i);
                        if (!agProducts.contains(oldMerchId))
                        {
                            int idx = ct.findProduct(oldMerchId);
                            Properties bptProductRemovedFromAG = (Properties) bptProducts.get(idx);
                            String removedMkr = bptProductRemovedFromAG.getProperty("moniker");
                            String removedLv10locId = JDBCManagerUtils.getMonikerId(removedMkr);
                            removeAffinityElement(c, removedLv10locId, aff_grp_id, "");
                            bptProductRemovedFromAG.remove("aff_elem_id");
                            bptProductRemovedFromAG.remove("aff_grp_id");
                            bptProductRemovedFromAG.remove("aff_subgrp_id");
                        }
                    }
                    break;
                }

                case 81 :
                {
                    RSMAffinitySubgroup ab = (RSMAffinitySubgroup) obj;
                    ArrayList abProducts = ab.getAffinitySubgroupProducts();

                    String ctId = ab.getProperty("location_id", "");
                    // 78 is the display category template type
                    String ctMoniker = JDBCManagerUtils.makeMoniker(78, ctId);

                    RSMDisplayCategoryTemplate ct = (RSMDisplayCategoryTemplate) m_objMgr.getObject(ctMoniker);
                    Vector bptProducts = JDBCManagerUtils.getBPTProducts(ct);

                    String affinity_element = JDBCManagerUtils.getTableSpec(c, "affinity_element");
                    String lv10loc = JDBCManagerUtils.getTableSpec(c, "lv10loc");

                    String aff_grp_id = ab.getProperty("aff_grp_id", "");
                    String aff_subgrp_id = JDBCManagerUtils.getMonikerId(ab.getMoniker());

                    String sql = "select lv10loc.lv10merch_id from " + affinity_element + " affinity_element, "
                        + lv10loc + " lv10loc " + "where affinity_element.lv10loc_id = lv10loc.lv10loc_id "
                        + "and affinity_element.aff_subgrp_id = ?";

                    ArrayList oldABProducts = new ArrayList();
                    PreparedStatement ps = c.prepareStatement(sql);
                    s = ps;
                    ps.setLong(1, locId);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next())
                    {
                        String merchId = Long.toString(rs.getLong(1));
                        oldABProducts.add(merchId);
                    }
                    rs.close();
                    s.close();

                    // handle newly selected products
                    if (abProducts != null)
                    {
                        for (int i = 0; i < abProducts.size(); i++)
                        {
                            String currentMerchId = (String) abProducts.get(i);
                            if (!oldABProducts.contains(currentMerchId))
                            {
                                int idx = ct.findProduct(currentMerchId);
                                Properties bptProductAddedToAB = (Properties) bptProducts.get(idx);
                                String addedMkr = bptProductAddedToAB.getProperty("moniker");
                                String addedLv10locId = JDBCManagerUtils.getMonikerId(addedMkr);
                                long aff_elem_id = writeAffinityElement(addedLv10locId, aff_grp_id, aff_subgrp_id);
                                bptProductAddedToAB.setProperty("aff_elem_id", Long.toString(aff_elem_id));
                                bptProductAddedToAB.setProperty("aff_grp_id", aff_grp_id);
                                bptProductAddedToAB.setProperty("aff_subgrp_id", aff_subgrp_id);
                            }
                        }
                    }
                    // now handle products removed from this affinity subgroup
                    for (int i = 0; i < oldABProducts.size(); i++)
                    {
                        String oldMerchId = (String) oldABProducts.get(i);
                        if (!abProducts.contains(oldMerchId))
                        {
                            int idx = ct.findProduct(oldMerchId);
                            Properties bptProductRemovedFromAB = (Properties) bptProducts.get(idx);
                            String removedMkr = bptProductRemovedFromAB.getProperty("moniker");
                            String removedLv10locId = JDBCManagerUtils.getMonikerId(removedMkr);
                            removeAffinityElement(c, removedLv10locId, aff_grp_id, aff_subgrp_id);
                            bptProductRemovedFromAB.remove("aff_elem_id");
                            bptProductRemovedFromAB.remove("aff_grp_id");
                            bptProductRemovedFromAB.remove("aff_subgrp_id");
                        }
                    }

                    break;
                }

                default :
                {
                    break;
                }
            }

            // update mapped variables stored as attributes
            if (statementVector == null)
            {
                updateMappedVariables(obj, obj.getMasterId(), locId, false, true);
                return new StatusObjectImpl(obj.getMoniker(), obj.getId(), obj.getName(), 0, true);
            }
            else
            {
                statementVector.addAll(updateMappedVariables(obj, obj.getMasterId(), locId, false, false));
            }
        }
        catch (Exception e)
        {
            try
            {
                if (c != null)
                {
                    c.rollback();
                }
            }
            catch (Exception e2)
            {
                // ignore
            }

            e.printStackTrace();
            status = new StatusObjectImpl(null, 666, false);
            status.setMessage(e.getMessage());
            status.setName(obj.getName());
        }
        finally
        {
            if (c != null)
            {
                // close any stmt
                try
                {
                    if (s != null)
                    {
                        try
                        {
                            s.close();
                        }
                        catch (Exception ignore)
                        {
                            // ignore
                        }
                    }
                    c.setAutoCommit(true);
                    ServerCore.getServerLog().addDebugNote("PM 1 setAutoCommit(true)");
                }
                catch (Exception e)
                {
                    ServerCore.getServerLog().addDebugNote("Exception in PersistenceManagerImpl.updateObject finally");
                    ServerCore.getServerLog().addDebugException(e);
                }
                JDBCManagerUtils.closeConnection(c);
            }
        }

        return status;
    }

}
