package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Plain serializable value object. Unset numeric fields are -1, and the three display flags
 * default to true.
 */
public class LabelSetFieldImpl implements Serializable, RSMLabelSetField
{
    private static final long serialVersionUID = 1L;

    private long       m_field_id    = -1;
    private int        m_level       = -1;
    private long       m_labelset_id = -1;
    private String     m_label       = "";
    private String     m_metavar_name= "";
    private boolean    m_isBold      = false;
    private boolean    m_hasOwnLine  = false;
    private int        m_position    = -1;
    private boolean    m_isOnTooltip = true;
    private boolean    m_isOnMessageLine = true;
    private boolean    m_isOnLabel   = true;

    /**
     * Default constructor.
     */
    public LabelSetFieldImpl()
    {

    }

    public LabelSetFieldImpl(ResultSet rs) throws SQLException{
    	// A failed column read is passed to the caller, so no partially filled object is
    	// returned.
    	try {
            // let's save the level and label set id
            m_level = (int)rs.getDouble("lvl");
            // Read as double and cast, so any fraction is dropped (12.9 becomes 12). Values beyond
            // int range clamp before widening to long. A NULL column reads as 0, not -1.
            m_labelset_id = (int)rs.getDouble("ls_id");
            // let's save the map file field id.
            m_field_id = (int)rs.getDouble("field_id");
            // let's get the position
            m_position = rs.getInt("position");
            // let's get the meta var name
            m_metavar_name = rs.getString("logical_name");
            // let's get the label
            m_label = rs.getString("label");
            // let's get the bold info.
            String bold = rs.getString("bold");
            // Only "y" or "Y" sets bold; NULL or any other value leaves it false.
            if(bold != null && bold.equalsIgnoreCase("y")){
            	m_isBold = true;
            }
            // let's get the own line info.
            String own_line = rs.getString("own_line");
            if(own_line!= null && own_line.equalsIgnoreCase("y")){
            	m_hasOwnLine = true;
            }
            // let's get the tool tip info
            String on_tooltip = rs.getString("on_tooltip");
            // Three-way handling: NULL keeps the default true, "y" or "Y" gives true, and any
            // other value gives false.
            if(on_tooltip!= null){
            	if(on_tooltip.equalsIgnoreCase("y")){
            		m_isOnTooltip = true;
            	}else{
            		m_isOnTooltip = false;
            	}
            }
            // let's get the message line info
            String on_msg_line = rs.getString("on_msg_line");
            if(on_msg_line!= null){
            	if(on_msg_line.equalsIgnoreCase("y")){
            		m_isOnMessageLine = true;
            	}else{
            		m_isOnMessageLine = false;
            	}
            }
            // let's get the on label info
            String on_label = rs.getString("on_label");
            if(on_label!= null){
            	if(on_label.equalsIgnoreCase("y")){
            		m_isOnLabel = true;
            	}else{
            		m_isOnLabel = false;
            	}
            }
        }
        catch (SQLException err) {
            throw err;
        }
    }
    /**
     * Bold and own-line stay false. Ids and level stay -1. Null strings are stored as given.
     */
    public LabelSetFieldImpl(String metavar_name, String label, int position, boolean on_label, boolean on_msg_line, boolean on_tooltip){
        m_metavar_name = metavar_name;
        m_label = label;
        m_position = position;
        m_isOnTooltip = on_tooltip;
        m_isOnMessageLine = on_msg_line;
        m_isOnLabel = on_label;
    }
    /**
     * Constructor with meta var name, label, position and display flags.
     */
    public LabelSetFieldImpl(String metavar_name, String label, int position, boolean bold, boolean own_line, boolean on_label, boolean on_msg_line, boolean on_tooltip)
    {
        m_metavar_name = metavar_name;
        m_label = label;
        m_isBold = bold;
        m_hasOwnLine = own_line;
        m_position = position;
        m_isOnTooltip = on_tooltip;
        m_isOnMessageLine = on_msg_line;
        m_isOnLabel = on_label;

    }

    /**
     * Gets the field name.
     */
    public String getMetaVarName()
    {
        return m_metavar_name;
    }

    /**
     * Sets the field name.
     */
    public void setMetaVarName(String n)
    {
        // Null is stored as "", so the getter never returns null after this setter.
        if (n == null) n = "";
        m_metavar_name = n;
    }

    /**
     * Gets the field name.
     */
    public String getMetavarname()
    {
        // Second accessor pair for the same field as getMetaVarName/setMetaVarName.
        return m_metavar_name;
    }

    /**
     * Sets the field name.
     */
    public void setMetavarname(String n)
    {
        if (n == null) n = "";
        m_metavar_name = n;
    }

    /**
     * Gets the label.
     */
    public String getLabel()
    {
        return m_label;
    }

    /**
     * Sets the label.
     */
    public void setLabel(String l)
    {
        if (l == null) l = "";
        m_label = l;
    }

    /**
     * Gets the field id.
     */
    public long getId()
    {
        return m_field_id;
    }

    /**
     * Set the field id.
     */
    public void setId(long id)
    {
        m_field_id = id;
    }

    /**
     * Gets the label set id.
     */
    public long getLabelSetId()
    {
        return m_labelset_id;
    }
    /**
     * Set the label set id.
     */
    public void setLabelSetId(long id)
    {
        m_labelset_id = id;
    }
    /**
     * Gets the level.
     */
    public int getLevel()
    {
        return m_level;
    }
    /**
     * Sets the level.
     */
    public void setLevel(int level)
    {
        m_level = level;
    }
    /**
     * Returns true if the text must be bold.
     */
    public boolean isBold()
    {
        return m_isBold;
    }

    /**
     * Sets the bold attribute.
     */
    public void setBold(boolean bold)
    {
        m_isBold = bold;
    }

    /**
     * Returns true if the text must start on a new line.
     */
    public boolean hasOwnLine()
    {
        return m_hasOwnLine;
    }
    /**
     * Returns true if the text must start on a new line.
     */
    public boolean isOwnline()
    {
        // Same value as hasOwnLine.
        return m_hasOwnLine;
    }
    /**
     * Sets the own line attribute.
     */
    public void setOwnLine(boolean ownLine){
    	m_hasOwnLine = ownLine;
    }
    /**
     * Gets the position.
     * This attribute is useful when ordering of the metavar is important.
     */
    public int getPosition()
    {
        return m_position;
    }
    /**
     * Sets the position.
     */
    public void setPosition(int position){
    	m_position = position;
    }
    /**
     * No constructor sets this, so it always starts false.
     */
    private boolean m_captioning = false;
    /**
     * Returns true if the text is going to be used in the caption.
     */
    public boolean isCaptioning()
    {
        return m_captioning;
    }
    /**
     * Sets the captioning attribute.
     */
    public void setCaptioning(boolean v){
    	m_captioning = v;
    }
    /**
     * True unless a constructor or setter cleared it.
     */
    public boolean getIsOnLabel() {
    	return m_isOnLabel;
    }
    public void setIsOnLabel (boolean onLabel) {
    	m_isOnLabel = onLabel;
    }
    public boolean getIsOnTooltip() {
    	return m_isOnTooltip;
    }
    public void setIsOnTooltip (boolean onTT) {
    	m_isOnTooltip = onTT;
    }
    public boolean getIsOnMessageLine() {
    	return m_isOnMessageLine;
    }
    public void setIsOnMessageLine (boolean onML) {
    	m_isOnMessageLine = onML;
    }
}
