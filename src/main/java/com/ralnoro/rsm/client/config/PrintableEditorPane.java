/*
 * Prints a Swing editor pane by scaling its painted content and slicing it into page-height
 * strips, one for each page index the printing system asks for. A single static PrinterJob and the
 * last chosen PageFormat are shared by every instance, so a page setup done from one pane applies
 * to later prints, previews and setups from any pane. The print and page-setup dialogs run on
 * low-priority background threads that give the job this pane as its Printable. The preview passes
 * the pane and the current format to PrintPreview.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.visuals.common.PrintPreview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.prefs.Preferences;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.text.Document;

/** Subclasses <code>JEditorPane</code> to add printing 
 * capability to the normal functionality.
 *
 */
public class PrintableEditorPane extends JEditorPane implements PrintInterface {

    private static final long serialVersionUID = 1L;
    /**
     * Shared by every instance and created lazily by whichever dialog method runs first.
     */
    protected static PrinterJob m_job = null;
    /**
     * The page format from the last page setup, shared like m_job; null until then.
     */
    protected static PageFormat m_pageFormat = null;
    /**
     * Scaling preferences live in the user node of ContentOutputEditorPane's package, which is
     * this same package.
     */
    protected static Preferences m_prefs =
        Preferences.userNodeForPackage(ContentOutputEditorPane.class);
    /**
     * -1.0 means no override, and print then reads the scale from preferences.
     */
    private double m_scaling = -1.0;

    public void setScaling(double scaling) {
        this.m_scaling = scaling;
    }

    /**
     * Called by the printing system once per page index until it returns NO_SUCH_PAGE. Each call
     * paints the whole pane, shifted up so that the strip for that page starts at the top of the
     * imageable area.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        Graphics2D g2 = (Graphics2D)g;
        Dimension size = getSize();
        double panelWidth = size.width;
        double panelHeight = size.height;
        double pageHeight = pageFormat.getImageableHeight();
        double pageWidth = pageFormat.getImageableWidth();
        double centerX = 0;

        String prefKey = "ce.printing.text.scaling";
        double defScaling = ContentOutputEditorPane.TEXT_DEFAULT_SCALING;
        // HTML content in a ContentOutputEditorPane uses its own preference key and default scale;
        // all other panes use the text ones.
        if ((this instanceof ContentOutputEditorPane) && getContentType().equals("text/html")) {
            prefKey = "ce.printing.html.scaling";
            defScaling = ContentOutputEditorPane.HTML_DEFAULT_SCALING;
        }

        double scale = m_prefs.getDouble(prefKey, defScaling);
        // A value set through setScaling wins over the stored preference.
        if (this.m_scaling != -1.0) {
            scale = this.m_scaling;
        }

        // Pages needed for the scaled height. For example, a pane 2000 pixels tall at scale 0.5 on
        // a 648-point imageable page gives ceil(1000/648) = 2 pages.
        int totalNumPages = (int)Math.ceil(scale * panelHeight / pageHeight);
        
        if ((this instanceof ContentOutputEditorPane) && getContentType().equals("text/html")) {
            //html content should be centered on page
            double scaledWidth = panelWidth * scale;   //new "panel" width
            // Content is centered only when the scaled width is narrower than the page. For
            // example, 600 pixels at scale 0.5 on a 468-point page gives centerX = (468 - 300) / 2
            // = 84; wider content stays at the left edge.
            if (scaledWidth < pageWidth) {
                centerX = (pageWidth - scaledWidth)/2;
            }
        }
        
        //Disable double buffering
        RepaintManager.currentManager(this).setDoubleBufferingEnabled(false);

        //Make sure not printing empty pages
        if (pageIndex >= totalNumPages) {
            // Page indexes past the last strip end the job here.
            return Printable.NO_SUCH_PAGE;
        }

        //Shift Graphic to line up with beginning of print-imageable region
        g2.setColor(Color.black);
        // Double buffering was turned off above, so paint draws directly into the printer
        // graphics. The offset pageIndex * pageHeight is applied before scaling, so it is in page
        // units: page 1 at scale 0.5 starts 648 points, or 1296 pane pixels, down.
        g2.translate(pageFormat.getImageableX() + centerX, pageFormat.getImageableY());
        g2.translate(0f, -pageIndex * pageHeight);
        g2.scale(scale, scale);
        this.paint(g2);
        // Applying the inverse steps in reverse order restores the graphics transform for the
        // caller.
        g2.scale(1/scale, 1/scale);
        g2.translate(0f, pageIndex * pageHeight);
        g2.translate(-(pageFormat.getImageableX() + centerX),
                -pageFormat.getImageableY());

        return Printable.PAGE_EXISTS; //return PAGE_EXISTS
    }

    /**
     * A thread to do the printing so the gui doesnt lock up.
     *
     */
    class PrinterDialogThread extends java.lang.Thread {

