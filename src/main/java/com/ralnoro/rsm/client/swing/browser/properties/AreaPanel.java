/*
 * Shows in a table the areas that belong to one area master, fetched from the server's object
 * manager once, when the panel is built. After that, the panel updates the table through
 * onNewObject, onUpdateObject and onDeleteObject, which hand changes to the AreaModel. New objects
 * are filtered first, so that only areas of this master are added. The first column is drawn by
 * ObjectCellRenderer, and an ObjectPopup listening on the table supplies the context menu. setBusy
 * turns the wait cursor on and off for both the panel and the table.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.browser.ObjectPopup;
import com.ralnoro.rsm.client.swing.models.AreaModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAreaMaster;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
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

public class AreaPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private AreaModel model = null;
    private JTable table = null;
    private JScrollPane scrollPane = new JScrollPane();
    private ObjectPopup listPopup = null;
    private RSMAreaMaster areaMaster = null;
    
    public AreaPanel(RSMServer server, RSMObject rsmObject) throws Exception {
        super();
        
        RSMObjectManager rom = server.getObjectManager();
        // The caller must pass an area master, because any other RSMObject makes this cast throw
        // ClassCastException.
        areaMaster = (RSMAreaMaster)rsmObject;
        // The area list is fetched only here, and any exception from the query propagates out of
        // the constructor, so no panel is returned.
        Vector areas = rom.getAreas(areaMaster);
        
        model = new AreaModel(areas);
        table = new JTable(model);
        table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());

        listPopup = new ObjectPopup(ClientUtils.getParentFrame(this), table, server);
        table.addMouseListener(listPopup);
        
        scrollPane.getViewport().add(table, null);
        
        // Scroll bars appear as needed; columns keep their own widths.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn column = null;

        // set the column sizes for the table.
        for(int i=0; i < table.getColumnModel().getColumnCount(); i++) {
            column = table.getColumnModel().getColumn(i);
            // Only the first five columns get preferred widths; any further columns keep the
            // JTable default width.
            switch (i) {
            case 0:
                column.setPreferredWidth(200);
                break;
            case 1:
                column.setPreferredWidth(200);
                break;
            case 2:
                column.setPreferredWidth(250);
                break;
            case 3:
                column.setPreferredWidth(250);
                break;
            case 4:
                column.setPreferredWidth(150);
                break;
            }
        }

        GridBagConstraints c = new GridBagConstraints();
        int leftAndRight = 10;
        int row = 0;
        // Create the layout
        setLayout(new GridBagLayout());

        // Add the scrollpane
        c.weightx = 1.0;
        // The scroll pane is the only component in the layout. It spans two grid columns, and with
        // fill BOTH and a nonzero weight in both directions it takes all spare space, keeping 10
        // pixels free at the left and right.
        c.gridx = 0;  
        c.gridy = row;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 20;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, leftAndRight, 0, leftAndRight);
        add(scrollPane, c);

    }

    public boolean verifyValid() {
        return true;
    }
    
    public void setBusy(boolean busy) {

        Cursor c = null;
        if(busy) {
            c = new Cursor(Cursor.WAIT_CURSOR);
        }

        // When busy is false the cursor stays null, so the panel and table show their parent's
        // cursor again instead of the wait cursor.
        this.setCursor(c);
        table.setCursor(c);
    }    
    
    /**
     * Deletions and updates go straight to the model, without the type and master check that
     * onNewObject applies.
     */
    public void onDeleteObject(RSMServer rsmServer, RSMObject rsmObject) {
        model.onDeleteObject(rsmObject);
    }

    public void onUpdateObject(RSMServer rsmServer, RSMObject rsmObject) {
        model.onUpdateObject(rsmObject);
    }

    public void onNewObject(RSMServer rsmServer, RSMObject rsmObject) {
        // 6 is the area object type; only areas of this area master are added
        if (rsmObject.getType() == RSMConstants.AREA) {
            RSMArea area = (RSMArea)rsmObject;
            // Monikers are compared case-insensitively, so a master moniker "AM1" accepts an area
            // whose getAreaMaster() returns "am1".
            if (area.getAreaMaster().equalsIgnoreCase(areaMaster.getMoniker())) {
                model.onNewObject((RSMArea)rsmObject);
            }
        }
    }
}
