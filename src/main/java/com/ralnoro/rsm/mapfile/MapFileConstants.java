/*
 * Holds the shared codes that the map-file loaders compare against. There are bracketed section
 * headers and the BEGINSECTION and ENDSECTION markers that each record loader searches for with
 * indexOf. There are also integer codes for value types, display formats, hierarchy levels, insert
 * and delete rules, field collection kinds and entity types. Every member is a public static final
 * constant, so other classes read the values directly without creating an instance.
 */
package com.ralnoro.rsm.mapfile;

public class MapFileConstants
{
    /* Mapfile Indexes */
    public static final String secHIERARCHIES        = "[HIERARCHIES]";
    /**
     * Each section header includes its square brackets, so a match against a line from the file
     * must keep them; INSERT RULES and DELETE RULES also contain a space inside the brackets.
     */
    public static final String secTABLES             = "[TABLES]";
    public static final String secFIELDS             = "[FIELDS]";
    public static final String secATTRIBUTES         = "[ATTRIBUTES]";
    public static final String secCALCULATIONS       = "[CALCULATIONS]";
    public static final String secVALIDATIONS        = "[VALIDATIONS]";
    public static final String secJOINS              = "[JOINS]";
    public static final String secTRIGGERS           = "[TRIGGERS]";
    public static final String secINSERTRULES        = "[INSERT RULES]";
    public static final String secDELETERULES        = "[DELETE RULES]";
    /**
     * The record loaders test these two markers with indexOf, so they match anywhere in a line,
     * not only at its start; a line holding ENDSECTION ends a record read even when it starts with
     * a semicolon, because that test runs before the comment test.
     */
    public static final String secBEGINSECTION       = "BEGINSECTION";
    public static final String secENDSECTION         = "ENDSECTION";
    /* Value Types */
    public static final int dvUNKNOWN      =   0;
    /**
     * Value type codes run from 0 to 12 without gaps, and dvUNKNOWN is 0, so a zero-initialised
     * int reads as unknown.
     */
    public static final int dvSTRING       =   1;          /* <---  General character string       */
    public static final int dvINT          =   2;
    public static final int dvLONG         =   3;
    public static final int dvFLOAT        =   4;
    public static final int dvDOUBLE       =   5;          /* <---  General real number            */
    public static final int dvDATE         =   6;          /* <---  General date field             */
    public static final int dvTIME         =   7;
    public static final int dvTIMESTAMP    =    8;
    public static final int dvBOOL         =    9;         /* <---  A boolean                      */
    public static final int dvBINARY       =    10;
    public static final int dvNUMERIC      =    11;
    public static final int dvBad          =    12;
    /* Format Types */
    public static final int fmtUNKNOWN     =    1;
    /**
     * Format codes start at 1 rather than 0 like the other groups, so a zero-initialised int
     * matches no format code; they run without gaps up to 21.
     */
    public static final int fmtSTRING      =    2;
    public static final int fmtBOOL        =    3;
    public static final int fmtMONEY       =    4;
    public static final int fmtPERCENT     =    5;
    public static final int fmtDECIMALS    =    6;
    public static final int fmtDATE        =    7;
    public static final int fmtTIME        =    8;
    public static final int fmtDATETIME    =    9;
    public static final int fmtSMMEASURE   =   10;
    public static final int fmtLGMEASURE   =   11;
    public static final int fmtSM2MEASURE  =   12;
    public static final int fmtLG2MEASURE  =   13;
    public static final int fmtSM3MEASURE  =   14;
    public static final int fmtLG3MEASURE  =   15;
    public static final int fmtCOMMA       =   16;
    public static final int fmtMONEYK      =   17;
    public static final int fmtMONEYM      =   18;
    public static final int fmtMONEYNF     =   19;
    public static final int fmtCHECKBOX    =   20;
    public static final int fmtDPERCENT    =   21;
    /* Hierarchy Level Values */
    public static final int hlUNKNOWN    =   0;
    /**
     * Location levels 1 to 6 come first, but category levels 11 to 20, cluster-related levels 24
     * to 31 and time levels 50 to 55 leave gaps, so these codes cannot serve as dense array
     * indexes.
     */
    public static final int hlLOC1       =   1;
    public static final int hlLOC2       =   2;
    public static final int hlLOC3       =   3;
    public static final int hlLOC4       =   4;
    public static final int hlLOC5       =   5;
    public static final int hlLOC6       =   6;
    public static final int hlSECTION    =   7;
    public static final int hlFIXTURE    =   8;
    public static final int hlFIXTCHILD  =   9;
    public static final int hlPRODUCT    =  10;
    public static final int hlCAT1       =  11;
    public static final int hlCAT2       =  12;
    public static final int hlCAT3       =  13;
    public static final int hlCAT4       =  14;
    public static final int hlCAT5       =  15;
    public static final int hlCAT6       =  16;
    public static final int hlCAT7       =  17;
    public static final int hlCAT8       =  18;
    public static final int hlCAT9       =  19;
    public static final int hlCAT10      =  20;
    public static final int hlCLUSTER    =  21;
    public static final int hlGROUP      =  22;
    public static final int hlPOGMASTER  =  23;
    public static final int hlACCT       =  24;
    public static final int hlPLNSP      =  25;
    public static final int hlPP         =  26;
    public static final int hlPPC        =  27;
    public static final int hlSC         =  28;
    public static final int hlSSC        =  29;
    public static final int hlFSC        =  30;
    public static final int hlSD         =  31;
    public static final int hlTIME1      =  50;
    public static final int hlTIME2      =  51;
    public static final int hlTIME3      =  52;
    public static final int hlTIME4      =  53;
    public static final int hlTIME5      =  54;
    public static final int hlTIME6      =  55;
    public static final int hlTOTMERCH   =  70;    
    /**
     * Each MIN/MAX pair brackets a level group; taken inclusively, the category pair spans 11
     * through 20, ten levels in all.
     */
    public static final int hlMINCATLEVEL = hlCAT1;
    public static final int hlMAXCATLEVEL = hlCAT10;
    public static final int hlMINLOCLEVEL = hlLOC1;
    public static final int hlMAXLOCLEVEL = 10;
    public static final int hlMINCLSTLEVEL = hlACCT;
    public static final int hlMAXCLSTLEVEL = hlSD;
    /**
     * hlTIME2 resolves to 51, so the time pair spans 50 to 51 and the ALP pair spans 47 to 51.
     */
    public static final int hlMINTIMELEVEL = hlTIME1;
    public static final int hlMAXTIMELEVEL = hlTIME2;
    public static final int hlMINTIMEALPLEVEL = 47;
    public static final int hlMAXTIMEALPLEVEL = hlTIME2;
    /* insertion / delete rule constants*/
    public static final int irNone       = 0;
    /**
     * Insert and delete rule codes run from 0 to 6; MapInsRule stores its parsed rule as a plain
     * int and does not check it against this range.
     */
    public static final int irAutomatic  = 1;
    public static final int irDependant  = 2;
    public static final int irNullify    = 3;
    public static final int irKeydefault  = 4;
    public static final int irCustomized = 5;
    public static final int irNoeffect = 6;
    /* field collection type */
    public static final int colUNKNOWN     = 0;
    /**
     * Collection kind codes, where 0 marks an unknown kind.
     */
    public static final int colFIELD       = 1;
    public static final int colCALC        = 2;
    public static final int colVARCALC     = 3;
    /* entity types (bit flags) */
    public static final int etUNKNOWN      = 0;
    /**
     * Entity types are single bits, so several can be combined with | and tested with &; for
     * example etLOCATION | etPLAN is 0x802, and (0x802 & etPLAN) != 0. etUNKNOWN is 0 and so is
     * never found by an & test. The flags are declared out of bit order, so check every value
     * before picking a new bit; the highest one used is 0x20000000, leaving 0x40000000 as the last
     * positive bit of an int.
     */
    public static final int etMASTER       = 0x00000001;
    public static final int etLOCATION     = 0x00000002;
    public static final int etMARKETING    = 0x00000004;
    public static final int etINVENTORY    = 0x00000008;
    public static final int etFINANCIAL    = 0x00000010;
    public static final int etLOCROLL      = 0x00000020;
    public static final int etMKTROLL      = 0x00000040;
    public static final int etPRODTREE     = 0x00000080;
    public static final int etTREEMAST     = 0x00000100;
    public static final int etMOVEMENT     = 0x00000200;
    public static final int etCLUSTER_DETAIL=0x00004000; /*  Use for Cluster Detail table          */
    public static final int etCLUSTER_MASTER=0x00008000; /*  Use for Cluster Master table          */
    public static final int etGROUP        = 0x00002000; /*  Use for Group table                   */
    public static final int etPOGMASTER    = 0x00001000; /*  Use for Planogram Master table        */
    public static final int etPLAN         = 0x00000800;
    public static final int etHIST         = 0x00000400;
    public static final int etMASTERASSORTMENT = 0x00010000;
    public static final int etSUBASSORTMENT = 0x00020000;
    public static final int etPDSUBASSORTMENT = 0x00040000;
    public static final int etSKUBYPD       = 0x00080000;
    public static final int etASSORTMENT    = 0x00100000;
    public static final int etMKTFINC    = 0x00200000;
    public static final int etTIME       = 0x00400000;
    public static final int etMERCH_SETTING    = 0x00800000;
    public static final int etPOGITEM   = 0x01000000;
    public static final int etADJUSTMENT = 0x02000000;
    public static final int etBPT = 0x04000000;
    public static final int etAUTORESULTS = 0x08000000;
    public static final int etAUTOMODELING = 0x10000000;
    public static final int etPOG_MAINTENANCE   = 0x20000000;

}
