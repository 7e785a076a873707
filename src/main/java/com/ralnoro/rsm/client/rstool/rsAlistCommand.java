/*
 * Writes an <objects> listing of assignment or POG objects from the server's object manager,
 * optionally limited to one store, a date and a filter. doCommand turns the command-line
 * properties into a store object, a Timestamp and a numeric filter from mapFilter. It then asks
 * the object manager for a stream and passes it to rsListCommand.printObjects. Both the normal
 * path and the error path close the <objects> element.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMStore;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.ResourceBundle;

public class rsAlistCommand implements rsCommandInterface 
{    
    /**
     * Print results from alist command
     * 
     * @param server - rsm connection to server
     * @param cmdLineArguments - command line arguments, to limit actions
     * @param out - output stream to write to
     * @throws Exception
     */
    public static void doCommand( RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
    {
        // The <objects> opening tag is written before any other work, so both the try path and the
        // catch block close it with </objects>.
        try { 
         
            out.println("<objects>");
            
            RSMObjectManager omgr = server.getObjectManager();
            // A 'flush' key, whatever its value, makes the object manager release its cache before
            // anything is read.
            if ( cmdLineArguments.containsKey("flush")) omgr.releaseCache( false );

            String when = cmdLineArguments.getProperty("when","now");
            String store = cmdLineArguments.getProperty("store", null);
            // Without 'store' this stays null and the stream calls below get a null store; a
            // moniker that is not an RSMStore makes the cast fail, which lands in the catch block.
            RSMObject so = null;
            if ( store != null ) so = server.getObjectManager().getObject( store );
            String fStr = cmdLineArguments.getProperty("filter","active");
            int filter = mapFilter(fStr);
            long whenL = -1;
            // '*' means no date (whenTS stays null) and 'now' means the current time. Anything
            // else must be yyyy-mm-dd, to which noon is appended, giving yyyy-mm-dd 12:00:00.00.
            // Any other format makes Timestamp.valueOf throw IllegalArgumentException, reported by
            // the catch block.
            if ( when.equalsIgnoreCase("*")) whenL = -1;
            else
            if ( when.equalsIgnoreCase("now")) whenL = System.currentTimeMillis();
            else
            whenL = Timestamp.valueOf(when+" 12:00:00.00").getTime();
            
            Timestamp whenTS = null;
            if ( whenL != -1 )
            {
                whenTS = new Timestamp(whenL);
            }

            // The key is removed from the caller's Properties object before it is passed to
            // printObjects, so that call no longer sees 'when'.
            cmdLineArguments.remove("when");

            RSMObjectStream os = null;
            // 'pog' selects getPOGStream, otherwise getAssignmentStream is used; both take the
            // same store, date and filter.
            if ( cmdLineArguments.containsKey("pog") )
            {
                os = omgr.getPOGStream( (RSMStore) so, whenTS, filter);
            }
            else
            {
                os = omgr.getAssignmentStream( (RSMStore) so, whenTS, filter);
            }
            // A null stream prints nothing between the tags.
            if ( os != null ) rsListCommand.printObjects( server, cmdLineArguments, os, out, null);
            
            out.println("</objects>");
                        
        } 
        catch ( Exception e )
        {
            // With 'xml' the message from rsTool.postError is wrapped in <error> tags; with debug
            // the stack trace follows it.
            if ( cmdLineArguments.containsKey("xml")) out.println("<error>");
                        rsTool.postError(out,e.getMessage());
                        if ( debug ) e.printStackTrace(out);
                        
            if ( cmdLineArguments.containsKey("xml")) out.println("</error>");
            // Closes the element opened at the start, even when the failure came partway through
            // printObjects.
            out.println("</objects>"); 
        }
    }
    
    /**
     * Maps between the string filter and the numeric values
     * @param filterString
     * @return numeric filter value
     */
    public static int mapFilter( String filterString )
    {
        // Any integer string is returned as is, even outside 1 to 5 ("9" gives 9); only a
        // non-numeric string reaches the keyword matching. doCommand always passes a non-null
        // string, defaulting to "active".
        try {
            // 1=before this date
            // 2=active on this date (default)
            // 3=active on/after this date
            // 4=future assignment on this date
            // 5=unassigned
            int ci = Integer.parseInt( filterString );
            return ci;
        } catch ( Exception e )
        {
            // Keywords match ignoring case; 'before' and 'prior' both give 1, and 'unassigned' and
            // 'wtf' both give 5.
            if ( filterString.equalsIgnoreCase("before")||
                    filterString.equalsIgnoreCase("prior")  )
            { return 1; }
            else
            if ( filterString.equalsIgnoreCase("active"))
            { return 2; }
            else
            if ( filterString.equalsIgnoreCase("active_future"))
            { return 3; }
            else
                if ( filterString.equalsIgnoreCase("future"))
            { return 4; }
            else
            if ( filterString.equalsIgnoreCase("unassigned")||
                 filterString.equalsIgnoreCase("wtf")) 
            { return 5; }
            // Any unrecognised word falls back to 2, the same as 'active', so a mistyped filter
            // lists active objects instead of failing.
            return 2;
        }
        
    }
    
    /**
     * Prints out the command help
     */
    public static void doCommandHelp( PrintWriter out)
    {
        out.println();
        // The usage text is read from rsTool's bundle under the key AListUsage.txt; if that key is
        // missing, getString throws MissingResourceException, which is not caught here.
        ResourceBundle bundle = rsTool.getResourceBundle();
        out.println( bundle.getString("AListUsage.txt") );
        
    }
}
