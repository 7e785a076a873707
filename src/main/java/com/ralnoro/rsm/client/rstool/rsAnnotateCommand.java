/*
 * Adds, lists, clears, updates or deletes annotations for the object named by the 'moniker'
 * property, and reports either as XML or as macro-variable statements. doCommand tests the action
 * keys in a fixed order and runs only the first one present. printAnnotation writes one annotation
 * element for the XML replies, and printMapXML writes an XML map whose column XPATHs read the
 * attributes that printAnnotation writes. In non-XML mode the caller gets rsm_rc, rsm_error and
 * new_moniker through %let lines. In XML mode results sit in an <annotations> element and failures
 * in an <error> element.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMAnnotation;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * Instances hold no state; all of the work is done in the static methods.
 */
public class rsAnnotateCommand implements rsCommandInterface
{
    public rsAnnotateCommand()
    {
        
    }
    
    /**
     * Adds, lists, clears, updates or deletes annotations
     * 
     * @param server - rsm connection to server
     * @param cmdLineArguments - command line arguments, to limit actions
     * @param out - output stream to write to
     * @throws Exception
     */
    public static void doCommand( RSMServer server,
                                  Properties cmdLineArguments,
                                  boolean debug,
                                  PrintWriter out) throws Exception
    {
        // The 'xml' flag sets the output format for the whole command, including the catch block.
        boolean xml = cmdLineArguments.containsKey("xml");
        try {
                // 'map' ignores every other key and returns before the moniker check, so no
                // moniker is needed and no rsm_rc line is written.
                if ( cmdLineArguments.containsKey("map") )
                {
                    //Generates a map file for printing out results from sas
                    printMapXML(out);
                    return;
                }
        
                String moniker = cmdLineArguments.getProperty("moniker", null);
                // This check runs before the %global lines are printed, so in non-XML mode a
                // missing moniker yields only the rsm_error and rsm_rc lines from the catch block.
                if ( moniker == null ) throw new Exception ("Moniker for object to annotate must be specified.");
                
                // These defaults ('' for text and 'note' for type) only apply to 'add'; 'update'
                // reads both keys again with a null default.
                String text = cmdLineArguments.getProperty("text", "");
                String type = cmdLineArguments.getProperty("type", "note");
                
                // Only 'add' assigns this. For every other action the final %let line prints
                // new_moniker=null, because concatenating a null String gives the text "null".
                String newMoniker=null;
                // Declares the three macro variables global and empties rsm_error and new_moniker;
                // rsm_rc is only given a value at the end of the try or in the catch block.
                if ( ! xml )
                {
                    out.println("%global new_moniker;");
                    out.println("%global rsm_error;");
                    out.println("%global rsm_rc;");
                    out.println("%let rsm_error=;");
                    out.println("%let new_moniker=;");
                }
                
                // Keys are tested in the order add, list, clear, update, delete/remove. If several
                // are given, only the first of them runs. If none is given, nothing changes, but
                // rsm_rc is still set to 0.
                if ( cmdLineArguments.containsKey("add") ) 
                {
                  // The annotation is created on the target object with the type and text; the
                  // remaining properties are set afterwards and saved by one updateRSMObject call.
                  RSMObject o = server.getObjectManager().getObject( moniker );
                  RSMAnnotation an = server.getObjectManager().createAnnotation( o, type, text );
                  // A missing coordinate defaults to "-1", a missing rotation to "0", and a
                  // missing subject, subtype or style to an empty string; all of them are stored
                  // as strings.
                  String x = cmdLineArguments.getProperty("x","-1");
                  an.setProperty("x_coord",x);
                  String y = cmdLineArguments.getProperty("y","-1");
                  an.setProperty("y_coord",y);
                  String z = cmdLineArguments.getProperty("z","-1");
                  an.setProperty("z_coord",z);
                  String x_end = cmdLineArguments.getProperty("x_end","-1");
                  an.setProperty("x_coord_end",x_end);
                  String y_end = cmdLineArguments.getProperty("y_end","-1");
                  an.setProperty("y_coord_end",y_end);
                  String z_end = cmdLineArguments.getProperty("z_end","-1");
                  an.setProperty("z_coord_end",z_end);
                  String  subject = cmdLineArguments.getProperty("subject","");
                  an.setProperty("subject",subject);
                  String  subtype = cmdLineArguments.getProperty("subtype","");
                  an.setProperty("subtype",subtype);
                  String  style = cmdLineArguments.getProperty("style","");
                  an.setProperty("style",style);
                  String  rot = cmdLineArguments.getProperty("rotation","0");
                  an.setProperty("rotation",rot);
                  server.getObjectManager().updateRSMObject(an);
                  
                  // The moniker is read after updateRSMObject and becomes new_moniker in the
                  // non-XML output.
                  newMoniker = an.getMoniker();
                  if ( xml )
                  {
                    out.println("<annotations>");  
                    printAnnotation( out, an );
                    out.println("</annotations>");
                  }
                }
                else
                if ( cmdLineArguments.containsKey("list") )
                {
                    RSMObject o = server.getObjectManager().getObject( moniker );
                    // getAnnotations is called with null as its second argument; a null result is
                    // treated as an empty list by the loop condition.
                    Vector anList = server.getObjectManager().getAnnotations( o, null );
                    // In non-XML mode listing prints no rows, only the closing rsm_rc and
                    // new_moniker lines.
                    if ( xml )
                    {
                        out.println("<annotations>");
                        for ( int i=0; anList != null && i < anList.size(); i++ )
                        {
                            RSMAnnotation an = (RSMAnnotation) anList.get(i);
                            printAnnotation( out,an );
                        }
                        out.println("</annotations>");
                    }
                }
                else
                if ( cmdLineArguments.containsKey("clear") )
                {
                         // Deletes each annotation of the object, one by one, by its own moniker;
                         // neither mode writes annotation output for this action.
                         RSMObject o = server.getObjectManager().getObject( moniker );
                         Vector anList = server.getObjectManager().getAnnotations( o, null );
                         for ( int i=0; anList != null && i < anList.size(); i++ )
                         {
                                RSMAnnotation an = (RSMAnnotation) anList.get(i);
                                
                                server.getObjectManager().deleteByMoniker( an.getMoniker() );
                         }
                
                }
                else
                if ( cmdLineArguments.containsKey("update") ) 
                {
                         // Unlike add, list and clear, update and delete require the moniker to
                         // name an annotation itself, not the annotated object; anything else
                         // throws before a change is made.
                         RSMObject o = server.getObjectManager().getObject( moniker );
                         if ( ! (o instanceof RSMAnnotation ) )
                         {
                             throw new Exception ("Moniker does not specify an annotation.");
                         }
                         RSMAnnotation an = (RSMAnnotation) server.getObjectManager().getObject( moniker );
                         // Only keys present on the command line change a property; an absent key
                         // (null default) leaves its property as it was. For example, x=5 alone
                         // changes only x_coord.
                         String x =     cmdLineArguments.getProperty("x",null);
                         if (x  != null ) an.setProperty("x_coord",x);
                         String y = cmdLineArguments.getProperty("y",null);
                         if (y  != null ) an.setProperty("y_coord",y);
                         String z = cmdLineArguments.getProperty("z",null);
                         if (z  != null ) an.setProperty("z_coord",z);
                         String x_end = cmdLineArguments.getProperty("x_end",null);
                         if (x_end  != null ) an.setProperty("x_coord_end",x_end);
                         String y_end = cmdLineArguments.getProperty("y_end",null);
                         if (y_end  != null ) an.setProperty("y_coord_end",y_end);
                         String z_end = cmdLineArguments.getProperty("z_end",null);
                         if (z_end  != null ) an.setProperty("z_coord_end",z_end);
                         String  subject = cmdLineArguments.getProperty("subject",null);
                         if (subject  != null ) an.setProperty("subject",subject);
                         String  subtype = cmdLineArguments.getProperty("subtype",null);
                         if (subtype  != null ) an.setProperty("subtype",subtype);
                         String  style = cmdLineArguments.getProperty("style",null);
                         if (style  != null ) an.setProperty("style",style);
                         String  rot = cmdLineArguments.getProperty("rotation",null);
                         if (rot  != null ) an.setProperty("rotation",rot);
                         // text and type are read again with a null default, so an update without
                         // them keeps the annotation's current values instead of taking the '' and
                         // 'note' defaults.
                         text = cmdLineArguments.getProperty("text",null);
                         if (text  != null ) an.setProperty("text",text);
                         type = cmdLineArguments.getProperty("type",null);
                         if (type  != null ) an.setProperty("type",type);
                         // All changes reach the server in one updateRSMObject call after every
                         // property has been set.
                         server.getObjectManager().updateRSMObject(an);

                            if ( xml )
                            {
                              out.println("<annotations>");  
                              printAnnotation( out, an );
                              out.println("</annotations>");
                            }
                }
                else
                if ( cmdLineArguments.containsKey("delete") ||
                     cmdLineArguments.containsKey("remove") )
                {
                         // 'delete' and 'remove' run the same action.
                         RSMObject o = server.getObjectManager().getObject( moniker );
                        if ( ! (o instanceof RSMAnnotation ) )
                        {
                            throw new Exception ("Moniker does not specify an annotation.");
                        }
                        // The annotation is fetched before the delete, so its fields can still be
                        // printed in the XML reply afterwards.
                        RSMAnnotation an = (RSMAnnotation) server.getObjectManager().getObject( moniker );
                        server.getObjectManager().deleteByMoniker( o.getMoniker() );
                        if ( xml ) 
                        {
                                out.println("<annotations>");
                                printAnnotation( out, an );
                                out.println("</annotations>");
                        }
                                
                }
                
                // Reached only when no exception was thrown; rsm_rc=0 marks success.
                if ( ! xml )
                {
                    out.println("%let rsm_rc=0;");
                    out.println("%let new_moniker="+newMoniker+";");
                }     
        }
        catch ( Exception e )
        {
            // XML errors go inside <error> tags, with the stack trace added under debug; no
            // <annotations> element is written on this path.
            if ( xml )
            {
                out.println("<error>");   
                  rsTool.postError(out,e.getMessage());
                               if ( debug ) e.printStackTrace(out);
                                   
                    out.println("</error>");
            }
            else
            {
                // Non-xml errors show the cause's message when there is a cause, else the
                // exception's own message, and the class only when there is no message.
                if ( e.getCause() != null )
                    out.println("%let rsm_error=ERROR: "+e.getCause().getMessage()+";");    
                else
                    out.println("%let rsm_error=ERROR: "+rsTool.errorText(e)+";");
                // rsm_rc=-1 marks failure; new_moniker keeps the empty value set earlier, if that
                // line was reached.
                out.println("%let rsm_rc=-1;");    
            }
        }
    }
    
