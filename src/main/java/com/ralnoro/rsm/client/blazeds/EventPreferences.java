/*
 * Holds a set of event display preferences and converts them to and from a small XML document: a
 * displayed flag, a label, an optional collection of items, and five state strings that default to
 * "default". toXML builds the text by string concatenation and escapes each value through
 * RSMUtils.escape. fromXML first resets every field, then parses the text with RSMUtils.parseXML
 * and finds the root element by name, ignoring case. It hands that root to parsePreferences, which
 * dispatches each child element by name and passes any List element to parseList. Exceptions are
 * printed and swallowed rather than thrown to the caller.
 */
package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EventPreferences implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Builds a sample with two list items, prints its XML, reads that XML back into the same
	 * object and prints it again, so the two outputs can be compared by eye.
	 */
	public static void main(String[] args) {
		
		try {
			
			EventPreferences cb = new EventPreferences();
			Vector v = new Vector();
			v.add("Value 1");
			v.add("Value 2");
			cb.setList(v);
			cb.setLabel("HappyThoughts!");
			cb.setDisplayed(true);
			
			String xml = cb.toXML();
			
			System.out.println(xml);
			
			cb.fromXML(xml);
			
			xml = cb.toXML();
			
			System.out.println(xml);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * These starting values are the ones fromXML restores before parsing, so a field whose element
	 * is missing or empty reads back as this default.
	 */
	private boolean displayed = false;
	private String label = "";
	/**
	 * A null list makes toXML leave out the List element entirely; after any fromXML call the list
	 * is a Vector, possibly empty, never null.
	 */
	private Collection list = null;
	private String pogState = "default";
	private String docState = "default";
	private String historyState = "default";
	private String phaseStatusState = "default";
	private String scenarioState = "default";

	public boolean isDisplayed() {
		return displayed;
	}
	
	public String getPogState() {
		return pogState;
	}
	
	public void setPogState(String pogState) {
		this.pogState = pogState;
	}

	public String getScenarioState() {
		return scenarioState;
	}
	
	public void setScenarioState(String scenarioState) {
		this.scenarioState = scenarioState;
	}
	
	public String getDocState() {
		return docState;
	}
	
	public void setDocState(String docState) {
		this.docState = docState;
	}
	
	public String getHistoryState() {
		return historyState;
	}
	
	public void setHistoryState(String historyState) {
		this.historyState = historyState;
	}
	
	public String getPhaseStatusState() {
		return phaseStatusState;
	}
	
	public void setPhaseStatusState(String phaseStatusState) {
		this.phaseStatusState = phaseStatusState;
	}


	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
	}
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public Collection getList() {
		return list;
	}

	public void setList(Collection list) {
		this.list = list;
	}

	/**
	 * Elements are written in a fixed order, though fromXML does not depend on that order.
	 * Displayed comes from concatenating the boolean, which gives true or false, and
	 * parsePreferences compares that text ignoring case.
	 */
	public String toXML() {
		
		String xml = "";
		
		xml += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		xml += "<EventPreferences>\n";
		xml += "<Label>" + RSMUtils.escape(getLabel()) + "</Label>\n";
		xml += "<Displayed>" + isDisplayed() + "</Displayed>\n";
		xml += "<pogState>" + RSMUtils.escape(getPogState()) + "</pogState>\n";
		xml += "<scenarioState>" + RSMUtils.escape(getScenarioState()) + "</scenarioState>\n";
		xml += "<phaseStatusState>" + RSMUtils.escape(getPhaseStatusState()) + "</phaseStatusState>\n";
		xml += "<historyState>" + RSMUtils.escape(getHistoryState()) + "</historyState>\n";
		xml += "<docState>" + RSMUtils.escape(getDocState()) + "</docState>\n";
		
		if(getList() != null)
		{
			xml += "<List>\n";
			try
			{
				for(int i = 0 ; i < getList().size() ; i++)
				{
					// A null item makes toString throw; the catch below prints the error and drops
					// the remaining items, and </List> is still appended, so the tags stay
					// balanced.
					String p = getList().toArray()[i].toString();
					xml += "<Item>" + RSMUtils.escape(p) + "</Item>\n";
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			xml += "</List>\n";
		}

		xml += "</EventPreferences>\n";
		return xml;
	}
	
	/**
	 * Replaces every field rather than merging, so the result depends only on the given text. If
	 * parsing throws, the stack trace is printed and the fields keep their defaults plus anything
	 * read before the failure.
	 */
	public void fromXML(String xml) {
		
		displayed = false;
		label = "";
		list = null;	
		pogState = "default";
		scenarioState = "default";
		docState = "default";
		phaseStatusState = "default";
		historyState = "default";

		// Created before parsing so that parseList always has a list to append to. As a result,
		// even a document with no List element, or one that fails to parse, leaves list empty
		// rather than null, and a later toXML writes an empty List element.
		list = new Vector();

		try {
			// Encoded as UTF-8 to match the encoding named in the declaration that toXML writes.
			Document doc = RSMUtils.parseXML(new ByteArrayInputStream(
					xml.getBytes("UTF-8")));

			// Only a top-level element named EventPreferences, matched ignoring case, is read; any
			// other root leaves every field at its default.
			NodeList pNodeList = doc.getChildNodes();
			for (int i = 0; i < pNodeList.getLength(); i++) {
				Node n = pNodeList.item(i);
				switch (n.getNodeType()) {
				case Node.ELEMENT_NODE:
					if (n.getNodeName().equalsIgnoreCase("EventPreferences")) {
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

		// DOM gives null attributes only for non-element nodes, so for the element passed in here
		// parsing carries on.
		NamedNodeMap myAttrList = n.getAttributes();
		if (myAttrList == null) {
			return;
		}

		NodeList myNodeList = n.getChildNodes();
		for (int i = 0; i < myNodeList.getLength(); i++) {
			Node cn = myNodeList.item(i);

			switch (cn.getNodeType()) {
			case Node.ELEMENT_NODE:
				if (cn.getNodeName().equalsIgnoreCase("List")) {
					parseList(cn);
				} else {
					// An empty element has no text child and is skipped, which leaves the default
					// in place. For example, a pogState of "" is written as <pogState></pogState>
					// and reads back as "default", not "".
					if (cn.getFirstChild() == null) {
						break;
					}
					if (cn.getNodeName().equalsIgnoreCase("Displayed")) {
						// Any text other than true, ignoring case, sets false. The value is not
						// trimmed here, unlike the string fields below.
						if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true")) {
							displayed = true;

						} else {
							displayed = false;

						}
					} else {
						if (cn.getNodeName().equalsIgnoreCase("Label")) {
							// Trimmed, so a label of " Alerts " reads back as "Alerts". An unknown
							// element name falls through every test and is ignored; if a name
							// repeats, the last value wins.
							label = cn.getFirstChild().getNodeValue().trim();
						}
						else
						{
							if (cn.getNodeName().equalsIgnoreCase("pogState")) {
								pogState  = cn.getFirstChild().getNodeValue().trim();
							}
							else
							{
								if (cn.getNodeName().equalsIgnoreCase("scenarioState")) {
									scenarioState = cn.getFirstChild().getNodeValue().trim();
								}
								else
								{
									if (cn.getNodeName().equalsIgnoreCase("historyState")) {
										historyState = cn.getFirstChild().getNodeValue().trim();
									}
									else
									{
										if (cn.getNodeName().equalsIgnoreCase("docState")) {
											docState  = cn.getFirstChild().getNodeValue().trim();
										}
										else
										{
											if (cn.getNodeName().equalsIgnoreCase("phaseStatusState")) {
												phaseStatusState = cn.getFirstChild().getNodeValue().trim();
											}
										}

									}
								}
							}


						}
					}
				}
				break;
			}
		}
	}

	
	/**
	 * Appends the trimmed text of each non-empty Item child, in document order, to the Vector that
	 * fromXML created. Other child names are ignored, and a second List element adds to the same
	 * list instead of replacing it.
	 */
	private void parseList(Node n) throws Exception {

		NamedNodeMap myAttrList = n.getAttributes();
		if (myAttrList == null) {
			return;
		}

		NodeList myNodeList = n.getChildNodes();
		for (int i = 0; i < myNodeList.getLength(); i++) {
			Node cn = myNodeList.item(i);

			switch (cn.getNodeType()) {
			case Node.ELEMENT_NODE:
				if (cn.getFirstChild() == null) {
					break;
				}
				if (cn.getNodeName().equalsIgnoreCase("Item")) {
					String p = cn.getFirstChild().getNodeValue().trim();
					// Relies on fromXML having set list beforehand; parseList never creates the
					// list itself.
					list.add(p);
				}
				break;
			}
		}
	}
}
