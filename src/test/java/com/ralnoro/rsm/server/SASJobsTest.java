/*
 * Drives the SAS job manager over RMI the way a client would. It uses the shared test server,
 * which has no rsm.mid.url, and a second server started with MID_URL for the tests that need
 * compiled code. The tests cover the job file life cycle under reports/<type>/, the checks on
 * names, types and user rights, running code and stored jobs with their macro parameters, and the
 * compile thread writing into jobs/compiled. The results are checked both through the manager and
 * by reading the app home's files directly.
 */
package com.ralnoro.rsm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.sas.RSMSASJob;
import com.ralnoro.rsm.rmi.sas.RSMSASManager;
import com.ralnoro.rsm.rmi.sas.RSMSASParameter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** SAS jobs (RSMSASManager) as the SAS job manager runs them, on the workspace stand-in (rsm.sas.mode=iom). */
public class SASJobsTest
{
  /**
   * The middle-tier URL given to the midTier server. Compiled code is expected to contain it as
   * the rsm_macros value, followed by ?action=sas when code is run directly.
   */
  static final String MID_URL = "http://127.0.0.1:8080/rsm/rstool";
  /**
   * The header comment declares one integer parameter Days with macro variable days and default 7.
   * Both the stored-file comparison and the run checks depend on this exact text.
   */
  private static final String CODE = "/* <parameters><parameter><name>Days</name><macro>days</macro><type>integer</type>"
      + "<default>7</default></parameter></parameters> */\ndata _null_; put 'S7-ECHO &days'; run;\n";
  /**
   * Created on first use by midTier() and then reused by both tests that need a middle tier.
   */
  private static TestServer midTier;

  /** A server with a middle tier, which compiled SAS code needs (its URLs are written into the code). */
  static synchronized TestServer midTier() throws Exception
  {
    // Only the first caller starts a server; the synchronized method keeps two test threads from
    // starting two.
    if (midTier == null)
      midTier = TestServer.start(Map.of("rsm.mid.url", MID_URL));
    return midTier;
  }

  @Test
  public void jobsAreCreatedUpdatedRenamedAndDeleted() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMSASManager m = s.login("rsmroot", "rsmroot1").getSASManager();
    // The server offers exactly 23 job types, so this count must follow any change to that list.
    assertEquals(23, m.getJobTypes().size());
    assertTrue(m.getJobTypes().containsAll(java.util.List.of("adhoc", "store", "planogram", "cluster_set")));
    // newSASJob alone decides the path, reports/<type>/<name>.sas under the app home; the file's
    // content is checked only after updateSASJob.
    RSMSASJob job = m.newSASJob("s7job", "store");
    assertEquals(s.home.resolve("reports/store/s7job.sas").toString(), job.getJobPath());
    // The code goes in as a stream and must land byte for byte in the job file.
    assertTrue(m.updateSASJob(job, FileSpaceTest.stream(CODE)));
    assertEquals(CODE, Files.readString(s.home.resolve("reports/store/s7job.sas")));
    // The job is fetched again from the listing because that copy carries the parameters parsed
    // from the stored header, here the macro variable days.
    RSMSASJob listed = job("store", "s7job", m);
    assertEquals("days", ((RSMSASParameter) listed.getParameters().get(0)).getMacroVariable());

