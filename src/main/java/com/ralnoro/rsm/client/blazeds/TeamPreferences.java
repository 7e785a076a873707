/*
 * Holds a team panel's display state and converts it to and from XML: a displayed flag, a label,
 * four state strings and a list of items. toXML writes one element per field, plus a List of Item
 * elements when the list is non-null. fromXML resets every field to its default and parses with
 * RSMUtils.parseXML. It hands a TeamPreferences root to parsePreferences, which passes any List
 * element on to parseList. Element names match ignoring case, and a parse error is printed and
 * swallowed, keeping whatever was set before it.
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

public class TeamPreferences  implements Serializable {
  private static final long serialVersionUID = 1L;
  private boolean displayed = false;
  private String label = "";
  /**
   * Null until setList or fromXML sets it. fromXML always leaves a Vector here, so a reparsed
   * object writes a List element even when it has no items.
   */
  private Collection list = null;
  private String pogState = "default";
  private String docState = "default";
  private String eventState = "default";
  private String memberState = "default";
  
  
  public String getPogState() {
    return pogState;
  }
  public void setPogState(String pogState) {
    this.pogState = pogState;
  }
  public String getDocState() {
    return docState;
  }
  public void setDocState(String docState) {
    this.docState = docState;
  }
  public String getEventState() {
    return eventState;
  }
  public void setEventState(String eventState) {
    this.eventState = eventState;
  }
  public String getMemberState() {
    return memberState;
  }
  public void setMemberState(String memberState) {
    this.memberState = memberState;
  }
  public boolean isDisplayed() {
    return displayed;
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
   * Text values go through RSMUtils.escape. Displayed is written as Java boolean text, true or
   * false.
   */
  public String toXML() {
    String xml = "";
    xml += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    xml += "<TeamPreferences>\n";
    xml += "<Label>" + RSMUtils.escape(getLabel()) + "</Label>\n";
    xml += "<pogState>" + RSMUtils.escape(getPogState()) + "</pogState>\n";
    xml += "<eventState>" + RSMUtils.escape(getEventState()) + "</eventState>\n";
    xml += "<memberState>" + RSMUtils.escape(getMemberState()) + "</memberState>\n";
    xml += "<docState>" + RSMUtils.escape(getDocState()) + "</docState>\n";
    xml += "<Displayed>" + isDisplayed() + "</Displayed>\n";
    if (getList() != null) {
      xml += "<List>\n";
      try {
        for (int i=0 ; i < getList().size() ; i++) {
          // Items are written through toString in the collection's iteration order, so elements of
          // any type are accepted.
          String p = getList().toArray()[i].toString();
          xml += "<Item>" + RSMUtils.escape(p) + "</Item>\n";
        }
      } catch (Exception e) {
        // A failure while writing items is printed, and the List element is still closed, holding
        // the items written so far.
        e.printStackTrace();
      }
      xml += "</List>\n";
    }
    xml += "</TeamPreferences>\n";
    return xml;
  }


  public void fromXML(String xml) {
    displayed = false;
    label = "";
    list = null;
    pogState = "default";
    docState = "default";
    eventState = "default";
    memberState = "default";
    
    // parseList adds items to this new Vector, which replaces any list given earlier to setList.
    list = new Vector();
    Node n;
    
    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
      Document doc = com.ralnoro.rsm.rmi.RSMUtils.parseXML(bais);
      NodeList pNodeList = doc.getChildNodes();
      for (int i=0 ; i < pNodeList.getLength() ; i++) {
         n = pNodeList.item(i);
         switch (n.getNodeType()) {
         case Node.ELEMENT_NODE:
          // Only a root named TeamPreferences, matched ignoring case, is read. Any other root
          // leaves all the defaults.
          if (n.getNodeName().equalsIgnoreCase("TeamPreferences")) {
             parsePreferences(n);
             }
            break;
         }
       }
    } catch (Exception e) {
      // Fields parsed before a failure keep their values, and the rest stay at the defaults set
      // above.
      e.printStackTrace();
    }
  }
  
  private void parsePreferences(Node n) throws Exception {
    Node cn;
    //Retrieves a NamedNodeMap of this node's attributes
    NamedNodeMap myAttrList = n.getAttributes();
    //If the node has no attribute map, return
    if (myAttrList == null) {
      return;
    }
    //Retrieves a NodeList object that contains all the children of this node. If
    //there are no children, this is an empty NodeList
    NodeList myNodeList = n.getChildNodes();
    for (int i=0 ; i < myNodeList.getLength() ; i++) {
       cn = myNodeList.item(i);
       switch (cn.getNodeType()) {
       case Node.ELEMENT_NODE:
        // Checked before the empty-child test, so an empty List element is still handled and
        // yields an empty list. The break skips the scalar matching below.
        if (cn.getNodeName().equalsIgnoreCase("List")) {
            parseList(cn);
            break;
        }
        // An empty scalar element keeps its default, so an empty Label leaves the label as the
        // empty string.
        if (cn.getFirstChild() == null) { 
          break; 
        }
        if (cn.getNodeName().equalsIgnoreCase("Displayed")) {
            // The text is not trimmed, so only text equal to true, ignoring case, sets displayed.
            // Whitespace around it gives false.
            if (cn.getFirstChild().getNodeValue().equalsIgnoreCase("true")) {
              displayed = true;
            }
            else {
              displayed = false;
            }
        }
        else if (cn.getNodeName().equalsIgnoreCase("Label")) 
        {
            label = cn.getFirstChild().getNodeValue().trim();
        }
        else if (cn.getNodeName().equalsIgnoreCase("pogState")) 
        {
            pogState = cn.getFirstChild().getNodeValue().trim();
        }
        else if (cn.getNodeName().equalsIgnoreCase("memberState")) 
        {
            memberState = cn.getFirstChild().getNodeValue().trim();
        }
        else if (cn.getNodeName().equalsIgnoreCase("docState")) 
        {
            docState = cn.getFirstChild().getNodeValue().trim();
        }
        else if (cn.getNodeName().equalsIgnoreCase("eventState")) 
        {
            eventState = cn.getFirstChild().getNodeValue().trim();
        } 
       }
    }
  }
  
  private void parseList(Node n) throws Exception {
    Node cn;
    //Retrieves a NamedNodeMap of this node's attributes
    NamedNodeMap myAttrList = n.getAttributes();
    //If the node has no attribute map, return
    if (myAttrList == null) {
      return;
    }
    //Retrieves a NodeList object that contains all the children of this node. If
    //there are no children, this is an empty NodeList
    NodeList myNodeList = n.getChildNodes();
    for (int i=0 ; i < myNodeList.getLength() ; i++) {
       cn = myNodeList.item(i);
       switch (cn.getNodeType()) {
       case Node.ELEMENT_NODE:
        if (cn.getFirstChild() == null) { 
          break; 
        }
        if (cn.getNodeName().equalsIgnoreCase("Item")) 
        {
          // Each non-empty Item adds its trimmed text to the Vector that fromXML created, keeping
          // order and duplicates. The check above skips empty Items.
          String p = cn.getFirstChild().getNodeValue().trim();
          list.add(p);
        } 
        
       }
    }
  }

}
