/*
 * Prints one object and the objects reachable from it as nested or flat XML. doCommand converts
 * the "when" argument to milliseconds, looks up the object by moniker and wraps the output of
 * printObject in an objects element. printObject recurses into spec instances, planogram
 * assignments and their sections, section assignments, class products and parent objects. All
 * calls share the mutable args Properties. A visit_list Hashtable stored there keeps any object
 * from being printed twice, and doCommand removes it at the end. The isVisible methods decide
 * which objects get an element, and they also write "term" and "assignments" into args, which
 * later steps read.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class rsBlistCommand implements rsCommandInterface {

    public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
        throws Exception
    {
        // True while the objects element is open, so the catch can close it and keep the XML
        // balanced.
        boolean needsObjectsClosingTag = false;

        try {
            RSMObjectManager omgr = server.getObjectManager();

            // Only the presence of flush matters; the cache is released before the lookup.
            if (cmdLineArguments.containsKey("flush")) {
                // flush the cache
                omgr.releaseCache(false);
            }
            String moniker = cmdLineArguments.getProperty("moniker", null);
            String when = cmdLineArguments.getProperty("when", null);
            // "*" becomes -1, which means no date filter, and "now" becomes the current time in
            // milliseconds. Anything else gets " 12:00:00.00" appended and is parsed by
            // Timestamp.valueOf, so it must be a yyyy-mm-dd date; other input throws and is
            // reported by the catch.
            if (when != null) {
                if (when.equalsIgnoreCase("*")) {
                    when = "-1";
                }
                else if (when.equalsIgnoreCase("now")) {
                    when = Long.toString(System.currentTimeMillis());
                }
                else {
                    when = Long.toString(Timestamp.valueOf(when + " 12:00:00.00").getTime());
                }
                // Written back so that printObject reads the millisecond form from args.
                cmdLineArguments.setProperty("when", when);
            }
            if (moniker == null) {
                throw new Exception("Object moniker must be specified.");
            }

            RSMObject o = omgr.getObject(moniker);
            needsObjectsClosingTag = true;
            out.println("<objects>");
            printObject(server, cmdLineArguments, o, out);
            out.println("</objects>");
            needsObjectsClosingTag = false;
        }
        catch (Exception e) {
            // The objects element is closed before the error is printed, so the error follows it
            // rather than being nested inside.
            if (needsObjectsClosingTag) {
                out.println("</objects>");
            }

            // Only the presence of xml matters; it wraps the error text in an error element.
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
        }

        // Remove the visit list
        cmdLineArguments.remove("visit_list");
    }

    /**
     * Should we display assignment objects?
     *
     * @param args
     * @param o the assignment
     * @return True if we should ask details about the object
     */
    private static boolean isVisible(Properties args, RSMAssignment o) {
        // With no target every assignment is shown; with a target, assignments are shown only when
        // it maps to PLANOGRAM or SECTION.
        String tspec = args.getProperty("target", null);

        if (tspec == null) {
            return true;
        }

        int target = rsListCommand.mapType(tspec);
        if ((target != RSMConstants.PLANOGRAM) && (target != RSMConstants.SECTION)) {
            return false;
        }

        return true;
    }

    /**
     * Should we display this object?
     *
     * @param args
     * @param o the object
     * @return True if we should print the object details
     */
    private static boolean isVisible(Properties args, RSMObject o) {
        String moniker = args.getProperty("moniker", null);
        String tspec = args.getProperty("target", null);

        if (tspec == null) {
            return true;
        }

        int target = rsListCommand.mapType(tspec);
        // Types 8 and above count as planogram level or higher, and 7 and below as section level
        // or lower. The check is repeated later because the moniker match below returns before
        // reaching it.
        if (o.getType() >= 8 && target <=7) {
            args.setProperty("assignments", "true");
        }

        // Can we ask details about this object?
        if ((moniker != null) && (moniker.equalsIgnoreCase(o.getMoniker()))) {
            // The requested object is always shown, whatever the target level.
            return true;
        }

        // If the subtargets flag was not passed in,
        // assume that the person meant to create a terminus for the output
        boolean subtargets = args.containsKey("subtargets");
        // Without subtargets the target level becomes the "term" level, where printObject stops
        // walking up to parents.
        if (subtargets == false) {
            // if target, stop at target
            args.setProperty("term", tspec);
        }

        // set assignments flag when o is at planogram level or above and target is at section level or below
        if ((o.getType() >= 8) && (target <=7)) {
            args.setProperty("assignments", "true");
        }

        // Do we need to ask recursive details about this object
        if (o.getType() <= target) {
            // An object is shown when its type number is at or below the target. With a target
            // mapping to 7, a type 8 object gets no element of its own, but its related objects
            // are still traversed.
            return true;
        }

        return false;
    }

    public static void printObject( RSMServer server, Properties args, RSMObject o, PrintWriter out) throws Exception {
        // "-1" means no date filter; any other value must be numeric milliseconds, which doCommand
        // supplies.
        String when = args.getProperty("when", "-1");
        // The number of products read per block from a product stream.
        String bstr = args.getProperty("blocksize","500");
        int blocksize = 25;
        long whenL = -1;
        Timestamp whenTS = null;

        whenL = Long.parseLong(when);
        blocksize = Integer.parseInt(bstr);

        if (whenL != -1){
            whenTS = new Timestamp(whenL);
        }

        // A null object occurs when a parent or section lookup finds nothing, and it ends that
        // branch of the recursion.
        if (o == null) return;

        // Have we been here before?
        Hashtable visit_list = (Hashtable)args.get("visit_list");
        // Kept in args so that every recursive call shares one list; it is created on the first
        // call.
        if (visit_list == null) {
            visit_list = new Hashtable();
            args.put("visit_list", visit_list);
        }

        // Are we here already?
        if (visit_list.containsKey(o.getMoniker()) == true) {
            // Skipping visited monikers stops the parent and child walks from looping back and
            // prints each object at most once per command.
            return;
        }

        // Add this object to the list of things we've visited
        visit_list.put(o.getMoniker(), "true");

        // Target level
        String tspec = args.getProperty("target", "-1");
        // "-1" is used when no target is given.
        int target = rsListCommand.mapType(tspec);

        // Should this object be shown?
        boolean visible = isVisible(args, o);

        // Print this object
        if (visible) {
            // In flat mode the element is closed at once. Otherwise it stays open so that child
            // output nests inside it, and it is closed at the end of this method.
            out.println("<object>");
            rsListCommand.printObjectXML(server,args, o, out, null);
            if (args.containsKey("flat")) {
                out.println("</object>");
            }
        }

        // The object does not allow assignments, but we need to ask
        // details about the instances of this spec
        if (o instanceof RSMProductSpec && args.containsKey("details")) {
            // With details, every instance of the spec is printed through the same recursion.
            RSMProductSpec so = (RSMProductSpec)o;
            Vector instances = server.getObjectManager().getSpecInstances(so);
            for(int i=0; i < instances.size(); i++) {
                RSMObject io = (RSMObject)instances.get(i);
                printObject(server, args, io, out);
            }
        }
        else
        if (o instanceof RSMFixtureSpec && args.containsKey("details")) {
            RSMFixtureSpec so = (RSMFixtureSpec)o;
            Vector instances = server.getObjectManager().getSpecInstances(so);
            for(int i=0; i < instances.size(); i++) {
                RSMObject io = (RSMObject)instances.get(i);
                printObject(server, args, io, out);
            }
        }
        else
        if (o instanceof RSMSubFixtureSpec && args.containsKey("details")) {
            RSMSubFixtureSpec so = (RSMSubFixtureSpec)o;
            Vector instances = server.getObjectManager().getSpecInstances(so);
            for(int i=0; i < instances.size(); i++) {
                RSMObject io = (RSMObject)instances.get(i);
                printObject(server, args, io, out);
            }
        }

        // Planograms have assignments to Sections, we need
        // to get assignes separate from the load
        if (o instanceof RSMPlanogram) {
            RSMPlanogram pog = (RSMPlanogram)o;
            Vector assList = server.getObjectManager().getAssignments(pog);
            for(int i = 0; i < assList.size(); i++) {
                RSMAssignment a = (RSMAssignment)assList.get(i);
                // With a date filter, an assignment is kept only if it has a start date not after
                // whenTS, and either no end date or an end date not before whenTS. An assignment
                // with no start date is always skipped.
                if(whenTS != null){
                    if((a.getStartDate() != null) && (!a.getStartDate().after(whenTS)) ){
                        if((a.getEndDate() == null) || (!a.getEndDate().before(whenTS))){
                            ;
                        } else {
                            continue;
                        }
                    } else {
                       continue;
                    }
                }

                // Print the assignment; when the planogram is visible
                // the assignments are shown along with it (hence the flat check for new </object> tag)
                boolean ass_visible = isVisible(args, ((RSMAssignment)assList.get(i)));
                // In nested mode the assignment element stays open so that the assigned section is
                // printed inside it.
                if (ass_visible) {
                    out.println("<object>");
                    rsListCommand.printObjectXML(server, args, (RSMObject)assList.get(i), out, null);
                    if (args.containsKey("flat")) {
                        out.println("</object>");
                    }
                }

                // Print the section assigned
                if (args.containsKey("assignments")) {
                    // The assignments flag is set by isVisible when a planogram-level object is
                    // printed for a section-level target.
                    RSMObject sec = server.getObjectManager().getObject(a.getSectionMoniker());
                    // Skip the section output when the section was not found
                    if (sec != null ){
                    boolean sec_visible = false;
                    // A section is shown when the target is SECTION, or when this planogram is
                    // visible, the target is at section level or below, and subtargets was given.
                    if (target == RSMConstants.SECTION || (visible == true && target <= 7 && args.containsKey("subtargets"))){
                        sec_visible = true;
                    }
                    if (sec_visible) {
                        out.println("<object>");
                        rsListCommand.printObjectXML(server, args, sec, out, null);
                        if (args.containsKey("flat")) {
                            out.println("</object>");
                        }
                    }

                    // Also print the section parent object
                    int terminus = rsListCommand.mapType(args.getProperty("term", "-1"));
                        boolean recurse = true;
                        if ((terminus == pog.getType())
                                || (terminus == sec.getType())) {
                            recurse = false;
                        }

                        if (recurse) {
                            // The section's parent is printed recursively; visit_list keeps the
                            // planogram from being printed again.
                            RSMObject po = getParentObject(server, args, sec);
                            printObject(server, args, po, out);
                        }

                    if (sec_visible) {
                        if (!args.containsKey("flat")) {
                            out.println("</object>");
                        }
                    }
                    }
                }

                // Closes the assignment element after the section output in nested mode.
                if (!args.containsKey("flat"))
                {
                    if (ass_visible == true){
                        out.println("</object>");
                    }
                }
            }
        }

        // The same rule as in the planogram branch, here applied to this object's own assignments.
        boolean sec_visible = false;
        if (target == RSMConstants.SECTION || (visible == true && target <= 7 && args.containsKey("subtargets"))){
            sec_visible = true;
        }
        if (o instanceof RSMSection && sec_visible) {
            RSMSection so = (RSMSection)o;
            Vector assList = server.getObjectManager().getAssignments(so);
            for(int i = 0; i < assList.size(); i++) {
                RSMAssignment a = (RSMAssignment)assList.get(i);
                // The same date filter as for planogram assignments.
                if(whenTS != null){
                    if((a.getStartDate() != null) && (!a.getStartDate().after(whenTS)) ){
                        if((a.getEndDate() == null) || (!a.getEndDate().before(whenTS))){
                            ;
                        } else {
                            continue;
                        }
                    } else {
                       continue;
                    }
                }
                out.println("<object>");
                // Each section assignment is printed as a closed element with no further
                // recursion.
                rsListCommand.printObjectXML(server, args, (RSMAssignment)assList.get(i), out);
                out.println("</object>");
            }
        }

        // Class objects have products in them, we need
        // to get products separate from the load
        if (o instanceof RSMProductClass) {
            RSMProductClass po = (RSMProductClass)o;
            // Products are streamed only when prodlevel maps to this class's own type, one block
            // at a time until the stream returns null.
            int prodlevel = rsListCommand.mapType(args.getProperty("prodlevel", "-1"));
            if (prodlevel != -1) {
                if (prodlevel == po.getType()) {
                    RSMObjectStream pstream = server.getObjectManager().getProductStream(po);
                    Vector sub = null;
                    for(sub = pstream.getNextObjectBlock(blocksize); sub != null; sub = pstream.getNextObjectBlock(blocksize)) {
                        for(int i = 0; i < sub.size(); i++) {
                            RSMObject ppo = (RSMObject)sub.get(i);
                            printObject(server, args, ppo, out);
                        }
                    }
                }
            }
        }

        // The walk goes up through parents until an object whose type equals the term level. A
        // term of -1 never stops it, so it ends only at a null parent or an object that was
        // already visited.
        if (args.containsKey("recurse")) {
            int terminus = rsListCommand.mapType(args.getProperty("term", "-1"));
            boolean recurse = true;
            if ((terminus != -1) && (o.getType() == terminus)) {
                recurse = false;
            }

            try {
                if (recurse) {
                    RSMObject po = getParentObject(server, args, o);
                    printObject(server, args, po, out);
                }
            }
            catch (Exception e) {
                // A failed parent lookup is printed to standard error and does not stop the
                // output, so the closing tag below is still written.
                e.printStackTrace();
            }
        }

        // In nested mode the element opened for this object is closed after all of its child
        // output.
        if (visible) {
            if (!args.containsKey("flat")) {
                out.println("</object>");
            }
        }
    }

    /**
     * Used by both the section branch and the recurse branch to walk up one level.
     */
    public static RSMObject getParentObject(RSMServer server, Properties args, RSMObject o) throws Exception {
        return server.getObjectManager().getParentObject(o);
    }

    /**
     * Prints the usage text stored under BListUsage.txt in the rstool resource bundle.
     */
    public static void doCommandHelp(PrintWriter out) {
        out.println();

        ResourceBundle bundle = rsTool.getResourceBundle();

        out.println(bundle.getString("BListUsage.txt"));
    }
}
