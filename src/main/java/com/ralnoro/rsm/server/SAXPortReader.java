/*
 * Imports an XML document into the persistence manager one object level at a time, then reports
 * each object's result as an XML stream. read(RSMStream, String) spools the incoming bytes to a
 * temp file and passes to read(String), which makes a Parser pull one tag type at a time from that
 * file. Each non-empty batch goes to the matching persistence-manager write method. Tags run in
 * array order, from company down to products and then through the merchandise levels. A parent
 * moniker of a type listed in the switch skips the levels at and above it. buildStream turns the
 * collected status objects into an RSMResults document and records successful monikers for
 * getMonikers; setObjectManager must be called before any read.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.nio.charset.Charset;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * 
 * SAX Reader that supports getting the objects from SAS XML document and puts them in the Persistence Mgr.
 * 
 *
 */
public class SAXPortReader extends UnicastRemoteObject implements RSMReader, Serializable {

	List output;

	static ResourceBundle resourceBundle;
	static {
		try {
			resourceBundle = RSMUtils.getResourceBundle(ServerCore.class);
		} catch (Exception e) {
		}
	}

	/**
	 * Monikers of successful status entries from the latest buildStream; replaced on each call and
	 * null before the first.
	 */
	List monikers;

	private static final long serialVersionUID = 1L;

	/**
	 * Path of the document that read(String) parses; set by setProperties, or for stream input to
	 * a temp file that is deleted once parsing ends.
	 */
	private String xmlFile;

	private String xmlString;

	private transient Document doc;

	/**
	 * Used both to resolve the parent object and to reach the persistence manager.
	 */
	private RSMObjectManager m_objectManager;
	private transient RSMStream adapter;
	private InputStream buffer;

	/**
	 * Recreated on each read(String) with the current object manager.
	 */
	Parser m_parser;
	HashMap monikerMap;

	/**
	 * buildStream replaces this with its own temp-file stream, so a stream given through
	 * setOutputStream is overwritten.
	 */
	OutputStream m_out;

	/**
	 * 
	 * Constructor
	 * 
	 * @throws RemoteException
	 */
	public SAXPortReader() throws RemoteException {
	}

	/**
	 * 
	 * Function not supported by server.
	 * 
	 */
	public List read() throws RemoteException {
		throw new RemoteException("Method not implemented!");
	}

	/**
	 * Reads the data from the RSMStream
	 * 
	 * @param is
	 * @return RSMStream of the status results
	 * @throws RemoteException
	 */
	public RSMStream read(RSMStream is) throws RemoteException {
		return read(is, null);
	}

