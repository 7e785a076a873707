/*
 * Lists, in a table, the planograms that share the given planogram's version group, sorted by
 * version with the given planogram's row selected. The constructor places an empty table in a
 * scroll pane and starts an InitThread. That same object runs twice: first on its own thread to
 * fetch the list from the server, then, posted through invokeLater, on the event thread to build
 * the model, sort, select, size columns and attach the popup. The m_loaded flag tells the two
 * passes apart.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.browser.ObjectPopup;
import com.ralnoro.rsm.client.swing.models.PlanogramModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.visuals.common.DateRenderer;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * 
 * <p>VersionsTab.java: Show a list of the related Planograms.</p>
 */
public class VersionsTab extends JPanel {
    private static final long  serialVersionUID = 1L;

    private JScrollPane m_sp = null;
    private JTable m_table = null;
    private RSMServer m_server = null;
    private RSMPlanogram m_pog = null;
    private JFrame m_parent = null;
    
    /**
     * Pairs a planogram with its version as an Integer so that Collections.sort orders planograms
     * by ascending version; compareTo returns 0 for any other type.
     */
    private class SortThis implements Comparable  {
      private RSMPlanogram m_object = null;
      private Integer m_version = null;
      
      public SortThis(RSMPlanogram object) {

        m_object = object;
        try {
          m_version = new Integer(m_object.getVersion());
        }
        catch(Exception e) {
          // A planogram whose version cannot be read is treated as version 0 and sorts first.
          m_version = new Integer(0);
        }
      }
      
      public RSMPlanogram getObject() {
        return m_object;
      }

      public Integer getVersion() {
        return m_version;
      }

      public int compareTo(Object o) {
        
        if (o instanceof SortThis) {
          return this.getVersion().compareTo(((SortThis) o).getVersion());
        }

        return 0;
      }
    }
    
    /**
     * Create Versions tab.
     */
    public VersionsTab(JFrame parent, RSMServer server, RSMPlanogram pog)  {
      super(new BorderLayout());
    
      m_server = server;
      m_parent = parent;
      m_pog = pog;
      m_table = new JTable();
      m_sp = new JScrollPane(m_table);

      this.add(m_sp, BorderLayout.CENTER);

      // The server query runs off the event thread; the table stays empty until the second pass
      // fills it.
      InitThread it = new InitThread();
      it.start();
    }

    private class InitThread extends Thread {
      private Vector m_versions = null;
      private boolean m_loaded = false;

      public void run() {

        // The server query runs on this thread; the table is then filled on the event thread.
        if (!m_loaded) {
          try {
            m_versions = m_server.getObjectManager().getPOGs(m_pog.getVersionGroup());
            m_loaded = true;
            // The thread passes itself as the Runnable, so run() executes again on the event
            // thread, where m_loaded is now true and the display branch runs. If the query throws,
            // m_loaded stays false and the table stays empty.
            SwingUtilities.invokeLater(this);
          }
          catch(Exception e) {
            e.printStackTrace();
          }
          return;
        }

        try {
            
          // Get the planograms that are related via the version group
          // and then display in the table.
          Vector versions = m_versions;
          PlanogramModel model = new PlanogramModel(m_server);
          m_table.setModel(model);
        
          TableColumn column = null;

          m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
          // Sort by version prior to display.
          Vector sort_list = new Vector();
          for(int i = 0; i < versions.size(); i++ ) {
            RSMPlanogram pog = (RSMPlanogram) versions.get(i);
            SortThis st = new SortThis(pog);
            sort_list.add(st);
          }
          // Collections.sort is stable, so planograms with equal versions keep their server order.
          Collections.sort(sort_list);
          versions = new Vector();
          int selpos = 0;

          for(int i=0; i<sort_list.size(); i++) {
            SortThis st = (SortThis) sort_list.get(i);
            
            // Finds the row of the planogram being viewed, with the last match winning and row 0
            // used when none match; for versions 1, 2 and 3 with the viewed version 2, selpos is
            // 1.
            if (st.getObject().getVersion() == m_pog.getVersion()) {
              selpos = i;
            }

            versions.add(st.getObject());
          }
          
          model.refresh(m_server, versions);
          // The structure change rebuilds the column model, which is why column widths and
          // renderers are set only after this call.
          model.fireTableStructureChanged();

          m_table.getSelectionModel().addSelectionInterval(selpos,selpos);
          // Scrolls so the selected row is visible even when it lies below the first screen of
          // rows.
          m_table.scrollRectToVisible(m_table.getCellRect(selpos,0,true));

          DateRenderer dr = new DateRenderer();
          
          for(int i=0; i < m_table.getColumnModel().getColumnCount(); i++ ) {
            column = m_table.getColumnModel().getColumn(i);
            
            switch( i ) {
              case 0: column.setPreferredWidth(200); break;
              case 1: column.setPreferredWidth(70); break;
              case 2: column.setPreferredWidth(200); break;
              case 3: column.setPreferredWidth(200); column.setCellRenderer(dr); break;
              // Column 4 falls through to column 5, so both get width 150.
              case 4: 
              case 5: column.setPreferredWidth(150); break;
            }
          }

          // The object renderer is applied to column 0 after the width loop, and the popup
          // listener is attached to both the table and its scroll pane.
          m_table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
          ObjectPopup listPopup = new ObjectPopup(m_parent, m_table, m_server);
          m_table.addMouseListener(listPopup);
          m_sp.addMouseListener(listPopup);
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      }
    }
}
