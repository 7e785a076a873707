/*
 * An RSMObject that carries text and an int overlay type, plus three implicitly static final
 * constants that name overlay type values.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMOverlay extends RSMObject {
	
	public int HEADER_FOOTER 	= 0;
	public int FLOATING 		= 1;
	public int ARROW 			= 2;
	
	public String getText();
	public void setText(String text);
	
	public int getOverlayType();
	public void setOverlayType(int type);
	
}
