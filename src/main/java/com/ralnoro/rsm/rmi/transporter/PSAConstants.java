/*
 * Defines the integer field numbers used to decode PSA data, and converts four kinds of PSA codes
 * into RSM values: placement codes to justification numbers, font sizes to fixed strings, shelf
 * types to physics type numbers, and orientation indexes to orientation, rotation and slope
 * triples. Every member is static, so callers use the class without creating an instance. Field
 * numbers come in one group per object kind, and each group starts again at 1, so the same number
 * means different fields in a Project, Product or Drawing record. The only shared mutable state is
 * the orientation table, built on the first convertAxisPositions call under the class lock and
 * reused afterwards.
 */
package com.ralnoro.rsm.rmi.transporter;

public class PSAConstants {
	/**
	 * Lazily built table of 24 AxisPosition entries, indexed by PSA orientation number 0 to 23. It
	 * stays null until the first convertAxisPositions call and is then kept for the life of the
	 * class. Each call returns one of these same shared objects rather than a new one, so a caller
	 * that calls a setter on the result changes what every later caller gets.
	 */
	static private AxisPosition[] m_axisConversions = null;
	
	public final static String PSA_DELIMITER = ",";

	/**
	 * Task/tab/object names
	 */
	public final static String PROJECT_LABEL = "Project";
	/**
	 * Plain-word names of the object kinds, one per kind. The tab numbers below and the decode ID
	 * groups further down follow the same kinds, but nothing in this class links a label to its
	 * number, so the pairing holds only by name.
	 */
	public final static String PLANOGRAM_LABEL = "Planogram";
	public final static String FIXTURE_LABEL = "Fixture";
	public final static String PRODUCT_LABEL = "Product";
	public final static String POSITION_LABEL = "Position";
	public final static String DRAWING_LABEL = "Drawing";
	public final static String SEGMENT_LABEL = "Segment";
	public final static String PERFORMANCE_LABEL = "Performance";
	
	/**
	 * Tabs 
	 */
	public final static int OBJECT_INVALID = 0;
	/**
	 * Tab numbers run from 1 to 7, with 0 reserved as the invalid marker, so an int field left at
	 * its Java default of 0 reads as OBJECT_INVALID until it is assigned. The first decode IDs of
	 * every group also use 1 to 7, so an int on its own does not say whether it is a tab number or
	 * a field number.
	 */
	public final static int PROJECT = 1;
	public final static int PLANOGRAM = 2;
	public final static int FIXTURE = 3;
	public final static int PRODUCT = 4;
	public final static int POSITION = 5;
	public final static int SEGMENT = 6;
	public final static int PERFORMANCE = 7;
	
	/**
	 * Default Colors
	 */
	public final static long DEFAULT_PLANOGRAM_COLOR = 12632256;		/* grey */
	/**
	 * Colors are stored as long values rather than int. DEFAULT_FIXTURE_COLOR and
	 * DEFAULT_PEGBOARD_COLOR hold the same number, as do DEFAULT_SHELF_COLOR and
	 * DEFAULT_PRODUCT_COLOR. They are still separate constants, so changing one of a pair leaves
	 * the other unchanged.
	 */
	public final static long DEFAULT_FIXTURE_COLOR = 4227200;
	public final static long DEFAULT_SHELF_COLOR = 8421504;
	public final static long DEFAULT_NOTCH_BAR_COLOR = 32896;
	public final static long DEFAULT_DIVIDER_COLOR = 4210752;
	public final static long DEFAULT_PEGBOARD_COLOR = 4227200;
	public final static long DEFAULT_PRODUCT_COLOR = 8421504;
	
	/**
	 * Default peg dimensions
	 */
	public final static double DEFAULT_PEG_GAP_X_METRIC	= 0.00635;
	/**
	 * Peg sizes come in metric and US pairs whose values differ by a factor of 0.0254: 0.25 ×
	 * 0.0254 = 0.00635, 0.4 × 0.0254 = 0.01016 and 1.2 × 0.0254 = 0.03048. Edit each pair together
	 * so that this factor still holds between the two values.
	 */
	public final static double DEFAULT_PEG_GAP_Y_METRIC	= 0.00635;
	/**
	 * US partner of DEFAULT_PEG_GAP_X_METRIC, at 0.25; multiplied by 0.0254 it gives the metric
	 * 0.00635.
	 */
	public final static double EFAULT_PEG_GAP_X_US = 0.25;
	public final static double DEFAULT_PEG_GAP_Y_US	= 0.25;
	public final static double DEFAULT_PEG_Y_METRIC = 0.00635;
	public final static double DEFAULT_PEG_Y_US = 0.25;
	public final static double DEFAULT_PEG_HEIGHT_METRIC = 0.01016;
	public final static double DEFAULT_PEG_HEIGHT_US = 0.4;
	public final static double DEFAULT_PEG_WIDTH_METRIC = 0.03048;
	public final static double DEFAULT_PEG_WIDTH_US = 1.2;
	
	
	/**
	 * Shelf Types
	 */
	public final static int SHELF_TYPE_SHELF = 0;
	/**
	 * Shelf type codes run from 0 to 12 with no gaps. They are the input to convertShelfType,
	 * which reduces the thirteen codes to three output numbers.
	 */
	public final static int SHELF_TYPE_CHEST = 1;
	public final static int SHELF_TYPE_BIN = 2;
	public final static int SHELF_TYPE_POLYGONAL_SHELF = 3;
	public final static int SHELF_TYPE_ROD = 4;
	public final static int SHELF_TYPE_LATERAL_ROD = 5;
	public final static int SHELF_TYPE_BAR = 6;
	public final static int SHELF_TYPE_PEGBOARD = 7;
	public final static int SHELF_TYPE_MULTI_ROW_PEGBOARD = 8;
	public final static int SHELF_TYPE_CURVED_ROD = 9;
	public final static int SHELF_TYPE_OBSTRUCTION = 10;
	public final static int SHELF_TYPE_SIGN = 11;
	public final static int SHELF_TYPE_GRAVITY_FEED = 12;
	
	/**
	 * PSA Justs (placement types)
	 */
	public final static int JUST_DEFAULT = 0;
	/**
	 * Placement codes 0 to 4 are the placement argument of the justification converters. Those
	 * methods give 0, 1 and 2 the same result and split only 3 and 4 by direction, so JUST_STACK
	 * and JUST_SPREAD convert identically.
	 */
	public final static int JUST_MANUAL = 1;
	public final static int JUST_EDGE = 2;
	public final static int JUST_STACK = 3;
	public final static int JUST_SPREAD = 4;

	/**
	 * Project Decode IDs 
	 */
	public final static int PROJECT_NAME = 1;
	/**
	 * Project IDs are built as a chain, each one the previous value plus 1, starting from
	 * PROJECT_NAME at 1: PROJECT_KEY is 2 and PROJECT_PRIMARY_KEY is 3. Every later value depends
	 * on the one before it, so inserting or removing a line renumbers every Project ID after that
	 * point. The trailing numeric comments are hand-written checkpoints and would then need
	 * updating as well.
	 */
	public final static int PROJECT_KEY = PROJECT_NAME + 1;
	public final static int PROJECT_PRIMARY_KEY	= PROJECT_KEY +	1;							// 3
	public final static int PROJECT_LAYOUT_FILE	= PROJECT_PRIMARY_KEY +	1;
	public final static int PROJECT_MOVEMENT_PERIOD	= PROJECT_LAYOUT_FILE +	1;
	public final static int PROJECT_CASE_MULTIPLE = PROJECT_MOVEMENT_PERIOD + 1;			// 6
	public final static int PROJECT_DAYS_SUPPLY	= PROJECT_CASE_MULTIPLE + 1;
	public final static int PROJECT_DEMAND_CYCLE_LENGTH	= PROJECT_DAYS_SUPPLY +	1;
	public final static int PROJECT_PEAK_SAFETY_FACTOR = PROJECT_DEMAND_CYCLE_LENGTH + 1;	// 9
	public final static int PROJECT_BACKROOM_STOCK = PROJECT_PEAK_SAFETY_FACTOR +	1;
	public final static int PROJECT_PEG_ID = PROJECT_BACKROOM_STOCK + 1;			// 11
	public final static int PROJECT_MEASUREMENT	= PROJECT_PEG_ID +	1;
	public final static int PROJECT_NUMBER_OF_STORES = PROJECT_MEASUREMENT +	1;
	/**
	 * Merch settings repeat as nine fields per axis in the order MIN, MAX, UPRIGHTS, CAPS,
	 * PLACEMENT, NUMBER, SIZE, DIRECTION, SQUEEZE, first for X, then Y, then Z. For Project, X
	 * covers 14 to 22, Y covers 23 to 31 and Z covers 32 to 40. Product, Planogram, Fixture and
	 * Position use the same nine-field order, each starting from a different number.
	 */
	public final static int PROJECT_MERCHXMIN =	PROJECT_NUMBER_OF_STORES +	1;
	public final static int PROJECT_MERCHXMAX =	PROJECT_MERCHXMIN +	1;
	public final static int PROJECT_MERCHXUPRIGHTS = PROJECT_MERCHXMAX +	1;
	public final static int PROJECT_MERCHXCAPS = PROJECT_MERCHXUPRIGHTS + 1;			// 17
	public final static int PROJECT_MERCHXPLACEMENT = PROJECT_MERCHXCAPS + 1;			// 18
	public final static int PROJECT_MERCHXNUMBER = PROJECT_MERCHXPLACEMENT + 1;			// 19
	public final static int PROJECT_MERCHXSIZE = PROJECT_MERCHXNUMBER + 1;
	public final static int PROJECT_MERCHXDIRECTION = PROJECT_MERCHXSIZE + 1;			// 21
	public final static int PROJECT_MERCHXSQUEEZE =	PROJECT_MERCHXDIRECTION	+ 1;
	public final static int PROJECT_MERCHYMIN = PROJECT_MERCHXSQUEEZE + 1;				// 23
	public final static int PROJECT_MERCHYMAX = PROJECT_MERCHYMIN +	1;
	public final static int PROJECT_MERCHYUPRIGHTS =	PROJECT_MERCHYMAX	+ 1;
	public final static int PROJECT_MERCHYCAPS =	PROJECT_MERCHYUPRIGHTS + 1;			// 26
	public final static int PROJECT_MERCHYPLACEMENT =	PROJECT_MERCHYCAPS + 1;			// 27
	public final static int PROJECT_MERCHYNUMBER = PROJECT_MERCHYPLACEMENT + 1;			// 28
	public final static int PROJECT_MERCHYSIZE = PROJECT_MERCHYNUMBER + 1;
	public final static int PROJECT_MERCHYDIRECTION =	PROJECT_MERCHYSIZE	+ 1;
	public final static int PROJECT_MERCHYSQUEEZE	= PROJECT_MERCHYDIRECTION + 1;
	public final static int PROJECT_MERCHZMIN = PROJECT_MERCHYSQUEEZE	+ 1;
	public final static int PROJECT_MERCHZMAX = PROJECT_MERCHZMIN + 1;
	public final static int PROJECT_MERCHZUPRIGHTS = PROJECT_MERCHZMAX +	1;
	public final static int PROJECT_MERCHZCAPS = PROJECT_MERCHZUPRIGHTS + 1;			// 35
	public final static int PROJECT_MERCHZPLACEMENT = PROJECT_MERCHZCAPS + 1;			// 36
	public final static int PROJECT_MERCHZNUMBER = PROJECT_MERCHZPLACEMENT + 1;
	public final static int PROJECT_MERCHZSIZE = PROJECT_MERCHZNUMBER + 1;
	public final static int PROJECT_MERCHZDIRECTION = PROJECT_MERCHZSIZE + 1;
	public final static int PROJECT_MERCHZSQUEEZE =	PROJECT_MERCHZDIRECTION	+ 1;
	/**
	 * Twenty-eight demand slots follow the Z merch block, numbered 41 to 68, so PROJECT_DEMAND_n
	 * equals 40 + n. Planogram has only seven demand slots, so a demand index above 7 has no
	 * Planogram counterpart.
	 */
	public final static int PROJECT_DEMAND_1 = PROJECT_MERCHZSQUEEZE + 1;				// 41
	public final static int PROJECT_DEMAND_2 = PROJECT_DEMAND_1 + 1;
	public final static int PROJECT_DEMAND_3 = PROJECT_DEMAND_2 + 1;
	public final static int PROJECT_DEMAND_4 = PROJECT_DEMAND_3 + 1;
	public final static int PROJECT_DEMAND_5 = PROJECT_DEMAND_4 + 1;
	public final static int PROJECT_DEMAND_6 = PROJECT_DEMAND_5 + 1;
	public final static int PROJECT_DEMAND_7 = PROJECT_DEMAND_6 + 1;
	public final static int PROJECT_DEMAND_8 = PROJECT_DEMAND_7 + 1;
	public final static int PROJECT_DEMAND_9 = PROJECT_DEMAND_8 + 1;
	public final static int PROJECT_DEMAND_10 =	PROJECT_DEMAND_9 + 1;
	public final static int PROJECT_DEMAND_11 =	PROJECT_DEMAND_10 + 1;
	public final static int PROJECT_DEMAND_12 =	PROJECT_DEMAND_11 +	1;
	public final static int PROJECT_DEMAND_13 =	PROJECT_DEMAND_12 +	1;
	public final static int PROJECT_DEMAND_14 =	PROJECT_DEMAND_13 +	1;
	public final static int PROJECT_DEMAND_15 =	PROJECT_DEMAND_14 +	1;
	public final static int PROJECT_DEMAND_16 =	PROJECT_DEMAND_15 +	1;
	public final static int PROJECT_DEMAND_17 =	PROJECT_DEMAND_16 +	1;
	public final static int PROJECT_DEMAND_18 =	PROJECT_DEMAND_17 +	1;					// 58
	public final static int PROJECT_DEMAND_19 =	PROJECT_DEMAND_18 +	1;
	public final static int PROJECT_DEMAND_20 =	PROJECT_DEMAND_19 +	1;
	public final static int PROJECT_DEMAND_21 =	PROJECT_DEMAND_20 +	1;
	public final static int PROJECT_DEMAND_22 =	PROJECT_DEMAND_21 +	1;
	public final static int PROJECT_DEMAND_23 =	PROJECT_DEMAND_22 +	1;
	public final static int PROJECT_DEMAND_24 =	PROJECT_DEMAND_23 +	1;
	public final static int PROJECT_DEMAND_25 =	PROJECT_DEMAND_24 +	1;
	public final static int PROJECT_DEMAND_26 =	PROJECT_DEMAND_25 +	1;					// 66
	public final static int PROJECT_DEMAND_27 =	PROJECT_DEMAND_26 +	1;
	public final static int PROJECT_DEMAND_28 =	PROJECT_DEMAND_27 +	1;					// 68
	
	/**
	 * The six inventory model fields take 69 to 74. Planogram uses the same six names at 200 to
	 * 205, so fields with matching names in different groups do not have matching numbers.
	 */
	public final static int PROJECT_INVENTORY_MODEL_MANUAL = PROJECT_DEMAND_28 + 1;		// 69
	public final static int PROJECT_INVENTORY_MODEL_CASE_MULTIPLE = PROJECT_INVENTORY_MODEL_MANUAL	+ 1;
	public final static int PROJECT_INVENTORY_MODEL_DAYS_SUPPLY	= PROJECT_INVENTORY_MODEL_CASE_MULTIPLE	+ 1;
	public final static int PROJECT_INVENTORY_MODEL_PEAK = PROJECT_INVENTORY_MODEL_DAYS_SUPPLY + 1;
	public final static int PROJECT_INVENTORY_MODEL_MIN_UNITS = PROJECT_INVENTORY_MODEL_PEAK +	1;	// 73
	public final static int PROJECT_INVENTORY_MODEL_MAX_UNITS = PROJECT_INVENTORY_MODEL_MIN_UNITS +	1;
	
