package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.properties.MerchandisePanel;
import com.ralnoro.rsm.client.swing.browser.properties.ModifyPropertyDialog;
import com.ralnoro.rsm.client.swing.browser.properties.RSMObjectProperties;
import com.ralnoro.rsm.client.swing.models.NameValueModel;
import com.ralnoro.rsm.client.swing.sas.SASReportManagerDialog;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.objects.jdbc.ClusterImpl;
import com.ralnoro.visuals.common.ClientDialog;
import com.ralnoro.visuals.common.ClientFileChooser;
import com.ralnoro.visuals.common.FileTypeFilter;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.common.ProgressDialog;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

// Provide the popup menu for a table of RSM objects
public class ObjectPopup extends MouseAdapter implements XMLCommandListener {
  JTable m_rsmObjectTable = null;
  XMLPopupMenu popup;
  XMLPopupMenu oppPopup;
  ResourceBundle bundle = ClientUtils.getClientResourceBundle();
  JFrame parent;
  RSMServer server;
  /**
   * -1 means no type is set. maybeShowPopup overwrites it from the selection or the parent, and
   * the _new_ command falls back to it.
   */
  int typeOfObjectForPopup = -1;
  /**
   * Either an RSMObject or a label string compared with the client bundle text.
   */
  Object m_parentObject = null;
  /**
   * Set by the _new_ command when a row is selected.
   */
  RSMObject selectedObject = null;

  /** Create an Object Popup Menu bound to an RSMObject table and an RSM Server
   * @param parent - Parent dialog
   * @param rsmObjectTable JTable that contains a list of RSMObjects
   * @param rsmServer RSMServer connect to the Object Manager
   */
  public ObjectPopup(JFrame parent, JTable rsmObjectTable, RSMServer rsmServer) {
    this.parent = parent;
    this.server = rsmServer;
    m_rsmObjectTable = rsmObjectTable;
    doInit();
  }

  /** Create an Object Popup Menu bound to an RSMObject table and an RSM Server
   * @param parent - Parent dialog
   * @param rsmObjectTable JTable that contains a list of RSMObjects
   * @param rsmServer RSMServer connect to the Object Manager
   * @param typeOfObjectForPopup - The object type id to change menu items based on
   */
  public ObjectPopup(JFrame parent, JTable rsmObjectTable, RSMServer rsmServer, int typeOfObjectForPopup) {
    this.parent = parent;
    this.typeOfObjectForPopup = typeOfObjectForPopup;
    this.server = rsmServer;
    m_rsmObjectTable = rsmObjectTable;
    doInit();
  }

  /** Create an Object Popup Menu bound to an RSMObject table and an RSM Server
   * @param parent - Parent dialog
   * @param rsmObjectTable JTable that contains a list of RSMObjects
   * @param rsmServer RSMServer connect to the Object Manager
   * @param parentObject - Parent object for an RSMObject
   */
  public ObjectPopup(JFrame parent, JTable rsmObjectTable, RSMServer rsmServer, Object parentObject) {
    this.parent = parent;
    m_parentObject = parentObject;
    this.server = rsmServer;
    m_rsmObjectTable = rsmObjectTable;
    doInit();
  }

  /** Update the connected server 
   * @param rsmServer Updated RSMServer for this class.
   **/
  public void refresh(RSMServer rsmServer) {
    // Only the server is replaced; the table, parent object and type stay as they are.
    server = rsmServer;
  }

