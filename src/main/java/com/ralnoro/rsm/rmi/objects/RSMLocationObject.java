/*
 * Declares the shared shape of positioned objects: x/y/z position, width, height and depth, the
 * monikers of the company, region, district, store, department and area above the object, and a
 * belongsTo test against another location object. It also carries placement settings: orientation,
 * rotation, slope, physical type, colour, x and z justification, left, right and front overhangs,
 * a placed flag, x and y peg spacing and a spec object string.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMLocationObject extends RSMObject {

	public double getX();
	public void setX(double x);
	public double getY();
	public void setY(double y);
	public double getZ();
	public void setZ(double z);
	public double getWidth();
	public void setWidth(double width);
	public double getHeight();
	public void setHeight(double height);
	public double getDepth();
	public void setDepth(double depth);

	/**
	 * These moniker getters have no setters here; subtypes such as RSMArea and RSMDept declare
	 * setters for the levels they store.
	 */
	public String getCompanyMoniker();
	public String getRegionMoniker();
	public String getDistrictMoniker();
	public String getStoreMoniker();
	public String getDepartmentMoniker();
	public String getAreaMoniker();

	public boolean belongsTo(RSMLocationObject obj);

	public int getOrientation();
	public void setOrientation(int orientation);

	public int getRotation();
	public void setRotation(int rotation);

	public int getSlope();
	public void setSlope(int slope);

	public int getPhysType();
	public void setPhysType(int phystype);

	public long getColor();
	public void setColor(long color);

	public int getXJustification();
	public void setXJustification(int type);

	public int getZJustification();
	public void setZJustification(int type);

	public double getLeftOverHang();
	public void setLeftOverHang(double value);

	public double getRightOverHang();
	public void setRightOverHang(double value);

	public double getFrontOverHang();
	public void setFrontOverHang(double value);

	public int getPlaced();
	public void setPlaced(int placed);

	public double getPegSpaceX();
	public void setPegSpaceX(double space);

	public double getPegSpaceY();
	public void setPegSpaceY(double space);
	
	public String getSpecObject();
	public void setSpecObject(String o);

	/**
	 * Planograms, fixtures, subfixtures and products keep their parent; it throws when the
	 * parent is not loaded.
	 */
	public RSMObject getParentObject() throws Exception;
}
