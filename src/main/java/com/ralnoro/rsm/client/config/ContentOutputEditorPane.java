package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.visuals.common.ClientFileChooser;
import com.ralnoro.visuals.common.FileTypeFilter;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** Display text in an editor with the ability to print as well*/
public class ContentOutputEditorPane extends PrintableEditorPane
	{
	private static final long serialVersionUID = 1L;

	/**
	 * A single chooser is reused by every save on this pane.
	 */
	private JFileChooser m_chooser = new ClientFileChooser(this);

    private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

    // Const for identifying default scaling to be applied to a HTML document.
    public static final double HTML_DEFAULT_SCALING = 0.5D;
    // Const for identifying default scaling to be applied to a text document.
    public static final double TEXT_DEFAULT_SCALING = 1.0D;
    
    public ContentOutputEditorPane()
        {super();
        setEditorFont("dialog", 12);
        ClientUtils.setLookAndFeel(m_chooser);
        }
     
    public void doSaveAs() 
        {doSaveAs("");
        }
    
    /** Put up a file selection dialog and save the editor text. The selection 
     * is filtered by the file type that is provided.
     *  @param fileFilterString the file type used to filter the file choices
     */
    
    public void doSaveAs(String fileFilterString) 
        {ContentOutputEditorPane ce = null;

        // A null directory makes JFileChooser start in the user's default directory on each save.
        m_chooser.setCurrentDirectory(null);
        
        FileTypeFilter filter = new FileTypeFilter(fileFilterString); 
        m_chooser.setAcceptAllFileFilterUsed(true);
        m_chooser.resetChoosableFileFilters();


        // With a null or empty filter string the chooser keeps its "all files" option.
        if ((fileFilterString != null)
                && (fileFilterString.length() > 0))
            {// these two statements eliminate the 
            // display of all file types as an option
            m_chooser.setAcceptAllFileFilterUsed(false);
            m_chooser.addChoosableFileFilter(filter);
            // this statement sets the desired filter
            m_chooser.setFileFilter(filter);
            }
        // Show the dialog and get a response from 
        // the user
        int btn = m_chooser.showSaveDialog(ce);

        // ce is never assigned, so the chooser and the confirmation dialog have no parent
        // component.
        if (btn == JFileChooser.APPROVE_OPTION)
            {
            // we have input from the user, extract the 
            // file selection from the chooser
            try
                {FileOutputStream w;
                File d = m_chooser.getSelectedFile();
                // make sure the final filetype was supplied.
                if (filter.getExtension(d) == null)
                    {File temp = new File(d.getAbsolutePath()
                            + "." + filter.getFileType());
                    d = temp;
                    }
                // ask before replacing an existing file
                if (d.exists())
                    {Object[] options = new Object[2];
                    options[0] = new String(bundle.getString("Yes.txt"));
                    options[1] =
                        new String(bundle.getString("No.txt"));
                    String msg = ClientUtils.formatMessage("ConfigWizard.ReplaceFileText.fmt.txt", d.getAbsolutePath());
                    String dlgText =
                        bundle.getString("ConfigWizard.ReplaceConfirmation.txt");
                    int n =
                        JOptionPane.showOptionDialog(
                        		ce,
                            msg,
                            dlgText,
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            options,
                            options[0]);
                    // Only the first option, "Yes", replaces the file. "No" or closing the
                    // confirmation cancels.
                    if (n != 0)
                        {return;
                        }
                    }
                // write the editor text to a temporary file, then copy
                // it to the selected file as UTF-8
                File s = null;
                // Because ce is always null, this block always runs. The text goes to a temporary
                // file named from the base-36 current time, and that file is deleted when the JVM
                // exits.
                if (ce == null)
                    {s =
                        File.createTempFile(
                            "bes_out_"
                                + Long.toString(
                                System.currentTimeMillis(),
                                36),
                            ".html");
                    OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(s), "UTF-8");
                    PrintWriter out = new PrintWriter(writer);
                    String text = getText();
                    out.write(text);
                    writer.close();
                    out.close();
                    s.deleteOnExit();
                    }
                FileInputStream r = new FileInputStream(s);
                
                // getStreamString closes r. The text is read back as UTF-8 and written to the
                // target as UTF-8.
                String test = getStreamString(r, "UTF-8");
                if (test == null)
                    {throw new IOException(s.getAbsolutePath());
                    }
                // The target file is opened, and so truncated, only once the text is ready.
                w = new FileOutputStream(d);
                OutputStreamWriter writer = new OutputStreamWriter(w, "UTF-8");
                PrintWriter out = new PrintWriter(writer);
                out.write(test);
                out.close();
                
                r.close();
                w.close();
                }
            catch (Exception e)
                {ClientUtils.postExceptionDialog
                        (
                        ce,
                        e);
                }
            }
        }

    /**
     * These fields are static, so setEditorFont on one pane changes the recorded font for every
     * instance.
     */
    protected static String m_font = "dialog";
    protected static int m_font_size = 12;

    public void setEditorFont(String name, int size)
        {m_font = name;
        m_font_size = size;
        Font f = new Font(m_font, Font.PLAIN, m_font_size);
        setFont(f);
        }
    /**
     * Returns null if reading or decoding fails. The failure is only printed.
     */
    public static String getStreamString(
    InputStream in, String encoding)
        {try
            {ByteArrayOutputStream out =
                new ByteArrayOutputStream();
            copyStream(in, out);
            return new String(out.toByteArray(),encoding);
            }
        catch(Exception e)
            {e.printStackTrace();
            }
        return null;
        }
    /** Provide a convenience to copy from an InputStream to an OutputStream */
    public static void copyStream(
    InputStream in, OutputStream out)
        throws Exception
        {int size =
            Integer
                .parseInt(
                    System.getProperties().getProperty(
                        "rsm.buffer_size",
                        "20480"));
        // The buffer size comes from the system property rsm.buffer_size, default 20480. It must
        // parse as a positive integer.
        byte[] buffer = new byte[size];
        int i = 0;
        i = in.read(buffer);
        // A read or write error is printed and ends the copy early. Both streams are closed
        // afterwards either way.
        try
            {for (; i != -1; i = in.read(buffer))
                {out.write(buffer, 0, i);
                }
            }
        catch (Exception e)
            {e.printStackTrace();
            }
        in.close();
        out.close();
        }
	}
