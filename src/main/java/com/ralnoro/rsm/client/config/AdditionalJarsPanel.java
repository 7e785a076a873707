package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.visuals.common.ClientFileChooser;
import com.ralnoro.visuals.common.FileTypeFilter;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Title: RSM Client<p>
 *
 * Description: RSM Configuration Dialog - Additional Jars Panel<p>
 */

public class AdditionalJarsPanel
    extends WAPropertyTab
    implements ActionListener, ListSelectionListener {
    private static final long serialVersionUID = 1L;

    /**
    * this is our main panel
    */
    private JPanel m_panel;
    /**
    * the title label for the panel
    */
    private JLabel m_header;
    /**
    * The description for the panel
    */
    private JLabel m_description;
    /**
    * The separator
    */
    private JSeparator m_separator;
    /**
    * The jar file portion label
    */
    private JLabel m_jarLabel;
    /**
    * The list of jars
    */
    private JList m_jarList;
    /**
    * The add jar button
    */
    private JButton addJar_button;
    /**
    * The remove button
    */
    private JButton remove_button;
    /**
    * the scroll pane for our jar list
    */
    private JScrollPane scrollPane;
    // item icon of jar
    private ImageIcon jarIcon = null;

    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
    private RSMConfigWizard m_wizard;
    private Vector jarVector = new Vector();
    private boolean restartThisPuppy = false;
    private boolean DEBUG = false;

    /**
    * Constructor
    *
    * @param wizard RSMConfigWizard
    */
    public AdditionalJarsPanel(RSMConfigWizard wizard) {
        // If the icon cannot be loaded the exception is ignored and jarIcon stays null, so list
        // entries are drawn as text only.
        try {
            jarIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/JARFile.gif"));
        }
        catch (Exception exc) {
        }

        m_wizard = wizard;
        initialize();
        layoutWidgets();
    }

    /**
    * Creates the components and adds them to the layout
    */
    protected void initialize() {
        m_panel = new JPanel();
        // create the components

        m_header = new JLabel(m_bundle.getString("JarHeader.txt"));
        m_description = new JLabel(m_bundle.getString("JarDescription.txt"));
        m_separator = new JSeparator();
        m_jarLabel = new JLabel(m_bundle.getString("Jar.txt"));
        // The list reads jarVector directly, so changes made by populateJarList appear in the list
        // without building a new model.
        m_jarList = new JList(jarVector);
        // set our custom list renderer
        m_jarList.setCellRenderer(new MyRenderer());
        scrollPane = new JScrollPane(m_jarList);
        scrollPane.setPreferredSize(new Dimension(375, 225));
        m_jarList.addListSelectionListener(this);
        addJar_button = new JButton(m_bundle.getString("AddJar.txt"));
        addJar_button.addActionListener(this);
        remove_button = new JButton(m_bundle.getString("Remove.txt"));
        remove_button.addActionListener(this);

        populateJarList();
    }

    /**
     * Rebuilds the list from the jars directory, which holds the real list of jars. Only file
     * names are kept; remove and validateData rebuild each path by joining the name onto a
     * directory. If listFiles returns null, the vector is left empty.
     */
    private void populateJarList() {
        jarVector.clear();
        //create an array list of file objects from the data/jars directory
        File jarDir = RSMUtils.getJarsDir();
        File jars[] = jarDir.listFiles();
        if (jars != null) {
            for (int i = 0; i < jars.length; i++) {
                jarVector.add(jars[i].getName());
            }
            //sort the array
            Collections.sort(jarVector);
            // Changing the shared vector sends no list events, so the list has to be told to
            // refresh.
            m_jarList.updateUI();
        }

        // clear any selection and force the update of the remove state
        m_jarList.getSelectionModel().clearSelection();
        // valueChanged ignores its event, so null is allowed. It is called directly because
        // clearing an empty selection may send no event, and the Remove button would then keep its
        // old state.
        valueChanged(null);
    }

    /**
    * Lays out the widget(s) on this panel
    */
    protected void layoutWidgets() {
        // The header, separator, description and jar label each fill one row across three columns.
        // The scroll pane sits in column 0 under them, spanning two rows, and the button panel
        // sits beside it in column 1.
        GridBagConstraints c = new GridBagConstraints();
        m_panel.setLayout(new GridBagLayout());

        // X values for the column positions
        final int label_col = 0;

        // Y values for the rows
        int field_row = 0;
        final double expand_wt = 10.;
        final double non_expand_wt = 1.;
        // A near-zero vertical weight keeps the text rows from taking extra height when the panel
        // grows.
        final double narrow_wt = 0.0001;

        final int label_width = 1;
        final int non_expand_width = 3;
        final int general_height = 1;
        final int expand_height = 2;

        final int large_inset = 30;
        final int normal_inset = 20;
        final int small_inset = 10;
        final int no_inset = 0;

        // header
        c.weightx = non_expand_wt;
        c.gridx = label_col;
        c.gridy = field_row;
        c.gridwidth = non_expand_width;
        c.gridheight = general_height;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = narrow_wt;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(normal_inset, large_inset, small_inset, normal_inset);
        c.weightx = non_expand_wt;
        m_panel.add(m_header, c);
        field_row++;

        // separator
        c.gridx = label_col;
        c.gridy = field_row;
        c.gridwidth = non_expand_width;
        c.gridheight = general_height;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = narrow_wt;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(small_inset, large_inset, small_inset, normal_inset);
        c.weightx = non_expand_wt;
        m_panel.add(m_separator, c);
        field_row++;

        // description
        c.gridx = label_col;
        c.gridy = field_row;
        c.gridwidth = non_expand_width;
        c.gridheight = general_height;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = narrow_wt;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(small_inset, large_inset, small_inset, normal_inset);
        c.weightx = non_expand_wt;
        m_panel.add(m_description, c);
        field_row++;

        // jar label
        c.gridx = label_col;
        c.gridy = field_row;
        c.gridwidth = non_expand_width;
        c.gridheight = general_height;
        c.anchor = GridBagConstraints.WEST;
        // Gives the label a weight of 10.0 / 10 = 1.0, a tenth of the list's vertical share.
        c.weighty = expand_wt / 10;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(small_inset, large_inset, small_inset, normal_inset);
        c.weightx = non_expand_wt;
        m_panel.add(m_jarLabel, c);
        field_row++;

        // jar list scrollpane
        c.gridx = label_col;
        c.gridy = field_row;
        c.gridwidth = label_width;
        c.gridheight = expand_height;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = expand_wt;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(small_inset, large_inset, small_inset, no_inset);
        // A horizontal weight of 10 against the buttons' 1 gives the list most of the extra width.
        c.weightx = expand_wt;
        m_panel.add(scrollPane, c);

        // add and remove buttons
        GridLayout gl = new GridLayout(2, 1);

        gl.setHgap(normal_inset);
        gl.setVgap(normal_inset);
        JPanel stuffPanel = new JPanel(gl);
        stuffPanel.add(addJar_button);
        stuffPanel.add(remove_button);

        c.gridx = label_col + 1;
        c.gridy = field_row;
        // This is 1, so the button panel takes a single column.
        c.gridwidth = general_height;
        c.gridheight = general_height;
        c.anchor = GridBagConstraints.NORTH;
        c.weighty = expand_wt;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(normal_inset, large_inset, small_inset, normal_inset);
        c.weightx = non_expand_wt;
        m_panel.add(stuffPanel, c);

        m_panel.setSize(new Dimension(600, 450));
        m_panel.setPreferredSize(new Dimension(600, 450));

        add(m_panel);

        // disable our remove button initially
        remove_button.setEnabled(false);
    }

    /**
     * Remove is enabled only while at least one entry is selected.
     */
    private void setRemoveButtonState() {
        int idx[] = m_jarList.getSelectedIndices();
        if (idx.length == 0) {
            remove_button.setEnabled(false);
        }
        else {
            remove_button.setEnabled(true);
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        setRemoveButtonState();
    }

    /**
    * Required by WAPropertyTab but not used in this implementation.
    */
    @Override
    public void onNext() {
    }

    /**
    * Action Listener implementation
    */
    public void actionPerformed(ActionEvent e) {
        String f;

        Object obj = e.getSource();

        if (obj == addJar_button) {
            int returnVal = JFileChooser.CANCEL_OPTION;
            String uFile = null;
            FileTypeFilter filter = new FileTypeFilter("jar");
            FileTypeFilter filter2 = new FileTypeFilter("class");
            JFileChooser chooser = new ClientFileChooser(this);
            // Turning off "all files" limits the choice to .jar and .class files, with .jar
            // selected first. Several files can be picked at once.
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.addChoosableFileFilter(filter2);
            chooser.addChoosableFileFilter(filter);
            chooser.setFileFilter(filter);
            chooser.setMultiSelectionEnabled(true);
            returnVal = chooser.showOpenDialog(m_wizard);

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                // we have been added - force config.
                restartThisPuppy = true;
                File file[] = chooser.getSelectedFiles();
                for (int i = 0; i < file.length; i++) {
                    File f1 = file[i];
                    uFile = f1.getPath();
                    if (uFile != null) {
                        try (FileInputStream is = new FileInputStream(uFile)) {
                            File cd = RSMUtils.getJarsDir();
                            // The file is copied into the jars directory under its own name, so a
                            // file already there with that name is overwritten.
                            String of = RSMUtils.joinPath(cd.getAbsolutePath(), f1.getName());
                            try (FileOutputStream os = new FileOutputStream(of)) {
                                RSMUtils.copyStream(is, os);
                            }
                        }
                        catch (Exception ouch) {
                            // A failed copy is reported and the loop moves on to the next selected
                            // file.
                            ClientUtils.postExceptionDialog(this, ouch);
                        }
                    }
                }
                //refresh the list
                populateJarList();
            }
        }

        // Each selected name is deleted from both the jars directory and the lib directory. The
        // list is then rebuilt from the jars directory, so an entry whose delete failed stays in
        // the list.
        if (obj == remove_button) {
            int[] idx = m_jarList.getSelectedIndices();

            /*
             * delete files in the direction of high index to
             * lower index (from the bottom list in the dialog).
             *
             * The list is currently sorted in ascending order, so
             * this will delete them from the end to the beginning
             */
            for (int i = idx.length - 1; i > -1; i--) {
                // jarVector is not changed until populateJarList runs, so the indices stay valid
                // whatever order the files are deleted in.
                f = jarVector.get(idx[i]).toString();

                File jd = RSMUtils.getJarsDir();
                String p1 = RSMUtils.joinPath(jd.getAbsolutePath(), f);
                File df = new File(p1);

                boolean deletedFromJarsDir = df.delete();
                if (DEBUG) {
                    if (deletedFromJarsDir) {
                        System.out.println("deleted " + df.toString() + " from jars dir");
                    }
                    else {
                        System.out.println("This file " + df.toString() + " not delete from jars dir");
                    }
                }

                // try to delete the file from lib

                jd = RSMUtils.getLibDir();
                p1 = RSMUtils.joinPath(jd.getAbsolutePath(), f);
                df = new File(p1);
                try {
                    // File.delete returns false rather than throwing when the file is missing, for
                    // example a jar that was never copied into lib.
                    boolean deletedFromLibDir = df.delete();
                    if (DEBUG) {
                        if (deletedFromLibDir) {
                            System.out.println("deleted " + df.toString() + " from lib dir");
                        }
                        else {
                            System.out.println("This file " + df.toString() + " not delete from lib dir");
                        }
                    }
                }
                catch (Exception ex) {
                    System.out.println(ex.getMessage()); // Just let us know exception stuff
                }
            }
            //refresh the list
            populateJarList();
        }
    }

    /**
     * Copies the jars in the data/jars dir into the lib dir, so that
     * they are in both places, and offers a restart when new jars were copied.
     *
     * @return true if at least one jar is listed and no error occurred.
     */

    @Override
    public boolean validateData() {
        // see if there was at least one jar in the list
        int size = m_jarList.getModel().getSize();
        // An empty list blocks the page; at least one jar is required.
        if (size <= 0) {
            Object[] options = new Object[1];
            options[0] = new String(m_bundle.getString("OK.txt"));
            JOptionPane.showOptionDialog(
                m_wizard,
                m_bundle.getString("AdditionalJarsPanel.NoJarsAdded.txt"),
                ClientUtils.errorString(),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null,
                options,
                options[0]);
            return false;
        }

        //do we need to copy any new jars to the lib dir?
        boolean newJars = false;
        try {
            String f;
            for (int i = 0; i < size; i++) {
                f = m_jarList.getModel().getElementAt(i).toString();

                // site local jar directory
                File jd = RSMUtils.getJarsDir();
                // lib directory the jar is copied to
                File ld = RSMUtils.getLibDir();

                // look for this jar in "lib"
                String vp = RSMUtils.joinPath(ld.getAbsolutePath(), f);
                File vf = new File(vp);
                // A jar is copied only if lib lacks it, or if anything was added while this panel
                // was open.
                if (vf.exists() && restartThisPuppy == false) {
                    // we already have it,
                    // no restart required
                }
                else { // we did not find the destination jar or jars were added
                    newJars = true;
                    // copy the jar into lib
                    File fspec = new File(RSMUtils.joinPath(jd.getAbsolutePath(), f));
                    try (FileInputStream is = new FileInputStream(fspec)) {
                        String of;
                        File cd = RSMUtils.getLibDir();
                        of = RSMUtils.joinPath(cd.getAbsolutePath(), fspec.getName());
                        try (FileOutputStream os = new FileOutputStream(of)) {
                            RSMUtils.copyStream(is, os);
                        }
                    }
                }
            }
            // The prompt appears only when something was copied into lib in this call.
            if (newJars) {
                Object[] options = new Object[2];
                options[0] = new String(m_bundle.getString("Yes.txt"));
                options[1] = new String(m_bundle.getString("No.txt"));
                String msg = m_bundle.getString("Config.NewJars.txt");
                int n = JOptionPane.showOptionDialog(
                    m_wizard,
                    msg,
                    ClientUtils.warningString(),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);

                if (n == JOptionPane.YES_OPTION) {
                    File home = RSMUtils.getAppHome();
                    // The Windows script is used if it exists in the app home; otherwise the unix
                    // sconfig script is used. Both are started with -internal.
                    String rsexe = RSMUtils.joinPath(home.getAbsolutePath(), "rsexe.cmd");
                    File exeFile = new File(rsexe);
                    // see if this exists for windows
                    if (!exeFile.exists()) {
                        // see if this exists for unix
                        rsexe = RSMUtils.joinPath(home.getAbsolutePath(), "sconfig");
                        rsexe += " -internal";
                    }
                    else {
                        rsexe = "\"" + rsexe + "\" " + " com.ralnoro.rsm.client.config.RSMConfigWizard -internal";
                    }
                    // The new process is started before this one exits. If exec throws, the catch
                    // below returns false and the application keeps running.
                    Runtime.getRuntime().exec(rsexe);
                    m_wizard.dispose();
                    m_wizard.getParent().setVisible(false);
                    // After a restart is chosen, validateData never returns.
                    System.exit(0);
                }
            }
        }
        catch (Exception e) {
            // Jars copied before the failure stay in lib.
            ClientUtils.postExceptionDialog(this, e);
            return false;
        }

        return true;
    }

    // custom list renderer that shows the jar icon for each entry
    private class MyRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
            label.setIcon(jarIcon);
            return label;
        }

    }

    // the help topic is the class name
    @Override
    public String getHelpTopic() {
        // The help topic is the fully qualified class name.
        return this.getClass().getName();
    }
}