    /**
     * Writes one <annotation> element: one attribute per field, each followed by a newline, with
     * the text as element content. Only author, type, subject, style, subtype and text go through
     * rsTool.escape; the other values are appended as returned.
     */
    public static void printAnnotation( PrintWriter out, RSMAnnotation annotation )
    {
            // The element is built in one buffer and written with a single println, so output ends
            // with one line break after </annotation>.
            StringBuffer buffer = new StringBuffer();

      
            // Each attribute is closed by a quote, a space and a newline, so every attribute sits
            // on its own line, for example author="..." followed by a line break.
            buffer.append("<annotation id=\"");
            buffer.append(annotation.getMoniker());
            buffer.append("\" \n");
            
            buffer.append("author=\"");
            buffer.append(rsTool.escape(annotation.getAuthor()));
            buffer.append("\" \n");
            
            buffer.append("type=\"");
            buffer.append(rsTool.escape(annotation.getAnnotationType()));
            buffer.append("\" \n");
            
            buffer.append("subject=\""); 
            buffer.append(rsTool.escape(annotation.getSubject()));
            buffer.append("\" \n");
            
            buffer.append("style=\""); 
            buffer.append(rsTool.escape(annotation.getStyle()));
            buffer.append("\" \n");
            
            buffer.append("subtype=\""); 
            buffer.append(rsTool.escape(annotation.getSubType()));
            buffer.append("\" \n");
            
            // StringBuffer.append uses String.valueOf for these values, so a null object comes out
            // as the text null.
            buffer.append("obj=\"");
            buffer.append(annotation.getObject());
            buffer.append("\" \n");
            
            buffer.append("x=\"");
            buffer.append(annotation.getX());
            buffer.append("\" \n");

            // rotation is written between x and y; the order has no effect on printMapXML, whose
            // XPATHs address attributes by name.
            buffer.append("rotation=\"");
            buffer.append(annotation.getRotation());
            buffer.append("\" \n");
            
            buffer.append("y=\"");
            buffer.append(annotation.getY());
            buffer.append("\" \n");
            
            buffer.append("z=\"");
            buffer.append(annotation.getZ());
            buffer.append("\" \n");
            
            buffer.append("x_end=\"");
            buffer.append(annotation.getXEnd());
            buffer.append("\" \n");
            
            buffer.append("y_end=\"");
            buffer.append(annotation.getYEnd());
            buffer.append("\" \n");
            
            buffer.append("z_end=\"");
            buffer.append(annotation.getZEnd());
            buffer.append("\" \n");
            
            // The escaped text sits between two newlines as the element content, and the
            // annotation column of the XML map reads that content.
            buffer.append(">");
            
            buffer.append("\n");
            buffer.append(rsTool.escape(annotation.getText()));
            buffer.append("\n");
            buffer.append("</annotation>");
            out.println( buffer.toString() );
    }
    
    
    /**
     * Writes a fixed XML map for one table, Annotations, with one row per annotation element and
     * one column per attribute that printAnnotation writes, plus a column for the element text.
     * Character columns are STRING with widths from 4 to 32; numeric columns are FLOAT with length
     * 8. A column name or XPATH changed here must still match the attribute names in
     * printAnnotation.
     */
    public static void printMapXML(PrintWriter out) throws Exception
    {
                out.println("<SXLEMAP version=\"1.0\">");
          
                
                out.println("<TABLE name=\"Annotations\">");
                
                // Rows are the annotation elements, so the XPATHs expect doCommand's <annotations>
                // wrapper to sit under an rstool root element.
                out.println("<TABLE_XPATH>/rstool/annotations/annotation</TABLE_XPATH>");
                
                // id holds the moniker and is read as a 5-character string.
                out.println("<COLUMN name=\"id\">");
                out.println("<XPATH>/rstool/annotations/annotation/@id</XPATH>");
                out.println("<TYPE>character</TYPE>");
                out.println("<DATATYPE>STRING</DATATYPE>");
                out.println("<LENGTH>5</LENGTH>");
                out.println("</COLUMN>");
                
                out.println("<COLUMN name=\"author\">");
                out.println("<XPATH>/rstool/annotations/annotation/@author</XPATH>");
                out.println("<TYPE>character</TYPE>");
                out.println("<DATATYPE>STRING</DATATYPE>");
                out.println("<LENGTH>6</LENGTH>");
                out.println("</COLUMN>");
                
                out.println("<COLUMN name=\"type\">");
                out.println("<XPATH>/rstool/annotations/annotation/@type</XPATH>");
                out.println("<TYPE>character</TYPE>");
                out.println("<DATATYPE>STRING</DATATYPE>");
                out.println("<LENGTH>4</LENGTH>");
                out.println("</COLUMN>");
                
                out.println("<COLUMN name=\"subject\">");
                out.println("<XPATH>/rstool/annotations/annotation/@subject</XPATH>");
                out.println("<TYPE>character</TYPE>");
                out.println("<DATATYPE>STRING</DATATYPE>");
                out.println("<LENGTH>32</LENGTH>");
                out.println("</COLUMN>");
                
                out.println("<COLUMN name=\"style\">");
                out.println("<XPATH>/rstool/annotations/annotation/@style</XPATH>");
                out.println("<TYPE>character</TYPE>");
                out.println("<DATATYPE>STRING</DATATYPE>");
                out.println("<LENGTH>32</LENGTH>");
                out.println("</COLUMN>");
                
                out.println("<COLUMN name=\"subtype\">");
                out.println("<XPATH>/rstool/annotations/annotation/@subtype</XPATH>");
                out.println("<TYPE>character</TYPE>");
                out.println("<DATATYPE>STRING</DATATYPE>");
                out.println("<LENGTH>32</LENGTH>");
                out.println("</COLUMN>");
                
                // obj is read as a 7-character string, not as a number.
                out.println("<COLUMN name=\"obj\">");
                out.println("<XPATH>/rstool/annotations/annotation/@obj</XPATH>");
                out.println("<TYPE>character</TYPE>");
                out.println("<DATATYPE>STRING</DATATYPE>");
                out.println("<LENGTH>7</LENGTH>");
                out.println("</COLUMN>");
                
                // Coordinates and rotation are read as FLOAT numbers of length 8, so the "-1" and
                // "0" strings stored by add come back as numbers.
                out.println("<COLUMN name=\"x\">");
                out.println("<XPATH>/rstool/annotations/annotation/@x</XPATH>");
                out.println("<TYPE>numeric</TYPE>");
                out.println("<DATATYPE>FLOAT</DATATYPE>");
                out.println("<LENGTH>8</LENGTH>");
                out.println("</COLUMN>");

                out.println("<COLUMN name=\"rotation\">");
                out.println("<XPATH>/rstool/annotations/annotation/@rotation</XPATH>");
                out.println("<TYPE>numeric</TYPE>");
                out.println("<DATATYPE>FLOAT</DATATYPE>");
                out.println("<LENGTH>8</LENGTH>");
                out.println("</COLUMN>");
                
                out.println("<COLUMN name=\"y\">");
                out.println("<XPATH>/rstool/annotations/annotation/@y</XPATH>");
                out.println("<TYPE>numeric</TYPE>");
                out.println("<DATATYPE>FLOAT</DATATYPE>");
                out.println("<LENGTH>8</LENGTH>");
                out.println("</COLUMN>");
                
                out.println("<COLUMN name=\"z\">");
                out.println("<XPATH>/rstool/annotations/annotation/@z</XPATH>");
                out.println("<TYPE>numeric</TYPE>");
                out.println("<DATATYPE>FLOAT</DATATYPE>");
                out.println("<LENGTH>8</LENGTH>");
                out.println("</COLUMN>");
                
                out.println("<COLUMN name=\"x_end\">");
                out.println("<XPATH>/rstool/annotations/annotation/@x_end</XPATH>");
                out.println("<TYPE>numeric</TYPE>");
                out.println("<DATATYPE>FLOAT</DATATYPE>");
                out.println("<LENGTH>8</LENGTH>");
                out.println("</COLUMN>");
                
                out.println("<COLUMN name=\"y_end\">");
                out.println("<XPATH>/rstool/annotations/annotation/@y_end</XPATH>");
                out.println("<TYPE>numeric</TYPE>");
                out.println("<DATATYPE>FLOAT</DATATYPE>");
                out.println("<LENGTH>8</LENGTH>");
                out.println("</COLUMN>");
                
                out.println("<COLUMN name=\"z_end\">");
                out.println("<XPATH>/rstool/annotations/annotation/@z_end</XPATH>");
                out.println("<TYPE>numeric</TYPE>");
                out.println("<DATATYPE>FLOAT</DATATYPE>");
                out.println("<LENGTH>8</LENGTH>");
                out.println("</COLUMN>");
                
                // This column has no attribute step, so it takes the element's text content, which
                // is the escaped annotation text between its newlines.
                out.println("<COLUMN name=\"annotation\">");
                out.println("<XPATH>/rstool/annotations/annotation</XPATH>");
                out.println("<TYPE>character</TYPE>");
                out.println("<DATATYPE>STRING</DATATYPE>");
                out.println("<LENGTH>16</LENGTH>");
                out.println("</COLUMN>");
                
                
                out.println("</TABLE>");
                out.println("</SXLEMAP>");
    }
    
  public static void doCommandHelp(PrintWriter out)
  {
      
  }
}
