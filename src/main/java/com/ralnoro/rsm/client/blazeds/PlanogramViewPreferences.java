/*
 * Holds the planogram viewer's display settings and converts them to and from an XML string. toXML
 * writes each scalar field (the current highlight only when set) as one child element of a
 * PlanogramViewPreferences root, then a LastHighlights list, then hands the break and colour
 * tables to CustomHighlightXML to append their sections. fromXML first puts a subset of fields
 * back to defaults, parses the string, and routes the root element to parsePreferences, which
 * dispatches each child by case-insensitive tag name and passes highlight, break and colour
 * sections to parseHighlights or CustomHighlightXML. Fields whose tag is missing or empty keep
 * their reset default or, where fromXML does not reset them, their current value.
 */
package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class stores preferences in the planogram viewer
 */
public class PlanogramViewPreferences implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Highlight property names; toXML casts each element to String, and parseHighlights treats the
	 * collection as a Vector.
	 */
	private Collection _highlightProperties = null;
	/**
	 * Break and colour tables are created once in the constructor and never replaced by fromXML;
	 * both toXML and parsePreferences hand these same instances to CustomHighlightXML.
	 */
	private Hashtable _breakPoints = null;
	private Hashtable _subrangeColors = null;
	private boolean _detailsVisible = false;
	private boolean inZoomMode = false;
	private double oldViewerWidth = 100.0;
	private double oldViewerHeight = 70.0;
	private double oldDetailsWidth = 100.0;
	private double oldDetailsHeight = 30.0;
	/**
	 * Null means no CurrentHighlight element is written; fromXML resets it to null, so an absent
	 * tag reads back as null.
	 */
	private String _currentHighlight = null;
	private int lastProductTab = 0;
	/**
	 * Null is reported as "range" by getNumericSummaryMethod, so the stored null never reaches the
	 * XML.
	 */
	private String _numericSummaryMethod = null;
	private String _labelSet = null;
	private int _orientation = 0;
	private int _viewAngle = -1;
	private int _viewMode = -1;
	private double viewerWidth = 100.0;
	private double viewerHeight = 70.0;
	private double detailsWidth = 100.0;
	private double detailsHeight = 30.0;
	/**
	 * Minus one is the starting value and also the value fromXML restores when the
	 * FormatPanelWidth tag is absent.
	 */
	private double formatPanelWidth = -1;
	private boolean showPegs = false;
	private boolean showGridCells = false;
	private boolean showCrossSection = false;
	private boolean showProductsOnCrossSection = false;
	private int crossSectionDimType = 0;
	private boolean showAnnotations = false;
	private boolean showNotches = false;
	/**
	 * The only boolean that starts true; fromXML does not reset it, so a missing EnforceRules tag
	 * leaves the current value.
	 */
	private boolean enforceRules = true;
	private int attachType = -1;
	private int expandMode = -1;
	private int printWhat = -1;
	private boolean showFillPatterns = false;
	
	/**
	 * fromXML resets this to -1 before parsing, so it only keeps another value when a PrintWhat
	 * tag supplies one.
	 */
	public int getPrintWhat() { return printWhat; }
	public void setPrintWhat(int printWhat) { this.printWhat = printWhat; }
	/**
	 * Unlike printWhat, fromXML does not reset showPegs, showGridCells, the cross-section flags or
	 * the label set, orientation, view angle and view mode; they change only when their tag is
	 * present.
	 */
	public boolean getShowPegs() { return showPegs; }
	public void setShowPegs(boolean showPegs) { this.showPegs = showPegs; }
	public boolean getShowGridCells() { return showGridCells; }
	public void setShowGridCells(boolean showGridCells) { this.showGridCells = showGridCells; }
	public boolean getShowCrossSection() { return showCrossSection; }
	public void setShowCrossSection(boolean showCrossSection) { this.showCrossSection = showCrossSection; }
	public boolean getShowProductsOnCrossSection() { return showProductsOnCrossSection; }
	public void setShowProductsOnCrossSection(boolean showProductsOnCrossSection) { this.showProductsOnCrossSection = showProductsOnCrossSection; }
	public int getCrossSectionDimType() { return crossSectionDimType; }
	public void setCrossSectionDimType(int type) { crossSectionDimType = type; }
	public String getLabelSet() { return _labelSet; }
	public void setLabelSet(String labelSet) { _labelSet = labelSet; }
	public int getOrientation() { return _orientation; }
	public void setOrientation(int orientation) { _orientation = orientation; }
	public int getViewAngle() { return _viewAngle; }
	public void setViewAngle(int viewAngle) { _viewAngle = viewAngle; }
	public int getViewMode() { return _viewMode; }
	public void setViewMode(int viewMode) { _viewMode = viewMode; }
	
	/**
	 * Default constructor
	 */
	public PlanogramViewPreferences() {
		// allocate storage for objects
		_highlightProperties = new Vector();
		// These table instances live for the object's lifetime unless a setter swaps them; fromXML
		// parses into whatever tables are held at that moment.
		_breakPoints = new Hashtable();
		_subrangeColors = new Hashtable();
		
		// fromXML clears this to null, and the getter maps null back to "range", so both paths
		// report the same default.
		_numericSummaryMethod = "range"; // range is the default choice
		_detailsVisible = false;
		_currentHighlight = null;
	}
	
	/**
	 * Getter to the highlight properties
	 * @return the highlight properties
	 */
	public Collection getHighlightProperties() {
		// Returns the held collection itself, so changes made by the caller appear in the next
		// toXML output.
		return _highlightProperties;
	}
	
	/**
	 * Setter for highlight properties
	 * @param newProperties The new values for the highlight properties
	 */
	public void setHighlightProperties(Collection newProperties) {
		// Any Collection is accepted here, but toXML needs String elements; a non-String element
		// makes its highlight loop stop at that element.
		_highlightProperties = newProperties;
	}

	/**
	 * Getter to the breakpoints
	 * @return the breakpoints
	 */
	public Hashtable getBreakPoints()
	{
		// Returns the live table that CustomHighlightXML writes out in toXML.
		return _breakPoints;
	}
	
	/**
	 * Setter for the break points
	 * @param newBreaks The new values for the break points
	 */
	public void setBreakPoints(Hashtable newBreaks)
	{
		// The replacement table is what later toXML and fromXML calls hand to CustomHighlightXML.
		_breakPoints = newBreaks;
	}

	/**
	 * Getter to the subrange colors
	 * @return the subrange colors
	 */
	public Hashtable getSubrangeColors() {
		// Returns the live colour table shared with CustomHighlightXML.
		return _subrangeColors;
	}
	
	/**
	 * Setter for the subrange colors
	 * @param newColors The new value for the subrange colors
	 */
	public void setSubrangeColors(Hashtable newColors) {
		_subrangeColors = newColors;
	}
	
	/**
	 * Getter to the details visible status
	 * @return the details visible status
	 */
	public boolean isDetailsVisible() {
		return _detailsVisible;
	}
	
	/**
	 * Setter for the status of the details
	 * @param newValue The new value for the details status
	 */
	public void setDetailsVisible(boolean newValue) {
		_detailsVisible = newValue;
	}
	
	/**
	 * Getter to the current highlight
	 * @return the current highlight
	 */
	public String getCurrentHighlight() {
		return _currentHighlight;
	}
	
	/**
	 * Setter to the current highlight
	 * @param newHighlight The new current highlight
	 */
	public void setCurrentHighlight(String newHighlight) {
		_currentHighlight = newHighlight;
	}
	
	/**
	 * Getter to the numeric summary method
	 * @return the summing method
	 */
	public String getNumericSummaryMethod() {
		// For example, after fromXML reads a document without a NumericSummaryMethod tag, the
		// field is null and this returns "range".
		if (_numericSummaryMethod == null)
			return "range"; // default we use
		return _numericSummaryMethod;
	}
	
	/**
	 * Setter for the summary method
	 * @param newMethod the new method
	 */
	public void setNumericSummaryMethod(String newMethod) {
		_numericSummaryMethod = newMethod;
	}
	
	/**
	 * Converts the preferences to XML
	 * @return the XML file as a string
	 */
	public String toXML() {
		// The output is one root element whose children are the scalar fields, in a fixed order,
		// then LastHighlights and the custom sections; fromXML matches children by name, not
		// position, so this order can change without breaking reads.
		StringBuffer bf = new StringBuffer();
		
		// add the headers
		bf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		bf.append("<PlanogramViewPreferences>\n");
		
		// add the details
		bf.append("<DetailsVisible>" + _detailsVisible + "</DetailsVisible>\n");
		// Only the two free-text fields, LabelSet here and CurrentHighlight below, go through
		// RSMUtils.escape; numbers and booleans are appended by string concatenation, e.g. a
		// viewer width of 100 becomes 100.0 and Double.parseDouble reads it back.
		bf.append("<LabelSet>" + RSMUtils.escape(_labelSet) + "</LabelSet>\n");
		bf.append("<ViewAngle>" + _viewAngle + "</ViewAngle>\n");
		bf.append("<ViewMode>" + _viewMode + "</ViewMode>\n");
		bf.append("<Orientation>" + _orientation + "</Orientation>\n");
		bf.append("<ShowPegs>" + getShowPegs() + "</ShowPegs>\n");
		bf.append("<ShowGridCells>" + getShowGridCells() + "</ShowGridCells>\n");
		bf.append("<ShowNotches>" + getShowNotches() + "</ShowNotches>\n");
		bf.append("<ShowCrossSection>" + showCrossSection + "</ShowCrossSection>\n");
		bf.append("<ShowProductsOnCrossSection>" + showProductsOnCrossSection + "</ShowProductsOnCrossSection>\n");
		// The tag name ShowCrossSectionDimType must stay in step with the matching branch in
		// parsePreferences, which reads it with Integer.parseInt.
		bf.append("<ShowCrossSectionDimType>" + crossSectionDimType + "</ShowCrossSectionDimType>\n");
		bf.append("<EnforceRules>" + enforceRules + "</EnforceRules>\n");
		bf.append("<AttachType>" + attachType + "</AttachType>\n");
		bf.append("<ExpandMode>" + expandMode + "</ExpandMode>\n");
		bf.append("<ShowAnnotations>" + showAnnotations + "</ShowAnnotations>\n");
		bf.append("<ShowFillPatterns>" + showFillPatterns + "</ShowFillPatterns>\n");
		bf.append("<PrintWhat>" + printWhat + "</PrintWhat>\n");
		bf.append("<DetailsHeight>" + detailsHeight + "</DetailsHeight>\n");
		bf.append("<DetailsWidth>" + detailsWidth + "</DetailsWidth>\n");
		bf.append("<ViewerHeight>" + viewerHeight + "</ViewerHeight>\n");
		bf.append("<ViewerWidth>" + viewerWidth + "</ViewerWidth>\n");
		bf.append("<LastProductTab>" + lastProductTab + "</LastProductTab>\n");
		bf.append("<FormatPanelWidth>" + formatPanelWidth + "</FormatPanelWidth>\n");
		bf.append("<ZoomMode>" + inZoomMode + "</ZoomMode>\n");
		bf.append("<OldDetailsHeight>" + oldDetailsHeight + "</OldDetailsHeight>\n");
		bf.append("<OldDetailsWidth>" + oldDetailsWidth + "</OldDetailsWidth>\n");
		bf.append("<OldViewerHeight>" + oldViewerHeight + "</OldViewerHeight>\n");
		bf.append("<OldViewerWidth>" + oldViewerWidth + "</OldViewerWidth>\n");
		// Written through the getter so a null method is stored as "range" rather than as the text
		// null.
		bf.append("<NumericSummaryMethod>" + getNumericSummaryMethod() + "</NumericSummaryMethod>\n");
		// Skipping the element when null keeps the round trip exact, because fromXML resets the
		// field to null and only sets it when the tag is present.
		if (_currentHighlight != null)
			bf.append("<CurrentHighlight>" + RSMUtils.escape(_currentHighlight) + "</CurrentHighlight>\n");	
		
		// add the highlights
	    bf.append("<LastHighlights>\n");
	    // A failure in the loop, such as a non-String element or a null collection, is printed
	    // here; properties already appended stay, and LastHighlights is still closed below.
	    try {
		    for (int i = 0; i < _highlightProperties.size(); i++) {
		    	String p = (String)_highlightProperties.toArray()[i];
		    	// The space before the closing tag is removed on reading, because parseHighlights
		    	// trims each property's text.
		    	bf.append("<Property>" + RSMUtils.escape(p) + " </Property>\n");
		    }
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
	    bf.append("</LastHighlights>\n");
	    
	    // add custom breaks and colors
	    CustomHighlightXML customXML = new CustomHighlightXML(_breakPoints, _subrangeColors);
	    customXML.generate(bf);

	    // finish up
	    bf.append("</PlanogramViewPreferences>");
		
		// The closing root tag is appended above without a trailing newline, so the result ends
		// exactly at that tag.
		return bf.toString();
	}
	
	/**
	 * fromXML 
	 * <p>Builds the object from a passed string that is an XML representation
	 * of the object. Does not validate, just attempts to load
	 * 
	 * @param xml the preferences as xml
	 */
	public void fromXML(String xml) {
		/* set preferences to defaults */
		_currentHighlight = null;
		// These resets run before parsing and outside the try, so they take effect even when the
		// string cannot be parsed.
		_detailsVisible = false;
		_numericSummaryMethod = null;
		showAnnotations = false;
		viewerWidth = 100.0;
		viewerHeight = 70.0;
		detailsWidth = 100.0;
		detailsHeight = 30.0;
		oldViewerWidth = 100.0;
		oldViewerHeight = 70.0;
		oldDetailsWidth = 100.0;
		oldDetailsHeight = 30.0;
		lastProductTab = 0;
		inZoomMode = false;
		printWhat = -1;
		showNotches = false;
		formatPanelWidth = -1;
		// A fresh Vector means the highlights come only from this document, and it guarantees the
		// Vector cast in parseHighlights holds.
		_highlightProperties = new Vector();
		
		try
		{
			// reload the local preferences from xml
			Document doc = RSMUtils.parseXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			NodeList pNodeList = doc.getChildNodes();
			// Only a top-level element named PlanogramViewPreferences, matched regardless of case,
			// is parsed; any other root is ignored.
			for (int i = 0; i < pNodeList.getLength(); i++)
			{
				Node n = pNodeList.item(i);
				switch (n.getNodeType())
				{
					case Node.ELEMENT_NODE:
			           if (n.getNodeName().equalsIgnoreCase("PlanogramViewPreferences"))
			           {
			        	   parsePreferences(n);
			           }
					break;
				}	
			}
		}
		catch (Exception e)
		{
			// A parse error or a bad number inside parsePreferences stops reading at that point;
			// settings already applied from earlier tags are kept.
			e.printStackTrace();
		}
	}
	
	/**
	 * Parse the preferences from XML
	 * @param n the node to parse from
	 * @throws Exception
	 */
	private void parsePreferences(Node n) throws Exception
	{
		NamedNodeMap myAttrList = n.getAttributes();
		// For element nodes DOM returns a non-null attribute map, so this return only stops
		// non-element input.
		if (myAttrList == null) {
			return; // bad news
		}
		NodeList myNodeList = n.getChildNodes();
        // One helper instance serves both the CustomBreaks and CustomColors sections and is built
        // over the tables held right now.
        CustomHighlightXML customXML = new CustomHighlightXML(_breakPoints, _subrangeColors);

        for (int i = 0; i < myNodeList.getLength(); i++)
        {
           Node cn = myNodeList.item(i);
           switch (cn.getNodeType())
           {
              case Node.ELEMENT_NODE:
            	  // The three container sections are handed off here and then fall through the
            	  // empty-text check and the name chain below, where no branch matches them.
            	  if (cn.getNodeName().equalsIgnoreCase("LastHighlights"))
            	  {           		  
            		  parseHighlights(cn);
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("CustomBreaks"))
            	  {
            		  customXML.parseCustomBreaks(cn);
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("CustomColors"))
            	  {
            		  customXML.parseCustomColors(cn);
            	  }
            	  // An element without any child, e.g. an empty LabelSet element, is skipped and
            	  // the field keeps its reset default or current value.
            	  if (cn.getFirstChild() == null)
            	  {
            		  continue;
            	  }
            	  
            	  // Each boolean tag is true only for the text "true" in any case; the text is not
            	  // trimmed, so a value padded with whitespace reads as false.
            	  if (cn.getNodeName().equalsIgnoreCase("DetailsVisible"))
            	  {
            		  if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"))
            		  {
            			  _detailsVisible = true;
            		  }
            		  else
            		  {
            			  _detailsVisible = false;
            		  }
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("ZoomMode"))
            	  {
            		  if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"))
            		  {
            			  inZoomMode = true;
            		  }
            		  else
            		  {
            			  inZoomMode = false;
            		  }
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("ShowPegs"))
            	  {
            		  if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"))
            		  {
            			  showPegs = true;
            		  }
            		  else
            		  {
            			  showPegs = false;
            		  }
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("ShowGridCells"))
            	  {
            		  if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"))
            		  {
            			  showGridCells = true;
            		  }
            		  else
            		  {
            			  showGridCells = false;
            		  }
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("ShowNotches"))
            	  {
            		  if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"))
            		  {
            			  showNotches = true;
            		  }
            		  else
            		  {
            			  showNotches = false;
            		  }
            	  }
                  else if (cn.getNodeName().equalsIgnoreCase("ShowCrossSection"))
                  {
                  		  if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"))
                  		  {
                  			  showCrossSection = true;
                  		  }
                  		  else
                  		  {
                  			  showCrossSection = false;
                  		  }
                  }
                  else if (cn.getNodeName().equalsIgnoreCase("ShowProductsOnCrossSection"))
                  {
                  		  if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"))
                  		  {
                  			  showProductsOnCrossSection = true;
                  		  }
                  		  else
                  		  {
                  			  showProductsOnCrossSection = false;
                  		  }
                  }
                  else if (cn.getNodeName().equalsIgnoreCase("ShowCrossSectionDimType"))
                  {
                      // Numeric tags are trimmed before parsing; a value such as "abc" throws
                      // NumberFormatException, which leaves parsePreferences and is caught in
                      // fromXML, so later tags are not applied.
                      crossSectionDimType = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
                  }
            	  else if (cn.getNodeName().equalsIgnoreCase("ShowAnnotations"))
            	  {
            		  if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"))
            		  {
            			  showAnnotations = true;
            		  }
            		  else
            		  {
            			  showAnnotations = false;
            		  }
            	  }            	  
            	  else if (cn.getNodeName().equalsIgnoreCase("ShowFillPatterns"))
            	  {
            		  if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"))
            		  {
            			  showFillPatterns = true;
            		  }
            		  else
            		  {
            			  showFillPatterns = false;
            		  }
            	  }            	  
            	  else if (cn.getNodeName().equalsIgnoreCase("EnforceRules"))
            	  {
            		  if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"))
            		  {
            			  enforceRules = true;
            		  }
            		  else
            		  {
            			  enforceRules = false;
            		  }
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("CurrentHighlight"))
            	  {
            		  // Only the first child text node is read, so the value is the text up to any
            		  // nested markup.
            		  _currentHighlight = cn.getFirstChild().getNodeValue().trim();
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("PrintWhat"))
            	  {
            		  printWhat = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("NumericSummaryMethod"))
            	  {
            		  _numericSummaryMethod = cn.getFirstChild().getNodeValue().trim();
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("LabelSet"))
            	  {
            		  _labelSet = cn.getFirstChild().getNodeValue().trim();
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("ViewAngle"))
            	  {
            		  _viewAngle = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("AttachType"))
            	  {
            		  attachType = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("ExpandMode"))
            	  {
            		  expandMode = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("ViewMode"))
            	  {
            		  _viewMode = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("LastProductTab"))
            	  {
            		  lastProductTab = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("ViewerWidth"))
            	  {
            		  viewerWidth = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("ViewerHeight"))
            	  {
            		  viewerHeight = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("DetailsWidth"))
            	  {
            		  detailsWidth = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("DetailsHeight"))
            	  {
            		  detailsHeight = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("OldViewerWidth"))
            	  {
            		  oldViewerWidth = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("OldViewerHeight"))
            	  {
            		  oldViewerHeight = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("OldDetailsWidth"))
            	  {
            		  oldDetailsWidth = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("OldDetailsHeight"))
            	  {
            		  oldDetailsHeight = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("FormatPanelWidth"))
            	  {
            		  formatPanelWidth = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
            	  }
            	  else if (cn.getNodeName().equalsIgnoreCase("Orientation"))
            	  {
            		  _orientation = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
            	  }
               // Element children not named in the chain above are ignored, and text or comment
               // nodes fall outside the switch.
               break;
           }
        }
	}
	
	/**
	 * Parse the highlights from XML
	 * @param n the node at which to start
	 * @throws Exception
	 */
	private void parseHighlights(Node n) throws Exception
	{
		NamedNodeMap myAttrList = n.getAttributes();
		// Element nodes always carry an attribute map in DOM, so this check does not block a
		// LastHighlights element.
		if (myAttrList == null) {
			return; // bad news
		}
		NodeList myNodeList = n.getChildNodes();
        for (int i = 0; i < myNodeList.getLength(); i++)
        {
           Node cn = myNodeList.item(i);
           switch (cn.getNodeType())
           {
              case Node.ELEMENT_NODE:
           	  // An empty Property element has no text and is skipped rather than added as an empty
           	  // name.
           	  if (cn.getFirstChild() == null)
           	  {
        		  continue;
           	  }
           	  // Other child elements inside LastHighlights are ignored.
           	  if (cn.getNodeName().equalsIgnoreCase("Property"))
           	  {
	        	  // add the property as a string
	        	  String p = cn.getFirstChild().getNodeValue().trim();
	        	  // Duplicates are dropped case-insensitively, e.g. @product.width followed by
	        	  // @Product.Width keeps only the first spelling.
	        	  if (containsVariables((Vector)_highlightProperties, p) == false)
	        	  {
	        		  _highlightProperties.add(p);
	        	  }
              }
              break;
           }
        }
	}
	
	/**
	 * @param v the collection to look in for the string
	 * @param p the string to look for
	 * @return true if the collection holding preferences has the variable
	 */
	private boolean containsVariables(Vector v, String p)
	{
		// Linear scan comparing each element's toString with the candidate, ignoring case; an
		// empty vector returns false.
		for (int i=0; i < v.size(); i++)
		{
			String op = v.get(i).toString();
			if (op.equalsIgnoreCase(p))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 *  Main method to test out the objects
	 */
	public static void main(String[] args) {
		try {
			// Values set here show which fields fromXML resets: viewer width 1 prints as 100.0 and
			// print-what -169 as -1, while label set homey, orientation 69 and ShowPegs true
			// survive because fromXML does not reset them.
			PlanogramViewPreferences p = new PlanogramViewPreferences();
			p.setLabelSet("homey");
			p.setOrientation(69);
			p.setViewAngle(68);
			p.setViewMode(70);
			p.setViewerWidth(1);
			p.setViewerHeight(2);
			p.setDetailsWidth(3);
			p.setDetailsHeight(4);
			p.setFormatPanelWidth(89.5);
			p.setInZoomMode(true);
			
			p.setShowPegs(true);
			p.setShowGridCells(true);
			p.setEnforceRules(false);
			p.setShowAnnotations(true);
			p.setAttachType(69);
			p.setExpandMode(-69);
			p.setPrintWhat(-169);
			p.setShowCrossSection(true);
			p.setShowProductsOnCrossSection(false);
			p.setCrossSectionDimType(0);
			p.setShowFillPatterns(true);
			
			p.setLastProductTab(-69);
			p.setOldDetailsHeight(-1.69);
			p.setOldDetailsWidth(-2.69);
			p.setOldViewerHeight(-3.69);
			p.setOldViewerWidth(-4.69);
			
			// The sample document holds only the custom sections, so every scalar comes from the
			// reset defaults or from the values set above.
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
					"<PlanogramViewPreferences>\n" +
					"<CustomBreaks>\n" +
					"<PropertyBreaks>\n" +
					"<Property>@product.width</Property>\n" +
					"<Breaks>\n" +
					"<BreakPoint>0.1101020514433634</BreakPoint>\n" +
					"<BreakPoint>1</BreakPoint>\n" +
					"</Breaks>\n" +
					"</PropertyBreaks>\n" +
					"</CustomBreaks>\n" +
					"<CustomColors>\n" +
					"<PropertyColors>\n" +
					"<Property>@product.width</Property>\n" +
					"<Colors>\n" +
					"<SubrangeColor>65280</SubrangeColor>\n" +
					"<SubrangeColor>16776960</SubrangeColor>\n" +
					"<SubrangeColor>16711680</SubrangeColor>\n" +
					"</Colors>\n" +
					"</PropertyColors>\n" +
					"</CustomColors>\n" +
					"</PlanogramViewPreferences>";
			
			// The highlight list is empty after this call because fromXML replaces it and the
			// sample has no LastHighlights.
			p.fromXML(xml);
			// Printing the regenerated XML shows the merged result of the setters, the resets and
			// the parsed custom sections.
			xml = p.toXML();
			System.out.println(xml);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read and written under the ViewerWidth tag; fromXML restores 100.0 when that tag is absent.
	 */
	public double getViewerWidth() {
		return viewerWidth;
	}

	public void setViewerWidth(double viewerWidth) {
		this.viewerWidth = viewerWidth;
	}

	public double getViewerHeight() {
		return viewerHeight;
	}

	public void setViewerHeight(double viewerHeight) {
		this.viewerHeight = viewerHeight;
	}

	public double getDetailsWidth() {
		return detailsWidth;
	}

	public void setDetailsWidth(double detailsWidth) {
		this.detailsWidth = detailsWidth;
	}

	public double getDetailsHeight() {
		return detailsHeight;
	}

	public void setDetailsHeight(double detailsHeight) {
		this.detailsHeight = detailsHeight;
	}

	/**
	 * FormatPanelWidth is a double in the XML, e.g. 89.5 is written as 89.5 and parsed back with
	 * Double.parseDouble.
	 */
	public double getFormatPanelWidth() {
		return formatPanelWidth;
	}

	public void setFormatPanelWidth(double formatPanelWidth) {
		this.formatPanelWidth = formatPanelWidth;
	}

	/**
	 * Stored under the ZoomMode tag, not InZoomMode, and reset to false by fromXML.
	 */
	public boolean isInZoomMode() {
		return inZoomMode;
	}

	public void setInZoomMode(boolean inZoomMode) {
		this.inZoomMode = inZoomMode;
	}

	/**
	 * The four old sizes have their own Old tags and reset to the same defaults as the current
	 * sizes: 100.0, 70.0, 100.0 and 30.0.
	 */
	public double getOldViewerWidth() {
		return oldViewerWidth;
	}

	public void setOldViewerWidth(double oldViewerWidth) {
		this.oldViewerWidth = oldViewerWidth;
	}

	public double getOldViewerHeight() {
		return oldViewerHeight;
	}

	public void setOldViewerHeight(double oldViewerHeight) {
		this.oldViewerHeight = oldViewerHeight;
	}

	public double getOldDetailsWidth() {
		return oldDetailsWidth;
	}

	public void setOldDetailsWidth(double oldDetailsWidth) {
		this.oldDetailsWidth = oldDetailsWidth;
	}

	public double getOldDetailsHeight() {
		return oldDetailsHeight;
	}

	public void setOldDetailsHeight(double oldDetailsHeight) {
		this.oldDetailsHeight = oldDetailsHeight;
	}
	
	/**
	 * fromXML resets this to 0 when the LastProductTab tag is absent.
	 */
	public int getLastProductTab() {
		return lastProductTab;
	}

	public void setLastProductTab(int lastProductTab) {
		this.lastProductTab = lastProductTab;
	}
	
	public boolean getEnforceRules() {
		return enforceRules;
	}

	public void setEnforceRules(boolean enforceRules) {
		this.enforceRules = enforceRules;
	}
	
    /**
     * Starts at -1 and is not reset by fromXML, so only an AttachType tag changes it during a
     * load.
     */
    public int getAttachType() {
		return attachType;
	}

	public void setAttachType(int attachType) {
		this.attachType = attachType;
	}

	/**
	 * Like attachType, this keeps its current value unless an ExpandMode tag is present.
	 */
	public int getExpandMode() {
		return expandMode;
	}

	public void setExpandMode(int expandMode) {
		this.expandMode = expandMode;
	}

	/**
	 * fromXML resets this to false before parsing.
	 */
	public boolean getShowAnnotations() {
		return showAnnotations;
	}

	public void setShowAnnotations(boolean showAnnotations) {
		this.showAnnotations = showAnnotations;
	}
	
	/**
	 * Written by toXML through this getter; fromXML resets it to false before parsing.
	 */
	public boolean getShowNotches() {
		return showNotches;
	}

	public void setShowNotches(boolean showNotches) {
		this.showNotches = showNotches;
	}

    /**
     * Not reset by fromXML, so a document without ShowFillPatterns leaves the current value.
     */
    public boolean getShowFillPatterns() {
        return showFillPatterns;
    }

    public void setShowFillPatterns(boolean showFillPatterns) {
        this.showFillPatterns = showFillPatterns;
    }    
}
