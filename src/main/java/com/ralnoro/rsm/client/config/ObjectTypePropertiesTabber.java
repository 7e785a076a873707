/*
 * A tab pane with two tabs, one for general settings and one for field mappings, both working on
 * the same type mapping. The owning dialog calls doOK, which validates both tabs before saving
 * either. It then saves both and records in changeToSave whether either reported a change.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;

import java.util.ResourceBundle;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* Main panel for Type Mapping properties.
*
* */
public class ObjectTypePropertiesTabber extends JTabbedPane implements ChangeListener {
	
	private static final long serialVersionUID = 1L;
	TypeGeneralPanel generalTab = null;
	TypeFieldMappingsPanel fieldMappingTab = null;
	private boolean changeToSave = false;
	ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	RSMTypeMapping mapping = null;
	RSMTypeMap map = null;
	RSMServer server = null;

	/**
	 * Constructor
	 *
	 * @param mapping - RSMTypeMapping for this object type
	 */
	public ObjectTypePropertiesTabber(RSMServer server, RSMTypeMapping mapping, RSMTypeMap map) {
		this.server = server;
		this.map = map;
		this.mapping = mapping;

		initTabber();
	}

	/**
	 * Construct the ObjectTypePropertiesTabber widget layout.
	 */
	private void initTabber() {
		try {
			// Tab labels come from the client resource bundle.
			setTabPlacement(JTabbedPane.TOP);

			long stime = System.currentTimeMillis();
			 generalTab = new TypeGeneralPanel(server, mapping, map);
			long etime = System.currentTimeMillis();

			addTab(bundle.getString("General.txt"), generalTab);

			long difftime = etime - stime;
			// Boolean.getBoolean reads the system property, so the timing prints only when
			// rsm.debug is set to "true".
			if (Boolean.getBoolean("rsm.debug"))
				System.out.println("General tab took " + difftime + " milliseconds.");

			stime = System.currentTimeMillis();
			fieldMappingTab = new TypeFieldMappingsPanel(server, mapping, false);
			etime = System.currentTimeMillis();

			addTab(bundle.getString("FieldMapping.txt"), fieldMappingTab);

		} catch (Exception e) {
			// An exception here leaves any later tab unbuilt and unadded, but the change listener
			// below is still registered.
			e.printStackTrace();
		}

		addChangeListener(this);
	}

	/**
	 * Required by ChangeListener; switching tabs does nothing.
	 */
	public void stateChanged(ChangeEvent e) {

	}
	
	/**
	 * Validate all tab panels; if any fail, do not dismiss; otherwise, execute
	 * doOK() for each of tabbed panels and dismiss dialog
	 */
	public boolean doOK() {
		boolean dismiss = true;

		// Validation stops at the first failing tab, and nothing is saved unless both pass.
		dismiss = generalTab.verifyValid();
		
		if (!dismiss)
			return dismiss;

		dismiss = fieldMappingTab.verifyValid();
		
		if (!dismiss)
			return dismiss;

		// Save everything
		try {
			changeToSave = generalTab.doOK();
			// fieldMappingTab.doOK() is written first so the OR never skips it; it runs even when
			// the general tab already reported a change.
			changeToSave = fieldMappingTab.doOK() || changeToSave;
		} catch (Exception e) {
			// The general tab may already have saved before a field-mapping failure; the dialog
			// then stays open.
			dismiss = false;
			ClientUtils.postExceptionDialog(this, e);
		}

		return dismiss;
	}

	public boolean mapHasChanged() {
		// True when the last save reported a change from either tab.
		return changeToSave;
	}
}
