/*
 * Declares a product read from a file whose spec is set together with an RSMTypeMapping.
 */
package com.ralnoro.rsm.rmi.objects;

import com.ralnoro.rsm.rmi.RSMTypeMapping;

public interface RSMFileProduct extends RSMProduct {

	public RSMFileProductSpec getProductSpec();

	public void setProductSpec(RSMFileProductSpec obj, RSMTypeMapping typeMap);

}
