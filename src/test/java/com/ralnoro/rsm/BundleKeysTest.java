/*
 * Checks that every literal resource key in the main sources exists in the
 * PropertyBundle.properties of the package the surrounding code loads its bundle from. The test
 * walks each .java file and strips its comments. It then works out which bundle package each
 * getString or formatMessage call reads from, using assignments, imports, declarations and a table
 * of helper classes. Each key is looked up in a per-package cache of loaded properties, and all
 * misses are gathered into one failure message.
 */
package com.ralnoro.rsm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every key that the code names as a literal ({@code bundle.getString("...")},
 * {@code ClientUtils/RSMUtils/rsTool/rsWebUtils.formatMessage("...")}) must be in the
 * PropertyBundle.properties of the package whose bundle the class loads. Reads the sources and
 * the .properties files only, so it needs none of the project's classes.
 */
public class BundleKeysTest
{
  private static final Path SRC = Paths.get("src/main/java");
  private static final Path RES = Paths.get("src/main/resources");
  /**
   * Matches a quoted string literal, escapes included, with its content in a group; a literal
   * followed by + is skipped, so keys built by concatenation are not checked.
   */
  private static final String Q = "\"((?:[^\"\\\\]|\\\\.)*)\"(?!\\s*\\+)";
  // expression giving a bundle -> group 1 the class whose package names it, or a fixed package
  private static final Pattern BUNDLE = Pattern.compile(
      "ClientUtils\\.getClientResourceBundle\\(\\)|RSMUtils\\.getResourceBundle\\(\\)|rsTool\\.getResourceBundle\\(\\)"
      + "|rsWebUtils\\.getResourceBundle\\([^()]*\\)|getResourceBundle\\(\\s*([\\w.]+)\\.class|getResourceBundle\\(\\s*(\\w+\\.)?getClass\\(\\)");
  /**
   * Group 1 is the receiver, either a variable or a call with no nested parentheses; group 2 is
   * the key.
   */
  private static final Pattern GET = Pattern.compile("(\\w+|[\\w.]+\\([^()]*\\))\\.getString\\(\\s*" + Q);
  private static final Pattern FORMAT = Pattern.compile("(?:(\\w+)\\.)?formatMessage\\(\\s*(?:\\w+\\s*,\\s*)?" + Q);
  /**
   * Maps each helper class to the bundle package, relative to com.ralnoro.rsm, that its own
   * formatMessage and getResourceBundle use.
   */
  private static final Map<String, String> HELPERS = Map.of("ClientUtils", "client", "RSMUtils", "server",
      "rsTool", "client.rstool", "rsWebUtils", "servlets", "RSMClientConnectionFactory", "rmi");
  /**
   * Cache of loaded bundles keyed by relative package, so each properties file is read once per
   * test instance.
   */
  private final Map<String, Properties> bundles = new HashMap<>();

