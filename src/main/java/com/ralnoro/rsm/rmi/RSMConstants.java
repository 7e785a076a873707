package com.ralnoro.rsm.rmi;

/**
 * This class defines the RSM constant classes.
 */
public class RSMConstants {

	//
	// SECURITY DEFINITIONS
	//
	public static final int NO_SECURITY_MANAGER = 1;
	public static final int INTEGRATED_SECURITY_MANAGER = 2;

	/**
	 * AUTH_LEVEL_INVALID (-1) lies just below the 0 to 4 range of the numbered levels.
	 */
	public static final int AUTH_LEVEL_INVALID = -1;
	public static final int AUTH_LEVEL0 = 0;
	public static final int AUTH_LEVEL1 = 1;
	public static final int AUTH_LEVEL2 = 2;
	public static final int AUTH_LEVEL3 = 3;
	public static final int AUTH_LEVEL4 = 4;

	//
	// OBJECT DEFINITIONS
	//

	/**
	 * The invalid object constant.
	 */
	public static final int OBJECT_INVALID = 0;

	/**
	 * The company object constant.
	 */
	public static final int COMPANY = 1;

	/**
	 * The region object constant.
	 */
	public static final int REGION = 2;

	/**
	 * The district object constant.
	 */
	public static final int DISTRICT = 3;

	/**
	 * The store object constant.
	 */
	public static final int STORE = 4;

	/**
	 * The department object constant.
	 */
	public static final int DEPT = 5;

	/**
	 * The area object constant.
	 */
	public static final int AREA = 6;


	/**
	 * The section object constant.
	 */
	public static final int SECTION = 7;

	/**
	 * The planogram object constant.
	 */
	public static final int PLANOGRAM = 8;

	/**
	 * The fixture object constant.
	 */
	public static final int FIXTURE = 9;

	/**
	 * The subfixture object constant.
	 */
	public static final int SUBFIXTURE = 10;

	/**
	 * The product object constant.
	 */
	public static final int PRODUCT = 11;

	/**
	 * The product specification object constant.
	 */
	public static final int PRODUCT_SPEC = 12;

	/**
	 * The fixture specification object constant.
	 */
	public static final int FIXTURE_SPEC = 13;

	/**
	 * The subfixture specification object constant.
	 */
	public static final int SUBFIXTURE_SPEC = 14;

	/**
	 * The assignment object constant.
	 */
	public static final int ASSIGNMENT = 24;

        /**
         * The merchandise assignment object constant.
         */
        public static final int MERCH_ASS = 101;

	/**
	 * The fixture assignment object constant.
	 */
	public static final int FIX_ASS = 69;

	/**
	 * The gma object constant.
	 */
	public static final int GMA = 15;

	/**
	 * The division object constant.
	 */
	public static final int DIVISION = 16;

	/**
	 * The subdivision object constant.
	 */
	public static final int SUBDIVISION = 17;

	/**
	 * The category object constant.
	 */
	public static final int CATEGORY = 18;

	/**
	 * The subcategory1 object constant.
	 */
	public static final int SUBCATEGORY1 = 19;

	/**
	 * The subcategory2 object constant.
	 */
	public static final int SUBCATEGORY2 = 20;

	/**
	 * The subcategory3 object constant.
	 */
	public static final int SUBCATEGORY3 = 21;

	/**
	 * The subcategory4 object constant.
	 */
	public static final int SUBCATEGORY4 = 22;

	/**
	 * The subcategory5 object constant.
	 */
	public static final int SUBCATEGORY5 = 23;

	/**
	 * The gma master table object constants.
	 */
	public static final int GMA_MASTER = 55;
	/**
	 * Each master constant equals its object constant plus 40; for example, CATEGORY 18 pairs with
	 * CATEGORY_MASTER 58. The lookup methods do not rely on this.
	 */
	public static final int DIVISION_MASTER = 56;
	public static final int SUBDIVISION_MASTER = 57;
	public static final int CATEGORY_MASTER = 58;
	public static final int SUBCATEGORY1_MASTER = 59;
	public static final int SUBCATEGORY2_MASTER = 60;
	public static final int SUBCATEGORY3_MASTER = 61;
	public static final int SUBCATEGORY4_MASTER = 62;
	public static final int SUBCATEGORY5_MASTER = 63;

	/**
	 * The sales figure location object constant.
	 */
	public static final int LOC_SALESFIGURE = 25;

