/*
 * Shows a splash image centred on the screen in a borderless window and closes it the first time
 * the owning frame is activated. When a frame is passed in, the listener is attached to it at
 * once; when null, a background thread polls the Workspace every 100 ms until it returns a frame
 * and then attaches the listener. The listener schedules the close on the event thread and removes
 * itself. Both fields are volatile because the polling thread writes owningFrame.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A splash screen window
 */
public class SplashScreen extends JWindow
{
	private static final long serialVersionUID = 1L;
	private volatile Frame owningFrame  = null;
    private volatile cWindowListener windowListener = null;


    public SplashScreen(Frame f) throws Exception 
	{
		super(f);
		boolean usingFrame = false;
        windowListener = new cWindowListener();

		if(f != null)
		{
			owningFrame = f;
			usingFrame = true;
		}
		else
		{
			cStartedFrame frameStarter = new cStartedFrame();
			frameStarter.start();
		}
        String ipath = "com/ralnoro/rsm/client/swing/res/splash.gif";
        ImageIcon ic = new ImageIcon(XMLUtility.urlFromFile(ipath));
        JLabel l = new JLabel(ic);
        getContentPane().add(l, BorderLayout.CENTER);
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension labelSize =  l.getPreferredSize();
        // Centres on the screen using the label's size, e.g. a 1920x1080 screen and a 400x300
        // image give (760, 390).
        setLocation(screenSize.width/2 - labelSize.width/2, screenSize.height/2 - labelSize.height/2);

        if(usingFrame)
        {
	        // need to be notified as soon as this frame goes to the front of fame stack
	        owningFrame.addWindowListener(windowListener);
        }
        this.setVisible(true);
    }
	
	/**
	 * Runs on the event thread through invokeLater.
	 */
	public class cCloseSplash implements Runnable
	{
		public void run()
		{
    	    setVisible(false);
			dispose();
		}
	}

	public class cWindowListener extends WindowAdapter
	{
		public void windowActivated(WindowEvent e)
		{
			// once we surface, get rid of splash screen
			SwingUtilities.invokeLater(new cCloseSplash());
	        // Removed after the first activation so later activations do nothing.
	        owningFrame.removeWindowListener(windowListener);
		}
	}
	
	public class cStartedFrame extends Thread implements Runnable
	{
		boolean bpopulated = false;
		
		public void run()
		{
			// wait until we have a frame defined
			while(bpopulated == false)
			{
				// rest =)
				try
				{
					// Thread.sleep is static and pauses the polling thread; after an interrupt a
					// message is shown and polling goes on.
					this.sleep(100);
				}
                catch (InterruptedException ie)
				{
					MessageUtil.displayMessage(ie.getLocalizedMessage());
					ie.printStackTrace();
                }
				// Polling stops as soon as the Workspace returns a frame, which then becomes the
				// owner watched for activation.
				if(Workspace.getWorkspace() != null)
				{
					owningFrame = Workspace.getWorkspace();
			        owningFrame.addWindowListener(windowListener);
					bpopulated = true;
				}
			}
		}
	}
}
