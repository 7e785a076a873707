/*
 * Runs rsTool actions against the shared test server and checks their XML or SAS-macro output. The
 * actions cover listing and MetaSQL queries, the one-string command form, DXF listing, sales and
 * summaries, planogram details, type maps, updates and deletes, annotations, planogram copies,
 * assignments, locks, reset and names holding an apostrophe. build() loads one fixture under the
 * prefix "OB" before any test, and every test reads its monikers from m. Tests that add objects
 * give them ids of their own, so the objects other tests rely on stay unchanged. Many checks match
 * exact text, such as "%let rsm_rc=0;" or an apostrophe written as &apos;, so a change to output
 * formatting breaks them.
 */
package com.ralnoro.rsm.client.rstool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.server.TestServer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** List and query, create, change and delete (and reset) through rsTool. */
public class RsToolObjectsTest
{
  /**
   * Set once in build(). Its keys, such as store, pog, fixture, sub, district, section and ps2,
   * are passed on as monikers. Test order is not fixed, so no test may delete or rename these
   * objects.
   */
  private static Map<String, String> m;

  @BeforeAll
  static void build() throws Exception
  {
    m = Rs.build("OB");
  }

  @Test
  public void listByTypeMonikerAndMetaSqlWhere() throws Exception
  {
    // A MetaSQL where clause names a field as @type.field.
    String stores = Rs.run("-action", "list", "-type", "store", "-where", "@store.name='OB Store'");
    // The message argument prints the whole output when the check fails.
    assertTrue(stores.contains("<moniker>" + m.get("store") + "</moniker>") && stores.contains("<id>OBS</id>"), stores);
    // A where clause that matches nothing yields no <object> element at all.
    assertFalse(Rs.run("-action", "list", "-type", "store", "-where", "@store.name='nobody'").contains("<object>"));
    // Counts <object> elements. split with limit -1 keeps trailing empty pieces, so length minus
    // one is the number of matches. Other tests add stores, so exactly one result proves that
    // -sample limits the list.
    assertEquals(1, Rs.run("-action", "list", "-type", "store", "-sample", "1").split("<object>", -1).length - 1);
    assertTrue(Rs.run("-action", "list", "-moniker", m.get("pog")).contains("<name>OB Chips gondola</name>"));
    // listflex writes the moniker as an attribute, not as an element.
    assertTrue(Rs.run("-action", "listflex", "-type", "store").contains("moniker=\"" + m.get("store") + "\""));
    assertTrue(Rs.run("-action", "clist").contains("<name>OB subcategory5</name>"));
    assertTrue(Rs.run("-action", "scan", "-moniker", m.get("pog")).contains("<moniker>" + m.get("pog") + "</moniker>"));
  }

  /** rsTool's one-string form (ebtool) keeps a double-quoted value with spaces as one argument. */
  @Test
  public void oneStringArgumentsKeepAQuotedValue() throws Exception
  {
    StringWriter w = new StringWriter();
    // The where value holds a space inside double quotes. The check passes only if that value
    // stays one argument when the string is split.
    rsTool.ebtool(new PrintWriter(w), "-server localhost:" + TestServer.shared().port + " -user rsmroot -password rsmroot1 -nobanner"
        + " -action list -type store -where \"@store.name='OB Store'\"");
    assertTrue(w.toString().contains("<id>OBS</id>"), w.toString());
  }

  /** dxflist of a drawing whose INSERT names a block the file does not define. */
  @Test
  public void dxflistWithAnInsertOfAnUnknownBlock(@TempDir Path dir) throws Exception
  {
    // Group-code/value pairs: an ENTITIES section with a two-vertex LWPOLYLINE on layer Walls,
    // then an INSERT of block NOBLOCK. The file has no BLOCKS section.
    Files.writeString(dir.resolve("ins.dxf"), "  0\nSECTION\n  2\nENTITIES\n  0\nLWPOLYLINE\n  8\nWalls\n 10\n0.0\n 20\n0.0\n 10\n5.0\n 20\n5.0\n"
        + "  0\nINSERT\n  8\nWalls\n  2\nNOBLOCK\n 10\n1.0\n 20\n2.0\n  0\nENDSEC\n  0\nEOF\n");
    String xml = Rs.run("-action", "dxflist", "-name", "ins.dxf", "-location", dir.toString());
    // The unknown block must not stop the listing: the layer, the second vertex and the closing
    // tag still appear.
    assertTrue(xml.contains("<Layer name=\"Walls\" >") && xml.contains("<Vertex x=\"5.0\" y=\"5.0\" />") && xml.contains("</DXF>"), xml);
  }

