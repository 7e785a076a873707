package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Shows three boolean import/export options. It reads them from the given Properties once, at
 * construction, and writes them back only through doOK.
 */
public class ImportExportPanel extends TabberPanel implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	private JPanel mainPanel = null;
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	private JLabel header = null;
	
	// boolean properties that can be checked
	private JCheckBox m_new_masters = null;
	private JCheckBox m_update_products = null;
	private JCheckBox m_export_images = null;
	
	// save off the current properties we loaded
	private Properties m_props = null;

	/**
	 * Create all of the widgets that we want to use and layout the widgets
	 * in the gui using a GridBagLayout. The checkboxes are disabled when the
	 * properties cannot be written.
	 */
	public ImportExportPanel(Properties props, boolean canWriteProps) 
	{
		m_props = props;
		try {
			initWindow();
			// The boxes are only disabled, so their loaded values are still shown and doOK still
			// writes them back.
			if( !canWriteProps ) {
				m_new_masters.setEnabled(canWriteProps);
				m_update_products.setEnabled(canWriteProps);
				m_export_images.setEnabled(canWriteProps);
			}

		} catch (Exception e) {
			// A missing resource key or a null props stops construction here. The exception is
			// only printed and the panel stays partly built.
			e.printStackTrace();
		}
	}
	

	/**
	 * Instantiate the widgets that we want to show in the panel.
	 * @throws Exception 
	 */
	private void initWindow() throws Exception 
	{
		// mainPanel is this panel itself, so the layout and all widgets go directly onto it.
		mainPanel = this;

		// Create the widgets that will be used
		header = new JLabel(bundle.getString("ImportExport.Title.txt"));
		m_new_masters = new JCheckBox(bundle.getString("ImportExport.NewFixtures.txt"));
		m_update_products = new JCheckBox(bundle.getString("ImportExport.UpdateProducts.txt"));
		m_export_images = new JCheckBox(bundle.getString("ImportExport.ExportProductImages.txt"));

		// layout the elements
		layoutWidgets();

	}
	
	
	/**
	 * Layout all of the widgets on the screen.
	 */
	protected void layoutWidgets() 
	{

		GridBagConstraints c = new GridBagConstraints();
		int row = 0;
		int labelleft = 30;

		c.weightx = 1.0;
		row = 0;
		mainPanel.setLayout(new GridBagLayout());

		// add the header components
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(20, labelleft, 10, 10);
		mainPanel.add(header, c);
		row++;
			
		// add the header separator
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, labelleft, 10, 20);
		mainPanel.add(new JSeparator(), c);
		row++;

		// add the label at top
		JLabel desc = new JLabel(bundle.getString("ImportExportHead2.txt"));
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, labelleft, 20, 5);
		mainPanel.add(desc, c);
		row++;

		// add the checkboxes
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, labelleft, 5, 10);
		mainPanel.add(m_new_masters, c);	
		row++;
		
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, labelleft, 5, 10);
		mainPanel.add(m_update_products, c);
		row++;

		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The large bottom inset on the last row takes up the spare height, so the options stay
		// near the top.
		c.insets = new Insets(5, labelleft, 230, 10);
		mainPanel.add(m_export_images, c);
		
		// initialize the checkbox values
		m_update_products.setSelected(m_props.getProperty("rsm.transporter.UpdateProductDimensions", "false").equalsIgnoreCase("true"));
		// Only "true", in any case, selects a box; a missing key or any other value leaves it
		// unchecked. The line above follows the same rule.
		m_new_masters.setSelected    (m_props.getProperty("rsm.transporter.CreateFixtureMasters", "false").equalsIgnoreCase("true"));		
		m_export_images.setSelected  (m_props.getProperty("rsm.transporter.ExportProductImages", "false").equalsIgnoreCase("true"));		

	}
		
	/**
	 *	Action events need no handling on this panel.
	 */
	public void actionPerformed(ActionEvent e) 
	{
	} 

	
	/**
	 * Get the current values in the control panel and store them in the passed in Properties.
	 */
	public boolean doOK(Properties server_props) 
	{
		try {
			// isSelected()+"" yields "true" or "false", which the case-insensitive load above
			// reads back unchanged.
			server_props.setProperty("rsm.transporter.UpdateProductDimensions", m_update_products.isSelected()+"");
			server_props.setProperty("rsm.transporter.CreateFixtureMasters", m_new_masters.isSelected()+"");
			server_props.setProperty("rsm.transporter.ExportProductImages", m_export_images.isSelected()+"");
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		// Always reports success, even when the writes failed, for example on a null server_props.
		return( true );
	}

}
