/*
 * Holds the server-side state shared by RSM domain objects: a Properties table with lowercase
 * keys, plus per-type defaults taken from the type mapping. Most accessors (coordinates, name, id,
 * version, timestamps) read and write through getProperty and setProperty. The constructor and
 * cinit look up the RSMTypeMapping for getType() and fill the type names and map defaults, and
 * cinit also loads values from a JDBC row. Keys may arrive prefixed with "@typename.", which
 * getProperty and setProperty strip and mergeProperties adds back when copying into a parent's
 * tables. Further helpers filter properties by read authorization, ask the server to recalculate
 * them, and check whether an image is reachable remotely or on disk.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.mapfile.DBMapping;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.server.ServerCore;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import java.util.Base64;

/**
 * This class implements the base functionality of all RSM objects
 */
public class BaseImpl implements RSMObject, Serializable, Cloneable, Comparable
{
  /**
   * Read once when the class loads: it is true only when the MemoryDebug system property equals
   * "true", ignoring case; finalize uses it to decide whether to print a release note.
   */
  public static boolean memInfo = Boolean.getBoolean( "MemoryDebug" );

  private int dbLevel = -1;

  long mast_id;


  private static final long serialVersionUID = 1L;

  public boolean isUnderConstruction()
  {
    return underConstruction;
  }

  public void setUnderConstruction(boolean uc)
  {
    underConstruction = uc;
  }

  /**
   * Reads x_coord, or "0" (or the map default) when absent. A blank value gives 0, and an
   * unparseable one prints the stack trace and returns -1; for example "abc" yields -1 while ""
   * yields 0. getY, getZ, getWidth and getHeight follow the same rules for their own keys.
   */
  public double getX()
  {
    try
    {
      String s = getProperty("x_coord", "0");
      if(s.trim().length() <= 0)
        return 0;
      return Double.parseDouble(s);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return -1;
    }
  }

  public double getY()
  {
    try
    {
      String s = getProperty("y_coord", "0");
      if(s.trim().length() <= 0)
        return 0;
      return Double.parseDouble(s);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return -1;
    }
  }

  public double getZ()
  {
    try
    {
      String s = getProperty("z_coord", "0");
      if(s.trim().length() <= 0)
        return 0;
      return Double.parseDouble(s);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return -1;
    }
  }

  public double getWidth()
  {
    try
    {
      String s = getProperty("width", "0");
      if(s.trim().length() <= 0)
        return 0;
      return Double.parseDouble(s);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return -1;
    }
  }

