/*
 * Lets the user pick store locations for a planogram by narrowing a chain of combo boxes (cluster
 * set, cluster, store, department, area, section), then lists the matching sections that are
 * placed and not flagged deleted, and hands the selected rows, with a chosen planned set date, to
 * an assignment dialog. Every combo change arrives in actionPerformed, which rebuilds only the
 * combos below the changed one, in top-down order, because each populate method reads the
 * selection or Vector field that the level above has just filled. The Vector fields are the shared
 * state between those methods. With the masters box ticked, department, area and section lists
 * show their de-duplicated master objects instead. The retrieve button fills the table from the
 * most specific level that has a real selection.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.properties.RSMObjectProperties;
import com.ralnoro.rsm.client.swing.models.SectionAssModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAreaMaster;
import com.ralnoro.rsm.rmi.objects.RSMCluster;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDeptMaster;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.swing.visuals.CalendarDialog;
import com.ralnoro.swing.visuals.CalendarPanel;
import com.ralnoro.visuals.common.ClientDialog;
import com.ralnoro.visuals.common.ProgressDialog;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Non-modal dialog that is its own action and list-selection listener, so every button, combo and
 * checkbox event is told apart in actionPerformed by comparing the event source.
 */
public class AssignPlanogramDialog extends JDialog implements ActionListener, ListSelectionListener {

   private static final long serialVersionUID = 1L;
   private JLabel instructionLabel = null;
   private JButton assignmentsButton = null;
   private JButton doneButton = null;
   private JPanel buttonPanel = null;
   /**
    * Only the done button writes this, setting it to false. Because the dialog is non-modal, post
    * returns it straight after setVisible.
    */
   boolean okPressed = false;
   public static Preferences m_prefs = Preferences.userNodeForPackage(AssignPlanogramDialog.class);

   /**
    * Every label and title below is looked up in this bundle by key. A key that is not there makes
    * getString throw MissingResourceException while the dialog is being built.
    */
   private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
   JFrame parent = null;
   private RSMServer m_server = null;
   RSMPlanogram m_planogram = null;
   JPanel locationPanel = null;
   JLabel clusterSetLabel = null;
   JComboBox clusterSetCombo = null;
   JLabel clusterLabel = null;
   JComboBox clusterCombo = null;
   JLabel storeLabel = null;
   JComboBox storeCombo = null;
   JCheckBox masters = null;
   JLabel deptLabel = null;
   JComboBox deptCombo = null;
   JLabel areaLabel = null;
   JComboBox areaCombo = null;
   JLabel sectionLabel = null;
   JComboBox sectionCombo = null;
   JButton retrieveButton = null;
   JPanel sectionPanel = null;
   JScrollPane scrollPane = null;
   SectionAssModel sectionAssModel = null;
   JTable sectionTable = null;
   JLabel plannedSetDateLabel = null;
   JButton plannedSetDatePicked = null;
   JButton addButton = null;
   /**
    * Planned set date. It starts as the moment initComponents runs, is replaced only when the
    * calendar is confirmed, and the same value goes into every AssignmentCandidate built by the
    * add button.
    */
   Date dateChoice = null;
   /**
    * Used for the text of the date button, both for today's date at start-up and after each pick,
    * e.g. 03/07/2024.
    */
   DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
   /**
    * Department objects from the last populateDeptCombo run. In object mode a blank string sits at
    * index 0, so readers such as populateAreaCombo skip anything that is not an RSMDept.
    */
   Vector depts = new Vector();
   Vector deptMasters = new Vector();
   /**
    * Areas from the last populateAreaCombo. populateSectionCombo walks this list when no area is
    * chosen, skipping the blank entry by its instanceof check.
    */
   Vector areas = new Vector();
   Vector areaMasters = new Vector();
   /**
    * Sections found by populateSectionCombo. The master lists next to these three fields are
    * cleared and refilled by the retrieve...Masters helpers, which append to them and hand the
    * same Vector back.
    */
   Vector sections = new Vector();
   Vector sectionMasters = new Vector();
   /**
    * Filled only by populateStoreCombo (all stores, or one cluster's stores) and read by
    * areaInStores and sectionInStores when no single store is chosen. The population methods for a
    * cluster set build local lists with the same name and leave this field alone.
    */
   Vector stores = new Vector();

   /**
    * The parent must be non-null, since its location and size are read to centre the dialog. Any
    * failure thrown while building the dialog leaves through the declared Exception.
    */
   public AssignPlanogramDialog(JFrame parent, RSMServer server, RSMPlanogram planogram) throws Exception {
      super(parent);
      setModal(false);
      this.parent = parent;
      this.m_server = server;
      this.m_planogram = planogram;
      initComponents();
      // Enter triggers View Assignments. This must come after initComponents, which is what
      // creates the button.
      getRootPane().setDefaultButton(assignmentsButton);
      setResizable(false);
      // Runs after initComponents so that the Escape handler reaches every component that exists
      // by now. Components created later do not get it.
      addKeyListeners(this, new cKeyHandler());
      setPreferredSize(new Dimension(900, 500));
      pack();
      Point start = parent.getLocation();
      Dimension screen_size = parent.getSize();
      Dimension our_size = getSize();
      // Centres on the parent. Example: parent at (100, 50) sized 1200x800 and dialog packed to
      // 900x500 gives x = 100 + 600 - 450 = 250 and y = 50 + 400 - 250 = 200.
      setLocation(start.x + (screen_size.width / 2) - (our_size.width / 2),
            start.y + (screen_size.height / 2) - (our_size.height / 2));
   }

