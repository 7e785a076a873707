/*
 * Drives the server's administration calls over RMI against the shared TestServer and, for the
 * stop test, a separate server process. Each test logs in, mostly as rsmroot, and checks results
 * both remotely and on disk under the server home, such as the written server.properties and the
 * log file. Refusals are recognised by finding the localized PermissionDenied.txt text inside the
 * RemoteException message. Listener is exported as a real RMI callback object, so each test that
 * registers one removes and unexports it in finally.
 */
package com.ralnoro.rsm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMServerEvent;
import com.ralnoro.rsm.rmi.RSMServerListener;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.security.SecurityUtils;

import java.io.InputStream;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Administration over RMI, as the Swing client, the configuration dialog and rsTool call it. */
public class AdministrationTest
{
  private static final String URI = TestServer.URI;

  @Test
  public void serverInfoVersionLogAndThreads() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMServer r = s.login("rsmroot", "rsmroot1");
    assertTrue(r.getServerVersion().contains("6.4M1"), r.getServerVersion());
    // The connection info echoes back the port the test server was started on and the user name of
    // this login.
    assertEquals(s.port, r.getConnectionInfo().getPort());
    assertEquals("rsmroot", r.getConnectionInfo().getClientUser());
    assertTrue(TestServer.text(r.getLogStream()).contains(TestServer.READY));
    assertTrue(TestServer.text(r.threadDump()).contains("RSM Cleanup thread"));
    // file streams (rsTool log -wrapper) serve the files of the app home, not those outside it
    Files.writeString(s.home.resolve("wrapper.log"), "wrapper line");
    // !RSM_HOME in a file URI resolves to the server home, so this reads back the file just
    // written there.
    assertEquals("wrapper line", TestServer.text(r.getServerStream("file:///!RSM_HOME/wrapper.log")));
    String denied = RSMUtils.getResourceBundle().getString("PermissionDenied.txt");
    // A file URI outside the home, here the project's pom.xml, is refused with the
    // permission-denied text instead of being read.
    assertTrue(assertThrows(RemoteException.class, () -> r.getServerStream(TestServer.ROOT.resolve("pom.xml").toUri().toString())).getMessage().contains(denied));
  }

  @Test
  public void serverPropertiesAreWrittenToTheAppHomeWithPasswordsEncoded() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMServer r = s.login("rsmroot", "rsmroot1");
    Properties p = r.getServerProperties();
    // The server's properties already hold the JDBC URI the test server was started with.
    assertEquals(URI, p.getProperty("rsm.storage.format.jdbc_v5.uri"));
    p.setProperty("rsm.test.password", "secret1");
    p.setProperty("rsm.test.value", "v1");
    r.setServerProperties(p);
    Properties file = new Properties();
    try (InputStream in = Files.newInputStream(s.home.resolve("config/server.properties"))) { file.load(in); }
    assertEquals("v1", file.getProperty("rsm.test.value"));
    // The password value is stored with the {sas002} prefix while the plain value is written as
    // is; both the decoded file value and the remote getServerProperty give back secret1.
    assertTrue(file.getProperty("rsm.test.password").startsWith("{sas002}"), file.getProperty("rsm.test.password"));
    assertEquals("secret1", SecurityUtils.decodePassword(file.getProperty("rsm.test.password")));
    assertEquals("secret1", r.getServerProperty("rsm.test.password", null));
    assertEquals(URI, file.getProperty("rsm.storage.format.jdbc_v5.uri"));
    // The rewritten file must keep the storage URI, so a connection test still succeeds
    // afterwards.
    assertTrue(r.testDBConnection());
  }

  @Test
  public void administrationNeedsAuthLevelFour() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMSecurityManager mgr = s.login("rsmroot", "rsmroot1").getSecurityManager();
    // A level-3 user is created through root's security manager, one level below what
    // administration needs.
    RSMUserContext u = mgr.newUser("editor3", "epass3", 3);
    u.setFirstName("Ed");
    mgr.createUser(u);
    RSMServer r = s.login("editor3", "epass3");
    String denied = RSMUtils.getResourceBundle().getString("PermissionDenied.txt");
    // Reading the properties is allowed at level 3; only writing them and getting the security
    // manager are refused.
    Properties p = r.getServerProperties();
    p.setProperty("rsm.test.editor", "x");
    assertTrue(assertThrows(RemoteException.class, () -> r.setServerProperties(p)).getMessage().contains(denied));
    assertTrue(assertThrows(RemoteException.class, () -> r.getSecurityManager()).getMessage().contains(denied));
    // A fresh root login confirms that the refused write left nothing in the stored properties.
    assertEquals(null, s.login("rsmroot", "rsmroot1").getServerProperty("rsm.test.editor", null));
    // static server methods (the configuration dialog's SAS check) run for administrators only
    assertTrue(assertThrows(RemoteException.class, () -> r.invokeRemoteMethod("com.ralnoro.rsm.rmi.RSMUtils", "getLocalVersion", null, null)).getMessage().contains(denied));
    RSMServer root = s.login("rsmroot", "rsmroot1");
    // For root, the reflective call runs RSMUtils.getLocalVersion on the server and returns the
    // same text as getServerVersion.
    assertEquals(root.getServerVersion(), root.invokeRemoteMethod("com.ralnoro.rsm.rmi.RSMUtils", "getLocalVersion", null, null));
  }

  @Test
  public void testProviderConnectsOrReportsTheError() throws Exception
  {
    RSMServer r = TestServer.shared().login("rsmroot", "rsmroot1");
    // testProvider returns true when a connection opens; for a database that does not exist it
    // throws instead of returning false, and the message names the database.
    assertTrue(r.testProvider("org.postgresql.Driver", URI, "postgres", ""));
    RemoteException e = assertThrows(RemoteException.class,
        () -> r.testProvider("org.postgresql.Driver", "jdbc:postgresql://127.0.0.1:5432/rsm_no_such_db", "postgres", ""));
    assertTrue(e.getMessage().contains("rsm_no_such_db"), e.getMessage());
  }

  @Test
  public void notificationsReachListenersUnlessSuspended() throws Exception
  {
    RSMServer r = TestServer.shared().login("rsmroot", "rsmroot1");
    Listener l = new Listener();
    r.addServerListener(l);
    try
    {
      Properties p = new Properties();
      p.setProperty("k", "v");
      r.fireServerNotification("testEvent", p);
      // The server adds rsm.user, holding the sender's login name, to the parameters that reach
      // the listener.
      Properties got = l.next("testEvent");
      assertEquals("v", got.getProperty("k"));
      assertEquals("rsmroot", got.getProperty("rsm.user"));
      assertTrue(r.getRecentEvents(null).stream().anyMatch(e -> ((RSMServerEvent) e).getEvent().equals("testEvent")));

      // Events fired while suspended are not delivered; waiting for afterResume first gives any
      // wrongly delivered whileSuspended event time to show up in seen.
      r.setSuspended(true);
      r.fireServerNotification("whileSuspended", new Properties());
      r.setSuspended(false);
      r.fireServerNotification("afterResume", new Properties());
      l.next("afterResume");
      assertFalse(l.seen.contains("whileSuspended"));
    }
    finally
    {
      r.removeServerListener(l);
      // Unexporting with force keeps the callback's RMI export from outliving the test.
      UnicastRemoteObject.unexportObject(l, true);
    }
  }

  @Test
  public void stopServerTellsListenersAndEndsTheProcess() throws Exception
  {
    // A separate server process is started because stopping the shared one would break every later
    // test.
    TestServer t = TestServer.start(Map.of());
    Listener l = null;
    try
    {
      RSMServer r = t.login("rsmroot", "rsmroot1");
      r.addServerListener(l = new Listener());
      // stopServer returns 0, then listeners get a stop event, the process exits with code 0, and
      // the log holds the localized Stop.txt text.
      assertEquals(0, r.stopServer());
      l.next("stop");
      // The process output is the failure message, to show why the process did not exit within 30
      // seconds.
      assertTrue(t.process.waitFor(30, TimeUnit.SECONDS), t.out.toString());
      assertEquals(0, t.process.exitValue());
      assertTrue(t.logFile().contains(RSMUtils.getResourceBundle().getString("Stop.txt")));
    }
    finally
    {
      // Called on every path, including after a failed assertion, before the listener is
      // unexported.
      t.kill();
      if (l != null)
        UnicastRemoteObject.unexportObject(l, true);
    }
  }

  /** A remote callback object in this JVM, as the client registers one. */
  static class Listener extends UnicastRemoteObject implements RSMServerListener
  {
    /**
     * Each delivered event with its parameters, consumed in arrival order by next.
     */
    final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    /**
     * Names of every delivered event, never consumed; a synchronized Vector because RMI calls
     * onServerNotify on its own threads while the test reads the list.
     */
    final java.util.List<String> seen = new java.util.Vector<>();
    /**
     * The nanoTime suffix gives each listener its own id.
     */
    private final String id = "test-" + System.nanoTime();

    Listener() throws RemoteException
    {}

    public void onServerNotify(String event, Properties parms)
    {
      seen.add(event);
      events.add(new Object[] { event, parms });
    }

    public String getListenerId()
    {
      return id;
    }

    /** The parameters of the next event of that name (other events are passed over). */
    Properties next(String event) throws Exception
    {
      // Each poll waits up to 20 seconds, so the total wait grows with the number of other events;
      // it returns at the first match and fails once a poll times out.
      for (Object[] e; (e = events.poll(20, TimeUnit.SECONDS)) != null;)
        if (event.equals(e[0]))
          return (Properties) e[1];
      throw new AssertionError("no " + event + " event; seen " + seen);
    }
  }
}