  public double getHeight()
  {
    try
    {
      String s = getProperty("height", "0");
      if(s.trim().length() <= 0)
        return 0;
      return Double.parseDouble(s);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * Unlike the getters above, a blank depth returns -1, and an unparseable value throws
   * NumberFormatException to the caller instead of being caught.
   */
  public double getDepth()
  {
    String s = getProperty("depth", "0");
    if(s.trim().length() > 0)
      return Double.parseDouble(s);
    return -1;
  }

  /**
   * Stores Java's decimal text of the double, so 2 becomes "2.0" and 1.5 becomes "1.5"; the
   * setters below do the same for their own keys.
   */
  public void setX(double d)
  {
    setProperty("x_coord", "" + d);
  }

  public void setY(double d)
  {
    setProperty("y_coord", "" + d);
  }

  public void setZ(double d)
  {
    setProperty("z_coord", "" + d);
  }

  public void setWidth(double d)
  {
    setProperty("width", "" + d);
  }

  public void setHeight(double d)
  {
    setProperty("height", "" + d);
  }

  public void setDepth(double d)
  {
    setProperty("depth", "" + d);
  }

  /**
   * Drops every property whose read authorization exceeds the given level.
   *
   * @param ht property mappings keyed by lower case name
   * @param auth_level the caller's authorization level
   */
  public void setAuthLevel(HashMap ht, int auth_level)
  {
    // A fresh table is built and swapped in at the end, so entries are dropped without changing
    // the old Properties while its keys are being enumerated.
    Properties p = new Properties();
    Enumeration e = getProperties().keys();
    while(e.hasMoreElements())
    {
      try
      {
        String key = e.nextElement().toString();
        String v = getProperties().getProperty(key, "");
        // Mappings are looked up by lowercase name; a key with no mapping is always kept.
        RSMObjectProperty pm = (RSMObjectProperty) ht.get(key.toLowerCase());
        if(pm != null)
        {
          // Only a read level strictly above the caller's drops the key: readAuth 5 with
          // auth_level 3 is removed, while readAuth 3 is kept.
          if(pm.getReadAuth() > auth_level)
          {
            continue;
          }
        }
        p.setProperty(key, v);
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }
    m_props = p;
  }

  private boolean underConstruction = false;

  protected String m_moniker = "";
  /**
   * Creation time in milliseconds; isDirty uses it and finalize prints it. clone copies the field,
   * so a copy keeps the original's birth time.
   */
  public long m_birth_time = System.currentTimeMillis();

  public BaseImpl()
  {
    try
    {
      // Type names and map defaults are loaded only when the server log exists; otherwise the
      // object starts with empty names and no defaults.
      if(ServerCore.getLog() != null)
      {
        // getType() dispatches on the runtime class even inside this constructor, so the mapping
        // chosen is the one for the concrete object's type value.
        RSMTypeMapping map =
          RSMUtils.getTypeMap().getTypeMapping(getType());
        if(map != null)
        {
          m_type_name = map.getTypeName();
          m_display_type_name = map.getDisplayName();
          ArrayList v = map.getProperties();
          for(int idx = 0; idx < v.size(); idx++)
          {
            RSMObjectProperty op = (RSMObjectProperty) v.get(idx);
            String mapDefault = op.getMapDefault();
            // Only non-blank defaults are recorded, keyed by the logical name as given;
            // getProperty later lets them override a caller's default.
            if(mapDefault != null)
            {
              mapDefault = mapDefault.trim();
              if(mapDefault.length() != 0)
              {
                defProps.put(op.getLogicalName(), mapDefault);
              }
            }
          }
        }
        try
        {
          // m_props is still empty at this point, so this reads the map default or the epoch
          // string and writes it into m_props as a real value.
          String mod = getProperty("modified", "1970-01-01 00:00:00.0");
          // replace an ISO 'T' date/time separator with a blank
          mod = mod.replaceAll("T", " ");
          setProperty("modified", mod);
        }
        catch(Exception e)
        {

        }
      }
    }
    catch(Exception e)
    {
       e.printStackTrace();
    }
  }

  protected String m_type_name = "";
  protected String m_display_type_name = "";
  protected String userid = "";
  RSMUserContext userContext = null;

  /**
   * Re-resolves the type names. Only when both a mapping and a row exist does it replace m_props
   * with the values JDBCManagerUtils reads from the ResultSet; a failure in either step is printed
   * and leaves the earlier state in place.
   */
  protected void cinit(RSMUserContext ctxt, ResultSet rs)
  {
    RSMTypeMapping map = null;
    try
    {
      map =
        RSMUtils.getTypeMap().getTypeMapping(getType());

      if(map != null)
      {
        m_type_name = map.getTypeName();
        m_display_type_name = map.getDisplayName();
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      if(map != null && rs != null)
      {
        m_props = JDBCManagerUtils.getObjectProperties(ctxt, map, rs);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public int compareTo(Object o)
  {
    // Orders by the uppercased toString of both sides, so "ab - x" and "AB - X" compare as 0; o
    // may be any object but must not be null.
    return toString().toUpperCase().compareTo(o.toString().toUpperCase());
  }

  public String toString()
  {
    String id = getId();
    String n = getName();
    String rv = "";
    // With both parts present the result is "id - name", each part trimmed.
    if(id != null && n != null && id.length() > 0 && n.length() > 0)
    {
      return id.trim() + " - " + n.trim();
    }

    // Otherwise the id wins over the name, and a blank choice is shown as "<NULL>".
    if(id != null && id.length() > 0)
    {
      rv = id;
    }
    else
    {
      rv = n;
    }

    if(rv.trim().length() == 0)
    {
      return "<NULL>";
    }

    return rv;
  }

  public String getDescription()
  {
    return getProperty("desc", "");
  }

  public void setDescription(String d)
  {
    if(d == null)
    {
      d = "";
    }
    setProperty("desc", d);
  }


  public String getMoniker()
  {
    return m_moniker;
  }

  public String getName()
  {
    return getProperty("name", "");
  }

  public void setName(String n)
  {
    if(n == null)
    {
      n = "";
    }
    setProperty("name", n);
  }

  /** Getter for property Type.
   * @return Value of property Type.
   */
  public int getType()
  {
    // Base objects report -1; the type names, the map defaults and the "@typename." prefix
    // handling all derive from this value.
    return -1;
  }

  public int getObjectType()
  {
    return getType();
  }

  public String getTypeName()
  {
    // The four fixed types always get these literal names. Any other type takes the mapping's
    // name, and when none was loaded the number itself is cached as both names; for example, type
    // 42 gives "42".
    switch(getType())
    {
      case RSMConstants.PRODUCT_SPEC : return "product_spec";
      case RSMConstants.FIXTURE_SPEC : return "fixture_spec";
      case RSMConstants.SUBFIXTURE_SPEC : return "subfixture_spec";
      case RSMConstants.ASSIGNMENT : return "assignment";
      default:
        {
          if(m_type_name == null
            || m_type_name.length() == 0)
          {
            m_type_name = getType() + "";
            m_display_type_name = getType() + "";
          }
          return m_type_name;
        }

    }
  }

  public String getMappingTypeName()
  {
    // Looks the mapping up on every call instead of using the cached m_type_name, so it reflects
    // the mapping even for the four fixed types.
    RSMTypeMapping mapping =
      RSMUtils.getTypeMap().getTypeMapping(getType());
    return mapping.getTypeName();
  }

  /**
	 * Database id key
	 */
  protected long m_id = 0;
  /**
	 * Gets the database specific id for this object
	 * 
	 * @return the key
	 */
  public long getKey()
  {
    return m_id;
  }
  /**
	 * Sets the database specific id for this object
	 * 
	 * @param id
	 */
  public void setKey(long id)
  {
    m_id = id;
  }


  protected Timestamp m_modified = null;

  /** Getter for property modified.
   * @return Value of property modified.
   */
  public Timestamp getModified()
  {
    try
    {
      // The value comes from the properties, not from m_modified. A date without a time part gets
      // " 00:00:00.0" appended so Timestamp.valueOf accepts it.
      String mod = getProperty("modified", "1970-01-01 00:00:00.0");
      // replace an ISO 'T' date/time separator with a blank
      mod = mod.replaceAll("T", " ");
      String ts = mod;
      if(ts.indexOf(" ") == -1)
      {
        ts = ts + " 00:00:00.0";
      }
      return Timestamp.valueOf(ts);
    }
    catch(Exception e)
    {
      // Any unparseable value yields the current time rather than null. For example, after
      // setModified(null) the stored "" becomes " 00:00:00.0", fails to parse and lands here.
      return new Timestamp(System.currentTimeMillis());
    }
  }

  /** Setter for property modified.
   * @param t New value of property modified.
   */
  public void setModified(Timestamp t)
  {
    // m_modified keeps the Timestamp object, while getModified reads the property text; a null
    // timestamp is stored as "" by setProperty.
    m_modified = t;
    setProperty("modified", t == null ? null : t.toString());
  }

  protected int m_version = 1;

  /** Getter for property version_id.
   * @return Value of property version_id.
   */
  public int getVersion()
  {
    // A stored value that is not an integer, such as "1.0", makes this throw
    // NumberFormatException.
    return Integer.parseInt(getProperty("version_id", "1"));
  }

  /** Setter for property version_id.
   * @param x New value of property version_id.
   */
  public void setVersion(int x)
  {
    setProperty("version_id", x + "");
  }

  public boolean isDirty()
  {
    // Delegates the check to JDBCManagerUtils using this object's creation time.
    return JDBCManagerUtils.isDirty(m_birth_time);
  }

  /**
   * m_props holds the object's own values under lowercase keys; defProps holds the non-blank map
   * defaults that getProperty prefers over a caller's default.
   */
  protected Properties m_props = new Properties();
  protected Properties defProps = new Properties();

  /** Getter for property m_props.
   * @return Value of property m_props.
   */
  public Properties getProperties()
  {
    // Returns the live table, so a caller's changes alter this object directly.
    return m_props;
  }

  public Properties getDefProps()
  {
    return defProps;
  }

  public void setProperties(Properties props)
  {
    // Keeps the given reference, so the caller and this object share the same entries afterwards.
    m_props = props;
  }

  /** Getter for a single property; a default from the map file overrides defvalue.
   * @return Value of the property.
   */
  public String getProperty(String prop, String defvalue)
  {
    // Let's accept all lower case of the property for now
    // in case the format is not right.
    prop = prop.toLowerCase();
    // The prefix is stripped after lowercasing, so for type name "assignment" a key
    // "@Assignment.Name" reads the plain "name" entry.
    prop = prop.replaceAll("@" + this.getTypeName() + "\\.", "");

    // A non-blank map default replaces the caller's defvalue, so getProperty("x", "5") returns the
    // map default whenever x is unset.
    String mapDefault = defProps.getProperty(prop);
    if(mapDefault != null && mapDefault.trim().length() > 0)
    {
      defvalue = mapDefault;
    }
    Object object = m_props.get(prop);
    if(object == null)
      object = defvalue;
    // Null is returned only when the key is missing, no map default exists and defvalue is null.
    if(object == null)
      return null;
    return object.toString();
  }

  /** Getter for a single property formatted by the type mapping.
   * @return Formatted value of the property.
   */
  public String getFormattedProperty(
    RSMUserContext ctxt,
    RSMTypeMapping mapping,
    String prop,
    String defvalue,
    Locale lcl,
    boolean localizeCurrency)
  {
    // Let's accept all lower case of the property for now
    // in case the format is not right.
    prop = prop.toLowerCase();
    prop = prop.replaceAll("@" + this.getTypeName() + "\\.", "");

    // mapping must be non-null. A null locale falls back to the JVM default, and a null result
    // from formatValue falls back to the unformatted value.
    String value = getProperty(prop, defvalue);
    if(lcl == null)
      lcl = Locale.getDefault();
    value = mapping.formatValue(ctxt, lcl, prop, value, localizeCurrency);
    if(value == null)
      return getProperty(prop, defvalue);
    return value;
  }

  /** Setter for a single property.
   * @param val New value of the property.
   */
  public void setProperty(String key, String val)
  {
    // A null key is ignored, and a null value is stored as "" because Properties cannot hold null
    // values.
    if(key == null)
    {
      return;
    }
    if(m_props != null)
    {
      if(val == null)
      {
        val = "";
      }
      // Let's accept all lower case of the property for now
      // in case the format is not right.
      key = key.toLowerCase();
      // Keys are normalized exactly as in getProperty, so a value written in any case or with the
      // "@typename." prefix is found again.
      key = key.replaceAll("@" + this.getTypeName() + "\\.", "");
      m_props.setProperty(key, val);
    }
  }

  public String getDisplayTypeName()
  {
    return m_display_type_name;
  }

  public void setMoniker(String s)
  {
    m_moniker = s;
  }

  public void setMasterId(long x)
  {
    mast_id = x;
  }


  public long getMasterId()
  {
    return mast_id;
  }

  public String getId()
  {
    return getProperty("id", "");
  }

  public void setId(String id)
  {
    setProperty("id", id);
  }

  private static DBMapping dbMap = null;


  protected boolean getCanActOnObject(Connection c, int type, int action) throws RemoteException
  {
    // Every action is allowed here; the connection, type and action arguments are not consulted.
    return true;
  }

  public Object clone() throws CloneNotSupportedException
  {
    // Object.clone copies fields shallowly, so here the copy gets its own property table, while
    // defProps and the other references stay shared with the original.
    BaseImpl copy = (BaseImpl)super.clone();
    Properties p = (Properties)this.getProperties().clone();
    copy.m_props = p;
    return copy;
  }


  /**
   * Copies the relevant properties and defaults, prefixed with "@typename.", into p and d.
   *
   * @param p
   * @param d
   */
  public void mergeProperties(Properties p, Properties d)
  {
    String key = "";
    String val = "";
    try
    {
      // Current values go to p and map defaults go to d, each key prefixed with "@typename." so
      // entries from several types can coexist; type name "assignment" turns "name" into
      // "@assignment.name". JDBCManagerUtils decides for each key whether it is copied.
      Enumeration e = m_props.keys();
      while(e.hasMoreElements())
      {
        try
        {
          key = e.nextElement().toString();
          val = m_props.get(key).toString();
          key = "@" + this.getTypeName() + "." + key;
          if(JDBCManagerUtils.isParentPropertyRelevant(this, key))
            p.put(key, val);
        }
        catch(Exception ex1)
        {
          // A failure on one key is logged, and the loop moves on to the next key.
          if(key != null && val != null)
          {
            ServerCore.getLog().addDebugNote(ex1.getMessage());
            ServerCore.getLog().addDebugNote("WARNING: Merge failure for key = " + key + " with value = " + val);
          }
        }
      }
      e = defProps.keys();
      while(e.hasMoreElements())
      {
        try
        {
          key = e.nextElement().toString();
          val = defProps.get(key).toString();
          key = "@" + this.getTypeName() + "." + key;
          if(JDBCManagerUtils.isParentPropertyRelevant(this, key))
            d.put(key, val);
        }
        catch(Exception ex2)
        {
          if(key != null && val != null)
          {
            ServerCore.getLog().addDebugNote(ex2.getMessage());
            ServerCore.getLog().addDebugNote("WARNING: Default merge failure for key = " + key + " with value = " + val);
          }
        }
      }
    }
    catch(Exception ex)
    {
      // Anything escaping the per-key handlers is logged, and the method still returns normally.
      ServerCore.getLog().addDebugException(ex);
    }
    return;
  }

  boolean validateImage(String image)
  {

    // Becomes true once any remote host, the local images folder or resolveImage finds the image;
    // a null or blank name returns false.
    boolean tickled = false;
    //validate image
    if(image != null
      && image.trim().length() > 0)
    {
      // rsm.image.url is a comma-separated list of base URLs. Each one is tried in turn, and a
      // failure on any host is swallowed.
      String imageHosts = ServerCore.getServerProperty("rsm.image.url", null);
      if(imageHosts != null
        && imageHosts.trim().length() > 0)
      {
        String[] hosts
          = imageHosts.split(",");

        for(int i = 0; i < hosts.length; i++)
        {

          String encoding = null;

          String imagefoo = image;
          // Platform path separators are turned into URL slashes before the name is appended to
          // the host.
          imagefoo = imagefoo.replace(File.separator, "/");

          // credentials in the host entry: the password part is base64 encoded
          if(hosts[i].indexOf("@") != -1)
          {

            int sep = hosts[i].indexOf("://");
            String scheme = sep == -1 ? "http://" : hosts[i].substring(0, sep + 3);
            String pair
              = hosts[i].substring(sep == -1 ? 0 : sep + 3, hosts[i].indexOf("@"));

            String pwd =
              pair.substring(pair.indexOf(":") + 1);

            try
            {
              pwd = new String(Base64.getMimeDecoder().decode(pwd));
            }
            catch(Exception e1) {}

            pair =
              pair.substring(0, pair.indexOf(":"))
                + ":"
                + pwd;

            hosts[i] =
              scheme
                + hosts[i].substring(hosts[i].indexOf("@") + 1);
            encoding = Base64.getEncoder().encodeToString(pair.getBytes());
          }
          imagefoo = hosts[i] + "/" + imagefoo;
          try
          {
            URL t = new URL(imagefoo);
            URLConnection c = t.openConnection();
            if(encoding != null)
              c.setRequestProperty("Authorization", "Basic " + encoding);
            c.connect();
            // Reachability means the response stream opened; the stream is closed straight away
            // without being read.
            try
            {
              InputStream is = c.getInputStream();
              tickled = true;
              is.close();
            }
            catch(Exception eek) {}
          }
          catch(Exception e2) {}
        }
      }

      if(!tickled)
      {
        // Local lookups are rooted at the application home's WEBROOT/images folder, with a
        // trailing separator added when missing.
        String local = RSMUtils.getAppHome().getAbsolutePath();
        if(!local.endsWith(File.separator))
        {
          local += File.separator;
        }

        //look locally
        String cacheImages = ServerCore.getServerProperty("rsm.image.cache", "true");
        // Any rsm.image.cache value other than "true" (case ignored) switches to a plain
        // file-existence check.
        boolean useImgCache = cacheImages.equalsIgnoreCase("true");
        if(!useImgCache)
        {
          local = local + "WEBROOT" + File.separator + "images" + File.separator + image;
          File nf = new File(local);
          if(nf.exists())
          {
            tickled = true;
          }
        }
        else
        {
          // look the image file up in the local image workspace
          String s = image;
          // The name is split on the platform separator, escaped for the regex. The leading parts
          // extend the folder and the last part becomes the file to find; for example, a/b/c.png
          // searches .../images/a/b for c.png. image keeps only that last part afterwards, so
          // resolveImage below receives just the file name.
          String[] parts = s.split("\\" + File.separator);
          local = local + "WEBROOT" + File.separator + "images";
          for(int i = 0; i < parts.length - 1; i++)
          {
            local = local + File.separator + parts[i];
          }
          image = parts[parts.length - 1];
          if(RSMUtils.findImageFile(local, image) != null)
          {
            tickled = true;
          }
        }
        if(!tickled)
        {
          // As a last resort the image is resolved through RSMUtils, with the cache flag passed
          // inverted.
          String externalImgPath = RSMUtils.resolveImage(this, image, !useImgCache);
          if(externalImgPath != null)
          {
            tickled = true;
          }
        }
      }
    }
    return tickled;
  }

  /**
   *  Updates the input properties and the derived properties of this object.
   */
  public boolean recalc(RSMServer svr, String properties) throws Exception
  {
    try
    {
      // Make a recalc call to get new properties.
      RSMObject o = svr.getObjectManager().recalc(this, properties);
      // The recalculated object's Properties replace this object's table wholesale; any exception
      // from the server is rethrown unchanged.
      this.setProperties(o.getProperties());
      return true;
    }
    catch(Exception e)
    {
      throw e;
    }
  }

  protected void updateProperties(RSMObject source, RSMTypeMapping map)
  {

    // Nothing changes when map is null; otherwise only keys the mapping defines are copied, and
    // extra source keys are ignored.
    Set keys = source.getProperties().keySet();

    if(map != null)
    {
      Iterator keyIter = keys.iterator();
      while(keyIter.hasNext())
      {
        String key = (String)keyIter.next();
        // update only props in map
        if(map.getProperty(key) != null)
        {
          String propValue = "";
          if(m_props.getProperty(key) != null)
          {
            propValue = m_props.getProperty(key);
          }
          // Values come through source.getProperty, so the source's key normalization and map
          // defaults apply; the current value, or "" when absent, is passed as the fallback.
          m_props.setProperty(key, source.getProperty(key, propValue));
        }
      }
    }
  }


  public double getPropertyAsDouble(String key, double defValue)
  {
    double v = 0;
    // The null default separates a missing key from a blank one. Both cases, and any text that
    // does not parse, yield defValue; "2.5" gives 2.5, but "abc" gives defValue.
    String sv = this.getProperty(key, null);
    if(sv==null || sv.trim().length()==0)
    {
      return defValue;
    }
    try
    {
      v = Double.parseDouble(sv);
    }
    catch(NumberFormatException nfe)
    {
      return defValue;
    }
    return v;
  }

  /**
	 * @param key
	 * @param defValue
	 * @return the property parsed as a long, or defValue if missing or not a number
	 */
  public long getPropertyAsLong(String key, long defValue)
  {
    long v = 0;
    String sv = this.getProperty(key, null);
    if(sv==null || sv.trim().length()==0)
    {
      return defValue;
    }
    try
    {
      // Decimal text is not accepted: "12" gives 12, but "12.0" returns defValue.
      v = Long.parseLong(sv);
    }
    catch(NumberFormatException nfe)
    {
      return defValue;
    }
    return v;
  }

  public Timestamp getPropertyAsTimestamp(String property)
  {
    try
    {
      // Unlike getModified, a missing or unparseable value yields null instead of a fallback time.
      String mod = getProperty(property, null);
      if (mod == null) return null;
      // replace an ISO 'T' date/time separator with a blank
      mod = mod.replaceAll("T", " ");
      String ts = mod;
      if(ts.indexOf(" ") == -1)
      {
        ts = ts + " 00:00:00.0";
      }
      return Timestamp.valueOf(ts);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  public boolean getDeleted()
  {
    return m_deleted;
  }

  public void setDeleted(boolean foo)
  {
    m_deleted = foo;
  }

  private boolean m_deleted;

  public int getDbLevel()
  {
    //use a static method to generate dblevel from the type on the fly
    return RSMConstants.getDBLevelFromRSMType(getType());
  }

  public void setDbLevel(int dbLevel)
  {
    this.dbLevel = dbLevel;
  }

  protected void finalize() throws Throwable
  {
    super.finalize();
    // The birth time and moniker are printed only when MemoryDebug is enabled; both property
    // tables are then cleared.
    if(memInfo)
    {
      Timestamp ts = new Timestamp(m_birth_time);
      System.out.println("NOTE: Freeing object birthed at " + ts.toString() + " - (" + getMoniker() + ")");
    }
    m_props.clear();
    defProps.clear();
  }

  public static void printObjectArrayProperty(ArrayList objects, String propName)
  {
    // Prints a header with the list size, then one line per element, using "null" as the default
    // text; every element must be an RSMObject, or a ClassCastException is thrown.
    System.out.println("****** values of " + propName + " of array of " + objects.size() + " RSMObject's ******");

    for(int i = 0; i < objects.size(); i++)
    {
      RSMObject o = (RSMObject)objects.get(i);
      System.out.println(propName + "[" + i + "]" + " = " + o.getProperty(propName, "null"));
    }
  }

  public static void printObjectArrayProperty(Vector v, String propName)
  {
    // Gives the same output as the ArrayList overload, for a Vector.
    System.out.println("****** values of " + propName + " of array of " + v.size() + " RSMObject's ******");

    for(int i = 0; i < v.size(); i++)
    {
      RSMObject o = (RSMObject)v.get(i);
      System.out.println(propName + "[" + i + "]" + " = " + o.getProperty(propName, "null"));
    }
  }
}
