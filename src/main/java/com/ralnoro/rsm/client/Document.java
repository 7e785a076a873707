/*
 * Serializable holder for a document's name, path, type, URL, last-modified time and last
 * modifier; each field starts as an empty string or zero, not null.
 */
package com.ralnoro.rsm.client;

import java.io.Serializable;

public class Document implements Serializable {
	/**
	 * The empty constructor declares Exception, so any caller using new must catch or declare it.
	 */
	public Document() throws Exception{}
	private static final long serialVersionUID = 1L;
	private String name="";
	private String path="";
	private String type="";
	private String url="";
	private String last_modified_by="";
	private long last_modified = 0;
	public void setUrl(String url){this.url=url;}
	public void setType(String type){this.type=type;}
	public void setName(String name){this.name=name;}
	public void setLastModified(long lm){this.last_modified=lm;}
	public void setLastModifiedBy(String lmb){this.last_modified_by=lmb;}
	public String getUrl() {return url;}
	public long getLastModified() {return last_modified;}
	public String getName() {return name;}
	public String getType() {return type;}
	public String getLastModifiedBy(){return last_modified_by;}
	public String getPath(){return path;}
	public void setPath(String path){this.path=path;}
}
