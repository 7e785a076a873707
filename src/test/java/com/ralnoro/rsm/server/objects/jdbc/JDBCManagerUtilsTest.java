/*
 * Checks the server-side rules in this JVM against the shared test server's app home. The class
 * setup loads the server properties first, and the tests that reach the database depend on that
 * having run: they build and parse monikers, reject malformed ones, resolve table names to their
 * schemas, draw unique keys from two threads at once, and confirm an assignment through a
 * JDBCManagerImpl. The moniker tests only parse strings, and the last test also sets the server's
 * static log by reflection before making the manager.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.client.rstool.Rs;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.server.LogImpl;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.TestServer;
import com.ralnoro.rsm.server.UserWrapper;
import com.ralnoro.rsm.server.security.UserContextImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules under the server jobs: monikers, table names, unique keys, confirming a list of assignments (in this JVM, on the test app home). */
public class JDBCManagerUtilsTest
{
  /** Loads the server properties of the shared test server's app home as ServerCore.main does. */
  @BeforeAll
  static void loadServerProperties() throws Exception
  {
    // The home is set as a system property before the loader runs, so the loading that follows
    // sees the test server's home.
    System.setProperty("rsm.home", TestServer.shared().home.toString());
    // The loader is private and static, so it is reached by reflection, made accessible, and
    // invoked with a null receiver.
    Method load = ServerCore.class.getDeclaredMethod("loadServerProperties");
    load.setAccessible(true);
    load.invoke(null);
  }

  /** Locations, planograms, fixtures, products, merchandise, optimizer, teams and tracks, clusters. */
  @Test
  public void monikersRoundTrip() throws Exception
  {
    // Every code is built into a moniker with key 4711 and parsed back; the moniker is the
    // assertion message, so a failure shows which code broke.
    int[] types = { 1, 2, 3, 4, 5, 6, 7, 101, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 31, 32, 33,
        38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54 };
    for (int type : types)
    {
      String m = JDBCManagerUtils.makeMoniker(type, 4711L);
      assertEquals(type, RSMUtils.getMonikerType(m), m);
      assertEquals(4711L, JDBCManagerUtils.getMonikerKey(m), m);
    }
    // The three-argument form carries a string id and a version, which come back as "4711" and 12;
    // a moniker with no version part, such as "la_4711", gives -1.
    String m = JDBCManagerUtils.makeMoniker(11, "4711", "12");
    assertEquals("4711", JDBCManagerUtils.getMonikerId(m));
    assertEquals(12, JDBCManagerUtils.getMonikerVersion(m));
    assertEquals(-1, JDBCManagerUtils.getMonikerVersion("la_4711"));
  }

  @Test
  public void malformedMonikersAreRejected()
  {
    // An unknown prefix fails in getMonikerType, while a key that is not a number, or absent as in
    // "l7l", fails in getMonikerKey with NumberFormatException.
    assertThrows(Exception.class, () -> RSMUtils.getMonikerType("zz_1"));
    assertThrows(NumberFormatException.class, () -> JDBCManagerUtils.getMonikerKey("l7l_abc"));
    assertThrows(NumberFormatException.class, () -> JDBCManagerUtils.getMonikerKey("l7l"));
  }

  @Test
  public void tableSpecFindsTheSchemaOfEachTable() throws Exception
  {
    // The connection is closed in finally, so a failed assertion does not leave it open.
    Connection c = JDBCManagerUtils.getConnection();
    try
    {
      assertEquals("maxdata.lv7loc", JDBCManagerUtils.getTableSpec(c, "lv7loc"));
      // The mixed-case "UserPref" still resolves to "maxapp.userpref", so the lookup does not
      // depend on the case of the name given.
      assertEquals("maxapp.userpref", JDBCManagerUtils.getTableSpec(c, "UserPref"));
    }
    finally
    {
      JDBCManagerUtils.closeConnection(c);
    }
  }

  /** Two callers at once, each reserving blocks of 3 keys: no key is handed out twice. */
  @Test
  public void uniqueKeysFromTwoCallersAtOnce() throws Exception
  {
    // Both workers add to this concurrent set, and the latch holds them until countDown so that
    // their calls overlap.
    Set<Long> keys = ConcurrentHashMap.newKeySet();
    CountDownLatch go = new CountDownLatch(1);
    ExecutorService pool = Executors.newFixedThreadPool(2);
    try
    {
      Future<?>[] f = new Future<?>[2];
      for (int t = 0; t < 2; t++)
        f[t] = pool.submit(() -> {
          go.await();
          for (int i = 0; i < 25; i++)
          {
            // Each call returns the first key of a block of 3, so k, k + 1 and k + 2 are all
            // recorded.
            long k = JDBCManagerUtils.generateUniqueKey(7, 2, null, 3, false);
            for (long j = k; j < k + 3; j++)
              keys.add(j);
          }
          return null;
        });
      go.countDown();
      // get rethrows whatever a worker threw, so a failure inside a thread fails the test.
      f[0].get();
      f[1].get();
    }
    finally
    {
      pool.shutdown();
    }
    // 2 threads times 25 calls times 3 keys is 150; a smaller set means some key was handed out
    // twice.
    assertEquals(2 * 25 * 3, keys.size());
  }

  /** Confirming a list of assignments that all confirm reports success. */
  @Test
  public void confirmingAllAssignmentsReportsSuccess() throws Exception
  {
    // The fixture's planogram and section monikers feed createassignment, and the new assignment's
    // moniker is taken from the output by the pattern's group.
    Map<String, String> m = Rs.build("JMC");
    String a = Rs.value(Rs.run("-action", "createassignment", "-pog_moniker", m.get("pog"), "-section_moniker", m.get("section"),
        "-planned_start", "2026-01-01 00:00:00"), "%let new_moniker=(az_\\d+);");
    // the server's log, as ServerCore makes it when the registry cannot start
    Field log = ServerCore.class.getDeclaredField("m_log");
    log.setAccessible(true);
    log.set(null, new LogImpl(null));
    // The manager works as rsmroot; it is made only after the static log has been set.
    JDBCManagerImpl om = new JDBCManagerImpl(new UserWrapper(new UserContextImpl("rsmroot", "rsmroot1"), "test", "localhost", null));
    // The list holds the one assignment; a true status, followed by an approval status of 1 on a
    // fresh read, shows that it was confirmed.
    assertTrue(om.confirmAllAssignment(List.of(om.getObject(a)), null).getStatus());
    assertEquals(1, ((RSMAssignment) om.getObject(a)).getApprovalStatus());
  }
}
