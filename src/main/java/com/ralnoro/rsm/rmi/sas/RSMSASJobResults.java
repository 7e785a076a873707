package com.ralnoro.rsm.rmi.sas;

import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Properties;

/**
 * <code>RSMSASJobResults</code> represents the results
 * from a SAS Job execution on the <code>RSMServer</code>.
 */
public class RSMSASJobResults implements Serializable
   {
   private static final long serialVersionUID = 1L;
   private Properties         m_props = new Properties();
   private RSMStream          m_results = null;
   private RSMStream          m_log = null;
   private RSMStream          m_print = null;
   
   /**
    * Constructor
    *
    * @param results    The job results
    * @param log        The log from the job
    * @param print      The print file from the job
    * @param props      The properties from the job
    * @throws Exception
    */
   public RSMSASJobResults(RSMStream results, RSMStream log, RSMStream print, RSMStream props ) throws Exception
      {
      m_results = results;
      m_log = log;
      m_print = print;

      // With null props no file is made and getMetaProperties returns an empty Properties.
      if (props != null)
         {
         // copy the remote properties stream to a temp file, then parse key=value lines
         RSMStreamAdapter adapter = new RSMStreamAdapter(props);
         // m_props is still empty here, so the suffix is always ".txt". The prefix ends with the
         // current millis in base 36, e.g. 1000 gives "rs".
         File tf = File.createTempFile("rsm_sas_" + Long.toString(System.currentTimeMillis(), 36),
            m_props.getProperty("Extension", ".txt"));
         tf.deleteOnExit();

         RSMUtils.copyStream(adapter, new FileOutputStream(tf));
         FileInputStream is = new FileInputStream(tf);
         // Bytes are decoded as UTF-8 whatever the platform default is.
         InputStreamReader r2 = new InputStreamReader(is, "UTF-8");
         BufferedReader reader = new BufferedReader(r2);

         for (String lineStr=reader.readLine(); lineStr!=null; lineStr=reader.readLine())
            {
            // Splits at the first '=' only, so "a=b=c " gives key "a" and value "b=c". Lines
            // without '=' are skipped.
            int equalPos = lineStr.indexOf("=");
            if (equalPos != -1)
               {
               String key      = lineStr.substring( 0, equalPos );
               String value    = lineStr.substring( equalPos + 1 );
               // Only the value is trimmed; spaces around the key are kept. A repeated key
               // overwrites the earlier value.
               m_props.setProperty( key, value.trim() );
               }
            }
         reader.close();
         r2.close();
         is.close();
         tf.delete();
         }
      }
   
   /**
    * getResultFile - retrieves the stream for the
    * results
    *
    * @return RSMStream      The results stream
    */
   public RSMStream getResultFile()
      {
      return m_results;
      }
   /**
    * getPrintFile - retrieves the stream for the
    * print
    *
    * @return RSMStream      The print stream
    */
   public RSMStream getPrintFile()
      {
      return m_print;
      }
   /**
    * getLogFile - retrieves the stream for the
    * log
    *
    * @return RSMStream      The log stream
    */
   public RSMStream getLogFile()
      {
      return m_log;
      }
   /**
    * getMetaProperties - retrieves the results of the meta
    * data from the SAS job
    *
    * @return Properties     The meta data from the SAS job
    */
   public Properties getMetaProperties()
      {
      // Returns the held Properties object itself, not a copy.
      return m_props;
      }
   }
