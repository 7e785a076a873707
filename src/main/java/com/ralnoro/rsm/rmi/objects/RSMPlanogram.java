/*
 * A planogram seen as a location object: its status, physical measures (volume, display area and
 * length, floor area), grouping strings, the user holding its lock, monikers that tie it to a
 * plan's location and time, and a tree of child fixtures. Children can be fetched through
 * getChildrenObjects, which may throw, or taken as the raw array without loading.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMPlanogram extends RSMLocationObject
{
	public String getStatus();
	public void setStatus(String val);

	public double getVolume();
	public void setVolume(double val);

	public double getDisplayArea();
	public void setDisplayArea(double val);

	public double getDisplayLength();
	public void setDisplayLength(double val);

	public double getFloorArea();
	public void setFloorArea(double val);

	public String getVersionGroup();
	public void setVersionGroup(String val);

	public String getSubType();
	public void setSubType(String val);

	public String getPlanogramGroup();
	public void setPlanogramGroup(String val);
	
	/**
	 * The lock holder is exposed both as a numeric user id and as a string id, but only the
	 * numeric form has a setter.
	 */
	public long getLockedUser(); 
	public String getLockedUserId();
	public void setLockedUser(long userId);

	public String getPlanMoniker();
	public void setPlanMoniker(String val);

	public String getPlanLocationMoniker();
	public void setPlanLocationMoniker(String val);

	public String getPlanTimeMoniker();
	public void setPlanTimeMoniker(String val);

	public int getPlanMerchLevel();
	public void setPlanMerchLevel(int val);
	
	/**
	 * Declared to throw Exception, unlike getChildrenArray, whose own comment says it returns the
	 * children without loading them.
	 */
	public java.util.Vector getChildrenObjects() throws Exception;
	
	/**
	 * returns the children array without loading
	 * @return Vector
	 */
	public java.util.Vector getChildrenArray();
	
	public Vector getAllChildrenObjects() throws Exception;
	
	public RSMObject getParentObject() throws Exception;
	
	public void addChildFixture(RSMFixture fix);
	
	public String getDisplayableName( );
	
	public RSMAutoResult getScenario();
	
	public void setScenario(RSMAutoResult result);
	
	/**
	 * The section master is held as a String here, while RSMPossibleStoreReconfiguration holds it
	 * as an RSMSectionMaster object.
	 */
	public String getSectionMaster();
	
	public void setSectionMaster(String sectionMaster);
	
	/**
	 * Records the fixture_type_lkup id (fixture_type_id of that table) of a fixture type planogram.
	 */
	public void setFixtureTypeLkup(int fixtureTypeId);
}
