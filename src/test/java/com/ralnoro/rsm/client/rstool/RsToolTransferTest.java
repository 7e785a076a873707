/*
 * Exports and imports planograms, stores and files through rsTool and checks that what goes out
 * comes back. build() loads a fixture under the prefix "TR" once. Every test writes its input
 * files into the class-wide temporary directory under file names of its own. Most tests copy or
 * re-id the fixture planogram (TRPOG2, TRNEW, TROV, copypog) before importing or loading, so the
 * source planogram keeps its two products. Two tests drive object-manager APIs directly, and one
 * starts a second server with the shipped configuration.
 */
package com.ralnoro.rsm.client.rstool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMReader;
import com.ralnoro.rsm.server.DBWriter;
import com.ralnoro.rsm.server.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Import and export through rsTool: PGMX round trip, new products, overlays, PSA import, pogload, store export and import, conversion. */
public class RsToolTransferTest
{
  /**
   * Fixture monikers by key (pog, store, district, fixture, ps1, ps2, upc1), filled once before
   * all tests.
   */
  private static Map<String, String> m;
  @TempDir
  static Path dir;

  @BeforeAll
  static void build() throws Exception
  {
    m = Rs.build("TR");
  }

  @Test
  public void pogexportThenPogimportRebuildsThePlanogram() throws Exception
  {
    // The planogram's PGMX export, reused below as import input.
    String pgmx = Rs.run("-action", "pogexport", "-moniker", m.get("pog"));
    assertTrue(pgmx.contains("<SubFixtureSpec>") && pgmx.contains("<Name>TR Tortilla Chips</Name>"), pgmx);
    // A new planogram id lets the import create a new planogram instead of meeting the existing
    // one.
    Files.writeString(dir.resolve("rt.pgmx"), pgmx.replace("<Id>TRPOG</Id>", "<Id>TRPOG2</Id>"));
    String imp = Rs.run("-action", "pogimport", "-name", "rt.pgmx", "-location", dir.toString(), "-xml");
    String pog = Rs.value(imp, "<moniker>(l7m_\\d+)</moniker>");
    assertTrue(imp.contains("<id>TRPOG2</id>"), imp);
    // The same PGMX can be passed inline with -dat. Without -xml the new moniker comes back as a
    // macro line.
    assertTrue(Rs.run("-action", "pogimport", "-dat", pgmx.replace("<Id>TRPOG</Id>", "<Id>TRPOG3</Id>")).contains("%let new_moniker=l7m_"));
    // every line of the first export comes back in the same order (the import also gives instances the spec sizes)
    java.util.Iterator<String> again = Rs.run("-action", "pogexport", "-moniker", pog).lines().iterator();
    // Each line of the first export must appear, in order, in the new export; lines added there
    // are skipped by the inner loop. A missing line fails the assertion once the iterator runs
    // out.
    for (String line : pgmx.replace("<Id>TRPOG</Id>", "<Id>TRPOG2</Id>").lines().toList())
      while (!again.next().equals(line))
        assertTrue(again.hasNext(), "not exported again: " + line);
  }

  @Test
  public void pogimportOfANewProductOrUnknownFixtureSpec() throws Exception
  {
    // A new id, so these imports do not meet the fixture planogram.
    String pgmx = Rs.run("-action", "pogexport", "-moniker", m.get("pog")).replace("<Id>TRPOG</Id>", "<Id>TRNEW</Id>");
    // fs.pgmx names a fixture spec id that does not exist.
    Files.writeString(dir.resolve("fs.pgmx"), pgmx.replace("<Id>TRFS</Id>", "<Id>TRNOFS</Id>"));
    // new.pgmx replaces the first product's UPC with one not in the database, so the import must
    // create a product.
    Files.writeString(dir.resolve("new.pgmx"), pgmx.replace(m.get("upc1"), "499999999991"));
    assertTrue(Rs.run("-action", "pogimport", "-name", "fs.pgmx", "-location", dir.toString(), "-xml").contains("fixture spec is not in the database"));
    String[] imp = { "-action", "pogimport", "-name", "new.pgmx", "-location", dir.toString(), "-xml" };
    // While no Unassigned Category exists, importing a new product fails.
    assertTrue(Rs.run(imp).contains("no merchandise &apos;Unassigned Category&apos;"));
    // The failed import leaves no planogram behind.
    assertFalse(Rs.run("-action", "list", "-type", "planogram", "-where", "@planogram.id='TRNEW'").contains("<object>"));
    // a new product goes under the lowest merchandise level's Unassigned Category
    String sub4 = Rs.value(Rs.run("-action", "list", "-type", "subcategory4", "-where", "@subcategory4.id='TRsubcategory4'"), "<moniker>(c8_\\d+)</moniker>");
    String un = Rs.load("-type", "subcategory5", "-parent", sub4, "-id", "TRUN", "-name", "Unassigned Category");
    // The same import now succeeds.
    String pog = Rs.value(Rs.run(imp), "<moniker>(l7m_\\d+)</moniker>");
    String d = Rs.run("-action", "pogdetails", "-moniker", pog, "-showProducts", "true");
    assertEquals(2, d.split("<typename>product</typename>", -1).length - 1, d);
    // The created product spec sits under the Unassigned Category.
    assertTrue(Rs.run("-action", "plist", "-moniker", un).contains("<typename>product_spec</typename>"));
  }

