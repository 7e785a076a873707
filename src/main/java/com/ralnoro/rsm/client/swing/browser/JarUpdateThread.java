/*
 * Runs on its own thread to bring local client files up to date from the server's list of updated
 * jars. Each entry's name is resolved in the jars directory and in either the lib directory (.jar)
 * or the app home (.class). It is downloaded into the jars directory when missing there or older
 * than the server copy, then copied on. If anything was downloaded, the user may restart:
 * rsexplore is launched, frames are disposed, and this JVM exits after that process ends. Any
 * exception is only printed.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.files.RemoteFile;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class checks for changes to jars that are used by the client.
 * 
 */
public class JarUpdateThread extends Thread
{
	private RSMServer							m_server			= null;
	private RSMMonitor							m_monitor			= null;
	private static ResourceBundle				m_bundle			= ClientUtils.getClientResourceBundle();
	
	public JarUpdateThread(RSMServer server, RSMMonitor monitor)
	{
		m_server = server;
		m_monitor = monitor;
	}
	
	public void run()
	{
		try
		{
			Vector jarList = m_server.getUpdatedJars();
			boolean needsRestart = false;
			File jd = RSMUtils.getJarsDir();
			File ld = RSMUtils.getLibDir();
			File ad = RSMUtils.getAppHome();
			RemoteFile f = null;
			int i = 0;
			while (i < jarList.size())
			{
				f = (RemoteFile) jarList.get(i);
				// The same file name is resolved under all three directories, whichever one the
				// file will actually go to.
				File tf = new File(RSMUtils.joinPath(jd.getAbsolutePath(), f.getName()));
				File lf = new File(RSMUtils.joinPath(ld.getAbsolutePath(), f.getName()));
				File cf = new File(RSMUtils.joinPath(ad.getAbsolutePath(), f.getName()));
				
				// An entry is skipped unless all three paths stay inside their directories; a name
				// such as "../x.jar" canonicalises to the parent directory and fails the check.
				if (!isInside(jd, tf) || !isInside(ld, lf) || !isInside(ad, cf))
				{
					i++;
					continue;
				}
				
				// The extension is taken from the store's path, not the name, and a store ending
				// in neither .jar nor .class is left alone.
				if (((File) f.getStore()).getAbsolutePath().endsWith(".jar"))
				{
					// Only the copy in the jars directory is checked for age; the lib copy is
					// overwritten from it whenever a download happens.
					if (!tf.exists() || (f.lastModified() > tf.lastModified()))
					{
						RSMStream rs = m_server.getServerStream(f.getUrl());
						RSMStreamAdapter adapter = new RSMStreamAdapter(rs);
						FileOutputStream out = new FileOutputStream(tf);
						RSMUtils.copyStream(adapter, out);
						needsRestart = true;
						// The freshly written jar in the jars directory is the source for the copy
						// into the lib directory.
						FileInputStream in = new FileInputStream(tf);
						out = new FileOutputStream(lf);
						RSMUtils.copyStream(in, out);
					}
				}
				
				if (((File) f.getStore()).getAbsolutePath().endsWith(".class"))
				{
					if (!tf.exists() || (f.lastModified() > tf.lastModified()))
					{
						RSMStream rs = m_server.getServerStream(f.getUrl());
						RSMStreamAdapter adapter = new RSMStreamAdapter(rs);
						FileOutputStream out = new FileOutputStream(tf);
						RSMUtils.copyStream(adapter, out);
						needsRestart = true;
						FileInputStream in = new FileInputStream(tf);
						out = new FileOutputStream(cf);
						RSMUtils.copyStream(in, out);
					}
				}
				
				i++;
			}
			if (needsRestart)
			{
				Object[] options = new Object[2];
				options[0] = new String(m_bundle.getString("Yes.txt"));
				options[1] = new String(m_bundle.getString("No.txt"));
				String msg = m_bundle.getString("Studio.NewJars.txt");
				// Yes is the default choice, and the dialog is shown over the monitor window.
				int n = JOptionPane.showOptionDialog(m_monitor, msg, ClientUtils
				        .warningString(), JOptionPane.YES_NO_OPTION,
				        JOptionPane.QUESTION_MESSAGE, null, options,
				        options[0]);
				if (n == JOptionPane.YES_OPTION)
				{
					File home = RSMUtils.getAppHome();
					Runtime r = Runtime.getRuntime();
					String rsexe = RSMUtils.joinPath(home
							.getAbsolutePath(), "rsexplore");
					// The new instance starts before the frames are disposed; waitFor() keeps this
					// JVM alive until that process ends, then exits.
					Process process = r.exec(rsexe);
					Frame[] frames = JFrame.getFrames();
					for (i = 0; i < frames.length; i++)
					{
						frames[i].dispose();
					}
					process.waitFor();
					System.exit(0);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static boolean isInside(File base, File file) throws IOException
	{
		// Both paths are made canonical, which resolves ".." and links. The separator is appended
		// so that "/app/jars2/a.jar" does not count as inside "/app/jars". An IOException here
		// ends the whole update loop in run().
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
		{
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}
