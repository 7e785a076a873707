/*
 * Starts the web app of src/main/webapp in an embedded Jetty at /rsm on a free port and drives its
 * servlets over HTTP, a raw socket and AMF against the shared test server. The setup fills static
 * state once: the Jetty server, its web context, the base URL, the server address and a login
 * query, and every test builds its requests from these. The get and post helpers send requests
 * relative to base. amf opens a BlazeDS connection that builds the project's classes from the
 * replies, and send and poll carry the Flex client id from one polling message to the next. Tests
 * that change shared settings (a servlet init parameter, a server property, the default RSM port)
 * put them back in finally.
 */
package com.ralnoro.rsm.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.ralnoro.rsm.client.blazeds.ApplicationPreferences;
import com.ralnoro.rsm.client.blazeds.RSMServerEvent;
import com.ralnoro.rsm.client.blazeds.ServerProperties;
import com.ralnoro.rsm.client.rstool.Rs;
import com.ralnoro.rsm.client.rstool.rsTool;
import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMPostHelper;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMDistributionLevel;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPane;
import com.ralnoro.rsm.rmi.objects.RSMDistributionView;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMScoreCard;
import com.ralnoro.rsm.server.TestServer;
import com.ralnoro.rsm.server.objects.jdbc.AffinityGroupImpl;
import com.ralnoro.rsm.server.objects.jdbc.AffinitySubgroupImpl;
import com.ralnoro.rsm.server.objects.jdbc.DisplayCategoryTemplateImpl;
import com.ralnoro.rsm.server.objects.jdbc.DistributionLevelImpl;
import com.ralnoro.rsm.server.objects.jdbc.DistributionPackageImpl;
import com.ralnoro.rsm.server.objects.jdbc.DistributionPaneImpl;
import com.ralnoro.rsm.server.objects.jdbc.DistributionViewImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.ProductImpl;
import com.ralnoro.rsm.server.security.SecurityUtils;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.messages.CommandMessage;
import flex.messaging.messages.Message;
import flex.messaging.util.UUIDUtils;
import flex.messaging.validators.ClassDeserializationValidator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web app of src/main/webapp in an embedded Jetty 9.4 at /rsm, as under mvn jetty:run, with the
 * rstool servlet and BlazeDS reaching the shared test server.
 */
public class WebAppTest
{
  /**
   * The working directory is taken as the project root; the web app resources, target/classes and
   * the written stylesheet are all resolved against it.
   */
  private static final Path ROOT = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
  /**
   * Redirects are not followed, so tests can read the status and the Location header of the
   * redirect itself.
   */
  private static final HttpClient HTTP = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();
  private static Server jetty;
  private static WebAppContext web;
  private static String base;
  private static String rsm;
  /**
   * A query fragment naming server, user and password, appended to rstool requests that need a
   * login.
   */
  private static String login;
  /**
   * Static, so JUnit gives the whole class one temporary directory, shared by every test.
   */
  @TempDir
  static Path dir;

  @BeforeAll
  static void startWebApp() throws Exception
  {
    // The shared server's address as the rstool and AMF calls take it in their server parameter.
    rsm = "localhost:" + TestServer.shared().port;
    login = "server=" + rsm + "&user=rsmroot&password=rsmroot1";
    jetty = startJetty();
    // startJetty makes the WebAppContext the server's only handler, which is what makes this cast
    // hold.
    web = (WebAppContext) jetty.getHandler();
    base = base(jetty);
  }

  /** The web app of src/main/webapp, with its JSP pages, started in an embedded Jetty at /rsm on a free port. */
  public static Server startJetty() throws Exception
  {
    // Port 0 lets the system choose a free port; base reads the chosen one back after start.
    Server s = new Server(0);
    // Annotation scanning is added to the server's configuration classes ahead of
    // JettyWebXmlConfiguration.
    Configuration.ClassList.setServerDefault(s).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration");
    WebAppContext w = new WebAppContext();
    w.setContextPath("/rsm");
    w.setResourceBase(ROOT.resolve("src/main/webapp").toString());
    w.setExtraClasspath(ROOT.resolve("target/classes").toString());
    // the classes of the test class path (the build's and its dependencies) are the web app's, once
    w.setParentLoaderPriority(true);
    // A web app that fails to start makes start throw, so the class setup fails at once instead of
    // every test getting errors.
    w.setThrowUnavailableOnStartupException(true);
    s.setHandler(w);
    s.start();
    return s;
  }

  /** The URL of the web app that startJetty started. */
  public static String base(Server s)
  {
    // The first connector is the one created by new Server(0); its local port is known only once
    // the server has started.
    return "http://localhost:" + ((ServerConnector) s.getConnectors()[0]).getLocalPort() + "/rsm";
  }

  @AfterAll
  static void stopWebApp() throws Exception
  {
    // jetty stays null when startJetty threw, and then there is nothing to stop.
    if (jetty != null)
      jetty.stop();
  }

  // rstool servlet

  @Test
  public void pingAndAnActionOverHttp() throws Exception
  {
    // ping needs no login; the body must begin with the local version and this servlet's own URL.
    HttpResponse<String> ping = get("/rstool?validate=ping");
    // Parameters such as a charset are cut off at the first semicolon before the media type is
    // compared.
    assertEquals("text/xml", ping.headers().firstValue("Content-Type").orElse("").replaceAll(";.*", ""));
    assertTrue(ping.body().startsWith("<rstool>\n<version>\n" + RSMUtils.getLocalVersion() + "\n</version>\n<url>\n" + base + "/rstool\n"), ping.body());
    HttpResponse<String> list = get("/rstool?action=list&type=company&" + login);
    assertEquals(200, list.statusCode());
    assertTrue(list.body().contains("<moniker>l1_1</moniker>"), list.body());
  }

