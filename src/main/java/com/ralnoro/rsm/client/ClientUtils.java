/*
 * Static helpers shared by client windows: localized strings from a resource bundle, look-and-feel
 * and window placement, exception dialogs and server-failure notifications, object-type names, ids
 * and icons, an encoding combobox, and JAR packaging of directories. Most of the state lives in
 * static fields that are filled lazily on first use and then reused for the life of the class.
 * Nothing synchronizes these fields, so first calls from different threads may each do the load.
 * getObjectTypeName, getObjectTypeId and getObjectDisplayName use the same bundle keys, so a key
 * renamed in one must be renamed in all of them. The archive methods walk a directory tree with
 * getFileList and stream each file into a JarOutputStream through one reusable buffer, reporting
 * progress to an optional ProgressDialog.
 */
package com.ralnoro.rsm.client;

import com.ralnoro.rsm.client.config.RSMConfigSetup;
import com.ralnoro.rsm.client.swing.browser.ObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.sas.RSMSASParameter;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.swing.util.SASJavaHelp;
import com.ralnoro.text.Message;
import com.ralnoro.visuals.common.ProgressDialog;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.help.DefaultHelpBroker;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Utilities used by Retail Space Management clients. This class contains a set
 * of useful functions.
 */
public class ClientUtils {

	public final static int RSMCONN = 1;
	public final static int DBCONN = 2;

	/**
	 * Loaded once by getProperties. After the first call it is never null, even when loading
	 * failed.
	 */
	private static Properties m_clientprops = null;

	/**
	 * Caches for common caption strings. Each is looked up once by its accessor and kept for the
	 * life of the class.
	 */
	private static String	m_error		= null;
	private static String	m_ok		= null;
	private static String	m_cancel	= null;
	private static String	m_warning	= null;
	private static String	m_help		= null;

	/**
	 * Shared bundle cache. getClientResourceBundle returns it when it is set but never assigns it
	 * itself. getDatabaseFieldTypeName, getObjectTypeName, getObjectTypeId and
	 * getObjectDisplayName store their lookup result here, and getDatabaseFieldType reads the
	 * field directly.
	 */
	private static ResourceBundle		bundle				= null;	

	/**
	 * Icon caches used by getRSMObjectIcon and the named icon getters. Each field stays null until
	 * its image is first requested, and stays null after a failed load so the next request tries
	 * again.
	 */
	private static ImageIcon  storeIcon = null;
	private static ImageIcon  companyIcon = null;
	private static ImageIcon  regionIcon = null;
	private static ImageIcon  districtIcon = null;
   	private static ImageIcon  deptIcon = null;
   	private static ImageIcon  areaIcon = null;
	private static ImageIcon  sectionIcon = null;
	private static ImageIcon  productIcon = null;
	private static ImageIcon  userIcon = null;
	private static ImageIcon  placedProductIcon = null;
	private static ImageIcon  productSpecIcon = null;
	private static ImageIcon  gmaIcon = null;
	private static ImageIcon  divisionIcon = null;
	private static ImageIcon  subdivisionIcon = null;
	private static ImageIcon  categoryIcon = null;
	private static ImageIcon  subcategory1Icon = null;
	private static ImageIcon  subcategory2Icon = null;
	private static ImageIcon  subcategory3Icon = null;
	private static ImageIcon  subcategory4Icon = null;
	private static ImageIcon  subcategory5Icon = null;
	private static ImageIcon  planogramIcon = null;
	private static ImageIcon  fixtureIcon = null;
	private static ImageIcon  subfixtureIcon = null;
	private static ImageIcon  fixtureSpecIcon = null;
	private static ImageIcon  subfixtureSpecIcon = null;
	private static ImageIcon  assignmentIcon = null;
	private static ImageIcon  moneyIcon = null;

	private static ImageIcon clusterSetIcon = null;
	private static ImageIcon clusterIcon = null;

	private static ImageIcon trackIcon = null;

	private static ImageIcon clusterCriterionIcon = null;
	private static ImageIcon clusterGroupIcon = null;
	private static ImageIcon folderIcon = null;
	private static ImageIcon teamIcon = null;
	private static ImageIcon openFolderIcon = null;	
	private static ImageIcon eventIcon = null;
	private static ImageIcon yearIcon = null;
	private static ImageIcon seasonIcon = null;
	private static ImageIcon findIcon = null;
	private static ImageIcon quarterIcon = null;
	private static ImageIcon monthIcon = null;
	private static ImageIcon weekIcon = null;
	private static ImageIcon assortmentIcon = null;
	private static ImageIcon dimsetTemplateIcon = null;
	private static ImageIcon dimsetLevelIcon = null;
	private static ImageIcon dimsetMemberIcon = null;
	private static ImageIcon lockedIcon = null;
	private static ImageIcon subAssortmentIcon = null; 
	private static ImageIcon planGroupIcon = null; 
	private static ImageIcon planMasterIcon = null; 
	private static ImageIcon planVersionIcon = null; 
	private static ImageIcon notesIcon = null; 
	private static ImageIcon segmentSetIcon = null; 
	private static ImageIcon printSegmentIcon = null;  
	private static ImageIcon overlayIcon = null; 
	private static ImageIcon autoresultIcon = null; 
	private static ImageIcon displayCategoryTemplateIcon = null; 
	private static ImageIcon affinityGroupIcon = null; 
	private static ImageIcon affinitySubgroupIcon = null; 
	private static ImageIcon profileIcon = null; 
	private static ImageIcon distributionPackageIcon = null; 
	private static ImageIcon distributionLevelIcon = null; 
	private static ImageIcon distributionViewIcon = null; 
	private static ImageIcon distributionPaneIcon = null; 
	

	/**
	 * Created on the first showHelp call and reused afterwards. helpBroker is fetched again from
	 * sasJH on every call.
	 */
	private static SASJavaHelp sasJH = null;
	private static DefaultHelpBroker helpBroker = null;

	/**
	 * Gets the help window pointing to the client help.
	 * 
	 * @param path Help context id, or an empty string for the default topic
	 * @param id Name of the help set
	 * @param parent Parent component of the dialog
	 */
	public static void showHelp(String path, String id, Component parent) {
		// This is null when parent has no Dialog ancestor, and the activation window is then set
		// to null.
		Dialog dparent = getParentDialog(parent);

		// The help object is created only once, so the id passed on the first call fixes the help
		// set. Later calls with another id still show the first set.
		if( sasJH == null ) {
			sasJH = new SASJavaHelp(id);
		}

		sasJH.setActivationWindow( dparent );

		helpBroker = sasJH.getDefaultHelpBroker();
		helpBroker.setActivationWindow(dparent);

		// An empty path selects the "about" context. Any other value is passed through unchanged
		// as the context id.
		String sendid = "about";
		if( path.length() != 0 ) {
			sendid = path;
		}

		sasJH.showContext(sendid);
		helpBroker.setDisplayed(true);
	}

	/**
	 * Gets the help window pointing to the client help.
	 * 
	 * @param path Help context id, or an empty string for the default topic
	 * @param parent Parent component of the dialog
	 */
	public static void showHelp( String path, Component parent ) {
		// Uses the fixed help set id "rsmexp". If the three-argument form ran first with another
		// id, that earlier set stays in use.
		ClientUtils.showHelp( path, "rsmexp", parent);
	}

