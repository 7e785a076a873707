/*
 * Checks login against a test server shared across the tests: the root account from the server's
 * config/mmsecurity.properties, a user created through the security manager and stored in
 * maxapp.max_user, and refused passwords. It also checks a separate server started with security
 * mode none, and the client refusing a server that reports another version. Every refusal is
 * checked through assertDenied, which compares the start of the RemoteException message with the
 * bundle's PermissionDenied text.
 */
package com.ralnoro.rsm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.RSMVersionDaemon;
import com.ralnoro.rsm.server.security.SecurityUtils;
import com.ralnoro.text.Message;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Log in: root account, a max_user user, wrong passwords, security mode none, the version check. */
public class LoginTest
{
  /**
   * Prefix of every refused login's message; assertDenied compares with startsWith, so text the
   * server adds after it does not matter.
   */
  private static final String DENIED = RSMUtils.getResourceBundle().getString("PermissionDenied.txt");

  @Test
  public void rootLogsInWithTheAccountOfMmsecurityProperties() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMUserContext c = s.login("rsmroot", "rsmroot1").getUserContext();
    assertEquals("rsmroot", c.getUserId());
    // The root account logs in at level 4, the same level security mode none gives every user
    // below.
    assertEquals(4, c.getAuthLevel());
    Properties p = new Properties();
    try (InputStream in = Files.newInputStream(s.home.resolve("config/mmsecurity.properties"))) { p.load(in); }
    assertEquals("rsmroot", p.getProperty("rootUser"));
    // The stored root password is not plain text: it carries the {sas002} prefix, and
    // decodePassword turns it back into the password used to log in.
    assertTrue(p.getProperty("rootPassword").startsWith("{sas002}"), p.toString());
    assertEquals("rsmroot1", SecurityUtils.decodePassword(p.getProperty("rootPassword")));
  }

  @Test
  public void maxUserUserLogsInWithTheRightsOfItsRow() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMSecurityManager mgr = s.login("rsmroot", "rsmroot1").getSecurityManager();
    // A level-1 user is stored in max_user with rights "V", and its password column must not
    // contain the plain password.
    RSMUserContext u = mgr.newUser("viewer1", "vpass1", 1);
    u.setFirstName("View");
    u.setLastName("Er");
    mgr.createUser(u);
    try (Connection c = TestServer.db();
        ResultSet rs = c.createStatement().executeQuery("select rights, password from maxapp.max_user where userident = 'viewer1'"))
    {
      assertTrue(rs.next());
      assertEquals("V", rs.getString(1));
      assertTrue(!rs.getString(2).contains("vpass1"), rs.getString(2));
    }
    // The user was created as viewer1, so this login shows that the user id is matched regardless
    // of case.
    RSMUserContext c = s.login("Viewer1", "vpass1").getUserContext();
    assertEquals(1, c.getAuthLevel());
    assertTrue(c.getUserKey() > 0);
    // the other password forms IntegratedManager takes
    s.login("viewer1", "{base64}" + Base64.getEncoder().encodeToString("vpass1".getBytes()));
    s.login("viewer1", SecurityUtils.encodePassword("vpass1"));
    assertDenied(s, "viewer1", "vpass2");
  }

  @Test
  public void wrongPasswordOrUnknownUserIsRefused() throws Exception
  {
    TestServer s = TestServer.shared();
    assertDenied(s, "rsmroot", "rsmroot2");
    assertDenied(s, "rsmroot", "");
    assertDenied(s, "nosuchuser", "rsmroot1");
  }

  @Test
  public void securityModeNoneLetsAnyoneIn() throws Exception
  {
    // A server of its own, because mode none would let every other test's user in; kill in finally
    // stops it even when an assertion fails.
    TestServer t = TestServer.start(Map.of("rsm.security.mode", "none"));
    try
    {
      RSMServer r = t.login("anyone", "anything");
      assertEquals("anyone", r.getUserContext().getUserId());
      assertEquals(4, r.getUserContext().getAuthLevel());
      assertEquals(0, r.getSecurityManager().getType());
    }
    finally
    {
      t.kill();
    }
  }

  /** The client refuses a server whose version daemon reports another version. */
  @Test
  public void otherServerVersionIsRefused() throws Exception
  {
    int port;
    // Binding port 0 finds a free port, which is released again so the registry can take it.
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
    Registry reg = LocateRegistry.createRegistry(port);
    // A version daemon that reports 6.3, so the client's version check fails before any login.
    RSMVersionDaemon old = new RSMVersionDaemon()
    {
      public double getServerVersionShort() { return 6.3; }
      public String getServerVersionLong() { return "RSM 6.3"; }
    };
    // Bound under the name the client looks up, as it is spelled here.
    reg.rebind("RSMVersionDeamon", UnicastRemoteObject.exportObject(old, 0));
    try
    {
      RemoteException e = assertThrows(RemoteException.class,
          () -> RSMClientConnectionFactory.getServerConnection("localhost:" + port, "rsmroot", "rsmroot1"));
      String expected = Message.format(RSMClientConnectionFactory.getResourceBundle(RSMClientConnectionFactory.class)
          .getString("VersionError.fmt.txt"), "6.3");
      assertTrue(e.getMessage().startsWith(expected), e.getMessage());
    }
    finally
    {
      // Unexporting the daemon and the registry frees their port and RMI threads for later tests.
      UnicastRemoteObject.unexportObject(old, true);
      UnicastRemoteObject.unexportObject(reg, true);
    }
  }

  private static void assertDenied(TestServer s, String user, String password)
  {
    RemoteException e = assertThrows(RemoteException.class, () -> s.login(user, password));
    assertTrue(e.getMessage().startsWith(DENIED), user + ": " + e.getMessage());
  }
}