  /** The login comes from the parameters, the rsmuser/rsmauth headers, the session cookie or a session parameter. */
  @Test
  public void credentialsFromParametersHeadersSessionOrSessionParameter() throws Exception
  {
    String q = "/rstool?action=list&type=company&server=" + rsm;
    // A wrong password and no credentials at all are both refused with 403.
    assertEquals(403, get(q + "&user=rsmroot&password=wrong").statusCode());
    assertEquals(403, get(q).statusCode());
    HttpResponse<String> first = get(q + "&user=rsmroot&password=rsmroot1");
    // Only the name=value part of the session cookie is kept and sent back, with no credentials in
    // the query.
    String cookie = first.headers().firstValue("Set-Cookie").orElseThrow().replaceAll(";.*", "");
    assertTrue(get(q, "Cookie", cookie).body().contains("<moniker>l1_1</moniker>"));
    // rsmauth is the password as encodePassword gives it, without its "{sas001}" prefix; one extra
    // leading character makes it fail with 403.
    String auth = SecurityUtils.encodePassword("rsmroot1", "sas001").substring("{sas001}".length());
    assertTrue(get(q, "rsmuser", "rsmroot", "rsmauth", auth).body().contains("<moniker>l1_1</moniker>"));
    assertEquals(403, get(q, "rsmuser", "rsmroot", "rsmauth", "x" + auth).statusCode());
    // The session parameter is given the password, with no password parameter.
    assertTrue(get(q + "&user=rsmroot&session=rsmroot1").body().contains("<moniker>l1_1</moniker>"));
  }

  @Test
  public void missingOrUnknownActionIs403AndHelpNeedsNoLogin() throws Exception
  {
    // No action and an unknown action are both 403, while help=1 returns the usage text with
    // status 200 and no login.
    assertEquals(403, get("/rstool").statusCode());
    assertEquals(403, get("/rstool?action=nosuchthing&" + login).statusCode());
    HttpResponse<String> help = get("/rstool?action=list&help=1");
    assertEquals(200, help.statusCode());
    assertTrue(help.body().contains("rsTool -action list -type"), help.body());
  }

  @Test
  public void xmlXslAndContentTypeOutput() throws Exception
  {
    HttpResponse<String> xml = get("/rstool?action=list&type=company&xml=1&" + login);
    assertEquals("text/xml", xml.headers().firstValue("Content-Type").orElse("").replaceAll(";.*", ""));
    // With xml=1 the output has an XML declaration and an rstool root whose action, al, uk and ts
    // attributes are matched; uk may be negative.
    assertTrue(xml.body().matches("(?s)<\\?xml version='1.0' encoding='utf-8'\\?>\n<rstool action=\"list\" al=\"4\"\n uk=\"-?\\d+\"\n ts=\"\\d+\" \n>\n.*<moniker>l1_1</moniker>.*</rstool>\n"), xml.body());
    // the stylesheet is one of the web app's, named by its path there; one at another URL is not read
    Path xsl = Files.writeString(ROOT.resolve("src/main/webapp/test-list.xsl"), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:output method='text'/><xsl:param name='action'/><xsl:template match='/'>"
        + "<xsl:value-of select='$action'/> al=<xsl:value-of select='rstool/@al'/><xsl:for-each select='//object'><xsl:text> </xsl:text><xsl:value-of select='moniker'/></xsl:for-each>"
        + "</xsl:template></xsl:stylesheet>");
    try
    {
      // other tests may add companies to the shared server
      String text = get("/rstool?action=list&type=company&xml=1&xsl=test-list.xsl&" + login).body().trim();
      // The stylesheet prints the action parameter, the al attribute and each moniker, for example
      // "list al=4 l1_1"; further companies may follow.
      assertTrue(text.matches("list al=4 l1_1( l1_\\d+)*"), text);
      // The copy in the temporary directory is named by a file URI outside the web app; the
      // absence of "list al=4" shows that it was not applied.
      text = get("/rstool?action=list&type=company&xml=1&xsl=" + Files.copy(xsl, dir.resolve("t.xsl")).toUri() + "&" + login).body();
      assertFalse(text.contains("list al=4"), text);
      // a stylesheet that does not compile is an error, not an empty page
      Files.writeString(xsl, "<xsl:stylesheet/>");
      text = get("/rstool?action=list&type=company&xml=1&xsl=test-list.xsl&" + login).body();
      // The body must still be one XML document, with the ERROR text inside the rstool element.
      assertTrue(text.startsWith("<?xml version='1.0' encoding='utf-8'?>\n<rstool action=\"list\">\nERROR: ") && text.endsWith("</rstool>\n"), text);
    }
    finally
    {
      // Deleted in finally, so the web app folder loses the test stylesheet even when an assertion
      // fails.
      Files.delete(xsl);
    }
    // ct sets the response's content type, and ctd turns into an attachment disposition with that
    // file name.
    HttpResponse<String> csv = get("/rstool?action=list&type=company&ct=text/csv&ctd=c.csv&" + login);
    assertEquals("text/csv", csv.headers().firstValue("Content-Type").orElse("").replaceAll(";.*", ""));
    assertEquals("attachment; filename=c.csv", csv.headers().firstValue("Content-disposition").orElse(""));
    // an error is one XML document too
    String err = get("/rstool?action=java.lang.String&xml=1").body();
    // A class name that is not an action gives the NoActionClass1 message, formatted with that
    // class, inside an error element.
    assertTrue(err.startsWith("<?xml version='1.0' encoding='utf-8'?>\n<rstool action=\"java.lang.String\">\nERROR: "
        + rsTool.formatMessage("NoActionClass1.fmt.txt", String.class.toString())) && err.contains("<error>") && err.endsWith("</rstool>\n"), err);
    err = get("/rstool?action=list%22&xml=1&xsl=none.xsl").body();
    // The quote in the action name comes back as &quot; in the attribute, and a missing stylesheet
    // still yields an XML document.
    assertTrue(err.startsWith("<?xml version='1.0' encoding='utf-8'?>\n<rstool action=\"list&quot;\">\n"), err);
  }

