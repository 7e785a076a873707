/*
 * Reads planogram files into file objects, which writePlanogram first checks against the
 * database's specs and then writes parent first, so each child gets the moniker of the object
 * above it. Export runs the other way: exportPOG copies database objects into file objects and
 * prints them through the same PGMX field lists that reading uses. Both directions share the
 * per-type field cache, so a tag written by one is matched by the other. Store files follow a
 * separate path: properties and outline points are read into two parallel vectors, saved in one
 * call, and the outlines are written once monikers exist. The group, dimension and fixture-master
 * settings must be set before an import to have any effect.
 */
package com.ralnoro.rsm.rmi.transporter;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMFileFixture;
import com.ralnoro.rsm.rmi.objects.RSMFileFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMFileOverlay;
import com.ralnoro.rsm.rmi.objects.RSMFilePlanogram;
import com.ralnoro.rsm.rmi.objects.RSMFileProduct;
import com.ralnoro.rsm.rmi.objects.RSMFileProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMFileSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMFileSubFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.objects.file.FileFixtureImpl;
import com.ralnoro.rsm.server.objects.file.FileFixtureSpecImpl;
import com.ralnoro.rsm.server.objects.file.FileOverlayImpl;
import com.ralnoro.rsm.server.objects.file.FilePlanogramImpl;
import com.ralnoro.rsm.server.objects.file.FileProductImpl;
import com.ralnoro.rsm.server.objects.file.FileProductSpecImpl;
import com.ralnoro.rsm.server.objects.file.FileSubFixtureImpl;
import com.ralnoro.rsm.server.objects.file.FileSubFixtureSpecImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Moves planograms and stores between files and the database. Planogram files are read into
 * file planogram objects (server.objects.file, lengths in meters) and written to the database
 * through the server's object manager.
 * <p>
 * File types: 1 is PGMX, 3 is MMX. Types 2 (XML) and 4 (ICP) have no layout here and are refused.
 * <p>
 * PGMX layout: a PGMX root holding one Planogram element per planogram. Each object element holds
 * one child element per PGMX field of its type (the type map properties with PGMX core or
 * transported set, named by their PGMX tag, or by the logical name when the tag is empty), then
 * its spec and its children:
 * <pre>
 * &lt;PGMX&gt;
 *  &lt;Planogram&gt; fields (8)
 *   &lt;Fixture&gt; fields (9) &lt;FixtureSpec&gt; fields (13) &lt;/FixtureSpec&gt;
 *    &lt;SubFixture&gt; fields (10) &lt;SubFixtureSpec&gt; fields (14) &lt;/SubFixtureSpec&gt;
 *     &lt;Product&gt; fields (11) &lt;ProductSpec&gt; fields (12) &lt;/ProductSpec&gt; &lt;/Product&gt;
 *    &lt;/SubFixture&gt;
 *    &lt;Product&gt; ... &lt;/Product&gt;
 *   &lt;/Fixture&gt;
 *   &lt;Product&gt; ... &lt;/Product&gt;
 *   &lt;Overlay&gt; &lt;Property name="key"&gt;value&lt;/Property&gt; ... &lt;/Overlay&gt;
 *  &lt;/Planogram&gt;
 * &lt;/PGMX&gt;
 * </pre>
 * MMX: one record per line, the record label (l7l, l8m, l8l, l9m, l9l, l10m, l10l) then the
 * columns of its group in MMXConstants, all tab-delimited. Columns are matched to the type map by
 * table and variable. Other labels are skipped.
 * <p>
 * Store files: a Store element with Property elements (the writable mapped properties) and Point
 * elements (the outline), holding Department, Area and Section elements of the same form.
 */
public class RSMTransporter
{
    /**
     * Every print, convert and export method writes here, so those methods need it to be non-null.
     */
    protected PrintWriter		m_writer = null;
    /**
     * When empty, writePlanogram keeps the file's own group and readMMX leaves the group unset.
     */
    protected String		m_group_moniker = "";
    /**
     * Stays null if the constructor could not fetch it; every read path and the store methods use
     * it.
     */
    protected RSMTypeMap		m_map = null;

    private RSMServer		m_server = null;
    private boolean		m_bUpdateProductDims = false;
    private boolean		m_bCreateFixtureMasters = false;
    /**
     * Maps each type, as an Integer, to its de-duplicated PGMX properties. getPGMXFields fills it
     * on first use and nothing clears it, so it holds the lists the server gave at that time for
     * the life of the instance.
     */
    private Hashtable		m_pgmxFields = new Hashtable();

    /**
     * Reader and writer take their element names from these same constants, so a file written here
     * reads back with the same tags.
     */
    private static String PGMX_ROOT = "PGMX";
    private static String PLANOGRAM_TAG = "Planogram";
    private static String FIXTURE_TAG = "Fixture";
    private static String FIXTURE_SPEC_TAG = "FixtureSpec";
    private static String SUBFIXTURE_TAG = "SubFixture";
    private static String SUBFIXTURE_SPEC_TAG = "SubFixtureSpec";
    private static String PRODUCT_TAG = "Product";
    private static String PRODUCT_SPEC_TAG = "ProductSpec";
    private static String OVERLAY_TAG = "Overlay";

    private static String STORE_TAG = "Store";
    private static String DEPT_TAG = "Department";
    private static String AREA_TAG = "Area";
    private static String SECTION_TAG = "Section";
    private static String PROPERTY_TAG = "Property";
    private static String POINT_TAG = "Point";

    /**
     * A PrintWriter that flushes after every line, so output reaches its destination as it is
     * written.
     */
    public static class SASPrintWriter extends PrintWriter
    {
        public SASPrintWriter(Writer w)
        {
            super(w);
        }

        /**
         * Only println(String) flushes; the write calls in printPGMXFields go through plain
         * PrintWriter and flush once at their end.
         */
        public void println(String line)
        {
            super.println(line);
            flush();
        }
    }

