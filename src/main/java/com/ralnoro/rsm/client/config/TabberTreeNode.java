package com.ralnoro.rsm.client.config;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the configuration tree: the panel shown when the node is selected, and its title.
 */
public class TabberTreeNode extends DefaultMutableTreeNode
{
	private static final long serialVersionUID = 1L;
	
	private JPanel m_panel;
	private String m_title;
	
	public TabberTreeNode(JPanel panel, String title)
	{
		super(panel);
		m_panel = panel;
		m_title = title;
	}
	
	public JPanel getPanel()
	{
		return m_panel;
	}
	
	/**
	 * The tree shows the title.
	 */
	public String toString()
	{
		return m_title;
	}
}
