/*
 * Builds a product placed on a planogram from one database row and exposes it through RSMProduct.
 * It holds monikers for its planogram, fixture, subfixture, spec and merchandise, plus nine
 * hierarchy levels from GMA through subcategory 5. The row constructor fills those monikers, then
 * reads the global type map to decide which hierarchy levels are reported; each hierarchy getter
 * returns an empty string while its level is off, and each setter turns its level on or off by
 * whether the new value is blank. Facings, cap facings and the merchandising method live in the
 * inherited property map as strings and are parsed on every read, and the space figures multiply
 * those facings by the inherited dimensions. One parent slot, shared by the subfixture, fixture
 * and planogram setters, must be filled before getParentObject is called.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ProductImpl extends SubFixtureImpl
implements RSMProduct {
    /**
     * Hierarchy monikers stay empty unless the row carries a positive id for that level, and the
     * getters hide them further when the matching m_has_ flag is false.
     */
    private String          m_gma_moniker = "";
    private String          m_division_moniker = "";
    private String          m_subdivision_moniker = "";
    private String          m_category_moniker = "";
    private String          m_subcategory1_moniker = "";
    private String          m_subcategory2_moniker = "";
    private String          m_subcategory3_moniker = "";
    private String          m_subcategory4_moniker = "";
    private String          m_subcategory5_moniker = "";

    /**
     * Flags start true, so a product built with the no-argument constructor reports every level;
     * the row constructor overwrites them from the type map, and each setter recomputes its own
     * flag.
     */
    private boolean m_has_gma = true;
    private boolean m_has_divisions = true;
    private boolean m_has_subdivisions = true;
    private boolean m_has_categories = true;
    private boolean m_has_subcategory1 = true;
    private boolean m_has_subcategory2 = true;
    private boolean m_has_subcategory3 = true;
    private boolean m_has_subcategory4 = true;

    private String          m_affinity_group1 = "";
    private String          m_affinity_group2 = "";

    private boolean m_has_subcategory5 = true;

    private static final long serialVersionUID = 1L;


    private String m_merchMoniker = "";
    /**
     * Recommended facings, unit limits and KPI ranking are plain fields changed only through their
     * setters, unlike the facing counts, which are kept in the property map.
     */
    private double m_rec_facings;
    private int m_rec_min_units;
    private int m_rec_max_units;
    double m_kpi_ranking;

    public ProductImpl() {
        super();
    }

    /**
     * Expects the row to carry the lv7 to lv10 location ids, lv10mast_id, lv10merch_id,
     * lv1cmast_id and the lv2 to lv9 ctree ids; the location and master columns are read outside
     * any try block, so their absence aborts construction with SQLException.
     */
    public ProductImpl(RSMUserContext ctxt, ResultSet rs, String sectionId) throws SQLException {
        cinit(ctxt,rs);
        this.setMasterId(rs.getLong("lv10mast_id"));
        // The id is read as a string and parsed, so a null or non-numeric lv10loc_id throws
        // NumberFormatException out of the constructor.
        m_id = Integer.parseInt(rs.getString("lv10loc_id"));

        // monikers are scoped by section when one is given
        if ((sectionId != null) && (sectionId.length() > 0)) {

            m_moniker = JDBCManagerUtils.makeMoniker(getType(),Long.toString(m_id),sectionId);
            m_pog_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM,rs.getString("lv7loc_id"),sectionId);
            m_fixture_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE,rs.getString("lv8loc_id"),sectionId);
            m_sf_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBFIXTURE,rs.getString("lv9loc_id"),sectionId);
        } else {
        	m_moniker = JDBCManagerUtils.makeMoniker(getType(),m_id);
            m_pog_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM,rs.getString("lv7loc_id"));
            m_fixture_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE,rs.getString("lv8loc_id"));
            m_sf_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBFIXTURE,rs.getString("lv9loc_id"));
        }

        // Starts from the master id only; the merchandise id is appended at the end of the try
        // block below.
        m_spec_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT_SPEC,rs.getString("lv10mast_id"));

        // A column missing from the query makes getLong throw; the exception is printed and
        // swallowed, so every moniker after the failing column keeps its empty default and the
        // spec moniker gets no suffix.
        try {
            // getLong returns 0 for SQL NULL, so a level with no id leaves its moniker as the
            // empty string.
            if (rs.getLong("lv1cmast_id")  > 0 ) {
                m_gma_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.GMA,rs.getLong("lv1cmast_id"));
            }

            if (rs.getLong("lv2ctree_id") > 0 ) {
                m_division_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIVISION,rs.getLong("lv2ctree_id"));
            }

            if (rs.getLong("lv3ctree_id") > 0) {
                m_subdivision_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBDIVISION,rs.getLong("lv3ctree_id"));
            }

            if (rs.getLong("lv4ctree_id") > 0) {
                m_category_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.CATEGORY,rs.getLong("lv4ctree_id"));
            }

            if (rs.getLong("lv5ctree_id") > 0) {
                m_subcategory1_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY1,rs.getLong("lv5ctree_id"));
            }

            if (rs.getLong("lv6ctree_id") > 0) {
                m_subcategory2_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY2,rs.getLong("lv6ctree_id"));
            }

            if (rs.getLong("lv7ctree_id") > 0) {
                m_subcategory3_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY3,rs.getLong("lv7ctree_id"));
            }

            if (rs.getLong("lv8ctree_id") > 0) {
                m_subcategory4_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY4,rs.getLong("lv8ctree_id"));
            }

            if (rs.getLong("lv9ctree_id") > 0) {
                m_subcategory5_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY5,rs.getLong("lv9ctree_id"));
            }

            if (rs.getLong("lv10merch_id") > 0) {
                m_merchMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.MERCHANDISE,rs.getLong("lv10merch_id"));
            }


            // Always appended once the earlier lookups succeed, even for a zero id: a row with
            // merch id 7 gives the spec moniker followed by "_7", and one with no merch id gives
            // "_0".
            m_spec_moniker += "_" + rs.getLong("lv10merch_id");

        } catch (Exception e) {
            e.printStackTrace();
        }



        // If any call in this block throws, the flags not yet assigned keep their default true and
        // those levels stay visible.
        RSMTypeMap map = RSMUtils.getTypeMap();

        try {
            m_has_gma = map.getTypeMapping(RSMConstants.GMA).isEnabled();
            m_has_divisions = map.getTypeMapping(RSMConstants.DIVISION).isEnabled();
            m_has_subdivisions = map.getTypeMapping(RSMConstants.SUBDIVISION).isEnabled();
            m_has_categories = map.getTypeMapping(RSMConstants.CATEGORY).isEnabled();
            m_has_subcategory1 = map.getTypeMapping(RSMConstants.SUBCATEGORY1).isEnabled();
            m_has_subcategory2 = map.getTypeMapping(RSMConstants.SUBCATEGORY2).isEnabled();
            m_has_subcategory3 = map.getTypeMapping(RSMConstants.SUBCATEGORY3).isEnabled();
            m_has_subcategory4 = map.getTypeMapping(RSMConstants.SUBCATEGORY4).isEnabled();
            m_has_subcategory5 = map.getTypeMapping(RSMConstants.SUBCATEGORY5).isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolves the front image name and writes it back to image_front, or writes an empty string
     * when no name is found or validateImage rejects the file under the products folder.
     */
    public void validateFrontImage() {
        String image = this.getProperty("image_front", "");
        // fall back to the UPC, then the order code, as the image name
        if (image.trim().length() == 0) {
            image = this.getProperty("UPC", "");
            if ((image.trim().length() == 0)) {
                image = this.getProperty("ordercode", "");
            }

             // Only a name taken from UPC or order code is trimmed and given the ".f" suffix, e.g.
             // UPC "012345 " becomes "012345.f"; an explicit image_front value is checked exactly
             // as stored.
             if (image.trim().length() > 0) {
                 image = image.trim() + ".f";
             }
        }

        if ((image == null) || (image.trim().length() == 0)) {
            setProperty("image_front", "");
        } else {
            // The path is relative, "products" joined with the platform separator, e.g.
            // products/012345.f on Unix.
            String pimage = "products" + File.separator + image;
            if ( validateImage(pimage)) {
                setProperty("image_front", image);
            } else {
                setProperty("image_front", "");
            }
        }
    }

    /**
     * Set from lv9loc_id by the row constructor; a null or blank value makes every space
     * calculation below return 0.
     */
    private String          m_sf_moniker = "";


    public String getSubFixtureMoniker() {
        return m_sf_moniker;
    }

    public void setSubFixtureMoniker(String m) {
        m_sf_moniker = m;
    }

    public int getType() {
        return RSMConstants.PRODUCT;
    }



    private String          m_spec_moniker = "";

    public String getSpecObject() {
        return m_spec_moniker;
    }

    public void setSpecObject(String m) {
        m_spec_moniker = m;
    }



    /**
     * A missing or unparsable value reads as 0 instead of throwing; the Y key is ypos_facings
     * while X and Z use xcoord_ and zcoord_ keys, and each setter writes the same key its getter
     * reads.
     */
    public double getXFacings() {
        try {
            return Double.parseDouble(this.getProperty("xcoord_facings","0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public void setXFacings(double x) {
        // The double is stored by string concatenation, so 2 is saved as "2.0" and parses back to
        // 2.0.
        setProperty("xcoord_facings", "" + x);
    }

    public double getYFacings() {
        try {
            return Double.parseDouble(this.getProperty("ypos_facings","0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public void setYFacings(double x) {
        setProperty("ypos_facings", "" + x);
    }

    public double getZFacings() {
        try {
            return Double.parseDouble(this.getProperty("zcoord_facings","0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public void setZFacings(double x) {
        setProperty("zcoord_facings", "" + x);
    }



    /**
     * Multiplies the three runs: with 2 X facings of width 3, 1 Z facing of depth 4 and 3 Y
     * facings of height 5, the result is 6 × 4 × 15 = 360.
     */
    public double getVolume() {
        if ((this.getSubFixtureMoniker() == null) || (this.getSubFixtureMoniker().trim().length() == 0)) {
            return 0.0;
        }

        double cwidth = this.getXFacings() * this.getWidth();
        double clength = this.getZFacings() * this.getDepth();
        double cheight = this.getYFacings() * this.getHeight();

        return cwidth * clength * cheight;
    }

    /**
     * X run times Z run; the same example gives 6 × 4 = 24.
     */
    public double getFloorArea() {
        if ((this.getSubFixtureMoniker() == null) || (this.getSubFixtureMoniker().trim().length() == 0)) {
            return 0.0;
        }

        double cwidth = this.getXFacings() * this.getWidth();
        double clength = this.getZFacings() * this.getDepth();

        return cwidth * clength;
    }

    /**
     * Computed exactly as in getFloorArea, so the two always return the same figure.
     */
    public double getDisplayArea() {
        if ((this.getSubFixtureMoniker() == null) || (this.getSubFixtureMoniker().trim().length() == 0)) {
            return 0.0;
        }

        double cwidth = this.getXFacings() * this.getWidth();
        double clength = this.getZFacings() * this.getDepth();

        return cwidth * clength;
    }

    /**
     * Only the X run, facings times width, e.g. 2 × 3 = 6.
     */
    public double getDisplayLength() {
        if ((this.getSubFixtureMoniker() == null) || (this.getSubFixtureMoniker().trim().length() == 0)) {
            return 0.0;
        }

        return this.getXFacings() * this.getWidth();
    }

    /**
     * Returns an empty string whenever the level is off, even if a moniker is stored, so equals
     * and callers see a hidden level as "".
     */
    public String getGMAMoniker() {
        if (!m_has_gma) return "";
        return m_gma_moniker;
    }

    /**
     * A null or blank value turns the level off, so the getter returns "" rather than null; a
     * non-blank value turns it back on even if the type map had disabled it.
     */
    public void setGMAMoniker(String x) {
        if ((x  != null) && (x.trim().length() > 0) ){
            m_has_gma = true;
        } else {
            m_has_gma = false;
        }
        m_gma_moniker = x;
    }


    /**
     * Every hierarchy getter and setter pair below follows the same on/off rule as the GMA pair.
     */
    public String getDivisionMoniker() {
        if (!m_has_divisions) return "";
        return m_division_moniker;
    }

    public void setDivisionMoniker(String x) {
        if ((x  != null) && (x.trim().length() > 0) ){
            m_has_divisions = true;
        } else {
            m_has_divisions = false;
        }
        m_division_moniker = x;
    }

    public String getSubDivisionMoniker() {
        if (!m_has_subdivisions) return "";
        return m_subdivision_moniker;
    }

    public void setSubDivisionMoniker(String x) {
        if ((x  != null) && (x.trim().length() > 0) ){
            m_has_subdivisions = true;
        } else {
            m_has_subdivisions = false;
        }

        m_subdivision_moniker = x;
    }

    public String getCategoryMoniker() {
        if (!m_has_categories) return "";
        return m_category_moniker;
    }

    public void setCategoryMoniker(String x) {
        if ((x  != null) && (x.trim().length() > 0) ){
            m_has_categories = true;
        } else {
            m_has_categories = false;
        }

        m_category_moniker = x;
    }


    public String getSubCategory1Moniker() {
        if (!m_has_subcategory1) return "";
        return m_subcategory1_moniker;
    }

    public void setSubCategory1Moniker(String x) {
        if ((x  != null) && (x.trim().length() > 0) ){
            m_has_subcategory1 = true;
        } else {
            m_has_subcategory1 = false;
        }

        m_subcategory1_moniker = x;
    }


    public String getSubCategory2Moniker() {
        if (!m_has_subcategory2) return "";
        return m_subcategory2_moniker;
    }

    public void setSubCategory2Moniker(String x) {
        if ((x  != null) && (x.trim().length() > 0) ){
            m_has_subcategory2 = true;
        } else {
            m_has_subcategory2 = false;
        }

        m_subcategory2_moniker = x;
    }


    public String getSubCategory3Moniker() {
        if (!m_has_subcategory3) return "";
        return m_subcategory3_moniker;
    }

    public void setSubCategory3Moniker(String x) {
        if ((x  != null) && (x.trim().length() > 0) ){
            m_has_subcategory3 = true;
        } else {
            m_has_subcategory3 = false;
        }

        m_subcategory3_moniker = x;
    }


    public String getSubCategory4Moniker() {
        if (!m_has_subcategory4) return "";
        return m_subcategory4_moniker;
    }

    public void setSubCategory4Moniker(String x) {
        if ((x  != null) && (x.trim().length() > 0) ){
            m_has_subcategory4 = true;
        } else {
            m_has_subcategory4 = false;
        }

        m_subcategory4_moniker = x;
    }

    public String getSubCategory5Moniker() {
        if (!m_has_subcategory5) return "";
        return m_subcategory5_moniker;
    }

    public void setSubCategory5Moniker(String x) {
        if ((x  != null) && (x.trim().length() > 0) ){
            m_has_subcategory5 = true;
        } else {
            m_has_subcategory5 = false;
        }

        m_subcategory5_moniker = x;
    }

    /**
     * Parsed as an integer, so a missing or non-integer value such as "2.0" reads as 0.
     */
    public int getMerchandisingMethod() {
        try {
            return Integer.parseInt(this.getProperty("merch_lkup","0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public void setMerchandisingMethod(int x) {
        setProperty("merch_lkup", "" + x);
    }

    /**
     * Equal only when all fourteen checked values match; depth and height are compared directly,
     * width only through display length and the areas, and subdivision and subcategory levels are
     * not compared at all.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ProductImpl)) {
            return false;
        }

        ProductImpl i = (ProductImpl)o;
        if (!this.getCategoryMoniker().equals(i.getCategoryMoniker())) {
            return false;
        }

        if (this.getDepth() != i.getDepth()) {
            return false;
        }

        if (!this.getDescription().equals(i.getDescription())) {
            return false;
        }


        // Exact floating-point comparison of derived values, so 2 facings of width 3 and 3 facings
        // of width 2 give the same display length and pass this check.
        if (this.getDisplayArea() != i.getDisplayArea()) {
            return false;
        }


        if (this.getDisplayLength() != i.getDisplayLength()) {
            return false;
        }


        if (!this.getDisplayTypeName().equals(i.getDisplayTypeName())) {
            return false;
        }


        if (!this.getDivisionMoniker().equals(i.getDivisionMoniker())) {
            return false;
        }

        if (!this.getFixtureMoniker().equals(i.getFixtureMoniker())) {
            return false;
        }




        if (this.getFloorArea() != i.getFloorArea()) {
            return false;
        }


        // Compared through the getter, so a disabled level counts as "" on both sides.
        if (!this.getGMAMoniker().equals(i.getGMAMoniker())) {
            return false;
        }


        if (this.getHeight() != i.getHeight()) {
            return false;
        }

        if (this.getKey() != i.getKey()) {
            return false;
        }

        if (this.getMerchandisingMethod() != i.getMerchandisingMethod()) {
            return false;
        }

        if (!this.getMoniker().equals(i.getMoniker())) {
            return false;
        }



        return true;
    }

    public String getPrimaryAffinityGroup() {
        return m_affinity_group1;
    }

    public void setPrimaryAffinityGroup(String ag) {
        m_affinity_group1 = ag;
    }

    public String getSecondaryAffinityGroup() {
        return m_affinity_group2;
    }

    public void setSecondaryAffinityGroup(String ag) {
        m_affinity_group2 = ag;
    }

    public void setFixtureMoniker(String x) {
        m_fixture_moniker = x;

    }

    public void setPlanogramMoniker(String x) {
        m_pog_moniker = x;
    }

    public void setMoniker(String x) {
        m_moniker = x;
    }


    public void setMerchMoniker(String m) {
    	m_merchMoniker = m;
    }

    public String getMerchMoniker() {
        return m_merchMoniker;
    }

    public double getRecommendedFacings() {
        return m_rec_facings;
    }

    public void setRecommendedFacings(double x) {
        m_rec_facings = x;
    }

    public int getRecommendedMinUnits() {
        return m_rec_min_units;
    }

    public void setRecommendedMinUnits(int x) {
        m_rec_min_units = x;
    }

    public int getRecommendedMaxUnits() {
        return m_rec_max_units;
    }

    public void setRecommendedMaxUnits(int x) {
        m_rec_max_units = x;
    }

    public void setKPIRanking(double x) {
        m_kpi_ranking = x;
    }

    public double getKPIRanking() {
        return m_kpi_ranking;
    }

    /**
     * Shows the name when it is non-empty, otherwise the id.
     */
    public String toString() {

        String id = getId();
        String n = getName();
        if ((n != null) && (n.length() > 0))
            return n;
        else
            return id;
    }


    /**
     * Cap facings are whole numbers: a stored "1.5" fails parseInt and reads as 0.
     */
    public int getXCapFacings() {
        try {
            return Integer.parseInt(this.getProperty("xcoord_cap_facings","0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public void setYCapFacings(int n) {
        this.setProperty("ypos_cap_facings",""+n);
    }

    public int getYCapFacings() {
        try {
            return Integer.parseInt(this.getProperty("ypos_cap_facings","0"));
        } catch (Exception e) {
            return 0;
        }
    }


    public void setXCapFacings(int n) {
        this.setProperty("xcoord_cap_facings",""+n);
    }

    public int getZCapFacings() {
        try {
            return Integer.parseInt(this.getProperty("zcoord_cap_facings","0"));
        } catch (Exception e) {
            return 0;
        }
    }


    public void setZCapFacings(int n) {
        this.setProperty("zcoord_cap_facings",""+n);
    }



    /**
     * One slot for all three setParent methods, so the last call wins, whatever kind of parent it
     * passes.
     */
    private BaseImpl m_parent = null;

    /**
     * Throws until a parent has been set, so callers must handle a product loaded without its
     * parent.
     */
    public RSMObject getParentObject() throws Exception {
        if (m_parent == null) {
            throw new Exception("Skeleton object, parent not loaded.");
        }

        return m_parent;
    }
    protected void setParentObject(BaseImpl parent) {
        m_parent = parent;
    }

     /**
      * The cast throws ClassCastException if the given subfixture is not a BaseImpl; the fixture
      * and planogram setters cast the same way.
      */
     public void setParentSubfixture(RSMSubFixture sfx) {
        setParentObject((BaseImpl) sfx);
    }


    public void setParentFixture(RSMFixture fxt) {
        setParentObject((BaseImpl) fxt);
    }

    public void setParentPlanogram(RSMPlanogram pog) {
        setParentObject((BaseImpl) pog);
    }

    /**
     * Reads the spec UPC property, not the UPC property used by validateFrontImage, and checks
     * only the trimmed length: 6 to 8 or 10 to 13 pass, so "12345678" passes and a 9-character
     * code fails.
     */
    public boolean isValidUPC() {
        String upc = this.getProperty("@product_spec.upc","");
        int len = upc.trim().length();
        return (((len >= 6) && (len <= 8)) || ((len >= 10) && (len <=13)));
    }

    /**
     * Prints the creation time only when BaseImpl.memInfo is set, then empties both property maps,
     * the children and the parent reference.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        if (BaseImpl.memInfo) {
            Timestamp ts = new Timestamp(m_birth_time);
            System.out.println("NOTE: Freeing product birthed at " + ts.toString() + " - (" + this.getMoniker() + ")");
        }
        m_props.clear();
        defProps.clear();
        this.clearChildren();
        m_parent = null;
    }
}
