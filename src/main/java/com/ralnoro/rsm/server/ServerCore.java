/*
 * Starts and runs the RMI server process. main reads server.properties for the port and exits if a
 * login object already answers on that port. It then creates the registry, builds the single
 * ServerCore, binds the login and version objects, and launches a generator thread. The
 * constructor fills the shared static state (connection manager, log, license flags,
 * configuration, properties, security manager, object factory) and starts background threads, so
 * static getters such as getLog or getObjectFactory return null before it runs. Instance methods
 * serve remote callers: they check auth levels, stream files and images from the application home
 * or image hosts, write images into the web root, save properties with password values encoded,
 * and call static methods by reflection.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.jdbc.util.JDBCNamedConnectionFactory;
import com.ralnoro.jdbc.util.JDBCNamedConnectionManager;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMConfig;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMLog;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMServerLogin;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.server.files.local.LocalFileManager;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.OptimizerUtils;
import com.ralnoro.rsm.server.rsp.RSPObjectFactory;
import com.ralnoro.rsm.server.sas.CompileJobsThread;
import com.ralnoro.rsm.server.security.IntegratedManager;
import com.ralnoro.rsm.server.security.NoSecurityManager;
import com.ralnoro.rsm.server.security.SecurityUtils;
import com.ralnoro.rsm.server.security.UserContextImpl;
import com.ralnoro.util.setinit.LeasableProduct;
import com.ralnoro.util.setinit.ProductLease;
import com.ralnoro.util.setinit.ProductSetinitException;
import com.ralnoro.util.setinit.Setinit;
import com.ralnoro.util.setinit.SetinitVerifierInterface;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import java.util.Base64;

/**
 * Keeps nearly all of its state in static fields, so the constructor acts as a one-time
 * initializer for the whole process.
 */
public class ServerCore {

	// server state
	private static ServerCore m_server_core = null;
	/**
	 * Set only by the constructor; getInternalConnection returns null while it is false.
	 */
	private static boolean inside_server = false;
	/**
	 * Instance bundle used for the permission-denied messages thrown by the remote methods.
	 */
	private ResourceBundle m_bundle = RSMUtils.getResourceBundle();
	private static ConfigImpl m_config = null;
	/**
	 * Default RMI port; the constructor overwrites it with the port it is given.
	 */
	public static long m_port = 9269;
	/**
	 * main replaces this with the canonical host name, or with the IP address when that name
	 * contains a hyphen.
	 */
	public static String m_host = "localhost";

	// security state
	private static RSMSecurityManager m_security_mgr = null;

	// log
	private static LogImpl m_log = null;
	/**
	 * Created when the class loads and started by the constructor. The constructor later replaces
	 * it with a second manager that it also starts, so getListenerManager returns the second one.
	 */
	private static ListenerManager m_listener_mgr = new ListenerManager();

	// debug flag
	public static boolean m_debug = Boolean.getBoolean("rsm.debug");

	// config info
	private static Properties m_server_properties = new Properties();

	// connection manager
	private ConnectionManagerImpl connectionManager = null;

	// object factory
	protected static RSMObjectFactory m_factory = null;

	/**
	 * Reset to null at the start of processLicense and set to the last lease-expiry warning, with
	 * its line breaks kept.
	 */
	protected static String licenseWarning = null;

	protected long getPort()
	{
		// Reads the static port through this; after construction it is the port passed to the
		// constructor.
		return this.m_port;
	}

	// internal server workings
	private static RSMServer m_internal = null;

	// ServerCore ctor
	public ServerCore(int port) throws RemoteException {
		// set inside flag
		inside_server = true;
		// Recorded before anything else so that getInternalConnection can pass this instance to
		// the internal wrapper.
		m_server_core = this;

		// connection
		try {
			// Registered with JDBCNamedConnectionFactory before any database work. A failure here
			// aborts construction as a RemoteException that carries only the original message.
			this.connectionManager = new ConnectionManagerImpl();
			JDBCNamedConnectionFactory.setConnectionManager(connectionManager);
		} catch (Exception e) {

			throw new RemoteException(e.getMessage());
		}

		// create security manager
		m_security_mgr = new NoSecurityManager();

		// set local info
		m_port = port;

		// initialize log
		m_log = new LogImpl(this);
		// The listener manager and the cleanup thread start before the log receives its startup
		// notes.
		m_listener_mgr.start();
		CleanupThread ct = new CleanupThread();
		ct.start();

		// setup startup entry point
		RSMUtils.entryPointKludge();

		// write start message to log
		RSMLog logx = m_log;
		System.out.println();
		// If the version lookup or its formatting fails, the version note is skipped and startup
		// continues.
		try {
			logx.addNote(RSMUtils.formatMessage("Version.fmt.txt", RSMUtils
					.getLocalVersion()));
		} catch (Exception e) {
		}
		logx.addNewLine();
		logx.addNote(RSMUtils.formatMessage("OperatingSystem.fmt.txt",
				System.getProperty("os.name"), System.getProperty("os.version")));
		logx.addNote(RSMUtils.formatMessage("JavaVersion.fmt.txt",
				System.getProperty("java.version")));

		// License stuff
		File configDir = RSMUtils.getConfigDir();
		// The license file rsm.sid sits in the config directory. processLicense sets the license
		// flags here, before the configuration exists, and optimizationLicensed decides a step
		// further down.
		File licenseFile = new File(RSMUtils.joinPath(
				configDir.getAbsolutePath(), "rsm.sid"));
		processLicense(licenseFile);

		// create configuration
		m_config = new ConfigImpl(port);

		// load server properties
		loadServerProperties();

		// test the database connection
		try {
			// Only opens and closes one connection; a null connection or any exception is ignored,
			// so the server starts even when the database is unreachable.
			Connection c = JDBCManagerUtils.getConnection();
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		} catch (Exception jdbce) {
		}

		// do temp lv 9 records Cleanup
		try {

			// Cleanup jobs always run. The temp cleanup runs unless doCleanupTempLv9Records holds
			// a value other than "true" in any case; for example "false" or "no" skips it. Errors
			// from either call are swallowed.
			OptimizerUtils.doCleanupJobs();

			String doCleanup = m_server_properties.getProperty(
					"doCleanupTempLv9Records", "true");
			if (doCleanup.equalsIgnoreCase("true")) {
				OptimizerUtils.doCleanupTempLv9Records();
			}
		} catch (Exception jdbce) {
		}

		// prepare security layer
		String smode = m_server_properties.getProperty(
				"rsm.security.mode", "integrated");
		if (smode.equalsIgnoreCase("integrated")) {
			m_security_mgr = new IntegratedManager();
		} else {
			m_security_mgr = new NoSecurityManager();
		}

		// create the factory
		m_factory = new RSPObjectFactory();

		// start supervisor thread
		SupervisorThread m_supthread = new SupervisorThread(this);
		m_supthread.start();
		// The supervisor thread is started first and receives the factory afterwards through a
		// static setter.
		SupervisorThread.setRSMObjectFactory(m_factory);
		
     	// Only with a valid optimization license does the internal connection ask its object
     	// manager for objects of the type code shown. This builds the internal connection as a
     	// side effect.
     	if (optimizationLicensed) {
			getInternalConnection().getObjectManager().getObjects(33);
  		}

		// log that initialization is complete
		logx.addNewLine();
		logx.addNote(RSMUtils.getResourceBundle().getString("InitComplete.txt"));

		// Replaces the manager started earlier in this constructor with a fresh one and starts it.
		this.m_listener_mgr = new ListenerManager();
		this.m_listener_mgr.start();

		// start the CompileJobsThread
		Thread t = new CompileJobsThread();
		// The compile-jobs thread starts last, after properties, security and factory are in
		// place.
		t.start();

	}