	/**
	 * The sales figure product object constant.
	 */
	public static final int PROD_SALESFIGURE = 26;

	/**
	 * The sales figure composite object constant.
	 */
	public static final int CRX_SALESFIGURE = 27;

	/**
	 * The merchandising method object constant.
	 */
	public static final int MERCH_METHOD = 28;

	/**
	 * The summary location sales figure object constant.
	 */
	public static final int SALES_SUMMARY = 29;

	/**
	 * The product summary sales figure object constant.
	 */
	public static final int PROD_SALES_SUMMARY = 30;

	/**
	 * The section reference object constant.
	 */
	public static final int SECTION_MASTER = 31;

	/**
	 * The objectives table object constant.
	 */
	public static final int OBJECTIVE = 32;

	/**
	 * The profile table object constant.
	 */
	public static final int PROFILE = 33;

	/**
	 * The merchandise table object constant.
	 */
	public static final int MERCHANDISE = 34;

	/**
	 * The profile parameter table object constant.
	 */
	public static final int PROFILE_PARAMETER = 35;

	/**
	 * The objective parameter table object constant.
	 */
	public static final int OBJECTIVE_PARAMETER = 36;

	/**
	 * The user preferences table object constant.
	 */
	public static final int USERPREF = 37;

	/**
	 * The automatic result table object constant.
	 */
	public static final int AUTO_RESULT = 77;

	/**
	 * The display category table object constant.
	 */
	public static final int DISPLAY_CATEGORY_TEMPLATE = 78;

	/**
	 * The product assignment table object constant.
	 */
	public static final int PRODUCT_ASSIGNMENT = 79;

	/**
	 * The affinity group table object constant.
	 */
	public static final int AFFINITY_GROUP = 80;

	/**
	 * The affinity subgroup table object constant.
	 */
	public static final int AFFINITY_SUBGROUP = 81;
	
	/**
	 * The KPI Profile table object constant.
	 */
	public static final int KPI_PROFILE = 82;
	
	/**
	 * The KPI Profile Item table object constant.
	 */
	public static final int KPI_PROFILE_ITEM = 83;	

	/**
	 * The time objects
	 */
	public static final int YEAR = 38;
	/**
	 * Time objects are numbered 38 to 43, with EVENT last. In the DB levels EVENT comes first.
	 */
	public static final int SEASON = 39;
	public static final int QUARTER = 40;
	public static final int MONTH = 41;
	public static final int WEEK = 42;
	public static final int EVENT = 43;

	/**
	 * The cluster objects
	 */
	public static final int CLUSTER_SET = 44;
	/**
	 * The cluster constants are not contiguous. 46 and 47, between CLUSTER and CLUSTER_CRITERION,
	 * belong to DEPT_MASTER and AREA_MASTER.
	 */
	public static final int CLUSTER = 45;

	/**
	 *  The cluster criterion object.
	 */
	public static final int CLUSTER_CRITERION = 48;

	/**
	 *  The cluster group object.
	 */
	public static final int CLUSTER_GROUP = 49;

	/**
	 * The department and area master table object constants.
	 */
	public static final int DEPT_MASTER = 46;
	/**
	 * Object numbers are declared out of order across this class. Before adding one, check every
	 * object value: below MERCH_ASS (101) the highest in use is 83 (KPI_PROFILE_ITEM), and 84 to
	 * 100 are not used by any object constant.
	 */
	public static final int AREA_MASTER = 47;

        /**
         * The planogram group object.
         */
	public static final int PLANOGRAM_GROUP = 50;

	/**
	 * The assortment table object constants.
	 */
	public static final int ASSORTMENT = 51;
	/**
	 * These worksheet values form their own enumeration and reuse object numbers (3 is also
	 * DISTRICT, 2 is also REGION), so compare them only with each other.
	 */
	public static final int ASSORTMENT_PLANWORKSHEET = 3;
	public static final int SUBMITTED_PLANWORKSHEET = 2;

	/**
	 * The dimset template, level and member table object constants.
	 */
	public static final int DIMSET_TEMPLATE = 52;
	public static final int DIMSET_LEVEL = 53;
	public static final int DIMSET_MEMBER = 54;

	/**
	 * The subassortment member table object constants.
	 */
	public static final int SUBASSORT_MEMBER = 64;

	/**
	 * The annotation object table.
	 */
	public static final int ANNOTATION = 65;

	/**
	 * The plan group, plan master and plan version table object constants.
	 */
	public static final int PLAN_GROUP = 66;
	public static final int PLAN_MASTER = 67;
	public static final int PLAN_VERSION = 68;