  /** redir sends the browser on after the action, to a page of this site only. */
  @Test
  public void redirectWithinThisSite() throws Exception
  {
    String q = "/rstool?action=list&type=company&" + login + "&redir=";
    // Both a relative path and a full URL on this site redirect to base + "/RSM.html"; a URL on
    // another host gets no redirect but a 200 with the list.
    assertEquals(base + "/RSM.html", get(q + "RSM.html").headers().firstValue("Location").orElse(""));
    assertEquals(base + "/RSM.html", get(q + base + "/RSM.html").headers().firstValue("Location").orElse(""));
    HttpResponse<String> other = get(q + "http://elsewhere.example/RSM.html");
    assertEquals(200, other.statusCode());
    assertTrue(other.body().contains("<moniker>l1_1</moniker>"), other.body());
  }

  /** Text/xml and octet-stream bodies reach the action as its "dat"; other bodies do not. */
  @Test
  public void postedDataBecomesDat() throws Exception
  {
    String q = "/rstool?action=list&type=company&xml=1&" + login;
    // The posted text appears as escaped element content, so "<a>1 & 2</a>" becomes "&lt;a&gt;1
    // &amp; 2&lt;/a&gt;".
    assertTrue(post(q, "text/xml", "<a>1 & 2</a>").body().contains("<dat>&lt;a&gt;1 &amp; 2&lt;/a&gt;</dat>"));
    assertTrue(post(q, "application/octet-stream", "bytes").body().contains("<dat>bytes</dat>"));
    // A text/plain body produces no dat element at all.
    assertFalse(post(q, "text/plain", "plain").body().contains("<dat>"));
  }

  /** A value reaches the action as sent, a plus or percent sign included, whether in the URL or as RSMPostHelper's posted dat. */
  @Test
  public void parameterValuesAreDecodedOnce() throws Exception
  {
    // Decoding twice would turn "+" into a space and "%41" into "A"; the literal must come back
    // unchanged.
    String sql = "select '1+1=2 at 50%41' as x";
    String got = get("/rstool?action=sql&" + login + "&sql=" + URLEncoder.encode(sql, StandardCharsets.UTF_8)).body();
    assertTrue(got.contains("<X>1+1=2 at 50%41</X>"), got);
    Path out = dir.resolve("post.out");
    // RSMPostHelper posts the SQL file's contents as dat for the sql action and writes the reply
    // to post.out.
    RSMPostHelper.doPost(base + "/rstool", "sql", rsm, "rsmroot", "rsmroot1", Files.writeString(dir.resolve("post.sql"), sql).toString(), out.toString());
    assertTrue(Files.readString(out).contains("<X>1+1=2 at 50%41</X>"), Files.readString(out));
  }

  /** restricted=true (the init-param of web.xml) refuses users above auth level 1 with its message. */
  @Test
  public void restrictedModeRefusesUsersAboveLevel1() throws Exception
  {
    RSMSecurityManager mgr = TestServer.shared().login("rsmroot", "rsmroot1").getSecurityManager();
    // A level 1 user is created so there is an account that the restricted mode still admits.
    RSMUserContext u = mgr.newUser("webviewer", "wpass1", 1);
    u.setFirstName("Web");
    u.setLastName("Viewer");
    mgr.createUser(u);
    String q = "/rstool?action=list&type=company&server=" + rsm;
    // The init parameter is changed on the running servlet and reset to false in finally, so other
    // tests see an unrestricted servlet.
    web.getServletHandler().getServlet("rstool").setInitParameter("restricted", "true");
    try
    {
      String refused = get(q + "&user=rsmroot&password=rsmroot1").body();
      // The admin login is refused with the Restricted.txt text and no listing.
      assertTrue(refused.startsWith("ERROR: " + RB.getResources().getString("Restricted.txt")), refused);
      assertFalse(refused.contains("<moniker>"));
      // a read-only user reaches the planograms
      String viewer = get("/rstool?action=list&type=planogram&server=" + rsm + "&user=webviewer&password=wpass1").body();
      assertTrue(viewer.contains("<objects>") && !viewer.contains("ERROR"), viewer);
    }
    finally
    {
      web.getServletHandler().getServlet("rstool").setInitParameter("restricted", "false");
    }
  }

