/*
 * Loads a score card into the server from XML, given either as a file path (in) or as inline text
 * (dat), then reports the database id the card was stored under. doCommand first fills identifying
 * fields from command-line options and parses the XML. It then hands each OBJECT element under a
 * TABLE root to parseScore, which either sets profile fields on the shared card or appends to two
 * vectors of profile parameters and scored objectives. The card is written through the object
 * manager, and only afterwards is ga_scorecard queried by auto_results_id and profile id to find
 * the stored row. Results and errors are printed either as XML elements or as macro statements,
 * chosen by the xml option.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMScoreFactory;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMProfileParameter;
import com.ralnoro.rsm.rmi.objects.RSMScoreCard;
import com.ralnoro.rsm.rmi.objects.RSMScoredObjective;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class rsScoreloadCommand implements rsCommandInterface
{
    /**
     * Failures inside the outer try are printed to out in the chosen format rather than propagated
     * to the caller.
     */
    public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
    {
        try
        {
            // A null card from the factory ends the command before any input is read, and a blank
            // line follows the error in both formats.
            RSMScoreCard scoreCard = RSMScoreFactory.newScoreCard ();
            
            if (scoreCard == null)
            {
                if (cmdLineArguments.containsKey ("xml"))
                {
                    out.println ("<error>");
                    rsTool.postError (out, "Score card generation failed.");
                    out.println ("</error>");
                }
                else
                    rsTool.postError (out, "/* Score card generation failed. */");
                out.println("");
                return;
            }
            
            // ari defaults to -1, which skips the identifying setters below but is still used in
            // the id lookup query, so a load without ari searches for auto_results_id=-1.
            int auto_results_id = Integer.parseInt (cmdLineArguments.getProperty ("ari", "-1"));
            String strcid = cmdLineArguments.getProperty ("cid", "-1");
            // A cid such as l7m_42 loses its four-character prefix and parses as 42; any other
            // non-numeric cid makes parseInt throw, which the outer catch reports.
            if (strcid.startsWith ("l7m_"))
                strcid = strcid.substring (4);
            
            int composite_id =  Integer.parseInt (strcid);
            // status_id defaults to 0 and auto_failure_id to 6; both are parsed even when ari is
            // absent, so a malformed value fails the command either way.
            int status_id = Integer.parseInt ( cmdLineArguments.getProperty ("status_id", "0"));
            int auto_failure_id =  Integer.parseInt (cmdLineArguments.getProperty ("auto_failure_id", "6"));
            String error_message = cmdLineArguments.getProperty ("error_message", "not set");
            
            // The five identifying fields are set only when ari is zero or more; otherwise the
            // card keeps whatever values the factory gave it.
            if (auto_results_id > -1)
            {
                scoreCard.setAuto_results_id (auto_results_id);
                scoreCard.setComposite_id (composite_id);
                scoreCard.setStatusID (status_id);
                scoreCard.setAutoFailureID (auto_failure_id);
                scoreCard.setErrorMessage (error_message);

            }
            
            // A file named by in takes precedence over inline dat text, so when both are present
            // dat is ignored.
            String in = cmdLineArguments.getProperty ("in", null);
            InputStream xmlStream = null;
            if (in != null)
            {
                xmlStream = new FileInputStream (in);
            }
            
            String scoreload = cmdLineArguments.getProperty ("dat", null);
            
            // With neither input the command stops after the error, before anything is parsed or
            // written.
            if ((scoreload == null) && (xmlStream == null))
            {
                if (cmdLineArguments.containsKey ("xml"))
                {
                    out.println ("<error>");
                    rsTool.postError (out, "Input scorecard is required.");
                    out.println ("</error>");
                }
                else
                    rsTool.postError (out, "/* Input scorecard is required. */");
                return;
            }

            // Inline text is encoded as UTF-8 bytes so the parser reads it through the same stream
            // path as a file.
            if (xmlStream == null)
                xmlStream = new ByteArrayInputStream (scoreload.getBytes ("UTF-8"));

            /*******************************************************************************************************
            *                                              *
            *                 Here  we parse.                 *
            *                                              *
            *******************************************************************************************************/

            Document             doc = null;

            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance ();
                // do not resolve external entities or DTDs from the input
                dbf.setFeature ("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder db = dbf.newDocumentBuilder ();
                doc = db.parse (xmlStream);
            }
            catch (Exception e)
            {
                // The stack trace goes to standard error, then the same exception is rethrown to
                // the outer catch, which prints its message to out.
                e.printStackTrace ();
                throw e;
            }

            // Collectors filled by parseScore; each is handed to the card only if it ends up
            // non-empty.
            Vector sos = new Vector ();
            Vector pps = new Vector ();

            Element root = doc.getDocumentElement ();

            // Only a root named exactly TABLE is read, and only its direct OBJECT children,
            // matched without regard to case; any other root leaves the card with just the
            // command-line fields when it is written.
            if (root.getTagName ().equals ("TABLE"))
            {
                NodeList nodes  = root.getChildNodes ();
                for(int i=0;i<nodes.getLength();i++)
                {
                    Node n = nodes.item (i);
                    switch ( n.getNodeType ())
                    {
                        case Node.ELEMENT_NODE:
                            Element e = (Element) n;
                            if (e.getTagName ().equalsIgnoreCase ("OBJECT"))
                                parseScore (out, n, cmdLineArguments, scoreCard, sos, pps);
                        default:
                            break;
                    }
                }
            }
            
            // Empty vectors are not set, so a card with no parameters or objectives keeps the
            // factory's values for those properties.
            if (pps.size() > 0)
            {
                scoreCard.setProfile_parameters (pps);
            }
            if (sos.size() > 0)
                scoreCard.setScored_objectives (sos);
            
            RSMObjectManager omgr = server.getObjectManager ();
            // The write happens before the id lookup, so the query below can find the row it
            // created.
            omgr.writeScoreCard (scoreCard);
                        
            // The lookup opens its own JDBC connection from the server's jdbc_v5 storage
            // properties, using empty strings for any missing setting.
            Properties sprops = server.getServerProperties ();
            String driver = sprops.getProperty ("rsm.storage.format.jdbc_v5.driver", "");
            String uri = sprops.getProperty ("rsm.storage.format.jdbc_v5.uri", "");
            String user = sprops.getProperty ("rsm.storage.format.jdbc_v5.userid", "");
            String pass = sprops.getProperty ("rsm.storage.format.jdbc_v5.password", "");
            Connection c = RSMUtils.getDataConnection (driver, uri, user, pass, null);
            int scorecard_id = -1;
            try
            {
            // Every pr_ in the profile moniker is removed, so pr_17 becomes 17, which setLong
            // below needs to be numeric or parseLong throws.
            String profile_id = scoreCard.getMoniker().replaceAll("pr_", "");
            // The physical table name for ga_scorecard is resolved at run time and concatenated
            // into the SQL; only the profile id is a bound parameter.
            String tableName =  JDBCManagerUtils.getTableSpecLocal(c, "ga_scorecard", sprops);
            String sql =  "select scorecard_id from "+tableName+" where ";
            sql+= "auto_results_id="+auto_results_id;
            sql+= " and profile_id=?";
            if (debug)
                System.out.println (sql);
            PreparedStatement stmts = c.prepareStatement (sql, java.sql.ResultSet.TYPE_FORWARD_ONLY,
                                        java.sql.ResultSet.CONCUR_READ_ONLY);
            stmts.setLong (1, Long.parseLong (profile_id));
	    ResultSet rs = stmts.executeQuery ();
            // If several rows match, the id from the last row read wins; with none, scorecard_id
            // stays -1 and the write is reported as failed.
            while (rs.next ())
            {
               scorecard_id =  Integer.parseInt(  rs.getString ("scorecard_id") );
            }
            rs.close ();
            stmts.close ();
            }
            finally
            {
                // Closing in finally releases the connection even when the query or the id parsing
                // throws.
                c.close ();
            }
            
            // The xml option selects XML elements; otherwise the id is published as the global
            // macro variable scorecard_id.
            if (cmdLineArguments.containsKey ("xml"))
            {
                if ( scorecard_id > -1)
                    out.println ("<success>Scorecard "+scorecard_id+" written successfully</success>");
                else
                {
                    out.println ("<error>");
                    rsTool.postError (out, "Scorecard write failed.");
                    out.println ("</error>");
                }
            }
            else
            {
                if (scorecard_id > -1)
                {
                    out.println ("%global scorecard_id;");
                    out.println ("%let scorecard_id="+scorecard_id+";");
                }
                else
                    rsTool.postError (out, "/* Scorecard write failed. */");
            }
        }
        catch (Exception e)
        {
            // In xml mode the message is wrapped in error tags with an optional stack trace to
            // out; otherwise it is written as a comment followed by the input-required line, with
            // any stack trace going to standard output.
            if (cmdLineArguments.containsKey ("xml"))
            {
                out.println ("<error>");
                rsTool.postError (out, e.getMessage ());
                if (debug)
                    e.printStackTrace (out);
                out.println ("</error>");
            }
            else
            {
                rsTool.postError (out, "/*"+e.getMessage ()+"*/");
                rsTool.postError (out, "/* Input scorecard is required. */");
                if (debug)
                    e.printStackTrace (System.out);
            }
        }
    }
    
    /**
     * Collects the text of each known child element of one OBJECT node, then uses typename to
     * decide where it goes: profile sets the card's moniker, name, description and score,
     * profile_parameter appends one parameter to pps, objective appends one scored objective to
     * sos, and any other typename is dropped. Fields never seen stay empty strings, and a later
     * duplicate tag overwrites an earlier one.
     */
    private static void parseScore (PrintWriter out, Node n, Properties cmdLineArguments, RSMScoreCard scoreCard, Vector sos, Vector pps)
    {
        String name = "";
        String desc = "";
        String typename = "";
        String moniker = "";
        String objective_moniker = "";
        String weight = "";
        String threshold = "";
        String tolerance = "";
        String constraint_moniker = "";
        String value = "";
        String score = "";
        String val = "";
        String tab_sequence = "";
        NodeList myNodeList = n.getChildNodes ();

        for (int i = 0; i < myNodeList.getLength (); i++)
        {
            Node cn = myNodeList.item (i);
            switch ( cn.getNodeType ())
            {
                case Node.ELEMENT_NODE:
                    // Empty elements such as <desc/> have no first child and are skipped, leaving
                    // that field empty; tag names in this chain are matched case-sensitively.
                    if (cn.getFirstChild () == null)
                        continue;
                    if (cn.getNodeName ().equals ("name"))
                    {
                        // Only the first child node is read; an element whose first child is
                        // itself an element gives a null node value, which the check below
                        // ignores.
                        val = cn.getFirstChild ().getNodeValue ();
                        if (val != null)
                            name = val.trim ();
                    }
                    else if (cn.getNodeName ().equals ("desc"))
                    {
                        val = cn.getFirstChild ().getNodeValue ();
                        if (val != null)
                            desc = val.trim ();
                    }
                    else if (cn.getNodeName ().equals ("typename"))
                    {
                        val = cn.getFirstChild ().getNodeValue ();
                        if (val != null)
                            typename = val.trim ();
                    }
                    else if (cn.getNodeName ().equals ("objective_moniker"))
                    {
                        val = cn.getFirstChild ().getNodeValue ();
                        if (val != null)
                            objective_moniker = val.trim ();
                    }
                    else if (cn.getNodeName ().equals ("constraint_moniker"))
                    {
                        val = cn.getFirstChild ().getNodeValue ();
                        if (val != null)
                            constraint_moniker = val.trim ();
                    }
                    else if (cn.getNodeName ().equals ("weight"))
                    {
                        val = cn.getFirstChild ().getNodeValue ();
                        if (val != null)
                            weight = val.trim ();
                    }
                    else if (cn.getNodeName ().equals ("threshold"))
                    {
                        val = cn.getFirstChild ().getNodeValue ();
                        if (val != null)
                            threshold = val.trim ();
                    }
                    else if (cn.getNodeName ().equals ("tolerance"))
                    {
                        val = cn.getFirstChild ().getNodeValue ();
                        if (val != null)
                            tolerance = val.trim ();
                    }
                    else if (cn.getNodeName ().equals ("value"))
                    {
                        val = cn.getFirstChild ().getNodeValue ();
                        if (val != null)
                            value = val.trim ();
                    }
                    else if (cn.getNodeName ().equals ("score"))
                    {
                        val = cn.getFirstChild ().getNodeValue ();
                        if (val != null)
                            score = val.trim ();
                    }
                    else if (cn.getNodeName ().equals ("moniker"))
                    {
                        val = cn.getFirstChild ().getNodeValue ();
                        if (val != null)
                            moniker = val.trim ();
                    }
                    else if (cn.getNodeName ().equals ("tab_sequence"))
                    {
                        val = cn.getFirstChild ().getNodeValue ();
                        if (val != null)
                            tab_sequence = val.trim ();
                    }
                default:
                    break;
            }
        }
        // Several profile objects in one TABLE each overwrite the card's fields, so the last one
        // wins.
        if (typename.equalsIgnoreCase ("profile") )
        {
            scoreCard.setMoniker (moniker);
            scoreCard.setName ( name);
            scoreCard.setDescription (desc);
            scoreCard.setScore (score);
        }
        else if (typename.equalsIgnoreCase ("profile_parameter") )
        {
            RSMProfileParameter pp = RSMScoreFactory.newProfileParameter (moniker, constraint_moniker, value);
            pps.add (pp);
        }
        else if (typename.equalsIgnoreCase ("objective") )
        {
            RSMScoredObjective so = RSMScoreFactory.newScoredObjective (moniker, objective_moniker, weight, threshold, score, tab_sequence, tolerance);
            sos.add (so);
        }
    }
    
    
    /**
     * Prints the ScoreloadUsage.txt text from rsTool's resource bundle after a blank line.
     */
    public static void doCommandHelp (PrintWriter out)
    {
        out.println ();
        ResourceBundle bundle = rsTool.getResourceBundle ();
        out.println (bundle.getString ("ScoreloadUsage.txt"));
    }

}
