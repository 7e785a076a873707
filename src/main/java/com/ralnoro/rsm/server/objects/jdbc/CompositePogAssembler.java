package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.ServerCore;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Stitches model planograms into a composite POG and unstitches it again.
 */

public class CompositePogAssembler
{
  private RSMObjectManager   om = null;
  private PersistenceManager pm = null;
  private RSMAutoResult      ar = null;

  /**
   * Scenario key from the "auto_results_id" property, "-1" when absent; unAssembleComposite()
   * binds it to look up the scenario row and its product fill mode.
   */
  private String arId = "-1";
  /**
   * Kept as a string because setGapping() writes it unchanged into each open shelf's
   * "shelf_gap_mode".
   */
  private String autoGapMode = Integer.toString(0);
  /**
   * Product fill mode of the scenario; areAdjacent() only allows shelf merging when it equals 1,
   * so any other mode leaves every composite shelf as copied.
   */
  private int autoFillMode = 0;
  /**
   * Replaced in collectModels() by the first collected section's fill policy id and then written
   * by createComposite(); stitch() calls them in that order, and a null, blank or "null" value is
   * stored as SQL NULL.
   */
  private String autoFillPolId = Integer.toString(0);
  /**
   * Written unchanged into "min_xcoord_gap" of every open composite shelf by setGapping().
   */
  private String autoMinGapWidth = Double.toString(0d);
  /**
   * Horizontal space inserted between consecutive sections that are not marked adjacent; -1 is the
   * "not configured" value, and the constructor rejects anything below -0.5, so 0 is accepted and
   * means no space at all.
   */
  private double autoCompositeGap = -1d;
  /**
   * Largest corner-to-corner distance in the x/z plane at which applyPhysicalOrder() treats two
   * sections as touching; the constructor rejects the unset default -1 the same way as the
   * composite gap.
   */
  private double autoAdjMaxSeparation = -1d;
  /**
   * Slack used when deciding that one shelf ends where the next begins (x) and that both sit at
   * the same height (y); adjacentIdenticalProducts() reuses the x value for runs of products.
   */
  private double joinShelfXtolerance = 0.002d;
  private double joinShelfYtolerance = 0.002d;
  /**
   * Slack when testing shelves against template rectangles in applyRectangles() and splitShelf();
   * unlike the two join tolerances it is not read from preferences.
   */
  private double trimShelfTolerance = 0.002d;
  /**
   * When true, horizontal templates are laid out shelf by shelf from ratios and shelves are
   * matched to rectangles by shelf index instead of by the middle of their shelf space.
   */
  private boolean autoShelfSegmentMapping = false; // AUTO_SHELF_SEGMENT_MAPPING=0 (def), 1
  /**
   * Numeric keys taken from the store and merchandise monikers; storeId, merchId and merchLevel go
   * straight into the SQL filters of checkOverlapPOGs() and collectModels().
   */
  private long storeId = 0;
  private long merchId = 0;
  private int merchLevel = 0;
  
  // Parameters from user preferences:
  private double minSegmentPct         = 0.15d;
  /**
   * Together with minSegmentPct this gives the smallest segment fraction, max(minSegmentActual /
   * pog width, minSegmentPct); for a 48 wide section with 0.1 and 0.15 that is max(0.0021, 0.15) =
   * 0.15.
   */
  private double minSegmentActual      = 1d;
  /**
   * Step to which segment ratios are rounded in validateRatios(); the default of one twelfth gives
   * ratios such as 0.25 or 0.333.
   */
  private double segmentIncrementPct   = 0.08333333333333333d;
  /**
   * Largest number of equal parts a single shelf may be cut into when getHorizontalSSTRectangles()
   * builds its finer tick grid.
   */
  private int    horzMixedDivisor      = 4;
  /**
   * Relative tolerance between requested and adjusted ratios checked by isWithinTolerance(); with
   * 0 only exact matches pass.
   */
  private double segMatchTol           = 0d;
  private boolean assignSegmentTemplate = true;
  /**
   * When true, rectangles on every second shelf row are mirrored so a segment continues on the
   * next row from the side where it stopped.
   */
  private boolean segmentTemplateSnake  = true;
  
  /**
   * One Properties object per section from collectModels(); it stays index-aligned with planograms
   * because applyPhysicalOrder() moves entries of both lists together and later steps read both
   * with the same index.
   */
  private ArrayList sectionsData = null;
  /**
   * Model planograms loaded by loadModels() in the same order as sectionsData.
   */
  public ArrayList planograms = null;

  /**
   * Composite being built or taken apart; set by createComposite() during stitch() or supplied
   * through setCompositePog().
   */
  private RSMPlanogram composite = null;
  private ArrayList compositeAsList = null;
  /**
   * Key of the composite lv7loc row as a string; written as lv7loc_id of every composite shelf map
   * row.
   */
  private String lv7LocId = null;

  private static final double epsilon = 0.01d;
  
  /**
   * Objects waiting to be persisted at the end of stitch(); merged, trimmed or cleared objects are
   * taken out again with findAndRemove() so that only the surviving ones are written.
   */
  private Vector createdProducts = new Vector();
  private Vector createdSubfixtures = new Vector();
  
  /**
   * Static, so the warning about the ignored preference is logged once for all instances in the
   * JVM rather than once per assembler.
   */
  private static boolean warningAutoAssignSegmentTemplate = false;

  /**
   * One Hashtable per future composite_shelf_map row, filled while copying and merging and written
   * by saveCompositeShelfMap().
   */
  private ArrayList compositeShelfMap = new ArrayList();
  
  /**
   * Lowercase logical property names copied from model objects to their composite counterparts;
   * filled once by fillCopyToComposite() in the constructor.
   */
  private ArrayList productPropsToCopy = new ArrayList();
  private ArrayList subfixturePropsToCopy = new ArrayList();
  private ArrayList fixturePropsToCopy = new ArrayList();

  /**
   * Reads every parameter up front so a missing required preference fails before any database
   * change; throws RemoteException for a missing composite gap or adjacency separation and for an
   * unreadable merchandise moniker type.
   */
  CompositePogAssembler(RSMObjectManager om, RSMAutoResult ar)
    throws RemoteException
  {
    // The scenario passed in is replaced by the copy om returns after its moniker is purged, and
    // only that copy is kept in the field.
    om.purgeByMoniker(ar.getMoniker());
    ar = (RSMAutoResult)om.getObject(ar.getMoniker());

    this.om = om;
    this.ar = ar;
    arId = ar.getProperty("auto_results_id", "-1");
    pm = om.getPersistenceManager();
    
    storeId = JDBCManagerUtils.getMonikerKey(ar.getStore().getMoniker());
    merchId = JDBCManagerUtils.getMonikerKey(ar.getMerchandise().getMoniker());
    int merchType = -1;
    try { 
      merchType = RSMUtils.getMonikerType(ar.getMerchandise().getMoniker());
      // Any failure while reading the merchandise moniker type is reported as a RemoteException
      // carrying the original message.
      merchLevel = merchType - 14; 
    }
    catch (Exception e) { throw new RemoteException(e.getMessage()); }
    
    // A value of "0" only produces a log warning; the same preference is still read later into
    // assignSegmentTemplate.
    if ((om.getUserPreference("AUTO_ASSIGN_SEGMENT_TEMPLATE", "1").equalsIgnoreCase("0")) && !warningAutoAssignSegmentTemplate) 
    {
      ServerCore.getServerLog().addWarning("AUTO_ASSIGN_SEGMENT_TEMPLATE = 0 is ignored");
      warningAutoAssignSegmentTemplate = true;
    }
      
    // Local parameters:
    autoGapMode    = ar.getProperty("auto_gap_mode", Integer.valueOf(0).toString());
    // autoGapMode and autoMinGapWidth keep the scenario's strings as they are; a missing property
    // gives "0" and "0.0".
    autoMinGapWidth = ar.getProperty("auto_min_gap_width", Double.valueOf(0).toString());
    // A non-numeric fill mode makes Integer.parseInt throw NumberFormatException, which is not
    // wrapped into RemoteException.
    autoFillMode    = Integer.parseInt(ar.getProperty("auto_prod_fill_mode", Integer.valueOf(0).toString()));
    
    // The default "-1.0" marks the preference as missing; comparing with -0.5 leaves room for
    // rounding while still accepting 0.
    autoCompositeGap = Double.parseDouble(om.getUserPreference("AUTO_COMPOSITE_GAP", "-1.0"));
    if (autoCompositeGap < -0.5d) 
    {
      throw new RemoteException(RSMUtils.getResourceBundle().getString("AutoCompositeGapIsMissing.txt"));
    }
    
    autoAdjMaxSeparation = Double.parseDouble(om.getUserPreference("AUTO_ADJ_MAX_SEPARATION", "-1.0"));
    if (autoAdjMaxSeparation < -0.5d) 
    {
      throw new RemoteException(RSMUtils.getResourceBundle().getString("AutoAdjMaxSeparationIsMissing.txt"));
    }

    joinShelfXtolerance = Double.parseDouble(om.getUserPreference("AUTO_JOIN_SHELF_X_TOLERANCE", "0.002"));
    joinShelfYtolerance = Double.parseDouble(om.getUserPreference("AUTO_JOIN_SHELF_Y_TOLERANCE", "0.002"));
    
    autoShelfSegmentMapping = om.getUserPreference("AUTO_SHELF_SEGMENT_MAPPING", "0").equalsIgnoreCase("1");
    
    // The preference is a percentage, so the default "15" becomes 0.15.
    minSegmentPct = Double.parseDouble(om.getUserPreference("AUTO_MINIMUM_SEGMENT_PCT", "15")) / 100d;
    minSegmentActual = Double.parseDouble(om.getUserPreference("AUTO_MINIMUM_SEGMENT_ACTUAL", Double.valueOf(0.1d).toString()));
    
    // The default percentage 8.333... becomes about 0.0833, one twelfth of the section.
    segmentIncrementPct = Double.parseDouble(om.getUserPreference("AUTO_SEGMENT_INCREMENT_PCT", "8.333333333333333")) / 100d;
    // Rounded to the nearest integer, so "4.4" gives 4 and "4.5" gives 5.
    horzMixedDivisor = (int)Math.round(Double.parseDouble(om.getUserPreference("AUTO_HORZ_MIXED_DIVISOR", "4.0")));
    segMatchTol = Double.parseDouble(om.getUserPreference("AUTO_SEG_MATCH_TOL", "0.0"));
    assignSegmentTemplate = om.getUserPreference("AUTO_ASSIGN_SEGMENT_TEMPLATE", "1").equalsIgnoreCase("1");
    segmentTemplateSnake = om.getUserPreference("AUTO_SEGMENT_TEMPLATE_SNAKE", "1").equalsIgnoreCase("1");
    
    // The property-name lists must exist before copyPlanogramObjects() and the shelf split and
    // merge helpers call the copy methods.
    fillCopyToComposite();
  } 
  
  /**
   * Needed before unAssembleComposite() or checkCanApproveCompositePog() on an assembler that has
   * not run stitch(); createComposite() overwrites it during stitch().
   */
  public void setCompositePog(RSMPlanogram compositePog)
  {
    composite = compositePog;
  }
 
  /**
   * Runs the whole build; a step that throws leaves objects already written by earlier steps in
   * place, and the scenario itself is only updated after every step succeeded.
   */
  public RSMAutoResult stitch() throws RemoteException
  {
    // Checked first so that sections with two latest planograms stop the build before any row is
    // created.
    if (checkOverlapPOGs(storeId, merchId, merchLevel)) 
      throw new RemoteException(RSMUtils.getResourceBundle().getString("SomeSectionsHaveDuplicatePlanograms.txt"));

    // Also sets autoFillPolId, which createComposite() writes shortly after.
    sectionsData = collectModels(storeId, merchId, merchLevel);

    if (sectionsData.size() == 0) 
    {
      throw new RemoteException(RSMUtils.getResourceBundle().getString("CannotOpenCompositePog.txt"));
    }

    // Must precede applyPhysicalOrder(), which reorders planograms together with sectionsData.
    loadModels();

    applyPhysicalOrder();

    // Block loading stays on until the composite is updated; the finally block turns it off on
    // every exit path.
    om.setBlockLoading(true);
    try
    {

    // createComposite() also loads the new composite planogram
    lv7LocId = createComposite(); 
    
    // Cleared so entries left by an earlier call on the same instance are not written a second
    // time.
    compositeShelfMap.clear();
    // Copying must precede merging because the segment templates applied while copying decide
    // which shelves are attachable, and only attachable shelves are merged; gapping comes last so
    // merged and trimmed shelves get the settings too.
    copyPlanogramObjects();
    mergeAdjacentShelves();
    setGapping();
    
    // Statuses are matched to createdSubfixtures by position, so the vector must not change
    // between the write and setSubfixturesMonikers().
    setUnderConstruction(createdSubfixtures, true);
    List statuses = pm.writeSubFixtures(createdSubfixtures);
    setUnderConstruction(createdSubfixtures, false);
    setSubfixturesMonikers(createdSubfixtures, statuses);

    // Must follow setSubfixturesMonikers(), because each shelf row takes its lv9loc_id from the
    // shelf's saved moniker.
    saveCompositeShelfMap();
    
    // Written after the shelf monikers are final, so every product carries the saved shelf
    // moniker.
    pm.writeProducts(createdProducts, true, true);

    // The composite key is recorded on the scenario; unAssembleComposite() later deletes the
    // lv7loc row this property names.
    ar.setProperty("lv7loc_last_wk_upd", lv7LocId);
    composite.setScenario(ar);
    om.updateRSMObject(composite);
    }
    finally
    {
      // Cleared after the composite update, and also when building stops early.
      om.setBlockLoading(false);
    }

    // Reached only when the composite build completed without an exception.
    om.updateRSMObject(ar, false);
    
    return ar;
  }

  private void setUnderConstruction(Vector objects, boolean uc)
  {
    for (int i=0; i<objects.size(); i++)
    {
      RSMObject obj = (RSMObject)objects.get(i);
      obj.setUnderConstruction(uc);
    }
  }
  
  // Creates lists of object properties to copy from model planogram objects to composite
  // planogram objects. Properties are identified by logical names.
  private void fillCopyToComposite()
  {
    productPropsToCopy.add("xcoord_facings");
    productPropsToCopy.add("ypos_facings");
    productPropsToCopy.add("zcoord_facings");
    productPropsToCopy.add("xcoord_cap_facings");
    productPropsToCopy.add("ypos_cap_facings");
    productPropsToCopy.add("zcoord_cap_facings");
    productPropsToCopy.add("width");
    productPropsToCopy.add("nest_dir_lkup");
    productPropsToCopy.add("nest_vis");
    productPropsToCopy.add("slope");
    productPropsToCopy.add("orient");
    productPropsToCopy.add("rotate");
    productPropsToCopy.add("max_xcoord_facings");
    productPropsToCopy.add("max_ypos_facings");
    productPropsToCopy.add("max_zcoord_facings");
    productPropsToCopy.add("min_xcoord_facings");
    productPropsToCopy.add("min_ypos_facings");
    productPropsToCopy.add("min_zcoord_facings");
    productPropsToCopy.add("xcoord_stack_lkup");
    productPropsToCopy.add("ypos_stack_lkup");
    productPropsToCopy.add("zcoord_stack_lkup");
    productPropsToCopy.add("cap_lkup");
    productPropsToCopy.add("fill_cap_deep");
    productPropsToCopy.add("placed");
    productPropsToCopy.add("auto_attach_type");
    productPropsToCopy.add("auto_position_driver_y");
    productPropsToCopy.add("kpi_ranking");
    productPropsToCopy.add("rec_facings");
    productPropsToCopy.add("rec_min_units");
    productPropsToCopy.add("subassortment_id");
    productPropsToCopy.add("target_phys_type");
    productPropsToCopy.add("expand_mode");
    productPropsToCopy.add("status_lkup");
    productPropsToCopy.add("status");
    productPropsToCopy.add("color");
    // Type-map properties flagged for copying are appended after the hand-written names;
    // duplicates are skipped so each name appears once per list.
    addPropertiesToCopy(RSMConstants.PRODUCT, productPropsToCopy);
    
    subfixturePropsToCopy.add("fill_depth_limit");
    subfixturePropsToCopy.add("fill_depth_tolerance");
    subfixturePropsToCopy.add("stack_height_limit");
    subfixturePropsToCopy.add("stack_height_tolerance");
    subfixturePropsToCopy.add("allow_products_behind");
    subfixturePropsToCopy.add("xcoord_just_lkup");
    subfixturePropsToCopy.add("zcoord_just_lkup");
    subfixturePropsToCopy.add("peg_column");
    subfixturePropsToCopy.add("peg_row");
    subfixturePropsToCopy.add("ycoord_notch_row");
    subfixturePropsToCopy.add("use_xcoord_gap");
    subfixturePropsToCopy.add("xcoord_gap");
    subfixturePropsToCopy.add("max_xcoord_gap");
    subfixturePropsToCopy.add("min_xcoord_gap");
    subfixturePropsToCopy.add("xfacings_gap");
    subfixturePropsToCopy.add("shelf_gap_mode");
    addPropertiesToCopy(RSMConstants.SUBFIXTURE, subfixturePropsToCopy);
    
    fixturePropsToCopy.add("width");
    fixturePropsToCopy.add("facet1_attach");
    fixturePropsToCopy.add("use_y_notch");
    fixturePropsToCopy.add("peg_row_num_dir");
    fixturePropsToCopy.add("peg_col_num_dir");
    addPropertiesToCopy(RSMConstants.FIXTURE, fixturePropsToCopy);
  }
  
  // Extracts the list of RSMTypeMapping objects of specified type and adds 
  // to given properties list those with copy_to_composite flag 'true'
  private void addPropertiesToCopy(int objectType, ArrayList propsToCopy)
  {
    // Names are lowercased so they match the lowercase hand-written entries and the lookups in
    // copySpecifiedObjectProperties(); a null flag or any value other than "true" in any case
    // leaves the property out.
    RSMTypeMapping typeMap = RSMUtils.getTypeMap().getTypeMapping(objectType);
    ArrayList properties = typeMap.getProperties();
    for (int i=0; i<properties.size(); i++)
    {
      RSMObjectProperty op = (RSMObjectProperty)properties.get(i);
      if (op.getCopyToComposite() == null) continue;
      if (op.getCopyToComposite().equalsIgnoreCase("true"))
      {
        String name = op.getLogicalName().toLowerCase();
        if (!propsToCopy.contains(name))
          propsToCopy.add(name);
      }
    }
  }
  
  private void setSubfixturesMonikers(Vector subfixtures, List statuses)
  {
    for (int i=0; i<subfixtures.size(); i++)
    {
      RSMSubFixture sfx = (RSMSubFixture)subfixtures.get(i);
      String sfxMkr = ((RSMStatusObject)statuses.get(i)).getMoniker();
      sfx.setMoniker(sfxMkr);

      Vector products = sfx.getChildrenArray();
      if (products == null) continue;
      
      for (int j=0; j<products.size(); j++)
      {
        RSMProduct prd = (RSMProduct)products.get(j);
        prd.setSubFixtureMoniker(sfxMkr);
      }
    }
  }
  