  /** dxflist of a file that is not there, or whose coordinate is no number, is an error. */
  @Test
  public void dxflistOfAMissingOrUnreadableFileIsAnError(@TempDir Path dir) throws Exception
  {
    String none = Rs.run("-action", "dxflist", "-name", "none.dxf", "-location", dir.toString());
    // The error names the file it could not read.
    assertTrue(none.contains("ERROR: ") && none.contains("none.dxf"), none);
    // The y coordinate (group 20) of the polyline is the word "zero" instead of a number.
    Files.writeString(dir.resolve("bad.dxf"), "  0\nSECTION\n  2\nENTITIES\n  0\nLWPOLYLINE\n  8\nWalls\n 10\n0.0\n 20\nzero\n  0\nENDSEC\n  0\nEOF\n");
    String bad = Rs.run("-action", "dxflist", "-name", "bad.dxf", "-location", dir.toString());
    // The error quotes the value that failed to parse.
    assertTrue(bad.contains("ERROR: ") && bad.contains("zero"), bad);
  }

  /** Sales of a product position (slist), summed by subfixture, and a store's rolled-up sales (summary), as the sales loads leave them. */
  @Test
  public void salesFiguresAndStoreSummary() throws Exception
  {
    // Takes the first la_ moniker (a product position) from the planogram's product details.
    String la = Rs.value(Rs.run("-action", "pogdetails", "-moniker", m.get("pog"), "-showProducts", "true"), "<moniker>(la_\\d+)</moniker>");
    // Store monikers take the form l4_<n> in this suite, so dropping three characters leaves the
    // numeric id that the sales rows use.
    String store = m.get("store").substring(3);
    // Writes the sales rows straight through JDBC, as the sales loads would. Try-with-resources
    // closes the statement and the connection before rsTool reads them.
    try (Connection db = TestServer.db(); Statement st = db.createStatement())
    {
      // Period 7 of its cycle. The summary's <start> comes from this row's start date.
      st.executeUpdate("insert into maxdata.period_lkup (period_id, cycle_id, period_start_date, period_end_date, period_type, period_name) values (7, 2026, '2026-02-09', '2026-02-15', 'Week', 'Week 7')");
      // Links the position's numeric id to the planogram's numeric id; the planogram moniker
      // starts with the four characters "l7m_".
      st.executeUpdate("insert into maxdata.lv10finc (lv10finc_id, lv10loc_id, live_lv7loc_id, period, cycle, total_sales, total_units, total_items) values (701, " + la.substring(3) + ", "
          + m.get("pog").substring(4) + ", 7, 2026, 99.5, 12, 3)");
      // The position-level roll-up row for the same period and cycle.
      st.executeUpdate("insert into maxdata.lv10roll (lv10roll_id, lv10loc_id, period, cycle, total_sales) values (701, " + la.substring(3) + ", 7, 2026, 99.5)");
      // The store-level roll-up that the summary action reads.
      st.executeUpdate("insert into maxdata.lv4roll (lv4roll_id, lv4loc_id, period, cycle, total_sales, total_units, total_items) values (701, " + store + ", 7, 2026, 99.5, 12, 3)");
    }
    // "all" lists every position with sales. The product name must follow the la element directly.
    String sales = Rs.run("-action", "slist", "-moniker", "all");
    assertTrue(sales.contains("<la>" + la + "</la>\n<product>OB Potato Chips</product>") && sales.contains("<total_sales>99.5</total_sales>")
        && sales.contains("<period>7</period>\n<cycle>2026</cycle>"), sales);
    // Summing by subfixture with details adds the fixture (l8) and subfixture (l9) monikers to
    // each row.
    String bySub = Rs.run("-action", "slist", "-moniker", "all", "-sumlevel", "subfixture", "-details", "true");
    assertTrue(bySub.contains("<l8>" + m.get("fixture") + "</l8>\n<l9>" + m.get("sub") + "</l9>"), bySub);
    String sum = Rs.run("-action", "summary", "-sumlevel", "store");
    // The summary prints the total with six decimals and the period start as a timestamp, and
    // names the store as "id - name".
    assertTrue(sum.contains("<summary_object>" + m.get("store") + "</summary_object>\n<summary_object_name>OBS - OB Store</summary_object_name>")
        && sum.contains("<total_sales>99.500000</total_sales>") && sum.contains("<start>2026-02-09T00:00:00</start>"), sum);
  }

