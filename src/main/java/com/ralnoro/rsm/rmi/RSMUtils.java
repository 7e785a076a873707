/*
 * Static helpers for a server that generates and runs SAS jobs. They locate and create the
 * application's directories from rsm.* system properties, load resource bundles and format
 * messages, and copy, measure and escape streams and text. They also map type names, job types and
 * moniker prefixes to RSMConstants codes, and walk parent and child types through a shared
 * RSMTypeMap. compileSASCode wraps user SAS code with generated macro variables, parameters and
 * translated text; getParameters and parseParameter read the parameter XML embedded in such code,
 * and processParms fills and normalises the values. compileMetaSQLWithFormattedValues rewrites
 * @type.property references into SQL. Several results are cached in static fields on first use,
 * and only getTypeMap is synchronized.
 */
package com.ralnoro.rsm.rmi;

import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAssortment;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMCluster;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMPlanMaster;
import com.ralnoro.rsm.rmi.objects.RSMPlanVersion;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSalesFigure;
import com.ralnoro.rsm.rmi.objects.RSMSalesPeriod;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.sas.RSMSASJob;
import com.ralnoro.rsm.rmi.sas.RSMSASParameter;
import com.ralnoro.rsm.server.BuildInfo;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.TypeMappingImpl;
import com.ralnoro.rsm.server.sas.SASManagerImpl;
import com.ralnoro.rsm.server.security.SecurityUtils;
import com.ralnoro.text.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every member is static. The unchecked warnings suppressed here come from the raw Vector,
 * Hashtable, HashMap and TreeMap uses throughout the class.
 */
@SuppressWarnings("unchecked")
public class RSMUtils
{
    /**
     * Loads the bundle named PropertyBundle in the package of c, through c's class loader. The JVM
     * default locale is used unless the system property LocaleOverride is true; then
     * LanguageOverride and CountryOverride, defaulting to en and US, build the locale. For
     * ServerCore the base name becomes com.ralnoro.rsm.server.PropertyBundle. A missing bundle
     * throws MissingResourceException from ResourceBundle.getBundle.
     */
    public static ResourceBundle getResourceBundle(
	Class c )
	throws Exception
    {
	Locale locale = java.util.Locale.getDefault();

	// Boolean.getBoolean reads a system property, not this string itself, and only the text true,
	// in any case, turns the override on.
	boolean override =
	    Boolean.getBoolean( "LocaleOverride" );

	if ( override == true )
	{
	    locale =
		new Locale( System.getProperty(
		    "LanguageOverride", "en" ),
		    System.getProperty( "CountryOverride", "US" ) );
	}

	String strClassName = c.getName( );
	// Everything before the last dot of the class name. c must be in a named package: otherwise
	// lastIndexOf returns -1 and substring throws.
	String strPackageName = strClassName.substring( 0, strClassName.
	    lastIndexOf( '.' ) );

	String base = strPackageName + ".PropertyBundle";

	ResourceBundle b =
	    ResourceBundle.getBundle( base, locale, c.getClassLoader( ) );

	return b;
    }

    /**
     * Same lookup as the one-argument form but with the caller's locale, bypassing the
     * LocaleOverride properties. compileSASCode uses it to load translated text for the job's
     * requested language.
     */
    public static ResourceBundle getResourceBundle(
	Class c,
	Locale lcl )
	throws Exception
    {
	Locale locale = lcl;

	String strClassName = c.getName( );
	String strPackageName = strClassName.substring( 0, strClassName.
	    lastIndexOf( '.' ) );

	String base = strPackageName + ".PropertyBundle";

	ResourceBundle b =
	    ResourceBundle.getBundle( base, locale, c.getClassLoader( ) );

	return b;
    }

    /**
     * Simple shared version of the default resource bundle.
     */
    private static ResourceBundle m_bundle = null;

    /**
     * Lazily loads and caches the bundle of the ServerCore package. If loading fails, the trace is
     * printed and null is returned; m_bundle stays null, so the next call tries again. No lock
     * guards the check-then-set.
     */
    public static ResourceBundle getResourceBundle( )
    {
	try
	{
	    if ( m_bundle == null )
	    {
		m_bundle = getResourceBundle( ServerCore.class );
	    }
	}
	catch ( Exception e )
	{
	    e.printStackTrace( );
	}

	return m_bundle;
    }

    //
    // Convenience methods for Message.format
    //
    public static String formatMessage(
	String key,
	String arg1 )
    {
	// Each formatMessage overload looks up key in the shared bundle and passes its one to six
	// string arguments to Message.format. A missing key, a null bundle or any formatting failure
	// is swallowed and yields the empty string, so callers never see an exception from these
	// methods.
	try
	{
	    ResourceBundle bundle = getResourceBundle( );
	    String str = Message.format( bundle.getString( key ), arg1 );

	    return str;
	}
	catch ( Exception e )
	{
	    // Do nothing.
	}
	
	return "";
    }

    public static String formatMessage(
	String key,
	String arg1,
	String arg2 )
    {
	try
	{
	    ResourceBundle bundle = getResourceBundle( );
	    String str = Message.format( bundle.getString( key ), arg1, arg2 );

	    return str;
	}
	catch ( Exception e )
	{
            // Do nothing.
	}
	
	return "";
    }

    public static String formatMessage(
	String key,
	String arg1,
	String arg2,
	String arg3 )
    {
	try
	{
	    ResourceBundle bundle = getResourceBundle( );
	    String str = Message.format( bundle.getString( key ), arg1, arg2,
		arg3 );

	    return str;
	}
	catch ( Exception e )
	{
            // Do nothing.
	}
	
	return "";
    }

    public static String formatMessage(
	String key,
	String arg1,
	String arg2,
	String arg3,
	String arg4 )
    {
	try
	{
	    ResourceBundle bundle = getResourceBundle( );
	    String str = Message.format( bundle.getString( key ), arg1, arg2,
		arg3, arg4 );

	    return str;
	}
	catch ( Exception e )
	{
            // Do nothing.
	}
	
	return "";
    }

    public static String formatMessage(
	String key,
	String arg1,
	String arg2,
	String arg3,
	String arg4,
	String arg5,
	String arg6 )
    {
	try
	{
	    ResourceBundle bundle = getResourceBundle( );
	    String str = Message.format( bundle.getString( key ), arg1, arg2,
		arg3, arg4, arg5, arg6 );

	    return str;
	}
	catch ( Exception e )
	{
            // Do nothing.
	}
	
	return "";
    }

    /**
     * Returns a string representing the version of the server.
     */
    public static String getLocalVersion( )
	throws Exception
    {
	try
	{
	    // The build date from BuildInfo is inserted into the VersionNumber.fmt.txt pattern.
	    // formatMessage swallows its own errors, so a missing key gives an empty version string
	    // rather than reaching the catch below.
	    String ver = formatMessage(
		"VersionNumber.fmt.txt",
		String.valueOf( BuildInfo.getBuildDate( ) ) );

	    return ver;
	}
	catch ( Exception e )
	{
	    e.printStackTrace( );

	    throw e;
	}
    }

    /**
     * Shorthand for getAppHome(true), so every call also creates any missing standard
     * subdirectories. The get*Dir methods below reach it whenever their override property is
     * unset.
     */
    public static File getAppHome( )
    {
	return ( getAppHome( true ) );
    }
    

    /**
     * When the value starts with a double quote, strips one leading and one trailing character, so
     * "/opt/rsm" in quotes becomes /opt/rsm. The last character is dropped without checking that
     * it is a quote. A one-character value is left alone, and null passes through as null.
     */
    public static String fixupPath (String inpath)
    {
    	if (inpath == null) return (null);
    	if (inpath.length() > 1 && inpath.charAt(0) == '\"')
    	{
    		inpath = inpath.substring(1, inpath.length() - 1);
    	}
    	
    	return (inpath);
    }

    /**
     * Joins two pieces with exactly one File.separator at the seam by trimming trailing separators
     * from path1 and leading ones from path2. With slash as separator, a/ and /b give a/b.
     * Separators elsewhere are kept, and a null argument throws NullPointerException.
     */
    public static String joinPath (String path1, String path2)
    {
    	String sPath = "";
    	String sTemp1 = path1;
    	String sTemp2 = path2;
    	
    	while (sTemp1.endsWith(File.separator))
    	{
    		sTemp1 = sTemp1.substring (0, sTemp1.length() - 1);
    	}
    	while (sTemp2.startsWith(File.separator))
    	{
    		sTemp2 = sTemp2.substring (1, sTemp2.length());
    	}
    	
    	sPath = sTemp1 + File.separator + sTemp2;
    	
    	return (sPath);
    }
    
    /**
     * The longer overloads fold left: they join the first two pieces, then each next piece onto
     * the result, so the single-separator rule holds at every seam.
     */
    public static String joinPath (String path1, String path2, String path3)
    {
    	return joinPath (joinPath (path1, path2), path3);
    }
    
    public static String joinPath (String path1, String path2, String path3, String path4, String path5)
    {
    	return joinPath (joinPath (joinPath (joinPath (path1, path2), path3), path4), path5);
    }
    
    public static String joinPath (String path1, String path2, String path3, String path4, String path5, String path6)
    {
    	return joinPath (joinPath (joinPath (joinPath (joinPath (path1, path2), path3), path4), path5), path6);
    }
    
    public static String joinPath (String path1, String path2, String path3, String path4, String path5, String path6, String path7)
    {
    	return joinPath (joinPath (joinPath (joinPath (joinPath (joinPath (path1, path2), path3), path4), path5), path6), path7);
    }
    
    public static String joinPath (String path1, String path2, String path3, String path4)
    {
    	return joinPath (joinPath (joinPath (path1, path2), path3), path4);
    }    
    
    /**
     * Gets the application home directory (rsm.home), creating its standard
     * subdirectories when mkdirs is set.
     */
    public static File getAppHome (boolean mkdirs)
    {
    	File appHome = null;
        File subFile = null;
        String subdir = null;
        
    	// rsm.home defaults to the working directory. The File may then be the relative path .,
    	// which is why the steps below and the callers use getAbsolutePath.
    	String bulkdir = System.getProperty( "rsm.home" , "." );
        bulkdir = fixupPath (bulkdir);
    	appHome = new File( bulkdir );
	    // setSASHOME runs on every call, including mkdirs false, so asking for the home directory
	    // also refreshes the sashome system property.
	    setSASHOME();
    	if (mkdirs == false)
    	{
    		return (appHome);
    	}
        
    	if ( !appHome.exists( ) )
    	{
    	    // Creation uses mkdir, which makes only the last path level and ignores failure. The
    	    // home's parent must already exist, and each nested directory below is created only
    	    // after its parent in this sequence.
    	    appHome.mkdir( );
    	}

    	subdir = joinPath ( appHome.getAbsolutePath ( ) , "config" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}

    	subdir = joinPath (appHome.getAbsolutePath ( ) , "jars" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}

    	subdir = joinPath (appHome.getAbsolutePath ( ) , "logs" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}

    	subdir = joinPath (appHome.getAbsolutePath ( ) , "lib" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}

    	subdir = joinPath (appHome.getAbsolutePath ( ) , "temp" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}

    	subdir = joinPath (appHome.getAbsolutePath ( ) , "sasmacro" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}

    	subdir = joinPath (appHome.getAbsolutePath ( ) , "reports" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}

    	subdir = joinPath (appHome.getAbsolutePath ( ) , "deployment" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}

    	subdir = joinPath (appHome.getAbsolutePath ( ) , "WEBROOT" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}

    	// WEBROOT/images is made after WEBROOT and before its products, fixtures, subfixtures and
    	// pogs children. Reordering these steps would make the child mkdir calls fail silently,
    	// because mkdir does not create parents.
    	subdir = joinPath (appHome.getAbsolutePath ( ) , "WEBROOT", "images" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}

        // idir keeps the images path, so the four image subfolders below are joined onto it rather
        // than onto the home.
        String idir = subdir;

    	subdir = joinPath (idir , "products" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}

    	subdir = joinPath (idir , "fixtures" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}			

    	subdir = joinPath (idir , "subfixtures" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}			

    	subdir = joinPath (idir , "pogs" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
    	    subFile.mkdir( );
    	}			

        subdir = joinPath (appHome.getAbsolutePath ( ) , "files" );

        subFile = new File( subdir );

        if ( !subFile.exists( ) )
        {
            subFile.mkdir( );
        }

    	subdir = joinPath (appHome.getAbsolutePath ( ) , "jobs" );

    	subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
            subFile.mkdir( );
        }

        // jobs/compiled depends on jobs having been created just above.
        subdir = joinPath (appHome.getAbsolutePath ( ) , "jobs", "compiled" );

        subFile = new File( subdir );

    	if ( !subFile.exists( ) )
    	{
           subFile.mkdir( );
        }