  /** A planogram over HTTP as PNG, PDF and X3D (these two name the middle tier), and the barcode of a UPC. */
  @Test
  public void planogramPngPrintX3dAndBarcode() throws Exception
  {
    // The fixture supplies the planogram, a UPC, a fixture and a subfixture used below.
    Map<String, String> m = Rs.build("T5");
    String q = base + "/rstool?" + login + "&moniker=" + m.get("pog") + "&action=";
    // w and h set the PNG's size, and the decoded image must be exactly 300 by 200.
    BufferedImage img = ImageIO.read(new ByteArrayInputStream(HTTP.send(HttpRequest.newBuilder(URI.create(q + "png&w=300&h=200")).build(), HttpResponse.BodyHandlers.ofByteArray()).body()));
    assertEquals(List.of(300, 200), List.of(img.getWidth(), img.getHeight()));
    // the planogram's data is read from this web app, whatever host the request names
    try (Socket s = new Socket("localhost", URI.create(base).getPort()))
    {
      // The request is written by hand because HttpClient does not let a request set its own Host
      // header; "localhost:1" names a port that is not this server's.
      s.getOutputStream().write(("GET " + q.substring(q.indexOf("/rsm/")) + "png&w=302&h=201 HTTP/1.0\r\nHost: localhost:1\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
      byte[] r = s.getInputStream().readAllBytes();
      // The body starts after the first blank line; the + 4 skips the "\r\n\r\n" itself.
      int body = new String(r, StandardCharsets.ISO_8859_1).indexOf("\r\n\r\n") + 4;
      img = ImageIO.read(new ByteArrayInputStream(r, body, r.length - body));
    }
    assertEquals(List.of(302, 201), List.of(img.getWidth(), img.getHeight()));
    // The barcode only has to decode as an image wider than 90 pixels.
    img = ImageIO.read(new ByteArrayInputStream(HTTP.send(HttpRequest.newBuilder(URI.create(q + "barcode&upc=" + m.get("upc1"))).build(), HttpResponse.BodyHandlers.ofByteArray()).body()));
    assertTrue(img.getWidth() > 90, img.toString());
    RSMServer admin = TestServer.shared().login("rsmroot", "rsmroot1");
    Properties p = admin.getServerProperties();
    // rsm.mid.url points at this web app's rstool for the print and x3d actions; it is removed
    // again in finally.
    p.setProperty("rsm.mid.url", base + "/rstool");
    admin.setServerProperties(p);
    try
    {
      // the PDF is SAS's, empty on the SAS stand-in
      HttpResponse<String> pdf = HTTP.send(HttpRequest.newBuilder(URI.create(q + "print")).build(), HttpResponse.BodyHandlers.ofString());
      // Only the content type and disposition are checked; the body is just the failure message.
      assertEquals(List.of("application/pdf", "inline; filename=Output.pdf"), List.of(pdf.headers().firstValue("Content-Type").orElse(""),
          pdf.headers().firstValue("Content-disposition").orElse("")), pdf.body());
      String x3d = HTTP.send(HttpRequest.newBuilder(URI.create(q + "x3d")).build(), HttpResponse.BodyHandlers.ofString()).body();
      // Besides the fixture and subfixture ids, a split into 3 pieces means exactly two SPProduct
      // elements.
      assertTrue(x3d.contains("<SPFixture id=\"" + m.get("fixture") + "\"") && x3d.contains("<SPSubfixture id=\"" + m.get("sub") + "\"")
          && x3d.split("<SPProduct id=", -1).length == 3 && x3d.trim().endsWith("</X3D>"), x3d);
    }
    finally
    {
      p.remove("rsm.mid.url");
      admin.setServerProperties(p);
    }
  }

  // start servlet

  @Test
  public void startRedirectsToTheFlexPageWithTheLocale() throws Exception
  {
    // The redirect names the host by its canonical name, so base is compared with localhost
    // replaced by it.
    String host = InetAddress.getLocalHost().getCanonicalHostName();
    HttpResponse<String> r = get("/start", "Accept-Language", "de-DE");
    assertEquals(302, r.statusCode());
    String to = r.headers().firstValue("Location").orElseThrow();
    // Accept-Language "de-DE" becomes locale=de_DE; the target must also load with status 200.
    assertEquals(base.replace("localhost", host) + "/./RSM.html?locale=de_DE", to);
    assertEquals(200, HTTP.send(HttpRequest.newBuilder(URI.create(to)).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
    // An existing query is kept, and the locale is appended after it: "?a=1&locale=fr".
    assertTrue(get("/start?a=1", "Accept-Language", "fr").headers().firstValue("Location").orElseThrow().endsWith("/RSM.html?a=1&locale=fr"));
  }

  // derive servlet

  @Test
  public void configXmlGetsTheMidTierValues() throws Exception
  {
    String port = base.replaceAll(".*:(\\d+)/rsm", "$1");
    // The static default port is saved here and restored in finally, because the test points it
    // first at the test server and then at a dead port.
    int dp = RSMClientConnectionFactory.m_default_port;
    try
    {
      // the RSM server of this host is the one on the default port
      RSMClientConnectionFactory.m_default_port = TestServer.shared().port;
      HttpResponse<String> c = get("/config.xml", "Accept-Language", "en-GB");
      assertEquals("text/xml", c.headers().firstValue("Content-Type").orElse("").replaceAll(";.*", ""));
      String x = c.body();
      for (String v : new String[] { "<locale>en_GB</locale>", "<rsm-server>" + InetAddress.getLocalHost().getCanonicalHostName() + "</rsm-server>",
          "<protocol>http</protocol>", "<server>localhost</server>", "<port>" + port + "</port>", "<context>rsm</context>",
          "<base>" + base + "</base>", "<root>http://localhost:" + port + "</root>", "<rstool>" + base + "/rstool</rstool>" })
        assertTrue(x.contains(v), v + " not in\n" + x);
      // app-config names the AMF endpoint under this web app.
      assertTrue(get("/app-config.xml").body().contains("<services>" + base + "/messagebroker/amf</services>"));
      // A socket bound to port 0 and closed again leaves a port with nothing listening, and then
      // rsm-server comes back empty.
      try (ServerSocket none = new ServerSocket(0)) { RSMClientConnectionFactory.m_default_port = none.getLocalPort(); }
      assertTrue(get("/config.xml").body().contains("<rsm-server></rsm-server>"));
    }
    finally
    {
      RSMClientConnectionFactory.m_default_port = dp;
    }
  }

  // upc servlet

  @Test
  public void upcIsABarcodePng() throws Exception
  {
    HttpResponse<byte[]> r = HTTP.send(HttpRequest.newBuilder(URI.create(base + "/upc/4006381333931?text=true&scale=3&h=40")).build(), HttpResponse.BodyHandlers.ofByteArray());
    assertEquals("image/png", r.headers().firstValue("Content-Type").orElse(""));
    BufferedImage img = ImageIO.read(new ByteArrayInputStream(r.body()));
    // 120 wide and 40 high, times 3, and the digits below the bars
    assertEquals(360, img.getWidth());
    // The height must be above 120 because the digits are drawn below the 3 times 40 pixel bars.
    assertTrue(img.getHeight() > 120, img.getWidth() + "x" + img.getHeight());
  }

  @Test
  public void upcWithOtherCharactersOrLengthGetsItsMessage() throws Exception
  {
    // A letter among the digits, a length of 5, and a valid path with an invalid upc parameter
    // each get their own fixed message.
    assertEquals("The upc contains invalid characters.", get("/upc/40063813339x1").body().trim());
    assertEquals("The upc is an invalid length.", get("/upc/12345").body().trim());
    assertEquals("The upc contains invalid characters.", get("/upc/4006381333931?upc=12a").body().trim());
  }

  // ObjectService

  @Test
  public void objectServiceSessionBrowseAndEdit() throws Exception
  {
    AMFConnection c = amf("/messagebroker/amf");
    try
    {
      // Every ObjectService call carries the server, user and password; rsmroot reports level 4
      // and the local version.
      ServerProperties p = (ServerProperties) c.call("ObjectService.getServerProperties", rsm, "rsmroot", "rsmroot1");
      assertTrue(p.getValid());
      assertEquals(4, p.getLevel());
      assertEquals(RSMUtils.getLocalVersion(), p.getClientVersion());
      // the service keeps the connection: its user is one of the recent users of the server
      List<?> recent = (List<?>) c.call("ObjectService.getRecentUsers", rsm, "rsmroot", "rsmroot1");
      assertTrue(recent.stream().anyMatch(u -> "rsmroot".equals(((RSMUserContext) u).getUserId())), recent.toString());
      RSMObject company = (RSMObject) c.call("ObjectService.getObject", rsm, "rsmroot", "rsmroot1", "l1_1");
      // A new object of type 2 is made under the company, renamed, saved with updateObjects and
      // read back by its moniker.
      RSMObject region = (RSMObject) c.call("ObjectService.newRSMObject", rsm, "rsmroot", "rsmroot1", 2, "Web region", company, null);
      region.setName("Web region 2");
      c.call("ObjectService.updateObjects", rsm, "rsmroot", "rsmroot1", new ArrayList<>(List.of(region)));
      assertEquals("Web region 2", ((RSMObject) c.call("ObjectService.getObject", rsm, "rsmroot", "rsmroot1", region.getMoniker())).getName());
      c.call("ObjectService.deleteObject", rsm, "rsmroot", "rsmroot1", region.getMoniker());
      // Types stop being instantiated only for the calls that are expected to fail, whose error
      // data is then read as text.
      c.setInstantiateTypes(false);
      ServerStatusException e = assertThrows(ServerStatusException.class, () -> c.call("ObjectService.getObject", rsm, "rsmroot", "rsmroot1", region.getMoniker()));
      assertTrue(String.valueOf(e.getData()).contains("The moniker " + region.getMoniker() + " is not valid"), String.valueOf(e.getData()));
      // A wrong password fails with the PermissionDenied.txt text.
      e = assertThrows(ServerStatusException.class, () -> c.call("ObjectService.getServerProperties", rsm, "rsmroot", "wrong"));
      assertTrue(String.valueOf(e.getData()).contains(RSMUtils.getResourceBundle().getString("PermissionDenied.txt")), String.valueOf(e.getData()));
    }
    finally
    {
      c.close();
    }
  }

  /** Flex preferences: the application preferences, with a category named "Health & Beauty", are saved and read back. */
  @Test
  public void appPreferencesSavedAndReadBack() throws Exception
  {
    AMFConnection c = amf("/messagebroker/amf");
    try
    {
      ApplicationPreferences p = new ApplicationPreferences();
      p.setLastGroup("pg_15");
      p.setLastSelectedCategory("Health & Beauty");
      // The "&" in the category name must survive the round trip through save and read.
      c.call("ObjectService.saveAppPreferences", rsm, "rsmroot", "rsmroot1", p);
      ApplicationPreferences read = (ApplicationPreferences) c.call("ObjectService.getAppPreferences", rsm, "rsmroot", "rsmroot1");
      assertEquals("pg_15", read.getLastGroup());
      assertEquals("Health & Beauty", read.getLastSelectedCategory());
    }
    finally
    {
      c.close();
    }
  }

  /** Sequence templates: one made in the editor is written with its products, read back and valid. */
  @Test
  public void sequenceTemplateWrittenReadBackAndValidated() throws Exception
  {
    Map<String, String> m = Rs.build("SQ");
    DisplayCategoryTemplateImpl t = new DisplayCategoryTemplateImpl();
    t.setName("SQ sequence");
    // The template refers to the fixture's merchandise by id, and its one group holds the two
    // products given only by their spec monikers.
    t.setProperty("merch_id", JDBCManagerUtils.getMonikerId(m.get("merch")));
    t.setProperty("merch_level", "9");
    AffinityGroupImpl g = new AffinityGroupImpl();
    g.setProperty("aff_name", "Salty");
    ArrayList<Object> products = new ArrayList<>();
    for (String spec : new String[] { m.get("ps1"), m.get("ps2") })
    {
      ProductImpl p = new ProductImpl();
      p.setSpecObject(spec);
      products.add(p);
    }
    g.setAffinityGroupProductObjects(products);
    t.setAffinityGroups(new ArrayList<>(List.of(g)));
    AMFConnection c = amf("/messagebroker/amf");
    try
    {
      // The flag is passed as false; the template read back has the name, valid_status "1", the
      // group name and both products.
      String made = ((RSMObject) c.call("ObjectService.createSequenceTemplate", rsm, "rsmroot", "rsmroot1", t, false)).getMoniker();
      RSMDisplayCategoryTemplate read = (RSMDisplayCategoryTemplate) c.call("ObjectService.getSequenceTemplate", rsm, "rsmroot", "rsmroot1", made);
      assertEquals("SQ sequence", read.getName());
      assertEquals("1", read.getProperty("valid_status", null));
      RSMAffinityGroup group = (RSMAffinityGroup) read.getAffinityGroupObjects().get(0);
      assertEquals("Salty", group.getProperty("aff_name", null));
      assertEquals(2, group.getAffinityGroupProductObjects().size());
      c.setInstantiateTypes(false);
      // A second create with the same name fails; types are switched back on before the renamed
      // template is created.
      ServerStatusException e = assertThrows(ServerStatusException.class, () -> c.call("ObjectService.createSequenceTemplate", rsm, "rsmroot", "rsmroot1", t, false));
      assertTrue(String.valueOf(e.getData()).contains("The sequence template name is not unique."), String.valueOf(e.getData()));
      c.setInstantiateTypes(true);
      t.setName("SQ sequence 2");
      assertEquals("SQ sequence 2", ((RSMObject) c.call("ObjectService.createSequenceTemplate", rsm, "rsmroot", "rsmroot1", t, false)).getName());
    }
    finally
    {
      c.close();
    }
    // The batch validation run must report the first template as validated.
    String v = Rs.run("-action", "optimization", "-bpt_validate");
    assertTrue(v.matches("(?s).*NOTE: Sequence template SQ sequence \\|[^\n]* was validated\\..*"), v);
  }

  /** Sequence templates: of a template read back, the subgroup and then its affinity group are deleted. */
  @Test
  public void affinitySubgroupAndGroupOfATemplateDeleted() throws Exception
  {
    Map<String, String> m = Rs.build("SD");
    DisplayCategoryTemplateImpl t = new DisplayCategoryTemplateImpl();
    t.setName("SD sequence");
    t.setProperty("merch_id", JDBCManagerUtils.getMonikerId(m.get("merch")));
    t.setProperty("merch_level", "9");
    ProductImpl p1 = new ProductImpl();
    p1.setSpecObject(m.get("ps1"));
    ProductImpl p2 = new ProductImpl();
    p2.setSpecObject(m.get("ps2"));
    AffinitySubgroupImpl s = new AffinitySubgroupImpl();
    s.setProperty("aff_name", "Corn");
    s.setProductObjects(new ArrayList<>(List.of(p2)));
    AffinityGroupImpl g = new AffinityGroupImpl();
    g.setProperty("aff_name", "Salty");
    g.setAffinityGroupProductObjects(new ArrayList<>(List.of(p1)));
    g.setAffinitySubgroupObjects(new ArrayList<>(List.of(s)));
    t.setAffinityGroups(new ArrayList<>(List.of(g)));
    AMFConnection c = amf("/messagebroker/amf");
    try
    {
      String made = ((RSMObject) c.call("ObjectService.createSequenceTemplate", rsm, "rsmroot", "rsmroot1", t, false)).getMoniker();
      RSMDisplayCategoryTemplate read = (RSMDisplayCategoryTemplate) c.call("ObjectService.getSequenceTemplate", rsm, "rsmroot", "rsmroot1", made);
      RSMAffinityGroup group = (RSMAffinityGroup) read.getAffinityGroupObjects().get(0);
      // The subgroup is deleted first and then its group; reading the template afterwards finds no
      // groups.
      c.call("ObjectService.deleteObject", rsm, "rsmroot", "rsmroot1", ((RSMObject) group.getAffinitySubgroupObjects().get(0)).getMoniker());
      c.call("ObjectService.deleteObject", rsm, "rsmroot", "rsmroot1", group.getMoniker());
      read = (RSMDisplayCategoryTemplate) c.call("ObjectService.getSequenceTemplate", rsm, "rsmroot", "rsmroot1", made);
      assertEquals(0, read.getAffinityGroupObjects().size());
    }
    finally
    {
      c.close();
    }
  }

  /** Distribution packages: what the package editor saves comes back, also in a copy, and the packages list. */
  @Test
  public void distributionPackageRoundTripCopyAndList() throws Exception
  {
    DistributionPaneImpl pane = new DistributionPaneImpl();
    // Content type 3 is the one getNextDistributionPane looks for below, and the three ids and the
    // top margin come back as 1, 1, 1 and 20.
    for (String[] kv : new String[][] { { "text", "Store copy" }, { "content_type", "3" }, { "ls_id", "1" }, { "bv_id", "1" }, { "hf_id", "1" }, { "top_margin", "20" } })
      pane.setProperty(kv[0], kv[1]);
    DistributionViewImpl view = new DistributionViewImpl();
    view.setProperty("left_margin", "0.5");
    view.setProperty("draw_gridlines", "1");
    view.setDistributionPanes(new ArrayList<>(List.of(pane)));
    // Each level of the package is given empty lists of deleted children along with its real
    // children.
    view.setDeletedDistrPanes(new ArrayList<>());
    DistributionLevelImpl level = new DistributionLevelImpl();
    level.setProperty("level_type", "8");
    level.setDistributionViews(new ArrayList<>(List.of(view)));
    level.setDeletedDistrViews(new ArrayList<>());
    DistributionPackageImpl dp = new DistributionPackageImpl();
    dp.setName("DP print");
    dp.setDescription("for stores");
    dp.setDistributionLevels(new ArrayList<>(List.of(level)));
    dp.setDeletedDistrLevels(new ArrayList<>());
    AMFConnection c = amf("/messagebroker/amf");
    try
    {
      // The package is saved with the flag true; its moniker is used to read it back, to copy it
      // under a new name and description, and to find it in the list.
      String m = ((RSMObject) c.call("ObjectService.saveDistributionPackage", rsm, "rsmroot", "rsmroot1", dp, true)).getMoniker();
      RSMDistributionPackage read = (RSMDistributionPackage) c.call("ObjectService.getDistributionPackage", rsm, "rsmroot", "rsmroot1", m);
      RSMDistributionPackage copy = (RSMDistributionPackage) c.call("ObjectService.duplicateDistributionPackage", rsm, "rsmroot", "rsmroot1", m, "DP copy", "copied");
      for (RSMDistributionPackage p : new RSMDistributionPackage[] { read, copy })
      {
        // Both the package read back and its copy must have the same level 8 view and pane.
        RSMDistributionView v = ((RSMDistributionLevel) p.retrieveDistrLevel(8)).getNextDistributionView(null);
        RSMDistributionPane n = v.getNextDistributionPane(null, 3);
        assertTrue(v.getLeftMargin() == 0.5 && v.getDrawGridlines(), v.getProperties().toString());
        assertEquals("Store copy", n.getProperty("text", null));
        // The three ids come back as longs and the top margin as an int, so the expected list
        // mixes 1L and 20.
        assertEquals(List.of(1L, 1L, 1L, 20), List.of(n.getLabelSetId(), n.getPerspectiveId(), n.getHeadFootSetId(), n.getTopMargin()));
      }
      assertEquals("for stores", read.getDescription());
      assertEquals("DP copy", copy.getName());
      // The list for reports, called with 8 and 85, must include the saved package's moniker.
      List<?> all = (List<?>) c.call("ObjectService.getObjectsForReports", rsm, "rsmroot", "rsmroot1", 8, 85);
      assertTrue(all.stream().anyMatch(o -> m.equals(((RSMObject) o).getMoniker())), all.toString());
    }
    finally
    {
      c.close();
    }
  }

  /** Scenario validation finds the one submitted sub-assortment of the scenario's store, merchandise and time. */
  @Test
  public void scenarioValidationFindsItsSubAssortment() throws Exception
  {
    Map<String, String> m = Rs.build("SA");
    String store = JDBCManagerUtils.getMonikerId(m.get("store"));
    // Rs.load creates a scenario for the fixture's store and merchandise and returns its moniker.
    String scenario = Rs.load("-type", "auto_result", "-lv4loc_id", store, "-merch_id", JDBCManagerUtils.getMonikerId(m.get("merch")), "-merch_level", "9");
    AMFConnection c = amf("/messagebroker/amf");
    // what the merchandise planning system leaves: the automation time level, this year, a submitted store plan of a product
    try (Connection db = TestServer.db(); Statement st = db.createStatement())
    {
      // Rows are written straight to the database; the time period from yesterday to tomorrow
      // always covers today.
      st.executeUpdate("insert into maxapp.userpref (max_user_id, key_1, value_1) values (-1, 'AUTO_TIME_LEVEL', '1')");
      st.executeUpdate("insert into maxapp.lv1time (lv1time_lkup_id, lv1time_start_date, lv1time_end_date) values (901, current_date - 1, current_date + 1)");
      st.executeUpdate("insert into maxdata.planworksheet (planworksheet_id, name, plantype_id, planwork_stat_id, submitted, whatif, from_merch_level) values (901, 'SA spring', 3, 2, 1, 0, 10)");
      st.executeUpdate("insert into maxdata.mplan_submit (workplan_id, merch_id, merch_level, location_id, location_level, time_id, time_level) values (901, "
          + JDBCManagerUtils.getMonikerId(m.get("ps1")) + ", 10, " + store + ", 4, 901, 47)");
      Object sc = c.call("ObjectService.getObject", rsm, "rsmroot", "rsmroot1", scenario);
      c.setInstantiateTypes(false);
      // validateScenario answers with a map of checks keyed by name; the assortmentMapped entry
      // must name the worksheet inserted above.
      Map<?, ?> items = (Map<?, ?>) c.call("ObjectService.validateScenario", rsm, "rsmroot", "rsmroot1", sc);
      assertEquals(Map.of("key", "assortmentMapped", "passed", true, "message", "Assortment SA spring assigned."), items.get("assortmentMapped"));
      // The scenario's results row must now hold assortment 901, sub_asst_avail 1 and the "Using
      // assortment" message.
      ResultSet rs = st.executeQuery("select curr_assortment_id, sub_asst_avail, error_message from maxdata.auto_results where auto_results_id = " + JDBCManagerUtils.getMonikerId(scenario));
      assertTrue(rs.next());
      assertEquals(List.of(901L, 1, "Using assortment SA spring."), List.of(rs.getLong(1), rs.getInt(2), rs.getString(3)));
    }
    finally
    {
      c.close();
    }
  }

  /** Score cards: the score card scoreload writes is found through the scenario the server had cached. */
  @Test
  public void scoreCardOfACachedScenario() throws Exception
  {
    Map<String, String> m = Rs.build("SCO");
    String scenario = Rs.load("-type", "auto_result", "-lv4loc_id", JDBCManagerUtils.getMonikerId(m.get("store")), "-merch_id",
        JDBCManagerUtils.getMonikerId(m.get("merch")), "-merch_level", "9");
    AMFConnection c = amf("/messagebroker/amf");
    try
    {
      // The scenario is read once before scoreload so that the server holds it, and read again
      // afterwards for getScoreCard.
      c.call("ObjectService.getObject", rsm, "rsmroot", "rsmroot1", scenario);
      String loaded = Rs.run("-action", "scoreload", "-ari", JDBCManagerUtils.getMonikerId(scenario),
          "-dat", "<TABLE><OBJECT><typename>profile</typename><moniker>pr_7</moniker><name>Space first</name><score>12.5</score></OBJECT></TABLE>");
      assertTrue(loaded.contains("%let scorecard_id="), loaded);
      Object sc = c.call("ObjectService.getObject", rsm, "rsmroot", "rsmroot1", scenario);
      RSMScoreCard card = (RSMScoreCard) c.call("ObjectService.getScoreCard", rsm, "rsmroot", "rsmroot1", sc, scenario);
      // The loaded score of 12.5 comes back as "13".
      assertEquals(List.of("Space first", "13"), List.of(card.getName(), card.getScore()));
    }
    finally
    {
      c.close();
    }
  }

  // RSMEventPush

  @Test
  public void serverNotificationsReachASubscribedPollingClient() throws Exception
  {
    // dsId begins as "nil" and is replaced by the Flex client id from the first reply that carries
    // one.
    AMFConnection c = amf("/messagebroker/amfpolling");
    String[] dsId = { "nil" };
    try
    {
      // The ping gets the client id, the subscribe registers the consumer, and a message whose
      // body has server, user and password connects the push to the RSM server.
      send(c, dsId, new CommandMessage(CommandMessage.CLIENT_PING_OPERATION), null, null);
      String consumer = UUIDUtils.createUUID();
      send(c, dsId, new CommandMessage(CommandMessage.SUBSCRIBE_OPERATION), "RSMEventPush", consumer);
      AsyncMessage reg = new AsyncMessage();
      reg.setBody(new HashMap<>(Map.of("server", rsm, "user", "rsmroot", "password", "rsmroot1")));
      send(c, dsId, reg, "RSMEventPush", UUIDUtils.createUUID());
      Properties parms = new Properties();
      parms.setProperty("w6", "hello");
      // A notification fired through the RMI side must reach the polling consumer with its
      // parameters.
      TestServer.shared().login("rsmroot", "rsmroot1").fireServerNotification("webPush", parms);
      RSMServerEvent e = (RSMServerEvent) poll(c, dsId, consumer, b -> b instanceof RSMServerEvent && "webPush".equals(((RSMServerEvent) b).getReason()));
      assertEquals("hello", e.getParms().getProperty("w6"));
      // a body that is no connect request goes to the subscribers as it is
      AsyncMessage text = new AsyncMessage();
      text.setBody("from a producer");
      send(c, dsId, text, "RSMEventPush", UUIDUtils.createUUID());
      poll(c, dsId, consumer, "from a producer"::equals);
    }
    finally
    {
      c.close();
    }
  }

  /** Polls until a pushed message body matches, for at most 30 s. */
  private static Object poll(AMFConnection c, String[] dsId, String consumer, java.util.function.Predicate<Object> match) throws Exception
  {
    // The deadline is 30000 ms with 200 ms between polls; bodies that do not match are kept for
    // the failure message.
    long end = System.currentTimeMillis() + 30000;
    List<Object> seen = new ArrayList<>();
    while (System.currentTimeMillis() < end)
    {
      Object r = send(c, dsId, new CommandMessage(CommandMessage.POLL_OPERATION), "RSMEventPush", consumer);
      if (r instanceof CommandMessage && ((CommandMessage) r).getBody() instanceof Object[])
        for (Object m : (Object[]) ((CommandMessage) r).getBody())
        {
          Object b = ((Message) m).getBody();
          if (match.test(b))
            return b;
          seen.add(b);
        }
      Thread.sleep(200);
    }
    // fail always throws; the return only satisfies the compiler.
    return fail("no such message pushed; seen " + seen);
  }

  private static Object send(AMFConnection c, String[] dsId, Message m, String destination, String clientId) throws Exception
  {
    // Every message gets a fresh id, and the destination and client id are set only when given.
    m.setMessageId(UUIDUtils.createUUID());
    if (destination != null)
      m.setDestination(destination);
    if (clientId != null)
      m.setClientId(clientId);
    // The one-element array carries the current client id across calls, and a reply that names one
    // replaces it.
    m.setHeader(Message.FLEX_CLIENT_ID_HEADER, dsId[0]);
    m.setHeader(Message.ENDPOINT_HEADER, "my-polling-amf");
    // A null operation sends the message itself rather than a remote method call.
    Object r = c.call(null, m);
    if (r instanceof Message && ((Message) r).getHeader(Message.FLEX_CLIENT_ID_HEADER) != null)
      dsId[0] = ((Message) r).getHeader(Message.FLEX_CLIENT_ID_HEADER).toString();
    return r;
  }

  /** An AMF connection as a Flex client opens it, creating the project's classes from the answers. */
  private static AMFConnection amf(String endpoint) throws Exception
  {
    SerializationContext sc = new SerializationContext();
    // Replies are turned into the project's classes; the validator admits classes that match the
    // project's package pattern and java.
    sc.instantiateTypes = true;
    ClassDeserializationValidator v = new ClassDeserializationValidator();
    v.addAllowClassPattern("com\\.ralnoro\\.rsm\\..*");
    v.addAllowClassPattern("java\\..*");
    sc.setDeserializationValidator(v);
    // The context is also set as the current one before connecting with it.
    SerializationContext.setSerializationContext(sc);
    AMFConnection c = new AMFConnection();
    c.connect(base + endpoint, sc);
    return c;
  }

  /** GET of base + path with header name/value pairs. */
  private static HttpResponse<String> get(String path, String... headers) throws Exception
  {
    HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path));
    // Headers come as name and value pairs, so an odd count makes the last lookup run past the end
    // of the array.
    for (int i = 0; i < headers.length; i += 2)
      b.header(headers[i], headers[i + 1]);
    return HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString());
  }

  private static HttpResponse<String> post(String path, String type, String body) throws Exception
  {
    // The body is sent as UTF-8 with the given content type.
    return HTTP.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", type)
        .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8)).build(), HttpResponse.BodyHandlers.ofString());
  }
}
