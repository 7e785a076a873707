/*
 * Builds the tabbed properties view for one RSMObject and applies its edits to the server. The
 * constructor reads the user's auth level, then initTabber adds tabs in a fixed order. Which tabs
 * it builds depends on the object's type, on whether it is an RSMLocationObject, and on that auth
 * level; tabs not built stay null. doOK validates the general tab and, where present, the
 * assignment and product tabs. It then collects change flags from the editing tabs and sends one
 * update through the server's object manager or, for some cluster types, through ClusterAPIUtils.
 * The on* methods pass change events to every tab that exists.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.api.cluster.ClusterAPIUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.RSMStatusObject;

import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PropertiesTabber extends JTabbedPane implements ChangeListener {

   private static final long   serialVersionUID   = 1L;
   /**
    * Each tab field stays null unless initTabber built it for this object, so doOK and the on*
    * event methods test for null before each use.
    */
   GeneralTab                  generalTab         = null;
   AssignmentPanel             assignmentTab      = null;
   ProductTab                  productTab         = null;
   ProductSpecTab              productSpecTab     = null;
   SpecificPropTab             specificTab        = null;
   DimensionTab                dimTab             = null;
   FixturePanel                fixtureTab         = null;
   SalesFigurePanel            salesFigTab        = null;
   LocationPanel               subLocationTab     = null;
   MerchandisePanel            subTypeTab         = null;
   MerchMethodsTab merchMethodsTab;

   SecurityTab                 securityTab        = null;
   VersionsTab                 versionsTab        = null;
   SectionPanel                sectionTab         = null;
   DeptPanel           deptTab          = null;
   AreaPanel       areaTab          = null;
   AnnotationsPanel            annotationsTab     = null;

   ResourceBundle              bundle             = ClientUtils.getClientResourceBundle();
   RSMObject                   rsmObject          = null;
   RSMServer                   server             = null;
   JFrame                      parent             = null;

   /**
    * Defaults to the lowest level. It stays there if the server is null or getAuthLevel throws,
    * and at this level the Assignments and Sales Figures tabs are not built.
    */
   int                         authlevel          = RSMConstants.AUTH_LEVEL1;

   public PropertiesTabber(JFrame parent, RSMServer s, RSMObject rsmObject) {
      server = s;
      try {
         if (s != null) {
            authlevel = s.getAuthLevel();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      this.parent = parent;
      this.rsmObject = rsmObject;
      
      initTabber();
   }

   private void initTabber() {
      // Tabs appear on screen in the order of the addTab calls. Any exception, such as a null
      // rsmObject reaching getType, stops building at that point. Tabs already added stay, an
      // error dialog is shown, and the change listener is still registered after the catch.
      try {
         setTabPlacement(JTabbedPane.TOP);
         generalTab = new GeneralTab(server, rsmObject);
         addTab(bundle.getString("General.txt"), generalTab);

         
         specificTab = new SpecificPropTab(parent, server, rsmObject);
         addTab(bundle.getString("Details.txt"), specificTab);

         // Only one branch of this chain runs. Planograms get Products and Versions. Product specs
         // reuse ProductTab under the Instances label. Section, department and area masters, and
         // fixture or subfixture specs, each get their own instance panel. Fixtures and
         // subfixtures get a Products tab, in which ProductTab leaves out its placement filter.
         if (rsmObject.getType() == RSMConstants.PLANOGRAM) {
            productTab = new ProductTab(parent, server, rsmObject);
            versionsTab = new VersionsTab(parent, server, (RSMPlanogram) rsmObject);
            addTab(bundle.getString("Products.txt"), productTab);
            addTab(bundle.getString("Versions.txt"), versionsTab);
         } else if (rsmObject.getType() == RSMConstants.PRODUCT_SPEC) {
            productTab = new ProductTab(parent, server, rsmObject);
            this.merchMethodsTab = new MerchMethodsTab(server, (RSMProductSpec) rsmObject);
            addTab(bundle.getString("Instances.txt"), productTab);
         } else if (rsmObject.getType() == RSMConstants.SECTION_MASTER) {
            sectionTab = new SectionPanel(server, rsmObject);
            addTab(bundle.getString("Instances.txt"), sectionTab);
         } else if (rsmObject.getType() == RSMConstants.DEPT_MASTER) { 
            deptTab = new DeptPanel(server, rsmObject);
            addTab(bundle.getString("Instances.txt"), deptTab);
         } else if (rsmObject.getType() == RSMConstants.AREA_MASTER) {
      areaTab = new AreaPanel(server, rsmObject);
      addTab(bundle.getString("Instances.txt"), areaTab);
         } else if (rsmObject.getType() == RSMConstants.FIXTURE_SPEC
               || rsmObject.getType() == RSMConstants.SUBFIXTURE_SPEC) {
            fixtureTab = new FixturePanel(server, rsmObject);
            addTab(bundle.getString("Instances.txt"), fixtureTab);
         } else if (rsmObject.getType() == RSMConstants.FIXTURE || rsmObject.getType() == RSMConstants.SUBFIXTURE) {
            productTab = new ProductTab(parent, server, rsmObject);
            addTab(bundle.getString("Products.txt"), productTab);
         }

         // Subcategory levels 1 to 5 list product specs under the Products label.
         if (rsmObject.getType() == RSMConstants.SUBCATEGORY1
               || rsmObject.getType() == RSMConstants.SUBCATEGORY2
               || rsmObject.getType() == RSMConstants.SUBCATEGORY3
               || rsmObject.getType() == RSMConstants.SUBCATEGORY4
               || rsmObject.getType() == RSMConstants.SUBCATEGORY5) {
            productSpecTab = new ProductSpecTab(server, rsmObject);
            addTab(bundle.getString("Products.txt"), productSpecTab);
         }

         if (rsmObject instanceof RSMLocationObject) {

            // Assignments need a planogram or a section and an auth level above the lowest.
            if ((rsmObject.getType() == RSMConstants.PLANOGRAM || rsmObject
                  .getType() == RSMConstants.SECTION)
                  && authlevel != RSMConstants.AUTH_LEVEL1) {
               assignmentTab = new AssignmentPanel(parent, server, rsmObject);
               addTab(bundle.getString("Assignments.txt"), assignmentTab);
            }

            // Sublocations appear for every location type except the six listed cases, which break
            // out without adding a tab.
            switch (rsmObject.getType()) {
               case RSMConstants.SECTION:
               case RSMConstants.SUBFIXTURE:
               case RSMConstants.PRODUCT:
               case RSMConstants.PRODUCT_SPEC:
               case RSMConstants.FIXTURE_SPEC:
               case RSMConstants.SUBFIXTURE_SPEC:
                  break;
               default:
                  subLocationTab = new LocationPanel(parent, server,
                        (RSMLocationObject) rsmObject);
                  addTab(bundle.getString("Sublocations.txt"), subLocationTab);
            }

            // Dimensions are left out for cluster and assortment types.
            if (rsmObject.getType() != RSMConstants.CLUSTER_SET
                  && rsmObject.getType() != RSMConstants.CLUSTER     
                  && rsmObject.getType() != RSMConstants.CLUSTER_CRITERION
                  && rsmObject.getType() != RSMConstants.CLUSTER_GROUP
                  && rsmObject.getType() != RSMConstants.ASSORTMENT) {
               dimTab = new DimensionTab(parent, server,
                     (RSMLocationObject) rsmObject);
               addTab(bundle.getString("Dimensions.txt"), dimTab);
            }
         }
         // Sub-types cover the merchandise levels from GMA down to subcategory 4. Subcategory 5 is
         // not in the list, so it gets no SubTypes tab.
         if (rsmObject.getType() == RSMConstants.GMA
               || rsmObject.getType() == RSMConstants.DIVISION
               || rsmObject.getType() == RSMConstants.SUBDIVISION
               || rsmObject.getType() == RSMConstants.CATEGORY
               || rsmObject.getType() == RSMConstants.SUBCATEGORY1
               || rsmObject.getType() == RSMConstants.SUBCATEGORY2
               || rsmObject.getType() == RSMConstants.SUBCATEGORY3
               || rsmObject.getType() == RSMConstants.SUBCATEGORY4) {
            subTypeTab = new MerchandisePanel(parent, server, rsmObject);
            addTab(bundle.getString("SubTypes.txt"), subTypeTab);
         }

         // Sales Figures appear for any type not excluded here, and only above the lowest auth
         // level.
         if (rsmObject.getType() != RSMConstants.FIXTURE_SPEC
               && rsmObject.getType() != RSMConstants.SUBFIXTURE_SPEC
               && rsmObject.getType() != RSMConstants.SECTION_MASTER
               && rsmObject.getType() != RSMConstants.DEPT_MASTER
               && rsmObject.getType() != RSMConstants.AREA_MASTER
               && rsmObject.getType() != RSMConstants.PLANOGRAM_GROUP
               && rsmObject.getType() != RSMConstants.ASSIGNMENT
               && rsmObject.getType() != RSMConstants.SECTION_MASTER
               && rsmObject.getType() != RSMConstants.CLUSTER_SET
               && rsmObject.getType() != RSMConstants.CLUSTER
               && rsmObject.getType() != RSMConstants.CLUSTER_CRITERION
               && rsmObject.getType() != RSMConstants.CLUSTER_GROUP
               && rsmObject.getType() != RSMConstants.ASSORTMENT
               && rsmObject.getType() != RSMConstants.PLAN_MASTER
               && rsmObject.getType() != RSMConstants.PLAN_GROUP
               && rsmObject.getType() != RSMConstants.PLAN_VERSION
               && rsmObject.getType() != RSMConstants.ASSORTMENT
               && rsmObject.getType() != RSMConstants.AUTO_RESULT
               && rsmObject.getType() != RSMConstants.ASSORTMENT
               && rsmObject.getType() != RSMConstants.DISPLAY_CATEGORY_TEMPLATE
               && rsmObject.getType() != RSMConstants.PRODUCT_ASSIGNMENT
               && rsmObject.getType() != RSMConstants.SUBASSORT_MEMBER
               && authlevel != RSMConstants.AUTH_LEVEL1) {

            salesFigTab = new SalesFigurePanel(parent, server, rsmObject);
            addTab(bundle.getString("SalesFigures.txt"), salesFigTab);

         }
         
         // The annotations panel is created for every object, but its tab is added only for
         // planograms.
         annotationsTab = new AnnotationsPanel(parent, server, rsmObject);
         if (rsmObject.getType() == RSMConstants.PLANOGRAM) {
            addTab(bundle.getString("Annotations.txt"), annotationsTab);
         }
         
      } catch (Exception e) {
         e.printStackTrace();
         ClientUtils.postExceptionDialog(this, e);
      }

      addChangeListener(this);
   }

   public void stateChanged(ChangeEvent e) {
   }

   /**
    * Returns true when the dialog may close. It returns false without saving if the general tab
    * was never built or if any validation fails.
    */
   public boolean doOK() {

      boolean dismiss = true;

      boolean updateRsmObject = false;
      if (generalTab == null)
         return false;
      dismiss = generalTab.verifyValid();

      if (!dismiss)
         return dismiss;
      if (assignmentTab != null) {
         dismiss = assignmentTab.verifyValid();
         if (!dismiss) 
            return dismiss;
      }
      // ProductTab is validated only when an assignment tab also exists.
      if (assignmentTab != null && productTab != null) {
         dismiss = productTab.verifyValid();
         if (!dismiss) 
            return dismiss;
      }
      
      // The general tab's result starts the change flag. Each later tab's doOK is first stored in
      // a local, so it is called even when the flag is already true instead of being skipped by a
      // short-circuit OR.
      updateRsmObject = generalTab.doOK();

      if (dimTab != null) {
         boolean uo = dimTab.doOK();
         updateRsmObject = updateRsmObject || uo;
      }
      
      // For cluster groups, criteria and sets with a details tab, that tab's doOK is not called.
      // Its objectProps are sent through ClusterAPIUtils instead, and this path updates the server
      // even when no other tab reported a change.
      boolean changingClusterProps = (specificTab != null && 
                                     (rsmObject.getType() == RSMConstants.CLUSTER_GROUP || 
                                     rsmObject.getType() == RSMConstants.CLUSTER_CRITERION ||
                                     rsmObject.getType() == RSMConstants.CLUSTER_SET));
      if (specificTab != null && !changingClusterProps) {
         boolean uo = specificTab.doOK();
         updateRsmObject = updateRsmObject || uo;
      }

      if (updateRsmObject || changingClusterProps) {
         try {
            RSMStatusObject status = null;
            if (changingClusterProps) {
               // ClusterAPIUtils is given the server's object manager before the update call.
               ClusterAPIUtils.setRSMObjectManager(server.getObjectManager());
               status = ClusterAPIUtils.updateObjectProperties(specificTab.objectProps, rsmObject);
               // A null status from the cluster update counts as success and closes the dialog.
               if (status == null) return true;
            } else {
               status = server.getObjectManager().updateRSMObject(rsmObject);
            }
            // A failed status shows its message and keeps the dialog open by returning false. An
            // exception instead sets dismiss to false and shows an error dialog.
            if (!status.getStatus()) {
               String msg = status.getMessage();
               JOptionPane.showMessageDialog(this, msg, ClientUtils.errorString(),
                     JOptionPane.ERROR_MESSAGE);
            }
            return status.getStatus();
         } catch (Exception e) {
            dismiss = false;
            ClientUtils.postExceptionDialog(this, e);
         }
      }

      // Reached with true when no change needed sending, or with false after an exception.
      return dismiss;
   }

   /**
    * Forwards the deletion to every tab that exists, in a fixed order. The location and
    * merchandise panels take only the object; the others also receive the server.
    */
   public void onDeleteObject(RSMServer rsmServer, RSMObject rsmObject) {
      if (productTab != null) {
         productTab.onDeleteObject(rsmServer, rsmObject);
      }

      if (sectionTab != null) {
         sectionTab.onDeleteObject(rsmServer, rsmObject);
      }

      if (deptTab != null) {
         deptTab.onDeleteObject(rsmServer, rsmObject);
      }

      if (areaTab != null) {
          areaTab.onDeleteObject(rsmServer, rsmObject);
       }

      if (fixtureTab != null) {
         fixtureTab.onDeleteObject(rsmServer, rsmObject);
      }

      if (productSpecTab != null) {
         productSpecTab.onDeleteObject(rsmServer, rsmObject);
      }
      
      if (assignmentTab != null) {
         assignmentTab.onDeleteObject(rsmServer, rsmObject);
      }

      if (subLocationTab != null) {
         subLocationTab.onDeleteObject(rsmObject);
      }

      if (subTypeTab != null) {
         subTypeTab.onDeleteObject(rsmObject);
      }
   }

   /**
    * Forwards the update in the same order and the same way as onDeleteObject.
    */
   public void onUpdateObject(RSMServer rsmServer, RSMObject rsmObject) {
      if (productTab != null) {
         productTab.onUpdateObject(rsmServer, rsmObject);
      }

      if (sectionTab != null) {
         sectionTab.onUpdateObject(rsmServer, rsmObject);
      }

      if (deptTab != null) {
         deptTab.onUpdateObject(rsmServer, rsmObject);
      }

      if (areaTab != null) {
          areaTab.onUpdateObject(rsmServer, rsmObject);
       }

      if (fixtureTab != null) {
         fixtureTab.onUpdateObject(rsmServer, rsmObject);
      }

      if (productSpecTab != null) {
         productSpecTab.onUpdateObject(rsmServer, rsmObject);
      }
      
      if (assignmentTab != null) {
         assignmentTab.onUpdateObject(rsmServer, rsmObject);
      }

      if (subLocationTab != null) {
         subLocationTab.onUpdateObject(rsmObject);
      }

      if (subTypeTab != null) {
         subTypeTab.onUpdateObject(rsmObject);
      }
   }

   /**
    * Forwards the new object in the same order and the same way as onDeleteObject.
    */
   public void onNewObject(RSMServer rsmServer, RSMObject rsmObject) {
      if (productTab != null) {
         productTab.onNewObject(rsmServer, rsmObject);
      }
      if (sectionTab != null) {
         sectionTab.onNewObject(rsmServer, rsmObject);
      }

      if (deptTab != null) {
         deptTab.onNewObject(rsmServer, rsmObject);
      }

      if (areaTab != null) {
          areaTab.onNewObject(rsmServer, rsmObject);
       }

      if (fixtureTab != null) {
         fixtureTab.onNewObject(rsmServer, rsmObject);
      }

      if (productSpecTab != null) {
         productSpecTab.onNewObject(rsmServer, rsmObject);
      }
      
      if (assignmentTab != null) {
         assignmentTab.onNewObject(rsmServer, rsmObject);
      }

      if (subLocationTab != null) {
         subLocationTab.onNewObject(rsmObject);
      }

      if (subTypeTab != null) {
         subTypeTab.onNewObject(rsmObject);
      }
   }
}
