/*
 * Static server-side helpers that validate, reset and run optimizer automation scenarios and
 * planogram jobs by reading and writing the maxdata and maxapp tables over JDBC. A scenario is an
 * RSMAutoResult keyed by its lv4loc_id, merch_id and merch_level properties. quickValidation and
 * validateScenario check section, fixture, product, profile and sequence setup, then call
 * calcRecFacings, which uses calcAvailableLinearSpace to turn shelf space and KPI rankings into
 * recommended facings. runScenario and runPlanogramJob insert job rows and hand them to
 * rsPreprocessJob. The status and failure codes below are the integers stored in those tables, and
 * the debug flags and the lv9 dimension probe are static state shared by every call.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.client.rstool.rsPreprocessJob;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.server.ServerCore;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import com.ralnoro.rsm.client.rstool.MerchLevelPair;
import com.ralnoro.rsm.rmi.RSMScoreFactory;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAssortment;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramJob;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProfile;
import com.ralnoro.rsm.rmi.objects.RSMProfileParameter;
import com.ralnoro.rsm.rmi.objects.RSMScoreCard;
import com.ralnoro.rsm.rmi.objects.RSMScoredObjective;
import com.ralnoro.rsm.rmi.objects.RSMValidationItem;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.PersistenceManager;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Every member is static, so all callers share the two property flags and the cached lv9 dimension
 * probe; runPlanogramJob is the only synchronized method.
 */
public class OptimizerUtils {
    /**
     * Values stored in the status_id columns of auto_results and auto_job. Several queries in this
     * class write the same codes as bare literals, for example 6 and 8 in stopAllQueuedJobs and 7
     * in validateScenarioAssortment, so renumbering a constant would split it from those
     * statements and from rows already stored.
     */
    public static final int AUTO_STATUS_NEW = -1;
    public static final int AUTO_STATUS_WAITING = 0;
    public static final int AUTO_STATUS_QUEUED = 1;
    public static final int AUTO_STATUS_RUNNING = 2;
    public static final int AUTO_STATUS_PAUSED = 3;
    public static final int AUTO_STATUS_COMPLETED = 4;
    public static final int AUTO_STATUS_FAILED = 5;
    public static final int AUTO_STATUS_CANCELED = 6;
    public static final int AUTO_STATUS_NOTREADY = 7;
    public static final int AUTO_STATUS_READY = 8;
    public static final int AUTO_STATUS_PENDING = 9;
    public static final int AUTO_STATUS_PASSED = 10;
    public static final int AUTO_STATUS_ERROR = 11;
    public static final int AUTO_STATUS_USERAPPROVED = 12;
    public static final int AUTO_STATUS_PASSEDWITHWARNING = 13;
    public static final int AUTO_STATUS_FAILEDWITHSTABILITYDISABLED = 14;
    public static final int AUTO_STATUS_PASSEDWITHSTABILITYDISABLED = 15;

    /**
     * Values stored in auto_failure_id. resetToRun and stopAllQueuedJobs write 6 (AUTO_FAILURE_NA)
     * as a literal and validateScenarioAssortment writes 5 (AUTO_FAILURE_NOSUBASSORTMENT), so
     * these numbers must stay as they are.
     */
    public static final int AUTO_FAILURE_OUTOFSCOPE = 0;
    public static final int AUTO_FAILURE_NOVALIDBPT = 1; /* no valid bpt */
    public static final int AUTO_FAILURE_NOACTIVEBPT = 2;  /* no bpt available */
    public static final int AUTO_FAILURE_BPTMISSINGPRODUCT = 3;        /* bpt missing product */
    public static final int AUTO_FAILURE_SETUP_INCOMPLETE = 4;	    /* setup error */
    public static final int AUTO_FAILURE_NOSUBASSORTMENT = 5;		/* fail due to no subassorment */
    public static final int AUTO_FAILURE_NA = 6;
    public static final int AUTO_FAILURE_COMPLETE = 7;			    /* complete success */
    public static final int AUTO_FAILURE_INTERNAL_GA = 8;			/* generic internal assert or error */
    public static final int AUTO_FAILURE_NOSEGMENTTEMPLATE = 9;     /* no valid modeling segment template available */
    public static final int AUTO_FAILURE_THRESHOLDEXCEEDED = 10;        /* a failure threshold was exceeded */
    public static final int AUTO_FAILURE_NOFIXTUREWORK = 11;
    public static final int AUTO_FAILURE_NOASSTWORK = 12;
    public static final int AUTO_FAILURE_NOBPTWORK = 13;   // there is no bpt work
    public static final int AUTO_FAILURE_OVERLAPPOG = 14;
    public static final int AUTO_FAILURE_SETUP_ERROR = 15;
    public static final int AUTO_FAILURE_MERCH_CONFLICT = 16;
    public static final int AUTO_FAILURE_BPT_SEQUENCE = 17;  // BPT sequence check failed
    public static final int AUTO_FAILURE_MISSING_BPT = 18;
    public static final int AUTO_FAILURE_NO_PROFILE = 19;   // error computing the profile
    public static final int AUTO_FAILURE_DUP_BPT_BEST_SCORE = 20;    /* Multiple BPT's <= best score  in same segment */
    public static final int AUTO_FAILURE_PRODUCT_DIM_CONFLICT = 21;
    public static final int AUTO_FAILURE_AFFINITY_MAP_CONFLICT = 22;
    public static final int AUTO_FAILURE_SHELF_UTILIZATION_PROBLEM = 23;
    public static final int AUTO_FAILURE_SHELF_CONFIG_CONFLICT = 24;
    public static final int AUTO_FAILURE_CONSTRAINT_ATTRIBUTE_CONFLICT = 25;

    /**
     * KPI profile status and error codes, written to the kpi_prof_stat_id and kpi_prof_err_id
     * properties of a scenario.
     */
    public static final int KPI_PROF_STAT_WAITING = 0;
    public static final int KPI_PROF_STAT_IN_PROCESS = 1;
    public static final int KPI_PROF_STAT_COMPLETE = 2;
    public static final int KPI_PROF_STAT_ERROR = 3;

    /**
     * calcRecFacings only marks the profile COMPLETE while kpi_prof_err_id still equals
     * KPI_PROF_ERR_NA, so any other code written earlier in the same run is kept rather than
     * overwritten.
     */
    public static final int KPI_PROF_ERR_NA = 0;
    public static final int KPI_PROF_ERR_MIN_FACINGS = 1;
    public static final int KPI_PROF_ERR_ONE_FACING = 2;
    public static final int KPI_PROF_ERR_DB_ERROR = 3;
    public static final int KPI_PROF_ERR_NO_DATA = 4;
    public static final int KPI_PROF_ERR_NO_PRODUCTS = 5;
    public static final int KPI_PROF_ERR_FORCE_REC_FACINGS_TO_ONE = 6;

    /**
     * Read once when the class loads; the server property must equal "true" in any letter case to
     * print SQL and progress notes to standard output, and a change takes effect only after a
     * restart.
     */
    private static boolean debug = ServerCore.getServerProperty("OptimizerSQLDebug", "false").equalsIgnoreCase("true");
    /**
     * Defaults to true; when true, runScenario passes the scenario itself to PreprocessScenario,
     * otherwise it passes only the job number to PreprocessJob.
     */
    private static boolean usePreprocessScenario = ServerCore.getServerProperty("usePreprocessScenario", "true").equalsIgnoreCase("true");

    /**
     * Written only by HeightWidthDepthInMaster; after its first probe the stored answer is reused
     * for the life of the class, even when the probe could not reach the database.
     */
    private static boolean m_checkedMasterDimensionsOnce=false;
    private static boolean m_bMasterDimensions=true;

