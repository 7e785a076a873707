/*
 * A one-row status bar panel with three bevelled cells, laid out left to right. The first cell
 * holds a run/pause icon and a message, the second a user icon and name, and the third a server
 * icon and name. Callers push state in through the setters. setRunning and setPaused share a
 * single icon label, and m_running remembers the last running state so that ending a pause can
 * restore it.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class MonitorStatusLine
	extends JPanel
{
	private static final long serialVersionUID = 1L;
	JLabel status_text = new JLabel();
	JLabel user_text = new JLabel();
	JLabel status_icon = new JLabel();
	JLabel user_icon = new JLabel();
	JLabel server_text = new JLabel();
	JLabel server_icon = new JLabel();
	ImageIcon running;
	ImageIcon paused;
	ImageIcon userIcon;
	ImageIcon serverIcon;
	/**
	 * Last value passed to setRunning. setPaused(false) reads it to decide whether the run icon
	 * should reappear.
	 */
	boolean m_running = false;

	public MonitorStatusLine()
	{
		// Starts as blank spaces, so the label has some width before any message is set.
		status_text.setText("   ");
		// If an image fails to load, the exception is swallowed. It and the icons after it stay
		// null, and if the user or server image failed, status_icon is not hidden here.
		try 
		{
			userIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/User.gif"));
			serverIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Server.gif"));
			// The status icon starts hidden and appears only when setRunning(true) or
			// setPaused(true) is called.
			status_icon.setVisible(false);
			running = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Run.gif"));
			paused = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Interrupt.gif"));
		}
		catch (Exception ex) {}
		
		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		statusPanel.add(status_icon);
		statusPanel.add(status_text);
		// All three cells share this one border instance.
		Border border1 = BorderFactory.createLoweredBevelBorder();
		statusPanel.setBorder(border1);
		// Each cell has a fixed preferred and minimum size: 400, 90 and 125 pixels wide, all 21
		// high.
		statusPanel.setPreferredSize(new Dimension(400, 21));
		statusPanel.setMinimumSize(new Dimension(400, 21));
		
		JPanel userPanel = new JPanel();
		userPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		user_icon.setIcon(userIcon);
		userPanel.add(user_icon);
		userPanel.add(user_text);
		userPanel.setBorder(border1);
		userPanel.setMinimumSize(new Dimension(90, 21));
		userPanel.setPreferredSize(new Dimension(90, 21));
		
		JPanel serverPanel = new JPanel();
		serverPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		server_icon.setIcon(serverIcon);
		serverPanel.add(server_icon);
		serverPanel.add(server_text);
		serverPanel.setBorder(border1);
		serverPanel.setMinimumSize(new Dimension(125, 21));
		serverPanel.setPreferredSize(new Dimension(125, 21));
		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		// GridBagLayout copies the constraints on each add, so c is reused and only the changed
		// fields are reset between cells. Equal weightx of 0.5 splits any extra width evenly among
		// the three cells, and HORIZONTAL fill stretches them.
		c.weightx = 0.5;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor=GridBagConstraints.WEST;
		add(statusPanel, c);
		c.gridx = 1;
		c.gridy = 0;
		add(userPanel, c);
		c.gridx = 2;
		c.gridy = 0;
		c.anchor=GridBagConstraints.EAST;
		add(serverPanel, c);
		
	}
	public void setText(String text)
	{
		status_text.setText(text);
	}

	/**
	 * Swapping in the run image also replaces a pause image. Calling this during a pause therefore
	 * ends the pause display, and setRunning(false) hides the icon altogether.
	 */
	public void setRunning(boolean r)
	{
		m_running = r;
		status_icon.setIcon(running);
		status_icon.setVisible(r);		
	}
	/**
	 * For example, setRunning(true), then setPaused(true), then setPaused(false) ends with the run
	 * icon visible again. If m_running was false, the icon ends hidden.
	 */
	public void setPaused(boolean p)
	{
		status_icon.setIcon(paused);
		status_icon.setVisible(p);		
		if (!p)
			setRunning(m_running);
	}
	/**
	 * Only null hides the icon; any other string, including an empty one, shows it next to the
	 * text.
	 */
	public void setUser(String user)
	{
		if (user != null)
		{
			user_text.setText(user);
			user_icon.setVisible(true);
		}
		else
		{
			user_text.setText("");
			user_icon.setVisible(false);
		}
	}
	/**
	 * Follows the same null rule as setUser, applied to the server cell.
	 */
	public void setServer(String server)
	{
		if (server != null)
		{
			server_text.setText(server);
			server_icon.setVisible(true);
		}
		else
		{
			server_text.setText("");
			server_icon.setVisible(false);
		}
	}
	/**
	 * Disabling hides the status icon, but re-enabling does not bring it back; the next setRunning
	 * or setPaused call does.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (!enabled)
			status_icon.setVisible(false);
	}
}