	/**
	 * Reads the data from the RSMStream for the specified moniker object.
	 * 
	 * @param is
	 * @param parentMoniker
	 * @return RSMStream of the status results
	 * @throws RemoteException
	 */
	public RSMStream read(RSMStream is, String parentMoniker) throws RemoteException {

		// The remote stream is copied in chunks of 10000 bytes; a read of 0 bytes writes nothing
		// and continues, and only -1 ends the copy.
		RSMStreamAdapter tadapter = new RSMStreamAdapter(is);
		File tmp = null;
		FileOutputStream fos = null;
		try {
			tmp = File.createTempFile("saxread", ".xml");
			fos = new FileOutputStream(tmp);

			byte[] bytes = new byte[10000];
			int count = 0;
			while ((count = tadapter.read(bytes)) > -1) {
				fos.write(bytes, 0, count);
			}

			fos.flush();
			fos.close();
			// The spooled file replaces any xmlFile set through setProperties.
			xmlFile = tmp.getPath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// The partial temp file is closed and removed before the error is reported.
			discardTemp(fos, tmp);
			throw new RemoteException(e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			discardTemp(fos, tmp);
			throw new RemoteException(e.getMessage(), e);
		}

		RSMStream xstream;
		try {
			// Parsing sits inside try so the spool file is deleted whether read(String) returns or
			// throws; the result stream has its own temp file, so this deletion does not touch it.
			xstream = read(parentMoniker);
		} finally {
			if (tmp != null) {
				tmp.delete();
			}
		}
		return xstream;
	}

	/**
	 * Parses the XML file below the specified parent moniker, writes the objects found to the persistence manager
	 * and returns an RSMStream of the status results.
	 * 
	 * @param parentMoniker
	 * @return RSMStream
	 * @throws RemoteException
	 */
	public RSMStream read(String parentMoniker) throws RemoteException {
		monikerMap = new HashMap();
		int otype = 0;
		// Without a parent, otype stays 0; the parent's type decides where in tags parsing starts.
		if (parentMoniker != null) {
			RSMObject parentObject = m_objectManager.getObject(parentMoniker);
			otype = parentObject.getType();
		}
		m_parser = new Parser(m_objectManager);

		List stat = new Vector();

		// Index i picks both the tag parsed and the persistence write in the switch below, so the
		// array order and the case numbers must stay aligned.
		String[] tags = { "RSMCompany", "RSMRegion", "RSMDistrict", "RSMStore", "RSMDept", "RSMArea", "RSMSection",
				"RSMAssignment", "RSMPlanogram", "RSMFixtureSpec", "RSMSubFixtureSpec", "RSMProductSpec", "RSMFixture",
				"RSMSubFixture", "RSMProducts", "RSMDeptMaster", "RSMSectionMaster", "RSMGMA", "RSMDivision",
				"RSMSubDivision", "RSMCategory", "RSMSubCategory1", "RSMSubCategory2", "RSMSubCategory3",
				"RSMSubCategory4", "RSMSubCategory5" };

		// start at the first tag below the parent object's type
		int idx = 0;
		// Example: a STORE parent gives idx 4, so parsing starts at RSMDept and skips the company,
		// region, district and store tags; a PLANOGRAM parent gives 12, which also skips the spec
		// tags 9 to 11.
		switch (otype) {
		case RSMConstants.COMPANY:
			idx = 1;
			break;
		case RSMConstants.REGION:
			idx = 2;
			break;
		case RSMConstants.DISTRICT:
			idx = 3;
			break;
		case RSMConstants.STORE:
			idx = 4;
			break;
		case RSMConstants.DEPT:
			idx = 5;
			break;
		case RSMConstants.AREA:
			idx = 6;
			break;
		case RSMConstants.SECTION:
			idx = 7;
			break;
		case RSMConstants.PLANOGRAM:
			idx = 12;
			break;
		case RSMConstants.FIXTURE:
			idx = 13;
			break;
		case RSMConstants.SUBFIXTURE:
			idx = 14;
			break;
		case RSMConstants.GMA:
			idx = 18;
			break;
		case RSMConstants.DIVISION:
			idx = 19;
			break;
		case RSMConstants.SUBDIVISION:
			idx = 20;
			break;
		case RSMConstants.CATEGORY:
			idx = 21;
			break;
		case RSMConstants.SUBCATEGORY1:
			idx = 22;
			break;
		case RSMConstants.SUBCATEGORY2:
			idx = 23;
			break;
		case RSMConstants.SUBCATEGORY3:
			idx = 24;
			break;
		case RSMConstants.SUBCATEGORY4:
			idx = 25;
			break;
		case RSMConstants.ASSIGNMENT:
			idx = 8;
			break;
		}

		List l = null;
		List tstat = null;
		for (int i = idx; i < tags.length; i++) {
			m_parser.setTarget(tags[i]);
			l = null;
			// Each pass hands the parser the same file path and parent moniker, with the target
			// tag set just before.
			l = m_parser.parseDocument(xmlFile, parentMoniker);
			// A null or empty result skips the write, so a tag missing from the document costs
			// only the parse.
			if (l != null && l.size() > 0) {
				tstat = null;
				// A tag index with no case here, such as 15 or 16, leaves tstat null and adds no
				// status.
				switch (i) {
				case 0:
					tstat = m_objectManager.getPersistenceManager().writeCompanies(l);
					break;
				case 1:
					tstat = m_objectManager.getPersistenceManager().writeRegions(l);
					break;
				case 2:
					tstat = m_objectManager.getPersistenceManager().writeDistricts(l);
					break;
				case 3:
					tstat = m_objectManager.getPersistenceManager().writeStores(l);
					break;
				case 4:
					tstat = m_objectManager.getPersistenceManager().writeDepts(l);
					break;
				case 5:
					tstat = m_objectManager.getPersistenceManager().writeAreas(l);
					break;
				case 6:
					tstat = m_objectManager.getPersistenceManager().writeSections(l);
					break;
				case 7:
					tstat = m_objectManager.getPersistenceManager().writeAssignments(l);
					break;
				case 8:
					tstat = m_objectManager.getPersistenceManager().writePlanograms(l);
					break;
				case 9:
					tstat = m_objectManager.getPersistenceManager().writeFixtureSpecs(l);
					break;
				case 10:
					tstat = m_objectManager.getPersistenceManager().writeSubFixtureSpecs(l);
					break;
				case 11:
					tstat = m_objectManager.getPersistenceManager().writeProductSpecs(l);
					break;
				case 12:
					tstat = m_objectManager.getPersistenceManager().writeFixtures(l);
					break;
				case 13:
					tstat = m_objectManager.getPersistenceManager().writeSubFixtures(l);
					break;
				case 14:
					tstat = m_objectManager.getPersistenceManager().writeProducts(l, false);
					break;
				case 17:
					tstat = m_objectManager.getPersistenceManager().writeGMAs(l);
					break;
				case 18:
					tstat = m_objectManager.getPersistenceManager().writeDivision(l);
					break;
				case 19:
					tstat = m_objectManager.getPersistenceManager().writeSubDivision(l);
					break;
				case 20:
					tstat = m_objectManager.getPersistenceManager().writeCategory(l);
					break;
				case 21:
					// All five sub-category levels share one persistence method, told apart by the
					// level number 1 to 5.
					tstat = m_objectManager.getPersistenceManager().writeSubCategory(l, 1);
					break;
				case 22:
					tstat = m_objectManager.getPersistenceManager().writeSubCategory(l, 2);
					break;
				case 23:
					tstat = m_objectManager.getPersistenceManager().writeSubCategory(l, 3);
					break;
				case 24:
					tstat = m_objectManager.getPersistenceManager().writeSubCategory(l, 4);
					break;
				case 25:
					tstat = m_objectManager.getPersistenceManager().writeSubCategory(l, 5);
					break;
				}
				// Statuses from every level build up in one list; each batch list is cleared once
				// its entries have been copied.
				if (tstat != null) {
					stat.addAll(tstat);
					tstat.clear();
				}
			}
		}

		return buildStream(stat);
	}

	/**
	 * Build the status object and status objects and writes out in XML format.
	 * 
	 * @param status
	 * @return RSMStream
	 * @throws RemoteException
	 */
	private RSMStream buildStream(List status) throws RemoteException {
		// monikers is replaced here, so getMonikers reflects only the latest read.
		monikers = new Vector();
		File tfile = null;
		try {
			tfile = File.createTempFile("statusInfoTmp", "xml");
			m_out = new FileOutputStream(tfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		}
		try {
			Charset cs = Charset.forName("UTF-8");
			Writer writer = new BufferedWriter(new OutputStreamWriter(m_out, cs));

			writer.write("<RSMResults>\r\n");
			Iterator iter = status.iterator();
			while (iter.hasNext()) {
				RSMStatusObject stat = (RSMStatusObject) iter.next();
				writer.write("<RSMStatus>\r\n");
				writer.write("<status>" + stat.getStatus() + "</status>\r\n");
				// A null name or id is written as the literal text null; non-null values are
				// escaped for XML.
				if (stat.getName() == null) {
					writer.write("<name>" + "null" + "</name>\r\n");
				} else {
					writer.write("<name>" + RSMUtils.escape(stat.getName()) + "</name>\r\n");
				}
				if (stat.getId() == null) {
					writer.write("<id>" + "null" + "</id>\r\n");
				} else {
					writer.write("<id>" + RSMUtils.escape(stat.getId()) + "</id>\r\n");
				}
				// String.valueOf turns a null moniker or message into the text null before
				// escaping, so escape never receives null.
				writer.write("<moniker>" + RSMUtils.escape(String.valueOf(stat.getMoniker())) + "</moniker>\r\n");
				writer.write("<message>" + RSMUtils.escape(String.valueOf(stat.getMessage())) + "</message>\r\n");
				writer.write("</RSMStatus>\r\n");
				// Only successful entries add their moniker to the list getMonikers returns.
				if (stat.getStatus()) {
					monikers.add(stat.getMoniker());
				}

			}
			writer.write("</RSMResults>\r\n");

			writer.flush();
			writer.close();
			// Closing the BufferedWriter has already closed m_out through the chain of writers, so
			// this second close has no further effect.
			m_out.close();

		} catch (Exception e) {
			e.printStackTrace();
			// On failure the partial status file is closed and deleted, and the error is reported
			// as a RemoteException.
			discardTemp(m_out, tfile);
			throw new RemoteException(e.getMessage(), e);
		}
		try {
			// The returned stream reads the status file, which, unlike the input spool file, is
			// not deleted here.
			return new RSMStreamImpl(new FileInputStream(tfile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		}
	}

	/**
	 * Closes the stream, ignoring errors, then deletes the file; either argument may be null.
	 */
	private static void discardTemp(OutputStream out, File f) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		if (f != null) {
			f.delete();
		}
	}

	/**
	 * Returns a Vector of monikers.
	 * 
	 * @throws RemoteException
	 */
	public List getMonikers() throws RemoteException {
		// Null until the first read completes.
		return monikers;
	}

	/**
	 * The input is ignored by this reader.
	 * 
	 * @throws RemoteException
	 * 
	 */
	public void setInput(Object input) throws RemoteException {
	}

	/**
	 * Sets the output stream.
	 */
	public void setOutputStream(OutputStream out) {
		m_out = out;
	}

	/**
	 * Sets the RSMObjectManager delegate for the reader
	 * 
	 * @throws RemoteException
	 */
	public void setObjectManager(RSMObjectManager om) throws RemoteException {
		m_objectManager = om;
	}

	/**
	 * Sets the properties (parameters) of the reader
	 * 
	 * @param p
	 * @throws RemoteException
	 * 
	 */
	public void setProperties(Properties p) throws RemoteException {
		// Clears the cached DOM and takes the document path from the xmlFile property; if that
		// property is missing, the path becomes null.
		doc = null;

		xmlFile = p.getProperty("xmlFile");
		xmlString = p.getProperty("xmlString");

	}

	/**
	 * This method is not implemented.
	 * 
	 * @param monikerKey
	 * @throws RemoteException
	 * 
	 */
	public List getChildObjects(String monikerKey) throws RemoteException {
		throw new RemoteException("Method not implemented");
	}

}
