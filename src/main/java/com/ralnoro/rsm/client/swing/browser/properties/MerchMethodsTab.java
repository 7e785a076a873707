/*
 * Builds a panel that shows a MerchandisingModel for one product spec in a JTable, with a
 * length-unit picker above it. The model is both the table's data source and the picker's action
 * listener, so a unit choice goes straight to the model and does not pass through this class.
 * Column widths are fixed once at construction. A GridBagLayout gives all spare space to the
 * scrolling table.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.MerchandisingModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class MerchMethodsTab extends JPanel 
{

	static final long serialVersionUID = 1L;
    private static ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	
	MerchandisingModel m_model;
    JTable m_table;
    JScrollPane m_scrollPane;
    RSMProductSpec m_productSpec;
    /**
     * Padding in pixels on every side of both layout cells.
     */
    final int STOCK_INSET=5;
    
    JComboBox m_unitsBox;
    JLabel m_unitLabel;
    JPanel interim;

    public MerchMethodsTab(RSMServer server, RSMProductSpec productSpec)
    {
    	// Localized labels in the order meters, centimeters, feet, inches. The dialog in this
    	// package lists inches before feet, so the index positions of the two pickers differ.
    	String [] units = {bundle.getString("Meters.txt"), bundle.getString("Centimeters.txt"), bundle.getString("Feet.txt"), bundle.getString("Inches.txt")};
    	m_unitsBox = new JComboBox(units);
    	interim = new JPanel();
    	m_unitLabel = new JLabel(bundle.getString("UnitColon.txt"));
    	interim.add(m_unitLabel);
    	interim.add(m_unitsBox);
    	
    	m_productSpec = productSpec;
        m_model = new MerchandisingModel(server,m_productSpec);
        
        // the model reacts to unit selection changes
        m_unitsBox.addActionListener(m_model);
        m_table = new JTable(m_model);
        m_scrollPane = new JScrollPane();
        m_scrollPane.getViewport().add(m_table,null);
        m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // With auto-resize off, the table keeps the preferred widths set below, and the scroll
        // pane shows a horizontal bar when the columns are wider than the viewport.
        m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        TableColumn column = null;
        for (int i = 0; i < m_table.getColumnModel().getColumnCount(); i++) {
           column = m_table.getColumnModel().getColumn(i);

          // Columns 1 to 4 get 125 pixels; column 0 and any column past 4 get 75.
          switch( i )
          {
        	  // column indexes 1, 2, 3, 4
        	  case 1:
        	  case 2:
        	  case 3:
        	  case 4:
        		  column.setPreferredWidth(125);
        		  break;
        	  default:
        		  column.setPreferredWidth(75);
        		  break;
          }
        }

        GridBagConstraints constraints = new GridBagConstraints();

        setLayout(new GridBagLayout());

        constraints.weightx = 0.0;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(STOCK_INSET, STOCK_INSET, STOCK_INSET, STOCK_INSET);
        add(interim,constraints);
        
        // Row 1 holds the table. Its weightx of 1 and weighty of 20, against the picker row's
        // zeros, hand it all extra width and height, and fill BOTH stretches it into that space.
        constraints.weightx = 1.0;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 2;
        constraints.gridheight = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weighty = 20.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(STOCK_INSET, STOCK_INSET, STOCK_INSET, STOCK_INSET);
        add(m_scrollPane,constraints);
        
    }
}
