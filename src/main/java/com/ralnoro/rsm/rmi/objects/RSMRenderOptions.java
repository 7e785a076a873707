/*
 * Serializable bundle of settings for rendering a view: image size, projection, 2-D view mode,
 * background, display toggles, cross-section mode with its x range and segment points, an image
 * URL and a cache UID. Callers set values through the setters, and csvDimType turns a
 * cross-section mode name into the int index that setCrossSectionDimType stores.
 */
package com.ralnoro.rsm.rmi.objects;

import java.io.Serializable;
import java.util.Vector;

public class RSMRenderOptions implements Serializable {

	/**
	 * SerialVersion ID that identifies this serialized object
	 */
	private static final long serialVersionUID = 1L;

	// Projection types
   public static final int PERSPECTIVE   = 0;
   /**
    * Projection codes; setProjection stores any int without checking it against this list.
    */
   public static final int FRONT         = 1;
   public static final int ORTHOGRAPHIC  = 2;
   public static final int TOP           = 3;
   public static final int BOTTOM        = 4;
   public static final int LEFT          = 5;
   public static final int RIGHT         = 6;
   public static final int OBLIQUE       = 7;   

   // View modes for 2-D image models
   public static final int BLOCK = 0;
   /**
    * These view mode codes reuse 0 to 2, the same numbers as PERSPECTIVE to ORTHOGRAPHIC, so a
    * projection code must not be passed where a view mode is expected.
    */
   public static final int FRAME = 1;
   public static final int IMAGE = 2;
   
   // Cross Section View modes for 2-D image models
   public static final String CSV_NONE = "None";
   public static final String CSV_TOP_TO_TOP = "TopToTop";
   public static final String CSV_TOP_TO_BOTTOM = "TopToBottom";
   public static final String CSV_BOTTOM_TO_BOTTOM = "BottomToBottom";
   public static final String CSV_GROUND_TO_TOP = "GroundToTop";
   public static final String CSV_NOTCH = "NotchNumbers";
   /**
    * The entries are in the same order as the CSV_ constants above, so an entry's index is its
    * cross-section dim type; reordering this array changes those codes.
    */
   public static final String[] csvMode = {
	  "None", "TopToTop", "TopToBottom", "BottomToBottom", "GroundToTop", "NotchNumbers"
   };
   
   /**
    * Case-insensitive linear search of csvMode. For example, "toptobottom" matches index 2, while
    * a name not in the list returns 0, the same result as "None".
    */
   public static int csvDimType(final String csv) {	   
	  for(int i = 0; i < csvMode.length; i++) {		 
		 // The method is called on csv, so a null name throws NullPointerException.
		 if (csv.equalsIgnoreCase(csvMode[i])) 
			return (i);
	  }
	  return (0);
   }

   private long width = 1024;
   private long height = 768;
   /**
    * Defaults to ORTHOGRAPHIC, which is 2.
    */
   private int projection = ORTHOGRAPHIC;
   private String background = "White";
   private boolean showLabels = true;
   private boolean showCrossSectionView = false;
   private boolean showProductsOnCrossSectionView = false;
   /**
    * 0 is the index of "None" in csvMode.
    */
   private int crossSectionDimType = 0;
   private boolean showPegHoles = true;
   private boolean showNotches = true;
   private boolean showFillPatterns = true;
   private String cacheUID = "";
   
   // range and segment points used when rendering the Cross Section View
   private double startX = -1;
   /**
    * Both ends of the range start at -1 until a setter replaces them.
    */
   private double endX = -1;
   /**
    * Stays null until setSegments or addSegmentPt supplies a Vector, so getSegments can return
    * null.
    */
   private Vector segments = null;
   
   public Vector getSegments() { return (segments); }
   /**
    * Keeps the caller's Vector itself, so later changes to it show here, and passing null clears
    * the reference.
    */
   public void setSegments(Vector vSegments) { segments = vSegments; }
   /**
    * Creates the Vector on the first point and then appends, so points keep the order in which
    * they were added.
    */
   public void addSegmentPt(final Double point) {
	   if (segments == null)
		   segments = new Vector<Double>();
	   segments.add(point);
   }
   
   public double getStartX() { return (startX); }
   public void setStartX(double startX) { this.startX = startX; }
   
   public double getEndX() { return (endX); }
   public void setEndX(double endX) { this.endX = endX; }
   
   public String getCacheUID() { return (cacheUID); }
   public void setCacheUID(final String cacheUID) { this.cacheUID = cacheUID; }
                             
   /**
    * Defaults to BLOCK; setViewMode accepts any int without checking it.
    */
   private int viewMode = BLOCK;
   private String imageURL = null;
   
   public String getImageURL() { return imageURL; }
   public void setImageURL(String url) { imageURL = url; }   
   
   public int getViewMode() { return viewMode; }
   public void setViewMode(int mode) { viewMode = mode; }
                                      
   public String getBackground() { return background; }
   public void setBackground(final String background) { this.background = background; }

   public int getProjection() { return projection; }
   public void setProjection(final int projection) { this.projection = projection; }

   public long getWidth() { return width; }
   public void setWidth(final long width) { this.width = width; }
   
   public long getHeight() { return height; }
   public void setHeight(final long height) { this.height = height; }
   
   public boolean getShowLabels() { return (showLabels); }
   public void setShowLabels(final boolean flag) { showLabels = flag; }
   
   public boolean getShowCrossSectionView() { return (showCrossSectionView); }
   public void setShowCrossSectionView(final boolean flag) { showCrossSectionView = flag; }
   
   public boolean getShowProductsOnCrossSectionView() { return (showProductsOnCrossSectionView); }
   public void setShowProductsOnCrossSectionView(final boolean flag) { showProductsOnCrossSectionView = flag; }
      
   public int getCrossSectionDimType() { return (crossSectionDimType); }
   /**
    * Takes the raw index; csvDimType gives the index for a mode name, for example "NotchNumbers"
    * gives 5.
    */
   public void setCrossSectionDimType(final int type) { crossSectionDimType = type; }
   
   public boolean getShowPegHoles() { return (showPegHoles); }
   public void setShowPegHoles(final boolean flag) { showPegHoles = flag; }
   
   public boolean getShowNotches() { return (showNotches); }
   public void setShowNotches(final boolean flag) { showNotches = flag; }
   
   public boolean getShowFillPatterns() { return (showFillPatterns); }
   public void setShowFillPatterns(final boolean flag) { showFillPatterns = flag; }
}
