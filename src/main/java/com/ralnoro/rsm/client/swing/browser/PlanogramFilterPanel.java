/*
 * Builds a Swing search panel that lists planograms fetched from the server, filtered by
 * assignment state, store and an optional text match on a chosen field. A search starts in doFind.
 * It saves the current selections to user preferences, empties the table, starts a FindThread,
 * then starts a one-millisecond Swing timer that copies the thread's progress into a
 * ProgressMonitor. The thread reads the combos, fetches planograms for the chosen store and
 * status, and posts its results to the event thread, where the sorted table model is refreshed
 * from a shared vector. initWindow, populate and populateStoresCombo restore the last selections
 * from the same preference node that doFind writes.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.PlanogramModel;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.DateRenderer;
import com.ralnoro.visuals.common.SmartComboBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumn;

/**
 * Acts as its own action listener. A search starts when the event source is the search button or
 * the search value field.
 */
public class PlanogramFilterPanel extends JPanel implements ActionListener
{
  private static final long serialVersionUID = 1L;
  
  private JLabel         assignmentStateLabel = null;
  private JComboBox      assignmentStateCombo = null;

  private JLabel         storeLabel           = null;
  private JComboBox      storeCombo           = null;

  private JScrollPane scrollPane = null;
  private JTable planogramTable = null;
  private PlanogramModel  model         = null;

  // The options for assigned status
  private String             activeAndFuture = "";
  /**
   * Filled from the resource bundle in initWindow. Their position in the combo, not their text,
   * decides the status code sent to the server.
   */
  private String             activeOnly      = "";
  private String             priorOnly       = "";
  private String             futureOnly      = "";
  private String             unassigedOnly   = "";

  /**
   * Supplies the server interface, the status label and the menu bar. populate and
   * populateStoresCombo check the server interface for null before using it.
   */
  private RSMMonitor         monitor         = null;
  private ObjectPopup     listPopup       = null;
  private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

  //keep an index of the stores
  private Vector stores = new Vector();

  // Search
  private JLabel             searchByLabel     = null;
  private JComboBox          searchByCombo     = null;
  private JLabel             searchValueLabel  = null;
  /**
   * Editable combo whose text FindThread matches against; doFind adds each searched value to its
   * items and calls saveText.
   */
  private SmartComboBox   searchValueField  = null;

  private JButton            searchButton  = new JButton(bundle.getString("Search.txt"));
  private JCheckBox matchCase = new JCheckBox(bundle.getString("MatchCase.txt"));
  
  //threading
  private Timer           findThreadMonitor;
  /**
   * Created anew by each doFind and closed by the polling timer.
   */
  private ProgressMonitor progressDialog;
  private FindThread      findThread;

  // user prefs
  public static Preferences m_prefs = Preferences.userNodeForPackage(PlanogramFilterPanel.class);
  
  /**
   * The monitor must be set before initWindow, because building the table model and running
   * populate both ask it for the server interface.
   */
  public PlanogramFilterPanel(RSMMonitor m)
  {
    monitor = m;
    initWindow();
  }