  @Test
  public void overlayIsExportedAndImportedAgain() throws Exception
  {
    // Adds an Overlay, with name, type and text properties, just before the planogram's closing
    // tag.
    Files.writeString(dir.resolve("ov.pgmx"), Rs.run("-action", "pogexport", "-moniker", m.get("pog")).replace("<Id>TRPOG</Id>", "<Id>TROV</Id>").replace("</Planogram>",
        "<Overlay>\n<Property name=\"name\">Promo</Property>\n<Property name=\"over_type\">1</Property>\n<Property name=\"over_text\">Buy two</Property>\n</Overlay>\n</Planogram>"));
    String pog = Rs.value(Rs.run("-action", "pogimport", "-name", "ov.pgmx", "-location", dir.toString(), "-xml"), "<moniker>(l7m_\\d+)</moniker>");
    // Exports the imported planogram again, under a new id, for a second import.
    Files.writeString(dir.resolve("ov2.pgmx"), Rs.run("-action", "pogexport", "-moniker", pog).replace("<Id>TROV</Id>", "<Id>TROV2</Id>"));
    pog = Rs.value(Rs.run("-action", "pogimport", "-name", "ov2.pgmx", "-location", dir.toString(), "-xml"), "<moniker>(l7m_\\d+)</moniker>");
    String again = Rs.run("-action", "pogexport", "-moniker", pog);
    // The overlay survives two export and import round trips.
    assertTrue(again.contains("<Property name=\"over_text\">Buy two</Property>") && again.contains("<Property name=\"name\">Promo</Property>"), again);
  }

  @Test
  public void pogloadPlacesProductsOnTheShelf() throws Exception
  {
    // Works on a copy, so placing products leaves the fixture planogram's two products as they
    // are.
    String pog = Rs.value(Rs.run("-action", "copypog", "-moniker", m.get("pog"), "-pog_name", "TR load"), "%let pog_msg=%nrstr\\((l7m_\\d+):");
    String sub = Rs.value(Rs.run("-action", "pogdetails", "-moniker", pog, "-showSubFixtures", "true"), "<moniker>(l9_\\d+)</moniker>");
    // The merch_method is taken as the third underscore-separated part of the ps1 moniker. pos is
    // the x position and x_facings the facing count.
    Files.writeString(dir.resolve("load.xml"), "<LIBRARY><POG><sh_assign>" + sub + "</sh_assign><specification>" + m.get("ps1") + "</specification><merch_method>"
        + m.get("ps1").split("_")[2] + "</merch_method><pos>0.4</pos><x_facings>3</x_facings></POG></LIBRARY>");
    // The load output reports one product written.
    assertTrue(Rs.run("-action", "pogload", "-xmlFile", dir.resolve("load.xml").toString(), "-xml").contains("1 product(s) written."));
    String d = Rs.run("-action", "pogdetails", "-moniker", pog, "-showProducts", "true");
    // pos comes back as x, and facings as a six-decimal property on the new subfixture.
    assertTrue(d.contains("<l9>" + sub + "</l9>") && d.contains("<x>0.4</x>") && d.contains("<prop_xcoord_facings>3.000000</prop_xcoord_facings>"), d);
    // the products loadobject made are placed too
    assertEquals(2, Rs.run("-action", "listflex", "-moniker", m.get("pog"), "-recurse", "true").split("type=\"11\"", -1).length - 1);
  }

