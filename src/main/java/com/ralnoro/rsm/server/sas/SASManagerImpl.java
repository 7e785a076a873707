/*
 * Serves SAS job management over RMI. Jobs are ".sas" files kept in one subdirectory per job type
 * under the report directory, and streams are files named "<uuid>.<type>" in the JVM temp
 * directory. The constructor builds the type-to-directory map once, and listing, creation, rename
 * and type queries go through it, while delete and update check that the job file's canonical
 * parent is one of its directories. Create, delete, rename and update require authorization level
 * 4 and broadcast a server notification to other clients through the user wrapper. Execution goes
 * to the batch or IOM adapter according to the "rsm.sas.mode" server property.
 */
package com.ralnoro.rsm.server.sas;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.sas.RSMSASJob;
import com.ralnoro.rsm.rmi.sas.RSMSASJobResults;
import com.ralnoro.rsm.rmi.sas.RSMSASManager;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Implementation of the RSMSASManager interface.
 */
public class SASManagerImpl extends UnicastRemoteObject implements RSMSASManager {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Session holder that supplies the authorization level, the user context for execution and the
	 * notification channel to other clients.
	 */
	private UserWrapper m_wrapper = null;
	private File m_report_dir = null;
	/**
	 * Keys are lower-case type names and values are directories; lookups lower-case the caller's
	 * type, so "Store" and "store" match. Hashtable enumeration order is unspecified, so lists
	 * built from this map have no fixed order.
	 */
	private Hashtable m_type_dirs = new Hashtable();
	private ResourceBundle m_bundle = RSMUtils.getResourceBundle();
	
	public SASManagerImpl(UserWrapper wrapper) throws RemoteException{
		m_wrapper = wrapper;
		/* Set up the output directories for the jobs */

		m_report_dir = RSMUtils.getReportDir();

		// Each block creates the directory only if it is absent and registers it; an existing
		// directory is reused with its files.
		String p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "adhoc");
		File rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("adhoc", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "company");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("company", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "region");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("region", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "district");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("district", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "store");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("store", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "dept");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("dept", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "area");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("area", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "section");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("section", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "pog");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		// Some keys differ from their folder names: "planogram" maps to "pog", and the three spec
		// types below map to "prodspec", "fixspec" and "subfixspec". Callers must pass the key,
		// not the folder name.
		m_type_dirs.put("planogram", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "fixture");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("fixture", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "subfixture");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("subfixture", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "product");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("product", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "prodspec");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("product_spec", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "fixspec");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("fixture_spec", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "subfixspec");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("subfixture_spec", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "merchandise");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("merchandise", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "batch");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("batch", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "plan_group");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("plan_group", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "plan_master");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("plan_master", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "plan_version");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("plan_version", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "assortment");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("assortment", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "cluster_set");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("cluster_set", rp);

