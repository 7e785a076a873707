/*
 * Reads a comma-separated PSA planogram file and builds the RSM file-object tree from it:
 * planograms with fixtures, subfixtures (including generated bases and pegs), products tied to
 * shared product specs, and text overlays. convertPSA reads the file line by line and dispatches
 * on the first field. It keeps the current planogram, fixture, subfixture and fixture type as
 * state, so each later line attaches to the most recent parent. The create helpers each build one
 * object from one split line and convert lengths through convertToMeters, whose unit comes from
 * the metric flag on the Project line. importFilePOG returns these file objects directly, while
 * importPSA also writes each one to XML and reloads it through importPOG.
 */
package com.ralnoro.rsm.rmi.transporter;

import com.ralnoro.rsm.client.Point3f;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMFileFixture;
import com.ralnoro.rsm.rmi.objects.RSMFileFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMFileOverlay;
import com.ralnoro.rsm.rmi.objects.RSMFilePlanogram;
import com.ralnoro.rsm.rmi.objects.RSMFileProduct;
import com.ralnoro.rsm.rmi.objects.RSMFileProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMFileSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMFileSubFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.server.objects.file.FileFixtureImpl;
import com.ralnoro.rsm.server.objects.file.FileFixtureSpecImpl;
import com.ralnoro.rsm.server.objects.file.FileOverlayImpl;
import com.ralnoro.rsm.server.objects.file.FilePlanogramImpl;
import com.ralnoro.rsm.server.objects.file.FileProductImpl;
import com.ralnoro.rsm.server.objects.file.FileProductSpecImpl;
import com.ralnoro.rsm.server.objects.file.FileSubFixtureImpl;
import com.ralnoro.rsm.server.objects.file.FileSubFixtureSpecImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

/**
 * Relies on state inherited from RSMTransporter: m_map supplies the type mapping for every object
 * built here, m_writer receives XML from printObjectXML, and m_group_moniker names the planogram
 * group.
 */
public class PSATransporter extends RSMTransporter
{
    /**
     * True means lengths are treated as centimetres and false as inches. Each Project line sets it
     * and convertToMeters reads it. It lives on the instance, so any length parsed before a
     * Project line uses whatever value is left from before, which is false right after
     * construction.
     */
    private boolean		m_bPSAMetricFlag;
    /**
     * Fallback id for planograms whose Planogram line has an empty id field; it stays empty until
     * setFileName is called.
     */
    private String		m_strPSAFileName;

    
    /**
     * Property keys under which createFileProductSpecFromPSA stores raw, unconverted packaging
     * sizes. createFileProductFromPSA reads them back and converts them when a Position line picks
     * tray, case, display or loose merchandising.
     */
    private static String 			PSA_TRAY_HEIGHT_PROP = "PSA_TRAY_HEIGHT";
    private static String 			PSA_TRAY_WIDTH_PROP = "PSA_TRAY_WIDTH";
    private static String 			PSA_TRAY_DEPTH_PROP = "PSA_TRAY_DEPTH";

    private static String 			PSA_CASE_HEIGHT_PROP = "PSA_CASE_HEIGHT";
    private static String 			PSA_CASE_WIDTH_PROP = "PSA_CASE_WIDTH";
    private static String 			PSA_CASE_DEPTH_PROP = "PSA_CASE_DEPTH";

    private static String 			PSA_DISPLAY_HEIGHT_PROP = "PSA_DISPLAY_HEIGHT";
    private static String 			PSA_DISPLAY_WIDTH_PROP = "PSA_DISPLAY_WIDTH";
    private static String 			PSA_DISPLAY_DEPTH_PROP = "PSA_DISPLAY_DEPTH";

    private static String 			PSA_ALTERNATE_HEIGHT_PROP = "PSA_ALT_HEIGHT";
    private static String 			PSA_ALTERNATE_WIDTH_PROP = "PSA_ALT_WIDTH";
    private static String 			PSA_ALTERNATE_DEPTH_PROP = "PSA_ALT_DEPTH";

    private static String 			PSA_LOOSE_HEIGHT_PROP = "PSA_LOOSE_HEIGHT";
    private static String 			PSA_LOOSE_WIDTH_PROP = "PSA_LOOSE_WIDTH";
    private static String 			PSA_LOOSE_DEPTH_PROP = "PSA_LOOSE_DEPTH";
    
    /**
     * Keys for the raw PSA position strings stored on fixtures and subfixtures. calcCoordinates
     * reads them from a product's parent to find the shelf origin in meters.
     */
    private static String 			PSA_X_PROP = "PSA_X";
    private static String 			PSA_Y_PROP = "PSA_Y"; 
    private static String 			PSA_Z_PROP = "PSA_Z"; 


    /**
     * Starts in inch mode with no file name; a Project line and setFileName replace these later.
     */
    public PSATransporter(RSMServer server, PrintWriter writer)
    {
    	super(server, writer);

        // init local variables
        m_bPSAMetricFlag = false;
        m_strPSAFileName = "";
    }
    
    /**
     * Call this before importing so the name can serve as the id of any planogram whose id field
     * is blank.
     */
    public void setFileName(String strName)
    {
    	m_strPSAFileName = strName;
    }
    

    /**
     * Converts the stream to file planograms, then writes each one as XML to a temporary .pgmx
     * file and reads it back through importPOG. The result holds one planogram per Planogram line,
     * in file order. nInputType is not read. Because printObjectXML writes to m_writer, the method
     * points m_writer at each temp file's writer and restores the saved writer after the loop.
     */
    public Vector importPSA(InputStream inputStream, int nInputType) throws Exception
    {
        Vector				 		vPogs = new Vector();
        RSMFilePlanogram 			newFilePOG = null;
        RSMPlanogram 	 			newPog = null;
        FileOutputStream   		fileOutputStream = null;
        File			 		tf = null;
        PrintWriter		 		savedWriter = null;


        // process the data
        Vector v = convertPSA(inputStream);
        // Kept so m_writer can be put back once every planogram has gone through the XML round
        // trip.
        savedWriter = m_writer;

        for (int i=0; i < v.size(); i++)
        {
            newFilePOG = (RSMFilePlanogram) v.get(i);

            // create the xml version of the file
            tf = File.createTempFile("rsm_pgmx", ".pgmx");

            PrintWriter outputDest = null;
            fileOutputStream = new FileOutputStream(tf);
            // A SASPrintWriter over a UTF-8 stream; assigning it to m_writer is what sends
            // printObjectXML's output into the temp file.
            outputDest = 
             	new RSMTransporter.SASPrintWriter(new  OutputStreamWriter(fileOutputStream, "UTF-8"));
            m_writer = outputDest;
            printObjectXML(newFilePOG);
            
            // turn the xml into a planogram
            FileInputStream  is = new FileInputStream(tf);
            // importPOG parses the XML written for this file planogram into a live planogram.
            // Exactly one result is added per loop pass, so the returned vector matches the order
            // of the converted planograms.
            newPog = importPOG(is);
            vPogs.add(newPog);
            is.close();
            outputDest.close();
            // A temp file that cannot be removed now is left for the JVM to delete when it exits.
            if (!tf.delete())
                tf.deleteOnExit();
        }

        // clean up
        if (fileOutputStream != null)
            fileOutputStream.close();
        // Covers the last temp file if it still exists after the loop. When the file yields no
        // planograms, tf stays null and nothing is deleted.
        if (tf != null && tf.exists() && !tf.delete())
            tf.deleteOnExit();

        // set the writer back
        m_writer = savedWriter;

        // return the created pogs
        return vPogs;
        
    }
    
    
    /**
     * Returns the RSMFilePlanogram objects straight from convertPSA, without the XML round trip
     * that importPSA adds; nFileType is not read.
     */
    @Override
    public Vector importFilePOG(InputStream inputStream, int nFileType) throws Exception
    {
        Vector				v = new Vector();

        v = convertPSA(inputStream);

        return v;
    }    
    
