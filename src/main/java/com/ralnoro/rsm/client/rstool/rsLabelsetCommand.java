/*
 * Handles the label set command: doCommand checks the arguments for listdefault, list, new, delete
 * and update in that order, runs the first one present against the server's object manager, and
 * prints usage when none is present. Listing, creation and update write each label set through
 * printLabelSetXML, which with the details argument adds one level element per level through
 * printLabelSetLevelXML; update applies the default flag through setDefaultState. The listdefault,
 * list and new branches open a labelsets element and rely on the finally block to close it, while
 * delete and update write no wrapper. Exceptions are caught and written as messages, wrapped in an
 * error element when the xml argument is present.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Label set command class
 */
public class rsLabelsetCommand implements rsCommandInterface
{
	/**
	 * Implement label set functionality
	 * @param server Server to talk to.
	 * @param cmdLineArguments Commands specified on command line
	 * @param debug Should debugging messages be emitted
	 * @param out Output stream to write on.
	 * @throws Exception on processing errors
	 */
	public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
	{
		ResourceBundle bundle = rsTool.getResourceBundle();
		// Set right after the opening labelsets tag is written, so the finally block closes it on
		// every later exit, whether by return or by an exception reported inside the wrapper.
		boolean doEndLabelSets = false;
		
		try
		{
			RSMObjectManager objMgr = server.getObjectManager();
			
			if (cmdLineArguments.containsKey("listdefault")) {
				out.println("<labelsets>");
				doEndLabelSets = true;
				
				RSMLabelSet ls = objMgr.getDefaultLabelSet();
				
				if (ls != null)
					printLabelSetXML(server, ls, out, cmdLineArguments);
				
				// Returning here still runs the finally block, so with no default label set the
				// output is an empty labelsets element.
				return;
			}
			
			if (cmdLineArguments.containsKey("list"))
			{				
				out.println("<labelsets>");
				doEndLabelSets = true;
				
				String name = cmdLineArguments.getProperty("name", null);
				String idStr = cmdLineArguments.getProperty("id", null);
				int id = -1;
				if (idStr != null) {
					// Every occurrence of ls_ is removed before parsing; for example "ls_12"
					// becomes "12" and parses to 12, while "abc" fails and is reported through
					// BadLSId.txt.
					idStr = idStr.replaceAll("ls_", "");
					try {
						id = Integer.parseInt(idStr);
					}
					catch (Exception e) {
						throw new Exception(rsTool.formatMessage("BadLSId.txt", idStr));
					}
					
					RSMLabelSet ls = objMgr.getLabelSet(id);
					
					// An unknown id is an error, whereas an unknown name in the branch below
					// yields an empty labelsets element with no error.
					if (ls != null)
						printLabelSetXML(server, ls, out, cmdLineArguments);
					else
						throw new Exception(rsTool.formatMessage("LabelSetIdNotFound.fmt.txt", id + ""));
					
					return;
				}
				else if (name != null)
				{
					RSMLabelSet ls = objMgr.getLabelSet(name);
					
					if (ls != null)
						printLabelSetXML(server, ls, out, cmdLineArguments);
					
					return;
				}
				else {
					// With neither id nor name, every label set the manager returns is printed in
					// the order it returns them.
					Vector lss = objMgr.getLabelSets();
					
					for(int i = 0; i < lss.size(); i++) {
						printLabelSetXML(server, (RSMLabelSet)lss.get(i), out, cmdLineArguments);
					}
					
					return;
				}
				
			}
			
			if (cmdLineArguments.containsKey("new"))
			{
				out.println("<labelsets>");
				doEndLabelSets = true;
				
				// Name and description fall back to localized defaults from the resource bundle;
				// Boolean.valueOf gives true only for the text "true" in any case, so "yes" or a
				// missing value creates a non-default set.
				String name = cmdLineArguments.getProperty("name", bundle.getString("NewLabelSet.txt"));
				String desc = cmdLineArguments.getProperty("desc", bundle.getString("NewLabelSetDesc.txt"));
				String isDefault = cmdLineArguments.getProperty("default", "false");
				boolean def = Boolean.valueOf(isDefault);
				RSMLabelSet rls = objMgr.newLabelSet(name, desc, def);
				
				// The set returned by writeLabelSet replaces the local one, so the printed values
				// come from what was written rather than from the set built by newLabelSet.
				rls = objMgr.writeLabelSet(rls);
				
				printLabelSetXML(server, rls, out, cmdLineArguments);				
				return;
			}
			
			if (cmdLineArguments.containsKey("delete"))
			{
				String name = cmdLineArguments.getProperty("name", null);
				// Delete works by name only; each failure below writes a localized message and
				// returns without throwing, so none of them reaches the catch block.
				if (name == null)
				{
					if (cmdLineArguments.containsKey("xml"))
						out.println("<error>");
					
					rsTool.postError(out, bundle.getString("DelSpecLSName.txt"));					
					
					if (cmdLineArguments.containsKey("xml"))
						out.println("</error>");
					
					return;
				}
				
				RSMLabelSet rls = objMgr.getLabelSet(name);
				if (rls == null)
				{
					if (cmdLineArguments.containsKey("xml"))
						out.println("<error>");
					
					rsTool.postError(out, bundle.getString("DelLSNoExist.txt"));					
					
					if (cmdLineArguments.containsKey("xml"))
						out.println("</error>");
					
					return;
				}
				
				// A label set marked as default is refused before removal is attempted.
				if (rls.isDefault()) {
					if (cmdLineArguments.containsKey("xml"))
						out.println("<error>");
					
					rsTool.postError(out, bundle.getString("RemoveLSSpecOtherDefault.txt"));					
					
					if (cmdLineArguments.containsKey("xml"))
						out.println("</error>");
					
					return;
				}
				
				boolean ok = objMgr.removeLabelSet(rls);
				if (!ok)
				{
					if (cmdLineArguments.containsKey("xml"))
						out.println("<error>");
					
					rsTool.postError(out, bundle.getString("RemoveLSFailed.txt"));					
					
					if (cmdLineArguments.containsKey("xml"))
						out.println("</error>");
					
					return;
				}
				
				// A successful removal writes a localized note, wrapped in a success element for
				// xml output.
				if (cmdLineArguments.containsKey("xml"))
					out.println("<success>");
				
				rsTool.postNote(out, bundle.getString("RemoveLSSucceeded.txt"));					
				
				if (cmdLineArguments.containsKey("xml"))
					out.println("</success>");
				
				return;
			}
			
			if (cmdLineArguments.containsKey("update"))
			{
				String name = cmdLineArguments.getProperty("name", null);
				String desc = cmdLineArguments.getProperty("desc", null);
				String idStr = cmdLineArguments.getProperty("id", null);
				int id = -1;
				String isDefault = cmdLineArguments.getProperty("default", null);
				
				RSMLabelSet ls = null;
				// An id takes precedence over a name: when both are given the set is found by id
				// and renamed to the name, while a name alone is only used for lookup and cannot
				// rename.
				if (idStr != null) {
					idStr = idStr.replaceAll("ls_", "");
					try {
						id = Integer.parseInt(idStr);
					}
					catch (Exception e) {
						throw new Exception(rsTool.formatMessage("BadLSId.txt", idStr));
					}
					
					ls = objMgr.getLabelSet(id);					
					// An id with no matching set leaves ls null, so the command ends with no
					// output and no error.
					if (ls != null) {
						if (name != null)
							ls.setName(name);
						
						if (desc != null)
							ls.setDesc(desc);
						
						setDefaultState(ls, out, isDefault);
					}
				}
				else if (name == null)
					throw new Exception(bundle.getString("SpecNameDescLS.txt"));
				else
				{
					ls = objMgr.getLabelSet(name);
					
					if (ls != null) {
						if (desc != null)
							ls.setDesc(desc);
						
						setDefaultState(ls, out, isDefault);
					}
				}
				
				if (ls != null) {							
				
					// Changes made through the setters reach the server only through
					// updateLabelSet; the returned set is printed, and a null return prints
					// nothing.
					RSMLabelSet rls = objMgr.updateLabelSet(ls);
					
					if (rls != null)
						printLabelSetXML(server, rls, out, cmdLineArguments);
				}
				return;
			}
			
			doCommandHelp(out);
		}
		catch (Exception e)
		{
			// Exceptions from any branch end here, including bad ids and server failures; for
			// listdefault, list and new the error is written inside the open labelsets element
			// before the finally block closes it, and debug adds the stack trace.
			if (cmdLineArguments.containsKey("xml"))
				out.println("<error>");
			
			rsTool.postError(out, e.getMessage());
			
			if (debug)
				e.printStackTrace(out);
			
			if (cmdLineArguments.containsKey("xml"))
				out.println("</error>");
			
			return;
		}
		finally {
			if (doEndLabelSets)
				out.println("</labelsets>");
		}
	}
	
