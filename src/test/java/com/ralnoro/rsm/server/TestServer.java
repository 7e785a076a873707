package com.ralnoro.rsm.server;

import static org.junit.jupiter.api.Assertions.fail;

import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMServerLogin;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * Runs the RSM server the way its users do ({@code java -Drsm.home=APPHOME ... ServerCore}) as a
 * child process, on a temporary app home (under target/) holding a copy of config/ whose
 * server.properties points at the run's own database {@link #DB}, created with the project's
 * script, and at a free RMI port. {@link #shared()} is the one server of the run; {@link #start}
 * gives a short-lived one. Every child process is killed when the test JVM ends, and the pids are
 * kept in target/ so that a run killed outright leaves nothing that blocks the next one.
 */
public class TestServer
{
  /** The run's own database, so that runs side by side do not meet. */
  public static final String DB = "rsm_test_" + ProcessHandle.current().pid();
  /** The uri of the run's database in the server properties. */
  public static final String URI = "jdbc:postgresql://127.0.0.1:5432/" + DB + "?stringtype=unspecified";
  static final Path ROOT = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
  static final Path PIDS = ROOT.resolve("target/test-server.pids");
  static final String READY = RSMUtils.getResourceBundle().getString("InitComplete.txt");
  private static TestServer shared;

  static
  {
    // the client classes choose dynamic RMI proxies when RSMClientConnectionFactory loads
    RSMClientConnectionFactory.m_default_port += 0;
  }
  private static boolean dbCreated;

  public final Path home;
  public final int port;
  public final Process process;
  final StringBuffer out = new StringBuffer();

  /** The server shared by the test classes; it runs the generator command and has no middle tier (rsm.mid.url). */
  public static synchronized TestServer shared() throws Exception
  {
    if (shared == null)
      shared = start(Map.of("GeneratorServiceCommand", "echo generator-output"), "rsm.mid.url");
    return shared;
  }

  /** A new server whose server.properties get the given values on top of the copy, without the dropped keys. */
  public static TestServer start(Map<String, String> props, String... dropped) throws Exception
  {
    createDatabase();
    Path home = Files.createTempDirectory(ROOT.resolve("target"), "apphome");
    Files.createDirectories(home.resolve("config"));
    // an old temp file for the server's cleaner in the server's java.io.tmpdir
    Files.createDirectories(home.resolve("tmp"));
    Files.writeString(home.resolve("tmp/rsm_stale.txt"), "x").toFile().setLastModified(System.currentTimeMillis() - 7 * 3600 * 1000L);
    for (String f : new String[] { "server.properties", "mappings.xml", "resource.properties", "message.html", "publish_message.html" })
      Files.copy(ROOT.resolve("config").resolve(f), home.resolve("config").resolve(f));
    Properties p = new Properties();
    Path sp = home.resolve("config/server.properties");
    try (InputStream in = Files.newInputStream(sp)) { p.load(in); }
    p.setProperty("rsm.storage.format.jdbc_v5.uri", URI);
    p.setProperty("rsm.storage.format.jdbc_v5.database", DB);
    int port;
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
    p.setProperty("rsm.rmi.port", "" + port);
    p.putAll(props);
    for (String key : dropped)
      p.remove(key);
    try (OutputStream o = Files.newOutputStream(sp)) { p.store(o, null); }
    return new TestServer(home, port);
  }

  private TestServer(Path home, int port) throws Exception
  {
    this.home = home;
    this.port = port;
    process = launch(home, out, "com.ralnoro.rsm.server.ServerCore");
    waitFor(READY, 60000);
    long end = System.currentTimeMillis() + 30000;
    while (true)
    {
      try
      {
        ((RSMServerLogin) Naming.lookup("//localhost:" + port + "/RSMServerLogin")).test();
        // the version daemon is bound right after the login
        Naming.lookup("//localhost:" + port + "/RSMVersionDeamon");
        return;
      }
      catch (Exception e)
      {
        if (!process.isAlive() || System.currentTimeMillis() > end)
          fail("RSMServerLogin or RSMVersionDeamon not bound: " + e + "\n" + out);
        Thread.sleep(200);
      }
    }
  }

  /** Starts a program of the build in the app home as a child process; its output goes to out. */
  static Process launch(Path home, StringBuffer out, String main) throws Exception
  {
    List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-Drsm.home=" + home, "-Djava.io.tmpdir=" + home.resolve("tmp"), "-DSAS3DViewImage.exe=" + ROOT.resolve("stubs/bin/SAS3DViewImage"),
        "-cp", ROOT.resolve("target/classes") + ":" + ROOT.resolve("target/lib") + "/*", main));
    Process p = new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true).start();
    Files.writeString(PIDS, ProcessHandle.current().pid() + " " + p.pid() + "\n", java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    Runtime.getRuntime().addShutdownHook(new Thread(p::destroyForcibly));
    Thread reader = new Thread(() -> {
      try (InputStream in = p.getInputStream())
      {
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;)
          out.append(new String(b, 0, n, StandardCharsets.UTF_8));
      }
      catch (Exception ignore)
      {}
    });
    reader.setDaemon(true);
    reader.start();
    return p;
  }

  /** Kills what an earlier run left (pids of target/test-server.pids), then (re)creates the database. */
  public static synchronized void createDatabase() throws Exception
  {
    if (dbCreated)
      return;
    String mine = "-Drsm.home=" + ROOT.resolve("target");
    if (Files.exists(PIDS))
    {
      for (String line : Files.readAllLines(PIDS))
      {
        String[] pids = line.trim().split(" ");
        // only the servers of a test run that is gone
        if (pids.length == 2 && ProcessHandle.of(Long.parseLong(pids[0])).isEmpty())
          ProcessHandle.of(Long.parseLong(pids[1])).filter(h -> h.info().commandLine().orElse("").contains(mine))
              .ifPresent(h -> { h.destroyForcibly(); h.onExit().join(); });
      }
      Files.write(PIDS, Files.readAllLines(PIDS).stream().filter(l -> ProcessHandle.of(Long.parseLong(l.split(" ")[0])).isPresent()).toList());
    }
    for (int tries = 1;; tries++)
    {
      // the database server may still hold the connections of a process just killed
      Process p = new ProcessBuilder(ROOT.resolve("dbscripts/postgresql/create_rsm.sh").toString(), DB).redirectErrorStream(true).start();
      String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (p.waitFor() == 0)
        break;
      if (tries == 5)
        fail("create_rsm.sh " + DB + " failed:\n" + log);
      Thread.sleep(1000);
    }
    dbCreated = true;
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      try
      {
        new ProcessBuilder("psql", "-q", "-h", "127.0.0.1", "-U", "postgres", "-c", "DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)").start().waitFor();
      }
      catch (Exception ignore)
      {}
    }));
  }

  /** A connection to the run's database, for the rows that no function of the program writes. */
  public static Connection db() throws Exception
  {
    return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DB, "postgres", "");
  }

  /** Waits until the output holds text and returns the output. */
  String waitFor(String text, long ms) throws Exception
  {
    long end = System.currentTimeMillis() + ms;
    while (out.indexOf(text) < 0)
    {
      if (!process.isAlive() && out.indexOf(text) < 0 || System.currentTimeMillis() > end)
        fail("no \"" + text + "\" in the server output:\n" + out);
      Thread.sleep(100);
    }
    return out.toString();
  }

  /** Logs in as the programs do. */
  public RSMServer login(String user, String password) throws Exception
  {
    return RSMClientConnectionFactory.getServerConnection("localhost:" + port, user, password);
  }

  /** The text of the server log file(s) logs/server_*_log.txt. */
  String logFile() throws Exception
  {
    StringBuilder b = new StringBuilder();
    try (Stream<Path> s = Files.list(home.resolve("logs")))
    {
      for (Path f : (Iterable<Path>) s.filter(f -> f.getFileName().toString().matches("server_.*_log\\.txt"))::iterator)
        b.append(Files.readString(f));
    }
    return b.toString();
  }

  /** Reads a remote stream as the programs do (RSMStreamAdapter + RSMUtils.copyStream). */
  static String text(RSMStream s) throws Exception
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    RSMUtils.copyStream(new RSMStreamAdapter(s), b);
    return b.toString(StandardCharsets.UTF_8);
  }

  public void kill()
  {
    process.destroyForcibly();
  }
}
