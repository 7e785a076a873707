/*
 * Shows, in a sortable table, the products linked to one RSMObject, with a combo box that filters
 * the rows by placement status. The constructor builds a ProductsModel for all products and wraps
 * it in a TableSorter that becomes the table's model. It then lays out the filter row above the
 * table. Picking a combo entry calls populateImmediate, which maps the selected index to a status
 * code through getSelectedStatus and asks the model to refresh under a wait cursor. The
 * onDeleteObject, onUpdateObject and onNewObject calls are passed straight to the model.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.browser.ObjectPopup;
import com.ralnoro.rsm.client.swing.models.ProductsModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.ProgressDialog;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class ProductTab extends JPanel implements ActionListener {

   private static final long serialVersionUID = 1L;

   private ProductsModel     model            = null;
   private JTable            table            = null;
   private JScrollPane       scrollPane       = new JScrollPane();
   private JLabel            placedLabel      = null;
   private JComboBox         placedCombo      = null;
   /**
    * Localized combo entries, read from the client resource bundle in the constructor; their order
    * in the combo fixes the indices that getSelectedStatus maps.
    */
   private String            placedOnly       = "";
   private String            unplacedOnly     = "";
   private String            allPlacements    = "";
   private String            deleted          = "";
   private RSMObject         rsmObject        = null;

   private ObjectPopup       listPopup        = null;

   private RSMServer         rsmServer        = null;
   private ResourceBundle    m_bundle         = ClientUtils.getClientResourceBundle();

   private JFrame            m_parent         = null;

   public ProductTab(JFrame parent, RSMServer server, RSMObject rsmObject) {

      this.rsmObject = rsmObject;
      rsmServer = server;
      m_parent = parent;

      // Starts with ALL_PRODUCTS, which matches the combo's default first entry, so the first fill
      // is unfiltered.
      model = new ProductsModel(rsmServer, rsmObject, RSMConstants.ALL_PRODUCTS);
      TableSorter sorter = new TableSorter(model);

      table = new JTable(model);
      // The sorter replaces the raw model on the table, so the table shows the sorter's rows. The
      // ProductsModel is still kept in the model field for refreshes and change events.
      table.setModel(sorter);
      table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());

      scrollPane.getViewport().add(table, null);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

      // Auto-resize off keeps the preferred widths set below. The scroll pane then shows a
      // horizontal bar when the columns are wider than the view.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      listPopup = new ObjectPopup(m_parent, table, rsmServer);
      table.addMouseListener(listPopup);

      TableColumn column = null;
      // Widths go by column index: columns 0 and 1 get 200, 2 and 3 get 250, and 4 gets 150, while
      // any further column keeps its default. The sorter is given the table header so that header
      // clicks can drive sorting.
      for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
         column = table.getColumnModel().getColumn(i);
         sorter.setTableHeader(table.getTableHeader());
         switch (i) {
         case 0:
         case 1:
            column.setPreferredWidth(200);
            break;
         case 2:
         case 3:
            column.setPreferredWidth(250);
            break;
         case 4:
            column.setPreferredWidth(150);
            break;
         }
      }
      placedOnly = m_bundle.getString("Placed.txt");
      unplacedOnly = m_bundle.getString("Unplaced.txt");
      allPlacements = m_bundle.getString("AllPlacements.txt");
      deleted = m_bundle.getString("Deleted.txt");

      // The entries are in the order 0 all, 1 placed, 2 unplaced, 3 deleted, and getSelectedStatus
      // depends on this order, so reordering here means changing that switch to match.
      Vector v = new Vector();
      v.add(allPlacements);
      v.add(placedOnly);
      v.add(unplacedOnly);
      v.add(deleted);

      placedLabel = new JLabel(m_bundle.getString("PlacementStatusColon.txt"));
      placedCombo = new JComboBox(v);
      placedCombo.addActionListener(this);

      GridBagConstraints c = new GridBagConstraints();

      int topAndBottom = 20;
      int leftAndRight = 10;
      int row = 0;
      int heavy = 5;

      this.setLayout(new GridBagLayout());

      // The filter row is added only for a non-null object that is neither a fixture nor a
      // subfixture. Otherwise row 0 stays empty and takes no height, and the table still goes into
      // row 1.
      if (rsmObject != null && rsmObject.getType() != RSMConstants.FIXTURE && rsmObject.getType() != RSMConstants.SUBFIXTURE) {
         c.weightx = 1.0;
         c.gridx = 0;
         c.gridy = row;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.anchor = GridBagConstraints.WEST;
         c.weighty = 1.0;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.insets = new Insets(topAndBottom, leftAndRight, 0, 0);
         this.add(placedLabel, c);

         // A weight of 5 against the label's 1 gives most of the spare width to the combo.
         c.weightx = heavy;
         c.gridx = 1;
         c.gridy = row;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.anchor = GridBagConstraints.WEST;
         c.weighty = 1.0;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.insets = new Insets(topAndBottom, 5, 0, leftAndRight);
         this.add(placedCombo, c);
      }
      row++;
      c.weightx = 1.0;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      // A weight of 20 against 1 for the filter row gives nearly all spare height to the table.
      c.weighty = 20;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(0, leftAndRight, 0, leftAndRight);
      this.add(scrollPane, c);
   }

   /**
    * Always accepts; PropertiesTabber.doOK asks it only when an assignment tab also exists.
    */
   public boolean verifyValid() {
      return true;
   }

   // Maps the combo selection to the placement status filter for the model
   private int getSelectedStatus() {
      // For example, choosing the deleted entry gives index 3, which is sent to the model as 4. No
      // selection gives -1 from getSelectedIndex and falls to the default case.
      int sel = placedCombo.getSelectedIndex();

      switch (sel) {
      case 0:
         return RSMConstants.ALL_PRODUCTS;
      case 1:
         return 1;
      case 2:
         return 2;
      case 3:
         return 4;
      default:
         return -1;
      }
   }

   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      if (source == placedCombo) {
         populateImmediate(null);
      }
   }

   public void populateImmediate(ProgressDialog pdlg) {
      setBusy(true);
      // The wait cursor is set before the refresh and cleared after it. updateUI then reinstalls
      // the table's UI delegate so that it repaints with the refreshed rows.
      model.refresh(rsmServer, rsmObject, getSelectedStatus());
      table.updateUI();
      setBusy(false);
   }

   public void setBusy(boolean busy) {
      // A null cursor makes each component fall back to its parent's cursor, which restores the
      // normal pointer.
      Cursor c = null;
      if (busy) {
         c = new Cursor(Cursor.WAIT_CURSOR);
      }
      this.setCursor(c);
      placedCombo.setCursor(c);
      placedLabel.setCursor(c);
      table.setCursor(c);
   }

   public void onDeleteObject(RSMServer rsmServer, RSMObject rsmObject) {
      model.onDeleteObject(rsmObject);
   }

   public void onUpdateObject(RSMServer rsmServer, RSMObject rsmObject) {
      model.onUpdateObject(rsmObject);
   }

   public void onNewObject(RSMServer rsmServer, RSMObject rsmObject) {
      model.onNewObject(rsmObject);
   }
}
