/*
 * Serves directory requests on the server's remote file manager, for both console and web callers:
 * it creates, removes or renames a folder and echoes it as one XML element, streams the folder
 * icon, or lists a folder's members as XML or as an HTML table. The arguments are checked in a
 * fixed order (newdir, remove, newname, then list with icon, xml or HTML), and the first matching
 * branch writes its output and returns. When the arguments carry an HttpServletResponse the method
 * also builds links back to itself; otherwise links stay relative or empty. Exceptions inside are
 * reported to out rather than rethrown.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.rsm.rmi.files.RemoteFileManager;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class rsDirectoryCommand implements rsCommandInterface
{

  /**
   * Formats modified times only in the HTML table (short date, long time); the XML elements use
   * Timestamp.toString instead, which gives yyyy-mm-dd hh:mm:ss.fffffffff.
   */
  private static DateFormat instance = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.LONG);

  /**
   * @param server RSMServer  the server handle.
   * @param cmdLineArguments Properties.
   * @param debug boolean flag to indicate debug level.
   * @param out PrintWriter the console for output messages.
   */
  public static void doCommand(RSMServer server,
      Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
    {

    // Failures inside this block are written to out by the catch at its end, wrapped in an error
    // element when xml is set, so callers get a message instead of an exception.
    try
    {
      HttpServletResponse response =
          (HttpServletResponse)
          cmdLineArguments.get("HttpServletResponse");

      String iconURL = "./ServerFolder.gif";
      String dirURL = "";
      String rootURL = "";
      // A response in the arguments marks a web call; from the console the icon stays the relative
      // ./ServerFolder.gif and both link prefixes stay empty, so HTML links are just the encoded
      // paths.
      if(response != null) {
          response.setContentType("text/html");
          // Web clients can only do basic icon handling
          HttpServletRequest request =
              (HttpServletRequest)
              cmdLineArguments.get("HttpServletRequest");

          iconURL = request.getRequestURL().toString()
              + "?icon=true&"
              + request.getQueryString();

          dirURL = request.getRequestURL().toString();

          // The numbered placeholders in this template are passed, along with the rest of the URL,
          // to server.formatURL for both the root link and the icon link.
          String query = "&server={0}&user={1}&session={2}";
          rootURL = server.formatURL(dirURL+ "?action=directory&list=true"
              + query);

          // Appending an encoded directory path to dirURL gives a listing link for that folder,
          // such as rootURL + "&dir=" + "%252FDocs".
          dirURL = rootURL+"&dir=";

          // The icon link points back at this command with list and icon set, so fetching it lands
          // in the icon branch below and returns the bundled GIF.
          iconURL = server.formatURL(
              request.getRequestURL().toString()
              + "?action=directory&icon=true&list=true" + query);
      }


      // Modifying actions come first and each returns, so arguments holding both newdir and remove
      // only create the folder.
      if(cmdLineArguments.containsKey("newdir")) {
        String newdir = cmdLineArguments.getProperty("newdir", "");
        // Without a dir argument the new folder is created under "/".
        String dir = cmdLineArguments.getProperty("dir", "/");

        RemoteDirectory parent = null;
        parent = server.getFileManager().getDir(dir);

        RemoteDirectory child = server.getFileManager().createNewDir(parent, newdir);

        out.print("<directory ");
        out.print("icon=\"" + rsTool.escape(iconURL) + "\" ");
        out.print("name=\"" + rsTool.escape(child.getName()) + "\" ");
        out.print("path=\"" + rsTool.escape(child.getDirPath()) + "\" ");
        Timestamp ts = new Timestamp(child.lastModified());
        out.print("modified=\"" + ts.toString() + "\" ");
        out.print("modified_by=\"" +
                rsTool.escape(child.getProperties().getProperty("ModifiedBy", "")) + "\" ");
        out.println("/>");

        return;
      }

      if(cmdLineArguments.containsKey("remove")) {
          String dir = cmdLineArguments.getProperty("dir", null);
          // A missing dir or "/" is refused, so the root itself cannot be removed through this
          // command; the exception goes to the catch below.
          if(dir == null || dir.equalsIgnoreCase("/") == true)
          throw new Exception("dir parameter must be specified.");

          RemoteDirectory d = server.getFileManager().getDir(dir);
          // The echoed element is built from d after deleteDir returns and carries deleted="true"
          // so the client can tell it from a listing entry.
          server.getFileManager().deleteDir(d);
          out.print("<directory ");
          out.print("deleted=\"true\" ");
          out.print("icon=\"" + rsTool.escape(iconURL) + "\" ");
          out.print("name=\"" + rsTool.escape(d.getName()) + "\" ");
          out.print("path=\"" + rsTool.escape(d.getDirPath()) + "\" ");
          Timestamp ts = new Timestamp(d.lastModified());
          out.print("modified=\"" + ts.toString() + "\" ");
          out.print("modified_by=\"" + rsTool.escape(d.getProperties().getProperty("ModifiedBy", "")) + "\" ");
          out.println("/>");
          return;
      }

      if(cmdLineArguments.containsKey("newname")) {
          String newname = cmdLineArguments.getProperty("newname", null);
          String dir = cmdLineArguments.getProperty("dir", null);
          if(dir == null || dir.equalsIgnoreCase("/") == true)
          throw new Exception("dir parameter must be specified.");

          RemoteDirectory d = server.getFileManager().getDir(dir);
          // renameDir returns the renamed directory, and d is replaced so the echoed name and path
          // are the new ones.
          d = server.getFileManager().renameDir(d, newname);
          out.print("<directory ");
          out.print("renamed=\"true\" ");
          out.print("icon=\"" + rsTool.escape(iconURL) + "\" ");
          out.print("name=\"" + rsTool.escape(d.getName()) + "\" ");
          out.print("path=\"" + rsTool.escape(d.getDirPath()) + "\" ");
          Timestamp ts = new Timestamp(d.lastModified());
          out.print("modified=\"" + ts.toString() + "\" ");
          out.print("modified_by=\"" + rsTool.escape(d.getProperties().getProperty("ModifiedBy", "")) + "\" ");
          out.println("/>");
          return;
      }

      // Past the modifying actions nothing is written unless list is present.
      if(cmdLineArguments.containsKey("list") == false)
        return;

      // Serves the folder icon from the class path as image/gif; a console call, with no response,
      // writes nothing here.
      if(cmdLineArguments.containsKey("icon") == true) {
          String ic = "com/ralnoro/rsm/rmi/files/res/ServerFolder.gif";

          if(response != null) {
              response.setContentType("image/gif");
              RSMUtils.copyStream(Thread.currentThread().
                      getContextClassLoader().
                      getResourceAsStream(ic), response.getOutputStream());
          }
          return;
      }

      // XML listing: with no dir the root directories are listed, otherwise the members of dir,
      // each as a self-closing directory or file element inside one directory element.
      if(cmdLineArguments.containsKey("xml") == true) {
              Vector members = null;
              String dir = cmdLineArguments.getProperty("dir", null);

              out.println("<directory>");

              if(dir == null) {
                  members = server.getFileManager().getRootDirs();
              } else {
                  RemoteDirectory rd = server.getFileManager().getDir(dir);
                  members = server.getFileManager().getMembers(rd);
              }

              if(members != null) {
                  for(int i = 0; i < members.size(); i++) {
                      Object o = members.get(i);
                      // Members that are neither directories nor files are skipped.
                      if(o instanceof RemoteDirectory) {
                          RemoteDirectory d = (RemoteDirectory)o;
                          out.print("<directory ");
                          out.print("icon=\"" + rsTool.escape(iconURL) + "\" ");
                          out.print("name=\"" + rsTool.escape(d.getName()) + "\" ");
                          out.print("path=\"" + rsTool.escape(d.getDirPath()) + "\" ");
                          Timestamp ts = new Timestamp(d.lastModified());
                          out.print("modified=\"" + ts.toString() + "\" ");
                          out.print("modified_by=\"" + rsTool.escape(d.getProperties().getProperty("ModifiedBy", "")) + "\" ");
                          out.println("/>");
                      } else if(o instanceof RemoteFile) {
                          RemoteFile f = (RemoteFile)o;
                          String url = f.getFileUrl(server);
                          out.print("<file ");
                          out.print("url=\"" + rsTool.escape(url) + "\" ");
                          // A file's icon link is its own URL with &icon=true appended.
                          out.print("icon=\"" + rsTool.escape(url + "&icon=true") + "\" ");
                          out.print("name=\"" + rsTool.escape(f.getName()) + "\" ");
                          out.print("path=\"" + rsTool.escape(f.getFilePath()) + "\" ");
                          Timestamp ts = new Timestamp(f.lastModified());
                          out.print("modified=\"" + ts.toString() + "\" ");
                          out.print("modified_by=\"" + rsTool.escape(f.getProperties().getProperty("ModifiedBy", "")) + "\" ");
                          out.println("/>");
                      }
                  }
              }
              out.println("</directory>");
              return;
      }

      out.println("<html><title>Document Folder Listing</title><body>");

      out.print("<table width=\"100%\"><tr><th width=\"55%\" align=\"left\">Name</th><th align=\"left\">Modified</th>");
      out.println("<th align=\"left\">Modified By</th></tr>");

      Vector members = null;
      // With no dir the table lists the root directories and has no ".." row.
      String dir = cmdLineArguments.getProperty("dir", null);

      if(dir == null) {
          members = server.getFileManager().getRootDirs();
      } else {

          RemoteFileManager mgr = server.getFileManager();
          RemoteDirectory d = mgr.getDir(dir);

          RemoteDirectory parent = mgr.getParent(d);

          members = server.getFileManager().getMembers(d);
              out.println("<tr>");
              out.println("<td>");
              out.println("<img src=\"" + iconURL + "\">");

              // The ".." row links to the parent's listing, or to the root listing when getParent
              // returns null.
              if(parent != null) {
                  // The path is URL-encoded twice, so "/Docs/A B" becomes "%2FDocs%2FA+B" and then
                  // "%252FDocs%252FA%2BB" before it is appended to dirURL.
                  String dp = URLEncoder.encode(parent.getDirPath(), "UTF-8");
                  dp = URLEncoder.encode(dp, "UTF-8");
                  out.println("<a href=\"" + dirURL + dp +"\">");
              } else {
                  out.println("<a href=\"" + rootURL + "\">");
              }
              out.println("..");
              out.println("</a>");
              out.println("</td>");
              out.println("<td>&nbsp;</td>");
              out.println("<td>&nbsp;</td>");
              out.println("</tr>");
      }

      if(members != null) {
          for(int i = 0; i < members.size(); i++) {
              Object o = members.get(i);
              if(o instanceof RemoteDirectory) {
                  RemoteDirectory d = (RemoteDirectory)o;
                  out.println("<tr>");
                  out.println("<td>");
                  out.println("<img src=\"" + iconURL + "\">");

                  // Subfolder links use the same double encoding as the ".." link.
                  String dp = URLEncoder.encode(d.getDirPath(), "UTF-8");
                  dp = URLEncoder.encode(dp, "UTF-8");
                  out.println("<a href=\"" + dirURL + dp +"\">");
                  out.println(rsTool.escape(d.getName()));
                  out.println("</a>");
                  out.println("</td>");
                  Timestamp ts = new Timestamp(d.lastModified());
                  out.println("<td>" + instance.format(ts) + "</td>");
                  out.println("<td>" + modifiedByCell(d.getProperties()) + "</td>");
                  out.println("</tr>");

              } else if(o instanceof RemoteFile) {
                  RemoteFile f = (RemoteFile)o;
                  String url = f.getFileUrl(server);
                  out.println("<tr>");
                  out.println("<td>");
                  // File rows link to getFileUrl and open in a new window; unlike folders they
                  // show toString() rather than getName().
                  out.println("<img src=\"" + rsTool.escape(url + "&icon=true") + "\">");
                  out.println("<a target=\"_blank\" href=\"" + rsTool.escape(url)  +"\">");
                  out.println(rsTool.escape(f.toString()));
                  out.println("</a>");
                  out.println("</td>");
                  Timestamp ts = new Timestamp(f.lastModified());
                  out.println("<td>" + instance.format(ts) + "</td>");
                  out.println("<td>" + modifiedByCell(f.getProperties()) + "</td>");
                  out.println("</tr>");
              }
          }
      }
      out.println("</table></body></html>");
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
   * Returns the escaped ModifiedBy property for an HTML cell, or &nbsp; when the property is
   * absent; the XML branches use an empty string instead.
   */
  private static String modifiedByCell(Properties props)
  {
    String value = props.getProperty("ModifiedBy");
    return value == null ? "&nbsp;" : rsTool.escape(value);
  }

  /**
   * Prints nothing; this command has no help text.
   */
  public static void doCommandHelp(PrintWriter out)
  {

  }
}
