package com.ralnoro.rsm.rmi.sas;

import java.io.Serializable;
import java.util.Locale;
import java.util.Vector;

/**
 * RSMSASJob provides the storage mechanism for
 * information about the SAS Job.  It is the storage 
 * mechanism used by the SAS Manager interface.
 */
public class RSMSASJob implements Comparable, Serializable 
	{
    /**
     * Any Vector set through setParameters must hold Serializable elements, or serializing the job
     * fails.
     */
    private static final long serialVersionUID=1L;
    private String  m_job = "";
    private String  m_job_path = "";
    private String  m_job_desc = "";
    /**
     * A job made with the no-argument constructor stays "adhoc" until setJobType is called.
     */
    private String  m_type = "adhoc";
    private Vector  m_parms = null;
        
    /**
     * Constructor
     */
    public RSMSASJob()
    {
    }
    
    /**
     * Constructor
     *
     * @param job       Name of SAS Job to create
     * @param path      The path to the job on the server
     * @param type      Type of job
     */
    public RSMSASJob(String job, String path, String type) 
    {
        // Removes every ".sas" match, not just a trailing one: "report.sas" becomes "report",
        // "my.sasdata.sas" becomes "mydata". A null job throws NullPointerException.
        m_job = job.replaceAll("\\.sas","");
        m_job_path = path;
        // The description starts as the stripped name; toString and compareTo both use it.
        m_job_desc = m_job;
        m_type = type;
    }
    
    /**
     * Constructor
     *
     * @param job       Name of SAS Job to create
     * @param path      The path to the job on the server
     * @param type      Type of job
     * @param lcl       The locale
     */
    public RSMSASJob(String job, String path, String type, Locale lcl) 
    {
        // Same setup as the three-argument constructor.
        m_job = job.replaceAll("\\.sas","");
        m_job_path = path;
        m_job_desc = m_job;
        m_type = type;
    }
    
    /**
     * getJob - gets the name of the job
     *
     * @return String  The name of the job
     */
    public String getJob()
    {
        return m_job;
    }
    
    /**
     * getJobType - gets the type of the job
     *
     * @return String  The type of the job
     */
    public String getJobType()
    {
        return m_type;
    }
    
    /**
     * getJobPath - gets the path of the job
     *
     * @return String  The path of the job
     */
    public String getJobPath()
    {
        return m_job_path;
    }
    
    /**
     * getJobDesc - gets the description of the job
     *
     * @return String  The description of the job
     */
    public String getJobDesc()
    {
        return m_job_desc;
    }
    
    /**
     * setJob - sets the job name
     *
     * @param job The name of the job
     */
    public void setJob(String job)
    {
        // Does not refresh the description; call setJobDesc afterwards, or toString and sorting
        // keep the old name.
        m_job = job.replaceAll("\\.sas","");
    }
    
    /**
     * setJobType - sets the job type
     *
     * @param type The type of job
     */
    public void setJobType(String type)
    {
        m_type = type;
    }
    
    /**
     * setJobPath - sets the job path
     *
     * @param path The path of the job
     */
    public void setJobPath(String path)
    {
        m_job_path = path;
    }
    
    /**
     * setJobDesc - sets the description of the job
     */
    public void setJobDesc()
    {
        // Copies the current stripped name, so it must follow setJob to pick up a new name.
        m_job_desc = getJob();
    }
    
    /**
     * toString - performs toString
     *
     * @return String   The String in question
     */
    public String toString()
    {
        return m_job_desc;
    }
    
    /**
     * compareTo - compare two jobs by description
     *
     * @param o The object to compare to
     * @return int    0 = equal, > 0 = greater, < 0 = lesser
     */
    public int compareTo( Object o )
    {
        // A null or non-RSMSASJob argument throws NullPointerException or ClassCastException.
        RSMSASJob jo = (RSMSASJob)o;
        // Case-sensitive String order of the descriptions, not of the names or paths.
        return m_job_desc.compareTo( jo.getJobDesc() );
    }
	 
	 public void setParameters(Vector parms)
	 {
		  // Stores the given Vector itself, with no copy, so later changes by the caller show
		  // through.
		  m_parms = parms;
	 }
	 
	 public Vector getParameters()
	 {
		  return (m_parms);
	 }
}