	/**
	 * The lookup objects
	 */
	public static final int LOOKUP_TABLE = 70;
	public static final int LOOKUP_VALUE = 71;

	/**
	 * The print object segment table.
	 */
	public static final int SEGMENT_SET = 72;
	public static final int PRINT_SEGMENT = 73;
	public static final int OVERLAY = 74;

	/**
	 * The collaboration event object table.
	 */
	public static final int COLLABORATION_EVENT = 75;

	/**
	 * The team object table.
	 */
	public static final int TEAM = 76;

	/**
	 * The constant for fixture type
	 */
	public static final int CONTAINER = 1;
	/**
	 * Fixture types are a separate enumeration starting at 1. Among object constants the same
	 * numbers mean COMPANY, REGION and so on, so a fixture type must never be compared with an
	 * object constant.
	 */
	public static final int OPEN_SHELF = 2;
	public static final int PEGBOARD = 3;
	public static final int PEG = 4;
	public static final int FIXTURE_COMPONENT = 5;
	public static final int SCANNER_PEG = 6;
	public static final int UPRIGHT = 7;
	public static final int BEAM = 8;
	public static final int BACKBOARD = 9;
	public static final int SIGNAGE = 10;
	public static final int COLLATERAL = 11;
	public static final int HOOK = 12;

	//
	//  MERCHANDISING TYPE DEFINITIONS
	//
	public static final int MERCH_TYPE_PRODUCT = 1;
	public static final int MERCH_TYPE_TRAY = 2;
	public static final int MERCH_TYPE_CASE = 3;
	public static final int MERCH_TYPE_DISPLAY = 4;
	public static final int MERCH_TYPE_LOOSE_BIN = 5;

	//
	//  FIXTURE XYZ JUSTIFICATION DEFINITIONS
	//

	public static final int X_JUST_OFF = 0;
	/**
	 * Justification is set per axis, and 0 means off on every axis. Values compare only within one
	 * axis: 1 is LEFT for X, DOWN for Y and FRONT for Z.
	 */
	public static final int X_JUST_LEFT = 1;
	public static final int X_JUST_RIGHT = 2;
	public static final int X_JUST_CENTER = 3;

	public static final int Y_JUST_OFF = 0;
	public static final int Y_JUST_DOWN = 1;
	public static final int Y_JUST_UP = 2;
	

	public static final int Z_JUST_OFF = 0;
	public static final int Z_JUST_FRONT = 1;
	public static final int Z_JUST_BACK = 2;

	
	//
	// OBJECT NAME DEFINITION
	//

	/**
	 * The company object name constant.
	 */
	public static final String COMPANY_NAME = "company";

	/**
	 * The region object name constant.
	 */
	public static final String REGION_NAME = "region";

	/**
	 * The district object name constant.
	 */
	public static final String DISTRICT_NAME = "district";

	/**
	 * The store object name constant.
	 */
	public static final String STORE_NAME = "store";

	/**
	 * The department object name constant.
	 */
	public static final String DEPT_NAME = "dept";

	/**
	 * The area object name constant.
	 */
	public static final String AREA_NAME = "area";

	/**
	 * The section object name constant.
	 */
	public static final String SECTION_NAME = "section";

	/**
	 * The section master object name constant.
	 */
	public static final String SECTION_MASTER_NAME = "section_master";

	/**
	 * The area master object name constant.
	 */
	public static final String AREA_MASTER_NAME = "area_master";

	/**
	 * The department master object name constant.
	 */
	public static final String DEPT_MASTER_NAME = "dept_master";

	/**
	 * The planogram object name constant.
	 */
	public static final String PLANOGRAM_NAME = "planogram";

	/**
	 * The fixture object name constant.
	 */
	public static final String FIXTURE_NAME = "fixture";

	/**
	 * The subfixture object name constant.
	 */
	public static final String SUBFIXTURE_NAME = "subfixture";

	/**
	 * The product object name constant.
	 */
	public static final String PRODUCT_NAME = "product";

	/**
	 * The product specification object name constant.
	 */
	public static final String PRODUCT_SPEC_NAME = "product_spec";

	/**
	 * The fixture specification object name constant.
	 */
	public static final String FIXTURE_SPEC_NAME = "fixture_spec";

	/**
	 * The subfixture specification object name constant.
	 */
	public static final String SUBFIXTURE_SPEC_NAME = "subfixture_spec";

