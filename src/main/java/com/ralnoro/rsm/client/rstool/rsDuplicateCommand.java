package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.server.RSMStatusObject;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The rsDuplicateCommand duplicates planogram(s) or a display category
 * template.  If a single planogram is specified, the planogram is duplicated
 * and options for setting properties on the new planogram are available.
 * If multiple planogram monikers are given (separated by ", "), they are
 * duplicated together and only version group, planogram group, description
 * and status are passed on to the copies. Duplicating multiple display
 * category templates is not supported.
 *
 * <P><code>
 * moniker          &nbsp;&nbsp;&nbsp; <i>moniker(s) of the object(s) to duplicate</i> <BR>
 * type             &nbsp;&nbsp;&nbsp; <i>8, pog, planogram, 78 or display_category_template</i> <BR>
 * pogStatus        &nbsp;&nbsp;&nbsp; <i>planogram status</i> <BR>
 * versionGroup     &nbsp;&nbsp;&nbsp; <i>version group name</i> <BR>
 * pogGroup         &nbsp;&nbsp;&nbsp; <i>planogram group name</i> <BR>
 * desc             &nbsp;&nbsp;&nbsp; <i>planogram description</i> <BR>
 * name             &nbsp;&nbsp;&nbsp; <i>planogram name</i> (single planogram only) <BR>
 * include_products &nbsp;&nbsp;&nbsp; <i>keep products (true/false)</i> (the default is true) <BR>
 * include_hardware &nbsp;&nbsp;&nbsp; <i>keep hardware (true/false)</i> (the default is true)
 * </code>
 * </P>
 *
 */

public class rsDuplicateCommand implements rsCommandInterface
{

 static ResourceBundle resourceBundle = null;

 static {
   try {
     resourceBundle = RSMUtils.getResourceBundle(rsPogloadCommand.class);
   }
   catch(Exception e) {

   }
 }

 /**
  * Main handler for duplication processing.
  *
  * @param server RSMServer  the server handle.
  * @param cmdLineArguments Properties  duplication parameters from the command line.
  * @param debug boolean  debug flag.
  * @param out PrintWriter  the console for output messages.
  * @throws Exception
  */
 public static void doCommand(RSMServer server,
                              Properties cmdLineArguments,
                              boolean debug,
                              PrintWriter out) throws Exception
 {
   boolean useXML = cmdLineArguments.containsKey("xml");
   try {
     String moniker = cmdLineArguments.getProperty("moniker", null);
     String kp = cmdLineArguments.getProperty("include_products", "true");
     String kh = cmdLineArguments.getProperty("include_hardware", "true");
     String type = cmdLineArguments.getProperty("type", null);

     if (type == null) {
       rsTool.postError(out, "An object type must be specified.");
       return;
     }

     boolean pogType = type.equals("8") ||
                       type.equalsIgnoreCase("pog") ||
                       type.equalsIgnoreCase("planogram");

     boolean bptType =
         type.equals(Integer.toString(78)) ||
         type.equalsIgnoreCase("display_category_template");

     if (!pogType && !bptType) {
       rsTool.postError(out, "Unsupported object type.");
       return;
     }

     boolean keepProducts = Boolean.valueOf(kp).booleanValue();
     boolean keepHardware = Boolean.valueOf(kh).booleanValue();

     if (moniker != null) {
       RSMObjectManager objMgr = server.getObjectManager();
       RSMStatusObject duplicateStatus = null;
       RSMStatusObject[] duplicateStatusList = null;
       String[] monikers = moniker.trim().split(", "); //todo - filter secondary parameters - status=under construction, could misplace comma!!

       if (monikers.length > 1) {
         if (pogType) {

           String vg = cmdLineArguments.getProperty("versionGroup", null);
           String pogGroup = cmdLineArguments.getProperty("pogGroup", null);
           String desc = cmdLineArguments.getProperty("desc", null);
           String stat = cmdLineArguments.getProperty("pogStatus", null);

           Properties props = new Properties();
           if (vg != null) {
             props.setProperty("versionGroup", vg);
           }
           if (pogGroup != null) {
             props.setProperty("pogGroup", pogGroup);
           }
           if (desc != null) {
             props.setProperty("desc", desc);
           }
           if (stat != null) {
             props.setProperty("pog_status", stat);
           }

           duplicateStatusList = objMgr.duplicatePlanograms(monikers,
               keepProducts,
               keepHardware,
               props);
         }
         else if (bptType) {
           rsTool.postError(out,
                            "Duplicating of multiple Sequence Templates not implemented. Does anybody need it?");
           return;
         }

         //report new planogram moniker, name for each copy of the original planogram
         for (int i = 0; i < duplicateStatusList.length; i++) {
           out.println("<status>" + duplicateStatusList[i].getMoniker() + ":" +
                       duplicateStatusList[i].getName() + "</status>");
         }

       }
       else if (monikers.length == 1) {
         if (pogType) {
           RSMPlanogram planogram = (RSMPlanogram) objMgr.getObject(monikers[0]);

           //check for new property settings
           String stat = cmdLineArguments.getProperty("pogStatus", null);
           String vg = cmdLineArguments.getProperty("versionGroup", null);
           String pogGroup = cmdLineArguments.getProperty("pogGroup", null);
           String desc = cmdLineArguments.getProperty("desc", null);
           String name = cmdLineArguments.getProperty("name", null);

           if (stat != null) {
             planogram.setStatus(stat);
           }
           if (name != null) {
             planogram.setName(name);
           }
           if (vg != null) {
             planogram.setVersionGroup(vg);
           }
           if (pogGroup != null) {
             planogram.setPlanogramGroup(pogGroup);
           }
           if (desc != null) {
             planogram.setDescription(desc);
           }

           duplicateStatus = objMgr.duplicatePlanogram(planogram, keepProducts, keepHardware);
         }
         else if (bptType) {
           String ctMoniker = monikers[0];
           RSMDisplayCategoryTemplate ct = (RSMDisplayCategoryTemplate)
               objMgr.getObject(ctMoniker);
           duplicateStatus = objMgr.duplicateSequenceTemplate(ct);
         }

         out.println("<status>" + duplicateStatus.getMoniker() + ":" +
                     duplicateStatus.getName() + "</status>");
       }

       //notify any action clients of the duplicated objects
       Properties parms = new Properties();
       server.fireServerNotification("writeObject", parms);
     }
     else {
       if (useXML)
         out.println("<error>");
       rsTool.postError(out, "A valid moniker is required for duplication");
       if (useXML)
         out.println("</error>");
     }
   }
   catch (Exception e) {
     out.println("<error>");
     rsTool.postError(out, e.getMessage());
     if (debug) {
       e.printStackTrace(out);
     }
     out.println("</error><status>-1</status>");
   }

 }

 /**
  * Prints command help to the server console.
  *
  * @param out PrintWriter the console for output messages.
  */
 public static void doCommandHelp(PrintWriter out)
 {
   out.println();
   ResourceBundle bundle = rsTool.getResourceBundle();
   //Usage text is stored under the key PogloadUsage.txt
   out.println(bundle.getString("PogloadUsage.txt"));
 }

}
