/*
 * Exercises RemoteFileManager over RMI as rsmroot on the shared test server, checking each call
 * both through the remote API and on disk under the server home's files folder. As the lookups
 * show, paths work with backslashes or forward slashes, with or without a leading separator, and a
 * member name given in upper case still matches. Refusals are checked against the end of the
 * RemoteException message, using a localized resource text. The stream helpers wrap bytes in an
 * RSMStreamImpl, and ImagesTest reuses them together with assertRefused.
 */
package com.ralnoro.rsm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.rsm.rmi.files.RemoteFileManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.server.objects.jdbc.EventTypeImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The server file space (RemoteFileManager), as the documents panel and rsTool use it. */
public class FileSpaceTest
{
  @Test
  public void foldersAndFilesAreWrittenListedRenamedMovedAndDeleted() throws Exception
  {
    TestServer s = TestServer.shared();
    RemoteFileManager fm = s.login("rsmroot", "rsmroot1").getFileManager();
    // A null parent creates the folder at the root of the file space; the S5 prefix keeps names
    // apart from those of other tests on the shared server.
    RemoteDirectory lib = fm.createNewDir(null, "S5lib");
    RemoteDirectory inner = fm.createNewDir(lib, "inner");
    // getDirPath is backslash-separated and starts with a backslash.
    assertEquals("\\S5lib\\inner", inner.getDirPath());
    RemoteFile f = fm.createFile(lib, "notes.txt", stream("first"));
    assertEquals("first", TestServer.text(fm.getStream(fm.getFile("S5lib\\notes.txt"))));
    // The same file is reached here with forward slashes, and the new content replaces the old on
    // disk.
    fm.updateFile(fm.getFile("/S5lib/notes.txt"), stream("second"));
    assertEquals("second", Files.readString(s.home.resolve("files/S5lib/notes.txt")));

    Properties p = fm.getFileProperties(f);
    // The server fills CreatedBy with the login name; a custom key such as Desc then travels with
    // the file through rename and move.
    assertEquals("rsmroot", p.getProperty("CreatedBy"));
    p.setProperty("Desc", "hello");
    fm.setFileProperties(f, p);
    RemoteFile renamed = fm.renameFile(fm.getFile("\\S5lib\\notes.txt"), "renamed.txt");
    assertEquals("hello", fm.getFile("\\S5lib\\renamed.txt").getProperties().getProperty("Desc"));
    RemoteFile moved = fm.moveFile(inner, renamed);
    assertEquals("\\S5lib\\inner\\renamed.txt", moved.getFilePath());
    assertEquals("second", TestServer.text(fm.getStream(fm.getFile("\\S5lib\\inner\\renamed.txt"))));
    assertEquals("hello", fm.getFile("\\S5lib\\inner\\renamed.txt").getProperties().getProperty("Desc"));
    // listings show folders and files by their names, without the properties files
    assertEquals("[inner]", fm.getMembers(fm.getDir("S5lib")).toString());
    // Listed names drop the extension, so renamed.txt shows as renamed.
    assertEquals("[renamed]", fm.getFiles(fm.getDir("S5lib\\inner")).toString());
    assertEquals("[renamed]", fm.getMember(fm.getDir("S5lib\\inner"), "RENAMED.TXT").toString());

    fm.renameDir(fm.getDir("S5lib\\inner"), "inner2");
    fm.deleteFile(fm.getFile("S5lib\\inner2\\renamed.txt"));
    assertTrue(fm.getFiles(fm.getDir("S5lib\\inner2")).isEmpty());
    // Deleting a file also removes its side file, named with the _properties suffix.
    assertFalse(Files.exists(s.home.resolve("files/S5lib/inner2/renamed.txt_properties")));
    // a folder with sub folders and files goes with all of them
    fm.createFile(fm.getDir("S5lib\\inner2"), "left.txt", stream("x"));
    // deleteDir removes a non-empty tree of folders and files in one call.
    fm.deleteDir(fm.getDir("S5lib"));
    assertFalse(Files.exists(s.home.resolve("files/S5lib")));
    assertFalse(fm.getRootDirs().toString().contains("S5lib"));

    // the folders of a team's and a track's documents are made on first use
    fm.createFile(fm.getTeamFilesDirectory(77), "plan.txt", stream("team plan"));
    assertEquals("\\RSM_Team\\77", fm.getTeamFilesDirectory(77).getDirPath());
    assertEquals("[plan]", fm.getFiles(fm.getDir("RSM_Team\\77")).toString());
    // A track's folder path sits under RSM_Track and is named by the track number, as a team's is
    // by its id.
    assertEquals("\\RSM_Track\\78", fm.getTrackFilesDirectory(78).getDirPath());
  }