	/**
	 * Fifty numbered value fields run from 75 to 124, so PROJECT_VALUE_n equals 74 + n. Project is
	 * the only group here that puts its VALUE block ahead of its DESC block; Product, Planogram,
	 * Fixture and Position put DESC first. Code that walks these blocks by offset therefore cannot
	 * assume one order for every group.
	 */
	public final static int PROJECT_VALUE_1	= PROJECT_INVENTORY_MODEL_MAX_UNITS	+ 1;		// 75
	public final static int PROJECT_VALUE_2	= PROJECT_VALUE_1 +	1;
	public final static int PROJECT_VALUE_3	= PROJECT_VALUE_2 +	1;
	public final static int PROJECT_VALUE_4	= PROJECT_VALUE_3 +	1;
	public final static int PROJECT_VALUE_5	= PROJECT_VALUE_4 +	1;
	public final static int PROJECT_VALUE_6	= PROJECT_VALUE_5 +	1;
	public final static int PROJECT_VALUE_7	= PROJECT_VALUE_6 +	1;
	public final static int PROJECT_VALUE_8	= PROJECT_VALUE_7 +	1;
	public final static int PROJECT_VALUE_9	= PROJECT_VALUE_8 +	1;
	public final static int PROJECT_VALUE_10 =	PROJECT_VALUE_9	+ 1;
	public final static int PROJECT_VALUE_11 =	PROJECT_VALUE_10 +	1;
	public final static int PROJECT_VALUE_12 =	PROJECT_VALUE_11 +	1;
	public final static int PROJECT_VALUE_13 =	PROJECT_VALUE_12 +	1;
	public final static int PROJECT_VALUE_14 =	PROJECT_VALUE_13 +	1;
	public final static int PROJECT_VALUE_15 =	PROJECT_VALUE_14 +	1;
	public final static int PROJECT_VALUE_16 =	PROJECT_VALUE_15 +	1;
	public final static int PROJECT_VALUE_17 =	PROJECT_VALUE_16 +	1;
	public final static int PROJECT_VALUE_18 =	PROJECT_VALUE_17 +	1;
	public final static int PROJECT_VALUE_19 =	PROJECT_VALUE_18 +	1;
	public final static int PROJECT_VALUE_20 =	PROJECT_VALUE_19 +	1;
	public final static int PROJECT_VALUE_21 =	PROJECT_VALUE_20 +	1;
	public final static int PROJECT_VALUE_22 =	PROJECT_VALUE_21 +	1;
	public final static int PROJECT_VALUE_23 =	PROJECT_VALUE_22 +	1;
	public final static int PROJECT_VALUE_24 =	PROJECT_VALUE_23 +	1;
	public final static int PROJECT_VALUE_25 =	PROJECT_VALUE_24 +	1;
	public final static int PROJECT_VALUE_26 =	PROJECT_VALUE_25 +	1;
	public final static int PROJECT_VALUE_27 =	PROJECT_VALUE_26 +	1;
	public final static int PROJECT_VALUE_28 =	PROJECT_VALUE_27 +	1;		// 102
	public final static int PROJECT_VALUE_29 =	PROJECT_VALUE_28 +	1;
	public final static int PROJECT_VALUE_30 =	PROJECT_VALUE_29 +	1;		// 104
	public final static int PROJECT_VALUE_31 =	PROJECT_VALUE_30 +	1;		// 105
	public final static int PROJECT_VALUE_32 =	PROJECT_VALUE_31 +	1;		// 106
	public final static int PROJECT_VALUE_33 =	PROJECT_VALUE_32 +	1;		// 107
	public final static int PROJECT_VALUE_34 =	PROJECT_VALUE_33 +	1;		// 108
	public final static int PROJECT_VALUE_35 =	PROJECT_VALUE_34 +	1;		// 109
	public final static int PROJECT_VALUE_36 =	PROJECT_VALUE_35 +	1;		// 110
	public final static int PROJECT_VALUE_37 =	PROJECT_VALUE_36 +	1;		// 111
	public final static int PROJECT_VALUE_38 =	PROJECT_VALUE_37 +	1;		// 112
	public final static int PROJECT_VALUE_39 =	PROJECT_VALUE_38 +	1;		// 113
	public final static int PROJECT_VALUE_40 =	PROJECT_VALUE_39 +	1;		// 114
	public final static int PROJECT_VALUE_41 =	PROJECT_VALUE_40 +	1;		// 115
	public final static int PROJECT_VALUE_42 =	PROJECT_VALUE_41 +	1;		// 116
	public final static int PROJECT_VALUE_43 =	PROJECT_VALUE_42 +	1;		// 117
	public final static int PROJECT_VALUE_44 =	PROJECT_VALUE_43 +	1;		// 118
	public final static int PROJECT_VALUE_45 =	PROJECT_VALUE_44 +	1;		// 119
	public final static int PROJECT_VALUE_46 =	PROJECT_VALUE_45 +	1;		// 120
	public final static int PROJECT_VALUE_47 =	PROJECT_VALUE_46 +	1;		// 121
	public final static int PROJECT_VALUE_48 =	PROJECT_VALUE_47 +	1;		// 122
	public final static int PROJECT_VALUE_49 =	PROJECT_VALUE_48 +	1;		// 123
	public final static int PROJECT_VALUE_50 =	PROJECT_VALUE_49 +	1;		// 124
	
	/**
	 * Fifty description fields take 125 to 174. Field n sits at PROJECT_DESC_1 + n - 1, so
	 * PROJECT_DESC_20 is 125 + 19 = 144.
	 */
	public final static int PROJECT_DESC_1 = PROJECT_VALUE_50 +	1;			// 125
	public final static int PROJECT_DESC_2 = PROJECT_DESC_1 + 1;
	public final static int PROJECT_DESC_3 = PROJECT_DESC_2 + 1;
	public final static int PROJECT_DESC_4 = PROJECT_DESC_3 + 1;
	public final static int PROJECT_DESC_5 = PROJECT_DESC_4 + 1;
	public final static int PROJECT_DESC_6 = PROJECT_DESC_5 + 1;
	public final static int PROJECT_DESC_7 = PROJECT_DESC_6 + 1;
	public final static int PROJECT_DESC_8 = PROJECT_DESC_7 + 1;
	public final static int PROJECT_DESC_9 = PROJECT_DESC_8 + 1;
	public final static int PROJECT_DESC_10	= PROJECT_DESC_9 + 1;
	public final static int PROJECT_DESC_11	= PROJECT_DESC_10 +	1;
	public final static int PROJECT_DESC_12	= PROJECT_DESC_11 +	1;
	public final static int PROJECT_DESC_13	= PROJECT_DESC_12 +	1;
	public final static int PROJECT_DESC_14	= PROJECT_DESC_13 +	1;
	public final static int PROJECT_DESC_15	= PROJECT_DESC_14 +	1;
	public final static int PROJECT_DESC_16	= PROJECT_DESC_15 +	1;
	public final static int PROJECT_DESC_17	= PROJECT_DESC_16 +	1;
	public final static int PROJECT_DESC_18	= PROJECT_DESC_17 +	1;
	public final static int PROJECT_DESC_19	= PROJECT_DESC_18 +	1;
	public final static int PROJECT_DESC_20	= PROJECT_DESC_19 +	1;
	public final static int PROJECT_DESC_21	= PROJECT_DESC_20 +	1;
	public final static int PROJECT_DESC_22	= PROJECT_DESC_21 +	1;
	public final static int PROJECT_DESC_23	= PROJECT_DESC_22 +	1;
	public final static int PROJECT_DESC_24	= PROJECT_DESC_23 +	1;
	public final static int PROJECT_DESC_25	= PROJECT_DESC_24 +	1;
	public final static int PROJECT_DESC_26	= PROJECT_DESC_25 +	1;
	public final static int PROJECT_DESC_27	= PROJECT_DESC_26 +	1;
	public final static int PROJECT_DESC_28	= PROJECT_DESC_27 +	1;
	public final static int PROJECT_DESC_29	= PROJECT_DESC_28 +	1;
	public final static int PROJECT_DESC_30	= PROJECT_DESC_29 +	1;
	public final static int PROJECT_DESC_31	= PROJECT_DESC_30 +	1;
	public final static int PROJECT_DESC_32	= PROJECT_DESC_31 +	1;
	public final static int PROJECT_DESC_33	= PROJECT_DESC_32 +	1;
	public final static int PROJECT_DESC_34	= PROJECT_DESC_33 +	1;
	public final static int PROJECT_DESC_35	= PROJECT_DESC_34 +	1;
	public final static int PROJECT_DESC_36	= PROJECT_DESC_35 +	1;
	public final static int PROJECT_DESC_37	= PROJECT_DESC_36 +	1;
	public final static int PROJECT_DESC_38	= PROJECT_DESC_37 +	1;
	public final static int PROJECT_DESC_39	= PROJECT_DESC_38 +	1;
	public final static int PROJECT_DESC_40	= PROJECT_DESC_39 +	1;
	public final static int PROJECT_DESC_41	= PROJECT_DESC_40 +	1;
	public final static int PROJECT_DESC_42	= PROJECT_DESC_41 +	1;
	public final static int PROJECT_DESC_43	= PROJECT_DESC_42 +	1;
	public final static int PROJECT_DESC_44	= PROJECT_DESC_43 +	1;
	public final static int PROJECT_DESC_45	= PROJECT_DESC_44 +	1;
	public final static int PROJECT_DESC_46	= PROJECT_DESC_45 +	1;
	public final static int PROJECT_DESC_47	= PROJECT_DESC_46 +	1;
	public final static int PROJECT_DESC_48	= PROJECT_DESC_47 +	1;
	public final static int PROJECT_DESC_49	= PROJECT_DESC_48 +	1;
	public final static int PROJECT_DESC_50	= PROJECT_DESC_49 +	1;	// 174
	
	/**
	 * Ten flags take 175 to 184 and are followed by single fields: PROJECT_NOTES is 185,
	 * PROJECT_CHANGED is 186, and the ten DBKEY fields take 187 to 196.
	 */
	public final static int PROJECT_FLAG_1	= PROJECT_DESC_50 +	1;	// 175
	public final static int PROJECT_FLAG_2	= PROJECT_FLAG_1 + 1;
	public final static int PROJECT_FLAG_3	= PROJECT_FLAG_2 + 1;
	public final static int PROJECT_FLAG_4	= PROJECT_FLAG_3 + 1;
	public final static int PROJECT_FLAG_5	= PROJECT_FLAG_4 + 1;
	public final static int PROJECT_FLAG_6	= PROJECT_FLAG_5 + 1;
	public final static int PROJECT_FLAG_7	= PROJECT_FLAG_6 + 1;
	public final static int PROJECT_FLAG_8	= PROJECT_FLAG_7 + 1;
	public final static int PROJECT_FLAG_9	= PROJECT_FLAG_8 + 1;
	public final static int PROJECT_FLAG_10	= PROJECT_FLAG_9 + 1;
	public final static int PROJECT_NOTES =	PROJECT_FLAG_10 + 1;
	public final static int PROJECT_CHANGED	= PROJECT_NOTES	+ 1;
	public final static int PROJECT_DBKEY1	= PROJECT_CHANGED +	1;
	public final static int PROJECT_DBKEY2	= PROJECT_DBKEY1 + 1;	//188
	public final static int PROJECT_DBKEY3	= PROJECT_DBKEY2 + 1;
	public final static int PROJECT_DBKEY4	= PROJECT_DBKEY3 + 1;
	public final static int PROJECT_DBKEY5	= PROJECT_DBKEY4 + 1;
	public final static int PROJECT_DBKEY6	= PROJECT_DBKEY5 + 1;
	public final static int PROJECT_DBKEY7	= PROJECT_DBKEY6 + 1;
	public final static int PROJECT_DBKEY8	= PROJECT_DBKEY7 + 1;
	public final static int PROJECT_DBKEY9	= PROJECT_DBKEY8 + 1;
	public final static int PROJECT_DBKEY10 = PROJECT_DBKEY9 + 1; // 196
	/**
	 * Four performance switches, for price, cost, tax code and movement, take 197 to 200.
	 * PROJECT_STATUS follows at 201.
	 */
	public final static int PROJECT_USE_PERFORMANCE_PRICE = PROJECT_DBKEY10 + 1;
	public final static int PROJECT_USE_PERFORMANCE_COST = PROJECT_USE_PERFORMANCE_PRICE + 1;
	public final static int PROJECT_USE_PERFORMANCE_TAX_CODE = PROJECT_USE_PERFORMANCE_COST + 1;
	public final static int PROJECT_USE_PERFORMANCE_MOVEMENT = PROJECT_USE_PERFORMANCE_TAX_CODE + 1;
	public final static int PROJECT_STATUS = PROJECT_USE_PERFORMANCE_MOVEMENT + 1;			// 201
	/**
	 * Date fields run from PROJECT_DATE_CREATED at 202 to PROJECT_DATE_3 at 209. The created-by
	 * and modified-by fields follow at 210 and 211.
	 */
	public final static int PROJECT_DATE_CREATED = PROJECT_STATUS + 1;
	public final static int PROJECT_DATE_MODIFIED = PROJECT_DATE_CREATED + 1;
	public final static int PROJECT_DATE_PENDING = PROJECT_DATE_MODIFIED + 1;
	public final static int PROJECT_DATE_EFFECTIVE = PROJECT_DATE_PENDING + 1;
	public final static int PROJECT_DATE_FINISHED = PROJECT_DATE_EFFECTIVE + 1;		// 206
	public final static int PROJECT_DATE_1 = PROJECT_DATE_FINISHED + 1;
	public final static int PROJECT_DATE_2 = PROJECT_DATE_1	+ 1;
	public final static int PROJECT_DATE_3 = PROJECT_DATE_2 + 1;
	public final static int PROJECT_CREATED_BY = PROJECT_DATE_3 + 1;
	public final static int PROJECT_MODIFIED_BY = PROJECT_CREATED_BY + 1;
	public final static int PROJECT_PLANOGRAM_SPECIFIC_INVENTORY = PROJECT_MODIFIED_BY + 1;
	public final static int PROJECT_DELIVERY_SCHEDULE = PROJECT_PLANOGRAM_SPECIFIC_INVENTORY + 1;
	/**
	 * PROJECT_CUSTOM_DATA is the highest Project ID, at 214. An array indexed directly by Project
	 * IDs would need 215 slots, with slot 0 unused because the numbering starts at 1.
	 */
	public final static int PROJECT_CUSTOM_DATA = PROJECT_DELIVERY_SCHEDULE  + 1; 			// 214
	
