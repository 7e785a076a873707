package com.ralnoro.rsm.client.rstool;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.server.TestServer;

import org.junit.jupiter.api.Test;

/** T6 configuration objects and T7 security through rsTool. */
public class RsToolConfigTest
{
  @Test
  public void configurationObjectsAreListed() throws Exception
  {
    String bv = Rs.run("-action", "businessview", "-list");
    assertTrue(bv.contains("<businessviews>") && bv.contains("<isdefault>true</isdefault>"), bv);
    assertTrue(Rs.run("-action", "labelset", "-list").contains("<default>true</default>"));
    assertTrue(Rs.run("-action", "headfoot", "-list").trim().startsWith("<headerfootersets>"));
    assertTrue(Rs.run("-action", "highlightset", "-list", "-xml").contains("<highlightsets>"));
    assertTrue(Rs.run("-action", "eventtype", "-list", "-xml").contains("<eventTypes>"));
    assertTrue(Rs.run("-action", "userpref").contains("%let rsm_rc=0;"));
  }

  @Test
  public void usersGroupsAndOwnPasswordChange() throws Exception
  {
    String u = Rs.run("-action", "user", "-new", "-newuser", "rsuser1", "-newpass", "rspass1", "-authlevel", "2", "-fname", "Tom", "-xml");
    assertTrue(u.contains("<id>rsuser1</id>") && u.contains("<authlevel>2</authlevel>"), u);
    assertTrue(Rs.run("-action", "user", "-list", "-xml").contains("<fname>Tom</fname>"));
    assertTrue(Rs.run("-action", "usergroup", "-new", "-name", "rsgroup1", "-xml").contains("<name>rsgroup1</name>"));
    assertTrue(Rs.run("-action", "usergroup", "-list", "-xml").contains("<name>rsgroup1</name>"));
    String port = "localhost:" + TestServer.shared().port;
    String changed = Rs.raw("-server", port, "-user", "rsuser1", "-password", "rspass1", "-nobanner", "-action", "manageuser",
        "-email", "t@example.org", "-new_pass", "rspass2", "-new_pass_conf", "rspass2", "-xml");
    assertTrue(changed.contains("User rsuser1 successfully updated."), changed);
    TestServer.shared().login("rsuser1", "rspass2");
    assertThrows(Exception.class, () -> TestServer.shared().login("rsuser1", "rspass1"));
    assertTrue(Rs.raw("-server", port, "-user", "rsuser1", "-password", "rspass2", "-nobanner", "-action", "manageuser",
        "-new_pass", "a", "-new_pass_conf", "b").contains("ERROR"));
  }
}
