/*
 * Exercises rsTool's administration actions, its usage and help output, and its XML and XSL
 * output, mostly through Rs against the shared test server. Expected texts come from rsTool's own
 * resource bundle, so the checks follow its wording rather than fixed strings. One test starts a
 * server of its own because it changes type mappings and stops that server.
 */
package com.ralnoro.rsm.client.rstool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.TestServer;
import com.ralnoro.rsm.server.UsersAndGroupsTest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Administration, output and usage of rsTool. */
public class RsToolAdminTest
{
  private static final ResourceBundle B = rsTool.getResourceBundle();

  @Test
  public void threadsLogEventsFireeventAndProperties() throws Exception
  {
    // The threads, log and events actions read server state, so on the shared server the cleanup
    // thread and the init-complete log entry are expected to be present.
    assertTrue(Rs.run("-action", "threads").contains("RSM Cleanup thread"));
    assertTrue(Rs.run("-action", "log").contains(RSMUtils.getResourceBundle().getString("InitComplete.txt")));
    Rs.run("-action", "fireevent", "-msg", "rstoolEvent1");
    // the server records a fired event on its dispatch thread, after fireevent has returned
    UsersAndGroupsTest.until(() -> Rs.run("-action", "events").contains("reason=\"rstoolEvent1\""));
    // The next assertion reads the property back through a fresh login, which shows the value
    // reached the server and was not only echoed in the output.
    assertTrue(Rs.run("-action", "properties", "-prop_name", "rsm.rstool.test", "-prop_value", "42").contains("rsm.rstool.test=42"));
    assertEquals("42", TestServer.shared().login("rsmroot", "rsmroot1").getServerProperty("rsm.rstool.test", null));
    // password values are listed encoded, as in the xml listing
    String listed = Rs.run("-action", "properties", "-prop_name", "rsm.rstool.test.password", "-prop_value", "secret42");
    assertTrue(listed.contains("rsm.rstool.test.password={sas002}") && !listed.contains("secret42"), listed);
  }

  /** sok switches the type mappings 6 and 23 off (written to the app home), stop ends the server: on a server of its own. */
  @Test
  public void sokAndStopOnAServerOfItsOwn() throws Exception
  {
    // A separate server is needed because sok changes the type mappings and stop ends the process.
    // The kill in finally covers an assertion that fails while that server is still running.
    TestServer t = TestServer.start(Map.of());
    try
    {
      // Rs.run always targets the shared server's port, so raw is used with this port. The array
      // ends with -action so that each call appends only the action and its options.
      String[] login = { "-server", "localhost:" + t.port, "-user", "rsmroot", "-password", "rsmroot1", "-nobanner", "-action" };
      Rs.raw(concat(login, "sok"));
      assertFalse(t.login("rsmroot", "rsmroot1").getObjectManager().getTypeMap().getTypeMapping(23).isEnabled());
      // After sok, the plist of moniker c9_1 must still mention type 23.
      assertTrue(Rs.raw(concat(login, "plist", "-moniker", "c9_1")).contains("type 23"));
      Rs.raw(concat(login, "stop"));
      // waitFor returns false if the process has not ended within 30 seconds, which fails the
      // assertion.
      assertTrue(t.process.waitFor(30, TimeUnit.SECONDS));
    }
    finally
    {
      t.kill();
    }
  }

  @Test
  public void usageBannerAndHelp() throws Exception
  {
    // With no arguments and no -nobanner, the output must hold the no-action message, both usage
    // texts and the banner. ActionUsage is trimmed first, so whitespace around the bundle entry
    // does not matter.
    String usage = Rs.raw();
    assertTrue(usage.contains(B.getString("NoAction.txt")) && usage.contains(B.getString("CommonUsage.txt")) && usage.contains(B.getString("ActionUsage.txt").trim()), usage);
    assertTrue(usage.contains(B.getString("ToolStart1.txt")), usage);
    // With -help and -nobanner, the output must begin with the common usage and leave out the
    // banner line.
    String help = Rs.raw("-action", "list", "-help", "-nobanner");
    assertTrue(help.startsWith(B.getString("CommonUsage.txt")) && help.contains("rsTool -action list -type"), help);
    assertFalse(help.contains(B.getString("ToolStart1.txt")));
    // Once the {0} placeholder is blanked, the remaining text of the format must appear in the
    // output for the unknown action.
    assertTrue(Rs.raw("-action", "nosuchthing", "-nobanner").contains(B.getString("NoActionClass2.fmt.txt").replace("{0}", "")));
  }

  /** -help of autowait, fireevent and locateproduct gives their usage. */
  @Test
  public void helpOfAutowaitFireeventAndLocateproduct() throws Exception
  {
    // Each name gives both the action and its bundle key. For example, Autowait gives -action
    // autowait and the key AutowaitUsage.txt.
    for (String a : new String[] { "Autowait", "Fireevent", "Locateproduct" })
      assertTrue(Rs.raw("-action", a.toLowerCase(), "-help", "-nobanner").contains(B.getString(a + "Usage.txt")), a);
  }

  @Test
  public void xmlOutputIsOneDocumentAlsoForErrors() throws Exception
  {
    // Both a normal listing and a refused login must parse as one XML document. The listing's root
    // element names the action in its action attribute.
    String list = Rs.run("-action", "businessview", "-list", "-xml");
    assertEquals("businessview", parse(list).getDocumentElement().getAttribute("action"));
    // A wrong password makes the call fail, and the permission-denied text must then sit in the
    // first error element rather than break the XML.
    String denied = Rs.raw("-server", "localhost:" + TestServer.shared().port, "-user", "rsmroot", "-password", "wrong", "-action", "threads", "-xml");
    org.w3c.dom.Document d = parse(denied);
    assertTrue(d.getElementsByTagName("error").item(0).getTextContent().contains(RSMUtils.getResourceBundle().getString("PermissionDenied.txt")), denied);
  }

  @Test
  public void xslTransformsTheXmlWithTheArgumentsAsParameters(@TempDir Path dir) throws Exception
  {
    // The stylesheet prints the tag parameter, a colon and the count of businessview elements. An
    // output such as views:3 therefore shows that -tag reached the stylesheet as a parameter and
    // that the list was not empty.
    Path xsl = Files.writeString(dir.resolve("t.xsl"), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:output method='text'/><xsl:param name='tag'/>"
        + "<xsl:template match='/'><xsl:value-of select='$tag'/>:<xsl:value-of select='count(//businessview)'/></xsl:template></xsl:stylesheet>");
    String out = Rs.run("-action", "businessview", "-list", "-xml", "-tag", "views", "-xsl", xsl.toUri().toString());
    assertTrue(out.trim().matches("views:[1-9]\\d*"), out);
  }

  private static org.w3c.dom.Document parse(String xml) throws Exception
  {
    // The text is parsed as UTF-8 bytes and throws on anything that is not one well-formed
    // document, which is what fails the XML tests.
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  private static String[] concat(String[] a, String... b)
  {
    // Returns a new array with b appended after a. For example, the 8-element login plus "stop"
    // gives 9 elements.
    String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }
}
