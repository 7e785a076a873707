/*
 * Checks rsTool's listings of configuration objects, user preferences, users and groups against
 * the shared test server. The highlight-set tests first set up sets through the object manager of
 * a direct login. They then read the sets back through rsTool or the duplicate call. Password
 * changes are checked both in rsTool's output and by logging in with the old and new passwords.
 */
package com.ralnoro.rsm.client.rstool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.server.TestServer;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Configuration objects and security through rsTool. */
public class RsToolConfigTest
{
  @Test
  public void configurationObjectsAreListed() throws Exception
  {
    // The listings are matched as text, not parsed. The businessview and labelset output must each
    // mark a default entry.
    String bv = Rs.run("-action", "businessview", "-list");
    assertTrue(bv.contains("<businessviews>") && bv.contains("<isdefault>true</isdefault>"), bv);
    assertTrue(Rs.run("-action", "labelset", "-list").contains("<default>true</default>"));
    assertTrue(Rs.run("-action", "headfoot", "-list").trim().startsWith("<headerfootersets>"));
    assertTrue(Rs.run("-action", "highlightset", "-list", "-xml").contains("<highlightsets>"));
    assertTrue(Rs.run("-action", "eventtype", "-list", "-xml").contains("<eventTypes>"));
    // Without options, userpref must report rsm_rc=0 as a %let line.
    assertTrue(Rs.run("-action", "userpref").contains("%let rsm_rc=0;"));
  }

  /** Preferences set from an XML body in the default format are stored. */
  @Test
  public void userprefSetFromABody() throws Exception
  {
    // The preference is set under the key rsbody and queried as RSBODY. The stored value 7 must
    // come back despite that difference in case.
    Rs.run("-action", "userpref", "-set", "true", "-dat", "<preferences><preference key_1=\"rsbody\" value_1=\"7\"/></preferences>");
    String p = Rs.run("-action", "userpref", "-pref", "RSBODY", "-xml");
    assertTrue(p.contains("<value_1>7</value_1>"), p);
  }

  /** The ranges of a highlight set come back in the order the editor writes them: ascending, the -1 catch-all last. */
  @Test
  public void highlightSetRangesKeepTheEditorsOrder() throws Exception
  {
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    RSMHighlightSet hs = om.newHighlightSet("", "");
    hs.setName("rswidths");
    hs.setLevel(4);
    hs.setLogicalName("width");
    // The set is written first and only then given its type, mode and ranges. This means the
    // ranges go through updateHighlightSet on a set the server has already stored.
    hs = om.writeHighlightSet(hs);
    hs.setType("Numeric Range");
    hs.setMode("Actual");
    // The ranges are given in the editor's order: the high of 10 first, then the -1 catch-all.
    hs.setProperties(new Vector<>(List.of(om.newHighlightSetNumericRange(10, 1, "narrow"), om.newHighlightSetNumericRange(-1, 2, "wide"))));
    om.updateHighlightSet(hs);
    String list = Rs.run("-action", "highlightset", "-list", "-id", "" + hs.getId());
    // The expected listing pairs narrow with high 10.0 and low '.', then wide with high -1.0 and
    // low 10.0, in that order. (?s) lets .* cross line breaks.
    assertTrue(list.matches("(?s).*<high>10.0</high>\\s*<low>\\.</low>\\s*<legend>narrow</legend>.*<high>-1.0</high>\\s*<low>10.0</low>\\s*<legend>wide</legend>.*"), list);
  }

  /** A duplicated highlight set keeps the settings and ranges of its source. */
  @Test
  public void aDuplicatedHighlightSetKeepsItsSettings() throws Exception
  {
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    RSMHighlightSet hs = om.newHighlightSet("rsdupsrc", "by width");
    hs.setLevel(4);
    hs.setLogicalName("width");
    hs = om.writeHighlightSet(hs);
    hs.setProperties(new Vector<>(List.of(om.newHighlightSetNumericRange(10, 1, "narrow"))));
    om.updateHighlightSet(hs);
    // Only the name differs from the source, so the description, level, logical name and the
    // single range must carry over.
    RSMHighlightSet copy = om.duplicateHighlightSet("rsdupcopy", hs);
    assertEquals("by width", copy.getDesc());
    assertEquals(4, copy.getLevel());
    assertEquals("width", copy.getLogicalName());
    assertEquals(1, copy.getProperties().size());
  }

  @Test
  public void usersGroupsAndOwnPasswordChange() throws Exception
  {
    // Creates a user with auth level 2. This user's own login is used below for manageuser.
    String u = Rs.run("-action", "user", "-new", "-newuser", "rsuser1", "-newpass", "rspass1", "-authlevel", "2", "-fname", "Tom", "-xml");
    assertTrue(u.contains("<id>rsuser1</id>") && u.contains("<authlevel>2</authlevel>"), u);
    assertTrue(Rs.run("-action", "user", "-list", "-xml").contains("<fname>Tom</fname>"));
    assertTrue(Rs.run("-action", "usergroup", "-new", "-name", "rsgroup1", "-xml").contains("<name>rsgroup1</name>"));
    assertTrue(Rs.run("-action", "usergroup", "-list", "-xml").contains("<name>rsgroup1</name>"));
    String port = "localhost:" + TestServer.shared().port;
    // manageuser runs as rsuser1 itself through raw, changing its own email and password.
    String changed = Rs.raw("-server", port, "-user", "rsuser1", "-password", "rspass1", "-nobanner", "-action", "manageuser",
        "-email", "t@example.org", "-new_pass", "rspass2", "-new_pass_conf", "rspass2", "-xml");
    assertTrue(changed.contains("User rsuser1 successfully updated."), changed);
    // The new password must log in, and the old one must be refused.
    TestServer.shared().login("rsuser1", "rspass2");
    assertThrows(Exception.class, () -> TestServer.shared().login("rsuser1", "rspass1"));
    // A new password and confirmation that do not match must produce ERROR in the output.
    assertTrue(Rs.raw("-server", port, "-user", "rsuser1", "-password", "rspass2", "-nobanner", "-action", "manageuser",
        "-new_pass", "a", "-new_pass_conf", "b").contains("ERROR"));
  }
}
