/*
 * Lets a user edit a job's code loaded from the server, check the parameter tags parsed from that
 * code, save it back, and run it against a chosen target object. The constructor writes a few
 * small HTML pages, then initWindow builds the frame and init loads the code, selects the server's
 * default output style and compiles it once. Running goes through refresh, which validates and
 * collects parameter values, then refreshImmediate, which executes on the server and fills the
 * output pane and the Log, Properties and Compiled Code tabs. After each run, the log is searched
 * for its first error or warning marker. Unsaved-change detection depends on m_prev_code, and the
 * log search depends on m_search_term and searchStartPosition, both set by each run.
 */
package com.ralnoro.rsm.client.swing.sas;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.editor.CodeEditorPane;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMConnectionInfo;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.sas.RSMSASJob;
import com.ralnoro.rsm.rmi.sas.RSMSASJobResults;
import com.ralnoro.rsm.rmi.sas.RSMSASParameter;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.swing.util.SASJavaHelp;
import com.ralnoro.text.Message;
import com.ralnoro.visuals.common.AboutCodeEditorDialog;
import com.ralnoro.visuals.common.ClientFrame;
import com.ralnoro.visuals.common.MuteXMLMenuBar;
import com.ralnoro.visuals.common.MuteXMLToolBar;
import com.ralnoro.visuals.common.ProgressDialog;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLHelpEvent;
import com.ralnoro.visuals.util.XMLHelpListener;
import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLToolBar;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.help.DefaultHelpBroker;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * Registers itself with its own XML menu bar and toolbar for commands and hover help, and with the
 * main editor pane for caret moves; undoable edits and caret moves both refresh the enabled state
 * of undo, cut, copy and paste.
 */
