/*
 * Stores six text settings for a sequence template wizard and converts them to and from XML. Three
 * are metavar names, which start empty, and three are orders, which start as "ascending". toXML
 * writes each value, escaped through RSMUtils.escape, as a child of an OptimizationPreferences
 * root. fromXML clears all six to "" and parses the text with RSMUtils.parseXML. It then lets
 * parsePreferences assign the trimmed text of each recognised child element, matching names
 * ignoring case. Parse errors are printed and swallowed, so the caller sees no failure, only the
 * fields that were filled.
 */
package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OptimizationPreferences implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Metavar settings start empty, and fromXML also resets them to "" before reading.
	 */
	private String lastNewSequenceTemplateWizardAffGroupMetavar = "";
	private String lastNewSequenceTemplateWizardAffSubgroupMetavar = "";
	private String lastNewSequenceTemplateWizardSortMetavar = "";
	
	/**
	 * Order settings start as ascending, but fromXML resets them to "" instead. So a document
	 * without an Order element leaves "" rather than this default, and a parsed object can differ
	 * from a new one.
	 */
	private String lastNewSequenceTemplateWizardAffGroupOrder = "ascending";
	private String lastNewSequenceTemplateWizardAffSubgroupOrder = "ascending";
	private String lastNewSequenceTemplateWizardSortOrder = "ascending";
	
	/**
	 * @return the lastNewSequenceTemplateWizardAffGroupMetavar
	 */
	public String getLastNewSequenceTemplateWizardAffGroupMetavar() {
		return lastNewSequenceTemplateWizardAffGroupMetavar;
	}
	
	/**
	 * @param lastNewSequenceTemplateWizardAffGroupMetavar the lastNewSequenceTemplateWizardAffGroupMetavar to set
	 */
	public void setLastNewSequenceTemplateWizardAffGroupMetavar(
			String lastNewSequenceTemplateWizardAffGroupMetavar) {
		this.lastNewSequenceTemplateWizardAffGroupMetavar = lastNewSequenceTemplateWizardAffGroupMetavar;
	}
	
	/**
	 * @return the lastNewSequenceTemplateWizardAffSubgroupMetavar
	 */
	public String getLastNewSequenceTemplateWizardAffSubgroupMetavar() {
		return lastNewSequenceTemplateWizardAffSubgroupMetavar;
	}
	
	/**
	 * @param lastNewSequenceTemplateWizardAffSubgroupMetavar the lastNewSequenceTemplateWizardAffSubgroupMetavar to set
	 */
	public void setLastNewSequenceTemplateWizardAffSubgroupMetavar(
			String lastNewSequenceTemplateWizardAffSubgroupMetavar) {
		this.lastNewSequenceTemplateWizardAffSubgroupMetavar = lastNewSequenceTemplateWizardAffSubgroupMetavar;
	}
	
	/**
	 * @return the lastNewSequenceTemplateWizardSortMetavar
	 */
	public String getLastNewSequenceTemplateWizardSortMetavar() {
		return lastNewSequenceTemplateWizardSortMetavar;
	}
	
	/**
	 * @param lastNewSequenceTemplateWizardSortMetavar the lastNewSequenceTemplateWizardSortMetavar to set
	 */
	public void setLastNewSequenceTemplateWizardSortMetavar(
			String lastNewSequenceTemplateWizardSortMetavar) {
		this.lastNewSequenceTemplateWizardSortMetavar = lastNewSequenceTemplateWizardSortMetavar;
	}	

	
	/**
	 * @return the lastNewSequenceTemplateWizardAffGroupOrder
	 */
	public String getLastNewSequenceTemplateWizardAffGroupOrder() {
		return lastNewSequenceTemplateWizardAffGroupOrder;
	}
	
	/**
	 * @param lastNewSequenceTemplateWizardAffGroupOrder the lastNewSequenceTemplateWizardAffGroupOrder to set
	 */
	public void setLastNewSequenceTemplateWizardAffGroupOrder(
			String lastNewSequenceTemplateWizardAffGroupOrder) {
		this.lastNewSequenceTemplateWizardAffGroupOrder = lastNewSequenceTemplateWizardAffGroupOrder;
	}
	
	/**
	 * @return the lastNewSequenceTemplateWizardAffSubgroupOrder
	 */
	public String getLastNewSequenceTemplateWizardAffSubgroupOrder() {
		return lastNewSequenceTemplateWizardAffSubgroupOrder;
	}
	
	/**
	 * @param lastNewSequenceTemplateWizardAffSubgroupOrder the lastNewSequenceTemplateWizardAffSubgroupOrder to set
	 */
	public void setLastNewSequenceTemplateWizardAffSubgroupOrder(
			String lastNewSequenceTemplateWizardAffSubgroupOrder) {
		this.lastNewSequenceTemplateWizardAffSubgroupOrder = lastNewSequenceTemplateWizardAffSubgroupOrder;
	}

	/**
	 * @return the lastNewSequenceTemplateWizardSortOrder
	 */
	public String getLastNewSequenceTemplateWizardSortOrder() {
		return lastNewSequenceTemplateWizardSortOrder;
	}
	
	/**
	 * @param lastNewSequenceTemplateWizardSortOrder the lastNewSequenceTemplateWizardSortOrder to set
	 */
	public void setLastNewSequenceTemplateWizardSortOrder(
			String lastNewSequenceTemplateWizardSortOrder) {
		this.lastNewSequenceTemplateWizardSortOrder = lastNewSequenceTemplateWizardSortOrder;
	}
	
	/**
	 * Values are written with markup characters escaped. Element names start upper-case, but fromXML matches them
	 * ignoring case. An empty value gives an empty element, which fromXML skips, so it still reads
	 * back as "".
	 */
	public String toXML() {
		
		String xml = "";
		
		xml += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		xml += "<OptimizationPreferences>\n";
		// String.valueOf turns a field set to null into the text null, which fromXML then reads
		// back as that four-letter string rather than as null.
		xml += "<LastNewSequenceTemplateWizardAffGroupMetavar>" + RSMUtils.escape(String.valueOf(lastNewSequenceTemplateWizardAffGroupMetavar)) + "</LastNewSequenceTemplateWizardAffGroupMetavar>\n";
		xml += "<LastNewSequenceTemplateWizardAffSubgroupMetavar>" + RSMUtils.escape(String.valueOf(lastNewSequenceTemplateWizardAffSubgroupMetavar)) + "</LastNewSequenceTemplateWizardAffSubgroupMetavar>\n";
		xml += "<LastNewSequenceTemplateWizardSortMetavar>" + RSMUtils.escape(String.valueOf(lastNewSequenceTemplateWizardSortMetavar)) + "</LastNewSequenceTemplateWizardSortMetavar>\n";
		
		xml += "<LastNewSequenceTemplateWizardAffGroupOrder>" + RSMUtils.escape(String.valueOf(lastNewSequenceTemplateWizardAffGroupOrder)) + "</LastNewSequenceTemplateWizardAffGroupOrder>\n";
		xml += "<LastNewSequenceTemplateWizardAffSubgroupOrder>" + RSMUtils.escape(String.valueOf(lastNewSequenceTemplateWizardAffSubgroupOrder)) + "</LastNewSequenceTemplateWizardAffSubgroupOrder>\n";
		xml += "<LastNewSequenceTemplateWizardSortOrder>" + RSMUtils.escape(String.valueOf(lastNewSequenceTemplateWizardSortOrder)) + "</LastNewSequenceTemplateWizardSortOrder>\n";

		xml += "</OptimizationPreferences>\n";
		return xml;
	}
	
	/**
	 * Clears all six fields before parsing, so the result reflects only the given text. A parse
	 * failure is printed and swallowed, which leaves every field as "".
	 */
	public void fromXML(String xml) {
		
		lastNewSequenceTemplateWizardAffGroupMetavar = "";
		lastNewSequenceTemplateWizardAffSubgroupMetavar = "";
		lastNewSequenceTemplateWizardSortMetavar = "";
		
		lastNewSequenceTemplateWizardAffGroupOrder = "";
		lastNewSequenceTemplateWizardAffSubgroupOrder = "";
		lastNewSequenceTemplateWizardSortOrder = "";	

		try {
			// Encoded as UTF-8 to match the encoding named in the declaration that toXML writes.
			Document doc = RSMUtils.parseXML(new ByteArrayInputStream(
					xml.getBytes("UTF-8")));

			// Only a top-level element named OptimizationPreferences, matched ignoring case, is
			// read; any other root leaves all six fields as "".
			NodeList pNodeList = doc.getChildNodes();
			for (int i = 0; i < pNodeList.getLength(); i++) {
				Node n = pNodeList.item(i);
				switch (n.getNodeType()) {
				case Node.ELEMENT_NODE:
					if (n.getNodeName().equalsIgnoreCase("OptimizationPreferences")) {
						parsePreferences(n);
					}
					break;
				}	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	private void parsePreferences(Node n) throws Exception {

		// DOM gives null attributes only for non-element nodes, so for the root element passed in
		// here parsing carries on.
		NamedNodeMap myAttrList = n.getAttributes();
		if (myAttrList == null) {
			return;
		}

		NodeList myNodeList = n.getChildNodes();
		for (int i = 0; i < myNodeList.getLength(); i++) {
			Node cn = myNodeList.item(i);

			switch (cn.getNodeType()) {
			case Node.ELEMENT_NODE:
				// With no text child there is nothing to read, so the field keeps the "" that
				// fromXML set. For example,
				// <LastNewSequenceTemplateWizardSortOrder></LastNewSequenceTemplateWizardSortOrder>
				// yields "", not ascending.
				if (cn.getFirstChild() == null) {
					break;
				}
				else {
					// Names are compared ignoring case, so the lower-case field spelling also
					// matches. Unknown names are skipped, and a repeated name overwrites the
					// earlier value. Each value is trimmed, so surrounding spaces are lost in a
					// round trip.
					if (cn.getNodeName().equalsIgnoreCase("LastNewSequenceTemplateWizardSortMetavar")) {
						lastNewSequenceTemplateWizardSortMetavar = cn.getFirstChild().getNodeValue().trim();
					}
					else if (cn.getNodeName().equalsIgnoreCase("LastNewSequenceTemplateWizardAffGroupMetavar")) {
						lastNewSequenceTemplateWizardAffGroupMetavar = cn.getFirstChild().getNodeValue().trim();							
					}
					else if (cn.getNodeName().equalsIgnoreCase("LastNewSequenceTemplateWizardAffSubgroupMetavar")) {
						lastNewSequenceTemplateWizardAffSubgroupMetavar = cn.getFirstChild().getNodeValue().trim();
					}

					else if (cn.getNodeName().equalsIgnoreCase("LastNewSequenceTemplateWizardSortOrder")) {
						lastNewSequenceTemplateWizardSortOrder = cn.getFirstChild().getNodeValue().trim();
					}
					else if (cn.getNodeName().equalsIgnoreCase("LastNewSequenceTemplateWizardAffGroupOrder")) {
						lastNewSequenceTemplateWizardAffGroupOrder = cn.getFirstChild().getNodeValue().trim();							
					}
					else if (cn.getNodeName().equalsIgnoreCase("LastNewSequenceTemplateWizardAffSubgroupOrder")) {
						lastNewSequenceTemplateWizardAffSubgroupOrder = cn.getFirstChild().getNodeValue().trim();
					}

				}
				break;
			}
		}
	}
}
