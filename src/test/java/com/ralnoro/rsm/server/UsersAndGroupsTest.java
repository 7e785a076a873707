/*
 * Exercises user and group administration through the shared server's RSMSecurityManager. It
 * covers creating users and groups, refusing duplicate or bad names, membership and primary group,
 * renaming and removal, group names that differ only in case, what a user may change in their own
 * profile and out-of-office settings, and changing the root password stored in
 * config/mmsecurity.properties. The manager reloads its users and groups on a thread of its own
 * after each change, so any read that follows a write goes through until, which retries for up to
 * 30 s.
 */
package com.ralnoro.rsm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.security.SecurityUtils;

import java.io.InputStream;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

/** Users and groups through the security manager, as the configuration dialog and rsTool use it. */
public class UsersAndGroupsTest
{
  /**
   * Refused logins throw a RemoteException whose message starts with this text.
   */
  private static final String DENIED = RSMUtils.getResourceBundle().getString("PermissionDenied.txt");

  @Test
  public void usersAndGroupsAreCreatedJoinedAndRemoved() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMServer r = s.login("rsmroot", "rsmroot1");
    RSMSecurityManager sm = r.getSecurityManager();
    // The key is kept so that the removal can later be confirmed by key.
    long key = sm.createUser(sm.newUser("s4bob", "bob1", 2)).getUserKey();
    // User names are unique regardless of case, and the message shows the name as typed.
    FileSpaceTest.assertRefused(RSMUtils.formatMessage("UserExists.fmt.txt", "S4BOB"), () -> sm.createUser(sm.newUser("S4BOB", "bob2", 1)));
    FileSpaceTest.assertRefused(RSMUtils.formatMessage("BadDBUser.txt.fmt", "RSMroot"), () -> sm.createUser(sm.newUser("RSMroot", "x1", 1)));
    // A name containing a space is refused with BadUserName.
    FileSpaceTest.assertRefused(RSMUtils.getResourceBundle().getString("BadUserName.txt"), () -> sm.createUser(sm.newUser("s4 bad", "x1", 1)));
    // A new user belongs to a single group and has primary group -1 once the reload has run.
    until(() -> sm.getUser("s4bob").getGroups().size() == 1 && sm.getUser("s4bob").retrievePrimaryGroupId() == -1);

    RSMUserGroup g = sm.newGroup("S4Team");
    g.setClientPath("/t");
    g.setMembers(new Vector<>(java.util.List.of(sm.getUser("s4bob"))));
    int gkey = sm.createGroup(g).getGroupKey();
    // The membership shows from both sides: the group lists the user, and the user now has two
    // groups.
    until(() -> sm.getGroup("S4Team").isMember(sm.getUser("s4bob")) && sm.getUser("s4bob").getGroups().size() == 2);
    // groupNameExists matches the name of an unsaved group against the stored groups.
    assertTrue(sm.groupNameExists(sm.newGroup("S4Team")));
    FileSpaceTest.assertRefused(RSMUtils.formatMessage("GroupExists.fmt.txt", "S4Team"), () -> sm.createGroup(sm.newGroup("S4Team")));

    // the primary group and the other fields of the user
    RSMUserContext u = sm.getUser("s4bob");
    u.assignPrimaryGroupId(gkey);
    u.setDept("D1");
    // modifyUser takes the caller's RSMServer as well as the changed user.
    sm.modifyUser(r, u);
    until(() -> sm.getUser("s4bob").retrievePrimaryGroupId() == gkey && "D1".equals(sm.getUser("s4bob").getDept()));

    // leaving the group gives the primary back to Default; the group is renamed at once
    g = sm.getGroup("S4Team");
    // Removing every member and renaming happen in a single modifyGroup call.
    g.removeMembers(new Vector<>(g.getMembers()));
    g.setGroupName("S4Team2");
    sm.modifyGroup(g);
    until(() -> sm.getUser("s4bob").getGroups().size() == 1 && sm.getUser("s4bob").retrievePrimaryGroupId() == -1);
    // Renaming keeps the group's key.
    assertEquals(gkey, sm.getGroup("S4Team2").getGroupKey());