  @Test
  public void pathsOutsideTheFileSpaceAndNameClashesAreRefused() throws Exception
  {
    RemoteFileManager fm = TestServer.shared().login("rsmroot", "rsmroot1").getFileManager();
    RemoteDirectory d = fm.createNewDir(null, "S5clash");
    fm.createFile(d, "a.txt", stream("a"));
    // Names that climb out of the file space are refused on create and rename, while lookups of
    // such paths report not found.
    assertMessage("PermissionDenied.txt", () -> fm.createNewDir(null, "../S5out"));
    assertMessage("PermissionDenied.txt", () -> fm.createFile(d, "../../S5out.txt", stream("x")));
    assertMessage("PermissionDenied.txt", () -> fm.renameFile(fm.getFile("S5clash\\a.txt"), "../../S5out.txt"));
    assertMessage("DirNotFound.txt", () -> fm.getDir("..\\config"));
    assertMessage("FileNotFound.txt", () -> fm.getFile("..\\config\\server.properties"));
    // Creating an existing file, or a folder over an existing name, is refused rather than
    // overwriting it.
    assertMessage("FileAlreadyExists.txt", () -> fm.createFile(d, "a.txt", stream("b")));
    assertMessage("DirOrFileExists.txt", () -> fm.createNewDir(null, "S5clash"));
    assertMessage("PathIsDir.txt", () -> fm.getFile("S5clash"));
    assertMessage("PathIsFile.txt", () -> fm.getDir("S5clash\\a.txt"));
    // moveDir is refused outright, even between two folders that exist.
    assertMessage("MoveDirNoSup.txt", () -> fm.moveDir(d, fm.createNewDir(null, "S5clash2")));
    // After all the refused calls, the original file still holds its content.
    assertEquals("a", TestServer.text(fm.getStream(fm.getFile("S5clash\\a.txt"))));
  }

  /** A track's document, like a team's, is named without folders, even of a folder that the track's folder holds. */
  @Test
  public void trackDocumentNamesHoldNoFolders() throws Exception
  {
    TestServer s = TestServer.shared();
    RSMServer r = s.login("rsmroot", "rsmroot1");
    RSMObjectManager om = r.getObjectManager();
    Vector<Object> phases = new Vector<>();
    // Builds an event type with one phase, a team and a track, so the track has a number and a
    // folder of documents.
    phases.add(om.newPhase("S5 Review"));
    om.addEventType(new EventTypeImpl("S5 Event", phases));
    RSMTeam team = om.writeTeam(om.newTeam("S5 Team", ""));
    long track = om.writeTrack(om.newTrack("S5 Track", team.getId(), "M", "O", om.getEventType("S5 Event").getId(), new Timestamp(System.currentTimeMillis())), "").getNumber();
    RemoteFileManager fm = r.getFileManager();
    // The sub folder exists, yet a document name that includes it is refused and nothing is
    // written there.
    fm.createNewDir(fm.getTrackFilesDirectory(track), "sub");
    assertRefused("Invalid file name: sub/a.txt", () -> om.addTrackDocument(track, "sub/a.txt", stream("a")));
    assertFalse(Files.exists(s.home.resolve("files/RSM_Track/" + track + "/sub/a.txt")));
    assertEquals("a.txt", om.addTrackDocument(track, "a.txt", stream("a")).getName());
  }

  static RSMStream stream(String text) throws Exception
  {
    return stream(text.getBytes(StandardCharsets.UTF_8));
  }

  static RSMStream stream(byte[] b) throws Exception
  {
    // Each call makes a new stream over its own byte array.
    return new RSMStreamImpl(new ByteArrayInputStream(b));
  }

  /** The call fails over RMI with the message (the server's exception nested in RMI's). */
  static void assertRefused(String message, Executable call)
  {
    String m = assertThrows(RemoteException.class, call).getMessage();
    assertTrue(m.endsWith(message), m);
  }

  private static void assertMessage(String key, Executable call)
  {
    // The leading ": " anchors the match at the separator before the server's text, so a key whose
    // text is only the tail of a longer message does not match.
    assertRefused(": " + RSMUtils.getResourceBundle().getString(key), call);
  }
}
