/*
 * Gives hierarchy objects a shared containment test and typed accessors over the inherited string
 * property store. Each numeric getter reads one property key and parses it. A blank value becomes
 * 0, and any exception during the read or parse becomes -1, except peg spacing, which maps
 * failures to 0. Each setter writes the number back as its decimal string. belongsTo decides
 * containment in one of two ways. For the hierarchy levels it compares the ancestor monikers
 * returned by the moniker getters. For clusters it checks cluster membership. setDefaultProperties
 * seeds the property store from the defaults of a type mapping.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.util.ArrayList;

/**
 * LocationObjectImpl is an object that represents an object in the hierarchy.
 */
public  class LocationObjectImpl extends BaseImpl implements RSMLocationObject {
	
	static final long serialVersionUID = -1L;
	
    
    public String getCompanyMoniker() { return null; }
    public String getRegionMoniker() { return null; }
    public String getDistrictMoniker() { return null; }
    public String getStoreMoniker() { return null; }
    public String getDepartmentMoniker() { return null; }
    public String getAreaMoniker() { return null; }
    /**
     * Decides whether this object lies under locObj, branching on the type of locObj. For the six
     * hierarchy levels it matches the corresponding ancestor moniker ignoring case. As declared
     * here those getters return null, so these cases yield false unless a subclass overrides the
     * getter. Any type not listed in the switch also yields false.
     */
    public boolean belongsTo(RSMLocationObject locObj) {
        boolean belongs = false;
        switch (locObj.getType()) {
            case RSMConstants.COMPANY:
                belongs = getCompanyMoniker()!=null && getCompanyMoniker().equalsIgnoreCase(locObj.getMoniker());
                break;
            case RSMConstants.REGION:
                belongs = getRegionMoniker()!=null && getRegionMoniker().equalsIgnoreCase(locObj.getMoniker());
                break;
            case RSMConstants.DISTRICT:
                belongs = getDistrictMoniker()!=null && getDistrictMoniker().equalsIgnoreCase(locObj.getMoniker());
                break;
            case RSMConstants.STORE:
                belongs = getStoreMoniker()!=null && getStoreMoniker().equalsIgnoreCase(locObj.getMoniker());
                break;
            case RSMConstants.DEPT:
                belongs = getDepartmentMoniker()!=null && getDepartmentMoniker().equalsIgnoreCase(locObj.getMoniker());
                break;
            case RSMConstants.AREA:
                belongs = getAreaMoniker()!=null && getAreaMoniker().equalsIgnoreCase(locObj.getMoniker());
                break;
            case RSMConstants.CLUSTER_SET:
            	// For a cluster set, a cluster belongs when its own cluster set moniker equals the
            	// set's moniker ignoring case. A store belongs when its moniker is among the set's
            	// store monikers. Any other type of this object stays false. locObj must be a
            	// ClusterSetImpl or the cast throws.
            	ClusterSetImpl clusterSet = (ClusterSetImpl) locObj;
            	if(getType() == RSMConstants.CLUSTER){
            		ClusterImpl clusterObj = (ClusterImpl)this;
					belongs = (clusterObj.getClusterSetMoniker().equalsIgnoreCase(clusterSet.getMoniker()));
            	}else if(getType() == RSMConstants.STORE){
                    belongs = clusterSet.getStoreMonikers().contains(getMoniker());
            	}
                break;
            case RSMConstants.CLUSTER:
            	// For a cluster only stores can belong, by their moniker being among the cluster's
            	// store monikers.
            	ClusterImpl clusterObj = (ClusterImpl) locObj;
            	if(getType() == RSMConstants.STORE){
                    belongs = clusterObj.getStoreMonikers().contains(getMoniker());
            	}
                break;
        }
        return belongs;
    }
    
