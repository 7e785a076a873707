package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * PersistenceManagerImpl is the RMI object that clients can call
 * in order to modify/create/delete objects on the server.
 */
public class PersistenceManagerImpl
   extends UnicastRemoteObject
   implements Remote, PersistenceManager
{
   private JDBCManagerImpl m_objMgr; // RSM Object manager

   /**
    * Returns the key generated for the given location, group and subgroup.
    */
   public long writeAffinityElement(String lv10loc_id, String aff_grp_id, String aff_subgrp_id)
      throws RemoteException {
      try {
         Properties monikers = new Properties();
         monikers.setProperty("lv10loc_id",lv10loc_id);
         monikers.setProperty("aff_grp_id",aff_grp_id);
         // Properties rejects null values, so a missing subgroup is passed on as an empty string.
         monikers.setProperty("aff_subgrp_id",
                              (aff_subgrp_id == null ? "" : aff_subgrp_id));
         return JDBCManagerUtils.generateUniqueKey(1107,0,monikers,1,true);
      } catch (SQLException se) {
         se.printStackTrace();
         // The client gets a plain java.sql.SQLException that carries only the message, SQL state
         // and vendor code. The driver's own exception and its chain are not passed on.
         throw new RemoteException(se.getMessage(),
                                   new SQLException(se.getMessage(),
                                                    se.getSQLState(),
                                                    se.getErrorCode()));
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new RemoteException(ex.getMessage(), ex);
      }
   }

   /**
    * The caller owns the connection. Only the statement is closed here.
    */
   private static void removeAffinityElement(Connection c,
                                             String lv10loc_id,
                                             String aff_grp_id,
                                             String aff_subgrp_id)
      throws RemoteException {
      PreparedStatement s = null;
      try {
         String affinity_element = JDBCManagerUtils.getTableSpec(c,"affinity_element");
         String sql = "DELETE FROM " + affinity_element +
                      " WHERE lv10loc_id = ?" + 
                      " AND aff_grp_id = ?";
         // A null, empty or blank subgroup is matched with IS NULL, because "= ?" bound to null
         // never matches a row in SQL. The third parameter is bound only when its placeholder was
         // added.
         boolean hasSubgroup = aff_subgrp_id != null && aff_subgrp_id.trim().length() > 0;
         if ( hasSubgroup ) {
            sql = sql + " AND aff_subgrp_id = ?";
         } else {
            sql = sql + " AND aff_subgrp_id IS NULL";
         }
         s = c.prepareStatement(sql);
         s.setString(1, lv10loc_id);
         s.setString(2, aff_grp_id);
         if ( hasSubgroup ) {
            s.setString(3, aff_subgrp_id);
         }
         s.executeUpdate();
         s.close();
      } catch (SQLException se) {
         se.printStackTrace();
         throw new RemoteException(se.getMessage(),
                                   new SQLException(se.getMessage(),
                                                    se.getSQLState(),
                                                    se.getErrorCode()));
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new RemoteException(ex.getMessage(), ex);
      }
   }

   // Updates lv10mast specific variables.
   public RSMStatusObject updateSpecificVariables(RSMObject spec, long masterId, long locId)
      throws RemoteException {
      Connection c = null;
      Statement s = null;
      RSMStatusObject status = null;

      // The lowest merchandise level is read once and decides which columns the update sets.
      int termLevel = RSMUtils.getTypeMap().getLowestMerchType();

      try {
         c = JDBCManagerUtils.getConnection();
         switch(spec.getType()) {
         case 12: {
            // The cast assumes every type 12 object is an RSMProductSpec. Any other class ends in
            // the catch below with a failed status.
            RSMProductSpec rsp = (RSMProductSpec)spec;
            String table = JDBCManagerUtils.getTableSpec(c,"lv10mast");
            StringBuffer update = new StringBuffer("update " + table);
            update.append(" set ");
            // Falls through from the lowest merchandise level up to the top
            switch(termLevel) {
            case 23:
               update.append("lv9ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getSubCategory5Moniker()) +", ");
            case 22:
               update.append("lv8ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getSubCategory4Moniker()) +", ");
            case 21:
               update.append("lv7ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getSubCategory3Moniker()) +", ");
            case 20:
               update.append("lv6ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getSubCategory2Moniker()) +", ");
            case 19:
               update.append("lv5ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getSubCategory1Moniker()) +", ");
            case 18:
               update.append("lv4ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getCategoryMoniker()) +", ");
            case 17:
               update.append("lv3ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getSubDivisionMoniker()) +", ");
            case 16:
               update.append("lv2ctree_id = " + JDBCManagerUtils.getMonikerId(rsp.getDivisionMoniker()) +", ");
            case 15:
               update.append("lv1cmast_id = " + JDBCManagerUtils.getMonikerId(rsp.getGMAMoniker()));
            }
            update.append(" where lv10mast_id = " + locId);
            s = c.createStatement();
            s.executeUpdate(update.toString());
            // Success is reported with code 0 under the spec's own moniker, id and name.
            status = new StatusObjectImpl(spec.getMoniker(),spec.getId(),spec.getName(), 0, true);
            break;
         }
         default:
            status = null;
            status = new StatusObjectImpl(null, 666, false);
            status.setMessage("Unknown error #69.");
            status.setName(spec.getName());
            break;
         }
      } catch (Exception e) {
         e.printStackTrace();
         status = null;
         status = new StatusObjectImpl(null, 666, false);
         status.setMessage(e.getMessage());
         status.setName(spec.getName());
      } finally {
         // The statement is closed before the connection is released. A failing close is ignored
         // so it cannot replace the status already built.
         try {
            if ( s != null ) { s.close(); }
         } catch (Exception _e) {}
         if ( c != null ) { JDBCManagerUtils.closeConnection(c); }
      }
      return status;
   }

   /**
    * Does server side validation of RSMObjects.
    *
    * @param obj an RSMObject to be validated.
    * @see #validate(RSMObject, RSMStatusObject)
    */
   public boolean validate(RSMObject obj)
   throws RemoteException {
      boolean success = true;
      StatusObjectImpl status = new StatusObjectImpl();
      // The status is local, so only its message reaches the caller. A false result is turned into
      // a RemoteException, which means this method returns true whenever it returns.
      success = validate(obj,status);
      if ( !success ) {
         throw new RemoteException(status.getMessage());
      }
      return success;
   }

   /**
    * Does server side validation of RSMObjects.  It checks for all
    * 'required' properties, and ensures that objects that need to be
    * unique are unique.
    *
    * @param obj an RSMObject to be validated.
    * @exception RemoteException if a RMI specific exception occurred.
    */
   public boolean validate(RSMObject obj, RSMStatusObject status)
   throws RemoteException {
      // Check to make sure all required properties are set...
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(obj.getType());
      ArrayList props = mapping.getProperties();
      Iterator iter = props.iterator();
      while ( iter.hasNext() ) {
         RSMObjectProperty op = (RSMObjectProperty)iter.next();
         if ( op.isRequired() ) {
            String pval = obj.getProperty(op.getLogicalName(),null);
            if ( pval == null || pval.trim().length() == 0 ) {
               // Missing a required property.
               status.setStatus(false);
               status.setMessage(RSMUtils.formatMessage("MissingPropertyReq.fmt.txt",op.getLogicalName()));
            }
         }
      }
      boolean success = true;
      // The id is used as both name and id of the status.
      status.setName(obj.getId());
      status.setId(obj.getId());

      RSMObjectProperty prop = mapping.getProperty("id");
      if ( prop != null ) {
         long size = prop.getLength();

         // The id must be non-null, and its trimmed length must not exceed the length declared for
         // the "id" property.
         if ( !validateName(obj.getId(), size) ) {
            status.setStatus(false);
            status.setMessage(RSMUtils.formatMessage("IdTooLongError.txt",size+""));
		      status.setMoniker(null); // don't mark this object when we return the
                                     // status object (if you want, you can get
                                     // it via its id field.
            success = false;
         }
      }

      //check description
      if (!validateDescription(obj.getDescription(), 80)) {
         status.setStatus(false);
         status.setMessage(RSMUtils.getResourceBundle().getString("DescTooLong.txt"));
		   status.setMoniker(null); // don't mark this object when we return the
                                  // status object (if you want, you can get
                                  // it via its id field.
         success = false;
      }

      // If we are ready, then go out to the db and check for duplicates...
      if ( success ) {
         try {
            boolean cluster_or_segment = obj.getType() == 44
                                         || obj.getType() == 48
                                         || obj.getType() == 49
                                         || obj.getType() == 72
                                         || obj.getType() == 73;

            if ( obj.getType() == 50) {
               // Check for duplicate group name.
               long x = 0;
               // A positive result is the key of the existing object. The returned moniker points
               // the client at that object.
               if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                  success = false;
                  status.setMessage(RSMUtils.getResourceBundle().getString("GroupNameNotUnique.txt"));
                  status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
               }
            } else if (obj.getType() == 1 || obj.getType() == 2
                  || obj.getType() == 3 || obj.getType() == 4
                  || cluster_or_segment) {
               // Check to make sure that we are not duplicating an existing object
               long x = 0;
               if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                  success = false;
                  status.setStatus(false);
                  if ( cluster_or_segment ) {
                    status.setMessage(RSMUtils.getResourceBundle().getString("NameNotUniqute.txt"));
                  } else {
                    status.setMessage(RSMUtils.getResourceBundle().getString("LocIdNotUnique.txt"));
                  }
                  status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
               }
            } else if ( obj.getType() == 31
                        || obj.getType() == 46
                        || obj.getType() == 13
                        || obj.getType() == 14
                        || obj.getType() == 47 ) {
               // Check for master records that match
               long x = 0;
               // Here a result of zero or more counts as an existing master record.
               if ( (x = JDBCManagerUtils.checkForMastRecord(obj.getType(), obj.getId())) >= 0 ) {
                  success = false;
                  status.setStatus(false);
                  status.setMessage(RSMUtils.getResourceBundle().getString("DuplicateMaster.txt"));
                  status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
               }
            } else if ( obj.getType() == 5 ||
                        obj.getType() == 6 ||
                        obj.getType() == 7 ) {
                long x = 0;
               if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                  // With ForceUniqueStoreLocationValues set, the duplicate id is
                  // replaced by one built from the current millis
                  if ( Boolean.getBoolean("ForceUniqueStoreLocationValues") ) {
                     obj.setId(Long.toString(System.currentTimeMillis(), 36));
                  } else {
                     success = false;
                     status.setStatus(false);
                     status.setMessage(RSMUtils.getResourceBundle().getString("LocIdByStorNotUnique.txt"));
                     status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
                  }
               }
            } else if ( obj.getType() == 77 ) {
               long x = 0;
               // With no lv4loc_id the moniker is built from an empty id, and the existence check
               // decides the result.
               String storeMoniker = JDBCManagerUtils.makeMoniker(4, obj.getProperty("lv4loc_id",""));
               if ( !JDBCManagerUtils.objectExists(storeMoniker) ) {
                  success = false;
                  status.setStatus(false);
                  status.setMessage(RSMUtils.getResourceBundle().getString("StoreNotFound.txt"));
                  status.setMoniker(storeMoniker);
               }

               // Each check runs only if the previous one passed, so the status keeps the message
               // and moniker of the first failure.
               if ( success ) {
                  // A missing or non-numeric merch_level makes parseInt throw. The catch below
                  // then leaves success as it was.
                  int merchType = RSMConstants.getMerchTypeFromDBMerchLevel(Integer.parseInt(obj.getProperty("merch_level","")));
                  String merchMoniker = JDBCManagerUtils.makeMoniker(merchType, obj.getProperty("merch_id",""));
                  if ( !JDBCManagerUtils.objectExists(merchMoniker) ) {
                     success = false;
                     status.setStatus(false);
                     status.setMessage(RSMUtils.getResourceBundle().getString("MerchNotFound.txt"));
                     status.setMoniker(merchMoniker);
                  }
               }
               if ( success ) {
                  if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                     success = false;
                     status.setStatus(false);
                     status.setMessage(RSMUtils.getResourceBundle().getString("StoreMerchNotUnique.txt"));
                     status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
                  }
               }
            } else if ( obj.getType() == 78 ) {
               long x = 0;
               // Type 78 resolves its location type from location_level before it checks that the
               // location exists.
               int locType = RSMConstants.getRSMTypeFromDBLevel(Integer.parseInt(obj.getProperty("location_level","")));
               String locMoniker = JDBCManagerUtils.makeMoniker(locType, obj.getProperty("location_id",""));
               if ( !JDBCManagerUtils.objectExists(locMoniker) ) {
                  success = false;
                  status.setStatus(false);
                  status.setMessage(RSMUtils.getResourceBundle().getString("LocationNotFound.txt"));
                  status.setMoniker(locMoniker);
               }

               if ( success ) {
                  int merchType = RSMConstants.getMerchTypeFromDBMerchLevel(Integer.parseInt(obj.getProperty("merch_level","")));
                  String merchMoniker = JDBCManagerUtils.makeMoniker(merchType, obj.getProperty("merch_id",""));
                  if ( !JDBCManagerUtils.objectExists(merchMoniker) ) {
                     success = false;
                     status.setStatus(false);
                     status.setMessage(RSMUtils.getResourceBundle().getString("MerchNotFound.txt"));
                     status.setMoniker(merchMoniker);
                  }
               }
               String templateMoniker = obj.getMoniker();
               if ( success ) {
                  if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                     success = false;
                     status.setStatus(false);
                     status.setMessage(RSMUtils.getResourceBundle().getString("SequenceTemplateNameNotUnique.txt"));
                     // A moniker supplied with the object is reported in preference to one built
                     // from the duplicate's key.
                     if ( templateMoniker != null && templateMoniker.trim().length() != 0 ) {
                        status.setMoniker(templateMoniker);
                     } else {
                        status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
                     }
                  }
               }
            } else if ( obj.getType() == 80 ) {
               long x = 0;
               if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                  success = false;
                  status.setStatus(false);
                  status.setMessage(RSMUtils.getResourceBundle().getString("AffinityGroupNotUnique.txt"));
                  status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
               }
            } else if ( obj.getType() == 81 ) {
               long x = 0;
               if ( (x = JDBCManagerUtils.checkForDuplicate(obj)) > 0 ) {
                  success = false;
                  status.setStatus(false);
                  status.setMessage(RSMUtils.getResourceBundle().getString("AffinitySubgroupNotUnique.txt"));
                  status.setMoniker(JDBCManagerUtils.makeMoniker(obj.getType(), x));
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return success;
   }

   /**
    * Validate that the name entered by the user is within the correct
    * size constraints.
    */
   boolean validateName(String name, long maxLength) {
      if ( name == null ) {
         return false;
      }
      // Leading and trailing spaces do not count, so "  ab  " passes with a maximum of 2.
      if ( name.trim().length() <= maxLength ) {
         return true;
      }
      return false;
   }

   /**
    * Validate that the description entered by the user is within the correct
    * size constraints.
    */
   boolean validateDescription(String desc, int bounds) {
      if (desc == null) {
         return false;
      }

      if (desc.trim().length() <= bounds)
         return true;

      return false;
   }

   /**
    * Deletes all the children of the object being pointed to by the specified moniker
    *
    * @param moniker - the moniker of the object whose children are to be deleted
    * @return the number of children deleted
    * @exception RemoteException if a RMI specific exception occurred.
    */
   public int deleteChildren(String moniker) throws RemoteException
   {
      RSMObject parent = m_objMgr.getObject(moniker);

      // Children of these object types are left in place
      if(parent.getType() == 11 || parent.getType() == 12
         || parent.getType() == 13 || parent.getType() == 14) {
         return 0;
      }

      List children = m_objMgr.getChildObjects(parent);

      int uc = 0; // Update count
      // A null child list deletes nothing and returns 0.
      if ( children != null ) {
         Iterator iter = children.iterator();
         while ( iter.hasNext() ) {
            RSMObject target = (RSMObject)iter.next();
            // The count is the sum of what each child deletion reports.
            uc += this.deleteByMoniker(target.getMoniker());
         }
      }

      return uc;
   }
}
