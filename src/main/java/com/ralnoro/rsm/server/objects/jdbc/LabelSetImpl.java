package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds a labelset's name, description, default flag, the label fields for each object level and a
 * caption flag for each level. Both Properties maps are keyed by the level number as a string,
 * e.g. "101".
 */
public class LabelSetImpl implements Serializable, RSMLabelSet,Comparable {


	private static final long serialVersionUID = 1L;
	
	private String  m_name = "";
	private String m_desc = "";
    private long m_labelset_id = -1L;
    private boolean m_isDefault = false;
    private Properties m_labelSetFields = new Properties(); //key is the level as a string, value is a vector of fields for that level   
    private RSMServer rsmServer = null;
    private Properties m_levelCaptions = new Properties();
    
    /**
     * Default constructor for labelset.
     */
    public LabelSetImpl() {
    }
    
    /**
     * Constructor for labelset instance. This does not have any fields
	 * @param rs
     * @throws SQLException
     */
    public LabelSetImpl(ResultSet rs) throws SQLException {
    	// Any failure while reading columns, SQLException included, is printed and swallowed. The
    	// remaining fields keep their initial values, so a partly filled labelset can come back.
    	try {
			initLevelVector();
				    	
			m_labelset_id =  rs.getLong("ls_id");
			m_name = rs.getString("name");
			m_desc = rs.getString("description");
			String isDefault = rs.getString("isdefault");
			if(isDefault != null){
				// Only "y" in either case marks the default. A null or any other value leaves it
				// false.
				if (isDefault.equalsIgnoreCase("y")) {
					m_isDefault=true;
				}
			}
			
			// pick up each of the levels for captions
			String val = "";
			// Reads column caption_<level> for each level, e.g. caption_101. "Y" in either case
			// turns the caption on, and null or anything else turns it off, so every level gets an
			// entry.
			for (int i=0; i<m_levels.length; i++) {
				val = rs.getString("caption_"+m_levels[i]);
				if (val != null) {
					if (val.equalsIgnoreCase("Y")) {
						setLevelCaption(m_levels[i], true);
					} else {
						setLevelCaption(m_levels[i], false);
					}
				} else {
					setLevelCaption(m_levels[i], false);
				}				
			}
			
    	} catch (Exception e) {
    		e.printStackTrace();
    	} 
    }
    
    
    /**
     * Constructor for the labelset.  It creates a labelset with the default fields for each level.
     * @param server
     * @param name
     * @param desc
     * @param isDefault
     */
    public LabelSetImpl(RSMServer server, String name,String desc,boolean isDefault) {
        initLevelVector();
        rsmServer = server;
        
        m_name=name;
        m_desc=desc;
        m_isDefault=isDefault;
        
        // Set the default contents.
        RSMTypeMap map = RSMUtils.getTypeMap();
        RSMTypeMapping mapping = null;
        RSMObjectProperty op = null;
        
        // Levels 1 to 8 get one fixed "Name" field each. Levels 9 to 14 and 101 take their fields
        // from the type map, so their meta variable and label follow that mapping.
        Vector flds = new Vector();
        flds.add(new LabelSetFieldImpl("@store.name", "Name", 0, true, true, true));
        setLevelFields(4,flds);
        
        flds = new Vector();
        flds.add(new LabelSetFieldImpl("@dept.name", "Name", 0, true, true, true));
        setLevelFields(5,flds);
        
        flds = new Vector();
        flds.add(new LabelSetFieldImpl("@section.name", "Name", 0, true, true, true));
        setLevelFields(7,flds);
        
        flds = new Vector();
        flds.add(new LabelSetFieldImpl("@area.name", "Name", 0, true, true, true));
        setLevelFields(6,flds);

        flds = new Vector();
        flds.add(new LabelSetFieldImpl("@company.name", "Name", 0, true, true, true));
        setLevelFields(1,flds);
        
        flds = new Vector();
        flds.add(new LabelSetFieldImpl("@region.name", "Name", 0, true, true, true));
        setLevelFields(2,flds);

        flds = new Vector();
        flds.add(new LabelSetFieldImpl("@district.name", "Name", 0, true, true, true));
        setLevelFields(3,flds);

        flds = new Vector();
        flds.add(new LabelSetFieldImpl("@planogram.name", "Name", 0, true, true, true));
        setLevelFields(8,flds);
        
        // Setup labels to match the ones from the class.
        // level 9
        flds = new Vector();
        mapping = map.getTypeMapping(RSMConstants.FIXTURE);
        op = mapping.getProperty("name");
        flds.add(new LabelSetFieldImpl(op.getMetaVariable(), op.getLabel(), 0, true, true, true));        
        setLevelFields(9,flds);
       
        flds = new Vector();
        mapping = map.getTypeMapping(RSMConstants.SUBFIXTURE);
        op = mapping.getProperty("name");
        flds.add(new LabelSetFieldImpl(op.getMetaVariable(), op.getLabel(), 0, true, true, true));        
        setLevelFields(10,flds);
        
        // level 11
        flds = new Vector();
        // Fields are shown in the order they are added: "name" first, then the second property
        // ("upc" for 11 and 12, "id" for 13 and 14, "desc" for 101).
        mapping = map.getTypeMapping(RSMConstants.PRODUCT);
        op = mapping.getProperty("name");
        flds.add(new LabelSetFieldImpl(op.getMetaVariable(), op.getLabel(), 0, true, true, true));        
        op = mapping.getProperty("upc");
        flds.add(new LabelSetFieldImpl(op.getMetaVariable(), op.getLabel(), 0, true, true, true));        
        setLevelFields(11,flds);
		
        // level 12
        flds = new Vector();
        mapping = map.getTypeMapping(RSMConstants.PRODUCT_SPEC);
        op = mapping.getProperty("name");
        flds.add(new LabelSetFieldImpl(op.getMetaVariable(), op.getLabel(), 0, true, true, true));        
        op = mapping.getProperty("upc");
        flds.add(new LabelSetFieldImpl(op.getMetaVariable(), op.getLabel(), 0, true, true, true));        
        setLevelFields(12,flds);

        // level 13
        flds = new Vector();
        mapping = map.getTypeMapping(RSMConstants.FIXTURE_SPEC);
        op = mapping.getProperty("name");
        flds.add(new LabelSetFieldImpl(op.getMetaVariable(), op.getLabel(), 0, true, true, true));        
        op = mapping.getProperty("id");
        flds.add(new LabelSetFieldImpl(op.getMetaVariable(), op.getLabel(), 0, true, true, true));        
        setLevelFields(13,flds);
 
        // level 14
        flds = new Vector();
        mapping = map.getTypeMapping(RSMConstants.SUBFIXTURE_SPEC);
        op = mapping.getProperty("name");
        flds.add(new LabelSetFieldImpl(op.getMetaVariable(), op.getLabel(), 0, true, true, true));        
        op = mapping.getProperty("id");
        flds.add(new LabelSetFieldImpl(op.getMetaVariable(), op.getLabel(), 0, true, true, true));        
        setLevelFields(14,flds);

        // level 101
        flds = new Vector();
        mapping = map.getTypeMapping(RSMConstants.MERCH_ASS);
        op = mapping.getProperty("name");
        flds.add(new LabelSetFieldImpl(op.getMetaVariable(), op.getLabel(), 0, true, true, true));        
        op = mapping.getProperty("desc");
        flds.add(new LabelSetFieldImpl(op.getMetaVariable(), op.getLabel(), 0, true, true, true));        
        setLevelFields(101,flds);
      
        // Every level starts with its caption off.
        for (int i=0; i<m_levels.length; i++) {
        	m_levelCaptions.put(m_levels[i]+"", false);
        }

    }
    /**
     * Constructor used to create a clone of a labelset.
     * @param name
     * @param isDefault
     * @param lsToDup
     */
    public LabelSetImpl(String name, boolean isDefault, RSMLabelSet lsToDup)  {
        // Only the name, default flag, level fields and captions come from lsToDup. The id stays
        // -1 and the description stays empty. The Vectors and the caption Properties are copied,
        // while the field objects inside the Vectors are shared with lsToDup.
        m_name=name;
        m_isDefault=isDefault;
        initLevelVector();
        int[] copyLevels = lsToDup.getLevels();
        for(int i=0;i<copyLevels.length;i++){
        	int lvl = copyLevels[i];
        	Vector srcFields = lsToDup.getLevelFields(lvl);
        	setLevelFields(lvl, srcFields == null ? null : new Vector(srcFields));
        }
        Properties caps = new Properties();
        caps.putAll(lsToDup.getLevelCaptions());
        setLevelCaptions(caps);
    }
    
    

