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

/**
 * Static helpers that queue an optimizer run for one scenario, identified by its location,
 * merchandise and merchandise level keys, and that reset that scenario's stored results.
 */
public class OptimizerUtils {
    /**
     * Status codes compared with the status_id column of auto_results and with the reloaded
     * scenario's status_id property. The numbers must stay in step with the stored data. NEW
     * shares -1 with the "no row found" starting value used below.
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
     * Failure codes held in the auto_failure_id column of auto_results. COMPLETE (7) is listed
     * here too, so not every value in this group is a failure.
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
     * KPI profile status and error codes. They are not read anywhere in this class.
     */
    public static final int KPI_PROF_STAT_WAITING = 0;
    public static final int KPI_PROF_STAT_IN_PROCESS = 1;
    public static final int KPI_PROF_STAT_COMPLETE = 2;
    public static final int KPI_PROF_STAT_ERROR = 3;

    public static final int KPI_PROF_ERR_NA = 0;
    public static final int KPI_PROF_ERR_MIN_FACINGS = 1;
    public static final int KPI_PROF_ERR_ONE_FACING = 2;
    public static final int KPI_PROF_ERR_DB_ERROR = 3;
    public static final int KPI_PROF_ERR_NO_DATA = 4;
    public static final int KPI_PROF_ERR_NO_PRODUCTS = 5;
    public static final int KPI_PROF_ERR_FORCE_REC_FACINGS_TO_ONE = 6;

    /**
     * Both flags are read once when the class is loaded. A later change to either server property
     * is not seen until the class is loaded again.
     */
    private static boolean debug = ServerCore.getServerProperty("OptimizerSQLDebug", "false").equalsIgnoreCase("true");
    private static boolean usePreprocessScenario = ServerCore.getServerProperty("usePreprocessScenario", "true").equalsIgnoreCase("true");

    private static boolean m_checkedMasterDimensionsOnce=false;
    private static boolean m_bMasterDimensions=true;

