/*
 * Runs the business view subcommand against the server's object manager and prints the results as
 * XML fragments. doCommand checks the action keys in a fixed order: listdefault, then list, new,
 * delete and update. The first key present wins; when none is present, usage help is printed. The
 * list and create paths write each view through printBusinessViewXML, and update does the same for
 * the view the server returns. With the details argument, printBusinessViewXML calls
 * printBusinessViewLevelXML once per level of the view. Errors are printed as messages, wrapped in
 * error tags when the xml argument is given.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class rsBusinessviewCommand implements rsCommandInterface {
	
	/**
	Business view management (create, delete, update, list commands ) 
	**/
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
		ResourceBundle bundle = rsTool.getResourceBundle();
		boolean doEndBusinessView = false; // flag indicating a businessviews element has been opened.
		try {
			
			RSMObjectManager objMgr = server.getObjectManager();

			// print default business view and exit
			if (cmdLineArguments.containsKey("listdefault")) {
				// Each branch that prints the opening businessviews tag also sets
				// doEndBusinessView, so the finally block can close the element after an early
				// return or an exception.
				out.println("<businessviews>");
				doEndBusinessView = true;
				RSMBusinessView bv = objMgr.getDefaultBusinessView();
				// If the server has no default view, the output is an empty businessviews element
				// rather than an error.
				if (bv != null) {
					printBusinessViewXML(server, bv, out, cmdLineArguments);
				}
				return;
			}
			
			// print the business views.
			if (cmdLineArguments.containsKey("list")) {
				out.println("<businessviews>");
				doEndBusinessView = true;
				String name = cmdLineArguments.getProperty("name", null);
				String idStr = cmdLineArguments.getProperty("id", null);
				int id = -1;
				// An id takes precedence over a name when both are given.
				if (idStr != null) { // print by id
					// Every "bv_" is stripped before parsing, so "bv_12" and "12" both select view
					// 12; text that is still not an integer raises the BadBVId message.
					idStr = idStr.replaceAll("bv_","");
					try { // try to get an integer
						id = Integer.parseInt(idStr);
					} catch (Exception e) {
						throw new Exception(rsTool.formatMessage("BadBVId.txt", idStr));
					}
					RSMBusinessView bv = objMgr.getBusinessView(id);
					if (bv != null) {
						printBusinessViewXML(server, bv, out, cmdLineArguments);
						return;
					} else {
						throw new Exception(rsTool.formatMessage("BusinessViewIdNotFound.fmt.txt", ""+id));
					}
				} else if (name != null) { // print by name
					RSMBusinessView bv = objMgr.getBusinessView(name);
					if (bv != null) {
						printBusinessViewXML(server, bv, out, cmdLineArguments);
					}
					return;
				} else { // print all

					// Neither id nor name was given, so every view the server returns is printed
					// in the order of that Vector.
					Vector<RSMBusinessView> bvs = objMgr.getBusinessViews();
					for (int i = 0 ; i < bvs.size() ; i++) {
						printBusinessViewXML(server, bvs.get(i), out, cmdLineArguments);
					}

					return;
				}
			}

			// create a new business view
			if (cmdLineArguments.containsKey("new")) {
				out.println("<businessviews>");
				doEndBusinessView = true;
				// Name and description fall back to localized default texts when they are not
				// supplied.
				String name 		= cmdLineArguments.getProperty("name",    bundle.getString("NewBusinessView.txt"));
	            	String desc        	= cmdLineArguments.getProperty("desc",  bundle.getString("NewBusinessViewDesc.txt"));
				String isDefault 	= cmdLineArguments.getProperty("default", "false");
			
				// Boolean.valueOf yields true only for a case-insensitive "true", so a value such
				// as "yes" creates a non-default view.
				boolean def = Boolean.valueOf(isDefault).booleanValue();
				RSMBusinessView rbv = objMgr.newBusinessView(name, desc, def);
				// The object returned by writeBusinessView is the one printed, so its id and
				// fields come from the server.
				rbv = objMgr.writeBusinessView(rbv);
				printBusinessViewXML(server, rbv, out, cmdLineArguments);
				return;
			}
			
			// delete business view
			if (cmdLineArguments.containsKey("delete")) {		
				// Delete never opens a businessviews element; each outcome is a standalone note or
				// error, wrapped in success or error tags in xml mode.
				String name = cmdLineArguments.getProperty("name", null);
				if (name == null) {
					if (cmdLineArguments.containsKey("xml")) {
						out.println("<error>");
					}
					rsTool.postError(out, bundle.getString("DelSpecBVName.txt"));
					if (cmdLineArguments.containsKey("xml")) {
						out.println("</error>");
					}
					return;
				}
				RSMBusinessView rbv = objMgr.getBusinessView(name);
				if (rbv == null) {
					if (cmdLineArguments.containsKey("xml")) {
						out.println("<error>");
					}
					rsTool.postError(out, bundle.getString("DelBVNoExist.txt"));
					if (cmdLineArguments.containsKey("xml")) {
						out.println("</error>");
					}
					return;
				}
				// The default view cannot be removed; another view has to be made the default
				// first.
				if (rbv.isDefault()) {
					if (cmdLineArguments.containsKey("xml")) {
						out.println("<error>");
					}
					rsTool.postError(out, bundle.getString("RemoveBVSpecOtherDefault.txt"));
					if (cmdLineArguments.containsKey("xml")) {
						out.println("</error>");
					}
					return;
				}
				boolean ok = objMgr.removeBusinessView(rbv);
				if (!ok) {
					if (cmdLineArguments.containsKey("xml")) {
						out.println("<error>");
					}
					rsTool.postError(out, bundle.getString("RemoveBVFailed.txt"));
					if (cmdLineArguments.containsKey("xml")) {
						out.println("</error>");
					}
					return;
				} else {
					if (cmdLineArguments.containsKey("xml")) {
						out.println("<success>");
					}
					rsTool.postNote(out, bundle.getString("RemoveBVSucceeded.txt"));
					if (cmdLineArguments.containsKey("xml")) {
						out.println("</success>");		
					}
					return;
				}
			}
			// update a business view

			if (cmdLineArguments.containsKey("update")) {

				// A null value here means "leave that field unchanged"; only the arguments that
				// are given are applied.
				String name 	  = cmdLineArguments.getProperty("name", 	  null);
				String desc  	  = cmdLineArguments.getProperty("desc", 	  null);
				String idStr 	  = cmdLineArguments.getProperty("id",  	  null);
				int id = -1;
				String isDefault  = cmdLineArguments.getProperty("default", null);
			
				RSMBusinessView bv = null;
				if (idStr != null) {
					idStr = idStr.replaceAll("bv_","");
					try { // try to get an integer
						id = Integer.parseInt(idStr);
					} catch (Exception e) {
						throw new Exception(rsTool.formatMessage("BadBVId.txt", idStr));
					}
			
					// With an id that matches no view, bv stays null, nothing is updated and
					// nothing is printed.
					bv = objMgr.getBusinessView(id);
					if (bv != null ) {
						if (name != null) 
							bv.setName(name);

						if (desc != null)
							bv.setDesc(desc);
				
						setDefaultState(bv, out, isDefault);
					}
				} else {
					// Without an id, the name is used to look up the view, so on this path the
					// name itself cannot be changed.
					if (name == null) {
						throw new Exception(bundle.getString("SpecNameDescBV.txt"));
					} else {
						bv = objMgr.getBusinessView(name);
						if (bv == null)
							throw new Exception(rsTool.formatMessage("BusinessViewIdNotFound.fmt.txt", name));
						if (desc != null)
							bv.setDesc(desc);
						
						// Problems reported by setDefaultState do not stop the update; a
						// description change is still sent to the server.
						setDefaultState(bv, out, isDefault);
					}
				}
				if (bv != null) {
					// Only a non-null result from updateBusinessView is printed, so a null return
					// produces no output.
					RSMBusinessView rbv = objMgr.updateBusinessView(bv);
					if (rbv != null)
						printBusinessViewXML(server, rbv, out, cmdLineArguments);
				}
				return;
			}
			// Reached only when no recognized action key is present.
			doCommandHelp(out);
				
		} catch (Exception e) {
			// Because the finally block runs after this handler, an error raised inside an opened
			// branch is printed inside the businessviews element.
			if (cmdLineArguments.containsKey("xml")) {
				out.println("<error>");
			}
			rsTool.postError(out, e.getMessage());
			if (debug) {
				e.printStackTrace(out);
			}
			if (cmdLineArguments.containsKey("xml")) {
				out.println("</error>");
			}
			return;
		} finally {
			if (doEndBusinessView)
				out.println("</businessviews>");
		}
	}
	
	/**
	 * update default state
	 */
	private static void setDefaultState(RSMBusinessView bv, PrintWriter out, String isDefault) { 
		
		// A null isDefault leaves the view's default state as it is.
		ResourceBundle bundle = rsTool.getResourceBundle();
		
		if (isDefault != null) {  
			try {
				boolean def = Boolean.valueOf(isDefault).booleanValue();
				// Clearing the flag on the current default view is refused with an error, so a
				// default is only moved by marking another view as default.
				if (bv.isDefault() && !def) {
					rsTool.postError(out, bundle.getString("UpdateBVSpecOtherDefault.txt"));
				} else {
					bv.setAsDefault(def);
				}
			} catch (Exception e) {
				rsTool.postError(out, bundle.getString("DefaultValBad.txt"));
			} 
		}
	}

	/**
	 * print business view xml
	 */
	protected static void printBusinessViewXML(RSMServer server, RSMBusinessView bv, PrintWriter out, Properties args) throws Exception {
		
		RSMTypeMap map = server.getObjectManager().getTypeMap();
		out.println("<businessview>");	
		out.println("<name>"+rsTool.escape(bv.getName())+"</name>");	
		out.println("<desc>"+rsTool.escape(bv.getDesc())+"</desc>");	
		out.println("<bv_id>" + bv.getId() + "</bv_id>");	
		if (bv.isDefault()) {
			out.println("<isdefault>true</isdefault>");
		} else {
			out.println("<isdefault>false</isdefault>");
		}
		// Each level entry's string form is parsed as an integer object type code, which is also
		// passed on as the level string.
		Vector levels = bv.getLevels();
		RSMUserContext ctxt = server.getUserContext();
		// Without the details argument only the view's header fields are printed, and no levels.
		if (args.containsKey("details")) {
			String typeStr = args.getProperty("type", null);
			// A reqType of -1 means no type filter; otherwise only the level whose code equals
			// RSMUtils.mapType of the type argument is printed.
			int reqType = -1;
			if (typeStr != null) {	
				reqType = RSMUtils.mapType(typeStr);
			}
			for (int i = 0 ; i < levels.size() ; i++) {
				int type = Integer.parseInt(levels.get(i).toString());
				if (reqType == -1 || type == reqType)
					printBusinessViewLevelXML(server, ctxt, map.getTypeMapping(type), bv, out, levels.get(i).toString());
			}
		}
		out.println("</businessview>");
	}

	/**
	 * print business view level
	 */
	protected static void printBusinessViewLevelXML(RSMServer server, RSMUserContext ctxt, RSMTypeMapping mapping, RSMBusinessView bv, PrintWriter out, String level) throws Exception {
    	
		int type = Integer.parseInt(level);
    	
		mapping.getProperties(ctxt);
		Vector levelColumns = bv.getLevelColumns(type);
		RSMBusinessViewColumn bvc = null;
		RSMObjectProperty property = null;
		int count = 0;
		// The view's stored columns for this level are merged by the server with the display
		// columns for the type and view id, and the merged list is what is printed.
		levelColumns = server.getObjectManager().mergeDisplayColumns(levelColumns, type, bv.getId()+"");
		out.println("<level>");	
		out.println("<name>"+ClientUtils.getObjectTypeName(type)+"</name>");	
		out.println("<type>"+type+"</type>");
    	
		if (levelColumns != null)
			for (int i = 0 ; i < levelColumns.size() ; i++) {
				bvc = (RSMBusinessViewColumn)levelColumns.get(i);

				property = mapping.getProperty(bvc.getMetaVarName());
				// A column is printed only if the type mapping knows its meta variable and the
				// user's auth level is at least the property's read level.
				if (property != null) {
					if (ctxt.getAuthLevel() >= property.getReadAuth()) {
						out.println("<column>");	
						out.println("<name>"+rsTool.escape(bvc.getMetaVarName())+"</name>");	
						out.println("<label>"+rsTool.escape(bvc.getLabel())+"</label>");	
						out.println("<id>"+bvc.getId()+"</id>");	
						out.println("<search>"+bvc.getSearchType()+"</search>");	
						// The position counts only the columns actually printed, so columns A, B
						// and C with B unreadable get positions 0 and 1.
						out.println("<position>"+count++ +"</position>");	
						if (bvc.isVisible()) {
							out.println("<visible>true</visible>");
						} else {
							out.println("<visible>false</visible>");
						}
						if (property != null) {
							out.println("<property>");	
							// Unlike the name and label, these property values are written without
							// escaping.
							out.println("<type>"+property.getType()+"</type>");	
							out.println("<key>"+property.getKey()+"</key>");	
							out.println("<metavar>"+property.getMetaVariable()+"</metavar>");	
							out.println("<min>"+property.getMinimum()+"</min>");	
							out.println("<max>"+property.getMaximum()+"</max>");	
							out.println("<units>"+property.getUnits()+"</units>");	
							out.println("</property>");	
						}
						out.println("</column>");	
					}
				}
			}
		out.println("</level>");	
	}

	private static RSMObjectProperty findProperty(Vector props, String logicalName) {
    	
		RSMObjectProperty prop = null;
		// Returns the first property whose logical name matches case-insensitively, or null when
		// none matches.
		for (int i = 0 ; i < props.size() ; i++) {
			prop = (RSMObjectProperty)props.get(i);
			if (prop.getLogicalName().equalsIgnoreCase(logicalName)) {
				return prop;
			}
		}
		return null;
	}

	public static void doCommandHelp(PrintWriter out) {
		// Prints a blank line and then the localized usage text.
		out.println();
        ResourceBundle bundle = rsTool.getResourceBundle();
        out.println(bundle.getString("BusinessviewUsage.txt"));
	}
		
}