	// Overrides of methods in RSMLabelSet
	public boolean captionLevelIsSet(int level) {
		boolean caption = false;
		// A level with no entry counts as off. The value is parsed through toString, so both a
		// stored Boolean and a string such as "TRUE" work.
		Object o = m_levelCaptions.get(Integer.toString(level));
		if (o != null) {
			caption = new Boolean(o.toString()).booleanValue();
		}
		return caption;
	}

	public void setLevelCaption(int level, boolean isSet) {
		m_levelCaptions.put((level)+"", new Boolean(isSet));
	
	}

	/**
	 * Returns the live map, so changes made through it change this labelset.
	 */
	public Properties getLevelCaptions() {
		return m_levelCaptions;
	}
	
	private void setLevelCaptions(Properties levelCaptions) {
		m_levelCaptions = levelCaptions;
	}


	// object levels covered by a labelset
	public static int[] m_levels = {
		4,
		5,
		7,
		6,
		1,
		2,
		3,
		8,
		9,
		10,
		11,
		13,
		14,
		12,	
		101};
	
	private void initLevelVector() {
	}

	/**
	 * Relabels each given field as "<object display name> <property label>" when its meta variable
	 * matches a property of objectLevel, ignoring case. The first match wins and fields with no
	 * match keep their label. rsmServer is set only by the server constructor. Without it, the
	 * exception is printed and no label changes.
	 */
	public void getDefaultLabels(int objectLevel, Vector flds){

		try{
			RSMTypeMap map = rsmServer.getObjectManager().getTypeMap();
			RSMTypeMapping typeMapping = map.getTypeMapping(objectLevel);
			ArrayList fields = typeMapping.getProperties();
	
			if(fields == null){
				return;
			}
			// Go through the fields vector. Then, find the corresponding label for it.
			for (int i = 0; i < flds.size(); i++) { // flds is only the default labelset fields that get passed in.
				RSMLabelSetField field = (RSMLabelSetField) flds.get(i);
				String metaVarName = field.getMetaVarName();
				boolean found = false;
				for (int j = 0; j < fields.size() && !found; j++) { // fields is the RSMObjectProperty objects
					RSMObjectProperty property = (RSMObjectProperty) fields.get(j);
	
					if (metaVarName.equalsIgnoreCase(property.getMetaVariable())) {
						field.setLabel(ClientUtils.getObjectDisplayName(rsmServer, objectLevel) + " " + property.getLabel());
						found = true;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
	}
		

	
	/**
	* @return Labelset name
	*/
	public String getName() {
	return m_name;
	}
	
	/**
	* @param n labelset name
	*/
	public void setName(String n) {
		// Null is stored as "", so getName never returns null after this setter.
		if(n == null){
			n = "";
		}
	    m_name=n;
	}
	
	/**
	* @return Labelset description
	*/
	public String getDesc() {
		// A null from the ResultSet constructor is turned into "" on first read.
		if(m_desc == null){
			m_desc = "";
		}
	    return m_desc;
	}
	
	/**
	* @param n labelset description
	*/
	public void setDesc(String n) {
		if(n == null) n ="";
	    m_desc=n;
	}
	
	/**
	* @return labelset id
	*/
	public long getId() {
	return m_labelset_id;
	}

	/**
	* @param id labelset id
	*/
	public void setId(long id) {
	    m_labelset_id=id;
	}

	/**
	* @param isDefault labelset isdefault
	*/
	public void setDefaultvalue(boolean isDefault) {
	    m_isDefault=isDefault;
	}
	
	/**
	* @return isDefault value
	*/
	public boolean isDefaultvalue(){
	    return m_isDefault;
	}	
	
	/**
	* @param isDefault labelset isdefault
	*/
	public void setAsDefault(boolean isDefault) {
	    m_isDefault=isDefault;
	}
	
	/**
	* @return isDefault value
	*/
	public boolean isDefault(){
	    return m_isDefault;
	}	

	/**
	 * @param level The planograder level
	 * @param fields Vector of fields 
	 */
	public void setLevelFields(int level,Vector fields){
		// Null is stored as an empty Vector. A level that was never set still returns null from
		// getLevelFields.
		if(fields == null) fields = new Vector();
		m_labelSetFields.put(Integer.toString(level),fields);
	}

	/**
	 * @param level The planograder level
	 * @return Vector of fields for the planograder level
	 */
	public Vector getLevelFields(int level){
		return (Vector) m_labelSetFields.get(Integer.toString(level));
	}

	/**
	 * @param level the planogram level
	 * @param addLabels vector of fields to add
	 */
	public void addLevelFields(int level,Vector addLabels){
		// Appends into the existing Vector in place. When the level has none yet, addLabels itself
		// is stored.
		Vector curLabelFields = getLevelFields(level);
		if(curLabelFields == null){
			setLevelFields(level,addLabels);
		}else{
			for(int i =0;i<addLabels.size();i++){
				curLabelFields.add(addLabels.get(i));
			}
			setLevelFields(level,curLabelFields);
		}
	}

	/**
	 * Returns the shared static array in its fixed order (4, 5, 7, 6, 1, ...), not sorted. Writing
	 * into it changes the levels for every labelset.
	 */
	public int[] getLevels(){
		return m_levels;
	}
	
	public String toString() {
		return getName();
	}

	/**
	 * Orders by name without regard to case and compares against o's toString, so any object can
	 * be passed. Any exception, for example from a null name, is printed and the two are treated
	 * as equal (0).
	 */
	public int compareTo(Object o) {
		try {
	        String s1 = this.toString();
	    	String s2 = o.toString();
	    	String first = s1.toUpperCase();
	    	String second = s2.toUpperCase();
	
	        int rc = first.compareTo(second);
	        return rc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	
	
}