    	return ( appHome );
    }

    /**
     * Returns rsm.lib when it is set, after quote stripping, and otherwise lib under the app home.
     * The fallback goes through getAppHome(), which also creates the standard subdirectories and
     * sets sashome.
     */
    public static File getLibDir ( )
    {
    	String lib_dir = System.getProperty( "rsm.lib", null );
        lib_dir = fixupPath (lib_dir);
    	if ( lib_dir == null )
    	{
    	    File appHome = RSMUtils.getAppHome( );
    	    return ( new File ( joinPath (appHome.getAbsolutePath ( ) , "lib" ) ) );
    	}
    	else
    	{
    	    return ( new File( lib_dir ) );
    	}
    }
    
    /**
     * Gets the web root directory.
     */
    public static File getWebRootDir ( )
    {
    	// Same override-or-default pattern as getLibDir, using rsm.webroot and the WEBROOT
    	// subdirectory that getAppHome creates.
    	String web_dir = System.getProperty( "rsm.webroot" , null );
        web_dir = fixupPath (web_dir);
    	if ( web_dir == null )
    	{
    	    File appHome = RSMUtils.getAppHome( );
    	    return ( new File( joinPath (appHome.getAbsolutePath ( ) , "WEBROOT" ) ) );
    	}
    	else
    	{
    	    return ( new File( web_dir ) );
    	}
    }    

    public static File getJobsDir ( )
    {
    	// rsm.jobs overrides; the default is the jobs subdirectory, whose compiled child
    	// getAppHome also creates.
    	String jobs_dir = System.getProperty( "rsm.jobs" , null );
        jobs_dir = fixupPath (jobs_dir);
    	if ( jobs_dir == null )
    	{
    	    File appHome = RSMUtils.getAppHome( );
    	    return ( new File( joinPath (appHome.getAbsolutePath ( ) , "jobs" ) ) );
    	}
    	else
    	{
    	    return ( new File( jobs_dir ) );
    	}
    }    

    public static File getReportDir ( )
    {
    	// rsm.reports overrides; the default is the reports subdirectory.
    	String report_dir = System.getProperty( "rsm.reports" , null );
        report_dir = fixupPath (report_dir);
    	if ( report_dir == null )
    	{
    	    File appHome = RSMUtils.getAppHome( );
    	    return ( new File( joinPath (appHome.getAbsolutePath ( ) , "reports" ) ) );
    	}
    	else
    	{
    	    return ( new File( report_dir ) );
    	}
    }
    
    public static File getMacroDir ( )
    {
    	// Falls back to the reports subdirectory, the same default as getReportDir; only the
    	// rsm.macro property separates the two.
    	String macro_dir = System.getProperty( "rsm.macro" , null );
        macro_dir = fixupPath (macro_dir);
    	if ( macro_dir == null )
    	{
    	    File appHome = RSMUtils.getAppHome( );
    	    return ( new File( joinPath (appHome.getAbsolutePath ( ) , "reports" ) ) );
    	}
    	else
    	{
    	    return ( new File( macro_dir ) );
    	}
    }

    /**
     * Gets the log directory.
     */
    public static File getLogDir ( )
    {
    	// rsm.log overrides; the default is the logs subdirectory.
    	String log_dir = System.getProperty( "rsm.log" , null );
        log_dir = fixupPath (log_dir);
    	if ( log_dir == null )
    	{
    	    File appHome = RSMUtils.getAppHome( );
    	    return ( new File( joinPath (appHome.getAbsolutePath ( ) , "logs" ) ) );
    	}
    	else
    	{
    	    return ( new File( log_dir ) );
    	}
    }

    /**
     * Gets the files directory.
     */
    public static File getFilesDir ( )
    {
    	String files_dir = System.getProperty( "rsm.files" , null );
        files_dir = fixupPath (files_dir);
    	if ( files_dir == null )
    	{
            File appHome = RSMUtils.getAppHome( );
    	    String absolutePath = appHome.getAbsolutePath();
            // When rsm.home is left at ., the absolute path ends in a dot, for example /opt/app/.
            // The dot is cut to give /opt/app/, and joinPath then drops the trailing separator, so
            // the result is /opt/app/files instead of /opt/app/./files.
            if (absolutePath.charAt(absolutePath.length() - 1) == '.') {
                String trimmedAbsolutePath = absolutePath.substring(0, appHome.getAbsolutePath().length() - 1);
    	        return ( new File( joinPath (trimmedAbsolutePath , "files" ) ) );
            } else {
    	        return ( new File( joinPath (absolutePath , "files" ) ) );
            }
    	}
    	else
    	{
    	    return ( new File( files_dir ) );
    	}
    }

    /**
     * Gets the jars directory.
     */
    public static File getJarsDir ( )
    {
    	// rsm.jars overrides; the default is the jars subdirectory.
    	String jars_dir = System.getProperty( "rsm.jars" , null );
        jars_dir = fixupPath (jars_dir);
    	if ( jars_dir == null )
    	{
    	    File appHome = RSMUtils.getAppHome( );
    	    return ( new File( joinPath (appHome.getAbsolutePath ( ) , "jars" ) ) );
    	}
    	else
    	{
    	    return ( new File( jars_dir ) );
    	}
    }

	/**
	 * Gets the temp directory.
	 */
	public static File getTempDir ( )
	{
		// rsm.temp overrides; the default is the temp subdirectory.
		String tmp_dir = System.getProperty( "rsm.temp" , null );
        tmp_dir = fixupPath (tmp_dir);
		if ( tmp_dir == null )
		{
			File appHome = RSMUtils.getAppHome( );
			return ( new File( joinPath (appHome.getAbsolutePath ( ) , "temp" ) ) );
		}
		else
		{
			return ( new File( tmp_dir ) );
		}
	}

	/**
	 * Gets the deployment directory.
	 */
	public static File getDeployDir ( )
	{
		// rsm.deploy overrides; the default is the deployment subdirectory.
		String mid_dir = System.getProperty( "rsm.deploy" , null );
    	mid_dir = fixupPath (mid_dir);
		if ( mid_dir == null )
		{
			File appHome = RSMUtils.getAppHome( );
			return ( new File( joinPath (appHome.getAbsolutePath ( ) , "deployment" ) ) );
		}
		else
		{
			return ( new File( mid_dir ) );
		}
	}

	public static File getMidDir ( )
	{
		// Unlike the other getters, rsm.mid has a fixed default install path, so a value is
		// present even when the property is absent.
		String mid_dir = System.getProperty( "rsm.mid" , "C:\\Program Files\\SAS\\SASRetailSpaceManagementWebServices\\6.2\\Static\\wars\\rsm" );
		mid_dir = fixupPath (mid_dir);
		if ( mid_dir == null )
		{
			File appHome = RSMUtils.getAppHome( );
			return ( new File( joinPath (appHome.getAbsolutePath ( ) , "mid" ) ) );
		}
		else
		{
			// Makes WEB-INF/lib under the mid directory if it is absent. mkdir creates only the
			// lib level, so this takes effect only when WEB-INF already exists, and its result is
			// not checked.
			String subdir = joinPath (mid_dir, "WEB-INF", "lib" );
			File subFile = new File( subdir );
			if ( ! subFile.exists( ) )
			{
				subFile.mkdir();
			}

			return ( new File( mid_dir ) );
		}
	}
	
	/**
	 * Returns null unless createArchive is anything other than false (case-insensitive) and
	 * bundleFlexThemes is true. In that case it looks under rsm.themes, or the sashome property,
	 * for the themes folder in the 2.1 release path, falls back to the 2.2 path, and returns null
	 * when neither exists.
	 */
	public static File getThemesDir () {
		String planB = System.getProperty("createArchive", "false");
		if (planB.equalsIgnoreCase("false")) {
			return null;
		}

		String bundleThemes = System.getProperty("bundleFlexThemes", "false");
		if (bundleThemes.equalsIgnoreCase("true")) {
			File themesHome = new File( joinPath (System.getProperty("rsm.themes", getSASHOME()), "SASFlexApplicationThemes","2.1", "Static","wars","sas.commons.themes","2.2") );
			if (!themesHome.exists()) {
				themesHome = new File( joinPath (System.getProperty("rsm.themes", getSASHOME()), "SASFlexApplicationThemes","2.2", "Static","wars","sas.commons.themes","2.2") );
				if (!themesHome.exists()) {
					return null;
				}
			}
			return(themesHome);
		}

		return(null);
	}

	/**
	 * Uses the same createArchive gate. Under rsm.webapphome or sashome it requires the versioned
	 * web services folder and an _uninstRSW/uninstall.jar inside it, and returns the folder only
	 * when both exist.
	 */
	public static File getWebAppHomeDir () {
		String planB = System.getProperty("createArchive", "false");
		if (planB.equalsIgnoreCase("false")) {
			return null;
		}
		
		File webappHome = new File( joinPath (System.getProperty("rsm.webapphome", getSASHOME()), "SASRetailSpaceManagementWebServices","6.2" ) );
		if (!webappHome.exists()) {
			return null;
		}
		
		File uninstall = new File( joinPath (webappHome.getAbsolutePath(), "_uninstRSW", "uninstall.jar" ) );
		if (!uninstall.exists()) {
			return null;
		}
		
		return(webappHome);
	}
    
	/**
	 * rsm.config overrides; the default is the config subdirectory, where getResourceProperties
	 * and entryPointKludge look for their files.
	 */
	public static File getConfigDir ( )
	{
		String config_dir = System.getProperty( "rsm.config" , null );
        config_dir = fixupPath (config_dir);
		if ( config_dir == null )
		{
			File appHome = RSMUtils.getAppHome( );
			return ( new File( joinPath (appHome.getAbsolutePath ( ) , "config" ) ) );
		}
		else
		{
			return ( new File( config_dir ) );
		}
	}

	/**
	 * rsm.table overrides. The default tables folder is not among the subdirectories getAppHome
	 * creates, so it may not exist.
	 */
	public static File getTableDir ( )
	{
		String table_dir = System.getProperty( "rsm.table" , null );
    	table_dir = fixupPath (table_dir);
		if ( table_dir == null )
		{
			File appHome = RSMUtils.getAppHome( );
			return ( new File( joinPath (appHome.getAbsolutePath ( ) , "tables" ) ) );
		}
		else
		{
			return ( new File( table_dir ) );
		}
	}

	/**
	 * Copies text line by line. readLine drops the original terminators and newLine writes the
	 * platform one, so line endings are normalised and a newline follows the last line. The writer
	 * is closed; the reader is not.
	 */
	public static void copyUtil( Reader reader , Writer writer ) throws Exception
	{
		BufferedReader d = new BufferedReader( reader );
		BufferedWriter bw = new BufferedWriter( writer );
		String input;

		while ( ( input = d.readLine( ) ) != null )
		{
			bw.write( input );
			bw.newLine( );
		}

		bw.flush( );	
		bw.close();
	}
	

    /**
     * Buffers the whole stream in memory through copyStream, which closes it, then decodes it with
     * the named charset. Any failure, including an unknown encoding name, prints the trace and
     * returns null.
     */
    public static String getStreamString(
	InputStream in,
	String encoding )
    {
	try
	{
	    ByteArrayOutputStream out = new ByteArrayOutputStream( );
	    copyStream( in, out );

	    return ( new String( out.toByteArray( ), encoding ) );
	}
	catch ( Exception e )
	{
	    e.printStackTrace( );
	}

	return ( null );
    }

    /**
     * Copies an input stream to an output stream.
     */
    public static void copyStream( InputStream in , OutputStream out ) throws Exception
    {
        // The buffer size comes from the system property sem.buffer_size, default 20480 bytes. A
        // non-numeric value makes parseInt throw before anything is read.
        String bufString = System.getProperties( ).getProperty( "sem.buffer_size" , "20480" );
        int size = Integer.parseInt( bufString );
        byte[] buffer = new byte[ size ];
        
        int i=0;

        // The first read sits outside the try, so a failure there propagates to the caller before
        // the close calls are reached. Failures inside the loop only print, and the copy stops
        // with what was written so far.
        i = in.read( buffer );

        try
        {
            while ( i != ( -1 ) )
	        {
                out.write( buffer , 0 , i );
                i = in.read( buffer );
            }
        }
        catch ( Exception e )
        {
	        // A failed read ends the copy; the error is only logged.
	        e.printStackTrace( );
        }
        
        // Both streams are closed here, so callers must not reuse either one afterwards.
        in.close( ); 
        out.close( );
    }

    /**
     * Simply reads the stream and sends the size back to the caller.
     */
    public static long getStreamSize( InputStream in ) throws Exception
    {
        // Reads and discards everything, adding up the counts returned by each read. A 50000-byte
        // stream with the default buffer is read in chunks of at most 20480 bytes, for example
        // 20480 + 20480 + 9040. The stream is closed and cannot be read again.
        String bufString = System.getProperties( ).getProperty( "sem.buffer_size" , "20480" );
        int size = Integer.parseInt( bufString );
        byte[] buffer = new byte[ size ];
        
        int i=0;
        long byteCount = 0;

        i = in.read( buffer );

        try
        {
            while ( i != ( -1 ) )
	        {
	            byteCount = ( byteCount + i );
                i = in.read( buffer );
            }
        }
        catch ( Exception e )
        {
	        // A failed read ends the count; the error is only logged.
	        e.printStackTrace( );
        }
        
        in.close( );

        return ( byteCount );
    }   

    /**
     * Same as the two-argument form, but decodes with the platform default charset and returns
     * null silently on failure.
     */
    public static String getStreamString (InputStream in)
    {
    	try
    	{
    		ByteArrayOutputStream out = new ByteArrayOutputStream ();
    		copyStream (in, out);
    		return (new String (out.toByteArray()));
    	}
    	catch (Exception e)
    	{
    	}
    	
    	return (null);
    }

    /**
     * Follows getCause down to the deepest throwable: for A caused by B caused by C, the result is
     * C's localized message. With no cause it falls back to e's own message, which may be null.
     */
    public static String getOriginatingException(
	Exception e )
    {
	Throwable t = e.getCause( );

	Throwable lastCause = null;

	while ( t != null )
	{
	    lastCause = t;
	    t = t.getCause( );
	}

	if ( lastCause == null )
	{
	    return ( e.getMessage( ) );
	}
	else
	{
	    return ( lastCause.getLocalizedMessage( ) );
	}
    }

    /**
     * Returns the string representation of an exception. If debug is set to
     * true, the complete stack trace will be returned.
     */
    public static String exceptionString(
	Exception e,
	boolean debug )
    {
	// Builds text of the form NODE="host" - class pkg.Name: message, using this machine's
	// canonical host name and the root-cause message; Class.toString supplies the class prefix.
	// When debug is true, two line breaks and the full stack trace follow. Any failure, such as
	// host name resolution, yields the empty string.
	try
	{
	    String exceptionDesc = e.getClass( ).toString( );
	    String msg = getOriginatingException( e );

	    // A null root message leaves only the class description after the node prefix.
	    if ( msg != null )
	    {
		exceptionDesc = ( exceptionDesc + ": " ) + msg;
	    }

	    StringWriter swriter = new StringWriter( );
	    PrintWriter pwriter = new PrintWriter( swriter );
	    InetAddress localhost = InetAddress.getLocalHost( );
	    String localhostname = localhost.getCanonicalHostName( );
	    pwriter.write( ( "NODE=\"" + localhostname ) + "\" - " );
	    pwriter.write( exceptionDesc );

	    if ( debug == true )
	    {
		pwriter.println( );
		pwriter.println( );
		e.printStackTrace( pwriter );
		pwriter.close( );
		swriter.close( );
	    }

	    return ( swriter.getBuffer( ).toString( ) );
	}
	catch ( Exception e2 )
	{
	    return ( "" );
	}
    }

    /**
     * On Windows, writes the rstool.cmd and rsexe.cmd launch scripts into the
     * application home and replaces JAVA.EXE in rsm.conf with the current java executable.
     */
    public static void entryPointKludge( )
    {
	try
	{
	    String osname = System.getProperty( "os.name" );
	    String javahome = System.getProperty( "java.home" );
        String sas_ext_config = System.getProperty( "sas.ext.config", null );
	    
	    osname = osname.toUpperCase( );

	    // Only Windows hosts are handled; on other systems the method does nothing.
	    if ( osname.indexOf( "WIN" ) != -1 )
	    {
		File appHome = RSMUtils.getAppHome( );
		File cmdFile = new File( joinPath (appHome.getAbsolutePath ( ), "rstool.cmd" ) );

		File libDir = RSMUtils.getLibDir( );

		OutputStreamWriter w =
		    new OutputStreamWriter(
			new FileOutputStream( cmdFile ), "UTF-8" );
		PrintWriter out = new PrintWriter( w );
		out.println( "@echo off" );
		out.println( "set targs=%1" );

		// 101 shift-and-append pairs collect the first argument plus up to 101 more into targs,
		// since a cmd script addresses only %1 to %9 directly.
		for ( int i = 0; i <= 100; i++ )
		{
		    out.println( "shift" );
		    out.println( "set targs=%targs% %1" );
		}

        // The scripts launch the java.exe of the JVM currently running this code, found through
        // java.home.
        String java_exe = joinPath( javahome, "bin", "java.exe" );
		out.print( "\"" + java_exe + "\" " + " " );

		out.print( "-Drsm.home=\"" + appHome.getAbsolutePath( ) + "\" " );
		
		String t = joinPath (appHome.getAbsolutePath(), "config", "java.policy");
        
        // Sets the JVM-wide sas.app.repository.path to a default install path if it is unset. This
        // changes the value later seen by getSASAppRepositoryPath and setSASHOME as well.
        if (System.getProperty("sas.app.repository.path", null) == null) 
        {
            System.setProperty("sas.app.repository.path", 
               "C:\\Program Files\\SASHOME\\SASVersionedJarRepository\\9.3\\eclipse");
        }
        if (sas_ext_config != null)
        {
        	out.print( "-Dsas.ext.config=\"" + sas_ext_config + "\" " );
        }
        out.print( "-Dsas.app.launch.config=\"" + appHome.getAbsolutePath() + "\\picklist\" " );
        out.print( "-Dsas.app.repository.path=\"" + System.getProperty("sas.app.repository.path") + "\" " );
        out.print( "-Djava.security.policy=\"" + t + "\" " );
		// The command starts the launcher jar on the classpath, with AppClassLoader as the system
		// class loader and the lib directory used both for class dirs and for native libraries.
		out.print( "-Djava.system.class.loader=com.ralnoro.app.AppClassLoader " );
		out.print( "-Dsas.app.class.dirs=\"" + libDir.getAbsolutePath( ) + "\" " );
	    out.print( "-Djava.library.path=\"" + libDir.getAbsolutePath( ) + "\" " );
        out.print( "-Dsas.app.class.path=. " );

        String launcher_jar = joinPath( System.getProperty("sas.app.repository.path"), "plugins", "sas.launcher.jar" );
		out.print( "-cp \"" + launcher_jar  + "\" " );
		// rstool.cmd names the rsTool main class before the forwarded arguments. rsexe.cmd below
		// has no class name of its own and passes only the forwarded arguments after the
		// classpath.
		out.println( "com.ralnoro.rsm.client.rstool.rsTool %targs%" );				
		
		out.close( );
		w.close( );
		
		// The second script repeats the same JVM options as the first, so a change to one list of
		// options must be made in both.
		cmdFile = new File( joinPath (appHome.getAbsolutePath ( ), "rsexe.cmd" ) );

		w =
		    new OutputStreamWriter(
			new FileOutputStream( cmdFile ), "UTF-8" );
		out = new PrintWriter( w );

		java_exe = joinPath( javahome, "bin", "java.exe" );

		out.println( "@echo off" );
		out.println( "set targs=%1" );

		for ( int i = 0; i <= 100; i++ )
		{
		    out.println( "shift" );
		    out.println( "set targs=%targs% %1" );
		}

		out.print( "\"" + java_exe + "\" " + " " );

		out.print( "-Drsm.home=\"" + appHome.getAbsolutePath( ) + "\" " );
		
 	    t = joinPath (appHome.getAbsolutePath(), "config", "java.policy");
        
        if (System.getProperty("sas.app.repository.path", null) == null) 
        {
            System.setProperty("sas.app.repository.path", 
               "C:\\Program Files\\SASHOME\\SASVersionedJarRepository\\9.3\\eclipse");
        }
        if (sas_ext_config != null)
        {
        	out.print( "-Dsas.ext.config=\"" + sas_ext_config + "\" " );
        }
        out.print( "-Dsas.app.launch.config=\"" + appHome.getAbsolutePath() + "\\picklist\" " );
        out.print( "-Dsas.app.repository.path=\"" + System.getProperty("sas.app.repository.path") + "\" " );
     	out.print( "-Djava.security.policy=\"" + t + "\" " );
		out.print( "-Djava.system.class.loader=com.ralnoro.app.AppClassLoader " );
		out.print( "-Dsas.app.class.dirs=\"" + libDir.getAbsolutePath( ) + "\" " );
		out.print( "-Djava.library.path=\"" + libDir.getAbsolutePath( ) + "\" " );
		out.print( "-Dsas.app.class.path=. " );		
		launcher_jar = joinPath( System.getProperty("sas.app.repository.path"), "plugins", "sas.launcher.jar" );
		out.print( "-cp \"" + launcher_jar + "\" " );
		out.println( " %targs%" );
		
		out.close( );
		w.close( );
		
		// Each backslash is doubled because the path becomes a replaceAll replacement, where a
		// backslash escapes the next character. This way a path such as C:\jre\bin\java.exe is
		// written into rsm.conf unchanged.
		java_exe = java_exe.replaceAll( "\\\\", "\\\\\\\\" );

		File configDir = RSMUtils.getConfigDir( );

		// Rewrite rsm.conf if necessary.
		File sem_conf = new File( joinPath (configDir.getAbsolutePath () , "rsm.conf" ) );

		String data =
		    RSMUtils.getStreamString( new FileInputStream( sem_conf ) );

		// JAVA.EXE is a regex here, so its dot matches any character. The file is rewritten only
		// when the replacement changed something. Every exception in the method, such as a missing
		// rsm.conf, is swallowed.
		String newdata = data.replaceAll("JAVA.EXE", java_exe);
		if (data.equalsIgnoreCase( newdata ) == false)
		{		
		    w =
			new OutputStreamWriter(
			    new FileOutputStream( sem_conf ), "UTF-8" );
		    out = new PrintWriter( w );
		    out.write( newdata );
		    out.close( );
		    w.close( );		    
		}
	    }
	}
	catch ( Exception e )
	{
	    // Do nothing.
	}
    }

    /**
     * Extracts the first <parameters> block from the SAS code, parses it as XML and returns one
     * RSMSASParameter per parameter element. It returns null when there is no block, and throws
     * when a parameter fails validation.
     */
    public static Vector getParameters(
	Locale lcl,
	String sasCode )
	throws Exception
    {
	// A null locale falls back to the JVM default before it is passed on.
	if ( lcl == null )
	{
	    lcl = Locale.getDefault( );
	}

	// Only the first <parameters> block is used; code without one returns null.
	int sp = sasCode.indexOf( "<parameters>" );
	int ep = sasCode.indexOf( "</parameters>" );

	if ( sp == -1 )
	{
	    return ( null );
	}

	String parmXML = sasCode.substring( sp, ep + 13 );

	// The block is encoded as UTF-8 bytes so parseXML can read it as a stream. Closing w flushes
	// the bytes into bos before toByteArray is called.
	ByteArrayOutputStream bos = new ByteArrayOutputStream( );

	OutputStreamWriter w =
	    new OutputStreamWriter( bos, "UTF-8" );

	PrintWriter out = new PrintWriter( w );
	out.write( parmXML );
	w.close( );
	out.close( );

	Document doc =
	    parseXML( new ByteArrayInputStream( bos.toByteArray( ) ) );

	// The document's children are scanned for a parameters element, matched case-insensitively,
	// and the first one found is handed to parseParameters.
	NodeList pNodeList = doc.getChildNodes( );

	for ( int i = 0; i < pNodeList.getLength( ); i++ )
	{
	    Node n = pNodeList.item( i );

	    switch ( n.getNodeType( ) )
	    {
	    case ( Node.ELEMENT_NODE ):

		if ( n.getNodeName( ).equalsIgnoreCase( "parameters" ) == true )
		{
		    return ( parseParameters( lcl, n ) );
		}
		
		break;
	    }
	}

	return ( null );
    }

    /**
     * Wraps inCode in a generated SAS program. It writes a header, the rsm_set_meta helper, an
     * %INCLUDE of the shared macros from rsm.mid.url, and credentials and facts about target as
     * %let macro variables. For non-local runs it then adds the input parameters, the translated
     * strings and the _WEBMETA and _WEBOUT filerefs. Then come %rsm_init, the code itself, and
     * %rsm_term with an initialisation check. local switches the filerefs to plain files and ends
     * with ods html close instead.
     */
    public static String compileSASCode(
	RSMUserContext context,
	String inCode,
	Object target,
	Properties inParms,
	boolean local )
	throws Exception
    {
	// target must be an RSMObject or null; any other type makes this cast throw
	// ClassCastException.
	RSMObject rsmObject = ( RSMObject )target;
	// text decides the default file options for the _WEBMETA and _WEBOUT filerefs. It starts true
	// and changes only when an RSMGraphMimeType parameter is exported below.
	boolean text = true;

	// URL options come from rsm.sas.macros.RSMURLOptions, then RSMURLOptions, then the empty
	// string. They are appended to the FILENAME URL statement that fetches the shared macros.
	String urlOptions =
	    ServerCore.getServerProperty( "rsm.sas.macros.RSMURLOptions", null );

	boolean fullCode = false;
	String fs =
	    ServerCore.getServerProperty( "ShowFullCode", "false" );

	// ShowFullCode true keeps SAS notes and source on for the generated wrapper. Otherwise, for
	// non-local runs, the wrapper runs quietly and logging is switched on only around the user
	// code.
	if ( fs.equals( "true" ) == true )
	{
	    fullCode = true;
	}

	if ( urlOptions == null )
	{
	    urlOptions = ServerCore.getServerProperty( "RSMURLOptions", "" );
	}

	// rsm_server and rsm_user carry this machine's canonical host name, the ServerCore.m_port port
	// and the caller's user id into the job.
	String host = InetAddress.getLocalHost( ).getCanonicalHostName( );
	String creds =
			"%let rsm_server=" + host + ":" + ServerCore.m_port + ";\n";
	creds =
	    creds + "%let rsm_user=" + context.getUserId( ) + ";\n";

	String password = "";

	if ( context.getPassword( ) != null )
	{
	    // The password is encoded by SecurityUtils and then URL-encoded, because the same value
	    // also goes into the macro URL query string below. %nrstr keeps SAS from resolving & or %
	    // inside it.
	    password = SecurityUtils.encodePassword( context.getPassword( ) );
	    password = URLEncoder.encode( password, "UTF-8" );
	    creds =
		creds + "%let rsm_password=%nrstr(" + password + ");\n";
	}
	else
	{
	    creds = creds + "%let rsm_password=;\n";
	}

	Timestamp ts = new Timestamp( System.currentTimeMillis( ) );

	String sasCode = "";

	// For non-local runs without ShowFullCode, notes, timer and source are turned off for the
	// generated header. The matching options source notes line before the user code switches them
	// back on.
	if ( ( fullCode == false ) && ( local == false ) )
	{
	    sasCode = sasCode + "options nonotes nostimer nosource;\n";
	}
	

	sasCode =
	    sasCode + ( "/* GENERATED AT : " + ts.toString( ) ) + " */\n";

	sasCode =
	    sasCode +
	    "/*------------------------------------------------------------------------*/\n";

	sasCode =
	    sasCode +
	    "/* THIS SOURCE CODE WAS GENERATED BY A SAS RETAIL SPACE MANAGEMENT SERVER */\n";

	sasCode =
	    sasCode +
	    "/*------------------------------------------------------------------------*/\n\n";


	// rsm_set_meta writes SysRC and Message lines to the _webmeta fileref. It is called below to
	// preset a 9999 status and, after the job, to report 404 when the shared macros did not
	// initialise.
	sasCode =
	    sasCode +
	    "%macro rsm_set_meta(mimeType,ext,rc,message);\n";

	sasCode =
	    sasCode +
	    "data _null_; file _webmeta;put \"SysRC=&rc\";put \"Message=&message\";run;\n";

	sasCode =
	    sasCode +
	    "%mend;\n\n";



	sasCode =
	    sasCode + "/* Configure global RSM macros */\n\n";

	// rsm.mid.url is required because it is the base of both the macro include URL and rsm_url, so
	// code generation stops with an exception when it is absent.
	String midurl = ServerCore.getServerProperty( "rsm.mid.url", null );

	if ( midurl == null )
	{
	    throw new Exception( "rsm.mid.url not set." );
	}

	if ( urlOptions == null )
	{
	    urlOptions = "";
	}

	sasCode =
	    sasCode + "%let RSMURLOptions=%nrstr(" + urlOptions +
	    ");\n";

	// The shared macros are loaded at run time by %INCLUDE from the mid-tier URL. The URL carries
	// action=sas, the macros and noopt flags, server, user, and the encoded password as session.
	// %nrstr stops its & separators from being read as macro references.
	String macroInclude =
	    "%let rsm_macros=" + midurl +
	    "?action=sas%nrstr(&macros=true&noopt=true&server=" + host +
	    ":" + ServerCore.m_port + "&user=" + context.getUserId( ) +
	    "&session=" + password + ");\n";

	macroInclude =
	    macroInclude +
	    "FILENAME _MACROS URL \"&rsm_macros\" RECFM=V LRECL=32767 ENCODING=\"UTF-8\" &RSMURLOptions;\n";

	macroInclude = macroInclude + "%INCLUDE _MACROS;\n\n";

	sasCode = sasCode + macroInclude;

	sasCode = sasCode + creds;

	    // rsm_url is the mid URL with every occurrence of rstool removed.
	    sasCode =
		sasCode + "%let rsm_url=" + midurl.replaceAll("rstool", "") + ";\n";

	sasCode = sasCode + "%let rsm_obj_name=N/A;";
	sasCode = sasCode + "%let rsm_obj_to_string=N/A;";

	if ( rsmObject != null )
	{
	    // Object facts are exported as macro variables wrapped in %nrstr, so special characters in
	    // monikers are not resolved by the macro processor.
	    sasCode =
		sasCode + "%let rsm_obj_moniker=%nrstr(" +
		rsmObject.getMoniker( ) + ");\n";

	    sasCode =
		sasCode + "%let rsm_obj_type=%nrstr(" +
		rsmObject.getType( ) + ");\n";

	    sasCode =
		sasCode + "%let rsm_obj_type_name=%nrstr(" +
		rsmObject.getTypeName( ) + ");\n";

	    // Name and toString text go through getSafeQuoteString instead of %nrstr. If either call
	    // throws, empty definitions are appended, and they override any value already written.
	    try
	    {
			sasCode =
			sasCode + "%let rsm_obj_name=" +
			getSafeQuoteString( rsmObject.getName( ) ) + ";\n";

			sasCode =
			sasCode + "%let rsm_obj_to_string=" +
			getSafeQuoteString( rsmObject.toString( ) ) + ";\n";
	    }
	    catch (Exception e)
	    {
	    	sasCode = sasCode + "%let rsm_obj_name=;";
	    	
	    	sasCode = sasCode + "%let rsm_obj_to_string=;";
	    }

	    try
	    {
			sasCode =
			sasCode + "%let rsm_obj_desc=" +
			getSafeQuoteString( rsmObject.getDescription( ) ) + ";\n";
	    }
	    catch (Exception e)
	    {
	    	sasCode = sasCode + "%let rsm_obj_desc=;";
	    }

	    // rsm_obj_id is the id part that JDBCManagerUtils extracts from the moniker. The child and
	    // parent types come from the shared type map.
	    sasCode =
		sasCode + "%let rsm_obj_id=%nrstr(" +
		JDBCManagerUtils.getMonikerId( rsmObject.getMoniker( ) ) +
		");\n";

	    sasCode =
		sasCode + "%let rsm_obj_child_type=%nrstr(" +
		getTypeMap( ).getChildType( rsmObject.getType( ) ) + ");\n";

	    sasCode =
		sasCode + "%let rsm_obj_parent_type=%nrstr(" +
		getTypeMap( ).getParentType( rsmObject.getType( ) ) + ");\n";

	    sasCode =
		sasCode + "%let rsm_obj_version=" +
		rsmObject.getVersion( ) + ";\n";

	    RSMObject parent = null;

	    // The parent is looked up through the server's internal connection. Any failure leaves
	    // rsm_parent_obj empty rather than stopping compilation.
	    try
	    {
			parent = ServerCore.getInternalConnection( ).getObjectManager(
		    ).getParentObject( rsmObject );
	    }
	    catch ( Exception e )
	    {
            // Do nothing.
	    }
	    
	    if ( parent != null )
	    {
		sasCode =
		    sasCode + "%let rsm_parent_obj=%nrstr(" +
		    parent.getMoniker( ) + ");\n";
	    }
	    else
	    {
		sasCode = sasCode + "%let rsm_parent_obj=;\n";
	    }

	    // Each case adds the ancestor monikers that its object type carries. Types without a case,
	    // such as COMPANY, get none of these extra variables.
	    switch ( rsmObject.getType( ) )
	    {
	    case RSMConstants.REGION:

		RSMRegion region = ( RSMRegion )rsmObject;

		sasCode =
		    sasCode + "%let rsm_obj_company=%nrstr(" +
		    region.getCompanyMoniker( ) + ");\n";

		break;
	    case RSMConstants.DISTRICT:

		RSMDistrict district = ( RSMDistrict )rsmObject;

		sasCode =
		    sasCode + "%let rsm_obj_company=%nrstr(" +
		    district.getCompanyMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_region=%nrstr(" +
		    district.getRegionMoniker( ) + ");\n";

		break;
	    case RSMConstants.STORE:

		RSMStore store = ( RSMStore )rsmObject;

		sasCode =
		    sasCode + "%let rsm_obj_company=%nrstr(" +
		    store.getCompanyMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_region=%nrstr(" +
		    store.getRegionMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_district=%nrstr(" +
		    store.getDistrictMoniker( ) + ");\n";

		break;

	    case RSMConstants.DEPT:

		RSMDept dept = ( RSMDept )rsmObject;

		sasCode =
		    sasCode + "%let rsm_obj_company=%nrstr(" +
		    dept.getCompanyMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_region=%nrstr(" +
		    dept.getRegionMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_district=%nrstr(" +
		    dept.getDistrictMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_store=%nrstr(" +
		    dept.getStoreMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_master=%nrstr(" +
		    dept.getDeptMaster( ) + ");\n";

		break;

	    case RSMConstants.AREA:

		RSMArea area = ( RSMArea )rsmObject;

		sasCode =
		    sasCode + "%let rsm_obj_company=%nrstr(" +
		    area.getCompanyMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_region=%nrstr(" +
		    area.getRegionMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_district=%nrstr(" +
		    area.getDistrictMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_store=%nrstr(" +
		    area.getStoreMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_dept=%nrstr(" +
		    area.getDeptMoniker( ) + ");\n";

		break;

	    case RSMConstants.SECTION:

		RSMSection section = ( RSMSection )rsmObject;

		sasCode =
		    sasCode + "%let rsm_obj_company=%nrstr(" +
		    section.getCompanyMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_region=%nrstr(" +
		    section.getRegionMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_district=%nrstr(" +
		    section.getDistrictMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_store=%nrstr(" +
		    section.getStoreMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_dept=%nrstr(" +
		    section.getDeptMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_area=%nrstr(" +
		    section.getAreaMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_master=%nrstr(" +
		    section.getSectionMaster( ) + ");\n";

		break;

	    case RSMConstants.PLANOGRAM:

		RSMPlanogram pog = ( RSMPlanogram )rsmObject;

		// The planogram's version group is quoted with getSafeQuoteString, not %nrstr.
		sasCode =
		    sasCode + "%let rsm_pog_group=" +
		    getSafeQuoteString( pog.getVersionGroup( ) ) + ";\n";

		break;

	    case RSMConstants.FIXTURE:

		RSMFixture fixture = ( RSMFixture )rsmObject;

		// Fixtures, subfixtures and products also export rsm_spec_obj from their spec object,
		// alongside their own ancestor monikers.
		sasCode =
		    sasCode + "%let rsm_obj_pog=%nrstr(" +
		    fixture.getPlanogramMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_spec_obj=%nrstr(" +
		    fixture.getSpecObject( ) + ");\n";

		break;

	    case RSMConstants.SUBFIXTURE:

		RSMSubFixture sfixture = ( RSMSubFixture )rsmObject;

		sasCode =
		    sasCode + "%let rsm_obj_pog=%nrstr(" +
		    sfixture.getPlanogramMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_fixture=%nrstr(" +
		    sfixture.getFixtureMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_spec_obj=%nrstr(" +
		    sfixture.getSpecObject( ) + ");\n";

		break;

	    case RSMConstants.PRODUCT:

		RSMProduct prod = ( RSMProduct )rsmObject;

		sasCode =
		    sasCode + "%let rsm_obj_pog=%nrstr(" +
		    prod.getPlanogramMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_fixture=%nrstr(" +
		    prod.getFixtureMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_obj_sub_fixture=%nrstr(" +
		    prod.getSubFixtureMoniker( ) + ");\n";

		sasCode =
		    sasCode + "%let rsm_spec_obj=%nrstr(" +
		    prod.getSpecObject( ) + ");\n";

		break;

			case RSMConstants.CLUSTER:
				RSMCluster cluster = (RSMCluster)rsmObject;
				sasCode = sasCode + "%let rsm_obj_cluster_set=%nrstr(" + cluster.getClusterSetMoniker() + ");\n";
				break;

			case RSMConstants.ASSORTMENT:
				RSMAssortment assortment = (RSMAssortment)rsmObject;
				sasCode = sasCode + "%let rsm_obj_plan_group=%nrstr(" + assortment.getPlanGroupMoniker() + ");\n";
				sasCode = sasCode + "%let rsm_obj_plan_master=%nrstr(" + assortment.getPlanMasterMoniker() + ");\n";
				sasCode = sasCode + "%let rsm_obj_plan_version=%nrstr(" + assortment.getPlanVersionMoniker() + ");\n";
				break;

			case RSMConstants.PLAN_MASTER:
				RSMPlanMaster planMaster = (RSMPlanMaster)rsmObject;
	            sasCode = sasCode + "%let rsm_obj_plan_group=%nrstr(" + planMaster.getPlanGroupMoniker() + ");\n";
	            break;

	        case RSMConstants.PLAN_VERSION:
	            RSMPlanVersion planVersion = (RSMPlanVersion)rsmObject;
	            sasCode = sasCode + "%let rsm_obj_plan_group=%nrstr(" + planVersion.getPlanGroupMoniker() + ");\n";
	            sasCode = sasCode + "%let rsm_obj_plan_master=%nrstr(" + planVersion.getPlanMasterMoniker() + ");\n";
	            break;
	    }
	}
	else
	{
	    // With no target, only rsm_obj_type=-1 is set, next to the N/A name defaults written
	    // earlier.
	    sasCode =
		sasCode + "%let rsm_obj_type=-1;\n";
	}

	sasCode = sasCode + "\n";
	sasCode = sasCode + "%rsm_export_properties();";

	//
	// parameters
	//
	if ( local == false )
	{
	    sasCode =
		sasCode + "\n\n/* Exporting input parameters. */\n\n";

	    if ( inParms == null )
	    {
		// A missing property set is replaced so the locale defaults can be added. When the caller
		// passes one, it is modified in place with RSMLanguage, RSMCountry and RSMLocale.
		inParms = new Properties( );
	    }

	    Locale lcl = java.util.Locale.getDefault( );

	    // Language and country are filled together from the JVM default locale only when
	    // RSMLanguage is absent. A caller who supplies RSMLanguage without RSMCountry gets US when
	    // the translation locale is built below.
	    if ( inParms.containsKey( "RSMLanguage" ) == false )
	    {
		inParms.setProperty( "RSMLanguage" , lcl.getLanguage( ) );
		inParms.setProperty( "RSMCountry" , lcl.getCountry( ) );				
	    }

	    if ( inParms.containsKey( "RSMLocale" ) == false )
	    {
			inParms.setProperty( "RSMLocale" , lcl.toString( ) );
	    }

	    if ( inParms != null )
	    {
		Enumeration e = inParms.keys( );

		while ( e.hasMoreElements( ) )
		{
		    String parm = e.nextElement( ).toString( );
		    String value = inParms.getProperty( parm, "" );

		    // An RSMGraphMimeType containing text keeps the UTF-8 file encoding. Any other value,
		    // such as image/png, drops the default file options for the filerefs.
		    if ( parm.equalsIgnoreCase( "RSMGraphMimeType" ) == true )
		    {
			if ( value.indexOf( "text" ) > -1 )
			{
			    text = true;
			}
			else
			{
			    text = false;
			}
		    }

		    // Parameter names become SAS macro names by replacing each character that is not a
		    // letter or digit with an underscore, so Report.Start-Date becomes Report_Start_Date.
		    // Names that differ only in such characters map to the same macro, and the later one
		    // in enumeration order wins.
		    StringBuffer massaged = new StringBuffer( );

		    for ( int i = 0; i < parm.length( ); i++ )
		    {
			char ch = parm.charAt( i );

			if ( Character.isLetterOrDigit( ch ) == false )
			{
			    ch = '_';
			}

			massaged.append( ch );
		    }

		    sasCode =
			sasCode + "%let " + massaged.toString( ) +
			"=" + "%nrstr(" + value + ");\n";
		}
	    }
	}

	if ( local == false )
	{
	    Locale l = java.util.Locale.getDefault( );

	    try
	    {
		sasCode =
		    sasCode + "\n/* Define macros for translated text. */\n";

		// The translation locale comes from RSMLanguage and RSMCountry, defaulting to en and US;
		// RSMLocale is not consulted here.
		l =
	    new Locale( inParms.getProperty( "RSMLanguage" , "en" ),
		inParms.getProperty( "RSMCountry" , "US" ) );

		// Strings are read from the PropertyBundle of the SASManagerImpl package for that locale,
		// and the SAS locale option is set to the same locale.
		ResourceBundle strProps =
		    getResourceBundle( SASManagerImpl.class, l );

		sasCode =
	    sasCode + "\noptions locale=" +
	    l.toString( ) + ";\n";

		if ( strProps != null )
			{
			sasCode =
						sasCode + "\ndata _null_;\n";

			Enumeration e = strProps.getKeys( );

			while ( e.hasMoreElements( ) )
			{
			    String parm = e.nextElement( ).toString( );
			    String value = strProps.getString( parm );

			    StringBuffer massaged = new StringBuffer( );

			    for ( int i = 0; i < parm.length( ); i++ )
			    {
				char ch = parm.charAt( i );

				if ( Character.isLetterOrDigit( ch ) == false )
				{
				    ch = '_';
				}

				massaged.append( ch );
			    }

			    // Key suffixes are removed after dots were already turned into underscores.
			    // replaceAll treats the dot in .txt as any character, so Title.txt becomes
			    // Title_txt and then Title.
			    String key = massaged.toString( );

			    key = key.replaceAll( ".txt", "" );
			    key = key.replaceAll( ".sasmacro", "" );

			    // For the pl_XX locale, quotes, ampersands and percent signs are blanked out of
			    // the text entirely.
			    if ( l.toString().equalsIgnoreCase("pl_XX") == true )
			    {
			    	value = value.replace( '\'' , ' ' );
			    	value = value.replace( '"' , ' ' );
			    	value = value.replace( '&' , ' ' );
			    	value = value.replace( '%' , ' ' );
			    }

                // Single quotes in the text are replaced with %NRSTR(%'') before the value goes
                // into the single-quoted call symput literal, so a quote in a translation does not
                // end that literal.
                value = value.replaceAll( "'", "%NRSTR(%'')" );
			    sasCode = sasCode + "call symput('" + key + "','" + value + "');\n";
			}

			sasCode = sasCode + "run;";
			}
		    }
		catch (Exception e)
		{ 
		  // Failures here only print, and the job is still generated without the translated text.
		  e.printStackTrace();
		}
	}

	//
	// Setup fileref
	//
	if ( local == false )
	{
	    sasCode =
		sasCode + "\n\n/* Setup temporary filerefs */\n\n";

	    // Non-local runs write to the marker names $$STREAM1$$ and $$STREAM2$$. File options
	    // default to UTF-8 encoding for text output and to none otherwise, unless
	    // rsm.sas.macros.SASFileOptions overrides both.
	    String fileOptions =
	    ServerCore.getServerProperty(
        "rsm.sas.macros.SASFileOptions",
		( text == true ? "ENCODING='UTF-8'" : "" ) );

	    sasCode =
		sasCode + "FILENAME _WEBMETA \"$$STREAM1$$\" " +
		fileOptions + ";\n";

	    sasCode =
		sasCode + "FILENAME _WEBOUT \"$$STREAM2$$\" " +
		fileOptions + " ;\n\n";
	}
	else
	{
	    // Local runs write to the relative files webmeta.txt and webout.html instead.
	    sasCode =
		sasCode + "\n\n/* Setup ODS filerefs */\n\n";

	    sasCode =
		sasCode + "FILENAME _WEBMETA \"webmeta.txt\";\n";

	    sasCode =
		sasCode + "FILENAME _WEBOUT \"webout.html\";\n\n";
	}

	//
	// define job invoke macro
	//
	sasCode =
	    sasCode +
	    "%rsm_set_meta(text/plain,.txt,9999,Job initialized and produced no results. \nSee log for details.);\n";
	// A 9999 status with a no-results message is written before %rsm_init and the user code run.
	sasCode = sasCode + "%rsm_init();\n\n";
	
	sasCode =
	    sasCode +
	    "/*------------------------------------------------------------------------*/\n";

	sasCode =
	    sasCode +
	    "/* Start of RSM job.                                                      */\n";
	sasCode =
	    sasCode +
	    "/*------------------------------------------------------------------------*/\n";

	if ( ( fullCode == false ) && ( local == false ) )
	{
	    sasCode = sasCode + "options source notes;\n";
	}

	// The caller's code is inserted verbatim between the start and end banners.
	sasCode = sasCode + "\n" + inCode + "\n";

	if ( ( fullCode == false ) && ( local == false ) )
	{
	    sasCode = sasCode + "options nonotes nostimer nosource;\n";
	}

	if ( local == false )
	{
        sasCode =
        sasCode + "/*------------------------------------------------------------------------*/\n";

        sasCode =
        sasCode + "/* End of RSM job.                                                        */\n";
        sasCode =
        sasCode + "/*------------------------------------------------------------------------*/\n\n";

        sasCode = sasCode + "\n%rsm_term();\n\n";

        // nosyntaxcheck lets this check run even after an earlier step failed. If the macro
        // variable rsm_url_creds does not exist, the shared macros are taken as not initialised
        // and a 404 status is written through rsm_set_meta; the variable is then deleted.
        sasCode = sasCode + "options nosyntaxcheck;";
        sasCode = sasCode + "data _null_;\n";
        sasCode = sasCode + "rc=symexist(\"rsm_url_creds\");\n";
        sasCode = sasCode + " if (rc=0) then do;\n";
        sasCode = sasCode + "call execute('%rsm_set_meta(text/html,.html,404,RSM macros failed to initialize properly);');";
        sasCode = sasCode + "end;\n";
        sasCode = sasCode + "run;\n";
        sasCode = sasCode + "%symdel rsm_url_creds;\n";
	}
	else
	{
	    sasCode =
		sasCode +
		"/*------------------------------------------------------------------------*/\n";

	    sasCode =
		sasCode +
		"/* End of RSM job.                                                        */\n";
	    sasCode =
		sasCode +
		"/*------------------------------------------------------------------------*/\n\n";

	    // Local runs end by closing the ODS HTML destination.
	    sasCode = sasCode + "ods html close;\n";
	}	
	
	return ( sasCode );

    }

    /**
     * Opens a JDBC connection with the given driver, URL and credentials.
     */
    public static Connection getDataConnection(
	String indriver,
	String uri,
	String user,
	String pass,
	Properties props )
	throws Exception
    {
	String driver = indriver;
	
	// pass arrives in SecurityUtils's encoded form and is decoded before use. A null password
	// stays null, and Properties.setProperty then throws NullPointerException, as it also does for
	// a null user.
	if ( pass != null)
	{
		pass = SecurityUtils.decodePassword( pass );
	}

	String url = uri;

	// Setup the properties
	Properties p = new Properties( );

	p.setProperty( "user", user );
	p.setProperty( "password", pass );

	// The MVADriver class additionally gets applyFormats=true.
	if ( indriver.equalsIgnoreCase( "com.ralnoro.rio.MVADriver" ) == true )
	{
	    p.setProperty( "applyFormats", "true" );
	}

	// Caller properties are copied after user, password and applyFormats, so they can override
	// those entries.
	if ( props != null )
	{
	    Enumeration e = props.propertyNames( );

	    while ( e.hasMoreElements( ) )
	    {
		String name = ( String )e.nextElement( );
		p.setProperty( name , props.getProperty( name ) );
	    }
	}

	boolean loaded = false;

	// Try the newer SQL Server driver class and URL form first.
	if ( driver.equalsIgnoreCase(
	    "com.microsoft.jdbc.sqlserver.SQLServerDriver" ) == true )
	{
	    try
	    {
			Class.forName(
		    "com.microsoft.sqlserver.jdbc.SQLServerDriver" );
			
			url = url.replaceAll("jdbc\\:microsoft\\:sqlserver\\:", "jdbc:sqlserver:");

			loaded = true;
	    }
	    catch ( Exception ignore )
	    {
            // Do nothing.
	    }
	}
	
	if ( loaded == false )
	{
	    Class.forName( driver );
	}

	// DriverManager picks the registered driver that accepts the URL and passes it the merged
	// properties.
	Connection c = DriverManager.getConnection( url, p );

	return ( c );
    }

    /**
     * Prepares text for a SAS %let: each single quote becomes %str(%') and each double quote
     * becomes two %str(%") pieces, so it's turns into it%str(%')s. null becomes the empty string.
     */
    private static String getSafeQuoteString(
	String in )
    {
	if ( in == null )
	{
	    return ( "" );
	}

	in = in.replaceAll( "'", "%str(%')" );
	in = in.replaceAll( "\"","%str(%\")%str(%\")" );

	return ( in );
    }

    /**
     * Maps the job's type name, compared case-insensitively and as a whole word, to an
     * RSMConstants code. Several aliases share a code: fixture_spec and fixspec, product_spec and
     * prodspec, pog and planogram, and merchandise for GMA. Anything else gives -1, and a null job
     * type throws NullPointerException.
     */
    public static int mapJobObjectType( RSMSASJob job )
    {
	String jobType = job.getJobType( );

	if ( jobType.equalsIgnoreCase( "area" ) )
	{
	    return ( RSMConstants.AREA );
	}

	if ( jobType.equalsIgnoreCase( "planogram" ) )
	{
	    return ( RSMConstants.PLANOGRAM );
	}

	if ( jobType.equalsIgnoreCase( "fixture_spec" ) )
	{
	    return ( RSMConstants.FIXTURE_SPEC );
	}
	if ( jobType.equalsIgnoreCase( "subfixture_spec" ) )
	{
	    return ( RSMConstants.SUBFIXTURE_SPEC );
	}
	if ( jobType.equalsIgnoreCase( "company" ) )
	{
	    return ( RSMConstants.COMPANY );
	}

	if ( jobType.equalsIgnoreCase( "district" ) )
	{
	    return ( RSMConstants.DISTRICT );
	}

	if ( jobType.equalsIgnoreCase( "product_spec" ) )
	{
	    return ( RSMConstants.PRODUCT_SPEC );
	}

	if ( jobType.equalsIgnoreCase( "fixspec" ) )
	{
	    return ( RSMConstants.FIXTURE_SPEC );
	}

	if ( jobType.equalsIgnoreCase( "fixture" ) )
	{
	    return ( RSMConstants.FIXTURE );
	}

	if ( jobType.equalsIgnoreCase( "pog" ) )
	{
	    return ( RSMConstants.PLANOGRAM );
	}

	if ( jobType.equalsIgnoreCase( "prodspec" ) )
	{
	    return ( RSMConstants.PRODUCT_SPEC );
	}

	if ( jobType.equalsIgnoreCase( "product" ) )
	{
	    return ( RSMConstants.PRODUCT );
	}

	if ( jobType.equalsIgnoreCase( "region" ) )
	{
	    return ( RSMConstants.REGION );
	}

	if ( jobType.equalsIgnoreCase( "section" ) )
	{
	    return ( RSMConstants.SECTION );
	}

	if ( jobType.equalsIgnoreCase( "store" ) )
	{
	    return ( RSMConstants.STORE );
	}

	if ( jobType.equalsIgnoreCase( "subfixspec" ) )
	{
	    return ( RSMConstants.SUBFIXTURE_SPEC );
	}

	if ( jobType.equalsIgnoreCase( "subfixture" ) )
	{
	    return ( RSMConstants.SUBFIXTURE );
	}

	if ( jobType.equalsIgnoreCase( "dept" ) )
	{
	    return ( RSMConstants.DEPT );
	}

	if ( jobType.equalsIgnoreCase( "merchandise" ) )
	{
	    return ( RSMConstants.GMA );
	}

	if ( jobType.equalsIgnoreCase( "plan_group" ) )
	{
	    return ( RSMConstants.PLAN_GROUP );
	}
	    else if ( jobType.equalsIgnoreCase( "plan_master" ) )
	    {
	    return ( RSMConstants.PLAN_MASTER );
	    }
	    else if ( jobType.equalsIgnoreCase( "plan_version" ) )
	    {
	    return ( RSMConstants.PLAN_VERSION );
	    }
	    else if ( jobType.equalsIgnoreCase( "assortment" ) )
	    {
	    return ( RSMConstants.ASSORTMENT );
	    }
	    else if ( jobType.equalsIgnoreCase( "cluster_set" ) )
	    {
	    return ( RSMConstants.CLUSTER_SET );
	    }
	    else if ( jobType.equalsIgnoreCase( "cluster" ) )
	    {
	    return ( RSMConstants.CLUSTER );
	    }


	return ( -1 );
    }

    /**
     * Same table as the RSMSASJob overload, applied to a plain string.
     */
    public static int mapJobObjectType( String jobType )
    {
	if ( jobType.equalsIgnoreCase( "area" ) )
	{
	    return ( RSMConstants.AREA );
	}

	if ( jobType.equalsIgnoreCase( "company" ) )
	{
	    return ( RSMConstants.COMPANY );
	}

	if ( jobType.equalsIgnoreCase( "district" ) )
	{
	    return ( RSMConstants.DISTRICT );
	}

	if ( jobType.equalsIgnoreCase( "fixspec" ) )
	{
	    return ( RSMConstants.FIXTURE_SPEC );
	}

	if ( jobType.equalsIgnoreCase( "fixture_spec" ) )
	{
	    return ( RSMConstants.FIXTURE_SPEC );
	}	

	if ( jobType.equalsIgnoreCase( "subfixture_spec" ) )
	{
	    return ( RSMConstants.SUBFIXTURE_SPEC );
	}		
	
	if ( jobType.equalsIgnoreCase( "fixture" ) )
	{
	    return ( RSMConstants.FIXTURE );
	}

	if ( jobType.equalsIgnoreCase( "pog" ) )
	{
	    return ( RSMConstants.PLANOGRAM );
	}

	if ( jobType.equalsIgnoreCase( "planogram" ) )
	{
	    return ( RSMConstants.PLANOGRAM );
	}

	if ( jobType.equalsIgnoreCase( "prodspec" ) )
	{
	    return ( RSMConstants.PRODUCT_SPEC );
	}

	if ( jobType.equalsIgnoreCase( "product_spec" ) )
	{
	    return ( RSMConstants.PRODUCT_SPEC );
	}		

	if ( jobType.equalsIgnoreCase( "product" ) )
	{
	    return ( RSMConstants.PRODUCT );
	}

	if ( jobType.equalsIgnoreCase( "region" ) )
	{
	    return ( RSMConstants.REGION );
	}

	if ( jobType.equalsIgnoreCase( "section" ) )
	{
	    return ( RSMConstants.SECTION );
	}

	if ( jobType.equalsIgnoreCase( "store" ) )
	{
	    return ( RSMConstants.STORE );
	}

	if ( jobType.equalsIgnoreCase( "subfixspec" ) )
	{
	    return ( RSMConstants.SUBFIXTURE_SPEC );
	}

	if ( jobType.equalsIgnoreCase( "subfixture" ) )
	{
	    return ( RSMConstants.SUBFIXTURE );
	}

	if ( jobType.equalsIgnoreCase( "merchandise" ) )
	{
	    return ( RSMConstants.GMA );
	}
	
	if ( jobType.equalsIgnoreCase( "dept" ) )
	{
	    return ( RSMConstants.DEPT );
	}

	    if ( jobType.equalsIgnoreCase( "plan_group" ) )
	    {
	    return ( RSMConstants.PLAN_GROUP );
	    }
	    else if ( jobType.equalsIgnoreCase( "plan_master" ) )
	    {
	    return ( RSMConstants.PLAN_MASTER );
	    }
	    else if ( jobType.equalsIgnoreCase( "plan_version" ) )
	    {
	    return ( RSMConstants.PLAN_VERSION );
	    }
	    else if ( jobType.equalsIgnoreCase( "assortment" ) )
	    {
	    return ( RSMConstants.ASSORTMENT );
	    }
	    else if ( jobType.equalsIgnoreCase( "cluster_set" ) )
	    {
	    return ( RSMConstants.CLUSTER_SET );
	    }
	    else if ( jobType.equalsIgnoreCase( "cluster" ) )
	    {
	    return ( RSMConstants.CLUSTER );
	    }
	
	return ( -1 );
    }

    /**
     * Cache from raw type names to mapType results, filled by getCachedMapType; -1 results are
     * cached as well.
     */
    private static HashMap typeHashMap = new HashMap( );

    /**
     * Returns the cached code, or computes it with mapType and stores it. The map is a plain
     * HashMap with no locking, and a null type throws from mapType.
     */
    public static int getCachedMapType( String type )
    {
	Integer rsmType = ( Integer )typeHashMap.get( type );

	if ( rsmType != null )
	{
	    return ( rsmType.intValue( ) );
	}

	int intType = mapType( type );
	rsmType = Integer.valueOf( intType );
	typeHashMap.put( type, rsmType );
	return ( intType );
    }

    /**
     * Default mapping.
     */
    public static int mapType( String type )
    {
	// Numeric text is taken as the code itself, so 42 maps to 42 without any check. Anything else
	// is lowercased and matched by prefix.
	try
	{
	    return ( Integer.parseInt( type ) );
	}
	catch ( Exception e )
	{
            // Do nothing.
	}
	
	type = type.toLowerCase( );

	// Prefix tests run in order and the first match wins, so longer names are tested before the
	// shorter ones they start with: section_master before section, fixture_spec before fixture,
	// pog_group before pog, cluster_set before cluster. Fixture_Spec, lowercased to fixture_spec,
	// therefore maps to FIXTURE_SPEC rather than FIXTURE.
	if ( type.startsWith( "compan" ) == true )
	{
	    return ( RSMConstants.COMPANY );
	}

	if ( type.startsWith( "section_master" ) == true )
	{
	    return ( RSMConstants.SECTION_MASTER );
	}
	if ( type.startsWith( "sectionmast" ) == true )
	{
	    return ( RSMConstants.SECTION_MASTER );
	}
	if ( type.startsWith( "area_master" ) == true )
	{
	    return ( RSMConstants.AREA_MASTER );
	}
	if ( type.startsWith( "dept_master" ) == true )
	{
	    return ( RSMConstants.DEPT_MASTER );
	}
	if ( type.startsWith( "sectmast" ) == true )
	{
	    return ( RSMConstants.SECTION_MASTER );
	}
	if ( type.startsWith( "areamast" ) == true )
	{
	    return ( RSMConstants.AREA_MASTER );
	}
	if ( type.startsWith( "deptmast" ) == true )
	{
	    return ( RSMConstants.DEPT_MASTER );
	}
	if ( type.startsWith( "dept" ) == true )
	{
	    return ( RSMConstants.DEPT );
	}
	else if ( type.startsWith( "district" ) == true )
	{
	    return ( RSMConstants.DISTRICT );
	}
	else if ( type.startsWith( "region" ) == true )
	{
	    return ( RSMConstants.REGION );
	}
	else if ( type.startsWith( "section" ) == true )
	{
	    return ( RSMConstants.SECTION );
	}
	else if ( type.startsWith( "store" ) == true )
	{
	    return ( RSMConstants.STORE );
	}
	else if ( type.startsWith( "fixspec" ) == true )
	{
	    return ( RSMConstants.FIXTURE_SPEC );
	}
	else if ( type.startsWith( "fixture_spec" ) == true )
	{
	    return ( RSMConstants.FIXTURE_SPEC );
	}
	else if ( type.startsWith( "fix_assembly" ) == true )
	{
	    return ( RSMConstants.FIX_ASS );
	}
	else if ( type.startsWith( "fixture" ) == true )
	{
	    return ( RSMConstants.FIXTURE );
	}
	else if ( type.startsWith( "subfixspec" ) == true )
	{
	    return ( RSMConstants.SUBFIXTURE_SPEC );
	}
	else if ( type.startsWith( "subfixture_spec" ) == true )
	{
	    return ( RSMConstants.SUBFIXTURE_SPEC );
	}
	else if ( type.startsWith( "subfixture" ) == true )
	{
	    return ( RSMConstants.SUBFIXTURE );
	}
	else if ( type.startsWith( "pog_group" ) == true )
	{
	    return ( RSMConstants.PLANOGRAM_GROUP );
	}
	else if ( type.startsWith( "poggroup" ) == true )
	{
	    return ( RSMConstants.PLANOGRAM_GROUP );
	}
	else if ( type.startsWith( "pog" ) == true )
	{
	    return ( RSMConstants.PLANOGRAM );
	}
	else if ( type.startsWith( "plano" ) == true )
	{
	    return ( RSMConstants.PLANOGRAM );
	}
	else if ( ( type.startsWith( "prodspec" ) == true ) || ( type.startsWith( "productspec") == true) || (type.equalsIgnoreCase("product_spec") == true) )
	{
	    return ( RSMConstants.PRODUCT_SPEC );
	}
	else if ( type.startsWith( "product sales summary" ) == true )
	{
	    // The two product sales names are tested before the prod prefix, which would otherwise
	    // catch them. product_spec above must match exactly, while prodspec and productspec are
	    // prefixes.
	    return ( RSMConstants.PROD_SALES_SUMMARY );
	}
	else if ( type.startsWith( "product sales figure" ) == true )
	{
	    return ( RSMConstants.PROD_SALESFIGURE ) ;
	}
	else if ( type.startsWith( "prod" ) == true )
	{
	    return ( RSMConstants.PRODUCT );
	}
	else if ( type.startsWith( "area" ) == true )
	{
	    return ( RSMConstants.AREA );
	}
	else if ( type.startsWith( "gma" ) == true )
	{
	    return ( RSMConstants.GMA );
	}
	else if ( type.startsWith( "assign" ) == true )
	{
	    return ( RSMConstants.ASSIGNMENT );
	}
	else if ( type.startsWith( "div" ) == true )
	{
	    return ( RSMConstants.DIVISION );
	}
	else if ( type.startsWith( "subdiv" ) == true )
	{
	    return ( RSMConstants.SUBDIVISION );
	}
	else if ( type.startsWith( "cat" ) == true )
	{
	    return ( RSMConstants.CATEGORY );
	}
	else if ( type.startsWith( "subcat1" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY1 );
	}
	else if ( type.startsWith( "subcategory1" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY1 );
	}
	else if ( type.startsWith( "subcat2" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY2 );
	}
	else if ( type.startsWith( "subcategory2" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY2 );
	}
	else if ( type.startsWith( "subcat3" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY3 );
	}
	else if ( type.startsWith( "subcategory3" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY3 );
	}
	else if ( type.startsWith( "subcat4" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY4 );
	}
	else if ( type.startsWith( "subcategory4" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY4 );
	}
	else if ( type.startsWith( "subcat5" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY5 );
	}
	else if ( type.startsWith( "subcategory5" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY5 );
	}
	else if ( type.startsWith( "userpref" ) == true )
	{
	    return ( RSMConstants.USERPREF );
	}
	else if ( type.startsWith( "event" ) == true )
	{
	    return ( RSMConstants.EVENT );
	}
	else if ( type.startsWith( "year" ) == true )
	{
	    return ( RSMConstants.YEAR );
	}
	else if ( type.startsWith( "season" ) == true )
	{
	    return ( RSMConstants.SEASON );
	}
	else if ( type.startsWith( "quarter" ) == true )
	{
	    return ( RSMConstants.QUARTER );
	}
	else if ( type.startsWith( "month" ) == true )
	{
	    return ( RSMConstants.MONTH );
	}
	else if ( type.startsWith( "week" ) == true )
	{
	    return ( RSMConstants.WEEK );
	}
	else if ( type.startsWith( "cluster_set" ) == true )
	{
	    return ( RSMConstants.CLUSTER_SET );
	}
	else if ( type.startsWith( "cluster_criterion" ) == true )
	{
	    return RSMConstants.CLUSTER_CRITERION;
	}
	else if ( type.startsWith( "cluster_group" ) == true )
	{
	    return RSMConstants.CLUSTER_GROUP;
	}
	else if ( type.startsWith( "cluster" ) == true )
	{
	    return ( RSMConstants.CLUSTER );
	}
	else if ( type.startsWith( "assortment" ) == true )
	{
	    return ( RSMConstants.ASSORTMENT );
	}
	else if ( type.startsWith( "dimset_template" ) == true )
	{
	    return RSMConstants.DIMSET_TEMPLATE;
	}
	else if ( type.startsWith( "dimset_level" ) == true )
	{
	    return RSMConstants.DIMSET_LEVEL;
	}
	else if ( type.startsWith( "dimset_member" ) == true )
	{
	    return RSMConstants.DIMSET_MEMBER;
	}
	else if ( type.startsWith( "subassort_member" ) == true )
	{
	    return RSMConstants.SUBASSORT_MEMBER;
	}
	else if ( type.startsWith( "plan_group" ) == true )
	{
	    return RSMConstants.PLAN_GROUP;
	}
	else if ( type.startsWith( "plan_master" ) == true )
	{
	    return RSMConstants.PLAN_MASTER;
	}
	else if ( type.startsWith( "plan_version" ) == true )
	{
	    return RSMConstants.PLAN_VERSION;
	}
	else if ( type.startsWith( "annotation" ) == true )
	{
	    return ( RSMConstants.ANNOTATION );
	}
	else if ( type.startsWith( "lkup_table" ) == true )
	{
	    return ( RSMConstants.LOOKUP_TABLE );
	}
	else if ( type.startsWith( "lkup_value" ) == true )
	{
	    return ( RSMConstants.LOOKUP_VALUE );
	}
	else if ( type.startsWith( "merch_method" ) == true )
	{
	    return ( RSMConstants.MERCH_METHOD );
	}
	else if ( type.startsWith( "segment_set" ) == true )
	{
	    return ( RSMConstants.SEGMENT_SET );
	}
	else if ( type.startsWith( "print_segment" ) == true )
	{
	    return ( RSMConstants.PRINT_SEGMENT );
	}
	else if ( type.startsWith( "auto_result" ) == true )
	{
	    return ( RSMConstants.AUTO_RESULT );
	}
	else if ( type.startsWith( "display_category_template" ) == true )
	{
	    return ( RSMConstants.DISPLAY_CATEGORY_TEMPLATE );
	}
	else if ( type.startsWith( "affinity_group" ) == true )
	{
	    return ( RSMConstants.AFFINITY_GROUP );
	}
	else if ( type.startsWith( "affinity_subgroup" ) == true )
	{
	    return ( RSMConstants.AFFINITY_SUBGROUP );
	}
	else if (type.startsWith("product_assignment") == true)
	{
		return (RSMConstants.PRODUCT_ASSIGNMENT);
	}
	else if (type.startsWith("merch_assignment") == true)
	{
		return (RSMConstants.MERCH_ASS);
	}
	else if (type.startsWith("distribution_package") == true)
	{
		// The distribution names map to the literal codes 85 to 88, the same numbers
		// getMonikerType returns for the dp_, de_, dv_ and dn_ prefixes.
		return (85);
	}
	else if (type.startsWith("distribution_level") == true)
	{
		return (86);
	}
	else if (type.startsWith("distribution_view") == true)
	{
		return (87);
	}
	else if (type.startsWith("distribution_pane") == true)
	{
		return (88);
	}

	// Unmatched names give -1, which compileMetaSQLWithFormattedValues rejects as an invalid
	// object type.
	return ( -1 );
    }

    /**
     * Per-type field lists, each built once by getPGMXFields on first request.
     */
    private static Vector m_pogPGMXFields = null;

    private static Vector m_fixturePGMXFields = null;

    private static Vector m_fixtureSpecPGMXFields = null;

    private static Vector m_subfixturePGMXFields = null;

    private static Vector m_subfixtureSpecCoreFields = null;

    private static Vector m_productPGMXFields = null;

    private static Vector m_productSpecPGMXFields = null;

    /**
     * Builds each field list on the first request for that type and returns the same shared Vector
     * afterwards, so a caller that modifies it changes it for every later caller. Types other than
     * the seven listed return null.
     */
    public static Vector getPGMXFields( int nType )
    {
	switch ( nType )
	{
	case RSMConstants.PLANOGRAM:

	    if ( m_pogPGMXFields == null )
	    {
		m_pogPGMXFields = new Vector( );
		populateVector( nType, m_pogPGMXFields );
	    }

	    return ( m_pogPGMXFields );

	case RSMConstants.FIXTURE:

	    if ( m_fixturePGMXFields == null )
	    {
		m_fixturePGMXFields = new Vector( );
		populateVector( nType, m_fixturePGMXFields );
	    }

	    return ( m_fixturePGMXFields );

	case RSMConstants.SUBFIXTURE:

	    if ( m_subfixturePGMXFields == null )
	    {
		m_subfixturePGMXFields = new Vector( );
		populateVector( nType, m_subfixturePGMXFields );
	    }

	    return ( m_subfixturePGMXFields );

	case RSMConstants.PRODUCT:

	    if ( m_productPGMXFields == null )
	    {
		m_productPGMXFields = new Vector( );
		populateVector( nType, m_productPGMXFields );
	    }

	    return ( m_productPGMXFields );

	case RSMConstants.PRODUCT_SPEC:

	    if ( m_productSpecPGMXFields == null )
	    {
		m_productSpecPGMXFields = new Vector( );
		populateVector( nType, m_productSpecPGMXFields );
	    }

	    return ( m_productSpecPGMXFields );

	case RSMConstants.FIXTURE_SPEC:

	    if ( m_fixtureSpecPGMXFields == null )
	    {
		m_fixtureSpecPGMXFields = new Vector( );
		populateVector( nType, m_fixtureSpecPGMXFields );
	    }

	    return ( m_fixtureSpecPGMXFields );

	case RSMConstants.SUBFIXTURE_SPEC:

	    if ( m_subfixtureSpecCoreFields == null )
	    {
		m_subfixtureSpecCoreFields = new Vector( );
		populateVector( nType, m_subfixtureSpecCoreFields );
	    }

	    return ( m_subfixtureSpecCoreFields );
	}

	return ( null );
    }

    /**
     * Fills v with the mapping's properties flagged PGMX core and, in a separate test, those
     * flagged transported, so a property with both flags is added twice. A disabled mapping leaves
     * v empty, and a failure prints and keeps whatever was already added.
     */
    private static void populateVector(
	int nType,
	Vector v )
    {
	try
	{
	    RSMTypeMap map = getTypeMap( );
	    RSMTypeMapping mapping = map.getTypeMapping( nType );

	    if ( v != null )
	    {
		v.clear( );
	    }

	    if ( mapping.isEnabled( ) )
	    {
		ArrayList properties = mapping.getProperties( );

		for ( int j = 0; j < properties.size( ); j++ )
		{
		    RSMObjectProperty p =
			( RSMObjectProperty )properties.get( j );
		    
		    if ( ( p.getPGMXCore( ) == true ) && ( v != null ) )
		    {
			v.add( p );
		    }

		    if ( ( p.isTransported( ) == true ) && ( v != null ) )
		    {
			v.add( p );
		    }
		}
	    }
	}
	catch ( Exception e )
	{
	    e.printStackTrace( );
	}
    }

    /**
     * Type map shared by the static helpers. getTypeMap fills it lazily, and setTypeMap can
     * replace it.
     */
    private static com.ralnoro.rsm.rmi.RSMTypeMap m_loc_map = null;

    /**
     * Synchronized so the lazy fill happens once. The first call also builds the format table. The
     * map comes from TypeMappingImpl unless setTypeMap supplied one earlier.
     */
    public static synchronized com.ralnoro.rsm.rmi.RSMTypeMap getTypeMap( )
    {
	if ( fmtMap == null )
	{
		fillFmtMap();
	}
	if ( m_loc_map == null )
	{
	    m_loc_map = TypeMappingImpl.getTypeMap( );
	}

	return ( m_loc_map );
    }

    /**
     * The location hierarchy from company down to product; every other code gives false.
     */
    public static boolean isLocationType( int type )
    {
	switch ( type )
	{
	case RSMConstants.COMPANY:
	case RSMConstants.REGION:
	case RSMConstants.DISTRICT:
	case RSMConstants.STORE:
	case RSMConstants.DEPT:
	case RSMConstants.AREA:
	case RSMConstants.SECTION:
	case RSMConstants.PLANOGRAM:
	case RSMConstants.FIXTURE:
	case RSMConstants.SUBFIXTURE:
	case RSMConstants.PRODUCT:
	    return ( true );
	}

	return ( false );
    }

    /**
     * 0 means no master type: company, region, district, store and planogram have none. Dept, area
     * and section map to their master types, and fixture, subfixture and product to their spec
     * types.
     */
    public static int getMasterTypeOfLocationType( int type )
    {
	switch ( type )
	{
	case RSMConstants.COMPANY:
	    return ( 0 );
	case RSMConstants.REGION:
	    return ( 0 );
	case RSMConstants.DISTRICT:
	    return ( 0 );
	case RSMConstants.STORE:
	    return ( 0 );
	case RSMConstants.DEPT:
	    return ( RSMConstants.DEPT_MASTER );
	case RSMConstants.AREA:
	    return ( RSMConstants.AREA_MASTER );
	case RSMConstants.SECTION:
	    return ( RSMConstants.SECTION_MASTER );
	case RSMConstants.PLANOGRAM:
	    return ( 0 );
	case RSMConstants.FIXTURE:
	    return ( RSMConstants.FIXTURE_SPEC );
	case RSMConstants.SUBFIXTURE:
	    return ( RSMConstants.SUBFIXTURE_SPEC );
	case RSMConstants.PRODUCT:
	    return ( RSMConstants.PRODUCT_SPEC );
	}

	return ( 0 );
    }

    /**
     * Only the three spec types count; the dept, area and section master types return false here.
     */
    public static boolean isMasterType( int type )
    {
	switch ( type )
	{
	case RSMConstants.PRODUCT_SPEC:
	case RSMConstants.FIXTURE_SPEC:
	case RSMConstants.SUBFIXTURE_SPEC:
	    return ( true );
	}

	return ( false );
    }

    /**
     * Given an input vector, determine the unique sales periods and return them
     * in a separate vector.
     */

    public static Vector getUniquePeriods( Vector objects )
    {
	// Periods are keyed by cycle and period joined with an underscore, so cycle 2 and period 14
	// give 2_14. A later sales figure with the same key replaces the earlier period object, and
	// entries that are not sales figures are skipped. The result follows Hashtable enumeration
	// order, not input order.
	Hashtable ht = new Hashtable( );
	Vector periods = new Vector( );

	for ( int i = 0; i < objects.size( ); i++ )
	{
	    Object o = objects.get( i );

	    if ( o instanceof com.ralnoro.rsm.rmi.objects.RSMSalesFigure )
	    {
		RSMSalesFigure sf = ( RSMSalesFigure )o;
		RSMSalesPeriod p = sf.getPeriod( );

		String key = p.getCycle( ) + "_" + p.getPeriod( );

		ht.put( key , p );
	    }
	}

	Enumeration e = ht.keys( );

	while ( e.hasMoreElements( ) )
	{
	    periods.add( ht.get( e.nextElement( ) ) );
	}

	return ( periods );
    }

    /**
     * Ensure that the installation is valid by launching it with a pre-defined command
     * and check the output (clean exit and correct return code).
     * 
     */
    public static void verifySASInstallation( String sasExe, String options )
            throws Exception {
        // A missing executable is reported with SAS.CommandDoesNotExist before any temp file is
        // made.
        File exe = new File(sasExe);
        if (!exe.exists()) {
            throw new Exception(formatMessage("SAS.CommandDoesNotExist.fmt.txt", sasExe));
        }

        // Three temp files are used: a SAS program, an empty text file that the program writes a
        // fixed marker string into, and the log.
        File sasFile = File.createTempFile("rsm_test", ".sas");
        File txtFile = File.createTempFile("rsm_test", ".txt");
        FileOutputStream cs = new FileOutputStream(txtFile);
        cs.close();

        File logFile = File.createTempFile("rsm_test", ".log");

        String sasCode = "filename test \"" + txtFile.getAbsolutePath() + "\";\n";
        sasCode = sasCode + "data _null_;\n";
        sasCode = sasCode + "file test;\n";
        sasCode = sasCode + "PUT 'A817B40E38F0BDAC5A9CDD49193411A517E1280229AF059D41AC797F';\n";
        sasCode = sasCode + "run;";

        OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(sasFile), "UTF-8");
        PrintWriter out = new PrintWriter(w);
        out.write(sasCode);
        w.close();
        out.close();

        String cmd = "";
        String osname = System.getProperty("os.name");
        osname = osname.toUpperCase();

        // On Windows the executable and program paths are quoted and -nologo and -icon are added;
        // elsewhere the paths are unquoted. options is appended as given, and on the non-Windows
        // branch no space precedes it.
        if (osname.indexOf("WIN") != -1) {
            cmd = "\"" + sasExe + "\"";
            cmd = cmd + " \"" + sasFile.getAbsolutePath() + "\"";
            cmd = cmd + " -nologo -icon -noterminal -log \"" + logFile.getAbsolutePath() + "\" ";
            cmd = cmd + options;
        } else {
            cmd = sasExe;
            cmd = cmd + " " + sasFile.getAbsolutePath();
            cmd = cmd + " -noterminal -log \"" + logFile.getAbsolutePath() + "\"";
            cmd = cmd + options;
        }

        // waitFor blocks until the SAS process exits and returns its exit code.
        Process p = Runtime.getRuntime().exec(cmd);
        int rc = p.waitFor();

        String outString = getStreamString(new FileInputStream(txtFile));

        // Exit code 301 gets its own message. Otherwise success is judged only by the marker
        // appearing in the text file, not by the exit code.
        if (rc == 301) {
            String temp = new String(formatMessage("SAS.301Error.txt", sasFile.getAbsolutePath(), Integer.toString(rc)));
            Exception ex = new Exception(temp);
            throw ex;
        }

        if (outString.indexOf("A817B40E38F0BDAC5A9CDD49193411A517E1280229AF059D41AC797F") == -1) {
            String err = formatMessage("SAS.CommandFailed.fmt.txt", cmd, Integer.toString(rc));
            throw new Exception(err);
        }
    }

    /**
     * Replaces the shared type map returned by getTypeMap. Unlike getTypeMap, this method is not
     * synchronized.
     */
    public static void setTypeMap( com.ralnoro.rsm.rmi.RSMTypeMap map )
    {
	m_loc_map = map;
    }

    /**
     * Same parser settings as the stream overload, reading from the stream that url.openStream()
     * returns.
     */
    public static Document parseXML( URL inStream )
	throws ParserConfigurationException,
	       SAXException,
	       IOException
    {
	// Create the builder and parse the file
	Document doc = null;
	DocumentBuilderFactory factory =
	    DocumentBuilderFactory.newInstance( );
	// Do not resolve external entities or load external DTDs.
	factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
	factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
	// load-external-dtd is a parser-specific feature, and setFeature throws
	// ParserConfigurationException when the installed parser does not recognise one of these
	// names.
	factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
	DocumentBuilder builder = factory.newDocumentBuilder( );
	doc = builder.parse( inStream.openStream( ) );
	return ( doc );
    }

    /**
     * Parses an XML document into an XML DOM.
     */
    public static Document parseXML(
	InputStream inStream )
	throws ParserConfigurationException,
	       SAXException,
	       IOException
    {
	// Create the builder and parse the file
	Document doc = null;
	DocumentBuilderFactory factory =
	    DocumentBuilderFactory.newInstance( );
	// Do not resolve external entities or load external DTDs.
	factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
	factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
	factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
	DocumentBuilder builder = null;
	builder = factory.newDocumentBuilder( );
	doc = builder.parse( inStream );
	return ( doc );
    }

    /**
     * Collects one RSMSASParameter per parameter child element, matched case-insensitively. Nulls
     * from parseParameter are skipped, and a validation failure in any parameter throws and aborts
     * the whole list.
     */
    private static Vector parseParameters(
	Locale lcl,
	Node n )
	throws Exception
    {
	Vector parms = new Vector( );

	NodeList myNodeList = n.getChildNodes( );

	for ( int i = 0; i < myNodeList.getLength( ); i++ )
	{
	    Node cn = myNodeList.item( i );

	    switch ( cn.getNodeType( ) )
	    {
	    case ( Node.ELEMENT_NODE ):

		if ( cn.getNodeName( ).equalsIgnoreCase( "parameter" ) == true )
		{
		    Object o = parseParameter( lcl, cn );

		    if ( o != null )
		    {
			parms.add( o );
		    }
		}

		break;
	    }
	}

	return ( parms );
    }

    /**
     * Reads one parameter definition from its child elements and validates it.
     */
    private static Object parseParameter(
	Locale lcl,
	Node n )
	throws Exception
    {
	// getAttributes is null only for nodes that are not elements, so element nodes pass this check
	// even without attributes.
	NamedNodeMap myAttrList = n.getAttributes( );

	if ( myAttrList == null )
	{
	    return ( null );
	}

	int type = 0;
	String name = null;
	String macro = null;
	String desc = null;
	String max = null;
	String min = null;
	String nlskey = null;
        String defvalue = null;
	Vector possible = null;
	boolean required = false;
	int objtype = -1;

	NodeList myNodeList = n.getChildNodes( );
	// The type defaults to STRING and objtype to -1 when the matching child elements are missing.
	type = RSMSASParameter.STRING;

	for ( int i = 0; i < myNodeList.getLength( ); i++ )
	{
	    Node cn = myNodeList.item( i );

	    switch ( cn.getNodeType( ) )
	    {
	    case ( Node.ELEMENT_NODE ):

		// Child elements without content are skipped, so <max/> leaves max unset. Values come from
		// the first child node, normally the text, and are trimmed.
		if ( cn.getFirstChild( ) == null )
		{
        	break;
		}

		if ( cn.getNodeName( ).equalsIgnoreCase( "type" ) )
		{
		    String tstring = cn.getFirstChild( ).getNodeValue( );

		    if ( tstring == null )
		    {
        		tstring = "string";
		    }

		    tstring = tstring.trim( );

		    // Unrecognised type words, such as boolean, leave the type at STRING.
		    if ( tstring.equalsIgnoreCase( "date" ) == true )
		    {
			type = RSMSASParameter.DATE;
		    }
		    else if ( tstring.equalsIgnoreCase( "integer" ) == true )
		    {
			type = RSMSASParameter.INTEGER;
		    }
		    else if ( tstring.equalsIgnoreCase( "decimal" ) == true )
		    {
			type = RSMSASParameter.DECIMAL;
		    }
		    else if ( tstring.equalsIgnoreCase( "stringlist" ) == true )
		    {
			type = RSMSASParameter.STRING_LIST;
		    }
		    else if ( tstring.equalsIgnoreCase( "parenttypes" ) == true )
		    {
			type = RSMSASParameter.PARENT_TYPES;
		    }
		    else if ( tstring.equalsIgnoreCase( "childtypes" ) == true )
		    {
			type = RSMSASParameter.CHILDREN_TYPES;
		    }
		    else if ( tstring.equalsIgnoreCase( "rsmobject" ) == true )
		    {
			type = RSMSASParameter.RSMOBJECTS;
		    }
		    else if ( tstring.equalsIgnoreCase( "LOC_TYPES" ) == true )
		    {
			type = RSMSASParameter.LOC_TYPES;
		    }
		    else if ( tstring.equalsIgnoreCase( "MERCH_TYPES" ) == true )
		    {
			type = RSMSASParameter.MERCH_TYPES;
		    }
		    else if ( tstring.equalsIgnoreCase( "POG_VERSIONS" ) == true )
		    {
			type = RSMSASParameter.POG_VERSIONS;
			// POG_VERSIONS also fixes the object type to PLANOGRAM; a later objtype element can
			// still replace it.
			objtype = RSMConstants.PLANOGRAM;
		    }

		}
		else if ( cn.getNodeName( ).equalsIgnoreCase( "max" ) == true )
		{
		    max = cn.getFirstChild( ).getNodeValue( );

		    if ( max != null )
		    {
			max = max.trim( );
		    }
		}
		else if ( cn.getNodeName( ).equalsIgnoreCase( "min" ) == true )
		{
		    min = cn.getFirstChild( ).getNodeValue( );

		    if ( min != null )
		    {
			min = min.trim( );
		    }
		}
		else if ( cn.getNodeName( ).equalsIgnoreCase( "nlskey" ) == true )
		{
		    nlskey = cn.getFirstChild( ).getNodeValue( );

		    if ( nlskey != null )
		    {
			nlskey = nlskey.trim( );
		    }
		}		
		else if ( cn.getNodeName( ).equalsIgnoreCase( "desc" ) == true )
		{
		    desc = cn.getFirstChild( ).getNodeValue( );

		    if ( desc != null )
		    {
			desc = desc.trim( );
		    }
		}
		else if ( cn.getNodeName( ).equalsIgnoreCase( "name" ) == true )
		{
		    name = cn.getFirstChild( ).getNodeValue( );

		    if ( name != null )
		    {
			name = name.trim( );
		    }
		}
		else if ( cn.getNodeName( ).equalsIgnoreCase( "macro" ) == true )
		{
		    macro = cn.getFirstChild( ).getNodeValue( );

		    if ( macro != null )
		    {
			macro = macro.trim( );
		    }
		}
                else if ( cn.getNodeName( ).equalsIgnoreCase( "default" ) == true )
		{
		    defvalue = cn.getFirstChild( ).getNodeValue( );

		    if ( defvalue != null )
		    {
			defvalue = defvalue.trim( );
		    }
		}				
		else if ( cn.getNodeName( ).equalsIgnoreCase( "required" ) == true )
		{
		    String reqVal = cn.getFirstChild( ).getNodeValue( );
		    
		    if ( reqVal != null )
		    {
		        reqVal = reqVal.trim( );
		    }
		    
		    // Only the text true, in any case, makes the parameter required.
		    if ( reqVal.equalsIgnoreCase( "true" ) == true )
		    {
		        required = true;
		    }
		}	
		else if ( cn.getNodeName( ).equalsIgnoreCase( "value" ) == true )
		{
		    String v = cn.getFirstChild( ).getNodeValue( );

		    if ( v != null )
		    {
			v = v.trim( );
		    }

		    if ( possible == null )
		    {
			possible = new Vector( );
		    }

		    // Each value element appends one allowed value, in document order.
		    possible.add( v );
		}
	    	else if ( cn.getNodeName( ).equalsIgnoreCase( "objtype" ) == true )
	    	{
	    		String ot = cn.getFirstChild( ).getNodeValue( );

	    		if ( ot != null )
	    		{
		    		ot = ot.trim( );
	    		}

	    		// objtype text goes through mapType, so both names such as store and numeric codes
	    		// work; unknown text gives -1.
	    		objtype = mapType( ot );
	    	}

		break;
	    }
	}

	// Name and macro are mandatory, and a stringlist needs at least one value. The error messages
	// come from the shared resource bundle.
	if ( name == null || name.trim( ).length( ) == 0 )
	{
	    throw new Exception(
		getResourceBundle( ).getString( "ParameterNameRequired.txt" ) );
	}

	if ( macro == null || macro.trim( ).length( ) == 0 )
	{
	    throw new Exception(
		getResourceBundle( ).getString( "ParameterMacroRequired.txt" ) );
	}

	if ( type == RSMSASParameter.STRING_LIST && possible == null )
	{
	    throw new Exception(
		getResourceBundle( ).getString( "EnumValReq.txt" ) );
	}

	RSMSASParameter p =
	    new RSMSASParameter( type, name, desc, macro );

	if ( possible != null )
	{
	    p.setPossibleValues( possible );
	}

	if ( max != null )
	{
	    p.setMaximum( max );
	}

	if ( min != null )
	{
	    p.setMinimum( min );
	}
	
	if ( defvalue != null )
	{
		p.setDefaultValue( defvalue );
	}
		
	if ( nlskey != null )
	{
		p.setNLSKey( nlskey );
	}
        // Object type and required flag are set on every parameter, including their default
        // values.
        p.setObjectType( objtype );
        p.setRequired( required );
        
	return ( p );
    }

    public static Properties processParms(
	Properties props,
	Vector parms )
    {
	// A null parameter list returns props unchanged, and a null props returns null. Otherwise
	// props is updated in place and returned.
	if ( parms == null )
	{
	    return ( props );
	}

	if ( props == null )
	{
	    return ( null );
	}

	// Date values are normalised to text in the yyyy-MM-ddTHH:mm:ss form.
	SimpleDateFormat sf =
	    new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );

	for ( int i = 0; i < parms.size( ); i++ )
	{
	    RSMSASParameter pmeta =
		( RSMSASParameter )parms.get( i );

	    Object o = pmeta.getDefaultValue( );
	    String dv = "";

	    if ( o != null )
	    {
		dv = o.toString( );
	    }

	    switch ( pmeta.getType( ) )
	    {
	    // For type code 2, which both switches treat as a date, an integer default is a day offset
	    // from now. -7 gives now minus 7 × 86400000 ms, formatted by Timestamp and cut to its date
	    // part. The cast to long before multiplying keeps offsets beyond about 24 days from
	    // overflowing int; 30 days is 2592000000 ms. A non-integer default falls through the catch
	    // to the default label and is kept as written.
	    case 2:
		
		try
		{
		    int rel = Integer.parseInt( dv );
	    	    long ctime = System.currentTimeMillis();
	    	    long offset = (long) 86400000 * rel;
	    	    ctime += offset;
	    		Timestamp ts = new Timestamp( ctime );
		    dv = ts.toString().split( " " )[0];
		    break;
		}
		catch ( Exception e )
		{
            // Do nothing.
		}
		
	    default:
		break;
	    }

	    // A value supplied under the macro variable name wins over the default. The empty default
	    // applies when the parameter has none.
	    String val = props.getProperty( pmeta.getMacroVariable(), dv );

	    if ( val == null )
	    {
		val = "";
	    }

	    switch ( pmeta.getType( ) )
	    {
	    case 2:

			boolean parsed = false;

			try
		    {
                
				// The supplied date is first tried in the JVM default locale's short date format.
				// If that fails, the text up to the first space gets 00:00:00.000 appended and is
				// parsed as a JDBC timestamp, so a yyyy-mm-dd value becomes yyyy-mm-ddT00:00:00.
				// If both fail, the value is stored as given.
				DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
				java.util.Date d = df.parse( val );
				val = sf.format( d );
				parsed = true;
		    }
		    catch ( Exception e )
		    {
	        	parsed = false;
            		// Do nothing.
		    }
        
			if (parsed == false)
			{
				try
				{
					String tv = val.split ( " " ) [0];
					tv += " 00:00:00.000";
					Timestamp ts = Timestamp.valueOf( tv );
					val = sf.format( ts );
				}
		    	catch ( Exception e )
				{
                // Do nothing.
				}
			}

			break;
	    default:
		break;
	    }

	    // Every parameter's macro variable ends up set, even to the empty string when neither a
	    // value nor a default exists.
	    props.setProperty( pmeta.getMacroVariable( ), val );
	}

	return ( props );
    }

    public static int getMonikerType( String inmoniker )
	throws Exception
    {
	// Monikers are matched on a lowercased copy, so L4_12 and l4_12 both give STORE. Each prefix
	// ends in an underscore, and the three l7 forms use a fourth letter. An unmatched moniker
	// throws with MonikerTypeNotRes, and a null moniker throws NullPointerException.
	String moniker = inmoniker.toLowerCase( );

	if ( moniker.startsWith( "m7_" ) == true )
	{
	    return ( RSMConstants.SECTION_MASTER );
	}

	if ( moniker.startsWith( "m6_" ) == true )
	{
	    return ( RSMConstants.AREA_MASTER );
	}

	if ( moniker.startsWith( "m5_" ) == true )
	{
	    return ( RSMConstants.DEPT_MASTER );
	}

	if ( moniker.startsWith( "sa_" ) == true )
	{
	    return ( RSMConstants.PRODUCT_SPEC );
	}

	if ( moniker.startsWith( "s8_" ) == true )
	{
	    return ( RSMConstants.FIXTURE_SPEC );
	}

	if ( moniker.startsWith( "s9_" ) == true )
	{
	    return ( RSMConstants.SUBFIXTURE_SPEC );
	}

	if ( moniker.startsWith( "l1_" ) == true )
	{
	    return ( RSMConstants.COMPANY );
	}

	if ( moniker.startsWith( "l2_" ) == true )
	{
	    return ( RSMConstants.REGION );
	}

	if ( moniker.startsWith( "l3_" ) == true )
	{
	    return ( RSMConstants.DISTRICT );
	}

	if ( moniker.startsWith( "l4_" ) == true )
	{
	    return ( RSMConstants.STORE );
	}

	if ( moniker.startsWith( "l5_" ) == true )
	{
	    return ( RSMConstants.DEPT );
	}

	if ( moniker.startsWith( "l6_" ) == true )
	{
	    return ( RSMConstants.AREA );
	}

	if ( moniker.startsWith( "l7l_" ) == true )
	{
	    return ( RSMConstants.SECTION );
	}

	if ( moniker.startsWith( "l7x_" ) == true )
	{
	    return ( RSMConstants.MERCH_ASS );
	}

	if ( moniker.startsWith( "l7m_" ) == true )
	{
	    return ( RSMConstants.PLANOGRAM );
	}

	if ( moniker.startsWith( "l8_" ) == true )
	{
	    return ( RSMConstants.FIXTURE );
	}

	if ( moniker.startsWith( "l9_" ) == true )
	{
	    return ( RSMConstants.SUBFIXTURE );
	}

	if ( moniker.startsWith( "la_" ) == true )
	{
	    return ( RSMConstants.PRODUCT );
	}

	if ( moniker.startsWith( "c1_" ) == true )
	{
	    return ( RSMConstants.GMA );
	}

	if ( moniker.startsWith( "c2_" ) == true )
	{
	    return ( RSMConstants.DIVISION );
	}

	if ( moniker.startsWith( "c3_" ) == true )
	{
	    return ( RSMConstants.SUBDIVISION );
	}

	if ( moniker.startsWith( "c4_" ) == true )
	{
	    return ( RSMConstants.CATEGORY );
	}

	if ( moniker.startsWith( "c5_" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY1 );
	}

	if ( moniker.startsWith( "c6_" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY2 );
	}

	if ( moniker.startsWith( "c7_" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY3 );
	}

	if ( moniker.startsWith( "c8_" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY4 );
	}

	if ( moniker.startsWith( "c9_" ) == true )
	{
	    return ( RSMConstants.SUBCATEGORY5 );
	}

	if ( moniker.startsWith( "az_" ) == true )
	{
	    return ( RSMConstants.ASSIGNMENT );
	}

	if ( moniker.startsWith( "oj_" ) == true )
	{
	    return ( RSMConstants.OBJECTIVE );
	}

	if ( moniker.startsWith( "pr_" ) == true )
	{
	    return ( RSMConstants.PROFILE );
	}

        if ( moniker.startsWith( "ev_" ) == true )
        {
           return ( RSMConstants.EVENT );
        }

        // Time/Period
        if ( moniker.startsWith( "t1_" ) == true )
        {
           return ( RSMConstants.YEAR );
        }

        if ( moniker.startsWith( "t2_" ) == true )
        {
           return ( RSMConstants.SEASON );
        }

        if ( moniker.startsWith( "t3_" ) == true )
        {
           return ( RSMConstants.QUARTER );
        }

        if ( moniker.startsWith( "t4_" ) == true )
        {
           return ( RSMConstants.MONTH );
        }

        if ( moniker.startsWith( "t5_" ) == true )
        {
           return ( RSMConstants.WEEK );
        }

	// Cluster
	if ( moniker.startsWith("cs_") == true) {
		return ( RSMConstants.CLUSTER_SET );
	}

	if ( moniker.startsWith("cn_") == true) {
		return ( RSMConstants.CLUSTER );
	}
	
	// Cluster criterion and group
	if ( moniker.startsWith("cc_") == true) {
		return ( RSMConstants.CLUSTER_CRITERION );
	}

	if ( moniker.startsWith("cg_") == true) {
		return ( RSMConstants.CLUSTER_GROUP );
	}
	
	if ( moniker.startsWith( "pg_" ) == true )
	{
	    return ( RSMConstants.PLANOGRAM_GROUP );
	}

	// Assortment
	if ( moniker.startsWith("as_") == true) {
		return ( RSMConstants.ASSORTMENT );
	}

	// Dimset Template
	if ( moniker.startsWith("dt_") == true) {
		return ( RSMConstants.DIMSET_TEMPLATE );
	}

	// Dimset Level
	if ( moniker.startsWith("dl_") == true) {
		return ( RSMConstants.DIMSET_LEVEL );
	}

	// Dimset Member
	if ( moniker.startsWith("dm_") == true) {
		return ( RSMConstants.DIMSET_MEMBER );
	}

	// Sub Assortment Member
	if ( moniker.startsWith("ss_") == true) {
		return ( RSMConstants.SUBASSORT_MEMBER );
	}

	if ( moniker.startsWith( "pu_" ) == true )
	{
	    return ( RSMConstants.PLAN_GROUP );
	}

	if ( moniker.startsWith( "pm_" ) == true )
	{
	    return ( RSMConstants.PLAN_MASTER );
	}

	if ( moniker.startsWith( "pv_" ) == true )
	{
	    return ( RSMConstants.PLAN_VERSION );
	}

	// Annotations
	if ( moniker.startsWith( "aa_" ) == true ) {
		return(RSMConstants.ANNOTATION);
	}

	// Segment Set
	if ( moniker.startsWith( "gs_" ) == true ) {
		return(RSMConstants.SEGMENT_SET);
	}

	// Print Segment
	if ( moniker.startsWith( "ps_" ) == true ) {
		return(RSMConstants.PRINT_SEGMENT);
	}

	if ( moniker.startsWith( "ol_" ) == true ) {
		return(RSMConstants.OVERLAY);
	}

	// Auto Result
	if ( moniker.startsWith( "ar_" ) == true ) {
		return(RSMConstants.AUTO_RESULT);
	}

	// Display Category Template
	if ( moniker.startsWith( "ct_" ) == true ) {
		return(RSMConstants.DISPLAY_CATEGORY_TEMPLATE);
	}

	// Product Assignment
	if ( moniker.startsWith( "pa_" ) == true ) {
		return(RSMConstants.PRODUCT_ASSIGNMENT);
	}

	// Affinity Group
	if ( moniker.startsWith( "ag_" ) == true ) {
		return(RSMConstants.AFFINITY_GROUP);
	}

	// Affinity Sub Group
	if ( moniker.startsWith( "ab_" ) == true ) {
		return(RSMConstants.AFFINITY_SUBGROUP);
	}

    if ( moniker.startsWith( "kp_" ) == true ) {
        return(RSMConstants.KPI_PROFILE);
    }

    if ( moniker.startsWith( "ki_" ) == true ) {
        return(RSMConstants.KPI_PROFILE_ITEM);
    }

	// dp_, de_, dv_ and dn_ return the literal codes 85 to 88, matching the distribution names in
	// mapType.
	if (moniker.startsWith("dp_") == true) {
	    return(85);
	}

	if (moniker.startsWith("de_") == true) {
	    return(86);
	}

	if (moniker.startsWith("dv_") == true) {
	    return(87);
	}

	if (moniker.startsWith("dn_") == true) {
	    return(88);
	}

	throw new Exception(
	    getResourceBundle( ).getString( "MonikerTypeNotRes.txt" ) );
    }

    /**
     * Escapes text for XML: & is replaced first so the entities added afterwards are not escaped
     * again, and a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;. NUL and character 26 become spaces,
     * and null becomes the empty string.
     */
    public static String escape( String in )
    {
	if ( in == null )
	{
	    return ( "" );
	}
	
    // Replace for HTML
	in = in.replaceAll( "&", "&amp;" );
	in = in.replaceAll( "<", "&lt;" );
	in = in.replaceAll( ">", "&gt;" );
	in = in.replaceAll( "\"", "&quot;" );
	in = in.replaceAll( "\'", "&apos;" );
	in = in.replace( '\000' , ' ' );
	in = in.replace( ( char )26 , ' ' );

	return ( in );
    }

    /**
     * Like escape, but quotes are left alone and each newline becomes <br>. The newline step runs
     * last, after & and < were escaped, so the inserted tag stays markup.
     */
    public static String HTMLEscape( String in )
    {
	if ( in == null )
	{
	    return ( "" );
	}
	
    // Replace for HTML
	in = in.replaceAll( "&", "&amp;" );
	in = in.replaceAll( "<", "&lt;" );
	in = in.replaceAll( ">", "&gt;" );
	in = in.replace( '\000' , ' ' );
	in = in.replace( ( char )26 , ' ' );
	in = in.replaceAll("\n", "<br>");

	return ( in );
    }

    /**
     * Decrypts the stored value with the fixed key and compares it exactly with the clear text.
     * Any decoding failure prints the trace and counts as a mismatch.
     */
    public static boolean validatePassword(
	String mm_pass,
	String clear_pass )
    {
	try
	{
	    String decryptedPw = decrypt( "MM_PASSWORD_KEY", mm_pass );
	    
	    if ( decryptedPw.equals( clear_pass ) == false )
	    {
		return ( false );
	    }

	    return ( true );
	}
	catch ( Exception e )
	{
	    e.printStackTrace( );
	}

	return ( false );
    }

    /**
     * Reverses encrypt. Malformed input, such as an escape marker with no following byte, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String decodeMMPassword( String mm_pass )
	throws Exception
    {
	String decryptedPw = decrypt( "MM_PASSWORD_KEY", mm_pass );	
	return ( decryptedPw );
    }

    /**
     * The argument is expected in SecurityUtils's encoded form: it is decoded first and then
     * encrypted with the fixed key.
     */
    public static String encodeMMPassword( String clear )
	throws Exception
    {
	clear = SecurityUtils.decodePassword( clear );
	
	return ( encrypt( "MM_PASSWORD_KEY", clear ) );
    }

    /**
     * XORs each Windows-1252 byte of astr with the key byte at the same position. Results outside
     * 40 to 122 are shifted and prefixed: above 180, subtract 140 after !; 123 to 180, subtract 80
     * after #; below 40, add 40 after $. The markers are codes 33, 35 and 36, all below 40, so
     * they never look like a data byte. An XOR result of 10 becomes $ followed by byte 50, the
     * character 2.
     */
    private static String encrypt(
	String apw,
	String astr )
	throws Exception
    {	
	String pass = "";

	if ( astr == null )
	{
	    return ( "" );
	}

	// The key is doubled until it is at least as long as the input: a 10-character key grows to 20
	// and then 40 for a 25-character input. Only the first positions are used.
	while ( apw.length( ) < astr.length( ) )
	{
	    apw = apw + apw;
	}

	byte[] astrBytes = astr.getBytes( "Windows-1252" );
	byte[] apwBytes = apw.getBytes( "Windows-1252" );

	int i;
	
	for ( i = 0; i < astrBytes.length; i++ )
	{
	    int pchar = astrBytes[i];
	    int cchar = ( int )apwBytes[i];
	    int newcode = ( pchar ^ cchar );

	    byte[] xorBytes = new byte[1];
	    xorBytes[0] = ( byte )newcode;

	    if ( newcode > 180 )
	    {
		xorBytes[0] = ( byte )( newcode - 140 );
		pass = pass + "!" + new String( xorBytes, "Windows-1252" );
	    }
	    else
	    if ( newcode > 122 )
	    {
		xorBytes[0] = ( byte )( newcode - 80 );
		pass = pass + "#" + new String( xorBytes, "Windows-1252" );

	    }
	    else
	    if ( newcode < 40 )
	    {
		xorBytes[0] = ( byte )( newcode + 40 );
		pass = pass + "$" + new String( xorBytes, "Windows-1252" );
	    }
	    else
	    {
		pass = pass + new String( xorBytes, "Windows-1252" );
	    }
	
	}

	return ( pass.toString( ) );
    }

    /**
     * Undoes encrypt in two passes. First each !, # or $ marker is consumed together with the byte
     * after it, shifted back by +140, +80 or -40, and other characters are copied. Then the result
     * is XORed with the repeated key, so $ followed by 2 (byte 50) gives 50 - 40 = 10 again.
     */
    private static String decrypt(
	String apw,
	String astr )
	throws Exception
    {	
	String pass = "";
	String decrypt = "";

	byte[] astrBytes = astr.getBytes( "Windows-1252" );
	int i;

	for ( i = 0; i < astrBytes.length; i++ )
	{
	    int acode = ( int )astrBytes[i];

	    if ( acode == 33 )
	    {	
		i++;
		acode = ( int )astrBytes[i];
		int newcode = ( acode + 140 );				      
		byte[] abyte = new byte[1];
		abyte[0] = ( byte )newcode;
		pass = pass + new String( abyte, "Windows-1252" );
	    }
	    else
	    if ( acode == 35 )
	    {
		i++;
		acode = ( int )astrBytes[i];
		int newcode = ( acode + 80 );

		byte[] abyte = new byte[1];
		abyte[0] = ( byte )newcode;
		pass = pass + new String( abyte, "Windows-1252" );
	    }
	    else
	    if ( acode == 36 )
	    {
		i++;
		acode = ( int )astrBytes[i];
		int newcode = ( acode - 40 );

		byte[] abyte = new byte[1];
		abyte[0] = ( byte )newcode;
		pass = pass + new String( abyte, "Windows-1252" );    
	    }
	    else
	    {
		// Plain characters are copied by string index, which matches the byte index only while
		// every character is a single Windows-1252 byte.
		pass = pass + astr.substring( i, i+1 );
	    }
	}

	astr = pass;

	if ( astr == null )
	{
	    return ( "" );
	}

	while ( apw.length( ) < astr.length( ) )
	{
	    apw = apw + apw;
	}

	pass = "";
	
	byte[] astrBytesPrime = astr.getBytes( "Windows-1252" );
	byte[] apwBytesPrime = apw.getBytes( "Windows-1252" );	

	for ( i = 0; i < astr.length( ); i++ )
	{
	    int pchar = apwBytesPrime[i];
	    int cchar = ( int )astrBytesPrime[i];
	    int newcode = ( pchar ^ cchar );
	
	    byte[] xorBytes = new byte[1];
	    xorBytes[0] = ( byte )newcode;

	    pass = pass + new String( xorBytes, "Windows-1252" );    
	}

	decrypt = pass;
	return ( decrypt );
    }

    /**
     * Decrypts a built-in sample value and prints it next to the expected text, as a manual check
     * of decrypt.
     */
    public static void main( String[] args )
    {
	try
	{
	    String pw = decrypt( "MM_PASSWORD_KEY", "$-$/$-$-D^$F" );

	    System.out.println(
		"This pw should be 'default': " +
		pw );
	}
	catch ( Exception e )
	{
	    e.printStackTrace( );
	}
    }

    /**
     * listFiles returns null for a missing path or a plain file, which yields an empty Vector.
     * Entries come in the order the file system returns them.
     */
    public static Vector getDirectoryList( String dir ) throws Exception
    {
	File f = new File( dir );
	File[] listing = f.listFiles( );

	Vector v = new Vector( );

	if ( listing != null )
	{
	    for ( int i = 0; i < listing.length; i++ )
	    {
		v.add( listing[i] );
	    }
	}

	return ( v );
    }

    /**
     * Picks which stored ancestor moniker is the parent by asking the server's type map for the
     * configured parent type, since for example a store may sit under a district, region or
     * company. COMPANY, GMA and PLAN_GROUP are roots and return null. A failed type map lookup
     * leaves parentType at -1, so no branch matches and null is returned, as it is for types
     * without a case.
     */
    public static String getParentMoniker( RSMServer server, RSMObject obj )
    {
		if ( obj.getType() == RSMConstants.COMPANY || obj.getType() == RSMConstants.GMA || obj.getType() == RSMConstants.PLAN_GROUP ) {
			return( null );
		}

        String parentMoniker = null;
        int parentType = -1;

        try
        {
            RSMTypeMap map = server.getObjectManager( ).getTypeMap( );
            parentType = map.getParentType( obj.getType() );
        }
        catch ( Exception e )
        {
            e.printStackTrace( );
        }

        switch ( obj.getType() )
        {
            case RSMConstants.REGION:

                if ( parentType == RSMConstants.COMPANY )
                {
                    parentMoniker = ( ( RSMRegion )obj ).getCompanyMoniker( );
                }

                break;

            case RSMConstants.DISTRICT:

                if ( parentType == RSMConstants.COMPANY )
                {
                    parentMoniker = ( ( RSMDistrict )obj ).getCompanyMoniker( );
                }
                else if ( parentType == RSMConstants.REGION )
                {
                    parentMoniker = ( ( RSMDistrict )obj ).getRegionMoniker( );
                }

                break;

            case RSMConstants.STORE:

                if ( parentType == RSMConstants.COMPANY )
                {
                    parentMoniker = ( ( RSMStore )obj ).getCompanyMoniker( );
                }
                else if ( parentType == RSMConstants.REGION )
                {
                    parentMoniker = ( ( RSMStore )obj ).getRegionMoniker( );
                }
                else if ( parentType == RSMConstants.DISTRICT )
                {
                    parentMoniker = ( ( RSMStore )obj ).getDistrictMoniker( );
                }

                break;

            case RSMConstants.DEPT:

                if ( parentType == RSMConstants.COMPANY )
                {
                    parentMoniker = ( ( RSMDept )obj ).getCompanyMoniker( );
                }
                else if ( parentType == RSMConstants.REGION )
                {
                    parentMoniker = ( ( RSMDept )obj ).getRegionMoniker( );
                }
                else if ( parentType == RSMConstants.DISTRICT )
                {
                    parentMoniker = ( ( RSMDept )obj ).getDistrictMoniker( );
                }
                else if ( parentType == RSMConstants.STORE )
                {
                    parentMoniker = ( ( RSMDept )obj ).getStoreMoniker( );
                }

                break;

            case RSMConstants.AREA:

                if ( parentType == RSMConstants.COMPANY )
                {
                    parentMoniker = ( ( RSMArea )obj ).getCompanyMoniker( );
                }
                else if ( parentType == RSMConstants.REGION )
                {
                    parentMoniker = ( ( RSMArea )obj ).getRegionMoniker( );
                }
                else if ( parentType == RSMConstants.DISTRICT )
                {
                    parentMoniker = ( ( RSMArea )obj ).getDistrictMoniker( );
                }
                else if ( parentType == RSMConstants.STORE )
                {
                    parentMoniker = ( ( RSMArea )obj ).getStoreMoniker( );
                }
                else if ( parentType == RSMConstants.DEPT )
                {
                    parentMoniker = ( ( RSMArea )obj ).getDeptMoniker( );
                }

                break;

            case RSMConstants.SECTION:

                if ( parentType == RSMConstants.COMPANY )
                {
                    parentMoniker = ( ( RSMSection )obj ).getCompanyMoniker( );
                }
                else if ( parentType == RSMConstants.REGION )
                {
                    parentMoniker = ( ( RSMSection )obj ).getRegionMoniker( );
                }
                else if ( parentType == RSMConstants.DISTRICT )
                {
                    parentMoniker = ( ( RSMSection )obj ).getDistrictMoniker( );
                }
                else if ( parentType == RSMConstants.STORE )
                {
                    parentMoniker = ( ( RSMSection )obj ).getStoreMoniker( );
                }
                else if ( parentType == RSMConstants.DEPT )
                {
                    parentMoniker = ( ( RSMSection )obj ).getDepartmentMoniker( );
                }
                else if ( parentType == RSMConstants.AREA )
                {
                    parentMoniker = ( ( RSMSection )obj ).getAreaMoniker( );
                }

                break;

            case RSMConstants.PLANOGRAM:

                if ( parentType == RSMConstants.COMPANY )
                {
                    parentMoniker = ( ( RSMPlanogram )obj ).getCompanyMoniker( );
                }
                else if ( parentType == RSMConstants.REGION )
                {
                    parentMoniker = ( ( RSMPlanogram )obj ).getRegionMoniker( );
                }
                else if ( parentType == RSMConstants.DISTRICT )
                {
                    parentMoniker = ( ( RSMPlanogram )obj ).getDistrictMoniker( );
                }
                else if ( parentType == RSMConstants.STORE )
                {
                    parentMoniker = ( ( RSMPlanogram )obj ).getStoreMoniker( );
                }
                else if ( parentType == RSMConstants.DEPT )
                {
                    parentMoniker = ( ( RSMPlanogram )obj ).getDepartmentMoniker( );
                }
                else if ( parentType == RSMConstants.AREA )
                {
                    parentMoniker = ( ( RSMPlanogram )obj ).getAreaMoniker( );
                }

                break;

            case RSMConstants.FIXTURE:

                if ( parentType == RSMConstants.COMPANY )
                {
                    parentMoniker = ( ( RSMFixture )obj ).getCompanyMoniker( );
                }
                else if ( parentType == RSMConstants.REGION )
                {
                    parentMoniker = ( ( RSMFixture )obj ).getRegionMoniker( );
                }
                else if ( parentType == RSMConstants.DISTRICT )
                {
                    parentMoniker = ( ( RSMFixture )obj ).getDistrictMoniker( );
                }
                else if ( parentType == RSMConstants.STORE )
                {
                    parentMoniker = ( ( RSMFixture )obj ).getStoreMoniker( );
                }
                else if ( parentType == RSMConstants.DEPT )
                {
                    parentMoniker = ( ( RSMFixture )obj ).getDepartmentMoniker( );
                }
                else if ( parentType == RSMConstants.AREA )
                {
                    parentMoniker = ( ( RSMFixture )obj ).getAreaMoniker( );
                }
		else if (parentType == RSMConstants.PLANOGRAM) 
                {
                    parentMoniker = ( ( RSMFixture )obj ).getPlanogramMoniker();
                }

                break;

            case RSMConstants.SUBFIXTURE:

                if ( parentType == RSMConstants.COMPANY )
                {
                    parentMoniker = ( ( RSMSubFixture )obj ).getCompanyMoniker( );
                }
                else if ( parentType == RSMConstants.REGION )
                {
                    parentMoniker = ( ( RSMSubFixture )obj ).getRegionMoniker( );
                }
                else if ( parentType == RSMConstants.DISTRICT )
                {
                    parentMoniker = ( ( RSMSubFixture )obj ).getDistrictMoniker( );
                }
                else if ( parentType == RSMConstants.STORE )
                {
                    parentMoniker = ( ( RSMSubFixture )obj ).getStoreMoniker( );
                }
                else if ( parentType == RSMConstants.DEPT )
                {
                    parentMoniker = ( ( RSMSubFixture )obj ).getDepartmentMoniker( );
                }
                else if ( parentType == RSMConstants.AREA )
                {
                    parentMoniker = ( ( RSMSubFixture )obj ).getAreaMoniker( );
                }
                else if ( parentType == RSMConstants.PLANOGRAM )
                {
                    parentMoniker = ( ( RSMSubFixture )obj ).getPlanogramMoniker( );
                }
                else if ( parentType == RSMConstants.FIXTURE )
                {
                    parentMoniker = ( ( RSMSubFixture )obj ).getFixtureMoniker( );
                }

                break;

            case RSMConstants.PRODUCT:

                if ( parentType == RSMConstants.COMPANY )
                {
                    parentMoniker = ( ( RSMProduct )obj ).getCompanyMoniker( );
                }
                else if ( parentType == RSMConstants.REGION )
                {
                    parentMoniker = ( ( RSMProduct )obj ).getRegionMoniker( );
                }
                else if ( parentType == RSMConstants.DISTRICT )
                {
                    parentMoniker = ( ( RSMProduct )obj ).getDistrictMoniker( );
                }
                else if ( parentType == RSMConstants.STORE )
                {
                    parentMoniker = ( ( RSMProduct )obj ).getStoreMoniker( );
                }
                else if ( parentType == RSMConstants.DEPT )
                {
                    parentMoniker = ( ( RSMProduct )obj ).getDepartmentMoniker( );
                }
                else if ( parentType == RSMConstants.AREA )
                {
                    parentMoniker = ( ( RSMProduct )obj ).getAreaMoniker( );
                }
                else if ( parentType == RSMConstants.PLANOGRAM )
                {
                    parentMoniker = ( ( RSMProduct )obj ).getPlanogramMoniker( );
                }
                else if ( parentType == RSMConstants.FIXTURE )
                {
                    parentMoniker = ( ( RSMProduct )obj ).getFixtureMoniker( );
                }
                else if ( parentType == RSMConstants.SUBFIXTURE )
                {
                    parentMoniker = ( ( RSMProduct )obj ).getSubFixtureMoniker( );
                }

                break;

	        case RSMConstants.DIVISION:

				if ( parentType == RSMConstants.GMA ) {
					parentMoniker = (( RSMDivision ) obj).getGMAMoniker( );
				}
				break;

            case RSMConstants.SUBDIVISION:

				if ( parentType == RSMConstants.GMA ) {
					parentMoniker = (( RSMSubDivision ) obj).getGMAMoniker( );
				} else if ( parentType == RSMConstants.DIVISION ) {
					parentMoniker = (( RSMSubDivision ) obj).getDivisionMoniker( );
				}
				break;

            case RSMConstants.CATEGORY:

				if ( parentType == RSMConstants.GMA ) {
					parentMoniker = (( RSMCategory ) obj).getGMAMoniker( );
				} else if ( parentType == RSMConstants.DIVISION ) {
					parentMoniker = (( RSMCategory ) obj).getDivisionMoniker( );
				} else if ( parentType == RSMConstants.SUBDIVISION ) {
					parentMoniker = (( RSMCategory ) obj).getSubDivisionMoniker( );
				}
				break;

			case RSMConstants.SUBCATEGORY1:

				if ( parentType == RSMConstants.GMA ) {
					parentMoniker = (( RSMSubCategory1 ) obj).getGMAMoniker( );
				} else if ( parentType == RSMConstants.DIVISION ) {
					parentMoniker = (( RSMSubCategory1 ) obj).getDivisionMoniker( );
				} else if ( parentType == RSMConstants.SUBDIVISION ) {
					parentMoniker = (( RSMSubCategory1 ) obj).getSubDivisionMoniker( );
				} else if ( parentType == RSMConstants.CATEGORY ) {
					parentMoniker = (( RSMSubCategory1 ) obj).getCategoryMoniker( );
				}
				break;

			case RSMConstants.SUBCATEGORY2:

				if ( parentType == RSMConstants.GMA ) {
					parentMoniker = (( RSMSubCategory2 ) obj).getGMAMoniker( );
				} else if ( parentType == RSMConstants.DIVISION ) {
					parentMoniker = (( RSMSubCategory2 ) obj).getDivisionMoniker( );
				} else if ( parentType == RSMConstants.SUBDIVISION ) {
					parentMoniker = (( RSMSubCategory2 ) obj).getSubDivisionMoniker( );
				} else if ( parentType == RSMConstants.CATEGORY ) {
					parentMoniker = (( RSMSubCategory2 ) obj).getCategoryMoniker( );
				} else if ( parentType == RSMConstants.SUBCATEGORY1 ) {
					parentMoniker = (( RSMSubCategory2 ) obj).getSubCategory1Moniker( );
				}
				break;

			case RSMConstants.SUBCATEGORY3:

				if ( parentType == RSMConstants.GMA ) {
					parentMoniker = (( RSMSubCategory3 ) obj).getGMAMoniker( );
				} else if ( parentType == RSMConstants.DIVISION ) {
					parentMoniker = (( RSMSubCategory3 ) obj).getDivisionMoniker( );
				} else if ( parentType == RSMConstants.SUBDIVISION ) {
					parentMoniker = (( RSMSubCategory3 ) obj).getSubDivisionMoniker( );
				} else if ( parentType == RSMConstants.CATEGORY ) {
					parentMoniker = (( RSMSubCategory3 ) obj).getCategoryMoniker( );
				} else if ( parentType == RSMConstants.SUBCATEGORY1 ) {
					parentMoniker = (( RSMSubCategory3 ) obj).getSubCategory1Moniker( );
				} else if ( parentType == RSMConstants.SUBCATEGORY2 ) {
					parentMoniker = (( RSMSubCategory3 ) obj).getSubCategory2Moniker( );
				}
				break;

			case RSMConstants.SUBCATEGORY4:

				if ( parentType == RSMConstants.GMA ) {
					parentMoniker = (( RSMSubCategory4 ) obj).getGMAMoniker( );
				} else if ( parentType == RSMConstants.DIVISION ) {
					parentMoniker = (( RSMSubCategory4 ) obj).getDivisionMoniker( );
				} else if ( parentType == RSMConstants.SUBDIVISION ) {
					parentMoniker = (( RSMSubCategory4 ) obj).getSubDivisionMoniker( );
				} else if ( parentType == RSMConstants.CATEGORY ) {
					parentMoniker = (( RSMSubCategory4 ) obj).getCategoryMoniker( );
				} else if ( parentType == RSMConstants.SUBCATEGORY1 ) {
					parentMoniker = (( RSMSubCategory4 ) obj).getSubCategory1Moniker( );
				} else if ( parentType == RSMConstants.SUBCATEGORY2 ) {
					parentMoniker = (( RSMSubCategory4 ) obj).getSubCategory2Moniker( );
				} else if ( parentType == RSMConstants.SUBCATEGORY3 ) {
					parentMoniker = (( RSMSubCategory4 ) obj).getSubCategory3Moniker( );
				}
				break;

			case RSMConstants.SUBCATEGORY5:

				if ( parentType == RSMConstants.GMA ) {
					parentMoniker = (( RSMSubCategory5 ) obj).getGMAMoniker( );
				} else if ( parentType == RSMConstants.DIVISION ) {
					parentMoniker = (( RSMSubCategory5 ) obj).getDivisionMoniker( );
				} else if ( parentType == RSMConstants.SUBDIVISION ) {
					parentMoniker = (( RSMSubCategory5 ) obj).getSubDivisionMoniker( );
				} else if ( parentType == RSMConstants.CATEGORY ) {
					parentMoniker = (( RSMSubCategory5 ) obj).getCategoryMoniker( );
				} else if ( parentType == RSMConstants.SUBCATEGORY1 ) {
					parentMoniker = (( RSMSubCategory5 ) obj).getSubCategory1Moniker( );
				} else if ( parentType == RSMConstants.SUBCATEGORY2 ) {
					parentMoniker = (( RSMSubCategory5 ) obj).getSubCategory2Moniker( );
				} else if ( parentType == RSMConstants.SUBCATEGORY3 ) {
					parentMoniker = (( RSMSubCategory5 ) obj).getSubCategory3Moniker( );
				} else if ( parentType == RSMConstants.SUBCATEGORY4 ) {
					parentMoniker = (( RSMSubCategory5 ) obj).getSubCategory4Moniker( );
				}
				break;

			case RSMConstants.CLUSTER:
				if (parentType == RSMConstants.CLUSTER_SET) {
					parentMoniker = ((RSMCluster) obj).getClusterSetMoniker();
				}
				break;
				
			case RSMConstants.ASSORTMENT:
				if (parentType == RSMConstants.PLAN_VERSION) {
					parentMoniker = ((RSMAssortment) obj).getPlanVersionMoniker();
				}
				break;
				
			case RSMConstants.PRINT_SEGMENT:
				if (parentType == RSMConstants.SEGMENT_SET) {
					parentMoniker = ((RSMPrintSegment) obj).getSegmentSetMoniker();
				}
				break;
				
			case RSMConstants.PLAN_MASTER:
				if (parentType == RSMConstants.PLAN_GROUP) {
					parentMoniker = ((RSMPlanMaster) obj).getPlanGroupMoniker();
				}
				break;
				
			case RSMConstants.PLAN_VERSION:
				if (parentType == RSMConstants.PLAN_MASTER) {
					parentMoniker = ((RSMPlanVersion) obj).getPlanMasterMoniker();
				}
				break;
		
        }

        return ( parentMoniker );
    }

	/**
	 * Used to support WHERE clause parameters.
	 */
	public static String getMetaSQL (int type, int locLevel, long locID, int merchLevel, long merchID, int timeLevel, long timeID, long worksheet) {
		// Builds an AND-joined condition in the @type.field syntax that
		// compileMetaSQLWithFormattedValues expands, with -1 marking an unset argument. Only
		// SUBASSORT_MEMBER produces text; other types give the empty string. For merchLevel 3,
		// locID 5 and everything else -1, the result is @subassort_member.merch_level = 3 AND
		// @subassort_member.location_id = 5.
		String metaSQL = "";

		switch (type) {
			case RSMConstants.SUBASSORT_MEMBER:
				if (merchLevel != -1) {
					metaSQL = metaSQL + "@subassort_member.merch_level = " + merchLevel;
				}

				// With location level 1001 and an id, rows also match at level 1002 through the
				// cluster whose clstr_st_id is that id. No inner parentheses are added, so AND
				// binding tighter than OR gives (level 1001 AND id) OR (level 1002 AND cluster
				// join AND cluster id) inside the outer pair.
				if (locLevel == 1001 && locID != -1) {
					if (metaSQL.length() > 0) {
						metaSQL = metaSQL + " AND ";
					}

					metaSQL = metaSQL + "(";
					metaSQL = metaSQL + "@subassort_member.location_level = " + locLevel;
					metaSQL = metaSQL + " AND ";
					metaSQL = metaSQL + "@subassort_member.location_id = " + locID;
					metaSQL = metaSQL + " OR ";
					metaSQL = metaSQL + "@subassort_member.location_level = 1002";
					metaSQL = metaSQL + " AND ";
					metaSQL = metaSQL + "@subassort_member.location_id = @cluster.clstr_spc_id";
					metaSQL = metaSQL + " AND ";
					metaSQL = metaSQL + "@cluster.clstr_st_id = " + locID;
					metaSQL = metaSQL + ")";
				} else {
					if (locLevel != -1) {
						if (metaSQL.length() > 0) {
							metaSQL = metaSQL + " AND ";
						}
						metaSQL = metaSQL + "@subassort_member.location_level = " + locLevel;
					}
					if (locID != -1) {
						if (metaSQL.length() > 0) {
							metaSQL = metaSQL + " AND ";
						}
						metaSQL = metaSQL + "@subassort_member.location_id = " + locID;
					}
				}

				if (timeLevel != -1) {
					if (metaSQL.length() > 0) {
						metaSQL = metaSQL + " AND ";
					}
					metaSQL = metaSQL + "@subassort_member.time_level = " + timeLevel;
				}
				if (timeID != -1) {
					if (metaSQL.length() > 0) {
						metaSQL = metaSQL + " AND ";
					}
					metaSQL = metaSQL + "@subassort_member.time_id = " + timeID;
				}

				if (worksheet != -1) {
					if (metaSQL.length() > 0) {
						metaSQL = metaSQL + " AND ";
					}
					metaSQL = metaSQL + "@subassort_member.workplan_id = " + worksheet;
				}
				break;
		}
		
		return (metaSQL);
	}

	
    /**
     * Expands @ references into plain column expressions with no values, which is the select form.
     */
    public static String compileMetaSQL (RSMTypeMap map, String mSql, int type) throws Exception
    {
        return ( compileMetaSQLWithValues ( map , mSql , type , null , false, false) );
    }
    
    /**
     * Same expansion, but string and lookup properties become ordering expressions.
     */
    public static String compileOrderBySQL(RSMTypeMap map, String mSql, int type) throws Exception
    {
        return ( compileMetaSQLWithValues ( map , mSql , type , null , false, true) );
    }
    
    /**
     * Passes null querier and locale with doNotRecalculate false, so values are inserted
     * unformatted and calculations are always expanded.
     */
    public static String compileMetaSQLWithValues (RSMTypeMap map, String mSql, int type, Properties values,
	boolean expandOnly, boolean orderByCompile) throws Exception
    {
	return compileMetaSQLWithFormattedValues(null, null, map, mSql, type, values, expandOnly, orderByCompile, false);
    }
    
    /*
     *  Note: if doNotRecalculate equals true, then locale and querier should actually be real values.
     */
    public static String compileMetaSQLWithFormattedValues (UserWrapper querier, Locale locale, 
	RSMTypeMap map, String mSql, int type, Properties values, boolean expandOnly, boolean orderByCompile,
	boolean doNotRecalculate) throws Exception
    {
	String logical = null;
	
        // expandOnly and values are exclusive. Expand mode only rewrites references to their meta
        // variable names, so supplying values is rejected.
        if ( expandOnly == true && values != null )
        {
            throw new Exception(
                getResourceBundle(  ).getString( "NoExpMode.txt" ) );
        }

        StringBuffer cSql = new StringBuffer(  );

        // Scans mSql one character at a time: ordinary characters are copied, and each @ starts a
        // reference that is replaced in the output. i is advanced inside the branches, which is
        // why the loop header has no increment.
        for ( int i = 0; i < mSql.length(  ); )
        {
            char c = mSql.charAt( i );

            if ( c == '@' )
            {
                i++;

                char nc = mSql.charAt( i );

                // @@ stands for a literal @, so @@x is copied as @x without being expanded.
                if ( nc == '@' )
                {
                    cSql.append( nc );
                    i++;
                    continue;
                }

                StringBuffer varStr = new StringBuffer(  );

                // A reference runs over letters, digits, dots and underscores and stops at the
                // first space, comma or parenthesis.
                for ( ;
                        ( i < mSql.length(  ) ) &&
                        ( Character.isLetterOrDigit( mSql.charAt( i ) ) ||
                            ( mSql.charAt( i ) == '.' ) ||
                            ( mSql.charAt( i ) == '_' ) ); i++ )
                {
                    varStr.append( mSql.charAt( i ) );
                }

                String[] parts = varStr.toString(  ).split( "\\." );

                int vtype = 0;
                String domain = null;

                // One part names a property of the statement's own type. Two parts name a type and
                // a property, with the type resolved through the mapType cache, so @store.name
                // looks up name on STORE. Three or more parts, such as @a.b.c, throw VarIsInvalid.
                if ( parts.length == 1 )
                {
                    vtype = type;
                    logical = parts[0];
                }
                else if ( parts.length == 2 )
                {
                    domain = parts[0];
                    vtype = getCachedMapType( domain );
                    logical = parts[1];
                }
                else
                {
                    throw new Exception(
                        formatMessage( "VarIsInvalid.fmt.txt", varStr.toString(  ) ) );
                }

                if ( vtype == -1 )
                {
                    throw new Exception(
                        getResourceBundle(  ).getString( "InvalidObjType.txt" ) );
                }

                //
                // Enforce "dominance rule".
                //
                if ( type < vtype )
                {
                    // A reference to a type whose code is greater than the statement type is
                    // refused unless a listed case applies. These cases are planogram to planogram
                    // group or assignment, fixture to fixture spec, and any reference from
                    // product, product spec or assortment. District, region and company may also
                    // use two named store id columns each.
                    boolean ok = false;

                    //
                    // Allowed exceptions.
                    //
                    if ( ( ( type == RSMConstants.PLANOGRAM ) && ( vtype == RSMConstants.PLANOGRAM_GROUP ) ) ||
                            ( type == RSMConstants.PRODUCT_SPEC ) ||
                            ( type == RSMConstants.PRODUCT ) )
                    {
                        ok = true;
                    }

                    if ( ( type == RSMConstants.FIXTURE ) && ( vtype == RSMConstants.FIXTURE_SPEC ) )
                    {
                        ok = true;
                    }

                    if ( type==RSMConstants.ASSORTMENT )
                    {
                        ok = true;
                    }

                    if ( ( type == RSMConstants.PLANOGRAM ) && ( vtype == RSMConstants.ASSIGNMENT ) )
                    {
                        ok = true;
                    }

                    if ( ( type == RSMConstants.DISTRICT ) &&
                            ( varStr.toString(  ).equalsIgnoreCase(
                                "store.lv4loc_id" ) ||
                                varStr.toString(  ).equalsIgnoreCase(
                                    "store.lv3loc_id" ) ) )
                    {
                        ok = true;
                    }

                    if ( ( type == RSMConstants.REGION ) &&
                            ( varStr.toString(  ).equalsIgnoreCase(
                                "store.lv4loc_id" ) ||
                                varStr.toString(  ).equalsIgnoreCase(
                                    "store.lv2loc_id" ) ) )
                    {
                        ok = true;
                    }

                    if ( ( type == RSMConstants.COMPANY ) &&
                            ( varStr.toString(  ).equalsIgnoreCase(
                                "store.lv4loc_id" ) ||
                                varStr.toString(  ).equalsIgnoreCase(
                                    "store.lv1loc_id" ) ) )
                    {
                        ok = true;
                    }

                    if ( ok == false )
                    {
                        throw new Exception(
                            getResourceBundle(  ).getString(
                                "DoNotUseLogVar.txt" ) );
                    }
                }

                // A missing mapping throws TypeMapNotRes, and a disabled one throws
                // SearchingInactiveLevel with the level's display name.
                RSMTypeMapping mapping = map.getTypeMapping( vtype );

                if ( mapping == null ) // Should never happen
                {
                    throw new Exception(
                        getResourceBundle(  ).getString( "TypeMapNotRes.txt" ) );
                }

                if ( mapping.isEnabled(  ) == false )
                {
                    throw new Exception(
                        formatMessage( "SearchingInactiveLevel.fmt.txt",
                            mapping.getDisplayName(  ) ) );
                }

                // The property is found by its logical name in the mapping's hash. An unknown name
                // throws LogicalVarForIsInvalid with the name and the type.
                RSMObjectProperty rp =
                    ( RSMObjectProperty )mapping.getPropertiesHash(  )
                                                .get( logical );

                if ( rp == null )
                {
                    throw new Exception(
                        formatMessage( "LogicalVarForIsInvalid.fmt.txt",
                            logical, mapping.getTypeName(  ) ) );
                }

                // Calculated properties are compiled recursively from their own calculation text,
                // always in the non-order-by form, and wrapped in parentheses. The recursive call
                // goes through compileMetaSQLWithValues, so querier and locale are not carried
                // into it. With doNotRecalculate, the supplied value is formatted instead of
                // expanding the expression.
                if ( rp.getType(  ) == RSMConstants.CALCULATION )
                {
                    if ( doNotRecalculate == true )
		    {
                    getFormattedPropertyValue(varStr, rp, mapping, type, vtype, values, querier, locale, cSql);
		    continue;
		    }
                    else
		    {
					String calc = rp.getCalculation(  );
					cSql.append( "(" +
					compileMetaSQLWithValues ( map , calc , type , values , expandOnly, false) +
					")" );
		    continue;
                    
                }
                }
		else
		if ( (orderByCompile == true) && ((rp.getType(  ) == RSMConstants.STRING_TYPE) || (rp.getType(  ) == RSMConstants.BIG_STRING_TYPE)) )
		{
		    // For assignments, string columns of planogram properties are read through the pogloc
		    // and pogmast aliases instead of lv7loc and lv7mast. upper makes the ordering ignore
		    // case.
		    if (type == RSMConstants.ASSIGNMENT && mapType( rp.getPType( ) ) == RSMConstants.PLANOGRAM )
		    {
			String ab = rp.getTable() + "." + rp.getVariable();
			ab = ab.replaceAll("lv7loc\\.", "pogloc.");
			ab = ab.replaceAll("lv7mast\\.", "pogmast.");
			cSql.append("upper(" + ab + ")");
		    }
			else
			{
			cSql.append("upper(" + rp.getTable() + "." + rp.getVariable() + ")");
			}
		    continue;
		}
		else
		if (((orderByCompile == true) && (rp.getLookupTable() != null) && (rp.getLookupTable().length() > 0)))
		{
		    // Lookup columns are ranked by their table values: each value and key are joined as
		    // VALUE_KEY, uppercased and sorted, and the CASE maps each key to its 1-based rank.
		    // With keys 1 → Beta and 2 → Alpha, ALPHA_2 sorts before BETA_1, so key 2 ranks 1 and
		    // key 1 ranks 2. Nulls rank -1 when the column is nullable, and unmatched keys rank
		    // 999999.
		    Hashtable ht = JDBCManagerUtils.getLookupTable(rp, true);
		    Enumeration e = ht.keys();
		    Hashtable vht = new Hashtable();
		    Vector sl = new Vector(); 
		    
		    while (e.hasMoreElements())
		    {
			String key = e.nextElement().toString();
			String vkey = (ht.get(key) + "_" + key);
			vkey = vkey.toUpperCase();
			vht.put(vkey, key);
			sl.add(vkey);
		    }

		    Collections.sort(sl);
		    cSql.append("case \n");

		    if ( rp.getNullable(  ) )
		    {
			cSql.append("when " + rp.getTable() + "." + rp.getVariable() + " is null then -1 \n");
		    }
		    
			// Planogram team id -1 sorts as zero.
			if ( rp.getMetaVariable().equalsIgnoreCase( "@planogram.team_id" ))
			{
			cSql.append("when " + rp.getTable() + "." + rp.getVariable() + "=-1 then 0 \n");
			}

		    for (int j = 0; j < sl.size(); j++)
		    {
			String va = sl.get(j).toString();
			if (vht.get(va) != null)
			{
			    cSql.append("when " + rp.getTable() + "." + rp.getVariable() + "=" + vht.get(va) + 
			    " then " + (j + 1) + " \n");
			}
		    }
		    cSql.append("else 999999\n");
		    cSql.append("end\n");
		    continue;
		}
		else
		if ( expandOnly == true )
                {
                    // Expand-only mode writes the property's meta variable in its @type.name form.
                    // i already points past the reference, so the loop continues correctly without
                    // its own continue.
                    cSql.append( rp.getMetaVariable(  ) );
                }
		else if ( values == null )
		{
		    // Without values, the column expression comes from getSelectClauseForObjectProperty,
		    // with the same planogram alias rewrite for assignments.
		    String ab = getSelectClauseForObjectProperty(rp);
		    if (type == RSMConstants.ASSIGNMENT && mapType( rp.getPType( ) ) == RSMConstants.PLANOGRAM )
		    {
			ab = ab.replaceAll("lv7loc\\.", "pogloc.");
			ab = ab.replaceAll("lv7mast\\.", "pogmast.");
		    }
		    cSql.append( ab );
		    continue;
		}
                else
                {
                    // With values, the reference is replaced by the supplied value, which is
                    // formatted when both querier and locale are given.
                    getFormattedPropertyValue(varStr, rp, mapping, type, vtype, values, querier, locale, cSql);
                    continue;
                }
            }
            else
            {
                cSql.append( c );
                i++;
            }
        }

        return ( cSql.toString(  ) );
    }

    private static void getFormattedPropertyValue(StringBuffer varStr, RSMObjectProperty rp, RSMTypeMapping mapping, int type, int vtype, Properties values, UserWrapper querier, Locale locale, StringBuffer cSql) throws Exception
    {
	//
	// Otherwise, derive a value.
	//
	String key = ( vtype == type )
		 ? rp.getLogicalName(  ) : ( "@" + varStr.toString(  ) );

	String val = values.getProperty( key );

	if ( ( val == null ) ||
		( val.trim(  ).length(  ) == 0 ) )
	{
	    val = "NULL";
	}
	else
	{
		if (!(querier == null || locale == null))
	    {
		val =
		mapping.formatValue( querier.getUserContext(), locale, rp.getLogicalName(), val, false );
	    }
	}

	cSql.append( val );
     }
    
    /**
     * Calculations have no single column and give null. Auto-fix properties become a CASE that
     * substitutes the mapped default for nulls and for values outside the minimum and maximum,
     * where -1 means no bound. For column t.w with default 2.6 on an integer property and only a
     * maximum set, the result is CASE WHEN t.w IS NULL THEN 3 WHEN t.w > max THEN 3 ELSE t.w END.
     */
    public static String getSelectClauseForObjectProperty (RSMObjectProperty rp)
    {
		if (rp.getType() == RSMConstants.CALCULATION)
		{
		    return (null);
		}

		String colSpec = rp.getTable() + "." + rp.getVariable ();
		String select = colSpec;
		if (rp.getAutoFix() == true)
		{
		    String defVal = rp.getMapDefault ();
		
		    // Integer properties get their default as a whole number.
		    if (rp.getType() == RSMConstants.INTEGER_TYPE)
			defVal = stringDoubleToLong (defVal);
		
		    String minVal = null;

		    if (rp.getMinimum() != -1)
			minVal = String.valueOf (rp.getMinimum());
		    
		    String maxVal = null;
		    
		    if (rp.getMaximum() != -1)
			maxVal = String.valueOf (rp.getMaximum());
		    
		    select = "CASE";
		    select += (" WHEN " + colSpec + " IS NULL THEN " + defVal);
		    if (minVal != null)
			select += (" WHEN " + colSpec + " < " + minVal + " THEN " + defVal);
		    if (maxVal != null)
			select += (" WHEN " + colSpec + " > " + maxVal + " THEN " + defVal);
		    select += (" ELSE " + colSpec + " END");	
		}
		return (select);
    }
    
    /**
     * Rounds half up with Math.round, so 2.5 gives 3 and -2.5 gives -2. Text that is not a number
     * prints a trace and gives null.
     */
    public static String stringDoubleToLong (String dblStr) {
	try {
	    double dblVal = Double.parseDouble(dblStr);
	    long roundedVal = Math.round(dblVal);
	    return Long.toString(roundedVal);
	} catch (NumberFormatException nfe) {
	    nfe.printStackTrace();
	    return null;
	}    
    }

    /**
     * Overwrites file with data in the given charset. Closing the PrintWriter also closes the
     * underlying streams.
     */
    public static void writeString (   String data, File file, String encoding )
    throws Exception
    {
	OutputStreamWriter w =
	    new OutputStreamWriter(
	    new FileOutputStream( file ), encoding );
	PrintWriter out = new PrintWriter( w );
	out.write( data );
	out.close( );
	w.close( );
    }

    /**
     * Doubles single quotes for use inside an SQL string literal, so it's becomes it''s; null
     * becomes the empty string.
     */
    public static String sqlEscape(
		String x )
    {
        if ( x == null )
        {
            return ( "" );
        }

        return ( x.replaceAll( "'", "''" ) );
    }

    
    /**
     * Loaded once from config/resource.properties by getResourceProperties.
     */
    private static Properties m_res_props = null;
        
    /**
     * The field is assigned before loading, so a missing or unreadable file leaves an empty set
     * that is kept and never reloaded.
     */
    public static Properties getResourceProperties()
    {
    		if (m_res_props == null)
    		{
    			m_res_props = new Properties();
    			try {
    				File configDir = RSMUtils.getConfigDir();
    				File rf = new File( RSMUtils.joinPath(configDir.getAbsolutePath(), "resource.properties") );
    				FileInputStream is = new FileInputStream(rf);
    				m_res_props.load(is);
    				is.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	return m_res_props;
    }
    
	/**
	 * Walks upward from type1's parent through each mapping's parent type until -1, and returns
	 * true when type2 is met, so a type is never its own child. Errors print and give false.
	 */
	public static boolean isChildOf (RSMServer server, int type1, int type2) {
		boolean isChild = false;
		
		try {
			RSMTypeMap map = server.getObjectManager().getTypeMap();
			
			int parentType = map.getParentType(type1);
			while (parentType != -1 && isChild == false) {
				isChild = (parentType == type2);
				parentType = map.getTypeMapping(parentType).getParentType();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isChild;
	}

	/**
	 * Mirror of isChildOf that follows child types downward from type1.
	 */
	public static boolean isParentOf (RSMServer server, int type1, int type2) {
		boolean isParent = false;
		
		try {
			RSMTypeMap map = server.getObjectManager().getTypeMap();
			int childType = map.getChildType(type1);
			while (childType != -1 && isParent == false) {
				isParent = (childType == type2);
				childType = map.getTypeMapping(childType).getChildType();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isParent;
	}

	/**
	 * The only supported highlight level is the literal 11.
	 */
	private static int[] m_supported_highlight_levels = {
	    11};

	/**
	 * Returns a new Vector of Integer on each call, so callers may modify it freely.
	 */
	public static Vector getSupportedHighlightLevels()
	{
	    Vector levels = new Vector();

	    for (int i = 0; i < m_supported_highlight_levels.length; i++)
	    {
		levels.add(new Integer(m_supported_highlight_levels[i]));
	    }

	    return (levels);
	}

	/**
	 * Reads in 1024-character chunks until read reports the end. The reader is not closed, and any
	 * failure gives null.
	 */
	public static String getStreamString(Reader r)
	{
	    try
	    {
		StringBuffer b = new StringBuffer();
		char[] buf = new char[1024];
		int count;

		while ((count = r.read(buf)) > 0)
		{
		    b.append(buf, 0, count);
		}

		return b.toString();
	    }

	    catch (Exception e)
	    {
	    	// Do nothing.
	    }

	    return (null);
	}

	/**
	 * Stops as soon as a second context with the given user key is found. Every entry must be an
	 * RSMUserContext, or the cast throws.
	 */
	public static boolean moreThanOneInstanceOfUser(Vector userContexts,
	    long userKey)
	{
	    int count = 0;

	    for (int i = 0; i < userContexts.size(); i++)
	    {
		RSMUserContext uc = (RSMUserContext) userContexts.get(i);

		if (uc.getUserKey() == userKey)
		{
		    count++;
		}

		if (count > 1)
		{
		    return (true);
		}
	    }

	    return (false);
	}

	public static Vector getIndividualTeamMembers(RSMServer rsmServer, RSMTeam team) {
		return(getIndividualTeamMembers(rsmServer, team, true));
	}

	public static Vector getIndividualTeamMembersIncludeDups(RSMServer rsmServer, RSMTeam team) {
		return(getIndividualTeamMembers(rsmServer, team, false));
	}

	/**
	 * Expands a team into users. Direct user members come first and are kept only when enabled;
	 * then the members of each user group are appended, optionally skipping user keys already
	 * present. Missing users or groups are reported on standard output and skipped, and a lookup
	 * failure skips only that member. The list is sorted at the end, which requires RSMUserContext
	 * to be Comparable.
	 */
	public static Vector getIndividualTeamMembers(RSMServer rsmServer, RSMTeam team, boolean eliminateDuplicates) {
		Vector team_members = new Vector();
		Vector mems = team.getMembers();
		for (int i = 0; i < mems.size(); i++) {
			RSMTeamMember mem = (RSMTeamMember) mems.get(i);

			long id = mem.getMemberId();
			if (mem.isUser()) {
				try {
					RSMUserContext u = rsmServer.getUser(id);
					if (u != null) {
						if (u.isEnabled()) {
							team_members.add(u);
						}
					} else {
						System.out.println( "What happened to user id " + id + "?" );
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Group members are added without the enabled check used for direct users. The duplicate
		// check compares user keys against everything collected so far, including the direct
		// users.
		for (int i = 0; i < mems.size(); i++) {
			RSMTeamMember mem = (RSMTeamMember) mems.get(i);
			if (!mem.isUser()) {
				try {
					long id = mem.getMemberId();
					RSMUserGroup ug = rsmServer.getUserGroup(id);
					if (ug != null) {
						Vector ugMems = ug.getMembers();
						for (int j = 0; j < ugMems.size(); j++) {
							RSMUserContext u = (RSMUserContext) ugMems.get(j);
							if (eliminateDuplicates) {
								if (inUserContextVector(team_members, u.getUserKey()) == false) {
									team_members.add(u);
								}
							} else {
								team_members.add(u);
							}
						}
					} else {
						System.out.println( "getIndividualTeamMembers: User group " + id + " is missing." );
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Collections.sort(team_members);
		return (team_members);
	}

	/**
	 * Linear search by user key.
	 */
	private static boolean inUserContextVector(Vector ucVec, long id)
	{
	    boolean found = false;

	    for (int i = 0; i < ucVec.size(); i++)
	    {
		RSMUserContext c = (RSMUserContext) ucVec.get(i);

		if (c.getUserKey() == id)
		{
		    return (true);
		}
	    }

	    return (found);
	}

    /**
     * Returns the first phase properties entry with the given phase id, or null when there is none
     * or the track has no list.
     */
    public static RSMPhaseProperties getPhaseProperties(RSMTrack track, long phase_id)
    {
        Vector pps = track.getPhaseProperties();
        
        if (pps != null)
        {
            for (int i = 0; i < pps.size(); i++)
            {
                RSMPhaseProperties pp = (RSMPhaseProperties)pps.get(i);        
                if (pp.getPhaseId() == phase_id)
                {
                    return(pp);
                }
            }
        }
        return(null);
    }
    
    /**
     * Table from format name to format code, filled by fillFmtMap on first use.
     */
    private static TreeMap fmtMap = null;
    
    public static TreeMap getFmtMap() {
		if (fmtMap == null) { fillFmtMap(); }
		return(fmtMap);
    }
    
	/**
	 * Maps a format name to its code, defaulting to 1, the code NONE has. Empty text and CHECKBOX
	 * return 1 before the table is consulted. The table lookup is case-sensitive against
	 * upper-case keys.
	 */
	public static int GetFormatType( String string, boolean includesDecimals )
	{
		string.toUpperCase();
		if ( string.equalsIgnoreCase( "" ) ) return( 1 );
		if ( string.equalsIgnoreCase( "CHECKBOX") ) return( 1 );
		
		String fmtName = string;
		// When includesDecimals is set, money formats carry a decimal-count suffix. MONEYK2
		// matches the pattern and the split on digits leaves MONEYK, which gives 17, while MONEYK
		// or MONEYKX return 1. Plain MONEY skips this branch and maps to 4.
		if (includesDecimals && (string.startsWith("MONEYK") || string.startsWith("MONEYM") || string.startsWith("MONEYNF"))) {
			if (!string.matches("^MONEY(K|M|NF)\\d+$")) return ( 1 );
			String[] parts = string.split("\\d");
			fmtName = parts[0];
		}
		
		TreeMap fm = getFmtMap();
		
		Integer fmtInt = (Integer)fm.get(fmtName);
		if (fmtInt == null) return( 1 );
		
		return (fmtInt);
	}
	
	/**
	 * Reverse lookup by scanning the table. Each code appears once in fillFmtMap, so at most one
	 * name matches, and an unknown code gives null.
	 */
	public static String getFormatName( int fmtType )
	{
		TreeMap fm = getFmtMap();
	    Set entries = fm.entrySet();
	    Iterator it = entries.iterator();
	    while(it.hasNext()){
	        Map.Entry pair = (Map.Entry)it.next();
	        int type = (Integer)pair.getValue();
	        if (type == fmtType) return((String)pair.getKey());
	    }
	    return(null);
	}	

    /**
     * Cache of sorted directory listings keyed by the exact path string.
     */
    private static Hashtable imageDirs = new Hashtable();

    /**
     * Returns the cached sorted names for path, listing the directory on first use. A path that is
     * not a readable directory gives null and is not cached, so it is listed again next time.
     * Files added later are seen only after unhashImagePath drops the entry.
     */
    public static String[] getImageFiles( String path )
    {
        String[] imageFiles = (String[])imageDirs.get( path );
        if ( imageFiles == null )
        {
    	    File dir = new File( path );
    	    if (dir == null) return(null);
    	    imageFiles = dir.list( );
    	    if (imageFiles == null) return(null);
            Arrays.sort(imageFiles); 
    	    imageDirs.put( path , imageFiles );					    
    	    Properties props = ServerCore.getServerProperties( );
    	    String debugImagePath = props.getProperty( "DebugImagePath" , "false" );
    	    if (debugImagePath.equalsIgnoreCase("true") == true)
    	    {
		System.out.println( "NOTE: Cached " + imageFiles.length + " image files from " + path );
    	    }
        }
        return(imageFiles);
    } 
    
    public static void unhashImagePath(String path)
    {
        String[] imageFiles = (String[])imageDirs.get( path );
        if ( imageFiles != null )
        {
            imageDirs.remove(path);
        }
    }
    
    /**
     * Binary search on the sorted listing, so the match is exact and case-sensitive. Returns the
     * name itself or null.
     */
    public static String findImageFile(String path, String image)
    {
        String[] imageFiles = getImageFiles(path);
        
        if (imageFiles != null )
        {
            int result = Arrays.binarySearch(imageFiles, image);
            if (result >= 0)
            {
                return(image);
            }
        }
        return (null);
    }    

    /**
     * Searches the image bases in server properties rsm.image.path.1, .2 and so on, stopping at
     * the first missing number, so a gap hides later entries. Only the last path component of
     * image is used.
     */
    public static String resolveImage( RSMObject o, String image, boolean absolutePath )
    {
	Properties props = ServerCore.getServerProperties( );
	String debugImagePath = props.getProperty( "DebugImagePath" , "false" );

	if (debugImagePath.equalsIgnoreCase("false") == true)
	{
	    debugImagePath = null;
	}

	try
	{
	    String s = image;
	    // The separator is escaped for the regex split, so on Windows a\b\c.png yields c.png; a
	    // name with no separator is unchanged.
	    String[] parts = s.split("\\" + File.separator);
	    if (debugImagePath != null && parts.length > 1)
		System.out.println( "NOTE: Image resolution input - " + s );
	    image = parts[parts.length - 1];
	}
	catch (Exception e)
	{
	    e.printStackTrace( );
	}

	try
	{
            String defaultImageExtension = props.getProperty( "DefaultImageExtension" , null );
            int count = 1;
            String key = "rsm.image.path." + count;
            String value = props.getProperty( key , null );
           
            while ( value != null )
	    {
		// URL bases are probed by opening a stream, and the first URL that opens is returned in
		// its external form.
		if (value.startsWith("http:") || value.startsWith("https:") )
		{
		    URL url = new URL(value + image);
                    
		    try
		    {
			InputStream is = url.openStream( );
			is.close( );

			if (debugImagePath != null)
			{
			    System.out.println( "NOTE: Resolved image path - " + url.toExternalForm( ) );
			}

			return ( url.toExternalForm( ) );
		    }
		    catch (Exception e)
		    {
                        if (debugImagePath != null)
			{
			    System.out.println( "WARNING: Failed image path - " + url.toExternalForm( ) );
			    System.out.println( "ERROR: Failed image error - " + e.getMessage( ) );
                        }
                
                        // Try to resolve the default
                        if (image.indexOf(".") != -1 && defaultImageExtension != null)
                        {
                            // After a miss, the default extension is tried on the part before the
                            // first dot: shelf.png with DefaultImageExtension jpg becomes
                            // shelf.jpg, and a.b.png becomes a.jpg.
                            String firstPart = image.split("\\.")[0];
                            url = new URL(value + firstPart + "." + defaultImageExtension);
                            try
                            {
                    		    InputStream is = url.openStream( );
                                is.close( );
                                if (debugImagePath != null)
                                {
                                    System.out.println( "NOTE: Resolved image path - " + url.toExternalForm( ) );
                                }
                                return ( url.toExternalForm( ) );
                            }
                            catch (Exception e1)
                            {
                                if (debugImagePath != null)
                                {
                                    System.out.println( "WARNING: Failed image path - " + url.toExternalForm( ) );
                                    System.out.println( "ERROR: Failed image error - " + e1.getMessage( ) );
                                }
                            }
                        }
                    }
                }
                else
                {
                    String fp = RSMUtils.joinPath (value , image );
                    
                    // With absolutePath, the file is checked on disk and its absolute path
                    // returned. Otherwise the cached directory listing is used and only the bare
                    // name is returned.
                    if (absolutePath == true)
                    {
                        File cf = new File( fp );
                        
                        if ( cf.exists( ) == true )
                        {
                            if (debugImagePath != null)
                            {
                                System.out.println( "NOTE: Resolved image path - " + cf.getAbsolutePath( ) );
                            }
                            return ( cf.getAbsolutePath( ) );
                        }
                        if (debugImagePath != null)
                        {
                            System.out.println( "WARNING: Failed image path - " + cf.getAbsolutePath( ) );
                        }    
                    }
                    else
                    {
                        String fileResult = findImageFile(value, image);
                        if (fileResult != null)
                        {
                            return(image);
                        }    
                    }
                
                    // Try to resolve the default
                    if (image.indexOf(".") != -1 && defaultImageExtension != null)
                    {
                        String firstPart = image.split("\\.")[0];
                        
                        if (absolutePath == true)
                        {
                            fp = RSMUtils.joinPath (value , firstPart + "." + defaultImageExtension );                    
                            File cf = new File( fp );
                            if ( cf.exists( ) == true )
                            {
                                if (debugImagePath != null)
                                {
                                    System.out.println( "NOTE: Resolved image path - " + cf.getAbsolutePath( ) );
                                }
                                return ( cf.getAbsolutePath( ) );
                            }
                            if (debugImagePath != null)
                            {
                                System.out.println( "WARNING: Failed image path - " + cf.getAbsolutePath( ) );
                            }  
                        }
                        else
                        {
                            String fileResult = findImageFile(value, firstPart + "." + defaultImageExtension);
                            if (fileResult != null)
                            {
                                return(firstPart + "." + defaultImageExtension);
                            }                             
                        }                        
                    }
                }    
                // Moves to the next numbered base after both the name and its default-extension
                // form failed.
                count++;
                key = "rsm.image.path." + count;
                value = props.getProperty( key , null );
            }
	}
	catch ( Exception e )
	{
	    e.printStackTrace( );
	}
	
	return ( null );
    }

    /**
     * Replaces each key with its value everywhere in the text. Keys are used as regular
     * expressions, so the $, { and } of ${name} placeholders are escaped first. Values go in as
     * replacement text, where $ and backslash are still special. Keys are applied in Properties
     * enumeration order.
     */
    public static String substituteValues(String in, Properties values) {
	String out = in;
	Enumeration e = values.keys();
	while (e.hasMoreElements()) {
	    String key = e.nextElement().toString();
	    String value = values.getProperty(key, "");
	    key = key.replaceAll( "\\$", "\\\\\\$" );
	    key = key.replaceAll( "\\{", "\\\\\\{" );
	    key = key.replaceAll( "\\}", "\\\\\\}" );
	    out = out.replaceAll(key, value);
	}
	return ( out );
    }

    /**
     * Derives the midtier placeholders from urlString. For a URL with path /ctx/sub/page, the
     * context is ctx/sub, the base is the URL without /page, and the root is the base without
     * /ctx/sub. A missing port becomes the protocol default, such as 80 for http.
     */
    public static String substituteURLValues(Locale lcl, String in, String urlString) {
	try {
	    String out = in;
	    URL url = new URL(urlString);
	    String[] parts = url.getFile().split("/");
	    String ctxt = "";
	    for (int i = 0; i < parts.length - 1; i++) {
		ctxt += parts[i];
		if (i > 0 && i != (parts.length - 2)) {
		    ctxt += "/";
		}
	    }

	    String port = url.getPort() + "";

	    if ( port.equalsIgnoreCase( "-1" ) )
	    {
		port = url.getDefaultPort() + "";
	    }

	    Properties values = new Properties();
	    values.setProperty("${midtier-server}", url.getHost());
	    values.setProperty( "${midtier-base}" , urlString.replace( "/" +  parts[ ( parts.length - 1 ) ] , "" ) );
	    values.setProperty("${midtier-protocol}", url.getProtocol());
	    values.setProperty("${midtier-port}", port );
	    values.setProperty("${midtier-context}", ctxt);
	    values.setProperty("${request-locale}", lcl.toString());

	    String root = values.getProperty( "${midtier-base}" ).replaceAll( "/" + ctxt , "" );
	    values.setProperty( "${midtier-root}" , root );
	    
		try
		{
			// ${rsm-server} is resolved only when the text uses it. An RMI lookup of
			// RSMVersionDeamon on this host and the default client port decides between the host
			// name and the empty string.
			if ( in.indexOf( "${rsm-server}" ) != -1 )
			{
				int dp = RSMClientConnectionFactory.m_default_port;
				InetAddress localhost = InetAddress.getLocalHost();
				String hostname = localhost.getCanonicalHostName();
				String vbinding = "//" + hostname + ":" + dp + "/RSMVersionDeamon";
				Naming.lookup( vbinding );
				values.setProperty( "${rsm-server}" , hostname );				
			}		
		}
		catch (Exception e)
		{
		    values.setProperty( "${rsm-server}" , "" );
		}    	 

	    out = substituteValues(in, values);
	    return (out);
	} catch (Exception e) {
	    // On any failure, such as a malformed URL, the input is returned unchanged.
	    e.printStackTrace();
	    return (in);
	}
    }

	public static RSMObjectProperty getObjectProperty(String property) {
		try {
			if (property.indexOf("@") == -1) {return (null);}

			String[] parts = property.split("\\.");
			if ((parts == null) || (parts.length < 2)) {return (null);}
			
			int type = RSMUtils.mapType(parts[0].substring(1));

			return (RSMUtils.getTypeMap().getTypeMapping(type).getProperty(parts[1]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return (null);
	}
	
	/**
	 * Builds the table of format names and codes used by GetFormatType and getFormatName;
	 * getTypeMap also triggers it.
	 */
	private static void fillFmtMap() {
		fmtMap = new TreeMap<String, Integer>();
	    fmtMap.put("STRING", 2);
		fmtMap.put("MONEY", 4);	
		fmtMap.put("PERCENT", 5);
		fmtMap.put("DPERCENT", 21);
		fmtMap.put("DATE", 7);
		fmtMap.put("DATETIME", 9);
		fmtMap.put("SMMEASURE", 10);
		fmtMap.put("LGMEASURE", 11);
		fmtMap.put("SM2MEASURE", 12);
		fmtMap.put("LG2MEASURE", 13);
		fmtMap.put("SM3MEASURE", 14);
		fmtMap.put("LG3MEASURE", 15);
		fmtMap.put("COMMA", 16);
		fmtMap.put("NONE", 1);
		fmtMap.put("CHECKBOX", 20);
		fmtMap.put("MONEYK", 17);
		fmtMap.put("MONEYM", 18);
		fmtMap.put("MONEYNF", 19);
	}
    
    /**
     * Repository path from sas.app.repository.path, with a fixed Windows install path as the
     * default.
     */
    public static String getSASAppRepositoryPath()
    {
        return(System.getProperty("sas.app.repository.path",
			"C:\\Program Files\\SASHOME\\SASVersionedJarRepository\\9.3\\eclipse"));
    }    
    
    /**
     * Derives sashome from the repository path by cutting it just before
     * SASVersionedJarRepository, so .../SASHOME/SASVersionedJarRepository/9.3/eclipse gives
     * .../SASHOME/. A path without that folder falls back to the fixed default. The result is
     * stored as a system property that getSASHOME reads.
     */
    public static void setSASHOME()
    {
        String sasAppRepoPath = getSASAppRepositoryPath();            
	    File sashomedir = new File(sasAppRepoPath);
    	String sashome = sashomedir.getAbsolutePath();
	    StringBuffer strBuf = new StringBuffer(sashome);
	    int index1 = sashome.indexOf("SASVersionedJarRepository");
        if (index1 >= 0)
	    {    
            strBuf = new StringBuffer(sashome.substring(0, index1));
	    } else
	    {
            strBuf = new StringBuffer("C:\\Program Files\\SASHOME\\");
        }
        System.setProperty("sashome", strBuf.toString());
    }    
    
    /**
     * Returns the value set by setSASHOME, which getAppHome runs, or the fixed default when it has
     * not run yet.
     */
    public static String getSASHOME()
    {
        return(System.getProperty("sashome", "C:\\Program Files\\SASHOME\\"));
    }    
	
    /**
     * Splits on spaces, tabs, newlines and form feeds outside quotes; quoted runs stay in one
     * token with their quote characters kept, so a 'b c' d gives a, 'b c' and d. A quote of the
     * other kind inside a quoted run is ordinary text, and an unclosed quote runs to the end.
     */
    public static String[] splitQuotedString(String str)
    {
        ArrayList tokenList = new ArrayList();
        int quoteType = 0;
        StringBuffer token = new StringBuffer();

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            // Whitespace is judged with the quote state from before this character, so a closing
            // quote is appended to its token before the state resets.
            boolean isWhite = isWhiteSpace(c, quoteType);
            boolean isOpenQuote = (quoteType == 0) && (c == '\'' || c == '"');
            boolean isCloseQuote = (c == '\'' && quoteType == 1) || 
                (c == '"' && quoteType == 2);
            boolean endOfString = (i == str.length() - 1);

            if (isOpenQuote) {
                quoteType = c == '\'' ? 1 : 2;
            } else if (isCloseQuote) {
                quoteType = 0;
            }
            
            if (!isWhite) {
                token.append(c);
            }
            
            // A token is emitted at whitespace or at the last character, which was appended just
            // above unless it was whitespace.
            if ((isWhite || endOfString) && token.length() > 0) {
                tokenList.add(token.toString());
                token = new StringBuffer();
            }
        }
        String[] tokenArray = (String[])tokenList.toArray(new String[] {});
        return tokenArray;
    }

    private static boolean isWhiteSpace(char c, int quoteType)
    {
        if (quoteType > 0) {
            return false;
        }
        return c == ' ' || c == '\t' || c == '\n' || c == '\f';
    }
    
}