	/**
	 * The assignment object name constant.
	 */
	public static final String ASSIGNMENT_NAME = "assignment";

	/**
	 * The merchandising method object name constant.
	 */
	public static final String MERCH_METHOD_NAME = "merch_name";

	/**
	 * The sales figure location object name constant.
	 */
	public static final String LOC_SALESFIGURE_NAME = "location sales figure";

	/**
	 * The sales figure product object name constant.
	 */
	public static final String PROD_SALESFIGURE_NAME = "product sales figure";

	/**
	 * The sales figure composite object name constant.
	 */
	public static final String CRX_SALESFIGURE_NAME = "composite sales figure";

	/**
	 * The summary sales figure object name constant.
	 */
	public static final String SALES_SUMMARY_NAME = "sales summary";

	/**
	 * The product summary sales figure object name constant.
	 */
	public static final String PROD_SALES_SUMMARY_NAME = "product sales summary";

	/**
	 * The time object names constants.
	 */
	public static final String YEAR_NAME    = "Year";
	/**
	 * Time names are capitalised, unlike the lower-case location and merchandise names.
	 * Comparisons with String.equals are case-sensitive.
	 */
	public static final String SEASON_NAME  = "Season";
	public static final String QUARTER_NAME = "Quarter";
	public static final String MONTH_NAME   = "Month";
	public static final String WEEK_NAME    = "Week";
	public static final String EVENT_NAME   = "Event";

	/**
	 * The cluster objects object names constants.
	 */
	public static final String CLUSTER_SET_NAME         = "Cluster Set";
	public static final String CLUSTER_NAME             = "Cluster";
	public static final String CLUSTER_CRITERION_NAME   = "Cluster Criterion";
	public static final String CLUSTER_GROUP_NAME   	= "Cluster Group";

	/**
	 * The assortment object names constants.
	 */
	public static final String ASSORTMENT_NAME = "Assortment";

        /**
         * The planogram group object name constant.
         */
	public static final String PLANOGRAM_GROUP_NAME = "poggroup";

	/**
	 * The dimset template, level and member object names constants.
	 */
	public static final String DIMSET_TEMPLATE_NAME = "Dimension Set Template";
	public static final String DIMSET_LEVEL_NAME = "Dimension Set Level";
	public static final String DIMSET_MEMBER_NAME = "Dimension Set Menber";
	
	/**
	 * The gma object name constant.
	 */
	public static final String GMA_NAME = "gma";

	/**
	 * The division object name constant.
	 */
	public static final String DIVISION_NAME = "division";

	/**
	 * The subdivision object name constant.
	 */
	public static final String SUBDIVISION_NAME = "subdivision";

	/**
	 * The category object name constant.
	 */
	public static final String CATEGORY_NAME = "category";

	/**
	 * The subcategory1 object name constant.
	 */
	public static final String SUBCATEGORY1_NAME = "subcategory1";

	/**
	 * The subcategory2 object name constant.
	 */
	public static final String SUBCATEGORY2_NAME = "subcategory2";

	/**
	 * The subcategory3 object name constant.
	 */
	public static final String SUBCATEGORY3_NAME = "subcategory3";

	/**
	 * The subcategory4 object name constant.
	 */
	public static final String SUBCATEGORY4_NAME = "subcategory4";

	/**
	 * The subcategory5 object name constant.
	 */
	public static final String SUBCATEGORY5_NAME = "subcategory5";

	/**
	 * The subassortment member object names constants.
	 */
	public static final String SUBASSORT_MEMBER_NAME = "Subassortment Member";

	/**
	 * The annotation table object name constant.
	 */
	public static final String ANNOTATION_NAME = "annotation";

        /**
         * The segment set table object name constant.
         */
	public static final String SEGMENT_SET_NAME = "segment_set";

        /**
         * The print segment table object name constant.
         */
	public static final String PRINT_SEGMENT_NAME = "print_segment";

	/**
	 * The plan group master and plan version object name constants.
	 */
	public static final String PLAN_GROUP_NAME   = "Plan Group";
	public static final String PLAN_MASTER_NAME  = "Plan Master";
	public static final String PLAN_VERSION_NAME = "Plan Version";


	/**
	 * The collaboration event name
	 */
	public static final String COLLABORATION_EVENT_NAME = "Collaboration Event";


	/**
	 * The team name
	 */
	public static final String TEAM_NAME = "Team";

