/*
 * Exercises object-manager services of a running test server that the rsTool tests do not reach:
 * planogram approval, roll-table summaries, e-mail alerts, profile and KPI profile saves, settings
 * validation and batch writes. Most tests use the shared server and build their data with Rs.load
 * or Rs.build, which return monikers. Tests that change server state, such as the type map, the
 * mail settings or planogram job threads, start a server of their own and kill it in finally. Many
 * tests count this database's sessions with connections() before and after repeated calls, so that
 * a connection not given back on each call makes the count grow past a fixed margin.
 */
package com.ralnoro.rsm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.client.rstool.Rs;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMKPIProfileItem;
import com.ralnoro.rsm.rmi.objects.RSMSalesSummary;
import com.ralnoro.rsm.server.objects.jdbc.BaseImpl;
import com.ralnoro.rsm.server.objects.jdbc.DisplayCategoryTemplateImpl;
import com.ralnoro.rsm.server.objects.jdbc.DistrictImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.KPIProfileImpl;
import com.ralnoro.rsm.server.objects.jdbc.KPIProfileItemImpl;
import com.ralnoro.rsm.server.objects.jdbc.ObjectiveImpl;
import com.ralnoro.rsm.server.objects.jdbc.PlanogramJobImpl;
import com.ralnoro.rsm.server.objects.jdbc.ProfileImpl;
import com.ralnoro.rsm.server.objects.jdbc.StoreImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** What rsTool does not reach of the object services: approve, summaries of roll tables, e-mail alerts, profile save, validate settings and driver version. */
public class ObjectServicesTest
{
  @Test
  public void approveNeedsAnUnlockedPlanogramAndRights() throws Exception
  {
    RSMServer r = TestServer.shared().login("rsmroot", "rsmroot1");
    RSMObjectManager om = r.getObjectManager();
    // Rs.load returns the moniker of the loaded object; each later step reads the planogram again
    // through getObject so it sees the current status.
    String m = Rs.load("-type", "planogram", "-id", "OSAPP", "-name", "approve me", "-width", "120", "-height", "180", "-depth", "60");
    om.approvePlanogram((RSMPlanogram) om.getObject(m));
    // Approval sets status "K" and unapproval sets it back to "P".
    assertEquals("K", ((RSMPlanogram) om.getObject(m)).getStatus());
    om.unApprovePlanogram((RSMPlanogram) om.getObject(m));
    assertEquals("P", ((RSMPlanogram) om.getObject(m)).getStatus());

    // A locked planogram is refused with the bundle's Locked text; it is unlocked afterwards so
    // the level-2 check below fails only for lack of rights.
    om.lockPlanogram((RSMPlanogram) om.getObject(m));
    String locked = RSMUtils.getResourceBundle(ServerCore.class).getString("PlanogramApprove.Locked.txt");
    assertTrue(assertThrows(RemoteException.class, () -> om.approvePlanogram((RSMPlanogram) om.getObject(m))).getMessage().contains(locked));
    om.unlockPlanogram((RSMPlanogram) om.getObject(m));

    RSMSecurityManager mgr = r.getSecurityManager();
    // A level-2 user may read the planogram but must be refused approval.
    RSMUserContext u = mgr.newUser("osviewer", "ospass1", 2);
    mgr.createUser(u);
    RSMObjectManager viewer = TestServer.shared().login("osviewer", "ospass1").getObjectManager();
    assertThrows(RemoteException.class, () -> viewer.approvePlanogram((RSMPlanogram) viewer.getObject(m)));
  }

  /** A level-2 user whose scenario has no planograms to stitch keeps level 2 after the refused assembly. */
  @Test
  public void failedStitchKeepsTheUsersLevel() throws Exception
  {
    Map<String, String> m = Rs.build("OSCP");
    // A scenario for the built store and merchandise at merch level 9; the moniker ids are passed
    // as numbers through getMonikerId.
    String scenario = Rs.load("-type", "auto_result", "-lv4loc_id", JDBCManagerUtils.getMonikerId(m.get("store")), "-merch_id", JDBCManagerUtils.getMonikerId(m.get("merch")), "-merch_level", "9");
    RSMSecurityManager mgr = TestServer.shared().login("rsmroot", "rsmroot1").getSecurityManager();
    mgr.createUser(mgr.newUser("osstitch", "ospass1", 2));
    RSMServer r = TestServer.shared().login("osstitch", "ospass1");
    RSMObjectManager om = r.getObjectManager();
    Properties p = om.getUserPreferences();
    // A gap and a separation of 0 leave the scenario without planograms to stitch, so assembly
    // fails with the CannotOpenCompositePog text.
    p.setProperty("AUTO_COMPOSITE_GAP", "0");
    p.setProperty("AUTO_ADJ_MAX_SEPARATION", "0");
    om.setUserPreferences(p);
    String cannot = RSMUtils.getResourceBundle().getString("CannotOpenCompositePog.txt");
    assertTrue(assertThrows(RemoteException.class, () -> om.assembleCompositePog((RSMAutoResult) om.getObject(scenario))).getMessage().contains(cannot));
    // The user's level is read again after the refusal and must still be 2.
    assertEquals(2, r.getAuthLevel());
  }

