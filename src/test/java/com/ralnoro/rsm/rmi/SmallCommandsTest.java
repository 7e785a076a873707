/*
 * Runs small command-line entry points inside this JVM and checks what they print or write. The
 * stdout helper swaps System.out for an in-memory buffer around each call, so the printed text can
 * be asserted on. One test encodes a file with OptEncoder and decodes it back through
 * SecurityUtils. One invokes several XML mains by reflection and compares the two documents each
 * prints. The last checks that DXFParser fails on a missing path.
 */
package com.ralnoro.rsm.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.rmi.dxf.DXFParser;
import com.ralnoro.rsm.server.security.SecurityUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** OptEncoder and the XML round-trip mains, run as their users run them. */
public class SmallCommandsTest
{
  @Test
  public void optEncoderEncodesTheFileAndChecksIt(@TempDir Path dir) throws Exception
  {
    Path in = Files.writeString(dir.resolve("opt.txt"), "objective=sales\nweight=0.5\n");
    Path out = dir.resolve("opt.enc");
    String said = stdout(() -> OptEncoder.main(new String[] { in.toString(), out.toString() }));
    assertTrue(said.contains("NOTE: Optimization encoding has completed."), said);
    String enc = Files.readString(out);
    // The encoded text must carry the {sas001} prefix and show no plain word of the input, yet
    // decode back to the exact input, newlines included.
    assertTrue(enc.startsWith("{sas001}") && !enc.contains("objective"), enc);
    assertEquals(Files.readString(in), SecurityUtils.decodePassword(enc));
    // A missing input file makes main print nothing at all; stdout trims its result, so an empty
    // string means not even whitespace was written.
    assertTrue(stdout(() -> OptEncoder.main(new String[] { dir.resolve("missing").toString(), out.toString() })).isEmpty());
  }

  /** Each main writes its object as XML, reads that back and writes it again: both documents are the same. */
  @Test
  public void xmlMainsRoundTrip() throws Exception
  {
    String[] mains = { "com.ralnoro.rsm.rmi.objects.RSMPrintOptions", "com.ralnoro.rsm.client.blazeds.ApplicationPreferences",
        "com.ralnoro.rsm.client.blazeds.EventPreferences", "com.ralnoro.rsm.client.blazeds.DataGridColumnMetadata" };
    for (String c : mains)
    {
      // invoke takes a null target because main is static, and the String[] is cast to Object so
      // it goes through as the single argument instead of being spread as varargs.
      String said = stdout(() -> Class.forName(c).getMethod("main", String[].class).invoke(null, (Object) new String[0]));
      // The lazy match runs up to the next XML declaration or the end of input, so each find
      // yields one whole document; output "<?xml..A <?xml..B" gives A first, then B.
      Matcher m = Pattern.compile("<\\?xml.*?(?=<\\?xml|$)", Pattern.DOTALL).matcher(said);
      assertTrue(m.find(), c + ": " + said);
      String first = m.group().trim();
      assertTrue(m.find(), c + ": " + said);
      assertEquals(first, m.group().trim(), c);
      // Requiring more than four lines stops two equally empty or trivial documents from passing
      // as a round trip.
      assertTrue(first.split("\n").length > 4, c + ": " + first);
    }
    // PlanogramViewPreferences reads a fixed document and writes what it read
    String pv = stdout(() -> com.ralnoro.rsm.client.blazeds.PlanogramViewPreferences.main(new String[0]));
    assertTrue(pv.contains("<LabelSet>homey</LabelSet>") && pv.contains("<BreakPoint>0.1101020514433634</BreakPoint>")
        && pv.contains("<SubrangeColor>16711680</SubrangeColor>\n</Colors>"), pv);
  }

  /** DXFParser.parse of a path that is not there throws instead of leaving an empty drawing. */
  @Test
  public void dxfParserThrowsForAMissingFile(@TempDir Path dir)
  {
    assertThrows(FileNotFoundException.class, () -> new DXFParser().parse(dir.resolve("none.dxf").toString()));
  }

  interface Run { void run() throws Exception; }

  private static String stdout(Run r) throws Exception
  {
    PrintStream old = System.out;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // Autoflush and UTF-8, on both the writer and the final toString, keep every printed character
    // intact in the returned text.
    System.setOut(new PrintStream(b, true, StandardCharsets.UTF_8));
    try
    {
      r.run();
    }
    finally
    {
      // Restored in finally so that a throwing main cannot leave later tests writing into this
      // buffer.
      System.setOut(old);
    }
    return b.toString(StandardCharsets.UTF_8).trim();
  }
}