	/**
	 * The automatic result table object name constant.
	 */
	public static final String AUTO_RESULT_NAME = "Scenario";

        /**
         * The display category template object name constant.
         */
	public static final String DISPLAY_CATEGORY_TEMPLATE_NAME   = "Sequence Template";

        /**
         * The affinity group object names constants.
         */
	public static final String AFFINITY_GROUP_NAME 		    = "Affinity Group";

        /**
         * The affinity subgroup object names constants.
         */
	public static final String AFFINITY_SUBGROUP_NAME	    = "Affinity Subgroup";

	//
	// QUERY BIT DEFINITIONS
	//

	/**
	 * The placed product search constant.
	 */
	public static final int PLACED_PRODUCTS = 1;

	/**
	 * The unplaced product search constant.
	 */
	public static final int UNPLACED_PRODUCTS = 2;

	/**
	 * The deleted products search constant.
	 */
	public static final int DELETED_PRODUCTS = 4;


	/**
	 * The all product search constant.
	 */
	public static final int ALL_PRODUCTS = 7;

	/**
	 * The prior tag enumeration constant
	 */
	public static final int PRIOR = 1;

	/**
	 * The active tag enumeration constant
	 */
	public static final int ACTIVE = 2;

	/**
	 * The active-future tag enumeration constant
	 */
	public static final int ACTIVE_FUTURE = 3;

	/**
	 * The future tag enumeration constant
	 */
	public static final int FUTURE = 4;

	/**
	 * The unassigned tag enumeration constant
	 */
	public static final int UNASSIGNED = 5;

	/**
	 * The logging level 1 constant
	 */
	public static final int LOGGING_LEVEL1 = 1;

	/**
	 * The logging level 2 constant
	 */
	public static final int LOGGING_LEVEL2 = 2;

	/**
	 * The logging level 3 constant
	 */
	public static final int LOGGING_LEVEL3 = 3;

	//
	// MEASURE CONVERSION DEFINITIONS
	//

	/**
	 * The METERS MEASURE UNIT constant.
	 */
	public static final int METERS = 1;

	/**
	 * The INCHES MEASURE UNIT constant.
	 */
	public static final int INCHES = 2;

	/**
	 * The CENTIMETERS MEASURE UNIT constant.
	 */
	public static final int CENTIMETERS = 3;

	/**
	 * The FEET MEASURE UNIT constant.
	 */
	public static final int FEET = 4;

	/**
	 * The INVALID MEASURE (OR NO MEASURE)UNIT constant.
	 */
	public static final int INVALID = 0;

	/**
	 * The STRING_TYPE constant.
	 */
	public static final int STRING_TYPE = 1;

	/**
	 * The DECIMAL_TYPE constant.
	 */
	public static final int DECIMAL_TYPE = 2;

	/**
	 * The INTEGER_TYPE constant.
	 */
	public static final int INTEGER_TYPE = 3;

	/**
	 * The DATE_TYPE constant.
	 */
	public static final int DATE_TYPE = 4;

	/**
	 * The BIG_STRING_TYPE constant.
	 */
	public static final int BIG_STRING_TYPE = 5;

	/**
	 * The LINEAR constant.
	 */
	public static final int LINEAR = 6;

	/**
	 * The SQUARE constant.
	 */
	public static final int SQUARE = 7;

	/**
	 * The CUBIC constant.
	 */
	public static final int CUBIC = 8;

	/**
	 * The CALCULATION field constant.
	 */
	public static final int CALCULATION = 100;

	/**
	 * Defines for character defaulting
	 */
	public static final int STRING_DISPLAY_LENGTH = 80;
	/**
	 * Display lengths in characters: 80 and 255.
	 */
	public static final int BIG_STRING_DISPLAY_LENGTH = 255;

	/**
	 * Synchronizer interface related
	 */
	public static final String FIXTURE_MONIKER = "lv8loc_id";
	
	//
	// Data format enumeration
	//

	public static final int XML   = 1;
	/**
	 * Data format codes run from 1 to 8. They repeat values used by other groups here (XML is 1,
	 * as is METERS), so compare them only within this group.
	 */
	public static final int CSV   = 2;
	public static final int JDBC  = 3;
	public static final int XLS   = 4;
	public static final int SASXML = 5;
	public static final int RSMDB = 6;
	public static final int WORKDB = 7;
	public static final int SAX   = 8;

	//
	// Error code
	//
    /** The general already-exists error constant. */
    public static final int ERR_ALREADY_EXISTS = 1;

