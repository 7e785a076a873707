/*
 * Parses an XML planogram document into a list of product and subfixture objects for an RMI
 * client. The XML comes from a file path or string given through setProperties, or from an
 * RSMStream passed to read(int, RSMStream), which parses it into the shared doc field before
 * calling read(). read() first calls setup(), which re-parses from the file or string when one is
 * set and otherwise keeps the already-parsed doc. It then walks the document, building each
 * product through the object manager, so setObjectManager must be called before any read. The
 * other interface read methods, getMonikers and setOutputStream always throw RemoteException.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMReader;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *
 * @rmi.server description="The RSM XML Reader Node"
 */
public class SASXMLReader extends UnicastRemoteObject implements RSMReader {
    
    /**
     * Loaded once from the ServerCore class's bundle; any failure is swallowed, so the field stays
     * null.
     */
    static ResourceBundle resourceBundle;
    List monikers;
    private static final long serialVersionUID = 1;
    /**
     * Set from the server property SASXMLReaderDebug; when true, setup echoes the raw XML string
     * to stderr.
     */
    private static boolean debug = false;
    
    static {
        try {
            resourceBundle = RSMUtils.getResourceBundle(ServerCore.class);
        } catch (Exception e) {
        }
        // Only the text "true", in any case, turns debugging on; a missing property falls back to
        // "false".
        debug = ServerCore.getServerProperty("SASXMLReaderDebug", "false").equalsIgnoreCase("true");
    }
    
    public List getMonikers() throws RemoteException {
        throw new RemoteException("Method not implemented!");
    }
    
    public void setOutputStream(OutputStream out) throws RemoteException {
        throw new RemoteException("Method not implemented!");
    }
    /**
     * Set by setProperties; when non-null, setup re-reads this file on every read() call and it
     * wins over xmlString.
     */
    private String xmlFile;
    private String xmlString;
    /**
     * Holds the parsed document between read(int, RSMStream), setup and read(); it persists across
     * calls, so a later read() with no file or string reuses it.
     */
    private Document doc;
    private RSMObjectManager objectManager;
    /**
     * Opened by setup for one parse and closed in its finally block.
     */
    private InputStream m_inputStream;
    
    public SASXMLReader() throws java.rmi.RemoteException {
        // The UnicastRemoteObject constructor exports this object so it can receive remote calls.
        super();
    }
    
    /**
     * Not implemented; always throws.
     *
     * @param x the xml passed in an RSMStream.
     * @param parentMoniker the moniker of the object from which the read would start.
     *
     * @rmi.method signature="java.rmi.RSMStream read( java.rmi.RSMStream, String )"
     * @return never returns normally.
     * @throws java.rmi.RemoteException always
     */
    public RSMStream read(RSMStream x, String parentMoniker) throws java.rmi.RemoteException {
        throw new RemoteException("Method not implemented!");
    }
    
