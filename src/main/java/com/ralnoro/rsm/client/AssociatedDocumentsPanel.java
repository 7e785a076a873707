/*
 * A Swing panel lists the documents of one remote directory in a table and lets the user open,
 * add, rename and delete them, plus create folders, from a popup menu. Each constructor picks the
 * directory from a team, a track or none, then initialize() loads the model, wires the listeners
 * and reads the popup menu, and layoutWidgets() places the scroll pane. Mouse presses either open
 * the selected row on a double-click or show the popup, whose items are enabled by the current
 * selection. Chosen items return through processCommand. The team and track fields decide whether
 * additions and deletions go through the object manager or straight to the file manager.
 */
package com.ralnoro.rsm.client;

import com.ralnoro.rsm.client.swing.browser.ActionHandler;
import com.ralnoro.rsm.client.swing.models.FilesModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.text.Message;
import com.ralnoro.visuals.common.ClientFileChooser;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class AssociatedDocumentsPanel
    extends JPanel
    implements MouseListener, XMLCommandListener {
  private static final long serialVersionUID = 1L;

  /**
   * This is a ResourceBundle for this panel. All resources used in this class
   * should be found here.
   */
  private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
  private RSMServer rsmServer = null;
  private JScrollPane scrollPane = null;
  private JTable filesTable = new JTable();
  private FilesModel filesModel = new FilesModel();
  protected XMLPopupMenu filesPopup = null;
  /**
   * Directory shown in the table and re-read after every add, rename and delete; it stays null in
   * the server-only constructor until setFileList supplies one.
   */
  private RemoteDirectory dir = null;
  /**
   * Set only by the team constructor; when non-null, adds and deletes use the object manager's
   * team-document calls instead of raw file operations.
   */
  private RSMTeam m_team = null;
  /**
   * Set only by the track constructor, so at most one of m_team and m_track is ever non-null.
   */
  private RSMTrack m_track = null;

  public AssociatedDocumentsPanel(RSMServer rsmServer, RSMTeam team)
      throws Exception {
    this.rsmServer = rsmServer;
    m_team = team;

    // Must run before initialize(), which refreshes the model from dir; any server failure here
    // propagates out of the constructor.
    dir = rsmServer.getFileManager().getTeamFilesDirectory(team.getId());

    initialize();

    layoutWidgets();
  }

  public AssociatedDocumentsPanel(RSMServer rsmServer, RSMTrack track)
      throws Exception {
    this.rsmServer = rsmServer;
    m_track = track;

    dir =
        rsmServer
            .getFileManager()
            .getTrackFilesDirectory(track.getNumber());

    initialize();

    layoutWidgets();
  }

  /**
   * dir is still null here, so initialize() refreshes the model with a null directory.
   */
  public AssociatedDocumentsPanel(RSMServer rsmServer) {
    this.rsmServer = rsmServer;
    initialize();
    layoutWidgets();
  }

  /**
   * Initialize this panel.
   */
  protected void initialize() {
    filesModel.refresh(rsmServer, dir);
    scrollPane = new JScrollPane(filesTable);
    filesTable.addMouseListener(this);
    scrollPane.addMouseListener(this);
    filesTable.setModel(filesModel);
    // layoutWidgets() adds the scroll pane again with constraints; Swing removes a component from
    // its container before re-adding it, so only that placement remains.
    add(scrollPane);
    // Column 0 gets the custom file renderer; the other columns keep the table defaults.
    filesTable
        .getColumnModel()
        .getColumn(0)
        .setCellRenderer(new FileCellRenderer());

    try {
      filesPopup =
          MuteXMLPopupMenu
              .create(
                  "com/ralnoro/rsm/client/swing/res/FilesPopupMenu.xml",
                  "com/ralnoro/rsm/client/swing/res/",
                  "com/ralnoro/rsm/client/swing/res/",
                  0);
      filesPopup.addCommandListener(this);
    } catch (Exception e) {
      // On failure the exception is only printed and filesPopup stays null.
      e.printStackTrace();
    }
  }

  /**
   * Layout the widgets for this panel.
   */
  protected void layoutWidgets() {
    // Create a new set of GridBagConstraints (a "constraint" is an
    // instruction for how to lay out something in the GridBagLayout)
    GridBagConstraints c = new GridBagConstraints();

    // Now, specify that we're going to use GridBagLayout as the layout
    // manager for AssociatedDocumentsPanel.
    setLayout(new GridBagLayout());
    int row = 0;

    // And now create a constraint for our list of files
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    // Weights of 1.0 in both directions with BOTH fill let the scroll pane take all the extra
    // space when the panel grows.
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.insets = new Insets(5, 5, 5, 5);

    // This line puts the JScrollPane in the panel, applying the proper
    // constraint as it does so.
    add(scrollPane, c);
  }

  /**
   * Always accepts, because the panel has no input of its own to check.
   */
  public boolean validateData() {
    return true;
  }

  public String getHelpTopic() {
    // The fully qualified class name serves as the help key, e.g.
    // com.ralnoro.rsm.client.AssociatedDocumentsPanel.
    return this.getClass().getName();
  }

  /**
   * This refreshes from the given directory and stores it in the dir field, which later
   * refreshes read.
   */
  protected void setFileList(RSMServer server, RemoteDirectory dir) {
    this.dir = dir;
    // The server argument is used for this refresh only; later refreshes use the rsmServer field.
    filesModel.refresh(server, dir);
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    // Only a click count of exactly 2 opens; the table selection is used even when the press came
    // from the scroll pane.
    if (e.getClickCount() == 2) {
      e.getComponent().requestFocus();
      int selpos = filesTable.getSelectedRow();
      if (selpos != -1) {
        Vector v = new Vector();
        // Column 0 of the selected row is passed to Front, which acts only on RemoteFile values,
        // so a directory row opens nothing.
        v.add(filesModel.getValueAt(selpos, 0));
        Front t = new Front(v);
        t.start();
      }
      // Returning here keeps a double-click from also raising the popup.
      return;
    } else if (e.isPopupTrigger())
      displayMenu(e);
  }

  public void mouseReleased(MouseEvent e) {
    // Popup triggers arrive on press on some platforms and on release on others, so both handlers
    // check.
    if (e.isPopupTrigger())
      displayMenu(e);
  }

  public void mouseExited(MouseEvent e) {
  }

  public void displayMenu(MouseEvent e) {
    int selCount = filesTable.getSelectedRowCount();

    // if no current directory can't allow new files to be added
    filesPopup.setItemsVisible("new", false);
    // Adding needs a target directory, so the item is enabled only when the model holds one.
    filesPopup.setItemsState("add", (filesModel.getDirectory() != null));
    if (selCount == 0) {
      filesPopup.setItemsState("open", false);
      filesPopup.setItemsState("rename", false);
      filesPopup.setItemsState("properties", false);
      filesPopup.setItemsState("delete", false);
    } else {
      filesPopup.setItemsState("open", true);
      // Rename works on one row, so it is enabled only when exactly one row is selected.
      filesPopup.setItemsState("rename", (selCount == 1));
      filesPopup.setItemsState("properties", true);
      filesPopup.setItemsState("delete", true);
    }

    filesPopup.show(e.getComponent(), e.getX(), e.getY());
  }

  /**
   * Opens the given files in the browser on a background thread.
   */
  private class Front
      extends Thread {
    private Vector m_members = new Vector();

    public Front(Vector members) {
      m_members = members;
    }

    /**
     * Splits the template at whitespace and formats each token with the url separately, so the url
     * stays inside a single argument even if it holds spaces; a two-token template yields a
     * two-element array.
     */
    private String[] browserCommand(String template, String url) {
      StringTokenizer st = new StringTokenizer(template);
      String[] args = new String[st.countTokens()];
      for (int i = 0; i < args.length; i++)
        args[i] = Message.format(st.nextToken(), url);
      return args;
    }

    public void run() {
      try {
        for (int i = 0; i < m_members.size(); i++) {
          Object o = m_members.get(i);
          if (o instanceof RemoteFile) {
            RemoteFile f = (RemoteFile) o;

            String url = f.getFileUrl(rsmServer);
            url = rsmServer.formatURL(url);
            String template = ActionHandler.getBrowserCommand();
            // The whole command string is built only for the length check; exec receives the token
            // array from browserCommand.
            String command =
                Message.format(
                    template,
                    url);
            // A command over 255 characters throws with a localized message, which ends the loop,
            // so later files are not opened.
            if (command.length() > 255) {
              throw new Exception(m_bundle.getString("CommandTooBig.txt"));
            } else
              Runtime.getRuntime().exec(browserCommand(template, url));

            // Sends the parent frame to the back so the launched browser stays in front.
            ClientUtils.getParentFrame(filesTable).toBack();
          }
        }
      } catch (Exception e) {
        // Runs off the event thread, and any failure stops all remaining files.
        ClientUtils.postExceptionDialog(filesTable, e);
      }
    }
  }

  /**
   * Process a command
   * 
   * @param e the event
   */
  public void processCommand(XMLCommandEvent e) {

    // Commands are matched ignoring case.
    String cmd = e.getActionCommand();

    if (cmd.equalsIgnoreCase("_open_")) {
      // Unlike the double-click path, this collects getObjectAt for every selected row.
      int[] rows = filesTable.getSelectedRows();
      Vector v = new Vector();
      for (int i = 0; rows != null && i < rows.length; i++) {
        Object o = filesModel.getObjectAt(rows[i]);
        v.add(o);
      }
      Front f = new Front(v);
      f.start();

    } else if (cmd.equalsIgnoreCase("_add_")) {
      try {
        int returnVal = 0;
        JFileChooser chooser = new ClientFileChooser(this);
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setDialogTitle(m_bundle.getString("AddDocumentDotDotDot.txt"));
        chooser.setMultiSelectionEnabled(true);
        chooser.setAcceptAllFileFilterUsed(true);
        returnVal = chooser.showOpenDialog(this);

        // Cancelling the chooser returns with nothing added.
        if (returnVal != JFileChooser.APPROVE_OPTION)
          return;
        File files[] = chooser.getSelectedFiles();
        if (files == null || files.length == 0)
          return;

        for (int i = 0; i < files.length; i++) {
          // Each file is streamed to the server in turn; a failure stops the loop, leaving earlier
          // files added and skipping the refresh.
          RSMStreamImpl s = new RSMStreamImpl(new FileInputStream(files[i]));
          // Team takes precedence over track; with neither, the file is created directly in dir.
          if (m_team != null)
            rsmServer
                .getObjectManager()
                .addTeamDocument(m_team.getId(), files[i].getName(), s);
          else if (m_track != null)
            rsmServer
                .getObjectManager()
                .addTrackDocument(m_track.getNumber(), files[i].getName(), s);
          else
            rsmServer.getFileManager().createFile(dir, files[i].getName(), s);
        }
        // Refreshes only after every selected file was sent.
        filesModel.refresh(rsmServer, dir);
      } catch (Exception exc) {
        ClientUtils.postExceptionDialog(this, exc);
      }

    } else if (cmd.equalsIgnoreCase("_new_")) {
      // "New Document Folder..."
      String newName = "";

      // With no choices, the dialog shows a free-text field.
      Object[] possibilities = null;

      newName =
          (String) JOptionPane.showInputDialog(
              this,
              "New Documents Folder",
              "New Documents Folder",
              JOptionPane.PLAIN_MESSAGE,
              null,
              possibilities,
              "");

      // Cancel returns null and blank names are rejected, so neither reaches the server.
      if (newName == null || newName.trim().length() == 0)
        return;

      try {
        // The folder is created in the model's current directory.
        rsmServer.getFileManager().createNewDir(filesModel.getDirectory(), newName);
      } catch (Exception se) {
        ClientUtils.postExceptionDialog(this, se);
        return;
      }

    } else if (cmd.equalsIgnoreCase("_rename_")) {
      // "Rename..."
      int row = filesTable.getSelectedRow();
      if (row != -1) {
        Object o = filesModel.getObjectAt(row);
        RemoteDirectory d = null;
        RemoteFile f = null;
        String oldName = "";
        // If the row is neither type, oldName stays empty.
        if (o instanceof RemoteDirectory) {
          d = (RemoteDirectory) o;
          oldName = d.getName();
        }
        if (o instanceof RemoteFile) {
          f = (RemoteFile) o;
          oldName = f.getName();
        }

        String newName = "";

        Object[] possibilities = null;
        newName =
            (String) JOptionPane.showInputDialog(
                this,
                m_bundle.getString("RenameDocument.txt"),
                m_bundle.getString("JustRename.txt"),
                JOptionPane.PLAIN_MESSAGE,
                null,
                possibilities,
                oldName);

        if (newName == null || newName.trim().length() == 0)
          return;
        try {
          // The comparison ignores case, so a case-only change such as Plan.doc to plan.doc makes
          // no server call and no refresh.
          if (!oldName.equalsIgnoreCase(newName)) {
            if (d != null)
              rsmServer.getFileManager().renameDir(d, newName);
            else if (f != null)
              rsmServer.getFileManager().renameFile(f, newName);
            filesModel.refresh(rsmServer, dir);
          }
        } catch (Exception se) {
          ClientUtils.postExceptionDialog(this, se);
          return;
        }
      }
    } else if (cmd.equalsIgnoreCase("_delete_")) {
      // "Delete..."
      Object[] options = new Object[2];
      // Button 0 is Yes; No is the default, and closing the dialog returns -1, which also cancels.
      options[0] = new String(m_bundle.getString("Yes.txt"));
      options[1] = new String(m_bundle.getString("No.txt"));
      int n =
          JOptionPane.showOptionDialog(
              ClientUtils.getParentFrame(this),
              m_bundle.getString("DeleteObj.txt"),
              m_bundle.getString("DeleteRSMObject.txt"),
              JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE,
              null,
              options,
              options[1]);
      if (n == 0) {
        try {
          int[] rows = filesTable.getSelectedRows();
          for (int i = 0; rows != null && i < rows.length; i++) {
            Object o = filesModel.getObjectAt(rows[i]);
            // For a track or team, each row is cast to RemoteFile and described as a Document
            // built from its path, times, name, url, type and ModifiedBy property, then removed
            // with one call per row.
            if (m_track != null) {
              RemoteFile file = (RemoteFile) o;
              Document doc = new Document();
              doc.setPath(file.getFilePath());
              doc.setLastModified(file.lastModified());
              doc.setName(file.getName());
              doc.setUrl(file.getFileUrl(rsmServer));
              doc.setType(file.getType());
              doc.setLastModifiedBy(file.getProperties().getProperty(
                  "ModifiedBy"));

              Vector documents = new Vector();
              documents.add(doc);
              rsmServer
                  .getObjectManager()
                  .removeTrackDocuments(m_track.getNumber(), documents);
            } else if (m_team != null) {
              RemoteFile file = (RemoteFile) o;
              Document doc = new Document();
              doc.setPath(file.getFilePath());
              doc.setLastModified(file.lastModified());
              doc.setName(file.getName());
              doc.setUrl(file.getFileUrl(rsmServer));
              doc.setType(file.getType());
              doc.setLastModifiedBy(file.getProperties().getProperty(
                  "ModifiedBy"));

              Vector documents = new Vector();
              documents.add(doc);
              rsmServer
                  .getObjectManager()
                  .removeTeamDocuments(m_team.getId(), documents);
            } else if (o instanceof RemoteFile)
              rsmServer.getFileManager().deleteFile((RemoteFile) o);
            else if (o instanceof RemoteDirectory)
              rsmServer.getFileManager().deleteDir((RemoteDirectory) o);
          }
          // Refreshes only when all deletions succeeded; a failure part-way leaves earlier rows
          // deleted.
          filesModel.refresh(rsmServer, dir);
        } catch (Exception ex) {
          ClientUtils.postExceptionDialog(this, ex);
          return;
        }
      }
    }
  }
}
