/*
 * Serves the SAS side of a command tool. In one mode it writes a generated SAS preamble to the
 * supplied writer: %let macro variables taken from server properties, the servlet request and the
 * server's type map, then the macro library stream, and optionally a decoded optimizer block. In
 * the other mode it looks up the server's SAS manager and, driven by keys in the argument
 * Properties, adds, deletes or updates stored jobs, compiles or runs ad hoc code, or lists jobs.
 * The helpers resolve a job by name and type, pick out "parm" arguments to pass to the manager,
 * and decode prefixed text.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.sas.RSMSASJob;
import com.ralnoro.rsm.rmi.sas.RSMSASJobResults;
import com.ralnoro.rsm.rmi.sas.RSMSASManager;
import com.ralnoro.rsm.server.security.SecurityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Has no state: every member is static, and each call works only on the server, arguments and
 * writer it is given.
 */
public class rsSasCommand implements rsCommandInterface {

    /**
     * The argument Properties can hold servlet objects as well as strings, so values are read with
     * get() where objects are expected. The "macros" mode returns on its own. In the other mode,
     * add, delete and update are not exclusive and run in that order in one call; submit, compile
     * and list each return once they have written output.
     */
    public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
    
        // When "macros" is present, nothing else in the arguments selects an action; only "xml"
        // and "noopt" are read here, and the method returns at the end of the block.
        if (cmdLineArguments.containsKey ("macros")) {
            // The path is passed unchanged to getServerStream, token included.
            String url = "file:///!RSM_HOME/sasmacro/rsm.sas";
                
            // Get optimizer debug flag
            String optDebug = server.getServerProperty ("rsm.sas.macros.OptimizerDebug", null);
            // The more specific key is checked first with a null default, so that a missing value
            // can be told apart from one that is set. Only the fallback key supplies the "false"
            // default.
            if (optDebug==null)
                optDebug = server.getServerProperty ("OptimizerDebug", "false");
            
            // The library stream is opened before anything is printed, so if the server cannot
            // supply it the exception leaves the writer untouched.
            RSMStream rstream = server.getServerStream (url);
            RSMStreamAdapter adapter = new RSMStreamAdapter (rstream);
        
            // The same type map supplies every display and type name below and the lowest
            // merchandise type.
            RSMTypeMap    map      = server.getObjectManager().getTypeMap();
            
            // add the requesting client's host and address
            HttpServletRequest request = (HttpServletRequest)cmdLineArguments.get ("HttpServletRequest");
            // The request is present only when the command arrives through the servlet path, so
            // command-line runs get no RemoteHost or RemoteAddr. Wrapping the values in %nrstr
            // stops SAS from resolving any & or % they contain.
            if (request!=null) {
                out.println ("%let RemoteHost=%nrstr(" + request.getRemoteHost() + ");");
                out.println ("%let RemoteAddr=%nrstr(" + request.getRemoteAddr() + ");");
            }
            
            // add in the optimizer debug flag
            out.println ("%let OptimizerDebug=" + optDebug + ";");
            
            // unique id for this request
            out.println ("%let rsm_jid=rsm_" + Long.toString (System.currentTimeMillis(), 36) + ";");

            // The rsm_jid line above writes the current time in milliseconds in base 36, so 1000
            // ms would give rsm_rs. From here on, each hierarchy type gets a numeric code, written
            // as a literal rather than read from RSMConstants, and a name variable read from the
            // type map under the matching RSMConstants key.
            out.println ("%let RSMCompanyType=1;");
            
            // A null or blank display name falls back to the internal type name, so the name
            // variable is filled even for types that have no display name configured.
            String tn = map.getTypeMapping (RSMConstants.COMPANY).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.COMPANY).getTypeName();
            // Quotes, ampersand, percent and semicolon are replaced by spaces because in %let text
            // they would open a string, trigger macro resolution or end the statement early. Each
            // replace returns a new string, so tn must be reassigned every time.
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            // For example, a display name of Men's & Boys goes through the replacements as Men s &
            // Boys and then Men s   Boys, and is written as %let RSMCompanyTypeName=Men s   Boys;.
            out.println ("%let RSMCompanyTypeName=" + tn + ";");
            
