/*
 * Keeps a user's store-layout view settings and round-trips them through an XML string: highlight
 * histories with a current pick for department, area and section, the numeric summary method, the
 * view level, the custom break and color tables, the label set name and the properties panel
 * state. The constructor and fromXML both begin with setDefaults, so a new or reparsed object
 * starts with empty Vectors and Hashtables, "range", "section" and a width of -1. toXML writes the
 * elements in a fixed order. fromXML parses with RSMUtils.parseXML, finds the
 * StoreLayoutPreferences root and walks its children by name, ignoring case, so input element
 * order does not matter.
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
 * Store Layout Preferences
 */
public class StoreLayoutPreferences implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Highlight histories must hold Strings, because toXML casts each element to String and throws
   * ClassCastException on any other type.
   */
  private Collection _highlightDepartmentProperties;
  private String _currentDepartmentHighlight;
  private Collection _highlightAreaProperties;
  private String _currentAreaHighlight;
  private Collection _highlightSectionProperties;
  private String _currentSectionHighlight;
  private String _numericSummaryMethodName;
  /**
   * Both tables are handed to CustomHighlightXML by toXML and parsePreferences. setDefaults
   * replaces these null initial values with empty tables during construction.
   */
  private Hashtable _breakPoints = null;
  private Hashtable _subrangeColors = null;
  private String _viewlevelName = "section";

  private String _defaultLabelSetName;
  private boolean _propertiesPanelVisible;
  /**
   * Set to -1 by setDefaults. toXML writes it in Java double text, so 250 becomes 250.0, which
   * Double.parseDouble reads back as the same value.
   */
  private double _propertiesPanelWidth;
  
  
  public StoreLayoutPreferences() {
    // Filling in defaults here gives toXML non-null collections and tables unless a setter later
    // replaces them with null.
    setDefaults();
  }

  public Collection getHighlightDepartmentProperties() {
    return _highlightDepartmentProperties;
  }

  public void setHighlightDepartmentProperties(Collection properties) {
    _highlightDepartmentProperties = properties;
  }

  public String getCurrentDepartmentHighlight() {
    return _currentDepartmentHighlight;
  }
  
  public void setCurrentDepartmentHighlight(String highlight) {
    _currentDepartmentHighlight = highlight;
  }
  
  public Collection getHighlightAreaProperties() {
    return _highlightAreaProperties;
  }

  public void setHighlightAreaProperties(Collection properties) {
    _highlightAreaProperties = properties;
  }

  public String getCurrentAreaHighlight() {
    return _currentAreaHighlight;
  }
  
  public void setCurrentAreaHighlight(String highlight) {
    _currentAreaHighlight = highlight;
  }

  public Collection getHighlightSectionProperties() {
    return _highlightSectionProperties;
  }

  public void setHighlightSectionProperties(Collection properties) {
    _highlightSectionProperties = properties;
  }
   
  public String getCurrentSectionHighlight() {
    return _currentSectionHighlight;
  }
  
  public void setCurrentSectionHighlight(String highlight) {
    _currentSectionHighlight = highlight;
  }
  
  public String getNumericSummaryMethodName() {
    // Returns "range" when the field is null, for example after setNumericSummaryMethodName(null).
    // toXML reads the field directly and does not get this fallback.
    if( _numericSummaryMethodName == null) {
      return "range";
    }
    return _numericSummaryMethodName;
  }
  
  public void setNumericSummaryMethodName(String name) {
    _numericSummaryMethodName = name;
  }

  
  public Hashtable getBreakPoints() {
    return _breakPoints;
  }
  
  public void setBreakPoints(Hashtable breaks) {
    _breakPoints = breaks;
  }
  
  public Hashtable getSubrangeColors() {
    return _subrangeColors;
  }
  
  public void setSubrangeColors(Hashtable colors) {
    _subrangeColors = colors;
   }

  public String getViewLevelName() {
    return _viewlevelName;
  }

  public void setViewLevelName (String value)   {
    _viewlevelName = value;
  }
  
  public String getDefaultLabelSetName() {
    return _defaultLabelSetName;
  }

  public void setDefaultLabelSetName (String name)   {
    _defaultLabelSetName = name;
  }

  public boolean isPropertiesPanelVisible() {
    return _propertiesPanelVisible;
  }

  public void setPropertiesPanelVisible (boolean visible)   {
    _propertiesPanelVisible = visible;
  }

  public double getPropertiesPanelWidth() {
    return _propertiesPanelWidth;
  }

  public void setPropertiesPanelWidth (double width)   {
    _propertiesPanelWidth= width;
  }

  public String toXML(){
    // Every text value goes through RSMUtils.escape. The two panel values are appended as Java
    // boolean and double text, such as true and 250.0.
    StringBuffer bf = new StringBuffer();
    bf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    bf.append("<StoreLayoutPreferences>\n");
    
    bf.append("<LastDepartmentHighlights>\n");
    // A null or empty history still produces the open and close tags, so an empty element is
    // written. Each current-highlight element is written only when its value is non-null.
    if (_highlightDepartmentProperties != null && _highlightDepartmentProperties.size() > 0) {
      Object[] highlights = _highlightDepartmentProperties.toArray();
      int numHighlights = _highlightDepartmentProperties.size();
      for( int i = 0; i < numHighlights; i++) {
        String prop = (String) highlights[i];
        bf.append("<Property>" + RSMUtils.escape(prop) + "</Property>\n");
      }
    }
    bf.append("</LastDepartmentHighlights>\n");
    if (_currentDepartmentHighlight != null) {
      bf.append("<CurrentDepartmentHighlight>" + RSMUtils.escape(_currentDepartmentHighlight) + "</CurrentDepartmentHighlight>\n");
    }
    
    bf.append("<LastAreaHighlights>\n");
    if (_highlightAreaProperties != null && _highlightAreaProperties.size() > 0) {
      Object[] highlights = _highlightAreaProperties.toArray();
      int numHighlights = _highlightAreaProperties.size();
      for( int i = 0; i < numHighlights; i++) {
        String prop = (String) highlights[i];
        bf.append("<Property>" + RSMUtils.escape(prop) + "</Property>\n");
      }
    }
    bf.append("</LastAreaHighlights>\n");
    if (_currentAreaHighlight != null) {
      bf.append("<CurrentAreaHighlight>" + RSMUtils.escape(_currentAreaHighlight) + "</CurrentAreaHighlight>\n");
    }

    bf.append("<LastSectionHighlights>\n");
    if (_highlightSectionProperties != null && _highlightSectionProperties.size() > 0) {
      Object[] highlights = _highlightSectionProperties.toArray();
      int numHighlights = _highlightSectionProperties.size();
      for( int i = 0; i < numHighlights; i++) {
        String prop = (String) highlights[i];
        bf.append("<Property>" + RSMUtils.escape(prop) + "</Property>\n");
      }
    }
    bf.append("</LastSectionHighlights>\n");
    if (_currentSectionHighlight != null){
      bf.append("<CurrentSectionHighlight>" + RSMUtils.escape(_currentSectionHighlight) + "</CurrentSectionHighlight>\n");
    }
    
    bf.append("<NumericSummaryMethod>" + RSMUtils.escape(_numericSummaryMethodName) + "</NumericSummaryMethod>\n");
    bf.append("<ViewLevel>" + RSMUtils.escape(_viewlevelName) + "</ViewLevel>\n");

    // CustomHighlightXML receives the break and color tables and appends its elements to the same
    // buffer, which places them between ViewLevel and LabelSet.
    CustomHighlightXML customXML = new CustomHighlightXML(_breakPoints, _subrangeColors);  
    customXML.generate(bf);
 
    bf.append("<LabelSet>" + RSMUtils.escape(_defaultLabelSetName) + "</LabelSet>\n");

    bf.append("<PropertiesPanelVisible>" + _propertiesPanelVisible + "</PropertiesPanelVisible>\n");
    bf.append("<PropertiesPanelWidth>" + _propertiesPanelWidth + "</PropertiesPanelWidth>\n");
   
    bf.append("</StoreLayoutPreferences>");
    return bf.toString();
  }
  
  public void fromXML(String xml) {
    // Resetting first means any element missing from the input keeps its default rather than an
    // earlier value. The histories parsed below are appended to the new empty Vectors.
    setDefaults();
    try {
      
      // The string is encoded as UTF-8 bytes to match the encoding that toXML declares.
      ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
      Document doc = com.ralnoro.rsm.rmi.RSMUtils.parseXML(bais);
      NodeList childNodes = doc.getChildNodes();
      int numNodes = childNodes.getLength();
      for( int i = 0; i < numNodes; i++) {
        Node node = childNodes.item(i);
        switch (node.getNodeType()) {
          case Node.ELEMENT_NODE:
            // Only a root named StoreLayoutPreferences, matched ignoring case, is parsed. Any
            // other root leaves every default in place.
            if (node.getNodeName().equalsIgnoreCase("StoreLayoutPreferences")) {
              parsePreferences(node);
            }
            break;
        }
      }   
    } catch (Exception e) {
      // Any failure, such as a malformed document or width text that Double.parseDouble rejects,
      // is printed and swallowed. Fields parsed before the failing element keep their new values
      // and the rest stay at their defaults.
      e.printStackTrace();
    }
  }

  private void parsePreferences(Node node) throws Exception {
    NamedNodeMap attributes = node.getAttributes();
    // Built with the tables that setDefaults has just created, so CustomBreaks and CustomColors
    // are parsed against this object's current tables.
    CustomHighlightXML customXML = new CustomHighlightXML(_breakPoints, _subrangeColors);  
    // Under DOM an element node returns a non-null attribute map, so the root element passes this
    // check.
    if (attributes != null) {
      NodeList nodes = node.getChildNodes();
      int numNodes = nodes.getLength();
      for (int i = 0; i < numNodes; i++) {
        Node curNode = nodes.item(i);
        switch (curNode.getNodeType()) {
          case Node.ELEMENT_NODE:
            if (curNode.getNodeName().equalsIgnoreCase("LastDepartmentHighlights")) {
              parseHighlights(curNode, _highlightDepartmentProperties);
            }
            if (curNode.getNodeName().equalsIgnoreCase("LastAreaHighlights")) {
              parseHighlights(curNode, _highlightAreaProperties);
            }
            if (curNode.getNodeName().equalsIgnoreCase("LastSectionHighlights")) {
              parseHighlights(curNode, _highlightSectionProperties);
            }
            
            if (curNode.getNodeName().equalsIgnoreCase("CustomBreaks")) {
              customXML.parseCustomBreaks(curNode);
            }

            if (curNode.getNodeName().equalsIgnoreCase("CustomColors")) {
              customXML.parseCustomColors(curNode);
            }

            // The history and custom-table elements are handled above this check. An empty scalar
            // element such as an empty ViewLevel stops here and keeps its default.
            if (curNode.getFirstChild() == null) {
              break;
            }
            if (curNode.getNodeName().equalsIgnoreCase("CurrentDepartmentHighlight")) {
              _currentDepartmentHighlight = curNode.getFirstChild().getNodeValue().trim();
            } else if (curNode.getNodeName().equalsIgnoreCase("CurrentAreaHighlight")) {
              _currentAreaHighlight = curNode.getFirstChild().getNodeValue().trim();
            } else if (curNode.getNodeName().equalsIgnoreCase("CurrentSectionHighlight")) {
              _currentSectionHighlight = curNode.getFirstChild().getNodeValue().trim();
            } else if (curNode.getNodeName().equalsIgnoreCase("NumericSummaryMethod")) {
              _numericSummaryMethodName = curNode.getFirstChild().getNodeValue().trim();
            } else if (curNode.getNodeName().equalsIgnoreCase("ViewLevel")) {
              _viewlevelName = curNode.getFirstChild().getNodeValue().trim();
            } else if (curNode.getNodeName().equalsIgnoreCase("LabelSet")) {
              _defaultLabelSetName = curNode.getFirstChild().getNodeValue().trim();
            } else if (curNode.getNodeName().equalsIgnoreCase("PropertiesPanelVisible")) {
              // The text is compared without trimming, so only text exactly equal to true, in any
              // case, makes the panel visible. Anything else, including true with spaces around
              // it, gives false.
              _propertiesPanelVisible = curNode.getFirstChild().getNodeValue().equalsIgnoreCase("true");
            } else if (curNode.getNodeName().equalsIgnoreCase("PropertiesPanelWidth")) {
              // Non-numeric text throws NumberFormatException, which ends the whole parse in
              // fromXML's catch block.
              _propertiesPanelWidth = Double.parseDouble(curNode.getFirstChild().getNodeValue().trim());
            }
            break;
        }
      }
    }
  }

  /**
   * Appends each non-empty Property's trimmed text to the given collection in document order,
   * keeping duplicates. The caller passes the field's own Vector, so the history is filled in
   * place.
   */
  private void parseHighlights(Node node, Collection properties) throws Exception {
    NamedNodeMap attributes = node.getAttributes();
    if (attributes != null) {
      NodeList nodes = node.getChildNodes();
      int numNodes = nodes.getLength();
      for (int i = 0; i < numNodes; i++) {
        Node curNode = nodes.item(i);
        switch (curNode.getNodeType()) {
          case Node.ELEMENT_NODE:
            if ((curNode.getFirstChild() != null) && (curNode.getNodeName().equalsIgnoreCase("Property"))) {
              String prop = curNode.getFirstChild().getNodeValue().trim();
              properties.add(prop);
            }
            break;
        }
      }
    }
  }
  
  private void setDefaults() {
    // A Vector keeps insertion order, so each history round-trips in the order toXML wrote it.
    _highlightDepartmentProperties = new Vector();
    _currentDepartmentHighlight = null;
    _highlightAreaProperties = new Vector();
    _currentAreaHighlight = null;
    _highlightSectionProperties = new Vector();
    _currentSectionHighlight = null;
    _numericSummaryMethodName = "range";
    _breakPoints = new Hashtable();
    _subrangeColors = new Hashtable();
    _viewlevelName = "section";
    _defaultLabelSetName = null;
    _propertiesPanelVisible = false;
    _propertiesPanelWidth = -1;
  }
  
}
