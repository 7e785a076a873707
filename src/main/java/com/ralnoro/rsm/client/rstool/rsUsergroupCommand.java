/*
 * Runs the user group command: it lists every group with its members, or creates, deletes or
 * modifies one named group through the server's security manager. The output is always wrapped in
 * a groups element, whether or not "xml" is given, and the closing tag is written in finally so
 * that error paths stay balanced. new, delete and modify form an else-if chain, while list can run
 * alongside one of them.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

/**
 *  This class handles the user group command in the rstool.
 */
public class rsUsergroupCommand implements rsCommandInterface
{

  public static void doCommand(RSMServer server,
                               Properties cmdLineArguments,
                               boolean debug,
                               PrintWriter out) throws Exception
  {
    // Unlike the user command, this wrapper is written unconditionally.
    out.println("<groups>");
    // try to do operations list, new, delete, modify ...
    try
    {
      if (cmdLineArguments.containsKey("list"))
      {
        Vector groups = server.getUserGroups();
        for (int i = 0; i < groups.size(); i++)
        {
          RSMUserGroup g = (RSMUserGroup)groups.get(i);
          printGroupXML(g,out,true);
        }
      }
      if (cmdLineArguments.containsKey("new"))
      {
        RSMSecurityManager mgr = server.getSecurityManager();
        String name = cmdLineArguments.getProperty("name", null);
        String cpath = cmdLineArguments.getProperty("cpath", null);
        // cid defaults to 3. It is parsed before the name check, so a non-numeric cid fails with
        // NumberFormatException even when name is missing.
        String cStr = cmdLineArguments.getProperty("cid", "3");
        int cv = Integer.parseInt(cStr);
        if (name == null) throw new Exception("name parameter must be set.");
        // The group is built locally and given its path and config key, and createGroup then
        // persists it. The printed XML shows the object createGroup returned.
        RSMUserGroup g = mgr.newGroup(name);
        if (cpath != null) g.setClientPath(cpath);
        g.setConfigKey(cv);
        g = mgr.createGroup(g);
        printGroupXML(g,out, true);
      }
      else
      if (cmdLineArguments.containsKey("delete"))
      {
        RSMSecurityManager mgr = server.getSecurityManager();
        String name = cmdLineArguments.getProperty("name", null);
        if (name == null) throw new Exception("name parameter must be set.");
        RSMUserGroup g = mgr.getGroup(name);
        mgr.removeGroup(g);
      }
      else
      if (cmdLineArguments.containsKey("modify"))
      {
        RSMSecurityManager mgr = server.getSecurityManager();
        String name = cmdLineArguments.getProperty("name", null);
        String cpath = cmdLineArguments.getProperty("cpath", null);
        // "-1" is the default sentinel for "not given", so a real config key of -1 cannot be set
        // through this branch.
        String cStr = cmdLineArguments.getProperty("cid", "-1");
        int cv = Integer.parseInt(cStr);
        if (name == null) throw new Exception("name parameter must be set.");
        RSMUserGroup g = mgr.getGroup(name);
        if (cpath != null) g.setClientPath(cpath);
        // -1 means the config key is left unchanged
        if (cv != -1) g.setConfigKey(cv);
        mgr.modifyGroup(g);
        printGroupXML(g,out, true);
      }
    }
    catch (Exception e)
    {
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
      out.println("</groups>");
    }
  }

  /**
   * Writes one group element, escaping its text values. With recurse=true each member is printed
   * with recurse=false, which leaves out that user's groups and stops the recursion.
   */
  protected static void printGroupXML(RSMUserGroup g, PrintWriter out, boolean recurse)
  {
    out.println("<group>");
    out.println("<name>"+rsTool.escape(g.getGroupName())+"</name>");
    out.println("<key>"+g.getGroupKey()+"</key>");
    out.println("<cpath>"+rsTool.escape(g.getClientPath())+"</cpath>");
    out.println("<config>"+g.getConfigKey()+"</config>");
    if (recurse)
    {
      out.println("<users>");
      Vector members = g.getMembers();
      for (int i = 0; i < members.size(); i++)
      {
        RSMUserContext u = (RSMUserContext)members.get(i);
        rsUserCommand.printUserXML(u,out,false);
      }
      out.println("</users>");
    }
    out.println("</group>");
  }

  /**
   * Prints nothing, so the group command has no usage text.
   */
  public static void doCommandHelp(PrintWriter out)
  {
  }
}