	// return internal RSM connection
	public static RSMServer getInternalConnection() {
		// Returns null outside a running server. Otherwise it builds one internal wrapper lazily
		// and reuses it on later calls.
		if (inside_server == false) {
			return null;
		}
		if (m_internal == null) {
			try {
				// get security level from profile
				UserContextImpl ctxt = new UserContextImpl("internal", "****");

				// load user preferences
				JDBCManagerUtils.getUserPreferences(ctxt);

				// Create the internal wrapper...
				m_internal = new UserWrapper(ctxt, "internal", "localhost",
						m_server_core);
			} catch (Exception e) {
				// On failure the stack trace is printed and null is returned; m_internal stays
				// null, so the next call tries again.
				e.printStackTrace();
			}
		}
		return m_internal;
	}

	// main method
	public static void main(String[] args) {
		// use dynamic proxies for the remote objects
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");

		// define port
		int port = 9269;

		// create rmi registry
		boolean startRMI = true;

		// Load the port to start the service on from the
		// server properties, keeping the default otherwise.

		loadServerProperties();
		try {
			// rsm.rmi.port overrides the port. A missing key keeps 9269; an unparseable value
			// prints a stack trace and also keeps 9269.
			port = Integer.parseInt(m_server_properties.getProperty(
					"rsm.rmi.port", port + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// see if server is running
		try {
			RSMServerLogin rsmServerLogin = null;
			String name = "//localhost:" + port + "/RSMServerLogin";
			// If a login object is bound on this port and answers test, another server is running
			// and the process exits with -1. Any exception, such as nothing bound or no registry,
			// means startup continues.
			rsmServerLogin = (RSMServerLogin) Naming.lookup(name);
			rsmServerLogin.test();

			// Can test the connection, we must already be running.
			// Exit.
			String err = RSMUtils.getResourceBundle().getString(
					"AlreadyRunning.txt");
			System.out.println(err);
			System.exit(-1);
		} catch (Exception e) {
		}

		// startRMI is fixed to true here, so the registry is always created.
		if (startRMI) {
			try {
				// Create the Registry
				LocateRegistry.createRegistry(port);
			} catch (Exception e) {
				// Could not start the registry.
				// Shut down the app.
				m_log = new LogImpl(null);
				// A log is built without a server instance only to record the port error before
				// exiting.
				String err = RSMUtils
						.formatMessage("PortAlreadyInUse.fmt.txt", Integer
								.toString(port));
				m_log.addError(err);
				e.printStackTrace();

				System.exit(-1);
			}
		}

		try {
			InetAddress localhost = InetAddress.getLocalHost();
			// RMI stubs exported by this JVM carry the local IP address. m_host prefers the
			// canonical name but falls back to the address if the name has a hyphen or the
			// AbsoluteServerHost system property is true.
			System.setProperty("java.rmi.server.hostname", localhost
					.getHostAddress());
			m_host = localhost.getCanonicalHostName();
			if (m_host.indexOf("-") != -1
					|| Boolean.getBoolean("AbsoluteServerHost") == true) {
				m_host = InetAddress.getLocalHost().getHostAddress();
			}
		} catch (Exception ie) {
			ie.printStackTrace();
		}

		try {
			// Get the registry. If there is no registry
			// running on the port. Print an error and exit.
			LocateRegistry.getRegistry(port);
		} catch (Exception e) {
			// Failure to get the registry prints a message and ends the process with -1.
			String err = RSMUtils.getResourceBundle().getString(
					"NoRegistry.txt");
			System.out.println(err);
			System.exit(-1);
		}

		// bind RSM server
		ServerCore server = null;
		// Login and version objects are bound under these names on localhost at the chosen port.
		String name = "//localhost:" + port + "/RSMServerLogin";
		String vname = "//localhost:" + port + "/RSMVersionDeamon";
		// Any failure while constructing the server or binding either object prints a stack trace
		// and a generic message, then exits with -1.
		try {
			// create the server
			server = new ServerCore(port);

			// define login implementation
			LoginImpl login = new LoginImpl(server);

			// bind RSM server
			Naming.rebind(name, login);

			// bind the version daemon
			VersionDaemon vd = new VersionDaemon();
			Naming.rebind(vname, vd);
		} catch (Exception e) {
			e.printStackTrace();
			String err = RSMUtils.getResourceBundle().getString(
					"GenericStartFailure.txt");
			System.out.println(err);
			System.exit(-1);
		}

		// start the generator service
		startGeneratorService();

	}

	// fire notification
	public void fireServerNotification(RSMUserContext context, String reason,
			Properties parms) throws RemoteException {

	}

	// get configuration object
	public RSMConfig getConfigObject(RSMUserContext context, boolean refresh)
			throws RemoteException {
		// Returns the one configuration object whatever the context or refresh flag.
		return m_config;
	}

	// return log
	public static LogImpl getLog() {
		return m_log;
	}

	// get log stream
	public RSMStream getLogStream(RSMUserContext context)
			throws RemoteException {
		// Opens a new stream on the current log file for each call; a missing file becomes a
		// RemoteException.
		File logFile = m_log.getLogFile();
		try {
			return new RSMStreamImpl(new FileInputStream(logFile));
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	// set RSM security manager
	public void setSecurityManager(RSMUserContext context,
			RSMSecurityManager mgr) throws RemoteException {
		// Requires an auth level exactly equal to AUTH_LEVEL4, unlike the less-than checks in the
		// other admin methods.
		if (context.getAuthLevel() != RSMConstants.AUTH_LEVEL4) {
			throw new RemoteException(m_bundle
					.getString("PermissionDenied.txt"));
		}
		// The new manager takes effect at once, before the mode is saved.
		m_security_mgr = mgr;
		// update the server settings...
		Properties p = this.getServerProperties();
		String mode = "none";
		if (mgr.getType() == RSMConstants.INTEGRATED_SECURITY_MANAGER) {
			mode = "integrated";
		}

		// getServerProperties returns the shared live object, so this line changes the running
		// properties before setServerProperties writes and reloads them.
		p.setProperty("rsm.security.mode", mode);

		// persist to disk...
		this.setServerProperties(context, p);
	}

	// get RSM security manager
	public RSMSecurityManager getSecurityManager(RSMUserContext context)
			throws RemoteException {
		if (context.getAuthLevel() != RSMConstants.AUTH_LEVEL4) {
			throw new RemoteException(m_bundle
					.getString("PermissionDenied.txt"));
		}
		return m_security_mgr;
	}

	// get RSM security manager
	public static RSMSecurityManager getSecurityManager() throws RemoteException {
		// Static variant used inside the server; it performs no auth check.
		return m_security_mgr;
	}

	// return RSM security manager object
	public Object getSecurityManager(RSMUserContext context, int type)
			throws RemoteException {

		// Builds a new manager instance on each call; a type code that matches neither case yields
		// null.
		if (context.getAuthLevel() < RSMConstants.AUTH_LEVEL4) {
			throw new RemoteException(m_bundle
					.getString("PermissionDenied.txt"));
		}

		switch (type) {
		case RSMConstants.NO_SECURITY_MANAGER:// NONE
			return new NoSecurityManager();
		case RSMConstants.INTEGRATED_SECURITY_MANAGER:// INTEGRATED
			return new IntegratedManager();
		default:
			return null;
		}
	}

	// return stream for a file URL in the app home, jars or report folder - path may contain !RSM_HOME
	public RSMStream getServerStream(RSMUserContext context, String url)
			throws RemoteException {
		try {
			// The token and the one character after it are replaced by the app home with a
			// trailing separator. For example, "file:/x/!RSM_HOME/reports/a.pdf" becomes
			// "file:/x/" + home + "/reports/a.pdf".
			if (url.indexOf("!RSM_HOME") != -1) {
				int pos = url.indexOf("!RSM_HOME");
				String appHome = RSMUtils.getAppHome().getAbsolutePath();
				if (!appHome.endsWith(File.separator)) {
					appHome = appHome + File.separatorChar;

				}
				url = url.substring(0, pos) + appHome
						+ url.substring(pos + 10);
				url = url.replace('\\', File.separatorChar);
			}
			URL urlObject = new URL(url);
			// The path is canonicalized before the containment check, so ".." segments are judged
			// by where they really lead. Only file URLs inside the app home, jars folder or report
			// folder are opened.
			File file = new File(urlObject.getPath()).getCanonicalFile();
			if (!urlObject.getProtocol().equals("file")
					|| !(LocalFileManager.isWithin(RSMUtils.getAppHome(), file)
							|| LocalFileManager.isWithin(RSMUtils.getJarsDir(), file)
							|| LocalFileManager.isWithin(RSMUtils.getReportDir(), file))) {
				throw new Exception(m_bundle.getString("PermissionDenied.txt"));
			}
			return new RSMStreamImpl(new FileInputStream(file));
		} catch (Exception e) {
			// Every failure, including the permission check, reaches the caller as a
			// RemoteException holding only the message.
			throw new RemoteException(e.getMessage());
		}
	}

	// set object image

	public void setObjectImage(int type, String prop, String name,
			RSMStream image) throws RemoteException {
		try {
			String path = "";
			FileOutputStream ostream = null;
			RSMStreamAdapter adapter = null;
			// The type code picks the target folder under the web root's images directory; any
			// unlisted type throws.
			switch (type) {// throw exception when image is set to an unkown
			// type.
			case RSMConstants.PLANOGRAM:
				path = RSMUtils.getWebRootDir().getAbsolutePath();
				path = RSMUtils.joinPath(path, "images", "pogs");
				path = RSMUtils.joinPath(path, name);
				ostream = new FileOutputStream(path);
				adapter = new RSMStreamAdapter(image);
				RSMUtils.copyStream(adapter, ostream);
				// falls through to the report folder
			case 85:
				// report; a planogram's image is copied from the file written above
				java.io.InputStream source = (type == RSMConstants.PLANOGRAM) ? new FileInputStream(path)
						: new RSMStreamAdapter(image);
				path = RSMUtils.getWebRootDir().getAbsolutePath();
				path = RSMUtils.joinPath(path, "images", "reports");
				// Only the reports folder is created on demand; the pogs, fixtures, subfixtures
				// and products folders must already exist.
				new File(path).mkdirs();
				path = RSMUtils.joinPath(path, name);
				ostream = new FileOutputStream(path);
				RSMUtils.copyStream(source, ostream);
				break;
			case RSMConstants.FIXTURE:
			case RSMConstants.FIXTURE_SPEC:
				// fixture
				path = RSMUtils.getWebRootDir().getAbsolutePath();
				path = RSMUtils.joinPath(path, "images", "fixtures");
				path = RSMUtils.joinPath(path, name);
				ostream = new FileOutputStream(path);
				adapter = new RSMStreamAdapter(image);
				RSMUtils.copyStream(adapter, ostream);
				break;
			case RSMConstants.SUBFIXTURE:
			case RSMConstants.SUBFIXTURE_SPEC:
				// subfixure
				path = RSMUtils.getWebRootDir().getAbsolutePath();
				path = RSMUtils.joinPath(path, "images", "subfixtures");
				path = RSMUtils.joinPath(path, name);
				ostream = new FileOutputStream(path);
				adapter = new RSMStreamAdapter(image);
				RSMUtils.copyStream(adapter, ostream);
				break;
			case RSMConstants.PRODUCT:
			case RSMConstants.PRODUCT_SPEC:
				// product
				path = RSMUtils.getWebRootDir().getAbsolutePath();
				String folder = RSMUtils
						.joinPath(path, "images", "products");
				// Writing into products is followed by unhashImagePath on the folder so that its
				// cached listing includes the new file.
				path = RSMUtils.joinPath(folder, name);
				ostream = new FileOutputStream(path);
				adapter = new RSMStreamAdapter(image);
				RSMUtils.copyStream(adapter, ostream);
				// unhashImages inside the folder for images moved into from
				// RSMGateway
				RSMUtils.unhashImagePath(folder);
				break;
			default:
				// Caught by the outer catch below and rethrown as a new RemoteException with the
				// same message.
				throw new RemoteException("Object type not supported.");
			}

		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	// return object image stream
	public RSMStream getObjectImage(RSMObject o, boolean isTooltip)
			throws RemoteException {

		String ttype = "png";

		// An empty or blank image_front gives a blank PNG for tooltips and a zero-length stream
		// otherwise, so callers never get null for this case.
		String image = o.getProperty("image_front", "");

		// If there is no image, return a blank image that can
		// be displayed as a tool tip, or a 0 length stream, signifying
		// nothing.
		if (image.trim().length() == 0) {
			if (isTooltip) {
				return new RSMStreamImpl(new ByteArrayInputStream(BlankImages
						.getBlankPNG()));
			} else {
				return new RSMStreamImpl(new ByteArrayInputStream(new byte[0]));
			}
		}

		// return sub directories for object...
		switch (o.getType()) {
		// Fixtures, subfixtures and products look in their own subfolder; every other type uses
		// the name as given, relative to the images root.
		case RSMConstants.FIXTURE:
		case RSMConstants.FIXTURE_SPEC:
			image = "fixtures" + File.separator + image;
			break;
		case RSMConstants.SUBFIXTURE:
		case RSMConstants.SUBFIXTURE_SPEC:
			image = "subfixtures" + File.separator + image;
			break;
		case RSMConstants.PRODUCT:
		case RSMConstants.PRODUCT_SPEC:
			image = "products" + File.separator + image;
			break;
		default:
		}

		// image type
		if (image.endsWith(".gif")) {
			ttype = "gif";
		}
		if (image.endsWith(".jpg") || image.endsWith(".jpeg")) {
			ttype = "jpg";
		}

		return getURLImageStream(o, image, ttype);
	}

	// return object shape stream
	public RSMStream getObjectShape(RSMObject o) throws RemoteException {

		// A missing line_front gives the path "shapes" plus a separator and no file name.
		String shapeFile = o.getProperty("line_front", "");
		shapeFile = "shapes" + File.separator + shapeFile;

		return getURLImageStream(o, shapeFile, "shp");
	}

	// return object shape stream
	public RSMStream getObjectShape(String o) throws RemoteException {

		String shapeFile = "shapes" + File.separator + o;
		RSMObject ro = null;
		// Passes a null object, so a fallback through resolveImage receives no object to resolve
		// against.
		return getURLImageStream(ro, shapeFile, "shp");
	}

	// return stream for URL image - PNG, GIF, or JPG
	public RSMStream getURLImageStream(RSMObject o, String image,
			String targetType) throws RemoteException {
		String local = null;
		RSMStream stream = null;

		String blankImage = "";
		try {

			// Check for a full path first, then for any of the
			// url images, then for a local image.

			// Check for "!RSM_HOME", or full path
			if ((image.indexOf("!RSM_HOME") != -1)
					|| (image.indexOf("http://") == 0)) {
				if (image.indexOf("!RSM_HOME") != -1) {
					// Need to replace the key with
					// the correct app home
					String appHome = RSMUtils.getAppHome().getAbsolutePath();
					// This branch appends "/" rather than the platform separator, then converts
					// every "/" to the separator on the next lines.
					if (!appHome.endsWith(File.separator)) {
						appHome = appHome + "/";
					}

					int pos = image.indexOf("!RSM_HOME");
					String fimage = image.substring(0, pos) + appHome
							+ image.substring(pos + 10);

					image = fimage.replace('/', File.separatorChar);

					// fall back to the missing image if the file is absent
					String pathStub = image.substring(0, pos);
					File tf = new File(image.substring(8));
					// When the token path points to no existing file, the request goes to
					// missing.<targetType> in the same folder; a missing shape, for instance,
					// becomes missing.shp.
					blankImage = pathStub + tf.getParent() + File.separatorChar
							+ "missing." + targetType;
					if (!tf.exists()) {
						image = blankImage;
					}
				}

				stream = getImageStream(image, targetType, null);
				if (stream == null) {
					return null;
				} else {
					return stream;
				}
			}

			// check for image in 'rsm.image.url'
			boolean success = false;
			// rsm.image.url is a comma-separated list of base URLs. They are tried in order, a
			// host that throws counts as not found, and the first non-null stream wins.
			String imageHosts = ServerCore.getServerProperty("rsm.image.url",
					null);
			if (imageHosts != null) {
				while (true) {
					String[] hosts = imageHosts.split(",");
					for (int i = 0; i < hosts.length; i++) {
						String encoding = null;
						String imagefoo = image;
						imagefoo = imagefoo.replace(File.separator, "/");
						if (hosts[i].indexOf("@") != -1) {
							int sep = hosts[i].indexOf("://");
							String scheme = sep == -1 ? "http://" : hosts[i].substring(0, sep + 3);
							String pair = hosts[i].substring(sep == -1 ? 0 : sep + 3, hosts[i].indexOf("@"));
							String pwd = pair.substring(pair.indexOf(":") + 1);
							pwd = new String(Base64.getMimeDecoder()
									.decode(pwd));
							pair = pair.substring(0, pair.indexOf(":")) + ":"
									+ pwd;
							hosts[i] = scheme
									+ hosts[i].substring(hosts[i].indexOf("@") + 1);
							encoding = Base64.getEncoder().encodeToString(pair
									.getBytes());
						}
						// The image path uses "/" separators and is appended to the host; for
						// example, "products\a.png" under host H becomes "H/products/a.png".
						imagefoo = hosts[i] + "/" + imagefoo;

						stream = null;
						try {
							stream = getImageStream(imagefoo, targetType,
									encoding);
						} catch (Exception notFound) {
							success = false;
						}

						if (stream != null) {
							return stream;
						}
					}
					// Ends the enclosing loop after a single pass over the hosts.
					break;
				}
			}
			if (success) {
				// return no image
				return null;
			}

			// check for local image
			local = RSMUtils.getAppHome().getAbsolutePath();
			if (!local.endsWith(File.separator)) {
				local = local + File.separator;
			}
			// The default local path is <app home>/WEBROOT/images/<image>. If resolveImage returns
			// null for a missing file, this path is kept and getImageStream then returns null
			// because the file does not exist.
			local = local + "WEBROOT" + File.separator + "images"
					+ File.separator + image;
			File cf = new File(local);
			if (!cf.exists()) {
				String imgPath = RSMUtils.resolveImage(o, image, true);
				if (imgPath != null) {
					if (imgPath.startsWith("http:")
							|| imgPath.startsWith("https:")) {
						local = imgPath;
					} else {
						local = imgPath;
					}
				}
			}

			// prefix local paths with the file protocol
			if (!local.startsWith("http:") && !local.startsWith("https:")) {
				// Anything that is not an http or https URL is treated as a filesystem path and
				// given a file URL prefix.
				local = "file:///" + local;
			}

			// return image stream
			stream = getImageStream(local, targetType, null);
			if (stream == null) {
				return null;
			}
			return stream;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	// return stream for image from URL
	private RSMStream getImageStream(String image, String targetType,
			String encoding) throws Exception {

		// return image stream
		String debugImagePath = ServerCore.getServerProperty("DebugImagePath",
				"false");
		// Any DebugImagePath value other than "false" turns on the console notes and timings
		// below.
		if (debugImagePath.equalsIgnoreCase("false"))
			debugImagePath = null;

		// Test to see if image exists first (produce no error, just no image)
		URL t = new URL(image);
		// A missing local file yields null instead of an error. Missing remote images surface as
		// exceptions from connect or getInputStream, which callers catch.
		if (t.getProtocol().equalsIgnoreCase("file")) {
			File f = new File(t.getPath());
			if (!f.exists()) {
				return null;
			}
		}
		URLConnection c = t.openConnection();
		if (encoding != null) {
			// Basic credentials are sent only when a host entry supplied them.
			c.setRequestProperty("Authorization", "Basic " + encoding);
		}
		c.connect();
		// Files with these four suffixes are streamed unchanged whatever the target type, so
		// asking for jpg on a .png returns PNG bytes. ".jpeg" is not in the list and goes through
		// conversion.
		if (image.toLowerCase().endsWith(".png")
				|| image.toLowerCase().endsWith(".gif")
				|| image.toLowerCase().endsWith(".jpg")
				|| image.toLowerCase().endsWith(".shp")) {
			if (debugImagePath != null)
				System.out
						.println("NOTE: Image is being read without any conversion.");
			return new RSMStreamImpl(c.getInputStream());
		} else if (targetType.equalsIgnoreCase("shp")) {
			try {
				c.getInputStream().close();
			} catch (Exception ignore) {
			}
			return null;
		} else {
			if (debugImagePath != null)
				System.out.println("NOTE: Image conversion being done.");

			long stime = System.currentTimeMillis();
			java.io.InputStream in = c.getInputStream();
			BufferedImage bi = null;
			try {
				// The whole image is decoded into memory. ImageIO.read returns null when no reader
				// fits, and write returns false when there is no writer for targetType; both cases
				// end in null.
				bi = javax.imageio.ImageIO.read(in);
			} finally {
				in.close();
			}
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			long etime = System.currentTimeMillis();
			if (debugImagePath != null)
				System.out.println("NOTE: Image input time is "
						+ (etime - stime) + " ms.");

			stime = System.currentTimeMillis();
			if (bi != null) {
				if (javax.imageio.ImageIO.write(bi, targetType, output)) {
					etime = System.currentTimeMillis();
					if (debugImagePath != null)
						System.out.println("NOTE: Image output time is "
								+ (etime - stime) + " ms.");

					return new RSMStreamImpl(new ByteArrayInputStream(output
							.toByteArray()));
				}
			}
			return null;
		}

	}

	// invoke a static method of a server class
	public Object invokeRemoteMethod(RSMUserContext context, String className,
			String method, Vector signature, Vector parms)
			throws RemoteException {
		// Admin only. The class is loaded through the system class loader and the method is called
		// as static, with a null receiver.
		if (context.getAuthLevel() < RSMConstants.AUTH_LEVEL4) {
			throw new RemoteException(m_bundle
					.getString("PermissionDenied.txt"));
		}
		try {
			className = className.trim();
			method = method.trim();
			ClassLoader loader = ClassLoader.getSystemClassLoader();
			Class listerClass = loader.loadClass(className);
			Class[] partypes = null;
			Object[] plist = null;
			int sigSize = 0;
			// signature holds Class objects and parms holds the matching arguments at the same
			// indexes; parms must be at least as long as signature. A null or empty signature
			// selects the no-argument method.
			if (signature != null) {
				sigSize = signature.size();
			}
			if (sigSize > 0) {
				partypes = new Class[sigSize];
				plist = new Object[sigSize];
				for (int i = 0; i < signature.size(); i++) {
					partypes[i] = (Class) signature.get(i);
					plist[i] = parms.get(i);
				}
			}
			Method meth = listerClass.getMethod(method, partypes);
			if (meth == null) {
				throw new RemoteException("Method '" + signature
						+ "' not found on " + className);
			}
			return meth.invoke(null, plist);
		} catch (Exception e) {
			m_log.addException(e);
			// For a method that threw, the cause is an InvocationTargetException's target, so the
			// caller sees the method's own message.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new RemoteException(cause.getMessage());
		}
	}

	// set configuration object
	public void setConfigObject(RSMUserContext context, RSMConfig config)
			throws RemoteException {
		// Always throws; configuration cannot be replaced remotely.
		throw new RemoteException("Not implemented yet.");
	}

	// save server configuration
	public void setServerProperties(RSMUserContext context, Properties plist)
			throws RemoteException {
		// Admin only. The whole server.properties file is overwritten with plist.
		if (context.getAuthLevel() < RSMConstants.AUTH_LEVEL4) {
			throw new RemoteException(m_bundle
					.getString("PermissionDenied.txt"));
		}
		try {
			// get properties file
			File m_config_dir = RSMUtils.getConfigDir();
			File spf = new File(RSMUtils.joinPath(m_config_dir
					.getAbsolutePath(), "server.properties"));

			// write server properties
			FileOutputStream outStream = new FileOutputStream(spf);
			try {

			// encode the passwords unless the system property "ShowPasswordText" is set to true
			if (!Boolean.getBoolean("ShowPasswordText")) {

				Enumeration e = plist.keys();
				while (e.hasMoreElements()) {
					String key = e.nextElement().toString();
					String value = plist.getProperty(key, "");
					if (key.toLowerCase().indexOf("password") != -1
							&& value != null && value.toString().length() > 0
							&& !key.equalsIgnoreCase("SaveLastURLPassword") && !key.equalsIgnoreCase("ShowPasswordText"))
						plist.setProperty(key, SecurityUtils
								.encodePassword(value.toString()));

				}
			}

			// The stream is closed in the finally block even when store fails.
			plist.store(outStream, "SAS Retail Space Management Server Properties");
			} finally {
				outStream.close();
			}

			// reload properties
			loadServerProperties();

			// log message to log file
			m_log.addNote(RSMUtils.formatMessage(
					"ServerPropertiesChanged.fmt.txt", context.getUserId()));

			// force reload
			try {

				// The compile thread is reset so it picks up the new settings; any failure here is
				// ignored.
				CompileJobsThread.getCompileThread().reset();

			} catch (Exception ignore) {
			}

		} catch (Exception e) {
			// Failures are logged before being rethrown, because the remote caller receives only
			// the message.
			m_log.addException(e);
			throw new RemoteException(e.getMessage());
		}
	}

	// stop server
	public int stopServer(RSMUserContext context) throws RemoteException {
		// Admin only. Returns 0 at once while StopThread shuts the server down asynchronously.
		if (context.getAuthLevel() < RSMConstants.AUTH_LEVEL4) {
			throw new RemoteException(m_bundle
					.getString("PermissionDenied.txt"));
		}
		StopThread st = new StopThread(context.getUserId());
		st.start();
		return 0;
	}

	// return server log object
	public static RSMLog getServerLog() {
		return m_log;
	}

	// return listener manager
	public static ListenerManager getListenerManager() {
		return m_listener_mgr;
	}

	// return true/false if server properties is writable
	public static boolean canWriteServerproperties() {
		// get properties file
		File m_config_dir = RSMUtils.getConfigDir();
		File spf = new File(RSMUtils.joinPath(m_config_dir.getAbsolutePath(),
				"server.properties"));
		// canWrite is false for a missing file as well as a read-only one. Each false result
		// writes an error to the log, so m_log must already exist.
		if (spf.canWrite()) {
			return true;
		} else {
			m_log.addError(RSMUtils.getResourceBundle().getString(
					"ServerPropertiesReadOnly.txt"));
		}
		return false;
	}

	// start generatorservice
	private static void startGeneratorService() {
		String GeneratorServiceCommand = null;

		try {
			// get properties file
			File m_config_dir = RSMUtils.getConfigDir();
			File spf = new File(RSMUtils.joinPath(m_config_dir
					.getAbsolutePath(), "server.properties"));

			// The existence check is on the file, but the value comes from the properties already
			// in memory. A null or empty command is still passed to GeneratorThread.
			if (spf.exists()) {
				// read required property from the loaded server properties
				GeneratorServiceCommand = m_server_properties
						.getProperty("GeneratorServiceCommand", null);
				if ((GeneratorServiceCommand == null || GeneratorServiceCommand
						.length() == 0) && m_debug) {
					System.out
							.println("Can't read GeneratorServiceCommand value from server.properties");
				}
			}
			GeneratorThread thread = new GeneratorThread(
					GeneratorServiceCommand);
			thread.start();
		} catch (Exception e) {
			m_log.addException(e);
		}
	}

	// load the server properties, add server locale and time zone data,
	// and copy them into the system properties
	private static void loadServerProperties() {
		try {
			// Cleared first so that keys removed from the file disappear on reload. When the file
			// is absent the set stays empty and no locale or time zone keys are added.
			m_server_properties.clear();

			// get properties file
			File m_config_dir = RSMUtils.getConfigDir();
			File spf = new File(RSMUtils.joinPath(m_config_dir
					.getAbsolutePath(), "server.properties"));

			if (spf.exists()) {
				// read server properties
				FileInputStream s = new FileInputStream(spf);
				try {
				m_server_properties.load(s);

				// Decode all stored passwords
				Enumeration emsp = m_server_properties.keys();
				while (emsp.hasMoreElements()) {
					String key = emsp.nextElement().toString();
					String value = m_server_properties.getProperty(key, "");

					// Reverses the encoding done in setServerProperties for the same set of keys,
					// so values in memory are plain text.
					if (key.toLowerCase().indexOf("password") != -1
							&& value != null && value.toString().length() > 0
							&& !key.equalsIgnoreCase("SaveLastURLPassword") && !key.equalsIgnoreCase("ShowPasswordText")) {
						m_server_properties.setProperty(key,
								SecurityUtils.decodePassword(value.toString()));
					}
				}

				String url = m_server_properties.getProperty("rsm.mid.url",
						null);
				if (url != null && url.indexOf("localhost") != -1) {
					if (m_debug)
						System.out
								.println("rsm.mid.url is not null, and contains the text 'localhost'");
					// get canonical host name
					url = url.replaceAll("localhost", InetAddress
							.getLocalHost().getCanonicalHostName());
					if (m_debug)
						System.out.println("set rsm.mid.url value to: " + url);
					m_server_properties.setProperty("rsm.mid.url", url);
				}

				// Get country/Locale
				Locale l = Locale.getDefault();
				// Locale and time zone entries are generated on each load and never read from the
				// file.
				m_server_properties.put("rsm.server.locale", l.toString());
				m_server_properties.put("rsm.server.country", l.getCountry());
				m_server_properties.put("rsm.server.country.iso", l
						.getISO3Country());
				m_server_properties.put("rsm.server.country.display", l
						.getDisplayCountry());
				m_server_properties.put("rsm.server.language", l.getLanguage());
				m_server_properties.put("rsm.server.language.iso", l
						.getISO3Language());
				m_server_properties.put("rsm.server.language.display", l
						.getDisplayLanguage());

				// Get time zone data
				TimeZone tz = TimeZone.getDefault();
				java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat(
						"Z");
				// The "Z" pattern gives the current offset in RFC 822 form, for example "-0500" or
				// "+0100".
				String rfc822 = sf.format(new Timestamp(System
						.currentTimeMillis()));
				m_server_properties.put("rsm.server.timezone", tz.getID());
				m_server_properties.put("rsm.server.timezone.display", tz
						.getDisplayName());
				// RFC 822 time zone offset
				m_server_properties.put("rsm.server.timezone.rfc822", rfc822);

				} finally {
					s.close();
				}

				// print properties
				if (m_debug) {
					System.out.println();
					// Printed through listMasked so that password values never reach the console.
					listMasked(m_server_properties);
					System.out.println();
				}

				// set properties to system properties as well
				Enumeration e = m_server_properties.propertyNames();
				// Every server property, including the generated entries, is also set as a system
				// property; this is why the Boolean.getBoolean lookups elsewhere can see values
				// from the file.
				while (e.hasMoreElements()) {
					String p = e.nextElement().toString();
					String v = m_server_properties.getProperty(p);
					System.getProperties().setProperty(p, v);
				}
				if (m_debug) {
					listMasked(System.getProperties());
					System.out.println();
				}

			}
		} catch (Exception e) {
			// main calls this before any log exists, so errors at that stage only reach the
			// console.
			if (m_log != null) {
				m_log.addException(e);
			} else {
				e.printStackTrace();
			}
		}
	}

	// list properties to the console with password values masked
	private static void listMasked(Properties props) {
		Properties shown = new Properties();
		// The masked copy leaves the original properties untouched.
		shown.putAll(props);
		Enumeration keys = props.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			if (key.toLowerCase().indexOf("password") != -1) {
				shown.put(key, "****");
			}
		}
		shown.list(System.out);
	}

	// return server properties
	public static Properties getServerProperties() {
		
		// License entries are refreshed on each call; before processLicense runs they hold the
		// defaults, and the expiration uses the yyyy-MM-dd'T'HH:mm:ss pattern.
		m_server_properties.put("rsm.license.expiration",m_sf.format(expirationDate));
		m_server_properties.put("rsm.license.sitename", siteName);
		m_server_properties.put("rsm.license.sitenumber",siteNumber);
		
		// Returns the shared live object, so a caller's changes alter server state until the next
		// reload clears it.
		return m_server_properties;
	}

	// return server properties
	public static String getServerProperty(String k, String d) {
		return m_server_properties.getProperty(k, d);
	}

	public JDBCNamedConnectionManager getConnectionManager(
			RSMUserContext context) {
		// Returns the one shared manager whatever the context.
		return this.connectionManager;
	}

	// return object factory
	public static RSMObjectFactory getObjectFactory() {
		return m_factory;
	}

	public void updateUserProfile(RSMUserContext context,
			RSMUserContext context_toUpdate) throws RemoteException {
		// A non-admin may update only their own profile. Admins at AUTH_LEVEL4 or above may update
		// any profile.
		if (context.getUserKey() != context_toUpdate.getUserKey()
				&& context.getAuthLevel() < RSMConstants.AUTH_LEVEL4) {
			throw new RemoteException(
					"Only an administrator or the owner of the profile has authority to update it.");
		}

		try {
			// The user id and auth level are compared with the caller's own, which for a non-admin
			// is the same profile. For example, a level-2 user who raises their own level to 4 is
			// rejected.
			if (!(context.getUserId().equalsIgnoreCase(context_toUpdate
					.getUserId()))
					&& context.getAuthLevel() < RSMConstants.AUTH_LEVEL4) {
				throw new RemoteException(
						"Only an administrator may update the user name of a user.");
			}

			if (context.getAuthLevel() != context_toUpdate.getAuthLevel()
					&& context.getAuthLevel() < RSMConstants.AUTH_LEVEL4) {
				throw new RemoteException(
						"Only an administrator may update the authorization level of a user.");
			}
			// The update runs through the internal connection with the current security manager.
			m_security_mgr.modifyUser(getInternalConnection(), context_toUpdate);
		} catch (Exception e) {
			// Permission failures above are caught here too and rethrown with only their message.
			throw new RemoteException(e.getMessage());
		}

	}

	public void uploadImage(String name, String type, RSMStream location)
			throws Exception {

		int x = 0;
		// The target is WEBROOT/images/<type>/<name> under the app home; the folder is not
		// created, so a missing folder makes the FileOutputStream fail.
		String loc = RSMUtils.getAppHome().getAbsolutePath();
		loc = loc + File.separator + "WEBROOT" + File.separator + "images"
				+ File.separator + type + File.separator + name;

		FileOutputStream f = new FileOutputStream(new File(loc));
		try {
			// Copies one byte at a time until read returns -1.
			while ((x = location.read()) != -1) {

				f.write(x);
			}
			f.flush();
		} finally {
			f.close();
		}
		// The source stream is closed only after the copy succeeds; if an exception is thrown, it
		// stays open.
		location.close();
		// the folder's cached listing must show the new image
		RSMUtils.unhashImagePath(new File(loc).getParent());

	}

	/**
	 * License flags and site data keep these defaults until processLicense sets them; siteNumber
	 * stays "-1" when there is no valid license.
	 */
	public static boolean spaceLicensed = false;
	public static boolean collaborationLicensed = false;
	public static boolean optimizationLicensed = false;
	private static SimpleDateFormat m_sf = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Holds the time of class loading until a license sets it.
	 */
	public static java.util.Date expirationDate = new java.util.Date();
	public static String siteName = "";
	public static String siteNumber = "-1";

	public static void processLicense(File licenseFile) {
		try {
			// The license file is read through a URL by the setinit verifier.
			java.net.URL keyFile = licenseFile.toURL();
			licenseWarning = null;

			// Read the license file and verify it's okay with the license in the
			// sid file.
			SetinitVerifierInterface verifier = Setinit
					.getSetinitValidator(keyFile);

			// Get the customer site information
			siteName = verifier.getSiteName();
			siteNumber = verifier.getSiteNumber() + "";

			LeasableProduct[] products = null;
			ProductLease[] leases = null;

			// Check the license for Space Management
			try {
				// products is assigned before the lease call, so the isProductLicensed check below
				// still runs when leasing throws.
				products = new LeasableProduct[] { new LeasableProduct(
						"PRODNUM540") };
				leases = verifier.leaseProducts(products, 0);
			} catch (ProductSetinitException pse) {
				String error = com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle()
						.getString("NoLicense.txt");
				System.out.println();
				System.out.println(RSMUtils.formatMessage(
						"SimpleLogError.fmt.txt", new Timestamp(System.currentTimeMillis()).toString(), error));

			}

			// An unlicensed base product clears all three flags and returns, skipping the add-on
			// checks.
			if (!verifier.isProductLicensed(products[0])) {
				String error = com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle()
						.getString("ExpiredLicense.txt");
				System.out.println();
				System.out.println(RSMUtils.formatMessage(
						"SimpleLogError.fmt.txt", new Timestamp(System.currentTimeMillis()).toString(), error));
				spaceLicensed = false;
				collaborationLicensed = false;
				optimizationLicensed = false;

				return;
			}

			spaceLicensed = true;

			// Build a warning message
			Locale loc = Locale.getDefault();
			// Get warning period, in days
			int warningPeriod = verifier.getWarningPeriod();

			// Check for an expiring lease and publish a warning.

			for (int i = 0; i < leases.length; i++) {
				// expirationDate is always taken from the base product. A warning is issued when
				// the warning period exceeds the days left; for example, a 30-day period with 12
				// days left prints a warning with the date and "12".
				long daysTilExpiration = leases[i]
						.getLeaseExpirationDuration();

				expirationDate = verifier
						.getProductExpirationDate(new LeasableProduct(
								"PRODNUM540"));

				if (warningPeriod > daysTilExpiration) {
					Date expire = verifier.getProductExpirationDate(products[i]);
					DateFormat formatter = DateFormat.getDateInstance(
							DateFormat.MEDIUM, loc);
					String warn = ClientUtils.formatMessage(
							"LicenseWarning.fmt.txt",
							formatter.format(expire), String
									.valueOf(daysTilExpiration));
					licenseWarning = warn;
					// Line breaks are flattened only for the console copy; licenseWarning keeps
					// them.
					warn = warn.replace('\n', ' ');
					System.out.println();
					System.out.println(RSMUtils.formatMessage(
							"SimpleLogWarning.fmt.txt", new Timestamp(System.currentTimeMillis()).toString(), warn));
				}
			}
		
			// Check for the collaboration license
			try {
				products = new LeasableProduct[] { new LeasableProduct(
						"PRODNUM669") };
				leases = verifier.leaseProducts(products, 0);
				// The flag is set only if leasing did not throw, and is then cleared below if the
				// product is no longer licensed.
				collaborationLicensed = true;
			} catch (ProductSetinitException pse) {
				String error = com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle()
						.getString("NoCollaborationLicense.txt");
				System.out.println();
				System.out.println(RSMUtils.formatMessage(
						"SimpleLogWarning.fmt.txt", new Timestamp(System.currentTimeMillis()).toString(), error));
			
			}

			// Check that the collaboration license is still valid.

			if (collaborationLicensed && !verifier.isProductLicensed(products[0])) {
				// the license has expired
				String error = com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle()
						.getString("ExpiredLicense.txt");
				System.out.println();
				System.out.println(RSMUtils.formatMessage(
						"SimpleLogWarning.fmt.txt", new Timestamp(System.currentTimeMillis()).toString(), error));
				collaborationLicensed = false;
			}

			// Check the license for optimization
			try {
				products = new LeasableProduct[] { new LeasableProduct(
						"PRODNUM541") };
				leases = verifier.leaseProducts(products, 0);
				// Same pattern for optimization, except that expiry is reported as an error here
				// rather than as a warning.
				optimizationLicensed = true;
			} catch (ProductSetinitException pse) {
				String error = com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle()
						.getString("NoOptimizationLicense.txt");
				System.out.println();
				System.out.println(RSMUtils.formatMessage(
						"SimpleLogWarning.fmt.txt", new Timestamp(System.currentTimeMillis()).toString(), error));


			}

			if (optimizationLicensed && !verifier.isProductLicensed(products[0])) {
				// the license has expired
				String error = com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle()
						.getString("ExpiredLicense.txt");
				System.out.println();
				System.out.println(RSMUtils.formatMessage(
						"SimpleLogError.fmt.txt", new Timestamp(System.currentTimeMillis()).toString(), error));
				optimizationLicensed = false;
			}

		} catch (Exception pse) {
		}
	}

	public List listImages(String type, String location, String regex)
			throws Exception {

		// A regex takes precedence over type, and must match the whole name; for example,
		// ".*\.gif" accepts "a.gif" but not "a.gif.bak". type is a suffix match, and with neither
		// set every entry is listed.
		Pattern p = null;
		if (regex != null) {
			p = Pattern.compile(regex);
		}
		List l = new Vector();
		// A null location gives an empty list. So does a missing folder, because listFiles then
		// returns null.
		if (location != null) {
			String loc = RSMUtils.getAppHome().getAbsolutePath();
			loc = loc + File.separator + "WEBROOT" + File.separator + "images"
					+ File.separator + location;

			File f = new File(loc);

			File[] files = f.listFiles();

			for (int i = 0; files != null && i < files.length; i++) {
				String x = files[i].getName();
				if (p != null) {
					if (p.matcher(x).matches()) {
						l.add(x);
					}
				} else {
					if (type != null) {
						if (x.endsWith(type)) {
							l.add(x);
						}
					} else {
						l.add(x);
					}
				}

			}
		}
		return l;
	}

}
