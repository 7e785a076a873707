package com.ralnoro.rsm.client.rstool;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import org.junit.jupiter.api.Test;

/** T8 file store, T9 workflow, T10 SAS and SQL through rsTool. */
public class RsToolServicesTest
{
  @Test
  public void directoryCreatedAndListed() throws Exception
  {
    String d = Rs.run("-action", "directory", "-newdir", "rsdir1");
    assertTrue(d.contains("name=\"rsdir1\""), d);
    String list = Rs.run("-action", "directory", "-list", "-xml");
    assertTrue(list.contains("name=\"rsdir1\""), list);
  }

  @Test
  public void tracksAndTheirSasMap() throws Exception
  {
    assertTrue(Rs.run("-action", "track", "-list", "-xml").contains("<tracks>"));
    assertTrue(Rs.run("-action", "track", "-map").contains("<TABLE-PATH syntax=\"XPath\">/rstool/tracks/track</TABLE-PATH>"));
  }

  /** loadprod calls the routine <database>.maxdata.p_autoloadprod_mod: the products of the base planogram in the merchandise class. */
  @Test
  public void loadprodListsTheProductsOfTheBasePlanogramInTheClass() throws Exception
  {
    java.util.Map<String, String> m = Rs.build("LP");
    String out = Rs.run("-action", "loadprod", "-id", "0", "-bpt", JDBCManagerUtils.getMonikerId(m.get("pog")),
        "-merch", JDBCManagerUtils.getMonikerId(m.get("merch")), "-level", "9");
    assertTrue(out.contains("<NAME>LP Potato Chips</NAME>") && out.contains("<NAME>LP Tortilla Chips</NAME>"), out);
  }

  @Test
  public void sqlAndDataReadTheDatabaseAndReportSqlErrors() throws Exception
  {
    Rs.load("-type", "company", "-id", "SQLC", "-name", "Sql Co");
    assertTrue(Rs.run("-action", "sql", "-sql", "select lv1loc_userid, name from {{lv1loc}}").contains("<LV1LOC_USERID>SQLC</LV1LOC_USERID>\n<NAME>Sql Co</NAME>"));
    assertTrue(Rs.run("-action", "data", "-table", "lv1loc").contains("<LV1LOC_USERID>SQLC</LV1LOC_USERID>"));
    assertTrue(Rs.run("-action", "sql", "-sql", "selec nothing").contains("START SQL ERROR"));
    assertTrue(Rs.run("-action", "sas", "-list").contains("<sas>"));
  }
}
