/*
 * Shows the departments under one department-master object as a table with a popup menu, and keeps
 * the table in step with change notifications. The constructor fetches the departments through the
 * server's object manager, wraps them in a DeptModel, then sets column widths and layout. Delete
 * and update events go straight to the model, while new objects reach it only when they are
 * departments of this panel's master.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.browser.ObjectPopup;
import com.ralnoro.rsm.client.swing.models.DeptModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDeptMaster;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;

public class DeptPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    private DeptModel model = null;
    private JTable    table = null;
    private JScrollPane   scrollPane = new JScrollPane();
    private ObjectPopup listPopup = null;
    private RSMDeptMaster masterObject = null;
    
    public DeptPanel(RSMServer server, RSMObject rsmObject) throws Exception
    {
        RSMObjectManager rom = server.getObjectManager();
        // The cast throws ClassCastException for any object that is not an RSMDeptMaster; the
        // master is kept so onNewObject can filter new departments by its moniker.
        this.masterObject = (RSMDeptMaster)rsmObject;
        Vector depts = rom.getDepts(masterObject);
        model = new DeptModel(depts);
        table = new JTable(model);
        table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
        listPopup = new ObjectPopup(ClientUtils.getParentFrame(this), table, server);
        table.addMouseListener(listPopup);
        scrollPane.getViewport().add(table, null);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn column = null;
        // Columns 0 and 1 get 200, columns 2 and 3 get 250, and column 4 gets 150; any later
        // column keeps its default. Because auto-resize is off, these widths stay as set, so five
        // columns need 1050 pixels and the horizontal scroll bar appears in a narrower view.
        for(int i = 0; i < table.getColumnModel().getColumnCount(); i++)
        {
            column = table.getColumnModel().getColumn(i);
        
            switch(i)
            {
                case 0 :
                case 1 :
                    column.setPreferredWidth(200);
                    break;
                case 2 :
                case 3 :
                    column.setPreferredWidth(250);
                    break;
                case 4 :
                    column.setPreferredWidth(150);
                    break;
            }
        }
    
        GridBagConstraints c = new GridBagConstraints();
        int leftAndRight = 10;
        int row = 0;        
        setLayout(new GridBagLayout());

        // listings
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 20;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, leftAndRight, 0, leftAndRight);
        add(scrollPane,c);
        
    }
    
    public boolean verifyValid()
    {
        return true;
    }

    public void setBusy(boolean busy)
    {
        // When not busy the cursor stays null, which makes both the panel and the table fall back
        // to their parent's cursor.
        Cursor c = null;
            
                 
        if(busy)
        {
            c = new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR);
        }
            
        setCursor(c);
        table.setCursor(c);            
    }
    public void onDeleteObject(RSMServer rsmServer, RSMObject rsmObject)
    {
        // Any object, whatever its type, is passed on, so the model alone decides whether it is
        // affected.
        model.onDeleteObject(rsmObject);
    }
    public void onUpdateObject(RSMServer rsmServer, RSMObject rsmObject)
    {
        model.onUpdateObject(rsmObject);
    }
    public void onNewObject(RSMServer rsmServer, RSMObject rsmObject)
    {
        // A new object is kept only if it is a department whose master matches this panel's
        // moniker, ignoring case, so "D1" matches "d1".
        if(rsmObject.getType() == RSMConstants.DEPT)
        {
            String master = masterObject.getMoniker();
            RSMDept newDept = (RSMDept)rsmObject;
            if(newDept.getDeptMaster().equalsIgnoreCase(master))
                model.onNewObject(rsmObject);
        }
    }
}