    /**
     * Read the PAS SDF Objects.
     *
     * @param is the input stream from which the information is read.
     * @param readType the type of read being performed.
     * @return the list containing the SASProduct data.
     * @throws java.rmi.RemoteException If an error occurs during parsing
     */
    public List read(int readType, RSMStream is) throws java.rmi.RemoteException {
        
        // Wraps the RSMStream so the DOM parser can read from it.
        RSMStreamAdapter adapter = new RSMStreamAdapter(is);
        
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Turns off resolution of external general and parameter entities, so entity
            // references are not fetched while parsing.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Replaces any document left from an earlier call.
            doc = db.parse(adapter);
        } catch (Exception e) {
            // Any parser or feature-setup failure reaches the client only as its message, without
            // the cause.
            throw new RemoteException(e.getMessage());
        }
        
        
        // If setProperties earlier set xmlFile or xmlString, setup inside read() re-parses that
        // source and discards the document just parsed from the stream.
        return read();
    }
    
    /**
     * Not implemented; always throws.
     * @param parentMoniker Moniker of item to be read
     * @return never returns normally
     * @throws java.rmi.RemoteException always
     */
    public RSMStream read(String parentMoniker) throws java.rmi.RemoteException {
        throw new RemoteException("Method not implemented!");
    }
    
    /**
     * Not implemented; always throws.
     *
     * @param stream the RSMStream to be read
     *
     * @rmi.method signature="java.rmi.RSMStream read( java.rmi.RSMStream )"
     * @return never returns normally
     */
    public RSMStream read(RSMStream stream) throws RemoteException {
        throw new RemoteException("Method not implemented!");
    }
    
    /**
     * Child element names copied into the per-product map; matching is case-insensitive, but
     * values are stored under these lowercase keys, so a POS element is stored as "pos". Child
     * elements with any other name are ignored.
     */
    private final String[] node_attr_map = {
        "sh_assign",
        "pos",
        "specification",
        "merch_method",
        "x_facings",
        "y_facings",
        "z_facings",
        "rec_facings",
        "rec_min_units",
        "rec_max_units",
        "kpi_ranking",
        "x_facings_gap",
        "max_units_high",
        "min_units_high",
        "auto_attach_type",
        "target_phys_type",
        "auto_position_driver_y",
        "auto_default_peg",
        "basket_x_portion",
        "peg_column",
        "peg_row",
        "peg_moniker",
        "moniker",
        "backbrd_moniker",
        "pegbar_notch_row",
        "planogram_moniker",
        "xfacings",
        "yfacings",
        "zfacings"
    };
    
    /** Read the SAS XML Objects. */
    public List read() throws java.rmi.RemoteException {
        
        // Start time for the parse duration that is printed at the end when JDBC debugging is on.
        long stime = System.currentTimeMillis();
        List output = new ArrayList();
        // Caches subfixtures by moniker for this call only, so each is fetched from the object
        // manager once and the same instance receives the gap property and is added to the output
        // at most once.
        Hashtable shelves = new Hashtable();
        
        try {
            // Setup failures (missing input, unreadable file, bad XML) are rethrown as a
            // RemoteException carrying only the message.
            setup();
        } catch (Exception e1) {
            RemoteException re = new RemoteException(e1.getMessage());
            throw re;
        }
        
        Element root = doc.getDocumentElement();
        
        // Only a LIBRARY or TABLE root, in any case, is processed; any other root yields an empty
        // list.
        if( root.getTagName().equalsIgnoreCase( "LIBRARY" ) || root.getTagName().equalsIgnoreCase( "TABLE") ) {
            // We've got a full blown pog here
            NodeList nodes = root.getChildNodes();
    		// Only direct children of the root are examined; text and comment nodes fall through
    		// the switch.
    		for(int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                switch (n.getNodeType()) {
                    case Node.ELEMENT_NODE:                    
                        Element e = (Element)n;
                        // Each POG, PRODUCTS or OUTPUT element describes one product; other
                        // element children of the root are skipped.
                        if( e.getTagName().equalsIgnoreCase( "POG" ) 
                        	|| e.getTagName().equalsIgnoreCase( "PRODUCTS" ) 
 	                       	|| e.getTagName().equalsIgnoreCase( "OUTPUT" ) ) {
                            // A fresh map per product, so values from one product element never
                            // leak into the next.
                            Properties productMap = new Properties();
                            NodeList prodInfo = e.getChildNodes();
                            for(int j = 0; j < prodInfo.getLength(); j++) {
                                Node pi = prodInfo.item(j);
                                if( pi.getNodeType() == Node.ELEMENT_NODE ) {
                                    String nodeName = pi.getNodeName();
                                    // Empty elements have no first child and are skipped, so their
                                    // key stays absent and the defaults used below apply.
                                    if( pi.getChildNodes() != null && pi.getChildNodes().item(0) != null ) {
                                        // Takes the value of the first child node, normally the
                                        // element's text.
                                        String val = pi.getChildNodes().item(0).getNodeValue();
                                        for( int k = 0; k < node_attr_map.length; k++ ) {
                                            if( nodeName.equalsIgnoreCase( node_attr_map[k])) {
                                                // Values are trimmed, and a repeated tag overwrites
                                                // the earlier one: two x_facings elements holding 2
                                                // then 3 leave "3".
                                                productMap.setProperty( node_attr_map[k], val.trim());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            
                            // These lookups return null when the tag was missing or empty.
                            String productSpecMoniker = (String)productMap.get("specification");
                            String productMerchMoniker = (String)productMap.get("merch_method");
                            String sfMoniker = (String)productMap.get("sh_assign");
                            
                            String pegSpecMoniker = (String)productMap.get("peg_moniker");
                            String planogramMoniker = (String)productMap.get("planogram_moniker");
                            RSMSubFixture rsf;
                            
                            try {
                                RSMProduct newProduct = null;
                                // Each product is a fresh object from the object manager and is
                                // given the specification moniker before the placement case is
                                // chosen.
                                newProduct = (RSMProduct)objectManager.getFreshObject(RSMConstants.PRODUCT);
                                newProduct.setSpecObject( productSpecMoniker );
                                // Without a peg moniker and with a specification other than "-1",
                                // the product goes on a shelf or is left unplaced; otherwise the
                                // pegboard branch runs. The specification must be present here,
                                // since a null would make equals throw and the catch below would
                                // abort the whole read.
                                if( pegSpecMoniker == null && !productSpecMoniker.equals("-1") ) {
                                    if(sfMoniker != null && sfMoniker.length() != 0 ) {
                                        newProduct.setSubFixtureMoniker(sfMoniker);
                                        newProduct.setMoniker("la_xxxx");
                                        
                                        // Reuses a subfixture already fetched in this call before
                                        // asking the object manager.
                                        rsf = (RSMSubFixture)shelves.get(sfMoniker);
                                        if( rsf == null ) {
                                            rsf = (RSMSubFixture)objectManager.getObject( sfMoniker );
                                            shelves.put( sfMoniker, rsf );
                                        }
                                        Properties p = rsf.getProperties();
                                        String gap = productMap.getProperty("x_facings_gap");
                                        // Only a valid, non-negative gap is copied onto the subfixture
                                        if( gap != null ) {
                                        	try {
                                        		double dgap = Double.valueOf( gap );
                                        		if( dgap >= 0.0 ) {
                                        			// The gap is written under the key xfacings_gap, not
                                        			// the x_facings_gap tag name: a gap of "1.5" gives
                                        			// xfacings_gap="1.5", while "-1" or "abc" leaves the
                                        			// properties unchanged.
                                        			p.setProperty("xfacings_gap", gap );                                        			
                                  			        // The subfixture is added to the output only when a
                                  			        // valid gap was written, and the contains check
                                  			        // keeps it from being added twice, so the returned
                                  			        // list can mix subfixtures with products.
                                  			        if( !output.contains(rsf) ) output.add(rsf);
                                        		}
                                        	} catch( NumberFormatException fe ) {
                                        	}
                                        }
                                        // A shelved product takes its fixture and planogram
                                        // monikers from its subfixture.
                                        newProduct.setFixtureMoniker( rsf.getFixtureMoniker() );
                                        newProduct.setPlanogramMoniker( rsf.getPlanogramMoniker());
                                        
                                        // For phys type 13 the product's y and z come from the
                                        // subfixture's floor_thickness and wall_thickness (0.0
                                        // when missing), and basket_x_portion defaults to "100.0";
                                        // any other type uses the subfixture height as y.
                                        if( rsf.getPhysType() == 13 ) {
                                        	newProduct.setY( rsf.getPropertyAsDouble( "floor_thickness", 0.0 ));
                                        	newProduct.setZ( rsf.getPropertyAsDouble( "wall_thickness", 0.0 ));
                                        	newProduct.setProperty("basket_x_portion", productMap.getProperty("basket_x_portion", "100.0" ));
                                        } else {
                                            // all products should have the same relative y position as their parent
                                        	newProduct.setY(rsf.getHeight());
                                        }
                                    } else {
                                        // No subfixture given: the product is tied only to the
                                        // planogram moniker from the XML, which may be null, and
                                        // marked placed=0.
                                        newProduct.setPlanogramMoniker( planogramMoniker );
                                        newProduct.setProperty( "placed", "0" );
                                    }
                                } else {
                                    // we're putting a product on a pegboard
                                    String fixMoniker = productMap.getProperty("moniker","");
                                    newProduct.setProperty( "peg_moniker", pegSpecMoniker );
                                    if( fixMoniker.length() > 0 ) {
                                    	newProduct.setProperty( "peg_parent", fixMoniker );
                                    	
                                    	// Peg column and row default to "0" when their tags are
                                    	// absent.
                                    	newProduct.setProperty("peg_column",productMap.getProperty("peg_column","0"));
                                    	newProduct.setProperty("peg_row",productMap.getProperty("peg_row","0"));
                                    	// The fixture is looked up so the product can take its
                                    	// planogram and fixture monikers.
                                    	RSMFixture f = (RSMFixture)objectManager.getObject( fixMoniker );
                                    	newProduct.setPlanogramMoniker( f.getPlanogramMoniker() );
                                    	newProduct.setFixtureMoniker( f.getMoniker() );
                                    	
	                                    // Only phys type 14 fixtures also copy pegbar_notch_row
	                                    // and backbrd_moniker, each defaulting to an empty string.
	                                    if( f.getPhysType() == 14 ) {
	                                    	newProduct.setProperty("pegbar_notch_row",productMap.getProperty("pegbar_notch_row",""));
	                                    	newProduct.setProperty("backbrd_moniker",productMap.getProperty("backbrd_moniker",""));
	                                    }
                                    } else { // legacy mode: no parent fixture given
                                    	// As with a product that has no subfixture, it is tied
                                    	// only to the planogram and marked placed=0.
                                    	newProduct.setPlanogramMoniker( planogramMoniker );
                                        newProduct.setProperty( "placed", "0" );
                                    }
                                }
                                newProduct.setMoniker("la_xxxx");
                                // The merch_method value is turned into a moniker of the
                                // MERCHANDISE type.
                                newProduct.setMerchMoniker( JDBCManagerUtils.makeMoniker( RSMConstants.MERCHANDISE,  productMerchMoniker));
                                // Missing pos gives 0.0, but malformed text makes parseDouble
                                // throw, which aborts the whole read through the catch below.
                                newProduct.setX(Double.parseDouble(productMap.getProperty("pos","0.0")));  
                                // The underscored tag wins; the plain xfacings tag is used only
                                // when x_facings is absent or zero. For example x_facings=0 with
                                // xfacings=4 gives 4. The y and z facings below follow the same
                                // rule.
                                double facings = Double.parseDouble( productMap.getProperty("x_facings","0.0"));
                                if( facings == 0 ) 
                                	facings = Double.parseDouble( productMap.getProperty("xfacings","0.0"));
                                newProduct.setXFacings( facings );
                                
                                facings = Double.parseDouble( productMap.getProperty("y_facings","0.0"));
                                if( facings == 0 ) 
                                	facings = Double.parseDouble( productMap.getProperty("yfacings","0.0"));
                                newProduct.setYFacings( facings );
                                
                                facings = Double.parseDouble( productMap.getProperty("z_facings","0.0"));
                                if( facings == 0 ) 
                                	facings = Double.parseDouble( productMap.getProperty("zfacings","0.0"));
                                newProduct.setZFacings( facings );

                                // The units-high tags are stored under different names,
                                // max_ypos_facings and min_ypos_facings, each defaulting to "1".
                                newProduct.getProperties().setProperty( "max_ypos_facings", productMap.getProperty("max_units_high","1"));
                                newProduct.getProperties().setProperty( "min_ypos_facings", productMap.getProperty("min_units_high","1"));
                                newProduct.getProperties().setProperty( "auto_attach_type", productMap.getProperty("auto_attach_type","0"));
                                newProduct.getProperties().setProperty( "target_phys_type", productMap.getProperty("target_phys_type","0"));
                                newProduct.getProperties().setProperty( "auto_position_driver_y", productMap.getProperty("auto_position_driver_y","0"));
                                newProduct.getProperties().setProperty( "auto_default_peg", productMap.getProperty("auto_default_peg","0"));

                                // As with pos, malformed rec_facings or kpi_ranking text aborts
                                // the read.
                                newProduct.setRecommendedFacings(Double.parseDouble(productMap.getProperty("rec_facings","0.0")));
                                try {
    								// Unlike the double fields, a non-integer here such as "2.5"
    								// is ignored and the setter is simply not called.
    								newProduct.setRecommendedMinUnits( Integer.parseInt( productMap.getProperty("rec_min_units","0")));
                                } catch( NumberFormatException f ) {
                                }
                                try {
                                	newProduct.setRecommendedMaxUnits( Integer.parseInt( productMap.getProperty("rec_max_units","0")));
                                } catch( NumberFormatException f ) {
                                }
                                newProduct.setKPIRanking( Double.parseDouble( productMap.getProperty("kpi_ranking","0")));
                                
                                // Products are appended in document order.
                                output.add(newProduct);
                            } catch( Exception se ) {
                                // Any failure on one product stops the whole read; products built
                                // so far are not returned and the original exception is kept as
                                // the cause.
                                se.printStackTrace();
                                buildOutputStream(output);
                                throw new RemoteException(se.getMessage(), se);
                            }
                        }
                }
            }
        }
        long etime = System.currentTimeMillis();
        // Elapsed milliseconds since the start of read(), printed only when JDBC debugging is
        // enabled.
        if( JDBCManagerUtils.getJDBCDebug() ) System.out.println("NOTE: Uploaded pog parse time - " + (etime-stime));
        // Contains RSMProduct objects, plus any RSMSubFixture that received a gap value.
        return output;
    }
    
    private OutputStream buildOutputStream(List output) {
        return null;
    }
    
    /**
     * Passes an Object to be read. The input is ignored; see the @see setProperties( Properties )
     * for mechanisms for passing the input file. There is no further use for this method than to
     * maintain a formal interface between the client and the server for nodeSupervisor to use.
     *
     * @param input the Object containing information to be read.
     *
     * @rmi.method description="Passes an Object to be read" signature="void setInput( java.lang.Object )"
     */
    public void setInput(Object input) throws java.rmi.RemoteException {
        // not needed to pass this one
    }

    /**
     * This routine is called to pass arbitrary arguments to the SAXReader.  The
     * xml spec is passed here.  Either an xmlfile or an xmlstring
     *
     * <p><pre><code>
     * (xmlFile=="/path/to/pog.xml")
     * (xmlString=="<TABLE>...</TABLE>)
     * </code></pre>
     *
     * Only one of these can be passed to xmlspec per entry.
     *
     * @param p      the parser arguments
     *
     * @rmi.method description="Sets properties such as xmlfile or xmlstring"
     * signature="void setProperties( java.util.Properties )"
     */
    public void setProperties(Properties p) throws java.rmi.RemoteException {
        // Both keys are read on every call, so a Properties without them clears earlier values and
        // read() then falls back to the last parsed document.
        xmlFile = p.getProperty("xmlFile");
        xmlString = p.getProperty("xmlString");
    }
    
    /**
     * Source precedence is xmlFile, then xmlString, then an existing doc; each call with a file or
     * string re-parses it.
     */
    private void setup() throws ParserConfigurationException, SAXException, IOException {
        if( xmlFile != null ) {
            // We're going to work with a plain file ... for now,
            File x = new File(xmlFile);
            // A missing file throws FileNotFoundException, which read() turns into a
            // RemoteException.
            m_inputStream = new FileInputStream(x);
        } else if( xmlString != null ) {
            if( debug ) System.err.println( "xml -> " + xmlString );
            // getBytes uses the platform default charset to encode the string.
            m_inputStream = new ByteArrayInputStream(xmlString.getBytes());
        } else if( doc != null ) {
            // a document has already been parsed from a stream
            return;
        } else {
            // Reached when nothing was configured and no stream was parsed earlier.
            throw new IOException("No valid input exists");
        }
        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Same entity settings as the stream path in read(int, RSMStream).
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        try {
            doc = db.parse(m_inputStream);
        } finally {
            // Closing in finally releases the file even when parsing fails.
            m_inputStream.close();
        }
    }
    
    /**
     * Sets the RSMObjectManager used to create and look up objects while reading.
     *
     * @rmi.method signature="void setObjectManager( com.ralnoro.rsm.rmi.objects.RSMObjectManager
     * )" description="Sets the RSMObjectManager"
     */
    public void setObjectManager(RSMObjectManager om) throws RemoteException {
        // Needed before read(), which creates products and looks up subfixtures and fixtures
        // through it.
        objectManager = om;
    }
    
    /**
     * Not supported; always returns null.
     *
     * @rmi.method signature="List getChildObjects( String )"
     */
    public List getChildObjects(String x) throws RemoteException {
        return null;
    }
}
