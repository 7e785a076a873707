/*
 * An RSMObject for one print segment, placed by an int order within a segment set named by
 * moniker.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMPrintSegment extends RSMObject {

	public String getSegmentSetMoniker();
	public void setSegmentSetMoniker(String strSegSetMon);
	
	public void setOrder(int order);
	public int getOrder();
}