   /**
    * Builds the location panel on the left, the retrieved-sections panel on the right and the
    * button row along the bottom. It fills the cluster-set and store combos before any listener is
    * attached, so setting their models cannot fire actionPerformed halfway through construction.
    */
   private void initComponents() {
      GridBagConstraints gbc = new GridBagConstraints();
      setTitle(m_bundle.getString("AssignPlanogram.txt"));
      // Closing from the window frame disposes the dialog, rather than only hiding it as a JDialog
      // does by default.
      addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent evt) {
            dispose();
         }
      });

      String instructionText = "";
      // The planogram is shown as id and name joined by a dash, plus its version as text. For
      // example id 12, name Dairy and version 3 give the arguments "12-Dairy" and "3".
      instructionText = ClientUtils.formatMessage("AssignInstructions.fmt.txt",
            m_planogram.getId() + "-" + m_planogram.getName(), m_planogram.getVersion() + "");

      instructionLabel = new JLabel(instructionText);

      locationPanel = new JPanel();
      locationPanel.setLayout(new GridBagLayout());
      Border etched = BorderFactory.createEtchedBorder(BevelBorder.LOWERED);
      Border locBorder = BorderFactory.createTitledBorder(etched, m_bundle.getString("Locations.txt"));
      locationPanel.setBorder(locBorder);
      clusterSetLabel = new JLabel(m_bundle.getString("ClusterSetColon.txt"));
      clusterSetCombo = new JComboBox();
      // Filled before the size is read, so the shared combo height comes from this combo with its
      // content. Only the width is forced to 200.
      populateClusterSetCombo();
      Dimension combo_dim = clusterSetCombo.getPreferredSize();
      combo_dim.width = 200;
      clusterSetCombo.setPreferredSize(combo_dim);
      clusterLabel = new JLabel(m_bundle.getString("ClusterColon.txt"));
      clusterCombo = new JComboBox();
      // The cascade below the cluster set starts disabled. populateStoreCombo and the later event
      // branches enable each level once a level above holds a real object.
      clusterCombo.setEnabled(false);
      clusterCombo.setPreferredSize(combo_dim);
      storeLabel = new JLabel(m_bundle.getString("StoreColon.txt"));
      storeCombo = new JComboBox();
      storeCombo.setPreferredSize(combo_dim);

      masters = new JCheckBox(m_bundle.getString("RetrieveMasters.txt"));
      // The masters option stays disabled until a cluster or a store is selected.
      masters.setEnabled(false);

      deptLabel = new JLabel(m_bundle.getString("DepartmentColon.txt"));
      deptCombo = new JComboBox();
      deptCombo.setPreferredSize(combo_dim);
      deptCombo.setEnabled(false);
      areaLabel = new JLabel(m_bundle.getString("AreaColon.txt"));
      areaCombo = new JComboBox();
      areaCombo.setPreferredSize(combo_dim);
      areaCombo.setEnabled(false);
      sectionLabel = new JLabel(m_bundle.getString("SectionColon.txt"));
      sectionCombo = new JComboBox();
      sectionCombo.setPreferredSize(combo_dim);
      sectionCombo.setEnabled(false);
      retrieveButton = new JButton(m_bundle.getString("RetrieveLoc.txt"));

      int y = 0;
      int left_and_right_border_size = 10;
      // Labels get a 10-point outer margin on the left and combos get one on the right, with 5
      // points everywhere else, so each label/combo pair is framed by the wider margin.
      int _5_point_border_size = 5;

      // set up location panel
      y = 0;
      // The same constraints object is reused for every add, so any field not reset carries over.
      // Fill BOTH and anchor WEST apply to every row until the retrieve-button row changes them.
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, left_and_right_border_size, _5_point_border_size,
            _5_point_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      gbc.weightx = 1;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.WEST;
      locationPanel.add(clusterSetLabel, gbc);
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, _5_point_border_size, _5_point_border_size,
            left_and_right_border_size);
      gbc.gridx = 1;
      gbc.gridy = y;
      gbc.weightx = 1;
      locationPanel.add(clusterSetCombo, gbc);

      y = y + 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, left_and_right_border_size, _5_point_border_size,
            _5_point_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      gbc.weightx = 1;
      locationPanel.add(clusterLabel, gbc);
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, _5_point_border_size, _5_point_border_size,
            left_and_right_border_size);
      gbc.gridx = 1;
      gbc.gridy = y;
      gbc.weightx = 1;
      locationPanel.add(clusterCombo, gbc);

      y = y + 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, left_and_right_border_size, _5_point_border_size,
            _5_point_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      gbc.weightx = 1;
      locationPanel.add(storeLabel, gbc);
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, _5_point_border_size, _5_point_border_size,
            left_and_right_border_size);
      gbc.gridx = 1;
      gbc.gridy = y;
      gbc.weightx = 1;
      locationPanel.add(storeCombo, gbc);

      y = y + 1;
      // The masters checkbox spans both columns. Its weightx of 1 is carried over from the rows
      // above.
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, left_and_right_border_size, _5_point_border_size,
            left_and_right_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      locationPanel.add(masters, gbc);

      y = y + 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, left_and_right_border_size, _5_point_border_size,
            _5_point_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      gbc.weightx = 1;
      locationPanel.add(deptLabel, gbc);
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, _5_point_border_size, _5_point_border_size,
            left_and_right_border_size);
      gbc.gridx = 1;
      gbc.gridy = y;
      gbc.weightx = 1;
      locationPanel.add(deptCombo, gbc);

      y = y + 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, left_and_right_border_size, _5_point_border_size,
            _5_point_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      gbc.weightx = 1;
      locationPanel.add(areaLabel, gbc);
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, _5_point_border_size, _5_point_border_size,
            left_and_right_border_size);
      gbc.gridx = 1;
      gbc.gridy = y;
      gbc.weightx = 1;
      locationPanel.add(areaCombo, gbc);

      y = y + 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, left_and_right_border_size, _5_point_border_size,
            _5_point_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      gbc.weightx = 1;
      locationPanel.add(sectionLabel, gbc);
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, _5_point_border_size, _5_point_border_size,
            left_and_right_border_size);
      gbc.gridx = 1;
      gbc.gridy = y;
      gbc.weightx = 1;
      locationPanel.add(sectionCombo, gbc);

      y += 1;
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, left_and_right_border_size, _5_point_border_size,
            left_and_right_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      // The retrieve button keeps its natural size and sits centred under both columns. This
      // changes the fill and anchor for every later add that does not reset them.
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.CENTER;
      locationPanel.add(retrieveButton, gbc);

      // set up section panel
      sectionPanel = new JPanel();
      // Placeholder model so the table exists from the start. populateSectionTable replaces it
      // with a model built from the retrieved sections.
      sectionAssModel = new SectionAssModel(m_server);
      sectionTable = new JTable(sectionAssModel);
      scrollPane = new JScrollPane(sectionTable);
      scrollPane.setPreferredSize(new Dimension(325, 250));
      // Defaults the planned set date to today, and the date button shows that date as its text.
      dateChoice = new Date();
      String today = dateFormat.format(dateChoice);
      plannedSetDateLabel = new JLabel(m_bundle.getString("PlannedSetDateColon.txt"));
      plannedSetDatePicked = new JButton(today);
      addButton = new JButton(m_bundle.getString("AddDotDotDot.txt"));
      sectionPanel.setLayout(new GridBagLayout());
      Border sec_border = BorderFactory.createTitledBorder(etched, m_bundle.getString("RetrivedLocations.txt"));
      sectionPanel.setBorder(sec_border);

      JPanel datePanel = new JPanel();
      datePanel.add(plannedSetDateLabel);
      datePanel.add(plannedSetDatePicked);

      // layout sections panel
      y = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, left_and_right_border_size, _5_point_border_size,
            _5_point_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      // A weight of 100 against the add button's 1 gives the scroll pane about 100/101 of any
      // extra width in the section panel.
      gbc.weightx = 100;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.CENTER;
      sectionPanel.add(scrollPane, gbc);

      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(0, _5_point_border_size, 0, _5_point_border_size);
      gbc.gridx = 1;
      gbc.gridy = y;
      gbc.weightx = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.CENTER;
      sectionPanel.add(addButton, gbc);

      y += 1;
      // The date row spans both columns and is pinned top-left under the table, leaving the add
      // button alone in the right-hand column.
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, left_and_right_border_size, _5_point_border_size,
            _5_point_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      sectionPanel.add(datePanel, gbc);

      // set up button panel
      assignmentsButton = new JButton(m_bundle.getString("ViewAssignments.txt"));
      doneButton = new JButton(m_bundle.getString("Done.txt"));
      buttonPanel = new JPanel();
      Dimension ok_dim = assignmentsButton.getPreferredSize();
      Dimension cancel_dim = doneButton.getPreferredSize();
      // Gives both buttons the larger preferred size so they match. For example, widths 130 and 70
      // make the done button take the 130-wide dimension, including its height.
      if (ok_dim.getWidth() > cancel_dim.getWidth()) {
         doneButton.setPreferredSize(ok_dim);
      } else {
         assignmentsButton.setPreferredSize(cancel_dim);
      }
      // Right-aligned flow, together with the HORIZONTAL fill of the row below, keeps the two
      // buttons against the right edge.
      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(assignmentsButton);
      buttonPanel.add(doneButton);

      // Layout main panel
      getContentPane().setLayout(new GridBagLayout());

      y = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      // The instruction label spans both columns at the top, with a double bottom inset to
      // separate it from the panels.
      gbc.insets = new Insets(left_and_right_border_size, _5_point_border_size, _5_point_border_size * 2,
            left_and_right_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      getContentPane().add(instructionLabel, gbc);

      y += 1;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, _5_point_border_size, _5_point_border_size, _5_point_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      // The location and section panels share row 1 side by side, each filling its cell.
      getContentPane().add(locationPanel, gbc);
      gbc.fill = GridBagConstraints.BOTH;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(_5_point_border_size, _5_point_border_size, _5_point_border_size, _5_point_border_size);
      gbc.gridx = 1;
      gbc.gridy = y;
      getContentPane().add(sectionPanel, gbc);

      y += 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.SOUTH;
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      gbc.insets = new Insets(left_and_right_border_size + _5_point_border_size, _5_point_border_size,
            _5_point_border_size, _5_point_border_size);
      gbc.gridx = 0;
      gbc.gridy = y;
      getContentPane().add(buttonPanel, gbc);

      // At this point the cluster-set combo shows its blank entry and the cluster combo is empty,
      // so populateStoreCombo takes its all-stores branch and keeps the lower levels disabled.
      populateStoreCombo();
      clusterSetCombo.addActionListener(this);
      clusterCombo.addActionListener(this);
      storeCombo.addActionListener(this);
      deptCombo.addActionListener(this);
      areaCombo.addActionListener(this);
      masters.addActionListener(this);
      assignmentsButton.addActionListener(this);
      doneButton.addActionListener(this);
      addButton.addActionListener(this);
      retrieveButton.addActionListener(this);
      // Retrieve stays off until a cluster is chosen or departments are loaded, both of which
      // enable it.
      retrieveButton.setEnabled(false);
      plannedSetDatePicked.addActionListener(this);
      // The add button follows the table selection through valueChanged, so it is only usable
      // while rows are selected.
      sectionTable.getSelectionModel().addListSelectionListener(this);
      addButton.setEnabled(false);

      // A double left-click on the table opens property windows for the selected rows. Using
      // mousePressed with a click count of 2 means the first press has already updated the
      // selection.
      sectionTable.addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
               if (e.getClickCount() == 2) // double click
               {
                  showRSMObjectProperties();
               }
            }
         }
      });
   }

   /**
    * Show the properties windows for the selected sections.
    */
   public void showRSMObjectProperties() {
      String msg = m_bundle.getString("PropertyProgressTitle.txt");
      String tit = m_bundle.getString("PropertyProgressTitle.txt");
      // The same bundle key supplies both the progress message and its title.
      ProgressDialog m_OpRequestUI = new ProgressDialog(parent, msg);
      m_OpRequestUI.setTitle(tit);
      // Hide and then show the progress dialog if action takes longer than .333 seconds
      m_OpRequestUI.setDelayBeforeProgressCancelDialog(333);
      Object[] plist = new Object[1];
      plist[0] = (Object) m_OpRequestUI;
      // The method to run is passed by name as a string, with the progress dialog itself as the
      // only argument, so the name and parameter list of showRSMObjectPropertiesImmediate must
      // stay in step with this call.
      m_OpRequestUI.exec(this, "showRSMObjectPropertiesImmediate", plist);
   }

   /**
    * Show the properties windows for the selected sections.
    */
   public void showRSMObjectPropertiesImmediate(ProgressDialog pdlg) {
      try {
         String moniker = "";
         int[] selected_rows = new int[0];
         if (sectionTable != null) {
            selected_rows = sectionTable.getSelectedRows();
         }
         ClientDialog[] pdlgs = new ClientDialog[selected_rows.length];
         for (int j = 0; j < selected_rows.length; j++) {
            Object o = sectionAssModel.getRSMObjectAt(selected_rows[j]);
            RSMObject item = (RSMObject) o;
            moniker = item.getMoniker();
            String msg = ClientUtils.formatMessage("PropertyProgress.txt", item.toString());
            pdlg.setMessage(msg);
            RSMObjectProperties window = RSMObjectProperties.getPropertiesDialog(moniker);
            if (window == null) {
               window = new RSMObjectProperties(this.parent, this.m_server, item);
            }
            pdlgs[j] = (ClientDialog) window;
         }
         pdlg.dispose();
         for (int i = 0; i < pdlgs.length; i++) {
            if (pdlgs[i] != null) {
               pdlgs[i].setVisible(true);
               pdlgs[i].toFront();
            }
         }
      } catch (Exception e) {
         pdlg.dispose();
         ClientUtils.postExceptionDialog(parent, e);
      }
   }

   /**
    * Shows the dialog. Since the dialog is non-modal, this returns as soon as it is visible, with
    * okPressed as it stands at that moment.
    */
   public boolean post() {
      setVisible(true);
      return okPressed;
   }

   /**
    * Fills the cluster-set combo with the server's cluster-set objects only, sorted, with a blank
    * first entry that stands for no selection. Sorting happens before the blank is inserted, so
    * the sort only compares cluster-set objects with each other. The same sort-then-prepend order
    * is used by every population method below. Failures are shown in an exception dialog.
    */
   private void populateClusterSetCombo() {
      try {
         Vector clusterSets = new Vector();
         Vector tmpClusterSets = m_server.getObjectManager().getObjects(RSMConstants.CLUSTER_SET);
         for (int i = 0; i < tmpClusterSets.size(); i++) {
            if (tmpClusterSets.get(i) instanceof RSMClusterSet) {
               clusterSets.add(tmpClusterSets.get(i));
            }
         }
         Collections.sort(clusterSets);
         clusterSets.add(0, "");
         clusterSetCombo.setModel(new DefaultComboBoxModel(clusterSets));
         clusterSetCombo.setSelectedIndex(0);
      } catch (Exception e) {
         ClientUtils.postExceptionDialog(this, e);
      }
   }

   /**
    * Chooses the store list from the two upper selections. Both blank (or the cluster combo empty)
    * gives every store and disables the lower levels. A cluster gives that cluster's stores and
    * enables the lower levels and retrieve. Only a cluster set gives the stores of all its
    * clusters, through populateStoreComboForClusterSet, and returns early because that method sets
    * the combo model itself. If none of these cases matches, the combo ends up holding only the
    * blank entry.
    */
   private void populateStoreCombo() {
      try {
         stores.clear();
         Object csO = clusterSetCombo.getSelectedItem();
         Object cO = clusterCombo.getSelectedItem();
         // The cluster combo is emptied when the cluster set is cleared, leaving no selected item.
         // Mapping null to a blank makes that case count as no cluster chosen.
         if (cO == null) {
            cO = "";
         }
         if ((cO instanceof String) && (csO instanceof String)) {
            stores = m_server.getObjectManager().getObjects(RSMConstants.STORE);
            masters.setEnabled(false);
            deptCombo.setEnabled(false);
            areaCombo.setEnabled(false);
            sectionCombo.setEnabled(false);
         } else if (cO instanceof RSMCluster) {
            RSMCluster cluster = (RSMCluster) cO;
            stores = m_server.getObjectManager().getChildObjects(cluster);
            deptCombo.setEnabled(true);
            areaCombo.setEnabled(true);
            sectionCombo.setEnabled(true);
            masters.setEnabled(true);
            retrieveButton.setEnabled(true);
         } else if (csO instanceof RSMClusterSet) {
            populateStoreComboForClusterSet((RSMClusterSet) csO);
            return;
         }
         // The blank goes into the stores field itself, so code that walks the field filters for
         // RSMStore.
         Collections.sort(stores);
         stores.add(0, "");
         storeCombo.setModel(new DefaultComboBoxModel(stores));
         storeCombo.setSelectedIndex(0);
      } catch (Exception e) {
         ClientUtils.postExceptionDialog(this, e);
      }
   }

   /**
    * Handles a change of cluster set. A blank set empties and disables the cluster combo before
    * calling populateStoreCombo, so that method sees no cluster and loads every store. Otherwise
    * it lists only the set's clusters that have at least one store, and puts all of those stores
    * in the store combo. For example, clusters A with 3 stores and B with none give a cluster
    * combo of blank and A, and a store combo of blank plus 3 stores.
    */
   private void populateClusterAndStoreCombo() {
      Object o = clusterSetCombo.getSelectedItem();
      if (o instanceof String) {
         clusterCombo.removeAllItems();
         clusterCombo.setEnabled(false);
         populateStoreCombo();
         deptCombo.setEnabled(false);
         areaCombo.setEnabled(false);
         sectionCombo.setEnabled(false);
         retrieveButton.setEnabled(false);
         masters.setEnabled(false);
      } else {
         Vector clusters = new Vector();
         // Local list that shadows the stores field, so the field keeps whatever
         // populateStoreCombo last put there.
         Vector stores = new Vector();
         RSMClusterSet cS = (RSMClusterSet) o;
         try {
            Vector tmpClusters = m_server.getObjectManager().getChildObjects(cS);
            for (int i = 0; i < tmpClusters.size(); i++) {
               if (tmpClusters.get(i) instanceof RSMCluster) {
                  RSMCluster cl = (RSMCluster) tmpClusters.get(i);
                  Vector tmpStores = m_server.getObjectManager().getChildObjects(cl);
                  if (tmpStores != null && tmpStores.size() > 0) {
                     clusters.add(cl);
                     for (int j = 0; j < tmpStores.size(); j++) {
                        stores.add(tmpStores.get(j));
                     }
                  }
               }
            }

            // add empty selection to combo
            Collections.sort(clusters);
            clusters.add(0, "");
            clusterCombo.setModel(new DefaultComboBoxModel(clusters));
            clusterCombo.setSelectedIndex(0);
            clusterCombo.setEnabled(true);

            // add empty selection to combo
            Collections.sort(stores);
            stores.add(0, "");
            storeCombo.setModel(new DefaultComboBoxModel(stores));
            storeCombo.setSelectedIndex(0);
            storeCombo.setEnabled(true);
         } catch (Exception e) {
            ClientUtils.postExceptionDialog(this, e);
         }
      }
   }

   /**
    * Collects the stores of every cluster in the set into the store combo, behind a blank entry.
    * The list is local, so the stores field is not changed. A cluster with a null or empty child
    * list adds nothing.
    */
   private void populateStoreComboForClusterSet(RSMClusterSet clusterSet) {
      Vector stores = new Vector();
      try {
         Vector clusters = m_server.getObjectManager().getChildObjects(clusterSet);
         for (int i = 0; i < clusters.size(); i++) {
            if (clusters.get(i) instanceof RSMCluster) {
               RSMCluster cl = (RSMCluster) clusters.get(i);
               Vector tmpStores = m_server.getObjectManager().getChildObjects(cl);
               if (tmpStores != null && tmpStores.size() > 0) {
                  for (int j = 0; j < tmpStores.size(); j++) {
                     stores.add(tmpStores.get(j));
                  }
               }
            }
         }
         Collections.sort(stores);
         stores.add(0, "");
         storeCombo.setModel(new DefaultComboBoxModel(stores));
         storeCombo.setSelectedIndex(0);
      } catch (Exception e) {
         ClientUtils.postExceptionDialog(this, e);
      }
   }

   /**
    * Builds the department list. With no store chosen it gathers the departments of every store in
    * the store combo, skipping the blank entry. A failure for one store is printed and that store
    * is skipped. With a store chosen it takes that store's children. If the masters box is ticked,
    * the combo shows the distinct department masters instead. This always enables the department
    * combo and the retrieve button.
    */
   private void populateDeptCombo() {
      depts.clear();
      deptMasters.clear();

      Object o = storeCombo.getSelectedItem();
      if (o == null || o instanceof String) {
         int num_stores = storeCombo.getItemCount();
         for (int i = 0; i < num_stores; i++) {
            Object tmp = storeCombo.getItemAt(i);
            if (tmp instanceof RSMStore) {
               try {
                  Vector tmpDepts = m_server.getObjectManager().getChildObjects((RSMObject) tmp);
                  for (int j = 0; j < tmpDepts.size(); j++) {
                     depts.add(tmpDepts.get(j));
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      } else {
         RSMStore store = (RSMStore) o;
         try {
            // Replaces the field with the server's list. If the call throws, depts stays empty
            // after the earlier clear.
            depts = m_server.getObjectManager().getChildObjects(store);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      // In masters mode, depts is left without a blank entry, because retrieveDeptMasters casts
      // every element to RSMDept. Only the master list gets the blank.
      if (masters.isSelected()) {
         deptMasters = retrieveDeptMasters(depts);
         Collections.sort(deptMasters);
         deptMasters.add(0, "");
         deptCombo.setModel(new DefaultComboBoxModel(deptMasters));
      } else {
         Collections.sort(depts);
         depts.add(0, "");
         deptCombo.setModel(new DefaultComboBoxModel(depts));
      }

      deptCombo.setSelectedIndex(0);
      deptCombo.setEnabled(true);
      retrieveButton.setEnabled(true);
   }

   /**
    * Collects each department's master moniker, sorts the list and drops a moniker equal (ignoring
    * case) to the one before it. It then loads the master objects in blocks of 25 until the stream
    * returns null. Walking backwards means a removal never shifts an entry that has not been
    * checked yet. Example: D1, D1, D2 compares D2 with D1 (kept), then D1 with D1 (removed),
    * giving D1, D2. Results are appended to the deptMasters field, which the same field is
    * returned as. An error is printed and whatever was loaded so far is returned.
    */
   private Vector retrieveDeptMasters(Vector depts) {
      try {
         Vector deptMasterMonikers = new Vector();
         for (int i = 0; i < depts.size(); i++) {
            deptMasterMonikers.add(((RSMDept) depts.get(i)).getDeptMaster());
         }
         Collections.sort(deptMasterMonikers);
         // delete repeated monikers
         for (int i = deptMasterMonikers.size() - 1; i > 0; i--) {
            if (deptMasterMonikers.get(i).toString()
                  .equalsIgnoreCase(deptMasterMonikers.get(i - 1).toString())) {
               deptMasterMonikers.remove(i);
            }
         }

         RSMObjectStream os = m_server.getObjectManager().getObjects(deptMasterMonikers);
         Vector sub = os.getNextObjectBlock(25);
         while (sub != null) {
            for (int i = 0; i < sub.size(); i++) {
               deptMasters.add((RSMObject) sub.get(i));
            }
            sub = os.getNextObjectBlock(25);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return deptMasters;
   }

   /**
    * Same de-duplicate-and-stream steps as for department masters, applied to area master
    * monikers. A null stream leaves the list as it was.
    */
   private Vector retrieveAreaMasters(Vector areas) {
      try {
         Vector areaMasterMonikers = new Vector();
         for (int i = 0; i < areas.size(); i++) {
            areaMasterMonikers.add(((RSMArea) areas.get(i)).getAreaMaster());
         }
         Collections.sort(areaMasterMonikers);
         // delete repeated monikers
         for (int i = areaMasterMonikers.size() - 1; i > 0; i--) {
            if (areaMasterMonikers.get(i).toString()
                  .equalsIgnoreCase(areaMasterMonikers.get(i - 1).toString())) {
               areaMasterMonikers.remove(i);
            }
         }

         RSMObjectStream os = m_server.getObjectManager().getObjects(areaMasterMonikers);
         if (os != null) {
            Vector sub = os.getNextObjectBlock(25);
            while (sub != null) {
               for (int i = 0; i < sub.size(); i++) {
                  areaMasters.add((RSMObject) sub.get(i));
               }
               sub = os.getNextObjectBlock(25);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return areaMasters;
   }

   /**
    * Same steps for section master monikers. Results are appended to the sectionMasters field,
    * which populateSectionCombo clears before each run.
    */
   private Vector retrieveSectionMasters(Vector sections) {
      try {
         Vector sectionMasterMonikers = new Vector();
         for (int i = 0; i < sections.size(); i++) {
            sectionMasterMonikers.add(((RSMSection) sections.get(i)).getSectionMaster());
         }
         Collections.sort(sectionMasterMonikers);
         // delete repeated monikers
         for (int i = sectionMasterMonikers.size() - 1; i > 0; i--) {
            if (sectionMasterMonikers.get(i).toString()
                  .equalsIgnoreCase(sectionMasterMonikers.get(i - 1).toString())) {
               sectionMasterMonikers.remove(i);
            }
         }

         RSMObjectStream os = m_server.getObjectManager().getObjects(sectionMasterMonikers);
         if (os != null) {
            Vector sub = os.getNextObjectBlock(25);
            while (sub != null) {
               for (int i = 0; i < sub.size(); i++) {
                  sectionMasters.add((RSMObject) sub.get(i));
               }
               sub = os.getNextObjectBlock(25);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return sectionMasters;
   }

   /**
    * Builds the area list. With no department chosen it gathers the areas of every RSMDept in the
    * depts field, so populateDeptCombo must have run first. With a department master chosen
    * (masters mode) it takes every department of that master, from any store, and keeps only areas
    * that belong to the current store choice. With a plain department chosen it takes that
    * department's children.
    */
   private void populateAreaCombo() {
      areas.clear();
      areaMasters.clear();

      Object o = deptCombo.getSelectedItem();
      if (o == null || o instanceof String) {
         for (int i = 0; i < depts.size(); i++) {
            Object tmp = depts.get(i);
            if (tmp instanceof RSMDept) {
               try {
                  Vector tmpAreas = m_server.getObjectManager().getChildObjects((RSMObject) tmp);
                  for (int j = 0; j < tmpAreas.size(); j++) {
                     areas.add(tmpAreas.get(j));
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
         if (masters.isSelected()) {
            areaMasters = retrieveAreaMasters(areas);
            areaMasters.add(0, "");
         }
      } else {
         try {
            if (masters.isSelected()) {
               RSMDeptMaster deptMaster = (RSMDeptMaster) o;
               Vector deptsForMaster = m_server.getObjectManager().getDepts(deptMaster);
               for (int i = 0; i < deptsForMaster.size(); i++) {
                  RSMDept tmpDept = (RSMDept) deptsForMaster.get(i);
                  Vector tmpAreas = m_server.getObjectManager().getChildObjects(tmpDept);
                  for (int j = 0; j < tmpAreas.size(); j++) {
                     // A master's departments can belong to stores outside the current choice.
                     // This check limits the areas to the chosen store, or to the stores field
                     // when no single store is chosen.
                     if (areaInStores((RSMArea) tmpAreas.get(j))) {
                        areas.add(tmpAreas.get(j));
                     }
                  }
               }
               areaMasters = retrieveAreaMasters(areas);
               areaMasters.add(0, "");
            } else {
               RSMDept dept = (RSMDept) o;
               areas = m_server.getObjectManager().getChildObjects(dept);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      // Chooses which list becomes the combo model. The master lists already got their blank entry
      // above. areas gets a blank at index 0 in both modes, and populateSectionCombo skips it with
      // its RSMArea check.
      if (masters.isSelected()) {
         Collections.sort(areaMasters);
         areas.add(0, "");
         areaCombo.setModel(new DefaultComboBoxModel(areaMasters));
      } else {
         Collections.sort(areas);
         areas.add(0, "");
         areaCombo.setModel(new DefaultComboBoxModel(areas));
      }

      areaCombo.setSelectedIndex(0);
      areaCombo.setEnabled(true);
   }

   /**
    * Returns true when the area's store moniker matches, ignoring case, the selected store, or any
    * RSMStore in the stores field when no single store is chosen. For example, "S7" matches a
    * selected store whose moniker is "s7".
    */
   private boolean areaInStores(RSMArea area) {
      String storeMonikerOfArea = area.getStoreMoniker();
      Object o = storeCombo.getSelectedItem();
      if (o != null && (o instanceof RSMStore)) {
         String storeMoniker = ((RSMStore) o).getMoniker();
         if (storeMonikerOfArea.equalsIgnoreCase(storeMoniker)) {
            return true;
         }
      } else {
         for (int i = 0; i < stores.size(); i++) {
            if (stores.get(i) instanceof RSMStore) {
               String storeMoniker = ((RSMStore) stores.get(i)).getMoniker();
               if (storeMonikerOfArea.equalsIgnoreCase(storeMoniker)) {
                  return true;
               }
            }
         }
      }
      return false;
   }

   /**
    * Same store test as areaInStores, applied to a section's store moniker.
    */
   private boolean sectionInStores(RSMSection section) {
      String storeMonikerOfSection = section.getStoreMoniker();
      Object o = storeCombo.getSelectedItem();
      if (o != null && (o instanceof RSMStore)) {
         String storeMoniker = ((RSMStore) o).getMoniker();
         if (storeMonikerOfSection.equalsIgnoreCase(storeMoniker)) {
            return true;
         }
      } else {
         for (int i = 0; i < stores.size(); i++) {
            if (stores.get(i) instanceof RSMStore) {
               String storeMoniker = ((RSMStore) stores.get(i)).getMoniker();
               if (storeMonikerOfSection.equalsIgnoreCase(storeMoniker)) {
                  return true;
               }
            }
         }
      }
      return false;
   }

   /**
    * Builds the section list in the same way as populateAreaCombo, one level down. It reads the
    * areas field when no area is chosen, and when an area master is chosen it expands that
    * master's areas and keeps the sections that sectionInStores accepts. In masters mode the
    * master list's blank was added inside the branches, so no second blank is added at the end.
    */
   private void populateSectionCombo() {
      sections.clear();
      sectionMasters.clear();

      Object o = areaCombo.getSelectedItem();
      if (o == null || o instanceof String) {
         int num_areas = areas.size();
         for (int i = 0; i < num_areas; i++) {
            Object tmp = areas.get(i);
            if (tmp instanceof RSMArea) {
               try {
                  Vector tmpSections = m_server.getObjectManager().getChildObjects((RSMObject) tmp);
                  for (int j = 0; j < tmpSections.size(); j++) {
                     sections.add(tmpSections.get(j));
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
         if (masters.isSelected()) {
            sectionMasters = retrieveSectionMasters(sections);
            sectionMasters.add(0, "");
         }
      } else {
         try {
            if (masters.isSelected()) {
               RSMAreaMaster areaMaster = (RSMAreaMaster) o;
               Vector areasForMaster = m_server.getObjectManager().getAreas(areaMaster);
               for (int i = 0; i < areasForMaster.size(); i++) {
                  RSMArea tmpArea = (RSMArea) areasForMaster.get(i);
                  Vector tmpSections = m_server.getObjectManager().getChildObjects(tmpArea);
                  for (int j = 0; j < tmpSections.size(); j++) {
                     if (sectionInStores((RSMSection) tmpSections.get(j))) {
                        sections.add(tmpSections.get(j));
                     }
                  }
               }
               sectionMasters = retrieveSectionMasters(sections);
               sectionMasters.add(0, "");
            } else {
               RSMArea area = (RSMArea) o;
               sections = m_server.getObjectManager().getChildObjects(area);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      if (masters.isSelected()) {
         Collections.sort(sectionMasters);
         sectionCombo.setModel(new DefaultComboBoxModel(sectionMasters));
      } else {
         Collections.sort(sections);
         sections.add(0, "");
         sectionCombo.setModel(new DefaultComboBoxModel(sections));
      }

      sectionCombo.setSelectedIndex(0);
      sectionCombo.setEnabled(true);
   }

   /**
    * Fills the table from the most specific real selection: section, then area, then department,
    * then store, then cluster. A master is expanded through the server into all its sections,
    * areas or departments, and each level walks down the child lists until it reaches sections. If
    * only blanks are selected, the table becomes empty. Each level has its own error catch that
    * prints the failure, so a failing branch leaves whatever sections were collected before it.
    */
   public void populateSectionTable() {
      Vector tableSections = new Vector();
      Object o = sectionCombo.getSelectedItem();

      try {
         if (o != null && ((o instanceof RSMSection) || (o instanceof RSMSectionMaster))) {
            if (o instanceof RSMSection) {
               tableSections.add(o);
            } else if (o instanceof RSMSectionMaster) {
               tableSections = m_server.getObjectManager().getSections((RSMSectionMaster) o);
            }
         } else {
            o = areaCombo.getSelectedItem();
            if (o != null && ((o instanceof RSMArea) || (o instanceof RSMAreaMaster))) {
               try {
                  if (o instanceof RSMArea) {
                     tableSections = m_server.getObjectManager().getChildObjects((RSMObject) o);
                  } else if (o instanceof RSMAreaMaster) {
                     Vector areasInMaster = m_server.getObjectManager().getAreas((RSMAreaMaster) o);
                     for (int i = 0; i < areasInMaster.size(); i++) {
                        Vector sectionsInArea = m_server.getObjectManager().getChildObjects(
                              (RSMObject) areasInMaster.get(i));
                        for (int j = 0; j < sectionsInArea.size(); j++) {
                           tableSections.add(sectionsInArea.get(j));
                        }
                     }
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else {
               o = deptCombo.getSelectedItem();
               if (o != null && ((o instanceof RSMDept) || (o instanceof RSMDeptMaster))) {
                  try {
                     if (o instanceof RSMDept) {
                        Vector areas = m_server.getObjectManager().getChildObjects((RSMObject) o);
                        for (int i = 0; i < areas.size(); i++) {
                           Vector tmpSections = m_server.getObjectManager().getChildObjects(
                                 (RSMObject) areas.get(i));
                           for (int j = 0; j < tmpSections.size(); j++) {
                              tableSections.add(tmpSections.get(j));
                           }
                        }
                     } else if (o instanceof RSMDeptMaster) {
                        Vector deptsInMaster = m_server.getObjectManager().getDepts((RSMDeptMaster) o);
                        for (int i = 0; i < deptsInMaster.size(); i++) {
                           Vector tmpAreas = m_server.getObjectManager().getChildObjects(
                                 (RSMDept) deptsInMaster.get(i));
                           for (int j = 0; j < tmpAreas.size(); j++) {
                              Vector tmpSections = m_server.getObjectManager().getChildObjects(
                                    (RSMArea) tmpAreas.get(j));
                              for (int k = 0; k < tmpSections.size(); k++) {
                                 tableSections.add(tmpSections.get(k));
                              }
                           }
                        }
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               } else {
                  o = storeCombo.getSelectedItem();
                  if (o != null && (o instanceof RSMStore)) {
                     try {
                        Vector depts = m_server.getObjectManager().getChildObjects((RSMObject) o);
                        for (int k = 0; k < depts.size(); k++) {
                           Vector areas = m_server.getObjectManager().getChildObjects(
                                 (RSMObject) depts.get(k));
                           for (int i = 0; i < areas.size(); i++) {
                              Vector tmpSections = m_server.getObjectManager().getChildObjects(
                                    (RSMObject) areas.get(i));
                              for (int j = 0; j < tmpSections.size(); j++) {
                                 tableSections.add(tmpSections.get(j));
                              }
                           }
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  } else {
                     o = clusterCombo.getSelectedItem();
                     if (o != null && (o instanceof RSMCluster)) {
                        try {
                           // The cluster level skips any child that is not an RSMStore. The deeper
                           // levels take every child object as it comes.
                           Vector stores = m_server.getObjectManager().getChildObjects((RSMObject) o);
                           for (int z = 0; z < stores.size(); z++) {
                              if (stores.get(z) instanceof RSMStore) {
                                 Vector depts = m_server.getObjectManager().getChildObjects(
                                       (RSMObject) stores.get(z));
                                 for (int k = 0; k < depts.size(); k++) {
                                    Vector areas = m_server.getObjectManager().getChildObjects(
                                          (RSMObject) depts.get(k));
                                    for (int i = 0; i < areas.size(); i++) {
                                       Vector tmpSections = m_server.getObjectManager()
                                             .getChildObjects((RSMObject) areas.get(i));
                                       for (int j = 0; j < tmpSections.size(); j++) {
                                          tableSections.add(tmpSections.get(j));
                                       }
                                    }
                                 }
                              }
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      // Keeps only sections that are placed and not flagged deleted, where a missing property
      // counts as "0". Walking backwards lets removal by index run without skipping elements. For
      // example, sections with placed 1/delete 0, placed 0, and placed 1/delete 1 leave only the
      // first. Every collected element must be an RSMSection for this cast.
      for (int i = tableSections.size() - 1; i >= 0; i--) {
         RSMSection sec = (RSMSection) tableSections.get(i);
         String placed = sec.getProperty("placed", "0");
         if (placed.equals("0")) {
            tableSections.remove(i);
         } else {
            String deleted = sec.getProperty("delete_flag", "0");
            if (deleted.equals("1")) {
               tableSections.remove(i);
            }
         }
      }
      // A new model replaces the old one, and updateUI makes the table repaint with the new rows.
      sectionAssModel = new SectionAssModel(m_server, tableSections);
      sectionTable.setModel(sectionAssModel);
      sectionTable.updateUI();
   }

   /**
    * Setting a combo's model or selected index fires that combo's action event. Each branch
    * therefore detaches the listeners of the combos it is about to rebuild, so one change does not
    * re-enter here and repopulate the same levels again, and reattaches them afterwards. The
    * section combo has no branch of its own, because its selection is only read when retrieve is
    * pressed.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      if (e.getSource() == clusterSetCombo) {
         clusterCombo.removeActionListener(this);
         storeCombo.removeActionListener(this);
         populateClusterAndStoreCombo();
         storeCombo.addActionListener(this);
         clusterCombo.addActionListener(this);
      } else if (e.getSource() == clusterCombo) {
         deptCombo.removeActionListener(this);
         areaCombo.removeActionListener(this);
         sectionCombo.removeActionListener(this);
         storeCombo.removeActionListener(this);
         populateStoreCombo();
         populateDeptCombo();
         populateAreaCombo();
         populateSectionCombo();
         storeCombo.addActionListener(this);
         deptCombo.addActionListener(this);
         areaCombo.addActionListener(this);
         sectionCombo.addActionListener(this);
         Object o = clusterCombo.getSelectedItem();
         if (o == null || o instanceof String) {
            masters.setEnabled(false);
            deptCombo.setEnabled(false);
            areaCombo.setEnabled(false);
            sectionCombo.setEnabled(false);
         }
      } else if (e.getSource() == storeCombo || e.getSource() == masters) {
         Object os = storeCombo.getSelectedItem();
         if (os != null && os instanceof RSMStore) {
            masters.setEnabled(true);
         } else if (os == null || os instanceof String) {
            Object oc = clusterCombo.getSelectedItem();
            if (oc == null || oc instanceof String) {
               masters.setEnabled(false);
               deptCombo.setEnabled(false);
               areaCombo.setEnabled(false);
               sectionCombo.setEnabled(false);
               return;
            }
         }
         deptCombo.removeActionListener(this);
         areaCombo.removeActionListener(this);
         sectionCombo.removeActionListener(this);
         populateDeptCombo();
         populateAreaCombo();
         populateSectionCombo();
         deptCombo.addActionListener(this);
         areaCombo.addActionListener(this);
         sectionCombo.addActionListener(this);
      } else if (e.getSource() == deptCombo) {
         areaCombo.removeActionListener(this);
         sectionCombo.removeActionListener(this);
         populateAreaCombo();
         populateSectionCombo();
         areaCombo.addActionListener(this);
         sectionCombo.addActionListener(this);
      } else if (e.getSource() == areaCombo) {
         sectionCombo.removeActionListener(this);
         populateSectionCombo();
         sectionCombo.addActionListener(this);
      } else if (e.getSource() == retrieveButton) {
         populateSectionTable();
      } else if (e.getSource() == plannedSetDatePicked) {
         showDatePicker(plannedSetDatePicked);
      } else if (e.getSource() == assignmentsButton) {
         try {
            POGAssignmentsDialog pDlg = new POGAssignmentsDialog(parent, m_server, this.m_planogram);
            pDlg.post();
         } catch (Exception exception) {
            exception.printStackTrace();
            ClientUtils.postExceptionDialog(this, exception);
         }
      } else if (e.getSource() == doneButton) {
         okPressed = false;
         setVisible(false);
         dispose();
      }

      // Checked separately from the chain above, which has no add-button case. Each selected row
      // becomes a candidate made of its section, the text in column 0 of the model (taken as the
      // store), and the single planned set date.
      if (e.getSource() == addButton) {
         Vector assCandidates = new Vector();
         int[] sel_rows = sectionTable.getSelectedRows();
         for (int i = 0; i < sel_rows.length; i++) {
            RSMSection section = (RSMSection) sectionAssModel.getRSMObjectAt(sel_rows[i]);
            String store = (String) sectionAssModel.getValueAt(sel_rows[i], 0);
            assCandidates.add(new AssignmentCandidate(dateChoice, section, store));
         }
         AddAssignmentDialog pDlg = new AddAssignmentDialog(parent, m_server, this.m_planogram,
               assCandidates);
         pDlg.post();
      }
   }

   /**
    * Escape disposes the dialog from any component the handler was attached to, without touching
    * okPressed.
    */
   protected class cKeyHandler extends KeyAdapter {

      @Override
      public void keyPressed(KeyEvent e) {
         int eKeyCode = e.getKeyCode();
         switch (eKeyCode) {
            case KeyEvent.VK_ESCAPE:
               dispose();
               break;
            default:
               break;
         }
      }
   }

   /**
    * Walks the component tree depth-first and adds the same handler to every component, including
    * nested containers such as panels and combo boxes. This only reaches the components that exist
    * when it is called.
    */
   protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
      Component[] aComps = container.getComponents();
      int nComps = aComps.length;
      for (int iComp = 0; iComp < nComps; iComp++) {
         aComps[iComp].addKeyListener(keyHandler);
         if (aComps[iComp] instanceof Container) {
            addKeyListeners((Container) aComps[iComp], keyHandler);
         }
      }
   }

   /**
    * Shows a date-only calendar. If the arrow icons cannot be loaded, the error is printed and the
    * calendar keeps its default buttons. The planned date and the button text change only when OK
    * was clicked and a date is selected, so cancelling keeps the previous date.
    */
   private void showDatePicker(JButton field) {
      CalendarPanel calp = new CalendarPanel();
      calp.showTimePanel(false);
      try {
         ImageIcon ic = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ArrowRight.gif"));
         calp.setNextMonthButtonIcon(ic);
         ic = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ArrowLeft.gif"));
         calp.setPrevMonthButtonIcon(ic);
      } catch (Exception exception) {
         exception.printStackTrace();
      }
      calp.showOKButton(true);
      CalendarDialog cd = new CalendarDialog(this, m_bundle.getString("PlannedSetDate.txt"), calp);
      Utils.centerDialog(cd);
      cd.show();
      if (calp.okClicked()) {
         if (calp.getSelectedDate() != null) {
            dateChoice = calp.getSelectedDate().getTime();
            try {
               String newDate = dateFormat.format(dateChoice);
               field.setText(newDate);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Keeps the add button enabled exactly while at least one table row is selected.
    */
   @Override
   public void valueChanged(ListSelectionEvent e) {
      if (sectionTable.getSelectedRowCount() > 0) {
         addButton.setEnabled(true);
      } else {
         addButton.setEnabled(false);
      }
   }
}
