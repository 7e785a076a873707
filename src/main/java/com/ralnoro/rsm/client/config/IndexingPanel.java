/*
 * Builds a settings tab that chooses how planogram positions are numbered: one of four orderings,
 * bay-by-bay or across bays, and whether mixed bays are kept separate. The constructor calls
 * initialize to create the widgets and load their state from the given Properties, then
 * layoutWidgets to place them, then enables or disables the radio buttons according to
 * canWriteProps. Clicking an ordering or bay button reaches setExample through actionPerformed,
 * which redraws two small HTML number grids previewing the chosen order. doOK folds the ordering
 * and mixed choice into one numeric mode (1-4 or 9-12) plus a bybay flag and writes both back.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.visuals.common.ClientDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Panel for the planogram indexing preferences.
 */

public class IndexingPanel extends TabberPanel implements ActionListener 
{
	private static final long serialVersionUID = 1L;
	private JPanel m_panel = null;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private JLabel m_top_label = null;
	private JLabel m_instructions_label = null;
	private JPanel m_order_panel = null;
	private JPanel m_sub_order_panel = null;
	private JPanel m_bays_panel = null;
	private JPanel m_sub_bays_panel = null;
	private JPanel m_mixed_panel = null;
	private JPanel m_sub_mixed_panel = null;
	private JRadioButton m_byRow1_CB = null;
	private JRadioButton m_byRow2_CB = null;
	private JRadioButton m_byCol1_CB = null;
	private JRadioButton m_byCol2_CB = null;
	private JRadioButton m_bayCB = null;
	private JRadioButton m_acrossCB = null;
	private JRadioButton m_separateCB = null;
	private JRadioButton m_mixedCB = null;
	private JLabel m_example1 = null;
	private JPanel m_examplePanel1 = null;
	private JLabel m_example2 = null;
	private JPanel m_examplePanel2 = null;
	/**
	 * Read only in initialize; doOK writes to the Properties passed to it, not to this object.
	 */
	private Properties m_cur_props = null;


	/**
	 * Create all of the widgets that we want to use and layout the widgets
	 * in the gui using a GridBagLayout. The radio buttons are disabled when
	 * the properties cannot be written.
	 */
	public IndexingPanel(Properties props, ClientDialog parent, boolean canWriteProps) 
	{
		// The panel itself is the layout target, so components added to m_panel appear directly in
		// this tab.
		m_panel = this;
		m_panel.setLayout(new GridBagLayout());

		m_cur_props = props;
		
		// Create the widgets that will be used
		initialize();
		// Must follow initialize, because it adds the components initialize creates; in the other
		// order those fields would still be null.
		layoutWidgets();
		// Each of the eight buttons gets the same flag, so with false the loaded selections stay
		// visible but cannot be changed.
		m_byRow1_CB.setEnabled(canWriteProps);
		m_byRow2_CB.setEnabled(canWriteProps);
		m_byCol1_CB.setEnabled(canWriteProps);
		m_byCol2_CB.setEnabled(canWriteProps);
		m_bayCB.setEnabled(canWriteProps);
		m_acrossCB.setEnabled(canWriteProps);
		m_separateCB.setEnabled(canWriteProps);
		m_mixedCB.setEnabled(canWriteProps);
	}


