package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

/**
 * Sub-fixture location that holds products as its children and records a peg row and column.
 */
public interface RSMSubFixture extends RSMLocationObject {
	
	// getters/setters for instance member variables
	
   public String  getPlanogramMoniker();
   public void    setPlanogramMoniker(String planogramMoniker);
    
   public String  getFixtureMoniker();
   public void    setFixtureMoniker(String fixtureMoniker); 
   
   public String  getSpecObject();
   public void    setSpecObject(String specObject);
   
   public double  getVolume();
   public void    setVolume(double volume);
   
   public double  getDisplayArea();
   public void    setDisplayArea(double displayArea);
   
   public double  getDisplayLength();
   public void    setDisplayLength(double displayLength);
   
   public int     getPegRow();
   public void     setPegRow(int pegRow);
   
   public int     getPegColumn();
   public void     setPegColumn(int pegColumn);
   
   /**
    * Kinds by phys type: an open shelf (2), a peg (4, 6, 12), a shelf or basket (2, 13).
    */
   public boolean isOpenShelf();
   public boolean isPegType();
   public boolean isShelfOrPalletOrBasket();
   
   /**
    * The x position on the planogram: this x plus the parents' x. Throws when a parent is not
    * loaded.
    */
   public double getGlobalX() throws Exception;
   
   /**
    * getChildrenObjects can throw a checked Exception, while getChildrenArray cannot. Both return
    * untyped Vectors.
    */
   public Vector getChildrenObjects() throws Exception;   
   public Vector getChildrenArray();
   
   public RSMObject getParentObject() throws Exception;
   
   // Modify the subfixture's children
   
   public void   addProduct(RSMProduct newProduct);
   /**
    * Reports whether the removal happened through a boolean, while addProduct returns nothing.
    */
   public boolean   removeProduct(RSMProduct killProduct);
   public void   clearChildren();
   
   // function to set the parent fixture
   public void   setParentFixture(RSMFixture theParentFixture);
}
