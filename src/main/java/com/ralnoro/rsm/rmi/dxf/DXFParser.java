package com.ralnoro.rsm.rmi.dxf;

import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DXFParser {
    
    private String      m_fileName      = "";
	private Vector		m_inserts		= new Vector();
	private Vector		m_layers		= new Vector();
	private Vector		m_lwplines		= new Vector();
	private HashMap		m_layerMap		= new HashMap();
	private HashMap		m_blocksMap		= new HashMap();
	private DXFHeader	m_header		= new DXFHeader();

    public HashMap getLayerMap() {
        return m_layerMap;
    }

    public void parse(String file) throws Exception {
        m_fileName = file;
        // Only this overload records the file name used by toXML. The others leave it unchanged.
        parse(file, "");
	}

	public void parse( String file, String encoding ) throws Exception {
		try {
			// A missing file is thrown to the caller.
			FileInputStream fis = new FileInputStream(file);
			try {
				parse(fis, encoding);
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException e) {
			throw e;
		}
	}
	
	public void parse( InputStream input, String encoding ) throws Exception {
		String			strLine		= "";
		BufferedReader	in			= null;
		
		try {
			// An empty encoding reads with the platform default charset.
			if ("".equals(encoding)) {
				BufferedInputStream buf = new BufferedInputStream(input);
				buf.mark(9000);
				in = new BufferedReader(new InputStreamReader(buf));
			} else {
				in = new BufferedReader(new InputStreamReader(input, encoding));
			}
			
			// Sections are found by a line equal to the section name. Each section reader returns
			// after its ENDSEC line, so scanning resumes between sections.
			while ( (strLine = in.readLine()) != null ) {
				// Dispatch on the section name
				if ( strLine.equals("TABLES") ) {
					parseTablesSection(in);
				} else if ( strLine.equals("BLOCKS") ) {
					parseBlocksSection(in);
				} else if ( strLine.equals("ENTITIES") ) {
					parseEntitiesSection(in);
				} else if ( strLine.equals("HEADER") ) {	// Parse Header
				    parseHeaderSection(in);
				}
			}
			
			in.close();
			in = null;
		} catch (FileNotFoundException e) {
		    // Only the message text is kept. The original exception is not attached as a cause.
		    throw new Exception(e.toString());
		} catch (IOException ioe) {
		    throw new Exception(ioe.toString());
		}
	}    
    
	/**
	 * parseTablesSection method comment.  Currently parses for layer information only.
	 */
	private void parseTablesSection(BufferedReader in) throws Exception {
		String			strLine		= "";
	
		while ( (strLine = in.readLine()) != null ) {
			// In a DXF file the LAYER table's own header also carries the name LAYER, so this can
			// record a layer with no name. getObjectList drops those.
			if ( strLine.equals("LAYER") ) {			// add layer to Layers section
				addLayer(in);
			} else if ( strLine.equals("ENDSEC") ) {	// finished with Tables section
				return;
			}
		}
	}
	
	
	/**
	 * parseBlocksSection method comment.  
	 * Reads every block definition up to the end of the Blocks section.
	 */
	private void parseBlocksSection(BufferedReader in) throws Exception {
		String			strLine		= "";
	
		while ( (strLine = in.readLine()) != null ) {
			if ( strLine.equals("BLOCK") ) {			// add block to Blocks section
				addBlock(in);
			} else if ( strLine.equals("ENDSEC") ) {	// finished with Blocks section
				return;
			}
		}
	}
	
	
	/**
	 * parseEntitiesSection method comment.  
	 * Here we create a hash map of layer name keys to Vectors containing
	 * the appropriate entities (LWPolylines, Inserts, etc.).  We are also
	 * populating a global vector of entities (e.g. lwplines) so that we
	 * do not have to resort to hashmap traversing later.  
	 */
	private void parseEntitiesSection(BufferedReader in) throws Exception {
		DXFLWPolyline	lwpline		= null;
		DXFInsert		insert		= null;
		String			strLine		= "";
		String			strLayer	= "";
		Vector			v			= null;
	
		while ( (strLine = in.readLine()) != null ) {
			if ( strLine.equals("LWPOLYLINE") ) {			// add lwpline to Entites section
				lwpline = addLWPolyline(in);
				if ( lwpline != null ) {
					// Add to LWPLine Vector - in case they don't fit into a
					// layer but are needed later.
					m_lwplines.add(lwpline);
					
					strLayer = lwpline.getLayer();
					// Entities with an empty layer stay only in m_lwplines or m_inserts and are
					// left out of toXML and getObjectList.
					if ( strLayer.length() > 0 ) {
						// Add to a Vector of lwplines for each layer
						// so they can be easily pulled up later.
						v = null;
						// Polylines and inserts of one layer share a single Vector, kept in file
						// order. The put matters only for a newly created Vector.
						v = (Vector) m_layerMap.get(strLayer);
						if ( v == null ) {
							v = new Vector();
						}					
						v.add(lwpline);
						m_layerMap.put(strLayer, v);
					}
				}
			} else if ( strLine.equals("INSERT") ) {			// add insert to Entities section
				insert = addInsert(in);
				if ( insert != null ) {
					// Add to Insert Vector - in case they don't fit into a layer
					// but are needed later.
					m_inserts.add(insert);
					
					strLayer = insert.getLayer();
					if ( strLayer.length() > 0 ) {
						// Add to a Vector of inserts for each layer
						// so they can be easily pulled up later.
						v = null;
						v = (Vector) m_layerMap.get(strLayer);
						if ( v == null ) {
							v = new Vector();
						}						
						
						v.add(insert);
						m_layerMap.put(strLayer, v);
					}
				}
			} else if ( strLine.equals("ENDSEC") ) {	// finished with Entities section
				return;
			}
		}
	}
	       
	/**
	 * parseHeaderSection method comment.  Currently only parses for information
	 * needed to determine min and max extents of the drawing.
	 */
	private void parseHeaderSection(BufferedReader in) throws Exception {
		String			strLine		= "";
	
		while ( (strLine = in.readLine()) != null ) {
			if ( strLine.equals("$EXTMAX") ) {			// add header vars
			    RSMPoint2D      pt    = null;
				// Reads this variable's pairs up to the next "  9" code. That line is consumed, so
				// the outer loop sees the next variable name. The extent is stored once its 20 is
				// read, so 10 must come before 20.
				while ( (strLine = in.readLine()) != null && strLine.compareTo("  9") != 0 ) {
					if ( strLine.equals(" 10") ) {
					    pt = new RSMPoint2D();
						strLine = in.readLine();
						pt.x = Double.parseDouble(strLine.trim());
					} else if ( strLine.equals(" 20") ) {
					    strLine = in.readLine();
						pt.y = Double.parseDouble(strLine.trim());
						
						// Add header extent to header object
						m_header.setExtentMax(pt);
					}
				}
			} else if ( strLine.equals("$EXTMIN") ) {			// add header vars
			    RSMPoint2D      pt    = null;
				while ( (strLine = in.readLine()) != null && strLine.compareTo("  9") != 0 ) {
					if ( strLine.equals(" 10") ) {
					    pt = new RSMPoint2D();
						strLine = in.readLine();
						pt.x = Double.parseDouble(strLine.trim());
					} else if ( strLine.equals(" 20") ) {
					    strLine = in.readLine();
						pt.y = Double.parseDouble(strLine.trim());
						
						// Add header extent to header object
						m_header.setExtentMin(pt);
					}
				}
			} else if ( strLine.equals("ENDSEC") ) {	// finished with Header section
				return;
			}
		}
	}

	
	/**
	 * Reads a layer's name, linetype and color.
	 */
	private void addLayer(BufferedReader in) throws Exception {
		DXFLayer		layer		= new DXFLayer();
		String			strLine		= "";
		boolean			bKeySet		= false;
		boolean			bFinished	= false;
		int				nGroupCode	= -1;
	
		// Reading stops right after a "  0" code line, leaving the entity or table name that
		// follows for the caller to dispatch on. The other entity readers keep the same contract.
		while ( (strLine = in.readLine()) != null && !bFinished ) {
			if ( bKeySet ) {
				bKeySet = false;
				switch (nGroupCode) {
				case 0:
					bFinished = true;
					continue;
				case 2:
					layer.setName(strLine.trim());
					continue;
				case 6:
					layer.setLinetype(strLine.trim());
					continue;
				case 62:
					// The colour must be an integer. Anything else throws NumberFormatException
					// out of parse.
					layer.setColor(Integer.parseInt(strLine.trim()));
					continue;
				default:
					continue;
				}
			}
			
			// Group codes are matched in the fixed DXF form, right-aligned in three columns, so "
			// 2" matches but "2" does not. A recognised code sets bKeySet, so the following line
			// is read as its value.
			if ( strLine.equals("  2") ||
				strLine.equals("  0") ||
				strLine.equals("  6") ||
				strLine.equals(" 62") ) {
				bKeySet = true;
				nGroupCode = Integer.parseInt(strLine.trim());
				
				// If it is a code, then we are done.
				if ( nGroupCode == 0 )
					break;
			}
		}
		
		// Add layer to layers vector
		m_layers.add(layer);
	}
	
	
	/**
	 * Reads a lightweight polyline's linetype, layer and vertices.
	 */
	private DXFLWPolyline addLWPolyline(BufferedReader in) throws Exception {
		DXFLWPolyline	lwpline		= new DXFLWPolyline();
		String			strLine		= "";
		boolean			bKeySet		= false;
		boolean			bFinished	= false;
		int				nGroupCode	= -1;
		RSMPoint2D			pt			= null;
	
		while ( (strLine = in.readLine()) != null && !bFinished ) {
			if ( bKeySet ) {
				bKeySet = false;
				switch (nGroupCode) {
				case 6:
					lwpline.setLinetype(strLine.trim());
					continue;
				case 8:
					lwpline.setLayer(strLine.trim());
					continue;
				case 10:
					pt = new RSMPoint2D();
					pt.x = Double.parseDouble(strLine.trim());
					continue;
				// A vertex is complete once its 20 follows a 10. Each pair appends one vertex, in
				// file order.
				case 20:
					pt.y = Double.parseDouble(strLine.trim());
					lwpline.addVertice(pt);
					continue;
				default:
					continue;
				}
			}
			
			// Codes 30, 70, 43 and 90 are listed only so that their value lines are consumed and
			// never mistaken for codes. Those values are discarded.
			if ( strLine.equals("  2") ||
				strLine.equals("  0") ||
				strLine.equals("  6") ||
				strLine.equals("  8") ||
				strLine.equals(" 10") ||
				strLine.equals(" 20") ||
				strLine.equals(" 30") ||
				strLine.equals(" 70") ||
				strLine.equals(" 43") ||
				strLine.equals(" 90") ) {
				bKeySet = true;
				nGroupCode = Integer.parseInt(strLine.trim());
				
				// If it is a code, then we are done.
				if ( nGroupCode == 0 )
					break;
			}
		}
		
		return lwpline;
	}
	
	
	/**
	 * Reads a line's layer and its start and end points.
	 */
	private DXFLine addLine(BufferedReader in) throws Exception {
		DXFLine			line		= new DXFLine();
		String			strLine		= "";
		boolean			bKeySet		= false;
		boolean			bFinished	= false;
		int				nGroupCode	= -1;
		RSMPoint2D			pt			= null;
	
		while ( (strLine = in.readLine()) != null && !bFinished ) {
			if ( bKeySet ) {
				bKeySet = false;
				switch (nGroupCode) {
				case 8:
					line.setLayer(strLine.trim());
					continue;
				case 10:
					pt = new RSMPoint2D();	// start point
					pt.x = Double.parseDouble(strLine.trim());
					continue;
				// pt is shared. A 10 then a 20 sets the start, and an 11 then a 21 sets the end,
				// so each y needs the x of its own pair read just before it.
				case 11:
					pt = new RSMPoint2D();	// end point
					pt.x = Double.parseDouble(strLine.trim());
					continue;
				case 20:
					pt.y = Double.parseDouble(strLine.trim());
					line.setStartPoint(pt);
					continue;
				case 21:
					pt.y = Double.parseDouble(strLine.trim());
					line.setEndPoint(pt);
					continue;
				default:
					continue;
				}
			}
			
			// Codes 30 and 31 are listed only so that their value lines are consumed. Heights are
			// dropped.
			if ( strLine.equals("  0") ||
				strLine.equals("  8") ||
				strLine.equals(" 10") ||
				strLine.equals(" 20") ||
				strLine.equals(" 30") ||
				strLine.equals(" 11") ||
				strLine.equals(" 21") ||
				strLine.equals(" 31") ) {
				bKeySet = true;
				nGroupCode = Integer.parseInt(strLine.trim());
				
				// If it is a code, then we are done.
				if ( nGroupCode == 0 )
					break;
			}
		}
		
		return line;
	}
	
	
	/**
	 * Reads a block definition with its polylines; loose lines are stitched into one polyline.
	 */
	private void addBlock(BufferedReader in) throws Exception {
	    Vector	                        lines		= new Vector();        // back up storage so we can check if the entire block is lines only
	    DXFBlock	                        block		= new DXFBlock();
	    String			                strLine		= "";
	    boolean			                bKeySet		= false;
	    int				                nGroupCode	= -1;
	    RSMPoint2D			                    pt			= null;
	
		// The block ends at the ENDBLK name line, not at a "  0" code. The nested readers stop
		// after their closing "  0", so the next line read here is the following entity name.
		while ( (strLine = in.readLine()) != null ) {
			if ( bKeySet ) {
				bKeySet = false;
				switch (nGroupCode) {
				case 2:
					block.setName(strLine.trim());
					continue;
				case 8:
					block.setLayer(strLine.trim());
					continue;
				case 10:
					pt = new RSMPoint2D();
					pt.x = Double.parseDouble(strLine.trim());
					continue;
				case 20:
					pt.y = Double.parseDouble(strLine.trim());
					block.setBasePoint(pt);
					continue;
				default:
					continue;
				}
			}
			
			if ( strLine.equals("  2") ||
				strLine.equals("  8") ||
				strLine.equals(" 10") ||
				strLine.equals(" 20") ) {
				bKeySet = true;
				nGroupCode = Integer.parseInt(strLine.trim());
			} else if ( strLine.equals("ENDBLK") ) {            // Is it end of the block?
			    break;
			} else if ( strLine.equals("LWPOLYLINE") ) {        // Is it a polyline?
			    DXFLWPolyline   pline = addLWPolyline(in);
				block.addLWPline(pline);
			} else if ( strLine.equals("LINE") ) {            // Is it a line?
			    DXFLine         line = addLine(in);
				lines.add(line);
			} else if ( DXFConstants.isEntity(strLine) ) {		         // It is an entity we can't deal with, so skip the group
				skipGroup(in);
			}
		}
		
		// Register the block by name unless it is a model or paper space block
        if (!block.getName().contains("Model_Space") && !block.getName().contains("Paper_Space") && 
            !block.getName().contains("MODEL_SPACE") && !block.getName().contains("PAPER_SPACE"))
        {
            // The block is stored before stitching, and the map holds the same DXFBlock object, so
            // the stitched polyline added below still shows up through the map. Model and paper
            // space blocks are checked in these two spellings only and stay out of the map.
            m_blocksMap.put(block.getName(), block);
        }
		
		if ( lines.size() > 0 ) {
		    // Sort lines by start point before stitching them together
			Collections.sort(lines, new Comparator() {			    
					// Orders lines by start x, then by start y. Starts (1,5), (0,9), (1,2) sort to
					// (0,9), (1,2), (1,5).
					public int compare(Object o1, Object o2) {
					    DXFLine l1 = (DXFLine) o1;
						DXFLine l2 = (DXFLine) o2;

						double x1 = l1.getStartPoint().x;
						double y1 = l1.getStartPoint().y;
						double x2 = l2.getStartPoint().x;
						double y2 = l2.getStartPoint().y;

						if (x1 > x2) 
						    return 1;
						else if (x1 < x2) 
						    return -1;
						else if (y1 > y2) 
						    return 1;
						else if (y1 < y2) 
						    return -1;
						else 
						    return 0;
					}
				} );
			    
		    // All loose lines of the block become one polyline, appended after any LWPOLYLINE the
		    // block holds.
		    DXFLWPolyline   pline = convertLinestoPolyLines(lines);
			if (pline !=  null && block != null) {
				block.addLWPline(pline);
			}
		}
	}
	
	/**
	 * convertLinestoPolyLines method comment.
	 *     This attempts to put all lines into one continuous polyline, regardless of
	 *     layer membership, etc.  This should be able to stitch together areas
	 *     that are made up of nothing but a series of lines, while ignoring
	 *     other blocks of line segments.
	 */
	private DXFLWPolyline convertLinestoPolyLines(Vector v) {
		DXFLWPolyline   poly = new DXFLWPolyline();
	    DXFLine line = null;

		// Each line adds both of its endpoints, so n lines give 2n vertices and shared endpoints
		// repeat. (0,0)-(1,0) and (1,0)-(1,1) give (0,0), (1,0), (1,0), (1,1). Vertex order
		// follows the sort, not how the lines connect.
		for (int i = 0; i < v.size(); i++) {
		    line = (DXFLine)v.get(i);
			poly.addVertice(line.getStartPoint());
			poly.addVertice(line.getEndPoint());
		}

		return poly;
	}
	
	
	/**
	 * Skips lines up to the next group code 0.
	 */
	private void skipGroup(BufferedReader in) throws Exception {
		String			strLine	= "";
	
		// The closing "  0" is consumed as well, so the next line read is the following entity
		// name.
		while ( (strLine = in.readLine()) != null ) {
			// Are we at next group code?
			if ( strLine.equals("  0") ) {	// finished with this group
				break;
			}
		}
	}


	/**
	 * Reads an insert and links it to the block of the same name, if known.
	 */
	private DXFInsert addInsert(BufferedReader in) throws Exception {
		DXFInsert		insert		= new DXFInsert();
		String			strLine		= "";
		boolean			bKeySet		= false;
		boolean			bFinished	= false;
		int				nGroupCode	= -1;
		RSMPoint2D			pt			= null;
		double			nVal		= 0;
	
		while ( (strLine = in.readLine()) != null && !bFinished ) {
			if ( bKeySet ) {
				bKeySet = false;
				switch (nGroupCode) {
				case 2:
					insert.setName(strLine.trim());
					continue;
				case 8:
					insert.setLayer(strLine.trim());
					continue;
				case 10:
					pt = new RSMPoint2D();
					pt.x = Double.parseDouble(strLine.trim());
					continue;
				case 20:
					pt.y = Double.parseDouble(strLine.trim());
					insert.setInsertionPoint(pt);
					continue;
				case 41:
					nVal = Double.parseDouble(strLine.trim());
					insert.setXScale(nVal);
					continue;
				case 42:
					nVal = Double.parseDouble(strLine.trim());
					insert.setYScale(nVal);
					continue;
				case 50:
					nVal = Double.parseDouble(strLine.trim());
					insert.setRotation(nVal);
					continue;
				default:
					continue;
				}
			}
			
			if ( strLine.equals("  2") ||
				strLine.equals("  0") ||
				strLine.equals("  8") ||
				strLine.equals(" 10") ||
				strLine.equals(" 20") ||
				strLine.equals(" 41") ||
				strLine.equals(" 42") ||
				strLine.equals(" 50") ) {
				bKeySet = true;
				nGroupCode = Integer.parseInt(strLine.trim());
				
				// If it is a code, then we are done.
				if ( nGroupCode == 0 )
					break;
			}
		}
		
		// The block is looked up while the insert is read, so only blocks already parsed are
		// found. A DXF file puts BLOCKS before ENTITIES. An unknown name leaves the block unset.
		DXFBlock	block = (DXFBlock) m_blocksMap.get(insert.getName());
		if ( block != null )
			insert.setBlock(block);
		
		return insert;
	}
	
	
	/**
	 * Escapes the characters that are special inside XML attribute values.
	 */
	private static String escapeXml(String s) {
		// Null passes through unchanged. The five XML special characters are escaped, so a<"b"
		// becomes a&lt;&quot;b&quot;.
		if ( s == null )
			return null;
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
	
	
	/**
	 * Serialises the parsed layers and their entities as XML.
	 */
	public String toXML() {
		DXFLWPolyline	poly		= null;
		DXFInsert		insert		= null;
		DXFEntity		entity		= null;
		RSMPoint2D			pt			= null;
		String			strLayer	= "";
		StringBuffer	bf			= new StringBuffer();

		bf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		bf.append("<DXF file=\"" + escapeXml(m_fileName) + "\"" + 
			" extentMaxX=\"" + m_header.getExtentMax().x + "\"" +
			" extentMaxY=\"" + m_header.getExtentMax().y + "\"" +
			" extentMinX=\"" + m_header.getExtentMin().x + "\"" +
			" extentMinY=\"" + m_header.getExtentMin().y + "\"" +
			" >\n");

		// Get the list of layers
		Iterator hashIterator = m_layerMap.keySet().iterator();
		// HashMap key order is unspecified, so layers appear in no set order. Entities within a
		// layer keep file order.
		while (hashIterator.hasNext() ) {
			strLayer = (String) hashIterator.next();
			bf.append("\t<Layer name=\"" + escapeXml(strLayer) + "\" >\n");
			
			// Get the entity vector for this layer
			Vector vEntities = (Vector) m_layerMap.get(strLayer);
			for (int i = 0; i < vEntities.size(); ++i) {
				entity = (DXFEntity) vEntities.get(i);
				// This is an exact class comparison, so subclasses of these types are skipped.
				if ( entity.getClass() == DXFLWPolyline.class ) {
					poly = (DXFLWPolyline) entity;
					bf.append("\t\t<Polyline>\n");
				
					// Walk through vertices
					Vector vPts = poly.getVertices();
					for (int j = 0; j < vPts.size(); ++j) {
						pt = (RSMPoint2D) vPts.get(j);
						// Coordinates go through Java's double to string conversion, so 12000000.0
						// appears as "1.2E7".
						bf.append("\t\t\t<Vertex x=\"" + pt.x + "\" y=\"" + pt.y + "\" />\n");
					}
				
					bf.append("\t\t</Polyline>\n");
				}
				else if ( entity.getClass() == DXFInsert.class ) {
					insert = (DXFInsert) entity;
					DXFBlock block = insert.getBlock();
					if ( block == null )
						continue;
					bf.append("\t\t<Insert name=\"" + escapeXml(insert.getName()) + "\" baseX=\"" + block.getBasePoint().x + "\" baseY=\"" + block.getBasePoint().y + "\" insertionX=\"" + insert.getInsertionPoint().x +
						"\" insertionY=\"" + insert.getInsertionPoint().y + "\" scaleX=\"" + insert.getXScale() + "\" scaleY=\"" +
						insert.getYScale() + "\" rotation=\"" + insert.getRotation() + "\" " + ">\n");

					DXFLWPolyline blockPoly = null;
					// Block polylines are written as stored, in block coordinates. Base point,
					// insertion, scale and rotation go out as attributes.
					Vector vLWPlines = block.getLWPlines();				
					for (int j = 0; j < vLWPlines.size(); ++j) {
						bf.append("\t\t\t<Polyline>\n");
						blockPoly = (DXFLWPolyline) vLWPlines.get(j);
					
						// Walk through vertices
						Vector vPts = blockPoly.getVertices();
						for (int k = 0; k < vPts.size(); ++k) {
							pt = (RSMPoint2D) vPts.get(k);
							bf.append("\t\t\t\t<Vertex x=\"" + pt.x + "\" y=\"" + pt.y + "\" />\n");
						}
						
						bf.append("\t\t\t</Polyline>\n");
					 }
					 
					 bf.append("\t\t</Insert>\n");
				}
			}
		
			bf.append("\t</Layer>\n");
		}
		
		bf.append("</DXF>\n");
		
		return bf.toString();
	}
	
	
	/**
	 * @return List of all DXFObjects
	 */
	public List getObjectList() {
	    // The list holds the header first, then layers with a non-empty name, then each layer's
	    // entities in map iteration order.
	    List	            objectList		= new ArrayList();
	    DXFEntity		entity		= null;
	    DXFLWPolyline	    poly		= null;
	    DXFInsert		insert		= null;
	    DXFLayer		layer		= null;
		String			strLayer	= "";
		
        // Add header to list
        objectList.add(m_header);

		// Add layers to list.
		for (int i = 0; i < m_layers.size(); ++i) {
			layer = (DXFLayer) m_layers.get(i);
			if ( layer.getName().length() > 0 )
				objectList.add(layer);
		}

		// Get the list of layers.
		Iterator hashIterator = m_layerMap.keySet().iterator();
		while (hashIterator.hasNext() ) {
			strLayer = (String) hashIterator.next();
			
			// Get the entity vector for this layer and add
			// all entities to a vector full of all entities
			// in this dxf.
			Vector vEntities = (Vector) m_layerMap.get(strLayer);
			for (int i = 0; i < vEntities.size(); ++i) {
				entity = (DXFEntity) vEntities.get(i);
				if ( entity.getClass() == DXFLWPolyline.class ) {
					poly = (DXFLWPolyline) entity;
					objectList.add(poly);
				}
				else if ( entity.getClass() == DXFInsert.class ) {
					insert = (DXFInsert) entity;
					objectList.add(insert);
				}
			}
		}
		
		return objectList;
	}

    /**
     * @param    name    name of dxf file
     */
    public void setFileName(String name) {
        // Sets the file attribute written by toXML. parse(String) overwrites it.
        m_fileName = name;
    }

}