  /** Initialize the Popup */
  private void doInit() {
    // Both menus send their commands to processCommand. A load failure is only logged.
    try {
      popup = MuteXMLPopupMenu.create("com/ralnoro/rsm/client/swing/res/RSMObjectPopupMenu.xml", "com/ralnoro/rsm/client/swing/res/", "com/ralnoro/rsm/client/swing/res/", 0);
      popup.addCommandListener(this);
      oppPopup = MuteXMLPopupMenu.create("com/ralnoro/rsm/client/swing/res/OppPopupMenu.xml", "com/ralnoro/rsm/client/swing/res/", "com/ralnoro/rsm/client/swing/res/", 1);
      oppPopup.addCommandListener(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Sets the parent object that the popup menu is bound to
   * @param parentObject Symbolic Name of the parent object
   */
  public void setParentObject(Object parentObject) {
    m_parentObject = parentObject;
  }


  /** Sets the object type that the popup menu is bound to
   * @param type Integer representing the type of object the popup menu is assigned to
   */
  public void setTypeOfObjectForPopup(int type) {
    typeOfObjectForPopup = type;
  }
  /** Below are things needed by the MouseAdapter.  
   * Whenever it is detected that a mouse event has occured, take action by checking the popup state. 
  */
  public void mousePressed(MouseEvent e) {
    // Popup triggers come on press on some platforms and on release on others, so both handlers
    // check isPopupTrigger. No popup is shown while no server is set.
    if (server != null)
      maybeShowPopup(e);
  }

  // Catch mouse events to determine true and or double clicks
  public void mouseReleased(MouseEvent e) {
    // A double click opens the selected rows on a separate thread. This does not depend on a
    // server being set.
    if (e.getClickCount() == 2) {
      e.getComponent().requestFocus();
      Front t = new Front();
      t.start();
    }
    if (server != null)
      maybeShowPopup(e);
  }

  /**
   * Double-click action: type 8 objects open the 3D view and other objects open properties. A
   * property row without an object opens the modify dialog if it can be modified.
   */
  private class Front extends Thread {
    public void run() {
      // check to see if you are logged in first.
      int[] selected_rows = new int[0];
      try {
        verifyServer();
      } catch (Exception eatit) {
        return;
      }
      if (m_rsmObjectTable != null) {
        selected_rows = m_rsmObjectTable.getSelectedRows();
      }
      for (int j = 0; j < selected_rows.length; j++) {
        // The sorter wraps the real model, so unwrap it for the NameValueModel check to see the
        // underlying model.
        TableModel tm = m_rsmObjectTable.getModel();
        if (tm instanceof TableSorter) {
          tm = ((TableSorter) tm).getTableModel();
        }
        Object o = null;
        if (tm instanceof NameValueModel) {
          // JTable passes a negative column index to the model unchanged. The model's value for
          // column -1, as a string, is the key for getObjectByProperty.
          o = ((NameValueModel) tm).getObjectByProperty(m_rsmObjectTable.getValueAt(selected_rows[j], -1).toString());
        } else {
          o = m_rsmObjectTable.getValueAt(selected_rows[j], 0);
        }
        RSMObject item = null;
        if (o instanceof RSMObject) {
          item = (RSMObject) o;
          if (item.getType() == RSMConstants.PLANOGRAM)
            ActionHandler.generateX3D(parent, server, item);
          else
            showRSMObjectProperties();
        } else if (o instanceof ObjectProperty) {
          ObjectProperty opp = (ObjectProperty) o;
          item = opp.getRsmObject();
          if (item == null) {
            if (opp.canModify())
              doModify(selected_rows);
          } else {
            if (opp.getRsmObject().getType() == RSMConstants.PLANOGRAM)
              ActionHandler.generateX3D(parent, server, item);
            else
              showRSMObjectProperties();
          }
        }
      }
    }
  }

  /**
   * This only hides items, except move for products. Items hidden here stay hidden on later popups
   * from this instance, since only lock, unlock and move are ever made visible again in this
   * class.
   */
  private void setUnneededMenuItemsNotVisible(int typeOfObjectForPopup) {

    switch (typeOfObjectForPopup) {
      case RSMConstants.COMPANY:
      case RSMConstants.REGION:
      case RSMConstants.DISTRICT:
      case RSMConstants.STORE:
      case RSMConstants.DEPT:
      case RSMConstants.AREA:
      case RSMConstants.SECTION:
        popup.setItemsVisible("move", false); //Move not allowed for these objects
        popup.setItemsVisible("lock", false); //lock not allowed for these objects
        popup.setItemsVisible("unlock", false);  //Unlock not allowed for these objects
        popup.setItemsVisible("duplicate", false);
        popup.setItemsVisible("rename", false); //rename not enabled for these objects
        popup.setItemsVisible("view", false); //View3D only enabled for planograms
        popup.setItemsVisible("planogramSep", false);
        // Type 4 rows under a ClusterImpl parent also lose new and delete.
        if (typeOfObjectForPopup == RSMConstants.STORE) {
          if (m_parentObject instanceof ClusterImpl) {
            popup.setItemsVisible("new", false); //New not allowed below a cluster
            popup.setItemsVisible("newSep", false);
            popup.setItemsVisible("delete", false); //delete not enabled below a cluster
            popup.setItemsVisible("exportImportSep", false);
          }
        }

        break;

      // Falls through to case 50; both types only hide rename.
      case RSMConstants.PLANOGRAM:

      case RSMConstants.PLANOGRAM_GROUP:
        popup.setItemsVisible("rename", false); //rename not enabled for these objects
        break;

      case RSMConstants.PRODUCT_SPEC:
      case RSMConstants.GMA:
      case RSMConstants.DIVISION:
      case RSMConstants.SUBDIVISION:
      case RSMConstants.CATEGORY:
      case RSMConstants.SUBCATEGORY1:
      case RSMConstants.SUBCATEGORY2:
      case RSMConstants.SUBCATEGORY3:
      case RSMConstants.SUBCATEGORY4:
      case RSMConstants.SUBCATEGORY5:
        popup.setItemsVisible("move", true); // Moving products allowed
        popup.setItemsVisible("duplicate", false); // duplicate for planograms only
        popup.setItemsVisible("rename", false); //rename not enables for products
        popup.setItemsVisible("import", false); //Import not enabled for products
        popup.setItemsVisible("export", false); //Export not enabled for products
        popup.setItemsVisible("exportImportSep", false);
        popup.setItemsVisible("lock", false); //lock not allowed for these objects
        popup.setItemsVisible("unlock", false); //unlock not allowed for these objects
        popup.setItemsVisible("view", false); //View3D only enabled for planograms
        popup.setItemsVisible("planogramSep", false);
        break;

      case RSMConstants.CLUSTER_SET:
      case RSMConstants.CLUSTER:
      case RSMConstants.CLUSTER_CRITERION:
      case RSMConstants.CLUSTER_GROUP:
        popup.setItemsVisible("new", false); //New not allowed for these objects
        popup.setItemsVisible("newSep", false); 
        popup.setItemsVisible("delete", false); //delete not enabled for these objects
        popup.setItemsVisible("rename", false); //rename not enabled for these objects
        popup.setItemsVisible("duplicate", false); //duplicate for planograms only
        popup.setItemsVisible("move", false); //Move not allowed for these objects
        popup.setItemsVisible("exportImportSep", false);
        popup.setItemsVisible("import", false); //Import not enabled for these objects
        popup.setItemsVisible("lock", false); //lock not allowed for these objects
        popup.setItemsVisible("unlock", false); //Unlock not allowed for these objects
        popup.setItemsVisible("view", false); //View3D only enabled for planograms
        popup.setItemsVisible("planogramSep", false);
        break;
  
      case RSMConstants.ASSORTMENT:
      case RSMConstants.SUBASSORT_MEMBER:
      case RSMConstants.PLAN_GROUP:
      case RSMConstants.PLAN_MASTER:
      case RSMConstants.PLAN_VERSION:
        popup.setItemsVisible("rename", false);
        popup.setItemsVisible("move", false);
        popup.setItemsVisible("lock", false);
        popup.setItemsVisible("unlock", false);
        popup.setItemsVisible("view", false); //View3D only enabled for planograms
        popup.setItemsVisible("import", false);
        popup.setItemsVisible("export", false);
        popup.setItemsVisible("duplicate", false); //duplicate for planograms only
        popup.setItemsVisible("exportImportSep", false); //Import/export seperator
        popup.setItemsVisible("planogramSep", false); //Planogram seperator
        popup.setItemsVisible("new", false); //New not allowed for these objects
        popup.setItemsVisible("delete", false); //delete not enabled for these objects
        popup.setItemsVisible("newSep", false);
        break;

      default:
        break;
    }
  }

  private void maybeShowPopup(MouseEvent e) {
    String web_app_url = null;
    boolean isAssignment = false;
    RSMObject parentObject = null;
    if (e.isPopupTrigger()) {
      // lock and unlock are reset on every popup. They are shown again below only for a single
      // type 8 selection.
      popup.setItemsVisible("lock", false); //lock hidden by default
      popup.setItemsVisible("unlock", false);  //unlock hidden by default
      TableModel tm = null;
      // Stays 1 when there is no server or the call fails, so aok starts false and the admin-only
      // report manager stays disabled.
      int authLevel = RSMConstants.AUTH_LEVEL1;
      try {
        if (server != null)
          authLevel = server.getAuthLevel();
      } catch (Exception exception) {
        exception.printStackTrace();
      }

      int[] selected_rows = new int[0];
      if (m_rsmObjectTable != null) {
        selected_rows = m_rsmObjectTable.getSelectedRows();
      }
      // Nothing is shown without a selection, so the code below always has at least one row.
      if (selected_rows.length <= 0)
        return;
      // Check if we are dealing with only planograms since they can all be duplicated
      boolean allPlanograms = true;
      for (int j = 0; j < selected_rows.length; j++) {
        Object gat = m_rsmObjectTable.getValueAt(selected_rows[j], 0);
        if (gat instanceof RSMObject) {
          RSMObject item = (RSMObject) gat;
          if (item.getType()!=RSMConstants.PLANOGRAM)
            allPlanograms = false;
        }
        else
          allPlanograms = false;
      }
      // An all-type-8 selection also sets typeOfObjectForPopup to 8, for this popup and later
      // ones. The lock, move and new rules below read that value.
      if (allPlanograms){
        typeOfObjectForPopup = RSMConstants.PLANOGRAM;
        popup.setItemsState("duplicate", true);
      }
      else
        popup.setItemsState("duplicate", false);
      boolean aok = false;
      if (authLevel == RSMConstants.AUTH_LEVEL4)
        aok = true;
      // A parent RSMObject replaces the auth-level result with the security check on that parent.
      if (m_parentObject instanceof RSMObject) {
        try {
          parentObject = (RSMObject) m_parentObject;
          aok = ClientUtils.securityCheck(server.getObjectManager(), parentObject);
          RSMTypeMap map = server.getObjectManager().getTypeMap();
          if (parentObject != null) {
            // The type map gives the child type of the parent, and -1 means none. A parent of the
            // lowest merchandise type is then treated as having children of type 12. A type 7
            // parent turns aok off.
            typeOfObjectForPopup = map.getChildType(parentObject.getType());

            if (typeOfObjectForPopup == -1) {
              //Is the parent object the lowest merchandise type?
              int lmt = map.getLowestMerchType();
              if (parentObject.getType() == lmt) {
                typeOfObjectForPopup = RSMConstants.PRODUCT_SPEC;
              }
              if (parentObject.getType() == RSMConstants.SECTION) {
                aok = false;
              }
            }
            setUnneededMenuItemsNotVisible(typeOfObjectForPopup);
          }
        } catch (Exception ee) {
          ee.printStackTrace();
        }
      } else if (m_parentObject instanceof String) {
        // The parent label is compared case-insensitively with the localized bundle text, so it
        // only matches strings built from the same bundle. Clusters and Assortments only hide
        // items and leave typeOfObjectForPopup unchanged.
        if (m_parentObject.toString().equalsIgnoreCase(bundle.getString("Locations.txt"))) {
          typeOfObjectForPopup = RSMConstants.COMPANY;
        } else if (m_parentObject.toString().equalsIgnoreCase(bundle.getString("Merchandise.txt"))) {
          typeOfObjectForPopup = RSMConstants.GMA;
        } else if (m_parentObject.toString().equalsIgnoreCase(bundle.getString("Clusters.txt"))) {
          setUnneededMenuItemsNotVisible(RSMConstants.CLUSTER_SET);
        } else if (m_parentObject.toString().equalsIgnoreCase(bundle.getString("Assortments.txt"))) {
          setUnneededMenuItemsNotVisible(RSMConstants.ASSORTMENT);
        }

      }

      if (typeOfObjectForPopup == RSMConstants.PLANOGRAM) {
        popup.setItemsState("move", aok);
        if (selected_rows.length > 1) {
          popup.setItemsVisible("lock", false); //no locking of multiple planograms
          popup.setItemsVisible("unlock", false);  //no unlocking of multiple planograms
        } else if (m_rsmObjectTable.getValueAt(selected_rows[0], 0) instanceof RSMPlanogram) {
          // The first selected row is cast to RSMPlanogram when it holds one and the popup type is 8.
          RSMPlanogram pog = (RSMPlanogram) m_rsmObjectTable.getValueAt(selected_rows[0], 0);
          // A locked user of -9999 means nobody holds the lock, so only lock is offered. Any other
          // value offers only unlock.
          if (pog.getLockedUser() == RSMConstants.NULL_USER_KEY) {
            popup.setItemsVisible("lock", true); //Enable lock
            popup.setItemsState("lock", true);
            popup.setItemsVisible("unlock", false);  //Unlock not allowed for unlocked planograms
          } else {
            popup.setItemsVisible("lock", false); //lock not allowed for locked planograms
            popup.setItemsVisible("unlock", true);  //Enable unlock
            popup.setItemsState("unlock", true);
          }
        } else {
          popup.setItemsVisible("lock", false); //lock not allowed for these objects
          popup.setItemsVisible("unlock", false);  //Unlock not allowed for these objects
          popup.setItemsState("unlock", false);
        }
      }

      try {
        // These types never get New enabled; all other types follow aok.
        if (typeOfObjectForPopup == RSMConstants.ASSIGNMENT || typeOfObjectForPopup == RSMConstants.FIXTURE ||
            typeOfObjectForPopup == RSMConstants.SUBFIXTURE || typeOfObjectForPopup == RSMConstants.PLANOGRAM ||
            typeOfObjectForPopup == RSMConstants.FIXTURE_SPEC || typeOfObjectForPopup == RSMConstants.SUBFIXTURE_SPEC) {
          popup.setItemsState("new", false);
        } else {
          popup.setItemsState("new", aok);
        }
        if (selected_rows.length == 0) {
          popup.setItemsState("properties", false);
          popup.setItemsState("sasreports", false);
          popup.setItemsState("delete", false); //delete not enabled without a selection
        } else {
          popup.setItemsState("delete", aok); //delete depends on the access rights

          // aok and the delete state are recomputed for each RSMObject row, so the final delete
          // state is that of the last selected row.
          for (int j = 0; j < selected_rows.length; j++) {
            Object o = null;
            tm = m_rsmObjectTable.getModel();
            if (tm instanceof TableSorter) {
              tm = ((TableSorter) tm).getTableModel();
            }
            if (tm instanceof NameValueModel) {
              o = ((NameValueModel) tm).getObjectByProperty(m_rsmObjectTable.getValueAt(selected_rows[j], -1).toString());
            } else {
              o = m_rsmObjectTable.getValueAt(selected_rows[j], 0);
            }
            RSMObject item = null;
            if (o instanceof RSMObject) {
              item = (RSMObject) o;
              aok = ClientUtils.securityCheck(server.getObjectManager(), item);
              popup.setItemsState("delete", aok); //delete depends on the access rights
              setUnneededMenuItemsNotVisible(((RSMObject) o).getObjectType());
            } else if (o instanceof ObjectProperty) {
              // A property row shows the property popup instead of the object popup and ends the
              // handling; later rows are not examined. Modify is always visible when the property
              // has no object, and otherwise only when the security check on that object passes.
              ObjectProperty opp = (ObjectProperty) o;
              item = opp.getRsmObject();
              if (item == null) {
                oppPopup.setItemsState("modify", opp.canModify());
                oppPopup.setItemsVisible("modify", true);
                oppPopup.setItemsVisible("properties", false);
              } else {
                oppPopup.setItemsState("modify", opp.canModify());
                oppPopup.setItemsVisible("modify", ClientUtils.securityCheck(server.getObjectManager(), item));
                oppPopup.setItemsVisible("properties", true);
              }
              oppPopup.show(e.getComponent(),
                e.getX(), e.getY());
              return;
            }

            // A row holding neither an RSMObject nor an ObjectProperty shows no popup at all.
            if (item == null) 
               return;  //No RSM object in the selected row

            // Is this an assignment?
            if (item.getType() == RSMConstants.ASSIGNMENT) {
              isAssignment = true;
            }
            MonitorUtils.setMenuItemStatesForObject(popup, server, item);

            // Export only certain objects
            RSMMonitor moni = (RSMMonitor) parent;
            XMLMenuBar menuBar = moni.getXMLMenuBar();
            if ((item instanceof RSMPlanogram) &&
                (selected_rows.length == 1))
              menuBar.setItemsState("export", true);
            else
              menuBar.setItemsState("export", false);
            // No exports for multiple planograms
            if (selected_rows.length != 1) {
              popup.setItemsState("export", false);
            }
          }

          // Check if the web server has been provided to the context
          try {
            // Without the rsm.mid.url property web_app_url stays null, which disables sasreport.
            web_app_url = server.getServerProperty("rsm.mid.url", null);
          } catch (Exception ee) {
            ee.printStackTrace();
          }
          //   Enable the menu items depending on the presence of the
          //   web app server, and depending on whether this is an assignment or not
          if (web_app_url != null && !isAssignment) {
            popup.setItemsState("sasreport", true);
          } else {
            popup.setItemsState("sasreport", false);
          }

          try {
            //  Insure that the report manager will only ever be enabled if the
            //    we are an admin and we are not dealing with an assignment
            if ((authLevel == RSMConstants.AUTH_LEVEL4) && (!isAssignment)) {
              popup.setItemsState("sas_reporting", true);
            } else {
              popup.setItemsState("sas_reporting", false);
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      } catch (Exception eat) {
        System.out.println(ClientUtils.getOriginatingException(eat));
      }
      popup.show(e.getComponent(),
        e.getX(), e.getY());
    }
  }

  /** Launches the planogram re-assignment dialog
   * @param planograms - Vector of planograms to be reassigned
   */
  public void reAssignPlanograms(Vector planograms) {
    try {
      MovePlanogramDialog moveDlg = new MovePlanogramDialog(parent, server, planograms);
      moveDlg.post();
    } catch (Exception ee) {
      ClientUtils.postExceptionDialog(this, ee);
    }
  }
  
  /** Launches the custom move dialog 
   * @param prodSpecs - Vector of product specs to be moved
   */
  public void moveProductSpecs(Vector prodSpecs) {
    try {
      MoveProductSpecDialog moveDlg = new MoveProductSpecDialog(parent, server, prodSpecs);
      moveDlg.post();
    } catch (Exception ee) {
      ee.printStackTrace();
      ClientUtils.postExceptionDialog(this, ee);
    }
  }

  /** Launches Duplicate Planogram dialog
  * @param parent JFrame
  * @param planogram - The selected planogram to be duplicated
  */
  public void duplicatePlanogram(JFrame parent, RSMServer server, RSMPlanogram planogram) {
    try {
      DuplicatePlanogramDialog dupPogDlg = new DuplicatePlanogramDialog(parent, server, planogram);
      dupPogDlg.post();
    } catch (Exception ee) {
      ClientUtils.postExceptionDialog(parent, ee);
    }
  }

  /** Launches the Assign planogram dialog
   * @param planogram - The selected planogram to be assigned
   */

  public void assignPlanogram(JFrame parent, RSMServer server, RSMPlanogram planogram) {
    try {
      AssignPlanogramDialog aDlg = new AssignPlanogramDialog(parent, server, planogram);
      aDlg.post();
    } catch (Exception ee) {
      ClientUtils.postExceptionDialog(parent, ee);
    }
  }

  /** New RSMObject
   * @param parentObject - Parent RSMObject based on which child is being created
   */
  public boolean newRSMObject(RSMObject parentObject) {
    try {
      String masterMoniker = null;
      // selectedObject is set only by the _new_ command with a selection and is never cleared, so
      // the master moniker comes from that row. Type 11 objects are cast to RSMProduct.
      if ((selectedObject != null) && (selectedObject.getType() == RSMConstants.PRODUCT)) {
        masterMoniker = ((RSMProduct)selectedObject).getSpecObject();
      }
      NewRSMObjectDialog newDlg = new NewRSMObjectDialog(parent, server, parentObject, masterMoniker);
      handleNewRSMObject(newDlg, parentObject);
    } catch (Exception ee) {
      ClientUtils.postExceptionDialog(this, ee);
    }
    return true;
  }

  public boolean newRSMObject(int objectType) {
    try {
      NewRSMObjectDialog newDlg = new NewRSMObjectDialog(parent, server, objectType, null);
      handleNewRSMObject(newDlg, null);
    } catch (Exception ee) {
      ClientUtils.postExceptionDialog(this, ee);
    }
    return true;
  }

  public boolean newRSMObject(int objectType, RSMObject parentObject) {
    try {
      NewRSMObjectDialog newDlg = new NewRSMObjectDialog(parent, server, objectType, parentObject, null);
      handleNewRSMObject(newDlg, null);
    } catch (Exception ee) {
      ClientUtils.postExceptionDialog(this, ee);
    }
    return true;
  }

  /** Handles New RSMObject Dialog
   * @param newDlg - Opens the New RSM Object dialog
   * @param parentObject - The parent object the new object is based on
   */
  public boolean handleNewRSMObject(NewRSMObjectDialog newDlg, RSMObject parentObject) {
    try {
      newDlg.post();
    } catch (Exception ee) {
      ClientUtils.postExceptionDialog(this, ee);
    }
    return true;
  }

  /**
   * The selected_rows argument is replaced by the table's current selection whenever there is a
   * table. Only NameValueModel tables are handled.
   */
  private void doModify(int[] selected_rows) { // check to see if you are logged in first.
    try {
      verifyServer();
    } catch (Exception eatit) {
      return;
    }
    if (m_rsmObjectTable != null) {
      selected_rows = m_rsmObjectTable.getSelectedRows();
    }
    if (selected_rows.length > 0) {
      TableModel tm = m_rsmObjectTable.getModel();
      if (tm instanceof TableSorter) {
        tm = ((TableSorter) tm).getTableModel();
      }
      for (int j = 0; j < selected_rows.length; j++) {
        if (tm instanceof NameValueModel) {
          try {
            ObjectProperty opp = ((NameValueModel) tm).getObjectByProperty(m_rsmObjectTable.getValueAt(selected_rows[j], -1).toString());
            if (opp.canModify()) {
              ModifyPropertyDialog mpDlg = new ModifyPropertyDialog(ClientUtils.getParentDialog(m_rsmObjectTable), server, opp);
              boolean ok = mpDlg.post();
              // The table is refreshed only when the dialog reports OK, so it shows the new value.
              if (ok)
                ((NameValueModel) tm).fireTableDataChanged();
            }
          } catch (Exception ex) {
            // A failure on one row is reported, and the loop goes on with the next row.
            ClientUtils.postExceptionDialog(this, ex);
          }
        }
      }
    }
  }

  private void doLock(int selected_row) { // check to see if you are logged in first.
    try {
      verifyServer();
    } catch (Exception eatit) {
      return;
    }

    try {
      // Only one row is locked; the menu hides lock when more than one planogram is selected.
      RSMPlanogram pog = (RSMPlanogram) m_rsmObjectTable.getValueAt(selected_row, 0);
      Object[] options = new Object[2];
      options[0] = new String(bundle.getString("Yes.txt")); // "Yes"
      options[1] = new String(bundle.getString("No.txt")); // "No"
      int n = JOptionPane.showOptionDialog(
        parent,
        ClientUtils.formatMessage("LockObj.fmt.txt", pog.toString()),
        bundle.getString("LockRSMObject.txt"), // "Lock RSM Object"
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null, // don't use a custom Icon
        options, // the titles of buttons
        options[1]); // default button title
      // Only an explicit Yes, index 0, locks; No is the default button.
      if (n == 0) {
        server.getObjectManager().lockPlanogram(pog);
      }

    } catch (Exception e) {
      ClientUtils.postExceptionDialog(m_rsmObjectTable, e);
    }
  }

  private void doUnLock(int selected_row) { // check to see if you are logged in first.

    try {
      verifyServer();
    } catch (Exception eatit) {
      return;
    }

    try {
      RSMPlanogram pog = (RSMPlanogram) m_rsmObjectTable.getValueAt(selected_row, 0);
      Object[] options = new Object[2];
      options[0] = new String(bundle.getString("Yes.txt")); // "Yes"
      options[1] = new String(bundle.getString("No.txt")); // "No"
      int n = JOptionPane.showOptionDialog(
        parent,
        ClientUtils.formatMessage("UnLockObj.fmt.txt", pog.toString()),
        bundle.getString("UnLockRSMObject.txt"), // "Unlock RSM Object"
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null, // don't use a custom Icon
        options, // the titles of buttons
        options[1]); // default button title
      // Only an explicit Yes, index 0, unlocks.
      if (n == 0) {
        server.getObjectManager().unlockPlanogram(pog);
      }

    } catch (Exception e) {
      ClientUtils.postExceptionDialog(m_rsmObjectTable, e);
    }
  }

  /**
   * Commands are the ids from the two menu XML files. Modify, lock, unlock, delete, move,
   * duplicate and view need a selection and return without one.
   */
  public void processCommand(XMLCommandEvent e) {
    int[] selected_rows = new int[0];
    try {
      verifyServer();
    } catch (Exception eatit) {
      return;
    }
    if (m_rsmObjectTable != null) {
      selected_rows = m_rsmObjectTable.getSelectedRows();
    }
    if (e.getCommand().equals("_modify_")) {
      if (selected_rows == null || selected_rows.length == 0) {
        return;
      }
      doModify(selected_rows);
    } else if (e.getCommand().equals("_lock_")) {
      if (selected_rows == null || selected_rows.length == 0) {
        return;
      }
      doLock(selected_rows[0]);
    } else if (e.getCommand().equals("_unlock_")) {

      if (selected_rows == null || selected_rows.length == 0) {
        return;
      }
      doUnLock(selected_rows[0]);
    } else if (e.getCommand().equals("_delete_")) {
      if (selected_rows == null || selected_rows.length == 0) {
        return;
      }
      Object[] options = new Object[2];
      options[0] = new String(bundle.getString("Yes.txt")); // "Yes"
      options[1] = new String(bundle.getString("No.txt")); // "No"
      int n = JOptionPane.showOptionDialog(
        parent,
        bundle.getString("DeleteObj.txt"),
        bundle.getString("DeleteRSMObject.txt"), // "Delete RSM Object"
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null, // don't use a custom Icon
        options, // the titles of buttons
        options[1]); // default button title
      // Only an explicit Yes deletes; No is the default button.
      if (n == 0) {
        Vector all = new Vector();
        // Monikers are collected before any delete runs, so later changes to the rows do not
        // change what is deleted. The vector holds the last selected row first.
        for (int j = selected_rows.length - 1; j >= 0; j--) {
          RSMObject item = (RSMObject) m_rsmObjectTable.getValueAt(selected_rows[j], 0);
          all.add(item.getMoniker());
        }
        String tit = bundle.getString("DeletingObjects.txt");
        // The first message shows item 1 of the total, such as 1 of 3. deleteObjects then reports
        // 1, 2 and 3 as each delete starts.
        String msg = ClientUtils.formatMessage("DeletingObjects2.fmt.txt", "1", all.size() + "");
        ProgressDialog m_OpRequestUI = new ProgressDialog(parent, msg);
        m_OpRequestUI.setTitle(tit);
        m_OpRequestUI.setDelayBeforeProgressCancelDialog(0);
        Object[] plist = new Object[2];
        plist[0] = m_OpRequestUI;
        plist[1] = all;
        // deleteObjects is named by string here, and plist must match its parameters in order: the
        // progress dialog, then the moniker vector.
        m_OpRequestUI.exec(this, "deleteObjects", plist);
      }
    } else if (e.getCommand().equals("_props_")) {
      showRSMObjectProperties();
    } else if (e.getCommand().equals("_move_")) {
      if (selected_rows == null || selected_rows.length == 0) {
        return;
      }
      Vector objects = new Vector();
      // Planogram or product move is chosen from the class of the last selected row only.
      RSMObject item = (RSMObject) m_rsmObjectTable.getValueAt(selected_rows[0], 0);
      for (int j = 0; j < selected_rows.length; j++) {
        item = (RSMObject) m_rsmObjectTable.getValueAt(selected_rows[j], 0);
        objects.add(item);
      }
      if (item instanceof RSMPlanogram) {
        reAssignPlanograms(objects);
      } else {
        moveProductSpecs(objects);
      }
    } else if (e.getCommand().equals("_new_")) {
      if (selected_rows.length > 0) {
        // Get the
        // selected
        // object
        // and
        // find
        // it's
        // parent
        int j = 0;

        // Only the first selected row is used to find the parent.
        RSMObject item = (RSMObject) m_rsmObjectTable.getValueAt(selected_rows[j], 0);
        selectedObject = item;
        String parentMoniker = RSMUtils.getParentMoniker(server, item);
        try {
          if (parentMoniker != null) {
            newRSMObject(server.getObjectManager().getObject(parentMoniker));
          }

          else {
            // This type takes the node selected in the merchandise tree as its parent.
            if (item.getType() == RSMConstants.PRODUCT_SPEC) {
              RSMMonitor fk = (RSMMonitor) parent;
              MerchandisePanel mp = fk.getMainPanel().getMerchPanel();
              // Get the selected node in the tree
              DefaultMutableTreeNode dnode = (DefaultMutableTreeNode) mp.getMerchTree().getSelectionPath().getLastPathComponent();
              RSMObject node = (RSMObject) dnode.getUserObject();
              newRSMObject(item.getType(), node);
            } else {
              newRSMObject(item.getType());
            }

          }
        } catch (Exception ee) {
          ee.printStackTrace();
        }
      } else {
        // Starts empty rather than null, so the trim check below covers both a missing parent and
        // one with a blank moniker.
        String parentMoniker = "";
        if (m_parentObject != null && m_parentObject instanceof RSMObject) {
          parentMoniker = ((RSMObject) m_parentObject).getMoniker();
        }
        try {
          if (parentMoniker != null && parentMoniker.trim().length() > 0) {
            newRSMObject(server.getObjectManager().getObject(parentMoniker));
          } else if (m_parentObject != null) {
            //  See if the parent is a valid object
            if (m_parentObject instanceof RSMObject) {
              newRSMObject(((RSMObject) m_parentObject).getType());
            } else if (m_parentObject.toString().equalsIgnoreCase(bundle.getString("Locations.txt"))) {
              newRSMObject(RSMConstants.COMPANY);
            } else if (m_parentObject.toString().equalsIgnoreCase(bundle.getString("Merchandise.txt"))) {
              newRSMObject(RSMConstants.GMA);
            }
          } else if (typeOfObjectForPopup != -1) {
            // This value may have been set by the last popup shown, not only by the setter or
            // constructor.
            newRSMObject(typeOfObjectForPopup);
          }
        } catch (Exception ee) {
          ee.printStackTrace();
        }
      }
    } else if (e.getCommand().equals("_duplicate_")) {
      if (selected_rows == null || selected_rows.length == 0) {
        return;
      }
      for (int j = 0; j < selected_rows.length; j++) {
        RSMObject item = (RSMObject) m_rsmObjectTable.getValueAt(selected_rows[j], 0);
        try {
          // Rows of other types are skipped without notice. Each type 8 row opens its own dialog.
          if (item.getType() == RSMConstants.PLANOGRAM) {
            duplicatePlanogram(parent, server, (RSMPlanogram) item);
          }
        } catch (Exception ee) {
          ee.printStackTrace();
        }
      }
    } else if (e.getCommand().equals("_assign_")) {
      if (selected_rows.length > 0 && m_rsmObjectTable.getValueAt(selected_rows[0], 0) instanceof RSMPlanogram) {
        assignPlanogram(parent, server, (RSMPlanogram) m_rsmObjectTable.getValueAt(selected_rows[0], 0));
      }
    } else if (e.getCommand().equals("_sas_report_")) {
      showSASReportWindow();
    } else if (e.getCommand().equals("_search_")) {
      showSearchWindow();
    } else if (e.getCommand().equals("_manage_sas_reports_")) {
      manageSASJobs();
    } else if (e.getCommand().equals("_view_")) {
      if (selected_rows == null || selected_rows.length == 0) {
        return;
      }
      for (int j = 0; j < selected_rows.length; j++) {
        RSMObject item = (RSMObject) m_rsmObjectTable.getValueAt(selected_rows[j], 0);
        ActionHandler.generateX3D(parent, server, item);
      }
    } else if (e.getCommand().equals("_p_export_")) {
/*
  Set up the chooser and export the planogram or store
*/
      if (selected_rows == null || selected_rows.length == 0)
        return;
      try {
// Only a single object can be exported
        if (selected_rows.length > 1)
          return;
        // Only a single RSMPlanogram or RSMStore is exported; anything else returns without a
        // message.
        RSMObject item = (RSMObject) m_rsmObjectTable.getValueAt(selected_rows[0], 0);
// Check to insure that this is a planogram or a store
        if (!(item instanceof RSMPlanogram) && !(item instanceof RSMStore))  
          return;

        if (item instanceof RSMPlanogram) {
          RSMPlanogram pog = (RSMPlanogram) item;
// create the file chooser
          javax.swing.JFileChooser chooser = new ClientFileChooser(this);
//Create a specific filter for pgmx files
          FileTypeFilter pgmlfilter = new FileTypeFilter("pgmx");
//Create a specific filter for XML files
          FileTypeFilter xmlfilter = new FileTypeFilter("xml");
          chooser.setAcceptAllFileFilterUsed(false);
          try {
            // The default name is the planogram name, " V", the version and ".pgmx". Name Endcap
            // with version 3 gives "Endcap V3.pgmx".
            File pt = new File(pog.getName() + " V" + pog.getVersion() + ".pgmx");
            chooser.setSelectedFile(pt);
          } catch (Exception ignore) {
            ignore.printStackTrace();
          }
//add the filters to the chooser
          chooser.addChoosableFileFilter(xmlfilter);
          // JFileChooser selects each filter as it is added, so adding pgmx last makes it the
          // filter selected at first.
          chooser.addChoosableFileFilter(pgmlfilter);
/* set the name of the export */
          chooser.setName(pog.getName());
          int btn = chooser.showSaveDialog(parent);
          if (btn == JFileChooser.APPROVE_OPTION) {
            File f = chooser.getSelectedFile();
            // A name with no dot gets the selected filter's extension: "Endcap" with the xml
            // filter becomes "Endcap.xml". A name with any dot, such as "v1.2 draft", is kept as
            // typed.
            if (f.getName().indexOf(".") == -1){
          	  //get the file filter selected to determine the type
	          FileTypeFilter ff = (FileTypeFilter)chooser.getFileFilter(); 
	          String strExtension = ff.getFileType();        	  
	          f = new File(f.getAbsolutePath() + "." + strExtension);
            }
            
// Check to see if this file exists first and request to replace.
            if (f.exists()) {
              Object[] options = new Object[2];
              options[0] = new String(bundle.getString("Yes.txt")); // "Yes"
              options[1] = new String(bundle.getString("No.txt")); // "No"
              String msg = ClientUtils.formatMessage("ReplaceFileText.fmt.txt", f.getAbsolutePath());
              // Yes is the default button here, unlike the lock and delete prompts.
              int n = JOptionPane.showOptionDialog(parent, msg, bundle.getString("ReplaceConfirmation.txt"), JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE, null, // don't use a custom Icon
              options, // the titles of buttons
              options[0]); // default button title         
              if (n != 0)
                return;
            }
            // Opening the writer creates or truncates the file before the export runs.
            // ExportHelper deletes the file if the export fails.
            PrintWriter out = new PrintWriter(f.getAbsolutePath(), "UTF-8");                        
            RSMTransporter xporter = new RSMTransporter(server, out);
            
            String tit = bundle.getString("ExportingPlanogram.txt");
            String msg = bundle.getString("ExportingPlanogram.txt");
            ProgressDialog m_OpRequestUI = new ProgressDialog(parent, msg);
            m_OpRequestUI.setTitle(tit);
            m_OpRequestUI.setDelayBeforeProgressCancelDialog(0);
            Object[] plist = new Object[1];
            plist[0] = m_OpRequestUI;
            ExportHelper eh = new ExportHelper(parent, xporter, pog, f);
            // exportPOG is named by string on the helper, and its only argument is the progress
            // dialog.
            m_OpRequestUI.exec(eh, "exportPOG", plist);            
          }
          return;
          
        }else {
//Handle the stores
          RSMStore store = (RSMStore) item;
// create the file chooser
          javax.swing.JFileChooser chooser = new ClientFileChooser(this);
//Create a specific filter for stmx files
          FileTypeFilter stmxfilter = new FileTypeFilter("stmx");
//Create a specific filter for XML files
          FileTypeFilter xmlfilter = new FileTypeFilter("xml");
          chooser.setAcceptAllFileFilterUsed(false);
          try {
            // The default store file name is the store id plus ".stmx". Id 1042 gives "1042.stmx".
            File st = new File(store.getId() + ".stmx");
            chooser.setSelectedFile(st);
          } catch (Exception ignore) {
            ignore.printStackTrace();
          }
//add the filters to the chooser
          chooser.addChoosableFileFilter(xmlfilter);
          // Adding stmx last makes it the filter selected at first.
          chooser.addChoosableFileFilter(stmxfilter);
          int btn = chooser.showSaveDialog(parent);
          if (btn == JFileChooser.APPROVE_OPTION) {
            File f = chooser.getSelectedFile();
            // A name without a dot always gets ".stmx", whichever filter is selected.
            if (f.getName().indexOf(".") == -1)
              f = new File(f.getAbsolutePath() + ".stmx");
// Check to see if this file exists first and request to replace.
            if (f.exists()) {
              Object[] options = new Object[2];
              options[0] = new String(bundle.getString("Yes.txt")); // "Yes"
              options[1] = new String(bundle.getString("No.txt")); // "No"
              String msg = ClientUtils.formatMessage("ReplaceFileText.fmt.txt", f.getAbsolutePath());
              int n = JOptionPane.showOptionDialog(parent, msg, bundle.getString("ReplaceConfirmation.txt"), JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE, null, // don't use a custom Icon
              options, // the titles of buttons
              options[0]); // default button title            
              if (n != 0)
                return;
            }
            PrintWriter out = new PrintWriter(f.getAbsolutePath(), "UTF-8");            
            RSMTransporter xporter = new RSMTransporter(server, out);
            String tit = bundle.getString("ExportingStore.txt");
            String msg = bundle.getString("ExportingStore.txt");
            ProgressDialog m_OpRequestUI = new ProgressDialog(parent, msg);
            m_OpRequestUI.setTitle(tit);
            m_OpRequestUI.setDelayBeforeProgressCancelDialog(0);
            Object[] plist = new Object[1];
            plist[0] = m_OpRequestUI;
            ExportHelper eh = new ExportHelper(parent, xporter, store, f);
            // exportStore is named by string on the helper, and its only argument is the progress
            // dialog.
            m_OpRequestUI.exec(eh, "exportStore", plist);              
          }          
          return;
        }
      } catch (Exception exception) {
        ClientUtils.postExceptionDialog(parent, exception);
      }
      return;
    } else if (e.getCommand().equals("_p_import_")) {
    }
  }

  /** Launches the SAS report manager window
   */
  public void manageSASJobs() {
    int[] selected_rows = new int[0];
    try {
      verifyServer();
    } catch (Exception eatit) {
      return;
    }
    if (m_rsmObjectTable != null) {
      selected_rows = m_rsmObjectTable.getSelectedRows();
    }
    // Each selected row gets its own manager dialog. A row without an object stops the loop, and
    // dialogs already opened stay open.
    if (selected_rows.length > 0) {
      for (int j = 0; j < selected_rows.length; j++) {
        Object o = m_rsmObjectTable.getValueAt(selected_rows[j], 0);
        RSMObject item = null;
        if (o instanceof RSMObject) {
          item = (RSMObject) o;
        } else if (o instanceof ObjectProperty) {
          item = ((ObjectProperty) o).getRsmObject();
          if (item == null) {
            return;
          }
        } else {
          return;
        }

        try {
          //  Launch a query for the selected object, and fill the dialog with the info.
          SASReportManagerDialog editorDialog = new SASReportManagerDialog(parent, server, item);
          editorDialog.post();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      try {
        // Allow to manage jobs from the top level of the Merchandise/Location view.
        //Null is passed into the dialog constructor.
        SASReportManagerDialog editorDialog = new SASReportManagerDialog(parent, server, null);
        editorDialog.post();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /** Launches search window
   */
  public void showSearchWindow() {
    int[] selected_rows = new int[0];
    try {
      verifyServer();
    } catch (Exception eatit) {
      return;
    }
    if (m_rsmObjectTable != null) {
      selected_rows = m_rsmObjectTable.getSelectedRows();
    }
    // One search viewer opens per selected row; with no selection nothing opens.
    for (int j = 0; j < selected_rows.length; j++) {
      Object o = m_rsmObjectTable.getValueAt(selected_rows[j], 0);
      RSMObject item = null;
      if (o instanceof RSMObject) {
        item = (RSMObject) o;
      } else if (o instanceof ObjectProperty) {
        item = ((ObjectProperty) o).getRsmObject();
        if (item == null) {
          return;
        }
      } else {
        return;
      }

      try {
        //  Open a search viewer for the selected object.
    	SearchViewer searchViewer = null;	
    	searchViewer = new SearchViewer(server, item, null);
    	searchViewer.setVisible(true);
    	searchViewer.toFront();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /** Launches the SAS report editor`for the selected RSM Obeject
  */
  
  public void showSASReportWindow() {
    int[] selected_rows = new int[0];
    try {
      verifyServer();
    } catch (Exception eatit) {
      return;
    }
    if (m_rsmObjectTable != null) {
      selected_rows = m_rsmObjectTable.getSelectedRows();
    }
    // Each row opens its own editor; a row without an object stops the loop.
    if (selected_rows.length > 0) {
      for (int j = 0; j < selected_rows.length; j++) {
        Object o = m_rsmObjectTable.getValueAt(selected_rows[j], 0);
        RSMObject item = null;
        if (o instanceof RSMObject) {
          item = (RSMObject) o;
        } else if (o instanceof ObjectProperty) {
          item = ((ObjectProperty) o).getRsmObject();
          if (item == null) {
            return;
          }
        } else {
          return;
        }
        
        //  Add info to the dialog, and launch the editor.
        ActionHandler.showSASReportWindow(parent, server, item);
        
      }
    } else {
      //  Just open up the editor
      ActionHandler.showSASReportWindow(parent, server, null);
    }
  }

  /**
   * Checks the connection by asking for the server version. Any failure is shown to the user in an
   * error dialog.
   */
  private void verifyServer() throws Exception {
    try {
      server.getServerVersion();
    } catch (Exception e) {
      JOptionPane.showMessageDialog(
        parent,
        ClientUtils.getOriginatingException(e),
        ClientUtils.errorString(),
        JOptionPane.ERROR_MESSAGE);
      throw e;
    }
  }

  public void showRSMObjectProperties() {
    String msg = bundle.getString("PropertyProgressTitle.txt");
    String tit = bundle.getString("PropertyProgressTitle.txt");
    ProgressDialog m_OpRequestUI = new ProgressDialog(parent, msg);
    m_OpRequestUI.setTitle(tit);
    // Properties waits 333 before the cancel dialog appears; delete and export use 0, so theirs
    // appears at once.
    m_OpRequestUI.setDelayBeforeProgressCancelDialog(333);
    Object[] plist = new Object[1];
    plist[0] = m_OpRequestUI;
    // ProgressDialog.exec is given the target method by name and plist as its arguments, with the
    // progress dialog first. Renaming showRSMObjectPropertiesImmediate or changing its parameters
    // breaks this call without any compile error.
    m_OpRequestUI.exec(this, "showRSMObjectPropertiesImmediate", plist);
  }

  public void showRSMObjectPropertiesImmediate(ProgressDialog pdlg) {
    try {
      String moniker = "";
      int[] selected_rows = new int[0];

      if (m_rsmObjectTable != null) {
        selected_rows = m_rsmObjectTable.getSelectedRows();
      }
      // All windows are built first and shown only after the progress dialog is closed.
      ClientDialog[] pdlgs = new ClientDialog[selected_rows.length];
      for (int j = 0; j < selected_rows.length; j++) {
        TableModel tm = m_rsmObjectTable.getModel();
        if (tm instanceof TableSorter) {
          tm = ((TableSorter) tm).getTableModel();
        }
        Object o = null;
        if (tm instanceof NameValueModel) {
          o = ((NameValueModel) tm).getObjectByProperty(m_rsmObjectTable.getValueAt(selected_rows[j], -1).toString());
        } else {
          o = m_rsmObjectTable.getValueAt(selected_rows[j], 0);
        }
        RSMObject item = null;
        if (o instanceof RSMObject) {
          item = (RSMObject) o;
          moniker = item.getMoniker();
        } else if (o instanceof ObjectProperty) {
          item = ((ObjectProperty) o).getRsmObject();
          if (item == null) {
            return;
          }
          moniker = item.getMoniker();
        } else {
          return;
        }

        String msg = ClientUtils.formatMessage("PropertyProgress.txt", item.toString());
        pdlg.setMessage(msg);
        // Reuse an already open properties dialog for this object
        RSMObjectProperties window = RSMObjectProperties.getPropertiesDialog(moniker);
        // Only objects without an open properties window get a new one.
        if (window == null)
          window = new RSMObjectProperties(parent, server, item);
        pdlgs[j] = window;
      }
      pdlg.dispose();
      for (int i = 0; i < pdlgs.length; i++) {
        if (pdlgs[i] != null) {
          pdlgs[i].setVisible(true);
          pdlgs[i].toFront();
        }
      }
    } catch (Exception e1) {
      pdlg.dispose();
      ClientUtils.postExceptionDialog(parent, e1);
    }
  }

  /**
   * Runs under ProgressDialog.exec. Deleting stops at the first failure, and earlier deletes stay
   * done.
   */
  public void deleteObjects(ProgressDialog pdlg, Vector list) {
    try {
      for (int i = 0; i < list.size(); i++) {
        String moniker = list.get(i).toString();
        String msg = ClientUtils.formatMessage("DeletingObjects2.fmt.txt", (i + 1) + "", list.size() + "");
        pdlg.setMessage(msg);
        server.getObjectManager().deleteByMoniker(moniker);
      }
    } catch(Exception e1) {
      pdlg.dispose();
      ClientUtils.postExceptionDialog(parent, e1);
    }
  }  

  /**
   * Each instance exports either a planogram or a store, depending on the constructor used. Only
   * the matching export method may be called, because the other field stays null.
   */
  public class ExportHelper {
    private JFrame m_frame = null;
    private RSMTransporter m_xporter = null;
    private RSMPlanogram m_pog = null;
    private RSMStore m_store = null;
    private File m_file = null;
    public ExportHelper(JFrame frame, RSMTransporter xporter, RSMPlanogram pog, File f) {
      m_file = f;
      m_frame = frame;
      m_xporter = xporter;
      m_pog = pog;
    }
    public ExportHelper(JFrame frame, RSMTransporter xporter, RSMStore store, File f) {
      m_file = f;
      m_frame = frame;
      m_xporter = xporter;
      m_store = store;
    }
    public void exportPOG(ProgressDialog pdlg) {
      try {
        m_xporter.exportPOG(m_pog.getMoniker());
      } catch(Exception e1) {
        pdlg.dispose();
        ClientUtils.postExceptionDialog(m_frame, e1);
        // Remove the file left by the failed export.
        m_file.delete();      
      } 
    }
    public void exportStore(ProgressDialog pdlg) {
      try {
        m_xporter.exportStore(m_store.getMoniker());
      } catch(Exception e1) {
        pdlg.dispose();
        ClientUtils.postExceptionDialog(m_frame, e1);
        m_file.delete();
      } 
    }  
  }

}
