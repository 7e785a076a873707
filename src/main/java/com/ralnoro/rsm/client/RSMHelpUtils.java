package com.ralnoro.rsm.client;

import com.ralnoro.swing.util.SASJavaHelp;

import java.awt.Component;
import java.awt.Dialog;

import javax.help.DefaultHelpBroker;

public class RSMHelpUtils {

	/**
	 * 
	 * Invoke the help window with the specified help topic, using a java.awt.Component as parent 
	 * 
	 * @param context			The help topic
	 * @param component			The java.awt.Component that is the parent of the SASJavaHelp window
	 */
	public static void showHelp(String context, Component component) {
		// The help window is created on the first call and reused afterwards.
		if (sasJH == null) sasJH = new SASJavaHelp("rsmexp");
		// The parent is null when the component is not inside a Dialog.
		java.awt.Dialog parent = getParentDialog(component);
		sasJH.setActivationWindow(parent);
		helpBroker = sasJH.getDefaultHelpBroker();
		helpBroker.setActivationWindow(parent);
		// An empty topic shows the "about" topic.
		if (context.length() != 0 && context != "")
			sasJH.showContext(context);
		else
			sasJH.showContext("about");
		helpBroker.setDisplayed(true);
	}
		
	/**
	 * 
	 * Given a java.awt.Component, find the parent Dialog, if any 
	 * 
	 * @param comp			The java.awt.Component
	 * @return				Returns a java.awt.Dialog, or null if the component is not part of a dialog 
	 */
	public static java.awt.Dialog getParentDialog(Component comp) {
		Dialog parentDialog = null;
		Component parent = comp;
		// Walks up the parents and stops at the nearest Dialog. A null component returns null.
		while (parent != null) { 
			if (parent instanceof Dialog) {
				parentDialog = (Dialog) parent;
				parent = null;
			} else
				parent = parent.getParent();
		}
		return parentDialog;
	}
	
	private static SASJavaHelp sasJH = null;
	private static DefaultHelpBroker helpBroker;	
}
