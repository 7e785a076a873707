/*
 * Runs rsTool's directory, track, loadprod, optimizer write-back, SQL, data and SAS-list actions
 * and checks their output. Two tests build their own fixtures under separate prefixes (LP and
 * OPT), so their products and scenario do not mix with other classes' data. The rest load only
 * what they check or need no data at all.
 */
package com.ralnoro.rsm.client.rstool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** File store, workflow, SAS and SQL through rsTool. */
public class RsToolServicesTest
{
  @Test
  public void directoryCreatedAndListed() throws Exception
  {
    // Creates a directory in the file store. The reply carries its name as an attribute.
    String d = Rs.run("-action", "directory", "-newdir", "rsdir1");
    assertTrue(d.contains("name=\"rsdir1\""), d);
    // The new directory also shows up in the XML directory listing.
    String list = Rs.run("-action", "directory", "-list", "-xml");
    assertTrue(list.contains("name=\"rsdir1\""), list);
  }

  @Test
  public void tracksAndTheirSasMap() throws Exception
  {
    // An empty track list still has the <tracks> root.
    assertTrue(Rs.run("-action", "track", "-list", "-xml").contains("<tracks>"));
    assertTrue(Rs.run("-action", "track", "-map").contains("<TABLE-PATH syntax=\"XPath\">/rstool/tracks/track</TABLE-PATH>"));
  }

  /** loadprod calls the routine <database>.maxdata.p_autoloadprod_mod: the products of the base planogram in the merchandise class. */
  @Test
  public void loadprodListsTheProductsOfTheBasePlanogramInTheClass() throws Exception
  {
    // A fixture of its own, so only this test's two products are in the class.
    Map<String, String> m = Rs.build("LP");
    // loadprod takes numeric ids, so getMonikerId turns the planogram and merchandise monikers
    // into ids.
    String out = Rs.run("-action", "loadprod", "-id", "0", "-bpt", JDBCManagerUtils.getMonikerId(m.get("pog")),
        "-merch", JDBCManagerUtils.getMonikerId(m.get("merch")), "-level", "9");
    assertTrue(out.contains("<NAME>LP Potato Chips</NAME>") && out.contains("<NAME>LP Tortilla Chips</NAME>"), out);
  }

  /** The optimizer's writes to a scenario: optimizertime, autofailure and scoreload, read back with data. */
  @Test
  public void optimizerWritesToAScenarioReadBackWithData() throws Exception
  {
    Map<String, String> m = Rs.build("OPT");
    // Creates an auto_result for the store and merchandise class. Dropping the three-character
    // moniker prefix leaves the numeric id that the optimizer actions take as -ari.
    String ari = Rs.load("-type", "auto_result", "-lv4loc_id", m.get("store").substring(3), "-merch_id", m.get("merch").substring(3), "-merch_level", "9").substring(3);
    // optimizertime stores -value and -value2 on the result; the data check below reads them back
    // as num_user1 and num_user2.
    assertTrue(Rs.run("-action", "optimizertime", "-ari", ari, "-value", "42", "-value2", "7", "-version", "opt 2", "-xml").contains("<result>42 successfully written to " + ari + "</result>"));
    // autofailure prints nothing. Its message has leading and trailing spaces and an apostrophe.
    assertEquals("", Rs.run("-action", "autofailure", "-ari", ari, "-value", "3", "-msg", " no space's left ").trim());
    // Loads one scored profile. The output gives the new scorecard id in a %let line.
    String card = Rs.value(Rs.run("-action", "scoreload", "-ari", ari, "-dat", "<TABLE><OBJECT><typename>profile</typename><moniker>pr_5</moniker><name>Fill</name><score>61.4</score></OBJECT></TABLE>"),
        "%let scorecard_id=(\\d+);");
    // Reads the written columns back from the auto_results table, limited to this result's row.
    String row = Rs.run("-action", "data", "-table", "auto_results", "-vars", "num_user1, num_user2, opt_version, auto_failure_id, error_message, score_id, score", "-where", "auto_results_id=" + ari);
    // Numbers come back with six decimals. The message is trimmed and its apostrophe stored as a
    // backtick. The loaded score of 61.4 reads back as 61.000000.
    assertTrue(row.contains("<NUM_USER1>42.000000</NUM_USER1>\n<NUM_USER2>7.000000</NUM_USER2>\n<OPT_VERSION>opt 2</OPT_VERSION>\n<AUTO_FAILURE_ID>3</AUTO_FAILURE_ID>\n<ERROR_MESSAGE>no space`s left</ERROR_MESSAGE>\n<SCORE_ID>" + card + "</SCORE_ID>\n<SCORE>61.000000</SCORE>"), row);
  }

  @Test
  public void sqlAndDataReadTheDatabaseAndReportSqlErrors() throws Exception
  {
    Rs.load("-type", "company", "-id", "SQLC", "-name", "Sql Co");
    // {{lv1loc}} in the SQL stands for the table that holds companies.
    assertTrue(Rs.run("-action", "sql", "-sql", "select lv1loc_userid, name from {{lv1loc}}").contains("<LV1LOC_USERID>SQLC</LV1LOC_USERID>\n<NAME>Sql Co</NAME>"));
    assertTrue(Rs.run("-action", "data", "-table", "lv1loc").contains("<LV1LOC_USERID>SQLC</LV1LOC_USERID>"));
    // Invalid SQL does not throw; the output carries a START SQL ERROR block.
    assertTrue(Rs.run("-action", "sql", "-sql", "selec nothing").contains("START SQL ERROR"));
    assertTrue(Rs.run("-action", "sas", "-list").contains("<sas>"));
  }
}
