/*
 * Describes one data-grid column by name, label and metavar, and converts collections of such
 * columns to and from a Columns XML document. The static toXML walks a collection and passes each
 * non-null field through RSMUtils.escape. fromXML parses with RSMUtils.parseXML, finds the Columns
 * root and builds one instance per Column element through parseColumns and parseColumn.
 * findBVColumn links a column to a BusinessViewColumnImpl by metavar, consuming matches from the
 * caller's vector. main runs a two-column round trip and prints both documents.
 */
package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.objects.jdbc.BusinessViewColumnImpl;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataGridColumnMetadata implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String name = "";
    private String label = "";
    private String metavar = "";

    /**
     * Builds two columns, writes them, reads the text back and writes it again, so the two printed
     * documents can be compared to check the round trip.
     */
    public static void main(String[] args)
    {
        try
        {
            Vector v = new Vector();
            DataGridColumnMetadata col1 = new DataGridColumnMetadata();
            col1.setMetavar("@id");
            col1.setLabel("idLabel");
            col1.setName("idName");
            v.add(col1);
            
            DataGridColumnMetadata col2 = new DataGridColumnMetadata();
            col2.setMetavar("@color");
            col2.setLabel("colrLabel");
            col2.setName("colorName");
            v.add(col2);
            
            String xml = toXML(v);
            System.out.println(xml);
            
            Vector v2 = fromXML(xml);
            xml = toXML(v2);
            System.out.println(xml);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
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

    /**
     * @return the metavar
     */
    public String getMetavar() {
        return metavar;
    }

    /**
     * @param metavar the metavar to set
     */
    public void setMetavar(String metavar) {
        this.metavar = metavar;
    }
    
    /**
     * Every element must be a DataGridColumnMetadata; any exception, such as a ClassCastException
     * from another type, is printed and null is returned instead of a partial document.
     */
    public static String toXML(Collection e)
    {
        try
        {
            StringBuffer buf = new StringBuffer();
            buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            buf.append("<Columns>\n");
            for (Iterator iter = e.iterator(); iter.hasNext(); )
            {
                DataGridColumnMetadata cmd = (DataGridColumnMetadata) iter.next();
                
                buf.append("<Column>\n");
                // A null field writes no element, and parseColumn then leaves that field at its
                // default, so a null reads back as an empty string.
                if (cmd.getName() != null) buf.append("<Name>" + RSMUtils.escape(cmd.getName()) + "</Name>\n");
                if (cmd.getLabel() != null) buf.append("<Label>" + RSMUtils.escape(cmd.getLabel()) + "</Label>\n");
                if (cmd.getMetavar() != null) buf.append("<Metavar>" + RSMUtils.escape(cmd.getMetavar()) + "</Metavar>\n");
                buf.append("</Column>\n");  
            }
            buf.append("</Columns>\n");
            return buf.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Never returns null: on a parse failure the columns built so far are returned, possibly none.
     */
    public static Vector fromXML(String xml)
    {
        Vector columns = new Vector();
        
        try
        {
            Document _doc = RSMUtils.parseXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));

            NodeList pNodeList = _doc.getChildNodes();

            for (int i = 0; i < pNodeList.getLength(); i++)
            {
                Node n = pNodeList.item(i);

                switch (n.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                        // The Columns element must be the document root; its name is matched
                        // ignoring case.
                        if (n.getNodeName().equalsIgnoreCase("Columns"))
                        {
                            parseColumns(columns, n);
                        }
                        break;
                }
            }  
            
        }
        catch (Exception e) { e.printStackTrace(); }
        return columns;
    }    

    private static void parseColumns(Vector columns, Node n) throws Exception
    {
        NamedNodeMap myAttrList = n.getAttributes(); if (myAttrList == null) return;
        
        NodeList myNodeList = n.getChildNodes();
        
        for(int i = 0; i < myNodeList.getLength(); i++)
        {
            Node cn = myNodeList.item(i);
            
            switch (cn.getNodeType())
            {
                case Node.ELEMENT_NODE:
                    // Children other than Column, and the text between them, are ignored.
                    if (cn.getNodeName().equalsIgnoreCase("Column"))
                    {
                        DataGridColumnMetadata cmd = parseColumn(cn);
                        if (cmd != null) columns.add(cmd);
                    }
                    break;
            }
        }
    }
    
    private static DataGridColumnMetadata parseColumn(Node n) throws Exception
    {
        DataGridColumnMetadata cmd = new DataGridColumnMetadata();
        
        NodeList myNodeList = n.getChildNodes();
        
        for(int i = 0; i < myNodeList.getLength(); i++)
        {
            Node cn = myNodeList.item(i);
            
            switch (cn.getNodeType())
            {
                case Node.ELEMENT_NODE:                    
                    // Unlike the other parsers in this package, an empty element is not skipped
                    // but sets the field to an empty string; values are trimmed.
                    if (cn.getNodeName().equalsIgnoreCase("Name"))
                    {
                        Node child = cn.getFirstChild();
                        String name = (child != null) ? child.getNodeValue().trim() : "";
                        cmd.setName(name);
                    }
                    else if (cn.getNodeName().equalsIgnoreCase("Label"))
                    {
                        Node child = cn.getFirstChild();
                        String label = (child != null) ? child.getNodeValue().trim() : "";
                        cmd.setLabel(label);
                    }
                    else if (cn.getNodeName().equalsIgnoreCase("Metavar"))
                    {
                        Node child = cn.getFirstChild();
                        String mv = (child != null) ? child.getNodeValue().trim() : "";
                        cmd.setMetavar(mv);
                    }
                    break;
            }
        }
        
        return cmd;
    }
    
    /**
     * Returns the first BusinessViewColumnImpl in the caller's vector whose metavar equals this
     * column's, ignoring case, or null when none does.
     */
    public BusinessViewColumnImpl findBVColumn(Vector bvCols)
    {
        for(int i = 0; i < bvCols.size(); i++)
        {
            BusinessViewColumnImpl bvCol = (BusinessViewColumnImpl)bvCols.get(i);
            if (bvCol.getMetaVarName().equalsIgnoreCase(this.metavar))
            {                
                // The match is removed from the caller's vector, so calling this for each grid
                // column in turn gives each one a different entry, e.g. two columns with metavar
                // @id take the first two matching entries.
                bvCols.remove(bvCol);
                return bvCol;
            }
        }
        return null;
    }
}
