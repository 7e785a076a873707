package com.ralnoro.rsm.server.objects.file;

import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMFileFixture;
import com.ralnoro.rsm.rmi.objects.RSMFileOverlay;
import com.ralnoro.rsm.rmi.objects.RSMFilePlanogram;
import com.ralnoro.rsm.rmi.objects.RSMFileProduct;
import com.ralnoro.rsm.server.objects.jdbc.PlanogramImpl;

import java.io.Serializable;
import java.util.Vector;

/**
 * Planogram that holds its fixtures, products and overlays in memory, each in insertion order.
 */
public class FilePlanogramImpl  extends PlanogramImpl implements RSMFilePlanogram, Serializable, Cloneable {
	
	 private static final long serialVersionUID = 1L;
	 private Vector m_fixtures  = new Vector();
     private Vector m_products  = new Vector();
     private Vector m_overlays  = new Vector();
	 
     public FilePlanogramImpl() {
    	 super();
	 }
     
     public FilePlanogramImpl(RSMTypeMapping mapping) {
		init(mapping);
	 }
     
     protected void init(RSMTypeMapping mapping) {
		// Defaults are applied only for a non-null mapping. Failures are printed, and construction
		// continues.
		try {
		  if (mapping != null) {
			  setDefaultProperties(mapping);
		   }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	 }
     
	 public void addFixture(RSMFileFixture f) {
		 m_fixtures.add(f);
	 }
	 
	 /**
	  * The getters return the live Vectors, so changes made through them show up here.
	  */
	 public Vector getFixtures(){
		 return m_fixtures;
	 }
	 
	 public void addProduct(RSMFileProduct p) { 
		 m_products.add(p); 
	 }

	 public Vector getProducts() { 
		 return m_products; 
	 }
	 
	 public void addOverlay(RSMFileOverlay o) {
		 m_overlays.add(o);
	 }
	 
	 public Vector getOverlays(){
		return m_overlays;
	 }
	 
	 /**
	  * Gets the m7 coordinate of the section master.
	  * This method ALWAYS returns m7_0.
	  * @return String
	  */
	 public String getSectionMaster(){
		 // This value is fixed, so a get after setSectionMaster never reflects the value that was
		 // set.
		 return "m7_0";
	 }

	 /**
	  * Sets the m7 coordinate of the section master.
	  * This method has no effect.
	  * @param v the m7 coordinate of the section master 
	  * that the new planogram is attached to
	  */
	 public void setSectionMaster(String v) { 
	 }
}
