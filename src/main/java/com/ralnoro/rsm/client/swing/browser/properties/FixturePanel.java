/*
 * Shows a table of fixtures for one RSM object, backed by a FixtureModel built from the server and
 * that object, inside a scroll pane that fills the panel. Mouse events on the table go to an
 * ObjectPopup, while reloads and new, update and delete notifications are passed straight to the
 * model.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.browser.ObjectPopup;
import com.ralnoro.rsm.client.swing.models.FixtureModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.visuals.common.ProgressDialog;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class FixturePanel extends JPanel
{
  private static final long serialVersionUID = 1L;
  private RSMServer server = null;
  private FixtureModel model = null;
  private JTable table = null;
  private JScrollPane scrollPane = new JScrollPane();
  private RSMObject rsmObject = null;
  private ObjectPopup listPopup = null;

  public FixturePanel(RSMServer server, RSMObject rsmObject)
  {
    this.server = server;
    this.rsmObject = rsmObject;
    model = new FixtureModel(server, rsmObject);
    table = new JTable(model);
    table.getColumnModel().getColumn(0).setCellRenderer(
        new ObjectCellRenderer());
    listPopup = new ObjectPopup(ClientUtils.getParentFrame(this), table,
        server);
    table.addMouseListener(listPopup);
    scrollPane.getViewport().add(table, null);

    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    
    // Auto-resize is off, so the preferred widths below are kept and the horizontal scrollbar
    // appears when the columns are wider than the view; columns past index 4 keep their default
    // width.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumn column = null;
    for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
    {
        column = table.getColumnModel().getColumn(i);
        switch(i)
        {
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
          default:
        }
      }

    GridBagConstraints c = new GridBagConstraints();
    int leftAndRight = 10;
    int row = 0;

    setLayout(new GridBagLayout());
    
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 20.0;
    c.fill = GridBagConstraints.BOTH;
    // Ten pixels of padding on the left and right only; weighty and BOTH fill let the table grow
    // with the panel.
    c.insets = new Insets(0, leftAndRight, 0, leftAndRight);
    add(scrollPane, c);

  }

  public boolean verifyValid()
  {
    return true;
  }

  /**
   * Shows the wait cursor while the model reloads on the calling thread, then restores it.
   */
  public void populateImmediate(ProgressDialog pdlg)
  {
    setBusy(true);
    model.refresh(server, rsmObject);
    setBusy(false);
  }

  public void setBusy(boolean busy)
  {
    Cursor c = null;
    if (busy)
    {
      c = new Cursor(Cursor.WAIT_CURSOR);
    }
    // A null cursor makes the panel and table fall back to their parent's cursor, which clears the
    // wait cursor.
    setCursor(c);
    table.setCursor(c);
  }

  /**
   * Each of the three notification handlers passes only the object on to the model; the server
   * argument is not used.
   */
  public void onDeleteObject(RSMServer rsmServer, RSMObject rsmObject)
  {
    model.onDeleteObject(rsmObject);
  }

  public void onUpdateObject(RSMServer rsmServer, RSMObject rsmObject)
  {
    model.onUpdateObject(rsmObject);
  }

  public void onNewObject(RSMServer rsmServer, RSMObject rsmObject)
  {
    model.onNewObject(rsmObject);
  }

}
