/*
 * Declares a named header and footer set with a description, header and footer text, a logo with a
 * scale, an id, a default flag and a level.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMHeadFootSet 
{
	public String getName();
	public void setName(String s);
	
	public String getDesc();
	public void setDesc(String d);
	
	public String getHeader();
	public void setHeader(String s);
	
	public String getFooter();
	public void setFooter(String d);
	
	public String getLogo();
	public void setLogo(String s);
	
	public double getLogoScale();
	public void setLogoScale(double d);
	
	public long getId();
	public void setId(long id);
	
	public void setAsDefault(boolean v);
	public boolean isDefault();
	
	public int getLevel();
	public void setLevel(int l);
}
