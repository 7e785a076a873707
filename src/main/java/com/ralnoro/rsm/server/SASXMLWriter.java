/*
 * Writes a planogram's products, or a given list of products, as a SAS XML Library document of
 * type GENERIC, version 9.2. Each product becomes one PRODUCT element holding location, master,
 * merchandise and shelf ids, an x position and a facing count. Output goes to a Writer or
 * OutputStream given through setOutput; otherwise setup opens a temp file, and its contents come
 * back as an RSMStream. The writer and dest fields are shared between calls: each successful write
 * closes and clears them, and a failed write clears them only when a temp file was in use.
 * setObjectManager must be called before either write, because both look up product specs through
 * it.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMReader;
import com.ralnoro.rsm.rmi.objects.RSMWriter;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class provides utilities for mapping an RSMObject to SAS XML Library 9.x format.
 */

public class SASXMLWriter extends UnicastRemoteObject implements RSMWriter {

	/**
	 * Shared bundle for error messages, loaded once; if loading throws, the exception is swallowed
	 * and the field stays null.
	 */
	static ResourceBundle resourceBundle;

	static {
		try {
			resourceBundle = RSMUtils.getResourceBundle(ServerCore.class);
		} catch (Exception e) {
		}
	}

	private static final long serialVersionUID = 1L;
	/**
	 * Destination of the XML, set by setOutput or setup; each successful write closes it and
	 * resets it to null, so output given by the caller serves one document only.
	 */
	private Writer writer;
	private RSMObjectManager objMgr;
	/**
	 * Temp file behind writer when setup created it; null when the caller supplied the output, and
	 * then write returns null instead of a stream.
	 */
	File dest;

	/**
	 * 
	 * Constructor
	 * 
	 * @throws RemoteException
	 */
	public SASXMLWriter() throws RemoteException {
	}

	/**
	 * Sets the output for the writer. Values may be either a Writer or an OutputStream.
	 * 
	 * @throws RemoteException
	 * 
	 */
	public void setOutput(Object output) throws RemoteException {
		try {
			// Any other type, including null, leaves the current writer as it is.
			if (output instanceof Writer) {
				writer = (Writer) output;
			} else if (output instanceof OutputStream) {
				// Streams are wrapped as UTF-8 to match the encoding named in the XML header.
				writer = new OutputStreamWriter((OutputStream) output, "UTF-8");
			}
		} catch (Exception e) {
			// The error is printed, not thrown, so the caller is not told and the previous writer
			// stays.
			e.printStackTrace();
		}
	}

	/**
	 * Sets the properties (parameters) of the writer
	 * 
	 * @param properties
	 * @throws RemoteException
	 * 
	 */
	public void setProperties(Properties properties) throws RemoteException {
	}

	/**
	 * Sets the RSMObjectManager delegate for the writer
	 */
	public void setObjectManager(RSMObjectManager objMgr) {
		this.objMgr = objMgr;
	}

	/**
	 * Writes data using the specified moniker.
	 * 
	 * @param moniker
	 * @return RSMStream
	 * @throws RemoteException
	 * 
	 */
	public RSMStream write(String moniker) throws RemoteException {
		int updateCount = 0;
		try {
			// Ensures a writer exists before any lookups, creating a temp file when setOutput was
			// not called.
			setup();
		} catch (IOException e) {
			RemoteException re = new RemoteException(e.getMessage());
			re.initCause(e);
			throw re;
		}
		try {
			// Only planograms are accepted; any other object, or null, raises the bundle's
			// invalid-type message, which the catch below turns into a RemoteException after
			// discarding the temp file.
			RSMObject obj = objMgr.getObject(moniker);
			if (!(obj instanceof RSMPlanogram)) {
				throw new IOException(resourceBundle.getString("RSMWriter.invalidObjectTypeError.txt"));
			}

			RSMPlanogram pog = (RSMPlanogram) obj;
			// ALL_PRODUCTS requests every product on the planogram; each entry is cast to
			// RSMProduct in the loop.
			List products = objMgr.getPOGProducts(pog, RSMConstants.ALL_PRODUCTS);
			writer.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\r\n");
			writer.write("<LIBRARY type=\"GENERIC\" version=\"9.2\">\r\n");

			Iterator iter = products.iterator();
			while (iter.hasNext()) {
				RSMProduct p = (RSMProduct) iter.next();
				writer.write("<PRODUCT>\r\n");
				writer.write("<lv10loc_id>");
				// Both lv10loc_id and sh_assign carry the id of the product's sub-fixture moniker.
				writer.write(JDBCManagerUtils.getMonikerId(p.getSubFixtureMoniker()));
				writer.write("</lv10loc_id>");
				writer.write("<lv10mast_id>");
				writer.write(JDBCManagerUtils.getMonikerId(p.getSpecObject()));
				writer.write("</lv10mast_id>\r\n");
				writer.write("<lv10merch_id>");
				// The spec is fetched once per product to reach its merchandise moniker.
				RSMProductSpec rsp = (RSMProductSpec) objMgr.getObject(p.getSpecObject());
				writer.write(JDBCManagerUtils.getMonikerId(rsp.getMerchMoniker()));
				writer.write("</lv10merch_id>");
				writer.write("<sh_assign>");
				writer.write(JDBCManagerUtils.getMonikerId(p.getSubFixtureMoniker()));
				writer.write("</sh_assign>");
				writer.write("<Pos>");
				// Concatenating with the empty string renders the number in Java's default text
				// form.
				writer.write("" + p.getX());
				writer.write("</Pos>");
				writer.write("<facings>");
				writer.write("" + p.getXFacings());
				writer.write("</facings>");
				writer.write("</PRODUCT>\r\n");
				updateCount++;
			}
			writer.write("</LIBRARY>\r\n");
			writer.flush();
			// Closing and clearing the writer means the next call needs a new setOutput, or it
			// gets a temp file.
			writer.close();
			writer = null;
			// dest is cleared before returning so that discardTemp cannot later delete the file
			// the returned stream reads.
			File out = dest;
			dest = null;
			// When the caller gave the output, dest is null and nothing is returned; otherwise the
			// temp file is reopened for reading.
			return out == null ? null : new RSMStreamImpl(new FileInputStream(out));
		} catch (IOException ie) {
			// Deletes the partial temp file only when setup created one; a writer supplied by the
			// caller is left as it is.
			discardTemp();
			RemoteException re = new RemoteException(ie.getMessage());
			re.initCause(ie);
			throw re;
		}
	}