  /** The persistence manager deletes by a moniker whose id is a number only: an id that is a sum deletes nothing. */
  @Test
  public void deleteByMonikerTakesOnlyANumberAsId() throws Exception
  {
    RSMServer r = TestServer.shared().login("rsmroot", "rsmroot1");
    String a = Rs.load("-type", "company", "-id", "OSDA", "-name", "Delete A");
    String b = Rs.load("-type", "company", "-id", "OSDB", "-name", "Delete B");
    // Difference of the two keys; for example keys 10 and 12 give step 2, and the moniker becomes
    // a followed by "+2". That id is not a plain number, so deletion is refused and b is still
    // listed.
    long step = JDBCManagerUtils.getMonikerKey(b) - JDBCManagerUtils.getMonikerKey(a);
    assertThrows(RemoteException.class, () -> r.getObjectManager().getPersistenceManager().deleteByMoniker(a + "+" + step));
    assertTrue(Rs.run("-action", "list", "-type", "company").contains("<moniker>" + b + "</moniker>"));
  }

  /** A filled store roll table is summarized while the product roll table (lv10roll) is empty: no period, no dates. */
  @Test
  public void storeSummaryWithAnEmptyProductRollTable() throws Exception
  {
    String store = Rs.load("-type", "store", "-parent", Rs.load("-type", "district", "-parent",
        Rs.load("-type", "region", "-parent", Rs.load("-type", "company", "-id", "OSRC", "-name", "roll co"), "-id", "OSRR", "-name", "r"), "-id", "OSRD", "-name", "d"), "-id", "OSRS", "-name", "rolled");
    try (Connection c = TestServer.db())
    {
      // the sales test of RsToolObjectsTest may have filled it
      c.createStatement().executeUpdate("delete from maxdata.lv10roll");
      // substring(3) drops the first three characters of the store moniker to get its id; the row
      // holds period 3, cycle 1 and sales 125.
      c.createStatement().executeUpdate("insert into maxdata.lv4roll (lv4roll_id, lv4loc_id, period, cycle, total_sales) values (9601, " + store.substring(3) + ", 3, 1, 125)");
    }
    // A null filter at level 4 gives store summaries; one block of up to 500 is read and the one
    // for this store is picked by moniker.
    Vector<?> v = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager().getSummaryStream(null, 4).getNextObjectBlock(500);
    RSMSalesSummary ss = (RSMSalesSummary) v.stream().filter(o -> store.equals(((RSMSalesSummary) o).getSummarizedMoniker())).findFirst().orElseThrow();
    // Sales come back with six decimals, and the end date stays null because the empty product
    // roll table gives no period dates.
    assertEquals("125.000000", ss.getProperty("total_sales", ""));
    assertNull(ss.getEndDate());
  }

  /** A store copied under a region of another company takes that region and its company; one copied under a company takes the company. */
  @Test
  public void storeCopiedUnderARegionOrCompanyTakesItsParents() throws Exception
  {
    String store = Rs.load("-type", "store", "-parent", Rs.load("-type", "district", "-parent",
        Rs.load("-type", "region", "-parent", Rs.load("-type", "company", "-id", "OSCYC", "-name", "copy co"), "-id", "OSCYR", "-name", "r"), "-id", "OSCYD", "-name", "d"), "-id", "OSCYS", "-name", "copied");
    String c = Rs.load("-type", "company", "-id", "OSCTC", "-name", "target co");
    String r = Rs.load("-type", "region", "-parent", c, "-id", "OSCTR", "-name", "target r");
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    // Copied under a region of another company, the copy must take the region and that region's
    // company; copied under the company alone, it takes the company.
    RSMStore copy = om.copyStore((StoreImpl) om.getObject(store), (BaseImpl) om.getObject(r), "under r", "OSCY2", false, false);
    assertEquals(r, copy.getRegionMoniker());
    assertEquals(c, copy.getCompanyMoniker());
    assertEquals(c, om.copyStore((StoreImpl) om.getObject(store), (BaseImpl) om.getObject(c), "under c", "OSCY3", false, false).getCompanyMoniker());
  }