  /** Without clean, a pegged product that names no planogram goes to the planogram of the list's first product. */
  @Test
  public void pegProductWithoutPlanogramIsWrittenWithoutClean() throws Exception
  {
    // A copy of its own, so the four products counted below are two copied and two written.
    String pog = Rs.value(Rs.run("-action", "copypog", "-moniker", m.get("pog"), "-pog_name", "TR peg"), "%let pog_msg=%nrstr\\((l7m_\\d+):");
    String sub = Rs.value(Rs.run("-action", "pogdetails", "-moniker", pog, "-showSubFixtures", "true"), "<moniker>(l9_\\d+)</moniker>");
    // A peg subfixture spec for the second entry.
    String peg = Rs.load("-type", "subfixture_spec", "-id", "TRPEG", "-name", "Peg", "-width", "1", "-depth", "10", "-height", "1");
    String merch = "<merch_method>" + m.get("ps1").split("_")[2] + "</merch_method>";
    Properties in = new Properties();
    // The first entry is shelved on the copy's subfixture. The second names only a peg and no
    // shelf or planogram.
    in.setProperty("xmlString", "<LIBRARY><POG><sh_assign>" + sub + "</sh_assign><specification>" + m.get("ps1") + "</specification>" + merch + "</POG>"
        + "<POG><peg_moniker>" + peg + "</peg_moniker><specification>" + m.get("ps2") + "</specification>" + merch + "</POG></LIBRARY>");
    // The reader and DBWriter are driven directly, so the clean property can be set.
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    // A SASXML reader that reads its entries from the xmlString property.
    RSMReader reader = om.getPersistenceManager().getReader(RSMConstants.SASXML, om);
    reader.setProperties(in);
    DBWriter w = om.getDBWriter();
    Properties noClean = new Properties();
    // clean set to false.
    noClean.setProperty("clean", "false");
    w.setProperties(noClean);
    // writeProducts reports both entries written.
    assertEquals(2, w.writeProducts(reader.read()));
    String d = Rs.run("-action", "pogdetails", "-moniker", pog, "-showProducts", "true");
    // Two copied products plus the two written, so the peg entry went to the same planogram as the
    // first.
    assertEquals(4, d.split("<typename>product</typename>", -1).length - 1, d);
  }

  /** A pogload entry whose position is not a number fails the load instead of being left out of it. */
  @Test
  public void pogloadOfANonNumericPositionFails() throws Exception
  {
    // Uses the fixture planogram, since the load must fail and change nothing.
    String sub = Rs.value(Rs.run("-action", "pogdetails", "-moniker", m.get("pog"), "-showSubFixtures", "true"), "<moniker>(l9_\\d+)</moniker>");
    Files.writeString(dir.resolve("bad.xml"), "<LIBRARY><POG><sh_assign>" + sub + "</sh_assign><specification>" + m.get("ps1") + "</specification><merch_method>"
        + m.get("ps1").split("_")[2] + "</merch_method><pos>left</pos></POG></LIBRARY>");
    // Without -xml the result comes back as SAS macro lines.
    String out = Rs.run("-action", "pogload", "-xmlFile", dir.resolve("bad.xml").toString());
    // pog_rc is -2, and the message quotes the bad position.
    assertTrue(out.contains("%let pog_rc=-2;") && out.contains("left"), out);
  }

