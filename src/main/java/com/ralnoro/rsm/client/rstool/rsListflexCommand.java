/*
 * Lists objects from an RSM server as XML-style text written to a PrintWriter. doCommand reads the
 * options held in the Properties, then hands either a stream of objects of one type or a single
 * object looked up by moniker to printObjects or printObject. printObject writes each "<object "
 * element and calls the general printObjectXML. That method writes the shared attributes,
 * dispatches on the type code to a per-type overload, and then adds business view attributes and
 * an optional props block. printObject then descends into children, spec instances and products.
 * The Properties act as shared state: doCommand, isVisible, printObject and calcOrigin store
 * entries in it ("mappings", "bv", "term", "assignments", "pplist", "flipHeight", "flipDepth")
 * that later calls read. The order in which objects are visited therefore matters.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMCluster;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Holds only static methods and no fields. All per-run settings and intermediate values travel in
 * the Properties passed to each method, so one Properties object must not be shared by two
 * listings running at once.
 */
public class rsListflexCommand implements rsCommandInterface
{
	/**
	 * Exceptions raised inside the try block are not rethrown to the caller. They are written to
	 * out through rsTool.postError, and the stack trace follows when debug is set.
	 */
	public static void doCommand( RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out ) throws Exception
	{
		// Wall-clock start, used for the "<time>" element written after a successful listing.
		long start_t = System.currentTimeMillis();
		// Records that "<objects>" has been opened. If an exception interrupts the listing, the
		// catch block can then close the element before writing the error.
		boolean needsObjectsClosingTag = false;
		try 
		{	
			RSMObjectManager omgr = server.getObjectManager();
			RSMTypeMap map = server.getObjectManager().getTypeMap();
			// The type map is stored under "mappings" so the printObjectXML overloads can read it
			// from args. Some of them fall back to asking the server when the entry is absent.
			cmdLineArguments.put( "mappings", map );
			// Any value of "flush" counts. Only the presence of the key is checked, and the cache
			// is released before any query is made.
			if( cmdLineArguments.containsKey( "flush" ) )
			{
				omgr.releaseCache( false );
			}
			// A missing type reaches mapType as "-1". The "prodclass" check on the next line
			// overrides whatever mapType returned with the type map's lowest merchandising level.
			String typeString = cmdLineArguments.getProperty( "type", "-1" );
			int type = mapType( typeString );
			if( typeString.equalsIgnoreCase( "prodclass" ) ) type = map.getLowestMerchType();
			// Any type string for which mapping yields -1 falls back to listing companies.
			if( type == -1 ) type = RSMConstants.COMPANY;	// default to company.
			String where = cmdLineArguments.getProperty( "where", null );
			String order = cmdLineArguments.getProperty( "order", null );

			// If a business view ID was specified, find the associated business view.
			String bv_id =  cmdLineArguments.getProperty( "bv_id",  null );
			// A bv_id that is not an integer makes parseInt throw NumberFormatException. The catch
			// block below reports it, and nothing is listed.
			if( bv_id != null )
			{
				int id = Integer.parseInt( bv_id );
				RSMBusinessView bv = server.getObjectManager().getBusinessView( id );
				if( bv == null ) throw new Exception( "Unable to load business view." );
				// The presence of "bv" switches printObjectXML into business-view mode. Name,
				// description, geometry and the per-type overloads are then suppressed, and only
				// the view's columns are written.
				cmdLineArguments.put( "bv", bv );
				cmdLineArguments.put( "mappings", map );
			}

			// "details" stays in args only when its value is "true", ignoring case. Any other
			// value, such as "false", removes the key, because every later check uses containsKey
			// rather than the value.
			String dstr = cmdLineArguments.getProperty("details", null);
			if( dstr != null )
			{
				if( ! dstr.equalsIgnoreCase( "true" ) )
				{
					cmdLineArguments.remove( "details" );
				}
			}
			// "when" is rewritten as a millisecond count. "*" becomes "-1" and "now" becomes the
			// current time. Any other value must be a date in the yyyy-mm-dd form
			// Timestamp.valueOf accepts once noon is appended, and anything else throws
			// IllegalArgumentException into the catch block.
			String when = cmdLineArguments.getProperty( "when", null );
			if( when != null )
			{
				if( when.equalsIgnoreCase( "*" ) )
				{
					when = "-1";
				}
				else if( when.equalsIgnoreCase( "now" ) )
				{
					when = Long.toString( System.currentTimeMillis() );
				}
				else
				{
					when = Long.toString( Timestamp.valueOf( when + " 12:00:00.00" ).getTime() );
				}
				cmdLineArguments.setProperty( "when", when );
			}

			// Without a moniker the whole stream for the chosen type is listed. A where or order
			// clause alone is enough to pick the filtered query, and the absent one is passed as
			// null.
			if( ! cmdLineArguments.containsKey( "moniker" ) )
			{
				RSMObjectStream os = null;
				if( ( where != null ) || ( order != null ) )
				{
					os = omgr.getObjectStream( type, where, order );
				}
				else
				{
					os = omgr.getObjectStream( type );
				}
				// The flag is set before the opening tag is printed, so any failure in
				// printObjects still gets a matching "</objects>".
				needsObjectsClosingTag = true;
				out.println( "<objects>" );
				printObjects( server, cmdLineArguments, os, out, null  );
				out.println( "</objects>" );
				needsObjectsClosingTag = false;
			}
			else
			{
				// A single object is printed by moniker. When getObject yields null, printObject
				// returns at once and the output is an empty "<objects>" element.
				String moniker = cmdLineArguments.getProperty( "moniker" );
				RSMObject object = omgr.getObject( moniker );
				needsObjectsClosingTag = true;
				out.println( "<objects>" );
				printObject( server, cmdLineArguments, object, out, null  );
				out.println( "</objects>" );
				needsObjectsClosingTag = false;
			}
			// Elapsed time in milliseconds. It is written only when the listing finishes without
			// an exception.
			long stop_t = System.currentTimeMillis();
			long total_t = stop_t - start_t;
			out.println( "<time t=\"" + total_t + "\" />" );
		}
		catch( Exception e )
		{
			// Closes the objects element left open by the failing listing before the error text is
			// written.
			if( needsObjectsClosingTag )
				out.println( "</objects>" );

			// With the "xml" option the error text is wrapped in an error element. Without it, the
			// error is written bare.
			if( cmdLineArguments.containsKey( "xml" ) )
				out.println( "<error>" );
			rsTool.postError( out, e.getMessage() );
			if( debug ) e.printStackTrace( out );
			if( cmdLineArguments.containsKey( "xml" ) )
				out.println( "</error>" );
		}
	}


