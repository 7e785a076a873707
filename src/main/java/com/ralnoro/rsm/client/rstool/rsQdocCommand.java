/*
 * Builds an HTML help and test page for metaSQL object searches. The page has a type picker and a
 * table of the variables available on the chosen type and all its parent types, each with a sample
 * condition. It also has a form to try a where and order text, then the hit count for that text,
 * and a button that opens the hits in the listflex command. Every form posts back to rstool with
 * the same server, user and either session or password fields, so each round trip can reconnect.
 * User-supplied text is passed through rsTool.escape before it is written into the page.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Properties;

public class rsQdocCommand implements rsCommandInterface  {

	public static void doCommand(RSMServer server,
			                     Properties cmdLineArguments,
			                     boolean debug, 
			                     PrintWriter out) throws Exception {
		try {
    		RSMTypeMap map = server.getObjectManager().getTypeMap();
    		String mSql = cmdLineArguments.getProperty("sql" ,"");
    		String mOrder = cmdLineArguments.getProperty("order" ,"");
    		// The type defaults to company and is turned into a code by RSMUtils.mapType. A code
    		// with no mapping ends the command with a plain message, before any HTML is written.
    		int type = RSMUtils.mapType(cmdLineArguments.getProperty("type" ,"company"));
    		RSMTypeMapping mapping = map.getTypeMapping(type);
    		if (mapping==null) { out.println("Unable to resolve type mapping."); return; }
    		out.println("<html><title>MetaSQL Quasi-Documentation</title><body>");
    		out.println("This quasi-documentation is being provided to facilitate development of the RSM");
    		out.println("object search API. A metaSQL syntax is provided which gets translated to SQL that");
    		out.println("can be executed directly against a space planning database. Select an object type");
    		out.println("and you can see all the logical variables available on that type.");
    		out.println("<p>");
    		out.println("Type:");
    		String url = "./rstool";
            String session = cmdLineArguments.getProperty("session",null);
    		out.println("<form action=\""+url+"\">");
    		out.println("<input name=\"server\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("server","localhost"))+"\"/>");
    		out.println("<input name=\"action\" type=\"hidden\" value=\"qdoc\"/>");
    		out.println("<input name=\"user\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("user",""))+"\"/>");
            // A session, when given, is sent in place of the password; the same choice is repeated
            // in each of the three forms.
            if (session!=null) {
                out.println("<input name=\"session\" type=\"hidden\" value=\""+rsTool.escape(session)+"\"/>");
            }
            else {   
                out.println("<input name=\"password\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("password",""))+"\"/>");
            }
    		out.println("<select name=\"type\">");
    		// The current type is listed first, under its numeric code, so the browser shows it as
    		// selected. Each other type is then offered by name, skipping the current one.
    		out.println("<option value=\""+type+"\">"+mapping.getTypeName()+"</option>)");
    		if (type!=RSMConstants.COMPANY)
    		    out.println("<option value=\"company\">company</option>");
    		if (type!=RSMConstants.REGION)
    		    out.println("<option value=\"region\">region</option>");
    		if (type!=RSMConstants.DISTRICT)
    		    out.println("<option value=\"district\">district</option>");
    		if (type!=RSMConstants.STORE)
    		    out.println("<option value=\"store\">store</option>");
    		if (type!=RSMConstants.DEPT)
    		    out.println("<option value=\"dept\">dept</option>");
    		if (type!=RSMConstants.AREA)
    		    out.println("<option value=\"area\">area</option>");
    		if (type!=RSMConstants.SECTION)
    		    out.println("<option value=\"section\">section</option>");
    		if (type!=RSMConstants.PLANOGRAM)
    		    out.println("<option value=\"planogram\">planogram</option>");
    		if (type!=RSMConstants.PRODUCT)
    		    out.println("<option value=\"product\">product</option>");
    		if (type!=RSMConstants.PRODUCT_SPEC)
    		    out.println("<option value=\"product_spec\">product_spec</option>");
    		out.println("<input type=\"submit\" value=\"Submit\">");
    		out.println("</select></form><p>");
    		out.println("Variables:");
    		out.println("<p>");
    		out.println("<table border=1 width=\"100%\">");
    		out.println("<tr><th>Variable</th><th>Type</th><th>Example</th><tr>");
    		// Walks from the selected mapping up through its parents by feeding getParentType into
    		// getTypeMapping, until no mapping comes back. Each ancestor's variables are listed
    		// under that ancestor's own type name.
    		while (mapping!=null) {
    			ArrayList properties = mapping.getProperties();
    			// Disabled mappings and the fixture and subfixture types add no rows, but the walk
    			// still climbs past them to their parents.
    			if ((mapping.isEnabled())&&(mapping.getTypeCode()!=RSMConstants.FIXTURE)&&(mapping.getTypeCode()!=RSMConstants.SUBFIXTURE))
    			    for (int j = 0; j<properties.size(); j++) {
		    		    RSMObjectProperty p = (RSMObjectProperty)properties.get(j);
		    		    out.println("<tr>");
		    		    out.println("<td>"+mapping.getTypeName()+"."+p.getLogicalName()+"</td>");
		    		    // Each case writes a sample condition. Strings compare with a quoted
		    		    // literal, numbers with 4, and dates with a JDBC timestamp escape built
		    		    // from the current time. Any other property type gets only the name cell
		    		    // and an otherwise empty row.
		    		    switch (p.getType()) {
		    			    case RSMConstants.STRING_TYPE:
		    			    case RSMConstants.BIG_STRING_TYPE:
		    				    out.println("<td>String</td>");
		    				    out.println("<td>@"+mapping.getTypeName()+"."+p.getLogicalName()+"='foo'"+"</td>");
		    				    break;
		    			    case RSMConstants.DECIMAL_TYPE:
		    				    out.println("<td>Decimal</td>");
		    				    out.println("<td>@"+mapping.getTypeName()+"."+p.getLogicalName()+"="+4+"</td>");
		    				    break;
		    			    case RSMConstants.INTEGER_TYPE:
		    				    out.println("<td>Integer</td>");
		    				    out.println("<td>@"+mapping.getTypeName()+"."+p.getLogicalName()+"="+4+"</td>");
		    				    break;
		    			    case RSMConstants.DATE_TYPE:
		    				    Timestamp ts = new Timestamp(System.currentTimeMillis());
		    				    out.println("<td>Date</td>");
		    				    out.println("<td>@"+mapping.getTypeName()+"."+p.getLogicalName()+"={ts '"+ts.toString()+"'}"+"</td>");
		    				    break;
		    			    default:
		    				    break;
		    		    }
		    		    out.println("</tr>");
    			    }
    			mapping = map.getTypeMapping(map.getParentType(mapping.getTypeCode()));
    		}
    		out.println("</table>");
    		out.println("<p>");
    		out.println("Test Query:");
    		// Resends the raw type argument rather than the numeric code, and pre-fills the sql
    		// and order boxes with the current text so the user can edit and resubmit it.
    		out.println("<form action=\"./rstool\">");
    		out.println("<input name=\"server\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("server","localhost"))+"\"/>");
    		out.println("<input name=\"action\" type=\"hidden\" value=\"qdoc\"/>");
    		out.println("<input name=\"user\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("user",""))+"\"/>");
    		out.println("<input name=\"type\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("type","company"))+"\"/>");
            if (session!=null) {
                out.println("<input name=\"session\" type=\"hidden\" value=\""+rsTool.escape(session)+"\"/>");
            }
            else {
    		    out.println("<input name=\"password\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("password",""))+"\"/>");
            }
    		out.println("<textarea name=\"sql\" rows=10 cols=80>");
    		out.print(rsTool.escape(mSql));
    		out.println("</textarea>");
    		out.println("<p>Test OrderBy:<p>");
    		out.println("<textarea name=\"order\" rows=5 cols=80>");
    		out.print(rsTool.escape(mOrder));
    		out.println("</textarea>");
    		out.println("<input type=\"submit\" value=\"Submit\">");
    		out.println("</form>");
    	    out.println("<p>Results:<p>");
            // The query runs in its own try so a bad metaSQL text or server error shows in the
            // results area and the page still closes its forms. String.valueOf prints null for an
            // exception without a message.
            try {
		        // An empty sql and order, which are the defaults, are passed on as they are.
		        RSMObjectStream os = server.getObjectManager().getObjectStream(type, mSql, mOrder);
		        out.println(os.getStreamSize()+" object(s) found.");
	    	    // Opens the listflex command in a new window with the same where and order text,
	    	    // asking for XML details starting at observation 0 with nobs 100.
	    	    out.println("<p><form target=\"_blank\" action=\"./rstool\">"); 
	    	    out.println("<input name=\"server\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("server","localhost"))+"\"/>");
	    	    out.println("<input name=\"action\" type=\"hidden\" value=\"listflex\"/>");
	    	    out.println("<input name=\"xml\" type=\"hidden\" value=\"true\"/>");
	    	    out.println("<input name=\"obs\" type=\"hidden\" value=\"0\"/>");
	    	    out.println("<input name=\"nobs\" type=\"hidden\" value=\"100\"/>");
	    	    out.println("<input name=\"details\" type=\"hidden\" value=\"true\"/>");
	    	    out.println("<input name=\"user\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("user",""))+"\"/>");
	    	    out.println("<input name=\"type\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("type","company"))+"\"/>");
	    	    out.println("<input name=\"where\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("sql",""))+"\"/>");
	    	    out.println("<input name=\"order\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("order",""))+"\"/>");
                if (session!=null) {
                    out.println("<input name=\"session\" type=\"hidden\" value=\""+rsTool.escape(session)+"\"/>");
                }
                else {
	    	        out.println("<input name=\"password\" type=\"hidden\" value=\""+rsTool.escape(cmdLineArguments.getProperty("password",""))+"\"/>");
                }
	    	    out.println("<input type=\"submit\" value=\"View\">"); 
	    	    out.println("</form>");
	    	}
	    	catch (Exception se) {
	    		out.println(rsTool.escape(String.valueOf(se.getMessage())));
            }
		}
		catch(Exception e) {
			// Unlike the properties command, the error text is posted before the stack trace.
			if (cmdLineArguments.containsKey("xml")) out.println("<error>");
			rsTool.postError(out,e.getMessage());
			if (debug) e.printStackTrace(out);
			if (cmdLineArguments.containsKey("xml")) out.println("</error>");
		}

	}
    
    /**
     * Passes the map, the text and the type code straight to RSMUtils.compileMetaSQL.
     */
    public static String compileMetaSQL(RSMTypeMap map, String mSql, int type) throws Exception {
        return RSMUtils.compileMetaSQL(map, mSql, type);
    }

	public static void doCommandHelp(PrintWriter out) {
	}
	
	/**
	 * Declares HTML as the content type of this command's output.
	 */
	public static String getContentType() {
		return ("text/html");
	}

}
