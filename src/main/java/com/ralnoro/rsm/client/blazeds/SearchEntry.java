package com.ralnoro.rsm.client.blazeds;

import java.io.Serializable;

/**
 * Serializable line of a saved search: the variable searched, its label and name, its data type,
 * the search option and the words. Each word is a String or a ValueLabelItem.
 */
public class SearchEntry implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String metavar = "";
	private String label = "";
	private String name = "";
	private DataType dataType;
	private SearchOption option;
	private Object[] words;
	
	public String getMetavar() {
		return metavar;
	}
	public void setMetavar(String metavar) {
		this.metavar = metavar;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public DataType getDataType() {
		return dataType;
	}
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}
	public SearchOption getOption() {
		return option;
	}
	public void setOption(SearchOption option) {
		this.option = option;
	}
	public Object[] getWords() {
		return words;
	}
	public void setWords(Object[] words) {
		this.words = words;
	}
}