	/**
	 * Product Decode IDs 
	 */
	public final static int PRODUCT_UPC	= 1;
	/**
	 * Product IDs are chained the same way, starting from PRODUCT_UPC at 1, and they reuse the
	 * numbers of the other groups: 1 is PRODUCT_UPC here but PROJECT_NAME, PLANOGRAM_NAME and
	 * FIXTURE_TYPE elsewhere. An ID can only be read once the object kind is known.
	 */
	public final static int PRODUCT_ID = PRODUCT_UPC + 1; 		/* 2 */
	public final static int PRODUCT_NAME = PRODUCT_ID + 1; 		/* 3 */
	public final static int PRODUCT_KEY = PRODUCT_NAME + 1; 	/* 4 */
	public final static int PRODUCT_WIDTH = PRODUCT_KEY + 1; 	/* 5 */
	public final static int PRODUCT_HEIGHT = PRODUCT_WIDTH + 1; 	/* 6 */
	public final static int PRODUCT_DEPTH = PRODUCT_HEIGHT + 1; 	/* 7 */
	public final static int PRODUCT_COLOR = PRODUCT_DEPTH + 1; 		/* 8 */
	public final static int PRODUCT_ABBREV_NAME = PRODUCT_COLOR	+ 1;
	public final static int PRODUCT_SIZE = PRODUCT_ABBREV_NAME	+ 1;
	public final static int PRODUCT_UOM	= PRODUCT_SIZE + 1;
	public final static int PRODUCT_MANUFACTURER = PRODUCT_UOM +	1;
	public final static int PRODUCT_CATEGORY = PRODUCT_MANUFACTURER + 1; //13
	public final static int PRODUCT_SUPPLIER = PRODUCT_CATEGORY	+ 1;
	public final static int PRODUCT_INNER_PACK = PRODUCT_SUPPLIER +	1; //15
	public final static int PRODUCT_X_NESTING = PRODUCT_INNER_PACK +	1; //16
	public final static int PRODUCT_Y_NESTING = PRODUCT_X_NESTING +	1;
	public final static int PRODUCT_Z_NESTING = PRODUCT_Y_NESTING +	1;
	public final static int PRODUCT_PEGHOLES = PRODUCT_Z_NESTING + 1;
	/**
	 * Three peg holes are each described by an X, Y, WIDTH triple: the first at 20 to 22, the
	 * second at 23 to 25 and the third at 26 to 28. Hole k, for k from 1 to 3, therefore starts at
	 * 20 + 3 × (k - 1); hole 3 starts at 26.
	 */
	public final static int PRODUCT_PEGHOLE_X = PRODUCT_PEGHOLES + 1; //20
	public final static int PRODUCT_PEGHOLE_Y = PRODUCT_PEGHOLE_X + 1;
	public final static int PRODUCT_PEGHOLE_WIDTH = PRODUCT_PEGHOLE_Y + 1;
	public final static int PRODUCT_PEGHOLE_2_X = PRODUCT_PEGHOLE_WIDTH	+ 1;
	public final static int PRODUCT_PEGHOLE_2_Y = PRODUCT_PEGHOLE_2_X +	1; //24
	public final static int PRODUCT_PEGHOLE_2_WIDTH	= PRODUCT_PEGHOLE_2_Y +	1;
	public final static int PRODUCT_PEGHOLE_3_X	= PRODUCT_PEGHOLE_2_WIDTH +	1;
	public final static int PRODUCT_PEGHOLE_3_Y	= PRODUCT_PEGHOLE_3_X +	1;
	public final static int PRODUCT_PEGHOLE_3_WIDTH	= PRODUCT_PEGHOLE_3_Y +	1;
	public final static int PRODUCT_PACKAGE_STYLE = PRODUCT_PEGHOLE_3_WIDTH + 1; //29
	public final static int PRODUCT_PEG_ID = PRODUCT_PACKAGE_STYLE + 1;
	public final static int PRODUCT_FINGER_SPACE_Y = PRODUCT_PEG_ID	+ 1; //31
	public final static int PRODUCT_JUMBLE_FACTOR =	PRODUCT_FINGER_SPACE_Y	+ 1;
	public final static int PRODUCT_PRICE =	PRODUCT_JUMBLE_FACTOR +	1;
	public final static int PRODUCT_CASE_COST =	PRODUCT_PRICE + 1;
	public final static int PRODUCT_TAX_CODE =	PRODUCT_CASE_COST +	1;
	public final static int PRODUCT_UNIT_MOVEMENT =	PRODUCT_TAX_CODE +	1;
	public final static int PRODUCT_SHARE =	PRODUCT_UNIT_MOVEMENT +	1;
	public final static int PRODUCT_CASE_MULTIPLE =	PRODUCT_SHARE + 1;
	public final static int PRODUCT_DAYS_SUPPLY = PRODUCT_CASE_MULTIPLE + 1;
	public final static int PRODUCT_COMBINED_PERFORMANCE_INDEX = PRODUCT_DAYS_SUPPLY +	1;
	public final static int PRODUCT_PEG_SPAN = PRODUCT_COMBINED_PERFORMANCE_INDEX + 1;
	public final static int PRODUCT_MINIMUM_UNITS =	PRODUCT_PEG_SPAN + 1;
	public final static int PRODUCT_MAXIMUM_UNITS =	PRODUCT_MINIMUM_UNITS +	1;
	public final static int PRODUCT_SHAPE_ID = PRODUCT_MAXIMUM_UNITS + 1;
	public final static int PRODUCT_BITMAP_ID_OVERRIDE = PRODUCT_SHAPE_ID +	1;
	/**
	 * Five packaging units follow in the order TRAY, CASE, DISPLAY, ALTERNATE, LOOSE, each with
	 * eight fields: WIDTH, HEIGHT, DEPTH, NUMBER_WIDE, NUMBER_HIGH, NUMBER_DEEP, TOTAL_NUMBER,
	 * MAX_HIGH. Tray takes 46 to 53, case 54 to 61, display 62 to 69, alternate 70 to 77 and loose
	 * 78 to 85. Unit u, counted from 0, starts at 46 + 8 × u, so LOOSE_WIDTH is 46 + 32 = 78.
	 */
	public final static int PRODUCT_TRAY_WIDTH = PRODUCT_BITMAP_ID_OVERRIDE + 1;
	public final static int PRODUCT_TRAY_HEIGHT = PRODUCT_TRAY_WIDTH + 1;		/* 47 */
	public final static int PRODUCT_TRAY_DEPTH = PRODUCT_TRAY_HEIGHT + 1;
	public final static int PRODUCT_TRAY_NUMBER_WIDE = PRODUCT_TRAY_DEPTH + 1;
	public final static int PRODUCT_TRAY_NUMBER_HIGH = PRODUCT_TRAY_NUMBER_WIDE + 1;
	public final static int PRODUCT_TRAY_NUMBER_DEEP = PRODUCT_TRAY_NUMBER_HIGH	+ 1;
	public final static int PRODUCT_TRAY_TOTAL_NUMBER =	PRODUCT_TRAY_NUMBER_DEEP +	1;
	public final static int PRODUCT_TRAY_MAX_HIGH =	PRODUCT_TRAY_TOTAL_NUMBER +	1;
	public final static int PRODUCT_CASE_WIDTH = PRODUCT_TRAY_MAX_HIGH + 1;
	public final static int PRODUCT_CASE_HEIGHT = PRODUCT_CASE_WIDTH + 1;
	public final static int PRODUCT_CASE_DEPTH = PRODUCT_CASE_HEIGHT + 1;		/* 56 */
	public final static int PRODUCT_CASE_NUMBER_WIDE = PRODUCT_CASE_DEPTH +	1;
	public final static int PRODUCT_CASE_NUMBER_HIGH = PRODUCT_CASE_NUMBER_WIDE +	1;
	public final static int PRODUCT_CASE_NUMBER_DEEP = PRODUCT_CASE_NUMBER_HIGH +	1;
	public final static int PRODUCT_CASE_TOTAL_NUMBER =	PRODUCT_CASE_NUMBER_DEEP +	1;
	public final static int PRODUCT_CASE_MAX_HIGH = PRODUCT_CASE_TOTAL_NUMBER + 1;
	public final static int PRODUCT_DISPLAY_WIDTH =	PRODUCT_CASE_MAX_HIGH + 1;
	public final static int PRODUCT_DISPLAY_HEIGHT = PRODUCT_DISPLAY_WIDTH + 1;
	public final static int PRODUCT_DISPLAY_DEPTH =	PRODUCT_DISPLAY_HEIGHT + 1;
	public final static int PRODUCT_DISPLAY_NUMBER_WIDE = PRODUCT_DISPLAY_DEPTH + 1;
	public final static int PRODUCT_DISPLAY_NUMBER_HIGH = PRODUCT_DISPLAY_NUMBER_WIDE +	1;
	public final static int PRODUCT_DISPLAY_NUMBER_DEEP = PRODUCT_DISPLAY_NUMBER_HIGH +	1;
	public final static int PRODUCT_DISPLAY_TOTAL_NUMBER = PRODUCT_DISPLAY_NUMBER_DEEP +	1;
	public final static int PRODUCT_DISPLAY_MAX_HIGH = PRODUCT_DISPLAY_TOTAL_NUMBER +	1;
	public final static int PRODUCT_ALTERNATE_WIDTH = PRODUCT_DISPLAY_MAX_HIGH + 1;
	public final static int PRODUCT_ALTERNATE_HEIGHT = PRODUCT_ALTERNATE_WIDTH + 1;
	public final static int PRODUCT_ALTERNATE_DEPTH	= PRODUCT_ALTERNATE_HEIGHT + 1;
	public final static int PRODUCT_ALTERNATE_NUMBER_WIDE =	PRODUCT_ALTERNATE_DEPTH +	1;
	public final static int PRODUCT_ALTERNATE_NUMBER_HIGH =	PRODUCT_ALTERNATE_NUMBER_WIDE +	1;
	public final static int PRODUCT_ALTERNATE_NUMBER_DEEP =	PRODUCT_ALTERNATE_NUMBER_HIGH +	1;
	public final static int PRODUCT_ALTERNATE_TOTAL_NUMBER = PRODUCT_ALTERNATE_NUMBER_DEEP + 1;
	public final static int PRODUCT_ALTERNATE_MAX_HIGH = PRODUCT_ALTERNATE_TOTAL_NUMBER + 1;
	public final static int PRODUCT_LOOSE_WIDTH = PRODUCT_ALTERNATE_MAX_HIGH + 1;
	public final static int PRODUCT_LOOSE_HEIGHT = PRODUCT_LOOSE_WIDTH + 1;
	public final static int PRODUCT_LOOSE_DEPTH	= PRODUCT_LOOSE_HEIGHT + 1;			/* 80 */
	public final static int PRODUCT_LOOSE_NUMBER_WIDE =	PRODUCT_LOOSE_DEPTH + 1;
	public final static int PRODUCT_LOOSE_NUMBER_HIGH =	PRODUCT_LOOSE_NUMBER_WIDE +	1;
	public final static int PRODUCT_LOOSE_NUMBER_DEEP =	PRODUCT_LOOSE_NUMBER_HIGH +	1;
	public final static int PRODUCT_LOOSE_TOTAL_NUMBER =	PRODUCT_LOOSE_NUMBER_DEEP +	1;
	public final static int PRODUCT_LOOSE_MAX_HIGH = PRODUCT_LOOSE_TOTAL_NUMBER + 1;
	/**
	 * The Product merch block puts X at 86 to 94, Y at 95 to 103 and Z at 104 to 112, in the
	 * nine-field order shared with the other groups. PRODUCT_NUMBER_OF_POSITIONS follows at 113.
	 */
	public final static int PRODUCT_MERCHXMIN =	PRODUCT_LOOSE_MAX_HIGH + 1;
	public final static int PRODUCT_MERCHXMAX =	PRODUCT_MERCHXMIN +	1;
	public final static int PRODUCT_MERCHXUPRIGHTS = PRODUCT_MERCHXMAX + 1;
	public final static int PRODUCT_MERCHXCAPS = PRODUCT_MERCHXUPRIGHTS + 1;		/* 89 */
	public final static int PRODUCT_MERCHXPLACEMENT = PRODUCT_MERCHXCAPS + 1;		/* 90 */
	public final static int PRODUCT_MERCHXNUMBER = PRODUCT_MERCHXPLACEMENT	+ 1;	/* 91 */
	public final static int PRODUCT_MERCHXSIZE = PRODUCT_MERCHXNUMBER +	1;
	public final static int PRODUCT_MERCHXDIRECTION = PRODUCT_MERCHXSIZE + 1;	/* 93 */
	public final static int PRODUCT_MERCHXSQUEEZE =	PRODUCT_MERCHXDIRECTION	+ 1;
	public final static int PRODUCT_MERCHYMIN = PRODUCT_MERCHXSQUEEZE + 1;
	public final static int PRODUCT_MERCHYMAX = PRODUCT_MERCHYMIN +	1;
	public final static int PRODUCT_MERCHYUPRIGHTS = PRODUCT_MERCHYMAX + 1;
	public final static int PRODUCT_MERCHYCAPS = PRODUCT_MERCHYUPRIGHTS +	1;		/* 98 */
	public final static int PRODUCT_MERCHYPLACEMENT = PRODUCT_MERCHYCAPS + 1;	/* 99 */
	public final static int PRODUCT_MERCHYNUMBER = PRODUCT_MERCHYPLACEMENT + 1;	/* 100 */
	public final static int PRODUCT_MERCHYSIZE = PRODUCT_MERCHYNUMBER +	1;
	public final static int PRODUCT_MERCHYDIRECTION = PRODUCT_MERCHYSIZE + 1;	/* 102 */
	public final static int PRODUCT_MERCHYSQUEEZE =	PRODUCT_MERCHYDIRECTION	+ 1;
	public final static int PRODUCT_MERCHZMIN =	PRODUCT_MERCHYSQUEEZE +	1;
	public final static int PRODUCT_MERCHZMAX =	PRODUCT_MERCHZMIN +	1;
	public final static int PRODUCT_MERCHZUPRIGHTS = PRODUCT_MERCHZMAX +	1;
	public final static int PRODUCT_MERCHZCAPS = PRODUCT_MERCHZUPRIGHTS +	1;		/* 107 */
	public final static int PRODUCT_MERCHZPLACEMENT	= PRODUCT_MERCHZCAPS +	1;		/* 108 */
	public final static int PRODUCT_MERCHZNUMBER = PRODUCT_MERCHZPLACEMENT +	1;	/* 109 */
	public final static int PRODUCT_MERCHZSIZE = PRODUCT_MERCHZNUMBER +	1;
	public final static int PRODUCT_MERCHZDIRECTION = PRODUCT_MERCHZSIZE + 1;	/* 111 */
	public final static int PRODUCT_MERCHZSQUEEZE =	PRODUCT_MERCHZDIRECTION	+ 1;
	public final static int PRODUCT_NUMBER_OF_POSITIONS = PRODUCT_MERCHZSQUEEZE + 1;
	
	/**
	 * Fifty product descriptions take 114 to 163, so PRODUCT_DESC_n equals 113 + n.
	 */
	public final static int PRODUCT_DESC_1 = PRODUCT_NUMBER_OF_POSITIONS + 1;
	public final static int PRODUCT_DESC_2 = PRODUCT_DESC_1 + 1;
	public final static int PRODUCT_DESC_3 = PRODUCT_DESC_2 + 1;
	public final static int PRODUCT_DESC_4 = PRODUCT_DESC_3 + 1;
	public final static int PRODUCT_DESC_5 = PRODUCT_DESC_4 + 1;
	public final static int PRODUCT_DESC_6 = PRODUCT_DESC_5 + 1;
	public final static int PRODUCT_DESC_7 = PRODUCT_DESC_6 + 1;
	public final static int PRODUCT_DESC_8 = PRODUCT_DESC_7 + 1;
	public final static int PRODUCT_DESC_9 = PRODUCT_DESC_8 + 1;
	public final static int PRODUCT_DESC_10 = PRODUCT_DESC_9 + 1;
	public final static int PRODUCT_DESC_11 = PRODUCT_DESC_10 +	1;
	public final static int PRODUCT_DESC_12 = PRODUCT_DESC_11 +	1;
	public final static int PRODUCT_DESC_13 = PRODUCT_DESC_12 +	1;
	public final static int PRODUCT_DESC_14 = PRODUCT_DESC_13 +	1;
	public final static int PRODUCT_DESC_15 = PRODUCT_DESC_14 +	1;
	public final static int PRODUCT_DESC_16 = PRODUCT_DESC_15 +	1;
	public final static int PRODUCT_DESC_17 = PRODUCT_DESC_16 +	1;
	public final static int PRODUCT_DESC_18 = PRODUCT_DESC_17 +	1;
	public final static int PRODUCT_DESC_19 = PRODUCT_DESC_18 +	1;
	public final static int PRODUCT_DESC_20 = PRODUCT_DESC_19 +	1;
	public final static int PRODUCT_DESC_21 = PRODUCT_DESC_20 +	1;
	public final static int PRODUCT_DESC_22 = PRODUCT_DESC_21 +	1;
	public final static int PRODUCT_DESC_23 = PRODUCT_DESC_22 +	1;
	public final static int PRODUCT_DESC_24 = PRODUCT_DESC_23 +	1;
	public final static int PRODUCT_DESC_25 = PRODUCT_DESC_24 +	1;
	public final static int PRODUCT_DESC_26 = PRODUCT_DESC_25 +	1;
	public final static int PRODUCT_DESC_27 = PRODUCT_DESC_26 +	1;
	public final static int PRODUCT_DESC_28 = PRODUCT_DESC_27 +	1;
	public final static int PRODUCT_DESC_29 = PRODUCT_DESC_28 +	1;
	public final static int PRODUCT_DESC_30 = PRODUCT_DESC_29 +	1;
	public final static int PRODUCT_DESC_31 = PRODUCT_DESC_30 +	1;
	public final static int PRODUCT_DESC_32 = PRODUCT_DESC_31 +	1;
	public final static int PRODUCT_DESC_33 = PRODUCT_DESC_32 +	1;
	public final static int PRODUCT_DESC_34 = PRODUCT_DESC_33 +	1;
	public final static int PRODUCT_DESC_35 = PRODUCT_DESC_34 +	1;
	public final static int PRODUCT_DESC_36 = PRODUCT_DESC_35 +	1;
	public final static int PRODUCT_DESC_37 = PRODUCT_DESC_36 +	1;
	public final static int PRODUCT_DESC_38 = PRODUCT_DESC_37 +	1;
	public final static int PRODUCT_DESC_39 = PRODUCT_DESC_38 +	1;
	public final static int PRODUCT_DESC_40 = PRODUCT_DESC_39 +	1;
	public final static int PRODUCT_DESC_41 = PRODUCT_DESC_40 +	1;
	public final static int PRODUCT_DESC_42 = PRODUCT_DESC_41 +	1;
	public final static int PRODUCT_DESC_43 = PRODUCT_DESC_42 +	1;
	public final static int PRODUCT_DESC_44 = PRODUCT_DESC_43 +	1;
	public final static int PRODUCT_DESC_45 = PRODUCT_DESC_44 +	1;
	public final static int PRODUCT_DESC_46 = PRODUCT_DESC_45 +	1;
	public final static int PRODUCT_DESC_47 = PRODUCT_DESC_46 +	1;
	public final static int PRODUCT_DESC_48 = PRODUCT_DESC_47 +	1;
	public final static int PRODUCT_DESC_49 = PRODUCT_DESC_48 +	1;
	public final static int PRODUCT_DESC_50 = PRODUCT_DESC_49 +	1;		/* 163 */
	
