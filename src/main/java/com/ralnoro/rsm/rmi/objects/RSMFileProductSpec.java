/*
 * Declares a product spec read from a file that also carries an image name, an image encoding and
 * the image bytes held as a String.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMFileProductSpec extends RSMProductSpec {
	
	public String getImageName();
	public void setImageName(String v);

	public String getImageEncoding();
	public void setImageEncoding(String v);

	public String getImageBytes();
	public void setImageBytes(String v);


}