	/**
	 * Instantiate the widgets that we want to show and load their state from the properties.
	 */
	protected void initialize() 
	{
	    m_top_label = new JLabel(m_bundle.getString("Indexing.Title.txt"));
	    m_instructions_label = new JLabel(m_bundle.getString("Indexing.Instructions.Label.txt"));
	    m_order_panel = new JPanel();
	    m_order_panel.setLayout(new GridBagLayout());
	    m_sub_order_panel = new JPanel();
	    m_sub_order_panel.setLayout(new GridBagLayout());
	    m_bays_panel = new JPanel();
	    m_bays_panel.setLayout(new GridBagLayout());
	    m_sub_bays_panel = new JPanel();
	    m_sub_bays_panel.setLayout(new GridBagLayout());
	    m_mixed_panel = new JPanel();
	    m_mixed_panel.setLayout(new GridBagLayout());
	    m_sub_mixed_panel = new JPanel();
	    m_sub_mixed_panel.setLayout(new GridBagLayout());
	    m_examplePanel1 = new JPanel();
	    m_examplePanel1.setLayout(new BorderLayout());
	    m_examplePanel2 = new JPanel();
	    m_examplePanel2.setLayout(new BorderLayout());
	    
	    // Placeholder text; setExample replaces it while the properties load, unless parsing fails
	    // first.
	    m_example1 = new JLabel("<html><font size=-3><table border=1><tr><td>1 2 3 4</td></tr><tr><td>5 6 7 8</td></tr>");
	    m_example2 = new JLabel("<html><font size=-3><table border=1><tr><td>1 2 3 4</td><td>&nbsp;9 10 11 12</td></tr><tr><td>5 6 7 8</td><td>13 14 15 16</td></tr></table>");
	    
	    m_byRow1_CB = new JRadioButton(m_bundle.getString("Indexing.ByRow1.txt"));
	    m_byRow1_CB.addActionListener(this);

	    m_byRow2_CB = new JRadioButton(m_bundle.getString("Indexing.ByRow2.txt"));
	    m_byRow2_CB.addActionListener(this);
	    
	    m_byCol1_CB = new JRadioButton(m_bundle.getString("Indexing.ByColumn1.txt"));
	    m_byCol1_CB.addActionListener(this);
	    
	    m_byCol2_CB = new JRadioButton(m_bundle.getString("Indexing.ByColumn2.txt"));
	    m_byCol2_CB.addActionListener(this);
	    
	    // only allow one ordering to be selected
	    ButtonGroup group =  new ButtonGroup();
	    // The ButtonGroup keeps at most one of the four orderings selected at a time.
	    group.add(m_byRow1_CB); group.add(m_byRow2_CB); group.add(m_byCol1_CB); group.add(m_byCol2_CB);
	    // The default by-row-2 choice is what doOK maps to "3", the same value the mode property
	    // falls back to.
	    m_byRow2_CB.setSelected(true);
	    
	    // select how to do multiple bays
	    m_bayCB = new JRadioButton(m_bundle.getString("Indexing.BayByBay.txt"));
	    m_acrossCB = new JRadioButton(m_bundle.getString("Indexing.Across.txt"));
	    // These listeners refresh the second preview when the bay choice changes.
	    m_bayCB.addActionListener(this); m_acrossCB.addActionListener(this);
	    
	    group =  new ButtonGroup();
	    group.add(m_bayCB); group.add(m_acrossCB);
	    m_bayCB.setSelected(true);
	    
	    // select how to handle mixed bays
	    m_separateCB = new JRadioButton(m_bundle.getString("Indexing.Mixed1.txt"));
	    // No listener is added to these two; setExample reads only the ordering and bay buttons,
	    // so they change no preview.
	    m_mixedCB = new JRadioButton(m_bundle.getString("Indexing.Mixed2.txt"));
	    
	    group =  new ButtonGroup();
	    group.add(m_separateCB); group.add(m_mixedCB);
	    // Mixed plus by-row-2 together match mode 3, the default mode.
	    m_mixedCB.setSelected(true);
	    
	    // set a border around selections
	    Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	    // Each choice set sits in its own panel with an etched, titled border whose title comes
	    // from the resource bundle.
	    javax.swing.border.Border modeBorder = BorderFactory.createTitledBorder(etched, m_bundle.getString("Indexing.Order.txt"));
	    m_order_panel.setBorder(modeBorder);
	    
	    etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	    modeBorder = BorderFactory.createTitledBorder(etched, m_bundle.getString("Indexing.AcrossBays.txt"));
	    m_bays_panel.setBorder(modeBorder);
	    
	    etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	    modeBorder = BorderFactory.createTitledBorder(etched, m_bundle.getString("Indexing.MixedBays.txt"));
	    m_mixed_panel.setBorder(modeBorder);
	    
	    
	    // A non-numeric mode makes parseInt throw; the catch only prints the trace, so the
	    // defaults stay and the bybay property is never read.
	    try {

	    	// initialize the settings
	    	String val = m_cur_props.getProperty("rsm.planograms.indexing.mode", "3");
	    	int valI = Integer.parseInt(val);
	    
	    	// set the start position; 9-12 are the separate variants of 1-4
	    	switch( valI ) {
	    	// Modes 1-4 map to by-row-1, by-column-1, by-row-2, by-column-2 with mixed; 9-12 give
	    	// the same orderings with separate. For example, 10 selects by-column-1 and separate.
	    	// Any other number matches no case and keeps the defaults.
	    	case 9:  m_byRow1_CB.setSelected(true); m_separateCB.setSelected(true); setExample();break;
		    case 10: m_byCol1_CB.setSelected(true); m_separateCB.setSelected(true); setExample();break;
	    	case 11: m_byRow2_CB.setSelected(true); m_separateCB.setSelected(true); setExample();break;
		    case 12: m_byCol2_CB.setSelected(true); m_separateCB.setSelected(true); setExample();break;
		    case 1: m_byRow1_CB.setSelected(true); m_mixedCB.setSelected(true); setExample();break;
		    case 2: m_byCol1_CB.setSelected(true); m_mixedCB.setSelected(true); setExample();break;
	    	case 3: m_byRow2_CB.setSelected(true); m_mixedCB.setSelected(true); setExample();break;
		    case 4: m_byCol2_CB.setSelected(true); m_mixedCB.setSelected(true); setExample();break;
	    	}
	    	
	    	// set the bay by bay or across
	    	String bybay = m_cur_props.getProperty("rsm.planograms.indexing.bybay", "true");
	    	// Any value other than a case-insensitive "true", such as "yes", selects across.
	    	// setExample runs in both branches, so both previews match the loaded choices.
	    	if( bybay.equalsIgnoreCase("true") ) {
	    		m_bayCB.setSelected(true);
	    		setExample();
	    	}
	    	else {
	    		m_acrossCB.setSelected(true);
	    		setExample();
	    	}
	    }
	    catch( Exception e ){
	    	e.printStackTrace();
	    }

	}


