/*
 * Holds a label, a display flag, two view names, two wizard ids, a priority code and an optional
 * collection of items, and converts them to and from a small XML document. toXML builds the text
 * by string concatenation and passes each text value through RSMUtils.escape. fromXML first resets
 * every field to its declared default, then parses the text with RSMUtils.parseXML and hands the
 * CollaborationPreferences root to parsePreferences. parsePreferences sets one field per
 * recognised child element and sends a List element on to parseList. Parse exceptions are printed
 * and swallowed, so fields read before a failure keep their new values and the rest keep their
 * defaults.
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

public class CollaborationPreferences implements Serializable
{
    private static final long serialVersionUID = 1L;

	private boolean displayed = false;
    private String label = "";
    
    /**
     * Null until set; toXML writes a List element only when this is non-null, and fromXML always
     * replaces it with a new Vector, which stays empty if the XML has no items.
     */
    private Collection list = null;
    
    /**
     * These defaults must match the resets at the top of fromXML, since a document without the
     * matching element leaves the reset value in place.
     */
    private String lastEventView = "myteamopen";
    
    private String lastTeamView = "myteams";
    
    /**
     * -1 is what fromXML restores before parsing, so a missing or empty LastEventWizardTeamId
     * element yields -1; the event-type id below behaves the same way.
     */
    private long lastEventWizardTeamId = -1;
    private long lastEventWizardEventTypeId = -1;
    
    private String lastEventWizardPriorityCode = "M";

    /**
	 * @return the lastEventWizardTeamId
	 */
	public long getLastEventWizardTeamId() {
		return lastEventWizardTeamId;
	}

	/**
	 * @param lastEventWizardTeamId the lastEventWizardTeamId to set
	 */
	public void setLastEventWizardTeamId(long lastEventWizardTeamId) {
		this.lastEventWizardTeamId = lastEventWizardTeamId;
	}

	/**
	 * @return the lastEventWizardEventTypeId
	 */
	public long getLastEventWizardEventTypeId() {
		return lastEventWizardEventTypeId;
	}

	/**
	 * @param lastEventWizardEventTypeId the lastEventWizardEventTypeId to set
	 */
	public void setLastEventWizardEventTypeId(long lastEventWizardEventTypeId) {
		this.lastEventWizardEventTypeId = lastEventWizardEventTypeId;
	}

	/**
	 * @return the lastEventWizardPriorityCode
	 */
	public String getLastEventWizardPriorityCode() {
		return lastEventWizardPriorityCode;
	}

	/**
	 * @param lastEventWizardPriority the lastEventWizardPriorityCode to set
	 */
	public void setLastEventWizardPriorityCode(String lastEventWizardPriority) {
		this.lastEventWizardPriorityCode = lastEventWizardPriority;
	}

	/**
	 * @return the lastEventView
	 */
	public String getLastEventView() {
		return lastEventView;
	}

	/**
	 * @param lastEventView the lastEventView to set
	 */
	public void setLastEventView(String lastEventView) {
		this.lastEventView = lastEventView;
	}

	/**
	 * @return the lastTeamView
	 */
	public String getLastTeamView() {
		return lastTeamView;
	}

	/**
	 * @param lastTeamView the lastTeamView to set
	 */
	public void setLastTeamView(String lastTeamView) {
		this.lastTeamView = lastTeamView;
	}

	/**
     * @return the displayed
     */
    public boolean isDisplayed() {
        return displayed;
    }

    /**
     * @param displayed the displayed to set
     */
    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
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
     * Label, Item text, the view names and the priority code pass through RSMUtils.escape; the ids
     * are written as they are.
     */
    public String toXML()
    {
        String xml = "";
        xml += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        xml += "<CollaborationPreferences>\n";
        xml += "<Label>" + RSMUtils.escape(this.getLabel()) + "</Label>\n";
        // Written as true or false; parsePreferences compares ignoring case, so the flag reads
        // back unchanged.
        xml += "<Displayed>" + this.isDisplayed() + "</Displayed>\n";
        xml += "<LastEventView>" + RSMUtils.escape(this.lastEventView) + "</LastEventView>\n";
        xml += "<LastTeamView>" + RSMUtils.escape(this.lastTeamView) + "</LastTeamView>\n";
        // Ids are plain decimal text, e.g. -1 becomes "-1", which parsePreferences reads back with
        // Long.parseLong.
        xml += "<LastEventWizardTeamId>" + this.lastEventWizardTeamId + "</LastEventWizardTeamId>\n";
        xml += "<LastEventWizardEventTypeId>" + this.lastEventWizardEventTypeId + "</LastEventWizardEventTypeId>\n";
        xml += "<LastEventWizardPriorityCode>" + RSMUtils.escape(this.lastEventWizardPriorityCode) + "</LastEventWizardPriorityCode>\n";
        // A null list writes no List element at all, while an empty collection writes an empty
        // List element; both read back as an empty Vector.
        if (this.getList() != null) 
        {
        	xml += "<List>\n";
        	try
            {
        		for (int i = 0; i < this.getList().size(); i++)
                {
                    // Each pass converts the collection to a new array and takes element i, so
                    // items follow the collection's iteration order and are written through their
                    // toString.
                    String p = getList().toArray()[i].toString();
                    xml += "<Item>" + RSMUtils.escape(p) + "</Item>\n";
                }
            }
            catch (Exception e) 
            {
                // After a failure the items written so far stay, and the closing List tag below is
                // still appended.
                e.printStackTrace();
            }
        	xml += "</List>\n";
        }
        xml += "</CollaborationPreferences>\n";
        return xml;
    }

    public void fromXML (String xml)
    {
        // Resetting first means an element absent from the XML takes its default rather than
        // whatever this object held before the call.
        displayed = false;
        label  = "";
        list = null;
        this.lastTeamView = "myteams";
        this.lastEventView = "myteamopen";
        this.lastEventWizardTeamId = -1;
        this.lastEventWizardEventTypeId = -1;
        this.lastEventWizardPriorityCode = "M";    
        
        // Created before parsing because parseList adds to it; it stays empty when no Item is
        // found.
        list = new Vector();
        try
        {
            Document _doc = RSMUtils.parseXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));

            // Only the document's direct children are scanned, so the CollaborationPreferences
            // element must be the root; its name is matched ignoring case.
            NodeList pNodeList = _doc.getChildNodes();

            for (int i = 0; i < pNodeList.getLength(); i++)
            {
                Node n = pNodeList.item(i);

                switch (n.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                        if (n.getNodeName().equalsIgnoreCase("CollaborationPreferences"))
                        {
                            this.parsePreferences(n);
                        }
                        break;
                }
            }
        }
        catch (Exception e) 
        {
            // Parse and number-format errors stop processing at the failing element; fields set
            // before it are kept.
            e.printStackTrace();
        }
    }
    
    private void parsePreferences(Node n) throws Exception 
    {
        // DOM gives element nodes an attribute map, so this return applies only to nodes of other
        // kinds.
        NamedNodeMap myAttrList = n.getAttributes(); if (myAttrList == null) return;
        
        NodeList myNodeList = n.getChildNodes();
        
        for(int i = 0; i < myNodeList.getLength(); i++)
        {
            Node cn = myNodeList.item(i);
            
            switch (cn.getNodeType())
            {
                case Node.ELEMENT_NODE:
                    // The List test comes before the empty-content test, so an empty List element
                    // still reaches parseList, which then adds nothing.
                    if (cn.getNodeName().equalsIgnoreCase("List"))
                    {
                        this.parseList(cn);
                    }
                    else 
                    {
                        // An element with no child at all, such as the Label element written for
                        // an empty label, is skipped and keeps its reset value.
                        if (cn.getFirstChild() == null) continue;
                        // Text values are trimmed, so leading or trailing spaces in a label are
                        // lost on a round trip; any Displayed text other than true, in any case,
                        // reads as false, and a non-numeric id throws NumberFormatException, which
                        // ends parsing in fromXML.
                        if (cn.getNodeName().equalsIgnoreCase("Displayed"))
                        {
                            if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"))
                                displayed = true;
                            else
                                displayed = false;
                        }
                        else if (cn.getNodeName().equalsIgnoreCase("Label"))
                            label = cn.getFirstChild().getNodeValue().trim();
                        else if (cn.getNodeName().equalsIgnoreCase("LastEventView"))
                            lastEventView = cn.getFirstChild().getNodeValue().trim();
                        else if (cn.getNodeName().equalsIgnoreCase("LastTeamView"))
                            lastTeamView = cn.getFirstChild().getNodeValue().trim();
                        else if (cn.getNodeName().equalsIgnoreCase("LastEventWizardPriorityCode"))
                            lastEventWizardPriorityCode = cn.getFirstChild().getNodeValue().trim();
                        else if (cn.getNodeName().equalsIgnoreCase("LastEventWizardTeamId"))
                            lastEventWizardTeamId = Long.parseLong(cn.getFirstChild().getNodeValue().trim());
                        else if (cn.getNodeName().equalsIgnoreCase("LastEventWizardEventTypeId"))
                            lastEventWizardEventTypeId = Long.parseLong(cn.getFirstChild().getNodeValue().trim());                        
                    }
                    break;
            }
        }
    }  

    private void parseList(Node n) throws Exception 
    {
        NamedNodeMap myAttrList = n.getAttributes(); if (myAttrList == null) return;
        
        NodeList myNodeList = n.getChildNodes();
        
        for(int i = 0; i < myNodeList.getLength(); i++)
        {
            Node cn = myNodeList.item(i);
            
            switch (cn.getNodeType())
            {
                case Node.ELEMENT_NODE:
                    // Empty Item elements are dropped, so an item whose text is empty does not
                    // survive a round trip.
                    if (cn.getFirstChild() == null) continue;
                    if (cn.getNodeName().equalsIgnoreCase("Item"))
                    {
                        // Items come back as trimmed Strings whatever type the collection held
                        // when it was written.
                        String i18n = cn.getFirstChild().getNodeValue().trim();
                        list.add(i18n);
                    }
                    break;
            }
        }
    }    
}
