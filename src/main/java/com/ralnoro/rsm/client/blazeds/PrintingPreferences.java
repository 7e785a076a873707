/*
 * Holds two print-template preference strings and converts them to and from a small XML document.
 * toXML writes each value as a child element of a PrintingPreferences root. fromXML parses such
 * text, finds that root among the document's top-level nodes by name, ignoring case, and hands it
 * to parsePreferences, which copies the trimmed text of each recognized child into the matching
 * field.
 */
package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PrintingPreferences implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lastSelectedPrintTemplateMoniker = "";
	
	private String defaultTemplateName = "";

    /**
     * @param lastSelectedPrintTemplateMoniker the lastSelectedPrintTemplateMoniker to set
     */
    public void setLastSelectedPrintTemplateMoniker(String lastSelectedPrintTemplateMoniker) {
        this.lastSelectedPrintTemplateMoniker = lastSelectedPrintTemplateMoniker;
    }

    /**
     * @return the lastSelectedPrintTemplateMoniker
     */
    public String getLastSelectedPrintTemplateMoniker() {
        return lastSelectedPrintTemplateMoniker;
    }
    
    /**
     * The name of the default template
     * @param templateName
     */
    public void setDefaultTemplateName( String templateName ) {
        this.defaultTemplateName = templateName;
    }
    
    /**
     * The name of the default template
     * @return the name of the default template
     */
    public String getDefaultTemplateName() {
        return this.defaultTemplateName;
    }
	
    /**
     * Both values are written into the text with markup characters escaped, and a null field is
     * written as the text "null".
     */
    public String toXML() {

		String xml = "";

		xml += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		xml += "<PrintingPreferences>\n";
		// A field set to null comes back from fromXML as the four-letter string "null", not as
		// null.
		xml += "<LastSelectedPrintTemplateMoniker>" + RSMUtils.escape(String.valueOf(lastSelectedPrintTemplateMoniker)) + "</LastSelectedPrintTemplateMoniker>\n";
		xml += "<DefaultTemplateName>" + RSMUtils.escape(String.valueOf(defaultTemplateName)) + "</DefaultTemplateName>\n";
		xml += "</PrintingPreferences>\n";

		return xml;

	}

    public void fromXML(String xml) {

		// Only the moniker is reset here, so defaultTemplateName keeps its earlier value when the
		// XML lacks that element or parsing fails.
		lastSelectedPrintTemplateMoniker = "";

		try {
			Document doc = RSMUtils.parseXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			NodeList pNodeList = doc.getChildNodes();

			for (int i = 0; i < pNodeList.getLength(); i++) {
				Node n = pNodeList.item(i);

				switch (n.getNodeType()) {
				case Node.ELEMENT_NODE:
					if(n.getNodeName().equalsIgnoreCase("PrintingPreferences")) parsePreferences(n); break;
				}

			}
		} catch (Exception e) {
			// Parse and encoding failures are printed and swallowed, so the caller gets no signal
			// and the fields keep whatever was assigned before the failure.
			e.printStackTrace();
		}

	}

	private void parsePreferences(Node n) throws Exception {

		NamedNodeMap myAttrList = n.getAttributes();
		if (myAttrList == null) return;

		NodeList myNodeList = n.getChildNodes();

		for (int i = 0; i < myNodeList.getLength(); i++) {
			Node cn = myNodeList.item(i);

			switch (cn.getNodeType()) {
			case Node.ELEMENT_NODE: {

				// An empty element such as an empty DefaultTemplateName has no child node, so the
				// matching field is left unchanged.
				if(cn.getFirstChild() == null) break;

				if(cn.getNodeName().equalsIgnoreCase("LastSelectedPrintTemplateMoniker")) {
					// Only the first child's value is read, and trimming turns "  A4 " into "A4".
					lastSelectedPrintTemplateMoniker = cn.getFirstChild().getNodeValue().trim();
				}else if(cn.getNodeName().equalsIgnoreCase("DefaultTemplateName")) {
				    defaultTemplateName = cn.getFirstChild().getNodeValue().trim();
				}

				break; }

			}
		}
	}

}
