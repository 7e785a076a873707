/*
 * Declares one weighted item of a KPI profile that names a table and field and has a field id; the
 * KPI and profile ids are read-only.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMKPIProfileItem extends RSMObject 
{
	public int getWeight();
	public void setWeight(int weight);
	
	public int getFieldId();
	public void setFieldId(int id);
	
	public String getKPIId();
	
	public String getKPIProfileId();
	
	public String getTableName();
	public void setTableName(String n);
	
	public String getFieldName();
	public void setFieldName(String n);
}