  @Test
  public void planogramDetailsShowFixtureSubfixtureAndProducts() throws Exception
  {
    // All three show flags are on, so the fixture, subfixture and product levels all appear.
    String d = Rs.run("-action", "pogdetails", "-moniker", m.get("pog"), "-showFixtures", "true", "-showSubFixtures", "true", "-showProducts", "true");
    assertTrue(d.contains("<moniker>" + m.get("fixture") + "</moniker>") && d.contains("<moniker>" + m.get("sub") + "</moniker>"), d);
    // The fixture planogram holds exactly two products.
    assertEquals(2, d.split("<typename>product</typename>", -1).length - 1, d);
    // Each product position refers to its product spec through <spec>.
    assertTrue(d.contains("<spec>" + m.get("ps2") + "</spec>"), d);
    assertTrue(Rs.run("-action", "profile", "-moniker", m.get("pog")).contains("<typename>profile</typename>"));
  }

  @Test
  public void typeMapParentageAndSasMaps() throws Exception
  {
    assertTrue(Rs.run("-action", "typemap").contains("name=\"cluster_set\""));
    // Parentage answers in SAS macro form.
    assertTrue(Rs.run("-action", "parentage", "-type", "gma").contains("%let ChildTypeCode=16;"));
    // map writes the SAS XML map whose table path points at the objects list.
    assertTrue(Rs.run("-action", "map", "-type", "store").contains("<TABLE-PATH syntax=\"XPath\">/rstool/objects/object</TABLE-PATH>"));
    assertTrue(Rs.run("-action", "qdoc").contains("MetaSQL"));
  }

  @Test
  public void updateAndDeleteObjectAndTheirErrors() throws Exception
  {
    // A store of its own (id OBS2), so renaming and deleting it leave the fixture store intact.
    String s = Rs.load("-type", "store", "-parent", m.get("district"), "-id", "OBS2", "-name", "Second");
    // Without -xml the result is a SAS macro return code; 0 means success.
    assertTrue(Rs.run("-action", "updateobject", "-moniker", s, "-name", "Renamed").contains("%let rsm_rc=0;"));
    String x = Rs.run("-action", "updateobject", "-moniker", s, "-name", "Renamed", "-xml");
    // -xml replaces the macro lines with an XML success element.
    assertTrue(x.contains("<success>") && !x.contains("%let"), x);
    assertTrue(Rs.run("-action", "list", "-moniker", s).contains("<name>Renamed</name>"));
    // Without a moniker the action refuses before changing anything.
    assertTrue(Rs.run("-action", "updateobject", "-name", "x").contains("A moniker must be specified"));
    assertTrue(Rs.run("-action", "deleteobject", "-moniker", s).contains("%let rsm_rc=0;"));
    // After the delete, the store is gone from the store list.
    assertFalse(Rs.run("-action", "list", "-type", "store").contains("<moniker>" + s + "</moniker>"));
  }

