package com.ralnoro.rsm.rmi.objects;

/**
 * Only a type marker; RSMFilePlanogram.addOverlay accepts this type.
 */
public interface RSMFileOverlay extends RSMOverlay {
	/** nothing here **/
	// sets and gets are up in RSMObject
}