public class SASCodeEditor extends ClientFrame implements
    XMLCommandListener, 
    XMLHelpListener,
    UndoableEditListener,
    CaretListener
    {

    private static final long serialVersionUID = 1L;
    /**
     * Parameters parsed from the code at the last refresh, replaced by the values entered in
     * ParameterDialog when there were any; refreshImmediate merges them into the run properties,
     * and null means the code declared none.
     */
    private Vector sasParms=null;
    private XMLMenuBar menuBar;
    private XMLToolBar toolBar;
    private JTextField status;
    private JLabel line;
    private JLabel column;
    /**
     * Editor text as last loaded or saved through the Save command; exitConfirmation skips its
     * prompt when the current text equals this exactly.
     */
    private String m_prev_code=null;
    /**
     * Marker text the log search looks for: the error marker, the warning marker, or null when the
     * last run's log had neither, in which case find next and previous do nothing.
     */
    private String m_search_term=null;
    /**
     * Per-user preferences node shared by every editor window in this package; it holds both
     * divider locations and the moniker of the last target under getTargetKey.
     */
    public static Preferences m_prefs = Preferences.userNodeForPackage(SASCodeEditor.class);
    private RSMSASJob m_sas_job=null;
    private RSMServer m_server=null;

    private JSplitPane m_split_pane;
    private JSplitPane m_top_pane;
    private CodeEditor m_editor=null;
    private BasicWebPanel m_basic_panel=null;
    /**
     * Object the code runs against; starts as the constructor argument and is replaced by the
     * target tab's selection before each run and each compile, so it may become null for adhoc
     * jobs.
     */
    private Object m_target=null;

    /**
     * Reference to this frame for use inside the anonymous listener and thread classes below.
     */
    private SASCodeEditor       	m_self=this;
    private JTabbedPane         	m_tabbed_pane=new JTabbedPane();
    private LogPanel            	m_log=null;

    /**
     * Generic error page written once in the constructor; pages for failed runs go to
     * m_error_file_special instead.
     */
    private File                	m_error_file=null;
    /**
     * URL of the most recent failed-run page; each call to formulateErrorFile or
     * formulateErrorHtml overwrites this and the matching file field with a new temp file.
     */
    private String              	m_error_url_special=null;
    private File                	m_error_file_special=null;
    /**
     * Page shown in the output pane when the window opens, before any run.
     */
    private File                	m_start_file=null;
    private String              	m_start_url=null;
    /**
     * URL of a third page written in the constructor with the external-browser text.
     */
    private String        			m_nojava_url =null;
    private RSMObjectTargetTab      m_target_tab=null;
    private RunPropertiesTab        m_prop_tab=null;
    private EditorPanel         	m_compiled_tab=null;

    private ImageIcon success   	=null;
    private ImageIcon m_target_icon	=null;
    private ImageIcon errors    	=null;
    private ImageIcon warnings  	=null;
    private ImageIcon m_sas_code	=null;
    private ImageIcon m_prop_icon	=null;
    /**
     * URL of the last run's output file, opened by the test-in-browser command; null until a run
     * has copied its output.
     */
    private String m_current_url=null;

    /**
     *  holds the server name to be used as a prefs prefix.
     *  it will be host_port
     */
    private String m_server_name=null;

    /**
     * Localized UI strings, loaded first in the constructor because the page texts and tab titles
     * below read from it.
     */
    private ResourceBundle m_bundle;

    /**
     * Needs a live server, since getConnectionInfo is called before any window exists; any I/O or
     * server failure here propagates and no frame is built. The three pages are UTF-8 HTML
     * fragments opening an h4 heading with localized text, and initWindow runs last because it
     * reads the job, server and target set just above.
     */
    public SASCodeEditor(RSMServer server, RSMSASJob sasJob, RSMObject target) throws Exception {
        m_bundle=ClientUtils.getClientResourceBundle();
        m_server=server;
        m_sas_job=sasJob;
        m_target=target;
        RSMConnectionInfo ci = m_server.getConnectionInfo();
        m_server_name = ci.getServerHost() + "_" + ci.getPort();

        // Temp file names get a random part, so several open editors never share these pages.
        File ef = File.createTempFile("rsm_error", ".html");
        m_error_file=ef;
        m_error_file.toURL().toExternalForm();
        FileOutputStream os = new FileOutputStream(ef);
        OutputStreamWriter w = new OutputStreamWriter(os, "UTF-8");
        PrintWriter out = new PrintWriter(w);
        out.write("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><h4>"+
            m_bundle.getString("SASCodeEditor.Error.txt"));
        out.close();

        ef = File.createTempFile("rsm_start", ".html");
        m_start_file=ef;
        m_start_url=m_start_file.toURL().toExternalForm();

        os = new FileOutputStream(ef);
        w = new OutputStreamWriter(os, "UTF-8");
        out = new PrintWriter(w);
        out.write("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><h4>"+
            m_bundle.getString("SASCodeEditor.Start.txt"));
        out.close();

        // Uses the same "rsm_start" prefix as the start page but is a distinct temp file; only its
        // URL is kept.
        ef = File.createTempFile("rsm_start", ".html");
        m_nojava_url=ef.toURL().toExternalForm();
        os = new FileOutputStream(ef);
        w = new OutputStreamWriter(os, "UTF-8");
        out = new PrintWriter(w);
        out.write("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><h4>"+
            m_bundle.getString("SASCodeEditor.External.txt"));
        out.close();

        initWindow();
    }

    /**
     * Builds the whole frame: icons, status bar, XML-defined toolbar and menu bar, the split panes
     * holding the code editor, the output panel and the tabs, then restores divider positions and
     * finally calls init to load and compile the code. The close handling and listener
     * registration here set how the window ends, so changes must keep the exitConfirmation step
     * before dispose.
     */
    private void initWindow() throws Exception {

        // A missing icon resource is only printed; the fields stay null and the tabs below are
        // then added without icons.
        try{
        	ImageIcon ic = new ImageIcon( XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/SASProgrammingWindows.gif"));
            setIconImage(ic.getImage());    

            m_target_icon=new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Target.gif")); 
            m_sas_code=new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/CustomSASCode.gif"));
        	errors = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/CodeInvalid.gif")); 
        	success = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/CodeValid.gif")); 
        	warnings = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/CodeOptimize.gif")); 
        	m_prop_icon=new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Properties.gif"));    
        }
        catch(Exception e){
            e.printStackTrace();
        }

        status = new JTextField();
        status.setEditable(false);
        // A few spaces rather than an empty string keep the field at a single text line's height
        // before any message is shown.
        status.setText("   ");

        line = new JLabel();
        line.setText(ClientUtils.formatMessage("LineNumber.fmt.txt",Integer.toString(1)));
        column = new JLabel();
        column.setText(ClientUtils.formatMessage("ColNumber.fmt.txt",Integer.toString(1)));
        // Both labels get a fixed width of 70 pixels at their natural height, so a growing line or
        // column number never reflows the status bar.
        int fixedHeight=line.getPreferredSize().height;
        Dimension fixedSize= new Dimension(70,fixedHeight);
        line.setMinimumSize(fixedSize);
        line.setMaximumSize(fixedSize);
        line.setPreferredSize(fixedSize);
        column.setMinimumSize(fixedSize);
        column.setMaximumSize(fixedSize);
        column.setPreferredSize(fixedSize);

        Border border1 = BorderFactory.createLoweredBevelBorder();

        status.setBorder(border1);
        line.setBorder(border1);
        column.setBorder(border1);

        // The toolbar and menu bar come from XML resources; the trailing argument differs between
        // them (1 for the toolbar, 0 for the menu bar), and a failure here is printed and the rest
        // of the frame is still built.
        try {
            toolBar = MuteXMLToolBar.create("com/ralnoro/rsm/client/swing/res/SASEditorTB.xml", "com/ralnoro/rsm/client/swing/res/", "com/ralnoro/rsm/client/swing/res/", 1);
            toolBar.setFloatable(false);
            menuBar = MuteXMLMenuBar.create( "com/ralnoro/rsm/client/swing/res/SASEditorMB.xml","com/ralnoro/rsm/client/swing/res/", "com/ralnoro/rsm/client/swing/res/", 0);

            // Test in browser stays disabled until a run returns a system return code of 0.
            setTestInBrowserState(false);

            // Paste starts enabled whenever the system clipboard holds any content; if the
            // clipboard cannot be read, the exception is swallowed and the item keeps the state
            // the XML gave it.
            try{
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                Transferable trans = clipboard.getContents(null);
                if (trans != null){
                    setPasteState(true);
                }
                else{
                    setPasteState(false);
                }
            }
            catch(Exception e){
            }

            menuBar.addHelpListener(this);
            menuBar.addCommandListener(this);
            toolBar.addHelpListener(this);
            toolBar.addCommandListener(this);
            getContentPane().add(toolBar, BorderLayout.NORTH);
            setJMenuBar(menuBar);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // The frame must not close by itself, because the listener below first asks about unsaved
        // changes; closing goes ahead only when exitConfirmation(false) returns true, and
        // ClientUtils.exitCheck runs after the frame is disposed.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    if (exitConfirmation(false)==false) return;
                    m_self.setVisible(false);
                    try{
                        dispose();
                    }
                    catch(Exception ignore){
                    }
                    ClientUtils.exitCheck();
                }
            }
        );
        
        
        Container contentPane = getContentPane();
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        GridBagConstraints gbc=new GridBagConstraints();

        m_split_pane = new JSplitPane();
        m_log = new LogPanel(this);
        // The job's object type tells the target tab which kind of object can be picked.
        int type=RSMUtils.mapJobObjectType(m_sas_job);
        m_target_tab=new RSMObjectTargetTab(this, m_server, type, (RSMObject)m_target);

        // Tab indices depend on the job type: non-adhoc jobs get Log 0, Target 1, Properties 2,
        // Compiled Code 3, while adhoc jobs have no Target tab and everything after Log shifts
        // down by one. Other methods select tabs and set the log icon by index, so reordering
        // these calls changes what they point at.
        m_tabbed_pane.addTab(m_bundle.getString("Log.txt"),warnings,m_log);
        if(m_sas_job.getJobType().equalsIgnoreCase("adhoc")==false){
            m_tabbed_pane.addTab(m_bundle.getString("Target.txt"),m_target_icon,m_target_tab);
        }
        m_prop_tab=new RunPropertiesTab(m_server);
        m_tabbed_pane.addTab(m_bundle.getString("Properties.txt"),m_prop_icon,m_prop_tab);
        m_compiled_tab=new EditorPanel(this);
        m_tabbed_pane.addTab(m_bundle.getString("CompiledCode.txt"),m_sas_code,m_compiled_tab);
        m_split_pane.setBottomComponent(m_tabbed_pane);

        m_split_pane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        m_top_pane = new JSplitPane();
        // The editor's own unsaved-data prompt is turned off because this frame compares against
        // m_prev_code in exitConfirmation instead.
        m_editor = new com.ralnoro.editor.CodeEditor(new com.ralnoro.editor.CodeEditorDefaults());
        m_editor.enableHelp(true);
        m_editor.enablePromptForUnsavedData(false);

        // Gives the main editor, the log and the compiled-code view the same context popup tied to
        // this frame.
        new CodePopup(m_editor, this);
        new CodePopup(m_log.getEditor(), this);
        new CodePopup(m_compiled_tab.getEditor(), this);

        m_top_pane.setLeftComponent(m_editor);
        m_basic_panel = new BasicWebPanel();
        m_top_pane.setRightComponent(m_basic_panel);
        m_split_pane.setTopComponent(m_top_pane);

        panel.add(m_split_pane, BorderLayout.CENTER);

        // Divider positions come from the preferences written by dispose, with 425 and 350 pixels
        // used when none were saved.
        m_top_pane.setDividerLocation(
            m_prefs.getInt("saseditor.splithwidth", 425)
        );
        m_split_pane.setDividerLocation(
            m_prefs.getInt("saseditor.splitvwidth", 350)
        );

        // Zero minimum sizes let the user drag either divider all the way to an edge; a failed
        // cast is ignored and the defaults stay.
        try{
            ((JComponent)m_top_pane.getLeftComponent()).setMinimumSize(new java.awt.Dimension(0,0));
            ((JComponent)m_top_pane.getRightComponent()).setMinimumSize(new java.awt.Dimension(0,0));
            ((JComponent)m_split_pane.getTopComponent()).setMinimumSize(new java.awt.Dimension(0,0));
            ((JComponent)m_split_pane.getBottomComponent()).setMinimumSize(new java.awt.Dimension(0,0));
        }
        catch(Exception ignore){
        }

        // One GridBag row with weightx 20, 1 and 1, so extra width goes mostly to the status
        // field: 220 spare pixels split as 200, 10 and 10.
        JPanel statusPanel=new JPanel();
        statusPanel.setLayout(new GridBagLayout());

        // Wrapping the status field in a BorderLayout panel lets it fill its whole grid cell.
        JPanel bogus=new JPanel();
        bogus.setLayout(new BorderLayout());
        bogus.add(status,BorderLayout.CENTER);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0,0,0,0);
        gbc.gridx = 0;
        gbc.gridy = 1;gbc.weighty = 1.0;
        gbc.weightx = 20.0;
        gbc.anchor = GridBagConstraints.NORTH;
        statusPanel.add(bogus, gbc);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0,0,0,0);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTH;
        statusPanel.add(line, gbc);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0,0,0,0);
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTH;
        statusPanel.add(column, gbc);
        panel.add(statusPanel, BorderLayout.PAGE_END);
        contentPane.add(panel, BorderLayout.CENTER);

        setWindowTitle();

        setSize(900,600);
        setLocationRelativeTo(null);
        // Every caret move in the main editor updates the line and column labels and the edit-menu
        // states through caretUpdate.
        m_editor.getEditorPane().addCaretListener(this);

        // Drops any window listener that is a CodeEditorPane so that closing is decided only by
        // this frame's own listener; getWindowListeners returns an array, so removing while
        // iterating over it is harmless.
        WindowListener[] listeners = getWindowListeners();
        for (int i = listeners.length - 1; i >= 0; --i) {
            if (listeners[i] instanceof CodeEditorPane) {
                removeWindowListener(listeners[i]);
            }
        }
        // Runs last so that the editor, menus and tabs that init touches all exist.
        init();
    }
    
    /////////////////////////////////////////////////////////////////////////////////

    public void init(){
        // The code must be in the editor before initImmediate compiles it for the Compiled Code
        // tab.
        populateEditor();
        initImmediate();
    }

    /**
     * Reads the server's default output style from rsm.sas.macros.RSMODSStyle ("Normal" when
     * unset) and checks the matching style menu item with a case-insensitive comparison, so
     * "festival" selects style_festival and an unknown name checks none. It then shows the start
     * page, picks the initial tab and compiles the code; any failure is shown in an exception
     * dialog rather than thrown.
     */
    public void initImmediate(){
        try{
            Properties props = m_server.getServerProperties();
            String style = props.getProperty("rsm.sas.macros.RSMODSStyle", "Normal");
            //	Style section of the menu
            if(style.equalsIgnoreCase("Normal")){
                menuBar.setSelectedItemsState("style_wrs",true);
            }
            if(style.equalsIgnoreCase("Analysis")){
                menuBar.setSelectedItemsState("style_analysis",true);
            }
            if(style.equalsIgnoreCase("Festival")){
                menuBar.setSelectedItemsState("style_festival",true);
            }
            if(style.equalsIgnoreCase("Listing")){
                menuBar.setSelectedItemsState("style_listing",true);
            }
            if(style.equalsIgnoreCase("Meadow")){
                menuBar.setSelectedItemsState("style_meadow",true);
            }
            if(style.equalsIgnoreCase("Seaside")){
                menuBar.setSelectedItemsState("style_seaside",true);
            }
            if(style.equalsIgnoreCase("Statistical")){
                menuBar.setSelectedItemsState("style_statistical",true);
            }
            if(style.equalsIgnoreCase("SASWeb")){
                menuBar.setSelectedItemsState("style_web1",true);
            }
            if(style.equalsIgnoreCase("SASWeb2")){
                menuBar.setSelectedItemsState("style_web2",true);
            }
            if(style.equalsIgnoreCase("Default")){
                menuBar.setSelectedItemsState("style_default",true);
            }
            if(style.equalsIgnoreCase("rtf")){
                menuBar.setSelectedItemsState("style_rtf",true);
            }
            if(m_basic_panel!=null){
                m_basic_panel.setContent(m_start_file, "text/html");
            }

            // For non-adhoc jobs index 2 is the Properties tab, since Target sits at 1.
            if(m_sas_job.getJobType().equalsIgnoreCase("adhoc")==false){
                m_tabbed_pane.setSelectedIndex(2);
            }

            // Compiles with whatever target the target tab currently holds; a server error lands
            // in the catch below.
            updateCompiledCode();

        }catch(Exception e) {
            ClientUtils.postExceptionDialog(this, e);
        }
    }

    public void populateEditor(){
        try{
            RSMStream stream = m_server.getServerStream("file:///" + m_sas_job.getJobPath());
            RSMStreamAdapter adapter = new RSMStreamAdapter(stream);
            String code = RSMUtils.getStreamString(adapter, "UTF-8");
            m_editor.setText(code);
            m_prev_code=code;
        } 
        catch (Exception e) {
            ClientUtils.postExceptionDialog(this, e);
        }
    }

    /**
     * Starts from the localized adhoc label and replaces it with the server type map's display
     * name when the job type maps to a code other than -1; the GMA code overrides that with the
     * merchandise label. Errors are printed and the title is still set from whatever label was
     * reached.
     */
    private void setWindowTitle() {
        String type=m_bundle.getString("Adhoc.txt");
        try{
            int typeCode=RSMUtils.mapJobObjectType(m_sas_job.getJobType());
            if (typeCode != -1) {
                RSMTypeMap map = m_server.getObjectManager().getTypeMap();
                type=map.getTypeMapping(typeCode).getDisplayName();
            }
            if(typeCode==RSMConstants.GMA){
                type=m_bundle.getString("Merchandise.txt");
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        setTitle(ClientUtils.formatMessage("SASJobTit.fmt.txt",m_sas_job.getJobDesc(),type));
    }

    /////////////////////////////////////////////////////////////////////////////////
    private boolean validateDecimalTypeParmTags(RSMSASParameter parm){
        // Checks a decimal parameter's tags in a fixed order (maximum, minimum, default, min-max
        // conflict, value tags) and stops at the first problem, showing one error dialog and
        // returning false. Null or blank maximum and minimum are treated as not given; given ones
        // must parse with Float.parseFloat.
        float max=-1;
        boolean maxSpecified=false;

        if(parm.getMaximum()!=null && parm.getMaximum().toString().trim().length()>0){
            try{
                max=Float.parseFloat(parm.getMaximum().toString());
                maxSpecified=true;
            }
            catch(Exception exc){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("BadDecMaxValue.fmt.txt",parm.getMaximum().toString(),ClientUtils.getLocalParmName(parm)), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }

        float min=-1;
        boolean minSpecified=false;

        if(parm.getMinimum()!=null && parm.getMinimum().toString().trim().length()>0){
            try{
                min=Float.parseFloat(parm.getMinimum().toString());
                minSpecified=true;
            }
            catch(Exception exc){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("BadDecMinValue.fmt.txt",parm.getMinimum().toString(),ClientUtils.getLocalParmName(parm)), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }

        //Check if the default is lower than min or higher than max
        float def=-1;
        boolean defaultSpecified=false;

        // The default has its spaces removed and is tried first as a plain Float; only if that
        // fails is it parsed with the default locale. For example, in a locale using comma
        // decimals "1.234,5" fails Float.valueOf, the locale parse yields 1234.5 and stops at
        // index 7, equal to the length, so it is accepted; "12abc" stops at index 2 and is
        // rejected. When nothing parses, the index stays 0 and the exception is thrown before the
        // null result is used.
        if(parm.getDefaultValue()!=null && parm.getDefaultValue().toString().trim().length()>0){
            try{

                // a plain dotted number is read as for min and max; otherwise parse with the
                // default locale so non-US numbers are accepted;
                // the whole text must be consumed by the parse

                NumberFormat df = DecimalFormat.getInstance(java.util.Locale.getDefault());
                ParsePosition   parsePosition = new ParsePosition(0);
                String defValue = parm.getDefaultValue().toString().replace(" ", "");
                Number n;
                try{
                    n = Float.valueOf(defValue);
                }
                catch(NumberFormatException nfe){
                    n = df.parse(defValue, parsePosition);
                    if ( parsePosition.getIndex() < defValue.length() ) {
                        throw new Exception();
                    }
                }
                def = n.floatValue();
                defaultSpecified=true;
            }
            catch(Exception exc){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("BadDecDefValue.fmt.txt",
                                              parm.getDefaultValue().toString(),
                                              ClientUtils.getLocalParmName(parm)), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }
        //Check if min and max have conflicts
        if(minSpecified && maxSpecified){
            // The default is range-checked only when both bounds were given: min 1.5, max 10 and
            // default 12 fail, while max 10 alone with default 12 passes.
            if(min>max){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("BadMinMaxCombo3.fmt.txt",
                        parm.getMinimum().toString(),ClientUtils.getLocalParmName(parm),parm.getMaximum().toString()), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
            else{
                if(defaultSpecified && (def<min || def>max)){
                    JOptionPane.showMessageDialog(this, 
                        ClientUtils.formatMessage("BadMinMaxDefCombo.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                        ClientUtils.errorString(),
                        JOptionPane.ERROR_MESSAGE);
                    return(false);
                }
            }
        }

        // Value tags are accepted only for string-list parameters, so any listed values reject
        // this parameter.
        if(parm.getPossibleValues()!=null && parm.getPossibleValues().size()>0){
            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("ValueTagOnlyForStringlist.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }
        return(true);
    }
    /////////////////////////////////////////////////////////////////////////////////
    private boolean validateIntegerTypeParmTags(RSMSASParameter parm){
        // Same order and messages as the decimal check, but every value must parse with
        // Integer.parseInt, so "3.0" is rejected; blank maximum and minimum are skipped as not
        // given.
        int max=-1;
        boolean maxSpecified=false;

        if(parm.getMaximum()!=null && parm.getMaximum().toString().trim().length()>0){
            try{
                max=Integer.parseInt(parm.getMaximum().toString());
                maxSpecified=true;
            }
            catch(Exception exc){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("BadIntMaxValue.fmt.txt",parm.getMaximum().toString(),ClientUtils.getLocalParmName(parm)), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }

        int min=-1;
        boolean minSpecified=false;

        if(parm.getMinimum()!=null && parm.getMinimum().toString().trim().length()>0){
            try{
                min=Integer.parseInt(parm.getMinimum().toString());
                minSpecified=true;
            }
            catch(Exception exc){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("BadIntMinValue.fmt.txt",parm.getMinimum().toString(),ClientUtils.getLocalParmName(parm)), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }

        //Check if the default is lower than min or higher than max

        boolean defaultSpecified=false;
        int def=-1;
        // Unlike the decimal case, the default is parsed as given with no locale handling or space
        // removal.
        if(parm.getDefaultValue()!=null && parm.getDefaultValue().toString().trim().length()>0){
            try{
                def=Integer.parseInt(parm.getDefaultValue().toString());
                defaultSpecified=true;
            }
            catch(Exception exc){

                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("BadIntDefValue.fmt.txt",parm.getDefaultValue().toString(),ClientUtils.getLocalParmName(parm)), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }

        //Check if min and max have conflicts
        if(minSpecified && maxSpecified){
            if(min>max){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("BadMinMaxCombo3.fmt.txt",
                        parm.getMinimum().toString(),ClientUtils.getLocalParmName(parm),parm.getMaximum().toString()), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
            else{
                // Reached only when both bounds parsed and min is not above max; for example min
                // 1, max 5, default 0 is rejected.
                if(defaultSpecified && (def<min || def>max)){

                    JOptionPane.showMessageDialog(this, 
                        ClientUtils.formatMessage("BadMinMaxDefCombo.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                        ClientUtils.errorString(),
                        JOptionPane.ERROR_MESSAGE);
                    return(false);
                }
            }
        }

        if(parm.getPossibleValues()!=null && parm.getPossibleValues().size()>0){
            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("ValueTagOnlyForStringlist.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        return(true);
    }
    /////////////////////////////////////////////////////////////////////////////////
    private boolean validateDateTypeParmTags(RSMSASParameter parm){
        //Check default
        //either an int or a valid date;
        String defaultValue="";

        // A non-null default must be either an integer, such as 30, or text that parses with the
        // year-month-day pattern; an empty default fails both parses and is reported as a bad
        // date.
        if(parm.getDefaultValue()!=null){
            defaultValue = parm.getDefaultValue().toString();
            SimpleDateFormat fmt=new SimpleDateFormat("yyyy-MM-dd");
            try{
                Integer.parseInt(defaultValue.toString());

            }
            catch(Exception except){
                try{
                    fmt.parse(defaultValue.toString());
                }
                catch(Exception excp){
                    JOptionPane.showMessageDialog(this, 
                        ClientUtils.formatMessage("BadDateDefault.fmt.txt",ClientUtils.getLocalParmName(parm),parm.getDefaultValue().toString()), 
                        ClientUtils.errorString(),
                        JOptionPane.ERROR_MESSAGE);
                    return(false);
                }
            }
        }

        // Dates accept no value tags, and the two checks after this reject any non-blank minimum
        // or maximum.
        if(parm.getPossibleValues()!=null && parm.getPossibleValues().size()>0){
            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("ValueTagOnlyForStringlist.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        if(parm.getMinimum()!=null && parm.getMinimum().toString().trim().length()>0){
            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("MinTagNotValid.fmt.txt",ClientUtils.getLocalParmName(parm),"DATE"), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }
        if(parm.getMaximum()!=null && parm.getMaximum().toString().trim().length()>0){
            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("MaxTagNotValid.fmt.txt",ClientUtils.getLocalParmName(parm),"DATE"), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        return(true);
    }
    /////////////////////////////////////////////////////////////////////////////////
    private boolean validateStringListTypeParmTags(RSMSASParameter parm){

        //	size>1
        Vector possies=parm.getPossibleValues();
        // A string list needs at least two possible values, and getPossibleValues is used here
        // without a null check, so the parser must supply a list for this type.
        if(possies.size()<2){
            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("BadPossies.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }
        //	if default specified its in the choices
        String defVal="";
        if(parm.getDefaultValue()!=null){
            defVal=parm.getDefaultValue().toString();
            boolean defaultOK=false;
            for(int i=0;i<possies.size() && !defaultOK;i++){
                String val=possies.get(i).toString();
                if(val.equalsIgnoreCase(defVal)){
                    defaultOK=true;
                }
            }
        }
        // Count limits and the required flag are checked by the shared list rules.
        return(validateMinMaxReqForListTypes(parm));
    }
    /////////////////////////////////////////////////////////////////////////////////
    private boolean validateParentTypeParmTags(RSMSASParameter parm){
        // Like the other list-style types below, this one rejects value tags and then applies the
        // shared list rules for minimum, maximum and required.
        if(parm.getPossibleValues()!=null && parm.getPossibleValues().size()>0){

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("ValueTagOnlyForStringlist.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        //Check max/min
        return(validateMinMaxReqForListTypes(parm));
    }

    /////////////////////////////////////////////////////////////////////////////////
    private boolean validateChildrenTypeParmTags(RSMSASParameter parm){
        if(parm.getPossibleValues()!=null && parm.getPossibleValues().size()>0){

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("ValueTagOnlyForStringlist.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        //Check max/min
        return(validateMinMaxReqForListTypes(parm));
    }

    /////////////////////////////////////////////////////////////////////////////////
    private boolean validateRSMObjectTypeParmTags(RSMSASParameter parm){
        //Check for required objecttype tag
        //and that it is a valid number value

        if(parm.getObjectType()==-1){
            // An object type of -1 means the tag was not given, which this type requires.
            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("TagObjectTypeReq.fmt.txt",ClientUtils.getLocalParmName(parm),"RSMOBJECTS"),
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }
        // The number must also name a known object type; an empty or null display name counts as
        // unknown.
        if(parm.getObjectType()!=-1){
            String name=ClientUtils.getObjectTypeName(parm.getObjectType());
            if(name==null || name.length()==0){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("ObjectTypeValueBad.fmt.txt",
                        new Integer(parm.getObjectType()).toString(),ClientUtils.getLocalParmName(parm)), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }

        if(parm.getPossibleValues()!=null && parm.getPossibleValues().size()>0){

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("ValueTagOnlyForStringlist.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        //Check max/min
        return(validateMinMaxReqForListTypes(parm));
    }

    /////////////////////////////////////////////////////////////////////////////////
    private boolean validatePogVersionsTypeParmTags(RSMSASParameter parm){
        // Same rules as the parent and children types.
        if(parm.getPossibleValues()!=null && parm.getPossibleValues().size()>0){

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("ValueTagOnlyForStringlist.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        //Check max/min
        return(validateMinMaxReqForListTypes(parm));
    }

    /////////////////////////////////////////////////////////////////////////////////
    private boolean validateMerchTypeTypeParmTags(RSMSASParameter parm){
        // Same rules as the parent and children types.
        if(parm.getPossibleValues()!=null && parm.getPossibleValues().size()>0){

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("ValueTagOnlyForStringlist.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        //Check max/min
        return(validateMinMaxReqForListTypes(parm));
    }

    /////////////////////////////////////////////////////////////////////////////////
    private boolean validateLocTypeTypeParmTags(RSMSASParameter parm){
        // Same rules as the parent and children types.
        if(parm.getPossibleValues()!=null && parm.getPossibleValues().size()>0){

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("ValueTagOnlyForStringlist.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        //Check max/min
        return(validateMinMaxReqForListTypes(parm));
    }

    /////////////////////////////////////////////////////////////////////////////////
    private boolean validateStringTypeParmTags(RSMSASParameter parm){
        // Value tags are rejected first. Then any non-null minimum and maximum must be integers,
        // with no blank skipping, so an empty tag fails to parse; the maximum must be at least 1,
        // the minimum at least 0, and the minimum no greater than the maximum. The required flag
        // is not checked for strings, so a minimum of 0 is allowed here.
        if(parm.getPossibleValues()!=null && parm.getPossibleValues().size()>0){

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("ValueTagOnlyForStringlist.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        //Check min and max values if they are defined
        //must be int, max>=1, min>=0
        String minStr="";
        String maxStr="";
        int min=-1;
        if(parm.getMinimum()!=null){
            minStr=parm.getMinimum().toString();
            try{
                min=Integer.parseInt(minStr);
            }
            catch(Exception e){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("BadIntMinValue.fmt.txt",minStr,ClientUtils.getLocalParmName(parm)), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }
        int max=-1;
        if(parm.getMaximum()!=null){
            maxStr=parm.getMaximum().toString();
            try{
                max=Integer.parseInt(maxStr);
            }
            catch(Exception e){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("BadIntMaxValue.fmt.txt",maxStr,ClientUtils.getLocalParmName(parm)), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }
        // A maximum of 0 is rejected with the string-specific message; the check only applies when
        // a maximum was given.
        if(parm.getMaximum()!=null && max<1){

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("StringMaxMustBeNonZero.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        if(parm.getMinimum()!=null && min<0){
            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("MinMustBeNonNeg.fmt.txt",minStr,ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }
        // Both bounds must be present for this comparison; min 5 and max 3 fail.
        if(parm.getMaximum()!=null && parm.getMinimum()!=null && min>max){

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("BadMinMaxCombo3.fmt.txt",
                    parm.getMinimum().toString(),ClientUtils.getLocalParmName(parm),parm.getMaximum().toString()), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }
        return(true);
    }
    /////////////////////////////////////////////////////////////////////////////////

    private boolean validateMinMaxReqForListTypes(RSMSASParameter parm){

        //Check min and max values if they are defined

        //must be int, max>=1, min>=0

        int min=-1;
        // Shared rules for list-style types: a given minimum must be a non-negative integer, a
        // given maximum an integer of at least 1, the minimum may not exceed the maximum, and a
        // required parameter may not have a minimum of 0. Failures show one dialog and return
        // false at the first broken rule.
        if(parm.getMinimum()!=null){
            String minStr=parm.getMinimum().toString();
            try{
                min=Integer.parseInt(minStr);
            }
            catch(Exception e){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("BadIntMinValue.fmt.txt",minStr,ClientUtils.getLocalParmName(parm)), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
            // The sign check comes right after parsing, so "-1" is reported as negative rather
            // than as a bad number.
            if( min<0){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("MinMustBeNonNeg.fmt.txt",minStr,ClientUtils.getLocalParmName(parm)), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }
        int max=-1;
        if(parm.getMaximum()!=null){
            String maxStr=parm.getMaximum().toString();
            try{
                max=Integer.parseInt(maxStr);
            }
            catch(Exception e){
                JOptionPane.showMessageDialog(this, 
                    ClientUtils.formatMessage("BadIntMaxValue.fmt.txt",maxStr,ClientUtils.getLocalParmName(parm)), 
                    ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }
        // For example, max "0" parses but is rejected here.
        if(parm.getMaximum()!=null && max<1){

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("MaxMustBeNonZero.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        if(parm.getMaximum()!=null && parm.getMinimum()!=null && min>max){

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("BadMinMaxCombo3.fmt.txt",
                    parm.getMinimum().toString(),ClientUtils.getLocalParmName(parm),parm.getMaximum().toString()), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }

        boolean req=parm.getRequired();

        // Min 0 combined with required is contradictory, so it is rejected even though each value
        // is valid alone.
        if(parm.getMinimum()!=null && min==0 && req==true){

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("BadMinReqCombo.fmt.txt",ClientUtils.getLocalParmName(parm)), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(false);
        }
        return(true);

    }

    /////////////////////////////////////////////////////////////////////////////////
    private boolean hasDuplicateMacroNames(Vector parms){
        // Records each macro variable name in a map; every later repeat is added to the duplicate
        // list, so names A, B, A, A produce "A,A" in the message. Matching is exact and
        // case-sensitive because the names are HashMap keys. A null list or a single parameter has
        // no duplicates, and the method returns true only after showing the error dialog.
        Vector dupedMacroNames = new Vector();
        HashMap parmMap=new HashMap();

        RSMSASParameter parm=null;
        if (parms == null){
            return(false);
        }
        if(parms.size()>1){
            parm=(RSMSASParameter)parms.get(0);
            parmMap.put(parm.getMacroVariable(), parm.getMacroVariable());
            for(int i=1;i<parms.size();i++){
                parm=(RSMSASParameter)parms.get(i);
                Object o =parmMap.get(parm.getMacroVariable());
                if(o!=null){
                    dupedMacroNames.add(parm.getMacroVariable());
                }
                else{
                    parmMap.put(parm.getMacroVariable(), parm.getMacroVariable());
                }
            }

        }
        if(dupedMacroNames.size()>0){
            String vars=(String)dupedMacroNames.get(0);
            for(int i=1;i<dupedMacroNames.size();i++){
                vars+=","+dupedMacroNames.get(i);
            }

            JOptionPane.showMessageDialog(this, 
                ClientUtils.formatMessage("DupMacroVarNames.fmt.txt",vars), 
                ClientUtils.errorString(),
                JOptionPane.ERROR_MESSAGE);
            return(true);

        }
        return(false);
    }

    /////////////////////////////////////////////////////////////////////////////////

    private boolean validateSASJobParameters(){
        // Parses parameter tags from the editor text; null means there are none and the code
        // passes. Duplicate macro names are rejected first, then each parameter goes to its type's
        // checker. Parsing errors are shown in an exception dialog and count as invalid.
        boolean valid=true;

        try{

            Vector parms = RSMUtils.getParameters(null, m_editor.getText());
            if (parms ==  null) {
                return true;
            }

            if(hasDuplicateMacroNames(parms))return(false);

            RSMSASParameter parm=null;
            // The loop stops at the first failing parameter, so only one error dialog appears per
            // check.
            for(int i=0;i<parms.size() && valid==true;i++){

                parm=(RSMSASParameter)parms.get(i);

                //Type specific validation

                switch (parm.getType()) {

                    case RSMSASParameter.STRING:
                        //String can have min=0
                        valid=validateStringTypeParmTags(parm);	
                        break;

                    case RSMSASParameter.DATE:
                        valid=validateDateTypeParmTags(parm);
                        break;

                    case RSMSASParameter.INTEGER:
                        valid=validateIntegerTypeParmTags(parm);
                        break;

                    case RSMSASParameter.DECIMAL:
                        valid=validateDecimalTypeParmTags(parm);	
                        break;

                    case RSMSASParameter.STRING_LIST:
                        valid=validateStringListTypeParmTags(parm);
                        break;

                    case RSMSASParameter.PARENT_TYPES:
                        valid=validateParentTypeParmTags(parm);
                        break;

                    case RSMSASParameter.CHILDREN_TYPES:
                        valid=validateChildrenTypeParmTags(parm);
                        break;

                    case RSMSASParameter.RSMOBJECTS:
                        valid=validateRSMObjectTypeParmTags(parm);
                        break;

                    case RSMSASParameter.LOC_TYPES:
                        valid=validateLocTypeTypeParmTags(parm);
                        break;

                    case RSMSASParameter.MERCH_TYPES:
                        valid=validateMerchTypeTypeParmTags(parm);
                        break;

                    case RSMSASParameter.POG_VERSIONS:
                        valid=validatePogVersionsTypeParmTags(parm);
                        break;

                    // Types without a checker pass unchanged.
                    default:
                        break;	
                } // end switch

            }//end for parms

            return(valid);
        }//end try
        catch(Exception e) {
            ClientUtils.postExceptionDialog(this, e);
        }
        return(false);
    }

    /////////////////////////////////////////////////////////////////////////////////
    public void processCommand(XMLCommandEvent e) {

        // Dispatches on the command string from the XML menu bar or toolbar; commands with empty
        // branches do nothing. Whatever branch runs, setMenuStates at the end re-reads undo, cut,
        // copy and paste from the editor.
        if (e.getCommand().equals("_next_")) {
            doFindNext();
        }
        else if (e.getCommand().equals("_prev_")) {
            doFindPrev();
        }
        else if (e.getCommand().equals("_save_")) {
            // Saving requires the parameter tags to pass validation; a failed check leaves the
            // server copy untouched.
            if(!validateSASJobParameters())return;
        	try{
                // Any error from newSASJob is ignored, and the update below runs either way.
                try{
                    // failure here is ignored
                    m_server.getSASManager().newSASJob( m_sas_job.getJob(),m_sas_job.getJobType());
                }
                catch(Exception ignore){
                }

                // The text goes to a UTF-8 temp file whose stream is uploaded; m_prev_code is
                // updated only after the upload returns, so a failed save still counts as unsaved.
                File f = writeToFile();
                java.io.FileInputStream fs=new java.io.FileInputStream(f);
                RSMStream rs = new RSMStreamImpl(fs);
                m_server.getSASManager().updateSASJob(m_sas_job, rs);
                m_prev_code=m_editor.getText();
            }
            catch(Exception ex){
                ClientUtils.postExceptionDialog(this, ex);
            }
        }
        else if (e.getCommand().equals("_save_as_")) {
            try {
                m_editor.dlgSaveAs(this);
            }
            catch (Exception ex) {
                ClientUtils.postExceptionDialog(this, ex);
            }
        }
        else if (e.getCommand().equals("_include_file_")) {
        }
        else if (e.getCommand().equals("_cut_")) {
            m_editor.getEditorPane().cut();
        }
        else if (e.getCommand().equals("_refresh_")) {
        	refresh();
        }
        else if (e.getCommand().equals("_print_")) {
            // Printing runs on its own thread so its dialog does not hold up the command handler.
            Thread t = new Thread() {
                    public void run() {
                        m_self.m_editor.printDlg();
                    }
                };
            t.start();
        }
        else if (e.getCommand().equals("_page_setup_")) {
            // After page setup, reinit refreshes the log and compiled tabs.
            Thread t = new Thread() {
                    public void run() {
                        m_self.m_editor.pageSetupDlg();
                        m_self.reinit();
                    }
                };
            t.start();
        }
        else if (e.getCommand().equals("_copy_")) {
            m_editor.getEditorPane().copy();
        }
        else if (e.getCommand().equals("_paste_")) {
            m_editor.getEditorPane().paste();
        }
        else if (e.getCommand().equals("_undo_")) {
            // Uses the editor pane's "undo" action; passing the command event works because
            // actionPerformed takes an ActionEvent.
            ActionMap map = m_editor.getEditorPane().getActionMap();
            Action action = map.get("undo");
            action.actionPerformed(e);
        }
        else if (e.getCommand().equals("_select_all_")) {
            m_editor.getEditorPane().selectAll();
        }
        else if (e.getCommand().equals("_find_")) {
            m_editor.getEditorPane().dlgFind();
        }
        else if (e.getCommand().equals("_replace_")) {
        }
        else if (e.getCommand().equals("_goto_")) {
            m_editor.getEditorPane().dlgGoToLine();
        }
        else if (e.getCommand().equals("_preview_")) {
        }
        else if (e.getCommand().equals("_close_")) {
            // The Close command offers Cancel, unlike the window close button, and only disposes
            // when exitConfirmation allows it.
            if (exitConfirmation(true)) {
                setVisible(false);
                dispose();
                ClientUtils.exitCheck();
            }
        }
        else if (e.getCommand().equals("_vt_")) {
        }
        else if (e.getCommand().equals("_jdbc_config_")) {
        }
        else if (e.getCommand().equals("_manage_sas_reports_")) {

            try {
                SASReportManagerDialog editorDialog = new SASReportManagerDialog(this, m_server);
                editorDialog.post();
            }
            catch (Exception ex) {
               ClientUtils.postExceptionDialog(this, ex);
            }
        }
        else if (e.getCommand().equals("_ie_")){
            // Sends the frame back, then opens m_current_url on a separate thread; nothing happens
            // when no run has produced output.
            toBack();
            ExternalBrowserThread bt = new ExternalBrowserThread();
            bt.start();
        }
        else if (e.getCommand().equals("_prefs_")) {
            m_editor.dlgOptions(true, false);
            //refresh the tabs
            m_compiled_tab.refresh();
            // After editor options change, the log and compiled views are refreshed so they pick
            // up the new settings.
            m_log.refresh();
            m_tabbed_pane.invalidate();
            m_tabbed_pane.repaint();
        }
        else if (e.getCommand().equals("_help1_")) {
            // Both help commands open the help topic and product the editor reports.
            showHelp(m_editor.getHelpTopic(),m_editor.getHelpProduct(), this);
        }
        else if (e.getCommand().equals("_help2_")) {
            showHelp(m_editor.getHelpTopic(),m_editor.getHelpProduct(), this);
        }
        else if (e.getCommand().equals("_about_")) {
            // Build information comes from the CodeEditor package's implementation version, which
            // is null when the package carries none; null and empty both become "".
            String buildInfo = CodeEditor.class.getPackage().getImplementationVersion();
            if (buildInfo == null || buildInfo.length() <= 0){
                buildInfo = "";
            }
            AboutCodeEditorDialog aboutDlg = new AboutCodeEditorDialog(this, buildInfo);
            aboutDlg.setVisible(true);
        }
        setMenuStates();

    }

    public void setStatus(String text) {
        status.setText(text);
    }

    public void setLineNumber(int lineNum) {
        String s = ClientUtils.formatMessage("LineNumber.fmt.txt",new Integer(lineNum).toString());
        line.setText(s);
    }

    public void setColumnNumber(int colNum) {
        String s = ClientUtils.formatMessage("ColNumber.txt",new Integer(colNum).toString());
        column.setText(s);
    }

    /**
     * Blanks both labels with spaces so they keep their height.
     */
    public void noNums() {
        line.setText("       ");
        column.setText("       ");
    }

    public void displayHelp(XMLHelpEvent e) {
        // Hover help from menu and toolbar items goes to the status field and is cleared when the
        // pointer leaves.
        status.setText(e.getHelp());
    }

    public void unDisplayHelp(XMLHelpEvent e) {
        status.setText("    ");
    }

    ///////////////////////////////////////////////////////////////////////////////
    public void refresh(){
        // Validates the tags again before anything runs, because the code may have changed since
        // the last check.
        if(!validateSASJobParameters())return;

        try {
            // Cleared first so a parse exception leaves no stale parameters behind.
            sasParms = null;
            sasParms = RSMUtils.getParameters(null, m_editor.getText());
            if (sasParms != null){
                System.out.println("NOTE: " + sasParms.size() + " parameter(s) found in the SAS code.");
            }

            // The chosen target's moniker is saved under getTargetKey, for example
            // "srv1_5099_adhoc" for an adhoc job on host srv1 port 5099.
            Object target = m_target_tab.getTarget();
            RSMObject ro=null;
            if (target !=  null) {
                ro = (RSMObject) target;
                m_prefs.put(getTargetKey(), ro.getMoniker());
            }

            // Non-adhoc jobs cannot run without a target: the Target tab (index 1) is selected and
            // an error is shown.
            if ((!m_sas_job.getJobType().equalsIgnoreCase("adhoc")) && target ==  null) {
                // select the target tab
                m_tabbed_pane.setSelectedIndex(1);
                JOptionPane.showMessageDialog(this, m_bundle.getString("SelectTarget.txt"),ClientUtils.errorString(),JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Only code with parameters shows ParameterDialog; cancelling it aborts the run, and
            // accepting replaces sasParms with the entered values.
            if ((sasParms != null)  && (sasParms.size() > 0)) {
                ParameterDialog pDlg = new ParameterDialog(this, m_server, ro, sasParms);
                boolean ok = pDlg.post();
                if (!ok) {
                    return;
                }
                sasParms = pDlg.getParameters();
            }

            String msg = m_bundle.getString("InitMessage.txt");
            String tit = m_bundle.getString("SASJobTit2.txt");
            ProgressDialog m_OpRequestUI = new ProgressDialog(this, msg);
            m_OpRequestUI.setTitle(tit);
            m_OpRequestUI.setDelayBeforeProgressCancelDialog(0);
            Object[] plist = new Object[2];
            plist[0] = m_OpRequestUI;
            plist[1] = new Boolean(false);

            // The run happens synchronously on the caller's thread, so the window waits until the
            // server returns.
            refreshImmediate();
        }
        catch(Exception  e){
            ClientUtils.postExceptionDialog(this, e);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    private File formulateErrorFile(RSMSASJobResults results)throws Exception {
        // Writes a new temp error page for a failed run and records it in m_error_file_special and
        // m_error_url_special. The page shows the result's "Message" meta property through the
        // Error2 format when present, and otherwise the generic error text inside a pre block; it
        // returns the file.
        File ef = File.createTempFile("rsm_error_special", ".html");
        m_error_file_special=ef;
        m_error_url_special=m_error_file_special.toURL().toExternalForm();
        FileOutputStream os = new FileOutputStream(ef);
        OutputStreamWriter w = new OutputStreamWriter(os, "UTF-8");
        PrintWriter out = new PrintWriter(w);
        Properties resProps =results.getMetaProperties();

        if(resProps==null){
            out.write("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><pre>"+
                m_bundle.getString("SASCodeEditor.Error.txt"));
        }
        else{
            String message =resProps.getProperty("Message",null);
            if(message==null){
                out.write("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><pre>"+
                    m_bundle.getString("SASCodeEditor.Error.txt"));
            }
            else{
                out.write("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"+
                    ClientUtils.formatMessage("SASCodeEditor.Error2.fmt",message));
            }
        }
        out.close();
        return(m_error_file_special);
    }
    //////////////////////////////////////////////////////////////////////////////
    private String formulateErrorHtml(RSMSASJobResults results)throws Exception {
        // Builds the same page as formulateErrorFile but returns its URL instead of the file.
        File ef = File.createTempFile("rsm_error_special", ".html");
        m_error_file_special=ef;
        m_error_url_special=m_error_file_special.toURL().toExternalForm();
        FileOutputStream os = new FileOutputStream(ef);
        OutputStreamWriter w = new OutputStreamWriter(os, "UTF-8");
        PrintWriter out = new PrintWriter(w);
        Properties resProps =results.getMetaProperties();

        if(resProps==null){
            out.write("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><pre>"+
                m_bundle.getString("SASCodeEditor.Error.txt"));
        }
        else{
            String message =resProps.getProperty("Message",null);
            if(message==null){
                out.write("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><pre>"+
                    m_bundle.getString("SASCodeEditor.Error.txt"));
            }
            else{
                out.write("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"+
                    ClientUtils.formatMessage("SASCodeEditor.Error2.fmt",message));
            }
        }
        out.close();
        return(m_error_url_special);
    }

    ////////////////////////////////////////////////////////////////////////////////
    public void refreshImmediate() {
        // Runs the editor text on the server and spreads the results over the window. Run
        // properties come from checked menu items in a fixed order, so later checks overwrite
        // earlier ones: with both "gif" and "activex" checked the device is "activex", and among
        // checked styles the last in this list wins. The parameters from refresh are merged in by
        // processParms before execution, and any failure restores the cursor and shows an
        // exception dialog.
        try {
            setBusy(true);
            m_target = m_target_tab.getTarget();

            Properties parms = new Properties();
            if (menuBar.getSelectedItemsState("gif")) {
                parms.setProperty("RSMGraphExtension", "html");
                parms.setProperty("RSMGraphMimeType", "text/html;charset=utf-8");
                parms.setProperty("RSMGraphDevice", "GIF");
            }

            if (menuBar.getSelectedItemsState("java")) {
                parms.setProperty("RSMGraphExtension", "html");
                parms.setProperty("RSMGraphMimeType", "text/html;charset=utf-8");
                parms.setProperty("RSMGraphDevice", "java");
            }
            if (menuBar.getSelectedItemsState("activex")) {
                parms.setProperty("RSMGraphExtension", "html");
                parms.setProperty("RSMGraphMimeType", "text/html;charset=utf-8");
                parms.setProperty("RSMGraphDevice", "activex");
            }

            if (menuBar.getSelectedItemsState("style_wrs")) {
                parms.setProperty("RSMODSStyle", "Normal");
            }
            if (menuBar.getSelectedItemsState("style_analysis")) {
                parms.setProperty("RSMODSStyle", "Analysis");
            }
            if (menuBar.getSelectedItemsState("style_festival")) {
                parms.setProperty("RSMODSStyle", "Festival");
            }

            if (menuBar.getSelectedItemsState("style_listing")) {
                parms.setProperty("RSMODSStyle", "Listing");
            }

            if (menuBar.getSelectedItemsState("style_meadow")) {
                parms.setProperty("RSMODSStyle", "Meadow");
            }

            if (menuBar.getSelectedItemsState("style_seaside")) {
                parms.setProperty("RSMODSStyle", "Seaside");
            }
            if (menuBar.getSelectedItemsState("style_statistical")) {
                parms.setProperty("RSMODSStyle", "Statistical");
            }
            if (menuBar.getSelectedItemsState("style_web1")) {
                parms.setProperty("RSMODSStyle", "SASWeb");
            }

            if (menuBar.getSelectedItemsState("style_web2")) {
                parms.setProperty("RSMODSStyle", "SASWeb2");
            }
            if (menuBar.getSelectedItemsState("style_default")) {
                parms.setProperty("RSMODSStyle", "Default");
            }
            if (menuBar.getSelectedItemsState("style_rtf")) {
                parms.setProperty("RSMODSStyle", "Rtf");
            }

            parms = RSMUtils.processParms(parms, sasParms);

            // The target was re-read from the target tab at the start, so a selection made after
            // refresh still applies.
            RSMSASJobResults results = m_server.getSASManager().executeSASCode(m_target, m_editor.getText(), parms);


            // The busy cursor is cleared as soon as the server returns, before the result files
            // are copied.
            setBusy(false);
            // The output file takes its extension from the "Extension" meta property, ".html" when
            // absent, and is deleted when the process exits.
            File oFile = File.createTempFile("rsm_results_sas_", results.getMetaProperties().getProperty("Extension",".html") );
            oFile.deleteOnExit();
            RSMStreamAdapter adapter = new RSMStreamAdapter(results.getResultFile());
            FileOutputStream os = new FileOutputStream(oFile);
            RSMUtils.copyStream(adapter, os);

            int sysrc=0;

            // The log stream is copied to its own temp file and read back as UTF-8 further down.
            File lFile = File.createTempFile("rsm_results_log_", ".log");
            lFile.deleteOnExit();
            adapter = new  RSMStreamAdapter(results.getLogFile());
            os = new FileOutputStream(lFile);
            RSMUtils.copyStream(adapter, os);
            // The browser URL is updated whether the run succeeded or not, but test in browser is
            // enabled only for return code 0.
            m_current_url=oFile.toURL().toExternalForm();
            if (m_basic_panel != null) {
                // A missing "SysRC" defaults to "9999", so results without it count as failures; a
                // non-numeric value throws and goes to the catch.
                String rc = results.getMetaProperties().getProperty("SysRC", "9999");
                sysrc=Integer.parseInt(rc);

                String ct = results.getMetaProperties().getProperty("MimeType", "text/plain");
                if (sysrc==0) {
                    setTestInBrowserState(true);
                }
                else{
                    setTestInBrowserState(false);
                }

                // On success the output is shown with its "MimeType" (text/plain when absent);
                // otherwise a new error page is built from the results.
                if (Integer.parseInt(rc) == 0) {
                    m_basic_panel.setContent(oFile,ct);
                }
                else {
                    m_basic_panel.setContent(formulateErrorFile(results), "text/html");
                }

            }
            m_prop_tab.setProperties(results.getMetaProperties());

            // set the log text
            java.io.FileInputStream ls=new java.io.FileInputStream(lFile);
            // Form feeds in the log become spaces before display.
            String logText=RSMUtils.getStreamString(ls,"UTF-8");
            m_log.getEditorPane().setReadOnly(true);
            m_log.getEditorPane().setLineNumbers(false);
            logText=logText.replace('\f',' ');
            m_log.getEditor().setText(logText);
            String error=getSASErrorText();
            String warning=getSASWarningText();

            // An error marker anywhere in the log, or a non-zero return code, gives the Log tab
            // the error icon; the marker test is case-sensitive here while the later search is
            // not.
            if(logText.indexOf(error)!=-1||sysrc!=0){
                toolBar.setItemsState("next",true);
                toolBar.setItemsState("prev",true);
                menuBar.setItemsState("next",true);
                menuBar.setItemsState("prev",true);

                m_tabbed_pane.setIconAt(0,errors);
                if(logText.indexOf(error)!=-1){
                    //prefer an error to a warning
                    m_search_term=error;
                }
                else{
                    // With a non-zero return code but no error marker, the search falls back to
                    // the warning marker even if the log has none, and find next then just beeps.
                    m_search_term=warning;
                }

                m_log.getEditorPane().setCaretPosition(0); 

            }
            else if(logText.indexOf(warning)!=-1) {
                // Warnings alone enable find next and previous and give the Log tab the warning
                // icon.
                toolBar.setItemsState("next",true);
                toolBar.setItemsState("prev",true);
                menuBar.setItemsState("next",true);
                menuBar.setItemsState("prev",true);
                m_tabbed_pane.setIconAt(0,warnings);
                m_search_term=warning;

                // start the search for the warning at the top of the log
                m_log.getEditorPane().setCaretPosition(0); 
            }

            else {
                // A clean log clears the search term, disables navigation and puts the caret at
                // the end of the log.
                m_search_term=null;

                toolBar.setItemsState("next",false);
                toolBar.setItemsState("prev",false);
                menuBar.setItemsState("next",false);
                menuBar.setItemsState("prev",false);
                m_tabbed_pane.setIconAt(0,success);

                // no error or warning term: show the end of the log
                m_log.getEditorPane().setCaretPosition(m_log.  getEditorPane().getDocument().getLength());
            }

            // Positions from the document follow edits; it is reset to the start of the log on
            // every run before the first match is selected from the caret at 0.
            m_self.searchStartPosition=m_self.m_log.getEditorPane().getDocument().createPosition(0);
            m_self.doFindNext();


            // The compiled view is refreshed with the target used for this run.
            updateCompiledCode();

            m_tabbed_pane.invalidate();
            m_tabbed_pane.repaint();
        } 
        catch (Exception e) {
            // the exception dialog blocks, so turn off the busy cursor first
            setBusy(false);
            ClientUtils.postExceptionDialog(this, e);
        }

    }

    /**
     * Each edit-menu item mirrors what the main editor allows at this moment; menu and toolbar
     * items share these names.
     */
    public void setMenuStates() {
        setUndoState(canUndo());
        setPasteState(canPaste());
        setCopyState(canCopy());
        setCutState(canCut());
    }

    public void setUndoState(boolean enabled) {
        toolBar.setItemsState("undo", enabled);
        menuBar.setItemsState("undo", enabled);
    }

    public void setPasteState(boolean enabled) {
        toolBar.setItemsState("paste", enabled);
        menuBar.setItemsState("paste", enabled);
    }

    public void setCopyState(boolean enabled) {
        toolBar.setItemsState("copy", enabled);
        menuBar.setItemsState("copy", enabled);
    }

    /**
     * "ie" is the test-in-browser item in both the toolbar and the menu bar.
     */
    public void setTestInBrowserState(boolean enabled) {
        toolBar.setItemsState("ie", enabled);
        menuBar.setItemsState("ie", enabled);
    }

    public void setCutState(boolean enabled) {
        toolBar.setItemsState("cut", enabled);
        menuBar.setItemsState("cut", enabled);
    }

    public JTextField getStatusLine() {
        return status;
    }

    public boolean canUndo() {
        boolean value = m_editor.canUndo();
        return value;
    }

    public boolean canCut() {
        return m_editor.canCut();
    }

    public boolean canPaste() {
        return m_editor.canPaste();
    }

    public boolean canCopy() {
        return m_editor.canCopy();
    }

    /**
     * Returns true at once when the text equals m_prev_code. Otherwise it asks whether to save;
     * Cancel returns false, and closing the dialog returns CLOSED_OPTION, which is handled like No
     * and lets the window close without saving. Yes validates and uploads the code, returning
     * false if either step fails so the window stays open.
     */
    public boolean exitConfirmation(boolean showCancel) {
        String curCode=m_editor.getText();

        if(curCode.equals(m_prev_code)){
            return true;
        }
        int sel=-1;
        if(showCancel){
            sel = JOptionPane.showConfirmDialog(this,
                m_bundle.getString("ConfirmSave.txt"),
                m_bundle.getString("SASJobTit2.txt"),
                JOptionPane.YES_NO_CANCEL_OPTION, 
                JOptionPane.QUESTION_MESSAGE);
        }
        else{
            //hide cancel
            sel = JOptionPane.showConfirmDialog(
                this,
                m_bundle.getString("ConfirmSave.txt"),
                m_bundle.getString("SASJobTit2.txt"),
                JOptionPane.YES_NO_OPTION, 
                JOptionPane.QUESTION_MESSAGE);
        }

        if(sel==JOptionPane.CANCEL_OPTION){
            return(false);
        }

        if(sel==JOptionPane.YES_OPTION){
            if(!validateSASJobParameters())return(false);
            try{

                File f = writeToFile();
                java.io.FileInputStream fs=new java.io.FileInputStream(f);
                RSMStream rs = new RSMStreamImpl(fs);
                m_server.getSASManager().updateSASJob(m_sas_job, rs);
            }
            catch(Exception e){
                ClientUtils.postExceptionDialog(this, e);
                return(false);
            }
        }
        return(true);
    }

    public Preferences getPreferences() {
        return m_prefs;
    }


    public RSMServer  getServer(){
        return m_server;
    }

    public void close() {
        ClientUtils.exitCheck();
    }

    
    /**
     * Does nothing while a menu of the menu bar is selected or the focus owner is a JRootPane.
     * Otherwise it stores both divider positions for the next window, ignoring preference errors,
     * hides the frame and disposes it.
     */
    public void dispose() {
        if (menuBar.isSelected())return;
        
       FocusManager mgr = null;
       mgr = FocusManager.getCurrentManager();
       if (mgr.getFocusOwner() instanceof JRootPane)
           return;
  
        try {
            m_prefs.putInt("saseditor.splithwidth", m_top_pane.getDividerLocation() );
            m_prefs.putInt("saseditor.splitvwidth", m_split_pane.getDividerLocation());
        }
        catch (Exception e){
        }
        setVisible(false);
        super.dispose();
    }

    public void undoableEditHappened(UndoableEditEvent e) {
        setMenuStates();
    }

    /**
     * Writes the full document text to a UTF-8 temp file ending in ".sas", deleted when the
     * process exits; save and exit confirmation both upload through this file.
     */
    private File writeToFile() throws Exception {
        File f = File.createTempFile("rsm_code", ".sas");
        f.deleteOnExit();
        OutputStreamWriter w =
            new OutputStreamWriter(
        		new FileOutputStream(f), "UTF-8");
        PrintWriter out = new PrintWriter(w);
        Document doc = m_editor.getDocument();
        String text = doc.getText(0, doc.getLength());       
        out.write(text);
        w.close();
        out.close();
        return f;
    }

    public void setNums(int caretPos){
        Document doc = m_editor.getDocument();
        Element root = doc.getDefaultRootElement();
        if (root != null) {
            int currentLine = root.getElementIndex(caretPos) + 1;
            setLineNumber(currentLine);
            Element ele = root.getElement(currentLine - 1);

            if (ele != null) {
                int idx = ele.getStartOffset();

                int currentColumn = caretPos - idx + 1;
                setColumnNumber(currentColumn);
            }
            else {
                setColumnNumber(0);
            }
        }
        else {
            setLineNumber(0);
            setColumnNumber(0);
        }
    }


   public RSMSASJob getAdapterJob(){
        return m_sas_job;
    }

    /**
     * Scans every open frame for a visible editor whose job path equals the given job's path
     * exactly, returning the first one found or null.
     */
    public static SASCodeEditor getCodeEditor(RSMSASJob job){
        //let's obtain the code editor opened with the same job path.
        System.gc();
        java.awt.Frame[] frames = java.awt.Frame.getFrames();
        for (int i = 0; i < frames.length; ++i){
        if (frames[i] instanceof SASCodeEditor){
            SASCodeEditor ce = (SASCodeEditor) frames[i];
            if (ce.isVisible() && ce.getAdapterJob().getJobPath().equals(job.getJobPath())){
                return ce;
            }
        }
        }
        return null;
    }

    /**
     * Fired for every caret move in the main editor, including selection changes, which is why
     * copy and cut states are refreshed here.
     */
    public void caretUpdate(CaretEvent ce){
        setMenuStates();
        setNums(ce.getDot());
    }


    /**
     * Asks the server to compile the editor text for the current target with empty properties and
     * shows the result read-only with line numbers; server errors go to the caller.
     */
    public void updateCompiledCode() throws Exception {

        m_target = m_target_tab.getTarget();
        String sasCode = m_server.getSASManager().getCompiledCode(m_editor.getText(), m_target, new Properties());

        m_compiled_tab.getEditorPane().setText(sasCode);
        m_compiled_tab.getEditor().SetReadOnly(true);
        m_compiled_tab.getEditor().setLineNumbers(true, false);

    }

    public XMLMenuBar getXMLMenuBar(){
        return menuBar;
    }
    public XMLToolBar getXMLToolBar(){
        return toolBar;
    }

    /**
     * Called from the page-setup thread after its dialog closes.
     */
    protected void reinit(){
        m_self.m_compiled_tab.refresh();
        m_self.m_log.refresh();
        m_tabbed_pane.invalidate();
        m_tabbed_pane.repaint();

    }

    /**
     * Searching the log for the current error or warning term.
     */

    JTextComponent textComponent=null;
    /**
     * Direction of the next log search: true searches forward, false backward.
     */
    private boolean m_search_down = true;
    /**
     * Always searches the log pane, not the code editor, for m_search_term, forward from the
     * current selection.
     */
    public void doFindNext(){
        m_search_down=true;
        textComponent=m_log.getEditorPane();
        processFindNext();
        this.textComponent.invalidate();
        this.textComponent.repaint();
        this.m_log.invalidate();
        this.m_log.repaint();

    }

    /**
     * Same as doFindNext but searches backward from the selection start.
     */
    public void doFindPrev(){
        m_search_down=false;
        textComponent=m_log.getEditorPane();
        processFindNext();
        this.textComponent.invalidate();
        this.textComponent.repaint();
        this.m_log.invalidate();
        this.m_log.repaint();

    }
    /**
     * With this false, searchFor returns every match it finds.
     */
    private boolean searchWrap = false;

    /**
     * Set at the start of the log by every run; before any run m_search_term is null, so the
     * search returns before this is read.
     */
    private Position searchStartPosition;
    private boolean searchDown(){
        return m_search_down;
    }

    /**
     * Lowercases the log text and the term, so matching ignores case. When the current selection
     * already is the term, the start moves one place in the search direction so the same hit is
     * not found again. For log "x ERROR: a ERROR: b" with "ERROR:" selected at 2, next searches
     * from 3 and selects 11, while previous searches from 1, finds nothing and beeps.
     */
    private boolean processFindNext(){
        if(m_search_term==null)return false;
        String needle = m_search_term;
        String haystack = null;
        Document doc = this.textComponent.getDocument();
        try{
            haystack = doc.getText(0,doc.getLength());
        }
        catch(Exception e){
            return false;
        }
        int offset = this.textComponent.getSelectionStart();
        String selectedText = this.textComponent.getSelectedText();
        // The selection collapses to its start first, so a failed search leaves just the caret
        // there.
        this.textComponent.setSelectionEnd(offset);
        haystack = haystack.toLowerCase();
        needle  = needle.  toLowerCase();
        if (needle.equalsIgnoreCase(selectedText)){
            if(searchDown()){
                offset++;
            }
            else{
                offset--;
            }
        }

        int result = searchFor(needle, haystack, offset);

        if (result ==  -1) {
            this.getToolkit().beep();
            return false;
        }
        this.textComponent.setSelectionStart(result);
        this.textComponent.setSelectionEnd(result + needle.length());
        return true;
    }

    /**
     * Forward uses indexOf from the offset, backward uses lastIndexOf; after a match, wrapResult
     * compares it with the search start position, and that only turns a match into -1 when
     * searchWrap is true.
     */
    private int searchFor(String needle, String haystack, int offset) {
        int result;
        if (searchDown()) {
            result = haystack.indexOf(needle, offset);
        } else {
            result = haystack.lastIndexOf(needle, offset);
        }
        if (result ==  -1) {
            return result;
        }
        //If Wrap is enabled keep track if we started where we came.
        int wrapResult;
        if (searchDown()) {
            wrapResult = result - this.searchStartPosition.getOffset();
        } else {
            wrapResult = this.searchStartPosition.getOffset() - result - 1;
        }
        if (searchWrap && wrapResult >= 0) {
            return -1;
        }
        return result;
    }


    private boolean containsJavaGraphs(File f)throws Exception{
        java.io.FileInputStream in = new java.io.FileInputStream(f);
        int size = Integer.parseInt(java.lang.System.getProperties().getProperty("sem.buffer_size", "20480"));
        byte[] buffer = new byte[size];
        int i=0;
        i = in.read(buffer);
        try{
            while (i != -1) {
                String s = new String(buffer, "UTF-8");
                if(s.indexOf("x-java-applet;version=1.4")!=-1)return(true);
                i = in.read(buffer);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        in.close();
        return(false);
    }
    private boolean containsActiveXGraphs(File f)throws Exception{
        java.io.FileInputStream in = new java.io.FileInputStream(f);
        int size = Integer.parseInt(java.lang.System.getProperties().getProperty("sem.buffer_size", "20480"));
        byte[] buffer = new byte[size];
        int i=0;
        i = in.read(buffer);
        try{
            while (i != -1) {
                String s = new String(buffer, "UTF-8");
                if(s.indexOf("<OBJECT")!=-1 && s.indexOf("CLSID:")!=-1)return(true);
                i = in.read(buffer);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        in.close();
        return(false);
    }

    //////////////////////////////////////////////////////////////////////////////

    Properties m_sas_lcl_props=null;
    /**
     * Help objects are shared by every editor window and created once, on first use.
     */
    private static SASJavaHelp sasJH = null;
    private static DefaultHelpBroker helpBroker = null;

    ////////////////////////////////////////////////////////////////////////////////
    private String getSASErrorText(){
        // Marker the run checks in the log text and the search looks for.
        return "ERROR:";
    }

    ////////////////////////////////////////////////////////////////////////////////
    private String getSASWarningText(){
        return "WARNING:";
    }

    ////////////////////////////////////////////////////////////////////////////////
    private class ExternalHelpThread extends Thread {
        String m_help_url=null;
        public ExternalHelpThread(String url){
            m_help_url=url;
        }
        public void run() {
            try {
                if (m_help_url != null) {
                    SASCodeEditor.openInBrowser(m_help_url);
                }
            }
            catch (Exception ex) {
                ClientUtils.postExceptionDialog(status, ex);
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////////
    private class ExternalBrowserThread extends Thread {
        public void run() {
            try {
                if (m_current_url != null) {
                    SASCodeEditor.openInBrowser(m_current_url);
                }
            }
            catch (Exception ex) {
                ClientUtils.postExceptionDialog(m_top_pane, ex);
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////////
    public static void openInBrowser(String url) throws Exception {
        try {
            String command = Message.format(getBrowserCommand(), url);
            Runtime.getRuntime().exec(command);
        }
        catch (Exception e) {
            throw e;
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////
    public static String getBrowserCommand(){
        // Template whose {0} is replaced by the URL, in quotes, in openInBrowser.
        return "explorer \"{0}\"";
    }
    /////////////////////////////////////////////////////////////////////////
    public String getTargetKey() {
        // Preference key for the last target, server name plus job type, for example
        // "srv1_5099_adhoc".
        return m_server_name + "_" + m_sas_job.getJobType();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    private static void showHelp(String context, String javaHelp, Component child) {
        // The help window is tied to the parent dialog of the given component. The help object is
        // built from the first product name it receives and reused for later calls; an empty topic
        // shows the "about" topic.
        Dialog parent=ClientUtils.getParentDialog(child);
        if (sasJH == null) {
            sasJH = new SASJavaHelp(javaHelp);
        }

        sasJH.setActivationWindow(parent);

        helpBroker = sasJH.getDefaultHelpBroker();
        helpBroker.setActivationWindow(parent);
        if ((context.length() !=  0) &&  (context !=  "")) {
            sasJH.showContext(context);
        }
        else{
            sasJH.showContext("about");
        }
        helpBroker.setDisplayed(true);
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    public void setBusy(boolean busy) {
        // The cursor is first reset with Utils.setCursor, then set through ClientUtils to the wait
        // cursor while busy or to null afterwards.
        Cursor c=null;
        Utils.setCursor(this, c);

        if (busy) {
            c=new Cursor(Cursor.WAIT_CURSOR);
        }
        else {
            c=null;
        }
        /**
         * only change the cursor; the frame stays enabled while busy.
         */
        ClientUtils.setCursor(this, c);
    }
    //////////////////////////////////////////////////////////////////////////////////////
}