	/**
	 * Walks a stream block by block and prints each object through printObject, passing
	 * parentObject through for coordinate calculation. A null stream produces no output. "sample"
	 * (or "nobs" when sample is -1) caps the number of objects taken from the stream, and "obs"
	 * first moves the stream to a start position.
	 */
	public static void printObjects( RSMServer server, Properties args, RSMObjectStream stream, PrintWriter out, RSMObject parentObject	 ) throws Exception
	{
		int count = 0;
		String sstr = args.getProperty( "sample", "-1" );

		if( stream == null ) return;

		// The string default for blocksize is "500". The int initial value of 25 is used only when
		// parsing that string fails.
		String bstr = args.getProperty( "blocksize", "500" );
		String nobs = args.getProperty( "nobs", "-1" );
		String ostr = args.getProperty( "obs", "-1" );
		int blocksize = 25;
		int sample = -1;
		int obs = -1;
		// All three values are parsed in one try block, so the first failure leaves it and the
		// rest keep -1. For example, a non-numeric blocksize leaves sample and obs at -1 even when
		// they are valid, and nobs is then never consulted.
		try 
		{
			blocksize = Integer.parseInt( bstr );
			sample = Integer.parseInt( sstr );
			obs = Integer.parseInt( ostr );
			// nobs is a fallback and is read only when sample was not given or is -1.
			if( sample == -1 )
				sample = Integer.parseInt( nobs );
		}
		catch( Exception ignore ) {;}

		Vector sub = null;
		// With a start position, a summary element carrying the full stream size is written before
		// any objects. This lets a caller page through results.
		if( obs != -1 )
		{
			stream.setPosition( obs );
			out.println( "<summary count=\"" + stream.getStreamSize() + "\"></summary>" );
		}

		// getNextObjectBlock returning null ends the stream. An empty block does not end it; it
		// only yields no iterations.
		for( sub = stream.getNextObjectBlock(blocksize); sub != null; sub = stream.getNextObjectBlock(blocksize) )
		{
			for( int i = 0; i < sub.size(); i++ )
			{
				RSMObject o = (RSMObject)sub.get( i );
				count++;
				// count includes every object taken from the stream, whether or not printObject
				// shows it, so exactly sample objects are handled. Example: sample=3 prints
				// objects 1 to 3, and the fourth makes count 4 equal sample+1, which returns.
				// sample=0 returns before printing anything.
				if( ( sample != -1 ) && ( ( sample+1 ) == count ) )
					return;
				printObject( server, args, o, out, parentObject );
			}
		}	
	}