  @Test
  public void annotationKeepsSubjectPointsStyleSubtypeAndRotation() throws Exception
  {
    // Adds an annotation to the store with every optional property set. The output announces the
    // new aa_ moniker in a %let line.
    String an = Rs.value(Rs.run("-action", "annotate", "-add", "-moniker", m.get("store"), "-text", "End cap", "-subject", "Aisle 3", "-x", "1.5", "-y", "2",
        "-z", "3", "-x_end", "4", "-y_end", "5", "-z_end", "6", "-style", "dashed", "-subtype", "arrow", "-rotation", "45"), "%let new_moniker=(aa_\\d+);");
    // Updates only y_end. The check below proves the other properties survive the update.
    Rs.run("-action", "annotate", "-update", "-moniker", an, "-y_end", "9");
    String list = Rs.run("-action", "annotate", "-list", "-moniker", m.get("store"), "-xml");
    // Numbers come back as doubles, so 45 becomes 45.0 and 2 becomes 2.0. y_end shows the updated
    // 9.0.
    assertTrue(list.contains("subject=\"Aisle 3\" \nstyle=\"dashed\" \nsubtype=\"arrow\"")
        && list.contains("x=\"1.5\" \nrotation=\"45.0\" \ny=\"2.0\" \nz=\"3.0\" \nx_end=\"4.0\" \ny_end=\"9.0\" \nz_end=\"6.0\""), list);
    // The detail listing shows the subject as prop_subject.
    assertTrue(Rs.run("-action", "list", "-moniker", an, "-details", "true").contains("<prop_subject>Aisle 3</prop_subject>"));
  }

  @Test
  public void copyAndDuplicatePlanogram() throws Exception
  {
    // pog_msg reports the new l7m_ moniker and how many objects were copied.
    String copy = Rs.run("-action", "copypog", "-moniker", m.get("pog"), "-pog_name", "OB copy");
    String pog = Rs.value(copy, "%let pog_msg=%nrstr\\((l7m_\\d+): \\d+ object\\(s\\) copied.\\);");
    String d = Rs.run("-action", "pogdetails", "-moniker", pog, "-showFixtures", "true", "-showSubFixtures", "true", "-showProducts", "true");
    // The copy carries the same two products as the source.
    assertEquals(2, d.split("<typename>product</typename>", -1).length - 1, d);
    // The duplicate action reports its result as "moniker:name" in <status>.
    String dup = Rs.run("-action", "duplicate", "-moniker", m.get("pog"), "-type", "planogram", "-name", "OB dup");
    assertTrue(Rs.run("-action", "list", "-moniker", Rs.value(dup, "<status>(l7m_\\d+):OB dup</status>")).contains("<name>OB dup</name>"));
    // duplicate requires -type.
    assertTrue(Rs.run("-action", "duplicate", "-moniker", m.get("pog")).contains("An object type must be specified."));
  }

  @Test
  public void assignmentCreatedConfirmedAndListed() throws Exception
  {
    // Creates an assignment of the fixture planogram to the fixture section. The output gives the
    // new az_ moniker.
    String a = Rs.value(Rs.run("-action", "createassignment", "-pog_moniker", m.get("pog"), "-section_moniker", m.get("section"),
        "-planned_start", "2026-01-01 00:00:00"), "%let new_moniker=(az_\\d+);");
    // A start date without a time part is rejected with return code -1. The same date with a time
    // part succeeds.
    assertTrue(Rs.run("-action", "confirmassignment", "-moniker", a, "-start", "2026-02-01").contains("%let rsm_rc=-1;"));
    assertTrue(Rs.run("-action", "confirmassignment", "-moniker", a, "-start", "2026-02-01 00:00:00").contains("%let rsm_rc=0;"));
    // "-when *" lists the assignment whatever its dates. l7l carries the section moniker.
    String list = Rs.run("-action", "alist", "-store", m.get("store"), "-when", "*");
    assertTrue(list.contains("<moniker>" + a + "</moniker>") && list.contains("<l7l>" + m.get("section") + "</l7l>"), list);
    String flex = Rs.run("-action", "listflex", "-type", "assignment");
    // listflex adds a time element for assignments.
    assertTrue(flex.contains("moniker=\"" + a + "\"") && flex.contains("<time t="), flex);
  }