	/**
	 * Fifty product values take 164 to 213. PRODUCT_VALUE_n equals 163 + n, so PRODUCT_VALUE_15 is
	 * 178.
	 */
	public final static int PRODUCT_VALUE_1	= PRODUCT_DESC_50 +	1;
	public final static int PRODUCT_VALUE_2	= PRODUCT_VALUE_1 +	1;
	public final static int PRODUCT_VALUE_3	= PRODUCT_VALUE_2 +	1;
	public final static int PRODUCT_VALUE_4	= PRODUCT_VALUE_3 +	1;
	public final static int PRODUCT_VALUE_5	= PRODUCT_VALUE_4 +	1;
	public final static int PRODUCT_VALUE_6	= PRODUCT_VALUE_5 +	1;
	public final static int PRODUCT_VALUE_7	= PRODUCT_VALUE_6 +	1;
	public final static int PRODUCT_VALUE_8	= PRODUCT_VALUE_7 +	1;
	public final static int PRODUCT_VALUE_9	= PRODUCT_VALUE_8 +	1;
	public final static int PRODUCT_VALUE_10 = PRODUCT_VALUE_9 + 1;
	public final static int PRODUCT_VALUE_11 = PRODUCT_VALUE_10	+ 1;
	public final static int PRODUCT_VALUE_12 = PRODUCT_VALUE_11	+ 1;
	public final static int PRODUCT_VALUE_13 = PRODUCT_VALUE_12	+ 1;
	public final static int PRODUCT_VALUE_14 = PRODUCT_VALUE_13	+ 1;
	public final static int PRODUCT_VALUE_15 = PRODUCT_VALUE_14	+ 1;		/* 178 */
	public final static int PRODUCT_VALUE_16 = PRODUCT_VALUE_15	+ 1;
	public final static int PRODUCT_VALUE_17 = PRODUCT_VALUE_16	+ 1;
	public final static int PRODUCT_VALUE_18 = PRODUCT_VALUE_17	+ 1;
	public final static int PRODUCT_VALUE_19 = PRODUCT_VALUE_18	+ 1;
	public final static int PRODUCT_VALUE_20 = PRODUCT_VALUE_19	+ 1;
	public final static int PRODUCT_VALUE_21 = PRODUCT_VALUE_20	+ 1;
	public final static int PRODUCT_VALUE_22 = PRODUCT_VALUE_21	+ 1;
	public final static int PRODUCT_VALUE_23 = PRODUCT_VALUE_22	+ 1;
	public final static int PRODUCT_VALUE_24 = PRODUCT_VALUE_23	+ 1;
	public final static int PRODUCT_VALUE_25 = PRODUCT_VALUE_24	+ 1;		/* 188 */
	public final static int PRODUCT_VALUE_26 = PRODUCT_VALUE_25	+ 1;
	public final static int PRODUCT_VALUE_27 = PRODUCT_VALUE_26	+ 1;
	public final static int PRODUCT_VALUE_28 = PRODUCT_VALUE_27	+ 1;
	public final static int PRODUCT_VALUE_29 = PRODUCT_VALUE_28	+ 1;
	public final static int PRODUCT_VALUE_30 = PRODUCT_VALUE_29	+ 1;
	public final static int PRODUCT_VALUE_31 = PRODUCT_VALUE_30	+ 1;
	public final static int PRODUCT_VALUE_32 = PRODUCT_VALUE_31	+ 1;
	public final static int PRODUCT_VALUE_33 = PRODUCT_VALUE_32	+ 1;
	public final static int PRODUCT_VALUE_34 = PRODUCT_VALUE_33	+ 1;
	public final static int PRODUCT_VALUE_35 = PRODUCT_VALUE_34	+ 1;		/* 198 */
	public final static int PRODUCT_VALUE_36 = PRODUCT_VALUE_35	+ 1;
	public final static int PRODUCT_VALUE_37 = PRODUCT_VALUE_36	+ 1;
	public final static int PRODUCT_VALUE_38 = PRODUCT_VALUE_37	+ 1;
	public final static int PRODUCT_VALUE_39 = PRODUCT_VALUE_38	+ 1;
	public final static int PRODUCT_VALUE_40 = PRODUCT_VALUE_39	+ 1;
	public final static int PRODUCT_VALUE_41 = PRODUCT_VALUE_40	+ 1;
	public final static int PRODUCT_VALUE_42 = PRODUCT_VALUE_41	+ 1;
	public final static int PRODUCT_VALUE_43 = PRODUCT_VALUE_42	+ 1;
	public final static int PRODUCT_VALUE_44 = PRODUCT_VALUE_43	+ 1;
	public final static int PRODUCT_VALUE_45 = PRODUCT_VALUE_44	+ 1;		/* 208 */
	public final static int PRODUCT_VALUE_46 = PRODUCT_VALUE_45	+ 1;
	public final static int PRODUCT_VALUE_47 = PRODUCT_VALUE_46	+ 1;
	public final static int PRODUCT_VALUE_48 = PRODUCT_VALUE_47	+ 1;
	public final static int PRODUCT_VALUE_49 = PRODUCT_VALUE_48	+ 1;
	public final static int PRODUCT_VALUE_50 = PRODUCT_VALUE_49	+ 1;

	/**
	 * Ten product flags take 214 to 223, and single fields follow up to the end of the group.
	 */
	public final static int PRODUCT_FLAG_1 = PRODUCT_VALUE_50 +	1; 		/* 214 */
	public final static int PRODUCT_FLAG_2 = PRODUCT_FLAG_1 + 1;
	public final static int PRODUCT_FLAG_3 = PRODUCT_FLAG_2 + 1;
	public final static int PRODUCT_FLAG_4 = PRODUCT_FLAG_3 + 1;
	public final static int PRODUCT_FLAG_5 = PRODUCT_FLAG_4 + 1;
	public final static int PRODUCT_FLAG_6 = PRODUCT_FLAG_5 + 1;
	public final static int PRODUCT_FLAG_7 = PRODUCT_FLAG_6 + 1;
	public final static int PRODUCT_FLAG_8 = PRODUCT_FLAG_7 + 1;
	public final static int PRODUCT_FLAG_9 = PRODUCT_FLAG_8 + 1;
	public final static int PRODUCT_FLAG_10 = PRODUCT_FLAG_9 + 1;
	/**
	 * The squeeze factors are grouped by minimum and maximum rather than by axis. The minimum for
	 * X, Y and Z takes 224 to 226, and the maximum takes 227 to 229.
	 */
	public final static int PRODUCT_MINIMUM_SQUEEZE_FACTOR_X = PRODUCT_FLAG_10 + 1;
	public final static int PRODUCT_MINIMUM_SQUEEZE_FACTOR_Y = PRODUCT_MINIMUM_SQUEEZE_FACTOR_X +	1;
	public final static int PRODUCT_MINIMUM_SQUEEZE_FACTOR_Z = PRODUCT_MINIMUM_SQUEEZE_FACTOR_Y +	1;
	public final static int PRODUCT_MAXIMUM_SQUEEZE_FACTOR_X = PRODUCT_MINIMUM_SQUEEZE_FACTOR_Z +	1;
	public final static int PRODUCT_MAXIMUM_SQUEEZE_FACTOR_Y = PRODUCT_MAXIMUM_SQUEEZE_FACTOR_X +	1;
	public final static int PRODUCT_MAXIMUM_SQUEEZE_FACTOR_Z = PRODUCT_MAXIMUM_SQUEEZE_FACTOR_Y +	1;
	public final static int PRODUCT_FILL_PATTERN = PRODUCT_MAXIMUM_SQUEEZE_FACTOR_Z	+ 1;
	public final static int PRODUCT_MODEL_FILENAME = PRODUCT_FILL_PATTERN + 1;
	public final static int PRODUCT_BRAND = PRODUCT_MODEL_FILENAME + 1;
	public final static int PRODUCT_SUBCATEGORY = PRODUCT_BRAND + 1;
	public final static int PRODUCT_WEIGHT = PRODUCT_SUBCATEGORY + 1;
	public final static int PRODUCT_PLANOGRAM_ALIAS = PRODUCT_WEIGHT + 1;
	public final static int PRODUCT_CHANGED = PRODUCT_PLANOGRAM_ALIAS + 1;
	public final static int PRODUCT_FRONT_OVERHANG = PRODUCT_CHANGED + 1;
	/**
	 * PRODUCT_FINGER_SPACE_X is 238, while PRODUCT_FINGER_SPACE_Y is 31, so the X and Y fields of
	 * a pair are not always next to each other in the numbering.
	 */
	public final static int PRODUCT_FINGER_SPACE_X = PRODUCT_FRONT_OVERHANG + 1;
	/**
	 * Ten DBKEY fields take 239 to 248. PRODUCT_STATUS follows at 249, and the date fields start
	 * at 250.
	 */
	public final static int PRODUCT_DBKEY1 = PRODUCT_FINGER_SPACE_X + 1;
	public final static int PRODUCT_DBKEY2 = PRODUCT_DBKEY1 + 1;
	public final static int PRODUCT_DBKEY3 = PRODUCT_DBKEY2 + 1;
	public final static int PRODUCT_DBKEY4 = PRODUCT_DBKEY3 + 1;
	public final static int PRODUCT_DBKEY5 = PRODUCT_DBKEY4 + 1;
	public final static int PRODUCT_DBKEY6 = PRODUCT_DBKEY5 + 1;
	public final static int PRODUCT_DBKEY7 = PRODUCT_DBKEY6 + 1;		/* 245 */
	public final static int PRODUCT_DBKEY8 = PRODUCT_DBKEY7 + 1;
	public final static int PRODUCT_DBKEY9 = PRODUCT_DBKEY8 + 1;
	public final static int PRODUCT_DBKEY10 = PRODUCT_DBKEY9 + 1;
	public final static int PRODUCT_STATUS = PRODUCT_DBKEY10 + 1;
	public final static int PRODUCT_DATE_CREATED = PRODUCT_STATUS + 1;
	public final static int PRODUCT_DATE_MODIFIED =	PRODUCT_DATE_CREATED + 1;
	public final static int PRODUCT_DATE_PENDING = PRODUCT_DATE_MODIFIED + 1;
	public final static int PRODUCT_DATE_EFFECTIVE = PRODUCT_DATE_PENDING +	1;		/* 253 */
	public final static int PRODUCT_DATE_FINISHED =	PRODUCT_DATE_EFFECTIVE	+ 1;
	public final static int PRODUCT_DATE_1 = PRODUCT_DATE_FINISHED + 1;
	public final static int PRODUCT_DATE_2 = PRODUCT_DATE_1	+ 1;
	public final static int PRODUCT_DATE_3 = PRODUCT_DATE_2	+ 1;
	public final static int PRODUCT_CREATED_BY = PRODUCT_DATE_3	+ 1;
	public final static int PRODUCT_MODIFIED_BY = PRODUCT_CREATED_BY +	1;
	public final static int PRODUCT_TRANSPARENCY = PRODUCT_MODIFIED_BY + 1;
	public final static int PRODUCT_PEAK_SAFETY_FACTOR = PRODUCT_TRANSPARENCY + 1;
	public final static int PRODUCT_BACKROOM_STOCK = PRODUCT_PEAK_SAFETY_FACTOR + 1;	/* 262 */
	public final static int PRODUCT_DELIVERY_SCHEDULE = PRODUCT_BACKROOM_STOCK + 1;
	public final static int PRODUCT_PARTID = PRODUCT_DELIVERY_SCHEDULE + 1;
	public final static int PRODUCT_AUTHORITY_LEVEL = PRODUCT_PARTID + 1;			/* 265 */
	public final static int PRODUCT_BITMAP_ID_OVERRIDE_UNIT = PRODUCT_AUTHORITY_LEVEL +	1;
	public final static int PRODUCT_MODEL_FILENAME_LOOKUP = PRODUCT_BITMAP_ID_OVERRIDE_UNIT + 1;
	public final static int PRODUCT_DEFAULT_MERCH_STYLE = PRODUCT_MODEL_FILENAME_LOOKUP + 1;
	public final static int PRODUCT_AUTOMATIC_MODEL = PRODUCT_DEFAULT_MERCH_STYLE +	1;
	public final static int PRODUCT_CUSTOM_DATA = PRODUCT_AUTOMATIC_MODEL + 1;		/* 270 */
	/**
	 * The last three Product IDs are 271 to 273. PRODUCT_TECHNICALKEY, at 273, is the highest
	 * number in any group here.
	 */
	public final static int PRODUCT_DBGUID = PRODUCT_CUSTOM_DATA + 1;
	public final static int PRODUCT_SOURCE = PRODUCT_DBGUID	+ 1;
	public final static int PRODUCT_TECHNICALKEY = PRODUCT_SOURCE +	1;
		