	/**
	 * Layout all of the widgets on the screen.
	 */
	protected void layoutWidgets() 
	{
		// One row counter is reset and reused for each sub-panel, since each has its own grid.
		int row = 0;
		GridBagConstraints c = new GridBagConstraints();
		
		// make sure all example panels expand to fit
		m_examplePanel1.add(m_example1, BorderLayout.CENTER);
		m_examplePanel2.add(m_example2, BorderLayout.CENTER);
		
		// Zero bottom inset packs the radio buttons; left and right set the tab's outer margins.
		int bottom = 0; int left = 30; int right = 20;
		
	    // add the ordering panel
		row = 0;
		c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.NONE; c.insets = new Insets(0, 0, bottom, 5);
		m_sub_order_panel.add(m_byRow1_CB, c);
		
		row = 0;
		// The first example spans all four button rows beside them, and its weight of 100 against
		// the buttons' 1 gives it nearly all spare space.
		c.gridx = 1; c.gridy = row; c.gridwidth = 1; c.gridheight = 4; c.anchor = GridBagConstraints.WEST; c.weightx = 100.0; c.weighty = 100.0; c.fill = GridBagConstraints.BOTH; c.insets = new Insets(5, 0, 5, 5);
		m_sub_order_panel.add(m_examplePanel1, c);
		// The same constraints object is reused, and GridBagLayout copies it on each add, so the
		// weights are reset here to keep later cells from inheriting 100.
		c.weightx = 1.0;  c.weighty = 1.0;
		
		row++;
		c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.NONE; c.insets = new Insets(0, 0, bottom, 5);
		m_sub_order_panel.add(m_byRow2_CB, c);

		row++;
		c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.NONE; c.insets = new Insets(0, 0, bottom, 5);
		m_sub_order_panel.add(m_byCol1_CB, c);

		row++;
		c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.NONE; c.insets = new Insets(0, 0, bottom, 5);
		m_sub_order_panel.add(m_byCol2_CB, c);
		
		
		// add the bays panel
		JPanel m_sub_bays_rb_panel = new JPanel();
		m_sub_bays_rb_panel.setLayout(new GridBagLayout());
		row = 0;
		c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.HORIZONTAL; c.insets = new Insets(0, 0, bottom, 5);
		m_sub_bays_rb_panel.add(m_bayCB, c);

		row++;
		c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.HORIZONTAL; c.insets = new Insets(0, 0, bottom, 5);
		m_sub_bays_rb_panel.add(m_acrossCB, c);

		// gridy goes back to 0 because this cell is in m_sub_bays_panel, a different grid from the
		// one row counted through.
		c.gridx = 0; c.gridy = 0; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.NONE; c.insets = new Insets(0, 0, bottom, 5);
		m_sub_bays_panel.add(m_sub_bays_rb_panel, c);
		
		// As with the first example, weight 100 lets the second grid take the spare space.
		c.gridx = 1; c.gridy = 0; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 100.0; c.weightx=100.0; c.fill = GridBagConstraints.BOTH; c.insets = new Insets(5, 0, 5, 5);
		m_sub_bays_panel.add(m_examplePanel2, c);
		c.weighty = 1.0; c.weightx=1.0;
		
		// add mixed
		c = new GridBagConstraints();
		row = 0;
		c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.NORTHWEST; c.fill = GridBagConstraints.HORIZONTAL; c.insets = new Insets(0, 0, bottom, 0);
		m_sub_mixed_panel.add(m_separateCB, c);
		
		row++;
		c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.NORTHWEST; c.fill = GridBagConstraints.HORIZONTAL; c.insets = new Insets(0, 0, bottom, 0);
		m_sub_mixed_panel.add(m_mixedCB, c);

		
		// add the ordering panel
		row=0;
		// weightx and weighty are set again because the fresh constraints start at zero.
		c.weightx = 1.0; c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.BOTH; c.insets = new Insets(5, 0, 5, 0);
		m_order_panel.add(m_sub_order_panel, c);
		
		// add the bays panel
		row=0;
		c.weightx = 1.0; c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.BOTH; c.insets = new Insets(0, 0, 0, 0);
		m_bays_panel.add(m_sub_bays_panel, c);
		
		// add the mixed panel
		row=0;
		// NONE keeps the mixed buttons at their natural size, anchored at the west side.
		c.weightx = 1.0; c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.NONE; c.insets = new Insets(5, 0, 5, 0);
		m_mixed_panel.add(m_sub_mixed_panel, c);
		
		// add the header components
		row=0;
		// Header rows span three columns with weighty .1, so most spare height goes to the three
		// group panels with weight 1.0.
		c.weightx = 1.0; c.gridx = 0; c.gridy = row; c.gridwidth = 3; c.gridheight = 1; c.anchor = GridBagConstraints.NORTH; c.weighty = .1; c.fill = GridBagConstraints.HORIZONTAL; c.insets = new Insets(20, left, 10, right);
		m_panel.add(m_top_label, c);
		
		// add the header separator
		row++;
		c.weightx = 1.0; c.gridx = 0; c.gridy = row; c.gridwidth = 3; c.gridheight = 1; c.anchor = GridBagConstraints.NORTH; c.weighty = .1; c.fill = GridBagConstraints.HORIZONTAL; c.insets = new Insets(10, left, 10, right);
		m_panel.add(new JSeparator(), c);
		
		// add the label at top
		row++;
		c.weightx = 1.0; c.gridx = 0; c.gridy = row; c.gridwidth = 3; c.gridheight = 1; c.anchor = GridBagConstraints.NORTH; c.weighty = .1; c.fill = GridBagConstraints.HORIZONTAL; c.insets = new Insets(10, left, 10, right);
		m_panel.add(m_instructions_label, c);

		row++;
		// Each group panel takes its own row in column 0, below the instructions.
		c.weightx = 1.0; c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.BOTH; c.insets = new Insets(10, left, 5, right);
		m_panel.add(m_order_panel, c);
		
		row++;
		c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.BOTH; c.insets = new Insets(5, left, 5, right);
		m_panel.add(m_bays_panel, c);
		
		row++;
		c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.BOTH; c.insets = new Insets(5, left, 5, right);
		m_panel.add(m_mixed_panel, c);
		
	}
	
	
	/**
	 *	Refreshes the examples whenever one of the radio buttons is chosen.
	 */
	public void actionPerformed(ActionEvent e) {
		// Any ordering or bay click redraws both previews, since setExample always checks both
		// groups.
		setExample();	
	}
	
