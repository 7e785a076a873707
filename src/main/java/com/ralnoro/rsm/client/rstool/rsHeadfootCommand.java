/*
 * Carries out rstool's head/foot-set actions. It checks for listdefault, list, new, delete and
 * update in that order, acts on the first key present through the server's object manager, and
 * otherwise prints usage. Listing, creating and updating print each resulting set through
 * printHeadFootSetXML, which writes child elements or, when flex is true, a single element with
 * attributes. The listdefault, list and new paths open a headerfootersets wrapper, and the finally
 * block closes it even after an error; delete and update write no wrapper. Any exception is caught
 * and reported through rsTool.postError, framed in error tags when the xml key is present.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.servlets.rsWebUtils;

import java.io.PrintWriter;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class rsHeadfootCommand implements rsCommandInterface {

    public static void doCommand(
        RSMServer server, 
        Properties cmdLineArguments, 
        boolean debug,
        PrintWriter out) throws Exception {
    	
    	// The caller stores the servlet request in the arguments; here it is used only for the
    	// locale handed to printHeadFootSetXML for header and footer substitution.
    	HttpServletRequest request = (HttpServletRequest) cmdLineArguments.get("HttpServletRequest"); 
        ResourceBundle bundle = rsTool.getResourceBundle();
        // This is raised only after an opening headerfootersets tag is written, so the finally
        // block writes the matching closing tag exactly once, whichever return or exception ends
        // the method.
        boolean doEndHeadFootSet = false;
        
        try {
        	RSMObjectManager objMgr = server.getObjectManager();
	        if (cmdLineArguments.containsKey("listdefault")) {
	            out.println("<headerfootersets>");
	            doEndHeadFootSet = true;
	            // The level defaults to "pog" and is turned into a numeric type by
	            // rsListCommand.mapType; when no default set exists for that type, the output is
	            // an empty wrapper.
	            String typeStr = cmdLineArguments.getProperty("level","pog");
	            int type = rsListCommand.mapType(typeStr);
	            RSMHeadFootSet hfs = objMgr.getDefaultHeadFootSet(type);
	            if (hfs != null) {
	                printHeadFootSetXML(server, hfs, out, cmdLineArguments, rsWebUtils.getLocale(request)); 
	            }                                
	            return;
	        } else if (cmdLineArguments.containsKey("list")) {
	            out.println("<headerfootersets>");
	            doEndHeadFootSet = true;
	            // An id takes precedence over a name; with neither, every set returned by
	            // getHeadFootSets is printed.
	            String name = cmdLineArguments.getProperty("name",null);
	            String idStr = cmdLineArguments.getProperty("id",null);
	            long id = -1;
	            if (idStr != null) {
	                // A prefixed form such as "hf_42" is accepted, since every "hf_" is removed
	                // before parsing, giving 42; anything that still is not a number becomes a
	                // BadHFId error.
	                idStr = idStr.replaceAll("hf_", "");
	                try {
	                    id = Long.parseLong(idStr);
	                } catch (Exception ex) {
	                    throw new Exception(
	                            rsTool.formatMessage("BadHFId.txt", idStr));
	                }
	                RSMHeadFootSet hfs = 
	                    objMgr.getHeadFootSetById(id);
	                // A missing set is reported by throwing, so the outer catch writes the error
	                // inside the wrapper that is already open.
	                if (hfs != null) {
	                    printHeadFootSetXML(server, hfs, out, cmdLineArguments, rsWebUtils.getLocale(request));
	                    return;
	                } else {
	                    throw new Exception(rsTool.formatMessage("HeadFootSetIdNotFound.fmt.txt","" + id));
	                }
	            } else if (name != null) {
	                RSMHeadFootSet hfs = 
	                    objMgr.getHeadFootSet(name);
	                if (hfs != null) {
	                    printHeadFootSetXML(server, hfs, out, cmdLineArguments, rsWebUtils.getLocale(request)); 
	                    return;
	                } else {
	                    throw new Exception(rsTool.formatMessage("HeadFootSetNameNotFound.fmt.txt","" + name));
	                }
	            } else {
	                Vector hfss = objMgr.getHeadFootSets();
	                for (int i = 0; i < hfss.size(); i++) {
	                    printHeadFootSetXML(server, 
	                        (RSMHeadFootSet)hfss.get(i), 
	                        out, 
	                        cmdLineArguments,
	                        rsWebUtils.getLocale(request));
	                }
	            }
	            return;
	        } else if (cmdLineArguments.containsKey("new")) {
	            out.println("<headerfootersets>");
	            doEndHeadFootSet = true;
	            // Absent options fall back to defaults: the NewHeadFootSet.txt bundle entry for
	            // the name, empty text for desc, header, footer and logo, level "pog" and not
	            // default.
	            String name = cmdLineArguments.getProperty("name", 
	                    bundle.getString("NewHeadFootSet.txt"));
	            String desc = cmdLineArguments.getProperty("desc","");
	            String header = cmdLineArguments.getProperty("header","");
	            String footer = cmdLineArguments.getProperty("footer","");
	            String logo = cmdLineArguments.getProperty("logo","");
	            String logoscaleStr = cmdLineArguments.getProperty("logoscale","1.0");
	            String typeStr = cmdLineArguments.getProperty("level","pog");
	            int type = rsListCommand.mapType(typeStr);
	            String isDefault = cmdLineArguments.getProperty("default","false");
	            // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" give
	            // false.
	            boolean def = Boolean.valueOf(isDefault);        

	            // An unparsable scale such as "abc" is ignored and leaves 1.0, so the create still
	            // goes ahead.
	            double logoscale = 1.0;
	            try {
	                logoscale = Double.parseDouble(logoscaleStr);
	            } catch (Exception ex) {						
	            }

	            RSMHeadFootSet rhfs = 
	                objMgr.newHeadFootSet(
	                        name,
	                        desc,
	                        header,                      
	                        footer,
	                        logo,
	                        logoscale,
	                        type,
	                        def);

	            // The set returned by writeHeadFootSet replaces the one built locally, so the
	            // printed XML shows what the object manager hands back after writing.
	            rhfs = objMgr.writeHeadFootSet(rhfs);
	            printHeadFootSetXML(server, rhfs, out, cmdLineArguments, rsWebUtils.getLocale(request));
	        } else if (cmdLineArguments.containsKey("delete")) {
	            // Delete works by name only. Each outcome (no name, unknown name, failed or
	            // successful removal) goes through postError or postNote, framed in error or
	            // success tags only when xml is present.
	            String name = cmdLineArguments.getProperty("name",null);
	            if (name == null) {
	                if (cmdLineArguments.containsKey("xml")) out.println("<error>");
	                rsTool.postError(out,bundle.getString("DelSpecHFName.txt"));
	                if (cmdLineArguments.containsKey("xml")) out.println("</error>");
	                return;
	            }

	            RSMHeadFootSet rhfs =                    
	                objMgr.getHeadFootSet(name);

	            if (rhfs == null) {
	                if (cmdLineArguments.containsKey("xml")) out.println("<error>");
	                rsTool.postError(out,bundle.getString("DelHFNoExist.txt"));
	                if (cmdLineArguments.containsKey("xml")) out.println("</error>");
	                return;
	            }

	            boolean ok = 
	                objMgr.removeHeadFootSet(rhfs);

	            if (!ok) {
	                if (cmdLineArguments.containsKey("xml")) out.println("<error>");
	                rsTool.postError(out,bundle.getString("RemoveHFFailed.txt"));
	                if (cmdLineArguments.containsKey("xml")) out.println("</error>");                
	                return;
	            } else {
	                if (cmdLineArguments.containsKey("xml")) out.println("<success>");
	                rsTool.postNote(out,bundle.getString("RemoveHFSucceeded.txt"));
	                if (cmdLineArguments.containsKey("xml")) out.println("</success>");                
	            }
	        } else if (cmdLineArguments.containsKey("update")) {
	            
	            String name = cmdLineArguments.getProperty("name",null);
	            
	            String idStr = cmdLineArguments.getProperty("id",null);
	            int id = -1;
	            RSMHeadFootSet hfs = null;
	            
	            // Here the id is parsed as an int: "hf_" is stripped as in list, but values
	            // outside the int range are rejected as BadHFId.
	            if (idStr != null) {
	                idStr = idStr.replaceAll("hf_","");
	                try {
	                    id = Integer.parseInt(idStr);
	                } catch (Exception ex) {
	                    throw new Exception(
	                            rsTool.formatMessage("BadHFId.txt", idStr));
	                }
	                hfs = objMgr.getHeadFootSetById(id);
	            } else {
	                // Without an id, the name is the lookup key; with an id, a supplied name is
	                // applied further down as the set's new name.
	                if (name == null) {
	                    throw new Exception(bundle.getString("SpecNameDescHF.txt"));
	                } else {
	                    hfs = objMgr.getHeadFootSet(name);
	                }
	            }
	                	            
	            // When no set is found, nothing is printed and no error is raised.
	            if (hfs != null) {
	                
	                // Each option defaults to the set's current value, so omitted fields are
	                // written back unchanged. A field whose current value is null is left alone,
	                // because its setter is skipped.
	                String desc = cmdLineArguments.getProperty("desc",hfs.getDesc());
	                String header = cmdLineArguments.getProperty("header",hfs.getHeader());
	                String footer = cmdLineArguments.getProperty("footer",hfs.getFooter());
	                String logo = cmdLineArguments.getProperty("logo",hfs.getLogo());
	                // The level defaults to the current numeric level as text, which goes through
	                // mapType just like a named level.
	                String typeStr = cmdLineArguments.getProperty("level",hfs.getLevel() + "");
	                int type = rsListCommand.mapType(typeStr);	                	           
	                // The default flag changes only when the default option is supplied; unlike
	                // new, leaving it out keeps the current flag.
	                String isDefault = cmdLineArguments.getProperty("default",null);
	                
	                if (isDefault != null) {
	                    try {
	                        boolean def = Boolean.valueOf(isDefault);
	                        hfs.setAsDefault(def);
	                    } catch (Exception ex) {							
	                    }	                    
	                }
	                if (name != null) hfs.setName(name);
	                if (desc != null) hfs.setDesc(desc);
	                if (header != null) hfs.setHeader(header);
	                if (footer != null) hfs.setFooter(footer);
	                if (logo != null) hfs.setLogo(logo);	                
	                hfs.setLevel(type);	              
	                RSMHeadFootSet rhfs = objMgr.updateHeadFootSet(hfs);
	                // Only a non-null result of updateHeadFootSet is printed, and no wrapper
	                // element surrounds it.
	                if (rhfs != null)
	                    printHeadFootSetXML(server, rhfs, out, cmdLineArguments, rsWebUtils.getLocale(request));
	            }
	        } else {
	            doCommandHelp(out);
	        }	        
        } catch (Exception ex) {
            // The exception message becomes the error text; the stack trace is added to the same
            // output only in debug mode.
            if (cmdLineArguments.containsKey("xml")) out.println("<error>");
            rsTool.postError(out,ex.getMessage());
            if (debug) ex.printStackTrace(out);
            if (cmdLineArguments.containsKey("xml")) out.println("</error>");
        } finally {
        	if (doEndHeadFootSet)
        		out.println("</headerfootersets>");
        }
    }

    protected static void printHeadFootSetXML(
        RSMServer server, 
        RSMHeadFootSet hfs, 
        PrintWriter out, 
        Properties args,
        Locale locale) throws Exception {
        
        // When flex is "true" in any case, the set is written as attributes by
        // printHeadFootSetXMLFlexStyle and nothing below runs.
        String flex = args.getProperty("flex","false");        
        if (Boolean.valueOf(flex)) {
        	printHeadFootSetXMLFlexStyle(server, hfs, out, args, locale);
        	return;
        }
        
        // A moniker names an object whose values are substituted into the header and footer
        // templates.
        String moniker = args.getProperty("moniker",null);
       
        out.println("<headfootset>");
        out.println("<name>" + rsTool.escape(hfs.getName()) + "</name>");
        out.println("<desc>" + rsTool.escape(hfs.getDesc()) + "</desc>");
        // The numeric fields (id, level, logoscale) are written as they are, while every text
        // field goes through rsTool.escape.
        out.println("<hf_id>" + hfs.getId() + "</hf_id>");
        if (hfs.isDefault())
            out.println("<isdefault>true</isdefault>");
        else 
            out.println("<isdefault>false</isdefault>");
        
        int level = hfs.getLevel();
        out.println("<level>" + level + "</level>");

        RSMObject rsmObject = null;
        // Header and footer are substituted through JDBCManagerUtils for the object and locale
        // only when the moniker resolves to an object; otherwise the raw template text is written.
        if (moniker != null) {
            rsmObject = server.getObjectManager().getObject(moniker);
        }
        if (rsmObject != null) {
            out.println("<header>" + rsTool.escape(
                    JDBCManagerUtils.getSubbedHeader(server, hfs, rsmObject, false, locale)
                    ) + "</header>");
            out.println("<footer>" + rsTool.escape(
                    JDBCManagerUtils.getSubbedFooter(server, hfs, rsmObject, false, locale)
                    ) + "</footer>");
        } else {
            out.println("<header>" + rsTool.escape(hfs.getHeader()) + "</header>");
            out.println("<footer>" + rsTool.escape(hfs.getFooter()) + "</footer>");
        }

        out.println("<logo>" + rsTool.escape(hfs.getLogo()) + "</logo>");
        out.println("<logoscale>" + hfs.getLogoScale() + "</logoscale>");
        out.println("</headfootset>");
    }
    
    protected static void printHeadFootSetXMLFlexStyle(
            RSMServer server, 
            RSMHeadFootSet hfs, 
            PrintWriter out, 
            Properties args,
            Locale locale) throws Exception {
    	
    	String moniker = args.getProperty("moniker",null);  	
    	// Writes the same fields as printHeadFootSetXML, but as attributes of one self-closing
    	// headfootset element, one attribute per line, with isdefault named default.
    	out.println("<headfootset ");
    	out.println("name=\"" + rsTool.escape(hfs.getName()) + "\" ");
    	out.println("desc=\"" + rsTool.escape(hfs.getDesc()) + "\" ");
    	out.println("hf_id=\"" + hfs.getId() + "\" ");
    	if (hfs.isDefault())
    		out.println("default=\"true\" ");
    	else 
    		out.println("default=\"false\" ");
    	
        int level = hfs.getLevel();
        out.println("level=\"" + level + "\" ");    	
    	
    	RSMObject rsmObject = null;
    	if (moniker != null)
    		rsmObject = server.getObjectManager().getObject(moniker);
    	
    	if (rsmObject != null) {
            out.println("header=\"" + rsTool.escape(
                    JDBCManagerUtils.getSubbedHeader(server, hfs, rsmObject, false, locale) 
                    ) + "\" ");
            out.println("footer=\"" + rsTool.escape(
                    JDBCManagerUtils.getSubbedFooter(server, hfs, rsmObject, false, locale) 
                    ) + "\" ");
    	} else {
            out.println("header=\"" + rsTool.escape(hfs.getHeader()) + "\" ");
            out.println("footer=\"" + rsTool.escape(hfs.getFooter()) + "\" ");        		
    	}

    	out.println("logo=\"" + rsTool.escape(hfs.getLogo()) + "\" ");
    	out.println("logoscale=\"" + hfs.getLogoScale() + "\" ");
    	out.println("/>");    	    	
    }

    /**
     * Prints a blank line followed by the HeadfootUsage.txt text from the resource bundle.
     */
    public static void doCommandHelp(PrintWriter out) {
        out.println();
        ResourceBundle bundle = rsTool.getResourceBundle();
        out.println(bundle.getString("HeadfootUsage.txt"));
    }

}