    // converts the PSA file into file planogram objects
    private Vector convertPSA(InputStream inputStream) throws Exception
    {
        // initialize variables
        Vector 			vPogs = new Vector();
        // The most recent Planogram line's object. Fixture, Position and Drawing lines attach to
        // it, so a Planogram line must come before them or they hit a null parent.
        RSMFilePlanogram 		pog = null;

        try
        {
            // The whole input is first copied through the RSMStream adapter into a temporary .psa
            // file. FileReader then reads it back as text in the platform default charset.
            RSMStream stream = new RSMStreamImpl(inputStream);
            RSMStreamAdapter adapter = new RSMStreamAdapter(stream);

            File tf = File.createTempFile("rsm_psa", ".psa");
            RSMUtils.copyStream(adapter, new FileOutputStream(tf));                
            
            FileReader fileReader = new FileReader(tf);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            // The finally block below closes the reader and deletes the temp file whether parsing
            // finishes normally or throws.
            try
            {

            /*
             * read and process file
             */
            // initialize local variables
            String strPSALine = "";
            boolean bFinished = false;
            // Selects the key that links Position lines to Product lines: UPC by default, or order
            // code when the Project line's field 3 is non-zero.
            boolean bUPCKey = true;

            // keep track of current PSA fixture type
            int nCurrentPSAFixtureType = 0;

            // control variables
            int nOverlayId = 1;
    
            // variables used to hold objects while file is being read
            RSMFileFixture currentFixture  = null;
            // Not cleared by later Planogram or Fixture lines; it keeps the last subfixture or peg
            // created anywhere earlier in the file, and that decides where positions land.
            RSMFileSubFixture currentSubFixture = null;
            // Product specs keyed by UPC or order code and shared by all planograms in the file. A
            // later Product line with the same key replaces the earlier spec. Every Position with
            // a given key reuses, and may resize, the one spec object.
            HashMap prodSpecMap = new HashMap();
            
            while (!bFinished)
            {
            	// readLine returns null at end of input, which is the only normal way out of this
            	// loop. String.split drops trailing empty fields, so a line's array length depends
            	// on where its last non-empty value sits.
            	strPSALine = bufferedReader.readLine();
    
            	// if the returned string is null then we have reached the end of the file
            	if (strPSALine == null)
            		break;
    
            	// split on comma
            	String[] strArray = strPSALine.split(",");
    
            	// get the label
            	if (strArray.length > 0)
            	{
            		// get the string to check
            		String strLabel = strArray[0];
            		
            		// Labels are compared without regard to case, and lines with any other label
            		// are skipped. On a Project line, field 12 equal to 1 switches to centimetres
            		// and field 3 equal to 0 keeps UPC keys. Both are parsed with Integer.valueOf,
            		// so they must be whole numbers.
            		if(strLabel.compareToIgnoreCase("Project") == 0)
            		{
            			// determine if the file is in metric or in inches
            			m_bPSAMetricFlag = Integer.valueOf(strArray[12]).intValue() == 1;
    
            			// determine if the UPC is the key
            			bUPCKey = Integer.valueOf(strArray[3]).intValue() == 0;
            		}
            		else if (strLabel.compareToIgnoreCase("Planogram") == 0)
            		{
            			// create the PSA file plan object
            			pog = createFilePlanogramFromPSA(strPSALine);
            			// Each Planogram line starts a new planogram in the result. The same line
            			// also produces a gondola fixture and, optionally, a base subfixture.
            			vPogs.add(pog);

                        // if m_group_moniker not set then set it to "pg_0"
                        if(m_group_moniker.length() == 0)
                        {
                            // m_group_moniker is inherited state; once it becomes "pg_0" here it
                            // stays so for later planograms and for later imports on this
                            // instance.
                            m_group_moniker = "pg_0";
                        }
                        
                        // set the planogram group
                        pog.setPlanogramGroup(m_group_moniker);
                        
                        // create the fixture
                        RSMFileFixtureSpec fs = null;
                        RSMFileFixture  f = null;
    					
                        // create the fixture spec
                        fs = createFileFixtureSpecFromPSA(strPSALine);
                        
                        // create the fixture
                        f = createFileFixtureFromPSA(pog, strPSALine);
                        // The gondola becomes currentFixture, so the following non-bar Fixture
                        // lines become its subfixtures until a pegboard or bar line replaces it.
                        f.setFixtureSpec(fs, m_map.getTypeMapping(RSMConstants.FIXTURE));
                        pog.addFixture(f);
                        
                        // set the current fixture
                        currentFixture = f;

                        // determine if we should draw the base
                        if (strArray.length > 12)
            			{
            				// Field 12 of the Planogram line set to 1 adds a base. The base spec
            				// reads fields 1, 9, 10 and 11, and the base placement reads fields 3,
            				// 9, 11 and 13.
            				boolean bDrawBase =(Integer.valueOf(strArray[12]).intValue() == 1);

            				if (bDrawBase)
            				{
            					// create subfixture spec
            		            RSMFileSubFixtureSpec sfs = null;
            		            RSMFileSubFixture sf = null;
            		            
                                // create the default base subfixture spec
                                sfs = createDefaultBaseSpec(strPSALine);
        	
                                // create the sub fixture
                                sf = createBaseFromPSA(currentFixture, strPSALine);
                                sf.setSubFixtureSpec(sfs, m_map.getTypeMapping(RSMConstants.SUBFIXTURE));
                                // The base is attached to the gondola but is not made
                                // currentSubFixture, so positions never land on it directly.
                                currentFixture.addSubFixture(sf);            					
            				}
            			}
            		}
            		else if (strLabel.compareToIgnoreCase("Fixture") == 0)
            		{
            			// get the fixture type
                        nCurrentPSAFixtureType = Integer.valueOf(strArray[1]);
           
                        // fixture types 6, 7 and 8 are treated as a POGFixture,
                        // all other types create a sub fixture
                        if (nCurrentPSAFixtureType == PSAConstants.SHELF_TYPE_PEGBOARD  || nCurrentPSAFixtureType == PSAConstants.SHELF_TYPE_MULTI_ROW_PEGBOARD  || nCurrentPSAFixtureType == PSAConstants.SHELF_TYPE_BAR )
                        {
                            // create the fixture
                            RSMFileFixtureSpec fs = null;
                            // Pegboard, multi-row pegboard and bar lines become new top-level
                            // fixtures of the current planogram and replace currentFixture;
                            // currentSubFixture keeps its earlier value.
                            RSMFileFixture  f = null;
        					
                            // create the fixture spec
                            fs = createFileFixtureSpecFromPSA(strPSALine);
                            
                            // create the fixture
                            f = createFileFixtureFromPSA(pog, strPSALine);
                            f.setFixtureSpec(fs, m_map.getTypeMapping(RSMConstants.FIXTURE));
                            pog.addFixture(f);
                            
                            // set the current fixture
                            currentFixture = f;
                        }
                        else if( currentFixture != null)
                        {
                            // create subfixture spec
                            RSMFileSubFixtureSpec sfs = null;
                            // Every other fixture type becomes a subfixture of the current fixture
                            // and the new target for positions. When no fixture exists yet, the
                            // line is ignored.
                            RSMFileSubFixture sf = null;
                            
                            // create the spec
                            sfs = createFileSubFixtureSpecFromPSA(strPSALine);
    	
                            // create the sub fixture
                            sf = createFileSubFixtureFromPSA(currentFixture, strPSALine);
                            sf.setSubFixtureSpec(sfs, m_map.getTypeMapping(RSMConstants.SUBFIXTURE));
                            currentFixture.addSubFixture(sf);
                            
                            currentSubFixture = sf;
                        }
            			
            		}
            		else if (strLabel.compareToIgnoreCase("Product") == 0)
            		{
            			RSMFileProductSpec ps = null;

            			// create the product spec object
            			ps = createFileProductSpecFromPSA(strPSALine);
            			
                        // A later Product line with the same key replaces the earlier entry, and
                        // an empty UPC or order code is stored under the key "".
                        if( bUPCKey )
                        {
                            prodSpecMap.put(ps.getProperty("upc", ""), ps);
                        }
                        else
                        {
                            prodSpecMap.put(ps.getProperty("ordercode",""), ps);
                        }
            		}
            		else if (strLabel.compareToIgnoreCase("Position") == 0)
            		{
            			// initialize the key
            			String strKey = "";
            			
                        // Position lines hold the UPC in field 1 and the order code in field 2,
                        // matching the field layout of Product lines. An absent field leaves the
                        // key empty.
                        if( bUPCKey)
                        {
                            if(strArray.length>1) 
                                strKey = strArray[1];
                        }
                        else
                        {
                            if(strArray.length>=2) 
                                strKey = strArray[2];
                        }

            			// create the product
                        RSMFileProduct prod = null;
                        RSMFileProductSpec prodSpec = null;

                        // get the product spec from the map
                        prodSpec = (RSMFileProductSpec) prodSpecMap.get(strKey);
                        // Positions must come after the Product line they name. An unknown key
                        // aborts the whole import with this exception, and the finally block still
                        // removes the temp file.
                        if(prodSpec==null)
                        {
                            throw new Exception("Could not find product spec.");
                        }

                        // Three placements are possible. On a pegboard with an earlier subfixture,
                        // each position gets its own new peg and the product hangs from it. With
                        // no subfixture yet, the product sits on the planogram itself. Otherwise
                        // the product goes on the current subfixture.
                        if (currentSubFixture != null && nCurrentPSAFixtureType == PSAConstants.SHELF_TYPE_PEGBOARD)
                        {
                            RSMFileSubFixture peg = null;
                            RSMFileSubFixtureSpec pegSpec = null;

                            // create the peg spec
                            pegSpec = createPegSpec(strPSALine, prodSpec);
                            
                            // create the peg
                            peg = createFileSubFixtureFromPSA(currentFixture, pegSpec, prodSpec, strPSALine);
                            // The spec must be attached before the product is built, because
                            // createFileProductFromPSA reads the peg's width and height through
                            // getSubFixtureSpec.
                            peg.setSubFixtureSpec(pegSpec, m_map.getTypeMapping(RSMConstants.SUBFIXTURE));

                            // create the product
                            prod = createFileProductFromPSA(peg, prodSpec, strPSALine);
                            prod.setProductSpec(prodSpec, m_map.getTypeMapping(RSMConstants.PRODUCT));

                            // add it to the framework
                            currentFixture.addSubFixture(peg);
                            // The peg becomes currentSubFixture. Later positions on the same
                            // pegboard still each get their own peg, because the remembered
                            // fixture type is still pegboard.
                            currentSubFixture = peg;
                            currentSubFixture.addProduct(prod);
                        }
                        else if( currentSubFixture == null )
                        {
                            // create the product
                            prod = createFileProductFromPSA(pog, prodSpec, strPSALine);
                            prod.setProductSpec(prodSpec, m_map.getTypeMapping(RSMConstants.PRODUCT));
                            pog.addProduct(prod);
                        }
                        else
                        {
                            // create the product
                            prod = createFileProductFromPSA(currentSubFixture, prodSpec, strPSALine);
                            prod.setProductSpec(prodSpec, m_map.getTypeMapping(RSMConstants.PRODUCT));
                            currentSubFixture.addProduct(prod);
                        } 
            		}
            		else if(strLabel.compareToIgnoreCase("Drawing") == 0)
            		{
                        RSMFileOverlay overlay = null;
                        
                        // create the overlay
                        overlay = createFileOverlayFromPSA(pog, strPSALine);
                        
                        // set the overlay name and moniker then add it to the framework
                        if(overlay != null)
                        {
                            // The overlay takes the planogram's name as its own.
                            overlay.setName(pog.getName());                        
                            // Numbers count up within one convertPSA call, e.g. ol_1_lcl,
                            // ol_2_lcl. Non-text drawings come back null and do not use up a
                            // number.
                            String strMoniker = "ol_" + String.valueOf(nOverlayId++) + "_lcl";
                            overlay.setMoniker(strMoniker);
                            pog.addOverlay(overlay);
                        }
            		}
            		else if(strLabel.compareToIgnoreCase("Segment") == 0)
            		{
            			
            		}
            	}
            }
            
            }
            finally
            {
            // close the stream
            fileReader.close();

        	// delete the temp file
            if (!tf.delete())
            	tf.deleteOnExit();
            }
            
        }
        catch (SecurityException se)
        {
        	// rethrow the exception
            throw se;
        }
        catch (IOException e)
        {
        	// rethrow the exception
        	throw e;
        }

        // return the planograms
        return vPogs;
    }
    
    /**
     * Builds a planogram with sub type "M" and status "P" from a Planogram line. Field 1 gives the
     * id and name, and fields 3, 4 and 5 give width, height and depth in meters. The id falls back
     * to the file name when empty and is cut to 20 characters, while the name keeps the full text.
     * No position is set here, and fixtures later subtract this planogram's x and depth.
     */
    private RSMFilePlanogram createFilePlanogramFromPSA(String strPSALine)
    {
        // declare local variables
        RSMTypeMapping mapping = null;
        RSMTypeMap map = m_map;
		RSMFilePlanogram pog = null;
		
		// get the type mapping for planogram
		mapping = map.getTypeMapping(RSMConstants.PLANOGRAM);
		
		// create the planogram
		pog = new FilePlanogramImpl(mapping);
		
    	// split on comma
    	String[] strArray = strPSALine.split(",");
    	
    	// set the sub type
        pog.setSubType("M");

    	// set the status
        pog.setProperty("pog_status", "P");
        
    	// set the id
    	if (strArray.length > 1)
    	{
        	// get the id
    		String strId = strArray[1];
			// A 25-character id keeps its first 20. An empty id takes m_strPSAFileName, which is
			// not shortened.
			if(strId.length() < 1)
				strId = m_strPSAFileName;
			else if(strId.length()>20)
				strId = strId.substring(0, 20);
				
    		pog.setId(strId);
    	}
    	
    	// set the name
    	if (strArray.length > 1)
    		pog.setName(strArray[1]);
    	
    	// set the height
    	if (strArray.length >= 4)
    		pog.setHeight(convertToMeters(strArray[4]));
    	
    	// set the width
    	if (strArray.length >= 3)
    		pog.setWidth(convertToMeters(strArray[3]));
    	
    	// set the depth
    	if (strArray.length >= 5)
    		pog.setDepth(convertToMeters(strArray[5]));
    	
    	return pog;
    }
    
