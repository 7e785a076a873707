/*
 * Fills its centre with a scroll pane holding only an empty label.
 */
package com.ralnoro.rsm.client.swing.browser;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The General tab panel.
 * 
 */
public class GeneralPanel extends JPanel
{
	private static final long									serialVersionUID	= 1L;
	private JScrollPane											scrollPane			= null;
	
	public GeneralPanel()
	{
		super(new BorderLayout());
		JLabel wtf = new JLabel("");
		scrollPane = new JScrollPane(wtf);
		this.add(scrollPane);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	}
}
