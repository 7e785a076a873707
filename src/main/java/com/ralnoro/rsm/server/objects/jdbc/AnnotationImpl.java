/*
 * Represents a note attached to another object. The row constructor takes its own id from note_id,
 * builds the moniker of the annotated object from the lvl and id columns, and resolves the author
 * key to a display name through the server security manager. Text, subject, type, style, rotation
 * and end coordinates are kept as string properties. Numeric getters parse these on each read,
 * returning 0 for a blank value and -1 when parsing fails. Annotations sort by modified time.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMAnnotation;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.ServerCore;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AnnotationImpl extends BaseImpl implements RSMAnnotation
{
    private static final long serialVersionUID = 1L;
    private String m_author = "";
    private String m_object = "";
    

    public AnnotationImpl()
    {
    }
    
    /**
     * This constructor stores the user id, while the row constructor stores the display name, so
     * getAuthor text depends on which constructor was used.
     */
    public AnnotationImpl(long author_key)
    {
        try
        {
            m_author = ServerCore.getSecurityManager().getUser(author_key).getUserId();
        }
        catch (Exception e)
        {
            // Any failure in the lookup, including a missing user, leaves a placeholder such as
            // "Deleted User # 42" for key 42, and construction still succeeds.
            m_author = "Deleted User # " + author_key;
            e.printStackTrace();
        }
    }
    

    /**
     * @param ctxt
     * @param rs
     * @throws SQLException
     */
    public AnnotationImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
    {
        cinit(ctxt, rs);

        m_id = rs.getLong("note_id");

        /*
         * build moniker based on type and id
         */
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);

        int level = rs.getInt("lvl");
        long id = rs.getLong("id");

        // The lvl column is passed as the type code, so the annotated object's moniker is built
        // the same way as any object's moniker of that level.
        m_object = JDBCManagerUtils.makeMoniker(level, id);

        try
        {
            m_author = ServerCore.getSecurityManager().getUser(rs.getInt("author")).getDisplayName();
        }
        catch (Exception e)
        {
            // The author column is read a second time here so that the placeholder carries the key
            // that failed.
            m_author = "Deleted User # " + rs.getInt("author");
            e.printStackTrace();
        }
    }

    /**
     * 
     * Returns the object type code
     * 
     * @return int
     */
    public int getType()
    {
        return RSMConstants.ANNOTATION;
    }

    public String getAnnotationType()
    {
        return getProperty("type", "");
    }


    public String getAuthor()
    {
        return m_author;
    }

    public void setAuthor(String author)
    {
        this.m_author = author;
    }


    /**
     * The result has three cases: a missing property uses the default "-1" and parses to -1, a
     * blank value gives 0, and non-numeric text such as "abc" is caught and gives -1.
     */
    public long getAuthorKey()
    {
        try
        {
            String s = getProperty("author", "-1");
            if (s.trim().length() <= 0)
                return 0;
            return Long.parseLong(s);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }

    }

    public String getObject()
    {
        return m_object;
    }

    public String getSubject()
    {
        return getProperty("subject", "");
    }

    /**
     * A null type is stored as an empty string, so getAnnotationType never returns null for a
     * value set here.
     */
    public void setAnnontationType(String type)
    {
        if (type == null)
            type = "";
        setProperty("type", type);
    }

    public void setObject(String obj)
    {
        this.m_object = obj;
    }

    public void setSubject(String subject)
    {
        if (subject == null)
            subject = "";
        setProperty("subject", subject);
    }


    public String getSubType()
    {
        return getProperty("subtype", "");
    }

    public String getStyle()
    {
        return getProperty("style", "");
    }

    public double getXEnd()
    {
        try
        {
            // A missing property or blank text gives 0, and unparsable text gives -1, so a stored
            // -1 cannot be told apart from a parse failure; the Y, Z and rotation getters follow
            // the same rule.
            String s = getProperty("x_coord_end", "0");
            if (s.trim().length() <= 0)
                return 0;
            return Double.parseDouble(s);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }

    }

    public double getYEnd()
    {
        try
        {
            String s = getProperty("y_coord_end", "0");
            if (s.trim().length() <= 0)
                return 0;
            return Double.parseDouble(s);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
    }

    public double getRotation()
    {
        try
        {
            String s = getProperty("rotation", "0");
            if (s.trim().length() <= 0)
                return 0;
            return Double.parseDouble(s);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
    }
    
    public double getZEnd()
    {
        try
        {
            String s = getProperty("z_coord_end", "0");
            if (s.trim().length() <= 0)
                return 0;
            return Double.parseDouble(s);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
    }

    public void setSubType(String subtype)
    {
        // The concatenation turns a null argument into the text "null", unlike setSubject and
        // setText, which store an empty string.
        setProperty("subtype", "" + subtype);
    }

    public void setStyle(String style)
    {
        setProperty("style", "" + style);
    }


    public void setRotation(double rot)
    {
        // The double is kept as its string form, for example 1.5 becomes "1.5", and getRotation
        // parses it back with Double.parseDouble.
        setProperty("rotation", "" + rot);
    }
    
    public void setXEnd(double xend)
    {
        setProperty("x_coord_end", "" + xend);
    }
    

    public void setYEnd(double yend)
    {
        setProperty("y_coord_end", "" + yend);
    }    
    
    public void setZEnd(double zend)
    {
        setProperty("z_coord_end", "" + zend);
    }
    
    
    public String getText()
    {
        return getProperty("text", "");
    }
    
    
    public void setText(String text)
    {
        if (text == null)
            text = "";
        setProperty("text", text);
    }
    

    public String toString()
    {
        return this.m_author;
    }
    
    /**
     * Ordering follows getModified; any failure, such as an argument that is not an RSMObject or a
     * null modified time, is printed and returns -1.
     */
    public int compareTo(Object o)
    {
        try
        {
            RSMObject ro = (RSMObject) o;
            return getModified().compareTo(ro.getModified());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
    }
    
}
