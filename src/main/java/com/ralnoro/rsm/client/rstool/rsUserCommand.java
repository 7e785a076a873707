/*
 * Runs the user command: depending on which option keys are present, it prints a fixed XML map, or
 * lists, creates, deletes or modifies users through the server's security manager. Output takes
 * one of two forms chosen by the "xml" and "sas" keys: an XML fragment wrapped in a users element,
 * or SAS macro statements that set rsm_rc and rsm_error. printUserXML and
 * rsUsergroupCommand.printGroupXML call each other, and each passes recurse=false on the nested
 * call, so a user lists its groups and a group lists its members, but only one level deep.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

/**
 *  This class handles the user command in the rstool.
 */
public class rsUserCommand implements rsCommandInterface
{

  /**
   * Options are tested only by whether the key is present. "list" is checked on its own, so it can
   * run together with one action. new, delete/remove and modify form an else-if chain, so only the
   * first one present runs, with new taking precedence.
   */
  public static void doCommand(RSMServer server,
                               Properties cmdLineArguments,
                               boolean debug,
                               PrintWriter out) throws Exception
  {
    // If -map option passed, do that now before
    // anything else
    if (cmdLineArguments.containsKey("map"))
    {
      // Returns before the xml or sas headers are written, so map output never gets a users
      // wrapper and never gets SAS macro lines.
      printUserMap(out);
      return;
    }

    // The closing tag is written in the finally block, so every path that passes this point gets a
    // balanced users element.
    if (cmdLineArguments.containsKey("xml"))
    {
      out.println("<users>");
    }
    if (cmdLineArguments.containsKey("sas"))
    {
      // rsm_error and new_moniker are reset up front. rsm_rc is set only later, to 0 by a
      // successful new, delete or modify, or to -1 in the catch, so a run with only "list" leaves
      // it unset.
      out.println("%global new_moniker;");
      out.println("%global rsm_error;");
      out.println("%global rsm_rc;");
      out.println("%let rsm_error=;");
      out.println("%let new_moniker=;");
    }

    // try to do operations list, new, delete, modify ...
    try
    {
      // With no "id" every user is printed, and with an id only that user is printed. The user XML
      // is written whether or not the "xml" key is present.
      if (cmdLineArguments.containsKey("list"))  // optionally filter with 'id'
      {
        String id = cmdLineArguments.getProperty("id",null);
        if (id == null)
        {
          // Get users vector
          Vector users = null;
          // Any exception from the security manager's user list is swallowed, and the server's own
          // list is used instead.
          try
          {
            users = server.getSecurityManager().getUsers();
          }
          catch (Exception e1)
          {
            // fall back to the server's user list
            users = server.getUsers();
          }
          // Each user is printed with recurse=true, so its groups are included.
          for (int i = 0; i < users.size(); i++)
          {
            RSMUserContext u = (RSMUserContext)users.get(i);
            printUserXML(u,out,true);
          }
        }
        else
        {
          RSMUserContext u = server.getUser(id);
          printUserXML(u,out,true);
        }
      }

      // Create a new user
      if (cmdLineArguments.containsKey("new"))
      {
        RSMSecurityManager mgr = server.getSecurityManager();
        // Every field except authlevel defaults to null, meaning "not given". authlevel defaults
        // to "3", so a new user always gets a level.
        String newuser, newpass, auth_level, fname, lname, email, addr1, addr2, dept, title, state, phone, comments, zip, city, in, im;
        newuser = cmdLineArguments.getProperty("newuser",null);
        newpass = cmdLineArguments.getProperty("newpass",null);
        auth_level = cmdLineArguments.getProperty("authlevel","3");
        fname = cmdLineArguments.getProperty("fname",null);
        lname = cmdLineArguments.getProperty("lname",null);
        email = cmdLineArguments.getProperty("email",null);
        addr1 = cmdLineArguments.getProperty("addr1",null);
        addr2 = cmdLineArguments.getProperty("addr2",null);
        dept = cmdLineArguments.getProperty("dept",null);
        title = cmdLineArguments.getProperty("title",null);
        state = cmdLineArguments.getProperty("state",null);
        phone = cmdLineArguments.getProperty("phone",null);
        comments = cmdLineArguments.getProperty("comments",null);
        zip = cmdLineArguments.getProperty("zip",null);
        city = cmdLineArguments.getProperty("city",null);
        in = cmdLineArguments.getProperty("internet",null);
        im = cmdLineArguments.getProperty("internal_mail",null);
        // The required-field check runs before anything is created on the server, so a missing
        // newuser or newpass changes nothing and is reported through the catch block.
        if ((newuser == null) || (newpass == null)) throw new Exception("'newuser' and 'newpass' parameters must be set.");
        // A non-numeric authlevel throws NumberFormatException here, which the outer catch
        // reports. Each case maps a constant to itself, and a number matching no case falls
        // through unchanged, so, for example, "7" is passed to newUser as 7.
        int al = Integer.parseInt(auth_level);
        switch (al)
        {
          case RSMConstants.AUTH_LEVEL0:
               al = RSMConstants.AUTH_LEVEL0;
               break;
          case RSMConstants.AUTH_LEVEL1:
               al = RSMConstants.AUTH_LEVEL1;
               break;
          case RSMConstants.AUTH_LEVEL2:
               al = RSMConstants.AUTH_LEVEL2;
               break;
          case RSMConstants.AUTH_LEVEL3:
               al = RSMConstants.AUTH_LEVEL3;
               break;
          case RSMConstants.AUTH_LEVEL4:
               al = RSMConstants.AUTH_LEVEL4;
               break;
        }

        // construct the new user
        RSMUserContext u = mgr.newUser(newuser,newpass,al);
        // newUser only builds the user object. Optional fields are applied only when given, and
        // createUser then persists it, with u replaced by the returned object so that the XML
        // shows what createUser returned.
        if (fname != null) u.setFirstName(fname);
        if (lname != null) u.setLastName(lname);
        if (email != null) u.setEmailAddress(email);
        if (addr1 != null) u.setAddress1(addr1);
        if (addr2 != null) u.setAddress2(addr2);
        if (dept != null) u.setDept(dept);
        if (title != null) u.setTitle(title);
        if (city != null) u.setCity(city);
        if (state != null) u.setState(state);
        if (zip != null) u.setZip(zip);
        if (phone != null) u.setPhoneNumber(phone);
        if (comments != null) u.setComments(comments);
        if (im != null) u.setInternalMail(im);
        if (in != null) u.setInternet(in);
        u = mgr.createUser(u);

        // Unlike list, a created user is printed only in xml mode.
        if (cmdLineArguments.containsKey("xml"))
        {
          printUserXML(u,out,true);
        }
        if (cmdLineArguments.containsKey("sas"))
        {
          out.println("%let rsm_rc=0;");
        }
      }
      else
      // user deletion
      if ((cmdLineArguments.containsKey("delete")) || (cmdLineArguments.containsKey("remove")))
      {
        // Either the "delete" or the "remove" key triggers this branch. The user is looked up by
        // deluser and then removed, and any lookup or removal failure goes to the catch.
        RSMSecurityManager mgr = server.getSecurityManager();
        String deluser;
        deluser = cmdLineArguments.getProperty("deluser",null);
        if (deluser == null) throw new Exception("deluser parameter must be specified.");

        RSMUserContext u = mgr.getUser(deluser);
        mgr.removeUser(u);
        if (cmdLineArguments.containsKey("sas"))
        {
          out.println("%let rsm_rc=0;");
        }
      }
      else
      // modify user
      if (cmdLineArguments.containsKey("modify"))
      {
        // The user is fetched first, so a missing moduser or an unknown user fails before any
        // option is applied.
        RSMSecurityManager mgr = server.getSecurityManager();
        String moduser = cmdLineArguments.getProperty("moduser",null);
        if (moduser == null) throw new Exception("moduser parameter must be specified.");
        RSMUserContext u = mgr.getUser(moduser);

        String newpass, auth_level, fname, lname, email, addr1, addr2, dept, title, state, phone, comments, zip, city, in, im, group;
        newpass = cmdLineArguments.getProperty("newpass",null);
        // authlevel defaults to null here, unlike in "new", so leaving it out keeps the current
        // level rather than resetting it to 3.
        auth_level = cmdLineArguments.getProperty("authlevel",null);
        fname = cmdLineArguments.getProperty("fname",null);
        lname = cmdLineArguments.getProperty("lname",null);
        email = cmdLineArguments.getProperty("email",null);
        addr1 = cmdLineArguments.getProperty("addr1",null);
        addr2 = cmdLineArguments.getProperty("addr2",null);
        dept = cmdLineArguments.getProperty("dept",null);
        title = cmdLineArguments.getProperty("title",null);
        state = cmdLineArguments.getProperty("state",null);
        phone = cmdLineArguments.getProperty("phone",null);
        comments = cmdLineArguments.getProperty("comments",null);
        zip = cmdLineArguments.getProperty("zip",null);
        city = cmdLineArguments.getProperty("city",null);
        in = cmdLineArguments.getProperty("internet",null);
        im = cmdLineArguments.getProperty("internal_mail",null);
        group = cmdLineArguments.getProperty("group",null);
        if (auth_level != null)
        {
          int al = Integer.parseInt(auth_level);
          switch (al)
          {
            case RSMConstants.AUTH_LEVEL0:
                 al = RSMConstants.AUTH_LEVEL0;
                 break;
            case RSMConstants.AUTH_LEVEL1:
                 al = RSMConstants.AUTH_LEVEL1;
                 break;
            case RSMConstants.AUTH_LEVEL2:
                 al = RSMConstants.AUTH_LEVEL2;
                 break;
            case RSMConstants.AUTH_LEVEL3:
                 al = RSMConstants.AUTH_LEVEL3;
                 break;
            case RSMConstants.AUTH_LEVEL4:
                 al = RSMConstants.AUTH_LEVEL4;
                 break;
          }
          u.setAuthLevel(al);
        }
        // Only options that were given overwrite fields, and the rest keep their fetched values.
        // All the changes go to the server in the single modifyUser call below.
        if (newpass != null) u.setPassword(newpass);
        if (fname != null) u.setFirstName(fname);
        if (lname != null) u.setLastName(lname);
        if (email != null) u.setEmailAddress(email);
        if (addr1 != null) u.setAddress1(addr1);
        if (addr2 != null) u.setAddress2(addr2);
        if (dept != null) u.setDept(dept);
        if (title != null) u.setTitle(title);
        if (city != null) u.setCity(city);
        if (state != null) u.setState(state);
        if (zip != null) u.setZip(zip);
        if (phone != null) u.setPhoneNumber(phone);
        if (comments != null) u.setComments(comments);
        if (im != null) u.setInternalMail(im);
        if (in != null) u.setInternet(in);
        mgr.modifyUser(server, u);

        // add user to a group
        if (group != null)
        {
          // The user is re-fetched after modifyUser, so the group membership check and the printed
          // XML use the record as the manager now returns it.
          u = mgr.getUser(u.getUserId());

          RSMUserGroup ug = null;
          // A failed lookup is treated the same as a missing group, so an unknown name leads to
          // creating the group.
          try
          {
            ug = mgr.getGroup(group);
          }
          catch (Exception ignore)
          {
          }
          if (ug == null)
          {
            // A group that cannot be created is rethrown, so the failure reaches the outer catch
            // and is reported there.
            try
            {
              ug = mgr.newGroup(group);
              ug = mgr.createGroup(ug);
            }
            catch (Exception ignore2)
            {
              throw ignore2;
            }
          }
          // The membership test stops the same user from being appended twice. The member vector
          // is fetched, extended, set back and then persisted through modifyGroup.
          if ((ug != null) && (!ug.isMember(u)))
          {
            Vector v = ug.getMembers();
            v.add(u);
            ug.setMembers(v);
            mgr.modifyGroup(ug);
          }

        }
        if (cmdLineArguments.containsKey("xml"))
        {
          printUserXML(u,out,true);
        }
        if (cmdLineArguments.containsKey("sas"))
        {
          out.println("%let rsm_rc=0;");
        }
      }
    }
    catch (Exception e)
    {
      // In sas mode the cause's message is preferred when there is one, and errorText is used
      // otherwise. Returning here still runs the finally block, which closes users if "xml" was
      // also given.
      if (cmdLineArguments.containsKey("sas"))
      {
        if (e.getCause() != null)
        {
          out.println("%let rsm_error=ERROR: "+e.getCause().getMessage()+";");
        }
        else
        {
          out.println("%let rsm_error=ERROR: "+rsTool.errorText(e)+";");
        }
        out.println("%let rsm_rc=-1;");
        return;
      }

      // The error element wraps the message only in xml mode, and the stack trace is written only
      // when debug is set.
      if (cmdLineArguments.containsKey("xml"))
        out.println("<error>");
      rsTool.postError(out, e.getMessage());
      if (debug)
      {
        e.printStackTrace(out);
      }
      if (cmdLineArguments.containsKey("xml"))
        out.println("</error>");
      return;
    }
    finally
    {
      // Runs on success and on both error returns, but not on the earlier map return, which
      // happens before users was opened.
      if (cmdLineArguments.containsKey("xml"))
      {
        out.println("</users>");
      }
    }
  }