        /**
         * Shadows the outer static job and holds the one passed in by printDlg.
         */
        PrinterJob m_job;
        Printable m_printable;

        public PrinterDialogThread(PrinterJob job, Printable printable) {
            m_job = job;
            m_printable = printable;
            setPriority(Thread.MIN_PRIORITY);
        }

        @Override
		public void run() {
            m_job.setPrintable(m_printable, PrintableEditorPane.getPageFormat());
            m_job.validatePage(PrintableEditorPane.getPageFormat());
            // Printing happens only when the user confirms the dialog. Any exception is written to
            // standard error and the thread ends.
            if (m_job.printDialog()) {
                try {
                    m_job.setPrintable(m_printable, PrintableEditorPane.getPageFormat());
                    m_job.validatePage(PrintableEditorPane.getPageFormat());
                    m_job.print();
                } catch (Exception e) {
                    System.err.println(e);
                }
            }
        }
    }

    /**
     * Spins off another thread to print this component. 
     * This will bring up a standard print dialog.
     */
    public void printDlg() {
        
        if (m_job == null) {
            m_job = PrinterJob.getPrinterJob();
        }
        // Runs the dialog off the calling thread, so the caller returns at once.
        PrinterDialogThread dialogThread = new PrinterDialogThread(m_job, this);
        dialogThread.start();
    }
    
    /**
     * Brings up the page setup dialog. 
     *
     */
    public void pageSetupDlg() {
        if (m_job == null) {
            m_job = PrinterJob.getPrinterJob();
        }
        // The job gets this pane as its printable before the setup dialog opens.
        m_job.setPrintable(this, PrintableEditorPane.getPageFormat());
        PageSetupThread dialogThread = new PageSetupThread(m_job);
        dialogThread.start();
    }

    class PageSetupThread extends java.lang.Thread {

        PrinterJob m_job;

        public PageSetupThread(PrinterJob job) {
            m_job = job;
            setPriority(Thread.MIN_PRIORITY);
        }

        @Override
		public void run() {
            // Whatever pageDialog returns becomes the format shared by all panes. PrinterJob
            // returns the passed-in format unchanged when the dialog is cancelled.
            m_pageFormat = m_job.pageDialog(PrintableEditorPane.getPageFormat());
        }
    }

    public void doPrintPreviewDlg(final JFrame parent) {
        if (m_job == null) {
            m_job = PrinterJob.getPrinterJob();
        }
        // The preview uses the shared format, so it reflects the last page setup.
        new PrintPreview(parent, this, PrintableEditorPane.getPageFormat(), true);
    }

    /**
     * Returns true if the text box is empty.
     */
    public boolean isEmpty() {
        // Whitespace-only text counts as empty. If reading the text throws, the pane is treated as
        // not empty.
        Document doc = this.getDocument();
        if (doc.getLength() == 0) {
            return true;
        }

        try {
            String value = doc.getText(0, doc.getLength());
            if (value.trim().length() != 0) {
                return false;
            }

            return true;
        } catch (Exception e) {
        	return false;
        }
    }

    /**
     * The page format of the last page setup; before any setup, a fresh job's default page.
     */
    protected static PageFormat getPageFormat() {
        if (m_pageFormat != null) {
            return m_pageFormat;
        }
        // Until a page setup is done, each call asks a new job for its default page; the result is
        // not cached.
        final PrinterJob job = PrinterJob.getPrinterJob();
        return job.defaultPage();
    }

}