    /**
     * Runs one scenario as a temporary job. It resets the scenario, reserves three keys, inserts
     * rows into auto_job_defn, auto_job_defn_item and auto_job, and calls the preprocessor. It
     * then reloads the scenario and deletes the three rows again unless the scenario ended up
     * QUEUED. Because resetScenario runs non-silently first, missing keys or a status that cannot
     * be reset throw from there before any row is written.
     */
    public static void runScenario(RSMAutoResult scenario, String strJobPinnedTo, boolean modeling) throws Exception {
        //first reset the results associated with this scenario
        resetScenario(scenario,false);

        //now get the location and merchandise keys of the scenario
        int lv4loc_id = Integer.parseInt(scenario.getProperty("lv4loc_id","-1"));
        int merch_id = Integer.parseInt(scenario.getProperty("merch_id","-1"));
        int merch_level = Integer.parseInt(scenario.getProperty("merch_level","-1"));

        // Property values that are not integers make Integer.parseInt throw NumberFormatException
        // before these checks run; -1 is the default used when a property is absent.
        if(lv4loc_id == -1) throw new Exception("DEBUG: A locid parameter containing the loc_id must be specified.");
        if(merch_id == -1) throw new Exception("DEBUG: A merchid parameter containing the merch_id must be specified.");
        if(merch_level == -1) throw new Exception("DEBUG: A merchlevel parameter containing the merch_level must be specified.");

        int lStatus = -1;
        int failureID = -1;

        //read the current status of the result
        String sql = "";

        Connection c = JDBCManagerUtils.getConnection();
        Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        String auto_results="";
        Object o=null;
        try {
            // getTableSpec turns the bare table name into the name used in SQL for this
            // connection, so every statement below uses that resolved name rather than a literal
            // schema.
            auto_results = JDBCManagerUtils.getTableSpec(c, "auto_results");

            // If several rows match, the loop keeps the last one; if none match, lStatus and
            // failureID stay -1. Both values are read into locals only and do not steer the rest
            // of the method.
            sql = "SELECT status_id,auto_failure_id FROM "+auto_results+" where merch_id="+merch_id+" and merch_level="+merch_level+" and lv4loc_id="+lv4loc_id;
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()) {
                o = rs.getObject(1);
                lStatus = Integer.parseInt(o.toString());
                o = rs.getObject(2);
                failureID = Integer.parseInt(o.toString());
            }
            rs.close();


            //now create a job
            if(debug) System.out.println("DEBUG: Create a temporary job and queue it to run.");

            // The three keys come from generateUniqueKey with different first arguments, each
            // reserving a block of one. getNextJobId and getNextJobItemId use the same first
            // arguments as the job and job item keys here, and runJob uses the same one as the
            // sequence number, so they all draw from the same sequences.
            long job_number=1;
            try {
                if(debug) System.out.println("DEBUG: Getting the next available job number");
                job_number  = JDBCManagerUtils.generateUniqueKey(1101, 0, new Properties(), 1, false, c);
                if(debug) System.out.println("DEBUG: Next available job number is "+job_number);
            } catch(Exception e) {
                e.printStackTrace();
                throw new Exception("Failed to get a job number.");
            }

            long job_item_number=1;
            try {
                if(debug) System.out.println("DEBUG: Getting the next available job item number");
                job_item_number  = JDBCManagerUtils.generateUniqueKey(1102, 0, new Properties(), 1, false, c);
                if(debug) System.out.println("DEBUG: Next available job item number is "+job_item_number);
            } catch(Exception e) {
                e.printStackTrace();
                throw new Exception("Failed to get a item job number.");
            }

            /** create a new job **/
            Date dt = new Date();
            // The timestamp goes to the second, so the name is unique per scenario only as long as
            // two runs of the same scenario do not start within the same second.
            SimpleDateFormat sdf = new SimpleDateFormat("MM_dd_yyyy_HH_mm_ss");
            String formattedDate = sdf.format(dt);

            String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");

            String job_name="";
            // The prefix marks the job as temporary: doCleanupJobs and stopAllQueuedJobs select
            // jobs by the patterns ZZ_Li_% and ZM_Li_%, and getPlanogramJobs hides names starting
            // ZZ_, XX_ or ZM_. For modeling false, lv4loc_id 12, merch_level 9 and merch_id 345
            // the name becomes ZZ_Li_12_Ml_9_Mi_345_ followed by the formatted timestamp.
            if(modeling) {
                job_name+="ZM_";    /** create job starting with ZM_ for modeling **/
            } else {
                job_name+="ZZ_";    /** create job starting with ZZ_ for optimal **/
            }
            job_name+="Li_"+lv4loc_id+"_Ml_"+merch_level+"_Mi_"+merch_id+"_" + formattedDate;

            // quotes in the pinned-to value are doubled so it stays inside its SQL literal
            String pinnedTo = strJobPinnedTo == null ? null : strJobPinnedTo.replace("'", "''");
            sql = "Insert into "+auto_job_defn+" ( job_id,job_name,plan_type_id,job_pinned_to) Values ("+job_number+",'"+job_name+"',0,'"+pinnedTo+"')";
            if(debug) {
                System.out.println("DEBUG: Inserting new job into auto_job_defn");
                System.out.println(sql);
            }

            try {
                stmt.executeUpdate(sql);
            } catch(Exception e) {
                e.printStackTrace();
                throw new Exception("Failed to add job to auto_job_defn.");
            }

            /** connect the newly created job to the location **/
            String auto_job_defn_item = JDBCManagerUtils.getTableSpec(c, "auto_job_defn_item");
            // A single item row ties the job to the scenario's location at loc_level 4 and to its
            // merchandise; both sort sequences are 1 because the job has only this one item.
            sql = "Insert into " + auto_job_defn_item + "( job_item_id, job_id, loc_id, loc_level, merch_id, merch_level, primary_sort_seq, secondary_sort_seq) Values " +
                    "( "+job_item_number+", "+job_number+","+lv4loc_id+",4,"+merch_id+","+merch_level+", 1, 1 )";
            if(debug) {
                System.out.println("DEBUG: Inserting new job into auto_job_defn_item");
                System.out.println(sql);
            }

            try {
                stmt.executeUpdate(sql);
            } catch(Exception e) {
                e.printStackTrace();
                throw new Exception("Failed to add job item to auto_job_defn_item");
            }

            /** insert job into auto_job table **/
            String auto_job = JDBCManagerUtils.getTableSpec(c, "auto_job");
            // start_time is written through the JDBC timestamp escape {ts '...'}, so the driver
            // converts the text yyyy-MM-dd HH:mm:ss into its own timestamp literal.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateTime = dateFormat.format(dt);
            long job_seq_number;
            try {
                if(debug) System.out.println("DEBUG: Getting the next available job item number");
                job_seq_number  = JDBCManagerUtils.generateUniqueKey(1110, 0, new Properties(), 1, false, c);
                if(debug) System.out.println("DEBUG: Next available job seq number is "+job_seq_number);
            } catch(Exception e) {
                e.printStackTrace();
                throw new Exception("Failed to get a job seq number.");
            }
            // Priority 0 here, whereas runJob inserts planogram jobs with priority 1.
            sql = "Insert into "+auto_job+
                    "(job_seq_num, job_id, job_name, job_priority, start_time) "+
                    "Values ( "+job_seq_number+", "+job_number+", '"+job_name+"', 0, {Ts'"+currentDateTime+"'})";
            if(debug) {
                System.out.println("DEBUG: Inserting new job into auto_job");
                System.out.println(sql);
            }

            try {
                stmt.executeUpdate(sql);
            } catch(Exception e) {
                e.printStackTrace();
                throw new Exception("Failed to add job to auto_job.");
            }

            // The preprocessor receives the same connection, the new job number, the modeling flag
            // and the debug flag. With PreprocessJob the third argument is 0 here, while runJob
            // passes 1.
            rsPreprocessJob preprocessor = new rsPreprocessJob();
            boolean success;
            if(usePreprocessScenario) {
                success = preprocessor.PreprocessScenario(scenario,c,job_number, modeling, debug, ServerCore.getServerProperties());
            } else {
                success = preprocessor.PreprocessJob(c,job_number,0, modeling, debug, ServerCore.getServerProperties());
            }
            // The cached entry is dropped so the getObject call that follows reads the scenario as
            // it stands after preprocessing rather than the copy held before the run; the status
            // check below depends on that fresh status_id.
            JDBCManagerUtils.setCachedObject(scenario.getMoniker(),null);
            RSMAutoResult ar=(RSMAutoResult)ServerCore.getInternalConnection().getObjectManager().getObject(scenario.getMoniker());
            int status = Integer.parseInt(ar.getProperty("status_id","0"));

            // Both conditions are required. For example, a preprocessor that returns true but
            // leaves status_id at READY (8) still takes the cleanup branch and removes the job.
            if(success == true && status == AUTO_STATUS_QUEUED) {
                System.out.println("NOTE: Job "+job_name+" queued.");
            } else {
                /** If attempt to preprocess the job fails, but the job is created before the failure, cleanup **/
                try {
                    // Rows are removed in reverse order of insertion, first auto_job, then the
                    // item, then the definition, so no item or run row is left pointing at a
                    // deleted definition.
                    sql = "delete from "+auto_job+" where job_id = "+job_number;
                    if(debug) {
                        System.out.println("DEBUG: Cleanup after PreprocessJob failure");
                        System.out.println("DEBUG: "+sql);
                    }
                    stmt.executeUpdate(sql);

                    sql = "delete from "+auto_job_defn_item+" where job_id = "+job_number;
                    if(debug) {
                        System.out.println("DEBUG: "+sql);
                    }
                    stmt.executeUpdate(sql);

                    sql = "delete from "+auto_job_defn+" where job_id = "+job_number;
                    if(debug) {
                        System.out.println("DEBUG: "+sql);
                    }
                    stmt.executeUpdate(sql);
                } catch(Exception e) {
                    e.printStackTrace();
                    throw new Exception("Run failed during cleanup");
                }
            }
        } finally {
            // The statement is closed on every path, including the exceptions thrown for key,
            // insert or cleanup failures.
            stmt.close();
        }
    }

    /**
     * Validates the scenario keys, confirms from auto_results that the current status may be
     * reset, finds the plan-type-0 row and passes it to resetToRun. With silent true, every
     * refusal returns quietly instead of throwing, which lets resetJob sweep many scenarios
     * without stopping at the first one that cannot be reset.
     */
    public static void resetScenario(RSMAutoResult scenario, boolean silent) throws Exception {
        //lets get the results based on loc, merch and merch_level

        int lStatus = -1;
        // An absent property defaults to -1, which the checks below treat as missing; a
        // non-numeric value throws NumberFormatException even in silent mode.
        int lv4loc_id = Integer.parseInt(scenario.getProperty("lv4loc_id","-1"));
        int merch_id = Integer.parseInt(scenario.getProperty("merch_id","-1"));
        int merch_level = Integer.parseInt(scenario.getProperty("merch_level","-1"));

        if(lv4loc_id == -1) {
            if(silent) {
                return;
            } else {
                throw new Exception("ERROR: A loc parameter containing the lv4loc_id must be specified.");
            }
        }
        if(merch_id == -1) {
            if(silent) {
                return;
            } else {
                throw new Exception("ERROR: A merchid parameter containing the merch_id must be specified.");
            }
        }
        if(merch_level == -1) {
            if(silent) {
                return;
            } else {
                throw new Exception("ERROR: A merchlevel parameter containing the merch_level must be specified.");
            }
        }

        String sql = "";
        Connection c = JDBCManagerUtils.getConnection();
        Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        String auto_results = JDBCManagerUtils.getTableSpec(c, "auto_results");

        // The keys are re-read from the row and, when several rows match, the last one wins. If no
        // row matches, lStatus stays -1, which is not in the list below, so the reset is refused.
        sql = "SELECT lv4loc_id,merch_id,merch_level,auto_results_id,status_id,merch_name FROM "+auto_results+" where merch_id="+merch_id+" and merch_level="+merch_level+" and lv4loc_id="+lv4loc_id;
        ResultSet rs = stmt.executeQuery(sql);
        int status_id = -1;
        Object o=null;
        String merch_name="";
        while(rs.next()) {
            o = rs.getObject(1);
            lv4loc_id = Integer.parseInt(o.toString());
            o = rs.getObject(2);
            merch_id = Integer.parseInt(o.toString());
            o = rs.getObject(3);
            merch_level = Integer.parseInt(o.toString());
            o = rs.getObject(4);
            Integer.parseInt(o.toString());
            o = rs.getObject(5);
            lStatus = Integer.parseInt(o.toString());
            merch_name = rs.getObject(6).toString();
        }
        rs.close();

        // only these states can be reset
        if(!(lStatus == AUTO_STATUS_FAILED ||
                lStatus == AUTO_STATUS_CANCELED ||
                lStatus == AUTO_STATUS_COMPLETED ||
                lStatus == AUTO_STATUS_FAILEDWITHSTABILITYDISABLED ||
                lStatus == AUTO_STATUS_PASSEDWITHSTABILITYDISABLED ||
                lStatus == AUTO_STATUS_PASSED ||
                lStatus == AUTO_STATUS_ERROR ||
                lStatus == AUTO_STATUS_QUEUED ||
                lStatus == AUTO_STATUS_READY ||
                lStatus == AUTO_STATUS_NOTREADY ||
                lStatus == AUTO_STATUS_USERAPPROVED ||
                lStatus == AUTO_STATUS_PASSEDWITHWARNING ||
                lStatus == AUTO_STATUS_PENDING)) {
            // Reached for NEW, WAITING, RUNNING, PAUSED, or -1 when no row was found. The
            // statement is closed here because this early exit skips the close further down.
            // QUEUED passes this list, but resetToRun's own list omits it, so a queued scenario is
            // refused there.
            stmt.close();
            if(silent) {
                return;
            } else {
                throw new Exception("Reset does not work when status_id is "+lStatus+".");
            }
        }

        int plan_type_id = 0; // don't use plan types
        // Plan_Type_Id is fixed at 0. The status_id and merch_name handed to resetToRun come from
        // this row, not from the first query.
        sql = "SELECT auto_results_id,status_id,merch_name FROM "+auto_results+" WHERE Lv4Loc_Id= "+lv4loc_id+" and Merch_Id= "+merch_id+" and merch_level = "+merch_level+" and Plan_Type_Id = "+plan_type_id;

        rs = stmt.executeQuery(sql);
        int auto_results_id = -1;
        status_id = -1;
        o = null;
        merch_name = "";
        while(rs.next()){
            o = rs.getObject(1);
            auto_results_id = Integer.parseInt(o.toString());
            o = rs.getObject(2);
            status_id = Integer.parseInt(o.toString());
            merch_name = rs.getObject(3).toString();
        }
        rs.close();

        stmt.close();

        // -1 remains only when no plan-type-0 row exists for the three keys.
        if(auto_results_id == -1){
            if(silent) {
                return;
            } else {
                throw new Exception("No auto_results_id was found for this lv4loc,merch_id,merch_lvl combination");
            }
        }else{
            resetToRun(lv4loc_id,merch_id,merch_level,auto_results_id,status_id,merch_name,silent);

        }
    }

    /**
     * Converts a status code into the lower-case word used in user messages, for example 13
     * becomes "passed with warning"; resetToRun uses it in its refusal message.
     */
    public static String getStatusString(int status) {
        String stat="";
        switch(status) {
            case AUTO_STATUS_CANCELED:
                stat = "cancelled";
                break;
            case AUTO_STATUS_COMPLETED:
                stat = "completed";
                break;
            case AUTO_STATUS_FAILED:
                stat = "failed";
                break;
            case AUTO_STATUS_NEW:
                stat = "new";
                break;
            case AUTO_STATUS_NOTREADY:
                stat = "not ready";
                break;
            case AUTO_STATUS_PAUSED:
                stat = "paused";
                break;
            case AUTO_STATUS_PENDING:
                stat = "pending";
                break;
            case AUTO_STATUS_PASSED:
                stat = "passed";
                break;
            case AUTO_STATUS_ERROR:
                stat = "error";
                break;
            case AUTO_STATUS_QUEUED:
                stat = "queued";
                break;
            case AUTO_STATUS_READY:
                stat = "ready";
                break;
            case AUTO_STATUS_RUNNING:
                stat = "running";
                break;
            case AUTO_STATUS_WAITING:
                stat = "waiting";
                break;
            case AUTO_STATUS_USERAPPROVED:
                stat = "user approved";
                break;
            case AUTO_STATUS_PASSEDWITHWARNING:
                stat = "passed with warning";
                break;
            case AUTO_STATUS_FAILEDWITHSTABILITYDISABLED:
                stat = "failed with stability disabled";
                break;
            case AUTO_STATUS_PASSEDWITHSTABILITYDISABLED:
                stat = "passed with stability disabled";
                break;
            // Any code without a case, for example 99, gets this fixed marker string rather than
            // an exception.
            default:
                stat = "WTF";
                break;
        }
        return stat;
    }

    /**
     * Marks one auto_results row ready to run again, then clears the approval on the latest
     * planograms linked to the scenario's merchandise at the current cycle layer, skipping
     * planograms whose movement is already applied. Status, merchandise-conflict or
     * setup-incomplete refusals and a missing layer either throw or, when silent, return without
     * further work.
     */
    private static void resetToRun(int lv4loc_id, int merch_id, int merch_level, int auto_results_id, int lStatus, String merch_name, boolean silent) throws Exception {
              // Allowed statuses: FAILED, CANCELED, COMPLETED, both STABILITYDISABLED codes,
              // PASSED, ERROR, READY, NOTREADY, USERAPPROVED, PASSEDWITHWARNING and PENDING;
              // unlike resetScenario's list, QUEUED is not among them.
              if ((lStatus != AUTO_STATUS_FAILED) && (lStatus != AUTO_STATUS_CANCELED) && (lStatus != AUTO_STATUS_COMPLETED) && (lStatus != AUTO_STATUS_FAILEDWITHSTABILITYDISABLED) && (lStatus != AUTO_STATUS_PASSEDWITHSTABILITYDISABLED) && (lStatus != AUTO_STATUS_PASSED) && (lStatus != AUTO_STATUS_ERROR) && (lStatus != AUTO_STATUS_READY) && (lStatus != AUTO_STATUS_NOTREADY) && (lStatus != AUTO_STATUS_USERAPPROVED) && (lStatus != AUTO_STATUS_PASSEDWITHWARNING) && (lStatus != AUTO_STATUS_PENDING)) {
                  if (silent) return;
                  String Status = getStatusString(lStatus);
          
                  throw new Exception("Reset to run does not work when optimization status is " + Status + "."
                          + "  Skipping " + merch_name);
              }
              
              // resetScenario only calls this with an id it found, so the guard matters only for
              // direct callers.
              if (auto_results_id != -1) {
                  Connection c = JDBCManagerUtils.getConnection();
                  Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                  try {
                      String sql = "";
          
                      String auto_results = JDBCManagerUtils.getTableSpec(c, "auto_results");
          
                      sql = "SELECT auto_failure_id FROM " + auto_results + " WHERE auto_results_id=" + auto_results_id;
                      if (debug) System.out.println("\n\t" + "DEBUG:" + sql);
          
                      ResultSet rs = stmt.executeQuery(sql);
                      int failureID = -1;
                      Object o = null;
                      // Expects the row to exist, since the id was just read from the same table;
                      // with no row, getObject fails and the exception propagates.
                      rs.next();
          
                      o = rs.getObject(1);
          
                      rs.close();
          
                      failureID = Integer.parseInt(o.toString());
          
                      // A merchandise conflict or incomplete setup cannot be cured by re-running,
                      // so both stop the reset with a localized message before anything is
                      // written.
                      if (failureID == AUTO_FAILURE_MERCH_CONFLICT) {
                          if (silent) return;
          
                          throw new Exception(RSMUtils.getResourceBundle().getString("MerchandiseConflict.txt"));
                      }
                      if (failureID == AUTO_FAILURE_SETUP_INCOMPLETE) {
                          if (silent) return;
          
                          throw new Exception(RSMUtils.getResourceBundle().getString("ScenarioIncomplete.txt"));
                      }
          
                      if (debug) System.out.println("\n" + "\n" + "DEBUG: Reset to Run started");
                      if (debug) System.out.println("\n" + "DEBUG: Resetting auto_results_id=" + auto_results_id + " lv4loc_id=" + lv4loc_id + " merch_level=" + merch_level + " merch_id=" + merch_id + " merch_name="
                              + merch_name);
          
                      if (debug) System.out.println("\n" + "\n" + "DEBUG: SetMerchGroupChanged");
                      // The literals mean READY (8) and AUTO_FAILURE_NA (6). The row is updated
                      // before the layer lookup, so if the layer is missing below, the scenario is
                      // already reset while its planograms keep their approval.
                      sql = "UPDATE " + auto_results
                              + " SET Replan_Merch_Grp=" + 1 + ",Approval_Status=0,Status_Id=8,Auto_Failure_Id=6,error_code=NULL,error_message=NULL,modeling=0 WHERE auto_results_id="
                              + auto_results_id;
                      if (debug) System.out.println("\t" + sql);
          
                      stmt.executeUpdate(sql);
          
                      if (debug) System.out.println("\n" + "\n" + "DEBUG: Start of SetApproval");
          
                      if (debug) System.out.println("\n" + "\n" + "DEBUG: Start of ApprovePOG");
                      // ApprovePOG
                      if (debug) System.out.println("\n" + "\n" + "DEBUG: Start of GetCurrentLayer");
          
                      // mmax_config is read as one configuration row; if it had several rows, the
                      // last layer read would win, and with none currentLayer stays -1.
                      String mmax_config = JDBCManagerUtils.getTableSpec(c, "mmax_config");
                      sql = "SELECT auto_cycle_layer FROM " + mmax_config;
          
                      if (debug) System.out.println("\n\t" + "DEBUG:" + sql);
          
                      rs = stmt.executeQuery(sql);
          
                      int currentLayer = -1;
          
                      o = null;
          
                      while (rs.next()) {
                          o = rs.getObject(1);
          
                          currentLayer = Integer.parseInt(o.toString());
                      }
                      rs.close();
          
                      if (debug) System.out.println("\n" + "\t" + "DEBUG: Current layer is " + currentLayer);
          
                      if (currentLayer == -1) {
          
                          if (silent) return;
          
                          throw new Exception("Reset to run failed because auto_current_layer was not found in maxapp.mmax_config");
                      }
                      // End of GetCurrentLayer
          
                      // GetLocLinkVector
                      Vector vLocLinkIds = new Vector();
                      // These loc_link_id values identify the sections mapped to this merchandise
                      // at the current layer; each one is looked up below in pogmaster as
                      // live_lv7loc_id.
                      String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
                      sql = "SELECT loc_link_id FROM " + lv7loc + " where lv4loc_id=" + lv4loc_id + " and merch_id=" + merch_id + " and merch_level=" + merch_level + " and layer=" + currentLayer;
          
                      if (debug) System.out.println("\n\t" + "DEBUG:" + sql);
          
                      rs = stmt.executeQuery(sql);
          
                      while (rs.next())
                          vLocLinkIds.add(rs.getObject(1));
                      rs.close();
          
                      if (debug) System.out.println("\n" + "\t" + "DEBUG: Location link vector size is " + vLocLinkIds.size());
          
                      if (debug) System.out.println("\n" + "DEBUG: End of GetLocLinkVector");
          
                      // With no linked sections there is nothing to unapprove, so the method ends
                      // after the auto_results update.
                      if (vLocLinkIds.size() == 0) {
                          if (debug) System.out.println("\n" + "DEBUG: Size of vLocLinkIds is 0, done.");
                          return;
                      }
          
                      int i = 0;
                      for (i = 0; i < vLocLinkIds.size(); i++) {
                          if (debug) System.out.println("\n" + "DEBUG: vLocLinkIds " + i + ": " + vLocLinkIds.get(i));
          
                          if (debug) System.out.println("\n" + "\n" + "DEBUG: Start of GetPogMasterData");
          
                          // GetPogMasterData
                          String pogmaster = JDBCManagerUtils.getTableSpec(c, "pogmaster");
                          boolean getPogMasterDataResult = false;
                          int pogMovement = -1;
                          boolean hasMovement = false;
          
                          // only the planogram with the latest planned start for the location link is considered
                          sql = "SELECT pog_master_id, pog_model_id, pog_actual_start, pog_mvmt_applied FROM " + pogmaster + " pog" + " WHERE live_lv7loc_id = " + vLocLinkIds.get(i)
                                  + " AND pog_planned_start = (select max(pog_planned_start) " + " FROM " + pogmaster + " WHERE live_lv7loc_id = pog.live_lv7loc_id)";
                          if (debug) System.out.println("\n" + "\t DEBUG: " + sql);
          
                          rs = stmt.executeQuery(sql);
          
                          // Several rows can share the latest planned start; the loop keeps the
                          // last pog_master_id, and hasMovement reflects the last of those rows
                          // whose pog_mvmt_applied is not null.
                          int pogMasterId = -1;
                          while (rs.next()) {
                              pogMasterId = Integer.parseInt(rs.getObject(1).toString());
                              o = rs.getObject(4);
          
                              if (debug) System.out.println("DEBUG: pogMasterId is " + pogMasterId);
                              if (debug) System.out.println("DEBUG: pogMovement is " + o);
          
                              // A null movement leaves hasMovement false, so the planogram is
                              // unapproved. For example, a value of 0 or null clears approval,
                              // while 3 leaves it approved.
                              if (o != null) {
                                  pogMovement = Integer.parseInt(o.toString());
          
                                  if (pogMovement == 0) hasMovement = false;
                                  else
                                      hasMovement = true;
                              }
                              getPogMasterDataResult = true;
                          }
                          rs.close();
                          if (getPogMasterDataResult) {
                              if (debug) System.out.println("\n" + "DEBUG: GetPogMasterData has a result.");
                              if (!hasMovement) {
          
                                  // In silent mode a failed update returns at once, so link ids
                                  // later in the vector are not processed.
                                  if (!UpdatePogMaster(c, pogmaster, debug, pogMasterId)) {
                                      if (silent) return;
                                      throw new Exception("Reset to run UpdatePogMaster failed.");
                                  }
                              }
                          } else {
                              if (debug) System.out.println("\n" + "DEBUG: GetPogMasterData has no result.");
                          }
                          // End of GetPogMasterData()
          
                      }
                  } finally {
                      stmt.close();
                  }
              }
    }

    /**
     * Finds temporary job definitions (names ZZ_Li_ or ZM_Li_) that have no auto_job_item rows and
     * deletes their item rows and then their definitions in two statements. Query or delete
     * failures are printed and end the method without throwing; auto_job rows are not touched.
     */
    public static void doCleanupJobs() throws Exception {
        Connection c = JDBCManagerUtils.getConnection();
        Statement s = c.createStatement();

        String auto_job_item = JDBCManagerUtils.getTableSpec(c, "auto_job_item");
        String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");

        // A definition still referenced by auto_job_item is left alone; only definitions with no
        // item rows are selected.
        String sql = "select job_id,job_name from " + auto_job_defn + " where job_id not in (select job_id from " + auto_job_item + ") and (job_name like 'ZZ_Li_%' or job_name like 'ZM_Li_%')";
        ResultSet rs = null;

        if (debug) {
            System.out.println("\n\n" + "DEBUG: Cleanup routine started.");
            System.out.println("DEBUG: Getting list of temporary jobs that are not queued or running.");
            System.out.println("DEBUG: " + sql);
        }

        // Failures here are logged and end the method quietly rather than throwing, so a scheduled
        // cleanup does not abort its caller.
        try {
            rs = s.executeQuery(sql);
        }
        catch (Exception e) {
            s.close();
            System.out.println("ERROR: Failed to get the list of temporary jobs");
            e.printStackTrace();
            return;
        }

        if (rs != null) {
            String sqlPrefix = "delete from ";
            String sqlSuffix = " where job_id in ";
            int count = 0;

            // Builds one IN list from all ids. For ids 5 and 9 the suffix becomes " where job_id
            // in (5,9)".
            while (rs.next()) {
                if (debug) System.out.println("DEBUG: Job " + rs.getObject(2) + " will be deleted.");
                if (count == 0) sqlSuffix += "(";
                else
                    sqlSuffix += ",";
                sqlSuffix += rs.getObject(1);

                count++;
            }
            rs.close();
            sqlSuffix += ")";
            // With no ids, the suffix would be only ")", so no delete is issued.
            if (count > 0) {
                String auto_job_defn_item = JDBCManagerUtils.getTableSpec(c, "auto_job_defn_item");

                try {
                    // Items go first and definitions second, the same order deletePlanogramJob
                    // uses, so no item rows are left behind for a deleted definition.
                    sql = sqlPrefix + auto_job_defn_item + sqlSuffix;
                    if (debug) System.out.println(sql);
                    s.executeUpdate(sql);

                    sql = sqlPrefix + auto_job_defn + sqlSuffix;
                    if (debug) System.out.println(sql);
                    s.executeUpdate(sql);
                }
                catch (Exception e) {
                    s.close();
                    System.out.println("ERROR: Failed to delete jobs.");
                    e.printStackTrace();
                    return;
                }
            }
            else {
                if (debug) System.out.println("DEBUG: There are no temporary jobs to clean up.");
            }
        }
        else {
            if (debug) System.out.println("DEBUG: There are no temporary jobs to clean up.");
        }
        s.close();
    }

    /**
     * Stops all automation work at once using fixed maxdata table names rather than getTableSpec.
     * It empties the four work tables, removes temporary jobs, cancels the remaining queued or
     * running auto_job rows and returns queued, running or pending scenarios to READY. Any failing
     * statement throws and leaves the statements after it unexecuted.
     */
    public static void stopAllQueuedJobs() throws Exception {
        Connection c = JDBCManagerUtils.getConnection();
        Statement s = c.createStatement();

        // The four work tables are emptied completely, for every job, not only for temporary ones.
        s.execute("Delete from maxdata.Auto_asst_work");
        s.execute("Delete from maxdata.Auto_bpt_work");
        s.execute("Delete from maxdata.Auto_fixture_work");
        s.execute("Delete from maxdata.Auto_sect_work");
        // Temporary items must be deleted while their definitions still exist, because this
        // subquery finds them through auto_job_defn names; the definitions are removed only at the
        // end.
        s.execute("Delete from maxdata.Auto_job_defn_item where job_id " + "in (select job_id from maxdata.Auto_job_defn where " + "job_name like 'ZZ_Li_%' or job_name like 'ZM_Li_%')");
        // auto_job_item is emptied for all jobs, so doCleanupJobs would afterwards treat every
        // definition as unqueued.
        s.execute("Delete from maxdata.Auto_job_item");
        s.execute("Delete from maxdata.Auto_job where job_name like 'ZZ_Li_%' or job_name like 'ZM_Li_%'");
        // The literals are QUEUED (1), RUNNING (2) and CANCELED (6); non-temporary runs are kept
        // as canceled history instead of being deleted.
        s.execute("Update maxdata.Auto_job set status_id = 6 where " + "status_id=1 or status_id=2");
        s.execute("Delete from maxdata.Auto_job_defn where " + "job_name like 'ZZ_Li_%' or job_name like 'ZM_Li_%'");
        // Scenarios that were QUEUED (1), RUNNING (2) or PENDING (9) become READY (8) with
        // AUTO_FAILURE_NA (6), so they can be queued again later.
        s.execute("Update maxdata.auto_results set status_id = 8, " + "auto_failure_id = 6 where " + "(status_id=1 or " + "status_id=2 or " + "status_id=9)");

        s.close();

        System.out.println("NOTE: All jobs have been stopped.");
    }

    /**
     * Clears the approval fields of one pogmaster row on its own statement. Any exception is
     * printed and reported as false instead of thrown, so the caller decides whether to stop; the
     * debug parameter hides the static field of the same name.
     */
    private static boolean UpdatePogMaster(Connection c, String pogmaster, boolean debug, int pogMasterId) {
        Statement stmt = null;
        try {
            if (debug) System.out.println("\n" + "DEBUG: UpdatePogMaster for " + pogMasterId);

            String sql = "Update " + pogmaster + " set approval_status=0,approved_by=NULL,approval_date=NULL,appr_exception=0 where pog_master_id=" + pogMasterId;

            if (debug) System.out.println("\n" + "\t" + "DEBUG: " + sql);

            stmt = c.createStatement();
            stmt.executeUpdate(sql);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                if (stmt != null) stmt.close();
            }
            catch (SQLException se) {
            }
        }
        return true;
    }

    /**
     * Binds the three scenario keys as strings in the order merch_id, merch_level, lv4loc_id,
     * which must match the order of the placeholders in quickValidation's queries. A missing
     * property binds "-1", which matches no row.
     */
    private static void bindScenarioLocation(PreparedStatement ps, RSMAutoResult scenario) throws SQLException {
        ps.setString(1, scenario.getProperty("merch_id", "-1"));
        ps.setString(2, scenario.getProperty("merch_level", "-1"));
        ps.setString(3, scenario.getProperty("lv4loc_id", "-1"));
    }

    /**
     * Validates scenario setup in memory only: it sets properties on the scenario but never
     * persists them. Checks run in order, and the first failure sets error_message, NOTREADY and a
     * failure code, then returns. Any exception is printed and swallowed, leaving whatever
     * properties were already set.
     */
    public static void quickValidation(RSMAutoResult scenario, boolean doFullScenarioValidation) {
        Statement s = null;

        try {
            Connection c = JDBCManagerUtils.getConnection();
            PreparedStatement ps = null;

            String sql = null;
            ResultSet rs = null;

            // count the in-scope sections mapped to the merchandise

            sql = "select count(*) from maxdata.lv7loc m, maxdata.lv7loc loc where m.record_type='L' and m.layer=2 ";
            sql += " and m.merch_id=?";
            sql += " and m.merch_level=?";
            sql += " and m.lv4loc_id=?";
            sql += " and m.loc_link_id = loc.lv7loc_id and loc.record_type='L' " + "and loc.layer=1 and loc.auto_in_scope = 1";

            // Counts layer-2 rows that map this merchandise to sections which are layer-1, record
            // type L and marked auto_in_scope.
            ps = c.prepareStatement(sql);
            // s always holds the most recently prepared statement; each one is closed before the
            // next prepare, and the finally block closes the last one.
            s = ps;
            bindScenarioLocation(ps, scenario);
            rs = ps.executeQuery();
            rs.next();
            int count = rs.getInt(1);
            rs.close();

            // No mapped sections means nothing else can be checked, so validation ends here.
            if (count == 0) {
                scenario.setProperty("error_message", RSMUtils.getResourceBundle().getString("NoMerchMapped.txt"));
                scenario.setProperty("status_id", Integer.toString(AUTO_STATUS_NOTREADY));
                scenario.setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_SETUP_INCOMPLETE));
                return;
            }

            // for the scenario, we need to determine if each section
            // has a fixture defined. we need this count to compare
            // with the section count.

            sql = "select count(distinct layer.lv7loc_id) from maxdata.lv7loc layer,maxdata.pogmaster pogmaster,maxdata.lv7loc lv7loc, maxdata.lv7loc section ";
            // Counts distinct mapped sections whose linked planogram model has a fixture type
            // other than -1. If 4 sections are mapped and 3 have fixtures, the counts differ and
            // SomeFixturesDefined is reported; 0 with fixtures reports NoFixturesDefined.
            sql += " where (layer.loc_link_id=pogmaster.live_lv7loc_id and " + "pogmaster.pog_model_id=lv7loc.lv7loc_id and " + "lv7loc.fixture_type_id <> -1)  ";
            sql += " and layer.record_type='L' and layer.layer=2 ";
            sql += " and layer.merch_id=?";
            sql += " and layer.merch_level=?";
            sql += " and layer.lv4loc_id=?";
            sql += " and layer.loc_link_id = section.lv7loc_id and section.record_type='L'" + " and section.layer=1 and section.auto_in_scope = 1 ";

            s.close();
            ps = c.prepareStatement(sql);
            s = ps;
            bindScenarioLocation(ps, scenario);
            rs = ps.executeQuery();
            rs.next();
            int fcount = rs.getInt(1);
            rs.close();

            // segment_count is set before the comparison, so it is kept even when the fixture
            // check fails.
            scenario.setProperty("segment_count", fcount + "");

            if (fcount != count) {
                if (fcount == 0) {
                    scenario.setProperty("error_message", RSMUtils.getResourceBundle().getString("NoFixturesDefined.txt"));
                }
                else {
                    scenario.setProperty("error_message", RSMUtils.getResourceBundle().getString("SomeFixturesDefined.txt"));
                }
                scenario.setProperty("status_id", Integer.toString(AUTO_STATUS_NOTREADY));
                scenario.setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_SETUP_INCOMPLETE));
                return;
            }

            // Determine the total linear space
            sql = "select pog.width from maxdata.lv7loc layer, " + "maxdata.pogmaster pogmaster, maxdata.lv7loc pog, maxdata.lv7loc section ";
            // Sums the width of the latest planned planogram of each mapped in-scope section. Two
            // rows of width 1.5 and 0.5 give linear_space "2.0".
            sql += " where (layer.loc_link_id=pogmaster.live_lv7loc_id and " + "pogmaster.pog_model_id=pog.lv7loc_id and pog.fixture_type_id <> -1)   ";
            sql += " and layer.record_type='L' and layer.layer=2 ";
            sql += " and layer.merch_id=?";
            sql += " and layer.merch_level=?";
            sql += " and layer.lv4loc_id=?";
            sql += " and layer.loc_link_id = section.lv7loc_id and section.record_type='L'" + " and section.layer=1 and section.auto_in_scope = 1 ";
            sql += " and pogmaster.pog_planned_start = (SELECT MAX(pog_planned_start) FROM maxdata.pogmaster pogmast WHERE pogmast.live_lv7loc_id = pogmaster.live_lv7loc_id)";

            s.close();
            ps = c.prepareStatement(sql);
            s = ps;
            bindScenarioLocation(ps, scenario);
            rs = ps.executeQuery();
            double lspace = 0.0;
            while (rs.next()) {
                lspace += rs.getDouble(1);
            }
            rs.close();

            scenario.setProperty("linear_space", lspace + "");

            // check for SKU master.
            // if there is a SKU master, the assortment
            // validation is skipped.

            long skuCount = checkForSKUMaster(scenario);

            // Assortment validation runs only when no SKU master rows exist and a full validation
            // was requested; a found SKU master also clears the stored assortment inside
            // checkForSKUMaster.
            if (skuCount == 0 && doFullScenarioValidation) // no SKU master. then validate the assortment
            {
                // validateScenarioAssortment reports success through this buffer as well as its
                // result; here only the buffer is checked.
                StringBuffer assortmentName = new StringBuffer();

                // validate scenario against assortment.
                // if there is a problem, return.

                validateScenarioAssortment(scenario, assortmentName);

                // An empty name is treated as failure, so an assortment whose name property is
                // empty counts the same as no assortment.
                if (assortmentName.length() == 0) {
                    // check for multiple subassortment condition.

                    String str = RSMUtils.getResourceBundle().getString("MultipleSubassortments.txt");

                    // has multiple subassortment condition occured?
                    // if so, do not replace the error message.

                    String currentError = scenario.getProperty("error_message", "");

                    // validateScenarioAssortment writes the MultipleSubassortments message itself;
                    // it is kept so the user sees why no single sub-assortment was chosen.
                    if (!currentError.equals(str)) {
                        scenario.setProperty("error_message", RSMUtils.getResourceBundle().getString("ValidateNoProducts.txt"));
                    }

                    scenario.setProperty("status_id", Integer.toString(AUTO_STATUS_NOTREADY));
                    scenario.setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_SETUP_INCOMPLETE));
                    return;
                }
            }

            // calcRecFacings is told to store its own error message and sets status and failure
            // codes on failure, so this method just returns.
            if (doFullScenarioValidation) {
                // validation against assortment worked. now determine the coverage.

                if (!calcRecFacings(scenario, true)) {
                    return;
                }
            }

            // If NO profile is selected, return
            String profile = scenario.getProperty("profile_id", "0");

            // An empty value or "0" both mean no profile is selected.
            if ((profile.length() == 0) || (profile.equals("0"))) {
                scenario.setProperty("error_message", RSMUtils.formatMessage("NoProfile.txt", ""));
                scenario.setProperty("status_id", Integer.toString(AUTO_STATUS_NOTREADY));
                scenario.setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_SETUP_INCOMPLETE));
                return;
            }

            // Determine the merch type
            // if the merch type is blocking, validate that
            // bpt is set
            Properties prefs = JDBCManagerUtils.getUserPreferences(ServerCore.getInternalConnection().getUserContext());
            // The lowest optimizer merchandise level defaults to 9 when the preference is absent.
            String strAutoMerchLevelLow = prefs.getProperty("AUTO_MERCH_LEVEL_LOW", "9");
            
            // Above the low level, and without merchandise or with a terminal merch id of -1, no
            // sequence template is required, so bpt_id is forced to -1. At the low level, or when
            // a terminal merchandise exists, a bpt_id is required and checked.
            if ((!scenario.getProperty("merch_level", "0").equals(strAutoMerchLevelLow))
                    && (((scenario.getMerchandise() == null) || (((RSMProductClass) scenario.getMerchandise()).getTermMerchId() == -1)))) {

                scenario.setProperty("bpt_id", "-1");
            }
            else {

                String bpt = scenario.getProperty("bpt_id", "0");

                if ((bpt.length() == 0) || (bpt.equals("0"))) {
                    scenario.setProperty("error_message", RSMUtils.formatMessage("NoSequence.txt", ""));
                    scenario.setProperty("status_id", Integer.toString(AUTO_STATUS_NOTREADY));
                    scenario.setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_SETUP_INCOMPLETE));
                    return;

                }
                else {
                    // validate sequence
                    String smoniker = "ct_" + bpt;
                    // The template is looked up by the moniker "ct_" plus the bpt id and must
                    // exist with valid_status "1"; otherwise the failure code is
                    // AUTO_FAILURE_NOVALIDBPT rather than SETUP_INCOMPLETE.
                    RSMDisplayCategoryTemplate dct = (RSMDisplayCategoryTemplate) ServerCore.getInternalConnection().getObjectManager().getObject(smoniker);
                    if (dct == null || !dct.getProperty("valid_status", "0").equals("1")) {
                        scenario.setProperty("error_message", RSMUtils.formatMessage("NoValidSequence.txt", ""));
                        scenario.setProperty("status_id", Integer.toString(AUTO_STATUS_NOTREADY));
                        scenario.setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_NOVALIDBPT));
                        return;
                    }
                }
            }
            // A scenario still under construction keeps oldStatus NOTREADY and so becomes READY. A
            // stored scenario becomes READY only if it was NOTREADY or READY, or if its gap mode,
            // minimum gap width or product fill mode differ from the stored copy. For example, a
            // COMPLETED scenario with unchanged gap settings keeps its status.
            boolean reset = false;
            long oldStatus = AUTO_STATUS_NOTREADY;
            if (!scenario.isUnderConstruction()) {
                RSMAutoResult ar = (RSMAutoResult) ServerCore.getInternalConnection().getObjectManager().getObject(scenario.getMoniker());
                // A stored scenario without status_id makes parseLong throw; the catch below
                // prints it and the scenario keeps the properties set so far.
                oldStatus = Long.parseLong(ar.getProperty("status_id", ""));
                if (!ar.getProperty("auto_gap_mode", "").equals(scenario.getProperty("auto_gap_mode", "")) || !ar.getProperty("auto_min_gap_width", "").equals(scenario.getProperty("auto_min_gap_width", "")) || !ar.getProperty("auto_prod_fill_mode", "").equals(scenario.getProperty("auto_prod_fill_mode", ""))) {
                    reset = true;
                }
                // The stored copy was only needed for this comparison; dropping it from the cache
                // makes later reads load it again.
                JDBCManagerUtils.setCachedObject(ar.getMoniker(), null);
            }
            // replan_merch_grp 1 is set together with READY so the next run regenerates the
            // merchandise grouping.
            if (reset || oldStatus == AUTO_STATUS_NOTREADY || oldStatus == AUTO_STATUS_READY) {
                scenario.setProperty("error_message", RSMUtils.getResourceBundle().getString("ValidateSuccess.txt"));
                scenario.setProperty("status_id", Integer.toString(AUTO_STATUS_READY));
                scenario.setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_NA));
                scenario.setProperty("replan_merch_grp", "1");
            }

        }
        catch (Exception e) {
            // Exceptions never reach the caller; the scenario may be left with some properties
            // updated and others not.
            e.printStackTrace();
        }
        finally {
            try {
                if (s != null) s.close();
            }
            catch (SQLException se) {
            }
        }
    }

    /**
     * Runs every validation step rather than stopping at the first failure. Each step adds an
     * RSMValidationItem to the returned table, keyed by the item's toString. The problem flag
     * makes only the first failing step write error_message. The scenario is then persisted and a
     * change notification is fired. SQL failures here propagate as exceptions, unlike in
     * quickValidation.
     */
    public static Hashtable validateScenario(RSMAutoResult scenario) throws Exception {

        Hashtable ht = new Hashtable();

        Connection c = JDBCManagerUtils.getConnection();

        java.sql.PreparedStatement ps = null;
        long start = System.currentTimeMillis();
        long stime = System.currentTimeMillis();
        long etime = 0;
        long difftime = 0;
        boolean problem = false;
        String sql = null;
        ResultSet rs = null;

        // Same mapped-section count as quickValidation; setMerchLocationParameters binds merch_id,
        // merch_level and lv4loc_id in this placeholder order.
        sql = "select count(*) from maxdata.lv7loc m, maxdata.lv7loc loc where m.record_type='L' and m.layer=2 ";
        sql += " and m.merch_id=?";
        sql += " and m.merch_level=?";
        sql += " and m.lv4loc_id=?";
        sql += " and m.loc_link_id = loc.lv7loc_id and loc.record_type='L' and loc.layer=1 and loc.auto_in_scope = 1";

        ps = c.prepareStatement(sql);
        setMerchLocationParameters(ps, scenario);
        rs = ps.executeQuery();
        rs.next();
        int count = rs.getInt(1);
        rs.close();
        // Each prepared statement is closed right after its result is read, so only one is open at
        // a time.
        ps.close();

        RSMValidationItem item1 = null;

        // The first failure in the method sets error_message; later failures only add their items
        // to the table.
        if (count == 0) {
            String message = RSMUtils.formatMessage("NoMerchLayers.fmt.txt",
                    scenario.getProperty("merch_name", ""));
            item1 = new RSMValidationItem("layoutMapped", false, message);
            if (!problem) {
                scenario.setProperty("error_message", message);
                problem = true;
            }
        } else {
            String msg = RSMUtils.formatMessage("MerchLayersFound.fmt.txt", count + "",
                    scenario.getProperty("merch_name", ""));
            item1 = new RSMValidationItem("layoutMapped", true, msg);
        }

        // The table key is the item's toString, so two items that render the same text would share
        // one entry.
        ht.put(item1.toString(), item1);

        etime = System.currentTimeMillis();
        difftime = etime - stime;

        if (debug) {
            System.out
                    .println("NOTE: Merchandise layer validation time - " + difftime + " ms");
        }

        stime = System.currentTimeMillis();

        sql = "select count(distinct layer.lv7loc_id) from maxdata.lv7loc layer,maxdata.pogmaster pogmaster,maxdata.lv7loc lv7loc, maxdata.lv7loc section ";
        sql += " where (layer.loc_link_id=pogmaster.live_lv7loc_id and pogmaster.pog_model_id=lv7loc.lv7loc_id and lv7loc.fixture_type_id <> -1)  ";
        sql += " and layer.record_type='L' and layer.layer=2 ";
        sql += " and layer.merch_id=?";
        sql += " and layer.merch_level=?";
        sql += " and layer.lv4loc_id=?";
        sql += " and layer.loc_link_id = section.lv7loc_id and section.record_type='L' and section.layer=1 and section.auto_in_scope = 1 ";

        ps = c.prepareStatement(sql);
        setMerchLocationParameters(ps, scenario);
        rs = ps.executeQuery();
        rs.next();
        int fcount = rs.getInt(1);
        rs.close();
        ps.close();

        RSMValidationItem item2 = null;
        scenario.setProperty("segment_count",fcount +"");

        // The failure test uses the section count: with no mapped sections this reports
        // NoFixtureTypeAssignments. Equal positive counts pass, and any mismatch, for example 4
        // sections and 3 fixtures, fails with the same format text used for success.
        if (count == 0) {
            String message = RSMUtils.formatMessage("NoFixtureTypeAssignments.fmt.txt",
                    scenario.getProperty("merch_name", ""));
            item2 = new RSMValidationItem("fixturesMapped", false, message);
            if (!problem) {
                scenario.setProperty("error_message", message);
                problem = true;
            }
        } else if (fcount == count && count > 0) {
            item2 = new RSMValidationItem("fixturesMapped", true, RSMUtils.formatMessage("FixtureTypeAssignments.fmt.txt", count + "",
                    fcount + "", scenario.getProperty("merch_name", "")));
        } else {
            String message = RSMUtils.formatMessage("FixtureTypeAssignments.fmt.txt", count + "",
                    fcount + "", scenario.getProperty("merch_name", ""));
            item2 = new RSMValidationItem("fixturesMapped", false, message);
            if (!problem) {
                scenario.setProperty("error_message", message);
                problem = true;
            }
        }

        ht.put(item2.toString(), item2);

        etime = System.currentTimeMillis();
        difftime = etime - stime;

        if (debug) {
            System.out.println("NOTE: Fixture type assignments validation time - " + difftime + " ms");
        }

        stime = System.currentTimeMillis();

        sql = "select pog.width from maxdata.lv7loc layer, maxdata.pogmaster pogmaster, maxdata.lv7loc pog, maxdata.lv7loc section ";
        sql += " where (layer.loc_link_id=pogmaster.live_lv7loc_id and pogmaster.pog_model_id=pog.lv7loc_id and pog.fixture_type_id <> -1)   ";
        sql += " and layer.record_type='L' and layer.layer=2 ";
        sql += " and layer.merch_id=?";
        sql += " and layer.merch_level=?";
        sql += " and layer.lv4loc_id=?";
        sql += " and layer.loc_link_id = section.lv7loc_id and section.record_type='L' and section.layer=1 and section.auto_in_scope = 1 ";
        sql += " and pogmaster.pog_planned_start = (SELECT MAX(pog_planned_start) FROM maxdata.pogmaster pogmast WHERE pogmast.live_lv7loc_id = pogmaster.live_lv7loc_id)";

        ps = c.prepareStatement(sql);
        setMerchLocationParameters(ps, scenario);
        rs = ps.executeQuery();

        double lspace = 0;

        while (rs.next()) {
            lspace += rs.getDouble(1);
        }

        rs.close();
        ps.close();

        scenario.setProperty("linear_space", lspace + "");

        // for SKU master
        long skuCount = checkForSKUMaster(scenario);

        // With an SKU master the assortment item is added as unmapped with an empty message while
        // products count as mapped, because products come from the SKU master instead.
        if (skuCount > 0) {
            RSMValidationItem aitem = new RSMValidationItem("assortmentMapped", false, "");
            RSMValidationItem item3 = new RSMValidationItem("productsMapped", true, RSMUtils
                    .formatMessage("ProductAssignments.fmt.txt", skuCount + "", scenario
                    .getStore().toString()));

            ht.put(aitem.toString(), aitem);
            ht.put(item3.toString(), item3);
        } else {
            StringBuffer assortmentName = new StringBuffer();

            boolean valid = OptimizerUtils.validateScenarioAssortment(scenario, assortmentName);

            if (valid) {
                RSMValidationItem aitem =
                        new RSMValidationItem("assortmentMapped", true, RSMUtils
                        .formatMessage("AssortmentAssigned.fmt.txt", assortmentName
                        .toString()));
                RSMValidationItem item3 =
                        new RSMValidationItem("productsMapped", true, RSMUtils
                        .formatMessage("AssortmentAssigned.fmt.txt", assortmentName
                        .toString()));
                ht.put(aitem.toString(), aitem);
                ht.put(item3.toString(), item3);
                // Setting skuCount to 1 makes the recommended-facings step below run for a
                // scenario that has a valid assortment but no SKU master.
                skuCount = 1;
            } else {
                String message = RSMUtils.formatMessage("NoProductAssignments.fmt.txt",
                        scenario.getProperty("merch_name", ""), scenario.getStore().toString());
                RSMValidationItem aitem = new RSMValidationItem("assortmentMapped", false, "");
                RSMValidationItem item3 = new RSMValidationItem("productsMapped", false, message);
                ht.put(aitem.toString(), aitem);
                ht.put(item3.toString(), item3);

                // The MultipleSubassortments message set by validateScenarioAssortment is kept,
                // but the problem flag is still set so later messages do not replace it.
                if (!problem) {
                    // Don't get a dual message for multiple sub assortment
                    // store.
                    String str = RSMUtils.getResourceBundle().getString("MultipleSubassortments.txt");
                    String currentError = scenario.getProperty("error_message", "");
                    if (currentError.equals(str)) {
                        // already have this message.
                    } else {
                        scenario.setProperty("error_message", message);
                    }
                    problem = true;
                }
            }
        }

        etime = System.currentTimeMillis();
        difftime = etime - stime;

        if (debug) {
            System.out.println("NOTE: Product assignment validation time - " + difftime + " ms");
        }

        // Recommended facings are computed only when products exist; !problem lets calcRecFacings
        // store its message only when no earlier step has already set one.
        if (skuCount > 0) {
            stime = System.currentTimeMillis();
            boolean success = calcRecFacings(scenario, !problem);
            if (!success) {
                problem = true;
            }
            etime = System.currentTimeMillis();
            difftime = etime - stime;
            if (debug) {
                System.out.println("NOTE: calcRecFacings time - " + difftime + " ms");
            }
        }

        stime = System.currentTimeMillis();

        // A missing or blank profile_id fails the check.
        String pid = scenario.getProperty("profile_id", null);
        if (pid == null || pid.trim().length() == 0) {
            String message = RSMUtils.formatMessage("NoProfile.txt", "");
            RSMValidationItem item4 = new RSMValidationItem("profileMapped", false, message);
            ht.put(item4.toString(), item4);

            if (!problem) {
                scenario.setProperty("error_message", message);
                problem = true;
            }
        } else {
            // The profile is loaded by the moniker "pr_" plus its id; any failure while loading or
            // naming it, including a missing profile, is reported as NoProfileSet.
            String pmoniker = "pr_" + pid;

            RSMProfile profile = null;
            try {
                profile = (RSMProfile) ServerCore.getInternalConnection().getObjectManager().getProfile(pmoniker);
                String msg = RSMUtils.formatMessage("ProfileSet.fmt.txt",
                        profile.getName());
                RSMValidationItem item4 = new RSMValidationItem("profileMapped", true, msg);
                ht.put(item4.toString(), item4);
            } catch (Exception pe) {
                String message = RSMUtils.formatMessage("NoProfileSet.txt", "");
                RSMValidationItem item4 = new RSMValidationItem("profileMapped", false, message);
                ht.put(item4.toString(), item4);

                if (!problem) {
                    scenario.setProperty("error_message", message);
                    problem = true;
                }
            }
        }
        etime = System.currentTimeMillis();
        difftime = etime - stime;

        if (debug) {
            System.out.println("NOTE: Profile validation time - " + difftime + " ms");
        }

        stime = System.currentTimeMillis();
        // Same rule as in quickValidation: whether a sequence is required depends on the
        // AUTO_MERCH_LEVEL_LOW preference and the scenario's terminal merchandise.
        Properties prefs = JDBCManagerUtils.getUserPreferences(ServerCore.getInternalConnection().getUserContext());
        String strAutoMerchLevelLow = (prefs.getProperty("AUTO_MERCH_LEVEL_LOW", "9"));
        // Above the low merchandise level and without a terminal merchandise, no sequence template is validated
        if (!scenario.getProperty("merch_level", "0").equals(strAutoMerchLevelLow) && ((scenario.getMerchandise() == null) || ((RSMProductClass) scenario.getMerchandise()).getTermMerchId() == -1)) {
                scenario.setProperty("bpt_id", "-1");
        } else {
            String bpt = scenario.getProperty("bpt_id", null);
            if (bpt == null || bpt.trim().length() == 0) {
                String message = RSMUtils.formatMessage("NoSequence.txt", "");
                RSMValidationItem item5 = new RSMValidationItem("bptMapped", false, message);
                ht.put(item5.toString(), item5);
                if (!problem) {
                    scenario.setProperty("error_message", message);
                    problem = true;
                }
            } else {
                // An explicit "-1" counts as a valid choice without looking up a template.
                if(bpt.equals("-1")){
                    RSMValidationItem item5 = new RSMValidationItem("bptMapped", true, "");
                    ht.put(item5.toString(), item5);
                }else{
                    String smoniker = "ct_" + bpt;
                    RSMDisplayCategoryTemplate dct = null;
                    try {
                        dct = (RSMDisplayCategoryTemplate) ServerCore.getInternalConnection().getObjectManager().getObject(smoniker);

                        String validStatus = dct.getProperty("valid_status", "0");
                        if (validStatus.equals("1")) {
                            String msg = RSMUtils.formatMessage("SequenceSet.fmt.txt", dct.getName(),
                                    dct.getId());
                            RSMValidationItem item5 = new RSMValidationItem("bptMapped", true, msg);
                            ht.put(item5.toString(), item5);
                        } else {
                            String msg = RSMUtils.formatMessage("NoValidSequence.txt", "");
                            RSMValidationItem item5 = new RSMValidationItem("bptMapped", false, msg);
                            ht.put(item5.toString(), item5);

                            if (!problem) {
                                scenario.setProperty("error_message", msg);
                                problem = true;
                            }
                        }

                    } catch (Exception pe) {
                        // The exception's own message becomes both the item message and, if first,
                        // the scenario error.
                        RSMValidationItem item5 = new RSMValidationItem("bptMapped", false, pe.getMessage());
                        ht.put(item5.toString(), item5);

                        if (!problem) {
                            scenario.setProperty("error_message", pe.getMessage());
                            problem = true;
                        }
                    }
                }
            }
        }
        etime = System.currentTimeMillis();
        difftime = etime - stime;

        if (debug) {
            System.out.println(
                    "NOTE: Sequence template validation time - " + difftime + " ms");
        }

        stime = System.currentTimeMillis();

        // update scenario.

        if (problem) {
            scenario.setProperty("status_id", Integer.toString(AUTO_STATUS_NOTREADY));
            scenario.setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_SETUP_INCOMPLETE));
        } else {
            // On success the status moves to READY only from NOTREADY, READY or WAITING; a
            // COMPLETED or FAILED scenario keeps its status and message. A blank status_id makes
            // parseLong throw.
            long oldStatus = Long.parseLong(scenario.getProperty("status_id", ""));
            if (oldStatus == AUTO_STATUS_NOTREADY ||
                oldStatus == AUTO_STATUS_READY ||
                oldStatus == AUTO_STATUS_WAITING) {
                    scenario.setProperty("status_id", Integer.toString(AUTO_STATUS_READY));
                    scenario.setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_NA));
                    scenario.setProperty("error_message", RSMUtils.getResourceBundle(
                        ).getString("ValidateSuccess.txt"));
            }
        }

        PersistenceManager pm = ServerCore.getInternalConnection().getObjectManager().getPersistenceManager();

        // The scenario, including all properties set above, is persisted before the notification
        // goes out, so listeners see the stored state.
        pm.updateObject(scenario, false);


        // Fire notification for the updated scenario.
        java.util.Properties parms = new java.util.Properties();
        parms.put("object", (Object) scenario);
        // Listeners find the updated scenario under the key "object" of the notification
        // parameters.
        ServerCore.getInternalConnection().fireServerNotification("scenarioChangedDuringValidation", parms);

        etime = System.currentTimeMillis();
        difftime = etime - stime;

        if (debug) {
            System.out.println("NOTE: Update Scenario time - " + difftime + " ms");
        }

        difftime = etime - start;

        if (debug) {
            System.out.println("NOTE: Total validation time - " + difftime + " ms");
        }

        return ht;
    }

    /**
     * Binds merch_id, merch_level and lv4loc_id as strings in that placeholder order, the same as
     * bindScenarioLocation; a missing property binds "-1".
     */
    private static void setMerchLocationParameters(java.sql.PreparedStatement ps, RSMAutoResult scenario) throws Exception {
        ps.setString(1, scenario.getProperty("merch_id", "-1"));
        ps.setString(2, scenario.getProperty("merch_level", "-1"));
        ps.setString(3, scenario.getProperty("lv4loc_id", "-1"));
    }

    /**
     * Counts skumaster rows for the scenario's location whose product belongs to the scenario's
     * merchandise, first through lv10mast and, if none, through xlv10mast. When rows exist and an
     * assortment is stored, the stored assortment is cleared so the SKU master wins. Errors are
     * printed and the count reached so far is returned.
     */
    private static long checkForSKUMaster(RSMAutoResult scenario) {
        long beginTime = System.currentTimeMillis();
        long skuCount = 0;
       
        RSMObjectStream stream = null;
        int lv4loc_id = Integer.parseInt(scenario.getProperty("lv4loc_id", "-1"));
        int merch_id = Integer.parseInt(scenario.getProperty("merch_id", "-1"));
        int merch_level = Integer.parseInt(scenario.getProperty("merch_level", "-1"));
        String strSQL = "";
        Connection c = null;
        Statement stmt = null;

        try {
            c = JDBCManagerUtils.getConnection();
            stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
                                     ResultSet.CONCUR_READ_ONLY);
                                     
            // The hierarchy column is built from merch_level, so level 5 filters on d.lv5ctree_id.
            strSQL = "SELECT count(*)\n" + 
                     "  FROM maxdata.skumaster sku\n " +
                     " JOIN maxdata.lv10mast d ON d.lv10mast_id = sku.lv10mast_id\n " +
                     " JOIN maxdata.lv10merch e ON e.lv10merch_id = sku.lv10merch_id\n " +
                     "WHERE sku.lv4loc_id = " + lv4loc_id + "\n" +
                     "   AND d.lv" + merch_level + "ctree_id = " + merch_id;
                     
            ResultSet rs = stmt.executeQuery(strSQL);
            if (rs.next()) {
               skuCount = rs.getLong(1);
            }
            rs.close();
            // xlv10mast is consulted only when the first query found nothing, so the count comes
            // from one table or the other, never their sum.
            if (skuCount == 0) {
               strSQL = "SELECT count(*)\n" + 
                     "  FROM maxdata.skumaster sku\n " +
                     " JOIN maxdata.xlv10mast d ON d.lv10mast_id = sku.lv10mast_id\n " +
                     " JOIN maxdata.lv10merch e ON e.lv10merch_id = sku.lv10merch_id\n " +
                     "WHERE sku.lv4loc_id = " + lv4loc_id + "\n" +
                     "   AND d.lv" + merch_level + "ctree_id = " + merch_id;
               rs = stmt.executeQuery(strSQL);
               if (rs.next()) {
                  skuCount = rs.getLong(1);
               }
               rs.close();
            }
            // An SKU master takes priority: the assortment, time, sub-assortment and KPI status
            // columns are reset in auto_results and in the scenario so both agree.
            if (skuCount != 0) {
               String assortment = (scenario.getProperty("curr_assortment_id", ""));
               if (assortment.length() != 0 ) {
                  strSQL = "UPDATE maxdata.auto_results\n" +
                        "   SET curr_assortment_id = NULL, time_id = NULL, time_level = NULL, " +
                        "sub_asst_avail = 0, replan_merch_grp = 1, kpi_prof_stat_id = 0, " +
                        "kpi_prof_err_id = 0\n" +
                        " WHERE lv4loc_id = " + lv4loc_id + " AND " +
                        "merch_id = " + merch_id + " AND " +
                        "merch_level = " + merch_level + "\n";
                  stmt.executeUpdate(strSQL);
                  scenario.setProperty("curr_assortment_id", "");
                  scenario.setProperty("sub_asst_avail", "0");
                  // Flush all cached objects associated with this scenario
                  JDBCManagerUtils.setCachedObject(scenario.getMoniker(), null);
               }
            }
            
            long endTime = System.currentTimeMillis();
            long elapsedTime = endTime - beginTime;
            ServerCore.getServerLog().addDebugNote("checkForSKUMaster for " + scenario.getMoniker() + "; elapsed time = " + elapsedTime + "ms");                     
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
           try {
               if (stmt != null) {
                  stmt.close();
               }
           }
           catch (SQLException se) {}
           // Unlike most methods here, this one hands its connection back through closeConnection
           // when done.
           if (c != null) {
               JDBCManagerUtils.closeConnection(c);
           }
        }
        return skuCount;
    }

    /**
     * Reads score_id (default -1) from the scenario and loads that scorecard; a non-numeric id or
     * any load error is rethrown as a RemoteException carrying only the message.
     */
    public static RSMScoreCard getScoreCard(RSMAutoResult scenario, String scenarioMoniker) throws RemoteException {
        try {
            String sid = scenario.getProperty("score_id", "-1");
            java.util.Properties parms = new Properties();
            long skey = Long.parseLong(sid);
            return getScoreCard(scenario, scenarioMoniker, skey);
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

  /**
   * Builds an RSMScoreCard from ga_scorecard, adding scored objectives from the objective tables
   * and profile parameters from the constraint tables for the same profile. It then reads several
   * numbered constraint parameters into scorecard settings, each in its own try so one bad value
   * is printed and skipped without losing the rest. The connection is closed on every path.
   */
  public static RSMScoreCard getScoreCard(
      RSMAutoResult scenario, String scenarioMoniker, long id) throws RemoteException {
    Connection c = null;
    Statement s = null;
    try {
      String sid = id + "";
      Properties profileParameterTypes = new Properties();
      long skey = Long.parseLong(sid);
      RSMScoreCard scoreCard = null;
      c = JDBCManagerUtils.getConnection();
      s = c.createStatement();
      long profile_id = 0;
      String profile_desc = null;
      String profile_name = null;
      long best_score = 0;
      int status_id = 0;
      int auto_failure_id = 0;
      String error_message = "";
      // The key comes from a long, so its text is digits only.
      String sql = "select * from maxdata.ga_scorecard where scorecard_id=" + skey;
      ResultSet rs = s.executeQuery(sql);
      if (rs.next()) {
        profile_id = rs.getLong("PROFILE_ID");
        profile_name = rs.getString("PROFILE_NAME");
        profile_desc = rs.getString("PROFILE_DESC");
        best_score = rs.getLong("BEST_SCORE_POG");
        status_id = rs.getInt("STATUS_ID");
        auto_failure_id = rs.getInt("AUTO_FAILURE_ID");
        error_message = rs.getString("ERROR_MESSAGE");
        // wasNull applies to the last column read, ERROR_MESSAGE, so a NULL message becomes an
        // empty string.
        if (rs.wasNull()) error_message = "";
      } else {
        rs.close();
        s.close();
        throw new RemoteException("Bad scorecard key " + skey);
      }
      rs.close();
      // The profile moniker is "pr_" plus profile_id; the score is stored as text.
      scoreCard = RSMScoreFactory.newScoreCard("pr_" + profile_id, profile_name, profile_desc);
      scoreCard.setScore(best_score + "");
      scoreCard.setStatusID(status_id);
      scoreCard.setAutoFailureID(auto_failure_id);
      scoreCard.setErrorMessage(error_message);
      String sc_objective_item = JDBCManagerUtils.getTableSpec(c, "sc_objective_item");
      String ga_objective = JDBCManagerUtils.getTableSpec(c, "ga_objective");
      String ga_objective_item = JDBCManagerUtils.getTableSpec(c, "ga_objective_item");
      // Objective rows must match the scorecard and profile and exist in both ga_objective and
      // ga_objective_item; a row missing from either table is dropped by the join.
      sql =
          "SELECT a.objective_id,a.weight,a.obj_threshold,score_absolute,objective_name,a.obj_tab_sequence,tolerance FROM "
              + sc_objective_item
              + " a,"
              + ga_objective
              + " b,"
              + ga_objective_item
              + " c"
              + " where a.scorecard_id="
              + skey
              + " and a.profile_id="
              + profile_id
              + " and a.objective_id=b.objective_id"
              + " and c.objective_id=a.objective_id and c.profile_id=a.profile_id";
      if (debug) System.out.println(sql);
      rs = s.executeQuery(sql);
      Vector scored_objectives = new Vector();
      String objective_id = "";
      String weight = "";
      String obj_threshold = "";
      String score_absolute = "";
      String objective_name = "";
      String obj_tab_sequence = "";
      String tolerance = "";
      while (rs.next()) {
        // Every column is converted with toString, so a NULL in any of them throws and the whole
        // call ends as a RemoteException.
        objective_id = rs.getObject(1).toString();
        weight = rs.getObject(2).toString();
        obj_threshold = rs.getObject(3).toString();
        score_absolute = rs.getObject(4).toString();
        objective_name = rs.getObject(5).toString();
        obj_tab_sequence = rs.getObject(6).toString();
        tolerance = rs.getObject(7).toString();
        if (debug)
          System.out.println(
              "DEBUG: Got a scored objective: "
                  + objective_id
                  + "\tobj_name: "
                  + objective_name
                  + "\tweight: "
                  + weight
                  + "\tthreshold: "
                  + obj_threshold
                  + "\tscore: "
                  + score_absolute
                  + "\ttolerance: "
                  + tolerance);
        RSMScoredObjective rso =
            RSMScoreFactory.newScoredObjective(
                "pr_" + profile_id,
                "oj_" + objective_id,
                weight,
                obj_threshold,
                score_absolute,
                obj_tab_sequence,
                tolerance);
        rso.setName(objective_name);
        scored_objectives.add(rso);
      }
      scoreCard.setScored_objectives(scored_objectives);
      rs.close();
      String sc_constraint_item = JDBCManagerUtils.getTableSpec(c, "sc_constraint_item");
      String ga_constraint = JDBCManagerUtils.getTableSpec(c, "GA_Constraint");
      // Each constraint becomes a profile parameter keyed by constraint_id under the same profile
      // moniker; the getProfileByMoniker lookups below search these parameters.
      sql =
          "select sci.constraint_id,value,constraint_name,profile_id,lkup_table,lkup_key,lkup_value,constraint_type from ";
      sql += sc_constraint_item + " sci,";
      sql += ga_constraint + " gc ";
      sql =
          sql
              + " where scorecard_id="
              + skey
              + " and "
              + "profile_id="
              + profile_id
              + " and gc.constraint_id=sci.constraint_id ";
      if (debug) System.out.println("DEBUG: " + sql);
      rs = s.executeQuery(sql);
      String constraint_id = "";
      String value = "";
      String constraint_name = "";
      String constraint_type = "";
      Vector profile_parameters = new Vector();
      while (rs.next()) {
        constraint_id = rs.getObject(1).toString();
        value = rs.getObject(2).toString();
        constraint_name = rs.getObject(3).toString();
        constraint_type = rs.getObject(8).toString();
        RSMProfileParameter pp =
            RSMScoreFactory.newProfileParameter("pr_" + profile_id, constraint_id, value);
        if (debug)
          System.out.println(
              "DEBUG: Got a profile parameter: "
                  + constraint_id
                  + "\tconstraint_name: "
                  + constraint_name
                  + "\tvalue: "
                  + value);
        pp.setName(constraint_name);
        profile_parameters.add(pp);
        profileParameterTypes.put(constraint_id, constraint_type);
      }
      rs.close();
      s.close();

      scoreCard.setProfile_parameters(profile_parameters);
      // auto_results_id comes from the key part of the scenario moniker passed in, not from the
      // scenario object's own moniker.
      scoreCard.setAuto_results_id((int) JDBCManagerUtils.getMonikerKey(scenarioMoniker));
      scoreCard.setMoniker(skey + "");
      ProfileParameterImpl p = null;
      Double d = new Double(0.0);
      // horizontal span
      try {
        // Values are parsed as doubles; for the flag parameters below any value above 0 means
        // true, so "0.0" gives false and "1" gives true. A missing parameter leaves the
        // scorecard's own default.
        p = getProfileByMoniker(profile_parameters, "107");
        if (p != null) scoreCard.setHorizontalSpan(Double.parseDouble(p.getValue()));
      } catch (Exception e) {
        e.printStackTrace();
      }
      // optimization runtime
      try {
        p = getProfileByMoniker(profile_parameters, "108");
        if (p != null) scoreCard.setOptRuntime(Double.parseDouble(p.getValue()));
      } catch (Exception e) {
        e.printStackTrace();
      }

      // ALLOW BROKEN SEQUENCE
      try {
        p = getProfileByMoniker(profile_parameters, "109");
        if (p != null) {
          // Double.parseDouble throws on non-numeric text; the catch prints it and the flag keeps
          // its default.
          d = new Double(Double.parseDouble(p.getValue()));
          if (d.doubleValue() > 0) {
            scoreCard.setAllowBrokenSequence(true);
          } else {
            scoreCard.setAllowBrokenSequence(false);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // AFFINITY MAP
      try {
        p = getProfileByMoniker(profile_parameters, "110");
        if (p != null) {
          // The raw text is stored first; a value above 0 also loads the object "l7m_" plus its
          // integer part, so "42.0" loads l7m_42, and its toString becomes the map name. That step
          // casts the scorecard to ScoreCardImpl, and any failure there is printed and skipped.
          scoreCard.setAffinityMap(p.getValue());
          d = new Double(Double.parseDouble(p.getValue()));
          if (d.doubleValue() > 0) {
            String affMoniker = "l7m_" + d.intValue();
            RSMObject o = null;
            o = ServerCore.getInternalConnection().getObjectManager().getObject(affMoniker);
            ((ScoreCardImpl)scoreCard).setAffinityMapName(o.toString());
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // affinity map fill policy
      try {
        p = getProfileByMoniker(profile_parameters, "112");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          // The fill policy is the integer part of the value, so "2.7" gives 2.
          scoreCard.setAffinityMapFillPolicy(d.intValue());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // ALLOW FLEXIBLE AFFINITY MAP
      try {
        p = getProfileByMoniker(profile_parameters, "111");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          if (d.doubleValue() > 0) {
            scoreCard.setAllowFlexibleAffinityMap(true);
          } else {
            scoreCard.setAllowFlexibleAffinityMap(false);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // hunt for minimize disruption
      try {
        p = getProfileByMoniker(profile_parameters, "113");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          if (d.doubleValue() > 0) {
            scoreCard.setMinimizeDisruption(true);
          } else {
            scoreCard.setMinimizeDisruption(false);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // hunt for affinity map merch
      try {
        p = getProfileByMoniker(profile_parameters, "114");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          scoreCard.setAffinityMapMerchId(d.intValue());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // hunt for affinity map level
      try {
        p = getProfileByMoniker(profile_parameters, "115");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          scoreCard.setAffinityMapMerchLevel(d.intValue());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // hunt for adjust facings
      try {
        p = getProfileByMoniker(profile_parameters, "116");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          if (d.doubleValue() > 0) {
            scoreCard.setAdjustFacings(true);
          } else {
            scoreCard.setAdjustFacings(false);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return scoreCard;
    } catch (Exception e) {
      try { if (s != null) s.close(); } catch (SQLException se) {}
      // The statement is closed here because an exception skips the normal close; the connection
      // is closed in finally.
      throw new RemoteException(e.getMessage());
    } finally {
      JDBCManagerUtils.closeConnection(c);
    }
  }

  /**
   * Returns the first parameter whose constraint moniker matches, ignoring case, or null when none
   * does. Every element must be a ProfileParameterImpl or the cast throws.
   */
  private static ProfileParameterImpl getProfileByMoniker(Vector list, String moniker) {
    int i = 0;
    for (i = 0; i < list.size(); i++) {
      ProfileParameterImpl p = (ProfileParameterImpl) list.get(i);
      if (p.getConstraint_moniker().equalsIgnoreCase(moniker)) return p;
    }
    return null;
  }

  // sequences derive from the display category template id
  public static void setScenarioSequence(
      RSMAutoResult scenario, RSMDisplayCategoryTemplate template) throws Exception {
    // The numeric key of the template moniker becomes bpt_id, and the scenario is persisted at
    // once.
    long tkey = JDBCManagerUtils.getMonikerKey(template.getMoniker());
    scenario.setProperty("bpt_id", tkey + "");
    PersistenceManager pm =
        ServerCore.getInternalConnection()
            .getObjectManager()
            .getPersistenceManager();

    pm.updateObject(scenario);
  }

  /**
   * Attempts to get a single valid sub-assortment for an automation scenario. If it finds both the
   * plan worksheet and the assortment, it uses the <code>sub_asst_avail</code>,
   * <code>curr_assortment_id</code>, <code>time_id</code>, <code>time_level</code>,
   * <code>replan_merch_grp</code>, <code>kpi_prof_stat_id</code> and
   * <code>kpi_prof_err_id</code> columns of <code>MAXDATA.AUTO_RESULTS</code> to store the
   * information necessary for the optimizer to satisfy the scenario.
   * 
   * @param scenario The scenario to be confirmed
   * @param assortmentName A buffer into which the name of the confirmed assortment is copied
   * @return Whether or not a single, valid sub-assortment was found, indicating if the scenario
   * was successfully confirmed
   * @throws Exception If the location or merchandise parameters of the scenario are missing
   */
  public static boolean validateScenarioAssortment(
      RSMAutoResult scenario, StringBuffer assortmentName) throws Exception {
    long beginTime = System.currentTimeMillis();
    boolean valid = false;
    int lv4loc_id = Integer.parseInt(scenario.getProperty("lv4loc_id", "-1"));
    int merch_id = Integer.parseInt(scenario.getProperty("merch_id", "-1"));
    int merch_level = Integer.parseInt(scenario.getProperty("merch_level", "-1"));
    long assortmentID = 0;
    long validAssortmentCount = 0;
    boolean autoDateIsValid = false;

    // The buffer is emptied first so callers can test its length to detect failure.
    assortmentName.setLength(0);

    if (lv4loc_id == -1)
      throw new Exception("DEBUG: A locid parameter containing the loc_id must be specified.");
    if (merch_id == -1)
      throw new Exception("DEBUG: A merchid parameter containing the merch_id must be specified.");
    if (merch_level == -1)
      throw new Exception(
          "DEBUG: A merchlevel parameter containing the merch_level must be specified.");

    String strSQL = "";
    ResultSet rs = null;
    // get a connection and a statement
    Connection c = JDBCManagerUtils.getConnection();
    Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    try {
      // get the AUTO_TIME_LEVEL
      long nTimeLevel = 0;
      strSQL = "SELECT value_1\n"
          + "  FROM maxapp.userpref\n"
          + " WHERE max_user_id  = -1\n"
          + "   AND key_1 = 'AUTO_TIME_LEVEL'\n";
      rs = stmt.executeQuery(strSQL);
      // A missing preference row leaves the level at 0, which fails the range check below.
      if (rs.next()) nTimeLevel = rs.getLong(1);
      rs.close();
      // get the automation date
      Date autoDate = new Date();
      strSQL = "SELECT auto_date FROM maxapp.mmax_config\n";
      rs = stmt.executeQuery(strSQL);
      if (rs.next()) {
        // getDate returns null for SQL NULL, so wasNull decides whether an automation date exists.
        autoDate = rs.getDate(1);
        if (!rs.wasNull()) autoDateIsValid = true;
      }
      rs.close();
      // log a warning and give up on invalid data; the time level must lie between 1 and 5
      if ((1L > nTimeLevel) || (nTimeLevel > 5L) || !autoDateIsValid) {
        String message;
        if (autoDateIsValid)
          message = RSMUtils.getResourceBundle().getString("CannotAssignSubassortmentBadAutoTimeLevel.txt");
        else
          message = RSMUtils.getResourceBundle().getString("CannotAssignSubassortmentNoAutoDate.txt");

        ServerCore.getServerLog().addWarning(message);
        // Invalid configuration returns before any update, so neither the scenario nor
        // auto_results is changed.
        return false;
      }
      // determine time level and time hierarchy level from AUTO_TIME_LEVEL
      String sTimeLevel = String.valueOf(nTimeLevel);
      // The time hierarchy level is the time level plus 46, so AUTO_TIME_LEVEL 3 gives "3" and
      // "49"; mplan_submit and auto_results store the latter in time_level.
      String sTimeHierarchyLevel = String.valueOf(nTimeLevel + 46L);
      // construct the automation date in canonical format
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      // Uses the JDBC date escape, producing text like {d'yyyy-MM-dd'} with the formatted
      // automation date.
      String sDate = "{d'" + sdf.format(autoDate) + "'}";
      // get the time_id for the automation date
      strSQL = "SELECT lv" + sTimeLevel + "time_lkup_id time_id\n"
          + "  FROM maxapp.lv" + sTimeLevel + "time\n"
          + " WHERE lv" + sTimeLevel + "time_start_date <= " + sDate + " AND " + sDate
          + " <= lv" + sTimeLevel + "time_end_date\n";
      // The time table is chosen by level, so level 3 reads maxapp.lv3time. The first period
      // containing the date supplies time_id; with none, the exception is caught below and the
      // method returns false.
      rs = stmt.executeQuery(strSQL);
      String sTimeID;
      if (rs.next()) sTimeID = rs.getString(1);
      else {
        sTimeID = "";
        // This exception is caught by this method's own catch block, so it ends with a false
        // result instead of reaching the caller.
        throw new Exception("DEBUG: Could not find a time ID for the automation date.");
      }
      rs.close();
      // clear the stored sub-assortment information for all scenarios whose time_* columns do not match the current automation date
      strSQL = "UPDATE maxdata.auto_results\n"
          + "   SET curr_assortment_id = NULL, time_id = NULL, time_level = NULL,"
          + " sub_asst_avail = 0, replan_merch_grp = 1, kpi_prof_stat_id = 0, kpi_prof_err_id = 0\n"
          + " WHERE lv4loc_id = " + lv4loc_id
          + " AND merch_id = " + merch_id
          + " AND merch_level = " + merch_level + "\n"
          + "   AND (time_id <> " + sTimeID + " OR time_level <> " + sTimeHierarchyLevel + ")\n";
      // Rows whose stored time differs from the current period lose their assignment. Under
      // standard SQL, a NULL time_id makes the <> test unknown, so already-cleared rows are left
      // as they are.
      stmt.executeUpdate(strSQL);
      // clear the stored sub-assortment information for all scenarios whose current assortment no longer exists
      strSQL = "UPDATE maxdata.auto_results\n"
          + "   SET curr_assortment_id = NULL, time_id = NULL, time_level = NULL,"
          + " sub_asst_avail = 0, replan_merch_grp = 1, kpi_prof_stat_id = 0, kpi_prof_err_id = 0\n"
          + " WHERE EXISTS (\n"
          + "               SELECT *\n"
          + "                 FROM maxdata.auto_results ar"
          + " LEFT JOIN maxdata.mplan_submit mp\n"
          + "                   ON ar.curr_assortment_id = mp.workplan_id\n"
          + "                  AND ar.lv4loc_id = mp.location_id\n"
          + "                  AND ar.time_id = mp.time_id\n"
          + "                  AND ar.time_level = mp.time_level\n"
          + "                  AND mp.location_level = 4\n"
          + "                  AND mp.merch_level = 10\n"
          + "                WHERE ar.lv4loc_id = " + lv4loc_id
          + " AND ar.merch_id = " + merch_id
          + " AND ar.merch_level = " + merch_level + "\n"
          + "                  AND ar.curr_assortment_id IS NOT NULL\n"
          + "                  AND ar.lv4loc_id = maxdata.auto_results.lv4loc_id\n"
          + "                  AND ar.merch_id = maxdata.auto_results.merch_id\n"
          + "                  AND ar.merch_level = maxdata.auto_results.merch_level\n"
          + "                  AND mp.workplan_id IS NULL\n"
          + "              )\n";
      // The left join finds stored assignments with no matching submitted plan row; those rows are
      // cleared as well.
      stmt.executeUpdate(strSQL);
      // retrieve current assortment, if any, from the scenario record
      strSQL = "SELECT curr_assortment_id FROM maxdata.auto_results\n"
              + " WHERE lv4loc_id = " + lv4loc_id + " AND merch_id = " + merch_id + " AND merch_level = " + merch_level + "\n";
      rs = stmt.executeQuery(strSQL);
      // A NULL curr_assortment_id reads as 0 through getLong, and so does a missing row.
      if (rs.next()) assortmentID = rs.getLong(1);
      rs.close();
      // use current assortment
      if (assortmentID != 0) {
        // A stored assortment is reused as it is, and its name is returned. This path returns from
        // inside the try, so scenario properties are not rewritten and the cache step after the
        // try block is not reached.
        RSMObjectManager om = ServerCore.getInternalConnection().getObjectManager();
        String moniker = JDBCManagerUtils.makeMoniker(RSMConstants.ASSORTMENT, assortmentID);
        RSMAssortment a = (RSMAssortment) om.getObject(moniker);
        String name = a.getProperty("name", "");
        assortmentName.append(name);
        RSMUtils.formatMessage("UsingAssortment.fmt.txt", name);
        return true;
      }
      // merch level as text for the table and column names
      String sMerchLevel = String.valueOf(merch_level);
      // search for sub-assortments using the specified merch and location IDs
      strSQL = "SELECT DISTINCT lv4loc_id, merch_id, merch_level, planworksheet_id\n"
              + "  FROM (SELECT a.lv4loc_id, a.merch_id, a.merch_level, p.planworksheet_id\n"
              + "          FROM maxdata.planworksheet p,"
              + " maxdata.mplan_submit mp,"
              + " maxdata.auto_results a,"
              + " maxdata.lv" + sMerchLevel + "ctree t,"
              + " maxdata.lv10mast m\n"
              + "         WHERE t.lv" + sMerchLevel + "ctree_id = m.lv" + sMerchLevel + "ctree_id\n"
              + "           AND m.lv" + sMerchLevel + "ctree_id = a.merch_id AND a.merch_level = " + sMerchLevel + "\n"
              + "           AND mp.merch_id = m.lv10mast_id AND mp.merch_level = 10\n"
              + "           AND mp.location_id = a.lv4loc_id AND mp.location_level = 4\n"
              + "           AND a.lv4loc_id = " + lv4loc_id + " AND a.merch_id = " + merch_id + " AND a.merch_level = " + merch_level + "\n"
              + "           AND mp.time_id = " + sTimeID + " AND mp.time_level = " + sTimeHierarchyLevel + "\n"
              + "           AND mp.workplan_id = p.planworksheet_id\n"
              + "           AND p.plantype_id = 3 AND p.submitted = 1 AND p.whatif = 0\n"
              + "           AND p.from_merch_level <= a.merch_level + 10\n"
              + "       ) s\n";
      // Looks for submitted, non-what-if worksheets of plan type 3 whose level-10 rows cover
      // products of this merchandise at this location and time. For merch_level 5 the query joins
      // lv5ctree and compares lv5ctree_id; DISTINCT makes each worksheet count once.
      rs = stmt.executeQuery(strSQL);
      while (rs.next()) {
        // With several rows, assortmentID ends as the last worksheet id, but it is used only when
        // exactly one was found.
        assortmentID = rs.getLong(4);
        ++validAssortmentCount;
      }
      rs.close();
      // if a single sub-assortment is found, store the sub-assortment in the scenario record;
      // with none found give up, with multiple ones place the scenario on hold
      if (validAssortmentCount == 1) {
        RSMObjectManager om = ServerCore.getInternalConnection().getObjectManager();
        String moniker = JDBCManagerUtils.makeMoniker(RSMConstants.ASSORTMENT, assortmentID);
        RSMAssortment a = (RSMAssortment) om.getObject(moniker);
        String name = a.getProperty("name", "");
        assortmentName.append(name);
        String message = RSMUtils.formatMessage("UsingAssortment.fmt.txt", name);

        // The scenario properties and the auto_results row get the same values, so the in-memory
        // copy matches the database without a reload.
        scenario.setProperty("sub_asst_avail", "1");
        scenario.setProperty("curr_assortment_id", String.valueOf(assortmentID));
        scenario.setProperty("time_id", sTimeID);
        scenario.setProperty("time_level", sTimeHierarchyLevel);
        scenario.setProperty("replan_merch_grp", "1");
        scenario.setProperty("kpi_prof_stat_id", "0");
        scenario.setProperty("kpi_prof_err_id", "0");
        scenario.setProperty("error_message", message);
        // quotes in the message are doubled for the SQL literal
        strSQL = "UPDATE maxdata.auto_results\n"
            + "   SET sub_asst_avail = 1, curr_assortment_id = " + assortmentID + ",\n"
            + "       time_id = " + sTimeID
            + ", time_level = " + sTimeHierarchyLevel + ",\n"
            + "       replan_merch_grp = 1, kpi_prof_stat_id = 0, "
                + "kpi_prof_err_id = 0, error_message = '" + String.valueOf(message).replace("'", "''") + "'\n"
            + " WHERE lv4loc_id = " + lv4loc_id + " AND merch_id = " + merch_id + " AND merch_level = " + merch_level + "\n";
        stmt.executeUpdate(strSQL);
        
        valid = true;
      } else {
        String message;
        // With no sub-assortment the method returns false without writing anything; the message
        // chosen here is not stored.
        if (validAssortmentCount <= 1) {
          message = RSMUtils.getResourceBundle().getString("NoSubassortmentFound.txt");
          return false;
        } else {
          message = RSMUtils.getResourceBundle().getString("MultipleSubassortments.txt");
        }
        // Several candidates put the scenario on hold with NOTREADY (7) and
        // AUTO_FAILURE_NOSUBASSORTMENT (5). The database update below writes only the status,
        // failure and message, leaving the sub-assortment columns as they are.
        scenario.setProperty("sub_asst_avail", "0");
        scenario.setProperty("curr_assortment_id", "");
        scenario.setProperty("time_id", "null");
        scenario.setProperty("time_level", "null");
        scenario.setProperty("replan_merch_grp", "1");
        scenario.setProperty("kpi_prof_stat_id", "0");
        scenario.setProperty("kpi_prof_err_id", "0");
        scenario.setProperty("status_id", "7");
        scenario.setProperty("auto_failure_id", "5");
        scenario.setProperty("error_message", message);
        // quotes in the message are doubled for the SQL literal
        strSQL = "UPDATE maxdata.auto_results\n"
            + "   SET status_id = 7, auto_failure_id = 5, "
            + "error_message = '" + String.valueOf(message).replace("'", "''")
            + "'\n WHERE lv4loc_id = " + lv4loc_id + " AND merch_id = " + merch_id + " AND merch_level = " + merch_level + "\n";
        stmt.executeUpdate(strSQL);
      }
    } catch (Exception e) {
      // Errors are printed and swallowed, so the method returns false unless a single
      // sub-assortment had already been stored.
      System.out.println("OptimizerUtils.validateScenarioAssortment() failed");
      e.printStackTrace();
    } finally {
      stmt.close();

      long endTime = System.currentTimeMillis();
      long elapsedTime = endTime - beginTime;
      ServerCore.getServerLog().addDebugNote("validateScenarioAssortment for " + scenario.getMoniker() + "; elapsed time = " + elapsedTime + "ms");
    }

    // Dropping the cached scenario makes later reads pick up the columns changed above.
    JDBCManagerUtils.setCachedObject(scenario.getMoniker(),null);

    return valid;
  }

	/**
	 * Returns one line per conflicting scenario, store user id and merchandise name separated by
	 * four spaces, for scenarios at the given stores whose merchandise lies below or above merchId
	 * within the AUTO_MERCH_LEVEL_HIGH to AUTO_MERCH_LEVEL_LOW range. Both searches can run and
	 * their lines are concatenated. Errors are printed and whatever was collected is returned.
	 */
	public static String checkForMerchandiseConflict(List storeIds, int merchId, int merchLevel)
	{
		// Connect to the data source
		Connection c = null;
		Statement stmt = null;
		String strConflicts = "";
		try
		{
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);

			// Defaults: the check is enabled, the high level is 2 and the low level is 9.
			Properties prefs = JDBCManagerUtils.getUserPreferences(ServerCore.getInternalConnection().getUserContext());
			String strAutoEnableMerchConflictCheck = prefs.getProperty("AUTO_ENABLE_MERCH_CONFLICT_CHECK", "1");
			String strAutoMerchLevelHigh = prefs.getProperty("AUTO_MERCH_LEVEL_HIGH", "2");
			String strAutoMerchLevelLow = prefs.getProperty("AUTO_MERCH_LEVEL_LOW", "9");
			int autoMerchLevelHigh = Integer.parseInt(strAutoMerchLevelHigh);
			int autoMerchLevelLow = Integer.parseInt(strAutoMerchLevelLow);
			// Returns no conflicts when the check is disabled or when the high and low levels are
			// equal.
			if (strAutoEnableMerchConflictCheck.equals("0")) // make sure the user hasn't disabled the merch validation checking
				return "";
			if (autoMerchLevelHigh == autoMerchLevelLow) // just stop here if the auto-merch levels are the same
				return "";

			// One placeholder per store id, so three stores give "ar.lv4loc_id IN (?,?,?)";
			// bindStoreIds fills them in the same order.
			String sqlWhereStoreIs = "ar.lv4loc_id IN (";
			int nStoresCount = 0;
			Iterator i = storeIds.iterator();
			while (i.hasNext()) {
				String storeId = (String) i.next();
				if (nStoresCount > 0) {
					sqlWhereStoreIs += ",";
				}
				sqlWhereStoreIs += "?";
				nStoresCount++;
			}
			sqlWhereStoreIs += ")";

			// Construct the SQL to be used to pull back the results
			final String sqlSelect = "SELECT l4.lv4loc_userid, ar.merch_name FROM maxdata.auto_results ar\nJOIN maxdata.lv4loc l4 ON ar.lv4loc_id = l4.lv4loc_id\nJOIN maxdata.lv4mast m4 ON l4.lv4mast_id = m4.lv4mast_id\n";
			final String sqlWhere = "WHERE ";
			String sqlWhereOr = "";
			String sql = sqlSelect;

			// If the specified level is lower than auto.merch.level.low, we have to look for
			// all merch id (of this merch level) fall under specified merch id:
			if (merchLevel<autoMerchLevelLow) {
				// Looks for descendants. For merchLevel 5 and a low level of 7, it left-joins
				// lv6ctree c6 and lv7ctree c7 and matches c6.lv5ctree_id or c7.lv5ctree_id against
				// merchId; each join applies only to scenarios at its own merch_level.
				for (int i1=merchLevel+1; i1<=autoMerchLevelLow; i1++) {
					sql += "LEFT JOIN maxdata.lv"+i1+"ctree c"+i1+" ON ar.merch_id = c"+i1+".lv"+i1+"ctree_id AND ar.merch_level = "+i1+"\n";
					if (i1 > merchLevel+1)
						sqlWhereOr += " OR ";
					sqlWhereOr += "c"+i1+".lv"+merchLevel+"ctree_id = "+merchId;
				}
				sql += sqlWhere + sqlWhereStoreIs + " AND (" + sqlWhereOr + ")";
				PreparedStatement ps = c.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_READ_ONLY);
				try {
					bindStoreIds(ps, storeIds);
					ResultSet rs = ps.executeQuery();
					while (rs.next()) {
						String strStore = rs.getString(1);
						String strMerch = rs.getString(2);
						strConflicts += strStore + "    " + strMerch + "\n";
					}
					rs.close();
				} finally {
					ps.close();
				}
			}
			if (merchLevel>autoMerchLevelHigh) {
				// specified merch level is lower than auto.merch.level.high. We have to convert this merch-level into merch-level between auto.merch.level.high/auto.merch.level.low
				Vector ctreeIds = new Vector();
				// Indexed by level number, so levels must stay below 10 for set and get to work.
				ctreeIds.setSize(10);
				final String ctreeTable = "maxdata.lv" + merchLevel + "ctree";
				sql = "SELECT ";
				// Looks for ancestors. For high level 2 and merchLevel 5 it selects lv2ctree_id,
				// lv3ctree_id and lv4ctree_id from lv5ctree for merchId.
				for (int i2=autoMerchLevelHigh; i2<merchLevel; i2++) {
					if (i2>autoMerchLevelHigh)
						sql += ",";
					sql += "lv" + i2 + "ctree_id";
				}
				sql += " FROM " + ctreeTable;
				sql += " WHERE lv" + merchLevel + "ctree_id = " + merchId;
				ResultSet rs = stmt.executeQuery(sql);
				// Without a ctree row the ids stay null and the clause compares merch_id with
				// null, which under standard SQL matches no scenario.
				if (rs.next()) {
					for (int i3=autoMerchLevelHigh; i3<merchLevel; i3++) {
						String str =  rs.getString("lv" + i3 + "ctree_id");
						ctreeIds.set(i3, str);
					}
				}
				rs.close();

				String merchSQL = "";
				for (int i4=autoMerchLevelHigh; i4<merchLevel; i4++) {
					if (i4 > autoMerchLevelHigh)
						merchSQL += " OR \n";
					// Gives one clause per ancestor level, for example (ar.merch_level=2 AND
					// ar.merch_id=...) OR (ar.merch_level=3 AND ...).
					merchSQL += "(ar.merch_level=" + i4 + " AND ar.merch_id=" + ctreeIds.get(i4) + ")";
				}

				// Construct the SQL to be used to pull back the results
				sql = sqlSelect + sqlWhere + sqlWhereStoreIs + " AND (" + merchSQL + ")";
				PreparedStatement ps = c.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_READ_ONLY);
				try {
					bindStoreIds(ps, storeIds);
					rs = ps.executeQuery();
					while (rs.next()) {
						String strStore = rs.getString(1);
						String strMerch = rs.getString(2);
						strConflicts += strStore + "    " + strMerch + "\n";
					}
					rs.close();
				} finally {
					ps.close();
				}
			}
		}
		catch( SQLException e )
		{
			System.out.println("SQL exception in checkForMerchandiseConflict()");
			e.printStackTrace();
		}
		catch( Exception e)
		{
			System.out.println("Exception in checkForMerchandiseConflict()");
			e.printStackTrace();
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException sq)
				{
				}
			}
		}
		// Empty means no conflicts, a disabled check, or a failure before any match was collected.
		return strConflicts;
	}

	/**
	 * Binds each id to the next 1-based placeholder in iteration order; every element must be a
	 * String or the cast throws.
	 */
	private static void bindStoreIds(PreparedStatement ps, List storeIds)
			throws SQLException
	{
		int idx = 1;
		Iterator it = storeIds.iterator();
		while (it.hasNext()) {
			ps.setString(idx++, (String) it.next());
		}
	}

	/**
	 * Lists every non-temporary job definition with its merchandise and location monikers and,
	 * when the job has run, its latest auto_job status.
	 */
	public static Vector getPlanogramJobs()
			throws Exception
	{

		Vector jobs = new Vector();


		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");
		// Names beginning ZZ_, XX_ or ZM_ are hidden; this is the same set runScenario's temporary
		// jobs fall into.
		String sql = "select * from " + auto_job_defn + " where job_name not like 'ZZ_%' and job_name not like 'XX_%' and job_name not like 'ZM_%'";

		ResultSet rs = stmt.executeQuery(sql);

		while (rs.next()) {

			RSMPlanogramJob pj = new PlanogramJobImpl(rs);
			// Each job opens its own query for its item rows, so the work grows with the number of
			// jobs.
			populatePlanogramJobMerchAndLocation(pj);
			jobs.add(pj);
		}

		updatePlanogramJobsStatus(jobs);
		stmt.close();

		return jobs;
	}

	/**
	 * Copies auto_job status into each job. Rows are read in job_seq_num order and later rows
	 * replace earlier ones in the map, so the run with the highest sequence number wins; for job 7
	 * with runs 10 (status 4) and 12 (status 2) the job gets 2.
	 */
	private static void updatePlanogramJobsStatus(Vector jobs)
			throws Exception
	{
		if (jobs==null || jobs.size()==0)
			return;


		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String auto_job = JDBCManagerUtils.getTableSpec(c, "auto_job");

		// The list is non-empty here; for ids 3, 8 and 11 the IN list reads "3,8,11".
		RSMPlanogramJob job = ((RSMPlanogramJob)jobs.get(0));
		String commaSepJobList = "" + job.getId();

		for(int i = 1; i < jobs.size(); i++){

			job = ((RSMPlanogramJob)jobs.get(i));
			commaSepJobList += "," + job.getId();

		}

		String sql = "select job_id,job_seq_num,status_id from " + auto_job + " where job_id in (" + commaSepJobList + ") order by job_seq_num";

		ResultSet rs = stmt.executeQuery(sql);

		HashMap job_statuses = new HashMap();
		while (rs.next()) {

			long job_id = 0;
			long status_id = -1;

			job_id = rs.getLong("JOB_ID");
			status_id = rs.getLong("STATUS_ID");

			job_statuses.put(new Long(job_id), new Long(status_id));
		}

		stmt.close();

		for (int i = 0; i < jobs.size(); i++) {

			job = ((RSMPlanogramJob)jobs.get(i));
			Object stat = job_statuses.get(new Long(job.getId()));
			// Jobs with no auto_job row keep the status they were built with.
			if (stat!=null) {

				job.setStatusId(new Long(stat.toString()));
			}
		}

	}


	/**
	 * Loads one job definition by id and adds its monikers; the id is bound as a string. If
	 * several rows match the last one wins, and with none an exception names the id.
	 */
	public static RSMPlanogramJob getPlanogramJob(String jobid)
			throws Exception
	{

		RSMPlanogramJob job = null;


		Connection c = JDBCManagerUtils.getConnection();

		String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");
		String sql = "select * from " + auto_job_defn + " where job_id=?";

		PreparedStatement stmt = c.prepareStatement(sql);
		stmt.setString(1, jobid);

		ResultSet rs = stmt.executeQuery();

		while (rs.next()) {

			job = new PlanogramJobImpl(rs);
		}

		stmt.close();
		JDBCManagerUtils.closeConnection(c);

		if (job == null)
			throw new Exception("No job found with id " + jobid);

		populatePlanogramJobMerchAndLocation(job);

		return job;
	}


	/**
	 * Fills a job's merchandise and location monikers from its item rows, for example merch level
	 * 9, id 345 as "c9_345" and location level 4, id 12 as "l4_12". Duplicates collapse through
	 * the map keys, and the order follows HashMap iteration, not row order. writePlanogramJobItems
	 * parses these strings back.
	 */
	private static RSMPlanogramJob populatePlanogramJobMerchAndLocation(RSMPlanogramJob job)
			throws Exception
	{

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String auto_job_defn_item = JDBCManagerUtils.getTableSpec(c, "auto_job_defn_item");
		String sql = "select * from " + auto_job_defn_item + " where job_id=" + job.getId();

		ResultSet rs = stmt.executeQuery(sql);

		long merch_id = 0;
		long merch_level = 0;
		String merch_moniker = "";
		HashMap merch_monikers = new HashMap();

		long loc_id = 0;
		long loc_level = 0;
		String loc_moniker = "";
		HashMap loc_monikers = new HashMap();


		while (rs.next()) {

			merch_id = rs.getLong("MERCH_ID");
			merch_level = rs.getLong("MERCH_LEVEL");
			merch_moniker = "c" + merch_level + "_" + merch_id;
			merch_monikers.put(merch_moniker, merch_moniker);

			loc_id = rs.getLong("LOC_ID");
			loc_level = rs.getLong("LOC_LEVEL");
			loc_moniker = "l" + loc_level + "_" + loc_id;
			loc_monikers.put(loc_moniker, loc_moniker);
		}

		stmt.close();
		JDBCManagerUtils.closeConnection(c);

		Set set = merch_monikers.keySet();
		Object[] keys = set.toArray();

		Vector merchs = new Vector();

		for (int i = 0; i < keys.length; i++) {

			String key = keys[i].toString();
			String moniker = merch_monikers.get(key).toString();
			merchs.add(moniker);
		}

		job.setMerchMonikers(merchs);

		set = loc_monikers.keySet();
		keys = set.toArray();

		Vector locs = new Vector();

		for (int i = 0; i < keys.length; i++) {

			String key = keys[i].toString();
			String moniker = loc_monikers.get(key).toString();
			locs.add(moniker);
		}

		job.setLocationMonikers(locs);

		return job;
	}

	/**
	 * True only when another job already has the same name, ignoring case. The search stops at the
	 * first name match, so a job that matches its own stored row reports false.
	 */
	public static boolean duplicateJobName(RSMPlanogramJob job)
			throws Exception
	{
		boolean isDuplicate = false;

		Vector jobs = getPlanogramJobs();

		for (int i = 0; i < jobs.size(); i++) {

			RSMPlanogramJob existingJob = (RSMPlanogramJob)jobs.get(i);

			if (existingJob.getName().equalsIgnoreCase(job.getName())) {

				if (job.getId() != existingJob.getId()) {

					isDuplicate = true;
					break;
				}

				isDuplicate = false;
				break;
			}
		}

		return isDuplicate;
	}

	/**
	 * Reserves one job id from the same sequence runScenario uses for job numbers.
	 */
	private static long getNextJobId()
			throws Exception
	{
		long jobid = 0L;

		Connection c = JDBCManagerUtils.getConnection();

		jobid = JDBCManagerUtils.generateUniqueKey(1101, 0, new Properties(), 1L, false, c);

		return jobid;
	}

	/**
	 * Reserves a block of increment ids from the job item sequence; writePlanogramJobItems numbers
	 * its items consecutively from the returned value.
	 */
	private static long getNextJobItemId(long increment)
			throws Exception
	{
		long seq_num = 0L;

		Connection c = JDBCManagerUtils.getConnection();

		seq_num = JDBCManagerUtils.generateUniqueKey(1102, 0, new Properties(), increment, false, c);

		return seq_num;
	}


	/**
	 * Creates a job after checking its name and that it has merchandise and locations: it reserves
	 * an id, inserts the definition and one item per merchandise and location pair, reloads the
	 * job and fires a writeObject notification carrying the reloaded job.
	 */
	public static RSMPlanogramJob writePlanogramJob(RSMPlanogramJob job, String strJobPinnedTo)
			throws Exception
	{
		if (duplicateJobName(job)) {

			throw new Exception("A job with the name " + job.getName() + " already exists.");
		}

		if (job.getMerchMonikers().size() == 0) {

			throw new Exception("A job must have at least one merch level selected.");
		}

		if (job.getLocationMonikers().size() == 0) {

			throw new Exception("A job must have at least one location selected.");
		}
		long m_nCurrentJobId = getNextJobId();
		job.setId(m_nCurrentJobId);

		String name = job.getName();
		// Single quotes are doubled so the name stays inside its SQL string literal.
		name = name.replaceAll("'", "''");

		String pinnedTo = strJobPinnedTo == null ? null : strJobPinnedTo.replaceAll("'", "''");


		Connection c = JDBCManagerUtils.getConnection();

		Statement stmt = c.createStatement();

		int m_nPlanType = 0;

		String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");
		String sql = "Insert into " + auto_job_defn + "( job_id,job_name,plan_type_id,job_pinned_to) Values ( " + m_nCurrentJobId + ",'" + name + "'," + m_nPlanType + ",'" + pinnedTo + "')";

		stmt.executeUpdate(sql);

		stmt.close();

		// Items are written after the definition row exists, since they refer to its job id.
		writePlanogramJobItems(job);

		RSMPlanogramJob createdJob = getPlanogramJob(m_nCurrentJobId + "");


		Properties parms = new Properties();
		parms.put("job", createdJob);
		ServerCore.getInternalConnection().fireServerNotification("writeObject", parms);

		return createdJob;
	}

	/**
	 * Inserts one auto_job_defn_item row per pair of merchandise and location monikers. The
	 * AUTO_JOB_PRIMARY_SORT preference ("1" by default) decides which list forms the outer loop,
	 * and the loop positions become primary_sort_seq and secondary_sort_seq.
	 */
	private static void writePlanogramJobItems(RSMPlanogramJob job)
			throws Exception
	{

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		long nLocId = 0;
		long nMerchId = 0;
		long nLocLevel = 0;
		long nMerchLevel = 0;

		try
		{
			long nLocChecks = job.getLocationMonikers().size();

			long nMerchChecks = job.getMerchMonikers().size();

			// One key per pair, so 2 merchandise monikers and 3 locations reserve 6 item ids.
			long nKeysNeeded = nLocChecks * nMerchChecks;

			RSMUserContext props = ServerCore.getInternalConnection().getUserContext();
			Properties prefs = JDBCManagerUtils.getUserPreferences(props);
			String primarySort = prefs.getProperty("AUTO_JOB_PRIMARY_SORT", "1");
			boolean m_bPrimarySortMerch = false;
			if (primarySort.equals("1"))
				m_bPrimarySortMerch = true;

			Vector m_PrimarySort = null;
			Vector m_SecondarySort = null;

			if (m_bPrimarySortMerch)
			{
				m_PrimarySort = job.getMerchMonikers();
				m_SecondarySort = job.getLocationMonikers();
			}
			else {
				m_PrimarySort = job.getLocationMonikers();
				m_SecondarySort = job.getMerchMonikers();
			}

			long nItemId = getNextJobItemId(nKeysNeeded);
			String pPrimaryNode = "";
			String pSecondaryNode = "";
			for (int i = 0; i < m_PrimarySort.size(); i++)
			{
				pPrimaryNode = m_PrimarySort.get(i).toString();

				if (pPrimaryNode == null) throw new Exception("Primary node is null");

				if (m_bPrimarySortMerch)
				{
					// Parsing expects the form letter, one-digit level, underscore, id; "c9_345"
					// gives level 9 and id 345. A two-digit level would not parse this way.
					String level = pPrimaryNode.charAt(1)+"";
					nMerchLevel = new Long(level).longValue();
					if (nMerchLevel<=0) {
						throw new Exception("Merch Id for " + pPrimaryNode + " is bad.");
					}

					String id = pPrimaryNode.substring(3, pPrimaryNode.length());
					nMerchId = new Long(id).longValue();
				}
				else {
					String level = pPrimaryNode.charAt(1)+"";
					nLocLevel = new Long(level).longValue();

					String id = pPrimaryNode.substring(3, pPrimaryNode.length());
					nLocId = new Long(id).longValue();
				}
				for (int j = 0; j < m_SecondarySort.size(); j++)
				{
					pSecondaryNode = m_SecondarySort.get(j).toString();

					if (pSecondaryNode == null) throw new Exception("Secondary node is null");

					if (m_bPrimarySortMerch)
					{
						String level = pSecondaryNode.charAt(1)+"";
						nLocLevel = new Long(level).longValue();

						String id = pSecondaryNode.substring(3, pSecondaryNode.length());
						nLocId = new Long(id).longValue();
					}
					else {

						String level = pSecondaryNode.charAt(1)+"";
						nMerchLevel = new Long(level).longValue();
						if (nMerchLevel<=0) {
							throw new Exception("Merch Id for " + pPrimaryNode + " is bad.");
						}

						String id = pSecondaryNode.substring(3, pSecondaryNode.length());
						nMerchId = new Long(id).longValue();
					}

					// Positions are 1-based: the first merchandise with the second location gets
					// sequences 1 and 2 when merchandise is primary.
					String sql = "Insert into maxdata.auto_job_defn_item ( job_item_id, job_id, loc_id, loc_level, merch_id, merch_level, primary_sort_seq, secondary_sort_seq) Values ( " + nItemId + "," + job.getId() + "," + nLocId + "," + nLocLevel + "," + nMerchId + "," + nMerchLevel + "," + (i + 1) + "," + (j + 1) + ")";

					stmt.executeUpdate(sql);
					nItemId++;
				}
			}
		}
		finally
		{
			stmt.close();
		}
	}

	/**
	 * Removes the items first and then the definition; auto_job run rows for the job are left in
	 * place.
	 */
	public static void deletePlanogramJob(long jobid)
			throws Exception
	{

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String auto_job_defn_item = JDBCManagerUtils.getTableSpec(c, "auto_job_defn_item");
		String sql = "delete from " + auto_job_defn_item + " where job_id=" + jobid;

		stmt.executeUpdate(sql);

		String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");
		sql = "delete from " + auto_job_defn + " where job_id=" + jobid;

		stmt.executeUpdate(sql);

		stmt.close();
	}

	/**
	 * Renames a job and replaces all its items with freshly numbered ones, then fires an
	 * updateObject notification with the reloaded job. The caller gets back the job object it
	 * passed in, not the reloaded copy.
	 */
	public static RSMPlanogramJob updatePlanogramJob(RSMPlanogramJob job)
			throws Exception
	{
		if (duplicateJobName(job)) {

			throw new Exception("A job with the name " + job.getName() + " already exists.");
		}

		if (job.getMerchMonikers().size() == 0) {

			throw new Exception("A job must have at least one merch level selected.");
		}

		if (job.getLocationMonikers().size() == 0) {

			throw new Exception("A job must have at least one location selected.");
		}


		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String name = job.getName();
		name = name.replaceAll("'", "''");

		String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");
		// The SQL is always printed, whether or not debug is on.
		String sql = "update " + auto_job_defn + " set job_name='" + name + "' where job_id=" + job.getId();

		System.out.println(sql);
		stmt.executeUpdate(sql);

		String auto_job_defn_item = JDBCManagerUtils.getTableSpec(c, "auto_job_defn_item");
		sql = "delete from " + auto_job_defn_item + " where job_id=" + job.getId();

		stmt.executeUpdate(sql);

		stmt.close();

		// Items are rewritten from the job's current monikers under new item ids.
		writePlanogramJobItems(job);

		RSMPlanogramJob updatedJob = getPlanogramJob(job.getId() + "");


		Properties parms = new Properties();
		parms.put("job", updatedJob);
		ServerCore.getInternalConnection().fireServerNotification("updateObject", parms);

		return job;
	}

	/**
	 * Stores only the calendar date of the given milliseconds, formatted in the server's default
	 * time zone, into every mmax_config row.
	 */
	public static void setAutomationDate (long date)
			throws Exception
	{
		Date autoDate = new Date(date);

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String mmax_config = JDBCManagerUtils.getTableSpec(c, "mmax_config");

		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String strAutoDate = dateFormat.format(autoDate);
		try
		{
			String sql = "UPDATE " + mmax_config + " SET auto_date = {d'" + strAutoDate + "'}";
			stmt.executeUpdate(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Failed to save automation date to mmax_config.");
		}
		finally
		{
			stmt.close();
		}
	}

	/**
	 * Returns the automation date in milliseconds, or 0 when mmax_config has no row.
	 */
	public static long getAutomationDate ()
			throws Exception
	{
		Date autoDate = new Date(0);

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String mmax_config = JDBCManagerUtils.getTableSpec(c, "mmax_config");

		try
		{
			String sql = "SELECT auto_date FROM " + mmax_config;
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				autoDate = rs.getDate("auto_date");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Failed to retrieve automation date from mmax_config.");
		}
		finally
		{
			stmt.close();
		}

		return autoDate.getTime();
	}

	/**
	 * Runs a planogram job unless automation setup is still pending or the job is already waiting,
	 * queued, running or paused. The method is synchronized, so two calls cannot both pass the
	 * status check and insert runs for the same job. On success the cache is released and a
	 * runPlanogramJob notification is fired.
	 */
	public static synchronized void runPlanogramJob(long jobid, boolean reset)
			throws Exception
	{

		long nAutoInitFlag = 0;

		// check and make sure the autosetup has been run  the first time

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String mmax_config = JDBCManagerUtils.getTableSpec(c, "mmax_config");
		String sql = "SELECT auto_init_flag FROM " + mmax_config;
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next()) {

			nAutoInitFlag = rs.getLong("auto_init_flag");
		}

		stmt.close();
		JDBCManagerUtils.closeConnection(c);

		// auto_init_flag 1 means setup has not run yet; no job may start until it is cleared.
		if (nAutoInitFlag == 1) {

			throw new Exception("AutoSetup must run before you can run any jobs.");
		}


		// checkJobStatus throws when the job is active, so execution continues only for jobs that
		// may start.
		if (!checkJobStatus(jobid)) {
			if (reset)
				resetJob(jobid);

			if (runJob(jobid)) {
				JDBCManagerUtils.releaseCache(false);


				ServerCore.getInternalConnection().fireServerNotification("runPlanogramJob", new Properties());
			}
		}
	}

	/**
	 * Returns false when the job may start, including when it has never run (-1); for codes 0 to 3
	 * it throws with a message naming the state, so it never returns true.
	 */
	private static boolean checkJobStatus(long jobid) throws Exception {
		int nStatus = getJobStatus(jobid);
		if (nStatus != 0 &&
			nStatus != 1 &&
			nStatus != 2 &&
			nStatus != 3) {
			return false;
		}
		String strMessage;
		switch (nStatus) {
			case 0:  strMessage = "Job is waiting."; break;
			case 1:  strMessage = "Job is queued."; break;
			case 2:  strMessage = "Job is running.";break;
			case 3:  strMessage = "Job is paused."; break;
			// we never get here
			default: return false;
		}
		throw new Exception(strMessage);
	}

	private static int getJobStatus(long m_nCurrentJobId) throws Exception
	{
		int m_nCurrentJobStatus = -1;

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();
		String auto_job = JDBCManagerUtils.getTableSpec(c,"auto_job");

		// The newest run by last_update decides the status.
		String sql = "Select status_id,last_update from " + auto_job
				   + " where job_id=" + m_nCurrentJobId
				   + " order by last_update desc";

		ResultSet rs = stmt.executeQuery(sql);

		if (rs.next())
			m_nCurrentJobStatus = rs.getInt("status_id");

		rs.close();
		stmt.close();
		JDBCManagerUtils.closeConnection(c);

		return m_nCurrentJobStatus;

	}

	/**
	 * Expands a job into the scratch tables keyed by job id, finds its plan-type-0 scenarios that
	 * have finished (status 4 or higher) and are not setup-incomplete, and resets each one
	 * silently. The scratch rows are deleted before and after the work, so leftovers from an
	 * earlier failed call cannot be counted twice. Returns false if the main block failed.
	 */
	private static boolean resetJob(long nJobID) throws Exception {
		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		String strSQL;
		java.sql.ResultSet rs;
		boolean bSuccess = true;
		try {
			long autoMerchLevelHigh = 0;
			long autoMerchLevelLow = 0;

			// Missing preferences leave both levels at 0; a non-numeric value throws and is caught
			// below.
			strSQL = "SELECT key_1, value_1\n"
					+ "  FROM maxapp.userpref\n"
					+ " WHERE max_user_id = -1\n"
					+ "   AND key_1 IN ('AUTO_MERCH_LEVEL_LOW','AUTO_MERCH_LEVEL_HIGH')\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);

			rs = stmt.executeQuery(strSQL);
			while (rs.next()) {

				String strKey = rs.getString(1);
				String strValue = rs.getString(2);
				long value = Long.parseLong(strValue);
				if (strKey.equals("AUTO_MERCH_LEVEL_LOW"))
					autoMerchLevelLow = value;
				else if (strKey.equals("AUTO_MERCH_LEVEL_HIGH"))
					autoMerchLevelHigh = value;

			}
			rs.close();


			strSQL = "DELETE FROM maxdata.t_auto_job_defn_item\n"
					+ " WHERE job_id = " + nJobID + "\n";
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_store_merch2\n"
					+ " WHERE job_id = " + nJobID + "\n";
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_lv4loc_id\n"
					+ " WHERE job_id = " + nJobID + "\n";
			stmt.executeUpdate(strSQL);

			// Copies the job's items into the scratch table so the later joins read only this
			// job's pairs.
			strSQL = "INSERT INTO maxdata.t_auto_job_defn_item (job_id, merch_level, merch_id, loc_level, loc_id)\n"
					+ "SELECT job_id, merch_level, merch_id, loc_level, loc_id\n"
					+ "  FROM maxdata.auto_job_defn_item\n"
					+ " WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			stmt.executeUpdate(strSQL);

			// Each distinct merchandise of the job is expanded to every scenario level at or below
			// it.
			Vector merchVector = new Vector();
			strSQL = "SELECT DISTINCT merch_level, merch_id FROM maxdata.t_auto_job_defn_item WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			rs = stmt.executeQuery(strSQL);
			while (rs.next()) {

				MerchLevelPair merchItem = new MerchLevelPair();
				merchItem.merchLevel = rs.getLong(1);
				merchItem.merchID = rs.getLong(2);
				merchVector.add(merchItem);

			}
			rs.close();

			long nCount = merchVector.size();
			for (int i = 0; i < nCount; i++) {
				MerchLevelPair merchItem = (MerchLevelPair)merchVector.get(i);
				long merchID = merchItem.merchID;
				long merchLevel = merchItem.merchLevel;

				// Walks from the low level up to the high level, skipping levels above the job's
				// own. With low 9, high 2 and a job item at level 5, it inserts scenarios at
				// levels 9, 8, 7, 6 and 5 that lie under that item.
				for (long autoMerchLevel = autoMerchLevelLow; autoMerchLevel >= autoMerchLevelHigh; autoMerchLevel--) {
					if ( autoMerchLevel < merchLevel)
						continue;
					strSQL = "INSERT INTO maxdata.t_store_merch2 (job_id, lv4loc_id, merch_id, merch_level, merch_name, cmast_user_id)\n"
							+ "SELECT " + nJobID + " job_id,\n"
							+ "       ar.lv4loc_id,\n"
							+ "       ar.merch_id,\n"
							+ "       ar.merch_level,\n"
							+ "       ar.merch_name,\n"
							+ "       cmast.lv" + autoMerchLevel + "cmast_userid\n"
							+ "  FROM maxdata.auto_results ar,\n"
							+ "       maxdata.Lv" + autoMerchLevel + "cmast cmast,\n"
							+ "       maxdata.Lv" + autoMerchLevel + "ctree ctree\n"
							+ " WHERE ar.merch_level = " + autoMerchLevel + "\n"
							+ "   AND ar.merch_id = ctree.lv" + autoMerchLevel + "ctree_id\n"
							+ "   AND ar.plan_type_id = 0\n";

					// At level 1 the ctree table is matched through lv1cmast_id instead of a
					// lv1ctree_id column.
					if (merchLevel == 1)
						strSQL += "   AND ctree.lv1cmast_id = " + merchID + "\n";
					else
						strSQL += "   AND ctree.lv" + merchLevel + "ctree_id = " + merchID + "\n";

					strSQL += "   AND ctree.lv" + autoMerchLevel + "cmast_id = cmast.lv" + autoMerchLevel + "cmast_id\n";
					if (debug) System.out.println("\nDEBUG:\n" + strSQL);
					stmt.executeUpdate(strSQL);
				}
			}

			Vector vLocLevel = new Vector();
			strSQL = "SELECT DISTINCT loc_level FROM maxdata.t_auto_job_defn_item WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			rs = stmt.executeQuery(strSQL);
			while (rs.next())
				vLocLevel.add(rs.getObject(1));
			rs.close();

			nCount = vLocLevel.size();
			for (int i = 0; i < nCount; i++) {
				// Maps each job location to its stores through the lv4loc column of the item's
				// level, for example loc_level 2 uses lv2loc_id; level 4 matches lv4loc_id to the
				// item's own id.
				strSQL = "INSERT INTO maxdata.t_lv4loc_id (job_id, lv4loc_id)\n"
						+ "SELECT DISTINCT " + nJobID + " job_id, lv4loc_id\n"
						+ "  FROM maxdata.lv4loc, (SELECT * FROM maxdata.t_auto_job_defn_item\n"
						+ "                         WHERE loc_level = " + vLocLevel.get(i) + "\n"
						+ "                           AND job_id = " + nJobID + ") A\n"
						+ " WHERE lv" + vLocLevel.get(i) + "loc_id = A.loc_id\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);
			}

			// status_id 4 and above covers COMPLETED and every later code; auto_failure_id 4
			// (SETUP_INCOMPLETE) is excluded, matching resetToRun's refusal.
			strSQL = "SELECT AR.auto_results_id\n"
					+ "  FROM (SELECT tsm.job_id, tsm.lv4loc_id, merch_id, merch_level, cmast_user_id\n"
					+ "          FROM maxdata.t_lv4loc_id tl\n"
					+ "         INNER JOIN maxdata.t_store_merch2 tsm ON tl.job_id = tsm.job_id AND tl.lv4loc_id = tsm.lv4loc_id\n"
					+ "         WHERE tsm.job_id = " + nJobID + ") A\n"
					+ " INNER JOIN maxdata.auto_results AR ON AR.lv4loc_id = A.lv4loc_id AND AR.merch_id = A.merch_id AND AR.merch_level = A.merch_level\n"
					+ " WHERE AR.status_id >= 4\n"
					+ "   AND AR.auto_failure_id <> 4\n"
					+ "   AND AR.plan_type_id     = 0\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);

			rs = stmt.executeQuery(strSQL);
			while(rs.next()) {
				long autoResultsID = rs.getLong(1);
				String scenarioMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.AUTO_RESULT, autoResultsID);
				RSMAutoResult ar = (RSMAutoResult)ServerCore.getInternalConnection().getObjectManager().getObject(scenarioMoniker);
				// Silent reset skips scenarios whose status cannot be reset without stopping the
				// loop.
				resetScenario(ar, true);
			}
			rs.close();

		}
		catch(Exception e) {
			System.out.println("Function resetJob() failed.");
			e.printStackTrace();
			bSuccess = false;
		}

		// Cleanup runs whether or not the main block failed, and its own failure still returns the
		// main result.
		try {

			strSQL = "DELETE FROM maxdata.t_auto_job_defn_item\n"
					+ " WHERE job_id = " + nJobID + "\n";
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_store_merch2\n"
					+ " WHERE job_id = " + nJobID + "\n";
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_lv4loc_id\n"
					+ " WHERE job_id = " + nJobID + "\n";
			stmt.executeUpdate(strSQL);
		} catch (Exception e) {
			System.out.println("Function resetJob() - error during cleanup.");
			e.printStackTrace();
			return bSuccess;
		} finally {
			stmt.close();
			JDBCManagerUtils.closeConnection(c);
		}
		return bSuccess;
	}

	/**
	 * Records a new run in auto_job with priority 1 and the current time, then calls PreprocessJob
	 * with 1 as its third argument. Returns the preprocessor's result and closes the connection
	 * afterwards.
	 */
	private static boolean runJob(long jobid) throws Exception
	{
		boolean bRet = true;
		RSMPlanogramJob job = getPlanogramJob(new Long(jobid).toString());
		String strName = job.getName();
		// Single quotes are doubled for the job_name literal in auto_job.
		strName = strName.replaceAll("'","''"); // check for single quotes in string

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String auto_job = JDBCManagerUtils.getTableSpec(c,"auto_job");

		Date dt = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDateTime = dateFormat.format(dt);

		long job_seq_number=0;
		try {
			job_seq_number = JDBCManagerUtils.generateUniqueKey(1110, 0, new Properties(), 1, false, c);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			stmt.close();
			throw new Exception("Failed to get a job seq number.");
		}

		String sql = "Insert into " + auto_job +
		"(job_seq_num, job_id, job_name, job_priority, start_time) " +
		"Values ( " + job_seq_number + ", " + jobid + ", '" + strName + "', 1" +
		", {Ts'" + currentDateTime + "'})";

		try {
			stmt.executeUpdate(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Failed to add job to auto_job.");
		} finally {
			stmt.close();
		}
		rsPreprocessJob preprocessor = new rsPreprocessJob();
		bRet = preprocessor.PreprocessJob(c,jobid,1,false,debug,ServerCore.getServerProperties());
		JDBCManagerUtils.closeConnection(c);

		if(bRet) {
			System.out.println("NOTE: Job "+strName+" queued.");
		} else {
			System.out.println("NOTE: Job "+strName+" could not be queued.");
		}

		return bRet;

	}
	/**
	 * Cancels a job: its plan-type-0 scenarios return to READY (8), its queued or running auto_job
	 * rows become CANCELED (6), and the preprocessor's AutoClearWork clears its work rows. Then
	 * the cache is released and a cancelPlanogramJob notification is fired.
	 */
	public static void cancelPlanogramJob(long jobid) throws Exception {

		// This local hides the static debug flag, so AutoClearWork always runs quietly here.
		boolean debug = false;

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String sql;

		// cancel scenarios

		try
		{
			// Scenarios are matched through auto_job_item on location, ctree id and merch level.
			sql ="UPDATE maxdata.auto_results\n"
					+ "   SET status_id = 8\n"
					+ " WHERE EXISTS (\n"
					+ "               SELECT *\n"
					+ "                 FROM maxdata.auto_job_item j\n"
					+ "                WHERE maxdata.auto_results.lv4loc_id = j.lv4loc_id\n"
					+ "                  AND maxdata.auto_results.merch_id = j.ctree_id AND maxdata.auto_results.merch_level = j.merch_level\n"
					+ "                  AND j.job_id = " + jobid + " AND maxdata.auto_results.plan_type_id = 0\n"
					+ "              )\n";
			stmt.executeUpdate(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			stmt.close();
			throw new Exception("Function cancelPlanogramJob failed to update auto_results table.");
		}

		try {

			sql =
					"UPDATE maxdata.auto_job SET status_id = 6\n"
							+ "WHERE job_id = " + jobid +
							" AND status_id IN (" + 2 + "," + 1 +")\n";

			stmt.executeUpdate(sql);

			rsPreprocessJob preprocessor = new rsPreprocessJob();
			// Work rows are cleared only after the job status has become CANCELED.
			preprocessor.AutoClearWork(c, jobid, debug);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Function cancelPlanogramJob failed to update auto_job table.");
		}
		finally {
			stmt.close();
		}
		JDBCManagerUtils.releaseCache(false);
		ServerCore.getInternalConnection().fireServerNotification("cancelPlanogramJob", new Properties());
	}

	/**
	 * Returns the auto_cycle_layer from the first mmax_config row. A missing row throws a
	 * RemoteException with a localized message, and SQL and other errors are wrapped into one as
	 * well.
	 */
	public static int getAutoCycleLayer() throws RemoteException {
		Connection c = null;
		Statement s = null;
		int autoCycleLayer = -1;
		try {
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();
			String sql = "SELECT auto_cycle_layer FROM " + JDBCManagerUtils.getTableSpec(c, "mmax_config");
			java.sql.ResultSet rs = s.executeQuery(sql);
			if (rs.next()) {
				autoCycleLayer = rs.getInt(1);
			} else {
				throw new RemoteException(RSMUtils.getResourceBundle().getString("AutoCycleLayerIsMissing.txt"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage());
		} catch (RemoteException re) {
			throw re;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage());
		}
		finally{
			if (null != s) {
				try {
					s.close();
				} catch (SQLException e) {
				}
			}
			if (null != c)
				JDBCManagerUtils.closeConnection(c);
		}
		return autoCycleLayer;
	}
	/**
	 * This method calculates the recommended facings for a scenario
	 * 
	 * @param scenario
	 *            scenario for which to calculate the recommended facings
	 * @param setErrorMessage
	 *            whether to store an error message on the scenario
	 * @return true if the recommended facings were calculated,
	 *          false if the logic failed for some reason 
	 * @throws Exception
	 */
	private static boolean calcRecFacings(RSMAutoResult scenario, boolean setErrorMessage) throws Exception {
		// Set whenever a path fails; the finally block stores it on the scenario when
		// setErrorMessage is true.
		String message = "";
		long beginTime = System.currentTimeMillis();
		boolean valid = true;
		Properties prefs = JDBCManagerUtils.getUserPreferences(ServerCore.getInternalConnection().getUserContext());
		// With the preference off, only the available space is computed, which still refreshes
		// avail_lin_meters and the shelf averages. A duplicate section returns false, but the
		// message is not stored and the status is unchanged.
		String strAutoDoCalcRecFacings = prefs.getProperty("AUTO_DO_CALC_REC_FACINGS", "1");
		if (strAutoDoCalcRecFacings.equals("0")) {
			// The preference to calc rec facings might not be enabled/checked in the preferences
			double availableLinearSpace = calcAvailableLinearSpace(scenario);
			if (availableLinearSpace == 0) {
				valid = true;
			} else if (availableLinearSpace == -1) {
				message = RSMUtils.getResourceBundle().getString("CalcRecFacingsSameStartDate.txt");
				valid = false;
			}
			
			return valid;
		}
		
		String strAutoMerchLevelLow = prefs.getProperty("AUTO_MERCH_LEVEL_LOW", "9");
		String strAllowRecFacingsOfZero = prefs.getProperty("ALLOW_REC_FACINGS_OF_ZERO", "1");
		// Controls the shortage case below: when "1", low-ranked products may get zero facings;
		// otherwise every shelf product keeps its minimum width.
		boolean bAllowRecFacingsOfZero = strAllowRecFacingsOfZero.equals("1") ? true : false;
		String strLv4locID = scenario.getProperty("lv4loc_id", "-1");
		String strMerch = scenario.getProperty("merch_id", "-1");
		String strMerchLevel = scenario.getProperty("merch_level", "-1");
		String strBptID = scenario.getProperty("bpt_id","-1");
		// Above the low level an empty bpt_id is normalized to -1, which selects the
		// default-template join below.
		if (strBptID.length() == 0 && !strMerchLevel.equals(strAutoMerchLevelLow)) {
			scenario.setProperty("bpt_id", "-1");
			strBptID = "-1";
		}
		
		String strSQL = "";
		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	
		try
		{
			double availableLinearSpace = 0;
			// Starts from the stored value; on the main path it is replaced by a fresh
			// calcAvailableLinearSpace result.
			String strAvailLinSpace = scenario.getProperty("avail_lin_meters", "0.0");
			if (strAvailLinSpace.length() > 0) {
				availableLinearSpace = Double.parseDouble(strAvailLinSpace);
			}
			int autoGapMode = Integer.parseInt(scenario.getProperty("auto_gap_mode","1"));
			double autoMinGapWidth = Double.parseDouble(scenario.getProperty("auto_min_gap_width","0.0"));
			boolean usingAssortment = true;
			int assortmentID = 0;
			// Assortment mode needs a non-empty, non-zero curr_assortment_id; otherwise products
			// come from the SKU master.
			String strAssortmentID = scenario.getProperty("curr_assortment_id", "");
			if (strAssortmentID == null) {
				// no assortment for this scenario
				usingAssortment = false;
			} else if (strAssortmentID.length() > 0) {
				// We have an assortment attached to this scenario
				assortmentID = Integer.parseInt(strAssortmentID);
				if (assortmentID == 0) {
					usingAssortment = false;
				}
			} else {
				usingAssortment = false;
			}
			
			int kpiProfileID = 0;
			String strKpiProfileID = scenario.getProperty("kpi_profile_id", "0");
			if (strKpiProfileID.length() > 0) {
				kpiProfileID = Integer.parseInt(strKpiProfileID);
			}
			
			int autoFailureID = Integer.parseInt(scenario.getProperty("auto_failure_id", "0"));
			
			// Checked in this order: a missing KPI profile (assortment mode only), an empty bpt_id
			// (possible only at the low level after the normalization above), a merchandise
			// conflict, then space. The first that applies sets the message.
			if (usingAssortment && kpiProfileID == 0) {
				// There's no default KPI profile
				message = RSMUtils.getResourceBundle().getString("CalcRecFacingsNoKPIProfile.txt");
				valid = false;
			} else if (strBptID.length() == 0) {
				// There's no sequence template
				message = RSMUtils.getResourceBundle().getString("CalcRecFacingsNoSequenceTemplate.txt");
				valid = false;
			} else if (autoFailureID == AUTO_FAILURE_MERCH_CONFLICT) {
				// There was a merch conflict
				message = RSMUtils.getResourceBundle().getString("CalcRecFacingsMerchConflict.txt");
				valid = false;
			} else {
				// A result of 0 (no planograms) still counts as valid and continues; -1 means a
				// section appears twice.
				availableLinearSpace = calcAvailableLinearSpace(scenario);
				if (availableLinearSpace == 0) {
					valid = true;
				} else if (availableLinearSpace == -1) {
					message = RSMUtils.getResourceBundle().getString("CalcRecFacingsSameStartDate.txt");
					valid = false;
				}
			}

			if (!valid) {
				scenario.setProperty("kpi_prof_stat_id", Integer.toString(KPI_PROF_STAT_WAITING));
				scenario.setProperty("kpi_prof_err_id", Integer.toString(KPI_PROF_ERR_NA));
				// A duplicate section marks an ERROR with AUTO_FAILURE_OVERLAPPOG; every other
				// failure is NOTREADY with SETUP_INCOMPLETE.
				if (availableLinearSpace == -1) {
					// the start date equals the end date
					scenario.setProperty("status_id", Integer.toString(AUTO_STATUS_ERROR));
					scenario.setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_OVERLAPPOG));
				} else {
					scenario.setProperty("status_id", Integer.toString(AUTO_STATUS_NOTREADY));
					scenario.setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_SETUP_INCOMPLETE));
				}
				return valid;
			} else {
				// Stays IN_PROCESS until the end, where it becomes COMPLETE unless an error code
				// was set meanwhile.
				scenario.setProperty("kpi_prof_stat_id", Integer.toString(KPI_PROF_STAT_IN_PROCESS));
				scenario.setProperty("kpi_prof_err_id", Integer.toString(KPI_PROF_ERR_NA));
			}
			
			// For merch_level 5 this names the column lv5ctree_id in lv10mast, xlv10mast and the
			// ctree tables.
			String lvXctree_id = "lv" + strMerchLevel + "ctree_id";
			
			// Get profile item percentages
			ArrayList vKpiPercents = new ArrayList();
			ArrayList vKpiMinVal = new ArrayList();
			ArrayList vKpiMaxVal = new ArrayList();
			
			// In assortment mode each KPI profile item's field_name becomes an extra mplan_submit
			// column, appended in the same order as vKpiPercents, so the values can be read back
			// by position after the fixed columns.
			if (usingAssortment) {
				// Get all the items and their values in a SQL statement
				strSQL = "SELECT field_name, profile_item_pct\n" + 
						 "  FROM maxdata.kpi_profile_item\n" +
						 " WHERE kpi_profile_id = " + strKpiProfileID;
						
				ResultSet rs = stmt.executeQuery(strSQL);
				// Now get the data
				strSQL = "SELECT c.lv10mast_id, 0 mandatory,\n" +
						 "       COALESCE(b.min_units_wide, 1), COALESCE(b.max_units_wide, 0),\n" +
						 "       COALESCE(b.min_units_high, 1), COALESCE(b.max_units_high, 0),\n" +
						 "       COALESCE(b.min_units_deep, 1), COALESCE(b.max_units_deep, 0),\n" +
						 "       bptprod.target_phys_type, COALESCE(c.pref_case_multiple, 1),\n" +
						 "       COALESCE(c.units_per_case, 1), COALESCE(c.target_days_supply, 1), 1 daily_demand,\n" +
						 "       b.width, b.height, b.depth\n";

				// The minimum starts at Double.MAX_VALUE and the maximum at -Double.MAX_VALUE, so
				// the first value read sets both.
				while (rs.next()) {
					String fieldName = rs.getString(1);
					// Add the kpi value column to the SQL statement
					strSQL += ", COALESCE(mp." + fieldName + ", 0) " + fieldName + "\n";
					
					// Build our list of kpi profile percentages
					double kpiPercent = rs.getDouble(2);
					vKpiPercents.add(new Double(kpiPercent));
					vKpiMinVal.add(new Double(Double.MAX_VALUE));
					vKpiMaxVal.add(new Double(-Double.MAX_VALUE));
				}
				rs.close();
				
				// Add the list of tables to the SQL statement
				strSQL += "  FROM maxdata.mplan_submit mp\n" +
						  "  JOIN maxdata.auto_results ar\n" +
						  "    ON mp.workplan_id = ar.curr_assortment_id\n" +
						  "   AND mp.location_id = ar.lv4loc_id\n" +
						  "   AND mp.location_level = 4\n" +
						  "   AND mp.time_id = ar.time_id\n" +
						  "   AND mp.time_level = ar.time_level\n" +
						  "   AND mp.merch_level = 10\n" +
						  "  JOIN maxdata.lv10mast c ON c.lv10mast_id = mp.merch_id AND c." + lvXctree_id + " = ar.merch_id\n" +
						  "  JOIN maxdata.lv10merch b ON b.merch_lkup = c.merch_lkup AND b.lv10mast_id = c.lv10mast_id\n";
				
				// Above the low level with bpt_id -1, products come from the default template
				// (isdefault 'T') of the low-level node under this merchandise; otherwise from the
				// template bpt_id. Only products with placed = 1 in that template are returned.
				if (!strMerchLevel.equals(strAutoMerchLevelLow) && strBptID.equals("-1")) {
					// We'll use the lowest level default sequence template
					// But first we have to join to the product ctree table for the merch level we're optimizing at
					strSQL += "  JOIN maxdata.lv" + strAutoMerchLevelLow + "ctree ctree ON ctree." + lvXctree_id + "= ar.merch_id\n" +
							  "  JOIN maxdata.bpt_mast bpt ON bpt.merch_id = ctree.lv" + strAutoMerchLevelLow + "ctree_id AND bpt.isdefault = 'T'\n" +
							  "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.lv7loc_id\n" +
							  "   AND bptprod.lv10merch_id = b.lv10merch_id AND bptprod.placed = 1\n";
				} else {
					// We'll use the default bpt_id (strBptID) that was passed in to this method
					strSQL += "  JOIN maxdata.bpt_mast bpt ON bpt.lv7loc_id = " + strBptID + "\n" +
							  "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.lv7loc_id\n" +
							  "   AND bptprod.lv10merch_id = b.lv10merch_id AND bptprod.placed = 1\n";

				}
				
				// Add the where clause to the SQL statement
				strSQL += " WHERE b.width > 0 AND ar.lv4loc_id =" + strLv4locID + "\n" + 
						  "   AND ar.merch_id =" + strMerch + 
						  " AND ar.merch_level =" + strMerchLevel + "\n";
			} else {
				// there is no assortment, so placement must be done from the skumaster table
				strSQL = "SELECT sku.skumaster_id, sku.lv10mast_id, sku.mandatory, c.kpi_ranking,\n" +
						 "       COALESCE(b.min_units_wide, 1), COALESCE(b.max_units_wide, 0),\n" +
						 "       COALESCE(b.min_units_high, 1), COALESCE(b.max_units_high, 0),\n" +
						 "       COALESCE(b.min_units_deep, 1), COALESCE(b.max_units_deep, 0),\n" +
						 "       bptprod.target_phys_type, COALESCE(c.pref_case_multiple, 1),\n" +
						 "       COALESCE(c.units_per_case, 1), COALESCE(c.target_days_supply, 1), 1 daily_demand,\n" +
						 "       b.width, b.height, b.depth\n" + 
						 "  FROM maxdata.skumaster sku\n";
				
				// Add the list of tables to the SQL statement
				strSQL += "  JOIN maxdata.auto_results ar ON ar.lv4loc_id = sku.lv4loc_id\n" +
						  "  JOIN maxdata.lv10mast c ON c.lv10mast_id = sku.lv10mast_id AND c." + lvXctree_id + " = ar.merch_id\n" +
						  "  JOIN maxdata.lv10merch b ON b.lv10merch_id = sku.lv10merch_id\n";
				
				if (!strMerchLevel.equals(strAutoMerchLevelLow) && strBptID.equals("-1")) {
					// We'll use the lowest level default sequence template
					// But first we have to join to the product ctree table for the merch level we're optimizing at
					strSQL += "  JOIN maxdata.lv" + strAutoMerchLevelLow + "ctree ctree ON ctree." + lvXctree_id + "= ar.merch_id\n" +
							  "  JOIN maxdata.bpt_mast bpt ON bpt.merch_id = ctree.lv" + strAutoMerchLevelLow + "ctree_id AND bpt.isdefault = 'T'\n" +
							  "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.lv7loc_id\n" +
							  "   AND bptprod.lv10merch_id = b.lv10merch_id AND bptprod.placed = 1\n";
				} else {
					// We'll use the default bpt_id (strBptID) that was passed in to this method
					strSQL += "  JOIN maxdata.bpt_mast bpt ON bpt.lv7loc_id = " + strBptID + "\n" +
							  "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.lv7loc_id\n" +
							  "   AND bptprod.lv10merch_id = b.lv10merch_id AND bptprod.placed = 1\n";

				}
				
				// Add the where clause to the SQL statement
				strSQL += " WHERE b.width > 0 AND ar.lv4loc_id =" + strLv4locID + "\n" + 
						  "   AND ar.merch_id =" + strMerch + 
						  " AND ar.merch_level =" + strMerchLevel + "\n";
				
				// Do a UNION to include the products linked through xlv10mast
				strSQL += "UNION\n";
				
				// The second SELECT reaches products through xlv10mast; UNION drops rows repeated
				// between the two halves, and both halves share the same column layout.
				strSQL += "SELECT sku.skumaster_id, sku.lv10mast_id, sku.mandatory, c.kpi_ranking,\n" +
						  "       COALESCE(b.min_units_wide, 1), COALESCE(b.max_units_wide, 0),\n" +
						  "       COALESCE(b.min_units_high, 1), COALESCE(b.max_units_high, 0),\n" +
						  "       COALESCE(b.min_units_deep, 1), COALESCE(b.max_units_deep, 0),\n" +
						  "       bptprod.target_phys_type, COALESCE(c.pref_case_multiple, 1),\n" +
						  "       COALESCE(c.units_per_case, 1), COALESCE(c.target_days_supply, 1), 1 daily_demand,\n" +
						  "       b.width, b.height, b.depth\n" + 
						  "  FROM maxdata.skumaster sku\n";
				
				// Add the list of tables to the SQL statement
				strSQL += "  JOIN maxdata.auto_results ar ON ar.lv4loc_id = sku.lv4loc_id\n" +
						  "  JOIN maxdata.lv10mast c ON c.lv10mast_id = sku.lv10mast_id\n" +
						  "  JOIN maxdata.xlv10mast x ON x.lv10mast_id = sku.lv10mast_id AND x." + lvXctree_id + " = ar.merch_id\n" +
						  "  JOIN maxdata.lv10merch b ON b.lv10merch_id = sku.lv10merch_id\n";
				
				if (!strMerchLevel.equals(strAutoMerchLevelLow) && strBptID.equals("-1")) {
					// We'll use the lowest level default sequence template
					// But first we have to join to the product ctree table for the merch level we're optimizing at
					strSQL += "  JOIN maxdata.lv" + strAutoMerchLevelLow + "ctree ctree ON ctree." + lvXctree_id + "= ar.merch_id\n" +
							  "  JOIN maxdata.bpt_mast bpt ON bpt.merch_id = ctree.lv" + strAutoMerchLevelLow + "ctree_id AND bpt.isdefault = 'T'\n" +
							  "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.lv7loc_id\n" +
							  "   AND bptprod.lv10merch_id = b.lv10merch_id AND bptprod.placed = 1\n";
				} else {
					// We'll use the default bpt_id (strBptID) that was passed in to this method
					strSQL += "  JOIN maxdata.bpt_mast bpt ON bpt.lv7loc_id = " + strBptID + "\n" +
							  "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.lv7loc_id\n" +
							  "   AND bptprod.lv10merch_id = b.lv10merch_id AND bptprod.placed = 1\n";

				}
				
				// Add the where clause to the SQL statement
				strSQL += " WHERE b.width > 0 AND ar.lv4loc_id =" + strLv4locID + "\n" + 
						  "   AND ar.merch_id =" + strMerch + 
						  " AND ar.merch_level =" + strMerchLevel + "\n";
				
			}

			// Now do our final product query
			ResultSet rs = stmt.executeQuery(strSQL);				

			// productMap keys are product ids as text, so the daily-demand query can find a
			// product from the id it returns.
			int productCount = 0;
			String strProductIDList = "";
			Vector productVector = new Vector();
			HashMap productMap = new HashMap();

			// Get shelf dimensions
			double avg_shelf_stack_height = Double.parseDouble(scenario.getProperty("avg_shelf_stack_height", "0.0"));
			double avg_shelf_depth = Double.parseDouble(scenario.getProperty("avg_shelf_depth", "0.0"));

			double sumKpiTotals = 0.0;
			// The narrowest product width is the stopping threshold for handing out facings; it is
			// recomputed below when some products go unplaced.
			double minProductWidth = Double.MAX_VALUE;

			while (rs.next()) {
				ProductKPIData pData = new ProductKPIData();
				if (usingAssortment) {
					pData.kpi_values = new ArrayList();
				}
				// Column positions differ by mode: the SKU master layout adds skumaster_id before
				// the product id and kpi_ranking after mandatory, and in assortment mode the KPI
				// columns follow depth.
				int rsIndex = 1;
				if (!usingAssortment) {
					pData.skumaster_id = rs.getInt(rsIndex++);
				}
				pData.product_id = rs.getInt(rsIndex++);
				pData.mandatory = rs.getInt(rsIndex++);
				if (!usingAssortment) {
					pData.kpi_ranking = rs.getDouble(rsIndex++);
				}
				pData.min_units_wide = rs.getInt(rsIndex++);
				pData.max_units_wide = rs.getInt(rsIndex++);
				pData.min_units_high = rs.getInt(rsIndex++);
				pData.max_units_high = rs.getInt(rsIndex++);
				pData.min_units_deep = rs.getInt(rsIndex++);
				pData.max_units_deep = rs.getInt(rsIndex++);
				pData.target_phys_type = rs.getInt(rsIndex++);
				pData.pref_case_multiple = rs.getDouble(rsIndex++);
				pData.units_per_case = rs.getInt(rsIndex++);
				pData.target_days_supply = rs.getInt(rsIndex++);
				pData.daily_demand = rs.getInt(rsIndex++);
				pData.width = rs.getDouble(rsIndex++);
				pData.height = rs.getDouble(rsIndex++);
				pData.depth = rs.getDouble(rsIndex++);
				if (pData.width < minProductWidth) {
					minProductWidth = pData.width;
				}
				
				// Builds an IN list such as "(101,102,105)" for the daily-demand query.
				if (strProductIDList.length() == 0) {
					strProductIDList += "(" + pData.product_id;
				} else {
					strProductIDList += "," + pData.product_id;
				}

				// Shipping cases get exactly one facing and rank 0. Their KPI columns are not
				// read, so they do not affect the KPI minimum and maximum.
				if (pData.target_phys_type == 3) {
					// Shipping cases just get 1 facing
					if (usingAssortment) {
						pData.kpi_ranking = 0.0;
					}
					pData.rec_min_units = 1;
					pData.rec_facings = 1; 
				} else {
					// Not a shipping case

					if (usingAssortment) {
						// Updates the running minimum and maximum of each KPI column across the
						// products read so far, for normalization later.
						for (int i = 0; i < vKpiPercents.size(); i++) {
							double kpiValue = rs.getDouble(rsIndex++);
							pData.kpi_values.add(new Double(kpiValue));
							if (kpiValue < ((Double)vKpiMinVal.get(i)).doubleValue()) {
								vKpiMinVal.set(i, new Double(kpiValue));
							}
							if (kpiValue > ((Double)vKpiMaxVal.get(i)).doubleValue()) {
								vKpiMaxVal.set(i, new Double(kpiValue));
							}
						}
					}

					// Units high is floor(stack height / product height) within the product's
					// limits, a maximum of 0 meaning no cap. For stack height 30 and product
					// height 7 that is 4; for depth 40 and product depth 12, units deep is 3.
					if (pData.target_phys_type == 1) {
						// shelf product, calc the units high and deep
						// Calculate units high
						pData.units_high = (int)Math.floor(avg_shelf_stack_height / pData.height);
						if (pData.units_high < pData.min_units_high) {
							pData.units_high = pData.min_units_high;
						}
						if (pData.max_units_high > 0) {
							if (pData.units_high > pData.max_units_high) {
								pData.units_high = pData.max_units_high;
							}
						}
						// Calculate units deep
						pData.units_deep = (int)Math.floor(avg_shelf_depth / pData.depth);
						if (pData.units_deep < pData.min_units_deep) {
							pData.units_deep = pData.min_units_deep;
						}
						if (pData.max_units_deep > 0) {
							if (pData.units_deep > pData.max_units_deep) {
								pData.units_deep = pData.max_units_deep;
							}
						}
					}

					// Minimum units is one preferred case multiple, at least 1: 0.5 × 12 units per
					// case gives 6.
					pData.rec_min_units = (int)Math.ceil(pData.pref_case_multiple * pData.units_per_case);

					if (pData.rec_min_units < 1) {
						pData.rec_min_units = 1;
					}
					
					if (pData.target_phys_type == 1) {
						// shelf product, so generate wide units
						pData.units_wide = (int)Math.ceil((double)pData.rec_min_units / (pData.units_high * pData.units_deep));
						if (pData.units_wide < pData.min_units_wide) {
							pData.units_wide = pData.min_units_wide;
						}
						pData.min_units_wide = pData.units_wide;
						pData.rec_facings = 0; 
					} else {
						// Products that are neither shelf products nor shipping cases get one
						// facing and take no part in the space allocation below.
						pData.rec_facings = 1;
					}

				}

				productVector.add(pData);

				productMap.put(Integer.toString(pData.product_id), pData);

				productCount++;
			}
			// Closes the IN list; with no products it would be only ")", but that case returns
			// before the list is used.
			strProductIDList += ")";
			
			rs.close();

			// Ranking is the sum over KPIs of (value − min) / (max − min) × percent, with a
			// constant column counting as 1. For percents 0.6 and 0.4, sales 50 in the range 10 to
			// 90 gives 0.3, and a constant margin adds 0.4, so the ranking is 0.7.
			if (usingAssortment) {
				// Calc kpi ranking for each item
				for (int i = 0; i < productVector.size(); i++) {
					ProductKPIData pData = (ProductKPIData)productVector.get(i);
					if (pData.target_phys_type != 3) {
						double kpiTotal = 0.0;
						for (int k = 0; k < vKpiPercents.size(); k++) {
							double kpiValue = ((Double)pData.kpi_values.get(k)).doubleValue();
							double kpiMinVal = ((Double)vKpiMinVal.get(k)).doubleValue();
							double kpiMaxVal = ((Double)vKpiMaxVal.get(k)).doubleValue();
							if (kpiMinVal == kpiMaxVal) {
								// There's no range in this kpi field
								kpiValue = 1.0;
							} else {
								kpiValue = (kpiValue - kpiMinVal) / (kpiMaxVal - kpiMinVal);
							}
							kpiValue = kpiValue * ((Double)vKpiPercents.get(k)).doubleValue();
							kpiTotal += kpiValue;
						}
						pData.kpi_ranking = kpiTotal;
					}					
				}
			}			

			// No products leaves nothing to place: the KPI profile is marked ERROR with
			// NO_PRODUCTS and the scenario NOTREADY. The finally block still stores the message.
			if (productCount == 0) {
				// The query didn't return any products!!
				if (usingAssortment) {
					message = RSMUtils.getResourceBundle().getString("CalcRecFacingsNoAsstProducts.txt");
				} else {
					message = RSMUtils.getResourceBundle().getString("CalcRecFacingsNoSKUMasterProducts.txt");
				}
				scenario.setProperty("kpi_prof_stat_id", Integer.toString(KPI_PROF_STAT_ERROR));
				scenario.setProperty("kpi_prof_err_id", Integer.toString(KPI_PROF_ERR_NO_PRODUCTS));

				scenario.setProperty("status_id", Integer.toString(AUTO_STATUS_NOTREADY));
				scenario.setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_SETUP_INCOMPLETE));

				return false;
			}

			// Calculate daily demand
			try {
				// Daily demand sums movement per day over the store's sections: 70 over 7 days
				// plus 14 over 7 gives 12. Products without movement rows keep the daily demand of
				// 1 from the product query.
				strSQL = "SELECT lv10mast_id, SUM(posit_mvmt / days_in_period) daily_demand\n" +
						 "FROM (\n" +
						 "      SELECT r.lv10mast_id, r.posit_mvmt, r.days_in_period\n" +
						 "        FROM maxdata.lv10roll r, maxdata.lv7loc s\n" +
						 "       WHERE r.live_lv7loc_id = s.lv7loc_id\n" +
						 "         AND s.lv4loc_id = " + strLv4locID + "\n" +
						 "         AND r.lv10mast_id IN " + strProductIDList + "\n" +
						 "     ) roll\n" +
						 "GROUP BY lv10mast_id\n";
				rs = stmt.executeQuery(strSQL);
				while (rs.next()) {
					String strProductID = rs.getString(1);
					double dailyDemand = rs.getDouble(2);
					ProductKPIData pData = (ProductKPIData)productMap.get(strProductID);
					pData.daily_demand = dailyDemand;

					// Now use the daily demand to calculate a larger rec min units
					int minUnits = (int)Math.ceil(pData.daily_demand * pData.target_days_supply);
					
					// Demand can only raise the minimum: 12 per day × 3 days of supply is 36,
					// which replaces 6 and widens the facing to ceil(36 / 12) = 3.
					if (minUnits > pData.rec_min_units) {
						// daily demand has increased the min units
						pData.rec_min_units = minUnits;

						if (pData.target_phys_type == 1) {
							// shelf product, so re-generate wide units
							pData.units_wide = (int)Math.ceil((double)pData.rec_min_units / (pData.units_high * pData.units_deep));
							if (pData.units_wide < pData.min_units_wide) {
								pData.units_wide = pData.min_units_wide;
							}
							pData.min_units_wide = pData.units_wide;
						}
					}

				}
				rs.close();
			} catch (SQLException ignore) {
				// Daily demand is optional, so failures here are ignored
				if (Boolean.getBoolean("ShowDebugNotes")) {
					System.out.println("WARNING: Ignoring SQLException in OptimizerUtils.calcRecFacings()\n"
										+ "SQL statement: ");
					System.out.println(strSQL);
					ignore.printStackTrace();
				}
			}

			// Required space counts shelf products only. With width 5, gap 0.5 and 3 units wide,
			// gap mode 1 pads each facing, giving 16.5 and a stored width of 5.5; any other mode
			// adds one gap per product, giving 15.5.
			boolean anyMissingKPIValues = false;
			double totalRequiredSpace = 0.0;
			for (int i = 0; i < productVector.size(); i++) {
				ProductKPIData pData = (ProductKPIData)productVector.get(i);
				if (pData.target_phys_type != 3) {
					// A ranking of exactly 0 is taken as missing KPI data, which also covers a
					// product at the minimum of every varying KPI.
					if (usingAssortment && pData.kpi_ranking == 0.0) {
						anyMissingKPIValues = true;
					}
					// Calc rec min linear space
					if (pData.target_phys_type == 1) {
						if (autoGapMode == 1) {
							// Add auto gap width to the facing with of each product
							pData.width += autoMinGapWidth;
							pData.requiredSpace = (pData.width * pData.min_units_wide);
						} else {
							pData.requiredSpace = (pData.width * pData.min_units_wide) + autoMinGapWidth;
						}
						totalRequiredSpace += pData.requiredSpace;
					}
				}
			}
			
			// Factor 1 autogap into available space to account for 1 trailing autogap
			availableLinearSpace += autoMinGapWidth;
			
			// Flags the error but continues, so facings are still computed and saved.
			if (anyMissingKPIValues) {
				scenario.setProperty("kpi_prof_stat_id", Integer.toString(KPI_PROF_STAT_ERROR));
				scenario.setProperty("kpi_prof_err_id", Integer.toString(KPI_PROF_ERR_NO_DATA));
			}
			
			// Sort on kpi ranking
			Collections.sort(productVector, new ProductKPIDataComparer());
			
			// The product list is now in ProductKPIDataComparer order, which decides who gets
			// space first when the minimum widths do not all fit.
			if (totalRequiredSpace > availableLinearSpace) {
				// We don't have enough shelf space
				scenario.setProperty("kpi_prof_stat_id", Integer.toString(KPI_PROF_STAT_ERROR));
				scenario.setProperty("kpi_prof_err_id", Integer.toString(KPI_PROF_ERR_MIN_FACINGS));
			 
				// When zero facings are not allowed, every shelf product keeps its minimum width
				// even though the total exceeds the space, and the result is saved as it is.
				if (!bAllowRecFacingsOfZero) {
					// Assign min_units_wide to all shelf products
					for (int i = 0; i < productVector.size(); i++) {
						ProductKPIData pData = (ProductKPIData)productVector.get(i);
						if (pData.target_phys_type == 1) {
							pData.rec_facings = pData.min_units_wide;
						}
					}
					
					if (usingAssortment) {
						saveRecFacingsToAssortment(scenario, productVector);
					} else {
						saveRecFacingsToSKUMaster(scenario, productVector);
					}
					return true;
				}

				// Totals and the narrowest width are rebuilt from only the products that end up
				// placed.
				totalRequiredSpace = 0.0;
				minProductWidth = Double.MAX_VALUE;
				// Assign 0 or min_units_wide, mandatory products first
				for (int i = 0; i < productVector.size(); i++) {
					ProductKPIData pData = (ProductKPIData)productVector.get(i);
					// Mandatory shelf products are placed first, whether or not they fit.
					if (pData.target_phys_type == 1 && pData.mandatory == 1) {
						pData.rec_facings = pData.min_units_wide;
						totalRequiredSpace += pData.requiredSpace;
						if (pData.width < minProductWidth) {
							minProductWidth = pData.width;
						}
					}
				}
				// Non-mandatory products follow in sorted order until the first that does not fit.
				// With 40 available, mandatory at 15 and the next needing 16.5, the total reaches
				// 31.5; a following 10 stops the loop even if a later, narrower product would fit.
				for (int i = 0; i < productVector.size(); i++) {
					ProductKPIData pData = (ProductKPIData)productVector.get(i);
					if (pData.target_phys_type == 1 && pData.mandatory == 0) {
						// Products skipped here keep rec_facings 0 and are left out of the
						// extra-facing rounds below.
						if ((totalRequiredSpace + pData.requiredSpace) <= availableLinearSpace) {
							pData.rec_facings = pData.min_units_wide;
							totalRequiredSpace += pData.requiredSpace;
							if (pData.width < minProductWidth) {
								minProductWidth = pData.width;
							}
						} else {
							break;
						}
					}
				}
			} else {
				// Assign min_units_wide to all shelf products
				for (int i = 0; i < productVector.size(); i++) {
					ProductKPIData pData = (ProductKPIData)productVector.get(i);
					if (pData.target_phys_type == 1) {
						pData.rec_facings = pData.min_units_wide;
					}
				}
			}

			// From here on, availableLinearSpace is the space left after the minimum facings.
			availableLinearSpace = availableLinearSpace - totalRequiredSpace;
			
			// Leftover narrower than the narrowest placed product cannot take another facing, so
			// the result is saved now. With nothing placed, the narrowest width is still
			// Double.MAX_VALUE and this branch is taken.
			if (availableLinearSpace < minProductWidth) {
				// We don't have enough space to allocate to rec facings
				if (Integer.parseInt(scenario.getProperty("kpi_prof_err_id","")) == KPI_PROF_ERR_NA) {
					scenario.setProperty("kpi_prof_stat_id", Integer.toString(KPI_PROF_STAT_COMPLETE));
					scenario.setProperty("kpi_prof_err_id", Integer.toString(KPI_PROF_ERR_NA));
				}

				if (usingAssortment) {
					saveRecFacingsToAssortment(scenario, productVector);
				} else {
					saveRecFacingsToSKUMaster(scenario, productVector);
				}
				return true;
			}

			// Rankings of placed shelf products only, so their shares below add up to at most the
			// whole space.
			int shelfProductCnt = 0;
			for (int i = 0; i < productVector.size(); i++) {
				ProductKPIData pData = (ProductKPIData)productVector.get(i);
				if (pData.target_phys_type == 1 && pData.rec_facings != 0) {
					// placed shelf product
					sumKpiTotals += pData.kpi_ranking;
					shelfProductCnt++;
				}
			}

			// Add extra facings based on kpi ranking
			double spaceToAllocate = availableLinearSpace;
			// Each placed shelf product gets floor((its share of the space) / width) extra
			// facings, with its share proportional to its ranking, or equal when every ranking is
			// 0. With 20 to share, rankings 0.7 and 0.3 and widths 5.5 and 4: 14 / 5.5 gives 2 and
			// 6 / 4 gives 1, leaving 5.
			for (int i = 0; i < productVector.size(); i++) {
				ProductKPIData pData = (ProductKPIData)productVector.get(i);
				if (pData.target_phys_type == 1 && pData.rec_facings != 0) {
					// placed shelf product
					int extraFacings = 0;
					if (sumKpiTotals > 0) {
						extraFacings = (int)Math.floor(((pData.kpi_ranking / sumKpiTotals) * spaceToAllocate) / pData.width);
					} else {
						// No rankings, so give each product an equal share
						extraFacings = (int)Math.floor((spaceToAllocate / shelfProductCnt) / pData.width);
					}
					if (extraFacings > 0) {
						pData.rec_facings += extraFacings;
						availableLinearSpace -= (extraFacings * pData.width);
					}
				}
			}

			// Rounding down in the shares can leave less than one facing's worth of space, so the
			// result may be saved here.
			if (availableLinearSpace < minProductWidth) {
				// We don't have enough space to allocate to rec facings
				if (Integer.parseInt(scenario.getProperty("kpi_prof_err_id","")) == KPI_PROF_ERR_NA) {
					scenario.setProperty("kpi_prof_stat_id", Integer.toString(KPI_PROF_STAT_COMPLETE));
					scenario.setProperty("kpi_prof_err_id", Integer.toString(KPI_PROF_ERR_NA));
				}

				if (usingAssortment) {
					saveRecFacingsToAssortment(scenario, productVector);
				} else {
					saveRecFacingsToSKUMaster(scenario, productVector);
				}
				return true;
			}
			
			// Hand out the remaining space one facing at a time
			boolean facingAdded = true;
			// Hands out leftovers one facing per product per pass, in sorted order, to products
			// narrower than the remaining space. Continuing the example, 5 left: the 5.5 product
			// is skipped, the 4 product gains one facing and 1 remains. A pass that adds nothing
			// ends the loop, so it always terminates.
			while (availableLinearSpace > minProductWidth && facingAdded) {
				facingAdded = false;
				for (int i = 0; i < productVector.size(); i++) {
					ProductKPIData pData = (ProductKPIData)productVector.get(i);
					if (pData.target_phys_type == 1 && pData.rec_facings != 0) {
						// placed shelf product
						if (pData.width < availableLinearSpace) {
							// Subtracting the padded width keeps gap mode 1 consistent with the
							// required-space totals above.
							facingAdded = true;
							pData.rec_facings++;
							availableLinearSpace -= pData.width;
							if (availableLinearSpace < minProductWidth) {
								// no more room available to add any more facings
								break;
							}
						}
					}
				}
			}


			// Completes the profile only if no earlier step recorded an error code.
			if (Integer.parseInt(scenario.getProperty("kpi_prof_err_id","")) == KPI_PROF_ERR_NA) {
				scenario.setProperty("kpi_prof_stat_id", Integer.toString(KPI_PROF_STAT_COMPLETE));
				scenario.setProperty("kpi_prof_err_id", Integer.toString(KPI_PROF_ERR_NA));
			}

			if (usingAssortment) {
				saveRecFacingsToAssortment(scenario, productVector);
			} else {
				saveRecFacingsToSKUMaster(scenario, productVector);
			}
			
			productVector.clear();
			productMap.clear();
		}
		catch (SQLException e)
		{
			// SQL failures, including those rethrown by the save methods, mark the run invalid;
			// the status properties stay as set before the failure.
			message = "SQLException in OptimizerUtils.calcRecFacings()";
			System.out.println("OptimizerUtils.calcRecFacings() failed\n"
					+ "SQL statement: ");
			System.out.println(strSQL);
			e.printStackTrace();
			valid = false;
		}
		catch (Exception e)
		{
			message = "Exception in OptimizerUtils.calcRecFacings()";
			System.out.println("OptimizerUtils.calcRecFacings() failed");
			e.printStackTrace();
			valid = false;
		}
		finally 
		{
			if (stmt != null)
				try
				{
					stmt.close();
				}
				catch (Exception ignore)
				{

				}
			// Only failures that set a message change error_message, and only when the caller
			// asked for it.
			if (message.length() != 0 && setErrorMessage)
				scenario.setProperty("error_message", message);

			JDBCManagerUtils.closeConnection(c);
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - beginTime;
			ServerCore.getServerLog().addDebugNote("CalcRecFacings for " + scenario.getMoniker() + "; elapsed time = " + elapsedTime + "ms");
		}
		
		return valid;
	}
//----------------------------------------------------------------------------------------------------------------------
	private static boolean saveRecFacingsToAssortment(RSMAutoResult scenario, Vector productVector) throws Exception {
		// Writes each product's ranking, recommended facings and minimum units to its mplan_submit
		// row for the scenario's worksheet, store, time and product, in one JDBC batch. Products
		// without a matching row change nothing. Errors are printed and rethrown.
		String strSQL = "";
		Connection c = JDBCManagerUtils.getConnection();
		PreparedStatement ps = null;
		try {
			int assortmentID = Integer.parseInt(scenario.getProperty("curr_assortment_id", "0"));
			int lv4locID = Integer.parseInt(scenario.getProperty("lv4loc_id", "0"));
			int timeLevel = Integer.parseInt(scenario.getProperty("time_level", "0"));
			int timeID = Integer.parseInt(scenario.getProperty("time_id", "0"));
			// prepared statement to save kpi_ranking, curr_rec_facings, rec_min_units to mplan_submit table
			strSQL = new StringBuilder()
				.append("UPDATE maxdata.mplan_submit ")
				.append("  SET kpi_ranking=?, curr_rec_facings=?, rec_min_units=? ")
				.append("WHERE workplan_id=? AND location_level=4 AND location_id=? AND time_level=? AND time_id=? ")
				.append("AND merch_level=10 AND merch_id=?")
				.toString();
			ps = c.prepareStatement(strSQL);
			for (int i = 0; i < productVector.size(); i++) {
				ProductKPIData pData = (ProductKPIData)productVector.get(i);
				// Rankings are stored multiplied by 100, so 0.7 is written as 70; the SKU master
				// path stores them unscaled.
				ps.setDouble(1, pData.kpi_ranking * 100);
				ps.setInt(2, pData.rec_facings);
				ps.setInt(3, pData.rec_min_units);
				ps.setInt(4, assortmentID);
				ps.setInt(5, lv4locID);
				ps.setInt(6, timeLevel);
				ps.setInt(7, timeID);
				ps.setInt(8, pData.product_id);
				ps.addBatch();
			}
			// batch execute statements
			ps.executeBatch();
		} catch (Exception e) {
			System.out.println("OptimizerUtils.saveRecFacingsToAssortment() failed");
			e.printStackTrace();
			// A failure is printed and rethrown. The finally block still
			// closes the statement and connection.
			throw e;
		} finally {
			try { if (ps != null) ps.close(); } catch (SQLException se) {ServerCore.getServerLog().addDebugException(se);}
			JDBCManagerUtils.closeConnection(c);
		}
		return true;
	}
//----------------------------------------------------------------------------------------------------------------------
	private static boolean saveRecFacingsToSKUMaster(RSMAutoResult scenario, Vector productVector) throws Exception {
		// Replaces the scenario's skumaster_units rows: one delete for the three keys, then a
		// batch insert with one row per product.
		String strSQL = "";
		Connection c = JDBCManagerUtils.getConnection();
		PreparedStatement ps = null;
		Statement stmt = null;
		try {
			long lv4locID = Long.parseLong(scenario.getProperty("lv4loc_id", "0"));
			long merchID = Long.parseLong(scenario.getProperty("merch_id", "0"));
			long merchLevel = Long.parseLong(scenario.getProperty("merch_level", "0"));
			// first delete the existing units
            strSQL = "DELETE FROM maxdata.skumaster_units WHERE lv4loc_id = " + lv4locID + " AND merch_id = " + merchID + " AND merch_level = " + merchLevel;
   			// Old rows are deleted first so products that were dropped from the result leave no
   			// stale units behind.
   			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
   			stmt.executeUpdate(strSQL);

   			// prepared statement to save skumaster_id, lv4loc_id, merch_id, merch_level,
   			// kpi_ranking, curr_rec_facings, rec_min_units to skumaster_units table
			strSQL = new StringBuilder()
				.append("INSERT INTO maxdata.skumaster_units\n")
				.append("(skumaster_id, lv4loc_id, merch_id, merch_level, kpi_ranking, curr_rec_facings, rec_min_units)\n")
				.append("VALUES(?,?,?,?,?,?,?)")
				.toString();
			ps = c.prepareStatement(strSQL);
			for (int i = 0; i < productVector.size(); i++) {
				ProductKPIData pData = (ProductKPIData)productVector.get(i);
				ps.setLong(1, pData.skumaster_id);
				ps.setLong(2, lv4locID);
				ps.setLong(3, merchID);
				ps.setLong(4, merchLevel);
				// The ranking is stored as computed, without the factor of 100 used for
				// assortments.
				ps.setDouble(5, pData.kpi_ranking);
				ps.setInt(6, pData.rec_facings);
				ps.setInt(7, pData.rec_min_units);
				ps.addBatch();
			}
			// batch execute statements
			ps.executeBatch();
		} catch (Exception e) {
			System.out.println("OptimizerUtils.saveRecFacingsToSKUMaster() failed");
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException se) { ServerCore.getServerLog().addDebugException(se); }
			JDBCManagerUtils.closeConnection(c);
		}
		return true;
	}
//----------------------------------------------------------------------------------------------------------------------
	private static double calcAvailableLinearSpace(RSMAutoResult scenario) {
		// Returns -1 if a section appears twice, and 0 when no planograms are found or a query
		// fails. Otherwise it returns the sum of each planogram's subfixture width times the
		// section's merchandise percentage, rounded to 9 decimals. On that path it also stores
		// avail_lin_meters, resets the KPI profile status and stores the average shelf stack
		// height and depth.
		long beginTime = System.currentTimeMillis();
		double linearSpace = 0d;
		String strSQL = "";
		// Layer "2" is used only when mmax_config has no row.
		String strLayerID = "2";	//default layer
		String strLv4locID = scenario.getProperty("lv4loc_id", "-1");
		String strMerch = scenario.getProperty("merch_id", "-1");
		String strMerchLevel = scenario.getProperty("merch_level", "-1");

		Connection c = null;
		Statement stmt = null;
		PreparedStatement ps = null;
		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			strSQL = new StringBuilder()
				.append("SELECT auto_cycle_layer\n")
				.append("  FROM maxapp.mmax_config\n")
				.toString();

			ResultSet rs = stmt.executeQuery(strSQL);
			if (rs.next()){
				strLayerID = rs.getString(1);
			}
			rs.close();

			// Get the pogs underneath the scenario.
			// If a section repeats in scope, return -1
			String strPogIdList = "";
			boolean bDuplicatePogs = false;
			HashMap sectionMap = new HashMap();
			HashMap pogMap = new HashMap();

			// Joins each in-scope section mapped to the scenario at the current layer with its
			// latest planned planogram; the layer value is inserted as text from mmax_config.
			strSQL = new StringBuilder()
				.append("SELECT loc.lv7loc_id SectionId, MLP.auto_merch_pct, PM.pog_model_id\n")
				.append("  FROM maxdata.lv7Loc loc, maxdata.lv7loc MLP, maxdata.auto_results AR, maxdata.pogmaster PM\n")
				.append(" WHERE AR.lv4loc_id = ?\n")
				.append("   AND AR.merch_id = ?")
				.append(" AND AR.merch_level = ?\n")
				.append("   AND loc.lv4loc_id    = AR.lv4loc_id\n")
				.append("   AND loc.lv7loc_id    = MLP.loc_link_id\n")
				// only sections in scope
				.append("   AND loc.auto_in_scope = 1\n")
				// only plan type 0
				.append("   AND AR.plan_type_id = 0\n")
				.append("   AND MLP.merch_id     = AR.merch_id\n")
				.append("   AND MLP.merch_level  = AR.merch_level\n")
				.append("   AND MLP.layer\t    = ").append(strLayerID).append("\n")
				//Get pogs by latest planned start date
				.append("   AND PM.live_lv7loc_id    = MLP.loc_link_id\n")
				.append("   AND PM.pog_planned_start =\n")
				.append("          (\n")
				.append("           SELECT MAX(D.pog_planned_start)\n")
				.append("             FROM maxdata.Pogmaster D\n")
				.append("            WHERE D.live_lv7loc_id = PM.live_lv7loc_id\n")
				.append("          )\n")
				.toString();

			ps = c.prepareStatement(strSQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, strLv4locID);
			ps.setString(2, strMerch);
			ps.setString(3, strMerchLevel);
			rs = ps.executeQuery();
			while (rs.next()) {
				String strSectionId = rs.getString(1);
				// duplicate section found
				if (sectionMap.containsKey(strSectionId)){
					bDuplicatePogs = true;
					break; //get out of table loop if match definitively made
				}
				// add the incoming section to the hashmap
				sectionMap.put(strSectionId, new Integer(1));
				double autoMerchPct = rs.getDouble(2);
				String strPogId = rs.getString(3);
				if (strPogIdList.length() == 0)
					strPogIdList += (""+strPogId);
				else strPogIdList += ("," + strPogId);
				// add the incoming pog to the hashmap
				// and the associated pct
				pogMap.put(strPogId, new Double(autoMerchPct));
			}
			rs.close();
			// empty sectionMap
			sectionMap.clear();

			// The -1 result makes calcRecFacings fail with AUTO_FAILURE_OVERLAPPOG.
			if (bDuplicatePogs){
				return -1d;
			}

			// No planograms means no space; the scenario properties are left unchanged.
			if (strPogIdList.length() == 0) {
				return 0d;
			}

			// Subfixture widths come from lv9mast when lv9loc has no width column, otherwise from
			// lv9loc; both add right_over and use only attached subfixtures of physical type 2.
			boolean bSubfixtureMasterDimensions = HeightWidthDepthInMaster(c);
			if (bSubfixtureMasterDimensions) {
				strSQL = new StringBuilder()
					.append("SELECT L9L.lv7loc_id pog_model_id, SUM(L9M.width + L9L.right_over) tot_subfixt_width\n")
					.append("  FROM maxdata.Lv9loc L9L,maxdata.Lv9mast L9M\n")
					.append(" WHERE L9M.lv9mast_id = L9L.lv9mast_id\n")
					.append("   AND L9L.facet1_attach = 1\n")
					.append("   AND L9M.phys_type = 2\n")
					.append("   AND L9L.lv7loc_id IN (").append(strPogIdList).append(")\n")
					.append(" GROUP BY L9L.lv7loc_id\n")
					.toString();
			} else {
				strSQL = new StringBuilder()
					.append("SELECT L9L.lv7loc_id pog_model_id, SUM(L9L.width + L9L.right_over) tot_subfixt_width\n")
					.append("  FROM maxdata.Lv9loc L9L,maxdata.Lv9mast L9M\n")
					.append(" WHERE L9M.lv9mast_id = L9L.lv9mast_id\n")
					.append("   AND L9L.facet1_attach = 1\n")
					.append("   AND L9M.phys_type = 2\n")
					.append("   AND L9L.lv7loc_id IN (").append(strPogIdList).append(")\n")
					.append(" GROUP BY L9L.lv7loc_id\n")
					.toString();
			}

			rs = stmt.executeQuery(strSQL);
			while (rs.next()) {
				String strPogId = rs.getString(1);
				double pogSpace = rs.getDouble(2);
				// A planogram with subfixture widths summing to 120 and a percentage of 0.25
				// contributes 30. If two sections share one planogram model, the percentage read
				// last is the one used.
				double merchPct = ((Double)pogMap.get(strPogId)).doubleValue();
				linearSpace += (pogSpace * merchPct);
			}
			rs.close();

			// round off linear space to 9 decimals
			BigDecimal bd = new BigDecimal(linearSpace);
			// new BigDecimal(double) takes the exact binary value, so rounding half-up to 9 places
			// removes small errors left by the double sums before storing.
			bd = bd.setScale(9, BigDecimal.ROUND_HALF_UP);
			linearSpace = bd.doubleValue();

			// Stored only on the success path; the -1, 0 and error returns leave the previous
			// value.
			scenario.setProperty("avail_lin_meters", Double.toString(linearSpace));
			// Also, reset the product profiler status and error ids
			scenario.setProperty("kpi_prof_stat_id", Integer.toString(KPI_PROF_STAT_WAITING));
			scenario.setProperty("kpi_prof_err_id", Integer.toString(KPI_PROF_ERR_NA));

			// Find average depth and height
			double avgShelfStackHeight = 0d;
			double avgShelfDepth = 0d;
			if (bSubfixtureMasterDimensions) {
				strSQL = new StringBuilder()
					.append("SELECT L9L.lv8loc_id, L9L.y_coord shelf_ycoord, L9M.height shelf_thickness, L9M.depth shelf_depth, L9M.width + L9L.right_over shelf_width, L7L.height\n")
					.append("  FROM maxdata.Lv9loc L9L,maxdata.Lv9mast L9M, maxdata.lv7loc L7L\n")
					.append(" WHERE L9M.lv9mast_id = L9L.lv9mast_id\n")
					.append("   AND L9L.facet1_attach = 1\n")
					.append("   AND L9M.phys_type = 2\n")
					.append("   AND L9L.lv7loc_id = L7L.lv7loc_id\n")
					.append("   AND L7L.lv7loc_id IN (").append(strPogIdList).append(")\n")
					.append(" ORDER BY L9L.lv8loc_id, L9L.y_coord desc\n")
					.toString();
			} else {
				strSQL = new StringBuilder()
					.append("SELECT L9L.lv8loc_id, L9L.y_coord shelf_ycoord, L9L.height shelf_thickness, L9L.depth shelf_depth, L9L.width + L9L.right_over shelf_width, L7L.height\n")
					.append("  FROM maxdata.Lv9loc L9L,maxdata.Lv9mast L9M, maxdata.lv7loc L7L\n")
					.append(" WHERE L9M.lv9mast_id = L9L.lv9mast_id\n")
					.append("   AND L9L.facet1_attach = 1\n")
					.append("   AND L9M.phys_type = 2\n")
					.append("   AND L9L.lv7loc_id = L7L.lv7loc_id\n")
					.append("   AND L7L.lv7loc_id IN (").append(strPogIdList).append(")\n")
					.append(" ORDER BY L9L.lv8loc_id, L9L.y_coord desc\n")
					.toString();
			}

			// Rows come ordered by fixture, then by y coordinate from top to bottom.
			rs = stmt.executeQuery(strSQL);
			int shelfCount = 0;
			int lv8locID;
			int lastLv8locID = 0;
			double ycoord;
			double thickness;
			double depth;
			double width;
			double pogHeight;

			double lastYcoord = 0d;
			double totalShelfStackHeight = 0d;
			double totalShelfDepthxWidth = 0d;
			double totalShelfWidth = 0d;
			while (rs.next()) {
				lv8locID 	= rs.getInt(1);
				ycoord 		= rs.getDouble(2);
				thickness 	= rs.getDouble(3);
				depth 		= rs.getDouble(4);
				width 		= rs.getDouble(5);
				pogHeight 	= rs.getDouble(6);

				// The top shelf of each fixture measures from the planogram height, and lower
				// shelves from the shelf above. For height 200 with shelves at 150 and 100, each 2
				// thick: 200 − 152 = 48 and 150 − 102 = 48.
				if (lastLv8locID != lv8locID)
					totalShelfStackHeight += (pogHeight - (ycoord + thickness));
				else
					totalShelfStackHeight += (lastYcoord - (ycoord + thickness));

				totalShelfDepthxWidth 	+= (depth*width);
				totalShelfWidth 		+= width;
				lastLv8locID 			=  lv8locID;
				lastYcoord 				=  ycoord;
				shelfCount++;
			}
			rs.close();

			// Both averages stay 0 when no shelves are found, which avoids dividing by zero.
			if (shelfCount>0)
				avgShelfStackHeight = totalShelfStackHeight / shelfCount;

			// Depth is weighted by shelf width: shelves 40 deep × 100 wide and 30 × 50 give 5500 /
			// 150 ≈ 36.67.
			if (totalShelfWidth>0d)
				avgShelfDepth = totalShelfDepthxWidth / totalShelfWidth;

			// round off stack height and shelf depth to 9 decimals
			BigDecimal bd1 = new BigDecimal(avgShelfStackHeight);
			bd1 = bd1.setScale(9, BigDecimal.ROUND_HALF_UP);
			avgShelfStackHeight = bd1.doubleValue();

			BigDecimal bd2 = new BigDecimal(avgShelfDepth);
			bd2 = bd2.setScale(9, BigDecimal.ROUND_HALF_UP);
			avgShelfDepth = bd2.doubleValue();

			scenario.setProperty("avg_shelf_stack_height", Double.toString(avgShelfStackHeight));
			scenario.setProperty("avg_shelf_depth", Double.toString(avgShelfDepth));
		}
		catch(SQLException e) {
			System.out.println("OptimizerUtils.calcAvailableLinearSpace() failed\n" +
					"SQL statement: ");
			System.out.println(strSQL);
			e.printStackTrace();
		}
		catch (Exception e) {
			System.out.println("OptimizerUtils.calcAvailableLinearSpace() failed");
			e.printStackTrace();
		}
		finally {
			if (ps != null) {
				try { ps.close(); } catch (Exception ee) {}
			}
			if (stmt != null) {
				try { stmt.close(); } catch (Exception ee) {}
			}
			if (c  != null) {
				JDBCManagerUtils.closeConnection(c);
			}
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - beginTime;
			ServerCore.getServerLog().addDebugNote("calcAvailableLinearSpace for " + scenario.getMoniker() + "; elapsed time = " + elapsedTime + "ms");
		}
		// Also returned on failure, in which case it is 0 or the partial sum reached.
		return linearSpace;
	}
//----------------------------------------------------------------------------------------------------------------------
	// maps the AUTO_MERCH_LEVEL_LOW preference (1..9) to the merch types 15..23
	public static int getLowestOptimizerLevel() {
		// Levels 1 to 9 map to the named merchandise types. Any other value, or an error reading
		// the preference, falls back to the lowest merchandise type from RSMUtils' type map.
		try {
			RSMUserContext context = ServerCore.getInternalConnection().getUserContext();
			String v = JDBCManagerUtils.getUserPreferences(context).getProperty("AUTO_MERCH_LEVEL_LOW", "9");
			int level = Integer.parseInt(v);
			switch (level) {
				case 1:
					return RSMConstants.GMA;
				case 2:
					return RSMConstants.DIVISION;
				case 3:
					return RSMConstants.SUBDIVISION;
				case 4:
					return RSMConstants.CATEGORY;
				case 5:
					return RSMConstants.SUBCATEGORY1;
				case 6:
					return RSMConstants.SUBCATEGORY2;
				case 7:
					return RSMConstants.SUBCATEGORY3;
				case 8:
					return RSMConstants.SUBCATEGORY4;
				case 9:
					return RSMConstants.SUBCATEGORY5;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RSMUtils.getTypeMap().getLowestMerchType();
	}
//----------------------------------------------------------------------------------------------------------------------
	// maps the AUTO_MERCH_LEVEL_HIGH preference (1..9) to the merch types 15..23
	public static int getHighestOptimizerLevel() {
		// Uses "9" as the default here. Values outside 1 to 9, or an error, return 1.
		try {
			RSMUserContext context = ServerCore.getInternalConnection().getUserContext();
			String v = JDBCManagerUtils.getUserPreferences(context).getProperty("AUTO_MERCH_LEVEL_HIGH", "9");
			int level = Integer.parseInt(v);
			switch (level) {
				case 1:
					return RSMConstants.GMA;
				case 2:
					return RSMConstants.DIVISION;
				case 3:
					return RSMConstants.SUBDIVISION;
				case 4:
					return RSMConstants.CATEGORY;
				case 5:
					return RSMConstants.SUBCATEGORY1;
				case 6:
					return RSMConstants.SUBCATEGORY2;
				case 7:
					return RSMConstants.SUBCATEGORY3;
				case 8:
					return RSMConstants.SUBCATEGORY4;
				case 9:
					return RSMConstants.SUBCATEGORY5;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
//----------------------------------------------------------------------------------------------------------------------
	// returns true if querying lv9loc.width fails, i.e. the dimensions are taken from lv9mast, else false
	private static boolean HeightWidthDepthInMaster(Connection c) {
		// the result of the first check is cached
		if (m_checkedMasterDimensionsOnce)
			return m_bMasterDimensions;

		// else check the dimensions and store their values in the member variables
		m_bMasterDimensions = false;
		// Probes whether lv9loc has a width column by running a query for id 0; no row is needed,
		// only a query that succeeds. Any exception sets the master-dimensions answer, and the
		// flag set in finally caches the result even after a failure.
		Statement stmt=null;
		try {
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			String strSQL = "SELECT width FROM maxdata.lv9loc where lv9loc_id=0";
			ResultSet rs = stmt.executeQuery(strSQL);
			rs.close();
		} catch (Exception e) { 
			m_bMasterDimensions = true;
		} finally {
			if(stmt!=null)
				try{stmt.close();} catch(Exception e){}
			m_checkedMasterDimensionsOnce = true;
		}
		return m_bMasterDimensions;
	}
//----------------------------------------------------------------------------------------------------------------------
	/* Deletes the temporary lv9mast records (whose userid equals their id)
	 * that no lv9loc record refers to.
	 */
	public static void doCleanupTempLv9Records() throws Exception {

	    // Deletes lv9mast rows whose userid equals their own id as text and that no lv9loc row
	    // uses. For data provider 2, the primary key and the userid unique index are dropped
	    // before the delete and recreated after it. Each step has its own try, so a failed step is
	    // printed and the next one still runs.
	    String sql = null;
	    Connection c = JDBCManagerUtils.getConnection();
	    int dbType = JDBCManagerUtils.getDataProvider( c );
	    Statement stmt = null;

	    if  (debug) {
	        System.out.println("\n\nDEBUG: Cleanup routine started.");
	        System.out.println("DEBUG: Deleting temp lv9mast records.");
	    }

	    try {
	    	stmt = c.createStatement();

	    	// Under JDBC a query timeout of 0 means no limit, so a long delete is not cut off.
	    	stmt.setQueryTimeout(0);

	    	// for data provider 2 the primary key and the unique index
	    	// on lv9mast are dropped before the delete and recreated after it
	    	if ( dbType == 2 ){
	    		// The drop and recreate steps are tried even when a constraint or index is already
	    		// missing, and each failure is only printed.
	    		try {
	    			sql = "ALTER TABLE MAXDATA.LV9MAST"+
	    			" DROP CONSTRAINT P_LV9MAST_ID";
	    			stmt.executeUpdate(sql);
	    		}
	    		catch (Exception e){
	    			System.out.println("ERROR: Problem encountered in doCleanupTempLv9Records.");
	    			System.out.println(sql);
	    			e.printStackTrace();
	    		}

	    		try {
	    			sql = "DROP INDEX MAXDATA.LV9MAST_USERID";
	    			stmt.executeUpdate(sql);
	    		}
	    		catch (Exception e){
	    			System.out.println("ERROR: Problem encountered in doCleanupTempLv9Records.");
	    			System.out.println(sql);
	    			e.printStackTrace();
	    		}
	    	}


			try {
		    	// For data provider 2 the id is cast through INTEGER to CHAR(20); other providers
		    	// compare against a VARCHAR(20) cast. A record with lv9mast_id 5012 matches when
		    	// its userid reads 5012.
		    	sql =  "DELETE FROM maxdata.lv9mast lv9";

		        if ( dbType == 2 )
		            sql += " WHERE lv9.lv9mast_userid = CAST(CAST(lv9.lv9mast_id AS INTEGER) AS CHAR(20))";
		        else
		            sql += " WHERE lv9.lv9mast_userid = CAST(lv9.lv9mast_id AS VARCHAR(20))";

		    	sql += "   AND NOT EXISTS (SELECT * FROM maxdata.lv9loc WHERE lv9mast_id = lv9.lv9mast_id)";

		    	stmt.executeUpdate(sql);
			}
			catch (Exception e){
				System.out.println("ERROR: Problem encountered in doCleanupTempLv9Records.");
				System.out.println(sql);
				e.printStackTrace();
			}

	    	// The key and index are recreated even if the delete failed, so the table keeps its
	    	// constraints.
	    	if ( dbType == 2 ){
	    		try {
	    			sql = "ALTER TABLE MAXDATA.LV9MAST"+
	    			" ADD CONSTRAINT P_LV9MAST_ID PRIMARY KEY (LV9MAST_ID)";
	    			stmt.executeUpdate(sql);
	    		}
	    		catch (Exception e){
	    			System.out.println("ERROR: Problem encountered in doCleanupTempLv9Records.");
	    			System.out.println(sql);
	    			e.printStackTrace();
	    		}

	    		try {
		    		sql =  "CREATE UNIQUE INDEX MAXDATA.LV9MAST_USERID ON MAXDATA.LV9MAST\n";
		    		sql += "(LV9MAST_USERID ASC)\n";
		    		sql += "PCTFREE 10 ALLOW REVERSE SCANS\n";
		    		stmt.executeUpdate(sql);
	    		}
	    		catch (Exception e){
	    			System.out.println("ERROR: Problem encountered in doCleanupTempLv9Records.");
	    			System.out.println(sql);
	    			e.printStackTrace();
	    		}
	    	}
	    }
		catch (Exception e){
			// Errors are printed and never thrown; the connection is closed in finally either way.
			System.out.println("ERROR: Problem encountered in doCleanupTempLv9Records.");
			System.out.println(sql);
			e.printStackTrace();
		}
		finally {
			if (stmt != null)
				try { stmt.close(); } catch (Exception ee) {}
			JDBCManagerUtils.closeConnection(c);
		}

	    return;
	}

//----------------------------------------------------------------------------------------------------------------------
}