  /**
   * Writes a fixed SAS XML map that turns the /rstool/users/user elements into columns of a users
   * table, each with a type and, for text, a length. The column paths must match the tags
   * printUserXML writes: note that the column named "password" reads the pwd element.
   */
  protected static void printUserMap(PrintWriter out)
  {
    out.println("<SXLEMAP name=\"SXLEMAP\" version=\"1.2\">");
      out.println("<TABLE name=\"users\">");
        out.println("<TABLE-PATH syntax=\"XPath\">/rstool/users/user</TABLE-PATH>");
        out.println("<COLUMN name=\"id\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/id</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>32</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"key\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/key</PATH>");
         out.println("<TYPE>numeric</TYPE>");
         out.println("<DATATYPE>integer</DATATYPE>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"authlevel\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/authlevel</PATH>");
         out.println("<TYPE>numeric</TYPE>");
         out.println("<DATATYPE>integer</DATATYPE>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"fname\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/fname</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>128</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"lname\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/lname</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>128</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"email\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/email</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>128</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"password\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/pwd</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>128</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"dept\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/dept</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>64</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"title\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/title</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>128</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"addr1\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/addr1</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>128</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"addr2\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/addr2</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>128</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"phone\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/phone</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>64</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"city\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/city</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>64</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"state\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/state</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>64</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"zip\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/zip</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>32</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"comments\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/comments</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>32</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"internal_mail\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/internal_mail</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>128</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"internet\">");
         out.println("<PATH syntax=\"XPath\">/rstool/users/user/internet</PATH>");
         out.println("<TYPE>character</TYPE>");
         out.println("<DATATYPE>string</DATATYPE>");
         out.println("<LENGTH>128</LENGTH>");
        out.println("</COLUMN>");
      out.println("</TABLE>");
    out.println("</SXLEMAP>");
  }

  /**
   * Writes one user element. Text values pass through rsTool.escape, while key and authlevel are
   * written as raw numbers. With recurse=true each group is printed with recurse=false, which
   * omits that group's members and ends the mutual recursion with printGroupXML.
   */
  protected static void printUserXML(RSMUserContext u, PrintWriter out, boolean recurse)
  {
    out.println("<user>");
    out.println("<id>"+rsTool.escape(u.getUserId())+"</id>");
    out.println("<key>"+u.getUserKey()+"</key>");
    out.println("<pwd>"+rsTool.escape(u.getPassword())+"</pwd>");
    out.println("<authlevel>"+u.getAuthLevel()+"</authlevel>");
    out.println("<fname>"+rsTool.escape(u.getFirstName())+"</fname>");
    out.println("<lname>"+rsTool.escape(u.getLastName())+"</lname>");
    out.println("<email>"+rsTool.escape(u.getEmailAddress())+"</email>");
    out.println("<dept>"+rsTool.escape(u.getDept())+"</dept>");
    out.println("<title>"+rsTool.escape(u.getTitle())+"</title>");
    out.println("<addr1>"+rsTool.escape(u.getAddress1())+"</addr1>");
    out.println("<addr2>"+rsTool.escape(u.getAddress2())+"</addr2>");
    out.println("<phone>"+rsTool.escape(u.getPhoneNumber())+"</phone>");
    out.println("<city>"+rsTool.escape(u.getCity())+"</city>");
    out.println("<state>"+rsTool.escape(u.getState())+"</state>");
    out.println("<zip>"+rsTool.escape(u.getZip())+"</zip>");
    out.println("<comments>"+rsTool.escape(u.getComments())+"</comments>");
    out.println("<internal_mail>"+rsTool.escape(u.getInternalMail())+"</internal_mail>");
    out.println("<internet>"+rsTool.escape(u.getInternet())+"</internet>");
    if (recurse)
    {
      out.println("<groups>");
      Vector groups = u.getGroups();
      for (int i = 0; i < groups.size(); i++)
      {
        RSMUserGroup g = (RSMUserGroup)groups.get(i);
        rsUsergroupCommand.printGroupXML(g,out,false);
      }
      out.println("</groups>");
    }
    out.println("</user>");
  }

  /**
   * Prints nothing, so the user command has no usage text.
   */
  public static void doCommandHelp(PrintWriter out)
  {
  }
}