  @Test
  public void literalKeysAreInTheirBundles() throws IOException
  {
    List<String> missing = new ArrayList<>();
    try (Stream<Path> files = Files.walk(SRC))
    {
      // The cast lets for-each iterate the stream, and the try closes the directory walk.
      for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator)
        check(p, missing);
    }
    assertTrue(missing.isEmpty(), missing.size() + " keys missing:\n" + String.join("\n", missing));
  }

  private void check(Path file, List<String> missing) throws IOException
  {
    // Removes block comments and whole-line comments, then joins dots split by whitespace or line
    // breaks so chained calls match the patterns.
    String src = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
        .replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("(?m)^\\s*//.*$", "")
        .replaceAll("(?<=[\\w)])\\s*\\.\\s*(?=[A-Za-z_])", ".").replace("com.ralnoro.rsm.rmi.RSMUtils.", "RSMUtils.");
    Matcher pm = Pattern.compile("package\\s+([\\w.]+);").matcher(src);
    String pkg = pm.find() ? pm.group(1) : "";
    String cls = file.getFileName().toString().replaceAll("\\..*", "");
    // Bundle used by unqualified formatMessage and bare getResourceBundle() calls: the helper's
    // own package, rmi for connection factory subclasses, otherwise none.
    String own = HELPERS.containsKey(cls) ? HELPERS.get(cls) : src.contains("extends RSMClientConnectionFactory") ? "rmi" : null;
    // variables set from a bundle expression: name -> package
    Map<String, String> vars = new HashMap<>();
    // The lookahead leaves am.end() at the start of the right-hand expression, which bundleOf then
    // reads.
    Matcher am = Pattern.compile("\\b(\\w+)\\s*=\\s*(?=[\\w.(]*(?:getResourceBundle|getClientResourceBundle)\\()").matcher(src);
    while (am.find())
    {
      String b = bundleOf(src.substring(am.end()), pkg, src, own);
      if (b != null) vars.put(am.group(1), b);
    }
    Matcher m = GET.matcher(src);
    while (m.find())
    {
      String b = vars.containsKey(m.group(1)) ? vars.get(m.group(1)) : bundleOf(m.group(1), pkg, src, own);
      if (b != null) expect(b, m.group(2), file, missing);
    }
    m = FORMAT.matcher(src);
    while (m.find())
    {
      // An unqualified formatMessage uses the file's own bundle; a qualified one uses the helper
      // table, and unknown qualifiers are skipped.
      String b = m.group(1) == null ? own : HELPERS.get(m.group(1));
      if (b != null) expect(b, m.group(2), file, missing);
    }
  }

  /** The bundle package (relative to com.ralnoro.rsm) an expression at the start of s loads. */
  private static String bundleOf(String s, String pkg, String src, String own)
  {
    Matcher m = BUNDLE.matcher(s);
    if (!m.lookingAt())
      return own != null && s.matches("(?s)(getResourceBundle|getClientResourceBundle)\\(\\s*\\w*\\s*\\).*") ? own : null;
    String t = m.group();
    if (t.startsWith("ClientUtils")) return "client";
    if (t.startsWith("RSMUtils")) return "server";
    if (t.startsWith("rsTool")) return "client.rstool";
    if (t.startsWith("rsWebUtils")) return "servlets";
    String name = m.group(1);
    if (name == null)
    {
      // For owner.getClass(), the qualifier's declaration gives its type, so "Main owner;"
      // resolves to the class Main.
      if (m.group(2) == null) return rel(pkg);
      Matcher d = Pattern.compile("(\\w+)\\s+" + m.group(2).replace(".", "") + "\\s*[;=]").matcher(src);
      if (!d.find()) return null;
      name = d.group(1);
    }
    // A qualified class name drops its last segment, so com.ralnoro.rsm.client.Foo gives client.
    if (name.contains(".")) return rel(name.substring(0, name.lastIndexOf('.')));
    Matcher im = Pattern.compile("import\\s+([\\w.]+)\\." + name + "\\s*;").matcher(src);
    return rel(im.find() ? im.group(1) : pkg);
  }

  private static String rel(String pkg)
  {
    // Packages outside com.ralnoro.rsm are returned whole, and their resource path is built under
    // com/ralnoro/rsm.
    return pkg.startsWith("com.ralnoro.rsm.") ? pkg.substring("com.ralnoro.rsm.".length()) : pkg;
  }

  private void expect(String bundle, String key, Path file, List<String> missing) throws IOException
  {
    Properties props = bundles.get(bundle);
    if (props == null)
    {
      props = new Properties();
      Path p = RES.resolve("com/ralnoro/rsm/" + bundle.replace('.', '/') + "/PropertyBundle.properties");
      // A missing file leaves an empty Properties in the cache, so every key for that bundle is
      // reported missing.
      if (Files.exists(p))
        try (InputStream in = Files.newInputStream(p)) { props.load(in); }
      bundles.put(bundle, props);
    }
    if (!props.containsKey(key))
      missing.add(bundle + ": " + key + " (" + SRC.relativize(file) + ")");
  }
}
