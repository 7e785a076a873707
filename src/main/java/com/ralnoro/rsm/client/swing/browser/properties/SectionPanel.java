package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.browser.ObjectPopup;
import com.ralnoro.rsm.client.swing.models.SectionModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * 
 * <p>SectionPanel.java: Show a list of the sections.</p>
 */
public class SectionPanel extends JPanel {
  private static final long serialVersionUID = 1L;

  /** Table model of sections */
  private SectionModel model = null;

  /** Table of sections */
  private JTable table = null;

  /** Scroll pane for list */
  private JScrollPane scrollPane = new JScrollPane();

  /** Master section */
  private RSMObject masterObject = null;
  
  /** Popup for list */
  private ObjectPopup listPopup = null;
  
  /**
   * Create the section panel.
   * @param rsmObject RSMObject whose sections are listed
   * @exception Exception thrown when error occurs
   */
  public SectionPanel(RSMServer server, RSMObject rsmObject) throws Exception {

    // Kept so onNewObject can accept only sections that belong to this master.
    masterObject = rsmObject;

    RSMObjectManager rom = server.getObjectManager();
    // The cast requires an RSMSectionMaster. Any other object, or a server failure, makes the
    // constructor throw.
    Vector sections = rom.getSections((RSMSectionMaster) rsmObject);

    model = new SectionModel(sections);
    table = new JTable(model);

    table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
    
    listPopup = new ObjectPopup(ClientUtils.getParentFrame(this), table, server);
    table.addMouseListener(listPopup);
    
    scrollPane.getViewport().add(table, null);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    // With auto-resize off, the preferred widths are kept. Their total of 200+200+250+250+150 =
    // 1050 pixels scrolls horizontally when the viewport is narrower.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    TableColumn column = null;
    for(int i=0; i < table.getColumnModel().getColumnCount(); i++ ) {
      column = table.getColumnModel().getColumn(i);

      // Columns past index 4 keep the default width.
      switch( i ) {
        case 0: column.setPreferredWidth(200); break;
        case 1: column.setPreferredWidth(200); break;
        case 2: column.setPreferredWidth(250); break;
        case 3: column.setPreferredWidth(250); break;
        case 4: column.setPreferredWidth(150); break;
      }
    }

    GridBagConstraints c = new GridBagConstraints();
    int leftAndRight = 10;
    int row = 0;

    this.setLayout(new GridBagLayout());
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    // A nonzero weighty together with fill BOTH lets the scroll pane take all spare space in both
    // directions.
    c.weighty = 20;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0,leftAndRight,0,leftAndRight);

    this.add(scrollPane,c);
  }
    
  /**
   * Verify contents are valid.
   * @return true if valid, false otherwise
   */
  public boolean verifyValid() {
    return true;
  }
    
  /**
   * Set the window to busy.
   * @param busy boolean if busy, false otherwise.
   */
  public void setBusy(boolean busy) {
    // A null cursor makes both components inherit their parent's cursor again.
    Cursor c = null;
    if( busy ) {
      c = new Cursor(Cursor.WAIT_CURSOR);
    }
    this.setCursor(c);
    table.setCursor(c);
  }
  
  /**
   * Flush contents when object deleted from server.
   * @param rsmServer RSMServer that generated this change
   * @param rsmObject RSMObject that was deleted
   */
  public void onDeleteObject(RSMServer rsmServer, RSMObject rsmObject) {      
    model.onDeleteObject(rsmObject);
  }

  /**
   * Update contents when object updated on server.
   * @param rsmServer RSMServer that generated this change
   * @param rsmObject RSMObject that was updated
   */
  public void onUpdateObject(RSMServer rsmServer, RSMObject rsmObject) {      
    model.onUpdateObject(rsmObject);
  }

  /**
   * Add new objects to contents when object added to server.
   * @param rsmServer RSMServer that generated this change
   * @param rsmObject RSMObject that was added
   */
  public void onNewObject(RSMServer rsmServer, RSMObject rsmObject) {      
    // Only sections belonging to this master are added
    if (rsmObject.getType() == RSMConstants.SECTION) {

      // Monikers are compared ignoring case.
      String master = masterObject.getMoniker(); 
      // The cast relies on objects that pass the type check being RSMSection instances.
      RSMSection newSection = (RSMSection) rsmObject;
      if (newSection.getSectionMaster().equalsIgnoreCase(master)) {
        model.onNewObject(rsmObject);
      }
    }
  }
}