    /**
     * Builds a fixture from either a Fixture line (pegboard, multi-row pegboard or bar) or a
     * Planogram line (the gondola). Each label uses its own field layout, and any other label gets
     * only placed=1. Positions are made relative to the parent planogram: x subtracts the
     * planogram x, and z is the planogram depth minus the fixture's z plus its depth.
     */
    private RSMFileFixture createFileFixtureFromPSA(RSMFilePlanogram parent, String strPSALine) throws Exception
    {
        // declare local variables
    	RSMTypeMapping mapping = null;
        RSMTypeMap map = m_map;
		RSMFileFixture fixture = null;
		
		// get the type mapping for fixture
		mapping = map.getTypeMapping(RSMConstants.FIXTURE);
		
		// create the fixture
		fixture = new FileFixtureImpl(mapping);
		
    	// split on comma
    	String[] strArray = strPSALine.split(",");
    	
    	// get the label
    	String strLabel = strArray[0];
    	
    	// if the label is fixture then set properties for fixture
    	// if the label is planogram the set properties for gondola
    	fixture.setProperty("placed", "1");
    	// Field indices in this branch follow the Fixture line layout, which differs from the
    	// Planogram line handled in the next branch.
    	if(strLabel.compareToIgnoreCase("Fixture") == 0)
		{
            // declare local variables
            double nX = 0;
            double nZ = 0;
            double nVal = 0;
            double nDepth = 0;
            
	    	// set the id
	    	if (strArray.length >= 2)
        	{
            	if(strArray[2].length()>20)
            		fixture.setId(strArray[2].substring(0, 20));
            	else
            		fixture.setId(strArray[2]);
        	}
	    	
        	if (strArray.length >= 13)
        		fixture.setColor(Double.valueOf(strArray[13]).longValue());

	    	// set the x position
	    	if (strArray.length >= 4)
	    	{
	    		// The raw text is kept as PSA_X so that calcCoordinates can later recover this
	    		// fixture's absolute x for products placed on it.
	    		fixture.setProperty(PSA_X_PROP, strArray[4]);
                nX = convertToMeters(strArray[4]);
                
                // calculate the x position
                nVal = nX - parent.getX();
	    	}
	    	// When field 4 is absent, nVal is still 0, so the fixture sits at x 0.
	    	fixture.setX(nVal);
	    	
	    	// set the y
	    	if (strArray.length >= 6)
	    	{
	    		fixture.setProperty(PSA_Y_PROP, strArray[6]);
	    		fixture.setY(convertToMeters(strArray[6]));
	    	}
	    	
	    	if (strArray.length >= 8)
	    	{
				fixture.setProperty(PSA_Z_PROP, strArray[8]);
	    		nZ = convertToMeters(strArray[8]);
	    	}
	    	
	    	if (strArray.length >= 9)
	    	{
	    		nDepth = convertToMeters(strArray[9]);
	    	}
    		
            // calculate the z position
            nVal = parent.getDepth() - (nZ + nDepth); 
	    	// Example: a planogram depth of 0.6096 m (24 in), a z of 4 in (0.1016 m) and a depth
	    	// of 16 in (0.4064 m) give 0.6096 − 0.508 = 0.1016 m. Absent z or depth fields count
	    	// as 0.
	    	fixture.setZ(nVal);
	    	
        	if (strArray.length >= 11)
        		fixture.setOrientation(Double.valueOf(strArray[11]).intValue());
	    	
        	if (strArray.length >= 12)
        		fixture.setRotation(Double.valueOf(strArray[12]).intValue());
	    	
        	// The slope is truncated to an integer and stored with the opposite sign, so "12.7"
        	// becomes −12.
        	if (strArray.length >= 10)
        		fixture.setSlope(Double.valueOf(strArray[10]).intValue() * -1);
	    	
	    	// set the xjustification
	    	int nPlacement = Double.valueOf(strArray[53]).intValue();
	    	// Placement (field 53) and merchandising direction (field 56) are read without a
	    	// length check, as are fields 71 and 74 below, so a Fixture line must reach field 74.
	    	// PSAConstants maps each pair to an RSM justification code. Placement 4 turns
	    	// use_xcoord_gap on, and any other value writes 0 explicitly.
	    	int nMerchDir = Double.valueOf(strArray[56]).intValue();
	    	int nJust = PSAConstants.convertXJustification(nPlacement, nMerchDir);
	    	fixture.setXJustification(nJust);
	    	
	    	// if placement is 4 then use the x coordinate gap
	    	if (nPlacement == 4)
	    		fixture.setProperty("use_xcoord_gap", "1");
	    	else
	    		fixture.setProperty("use_xcoord_gap", "0");
	    		
	    	// set the zjustification
	    	nPlacement = Double.valueOf(strArray[71]).intValue();
	    	// The z justification uses the same conversion on fields 71 and 74.
	    	nMerchDir = Double.valueOf(strArray[74]).intValue();
	    	nJust = PSAConstants.convertZJustification(nPlacement, nMerchDir);
	    	fixture.setZJustification(nJust);
	    	
	    	// set the overhangs
	    	if (strArray.length >= 27)
	    		fixture.setLeftOverHang(convertToMeters(strArray[27]));
	    	
	    	if (strArray.length >= 28)
	    		fixture.setRightOverHang(convertToMeters(strArray[28]));
	    	
	    	// ignore over hang in depth
	    	
	    	if (strArray.length >= 32)
	    		fixture.setFrontOverHang(convertToMeters(strArray[32]));
	    	
		}
    	else if(strLabel.compareToIgnoreCase("Planogram") == 0)
		{
	    	// set the id
	    	if (strArray.length > 1)
        	{
            	// The id is limited to 20 characters here too, but a blank name stays blank
            	// instead of falling back to the file name.
            	if(strArray[1].length()>20)
            		fixture.setId(strArray[1].substring(0, 20));
            	else
            		fixture.setId(strArray[1]);
        	}
	    	
        	// On a Planogram line the color is field 6, whereas a Fixture line carries it in field
        	// 13.
        	if (strArray.length >= 6)
        		fixture.setColor(Double.valueOf(strArray[6]).longValue());
	    	
	    	// x and y are 0
            fixture.setX(0);
            fixture.setY(0);
            
            // calculate the z position
            double nVal = 0;
            double nDepth = 0;
            
            if (strArray.length >= 7)
            {
	    		nDepth = convertToMeters(strArray[7]);
            }
			
            // set the z
            nVal = parent.getDepth() - nDepth; 
	    	// Example: a planogram depth of 30 in (0.762 m) from field 5 and a gondola depth of 24
	    	// in (0.6096 m) from field 7 give z 0.1524 m. When the two fields are equal, z is 0.
	    	fixture.setZ(nVal);
	    	
	    	// notch data
            if (strArray.length >= 14)
            	fixture.setUseNotches(Integer.valueOf(strArray[14]));
	    	
            if (strArray.length >= 16)
            {
            	double nInterval = Double.valueOf(strArray[16]);
            	// A zero notch interval in field 16 overrides the flag from field 14 and turns
            	// notches off. The comparison uses the raw number, which makes no difference for
            	// zero.
            	if(nInterval==0)
            	{
            		fixture.setUseNotches(0);
            	}
            }
		}
    	
    	return fixture;
    }
    
    
    /**
     * Builds the fixture spec that goes with createFileFixtureFromPSA for the same line. Fixture
     * lines map their PSA type to an RSM physical type and read size and peg spacing. Planogram
     * lines always get physical type 3, plus notch geometry stored as string properties in meters.
     */
    private RSMFileFixtureSpec createFileFixtureSpecFromPSA(String strPSALine)
    {
    	// declare local variables
    	RSMTypeMapping mapping = null;
        RSMTypeMap map = m_map;
		RSMFileFixtureSpec fixtureSpec = null;
		
		// get the type mapping for fixture spec
        mapping = map.getTypeMapping(RSMConstants.FIXTURE_SPEC);
		
		// create the fixture spec
        fixtureSpec = new FileFixtureSpecImpl(mapping);
		
    	// split on comma
    	String[] strArray = strPSALine.split(",");
    	
    	// get the label
    	String strLabel = strArray[0];
    	
    	// determine phystype and the proper field to read
    	if(strLabel.compareToIgnoreCase("Fixture") == 0)
		{
	    	// set the id
	    	if (strArray.length >= 2)
        	{
            	// The id, name and desc all come from field 2 of a Fixture line; only the id is
            	// limited to 20 characters.
            	if(strArray[2].length()>20)
            		fixtureSpec.setId(strArray[2].substring(0, 20));
            	else
            		fixtureSpec.setId(strArray[2]);
        	}
	    	
	    	// set the name
	    	if (strArray.length >= 2)
	    		fixtureSpec.setName(strArray[2]);
	    	
	    	// set the description
	    	if (strArray.length >= 2)
	    		fixtureSpec.setProperty("desc", strArray[2]);
	    	
	    	// set the height
	    	if (strArray.length >= 7)
	    		fixtureSpec.setHeight(convertToMeters(strArray[7]));
	    	
	    	// set the width
	    	if (strArray.length >= 5)
	    		fixtureSpec.setWidth(convertToMeters(strArray[5]));
	    	
	    	// set the depth
	    	if (strArray.length >= 9)
	    		fixtureSpec.setDepth(convertToMeters(strArray[9]));
	    	
	    	if (strArray.length >= 43)
	    		fixtureSpec.setPegSpaceX(convertToMeters(strArray[43]));
	    	
	    	if (strArray.length >= 44)
	    		fixtureSpec.setPegSpaceY(convertToMeters(strArray[44]));
	    	
            // Field 1 is the PSA fixture type. An empty value leaves the physical type unset, and
            // a non-integer value throws NumberFormatException.
            if (strArray.length >= 1 && strArray[1].length() > 0)
            {
            	// get the fixture phys type
            	int nPSAType = 0;
            	nPSAType = Integer.valueOf(strArray[1]);
            	fixtureSpec.setPhysType(PSAConstants.convertShelfType(nPSAType));
	    	
            	// Rod and lateral rod types set shelf_attach_type to 1; obstruction and sign types
            	// set facet1_attach to 0.
            	if (nPSAType == PSAConstants.SHELF_TYPE_ROD || nPSAType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
	    		{
	    			fixtureSpec.setProperty("shelf_attach_type", "1");
	    		}
            	
            	if (nPSAType == PSAConstants.SHELF_TYPE_OBSTRUCTION || nPSAType == PSAConstants.SHELF_TYPE_SIGN)
	    		{
	    			fixtureSpec.setProperty("facet1_attach", "0");
	    		}
            	
            }
	    	
	    	// Non-empty fields 15 and 16 replace the peg spacing taken from fields 43 and 44,
	    	// because they are applied afterwards.
	    	if (strArray.length >= 15 && strArray[15].length() > 0)
	    		fixtureSpec.setPegSpaceX(convertToMeters(strArray[15]));
	    	
	    	if (strArray.length >= 16 && strArray[16].length() > 0)
	    		fixtureSpec.setPegSpaceY(convertToMeters(strArray[16]));
		}
    	else if(strLabel.compareToIgnoreCase("Planogram") == 0)
		{
            // Every gondola spec gets physical type 3, whatever the line contains.
            fixtureSpec.setPhysType(3);
            
	    	// set the id
	    	if (strArray.length > 1)
        	{
            	if(strArray[1].length()>20)
            		fixtureSpec.setId(strArray[1].substring(0, 20));
            	else
            		fixtureSpec.setId(strArray[1]);
        	}
	    	
	    	// set the name
	    	if (strArray.length > 1)
	    		fixtureSpec.setName(strArray[1]);
	    	
	    	// set the description
	    	if (strArray.length > 1)
	    		fixtureSpec.setProperty("desc", strArray[1]);
	    	
	    	// set the height
	    	if (strArray.length >= 4)
	    		fixtureSpec.setHeight(convertToMeters(strArray[4]));
	    	
	    	// set the width
	    	if (strArray.length >= 3)
	    		fixtureSpec.setWidth(convertToMeters(strArray[3]));
	    	
	    	// set the depth
	    	if (strArray.length >= 7)
	    		fixtureSpec.setDepth(convertToMeters(strArray[7]));
	    	
			// get the notch width
	    	if (strArray.length >= 55)
	    	{
	    		double nWidth = convertToMeters(strArray[55]);
	    		// Stored as the decimal string of a meter value; for example, 0.5 in becomes
	    		// "0.0127".
	    		fixtureSpec.setProperty("notch_hole_width", String.valueOf(nWidth));
	    	}
	    	
			// get the notch offset
	    	if (strArray.length >= 15)
	    	{
	    		double nOffSet = convertToMeters(strArray[15]);
	    		fixtureSpec.setProperty("ycoord_notch_off", String.valueOf(nOffSet));
	    	}
	    	
			// get the notch interval
	    	if (strArray.length >= 16)
	    	{
	    		// The notch interval in meters. createFileFixtureFromPSA separately turns notches
	    		// off when this field is zero.
	    		double nInterval = convertToMeters(strArray[16]);
	    		fixtureSpec.setProperty("ycoord_notch_int", String.valueOf(nInterval));
	    	}
		}
    	
    	return fixtureSpec;
    }
    
    
    /**
     * Builds a shelf-like subfixture from a Fixture line whose type is not promoted to a fixture.
     * Unlike a fixture, both x and y are made relative to the parent fixture. Its z is the negated
     * sum of the z offset and depth, with no planogram depth involved.
     */
    private RSMFileSubFixture createFileSubFixtureFromPSA(RSMFileFixture parent, String strPSALine)
    {
        // declare local properties
        double nX = 0;
        double nY = 0;
        double nZ = 0;
        double nVal = 0;
        double nDepth = 0;
        
        // declare local variables
        RSMTypeMapping mapping = null;
        RSMTypeMap map = m_map;
        RSMFileSubFixture subfixture = null;
		
		// get the type mapping for subfixture
		mapping = map.getTypeMapping(RSMConstants.SUBFIXTURE);
		
		// create the subfixture
		subfixture = new FileSubFixtureImpl(mapping);
		
    	// split on comma
    	String[] strArray = strPSALine.split(",");
    	
		int nPSAType = 0;
    	// Field 1, the PSA type, is used only to force rod orientation below; a blank value leaves
    	// it 0.
    	if (strArray.length >= 1 && strArray[1].length() > 0)
    	{
    		nPSAType = Integer.valueOf(strArray[1]);
    	}
    	
    	// set the id
    	if (strArray.length >= 2)
    	{
        	if(strArray[2].length()>20)
        		subfixture.setId(strArray[2].substring(0, 20));
        	else
        		subfixture.setId(strArray[2]);
    	}

    	subfixture.setProperty("placed", "1");
    	if (strArray.length >= 13)
    		subfixture.setColor(Double.valueOf(strArray[13]).longValue());
    	
    	// set the x position
    	if (strArray.length >= 4)
    	{
    		// Raw x, y and z strings are stored so calcCoordinates can read them from a product's
    		// parent.
    		subfixture.setProperty(PSA_X_PROP, strArray[4]);
            nX = convertToMeters(strArray[4]);
            
            // calculate the x position
            nVal = nX - parent.getX();
    	}
    	
    	// Example: a parent fixture at x 0.2 m and a field 4 of 12 in (0.3048 m) give x 0.1048 m.
    	// When field 4 is absent, x is 0.
    	subfixture.setX(nVal);
    	
    	if (strArray.length >= 6)
    	{
    		subfixture.setProperty(PSA_Y_PROP, strArray[6]);
            // y is relative to the parent fixture: a shelf at 30 in (0.762 m) on a gondola at y 0
            // stays at 0.762 m. When field 6 is absent, the x value computed above is reused as y.
            nY = convertToMeters(strArray[6]);
            
            // calculate the y position
            nVal = nY - parent.getY();
    	}
    	
    	subfixture.setY(nVal);

    	if (strArray.length >= 8)
    	{
			subfixture.setProperty(PSA_Z_PROP, strArray[8]);
    		nZ = convertToMeters(strArray[8]);
    	}
    	
    	if (strArray.length >= 9)
    	{
    		nDepth = convertToMeters(strArray[9]);
    	}
		
        // calculate the z position
        nVal = -1 * (nZ + nDepth); 
    	
		// Example: a z of 2 in and a depth of 10 in give −(0.0508 + 0.254) = −0.3048 m.
		subfixture.setZ(nVal);
    	
    	// PSA type 4 is always oriented at 90 degrees
		if (nPSAType == PSAConstants.SHELF_TYPE_ROD)
    	{
    		// Rods ignore field 11 and always get orientation 90.
    		subfixture.setOrientation(90);
    	}
        else
        {
        	if (strArray.length >= 11)
        		subfixture.setOrientation(Double.valueOf(strArray[11]).intValue());
        }

    	if (strArray.length >= 12)
    		subfixture.setRotation(Double.valueOf(strArray[12]).intValue());
    	
    	if (strArray.length >= 10)
            subfixture.setSlope(Double.valueOf(strArray[10]).intValue() * -1);

    	// set the xjustification
    	int nPlacement = Double.valueOf(strArray[53]).intValue();
    	// As with fixtures, fields 53, 56, 71 and 74 are read unguarded, so the line must reach
    	// field 74. Placement 4 again turns use_xcoord_gap on.
    	int nMerchDir = Double.valueOf(strArray[56]).intValue();
    	int nJust = PSAConstants.convertXJustification(nPlacement, nMerchDir);
        subfixture.setXJustification(nJust);
	    	
    	// if placement is 4 then use the x coordinate gap
    	if (nPlacement == 4)
    		subfixture.setProperty("use_xcoord_gap", "1");
    	else
    		subfixture.setProperty("use_xcoord_gap", "0");
    		
    	// set the zjustification
    	nPlacement = Double.valueOf(strArray[71]).intValue();
    	nMerchDir = Double.valueOf(strArray[74]).intValue();
    	nJust = PSAConstants.convertZJustification(nPlacement, nMerchDir);
        subfixture.setZJustification(nJust);
        
        // set over hangs
        if (strArray.length >= 27)
        	subfixture.setLeftOverHang(convertToMeters(strArray[27]));
        
        if (strArray.length >= 28)
        	subfixture.setRightOverHang(convertToMeters(strArray[28]));
        
    	// ignore back over hang
    	
        if (strArray.length >= 32)
        	subfixture.setFrontOverHang(convertToMeters(strArray[32]));
        
        // return the subfixture
        return subfixture;
    }    

    
    /**
     * Builds a gray, placed peg (physical type 4) for one Position line on a pegboard. Its x and y
     * put the peg at the product's hole: the position relative to the fixture, plus the hole
     * offset from the spec's interval properties, minus half the peg's own size. z is the negated
     * peg depth.
     */
    private RSMFileSubFixture createFileSubFixtureFromPSA(RSMFileFixture parent, RSMFileSubFixtureSpec pegSpec, 
            RSMFileProductSpec productSpec, String strPSALine)
    {
        // declare local variables
        RSMTypeMapping mapping = null;
        RSMTypeMap map = m_map;
        RSMFileSubFixture subfixture = null;
		
		// get the type mapping for subfixture
		mapping = map.getTypeMapping(RSMConstants.SUBFIXTURE);
		
		// create the subfixture
		subfixture = new FileSubFixtureImpl(mapping);
		
    	// split on comma
    	String[] strArray = strPSALine.split(",");

    	// generate an id
    	if (strArray.length >= 42)
    	{
        	// Field 42 names the peg. Only the id is set here, so an empty field 42 gives an empty
        	// id; createPegSpec substitutes "Default Peg" only for the spec.
        	if(strArray[42].length()>20)
        		subfixture.setId(strArray[42].substring(0, 20));
        	else
        		subfixture.setId(strArray[42]);
    	}
    	
    	// Every peg is placed and gray (0x808080), whatever color the Position line carries.
    	subfixture.setProperty("placed", "1");

    	// Default color to gray
    	subfixture.setColor(0x808080);
    	
        // set the subfixture type to peg
    	subfixture.setPhysType(4);

        // declare local variables
        double nVal = 0;
        double nCoord1 = 0;
        double nCoord2 = 0;
        
        // retrieve width, height, and depth
        double nPegHeight = pegSpec.getHeight();
        double nPegWidth = pegSpec.getWidth();
	    double nPegDepth = pegSpec.getDepth();
        
        // declare offsets
        double nXOffSet = 0;
        double nYOffSet = 0;
        
        // determine which intervals are used
        int nIntervalUsed = Integer.valueOf(productSpec.getProperty("interval_1used", "0")).intValue();
        // interval_1used is "1" only when the product spec recorded a positive first left offset.
        // Otherwise the second interval's offsets are used, whether or not that interval was
        // recorded.
        boolean bInterval1Used = nIntervalUsed == 1;
        
        // get x coord of peg
        if (strArray.length >= 4)
            nCoord1 = convertToMeters(strArray[4]);
        
        // Interval offsets are already in meters, because createFileProductSpecFromPSA converted
        // them before storing them as strings.
        nCoord2 = parent.getX();
        
        // retrieve x offset
        if(bInterval1Used)
            nXOffSet = Double.valueOf(productSpec.getProperty("interval_left1", "0"));
        else
            nXOffSet = Double.valueOf(productSpec.getProperty("interval_left2", "0"));
        
        // if offset not specified then default to 1/2 width
        if(nXOffSet == 0)
            nXOffSet = productSpec.getWidth()/2;
                
        // calculate the x coordinate
        nVal = (nCoord1 - nCoord2) + (nXOffSet - (nPegWidth/2));
        // Example: a position x of 24 in (0.6096 m), fixture x 0, and a product 0.1 m wide with no
        // left offset give an offset of 0.05. With a peg 0.00635 m wide, x = 0.6096 + 0.05 −
        // 0.003175 = 0.656425 m.
        subfixture.setX(nVal);
        
        // get y coord of peg
        if (strArray.length >= 6)
            nCoord1 = convertToMeters(strArray[6]);
        
        nCoord2 = parent.getY();
                
        // retrieve y offset
        if(bInterval1Used)
            nYOffSet = Double.valueOf(productSpec.getProperty("interval_top1", "0"));
        else
            nYOffSet = Double.valueOf(productSpec.getProperty("interval_top2", "0"));
        
        // if offset not specified then default to 1/4 inch
        if(nYOffSet == 0)
            nYOffSet = .00635;
                
        // calculate the y coordinate
        nVal = (nCoord1 - nCoord2) + productSpec.getHeight() - (nYOffSet + (nPegHeight/2));
        // Example: a position y of 0.5 m, fixture y 0, a product 0.2 m high, the default offset
        // 0.00635 m and a peg 0.00635 m high give 0.5 + 0.2 − (0.00635 + 0.003175) = 0.690475 m.
        subfixture.setY(nVal);
        
        // set the peg z
        nVal = -1 * nPegDepth;
        // The peg starts at minus its own depth, which createPegSpec sized from the product depth
        // and depth facings.
        subfixture.setZ(nVal);

        // return the peg
        return subfixture;
    }    
    
    /**
     * The spec counterpart of the shelf subfixture. Its id, name and desc come from field 2, and
     * height, width and depth from fields 7, 5 and 9. It uses the same type-based physical type
     * and attach properties as a Fixture-line fixture spec, but reads no peg spacing.
     */
    private RSMFileSubFixtureSpec createFileSubFixtureSpecFromPSA(String strPSALine)
    {
    	// declare local variables
        RSMTypeMapping mapping = null;
        RSMTypeMap map = m_map;
        RSMFileSubFixtureSpec subfixtureSpec = null;
		
		// get the type mapping for subfixture spec
		mapping = map.getTypeMapping(RSMConstants.SUBFIXTURE_SPEC);
		
		// create the subfixture spec
		subfixtureSpec = new FileSubFixtureSpecImpl(mapping);
		
    	// split on comma
    	String[] strArray = strPSALine.split(",");
    	
    	// set the id
    	if (strArray.length >= 2)
    	{
        	if(strArray[2].length()>20)
        		subfixtureSpec.setId(strArray[2].substring(0, 20));
        	else
        		subfixtureSpec.setId(strArray[2]);
    	}

    	// set the name
    	if (strArray.length >= 2)
            subfixtureSpec.setName(strArray[2]);
    	
    	// set the description
    	if (strArray.length >= 2)
    		subfixtureSpec.setProperty("desc", strArray[2]);
    	
    	// set the height
    	if (strArray.length >= 7)
    		subfixtureSpec.setHeight(convertToMeters(strArray[7]));
    	
    	// set the width
    	if (strArray.length >= 5)
    		subfixtureSpec.setWidth(convertToMeters(strArray[5]));
    	
    	// set the depth
    	if (strArray.length >= 9)
    		subfixtureSpec.setDepth(convertToMeters(strArray[9]));
    	
        // set the phys type and attach properties
        if (strArray.length >= 1 && strArray[1].length() > 0)
        {
        	// get the fixture phys type
        	int nPSAType = 0;
        	nPSAType = Integer.valueOf(strArray[1]);
        	subfixtureSpec.setPhysType(PSAConstants.convertShelfType(nPSAType));
	    	
        	// Rods and lateral rods are marked shelf_attach_type 1, and obstructions and signs
        	// facet1_attach 0, exactly as for fixture specs.
        	if (nPSAType == PSAConstants.SHELF_TYPE_ROD || nPSAType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
    		{
        		subfixtureSpec.setProperty("shelf_attach_type", "1");
    		}
        	
        	if (nPSAType == PSAConstants.SHELF_TYPE_OBSTRUCTION || nPSAType == PSAConstants.SHELF_TYPE_SIGN)
    		{
        		subfixtureSpec.setProperty("facet1_attach", "0");
    		}
        	
        }
        
        // return the subfixture spec
        return subfixtureSpec;
    }    
    
    /**
     * Builds a spec for one position's peg: physical type 4 and a fixed 0.00635 m (a quarter inch)
     * square cross-section. Its depth covers all depth facings, i.e. product depth times field 16.
     * The cross-section is fixed in meters, so it does not depend on the metric flag.
     */
    private RSMFileSubFixtureSpec createPegSpec(String strPSALine, RSMFileProductSpec prodSpec)
    {
        // declare local variables
        RSMTypeMapping mapping = null;
        RSMTypeMap map = m_map;
        RSMFileSubFixtureSpec subfixtureSpec = null;
        
        // get the type mapping for subfixture specs
        mapping = map.getTypeMapping(RSMConstants.SUBFIXTURE_SPEC);
        
        // create the peg spec
        subfixtureSpec = new FileSubFixtureSpecImpl(mapping);
        
        // split on comma
        String[] strArray = strPSALine.split(",");
        
        // set the subfixture type to peg
        subfixtureSpec.setPhysType(4);

        // generate an id
        if (strArray.length >= 42)
        {
            String strId = strArray[42];
            
            // An empty field 42 becomes "Default Peg", and the same text then serves as id, name
            // and desc.
            if(strId.length()==0)
                strId = "Default Peg";
                
            if(strId.length()>20)
                strId = strId.substring(0, 20);
            
            // set the id and name
            subfixtureSpec.setId(strId);
            subfixtureSpec.setName(strId);
        
            // set the description
            subfixtureSpec.setProperty("desc", strId);
        }
        
        // set the height
        subfixtureSpec.setHeight(.00635);
        
        // set the width
        subfixtureSpec.setWidth(.00635);
        
        // Uses the spec's depth as it stands now. createFileProductFromPSA may replace it with a
        // packaging depth only later, so the peg keeps the earlier length.
        double nDepth = prodSpec.getDepth();
        double nFacings = 1;
        
        // get the facings
        if (strArray.length > 16)
            nFacings = Double.valueOf(strArray[16]);
        
        // set the depth
        nDepth = nDepth * nFacings;
        // Example: a product depth of 0.05 m with 3 depth facings gives 0.15 m. An absent field 16
        // leaves one facing.
        subfixtureSpec.setDepth(nDepth);

        // return the spec
        return subfixtureSpec;
    }

    
    /**
     * Builds the base spec (physical type 2) from the Planogram line: width from field 9, height
     * from field 10 and depth from field 11, each in meters.
     */
    private RSMFileSubFixtureSpec createDefaultBaseSpec(String strPSALine)
    {
        // declare local variables
        RSMTypeMapping mapping = null;
        RSMTypeMap map = m_map;
        RSMFileSubFixtureSpec subfixtureSpec = null;
        
        // get the type mapping for subfixture specs
        mapping = map.getTypeMapping(RSMConstants.SUBFIXTURE_SPEC);
        
        // create the base spec
        subfixtureSpec = new FileSubFixtureSpecImpl(mapping);
        
        // split on comma
        String[] strArray = strPSALine.split(",");
        
        // set the subfixture type to base
        subfixtureSpec.setPhysType(2);

        // generate an id
        if (strArray.length >= 1)
        {
            String strId = "Base - " + strArray[1];
        
            // The "Base - " prefix uses 7 of the 20 characters, leaving 13 for the planogram name;
            // for example, "Base - Aisle 12 Left Side" becomes "Base - Aisle 12 Left".
            if(strId.length()>20)
                strId = strId.substring(0, 20);
            // set the id and name
            subfixtureSpec.setId(strId);
            subfixtureSpec.setName(strId);
        
            // set the description
            subfixtureSpec.setProperty("desc", strId);
        }
    	
        // set the height
        if (strArray.length >= 10)
            subfixtureSpec.setHeight(convertToMeters(strArray[10]));
    	
        // set the width
        if (strArray.length >= 9)
            subfixtureSpec.setWidth(convertToMeters(strArray[9]));
    	
        // set the depth
        if (strArray.length >= 11)
            subfixtureSpec.setDepth(convertToMeters(strArray[11]));

        // return the spec
        return subfixtureSpec;
    }
    
    /**
     * Places the base centered across the planogram width, at y 0, with z set to the negated base
     * depth. Its color comes from field 13, where -1 means gray.
     */
    private RSMFileSubFixture createBaseFromPSA(RSMFileFixture parent, String strPSALine)
    {
        // declare local variables
        RSMTypeMapping mapping = null;
        RSMTypeMap map = m_map;
        RSMFileSubFixture subfixture = null;
        
        // get the type mapping for subfixtures
        mapping = map.getTypeMapping(RSMConstants.SUBFIXTURE);
        
        // create the subfixture
        subfixture = new FileSubFixtureImpl(mapping);

        // split on comma
        String[] strArray = strPSALine.split(",");

        subfixture.setId("Base");
        subfixture.setProperty("placed", "1");
        
        if( (strArray.length >= 13))
        {
            String strColor = strArray[13];
            
            // Only the exact text "-1" selects gray 0x808080; any other value is parsed as a
            // number and truncated to a long.
            if(strColor.compareTo("-1")==0)
                subfixture.setColor(0x808080);
            else
                subfixture.setColor(Double.valueOf(strColor).longValue());
        }
            
        // declare local variables
        double nBaseWidth = 0;
        double nPogWidth = 0;
        // Centering example: a planogram width of 48 in (1.2192 m) and a base width of 46 in
        // (1.1684 m) give x = (1.2192 − 1.1684) / 2 = 0.0254 m.
        double nOffset = 0;
        
        if(strArray.length>=9)
            nBaseWidth = convertToMeters(strArray[9]);
        
        if(strArray.length>=3)
            nPogWidth = convertToMeters(strArray[3]);
        
        //calculate x offset
        nOffset = (nPogWidth - nBaseWidth)/2;
        
        // set the x coordinate
        subfixture.setX(nOffset);
        
        // set the y coordinate
        subfixture.setY(0);
        
        // set the default z to -1
        double nDepth = 1;
        
        // update the amount based on the size
        if(strArray.length>=11)
            nDepth = convertToMeters(strArray[11]);

        // Without field 11 the depth stays 1, so z becomes −1, and that value is not
        // unit-converted.
        subfixture.setZ(nDepth * -1);

        // return the subfixture
        return subfixture;
    }
    
    
    /**
     * Builds one product placement from a Position line, using a prepared spec and parent. Field
     * 13 first picks the merchandising method. For tray, case, display or loose, the spec's size
     * is overwritten with that packaging's size, which changes the shared spec for every position
     * using it. The product is then placed by shelf rules through calcCoordinates, or by hole
     * offsets for peg parents, and facings and cap facings are copied last.
     */
    private RSMFileProduct createFileProductFromPSA(RSMLocationObject parent, RSMFileProductSpec productSpec, 
    		String strPSALine)
    {
        // declare local variables
        RSMTypeMapping mapping = null;
        RSMTypeMap map = m_map;
        RSMFileProduct prod = null;
		
		// get the type mapping for product
		mapping = map.getTypeMapping(RSMConstants.PRODUCT);
		
		// create the product
		prod = new FileProductImpl(mapping);
		
    	// declare local variables
        double nX = 0;
        double nY = 0;

    	// split on comma
    	String[] strArray = strPSALine.split(",");
    	
    	prod.setProperty("placed", "1");
    	
    	// get the method of merch
    	if (strArray.length > 13)
    	{
    		// The style is truncated to an integer. Values 0 and 4 map to method 1, 1, 2, 3 and 5
    		// map to methods 2 to 5, and any other value leaves both the method and the size
    		// untouched.
    		int nStyle = Double.valueOf(strArray[13]).intValue();
    		
    		switch (nStyle) 
    		{
    		case 0:
    		case 4:
    			productSpec.setMerchandisingMethod(1);
    			break;
    		case 1://TRAY
    			productSpec.setMerchandisingMethod(2);
    			// Missing packaging properties fall back to "1", i.e. 0.0254 m in inch mode or
    			// 0.01 m in metric mode. The stored strings are raw PSA values, converted with the
    			// metric flag in force at this Position line.
    			productSpec.setHeight(convertToMeters(productSpec.getProperty(PSA_TRAY_HEIGHT_PROP, "1")));
    			productSpec.setWidth(convertToMeters(productSpec.getProperty(PSA_TRAY_WIDTH_PROP, "1")));
    			productSpec.setDepth(convertToMeters(productSpec.getProperty(PSA_TRAY_DEPTH_PROP, "1")));
				break;
    		case 2://CASE
    			productSpec.setMerchandisingMethod(3);
    			productSpec.setHeight(convertToMeters(productSpec.getProperty(PSA_CASE_HEIGHT_PROP, "1")));
    			productSpec.setWidth(convertToMeters(productSpec.getProperty(PSA_CASE_WIDTH_PROP, "1")));
    			productSpec.setDepth(convertToMeters(productSpec.getProperty(PSA_CASE_DEPTH_PROP, "1")));
				break;
    		case 3://DISP
    			productSpec.setMerchandisingMethod(4);
    			productSpec.setHeight(convertToMeters(productSpec.getProperty(PSA_DISPLAY_HEIGHT_PROP, "1")));
    			productSpec.setWidth(convertToMeters(productSpec.getProperty(PSA_DISPLAY_WIDTH_PROP, "1")));
    			productSpec.setDepth(convertToMeters(productSpec.getProperty(PSA_DISPLAY_DEPTH_PROP, "1")));
				break;
    		case 5://LOOSE
    			productSpec.setMerchandisingMethod(5);
    			productSpec.setHeight(convertToMeters(productSpec.getProperty(PSA_LOOSE_HEIGHT_PROP, "1")));
    			productSpec.setWidth(convertToMeters(productSpec.getProperty(PSA_LOOSE_WIDTH_PROP, "1")));
    			productSpec.setDepth(convertToMeters(productSpec.getProperty(PSA_LOOSE_DEPTH_PROP, "1")));
				break;
    		default:
				break;
			}
    	}
		
    	// Physical types 4, 6 and 12 take the hole-offset branch, which casts parent to
    	// RSMFileSubFixture. Any other parent, including the planogram itself, uses shelf
    	// placement.
    	if ((parent.getPhysType() != 4) && (parent.getPhysType() != 6) && (parent.getPhysType() != 12))
    	{
    		// declare local variables
			int nPSAOrientation = 0;

    		// Field 29 is the PSA orientation code. When convertAxisPositions returns null,
    		// orientation, rotation and slope keep their prior values.
    		PSAConstants.AxisPosition ap = null;
    		
	    	// set the x position
	    	if (strArray.length >= 4)
	            prod.setX(convertToMeters(strArray[4]));
    		
	    	// set the y position
	    	if (strArray.length >= 6)
	            prod.setY(convertToMeters(strArray[6]));
	    	
	    	// set the z position
	    	if (strArray.length >= 8)
	            prod.setZ(convertToMeters(strArray[8]));
	    	
	    	// get the orientation
	    	if (strArray.length >= 29)
	        	nPSAOrientation = Double.valueOf(strArray[29]).intValue();    		
    		
    		// convert the psa orientation
    		ap = PSAConstants.convertAxisPositions(nPSAOrientation);
    		
    		// set the values
    		if (ap != null)
    		{
    	        prod.setOrientation(ap.getOrientation());
    	        prod.setRotation(ap.getRotation());
    	        prod.setSlope(ap.getSlope());
    		}
    		
    		// calculate the coordinates
    		Point3f pt = null;
    		// calcCoordinates reads back the absolute x and y just stored on prod, so they must be
    		// set before this call. It always returns a point, whose values replace them with
    		// parent-relative ones and an orientation-dependent z.
    		pt = calcCoordinates(parent, productSpec, prod, nPSAOrientation);
    		
    		// set the values
    		if (pt != null)
            {
    			prod.setX(pt.x);	
    			prod.setY(pt.y);	
    			prod.setZ(pt.z);	
            }
    	}
    	else
    	{
    		double nXOffSet = 0;
    		double nYOffSet = 0;

    		// The type check above ensures only subfixtures reach this cast; a peg without an
    		// attached spec leaves peg width and height at 0.
    		RSMFileSubFixture sf = (RSMFileSubFixture)parent;
    		RSMFileSubFixtureSpec subFixtSpec = sf.getSubFixtureSpec();
            double nPegWidth = 0;
            double nPegHeight = 0;

        	// peg, get product intervals to use in calculating x and y
    		int nIntervalUsed = Integer.valueOf(productSpec.getProperty("interval_1used", "0")).intValue();
    		boolean bInterval1Used = (nIntervalUsed == 1);
	    	
    		if (subFixtSpec != null)
    		{
                nPegWidth = subFixtSpec.getWidth();
                nPegHeight = subFixtSpec.getHeight();
    		}

            // set used flags and get gaps
            if(bInterval1Used)
            {
                // Records on the product which hole interval the placement used.
                prod.setProperty("interval_1used", "1");
                nXOffSet = Double.valueOf(productSpec.getProperty("interval_left1", "0"));
                nYOffSet = Double.valueOf(productSpec.getProperty("interval_top1", "0"));
            }
            else
            {
                prod.setProperty("interval_2used", "1");
                nXOffSet = Double.valueOf(productSpec.getProperty("interval_left2", "0"));
                nYOffSet = Double.valueOf(productSpec.getProperty("interval_top2", "0"));
            }
            
            // if offset not specified then default to 1/2 width
            if(nXOffSet == 0)
                nXOffSet = productSpec.getWidth()/2;
                
            // A missing top offset falls back to 0.00635 m, the same default the peg placement
            // uses, so product and peg line up.
            if(nYOffSet == 0)
                nYOffSet = .00635;
                
            // calculate the x
            nX = (nXOffSet - (nPegWidth/2)) * -1;
            
            // calculate the y
            nY = (productSpec.getHeight() - nYOffSet - (nPegHeight/2)) * -1;

            // set the x and y
            prod.setX(nX);
            // Example: a product 0.1 m wide and 0.2 m high with no recorded offsets on a 0.00635 m
            // peg gives x = −(0.05 − 0.003175) = −0.046825 and y = −(0.2 − 0.00635 − 0.003175) =
            // −0.190475, relative to the peg; z is 0.
            prod.setY(nY);
            prod.setZ(0);
    	}
    			
    	if (strArray.length >= 8)
    		prod.setColor(Double.valueOf(strArray[8]).longValue());
    	
    	// x, y and z facings are parsed as doubles, but cap facings use Integer.valueOf, so a
    	// decimal cap value throws NumberFormatException.
    	if (strArray.length >= 14)
    		prod.setXFacings(Double.valueOf(strArray[14]));
    	
    	if (strArray.length >= 15)
    		prod.setYFacings(Double.valueOf(strArray[15]));
    	
    	if (strArray.length > 16)
    		prod.setZFacings(Double.valueOf(strArray[16]));
    	
    	if (strArray.length >= 17)
    		prod.setXCapFacings(Integer.valueOf(strArray[17]));
    	
    	if (strArray.length >= 21)
    		prod.setYCapFacings(Integer.valueOf(strArray[21]));
    	
    	if (strArray.length >= 25)
    		prod.setZCapFacings(Integer.valueOf(strArray[25]));
    	
    	// When any cap facing is present, cap_lkup becomes "4" and the missing counts are filled:
    	// x caps copy the x facings (truncated), and y and z caps become 1. Example: 3 x facings
    	// with 2 y caps give x caps 3, y caps 2 and z caps 1.
    	if (prod.getXCapFacings() > 0 || prod.getYCapFacings() > 0 || prod.getZCapFacings() > 0)
        {
    		// set properties to use for lookups
    		prod.setProperty("cap_lkup", "4");
    		
    		if (prod.getXCapFacings() == 0)
    			prod.setXCapFacings((int)prod.getXFacings());

    		if (prod.getYCapFacings() == 0)
    			prod.setYCapFacings(1);
    	
    		if (prod.getZCapFacings() == 0)
    			prod.setZCapFacings(1);
        }
    	
    	// set fill cap deep to 0 for PSA
    	prod.setProperty("fill_cap_deep", "0");
    	
    	return prod;
    }

    
    /**
     * Turns a product's absolute PSA position into one relative to its shelf, adding an offset
     * chosen by the PSA orientation code. x is the facet offset plus position x minus shelf x. y
     * is position y minus shelf y, sometimes plus a product dimension. z is 0 or one of the
     * product's width, height or depth. The shelf origin comes from the parent's raw PSA_X and
     * PSA_Y properties, so a parent without them counts as origin 0.
     */
    private Point3f calcCoordinates(RSMLocationObject pShelf, RSMFileProductSpec productSpec, 
    		RSMFileProduct product, int nPSAOrientation)
    {
    	// declare local variables
    	Point3f coord = new Point3f(0, 0, 0);
		double nProductHeight = productSpec.getHeight();
		double nProductWidth = productSpec.getWidth();
		double nProductDepth = productSpec.getDepth();
		double nPositionX = product.getX();
		double nPositionY = product.getY();
		double nShelfX = convertToMeters(pShelf.getProperty(PSA_X_PROP, "0"));
		double nShelfY = convertToMeters(pShelf.getProperty(PSA_Y_PROP, "0"));
		double nX = 0;
		
    	// the shelf type is not determined, so 0 is used
    	int nShelfType = 0;
    	
		// Each case chooses y by comparing nShelfType, fixed at 0, with the rod constants. Codes
		// not listed keep 0, 0, 0 before the x shift below.
		switch (nPSAOrientation) 
		{
			// Example: orientation 0 on a shelf at y 0.25 m with the product at y 0.3 m gives y
			// 0.05 m, x offset 0 and z 0.
			case 0:
			case 11:
			case 23:
				coord.x = 0;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = nProductHeight * -1;
				else
					coord.y = nPositionY - nShelfY;
				
				coord.z = 0;
				break;

			case 10:
				coord.x = 0;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = 0;
				else
					coord.y = nPositionY - nShelfY + nProductDepth;
				
				coord.z = 0;
				break;

			case 1:
				coord.x = 0;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = 0;
				else
					coord.y = nPositionY - nShelfY + nProductWidth;
				
				coord.z = 0;
				break;

			case 2:
			case 8:
				coord.x = 0;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = nProductHeight * -1;
				else
					coord.y = nPositionY - nShelfY;
				
				// Codes 2 and 8 use the same y as code 0 but move z by the product width.
				coord.z = nProductWidth;
				break;

			case 3:
			case 9:
				coord.x = 0;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = 0;
				else
					coord.y = nPositionY - nShelfY + nProductDepth;
				
				coord.z = nProductWidth;
				break;

			case 4:
				coord.x = 0;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = nProductHeight * -1;
				else
					coord.y = nPositionY - nShelfY;
				
				coord.z = nProductHeight;
				break;

			case 5:
				coord.x = 0;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = 0;
				else
					coord.y = nPositionY - nShelfY + nProductWidth;
				
				coord.z = nProductHeight;
				break;

			case 6:
				coord.x = nProductWidth;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = nProductHeight * -1;
				else
					coord.y = nPositionY - nShelfY;
				
				coord.z = nProductDepth;
				break;

			case 7:
				coord.x = 0;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = nProductHeight * -1;
				else
					coord.y = nPositionY - nShelfY;
				
				coord.z = nProductDepth;
				break;

			case 12:
				coord.x = nProductWidth;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = 0;
				else
					coord.y = nPositionY - nShelfY + nProductHeight;
				
				coord.z = 0;
				break;

			case 13:
				coord.x = nProductHeight;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = nProductHeight * -1;
				else
					coord.y = nPositionY - nShelfY;
				
				coord.z = 0;
				break;

			case 14:
				coord.x = 0;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = 0;
				else
					coord.y = nPositionY - nShelfY + nProductHeight;
				
				coord.z = 0;
				break;

			case 15:
				coord.x = nProductHeight;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = 0;
				else
					coord.y = nPositionY - nShelfY + nProductDepth;
				
				coord.z = 0;
				break;

			case 16:
				coord.x = nProductWidth;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = 0;
				else
					coord.y = nPositionY - nShelfY + nProductDepth;
				
				coord.z = nProductHeight;
				break;

			case 17:
				coord.x = nProductDepth;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = nProductHeight * -1;
				else
					coord.y = nPositionY - nShelfY;
				
				coord.z = nProductHeight;
				break;

			case 18:
				coord.x = 0;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = 0;
				else
					coord.y = nPositionY - nShelfY + nProductHeight;
				
				coord.z = nProductDepth;
				break;

			case 19:
				coord.x = nProductHeight;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = 0;
				else
					coord.y = nPositionY - nShelfY + nProductWidth;
				
				coord.z = nProductDepth;
				break;

			case 20:
				coord.x = nProductDepth;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = 0;
				else
					coord.y = nPositionY - nShelfY + nProductHeight;
				
				coord.z = nProductWidth;
				break;

			case 21:
				coord.x = nProductHeight;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = nProductHeight * -1;
				else
					coord.y = nPositionY - nShelfY;
				
				coord.z = nProductWidth;
				break;

			case 22:
				coord.x = nProductWidth;
				
				if (nShelfType == PSAConstants.SHELF_TYPE_ROD || nShelfType == PSAConstants.SHELF_TYPE_LATERAL_ROD)
					coord.y = nProductHeight * -1;
				else
					coord.y = nPositionY - nShelfY;
				
				coord.z = 0;
				break;

			default:
                break;
		}			

        // Add facet x position to the x
        nX = coord.x;
        // Example: orientation 0, a product x of 0.254 m and a shelf x of 0.1016 m give 0.1524 m.
        // For orientation 6 the product width is added on top.
        coord.x = nX + nPositionX - nShelfX;
        
        // return the coordinates
        return coord;
    }
    

    /**
     * Builds a product spec from a Product line. It reads the UPC (field 1), order code (2), name
     * (3), color (8), unit size in meters (fields 5 to 7), manufacturer, units per case and case
     * cost. Raw packaging sizes are kept as strings for later conversion. Peg-hole offsets are
     * stored in meters as string properties, and items_per_unit is always set to 1.
     */
    private RSMFileProductSpec createFileProductSpecFromPSA(String strPSALine)
    {
        // declare local variables
        RSMTypeMapping mapping = null;
        RSMTypeMap map = m_map;
        RSMFileProductSpec productSpec = null;
		
		// get the type mapping for product spec
		mapping = map.getTypeMapping(RSMConstants.PRODUCT_SPEC);
		
		// create the productspec
		productSpec = new FileProductSpecImpl(mapping);
		
    	// split on comma
    	String[] strArray = strPSALine.split(",");
    	
    	// set the name
    	if (strArray.length >= 3)
    		productSpec.setName(strArray[3]);

    	// set the upc
    	if (strArray.length >= 1)
    		productSpec.setUPC(strArray[1]);

    	// set the ordercode
    	if (strArray.length >= 2)
    		productSpec.setOrderCode(strArray[2]);
    	
    	// set the color
    	if (strArray.length >= 8)
    		productSpec.setColor(Double.valueOf(strArray[8]).longValue());
    	
    	// set the height
    	if (strArray.length >= 6 && strArray[6].length()>0)
    		productSpec.setHeight(convertToMeters(strArray[6]));
    	
    	// set the width
    	if (strArray.length >= 5 && strArray[5].length()>0)
    		productSpec.setWidth(convertToMeters(strArray[5]));
    	
    	// set the depth
    	if (strArray.length >= 7 && strArray[7].length()>0)
    		productSpec.setDepth(convertToMeters(strArray[7]));
    	
    	// set tray dimensions
    	if (strArray.length >= 47)
    	{
    		// Packaging sizes are stored exactly as read, with no unit conversion;
    		// createFileProductFromPSA converts a set only when a Position line selects that
    		// packaging.
    		productSpec.setProperty(PSA_TRAY_HEIGHT_PROP, strArray[47]);
    	}    	
    	if (strArray.length >= 46)
    	{
    		productSpec.setProperty(PSA_TRAY_WIDTH_PROP, strArray[46]);
    	}
    	if (strArray.length >= 48)
    	{
    		productSpec.setProperty(PSA_TRAY_DEPTH_PROP, strArray[48]);
    	}

    	// set case dimensions
    	if (strArray.length >= 55)
    	{
    		productSpec.setProperty(PSA_CASE_HEIGHT_PROP, strArray[55]);
    	}    	
    	if (strArray.length >= 54)
    	{
    		productSpec.setProperty(PSA_CASE_WIDTH_PROP, strArray[54]);
    	}
    	if (strArray.length >= 56)
    	{
    		productSpec.setProperty(PSA_CASE_DEPTH_PROP, strArray[56]);
    	}

    	// set display dimensions
    	if (strArray.length >= 63)
    	{
    		productSpec.setProperty(PSA_DISPLAY_HEIGHT_PROP, strArray[63]);
    	}    	
    	if (strArray.length >= 62)
    	{
    		productSpec.setProperty(PSA_DISPLAY_WIDTH_PROP, strArray[62]);
    	}
    	if (strArray.length >= 64)
    	{
    		productSpec.setProperty(PSA_DISPLAY_DEPTH_PROP, strArray[64]);
    	}

    	// set alternate dimensions
    	if (strArray.length >= 71)
    	{
    		productSpec.setProperty(PSA_ALTERNATE_HEIGHT_PROP, strArray[71]);
    	}    	
    	if (strArray.length >= 70)
    	{
    		productSpec.setProperty(PSA_ALTERNATE_WIDTH_PROP, strArray[70]);
    	}
    	if (strArray.length >= 72)
    	{
    		productSpec.setProperty(PSA_ALTERNATE_DEPTH_PROP, strArray[72]);
    	}

    	// set the loose dimensions
    	if (strArray.length >= 79)
    	{
    		productSpec.setProperty(PSA_LOOSE_HEIGHT_PROP, strArray[79]);
    	}    	
    	if (strArray.length >= 78)
    	{
    		productSpec.setProperty(PSA_LOOSE_WIDTH_PROP, strArray[78]);
    	}
    	if (strArray.length >= 80)
    	{
    		productSpec.setProperty(PSA_LOOSE_DEPTH_PROP, strArray[80]);
    	}
    	
        // set manufacturer
    	if (strArray.length >= 12)
    		productSpec.setManufacturer(strArray[12]);
    	
        // Set the units per case
    	if (strArray.length >= 60 && strArray[60].length()>0)
    		productSpec.setUnitsPerCase(Double.valueOf(strArray[60]).intValue());
    	
        // set the unit case cost
    	if (strArray.length >= 34 && strArray[34].length()>0)
    		productSpec.setCaseCost(Double.valueOf(strArray[34]));
    	
        // set the default items per unit to '1' for pog file import   
        productSpec.setProperty("items_per_unit", "1");

        // get the number of holes
        int nNumberOfHoles = 0;
    	// Field 19 is the hole count and must be a whole number when present; it decides whether
    	// hole offsets are read or every interval property is set to zero.
    	if (strArray.length >= 19 && strArray[19].length()>0)
    		nNumberOfHoles = Integer.valueOf(strArray[19]);
        
        if(nNumberOfHoles>0)
        {
            // declare local variables
            double nVal = 0;
                        
            // Interval one
        	if (strArray.length >= 20 && strArray[20].length()>0)
        	{
                nVal = convertToMeters(strArray[20]);
                
                // Only positive offsets are stored, as the decimal string of the meter value. A
                // zero or absent value leaves the property unset, so readers fall back to their
                // default "0".
                if(nVal > 0)
                {
                    productSpec.setProperty("interval_left1", String.valueOf(nVal));
                    productSpec.setProperty("interval_1used", "1");
                }
        	}
                        
        	if (strArray.length >= 23 && strArray[23].length()>0)
        	{
                nVal = convertToMeters(strArray[23]);
                
                if(nVal > 0)
                {
                    productSpec.setProperty("interval_left2", String.valueOf(nVal));
                    productSpec.setProperty("interval_2used", "1");
                }
        	}

        	if (strArray.length >= 26 && strArray[26].length()>0)
        	{
                nVal = convertToMeters(strArray[26]);
                
                if(nVal > 0)
                {
                    productSpec.setProperty("interval_left3", String.valueOf(nVal));
                    productSpec.setProperty("interval_3used", "1");
                }
        	}

            // get the vertical spacing intervals
        	if (strArray.length >= 21 && strArray[21].length()>0)
        	{
                // Top offsets get no used flag; the left offsets alone decide which interval
                // counts as used.
                nVal = convertToMeters(strArray[21]);
                
                if(nVal > 0)
                {
                    productSpec.setProperty("interval_top1", String.valueOf(nVal));
                }
        	}

        	if (strArray.length >= 24 && strArray[24].length()>0)
        	{
                nVal = convertToMeters(strArray[24]);
                
                if(nVal > 0)
                {
                    productSpec.setProperty("interval_top2", String.valueOf(nVal));
                }
        	}

        	if (strArray.length >= 27 && strArray[27].length()>0)
        	{
                nVal = convertToMeters(strArray[27]);
                
                if(nVal > 0)
                {
                    productSpec.setProperty("interval_top3", String.valueOf(nVal));
                }
        	}   
        }
        else
        {
            // With no holes every interval property is written as "0", so peg placement falls back
            // to half the product width and the 0.00635 m top offset.
            productSpec.setProperty("interval_1used", "0");
            productSpec.setProperty("interval_2used", "0");
            productSpec.setProperty("interval_3used", "0");

            productSpec.setProperty("interval_left1", "0");
            productSpec.setProperty("interval_left2", "0");
            productSpec.setProperty("interval_left3", "0");
            
            productSpec.setProperty("interval_top1", "0");
            productSpec.setProperty("interval_top2", "0");
            productSpec.setProperty("interval_top3", "0");
        }        
        	
    	return productSpec;
    }
    
    
    /**
     * Builds a text overlay from a Drawing line, or returns null for any drawing type other than
     * 5. Fixed font and layout defaults are set first, then some are replaced from the line. The
     * overlay's box is stored as fractions of the planogram width and height rather than as
     * lengths.
     */
    private RSMFileOverlay createFileOverlayFromPSA(RSMFilePlanogram pog, String strPSALine)
    {
        // declare local variables
        RSMTypeMapping mapping = null;
        RSMTypeMap map = m_map;
        RSMFileOverlay overlay = null;
        String strVal = "";
        
        // get the type mapping for overlay
        mapping = map.getTypeMapping(RSMConstants.OVERLAY);
        
        // create the overlay
        overlay = new FileOverlayImpl(mapping);
        
        // get rid of the '\,' sequence
        strPSALine = strPSALine.replace("\\,"," ");

        // split on comma
        String[] strArray = strPSALine.split(",");
        
        // Replacing backslash-comma with a space before the split keeps escaped commas in the text
        // from creating extra fields, so later field numbers stay aligned. Field 1 must be a whole
        // number.
        int nType = 0;
        
        // get the drawing type
        if(strArray.length>=1)
            nType = Integer.valueOf(strArray[1]);
        
        // if not text then return
        if(nType!=5)
            return null;
        
        // Defaults the line may override: font face (field 40), height (27, through
        // PSAConstants.convertFont), weight (31), italic (32), underline (33) and color (10).
        overlay.setProperty("font_height", "-13");
        overlay.setProperty("font_weight", "400");
        overlay.setProperty("font_italic", "0");
        overlay.setProperty("font_underline", "0");
        overlay.setProperty("font_family", "34");
        overlay.setProperty("font_facename", "Arial");
        overlay.setProperty("fonttext_color", "0");
        overlay.setProperty("font_back", "0");
        overlay.setProperty("fontback_color", "0");
        overlay.setProperty("horz_page", "0");
        overlay.setProperty("vert_page", "0");
        overlay.setProperty("horz_text", "1");
        overlay.setProperty("vert_text", "1");
        overlay.setProperty("xcoord_size", "0");
        overlay.setProperty("ycoord_size", "0");
        overlay.setProperty("color", "0");
        overlay.setProperty("scale_fit", "1");
        overlay.setProperty("attach_type", "0");
        overlay.setProperty("arrow_weight", "0");
        overlay.setProperty("arrow_style", "0");
        overlay.setProperty("over_type", "1");
        overlay.setProperty("b_print", "0");
        overlay.setProperty("i_encoded_cnt", "-1");
        overlay.setProperty("over_type", "1");

        // get the text
        strVal = "";
        // Field 23 holds the text. After RSMUtils.escape, the two-character sequences backslash-r
        // and backslash-n become real line breaks.
        if(strArray.length>23)
        {
            // escape the text
            strVal = RSMUtils.escape(strArray[23]);
        
            // process the '\r\n'
            strVal = strVal.replace("\\r", "\r");
            strVal = strVal.replace("\\n", "\n");
            overlay.setProperty("over_text", strVal);
        }

        // calc the width and height of the gondola
    	double nGondolaHeight = pog.getHeight();
    	double nGondolaWidth  = pog.getWidth();
        
    	// A zero planogram dimension becomes 1, so the fractions below avoid division by zero.
    	if(nGondolaHeight==0)
            nGondolaHeight = 1;
            
        if(nGondolaWidth==0)
            nGondolaWidth = 1;
        
        // declare variables
        double nXPos = 0;
        double nYPos = 0;
        double nHeight = 0;
        double nWidth = 0;

        // retrieve values
        if(strArray.length>=4 && strArray[4].length()>0)
            nXPos = Double.valueOf(strArray[4]);
    
        if(strArray.length>=6 && strArray[6].length()>0)
            nYPos = Double.valueOf(strArray[6]);
    
        // Field 7 is negated, so the end y below works out to start y plus the field 7 value.
        if(strArray.length>=7 && strArray[7].length()>0)
            nHeight = Double.valueOf(strArray[7]) * -1;
    
        if(strArray.length>=5 && strArray[5].length()>0)
            nWidth = Double.valueOf(strArray[5]);

        // calculate the overlays start x and end x
        double nX1 = convertToMeters(nXPos)/nGondolaWidth;
        // Raw values are added before conversion. Example in inch mode: x 12 and width 24 on a 48
        // in (1.2192 m) gondola give a start of 0.3048 / 1.2192 = 0.25 and an end of 0.9144 /
        // 1.2192 = 0.75.
        strVal = String.valueOf(nX1);
        // Each fraction's text is cut to 20 characters, which can shorten long double strings.
        if(strVal.length()>20)
        	strVal = strVal.substring(0, 20);
        overlay.setProperty("xcoord_att_start", strVal);
        
        double nX2 = convertToMeters(nXPos + nWidth)/nGondolaWidth;
        strVal = String.valueOf(nX2);
        if(strVal.length()>20)
        	strVal = strVal.substring(0, 20);
        overlay.setProperty("xcoord_attach_end", strVal);

        // calculate the overlays start y and end y
        double nY1 = convertToMeters(nYPos)/nGondolaHeight;
        strVal = String.valueOf(nY1);
        if(strVal.length()>20)
        	strVal = strVal.substring(0, 20);
        overlay.setProperty("ycoord_att_start", strVal);

        // Example: y 60 and field 7 of 6 on a 72 in gondola give nHeight −6, so the end is 66 in =
        // 1.6764 m over 1.8288 m, about 0.9167.
        double nY2 = convertToMeters(nYPos - nHeight)/nGondolaHeight;
        strVal = String.valueOf(nY2);
        if(strVal.length()>20)
        	strVal = strVal.substring(0, 20);
        overlay.setProperty("ycoord_attach_end", strVal);
        
        // get the color
        if(strArray.length>=10)
            overlay.setProperty("color", strArray[10]);

        // get the font_face
        if (strArray.length >= 40)
    		overlay.setProperty("font_facename", strArray[40]);
    	
        if (strArray.length >= 27)
    		overlay.setProperty("font_height", PSAConstants.convertFont(strArray[27]));

        if (strArray.length >= 31)
    		overlay.setProperty("font_weight", strArray[31]);

        if (strArray.length >= 32)
    		overlay.setProperty("font_italic", strArray[32]);

        if (strArray.length >= 33)
    		overlay.setProperty("font_underline", strArray[33]);
    	
        return overlay;
    }
    
    
    /**
     * An empty string gives 0 rather than a parse error. Non-numeric text throws
     * NumberFormatException, and a null string throws NullPointerException at the length check.
     */
    private double convertToMeters(String strVal)
    {
    	// initialize the variable to be returned
    	double nVal = 0;

    	if(strVal.length() > 0)
    	{
            nVal = Double.valueOf(strVal);
            nVal = convertToMeters(nVal);
    	}

    	// return the value
    	return nVal;
    }
    
    /**
     * Uses the metric flag current at the call, so the same number converts differently before and
     * after a Project line: 48 becomes 1.2192 m in inch mode and 0.48 m in metric mode.
     */
    private double convertToMeters(double nVal)
    {
    	// if the metric flag is set then dimensions are in centimeters
    	if(m_bPSAMetricFlag)
    	{
    		nVal = nVal/100;
    	}
    	else // inches
    	{
    		nVal = nVal * .0254;
    	}

    	// return the value
    	return nVal;
    }
}
