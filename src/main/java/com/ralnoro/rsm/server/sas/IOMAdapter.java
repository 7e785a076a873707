/*
 * Runs SAS code through an IOM workspace connection from WSCacheManager instead of a command-line
 * process. Both public entry points end in runSASCode. Job files are read as UTF-8 text and
 * compiled with RSMUtils.compileSASCode before being submitted. Log text, listing text and the
 * _WEBOUT and _WEBMETA filerefs are copied into local temp files, and each file is reopened as an
 * RSMStreamImpl inside an RSMSASJobResults. Callers of the two execute methods see any failure as
 * a RemoteException carrying only the original message.
 */
package com.ralnoro.rsm.server.sas;

import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.sas.RSMSASJob;
import com.ralnoro.rsm.rmi.sas.RSMSASJobResults;
import com.ralnoro.rsm.server.ServerCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Properties;

public class IOMAdapter {

    /**
     * Compile a SAS code block, run it using the IOM interface into SAS, and
     * return the results as streams.
     */
    public static RSMSASJobResults executeSASCodeIOM(RSMUserContext ctxt, Object targetObject, String inCode, Properties inParms)
	    throws RemoteException {

	try {
	    // Compilation uses the caller's context, target object and parameters. A failure here or
	    // in runSASCode reaches the caller with its message but not its type or stack.
	    String sasCode = RSMUtils.compileSASCode(ctxt, inCode, targetObject, inParms, false);
		
	    return runSASCode(sasCode);

	}
	catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}

    }

    /**
     * Run a prepared job through the IOM interface.
     */
    public static RSMSASJobResults executeAdapterJobIOM(RSMUserContext ctxt, Object targetObject, RSMSASJob job, Properties inParms)
	    throws RemoteException {

	try {

	    // Read in the job code.
	    FileInputStream is = new FileInputStream(job.getJobPath());
	    // The whole job file is loaded into memory before delegating, so an unreadable job path
	    // surfaces as a RemoteException.
	    String sasCode = RSMUtils.getStreamString(is, "UTF-8");
		
	    // Run the code.
	    return executeSASCodeIOM(ctxt, targetObject, sasCode, inParms);

	}
	catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}

    }

    /**
     * runs the actual SAS Code.
     */
    public static RSMSASJobResults runSASCode(String sasCode) throws Exception {

	// Declared outside the try so the catch block can return the connection to WSCacheManager when
	// a later step fails.
	IWorkspace workspace = null;

	try {
	    // Get a temporary file directory.
	    File tempDir = RSMUtils.getTempDir();

	    // Local SAS properties.
	    Properties p = ServerCore.getServerProperties();

	    // Create the streams.
	    File[] outputFiles = new File[2];

	    // Metadata output (_WEBMETA).
	    outputFiles[0] = File.createTempFile("rsm_sas_" + System.currentTimeMillis(), ".tmp", tempDir);
	    // Each output file is created, truncated to empty and marked for deletion at JVM exit, so
	    // a returned stream has a file to read even when SAS writes nothing to it.
	    FileOutputStream emptyStream = new FileOutputStream(outputFiles[0]);
	    emptyStream.close();
	    outputFiles[0].deleteOnExit();

	    // Data output (_WEBOUT).
	    outputFiles[1] = File.createTempFile("rsm_sas_" + System.currentTimeMillis(), ".tmp", tempDir);
	    emptyStream = new FileOutputStream(outputFiles[1]);
	    emptyStream.close();
	    outputFiles[1].deleteOnExit();

	    // Prepare the log and print files.
	    File sasLogFile = File.createTempFile("rsm_sas_" + System.currentTimeMillis(), ".log", tempDir);
	    emptyStream = new FileOutputStream(sasLogFile);
	    emptyStream.close();
	    sasLogFile.deleteOnExit();

	    File sasPrintFile = File.createTempFile("rsm_sas_" + System.currentTimeMillis(), ".lst", tempDir);
	    emptyStream = new FileOutputStream(sasPrintFile);
	    emptyStream.close();
	    sasPrintFile.deleteOnExit();

	    //
	    // Point the stream markers at the TEMP fileref.
	    //
	    String rs = "\"\\$\\$STREAM1\\$\\$\"";
	    // Only the quoted form is matched, with the double quotes included: FILENAME x
	    // "$$STREAM1$$"; becomes FILENAME x TEMP;, and an unquoted marker is left as it is.
	    sasCode = sasCode.replaceAll(rs, "TEMP");
	    rs = "\"\\$\\$STREAM2\\$\\$\"";
	    sasCode = sasCode.replaceAll(rs, "TEMP");

	    // IOM Server properties.
	    Properties serverProperties = new Properties();
	    
	    // Get the host machine.
	    serverProperties.put("host", p.getProperty("rsm.sas.iom.server", "localhost"));
	    
	    // Check for the IOM port.
	    serverProperties.put("port", p.getProperty("rsm.sas.iom.port", "8591"));
	    
	    // The protocol.
	    serverProperties.put("protocol", p.getProperty("rsm.sas.iom.protocol", "bridge"));
	    
	    // The user name.
	    serverProperties.put("userName", p.getProperty("rsm.sas.iom.user", ""));
	    
	    // The password.
	    serverProperties.put("password", p.getProperty("rsm.sas.iom.password", "PASSWORD_PLACEHOLDER"));

	    // Get a connection.
	    workspace = WSCacheManager.getConnection(serverProperties);

	    // Get the language service.
	    ILanguageService langService = workspace.LanguageService();

	    // Submit the code.
	    langService.Submit(sasCode);

	    // Get the log and print outputs.
	    OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(sasLogFile), "UTF-8");
	    PrintWriter out = new PrintWriter(w);

	    String dat = null;

	    try {

		// Log text is pulled in chunks of up to 32767 characters until FlushLog returns null or an
		// empty string. An error partway through is only printed, so the run continues with a
		// partial log instead of failing.
		dat = langService.FlushLog(32767);
		while (dat != null && dat.length() > 0) {
		    out.write(dat);
		    dat = langService.FlushLog(32767);
		}

	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }

	    w.close();
	    out.close();

	    // The listing output is drained into the print file in the same way.
	    w = new OutputStreamWriter(new FileOutputStream(sasPrintFile), "UTF-8");
	    out = new PrintWriter(w);

	    try {

		dat = langService.FlushList(32767);
		while (dat != null && dat.length() > 0) {
		    out.write(dat);
		    dat = langService.FlushList(32767);
		}
	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }

	    w.close();
	    out.close();

	    // Get the file service.
	    IFileService fileService = workspace.FileService();

	    // Declare the objects outside the loops.
	    IFileref fileRef = null;
	    FileOutputStream outStream = null;
	    OctetSeqHolder data = null;
	    IBinaryStream sasStream = null;

	    // Copy the _WEBOUT data stream.
	    try {

		// _WEBOUT is read in 4096-byte blocks until a read leaves data.value null or empty, and
		// the bytes are copied into outputFiles[1]. Unlike the log copy, a failure here aborts the
		// run.
		fileRef = fileService.UseFileref("_WEBOUT");

		sasStream = fileRef.OpenBinaryStream(StreamOpenMode.StreamOpenModeForReading);

		data = new OctetSeqHolder();

		sasStream.Read(4096, data);

		outStream = new FileOutputStream(outputFiles[1]);

		while (data.value != null && data.value.length != 0) {
		    outStream.write(data.value);
		    sasStream.Read(4096, data);
		}

	    }
	    catch (Exception e) {
		throw e;
	    }
	    finally {

		// Close errors are printed and swallowed so they do not replace an exception already
		// propagating from the copy.
		try {
		    sasStream.Close();
		    outStream.close();
		}
		catch (Exception e2) {
		    e2.printStackTrace();
		}

	    }

	    // Copy the _WEBMETA metadata stream.
	    try {

		// The _WEBMETA fileref is copied into outputFiles[0] by the same loop.
		fileRef = fileService.UseFileref("_WEBMETA");

		sasStream = fileRef.OpenBinaryStream(StreamOpenMode.StreamOpenModeForReading);

		data = new OctetSeqHolder();

		sasStream.Read(4096, data);

		outStream = new FileOutputStream(outputFiles[0]);

		while (data.value != null && data.value.length != 0) {
		    outStream.write(data.value);
		    sasStream.Read(4096, data);
		}

	    }
	    catch (Exception e) {
		throw e;
	    }
	    finally {

		try {
		    sasStream.Close();
		    outStream.close();
		}
		catch (Exception e2) {
		    e2.printStackTrace();
		}

	    }

	    // Close the connection.
	    WSCacheManager.closeConnection(workspace);

	    // Create streams for return.
	    RSMStream lstream = new RSMStreamImpl(new FileInputStream(sasLogFile));
	    RSMStream pstream = new RSMStreamImpl(new FileInputStream(sasPrintFile));
	    // RSMSASJobResults receives data, log, print and metadata in that order, the same argument
	    // order that BatchAdapter uses.
	    RSMStream rstream = new RSMStreamImpl(new FileInputStream(outputFiles[1]));
	    RSMStream mstream = new RSMStreamImpl(new FileInputStream(outputFiles[0]));

	    // Return the results.
	    RSMSASJobResults results = new RSMSASJobResults(rstream, lstream, pstream, mstream);

	    return results;

	}
	catch (Exception e) {

	    // workspace is non-null only after getConnection has returned, so failures before that
	    // point skip the close. The original exception is rethrown unchanged.
	    if (workspace != null)
		WSCacheManager.closeConnection(workspace);

	    throw e;

	}

    }

}