	private void setExample() {
		// The chain stops at the first selected ordering; if none is selected the first example
		// keeps its text.
		if( m_byRow1_CB.isSelected() ) {
			m_example1.setText("<html><font size=-3><table border=1><tr><td>1 2 3 4</td></tr><tr><td>5 6 7 8</td></tr></table>");
		}
		else if( m_byRow2_CB.isSelected() ) {
			// By-row-2 shows 5-8 above 1-4, so numbering starts in the bottom row.
			m_example1.setText("<html><font size=-3><table border=1><tr><td>5 6 7 8</td></tr><tr><td>1 2 3 4</td></tr></table>");
		}
		else if( m_byCol1_CB.isSelected() ) {
			// By-column-1 numbers down each column from the top: 1 above 2, then 3 above 4.
			m_example1.setText("<html><font size=-3><table border=1><tr><td>1 3 5 7</td></tr><tr><td>2 4 6 8</td></tr></table>");
		}
		else if( m_byCol2_CB.isSelected() ) {
			// By-column-2 also numbers by column but from the bottom: 1 sits below 2.
			m_example1.setText("<html><font size=-3><table border=1><tr><td>2 4 6 8</td></tr><tr><td>1 3 5 7</td></tr></table>");
		}
		
		// Bay by bay fills the first bay with 1-8 before the second bay gets 9-16; across runs the
		// top row through both bays as 1-8.
		if( m_bayCB.isSelected() ) {
			m_example2.setText("<html><font size=-3><table border=1><tr><td>&nbsp;1 &nbsp;2 &nbsp;3 &nbsp;4</td><td>&nbsp;9 10 11 12</td></tr><tr><td>&nbsp;5 &nbsp; 6&nbsp; 7&nbsp; 8</td><td>13 14 15 16</td></tr></table>");
		}
		else if( m_acrossCB.isSelected() ) {
			m_example2.setText("<html><font size=-3><table border=1><tr><td>&nbsp;1 &nbsp;2 &nbsp;3 &nbsp;4</td><td>&nbsp;5 &nbsp; 6&nbsp; 7&nbsp; 8</td></tr><tr><td>&nbsp;9 10 11 12</td><td>13 14 15 16</td></tr></table>");
		}

	}
	
