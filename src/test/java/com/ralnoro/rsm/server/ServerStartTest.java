/*
 * Checks what starting ServerCore does to a fresh app home: the folders it creates, the no-licence
 * message, its log entries, its RMI bindings and the reported version. It also checks that a
 * second server on the same home is refused, that the temp-file cleaner works both as its own
 * program and inside the server, and that the generator's output lands in its log. Child programs
 * run through TestServer.launch, and their console output is polled from a StringBuffer.
 */
package com.ralnoro.rsm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.rmi.RSMServerLogin;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.RSMVersionDaemon;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Start, temp-file cleaner, generator service. */
public class ServerStartTest
{
  /**
   * Expected messages come from the program's own bundle, so the tests follow any change to the
   * wording.
   */
  private static final ResourceBundle B = RSMUtils.getResourceBundle();
  private static final long HOURS = 3600 * 1000L;

  @Test
  public void startMakesAppHomeLogsLicenceMessagesAndBindings() throws Exception
  {
    TestServer s = TestServer.shared();
    // Each of these folders must exist after start; the name is the failure message.
    for (String d : new String[] { "config", "jars", "logs", "lib", "temp", "sasmacro", "reports", "deployment", "files",
        "jobs/compiled", "WEBROOT/images/products", "WEBROOT/images/fixtures", "WEBROOT/images/subfixtures", "WEBROOT/images/pogs" })
      assertTrue(Files.isDirectory(s.home.resolve(d)), d);
    // The missing-licence notice is expected on the console, not in the log file.
    assertTrue(s.out.indexOf(B.getString("NoLicense.txt")) >= 0, s.out.toString());
    String log = s.logFile();
    assertTrue(log.contains(B.getString("InitComplete.txt")), log);
    assertTrue(log.contains(B.getString("SecurityInstalled.txt")), log);
    assertTrue(((RSMServerLogin) Naming.lookup("//localhost:" + s.port + "/RSMServerLogin")).test());
    // The version daemon is bound as RSMVersionDeamon, spelled exactly as here; the short version
    // is 6.41 and the long one contains 6.4M1.
    RSMVersionDaemon vd = (RSMVersionDaemon) Naming.lookup("//localhost:" + s.port + "/RSMVersionDeamon");
    assertEquals(6.41, vd.getServerVersionShort());
    assertTrue(vd.getServerVersionLong().contains("6.4M1"));
  }

  @Test
  public void secondStartOnTheSameAppHomeIsRefused() throws Exception
  {
    TestServer s = TestServer.shared();
    StringBuffer out = new StringBuffer();
    // A second ServerCore is started on the app home of the shared server, which is still running.
    Process p = TestServer.launch(s.home, out, "com.ralnoro.rsm.server.ServerCore");
    assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the second server did not exit:\n" + out);
    // The output is copied by a daemon reader thread, so this pause lets the last lines arrive
    // after the exit.
    Thread.sleep(200);
    assertNotEquals(0, p.exitValue());
    assertTrue(out.indexOf(B.getString("AlreadyRunning.txt")) >= 0, out.toString());
    // The absence of InitComplete shows the second server stopped before initialising.
    assertFalse(out.indexOf(B.getString("InitComplete.txt")) >= 0, out.toString());
    assertTrue(((RSMServerLogin) Naming.lookup("//localhost:" + s.port + "/RSMServerLogin")).test());
  }

  @Test
  public void cleanerAsItsOwnProgramDeletesOnlyOldRsmFiles() throws Exception
  {
    // A bare home holding only tmp/, which is the cleaner's java.io.tmpdir as set by launch.
    Path home = Files.createTempDirectory(TestServer.ROOT.resolve("target"), "cleaner");
    Path tmp = Files.createDirectories(home.resolve("tmp"));
    // Only the 7-hour-old rsm_ file may go: the 5-hour rsm_ file puts the age limit between 5 and
    // 7 hours, and the rsmopt_ and other_ files show the name rule excludes them.
    File old = oldFile(tmp, "rsm_old.txt", 7);
    File young = oldFile(tmp, "rsm_young.txt", 5);
    File opt = oldFile(tmp, "rsmopt_old.txt", 7);
    File other = oldFile(tmp, "other_old.txt", 7);
    StringBuffer out = new StringBuffer();
    Process p = TestServer.launch(home, out, "com.ralnoro.rsm.server.CleanupThread");
    try
    {
      // The cleaner prints "waiting 60 minutes" after its first pass; the test waits up to 30 s
      // for it.
      long end = System.currentTimeMillis() + 30000;
      while (out.indexOf("waiting 60 minutes") < 0 && System.currentTimeMillis() < end)
        Thread.sleep(100);
      assertTrue(out.indexOf("Deleting stale temporary file - " + old.getAbsolutePath()) >= 0, out.toString());
      assertFalse(old.exists());
      assertTrue(young.exists() && opt.exists() && other.exists());
      // The cleaner keeps running after its pass, so the finally block kills it.
      assertTrue(p.isAlive(), "the cleaner keeps running:\n" + out);
    }
    finally
    {
      p.destroyForcibly();
    }
  }

  @Test
  public void serverRunsTheCleaner() throws Exception
  {
    TestServer s = TestServer.shared();
    // its first pass runs at start on the server's java.io.tmpdir, where TestServer left an old rsm file
    File stale = s.home.resolve("tmp/rsm_stale.txt").toFile();
    // Polls at most 100 times 100 ms, which is 10 s.
    for (int i = 0; i < 100 && stale.exists(); i++)
      Thread.sleep(100);
    assertFalse(stale.exists());
  }

  @Test
  public void generatorOutputLandsInItsLog() throws Exception
  {
    TestServer s = TestServer.shared();
    // shared() sets the generator command to echo generator-output, so the whole log must be that
    // line.
    s.waitFor("Planogram generator has finished", 30000);
    try (Stream<Path> logs = Files.list(s.home.resolve("logs")))
    {
      // Takes the first file in logs/ whose name matches Generator*.log.
      Path log = logs.filter(f -> f.getFileName().toString().matches("Generator.*\\.log")).findFirst().orElseThrow();
      assertEquals("generator-output\n", Files.readString(log));
    }
  }

  /**
   * Writes a one-byte file and sets its modification time back by the given number of hours.
   */
  private static File oldFile(Path dir, String name, int hours) throws Exception
  {
    File f = Files.writeString(dir.resolve(name), "x").toFile();
    f.setLastModified(System.currentTimeMillis() - hours * HOURS);
    return f;
  }
}