		p = RSMUtils.joinPath(m_report_dir.getAbsolutePath(), "cluster");
		rp = new File(p);
		if(!rp.exists()) rp.mkdir();
		m_type_dirs.put("cluster", rp);

	}

	/**
	 * @see RSMSASManager#isSASAvailable()
	 */
	public boolean isSASAvailable() throws java.rmi.RemoteException{
		return false;
	}
	
	/**
	 * @see RSMSASManager#getAvailableJobs(java.lang.String, java.util.Locale)
	 */
	public Vector getAvailableJobs(String typeFilter, Locale lcl) throws Exception {
		// A null filter collects jobs of every type; a named filter must be a map key after
		// lower-casing, else the localized InvalidJobType message is thrown. For example, "Store"
		// reads the "store" directory.
		Vector jobs = new Vector();
		if(typeFilter != null){
			File dir = (File) m_type_dirs.get(typeFilter.toLowerCase());
			if(dir == null) throw new Exception(m_bundle.getString("InvalidJobType.txt"));
			readJobDir(jobs, dir, typeFilter.toLowerCase(), lcl);
		}else{
			Enumeration e = m_type_dirs.keys();
			while(e.hasMoreElements()){
				String type = e.nextElement().toString();
				File dir = (File) m_type_dirs.get(type);
				readJobDir(jobs, dir, type, lcl);
			}
		}
		return jobs;
	}
	
	private void readJobDir(Vector jobs, File dir, String typeFilter, Locale lcl){
		File[] files = dir.listFiles();
		// listFiles returns null when the directory is missing or unreadable, and that type then
		// contributes no jobs.
		if(files != null){
			for(int i=0; i < files.length; i++){
				File f = files[i];
				// The suffix test is case-sensitive, so "report.SAS" is not listed.
				if(f.getAbsolutePath().endsWith(".sas")){

					RSMSASJob job = new RSMSASJob(f.getName(), f.getPath(), typeFilter, lcl);

					// The job is added before its code is read, so a file that fails to read or
					// parse is still listed, only without parameters, and the error is just
					// printed.
					jobs.add(job); //this adds the job to the vector

                    try {
						FileInputStream is = new FileInputStream(f);
						String code = RSMUtils.getStreamString(is, "UTF-8");
						is.close();
						
						// Parameters are parsed from the file text, decoded as UTF-8, using the
						// caller's locale.
						Vector parms = RSMUtils.getParameters(lcl, code); //this fetches all the parm nodes in the code file

						job.setParameters(parms);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}
		}
	}
	
	/**
	 * @see RSMSASManager#executeAdapterJob(java.lang.Object, RSMSASJob, java.util.Properties)
	 */
	public RSMSASJobResults executeAdapterJob(Object targetObject, RSMSASJob job, Properties inParms) throws java.rmi.RemoteException {
		// RSMUtils.processParms is run on the incoming properties against the job's declared
		// parameters before dispatch; anything it throws propagates to the caller.
		RSMUtils.processParms(inParms, job.getParameters());
		// The mode is read on every call, defaults to "batch" and is compared ignoring case; any
		// value other than "batch" or "iom" yields the BadExecutionMode error.
		String mode = ServerCore.getServerProperty("rsm.sas.mode", "batch");
		if(mode.equalsIgnoreCase("batch"))
			return BatchAdapter.executeAdapterJobBatch(m_wrapper.getUserContext(), targetObject, job, inParms);
		else if(mode.equalsIgnoreCase("iom"))
			return IOMAdapter.executeAdapterJobIOM(m_wrapper.getUserContext(), targetObject, job, inParms);
		else
			throw new java.rmi.RemoteException(m_bundle.getString("BadExecutionMode.txt"));
	}

	/**
	 * @see RSMSASManager#executeSASCode(java.lang.Object, java.lang.String, java.util.Properties)
	 */	
	public RSMSASJobResults executeSASCode(Object targetObject, String inCode, Properties inParms) throws java.rmi.RemoteException {
		// Same mode selection as executeAdapterJob, but the raw code is passed on without
		// parameter processing.
		String mode = ServerCore.getServerProperty("rsm.sas.mode", "batch");
		if(mode.equalsIgnoreCase("batch"))
			return BatchAdapter.executeSASCodeBatch(m_wrapper.getUserContext(), targetObject, inCode, inParms);
		else if(mode.equalsIgnoreCase("iom"))
			return IOMAdapter.executeSASCodeIOM(m_wrapper.getUserContext(), targetObject, inCode, inParms);
		else
			throw new java.rmi.RemoteException(m_bundle.getString("BadExecutionMode.txt"));
	}

	/**
	 * @see RSMSASManager#newSASJob(java.lang.String, java.lang.String)
	 */
	public RSMSASJob newSASJob(String name, String type) throws java.rmi.RemoteException{
		// The level must equal AUTH_LEVEL4 exactly; this check sits outside the try, so its
		// message is not rewrapped.
		if(m_wrapper.getAuthLevel() != RSMConstants.AUTH_LEVEL4)
			throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));
		try{

			// A null type defaults to "adhoc"; the job keeps the type as given, while the
			// directory lookup lower-cases it.
			if(type == null) type = "adhoc";
			File dir = (File) m_type_dirs.get(type.toLowerCase());
			if(dir == null) throw new Exception(m_bundle.getString("InvalidJobType.txt"));
			// For example, name "weekly" with type "Store" becomes "<report
			// dir>/store/weekly.sas".
			String newPath = RSMUtils.joinPath(dir.getAbsolutePath(), name + ".sas");
			File nf = new File(newPath);
			if(nf.exists()) throw new Exception(RSMUtils.formatMessage("UniqueNameRequired.fmt.txt", name));
			// Opening and closing the stream creates an empty file; an existing name was rejected
			// above, so nothing is overwritten.
			FileOutputStream out = new FileOutputStream(nf);
			out.close();

			RSMSASJob job = new RSMSASJob(nf.getName(), nf.getAbsolutePath(), type);

			/* Notify other connected clients about the change */
			Properties parms = new Properties();
			parms.put("sasJob", job);
			m_wrapper.fireServerNotification("addSASJob", parms);
			return job;
		}catch(Exception e){
			// Only the message crosses to the client; the original exception type and stack trace
			// are dropped.
			throw new java.rmi.RemoteException(e.getMessage());
		}
	}
	
	/**
	 * @see RSMSASManager#deleteSASJob(RSMSASJob)
	 */
	public boolean deleteSASJob(RSMSASJob job) throws java.rmi.RemoteException{
		if(m_wrapper.getAuthLevel() != RSMConstants.AUTH_LEVEL4)
			throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));

		/* Resolve the job file from its path */
		String jobPath = job.getJobPath();
		File nf = new File(jobPath);
		if(!nf.exists()) throw new java.rmi.RemoteException(RSMUtils.formatMessage("JobNotExists.fmt.txt", job.getJob()));
		// The file must exist and its canonical parent must be one of the type directories, so a
		// path that leads elsewhere, for example through "..", is refused.
		if(!isInJobDir(nf)) throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));

		/* Notify other connected clients about the change */
		Properties parms = new Properties();
		parms.put("sasJob", job);
		// Clients are notified before the delete, so the notice goes out even when delete returns
		// false.
		m_wrapper.fireServerNotification("deleteSASJob", parms);
		return nf.delete();
	}

	/**
	 * @see RSMSASManager#renameSASJob(RSMSASJob, java.lang.String)
	 */
	public RSMSASJob renameSASJob(RSMSASJob job, String newName) throws java.rmi.RemoteException{
		if(m_wrapper.getAuthLevel() != RSMConstants.AUTH_LEVEL4)
			throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));

		/* Quick check for bad parameter data */
		if( newName.indexOf("/") >= 0 || newName.indexOf("\\") >= 0 ||
			newName.indexOf(":") >= 0 || newName.indexOf("*") >= 0 ||
			newName.indexOf("?") >= 0 || newName.indexOf("\"") >= 0 ||
			newName.indexOf("<") >= 0 || newName.indexOf(">") >= 0 ||
			newName.indexOf("%") >= 0 || newName.indexOf("#") >= 0 ||
			newName.indexOf("|") >= 0){
				throw new java.rmi.RemoteException(m_bundle.getString("BadJobCharacters.txt"));
		}
		// The characters refused above include both path separators and the drive colon, so the
		// new name cannot leave the type directory.
		try{
			
			/* Determine output file to create */
			File dir = (File) m_type_dirs.get(job.getJobType().toLowerCase());
			// An unknown job type is reported as the generic failure rather than InvalidJobType.
			if(dir == null) throw new Exception(m_bundle.getString("GenericSASFailure.txt"));
			String newPath = RSMUtils.joinPath(dir.getAbsolutePath(), newName + ".sas");
			File nf = new File(newPath);
			if(nf.exists()) throw new Exception(RSMUtils.formatMessage("UniqueNameRequired.txt", newName));

			/* Figure out real filename for renamed object */
			String oldPath = RSMUtils.joinPath(dir.getAbsolutePath(), job.getJob() + ".sas");
			// The old file is rebuilt from the type directory and the job name rather than from
			// the job's stored path.
			File cf = new File(oldPath);
			// This RemoteException is caught below and rewrapped with the same message.
			if(!cf.exists()) throw new java.rmi.RemoteException(RSMUtils.formatMessage("JobNotExists.txt", job.getJob()));
			// renameTo returning false, for example when the target appeared in the meantime, is
			// reported as the generic failure.
			if(!cf.renameTo(nf)) throw new Exception(m_bundle.getString("GenericSASFailure.txt"));

			/* Notify other connected clients about the change */
			RSMSASJob nj = new RSMSASJob(nf.getName(), nf.getAbsolutePath(), job.getJobType());
			Properties parms = new Properties();
			parms.put("oldJob", job);
			parms.put("newJob", nj);
			m_wrapper.fireServerNotification("renameSASJob", parms);
			return nj;
		}catch(Exception e){
			throw new java.rmi.RemoteException(e.getMessage());
		}
	}
	
	/**
	 * @see RSMSASManager#updateSASJob(RSMSASJob, RSMStream)
	 */
	public boolean updateSASJob(RSMSASJob job, RSMStream codeStream) throws java.rmi.RemoteException{
		if(m_wrapper.getAuthLevel() != RSMConstants.AUTH_LEVEL4)
			throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));
		try{
			
			/* Check to see if we're overwriting an existing file */
			File cf = new File(job.getJobPath());
			if(!cf.exists()) throw new java.rmi.RemoteException(RSMUtils.formatMessage("JobNotExists.txt", job.getJob()));
			// Same containment rule as deleteSASJob: the canonical parent must be a registered
			// type directory.
			if(!isInJobDir(cf)) throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));

			/* Copy the data to the local file */
			RSMStreamAdapter adapter = new RSMStreamAdapter(codeStream);
			// FileOutputStream truncates the file, so the whole job code is replaced by the
			// stream's content.
			RSMUtils.copyStream(adapter, new FileOutputStream(cf));

			/* Notify other connected clients about the change */
			Properties parms = new Properties();
			parms.put("sasJob", job);
			m_wrapper.fireServerNotification("updateSASJob", parms);
			return true;
		}catch(Exception e){
			throw new java.rmi.RemoteException(e.getMessage());
		}
	}

	/**
	 * @see RSMSASManager#getJobTypes()
	 */
	public Vector getJobTypes() throws java.rmi.RemoteException{
		// Returns map keys, so clients see "planogram", not the folder name "pog".
		Vector v = new Vector();
		Enumeration e = m_type_dirs.keys();
		while(e.hasMoreElements()){
			v.add(e.nextElement().toString());
		}
		return v;
	}

	/**
	 * @see RSMSASManager#getCompiledCode(String, Object, java.util.Properties)
	 */
	public String getCompiledCode(String inCode, Object target, Properties parms) throws java.rmi.RemoteException{
		try{
			// Compiles with the session's user context; failures reach the client as a
			// RemoteException carrying only the message.
			return RSMUtils.compileSASCode(m_wrapper.getUserContext(), inCode, target, parms, false);
		}catch(Exception e){
			throw new java.rmi.RemoteException(e.getMessage());
		}
	}

	/**
	 * @see RSMSASManager#removeStream(java.lang.String, java.lang.String)
	 */
	public void removeStream(String uuid, String type) throws java.rmi.RemoteException{
		// A null uuid or type is ignored without error.
		if(uuid == null || type == null){
			return;
		}
		try{
			File tdir = new File(System.getProperty("java.io.tmpdir"));
			type = type.toLowerCase();
			uuid = uuid.toLowerCase();
			// listFiles returns null if the temp directory cannot be read; the loop then throws,
			// which surfaces as a RemoteException.
			File[] list = tdir.listFiles();
			for(int i=0; i < list.length; i++){
				// Both parts match ignoring case, and every match is deleted: uuid "ABC" with type
				// "csv" removes "abc.csv", "abc-2.CSV" and also "abcdef.csv". The result of each
				// delete is ignored.
				if(list[i].getName().toLowerCase().endsWith(type) && list[i].getName().toLowerCase().startsWith(uuid)){
					list[i].delete();
				}
			}
		}catch(Exception e){
			throw new java.rmi.RemoteException(e.getMessage());
		}
	}

	/**
	 * @see RSMSASManager#removeStreamTypes(java.lang.String)
	 */
	public void removeStreamTypes(String type) throws java.rmi.RemoteException{
		// An empty type would match every file, since every name ends with "", so it is rejected
		// here.
		if(type == null || type.length() == 0){
			return;
		}
		try{
			File tdir = new File(System.getProperty("java.io.tmpdir"));
			type = type.toLowerCase();
			File[] list = tdir.listFiles();
			for(int i=0; i < list.length; i++){
				// Only the suffix is tested, across the whole temp directory, so type "csv"
				// deletes every file ending in "csv" whatever its uuid.
				if(list[i].getName().toLowerCase().endsWith(type)){
					list[i].delete();
				}
			}
		}catch(Exception e){
			throw new java.rmi.RemoteException(e.getMessage());
		}
	}

	/**
	 * @see RSMSASManager#registerStream(java.lang.String, java.lang.String, RSMStream)
	 */
	public void registerStream(String uuid, String type, RSMStream stream) throws java.rmi.RemoteException{
		try{
			File tdir = new File(System.getProperty("java.io.tmpdir"));
			// The name is resolved and checked before any file is opened; an existing stream with
			// the same uuid and type is truncated and replaced.
			File sfile = resolveStreamFile(tdir, uuid, type);
			FileOutputStream os = new FileOutputStream(sfile);
			RSMStreamAdapter adapter = new RSMStreamAdapter(stream);
			RSMUtils.copyStream(adapter, os);
		}catch(Exception e){
			throw new java.rmi.RemoteException(e.getMessage());
		}
	}

	 /**
     * @see RSMSASManager#getStream(java.lang.String, java.lang.String)
     */
	public RSMStream getStream(String uuid, String type) throws java.rmi.RemoteException{
		try{
			File tdir = new File(System.getProperty("java.io.tmpdir"));
			File tf = resolveStreamFile(tdir, uuid, type);
			if(!tf.exists()) throw new Exception("Unable to resolve stream " + uuid + "." + type);
			FileInputStream is = new FileInputStream(tf);
			// The input stream is handed to RSMStreamImpl and not closed here; the file remains
			// until removeStream or removeStreamTypes deletes it.
			return new RSMStreamImpl(is);
		}catch(Exception e){
			throw new java.rmi.RemoteException(e.getMessage());
		}
	}

	private static File resolveStreamFile(File tdir, String uuid, String type) throws Exception{
		// Canonical forms resolve "." and ".." segments and symbolic links, so both sides of the
		// comparison below are real locations.
		File base = tdir.getCanonicalFile();
		String sfile = RSMUtils.joinPath(tdir.getAbsolutePath(), uuid + "." + type);
		File f = new File(sfile).getCanonicalFile();
		// The file's parent must be exactly the temp directory: a uuid of "../etc" or "a/b" places
		// it elsewhere and is refused.
		if(!base.equals(f.getParentFile())) throw new Exception("Unable to resolve stream " + uuid + "." + type);
		return f;
	}

	private boolean isInJobDir(File f){
		try{
			// Compares the canonical parent with each canonical type directory; any exception
			// during this check yields false, which callers treat as denial.
			File parent = f.getCanonicalFile().getParentFile();
			Enumeration e = m_type_dirs.elements();
			while(e.hasMoreElements()){
				if(((File) e.nextElement()).getCanonicalFile().equals(parent)) return true;
			}
		}catch(Exception e){
		}
		return false;
	}
}
