/*
 * Shows the activity records of one track in a sortable table inside a scroll pane. The
 * constructor first builds the table and its model around an empty record vector, and only then,
 * if a track was given, fetches that track's records from the server's object manager and pushes
 * them into the existing model. The record vector, the model and the server reference are shared
 * by the load, refresh and clear paths. Callers read the selected row back as an RSMObject through
 * the sorter, which maps the view row to the model row.
 */
package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.models.RSMObjectModelModel;
import com.ralnoro.rsm.client.swing.models.TrackActivityModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMTrack;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/** 
 * Renders the list of Track Activity Records 
 */
public class TrackHistoryPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	private  JScrollPane    scrollPane            = null;
   private  JTable         trackActivityTable         = null;
   private TrackActivityModel  trackActivityModel  = null;
   /**
    * Holds the records last fetched. It starts empty so the model made in initWindow has a vector
    * before any load happens.
    */
   Vector m_track_activities                   = new Vector();

   private ResourceBundle    bundle   = ClientUtils.getClientResourceBundle();
   
   private RSMServer          m_server        = null;
   private RSMTrack               m_track         = null;
   private JFrame            parent               = null;
   public static Preferences m_prefs = Preferences.userNodeForPackage(TrackHistoryPanel.class);

  /**
   * The order matters: initWindow must run before getTrackActivity, because refreshModel works on
   * the model that initWindow creates. With a null track the table stays empty.
   */
  public TrackHistoryPanel(JFrame parent,  RSMServer server, RSMTrack track) {
      super();
      this.parent = parent;
      m_track  = track;
      m_server = server;
      initWindow();
      if (track != null){
      	getTrackActivity();
      }
   }
  
   /**
    * Any failure, including a NullPointerException from a null server, is printed and caught, so
    * the earlier vector and table contents stay as they were.
    */
   private void getTrackActivity(){
      RSMObjectManager objMgr = null;

      try {
         objMgr = m_server.getObjectManager();
         // The vector is replaced, not merged, so the model has to be refreshed with the new one
         // straight after.
         m_track_activities = objMgr.getTrackActivityRecords(m_track);
         refreshModel();
      } catch (Exception e){
      	e.printStackTrace();
      }
   }
  /**
   * Creates the GUI elements and lays them out
   *
   */
  private void initWindow() {
      GridBagConstraints c = new GridBagConstraints();
      int topAndBottom = 20; 
      int horizBetween = 5;
      int leftAndRight = 10;
      int row          = 0;

      // The table must exist before setTrackActivityModel, which sets its model, renderer and
      // column widths.
      trackActivityTable = new JTable();
      setTrackActivityModel();
      scrollPane = new JScrollPane(trackActivityTable);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setPreferredSize(new Dimension(250, 180));
      scrollPane.setMaximumSize(new Dimension(250, 180));
      
      setLayout(new GridBagLayout());

      // Add the list of log results
      row ++;
      // There is only one cell, so these weights just give it all the extra space, and fill BOTH
      // stretches the scroll pane into it.
      c.weightx = 100d;
      c.gridx  = 0;
      c.gridy  = row;
      c.gridwidth  = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1d;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(topAndBottom, horizBetween, 0, leftAndRight); // top, left, bottom, right
      add(scrollPane, c);

      
      // This runs after the scroll pane is added, because addKeyListeners walks only the
      // components present at that moment. It reaches the subcomponents, not the panel itself.
      addKeyListeners(this, new cKeyHandler());
   }
   
   
   /**
    * Wraps the model in a TableSorter so the header can sort rows. getSelectedRSMObject depends on
    * the table's model being this sorter.
    */
   private void setTrackActivityModel(){
      trackActivityModel = new TrackActivityModel(m_server, m_track_activities);
      TableSorter sorter = new TableSorter(trackActivityModel);
      trackActivityTable.setModel(sorter);
      trackActivityTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
      TableColumn column = null;
      for (int i = 0; i < trackActivityTable.getColumnModel().getColumnCount(); i++){
         column = trackActivityTable.getColumnModel().getColumn(i);
         sorter.setTableHeader(trackActivityTable.getTableHeader());
         // For example, a six-column model gets widths 200, 70, 200, 200, 150 and 150. Any column
         // past index 5 keeps its default width.
         switch (i){
            case 0:
               column.setPreferredWidth(200); 
               break;                       
            case 1:
               column.setPreferredWidth(70); 
               break;
            case 2:
            case 3:
               column.setPreferredWidth(200); 
               break;                 
            case 4:
            case 5:
               column.setPreferredWidth(150); 
               break;
            default:
                break;
         }                       
      }
   }


   /* (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
   }



   /**
    * Hands the current vector to the model built in setTrackActivityModel.
    */
   private void refreshModel(){
      trackActivityModel.refresh(m_track_activities);      
   }



   ///////////////////////////////////////
   protected class cKeyHandler extends KeyAdapter {
      public void keyPressed(KeyEvent e) {
         int eKeyCode = e.getKeyCode();

         switch(eKeyCode) {
         default: {
            return;
         }
         }
      }
   }

   /**
    * Add the specified key listener to all subcomponents in the specified container.
    * @param container
    * @param keyHandler
    */
   protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
      // Works depth-first, so every nested Container passes the same handler down to its own
      // children. Each call adds one more listener to each component it reaches.
      Component[] aComps = container.getComponents();
      int nComps = aComps.length;
      for (int iComp = 0; iComp < nComps; iComp++) {
         aComps[iComp].addKeyListener(keyHandler);
         if (aComps[iComp] instanceof Container) {
            addKeyListeners((Container)aComps[iComp], keyHandler);
         }
      }
   }


   public JTable getTable() { return trackActivityTable; }


   /**
    * True shows the wait cursor. False passes null, which makes the panel use its parent's cursor.
    */
   public void setBusy(boolean busy) {
      Cursor c = null;
      if (busy) {
         c = new Cursor(Cursor.WAIT_CURSOR);
      }
      setCursor(c);
   }


   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
   }

   /**
    * Stores the server for later use and empties the table. It does not reload the track's
    * records, and m_track_activities is left as it was.
    */
   public void refresh(RSMServer server){
      m_server = server;
      trackActivityModel.refresh(new Vector());
   }
   
   public RSMObject getSelectedRSMObject(){
      // getSelectedRow gives -1 when no row is selected, which leads to the null return.
      int selRow = trackActivityTable.getSelectedRow();
      TableSorter ts = null;
      if (selRow > -1){
         ts = (TableSorter)trackActivityTable.getModel();
         // The view row index is converted to the index of the model wrapped by the sorter. The
         // cast requires that model to be an RSMObjectModelModel.
         return (((RSMObjectModelModel)ts.getTableModel()).getRSMObjectAt(ts.modelIndex(selRow)));
      }
      return null;
   }

   /**
    * Empties the table and disables the panel. The stored record vector is not touched.
    */
   public void clear(){
      trackActivityModel.refresh(new Vector());
      setEnabled(false);
   }
   
}
