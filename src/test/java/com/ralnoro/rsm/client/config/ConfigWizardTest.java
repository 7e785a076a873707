package com.ralnoro.rsm.client.config;

import static com.ralnoro.rsm.client.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import com.ralnoro.rsm.server.TestServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The setup wizard's main on an app home of its own (-Drsm.home): every page with Next, Finish writes config/server.properties. */
class ConfigWizardTest
{
  static
  {
    // the wizard loads RMI classes: the client's choice of dynamic RMI proxies must come first (for later tests in this JVM)
    com.ralnoro.rsm.rmi.RSMClientConnectionFactory.m_default_port += 0;
  }

  @AfterEach
  void close() throws Exception
  {
    System.clearProperty("rsm.home");
    closeAll();
  }

  /** The texts of the labels the wizard shows now (its page). */
  static String page(RSMConfigWizard w)
  {
    StringBuilder b = new StringBuilder();
    for (JLabel l : all(w, JLabel.class, Component::isShowing))
      b.append(l.getText()).append('|');
    return b.toString();
  }

  @Test
  void mainStepsThroughToFinish() throws Exception
  {
    init();
    Path home = Files.createTempDirectory(Paths.get("target").toAbsolutePath(), "wizhome");
    Files.createDirectories(home.resolve("config"));
    for (String f : new String[] { "server.properties", "mappings.xml", "resource.properties" })
      Files.copy(Paths.get("config", f), home.resolve("config").resolve(f));
    // the JDBC driver in jars/ (the jars page wants at least one) and already in lib/ (no restart offered)
    Files.createDirectories(home.resolve("jars"));
    Files.createDirectories(home.resolve("lib"));
    try (java.util.stream.Stream<Path> l = Files.list(Paths.get("target/lib")))
    {
      Path driver = l.filter(p -> p.getFileName().toString().startsWith("postgresql")).findFirst().get();
      Files.copy(driver, home.resolve("jars").resolve(driver.getFileName()));
      Files.copy(driver, home.resolve("lib").resolve(driver.getFileName()));
    }
    // the parts of the summary page's checklist
    Files.createDirectories(home.resolve("doc/diy"));
    for (String f : new String[] { "start.html", "webapp.html", "foundation.html" })
      Files.copy(Paths.get("doc/diy", f), home.resolve("doc/diy").resolve(f));
    Path sp = home.resolve("config/server.properties");
    // the run's own database, as the test server's
    TestServer.createDatabase();
    Files.writeString(sp, Files.readString(sp).replaceAll("(?m)^rsm\\.rmi\\.port=.*$", "rsm.rmi.port=19421")
        .replaceAll("(?m)^rsm\\.storage\\.format\\.jdbc_v5\\.uri=.*$", "rsm.storage.format.jdbc_v5.uri=" + TestServer.URI));
    System.setProperty("rsm.home", home.toString());
    Thread t = new Thread(() -> RSMConfigWizard.main(new String[0]));
    t.start();
    RSMConfigWizard w = window(RSMConfigWizard.class, x -> true, "the setup wizard");
    java.util.List<String> pages = new java.util.ArrayList<>();
    while (!edt(w.getFinishButton()::isEnabled))
    {
      assertTrue(pages.size() < 12, "no summary page after " + pages);
      String before = edt(() -> page(w));
      pages.add(before);
      click(w, "Next >");
      // the licence stand-in refuses (go on), the database user is not the recommended one (use it)
      waitFor(() -> {
        for (java.awt.Window d : java.awt.Window.getWindows())
          if (d.isShowing() && d instanceof java.awt.Dialog && !all(d, JOptionPane.class, x -> true).isEmpty())
          {
            pages.add(texts((java.awt.Container) d));
            all(d, javax.swing.AbstractButton.class, x -> "Yes".equals(x.getText()) || "OK".equals(x.getText())).get(0).doClick();
            return false;
          }
        return !page(w).equals(before);
      }, "the next page after " + before);
    }
    javax.swing.JEditorPane checks = find(w, javax.swing.JEditorPane.class, Component::isShowing);
    String summary = edt(() -> checks.getDocument().getText(0, checks.getDocument().getLength()));
    assertTrue(summary.contains("Start the server") && summary.contains("deploy " + home.resolve("deployment/rsm.war") + " on "), summary);
    String all = String.join("\n", pages);
    assertTrue(all.contains("No valid license was found."), all);
    String old = Files.readString(sp);
    // Finish ends the program (System.exit(0)): stopped here, on Java 17
    Integer[] exit = new Integer[1];
    System.setSecurityManager(new SecurityManager()
    {
      @Override
      public void checkPermission(java.security.Permission p)
      {}

      @Override
      public void checkExit(int status)
      {
        exit[0] = status;
        throw new SecurityException("exit " + status);
      }
    });
    try
    {
      click(w, "Finish");
      waitFor(() -> exit[0] != null, "the wizard to end the program");
    }
    finally
    {
      System.setSecurityManager(null);
    }
    assertEquals(0, exit[0]);
    String now = Files.readString(sp);
    assertNotEquals(old, now);
    java.util.Properties p = new java.util.Properties();
    p.load(new java.io.StringReader(now));
    assertEquals(TestServer.URI, p.getProperty("rsm.storage.format.jdbc_v5.uri"), now);
    assertEquals("org.postgresql.Driver", p.getProperty("rsm.storage.format.jdbc_v5.driver"), now);
    assertEquals("19421", p.getProperty("rsm.rmi.port"), now);
  }

  /** The page format chosen in page setup is the one printing then uses. */
  @Test
  void pageSetupKept() throws Exception
  {
    java.awt.print.PageFormat landscape = new java.awt.print.PageFormat();
    landscape.setOrientation(java.awt.print.PageFormat.LANDSCAPE);
    // a printer job whose page setup dialog returns landscape
    PrintableEditorPane.m_job = new java.awt.print.PrinterJob()
    {
      public java.awt.print.PageFormat pageDialog(java.awt.print.PageFormat page) { return landscape; }
      public java.awt.print.PageFormat defaultPage(java.awt.print.PageFormat page) { return page; }
      public java.awt.print.PageFormat validatePage(java.awt.print.PageFormat page) { return page; }
      public void setPrintable(java.awt.print.Printable p) {}
      public void setPrintable(java.awt.print.Printable p, java.awt.print.PageFormat f) {}
      public void setPageable(java.awt.print.Pageable p) {}
      public boolean printDialog() { return false; }
      public void print() {}
      public void setCopies(int c) {}
      public int getCopies() { return 1; }
      public String getUserName() { return ""; }
      public void setJobName(String n) {}
      public String getJobName() { return ""; }
      public void cancel() {}
      public boolean isCancelled() { return false; }
    };
    try
    {
      new PrintableEditorPane().pageSetupDlg();
      waitFor(() -> PrintableEditorPane.getPageFormat() == landscape, "the page format of page setup");
    }
    finally
    {
      PrintableEditorPane.m_job = null;
      PrintableEditorPane.m_pageFormat = null;
    }
  }

  /** The launcher that the jars page's restart runs (app home/sconfig) starts the wizard's main with its arguments. */
  @Test
  void launcherStartsTheWizard() throws Exception
  {
    // -register works on Windows only; -debug has the wizard say so
    Process p = new ProcessBuilder("./sconfig", "-register", "-debug").redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor(), out);
    assertTrue(out.contains("Service registration only applicable to Windows."), out);
  }
}