  @Test
  public void psaImportCreatesPlanogramFixtureAndPositionOfAKnownProduct() throws Exception
  {
    // Pads each line with 110 more zero fields, so no line is short of the fields the reader
    // takes.
    String z = ",0".repeat(110);
    // A project, a planogram, one shelf fixture, a product with the fixture's existing UPC, and
    // one position of it.
    Files.writeString(dir.resolve("small.psa"), "Project,TRProject" + z + "\n"
        + "Planogram,TRPSA,TRPSA,120,180,60" + z + "\n"
        + "Fixture,0,Shelf A,0,0,120,30,3,0,50" + z + "\n"
        + "Product," + m.get("upc1") + ",TRP1,TR Potato Chips,0,20,30,8" + z + "\n"
        + "Position," + m.get("upc1") + ",TRP1,0,0,0,33,0,0,0,0,0,0,0,3,1,1" + z + "\n");
    // -new_fixtures true lets the import create the fixture from the PSA line.
    String imp = Rs.run("-action", "pogimport", "-name", "small.psa", "-location", dir.toString(), "-new_fixtures", "true", "-xml");
    String pog = Rs.value(imp, "<moniker>(l7m_\\d+)</moniker>");
    String d = Rs.run("-action", "pogdetails", "-moniker", pog, "-showFixtures", "true", "-showProducts", "true");
    assertTrue(d.contains("<typename>fixture</typename>") && d.contains("<name>TR Potato Chips</name>"), d);
  }

  /** Lines whose trailing fields are empty split into fewer fields: a 12-field Planogram line, a 16-field Position on a peg fixture. */
  @Test
  public void psaImportOfLinesEndingInEmptyFields() throws Exception
  {
    String z = ",0".repeat(110);
    Files.writeString(dir.resolve("short.psa"), "Project,TRProject" + z + "\n"
        + "Planogram,TRPSA12,TRPSA12,120,180,60,0,0,0,0,0,1,,\n"
        + "Fixture,0,Shelf A,0,0,120,30,3,0,50" + z + "\n"
        + "Fixture,7,Peg A,0,50,120,60,1,0,0" + z + "\n"
        + "Product," + m.get("upc1") + ",TRP1,TR Potato Chips,0,20,30,8" + z + "\n"
        + "Position," + m.get("upc1") + ",TRP1,0,0,0,33,0,0,0,0,0,0,0,3,1,,\n");
    String imp = Rs.run("-action", "pogimport", "-name", "short.psa", "-location", dir.toString(), "-new_fixtures", "true", "-xml");
    String d = Rs.run("-action", "pogdetails", "-moniker", Rs.value(imp, "<moniker>(l7m_\\d+)</moniker>"), "-showProducts", "true");
    // The import still places the known product.
    assertTrue(d.contains("<name>TR Potato Chips</name>"), d);
  }

  @Test
  public void storeexportThenStoreimportUnderAnotherDistrict() throws Exception
  {
    String xml = Rs.run("-action", "storeexport", "-moniker", m.get("store"));
    // The export includes the fixture's section, with its id as a property.
    assertTrue(xml.contains("<Section>") && xml.contains("<Property name=\"id\">TRSC</Property>"), xml);
    // A new store id makes the import create a second store.
    Files.writeString(dir.resolve("store.xml"), xml.replace("<Property name=\"id\">TRS</Property>", "<Property name=\"id\">TRS2</Property>"));
    String imp = Rs.run("-action", "storeimport", "-name", "store.xml", "-location", dir.toString(), "-parent", m.get("district"));
    // The import returns code 0 and an l4_ moniker.
    assertTrue(imp.contains("%let rsm_rc=0;") && imp.contains("%let new_moniker=l4_"), imp);
    String list = Rs.run("-action", "list", "-type", "store", "-where", "@store.id='TRS2'");
    // Exporting the imported store again shows the same section.
    assertTrue(Rs.run("-action", "storeexport", "-moniker", Rs.value(list, "<moniker>(l4_\\d+)</moniker>")).contains("<Property name=\"id\">TRSC</Property>"));
    // storeimport requires -parent.
    assertTrue(Rs.run("-action", "storeimport", "-name", "store.xml", "-location", dir.toString()).contains("A parent moniker must be specified"));
  }

  /** A store file whose document type names a DTD that is not at hand is read without it. */
  @Test
  public void storeimportOfAFileNamingADtd() throws Exception
  {
    // The file names store.dtd, which is not in the directory.
    Files.writeString(dir.resolve("dtd.xml"), "<?xml version=\"1.0\"?>\n<!DOCTYPE Store SYSTEM \"store.dtd\">\n<Store><Property name=\"id\">TRDTD</Property></Store>");
    String imp = Rs.run("-action", "storeimport", "-name", "dtd.xml", "-location", dir.toString(), "-parent", m.get("district"));
    assertTrue(imp.contains("%let rsm_rc=0;"), imp);
  }

