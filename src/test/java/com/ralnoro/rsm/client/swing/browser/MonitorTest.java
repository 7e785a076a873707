/*
 * End-to-end tests that drive the Swing monitor client against a server process, building windows
 * and dialogs and clicking their buttons and menu items. Most tests seed data with Rs.load or
 * Rs.run, act through the user interface, and then check the result through the server's object
 * manager, through the server's config/server.properties file, or through files the client writes.
 * The static helpers locate components by class, action command or title and read tables, trees
 * and tabs through edt. Tests that stop the server or need a middle-tier URL start a TestServer of
 * their own and kill it in a finally block. Several tests record, from table model and property
 * listeners, whether each change arrived on the event dispatch thread.
 */
package com.ralnoro.rsm.client.swing.browser;

import static com.ralnoro.rsm.client.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.rsm.client.rstool.Rs;
import com.ralnoro.rsm.client.swing.models.HighlightSetTargetModel;
import com.ralnoro.rsm.client.swing.models.TrackModel;
import com.ralnoro.rsm.client.swing.sas.ParameterDialog;
import com.ralnoro.rsm.rmi.RSMConnection;
import com.ralnoro.rsm.rmi.RSMConnectionManagerFactory;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.login.SimpleManagerImpl;
import com.ralnoro.rsm.rmi.sas.RSMSASParameter;
import com.ralnoro.rsm.server.TestServer;
import com.ralnoro.rsm.server.objects.jdbc.HighlightSetTargetImpl;
import com.ralnoro.rsm.server.objects.jdbc.TrackImpl;

import java.net.ServerSocket;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Swing client RSMMonitor against the shared test server, driven on the event thread. */
class MonitorTest
{
  /**
   * Set once in start and shared by every test that does not start its own TestServer; those tests
   * read its port, home directory and login from it.
   */
  static TestServer server;

  @BeforeAll
  static void start() throws Exception
  {
    // init comes before the shared server is fetched, so it runs once for the whole class ahead of
    // any server work.
    init();
    server = TestServer.shared();
  }

  @AfterEach
  void close() throws Exception
  {
    // Windows a test leaves open would otherwise still be there for the next test's lookups by
    // class or title, such as window(RSMMonitor.class, ...) or dialog("Connect to RSM Server").
    closeAll();
  }

  /** Clicks the enabled menu item of the window with this command. */
  static void menu(java.awt.Container w, String command) throws Exception
  {
    // The item is looked up by action command anywhere inside the container, menus included, so a
    // command string from the menu definition is enough to reach it.
    JMenuItem i = find(w, JMenuItem.class, x -> command.equals(x.getActionCommand()));
    // The enabled check runs through edt and fails with the command in its message, because a
    // click on a disabled item would do nothing and the test would only time out later.
    assertTrue(edt(i::isEnabled), command + " is disabled");
    // The click goes through later rather than edt, so a modal dialog the action opens leaves the
    // test thread free to answer it, as with _close_ followed by answer("Disconnect", "Yes").
    later(i::doClick);
  }

  /** A monitor window given a live connection (as a second connection opens one); the no-licence message closed. */
  static RSMMonitor open(RSMServer s) throws Exception
  {
    // The window is built and shown inside one edt call and handed back to the test thread as its
    // result.
    RSMMonitor m = edt(() -> {
      RSMMonitor x = new RSMMonitor(s);
      x.setVisible(true);
      return x;
    });
    // Every log-in in these tests brings up the no-licence message, so it is closed here.
    // startAndLogIn checks that message's text itself.
    answer("No License", "OK");
    return m;
  }

  static List<String> tabs(JTabbedPane p) throws Exception
  {
    // Titles are read in index order, so callers can compare them against a List with its expected
    // order, as browseTabs does.
    return edt(() -> {
      List<String> l = new ArrayList<>();
      for (int i = 0; i < p.getTabCount(); i++)
        l.add(p.getTitleAt(i));
      return l;
    });
  }

  /** A dead saved default, then a new connection through the connect dialog; edit and delete
   * connections, a second window, close and exit. */
  @Test
  void startAndLogIn() throws Exception
  {
    int dead;
    // A socket bound to port 0 is given a free port by the system and closed at once, so nothing
    // listens there and a connection to that port is refused.
    try (ServerSocket s = new ServerSocket(0)) { dead = s.getLocalPort(); }
    SimpleManagerImpl mgr = (SimpleManagerImpl) RSMConnectionManagerFactory.getConnectionManager();
    // The default connection is pointed at the refused port, so the monitor's start-up attempt
    // fails and the connect dialog appears instead of a logged-in window.
    mgr.getDefaultConnection().setServer("localhost:" + dead);
    // Writing the same list back saves the changed default, so the monitor constructed next reads
    // it from storage.
    mgr.setConnections(mgr.getConnections());

    // A one-element array lets the lambda passed to later store the window, because a lambda
    // cannot assign to a local variable.
    RSMMonitor[] first = new RSMMonitor[1];
    // With a null server the constructor goes on to show the connect dialog, so it runs through
    // later and the test thread stays free to drive that dialog.
    later(() -> first[0] = new RSMMonitor(null));
    java.awt.Dialog d = dialog("Connect to RSM Server");
    // Choosing a new connection and pressing OK opens the edit dialog titled with the new
    // connection's name.
    click(d, "Create a new connection");
    click(d, "OK");
    java.awt.Dialog e = dialog("Edit Connection New");
    edt(() -> {
      // Password fields extend JTextField, so they are filtered out. That leaves the plain fields
      // in the order name, server, user, as the three setText calls below fill them.
      List<JTextField> f = all(e, JTextField.class, x -> !(x instanceof JPasswordField));
      f.get(0).setText("Test server");
      f.get(1).setText("localhost:" + server.port);
      f.get(2).setText("rsmroot");
      find(e, JPasswordField.class, x -> true).setText("rsmroot1");
      return null;
    });
    click(e, "OK");
    // answer returns the text of the message it closed, which is checked here against the licence
    // wording.
    assertTrue(answer("No License", "OK").contains("No valid license was found for RSM"));
    // The title carries user@host:port only once the log-in through the new connection has
    // succeeded, so this wait covers both the window's construction and the connection.
    waitFor(() -> first[0] != null && first[0].getTitle().equals("Retail Space Explorer - rsmroot@localhost:" + server.port), "the logged-in window");
    // A fresh SimpleManagerImpl reads the saved connections again. The dead default stays at index
    // 0 and the new connection is appended at index 1, so the list holds two.
    Vector<?> saved = new SimpleManagerImpl().getConnections();
    assertEquals(2, saved.size());
    // The second entry must carry the server typed into the edit dialog, which shows that the
    // dialog's values were saved.
    assertEquals("localhost:" + server.port, ((RSMConnection) saved.get(1)).getServer());

    // second connection: rename the new one, delete the dead default, connect
    menu(first[0], "_new_connection_");
    // The _new_connection_ item opens the same connect dialog as start-up, now listing both saved
    // connections in its combo box.
    java.awt.Dialog cd = dialog("Connect to RSM Server");
    JComboBox<?> combo = find(cd, JComboBox.class, x -> true);
    // Index 0 is the dead default, so Delete acts on it and leaves only the connection made above.
    edt(() -> { combo.setSelectedIndex(0); return null; });
    click(cd, "Delete");
    answer("Delete Connection", "Yes");
    // Waiting for one item shows that the combo box is refilled after the deletion is confirmed.
    waitFor(() -> combo.getItemCount() == 1, "the connection deleted");
    click(cd, "Edit...");
    // The edit dialog's title names the selected connection, which is now the only one left.
    java.awt.Dialog ee = dialog("Edit Connection Test server");
    // The first text field of the edit dialog is the connection name, so this renames the
    // connection.
    edt(() -> { all(ee, JTextField.class, x -> true).get(0).setText("Renamed"); return null; });
    click(ee, "OK");
    // The combo box shows the new name at index 0 once the edit has been applied.
    waitFor(() -> "Renamed".equals(String.valueOf(combo.getItemAt(0))), "the renamed connection");
    saved = new SimpleManagerImpl().getConnections();
    // The saved list now holds just the renamed connection, so both the delete and the rename
    // reached storage.
    assertEquals(1, saved.size());
    assertEquals("Renamed", ((RSMConnection) saved.get(0)).getConnectionName());
    // a wrong password refused by the server, then Cancel: the connection keeps its password
    click(cd, "Edit...");
    java.awt.Dialog bad = dialog("Edit Connection Renamed");
    // Only the password changes; the server would refuse this password for the user saved in the
    // connection.
    edt(() -> { find(bad, JPasswordField.class, x -> true).setText("wrong"); return null; });
    click(bad, "OK");
    java.awt.Window[] err = new java.awt.Window[1];
    // The error dialog is found by class rather than by title. The loop polls every 50 ms until
    // one is showing or WAIT milliseconds have passed, and each look at the window list runs on
    // the event thread.
    for (long end = System.currentTimeMillis() + WAIT; err[0] == null && System.currentTimeMillis() < end; Thread.sleep(50))
      err[0] = edt(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> w.isShowing() && w instanceof com.ralnoro.rsm.client.ExceptionDialog).findFirst().orElse(null));
    assertNotNull(err[0], "the refused password");
    // The error dialog is disposed directly so the edit dialog underneath can be cancelled.
    edt(() -> { err[0].dispose(); return null; });
    // Cancel must leave the connection's stored password as it was, so the OK that follows
    // connects with the correct password and brings up the no-licence message again.
    click(bad, "Cancel");
    click(cd, "OK");
    answer("No License", "OK");
    // The second window is recognised as any RSMMonitor other than the first.
    RSMMonitor second = window(RSMMonitor.class, w -> w != first[0], "a second window");
    // A server interface on the second window proves that the connection through the renamed entry
    // is live.
    assertNotNull(second.getServerInterface());