    /** The general missing required error constant. */
    public static final int ERR_MISSING_REQUIRED = 2;

    /** The general bounds-check error constant. */
    public static final int ERR_BOUNDS_CHECK = 3;

    /** The general is-all-wrong error constant. */
    public static final int ERR_SOMETHING_BAD = 666; 


     /**
    * DB-specific levels
    */
    public static final int DB_EVENT        = 45;
    /**
     * DB time levels are not ordered like the time object constants. DB_EVENT (45) sits below
     * DB_YEAR (47), while EVENT (43) sits above YEAR (38), so no fixed offset converts between
     * them; use the lookup methods.
     */
    public static final int DB_YEAR         = 47;
    public static final int DB_SEASON       = 48;
    public static final int DB_QUARTER      = 49;
    public static final int DB_MONTH        = 50;
    public static final int DB_WEEK         = 51;
    public static final int DB_CLUSTER_SET  = 1001;
    public static final int DB_CLUSTER      = 1002;
    public static final int DB_LV1LOC       = 1;
    public static final int DB_LV2LOC       = 2;
    public static final int DB_LV3LOC       = 3;
    public static final int DB_LV4LOC       = 4;
    /**
     * DB_LV10LOC has no entry in either lookup method, so converting it gives -1.
     */
    public static final int DB_LV10LOC      = 10;
    /**
     * DB_LVnCMAST is 10 + n for n = 1 to 9, where n is the merchandise level returned by
     * getMerchLevel.
     */
    public static final int DB_LV1CMAST     = 11;
    public static final int DB_LV2CMAST     = 12;
    public static final int DB_LV3CMAST     = 13;
    public static final int DB_LV4CMAST     = 14;
    public static final int DB_LV5CMAST     = 15;
    public static final int DB_LV6CMAST     = 16;
    public static final int DB_LV7CMAST     = 17;
    public static final int DB_LV8CMAST     = 18;
    public static final int DB_LV9CMAST     = 19;
    /**
     * The lookup methods pair this level with PRODUCT_SPEC, not PRODUCT.
     */
    public static final int DB_LV10MAST     = 20;   //This is the product level

	/**
	 * The  keep/drop enumeration constants.
	 */
	public static final int DROP_PRODUCTS = 0;
	/**
	 * DROP_PRODUCTS is 0, so an int field that was never set reads as drop.
	 */
	public static final int KEEP_PRODUCTS = 1;

	/**
	 * The data access operation enumeration constants.
	 */
	public static final int READ = 1;
	public static final int INSERT = 2;
	public static final int UPDATE = 3;
	public static final int DELETE = 4;

	/**
	 * The dimension type enumeration constants.
	 */
	public static final int DIM_LOC   = 1;
	public static final int DIM_MERCH = 2;
	public static final int DIM_TIME  = 3;

	/**
	 * The user status enumeration constants.
	 */
	public static final int OWNER    = 1;
	public static final int EDITOR   = 2;
	public static final int REVIEWER = 3;

	/**
	 * The null user id constant.
	 */
	public static final int NULL_USER_KEY = -9999;

	/** The unit of measure metric constant. */
	public static final int METRIC = 1;
	/** The unit of measure english constant. */
	public static final int ENGLISH = 2;

	//
	// Enumeration for user_pref booleans
	//
	public static final int ASSIGN_UNAPPROVED = 0;
	/**
	 * ASSIGN_* and NOTIFICATION_* are two separate settings that both use 0 to 2. The same number
	 * means different things in each.
	 */
	public static final int ASSIGN_APPROVED   = 1;
	public static final int ASSIGN_BOTH       = 2;
	public static final int NOTIFICATION_NONE = 0;
	public static final int NOTIFICATION_REQUIRE_RESPONSE_ONLY = 1;
	public static final int NOTIFICATION_ALL = 2;

    /** The unique constraint violation code for DB2. */
    public static final String UNIQUE_CONSTRAINT_VIOLATION_DB2 = "23505";
    
    /** The integrity constraint violation code for Oracle. */
    public static final String INTEGRITY_CONSTRAINT_VIOLATION_ORA = "23000";    

    /** The planogram fixture type constant. **/
	public static final int FIXTURE_TYPE_POG_DELETED = -2;
	/**
	 * The filter values 0, -1 and -2 lie outside the 1 to 12 range of the fixture types, so none
	 * of them can equal a real fixture type.
	 */
	public static final int FIXTURE_TYPE_POG = -1;
	public static final int FIXTURE_TYPE_ALL = 0;
    