	/**
	 * Planogram Decode IDs 
	 */
	public final static int PLANOGRAM_NAME = 1;
	/**
	 * Planogram IDs are chained from PLANOGRAM_NAME at 1. Inserting a line here shifts every later
	 * Planogram ID but leaves the other groups unchanged, because each group starts from its own
	 * base.
	 */
	public final static int PLANOGRAM_KEY =	PLANOGRAM_NAME + 1;
	public final static int PLANOGRAM_WIDTH	=	PLANOGRAM_KEY +	1;
	public final static int PLANOGRAM_HEIGHT =	PLANOGRAM_WIDTH	+ 1;
	public final static int PLANOGRAM_DEPTH	=	PLANOGRAM_HEIGHT +	1;
	public final static int PLANOGRAM_COLOR	=	PLANOGRAM_DEPTH	+ 1;													// 6
	public final static int PLANOGRAM_BACK_DEPTH = PLANOGRAM_COLOR + 1;
	public final static int PLANOGRAM_DRAW_BACK	=	PLANOGRAM_BACK_DEPTH +	1;
	public final static int PLANOGRAM_BASE_WIDTH =	PLANOGRAM_DRAW_BACK	+ 1;
	public final static int PLANOGRAM_BASE_HEIGHT =	PLANOGRAM_BASE_WIDTH +	1;	// 10
	public final static int PLANOGRAM_BASE_DEPTH =	PLANOGRAM_BASE_HEIGHT +	1;
	public final static int PLANOGRAM_DRAW_BASE	=	PLANOGRAM_BASE_DEPTH +	1;
	public final static int PLANOGRAM_BASE_COLOR =	PLANOGRAM_DRAW_BASE	+ 1;
	public final static int PLANOGRAM_DRAW_NOTCHES = PLANOGRAM_BASE_COLOR +	1;
	public final static int PLANOGRAM_NOTCH_OFFSET = PLANOGRAM_DRAW_NOTCHES	+ 1;	// 15
	public final static int PLANOGRAM_NOTCH_SPACING = PLANOGRAM_NOTCH_OFFSET + 1;
	public final static int PLANOGRAM_DOUBLE_NOTCHES = PLANOGRAM_NOTCH_SPACING + 1;
	public final static int PLANOGRAM_NOTCH_COLOR =	PLANOGRAM_DOUBLE_NOTCHES + 1;
	public final static int PLANOGRAM_NOTCH_MARKS =	PLANOGRAM_NOTCH_COLOR +	1;
	public final static int PLANOGRAM_DRAW_PEGS	=	PLANOGRAM_NOTCH_MARKS +	1;	// 20
	public final static int PLANOGRAM_DRAW_PEGHOLES	= PLANOGRAM_DRAW_PEGS +	1;
	public final static int PLANOGRAM_TRAFFIC_FLOW = PLANOGRAM_DRAW_PEGHOLES + 1;
	public final static int PLANOGRAM_AUTO_CREATED = PLANOGRAM_TRAFFIC_FLOW	+ 1;
	public final static int PLANOGRAM_SHAPE_ID = PLANOGRAM_AUTO_CREATED + 1;
	public final static int PLANOGRAM_BITMAP_ID	= PLANOGRAM_SHAPE_ID +	1;		// 25
	/**
	 * The Planogram merch block puts X at 26 to 34, Y at 35 to 43 and Z at 44 to 52. It is
	 * followed by PLANOGRAM_COMBINED_PERFORMANCE_INDEX at 53, PLANOGRAM_NUMBER_OF_STORES at 54 and
	 * PLANOGRAM_NOTCH_WIDTH at 55.
	 */
	public final static int PLANOGRAM_MERCHXMIN	= PLANOGRAM_BITMAP_ID + 1;
	public final static int PLANOGRAM_MERCHXMAX = PLANOGRAM_MERCHXMIN +	1;
	public final static int PLANOGRAM_MERCHXUPRIGHTS = PLANOGRAM_MERCHXMAX + 1;
	public final static int PLANOGRAM_MERCHXCAPS = PLANOGRAM_MERCHXUPRIGHTS + 1;	// 29
	public final static int PLANOGRAM_MERCHXPLACEMENT =	PLANOGRAM_MERCHXCAPS +	1;	// 30
	public final static int PLANOGRAM_MERCHXNUMBER = PLANOGRAM_MERCHXPLACEMENT	+ 1;
	public final static int PLANOGRAM_MERCHXSIZE = PLANOGRAM_MERCHXNUMBER +	1;
	public final static int PLANOGRAM_MERCHXDIRECTION = PLANOGRAM_MERCHXSIZE + 1;
	public final static int PLANOGRAM_MERCHXSQUEEZE	= PLANOGRAM_MERCHXDIRECTION	+ 1;
	public final static int PLANOGRAM_MERCHYMIN = PLANOGRAM_MERCHXSQUEEZE + 1;
	public final static int PLANOGRAM_MERCHYMAX = PLANOGRAM_MERCHYMIN +	1;
	public final static int PLANOGRAM_MERCHYUPRIGHTS = PLANOGRAM_MERCHYMAX + 1;
	public final static int PLANOGRAM_MERCHYCAPS = PLANOGRAM_MERCHYUPRIGHTS + 1;	// 38
	public final static int PLANOGRAM_MERCHYPLACEMENT =	PLANOGRAM_MERCHYCAPS +	1;	// 39
	public final static int PLANOGRAM_MERCHYNUMBER = PLANOGRAM_MERCHYPLACEMENT	+ 1;
	public final static int PLANOGRAM_MERCHYSIZE = PLANOGRAM_MERCHYNUMBER +	1;
	public final static int PLANOGRAM_MERCHYDIRECTION =	PLANOGRAM_MERCHYSIZE +	1;
	public final static int PLANOGRAM_MERCHYSQUEEZE	= PLANOGRAM_MERCHYDIRECTION	+ 1;
	public final static int PLANOGRAM_MERCHZMIN	= PLANOGRAM_MERCHYSQUEEZE +	1;
	public final static int PLANOGRAM_MERCHZMAX	= PLANOGRAM_MERCHZMIN +	1;
	public final static int PLANOGRAM_MERCHZUPRIGHTS = PLANOGRAM_MERCHZMAX + 1;
	public final static int PLANOGRAM_MERCHZCAPS = PLANOGRAM_MERCHZUPRIGHTS + 1;	// 47
	public final static int PLANOGRAM_MERCHZPLACEMENT =	PLANOGRAM_MERCHZCAPS +	1;	// 48
	public final static int PLANOGRAM_MERCHZNUMBER = PLANOGRAM_MERCHZPLACEMENT	+ 1;
	public final static int PLANOGRAM_MERCHZSIZE = PLANOGRAM_MERCHZNUMBER +	1;
	public final static int PLANOGRAM_MERCHZDIRECTION =	PLANOGRAM_MERCHZSIZE +	1;
	public final static int PLANOGRAM_MERCHZSQUEEZE	= PLANOGRAM_MERCHZDIRECTION	+ 1;
	public final static int PLANOGRAM_COMBINED_PERFORMANCE_INDEX =	PLANOGRAM_MERCHZSQUEEZE +	1;	// 53
	public final static int PLANOGRAM_NUMBER_OF_STORES = PLANOGRAM_COMBINED_PERFORMANCE_INDEX + 1;
	public final static int PLANOGRAM_NOTCH_WIDTH = PLANOGRAM_NUMBER_OF_STORES	+ 1;
	
	/**
	 * Fifty descriptions take 56 to 105, so PLANOGRAM_DESC_n equals 55 + n.
	 */
	public final static int PLANOGRAM_DESC_1 = PLANOGRAM_NOTCH_WIDTH + 1;			// 56
	public final static int PLANOGRAM_DESC_2 = PLANOGRAM_DESC_1	+ 1;
	public final static int PLANOGRAM_DESC_3 = PLANOGRAM_DESC_2	+ 1;
	public final static int PLANOGRAM_DESC_4 = PLANOGRAM_DESC_3	+ 1;
	public final static int PLANOGRAM_DESC_5 = PLANOGRAM_DESC_4	+ 1;
	public final static int PLANOGRAM_DESC_6 = PLANOGRAM_DESC_5	+ 1;
	public final static int PLANOGRAM_DESC_7 = PLANOGRAM_DESC_6	+ 1;
	public final static int PLANOGRAM_DESC_8 = PLANOGRAM_DESC_7	+ 1;
	public final static int PLANOGRAM_DESC_9 = PLANOGRAM_DESC_8	+ 1;
	public final static int PLANOGRAM_DESC_10 =	PLANOGRAM_DESC_9 + 1;
	public final static int PLANOGRAM_DESC_11 =	PLANOGRAM_DESC_10 +	1;
	public final static int PLANOGRAM_DESC_12 =	PLANOGRAM_DESC_11 +	1;
	public final static int PLANOGRAM_DESC_13 =	PLANOGRAM_DESC_12 +	1;
	public final static int PLANOGRAM_DESC_14 =	PLANOGRAM_DESC_13 +	1;
	public final static int PLANOGRAM_DESC_15 =	PLANOGRAM_DESC_14 +	1;
	public final static int PLANOGRAM_DESC_16 =	PLANOGRAM_DESC_15 +	1;
	public final static int PLANOGRAM_DESC_17 =	PLANOGRAM_DESC_16 +	1;
	public final static int PLANOGRAM_DESC_18 =	PLANOGRAM_DESC_17 +	1;
	public final static int PLANOGRAM_DESC_19 =	PLANOGRAM_DESC_18 +	1;
	public final static int PLANOGRAM_DESC_20 =	PLANOGRAM_DESC_19 +	1;
	public final static int PLANOGRAM_DESC_21 =	PLANOGRAM_DESC_20 +	1;
	public final static int PLANOGRAM_DESC_22 =	PLANOGRAM_DESC_21 +	1;
	public final static int PLANOGRAM_DESC_23 =	PLANOGRAM_DESC_22 +	1;
	public final static int PLANOGRAM_DESC_24 =	PLANOGRAM_DESC_23 +	1;
	public final static int PLANOGRAM_DESC_25 =	PLANOGRAM_DESC_24 +	1;
	public final static int PLANOGRAM_DESC_26 =	PLANOGRAM_DESC_25 +	1;
	public final static int PLANOGRAM_DESC_27 =	PLANOGRAM_DESC_26 +	1;
	public final static int PLANOGRAM_DESC_28 =	PLANOGRAM_DESC_27 +	1;
	public final static int PLANOGRAM_DESC_29 =	PLANOGRAM_DESC_28 +	1;
	public final static int PLANOGRAM_DESC_30 =	PLANOGRAM_DESC_29 +	1;
	public final static int PLANOGRAM_DESC_31 =	PLANOGRAM_DESC_30 +	1;
	public final static int PLANOGRAM_DESC_32 =	PLANOGRAM_DESC_31 +	1;
	public final static int PLANOGRAM_DESC_33 =	PLANOGRAM_DESC_32 +	1;
	public final static int PLANOGRAM_DESC_34 =	PLANOGRAM_DESC_33 +	1;
	public final static int PLANOGRAM_DESC_35 =	PLANOGRAM_DESC_34 +	1;
	public final static int PLANOGRAM_DESC_36 =	PLANOGRAM_DESC_35 +	1;
	public final static int PLANOGRAM_DESC_37 =	PLANOGRAM_DESC_36 +	1;
	public final static int PLANOGRAM_DESC_38 =	PLANOGRAM_DESC_37 +	1;
	public final static int PLANOGRAM_DESC_39 =	PLANOGRAM_DESC_38 +	1;
	public final static int PLANOGRAM_DESC_40 =	PLANOGRAM_DESC_39 +	1;
	public final static int PLANOGRAM_DESC_41 =	PLANOGRAM_DESC_40 +	1;
	public final static int PLANOGRAM_DESC_42 =	PLANOGRAM_DESC_41 +	1;
	public final static int PLANOGRAM_DESC_43 =	PLANOGRAM_DESC_42 +	1;
	public final static int PLANOGRAM_DESC_44 =	PLANOGRAM_DESC_43 +	1;
	public final static int PLANOGRAM_DESC_45 =	PLANOGRAM_DESC_44 +	1;
	public final static int PLANOGRAM_DESC_46 =	PLANOGRAM_DESC_45 +	1;
	public final static int PLANOGRAM_DESC_47 =	PLANOGRAM_DESC_46 +	1;
	public final static int PLANOGRAM_DESC_48 =	PLANOGRAM_DESC_47 +	1;
	public final static int PLANOGRAM_DESC_49 =	PLANOGRAM_DESC_48 +	1;
	public final static int PLANOGRAM_DESC_50 =	PLANOGRAM_DESC_49 +	1;
	
	/**
	 * Fifty values take 106 to 155, so PLANOGRAM_VALUE_20 is 106 + 19 = 125.
	 */
	public final static int PLANOGRAM_VALUE_1 =	PLANOGRAM_DESC_50 +	1;			// 106
	public final static int PLANOGRAM_VALUE_2 =	PLANOGRAM_VALUE_1 +	1;
	public final static int PLANOGRAM_VALUE_3 =	PLANOGRAM_VALUE_2 +	1;
	public final static int PLANOGRAM_VALUE_4 =	PLANOGRAM_VALUE_3 +	1;
	public final static int PLANOGRAM_VALUE_5 =	PLANOGRAM_VALUE_4 +	1;
	public final static int PLANOGRAM_VALUE_6 =	PLANOGRAM_VALUE_5 +	1;
	public final static int PLANOGRAM_VALUE_7 =	PLANOGRAM_VALUE_6 +	1;
	public final static int PLANOGRAM_VALUE_8 =	PLANOGRAM_VALUE_7 +	1;
	public final static int PLANOGRAM_VALUE_9 =	PLANOGRAM_VALUE_8 +	1;
	public final static int PLANOGRAM_VALUE_10 = PLANOGRAM_VALUE_9 + 1;			// 115
	public final static int PLANOGRAM_VALUE_11 = PLANOGRAM_VALUE_10	+ 1;
	public final static int PLANOGRAM_VALUE_12 = PLANOGRAM_VALUE_11	+ 1;
	public final static int PLANOGRAM_VALUE_13 = PLANOGRAM_VALUE_12	+ 1;
	public final static int PLANOGRAM_VALUE_14 = PLANOGRAM_VALUE_13	+ 1;
	public final static int PLANOGRAM_VALUE_15 = PLANOGRAM_VALUE_14	+ 1;
	public final static int PLANOGRAM_VALUE_16 = PLANOGRAM_VALUE_15	+ 1;
	public final static int PLANOGRAM_VALUE_17 = PLANOGRAM_VALUE_16	+ 1;
	public final static int PLANOGRAM_VALUE_18 = PLANOGRAM_VALUE_17	+ 1;
	public final static int PLANOGRAM_VALUE_19 = PLANOGRAM_VALUE_18	+ 1;
	public final static int PLANOGRAM_VALUE_20 = PLANOGRAM_VALUE_19	+ 1;		// 125
	public final static int PLANOGRAM_VALUE_21 = PLANOGRAM_VALUE_20	+ 1;
	public final static int PLANOGRAM_VALUE_22 = PLANOGRAM_VALUE_21	+ 1;
	public final static int PLANOGRAM_VALUE_23 = PLANOGRAM_VALUE_22	+ 1;
	public final static int PLANOGRAM_VALUE_24 = PLANOGRAM_VALUE_23	+ 1;
	public final static int PLANOGRAM_VALUE_25 = PLANOGRAM_VALUE_24	+ 1;
	public final static int PLANOGRAM_VALUE_26 = PLANOGRAM_VALUE_25	+ 1;
	public final static int PLANOGRAM_VALUE_27 = PLANOGRAM_VALUE_26	+ 1;
	public final static int PLANOGRAM_VALUE_28 = PLANOGRAM_VALUE_27	+ 1;
	public final static int PLANOGRAM_VALUE_29 = PLANOGRAM_VALUE_28	+ 1;
	public final static int PLANOGRAM_VALUE_30 = PLANOGRAM_VALUE_29	+ 1;		// 135
	public final static int PLANOGRAM_VALUE_31 = PLANOGRAM_VALUE_30	+ 1;
	public final static int PLANOGRAM_VALUE_32 = PLANOGRAM_VALUE_31	+ 1;
	public final static int PLANOGRAM_VALUE_33 = PLANOGRAM_VALUE_32	+ 1;
	public final static int PLANOGRAM_VALUE_34 = PLANOGRAM_VALUE_33	+ 1;
	public final static int PLANOGRAM_VALUE_35 = PLANOGRAM_VALUE_34	+ 1;
	public final static int PLANOGRAM_VALUE_36 = PLANOGRAM_VALUE_35	+ 1;
	public final static int PLANOGRAM_VALUE_37 = PLANOGRAM_VALUE_36	+ 1;
	public final static int PLANOGRAM_VALUE_38 = PLANOGRAM_VALUE_37	+ 1;
	public final static int PLANOGRAM_VALUE_39 = PLANOGRAM_VALUE_38	+ 1;
	public final static int PLANOGRAM_VALUE_40 = PLANOGRAM_VALUE_39	+ 1;		// 145
	public final static int PLANOGRAM_VALUE_41 = PLANOGRAM_VALUE_40	+ 1;
	public final static int PLANOGRAM_VALUE_42 = PLANOGRAM_VALUE_41	+ 1;
	public final static int PLANOGRAM_VALUE_43 = PLANOGRAM_VALUE_42	+ 1;
	public final static int PLANOGRAM_VALUE_44 = PLANOGRAM_VALUE_43	+ 1;
	public final static int PLANOGRAM_VALUE_45 = PLANOGRAM_VALUE_44	+ 1;
	public final static int PLANOGRAM_VALUE_46 = PLANOGRAM_VALUE_45	+ 1;
	public final static int PLANOGRAM_VALUE_47 = PLANOGRAM_VALUE_46	+ 1;
	public final static int PLANOGRAM_VALUE_48 = PLANOGRAM_VALUE_47	+ 1;
	public final static int PLANOGRAM_VALUE_49 = PLANOGRAM_VALUE_48	+ 1;
	public final static int PLANOGRAM_VALUE_50	= PLANOGRAM_VALUE_49 +	1;		/* 155 */
	
