package com.ralnoro.rsm.rmi.objects;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;

import java.sql.Timestamp;
import java.util.Properties;
import java.util.Locale;

/**
 * Base contract for server objects. It extends the raw Comparable, so implementations must define
 * ordering against any Object.
 */
public interface RSMObject extends java.lang.Comparable {
	
	public void setMoniker(String value);
	public String getId();
	public void setId(String value);
	public String getName();
	public void setName(String value);
	public String getDescription();
	public void setDescription(String value);
	
	/* object types */
	public int getType();
	
	/* constant object types */
	public int getObjectType();
	
	/* client display string for the type */
	public String getTypeName();
	
	/* Display string client uses to display the Type name for a drag drop etc.. */
	public String getDisplayTypeName();
	
	public String getMoniker();
	public java.sql.Timestamp getModified();
	public void setModified(java.sql.Timestamp value);
	public int getVersion();
	public void setVersion(int value);
	public boolean isDirty();
	public Properties getProperties();
	/**
	 * Replaces the whole property set at once, while setProperty changes a single key.
	 */
	public void setProperties(Properties earlyProps);
	
	/**
	 * defaultValue is what the caller gets when no value is held for key.
	 */
	public String getProperty(String key, String defaultValue);
	
	/**
	 * get a formatted property value using typemappings associated with the mapping's metadata.
	 * Returns just the property value if a mapping cannot be found
	 * @param userCtx user context
	 * @param tm TypeMappings that dictate String formatting
	 * @param propName property name
	 * @param defValue value used when the object has no such property
	 * @param lcl locale of the format (null: the JVM default)
	 * @param localizeCurrency passed on to RSMTypeMapping.formatValue
	 */
	public String getFormattedProperty(RSMUserContext userCtx, RSMTypeMapping tm, String propName, String defValue, Locale lcl, boolean localizeCurrency);
    
	public void setProperty(String key, String value);

	/* masters: reference to the master that a version points to */
	public void setMasterId(long masterId);
	/**
	 * The master id is a long, while getId on this interface is a String.
	 */
	public long getMasterId();
	
	/* key of the object (i.e material_group_lv3_key, mach_id, etc...) */
	public long getKey();
	public void setKey(long key);
	
	/* get the level (i.e. level of agg data or hierarchy etc;) */
	public int getDbLevel();
	
	/**
	 * Designed to execute some client side recalculation on server side...
	 * @param data - data about mods made to object
	 * @return - flag to send over refreshed children
	 */
	public boolean recalc(RSMServer server, String data) throws Exception;
	
	/**
	 * defaultVal is the fallback when no usable double is held under name.
	 */
	public double getPropertyAsDouble(String name, double defaultVal);
	
	public boolean getDeleted();
	public void setDeleted(boolean isDeleted);
	
	/**
	 * Unlike the String and double getters, this one takes no default value.
	 */
	public Timestamp getPropertyAsTimestamp(String name);
	
	/**
	 * The under-construction flag is set and read independently of isDirty and getDeleted.
	 */
	public boolean isUnderConstruction();
	public void setUnderConstruction(boolean underConstruction);
	
	public String getMappingTypeName();

}
