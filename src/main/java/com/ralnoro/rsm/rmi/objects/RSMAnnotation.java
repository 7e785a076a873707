/*
 * Declares the accessors of an annotation: subject, annotation type, object and subtype strings,
 * an author name and key, a start point x/y/z and an end point x/y/z, plus style, text and
 * rotation.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMAnnotation extends RSMObject {

	public String getSubject();
	public String getAnnotationType();
	public String getObject();
	
	public String getAuthor();
	/**
	 * Author and author key have getters only, so they cannot be changed through this interface.
	 */
	public long getAuthorKey();
	public void setSubject(String subject);
	/**
	 * Pairs with getAnnotationType; callers must use this method name exactly as declared.
	 */
	public void setAnnontationType(String ann_type);
	public void setObject(String object);
	public double getXEnd();
	public double getYEnd();
	public double getZEnd();
	public void setXEnd(double xend);
	public void setYEnd(double yend);
	public void setZEnd(double zend);
	
	public double getX();
	public double getY();
	public double getZ();
	
	public void setX(double x);
	public void setY(double y);
	public void setZ(double z);
	public String getSubType();
	public void setSubType(String subtype);
	public String getStyle();
	public void setStyle(String value);
	public String getText();
	public void setText(String value);
	public double getRotation();
	public void setRotation(double value);

}
