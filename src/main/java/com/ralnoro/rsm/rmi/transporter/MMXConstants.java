/*
 * Holds fixed values only: twelve string tags, one string named as a delimiter, and ten groups of
 * int constants, each giving the zero-based position of a named field within one kind of row. Each
 * group of positions opens with a comment line naming a tag and a prefix, and the field constants
 * in that group carry the prefix. Positions in a group start at 0 and rise by one per field, with
 * one gap in the LV8LOC group, so a group's largest value plus one is the fewest fields a row
 * needs for all its positions to exist. Every member is a public static final compile-time
 * constant, which Java copies into each class that uses it when that class is compiled, so a
 * change here reaches other classes only after they are rebuilt.
 */
package com.ralnoro.rsm.rmi.transporter;

/**
 * Has no state or methods, so callers read the constants as MMXConstants.NAME or through a static
 * import and never need an instance.
 */
public class MMXConstants {

    /**
     * The first eight tags form pairs that differ only in their last letter, m or l, and each
     * value matches the tag in the comment that heads one index group below; this one matches the
     * LV7MAST group.
     */
    public static final String PLANOGRAM_SPEC_LABEL = "l7m";
    /**
     * Same digit as PLANOGRAM_SPEC_LABEL with a final l; matches the heading of the LV7LOC group.
     */
    public static final String PLANOGRAM_LABEL = "l7l";
    /**
     * Matches the heading of the LV8MAST group.
     */
    public static final String FIXTURE_SPEC_LABEL = "l8m";
    /**
     * Matches the heading of the LV8LOC group.
     */
    public static final String FIXTURE_LABEL = "l8l";
    /**
     * Matches the heading of the LV9MAST group.
     */
    public static final String SUBFIXTURE_SPEC_LABEL = "l9m";
    /**
     * Matches the heading of the LV9LOC group.
     */
    public static final String SUBFIXTURE_LABEL = "l9l";
    /**
     * The digit part has two characters here, so tags are not a fixed width: this value is four
     * characters long, while the l7, l8 and l9 tags are three.
     */
    public static final String PRODUCT_SPEC_LABEL = "l10m";
    public static final String PRODUCT_LABEL = "l10l";

    /**
     * Matches the heading of the LV8XFGAP group, which has only three positions and does not share
     * the opening fields of the larger groups.
     */
    public static final String FIXTURE_XFACE_GAP_LABEL = "l8xfgap";
    /**
     * Matches the heading of the LV9XFGAP group, laid out position for position like the LV8XFGAP
     * group.
     */
    public static final String SUBFIXTURE_XFACE_GAP_LABEL = "l9xfgap";
    /**
     * This tag and MERCH_LOOKUP_LABEL match none of the group headings in this class, so none of
     * the positions below describe rows under them.
     */
    public static final String OVERLAY_LABEL = "lovl";
    public static final String MERCH_LOOKUP_LABEL = "lmerch_lkup";

