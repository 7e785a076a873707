/*
 * Serializable bean that carries one facet entry: a display value and its raw form, an id, a type,
 * a count, a numeric min/max range and a lookup flag. It has no logic of its own. Each field has a
 * matching getter and setter and is package-private, so classes in this package can also set the
 * fields directly.
 */
package com.ralnoro.rsm.server;

import java.io.Serializable;

public class FacetInfo implements Serializable
{
   private static final long serialVersionUID = 1L;
   /**
    * The min and max are set independently, and nothing checks that min stays at or below max.
    */
   double m_maxValue;
   double m_minValue;
   String m_value;
   String m_rawValue;
   int m_count;
   String m_type;
   /**
    * The explicit false matches the Java default, so a new instance is not a lookup until setLkup
    * is called.
    */
   boolean m_lkup = false;
   String m_id;

   public String getId()
   {
      return m_id;
   }

   public void setId(String x)
   {
      m_id = x;
   }

   public String getRawValue()
   {
      return m_rawValue;
   }

   public String getValue()
   {
      return m_value;
   }

   public void setRawValue(String rawValue)
   {
      m_rawValue = rawValue;
   }

   public void setValue(String m_value)
   {
      this.m_value = m_value;
   }

   public int getCount()
   {
      return m_count;
   }

   public void setCount(int m_count)
   {
      this.m_count = m_count;
   }

   public void setType(String type)
   {
      m_type = type;
   }

   public String getType()
   {
      return m_type;
   }

   public double getMaxValue()
   {
      return m_maxValue;
   }

   public double getMinValue()
   {
      return m_minValue;
   }

   public void setMaxValue(double x)
   {
      m_maxValue = x;
   }

   public void setMinValue(double x)
   {
      m_minValue = x;
   }

   public boolean getLkup()
   {
      return m_lkup;
   }

   public void setLkup(boolean lkup)
   {
      m_lkup = lkup;
   }
}