	/**
	 * Writes the list of objects using the level indicated
	 * 
	 * @param list
	 * @param level
	 * @return RSMStream
	 * @throws RemoteException
	 * 
	 */
	public RSMStream write(List list, int level) throws RemoteException {

		int updateCount = 0;

		// An empty list returns before setup, so no temp file is made and a writer set by the
		// caller stays for the next call.
		if (list.size() == 0) {
			return null;
		}

		// The level check comes before setup, so a rejected call creates no file.
		if (level != RSMConstants.PRODUCT)
			throw new RemoteException(resourceBundle.getString("RSMWriter.invalidObjectTypeError.txt"));

		try {
			setup();
		} catch (IOException e) {
			throw new RemoteException(e.getMessage(), e);
		}

		try {
			writer.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\r\n");
			writer.write("<LIBRARY type=\"GENERIC\" version=\"9.2\">\r\n");

			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				RSMProduct p = (RSMProduct) iter.next();
				Map productProperties = p.getProperties();
				writer.write("<PRODUCT>\r\n");
				writer.write("<lv10loc_id>");
				// Unlike write(String), lv10loc_id here comes from the product's ID property; a
				// missing ID is written as the text null.
				String id = (String) productProperties.get("ID");
				writer.write(id + "</lv10loc_id>\r\n");
				writer.write("<lv10mast_id>");
				writer.write(JDBCManagerUtils.getMonikerId(p.getSpecObject()));
				writer.write("</lv10mast_id>\r\n");
				writer.write("<lv10merch_id>");
				RSMProductSpec rsp = (RSMProductSpec) objMgr.getObject(p.getSpecObject());
				writer.write(JDBCManagerUtils.getMonikerId(rsp.getMerchMoniker()));
				writer.write("</lv10merch_id>");
				writer.write("<sh_assign>");
				writer.write(JDBCManagerUtils.getMonikerId(p.getSubFixtureMoniker()));
				writer.write("</sh_assign>");
				writer.write("<Pos>");
				writer.write("" + p.getX());
				writer.write("</Pos>");
				writer.write("<facings>");
				writer.write("" + p.getXFacings());
				writer.write("</facings>");
				writer.write("</PRODUCT>\r\n");
				updateCount++;
			}
			writer.write("</LIBRARY>\r\n");
			writer.flush();
			writer.close();
			writer = null;
			File out = dest;
			dest = null;
			return out == null ? null : new RSMStreamImpl(new FileInputStream(out));
		} catch (IOException ie) {
			discardTemp();
			throw new RemoteException(ie.getMessage(), ie);
		}

	}

	/**
	 * 
	 * Utility method to create a temporary file and its writer when no output was set
	 * 
	 * @throws RemoteException
	 */
	private void setup() throws RemoteException {

		try {
			if (writer == null) {
				// Runs only when no output was set; dest records the file so write can return it
				// and discardTemp can remove it.
				dest = File.createTempFile("sastmp", ".xml");
				writer = new OutputStreamWriter(new FileOutputStream(dest), "UTF-8");
			}
		} catch (IOException ie) {
			RemoteException re = new RemoteException(ie.getMessage());
			re.initCause(ie);
			throw re;
		}
	}

	/**
	 * After a failed write, closes the writer and deletes the temp file, then clears both fields
	 * so the next call starts fresh; does nothing when the output came from the caller.
	 */
	private void discardTemp() {
		if (dest != null) {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
			}
			dest.delete();
			dest = null;
			writer = null;
		}
	}

	/**
	 * This method is not implemented.
	 */
	public int write(RSMReader r) throws RemoteException {
		return 0;
	}

}