    /** The person-role constants */
    public static final int RTLSPCPLAN = 540;
    public static final int RTLSPCOPT = 541;
    public static final int RTLSPCOLB = 6969;
    
    /** The auto fill constants. **/
    public static final int AUTO_FILL_NOT_DEFINED = -1;
    /**
     * Auto fill and gap use -1 for not defined, while auto orientation uses 0. Test each group
     * against its own NOT_DEFINED constant rather than a shared sentinel.
     */
    public static final int AUTO_FILL_WITHIN_FIXTURE = 0;
    public static final int AUTO_FILL_ACROSS_FIXTURES = 1;

	/** The gap constants. **/
	public static final int GAP_NOT_DEFINED = -1;
	public static final int GAP_BETWEEN_PRODUCTS = 0;
	public static final int GAP_BETWEEN_FACINGS = 1;

    /** The auto orientation constants. **/
    public static final int AUTO_ORIENT_NOT_DEFINED = 0;
    public static final int AUTO_ORIENT_HORIZONTAL = 1;
    public static final int AUTO_ORIENT_VERTICAL = 2;
    public static final int AUTO_ORIENT_MIXED = 3;
    /**
     * The SST orientations are negative, outside the 0 to 3 range of the other orientations.
     */
    public static final int AUTO_ORIENT_SST_HORIZONTAL = -1;
    public static final int AUTO_ORIENT_SST_VERTICAL = -2;

	/** The fill direction constants. **/
	public final static int	Fill_Mirror = -1;
	/**
	 * Fill_Unknown is 0 and Fill_Mirror is -1. Values 1 to 8 are not grouped by direction:
	 * Left2RightUp is 5 but Right2LeftUp is 8.
	 */
	public final static int	Fill_Unknown = 0;
	public final static int	Fill_Left2RightDown = 1;
	public final static int	Fill_Right2LeftDown = 2;
	public final static int	Fill_SnakingStartLeftDown  = 3;
	public final static int	Fill_SnakingStartRightDown = 4;
	public final static int	Fill_Left2RightUp = 5;
	public final static int	Fill_SnakingStartLeftUp  = 6;
	public final static int	Fill_SnakingStartRightUp = 7;
	public final static int	Fill_Right2LeftUp = 8;	

	/**
	 * Returns RSM type from DB level.
	 *
	 * @param db_level	The DB level.
	 *
	 * @return	The RSM type.
	 */
	public static int getRSMTypeFromDBLevel(int db_level)
	{
		// The first match wins, and DB levels share numbers with RSM types: DB_EVENT and CLUSTER
		// are both 45, and DB_LV1LOC and COMPANY are both 1. Pass only DB levels here, never an
		// RSM type, or the result is silently wrong.
		if (db_level == DB_EVENT)		return EVENT;
		if (db_level == DB_YEAR)		return YEAR;
		if (db_level == DB_SEASON)		return SEASON;
		if (db_level == DB_QUARTER)		return QUARTER;
		if (db_level == DB_MONTH)		return MONTH;
		if (db_level == DB_WEEK)		return WEEK;
		// Cluster levels are 1001 and 1002, far from the 1 to 51 range of the other DB levels.
		if (db_level == DB_CLUSTER_SET)	return CLUSTER_SET;
		if (db_level == DB_CLUSTER)		return CLUSTER;
		// Location levels 1 to 4 map onto COMPANY to STORE, which carry the same numbers.
		if (db_level == DB_LV1LOC)      return COMPANY;
		if (db_level == DB_LV2LOC)      return REGION;
		if (db_level == DB_LV3LOC)      return DISTRICT;
		if (db_level == DB_LV4LOC)      return STORE;
		// DB_LV1CMAST to DB_LV9CMAST (11 to 19) map in order onto GMA to SUBCATEGORY5 (15 to 23),
		// so the RSM type is the DB level plus 4 throughout this block.
		if (db_level == DB_LV1CMAST)    return GMA;
		if (db_level == DB_LV2CMAST)    return DIVISION;
		if (db_level == DB_LV3CMAST)    return SUBDIVISION;
		if (db_level == DB_LV4CMAST)    return CATEGORY;
		if (db_level == DB_LV5CMAST)    return SUBCATEGORY1;
		if (db_level == DB_LV6CMAST)    return SUBCATEGORY2;
		if (db_level == DB_LV7CMAST)    return SUBCATEGORY3;
		if (db_level == DB_LV8CMAST)    return SUBCATEGORY4;
		if (db_level == DB_LV9CMAST)    return SUBCATEGORY5;
		// The product level maps to PRODUCT_SPEC (12), not PRODUCT (11).
		if (db_level == DB_LV10MAST)    return PRODUCT_SPEC;

		// Levels not listed, including DB_LV10LOC, yield -1 rather than OBJECT_INVALID (0), so
		// callers must test for -1 explicitly.
		return -1;
	}

