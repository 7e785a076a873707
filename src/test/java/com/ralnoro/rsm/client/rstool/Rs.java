package com.ralnoro.rsm.client.rstool;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.server.TestServer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs rsTool as its main does (rstool(out, args, false)) against the shared test server, as rsmroot. */
public final class Rs
{
  private Rs()
  {}

  /** The output of rsTool -server ... -user rsmroot -password rsmroot1 -nobanner ARGS. */
  public static String run(String... args) throws Exception
  {
    List<String> a = new ArrayList<>(Arrays.asList("-server", "localhost:" + TestServer.shared().port, "-user", "rsmroot", "-password", "rsmroot1", "-nobanner"));
    a.addAll(Arrays.asList(args));
    return raw(a.toArray(new String[0]));
  }

  /** The output of rsTool with exactly these arguments. */
  static String raw(String... args)
  {
    StringWriter w = new StringWriter();
    rsTool.rstool(new PrintWriter(w), args, false);
    return w.toString();
  }

  /** Runs loadobject and returns the moniker of the new object. */
  public static String load(String... args) throws Exception
  {
    List<String> a = new ArrayList<>(Arrays.asList("-action", "loadobject"));
    a.addAll(Arrays.asList(args));
    return value(run(a.toArray(new String[0])), "%let new_moniker=([a-z]\\w*);");
  }

  /** The first group of the pattern in the text; fails when it is not there. */
  public static String value(String text, String regex)
  {
    Matcher m = Pattern.compile(regex).matcher(text);
    assertTrue(m.find(), "no " + regex + " in:\n" + text);
    return m.group(1);
  }

  /** A location hierarchy company > ... > section and a planogram with fixture > subfixture > two products;
   * ids start with the prefix. Returns the monikers by name (store, district, section, merch, upc1, ps1, ps2, pog, fixture, sub). */
  public static java.util.Map<String, String> build(String x) throws Exception
  {
    java.util.Map<String, String> m = new java.util.HashMap<>();
    String c = load("-type", "company", "-id", x + "C", "-name", x + " Co");
    String r = load("-type", "region", "-parent", c, "-id", x + "R", "-name", "North");
    m.put("district", load("-type", "district", "-parent", r, "-id", x + "D", "-name", "Metro"));
    m.put("store", load("-type", "store", "-parent", m.get("district"), "-id", x + "S", "-name", x + " Store", "-width", "50", "-depth", "40", "-height", "5"));
    String dp = load("-type", "dept", "-parent", m.get("store"), "-deptmaster", x + "Grocery", "-id", x + "DP", "-name", "Grocery");
    String ar = load("-type", "area", "-parent", dp, "-areamaster", x + "Snacks", "-id", x + "A", "-name", "Snacks");
    m.put("section", load("-type", "section", "-parent", ar, "-sectionmaster", x + "Chips", "-id", x + "SC", "-name", "Chips", "-width", "1.2"));
    String p = load("-type", "gma", "-id", x + "G", "-name", x + " Food");
    for (String t : new String[] { "division", "subdivision", "category", "subcategory1", "subcategory2", "subcategory3", "subcategory4", "subcategory5" })
      p = load("-type", t, "-parent", p, "-id", x + t, "-name", x + " " + t);
    m.put("merch", p);
    String upc = String.format("4%010d", Math.abs(x.hashCode()) % 1000000);
    m.put("upc1", upc + "1");
    m.put("ps1", load("-type", "productspec", "-parent", p, "-id", x + "P1", "-ordercode", x + "P1", "-name", x + " Potato Chips", "-upc", upc + "1", "-width", "20", "-height", "30", "-depth", "8"));
    m.put("ps2", load("-type", "productspec", "-parent", p, "-id", x + "P2", "-name", x + " Tortilla Chips", "-upc", upc + "2", "-width", "22", "-height", "32", "-depth", "9"));
    String fs = load("-type", "fixture_spec", "-id", x + "FS", "-name", "Gondola spec", "-width", "120", "-depth", "30", "-height", "3");
    String sfs = load("-type", "subfixture_spec", "-id", x + "SFS", "-name", "Shelf board", "-width", "120", "-depth", "30", "-height", "2");
    m.put("pog", load("-type", "planogram", "-id", x + "POG", "-name", x + " Chips gondola", "-width", "120", "-height", "180", "-depth", "60"));
    m.put("fixture", load("-type", "fixture", "-parent", m.get("pog"), "-spec", fs, "-id", x + "F", "-name", "Gondola"));
    m.put("sub", load("-type", "subfixture", "-parent", m.get("fixture"), "-spec", sfs, "-id", x + "SH", "-name", "Shelf 1"));
    load("-type", "product", "-parent", m.get("sub"), "-spec", m.get("ps1"));
    load("-type", "product", "-parent", m.get("sub"), "-spec", m.get("ps2"));
    return m;
  }
}