	/**
	 * Writes the assignment attributes. The three dates are formatted in the default locale and
	 * time zone, and an empty value is written when a date is null. The version and the planogram,
	 * section and store monikers are appended unescaped, so a null moniker appears as the text
	 * "null".
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMAssignment o, PrintWriter out )
	{
		StringBuffer buffer = new StringBuffer();
		SimpleDateFormat sf = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );

		if( o.getPlannedStartDate() != null )
		{
			buffer.append( "plan_start=\"" );
			buffer.append( sf.format(o.getPlannedStartDate()) );
			buffer.append( "\" \n" );
		}
		else
			buffer.append( "plan_start=\"\" \n" );

		if( o.getStartDate() != null )
		{
			buffer.append( "start=\"" );
			buffer.append( sf.format(o.getStartDate()) );
			buffer.append( "\" \n" );
		}
		else
			buffer.append( "start=\"\" \n" );

		if( o.getEndDate() != null )
		{
			buffer.append( "end=\"" );
			buffer.append( sf.format(o.getEndDate()) );
			buffer.append( "\" \n" );
		}
		else
			buffer.append( "end=\"\" \n" );

		buffer.append( "version=\"" );
		buffer.append( o.getVersion() );
		buffer.append( "\" \n" );

		buffer.append( "l7m=\"" );
		buffer.append( o.getPlanogramMoniker() );
		buffer.append( "\" \n" );
		
		buffer.append( "l7l=\"" );
		buffer.append( o.getSectionMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l4=\"" );
		buffer.append( o.getStoreMoniker() );
		buffer.append( "\" " );
		out.print( buffer.toString() );
	}

	public static void printObjectXML( RSMServer server, Properties args, RSMFixtureSpec o, PrintWriter out ) throws Exception
	{
		if( ! args.containsKey( "flat" ) && args.containsKey( "details" ) )
		{
		}
	}

	public static void printObjectXML( RSMServer server, Properties args, RSMSubFixtureSpec o, PrintWriter out ) throws Exception
	{
	}

	/**
	 * Writes a single class attribute holding the product's moniker at whichever merchandising
	 * level the type map reports as lowest. If that level matches none of the nine cases, no class
	 * attribute is written. The map comes from args when doCommand stored it, otherwise from the
	 * server.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMProductSpec o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		RSMTypeMap map = (RSMTypeMap)args.get( "mappings" );
		if( map == null ) map = server.getObjectManager().getTypeMap();

		switch( map.getLowestMerchType() )
		{
			case RSMConstants.GMA:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getGMAMoniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.DIVISION:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getDivisionMoniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.SUBDIVISION:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getSubDivisionMoniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.CATEGORY:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getCategoryMoniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.SUBCATEGORY1:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getSubCategory1Moniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.SUBCATEGORY2:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getSubCategory2Moniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.SUBCATEGORY3:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getSubCategory3Moniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.SUBCATEGORY4:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getSubCategory4Moniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.SUBCATEGORY5:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getSubCategory5Moniker() );
				buffer.append( "\" \n" );
				break;
			}
		}
		out.print( buffer.toString() );
	}

	/**
	 * Writes product placement attributes, then the same lowest-level class attribute as the
	 * product spec overload. max_units_high defaults to "1" and placed defaults to "0" when the
	 * property is absent. The values are appended unescaped, and StringBuffer.append writes "null"
	 * for a null spec or moniker.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMProduct o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "spec=\"" );
		buffer.append( o.getSpecObject() );
		buffer.append( "\" ");
		
		buffer.append( "l7m=\"" );
		buffer.append( o.getPlanogramMoniker() );
		buffer.append( "\" ");
		
		buffer.append( "l8=\"" );
		buffer.append( o.getFixtureMoniker() );
		buffer.append( "\" ");
		
		buffer.append( "l9=\"" );
		buffer.append( o.getSubFixtureMoniker() );
		buffer.append( "\" ");
		buffer.append( "merch_lkup=\"" );
		buffer.append( o.getMerchandisingMethod() );
		buffer.append( "\" ");
		buffer.append( "max_units_high=\"" );
		buffer.append( o.getProperty( "max_units_high", "1" ) );
		buffer.append( "\" ");
		buffer.append( "placed=\"" );
		buffer.append( o.getProperty( "placed","0" ) );
		buffer.append( "\" ");


		// Reads the map again rather than receiving it as a parameter, so this overload also works
		// when called without doCommand having stored "mappings".
		RSMTypeMap map = (RSMTypeMap)args.get( "mappings" );
		if( map == null ) map = server.getObjectManager().getTypeMap();

		switch( map.getLowestMerchType() )
		{
			case RSMConstants.GMA:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getGMAMoniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.DIVISION:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getDivisionMoniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.SUBDIVISION:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getSubDivisionMoniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.CATEGORY:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getCategoryMoniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.SUBCATEGORY1:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getSubCategory1Moniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.SUBCATEGORY2:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getSubCategory2Moniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.SUBCATEGORY3:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getSubCategory3Moniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.SUBCATEGORY4:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getSubCategory4Moniker() );
				buffer.append( "\" \n" );
				break;
			}
			case RSMConstants.SUBCATEGORY5:
			{
				buffer.append( "class=\"" );
				buffer.append( o.getSubCategory5Moniker() );
				buffer.append( "\" \n" );
				break;
			}
		}

		out.print( buffer );
	}

	/**
	 * Planogram, fixture and spec references are always written. The four size and peg attributes
	 * are added only under the flat or details options.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMSubFixture o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "l7m=\"" );
		buffer.append( o.getPlanogramMoniker() );
		buffer.append( "\" ");
		buffer.append( "l8=\"" );
		buffer.append( o.getFixtureMoniker() );
		buffer.append( "\" ");
		buffer.append( "spec=\"" );
		buffer.append( o.getSpecObject() );
		buffer.append( "\" ");
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "volume=\"" );
			buffer.append( o.getVolume() );
			buffer.append( "\" ");

			buffer.append( "display_area=\"" );
			buffer.append( o.getDisplayArea() );
			buffer.append( "\" ");
			buffer.append( "display_length=\"" );
			buffer.append( o.getDisplayLength() );
			buffer.append( "\" ");
			buffer.append( "peg_row=\"" );
			buffer.append( o.getPegRow() );
			buffer.append( "\" ");
			buffer.append( "peg_column=\"" );
			buffer.append( o.getPegColumn() );
			buffer.append( "\" ");
		}
		out.print( buffer );
	}

	/**
	 * The planogram moniker and spec are always written. Volume, floor area, display area and
	 * display length need the flat or details option.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMFixture o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "l7m=\"" );
		buffer.append( o.getPlanogramMoniker() );
		buffer.append( "\" ");
		buffer.append( "spec=\"" );
		buffer.append( o.getSpecObject() );
		buffer.append( "\" ");
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "volume=\"" );
			buffer.append( o.getVolume() );
			buffer.append( "\" ");
			buffer.append( "floor_area=\"" );
			buffer.append( o.getFloorArea() );
			buffer.append( "\" ");
			buffer.append( "display_area=\"" );
			buffer.append( o.getDisplayArea() );
			buffer.append( "\" ");
			buffer.append( "display_length=\"" );
			buffer.append( o.getDisplayLength() );
			buffer.append( "\" ");
		}
		out.print( buffer );
	}

	/**
	 * Measurements need flat or details. The version id defaults to "0", and a null lock user
	 * becomes an empty attribute. Only the version group is escaped. pog_status is written only
	 * when details is absent, which is the reverse of the measurement condition.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMPlanogram o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "volume=\"" );
			buffer.append( o.getVolume() );
			buffer.append( "\" ");
			buffer.append( "floor_area=\"" );
			buffer.append( o.getFloorArea() );
			buffer.append( "\" ");
			buffer.append( "display_area=\"" );
			buffer.append( o.getDisplayArea() );
			buffer.append( "\" ");
			buffer.append( "display_length=\"" );
			buffer.append( o.getDisplayLength() );
			buffer.append( "\" ");
		}
		buffer.append( "version_id=\"" );
		buffer.append( o.getProperty( "version_id", "0" ) );
		buffer.append( "\" ");


		buffer.append( "versionGroup=\"" );
		buffer.append( rsTool.escape( o.getVersionGroup() ) );
		buffer.append( "\" ");

		String luid = o.getLockedUserId();
		if( luid == null ) luid = "";
		buffer.append( "lock_user=\"" );
		buffer.append( luid );
		buffer.append( "\" ");

		buffer.append( "group=\"" );
		buffer.append( o.getPlanogramGroup() );
		buffer.append( "\" ");

		if( ! args.containsKey( "details" ) )
		{
			buffer.append( "pog_status=\"" );
			buffer.append( o.getStatus() );
			buffer.append( "\" ");

		}
		out.print( buffer );
	}


	public static void printObjectXML( RSMServer server, Properties args, RSMPlanogramGroup o, PrintWriter out ) throws Exception
	{
	}

	/**
	 * The six location monikers are always written, and the section master is added under flat or
	 * details. println ends this overload's output with a line break, unlike most overloads, which
	 * use print.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMSection o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "l1=\"" );
		buffer.append( o.getCompanyMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l2=\"" );
		buffer.append( o.getRegionMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l3=\"" );
		buffer.append( o.getDistrictMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l4=\"" );
		buffer.append( o.getStoreMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l5=\"" );
		buffer.append( o.getDeptMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l6=\"" );
		buffer.append( o.getAreaMoniker() );
		buffer.append( "\" \n" );

		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "m7=\"" );
			buffer.append( o.getSectionMaster() );
			buffer.append( "\" \n" );
		}

		out.println( buffer.toString() );
	}

	/**
	 * Writes everything after "<object " up to and including the closing ">" of the start tag,
	 * plus the optional props block. Shared attributes come first, then the per-type overload,
	 * then business-view attributes. parentObject is passed on only to calcOrigin for world
	 * coordinates.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMObject o, PrintWriter out, RSMObject parentObject ) throws Exception
	{
		boolean m_generateWorldCoords = false;
		StringBuffer buffer = new StringBuffer();
		RSMBusinessView bv = (RSMBusinessView)args.get( "bv" );
		RSMTypeMap map = (RSMTypeMap)args.get( "mappings" );

		// World coordinates are computed only when worldCoords is "true", ignoring case. Otherwise
		// x, y and z below repeat the stored origin values.
		if( args.getProperty( "worldCoords", "false" ).equalsIgnoreCase( "true" ) )
			m_generateWorldCoords = true;

		// Type and escaped moniker are always the first attributes, whatever options or business
		// view are in effect.
		buffer.append( "type=\"" );
		buffer.append( o.getType() );
		buffer.append( "\" " );
		
		buffer.append( "moniker=\"" );
		buffer.append( rsTool.escape( o.getMoniker() ) );
		buffer.append( "\" \n" );
		
		// Name and desc are added normally, but not when -details is specified or a business view is in effect.
		if( ( ! args.containsKey( "details" ) ) && ( bv == null ) )
		{
			buffer.append( "name=\"" );
			buffer.append( rsTool.escape( o.getName() ) );
			buffer.append( "\" " );
			buffer.append( "desc=\"" );
			buffer.append( rsTool.escape( o.getDescription() ) );
			buffer.append( "\" \n" );
		}

		if( ( o instanceof RSMLocationObject ) && ( bv == null ) )
		{
			RSMLocationObject ro = (RSMLocationObject)o;
		
			// Print width, height, depth and generic origin (not world) coords.
			if( ! ( ( o instanceof RSMClusterSet ) || ( o instanceof RSMCluster ) ) )
			{
				// These o_ values are captured before calcOrigin runs. calcOrigin overwrites the
				// object's position and size in place, so moving this block below the calcOrigin
				// call would lose the stored values.
				if( ! args.containsKey( "details" ) )
				{
					buffer.append( "width=\"" );
					buffer.append( ro.getWidth() );
					buffer.append( "\" \n" );
					buffer.append( "height=\"" );
					buffer.append( ro.getHeight() );
					buffer.append( "\" \n" );
					buffer.append( "depth=\"" );
					buffer.append( ro.getDepth() );
					buffer.append( "\" \n" );
	
					buffer.append( "o_x=\"" );
					buffer.append( ro.getX() );
					buffer.append( "\" \n" );
					buffer.append( "o_y=\"" );
					buffer.append( ro.getY() );
					buffer.append( "\" \n" );
					buffer.append( "o_z=\"" );
					buffer.append( ro.getZ() );
					buffer.append( "\" \n" );
				}

				// Print world coordinates generated by flipping coordinates within parent.
				if( ! ( ro instanceof RSMProductSpec ) )
				{
					// calcOrigin changes ro's x, y, z and may also swap or scale width, height and
					// depth. The x, y, z and gen_ values printed next therefore reflect the
					// computed values. A null parentObject is accepted and measured from the zero
					// corner.
					if( m_generateWorldCoords )
						calcOrigin( (RSMLocationObject)parentObject, ro, args );
					buffer.append( "x=\"" );
					buffer.append( ro.getX() );
					buffer.append( "\" " );
					buffer.append( "y=\"" );
					buffer.append( ro.getY() );
					buffer.append( "\" " );
					buffer.append( "z=\"" );
					buffer.append( ro.getZ() );
					buffer.append( "\" \n" );
	
					buffer.append( "gen_width=\"" );
					buffer.append( ro.getWidth() );
					buffer.append( "\" " );
					buffer.append( "gen_height=\"" );
					buffer.append( ro.getHeight() );
					buffer.append( "\" " );
					buffer.append( "gen_depth=\"" );
					buffer.append( ro.getDepth() );
					buffer.append( "\" \n" );
				}
			}


			// Facing counts are printed only for products and are left out under details.
			if( ro instanceof RSMProduct )
			{
				if( ! args.containsKey( "details" ) )
				{
					buffer.append( "xcoord_facings=\"" );
					buffer.append( ((RSMProduct)ro).getXFacings() );
					buffer.append( "\" \n" );
					buffer.append( "ypos_facings=\"" );
					buffer.append( ((RSMProduct)ro).getYFacings() );
					buffer.append( "\" \n" );
					buffer.append( "zcoord_facings=\"" );
					buffer.append( ((RSMProduct)ro).getZFacings() );
					buffer.append( "\" \n" );
				}
			}
		}

		// Add master id to product class objects.
		if( ( bv == null ) && ( ( args.containsKey( "flat" ) || args.containsKey( "details" ) ) && ( o instanceof RSMProductClass ) ) )
		{
			RSMProductClass co = (RSMProductClass)o;
			buffer.append( "master_id=\"" );
			buffer.append( co.getMasterId() );
			buffer.append( "\" \n" );
		}

		// The shared attributes must reach out before the per-type overload runs, because each
		// overload writes directly to out. Printing later would put its attributes ahead of type
		// and moniker.
		out.print( buffer );

		// Print subclass specific info.
		if( bv == null )
		{
			// The casts rely on the type code matching the object's Java class. A mismatch throws
			// ClassCastException. Type codes without a case, such as clusters, get no extra
			// attributes.
			switch( o.getType() )
			{
				case RSMConstants.COMPANY:
					printObjectXML( server, args, (RSMCompany)o, out );
					break;

				case RSMConstants.REGION:
					printObjectXML( server, args, (RSMRegion)o, out );
					break;

				case RSMConstants.DISTRICT:
					printObjectXML( server, args, (RSMDistrict)o, out );
					break;

				case RSMConstants.STORE:
					printObjectXML( server, args, (RSMStore)o, out );
					break;

				case RSMConstants.DEPT:
					printObjectXML( server, args, (RSMDept)o, out );
					break;

				case RSMConstants.AREA:
					printObjectXML( server, args, (RSMArea)o, out );
					break;

				case RSMConstants.SECTION:
					printObjectXML( server, args, (RSMSection)o, out );
					break;

				case RSMConstants.PLANOGRAM:
					printObjectXML( server, args, (RSMPlanogram)o, out );
					break;

				case RSMConstants.FIXTURE:
					printObjectXML( server, args, (RSMFixture)o, out );
					break;

				case RSMConstants.SUBFIXTURE:
					printObjectXML( server, args, (RSMSubFixture)o, out );
					break;

				case RSMConstants.PRODUCT:
					printObjectXML( server, args, (RSMProduct)o, out );
					break;

				case RSMConstants.PRODUCT_SPEC:
					printObjectXML( server, args, (RSMProductSpec)o, out );
					break;

				case RSMConstants.FIXTURE_SPEC:
					printObjectXML( server, args, (RSMFixtureSpec)o, out );
					break;

				case RSMConstants.SUBFIXTURE_SPEC:
					printObjectXML( server, args, (RSMSubFixtureSpec)o, out );
					break;

				case RSMConstants.GMA:
					printObjectXML( server, args, (RSMGMA)o, out );
					break;

				case RSMConstants.DIVISION:
					printObjectXML( server, args, (RSMDivision)o, out );
					break;

				case RSMConstants.SUBDIVISION:
					printObjectXML( server, args, (RSMSubDivision)o, out );
					break;

				case RSMConstants.CATEGORY:
					printObjectXML( server, args, (RSMCategory)o, out );
					break;

				case RSMConstants.SUBCATEGORY1:
					printObjectXML( server, args, (RSMSubCategory1)o, out );
					break;

				case RSMConstants.SUBCATEGORY2:
					printObjectXML( server, args, (RSMSubCategory2)o, out );
					break;

				case RSMConstants.SUBCATEGORY3:
					printObjectXML( server, args, (RSMSubCategory3)o, out );
					break;

				case RSMConstants.SUBCATEGORY4:
					printObjectXML( server, args, (RSMSubCategory4)o, out );
					break;

				case RSMConstants.SUBCATEGORY5:
					printObjectXML( server, args, (RSMSubCategory5)o, out );
					break;

				// An assignment that is also a planogram group gets both overloads' output in
				// sequence.
				case RSMConstants.ASSIGNMENT:
					printObjectXML( server, args, (RSMAssignment)o, out );
					if( o instanceof RSMPlanogramGroup )
						printObjectXML( server, args, (RSMPlanogramGroup)o, out );
					break;

				case RSMConstants.PLANOGRAM_GROUP:
					printObjectXML( server, args, (RSMPlanogramGroup)o, out );
					break;
			}
		}

		// Add any business view attributes.
		buffer = new StringBuffer();
		// Business-view attributes need both the view and the type map. Without the map, only ">"
		// follows.
		if( ( bv != null ) && ( map != null ) )
		{
			// Add lock user and group info.
			if( o instanceof RSMPlanogram )
			{
				RSMPlanogram pog = (RSMPlanogram)o;

				String luid = pog.getLockedUserId();
				if( luid == null ) luid = "";
				buffer.append( "lock_user=\"" );
				buffer.append( luid );
				buffer.append( "\" \n" );

				buffer.append( "group=\"" );
				buffer.append( pog.getPlanogramGroup() );
				buffer.append( "\" \n" );
			}

			// Columns are chosen by the object's type code. A level with no columns yields null
			// and adds nothing.
			Vector cols = bv.getLevelColumns( o.getType() );
			if( cols != null )
			{
				for( int i = 0; i < cols.size(); i++ )
				{
					RSMBusinessViewColumn bvc = (RSMBusinessViewColumn)cols.get( i );
					String key = bvc.getMetaVarName();

					// A meta var name containing "@" and exactly one dot is split. When the text
					// after the first character of the first part maps to this object's type, only
					// the part after the dot is used as the property key. Names with zero or
					// several dots, or naming another type, are looked up whole.
					if( key.indexOf( "@" ) != -1 )
					{
						String parts[] = key.split("\\.");
						if( ( parts!= null ) && ( parts.length == 2 ) )
						{
							int ptype = RSMUtils.mapType( parts[0].substring(1) );
							if( ptype == o.getType() ) key = parts[1];
						}
					}

					// Columns whose property the object lacks are skipped, so an absent value
					// produces no empty bv_ attribute.
					String val = o.getProperty( key, null );
					if( val != null )
					{
						RSMTypeMapping mapping = map.getTypeMapping( o.getType() );
						RSMObjectProperty op = mapping.getProperty( key );

						// The value is formatted for display with the server's user context and
						// the JVM default locale. The attribute name comes from the type mapping's
						// property key, not from the column's meta var name.
						val = map.getTypeMapping( o.getType() ).formatValue( server.getUserContext(), Locale.getDefault(), key, val, false );
						buffer.append( "bv_" );
						buffer.append( op.getKey() );
						buffer.append( "=\"" );
						buffer.append( rsTool.escape( val ) );
						buffer.append( "\" \n" );
						// verbose adds a second attribute carrying the column's original meta var
						// name. Without it, only a line break is appended.
						if( args.containsKey( "verbose" ) )
						{
							buffer.append( " bv_" );
							buffer.append( op.getKey() );
							buffer.append("_name=\"" );
							buffer.append( rsTool.escape(bvc.getMetaVarName()) );
							buffer.append("\" \n" );
						}
						else
						{
							buffer.append( "\n" );
						}
					}
				}
			}
		}
		// Closes the object's start tag. Any child elements or the props block follow, and
		// printObject writes the end tag later.
		buffer.append( ">\n" );

		// Output properties if requested.
		if( args.containsKey( "complete" ) )
		{
			buffer.append( "<props>\n" );
			Properties p = o.getProperties();

			RSMTypeMapping mapping = map.getTypeMapping( o.getType() );
			if( p != null )
			{
				Enumeration e = p.keys();
				while( e.hasMoreElements() )
				{
					String key = e.nextElement().toString();
					String value = p.getProperty( key, "" );
					// Blank and whitespace-only values are skipped entirely. A missing value also
					// defaults to "" and is skipped.
					if( value.trim().length() != 0 )
					{
						// Qualified keys are only listed for stores.
						if( ( key.indexOf( "@" ) != -1 ) && ( o.getType() != RSMConstants.STORE ) ) continue;
						RSMObjectProperty op = mapping.getProperty( key );
	
						String fv = map.getTypeMapping( o.getType() ).formatValue( server.getUserContext(), Locale.getDefault(), key, value, false );
						buffer.append( "<p " );
						if( args.containsKey("verbose") )
						{
							buffer.append( " n=\"" );
							buffer.append( rsTool.escape( key ) );
							buffer.append( "\" " );
						}

						buffer.append( " v=\"" );
						buffer.append( rsTool.escape( value ) );
						buffer.append( "\" " );

						if( !fv.equalsIgnoreCase( value ) )
						{
							buffer.append("fv=\"" );
							buffer.append( rsTool.escape( fv ) );
							buffer.append( "\" " );
						}

						buffer.append("id=\"" );
						buffer.append( op.getKey() );
						buffer.append( "\"" );
				        
						buffer.append( "/>\n" );
					}
				}
			}
			buffer.append( "</props>\n" );
		}
		out.print( buffer );
	}

	public static void printObjectXML( RSMServer server, Properties args, RSMGMA o, PrintWriter out ) throws Exception
	{
		if( ! args.containsKey( "flat" ) && args.containsKey( "details" ) )
		{
		}
	}

	/**
	 * Each merchandising-level overload from here down to SubCategory5 writes, under flat or
	 * details, the monikers of the levels above it as c1 upward, starting from the GMA. Division
	 * has only c1.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMDivision o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "c1=\"" );
			buffer.append( o.getGMAMoniker() );
			buffer.append( "\" " );
		}
		out.print( buffer );
	}

	public static void printObjectXML( RSMServer server, Properties args, RSMSubDivision o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "c1=\"" );
			buffer.append( o.getGMAMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c2=\"" );
			buffer.append( o.getDivisionMoniker() );
			buffer.append( "\" \n" );
		}
		out.print( buffer );
	}

	/**
	 * Category writes c1 to c3. It ends with println where most of its neighbours use print.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMCategory o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "c1=\"" );
			buffer.append( o.getGMAMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c2=\"" );
			buffer.append( o.getDivisionMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c3=\"" );
			buffer.append( o.getSubDivisionMoniker() );
			buffer.append( "\" \n" );
		}
		out.println( buffer );
	}

	/**
	 * SubCategory1 adds its category as c4, one step deeper than Category.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMSubCategory1 o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "c1=\"" );
			buffer.append( o.getGMAMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c2=\"" );
			buffer.append( o.getDivisionMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c3=\"" );
			buffer.append( o.getSubDivisionMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c4=\"" );
			buffer.append( o.getCategoryMoniker() );
			buffer.append( "\" \n" );
		}
		out.print( buffer );
	}

	/**
	 * SubCategory2 continues the chain with its subcategory 1 parent as c5.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMSubCategory2 o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "c1=\"" );
			buffer.append( o.getGMAMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c2=\"" );
			buffer.append( o.getDivisionMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c3=\"" );
			buffer.append( o.getSubDivisionMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c4=\"" );
			buffer.append( o.getCategoryMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c5=\"" );
			buffer.append( o.getSubCategory1Moniker() );
			buffer.append( "\" \n" );
		}
		out.print( buffer.toString() );
	}

	/**
	 * SubCategory3 ends the chain at its subcategory 2 parent as c6.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMSubCategory3 o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "c1=\"" );
			buffer.append( o.getGMAMoniker() );
			buffer.append( "\" \n" );
		
			buffer.append( "c2=\"" );
			buffer.append( o.getDivisionMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c3=\"" );
			buffer.append( o.getSubDivisionMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c4=\"" );
			buffer.append( o.getCategoryMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c5=\"" );
			buffer.append( o.getSubCategory1Moniker() );
			buffer.append( "\" \n" );

			buffer.append( "c6=\"" );
			buffer.append( o.getSubCategory2Moniker() );
			buffer.append( "\" \n" );
		}
		out.print( buffer.toString() );
	}

	/**
	 * SubCategory4 ends the chain at its subcategory 3 parent as c7.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMSubCategory4 o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "c1=\"" );
			buffer.append( o.getGMAMoniker() );
			buffer.append( "\" \n" );
		
			buffer.append( "c2=\"" );
			buffer.append( o.getDivisionMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c3=\"" );
			buffer.append( o.getSubDivisionMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c4=\"" );
			buffer.append( o.getCategoryMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c5=\"" );
			buffer.append( o.getSubCategory1Moniker() );
			buffer.append( "\" \n" );

			buffer.append( "c6=\"" );
			buffer.append( o.getSubCategory2Moniker() );
			buffer.append( "\" \n" );

			buffer.append( "c7=\"" );
			buffer.append( o.getSubCategory3Moniker() );
			buffer.append( "\" \n" );
		}
		out.print( buffer.toString() );
	}

	/**
	 * SubCategory5 has the longest chain, c1 to c8, ending with its subcategory 4 parent.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMSubCategory5 o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "c1=\"" );
			buffer.append( o.getGMAMoniker() );
			buffer.append( "\" \n" );
		
			buffer.append( "c2=\"" );
			buffer.append( o.getDivisionMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c3=\"" );
			buffer.append( o.getSubDivisionMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c4=\"" );
			buffer.append( o.getCategoryMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "c5=\"" );
			buffer.append( o.getSubCategory1Moniker() );
			buffer.append( "\" \n" );

			buffer.append( "c6=\"" );
			buffer.append( o.getSubCategory2Moniker() );
			buffer.append( "\" \n" );

			buffer.append( "c7=\"" );
			buffer.append( o.getSubCategory3Moniker() );
			buffer.append( "\" \n" );

			buffer.append( "c8=\"" );
			buffer.append( o.getSubCategory4Moniker() );
			buffer.append( "\" \n" );
		}
		out.print( buffer.toString() );
	}

	/**
	 * Unlike region and district, area, dept and store write their location monikers without
	 * checking flat or details. Area also writes its area master as m6.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMArea o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append( "l1=\"" );
		buffer.append( o.getCompanyMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l2=\"" );
		buffer.append( o.getRegionMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l3=\"" );
		buffer.append( o.getDistrictMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l4=\"" );
		buffer.append( o.getStoreMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l5=\"" );
		buffer.append( o.getDeptMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "m6=\"" );
		buffer.append( o.getAreaMaster() );
		buffer.append( "\" \n" );
		out.print( buffer );
	}

	/**
	 * Dept writes company, region, district and store as l1 to l4, and its dept master as m5.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMDept o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append( "l1=\"" );
		buffer.append( o.getCompanyMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l2=\"" );
		buffer.append( o.getRegionMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l3=\"" );
		buffer.append( o.getDistrictMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l4=\"" );
		buffer.append( o.getStoreMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "m5=\"" );
		buffer.append( o.getDeptMaster() );
		buffer.append( "\" \n" );
		out.print( buffer );
	}

	/**
	 * Store writes its company, region and district monikers as l1 to l3.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMStore o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append( "l1=\"" );
		buffer.append( o.getCompanyMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l2=\"" );
		buffer.append( o.getRegionMoniker() );
		buffer.append( "\" \n" );

		buffer.append( "l3=\"" );
		buffer.append( o.getDistrictMoniker() );
		buffer.append( "\" \n" );
		out.print( buffer );
	}

	/**
	 * District writes l1 and l2 only under flat or details.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMDistrict o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "l1=\"" );
			buffer.append( o.getCompanyMoniker() );
			buffer.append( "\" \n" );

			buffer.append( "l2=\"" );
			buffer.append( o.getRegionMoniker() );
			buffer.append( "\" \n" );
		}
		out.print( buffer.toString() );
	}

	/**
	 * Region writes its company as l1 only under flat or details.
	 */
	public static void printObjectXML( RSMServer server, Properties args, RSMRegion o, PrintWriter out ) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		if( args.containsKey( "flat" ) || args.containsKey( "details" ) )
		{
			buffer.append( "l1=\"" );
			buffer.append( o.getCompanyMoniker() );
			buffer.append( "\" \n" );
		}
		out.print( buffer.toString() );
	}

	public static void printObjectXML( RSMServer server, Properties args, RSMCompany o, PrintWriter out ) throws Exception
	{
	}

	/**
	 * Prints one object and everything nested under it, in this order: its own start tag and
	 * attributes, spec instances, planogram products, products of a product class at prodlevel,
	 * section instances, then children through recursion. The end tag comes last. With flat, each
	 * element is closed immediately, so nothing is nested.
	 */
	public static void printObject( RSMServer server, Properties args, RSMObject o, PrintWriter out, RSMObject parentObject	) throws Exception
	{
		String all = args.getProperty( "all", "false" );
		String bstr = args.getProperty( "blocksize", "500" );
		int blocksize = 25;

		// Unlike printObjects, a non-numeric blocksize is not caught here. The
		// NumberFormatException propagates to doCommand's handler, even for a null object.
		blocksize = Integer.parseInt( bstr );

		if( o == null ) return;

		// isVisible can also store "term" and "assignments" in args. It must therefore run before
		// the recursion below reads "term".
		boolean visible = isVisible(args, o);
		// all=true prints objects that fail the visibility test, and the same condition governs
		// the end tag at the bottom.
		if( visible || all.equalsIgnoreCase( "true" ) )
		{
			out.println( "<object " );
			printObjectXML( server, args, o, out, parentObject );
			if( args.containsKey( "flat" ) ) out.println( " </object>" );
		}

		// Print the instances of a product spec when recursing.
		if( ( o.getType() == RSMConstants.PRODUCT_SPEC ) && args.containsKey( "recurse" ) )
		{
			RSMProductSpec pso = (RSMProductSpec)o;
			Vector instances = server.getObjectManager().getSpecInstances( pso );
			if( instances != null )
			{
				for( int i = 0; i < instances.size(); i++ )
				{
					out.println( "<object " );
					RSMObject po = (RSMObject)instances.get( i );
					printObjectXML( server, args, po, out, parentObject );
					out.println( " </object>" );
				}
			}
		}

		// Fixture spec instances need both details and recurse.
		if( ( o.getType() == RSMConstants.FIXTURE_SPEC ) && ( args.containsKey("details") && args.containsKey("recurse") ) )
		{
			RSMFixtureSpec fso = (RSMFixtureSpec)o;
			Vector instances = server.getObjectManager().getSpecInstances( fso );
			// Instances are printed without a visibility check.
			for( int i = 0; i < instances.size(); i++ )
			{
				out.println( "<object " );
				RSMObject fo = (RSMObject)instances.get( i );
				printObjectXML( server, args, fo, out, parentObject );
				out.println( " </object>" );
			}
		}

		// Same as the fixture spec branch, for subfixture spec instances.
		if( ( o.getType() == RSMConstants.SUBFIXTURE_SPEC ) && ( args.containsKey("details") && args.containsKey("recurse") ) )
		{
			RSMSubFixtureSpec fso = (RSMSubFixtureSpec)o;
			Vector instances = server.getObjectManager().getSpecInstances( fso );
			// Instances are printed without a visibility check.
			for( int i = 0; i < instances.size(); i++ )
			{
				out.println( "<object " );
				RSMObject fo = (RSMObject)instances.get( i );
				printObjectXML( server, args, fo, out, parentObject );
				out.println( " </object>" );
			}
		}

		// Terminate recursion with positioned product groups.
		if( o instanceof RSMPlanogram )
		{
			RSMPlanogram pog = (RSMPlanogram)o;
			if( args.containsKey( "recurse" ) )
			{
				// Products from getPOGProducts with argument 2 are printed when visible, each as a
				// closed element under the planogram's parent.
				Vector prodList = server.getObjectManager().getPOGProducts( pog, 2 );
				for( int i = 0; ( prodList != null ) && ( i < prodList.size() ); i++ )
				{
					RSMObject po = (RSMObject)prodList.get( i );
					if( isVisible(args, po) )
					{
						out.println( "<object " );
						printObjectXML( server, args, po, out, parentObject );
						out.println( " </object>" );
					}
				}

				// Pass a list of placed products to the print command so we don't iterate over all products.
				Vector placedProdList = server.getObjectManager().getPOGProducts( pog, 1 );
				args.put( "pplist", placedProdList );

			}
		}

		if( o instanceof RSMProductClass )
		{
			RSMProductClass po = (RSMProductClass)o;
			// A product class prints its products only when its own type equals the mapped
			// prodlevel. Each product goes through printObject, so visibility and recursion rules
			// apply to it.
			int prodlevel = mapType( args.getProperty( "prodlevel", "-1") );
			if( ( prodlevel != -1 ) && ( prodlevel == po.getType() ) )
			{
				RSMObjectStream pstream = server.getObjectManager().getProductStream( po );
				Vector sub = null;
				for( sub = pstream.getNextObjectBlock(blocksize); sub != null; sub = pstream.getNextObjectBlock(blocksize) )
				{
					for( int i = 0; i < sub.size(); i++ )
					{
						RSMObject ppo = (RSMObject)sub.get( i );
						printObject( server, args, ppo, out, parentObject );
					}
				}
			}
		}

		// Section masters list their sections only with the instances option, without a visibility
		// check.
		if( ( o instanceof RSMSectionMaster ) && ( args.containsKey( "instances" ) ) )
		{
			Vector instances = server.getObjectManager().getSections( (RSMSectionMaster)o );
			if( instances != null )
			{
				for( int i = 0; i < instances.size(); i++ )
				{
					out.println( "<object " );
					printObjectXML( server, args, (RSMObject)instances.get(i), out, parentObject );
					out.println( " </object>" );
				}
			}
		}

		// Recursion stops at the terminus type, which is either given as term or set by isVisible
		// from target. The object at that level is still printed; only its children are skipped.
		if( args.containsKey( "recurse" ) )
		{
			int terminus = mapType( args.getProperty( "term", "-1" ) );
			boolean recurse = true;
			if( ( terminus != -1 ) && ( o.getType() == terminus ) )
			{
				recurse = false;
			}

			try
			{
				if( recurse )
				{
					// Use the previously fetched product list to avoid iterating over all positioned products
					// even though we don't need them.
					if( ( o.getType() == RSMConstants.SUBFIXTURE ) && ( args.get("pplist") != null) )
					{
						Vector pplist = (Vector)args.get("pplist");
						for( int i = 0; i < pplist.size(); i++ )
						{
							RSMProduct p = (RSMProduct)pplist.get(i);
							// Place this product in the subfixture if the keys match.
							if( p.getSubFixtureMoniker().equalsIgnoreCase(o.getMoniker()) )
							{
								out.println( "<object " );
								printObjectXML( server, args, p, out, o );
								out.println( " </object>" );
							}
						}
					}
					else
					{
						// Other objects stream their children and become the parent for them.
						// printObjects calls back into printObject, so the recursion depth follows
						// the hierarchy depth.
						RSMObjectStream os = server.getObjectManager().getChildObjectStream( o );
						printObjects( server, args, os, out, o );
					}
				}
			}
			catch( Exception e )
			{
				// The trace goes to standard error. Rethrowing lets doCommand still report the
				// failure on out.
				e.printStackTrace();
				throw e;
			}
		}

		// The end tag uses the same condition as the start tag so elements stay balanced. In flat
		// mode, the start-tag branch has already closed it.
		if( ( visible || all.equalsIgnoreCase( "true" ) ) && ( ! args.containsKey("flat") ) )
		{
			out.println( " </object>" );
		}
	}

	/**
	 * Delegates to RSMUtils.mapType, so the rest of this class shares one mapping from type names
	 * to codes.
	 */
	public static int mapType( String type )
	{
		return RSMUtils.mapType( type );
	}

	/**
	 * Decides visibility for an assignment. Without a target everything is visible. With a
	 * planogram or section target it is visible, and with any other target it is hidden.
	 */
	private static boolean isVisible( Properties args, RSMAssignment o  )
	{
		String tspec = args.getProperty( "target", null );

		// if no target was specified, all children are considered visible.
		if( tspec == null ) 
			return true;

		int target = mapType( tspec );

		// If this is an assignment list, the only method of recursing further makes it possible
		// to return either section or planogram objects at any time. So we'll tag this as visible
		// each time through.
		if( ( target == RSMConstants.PLANOGRAM ) || ( target == RSMConstants.SECTION ) )
		{
			return true;
		}

		// Don't output any assignment lists that the terminus commands caused us to recurse into.
		return false;
	}

	/**
	 * Visibility for general objects. An object whose moniker matches the moniker option is always
	 * visible. Without a target, everything is visible. Otherwise an object is visible when its
	 * type code is at or above the target's code. Example: with target code 5, codes 5 and 6 are
	 * visible and code 3 is not.
	 */
	private static boolean isVisible( Properties args, RSMObject o  )
	{
		String moniker = args.getProperty("moniker", null );
		if( ( moniker != null ) && ( moniker.equalsIgnoreCase( o.getMoniker() ) ) )
			return true;
		
		String tspec = args.getProperty( "target", null );
		if( tspec == null ) return true;
		int target = rsListCommand.mapType( tspec );

		// Without subtargets, the target also becomes the recursion terminus, so listing stops
		// descending at the target level. The entry stays in args for the rest of the run.
		boolean subtargets = args.containsKey( "subtargets" );
		if( ! subtargets )
			args.setProperty( "term", tspec );

		// Print planogram assignment info when drilling down to planogram level.
		if( ( o.getType() <= 7 )  && ( target >= 8 ) )
		{
			args.setProperty( "assignments", "true" );
		}
				
		if( o.getType() >= target ) return true;	
		return false;
	}

	/**
	 * Prints a blank line and then the usage text from the tool's resource bundle. A missing key
	 * throws MissingResourceException.
	 */
	public static void doCommandHelp( PrintWriter out )
	{
		out.println();	
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println( bundle.getString( "ListFlexUsage.txt" ) );
	}

	/**
	 * Turns the child's stored position into a world-space position, overwriting its x, y, z in
	 * place. It can also swap or scale its width, height and depth. Parents must be converted
	 * before their children, because the child's result reads the parent's already updated values,
	 * and printObject visits parents first.
	 */
	public static void calcOrigin( RSMLocationObject parentObject, RSMLocationObject childObject, Properties p )
	{
		// If we're calculating an origin for a planogram, setup local storage before doing anything.
		// The child's width, height, and depth are used straight in the code below, we can mess with them as needed here too.
		if( childObject instanceof RSMPlanogram )
		{
			p.setProperty( "flipHeight", "" + childObject.getHeight() );
			p.setProperty( "flipDepth", "" + childObject.getDepth() );
			childObject.setX( 0.0 );
			childObject.setY( 0.0 );
			childObject.setZ( 0.0 );
		}

		// use2d chooses the flipping branch at the bottom. Without it, all types use the same
		// corner-plus-half-size formula.
		boolean use2d = Boolean.valueOf(p.getProperty( "use2d", "false" ) ).booleanValue();
	
		double lowerCorner[] = null;
		// The parent's lowest corner is its center minus half of each size. Example: parent x=10,
		// width 4 gives corner 8. With no parent the corner is the origin.
		if( parentObject != null )
		{
			lowerCorner = new double[] {
				( parentObject.getX() - ( parentObject.getWidth()/2 ) ),
				( parentObject.getY() - ( parentObject.getHeight()/2 ) ),
				( parentObject.getZ() - ( parentObject.getDepth()/2 ) )
			};
		}
		else
		{
			lowerCorner = new double[] {
				0,
				0,
				0
			};
		}

		double t[] = null;

		// Flip the child coordinates if this object is rotated 90, 270 degrees in the X axis (aka "orient").
		int rotation = 0;
		// Only exactly 90 or -90 swaps width and depth. Values such as 180 or 270 change nothing,
		// and a non-numeric property throws NumberFormatException.
		rotation = Integer.parseInt( childObject.getProperty("orient", "0") );
		if( ( rotation != 0 ) &&  ( Math.abs(rotation) == 90 ) )
		{
			double t2 = childObject.getWidth();
			childObject.setWidth( childObject.getDepth() );
			childObject.setDepth( t2 );
		}

		// Flip the child coordinates if this object is rotated 90, 270 degrees in the Z axis (aka "rotate").
		rotation = Integer.parseInt( childObject.getProperty("rotate", "0") );
		if( ( rotation != 0 ) &&  ( Math.abs(rotation) == 90 ) )
		{
			double t2 = childObject.getWidth();
			childObject.setWidth( childObject.getHeight() );
			childObject.setHeight( t2 );
		}

		// Flip the child coordinates if this object is rotated 90, 270 degrees in the Y axis (aka "slope").
		rotation = Integer.parseInt( childObject.getProperty("slope", "0" ) );
		if( ( rotation != 0 ) &&  ( Math.abs(rotation) == 90 ) )
		{
			double t2 = childObject.getHeight();
			childObject.setHeight( childObject.getDepth() );
			childObject.setDepth( t2 );
		}

		// If this is a product, set the dimensions for nested products based on the nest direction if present.
		if( childObject instanceof RSMProduct )
		{
			int nest_type = Integer.parseInt( childObject.getProperty( "nest_dir_lkup", "0" ) );
			double nest_vis = 0.0;
			if( nest_type > 0 )
			{
				nest_vis = Double.parseDouble( childObject.getProperty( "nest_vis", "0" ) );
			}
			double t_vis = 0.0;
			switch (nest_type)
			{
				case 1:
				case 2:
					// front
					t_vis = childObject.getWidth() + ( nest_vis * ( ((RSMProduct)childObject).getXFacings() - 2 ) );
					childObject.setWidth( t_vis );
					break;
				case 3:
				case 4:
					// top
					t_vis = childObject.getHeight() + ( nest_vis * ( ( ((RSMProduct)childObject).getYFacings() - 2 ) ) );
					childObject.setHeight( t_vis );
					break;
				case 5:
				case 6:
					// side
					t_vis = childObject.getDepth() + ( nest_vis * ( ((RSMProduct)childObject).getZFacings() - 2 ) );
					childObject.setDepth( t_vis );
					break;
				// Zero, negative or unknown nest directions multiply each size by its facing
				// count. Example: sizes 2, 5, 4 with facings 2, 3, 1 become 4, 15, 4.
				default:
					// Otherwise assume normal capping: all three dimensions scale with their facings.
					childObject.setWidth( childObject.getWidth() * ((RSMProduct)childObject).getXFacings() );
					childObject.setHeight( childObject.getHeight() * ((RSMProduct)childObject).getYFacings() );
					childObject.setDepth( childObject.getDepth() * ((RSMProduct)childObject).getZFacings() );
					break;
			}
		}

		// Compute and update child coords - we assume the parent has already had its coords updated.
		if( ! use2d )
		{
			t = new double[ ] {
				( ( childObject.getWidth()/2 ) + lowerCorner[0] + childObject.getX() ),
				( ( childObject.getHeight()/2 ) + lowerCorner[1] + childObject.getY() ),
				( ( childObject.getDepth()/2 ) + lowerCorner[2] + childObject.getZ() )
			};

			childObject.setX( t[0] );
			childObject.setY( t[1] );
			childObject.setZ( t[2] );
		}

		else if( ( childObject.getType() == RSMConstants.STORE ) || ( childObject.getType() == RSMConstants.DEPT ) )
		{
			if( childObject.getType() == RSMConstants.DEPT )
			{
				double offX = 0;
				double offY = 0;
				double offZ = 0;

				if( parentObject != null )
				{
					offX = parentObject.getX();
					offY = parentObject.getY();
					offZ = parentObject.getZ();
				}

				childObject.setX( childObject.getX() + offX );
				childObject.setY( childObject.getY() + offY );
				childObject.setZ( childObject.getZ() + offZ );
			}
			else
			{
				childObject.setX(0);
				childObject.setY(0);
				childObject.setZ(0);
			}
		}

		else
		{
			double offX = 0;
			double offY = 0;
			double offZ = 0;
			double flipHeight = 0;
			double flipDepth = 0;
			double yHt = 0;
			double zDp = 0;
			if(parentObject != null)
			{
				offX = parentObject.getX();
				offY = parentObject.getY();
				offZ = parentObject.getZ();
				yHt = parentObject.getHeight();
				zDp = parentObject.getDepth();
			}
			flipHeight = Double.parseDouble(p.getProperty("flipHeight", "0.0") );
			flipDepth = Double.parseDouble(p.getProperty("flipDepth", "0.0") );
			
			childObject.setX(childObject.getX() + offX);
			
			double ty = 0;
			double tz = 0;
			if(childObject.getType() == RSMConstants.PRODUCT)
			{
				// Flip both coordinates relative to the parent - this yields absolute coordinates.
				ty = offY + yHt - childObject.getY() - childObject.getHeight();
				tz = offZ + zDp - childObject.getZ() - childObject.getDepth();
			}
			else if(childObject.getType() == RSMConstants.SUBFIXTURE)
			{
				// Flip both coordinates relative to their parent origins.
				ty = offY + yHt - childObject.getY() - childObject.getHeight();
				// Subfixture depth is flipped against the planogram depth stored in p as well as
				// the parent's depth, which is counted twice.
				tz = offZ - childObject.getZ() - childObject.getDepth() - flipDepth + zDp * 2;
			}
			else if(childObject.getType() == RSMConstants.FIXTURE || childObject.getType() == RSMConstants.PLANOGRAM)
			{
				if(childObject.getType() == RSMConstants.FIXTURE)
				{
					// Fixtures flip only their height against the planogram; depth is kept as is.
					ty = flipHeight - childObject.getY() + offY - childObject.getHeight();
					tz = childObject.getZ();
				}
				else
				{
					// A planogram's own position was zeroed at the start of the call, so this
					// places it at its parent's y and z.
					ty = childObject.getY() + offY;
					tz = childObject.getZ() + offZ;
				}
			}

			childObject.setY( ty );
			childObject.setZ( tz );
		}
	}
}
