/*
 * Holds a saved search as a tree and converts lists of such trees to and from XML text. A holder
 * carries a name, label, modified date and optional operator, and its entries are SearchEntry
 * leaves or nested holders. toXML writes a <Searches> document by recursing through
 * searchEntryHolderToXML and searchEntryToXML. fromXML reverses this: parseSearches calls
 * parseSearch, which calls parseEntries, which in turn calls parseEntry (and parseWords) for
 * leaves and parseSearch again for nested holders. On parsing, element and attribute names are
 * matched ignoring case and unknown elements are skipped.
 */
package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SearchEntryHolder implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Mixes SearchEntry and nested SearchEntryHolder objects; any other element type is left out
	 * when writing XML.
	 */
	private Object[] entries;
	private SearchOperatorType operatorType;
	private int objectType;
	private String label;
	private String name;
	/**
	 * Written to XML as epoch milliseconds via getTime() and read back with Long.parseLong.
	 */
	private Date modifiedDate;

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public Object[] getEntries() {
		return entries;
	}

	public void setEntries(Object[] entries) {
		this.entries = entries;
	}

	public SearchOperatorType getOperatorType() {
		return operatorType;
	}

	public void setOperatorType(SearchOperatorType operatorType) {
		this.operatorType = operatorType;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}	

	/**
	 * Emits one <Search> element; a nested holder is written as another <Search> inside <Entries>,
	 * which parseEntries reads back as a holder, so nesting depth survives a round trip.
	 */
	private static void searchEntryHolderToXML(SearchEntryHolder holder, StringBuffer xml)
	{
		xml.append("	<Search>\n");
		xml.append("	<Name>");
		xml.append(RSMUtils.escape(holder.getName()));
		xml.append("</Name>\n");
		
		xml.append("	<Label>");
		xml.append(RSMUtils.escape(holder.getLabel()));
		xml.append("</Label>\n");
		
		xml.append("	<ModifiedDate>");
		// A null date gives an empty <ModifiedDate> element, which parseSearch skips because it
		// has no child, leaving the date null again.
		if(holder.getModifiedDate() != null)
			xml.append(holder.getModifiedDate().getTime());
		xml.append("</ModifiedDate>\n");

		// operator
		if(holder.getOperatorType() != null)
		{
			// The operator is written as three attributes: its ordinal as value plus its bundle
			// name and key.
			xml.append("	<Operator value=\"" + holder.getOperatorType().getOrdinalValue() + "\" ");
			xml.append("bundle=\"" + RSMUtils.escape(holder.getOperatorType().getRbBundleName()) + "\" ");		
			xml.append("key=\"" + RSMUtils.escape(holder.getOperatorType().getRbKey()) + "\" />\n");
		}
		
		// entries
		Object[] entries = holder.getEntries();
		// A null array writes no <Entries>, so parsing leaves entries null; an empty array writes
		// an empty <Entries> that parses back to an array of length 0.
		if(entries != null)
		{
			xml.append("	<Entries>\n");
			for(int i=0; i<entries.length; i++)
			{
				Object entry = entries[i];
				if(entry instanceof SearchEntry)
					searchEntryToXML((SearchEntry)entry, xml);
				else if(entry instanceof SearchEntryHolder)
					searchEntryHolderToXML((SearchEntryHolder)entry, xml);
			}
			xml.append("	</Entries>\n");
		}
		
		xml.append("	</Search>\n");
	}
	
	/**
	 * Variable, Label and Name are always written; DataType and Option appear only when set, and
	 * parseEntry leaves them null when absent.
	 */
	private static void searchEntryToXML(SearchEntry entry, StringBuffer xml)
	{
		xml.append("		<Entry>\n");

		xml.append("			<Variable>" + RSMUtils.escape(entry.getMetavar()) + "</Variable>\n");
		xml.append("			<Label>" + RSMUtils.escape(entry.getLabel()) + "</Label>\n");
		xml.append("			<Name>" + RSMUtils.escape(entry.getName()) + "</Name>\n");

		// datatype
		if(entry.getDataType() != null)
		{
			xml.append("			<DataType value=\"" + entry.getDataType().getOrdinalValue() + "\" ");
			xml.append("bundle=\"" + RSMUtils.escape(entry.getDataType().getRbBundleName()) + "\" ");		
			xml.append("key=\"" + RSMUtils.escape(entry.getDataType().getRbKey()) + "\" />\n");
		}

		// option
		if(entry.getOption() != null)
		{
			xml.append("			<Option value=\"" + entry.getOption().getOrdinalValue() + "\" ");
			xml.append("bundle=\"" + RSMUtils.escape(entry.getOption().getRbBundleName()) + "\" ");		
			xml.append("key=\"" + RSMUtils.escape(entry.getOption().getRbKey()) + "\" />\n");
		}
		
		// words
		Object[] words = entry.getWords();
		if(words != null)
		{
			xml.append("			<Words>\n");
			for(int j=0; j<words.length; j++)
			{
				Object word = words[j];
				// A String word becomes <Word> text and a ValueLabelItem becomes an element with
				// value, id and label attributes; any other word is dropped. For example the word
				// "x" is written as <Word>x</Word>.
				if(word instanceof String)
				{
					xml.append("				<Word>" + RSMUtils.escape(word.toString()) + "</Word>\n");					
				}
				else if(word instanceof ValueLabelItem)
				{
					ValueLabelItem vli = (ValueLabelItem)word;
					xml.append("			<ValueLabelItem value=\"" + RSMUtils.escape(vli.getValue()) + "\" ");
					xml.append("id=\"" + RSMUtils.escape(vli.getId()) + "\" ");
					xml.append("label=\"" + RSMUtils.escape(vli.getLabel()) + "\" />\n");
				}
			}
			xml.append("			</Words>\n");
		}
		
		xml.append("		</Entry>\n");
	}

	/**
	 * Every element of holders must be a SearchEntryHolder, otherwise the cast throws
	 * ClassCastException.
	 */
	public static String toXML(Collection holders)
	{
		StringBuffer xml = new StringBuffer();

		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<Searches>\n");
		
		Iterator iter = holders.iterator();
		while(iter.hasNext())
		{
			SearchEntryHolder holder = (SearchEntryHolder)iter.next();
			searchEntryHolderToXML(holder, xml);
		}
		
		xml.append("</Searches>\n");
		
		return xml.toString();
	}
	
	/**
	 * Returns a Vector of top-level holders found under a root <Searches> element; any failure
	 * (bad XML, a non-numeric value or date) is printed and the holders parsed before it are
	 * returned, possibly none.
	 */
	public static List fromXML(String xml)
	{
		Vector searches = new Vector();
		
		try
		{					
	    	// The text is encoded as UTF-8 bytes to match the encoding declared in the header that
	    	// toXML writes.
	    	Document doc = RSMUtils.parseXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));   	
	    	NodeList pNodeList = doc.getChildNodes();
	    	for (int i = 0; i < pNodeList.getLength(); i++)
	    	{
		        Node node = pNodeList.item(i);
		        switch (node.getNodeType())
		        {
		          case Node.ELEMENT_NODE:
		        	  if(node.getNodeName().equalsIgnoreCase("Searches"))
		        	  	parseSearches(searches, node);
		            break;
		        }
	    	}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return searches;
	}
	
	/**
	 * Adds one holder to searches for each <Search> child, in document order.
	 */
	private static void parseSearches(Vector searches, Node node) throws Exception
	{
		NamedNodeMap myAttrList = node.getAttributes();
		if (myAttrList == null)
			return;
	    NodeList myNodeList = node.getChildNodes();
	      
	    for(int i = 0; i < myNodeList.getLength(); i++)
	    {
	      Node cn = myNodeList.item(i);
	      switch (cn.getNodeType())
	      {
	        case Node.ELEMENT_NODE:
	          if (cn.getNodeName().equalsIgnoreCase("Search"))
	          {
	        	  SearchEntryHolder holder = parseSearch(cn);
	        	  if(holder != null)
	        		  searches.add(holder);
	          }
	          break;
	      }
	    }
		
	}
	
	/**
	 * Collects <Entry> children as SearchEntry objects and nested <Search> children as holders,
	 * keeping their document order in the list.
	 */
	private static void parseEntries(ArrayList entries, Node node) throws Exception
	{
		NamedNodeMap myAttrList = node.getAttributes();
		if (myAttrList == null)
			return;
	    NodeList myNodeList = node.getChildNodes();
	      
	    for(int i = 0; i < myNodeList.getLength(); i++)
	    {
	      Node cn = myNodeList.item(i);
	      switch (cn.getNodeType())
	      {
	        case Node.ELEMENT_NODE:
	        {
	        	String nodeName = cn.getNodeName();
	        	if (nodeName.equalsIgnoreCase("Entry"))
	        	{
	        		SearchEntry entry = parseEntry(cn);
	        		if(entry != null)
	        			entries.add(entry);
	        	}
	        	else if(nodeName.equalsIgnoreCase("Search"))
	        	{
		        	  SearchEntryHolder holder = parseSearch(cn);
		        	  if(holder != null)
		        		  entries.add(holder);
	        	}
	        }
	        break;
	      }
	    }		
	}

	/**
	 * Collects <Word> text, trimmed, and <ValueLabelItem> elements in document order; a missing
	 * value, label or id attribute stays "".
	 */
	private static void parseWords(ArrayList words, Node node) throws Exception
	{
	    NodeList myNodeList = node.getChildNodes();
	      
	    for(int i = 0; i < myNodeList.getLength(); i++)
	    {
	      Node cn = myNodeList.item(i);
	      switch (cn.getNodeType())
	      {
	        case Node.ELEMENT_NODE:
	          if (cn.getNodeName().equalsIgnoreCase("Word"))
	          {
	        	  words.add(cn.getFirstChild().getNodeValue().trim());
	          }
	          else if(cn.getNodeName().equalsIgnoreCase("ValueLabelItem"))
	          {
	  			NamedNodeMap myAttrList = cn.getAttributes();
				String id = "";
				String value = "";
				String label = "";
				
				if (myAttrList == null)
					break;
		        for (int j = 0; j < myAttrList.getLength(); j++) 
		        {
		          Node cnn = myAttrList.item(j);
		          switch (cnn.getNodeType()) 
		          {
		            case Node.ATTRIBUTE_NODE:
		            {
			              	if(cnn.getNodeName().equalsIgnoreCase("value"))
			              		value = cnn.getNodeValue();
			              	else if(cnn.getNodeName().equalsIgnoreCase("label"))
			              		label = cnn.getNodeValue();
			              	else if(cnn.getNodeName().equalsIgnoreCase("id"))
			              		id = cnn.getNodeValue();
		              	}
		            break;
		          }
		        }
		        
		        ValueLabelItem vli = new ValueLabelItem();
		        vli.setId(id);
		        vli.setLabel(label);
		        vli.setValue(value);
		        
		        words.add(vli);
	          }
	          break;
	      }
	    }		
	}

	private static SearchEntry parseEntry(Node node) throws Exception
	{
		SearchEntry entry = new SearchEntry();
	    NodeList myNodeList = node.getChildNodes();
	      
	    for(int i = 0; i < myNodeList.getLength(); i++)
	    {
	      Node cn = myNodeList.item(i);
	      switch (cn.getNodeType())
	      {
	        case Node.ELEMENT_NODE:
	        {
	        	if(cn.getNodeName().equalsIgnoreCase("Words"))
	        	{
	        		ArrayList words = new ArrayList();
	        		parseWords(words, cn);
	        		// The words become an Object[] holding Strings and ValueLabelItems, the same
	        		// shape searchEntryToXML writes.
	        		entry.setWords(words.toArray());
	        	}
	        	else if(cn.getNodeName().equalsIgnoreCase("Variable"))
	        	{
	        		entry.setMetavar(cn.getFirstChild().getNodeValue().trim());
	        	}
	        	else if(cn.getNodeName().equalsIgnoreCase("Label"))
	        	{
	        		Node child = cn.getFirstChild();
	        		String label = child != null ? child.getNodeValue().trim() : "";
	        		entry.setLabel(label);
	        	}
	        	else if(cn.getNodeName().equalsIgnoreCase("Name"))
	        	{
	        		Node child = cn.getFirstChild();
	        		String name = child != null ? child.getNodeValue().trim() : "";
	        		entry.setName(name);
	        	}
	        	else if(cn.getNodeName().equalsIgnoreCase("DataType"))
	        	{
	    			NamedNodeMap myAttrList = cn.getAttributes();
	    			// A missing value attribute gives ordinal 0; a non-numeric one throws
	    			// NumberFormatException, which ends the whole fromXML parse.
	    			String ordValue = "0";
	    			String rbKey = "";
	    			String rbBundle = "";
	    			if (myAttrList == null)
	    				break;
	    	        for (int j = 0; j < myAttrList.getLength(); j++) 
	    	        {
	    	          Node cnn = myAttrList.item(j);
	    	          switch (cnn.getNodeType()) 
	    	          {
	    	            case Node.ATTRIBUTE_NODE:
	    	            {
	    		              	if(cnn.getNodeName().equalsIgnoreCase("value"))
	    		              		ordValue = cnn.getNodeValue();
	    		              	else if(cnn.getNodeName().equalsIgnoreCase("bundle"))
	    		              		rbBundle = cnn.getNodeValue();
	    		              	else if(cnn.getNodeName().equalsIgnoreCase("key"))
	    		              		rbKey = cnn.getNodeValue();
	    		              	}
	    	            break;
	    	          }
	    	        }
	    	        
	    	        DataType dt = new DataType();
	    	        dt.setOrdinalValue(Integer.parseInt(ordValue));
	    	        dt.setRbBundleName(rbBundle);
	    	        dt.setRbKey(rbKey);
	    	        
	    	        entry.setDataType(dt);
	        	}
	        	else if(cn.getNodeName().equalsIgnoreCase("Option"))
	        	{
	    			NamedNodeMap myAttrList = cn.getAttributes();
	    			String ordValue = "0";
	    			String rbKey = "";
	    			String rbBundle = "";
	    			if (myAttrList == null)
	    				break;
	    	        for (int j = 0; j < myAttrList.getLength(); j++) 
	    	        {
	    	          Node cnn = myAttrList.item(j);
	    	          switch (cnn.getNodeType()) 
	    	          {
	    	            case Node.ATTRIBUTE_NODE:
	    	            {
	    		              	if(cnn.getNodeName().equalsIgnoreCase("value"))
	    		              		ordValue = cnn.getNodeValue();
	    		              	else if(cnn.getNodeName().equalsIgnoreCase("bundle"))
	    		              		rbBundle = cnn.getNodeValue();
	    		              	else if(cnn.getNodeName().equalsIgnoreCase("key"))
	    		              		rbKey = cnn.getNodeValue();
	    		              	}
	    	            break;
	    	          }
	    	        }
	    	        
	    	        SearchOption so = new SearchOption();
	    	        so.setOrdinalValue(Integer.parseInt(ordValue));
	    	        so.setRbBundleName(rbBundle);
	    	        so.setRbKey(rbKey);
	    	        
	    	        entry.setOption(so);
	        	}
	          }
	          break;
	      }
	    }
		// If an element such as Name appears twice, the later one wins because each match
		// overwrites the field.
		return entry;		
	}
	
	private static SearchEntryHolder parseSearch(Node node) throws Exception
	{
		SearchEntryHolder holder = new SearchEntryHolder();
	    NodeList myNodeList = node.getChildNodes();
	      
	    for(int i = 0; i < myNodeList.getLength(); i++)
	    {
	      Node cn = myNodeList.item(i);
	      switch (cn.getNodeType())
	      {
	        case Node.ELEMENT_NODE:
	        {
	        	if(cn.getNodeName().equalsIgnoreCase("Name"))
	        	{
	        		Node child = cn.getFirstChild();
	        		// An element with no text, such as <Name></Name>, gives "" rather than null.
	        		String name = child != null ? child.getNodeValue().trim() : "";
	        		holder.setName(name);
	        	}	        	
	        	else if(cn.getNodeName().equalsIgnoreCase("Label"))
	        	{
	        		Node child = cn.getFirstChild();
	        		String label = child != null ? child.getNodeValue().trim() : "";
	        		holder.setLabel(label);
	        	}	        
	        	else if(cn.getNodeName().equalsIgnoreCase("ModifiedDate"))
	        	{
	        		Node child = cn.getFirstChild();
	        		if(child != null)
	        			holder.setModifiedDate(new Date(Long.parseLong(child.getNodeValue().trim())));
	        	}	        
	        	else if(cn.getNodeName().equalsIgnoreCase("Entries"))
	        	{
	        		ArrayList entries = new ArrayList();
	        		parseEntries(entries, cn);
	        		holder.setEntries(entries.toArray());
	        	}	        
	        	else if(cn.getNodeName().equalsIgnoreCase("Operator"))
	        	{
	    			NamedNodeMap myAttrList = cn.getAttributes();
	    			// Same defaults as DataType and Option: ordinal "0" and empty bundle and key
	    			// unless the attributes say otherwise.
	    			String ordValue = "0";
	    			String rbKey = "";
	    			String rbBundle = "";
	    			if (myAttrList == null)
	    				break;
	    	        for (int j = 0; j < myAttrList.getLength(); j++) 
	    	        {
	    	          Node cnn = myAttrList.item(j);
	    	          switch (cnn.getNodeType()) 
	    	          {
	    	            case Node.ATTRIBUTE_NODE:
	    	            {
	    		              	if(cnn.getNodeName().equalsIgnoreCase("value"))
	    		              		ordValue = cnn.getNodeValue();
	    		              	else if(cnn.getNodeName().equalsIgnoreCase("bundle"))
	    		              		rbBundle = cnn.getNodeValue();
	    		              	else if(cnn.getNodeName().equalsIgnoreCase("key"))
	    		              		rbKey = cnn.getNodeValue();
	    		              	}
	    	            break;
	    	          }
	    	        }
	    	        
	    	        SearchOperatorType op = new SearchOperatorType();
	    	        op.setOrdinalValue(Integer.parseInt(ordValue));
	    	        op.setRbBundleName(rbBundle);
	    	        op.setRbKey(rbKey);
	    	        holder.setOperatorType(op);
	        	}
	          }
	          break;
	      }
	    }
		return holder;		
	}	
}