    // Renaming moves the file: the old path is gone and the new one holds the same code.
    RSMSASJob renamed = m.renameSASJob(listed, "s7job2");
    assertFalse(Files.exists(s.home.resolve("reports/store/s7job.sas")));
    assertEquals(CODE, Files.readString(s.home.resolve("reports/store/s7job2.sas")));
    // After the delete the store type must list nothing, so no other store jobs may exist on the
    // shared server.
    assertTrue(m.deleteSASJob(job("store", "s7job2", m)));
    assertTrue(m.getAvailableJobs("store", Locale.getDefault()).isEmpty());
    // The renamed object still names s7job2, so deleting it again is refused with JobNotExists for
    // that name.
    FileSpaceTest.assertRefused(RSMUtils.formatMessage("JobNotExists.fmt.txt", "s7job2"), () -> m.deleteSASJob(renamed));
  }

  @Test
  public void jobNamesTypesAndRightsAreChecked() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMSASManager m = s.login("rsmroot", "rsmroot1").getSASManager();
    RSMSASJob a = m.newSASJob("s7a", "region");
    m.newSASJob("s7b", "region");
    // A duplicate create uses the UniqueNameRequired.fmt.txt message, while a clashing rename uses
    // UniqueNameRequired.txt.
    FileSpaceTest.assertRefused(RSMUtils.formatMessage("UniqueNameRequired.fmt.txt", "s7a"), () -> m.newSASJob("s7a", "region"));
    FileSpaceTest.assertRefused(RSMUtils.formatMessage("UniqueNameRequired.txt", "s7b"), () -> m.renameSASJob(a, "s7b"));
    FileSpaceTest.assertRefused(RSMUtils.getResourceBundle().getString("BadJobCharacters.txt"), () -> m.renameSASJob(a, "s7/c"));
    FileSpaceTest.assertRefused(RSMUtils.getResourceBundle().getString("InvalidJobType.txt"), () -> m.newSASJob("s7c", "nosuch"));
    // An unknown type makes the listing throw rather than return an empty list.
    assertEquals(RSMUtils.getResourceBundle().getString("InvalidJobType.txt"),
        assertThrows(Exception.class, () -> m.getAvailableJobs("nosuch", Locale.getDefault())).getMessage());
    // a job without a type is an ad hoc one
    assertEquals(s.home.resolve("reports/adhoc/s7d.sas").toString(), m.newSASJob("s7d", null).getJobPath());

    RSMSecurityManager sm = s.login("rsmroot", "rsmroot1").getSecurityManager();
    // A level-3 user is created by root to check which calls are refused without higher rights.
    sm.createUser(sm.newUser("s7editor", "s7pass1", 3));
    RSMSASManager editor = s.login("s7editor", "s7pass1").getSASManager();
    String denied = RSMUtils.getResourceBundle().getString("PermissionDenied.txt");
    FileSpaceTest.assertRefused(denied, () -> editor.newSASJob("s7e", "region"));
    FileSpaceTest.assertRefused(denied, () -> editor.deleteSASJob(a));
    // Listing stays allowed at this level; the count of 2 (s7a and s7b) also shows that the
    // refused s7e was never created.
    assertEquals(2, editor.getAvailableJobs("region", Locale.getDefault()).size());
  }

  @Test
  public void codeAndJobsRunOnTheWorkspaceWithTheirParameters() throws Exception
  {
    RSMSASManager shared = TestServer.shared().login("rsmroot", "rsmroot1").getSASManager();
    // Without rsm.mid.url the shared server refuses to run code and reports the missing key with
    // this exact text.
    FileSpaceTest.assertRefused("rsm.mid.url not set.", () -> shared.executeSASCode(null, "data _null_; run;", new Properties()));

    RSMSASManager m = midTier().login("rsmroot", "rsmroot1").getSASManager();
    // The log of the run holds the submitted code after the generated %let lines.
    String log = TestServer.text(m.executeSASCode(null, "data _null_; put 'S7-CODE'; run;", props("my parm", "v1")).getLogFile());
    assertTrue(log.contains("data _null_; put 'S7-CODE'; run;"), log);
    // The property key "my parm" becomes the macro variable my_parm, and its value is wrapped in
    // %nrstr.
    assertTrue(log.contains("%let my_parm=%nrstr(v1);"), log);
    assertTrue(log.contains("%let rsm_user=rsmroot;"), log);
    assertTrue(log.contains("%let rsm_macros=" + MID_URL + "?action=sas"), log);

    RSMSASJob job = m.newSASJob("s7run", "company");
    m.updateSASJob(job, FileSpaceTest.stream(CODE));
    // The job is fetched again after the update so that it carries the Days parameter parsed from
    // CODE.
    job = job("company", "s7run", m);
    // With empty properties, days takes its declared default of 7.
    log = TestServer.text(m.executeAdapterJob(null, job, new Properties()).getLogFile());
    assertTrue(log.contains("put 'S7-ECHO &days'"), log);
    assertTrue(log.contains("%let days=%nrstr(7);"), log);
    log = TestServer.text(m.executeAdapterJob(null, job, props("days", "42")).getLogFile());
    // A supplied value of 42 replaces the default entirely: %nrstr(7) must not appear anywhere in
    // the log.
    assertTrue(log.contains("%let days=%nrstr(42);") && !log.contains("%nrstr(7)"), log);
  }

  @Test
  public void compileThreadWritesTheJobsCompiled() throws Exception
  {
    TestServer t = midTier();
    // A plain file dropped into jobs/ is picked up by the server's compile thread without any
    // call.
    Files.writeString(t.home.resolve("jobs/s7nightly.sas"), "data _null_; put 'S7-NIGHTLY'; run;\n");
    Path compiled = t.home.resolve("jobs/compiled/r2r_s7nightly.sas");
    // the thread looks at the jobs folder every 10 s
    UsersAndGroupsTest.until(() -> Files.exists(compiled) && Files.readString(compiled).contains("S7-NIGHTLY"));
    String code = Files.readString(compiled);
    // Even with no user involved, the compiled header sets rsm_user to rsmroot and rsm_macros to
    // the middle-tier URL.
    assertTrue(code.contains("%let rsm_user=rsmroot;"), code);
    assertTrue(code.contains("%let rsm_macros=" + MID_URL), code);
  }

  private static Properties props(String key, String value)
  {
    Properties p = new Properties();
    p.setProperty(key, value);
    return p;
  }

  /**
   * Finds a job by exact name in the listing for its type and fails the test if it is absent. The
   * cast relies on getAvailableJobs returning a Vector of RSMSASJob.
   */
  private static RSMSASJob job(String type, String name, RSMSASManager m) throws Exception
  {
    for (Object o : (Vector<?>) m.getAvailableJobs(type, Locale.getDefault()))
      if (((RSMSASJob) o).getJob().equals(name))
        return (RSMSASJob) o;
    throw new AssertionError("no job " + name);
  }
}