    /**
     * The type map is taken from the server. The writer may be null when nothing is written.
     */
    public RSMTransporter(RSMServer server, PrintWriter writer)
    {
        m_server = server;
        m_writer = writer;

        try
        {
            // A failure is only printed, which leaves m_map null.
            m_map = server.getObjectManager().getTypeMap();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setPlanogramGroup(String strGroup)
    {
        m_group_moniker = strGroup;
    }

    /**
     * When set, product specs that already exist take their height, width and depth from the file.
     */
    public void setUpdateProductDims(boolean bUpdate)
    {
        m_bUpdateProductDims = bUpdate;
    }

    /**
     * When set, fixture and sub fixture specs missing from the database are written from the
     * file. Otherwise fixtures must find their spec by id.
     */
    public void setCreateFixtureMasters(boolean bCreate)
    {
        m_bCreateFixtureMasters = bCreate;
    }


    /**
     * Writes the planogram as a PGMX document to m_writer and flushes it.
     */
    public void printObjectXML(RSMFilePlanogram pog) throws Exception
    {
        // The declaration names UTF-8; the bytes actually produced depend on how the caller built
        // the writer.
        m_writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        m_writer.println("<" + PGMX_ROOT + ">");
        printPlanogramXML(pog);
        m_writer.println("</" + PGMX_ROOT + ">");
        m_writer.flush();
    }

    /**
     * Lists the PGMX fields of one object type (8 to 14) to m_writer.
     */
    public void printPGMXFields(int nType) throws Exception
    {
        // Uses write instead of println, so nothing flushes until the end; the \r\n before each
        // Field puts one field per line.
        Vector v = getPGMXFields(nType);

        m_writer.write("\r\n<Level>");
        m_writer.write("<Type>" + nType + "</Type>");
        m_writer.write("<Name>" + escape(m_map.getTypeMapping(nType).getTypeName()) + "</Name>");
        for (int i = 0; i < v.size(); i++)
        {
            RSMObjectProperty p = (RSMObjectProperty) v.get(i);
            m_writer.write("\r\n<Field>");
            // The tag shown is the one used in files, that is, the logical name when the PGMX tag
            // is blank.
            m_writer.write("<Tag>" + escape(getTag(p)) + "</Tag>");
            m_writer.write("<Property>" + escape(p.getLogicalName()) + "</Property>");
            m_writer.write("<Core>" + p.getPGMXCore() + "</Core>");
            m_writer.write("<Transported>" + p.isTransported() + "</Transported>");
            m_writer.write("</Field>");
        }
        m_writer.write("\r\n</Level>");
        m_writer.flush();
    }


    /**
     * Reads a PGMX file and writes its first planogram to the database.
     */
    public RSMPlanogram importPOG(InputStream inputStream) throws Exception
    {
        // Type 1 is PGMX.
        return importPOG(inputStream, 1);
    }

    /**
     * Reads a file of the given type and writes its first planogram to the database. Returns the
     * planogram as the database holds it.
     */
    public RSMPlanogram importPOG(InputStream inputStream, int nFileType) throws Exception
    {
        // PGMX is read here directly: a subclass's importFilePOG reads its own format only.
        Vector v = nFileType == 1 ? readPGMX(inputStream) : importFilePOG(inputStream, nFileType);
        // Only the first planogram is written; any others in the file are read and then dropped.
        if (v.size() == 0)
            throw new Exception("No planogram found in the file.");

        return writePlanogram((RSMFilePlanogram) v.get(0));
    }

    /**
     * Reads the first planogram of a PGMX file without writing it anywhere.
     */
    public RSMFilePlanogram importFilePOG(InputStream inputStream) throws Exception
    {
        // Goes through the overridable two-argument method, so a subclass's version is used here.
        // An empty file gives null instead of the exception importPOG throws.
        Vector v = importFilePOG(inputStream, 1);
        if (v.size() == 0)
            return null;

        return (RSMFilePlanogram) v.get(0);
    }

    /**
     * Reads all planograms of a file of the given type into file planogram objects.
     */
    public Vector importFilePOG(InputStream inputStream, int nFileType) throws Exception
    {
        // Types 2 and 4, and any others, end in the exception.
        switch (nFileType)
        {
            case 1:
                return readPGMX(inputStream);
            case 3:
                return readMMX(inputStream);
            default:
                throw new Exception("Unsupported file type specified.");
        }
    }

    /**
     * Converts a file of the given type to PGMX on m_writer. Returns the first planogram read.
     */
    public Object convertFile(InputStream inputStream, int nFileType) throws Exception
    {
        // Every planogram read is printed, but only the first is returned; an empty file still
        // gives an empty PGMX root and returns null.
        Vector v = importFilePOG(inputStream, nFileType);

        m_writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        m_writer.println("<" + PGMX_ROOT + ">");
        for (int i = 0; i < v.size(); i++)
            printPlanogramXML((RSMFilePlanogram) v.get(i));
        m_writer.println("</" + PGMX_ROOT + ">");
        m_writer.flush();

        if (v.size() == 0)
            return null;

        return v.get(0);
    }

    /**
     * Writes the planogram with its fixtures, sub fixtures, products and specs as PGMX to
     * m_writer.
     */
    public void exportPOG(String strMoniker) throws Exception
    {
        // Children of the planogram that are neither fixtures nor products, and fixture children
        // that are neither sub fixtures nor products, are not exported.
        RSMObjectManager om = m_server.getObjectManager();
        RSMPlanogram pog = om.getPlanogram(strMoniker);

        RSMFilePlanogram filePog = new FilePlanogramImpl();
        copyProperties(pog, filePog);

        Vector v = pog.getChildrenObjects();
        for (int i = 0; i < v.size(); i++)
        {
            RSMObject o = (RSMObject) v.get(i);
            if (o instanceof RSMFixture)
            {
                RSMFixture f = (RSMFixture) o;
                RSMFileFixture ff = new FileFixtureImpl();
                // copyProperties returns null for a blank spec moniker, and the spec is then not
                // attached, so printSpec writes no spec element for it.
                RSMObject spec = copyProperties(om, f.getSpecObject(), new FileFixtureSpecImpl());
                if (spec != null)
                    ff.setFixtureSpec((RSMFileFixtureSpec) spec, null);
                copyProperties(f, ff);
                filePog.addFixture(ff);

                Vector vf = f.getChildrenObjects();
                for (int j = 0; j < vf.size(); j++)
                {
                    RSMObject o2 = (RSMObject) vf.get(j);
                    if (o2 instanceof RSMSubFixture)
                    {
                        RSMSubFixture sf = (RSMSubFixture) o2;
                        RSMFileSubFixture fsf = new FileSubFixtureImpl();
                        RSMObject sfSpec = copyProperties(om, sf.getSpecObject(), new FileSubFixtureSpecImpl());
                        if (sfSpec != null)
                            fsf.setSubFixtureSpec((RSMFileSubFixtureSpec) sfSpec, null);
                        copyProperties(sf, fsf);
                        ff.addSubFixture(fsf);

                        Vector vp = sf.getChildrenObjects();
                        // Every child of a sub fixture is taken to be a product.
                        for (int k = 0; k < vp.size(); k++)
                            fsf.addProduct(exportProduct(om, (RSMProduct) vp.get(k)));
                    }
                    else if (o2 instanceof RSMProduct)
                    {
                        ff.addProduct(exportProduct(om, (RSMProduct) o2));
                    }
                }
            }
            else if (o instanceof RSMProduct)
            {
                filePog.addProduct(exportProduct(om, (RSMProduct) o));
            }
        }

        // Overlays come from the object manager, not from the planogram's children, and keep all
        // their properties when printed.
        v = om.getOverlays(pog);
        for (int i = 0; i < v.size(); i++)
        {
            RSMFileOverlay overlay = new FileOverlayImpl();
            copyProperties((RSMObject) v.get(i), overlay);
            filePog.addOverlay(overlay);
        }

        printObjectXML(filePog);
    }

    /**
     * Writes the store with its departments, areas and sections to m_writer.
     */
    public void exportStore(String strMoniker) throws Exception
    {
        // getStoreChildren gives one flat list, and the nesting is rebuilt by scanning the whole
        // list again for each department and each area and matching parent monikers. An area whose
        // department moniker matches no department, or a section whose area matches no area, is
        // not written. Sections are printed without points.
        RSMObjectManager om = m_server.getObjectManager();
        RSMStore store = (RSMStore) om.getObject(strMoniker);
        Vector v = om.getStoreChildren(store);

        m_writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        m_writer.println("<" + STORE_TAG + ">");
        printStoreFields(store, store.getPoints());

        // departments, then the areas of each department, then the sections of each area
        for (int i = 0; i < v.size(); i++)
        {
            RSMObject o = (RSMObject) v.get(i);
            if (o.getType() != RSMConstants.DEPT)
                continue;
            RSMDept dept = (RSMDept) o;
            m_writer.println("<" + DEPT_TAG + ">");
            printStoreFields(dept, dept.getPoints());
            // With 2 departments and 3 areas among 10 children, this inner scan runs 2 times and
            // the section scan 3 times, each over all 10.
            for (int j = 0; j < v.size(); j++)
            {
                RSMObject o2 = (RSMObject) v.get(j);
                if (o2.getType() != RSMConstants.AREA || !dept.getMoniker().equals(((RSMArea) o2).getDeptMoniker()))
                    continue;
                RSMArea area = (RSMArea) o2;
                m_writer.println("<" + AREA_TAG + ">");
                printStoreFields(area, area.getPoints());
                for (int k = 0; k < v.size(); k++)
                {
                    RSMObject o3 = (RSMObject) v.get(k);
                    if (o3.getType() != RSMConstants.SECTION || !area.getMoniker().equals(((RSMSection) o3).getAreaMoniker()))
                        continue;
                    m_writer.println("<" + SECTION_TAG + ">");
                    printStoreFields(o3, null);
                    m_writer.println("</" + SECTION_TAG + ">");
                }
                m_writer.println("</" + AREA_TAG + ">");
            }
            m_writer.println("</" + DEPT_TAG + ">");
        }

        m_writer.println("</" + STORE_TAG + ">");
        m_writer.flush();
    }

    /**
     * Reads a store file and writes the store under the district with the id and name of the file.
     */
    public RSMStore importStore(InputStream inputStream, RSMDistrict district) throws Exception
    {
        return importStore(inputStream, district, null, null);
    }

    /**
     * Reads a store file and writes the store under the parent. A non-null id or name replaces the
     * one in the file. Departments, areas and sections are written with it, then the outlines.
     */
    public RSMStore importStore(InputStream inputStream, RSMObject parent, String strId, String strName) throws Exception
    {
        // vObjects and vPoints are parallel: index i of each belongs to the same object, and the
        // status list is read by the same index. The store comes first, which is why its status
        // sits at index 0.
        RSMObjectManager om = m_server.getObjectManager();
        Element root = parseXML(inputStream);

        // objects in saveStore order, each followed by its outline
        Vector vObjects = new Vector();
        Vector vPoints = new Vector();

        // Only the store is created under a parent; departments, areas and sections are created
        // without one and are passed to saveStore in document order.
        RSMStore store = (RSMStore) om.newRSMObject(RSMConstants.STORE, "", parent);
        readStoreFields(root, store, vObjects, vPoints);
        // Set after readStoreFields, so they replace the id and name read from the file.
        if (strId != null)
            store.setId(strId);
        if (strName != null)
            store.setName(strName);

        Vector vDepts = getChildren(root, DEPT_TAG);
        for (int i = 0; i < vDepts.size(); i++)
        {
            Element eDept = (Element) vDepts.get(i);
            readStoreFields(eDept, om.newRSMObject(RSMConstants.DEPT), vObjects, vPoints);

            Vector vAreas = getChildren(eDept, AREA_TAG);
            for (int j = 0; j < vAreas.size(); j++)
            {
                Element eArea = (Element) vAreas.get(j);
                readStoreFields(eArea, om.newRSMObject(RSMConstants.AREA), vObjects, vPoints);

                Vector vSections = getChildren(eArea, SECTION_TAG);
                for (int k = 0; k < vSections.size(); k++)
                    readStoreFields((Element) vSections.get(k), om.newRSMObject(RSMConstants.SECTION), vObjects, vPoints);
            }
        }

        List statuses = om.saveStore(vObjects);
        if (statuses == null)
            throw new Exception("The store could not be saved.");

        for (int i = 0; i < statuses.size(); i++)
        {
            RSMStatusObject status = (RSMStatusObject) statuses.get(i);
            // The first failed status raises its message; objects saved before it are not removed
            // here.
            if (!status.getStatus())
                throw new Exception(status.getMessage());

            // the outline is written once the object has its moniker
            RSMObject o = (RSMObject) vObjects.get(i);
            Vector points = (Vector) vPoints.get(i);
            // Objects without points, which includes every section, skip the outline update.
            if (points.size() > 0)
            {
                // updateOutline needs the moniker from the save, which the object built from the
                // file does not have.
                o.setMoniker(status.getMoniker());
                for (int j = 0; j < points.size(); j++)
                {
                    RSMPoint2D pt = (RSMPoint2D) points.get(j);
                    if (o instanceof RSMStore)
                        ((RSMStore) o).addPoint(pt.x, pt.y);
                    else if (o instanceof RSMDept)
                        ((RSMDept) o).addPoint(pt.x, pt.y);
                    else if (o instanceof RSMArea)
                        ((RSMArea) o).addPoint(pt.x, pt.y);
                }
                RSMStatusObject outline = om.updateOutline(o);
                if (!outline.getStatus())
                    throw new Exception(outline.getMessage());
            }
        }

        RSMStatusObject storeStatus = (RSMStatusObject) statuses.get(0);
        return (RSMStore) om.getObject(storeStatus.getMoniker());
    }


    // writes one planogram element with everything below it
    private void printPlanogramXML(RSMFilePlanogram pog) throws Exception
    {
        // Elements are written in the order fields, spec, sub fixtures, products, nested as the
        // class comment shows. readPGMX finds children by tag, so what matters to it is the
        // nesting, not this order.
        m_writer.println("<" + PLANOGRAM_TAG + ">");
        printFields(RSMConstants.PLANOGRAM, pog);

        Vector v = pog.getFixtures();
        for (int i = 0; i < v.size(); i++)
        {
            RSMFileFixture f = (RSMFileFixture) v.get(i);
            m_writer.println("<" + FIXTURE_TAG + ">");
            printFields(RSMConstants.FIXTURE, f);
            printSpec(FIXTURE_SPEC_TAG, RSMConstants.FIXTURE_SPEC, f.getFixtureSpec());

            Vector vsf = f.getSubFixtures();
            for (int j = 0; j < vsf.size(); j++)
            {
                RSMFileSubFixture sf = (RSMFileSubFixture) vsf.get(j);
                m_writer.println("<" + SUBFIXTURE_TAG + ">");
                printFields(RSMConstants.SUBFIXTURE, sf);
                printSpec(SUBFIXTURE_SPEC_TAG, RSMConstants.SUBFIXTURE_SPEC, sf.getSubFixtureSpec());
                printProducts(sf.getProducts());
                m_writer.println("</" + SUBFIXTURE_TAG + ">");
            }

            printProducts(f.getProducts());
            m_writer.println("</" + FIXTURE_TAG + ">");
        }

        printProducts(pog.getProducts());

        v = pog.getOverlays();
        for (int i = 0; i < v.size(); i++)
        {
            RSMObject o = (RSMObject) v.get(i);
            m_writer.println("<" + OVERLAY_TAG + ">");
            // Overlays print every property they hold, keyed by a name attribute, rather than the
            // mapped PGMX fields.
            Iterator keys = o.getProperties().keySet().iterator();
            while (keys.hasNext())
            {
                String key = (String) keys.next();
                m_writer.println("<" + PROPERTY_TAG + " name=\"" + escape(key) + "\">"
                        + escape(o.getProperty(key, "")) + "</" + PROPERTY_TAG + ">");
            }
            m_writer.println("</" + OVERLAY_TAG + ">");
        }

        m_writer.println("</" + PLANOGRAM_TAG + ">");
    }

    private void printProducts(Vector v) throws Exception
    {
        for (int i = 0; i < v.size(); i++)
        {
            RSMFileProduct p = (RSMFileProduct) v.get(i);
            m_writer.println("<" + PRODUCT_TAG + ">");
            printFields(RSMConstants.PRODUCT, p);
            printSpec(PRODUCT_SPEC_TAG, RSMConstants.PRODUCT_SPEC, p.getProductSpec());
            m_writer.println("</" + PRODUCT_TAG + ">");
        }
    }

    private void printSpec(String strTag, int nType, RSMObject spec) throws Exception
    {
        // A missing spec writes nothing, and readPGMX then leaves the object without a spec.
        if (spec == null)
            return;

        m_writer.println("<" + strTag + ">");
        printFields(nType, spec);
        m_writer.println("</" + strTag + ">");
    }

    // one element per PGMX field that has a value
    private void printFields(int nType, RSMObject o) throws Exception
    {
        Vector v = getPGMXFields(nType);
        for (int i = 0; i < v.size(); i++)
        {
            RSMObjectProperty p = (RSMObjectProperty) v.get(i);
            String strValue = o.getProperty(p.getLogicalName(), null);
            // A property that is not set is left out, while an empty string still gives an empty
            // element.
            if (strValue == null)
                continue;
            String strTag = getTag(p);
            m_writer.println("<" + strTag + ">" + escape(strValue) + "</" + strTag + ">");
        }
    }

    // the PGMX fields of a type, each once, from the server
    private Vector getPGMXFields(int nType) throws Exception
    {
        // The first lookup for a type asks the server; later ones come from the cache.
        Vector v = (Vector) m_pgmxFields.get(Integer.valueOf(nType));
        if (v == null)
        {
            v = new Vector();
            Vector all = m_server.getObjectManager().getPGMXFields(nType);
            HashMap names = new HashMap();
            for (int i = 0; all != null && i < all.size(); i++)
            {
                RSMObjectProperty p = (RSMObjectProperty) all.get(i);
                // put returns the earlier entry for the same logical name, so only the first
                // property of each name is kept: server fields width (tag W), height, width (tag
                // WD) become width (tag W), height.
                if (names.put(p.getLogicalName(), p) == null)
                    v.add(p);
            }
            m_pgmxFields.put(Integer.valueOf(nType), v);
        }
        return v;
    }

    private String getTag(RSMObjectProperty p)
    {
        // A blank tag falls back to the logical name, and the result is trimmed: tag "  " with
        // name depth gives the tag depth.
        String strTag = p.getPGMXTag();
        if (strTag == null || strTag.trim().length() == 0)
            strTag = p.getLogicalName();
        return strTag.trim();
    }


    // reads every Planogram element of a PGMX document
    private Vector readPGMX(InputStream inputStream) throws Exception
    {
        Vector vPogs = new Vector();
        Element root = parseXML(inputStream);

        // Only direct Planogram children of the root are read, and the root's own name is not
        // checked.
        Vector v = getChildren(root, PLANOGRAM_TAG);
        for (int i = 0; i < v.size(); i++)
        {
            Element ePog = (Element) v.get(i);
            RSMFilePlanogram pog = new FilePlanogramImpl(m_map.getTypeMapping(RSMConstants.PLANOGRAM));
            readFields(ePog, RSMConstants.PLANOGRAM, pog);

            Vector vf = getChildren(ePog, FIXTURE_TAG);
            for (int j = 0; j < vf.size(); j++)
            {
                Element eFixture = (Element) vf.get(j);
                RSMFileFixture f = new FileFixtureImpl(m_map.getTypeMapping(RSMConstants.FIXTURE));
                // Only the first spec element counts. The spec is attached before the fixture's
                // own field elements are set.
                Element eSpec = getChild(eFixture, FIXTURE_SPEC_TAG);
                if (eSpec != null)
                {
                    RSMFileFixtureSpec fs = new FileFixtureSpecImpl(m_map.getTypeMapping(RSMConstants.FIXTURE_SPEC));
                    readFields(eSpec, RSMConstants.FIXTURE_SPEC, fs);
                    f.setFixtureSpec(fs, m_map.getTypeMapping(RSMConstants.FIXTURE));
                }
                readFields(eFixture, RSMConstants.FIXTURE, f);
                pog.addFixture(f);

                Vector vsf = getChildren(eFixture, SUBFIXTURE_TAG);
                for (int k = 0; k < vsf.size(); k++)
                {
                    Element eSub = (Element) vsf.get(k);
                    RSMFileSubFixture sf = new FileSubFixtureImpl(m_map.getTypeMapping(RSMConstants.SUBFIXTURE));
                    eSpec = getChild(eSub, SUBFIXTURE_SPEC_TAG);
                    if (eSpec != null)
                    {
                        RSMFileSubFixtureSpec sfs = new FileSubFixtureSpecImpl(m_map.getTypeMapping(RSMConstants.SUBFIXTURE_SPEC));
                        readFields(eSpec, RSMConstants.SUBFIXTURE_SPEC, sfs);
                        sf.setSubFixtureSpec(sfs, m_map.getTypeMapping(RSMConstants.SUBFIXTURE));
                    }
                    readFields(eSub, RSMConstants.SUBFIXTURE, sf);
                    f.addSubFixture(sf);

                    Vector vp = getChildren(eSub, PRODUCT_TAG);
                    for (int l = 0; l < vp.size(); l++)
                        sf.addProduct(readProduct((Element) vp.get(l)));
                }

                // getChildren returns direct children only, so products inside a SubFixture
                // element are not read a second time at fixture level.
                Vector vp = getChildren(eFixture, PRODUCT_TAG);
                for (int k = 0; k < vp.size(); k++)
                    f.addProduct(readProduct((Element) vp.get(k)));
            }

            Vector vp = getChildren(ePog, PRODUCT_TAG);
            for (int j = 0; j < vp.size(); j++)
                pog.addProduct(readProduct((Element) vp.get(j)));

            Vector vo = getChildren(ePog, OVERLAY_TAG);
            for (int j = 0; j < vo.size(); j++)
            {
                RSMFileOverlay overlay = new FileOverlayImpl();
                // Overlays get local monikers numbered from 1 within each planogram, so the second
                // overlay is ol_2_lcl and the count starts again for the next planogram.
                overlay.setMoniker("ol_" + (j + 1) + "_lcl");
                Vector vProps = getChildren((Element) vo.get(j), PROPERTY_TAG);
                for (int k = 0; k < vProps.size(); k++)
                {
                    Element eProp = (Element) vProps.get(k);
                    overlay.setProperty(eProp.getAttribute("name"), eProp.getTextContent());
                }
                pog.addOverlay(overlay);
            }

            vPogs.add(pog);
        }

        return vPogs;
    }

    private RSMFileProduct readProduct(Element eProduct) throws Exception
    {
        RSMFileProduct p = new FileProductImpl(m_map.getTypeMapping(RSMConstants.PRODUCT));
        Element eSpec = getChild(eProduct, PRODUCT_SPEC_TAG);
        if (eSpec != null)
        {
            RSMFileProductSpec ps = new FileProductSpecImpl(m_map.getTypeMapping(RSMConstants.PRODUCT_SPEC));
            readFields(eSpec, RSMConstants.PRODUCT_SPEC, ps);
            p.setProductSpec(ps, m_map.getTypeMapping(RSMConstants.PRODUCT));
        }
        readFields(eProduct, RSMConstants.PRODUCT, p);
        return p;
    }

    // sets the properties named by the field elements of one object element
    private void readFields(Element e, int nType, RSMObject o) throws Exception
    {
        // Builds a map from tag to logical name. If two properties share a tag, the later one in
        // the list owns it.
        Vector v = getPGMXFields(nType);
        HashMap tags = new HashMap();
        for (int i = 0; i < v.size(); i++)
        {
            RSMObjectProperty p = (RSMObjectProperty) v.get(i);
            tags.put(getTag(p), p.getLogicalName());
        }

        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
        {
            Node n = nl.item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;
            // Child elements with no matching tag, including nested Fixture, spec and Product
            // elements, are ignored. A repeated tag is set twice, and the last value wins.
            String strName = (String) tags.get(n.getNodeName());
            if (strName != null)
                o.setProperty(strName, n.getTextContent());
        }
    }


    // reads the l7l, l8m/l8l, l9m/l9l and l10m/l10l records of an MMX file
    private Vector readMMX(InputStream inputStream) throws Exception
    {
        // Two passes. The first sorts the rows by label and builds the specs at once, keyed by
        // their master id. The second builds planograms, then fixtures, sub fixtures and products,
        // so a parent always exists before its children, whatever the line order of the file.
        Vector vPogs = new Vector();
        List pogRows = new ArrayList();
        List fixtureRows = new ArrayList();
        List subfixtureRows = new ArrayList();
        List productRows = new ArrayList();
        HashMap fixtureSpecs = new HashMap();
        HashMap subfixtureSpecs = new HashMap();
        HashMap productSpecs = new HashMap();

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String strLine = null;
        while ((strLine = reader.readLine()) != null)
        {
            // The -1 limit keeps trailing empty columns, so column indexes stay aligned: a record
            // of label, a and two empty columns splits into four entries.
            String[] strArray = strLine.split(MMXConstants.MMX_DELIMITER, -1);
            // Blank lines and lines with a label only are skipped.
            if (strArray.length < 2)
                continue;

            // the columns follow the label
            String strLabel = strArray[0].trim();
            // Index 0 of cols is the first column after the label, which is how the MMXConstants
            // indexes are counted.
            String[] cols = new String[strArray.length - 1];
            System.arraycopy(strArray, 1, cols, 0, cols.length);

            if (strLabel.equalsIgnoreCase(MMXConstants.PLANOGRAM_LABEL))
                pogRows.add(cols);
            else if (strLabel.equalsIgnoreCase(MMXConstants.FIXTURE_LABEL))
                fixtureRows.add(cols);
            else if (strLabel.equalsIgnoreCase(MMXConstants.SUBFIXTURE_LABEL))
                subfixtureRows.add(cols);
            else if (strLabel.equalsIgnoreCase(MMXConstants.PRODUCT_LABEL))
                productRows.add(cols);
            else if (strLabel.equalsIgnoreCase(MMXConstants.FIXTURE_SPEC_LABEL))
            {
                RSMFileFixtureSpec fs = new FileFixtureSpecImpl(m_map.getTypeMapping(RSMConstants.FIXTURE_SPEC));
                readMMXColumns("LV8MAST", cols, RSMConstants.FIXTURE_SPEC, fs);
                // A repeated master id replaces the earlier spec with the later one.
                fixtureSpecs.put(getColumn(cols, MMXConstants.LV8MAST_LV8MAST_ID), fs);
            }
            else if (strLabel.equalsIgnoreCase(MMXConstants.SUBFIXTURE_SPEC_LABEL))
            {
                RSMFileSubFixtureSpec sfs = new FileSubFixtureSpecImpl(m_map.getTypeMapping(RSMConstants.SUBFIXTURE_SPEC));
                readMMXColumns("LV9MAST", cols, RSMConstants.SUBFIXTURE_SPEC, sfs);
                subfixtureSpecs.put(getColumn(cols, MMXConstants.LV9MAST_LV9MAST_ID), sfs);
            }
            else if (strLabel.equalsIgnoreCase(MMXConstants.PRODUCT_SPEC_LABEL))
            {
                RSMFileProductSpec ps = new FileProductSpecImpl(m_map.getTypeMapping(RSMConstants.PRODUCT_SPEC));
                readMMXColumns("LV10MAST", cols, RSMConstants.PRODUCT_SPEC, ps);
                productSpecs.put(getColumn(cols, MMXConstants.LV10MAST_LV10MAST_ID), ps);
            }
        }
        // Closing the reader also closes the caller's input stream.
        reader.close();

        // planograms, then fixtures, sub fixtures and products attached by their parent ids
        HashMap pogs = new HashMap();
        for (int i = 0; i < pogRows.size(); i++)
        {
            String[] cols = (String[]) pogRows.get(i);
            RSMFilePlanogram pog = new FilePlanogramImpl(m_map.getTypeMapping(RSMConstants.PLANOGRAM));
            readMMXColumns("LV7LOC", cols, RSMConstants.PLANOGRAM, pog);
            if (m_group_moniker.length() > 0)
                pog.setPlanogramGroup(m_group_moniker);
            pogs.put(getColumn(cols, MMXConstants.LV7LOC_LV7LOC_ID), pog);
            vPogs.add(pog);
        }

        HashMap fixtures = new HashMap();
        for (int i = 0; i < fixtureRows.size(); i++)
        {
            String[] cols = (String[]) fixtureRows.get(i);
            // A fixture whose planogram id matches no planogram row is dropped, and the same holds
            // for sub fixtures below.
            RSMFilePlanogram pog = (RSMFilePlanogram) pogs.get(getColumn(cols, MMXConstants.LV8LOC_LV7LOC_ID));
            if (pog == null)
                continue;
            RSMFileFixture f = new FileFixtureImpl(m_map.getTypeMapping(RSMConstants.FIXTURE));
            RSMFileFixtureSpec fs = (RSMFileFixtureSpec) fixtureSpecs.get(getColumn(cols, MMXConstants.LV8LOC_LV8MAST_ID));
            if (fs != null)
                f.setFixtureSpec(fs, m_map.getTypeMapping(RSMConstants.FIXTURE));
            readMMXColumns("LV8LOC", cols, RSMConstants.FIXTURE, f);
            pog.addFixture(f);
            fixtures.put(getColumn(cols, MMXConstants.LV8LOC_LV8LOC_ID), f);
        }

        HashMap subfixtures = new HashMap();
        for (int i = 0; i < subfixtureRows.size(); i++)
        {
            String[] cols = (String[]) subfixtureRows.get(i);
            RSMFileFixture f = (RSMFileFixture) fixtures.get(getColumn(cols, MMXConstants.LV9LOC_LV8LOC_ID));
            if (f == null)
                continue;
            RSMFileSubFixture sf = new FileSubFixtureImpl(m_map.getTypeMapping(RSMConstants.SUBFIXTURE));
            RSMFileSubFixtureSpec sfs = (RSMFileSubFixtureSpec) subfixtureSpecs.get(getColumn(cols, MMXConstants.LV9LOC_LV9MAST_ID));
            if (sfs != null)
                sf.setSubFixtureSpec(sfs, m_map.getTypeMapping(RSMConstants.SUBFIXTURE));
            readMMXColumns("LV9LOC", cols, RSMConstants.SUBFIXTURE, sf);
            f.addSubFixture(sf);
            subfixtures.put(getColumn(cols, MMXConstants.LV9LOC_LV9LOC_ID), sf);
        }

        for (int i = 0; i < productRows.size(); i++)
        {
            String[] cols = (String[]) productRows.get(i);
            RSMFileProduct p = new FileProductImpl(m_map.getTypeMapping(RSMConstants.PRODUCT));
            RSMFileProductSpec ps = (RSMFileProductSpec) productSpecs.get(getColumn(cols, MMXConstants.LV10LOC_LV10MAST_ID));
            if (ps != null)
                p.setProductSpec(ps, m_map.getTypeMapping(RSMConstants.PRODUCT));
            readMMXColumns("LV10LOC", cols, RSMConstants.PRODUCT, p);

            // a product sits on its sub fixture, else on its fixture, else on the planogram
            RSMFileSubFixture sf = (RSMFileSubFixture) subfixtures.get(getColumn(cols, MMXConstants.LV10LOC_LV9LOC_ID));
            RSMFileFixture f = (RSMFileFixture) fixtures.get(getColumn(cols, MMXConstants.LV10LOC_LV8LOC_ID));
            RSMFilePlanogram pog = (RSMFilePlanogram) pogs.get(getColumn(cols, MMXConstants.LV10LOC_LV7LOC_ID));
            // The most specific parent found wins, and a product whose ids match no parent at all
            // is dropped.
            if (sf != null)
                sf.addProduct(p);
            else if (f != null)
                f.addProduct(p);
            else if (pog != null)
                pog.addProduct(p);
        }

        return vPogs;
    }

    private String getColumn(String[] cols, int nIndex)
    {
        // A short row gives an empty string, so the map lookups simply miss instead of throwing.
        if (nIndex < cols.length)
            return cols[nIndex].trim();
        return "";
    }

    /**
     * Sets the properties of one MMX record. The columns of the group are the MMXConstants named
     * with the group prefix (LV8LOC_X_COORD is column x_coord of table lv8loc); each is matched
     * to the type map property with that table and variable.
     */
    private void readMMXColumns(String strGroup, String[] cols, int nType, RSMObject o) throws Exception
    {
        RSMTypeMapping mapping = m_map.getTypeMapping(nType);
        String strTable = strGroup.toLowerCase();
        String strPrefix = strGroup + "_";

        // Reflection over the public int fields of MMXConstants; string fields and fields of other
        // groups are skipped. If LV8LOC_X_COORD held 5, cols[5] would go to the property whose
        // table is lv8loc and whose variable is x_coord.
        Field[] fields = MMXConstants.class.getFields();
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i].getType() != int.class || !fields[i].getName().startsWith(strPrefix))
                continue;
            int nIndex = fields[i].getInt(null);
            // Empty cells are skipped, so they do not overwrite anything already set, such as
            // values from an attached spec.
            if (nIndex >= cols.length || cols[nIndex].length() == 0)
                continue;
            String strColumn = fields[i].getName().substring(strPrefix.length()).toLowerCase();

            ArrayList props = mapping.getProperties();
            for (int j = 0; j < props.size(); j++)
            {
                RSMObjectProperty p = (RSMObjectProperty) props.get(j);
                if (strColumn.equalsIgnoreCase(p.getVariable()) && strTable.equalsIgnoreCase(p.getTable()))
                {
                    o.setProperty(p.getLogicalName(), cols[nIndex]);
                    // Only the first property matching the table and variable is set.
                    break;
                }
            }
        }
    }


    /**
     * Writes a file planogram to the database: the planogram, then each fixture, sub fixture and
     * product under the monikers written before it, then the overlays. A file whose specs can be
     * neither found nor made is refused before anything is written; a planogram whose writing
     * fails is deleted again.
     */
    private RSMPlanogram writePlanogram(RSMFilePlanogram filePog) throws Exception
    {
        RSMObjectManager om = m_server.getObjectManager();
        // Runs before anything is written, so a refused file leaves the database as it was.
        checkSpecs(om, filePog);

        RSMPlanogram pog = (RSMPlanogram) om.newRSMObject(RSMConstants.PLANOGRAM);
        copyProperties(filePog, pog);
        // A group set on this transporter overrides the file's group.
        if (m_group_moniker.length() > 0)
            pog.setPlanogramGroup(m_group_moniker);
        else
            pog.setPlanogramGroup(filePog.getPlanogramGroup());
        // The planogram is written first because its moniker goes on every child.
        String strPogMoniker = checkStatus(om.writeRSMObject(pog));
        try
        {
            writeChildren(om, filePog, strPogMoniker);
        }
        catch (Exception e)
        {
            // After deleting, the original exception is rethrown, so the caller sees the failure
            // from the child write.
            om.deleteByMoniker(strPogMoniker);
            throw e;
        }
        return (RSMPlanogram) om.getObject(strPogMoniker);
    }

    // refuses the file when a fixture, sub fixture or product names a spec that the database
    // lacks and the import may not make
    private void checkSpecs(RSMObjectManager om, RSMFilePlanogram filePog) throws Exception
    {
        // A copy, so the addAll calls below do not grow the planogram's own product list.
        Vector vp = new Vector(filePog.getProducts());
        Vector v = filePog.getFixtures();
        for (int i = 0; i < v.size(); i++)
        {
            RSMFileFixture ff = (RSMFileFixture) v.get(i);
            // With bWrite false, the result is empty only when there is no file spec, or the spec
            // is not found and may not be created; "new" passes. A second lookup by the fixture's
            // own id must then also fail before the file is refused.
            if (getFixtureSpec(om, ff.getFixtureSpec(), false).length() == 0
                    && om.getFixtureSpecByUserid(ff.getId()) == null)
                throw new Exception("Fixture " + ff.getId() + ": its fixture spec is not in the database.");
            vp.addAll(ff.getProducts());

            Vector vsf = ff.getSubFixtures();
            for (int j = 0; j < vsf.size(); j++)
            {
                RSMFileSubFixture fsf = (RSMFileSubFixture) vsf.get(j);
                if (getSubFixtureSpec(om, fsf.getSubFixtureSpec(), false).length() == 0
                        && om.getSubFixtureSpecByUserid(fsf.getId()) == null)
                    throw new Exception("Sub fixture " + fsf.getId() + ": its sub fixture spec is not in the database.");
                vp.addAll(fsf.getProducts());
            }
        }

        for (int i = 0; i < vp.size(); i++)
        {
            RSMFileProduct fp = (RSMFileProduct) vp.get(i);
            // A product with no spec element is checked by its own upc, order code and merch_lkup.
            // Here only the missing-category exception can refuse the file.
            getProductSpec(om, fp.getProductSpec() != null ? fp.getProductSpec() : (RSMObject) fp, false);
        }
    }

    /**
     * Writes depth first: each fixture, its sub fixtures and their products, then the fixture's
     * own products, and last the planogram's products. An empty moniker marks each level a product
     * does not sit under.
     */
    private void writeChildren(RSMObjectManager om, RSMFilePlanogram filePog, String strPogMoniker) throws Exception
    {
        Vector v = filePog.getFixtures();
        for (int i = 0; i < v.size(); i++)
        {
            RSMFileFixture ff = (RSMFileFixture) v.get(i);
            RSMFixture f = (RSMFixture) om.newRSMObject(RSMConstants.FIXTURE);
            copyProperties(ff, f);
            f.setPlanogramMoniker(strPogMoniker);
            f.setSpecObject(getFixtureSpec(om, ff.getFixtureSpec(), true));
            String strFixtureMoniker = checkStatus(om.writeRSMObject(f));

            Vector vsf = ff.getSubFixtures();
            for (int j = 0; j < vsf.size(); j++)
            {
                RSMFileSubFixture fsf = (RSMFileSubFixture) vsf.get(j);
                RSMSubFixture sf = (RSMSubFixture) om.newRSMObject(RSMConstants.SUBFIXTURE);
                copyProperties(fsf, sf);
                sf.setPlanogramMoniker(strPogMoniker);
                sf.setFixtureMoniker(strFixtureMoniker);
                sf.setSpecObject(getSubFixtureSpec(om, fsf.getSubFixtureSpec(), true));
                String strSubFixtureMoniker = checkStatus(om.writeRSMObject(sf));

                writeProducts(om, fsf.getProducts(), strPogMoniker, strFixtureMoniker, strSubFixtureMoniker);
            }

            writeProducts(om, ff.getProducts(), strPogMoniker, strFixtureMoniker, "");
        }

        writeProducts(om, filePog.getProducts(), strPogMoniker, "", "");

        // A successful overlay write links its id to the planogram through overlvls_id and an
        // update. A failed status is not raised.
        if (filePog.getOverlays().size() > 0)
        {
            RSMStatusObject status = om.writeOverlays(new Vector(filePog.getOverlays()));
            if (status.getStatus())
            {
                RSMPlanogram pog = (RSMPlanogram) om.getObject(strPogMoniker);
                pog.setProperty("overlvls_id", status.getId());
                om.updateRSMObject(pog);
            }
        }
    }

    private void writeProducts(RSMObjectManager om, Vector v, String strPogMoniker,
            String strFixtureMoniker, String strSubFixtureMoniker) throws Exception
    {
        for (int i = 0; i < v.size(); i++)
        {
            RSMFileProduct fp = (RSMFileProduct) v.get(i);
            RSMProduct p = (RSMProduct) om.newRSMObject(RSMConstants.PRODUCT);
            copyProperties(fp, p);
            p.setPlanogramMoniker(strPogMoniker);
            p.setFixtureMoniker(strFixtureMoniker);
            p.setSubFixtureMoniker(strSubFixtureMoniker);
            p.setSpecObject(getProductSpec(om, fp.getProductSpec(), true));
            checkStatus(om.writeRSMObject(p));
        }
    }

    // the moniker of the fixture spec with the file spec's id, written first when allowed
    // (without bWrite only looked up: "new" stands for the spec that would be written)
    private String getFixtureSpec(RSMObjectManager om, RSMFileFixtureSpec fileSpec, boolean bWrite) throws Exception
    {
        // The five outcomes: no file spec gives empty; a spec found by id gives its moniker; not
        // found with creation off gives empty; with creation on, a check gives "new" and a write
        // gives the new spec's moniker.
        if (fileSpec == null)
            return "";

        RSMFixtureSpec spec = om.getFixtureSpecByUserid(fileSpec.getId());
        if (spec != null)
            return spec.getMoniker();
        if (!m_bCreateFixtureMasters)
            return "";
        if (!bWrite)
            return "new";

        spec = (RSMFixtureSpec) om.newRSMObject(RSMConstants.FIXTURE_SPEC);
        copyProperties(fileSpec, spec);
        return checkStatus(om.writeRSMObject(spec));
    }

    private String getSubFixtureSpec(RSMObjectManager om, RSMFileSubFixtureSpec fileSpec, boolean bWrite) throws Exception
    {
        if (fileSpec == null)
            return "";

        RSMSubFixtureSpec spec = om.getSubFixtureSpecByUserid(fileSpec.getId());
        if (spec != null)
            return spec.getMoniker();
        if (!m_bCreateFixtureMasters)
            return "";
        if (!bWrite)
            return "new";

        spec = (RSMSubFixtureSpec) om.newRSMObject(RSMConstants.SUBFIXTURE_SPEC);
        copyProperties(fileSpec, spec);
        return checkStatus(om.writeRSMObject(spec));
    }

    // the product spec with the file spec's upc, order code and merchandising method; a new one
    // goes under the lowest merchandise level's "Unassigned Category", as the server files
    // products written without a spec, and without that category the file is refused
    private String getProductSpec(RSMObjectManager om, RSMObject fileSpec, boolean bWrite) throws Exception
    {
        if (fileSpec == null)
            return "";

        // Parsed as a double first, so "2.0" gives 2; a missing value counts as 1, and a
        // non-numeric one throws.
        int nMerch = Double.valueOf(fileSpec.getProperty("merch_lkup", "1").trim()).intValue();
        RSMProductSpec spec = om.getProductSpec(fileSpec.getProperty("upc", ""),
                fileSpec.getProperty("ordercode", ""), nMerch);
        if (spec != null)
        {
            // Dimensions are updated only on the writing pass, never during checkSpecs.
            if (m_bUpdateProductDims && bWrite)
            {
                spec.setProperty("height", fileSpec.getProperty("height", "0"));
                spec.setProperty("width", fileSpec.getProperty("width", "0"));
                spec.setProperty("depth", fileSpec.getProperty("depth", "0"));
                checkStatus(om.updateRSMObject(spec));
            }
            return spec.getMoniker();
        }

        // The category test comes before the bWrite test, so checkSpecs already refuses a file
        // that would need the missing category.
        Vector v = om.getObjects(m_map.getLowestMerchType(), "@name='Unassigned Category'", null);
        if (v.size() == 0)
            throw new Exception("Product " + fileSpec.getProperty("upc", "") + " " + fileSpec.getProperty("ordercode", "")
                    + " is not in the database, and there is no merchandise 'Unassigned Category' to create it in.");
        if (!bWrite)
            return "new";

        // A new spec goes under the first category found with that name.
        spec = (RSMProductSpec) om.newRSMObject(RSMConstants.PRODUCT_SPEC, "", (RSMObject) v.get(0));
        copyProperties(fileSpec, spec);
        return checkStatus(om.writeRSMObject(spec));
    }

    // the moniker written, or the write's message as an exception
    private String checkStatus(RSMStatusObject status) throws Exception
    {
        if (!status.getStatus())
            throw new Exception(status.getMessage());
        return status.getMoniker();
    }

    private void copyProperties(RSMObject source, RSMObject target)
    {
        // The target keeps its own keys except those the source also holds, which take the
        // source's values.
        target.getProperties().putAll(source.getProperties());
    }

    private RSMObject copyProperties(RSMObjectManager om, String strMoniker, RSMObject target) throws Exception
    {
        // Returns null for a null or blank moniker, so callers skip attaching a spec.
        if (strMoniker == null || strMoniker.trim().length() == 0)
            return null;
        copyProperties(om.getObject(strMoniker), target);
        return target;
    }

    private RSMFileProduct exportProduct(RSMObjectManager om, RSMProduct p) throws Exception
    {
        RSMFileProduct fp = new FileProductImpl();
        RSMObject spec = copyProperties(om, p.getSpecObject(), new FileProductSpecImpl());
        if (spec != null)
            fp.setProductSpec((RSMFileProductSpec) spec, null);
        copyProperties(p, fp);
        return fp;
    }


    // the writable mapped properties and the outline of a store, department, area or section
    private void printStoreFields(RSMObject o, Vector points)
    {
        ArrayList props = m_map.getTypeMapping(o.getType()).getProperties();
        for (int i = 0; i < props.size(); i++)
        {
            RSMObjectProperty p = (RSMObjectProperty) props.get(i);
            // Read-only and calculated properties are not written, so importStore never receives
            // them.
            if (p.isReadOnly() || p.getType() == RSMConstants.CALCULATION)
                continue;
            String strValue = o.getProperty(p.getLogicalName(), null);
            if (strValue == null)
                continue;
            m_writer.println("<" + PROPERTY_TAG + " name=\"" + escape(p.getLogicalName()) + "\">"
                    + escape(strValue) + "</" + PROPERTY_TAG + ">");
        }

        for (int i = 0; points != null && i < points.size(); i++)
        {
            RSMPoint2D pt = (RSMPoint2D) points.get(i);
            // Coordinates are written as Java's double strings, which Double.parseDouble in
            // readStoreFields reads back.
            m_writer.println("<" + POINT_TAG + " x=\"" + pt.x + "\" y=\"" + pt.y + "\"/>");
        }
    }

    private void readStoreFields(Element e, RSMObject o, Vector vObjects, Vector vPoints)
    {
        Vector v = getChildren(e, PROPERTY_TAG);
        for (int i = 0; i < v.size(); i++)
        {
            Element eProp = (Element) v.get(i);
            // Every Property element becomes a property under its name attribute, whether or not
            // the type map names it.
            o.setProperty(eProp.getAttribute("name"), eProp.getTextContent());
        }

        Vector points = new Vector();
        v = getChildren(e, POINT_TAG);
        for (int i = 0; i < v.size(); i++)
        {
            Element ePoint = (Element) v.get(i);
            RSMPoint2D pt = new RSMPoint2D();
            // A missing attribute reads as an empty string, and parseDouble then throws.
            pt.x = Double.parseDouble(ePoint.getAttribute("x"));
            pt.y = Double.parseDouble(ePoint.getAttribute("y"));
            points.add(pt);
        }

        // Both vectors grow together, one entry per object, even when the outline is empty.
        vObjects.add(o);
        vPoints.add(points);
    }


    private Element parseXML(InputStream inputStream) throws Exception
    {
        // parsed without resolving external entities or loading external DTDs
        Document doc = RSMUtils.parseXML(inputStream);
        return doc.getDocumentElement();
    }

    // the direct child elements with the given name
    private Vector getChildren(Element e, String strName)
    {
        Vector v = new Vector();
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
        {
            Node n = nl.item(i);
            // Direct children only, which is what keeps the products of a fixture separate from
            // those of its sub fixtures.
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(strName))
                v.add(n);
        }
        return v;
    }

    private Element getChild(Element e, String strName)
    {
        Vector v = getChildren(e, strName);
        if (v.size() == 0)
            return null;
        // Only the first matching child is returned.
        return (Element) v.get(0);
    }

    private String escape(String s)
    {
        // Null gives an empty string. All five XML special characters are escaped, so the result
        // fits both element text and double-quoted attributes.
        if (s == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