            out.println ("%let RSMRegionType=2;");
                
            tn = map.getTypeMapping (RSMConstants.REGION).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.REGION).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMRegionTypeName=" + tn + ";");            
            
            out.println ("%let RSMDistrictType=3;");
                
            tn = map.getTypeMapping (RSMConstants.DISTRICT).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.DISTRICT).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMDistrictTypeName=" + tn + ";");            
            
            out.println ("%let RSMStoreType=4;");
                
            tn = map.getTypeMapping (RSMConstants.STORE).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.STORE).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMStoreTypeName=" + tn + ";");            

            out.println ("%let RSMDeptType=5;");
                
            tn = map.getTypeMapping (RSMConstants.DEPT).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.DEPT).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMDeptTypeName=" + tn + ";");            


            // Every block from here to the clusters follows the same pattern: literal code, name
            // lookup with blank fallback, five character replacements, then the name variable.
            out.println ("%let RSMAreaType=6;");
                
            tn = map.getTypeMapping (RSMConstants.AREA).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.AREA).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMAreaTypeName=" + tn + ";");            
            
            out.println ("%let RSMSectionType=7;");
                
            tn = map.getTypeMapping (RSMConstants.SECTION).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.SECTION).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMSectionTypeName=" + tn + ";");            
            
            out.println ("%let RSMPogType=8;");
                
            tn = map.getTypeMapping (RSMConstants.PLANOGRAM).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.PLANOGRAM).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMPogTypeName=" + tn + ";");            
            
            out.println ("%let RSMFixtureType=9;");
                
            tn = map.getTypeMapping (RSMConstants.FIXTURE).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.FIXTURE).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMFixtureTypeName=" + tn + ";");            
            
            out.println ("%let RSMSubFixtureType=10;");
                
            tn = map.getTypeMapping (RSMConstants.SUBFIXTURE).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.SUBFIXTURE).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMSubFixtureTypeName=" + tn + ";");            
            
            out.println ("%let RSMProductType=11;");
                
            tn = map.getTypeMapping (RSMConstants.PRODUCT).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.PRODUCT).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMProductTypeName=" + tn + ";");            

            out.println ("%let RSMProductSpecType=12;");
                
            tn = map.getTypeMapping (RSMConstants.PRODUCT_SPEC).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.PRODUCT_SPEC).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMProductSpecTypeName=" + tn + ";");            

            out.println ("%let RSMFixtureSpecType=13;");
                
            tn = map.getTypeMapping (RSMConstants.FIXTURE_SPEC).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.FIXTURE_SPEC).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMFixtureSpecTypeName=" + tn + ";");            
            
            out.println ("%let RSMSubFixtureSpecType=14;");
                
            tn = map.getTypeMapping (RSMConstants.SUBFIXTURE_SPEC).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.SUBFIXTURE_SPEC).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMSubFixtureSpecTypeName=" + tn + ";");            
            
            out.println ("%let RSMGMAType=15;");
                
            tn = map.getTypeMapping (RSMConstants.GMA).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.GMA).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMGMATypeName=" + tn + ";");            
            
            out.println ("%let RSMDivisionType=16;");
                
            tn = map.getTypeMapping (RSMConstants.DIVISION).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.DIVISION).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMDivisionTypeName=" + tn + ";");            

            out.println ("%let RSMSubDivisionType=17;");
                
            tn = map.getTypeMapping (RSMConstants.SUBDIVISION).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.SUBDIVISION).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMSubDivisionTypeName=" + tn + ";");            

            out.println ("%let RSMCategoryType=18;");
                
            tn = map.getTypeMapping (RSMConstants.CATEGORY).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.CATEGORY).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMCategoryTypeName=" + tn + ";");            
            
            out.println ("%let RSMSubCategory1Type=19;");
                
            tn = map.getTypeMapping (RSMConstants.SUBCATEGORY1).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.SUBCATEGORY1).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            
            out.println ("%let RSMSubCategory1TypeName=" + tn + ";");

            out.println ("%let RSMSubCategory2Type=20;");
                
            tn = map.getTypeMapping (RSMConstants.SUBCATEGORY2).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.SUBCATEGORY2).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMSubCategory2TypeName=" + tn + ";");            

            out.println ("%let RSMSubCategory3Type=21;");
                
            tn = map.getTypeMapping (RSMConstants.SUBCATEGORY3).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.SUBCATEGORY3).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMSubCategory3TypeName=" + tn + ";");            
            
            out.println ("%let RSMSubCategory4Type=22;");
                
            tn = map.getTypeMapping (RSMConstants.SUBCATEGORY4).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.SUBCATEGORY4).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMSubCategory4TypeName=" + tn + ";");            

            out.println ("%let RSMSubCategory5Type=23;");
                
            tn = map.getTypeMapping (RSMConstants.SUBCATEGORY5).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.SUBCATEGORY5).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMSubCategory5TypeName=" + tn + ";");            
            
            // The codes from here on jump to 66, 67, 68, 51, 64, 44 and 45. They are written as
            // given and do not continue the 1 to 23 run above.
            out.println ("%let RSMPlanGroupType=66;");
                
            tn = map.getTypeMapping (RSMConstants.PLAN_GROUP).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.PLAN_GROUP).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMPlanGroupTypeName=" + tn + ";");            
            
            out.println ("%let RSMPlanMasterType=67;");
                
            tn = map.getTypeMapping (RSMConstants.PLAN_MASTER).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.PLAN_MASTER).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMPlanMasterTypeName=" + tn + ";");            

            out.println ("%let RSMPlanVersionType=68;");
                
            tn = map.getTypeMapping (RSMConstants.PLAN_VERSION).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.PLAN_VERSION).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMPlanVersionTypeName=" + tn + ";");            

            out.println ("%let RSMAssortmentType=51;");
                
            tn = map.getTypeMapping (RSMConstants.ASSORTMENT).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.ASSORTMENT).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMAssortmentTypeName=" + tn + ";");            
            
            out.println ("%let RSMSubAssortmentMemberType=64;");
                
            tn = map.getTypeMapping (RSMConstants.SUBASSORT_MEMBER).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.SUBASSORT_MEMBER).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMSubAssortmentMemberTypeName=" + tn + ";");            
            
            // The cluster blocks print the code line with no blank line before the lookup, but
            // they do the same work as the blocks above.
            out.println ("%let RSMClusterSetType=44;");                
            tn = map.getTypeMapping (RSMConstants.CLUSTER_SET).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.CLUSTER_SET).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMClusterSetTypeName=" + tn + ";");            
            
            out.println ("%let RSMClusterType=45;");                
            tn = map.getTypeMapping (RSMConstants.CLUSTER).getDisplayName();
            if (tn==null||tn.trim().length()==0)
                tn = map.getTypeMapping (RSMConstants.CLUSTER).getTypeName();
            tn = tn.replace ('\'',' ');
            tn = tn.replace ('"',' ');
            tn = tn.replace ('&',' ');
            tn = tn.replace ('%',' ');
            tn = tn.replace (';',' ');
            out.println ("%let RSMClusterTypeName=" + tn + ";");            

            
            // The assignment type is the only entry whose name is fixed text and is not read from
            // the type map.
            out.println ("%let RSMAssignmentType=24;");
            out.println ("%let RSMAssignmentTypeName=Assignment;");
            // The lowest merchandise type is written as whatever the type map returns, with no
            // character replacement.
            out.println ("%let RSMLowestMerchType=" + map.getLowestMerchType() + ";");
                
            // add in some common constants
            out.println ("%let AUTO_STATUS_FAILED = 5;");
            // These status constants are plain %let values with spaces around the equals sign; SAS
            // trims leading and trailing blanks from %let values, so the macros see 5, 10 and 11.
            out.println ("%let AUTO_STATUS_PASSED = 10;");
            out.println ("%let AUTO_STATUS_ERROR = 11;");
                
            // The library text follows all the %let lines in the output, so the variables are
            // already defined when SAS reads the library. The -xml flag is passed through to the
            // dump.
            rsTool.streamDump (adapter, out, cmdLineArguments.containsKey ("xml"));
                
            // The optimizer block is written only when "noopt" is absent. Any failure inside it is
            // printed as a stack trace and swallowed, so the preamble already written still
            // stands.
            if (!cmdLineArguments.containsKey ("noopt")) {
                try {
                    String opt = "file:///!RSM_HOME/sasmacro/opt.sas";

                    rstream = server.getServerStream (opt);
                    adapter = new RSMStreamAdapter (rstream);
                        
                    // The whole optimizer file is read into memory as UTF-8 text before any of it
                    // is printed, so a read or decode failure prints nothing of this block.
                    String code = RSMUtils.getStreamString (adapter, "UTF-8");
                    // Text carrying one of the known prefixes is decoded here; text without a
                    // prefix passes through unchanged.
                    code = decodeText (code);
                
                    // options nosource keeps the generated data step and the included code out of
                    // the SAS log, and the last line restores it.
                    out.println ("\n\noptions nosource;\n\nfilename encoded temp;");
                    out.println ("data _null_;");
                    out.println ("\tfile encoded;");
                    out.println ("\tinput;");
                    out.println ("\tput _infile_;");
                    // The data _null_ step copies each card line unchanged to the temporary
                    // fileref through put _infile_. cards4 reads until a line of four semicolons,
                    // so the decoded code must not itself contain such a line.
                    out.println ("\tcards4;");
                    out.println (code);
                    // These four semicolons close the card data. The run that follows executes the
                    // copy step before the %include needs the file.
                    out.println (";;;;\nrun;\n");
                    // The copied code runs only when the %include is reached, after the temporary
                    // file has been fully written.
                    out.println ("%include encoded;options source;");
                    // Clearing the fileref releases the temporary file once it has been included.
                    out.println ("filename encoded clear;");                
                }
                catch (Exception ignore) {ignore.printStackTrace();}
            }
            
            // The macros mode ends here whether or not the optimizer block succeeded.
            return;
        }

        // All job and code actions below go through this one manager instance.
        RSMSASManager mgr = server.getSASManager();
            
    	// -add JOBNAME
    	// -code "CODE"
    	if (cmdLineArguments.containsKey ("add")) {
    		// getProperty returns null when "add" was given with a non-string value or when a null
    		// default applies; a missing name stops the command before the manager is touched.
    		String newJob = cmdLineArguments.getProperty ("add", null);
    		if (newJob == null)
    			throw new Exception ("New job name must be specified.");

    		// Jobs are scoped by type, defaulting to adhoc, so the same name under another type is
    		// not treated as a match.
    		String type = cmdLineArguments.getProperty ("type", "adhoc");
            
            // look up any existing job of this name
            RSMSASJob    job = null;
            // The lookup is case-insensitive, so an existing job named Report matches a request to
            // add report.
            job = resolveJob (mgr, newJob, type);
            
            // check for replace flag
            if (job != null && cmdLineArguments.containsKey ("replace")) {
        		// The replace flag decides only whether an existing match is deleted first;
        		// newSASJob is called whether or not a match was found or deleted.
        		mgr.deleteSASJob (job);
        	}
            
            // OK, now replace or create a new job
            job = mgr.newSASJob (newJob, type);
    		
    		// Without -code, the new job is created with no code stored through this command.
    		String code = cmdLineArguments.getProperty ("code", null);
    		if (code != null) {
    			ByteArrayOutputStream copy = new ByteArrayOutputStream();
    			// The code string is encoded as UTF-8 into an in-memory buffer. flush pushes the
    			// encoder's buffered characters into the byte array, and closing a
    			// ByteArrayOutputStream does not discard its contents, so toByteArray below
    			// returns the full encoded text.
    			PrintWriter pout = new PrintWriter (new OutputStreamWriter (copy,"UTF-8"));
    			pout.print (code);
    			pout.flush();
    			pout.close();
    			
    			// The bytes are wrapped as an input stream and then as an RSMStreamImpl, which is
    			// the form updateSASJob takes for job code.
    			ByteArrayInputStream bi = new ByteArrayInputStream (copy.toByteArray());
    	        RSMStreamImpl rs = new RSMStreamImpl (bi);
    	        
        		// The job passed here is the one returned by newSASJob, not the one that may have
        		// been found earlier.
        		mgr.updateSASJob (job, rs);
    		}
    	}

        // -delete JOBNAME
        if (cmdLineArguments.containsKey ("delete")) {
            // Unlike add, delete requires the job to exist: an unknown name or type raises an
            // exception and nothing is removed.
            String delJob = cmdLineArguments.getProperty ("delete", null);
            if (delJob == null)
                throw new Exception ("Job name must be specified.");

            String type = cmdLineArguments.getProperty ("type", "adhoc");
            
            // first resolve the job
            RSMSASJob    job = resolveJob (mgr, delJob, type);
            // A null here means no job of the given type matched the name case-insensitively.
            if (job == null)
                throw new Exception ("Specified job does not exist.");

            // Only the first case-insensitive match is deleted, as returned by resolveJob.
            mgr.deleteSASJob (job);
        }

        // -update JOBNAME
        // -code "CODE"
        if (cmdLineArguments.containsKey ("update")) {
            // The update name is held in a variable shared in spelling with the delete branch; it
            // holds the -update value.
            String delJob = cmdLineArguments.getProperty ("update", null);
            if (delJob == null)
                throw new Exception ("Job name must be specified.");

            // The type defaults to adhoc, exactly as in add and delete, so a job stored under
            // another type must be named with -type.
            String type = cmdLineArguments.getProperty ("type", "adhoc");
            
            // first resolve the job
            RSMSASJob    job = resolveJob (mgr, delJob, type);
            // An update never creates a job; the job must already exist under the resolved type.
            if (job == null)
                throw new Exception ("Specified job does not exist.");
            
            // With no -code argument, the job is found but left unchanged. The code is encoded as
            // UTF-8 in the same way as in the add branch.
            String code = cmdLineArguments.getProperty ("code", null);
            if (code != null) {
                ByteArrayOutputStream copy = new ByteArrayOutputStream();
                PrintWriter pout = new PrintWriter (new OutputStreamWriter (copy,"UTF-8"));
                pout.print (code);
                pout.flush();
                pout.close();
                
                ByteArrayInputStream bi = new ByteArrayInputStream (copy.toByteArray());
                RSMStreamImpl rs = new RSMStreamImpl (bi);
            
                mgr.updateSASJob (job, rs);
            }
        }

        // -submit -code "CODE" [-compile true|false] [-webout true|false] [-log true|false]
    	if (cmdLineArguments.containsKey ("submit")) {
    		// Submit has two modes chosen by -compile. In both, nothing happens when -code is
    		// absent, and control then falls through to the later checks.
    		String code = cmdLineArguments.getProperty ("code", null);
    		// Only the exact text true, in any letter case, selects compile mode; any other value,
    		// or none, runs the code.
    		if (cmdLineArguments.getProperty ("compile", "false").equalsIgnoreCase ("true")) {
    			if (code != null) {
    				// Only arguments whose names start with parm are handed to the manager,
    				// together with the code; the null second argument names no stored job. With
    				// -xml the compiled text is escaped before printing.
    				String cc = mgr.getCompiledCode (code, null, convertProperties (cmdLineArguments));
    				if (cmdLineArguments.containsKey ("xml"))
    					cc = rsTool.escape (cc);
    				out.println (cc);
        			return;
    			}
    		}
    		else {
    			if (code != null) {
    				// Runs the code directly with no stored job, passing the parm arguments. The
    				// results give separate log, result and print streams, plus meta properties.
    				RSMSASJobResults results = mgr.executeSASCode (null, code, convertProperties (cmdLineArguments));
                    // special case to return the log, listing
                    // and webout files as a fairly raw xml object
                    if (cmdLineArguments.containsKey ("rawxml")) {
                        // Each of the three streams is read fully into a UTF-8 string before any
                        // XML is printed, so a failure while reading leaves nothing half-written.
                        RSMStreamAdapter adapter = new RSMStreamAdapter (results.getLogFile());
                        String log = RSMUtils.getStreamString (adapter, "UTF-8");
                        adapter = new RSMStreamAdapter (results.getResultFile());
                        String webout = RSMUtils.getStreamString (adapter, "UTF-8");
                        adapter = new RSMStreamAdapter (results.getPrintFile());
                        String pfile = RSMUtils.getStreamString (adapter, "UTF-8");
                        // The raw XML wraps the submitted code, log, webout result and print
                        // output in fixed tags, each escaped, and this branch returns without the
                        // checks below.
                        out.println ("<sas>");
                        out.println ("<code>");
                        out.println (rsTool.escape (code));
                        out.println ("</code>");
                        out.println ("<log>");
                        out.println (rsTool.escape (log));
                        out.println ("</log>");
                        out.println ("<webout>");
                        out.println (rsTool.escape (webout));
                        out.println ("</webout>");
                        out.println ("<output>");
                        out.println (rsTool.escape (pfile));
                        out.println ("</output>");
                        out.println ("</sas>");
                        
        				return;
                    }
    					
    				
                    // Support "-log true" option
        			if (cmdLineArguments.getProperty ("log", "false").equalsIgnoreCase ("true")) {
                        // just return the log
        				RSMStreamAdapter adapter = new RSMStreamAdapter (results.getLogFile());
        				// With -log true the log is the only output, even when the run reported an
        				// error.
        				rsTool.streamDump (adapter, out, cmdLineArguments.containsKey ("xml"));
        			}
        			else if ((Long.parseLong (results.getMetaProperties().getProperty ("SysRC", "9999")) == 9999
        				&& cmdLineArguments.getProperty ("webout", "false").equalsIgnoreCase ("false"))) {

        				// This branch is taken when SysRC is 9999 or missing, because the default
        				// is 9999, and -webout is not true. For example, a run with no SysRC and
        				// no -webout prints the Message property followed by the job log. A SysRC
        				// that is not a number makes parseLong throw out of the method.
        				out.println ("The following error occurred:");
        				out.println ();
        				out.println (results.getMetaProperties().getProperty ("Message", ""));
        				out.println ();
        				out.println ("Job log:");		
        				RSMStreamAdapter adapter = new RSMStreamAdapter (results.getLogFile());
        				rsTool.streamDump (adapter, out, cmdLineArguments.containsKey ("xml"));
        			}
        			else {
                        // try to set the content type of the response
                        HttpServletResponse response = (HttpServletResponse)cmdLineArguments.get ("HttpServletResponse");
                        // The content type is set only when a servlet response was passed in. The
                        // MimeType property, defaulting to text/plain, governs how the result
                        // stream below is served.
                        if (response!=null)
                            response.setContentType (results.getMetaProperties().getProperty ("MimeType", "text/plain"));
        				// With -webout true, this branch dumps the result file even when SysRC
        				// reports 9999.
        				RSMStreamAdapter adapter = new RSMStreamAdapter (results.getResultFile());
        				rsTool.streamDump (adapter, out, cmdLineArguments.containsKey ("xml"));
        			}
        			return;
    			}
    		}
    	}
        
    	// -compile -code CODE
    	if (cmdLineArguments.containsKey ("compile")) {
            // Reached when -compile was given without -submit, or when -submit ran with no code.
            // The compiled text is printed in the same way as in the submit branch.
            String code = cmdLineArguments.getProperty ("code", null);
            if (code != null) {
            	String cc = mgr.getCompiledCode (code, null, convertProperties (cmdLineArguments));
    			if (cmdLineArguments.containsKey ("xml"))
    				cc = rsTool.escape (cc);
    			out.println (cc);
    			return;
            }
    	}
        
        // -list
        if (cmdLineArguments.containsKey ("list")) {
            // The job list is requested with a null type, whereas resolveJob passes the -type
            // value. A null list ends the command with no output at all, not even the enclosing
            // tags.
            Vector jobs = mgr.getAvailableJobs (null, Locale.getDefault());
            if (jobs == null)
                return;

            out.println ("<sas>");
            // Each job becomes one sasjob element. Every field is passed through rsTool.escape, so
            // markup characters in names or descriptions do not break the XML.
            for (int i = 0; i < jobs.size(); i++) {
                RSMSASJob    job = (RSMSASJob) jobs.get (i);
                out.println ("<sasjob>");
                out.println ("<name>" + rsTool.escape (job.getJob()) + "</name>");
                out.println ("<desc>" + rsTool.escape (job.getJobDesc()) + "</desc>");
                out.println ("<path>" + rsTool.escape (job.getJobPath()) + "</path>");
                out.println ("<type>" + rsTool.escape (job.getJobType()) + "</type>");
                out.println ("</sasjob>");
            }
            out.println ("</sas>");
            return;
        }
        
        // -source: nothing is done for this option
        if (cmdLineArguments.containsKey ("source")) {
    		// Returns at once without writing anything.
    		return;
        }

    }

    // print the usage text
    public static void doCommandHelp (PrintWriter out) {
        out.println ();		
        // The usage text is read from the tool's shared bundle under the SASUsage.txt key, after a
        // blank line is printed.
        ResourceBundle bundle = rsTool.getResourceBundle();		
        out.println (bundle.getString ("SASUsage.txt"));
    }


    /**
     * Returns the first job of the given type whose name matches case-insensitively, or null when
     * none does. Manager failures are printed and rethrown unchecked, so callers cannot tell a
     * lookup error from a missing job except by the exception.
     */
    private static RSMSASJob resolveJob (RSMSASManager mgr, String job, String type) {
		try {
			// The list is fetched fresh on every call, so a job deleted earlier in the same
			// doCommand run is no longer found.
			Vector v = mgr.getAvailableJobs (type, Locale.getDefault());
			for (int i = 0; i < v.size(); i++) {
				RSMSASJob tjob = (RSMSASJob) v.get (i);
				// The requested name is the receiver of equalsIgnoreCase, so a null stored job
				// name simply fails to match.
				if (job.equalsIgnoreCase (tjob.getJob()))
					return tjob;
			}
            return null;
		}
		catch (Exception e) {
			// The stack trace is printed before rethrowing, so the error shows up in output even
			// if a caller catches the RuntimeException.
			e.printStackTrace();
			throw new RuntimeException (e);
		}
	}


    /**
     * Builds a new Properties holding only the arguments whose key starts with parm, matched
     * case-sensitively. For example, parm1 and parmStore are copied, while Parm1, code, type and
     * the servlet objects are not.
     */
    private static Properties convertProperties (Properties args) {
    	Properties p = new Properties();

    	// just grab properties that start with "parm"
        Enumeration e = args.keys();
        while (e.hasMoreElements()) {
            // Keys are turned into strings with toString, since the argument table may hold keys
            // that are not strings.
            String k = e.nextElement().toString();
            if (k.startsWith ("parm"))
            	p.setProperty (k, args.getProperty(k));
        }
        return p;
    }

    /**
     * Used on the optimizer file's text before it is embedded in the SAS output; it is public, so
     * other commands can call it too.
     */
    public static String decodeText (String encoded) throws Exception {
        String cleartext = encoded;
        // decode only text carrying a known encoding prefix; anything else is returned as is
        if (encoded.startsWith ("{base64}") || encoded.startsWith ("{sas001}") || encoded.startsWith ("{sas002}"))
            cleartext = SecurityUtils.decodePassword (encoded);
        
        // For text without one of the three prefixes, this returns the same string object that was
        // passed in.
        return cleartext;
    }

}
