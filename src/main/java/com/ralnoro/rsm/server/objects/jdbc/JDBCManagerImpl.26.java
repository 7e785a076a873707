package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager
{
  private UserWrapper m_wrapper = null;
  ResourceBundle m_bundle = null;

  private static String msg_html = null;

  public Vector sendPublishEmail(Vector recipients, String subject, String text,
                                 String reportURL)
      throws RemoteException
  {
    // Collected error messages; empty when every mail was sent.
    Vector exceptions = new Vector( );

    String htmlPath = RSMUtils.joinPath( RSMUtils.getConfigDir().
                                         getAbsolutePath(),
                                         "publish_message.html");

    try
    {
     java.io.FileInputStream is = new java.io.FileInputStream(htmlPath);
     msg_html = RSMUtils.getStreamString(is, "UTF-8");
    }
    catch(Exception nfe)
    {
      exceptions.add( nfe.getMessage( ) );
      return exceptions;
    }

    if(msg_html == null)
    {
      exceptions.add( "No publish_message.html template found." );
      return exceptions;
    }

    Vector vRecipients = new Vector( );

    try
    {
      if (recipients == null || recipients.size( ) == 0)
      {
        exceptions.add( "No recipients exist for this e-mail " +
                        " \"" + subject + "\"" );
        return exceptions;
      }
      //Prune list to persons who have email addresses.
      for(int i=0;i<recipients.size();i++)
      {
        RSMUserContext u = (RSMUserContext)recipients.get(i);
        if(u.getEmailAddress().length() > 0 )
        {
          vRecipients.add(u);
        }
      }

      if(vRecipients.size( ) == 0)
      {
        exceptions.add( "No recipients have e-mail addresses defined.");
        return exceptions;
      }

      // Get mail info from system properties.
      String emailServer = System.getProperty( "rsm.email.smtp.server",
                                               "mailhost" );
      String emailServerPort = System.getProperty( "rsm.email.smtp.port",
                                                   "25" );
      String emailUser = System.getProperty( "rsm.email.smtp.user", null );
      String emailPass = System.getProperty(
          "rsm.email.smtp.server.password", null );

      Properties p = new Properties( );
      p.put( "mail.smtp.host", emailServer );
      p.put( "mail.smtp.port", emailServerPort );

      // Create an authenticator from the configured user and password.
      EmailAuthenticator auth = new EmailAuthenticator( emailUser, emailPass );
      Session mailSession = Session.getInstance( p, auth );

      String xml = "";
      String dlist = "";

      for (int i=0;i<vRecipients.size();i++)
      {
        RSMUserContext u = (RSMUserContext)vRecipients.get(i);
        dlist += ( "<a href=\"mailto:" + u.getEmailAddress() + "\">" +
          RSMUtils.HTMLEscape(u.getDisplayName()) + "</a>" );
        if(i!=vRecipients.size()-1)
        {
          dlist += ",";
        }
      }
      RSMSecurityManager smgr = ServerCore.getSecurityManager();

      for (int i = 0; i < recipients.size( ); i++)
      {
        InternetAddress to = null;
        MimeMessage msg = new MimeMessage( mailSession );
        RSMUserContext u = null;
        String a = "";
        try
        {
          u = (RSMUserContext)recipients.get( i );
          if (u.getEmailAddress( ).length( ) > 0)
          {
            a = u.getEmailAddress( );
            to = new InternetAddress( a + "(" + u.getFirstName( ) +
                " " + u.getLastName( ) + ")" );
            msg.addRecipient(Message.RecipientType.TO, to);

            // Set From address to email settings if supplied,
            // otherwise to generic value
            String fa = System.getProperty("rsm.email.smtp.sysfrom",
                                           m_bundle.
                                     getString( "AdminFrom.txt"));
            InternetAddress from = new InternetAddress(fa);
            try
            {
              InternetAddress replyTo = new InternetAddress(m_wrapper.
                  getUserContext().getEmailAddress());
              Address[] ary = new Address[1];
              ary[0] = replyTo;
              msg.setReplyTo(ary);
            }
            catch(Exception eatMe)
            {
              // The reply-to address is optional; log and keep sending.
              System.out.println("ERROR: "+eatMe.getMessage());
            }

            // Put the recipient's user id and password into the report URL.
            RSMUserContext uc = smgr.getUser(u.getUserKey());
            String customizedReportURL = reportURL.replaceAll("@usertoken",
                                                              u.getUserId());
            customizedReportURL = customizedReportURL.replaceAll("%7Bsas001%7DQHB3dG9rZW4=", uc.getPassword());

            String ct = msg_html;
            String newText = RSMUtils.HTMLEscape( Matcher.quoteReplacement(text));
            newText = newText.replaceAll("\n", "&lt;br&lt;aaa");
            ct = ct.replaceAll("@subject", RSMUtils.HTMLEscape( Matcher.quoteReplacement(text)) );
            ct = ct.replaceAll("@publishurl", customizedReportURL);
            ct = ct.replaceAll("@distribution", dlist);

            xml = "<Message>\n";
            xml += "<Subject>" + RSMUtils.escape(text) + "</Subject>\n";
            xml += "<ReplyTo>" + RSMUtils.escape(m_wrapper.getUserContext().getEmailAddress()) + "</ReplyTo>\n";
            xml += "<Distribution>" + dlist + "</Distribution>\n";
            xml +=   "<Server>" + RSMUtils.escape(ServerCore.m_host + ":" + ServerCore.m_port) + "</Server>\n";
            xml += "<Url>" + RSMUtils.escape(customizedReportURL) + "</Url>\n";
            xml += "</Message>";

            xml = RSMUtils.escape(xml);

            ct += "<!-- XMLSTART --\n";
            ct += xml;
            ct += "\n   XMLEND -->\n";

            from.setPersonal( from.getPersonal( ), "UTF-8" );
            msg.setFrom( from );
            msg.setSubject( subject, "UTF-8");
            msg.setContent( ct, "text/html;charset=UTF-8" );

            Transport.send(msg);
          }
        }
        catch (Exception e)
        {
          String str = RSMUtils.formatMessage("EmailSendFailed.fmt.txt",
                                              u.getFirstName(),
                                              u.getLastName(), a,
                                              e.getMessage());
          exceptions.add( str );
        }
      }
    }
    catch (Exception e)
    {
      exceptions.add( e.getMessage( ) );
    }
    return exceptions;
  }

  public double [] calculateFacingSize(RSMLocationObject child,
                                       final double[] minPts)
    throws RemoteException
  {
    double[] results = IndexUtils.calculateFacingSize(child, minPts);
    double[] facingSizeAndMin = new double[3];
    facingSizeAndMin[0] = results[0];
    facingSizeAndMin[1] = results[1];
    facingSizeAndMin[2] = results[2];
    minPts[0] = results[3];
    minPts[1] = results[4];
    minPts[2] = results[5];
    return results;
  }

  public Properties getNesting(RSMProduct product) throws RemoteException
  {
    return IndexUtils.getNesting(product);
  }


}
