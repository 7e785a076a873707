/*
 * Describes a product placed in a layout as a location object: its place (planogram, fixture and
 * subfixture monikers plus the geometry setters), the spec it comes from, its merchandise
 * hierarchy from GMA down to five subcategory levels, and its facing counts and recommendations.
 * The parent link is written with setParentSubfixture and read back as a general RSMObject through
 * getParentObject, which, like getGlobalX, declares a checked Exception. Volume, display area,
 * display length and floor area have getters only, so callers cannot set them through this
 * interface.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMProduct extends RSMLocationObject {
	
	// getters/setters for instance member variables
	
   public String              getPlanogramMoniker();
   public void                setPlanogramMoniker(String planogramMoniker);
    
   public String              getFixtureMoniker();
   public void                setFixtureMoniker(String fixtureMoniker);  
   
   public String              getSubFixtureMoniker();
   public void                setSubFixtureMoniker(String subFixtureMoniker);  
   
   public String              getSpecObject();
   public void                setSpecObject(String specObject);

   /**
    * Read-only here, as are the three measures below it: no setter is declared for any of the
    * four.
    */
   public double               getVolume();

   public double               getDisplayArea();
   
   public double               getDisplayLength();
   
   public double               getFloorArea();

   /**
    * Facings along x, y and z are doubles, while the cap facings further down are ints, so a
    * fractional facing count can be stored here but not as a cap facing.
    */
   public double               getXFacings();
   public void                 setXFacings(double xFacings);

   public double               getYFacings();
   public void                 setYFacings(double yFacings);

   public double               getZFacings();
   public void                 setZFacings(double zFacings);
   
   public String               getGMAMoniker();
   public void                 setGMAMoniker(String gmaMoniker);
   
   public String               getDivisionMoniker();
   public void                 setDivisionMoniker(String divisionMoniker);
   
   public String               getSubDivisionMoniker();
   public void                 setSubDivisionMoniker(String subDivisionMoniker);
   
   public String               getCategoryMoniker();
   public void                 setCategoryMoniker(String categoryMoniker);

   public String               getSubCategory1Moniker();
   public String               getSubCategory2Moniker();
   public String               getSubCategory3Moniker();
   public String               getSubCategory4Moniker();
   public String               getSubCategory5Moniker();
   
   public void                 setSubCategory1Moniker(String subCategory1Moniker);
   public void                 setSubCategory2Moniker(String subCategory2Moniker);
   public void                 setSubCategory3Moniker(String subCategory3Moniker);
   public void                 setSubCategory4Moniker(String subCategory4Moniker);
   public void                 setSubCategory5Moniker(String subCategory5Moniker);
   
   public String                getPrimaryAffinityGroup();
   public String                getSecondaryAffinityGroup();
   public void                  setPrimaryAffinityGroup(String primaryAffinityGroup);
   public void                  setSecondaryAffinityGroup(String secondaryAffinityGroup);

   /**
    * Only the setter is declared in this interface, so the deleted flag cannot be read back
    * through it.
    */
   public void                 setDeleted(boolean newDeleted);
   
   /**
    * A plain int code with no constants declared here; RSMProductSpec declares the same pair of
    * accessors.
    */
   public int                  getMerchandisingMethod();
   public void                 setMerchandisingMethod(int newMethod);
   
   /**
    * The moniker and the six geometry values (x, y, z, width, height, depth) get setters here, but
    * this interface declares no getters for them.
    */
   public void                 setMoniker(String moniker);
   
   public void                 setX(double value);
   public void                 setY(double value);
   public void                 setZ(double value);
   public void                 setWidth(double value);
   public void                 setHeight(double value);
   public void                 setDepth(double value);
   
   public void                 setMerchMoniker(String moniker);
   public String               getMerchMoniker();
   
   /**
    * Recommended facings are a double, while the recommended unit bounds that follow are ints; the
    * interface leaves the relation between min and max units to implementations.
    */
   public double               getRecommendedFacings();
   public void                 setRecommendedFacings(double facings);
   
   public int                  getRecommendedMinUnits();
   public void                 setRecommendedMinUnits(int minUnits);
   
   public int                  getRecommendedMaxUnits();
   public void                 setRecommendedMaxUnits(int maxUnits);
   
   public double               getKPIRanking();
   public void                 setKPIRanking(double value);
   
   public int                  getXCapFacings();
   public void                 setXCapFacings(int value);

   public int                  getYCapFacings();
   public void                 setYCapFacings(int value);

   public int                  getZCapFacings();
   public void                 setZCapFacings(int value);
   
   /**
    * Declared to throw a checked Exception, so every caller must handle or rethrow it; the setter
    * below takes a subfixture, while this getter returns only the general RSMObject type.
    */
   public RSMObject            getParentObject() throws Exception;
   public void                 setParentSubfixture(RSMSubFixture subFixture);
   
   /**
    * The x position on the planogram: this x plus the parents' x. Throws when a parent is not
    * loaded.
    */
   public double               getGlobalX() throws Exception;
   
   // ensures the product has a valid front image
   public void                 validateFrontImage();
}