  // Uses a planogram object in order to obtain planogram' subfixtures.
  // Where:
  //   pog            - an object of type RSMPlanogram
  //   attachableOnly - 'true' to get the only subfixtures with attributes' value 
  //   `facet1_attach' = 1. Otherwise - all subfixtures.
  private ArrayList getPlanogramSubfixtures(RSMPlanogram pog, boolean attachableOnly)
  {
    // An absent facet1_attach counts as attachable; planograms or fixtures without a child vector
    // contribute nothing, so the result may be empty but is never null.
    ArrayList subfixtures = new ArrayList();
    Vector fixtures = pog.getChildrenArray();
    if (fixtures == null) return subfixtures;
    
    for (int i=0; i<fixtures.size(); i++)
    {
      RSMFixture fxt = (RSMFixture)fixtures.get(i);
      Vector fxtSubfixtures = fxt.getChildrenArray();
      if (fxtSubfixtures == null) continue;
      
      for (int j=0; j<fxtSubfixtures.size(); j++)
      {
        RSMSubFixture sfx = (RSMSubFixture)fxtSubfixtures.get(j);
        if (attachableOnly)
        {
          if (sfx.getProperty("facet1_attach", "1").equalsIgnoreCase("1"))
            subfixtures.add(sfx);
        }
        else
          subfixtures.add(sfx);
      }
    }
    
    return subfixtures;
  }
  