  /** Level 10 with a product-class filter gives that class's summaries by the lv9mrll rows. */
  @Test
  public void productClassSummaryAtLevel10() throws Exception
  {
    String gma = Rs.load("-type", "gma", "-id", "OSCG", "-name", "class rolled");
    try (Connection c = TestServer.db())
    {
      // The class row's ctree_or_loc_id is the part of the gma moniker after '_', with level 1,
      // period 3, cycle 1 and sales 250.
      c.createStatement().executeUpdate("insert into maxdata.lv9mrll (lv9mrll_id, lv9loc_id, category_level, ctree_or_loc_id, period, cycle, total_sales) values (9602, 77, 1, "
          + gma.substring(gma.indexOf('_') + 1) + ", 3, 1, 250)");
    }
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    // Level 10 with the gma as filter must give exactly the one summary of the inserted row.
    Vector<?> v = om.getSummaryStream(om.getObject(gma), 10).getNextObjectBlock(500);
    assertEquals(1, v.size());
    assertEquals("250.000000", ((RSMSalesSummary) v.get(0)).getProperty("total_sales", ""));
  }

  /** An alert goes to every recipient through the mail server of the server properties, from the default sender, in its own template after a publish e-mail. */
  @Test
  public void alertIsMailedToEveryRecipient() throws Exception
  {
    // Synchronized because the sink thread adds mails while the test thread reads and clears the
    // list.
    List<String> mails = Collections.synchronizedList(new ArrayList<>());
    // A loopback-only socket on a free port stands in as the SMTP server given to the test server
    // below.
    try (ServerSocket smtp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
    {
      Thread sink = new Thread(() -> {
        // Each accepted session is answered in turn; closing the socket at the end of try makes
        // accept throw, which ends the thread.
        try { while (true) receive(smtp.accept(), mails); } catch (Exception closed) {}
      });
      // A daemon thread, so a sink still blocked in accept does not keep the JVM running.
      sink.setDaemon(true);
      sink.start();
      // A server of its own, because the mail server and port are read from the properties it
      // starts with.
      TestServer t = TestServer.start(Map.of("rsm.email.smtp.server", "localhost", "rsm.email.smtp.port", "" + smtp.getLocalPort()));
      try
      {
        RSMServer r = t.login("rsmroot", "rsmroot1");
        RSMSecurityManager sm = r.getSecurityManager();
        Vector<RSMUserContext> to = new Vector<>();
        for (String id : new String[] { "o8ann", "o8ben" })
        {
          RSMUserContext u = sm.newUser(id, id + "1", 2);
          u.setEmailAddress(id + "@example.org");
          sm.createUser(u);
          // The new user is fetched only once the security manager returns it, then added as a
          // recipient.
          UsersAndGroupsTest.until(() -> sm.getUser(id) != null);
          to.add(sm.getUser(id));
        }
        // Both sends are expected to return an empty list; the publish mail must reach both users
        // with the template's "Open the report" text and the body.
        assertEquals(List.of(), r.getObjectManager().sendPublishEmail(to, "Report", "Week 12 is out.", "http://localhost/report?user=@usertoken"));
        assertTrue(mails.size() == 2 && mails.stream().allMatch(m -> m.contains("Open the report") && m.contains("Week 12 is out.")), mails.toString());
        // Cleared so the alert count below counts only alert mails.
        mails.clear();
        assertEquals(List.of(), r.getObjectManager().sendEmailAlert(null, to, "Shelf check", "Aisle 5 is empty."));
        assertEquals(2, mails.size(), mails.toString());
        for (String id : new String[] { "o8ann", "o8ben" })
          assertTrue(mails.stream().anyMatch(m -> m.contains("RCPT TO:<" + id + "@example.org>") && m.contains("<p>Aisle 5 is empty.</p>")), mails.toString());
      }
      finally
      {
        t.kill();
      }
    }
  }

  /** Answers one SMTP session with success and keeps the commands and text of its message. */
  private static void receive(Socket c, List<String> mails) throws Exception
  {
    // Closes the socket and the reader when the session ends, also when a read fails.
    try (c; BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)))
    {
      OutputStream out = c.getOutputStream();
      StringBuilder m = new StringBuilder();
      // Greeting first, because the client waits for it before its first command.
      out.write("220 sink\r\n".getBytes());
      // Reads commands until the client sends QUIT or closes the stream; each one is kept in the
      // transcript.
      for (String l; (l = in.readLine()) != null && !l.equals("QUIT");)
      {
        m.append(l).append('\n');
        if (l.equals("DATA"))
        {
          // After DATA the message text is read up to the line holding a single dot, and the
          // transcript so far, commands and text together, is stored as one mail.
          out.write("354 go on\r\n".getBytes());
          while (!(l = in.readLine()).equals("."))
            m.append(l).append('\n');
          mails.add(m.toString());
        }
        // Every command, and the end of the message, is answered with 250, so the client takes
        // each step as accepted.
        out.write("250 ok\r\n".getBytes());
      }
      out.write("221 bye\r\n".getBytes());
    }
  }

  @Test
  public void settingsAreValidatedWithTheirDriver() throws Exception
  {
    RSMServer r = TestServer.shared().login("rsmroot", "rsmroot1");
    Properties p = r.getServerProperties();
    assertTrue(r.getObjectManager().validateSettings(p));
    // The driver version of the current settings must be at least 42.
    assertTrue(r.getObjectManager().getDriverVersion(p) >= 42);
    // A clone, so the server's own properties keep the working database URI.
    Properties bad = (Properties) p.clone();
    bad.setProperty("rsm.storage.format.jdbc_v5.uri", "jdbc:postgresql://127.0.0.1:5432/rsm_no_such_db");
    boolean valid;
    // A settings check that throws counts as invalid, the same as one that returns false.
    try { valid = r.getObjectManager().validateSettings(bad); } catch (RemoteException e) { valid = false; }
    assertFalse(valid);
  }

  @Test
  public void objectivesOfASavedProfileAreListed() throws Exception
  {
    try (Connection c = TestServer.db())
    {
      // Objective 7 must exist by name so that the saved profile's details can show "Sales" next
      // to its weight and threshold.
      c.createStatement().executeUpdate("insert into maxdata.ga_objective (objective_id, objective_name) values (7, 'Sales')");
    }
    ProfileImpl p = new ProfileImpl();
    p.setName("OS profile");
    ObjectiveImpl o = new ObjectiveImpl();
    o.setObjectiveId(7);
    o.setWeight(70);
    o.setThreshold(5);
    p.setObjectives(new Vector(java.util.List.of(o)));
    String m = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager().writeProfile(p).getMoniker();
    // The profile is read back through rsTool in flat form with details.
    String d = Rs.run("-action", "profile", "-moniker", m, "-flat", "true", "-details", "true");
    assertTrue(d.contains("<objective_name>Sales</objective_name>") && d.contains("<weight>70</weight>") && d.contains("<threshold>5</threshold>"), d);
  }

  /** A KPI profile item saved with a weight of 29 is read back with 29. */
  @Test
  public void kpiProfileItemKeepsItsWeight() throws Exception
  {
    KPIProfileItemImpl item = new KPIProfileItemImpl();
    item.setFieldId(1);
    item.setTableName("lv10finc");
    item.setFieldName("total_sales");
    item.setWeight(29);
    KPIProfileImpl p = new KPIProfileImpl();
    p.setName("OS KPI profile");
    p.setKPIProfileItems(new Vector(List.of(item)));
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    // The KPI profile moniker is "kp_" followed by the key the write returns.
    Vector items = om.getKPIProfileItems("kp_" + om.writeKPIProfile(p).getKey());
    assertEquals(29, ((RSMKPIProfileItem) items.get(0)).getWeight());
  }

  /** Saving KPI profiles of several items gives each database connection back. */
  @Test
  public void kpiProfilesOfSeveralItemsGiveTheirConnectionsBack() throws Exception
  {
    KPIProfileItemImpl item = new KPIProfileItemImpl();
    item.setFieldId(1);
    item.setTableName("lv10finc");
    item.setFieldName("total_sales");
    item.setWeight(25);
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    // Baseline session count; with 5 profiles of 4 items each, one connection kept per item would
    // add 20 sessions, well past the margin of 10.
    int before = connections();
    for (int i = 0; i < 5; i++)
    {
      KPIProfileImpl p = new KPIProfileImpl();
      p.setName("OS KPI items " + i);
      // The same item four times gives each profile four items to save.
      p.setKPIProfileItems(new Vector(Collections.nCopies(4, item)));
      om.writeKPIProfile(p);
    }
    assertTrue(connections() < before + 10, before + " -> " + connections());
  }

  /** Saving objects, one by one and as a batch, gives each database connection back: the server does not run out of them. */
  @Test
  public void savedObjectsGiveTheirConnectionBack() throws Exception
  {
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    RSMObject pog = om.getObject(Rs.load("-type", "planogram", "-id", "OSCON", "-name", "saved often", "-width", "120", "-height", "180", "-depth", "60"));
    int before = connections();
    // Each pass saves once alone and once as a batch, so 20 passes would add 40 sessions if either
    // kept its connection.
    for (int i = 0; i < 20; i++)
    {
      assertTrue(om.writeRSMObject(pog).getStatus());
      om.updateRSMObjects(new Vector(List.of(pog)));
    }
    assertTrue(connections() < before + 10, before + " -> " + connections());
  }

  /** Listing the possible properties of a type gives back the connection taken for each numeric column. */
  @Test
  public void possiblePropertiesGiveTheirConnectionsBack() throws Exception
  {
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    int before = connections();
    for (int i = 0; i < 3; i++)
      om.getPossibleProperties(RSMConstants.PLANOGRAM);
    assertTrue(connections() < before + 10, before + " -> " + connections());
  }

  /** Creating teams gives back the connection taken for each new team's key. */
  @Test
  public void createdTeamsGiveTheirConnectionsBack() throws Exception
  {
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    int before = connections();
    // Ten teams; one kept connection per team reaches before + 10 and fails the strict comparison.
    for (int i = 0; i < 10; i++)
      om.writeTeam(om.newTeam("OS team " + i, ""));
    assertTrue(connections() < before + 10, before + " -> " + connections());
  }

  /** A team whose row cannot be written is refused instead of being read back as nothing. */
  @Test
  public void unwrittenTeamIsRefused() throws Exception
  {
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    // A 300-character description makes the row fail to be written, and the write must throw.
    assertThrows(RemoteException.class, () -> om.writeTeam(om.newTeam("OS long team", "d".repeat(300))));
  }

  /** Resetting and starting a planogram job again and again gives back the connections that mark and check the job's status, reset the job, read it and queue it, so each job thread leaves only the one it gave back to the pool; a server of its own keeps the count apart and drops them at the end. */
  @Test
  public void planogramJobRunGivesItsStatusConnectionBack() throws Exception
  {
    // A server of its own keeps the job threads' connections out of the shared server's count, and
    // kill drops them at the end.
    TestServer t = TestServer.start(Map.of());
    try
    {
      RSMObjectManager om = t.login("rsmroot", "rsmroot1").getObjectManager();
      PlanogramJobImpl job = new PlanogramJobImpl();
      job.setName("OS job");
      job.setMerchMonikers(new Vector(List.of("c9_1")));
      job.setLocationMonikers(new Vector(List.of("l4_1")));
      // The job needs at least one merchandise and one location moniker; its id is used to run it
      // again and again.
      long id = om.writePlanogramJob(job).getId();
      int before = connections();
      for (int i = 1; i <= 10; i++)
      {
        int run = i;
        om.runPlanogramJob(id, true);
        // Waits for this run's completion line, counted by splitting the server output on that
        // text.
        UsersAndGroupsTest.until(() -> t.out.toString().split("Planogram job thread has completed").length > run);
        // A margin of 15 per run; a connection kept by each job thread would add ten over the ten
        // runs, on top of the job's other work.
        assertTrue(connections() < before + 15, before + " -> " + connections() + " after run " + run);
      }
    }
    finally
    {
      t.kill();
    }
  }

  /** Saving a planogram whose fixture type name belongs to another planogram is refused and turns block loading off again. */
  @Test
  public void refusedPlanogramSaveEndsBlockLoading() throws Exception
  {
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    RSMPlanogram pog = (RSMPlanogram) om.getObject(Rs.load("-type", "planogram", "-id", "OSFXT", "-name", "fixture type", "-width", "120", "-height", "180", "-depth", "60"));
    try (Connection c = TestServer.db())
    {
      // A lookup row named OSFXT, the planogram's id, whose planogram column holds -7 and not this
      // planogram's key, so the save's name check refuses it.
      c.createStatement().executeUpdate("insert into maxdata.fixture_type_lkup values (-7, 'OSFXT', -7)");
    }
    pog.setProperty("fixture_type_id", "-1");
    // The last status of the save must be the refusal, and block loading must be off again
    // afterwards.
    List st = om.savePlanogram(new ArrayList(List.of(pog)), -1, -1);
    assertFalse(((RSMStatusObject) st.get(st.size() - 1)).getStatus());
    assertFalse(om.isBlockLoading());
  }

  /** Saving a fixture type planogram again and again gives back the connection of its fixture type lookup. */
  @Test
  public void fixtureTypePlanogramSaveGivesItsConnectionBack() throws Exception
  {
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    RSMPlanogram pog = (RSMPlanogram) om.getObject(Rs.load("-type", "planogram", "-id", "OSFXC", "-name", "fixture type", "-width", "120", "-height", "180", "-depth", "60"));
    // A fixture type id of -1 sends each save through the fixture type lookup.
    pog.setProperty("fixture_type_id", "-1");
    int before = connections();
    for (int i = 0; i < 20; i++)
      om.savePlanogram(new ArrayList(List.of(pog)), -1, -1);
    assertTrue(connections() < before + 10, before + " -> " + connections());
  }

  /** Writing a fixture type planogram for a section gives back the connections of its two lookups. */
  @Test
  public void fixtureTypePlanogramWriteGivesItsConnectionsBack() throws Exception
  {
    Map<String, String> m = Rs.build("OSFW");
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    RSMPlanogram pog = (RSMPlanogram) om.getObject(m.get("pog"));
    pog.setProperty("fixture_type_id", "-1");
    try (Connection c = TestServer.db())
    {
      // The lookup row names OSFWPOG and holds the planogram's own id, so each write passes both
      // lookups.
      c.createStatement().executeUpdate("insert into maxdata.fixture_type_lkup values (-8, 'OSFWPOG', " + JDBCManagerUtils.getMonikerId(m.get("pog")) + ")");
    }
    int before = connections();
    for (int i = 0; i < 10; i++)
      assertTrue(((RSMStatusObject) om.writeFixtureTypePlanogram((RSMSection) om.getObject(m.get("section")), pog).get(0)).getStatus());
    assertTrue(connections() < before + 10, before + " -> " + connections());
  }

  /** Making sequence templates and deleting them again gives each database connection back. */
  @Test
  public void sequenceTemplatesMadeAndDeletedGiveTheirConnectionsBack() throws Exception
  {
    Rs.load("-type", "company", "-id", "OSSTC", "-name", "sequence co");
    String merch = Rs.load("-type", "gma", "-id", "OSSTG", "-name", "OSST gma");
    // Builds a chain of nine merchandise levels from the gma down; merch ends as the deepest,
    // which matches merch_level 9 below.
    for (String t : new String[] { "division", "subdivision", "category", "subcategory1", "subcategory2", "subcategory3", "subcategory4", "subcategory5" })
      merch = Rs.load("-type", t, "-parent", merch, "-id", "OSST" + t, "-name", "OSST " + t);
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    List<String> made = new ArrayList<>();
    int before = connections();
    for (int i = 0; i < 20; i++)
    {
      DisplayCategoryTemplateImpl t = new DisplayCategoryTemplateImpl();
      t.setName("OS sequence " + i);
      t.setProperty("merch_id", JDBCManagerUtils.getMonikerId(merch));
      t.setProperty("merch_level", "9");
      made.add(om.createSequenceTemplate(t, false).getMoniker());
    }
    assertTrue(connections() < before + 10, before + " -> " + connections());
    // A new baseline, so the deletions are measured apart from the creations.
    before = connections();
    for (String m : made)
      om.deleteByMoniker(m);
    assertTrue(connections() < before + 10, before + " -> " + connections());
  }

  /** Defining a planogram as a fixture type, a second definition refused by its name check, and undefining it give their connections back, again and again. */
  @Test
  public void fixtureTypeDefinitionAndUndefinitionGiveTheirConnectionsBack() throws Exception
  {
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    String m = Rs.load("-type", "planogram", "-id", "OSFXN", "-name", "fixture type", "-width", "120", "-height", "180", "-depth", "60");
    int before = connections();
    for (int i = 0; i < 20; i++)
    {
      // Defining succeeds, defining the same planogram again is refused by its name check, and
      // undefining succeeds, so each pass starts from the same state.
      assertTrue(om.createFixtureTypePog((RSMPlanogram) om.getObject(m), true, true, false).getStatus());
      assertFalse(om.createFixtureTypePog((RSMPlanogram) om.getObject(m), true, true, false).getStatus());
      assertTrue(om.undefineFixtureType((RSMPlanogram) om.getObject(m)).getStatus());
    }
    assertTrue(connections() < before + 10, before + " -> " + connections());
  }

  /** Looking up the sections of a product in a store again and again gives the lookup's connection back. */
  @Test
  public void productLocationLookupGivesItsConnectionBack() throws Exception
  {
    Map<String, String> m = Rs.build("OSLP");
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    int before = connections();
    for (int i = 0; i < 20; i++)
      om.getProductLocationInfo("@product.upc='" + m.get("upc1") + "'", m.get("store"));
    assertTrue(connections() < before + 10, before + " -> " + connections());
  }

  /** Sections written as a batch are reported as failed when their property updates are not saved, and saved when a later one is refused. */
  @Test
  public void sectionBatchReportsUnsavedUpdates() throws Exception
  {
    Map<String, String> m = Rs.build("OSSB");
    RSMObjectManager om = TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager();
    RSMObject area = om.getObject(((RSMSection) om.getObject(m.get("section"))).getAreaMoniker());
    RSMObject s = om.newRSMObject(RSMConstants.SECTION, "Nuts", area);
    s.setId("OSSBN");
    // A 14-digit width alone makes the section's write report failure, and so does an 81-character
    // color.
    s.setProperty("width", "12345678901234");
    assertFalse(((RSMStatusObject) om.writeRSMObjects(new Vector(List.of(s))).get(0)).getStatus());
    RSMObject c = om.newRSMObject(RSMConstants.SECTION, "Cans", area);
    c.setId("OSSBC");
    c.setProperty("color", "x".repeat(81));
    assertFalse(((RSMStatusObject) om.writeRSMObjects(new Vector(List.of(c))).get(0)).getStatus());
    RSMObject a = om.newRSMObject(RSMConstants.SECTION, "Soda", area);
    a.setId("OSSBA");
    a.setProperty("width", "1.5");
    RSMObject b = om.newRSMObject(RSMConstants.SECTION, "Tea", area);
    b.setId("OSSBB");
    b.setDescription("x".repeat(81));
    // In the batch, Tea's 81-character description is refused while Soda's width of 1.5 must still
    // be saved.
    om.writeRSMObjects(new Vector(List.of(a, b)));
    try (Connection db = TestServer.db())
    {
      java.sql.ResultSet rs = db.createStatement().executeQuery("select width from maxdata.lv7loc where lv7loc_userid = 'OSSBA'");
      rs.next();
      assertEquals(1.5, rs.getDouble(1));
    }
  }

  /** A property that the type mapping marks required stops the write of an object that lacks it. */
  @Test
  public void missingRequiredPropertyStopsTheWrite() throws Exception
  {
    // A server of its own, because the type map changed below would also change the shared
    // server's writes.
    TestServer t = TestServer.start(Map.of());
    try
    {
      RSMObjectManager om = t.login("rsmroot", "rsmroot1").getObjectManager();
      RSMTypeMap map = om.getTypeMap();
      map.getTypeMapping(RSMConstants.COMPANY).getProperty("name").setRequired(true);
      om.setTypeMap(map);
      RSMObject c = om.newRSMObject(RSMConstants.COMPANY);
      c.setId("OSREQ");
      assertTrue(assertThrows(RemoteException.class, () -> om.writeRSMObject(c)).getMessage().contains("The required property name is missing."));
      // The refused company must not have been stored.
      assertFalse(Rs.run("-action", "list", "-type", "company").contains("<id>OSREQ</id>"));
    }
    finally
    {
      t.kill();
    }
  }

  /** A product text property of the location table, added to the mapping, is stored as given by the batch write. */
  @Test
  public void productBatchStoresTextAsGiven() throws Exception
  {
    Map<String, String> m = Rs.build("OSQ");
    TestServer t = TestServer.start(Map.of());
    try
    {
      RSMObjectManager om = t.login("rsmroot", "rsmroot1").getObjectManager();
      RSMTypeMap map = om.getTypeMap();
      RSMTypeMapping pm = map.getTypeMapping(RSMConstants.PRODUCT);
      Vector props = new Vector(pm.getProperties());
      // Adds the lv10loc_userid column from the product's possible properties to the mapped ones,
      // then saves the map.
      for (Object o : om.getPossibleProperties(pm))
        if (((RSMObjectProperty) o).getVariable().equals("lv10loc_userid"))
          props.add(o);
      pm.setProperties(props);
      om.setTypeMap(map);
      RSMObject p = om.newRSMObject(RSMConstants.PRODUCT, "", om.getObject(m.get("sub")));
      ((RSMProduct) p).setSpecObject(m.get("ps1"));
      // The value contains an apostrophe and must reach the table unchanged.
      p.setProperty("lv10loc_userid", "Joe's");
      // The moniker of the written product comes from its status, and its id selects the row.
      String key = JDBCManagerUtils.getMonikerId(((RSMStatusObject) om.writeRSMObjects(new Vector(List.of(p))).get(0)).getMoniker());
      try (Connection c = TestServer.db())
      {
        java.sql.ResultSet rs = c.createStatement().executeQuery("select lv10loc_userid from maxdata.lv10loc where lv10loc_id = " + key);
        rs.next();
        assertEquals("Joe's", rs.getString(1));
      }
    }
    finally
    {
      t.kill();
    }
  }

  /** A section master element whose child the type mapping does not know is parsed all the same. */
  @Test
  public void sectionMasterWithAnUnknownChildIsParsed() throws Exception
  {
    Parser p = new Parser(TestServer.shared().login("rsmroot", "rsmroot1").getObjectManager());
    p.setTarget("RSMSectionMaster");
    String xml = "<RSMSectionMaster><name>Chips</name><l7l>l7l_1</l7l></RSMSectionMaster>";
    // l7l is a child the type mapping does not know; the element must still give one object.
    assertEquals(1, p.parseDocument(new java.io.ByteArrayInputStream(xml.getBytes()), null).size());
  }

  /** The batch district write reuses the master record of a district id that has one, and reports a row that fails by its district. */
  @Test
  public void districtBatchReusesTheMasterAndReportsAFailedRow() throws Exception
  {
    String c = Rs.load("-type", "company", "-id", "OSWC", "-name", "batch co");
    Rs.load("-type", "district", "-parent", Rs.load("-type", "region", "-parent", c, "-id", "OSWR1", "-name", "r1"), "-id", "OSWD", "-name", "Metro");
    String r2 = Rs.load("-type", "region", "-parent", c, "-id", "OSWR2", "-name", "r2");
    // The persistence manager is built directly in the test, so the server properties under the
    // shared server's home are loaded through the private static loader first.
    System.setProperty("rsm.home", TestServer.shared().home.toString());
    java.lang.reflect.Method load = ServerCore.class.getDeclaredMethod("loadServerProperties");
    load.setAccessible(true);
    load.invoke(null);
    PersistenceManagerImpl pm = new PersistenceManagerImpl(null, null);
    DistrictImpl d = new DistrictImpl();
    d.setId("OSWD");
    d.setName("Metro");
    d.setCompanyMoniker(c);
    d.setRegionMoniker(r2);
    // OSWD already has a master record from the district under r1; the batch write under r2 must
    // reuse it, leaving one master row that the new location row points to.
    assertTrue(((RSMStatusObject) pm.writeDistricts(new HashMap(Map.of("OSWD", d))).get(0)).getStatus());
    try (Connection db = TestServer.db())
    {
      java.sql.ResultSet rs = db.createStatement().executeQuery("select count(*), min(lv3mast_id) from maxdata.lv3mast where lv3mast_userid = 'OSWD'");
      rs.next();
      long mast = rs.getLong(2);
      assertEquals(1, rs.getInt(1));
      rs = db.createStatement().executeQuery("select lv3mast_id from maxdata.lv3loc where lv3loc_userid = 'OSWD' and lv2loc_id = " + JDBCManagerUtils.getMonikerId(r2));
      rs.next();
      assertEquals(mast, rs.getLong(1));
    }
    // The same district with a new id and an 81-character description fails, and its status must
    // carry that district's id.
    d.setId("OSWD2");
    d.setDescription("x".repeat(81));
    RSMStatusObject failed = (RSMStatusObject) pm.writeDistricts(new HashMap(Map.of("OSWD2", d))).get(0);
    assertFalse(failed.getStatus());
    assertEquals("OSWD2", failed.getId());
  }

  /** Districts written in one batch take keys reserved for all of them, so a district written after them gets a free key. */
  @Test
  public void districtBatchReservesAKeyForEachDistrict() throws Exception
  {
    String c = Rs.load("-type", "company", "-id", "OSKC", "-name", "keys co");
    String r = Rs.load("-type", "region", "-parent", c, "-id", "OSKR", "-name", "r");
    System.setProperty("rsm.home", TestServer.shared().home.toString());
    java.lang.reflect.Method load = ServerCore.class.getDeclaredMethod("loadServerProperties");
    load.setAccessible(true);
    load.invoke(null);
    Map districts = new HashMap();
    for (String id : new String[] { "OSK1", "OSK2" })
    {
      DistrictImpl d = new DistrictImpl();
      d.setId(id);
      d.setName(id);
      d.setCompanyMoniker(c);
      d.setRegionMoniker(r);
      districts.put(id, d);
    }
    for (Object st : new PersistenceManagerImpl(null, null).writeDistricts(districts))
      assertTrue(((RSMStatusObject) st).getStatus());
    // If the batch had not reserved keys for both districts, this later district could take a key
    // already in use; the rsTool output must report return code 0.
    assertTrue(Rs.run("-action", "loadobject", "-type", "district", "-parent", r, "-id", "OSK3", "-name", "after").contains("%let rsm_rc=0;"));
  }

  /**
   * Counts the sessions of the test database in pg_stat_activity, including the one used for this
   * query.
   */
  private static int connections() throws Exception
  {
    try (Connection c = TestServer.db(); java.sql.PreparedStatement ps = c.prepareStatement("select count(*) from pg_stat_activity where datname = ?"))
    {
      ps.setString(1, TestServer.DB);
      java.sql.ResultSet rs = ps.executeQuery();
      rs.next();
      return rs.getInt(1);
    }
  }
}