	/**
	 * Ten flags take 156 to 165 and are followed by file, notes and key fields. The ten DBKEY
	 * fields end at 181.
	 */
	public final static int PLANOGRAM_FLAG_1 = PLANOGRAM_VALUE_50 + 1;
	public final static int PLANOGRAM_FLAG_2 = PLANOGRAM_FLAG_1	+ 1;
	public final static int PLANOGRAM_FLAG_3 = PLANOGRAM_FLAG_2	+ 1;
	public final static int PLANOGRAM_FLAG_4 = PLANOGRAM_FLAG_3	+ 1;
	public final static int PLANOGRAM_FLAG_5 = PLANOGRAM_FLAG_4	+ 1;
	public final static int PLANOGRAM_FLAG_6 = PLANOGRAM_FLAG_5	+ 1;
	public final static int PLANOGRAM_FLAG_7 = PLANOGRAM_FLAG_6	+ 1;
	public final static int PLANOGRAM_FLAG_8 = PLANOGRAM_FLAG_7	+ 1;
	public final static int PLANOGRAM_FLAG_9 = PLANOGRAM_FLAG_8	+ 1;
	public final static int PLANOGRAM_FLAG_10	= PLANOGRAM_FLAG_9 + 1;
	public final static int PLANOGRAM_FILL_PATTERN = PLANOGRAM_FLAG_10 + 1;
	public final static int PLANOGRAM_SEGMENTS_TO_PRINT	= PLANOGRAM_FILL_PATTERN + 1;
	public final static int PLANOGRAM_FILE_NAME	= PLANOGRAM_SEGMENTS_TO_PRINT +	1;
	public final static int PLANOGRAM_CHANGED =	PLANOGRAM_FILE_NAME	+ 1;
	public final static int PLANOGRAM_LAYOUT_FILE_NAME = PLANOGRAM_CHANGED + 1;
	public final static int PLANOGRAM_NOTES	= PLANOGRAM_LAYOUT_FILE_NAME +	1;
	public final static int PLANOGRAM_DBKEY1 = PLANOGRAM_NOTES + 1;
	public final static int PLANOGRAM_DBKEY2 = PLANOGRAM_DBKEY1	+ 1;
	public final static int PLANOGRAM_DBKEY3 = PLANOGRAM_DBKEY2	+ 1;
	public final static int PLANOGRAM_DBKEY4 = PLANOGRAM_DBKEY3	+ 1;
	public final static int PLANOGRAM_DBKEY5 = PLANOGRAM_DBKEY4	+ 1;
	public final static int PLANOGRAM_DBKEY6 = PLANOGRAM_DBKEY5	+ 1;
	public final static int PLANOGRAM_DBKEY7 = PLANOGRAM_DBKEY6	+ 1;
	public final static int PLANOGRAM_DBKEY8 = PLANOGRAM_DBKEY7	+ 1;
	public final static int PLANOGRAM_DBKEY9 = PLANOGRAM_DBKEY8	+ 1;
	public final static int PLANOGRAM_DBKEY10 =	PLANOGRAM_DBKEY9 + 1;		// 181
	public final static int PLANOGRAM_SOURCE_FILE_TYPE = PLANOGRAM_DBKEY10 + 1;
	public final static int PLANOGRAM_STATUS_1 = PLANOGRAM_SOURCE_FILE_TYPE + 1;
	public final static int PLANOGRAM_STATUS_2 = PLANOGRAM_STATUS_1	+ 1;
	public final static int PLANOGRAM_STATUS_3 = PLANOGRAM_STATUS_2	+ 1;
	public final static int PLANOGRAM_DATE_CREATED =	PLANOGRAM_STATUS_3 +	1;
	public final static int PLANOGRAM_DATE_MODIFIED	= PLANOGRAM_DATE_CREATED + 1;
	public final static int PLANOGRAM_DATE_PENDING = PLANOGRAM_DATE_MODIFIED + 1;
	public final static int PLANOGRAM_DATE_EFFECTIVE = PLANOGRAM_DATE_PENDING +1;		// 189
	public final static int PLANOGRAM_DATE_FINISHED	= PLANOGRAM_DATE_EFFECTIVE + 1;
	public final static int PLANOGRAM_DATE_1 = PLANOGRAM_DATE_FINISHED + 1;
	public final static int PLANOGRAM_DATE_2 = PLANOGRAM_DATE_1	+ 1;
	public final static int PLANOGRAM_DATE_3 = PLANOGRAM_DATE_2	+ 1;
	public final static int PLANOGRAM_CREATED_BY = PLANOGRAM_DATE_3	+ 1;
	public final static int PLANOGRAM_MODIFIED_BY = PLANOGRAM_CREATED_BY +	1;
	public final static int PLANOGRAM_FLOOR_BITMAP_ID = PLANOGRAM_MODIFIED_BY + 1;
	public final static int PLANOGRAM_DOOR_TRANSPARENCY	= PLANOGRAM_FLOOR_BITMAP_ID	+ 1;
	public final static int PLANOGRAM_FLOOR_TILE_WIDTH = PLANOGRAM_DOOR_TRANSPARENCY + 1;
	public final static int PLANOGRAM_FLOOR_TILE_DEPTH = PLANOGRAM_FLOOR_TILE_WIDTH + 1;		// 199
	
	/**
	 * Inventory model fields take 200 to 205, and stock settings take 206 to 210. Names such as
	 * PLANOGRAM_CASE_MULTIPLE match Project names but sit at different numbers; the Project case
	 * multiple is 6, while this one is 206.
	 */
	public final static int PLANOGRAM_INVENTORY_MODEL_MANUAL = PLANOGRAM_FLOOR_TILE_DEPTH +	1;
	public final static int PLANOGRAM_INVENTORY_MODEL_CASE_MULTIPLE	= PLANOGRAM_INVENTORY_MODEL_MANUAL + 1;
	public final static int PLANOGRAM_INVENTORY_MODEL_DAYS_SUPPLY =	PLANOGRAM_INVENTORY_MODEL_CASE_MULTIPLE	+ 1;
	public final static int PLANOGRAM_INVENTORY_MODEL_PEAK = PLANOGRAM_INVENTORY_MODEL_DAYS_SUPPLY +	1;		// 203

	public final static int PLANOGRAM_INVENTORY_MODEL_MIN_UNITS = PLANOGRAM_INVENTORY_MODEL_PEAK + 1;
	public final static int PLANOGRAM_INVENTORY_MODEL_MAX_UNITS = PLANOGRAM_INVENTORY_MODEL_MIN_UNITS +	1;
	public final static int PLANOGRAM_CASE_MULTIPLE	= PLANOGRAM_INVENTORY_MODEL_MAX_UNITS +	1;
	public final static int PLANOGRAM_DAYS_SUPPLY =	PLANOGRAM_CASE_MULTIPLE	+ 1;
	public final static int PLANOGRAM_DEMAND_CYCLE_LENGTH =	PLANOGRAM_DAYS_SUPPLY +	1;
	public final static int PLANOGRAM_PEAK_SAFETY_FACTOR =	PLANOGRAM_DEMAND_CYCLE_LENGTH +	1;
	public final static int PLANOGRAM_BACKROOM_STOCK = PLANOGRAM_PEAK_SAFETY_FACTOR +	1;		// 210
	/**
	 * Only seven demand slots exist here, at 211 to 217, compared with twenty-eight in Project.
	 */
	public final static int PLANOGRAM_DEMAND_1 = PLANOGRAM_BACKROOM_STOCK + 1;
	public final static int PLANOGRAM_DEMAND_2 = PLANOGRAM_DEMAND_1	+ 1;
	public final static int PLANOGRAM_DEMAND_3 = PLANOGRAM_DEMAND_2	+ 1;
	public final static int PLANOGRAM_DEMAND_4 = PLANOGRAM_DEMAND_3	+ 1;
	public final static int PLANOGRAM_DEMAND_5 = PLANOGRAM_DEMAND_4	+ 1;
	public final static int PLANOGRAM_DEMAND_6 = PLANOGRAM_DEMAND_5	+ 1;
	public final static int PLANOGRAM_DEMAND_7 = PLANOGRAM_DEMAND_6	+ 1;
	public final static int PLANOGRAM_DELIVERY_SCHEDULE	= PLANOGRAM_DEMAND_7 +	1;
	public final static int PLANOGRAM_ID = PLANOGRAM_DELIVERY_SCHEDULE + 1;		// 219
	public final static int PLANOGRAM_DEPARTMENT = PLANOGRAM_ID + 1;
	public final static int PLANOGRAM_PARTID = PLANOGRAM_DEPARTMENT	+ 1;
	public final static int PLANOGRAM_GLN = PLANOGRAM_PARTID + 1;				// 222
	public final static int PLANOGRAM_CUSTOM_DATA = PLANOGRAM_GLN + 1;			// 223
	/**
	 * From PLANOGRAM_CUSTOM_DATA at 223, the chain continues through GUID, naming, allocation and
	 * PG fields up to 244.
	 */
	public final static int PLANOGRAM_PLANOGRAM_GUID = PLANOGRAM_CUSTOM_DATA + 1;
	public final static int PLANOGRAM_DBGUID = PLANOGRAM_PLANOGRAM_GUID + 1;
	public final static int PLANOGRAM_ABBREV_NAME = PLANOGRAM_DBGUID + 1;
	public final static int PLANOGRAM_CATEGORY = PLANOGRAM_ABBREV_NAME + 1;
	public final static int PLANOGRAM_SUBCATEGORY = PLANOGRAM_CATEGORY + 1;
	public final static int PLANOGRAM_SOURCE = PLANOGRAM_SUBCATEGORY + 1;
	public final static int PLANOGRAM_ALLOCATION_GROUP = PLANOGRAM_SOURCE + 1;
	public final static int PLANOGRAM_ALLOCATION_SEQUENCE = PLANOGRAM_ALLOCATION_GROUP + 1;
	public final static int PLANOGRAM_ALLOCATION_TARGET_MIN = PLANOGRAM_ALLOCATION_SEQUENCE + 1;
	public final static int PLANOGRAM_ALLOCATION_TARGET_MAX = PLANOGRAM_ALLOCATION_TARGET_MIN + 1;
	public final static int PLANOGRAM_CAN_SEGMENT = PLANOGRAM_ALLOCATION_TARGET_MAX + 1;
	public final static int PLANOGRAM_CAN_SPLIT = PLANOGRAM_CAN_SEGMENT + 1;
	public final static int PLANOGRAM_PG_STATUS = PLANOGRAM_CAN_SPLIT + 1;
	public final static int PLANOGRAM_PG_SCORE_PERCENT = PLANOGRAM_PG_STATUS + 1;
	public final static int PLANOGRAM_PG_SCORE_NOTE = PLANOGRAM_PG_SCORE_PERCENT + 1;
	public final static int PLANOGRAM_PG_WARNINGS_COUNT = PLANOGRAM_PG_SCORE_NOTE + 1;
	public final static int PLANOGRAM_PG_ERRORS_COUNT = PLANOGRAM_PG_WARNINGS_COUNT + 1;
	public final static int PLANOGRAM_PG_ACTION_LIST = PLANOGRAM_PG_ERRORS_COUNT + 1;
	public final static int PLANOGRAM_PG_MAX_STAGE_REDUCE = PLANOGRAM_PG_ACTION_LIST + 1;
	public final static int PLANOGRAM_PG_MAX_STAGE_FILL_OUT = PLANOGRAM_PG_MAX_STAGE_REDUCE + 1;
	public final static int PLANOGRAM_PG_TYPE = PLANOGRAM_PG_MAX_STAGE_FILL_OUT + 1;
	/**
	 * PLANOGRAM_MODEL_FILENAME is the highest Planogram ID, at 245.
	 */
	public final static int PLANOGRAM_MODEL_FILENAME = PLANOGRAM_PG_TYPE + 1;

	/**
	 * Fixture Decode IDs
	 */
	public final static int FIXTURE_TYPE = 1;
	/**
	 * Fixture IDs are written as literal numbers rather than a chain, and they run from 1 to 160
	 * with no gaps. Inserting a field here does not renumber the rest: each later literal must be
	 * raised by hand, or two fields end up sharing a number.
	 */
	public final static int FIXTURE_NAME = 2;				// 2
	public final static int FIXTURE_KEY = 3;				// 3
	public final static int FIXTURE_X = 4;
	public final static int FIXTURE_WIDTH = 5;
	public final static int FIXTURE_Y = 6;
	public final static int FIXTURE_HEIGHT = 7;
	public final static int FIXTURE_Z = 8;
	public final static int FIXTURE_DEPTH = 9;
	public final static int FIXTURE_SLOPE = 10;
	public final static int FIXTURE_ANGLE = 11;
	public final static int FIXTURE_ROLL = 12;
	public final static int FIXTURE_COLOR = 13;
	public final static int FIXTURE_ASSEMBLY = 14;			// 14
	/**
	 * X and Y spacing take 15 and 16, and X and Y start take 17 and 18. A second X spacing and a
	 * second X start come later, at 40 and 41.
	 */
	public final static int FIXTURE_X_SPACING = 15;
	public final static int FIXTURE_Y_SPACING = 16;
	public final static int FIXTURE_X_START = 17;
	public final static int FIXTURE_Y_START = 18;
	public final static int FIXTURE_WALL_WIDTH = 19;
	public final static int FIXTURE_WALL_HEIGHT	= 20;
	public final static int FIXTURE_WALL_DEPTH = 21;
	public final static int FIXTURE_CURVE = 22;
	public final static int FIXTURE_MERCH = 23;
	public final static int FIXTURE_CHECK_OTHER_FIXTURES = 24;
	public final static int FIXTURE_CHECK_OTHER_POSITIONS = 25;//25
	public final static int FIXTURE_CAN_OBSTRUCT = 26;
	/**
	 * The overhangs for six sides take 27 to 32, in the order left, right, lower, upper, back,
	 * front.
	 */
	public final static int FIXTURE_LEFT_OVERHANG = 27;
	public final static int FIXTURE_RIGHT_OVERHANG = 28;
	public final static int FIXTURE_LOWER_OVERHANG = 29;
	public final static int FIXTURE_UPPER_OVERHANG = 30;
	public final static int FIXTURE_BACK_OVERHANG = 31;
	public final static int FIXTURE_FRONT_OVERHANG = 32;
	public final static int FIXTURE_DEFAULT_MERCH_STYLE = 33;//33
	public final static int FIXTURE_DIVIDER_WIDTH =	34;
	public final static int FIXTURE_DIVIDER_HEIGHT = 35;
	public final static int FIXTURE_DIVIDER_DEPTH =	36;
	public final static int FIXTURE_CAN_COMBINE = 37;
	public final static int FIXTURE_GRILLE_HEIGHT = 38;
	public final static int FIXTURE_NOTCH_OFFSET = 39;//39
	public final static int FIXTURE_X_SPACING_2 = 40;
	public final static int FIXTURE_X_START_2 =	41;
	public final static int FIXTURE_PEG_DROP = 42;
	public final static int FIXTURE_PEG_GAP_X =	43;
	public final static int FIXTURE_PEG_GAP_Y =	44;
	public final static int FIXTURE_PRIMARY_FIXTURE_LABEL_FORMAT_NAME = 45; //45
	public final static int FIXTURE_SECONDARY_FIXTURE_LABEL_FORMAT_NAME	= 46;
	public final static int FIXTURE_SHAPE_ID = 47;
	public final static int FIXTURE_BITMAP_ID = 48;
	/**
	 * The Fixture merch block puts X at 49 to 57, Y at 58 to 66 and Z at 67 to 75, in the shared
	 * nine-field order.
	 */
	public final static int FIXTURE_MERCHXMIN =	49;
	public final static int FIXTURE_MERCHXMAX =	50;//50
	public final static int FIXTURE_MERCHXUPRIGHTS = 51;
	public final static int FIXTURE_MERCHXCAPS = 52;
	public final static int FIXTURE_MERCHXPLACEMENT = 53;
	public final static int FIXTURE_MERCHXNUMBER = 54;
	public final static int FIXTURE_MERCHXSIZE = 55;//55
	public final static int FIXTURE_MERCHXDIRECTION = 56;
	public final static int FIXTURE_MERCHXSQUEEZE =	57;
	public final static int FIXTURE_MERCHYMIN =	58;
	public final static int FIXTURE_MERCHYMAX =	59;
	public final static int FIXTURE_MERCHYUPRIGHTS = 60;//60
	public final static int FIXTURE_MERCHYCAPS = 61;
	public final static int FIXTURE_MERCHYPLACEMENT = 62;
	public final static int FIXTURE_MERCHYNUMBER = 63;
	public final static int FIXTURE_MERCHYSIZE = 64;
	public final static int FIXTURE_MERCHYDIRECTION = 65;//65
	public final static int FIXTURE_MERCHYSQUEEZE =	66;
	public final static int FIXTURE_MERCHZMIN =	67;
	public final static int FIXTURE_MERCHZMAX =	68;
	public final static int FIXTURE_MERCHZUPRIGHTS = 69;
	public final static int FIXTURE_MERCHZCAPS = 70;//70
	public final static int FIXTURE_MERCHZPLACEMENT = 71;
	public final static int FIXTURE_MERCHZNUMBER = 72;
	public final static int FIXTURE_MERCHZSIZE = 73;
	public final static int FIXTURE_MERCHZDIRECTION = 74;
	public final static int FIXTURE_MERCHZSQUEEZE =	75;//75
	