	/**
	 * Returns DB level from RSM type.
	 *
	 * @param rsm_type	The RSM type.
	 *
	 * @return	The DB level.
	 */
	public static int getDBLevelFromRSMType(int rsm_type)
	{
		// This mirrors getRSMTypeFromDBLevel. A pair added or changed in one method must also
		// change in the other so that a mapped value survives a round trip, e.g. CATEGORY 18 to DB
		// level 14 and back to 18.
		if (rsm_type == EVENT)			return DB_EVENT;
		if (rsm_type == YEAR)			return DB_YEAR;
		if (rsm_type == SEASON)			return DB_SEASON;
		if (rsm_type == QUARTER)		return DB_QUARTER;
		if (rsm_type == MONTH)			return DB_MONTH;
		if (rsm_type == WEEK)			return DB_WEEK;
		if (rsm_type == CLUSTER_SET)	return DB_CLUSTER_SET;
		if (rsm_type == CLUSTER)		return DB_CLUSTER;
		if (rsm_type == COMPANY)        return DB_LV1LOC;
		if (rsm_type == REGION)         return DB_LV2LOC;
		if (rsm_type == DISTRICT)       return DB_LV3LOC;
		if (rsm_type == STORE)       	return DB_LV4LOC;
		if (rsm_type == GMA)    		return DB_LV1CMAST;
		if (rsm_type == DIVISION)    	return DB_LV2CMAST;
		if (rsm_type == SUBDIVISION)   	return DB_LV3CMAST;
		if (rsm_type == CATEGORY)    	return DB_LV4CMAST;
		if (rsm_type == SUBCATEGORY1)   return DB_LV5CMAST;
		if (rsm_type == SUBCATEGORY2)   return DB_LV6CMAST;
		if (rsm_type == SUBCATEGORY3)   return DB_LV7CMAST;
		if (rsm_type == SUBCATEGORY4)    return DB_LV8CMAST;
		if (rsm_type == SUBCATEGORY5)    return DB_LV9CMAST;
		if (rsm_type == PRODUCT_SPEC)   return DB_LV10MAST;

		// Types not listed, including PRODUCT and OBJECT_INVALID, yield -1.
		return -1;
	}

	/**
	 * Returns merchandising type corresponding to the merchandising level in DB
	 *
	 * @param merch_level The merch level.
	 *
	 * @return The merchandising type.
	 */
	public static int getMerchTypeFromDBMerchLevel(int merch_level)
	{
		// Assumes GMA through SUBCATEGORY5 are numbered 15 to 23 with no gaps. Level 1 gives 15
		// (GMA), level 4 gives 18 (CATEGORY) and level 9 gives 23 (SUBCATEGORY5). There is no
		// range check, so level 0 gives 14 (SUBFIXTURE_SPEC) and level 10 gives 24 (ASSIGNMENT).
		// Renumbering any of those nine constants changes what this returns.
		return GMA + merch_level - 1;
	}

	/**
	 * Returns DB level corresponding to the merchandising type
	 *
	 * @param merch_type The merchandising type.
	 *
	 * @return The merchandising level
	 */
	public static int getMerchLevel(int merch_type)
	{
		// This is the inverse of getMerchTypeFromDBMerchLevel for GMA through SUBCATEGORY5. Level
		// n here matches DB_LVnCMAST, whose value is 10 + n; for example, CATEGORY is level 4 and
		// DB level 14. Any other type, including PRODUCT_SPEC, gives -1.
		switch (merch_type) {
		case GMA:         return 1;
		case DIVISION:    return 2;
		case SUBDIVISION: return 3;
		case CATEGORY:    return 4;
		case SUBCATEGORY1: return 5;
		case SUBCATEGORY2: return 6;
		case SUBCATEGORY3: return 7;
		case SUBCATEGORY4: return 8;
		case SUBCATEGORY5: return 9;
		default:
			return -1;
		}
	}

}