	/**
	 * Applies the default argument to a label set before it is updated; a null argument leaves the
	 * flag unchanged. A set that is already default cannot be switched off here: false for such a
	 * set posts an error and keeps the flag, while every other combination passes the value to
	 * setAsDefault. Boolean.valueOf maps anything other than "true" in any case to false.
	 */
	private static void setDefaultState(RSMLabelSet ls, PrintWriter out, String isDefault) {
		ResourceBundle bundle = rsTool.getResourceBundle();
		
		if (isDefault != null)
		{
			try {
				boolean def = Boolean.valueOf(isDefault);
				if (ls.isDefault() && !def) {
					rsTool.postError(out, bundle.getString("UpdateLSSpecOtherDefault.txt"));
				}
				else
					ls.setAsDefault(def);
			}
			catch (Exception e) {
				rsTool.postError(out, bundle.getString("DefaultValBad.txt"));
			}
			
		}
	}
	
	/**
	 * Emit a label set
	 * @param server Server to talk to.
	 * @param ls Label set to emit.
	 * @param out Output stream to write on.
	 * @param args Command line arguments to extract definitions from.
	 * @throws Exception on processing errors
	 */
	protected static void printLabelSetXML(RSMServer server, RSMLabelSet ls, PrintWriter out, Properties args) throws Exception {
		RSMObjectManager objMgr = server.getObjectManager();
		RSMTypeMap map = objMgr.getTypeMap();
		
		out.println("<labelset>");
			
		out.println("<name>" + rsTool.escape(ls.getName()) + "</name>");
		out.println("<desc>" + rsTool.escape(ls.getDesc()) + "</desc>");			
		out.println("<ls_id>" + ls.getId() + "</ls_id>");
		
		if (ls.isDefault())
			out.println("<default>" + "true" + "</default>");
		else
			out.println("<default>" + "false" + "</default>");
		
		
		int[] levels = ls.getLevels();
		
		RSMUserContext ctxt = server.getUserContext();
		
		// Levels are written only with the details argument; a type argument is mapped by
		// RSMUtils.mapType and restricts output to levels equal to that value, with -1 meaning
		// every level. For example, levels {3, 5} and a type mapping to 5 print only level 5.
		if (args.containsKey("details")) {			
			
			String typeStr = args.getProperty("type", null);
			int reqType = -1;
			
			if (typeStr != null) {
				reqType = RSMUtils.mapType(typeStr);
			}
				
			for(int i = 0; i < levels.length; i++) {
				int type = levels[i];
				
				if(reqType == -1 || type == reqType) {				
					// The level is passed as text and parsed back to an int in
					// printLabelSetLevelXML.
					printLabelSetLevelXML(ctxt, map.getTypeMapping(type), ls, out, levels[i] + "");
				}
			}
		}
		
		out.println("</labelset>");
	}
	