	/**
	 * Fixture has thirty description fields at 76 to 105, not the fifty found in Project, Product
	 * and Planogram. FIXTURE_DESC_n equals 75 + n for n from 1 to 30.
	 */
	public final static int FIXTURE_DESC_1 = 76;
	public final static int FIXTURE_DESC_2 = 77;
	public final static int FIXTURE_DESC_3 = 78;
	public final static int FIXTURE_DESC_4 = 79;
	public final static int FIXTURE_DESC_5 = 80;
	public final static int FIXTURE_DESC_6 = 81;
	public final static int FIXTURE_DESC_7 = 82;
	public final static int FIXTURE_DESC_8 = 83;
	public final static int FIXTURE_DESC_9 = 84;
	public final static int FIXTURE_DESC_10	= 85;
	public final static int FIXTURE_DESC_11	= 86;
	public final static int FIXTURE_DESC_12	= 87;
	public final static int FIXTURE_DESC_13	= 88;
	public final static int FIXTURE_DESC_14	= 89;
	public final static int FIXTURE_DESC_15	= 90;
	public final static int FIXTURE_DESC_16	= 91;
	public final static int FIXTURE_DESC_17	= 92;
	public final static int FIXTURE_DESC_18	= 93;
	public final static int FIXTURE_DESC_19	= 94;
	public final static int FIXTURE_DESC_20	= 95;//95
	public final static int FIXTURE_DESC_21	= 96;
	public final static int FIXTURE_DESC_22	= 97;
	public final static int FIXTURE_DESC_23	= 98;
	public final static int FIXTURE_DESC_24	= 99;
	public final static int FIXTURE_DESC_25	= 100;
	public final static int FIXTURE_DESC_26	= 101;
	public final static int FIXTURE_DESC_27	= 102;
	public final static int FIXTURE_DESC_28	= 103;
	public final static int FIXTURE_DESC_29	= 104;
	public final static int FIXTURE_DESC_30	= 105;
	
	/**
	 * Thirty values take 106 to 135, so FIXTURE_VALUE_n equals 105 + n.
	 */
	public final static int FIXTURE_VALUE_1	= 106;
	public final static int FIXTURE_VALUE_2	= 107;
	public final static int FIXTURE_VALUE_3	= 108;
	public final static int FIXTURE_VALUE_4	= 109;
	public final static int FIXTURE_VALUE_5	= 110;//110
	public final static int FIXTURE_VALUE_6	= 111;
	public final static int FIXTURE_VALUE_7	= 112;
	public final static int FIXTURE_VALUE_8	= 113;
	public final static int FIXTURE_VALUE_9	= 114;
	public final static int FIXTURE_VALUE_10 =	115;//115
	public final static int FIXTURE_VALUE_11 =	116;
	public final static int FIXTURE_VALUE_12 =	117;
	public final static int FIXTURE_VALUE_13 =	118;
	public final static int FIXTURE_VALUE_14 =	119;
	public final static int FIXTURE_VALUE_15 =	120;//120
	public final static int FIXTURE_VALUE_16 =	121;
	public final static int FIXTURE_VALUE_17 =	122;
	public final static int FIXTURE_VALUE_18 =	123;
	public final static int FIXTURE_VALUE_19 =	124;
	public final static int FIXTURE_VALUE_20 =	125;//125
	public final static int FIXTURE_VALUE_21 =	126;
	public final static int FIXTURE_VALUE_22 =	127;
	public final static int FIXTURE_VALUE_23 =	128;
	public final static int FIXTURE_VALUE_24 =	129;
	public final static int FIXTURE_VALUE_25 =	130;//130
	public final static int FIXTURE_VALUE_26 =	131;
	public final static int FIXTURE_VALUE_27 =	132;
	public final static int FIXTURE_VALUE_28 =	133;
	public final static int FIXTURE_VALUE_29 =	134;
	public final static int FIXTURE_VALUE_30 =	135;//135
	
	/**
	 * Ten fixture flags take 136 to 145.
	 */
	public final static int FIXTURE_FLAG_1 = 136;
	public final static int FIXTURE_FLAG_2 = 137;
	public final static int FIXTURE_FLAG_3 = 138;
	public final static int FIXTURE_FLAG_4 = 139;
	public final static int FIXTURE_FLAG_5 = 140;//140
	public final static int FIXTURE_FLAG_6 = 141;
	public final static int FIXTURE_FLAG_7 = 142;
	public final static int FIXTURE_FLAG_8 = 143;
	public final static int FIXTURE_FLAG_9 = 144;
	public final static int FIXTURE_FLAG_10	= 145;//145
	
	/**
	 * Single fields continue from 146 up to FIXTURE_CUSTOM_DATA at 160, the highest Fixture ID.
	 */
	public final static int FIXTURE_LOCATION_ID = 146;
	public final static int FIXTURE_FILL_PATTERN = 147;
	public final static int FIXTURE_MODEL_FILENAME = 148;
	public final static int FIXTURE_WEIGHT_CAPACITY	= 149;
	public final static int FIXTURE_CHANGED = 150;//150
	/**
	 * The divider switches for start, end and between facings take 151 to 153. The divider sizes
	 * come much earlier, at 34 to 36.
	 */
	public final static int FIXTURE_DIVIDER_AT_START = 151;
	public final static int FIXTURE_DIVIDER_AT_END = 152;
	public final static int FIXTURE_DIVIDERS_BETWEEN_FACINGS = 153;
	public final static int FIXTURE_TRANSPARENCY = 154;
	public final static int FIXTURE_HIDE_IF_PRINTING = 155;//155
	public final static int FIXTURE_PRODUCT_ASSOCIATION = 156;
	public final static int FIXTURE_PARTID = 157;
	public final static int FIXTURE_HIDE_VIEW_DIMENSIONS = 158;
	public final static int FIXTURE_GLN = 159;
	public final static int FIXTURE_CUSTOM_DATA = 160;//160
		
	/**
	 * Position Decode IDs
	 */
	public final static int POSITION_UPC = 1;
	/**
	 * Position IDs are literal numbers from 1 to 164 with no gaps, and like Fixture IDs they must
	 * be renumbered by hand if a field is inserted. UPC and ID at 1 and 2 match Product's numbers,
	 * but POSITION_KEY is 3 while PRODUCT_KEY is 4. X, WIDTH, Y, HEIGHT, Z, DEPTH at 4 to 9 follow
	 * the same order as Fixture.
	 */
	public final static int POSITION_ID = 2;
	public final static int POSITION_KEY = 3;
	public final static int POSITION_X = 4;
	public final static int POSITION_WIDTH = 5;
	public final static int POSITION_Y = 6;
	public final static int POSITION_HEIGHT = 7;
	public final static int POSITION_Z = 8;
	public final static int POSITION_DEPTH = 9;
	public final static int POSITION_SLOPE = 10;
	public final static int POSITION_ANGLE = 11;
	public final static int POSITION_ROLL = 12;
	public final static int POSITION_MERCH_STYLE = 13;
	/**
	 * Facing counts across, up and deep take 14, 15 and 16.
	 */
	public final static int POSITION_HFACINGS = 14;//14
	public final static int POSITION_VFACINGS = 15;
	public final static int POSITION_DFACINGS = 16;
	/**
	 * Cap settings come in four-field sets per axis, in the order NUM, NESTED, REVERSED,
	 * ORIENTATION: X at 17 to 20, Y at 21 to 24 and Z at 25 to 28. The set for axis a, counting X
	 * as 0, starts at 17 + 4 × a, so the Z set starts at 25.
	 */
	public final static int POSITION_X_CAP_NUM = 17;
	public final static int POSITION_X_CAP_NESTED =	18;
	public final static int POSITION_X_CAP_REVERSED = 19;//19
	public final static int POSITION_X_CAP_ORIENTATION = 20;
	public final static int POSITION_Y_CAP_NUM = 21;
	public final static int POSITION_Y_CAP_NESTED =	22;
	public final static int POSITION_Y_CAP_REVERSED = 23;
	public final static int POSITION_Y_CAP_ORIENTATION = 24;//24
	public final static int POSITION_Z_CAP_NUM = 25;
	public final static int POSITION_Z_CAP_NESTED =	26;
	public final static int POSITION_Z_CAP_REVERSED = 27;
	public final static int POSITION_Z_CAP_ORIENTATION = 28;
	public final static int POSITION_ORIENTATION = 29;//29
	/**
	 * Jumble, merch style and full sizes each come as WIDTH, HEIGHT, DEPTH triples, at 30 to 32,
	 * 33 to 35 and 36 to 38. Sub-unit counts per axis follow at 39 to 41.
	 */
	public final static int POSITION_JUMBLE_WIDTH =	30;
	public final static int POSITION_JUMBLE_HEIGHT = 31;
	public final static int POSITION_JUMBLE_DEPTH =	32;
	public final static int POSITION_MERCH_STYLE_WIDTH = 33;
	public final static int POSITION_MERCH_STYLE_HEIGHT	= 34;//34
	public final static int POSITION_MERCH_STYLE_DEPTH = 35;
	public final static int POSITION_FULL_WIDTH	= 36;
	public final static int POSITION_FULL_HEIGHT = 37;
	public final static int POSITION_FULL_DEPTH	= 38;
	public final static int POSITION_X_SUB_UNITS = 39;//39
	public final static int POSITION_Y_SUB_UNITS = 40;
	public final static int POSITION_Z_SUB_UNITS = 41;
	public final static int POSITION_PEG_ID = 42;
	public final static int POSITION_MANUAL_UNITS =	43;
	/**
	 * The ranks for X, Y and Z take 44, 45 and 46.
	 */
	public final static int POSITION_RANK_X	= 44;//44
	public final static int POSITION_RANK_Y	= 45;
	public final static int POSITION_RANK_Z	= 46;
	public final static int POSITION_PEG_SPAN =	47;
	public final static int POSITION_ALWAYS_FLOAT =	48;
	public final static int POSITION_PRIMARY_POSITION_LABEL_FORMAT_NAME	= 49;
	public final static int POSITION_SECONDARY_POSITION_LABEL_FORMAT_NAME =	50;

	/**
	 * The Position merch block puts X at 51 to 59, Y at 60 to 68 and Z at 69 to 77, in the shared
	 * nine-field order. It starts at 51 rather than at Fixture's 49 because Position has two more
	 * fields before it.
	 */
	public final static int POSITION_MERCHXMIN = 51;//51
	public final static int POSITION_MERCHXMAX = 52;
	public final static int POSITION_MERCHXUPRIGHTS = 53;
	public final static int POSITION_MERCHXCAPS = 54;
	public final static int POSITION_MERCHXPLACEMENT = 55;//55
	public final static int POSITION_MERCHXNUMBER =	56;
	public final static int POSITION_MERCHXSIZE = 57;
	public final static int POSITION_MERCHXDIRECTION = 58;
	public final static int POSITION_MERCHXSQUEEZE = 59;
	public final static int POSITION_MERCHYMIN = 60;//60
	public final static int POSITION_MERCHYMAX = 61;
	public final static int POSITION_MERCHYUPRIGHTS = 62;
	public final static int POSITION_MERCHYCAPS = 63;
	public final static int POSITION_MERCHYPLACEMENT = 64;//64
	public final static int POSITION_MERCHYNUMBER =	65;
	public final static int POSITION_MERCHYSIZE = 66;
	public final static int POSITION_MERCHYDIRECTION = 67;
	public final static int POSITION_MERCHYSQUEEZE = 68;
	public final static int POSITION_MERCHZMIN = 69;//69
	public final static int POSITION_MERCHZMAX = 70;
	public final static int POSITION_MERCHZUPRIGHTS = 71;
	public final static int POSITION_MERCHZCAPS = 72;
	public final static int POSITION_MERCHZPLACEMENT = 73;
	public final static int POSITION_MERCHZNUMBER =	74;//74
	public final static int POSITION_MERCHZSIZE = 75;
	public final static int POSITION_MERCHZDIRECTION = 76;
	public final static int POSITION_MERCHZSQUEEZE = 77;
	/**
	 * Thirty descriptions take 78 to 107, so POSITION_DESC_n equals 77 + n.
	 */
	public final static int POSITION_DESC_1 = 78;
	public final static int POSITION_DESC_2 = 79;//79
	public final static int POSITION_DESC_3 = 80;
	public final static int POSITION_DESC_4 = 81;
	public final static int POSITION_DESC_5 = 82;
	public final static int POSITION_DESC_6 = 83;
	public final static int POSITION_DESC_7 = 84;//84
	public final static int POSITION_DESC_8 = 85;
	public final static int POSITION_DESC_9 = 86;
	public final static int POSITION_DESC_10 = 87;
	public final static int POSITION_DESC_11 =	88;
	public final static int POSITION_DESC_12 =	89;//89
	public final static int POSITION_DESC_13 =	90;
	public final static int POSITION_DESC_14 =	91;
	public final static int POSITION_DESC_15 =	92;
	public final static int POSITION_DESC_16 =	93;
	public final static int POSITION_DESC_17 =	94;//94
	public final static int POSITION_DESC_18 =	95;
	public final static int POSITION_DESC_19 =	96;
	public final static int POSITION_DESC_20 =	97;
	public final static int POSITION_DESC_21 =	98;
	public final static int POSITION_DESC_22 =	99;//99
	public final static int POSITION_DESC_23 =	100;
	public final static int POSITION_DESC_24 =	101;
	public final static int POSITION_DESC_25 =	102;
	public final static int POSITION_DESC_26 =	103;
	public final static int POSITION_DESC_27 =	104;//104
	public final static int POSITION_DESC_28 =	105;
	public final static int POSITION_DESC_29 =	106;
	public final static int POSITION_DESC_30 =	107;
	
	/**
	 * Thirty values take 108 to 137, so POSITION_VALUE_n equals 107 + n.
	 */
	public final static int POSITION_VALUE_1 = 108;
	public final static int POSITION_VALUE_2 = 109;//109
	public final static int POSITION_VALUE_3 = 110;
	public final static int POSITION_VALUE_4 = 111;
	public final static int POSITION_VALUE_5 = 112;
	public final static int POSITION_VALUE_6 = 113;
	public final static int POSITION_VALUE_7 = 114;//114
	public final static int POSITION_VALUE_8 = 115;
	public final static int POSITION_VALUE_9 = 116;
	public final static int POSITION_VALUE_10 =	117;
	public final static int POSITION_VALUE_11 =	118;
	public final static int POSITION_VALUE_12 =	119;//119
	public final static int POSITION_VALUE_13 =	120;
	public final static int POSITION_VALUE_14 =	121;
	public final static int POSITION_VALUE_15 =	122;
	public final static int POSITION_VALUE_16 =	123;
	public final static int POSITION_VALUE_17 =	124;//124
	public final static int POSITION_VALUE_18 =	125;
	public final static int POSITION_VALUE_19 =	126;
	public final static int POSITION_VALUE_20 =	127;
	public final static int POSITION_VALUE_21 =	128;
	public final static int POSITION_VALUE_22 =	129;//129
	public final static int POSITION_VALUE_23 =	130;
	public final static int POSITION_VALUE_24 =	131;
	public final static int POSITION_VALUE_25 =	132;
	public final static int POSITION_VALUE_26 =	133;
	public final static int POSITION_VALUE_27 =	134;//134
	public final static int POSITION_VALUE_28 =	135;
	public final static int POSITION_VALUE_29 =	136;
	public final static int POSITION_VALUE_30 =	137;
	
	/**
	 * Ten position flags take 138 to 147.
	 */
	public final static int POSITION_FLAG_1 = 138;
	public final static int POSITION_FLAG_2 = 139;//139
	public final static int POSITION_FLAG_3 = 140;
	public final static int POSITION_FLAG_4 = 141;
	public final static int POSITION_FLAG_5 = 142;
	public final static int POSITION_FLAG_6 = 143;
	public final static int POSITION_FLAG_7 = 144;//144
	public final static int POSITION_FLAG_8 = 145;
	public final static int POSITION_FLAG_9 = 146;
	public final static int POSITION_FLAG_10 = 147;
	/**
	 * Target space uses a USE switch per axis at 148 to 150 and a target amount per axis at 151 to
	 * 153. The switch for each axis therefore sits three below its amount:
	 * POSITION_USE_TARGET_SPACE_Y is 149 and POSITION_TARGET_SPACE_Y is 152.
	 */
	public final static int POSITION_USE_TARGET_SPACE_X	= 148;
	public final static int POSITION_USE_TARGET_SPACE_Y	= 149;//149
	public final static int POSITION_USE_TARGET_SPACE_Z	= 150;
	public final static int POSITION_TARGET_SPACE_X	= 151;
	public final static int POSITION_TARGET_SPACE_Y	= 152;
	public final static int POSITION_TARGET_SPACE_Z	= 153;
	public final static int POSITION_LOCATION_ID = 154;//154
	public final static int POSITION_CHANGED = 155;
	/**
	 * The replenishment minimum and maximum take 156 and 157.
	 */
	public final static int POSITION_REPLENISHMENT_MIN = 156;
	public final static int POSITION_REPLENISHMENT_MAX = 157;
	public final static int POSITION_SHAPE_ID = 158;//158
	public final static int POSITION_BITMAP_ID_OVERRIDE	= 159;
	public final static int POSITION_HIDE_IF_PRINTING =	160;
	public final static int POSITION_PARTID = 161;
	public final static int POSITION_BITMAP_ID_OVERRIDE_UNIT = 162;//162
	public final static int POSITION_AUTOMATIC_MODEL = 163;
	/**
	 * POSITION_CUSTOM_DATA is the highest Position ID, at 164.
	 */
	public final static int POSITION_CUSTOM_DATA = 164;
	