	/**
	 * Gets the RetailSpace message resource bundle.
	 * 
	 * @return the RetailSpace message resource bundle 
	 */
	public static ResourceBundle getClientResourceBundle() {
		// The cached field is returned only after another method has stored it. Until then the
		// bundle is fetched again on each call and is not cached here.
		if (bundle != null) {
			return bundle;
		}

		try {
			return RSMUtils.getResourceBundle( BasicClientConnection.class );
		} catch(Exception e) {
			// On failure the stack trace is printed and null is returned instead of an exception.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The five caption accessors share one pattern: look up a fixed key on the first call and keep
	 * the result. A later change of locale or bundle is therefore not seen.
	 */
	public static String okString() {
		if( m_ok == null ) {
			m_ok = ClientUtils.getClientResourceBundle().getString("OK.txt");
		}
		return m_ok;
	}

	public static String helpString() {
		if( m_help == null ) {
			m_help = ClientUtils.getClientResourceBundle().getString("Help.txt");
		}
		return m_help;
	}

	public static String cancelString() {
		if( m_cancel == null ) {
			m_cancel = ClientUtils.getClientResourceBundle().getString("Cancel.txt");
		}
		return m_cancel;
	}

	public static String warningString() {
		if( m_warning == null ) {
			m_warning = ClientUtils.getClientResourceBundle().getString("Warning.txt");
		}
		return m_warning;
	}

	public static String errorString() {
		if( m_error == null ) {
			m_error = ClientUtils.getClientResourceBundle().getString("Error.txt");
		}
		return m_error;
	}

	/**
	 * Returns the client properties object.
	 * 
	 * @return the client Properties object, or null if none has been set
	 */
	public static Properties getProperties() {
		// The Properties object is created before loading. A missing resource (getResourceAsStream
		// gives null and load throws) or a read error still leaves an empty, non-null object
		// cached, and the load is not retried.
		try {
			if( m_clientprops == null ) {
				m_clientprops = new Properties();
				m_clientprops.load(ClientUtils.class.getResourceAsStream("PropertyBundle.properties"));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return m_clientprops;
	}

	/**
	 * Formats a message with one parameter.
	 * 
	 * @param key Message key
	 * @param first Value of parameter one
	 */
	public static String formatMessage(String key, String first) {
		// Every formatMessage overload turns any failure, such as a missing key or a null bundle,
		// into an empty string rather than an exception. The bundle text is the pattern, and the
		// arguments are passed to it in order.
		try {
			String str = Message.format( getClientResourceBundle().getString(key), first );
			return str;
		} catch( Exception e ) {
			return "";
		}
	}

	/**
	 * Formats a message with two parameters.
	 * 
	 * @param key Message key
	 * @param first Value of parameter one
	 * @param second Value of parameter two
	 */
	public static String formatMessage(String key, String first, String second) {
		try {
			String str = Message.format( getClientResourceBundle().getString(key), first, second );
			return str;
		} catch( Exception e ) {
			return "";
		}
	}

	/**
	 * Formats a message with three parameters.
	 * 
	 * @param key Message key
	 * @param first Value of parameter one
	 * @param second Value of parameter two
	 * @param third Value of parameter three
	 */
	public static String formatMessage(String key, String first, String second, String third) {
		try {
			String str = Message.format( getClientResourceBundle().getString(key), 
				first, second, third );
			return str;
		} catch( Exception e ) {
			return "";
		}
	}

	/**
	 * Formats a message with four parameters.
	 * 
	 * @param key Message key
	 * @param first Value of parameter one
	 * @param second Value of parameter two
	 * @param third Value of parameter three
	 * @param fourth Value of parameter four
	 */
	public static String formatMessage(String key, String first, String second, String third, String fourth) {
		try {
			String str = Message.format( getClientResourceBundle().getString(key), 
				first, second, third, fourth );
			return str;
		} catch( Exception e ) {
			return "";
		}
	}

	/**
	 * Used to set the look and feel of a UI component to the look and feel of the
	 * client, as specified by the 'retailspace.laf' system property.
	 * 
	 * @param c Component whose L&F is to be set
	 */
	public static void setLookAndFeel( Component c ) {
		// Installing a look and feel only affects components created afterwards.
		// updateComponentTreeUI re-applies UI delegates to c and all its descendants, so an
		// existing window changes too.
		getLAF();
		SwingUtilities.updateComponentTreeUI(c);
	}

	/**
	 * Used to set the look and feel of the
	 * client, as specified by the 'retailspace.laf' system property.
	 * @return the lAF
	 */
	public static String getLAF() {
		// Tries, in order, the class named by the retailspace.laf system property, then the
		// platform's system look and feel. The returned value is the class name of the one that
		// was installed.
		String laf = System.getProperty("retailspace.laf", null);
		if( laf != null ) {
			try {
				UIManager.setLookAndFeel(laf);
				UIManager.setLookAndFeel(laf);
				return laf;
			}catch( Exception eatit ) {
				eatit.printStackTrace();
			}
		}

		// Reached when the property is unset or its class could not be installed.
		try {
			laf = UIManager.getSystemLookAndFeelClassName();
			UIManager.setLookAndFeel(laf);
			UIManager.setLookAndFeel(laf);
			return laf;
		} catch( Exception eatit ) {
			// Only the name is returned here. The cross-platform look and feel is not installed by
			// this branch.
			return UIManager.getCrossPlatformLookAndFeelClassName();
		}
	}

	/**
	 * Gets the parent JFrame object that contains a given component.
	 * 
	 * @param comp Child component
	 * @return JFrame that contains the given component
	 */
	public static JFrame getParentFrame( Component comp ) {
		// Walks up getParent() starting from comp itself, so comp is returned when it is a JFrame.
		// For a window, getParent() gives its owner, so the walk can pass from an owned dialog to
		// the frame that owns it. The result is null when the chain ends without a JFrame.
		JFrame parentFrame = null;
		Component parent = comp;

		// Setting parent to null ends the loop at the first match, so the nearest JFrame wins.
		while (parent != null) {
			if (parent instanceof JFrame) {
				parentFrame = (JFrame)parent;
				parent = null;
			} else { 
				parent = parent.getParent();
			}
		}

		return parentFrame;
	}

	/**
	 * Gets the parent Dialog object that contains a given component.
	 * 
	 * @param comp Child component
	 * @return Dialog that contains the given component
	 */
	public static Dialog getParentDialog( Component comp ) {
		// Same walk as getParentFrame, but it stops at the nearest Dialog, which includes a Swing
		// JDialog, and comp itself counts. A null result tells postExceptionDialog(Component, ...)
		// to look for a frame instead.
		Dialog parentDialog = null;
		Component parent = comp;

		while (parent != null) {
			if (parent instanceof Dialog) {
				parentDialog = (Dialog)parent;
				parent = null;
			} else { 
				parent = parent.getParent();
			}
		}

		return parentDialog;
	}

	/**
	 * Sets the cursor of a given component and all immediate parents to a given cursor.
	 * <p>
	 * This allows us to set the cursor to "HOURGLASS" when all components within the 
	 * JFrame are disabled.
	 * 
	 * @param comp Child component
	 * @param c Cursor to assign to the component and its parents
	 */
	public static void setCursor( Component comp, Cursor c ) {
		// Applies c to comp and every ancestor, and since a window's getParent() is its owner, on
		// through owning windows. To undo, call again with the earlier cursor, for example
		// Cursor.getDefaultCursor().
		Component parent = comp;

		while (parent != null) {
			parent.setCursor(c);
			parent = parent.getParent();
		}
	}

	/**
	 * Fills list depth-first. Each directory is added before its contents, so a directory always
	 * comes before the files under it. A null parent, or a plain file or unreadable directory
	 * whose listFiles() gives null, adds nothing.
	 */
	private static void getFileList( Vector list, File parent ) throws Exception {
		if( parent == null ) {
			return;
		}

		File[] children = parent.listFiles();
		if( children == null ) {
			return;
		}

		// Order within one directory is whatever listFiles() returns. Directories are added as
		// well as files, so callers skip them when writing entries, but they still count toward
		// the progress totals.
		for( int i = 0 ; i < children.length ; i++ ) {
			File f = children[i];
			list.add(f);
			if( f.isDirectory()) {
				ClientUtils.getFileList(list, f);
			}
		}
	}

	/**
	 * Appends entry-name strings rather than File objects, each built as WEB-INF/lib/ plus a
	 * file's bare name. An empty vjrFiles leaves list unchanged.
	 */
	private static void getVJRFileList( Vector list, Vector vjrFiles ) throws Exception {
		if( vjrFiles.size() == 0 ) {
			return;
		}

		for( int i = 0 ; i < vjrFiles.size() - 1 ; i++ ) {
			File f = (File) vjrFiles.get(i);
			String newName = "WEB-INF/lib/" + f.getName();
			list.add(newName);
		}
	}

	/**
	 * Writes a JAR at outfile. Files under indir are placed as META-INF/<bare name>, with their
	 * subdirectory path dropped. One entry for inwar follows, named by its path relative to
	 * RSMUtils.getDeployDir(). Progress messages go to pdlg only when it is non-null.
	 */
	public static void createWebArchiveFile(ProgressDialog pdlg, File indir, File inwar, File outfile ) throws Exception {
		// One 20 KB buffer is reused for every file copied into the archive.
		byte[] buffer = new byte[20480];

		File archiveFile = outfile;
		FileOutputStream stream = new FileOutputStream( archiveFile );
		JarOutputStream out = new JarOutputStream( stream );

		String base = indir.getAbsolutePath();
		File dir = new File(base);
		Vector list = new Vector();
		ClientUtils.getFileList( list, dir );
		// The extra one counts the WAR entry added after the loop. Directories in list are counted
		// too, although they produce no entry.
		int numFiles = list.size() + 1;

		for( int i = 0 ; i < list.size() ; i++ ) {
			File f = (File) list.get(i);

			// Update the progress dialog, if present.
			if( pdlg != null )
				pdlg.setMessage( ClientUtils.formatMessage( "ProgressStatus.fmt", f.getName(), i + "", numFiles + "" ) );
			
			if( !f.isDirectory() ) {
				// Only the bare name is used, so two files with the same name in different
				// subdirectories give the same entry name. putNextEntry then throws a ZipException
				// for the duplicate.
				StringBuffer fn = new StringBuffer( f.getName() );
				fn.insert(0, "META-INF/");

				JarEntry jarAdd = new JarEntry( fn.toString() );
				// Copying the source modification time keeps the original file dates inside the
				// archive.
				jarAdd.setTime( f.lastModified() );
			
				out.putNextEntry( jarAdd );
				FileInputStream in = new FileInputStream( f );
				
				// read returns -1 at end of file, which stops the copy. Each write covers exactly
				// the bytes just read.
				while (true) {
					int nRead = in.read(buffer, 0, buffer.length);
					if (nRead <= 0)
						break;
					out.write(buffer, 0, nRead);
				}

				in.close();
			}
		}

		// Add the war to the archive
		base = RSMUtils.getDeployDir().getAbsolutePath();
		// inwar must lie below the deploy directory. With deploy dir /opt/deploy and war
		// /opt/deploy/web/app.war the entry name is web/app.war, because the +1 drops the
		// separator. A path shorter than the base throws StringIndexOutOfBoundsException.
		String fn = inwar.getAbsolutePath().substring( base.length() + 1 );
		JarEntry jarAdd = new JarEntry( fn );
		jarAdd.setTime( inwar.lastModified() );
		out.putNextEntry( jarAdd );
		FileInputStream in = new FileInputStream( inwar );
		while (true) {
			int nRead = in.read(buffer, 0, buffer.length);
			if (nRead <= 0)
				break;
			out.write(buffer, 0, nRead);
		}

		in.close();

		// Closing the JarOutputStream writes the archive directory and also closes the underlying
		// FileOutputStream, so the later stream.close() has no further effect.
		out.close();
		stream.close();
	}

	/**
	 * Archives the files in the given directory to the given file.
	 * 
	 * @param pdlg Progress dialog to update, or null
	 * @param indir Directory containing the files to archive
	 * @param outfile Output archive file
	 * @throws Exception If there is any problem creating the archive file
	 */
	public static void createArchiveFile( ProgressDialog pdlg, File indir, File outfile ) throws Exception {

		// Add the VJR files also, if any

		RSMConfigSetup rsmcs = new RSMConfigSetup();

		// All inputs are gathered before the output file is opened: VJR files from the
		// configuration, every entry of the jars directory, and the themes tree.
		File[] vjrjars = rsmcs.getFileList();
		File jarDir = RSMUtils.getJarsDir();
		File[] additionalJars = jarDir.listFiles();

		Vector themes = new Vector();
		// When getThemesDir() returns null, getFileList adds nothing, so themes is empty.
		ClientUtils.getFileList( themes,  RSMUtils.getThemesDir() );
		int numFiles = 0;
		int nextFile = 0;

		if( pdlg != null ) {
			pdlg.setMessage( ClientUtils.formatMessage( "ProgressStart.fmt", outfile.getName() ) );
		}

		byte[] buffer = new byte[20480];

		File archiveFile = outfile;
		FileOutputStream stream = new FileOutputStream( archiveFile );
		JarOutputStream out = new JarOutputStream( stream );

		String base = indir.getAbsolutePath();
		File dir = new File(base);
		Vector list = new Vector();
		ClientUtils.getFileList( list, dir );
		// Total shown in progress messages. For example, 10 entries under indir, 3 additional
		// jars, 2 VJR files and 5 theme entries give 20. Directories are included in these counts.
		numFiles = list.size() + additionalJars.length + vjrjars.length + themes.size();

		for( int i = 0 ; i < list.size() ; i++ ) {
			File f = (File) list.get(i);

			if( pdlg != null )
				pdlg.setMessage( ClientUtils.formatMessage( "ProgressStatus.fmt", f.getName(), i + "", numFiles + "" ) );
				
			// Directories get no entry of their own; the names of the files inside them already
			// carry their paths.
			if( !f.isDirectory() ) {
				// Get a string from the base of the file to the end.
				String fn = f.getAbsolutePath().substring( base.length() + 1 );

				// Make sure all the directory separators are the way JAR format wants them.

				fn = fn.replace( File.separatorChar, '/' );

				// The entry name is the path relative to indir with '/' separators. With indir
				// C:\out, the file C:\out\WEB-INF\web.xml becomes WEB-INF/web.xml.
				JarEntry jarAdd = new JarEntry( fn );
				jarAdd.setTime( f.lastModified() );
			
				out.putNextEntry( jarAdd );
				FileInputStream in = new FileInputStream( f );
				
				while( true ) {
					int nRead = in.read(buffer, 0, buffer.length);
					if( nRead <= 0 )
						break;

					out.write(buffer, 0, nRead);
				}

				in.close();
			}
		}

		// Add the additional jars and then the VJR files, one at a time.

		int i = 0;
		// The progress index continues after the indir entries. With 10 indir entries and a total
		// of 20, the first additional jar is reported as 10 of 20.
		for( i = 0 ; i < additionalJars.length ; i++ ) {
			File f = additionalJars[i];
			nextFile = i + list.size();

			if( pdlg != null )
				pdlg.setMessage( ClientUtils.formatMessage( "ProgressStatus.fmt", f.getName(), nextFile + "", numFiles + "" ) );

			StringBuffer fn = new StringBuffer( f.getName() );
			// Additional jars go flat into WEB-INF/lib/, whatever their location.
			fn.insert(0, "WEB-INF/lib/");

			JarEntry jarAdd = new JarEntry( fn.toString() );
			jarAdd.setTime( f.lastModified() );
			
			out.putNextEntry( jarAdd );
			FileInputStream in = new FileInputStream( f );
			while (true) {
				int nRead = in.read(buffer, 0, buffer.length);
				if (nRead <= 0) {
					break;
				}
				out.write(buffer, 0, nRead);
			}

			in.close();
		}

		// VJR files come next, indexed after the indir entries and the additional jars. A VJR file
		// with the same name as an additional jar gives a duplicate WEB-INF/lib/ entry, and
		// putNextEntry throws a ZipException.
		for( i = 0 ; i < vjrjars.length ; i++ ) {
			File f = vjrjars[i];
			nextFile = i + list.size() + additionalJars.length;

			if( pdlg != null )
				pdlg.setMessage( ClientUtils.formatMessage( "ProgressStatus.fmt", f.getName(), nextFile + "", numFiles + "" ) );

			StringBuffer fn = new StringBuffer( f.getName() );
			// The file with exactly this name stays at the archive root. Every other VJR file goes
			// into WEB-INF/lib/.
			if (!f.getName().equals("sas_rsm_flex_webapp.swf")) {
				fn.insert(0, "WEB-INF/lib/");
			}

			JarEntry jarAdd = new JarEntry( fn.toString() );
			jarAdd.setTime( f.lastModified() );
			
			out.putNextEntry( jarAdd );
			FileInputStream in = new FileInputStream( f );
			while (true) {
				int nRead = in.read(buffer, 0, buffer.length);
				if (nRead <= 0) {
					break;
				}
				out.write(buffer, 0, nRead);
			}

			in.close();
		}

		// getThemesDir() is called again here, while the themes list was built from the earlier
		// call.
		if( RSMUtils.getThemesDir() != null ) {
			String themesDir = RSMUtils.getThemesDir().getAbsolutePath();

			for( i = 0; i < themes.size() ; i++ ) {
				File f = (File) themes.get(i);
				int ii = i + list.size() + additionalJars.length + vjrjars.length;

				if( pdlg != null )
					pdlg.setMessage( ClientUtils.formatMessage( "ProgressStatus.fmt", f.getName(), ii + "", numFiles + "" ) );

				if( !f.isDirectory() ) {
					// Get a string from the base of the Theme dir to the end.
					String fn = f.getAbsolutePath().substring( themesDir.length() );

					// Make sure all the directory separators are the way JAR format wants them.
					fn = fn.replace( File.separatorChar, '/' );

					// The relative path keeps its leading separator. A theme file at
					// <themes>/halo/style.css therefore becomes FlexThemes/2.2/halo/style.css once
					// separators are converted.
					StringBuffer fnbuf = new StringBuffer( fn );
					fnbuf.insert(0, "FlexThemes/2.2");

					JarEntry jarAdd = new JarEntry( fnbuf.toString() );
					jarAdd.setTime( f.lastModified() );
			
					out.putNextEntry( jarAdd );
					FileInputStream in = new FileInputStream( f );
				
					while (true) {
						int nRead = in.read(buffer, 0, buffer.length);
						if (nRead <= 0)
							break;
						out.write(buffer, 0, nRead);
					}

					in.close();
				}
			}
		}

		// Closing out writes the archive directory, and the file cannot be read as a JAR until
		// this runs.
		out.close();
		stream.close();
	}

	/**
	 * Centers a Window object on the screen.
	 * 
	 * @param window Window to center
	 */
	public static void centerWindow( Window window ) {
		// Places the top-left corner so the window's centre meets the screen centre. A 400x300
		// window on a 1920x1080 screen goes to (760, 390). A window larger than the screen gets
		// negative coordinates, so call this after the size is final, for example after pack().
		Dimension dSize = window.getSize();
		Dimension dScreen = window.getToolkit().getScreenSize();
		window.setLocation( dScreen.width/2 - dSize.width / 2, dScreen.height / 2 - dSize.height / 2 );
	}

	/**
	 * Centers a Dialog object on the screen.
	 * 
	 * @param dialog Dialog to center
	 */
	public static void centerDialog( Dialog dialog) {
		// Same arithmetic as centerWindow, which also accepts a Dialog.
		Dimension dSize = dialog.getSize();
		Dimension dScreen = dialog.getToolkit().getScreenSize();
		dialog.setLocation( dScreen.width/2 - dSize.width / 2, dScreen.height / 2 - dSize.height / 2 );
	}

	/**
	 * Populates a combobox with the names of text encodings that are possible.
	 * 
	 * @param combo Combobox to populate
	 * @param defEncoding Encoding to select, UTF-8 if empty
	 */
	public static void populateEncodingCombobox( JComboBox combo, String defEncoding  ) {
		// A null or blank defEncoding falls back to UTF-8 for the selection step at the end.
		if( defEncoding == null || defEncoding.trim().length() == 0 )
			defEncoding = "UTF-8";

		// add_2022_jp ends true only when both ISO-2022-JP streams can be built while
		// Charset.isSupported still reports the name unsupported. It then makes the full list
		// insert that name.
		boolean add_2022_jp = false;

		try {
			String sample = "test";
			@SuppressWarnings("unused")
			InputStreamReader inw  = new InputStreamReader( new ByteArrayInputStream(sample.getBytes()), "ISO-2022-JP"  );
			@SuppressWarnings("unused")
			OutputStreamWriter osw = new OutputStreamWriter( new ByteArrayOutputStream(), "ISO-2022-JP" );
			add_2022_jp = !Charset.isSupported("ISO-2022-JP");
		} catch( Exception iee ) {
			add_2022_jp = false;
		}

		// If a property specifies a list of encodings, use that instead of the default list.

		String choices = System.getProperty("EncodingChoices", null);
		// EncodingChoices is a comma-separated list, so "UTF-8, ISO-8859-1" adds two trimmed
		// items. The full charset list is used instead when the property is missing or the system
		// property AllowAllEncodings is "true".
		boolean populate = true;
		try {
		if( choices != null && !Boolean.getBoolean("AllowAllEncodings") ) {
			String[] values = choices.split(",");
			for( int i = 0 ; i < values.length ; i++ ) {
				combo.addItem( values[i].trim() );
			}
			// A single choice leaves nothing to pick, so the combobox is disabled.
			if( values.length == 1 ) {
				combo.setEnabled( false );
			}
			// Do not add the other character sets.
			populate = false;
			combo.setSelectedIndex( 0 );
		}
		} catch( Exception ee ) {
			// An exception while adding choices falls back to the full list, which is appended
			// after any items already added.
			ee.printStackTrace();
			populate = true;
		}

		int selpos = 0;
		// Items are appended to whatever the combobox already holds, so callers pass an empty
		// combobox.
		if( populate ) {
			// availableCharsets() is sorted by canonical name, and Charset.toString() returns that
			// name, so the list is alphabetical.
			SortedMap map = Charset.availableCharsets();
			Collection values = map.values();
			Object[] array = values.toArray();
			for( int i = 0; i < array.length ; i++ ) {
				String value = array[i].toString();
				// The extra ISO-2022-JP item goes just before the first name starting with
				// ISO-2022, which keeps the sort. It is added at most once.
				if( add_2022_jp && value.startsWith("ISO-2022") ) {
					combo.addItem( "ISO-2022-JP" );
					add_2022_jp = false;
				}

				combo.addItem( value );
			}
		}

		try {
			try {
				// Matching ignores case and the loop does not stop early, so with duplicate names
				// the last match is selected. With no match, index 0 is kept.
				for( int i = 0 ; i < combo.getItemCount(); i++ ) {
					Object o = combo.getItemAt(i);
					String oo = o.toString();
					if( oo.equalsIgnoreCase( defEncoding ) )
						selpos = i;
				}
			} catch( Exception kk ) {
				kk.printStackTrace();
				selpos = 0;
			}
			combo.setSelectedIndex( selpos );
		} catch (Exception e) {
			e.printStackTrace();
			combo.setSelectedIndex( 0 );
		}
	}

	/**
	 * Joins two strings with the local filesystem file separator.
	 * 
	 * @param path1 First path
	 * @param path2 Second path
	 * @return the first path joined with the second path using the file separator for the local system
	 */
	public static String joinPath( String path1, String path2 ) 
	{
		String sPath = "";
		String sTemp1 = path1;
		String sTemp2 = path2;

		// Strips every trailing separator from path1 and every leading one from path2, then joins
		// them with exactly one. On Unix, "a/" and "/b" give "a/b", and "" with "b" gives "/b". A
		// null argument throws NullPointerException. Only the platform separator is stripped, so
		// on Windows a trailing '/' stays.
		while( sTemp1.endsWith(File.separator) ) {
			sTemp1 = sTemp1.substring( 0, sTemp1.length()-1 );
		}

		while( sTemp2.startsWith(File.separator) ) {
			sTemp2 = sTemp2.substring( 1, sTemp2.length() );
		}

		sPath = sTemp1 + File.separator + sTemp2;

		return sPath;
	}

	/**
	 * Joins three strings with the local filesystem file separator.
	 * 
	 * @param path1 First path
	 * @param path2 Second path
	 * @param path3 Third path
	 * @return the paths joined using the file separator for the local system
	 */
	public static String joinPath( String path1, String path2, String path3) {
		// Joins left to right, so the middle path is trimmed on both sides.
		String t = ClientUtils.joinPath(path1, path2);
		String s = ClientUtils.joinPath(t, path3);
		return s;
	}

	/**
	 * Exits the JVM with status 0 when no Frame is both showing and visible. Call it after a frame
	 * has been closed or hidden. Dialogs and other windows that are not Frames are not counted.
	 */
	public static void exitCheck() {
		Frame[] flist = Frame.getFrames();
		int count = 0;

		for( int i = 0 ; i < flist.length ; i++ ) {
			if( flist[i].isShowing() && flist[i].isVisible() ) {
				count++;
			}
		}

		if( count == 0 ) {
			System.exit(0);
		}
	}

	/**
	 * Follows getCause() to the deepest cause. A RemoteException wrapping an SQLException that has
	 * no cause of its own returns the SQLException's localized message. With no cause at all, e's
	 * own getMessage() is returned, which may be null.
	 */
	public static String getOriginatingException( Exception e ) {
		Throwable lastCause = null;
		Throwable t = e.getCause();

		while( t != null ) {
			lastCause = t;
			t = t.getCause();
		}

		if( lastCause == null ) {
			return e.getMessage();
		}

		return lastCause.getLocalizedMessage();
	}

	/**
	 * Post an Exception thrown by the RetailSpace server to the user interface.
	 * 
	 * @param o Parent component
	 * @param e Exception to post
	 */
	public static void postExceptionDialog( Object o, Exception e ) 
	{
		// Frame and Dialog are tested before Component because both are Components, and their
		// overloads use the object as owner directly. Any other object, including null, posts
		// nothing.
		if( o instanceof Frame ) {
			postExceptionDialog((Frame)o,e);
		} else if( o instanceof Dialog ) {
			postExceptionDialog((Dialog)o,e);
		} else if( o instanceof Component ) {
			postExceptionDialog((Component)o,e);
		}
	}

	/**
	 * Post an Exception thrown by the RetailSpace server to the user interface.
	 * 
	 * @param d Parent component
	 * @param e Exception to post
	 */
	public static void postExceptionDialog( Dialog d, Exception e ) 
	{
		// getLAF installs the configured look and feel before the dialog is built, so the dialog
		// matches the rest of the client.
		ClientUtils.getLAF();
		new ExceptionDialog( d, e );
	}

	/**
	 * Post an Exception thrown by the RetailSpace server to the user interface.
	 * 
	 * @param f Parent component
	 * @param e Exception to post
	 */
	public static void postExceptionDialog( Frame f, Exception e ) 
	{
		ClientUtils.getLAF();
		new ExceptionDialog( f, e );
	}

	/**
	 * Post an Exception thrown by the RetailSpace server to the user interface.
	 * 
	 * @param c Parent component
	 * @param e Exception to post
	 */
	public static void postExceptionDialog( Component c, Exception e ) 
	{
		// Prefers the nearest Dialog ancestor as owner and looks for a JFrame only when there is
		// none. If neither exists, f stays null and is passed on as the owner.
		Dialog d = getParentDialog( c );
		Frame f = null;

		if( d == null )
			f = getParentFrame(c);

		if( d != null )
			postExceptionDialog( d, e );
		else
			postExceptionDialog( f, e );
	}

	/**
	 * Gets the icon appropriate for a given RSMObject. 
	 * @param rsmObject the RSMObject we desire the image for
	 * @return the icon of the RSMObject.
	 */
	public static ImageIcon getRSMObjectIcon(RSMObject rsmObject) {
		int rsmObjectType = rsmObject.getType();

		boolean placedProduct = false;

		// Products placed on a fixture get a different icon
		if (rsmObject.getType() == RSMConstants.PRODUCT) {
			// The cast relies on every PRODUCT-typed object being an RSMProduct.
			RSMProduct rp = (RSMProduct)rsmObject;
			String rfm = rp.getFixtureMoniker();

			// A non-empty fixture moniker marks the product as placed on a fixture. A null or
			// empty moniker keeps the ordinary product icon.
			if( rfm != null && rfm.length() > 0 ) {
				placedProduct = true;
			}
		}

		return getRSMObjectIcon( rsmObjectType, placedProduct );
	}

	/**
	 * Gets the icon appropriate for a given localized object type name. 
	 * @param objectName the localized type name we desire the image for
	 * @return the icon of the object type.
	 */
	public static ImageIcon getRSMObjectIcon(String objectName) {
		// An unknown name maps to -1, which matches no case in getRSMObjectIcon and gives null.
		int objectId = getObjectTypeId(objectName);
		
		return getRSMObjectIcon(objectId) ;
	}	
	
	/**
	 * Gets the database field type id for a localized type name.
	 * 
	 * @return the type id, or -1 if the name is unknown
	 */
	public static int getDatabaseFieldType( String typeName )
	{		
		// Reads the bundle field directly without loading it, so one of the methods that assign it
		// must have run first. Matching ignores case: any casing of the bundle's Integer.txt text
		// returns INTEGER_TYPE, and an unmatched name returns -1.
		if( typeName.equalsIgnoreCase( bundle.getString("String.txt") ) )
			return RSMConstants.STRING_TYPE;
		if( typeName.equalsIgnoreCase( bundle.getString("BigString.txt") ) )
			return RSMConstants.BIG_STRING_TYPE;
		if( typeName.equalsIgnoreCase( bundle.getString("Integer.txt") ) )
			return RSMConstants.INTEGER_TYPE;
		if( typeName.equalsIgnoreCase( bundle.getString("Decimal.txt") ) )
			return RSMConstants.DECIMAL_TYPE;
		if( typeName.equalsIgnoreCase( bundle.getString("Date.txt") ) )
			return RSMConstants.DATE_TYPE;
		return -1;
	}
	
	/**
	 * Inverse of getDatabaseFieldType over the same five keys. An unknown type id gives "". It
	 * also stores the bundle in the shared field, which getDatabaseFieldType depends on.
	 */
	public static String getDatabaseFieldTypeName( int type )
	{		
		bundle = ClientUtils.getClientResourceBundle();
		
		switch( type )
		{
		case RSMConstants.STRING_TYPE:
			return bundle.getString("String.txt");
		case RSMConstants.DECIMAL_TYPE:
			return bundle.getString("Decimal.txt");
		case RSMConstants.INTEGER_TYPE:
			return bundle.getString("Integer.txt");
		case RSMConstants.DATE_TYPE:
			return bundle.getString("Date.txt");
		case RSMConstants.BIG_STRING_TYPE:
			return bundle.getString("BigString.txt");
		default:
			return "";
		}
	}
	
	public static String getLocalParmName(RSMSASParameter param)
	{
		// Starts from the parameter's own name, which a null NLS key keeps.
		String locName = param.getName();
		String NLSKey = param.getNLSKey();
		String propertyName = "";
		if (NLSKey != null) {
			try {
				// For example, NLS key Depth looks up Parameter.Name.Depth.txt. A missing key
				// throws MissingResourceException, which is swallowed and leaves the plain name.
				propertyName = "Parameter.Name." + NLSKey + ".txt";
				locName = ClientUtils.getClientResourceBundle().getString(propertyName);
			} catch (Exception eaten) {
				// do nothing
			}
		}
		return locName;
	}
	
	/**
	 * Gets the a String that describes an objects type.
	 * @param obj the RSMObject to get the type for
	 * @return string representation of type enumeration
	 */
	public static String getObjectTypeName(RSMObject obj) {
		if (obj == null) {
			return "";
		}
		// A non-blank display type name on the object overrides the localized name derived from
		// its type id.
		if (obj.getDisplayTypeName()!= null && obj.getDisplayTypeName().trim().length() != 0) {
			return obj.getDisplayTypeName();
		}else {
			return getObjectTypeName(obj.getType());
		}
	}
	
	
	/**
	 * Gets the a String that describes an objects type.
	 * @param objectType the object type id
	 * @return string representation of type enumeration
	 */
	public static String getObjectTypeName(int objectType) {
		// Keys here must match those tested in getObjectTypeId and used in getObjectDisplayName.
		// Some types named here, such as those for SectionMaster.txt, Annotation.txt or
		// MerchAssignment.txt, have no branch in getObjectTypeId, so their names do not map back
		// to an id. Unknown ids return "".
		bundle = ClientUtils.getClientResourceBundle();
		switch(objectType) {
		case RSMConstants.COMPANY:
			return bundle.getString("Company.txt");
		case RSMConstants.REGION:	
			return bundle.getString("Region.txt");
		case RSMConstants.DISTRICT:
			return bundle.getString("District.txt");
		case RSMConstants.STORE:
			return bundle.getString("Store.txt");
		case RSMConstants.DEPT:
			return bundle.getString("Department.txt");
		case RSMConstants.AREA:
			return bundle.getString("Area.txt");
		case RSMConstants.SECTION:
			return bundle.getString("Section.txt");
		case RSMConstants.PLANOGRAM:
			return bundle.getString("Planogram.txt");
		case RSMConstants.FIXTURE:
			return bundle.getString("Fixture.txt");
		case RSMConstants.SUBFIXTURE:
			return bundle.getString("SubFixture.txt");
		case RSMConstants.PRODUCT:
			return bundle.getString("Product.txt");
		case RSMConstants.PRODUCT_SPEC:
			return bundle.getString("ProductSpecification.txt");
		case RSMConstants.FIXTURE_SPEC:
			return bundle.getString("FixtureSpecification.txt");
		case RSMConstants.SUBFIXTURE_SPEC:
			return bundle.getString("SubFixtureSpecification.txt");
		case RSMConstants.GMA:
			return bundle.getString("GMA.txt");
		case RSMConstants.DIVISION:
			return bundle.getString("Division.txt");
		case RSMConstants.SUBDIVISION:
			return bundle.getString("SubDivision.txt");
		case RSMConstants.CATEGORY:
			return bundle.getString("Category.txt");
		case RSMConstants.SUBCATEGORY1:
			return bundle.getString("SubCategory1.txt");
		case RSMConstants.SUBCATEGORY2:
			return bundle.getString("SubCategory2.txt");
		case RSMConstants.SUBCATEGORY3:
			return bundle.getString("SubCategory3.txt");
		case RSMConstants.SUBCATEGORY4:
			return bundle.getString("SubCategory4.txt");
		case RSMConstants.SUBCATEGORY5:
			return bundle.getString("SubCategory5.txt");
		case RSMConstants.ASSIGNMENT:
			return bundle.getString("Assignment.txt");
		case RSMConstants.LOC_SALESFIGURE:
			return bundle.getString("LocationSalesFigure.txt");
		case RSMConstants.PROD_SALESFIGURE:
			return bundle.getString("ProductSalesFigure.txt");
		case RSMConstants.SALES_SUMMARY:
			return bundle.getString("LocationSalesSummary.txt");
		case RSMConstants.PROD_SALES_SUMMARY:
			return bundle.getString("ProductSalesSummary.txt");
		case RSMConstants.SECTION_MASTER:
			return bundle.getString("SectionMaster.txt");
		case RSMConstants.DEPT_MASTER:
			return bundle.getString("DeptMaster.txt");
		case RSMConstants.AREA_MASTER:
			return bundle.getString("AreaMaster.txt");
		case RSMConstants.CLUSTER_SET:
			return bundle.getString("ClusterSet.txt");
		case RSMConstants.CLUSTER:
			return bundle.getString("Cluster.txt");
		case RSMConstants.CLUSTER_CRITERION:
			return bundle.getString("ClusterCriterion.txt");
		case RSMConstants.CLUSTER_GROUP:
			return bundle.getString("ClusterGroup.txt");
		case RSMConstants.YEAR:
			return bundle.getString("Year.txt");
		case RSMConstants.SEASON:
			return bundle.getString("Season.txt");
		case RSMConstants.QUARTER:
			return bundle.getString("Quarter.txt");
		case RSMConstants.MONTH:
			return bundle.getString("Month.txt");
		case RSMConstants.WEEK:
			return bundle.getString("Week.txt");
		case RSMConstants.EVENT:
			return bundle.getString("Event.txt");	
		case RSMConstants.PLANOGRAM_GROUP:
			return bundle.getString("POG_Group.txt");
		case RSMConstants.ASSORTMENT:
			return bundle.getString("Assortment.txt");
		case RSMConstants.DIMSET_TEMPLATE:
			return bundle.getString("DimsetTemplate.txt");
		case RSMConstants.DIMSET_LEVEL:
			return bundle.getString("DimsetLevel.txt");
		case RSMConstants.DIMSET_MEMBER:
			return bundle.getString("DimsetMember.txt");
		case RSMConstants.SUBASSORT_MEMBER:
			return bundle.getString("SubAssortmentMember.txt");
		case RSMConstants.ANNOTATION:
			return bundle.getString("Annotation.txt");
		case RSMConstants.PLAN_GROUP: 
			return bundle.getString("PlanGroup.txt"); 
		case RSMConstants.PLAN_MASTER:
			return bundle.getString("PlanMaster.txt");
		case RSMConstants.PLAN_VERSION:
			return bundle.getString("PlanVersion.txt"); 
		case RSMConstants.SEGMENT_SET:
			return bundle.getString("SegmentSet.txt");
		case RSMConstants.PRINT_SEGMENT:
			return bundle.getString("PrintSegment.txt");
		case RSMConstants.OVERLAY:
			return bundle.getString("Overlay.txt"); 
		case RSMConstants.AUTO_RESULT:
			return bundle.getString("AutoResult.txt"); 
		case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
			return bundle.getString("DisplayCategoryTemplate.txt"); 
		case RSMConstants.PRODUCT_ASSIGNMENT:
			return bundle.getString("ProductAssignment.txt"); 
		case RSMConstants.AFFINITY_GROUP:
			return bundle.getString("AffinityGroup.txt");   
		case RSMConstants.AFFINITY_SUBGROUP:
			return bundle.getString("AffinitySubgroup.txt");    
		case RSMConstants.PROFILE:
			return bundle.getString("Profile.txt");
		// Ids 85 to 88 are written as literals here and must match the same literals in
		// getObjectTypeId and getRSMObjectIcon.
		case 85:
			return bundle.getString("DistributionPackage.txt");			
		case 86:
			return bundle.getString("DistributionLevel.txt");			
		case 87:
			return bundle.getString("DistributionView.txt");			
		case 88:
			return bundle.getString("DistributionPane.txt");			
		case RSMConstants.MERCH_ASS:
			return bundle.getString("MerchAssignment.txt");				
			
		
		default:
				return "";
		}
	}

/**
 * Gets the object type id as an integer 
 *
 */	      

public static int getObjectTypeId(String objectName) {
		// Compares objectName, ignoring case, against each localized type name and returns the id
		// of the match, or -1 when none matches. A null objectName throws NullPointerException.
		bundle = ClientUtils.getClientResourceBundle();
		int objectId = -1;
		if (objectName.toString().equalsIgnoreCase(bundle.getString("ClusterSet.txt")))
		{
			objectId =  RSMConstants.CLUSTER_SET; 
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Cluster.txt")))
		{	
			objectId =  RSMConstants.CLUSTER;
		}
		// This starts a second if-chain, so after a match in the first two tests the later tests
		// still run. A later test would replace the id only if two keys share the same text.
		if (objectName.toString().equalsIgnoreCase(bundle.getString("ClusterCriterion.txt")))
		{
			objectId =  RSMConstants.CLUSTER_CRITERION;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("ClusterGroup.txt")))
		{
			objectId =  RSMConstants.CLUSTER_GROUP;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Company.txt")))
		{
			objectId =  RSMConstants.COMPANY;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Region.txt")))
		{
			objectId =  RSMConstants.REGION;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("District.txt")))
		{
			objectId =  RSMConstants.DISTRICT;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Store.txt")))
		{
			objectId =  RSMConstants.STORE;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Department.txt")))
		{
			objectId =  RSMConstants.DEPT;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Area.txt")))
		{
			objectId =  RSMConstants.AREA;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Section.txt")))
		{
			objectId =  RSMConstants.SECTION;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Planogram.txt")))
		{
			objectId =  RSMConstants.PLANOGRAM;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Fixture.txt")))
		{
			objectId =  RSMConstants.FIXTURE;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("SubFixture.txt")))
		{
			objectId =  RSMConstants.SUBFIXTURE;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Product.txt")))
		{
			objectId =  RSMConstants.PRODUCT;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("FixtureSpecification.txt")))
		{
			objectId =  RSMConstants.FIXTURE_SPEC;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("SubFixtureSpecification.txt")))
		{
			objectId =  RSMConstants.SUBFIXTURE_SPEC;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("ProductSpecification.txt")))
		{
			objectId =  RSMConstants.PRODUCT_SPEC;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("GMA.txt")))
		{
			objectId =  RSMConstants.GMA;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Division.txt")))
		{
			objectId =  RSMConstants.DIVISION;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("SubDivision.txt")))
		{
			objectId =  RSMConstants.SUBDIVISION;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Category.txt")))
		{
			objectId =  RSMConstants.CATEGORY;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("SubCategory1.txt")))
		{
			objectId =  RSMConstants.SUBCATEGORY1;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("SubCategory2.txt")))
		{
			objectId =  RSMConstants.SUBCATEGORY2;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("SubCategory3.txt")))
		{
			objectId =  RSMConstants.SUBCATEGORY3;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("SubCategory4.txt")))
		{
			objectId =  RSMConstants.SUBCATEGORY4;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("SubCategory5.txt")))
		{
			objectId =  RSMConstants.SUBCATEGORY5;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("ProductSalesFigure.txt")))
		{
			objectId =  RSMConstants.PROD_SALESFIGURE;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("LocationSalesFigure.txt")))
		{
			objectId =  RSMConstants.LOC_SALESFIGURE;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Event.txt")))
		{
			objectId =  RSMConstants.EVENT;
		}	
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Year.txt")))
		{
			objectId =  RSMConstants.YEAR;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Season.txt")))
		{
			objectId =  RSMConstants.SEASON;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Quarter.txt")))
		{
			objectId =  RSMConstants.QUARTER;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Month.txt")))
		{
			objectId =  RSMConstants.MONTH;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Week.txt")))
		{
			objectId =  RSMConstants.WEEK;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Assortment.txt")))
		{
			objectId =  RSMConstants.ASSORTMENT;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("DimsetTemplate.txt")))
		{
			objectId =  RSMConstants.DIMSET_TEMPLATE;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("DimsetLevel.txt")))
		{
			objectId =  RSMConstants.DIMSET_LEVEL;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("DimsetMember.txt")))
		{
			objectId =  RSMConstants.DIMSET_MEMBER;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("SubAssortmentMember.txt")))
		{
			objectId =  RSMConstants.SUBASSORT_MEMBER;
		} 
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("PlanGroup.txt")))
		{
				objectId =  RSMConstants.PLAN_GROUP;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("PlanMaster.txt"))) {
			objectId =  RSMConstants.PLAN_MASTER;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("PlanVersion.txt"))) {
			objectId =  RSMConstants.PLAN_VERSION;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("SegmentSet.txt"))) {
			objectId =  RSMConstants.SEGMENT_SET;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("PrintSegment.txt"))) {
			objectId =  RSMConstants.PRINT_SEGMENT;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("Overlay.txt"))) {
			objectId =  RSMConstants.OVERLAY;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("AutoResult.txt"))) {
			objectId =  RSMConstants.AUTO_RESULT;
		}
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("DisplayCategoryTemplate.txt"))) {
			objectId =  RSMConstants.DISPLAY_CATEGORY_TEMPLATE;
		}else if (objectName.toString().equalsIgnoreCase(bundle.getString("AffinityGroup.txt"))){
			objectId =  RSMConstants.AFFINITY_GROUP;
		} else if (objectName.toString().equalsIgnoreCase(bundle.getString("AffinitySubgroup.txt"))){
			objectId =  RSMConstants.AFFINITY_SUBGROUP;
		} else if (objectName.toString().equalsIgnoreCase(bundle.getString("ProductAssignment.txt"))) {
			objectId =  RSMConstants.PRODUCT_ASSIGNMENT;
		} else if (objectName.toString().equalsIgnoreCase(bundle.getString("Profile.txt"))) {
			objectId =  RSMConstants.PROFILE;
		} 
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("DistributionPackage.txt"))) {
			// Same literal ids as in getObjectTypeName, so the three places must stay in step.
			objectId =  85;
		} 
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("DistributionLevel.txt"))) {
			objectId =  86;
		} 
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("DistributionView.txt"))) {
			objectId =  87;
		} 
		else if (objectName.toString().equalsIgnoreCase(bundle.getString("DistributionPane.txt"))) {
			objectId =  88;
		} 
		return objectId;
	}

 /**
  * The four icon getters from here cache their image after the first successful load. On failure
  * they print the trace and return null, and the next call tries again.
  */
 public static ImageIcon getLockedIcon()
 {
 	if (lockedIcon != null) {
		return lockedIcon;
	}

	try {
		lockedIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Locked.gif"));
	} catch (Exception e) {
		e.printStackTrace();
	}
		
	return lockedIcon;
 }
 
 public static ImageIcon getTeamIcon()
 {
 	if (teamIcon != null) {
		return teamIcon;
	}

	try {
		teamIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Team.gif"));
	} catch (Exception e) {
		e.printStackTrace();
	}
		
	return teamIcon;
 }
 
 public static ImageIcon getFindIcon()
 { 	
 	if (findIcon != null) {
		return findIcon;
	}

	try {
		findIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Find.gif"));
	} catch (Exception e) {
		e.printStackTrace();
	}
		
	return findIcon;
 }
 
 public static ImageIcon getTrackIcon()
 { 	
 	if (trackIcon != null) {
		return trackIcon;
	}

	try {
		// Uses the same image file as the EVENT icon, but caches its own instance.
		trackIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Event.gif"));
	} catch (Exception e) {
		e.printStackTrace();
	}
		
	return trackIcon;
 }
 
 /**
 * Gets the icon appropriate for a given type of RSMObject. 
 * @param rsmObjectType the type of RSMObject we desire the image for
 * @return the icon of the RSMObject.
 */