  /** Outline points are stored and exported, and x3d (on a server with config/ as shipped, whose rsm.mid.url names the web app)
   * draws the department and area by them and writes a planogram's X3D to its outfile. */
  @Test
  public void storeOutlinesAreStoredExportedAndDrawnByX3d() throws Exception
  {
    // Store, department and area outlines given as point lists.
    Files.writeString(dir.resolve("outline.xml"), "<Store><Property name=\"id\">TRO</Property><Point x=\"0\" y=\"0\"/><Point x=\"50\" y=\"40\"/>"
        + "<Department><Property name=\"id\">TROD</Property><Point x=\"1\" y=\"2\"/><Point x=\"21\" y=\"2\"/><Point x=\"11\" y=\"17\"/>"
        + "<Area><Property name=\"id\">TROA</Property><Point x=\"3\" y=\"3\"/><Point x=\"8\" y=\"7\"/></Area></Department></Store>");
    String store = Rs.value(Rs.run("-action", "storeimport", "-name", "outline.xml", "-location", dir.toString(), "-parent", m.get("district"), "-xml"), "<moniker>(l4_\\d+)</moniker>");
    String xml = Rs.run("-action", "storeexport", "-moniker", store);
    // Points come back as doubles, and each object's own points come before its child elements.
    assertTrue(xml.contains("<Point x=\"50.0\" y=\"40.0\"/>\n<Department>") && xml.contains("<Point x=\"11.0\" y=\"17.0\"/>\n<Area>")
        && xml.contains("<Point x=\"8.0\" y=\"7.0\"/>\n</Area>"), xml);
    // A separate server, started from an empty map and stopped in finally even when a check fails.
    TestServer t = TestServer.start(Map.of());
    try
    {
      // Server and login are passed explicitly to reach the second server.
      String x3d = Rs.raw("-server", "localhost:" + t.port, "-user", "rsmroot", "-password", "rsmroot1", "-nobanner", "-action", "x3d", "-moniker", store);
      // Each plan y becomes a negative z with y set to 0. The department is on layer 0 and the
      // area on layer 1. coordIndex closes the outline back to point 0, then -1 ends it.
      assertTrue(x3d.contains("layer='0' coordIndex='0 1 2 0 -1'>\n\t\t<Coordinate point='1.0 0.0 -2.0 21.0 0.0 -2.0 11.0 0.0 -17.0 '/>")
          && x3d.contains("layer='1' coordIndex='0 1 0 -1'>\n\t\t<Coordinate point='3.0 0.0 -3.0 8.0 0.0 -7.0 '/>"), x3d);
      Path out = dir.resolve("pog.x3d");
      // With -outfile the X3D goes to the file.
      Rs.raw("-server", "localhost:" + t.port, "-user", "rsmroot", "-password", "rsmroot1", "-nobanner", "-action", "x3d", "-moniker", m.get("pog"), "-outfile", out.toString());
      String pog = Files.readString(out);
      // The file holds the fixture's SPFixture and ends with the closing X3D tag.
      assertTrue(pog.contains("<SPFixture id=\"" + m.get("fixture") + "\"") && pog.trim().endsWith("</X3D>"), pog);
    }
    finally
    {
      t.kill();
    }
  }

  @Test
  public void convertfileAndExportFields() throws Exception
  {
    // The input file is written under the temporary directory.
    Files.writeString(dir.resolve("in.pgmx"), Rs.run("-action", "pogexport", "-moniker", m.get("pog")));
    Path out = dir.resolve("out.pgmx");
    // -infile is resolved against -location, while -outfile takes a full path.
    String c = Rs.run("-action", "convertfile", "-infile", "in.pgmx", "-location", dir.toString(), "-outfile", out.toString());
    assertTrue(c.contains("<message>Conversion succeeded</message>") && c.contains("<id>TRPOG</id>"), c);
    assertTrue(Files.readString(out).contains("<Name>TR Potato Chips</Name>"));
    // Lists the PGMX tag for each property at level 8.
    assertTrue(Rs.run("-action", "pogexportfields", "-level", "8").contains("<Tag>PogStatus</Tag><Property>pog_status</Property>"));
  }
}