    sm.removeGroup(sm.getGroup("S4Team2"));
    until(() -> sm.getGroup(gkey) == null);
    // The login succeeds before removal, so the refusal afterwards comes from the removal itself.
    s.login("s4bob", "bob1");
    sm.removeUser(sm.getUser("s4bob"));
    until(() -> sm.getUser(key) == null);
    assertTrue(assertThrows(RemoteException.class, () -> s.login("s4bob", "bob1")).getMessage().startsWith(DENIED));
  }

  /** Group names in another letter case are the same name, on creating and on renaming. */
  @Test
  public void groupNamesInAnotherLetterCaseAreRefused() throws Exception
  {
    RSMSecurityManager sm = TestServer.shared().login("rsmroot", "rsmroot1").getSecurityManager();
    int key = sm.createGroup(sm.newGroup("S4Buyers")).getGroupKey();
    // a change made while the reload of the one before runs is not reloaded
    until(() -> sm.getGroup("S4Buyers") != null);
    // The create is refused even though only the case differs, and the message names the new
    // spelling.
    FileSpaceTest.assertRefused(RSMUtils.formatMessage("GroupExists.fmt.txt", "S4BUYERS"), () -> sm.createGroup(sm.newGroup("S4BUYERS")));
    sm.createGroup(sm.newGroup("S4Sellers"));
    until(() -> sm.getGroup("S4Sellers") != null);
    RSMUserGroup g = sm.getGroup("S4Sellers");
    g.setGroupName("s4buyers");
    // Renaming into a name used by another group, in another case, is refused with this literal
    // message.
    FileSpaceTest.assertRefused("Group s4buyers already exists.", () -> sm.modifyGroup(g));
    assertEquals(key, sm.getGroup("S4Buyers").getGroupKey());
  }

  @Test
  public void usersChangeTheirOwnProfileAndOutOfOfficeOnly() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMServer root = s.login("rsmroot", "rsmroot1");
    RSMSecurityManager sm = root.getSecurityManager();
    // First and last names are set so that the delegate's name can be checked later as "first
    // last".
    RSMUserContext dan = sm.newUser("s4dan", "s4dan1", 3);
    dan.setFirstName("Dan");
    dan.setLastName("Test");
    sm.createUser(dan);
    until(() -> sm.getUser("s4dan") != null);
    sm.createUser(sm.newUser("s4amy", "s4amy1", 3));
    RSMServer amy = s.login("s4amy", "s4amy1");
    RSMUserContext me = amy.getUserContext();
    me.setPassword("s4amy2");
    me.setEmailAddress("amy@new");
    amy.updateUserProfile(me);
    until(() -> "amy@new".equals(sm.getUser("s4amy").getEmailAddress()));
    // Once the user changes her own password, the old one is refused at login and the new one is
    // accepted.
    assertTrue(assertThrows(RemoteException.class, () -> s.login("s4amy", "s4amy1")).getMessage().startsWith(DENIED));
    RSMServer amy2 = s.login("s4amy", "s4amy2");

    // another user's profile and a higher level are the administrator's
    RSMUserContext other = amy2.getUser("s4dan");
    other.setEmailAddress("x@y");
    // A level-3 user cannot change another user's profile.
    FileSpaceTest.assertRefused("Only an administrator or the owner of the profile has authority to update it.", () -> amy2.updateUserProfile(other));
    RSMUserContext up = amy2.getUserContext();
    up.setAuthLevel(4);
    // Nor can she raise her own authorization level.
    FileSpaceTest.assertRefused("Only an administrator may update the authorization level of a user.", () -> amy2.updateUserProfile(up));

    me = amy2.getUserContext();
    me.setAbsent(true);
    me.setAbsenceReason("vacation");
    // The delegate is given by key; the server resolves it into the delegate's id and full name.
    me.setDelegateKey(sm.getUser("s4dan").getUserKey());
    me.setAbsenceStartTime(Timestamp.valueOf("2030-01-02 00:00:00"));
    me.setAbsenceEndTime(Timestamp.valueOf("2030-01-09 00:00:00"));
    amy2.updateOutOfOffice(me);
    long key = me.getUserKey();
    // root sees the absence only after the reload, hence the wait.
    until(() -> root.getUser(key).isAbsent());
    RSMUserContext got = root.getUser(key);
    assertEquals("vacation", got.getAbsenceReason());
    assertEquals("s4dan", got.getDelegateId());
    assertEquals("Dan Test", got.getDelegateName());
    assertEquals(Timestamp.valueOf("2030-01-09 00:00:00"), got.getAbsenceEndTime());
  }

  @Test
  public void rootAccountIsWrittenEncodedToMmsecurityProperties() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMSecurityManager sm = s.login("rsmroot", "rsmroot1").getSecurityManager();
    // Both rootPassword and rootPasswordConfirm have to be set for the change.
    Properties p = sm.getProperties();
    p.setProperty("rootPassword", "newroot9");
    p.setProperty("rootPasswordConfirm", "newroot9");
    sm.setProperties(p);
    try
    {
      // The old root password is refused straight after setProperties, without waiting for a
      // reload.
      assertTrue(assertThrows(RemoteException.class, () -> s.login("rsmroot", "rsmroot1")).getMessage().startsWith(DENIED));
      // The root account also logs in with its name in upper case, and its level is 4.
      assertEquals(4, s.login("RSMROOT", "newroot9").getUserContext().getAuthLevel());
      Properties file = new Properties();
      try (InputStream in = Files.newInputStream(s.home.resolve("config/mmsecurity.properties"))) { file.load(in); }
      // The file holds the password encoded, starting with the {sas002} prefix, and
      // SecurityUtils.decodePassword turns the confirm value back into the new password.
      assertTrue(file.getProperty("rootPassword").startsWith("{sas002}"), file.toString());
      assertEquals("newroot9", SecurityUtils.decodePassword(file.getProperty("rootPasswordConfirm")));
    }
    finally
    {
      // The original password is restored through a login with the new one, so the other tests on
      // the shared server can still log in; the last login confirms it.
      p.setProperty("rootPassword", "rsmroot1");
      p.setProperty("rootPasswordConfirm", "rsmroot1");
      s.login("rsmroot", "newroot9").getSecurityManager().setProperties(p);
    }
    s.login("rsmroot", "rsmroot1");
  }

  /** The manager reloads its users and groups on a thread of its own after each change. */
  public static void until(Callable<Boolean> c) throws Exception
  {
    // Calls c every 100 ms and counts an exception as "not yet"; it fails the test if c is still
    // false after 30 s.
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100))
    {
      try { if (c.call()) return; } catch (Exception e) { /* not there yet */ }
    }
    fail("not reached in 30 s");
  }
}
