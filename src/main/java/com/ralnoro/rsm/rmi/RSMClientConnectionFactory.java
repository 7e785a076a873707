package com.ralnoro.rsm.rmi;

import com.ralnoro.text.Message;

import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.ResourceBundle;

public class RSMClientConnectionFactory {
	
	// the server uses dynamic proxies (ServerCore.main); its registry answers them only
	static {
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}

	private static ResourceBundle m_bundle = null;
	
	/**
	 * Caches the bundle after the first success. A failed load leaves null, so the next call tries
	 * again.
	 */
	protected static ResourceBundle getResourceBundle() {
		try {
			if (m_bundle==null)
				m_bundle = getResourceBundle(RSMClientConnectionFactory.class);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return m_bundle;
	}
	
	/**
	 * Returns "" on any failure, including a null bundle or a missing key.
	 */
	protected static String formatMessage(String key, String arg1) {
		try {
			ResourceBundle bundle = getResourceBundle();
			String message = Message.format(bundle.getString(key), arg1);
			return message;
		} catch (Exception e) {
			// nothing, default to below
		}
		return "";
	}
	
	protected static String formatMessage(String key, String arg1, String arg2) {
		try {
			ResourceBundle bundle = getResourceBundle();
			String message = Message.format(bundle.getString(key), arg1, arg2);
			return message;
		} catch (Exception e) {
			// nothing, default to below
		}
		return "";
	}

	protected static String formatMessage(String key, String arg1, String arg2, String arg3) {
		try {
			ResourceBundle bundle = getResourceBundle();
			String message = Message.format(bundle.getString(key), arg1, arg2, arg3);
			return message;
		} catch (Exception e) {
			// nothing, default to below
		}
		return "";
	}

	/**
	 * Appended only when the server string has no colon.
	 */
	public static int m_default_port = 9269;

   public static RSMServer getServerConnection(String server,String userid,String password) throws RemoteException {

		RSMServer rsmServer = null;
		
		// A null password is passed on as is.
		if (userid==null) userid = "anonymous";
		
		try {
			// The IP address is sent instead of this name only when AbsoluteServerHost is true.
			// The login call always gets the canonical name.
			String localhost = InetAddress.getLocalHost().getCanonicalHostName();
			try {
				if (Boolean.getBoolean("AbsoluteServerHost"))
					System.setProperty("java.rmi.server.hostname",InetAddress.getLocalHost().getHostAddress());
				else
					System.setProperty("java.rmi.server.hostname",localhost);
			}
			catch (Exception eatit) {
				//do nothing
			}

			// A null server throws here and comes back as a RemoteException.
			if (server.equals(""))
				server = "localhost";
			
			// Any colon counts as a port already given, e.g. "host" becomes "host:9269".
			if (server.indexOf(':')==-1)
				server = server + ":" + m_default_port;

			String binding = "//"+server+"/"+"RSMServerLogin";
			//Version deamon naming lookup
			String vbinding = "//"+server+"/"+"RSMVersionDeamon";
			RSMVersionDaemon vd = (RSMVersionDaemon)Naming.lookup(vbinding);
			double version = vd.getServerVersionShort(); //use short version
			// Exact double comparison. Only a server reporting 6.41 passes unless NoVersionCheck is
			// true.
			if ((version != 6.41)&&(!Boolean.getBoolean("NoVersionCheck")))  {
				String m = formatMessage("VersionError.fmt.txt", vd.getServerVersionShort() + "");
				throw(new Exception(m));
			}

			RSMServerLogin login = (RSMServerLogin)Naming.lookup(binding);
			rsmServer = login.getServerInterface(userid,password,localhost,System.getProperty("user.name","anonymous"));
		}
		catch(Exception e) {
			// Only the message of the original exception is carried over.
			throw(new RemoteException(e.getMessage()));
		}

		//generic fail
		if (rsmServer==null)
			throw(new RemoteException(getResourceBundle().getString("GenericLoginFailure.txt")));

		// Success !
		return rsmServer;
   }

   /**
    * Retrieve a resource bundle using the classloader for the class that is specified
    *
    * @param clazz The class to use for finding resources
    */
   public static ResourceBundle getResourceBundle(Class clazz) throws Exception {

      // The LanguageOverride and CountryOverride properties apply only when LocaleOverride is
      // true. They default to en and US.
      Locale locale = Locale.getDefault();
      if (Boolean.getBoolean("LocaleOverride"))
         locale = new Locale(System.getProperty("LanguageOverride","en"),System.getProperty("CountryOverride","US"));

      String strClassName = clazz.getName();
      // Example: com.ralnoro.rsm.rmi.RSMClientConnectionFactory gives base
      // com.ralnoro.rsm.rmi.PropertyBundle. A class with no package makes substring throw.
      String strPackageName = strClassName.substring(0, strClassName.lastIndexOf('.'));
      String base = strPackageName+".PropertyBundle";
      ResourceBundle b =  ResourceBundle.getBundle(base, locale, clazz.getClassLoader());

      return b;
   }

}
