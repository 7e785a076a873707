package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.swing.models.PhaseModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMTrack;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the phases of one track in a scrolling table whose model reads from the server given at
 * construction.
 */
public class PhasePropertiesPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	
	private RSMServer rsmServer = null;
	
	private JTable phaseTable = null;
	
	private PhaseModel phaseModel = null;
	
	private JScrollPane scrollPane = null;
	
	private RSMTrack					m_track = null;

	/**
	 * Shows the phases of a track in a table.
	 * 
	 * @param rsmServer the server the phases are read from
	 * @param track the track whose phases are shown
	 */
	public PhasePropertiesPanel(RSMServer rsmServer, RSMTrack track){
		
		this.m_track = track;
		
		this.rsmServer = rsmServer;
		
		// initialize must run first, because layoutWidgets adds the scroll pane that initialize
		// creates.
		initialize();
		layoutWidgets();
	}
	
	/**
	 * Builds the phase model and the table that shows it.
	 */
	protected void initialize(){
		
		phaseModel = new PhaseModel(rsmServer, m_track);
		phaseTable = new JTable(phaseModel);
		scrollPane = new JScrollPane(phaseTable);
		
		
	}
	protected void layoutWidgets(){
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.insets = new Insets(10,0,5,0);
		add(scrollPane,c);
		
		
		
	}
	
	/**
	 * The help topic is the fully qualified class name.
	 */
	public String getHelpTopic(){
		return this.getClass().getName();
	}
}