	/**
	 *	Nothing on this panel needs validating, so the data is always accepted.
	 */
	public boolean validateData() 
	{
	   // Always true, so this panel never blocks the dialog's OK.
	   return true;
	}
	
	/**
	 * Stores the selected indexing mode and bay setting in the passed in Properties.
	 */
	public boolean doOK(Properties server_props) 
	{
		// Stays "3" only if no ordering button is selected.
		String val = "3"; // default 3
		if( m_separateCB.isSelected() ) {
			// Separate codes are the mixed codes plus 8: for example, separate with by-column-1
			// gives "10", while mixed with by-column-1 gives "2". These mirror the switch in
			// initialize.
			if( m_byRow1_CB.isSelected() ) val = "9";
			else if( m_byRow2_CB.isSelected() ) val = "11";
			else if( m_byCol1_CB.isSelected() ) val = "10";
			else if( m_byCol2_CB.isSelected() ) val = "12";	
		}
		else {
			if( m_byRow1_CB.isSelected() ) val = "1";
			else if( m_byRow2_CB.isSelected() ) val = "3";
			else if( m_byCol1_CB.isSelected() ) val = "2";
			else if( m_byCol2_CB.isSelected() ) val = "4";
		}

		// Written to the given Properties, not to m_cur_props, so this panel's own copy stays as
		// loaded.
		server_props.setProperty("rsm.planograms.indexing.mode", val);
		
		// Stored as the strings "true" or "false", which initialize reads back case-insensitively.
		if( m_bayCB.isSelected() ) {
			server_props.setProperty("rsm.planograms.indexing.bybay", "true");
		}
		else {
			server_props.setProperty("rsm.planograms.indexing.bybay", "false");
		}
		
		// Always true; nothing in this method can fail the save.
		return (true);
	}

}