    public int getOrientation() {
        try {
            // A blank stored value gives 0, while a non-numeric one makes parseInt throw and the
            // method return -1. A stored "-1" therefore cannot be told apart from a parse failure.
            String s = getProperty("orient","0");
            if (s.trim().length()<=0) return 0;
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setOrientation(int n) {
	setProperty("orient","" + n);
    }


    public int getRotation() {
        try {
            String s = getProperty("rotate","0");
            if (s.trim().length()<=0) return 0;
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setRotation(int n) {
	setProperty("rotate","" + n);
    }


    public int getSlope() {
        try {
            String s = getProperty("slope","0");
            if (s.trim().length()<=0) return 0;
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setSlope(int n) {
	setProperty("slope","" + n);
    }


    public int getPhysType() {
        try {
            // Passes "2" rather than "0" as the fallback argument, yet a blank stored value still
            // gives 0 through the check below.
            String s = getProperty("phystype","2");
            if (s.trim().length()<=0) return 0;
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setPhysType(int n) {
	setProperty("phystype","" + n);
    }


    public long getColor() {
        try {
            // Parsed as a long, so a value past the int range, such as "4294967295", parses here
            // where parseInt would throw.
            String s = getProperty("color","0");
            if (s.trim().length()<=0) return 0;
            return Long.parseLong(s);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setColor(long n) {
	setProperty("color","" + n);
    }

    
    public int getXJustification() {
        try {
            String s = getProperty("xcoord_just_lkup","0");
            if (s.trim().length()<=0) return 0;
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setXJustification(int n) {
	setProperty("xcoord_just_lkup","" + n);
    }


    public int getZJustification() {
        try {
            String s = getProperty("zcoord_just_lkup","0");
            if (s.trim().length()<=0) return 0;
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setZJustification(int n) {
	setProperty("zcoord_just_lkup","" + n);
    }

    
    /**
     * The overhang getters parse doubles the same way; setLeftOverHang(1.5) writes "1.5".
     */
    public double getLeftOverHang() {
        try {
            String s = getProperty("left_over","0");
            if (s.trim().length()<=0) return 0;
            return Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setLeftOverHang(double d) {
	setProperty("left_over","" + d);
    }

    
    public double getRightOverHang() {
        try {
            String s = getProperty("right_over","0");
            if (s.trim().length()<=0) return 0;
            return Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setRightOverHang(double d) {
	setProperty("right_over","" + d);
    }


    public double getFrontOverHang() {
        try {
            String s = getProperty("front_over","0");
            if (s.trim().length()<=0) return 0;
            return Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setFrontOverHang(double d) {
	setProperty("front_over","" + d);
    }


    public int getPlaced() {
        try {
            String s = getProperty("placed","0");
            if (s.trim().length()<=0) return 0;
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setPlaced(int n) {
	setProperty("placed","" + n);
    }

    /* peg-space */
    
    public double getPegSpaceX() { 
        try {
            // Unlike the getters above there is no blank check and nothing is printed. A blank or
            // non-numeric value makes parseDouble throw and the method return 0.
            return Double.parseDouble(getProperty("xcoord_int_space","0"));
        } catch (Exception e) {
            return 0;
        }
    }
    
	
    public void setPegSpaceX(double d) { 
	setProperty("xcoord_int_space","" + d);
    }
    
    public double getPegSpaceY() { 
        try {
            return Double.parseDouble(getProperty("ycoord_int_space","0"));
        } catch (Exception e) {
            return 0;
        }
    }
        
	
    public void setPegSpaceY(double d) { 
	setProperty("ycoord_int_space","" + d);
    }
	
    /* others */

    protected void setDefaultProperties(RSMTypeMapping mapping) throws Exception {
        // Copies the map default of each non-calculation property into the property store under
        // its logical name. A property with a null default is skipped, leaving any value already
        // stored. A non-null default replaces an existing value for that key. Exceptions from the
        // mapping propagate to the caller.
        ArrayList props = mapping.getProperties();
        for (int i=0; i<props.size(); i++) {
            RSMObjectProperty p = (RSMObjectProperty)props.get(i);
            if (p.getType() != RSMConstants.CALCULATION) {
                String sLogicalName = p.getLogicalName();
                String sMapDefault = p.getMapDefault();
                if (sMapDefault != null) {
                    m_props.setProperty(sLogicalName,sMapDefault);
                }
            }
        }
    }

    public String getSpecObject(){
    	return null;
    }
    
    public void setSpecObject(String s){
    	
    }	
    
    /** Only planograms, fixtures, subfixtures and products keep a parent; they override this. */
    public RSMObject getParentObject() throws Exception {
        // Callers on a plain location object always get this exception, so they must catch it or
        // work with a subclass that returns a parent.
        throw new Exception("Skeleton object, parent not loaded.");
    }
}
