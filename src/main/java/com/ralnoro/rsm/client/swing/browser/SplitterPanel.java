package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.rmi.RSMServer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This class is the panel that holds the main split pane of the studio.
 * 
 */
public class SplitterPanel extends JPanel {

	/**
	 * The generated serial id.
	 */
	private static final long serialVersionUID = 1L;
	
	SplitPane panel = null;
	RSMMonitor monitor;

	/**
	 * Constructor.
	 * 
	 * @param rsmServer
	 * @param rsmMonitor
	 */
	public SplitterPanel(RSMServer rsmServer, RSMMonitor rsmMonitor) throws Exception {
		super(new BorderLayout());	
		
		// The split pane fetches the server through the monitor and fills the centre, so it takes
		// all the space of this panel.
		monitor = rsmMonitor;
		panel = new SplitPane(rsmMonitor);
		
		add(panel, BorderLayout.CENTER);
	}
	
	public JTextArea geLogTextArea()
	{
		return panel.getLogTextArea();
	}
	

	public void refreshEntireMonitor()
	{
		panel.refreshEntireMonitor();
	}
	
	public void refreshEntireMonitor(boolean warpTabFocus)
	{
		panel.refreshEntireMonitor(warpTabFocus);
	}

	public void refreshServerLogTab()
	{
	}
	
	public void initLogTab()
	{
		panel.initLogTab();		
	}
	
	public LogTab getLogTab()
	{
		return panel.getLogTab();
	}
	
	public RSMMonitor getMonitor()
	{
		return monitor;
	}
	
	/**
	 * This initializes the console of the split pane.
	 */
	public void init()
	{
		panel.init();
	}
	
	/**
	 * This clears all the tabs of the split pane.
	 */
	public void clear()
	{
		panel.clear();
	}
	
	public void cancelJob()
	{
		
	}
	
	public SplitPane getMainPanel()
	{
		return panel;
	}
	
	public boolean listHasSelection()
	{
		return false;
	}
	
	public void dispose()
	{
		panel.dispose();
	}	
	
	/**
	 * This enables/disables this panel.
	 * 
	 * @param enabled Controls whether we enable or disable this panel.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		panel.setEnabled(enabled);
	}
	
	/**
	 * Rebuilds every tab and restores the previous selections, the same as
	 * refreshEntireMonitor(true).
	 */
	public void refresh()
	{
		panel.refreshEntireMonitor();
	}
	
	public void refreshSASPanel()
	{
		panel.refreshSASPanel();
	}

}