  /**
   * Builds every control, lays them out in a GridBagLayout of five rows and three columns, and
   * restores saved selections. It loads the stores and search fields through populate and creates
   * the search-tracking timer without starting it.
   */
  private void initWindow()
  {
    // Preferred combo width; each combo keeps its own preferred height, and the horizontal fill
    // widens them as the panel grows.
    int maxWid = 100;
    activeAndFuture = bundle.getString("POGAssignedFuture.txt");
    activeOnly = bundle.getString("POGAssigned.txt");
    priorOnly = bundle.getString("POGPrior.txt");
    futureOnly = bundle.getString("POGFuture.txt");
    unassigedOnly = bundle.getString("POGNeverAssigned.txt");

    // The order here sets the combo indexes that getSelectedStatus maps to server status codes, so
    // reordering these entries changes which planograms are fetched.
    Vector v = new Vector();
    v.add(activeOnly);
    v.add(activeAndFuture);
    v.add(priorOnly);
    v.add(futureOnly);
    v.add(unassigedOnly);

    assignmentStateLabel = new JLabel(bundle.getString("POGFilterLabel.txt"));
    assignmentStateCombo = new JComboBox(v);
    assignmentStateCombo.setPreferredSize(new java.awt.Dimension(maxWid,
                                          assignmentStateCombo.getPreferredSize().height));
    
    // Restores the last saved option by text, ignoring case; with no saved value or no match,
    // index 0 is kept. For example, a saved text equal to futureOnly's text selects index 3.
    String lastAss = m_prefs.get("PFPLastAss", "");
    int selidx = 0;
    if (lastAss != null && lastAss.trim().length() > 0)
    {
      for (int i = 0; i < v.size(); i++)
      {
        String ai = (String) v.get(i);
        if (ai.equalsIgnoreCase(lastAss))
          selidx = i;
      }
    }
    if (selidx > -1)
    {
      assignmentStateCombo.setSelectedIndex(selidx);
    }
    
    storeLabel = new JLabel(bundle.getString("StoreColon.txt"));
    storeCombo = new JComboBox();
    storeCombo.setPreferredSize(new java.awt.Dimension(maxWid,
                                           storeCombo.getPreferredSize().height));
    
    searchButton.addActionListener(this);

    searchByLabel = new JLabel(bundle.getString("SearchBy.txt"));
    searchByCombo = new JComboBox();
    searchByCombo.setPreferredSize(new java.awt.Dimension(maxWid,
                                           searchByCombo.getPreferredSize().height));
    searchValueLabel = new JLabel(bundle.getString("SearchValue.txt"));
    searchValueField = new SmartComboBox("PFPSearchPanel",25);
    
    searchValueField.setMaxWidth(800);
    searchValueField.setPreferredSize(new java.awt.Dimension(maxWid,
                                      searchValueField.getPreferredSize().height));

    // The model is wrapped in a TableSorter, so view rows can be ordered differently from the
    // model's vector; column 0 is drawn by ObjectCellRenderer.
    model = new PlanogramModel(monitor.getServerInterface());
    TableSorter sorter = new TableSorter(model);
    planogramTable = new JTable();
    planogramTable.setModel(sorter);
    planogramTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
    scrollPane = new JScrollPane(planogramTable);

    scrollPane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    // The popup gets the table and the server interface and listens for mouse events on both the
    // table and this scroll pane.
    listPopup = new ObjectPopup(monitor, planogramTable, monitor.getServerInterface());
    planogramTable.addMouseListener(listPopup);
    scrollPane.addMouseListener(listPopup);

    TableColumn       column     = null;
    DateRenderer dr = new DateRenderer();
    // Widths go by column index: 0, 2 and 3 get 200, 1 gets 70, 4 and 5 get 150. Column 3 is also
    // drawn with a DateRenderer, and any other column keeps its default width.
    for (int i = 0; i < planogramTable.getColumnModel().getColumnCount(); i++)
    {
      column = planogramTable.getColumnModel().getColumn(i);

      // Gives the sorter the table header, which it uses for sorting by column.
      sorter.setTableHeader(planogramTable.getTableHeader());

      switch (i)
      {
        case 0:
          column.setPreferredWidth(200);
          break;
        case 1:
          column.setPreferredWidth(70);
          break;
        case 2:
          column.setPreferredWidth(200);
          break;
        case 3:
          column.setPreferredWidth(200);
          column.setCellRenderer(dr);
          break;
        case 4:
        case 5:
          column.setPreferredWidth(150);
          break;
      }
    }

    // This second scroll pane is the one added to the layout below.
    scrollPane = new JScrollPane(planogramTable);

    GridBagConstraints c                    = new GridBagConstraints();

    // Spacing in pixels: 20 above the first row, 5 between rows and between a label and its
    // control, and 10 at the left and right edges.
    int                topAndBottom = 20;
    int vertBetween   = 5;
    int                horizBetween = 5;
    int                leftAndRight = 10;
    int                row          = 0;
    // Label columns get weight 1 and control columns 10000, so nearly all extra width goes to
    // column 1, where the combos and search field sit.
    int light       = 1;
    int heavy     = 10000;

    setLayout(new GridBagLayout());

    c.weightx = light;
    c.gridx   = 0;
    c.gridy   = row;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.anchor     = GridBagConstraints.WEST;
    c.weighty    = 1;
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.insets     = new Insets(topAndBottom, leftAndRight, 0, 0);
    add(assignmentStateLabel, c);

    c.weightx = heavy;
    c.gridx   = 1;
    c.gridy   = row;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.anchor     = GridBagConstraints.WEST;
    c.weighty    = 1;
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.insets     = new Insets(topAndBottom, horizBetween, 0, leftAndRight);
    add(assignmentStateCombo, c);

    c.weightx = 1;
    c.gridx   = 2;
    c.gridy   = row;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.anchor     = GridBagConstraints.WEST;
    c.weighty    = 1;
    // NONE keeps the button at its natural size in column 2 instead of stretching it.
    c.fill       = GridBagConstraints.NONE;
    c.insets     = new Insets(topAndBottom, horizBetween, 0, leftAndRight);
    add(searchButton, c);

    row++;
    c.weightx = light;
    c.gridx   = 0;
    c.gridy   = row;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.anchor     = GridBagConstraints.WEST;
    c.weighty    = 1;
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.insets     = new Insets(vertBetween, leftAndRight, 0, 0);
    add(storeLabel, c);

    c.weightx = heavy;
    c.gridx   = 1;
    c.gridy   = row;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.anchor     = GridBagConstraints.WEST;
    c.weighty    = 1;
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.insets     = new Insets(vertBetween, horizBetween, 0, leftAndRight);
    add(storeCombo, c);

    row++;
    c.weightx = light;
    c.gridx   = 0;
    c.gridy   = row;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.anchor     = GridBagConstraints.WEST;
    c.weighty    = 1;
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.insets     = new Insets(vertBetween, leftAndRight, 0, 0);
    add(searchByLabel, c);

    c.weightx = heavy;
    c.gridx   = 1;
    c.gridy   = row;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.anchor     = GridBagConstraints.WEST;
    c.weighty    = 1;
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.insets     = new Insets(vertBetween, horizBetween, 0, leftAndRight);
    add(searchByCombo, c);

    row++;
    c.weightx = light;
    c.gridx   = 0;
    c.gridy   = row;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.anchor     = GridBagConstraints.WEST;
    c.weighty    = 1;
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.insets     = new Insets(vertBetween, leftAndRight, 0, 0);
    add(searchValueLabel, c);

    c.weightx = heavy;
    c.gridx   = 1;
    c.gridy   = row;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.anchor     = GridBagConstraints.WEST;
    c.weighty    = 1;
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.insets     = new Insets(vertBetween, horizBetween, 0, leftAndRight);
    add(searchValueField, c);

    c.weightx = 1;
    c.gridx   = 2;
    c.gridy   = row;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.anchor     = GridBagConstraints.WEST;
    c.weighty    = 1;
    c.fill       = GridBagConstraints.NONE;
    c.insets     = new Insets(vertBetween, horizBetween, 0, leftAndRight);
    add(matchCase, c);

    row++;
    c.weightx = 1;
    c.gridx   = 0;
    c.gridy   = row;
    c.gridwidth  = 3;
    c.gridheight = 1;
    c.anchor     = GridBagConstraints.WEST;
    // The table spans all three columns and gets weighty 20, against 1 for each control row, so
    // most extra height goes to it.
    c.weighty    = 20;
    c.fill       = GridBagConstraints.BOTH;
    c.insets     = new Insets(vertBetween, leftAndRight, 0, leftAndRight);
    add(scrollPane, c);

    // Adds the handler to every component added above, recursively. It must run after the adds,
    // since a component added later would not get it.
    addKeyListeners(this, new cKeyHandler());
    
    // Fills the store and search-by combos and restores their saved selections before the panel is
    // shown.
    populate();
    
    // Fires every millisecond while a search runs. It shows the server note while the thread is
    // fetching, and a count-of-max note during filtering. On done or cancel it stops itself,
    // closes the dialog, interrupts the thread and re-enables the search button. doFind sets
    // findThread before starting this timer.
    findThreadMonitor = new Timer(1, new ActionListener()
    {
       public void actionPerformed(ActionEvent e)
       {
          boolean done = findThread.isDone();
          if (findThread.hittingServer())
          {
            progressDialog.setNote(bundle.getString("Status2.txt"));
          }
          else
          {
            progressDialog.setNote(ClientUtils.formatMessage("SearchingThreadOfThread.fmt.txt", Integer.toString(findThread.getCount()),
                      Integer.toString(findThread.getMax())));
          }
          progressDialog.setProgress(findThread.getCount());

          if (done || progressDialog.isCanceled())
          {
            findThreadMonitor.stop();
            progressDialog.close();
            // On cancel, the interrupt makes the thread's filter loops, which test interrupted(),
            // stop early; on a thread that has already ended it has no effect.
            findThread.interrupt();
            searchButton.setEnabled(true);
          }
       }
    });

    // Parsed with Boolean.valueOf, so any saved text other than true, in any case, leaves the box
    // unchecked.
    String mc = m_prefs.get("PFPMatchCase", "false");
    boolean mcase = Boolean.valueOf(mc).booleanValue();
    matchCase.setSelected(mcase);
  }

