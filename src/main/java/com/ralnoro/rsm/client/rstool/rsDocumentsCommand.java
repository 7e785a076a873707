/*
 * Acts on one document in the remote file manager: removes or renames it and echoes it as a file
 * element, uploads a new one into a folder, or reads it. Branches are checked in order (remove,
 * newname, newdoc, then reading) and each returns after writing. Uploads take their bytes from a
 * local file on the console or from the request body on the web, and reads either count the bytes,
 * report timings, send the file's icon or stream the file as a download. Exceptions inside are
 * written to out instead of rethrown.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Class to upload, download, rename or remove remote files.
 * The following command parameters are used:
 *
 * doc       remote document name eg. "//DocBase/Public/1234.jpg".
 * test      test download speed.
 * file      local filename for upload.
 *
 */

public class rsDocumentsCommand implements rsCommandInterface
{

  /**
   * <p>
   * Command parameters:<br>
   * doc        the remote document path<br>
   * test       test download speed<br>
   * file       local file for upload<br>
   * </p>
   *
   * @param server RSMServer  the server handle.
   * @param cmdLineArguments Properties.
   * @param debug boolean flag to indicate debug level.
   * @param out PrintWriter the console for output messages.
   */
  public static void doCommand(RSMServer server,
      Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
    {

    try
    {
      HttpServletResponse response =
        (HttpServletResponse)
        cmdLineArguments.get("HttpServletResponse");

      String doc = cmdLineArguments.getProperty("doc", null);

      // Removal needs doc; the echoed element, marked deleted, is built from f after deleteFile
      // returns.
      if(cmdLineArguments.containsKey("remove") == true) {
          if(doc == null) throw new Exception("Document must be specified.");

          RemoteFile f = server.getFileManager().getFile(doc);
          server.getFileManager().deleteFile(f);
          String url = f.getFileUrl(server);
          out.print("<file ");
          out.print("deleted=\"true\" ");
          out.print("url=\"" + rsTool.escape(url) + "\" ");
          out.print("icon=\"" + rsTool.escape(url + "&icon=true") + "\" ");
          out.print("name=\"" + rsTool.escape(f.getName()) + "\" ");
          out.print("path=\"" + rsTool.escape(f.getFilePath()) + "\" ");
          Timestamp ts = new Timestamp(f.lastModified());
          out.print("modified=\"" + ts.toString() + "\" ");
          out.print("modified_by=\"" + rsTool.escape(f.getProperties().getProperty("ModifiedBy", "")) + "\" ");
          out.println("/>");
          return;
      }

      if(cmdLineArguments.containsKey("newname") == true) {
          String newname = cmdLineArguments.getProperty("newname", "");
          // A blank new name is rejected before doc is checked, so that message wins when both are
          // missing.
          if(newname.trim().length() == 0)
              throw new Exception("New name is empty.");

          if(doc == null)
              throw new Exception("Document must be specified.");

          RemoteFile f = server.getFileManager().getFile(doc);
          // f is replaced by the renamed file so the echoed URL, name and path are the new ones.
          f = server.getFileManager().renameFile(f, newname);

          String url = f.getFileUrl(server);
          out.print("<file ");
          out.print("renamed=\"true\" ");
          out.print("url=\"" + rsTool.escape(url) + "\" ");
          out.print("icon=\"" + rsTool.escape(url + "&icon=true") + "\" ");
          out.print("name=\"" + rsTool.escape(f.getName()) + "\" ");
          out.print("path=\"" + rsTool.escape(f.getFilePath()) + "\" ");
          Timestamp ts = new Timestamp(f.lastModified());
          out.print("modified=\"" + ts.toString() + "\" ");
          out.print("modified_by=\"" + rsTool.escape(f.getProperties().getProperty("ModifiedBy", "")) + "\" ");
          out.println("/>");
          return;
      }


      if(cmdLineArguments.containsKey("newdoc") == true) {
          String newdoc = cmdLineArguments.getProperty("newdoc", null);
          String dir = cmdLineArguments.getProperty("dir", null);

          // A missing dir or "//" is refused as a target library.
          if(dir == null || dir.equalsIgnoreCase("//") == true) {
            throw new Exception("Document library must be specified.");
          }

          RemoteDirectory d = server.getFileManager().getDir(dir);
          RemoteFile nf = null;

          // With replace set, an existing file at the folder path plus "/" plus newdoc (for
          // example "/Public" and "a.jpg" give "/Public/a.jpg") is deleted first; any exception
          // there, such as no such file, is ignored and the upload goes on.
          if(cmdLineArguments.containsKey("replace") == true) {
            String fp = d.getDirPath() + "/" + newdoc;
            try {
                nf = server.getFileManager().getFile(fp);
                server.getFileManager().deleteFile(nf);
                nf = null;
            }
            catch(Exception e) {

            }
          }

          // On the console the bytes come from the local path in file; on the web the whole
          // request body is the document content.
          if(response == null) {
              String file = cmdLineArguments.getProperty("file", null);
              if(file == null)
                throw new Exception("Local file must be specified.");

              RSMStreamImpl s = new RSMStreamImpl(new FileInputStream(file));
              nf = server.getFileManager().createFile(d, newdoc, s);
          }
          else {
            HttpServletRequest request =
              (HttpServletRequest)
              cmdLineArguments.get("HttpServletRequest");

            RSMStreamImpl s = new RSMStreamImpl(request.getInputStream());
            nf = server.getFileManager().createFile(d, newdoc, s);
          }

          RemoteFile f = nf;
          String url = f.getFileUrl(server);
          out.print("<file ");
          out.print("url=\"" + rsTool.escape(url) + "\" ");
          out.print("icon=\"" + rsTool.escape(url + "&icon=true") + "\" ");
          out.print("name=\"" + rsTool.escape(f.getName()) + "\" ");
          out.print("path=\"" + rsTool.escape(f.getFilePath()) + "\" ");
          Timestamp ts = new Timestamp(f.lastModified());
          out.print("modified=\"" + ts.toString() + "\" ");
          out.print("modified_by=\"" + rsTool.escape(f.getProperties().getProperty("ModifiedBy", "")) + "\" ");
          out.println("/>");

          return;
      }

      // Reading needs doc; without it nothing is written.
      if(doc == null) return;

      RemoteFile f = server.getFileManager().getFile(doc);
      // The stream is opened before the branches; the console, test and download branches pass it
      // on for reading, while the icon branch does not use it.
      RSMStream s = server.getFileManager().getStream(f);
      RSMStreamAdapter adapter = new RSMStreamAdapter(s);

      // From the console the stream goes to RSMUtils.getStreamSize and only the resulting count is
      // printed.
      if (response == null)
      {
        long count = RSMUtils.getStreamSize(adapter);
        out.println("NOTE: " + count + " bytes read from the server.");
        return;
      }
      else if(cmdLineArguments.containsKey("test") == true) {
          // Test mode times RSMUtils.getStreamSize over the document stream, then reports the
          // content type (ct overrides the file's MIME type), the icon name and the sizes of the
          // file icon and the bundled folder icon, all as NOTE lines on out.
          long stime = System.currentTimeMillis();
          long count = RSMUtils.getStreamSize(adapter);
          long etime = System.currentTimeMillis();
          String ct = cmdLineArguments.getProperty("ct", f.getMimeType());
          out.println("NOTE: " + count + " bytes read from the server.");
          out.println("NOTE: Read time is " + (etime-stime) + " milliseconds.");
          out.println("NOTE: Content type is " + ct + ".");
          out.println("NOTE: Icon image is \"" + f.getIcon() + "\"");

          count = RSMUtils.getStreamSize(f.getImageBytes());
          out.println("NOTE: File icon size is " + count + " bytes.");

          String ic = "com/ralnoro/rsm/rmi/files/res/ServerFolder.gif";

          count = RSMUtils.getStreamSize(Thread.currentThread().getContextClassLoader().getResourceAsStream(ic));
          out.println("NOTE: Folder icon size is " + count + " bytes.");
          return;
      }
      else if(cmdLineArguments.containsKey("icon") == true) {
          // Sends the file's own icon bytes as image/gif instead of its content.
          response.setContentType("image/gif");
          RSMUtils.copyStream(f.getImageBytes(), response.getOutputStream());
          return;
      }
      else {

        // The ct argument overrides the file's MIME type for the download.
        String ct = cmdLineArguments.getProperty("ct", f.getMimeType());

        String filename = f.getName();
        StringBuffer dname = new StringBuffer();
        // Builds the download name by UTF-8 URL-encoding each char above 127 and keeping the rest,
        // so "résumé.pdf" becomes "r%C3%A9sum%C3%A9.pdf".
        for(int i = 0; i < f.getName().length(); i++) {
            int n = f.getName().charAt(i);
            char c = f.getName().charAt(i);
            if(n > 127) {
                dname.append(URLEncoder.encode(c + "", "UTF-8"));
            } else {
                dname.append(c);
            }
        }

        // The filename follows attachment without quotes, so the browser offers the content as a
        // download under that name.
        response.setHeader("Content-disposition",
            "attachment; filename=" + dname.toString());

        response.setContentType(ct);
        RSMUtils.copyStream(adapter, response.getOutputStream());
        return;
      }
    }
    catch(Exception e) {
        // The error element wraps the message only for XML callers; the stack trace is added only
        // in debug mode.
        if(cmdLineArguments.containsKey("xml")) {
            out.println("<error>");
        }
        rsTool.postError(out, e.getMessage());
        if(debug) {
            e.printStackTrace(out);
        }
        if(cmdLineArguments.containsKey("xml")) {
            out.println("</error>");
        }
    }
  }

  /**
   * Prints nothing; this command has no help text.
   */
  public static void doCommandHelp(PrintWriter out)
  {

  }

}