    /**
     * The Java literal "\\t" holds two characters, a backslash and then t, not a tab character.
     * Passed as a regular expression, as String.split and Pattern.compile take it, those two
     * characters match one tab. Used as plain text, for example with String.indexOf, contains or a
     * string concatenation, they stand only for themselves and match no tab.
     */
    public static final String MMX_DELIMITER = "\\t";

//l7m  -- LV7MAST
    public static final int LV7MAST_LV7MAST_ID = 0;
    public static final int LV7MAST_LAST_UPDATE = 1;
    public static final int LV7MAST_CHANGED_BY_BATCH = 2;
    public static final int LV7MAST_LV7MAST_USERID = 3;
    public static final int LV7MAST_NAME = 4;
    public static final int LV7MAST_LONG_NAME = 5;
    public static final int LV7MAST_PRIM_TYPE = 6;
    public static final int LV7MAST_PRIM_FILENAME = 7;
    /**
     * The size fields here run HEIGHT, WIDTH, DEPTH, as they do in LV8MAST and LV9MAST at 11 to 13
     * and in LV10MAST at 13 to 15.
     */
    public static final int LV7MAST_HEIGHT = 8;
    public static final int LV7MAST_WIDTH = 9;
    public static final int LV7MAST_DEPTH = 10;
    public static final int LV7MAST_WEIGHT_CAPACITY = 11;
    public static final int LV7MAST_STOCK_METHOD = 12;
    public static final int LV7MAST_PHYS_TYPE = 13;
    public static final int LV7MAST_FACET1_ATTACH = 14;
    /**
     * The six IMAGE faces run BACK, BOTTOM, FRONT, LEFT, RIGHT, TOP.
     */
    public static final int LV7MAST_IMAGE_BACK = 15;
    public static final int LV7MAST_IMAGE_BOTTOM = 16;
    public static final int LV7MAST_IMAGE_FRONT = 17;
    public static final int LV7MAST_IMAGE_LEFT = 18;
    public static final int LV7MAST_IMAGE_RIGHT = 19;
    public static final int LV7MAST_IMAGE_TOP = 20;
    /**
     * The LINE faces use a different order than the IMAGE faces, with TOP placed third. As a
     * result, adding 6 to an IMAGE position gives the matching LINE position only for BACK (15 to
     * 21) and BOTTOM (16 to 22). FRONT goes from 17 to 24, and TOP goes from 20 to 23. The LINE
     * fields of the other MAST groups follow the same order.
     */
    public static final int LV7MAST_LINE_BACK = 21;
    public static final int LV7MAST_LINE_BOTTOM = 22;
    public static final int LV7MAST_LINE_TOP = 23;
    public static final int LV7MAST_LINE_FRONT = 24;
    public static final int LV7MAST_LINE_LEFT = 25;
    public static final int LV7MAST_LINE_RIGHT = 26;
    /**
     * The fifteen user fields number on across their types: NUM 1 to 6, DATE 7 and 8, CHAR 9 to
     * 13, BIGCHAR 14 and 15. This gives user field n the position 27 + n - 1, so CHAR_USER9 sits
     * at 27 + 8 = 35 and BIGCHAR_USER15 at 27 + 14 = 41. The other groups use the same rule from
     * their own NUM_USER1.
     */
    public static final int LV7MAST_NUM_USER1 = 27;
    public static final int LV7MAST_NUM_USER2 = 28;
    public static final int LV7MAST_NUM_USER3 = 29;
    public static final int LV7MAST_NUM_USER4 = 30;
    public static final int LV7MAST_NUM_USER5 = 31;
    public static final int LV7MAST_NUM_USER6 = 32;
    public static final int LV7MAST_DATE_USER7 = 33;
    public static final int LV7MAST_DATE_USER8 = 34;
    public static final int LV7MAST_CHAR_USER9 = 35;
    public static final int LV7MAST_CHAR_USER10 = 36;
    public static final int LV7MAST_CHAR_USER11 = 37;
    public static final int LV7MAST_CHAR_USER12 = 38;
    public static final int LV7MAST_CHAR_USER13 = 39;
    public static final int LV7MAST_BIGCHAR_USER14 = 40;
    public static final int LV7MAST_BIGCHAR_USER15 = 41;

//l7l  -- LV7LOC
    public static final int LV7LOC_LV7LOC_ID = 0;
    public static final int LV7LOC_LAST_UPDATE = 1;
    public static final int LV7LOC_CHANGED_BY_BATCH = 2;
    /**
     * VERSION_ID comes before USERID here, as in LV8LOC and LV9LOC. LV10LOC swaps the two, putting
     * USERID at 3 and VERSION_ID at 4.
     */
    public static final int LV7LOC_VERSION_ID = 3;
    public static final int LV7LOC_LV7LOC_USERID = 4;
    /**
     * Each LOC group puts the MAST id that shares its prefix number at 5, then the LOC ids of
     * smaller prefix numbers counting down to LV1LOC, then MODEL_ID. This puts MODEL_ID at 5 plus
     * the prefix number: 12 here, 13 in LV8LOC, 14 in LV9LOC and 15 in LV10LOC.
     */
    public static final int LV7LOC_LV7MAST_ID = 5;
    public static final int LV7LOC_LV6LOC_ID = 6;
    public static final int LV7LOC_LV5LOC_ID = 7;
    public static final int LV7LOC_LV4LOC_ID = 8;
    public static final int LV7LOC_LV3LOC_ID = 9;
    public static final int LV7LOC_LV2LOC_ID = 10;
    public static final int LV7LOC_LV1LOC_ID = 11;
    public static final int LV7LOC_MODEL_ID = 12;
    public static final int LV7LOC_FACET1_ATTACH = 13;
    public static final int LV7LOC_START_DATE = 14;
    public static final int LV7LOC_END_DATE = 15;
    /**
     * Same-named fields sit at different positions from group to group. X_COORD is 16 here, 17 in
     * LV8LOC, 18 in LV9LOC and 21 in LV10LOC. Because all of these are plain ints, using one
     * group's constant on another group's row reads the wrong field and raises no error.
     */
    public static final int LV7LOC_X_COORD = 16;
    public static final int LV7LOC_Y_COORD = 17;
    public static final int LV7LOC_Z_COORD = 18;
    public static final int LV7LOC_PLACED = 19;
    public static final int LV7LOC_XCOORD_JUST_LKUP = 20;
    public static final int LV7LOC_YCOORD_JUST_LKUP = 21;
    public static final int LV7LOC_ZCOORD_JUST_LKUP = 22;
    public static final int LV7LOC_TOP_OVER = 23;
    public static final int LV7LOC_LEFT_OVER = 24;
    public static final int LV7LOC_RIGHT_OVER = 25;
    public static final int LV7LOC_FRONT_OVER = 26;
    public static final int LV7LOC_LOC_COLOR = 27;
    /**
     * ORIENT, ROTATE and SLOPE come after the overhang and color fields here. LV9LOC moves them up
     * to sit right after the coordinates.
     */
    public static final int LV7LOC_ORIENT = 28;
    public static final int LV7LOC_ROTATE = 29;
    public static final int LV7LOC_SLOPE = 30;
    /**
     * The nine gap fields form three X, Y, Z triples in the order plain, MIN, MAX, so each lies at
     * 31 + 3 times the triple number + the axis number. For example, MAX_YCOORD_GAP is 31 + 3 * 2
     * + 1 = 38. The LOC groups keep this layout from their own XCOORD_GAP: 32 in LV8LOC, 37 in
     * LV9LOC and 64 in LV10LOC.
     */
    public static final int LV7LOC_XCOORD_GAP = 31;
    public static final int LV7LOC_YCOORD_GAP = 32;
    public static final int LV7LOC_ZCOORD_GAP = 33;
    public static final int LV7LOC_MIN_XCOORD_GAP = 34;
    public static final int LV7LOC_MIN_YCOORD_GAP = 35;
    public static final int LV7LOC_MIN_ZCOORD_GAP = 36;
    public static final int LV7LOC_MAX_XCOORD_GAP = 37;
    public static final int LV7LOC_MAX_YCOORD_GAP = 38;
    public static final int LV7LOC_MAX_ZCOORD_GAP = 39;
    /**
     * ANCHOR_LKUP follows the gap fields here, as in LV8LOC and LV10LOC. LV9LOC places it before
     * them.
     */
    public static final int LV7LOC_ANCHOR_LKUP = 40;
    /**
     * The used-meter fields come before the user block here. LV8LOC and LV9LOC put them after it,
     * and LV10LOC adds a FLR_SQMETERS field among them.
     */
    public static final int LV7LOC_USED_CUBIC_METERS = 41;
    public static final int LV7LOC_USED_DSP_SQMETERS = 42;
    public static final int LV7LOC_USED_LINEAR_METERS = 43;
    public static final int LV7LOC_NUM_USER1 = 44;
    public static final int LV7LOC_NUM_USER2 = 45;
    public static final int LV7LOC_NUM_USER3 = 46;
    public static final int LV7LOC_NUM_USER4 = 47;
    public static final int LV7LOC_NUM_USER5 = 48;
    public static final int LV7LOC_NUM_USER6 = 49;
    public static final int LV7LOC_DATE_USER7 = 50;
    public static final int LV7LOC_DATE_USER8 = 51;
    public static final int LV7LOC_CHAR_USER9 = 52;
    public static final int LV7LOC_CHAR_USER10 = 53;
    public static final int LV7LOC_CHAR_USER11 = 54;
    public static final int LV7LOC_CHAR_USER12 = 55;
    public static final int LV7LOC_CHAR_USER13 = 56;
    public static final int LV7LOC_BIGCHAR_USER14 = 57;
    public static final int LV7LOC_BIGCHAR_USER15 = 58;
    /**
     * The size fields here run DEPTH, HEIGHT, WIDTH, unlike the HEIGHT, WIDTH, DEPTH order at 8 to
     * 10 in LV7MAST. Code that copies sizes between the two groups has to pair them by name, not
     * by order.
     */
    public static final int LV7LOC_DEPTH = 59;
    public static final int LV7LOC_HEIGHT = 60;
    public static final int LV7LOC_WIDTH = 61;
    public static final int LV7LOC_POG_STATUS = 62;
    public static final int LV7LOC_GROUP_MASTER_ID = 63;
    public static final int LV7LOC_RECORD_TYPE = 64;
    public static final int LV7LOC_DEFAULT_VIEW = 65;
    public static final int LV7LOC_POG_NAME = 66;
    public static final int LV7LOC_LEFT_SIDEVIEW_X = 67;
    public static final int LV7LOC_RIGHT_SIDEVIEW_X = 68;
    public static final int LV7LOC_SEG_FIXED_WIDTH = 69;
    public static final int LV7LOC_POG_DEFAULT_DATE = 70;
    public static final int LV7LOC_SEG_SET_ID = 71;
    public static final int LV7LOC_ITEM_INDEX_ORDER = 72;
    /**
     * The 27 + n - 1 style rule stops at user field 15 in this group. From base 44, user field 16
     * would land at 59, but BIGCHAR_USER16 sits at 73, after the other fields added past the user
     * block.
     */
    public static final int LV7LOC_BIGCHAR_USER16 = 73;
    public static final int LV7LOC_BIGCHAR_USER17 = 74;
    public static final int LV7LOC_BIGCHAR_USER18 = 75;
    public static final int LV7LOC_BIGCHAR_USER19 = 76;
    public static final int LV7LOC_BIGCHAR_USER20 = 77;
    /**
     * VIEW_PRODUCTS at 79 is the largest position in this group.
     */
    public static final int LV7LOC_SIDEVIEW_DIMEN_ID = 78;
    public static final int LV7LOC_VIEW_PRODUCTS = 79;

//l8m  -- LV8MAST
    public static final int LV8MAST_LV8MAST_ID = 0;
    public static final int LV8MAST_LAST_UPDATE = 1;
    public static final int LV8MAST_CHANGED_BY_BATCH = 2;
    public static final int LV8MAST_LV8MAST_USERID = 3;
    public static final int LV8MAST_NAME = 4;
    public static final int LV8MAST_LONG_NAME = 5;
    public static final int LV8MAST_PART_NUMBER = 6;
    public static final int LV8MAST_INTERNAL_PART_NUM = 7;
    public static final int LV8MAST_PART_MANUFACTURER = 8;
    public static final int LV8MAST_PRIM_TYPE = 9;
    public static final int LV8MAST_PRIM_FILENAME = 10;
    public static final int LV8MAST_HEIGHT = 11;
    public static final int LV8MAST_WIDTH = 12;
    public static final int LV8MAST_DEPTH = 13;
    /**
     * The interval fields at 14 to 18 and the notch fields at 19 to 24 appear in no other MAST
     * group. This is why LV9MAST positions from SHELF_ATTACH_TYPE on are 11 lower than here: 25
     * against 14.
     */
    public static final int LV8MAST_INTERVAL_DIAMETER = 14;
    public static final int LV8MAST_INTERVAL_TYPE = 15;
    public static final int LV8MAST_INTERVAL_HEIGHT = 16;
    public static final int LV8MAST_INTERVAL_WIDTH = 17;
    public static final int LV8MAST_INTERVAL_DEPTH = 18;
    public static final int LV8MAST_XCOORD_INT_SPACE = 19;
    public static final int LV8MAST_YCOORD_INT_SPACE = 20;
    /**
     * Each notch pair lists X before Y.
     */
    public static final int LV8MAST_XCOORD_NOTCH_INT = 21;
    public static final int LV8MAST_YCOORD_NOTCH_INT = 22;
    public static final int LV8MAST_XCOORD_NOTCH_OFF = 23;
    public static final int LV8MAST_YCOORD_NOTCH_OFF = 24;
    public static final int LV8MAST_SHELF_ATTACH_TYPE = 25;
    public static final int LV8MAST_WEIGHT_CAPACITY = 26;
    public static final int LV8MAST_STOCK_METHOD = 27;
    public static final int LV8MAST_PHYS_TYPE = 28;
    public static final int LV8MAST_FACET1_ATTACH = 29;
    /**
     * NEW_SUB_FIXTURE_ID appears only in this group. It raises the offset against LV9MAST from 11
     * to 12 for the fields after it, so IMAGE_BACK is 31 here and 19 there.
     */
    public static final int LV8MAST_NEW_SUB_FIXTURE_ID = 30;
    public static final int LV8MAST_IMAGE_BACK = 31;
    public static final int LV8MAST_IMAGE_BOTTOM = 32;
    public static final int LV8MAST_IMAGE_FRONT = 33;
    public static final int LV8MAST_IMAGE_LEFT = 34;
    public static final int LV8MAST_IMAGE_RIGHT = 35;
    public static final int LV8MAST_IMAGE_TOP = 36;
    public static final int LV8MAST_LINE_BACK = 37;
    public static final int LV8MAST_LINE_BOTTOM = 38;
    public static final int LV8MAST_LINE_TOP = 39;
    public static final int LV8MAST_LINE_FRONT = 40;
    public static final int LV8MAST_LINE_LEFT = 41;
    public static final int LV8MAST_LINE_RIGHT = 42;
    public static final int LV8MAST_NUM_USER1 = 43;
    public static final int LV8MAST_NUM_USER2 = 44;
    public static final int LV8MAST_NUM_USER3 = 45;
    public static final int LV8MAST_NUM_USER4 = 46;
    public static final int LV8MAST_NUM_USER5 = 47;
    public static final int LV8MAST_NUM_USER6 = 48;
    public static final int LV8MAST_DATE_USER7 = 49;
    public static final int LV8MAST_DATE_USER8 = 50;
    public static final int LV8MAST_CHAR_USER9 = 51;
    public static final int LV8MAST_CHAR_USER10 = 52;
    public static final int LV8MAST_CHAR_USER11 = 53;
    public static final int LV8MAST_CHAR_USER12 = 54;
    public static final int LV8MAST_CHAR_USER13 = 55;
    public static final int LV8MAST_BIGCHAR_USER14 = 56;
    public static final int LV8MAST_BIGCHAR_USER15 = 57;
    /**
     * FIXTURE_COST and the notch and peg fields at 58 to 64 follow the user block. LV9MAST keeps
     * only FIXTURE_COST there, at 46.
     */
    public static final int LV8MAST_FIXTURE_COST = 58;
    public static final int LV8MAST_NOTCH_DISP_LKUP_ID = 59;
    public static final int LV8MAST_NOTCH_INDENT_DIST = 60;
    public static final int LV8MAST_NOTCH_HOLE_HEIGHT = 61;
    public static final int LV8MAST_NOTCH_HOLE_WIDTH = 62;
    public static final int LV8MAST_PEG_COL_INDENT = 63;
    public static final int LV8MAST_PEG_ROW_INDENT = 64;
    

//l8l  -- LV8LOC
    public static final int LV8LOC_LV8LOC_ID = 0;
    public static final int LV8LOC_LAST_UPDATE = 1;
    public static final int LV8LOC_CHANGED_BY_BATCH = 2;
    public static final int LV8LOC_VERSION_ID = 3;
    public static final int LV8LOC_LV8LOC_USERID = 4;
    public static final int LV8LOC_LV8MAST_ID = 5;
    public static final int LV8LOC_LV7LOC_ID = 6;
    public static final int LV8LOC_LV6LOC_ID = 7;
    public static final int LV8LOC_LV5LOC_ID = 8;
    public static final int LV8LOC_LV4LOC_ID = 9;
    public static final int LV8LOC_LV3LOC_ID = 10;
    public static final int LV8LOC_LV2LOC_ID = 11;
    public static final int LV8LOC_LV1LOC_ID = 12;
    public static final int LV8LOC_MODEL_ID = 13;
    public static final int LV8LOC_FACET1_ATTACH = 14;
    public static final int LV8LOC_START_DATE = 15;
    public static final int LV8LOC_END_DATE = 16;
    public static final int LV8LOC_X_COORD = 17;
    public static final int LV8LOC_Y_COORD = 18;
    public static final int LV8LOC_Z_COORD = 19;
    public static final int LV8LOC_PLACED = 20;
    public static final int LV8LOC_XCOORD_JUST_LKUP = 21;
    public static final int LV8LOC_YCOORD_JUST_LKUP = 22;
    public static final int LV8LOC_ZCOORD_JUST_LKUP = 23;
    public static final int LV8LOC_TOP_OVER = 24;
    public static final int LV8LOC_LEFT_OVER = 25;
    public static final int LV8LOC_RIGHT_OVER = 26;
    public static final int LV8LOC_FRONT_OVER = 27;
    public static final int LV8LOC_LOC_COLOR = 28;
    public static final int LV8LOC_ORIENT = 29;
    public static final int LV8LOC_ROTATE = 30;
    public static final int LV8LOC_SLOPE = 31;
    public static final int LV8LOC_XCOORD_GAP = 32;
    public static final int LV8LOC_YCOORD_GAP = 33;
    public static final int LV8LOC_ZCOORD_GAP = 34;
    public static final int LV8LOC_MIN_XCOORD_GAP = 35;
    public static final int LV8LOC_MIN_YCOORD_GAP = 36;
    public static final int LV8LOC_MIN_ZCOORD_GAP = 37;
    public static final int LV8LOC_MAX_XCOORD_GAP = 38;
    public static final int LV8LOC_MAX_YCOORD_GAP = 39;
    public static final int LV8LOC_MAX_ZCOORD_GAP = 40;
    public static final int LV8LOC_ANCHOR_LKUP = 41;
    /**
     * USE_Y_NOTCH sits between ANCHOR_LKUP and the user block, which starts NUM_USER1 at 43.
     */
    public static final int LV8LOC_USE_Y_NOTCH = 42;
    public static final int LV8LOC_NUM_USER1 = 43;
    public static final int LV8LOC_NUM_USER2 = 44;
    public static final int LV8LOC_NUM_USER3 = 45;
    public static final int LV8LOC_NUM_USER4 = 46;
    public static final int LV8LOC_NUM_USER5 = 47;
    public static final int LV8LOC_NUM_USER6 = 48;
    public static final int LV8LOC_DATE_USER7 = 49;
    public static final int LV8LOC_DATE_USER8 = 50;
    public static final int LV8LOC_CHAR_USER9 = 51;
    public static final int LV8LOC_CHAR_USER10 = 52;
    public static final int LV8LOC_CHAR_USER11 = 53;
    public static final int LV8LOC_CHAR_USER12 = 54;
    public static final int LV8LOC_CHAR_USER13 = 55;
    public static final int LV8LOC_BIGCHAR_USER14 = 56;
    public static final int LV8LOC_BIGCHAR_USER15 = 57;
    /**
     * The used-meter fields follow the user block here, at 58 to 60, not before it as at 41 to 43
     * in LV7LOC.
     */
    public static final int LV8LOC_USED_CUBIC_METERS = 58;
    public static final int LV8LOC_USED_DSP_SQMETERS = 59;
    public static final int LV8LOC_USED_LINEAR_METERS = 60;
    public static final int LV8LOC_ITEM_INDEX = 61;
    public static final int LV8LOC_SEQ_GROUP = 62;
    public static final int LV8LOC_LABEL_POSITION = 63;
    /**
     * LV9LOC holds the same two assembly fields one place later, at 65 and 66.
     */
    public static final int LV8LOC_ASSEMBLY_LV7LOC_ID = 64;
    public static final int LV8LOC_ASSEMBLY_INSTANCE = 65;
    public static final int LV8LOC_PEG_ROW_NUM_DIR = 66;
    public static final int LV8LOC_PEG_COL_NUM_DIR = 67;
    /**
     * The six fields from SHELF_GAP_MODE to HIDE_LABEL have the same positions, 68 to 73, here and
     * in LV9LOC. These are the only positions past the opening three where the two groups agree.
     */
    public static final int LV8LOC_SHELF_GAP_MODE = 68;
    public static final int LV8LOC_STACK_HEIGHT_LIMIT = 69;
    public static final int LV8LOC_STACK_HEIGHT_TOLERANCE = 70;
    public static final int LV8LOC_FILL_DEPTH_LIMIT = 71;
    public static final int LV8LOC_FILL_DEPTH_TOLERANCE = 72;
    public static final int LV8LOC_HIDE_LABEL = 73;
    // column 74 has no constant here
    public static final int LV8LOC_VIEW_MODE = 75;
    

//l8xfgap  -- LV8XFGAP
    public static final int LV8XFGAP_LV8LOC_ID = 0;
    public static final int LV8XFGAP_XFACINGS_GAP = 1;
    public static final int LV8XFGAP_USE_XCOORD_GAP = 2;

//l9m  -- LV9MAST
    public static final int LV9MAST_LV9MAST_ID = 0;
    public static final int LV9MAST_LAST_UPDATE = 1;
    public static final int LV9MAST_CHANGED_BY_BATCH = 2;
    public static final int LV9MAST_LV9MAST_USERID = 3;
    public static final int LV9MAST_NAME = 4;
    public static final int LV9MAST_LONG_NAME = 5;
    public static final int LV9MAST_PART_NUMBER = 6;
    public static final int LV9MAST_INTERNAL_PART_NUM = 7;
    public static final int LV9MAST_PART_MANUFACTURER = 8;
    public static final int LV9MAST_PRIM_TYPE = 9;
    public static final int LV9MAST_PRIM_FILENAME = 10;
    public static final int LV9MAST_HEIGHT = 11;
    public static final int LV9MAST_WIDTH = 12;
    public static final int LV9MAST_DEPTH = 13;
    /**
     * This group has no interval or notch fields, so from this field on each position is 11 below
     * its LV8MAST counterpart: 14 against 25, and 18 against 29 for FACET1_ATTACH.
     */
    public static final int LV9MAST_SHELF_ATTACH_TYPE = 14;
    public static final int LV9MAST_WEIGHT_CAPACITY = 15;
    public static final int LV9MAST_STOCK_METHOD = 16;
    public static final int LV9MAST_PHYS_TYPE = 17;
    public static final int LV9MAST_FACET1_ATTACH = 18;
    /**
     * From IMAGE_BACK on the offset against LV8MAST grows to 12, because this group has no
     * NEW_SUB_FIXTURE_ID: 19 here against 31.
     */
    public static final int LV9MAST_IMAGE_BACK = 19;
    public static final int LV9MAST_IMAGE_BOTTOM = 20;
    public static final int LV9MAST_IMAGE_FRONT = 21;
    public static final int LV9MAST_IMAGE_LEFT = 22;
    public static final int LV9MAST_IMAGE_RIGHT = 23;
    public static final int LV9MAST_IMAGE_TOP = 24;
    public static final int LV9MAST_LINE_BACK = 25;
    public static final int LV9MAST_LINE_BOTTOM = 26;
    public static final int LV9MAST_LINE_TOP = 27;
    public static final int LV9MAST_LINE_FRONT = 28;
    public static final int LV9MAST_LINE_LEFT = 29;
    public static final int LV9MAST_LINE_RIGHT = 30;
    public static final int LV9MAST_NUM_USER1 = 31;
    public static final int LV9MAST_NUM_USER2 = 32;
    public static final int LV9MAST_NUM_USER3 = 33;
    public static final int LV9MAST_NUM_USER4 = 34;
    public static final int LV9MAST_NUM_USER5 = 35;
    public static final int LV9MAST_NUM_USER6 = 36;
    public static final int LV9MAST_DATE_USER7 = 37;
    public static final int LV9MAST_DATE_USER8 = 38;
    public static final int LV9MAST_CHAR_USER9 = 39;
    public static final int LV9MAST_CHAR_USER10 = 40;
    public static final int LV9MAST_CHAR_USER11 = 41;
    public static final int LV9MAST_CHAR_USER12 = 42;
    public static final int LV9MAST_CHAR_USER13 = 43;
    public static final int LV9MAST_BIGCHAR_USER14 = 44;
    public static final int LV9MAST_BIGCHAR_USER15 = 45;
    /**
     * FIXTURE_COST at 46 is the last position of the group, against 58 in LV8MAST.
     */
    public static final int LV9MAST_FIXTURE_COST = 46;

//l9l  -- LV9LOC
    public static final int LV9LOC_LV9LOC_ID = 0;
    public static final int LV9LOC_LAST_UPDATE = 1;
    public static final int LV9LOC_CHANGED_BY_BATCH = 2;
    public static final int LV9LOC_VERSION_ID = 3;
    public static final int LV9LOC_LV9LOC_USERID = 4;
    public static final int LV9LOC_LV9MAST_ID = 5;
    public static final int LV9LOC_LV8LOC_ID = 6;
    public static final int LV9LOC_LV7LOC_ID = 7;
    public static final int LV9LOC_LV6LOC_ID = 8;
    public static final int LV9LOC_LV5LOC_ID = 9;
    public static final int LV9LOC_LV4LOC_ID = 10;
    public static final int LV9LOC_LV3LOC_ID = 11;
    public static final int LV9LOC_LV2LOC_ID = 12;
    public static final int LV9LOC_LV1LOC_ID = 13;
    public static final int LV9LOC_MODEL_ID = 14;
    public static final int LV9LOC_FACET1_ATTACH = 15;
    public static final int LV9LOC_START_DATE = 16;
    public static final int LV9LOC_END_DATE = 17;
    public static final int LV9LOC_X_COORD = 18;
    public static final int LV9LOC_Y_COORD = 19;
    public static final int LV9LOC_Z_COORD = 20;
    /**
     * ORIENT, ROTATE and SLOPE come right after the coordinates here, which moves PLACED to 24.
     * PLACED is 19 in LV7LOC, 20 in LV8LOC and 16 in LV10LOC.
     */
    public static final int LV9LOC_ORIENT = 21;
    public static final int LV9LOC_ROTATE = 22;
    public static final int LV9LOC_SLOPE = 23;
    public static final int LV9LOC_PLACED = 24;
    public static final int LV9LOC_XCOORD_JUST_LKUP = 25;
    public static final int LV9LOC_YCOORD_JUST_LKUP = 26;
    public static final int LV9LOC_ZCOORD_JUST_LKUP = 27;
    public static final int LV9LOC_TOP_OVER = 28;
    public static final int LV9LOC_LEFT_OVER = 29;
    public static final int LV9LOC_RIGHT_OVER = 30;
    public static final int LV9LOC_FRONT_OVER = 31;
    public static final int LV9LOC_LOC_COLOR = 32;
    /**
     * The peg and notch row fields at 33 to 35 and ANCHOR_LKUP at 36 come before the gap block,
     * which therefore starts at 37.
     */
    public static final int LV9LOC_PEG_COLUMN = 33;
    public static final int LV9LOC_PEG_ROW = 34;
    public static final int LV9LOC_YCOORD_NOTCH_ROW = 35;
    public static final int LV9LOC_ANCHOR_LKUP = 36;
    public static final int LV9LOC_XCOORD_GAP = 37;
    public static final int LV9LOC_YCOORD_GAP = 38;
    public static final int LV9LOC_ZCOORD_GAP = 39;
    public static final int LV9LOC_MIN_XCOORD_GAP = 40;
    public static final int LV9LOC_MIN_YCOORD_GAP = 41;
    public static final int LV9LOC_MIN_ZCOORD_GAP = 42;
    public static final int LV9LOC_MAX_XCOORD_GAP = 43;
    public static final int LV9LOC_MAX_YCOORD_GAP = 44;
    public static final int LV9LOC_MAX_ZCOORD_GAP = 45;
    public static final int LV9LOC_NUM_USER1 = 46;
    public static final int LV9LOC_NUM_USER2 = 47;
    public static final int LV9LOC_NUM_USER3 = 48;
    public static final int LV9LOC_NUM_USER4 = 49;
    public static final int LV9LOC_NUM_USER5 = 50;
    public static final int LV9LOC_NUM_USER6 = 51;
    public static final int LV9LOC_DATE_USER7 = 52;
    public static final int LV9LOC_DATE_USER8 = 53;
    public static final int LV9LOC_CHAR_USER9 = 54;
    public static final int LV9LOC_CHAR_USER10 = 55;
    public static final int LV9LOC_CHAR_USER11 = 56;
    public static final int LV9LOC_CHAR_USER12 = 57;
    public static final int LV9LOC_CHAR_USER13 = 58;
    public static final int LV9LOC_BIGCHAR_USER14 = 59;
    public static final int LV9LOC_BIGCHAR_USER15 = 60;
    /**
     * The used-meter fields follow the user block, as in LV8LOC, but start three places later, at
     * 61 against 58.
     */
    public static final int LV9LOC_USED_CUBIC_METERS = 61;
    public static final int LV9LOC_USED_DSP_SQMETERS = 62;
    public static final int LV9LOC_USED_LINEAR_METERS = 63;
    public static final int LV9LOC_LABEL_POSITION = 64;
    public static final int LV9LOC_ASSEMBLY_LV7LOC_ID = 65;
    public static final int LV9LOC_ASSEMBLY_INSTANCE = 66;
    public static final int LV9LOC_PEG_LINK_ID = 67;
    public static final int LV9LOC_SHELF_GAP_MODE = 68;
    public static final int LV9LOC_STACK_HEIGHT_LIMIT = 69;
    public static final int LV9LOC_STACK_HEIGHT_TOLERANCE = 70;
    public static final int LV9LOC_FILL_DEPTH_LIMIT = 71;
    public static final int LV9LOC_FILL_DEPTH_TOLERANCE = 72;
    public static final int LV9LOC_HIDE_LABEL = 73;
    /**
     * VIEW_MODE at 74 is the largest position of the group, one below its position in LV8LOC.
     */
    public static final int LV9LOC_VIEW_MODE = 74;

//l9xfgap  -- LV9XFGAP
    public static final int LV9XFGAP_LV9LOC_ID = 0;
    public static final int LV9XFGAP_XFACINGS_GAP = 1;
    public static final int LV9XFGAP_USE_XCOORD_GAP = 2;

//l10m  -- LV10MAST
    public static final int LV10MAST_LV10MAST_ID = 0;
    public static final int LV10MAST_LAST_UPDATE = 1;
    public static final int LV10MAST_CHANGED_BY_BATCH = 2;
    public static final int LV10MAST_UPC = 3;
    public static final int LV10MAST_ORDER_CODE = 4;
    public static final int LV10MAST_MERCH_LKUP = 5;
    public static final int LV10MAST_NAME = 6;
    public static final int LV10MAST_LONG_NAME = 7;
    public static final int LV10MAST_UNIT_OF_MEASURE = 8;
    /**
     * PHYS_TYPE comes before PRIM_TYPE here, at 9 and 10. In LV7MAST, PRIM_TYPE is at 6 and
     * PHYS_TYPE at 13.
     */
    public static final int LV10MAST_PHYS_TYPE = 9;
    public static final int LV10MAST_PRIM_TYPE = 10;
    public static final int LV10MAST_PRIM_FILENAME = 11;
    public static final int LV10MAST_ACTIVE_LKUP = 12;
    public static final int LV10MAST_HEIGHT = 13;
    public static final int LV10MAST_WIDTH = 14;
    public static final int LV10MAST_DEPTH = 15;
    public static final int LV10MAST_WEIGHT = 16;
    public static final int LV10MAST_START_DATE = 17;
    public static final int LV10MAST_END_UPDATE = 18;
    public static final int LV10MAST_COLOR = 19;
    public static final int LV10MAST_FLAVOR = 20;
    public static final int LV10MAST_MANUFACT = 21;
    public static final int LV10MAST_MIN_PACK = 22;
    public static final int LV10MAST_UNITS_PER_CASE = 23;
    public static final int LV10MAST_ITEMS_PER_UNIT = 24;
    public static final int LV10MAST_ITEM_COST = 25;
    public static final int LV10MAST_CURRENT_ITEM_PRICE = 26;
    public static final int LV10MAST_CASE_COST = 27;
    public static final int LV10MAST_CASE_PRICE = 28;
    public static final int LV10MAST_CONVERT_TO_NORMAL = 29;
    /**
     * The three LEFT interval fields come before the three TOP ones. Their INTERVAL_nUSED
     * companions sit far later, at 66 to 68, while LV10LOC holds its own at 50 to 52.
     */
    public static final int LV10MAST_INTERVAL_LEFT1 = 30;
    public static final int LV10MAST_INTERVAL_LEFT2 = 31;
    public static final int LV10MAST_INTERVAL_LEFT3 = 32;
    public static final int LV10MAST_INTERVAL_TOP1 = 33;
    public static final int LV10MAST_INTERVAL_TOP2 = 34;
    public static final int LV10MAST_INTERVAL_TOP3 = 35;
    public static final int LV10MAST_IMAGE_BACK = 36;
    public static final int LV10MAST_IMAGE_BOTTOM = 37;
    public static final int LV10MAST_IMAGE_FRONT = 38;
    public static final int LV10MAST_IMAGE_LEFT = 39;
    public static final int LV10MAST_IMAGE_RIGHT = 40;
    public static final int LV10MAST_IMAGE_TOP = 41;
    public static final int LV10MAST_LINE_BACK = 42;
    public static final int LV10MAST_LINE_BOTTOM = 43;
    public static final int LV10MAST_LINE_TOP = 44;
    public static final int LV10MAST_LINE_FRONT = 45;
    public static final int LV10MAST_LINE_LEFT = 46;
    public static final int LV10MAST_LINE_RIGHT = 47;
    public static final int LV10MAST_NUM_USER1 = 48;
    public static final int LV10MAST_NUM_USER2 = 49;
    public static final int LV10MAST_NUM_USER3 = 50;
    public static final int LV10MAST_NUM_USER4 = 51;
    public static final int LV10MAST_NUM_USER5 = 52;
    public static final int LV10MAST_NUM_USER6 = 53;
    public static final int LV10MAST_DATE_USER7 = 54;
    public static final int LV10MAST_DATE_USER8 = 55;
    public static final int LV10MAST_CHAR_USER9 = 56;
    public static final int LV10MAST_CHAR_USER10 = 57;
    public static final int LV10MAST_CHAR_USER11 = 58;
    public static final int LV10MAST_CHAR_USER12 = 59;
    public static final int LV10MAST_CHAR_USER13 = 60;
    public static final int LV10MAST_BIGCHAR_USER14 = 61;
    public static final int LV10MAST_BIGCHAR_USER15 = 62;
    public static final int LV10MAST_LV10CAT_ID = 63;
    public static final int LV10MAST_SUPPLIER_ITEM_COST = 64;
    public static final int LV10MAST_SUPP_CURRENT_PRICE = 65;
    public static final int LV10MAST_INTERVAL_1USED = 66;
    public static final int LV10MAST_INTERVAL_2USED = 67;
    public static final int LV10MAST_INTERVAL_3USED = 68;
    /**
     * The same-named field sits at 98 in LV10LOC.
     */
    public static final int LV10MAST_LV10MERCH_ID = 69;
    public static final int LV10MAST_PEG_POSITION_ID = 70;

//l10l  -- LV10LOC
    public static final int LV10LOC_LV10LOC_ID = 0;
    public static final int LV10LOC_LAST_UPDATE = 1;
    public static final int LV10LOC_CHANGED_BY_BATCH = 2;
    public static final int LV10LOC_LV10LOC_USERID = 3;
    public static final int LV10LOC_VERSION_ID = 4;
    /**
     * The id chain runs from LV9LOC_ID at 6 down to LV1LOC_ID at 14, which puts MODEL_ID at 5 + 10
     * = 15.
     */
    public static final int LV10LOC_LV10MAST_ID = 5;
    public static final int LV10LOC_LV9LOC_ID = 6;
    public static final int LV10LOC_LV8LOC_ID = 7;
    public static final int LV10LOC_LV7LOC_ID = 8;
    public static final int LV10LOC_LV6LOC_ID = 9;
    public static final int LV10LOC_LV5LOC_ID = 10;
    public static final int LV10LOC_LV4LOC_ID = 11;
    public static final int LV10LOC_LV3LOC_ID = 12;
    public static final int LV10LOC_LV2LOC_ID = 13;
    public static final int LV10LOC_LV1LOC_ID = 14;
    public static final int LV10LOC_MODEL_ID = 15;
    /**
     * PLACED and the four used-meter fields come before the coordinates here. FLR_SQMETERS appears
     * in this group only.
     */
    public static final int LV10LOC_PLACED = 16;
    public static final int LV10LOC_USED_CUBIC_METERS = 17;
    public static final int LV10LOC_USED_DSP_SQMETERS = 18;
    public static final int LV10LOC_USED_FLR_SQMETERS = 19;
    public static final int LV10LOC_USED_LINEAR_METERS = 20;
    public static final int LV10LOC_X_COORD = 21;
    public static final int LV10LOC_Y_COORD = 22;
    public static final int LV10LOC_Z_COORD = 23;
    public static final int LV10LOC_ORIENT = 24;
    public static final int LV10LOC_ROTATE = 25;
    public static final int LV10LOC_SLOPE = 26;
    /**
     * The plain facings run X, Z, YPOS, YNEG, but the MIN and MAX blocks run X, YNEG, YPOS, Z.
     * Adding 7 to XCOORD_FACINGS (27) gives MIN_XCOORD_FACINGS (34), while adding 7 to
     * ZCOORD_FACINGS (28) gives MIN_YNEG_FACINGS (35), not MIN_ZCOORD_FACINGS (37).
     */
    public static final int LV10LOC_XCOORD_FACINGS = 27;
    public static final int LV10LOC_ZCOORD_FACINGS = 28;
    public static final int LV10LOC_YPOS_FACINGS = 29;
    public static final int LV10LOC_YNEG_FACINGS = 30;
    public static final int LV10LOC_CURRENT_ITEM_PRICE = 31;
    public static final int LV10LOC_ITEMS_PER_FACE = 32;
    public static final int LV10LOC_UNITS_PER_FACE = 33;
    public static final int LV10LOC_MIN_XCOORD_FACINGS = 34;
    public static final int LV10LOC_MIN_YNEG_FACINGS = 35;
    public static final int LV10LOC_MIN_YPOS_FACINGS = 36;
    public static final int LV10LOC_MIN_ZCOORD_FACINGS = 37;
    /**
     * Each MAX facing field sits 4 after its MIN field, so MAX_YPOS_FACINGS is 36 + 4 = 40.
     */
    public static final int LV10LOC_MAX_XCOORD_FACINGS = 38;
    public static final int LV10LOC_MAX_YNEG_FACINGS = 39;
    public static final int LV10LOC_MAX_YPOS_FACINGS = 40;
    public static final int LV10LOC_MAX_ZCOORD_FACINGS = 41;
    public static final int LV10LOC_CAP_LKUP = 42;
    /**
     * CAP_ORIENT, CAP_ROTATE and CAP_SLOPE are each 19 after ORIENT, ROTATE and SLOPE: 24 + 19 =
     * 43.
     */
    public static final int LV10LOC_CAP_ORIENT = 43;
    public static final int LV10LOC_CAP_ROTATE = 44;
    public static final int LV10LOC_CAP_SLOPE = 45;
    /**
     * The cap facings keep the plain order X, Z, YPOS, YNEG, and each is 19 after its plain
     * counterpart, so YNEG_CAP_FACINGS is 30 + 19 = 49.
     */
    public static final int LV10LOC_XCOORD_CAP_FACINGS = 46;
    public static final int LV10LOC_ZCOORD_CAP_FACINGS = 47;
    public static final int LV10LOC_YPOS_CAP_FACINGS = 48;
    public static final int LV10LOC_YNEG_CAP_FACINGS = 49;
    public static final int LV10LOC_INTERVAL_1USED = 50;
    public static final int LV10LOC_INTERVAL_2USED = 51;
    public static final int LV10LOC_INTERVAL_3USED = 52;
    public static final int LV10LOC_NEST_DIR_LKUP = 53;
    public static final int LV10LOC_NEST_VIS = 54;
    public static final int LV10LOC_LOC_COLOR = 55;
    public static final int LV10LOC_MIN_ITEMS = 56;
    public static final int LV10LOC_MIN_UNITS = 57;
    public static final int LV10LOC_MAX_ITEMS = 58;
    public static final int LV10LOC_MAX_UNITS = 59;
    /**
     * The stack lookups follow the MIN and MAX facing order X, YNEG, YPOS, Z, not the plain facing
     * order.
     */
    public static final int LV10LOC_XCOORD_STACK_LKUP = 60;
    public static final int LV10LOC_YNEG_STACK_LKUP = 61;
    public static final int LV10LOC_YPOS_STACK_LKUP = 62;
    public static final int LV10LOC_ZCOORD_STACK_LKUP = 63;
    /**
     * The gap block starts at 64 and keeps the plain, MIN, MAX triple layout, so MAX_ZCOORD_GAP is
     * 64 + 6 + 2 = 72.
     */
    public static final int LV10LOC_XCOORD_GAP = 64;
    public static final int LV10LOC_YCOORD_GAP = 65;
    public static final int LV10LOC_ZCOORD_GAP = 66;
    public static final int LV10LOC_MIN_XCOORD_GAP = 67;
    public static final int LV10LOC_MIN_YCOORD_GAP = 68;
    public static final int LV10LOC_MIN_ZCOORD_GAP = 69;
    public static final int LV10LOC_MAX_XCOORD_GAP = 70;
    public static final int LV10LOC_MAX_YCOORD_GAP = 71;
    public static final int LV10LOC_MAX_ZCOORD_GAP = 72;
    public static final int LV10LOC_ANCHOR_LKUP = 73;
    public static final int LV10LOC_TOTAL_CAPS = 74;
    public static final int LV10LOC_TOTAL_ITEMS = 75;
    public static final int LV10LOC_TOTAL_UNITS = 76;
    public static final int LV10LOC_SAFETY_STOCK = 77;
    public static final int LV10LOC_UNADJUST_UNITS = 78;
    public static final int LV10LOC_MEAS_SERV_LEVEL = 79;
    public static final int LV10LOC_NUM_USER1 = 80;
    public static final int LV10LOC_NUM_USER2 = 81;
    public static final int LV10LOC_NUM_USER3 = 82;
    public static final int LV10LOC_NUM_USER4 = 83;
    public static final int LV10LOC_NUM_USER5 = 84;
    public static final int LV10LOC_NUM_USER6 = 85;
    public static final int LV10LOC_DATE_USER7 = 86;
    public static final int LV10LOC_DATE_USER8 = 87;
    public static final int LV10LOC_CHAR_USER9 = 88;
    public static final int LV10LOC_CHAR_USER10 = 89;
    public static final int LV10LOC_CHAR_USER11 = 90;
    public static final int LV10LOC_CHAR_USER12 = 91;
    public static final int LV10LOC_CHAR_USER13 = 92;
    public static final int LV10LOC_BIGCHAR_USER14 = 93;
    public static final int LV10LOC_BIGCHAR_USER15 = 94;
    /**
     * MAX comes before MIN here, the reverse of the facing and item fields above.
     */
    public static final int LV10LOC_MAX_PRESENT_Q = 95;
    public static final int LV10LOC_MIN_PRESENT_Q = 96;
    public static final int LV10LOC_STATUS_LKUP = 97;
    public static final int LV10LOC_LV10MERCH_ID = 98;
    public static final int LV10LOC_FILL_PATTERN = 99;
    /**
     * HIDE_LABEL at 102 is the largest position of the group. It sits at 73 in LV8LOC and LV9LOC,
     * so no shared constant serves all three groups.
     */
    public static final int LV10LOC_ITEM_INDEX = 100;
    public static final int LV10LOC_LABEL_POSITION = 101;
    public static final int LV10LOC_HIDE_LABEL = 102;

}