	/**
	 * Drawing Decode IDs
	 */
	public final static int DRAWING_TYPE = 1;
	/**
	 * Drawing IDs are literals from 1 to 47. DRAWING_TYPE is 1, name and key follow, and X, WIDTH,
	 * Y, HEIGHT, Z, DEPTH take 4 to 9, the same order used by Fixture and Position.
	 */
	public final static int DRAWING_NAME = 2;
	public final static int DRAWING_KEY	= 3;
	public final static int DRAWING_X =	4;
	public final static int DRAWING_WIDTH =	5;//5
	public final static int DRAWING_Y =	6;
	public final static int DRAWING_HEIGHT = 7;
	public final static int DRAWING_Z =	8;
	public final static int DRAWING_DEPTH =	9;
	public final static int DRAWING_COLOR =	10;//10
	public final static int DRAWING_BACK_FILL =	11;
	public final static int DRAWING_BACK_COLOR = 12;
	public final static int DRAWING_VIEW_CREATED_IN	= 13;
	public final static int DRAWING_SHOW_IN_ALL_VIEWS =	14;
	public final static int DRAWING_WORD_WRAP =	15;//15
	public final static int DRAWING_CIRCULAR = 16;
	/**
	 * Start and end points are X, Y, Z triples at 17 to 19 and 20 to 22. The callout point appears
	 * later as a third triple, at 41 to 43.
	 */
	public final static int DRAWING_START_X	= 17;
	public final static int DRAWING_START_Y	= 18;
	public final static int DRAWING_START_Z	= 19;
	public final static int DRAWING_END_X =	20;//20
	public final static int DRAWING_END_Y =	21;
	public final static int DRAWING_END_Z =	22;
	public final static int DRAWING_STRING = 23;
	public final static int DRAWING_SCALE =	24;
	public final static int DRAWING_OUTLINE	= 25;//25
	public final static int DRAWING_CALLOUT	= 26;
	/**
	 * Fourteen font fields run from DRAWING_FONT_HEIGHT at 27 to DRAWING_FONT_FACE_NAME at 40.
	 */
	public final static int DRAWING_FONT_HEIGHT	= 27;
	public final static int DRAWING_FONT_WIDTH = 28;
	public final static int DRAWING_FONT_ESCAPEMENT	= 29;
	public final static int DRAWING_FONT_ORIENTATION = 30;//30
	public final static int DRAWING_FONT_WEIGHT	= 31;
	public final static int DRAWING_FONT_ITALIC	= 32;
	public final static int DRAWING_FONT_UNDERLINE = 33;
	public final static int DRAWING_FONT_STRIKE_OUT	= 34;
	public final static int DRAWING_FONT_CHAR_SET =	35;//35
	public final static int DRAWING_FONT_OUT_PRECISION = 36;
	public final static int DRAWING_FONT_CLIP_PRECISION = 37;
	public final static int DRAWING_FONT_QUALITY =	38;
	public final static int DRAWING_FONT_PITCH_AND_FAMILY =	39;
	public final static int DRAWING_FONT_FACE_NAME =	40;//40
	public final static int DRAWING_CALLOUT_X =	41;
	public final static int DRAWING_CALLOUT_Y =	42;
	public final static int DRAWING_CALLOUT_Z =	43;
	public final static int DRAWING_CENTER_TEXT = 44;
	public final static int DRAWING_CHANGED = 45;//45
	public final static int DRAWING_HIDE_IF_PRINTING = 46;
	/**
	 * DRAWING_CUSTOM_DATA is the highest Drawing ID, at 47.
	 */
	public final static int DRAWING_CUSTOM_DATA	= 47;
	
	/**
	 * These methods are used for converting PSA justifications to Merch Styles
	 */
	public static int convertXJustification(int nMerchXPlacement, int nMerchDir) {
		// Maps a placement code and a direction to 0, 1 or 2. The result starts at 0 and changes
		// only for JUST_STACK and JUST_SPREAD. Any other placement, including unknown values such
		// as 7 or -1, therefore returns 0 whatever the direction.
		int nJustification = 0;
		
		switch (nMerchXPlacement){
			case JUST_DEFAULT:
			case JUST_MANUAL:
			case JUST_EDGE: 
				nJustification = 0;
				break;
				
			case JUST_STACK:
			case JUST_SPREAD:
				// Only a direction of exactly 0 gives 1; every other value, negative ones
				// included, gives 2. For example, JUST_SPREAD (4) with direction 1 returns 2, and
				// JUST_STACK (3) with direction 0 returns 1.
				if (nMerchDir == 0){
					nJustification = 1;
				}
				else{
					nJustification = 2;
				}
				break;
		}
		return nJustification;
	} 
	
	/* this is just a copy of convertXJustification */
	public static int convertZJustification(int nMerchZPlacement, int nMerchDir) {
		// Applies the same mapping as convertXJustification to the Z placement. For example,
		// JUST_EDGE (2) returns 0 with any direction, and JUST_STACK (3) with direction 5 returns
		// 2. A change to either method must be repeated in the other, or X and Z results will
		// differ for the same input.
		int nJustification = 0;
		
		switch (nMerchZPlacement){
			case JUST_DEFAULT:
			case JUST_MANUAL:
			case JUST_EDGE: 
				nJustification = 0;
				break;
				
			case JUST_STACK:
			case JUST_SPREAD:
				if (nMerchDir == 0){
					nJustification = 1;
				}
				else{
					nJustification = 2;
				}
				break;
		}
		return nJustification;
	}
	
	/**
	 * Turns a whole-number string into one of a fixed set of negative number strings by parsing it
	 * and looking it up in a table. The argument variable is reused to hold the result, so the
	 * input text itself is never returned.
	 */
	public static String convertFont(String strValue) {
		int nVal = 0;
		
		// Integer.valueOf throws NumberFormatException for null, empty, space-padded or decimal
		// text such as " 12" or "10.5", so callers must pass bare digits. A leading plus sign, as
		// in "+12", parses to 12.
		nVal = Integer.valueOf(strValue).intValue();
		
		// Only the 23 listed sizes have their own result: 8 to 26, then 28, 36, 48 and 72. Gaps
		// such as 27 or 30, and any value below 8 or above 72, fall to the default. For example, 8
		// gives "-11" and 11 gives "-15".
		switch (nVal) {
			case 8:		strValue = "-11";		break;
			case 9:		strValue = "-12";		break;
			case 10:	strValue = "-13";		break;
			case 11:	strValue = "-15";		break;
			case 12:	strValue = "-16";		break;
			case 13:	strValue = "-17";		break;
			case 14:	strValue = "-19";		break;
			case 15:	strValue = "-20";		break;
			case 16:	strValue = "-21";		break;
			case 17:	strValue = "-23";		break;
			case 18:	strValue = "-24";		break;
			case 19:	strValue = "-25";		break;
			case 20:	strValue = "-27";		break;
			case 21:	strValue = "-28";		break;
			case 22:	strValue = "-29";		break;
			case 23:	strValue = "-31";		break;
			case 24:	strValue = "-32";		break;
			case 25:	strValue = "-33";		break;
			case 26:	strValue = "-35";		break;
			case 28:	strValue = "-37";		break;
			case 36:	strValue = "-48";		break;
			case 48:	strValue = "-64";		break;
			case 72:	strValue = "-96";		break;
		        
			// Unlisted sizes return "-13", the same string as size 10. A caller therefore cannot
			// use the result to tell a real 10 apart from an unsupported size.
			default:	strValue = "-13";		break;
		}
		
		return strValue;
	}
	
	/**
	 * Maps a PSA shelf type to an RSM physics type
	 */
	public static int convertShelfType(int nShelfType){
		// Starts at 2 so that codes not named in any case also come out as 2. The only possible
		// results are 2, 3 and 10: SHELF_TYPE_BAR, SHELF_TYPE_PEGBOARD and
		// SHELF_TYPE_MULTI_ROW_PEGBOARD give 3, SHELF_TYPE_SIGN gives 10, and everything else,
		// such as SHELF_TYPE_CHEST (1), SHELF_TYPE_GRAVITY_FEED (12) or 99, gives 2.
		int nRSMPhysType = 2;
		
		switch (nShelfType) {
			// In Java a default label matches only when no case matches, wherever it is written,
			// so placing it first does not capture the listed codes. Through fall-through it
			// shares the body of the four shelf-like cases below it.
			default:
			case SHELF_TYPE_SHELF:
			case SHELF_TYPE_POLYGONAL_SHELF:
			case SHELF_TYPE_ROD:
			case SHELF_TYPE_LATERAL_ROD:
				nRSMPhysType = 2;
				break;
			case SHELF_TYPE_BAR:
			case SHELF_TYPE_PEGBOARD:
			case SHELF_TYPE_MULTI_ROW_PEGBOARD:
				nRSMPhysType = 3;
				break;
			// SHELF_TYPE_SIGN (11) is the only code that maps to 10.
			case SHELF_TYPE_SIGN:
				nRSMPhysType = 10;
				break;
		}
		
		return nRSMPhysType;
	}
	
	/**
	 * Maps a PSA orientation index to an RSM orientation, rotation and slope
	 */
	public static synchronized AxisPosition convertAxisPositions(int nPSAOrientation){		
		// The method is static synchronized, so the null check, the build and the read all run
		// under the class lock. A second thread waits instead of seeing a null or half-filled
		// table, and the table is built only once.
		if(m_axisConversions == null){
			initAxisConversion();
		}
		// The index is used as given, so values outside 0 to 23 throw
		// ArrayIndexOutOfBoundsException. The object returned is the cached entry itself; for
		// example, index 7 returns the entry holding orientation 180, rotation 90 and slope 0.
		return m_axisConversions[nPSAOrientation];
	}
	
	/**
	 * Called only from convertAxisPositions while the class lock is held. It assigns the new array
	 * to the field before filling it, which works only because no other thread can read the field
	 * until the lock is released.
	 */
	private static void initAxisConversion(){
		m_axisConversions = new AxisPosition[24];

		for (int i = 0; i < m_axisConversions.length; i++){
			// Every slot gets its own object, so setting the values of one entry never changes
			// another, even where two entries end up holding equal values.
			AxisPosition ap = new AxisPosition(0,0,0);
			m_axisConversions[i] = ap;
		}
		
		// In entries 0 to 11, even indexes have rotation 0 and odd indexes have rotation 90; in
		// entries 12 to 23, they have 180 and -90. Slope is nonzero only at 4, 5, 10, 11, 16, 17,
		// 22 and 23, and orientation is 0 in each of those. Every value in the table is a multiple
		// of 90.
		m_axisConversions[0].setOrientation(0);
		m_axisConversions[0].setRotation(0);
		m_axisConversions[0].setSlope(0); 
		
		m_axisConversions[1].setOrientation(0);
		m_axisConversions[1].setRotation(90);
		m_axisConversions[1].setSlope(0);
		
		// Entries 2 and 3 repeat entries 0 and 1 with orientation 90.
		m_axisConversions[2].setOrientation(90);
		m_axisConversions[2].setRotation(0);
		m_axisConversions[2].setSlope(0);
		
		m_axisConversions[3].setOrientation(90);
		m_axisConversions[3].setRotation(90);
		m_axisConversions[3].setSlope(0);
		
		// Entries 4 and 5 repeat entries 0 and 1 with slope 90.
		m_axisConversions[4].setOrientation(0);
		m_axisConversions[4].setRotation(0);
		m_axisConversions[4].setSlope(90);
		
		m_axisConversions[5].setOrientation(0);
		m_axisConversions[5].setRotation(90);
		m_axisConversions[5].setSlope(90);
		
		// Entries 6 and 7 repeat entries 0 and 1 with orientation 180.
		m_axisConversions[6].setOrientation(180);
		m_axisConversions[6].setRotation(0);
		m_axisConversions[6].setSlope(0);
		
		m_axisConversions[7].setOrientation(180);
		m_axisConversions[7].setRotation(90);
		m_axisConversions[7].setSlope(0);
		
		// Entries 8 and 9 hold the same values as entries 2 and 3. The mapping is therefore not
		// one-to-one, and an AxisPosition cannot be turned back into a single PSA index.
		m_axisConversions[8].setOrientation(90);
		m_axisConversions[8].setRotation(0);
		m_axisConversions[8].setSlope(0);
		
		m_axisConversions[9].setOrientation(90);
		m_axisConversions[9].setRotation(90);
		m_axisConversions[9].setSlope(0);
		
		// Entries 10 and 11 repeat entries 0 and 1 with slope -90, mirroring entries 4 and 5.
		m_axisConversions[10].setOrientation(0);
		m_axisConversions[10].setRotation(0);
		m_axisConversions[10].setSlope(-90);
		
		m_axisConversions[11].setOrientation(0);
		m_axisConversions[11].setRotation(90);
		m_axisConversions[11].setSlope(-90);
		
		// Each entry i from 12 to 23 keeps the orientation and slope of entry i - 12 and adds 180
		// to its rotation, written as 180 in place of 0 and as -90 in place of 90. For example,
		// entry 13 pairs with entry 1, whose rotation of 90 becomes -90. Entries 14 and 15 differ
		// from this rule in orientation: they hold -90 where entries 2 and 3 hold 90.
		m_axisConversions[12].setOrientation(0);
		m_axisConversions[12].setRotation(180);
		m_axisConversions[12].setSlope(0);
		
		m_axisConversions[13].setOrientation(0);
		m_axisConversions[13].setRotation(-90);
		m_axisConversions[13].setSlope(0);
		
		m_axisConversions[14].setOrientation(-90);
		m_axisConversions[14].setRotation(180);
		m_axisConversions[14].setSlope(0);
		
		m_axisConversions[15].setOrientation(-90);
		m_axisConversions[15].setRotation(-90);
		m_axisConversions[15].setSlope(0);
		
		m_axisConversions[16].setOrientation(0);
		m_axisConversions[16].setRotation(180);
		m_axisConversions[16].setSlope(90);
		
		m_axisConversions[17].setOrientation(0);
		m_axisConversions[17].setRotation(-90);
		m_axisConversions[17].setSlope(90);
		
		m_axisConversions[18].setOrientation(180);
		m_axisConversions[18].setRotation(180);
		m_axisConversions[18].setSlope(0);
		
		m_axisConversions[19].setOrientation(180);
		m_axisConversions[19].setRotation(-90);
		m_axisConversions[19].setSlope(0);
		
		// Entries 20 and 21 keep orientation 90 from entries 8 and 9 and follow the rotation rule.
		m_axisConversions[20].setOrientation(90);
		m_axisConversions[20].setRotation(180);
		m_axisConversions[20].setSlope(0);
		
		m_axisConversions[21].setOrientation(90);
		m_axisConversions[21].setRotation(-90);
		m_axisConversions[21].setSlope(0);
		
		m_axisConversions[22].setOrientation(0);
		m_axisConversions[22].setRotation(180);
		m_axisConversions[22].setSlope(-90);
		
		m_axisConversions[23].setOrientation(0);
		m_axisConversions[23].setRotation(-90);
		m_axisConversions[23].setSlope(-90);
	}
	
	
	/**
	 * Orientation, rotation and slope of a converted position
	 */
	protected static class AxisPosition{
		/**
		 * Holds three angles as plain int fields, each starting at 0. Instances can be changed
		 * through the setters, and the instances that convertAxisPositions returns are the shared
		 * table entries.
		 */
		private int orientation = 0;
		private int rotation = 0;
		private int slope = 0;

		/**
		 * Stores its arguments in the order orientation, rotation, slope. The table builder passes
		 * zeros here and sets the real values afterwards through the setters.
		 */
		public AxisPosition(int o, int r, int s){
			orientation = o;
			rotation = r;
			slope = s;
		}
		
		public int getOrientation() {
			return orientation;
		}

		public int getRotation() {
			return rotation;
		}

		public int getSlope() {
			return slope;
		}

		/**
		 * The setters change the object in place without any range check, so they accept any int,
		 * not only multiples of 90.
		 */
		public void setOrientation(int o) {
			orientation = o;
		}

		public void setRotation(int r) {
			rotation = r;
		}

		public void setSlope(int s) {
			slope = s;
		}
	};
}