  /**
   * Clears the model and the stores combo.
   *
   */
  public void clear()
  {
     stores.clear();
     storeCombo.setModel(new DefaultComboBoxModel(stores));
     Vector objs = new Vector();
     model.refresh(monitor.getServerInterface(), objs);
  }

  /**
   * Populates the stores combo.
   *
   */
  private void populateStoresCombo()
  {
    // If the server interface is null or the fetch fails, the cleared vector is kept and the combo
    // holds only the all-stores entry.
    stores.clear();
    try
    {
      if (monitor.getServerInterface() != null)
      {
        RSMObjectManager rom = monitor.getServerInterface().getObjectManager();
        // Replaces the field with the server's vector, so the clear above matters only when no
        // fetch happens.
        stores = rom.getObjects(RSMConstants.STORE);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Sorted before the all-stores text is inserted, so that entry always sits at index 0; sorting
    // needs the store objects to be mutually Comparable.
    Collections.sort(stores);
    stores.add(0, bundle.getString("AllStores.txt"));
    storeCombo.setModel(new DefaultComboBoxModel(stores));

    // Compares the saved text with each entry's toString, ignoring case; if several entries match,
    // the last one wins. An empty saved value, as doFind stores after clear, keeps index 0, the
    // all-stores entry.
    String lastStore = m_prefs.get("PFPLastStore", "");
    int selidx = 0;
    if (lastStore != null && lastStore.trim().length() > 0)
    {
      for (int i = 0; i < stores.size(); i++)
      {
        String st = stores.get(i).toString();
        if (st.equalsIgnoreCase(lastStore))
          selidx = i;
      }
    }
    if (selidx > -1)
    {
      storeCombo.setSelectedIndex(selidx);
    }
  }

  // Maps the assignment state combo selection to the status code used by getPOGs
  private int getSelectedStatus()
  {
    // With no selection getSelectedIndex gives -1, which falls to the default case and is passed
    // on to getPOGs as -1.
    int sel = assignmentStateCombo.getSelectedIndex();
    switch(sel)
    {
      case 0: //assigned
        return 3;
      case 1: //assigned and future
        return 2;
      case 2: //prior
        return 1;
      case 3: //future
        return 4;
      case 4: //never assigned
        return 5;
      default:
        return -1;
    }
  }

	/**
	 * Runs one search off the event thread. The timer reads done, count, max and hittingServer
	 * from the event thread, and table and status updates are posted back through invokeLater.
	 */
	class FindThread extends Thread
	{
	  private boolean done = false;
	  private int count = 0;
	  private int max = 0;
	  /**
	   * Stays true until the fetch returns; while true, the timer shows the server note instead of
	   * the count.
	   */
	  private boolean hittingServer = true;

	  public FindThread()
	  {
	  }

	  public boolean isDone()
	  {
	     return done;
	  }

	  public int getCount()
	  {
	     return count;
	  }

	  public int getMax()
	  {
	     return max;
	  }
	  
	  public boolean hittingServer()
	  {
	    return hittingServer;
	  }

	  public void run()
	  {
	     done = false;
	     count = 0;

	     long stime = System.currentTimeMillis();
	     // The search's start time is sent to getPOGs together with the store and the status code.
	     Timestamp ts = new Timestamp(stime);
	     RSMStore store = null;
	     Object o = storeCombo.getSelectedItem();

	     // The all-stores entry is a String, so store stays null for it. A null selection, as
	     // after clear, also gives null, and any other selection is cast to RSMStore.
	     if (!(o instanceof String))
	     {
	       store = (RSMStore) o;
	     }

	     Vector objs = new Vector();
	     try
	     {
	       max = 50000;
	       for (int i=0; i < 50000; i++)
	       {
	         count++;
	       }
	       Vector allObjs = null;
	       if (!interrupted())
	       {
	         // fetch the planograms from the server
           allObjs = 
	           monitor.getServerInterface().getObjectManager().getPOGs(store, ts, getSelectedStatus());
	       }
       
	       // From here count and max track the filter pass over the fetched list, which the timer
	       // shows as its count-of-max note.
	       hittingServer = false;
	       count = 0;
	       max = allObjs.size();
	       
  	     //now do the search
	       String searchString = searchValueField.getText();
	       // An empty search text skips filtering and shows the whole fetched list in one refresh.
	       if (searchValueField.getText().length() > 0)
	       {
	         // The selected field name picks the branch. The five fixed bundle names each read a
	         // getter, and any other name is treated as a property logical name added by populate.
	         String searchBy = searchByCombo.getSelectedItem().toString();
	         if (searchBy.equalsIgnoreCase(bundle.getString("Name.txt")))
           {
             // Each filter loop also stops when the thread is interrupted by a cancel, leaving the
             // matches found so far in the table.
             for (int i = 0; i < allObjs.size() && !interrupted(); i++)
             {
               String attr = ((RSMObject) allObjs.get(i)).getName();
               if (valuesMatch(attr, searchString, matchCase.isSelected()))
               {
                 addMatch(objs, allObjs.get(i));
               }
               count++;
             }
           }
           else if (searchBy.equalsIgnoreCase(bundle.getString("Moniker.txt")))
           {
             for (int i = 0; i < allObjs.size() && !interrupted(); i++)
             {
               String attr = ((RSMObject) allObjs.get(i)).getMoniker();
               if (valuesMatch(attr, searchString, matchCase.isSelected()))
               {
                 addMatch(objs, allObjs.get(i));
               }
               count++;
             }
           }
           else if (searchBy.equalsIgnoreCase(bundle.getString("Description.txt")))
           {
             for (int i = 0; i < allObjs.size() && !interrupted(); i++)
             {
               String attr = ((RSMObject) allObjs.get(i)).getDescription();
               if (valuesMatch(attr, searchString, matchCase.isSelected()))
               {
                 addMatch(objs, allObjs.get(i));
               }
               count++;
             }
           }
           else if (searchBy.equalsIgnoreCase(bundle.getString("VersionGroup.txt")))
           {
             for (int i = 0; i < allObjs.size() && !interrupted(); i++)
             {
               // Version group and subtype exist only on RSMPlanogram, so these two branches cast
               // to it.
               String attr = ((RSMPlanogram) allObjs.get(i)).getVersionGroup();
               if (valuesMatch(attr, searchString, matchCase.isSelected()))
               {
                 addMatch(objs, allObjs.get(i));
               }
               count++;
             }
           }
           else if (searchBy.equalsIgnoreCase(bundle.getString("POGSubType.txt")))
           {
             for (int i = 0; i < allObjs.size() && !interrupted(); i++)
             {
               String attr = ((RSMPlanogram) allObjs.get(i)).getSubType();
               if (valuesMatch(attr, searchString, matchCase.isSelected()))
               {
                 addMatch(objs, allObjs.get(i));
               }
               count++;
             }
           }
           else
           {
             for (int i=0; i < allObjs.size() && !interrupted(); i++)
             {
               // A missing property reads as an empty string, which never contains the non-empty
               // search text, so such objects never match.
               String attr = ((RSMObject) allObjs.get(i)).getProperties().getProperty(searchBy, "");

               if (valuesMatch(attr, searchString, matchCase.isSelected()))
               {
                 addMatch(objs, allObjs.get(i));
               }
               count++;
             }
           }
	       }
         else
         {
           // objs points at the fetched list so the final status line counts every planogram
           // shown.
           objs = allObjs;
           final Vector all = allObjs;
           SwingUtilities.invokeLater(new Runnable() {
             public void run() {
               model.refresh(monitor.getServerInterface(), all);
             }
           });
         }
       }
       catch (Exception e)
       {
         // Failures are only printed; the status then reports however many objects objs held at
         // that point.
         e.printStackTrace();
       }

       // The count and status text are taken on the event thread, after the matches posted
       // above. done is set after the status text on every path, including after an exception,
       // so the polling timer always gets a signal to stop.
       final Vector shown = objs;
       SwingUtilities.invokeLater(new Runnable() {
         public void run() {
           int numObjs = 0;
           // A null vector counts as zero objects.
           if (shown != null)
             numObjs = shown.size();
           String m = ClientUtils.formatMessage("POGsDisplay.fmt.txt", Integer.toString(numObjs));
           monitor.status.setText(m);
           done = true;
         }
       });
	  }

	  /**
	   * Adds a match to the vector the table shows and refreshes the table, on the event thread,
	   * which paints and sorts the table from that vector.
	   */
	  private void addMatch(final Vector objs, final Object match)
	  {
	    SwingUtilities.invokeLater(new Runnable() {
	      public void run() {
	        // Each match causes a full model refresh, so n matches give n refreshes; the vector is
	        // only changed on the event thread, where the table reads it.
	        objs.add(match);
	        model.refresh(monitor.getServerInterface(), objs);
	      }
	    });
	  }
	}

	/**
	 * A substring test, not equality: value2 is looked for inside value1. Two nulls match, and a
	 * single null never does. Without matchCase both sides are upper-cased, so "Top Shelf" matches
	 * "shelf"; with matchCase on it does not.
	 */
	public boolean valuesMatch(String value1, String value2, boolean matchCase)
	{
	  if (value1 == null)
	  {
	    if (value2 == null)
	    {
	      return true;
	    }
	    return false;
	  }
	  if (value2 == null)
	  {
	    return false;
	  }
	  if (matchCase)
	  {
      if (value1.indexOf(value2) > -1)
      {
        return true;
      }
	  }
    else
    {
      // toUpperCase uses the default locale.
      if (value1.toUpperCase().indexOf(value2.toUpperCase()) > -1)
      {
        return true;
      }
    }
    return false;
	}
	
  /**
   * Reads the combos and starts a Swing timer, so it belongs on the event thread. It saves the
   * selections, empties the table, then starts the thread before the timer, because the timer
   * reads findThread on its first tick.
   */
  public void doFind()
  {
    monitor.getXMLMenuBar().setItemsState("export", false);
    
    Object assSel = assignmentStateCombo.getSelectedItem();
    m_prefs.put("PFPLastAss", assSel.toString());
    
    // After clear() the store combo is empty and nothing is selected; the search then runs for
    // all stores, and an empty store is saved, which populate restores as "all stores".
    Object storeSel = storeCombo.getSelectedItem();
    m_prefs.put("PFPLastStore", storeSel != null ? storeSel.toString() : "");
    
    Object searchBySel = searchByCombo.getSelectedItem();
    m_prefs.put("PFPLastSearchByObjType", searchBySel.toString());
    
    String searchVal = searchValueField.getText();
    // Each searched value, empty ones included, is added to the field's items before its text is
    // saved.
    searchValueField.addItem(searchVal);
    searchValueField.saveText();
    m_prefs.put("PFPLastSearchByValue", searchBySel.toString());
    m_prefs.put
    ("PFPMatchCase", Boolean.toString(matchCase.isSelected()));
    
    //clear the model.
    model.refresh
     (monitor.getServerInterface(), new java.util.Vector());
    
    findThread = new FindThread();
    findThread.start();

    progressDialog = new ProgressMonitor(this, ClientUtils.formatMessage("SearchingFor.fmt", searchVal), null, 0, 60000);
    // With popup delays of 1 ms, the dialog appears almost as soon as the search starts.
    progressDialog.setMillisToDecideToPopup(1);
    progressDialog.setMillisToPopup(1);
    progressDialog.setProgress(0);

    findThreadMonitor.start();
    // Stays disabled until the timer sees the thread finish or the user cancels, so the button
    // cannot start a second search while one runs.
    searchButton.setEnabled(false);
  }
  
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		Object source = e.getSource();
		if (source == searchButton)
		{
			doFind();
		}
    else if (source == searchValueField)
    {
      doFind();
    }
	}

  protected class cKeyHandler extends KeyAdapter
  {
     public void keyPressed(KeyEvent e)
     {
        int eKeyCode = e.getKeyCode();
        switch (eKeyCode)
        {
          default:
            break;
        }
     }
  }

  /**
   * Walks the component tree depth-first and adds the one handler to each nested component; the
   * container passed in does not get it.
   */
  protected void addKeyListeners(Container container, cKeyHandler keyHandler)
  {
     Component[] aComps = container.getComponents();
     int nComps = aComps.length;

     for (int iComp = 0; iComp < nComps; iComp++)
     {
        aComps[iComp].addKeyListener(keyHandler);
        if (aComps[iComp] instanceof Container)
        {
           addKeyListeners((Container)aComps[iComp], keyHandler);
        }
     }
  }

  /**
   * Rebuilds the search-by list: five fixed field names, then, when a server is present, the
   * logical name of each planogram property from the server's type map. A property whose logical
   * name equals one of the five is searched through the matching getter in FindThread, not through
   * its properties.
   */
  public void populate()
  {
    populateStoresCombo();
    
    Vector sb = new Vector();
    sb.add(bundle.getString("Name.txt"));
    sb.add(bundle.getString("Moniker.txt"));
    sb.add(bundle.getString("Description.txt"));
    sb.add(bundle.getString("VersionGroup.txt"));
    sb.add(bundle.getString("POGSubType.txt"));
    
    try
    {
      if(monitor.getServerInterface() != null)
      {
        RSMTypeMapping mapping = monitor.getServerInterface().getObjectManager().getTypeMap().getTypeMapping(RSMConstants.PLANOGRAM);
        ArrayList props = mapping.getProperties();
        for (int i=0; i < props.size(); i++)
        {
          RSMObjectProperty p = (RSMObjectProperty) props.get(i);
          sb.add(p.getLogicalName());
        }     
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    searchByCombo.setModel(new DefaultComboBoxModel(sb));
    
    // Restored like the other combos: ignoring case, last match wins, index 0 when nothing
    // matches.
    String lastSearchBy = m_prefs.get("PFPLastSearchByObjType", "");
    int selidx = 0;
    if (lastSearchBy != null && lastSearchBy.trim().length() > 0)
    {
      for (int i = 0; i < sb.size(); i++)
      {
        String ai = (String) sb.get(i);
        if (ai.equalsIgnoreCase(lastSearchBy))
          selidx = i;
      }
    }
    if (selidx > -1)
    {
      searchByCombo.setSelectedIndex(selidx);
    }
  }

  /**
   * Refreshes the popup, empties the table and reloads both combos from the server, keeping the
   * saved selections.
   */
  public void refresh()
  {
    listPopup.refresh(monitor.getServerInterface());
    //also clear the list.
   model.refresh
     (monitor.getServerInterface(), new java.util.Vector());
    populate();
  }

  public javax.swing.JTable getTable()
  {
    return planogramTable;
  }

  /**
   * When not busy the cursor is null, which makes each component inherit its parent's cursor
   * again.
   */
  public void setBusy(boolean busy)
  {
    Cursor c = null;
    if (busy)
    {
      c = new Cursor(Cursor.WAIT_CURSOR);
    }
    setCursor(c);
    planogramTable.setCursor(c);
    storeCombo.setCursor(c);
    assignmentStateCombo.setCursor(c);
    searchButton.setCursor(c);
    searchValueLabel.setCursor(c);
    searchValueField.setCursor(c);
    searchByLabel.setCursor(c);
    searchByCombo.setCursor(c);
    storeLabel.setCursor(c);
    assignmentStateLabel.setCursor(c);
    matchCase.setCursor(c);
    
  }

  /**
   * Passes the enabled state to each control; the table and its scroll pane keep their own state.
   */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    storeCombo.setEnabled(enabled);
    assignmentStateCombo.setEnabled(enabled);
    searchButton.setEnabled(enabled);
    searchValueLabel.setEnabled(enabled);
    searchValueField.setEnabled(enabled);
    searchByLabel.setEnabled(enabled);
    searchByCombo.setEnabled(enabled);
    storeLabel.setEnabled(enabled);
    assignmentStateLabel.setEnabled(enabled);
    matchCase.setEnabled(enabled);
  }

}
