/*
 * Builds RSM objects from XML by running a SAX parser over a stream or path and reacting to
 * element callbacks. A caller first picks the target tag with setTarget and then calls
 * parseDocument, optionally with a parent moniker. While parsing, the text of each child element
 * is collected into a property bag for the open target element. When that target element closes,
 * an object of the mapped type is created under its resolved parent. Each gathered property is
 * then applied, either through the type's declared property map or through tag-specific setters.
 * Created objects are returned in the order their closing tags appear; a failing object is printed
 * and skipped.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse state lives in instance fields shared by the callbacks, so one instance runs one parse at
 * a time. startDocument resets only the stack and the result list.
 */
public class Parser 
	extends DefaultHandler {
	
	/**
	 * Maps each lower-cased tag name to its RSMConstants type code. startElement looks tags up
	 * here after lower-casing them, so matching ignores case.
	 */
	final Map m_objectTypeMap;

	/**
	 * Property bag for the target element currently open, keyed by child tag name. It is null
	 * whenever no target element is open, so text outside a target is dropped.
	 */
	Properties objProps;
	
	/**
	 * Type code of the most recently opened target element; it is 0 when the tag has no entry in
	 * the type map.
	 */
	int currentObjectType;
	
	/**
	 * Objects built during the current parse, in the order their closing tags were met.
	 * startDocument replaces it with a new Vector.
	 */
	List writeList;
	
	/**
	 * Holds the property bags of outer target elements while a nested target element of the same
	 * tag is open.
	 */
	Stack objectStack;
	RSMStream m_stream;
	
	/**
	 * Object built most recently in endElement; it is replaced on each closing target tag.
	 */
	RSMObject currentObject;
	
	RSMObjectManager m_objectManager;
	
	/**
	 * Parent moniker given to parseDocument. When it is non-null it overrides any parent element
	 * inside the XML for every object in the document.
	 */
	String m_parent = null;
	
	public Parser(RSMObjectManager om)
	{
		m_objectManager = om;
		m_objectTypeMap = new HashMap();
		m_objectTypeMap.put("rsmcompany", new Integer(RSMConstants.COMPANY));
		m_objectTypeMap.put("rsmregion", new Integer(RSMConstants.REGION));
		m_objectTypeMap.put("rsmdistrict", new Integer(RSMConstants.DISTRICT));
		m_objectTypeMap.put("rsmstore", new Integer(RSMConstants.STORE));
		m_objectTypeMap.put("rsmdept", new Integer(RSMConstants.DEPT));
		m_objectTypeMap.put("rsmarea", new Integer(RSMConstants.AREA));
		m_objectTypeMap.put("rsmsection", new Integer(RSMConstants.SECTION));
		m_objectTypeMap.put("rsmassignment", new Integer(RSMConstants.ASSIGNMENT));
		m_objectTypeMap.put("rsmplanogram", new Integer(RSMConstants.PLANOGRAM));
		m_objectTypeMap.put("rsmfixture", new Integer(RSMConstants.FIXTURE));
		m_objectTypeMap.put("rsmsubfixture", new Integer(RSMConstants.SUBFIXTURE));
		m_objectTypeMap.put("rsmproduct", new Integer(RSMConstants.PRODUCT));
        m_objectTypeMap.put("rsmdeptmaster", new Integer(RSMConstants.DEPT_MASTER));
        m_objectTypeMap.put("rsmsectionmaster", new Integer(RSMConstants.SECTION_MASTER));
        m_objectTypeMap.put("rsmareamaster", new Integer(RSMConstants.AREA_MASTER));
		m_objectTypeMap.put("rsmfixturespec", new Integer(RSMConstants.FIXTURE_SPEC));
		m_objectTypeMap.put("rsmsubfixturespec", new Integer(RSMConstants.SUBFIXTURE_SPEC));
		m_objectTypeMap.put("rsmproductspec", new Integer(RSMConstants.PRODUCT_SPEC));
		m_objectTypeMap.put("rsmgma", new Integer(RSMConstants.GMA));
		m_objectTypeMap.put("rsmdivision", new Integer(RSMConstants.DIVISION));
		m_objectTypeMap.put("rsmsubdivision", new Integer(RSMConstants.SUBDIVISION));
		m_objectTypeMap.put("rsmsubcategory1", new Integer(RSMConstants.SUBCATEGORY1));
		m_objectTypeMap.put("rsmsubcategory2", new Integer(RSMConstants.SUBCATEGORY2));
		m_objectTypeMap.put("rsmsubcategory3", new Integer(RSMConstants.SUBCATEGORY3));
		m_objectTypeMap.put("rsmsubcategory4", new Integer(RSMConstants.SUBCATEGORY4));
		m_objectTypeMap.put("rsmsubcategory5", new Integer(RSMConstants.SUBCATEGORY5));
	}

	/**
	 * Tag name, compared ignoring case, that marks an element as one object to build. While it is
	 * empty no element can match, because a match must also start with "rsm".
	 */
	String  target = "";
	String  parentTarget;
	Map     monikerMap;
	boolean getParentName,
	        needParentName;

	/**
	 * A null argument becomes the empty string. parentTarget is then chosen by a chain of
	 * independent tests; since target is one name, at most one test matches. For example,
	 * "rsmstore" gives "RSMDistrict", and an unlisted name leaves parentTarget empty.
	 */
	public void setTarget( String tgt ) {
		if ( tgt == null )
			target = "";
		else
			target = tgt;

		parentTarget = "";
		if ( target.equalsIgnoreCase("RSMRegion") )
			parentTarget = "RSMCompany";
		if ( target.equalsIgnoreCase("RSMDistrict") )
			parentTarget = "RSMRegion";
		if ( target.equalsIgnoreCase("RSMStore") )
			parentTarget = "RSMDistrict";
		if ( target.equalsIgnoreCase("RSMDept") )
			parentTarget = "RSMStore";
		if ( target.equalsIgnoreCase("RSMArea") )
			parentTarget = "RSMDistrict";
		if ( target.equalsIgnoreCase("RSMSection") )
			parentTarget = "RSMArea";
		if ( target.equalsIgnoreCase("RSMAssignment") )
			parentTarget = "RSMSection";
		if ( target.equalsIgnoreCase("RSMFixture") )
			parentTarget = "RSMPlanogram";
		if ( target.equalsIgnoreCase("RSMSubFixture") )
			parentTarget = "RSMFixture";
		if ( target.equalsIgnoreCase("RSMProduct") )
			parentTarget = "RSMSubFixture";
	}

	/**
	 * Parses XML read from a stream. SAX, parser-configuration and I/O errors are printed and not
	 * rethrown, so the caller still gets writeList. After an error, that list holds only the
	 * objects finished before it.
	 */
	public List parseDocument(InputStream stream,String parentMoniker)
	{
		m_parent = parentMoniker;
		// A new factory is made on each call, so the feature settings below apply to this parse
		// only.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			// do not resolve external entities or DTDs
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Setting these features to false keeps entity references and DTDs from making the
			// parser read other resources.
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This is an Apache parser feature name; a factory that does not know it throws, which
			// lands in the SAXException catch below.
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser sp = spf.newSAXParser();
			// The handler is this instance, so the callbacks below fill writeList during this
			// call.
			sp.parse(stream, this);
		}
		catch(SAXException se) {
			se.printStackTrace();
		}
		catch(ParserConfigurationException pce) {
			pce.printStackTrace();
		}
		catch (IOException ie) {
			ie.printStackTrace();
		}
		return writeList;
	}
	
	/**
	 * Same as the stream overload, except the string is handed to SAXParser.parse as a system
	 * identifier (URI) that the parser opens itself.
	 */
	public List parseDocument(String path,String parentMoniker)
	{
		m_parent = parentMoniker;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			// do not resolve external entities or DTDs
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser sp = spf.newSAXParser();
			sp.parse(path, this);
		}
		catch(SAXException se) {
			se.printStackTrace();
		}
		catch(ParserConfigurationException pce) {
			pce.printStackTrace();
		}
		catch (IOException ie) {
			ie.printStackTrace();
		}
		return writeList;
	}
	
	/**
	 * Runs once at the start of each parse. It gives a fresh list and stack so results from an
	 * earlier parse are not returned again.
	 */
	public void startDocument()
		throws SAXException
	{
		objectStack = new Stack();
		writeList = new Vector();
	}
	
	public void endDocument()
		throws SAXException
	{
	}
	
	/**
	 * Only opens a new property bag; the object itself is built in endElement once all child text
	 * is known.
	 */
	public void startElement(String uri,
							   String localName,
							   String qName,
							   Attributes attributes)
		throws SAXException
	{
		String tagName = "";

		// Without a namespace URI, localName may be empty, so the qualified name is used instead.
		// With a namespace, the local name without prefix is used.
		if ( "".equals (uri) )
			tagName = qName;
		else
			tagName = localName;
			
		// Both the "rsm" prefix and a case-insensitive match with target are required. Other
		// rsm-prefixed tags fall through and are treated like ordinary child elements when they
		// close.
		if (tagName.toLowerCase().startsWith("rsm") ) {
			if ( tagName.equalsIgnoreCase( target ) ) {
				// A target element nested inside another one saves the outer bag here; endElement
				// pops it back when the inner element closes.
				if ( objProps != null )
					objectStack.push(objProps);
				Object intv = m_objectTypeMap.get(tagName.toLowerCase());
				// An unknown tag yields type 0, which is still passed on to newRSMObject.
				if (intv!=null)
					currentObjectType = ((Integer) intv).intValue();
				else
					currentObjectType = 0;
				objProps = new Properties();
			}
		}
	}
	
	String parentName = null;
	StringBuffer cdata = null;
	
	public void characters(char[] ch,
							 int start,
							 int length)
		throws SAXException
	{
		// SAX may deliver one text node in several calls, so pieces are appended. The buffer also
		// collects whitespace between tags until the next end tag resets it.
		if (cdata==null) cdata = new StringBuffer("");
		cdata.append(new String(ch, start, length));
	}
	
	/**
	 * Handles two cases. Closing a target element creates and fills an object. Closing any other
	 * element stores its text in the open property bag.
	 */
	public void endElement(String uri,
							 String localName,
							 String qName) throws SAXException {

		String cdataStr = null;
		
		if (cdata!=null)
		{
		    // Trimming drops the indentation gathered since the last end tag, and the two
		    // replacements then remove interior line breaks. For example, "\n  ab\r\ncd " trims to
		    // "ab\r\ncd" and becomes "abcd".
		    cdataStr = cdata.toString().trim();
		    cdataStr = cdataStr.replaceAll("\\n", ""); // remove newline
		    cdataStr = cdataStr.replaceAll("\\r", ""); // remove carriage return
		}
			
		// This compares qName, while startElement may have compared localName.
		if ( qName.toLowerCase().startsWith("rsm" ) && qName.equalsIgnoreCase( target ) ) {
			// The parent moniker normally comes from a child element named "parent"; a non-null
			// m_parent replaces it.
			String parent = objProps.getProperty("parent");
			if ( m_parent != null )
				parent = m_parent;
			String name = objProps.getProperty("name");
			try {
			    RSMObject oparent = null;
			    // With no parent moniker, the object is created with a null parent. A moniker the
			    // manager cannot resolve throws, so the object is neither built nor listed.
			    if ( parent != null ) {
			        oparent = m_objectManager.getObject(parent);
			        if ( oparent == null ) {
			            throw new Exception( "Unable to resolve moniker "+parent );
			        }
			    }		    
				currentObject = m_objectManager.newRSMObject(currentObjectType,
															 name,
															 oparent);
				// Removed before the loop so the parent moniker is not applied again as an
				// ordinary property. The "name" entry stays and goes through the loop like any
				// other key.
				objProps.remove("parent");
	
				// Properties is a hash table, so keys come out in hash order, not document order.
				// When two tags feed the same setter, which one wins is therefore not fixed by the
				// XML.
				Enumeration keys = objProps.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					String val = objProps.getProperty( key );
					// Properties declared for the object's type are applied generically first;
					// anything else is tried against the tag-specific setters.
					if (!storeProperties(currentObject,key,val))
					{
						storePacificInfo(currentObject,key,val);
					}
				}
				// Reached only if creation and every property step succeeded. An inner target
				// element is added before its outer one because it closes first.
				writeList.add(currentObject);
			}
			catch (Exception e) {
			    // Unresolved parents, creation failures, and number or date parse errors from the
			    // setters all end here. The object is skipped, and parsing carries on with later
			    // elements.
			    e.printStackTrace();
			}

			// This runs even after a failure, so the outer bag is restored, or cleared when the
			// outermost target closes.
			if(objectStack.isEmpty()) {
				objProps = null;
			}
			else {
				objProps = (Properties) objectStack.pop();
			}
		}
		else {
			// The child's text is stored under its tag name with the original case, and a repeated
			// tag overwrites the earlier value. An element with no text since the last end tag is
			// not stored. If whitespace came before it, it is stored as "".
			if ( objProps != null && cdataStr != null) {
				objProps.setProperty(qName,cdataStr);
			}
		}
		// Cleared so each end tag sees only the text received since the previous end tag.
		cdata = null;		
	}
	
	/**
	 * Dispatches on the object's type code. Each case tests the tag name ignoring case in a fixed
	 * order and calls the first matching setter, setting found. Types with no case return false.
	 * Number parsing throws NumberFormatException on bad text, which propagates to the catch in
	 * endElement.
	 */
	private boolean storePacificInfo(RSMObject obj, String tagName, String data)
	{
		boolean found = false;
		switch (obj.getType()) {
			// mast_name is passed to setName after the object was already created with the "name"
			// value.
			case RSMConstants.COMPANY: {
			    RSMCompany c = (RSMCompany)obj;
				if (tagName.equalsIgnoreCase("mast_name")) {
					found = true;
				    c.setName(data);
				}
				else {
					if (tagName.equalsIgnoreCase("lv1_mast_userid")) {
					    found = true;
			    	    c.setMastUserid(data);
			    	}
					else {
						if (tagName.equalsIgnoreCase("lv1loc_userid")) {
					        found = true;
						    c.setLocUserid(data);
						}
					}
				}
			}
				break;
			// Both lv1loc_id and l1 set the company moniker; if both are present, the one iterated
			// last decides.
			case RSMConstants.REGION: {
			    RSMRegion r = (RSMRegion)obj;
			    if (tagName.equalsIgnoreCase("lv2mast_userid")) {
			        r.setDescription(data);
			        found = true;
			    }
			    else {
				    if (tagName.equalsIgnoreCase("lv1loc_id")) {
					    r.setCompanyMoniker(data);
					    found = true;
				    }
					else {
				        if (tagName.equalsIgnoreCase("l1")) {
				            r.setCompanyMoniker(data);
				            found = true;
					    }
				    }
				}
			}
				break;
			// lv2loc_id and l2 both set the region moniker; l1 gives the company moniker.
			case RSMConstants.DISTRICT: {
			    RSMDistrict d = (RSMDistrict)obj;
			    if (tagName.equalsIgnoreCase("lv3mast_userid")) {
			        d.setDescription(data);
			        found = true;
			    }
			    else {
				    if (tagName.equalsIgnoreCase("lv2loc_id") ) {
					    d.setRegionMoniker(data);
				        found = true;
				    }
					else {
				        if (tagName.equalsIgnoreCase("l2") ) {
						    d.setRegionMoniker(data);
					        found = true;
						}
				        else {
				            if (tagName.equalsIgnoreCase("l1")) {
				                d.setCompanyMoniker( data );
				                found = true;
				            }
						}
				    }
				}
			}		
				break;
			// "district" is stored as a name through setDistrictName, while l3 goes to the
			// district moniker.
			case RSMConstants.STORE: {
			    RSMStore s = (RSMStore)obj;
			    if (tagName.equalsIgnoreCase("district")) {
			        s.setDistrictName(data);
			        found = true;
			    }
			    else {
				    if (tagName.equalsIgnoreCase("l3")) {
					    s.setDistrictMoniker(data);
				        found = true;
				    }
					else {
						if (tagName.equalsIgnoreCase("l2")) {
						    s.setRegionMoniker(data);
					        found = true;
					    }
						else {
						    if (tagName.equalsIgnoreCase("l1")) {
						        s.setCompanyMoniker(data);
						        found = true;
						    }
				        }
				    }
				}
			}
				break;
			// l4 and parent both set the store moniker. Levels l1 to l3 give the company, region
			// and district monikers.
			case RSMConstants.DEPT: {
			    RSMDept d = (RSMDept)obj;
			    
			    if (tagName.equalsIgnoreCase("l4")) {
			        d.setStoreMoniker(data);
			        found = true;
			    }
			    else {
				    if (tagName.equalsIgnoreCase("l3")) {
					    d.setDistrictMoniker(data);
				        found = true;
				    }
					else {
						if (tagName.equalsIgnoreCase("l2")) {
						    d.setRegionMoniker(data);
					        found = true;
					    }
						else {
						    if (tagName.equalsIgnoreCase("l1")) {
						        d.setCompanyMoniker(data);
						        found = true;
						    }
						    else {
						    	if (tagName.equalsIgnoreCase("parent")) {
							        d.setStoreMoniker(data);
							        found = true;
						    	}
						    	else {
				                    if (tagName.equalsIgnoreCase("deptmaster")) {
				                        d.setDeptMaster(data);
				                        found = true;
				                    }
								}
				            }
				        }
				    }
				}
			}
				break;
			// The l5 test is not part of the else chain below. An l5 tag sets the department
			// moniker and then passes through the remaining tests without matching any.
			case RSMConstants.AREA:{
			    RSMArea a = (RSMArea)obj;
			    // l5 and parent both set the department moniker.
			    if ( tagName.equalsIgnoreCase("l5")) {
			        a.setDeptMoniker( data );
			        found = true;
			    }
			    if (tagName.equalsIgnoreCase("l4")) {
			        a.setStoreMoniker(data);
			        found = true;
			    }
			    else {
				    if (tagName.equalsIgnoreCase("l3")) {
					    a.setDistrictMoniker(data);
				        found = true;
				    }
					else {
						if (tagName.equalsIgnoreCase("l2")) {
						    a.setRegionMoniker(data);
					        found = true;
					    }
						else {
						    if (tagName.equalsIgnoreCase("l1")) {
						        a.setCompanyMoniker(data);
						        found = true;
						    }
						    else {
						    	if (tagName.equalsIgnoreCase("parent")) {
							        a.setDeptMoniker(data);
							        found = true;
						    	}
						    	else {
				                    if (tagName.equalsIgnoreCase("areamaster")) {
				                        a.setAreaMaster(data);
				                        found = true;
				                    }
								}
				            }
				        }
				    }
				}
			}
			    break;
			// l6 and parent both set the area moniker.
			case RSMConstants.SECTION: {
			    RSMSection s = (RSMSection)obj;
			    if (tagName.equalsIgnoreCase("l6")) {
			        s.setAreaMoniker(data);
			        found = true;
			    }
			    else {
			    	if (tagName.equalsIgnoreCase("parent")) {
				        s.setAreaMoniker(data);
				        found = true;
			    	}
			    	else {
	                    if (tagName.equalsIgnoreCase("sectionmaster")) {
	                        s.setSectionMaster(data);
			    			found = true;
	                    }
				    }
				}
			} 
			 	break;
			case RSMConstants.PLANOGRAM: {
			    RSMPlanogram pog = (RSMPlanogram)obj;
			    // Status, sub_type and vgroup are stored as text; the four measurement tags are
			    // parsed as doubles.
			    if (tagName.equalsIgnoreCase("status")) {
			        pog.setStatus(data);
			        found = true;
			    }
			    else {
				    if (tagName.equalsIgnoreCase("volume")) {
					    found = true;
				        // Double.parseDouble accepts text such as "12.5" or "1e3". Non-numeric
				        // text throws, and the whole object is dropped.
				        pog.setVolume(Double.parseDouble(data));
				    }
					else {
						if (tagName.equalsIgnoreCase("floor_area")) {
							found = true;
						    pog.setFloorArea(Double.parseDouble(data));
					    }
						else {
						    if (tagName.equalsIgnoreCase("display_area")) {
						    	found = true;
						        pog.setDisplayArea(Double.parseDouble(data));
						    }
						    else {
						        if (tagName.equalsIgnoreCase("display_length")) {
						        	found = true;
						            pog.setDisplayLength(Double.parseDouble(data));
						        }
							    else {
							    	if (tagName.equalsIgnoreCase("sub_type")) {
							    		found = true;
							    		pog.setSubType(data);
									}
							    	else {
							    		if (tagName.equalsIgnoreCase("vgroup")) {
								    		found = true;
								    		pog.setVersionGroup(data);
										}
								    }
							    }
				            }
				        }
					}
				}
			} 
				break;
			// l7m and parent both set the planogram moniker; spec is passed to setSpecObject as
			// text.
			case RSMConstants.FIXTURE: {
			    RSMFixture fix = (RSMFixture)obj;
			    if (tagName.equalsIgnoreCase("volume")) {
			    	found = true;
			        fix.setVolume(Double.parseDouble(data));
			    }
			    else {
				    if (tagName.equalsIgnoreCase("floor_area")) {
					    found = true;
				        fix.setFloorArea(Double.parseDouble(data));
				    }
					else {
						if (tagName.equalsIgnoreCase("display_area")) {
							found = true;
						    fix.setDisplayArea(Double.parseDouble(data));
					    }
						else {
						    if (tagName.equalsIgnoreCase("display_length")) {
						    	found = true;
						        fix.setDisplayLength(Double.parseDouble(data));
						    }
						    else {
					    		if (tagName.equalsIgnoreCase("l7m") || tagName.equalsIgnoreCase("parent")) {
						    		found = true;
						    		fix.setPlanogramMoniker(data);
								}
						    	else {
						    		if (tagName.equalsIgnoreCase("spec")) {
							    		found = true;
							    		fix.setSpecObject(data);
							    	}
					            }
					        }
					    }
					}
				}
			} 
				break;
			// l8m and parent both give the fixture moniker, and l7m gives the planogram moniker.
			case RSMConstants.SUBFIXTURE: {
			    RSMSubFixture rsf = (RSMSubFixture)obj;
	    		if (tagName.equalsIgnoreCase("l7m") ) {
		    		found = true;
		    		rsf.setPlanogramMoniker(data);
				}
		    	else {
		    		if (tagName.equalsIgnoreCase("l8m") || tagName.equalsIgnoreCase("parent")) {
		    			found = true;
		    			rsf.setFixtureMoniker(data);
		    		}
				    else {
			    		if (tagName.equalsIgnoreCase("spec")) {
				    		found = true;
				    		rsf.setSpecObject(data);
				    	}
				    	else {
						    if (tagName.equalsIgnoreCase("volume")) {
						    	found = true;
						    	rsf.setVolume(Double.parseDouble(data));
						    }
						    else {
						        if (tagName.equalsIgnoreCase("display_area")) {
						        	found = true;
						        	rsf.setDisplayArea(Double.parseDouble(data));
						        }
						        else {
						            if (tagName.equalsIgnoreCase("display_length")) {
						                found = true;
						                rsf.setDisplayLength(Double.parseDouble(data));
						            }
								    else {
								        if (tagName.equalsIgnoreCase("peg_row")) {
								            found = true;
								            // Integer.parseInt accepts only whole numbers, so "3"
								            // works but "3.0" throws and drops the object.
								            rsf.setPegRow(Integer.parseInt(data));
								        }
								        else {
								            if (tagName.equalsIgnoreCase("peg_column")) {
								                found = true;
								                rsf.setPegColumn(Integer.parseInt(data));
								            }
								        }
								    }
						        }
						    }
				    	}
	            	}
		    	}
			} 
				break;
			// l9m and parent both set the subfixture moniker. Facings are doubles, merch_lkup is
			// an integer, and the classification monikers are stored as text.
			case RSMConstants.PRODUCT: {
			    RSMProduct prod = (RSMProduct)obj;
				if (tagName.equalsIgnoreCase("l7m") ) {
		    		found = true;
		    		prod.setPlanogramMoniker(data);
				}
				else {
					if (tagName.equalsIgnoreCase("l8m") ) {
		    			found = true;
						prod.setFixtureMoniker(data);
					}
					else {
			    		if (tagName.equalsIgnoreCase("l9m") || tagName.equalsIgnoreCase("parent")) {
				    		found = true;
				    		prod.setSubFixtureMoniker(data);
						}
				    	else {
				    		if (tagName.equalsIgnoreCase("spec")) {
					    		found = true;
					    		prod.setSpecObject(data);
					    	}
					    	else {
							    if (tagName.equalsIgnoreCase("xfacings")) {
							    	found = true;
							    	prod.setXFacings(Double.parseDouble(data));
							    }
							    else {
							        if (tagName.equalsIgnoreCase("yfacings")) {
							        	found = true;
							        	prod.setYFacings(Double.parseDouble(data));
							        }
							        else {
							            if (tagName.equalsIgnoreCase("zfacings")) {
							                found = true;
							                prod.setZFacings(Double.parseDouble(data));
							            }
							            else {
							                if (tagName.equalsIgnoreCase("merch_lkup")) {
							                    found = true;
							                    // merch_lkup must be whole-number text, because
							                    // Integer.parseInt rejects decimals.
							                    prod.setMerchandisingMethod(Integer.parseInt(data));
							                }
							                else {
					                        	if (tagName.equalsIgnoreCase("merch_moniker")) {
					                            	found = true;
					                            	prod.setMerchMoniker(data);
					                        	}
							                    else {
						                        	if (tagName.equalsIgnoreCase("gma_moniker")) {
						                            	found = true;
						                            	prod.setGMAMoniker(data);
						                        	}
								                    else {
							                        	if (tagName.equalsIgnoreCase("div_moniker")) {
							                            	found = true;
							                            	prod.setDivisionMoniker(data);
							                        	}
									                    else {
									                    	if (tagName.equalsIgnoreCase("subdiv_moniker")) {
									                    		found = true;
									                    		prod.setSubDivisionMoniker(data);
									                    	}
										                    else {
									                        	if (tagName.equalsIgnoreCase("cat_moniker")) {
									                            	found = true;
									                            	prod.setCategoryMoniker(data);
									                        	}
									                        	else {
										                    		if (tagName.equalsIgnoreCase("subcat1_moniker")) {
										                    			found = true;
										                    			prod.setSubCategory1Moniker(data);
										                    		}
											                    	else {
											                    		if (tagName.equalsIgnoreCase("subcat2_moniker")) {
											                    			found = true;
											                    			prod.setSubCategory2Moniker(data);
											                    		}
											                    		else {
												                    		if (tagName.equalsIgnoreCase("subcat3_moniker")) {
												                    			found = true;
												                    			prod.setSubCategory3Moniker(data);
												                    		}
												                    		else {
													                    		if (tagName.equalsIgnoreCase("subcat4_moniker")) {
													                    			found = true;
													                    			prod.setSubCategory4Moniker(data);
													                    		}
													                    		else {
														                    		if (tagName.equalsIgnoreCase("subcat5_moniker")) {
														                    			found = true;
														                    			prod.setSubCategory5Moniker(data);
														                    		}
														                    	}
													                    	}
												                    	}
										                    		}
											                    }
											                }
										                }
								                    }
							                    }
											}
							            }
							        }
							    }
			            	}
						}
					}
		    	}
			} 
				break;
			// Takes the same classification and merch moniker tags as a product, all stored as
			// text.
			case RSMConstants.PRODUCT_SPEC: {
			    RSMProductSpec rsp = (RSMProductSpec)obj;
			    if (tagName.equalsIgnoreCase("gma_moniker")) {
			    	found = true;
			    	rsp.setGMAMoniker(data);
				}
			    else {
				    if (tagName.equalsIgnoreCase("div_moniker")) {
				    	found = true;
				    	rsp.setDivisionMoniker(data);
					}
					else {
						if (tagName.equalsIgnoreCase("subdiv_moniker")) {
							found = true;
					    	rsp.setSubDivisionMoniker(data);
						}
						else {
							if (tagName.equalsIgnoreCase("cat_moniker")) {
								found = true;
						    	rsp.setCategoryMoniker(data);
							}
							else {
								if (tagName.equalsIgnoreCase("subcat1_moniker")) {
									found = true;
							    	rsp.setSubCategory1Moniker(data);
								}
								else {
									if (tagName.equalsIgnoreCase("subcat2_moniker")) {
										found = true;
								    	rsp.setSubCategory2Moniker(data);
									}
									else {
										if (tagName.equalsIgnoreCase("subcat3_moniker")) {
											found = true;
									    	rsp.setSubCategory3Moniker(data);
										}
										else {
											if (tagName.equalsIgnoreCase("subcat4_moniker")) {
												found = true;
										    	rsp.setSubCategory4Moniker(data);
											}
											else {
												if (tagName.equalsIgnoreCase("subcat5_moniker")) {
													found = true;
											    	rsp.setSubCategory5Moniker(data);
												}
												else {
													if (tagName.equalsIgnoreCase("merch_moniker")) {
														found = true;
												    	rsp.setMerchMoniker(data);
													}
											    }
														
										    }
									    }
								    }
							    }
						    }
					    }
				    }
				}
			}
			    break;
			// The three date tags are read with Timestamp.valueOf, which expects "yyyy-[m]m-[d]d
			// hh:mm:ss[.f...]" and throws IllegalArgumentException for any other form.
			case RSMConstants.ASSIGNMENT: {
			    RSMAssignment ass = (RSMAssignment)obj;
			    if (tagName.equalsIgnoreCase("plan_start")) {
			        // Blank text, or the word "null" in any case, leaves the date unset but still
			        // counts as a match.
			        if ( data != null && data.trim().length() > 0 && !data.equalsIgnoreCase("null") ) {
			            ass.setPlannedStartDate(Timestamp.valueOf(data));
			        }
			        found = true;
			    }
			    else {
					if (tagName.equalsIgnoreCase("start")) {
					    if ( data != null && data.trim().length() > 0 && !data.equalsIgnoreCase("null") ) {
					        ass.setStartDate(Timestamp.valueOf(data));
					    }
					    found = true;
					}
					else {
					    if (tagName.equalsIgnoreCase("end")) {
					        if ( data != null && data.trim().length() > 0 && !data.equalsIgnoreCase("null") ) {
						        ass.setEndDate(Timestamp.valueOf(data));
						    }
					        found = true;
					    }
						else {
					        // l7l and parent both set the section moniker, and l7m sets the
					        // planogram moniker.
					        if (tagName.equalsIgnoreCase("l7l")) {
					            ass.setSectionMoniker(data);
					            found = true;
					        }
						    else {
						        if (tagName.equalsIgnoreCase("l7m")) {
						            ass.setPlanogramMoniker(data);
						            found = true;
						        }
				    	        else {
						            if (tagName.equalsIgnoreCase("parent")) {
						                ass.setSectionMoniker(data);
						                found = true;
						            }
						        }
					        }
				    	}
					}
			    }
			}
				break;
			// Section masters, which have no fields of their own here, and types without a case
			// report no match.
			case RSMConstants.SECTION_MASTER:
			default:
				return false;
		}
		
		return found;
	}
	
	/**
	 * Returns true only when the tag is a declared property of the object's type. A
	 * RemoteException from the manager is printed and yields false, so endElement falls back to
	 * the tag-specific setters.
	 */
	private boolean storeProperties(RSMObject obj,String tagName,String data)
	{
		boolean found = false;
		try {
			// x, y and z are stored under x_coord, y_coord and z_coord
			if ( tagName.equalsIgnoreCase("x") || tagName.equalsIgnoreCase("y") || tagName.equalsIgnoreCase("z") ) {
				// For example, "X" becomes "X_coord", which is looked up as "x_coord".
				tagName = tagName + "_coord";
			}
			// The property table comes from the object manager's type map, keyed by the object's
			// type code.
			RSMTypeMapping typeMapping = m_objectManager.getTypeMap().getTypeMapping(obj.getType());
			HashMap ht = typeMapping.getPropertiesHash();
			// The lookup uses the lower-cased name, but setProperty receives the name in its
			// original case.
			if (ht.containsKey(tagName.toLowerCase())) {
				obj.setProperty(tagName,data);
				found = true;
			}
		}catch(RemoteException e) {
			e.printStackTrace();
		}
		
		return found;
	}

	/**
	 * Doubles each single quote, as SQL string literals require; for example, "O'Neil" becomes
	 * "O''Neil". A null input gives the empty string.
	 */
	public static String escape( String x ) {
	    if ( x == null ) {
	        return "";
	    }
	    
	    return x.replaceAll("'", "''");
	}
}
