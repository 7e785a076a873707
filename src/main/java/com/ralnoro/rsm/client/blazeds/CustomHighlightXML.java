/*
 * Writes and reads two tables keyed by property name: one maps each property to a list of break
 * points, the other to a list of subrange colours. The tables given to the constructor are kept by
 * reference, so generate reads from them and the parse methods add entries straight into them,
 * where the caller sees them. generate appends CustomBreaks and CustomColors fragments with no XML
 * declaration, for embedding in a larger document. parseCustomBreaks and parseCustomColors take
 * those two elements back, reading break points as Double and colours as Integer.
 */
package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CustomHighlightXML 
{
    /**
     * Keys must be Strings and values ArrayLists for generate to write them; parsing stores
     * ArrayLists of Double here.
     */
    private Hashtable _breakPoints = null;
    /**
     * Same shape as the break-point table, but parsing stores ArrayLists of Integer.
     */
    private Hashtable _subrangeColors = null;
    
    public CustomHighlightXML(Hashtable breakPoints, Hashtable subrangeColors)
    {
        _breakPoints = breakPoints;
        _subrangeColors = subrangeColors;
    }
    
    public void generate(StringBuffer bf)
    {
        bf.append("<CustomBreaks>\n");
        try
        {
            // Hashtable iteration order is not defined, so properties may be written in any order;
            // parsing does not depend on that order.
            Iterator it = _breakPoints.entrySet().iterator();
            while (it.hasNext()) 
            {
                bf.append("<PropertyBreaks>\n");
                Map.Entry pair = (Map.Entry)it.next();
                // A non-String key or non-ArrayList value throws ClassCastException, which ends
                // this section; the closing CustomBreaks tag is still appended.
                String mv = (String)pair.getKey();
                // Property names are escaped; values are written as they are.
                bf.append("<Property>" + RSMUtils.escape(mv) + "</Property>\n");
                bf.append("<Breaks>\n");
                ArrayList bpts = (ArrayList)pair.getValue();
                for (int i = 0; i < bpts.size(); i++)
                {
                    // Each point is written through toString, e.g. Double 2.5 as 2.5, which
                    // parseBreaks reads back with Double.valueOf.
                    String brk = bpts.get(i).toString();
                    bf.append("<BreakPoint>" + brk + "</BreakPoint>\n");
                }
                bf.append("</Breaks>\n");
                bf.append("</PropertyBreaks>\n");
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        bf.append("</CustomBreaks>\n");
        
        bf.append("<CustomColors>\n");
        try
        {
            Iterator it = _subrangeColors.entrySet().iterator();
            while (it.hasNext()) 
            {
                bf.append("<PropertyColors>\n");
                Map.Entry pair = (Map.Entry)it.next();
                String mv = (String)pair.getKey();
                bf.append("<Property>" + RSMUtils.escape(mv) + "</Property>\n");
                bf.append("<Colors>\n");
                ArrayList colors = (ArrayList)pair.getValue();
                for (int i = 0; i < colors.size(); i++)
                {
                    // Colours are written through toString, so Integer 255 appears as 255 and
                    // parseColors reads it back with Integer.valueOf.
                    String clr = colors.get(i).toString();
                    bf.append("<SubrangeColor>" + clr + "</SubrangeColor>\n");
                }
                bf.append("</Colors>\n");
                bf.append("</PropertyColors>\n");
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        bf.append("</CustomColors>\n");        
    }
    
    /**
     * Expects the CustomBreaks element; each non-empty PropertyBreaks child adds or replaces one
     * table entry, and other children are ignored.
     */
    public void parseCustomBreaks(Node n) throws Exception 
    {
        NamedNodeMap myAttrList = n.getAttributes(); if (myAttrList == null) return;
        
        NodeList myNodeList = n.getChildNodes();
        
        for(int i = 0; i < myNodeList.getLength(); i++)
        {
            Node cn = myNodeList.item(i);
            
            switch (cn.getNodeType())
            {
                case Node.ELEMENT_NODE:
                    // An element with no children at all cannot hold a Property, so it is skipped.
                    if (cn.getFirstChild() == null) continue;
                    if (cn.getNodeName().equalsIgnoreCase("PropertyBreaks"))
                    {                        
                        this.parsePropertyBreaks(cn);
                    }
                    break;
            }
        }
    }    

    private void parsePropertyBreaks(Node n) throws Exception
    {
        NamedNodeMap myAttrList = n.getAttributes(); if (myAttrList == null) return;
        
        NodeList myNodeList = n.getChildNodes();
    
        // Stays null when no non-empty Property child is found; Hashtable rejects a null key with
        // NullPointerException, which then propagates to the caller. A property already in the
        // table has its list replaced.
        String property = null;
        // One list per PropertyBreaks element; several Breaks children all add to this same list.
        ArrayList breakPoints = new ArrayList();
        
        for(int i = 0; i < myNodeList.getLength(); i++)
        {
            Node cn = myNodeList.item(i);
            
            switch (cn.getNodeType())
            {
                case Node.ELEMENT_NODE:
                    if (cn.getFirstChild() == null) {continue;}                    
                    if (cn.getNodeName().equalsIgnoreCase("Property"))
                    {
                        // If Property appears more than once, the last one wins.
                        property = cn.getFirstChild().getNodeValue().trim();
                    }
                    else if (cn.getNodeName().equalsIgnoreCase("Breaks"))
                    {
                        parseBreaks(breakPoints, cn);
                    }
                    break;           
            }
        } 
        // Put informations in hashtable
        _breakPoints.put(property, breakPoints);
    }    

    private void parseBreaks(ArrayList breakPoints, Node n) throws Exception
    {
        NamedNodeMap myAttrList = n.getAttributes(); if (myAttrList == null) return;
        
        NodeList myNodeList = n.getChildNodes();
        
        for(int i = 0; i < myNodeList.getLength(); i++)
        {
            Node cn = myNodeList.item(i);
            
            switch (cn.getNodeType())
            {
                case Node.ELEMENT_NODE:
                    if (cn.getFirstChild() == null) continue;
                    if (cn.getNodeName().equalsIgnoreCase("BreakPoint"))
                    {
                        String val = cn.getFirstChild().getNodeValue().trim();
                        // Text that is not a decimal number throws NumberFormatException out of
                        // the whole parse.
                        Double bp = Double.valueOf(val);
                        breakPoints.add(bp);
                    }
                    break;
            }
        }
    }
    
    /**
     * Mirrors parseCustomBreaks for the CustomColors element and its PropertyColors children.
     */
    public void parseCustomColors(Node n) throws Exception 
    {
        NamedNodeMap myAttrList = n.getAttributes(); if (myAttrList == null) return;
        
        NodeList myNodeList = n.getChildNodes();
        
        for(int i = 0; i < myNodeList.getLength(); i++)
        {
            Node cn = myNodeList.item(i);
            
            switch (cn.getNodeType())
            {
                case Node.ELEMENT_NODE:
                    if (cn.getFirstChild() == null) continue;
                    if (cn.getNodeName().equalsIgnoreCase("PropertyColors"))
                    {                        
                        this.parsePropertyColors(cn);
                    }
                    break;
            }
        }
    }    

    private void parsePropertyColors(Node n) throws Exception
    {
        NamedNodeMap myAttrList = n.getAttributes(); if (myAttrList == null) return;
        
        NodeList myNodeList = n.getChildNodes();
    
        // As with break points, a missing Property leaves this null and the table put below
        // throws.
        String property = null;
        ArrayList subrangeColors = new ArrayList();
        
        for(int i = 0; i < myNodeList.getLength(); i++)
        {
            Node cn = myNodeList.item(i);
            
            switch (cn.getNodeType())
            {
                case Node.ELEMENT_NODE:
                    if (cn.getFirstChild() == null) {continue;}                    
                    if (cn.getNodeName().equalsIgnoreCase("Property"))
                    {
                        property = cn.getFirstChild().getNodeValue().trim();
                    }
                    else if (cn.getNodeName().equalsIgnoreCase("Colors"))
                    {
                        parseColors(subrangeColors, cn);
                    }
                    break;           
            }
        } 
        // Put informations in hashtable
        _subrangeColors.put(property, subrangeColors);
    }    

    private void parseColors(ArrayList subrangeColors, Node n) throws Exception
    {
        NamedNodeMap myAttrList = n.getAttributes(); if (myAttrList == null) return;
        
        NodeList myNodeList = n.getChildNodes();
        
        for(int i = 0; i < myNodeList.getLength(); i++)
        {
            Node cn = myNodeList.item(i);
            
            switch (cn.getNodeType())
            {
                case Node.ELEMENT_NODE:
                    if (cn.getFirstChild() == null) continue;
                    if (cn.getNodeName().equalsIgnoreCase("SubrangeColor"))
                    {
                        String val = cn.getFirstChild().getNodeValue().trim();
                        // Colours must be decimal integer text; e.g. "255" becomes Integer 255,
                        // while "0xFF" throws NumberFormatException.
                        Integer clr = Integer.valueOf(val);
                        subrangeColors.add(clr);
                    }
                    break;
            }
        }
    }    

}