	/**
	 * Writes one level element with its type name, type number and caption flag, then one field
	 * element for each field of that level the user may read. A field's meta variable name is
	 * looked up in the type mapping: fields with no matching property are always shown, others
	 * only when the user context's auth level is at least the property's read auth, so auth 2
	 * against read auth 3 hides the field. Matched fields also get a property element with type,
	 * key, metavar, range and units.
	 */
	protected static void printLabelSetLevelXML(RSMUserContext ctxt, RSMTypeMapping mapping, RSMLabelSet ls, PrintWriter out, String level) throws Exception
	{
		int type = Integer.parseInt(level);
		mapping.getProperties(ctxt);
		Vector levelColumns = ls.getLevelFields(type);			
			
		out.println("<level>");
		out.println("<name>" + ClientUtils.getObjectTypeName(type) + "</name>");
		out.println("<type>" + type + "</type>");
		out.println("<caption>" + ls.captionLevelIsSet(type) + "</caption>");
		
		// A null field list yields a level element with no fields.
		if (levelColumns != null) {
			for(int j = 0; j < levelColumns.size(); j++) {					
				levelColumns.get(j);
				RSMLabelSetField lsf = (RSMLabelSetField)levelColumns.get(j);
				RSMObjectProperty p = mapping.getProperty(lsf.getMetaVarName());
				
				if (p == null || ctxt.getAuthLevel() >= p.getReadAuth()) {
					out.println("<field>");
					
					out.println("<name>" + rsTool.escape(lsf.getMetaVarName()) + "</name>");
					out.println("<label>" + rsTool.escape(lsf.getLabel()) + "</label>");
					out.println("<id>" + lsf.getId() + "</id>");
					
					if (lsf.isBold())
						out.println("<bold>" + "true" + "</bold>");
					else
						out.println("<bold>" + "false" + "</bold>");
					
					if (lsf.hasOwnLine())
						out.println("<own_line>" + "true" + "</own_line>");
					else
						out.println("<own_line>" + "false" + "</own_line>");
					
					if (p != null) {
						out.println("<property>");
						out.println("<type>" + p.getType() + "</type>");
						out.println("<key>" + p.getKey() + "</key>");
						out.println("<metavar>" + p.getMetaVariable() + "</metavar>");
						out.println("<min>" + p.getMinimum() + "</min>");
						out.println("<max>" + p.getMaximum() + "</max>");
						out.println("<units>" + p.getUnits() + "</units>");
						out.println("</property>");
					}
					
					out.println("</field>");
				}	
			}
		}
		
		out.println("</level>");			
	}
		
	/**
	 * Linear search by logical name ignoring case; returns the first match, or null when none
	 * matches or the vector is empty.
	 */
	private static RSMObjectProperty findProperty(Vector props, String p) {
		for(int i = 0; i < props.size(); i++) {
			RSMObjectProperty op = (RSMObjectProperty)props.get(i);
			if (op.getLogicalName().equalsIgnoreCase(p))
				return op;
		}
		
		return null;
	}
	
	/**
	 * Emit help for the label set command
	 * @param out Stream to emit to
	 */
	public static void doCommandHelp (PrintWriter out)
	{
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		
		out.println(bundle.getString("LabelsetUsage.txt"));
	}
}