    /**
     * Resets the scenario first, which throws for missing keys or a status that cannot be reset.
     * It then inserts job rows into auto_job_defn, auto_job_defn_item and auto_job, and
     * preprocesses the job. If preprocessing fails, or does not leave the scenario QUEUED, those
     * rows are deleted again.
     */
    public static void runScenario(RSMAutoResult scenario, String strJobPinnedTo, boolean modeling) throws Exception {
        //first reset the results associated with this scenario
        resetScenario(scenario,false);

        //now get the location and merchandise keys of the scenario
        int lv4loc_id = Integer.parseInt(scenario.getProperty("lv4loc_id","-1"));
        int merch_id = Integer.parseInt(scenario.getProperty("merch_id","-1"));
        int merch_level = Integer.parseInt(scenario.getProperty("merch_level","-1"));

        // -1 is the default for an absent property, so a stored value of -1 counts as missing. A
        // non-numeric value fails earlier, in parseInt.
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
            auto_results = JDBCManagerUtils.getTableSpec(c, "auto_results");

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

            // Each key comes from generateUniqueKey on the same connection as the inserts. A
            // failure stops the method before any row is written. The initial value of 1 is never
            // used, because the call either assigns a key or the catch rethrows.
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
            // The underscores keep the job name free of spaces and colons. With one-second
            // resolution, two runs of the same scenario and mode within the same second get
            // identical names.
            SimpleDateFormat sdf = new SimpleDateFormat("MM_dd_yyyy_HH_mm_ss");
            String formattedDate = sdf.format(dt);

            String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");

            String job_name="";
            // The prefix is the only marker in the name of whether the job is a modeling run or an
            // optimal run.
            if(modeling) {
                job_name+="ZM_";    /** create job starting with ZM_ for modeling **/
            } else {
                job_name+="ZZ_";    /** create job starting with ZZ_ for optimal **/
            }
            // For example, modeling for location 12, level 3, merchandise 45 gives
            // "ZM_Li_12_Ml_3_Mi_45_" followed by the timestamp.
            job_name+="Li_"+lv4loc_id+"_Ml_"+merch_level+"_Mi_"+merch_id+"_" + formattedDate;

            // quotes in the pinned-to value are doubled so it stays inside its SQL literal
            String pinnedTo = strJobPinnedTo == null ? null : strJobPinnedTo.replace("'", "''");
            // plan_type_id is written as 0 to match the plan type filter in resetScenario. A null
            // pinned-to value is concatenated as the text null inside the quotes, not as SQL NULL.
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
            // loc_level is fixed at 4 because the location key is always a level-4 location. Both
            // sort sequences are 1 because the job has exactly one item.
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
            // The same Date is used for the job name and for start_time, so both carry the same
            // moment. The pattern must be yyyy-MM-dd HH:mm:ss because the value is placed inside
            // the JDBC {ts '...'} escape.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateTime = dateFormat.format(dt);
            // The variable has no initial value. That compiles because the catch always rethrows,
            // so the variable is assigned on every path that reaches the insert.
            long job_seq_number;
            try {
                if(debug) System.out.println("DEBUG: Getting the next available job item number");
                job_seq_number  = JDBCManagerUtils.generateUniqueKey(1110, 0, new Properties(), 1, false, c);
                if(debug) System.out.println("DEBUG: Next available job seq number is "+job_seq_number);
            } catch(Exception e) {
                e.printStackTrace();
                throw new Exception("Failed to get a job seq number.");
            }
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

            rsPreprocessJob preprocessor = new rsPreprocessJob();
            boolean success;
            // The server property chooses between preprocessing the scenario object or
            // preprocessing the job by number. Both paths get the same connection and job number.
            if(usePreprocessScenario) {
                success = preprocessor.PreprocessScenario(scenario,c,job_number, modeling, debug, ServerCore.getServerProperties());
            } else {
                success = preprocessor.PreprocessJob(c,job_number,0, modeling, debug, ServerCore.getServerProperties());
            }
            // The cached entry for the moniker is cleared before the object is fetched again, so
            // the status checked below is read after preprocessing has run.
            JDBCManagerUtils.setCachedObject(scenario.getMoniker(),null);
            RSMAutoResult ar=(RSMAutoResult)ServerCore.getInternalConnection().getObjectManager().getObject(scenario.getMoniker());
            int status = Integer.parseInt(ar.getProperty("status_id","0"));

            // A true return value alone is not enough. The reloaded scenario must also be QUEUED,
            // or the job rows are removed.
            if(success == true && status == AUTO_STATUS_QUEUED) {
                System.out.println("NOTE: Job "+job_name+" queued.");
            } else {
                /** If attempt to preprocess the job fails, but the job is created before the failure, cleanup **/
                try {
                    // The rows are deleted in reverse insert order: auto_job, then the item, then
                    // the definition. A failure here is rethrown, and any deletes already run are
                    // not undone by this method.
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
            stmt.close();
        }
    }

    /**
     * With silent true, this returns quietly where it would otherwise throw: on a missing key, on
     * a status that cannot be reset, or when no plan type 0 row exists. Otherwise it hands the
     * found row to resetToRun.
     */
    public static void resetScenario(RSMAutoResult scenario, boolean silent) throws Exception {
        //lets get the results based on loc, merch and merch_level

        int lStatus = -1;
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

        // The keys are re-read from the matching rows. If several rows match, the values from the
        // last row read are kept.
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
            // This method has no finally block, so the statement is closed by hand before every
            // early exit.
            stmt.close();
            if(silent) {
                return;
            } else {
                throw new Exception("Reset does not work when status_id is "+lStatus+".");
            }
        }

        // This second lookup adds a plan type 0 filter. A row that passed the status check under
        // another plan type can therefore still end with auto_results_id left at -1.
        int plan_type_id = 0; // don't use plan types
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
     * Returns the lowercase display label for a status code. Any code not listed, such as a future
     * status, gets the default label.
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
            default:
                stat = "WTF";
                break;
        }
        return stat;
    }
}