  // Joins adjacent open shelves of the composite planogram into single shelves,
  // then merges adjacent products with identical specs on them. Every shelf
  // is recorded in the composite shelf map.
  private void mergeAdjacentShelves() throws RemoteException
  {
    // Shelves marked unattachable by applySegmentTemplate() are left out here, so they are neither
    // merged nor given a shelf map row.
    ArrayList compSubfixtures = getPlanogramSubfixtures(composite, true);

    // Orders shelves by absolute height and then by absolute left edge, so shelves at one height
    // end up consecutive from left to right; shelves at (0, 10), (48, 10) and (0, 20) keep that
    // order. A shelf whose parent cannot be read compares equal.
    Collections.sort(compSubfixtures, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        RSMSubFixture s1 = (RSMSubFixture)o1;
        RSMSubFixture s2 = (RSMSubFixture)o2;
        
        RSMFixture f1 = null;
        RSMFixture f2 = null;
        try
        {
          f1 = (RSMFixture)s1.getParentObject();
          f2 = (RSMFixture)s2.getParentObject();
        }
        catch (Exception e) { return 0; }

        // compare planogram coordinates
        double x1 = f1.getX() + s1.getX();
        double y1 = f1.getY() + s1.getY();
        double x2 = f2.getX() + s2.getX();
        double y2 = f2.getY() + s2.getY();
        
        if (y1 > y2) return 1; // y1 is greater (upper), so s1 HAVE TO be on TOP of s2 
        if (y1 < y2) return -1;
        
        if (x1 > x2) return 1; // x1 is greater (further from start), so s1 IS AFTER s2
        if (x1 < x2) return -1;
        
        return 0;
      }
    });
    
    // Scans runs of consecutive adjacent shelves: for [A, B, C] with only A touching B, the first
    // pass merges A..B, the second maps C alone, and the loop ends once end reaches the list size.
    // An empty list ends on the first pass without work.
    int beg = 0;
    while (true)
    {
      int end =  beg + 1;
      while (end < compSubfixtures.size() && areAdjacent(compSubfixtures, end-1, end)) end++;
      
      if (end - beg > 1) // have adjacent shelves
      {
        RSMSubFixture mergedSfx = mergeShelves(compSubfixtures, beg, end-1);
        mergeProducts(mergedSfx);
      }
      else
      {
        // Guards the empty list, where index 0 has no element.
        if (beg < compSubfixtures.size()) {
          RSMSubFixture sfx = (RSMSubFixture)compSubfixtures.get(beg);
          // A single shelf maps its full width, from 0 to its own width, with the source id and
          // offset it got when copied or trimmed.
          addSubfixtureToCompositeMap(sfx, "0.0", sfx.getProperty("width", "0.0"), 
              sfx.getProperty("lv9source_id", ""), sfx.getProperty("lv9source_offset", "")); 
        }
      }
      
      if (end >= compSubfixtures.size()) break;
      beg = end;
    }
  }
    
  /**
   * Shelves for which isPegType() is true get no row. Shelf rows store the literal "null" for the
   * lv8 and lv7 source columns; saveCompositeShelfMap() writes that as SQL NULL, and
   * unAssembleComposite() recognizes shelf rows by lv8loc_id IS NULL. lv9loc_id is not set here
   * but filled from the shelf moniker when saving.
   */
  private void addSubfixtureToCompositeMap(RSMSubFixture compShelf, String startx, String endx,
      String lv9source_id, String lv9source_offset)
  {
    if (compShelf.isPegType()) return;
    
    Hashtable ht = new Hashtable();
    ht.put("lv7loc_id", lv7LocId);                // This values on shelf are common: 
    ht.put("compShelf", compShelf);               //   lv8loc_id = null
    ht.put("startx", startx);                     //   lv8source_id = null
    ht.put("endx", endx);                         //   lv7source_id = null 
    ht.put("lv9source_id", lv9source_id);
    ht.put("lv9source_offset", lv9source_offset);
    ht.put("lv8loc_id", "null");
    ht.put("lv8source_id", "null");
    ht.put("lv7source_id", "null");
    
    compositeShelfMap.add(ht);
  }
  
  /**
   * Fixture rows carry a non-null lv8loc_id, which is how unAssembleComposite() tells them from
   * shelf rows; the source fixture id goes into lv9loc_id, lv9source_id and lv8source_id with the
   * fixed range 0 to 1. The "lv7loc_id" entry is not read when saving, because
   * saveCompositeShelfMap() always writes the composite key.
   */
  private void addFixtureToCompositeMap(RSMFixture fxtComp, String lv8loc_id, 
      String lv8source_id, String lv7source_id)
  {
    Hashtable ht = new Hashtable();
    ht.put("compShelf", fxtComp);
    ht.put("startx", "0");
    ht.put("endx", "1");
    ht.put("lv9source_offset", "0");
    
    ht.put("lv7loc_id", lv7source_id);
    ht.put("lv9loc_id", lv8source_id);
    ht.put("lv9source_id", lv8source_id);
    ht.put("lv8loc_id", lv8loc_id);
    ht.put("lv8source_id", lv8source_id);
    ht.put("lv7source_id", lv7source_id);
    
    compositeShelfMap.add(ht);
  }
  
  private void saveCompositeShelfMap() throws RemoteException
  {
    Connection c = null;
    PreparedStatement s = null;
    try
    {
      // One prepared insert is reused for every entry. For shelf entries lv9loc_id is the id of
      // the shelf's current moniker, so a merged shelf yields several rows with the same lv9loc_id
      // and consecutive startx/endx ranges; fixture entries keep the source fixture id. Any
      // exception becomes a RemoteException, and the statement and connection are closed in every
      // case.
      c = JDBCManagerUtils.getConnection();

      String sql = "INSERT INTO " + JDBCManagerUtils.getTableSpec(c, "composite_shelf_map") + " "
        + "(lv7loc_id, lv9loc_id, startx, endx, lv9source_id, lv9source_offset, lv8loc_id, lv8source_id, lv7source_id) "
        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

      saveSQL(sql);
      s = c.prepareStatement(sql);

      for (int i=0; i<compositeShelfMap.size(); i++)
      {
        Hashtable ht = (Hashtable)compositeShelfMap.get(i);
        RSMObject compObj = (RSMObject)ht.get("compShelf");
        String lv9LocId = (String)ht.get("lv9loc_id");
        if (compObj.getType() == RSMConstants.SUBFIXTURE) // subfixtures case only
          lv9LocId = JDBCManagerUtils.getMonikerId(compObj.getMoniker());
        
        setNullableString(s, 1, lv7LocId);
        setNullableString(s, 2, lv9LocId);
        setNullableString(s, 3, (String)ht.get("startx"));
        setNullableString(s, 4, (String)ht.get("endx"));
        setNullableString(s, 5, (String)ht.get("lv9source_id"));
        setNullableString(s, 6, (String)ht.get("lv9source_offset"));
        setNullableString(s, 7, (String)ht.get("lv8loc_id"));
        setNullableString(s, 8, (String)ht.get("lv8source_id"));
        setNullableString(s, 9, (String)ht.get("lv7source_id"));
        s.executeUpdate();
      }
    }
    catch (SQLException e) 
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    catch (Exception e) 
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      if (s != null) try { s.close(); } catch (SQLException ignore) {}
      if (c != null) JDBCManagerUtils.closeConnection(c);
    }
  }

  private void setNullableString(PreparedStatement s, int idx, String value) throws SQLException
  {
    // Null, blank and the text "null" in any case are bound as VARCHAR NULL; "  " and "NULL"
    // become NULL while "0" is stored as "0".
    if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null"))
      s.setNull(idx, java.sql.Types.VARCHAR);
    else
      s.setString(idx, value);
  }

  private boolean areAdjacent(ArrayList compSubfixtures, int idx1, int idx2)
  {
    // Shelves touch when the right edge of the first lies within joinShelfXtolerance of the left
    // edge of the second and their heights differ by no more than joinShelfYtolerance; depth is
    // not compared. A 48 wide shelf at x 0 and a shelf at x 48.001 differ by 0.001, within 0.002,
    // and count as adjacent.
    if (autoFillMode != 1) return false; // no merge if products are not filled
    
    RSMSubFixture s1 = (RSMSubFixture)compSubfixtures.get(idx1);
    RSMSubFixture s2 = (RSMSubFixture)compSubfixtures.get(idx2);

    if (!s1.isOpenShelf() || !s2.isOpenShelf()) return false;  // only open shelves with products
    
    RSMFixture f1 = null;
    RSMFixture f2 = null;
    try
    {
      f1 = (RSMFixture)s1.getParentObject();
      f2 = (RSMFixture)s2.getParentObject();
    }
    catch (Exception e) { return false; }

    // compare planogram coordinates
    double x1 = f1.getX() + s1.getX();
    double x2 = f2.getX() + s2.getX();
    
    if (Math.abs((x1 + s1.getWidth()) - x2) > joinShelfXtolerance) return false;
    
    double y1 = f1.getY() + s1.getY();
    double y2 = f2.getY() + s2.getY();
    if (Math.abs(y1 - y2) > joinShelfYtolerance) return false;
    
    return true;
  }
  
  // Joins subfixtures compSubfixtures[beg:end] to the one new subfixture 
  private RSMSubFixture mergeShelves(ArrayList compSubfixtures, int beg, int end)
    throws RemoteException
  {
    // Builds one open shelf whose width is the sum of the run, placed where the first shelf sits
    // on the first shelf's fixture, and moves every product onto it; all exceptions are rethrown
    // as RemoteException with the original message.
    try
    {
      double totalWidth = 0.0d;
      for (int i=beg; i<=end; i++) 
      {
        RSMSubFixture sfx = (RSMSubFixture)compSubfixtures.get(i);
        totalWidth += sfx.getWidth();
      }
      
      RSMSubFixture begSfx = (RSMSubFixture)compSubfixtures.get(beg);
      RSMFixture begFxt = (RSMFixture)begSfx.getParentObject();
      
      RSMSubFixtureSpec begSfxSpec = (RSMSubFixtureSpec)om.getObject(begSfx.getSpecObject());
      
      // The spec user id is the first shelf spec's id with a free numeric suffix; after creation
      // the spec's "id" is replaced by its moniker id and saved, and that id also names the new
      // shelf.
      String mergedSfxId = getNextLv9MastUserId(begSfxSpec.getId());
      RSMSubFixtureSpec mergedSfxSpec = om.createOpenShelfSpec(
        totalWidth, begSfxSpec.getHeight(), begSfxSpec.getDepth(), mergedSfxId);
     
      mergedSfxId = JDBCManagerUtils.getMonikerId(mergedSfxSpec.getMoniker());
      mergedSfxSpec.setProperty("id", mergedSfxId);
      om.getPersistenceManager().updateObject(mergedSfxSpec);
      
      RSMSubFixture mergedSfx = (RSMSubFixture)om.createPlanogramObject(RSMConstants.SUBFIXTURE,
          mergedSfxSpec, mergedSfxId, begFxt, begSfx.getX(), begSfx.getY(), begSfx.getZ(), false, null, false);

      mergedSfx.setPhysType(begSfx.getPhysType());
      mergedSfx.setWidth(totalWidth);
      copySubfixtureProperties(begSfx, mergedSfx); 

      // collected to be written in stitch()
      createdSubfixtures.add(mergedSfx);

      // link to the parent fixture
      mergedSfx.setParentFixture(begFxt);
      mergedSfx.setFixtureMoniker(begFxt.getMoniker());
      begFxt.addSubfixture(mergedSfx);

      // Products keep their order while their x moves by the width of the shelves before them;
      // with shelves 48 and 36 wide, a product at 5 on the second shelf ends up at 53, and the map
      // gets rows 0-48 and 48-84, each with its own source shelf id and offset.
      double combinedFixturesWidth = 0.0d;
      double combinedSubfixturesWidth = 0.0d;
      for (int i=beg; i<=end; i++) 
      {
        RSMSubFixture sfx = (RSMSubFixture)compSubfixtures.get(i);
        RSMFixture fxt = (RSMFixture)sfx.getParentObject();

        Vector products = sfx.getChildrenArray();
        
        // Moves products from current subfixtures to merged subfixture
        while (products != null && products.size() > 0)
        {
          // The loop always takes the first remaining product and removes it from the source
          // shelf's children, so it ends once that vector is empty.
          RSMProduct prd = (RSMProduct)products.get(0);
          mergedSfx.addProduct(prd);
          prd.setParentSubfixture(mergedSfx);
          prd.setSubFixtureMoniker(mergedSfx.getMoniker());
          prd.setFixtureMoniker(begFxt.getMoniker());
          findAndRemove(products, prd);
  
          // shift by the width of the preceding merged shelves
          prd.setProperty("x_coord", Double.toString(prd.getX() + combinedSubfixturesWidth));
        }
        addSubfixtureToCompositeMap(mergedSfx, Double.toString(combinedSubfixturesWidth), 
            Double.toString(combinedSubfixturesWidth+sfx.getWidth()), 
            sfx.getProperty("lv9source_id", ""), sfx.getProperty("lv9source_offset", ""));
        
        combinedFixturesWidth += fxt.getWidth();
        combinedSubfixturesWidth += sfx.getWidth();
        
        // The original shelves leave their fixture and the pending writes, so only the merged
        // shelf is persisted.
        findAndRemove(createdSubfixtures, sfx);
        fxt.removeSubfixture(sfx);
      }
      return mergedSfx;
    }
    catch (java.lang.Exception e) 
    {
      throw new RemoteException(e.getMessage());
    }
  }
  
  private void mergeProducts(RSMSubFixture mergedSfx) throws RemoteException
  {
    // Sorting happens in place on the shelf's child vector, so mergeProductBlocks() reads the same
    // order by index.
    Vector products = mergedSfx.getChildrenArray();
    if (products == null || products.size() < 2) return;
    Collections.sort(products, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        RSMProduct p1 = (RSMProduct)o1;
        RSMProduct p2 = (RSMProduct)o2;
        
        if (p1.getX() > p2.getX()) return 1;
        if (p1.getX() < p2.getX()) return -1;
        return 0;
      }
    });
    
    // After a block is merged it collapses into the product at beg, so end is reset to beg + 1 and
    // the scan continues with the next neighbour. A at 0 (width 10, 2 facings), A at 20 (1 facing)
    // and B at 30 become A at 0 with 3 facings followed by B.
    int beg = 0;
    while (true)
    {
      int end =  beg + 1;
      while (end < products.size() && adjacentIdenticalProducts(products, end-1, end)) end++;
      
      if (end - beg > 1) // have adjacent identical products
      {
        mergeProductBlocks(mergedSfx, beg, end-1);
        end = beg + 1;
      }
      
      if (end >= products.size()) break;
      beg = end;
    }
  }
  
  // 'true' if products have identical specs and are adjacent each to another
  private boolean adjacentIdenticalProducts(Vector products, int idx1, int idx2)
  {
    // Identity is the spec moniker compared case-insensitively; the first product's run ends at x
    // + width * facings, with no allowance for gaps between facings.
    RSMProduct p1 = (RSMProduct)products.get(idx1);
    RSMProduct p2 = (RSMProduct)products.get(idx2);
    
    if (!p1.getSpecObject().equalsIgnoreCase(p2.getSpecObject())) return false;
    if (Math.abs(p1.getX() + p1.getWidth() * p1.getXFacings() - p2.getX()) > joinShelfXtolerance) return false;
    return true;
  }
  
  private void mergeProductBlocks(RSMSubFixture mergedSfx, int firstIdx, int lastIdx) 
    throws RemoteException
  {
    // The first product of the block keeps its position and gets the summed facings, e.g. 2 + 1 +
    // 3 = 6; the others are removed one by one at firstIdx + 1, since each removal shifts the next
    // one into that slot, and they leave the pending product writes too.
    Vector products = mergedSfx.getChildrenArray();
    int totalXFacings = 0;
    for (int i=firstIdx; i<=lastIdx; i++)
    {
      RSMProduct p = (RSMProduct)products.get(i);
      totalXFacings += p.getXFacings();
    }
    
    for (int count=lastIdx-firstIdx+1; count>1; count--)
    {
      RSMProduct p = (RSMProduct)products.get(firstIdx + 1);
      findAndRemove(createdProducts, p);
      products.remove(firstIdx + 1);
    }
    
    RSMProduct mergedPrd = (RSMProduct)products.get(firstIdx);
    mergedPrd.setXFacings(totalXFacings);
  }
  
  private boolean findAndRemove(Vector v, Object o)
  {
    // Compares by reference, not equals(), and removes only the first match; returns false when
    // the object is absent.
    int idx = -1;
    for (int i=0; i<v.size(); i++)
    {
      if (v.get(i) == o) { idx = i; break; }
    }
    if (idx == -1) return false;

    v.remove(idx);
    return true;
  }
  
  // Explicitly sets "use_xcoord_gap", "shelf_gap_mode", "min_xcoord_gap", 
  //   "xcoord_gap" and "max_xcoord_gap" parameters in result composite 
  //   planogram's open shelves using user's parameters desired values.
  private void setGapping() throws RemoteException
  {
    // Touches open shelves only, including merged and trimmed ones because stitch() runs it last;
    // the gap and maximum gap are forced to 0, so only the minimum gap and the gap mode come from
    // the scenario.
    Vector fixtures = composite.getChildrenArray();
    for (int i=0; i<fixtures.size(); i++)
    {
      RSMFixture fxt = (RSMFixture)fixtures.get(i);
      Vector subfixtures = fxt.getChildrenArray();
      if (subfixtures == null) continue;
      
      for (int j=0; j<subfixtures.size(); j++)
      {
        RSMSubFixture sfx = (RSMSubFixture)subfixtures.get(j);
        if (!sfx.isOpenShelf()) continue;
        
        sfx.setProperty("use_xcoord_gap", "1");
        sfx.setProperty("shelf_gap_mode", autoGapMode);
        sfx.setProperty("min_xcoord_gap", autoMinGapWidth);
        sfx.setProperty("max_xcoord_gap", "0.0");
        sfx.setProperty("xcoord_gap", "0.0"); 
      }
    }
  }
  
  // Loads all the models POGs and stores them in the ArrayList planograms[]
  private void loadModels() throws RemoteException
  {
    // Builds one planogram moniker per section from its model id in section order; later code
    // reads planograms[i] as the model of sectionsData[i], so it relies on getPlanograms()
    // returning them in that order.
    Vector pogMonikers = new Vector();
    for (int i=0; i<sectionsData.size(); i++)
    {
      Properties p = (Properties)sectionsData.get(i);
      String pogMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, p.getProperty("model_id"));
      pogMonikers.add(pogMoniker);
    }
    planograms = new ArrayList(om.getPlanograms(pogMonikers));
  }

  // Sorts sections in physical order according to their coordinates
  private void applyPhysicalOrder()
  {
    // For each current section it scans later sections with the same orientation. If a later
    // section's right corner is closer than autoAdjMaxSeparation to the current left corner, the
    // later one moves in front and the current one is marked adjacent to it; if the current right
    // corner is that close to the later left corner, the later section moves directly after and is
    // marked adjacent. Distances are Euclidean in the x/z plane and must be strictly below the
    // limit.
    int followingFromCurrent = 0; // offset of the first following section to compare with the current one
    for (int currentIdx=0; currentIdx<sectionsData.size(); currentIdx++)
    {
      Properties currentModelProps = (Properties)sectionsData.get(currentIdx);
      // followingFromCurrent lets a repeated pass resume where the last match left off instead of
      // rechecking sections already placed.
      int followingIdx = currentIdx + 1 + followingFromCurrent;
      while (followingIdx <= sectionsData.size())
      {
        if (followingIdx == sectionsData.size())
        {
          // End of the list: the offset is reset so the next current section starts scanning right
          // after itself.
          followingFromCurrent = 0; // nothing was fit so STOP COMPARING AND NEXT CURRENT
          break;
        }
        Properties followingModelProps = (Properties)sectionsData.get(followingIdx);
        
        // compare only sections along the same aisle
        if (getSectionOrient(followingModelProps) != getSectionOrient(currentModelProps))
        {
          followingIdx++;
          continue;
        }
        
        // Distance between right corner of following and left corner 
        // of current section
        RSMPlanogram followingSectionPog = (RSMPlanogram)planograms.get(followingIdx);
        double deltaX = getSectionRightX(followingModelProps) - getSectionLeftX(currentModelProps);
        double deltaZ = getSectionRightZ(followingModelProps) - getSectionLeftZ(currentModelProps);
        if (Math.sqrt(deltaX*deltaX + deltaZ*deltaZ) < autoAdjMaxSeparation)
        {
          setAdjacentToPrevious(currentModelProps, true);
          
          sectionsData.remove(followingIdx);
          sectionsData.add(currentIdx, followingModelProps);
          
          planograms.remove(followingIdx);
          planograms.add(currentIdx, followingSectionPog);
          
          // After a move in front, currentIdx is stepped back so the moved section becomes current
          // next; an offset of 1 skips the old current section, now right after it, whose
          // adjacency is already recorded.
          followingFromCurrent = 1;
          currentIdx--;
          break;
        }
        // Distance between right corner of current and left corner 
        // of following section
        deltaX = getSectionRightX(currentModelProps) - getSectionLeftX(followingModelProps);
        deltaZ = getSectionRightZ(currentModelProps) - getSectionLeftZ(followingModelProps);
        if (Math.sqrt(deltaX*deltaX + deltaZ*deltaZ) < autoAdjMaxSeparation)
        {
          // Current at x 100, z 0, orientation 0 and width 48 ends at 148; a later section
          // starting at 148.5 is 0.5 away, so with a separation of 1 it moves right after the
          // current one.
          setAdjacentToPrevious(followingModelProps, true);
          
          sectionsData.remove(followingIdx);
          sectionsData.add(currentIdx + 1, followingModelProps);
          
          planograms.remove(followingIdx);
          planograms.add(currentIdx + 1, followingSectionPog);

          // Removing at followingIdx and inserting at currentIdx + 1 shifts the sections in
          // between right by one, so this offset makes the next pass start just after the section
          // that was moved.
          followingFromCurrent = followingIdx - currentIdx; // following section fit to the current one and the following section is after
          currentIdx--;
          break;
        }
        
        followingIdx++;
      }
    }
  }

  private double getSectionLeftX(Properties p)
  {
    // Missing values read as 0.0 in this and the following getters; a malformed value makes
    // Double.parseDouble throw NumberFormatException.
    return Double.parseDouble(p.getProperty("x_coord", "0.0"));
  }
  
  private double getSectionLeftZ(Properties p)
  {
    return Double.parseDouble(p.getProperty("z_coord", "0.0"));
  }
  
  private double getSectionWidth(Properties p)
  {
    return Double.parseDouble(p.getProperty("width", "0.0"));
  }
  
  private double getSectionDepth(Properties p)
  {
    return Double.parseDouble(p.getProperty("depth", "0.0"));
  }

  private double getSectionOrient(Properties p)
  {
    return Double.parseDouble(p.getProperty("orient", "0.0"));
  }
  
  private double getSectionRightX(Properties p)
  {
    // The right corner lies one width away from the left corner in the direction of the
    // orientation in degrees; the exact angles are handled separately so no cos/sin rounding
    // creeps in. Orientation 60 with width 10 gives left x + 5.
    if (getSectionOrient(p) == 0.0)    return getSectionLeftX(p) + getSectionWidth(p);
    if (getSectionOrient(p) == 90.0)   return getSectionLeftX(p);
    if (getSectionOrient(p) == -90.0)  return getSectionLeftX(p);
    if (getSectionOrient(p) == 180.0)  return getSectionLeftX(p) - getSectionWidth(p);
    
    double nRadians = 2.0d * Math.PI * getSectionOrient(p) / 360.0d;
    return getSectionLeftX(p) + Math.cos(nRadians) * getSectionWidth(p);
  }
  
  private double getSectionRightZ(Properties p)
  {
    // Z decreases with the sine of the orientation, matching the special cases: orientation 90
    // with width 10 gives left z - 10, and -90 gives left z + 10.
    if (getSectionOrient(p) == 0.0)    return getSectionLeftZ(p);
    if (getSectionOrient(p) == 90.0)   return getSectionLeftZ(p) - getSectionWidth(p);
    if (getSectionOrient(p) == -90.0)  return getSectionLeftZ(p) + getSectionWidth(p);
    if (getSectionOrient(p) == 180.0)  return getSectionLeftZ(p);
    
    double nRadians = 2.0d * Math.PI * getSectionOrient(p) / 360.0d;
    return getSectionLeftZ(p) - Math.sin(nRadians) * getSectionWidth(p);
  }
  
  private void setAdjacentToPrevious(Properties p, boolean adjacent)
  {
    // Read by getAdjacentToPrevious() in copyPlanogramObjects() to skip the composite gap before
    // this section.
    p.setProperty("adjacent_to_previous", (adjacent ? "true" : "false"));
  }

  private boolean getAdjacentToPrevious(Properties p)
  {
    String adj = p.getProperty("adjacent_to_previous", "false");
    return adj.equalsIgnoreCase("true");
  }

  private String createComposite() throws RemoteException
  {
    // Generates the key for the composite lv7loc row, names it "<store>-<merchandise>" and loads
    // the planogram for that key into composite. The user id is the name, "-" and the key; when
    // that is longer than USERID_LEN the name is cut so the whole id is exactly USERID_LEN
    // characters. Exceptions become RemoteException, and the statement and connection are closed
    // in every case.
    Connection c = null;
    PreparedStatement s = null;
    try
    {
      Properties monikers = new Properties();
      monikers.setProperty("groupmaster", "pg_0");
      monikers.setProperty("record_type", "C");
      // The arguments of generateUniqueKey are passed as they stand; the key comes back as a long
      // and is also concatenated into the WHERE clause.
      long lv7loc_id = JDBCManagerUtils.generateUniqueKey(7, 2, monikers, 1L, true);

      c = JDBCManagerUtils.getConnection();
      String storeName = ar.getProperty("@store.name", "");
      String merchName = ar.getProperty("merch_name", "");
      String pogName = storeName + "-" + merchName ;
      String lv7LocUserId = pogName;
      String lv7LocId = Long.toString(lv7loc_id);
      int totalLength = pogName.length() + lv7LocId.length() + 1;
      if (totalLength > PersistenceManager.USERID_LEN){
        lv7LocUserId = lv7LocUserId.substring(0, (PersistenceManager.USERID_LEN - lv7LocId.length() - 1));
      }
      lv7LocUserId = lv7LocUserId + "-" + lv7loc_id;
      
      String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
      String sql =
        "UPDATE " + lv7loc +
        " SET pog_name = ?," +
        " lv7loc_userid = ?" + 
        ", auto_fill_pol_id = ?" + 
        " WHERE lv7loc_id = " + lv7loc_id;
      
      saveSQL(sql);
      s = c.prepareStatement(sql);
      s.setString(1, pogName);
      s.setString(2, lv7LocUserId);
      // autoFillPolId was set by collectModels(); a null or blank value is stored as NULL.
      setNullableString(s, 3, autoFillPolId);
      s.executeUpdate();

      String pogMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, lv7loc_id);
      // The planogram loaded here is the object every later stitch step adds fixtures to.
      composite = om.getPlanogram(pogMoniker, false, false);

      return lv7LocId;
    }
    catch (SQLException e) 
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    catch (Exception e) 
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      if (s != null) try { s.close(); } catch (SQLException ignore) {}
      if (c != null) JDBCManagerUtils.closeConnection(c);
    }
  }

  private void copyPlanogramObjects() throws RemoteException
  {
    // fxtX is the right-most fixture edge placed so far in composite coordinates and pogX the
    // offset of the current model; each model's fixtures are shifted by pogX while shelves and
    // products keep coordinates relative to their parents.
    double fxtX = 0d;
    double pogX = 0d;
    double compWidth = 0d;
    double compHeight = 0d;
    double compDepth = 0d;

    boolean copyProductBlocks = false;

    // Spec monikers accumulate over all models processed so far, and the fetched specs are paired
    // with them by position, which relies on getObjects() returning them in request order.
    Vector prdSpecMkrs = new Vector();
    Hashtable productSpecObjects = new Hashtable();
    
    for (int i=0; i<planograms.size(); i++)
    {
      RSMPlanogram pog = (RSMPlanogram)planograms.get(i);
      Vector fixtures = pog.getChildrenArray();
      // A model without fixtures adds neither width nor a gap to the composite.
      if (fixtures == null) continue;
      
      // Composite width is the sum of model widths; height and depth are the largest among the
      // models.
      compWidth += pog.getWidth();
      if (pog.getHeight() > compHeight) compHeight = pog.getHeight();
      if (pog.getDepth() > compDepth) compDepth = pog.getDepth();
      
      for (int j=0; j<fixtures.size(); j++)
      {
        RSMFixture fxt = (RSMFixture)fixtures.get(j);
        
        Vector subfixtures = fxt.getChildrenArray();
        if (subfixtures == null) continue;
        
        for (int k=0; k<subfixtures.size(); k++)
        {
          RSMSubFixture sfx = (RSMSubFixture)subfixtures.get(k);
          Vector products = sfx.getChildrenArray();
          if (products == null) continue;
          
          for (int m=0; m<products.size(); m++)
          {
            RSMProduct prd = (RSMProduct)products.get(m);
            prdSpecMkrs.add(prd.getSpecObject());
          }
        }
      }
      
      if (prdSpecMkrs.size() > 0)
      {
        Vector prdSpecObjs = om.getObjects((Vector)prdSpecMkrs.clone()).getAllObjects();
        
        for (int l=0; l<prdSpecMkrs.size(); l++)
          productSpecObjects.put(prdSpecMkrs.get(l), prdSpecObjs.get(l));
      }
        
      Properties p = (Properties)sectionsData.get(i);
      
      // auto_merch_count is the number of merchandise links of the section; more than one means
      // the section is split into segments and needs a template.
      int merchCount = Integer.parseInt(p.getProperty("auto_merch_count", ""));
      boolean useRatios = false;
      if (merchCount > 1)
      {
        String autoSegTempId = p.getProperty("auto_seg_temp_id", "");
        if (
          (autoSegTempId.trim().length() == 0) || 
          (autoSegTempId.trim().equalsIgnoreCase("0"))
        )
          throw new RemoteException(RSMUtils.getResourceBundle().getString("SomeSectionsHaveNoTemplate.txt"));
        
        long templateId = Long.parseLong(autoSegTempId);
        int templateOrient = (int)templateId;
        // Template id -1 derives horizontal segments from the section's merchandise ratios, -2
        // derives vertical segments, and any other id names a stored template. useRatios is only
        // turned on for the derived horizontal template, or for a stored template of orientation
        // 1, when autoShelfSegmentMapping is set.
        if (templateId == -1L)
        {
          getHorizontalSSTRectangles(p, pog);
          useRatios = autoShelfSegmentMapping;
        }
        else if (templateId == -2L)
          getVerticalSSTRectangles(p, pog);
        else
        {
          templateOrient = getPredefinedTemplateRectangles(templateId);
          if (autoShelfSegmentMapping && (templateOrient == 1))
          {
            getPredefinedRatiosRectangles(p, pog);
            useRatios = true;
          }
        }
      }
      
      // "0" when collectModels() found the segment's dirty flag set; products are then not copied
      // onto the composite shelves.
      copyProductBlocks = (p.getProperty("copy_product_blocks", "1")).equalsIgnoreCase("1");
      
        // The first model starts at 0; each later one starts one gap past the right-most fixture
        // so far unless it is adjacent to the previous one. Fixtures ending at 48 and a gap of 2
        // put the next model at pogX 50.
        if ((i > 0) && (!getAdjacentToPrevious(p))) fxtX += autoCompositeGap;
        pogX = fxtX;
  
        fixtures = pog.getChildrenArray(); // get fixtures back
        if (fixtures == null) continue;
        for (int j=0; j<fixtures.size(); j++)
        {
          RSMFixture fxt = (RSMFixture)fixtures.get(j);
          RSMFixtureSpec fxtSpec = (RSMFixtureSpec)om.getObject(fxt.getSpecObject());
          // Only x is shifted; y and z are kept as in the model.
          RSMFixture fxtComp = (RSMFixture)om.createPlanogramObject(RSMConstants.FIXTURE,
            fxtSpec, fxt.getName(), composite, pogX + fxt.getX(), fxt.getY(), fxt.getZ(), false, null, false);
          copyFixtureProperties(fxt, fxtComp);
          // For fixtures of phys type 14 the pegbar notch row is copied as well.
          if (fxtComp.getPhysType() == 14)
            fxtComp.setPegBarNotchRow(fxt.getPegBarNotchRow());
    
          fxtComp.setParentPlanogram(composite);
    
          fxtComp.setPlanogramMoniker(composite.getMoniker());
          // Each fixture is written at once rather than collected, because its moniker is needed
          // for its shelf map row and by the shelves created below.
          RSMStatusObject rsmStatus = om.writeRSMObject(fxtComp);
          if (!rsmStatus.getStatus()) throw new RemoteException("ERROR: Failed to save the object: " + fxt.getName());
          fxtComp.setMoniker(rsmStatus.getMoniker()); // needed for the 
                                                      // composite shelf map
    
          String lv8LocId = JDBCManagerUtils.getMonikerId(fxtComp.getMoniker());
          String lv8SrcId = JDBCManagerUtils.getMonikerId(fxt.getMoniker());
          String lv7SrcId = JDBCManagerUtils.getMonikerId(pog.getMoniker());
    
          addFixtureToCompositeMap(fxtComp, lv8LocId, lv8SrcId, lv7SrcId);
    
          composite.addChildFixture(fxtComp);
    
          // fxtX only grows, so overlapping fixtures never pull it back.
          double maxFxtX = pogX + fxt.getX() + fxt.getWidth();
          if (maxFxtX > fxtX) fxtX = maxFxtX;
    
          Vector subfixtures = fxt.getChildrenArray();
          if (subfixtures == null) continue;
          for (int k=0; k<subfixtures.size(); k++)
          {
            RSMSubFixture sfx = (RSMSubFixture)subfixtures.get(k);
            RSMSubFixtureSpec sfxSpec = (RSMSubFixtureSpec)om.getObject(sfx.getSpecObject());
            RSMSubFixture sfxComp = (RSMSubFixture)om.createPlanogramObject(RSMConstants.SUBFIXTURE,
              sfxSpec, sfx.getName(), fxtComp, sfx.getX(), sfx.getY(), sfx.getZ(), false, null, false);

            sfxComp.setPhysType(sfx.getPhysType());
            
            // collected to be written in stitch()
            createdSubfixtures.add(sfxComp);
            
            // The source shelf, fixture and planogram ids stay on the copy; lv9source_offset
            // starts at 0 and is changed only when splitShelf() trims the shelf.
            sfxComp.setProperty("lv9source_id", JDBCManagerUtils.getMonikerId(sfx.getMoniker()));
            sfxComp.setProperty("lv9source_offset", "0.0");
            sfxComp.setProperty("lv8loc_id", JDBCManagerUtils.getMonikerId(sfxComp.getFixtureMoniker()));
            sfxComp.setProperty("lv8source_id", JDBCManagerUtils.getMonikerId(sfx.getFixtureMoniker()));
            sfxComp.setProperty("lv7source_id", JDBCManagerUtils.getMonikerId(sfx.getPlanogramMoniker()));
            sfxComp.setProperty("width", sfx.getProperty("width", ""));
            
            copySubfixtureProperties(sfx, sfxComp);
    
            sfxComp.setParentFixture(fxtComp);
            sfxComp.setFixtureMoniker(fxtComp.getMoniker());
            fxtComp.addSubfixture(sfxComp);
            
            if (copyProductBlocks) 
            {
              Vector products = sfx.getChildrenArray();
              if (products == null) continue;
              
              for (int m=0; m<products.size(); m++)
              {
                RSMProduct prd = (RSMProduct)products.get(m);
                RSMProductSpec prdSpec = (RSMProductSpec)productSpecObjects.get(prd.getSpecObject());
                
                // A product whose spec was not fetched stops the whole build.
                if (prdSpec == null) 
                  throw new RemoteException("copyPlanogramObjects() failed on " + prd.getSpecObject() + "," + prd.getName());
                
                RSMProduct prdComp = (RSMProduct)om.createPlanogramObject(RSMConstants.PRODUCT,
                  prdSpec, prd.getName(), sfxComp, prd.getX(), prd.getY(), prd.getZ(), false, null, false);
                prdComp.setPhysType(prd.getPhysType());
                
                // collected to be written in stitch()
                createdProducts.add(prdComp);
                
                prdComp.setParentSubfixture(sfxComp);
                prdComp.setSubFixtureMoniker(sfxComp.getMoniker());
                sfxComp.addProduct(prdComp);

                copyProductProperties(prd, prdComp);
              }
            }
          }
          // The template is applied per fixture once all its shelves and products exist, because
          // it trims shelves and clears their products.
          if (merchCount > 1)
            applySegmentTemplate(i, pogX, fxtComp, useRatios);
        }
    }
    
    composite.setWidth(compWidth);
    composite.setHeight(compHeight);
    composite.setDepth(compDepth);
  }
  
  private void copyProductProperties(RSMProduct from, RSMProduct to)
  {
    // Subfixture and fixture names are copied too; because the target is a product,
    // copyObjectProperty() reads and writes them under "@" plus the other type's name and "." in
    // front, e.g. for "peg_row".
    copySpecifiedObjectProperties(from, to, RSMConstants.PRODUCT, productPropsToCopy);
    copySpecifiedObjectProperties(from, to, RSMConstants.SUBFIXTURE, subfixturePropsToCopy);
    copySpecifiedObjectProperties(from, to, RSMConstants.FIXTURE, fixturePropsToCopy);
  }
  
  private void copySubfixtureProperties(RSMSubFixture from, RSMSubFixture to)
  {
    copySpecifiedObjectProperties(from, to, RSMConstants.SUBFIXTURE, subfixturePropsToCopy);
    copySpecifiedObjectProperties(from, to, RSMConstants.FIXTURE, fixturePropsToCopy);
  }
  
  private void copyFixtureProperties(RSMFixture from, RSMFixture to)
  {
    copySpecifiedObjectProperties(from, to, RSMConstants.FIXTURE, fixturePropsToCopy);
  }
  
  // Copies from object 'from' to object 'to' the properties of the given object 
  // type whose logical names are in the 'propsToCopy' list.
  private void copySpecifiedObjectProperties(RSMObject from, RSMObject to, int objectType, 
      ArrayList propsToCopy)
  {
    // Walks the type map rather than the list, so a name in the list without a mapped property of
    // that type is never copied.
    RSMTypeMapping typeMap = RSMUtils.getTypeMap().getTypeMapping(objectType);
    ArrayList properties = typeMap.getProperties();
    for (int i=0; i<properties.size(); i++)
    {
      RSMObjectProperty op = (RSMObjectProperty)properties.get(i);
      String name = op.getLogicalName().toLowerCase();
      if (propsToCopy.contains(name))
        copyObjectProperty(from, to, name, typeMap.getTypeName());
    }
  }
  
  // Copies from object `from' property `property' value to the same
  // property for object `to'. If the type of `to' differs from `typeName',
  //   the property name is prefixed with "@typeName."
  private void copyObjectProperty(RSMObject from, RSMObject to, String property, String typeName)
  {
    // A property missing on the source is written as "".
    if (!to.getTypeName().equalsIgnoreCase(typeName))
      property = "@" + typeName + "." + property;
    to.setProperty(property, from.getProperty(property, ""));
  }
  
  private void applySegmentTemplate(int modelIdx, double pogX, RSMFixture fxtComp, boolean useRatios) 
    throws RemoteException
  {
    // Every shelf of the fixture first becomes unattachable and blue; applyRectangles() then marks
    // those inside one of this segment's rectangles attachable and light gray. If the children
    // cannot be read the fixture is left as it is.
    Vector fxtCompChildren = null;
    try { fxtCompChildren = fxtComp.getChildrenObjects(); }
    catch (Exception e) { return; }

    // has to be copy vector of subfixtures, not itself
    Vector sfxCompArray = new Vector();
    for (int i=0; i<fxtCompChildren.size(); i++)
    {
      RSMSubFixture sfx = (RSMSubFixture)fxtCompChildren.get(i);
      sfxCompArray.add(sfx);
    }

    // all subfixtures start as unattachable
    for (int i=0; i<sfxCompArray.size(); i++)
    {
      RSMSubFixture sfxComp = (RSMSubFixture)sfxCompArray.get(i);
      sfxComp.setProperty("facet1_attach", "0");
      sfxComp.setColor(Color.BLUE.getRGB());
    }

    // With ratios shelves are ordered from highest to lowest y, so index 0 is the top shelf and
    // matches rectangles whose y counts from the top.
    if (useRatios) 
      Collections.sort(sfxCompArray, new Comparator()
        {
          public int compare(Object o1, Object o2)
          {
            RSMSubFixture s1 = (RSMSubFixture)o1;
            RSMSubFixture s2 = (RSMSubFixture)o2;

            if (s1.getY() < s2.getY())  return 1;
            if (s1.getY() > s2.getY())  return -1;
            return 0;
          }
        }
      );

    applyRectangles(modelIdx, pogX, fxtComp, sfxCompArray, useRatios);
  }

  private double getShelfSpaceUpperLimit(RSMPlanogram pog, Vector sfxCompArray, int shelfIdx)
  {
    // Returns the lowest y among the other shelves above the given one, or the planogram height
    // when none is above. Shelves at y 0, 20 and 40 in a 72 high planogram give 40 for the shelf
    // at 20 and 72 for the one at 40.
    double limit = pog.getHeight();
    RSMSubFixture shelf = (RSMSubFixture)sfxCompArray.get(shelfIdx);
    for (int i=0; i<sfxCompArray.size(); i++)
    {
      if (i == shelfIdx) continue;
      RSMSubFixture next = (RSMSubFixture)sfxCompArray.get(i);
      if (next.getY() > shelf.getY() && next.getY() < limit)
      {
        limit = next.getY();
      }
    }
    return limit;
  }
  
  private void applyRectangles(int modelIdx, double pogX, RSMFixture fxtComp, 
      Vector sfxCompArray, boolean useRatios) 
    throws RemoteException
  {
    Properties p = (Properties)sectionsData.get(modelIdx);
    // auto_merch_seq is 1-based while sectionRects is 0-based, so sequence 1 uses the first
    // rectangle group.
    int segmentIdx = Integer.parseInt(p.getProperty("auto_merch_seq", "")) - 1;
    ArrayList merchSegments = (ArrayList)sectionRects.get(segmentIdx);

    RSMPlanogram pog = (RSMPlanogram)planograms.get(modelIdx);
    int shelfCount = sfxCompArray.size();
    // The bound is read on every pass, so leftover pieces appended by splitShelf() are processed
    // as well; shelfCount stays the original count for the ratio test.
    for (int i=0; i<sfxCompArray.size(); i++)
    {
      RSMSubFixture sfxComp = (RSMSubFixture)sfxCompArray.get(i);

      double lowerY = fxtComp.getY() + sfxComp.getY() + sfxComp.getHeight();
      double upperY = getShelfSpaceUpperLimit(pog, sfxCompArray, i);
      double middleY = (lowerY + upperY) / 2d;
      // Normalized so 0 is the top of the planogram: shelf space from 30 to 50 in an 80 high
      // planogram has its middle at 40, which gives 0.5.
      middleY = 1d - (middleY / pog.getHeight()); // normalize
      
      double left = fxtComp.getX() + sfxComp.getX();
      double right = left + sfxComp.getWidth();
      
      boolean trimmed = false;
      for (int j=0; j<merchSegments.size(); j++)
      {
        Rectangle2D.Double r = (Rectangle2D.Double)merchSegments.get(j);
        // Rectangles are normalized to the model, so their edges are scaled by the planogram width
        // and shifted by pogX; shelves lying wholly left or right of a rectangle are skipped.
        if (left > pogX + (r.x + r.width) * pog.getWidth() - trimShelfTolerance) continue;
        if (right < pogX + r.x * pog.getWidth() + trimShelfTolerance) continue;
        if (useRatios)
        {
          // Shelf i must sit at i / shelfCount from the top; with 4 shelves the third one (i = 2)
          // matches rectangles with y 0.5, within 0.01.
          double shelfRelativeYSpacing = 1d / shelfCount;
          double shelfRelativeYPos = shelfRelativeYSpacing * i;
          if (Math.abs(shelfRelativeYPos - r.y) > 0.01d) continue;
        }
        // otherwise the middle of the shelf space has to be inside the rectangle
        else 
        {
          if (middleY < r.y + trimShelfTolerance || middleY > r.y + r.height - trimShelfTolerance) continue;
        }
        
        ArrayList unattachableSubShelves = new ArrayList();
        unattachableSubShelves.add(null);
        unattachableSubShelves.add(null);
        boolean doneSplit = splitShelf(modelIdx, pogX, fxtComp, sfxComp, r, unattachableSubShelves);
        if (doneSplit)
        {
          trimmed = true;

          RSMSubFixture leftSubShelf = (RSMSubFixture)unattachableSubShelves.get(0);
          if (leftSubShelf != null)
            sfxCompArray.add(leftSubShelf);
          
          RSMSubFixture rightSubShelf = (RSMSubFixture)unattachableSubShelves.get(1);
          if (rightSubShelf != null)
            sfxCompArray.add(rightSubShelf);
        }
      }
      
      // Whatever is still on an unattachable shelf is dropped from it and from the pending product
      // writes; after a split this removes the products that did not move onto the trimmed piece.
      if (sfxComp.getProperty("facet1_attach", "1").equalsIgnoreCase("0"))
      {
        Vector products = null;
        try { products = sfxComp.getChildrenObjects(); }
        catch (Exception e) {  products = null; }

        if (products != null)
          for (int j=0; j<products.size(); j++)
          {
            RSMProduct prd = (RSMProduct)products.get(j);
            findAndRemove(createdProducts, prd);
          }
        sfxComp.clearChildren();
      }
        
      // A split shelf is replaced by its pieces, so the original leaves the fixture and the
      // pending writes.
      if (trimmed)
      {
        findAndRemove(createdSubfixtures, sfxComp);
        fxtComp.removeSubfixture(sfxComp);
      }
    }
  }
  
  private boolean splitShelf(int modelIdx, double pogX, RSMFixture fxtComp, RSMSubFixture sfxComp, 
      Rectangle2D.Double r, ArrayList unattachableSubShelves) throws RemoteException
  {
    // Compares the shelf with the rectangle in composite x. If the shelf already lies within the
    // rectangle it just becomes attachable and false is returned; otherwise an attachable piece
    // covering the overlap is created, plus unattachable pieces for the parts left and right of
    // it, handed back through unattachableSubShelves. A model 48 wide at pogX 0 and a rectangle
    // from 0.5 to 1 give 24 to 48, so a 48 wide shelf at 0 gets trimLeft 24, a trimmed piece at 24
    // of width 24 and a left piece at 0 of width 24.
    RSMPlanogram pog = (RSMPlanogram)planograms.get(modelIdx);
    
    boolean doTrimLeft = false;
    boolean doTrimRight = false;
    double trimLeft = 0d;
    double trimRight = 0d;
    
    double sfxLeftX = fxtComp.getX() + sfxComp.getX();
    double rectLeftX = pogX + (r.x) * pog.getWidth();    // rectangles 
    if ((sfxLeftX < rectLeftX - trimShelfTolerance))     // are normalized
    {
      trimLeft = rectLeftX - sfxLeftX;
      doTrimLeft = true;
    }
    
    double sfxRightX = fxtComp.getX() + sfxComp.getX() + sfxComp.getWidth();
    double rectRightX = pogX + (r.x + r.width) * pog.getWidth();
    if (sfxRightX > rectRightX + trimShelfTolerance)
    {
      trimRight = sfxRightX - rectRightX;
      doTrimRight = true;
    }
    
    if (!doTrimLeft && !doTrimRight)
    {
      sfxComp.setProperty("facet1_attach", "1");
      sfxComp.setColor(Color.lightGray.getRGB());
      return false;
    }
    
    // create the trimmed shelf inside the rectangle
    RSMSubFixtureSpec sfxCompSpec = (RSMSubFixtureSpec)om.getObject(sfxComp.getSpecObject());
    String sfxTrimmedId = getNextLv9MastUserId(sfxCompSpec.getId());
    // New specs are open-shelf specs with the original height and depth, whatever kind of spec the
    // original shelf had.
    RSMSubFixtureSpec sfxTrimmedSpec = om.createOpenShelfSpec(
      sfxCompSpec.getWidth() - trimLeft - trimRight, sfxCompSpec.getHeight(), sfxCompSpec.getDepth(), sfxTrimmedId);
    
    sfxTrimmedId = JDBCManagerUtils.getMonikerId(sfxTrimmedSpec.getMoniker());
    sfxTrimmedSpec.setProperty("id", sfxTrimmedId);
    om.getPersistenceManager().updateObject(sfxTrimmedSpec);
    RSMSubFixture sfxTrimmed = (RSMSubFixture)om.createPlanogramObject(RSMConstants.SUBFIXTURE,
        sfxTrimmedSpec, sfxTrimmedId, fxtComp, sfxComp.getX() + trimLeft, sfxComp.getY(), sfxComp.getZ(), false, null, false);
    
    copySubfixtureProperties(sfxComp, sfxTrimmed);
    sfxTrimmed.setPhysType(sfxComp.getPhysType());
    sfxTrimmed.setWidth(sfxCompSpec.getWidth() - trimLeft - trimRight);
    
    createdSubfixtures.add(sfxTrimmed);
      
    sfxTrimmed.setProperty("lv9source_id", sfxComp.getProperty("lv9source_id", ""));
    // Offset of the trimmed piece within its source shelf; unAssembleComposite() uses it to map
    // products back to source positions.
    sfxTrimmed.setProperty("lv9source_offset", Double.toString(trimLeft)); // offset  
    
    sfxTrimmed.setParentFixture(fxtComp);
    sfxTrimmed.setFixtureMoniker(fxtComp.getMoniker());
    fxtComp.addSubfixture(sfxTrimmed);
    sfxTrimmed.setProperty("facet1_attach", "1");
    sfxTrimmed.setColor(Color.lightGray.getRGB());
    
    // Moves products from current subfixtures to trimmed subfixture
    Vector products = null;
    try { products = sfxComp.getChildrenObjects(); } 
    catch (Exception e) { products = null; }

    // Products are tested in shelf-relative x; each moved product is removed from the vector being
    // iterated, so i steps back to avoid skipping the next one. With a left trim, moved products
    // shift left by trimLeft so they keep their place in the composite.
    if (products != null) for (int i=0; i<products.size(); i++)
    {
      RSMProduct prd = (RSMProduct)products.get(i);
      
      // Add product to trimmed shelf and remove from original shelf
      boolean reparentProduct = false;
      if (doTrimLeft && doTrimRight && prd.getX() >= trimLeft - trimShelfTolerance &&                     // compares original
        prd.getX() <= sfxComp.getWidth() - trimRight - trimShelfTolerance)                                // width and not trimmed one!
        reparentProduct = true;
      if (doTrimLeft && !doTrimRight && prd.getX() >= trimLeft - trimShelfTolerance)
        reparentProduct = true;
      if (!doTrimLeft && doTrimRight && prd.getX() <= sfxComp.getWidth() - trimRight - trimShelfTolerance) // compares original
        reparentProduct = true;                                                                           // width and not trimmed one!
      
      if (reparentProduct) {
        sfxTrimmed.addProduct(prd);
        findAndRemove(products, prd);
        prd.setParentSubfixture(sfxTrimmed);
        prd.setSubFixtureMoniker(sfxTrimmed.getMoniker());
        if (doTrimLeft) prd.setX(prd.getX() - trimLeft); // shift left
        i--;
      }
    }
    
    if (doTrimLeft) // Create unattachable shelf for the trimmed-off left part
    {
      String sfxLeftId = getNextLv9MastUserId(sfxCompSpec.getId());
      RSMSubFixtureSpec sfxLeftSpec = om.createOpenShelfSpec(
        trimLeft, sfxCompSpec.getHeight(), sfxCompSpec.getDepth(), sfxLeftId);
      
      sfxLeftId = JDBCManagerUtils.getMonikerId(sfxLeftSpec.getMoniker());
      sfxLeftSpec.setProperty("id", sfxLeftId);
      om.getPersistenceManager().updateObject(sfxLeftSpec);
      RSMSubFixture leftSubShelf = (RSMSubFixture)om.createPlanogramObject(RSMConstants.SUBFIXTURE,
          sfxLeftSpec, sfxLeftId, fxtComp, sfxComp.getX(), sfxComp.getY(), sfxComp.getZ(), false, null, false);
      
      copySubfixtureProperties(sfxComp, leftSubShelf);
      leftSubShelf.setPhysType(sfxComp.getPhysType());
      leftSubShelf.setWidth(trimLeft);
      
      createdSubfixtures.add(leftSubShelf);
        
      leftSubShelf.setParentFixture(fxtComp);
      leftSubShelf.setFixtureMoniker(fxtComp.getMoniker());
      fxtComp.addSubfixture(leftSubShelf);
      
      leftSubShelf.setProperty("facet1_attach", "0");
      leftSubShelf.setColor(Color.BLUE.getRGB());
      unattachableSubShelves.set(0, leftSubShelf);
    }
    
    if (doTrimRight) // Create unattachable shelf for the trimmed-off right part
    {
      String sfxRightId = getNextLv9MastUserId(sfxCompSpec.getId());
      RSMSubFixtureSpec sfxRightSpec = om.createOpenShelfSpec(
        trimRight, sfxCompSpec.getHeight(), sfxCompSpec.getDepth(), sfxRightId);
      
      sfxRightId = JDBCManagerUtils.getMonikerId(sfxRightSpec.getMoniker());
      sfxRightSpec.setProperty("id", sfxRightId);
      om.getPersistenceManager().updateObject(sfxRightSpec);
      // The right piece starts where the trimmed piece ends.
      RSMSubFixture rightSubShelf = (RSMSubFixture)om.createPlanogramObject(RSMConstants.SUBFIXTURE,
          sfxRightSpec, sfxRightId, fxtComp, sfxTrimmed.getX() + sfxTrimmed.getWidth(), sfxComp.getY(), sfxComp.getZ(), false, null, false);
      
      copySubfixtureProperties(sfxComp, rightSubShelf);
      rightSubShelf.setPhysType(sfxComp.getPhysType());
      rightSubShelf.setWidth(trimRight);
      
      createdSubfixtures.add(rightSubShelf);
        
      rightSubShelf.setParentFixture(fxtComp);
      rightSubShelf.setFixtureMoniker(fxtComp.getMoniker());
      fxtComp.addSubfixture(rightSubShelf);
      
      rightSubShelf.setProperty("facet1_attach", "0");
      rightSubShelf.setColor(Color.BLUE.getRGB());
      unattachableSubShelves.set(1, rightSubShelf);
    }
    
    return true;
  }
  
  private ArrayList getLv9MastUserIdsLike(String originalUserId) throws RemoteException
  {
    // Returns every user id of the form "<id>-<anything>", sorted; the connection is closed in
    // every case.
    Connection c = null;
    PreparedStatement s = null;
    ResultSet rs = null;
    ArrayList lv9MastUserIds = new ArrayList();
    try 
    {
      c = JDBCManagerUtils.getConnection();
      String lv9mast = JDBCManagerUtils.getTableSpec(c, "lv9mast");
      String sql =
        "SELECT lv9mast_userid FROM " + lv9mast + " lv9mast " +
        "WHERE lv9mast.lv9mast_userid LIKE ? " +
        "ORDER BY lv9mast.lv9mast_userid";
      
      saveSQL(sql);
      s = c.prepareStatement(sql);
      s.setString(1, originalUserId + "-%");
      rs = s.executeQuery();
      while (rs.next())
      {
        lv9MastUserIds.add(rs.getString(1));
      }
    }
    catch (Exception e) { throw new RemoteException(e.getMessage());}
    finally 
    {
      if (s != null) try { s.close(); } catch (SQLException ignore) {}
      if (c != null) JDBCManagerUtils.closeConnection(c);
    }
    return lv9MastUserIds;
  }
  
  // Gets a next vacant lv9mast_userid that is not in the table lv9mast. 
  // String is based on the lv9mast_userid of the _original_ shelf.
  // Next suffix: "<id>-1", "<id>-2", ... (<id> is 
  // _original_ userid, not previous id on itteration on loop)
  private synchronized String getNextLv9MastUserId(String originalUserId) throws RemoteException
  {
    // Tries suffixes 1, 2, 3 and so on and returns the first id not yet in lv9mast, e.g. "ABC-3"
    // when "ABC-1" and "ABC-2" exist. The base is cut so base, "-" and suffix fit USERID_LEN;
    // since the cut depends on the digit count, existing ids are fetched again only when the
    // suffix gains a digit, as when going from 9 to 10.
    String nextId = null;
    int postfixLengthPrev = -1;
    ArrayList lv9MastUserIds = null;
    String trimmedOrigId = originalUserId;
    for (int postfix=1; true; postfix++)
    {
      int postfixLength = Integer.valueOf(postfix).toString().length();
      
      if (postfixLength != postfixLengthPrev)  // trim and fetch ids from db only if 
      {                                        // postfix length increased
        trimmedOrigId = originalUserId;
        int origIdLength = trimmedOrigId.length(); 
        if (origIdLength + postfixLength + 1 > PersistenceManager.USERID_LEN)
          trimmedOrigId = originalUserId.substring(0, PersistenceManager.USERID_LEN - postfixLength - 1);

        lv9MastUserIds = getLv9MastUserIdsLike(trimmedOrigId);
        
        postfixLengthPrev = postfixLength;
      }
      
      nextId = trimmedOrigId + "-" + postfix;
      if (!lv9MastUserIds.contains(nextId)) break;
    }

    return nextId;
  }

  // Expands a predefined segment template with all its subtemplates into 
  // normalized rectangles and groups them by merchandise group reference 
  // into sectionRects.
  // Return: 1 - horizontal, 2 - vertical, 3 - mixed
  private int getPredefinedTemplateRectangles(long templateId) throws RemoteException
  {
    // Uses three parallel worklists of template ids, rectangles and group references, starting
    // with the whole unit square. Each entry with a non-zero id is replaced in place by the
    // elements expandSegmentTemplate() returns, and i steps back so the first inserted element is
    // examined next; entries with id 0 are leaves.
    Rectangle2D.Double templateRect = new Rectangle2D.Double();
    templateRect.setRect(0d, 0d, 1d, 1d);
    Integer noMerchGrpRef = Integer.valueOf(0);

    ArrayList stIds = new ArrayList();
    stIds.add(Long.valueOf(templateId));
    ArrayList stRects = new ArrayList();
    stRects.add(templateRect);
    ArrayList stRefs = new ArrayList();
    stRefs.add(noMerchGrpRef);

    int templateOrient = 0;
    for (int i=0; i<stIds.size(); i++)
    {
      long id = (Long)stIds.get(i);
      Rectangle2D.Double rect = (Rectangle2D.Double)stRects.get(i);
      if (id == 0L) continue;

      // The first expanded template sets the orientation; any later template with a different one
      // makes the result 3.
      int orient = expandSegmentTemplate(id, rect);
      if (templateOrient == 0)
        templateOrient = orient;
      else if (orient != templateOrient)
        templateOrient = 3;

      // replace the template by its elements and check them again
      stIds.remove(i);
      stIds.addAll(i, subTemplateIds);
      stRects.remove(i);
      stRects.addAll(i, subRectangles);
      stRefs.remove(i);
      stRefs.addAll(i, merchGrpRefs);
      i--;
    }

    // Leaves with the same non-zero group reference are gathered into one group at the position of
    // the first, while reference 0 always forms its own group. Leaves with references 1, 2, 1 give
    // [[first, third], [second]], matched to merchandise sequences 1 and 2.
    sectionRects = new ArrayList();
    for (int i=0; i<stRects.size(); i++)
    {
      Rectangle2D.Double rect_i = (Rectangle2D.Double)stRects.get(i);
      int ref_i = (Integer)stRefs.get(i);
      ArrayList sameRefRects = new ArrayList();
      sameRefRects.add(rect_i);
      if (ref_i != 0)
      {
        for (int j=i+1; j<stRects.size(); j++)
        {
          Rectangle2D.Double rect_j = (Rectangle2D.Double)stRects.get(j);
          int ref_j = (Integer)stRefs.get(j);
          if (ref_i != ref_j) continue;

          sameRefRects.add(rect_j);
          stRects.remove(j);
          stRefs.remove(j);
          stIds.remove(j);
          j--;
        }
      }
      sectionRects.add(sameRefRects);
    }

    return templateOrient;
  }

  // Builds a horizontal template from the section's merchandise ratios. 
  // Segments are snapped to whole shelves first, then to shelf fractions.
  private void getHorizontalSSTRectangles(Properties modelProps, RSMPlanogram pog) throws RemoteException
  {
    // First tries ticks at whole shelf boundaries, e.g. 0, 1/3, 2/3 and 1 for three shelves; only
    // when the snapped ratios miss the tolerance does it build a finer grid and try once more,
    // failing with NotWithinTolerance.
    int totalShelves = getPlanogramSubfixtures(pog, false).size();
    if (totalShelves == 0)
      throw new RemoteException(RSMUtils.getResourceBundle().getString("NoSubfixturesInTheModelPog.txt"));

    ArrayList sectionTicks = new ArrayList();
    for (int i=0; i<totalShelves; i++)
    {
      double tick = (double)i / totalShelves;
      sectionTicks.add(Double.valueOf(tick));
    }
    sectionTicks.add(Double.valueOf(1d));

    if (calcHorizMixedTemplate(modelProps, pog, sectionTicks, totalShelves)) return;

    double pogWidth = Double.parseDouble(pog.getProperty("width", ""));
    // The same smallest segment fraction as in validateRatios(), applied here to fractions of one
    // shelf.
    double minSegmentActualFrac = Math.max(minSegmentActual / pogWidth, minSegmentPct);

    ArrayList shelfTicks = new ArrayList();
    // For each divisor from horzMixedDivisor down to 1, the within-shelf ticks k / divisor are
    // kept when more than the smallest fraction away from both shelf ends; 1.01 leaves room for
    // rounding in the repeated addition. With divisor 4 and 0.15 this keeps 0.25, 0.5, 0.75, 1/3,
    // 2/3 and 0.5 again.
    for (int i=horzMixedDivisor; i>0; i--)
    {
      double incr = 1d / i;
      for (double tick=0d; tick<=1.01d; tick+=incr)
      {
        if (tick > minSegmentActualFrac && tick < 1d - minSegmentActualFrac)
          shelfTicks.add(Double.valueOf(tick));
      }
    }
    shelfTicks.add(Double.valueOf(1d));

    // Each within-shelf tick is placed on every shelf: with 4 shelves the tick 0.5 becomes 0.125,
    // 0.375, 0.625 and 0.875, and the tick 1 supplies the boundaries 0.25 to 1. Duplicates do no
    // harm to snapToGrid(), which needs the ascending order given by the sort.
    sectionTicks = new ArrayList();
    for (int i=0; i<totalShelves; i++)
    {
      double shelfPortion = (double)i / totalShelves;
      for (int j=0; j<shelfTicks.size(); j++)
      {
        double tick = shelfPortion + (Double)shelfTicks.get(j) / totalShelves;
        sectionTicks.add(Double.valueOf(tick));
      }
    }

    Collections.sort(sectionTicks, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        double d1 = (Double)o1;
        double d2 = (Double)o2;

        if (d1 > d2) return 1;
        if (d1 < d2) return -1;
        return 0;
      }
    });

    if (!calcHorizMixedTemplate(modelProps, pog, sectionTicks, totalShelves))
      throw new RemoteException(RSMUtils.getResourceBundle().getString("NotWithinTolerance.txt"));
  }

  // Snaps cumulative merchandise ratios to the given ticks and stores the result 
  // rectangles in sectionRects. 'false' if the result is out of tolerance.
  private boolean calcHorizMixedTemplate(Properties modelProps, RSMPlanogram pog, ArrayList sectionTicks, 
      int totalShelves) throws RemoteException
  {
    // Snaps the running totals of the validated ratios, not the ratios themselves, so the segments
    // still sum to 1. Raw 0.4 and 0.6 validate to 0.4167 and 0.5833; with ticks 0, 1/3, 2/3 and 1
    // the total 0.4167 snaps to 1/3 and 1 stays 1, giving 1/3 and 2/3, which are then checked
    // against the raw ratios. An exception from validateRatios() propagates instead of returning
    // false.
    long sectionId = Long.parseLong(modelProps.getProperty("lv7loc_id", ""));
    double pogWidth = Double.parseDouble(pog.getProperty("width", ""));
    ArrayList rawRatios = getMerchRatios(sectionId);
    ArrayList adjRatios = validateRatios(rawRatios, pogWidth);

    ArrayList cumRatios = new ArrayList();
    double cumTotal = 0d;
    for (int i=0; i<adjRatios.size(); i++)
    {
      cumTotal += (Double)adjRatios.get(i);
      cumRatios.add(Double.valueOf(cumTotal));
    }

    ArrayList ratios = new ArrayList();
    double last = 0d;
    for (int i=0; i<cumRatios.size(); i++)
    {
      double dX = snapToGrid(sectionTicks, (Double)cumRatios.get(i));
      dX -= last;
      ratios.add(Double.valueOf(dX));
      last += dX;
    }

    if (!isWithinTolerance(rawRatios, ratios, segMatchTol)) return false;

    sectionRects = ratiosToRectangles(ratios, totalShelves);
    return true;
  }

  // Lays the segment areas out shelf by shelf from the top; a segment continues 
  // on the next shelf when it doesn't fit on the current one
  private ArrayList ratiosToRectangles(ArrayList ratios, int totalShelves)
  {
    // Each ratio is an area share of the unit square and a shelf row is 1 / totalShelves high, so
    // a share spans share / rowHeight of a row's width. With 2 shelves and ratios 0.75, 0.25 the
    // first fills row 0 (x 0, y 0, width 1, height 0.5) and half of row 1 (x 0, y 0.5, width 0.5),
    // and the second takes x 0.5 to 1 on row 1, which closes that row.
    double shelfArea = 1d / totalShelves;
    double shelfHeight = shelfArea;
    int nShelf = 0;
    double dX = 0d;
    double dY = 0d;
    ArrayList allRects = new ArrayList();
    for (int i=0; i<ratios.size(); i++)
    {
      ArrayList merchRects = new ArrayList();
      double areaLeft = (Double)ratios.get(i);
      while (areaLeft > 0.01d && dY < 1d)
      {
        Rectangle2D.Double rect = new Rectangle2D.Double();
        double widthLeft = areaLeft / shelfArea;
        rect.x = dX;
        rect.y = dY;
        // Spills to the next row; the area used on this row is subtracted and the loop continues
        // with the rest.
        if (dX + widthLeft > 1d)
        {
          rect.width = 1d - dX;
          rect.height = shelfHeight;
          // On odd rows the rectangle is mirrored about 0.5 when snaking, so in the example the
          // first share's part on row 1 moves to x 0.5 to 1 and the second share to 0 to 0.5.
          if (segmentTemplateSnake && nShelf % 2 != 0)
            flipOverVerticalAxis(rect, 0.5d);
          merchRects.add(rect);
          areaLeft -= rect.width * rect.height;
          dX = 0d;
          dY += shelfHeight;
          nShelf++;
          continue;
        }

        rect.width = widthLeft;
        rect.height = shelfHeight;
        if (segmentTemplateSnake && nShelf % 2 != 0)
          flipOverVerticalAxis(rect, 0.5d);
        merchRects.add(rect);
        dX += widthLeft;
        // A row closes when filled to within 0.01; remainders of 0.01 or less and anything past
        // the last row are dropped.
        if (Math.abs(dX - 1d) < 0.01d)
        {
          dX = 0d;
          dY += shelfHeight;
          nShelf++;
        }
        break;
      }
      allRects.add(merchRects);
    }
    return allRects;
  }

  // Converts the predefined horizontal template into ratios snapped to shelf 
  // ends and lays them out over the shelves
  private void getPredefinedRatiosRectangles(Properties modelProps, RSMPlanogram pog) throws RemoteException
  {
    // Reads each merchandise group's share from the height of its first rectangle, which in a
    // horizontal template is the group's band, so it must run after
    // getPredefinedTemplateRectangles() has filled sectionRects.
    int totalShelves = getPlanogramSubfixtures(pog, false).size();
    if (totalShelves == 0)
      throw new RemoteException(RSMUtils.getResourceBundle().getString("NoSubfixturesInTheModelPog.txt"));

    double shelfWidth = 1d / totalShelves;
    double pogWidth = Double.parseDouble(pog.getProperty("width", ""));
    double minSegmentActualFrac = Math.max(minSegmentActual / pogWidth, minSegmentPct);

    ArrayList ratios = new ArrayList();
    double shareAdjustment = 0d;
    for (int i=0; i<sectionRects.size(); i++)
    {
      ArrayList merchRects = (ArrayList)sectionRects.get(i);
      Rectangle2D.Double rect = (Rectangle2D.Double)merchRects.get(0);
      double share = rect.height;
      share += shareAdjustment;

      // A share within the smallest segment fraction of a shelf end is snapped to it and the
      // difference is carried into the next share, keeping the total. With 3 shelves and 0.15, 0.4
      // snaps to 1/3 carrying 0.0667, and 0.6 + 0.0667 = 0.667 already lies on the second shelf
      // end.
      int closestShelfEnd = (int)Math.round(share / shelfWidth);
      double distanceFromEnd = share - closestShelfEnd * shelfWidth;
      if (Math.abs(distanceFromEnd) < minSegmentActualFrac)
      {
        share -= distanceFromEnd;
        shareAdjustment = distanceFromEnd;
      }
      else
        shareAdjustment = 0d;

      ratios.add(Double.valueOf(share));
    }

    sectionRects = ratiosToRectangles(ratios, totalShelves);
  }

  // Returns the grid tick closest to 'raw' (1 if no tick is at or above it)
  private double snapToGrid(ArrayList grid, double raw)
  {
    // Expects ascending ticks. It finds the first tick at or above raw and returns whichever of it
    // and the previous tick is closer, the previous one on a tie; before the first tick the
    // previous value is 0. Grid 0, 0.25, 0.5 and raw 0.3 give 0.25.
    double snapped = 1d;
    double last = 0d;
    for (int i=0; i<grid.size(); i++)
    {
      double tick = (Double)grid.get(i);
      if (!(tick >= raw))
      {
        last = tick;
        continue;
      }

      if (Math.abs(tick - raw) < Math.abs(last - raw))
        snapped = tick;
      else
        snapped = last;
      break;
    }
    return snapped;
  }

  private void flipOverVerticalAxis(Rectangle2D.Double rect, double dX)
  {
    // Mirrors only the x extent about dX and puts the edges back in order; 0 to 0.25 mirrored
    // about 0.5 becomes 0.75 to 1, while y and height stay.
    double left = rect.getMinX();
    double right = rect.getMaxX();
    double top = rect.getMinY();
    double bottom = rect.getMaxY();

    left = dX + (dX - left);
    right = dX + (dX - right);
    if (right < left)
    {
      double temp = right;
      right = left;
      left = temp;
    }
    rect.setRect(left, top, right - left, bottom - top);
  }

  // Builds a vertical template: one full height rectangle per merchandise ratio
  private void getVerticalSSTRectangles(Properties modelProps, RSMPlanogram pog) throws RemoteException
  {
    // Each rectangle starts where the previous one ended, so validated ratios 0.25 and 0.75 give x
    // 0 to 0.25 and 0.25 to 1, both full height.
    long sectionId = Long.parseLong(modelProps.getProperty("lv7loc_id", ""));
    double pogWidth = Double.parseDouble(pog.getProperty("width", ""));
    ArrayList rawRatios = getMerchRatios(sectionId);
    ArrayList ratios = validateRatios(rawRatios, pogWidth);

    sectionRects = new ArrayList();
    double segRectXMin = 0d;
    for (int i=0; i<ratios.size(); i++)
    {
      double segRectRatio = (Double)ratios.get(i);
      Rectangle2D.Double segRect = new Rectangle2D.Double();
      segRect.setRect(segRectXMin, 0d, segRectRatio, 1d);

      ArrayList merchRects = new ArrayList();
      merchRects.add(segRect);
      sectionRects.add(merchRects);

      segRectXMin += segRectRatio;
    }
  }

  // Raises ratios to the minimum segment size, rounds them to the segment 
  // increment and adjusts them until they sum up to 1
  private ArrayList validateRatios(ArrayList rawRatios, double pogWidth) throws RemoteException
  {
    // Works on a copy, so rawRatios keeps the requested values for the later comparisons. Fails
    // when even minimum-sized segments cannot fit, e.g. 7 segments of 0.15.
    ArrayList ratios = (ArrayList)rawRatios.clone();
    double minSegmentActualFrac = Math.max(minSegmentActual / pogWidth, minSegmentPct);

    if (ratios.size() * minSegmentActualFrac > 1d)
      throw new RemoteException(RSMUtils.getResourceBundle().getString("SectionIsNotWideEnough.txt"));

    // Short ratios are raised to the minimum before rounding.
    for (int i=0; i<ratios.size(); i++)
    {
      Double r = (Double)ratios.get(i);
      if (r < minSegmentActualFrac)
        ratios.set(i, minSegmentActualFrac);
    }

    // Rounds to the nearest increment and adds one step when that falls under the minimum. With
    // one twelfth, 0.3 + 1/24 = 0.3417 divided by 1/12 is 4.1, so 4 steps give 0.333.
    for (int i=0; i<ratios.size(); i++)
    {
      double r = (Double)ratios.get(i);
      int intPart = (int)((r + segmentIncrementPct / 2d) / segmentIncrementPct);
      r = intPart * segmentIncrementPct;
      if (r < minSegmentActualFrac) r += segmentIncrementPct;
      ratios.set(i, r);
    }

    // While the sum is more than 0.01 from 1, one ratio moves by one increment: down when the sum
    // exceeds the raw total, otherwise up. The ratio whose new value departs least from its raw
    // value, relative to it, is chosen; candidates that would fall under the minimum are skipped,
    // and a change of 100% or more is never chosen.
    int iterNum = 0;
    while (Math.abs(sumMerchRatios(ratios) - 1d) > 0.01d)
    {
      int deviation = sumMerchRatios(ratios) > sumMerchRatios(rawRatios) ? -1 : 1;
      double minFracChange = 1d;
      int leastDisturbedIdx = -1;
      double leastDisturbedVal = 0d;
      for (int i=0; i<ratios.size(); i++)
      {
        double newRatio = (Double)ratios.get(i) + deviation * segmentIncrementPct;
        if (newRatio < minSegmentActualFrac) continue;

        double rr = (Double)rawRatios.get(i);
        double fracChange = Math.abs(newRatio - rr) / rr;
        if (fracChange < minFracChange)
        {
          minFracChange = fracChange;
          leastDisturbedIdx = i;
          leastDisturbedVal = newRatio;
        }
      }

      if (leastDisturbedIdx == -1)
        throw new RemoteException(RSMUtils.getResourceBundle().getString("NoLeastDisturbedFound.txt"));

      ratios.set(leastDisturbedIdx, leastDisturbedVal);

      // More than 100 adjustments stop with an error.
      if (++iterNum > 100)
        throw new RemoteException(RSMUtils.getResourceBundle().getString("InfiniteLoop.txt"));
    }

    if (!isWithinTolerance(rawRatios, ratios, segMatchTol))
      throw new RemoteException(RSMUtils.getResourceBundle().getString("NotWithinTolerance.txt"));

    return ratios;
  }

  private boolean isWithinTolerance(ArrayList original, ArrayList adjusted, double tolerance)
  {
    // The tolerance is relative per element: with 0.1, raw 0.3 allows a difference of up to 0.03,
    // so 0.333 fails. Lists of different size or a null list fail.
    if (original == null || adjusted == null) return false;
    if (original.size() != adjusted.size()) return false;

    for (int i=0; i<original.size(); i++)
    {
      double o_i = (Double)original.get(i);
      double a_i = (Double)adjusted.get(i);
      if (Math.abs(a_i - o_i) > o_i * tolerance) return false;
    }
    return true;
  }

  private ArrayList getMerchRatios(long sectionId) throws RemoteException
  {
    // Ratios come back ordered by auto_merch_seq, so index i belongs to merchandise sequence i +
    // 1, the index applyRectangles() uses.
    ArrayList ratios = new ArrayList();
    Connection c = null;
    Statement s = null;
    try
    {
      c = JDBCManagerUtils.getConnection();
      s = c.createStatement();

      String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
      String sql =
        "SELECT mlp.auto_merch_pct FROM " + lv7loc + " mlp " +
        "WHERE mlp.record_type = 'L' AND mlp.loc_link_id = " + sectionId + " " +
        "ORDER BY mlp.auto_merch_seq";

      saveSQL(sql);
      ResultSet rs = s.executeQuery(sql);
      while (rs.next())
      {
        ratios.add(Double.valueOf(rs.getString(1)));
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      if (s != null) try { s.close(); } catch (SQLException ignore) {}
      if (c != null) JDBCManagerUtils.closeConnection(c);
    }
    return ratios;
  }

  private double sumMerchRatios(ArrayList ratios)
  {
    double sum = 0d;
    for (int i=0; i<ratios.size(); i++)
      sum += (Double)ratios.get(i);
    return sum;
  }

  // set by expandSegmentTemplate(): `subRectangles', `merchGrpRefs', `subTemplateIds'
  private ArrayList subRectangles = null;
  /**
   * These lists and subRectangles above are overwritten by each expandSegmentTemplate() call and
   * read right after it by getPredefinedTemplateRectangles().
   */
  private ArrayList merchGrpRefs = null;
  private ArrayList subTemplateIds = null;
  /**
   * One list of normalized rectangles per merchandise group, x from the left and y from the top of
   * the model; rebuilt for each split section in copyPlanogramObjects() and read by
   * applyRectangles().
   */
  private ArrayList sectionRects = null;
  
  // Return: 1 - horizontal, 2 - vertical
  // Fills subRectangles, merchGrpRefs and subTemplateIds with the template elements
  private int expandSegmentTemplate(long templateId, Rectangle2D.Double templateRect)
    throws RemoteException
  {
    // Cuts templateRect into consecutive bands by element ratio, down the y axis for orientation 1
    // and across the x axis for orientation 2, the other extent staying that of the whole
    // rectangle. Orientation 1 on (0, 0, 1, 1) with ratios 0.25 and 0.75 gives (0, 0, 1, 0.25) and
    // (0, 0.25, 1, 0.75). A missing template row leaves the orientation 0, which fails like any
    // value other than 1 or 2.
    subRectangles = new ArrayList();
    merchGrpRefs = new ArrayList();
    subTemplateIds = new ArrayList();

    String sql = null;
    Connection c = null;
    Statement s = null;
    ResultSet rs = null;

    int templateOrient = 0;
    
    ArrayList ratios = new ArrayList();
    ArrayList subIds = new ArrayList();
    ArrayList grpRefs = new ArrayList();
    try
    {
      c = JDBCManagerUtils.getConnection();
      s = c.createStatement();

      String seg_temp_mast = JDBCManagerUtils.getTableSpec(c, "seg_temp_mast");
      sql =
        "SELECT stm.seg_temp_orient FROM " + seg_temp_mast + " stm " +
        "WHERE seg_mast_id = " + templateId;

      saveSQL(sql);
      rs = s.executeQuery(sql);
      if (rs.next()) templateOrient = rs.getInt(1);
      if (templateOrient != 1 && templateOrient != 2)
        throw new RemoteException(RSMUtils.formatMessage(
          "InvalidSegmentTemplateOrientation.fmt.txt", Integer.valueOf(templateOrient).toString()));

      // Get template elements.

      String seg_temp_elem = JDBCManagerUtils.getTableSpec(c, "seg_temp_elem");
      sql =
        "SELECT ste.seg_elem_ratio, ste.subtemplate_id, ste.merch_grp_ref FROM " + seg_temp_elem + " ste " +
        "WHERE seg_mast_id = " + templateId + " " +
        "ORDER BY seg_elem_sequence";
      
      saveSQL(sql);
      rs = s.executeQuery(sql);
      while (rs.next())
      {
        ratios.add(rs.getString("seg_elem_ratio"));
        // Null subtemplate ids and group references become "0", meaning a leaf element and no
        // group.
        subIds.add(rs.getString("subtemplate_id") != null ? rs.getString("subtemplate_id") : "0");
        grpRefs.add(rs.getString("merch_grp_ref") != null ? rs.getString("merch_grp_ref") : "0");
      }

    }
    catch (SQLException e)
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      if (s != null) try { s.close(); } catch (SQLException ignore) {}
      if (c != null) JDBCManagerUtils.closeConnection(c);
    }

    double wholeWidth = templateRect.getWidth();
    double wholeHeight = templateRect.getHeight();
    double subRectXMin = templateRect.getMinX();
    double subRectYMin = templateRect.getMinY();
    double subRectXMax = templateRect.getMaxX();
    double subRectYMax = templateRect.getMaxY();

    for (int i = 0; i < ratios.size(); i++)
    {
      double subRectRatio = Double.parseDouble((String)ratios.get(i));
      double subRectXIncr = 0.0;
      double subRectYIncr = 0.0;

      if (templateOrient == 1)  // Horizontal
      {
        subRectYIncr = wholeHeight * subRectRatio;
        subRectYMax = subRectYMin + subRectYIncr;
      }
      else if (templateOrient == 2) // Vertical
      {
        subRectXIncr = wholeWidth * subRectRatio;
        subRectXMax = subRectXMin + subRectXIncr;
      }

      Rectangle2D.Double subRect = new Rectangle2D.Double();
      subRect.setRect(subRectXMin, subRectYMin, subRectXMax - subRectXMin, subRectYMax - subRectYMin);
      subRectXMin += subRectXIncr;
      subRectYMin += subRectYIncr;

      subRectangles.add(subRect);
      merchGrpRefs.add(Integer.valueOf((String)grpRefs.get(i)));
      subTemplateIds.add(Long.valueOf((String)subIds.get(i)));
    }

    return templateOrient;
  }
  
  private boolean checkOverlapPOGs (long storeId, long merchId, long merchLevel) 
    throws RemoteException
  {
    // True when some section of this store and merchandise in the configured auto cycle layer has
    // more than one pogmaster row at its latest planned start, that is, two planograms share the
    // latest date. Any error is rethrown as RemoteException with the cause attached.
    Connection c = null;
    Statement stmt = null;
    try { 
      c = JDBCManagerUtils.getConnection();
      stmt = c.createStatement();
      String sql = 
            "Select pog.live_lv7loc_id, pog.pog_planned_start " + 
            "From maxdata.pogmaster pog, maxdata.lv7loc Live, maxapp.mmax_config cfg " + 
            "Where pog.live_lv7loc_id in " +
            "      (Select loc_link_id From maxdata.lv7loc " +
            "          Where lv4loc_id = " + storeId + " and merch_id = " + merchId + 
            "            and merch_level = " + merchLevel + " and layer = cfg.auto_cycle_layer " +
            "            and record_type = 'L') " +
            "  And Live.lv7loc_id = pog.live_lv7loc_id " +
            "  And  pog.pog_planned_start = (select max(pog_planned_start) " +
            "      from maxdata.pogmaster  " +
            "      where live_lv7loc_id = pog.live_lv7loc_id) " +
            "Group by  pog.live_lv7loc_id, pog.pog_planned_start " + 
            "Having count(pog.pog_planned_start) > 1"; 
      saveSQL(sql);
      ResultSet rs = stmt.executeQuery(sql);
      return rs.next() ? true : false;
    } catch (Exception e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), e);
    } finally {
      if (stmt != null) try{ stmt.close();} catch (SQLException ignore) {}
      if (c != null) JDBCManagerUtils.closeConnection(c);
    }

  }
  
  private ArrayList collectModels(long storeId, long merchId, int merchLevel) 
    throws RemoteException
  {
    // One row per in-scope layer-1 section of the store that has a link for this merchandise in
    // the auto cycle layer, with its latest pogmaster model and its number of links; rows come in
    // auto_fill_sequence order, the starting order for applyPhysicalOrder().
    Connection c = null;
    Statement stmt = null;
    try
    {
      c = JDBCManagerUtils.getConnection();
      stmt = c.createStatement();      
      int auto_cycle_layer = OptimizerUtils.getAutoCycleLayer();
      
      String sql =
             "SELECT l7l.lv7loc_id," +
             "       l7l.x_coord, l7l.z_coord," +
             "       l7l.width, l7l.depth, l7l.orient," +
             "       COUNT(l7link2.layer) auto_merch_count," +
             "       pog.pog_model_id model_id," +
             "       l7l.auto_seg_temp_id," +
             "       l7l.auto_dirty_flag," +
             "       l7link.auto_merch_seq," +
             "       l7link.auto_dirty_flag seg_dirty_flag," +
             "       l7l.auto_fill_pol_id" +
             " FROM maxdata.lv7loc l7l," +
             "      maxdata.lv7loc l7link," +
             "      maxdata.pogmaster pog," +
             "      maxdata.lv7loc l7link2" +
             " WHERE " +
             "       l7l.lv7loc_id = l7link.loc_link_id" +
             " AND l7l.lv7loc_id = pog.live_lv7loc_id" +
             " AND l7l.lv7loc_id = l7link2.loc_link_id" +
             " AND l7link2.record_type = 'L'" +
             " AND l7l.record_type = 'L' AND l7l.layer = 1 AND l7l.auto_in_scope = 1" +
             " AND l7link.record_type  = 'L' AND l7link.layer = " + auto_cycle_layer + " " +
             " AND l7link.merch_id     = " + merchId + " " +
             " AND l7link.merch_level  = " + merchLevel + " " +
             " AND l7link2.layer = " + auto_cycle_layer + " " +
             " AND pog.pog_planned_start = (SELECT MAX(pog_planned_start) FROM maxdata.pogmaster WHERE live_lv7loc_id = pog.live_lv7loc_id) " +
             " AND l7l.lv4loc_id = " + storeId + " " +
             " AND l7link.lv4loc_id  = " + storeId + " " +
             " AND l7link2.lv4loc_id = " + storeId + " " +
             " GROUP BY l7l.lv7loc_id, l7l.x_coord, l7l.z_coord, l7l.width," +
             " l7l.depth, l7l.orient, pog.pog_model_id, l7l.auto_seg_temp_id, " +
             " l7l.auto_dirty_flag, l7link.auto_merch_seq, l7link.auto_dirty_flag, l7l.auto_fill_sequence, l7l.auto_fill_pol_id " +
             " ORDER BY l7l.auto_fill_sequence";

      saveSQL(sql);
      ResultSet rs = stmt.executeQuery(sql);
      ArrayList modelsData = new ArrayList();
      HashSet sections = new HashSet();
      while (rs.next())
      {
        Properties pp = new Properties();
        String lv7loc_id = rs.getString("lv7loc_id");
        // A section can appear twice when two pogmaster rows share its latest planned start; that
        // is rejected with the duplicate message.
        if(sections.contains(lv7loc_id))
          throw new RemoteException(RSMUtils.getResourceBundle().getString("SomeSectionsHaveDuplicatePlanograms.txt"));
        else
          sections.add(lv7loc_id);
       
        pp.setProperty("lv7loc_id", rs.getString("lv7loc_id"));
        pp.setProperty("x_coord", rs.getString("x_coord"));
        pp.setProperty("z_coord", rs.getString("z_coord"));
        pp.setProperty("width", rs.getString("width"));
        pp.setProperty("depth", rs.getString("depth"));
        pp.setProperty("orient", rs.getString("orient"));

        pp.setProperty("auto_merch_count", rs.getString("auto_merch_count"));

        String modelId = rs.getString("model_id");
        // A missing or non-positive model id, a set section dirty flag, or a split section without
        // a template aborts the build.
        if (modelId == null || Long.parseLong(modelId) <= 0L) 
          throw new RemoteException(RSMUtils.getResourceBundle().getString("SomeSectionsHaveNoAssignedPlanogram.txt"));
        pp.setProperty("model_id", modelId);

        pp.setProperty("auto_merch_seq", rs.getString("auto_merch_seq"));

        pp.setProperty("auto_fill_pol_id", rs.getString("auto_fill_pol_id"));
        
        String autoDirtyFlag = rs.getString("auto_dirty_flag");
        if (autoDirtyFlag != null && autoDirtyFlag.trim().length() > 0 && Integer.parseInt(autoDirtyFlag)!= 0)
          throw new RemoteException(RSMUtils.getResourceBundle().getString("SomeSectionsHaveNoTemplate.txt"));
        
        String autoSegTempId = rs.getString("auto_seg_temp_id");
        if (autoSegTempId == null)
        {
          if (Integer.parseInt(pp.getProperty("auto_merch_count", "")) > 1)
            throw new RemoteException(RSMUtils.getResourceBundle().getString("SomeSectionsHaveNoTemplate.txt"));
          // Sections with a single merchandise link and no template get "0".
          autoSegTempId = "0";
        }
        pp.setProperty("auto_seg_temp_id", autoSegTempId);
        
        // Product blocks are not copied when the segment's dirty flag is set
        String copyProductBlocks = "1";
        String segDirtyFlag = rs.getString("seg_dirty_flag");
        if (segDirtyFlag != null && segDirtyFlag.trim().length() > 0 && Long.parseLong(segDirtyFlag)!= 0L) 
          copyProductBlocks = "0";
        pp.setProperty("copy_product_blocks", copyProductBlocks);
        
        modelsData.add(pp);
        
        // Only the first section in fill sequence decides the composite's fill policy.
        if (modelsData.size() == 1)
          autoFillPolId = pp.getProperty("auto_fill_pol_id");
      }
      
      return modelsData;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), e);
    }
    finally
    {
      if (stmt != null) try { stmt.close(); } catch (SQLException ignore) {}
      if (c != null) JDBCManagerUtils.closeConnection(c);
    }
      
  }
  
  public void unAssembleComposite() throws RemoteException {
    // Moves the composite's products and settings back onto the source sections through scratch
    // tables keyed by a session id, splits products that straddle the end of a source range,
    // re-homes whole shelves and fixtures of certain phys types, then clears dirty flags and
    // deletes the composite and the scenario's work planograms. Timing is printed when the
    // ShowWriteTimes system property is true.
    long begUnStitch = 0L;
    long endUnStitch = 0L;
    if (Boolean.getBoolean("ShowWriteTimes")) {
      System.out.println("NOTE: ***** start unstitcher() for arId="+arId+" *****");
      begUnStitch = System.currentTimeMillis();
    }
    String szSQL = null;
    String szMerchID = null;
    String szMerchLevel = null;
    String szLv4locID = null;
    String szAutoResultsID = null;
    String szBestOfGaID = null;
    String szLastWkID = null;
    String szScoreID = null;
    boolean bBestOfGaID = false;
    boolean bLastWkID = false;
    boolean bScoreID = false;
    Connection c = null;
    Statement s = null;
    Statement s2 = null;
    PreparedStatement ps = null;
    // strEpsilon is a tolerance spliced into SQL; dbEpsilon is the Java-side tolerance for the
    // half-facing test.
    final String strEpsilon = "1.0E-4";
    double dbEpsilon = 1e-9;

    // The composite key doubles as the session id, which separates this call's rows in
    // t_shelf_mapping and t_prod_mapping from others.
    String szLv7locID = JDBCManagerUtils.getMonikerId(composite.getMoniker());
    String szSessionID = szLv7locID;

    try
    {
      c = JDBCManagerUtils.getConnection();
      
      s = c.createStatement();
      // A second statement is needed because executing another query on s would close the product
      // result set still being read.
      s2 = c.createStatement();

      String bsLv10ColNames = "";
      // The always-false condition returns no rows, only metadata; every column except the id,
      // x_coord and xcoord_facings goes into a ",a,b,c" list used to clone product rows with those
      // three replaced.
      szSQL = "SELECT * FROM maxdata.lv10loc where 1 = 2";
      saveSQL(szSQL);
      ResultSet spRSet = s.executeQuery(szSQL);
      ResultSetMetaData rsmd = spRSet.getMetaData();

      long colCount = rsmd.getColumnCount();
      for (int i = 0; i < colCount; i++)
      {
        String name = rsmd.getColumnName(i+1);
        if (name.compareToIgnoreCase("lv10loc_id") != 0 &&
          name.compareToIgnoreCase("x_coord") != 0 &&
          name.compareToIgnoreCase("xcoord_facings") != 0)
          bsLv10ColNames += "," + name ;
      }
      
      // Shelf rows of the map (lv8loc_id IS NULL) are expanded with each source shelf's section,
      // fixture and spec width.
      szSQL =
        "INSERT INTO maxdata.t_shelf_mapping\n" +
        "       (session_id, lv9loc_id, lv9source_id, lv9source_offset, lv7loc_id, lv8loc_id, orig_width, startx, endx)\n" +
        "SELECT " + szSessionID + ", csm.lv9loc_id, csm.lv9source_id, csm.lv9source_offset, l.lv7loc_id, l.lv8loc_id, master.width, csm.startx, csm.endx\n" +
        "  FROM maxdata.composite_shelf_map csm\n" +
        " INNER JOIN maxdata.lv9loc l ON l.lv9loc_id = csm.lv9source_id\n" +
        " INNER JOIN maxdata.lv9mast master ON master.lv9mast_id = l.lv9mast_id\n" +
        " WHERE csm.lv8loc_id IS NULL AND csm.lv7loc_id = " + szLv7locID;
      
      saveSQL(szSQL);

      s.executeUpdate(szSQL);

      // Composite shelves with gap mode 0 lose their facing gap before product extents are
      // measured.
      szSQL =
        "UPDATE maxdata.lv9loc\n" +
        "  SET xfacings_gap = 0\n" +
        " WHERE shelf_gap_mode = 0 AND lv7loc_id = " + szLv7locID;
      
      saveSQL(szSQL);

      s.executeUpdate(szSQL);

      // Products on each composite shelf are assigned to a range when their x lies in [startx,
      // endx).
      szSQL =
        "INSERT INTO maxdata.t_prod_mapping\n" +
        "       (\n" +
        "       session_id,\n" +
        "       lv9loc_id,\n" +
        "       lv9source_id,\n" +
        "       use_xcoord_gap,\n" +
        "       shelf_gap_mode,\n" +
        "       xfacings_gap,\n" +
        "       lv10loc_id,\n" +
        "       lv7loc_id,\n" +
        "       x_coord,\n" +
        "       xcoord_facings,\n" +
        "       width\n" +
        "       )\n" +
        "SELECT " + szSessionID + ",\n" +
        "       csm.lv9loc_id,\n" +
        "       csm.lv9source_id,\n" +
        "       l9l.use_xcoord_gap,\n" +
        "       l9l.shelf_gap_mode,\n" +
        "       l9l.xfacings_gap,\n" +
        "       l10l.lv10loc_id,\n" +
        "       csm.lv7loc_id,\n" +
        "       l10l.x_coord,\n" +
        "       l10l.xcoord_facings,\n" +
        "       l10m.width\n" +
        "  FROM maxdata.composite_shelf_map csm\n" +
        " INNER JOIN maxdata.lv9loc    l9l    ON l9l.lv9loc_id     = csm.lv9loc_id\n" +
        " INNER JOIN maxdata.lv10loc   l10l   ON l10l.lv9loc_id    = csm.lv9loc_id\n" +
        "                                    AND l10l.x_coord     >= csm.startx\n" +
        "                                    AND l10l.x_coord      < csm.endx\n" +
        " INNER JOIN maxdata.lv10merch l10m   ON l10m.lv10merch_id = l10l.lv10merch_id\n" +
        "                                    AND l10m.lv10mast_id  = l10l.lv10mast_id\n" +
        " WHERE csm.lv8loc_id IS NULL AND csm.lv7loc_id = " + szLv7locID;
      
      saveSQL(szSQL);

      s.executeUpdate(szSQL);

      // Delete placed products from the mapped ranges of the source shelves
      szSQL =  
        "DELETE FROM maxdata.lv10loc\n" +
        " WHERE lv10loc_id IN (SELECT l10l.lv10loc_id\n" +
        "                        FROM maxdata.lv10loc l10l\n" +
        "                       INNER JOIN maxdata.t_shelf_mapping tmp ON tmp.lv9source_id = l10l.lv9loc_id\n" +
        "                       WHERE tmp.session_id = " + szSessionID + "\n" +
        "                         AND (l10l.x_coord >= (tmp.lv9source_offset)\n" +
        "                          OR (tmp.lv9source_offset = 0))\n" +
        "                         AND (l10l.x_coord < (tmp.lv9source_offset + (tmp.endx - tmp.startx))\n" +
        "                          OR ABS(tmp.lv9source_offset + (tmp.endx - tmp.startx) - tmp.orig_width) < " + strEpsilon + ")\n" + 
        "                         AND placed <> 0)";
      
      saveSQL(szSQL);
      
      // A product on a source shelf is deleted when its x falls in the range the composite took
      // from it; a range at offset 0 also catches everything left of it, and a range ending at the
      // source width, within strEpsilon, catches everything right of it. Only placed products are
      // removed.
      s.executeUpdate(szSQL);
      
      // Set `auto_prod_split_flag' of the mapped sections from the
      // scenario's product fill mode
      szSQL =  
        "UPDATE maxdata.lv7loc\n" +
        "   SET auto_prod_split_flag = (SELECT auto_prod_fill_mode\n" +
        "                                 FROM maxdata.auto_results\n" + 
        "                                   WHERE auto_results_id = ?)\n" +
        " WHERE lv7loc_id IN (SELECT lv7loc_id FROM maxdata.t_shelf_mapping WHERE session_id = " + szSessionID + ")\n"; 
      
      saveSQL(szSQL);

      ps = c.prepareStatement(szSQL);
      // arId is bound as a string.
      ps.setString(1, arId);
      ps.executeUpdate();
      ps.close();
      
      // Repeats until a pass splits nothing. A product whose facings reach more than half a facing
      // past the end of its range keeps the facings that fit, and the rest become a new product
      // row starting right after them.
      int RecsProcessed = 1;
      while (RecsProcessed > 0)
      {
        RecsProcessed = 0;

        szSQL = "SELECT * FROM maxdata.t_prod_mapping WHERE session_id = " + szSessionID + "\n";
        saveSQL(szSQL);

        spRSet = s.executeQuery(szSQL);
        while (spRSet.next())
        {
          long tmp_lv9source_id = spRSet.getLong("lv9source_id");
          int gapping_flg = spRSet.getInt("use_xcoord_gap");
          int shelf_gap_mode = spRSet.getInt("shelf_gap_mode");

          double facings_gap = spRSet.getDouble("xfacings_gap");

          long lv10loc_id = spRSet.getLong("lv10loc_id");
          double prod_startx = spRSet.getDouble("x_coord");
          int prod_num_facings = spRSet.getInt("xcoord_facings");
          double prod_width = spRSet.getDouble("width");

          szSQL =
            "SELECT * FROM maxdata.t_shelf_mapping\n" +
            " WHERE session_id = " + szSessionID + "\n" +
            "   AND lv9source_id = " + tmp_lv9source_id + "\n";

          saveSQL(szSQL);

          // The range is looked up by source shelf, and the first matching row supplies endx.
          ResultSet spRSet2 = s2.executeQuery(szSQL);
          if (!spRSet2.next())
            throw new RemoteException(RSMUtils.getResourceBundle().getString("ShelfMappingDataMissing.txt"));

          double tmp_shelf_endx = spRSet2.getDouble("endx");
          double total_gap_size = 0.0;

          // Facing gaps only count toward the extent when gapping is on and the gap mode is 1.
          if (gapping_flg == 1 && shelf_gap_mode == 1)
            total_gap_size = facings_gap * (prod_num_facings - 1);

          // if product x coordinate is within the shelf space boundaries, but
          // its width exceeds them significantly (exceed by more than half of the item
          // width), the product should be split at
          // the shelf boundary

          double prod_width_half = prod_width * 0.5;
          if (prod_startx + prod_width * prod_num_facings + total_gap_size - tmp_shelf_endx > prod_width_half)
          {
            // Facings that fit, plus one more when at least half of it still lies on the shelf.
            // Range end 48, product at 40, width 3, 4 facings, gap 0: 40 + 12 - 48 = 4 exceeds
            // 1.5, floor(8 / 3) = 2, the remaining 2 is at least 1.5, so 3 facings stay and a new
            // row with 1 facing starts at 49.
            int num_facings =
              (int)Math.floor((tmp_shelf_endx - prod_startx + facings_gap) / (prod_width + facings_gap));
            // one more facing fits if at least half of it is left on the shelf
            double remaining_shelf_width = tmp_shelf_endx - prod_startx - (prod_width + facings_gap) * num_facings;
            
            if (remaining_shelf_width >= prod_width_half || prod_width_half - remaining_shelf_width < dbEpsilon)
              num_facings++;

            // With no fitting facing the product is left unchanged, but the pass still counts as
            // changed.
            if (num_facings == 0)
            {
              RecsProcessed = 1;
              continue;
            }

            int prod_facings_remaining = prod_num_facings - num_facings;
            if (prod_facings_remaining != 0)
            {
              szSQL = 
                "UPDATE maxdata.lv10loc\n" +
                "   SET xcoord_facings = " + num_facings + "\n" +
                " WHERE lv10loc_id = " + lv10loc_id;

              saveSQL(szSQL);

              s2.executeUpdate(szSQL);

              double adj_x_coord_offset = prod_startx + (prod_width + facings_gap) * num_facings;

              // The new row key comes from the p_get_next_key procedure; its arguments are passed
              // as they stand and the key is read from the fourth parameter.
              CallableStatement proc = c.prepareCall("{ call maxapp.p_get_next_key(?, ?, ?, ?, ?) }");
              proc.setInt(1, 10);
              proc.setInt(2, 2);
              proc.setInt(3, 1);
              proc.registerOutParameter(4, java.sql.Types.BIGINT);
              proc.setString(5, "No error");
              proc.execute();

              long new_lv10loc_id = proc.getLong(4);
              proc.close();

              // The clone keeps every other column of the original row.
              szSQL =
                "INSERT INTO maxdata.lv10loc (lv10loc_id, x_coord, xcoord_facings" + bsLv10ColNames + ")\n" +
                "SELECT " + new_lv10loc_id + "," + adj_x_coord_offset + "," + prod_facings_remaining + bsLv10ColNames + "\n" +
                "  FROM maxdata.lv10loc WHERE lv10loc_id = " + lv10loc_id;
              
              saveSQL(szSQL);
              
              s2.executeUpdate(szSQL);

              RecsProcessed = 1;
            }
          }
        }

        if (RecsProcessed != 0)
        {
          szSQL = "DELETE FROM maxdata.t_prod_mapping WHERE session_id = " + szSessionID;
          saveSQL(szSQL);

          s.executeUpdate(szSQL);

          // The mapping is rebuilt using the middle of each product's first facing (x plus just
          // under half its width) instead of x, so a row just split off lands in the following
          // range and is checked against that range's end in the next pass.
          szSQL =
            "INSERT INTO maxdata.t_prod_mapping\n" +
            "       (\n" +
            "       session_id,\n" +
            "       lv9loc_id,\n" +
            "       lv9source_id,\n" +
            "       use_xcoord_gap,\n" +
            "       shelf_gap_mode,\n" +
            "       xfacings_gap,\n" +
            "       lv10loc_id,\n" +
            "       lv7loc_id,\n" +
            "       x_coord,\n" +
            "       xcoord_facings,\n" +
            "       width\n" +
            "       )\n" +
            "SELECT " + szSessionID + ",\n" +
            "       csm.lv9loc_id,\n" +
            "       csm.lv9source_id,\n" +
            "       l9l.use_xcoord_gap,\n" +
            "       l9l.shelf_gap_mode,\n" +
            "       l9l.xfacings_gap,\n" +
            "       l10l.lv10loc_id,\n" +
            "       csm.lv7loc_id,\n" +
            "       l10l.x_coord,\n" +
            "       l10l.xcoord_facings,\n" +
            "       l10m.width\n" +
            "  FROM maxdata.composite_shelf_map csm\n" +
            " INNER JOIN maxdata.lv9loc    l9l    ON l9l.lv9loc_id     = csm.lv9loc_id\n" +
            " INNER JOIN maxdata.lv10loc   l10l   ON l10l.lv9loc_id    = csm.lv9loc_id\n" +
            " INNER JOIN maxdata.lv10merch l10m   ON l10m.lv10merch_id = l10l.lv10merch_id\n" +
            "                                    AND l10m.lv10mast_id  = l10l.lv10mast_id\n" +
            " WHERE csm.lv8loc_id IS NULL AND csm.lv7loc_id = " + szLv7locID + "\n" +
            "   AND l10l.x_coord + (SELECT t1.width * .499999999\n" +
            "                         FROM maxdata.lv10merch t1\n" +
            "                        WHERE t1.lv10merch_id=l10l.lv10merch_id) >= csm.startx\n" +
            "   AND l10l.x_coord + (SELECT t1.width * .499999999\n" +
            "                         FROM maxdata.lv10merch t1\n" +
            "                        WHERE t1.lv10merch_id=l10l.lv10merch_id) < csm.endx\n";
          
          saveSQL(szSQL);

          s.executeUpdate(szSQL);
        }

      }

      // Cached products of the composite are dropped before their rows are moved by SQL, so later
      // loads read the moved rows.
      removeProductsFromObjectCache();
      
      // Source shelves of phys types 4, 6 and 12 on the source fixtures are deleted first; the
      // next two updates then re-home the composite's shelves of those types and their products to
      // the source section and fixture through the fixture rows of the map. Deleting afterwards
      // would also delete the re-homed shelves.
      szSQL = 
        "DELETE FROM maxdata.lv9loc\n" +
        " WHERE lv9loc_id IN (SELECT l9.lv9loc_id\n" +
        "                       FROM maxdata.lv9loc l9\n" +
        "                       JOIN maxdata.lv9mast m9 ON l9.lv9mast_id = m9.lv9mast_id\n" +
        "                       JOIN maxdata.composite_shelf_map map ON l9.lv7loc_id = map.lv7source_id AND l9.lv8loc_id = map.lv8source_id\n" +
        "                      WHERE m9.phys_type IN (4,6,12) AND map.lv7loc_id = " + szLv7locID + "\n" +
        "                    )\n";
      
      saveSQL(szSQL);
      
      s.executeUpdate(szSQL);
            
      szSQL =
        "UPDATE maxdata.lv10loc loc\n" +
        "   SET (lv7loc_id, lv8loc_id) = \n" +
        "       (SELECT a.new_lv7loc_id, a.new_lv8loc_id\n" +
        "          FROM (SELECT tloc.lv10loc_id,\n" +
        "                       map.lv7source_id    new_lv7loc_id,\n" +
        "                       map.lv8source_id    new_lv8loc_id\n" +
        "                  FROM maxdata.lv10loc tloc\n" +
        "                  JOIN maxdata.lv9loc l9 ON tloc.lv9loc_id = l9.lv9loc_id\n" +
        "                  JOIN maxdata.lv9mast m9 ON l9.lv9mast_id = m9.lv9mast_id\n" +
        "                  JOIN maxdata.composite_shelf_map map ON tloc.lv7loc_id = map.lv7loc_id AND tloc.lv8loc_id = map.lv8loc_id\n" +
        "                 WHERE m9.phys_type IN (4,6,12) AND tloc.lv7loc_id = " + szLv7locID + "\n" +
        "               ) a\n" +
        "         WHERE loc.lv10loc_id = a.lv10loc_id\n" +
        "       )\n" +
        "WHERE EXISTS (\n" +
        "              SELECT *\n" +
        "                FROM (SELECT tloc.lv10loc_id,\n" +
        "                             map.lv7source_id    new_lv7loc_id,\n" +
        "                             map.lv8source_id    new_lv8loc_id\n" +
        "                        FROM maxdata.lv10loc tloc\n" +
        "                        JOIN maxdata.lv9loc l9 ON tloc.lv9loc_id = l9.lv9loc_id\n" +
        "                        JOIN maxdata.lv9mast m9 ON l9.lv9mast_id = m9.lv9mast_id\n" +
        "                        JOIN maxdata.composite_shelf_map map ON tloc.lv7loc_id = map.lv7loc_id AND tloc.lv8loc_id = map.lv8loc_id\n" +
        "                       WHERE m9.phys_type IN (4,6,12) AND tloc.lv7loc_id = " + szLv7locID + "\n" +
        "                     ) a\n" +
        "               WHERE loc.lv10loc_id = a.lv10loc_id\n" +
        "             )\n";
      
      saveSQL(szSQL);
      
      s.executeUpdate(szSQL);
      
      // Same re-homing for the shelves themselves.
      szSQL =
        "UPDATE maxdata.lv9loc loc\n" +
        "   SET (lv7loc_id, lv8loc_id) = \n" +
        "       (SELECT a.new_lv7loc_id, a.new_lv8loc_id\n" +
        "          FROM (SELECT l9.lv9loc_id,\n" +
        "                       map.lv7source_id    new_lv7loc_id,\n" +
        "                       map.lv8source_id    new_lv8loc_id\n" +
        "                  FROM maxdata.lv9loc l9\n" +
        "                  JOIN maxdata.lv9mast m9 ON l9.lv9mast_id = m9.lv9mast_id\n" +
        "                  JOIN maxdata.composite_shelf_map map ON l9.lv7loc_id = map.lv7loc_id AND l9.lv8loc_id = map.lv8loc_id\n" +
        "                 WHERE m9.phys_type IN (4,6,12) AND l9.lv7loc_id = " + szLv7locID + "\n" +
        "               ) a\n" +
        "         WHERE loc.lv9loc_id = a.lv9loc_id\n" +
        "       )\n" +
        "WHERE EXISTS (\n" +
        "              SELECT *\n" +
        "                FROM (SELECT l9.lv9loc_id,\n" +
        "                             map.lv7source_id    new_lv7loc_id,\n" +
        "                             map.lv8source_id    new_lv8loc_id\n" +
        "                        FROM maxdata.lv9loc l9\n" +
        "                        JOIN maxdata.lv9mast m9 ON l9.lv9mast_id = m9.lv9mast_id\n" +
        "                        JOIN maxdata.composite_shelf_map map ON l9.lv7loc_id = map.lv7loc_id AND l9.lv8loc_id = map.lv8loc_id\n" +
        "                       WHERE m9.phys_type IN (4,6,12) AND l9.lv7loc_id = " + szLv7locID + "\n" +
        "                     ) a\n" +
        "               WHERE loc.lv9loc_id = a.lv9loc_id\n" +
        "             )\n";
      
      saveSQL(szSQL);
      
      s.executeUpdate(szSQL);
      
      // For composite fixtures of phys type 14, y and pegbar notch row go back to the source
      // fixture recorded in the map.
      szSQL =
        "UPDATE maxdata.lv8loc lv8\n" +
        "   SET (y_coord, pegbar_notch_row)\n" +
        "        = (SELECT c.y_coord, c.pegbar_notch_row\n" +
        "              FROM maxdata.composite_shelf_map map, maxdata.lv8loc c, maxdata.lv8mast m8\n" +
        "             WHERE map.lv8loc_id = c.lv8loc_id and c.lv8mast_id = m8.lv8mast_id and m8.phys_type = 14\n" +
        "               AND map.lv8source_id = lv8.lv8loc_id and c.lv7loc_id = " + szLv7locID + "\n" + // composite POG
        "           )\n" +
        "WHERE EXISTS (\n" +
        "              SELECT *\n" +
        "                FROM maxdata.composite_shelf_map map, maxdata.lv8loc c, maxdata.lv8mast m8\n" +
        "               WHERE map.lv8loc_id = c.lv8loc_id and lv8.lv8mast_id = m8.lv8mast_id and m8.phys_type = 14\n" +
        "                 AND map.lv8source_id = lv8.lv8loc_id and c.lv7loc_id = " + szLv7locID + "\n" + // composite POG
        "             )";
      
      saveSQL(szSQL);
      
      s.executeUpdate(szSQL);

      szSQL =
        "DELETE FROM maxdata.lv8loc\n" +
        "WHERE lv8loc_id IN (\n" +
        "                    SELECT map.lv8source_id\n" +
        "                      FROM maxdata.composite_shelf_map map\n" +
        "                      LEFT OUTER JOIN maxdata.lv8loc loc ON map.lv8loc_id = loc.lv8loc_id\n" +
        "                     WHERE loc.lv8loc_id IS NULL AND map.lv7loc_id = " + szLv7locID + "\n" +
        "                   )";
      
        // Deletes source fixtures whose composite copy no longer exists, so fixtures removed on
        // the composite disappear from the source section.
        saveSQL(szSQL);
        
        s.executeUpdate(szSQL);
        
        // Move products back to their source shelves, shifting x_coord
        // by the source shelf offset
        szSQL =
          "UPDATE maxdata.lv10loc loc\n" +
          "   SET (x_coord, lv7loc_id, lv8loc_id, lv9loc_id) = \n" +
          "       (SELECT a.new_x_coord, a.new_lv7loc_id, a.new_lv8loc_id, a.new_lv9source_id\n" +
          "          FROM (SELECT l10l.lv10loc_id,\n" +
          "                       l10l.x_coord + lv9source_offset - startx new_x_coord,\n" +
          "                       tmp.lv7loc_id    new_lv7loc_id,\n" +
          "                       tmp.lv8loc_id    new_lv8loc_id,\n" +
          "                       tmp.lv9source_id new_lv9source_id\n" +
          "                  FROM maxdata.t_shelf_mapping tmp\n" +
          "                  JOIN (SELECT t2.lv10loc_id,\n" +
          "                               t2.lv9loc_id,\n" +
          "                               t2.x_coord,\n" +
          "                               t2.xcoord_facings,\n" +
          "                               t1.width,\n" +
          "                               t1.xfacings_gap,\n" +
          "                               t2.x_coord + (t2.xcoord_facings * (t1.width + t1.xfacings_gap) - t1.xfacings_gap)/2 midpoint\n" +
          "                          FROM maxdata.t_prod_mapping t1\n" +
          "                          JOIN maxdata.lv10loc t2 ON t2.lv10loc_id = t1.lv10loc_id\n" +
          "                         WHERE t1.lv7loc_id = " + szLv7locID + "\n" +
          "                           AND t1.session_id = " + szSessionID + "\n" +
          "                           AND t2.xcoord_facings > 0\n" +
          "                       ) l10l ON tmp.lv9loc_id = l10l.lv9loc_id\n" +
          "                 WHERE l10l.midpoint >= tmp.startx\n" +
          "                   AND l10l.midpoint <  tmp.endx\n" +
          "                   AND tmp.session_id = " + szSessionID + "\n" +
          "               ) a\n" +
          "         WHERE loc.lv10loc_id = a.lv10loc_id\n" +
          "       )\n" +
          "WHERE EXISTS (\n" +
          "              SELECT *\n" +
          "                FROM (SELECT l10l.lv10loc_id,\n" +
          "                             l10l.x_coord + lv9source_offset - startx new_x_coord,\n" +
          "                             tmp.lv7loc_id    new_lv7loc_id,\n" +
          "                             tmp.lv8loc_id    new_lv8loc_id,\n" +
          "                             tmp.lv9source_id new_lv9source_id\n" +
          "                        FROM maxdata.t_shelf_mapping tmp\n" +
          "                        JOIN (SELECT t2.lv10loc_id,\n" +
          "                                     t2.lv9loc_id,\n" +
          "                                     t2.x_coord,\n" +
          "                                     t2.xcoord_facings,\n" +
          "                                     t1.width,\n" +
          "                                     t1.xfacings_gap,\n" +
          "                                     t2.x_coord + (t2.xcoord_facings * (t1.width + t1.xfacings_gap) - t1.xfacings_gap)/2 midpoint\n" +
          "                                FROM maxdata.t_prod_mapping t1\n" +
          "                                JOIN maxdata.lv10loc t2 ON t2.lv10loc_id = t1.lv10loc_id\n" +
          "                               WHERE t1.lv7loc_id = " + szLv7locID + "\n" +
          "                                AND t1.session_id = " + szSessionID + "\n" +
          "                                AND t2.xcoord_facings > 0\n" +
          "                             ) l10l ON tmp.lv9loc_id = l10l.lv9loc_id\n" +
          "                        WHERE l10l.midpoint >= tmp.startx\n" +
          "                          AND l10l.midpoint <  tmp.endx\n" +
          "                          AND tmp.session_id = " + szSessionID + "\n" +
          "                     ) a\n" +
          "               WHERE loc.lv10loc_id = a.lv10loc_id\n" +
          "             )";
        
        saveSQL(szSQL);
        
        // A product goes to the range holding the middle of its facing run, x + (facings * (width
        // + gap) - gap) / 2, and its x becomes x + offset - startx. 2 facings of width 4 at x 60
        // without gap have their middle at 64 in range 48-84 with offset 0, giving x 12 on that
        // source shelf.
        s.executeUpdate(szSQL);

      // Shelf settings edited on the composite are copied back to each source shelf through its
      // shelf row.
      szSQL =
        "UPDATE maxdata.lv9loc lv9\n" +
        "   SET (shelf_gap_mode,\n" +
        "        min_xcoord_gap,\n" +
        "        xfacings_gap,\n" +
        "        use_xcoord_gap,\n" +
        "        max_xcoord_gap,\n" +
        "        xcoord_gap,\n" +
        "        stack_height_limit,\n" +
        "        stack_height_tolerance,\n" +
        "        fill_depth_limit,\n" +
        "        fill_depth_tolerance,\n" +
        "        y_coord,\n" +
        "        ycoord_notch_row\n" +
        "       ) = (SELECT c.shelf_gap_mode,\n" +
        "                   c.min_xcoord_gap,\n" +
        "                   c.xfacings_gap,\n" +
        "                   c.use_xcoord_gap,\n" +
        "                   c.max_xcoord_gap,\n" +
        "                   c.xcoord_gap,\n" +
        "                   c.stack_height_limit,\n" +
        "                   c.stack_height_tolerance,\n" +
        "                   c.fill_depth_limit,\n" +
        "                   c.fill_depth_tolerance,\n" +
        "                   c.y_coord,\n" +
        "                   c.ycoord_notch_row\n" +
        "              FROM maxdata.composite_shelf_map map, maxdata.lv9loc c\n" +
        "             WHERE map.lv8loc_id IS NULL AND map.lv9source_id = lv9.lv9loc_id\n" +
        "               AND c.lv9loc_id = map.lv9loc_id\n" +
        "               AND c.lv7loc_id = " + szLv7locID + "\n" + // composite POG
        "           )\n" +
        "WHERE EXISTS (\n" +
        "              SELECT *\n" +
        "                FROM maxdata.composite_shelf_map map, maxdata.lv9loc c\n" +
        "               WHERE map.lv8loc_id IS NULL AND map.lv9source_id = lv9.lv9loc_id\n" +
        "                 AND c.lv9loc_id = map.lv9loc_id\n" +
        "                 AND c.lv7loc_id = " + szLv7locID + "\n" + // composite POG
        "             )";
        
        saveSQL(szSQL);
        
        s.executeUpdate(szSQL);

      Timestamp ts = new Timestamp(System.currentTimeMillis());
      // The JDBC timestamp escape lets the driver convert the literal.
      String strCurrentDateTime = "{ts '" + ts.toString() + "'}";
      
      // Marks every source section that received products as updated and optimized.
      szSQL =
        "UPDATE maxdata.lv7loc\n" +
        "   SET last_update = " + strCurrentDateTime + ", optimized = 1\n" +
        " WHERE lv7loc_id IN (SELECT DISTINCT lv7loc_id\n" +
        "                       FROM maxdata.t_shelf_mapping WHERE session_id = " + szSessionID + ")\n";
      
      saveSQL(szSQL);

      s.executeUpdate(szSQL);

      // Model planograms are purged by the ids the map recorded, falling back to the sections of
      // the source shelves.
      Vector modelPogIDs = getModelPlanograms();
      JDBCManagerUtils.purgePlanograms(modelPogIDs);
      
      // The scenario row is found by arId, or else through the scorecard step that references the
      // composite.
      szSQL =
        "SELECT merch_id,merch_level,lv4loc_id,auto_results_id,lv7loc_id,lv7loc_last_wk_upd,score_id\n" +
        "  FROM maxdata.auto_results\n" +
        "    WHERE auto_results_id = ?\n";

      saveSQL(szSQL);
      
      ps = c.prepareStatement(szSQL);
      ps.setString(1, arId);
      spRSet = ps.executeQuery();
      boolean bFoundData = false;
      if (spRSet.next()) {
        bFoundData = true;
        szMerchID = spRSet.getString("merch_id");
        szMerchLevel = spRSet.getString("merch_level");
        szLv4locID = spRSet.getString("lv4loc_id");
        szAutoResultsID = spRSet.getString("auto_results_id");

        String vtValue = spRSet.getString("lv7loc_id");
        if (vtValue != null) {
          szBestOfGaID = vtValue;
          bBestOfGaID = true;
        }
        else
        {
          bBestOfGaID = false;
        }

        vtValue = spRSet.getString("lv7loc_last_wk_upd");
        if (vtValue != null) {
          szLastWkID = vtValue;
          bLastWkID = true;
        }
        else
          bLastWkID = false;

        vtValue = spRSet.getString("score_id");
        if (vtValue != null) {
          szScoreID = vtValue;
          bScoreID = true;
        }
        else
          bScoreID = false;
      }

      if (!bFoundData)
      {
        szSQL =
          "SELECT merch_id,merch_level,lv4loc_id,auto_results_id,lv7loc_id,lv7loc_last_wk_upd,score_id\n" +
          "  FROM maxdata.auto_results\n" +
          " WHERE score_id = (SELECT scorecard_id\n" +
          "                     FROM maxdata.sc_profile_step\n" +
          "                    WHERE lv7loc_id = " + szLv7locID + ")\n";

        saveSQL(szSQL);
        
        spRSet = s.executeQuery(szSQL);
        if (!spRSet.next())
          throw new RemoteException(RSMUtils.getResourceBundle().getString("ScenarioDataMissing.txt"));

        szMerchID = spRSet.getString("merch_id");
        szMerchLevel = spRSet.getString("merch_level");
        szLv4locID = spRSet.getString("lv4loc_id");
        szAutoResultsID = spRSet.getString("auto_results_id");

        String vtValue = spRSet.getString("lv7loc_id");
        if (vtValue != null) {
          szBestOfGaID = vtValue;
          bBestOfGaID = true;
        }
        else
          bBestOfGaID = false;

        vtValue = spRSet.getString("lv7loc_last_wk_upd");
        if (vtValue != null) {
          szLastWkID = vtValue;
          bLastWkID = true;
        }
        else
          bLastWkID = false;

        vtValue = spRSet.getString("score_id");
        if (vtValue != null) {
          szScoreID = vtValue;
          bScoreID = true;
        }
        else
          bScoreID = false;
      }

      szSQL = "SELECT auto_cycle_layer FROM maxapp.mmax_config";
      saveSQL(szSQL);
      
      spRSet = s.executeQuery(szSQL);
      if (!spRSet.next())
        throw new RemoteException(RSMUtils.getResourceBundle().getString("MerchandiseLayerDataMissing.txt"));

      String szLayer = spRSet.getString("auto_cycle_layer");

      // Clears the dirty flag of every section of this store and merchandise in the auto cycle
      // layer.
      szSQL =
        "UPDATE maxdata.lv7loc\n" +
        "   SET auto_dirty_flag = 0\n" +
        " WHERE layer     = " + szLayer + "\n" +
        " AND merch_id    = " + szMerchID + "\n" +
        " AND merch_level = " + szMerchLevel + "\n" +
        " AND Lv4loc_id   = " + szLv4locID + "\n";

      saveSQL(szSQL);
      
      s.executeUpdate(szSQL);

      if (bBestOfGaID) {
        szSQL = "DELETE FROM maxdata.lv7loc WHERE lv7loc_id = " + szBestOfGaID + "\n";
        saveSQL(szSQL);
        s.executeUpdate(szSQL);
      }

      // stitch() stored the composite key in lv7loc_last_wk_upd, so this deletes the composite
      // row.
      if (bLastWkID) {
        szSQL = "DELETE FROM maxdata.lv7loc WHERE lv7loc_id = " + szLastWkID + "\n";
        saveSQL(szSQL);
        s.executeUpdate(szSQL);
      }

      // the composite itself is removed when it is marked as deleted
      if (composite.getProperty("record_type", "").equalsIgnoreCase("D")) {        
        szSQL = "DELETE FROM maxdata.lv7loc WHERE lv7loc_id = " + szLv7locID + "\n";
        saveSQL(szSQL);
        s.executeUpdate(szSQL);
      }
      
      // The scenario's references are cleared once the rows they named are gone.
      szSQL =
        "UPDATE maxdata.auto_results\n" +
        "   SET lv7loc_id          = NULL,\n" +
        "       lv7loc_last_wk_upd = NULL\n" +
        " WHERE auto_results_id = " + szAutoResultsID;

      saveSQL(szSQL);

      s.executeUpdate(szSQL);

      // Planograms of the scorecard steps are deleted and the steps' references cleared.
      if (bScoreID) {
        szSQL =
          "DELETE FROM maxdata.lv7loc\n" +
          " WHERE lv7loc_id IN (SELECT lv7loc_id\n" +
          "                       FROM maxdata.sc_profile_step\n" +
          "                      WHERE scorecard_id = " + szScoreID + ")\n";

        saveSQL(szSQL);

        s.executeUpdate(szSQL);

        szSQL =
          "UPDATE maxdata.sc_profile_step\n" +
          "   SET lv7loc_id = NULL\n" +
          " WHERE scorecard_id = " + szScoreID + "\n";

        saveSQL(szSQL);

        s.executeUpdate(szSQL);
      }

      // The scratch rows are deleted again in finally so a failed call leaves none behind; errors
      // there are ignored.
      szSQL = "DELETE FROM maxdata.t_shelf_mapping WHERE session_id = " + szSessionID + "\n";
      saveSQL(szSQL);
      s.executeUpdate(szSQL);

      szSQL = "DELETE FROM maxdata.t_prod_mapping WHERE session_id = " + szSessionID + "\n";
      saveSQL(szSQL);
      s.executeUpdate(szSQL);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      if (s != null)
        try
        {
          szSQL = "DELETE FROM maxdata.t_shelf_mapping WHERE session_id = " + szSessionID;
          s.executeUpdate(szSQL);
          
          szSQL = "DELETE FROM maxdata.t_prod_mapping WHERE session_id = " + szSessionID;
          s.executeUpdate(szSQL);
        }
        catch (SQLException ignore)
        {;}

      if (s != null)
        try
        {
          s.close();
        }
        catch (SQLException ignore)
        {;}

      if (s2 != null)
        try
        {
          s2.close();
        }
        catch (SQLException ignore)
        {;}

      if (ps != null)
        try
        {
          ps.close();
        }
        catch (SQLException ignore)
        {;}

      if (c != null)
        JDBCManagerUtils.closeConnection(c);

      if (Boolean.getBoolean("ShowWriteTimes")) {
        endUnStitch = System.currentTimeMillis();
        System.out.println("NOTE: ***** finish unstitcher - time for arId="+arId+" was " +
            (endUnStitch - begUnStitch) + " *****");
      }
      
    }

  }
  
  // Throws if movement was applied to a model POG used by the composite POG
  // or if a product of the composite POG is off its shelf.
  public void checkCanApproveCompositePog() throws RemoteException
  {
    // The count joins each shelf row's source shelf to the pogmaster row whose model is that
    // shelf's planogram.
    Connection c = null;
    Statement s = null;
    
    long compPogId = JDBCManagerUtils.getMonikerKey(composite.getMoniker());

    try
    {
      c = JDBCManagerUtils.getConnection();
      s = c.createStatement();

      String sql =
        "select count(*) from maxdata.composite_shelf_map smap, maxdata.lv9loc lv9, maxdata.pogmaster pm where smap.lv7loc_id = " + compPogId + " " +
        "and smap.lv9source_id = lv9.lv9loc_id " +
        "and lv9.lv7loc_id = pm.pog_model_id " + 
        "and pm.pog_mvmt_applied = 1";
      
      saveSQL(sql);
      ResultSet rs = s.executeQuery(sql);
      rs.next();
      long countMoved = rs.getLong(1);
      
      if (countMoved > 0L) // movement applied to a model POG
        throw new RemoteException(RSMUtils.getResourceBundle().getString("CompositePogHasMovement.txt"));
      
      if (hasProductOffShelf(composite)) 
        throw new RemoteException(RSMUtils.getResourceBundle().getString("CompositePogHasProductOffShelf.txt"));
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    catch (RemoteException re)
    {
      // A RemoteException from the checks is rethrown unchanged so its message is not wrapped a
      // second time.
      throw re;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      if (s != null) try  { s.close(); }   catch (SQLException ignore) {}
      if (c != null) JDBCManagerUtils.closeConnection(c);
    }
  }
  
  // checks if a product on subfixtures goes out of their width by more than
  //   (product width)*0.5 - epsilon
  private boolean hasProductOffShelf(RSMLocationObject locObj) throws RemoteException
  {
    // Recurses into fixtures and into subfixtures of phys type 2; only those subfixtures have
    // their products measured, while other subfixtures and their products are skipped. A product
    // directly under the planogram counts as off shelf, and the local epsilon hides the class
    // field. A 48 wide shelf with a product at 44, width 4 and 2 facings ends at 52, and 52 - (2 -
    // 0.00001) exceeds 48, so it is off shelf.
    double epsilon = 0.00001d;
    
    double shelfWidth = 0.0d;
    boolean bUseGap = false;
    int gapMode = -1;
    double xFacingsGap = 0.0d;
    if (locObj.getType() == RSMConstants.SUBFIXTURE)
    {
      shelfWidth = ((RSMSubFixture)locObj).getWidth();
      String useGapProp = ((RSMSubFixture)locObj).getProperty("use_xcoord_gap", "0");
      bUseGap = Integer.parseInt(useGapProp) != 0;
      String gapModeProp = ((RSMSubFixture)locObj).getProperty("shelf_gap_mode", "0");
      gapMode = Integer.parseInt(gapModeProp);
      String xFacingsGapProp = ((RSMSubFixture)locObj).getProperty("xfacings_gap", "0.0");
      xFacingsGap = Double.parseDouble(xFacingsGapProp);
    }
    
    Vector children = om.getChildObjects( locObj );
    
    if (children == null) return false;

    for (int i=0; i<children.size(); i++) 
    {
      RSMLocationObject childObj = (RSMLocationObject)children.get(i);
      
      if (childObj.getType() != RSMConstants.FIXTURE &&
        (childObj.getType() != RSMConstants.SUBFIXTURE || ((RSMSubFixture)childObj).getPhysType() != 2))
      {
        if (childObj.getType() == RSMConstants.PRODUCT)
        {
          if (locObj.getType() == RSMConstants.PLANOGRAM)
            return true; // product allowed on subfixture only
          
          RSMProduct prdObj = (RSMProduct)childObj;
          
          double productX = prdObj.getX();
          double productWidth = prdObj.getWidth();
          // Facings are rounded to a whole number before measuring.
          int productXfacings = (int)Math.round(prdObj.getXFacings());
          
          double productGap = 0.0d;
          if (bUseGap && gapMode == 1)
            productGap = xFacingsGap * (productXfacings - 1);
          
          double productEndX = productX + productWidth * productXfacings + productGap;
          if (productEndX - (productWidth*0.5 - epsilon) > shelfWidth) 
            return true;
        }
      }
      else
      {
        if (hasProductOffShelf(childObj)) 
          return true;
      }
    }
    
    return false;
  }
  
  // Drops all products of the composite planogram from the object cache
  private void removeProductsFromObjectCache() throws RemoteException
  {
    // Each product moniker of the composite is set to null in the cache, so the next load reads
    // the database rows.
    Vector compositePogProducts = om.getPOGProducts(composite, RSMConstants.ALL_PRODUCTS);
    for (int i=0; i<compositePogProducts.size(); i++)
    {
      RSMProduct prd = (RSMProduct)compositePogProducts.get(i);
      JDBCManagerUtils.setCachedObject(prd.getMoniker(), null);      
    }
  }
  
  private Vector getModelPlanograms() throws RemoteException
  {
    // Only fixture rows carry lv7source_id, so the first query finds the model planograms through
    // fixtures; shelf rows store NULL there, and blank ids are skipped.
    Connection c = null;
    Statement s = null;
    ResultSet rs = null;
    try 
    { 
      c = JDBCManagerUtils.getConnection();
      s = c.createStatement();
      
      String composite_shelf_map = JDBCManagerUtils.getTableSpec(c, "composite_shelf_map");
      String compPogId = JDBCManagerUtils.getMonikerId(composite.getMoniker());

      String szSQL = 
        "SELECT DISTINCT lv7source_id FROM " + composite_shelf_map + " WHERE lv7loc_id = " + compPogId + "\n"; 
      
      saveSQL(szSQL);
      
      rs = s.executeQuery(szSQL);
      Vector modelPogIDs = new Vector();

      while (rs.next())
      {
        String id = rs.getString(1);
        if (id != null && id.trim().length() > 0) modelPogIDs.add(id);
      }
      
      if (modelPogIDs.size() == 0) // fall back to the planograms of the source shelves
      {
        String lv9loc = JDBCManagerUtils.getTableSpec(c, "lv9loc");

        szSQL = 
          "SELECT DISTINCT lv9.lv7loc_id FROM " + lv9loc + " lv9, " + composite_shelf_map + " csm " +
          "WHERE lv9.lv9loc_id = csm.lv9source_id AND csm.lv7loc_id = " + compPogId + "\n"; 
        
        saveSQL(szSQL);
        
        rs = s.executeQuery(szSQL);
        modelPogIDs = new Vector();
        
        while (rs.next())
        {
          String id = rs.getString(1);
          if (id != null && id.trim().length() > 0) modelPogIDs.add(id);
        }          
      }

      return modelPogIDs;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new RemoteException(e.getMessage());
    }
    finally
    {
      if (s != null) try  {  s.close(); }   catch (SQLException ignore) {}
      if (c != null) JDBCManagerUtils.closeConnection(c);
    }
  }
  
  /**
   * saveSQL() prints a statement only while this is true; it starts false and nothing in this
   * class sets it.
   */
  private boolean dbgMode = false;
  private void saveSQL(String strSQL) {
    if (dbgMode) {
        System.out.println(strSQL);
    }
  }
  
}
