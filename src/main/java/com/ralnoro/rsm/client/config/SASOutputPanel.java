/*
 * Configuration tab for choosing the ODS style and the graph device used for SAS output, backed by
 * the server's properties. The constructor reads the properties over RMI and loads the resource
 * bundle. It then builds the widgets, lays them out and selects the current values, in that order,
 * because each step uses what the one before it made. doOK writes the chosen style and device,
 * with a fixed graph extension and MIME type, into the properties passed in. validateData accepts
 * any state.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.BasicClientConnection;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Configuration dialog widget for style settings.
 *
 */
public class SASOutputPanel extends TabberPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JLabel m_desc_label = null;
    private JPanel m_bottom_panel = null;
    private JLabel m_styles_label = null;
    private JComboBox m_styles = null;
    private JLabel m_dev_label = null;
    private JComboBox m_devices = null;
    /**
     * Starts empty, so if fetching the server properties fails, the default style and device are
     * selected.
     */
    private Properties m_server_properties = new Properties();
    private ResourceBundle bundle = null;
    private RSMServer m_server = null;
	/**
	 * When false, both combo boxes are disabled, so the current settings are shown but can't be
	 * changed.
	 */
	private boolean m_canWriteProps = true;

    public SASOutputPanel(RSMServer server, boolean canWriteProps) {
        super();
        this.m_server = server;
        this.m_canWriteProps = canWriteProps;
        try {
            // A RemoteException only prints its stack trace; construction continues with the empty
            // properties.
            this.m_server_properties = server.getServerProperties();
        } catch (RemoteException e) {
			e.printStackTrace();
        }

        try {
            this.bundle = RSMUtils.getResourceBundle(BasicClientConnection.class);
        } catch (Exception ex) {
        	ex.printStackTrace();
        }

        // initCurrentSettings must come after initialize, since it selects within the combo boxes
        // that initialize fills.
        initialize();
        layoutWidgets();
        initCurrentSettings();
    }

	/**
	 * Builds the labels, the titled options panel and both combo boxes, taking all label text from
	 * the bundle loaded in the constructor.
	 */
	protected void initialize() {
        this.m_desc_label = new JLabel(this.bundle.getString("Config.SAS.Output.Desc.txt"));
        this.m_bottom_panel = new JPanel();
        Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border modeBorder = BorderFactory.createTitledBorder(etched, this.bundle.getString("Config.SAS.OutputOptions.txt"));
        this.m_bottom_panel.setBorder(modeBorder);

        etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        modeBorder = BorderFactory.createTitledBorder(etched, this.bundle.getString("Config.SAS.ExecutionOptions.txt"));

        this.m_styles_label = new JLabel(this.bundle.getString("Config.SAS.Style.txt"));
        this.m_styles = new JComboBox();

        // Built-in styles take indexes 0 to 9; extra styles from the server are appended after
        // RTF.
        this.m_styles.addItem("Analysis");
        this.m_styles.addItem("Default");
        this.m_styles.addItem("Festival");
        this.m_styles.addItem("Meadow");
        this.m_styles.addItem("Normal");
        this.m_styles.addItem("Sasweb");
        this.m_styles.addItem("Sasweb2");
        this.m_styles.addItem("Seaside");
        this.m_styles.addItem("Statistical");
        this.m_styles.addItem("RTF");

        try {
            String extra = this.m_server_properties.getProperty("rsm.miscellaneous.ExtraStyles", null);
            if (extra != null) {
                // The list is split on commas without trimming, so "A, B" adds "A" and " B" with
                // its leading space. A name already in the list becomes a second entry.
                String[] styles = extra.split(",");
                for (int i = 0; i < styles.length; i++) {
                    this.m_styles.addItem(styles[i]);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

        this.m_dev_label = new JLabel(this.bundle.getString("Config.SAS.Device.txt"));
        this.m_devices = new JComboBox();
        // Device order matters: doOK maps index 0 to activex, 1 to java and anything else to GIF.
        this.m_devices.addItem("ActiveX");
        this.m_devices.addItem("Java");
        this.m_devices.addItem("GIF");
        
        try {
        	this.m_styles.setEnabled( this.m_canWriteProps );
        	this.m_devices.setEnabled( this.m_canWriteProps );
        } catch( Exception eatit ) {}
    }// initialize

    /**
     * Points each combo box at the entry that matches its stored property.
     */
    private void initCurrentSettings() {
        String style = this.m_server_properties.getProperty("rsm.sas.macros.RSMODSStyle", "Normal");
        int len = this.m_styles.getItemCount();
        int selpos = 0;
        for (int i = 0; i < len; i++) {
            Object o = this.m_styles.getItemAt(i);
            // Matching ignores case and the last match wins, so a stored "sasweb" selects Sasweb
            // at index 5. A value that matches nothing leaves index 0 selected, for example
            // Analysis for an unknown style.
            if (o.toString().equalsIgnoreCase(style)) {
                selpos = i;
            }
        }

        this.m_styles.setSelectedIndex(selpos);

        // doOK stores "activex" in lower case, which still matches ActiveX here because matching
        // ignores case.
        String device = this.m_server_properties.getProperty("rsm.sas.macros.RSMGraphDevice", "ActiveX");
        len = this.m_devices.getItemCount();
        selpos = 0;
        for (int i = 0; i < len; i++) {
            Object o = this.m_devices.getItemAt(i);
            if (o.toString().equalsIgnoreCase(device)) {
                selpos = i;
            }
        }

        this.m_devices.setSelectedIndex(selpos);
    }

	/**
	 * Lays out four rows on the panel: description, separator, instructions and the bordered
	 * options panel. The options panel has its own two-by-two grid of labels and combo boxes.
	 */
	protected void layoutWidgets() {
        GridBagConstraints c = new GridBagConstraints();
        setLayout(new GridBagLayout());
        int heavy = 10;
        int row = 0;

        // panel label
        c.weightx = heavy;
        // One GridBagConstraints is reused for every component, so a field set here, such as
        // weighty 0.1, carries over to later components until it is set again.
        c.weighty = 0.1D;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(20, 30, 10, 20);
        add(this.m_desc_label, c);

        row++;

        // horizontal spacer separator
        c.weightx = heavy;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 30, 10, 20);
        JSeparator m_separator = new JSeparator();
        add(m_separator, c);

        row++;
        // The instructions label spans only column 0, unlike the two rows above it.
        c.weightx = 1;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 30, 10, 20);
        add(new JLabel(this.bundle.getString("Config.SAS.Output.Instructions.txt")), c);

        // The inner panel has its own grid, so its gridx and gridy restart at 0, independent of
        // the outer row counter.
        this.m_bottom_panel.setLayout(new GridBagLayout());

        // This is the style chooser row
        // text
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 5, 5, 5);
        this.m_bottom_panel.add(this.m_styles_label, c);

        // combo box indicating choice of styles in code.
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        // Weights of 1 and 5 give the combo box column most of the extra width in the inner panel.
        c.weightx = 5.0D;
        c.weighty = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 5, 5, 5);
        this.m_bottom_panel.add(this.m_styles, c);
        
      // This is the graph device chooser row
        // text
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0D;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 5, 5);
        this.m_bottom_panel.add(this.m_dev_label, c);

        // combo box indicating choice of graph devices.
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0D;
        c.weightx = 5.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 5, 5);
        this.m_bottom_panel.add(this.m_devices, c);

        // This is the output options panel row
        row++;
        // Row 3 of the outer grid holds the options panel across both columns, anchored to the
        // top.
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTH;
        c.weighty = 1.0D;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 30, 10, 20);
        // The options panel asks for 500 by 150 pixels.
        this.m_bottom_panel.setPreferredSize(new Dimension(500, 150));
        add(this.m_bottom_panel, c);
    }// layoutWidgets

    /**
     * Empty; the selections are read only when doOK runs.
     */
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Always returns true; the combo boxes offer only listed values, so there is nothing to check.
     */
    public boolean validateData() {
        return true;
    }// validateData

    /**
     * Writes into the caller's properties and always returns true. The style is stored exactly as
     * listed, for example "Sasweb2".
     */
    public boolean doOK(Properties currentProperties) {
        String style = this.m_styles.getSelectedItem().toString();
        currentProperties.setProperty("rsm.sas.macros.RSMODSStyle", style);

        // Every device gets extension html and MIME type text/html; only the device value differs,
        // written in the case shown: activex, java or GIF.
        if (this.m_devices.getSelectedIndex() == 0) {
            // activex
            currentProperties.setProperty("rsm.sas.macros.RSMGraphExtension", "html");
            currentProperties.setProperty("rsm.sas.macros.RSMGraphMimeType", "text/html");
            currentProperties.setProperty("rsm.sas.macros.RSMGraphDevice", "activex");
        } else if (this.m_devices.getSelectedIndex() == 1) {
            // java
            currentProperties.setProperty("rsm.sas.macros.RSMGraphExtension", "html");
            currentProperties.setProperty("rsm.sas.macros.RSMGraphMimeType", "text/html");
            currentProperties.setProperty("rsm.sas.macros.RSMGraphDevice", "java");
        } else {
            // gif image
            currentProperties.setProperty("rsm.sas.macros.RSMGraphExtension", "html");
            currentProperties.setProperty("rsm.sas.macros.RSMGraphMimeType", "text/html");
            currentProperties.setProperty("rsm.sas.macros.RSMGraphDevice", "GIF");
        }

        return true;
    }// doOK
}// class
