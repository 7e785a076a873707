/*
 * Holds a user's client preferences and round-trips most of them through a flat XML document.
 * toXML writes one element per persisted setting under an ApplicationPreferences root. fromXML
 * resets a subset of fields to the constructor defaults, parses the text, and hands the root
 * element to parsePreferences, which matches child element names case-insensitively and assigns
 * each value. The user context, license flags, license warning, loaded flag, default peg object
 * and print options live only in memory and change only through their accessors. Parse errors are
 * printed and swallowed rather than thrown.
 */
package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMPrintOptions;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.server.security.UserContextImpl;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ApplicationPreferences implements Serializable {
	private static final long serialVersionUID = 1L;
	private String _theme = null;
	private boolean _metricMode = false;
	private String _scheme = null;
	private String _perspective = null;
	private String _labelSet = null;
	/**
	 * Not written to or read from XML; only the constructor and setLoaded change it.
	 */
	private boolean _loaded = false;
	private boolean _autoConfirm = false;
	private boolean _collisionPrompting = true;
	private boolean _copyProducts = true;
	private String _defaultPeg = null;
	private RSMSubFixtureSpec _defaultPegObj = null;
	/**
	 * Starts at "pg_0". Unlike the fields fromXML resets, it keeps its current value when the XML
	 * lacks a LastGroup element or the element is empty.
	 */
	private String _lastGroup = "pg_0";
	private int _lastStoreLevel = 0;
	private RSMPrintOptions printOptions = new RSMPrintOptions();
	private String _lastSelectedGMA = "";
	private String _lastSelectedDivision = "";	
	private String _lastSelectedSubDivision = "";
	private String _lastSelectedCategory = "";
	private String _lastSelectedSubCategory1 = "";
	private String _lastSelectedSubCategory2 = "";
	private String _lastSelectedSubCategory3 = "";
	private String _lastSelectedSubCategory4 = "";
	private String _lastSelectedSubCategory5 = "";
	private UserContextImpl userContext = null;
	private int defaultView = 0;
	private boolean spaceLicensed = false;
	private boolean optimizerLicensed = false;
	private boolean collaborationLicensed = false;
	private String licenseWarning = null;
	private boolean transparentLabels = false;
	private String dateStyle = "medium";
	private String timeStyle = "short";
	private String _lastComboClassSelection = "tree";
	
	
	public String getDateStyle() {
		return dateStyle;
	}

	public void setDateStyle(String dateStyle) {
		this.dateStyle = dateStyle;
	}

	public String getTimeStyle() {
		return timeStyle;
	}

	public void setTimeStyle(String timeStyle) {
		this.timeStyle = timeStyle;
	}

	public boolean isTransparentLabels() {
		return transparentLabels;
	}

	public void setTransparentLabels(boolean transparentLabels) {
		this.transparentLabels = transparentLabels;
	}

	public boolean isSpaceLicensed() {
		return spaceLicensed;
	}

	public void setSpaceLicensed(boolean spaceLicensed) {
		this.spaceLicensed = spaceLicensed;
	}

	public boolean isOptimizerLicensed() {
		return optimizerLicensed;
	}

	public void setOptimizerLicensed(boolean optimizerLicensed) {
		this.optimizerLicensed = optimizerLicensed;
	}

	public boolean isCollaborationLicensed() {
		return collaborationLicensed;
	}

	public void setCollaborationLicensed(boolean collaborationLicensed) {
		this.collaborationLicensed = collaborationLicensed;
	}

	public int getDefaultView() {
		return defaultView;
	}

	public void setDefaultView(int defaultView) {
		this.defaultView = defaultView;
	}

	public UserContextImpl getUserContext() {
		return userContext;
	}

	public void setUserContext(UserContextImpl userContext) {
		this.userContext = userContext;
	}

	/**
	 * Sets the same defaults that fromXML restores before parsing, so a fresh object and one
	 * loaded from XML lacking those elements agree on theme, color scheme, label set, perspective,
	 * default peg and the prompting and copy flags.
	 */
	public ApplicationPreferences() {
		_theme = "Corporate";
		_metricMode = false;
		_scheme = "Ocean";
		_labelSet = "Default Label Set";
		_perspective = "Default Perspective";
		_defaultPeg = null;
		_defaultPegObj = null;
		_collisionPrompting = true;
		_copyProducts = true;
		_loaded = false;
	}
	
	/**
	 * Booleans and integers are appended as their plain Java text, such as "true" or "0", which is
	 * the form parsePreferences reads back. Most string settings pass through RSMUtils.escape
	 * first. An empty string field produces an empty element, for example
	 * <LastSelectedGMA></LastSelectedGMA>.
	 */
	public String toXML() {
		StringBuffer bf = new StringBuffer();
		
		bf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		bf.append("<ApplicationPreferences>\n");
		bf.append("<MetricMode>" + _metricMode + "</MetricMode>\n");
		bf.append("<AutoConfirm>" + _autoConfirm + "</AutoConfirm>\n");
		bf.append("<LastStoreLevel>" + _lastStoreLevel + "</LastStoreLevel>\n");
		bf.append("<CollisionPrompting>" + _collisionPrompting + "</CollisionPrompting>\n");
		bf.append("<CopyProducts>" + _copyProducts + "</CopyProducts>\n");
		bf.append("<LastGroup>" + _lastGroup + "</LastGroup>\n");
		bf.append("<DefaultView>" + defaultView + "</DefaultView>\n");
		bf.append("<TransparentLabels>" + transparentLabels + "</TransparentLabels>\n");
		// A null peg omits the element entirely, and fromXML resets _defaultPeg to null, so a null
		// peg survives a round trip.
		if (_defaultPeg != null)
			bf.append("<DefaultPeg>" + RSMUtils.escape(_defaultPeg) + "</DefaultPeg>\n");
		bf.append("<DateStyle>" + RSMUtils.escape(dateStyle) + "</DateStyle>\n");
		bf.append("<TimeStyle>" + RSMUtils.escape(timeStyle) + "</TimeStyle>\n");
		bf.append("<ColorScheme>" + RSMUtils.escape(_scheme) + "</ColorScheme>\n");
		bf.append("<Perspective>" + RSMUtils.escape(_perspective) + "</Perspective>\n");
		bf.append("<Theme>" + RSMUtils.escape(_theme) + "</Theme>\n");
		bf.append("<LabelSet>"+ RSMUtils.escape(_labelSet) + "</LabelSet>\n");
		bf.append("<LastSelectedGMA>" + RSMUtils.escape(_lastSelectedGMA) + "</LastSelectedGMA>\n");
		bf.append("<LastSelectedDivision>" + RSMUtils.escape(_lastSelectedDivision) + "</LastSelectedDivision>\n");
		bf.append("<LastSelectedSubDivision>" + RSMUtils.escape(_lastSelectedSubDivision) + "</LastSelectedSubDivision>\n");
		bf.append("<LastSelectedCategory>" + RSMUtils.escape(_lastSelectedCategory) + "</LastSelectedCategory>\n");
		bf.append("<LastSelectedSubCategory1>" + RSMUtils.escape(_lastSelectedSubCategory1) + "</LastSelectedSubCategory1>\n");
		bf.append("<LastSelectedSubCategory2>" + RSMUtils.escape(_lastSelectedSubCategory2) + "</LastSelectedSubCategory2>\n");
		bf.append("<LastSelectedSubCategory3>" + RSMUtils.escape(_lastSelectedSubCategory3) + "</LastSelectedSubCategory3>\n");
		bf.append("<LastSelectedSubCategory4>" + RSMUtils.escape(_lastSelectedSubCategory4) + "</LastSelectedSubCategory4>\n");
		bf.append("<LastSelectedSubCategory5>" + RSMUtils.escape(_lastSelectedSubCategory5) + "</LastSelectedSubCategory5>\n");
		bf.append("<LastComboClassSelection>" + RSMUtils.escape(_lastComboClassSelection) + "</LastComboClassSelection>\n");
		bf.append("</ApplicationPreferences>\n");
		
		return bf.toString();
	}
	
	/**
	 * Only theme, metric mode, color scheme, label set, perspective, collision prompting, copy
	 * products and default peg are reset. Every other field keeps its current value unless the XML
	 * supplies it, so calling this on an object that already holds settings merges rather than
	 * replaces them.
	 */
	public void fromXML(String xml) {
		_theme = "Corporate";
		_metricMode = false;
		_scheme = "Ocean";
		_labelSet = "Default Label Set";
		_perspective = "Default Perspective";
		_collisionPrompting = true;
		_copyProducts = true;
		_defaultPeg = null;
		
		// The string is encoded as UTF-8 bytes to match the declaration that toXML writes. A null
		// xml or a malformed document lands in the catch below, leaving the reset defaults in
		// place.
		try {
			Document doc = RSMUtils.parseXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			
			NodeList pNodeList = doc.getChildNodes();

			for(int i = 0;i < pNodeList.getLength() ; i++){
				
				Node n = pNodeList.item(i);
				
				switch(n.getNodeType()){
			
					case Node.ELEMENT_NODE:
					
						// Only top-level elements named ApplicationPreferences, in any letter
						// case, are read; other top-level nodes are ignored.
						if(n.getNodeName().equalsIgnoreCase("ApplicationPreferences")){
							parsePreferences(n);
						}
				}
			}				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks the direct children of the root element; unknown element names, text and whitespace
	 * nodes fall through without effect.
	 */
	private void parsePreferences(Node n) throws Exception {
		
		NamedNodeMap myAttrList = n.getAttributes();
		
		// Under DOM, element nodes return an attribute map even when they have no attributes, so
		// this check stops only nodes that are not elements.
		if(myAttrList == null)
			return;
		
		NodeList myNodeList = n.getChildNodes();
		
		for(int i = 0 ; i < myNodeList.getLength() ; i++){
			
			Node  cn = myNodeList.item(i);
			
			// Each child has its own try, so a bad element is printed and skipped while later
			// elements still load. For example, <DefaultView>abc</DefaultView> throws
			// NumberFormatException and leaves defaultView unchanged, and the next sibling is
			// still read.
			try {
				switch(cn.getNodeType()){
					case Node.ELEMENT_NODE : {
						
						if(cn.getNodeName().equalsIgnoreCase("MetricMode")) {
							
							// Any text other than "true", ignoring case, yields false. An empty
							// element has no first child, so the resulting NullPointerException is
							// caught below and the flag stays unchanged.
							if(cn.getFirstChild().getNodeValue().equalsIgnoreCase("true")) {
								_metricMode = true;
							} else {
								_metricMode = false;
							}
						} else if(cn.getNodeName().equalsIgnoreCase("AutoConfirm")) {
							if(cn.getFirstChild().getNodeValue().equalsIgnoreCase("true")) {
								_autoConfirm = true;
							} else {
								_autoConfirm = false;
							}	
						} else if(cn.getNodeName().equalsIgnoreCase("CollisionPrompting")) {
							if(cn.getFirstChild().getNodeValue().equalsIgnoreCase("true")) {
								_collisionPrompting = true;
							} else {
								_collisionPrompting = false;
							}
						} else if(cn.getNodeName().equalsIgnoreCase("CopyProducts")) {
							if(cn.getFirstChild().getNodeValue().equalsIgnoreCase("true")) {
								_copyProducts = true;
							} else {
								_copyProducts = false;
							}							
						} else if(cn.getNodeName().equalsIgnoreCase("TransparentLabels")) {
							if(cn.getFirstChild().getNodeValue().equalsIgnoreCase("true")) {
								transparentLabels = true;
							} else {
								transparentLabels = false;
							}													
						} else if(cn.getNodeName().equalsIgnoreCase("DefaultView")) {
							// Surrounding whitespace is trimmed before parsing, so " 69 " reads as
							// 69.
							defaultView = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());							
						} else if(cn.getNodeName().equalsIgnoreCase("LastStoreLevel")) {
							_lastStoreLevel = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
						} else if(cn.getNodeName().equalsIgnoreCase("ColorScheme")) {
							// These string settings have no null check. An empty element throws,
							// and the field keeps the value it had before parsing, which for
							// ColorScheme, DefaultPeg, Theme, Perspective and LabelSet is the
							// value fromXML just restored.
							_scheme = cn.getFirstChild().getNodeValue().trim();
						} else if(cn.getNodeName().equalsIgnoreCase("DefaultPeg")) {	
							_defaultPeg = cn.getFirstChild().getNodeValue().trim();
						} else if(cn.getNodeName().equalsIgnoreCase("Theme")) {
							_theme = cn.getFirstChild().getNodeValue().trim();						
						} else if(cn.getNodeName().equalsIgnoreCase("Perspective")) {
							_perspective = cn.getFirstChild().getNodeValue().trim();						
						} else if(cn.getNodeName().equalsIgnoreCase("LabelSet")) {
							_labelSet = cn.getFirstChild().getNodeValue().trim();						
						} else if(cn.getNodeName().equalsIgnoreCase("LastSelectedGMA")) {
							// The null check lets an empty element, which toXML writes for an
							// empty string, leave the field's current value in place instead of
							// clearing it or throwing.
							if (cn.getFirstChild() != null){
							   _lastSelectedGMA = cn.getFirstChild().getNodeValue().trim();
							} 
						} else if(cn.getNodeName().equalsIgnoreCase("LastSelectedDivision")) {
							if (cn.getFirstChild() != null){
							   _lastSelectedDivision = cn.getFirstChild().getNodeValue().trim();
							} 
						} else if(cn.getNodeName().equalsIgnoreCase("LastSelectedSubDivision")) {
							if (cn.getFirstChild() != null){
							   _lastSelectedSubDivision = cn.getFirstChild().getNodeValue().trim();
							} 
						} else if(cn.getNodeName().equalsIgnoreCase("LastSelectedCategory")) {
							if (cn.getFirstChild() != null){
							   _lastSelectedCategory = cn.getFirstChild().getNodeValue().trim();
							} 
						} else if(cn.getNodeName().equalsIgnoreCase("LastSelectedSubCategory1")) {
							if (cn.getFirstChild() != null){
							   _lastSelectedSubCategory1 = cn.getFirstChild().getNodeValue().trim();
							} 
						} else if(cn.getNodeName().equalsIgnoreCase("LastGroup")) {
							if (cn.getFirstChild() != null){
							   _lastGroup = cn.getFirstChild().getNodeValue().trim();
							} 
						} else if(cn.getNodeName().equalsIgnoreCase("LastSelectedSubCategory2")) {
							if (cn.getFirstChild() != null){
							   _lastSelectedSubCategory2 = cn.getFirstChild().getNodeValue().trim();
							} 
						} else if(cn.getNodeName().equalsIgnoreCase("LastSelectedSubCategory3")) {
							if (cn.getFirstChild() != null){
							   _lastSelectedSubCategory3 = cn.getFirstChild().getNodeValue().trim();
							} 
						} else if(cn.getNodeName().equalsIgnoreCase("LastSelectedSubCategory4")) {
							if (cn.getFirstChild() != null){
							   _lastSelectedSubCategory4 = cn.getFirstChild().getNodeValue().trim();
							} 
						} else if(cn.getNodeName().equalsIgnoreCase("LastSelectedSubCategory5")) {
							if (cn.getFirstChild() != null){
							   _lastSelectedSubCategory5 = cn.getFirstChild().getNodeValue().trim();
							} 
						} else if(cn.getNodeName().equalsIgnoreCase("LastComboClassSelection")) {
							if (cn.getFirstChild() != null){
							   _lastComboClassSelection = cn.getFirstChild().getNodeValue().trim();
							} 
						} else if(cn.getNodeName().equalsIgnoreCase("DateStyle")) {
							if (cn.getFirstChild() != null) {
								dateStyle = cn.getFirstChild().getNodeValue().trim();
							}
						} else if(cn.getNodeName().equalsIgnoreCase("TimeStyle")) {
							if (cn.getFirstChild() != null) {
								timeStyle = cn.getFirstChild().getNodeValue().trim();
							}
						} 
						
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Demonstrates a round trip: it sets several fields that fromXML does not reset, prints the
	 * XML, parses it back into the same object and prints the XML again.
	 */
	public static void main(String[] args) {
		try {
			ApplicationPreferences p = new ApplicationPreferences();
			
			p.setAutoConfirm(true);
			p.setLastGroup("pg_15");
			p.setDateStyle("xxxxx");
			p.setTimeStyle("yyyyy");
			p.setTransparentLabels(true);
			p.setDefaultView(69);
			p.setLastStoreLevel(1);
			
			
			String xml = p.toXML();
			
			System.out.println(xml);
			
			p.fromXML(xml);
			
			xml = p.toXML();
			
			System.out.println(xml);
			
			
		} catch ( Exception e) {
			e.printStackTrace();
		}
		
	}

	public String getTheme() { return _theme; }
	public void setTheme(String _theme) { this._theme = _theme; }

	public boolean isMetricMode() { return _metricMode; }
	public void setMetricMode(boolean value) { this._metricMode = value; }
	
	/**
	 * Not persisted in XML; it reflects only what callers set.
	 */
	public boolean getLoaded() { return _loaded; }
	public void setLoaded(boolean value) { this._loaded = value; }

	public String getColorScheme() { return _scheme; }
	public void setColorScheme(String _scheme) { this._scheme = _scheme; }

	public String getPerspective() { return _perspective; }
	public void setPerspective(String _perspective) { this._perspective = _perspective; }

	public String getLabelSet() { return _labelSet; }
	public void setLabelSet(String set) { _labelSet = set; }
	
	/**
	 * A null value here omits DefaultPeg from the toXML output.
	 */
	public String getDefaultPeg() { return _defaultPeg; }
	public void setDefaultPeg(String peg) { _defaultPeg = peg; }
	
	/**
	 * Held alongside the peg string but never serialized or restored by the XML methods.
	 */
	public RSMSubFixtureSpec getDefaultPegObject() { return _defaultPegObj; }
	public void setDefaultPegObject(RSMSubFixtureSpec peg) { _defaultPegObj = peg; }
	
	public boolean isCollisionPrompting() { return _collisionPrompting; }
	public void setCollisionPrompting(boolean prompting) { _collisionPrompting = prompting; }
	
	public boolean getCopyProducts() { return _copyProducts; }
	public void setCopyProducts(boolean copy) { _copyProducts = copy; }
	public String getLastSelectedGMA() { return _lastSelectedGMA; }
    public void setLastSelectedGMA(String selectedGMA) {_lastSelectedGMA = selectedGMA;}
    
    public String getLastSelectedDivision() { return _lastSelectedDivision;}
    public void setLastSelectedDivision(String selectedDivision) {_lastSelectedDivision = selectedDivision;}
    
    public String getLastSelectedSubDivision() {return _lastSelectedSubDivision;}
    public void setLastSelectedSubDivision(String selectedSubDivision) {_lastSelectedSubDivision = selectedSubDivision;}
    
    public String getLastSelectedCategory() { return _lastSelectedCategory;}
    public void setLastSelectedCategory(String selectedCategory) {_lastSelectedCategory = selectedCategory;}
    
    public String getLastSelectedSubCategory1() {return _lastSelectedSubCategory1;}
    public void setLastSelectedSubCategory1(String selectedSubCategory1) {_lastSelectedSubCategory1 = selectedSubCategory1;}
    
    public String getLastSelectedSubCategory2() {return _lastSelectedSubCategory2;}
    public void setLastSelectedSubCategory2(String selectedSubCategory2) {_lastSelectedSubCategory2 = selectedSubCategory2;}
    
    public String getLastSelectedSubCategory3() {return _lastSelectedSubCategory3;}
    public void setLastSelectedSubCategory3(String selectedSubCategory3) {_lastSelectedSubCategory3 = selectedSubCategory3;}
    
    public String getLastSelectedSubCategory4() {return _lastSelectedSubCategory4;}
    public void setLastSelectedSubCategory4(String selectedSubCategory4) {_lastSelectedSubCategory4 = selectedSubCategory4;}
    
    public String getLastSelectedSubCategory5() {return _lastSelectedSubCategory5;}
    public void setLastSelectedSubCategory5(String selectedSubCategory5) {_lastSelectedSubCategory5 = selectedSubCategory5;}
    
    public String getLastComboClassSelection() { return _lastComboClassSelection; }
    public void setLastComboClassSelection(String lastComboClassSelection) { this._lastComboClassSelection = lastComboClassSelection; }
    
    public boolean getAutoConfirm() { return _autoConfirm; }
	public void setAutoConfirm(boolean confirm) { _autoConfirm = confirm; }
	
	public int getLastStoreLevel() { return _lastStoreLevel; }
	public void setLastStoreLevel(int storeLevel) { _lastStoreLevel = storeLevel; }
	
	public String getLastGroup() { return _lastGroup; }
	public void setLastGroup(String group) { _lastGroup = group; }

	/**
	 * Starts as a new RSMPrintOptions and is not part of the XML; callers receive the held
	 * instance itself, so changes to it show up here.
	 */
	public RSMPrintOptions getPrintOptions() {
		return printOptions;
	}

	public void setPrintOptions(RSMPrintOptions printOptions) {
		this.printOptions = printOptions;
	}

	/**
	 * Null until set; like the license flags, it is never written to XML.
	 */
	public String getLicenseWarning() {
		return licenseWarning;
	}

	public void setLicenseWarning(String licenseWarning) {
		this.licenseWarning = licenseWarning;
	}

}