public static ImageIcon getRSMObjectIcon(int rsmObjectType) {
	// Types other than PRODUCT ignore the flag. For PRODUCT, this form gives the icon for an
	// unplaced product.
	return getRSMObjectIcon(rsmObjectType, false);
}
	
/**
 * Gets the icon appropriate for a given type of RSMObject. 
 * @param rsmObjectType the type of RSMObject we desire the image for
 * @param placedProduct whether a product is placed on a fixture
 * @return the icon of the RSMObject.
 */
public static ImageIcon getRSMObjectIcon(int rsmObjectType, boolean placedProduct) {
	// Stays null for a type id with no case, and when loading the image throws.
	ImageIcon icon = null;

	try {
		switch(rsmObjectType) {
		case RSMConstants.COMPANY:
			// Each case loads its image on the first request and reuses the cached field
			// afterwards. Some fields share one file, such as SUBCATEGORY1 to 5 or ids 85 to 88,
			// yet hold separate instances. Grouped case labels such as DEPT_MASTER and DEPT share
			// a single field.
			if (companyIcon == null) {
				companyIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Buildings.gif"));
			}
			icon = companyIcon;						
			break;
		case RSMConstants.REGION:
			if (regionIcon == null) {
				regionIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Maps.gif"));
			}
			icon = regionIcon;						
			break;
		case RSMConstants.DISTRICT:
			if (districtIcon == null) {
				districtIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/County.gif"));
			}
			icon = districtIcon;						
			break;
		case RSMConstants.STORE:
			if (storeIcon == null) {
				storeIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Store.gif"));
			}
			
			icon = storeIcon;						
			break;
		case RSMConstants.DEPT_MASTER:
		case RSMConstants.DEPT:
			if (deptIcon == null) {
				deptIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Department.gif"));
			}
			
			icon = deptIcon;						
			break;
		case RSMConstants.AREA_MASTER:
		case RSMConstants.AREA:
			if (areaIcon == null) {
				areaIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/DepartmentArea.gif"));
			}
			
			icon = areaIcon;						
			break;
		case RSMConstants.SECTION_MASTER:
		case RSMConstants.SECTION:
		case RSMConstants.MERCH_ASS:
			if (sectionIcon == null) {
				sectionIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/DepartmentSection.gif"));
			}
			
			icon = sectionIcon;						
			break;					
		case RSMConstants.PLANOGRAM:
			if (planogramIcon == null) {
				planogramIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Planogram.gif"));
			}
			
			icon = planogramIcon;						
			break;
		case RSMConstants.FIXTURE:
			if (fixtureIcon == null) {
				fixtureIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Fixture.gif"));
			}
			
			icon = fixtureIcon;						
			break;
		case RSMConstants.SUBFIXTURE:
			if (subfixtureIcon == null) {
				subfixtureIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Subfixture.gif"));
			}
			
			icon = subfixtureIcon;						
			break;
		case RSMConstants.PRODUCT:
			// A placed product gets the ProductOnSubfixture image; an unplaced one gets
			// ProductOnPlanogram.
			if (!placedProduct) {
				if (productIcon == null) {
					productIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ProductOnPlanogram.gif"));
				}
				
				icon = productIcon;		
			} else {
				if (placedProductIcon == null) {
					placedProductIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ProductOnSubfixture.gif"));
				}
				
				icon = placedProductIcon;										
			}
			break;
		case RSMConstants.PRODUCT_SPEC:
		case RSMConstants.PRODUCT_ASSIGNMENT:
			if (productSpecIcon == null) {
				productSpecIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/TShirt.gif"));
			}
			
			icon = productSpecIcon;						
			break;
		case RSMConstants.FIXTURE_SPEC:
			if (fixtureSpecIcon == null) {
				fixtureSpecIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/FixtureSpecification.gif"));
			}
			
			icon = fixtureSpecIcon;						
			break;
		case RSMConstants.SUBFIXTURE_SPEC:
			if (subfixtureSpecIcon == null) {
				subfixtureSpecIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/SubfixtureSpecification.gif"));
			}
			
			icon = subfixtureSpecIcon;						
			break;
		case RSMConstants.GMA:
			if (gmaIcon == null) {
				gmaIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/EnterpriseDistributionCenter.gif"));
			}
			
			icon = gmaIcon;						
			break;
		case RSMConstants.DIVISION:								
			if (divisionIcon == null) {
				divisionIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/SplitPaneHorizontal.gif"));
			}
			
			icon = divisionIcon;						
			break;
		case RSMConstants.SUBDIVISION:								
			if (subdivisionIcon == null) {
				subdivisionIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/CrosstabNestPageVariables.gif"));
			}
			
			icon = subdivisionIcon;						
			break;
		case RSMConstants.CATEGORY:								
			if (categoryIcon == null) {
				categoryIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/HierarchyDataItem.gif"));
			}
			
			icon = categoryIcon;						
			break;
		case RSMConstants.SUBCATEGORY1:								
			if (subcategory1Icon == null) {
				subcategory1Icon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/CategoryDataItem.gif"));
			}
			
			icon = subcategory1Icon;						
			break;
		case RSMConstants.SUBCATEGORY2:								
			if (subcategory2Icon == null) {
				subcategory2Icon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/CategoryDataItem.gif"));				
			}
			
			icon = subcategory2Icon;						
			break;
		case RSMConstants.SUBCATEGORY3:								
			if (subcategory3Icon == null) {
				subcategory3Icon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/CategoryDataItem.gif"));				
			}
			
			icon = subcategory3Icon;						
			break;
		case RSMConstants.SUBCATEGORY4:								
			if (subcategory4Icon == null) {
				subcategory4Icon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/CategoryDataItem.gif"));				
			}
			
			icon = subcategory4Icon;						
			break;
		case RSMConstants.SUBCATEGORY5:								
			if (subcategory5Icon == null) {
				subcategory5Icon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/CategoryDataItem.gif"));				
			}
			
			icon = subcategory5Icon;						
			break;
		case RSMConstants.ASSIGNMENT:								
			if (assignmentIcon == null) {
				assignmentIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Assignment.gif"));
			}
			
			icon = assignmentIcon;						
			break;
		case RSMConstants.LOC_SALESFIGURE:								
		case RSMConstants.PROD_SALESFIGURE:								
		case RSMConstants.SALES_SUMMARY:								
		case RSMConstants.PROD_SALES_SUMMARY:								
			if (moneyIcon == null) {
				moneyIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/MoneyTable.gif"));
			}
			
			icon = moneyIcon;						
			break;
		case RSMConstants.PROFILE:
			if (profileIcon == null) {
				profileIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Optimization.gif"));				
			}
			
			icon = profileIcon;		
			break;
		case RSMConstants.YEAR:								
			if (yearIcon == null) {
				yearIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/DateYear.gif"));
			}
			
			icon = yearIcon;						
			break;
		case RSMConstants.SEASON:								
			if (seasonIcon == null) {
				seasonIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/DateYear.gif"));
			}
			
			icon = seasonIcon;						
			break;
		case RSMConstants.QUARTER:								
			if (quarterIcon == null) {
				quarterIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/DateMonth.gif"));
			}
			
			icon = quarterIcon;						
			break;
		case RSMConstants.MONTH:								
			if (monthIcon == null) {
				monthIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/DateWeek.gif"));
			}
			
			icon = monthIcon;						
			break;
		case RSMConstants.WEEK:								
			if (weekIcon == null) {
				weekIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/DateDay.gif"));
			}
			
			icon = weekIcon;						
			break;
		case RSMConstants.EVENT:								
			if (eventIcon == null) {
				eventIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Date.gif"));
			}
			
			icon = eventIcon;						
			break;
		case RSMConstants.CLUSTER_SET:								
			if (clusterSetIcon == null) {
				clusterSetIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ClusterSet.gif"));
			}
			
			icon = clusterSetIcon;						
			break;
		case RSMConstants.CLUSTER:								
			if (clusterIcon == null) {
				clusterIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Cluster.gif"));
			}
			
			icon = clusterIcon;						
			break;
		case RSMConstants.CLUSTER_CRITERION:								
			if (clusterCriterionIcon == null) {
				clusterCriterionIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Properties.gif"));
			}
			
			icon = clusterCriterionIcon;						
			break; 
		case RSMConstants.CLUSTER_GROUP:								
			if (clusterGroupIcon == null) {
				clusterGroupIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/BorderGrid.gif"));
			}
			
			icon = clusterGroupIcon;						
			break;
		case RSMConstants.PLANOGRAM_GROUP:								
			// Returns straight from the switch with the shared folder icon. This skips this
			// method's caching and catch, since getFolderIcon handles its own failure.
			return getFolderIcon();		
		case RSMConstants.ASSORTMENT:								
			if (assortmentIcon == null) {
				assortmentIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Assortment.gif"));
			}
			
			icon = assortmentIcon;						
			break;
		case RSMConstants.DIMSET_TEMPLATE:								
			if (dimsetTemplateIcon == null) {
				dimsetTemplateIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Template.gif"));
			}
			
			icon = dimsetTemplateIcon;						
			break;
		case RSMConstants.DIMSET_LEVEL:								
			// Folder-style types store the shared instance from getFolderIcon. If that load failed
			// it is null, so the field stays null and is tried again next time.
			if (dimsetLevelIcon == null) {
				dimsetLevelIcon = getFolderIcon();
			}
			
			icon = dimsetLevelIcon;						
			break;
		case RSMConstants.DIMSET_MEMBER:								
			if (dimsetMemberIcon == null) {
				dimsetMemberIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Member.gif"));
			}
			
			icon = dimsetMemberIcon;						
			break;	
		case RSMConstants.SUBASSORT_MEMBER:								
			if (subAssortmentIcon == null) {
				subAssortmentIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Subassortment.gif"));
			}
			
			icon = subAssortmentIcon;						
			break;
		case RSMConstants.ANNOTATION:								
			if (notesIcon == null) {
				notesIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/StickyNoteBlue.gif"));
			}
			
			icon = notesIcon;						
			break;
		case RSMConstants.PLAN_GROUP:								
			if (planGroupIcon == null) {
				planGroupIcon = getFolderIcon();
			}
			
			icon = planGroupIcon;						
			break;
		case RSMConstants.PLAN_MASTER:								
			if (planMasterIcon == null) {
				planMasterIcon = getFolderIcon();
				
			}
			
			icon = planMasterIcon;						
			break;
		case RSMConstants.PLAN_VERSION:								
			if (planVersionIcon == null) {
				planVersionIcon = getFolderIcon();
			}
			
			icon = planVersionIcon;						
			break;
		case RSMConstants.SEGMENT_SET:								
			if (segmentSetIcon == null) {
				segmentSetIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Segment.gif"));
			}
			
			icon = segmentSetIcon;						
			break;
		case RSMConstants.PRINT_SEGMENT:								
			if (printSegmentIcon == null) {
				printSegmentIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/PrintSegment.gif"));
			}
			
			icon = printSegmentIcon;						
			break;
		case RSMConstants.OVERLAY:								
			if (overlayIcon == null) {
				overlayIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Overlay.gif"));
			}
			
			icon = overlayIcon;						
			break;
		case RSMConstants.AUTO_RESULT:								
			if (autoresultIcon == null) {
				autoresultIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Optimization.gif"));
			}
			
			icon = autoresultIcon;						
			break;
		case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:								
			if (displayCategoryTemplateIcon == null) {
				displayCategoryTemplateIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Sequence.gif"));
			}
			
			icon = displayCategoryTemplateIcon;						
			break;
		case RSMConstants.AFFINITY_GROUP:								
			if (affinityGroupIcon == null) {
				affinityGroupIcon = getFolderIcon();
			}
			
			icon = affinityGroupIcon;						
			break;
		case RSMConstants.AFFINITY_SUBGROUP:								
			if (affinitySubgroupIcon == null) {
				affinitySubgroupIcon = getFolderIcon();
			}
			
			icon = affinitySubgroupIcon;						
			break; 		
		case 85:								
			if (distributionPackageIcon == null) {
				distributionPackageIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ServerFolder.gif"));
			}
			
			icon = distributionPackageIcon;						
			break;			
		case 86:								
			if (distributionLevelIcon == null) {
				distributionLevelIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ServerFolder.gif"));
			}
			
			icon = distributionLevelIcon;						
			break;		
		case 87:								
			if (distributionViewIcon == null) {
				distributionViewIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ServerFolder.gif"));
			}
			
			icon = distributionViewIcon;						
			break;		
		case 88:								
			if (distributionPaneIcon == null) {
				distributionPaneIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ServerFolder.gif"));
			}
			
			icon = distributionPaneIcon;						
			break;					
		default:
			break;
		}
	} catch (Exception e) {
		// A failure in one case leaves that type's field null, so the next request for it loads
		// again.
		e.printStackTrace();
	}
			
	return icon;
}

	/**
	 * Gets an icon appropriate for an open folder.
	 */
	public static ImageIcon getOpenFolderIcon() {
		// The open and closed folder icons come from separate files and are cached in separate
		// fields.
		if (openFolderIcon != null) {
			return openFolderIcon;
		}

		try {
			openFolderIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ServerFolderOpen.gif"));
			return openFolderIcon;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets an icon appropriate for an closed folder.
	 */
	public static ImageIcon getFolderIcon() {
		if (folderIcon != null) {
			return folderIcon;
		}

		try {
			folderIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ServerFolder.gif"));
			return folderIcon;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets an icon appropriate for an user.
	 */
	public static ImageIcon getUserIcon() {
		if (userIcon != null) {
			return userIcon;
		}

		try {
			userIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/User.gif"));
			return userIcon;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets an icon appropriate to indicate that the client is processing an operation.
	 */
	public static ImageIcon getLoadingIcon() {
		// Creates a new ImageIcon on every call, unlike the cached icons above.
		try {
			return new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Processing.gif"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets a software icon appropriate for the client.
	 */
	public static ImageIcon getProductIcon() {
		// Also uncached: each call loads the image again.
		try {
			return new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/RetailSpaceExplorerBig.gif"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Collects the dialogs owned directly by any frame, whether visible or not. A dialog owned by
	 * another dialog is not reached, because only the frames' own owned windows are inspected. On
	 * error the trace is printed and whatever was gathered so far is returned.
	 */
	public static Vector getAllDialogs() 
	{
		Vector v = new Vector();
		try {
			Frame[] flist = Frame.getFrames();
			for( int i = 0 ; i < flist.length ; i++ ) {
				Window[] olist = flist[i].getOwnedWindows();
				for( int j = 0 ; j < olist.length ; j++ ) {
					if( olist[j] instanceof Dialog ) {
						v.add(olist[j]);
					}
				}
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return v;
	}


	/*
	 * Gets the display name of an object type, using the type map of the
	 * server connection, or of the RSMUtils class when server is null, and
	 * falling back to the resource bundle.
	 */
	public static String getObjectDisplayName( RSMServer server, int objectType )
	{
		// Starts empty, so an id unknown to both the type map and the switch below returns "".
		String name = "";
	
		bundle = ClientUtils.getClientResourceBundle();

		RSMTypeMap map = null;
		try {
			// With a server, the type map comes from its object manager through a remote call.
			// Without one, RSMUtils supplies the map.
			if( server != null ) {
				RSMObjectManager om = server.getObjectManager();
				map = om.getTypeMap();
			}
			else {
				map = RSMUtils.getTypeMap();
			}
	
			if( map != null ) {
				// Only a non-blank mapped display name is returned here. A blank name, a null
				// mapping (the NullPointerException is caught) or a remote error falls through to
				// the bundle switch.
				name = map.getTypeMapping( objectType ).getDisplayName();
				if( name.trim().length() > 0 )
					return name;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		// This fallback covers fewer types than getObjectTypeName. CLUSTER_SET, for example, gives
		// "" here when the map has no display name for it.
		switch( objectType )
		{
			case RSMConstants.COMPANY:
				name = bundle.getString("Company.txt"); break;
			case RSMConstants.REGION:			
				name =  bundle.getString("Region.txt"); break;
			case RSMConstants.DISTRICT:		
				name =  bundle.getString("District.txt"); break;
			case RSMConstants.STORE:			
				name =  bundle.getString("Store.txt"); break;
			case RSMConstants.DEPT:		
				name =  bundle.getString("Department.txt"); break;
			case RSMConstants.AREA:			
				name =  bundle.getString("Area.txt"); break;
			case RSMConstants.SECTION:		
				name =  bundle.getString("Section.txt"); break;
			case RSMConstants.PLANOGRAM:		
				name =  bundle.getString("Planogram.txt"); break;
			case RSMConstants.FIXTURE:		
				name =  bundle.getString("Fixture.txt"); break;
			case RSMConstants.SUBFIXTURE:		
				name =  bundle.getString("SubFixture.txt"); break;
			case RSMConstants.PRODUCT:		
				name =  bundle.getString("Product.txt"); break;
			case RSMConstants.PRODUCT_SPEC:
				name = bundle.getString("ProductSpecification.txt"); break;
			case RSMConstants.FIXTURE_SPEC:
				name = bundle.getString("FixtureSpecification.txt"); break;
			case RSMConstants.SUBFIXTURE_SPEC:
				name = bundle.getString("SubFixtureSpecification.txt"); break;
			case RSMConstants.GMA:			
				name = bundle.getString("GMA.txt"); break;
			case RSMConstants.DIVISION:		
				name = bundle.getString("Division.txt"); break;
			case RSMConstants.SUBDIVISION:	
				name = bundle.getString("SubDivision.txt"); break;
			case RSMConstants.CATEGORY:		
				name = bundle.getString("Category.txt"); break;
			case RSMConstants.SUBCATEGORY1:	
				name = bundle.getString("SubCategory1.txt"); break;
			case RSMConstants.SUBCATEGORY2:	
				name = bundle.getString("SubCategory2.txt"); break;
			case RSMConstants.SUBCATEGORY3:	
				name = bundle.getString("SubCategory3.txt"); break;
			case RSMConstants.SUBCATEGORY4:	
				name = bundle.getString("SubCategory4.txt"); break;
			case RSMConstants.SUBCATEGORY5:	
				name = bundle.getString("SubCategory5.txt"); break;
			case RSMConstants.SECTION_MASTER:	
				name = bundle.getString("SectionMaster.txt"); break;
			case RSMConstants.DEPT_MASTER:
				name = bundle.getString("DeptMaster.txt"); break;
			case RSMConstants.AREA_MASTER: 
				name = bundle.getString("AreaMaster.txt"); break;
			// Literal id 84 is handled only in this method.
			case 84:
				name = bundle.getString("SequenceTemplateProduct.txt"); break;
			default: break;
		}
			
		return name;
	}

	/*
	 * Formats the generic name string for an object type.
	 */

	public static String getGenericNameString( RSMServer server, int objType )
	{
		// The display name is the single argument of the GenericName.fmt.txt pattern. A missing
		// key gives "" through formatMessage.
		String name = getObjectDisplayName( server, objType );
		return ClientUtils.formatMessage( "GenericName.fmt.txt", name );
	}

	/*
	 * Formats the generic moniker string for an object type.
	 */
	public static String getGenericMonikerString( RSMServer server, int objType )
	{
		// Same as getGenericNameString, but with the GenericMoniker.fmt.txt pattern.
		String name = getObjectDisplayName( server, objType );
		return ClientUtils.formatMessage( "GenericMoniker.fmt.txt", name );
	}
	
	/**
	 * Shows the dialog first, then sends a notification: serverFailure for a ConnectException, or
	 * dbFailure for a RemoteException whose direct cause is an SQLException. Other exceptions get
	 * only the dialog. Only the immediate cause is checked, not deeper ones.
	 */
	public static void handleServerException(Exception e, Object parent) {
		// parent is typed Object, so the Object overload dispatches on its runtime class.
		postExceptionDialog(parent, e);
				
		// ConnectException is a RemoteException, so it is checked first
		if (e instanceof ConnectException) {
			ServerCore.getListenerManager().fireOnServerNotify("serverFailure", new Properties());
		} else if (e instanceof RemoteException) {
			Throwable t = e.getCause();
			
			if (t instanceof SQLException) {
				ServerCore.getListenerManager().fireOnServerNotify("dbFailure", new Properties());
			}
		}
	}
	
	
	
    /**
     * This method checks to see if the valued that was entered for an property of an object
     * has been change or nor.  If yes, then return true, indicating the property needs and
     * update.  If not, return false, indicating the object does not need an update.
     * @param rsmObject
     * @param objectPropertyName - Name of the property
     * @param opp - Entered property
     * @return boolean
     */
    public static boolean processRSMObjectProperty(RSMObject rsmObject, String objectPropertyName, ObjectProperty opp) {
    	
        // True only when this call changed a property on rsmObject.
        boolean updateObject = false;
              
    	// A unit type in neither group leaves the object untouched and returns false.
    	switch (opp.getUnitType()) {
    	case RSMConstants.STRING_TYPE:
    	case RSMConstants.DECIMAL_TYPE:
    	case RSMConstants.INTEGER_TYPE:
    	case RSMConstants.DATE_TYPE:
    	case RSMConstants.BIG_STRING_TYPE:
    	{
            // A missing property reads as "". The comparison ignores case, so a change in letter
            // case alone, such as "abc" to "ABC", is not treated as an update.
            String storedPropVal = rsmObject.getProperty(objectPropertyName, "");
            String newStringVal = opp.getValue();
            
            if ((newStringVal == null && storedPropVal != null) || 
            	!newStringVal.equalsIgnoreCase(storedPropVal)) {
                // The stored value is read under objectPropertyName, but the new value is written
                // under opp.getName().
                rsmObject.setProperty(opp.getName(), newStringVal);
                updateObject = true;
    		}
    		
    		
    		break;
    	}
    	case RSMConstants.LINEAR:
    	case RSMConstants.SQUARE:
    	case RSMConstants.CUBIC:
    	{
    		double newVal = opp.getDvalue();
    		
    		try {
            	// A missing property reads as "0", so entering 0 for an unset measure counts as no
            	// change. Values are compared as doubles, so stored "12.50" and entered 12.5 are
            	// equal.
            	String storedPropVal = rsmObject.getProperty(objectPropertyName, "0");
            	double storedPropValDouble = (Double.parseDouble(storedPropVal));
            
            	if (newVal != storedPropValDouble) {
            		rsmObject.setProperty(opp.getName(), String.valueOf(newVal));
              		updateObject = true;
            	}
    		} catch (Exception ee) {
    			// A non-numeric stored value makes parseDouble throw. The trace is printed and no
    			// update is made.
    			ee.printStackTrace();
    		}
    		
    		break;
    	}
    	} // end switch
        	
        return updateObject;
    }
    
    
	public static boolean securityCheck( RSMObjectManager om, RSMObject rsmobj ) {
		try {
			// Any exception from the manager, whether a refusal or a remote failure, is reported
			// as false.
			om.securityCheck(rsmobj);
			return true;
		} catch( Exception eaten ) {
			return false;
		}
	}
    
	
	/**
	 * Checks the email address passed
	 *  @param addr the email address
	 *  @return String the error message
	 */
	public static String checkEmailAddress(String addr) {
		String sendTo = addr;
		try {
			// Strict parsing checks the address syntax. An AddressException becomes a formatted
			// message carrying the address and the parser's lowercased reason. An address that
			// passes every check returns null.
			InternetAddress.parse(sendTo, true);
		} catch(AddressException aex) {
			return ClientUtils.formatMessage("EmailAddress.ExceptionMessage.fmt.txt", addr, aex.getLocalizedMessage().toLowerCase()); 
		}
		
		// An address that parses but has no '@' gets the missing host and domain message.
		if (addr.indexOf("@") == -1) {
			return ClientUtils.formatMessage("EmailAddress.MissingHostAndDomain.fmt.txt", addr, "@host.domain"); 
		}
		
		String domain = sendTo.substring(addr.indexOf("@"));
		
		if (domain.indexOf(".") == -1) { // Single-label domains such as "user@host" are accepted
			return null;
		} 
		
		// A domain ending in a dot, such as "@b.com.", gets the invalid-domain message, while
		// "@b.com" passes and null is returned.
		if ( domain.lastIndexOf(".") == domain.length() -1 ) {
			return ClientUtils.formatMessage("EmailAddress.MissingOrInvalidDomain.fmt.txt", addr); 
		}
		
		
		return null;
	}
}