    menu(second, "_close_");
    // Confirming Disconnect closes the connection but keeps the window open, so isStopped becomes
    // true while the window is still shown.
    answer("Disconnect", "Yes");
    waitFor(second::isStopped, "the connection closed");
    // With no connection left, the _close_ item must be disabled. menu cannot be used for this
    // check because it asserts that the item is enabled.
    assertFalse(edt(() -> find(second, JMenuItem.class, x -> "_close_".equals(x.getActionCommand())).isEnabled()));
    // Exit disposes only this window; the first window must still be showing afterwards.
    menu(second, "_exit_");
    waitFor(() -> !second.isDisplayable(), "the window closed");
    assertTrue(first[0].isShowing());
  }

  /** A phase panel for a track shows the phase's stored projected start and end dates. */
  @Test
  void phasePanelStoredDates() throws Exception
  {
    // The phase is given id 7, the same phase id passed to the phase properties below, so the
    // panel can match that entry to this phase.
    com.ralnoro.rsm.server.objects.jdbc.PhaseImpl ph = new com.ralnoro.rsm.server.objects.jdbc.PhaseImpl("GT Dated phase");
    ph.setId(7);
    Timestamp start = Timestamp.valueOf("2031-02-03 00:00:00"), end = Timestamp.valueOf("2031-03-04 00:00:00");
    TrackImpl tr = new TrackImpl();
    // The constructor arguments after the two ids are the start and end timestamps and a flag, and
    // the panel is expected to return those timestamps unchanged.
    tr.setPhaseProperties(new Vector<>(List.of(new com.ralnoro.rsm.server.objects.jdbc.PhasePropertiesImpl(1, 7, start, end, true))));
    com.ralnoro.rsm.client.swing.browser.track.PhasePropertyPanel p = edt(() -> new com.ralnoro.rsm.client.swing.browser.track.PhasePropertyPanel(null, ph, tr));
    assertEquals(start, p.getStartDate());
    assertEquals(end, p.getEndDate());
    // The stored start year must also appear in the panel's visible text, not only through the
    // getters.
    assertTrue(texts(p).contains("2031"), texts(p));
  }

  /** OK with no group chosen: the server refuses the move, the error is shown and post() does not report a move. */
  @Test
  void movePlanogramRefused() throws Exception
  {
    // A fresh log-in, as rsmroot, gives the dialog a server to send the move to.
    RSMServer s = server.login("rsmroot", "rsmroot1");
    // Rs.load returns the moniker of the planogram it creates, and getObject turns that moniker
    // into the object the move dialog receives.
    Vector<Object> pogs = new Vector<>(List.of(s.getObjectManager().getObject(Rs.load("-type", "planogram", "-id", "GTMOVE", "-name", "GT move", "-width", "100", "-height", "150", "-depth", "50"))));
    MovePlanogramDialog d = edt(() -> new MovePlanogramDialog(new javax.swing.JFrame("GT move"), s, pogs));
    // moved stays null while post() has not returned, so the loop below can tell whether the
    // dialog reported a result too early.
    Boolean[] moved = new Boolean[1];
    // post() runs through later because it shows the dialog and returns only once the dialog
    // closes.
    later(() -> moved[0] = d.post());
    waitFor(d::isShowing, "the move dialog");
    click(d, "OK");
    java.awt.Window[] err = new java.awt.Window[1];
    // The loop ends on the first of three conditions: an error dialog showing, post() having
    // returned, or the time limit running out.
    for (long end = System.currentTimeMillis() + WAIT; err[0] == null && edt(() -> moved[0]) == null && System.currentTimeMillis() < end; Thread.sleep(50))
      err[0] = edt(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> w.isShowing() && w instanceof com.ralnoro.rsm.client.ExceptionDialog).findFirst().orElse(null));
    // Checked before the error dialog is handled, so a post() that returned once the server
    // refused the move fails here rather than hiding behind the error.
    assertNull(edt(() -> moved[0]), "the refused move reported as done");
    assertNotNull(err[0], "the refused move");
    edt(() -> { err[0].dispose(); return null; });
    // After the error, the dialog stays open and Cancel closes it, so post() must return false.
    click(d, "Cancel");
    waitFor(() -> moved[0] != null, "the move dialog closed");
    assertFalse(moved[0]);
  }

  /** A planogram filter search after clear(), which empties the store list, runs for all stores and changes the table on the event thread only. */
  @Test
  void planogramFilterAfterClear() throws Exception
  {
    RSMMonitor m = open(server.login("rsmroot", "rsmroot1"));
    // A copy-on-write list is used because the listener may add entries from whatever thread fires
    // the model event while the test thread reads the list.
    List<Boolean> onEdt = new java.util.concurrent.CopyOnWriteArrayList<>();
    PlanogramFilterPanel p = edt(() -> {
      PlanogramFilterPanel x = new PlanogramFilterPanel(m);
      // Each model event records whether it was fired on the event dispatch thread. The assertion
      // below fails if any single event came from another thread.
      x.getTable().getModel().addTableModelListener(e -> onEdt.add(javax.swing.SwingUtilities.isEventDispatchThread()));
      // clear() empties the store list first, so the search that doFind starts runs with no store
      // chosen.
      x.clear();
      x.doFind();
      return x;
    });
    javax.swing.JButton b = find(p, javax.swing.JButton.class, x -> "Search".equals(x.getText()));
    // The Search button is disabled while a search runs, so its being enabled again marks the end
    // of the search.
    waitFor(b::isEnabled, "the search to end");
    assertFalse(onEdt.contains(false), String.valueOf(onEdt));
  }

  /** OK on a track's properties with the planogram rows untouched keeps the track's planograms. */
  @Test
  void trackPropertiesKeepPlanograms() throws Exception
  {
    RSMServer s = server.login("rsmroot", "rsmroot1");
    com.ralnoro.rsm.rmi.objects.RSMObjectManager om = s.getObjectManager();
    // writeTeam returns the stored team, whose id the member and the track need below.
    com.ralnoro.rsm.rmi.objects.RSMTeam t = om.writeTeam(om.newTeam("GT Props Team", ""));
    // The member is the logged-in user, found through the user context's key, so that user can be
    // the track's required responder.
    com.ralnoro.rsm.rmi.objects.RSMTeamMember mem = om.newTeamMember(null, new long[] {0}, s.getUserContext().getUserKey(), true);
    mem.setTeamId(t.getId());
    om.updateTeamMembers(t, new Vector<>(List.of(mem)));
    Vector<Object> phases = new Vector<>(List.of(om.newPhase("GT Props phase")));
    // addEventType returns the stored event type, and its id ties the new track to the single
    // phase defined here.
    long et = om.addEventType(new com.ralnoro.rsm.server.objects.jdbc.EventTypeImpl("GT Props Event", phases)).getId();
    com.ralnoro.rsm.rmi.objects.RSMTrack tr = om.newTrack("GT Props Track", t.getId(), "M", "O", et, new Timestamp(System.currentTimeMillis()));
    // Rs.load returns a moniker; removing its prefix leaves the numeric planogram id that
    // setPlanogramIds takes.
    Long pog = Long.valueOf(Rs.load("-type", "planogram", "-id", "GTTRKP", "-name", "GT track planogram", "-width", "100", "-height", "150", "-depth", "50").replace("l7m_", ""));
    tr.setPlanogramIds(new Vector<>(List.of(pog)));
    // The first phase of the stored event type is the one created above, and both the phase
    // properties and the required responder are set for it.
    long phase = om.getEventType(et).getFirstPhaseId();
    // The two null arguments leave the phase's projected dates unset.
    tr.setPhaseProperties(new Vector<>(List.of(om.newPhaseProperties(tr.getNumber(), phase, null, null, true))));
    tr.setRequiredResponders(new Vector<>(List.of(om.newRequiredResponder(tr.getNumber(), phase, s.getUserContext().getUserKey()))));
    // writeTrack returns the stored track, and its number is used to load the same track fresh for
    // the dialog and for the final check.
    long n = om.writeTrack(tr, "").getNumber();
    // The dialog is given the track read back from the server, not the local object, so it starts
    // from what was stored.
    com.ralnoro.rsm.client.swing.browser.track.TrackPropertiesDialog d = edt(() -> new com.ralnoro.rsm.client.swing.browser.track.TrackPropertiesDialog(new javax.swing.JFrame("GT track"), s, om.getTrack(n)));
    Boolean[] ok = new Boolean[1];
    // As with the move dialog, post() blocks until the dialog closes, so it runs through later and
    // its result is read from the array.
    later(() -> ok[0] = d.post());
    waitFor(d::isShowing, "the track properties");
    click(d, "OK");
    waitFor(() -> ok[0] != null, "the track properties closed");
    // The planogram rows were never touched, so pressing OK must write back the same single
    // planogram id.
    assertEquals(List.of(pog), new ArrayList<>(om.getTrack(n).getPlanogramIds()));
  }

  /** Stop the server from the client (on a server of its own). */
  @Test
  void stopServer() throws Exception
  {
    // A server of its own, because stopping the shared one would leave the other tests without a
    // server.
    TestServer own = TestServer.start(Map.of());
    try
    {
      RSMMonitor m = open(own.login("rsmroot", "rsmroot1"));
      menu(m, "_stop_");
      answer("Stop Server", "Yes");
      // The client drops the connection once the server has been told to stop.
      waitFor(m::isStopped, "the client to drop the server");
      // Waits up to 30 seconds for the server's operating-system process to exit, failing if it is
      // still running.
      assertTrue(own.process.waitFor(30, java.util.concurrent.TimeUnit.SECONDS), "the server process did not end");
    }
    finally
    {
      // Killed in finally so a failed assertion still leaves no server process behind; after a
      // clean stop this finds the process already gone.
      own.kill();
    }
  }

  static javax.swing.JTable search(RSMMonitor m, int type, String query) throws Exception
  {
    // The common case expects exactly one result row.
    return search(m, type, query, 1);
  }

  /** The Search tab's results for a query on a type, found through the tab's own search; the first row selected. */
  static javax.swing.JTable search(RSMMonitor m, int type, String query, int rows) throws Exception
  {
    // Uses the monitor's own Search tab, so the results land in the table the popup helper reads.
    QueryPanel q = m.getMainPanel().getQueryPanel();
    edt(() -> {
      // The tab is made the selected one first, so the panel is showing when its controls are set
      // and clicked.
      m.getMainPanel().getTopTab().setSelectedComponent(q);
      // The first combo box in the panel lists the object types, each item an RSMObjectItem
      // carrying its type code.
      JComboBox<?> c = all(q, JComboBox.class, x -> true).get(0);
      for (int i = 0; i < c.getItemCount(); i++)
        if (((QueryPanel.RSMObjectItem) c.getItemAt(i)).getRSMObjectType() == type)
          c.setSelectedIndex(i);
      // The first text area in the panel holds the query expression.
      all(q, javax.swing.JTextArea.class, x -> true).get(0).setText(query);
      return null;
    });
    click(q, "Search");
    javax.swing.JTable t = q.getTable();
    // Both conditions are needed: the row count alone could match a table that is still filling,
    // and the panel is re-enabled only when the search has ended. Too few or too many rows end in
    // a timeout.
    waitFor(() -> t.getRowCount() == rows && q.isEnabled(), rows + " search results for " + query);
    // The first row is selected because the popup commands act on the selected object.
    edt(() -> { t.setRowSelectionInterval(0, 0); return null; });
    return t;
  }

  /** Clicks the item of the results table's popup menu (RSMObjectPopupMenu.xml) with this command. */
  static void popup(RSMMonitor m, String command) throws Exception
  {
    // The popup is reached through the ObjectPopup mouse listener on the results table, and its
    // menu is clicked directly instead of through a right click at a screen position.
    for (java.awt.event.MouseListener l : m.getMainPanel().getQueryPanel().getTable().getMouseListeners())
      if (l instanceof ObjectPopup)
        menu(((ObjectPopup) l).popup, command);
  }

  /** The tabs, the location tree with its objects table, live updates from notifications. */
  @Test
  void browseTabs() throws Exception
  {
    // The company is written before the window opens, so it should already be in the location tree
    // when the tree is built.
    String co = Rs.load("-type", "company", "-id", "GTC1", "-name", "GT Browse Co");
    RSMMonitor m = open(server.login("rsmroot", "rsmroot1"));
    // The top tabs must appear in exactly this order, and with the property unset the Documents
    // tab is absent.
    assertEquals(List.of("Locations", "Planograms", "Merchandise", "Clusters", "Assortments", "Search"), tabs(m.getMainPanel().getTopTab()));
    javax.swing.JTree tree = m.getMainPanel().getLocationPanel().getLocationTree();
    // The tree fills after the window opens, so the wait polls for both the root's name and the
    // company's node, which is shown as id and name.
    waitFor(() -> tree.getModel().getRoot().toString().equals("Locations") && children((javax.swing.tree.TreeNode) tree.getModel().getRoot()).contains("GTC1 - GT Browse Co"), "the company in the location tree");
    javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) tree.getModel().getRoot();
    // Selecting row 0, the root, makes the split pane's right side show the objects under it.
    edt(() -> { tree.setSelectionRow(0); return null; });
    ObjectsPanel op = (ObjectsPanel) m.getMainPanel().getLocationPanel().getTreePanel().getRightComponent();
    waitFor(() -> column(op.getTable()).contains("GTC1 - GT Browse Co"), "the company in the objects table");
    // a company written by another client reaches the tree through the server's notification
    Rs.load("-type", "company", "-id", "GTC2", "-name", "GT Live Co");
    waitFor(() -> children(root).contains("GTC2 - GT Live Co"), "the notified company in the tree");
    assertNotNull(co);
    // the Documents tab only with -DShowDocumentsPanel=true
    System.setProperty("ShowDocumentsPanel", "true");
    try
    {
      assertTrue(tabs(open(server.login("rsmroot", "rsmroot1")).getMainPanel().getTopTab()).contains("Documents"));
    }
    finally
    {
      System.clearProperty("ShowDocumentsPanel");
    }
  }

  static List<String> children(javax.swing.tree.TreeNode n)
  {
    // toString of each child, in child order; used to test whether a node's label has appeared.
    List<String> l = new ArrayList<>();
    for (int i = 0; i < n.getChildCount(); i++)
      l.add(n.getChildAt(i).toString());
    return l;
  }

  static List<String> column(javax.swing.JTable t)
  {
    List<String> l = new ArrayList<>();
    // Only column 0 is read, and String.valueOf turns a null cell into the text "null" rather than
    // throwing.
    for (int r = 0; r < t.getRowCount(); r++)
      l.add(String.valueOf(t.getValueAt(r, 0)));
    return l;
  }

  /** The Search tab finds a planogram; its popup locks, unlocks, duplicates and deletes it. */
  @Test
  void searchAndObjectPopup() throws Exception
  {
    String pog = Rs.load("-type", "planogram", "-id", "GTPOG", "-name", "GT Popup gondola", "-width", "120", "-height", "180", "-depth", "60");
    RSMServer s = server.login("rsmroot", "rsmroot1");
    RSMMonitor m = open(s);
    // free is the lock user the planogram reports before any lock, and me is the logged-in user's
    // key; the lock and unlock checks compare against these two values.
    long free = locked(s, pog), me = s.getUserContext().getUserKey();
    search(m, 8, "@id='GTPOG'");
    // _lock_ acts on the first row, which search selected, and a confirmation question comes
    // before the lock is applied.
    popup(m, "_lock_");
    answer("Lock Object", "Yes");
    waitFor(() -> locked(s, pog) == me, "the planogram locked");
    popup(m, "_unlock_");
    answer("Unlock Object", "Yes");
    // Unlocking must return the lock field to its value from before the lock.
    waitFor(() -> locked(s, pog) == free, "the planogram unlocked");
    popup(m, "_duplicate_");
    click(dialog("Duplicate Planogram"), "OK");
    // The duplicate keeps the id, so a query by id finds two planograms.
    waitFor(() -> count(s, 8, "@id='GTPOG'") == 2, "the duplicate");
    // The search is run again so the results table holds both planograms, waiting for exactly two
    // rows.
    javax.swing.JTable t = search(m, 8, "@id='GTPOG'", 2);
    edt(() -> {
      // Whichever row does not hold the original moniker is selected, so the delete removes the
      // duplicate and leaves the original in place.
      int r = ((com.ralnoro.rsm.rmi.objects.RSMObject) t.getValueAt(0, 0)).getMoniker().equals(pog) ? 1 : 0;
      t.setRowSelectionInterval(r, r);
      return null;
    });
    popup(m, "_delete_");
    answer("Delete Object", "Yes");
    // Back to one planogram with that id means exactly one object was deleted.
    waitFor(() -> count(s, 8, "@id='GTPOG'") == 1, "the delete");
  }

  static long locked(RSMServer s, String moniker)
  {
    try
    {
      // getLockedUser gives the key of the user holding the lock.
      return ((com.ralnoro.rsm.rmi.objects.RSMPlanogram) s.getObjectManager().getObject(moniker)).getLockedUser();
    }
    catch (Exception e)
    {
      // The checked exception is wrapped because this method is called from waitFor conditions,
      // which cannot throw checked exceptions, as the try blocks inside other conditions show.
      throw new RuntimeException(e);
    }
  }

  static int count(RSMServer s, int type, String query)
  {
    try
    {
      // Counts the server's objects of the type that match the query, asked through the object
      // manager directly rather than through the user interface.
      return s.getObjectManager().getObjects(type, query, "").size();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /** View Planogram from the popup gives the browser the http URL of doPrintProgress.jsp; the page hands the
   * planogram to rstool's png action. */
  @Test
  void viewPlanogram() throws Exception
  {
    String pog = Rs.load("-type", "planogram", "-id", "GTVIEW", "-name", "GT View gondola", "-width", "120", "-height", "180", "-depth", "60");
    // The web app and the test's own server are started by withWebApp, so the browser URL points
    // at a page that can be fetched.
    withWebApp((own, m, web) -> {
      search(m, 8, "@id='GTVIEW'");
      popup(m, "_view_");
      // Waits for the browser command to have recorded the URL the client gave it.
      String url = browsed();
      // The URL must name the page and carry the moniker as its first parameter, followed by
      // further parameters after the ampersand.
      assertTrue(url.startsWith(web + "/doPrintProgress.jsp?moniker=" + pog + "&"), url);
      // The page body escapes its ampersands as &amp;, so the expected link text is written with
      // that escape.
      assertTrue(get(url).contains("url=rstool?action=png&amp;moniker=" + pog + "&amp;"), url);
    });
  }

  /**
   * A callback that may throw checked exceptions, which Runnable does not allow, so the test
   * bodies can call the helpers directly.
   */
  interface WebAppRun
  {
    void run(TestServer own, RSMMonitor m, String web) throws Exception;
  }

  /** Runs with a monitor on a server of its own whose middle tier (rsm.mid.url) is the web app of src/main/webapp,
   * with its JSP pages, in an embedded Jetty at /rsm. */
  static void withWebApp(WebAppRun r) throws Exception
  {
    // The embedded web server is started first because its base URL goes into the server's
    // configuration.
    org.eclipse.jetty.server.Server jetty = com.ralnoro.rsm.servlets.WebAppTest.startJetty();
    String web = com.ralnoro.rsm.servlets.WebAppTest.base(jetty);
    // The server's middle-tier URL points at the web app's rstool path, so the client builds its
    // page links from that base.
    TestServer own = TestServer.start(Map.of("rsm.mid.url", web + "/rstool"));
    try
    {
      // The previous run's browser file is removed, so browsed waits for a file written by this
      // run.
      java.nio.file.Files.deleteIfExists(java.nio.file.Paths.get("target/browser.txt"));
      RSMMonitor m = open(own.login("rsmroot", "rsmroot1"));
      r.run(own, m, web);
      // The client disconnects before the server is killed, as the disconnect confirmation and the
      // isStopped wait show.
      menu(m, "_close_");
      answer("Disconnect", "Yes");
      waitFor(m::isStopped, "the connection closed");
    }
    finally
    {
      // The order in finally stops the server process first and then the web server, even when the
      // callback throws.
      own.kill();
      jetty.stop();
    }
  }

  /** The URL the browser command (src/test/bin/netscape, on the tests' PATH) was given. */
  static String browsed() throws Exception
  {
    java.nio.file.Path f = java.nio.file.Paths.get("target/browser.txt");
    waitFor(() -> java.nio.file.Files.exists(f), "the browser");
    // trim drops the trailing newline of the written file.
    return java.nio.file.Files.readString(f).trim();
  }

  static String get(String url) throws Exception
  {
    // A new HttpClient per call, sending a plain GET and reading the body as a string.
    java.net.http.HttpResponse<String> r = java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(url)).build(), java.net.http.HttpResponse.BodyHandlers.ofString());
    // Anything but status 200 fails with the URL in the message, so a broken page is not mistaken
    // for one missing a link.
    assertEquals(200, r.statusCode(), url);
    return r.body();
  }

  /** Picks the file in the showing file chooser and approves it. */
  static void choose(java.io.File f) throws Exception
  {
    // The chooser's dialog is found by its content rather than its title, since each caller opens
    // it from a different action.
    java.awt.Dialog d = window(java.awt.Dialog.class, w -> !all(w, javax.swing.JFileChooser.class, x -> true).isEmpty(), "a file chooser");
    javax.swing.JFileChooser c = find(d, javax.swing.JFileChooser.class, x -> true);
    later(() -> {
      // A multi-selection chooser gets the file as a one-element array as well as the single
      // selected file, so either way of reading the selection sees it.
      if (c.isMultiSelectionEnabled())
        c.setSelectedFiles(new java.io.File[] { f });
      c.setSelectedFile(f);
      // Approval runs through later, because what it starts can open further dialogs, such as the
      // Replace File question, that the test must answer from its own thread.
      c.approveSelection();
    });
  }

  /** Export a planogram from the results popup, import the file (with a new id) from the menu. */
  @Test
  void exportAndImport() throws Exception
  {
    String pog = Rs.load("-type", "planogram", "-id", "GTXP", "-name", "GT Export gondola", "-width", "100", "-height", "150", "-depth", "50");
    RSMServer s = server.login("rsmroot", "rsmroot1");
    RSMMonitor m = open(s);
    search(m, 8, "@id='GTXP'");
    // The temporary directory is under target and made absolute, so the path given to the chooser
    // holds no matter which directory the client resolves against.
    java.nio.file.Path dir = java.nio.file.Files.createTempDirectory(java.nio.file.Paths.get("target"), "gtexport").toAbsolutePath();
    popup(m, "_p_export_");
    java.nio.file.Path out = dir.resolve("out.pgmx");
    choose(out.toFile());
    // Both checks matter: the file can exist before anything has been written into it.
    waitFor(() -> java.nio.file.Files.exists(out) && out.toFile().length() > 0, "the exported file");
    String pgmx = java.nio.file.Files.readString(out);
    assertTrue(pgmx.contains("<Id>GTXP</Id>"), pgmx);
    // the replace question closed unanswered keeps the file
    java.nio.file.Files.writeString(out, "kept");
    popup(m, "_p_export_");
    choose(out.toFile());
    java.awt.Dialog q = dialog("Replace File");
    // The question is closed with a window-closing event, as the window's close box would, rather
    // than with either of its buttons.
    edt(() -> { q.dispatchEvent(new java.awt.event.WindowEvent(q, java.awt.event.WindowEvent.WINDOW_CLOSING)); return null; });
    waitFor(() -> !q.isShowing(), "the replace question closed");
    // Read through edt, so the read comes after the close has been handled on the event thread.
    assertEquals("kept", edt(() -> java.nio.file.Files.readString(out)));
    // The import copy has its id changed, so the imported planogram is counted on its own, apart
    // from the one it was exported from.
    java.nio.file.Files.writeString(dir.resolve("in.pgmx"), pgmx.replace("<Id>GTXP</Id>", "<Id>GTXP2</Id>"));
    menu(m, "_p_import_");
    choose(dir.resolve("in.pgmx").toFile());
    // Exactly one planogram with the new id shows the import was done once.
    waitFor(() -> count(s, 8, "@id='GTXP2'") == 1, "the imported planogram");
    assertNotNull(pog);
  }

  /** The properties dialog of a planogram with its tabs; a changed name is saved. */
  @Test
  void propertiesDialog() throws Exception
  {
    String pog = Rs.load("-type", "planogram", "-id", "GTPP", "-name", "GT Props gondola", "-width", "100", "-height", "150", "-depth", "50");
    RSMServer s = server.login("rsmroot", "rsmroot1");
    RSMMonitor m = open(s);
    search(m, 8, "@id='GTPP'");
    popup(m, "_props_");
    // The dialog title carries the planogram's id, not its name.
    java.awt.Dialog d = dialog("Properties of GTPP");
    JTabbedPane tp = find(d, JTabbedPane.class, x -> true);
    List<String> t = tabs(tp);
    // containsAll allows further tabs and any order; only these five are required.
    assertTrue(t.containsAll(List.of("General", "Details", "Products", "Versions", "Annotations")), t.toString());
    // The name field is found by its current text, which is the name given by Rs.load.
    JTextField name = find(d, JTextField.class, x -> "GT Props gondola".equals(x.getText()));
    edt(() -> { name.setText("GT Props renamed"); return null; });
    click(d, "OK");
    // The renamed planogram is found by its new name, which shows that OK wrote the change to the
    // server.
    waitFor(() -> count(s, 8, "@name='GT Props renamed'") == 1, "the saved name");
    assertNotNull(pog);
  }

  /** The log tab: start line, full server log, save, clear. */
  @Test
  void logViewer() throws Exception
  {
    RSMMonitor m = open(server.login("rsmroot", "rsmroot1"));
    javax.swing.JTextArea a = m.getLogTab().getTextArea();
    // The console toggle is clicked only when the console is hidden, since clicking it while shown
    // would hide the log area.
    if (!edt(() -> m.getMainPanel().isConsoleVisible()))
      menu(m, "_console_");
    // The log area's first line reports the client's start.
    waitFor(() -> a.getText().startsWith("Started "), "the start line");
    menu(m, "_full_log_");
    // The full log adds a heading and the server's own start-up message, looked up from the same
    // resource bundle the server uses, so the check does not depend on its wording.
    waitFor(() -> a.getText().contains("---------- Monitor log ----------") && a.getText().contains(com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().getString("InitComplete.txt")), "the full server log");
    // The temporary file already exists, so saving over it writes to the path the chooser is
    // given.
    java.nio.file.Path f = java.nio.file.Files.createTempFile(java.nio.file.Paths.get("target").toAbsolutePath(), "gtlog", ".txt");
    menu(m, "_save_log_");
    choose(f.toFile());
    // The file may be missing or partly written while the save runs, so read errors count as not
    // yet saved and the wait polls again.
    waitFor(() -> { try { return java.nio.file.Files.readString(f).equals(a.getText()); } catch (Exception e) { return false; } }, "the saved log");
    menu(m, "_clear_");
    // Clearing empties the log area completely.
    waitFor(() -> a.getText().isEmpty(), "the cleared log");
  }

  /** About (client and server version), preferences, help; no password change for the root account (no user key). */
  @Test
  void aboutPreferencesPasswordHelp() throws Exception
  {
    RSMMonitor m = open(server.login("rsmroot", "rsmroot1"));
    menu(m, "_about_");
    java.awt.Dialog a = dialog("About");
    // texts gives the dialog's visible text, which must include the server's version line.
    assertTrue(texts(a).contains("Server Version: RSM 6.4"), texts(a));
    edt(() -> { a.dispose(); return null; });
    menu(m, "_prefs_");
    java.awt.Dialog p = dialog("Preferences");
    click(p, "Cancel");
    // The root account has no user key, so the password change item is disabled; menu cannot be
    // used here because it asserts the item is enabled.
    assertFalse(edt(() -> find(m, JMenuItem.class, x -> "_change_password_".equals(x.getActionCommand())).isEnabled()));
    menu(m, "_help1_");
    // Only the help window's title is checked, by the window lookup itself.
    window(java.awt.Frame.class, w -> "Retail Space Explorer Help".equals(w.getTitle()), "the help window");
  }

  /** The server configuration dialog from the Tools menu, its pages; Cancel leaves server.properties alone. */
  @Test
  void serverConfigurationDialog() throws Exception
  {
    RSMMonitor m = open(server.login("rsmroot", "rsmroot1"));
    // The file's text is kept before the dialog opens, so Cancel can be checked against it
    // character for character.
    String before = java.nio.file.Files.readString(server.home.resolve("config/server.properties"));
    menu(m, "_config_dlg_");
    java.awt.Dialog d = window(com.ralnoro.rsm.client.config.ConfigDialog.class, w -> true, "the configuration dialog");
    javax.swing.JTree tree = find(d, javax.swing.JTree.class, x -> true);
    // Only rows currently shown in the tree are counted, because getRowCount skips the children of
    // collapsed nodes.
    List<String> pages = edt(() -> {
      List<String> l = new ArrayList<>();
      for (int r = 0; r < tree.getRowCount(); r++)
        l.add(tree.getPathForRow(r).getLastPathComponent().toString());
      return l;
    });
    // containsAll allows other pages and any order.
    assertTrue(pages.containsAll(List.of("Users", "User Groups", "Business Views", "Label Sets")), pages.toString());
    click(d, "Cancel");
    waitFor(() -> !d.isShowing(), "the dialog closed");
    // Cancel must not write server.properties at all, so its text is unchanged.
    assertEquals(before, java.nio.file.Files.readString(server.home.resolve("config/server.properties")));
  }

  /** Selects the page of the configuration dialog's tree with this name; its panel. */
  static java.awt.Component page(java.awt.Dialog d, String name) throws Exception
  {
    // The tree is the one inside the TabberTree, whose right side shows the selected page.
    com.ralnoro.rsm.client.config.TabberTree t = find(d, com.ralnoro.rsm.client.config.TabberTree.class, x -> true);
    javax.swing.JTree tree = find(t, javax.swing.JTree.class, x -> true);
    return edt(() -> {
      // Rows are matched by the label of their last path component, so only visible rows can be
      // chosen; if several match, the last one is selected, and with no match the selection is
      // left as it was.
      for (int r = 0; r < tree.getRowCount(); r++)
        if (tree.getPathForRow(r).getLastPathComponent().toString().equals(name))
          tree.setSelectionRow(r);
      // The right component is read in the same edt call, after the selection, so it is the panel
      // of the chosen page.
      return t.getRightComponent();
    });
  }

  static java.util.Properties serverProperties() throws Exception
  {
    java.util.Properties p = new java.util.Properties();
    // The file is read anew on each call, so callers see what the last save wrote. ISO 8859-1 is
    // the encoding Properties.load uses for byte streams.
    try (java.io.Reader r = java.nio.file.Files.newBufferedReader(server.home.resolve("config/server.properties"), java.nio.charset.StandardCharsets.ISO_8859_1)) { p.load(r); }
    return p;
  }

  /** Presses OK or Apply of the configuration dialog and confirms the database page's two warnings (user not maxdata, driver version). */
  static void save(java.awt.Dialog d, String button) throws Exception
  {
    // Both OK and Apply validate the database page, so its two warnings come in this order
    // whichever button is pressed.
    click(d, button);
    String user = answer("Warning", "Yes");
    // Each answer returns the message text, checked before going on so a warning in the wrong
    // order fails here.
    assertTrue(user.contains("The user ID maxdata is recommended. Use postgres anyway?"), user);
    String driver = answer("Warning", "Yes");
    assertTrue(driver.contains("is not the recommended version 3.1"), driver);
  }

  /** The e-mail server page saved by Apply and by OK into server.properties; a new label set through its page reaches the database. */
  @Test
  void serverConfigurationSaves() throws Exception
  {
    RSMServer s = server.login("rsmroot", "rsmroot1");
    RSMMonitor m = open(s);
    menu(m, "_config_dlg_");
    java.awt.Dialog d = window(com.ralnoro.rsm.client.config.ConfigDialog.class, w -> true, "the configuration dialog");
    // page selects the tree row and returns the panel now shown on the dialog's right side.
    java.awt.Component mail = page(d, "E-mail Server");
    assertTrue(mail instanceof com.ralnoro.rsm.client.config.EmailServerPanel, String.valueOf(mail));
    // host, port, ... in the page's order
    List<JTextField> f = edt(() -> all((java.awt.Container) mail, JTextField.class, x -> true));
    // The page shows the file's value, or, when the property is missing, the default given here as
    // the second argument.
    assertEquals(serverProperties().getProperty("rsm.email.smtp.server", "mailhost"), edt(f.get(0)::getText));
    assertEquals(serverProperties().getProperty("rsm.email.smtp.port", "25"), edt(f.get(1)::getText));
    edt(() -> { f.get(0).setText("gtmail.example"); return null; });
    // Apply writes the file but keeps the dialog open, as the isShowing check after the wait
    // shows.
    save(d, "Apply");
    // The file is read inside a try because it may be in the middle of being rewritten; a failed
    // read counts as not saved yet.
    waitFor(() -> { try { return "gtmail.example".equals(serverProperties().getProperty("rsm.email.smtp.server")); } catch (Exception e) { return false; } }, "the applied mail host in server.properties");
    assertTrue(edt(d::isShowing));

    java.awt.Container ls = (java.awt.Container) page(d, "Label Sets");
    // The New... button of the Label Sets page opens a separate dialog.
    click(ls, "New...");
    java.awt.Dialog n = dialog("New Label Set");
    edt(() -> {
      // The first field is the label set's name and the second its description.
      List<JTextField> t = all(n, JTextField.class, x -> true);
      t.get(0).setText("GT Label Set");
      t.get(1).setText("GT labels");
      return null;
    });
    click(n, "OK");
    waitFor(() -> !n.isShowing(), "the new label set dialog closed");
    String made = "";
    // The object manager is asked directly, so the new label set is confirmed in the database
    // rather than just in the page's table.
    for (Object o : s.getObjectManager().getLabelSets())
      if ("GT Label Set".equals(((com.ralnoro.rsm.rmi.objects.RSMLabelSet) o).getName()))
        made = ((com.ralnoro.rsm.rmi.objects.RSMLabelSet) o).getDesc();
    // made starts as an empty string, so a missing label set fails here on its description instead
    // of with a null.
    assertEquals("GT labels", made);
    javax.swing.JTable lt = find(ls, javax.swing.JTable.class, x -> true);
    // rows joins cells with a trailing bar, so the name cell and the description cell must be next
    // to each other in one row.
    waitFor(() -> rows(lt).contains("GT Label Set|GT labels|"), "the new label set in the page's table");

    // Switching back to the mail page makes it the one shown before the port field is edited.
    page(d, "E-mail Server");
    edt(() -> { f.get(1).setText("2525"); return null; });
    // OK goes through the same two warnings as Apply, then closes the dialog.
    save(d, "OK");
    waitFor(() -> !d.isShowing(), "the dialog closed by OK");
    assertEquals("2525", serverProperties().getProperty("rsm.email.smtp.port"));
    // The host saved earlier by Apply is still there after OK, so OK did not reset it.
    assertEquals("gtmail.example", serverProperties().getProperty("rsm.email.smtp.server"));
  }

  /** A user with no stored map file is edited on the Users page; OK saves him with the default map file shown. */
  @Test
  void editUserWithoutMapFile() throws Exception
  {
    // The user is created without a map file, so the edit dialog has to fill in its default.
    Rs.run("-action", "user", "-new", "-newuser", "gtmapuser", "-newpass", "gtpass1", "-authlevel", "2", "-fname", "Map", "-lname", "User");
    RSMServer s = server.login("rsmroot", "rsmroot1");
    RSMMonitor m = open(s);
    menu(m, "_config_dlg_");
    java.awt.Dialog d = window(com.ralnoro.rsm.client.config.ConfigDialog.class, w -> true, "the configuration dialog");
    java.awt.Container users = (java.awt.Container) page(d, "Users");
    javax.swing.JTable t = find(users, javax.swing.JTable.class, x -> true);
    edt(() -> {
      // The row whose first column holds the user name is selected, since Edit... acts on the
      // selected row.
      for (int r = 0; r < t.getRowCount(); r++)
        if ("gtmapuser".equals(String.valueOf(t.getValueAt(r, 0))))
          t.setRowSelectionInterval(r, r);
      return null;
    });
    click(users, "Edit...");
    java.awt.Dialog u = dialog("Edit User");
    // The dialog's fields are not touched; OK saves what it shows, default map file included.
    click(u, "OK");
    waitFor(() -> !u.isShowing(), "the user dialog closed by OK");
    // Logging in as that user and reading the preference through his own context shows what was
    // stored for him. The third argument is the value returned when nothing is stored.
    RSMServer g = server.login("gtmapuser", "gtpass1");
    assertEquals("Space.map", g.getObjectManager().getUserPreference(g.getUserContext(), "DATABASE_MAPFILE", ""));
    // The configuration dialog is cancelled once the user dialog's save has been checked.
    click(d, "Cancel");
  }

  /** The database page's Browse offers the schemas of the URL's database (not the server's databases); a middle-tier
   * URL that does not answer is saved when the user says Yes. With no page remembered the dialog opens on the database
   * page, whose edit OK saves without a tree click. */
  @Test
  void browseSchemasAndSaveUntestedMiddleTier() throws Exception
  {
    // a server of its own: the shared one keeps no rsm.mid.url
    TestServer own = TestServer.start(Map.of());
    try
    {
      RSMMonitor m = open(own.login("rsmroot", "rsmroot1"));
      // Removing the remembered page makes the dialog open on its default page, which here is the
      // database page.
      java.util.prefs.Preferences.userNodeForPackage(com.ralnoro.rsm.client.config.TabberTree.class).remove("rsm.configtree.selection");
      menu(m, "_config_dlg_");
      java.awt.Dialog d = window(com.ralnoro.rsm.client.config.ConfigDialog.class, w -> true, "the configuration dialog");
      // The page shown at opening is taken from the right side of the TabberTree without any click
      // on the tree.
      java.awt.Container jdbc = (java.awt.Container) edt(find(d, com.ralnoro.rsm.client.config.TabberTree.class, x -> true)::getRightComponent);
      int dead;
      // As in startAndLogIn, a port taken and released at once gives a URL that does not answer.
      try (ServerSocket s = new ServerSocket(0)) { dead = s.getLocalPort(); }
      String url = "http://127.0.0.1:" + dead + "/rsm/rstool";
      click(jdbc, "Browse...");
      java.awt.Dialog b = dialog("Select schema");
      javax.swing.JList<?> l = find(b, javax.swing.JList.class, x -> true);
      List<Object> offered = edt(() -> { List<Object> o = new ArrayList<>(); for (int i = 0; i < l.getModel().getSize(); i++) o.add(l.getModel().getElementAt(i)); return o; });
      // The offered list comes from the URL's database, so the expected schemas are present and
      // the server database's own name is not.
      assertTrue(offered.contains("maxdata") && offered.contains("maxapp") && !offered.contains("postgres"), String.valueOf(offered));
      // Indices are looked up by value, so the selection does not depend on the list's order.
      edt(() -> { l.setSelectedIndices(new int[] { offered.indexOf("maxapp"), offered.indexOf("maxdata") }); return null; });
      click(b, "OK");
      waitFor(() -> !b.isShowing(), "the schema dialog closed");
      // The field must hold both chosen schemas, comma-separated, and exactly one field may match.
      assertTrue(edt(() -> all(jdbc, JTextField.class, x -> "maxapp,maxdata".equals(x.getText()))).size() == 1, texts(jdbc));
      java.awt.Component mid = page(d, "Middle Tier");
      edt(() -> { find((java.awt.Container) mid, JTextField.class, x -> true).setText(url); return null; });
      // OK shows the database page's two warnings first, as save checks, and only then the
      // middle-tier warning.
      save(d, "OK");
      // Answering Yes saves the URL that could not be verified.
      assertTrue(answer("Warning", "Yes").contains("could not be verified. Save the URL anyway?"));
      waitFor(() -> !d.isShowing(), "the dialog closed by OK");
      java.util.Properties p = new java.util.Properties();
      // The server's own home is read, not the shared server's, because this dialog belongs to the
      // server started for this test.
      try (java.io.Reader r = java.nio.file.Files.newBufferedReader(own.home.resolve("config/server.properties"), java.nio.charset.StandardCharsets.ISO_8859_1)) { p.load(r); }
      assertEquals(url, p.getProperty("rsm.mid.url"));
      // The schema text chosen through Browse is saved under the database property key.
      assertEquals("maxapp,maxdata", p.getProperty("rsm.storage.format.jdbc_v5.database"));
      // The client disconnects before the server is killed in finally.
      menu(m, "_close_");
      answer("Disconnect", "Yes");
      waitFor(m::isStopped, "the connection closed");
    }
    finally
    {
      own.kill();
    }
  }
  /** A user made over RMI changes his password through the dialog and logs in with the new one. */
  @Test
  void changePassword() throws Exception
  {
    // The user is created through the command-line tool with a known password, so a normal user
    // with a user key can change it.
    Rs.run("-action", "user", "-new", "-newuser", "gtpwuser", "-newpass", "gtpass1", "-authlevel", "2");
    RSMMonitor m = open(server.login("gtpwuser", "gtpass1"));
    menu(m, "_change_password_");
    java.awt.Dialog d = dialog("Change Password");
    edt(() -> {
      // new, confirm, current
      List<JPasswordField> p = all(d, JPasswordField.class, x -> true);
      // The check box is ticked before the fields are filled; the three password fields are filled
      // in the order the comment above gives.
      find(d, javax.swing.JCheckBox.class, x -> "Change password".equals(x.getText())).setSelected(true);
      p.get(0).setText("gtpass2");
      p.get(1).setText("gtpass2");
      p.get(2).setText("gtpass1");
      return null;
    });
    click(d, "OK");
    // The dialog closing shows the change was accepted on the client side; the log-ins below check
    // it on the server.
    waitFor(() -> !d.isShowing(), "the dialog closed");
    assertNotNull(server.login("gtpwuser", "gtpass2").getUserContext());
    // The old password must now be refused.
    assertThrows(Exception.class, () -> server.login("gtpwuser", "gtpass1"));
  }

  /** View Table shows the rows of a table picked in the open-table dialog; the JDBC explorer lists its tables and rows. */
  @Test
  void viewTableAndExplorer() throws Exception
  {
    Rs.load("-type", "company", "-id", "GTVT", "-name", "GT Table Co");
    RSMMonitor m = open(server.login("rsmroot", "rsmroot1"));
    menu(m, "_vt_");
    java.awt.Dialog d = dialog("Open Table");
    javax.swing.JList<?> l = find(d, javax.swing.JList.class, x -> true);
    // The list fills after the dialog opens, so the wait comes before picking a table by name.
    waitFor(() -> l.getModel().getSize() > 0, "the tables");
    edt(() -> { l.setSelectedValue("maxdata.lv1loc", false); return null; });
    click(d, "OK");
    // The viewer window is titled with the chosen table's name.
    java.awt.Frame v = window(java.awt.Frame.class, w -> "maxdata.lv1loc".equals(w.getTitle()), "the table viewer");
    javax.swing.JTable t = find(v, javax.swing.JTable.class, x -> true);
    // rows joins every cell, so the company's name is found in whatever column holds it.
    assertTrue(edt(() -> rows(t)).contains("GT Table Co"), edt(() -> rows(t)));
    menu(m, "_jdbc_explorer_");
    java.awt.Frame x = window(java.awt.Frame.class, w -> "JDBC Explorer".equals(w.getTitle()), "the JDBC explorer");
    javax.swing.JTree tree = find(x, javax.swing.JTree.class, k -> true);
    javax.swing.JTable data = find(x, javax.swing.JTable.class, k -> true);
    edt(() -> {
      // the root, the managers, their connections (which lists the tables)
      for (int depth = 1; depth <= 3; depth++)
        for (int r = tree.getRowCount() - 1; r >= 0; r--)
          if (tree.getPathForRow(r).getPathCount() == depth)
            tree.expandRow(r);
      for (int r = 0; r < tree.getRowCount(); r++)
        if (tree.getPathForRow(r).getLastPathComponent().toString().equals("maxdata.lv1loc"))
          tree.setSelectionRow(r);
      return null;
    });
    // The assertion comes straight after the edt call, so the explorer's data table must hold the
    // rows once the selection has been handled.
    assertTrue(edt(() -> rows(data)).contains("GT Table Co"), edt(() -> rows(data)));
  }

  static String rows(javax.swing.JTable t)
  {
    // Cells are joined row after row, each followed by a bar; a 2x2 table of a, b / c, d gives
    // a|b|c|d|, and a null cell gives the text null.
    StringBuilder b = new StringBuilder();
    for (int r = 0; r < t.getRowCount(); r++)
      for (int c = 0; c < t.getColumnCount(); c++)
        b.append(t.getValueAt(r, c)).append('|');
    return b.toString();
  }

  /** A jar in the server's jars/ is copied to the client's jars/ and lib/ after log-in, and the restart is offered. */
  @Test
  void jarUpdate() throws Exception
  {
    java.nio.file.Path jar = server.home.resolve("jars/gtupdate.jar");
    java.nio.file.Path client = java.nio.file.Files.createTempDirectory(java.nio.file.Paths.get("target").toAbsolutePath(), "clienthome");
    // The file only needs to exist and to be compared byte for byte after copying.
    java.nio.file.Files.write(jar, new byte[] { 'P', 'K', 3, 4 });
    // rsm.home points the client at a temporary home, so the copies go there rather than into the
    // working directory.
    System.setProperty("rsm.home", client.toString());
    try
    {
      open(server.login("rsmroot", "rsmroot1"));
      // Answering No to the restart offer keeps the window open; the message is matched against
      // the client's resource bundle text.
      assertTrue(answer("Warning", "No").contains(com.ralnoro.rsm.client.ClientUtils.getClientResourceBundle().getString("Studio.NewJars.txt")));
      assertArrayEquals(java.nio.file.Files.readAllBytes(jar), java.nio.file.Files.readAllBytes(client.resolve("jars/gtupdate.jar")));
      // The same bytes must reach both the client's jars directory and its lib directory.
      assertArrayEquals(java.nio.file.Files.readAllBytes(jar), java.nio.file.Files.readAllBytes(client.resolve("lib/gtupdate.jar")));
    }
    finally
    {
      System.clearProperty("rsm.home");
      // The jar is removed from the server's jars directory so later log-ins in other tests do not
      // get it.
      java.nio.file.Files.delete(jar);
    }
  }
  /** The Documents tab: a new folder from the file list's popup, a file added to it, both listed. */
  @Test
  void documents() throws Exception
  {
    javax.swing.JTable files = documentsFolder("GT Folder");
    newFolder(files, "GT Sub");
    // The list shows the new subfolder as its only entry, since the folder was just created.
    waitFor(() -> column(files).equals(List.of("GT Sub")), "the new folder in the file list");
    addDocument(files, "gtnote.txt");
    // The added file follows the subfolder in the list.
    waitFor(() -> column(files).equals(List.of("GT Sub", "gtnote.txt")), "the added file in the file list");
  }

  /** The file list of a new top folder of the Documents tab (nothing selected, it shows in the tree; then selected there). */
  static javax.swing.JTable documentsFolder(String name) throws Exception
  {
    // The property is set only around the open, because the window reads it while it is built, as
    // browseTabs shows.
    System.setProperty("ShowDocumentsPanel", "true");
    RSMMonitor m;
    try
    {
      m = open(server.login("rsmroot", "rsmroot1"));
    }
    finally
    {
      System.clearProperty("ShowDocumentsPanel");
    }
    // The Documents panel is found inside the window once the property has made it appear.
    DocumentsPanel dp = find(m, DocumentsPanel.class, x -> true);
    javax.swing.JTree tree = find(dp, javax.swing.JTree.class, x -> true);
    javax.swing.JTable files = find(dp, javax.swing.JTable.class, x -> true);
    // The Documents tab is made the selected one, so its file list is showing for the right click.
    edt(() -> { m.getMainPanel().getTopTab().setSelectedComponent(dp); return null; });
    // With nothing selected in the tree, the new folder is made at the top, as this method's
    // javadoc states.
    newFolder(files, name);
    waitFor(() -> {
      // Each poll selects any row with the folder's name; the condition holds once a selection
      // exists, which also makes the file list show that folder.
      for (int r = 0; r < tree.getRowCount(); r++)
        if (tree.getPathForRow(r).getLastPathComponent().toString().equals(name))
          tree.setSelectionRow(r);
      return tree.getSelectionPath() != null;
    }, "the new folder in the tree");
    return files;
  }

  static void addDocument(javax.swing.JTable files, String name) throws Exception
  {
    // Each call gets a new temporary directory, so the same file name can be added again without a
    // clash.
    java.nio.file.Path f = java.nio.file.Files.writeString(java.nio.file.Files.createTempDirectory(java.nio.file.Paths.get("target").toAbsolutePath(), "gtdocs").resolve(name), "note");
    // rightClick opens the file list's popup menu, and _add_ opens the file chooser.
    click(rightClick(files), "_add_");
    choose(f.toFile());
  }

  static void newFolder(javax.swing.JTable files, String name) throws Exception
  {
    // _new_ in the same popup opens the folder-name dialog.
    click(rightClick(files), "_new_");
    java.awt.Dialog d = dialog("New Documents Folder");
    edt(() -> { find(d, JTextField.class, x -> true).setText(name); return null; });
    click(d, "OK");
  }

  /** A file of a folder deleted through the file list's popup leaves the server's file space and the list. */
  @Test
  void deleteDocument() throws Exception
  {
    // The folder name is also the directory under the server's files directory that the checks at
    // the end look in.
    javax.swing.JTable files = documentsFolder("GT Deletes");
    // each add reloads the list, and the server's file event reloads it again; a reload clears the selection
    java.util.concurrent.atomic.AtomicInteger reloads = new java.util.concurrent.atomic.AtomicInteger();
    // The counter listens to model events, which mark the reloads the comment above describes.
    edt(() -> { files.getModel().addTableModelListener(e -> reloads.incrementAndGet()); return null; });
    addDocument(files, "gtkeep.txt");
    waitFor(() -> column(files).equals(List.of("gtkeep.txt")), "the first file in the file list");
    addDocument(files, "gtgone.txt");
    // After two adds, at least four reloads and two rows mean the last file event has also been
    // handled, so no later reload will clear the selection made next.
    waitFor(() -> reloads.get() >= 4 && column(files).size() == 2, "both files and their file events in the file list");
    // The row is found by name, because the list order is not assumed here.
    edt(() -> { int r = column(files).indexOf("gtgone.txt"); files.setRowSelectionInterval(r, r); return null; });
    click(rightClick(files), "_delete_");
    answer("Delete Object", "Yes");
    waitFor(() -> column(files).equals(List.of("gtkeep.txt")), "the file gone from the file list");
    // The deleted file must be gone from the server's file space, not only from the list.
    assertFalse(java.nio.file.Files.exists(server.home.resolve("files/GT Deletes/gtgone.txt")));
    // The other file in the same folder must still exist.
    assertTrue(java.nio.file.Files.exists(server.home.resolve("files/GT Deletes/gtkeep.txt")));
  }
  /** The SAS job manager adds an ad hoc job and opens it in the code editor; the edited code is saved and run (SAS stand-in: the log echoes it). */
  @Test
  void sasReports() throws Exception
  {
    // a server with a middle tier, which the compiled SAS code names
    TestServer own = TestServer.start(Map.of("rsm.mid.url", "http://127.0.0.1:8080/rsm/rstool"));
    try
    {
      // the job template of the installed config/
      java.nio.file.Files.copy(java.nio.file.Paths.get("config/new_adhoc_code.sas"), own.home.resolve("config/new_adhoc_code.sas"));
      RSMMonitor m = open(own.login("rsmroot", "rsmroot1"));
      menu(m, "_manage_sas_reports_");
      // Add in the report manager opens the dialog in which the job's kind and name are chosen.
      click(dialog("Report Manager"), "Add");
      java.awt.Dialog d = dialog("Add Report");
      edt(() -> {
        // The list item picks the ad hoc kind, the text field names the job, and the check box is
        // ticked.
        find(d, javax.swing.JList.class, x -> true).setSelectedValue("Ad Hoc", false);
        find(d, JTextField.class, x -> true).setText("GT Report");
        find(d, javax.swing.JCheckBox.class, x -> true).setSelected(true);
        return null;
      });
      click(d, "OK");
      com.ralnoro.rsm.client.swing.sas.SASCodeEditor e = window(com.ralnoro.rsm.client.swing.sas.SASCodeEditor.class, w -> true, "the code editor");
      // The code editor is the one placed directly in a split pane, which tells it apart from
      // other editors in the window.
      com.ralnoro.editor.CodeEditor code = find(e, com.ralnoro.editor.CodeEditor.class, x -> x.getParent() instanceof javax.swing.JSplitPane);
      // The editor first loads the template, recognised by a phrase in its text.
      waitFor(() -> code.getText().contains("Ad hoc report run by"), "the template code");
      String sas = "%put NOTE: GT edited report;";
      // The whole template is replaced, so the saved file and the run log can be matched against
      // this one statement.
      edt(() -> { code.setText(sas); return null; });
      menu(e, "_save_");
      // The job is saved under reports/adhoc in the server's home, named after the report.
      java.nio.file.Path saved = own.home.resolve("reports/adhoc/GT Report.sas");
      // The file may not exist yet or be half written, so read errors count as not saved and the
      // wait polls again.
      waitFor(() -> { try { return java.nio.file.Files.readString(saved).contains(sas); } catch (Exception x) { return false; } }, "the saved job");
      menu(e, "_refresh_");
      com.ralnoro.rsm.client.swing.sas.LogPanel log = find(e, com.ralnoro.rsm.client.swing.sas.LogPanel.class, x -> true);
      // _refresh_ runs the job, and its log is expected to contain the saved code.
      waitFor(() -> log.getEditor().getText().contains(sas), "the run's log");
      // disconnect before the server goes, or the window's watcher asks whether to end the client
      menu(m, "_close_");
      answer("Disconnect", "Yes");
      waitFor(m::isStopped, "the connection closed");
    }
    finally
    {
      own.kill();
    }
  }
  /** Run SAS Report on a store gives the browser the http URL of selectReport.jsp; the page lists the store
   * reports of rstool's sas list, and the report's link runs it through rstool for the store. */
  @Test
  void runSASReport() throws Exception
  {
    // The store needs a full parent chain; each Rs.load returns a moniker that is passed as
    // -parent to the next level.
    String region = Rs.load("-type", "region", "-parent", Rs.load("-type", "company", "-id", "GTRC", "-name", "GT Report Co"), "-id", "GTRR", "-name", "North");
    String district = Rs.load("-type", "district", "-parent", region, "-id", "GTRD", "-name", "Metro");
    String store = Rs.load("-type", "store", "-parent", district, "-id", "GTRS", "-name", "GT Report store", "-width", "50", "-depth", "40", "-height", "5");
    withWebApp((own, m, web) -> {
      // The job file is written into the server's reports/store directory, so the page's list has
      // a store report to offer.
      java.nio.file.Path job = java.nio.file.Files.writeString(own.home.resolve("reports/store/GT Store sales.sas"), "%put NOTE: GT store sales;");
      // The store is found through the Search tab, so the popup acts on it.
      search(m, 4, "@id='GTRS'");
      popup(m, "_sas_report_");
      String url = browsed();
      // The page URL carries the object type and the store's moniker as its first two parameters.
      assertTrue(url.startsWith(web + "/selectReport.jsp?type=store&object=" + store + "&"), url);
      // The first group of the pattern is the relative run link for the job named on the page; its
      // escaped ampersands are turned back into plain ones before the link is fetched.
      String run = Rs.value(get(url), "<a href=\"(rstool\\?action=sas&[^\"]*)\">GT Store sales</a>").replace("&amp;", "&");
      String log = get(web + "/" + run);
      // The returned log must set the object moniker to the store and include the job file by its
      // full path, so the run was for this store and this job.
      assertTrue(log.contains("%let rsm_obj_moniker=%nrstr(" + store + ");\n%include \"" + job + "\";"), log);
    });
  }
  /** The Teams and Tracks panels (their tabs hidden by the licence check) in a frame of their own: a team made
   * through the popup's wizard, copied and deleted; a track of it through the track wizard. */
  @Test
  void teamsAndTracks() throws Exception
  {
    // The user is created so the team wizard has a database user to add as a member.
    Rs.run("-action", "user", "-new", "-newuser", "gtteamuser", "-newpass", "gtpass1", "-authlevel", "2");
    RSMServer s = server.login("rsmroot", "rsmroot1");
    Vector<Object> phases = new Vector<>();
    phases.add(s.getObjectManager().newPhase("GT Review"));
    // An event type with one phase gives the track wizard an event to choose and one phase to
    // assign a responder to.
    s.getObjectManager().addEventType(new com.ralnoro.rsm.server.objects.jdbc.EventTypeImpl("GT Event", phases));
    TracksPanel[] tracks = new TracksPanel[1];
    // Both panels share one frame and one tabbed pane, since the monitor's own tabs for them are
    // hidden.
    TeamsPanel teams = edt(() -> {
      javax.swing.JFrame f = new javax.swing.JFrame("GT teams");
      TeamsPanel t = new TeamsPanel(f, s);
      JTabbedPane tp = new JTabbedPane();
      tp.addTab("Teams", t);
      tp.addTab("Tracks", tracks[0] = new TracksPanel(f, s));
      f.getContentPane().add(tp);
      f.setBounds(0, 0, 900, 600);
      f.setVisible(true);
      return t;
    });
    javax.swing.JTable tt = find(teams, javax.swing.JTable.class, x -> true);
    // The right click on the teams table opens its popup, where _new_ starts the team wizard.
    click(rightClick(tt), "_new_");
    java.awt.Dialog w = dialog("New Team Wizard");
    edt(() -> { find(w, JTextField.class, x -> true).setText("GT Team"); return null; });
    // The first page takes the name; Next moves to the member page.
    click(w, "Next >");
    // a member: a user of the database
    click(w, "Add");
    java.awt.Dialog u = dialog("Team Members");
    javax.swing.JTable ut = find(u, javax.swing.JTable.class, x -> true);
    // The member list fills after the dialog opens, so the wait comes before selecting.
    waitFor(() -> rows(ut).contains("gtteamuser"), "the user to add");
    edt(() -> {
      // Every cell of every row is checked, because the column holding the user name is not
      // assumed; the last matching row stays selected.
      for (int r = 0; r < ut.getRowCount(); r++)
        for (int k = 0; k < ut.getColumnCount(); k++)
          if ("gtteamuser".equals(String.valueOf(ut.getValueAt(r, k))))
            ut.setRowSelectionInterval(r, r);
      return null;
    });
    click(u, "OK");
    waitFor(() -> !u.isShowing(), "the member chosen");
    click(w, "Next >");
    click(w, "Finish");
    waitFor(() -> !w.isShowing(), "the team wizard closed");
    // The table is refreshed by hand, so the new team appears without relying on a notification.
    edt(() -> { teams.refresh(s, null); return null; });
    waitFor(() -> column(tt).contains("GT Team"), "the new team in the table");
    // The row index is looked up by name, so the copy acts on this team regardless of table order.
    edt(() -> { tt.setRowSelectionInterval(column(tt).indexOf("GT Team"), column(tt).indexOf("GT Team")); return null; });
    click(rightClick(tt), "_copy_");
    java.awt.Dialog c = dialog("Duplicate Team");
    edt(() -> { find(c, JTextField.class, x -> true).setText("GT Team 2"); return null; });
    // without its members
    clickNow(c, "Copy team members");
    // With the member check box toggled, the copy must have an empty member list, as checked
    // below.
    click(c, "OK");
    // The copy is looked up through the server, not the table, so the check does not wait on a
    // refresh.
    waitFor(() -> teams(s).contains("GT Team 2"), "the copy");
    for (Object t : s.getObjectManager().getTeams())
      if (((com.ralnoro.rsm.rmi.objects.RSMTeam) t).getName().equals("GT Team 2"))
        assertTrue(((com.ralnoro.rsm.rmi.objects.RSMTeam) t).getMembers().isEmpty(), String.valueOf(((com.ralnoro.rsm.rmi.objects.RSMTeam) t).getMembers()));
    // The refresh reloads the table before the copy's row is looked up and selected, both in one
    // edt call.
    edt(() -> { teams.refresh(s, null); tt.setRowSelectionInterval(column(tt).indexOf("GT Team 2"), column(tt).indexOf("GT Team 2")); return null; });
    click(rightClick(tt), "_delete_");
    answer("Delete Team", "Yes");
    // Only the copy may be gone; the original team must remain.
    waitFor(() -> !teams(s).contains("GT Team 2") && teams(s).contains("GT Team"), "the copy deleted");
    // a track of the team, through the wizard of the tracks popup
    edt(() -> { ((JTabbedPane) tracks[0].getParent()).setSelectedComponent(tracks[0]); return null; });
    click(rightClick(tracks[0].getTable()), "_new_");
    java.awt.Dialog tw = dialog("New Track Wizard");
    edt(() -> {
      find(tw, JTextField.class, x -> true).setText("GT Track");
      // Every combo box item is checked against both names, so the team and the event type are
      // chosen whichever box lists them.
      for (JComboBox<?> b : all(tw, JComboBox.class, x -> true))
        for (int i = 0; i < b.getItemCount(); i++)
          if (String.valueOf(b.getItemAt(i)).equals("GT Team") || String.valueOf(b.getItemAt(i)).equals("GT Event"))
            b.setSelectedIndex(i);
      return null;
    });
    click(tw, "Next >");
    click(tw, "Next >");
    // the team member responds in the phase
    javax.swing.JTable rr = find(find(tw, com.ralnoro.rsm.client.swing.browser.track.RequiredRespondentsPhasePanel.class, x -> true), javax.swing.JTable.class, x -> true);
    // The page lists the team's members; with one member it holds one row, and the wait also needs
    // the table to be showing.
    waitFor(() -> rr.isShowing() && rr.getRowCount() == 1, "the required responders page");
    // Selecting the member makes that user a required responder in the phase.
    edt(() -> { rr.setRowSelectionInterval(0, 0); return null; });
    click(tw, "Next >");
    click(tw, "Next >");
    click(tw, "Finish");
    waitFor(() -> !tw.isShowing(), "the track wizard closed");
    // The track list's text shows the new track's name followed by an opening parenthesis.
    assertTrue(String.valueOf(s.getObjectManager().getTracks()).contains("GT Track ("), String.valueOf(s.getObjectManager().getTracks()));
  }

  /** Remove on a team's planogram table sorted by name deassigns the selected planogram, not the one of its model row. */
  @Test
  void teamPlanogramsRemoveSorted() throws Exception
  {
    RSMServer s = server.login("rsmroot", "rsmroot1");
    // The team is written first, because the planograms are assigned to the stored team.
    com.ralnoro.rsm.rmi.objects.RSMTeam t = s.getObjectManager().writeTeam(s.getObjectManager().newTeam("GT Pog Team", ""));
    Vector<Object> pogs = new Vector<>();
    // Each planogram uses its id as its name, so the name column and the ids read back at the end
    // can be compared directly.
    for (String id : List.of("GTTPA", "GTTPB"))
      pogs.add(s.getObjectManager().getObject(Rs.load("-type", "planogram", "-id", id, "-name", id, "-width", "100", "-height", "150", "-depth", "50")));
    // Both planograms are assigned in one call, in the order of the list.
    s.getObjectManager().assignTeamPlanograms(t, pogs, false);
    com.ralnoro.rsm.client.swing.browser.team.TeamPlanogramPanel p = edt(() -> {
      javax.swing.JFrame f = new javax.swing.JFrame("GT team planograms");
      // The panel gets the team read back from the server, so it shows the two assigned
      // planograms.
      com.ralnoro.rsm.client.swing.browser.team.TeamPlanogramPanel x = new com.ralnoro.rsm.client.swing.browser.team.TeamPlanogramPanel(s, s.getObjectManager().getTeam(t.getId()));
      f.getContentPane().add(x);
      f.pack();
      f.setVisible(true);
      return x;
    });
    javax.swing.JTable pt = find(p, javax.swing.JTable.class, x -> true);
    // the name column sorted as a header click sorts it, descending: GTTPB on the first row
    edt(() -> { ((com.ralnoro.rsm.client.TableSorter) pt.getModel()).setSortingStatus(2, com.ralnoro.rsm.client.TableSorter.DESCENDING); pt.setRowSelectionInterval(0, 0); return null; });
    // Confirms the sort took effect before Remove, so a mix-up between view rows and model rows
    // would show in the final check.
    assertEquals("GTTPB", edt(() -> pt.getValueAt(0, 2)));
    click(p, "Remove");
    // The wait ends when one row is left in the table.
    waitFor(() -> column(pt).size() == 1, "the planogram removed");
    List<String> left = new ArrayList<>();
    for (Object o : s.getObjectManager().getTeam(t.getId()).getPlanograms())
      left.add(((com.ralnoro.rsm.rmi.objects.RSMObject) o).getId());
    // Only GTTPA must remain on the team, which shows that the selected view row was mapped to its
    // model row.
    assertEquals(List.of("GTTPA"), left);
  }

  /** Delete on the teams table sorted by name deletes the selected team, and does nothing with no team selected. */
  @Test
  void teamsDeleteSorted() throws Exception
  {
    RSMServer s = server.login("rsmroot", "rsmroot1");
    for (String n : List.of("A GT Sort", "B GT Sort"))
      s.getObjectManager().writeTeam(s.getObjectManager().newTeam(n, ""));
    TeamsPanel p = edt(() -> {
      javax.swing.JFrame f = new javax.swing.JFrame("GT teams sorted");
      TeamsPanel x = new TeamsPanel(f, s);
      f.getContentPane().add(x);
      f.pack();
      f.setVisible(true);
      return x;
    });
    javax.swing.JTable tt = find(p, javax.swing.JTable.class, x -> true);
    // doDelete with nothing selected runs through edt and returns; any dialog it opened would be
    // left showing.
    edt(() -> { p.doDelete(); return null; });
    // the name column sorted descending: the first team by name on the last row
    edt(() -> {
      ((com.ralnoro.rsm.client.TableSorter) tt.getModel()).setSortingStatus(0, com.ralnoro.rsm.client.TableSorter.DESCENDING);
      // The row is found by name after sorting, so the selection is on the A team's view row.
      tt.setRowSelectionInterval(column(tt).indexOf("A GT Sort"), column(tt).indexOf("A GT Sort"));
      return null;
    });
    // Now doDelete asks for confirmation, so it runs through later and the test answers the
    // dialog.
    later(p::doDelete);
    java.awt.Dialog d = dialog("Delete Team");
    // The confirmation must name the A team, which shows the sorted row was mapped to the right
    // team before the question was asked.
    assertTrue(texts(d).contains("A GT Sort"), texts(d));
    click(d, "Yes");
    waitFor(() -> !teams(s).contains("A GT Sort"), "the team deleted");
    // The other team must still exist.
    assertTrue(teams(s).contains("B GT Sort"));
  }

  /** A streamed track search (Enter) changes the rows of the table on the event thread only. */
  @Test
  void tracksStreamOnEventThread() throws Exception
  {
    RSMServer s = server.login("rsmroot", "rsmroot1");
    List<Boolean> onEdt = new java.util.concurrent.CopyOnWriteArrayList<>();
    TracksPanel p = edt(() -> {
      javax.swing.JFrame f = new javax.swing.JFrame("GT tracks stream");
      TracksPanel x = new TracksPanel(f, s);
      f.getContentPane().add(x);
      f.setBounds(0, 0, 900, 600);
      f.setVisible(true);
      x.getTable().getModel().addTableModelListener(e -> onEdt.add(javax.swing.SwingUtilities.isEventDispatchThread()));
      // The combo box's choice sets which tracks the search looks for; All Tracks covers every
      // track.
      find(x, JComboBox.class, c -> true).setSelectedItem("All Tracks");
      x.doFind();
      return x;
    });
    javax.swing.JButton b = find(p, javax.swing.JButton.class, x -> "Search".equals(x.getText()));
    // Besides the button coming back, at least one model event must have been seen, so an empty
    // list cannot pass the final check.
    waitFor(() -> b.isEnabled() && !onEdt.isEmpty(), "the streamed search to end");
    assertFalse(onEdt.contains(false), String.valueOf(onEdt));
  }

  /** The team planogram selector's streamed search changes the rows of its table on the event thread only. */
  @Test
  void planogramSelectorOnEventThread() throws Exception
  {
    Rs.load("-type", "planogram", "-id", "GTPSE", "-name", "GT Selector gondola", "-width", "100", "-height", "150", "-depth", "50");
    RSMServer s = server.login("rsmroot", "rsmroot1");
    List<Boolean> onEdt = new java.util.concurrent.CopyOnWriteArrayList<>();
    com.ralnoro.rsm.client.swing.browser.team.PlanogramSelector p = edt(() -> {
      // The selector is built on the event thread, with a new dialog as its owner and an empty
      // vector.
      com.ralnoro.rsm.client.swing.browser.team.PlanogramSelector x = new com.ralnoro.rsm.client.swing.browser.team.PlanogramSelector(new javax.swing.JDialog(), s, new Vector<>());
      find(x, javax.swing.JTable.class, t -> true).getModel().addTableModelListener(e -> onEdt.add(javax.swing.SwingUtilities.isEventDispatchThread()));
      // The query picks the one planogram loaded above, so exactly one row is expected.
      find(x, javax.swing.JTextArea.class, t -> true).setText("@id='GTPSE'");
      x.doFind();
      return x;
    });
    javax.swing.JButton b = find(p, javax.swing.JButton.class, x -> "Search".equals(x.getText()));
    javax.swing.JTable t = find(p, javax.swing.JTable.class, x -> true);
    // Both conditions are needed: the button alone could come back before the row arrives.
    waitFor(() -> b.isEnabled() && t.getRowCount() == 1, "the selector's search to end");
    assertFalse(onEdt.contains(false), String.valueOf(onEdt));
  }

  /** The search panel's streamed search changes the rows of its results table on the event thread only. */
  @Test
  void searchPanelOnEventThread() throws Exception
  {
    Rs.load("-type", "planogram", "-id", "GTSPE", "-name", "GT Search panel gondola", "-width", "100", "-height", "150", "-depth", "50");
    RSMServer s = server.login("rsmroot", "rsmroot1");
    List<Boolean> onEdt = new java.util.concurrent.CopyOnWriteArrayList<>();
    SearchPanel p = edt(() -> {
      javax.swing.JFrame f = new javax.swing.JFrame("GT search panel");
      // The type array holds a single type code, matching the planogram loaded above.
      SearchPanel x = new SearchPanel(f, s, null, new int[] { 8 });
      f.getContentPane().add(x);
      f.pack();
      f.setVisible(true);
      javax.swing.JTable t = find(x, javax.swing.JTable.class, c -> true);
      // The panel replaces its table's model, so a listener is hung on each new model as it is
      // installed; events from a model installed earlier would not be seen.
      t.addPropertyChangeListener("model", e -> ((javax.swing.table.TableModel) e.getNewValue()).addTableModelListener(v -> onEdt.add(javax.swing.SwingUtilities.isEventDispatchThread())));
      // The raw JComboBox type is used because the combo boxes hold different item types.
      List<JComboBox> c = all(x, JComboBox.class, y -> true);
      // The second combo box picks the field searched on and the third's editor takes the text to
      // look for.
      c.get(1).setSelectedItem("Name");
      c.get(2).getEditor().setItem("GT Search panel");
      x.doFind();
      return x;
    });
    javax.swing.JButton b = find(p, javax.swing.JButton.class, x -> "Search".equals(x.getText()));
    javax.swing.JTable t = find(p, javax.swing.JTable.class, x -> true);
    waitFor(() -> b.isEnabled() && t.getRowCount() == 1, "the panel's search to end");
    assertFalse(onEdt.contains(false), String.valueOf(onEdt));
  }

  /** Enter in the tracks panel of a team runs the chosen search for that team: all its tracks, not another team's. */
  @Test
  void teamTracksOnEnter() throws Exception
  {
    RSMServer s = server.login("rsmroot", "rsmroot1");
    Vector<Object> phases = new Vector<>();
    phases.add(s.getObjectManager().newPhase("GT Enter review"));
    long et = s.getObjectManager().addEventType(new com.ralnoro.rsm.server.objects.jdbc.EventTypeImpl("GT Enter event", phases)).getId();
    com.ralnoro.rsm.rmi.objects.RSMTeam[] t = new com.ralnoro.rsm.rmi.objects.RSMTeam[2];
    // Two teams, each with one track, so a search that ignored the team would return both tracks.
    for (int i = 0; i < 2; i++)
    {
      t[i] = s.getObjectManager().writeTeam(s.getObjectManager().newTeam("GT Enter team " + i, ""));
      s.getObjectManager().writeTrack(s.getObjectManager().newTrack("GT Enter track " + i, t[i].getId(), "M", "O", et, new Timestamp(System.currentTimeMillis())), "");
    }
    TracksPanel p = edt(() -> {
      javax.swing.JDialog d = new javax.swing.JDialog(new javax.swing.JFrame("GT team tracks"), "GT team tracks");
      // The panel is built for team 0 only.
      TracksPanel x = new TracksPanel(d, s, t[0]);
      d.getContentPane().add(x);
      d.setBounds(0, 0, 900, 600);
      d.setVisible(true);
      JComboBox<?> c = find(x, JComboBox.class, b -> true);
      c.setSelectedItem("All Tracks for This Team");
      // The Enter key press is dispatched straight to the combo box, as typing Enter there would
      // send it.
      c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
      return x;
    });
    // Exactly team 0's track in column 0 shows the search used that team and ended with all of its
    // tracks.
    waitFor(() -> column(p.getTable()).equals(List.of("GT Enter track 0")), "the team's track");
  }

  /** An object of the type chosen after a search reruns the search, which shows that type's results and ends. */
  @Test
  void searchRerunForChosenType() throws Exception
  {
    Rs.load("-type", "planogram", "-id", "GTRRP", "-name", "GT Rerun gondola", "-width", "100", "-height", "150", "-depth", "50");
    // The fixture spec's moniker is kept because refresh is given that object below.
    String fs = Rs.load("-type", "fixture_spec", "-id", "GTRRF", "-name", "GT Rerun spec", "-width", "120", "-depth", "30", "-height", "3");
    RSMServer s = server.login("rsmroot", "rsmroot1");
    RSMMonitor m = open(s);
    // The first search fills the table with planogram results.
    javax.swing.JTable t = search(m, 8, "@id='GTRRP'");
    QueryPanel q = m.getMainPanel().getQueryPanel();
    edt(() -> {
      JComboBox<?> c = all(q, JComboBox.class, x -> true).get(0);
      for (int i = 0; i < c.getItemCount(); i++)
        if (((QueryPanel.RSMObjectItem) c.getItemAt(i)).getRSMObjectType() == 13)
          c.setSelectedIndex(i);
      // The type and the query are changed together, so the rerun finds the one fixture spec.
      all(q, javax.swing.JTextArea.class, x -> true).get(0).setText("@id='GTRRF'");
      // refresh with an object of the newly chosen type is what starts the rerun.
      q.refresh(s.getObjectManager().getObject(fs));
      return null;
    });
    javax.swing.JButton b = find(q, javax.swing.JButton.class, x -> "Search".equals(x.getText()));
    // The results table is wrapped in a TableSorter; its inner model must now be the fixture spec
    // model, holding one row, with the button enabled again.
    waitFor(() -> b.isEnabled() && ((com.ralnoro.rsm.client.TableSorter) t.getModel()).getTableModel() instanceof com.ralnoro.rsm.client.swing.models.FixtureSpecModel && t.getRowCount() == 1, "the fixture spec found");
  }

  /** An immediate search for another type than the last search shows its results in that type's model. */
  @Test
  void immediateSearchOtherType() throws Exception
  {
    Rs.load("-type", "planogram", "-id", "GTIMM", "-name", "GT Immediate gondola", "-width", "100", "-height", "150", "-depth", "50");
    // Both objects share one id, so the query left in the text area matches one object of each
    // type.
    Rs.load("-type", "fixture_spec", "-id", "GTIMM", "-name", "GT Immediate spec", "-width", "120", "-depth", "30", "-height", "3");
    RSMMonitor m = open(server.login("rsmroot", "rsmroot1"));
    javax.swing.JTable t = search(m, 8, "@id='GTIMM'");
    QueryPanel q = m.getMainPanel().getQueryPanel();
    javax.swing.JButton b = find(q, javax.swing.JButton.class, x -> "Search".equals(x.getText()));
    // The planogram search must be over before the type is switched.
    waitFor(b::isEnabled, "the planogram search to end");
    com.ralnoro.visuals.common.ProgressDialog pd = edt(() -> {
      JComboBox<?> c = all(q, JComboBox.class, x -> true).get(0);
      for (int i = 0; i < c.getItemCount(); i++)
        if (((QueryPanel.RSMObjectItem) c.getItemAt(i)).getRSMObjectType() == 13)
          c.setSelectedIndex(i);
      // The progress dialog is built on the event thread and handed to the immediate search.
      return new com.ralnoro.visuals.common.ProgressDialog(q);
    });
    // doFindImmediate runs through later, so the test thread is free while it works.
    later(() -> q.doFindImmediate(pd));
    // The results must switch to the fixture spec model, and the one matching spec is the only
    // row.
    waitFor(() -> ((com.ralnoro.rsm.client.TableSorter) t.getModel()).getTableModel() instanceof com.ralnoro.rsm.client.swing.models.FixtureSpecModel && t.getRowCount() == 1, "the fixture spec found");
  }

  /** The Search tab's streamed search installs its results model for the type on the event thread only. */
  @Test
  void searchModelOnEventThread() throws Exception
  {
    Rs.load("-type", "planogram", "-id", "GTEDT", "-name", "GT Event thread gondola", "-width", "100", "-height", "150", "-depth", "50");
    RSMMonitor m = open(server.login("rsmroot", "rsmroot1"));
    List<Boolean> onEdt = new java.util.concurrent.CopyOnWriteArrayList<>();
    // The listener is attached before the search, so each model install during it is recorded with
    // its thread.
    m.getMainPanel().getQueryPanel().getTable().addPropertyChangeListener("model", e -> onEdt.add(javax.swing.SwingUtilities.isEventDispatchThread()));
    search(m, 8, "@id='GTEDT'");
    // The list is checked right after search returns, which has already waited for the results.
    assertFalse(onEdt.contains(false), String.valueOf(onEdt));
  }

  /** The Active Date column of the tracks table shows the track's active time, not its creation time. */
  @Test
  void trackActiveDate() throws Exception
  {
    Timestamp active = Timestamp.valueOf("2031-02-03 04:05:06");
    // The model is built with no server and one track, passing the active timestamp as the
    // constructor's last argument.
    TrackModel tm = new TrackModel(null,
        new Vector<>(List.of(new TrackImpl("GT Dated", 1, "M", "O", 1, active))));
    // Row 0's active date column must return the given timestamp itself.
    assertEquals(active, tm.getValueAt(0, TrackModel.ACTIVE_DATE));
  }

  /** A target highlight set with target 100 and range 5 shows its on-target band from 95 to 105 and below 95. */
  @Test
  void highlightTargetBands() throws Exception
  {
    HighlightSetTargetModel hm = new HighlightSetTargetModel(
        new HighlightSetTargetImpl(100, 5, -1, -1, -1), 3);
    // Row 1 holds the on-target band and row 2 the band below it.
    String on = (String) hm.getValueAt(1, HighlightSetTargetModel.VALUE);
    String below = (String) hm.getValueAt(2, HighlightSetTargetModel.VALUE);
    assertTrue(on.endsWith("95 to 105"), on);
    // The below band reads as less than the band's lower end, 95.
    assertTrue(below.startsWith("<") && below.endsWith("95"), below);
  }

  /** An ad hoc job (no target) with a parent-types parameter before a text parameter opens its parameter dialog with a row for each. */
  @Test
  void parameterDialogWithoutTarget() throws Exception
  {
    Vector<Object> parms = new Vector<>();
    // The first constructor argument is the parameter's type code; the two codes give the order
    // the javadoc describes.
    parms.add(new RSMSASParameter(6, "GT Parents", "", "gtparents"));
    parms.add(new RSMSASParameter(1, "GT Title", "", "gttitle"));
    // The two nulls leave the dialog without a target; it is only built on the event thread, not
    // shown.
    java.awt.Dialog d = edt(() -> new ParameterDialog(new javax.swing.JFrame("GT parameters"), null, null, parms));
    // Building the dialog must get as far as making a text field for the text parameter.
    assertNotNull(find(d, JTextField.class, x -> true));
  }

  /** A new value entered for a linear property is written to the object, not the stored one. */
  @Test
  void linearPropertyChange() throws Exception
  {
    com.ralnoro.rsm.server.objects.jdbc.GMAImpl o = new com.ralnoro.rsm.server.objects.jdbc.GMAImpl();
    // The property starts as 2.0, so a result of 3.5 can only come from the new value.
    o.setProperty("gt_length", "2.0");
    assertTrue(com.ralnoro.rsm.client.ClientUtils.processRSMObjectProperty(o, "gt_length",
        new ObjectProperty("gt_length", 3.5, -1, com.ralnoro.rsm.rmi.RSMConstants.LINEAR, true)));
    // The stored string is parsed as a number, so the check holds whatever format the number was
    // written in.
    assertEquals(3.5, Double.parseDouble(o.getProperty("gt_length", "")));
  }

  /** The status line shows an icon while running and while paused. */
  @Test
  void statusLineIcons() throws Exception
  {
    MonitorStatusLine l = edt(MonitorStatusLine::new);
    edt(() -> { l.setRunning(true); return null; });
    // status_icon is read directly; an icon must be set while running.
    assertNotNull(l.status_icon.getIcon());
    edt(() -> { l.setPaused(true); return null; });
    // Paused while still running must also show an icon.
    assertNotNull(l.status_icon.getIcon());
  }

  /** A clause inserted in the query builder, then Done: post() reports the insert. */
  @Test
  void queryBuilderReportsInsert() throws Exception
  {
    RSMServer s = server.login("rsmroot", "rsmroot1");
    // The query text area is the one the builder inserts its clauses into, so the test can read
    // the result.
    javax.swing.JTextArea query = new javax.swing.JTextArea();
    QueryBuilderDialog d = edt(() -> new QueryBuilderDialog(new javax.swing.JFrame("GT query"), s, query, 8));
    Boolean[] inserted = new Boolean[1];
    // post() blocks while the builder is open, so it runs through later; inserted stays null until
    // it returns.
    later(() -> inserted[0] = d.post());
    waitFor(d::isShowing, "the query builder");
    edt(() -> {
      QueryBuilderDialog.ValidatorTextField v = all(d, QueryBuilderDialog.ValidatorTextField.class, x -> true).get(0);
      // setText alone sends no key event, so a key release for the same digit is sent as typing it
      // would.
      v.setText("1");
      v.dispatchEvent(new java.awt.event.KeyEvent(v, java.awt.event.KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_1, '1'));
      return null;
    });
    click(d, "Insert");
    // The inserted clause must reach the query text area before Done is pressed.
    waitFor(() -> query.getText().contains("1"), "the clause in the query");
    click(d, "Done");
    waitFor(() -> inserted[0] != null, "the query builder closed");
    // post() must report true because a clause was inserted.
    assertTrue(inserted[0]);
  }

  /** The table models that load when built with a server change their rows and tell their tables on the event thread. */
  @Test
  void modelLoadsOnEventThread() throws Exception
  {
    RSMServer s = server.login("rsmroot", "rsmroot1");
    com.ralnoro.rsm.rmi.objects.RSMObject pog = s.getObjectManager().getObject(Rs.load("-type", "planogram", "-id", "GTMLP", "-name", "GT Load gondola", "-width", "100", "-height", "150", "-depth", "50"));
    com.ralnoro.rsm.rmi.objects.RSMObject fs = s.getObjectManager().getObject(Rs.load("-type", "fixture_spec", "-id", "GTMLF", "-name", "GT Load spec", "-width", "120", "-depth", "30", "-height", "3"));
    // A concurrent map, because events may come from any thread while the test thread reads it.
    Map<String, Boolean> onEdt = new java.util.concurrent.ConcurrentHashMap<>();
    edt(() -> {
      // The five models are built with a server and start loading at once; their listeners are
      // added in the same edt call.
      for (javax.swing.table.TableModel t : List.of(new com.ralnoro.rsm.client.swing.models.AssignmentModel(s, pog), new com.ralnoro.rsm.client.swing.models.FixtureModel(s, fs),
          new com.ralnoro.rsm.client.swing.models.ProductsModel(s, pog, 7), new com.ralnoro.rsm.client.swing.models.RSMObjectsModel(s, pog), new com.ralnoro.rsm.client.swing.models.FixtureSpecModel(s)))
        t.addTableModelListener(e -> onEdt.merge(e.getSource().getClass().getSimpleName(), javax.swing.SwingUtilities.isEventDispatchThread(), Boolean::logicalAnd));
      return null;
    });
    // Five keys mean each model has fired at least once.
    waitFor(() -> onEdt.size() == 5, "the five loads");
    assertFalse(onEdt.containsValue(false), String.valueOf(onEdt));
  }

  /** Reloading the assignments (for another parent or the same), the fixtures, the fixture specs or all products tells the table. */
  @Test
  void modelRefreshFiresChange() throws Exception
  {
    RSMServer s = server.login("rsmroot", "rsmroot1");
    com.ralnoro.rsm.rmi.objects.RSMObject pog = s.getObjectManager().getObject(Rs.load("-type", "planogram", "-id", "GTMRP", "-name", "GT Refresh gondola", "-width", "100", "-height", "150", "-depth", "50"));
    com.ralnoro.rsm.rmi.objects.RSMObject fs = s.getObjectManager().getObject(Rs.load("-type", "fixture_spec", "-id", "GTMRF", "-name", "GT Refresh spec", "-width", "120", "-depth", "30", "-height", "3"));
    List<String> fired = new java.util.concurrent.CopyOnWriteArrayList<>();
    javax.swing.table.TableModel[] m = edt(() -> {
      // Four models are built, each starting a load when constructed.
      javax.swing.table.TableModel[] x = { new com.ralnoro.rsm.client.swing.models.AssignmentModel(s, pog), new com.ralnoro.rsm.client.swing.models.FixtureModel(s, fs),
          new com.ralnoro.rsm.client.swing.models.FixtureSpecModel(s), new com.ralnoro.rsm.client.swing.models.ProductsModel(s, null, 7) };
      for (javax.swing.table.TableModel t : x)
        t.addTableModelListener(e -> fired.add(e.getSource().getClass().getSimpleName()));
      return x;
    });
    // A set of names reaching four means each model's first load has fired, so those events cannot
    // mix with the ones checked below.
    waitFor(() -> new java.util.HashSet<>(fired).size() == 4, "the first loads");
    edt(() -> {
      // The list is cleared inside the same edt call as the refreshes, so only their events
      // remain.
      fired.clear();
      ((com.ralnoro.rsm.client.swing.models.AssignmentModel) m[0]).refresh(s, pog);
      ((com.ralnoro.rsm.client.swing.models.AssignmentModel) m[0]).refresh(pog);
      ((com.ralnoro.rsm.client.swing.models.AssignmentModel) m[0]).refresh(s);
      ((com.ralnoro.rsm.client.swing.models.FixtureModel) m[1]).refresh(s, fs);
      ((com.ralnoro.rsm.client.swing.models.FixtureSpecModel) m[2]).refresh(s);
      ((com.ralnoro.rsm.client.swing.models.ProductsModel) m[3]).refresh(s, null, 7);
      return null;
    });
    // Read right after the edt call, so each refresh must have fired exactly one event before
    // returning, in call order: three for the three assignment refreshes, then one each for the
    // other models.
    assertEquals(List.of("AssignmentModel", "AssignmentModel", "AssignmentModel", "FixtureModel", "FixtureSpecModel", "ProductsModel"), fired);
  }

  /** The SAS result panel drops upper and lower case script blocks before it shows a page; an unclosed one stays. */
  @Test
  void resultPanelDropsScripts() throws Exception
  {
    // Upper and lower case script blocks are both removed, and the text between them remains.
    assertEquals("one two three", shown("<html><body><SCRIPT>var a;</SCRIPT>\none <SCRIPT>var b;</SCRIPT>\ntwo <script>var c;</script>\nthree</body></html>"));
    // The unclosed script block stays in the page, and only the text before it shows.
    assertEquals("four", shown("<html><body>four<script>var d;</body></html>"));
    // the text right after a closing tag stays
    assertEquals("five six", shown("<html><body><script>var e;</script>five <SCRIPT>var f;</SCRIPT>six</body></html>"));
  }

  /** A self-closing break or image tag written without a space before the slash keeps its name and attributes. */
  @Test
  void resultPanelKeepsSelfClosingTags() throws Exception
  {
    // The break written without a space still splits the two words, which the trimmed document
    // text shows as whitespace.
    assertEquals("one two", shown("<html><body>one<br/>two</body></html>"));
    // Every character that is not a lower-case letter is removed, so the check sees only the text
    // next to the image.
    assertEquals("three", shown("<html><body><img src=\"a.gif\"/>three</body></html>").replaceAll("[^a-z]", ""));
  }

  /** A page cut off inside a meta tag or a break tag is still shown. */
  @Test
  void resultPanelShowsCutPage() throws Exception
  {
    // The page is cut off in a trailing meta tag after its closing html tag and must still show
    // its body text.
    assertEquals("seven", shown("<html><body>seven</body></html><meta"));
    // A page with a meta tag in its head, cut off in a trailing break tag, must still show its
    // body.
    assertEquals("eight", shown("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head><body>eight</body></html><br"));
  }

  /** The text a SAS result panel shows for this HTML page. */
  static String shown(String html) throws Exception
  {
    // Each call writes the page to its own temporary file, which the panel loads as HTML.
    java.io.File f = java.io.File.createTempFile("gtpage", ".html");
    java.nio.file.Files.writeString(f.toPath(), html);
    com.ralnoro.rsm.client.swing.sas.BasicWebPanel p = edt(com.ralnoro.rsm.client.swing.sas.BasicWebPanel::new);
    edt(() -> { p.setContent(f, "text/html"); return null; });
    javax.swing.JEditorPane e = find(p, javax.swing.JEditorPane.class, x -> true);
    // The text is the whole document trimmed, so leading and trailing whitespace does not affect
    // the comparisons.
    java.util.concurrent.Callable<String> text = () -> e.getDocument().getText(0, e.getDocument().getLength()).trim();
    // The pattern matches an empty text or exactly Loading..., so the wait lasts until the page
    // itself has replaced both; a read error counts as not shown yet.
    waitFor(() -> { try { return !text.call().matches("|Loading\\.\\.\\."); } catch (Exception x) { return false; } }, "the page shown");
    // The final read runs on the event thread, after loading has ended.
    return edt(text);
  }

  static List<String> teams(RSMServer s)
  {
    List<String> l = new ArrayList<>();
    try
    {
      // The names come straight from the server, so callers can check teams without refreshing any
      // table.
      for (Object t : s.getObjectManager().getTeams())
        l.add(((com.ralnoro.rsm.rmi.objects.RSMTeam) t).getName());
    }
    catch (Exception e)
    {
      // Wrapped unchecked, because this method is called inside waitFor conditions.
      throw new RuntimeException(e);
    }
    return l;
  }
}