  /** lock locks the planogram; reset removes the planogram locks. */
  @Test
  public void lockThenResetReleasesTheLock() throws Exception
  {
    // A direct object-manager session reads the lock owner, which the lock action does not print.
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    // A planogram of its own, so the lock and the reset do not touch the fixture planogram.
    String pog = Rs.load("-type", "planogram", "-id", "OBLOCK", "-name", "lock me", "-width", "120", "-height", "180", "-depth", "60");
    // A successful lock prints nothing.
    assertEquals("", Rs.run("-action", "lock", "-moniker", pog).trim());
    assertEquals("rsmroot", ((RSMPlanogram) om.getObject(pog)).getLockedUserId());
    // Locking anything but a planogram is refused.
    assertTrue(Rs.run("-action", "lock", "-moniker", m.get("store")).contains("An object other than a planogram"));
    String log = Rs.run("-action", "reset");
    // (?s) lets .* match across lines. The count of locks removed must be at least one.
    assertTrue(log.matches("(?s).*Planogram locks removed: [1-9].*"), log);
    // After the reset, the lock owner reads as an empty string.
    assertEquals("", ((RSMPlanogram) om.getObject(pog)).getLockedUserId());
  }

  /** The assignment of a planogram whose id holds an apostrophe is named by that id as given. */
  @Test
  public void assignmentIsNamedByThePlanogramIdAsGiven() throws Exception
  {
    // The planogram id holds an apostrophe.
    String pog = Rs.load("-type", "planogram", "-id", "OB Joe's", "-name", "Joe's gondola", "-width", "120", "-height", "180", "-depth", "60");
    Rs.run("-action", "createassignment", "-pog_moniker", pog, "-section_moniker", m.get("section"), "-planned_start", "2026-03-01 00:00:00");
    String list = Rs.run("-action", "alist", "-store", m.get("store"), "-when", "*");
    // The assignment list shows the planogram id with the apostrophe written as &apos; in the XML.
    assertTrue(list.contains("<name>OB Joe&apos;s</name>"), list);
  }

  /** A fixture takes the name of its spec as given, apostrophe and all. */
  @Test
  public void fixtureTakesTheSpecNameAsGiven() throws Exception
  {
    String fs = Rs.load("-type", "fixture_spec", "-id", "OBQFS", "-name", "Joe's spec", "-width", "120", "-depth", "30", "-height", "3");
    // No -name is given, so the fixture can only take its name from the spec.
    String f = Rs.load("-type", "fixture", "-parent", m.get("pog"), "-spec", fs, "-id", "OBQF");
    assertTrue(Rs.run("-action", "list", "-moniker", f).contains("<name>Joe&apos;s spec</name>"));
  }

  /** Departments of one name with an apostrophe, in two stores, share one department master of that name. */
  @Test
  public void departmentsOfANameWithAnApostropheShareTheirMaster() throws Exception
  {
    // The department name holds an apostrophe, and the same name goes into two stores.
    Rs.load("-type", "dept", "-parent", m.get("store"), "-deptmaster", "x", "-id", "OBMC1", "-name", "OB Men's Care");
    String store = Rs.load("-type", "store", "-parent", m.get("district"), "-id", "OBMCS", "-name", "OB Store 2");
    Rs.load("-type", "dept", "-parent", store, "-deptmaster", "x", "-id", "OBMC2", "-name", "OB Men's Care");
    String masters = Rs.run("-action", "list", "-type", "deptmaster");
    // Exactly one department master carries that name, so the second department reuses the first
    // one's master.
    assertEquals(1, masters.split("<name>OB Men&apos;s Care</name>", -1).length - 1, masters);
  }

  /** A company loaded as XML is named by its mast_name as given. */
  @Test
  public void companyLoadedAsXmlKeepsItsMastName() throws Exception
  {
    // Loads a company from inline XML. mast_name holds an apostrophe.
    String x = Rs.run("-action", "loadobject", "-parent", m.get("store"), "-dat", "<RSMCompany><id>OBQC</id><mast_name>O'Neil</mast_name></RSMCompany>");
    // The l1_ moniker from the load output is listed again to read back the stored name.
    assertTrue(Rs.run("-action", "list", "-moniker", Rs.value(x, "<moniker>(l1_\\d+)</moniker>")).contains("<name>O&apos;Neil</name>"), x);
  }
}
