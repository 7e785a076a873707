/*
 * Shows a team's planograms in a sortable table beside Add and Remove buttons, and keeps a working
 * list of them in step with the server. The list in m_objects is the source of truth, and every
 * change ends with refreshModel, which pushes that list into the PlanogramModel wrapped by a
 * TableSorter. With a team, adds and removals first go to the server's object manager, and when
 * the reply carries FORCEREQUIRED the user is asked whether to force the change. Without a team
 * the list changes only locally. validateData checks the listed planograms against other teams'
 * ownership, according to the user's authorization level.
 */
package com.ralnoro.rsm.client.swing.browser.team;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.models.PlanogramModel;
import com.ralnoro.rsm.client.swing.models.RSMObjectModelModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.DateRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class TeamPlanogramPanel extends JPanel
                                implements ActionListener
{
	private static final long serialVersionUID = 1L;
	// UI components
    private JScrollPane             scrollPane      = null;
    private JTable                  pogTable        = null;
    private PlanogramModel          pogModel        = null;
    
    private JPanel                  buttonPanel     = new JPanel();
    private JButton                 addButton       = null;
    private JButton                 removeButton    = null;
    
    /**
     * Working list of RSMPlanogram objects shown in the table. Each add or remove edits this list
     * and then calls refreshModel, and incoming planograms are matched against it by moniker,
     * ignoring case.
     */
    Vector                          m_objects       = new Vector();

    private ResourceBundle          bundle          = ClientUtils.getClientResourceBundle();
    
    /**
     * Team being edited, or null when the panel is used before a team exists; null switches add
     * and remove to local-only changes.
     */
    private RSMTeam                 m_team          = null;
    private RSMServer                    rsmServer       = null;

    public static Preferences   m_prefs         = Preferences.userNodeForPackage(TeamPlanogramPanel.class);

    public TeamPlanogramPanel(RSMServer s, RSMTeam t)
    {
        super();        
        m_team = t;
        rsmServer = s;
        // The table and its model must exist before initTeamPogs, because refreshModel writes into
        // the pogModel that setPOGModel creates during initWindow.
        initWindow();
        if (t != null)
        {
            initTeamPogs();
        }
    }
    
    private void initTeamPogs()
    {
        try
        {
            // Replaces the list with the team's planograms. If this fails, the error is shown
            // and the table stays empty.
            m_objects = m_team.getPlanograms();
            refreshModel();
        }
        catch (Exception e)
        {
            ClientUtils.postExceptionDialog(this, e);
        }
    }
    
    /**
     * The buttons are stacked in their own grid panel, which sits to the right of the table. The
     * table cell gets weightx 100 against 1 for the buttons, so nearly all extra width goes to the
     * table, and fill NONE keeps the button column at its preferred size.
     */
    private void initWindow()
    {
        GridBagConstraints c = new GridBagConstraints();
        
        addButton = new JButton(bundle.getString("Add.txt"));
        removeButton = new JButton(bundle.getString("Remove.txt"));
         
        buttonPanel.setLayout(new GridBagLayout());

        int y = 0;

        c.weightx   = 1.0;
        c.gridx     = 0;
        c.gridy     = y;
        c.gridwidth = 1;
        c.gridheight= 1;
        c.anchor    = GridBagConstraints.WEST;
        c.weighty   = 1.0;
        c.fill      = GridBagConstraints.HORIZONTAL;
        c.insets    = new Insets(5, 5, 5, 5);
        buttonPanel.add(addButton, c);
        
        y++;

        c.weightx   = 1.0;
        c.gridx     = 0;
        c.gridy     = y;
        c.gridwidth = 1;
        c.gridheight= 1;
        c.anchor    = GridBagConstraints.WEST;
        c.weighty   = 1.0;
        c.fill      = GridBagConstraints.HORIZONTAL;
        c.insets    = new Insets(5, 5, 5, 5);
        buttonPanel.add(removeButton, c);
        
        y = 0;
        pogTable = new JTable();
        setPOGModel();
        scrollPane = new JScrollPane(pogTable);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(450,270));

        setLayout(new GridBagLayout());
        
        y++;

        c.weightx   = 100.0;
        c.gridx     = 0;
        c.gridy     = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor    = GridBagConstraints.WEST;
        c.weighty   = 1.0;
        c.fill      = GridBagConstraints.BOTH;
        c.insets    = new Insets(5, 5, 5, 5);
        add(scrollPane, c);
        
        c.weightx   = 1.0;
        c.gridx     = 1;
        c.gridy     = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor    = GridBagConstraints.CENTER;
        c.weighty   = 1.0;
        c.fill      = GridBagConstraints.NONE;
        c.insets    = new Insets(5, 5, 5, 5);
        add(buttonPanel, c);
        
        // Registered last, so every component added above and all of its children get the handler;
        // components added later do not.
        addKeyListeners(this, new cKeyHandler());
        
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
    }

    /**
     * Builds a fresh PlanogramModel and wraps it in a TableSorter so the headers can sort.
     * pogModel keeps the unwrapped model, which refreshModel and getSelectedPlanograms use, while
     * row reads go through the sorter set on the table.
     */
    private void setPOGModel()
    {
        pogModel = new PlanogramModel(rsmServer, false);
        TableSorter sorter = new TableSorter(pogModel);
        pogTable.setModel(sorter);
        pogTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
        DateRenderer dr = new DateRenderer();
        TableColumn column = null;
        // Widths are set by column index: 0, 2 and 3 get 200, 1 gets 70, 4 and 5 get 150, and any
        // further columns keep the default. Column 3 gets the date renderer and column 0 the
        // object renderer.
        for (int i = 0; i < pogTable.getColumnModel().getColumnCount(); i++)
        {
            column = pogTable.getColumnModel().getColumn(i);
            sorter.setTableHeader(pogTable.getTableHeader());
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
    }
    
    /**
     * Linear scan comparing monikers while ignoring case, so "A1" and "a1" count as the same
     * planogram; this keeps m_objects free of repeats when selections are merged. Every entry must
     * be an RSMPlanogram or the cast fails.
     */
    private boolean planogramAlreadyInObjectList(RSMPlanogram pog)
    {
        for (int i = 0; i < m_objects.size(); i++)
        {
            RSMPlanogram poggy = (RSMPlanogram)m_objects.get(i);
            if (poggy.getMoniker().equalsIgnoreCase(pog.getMoniker()))
            {
                return true;
            }
        }
        return false;
    }
    
    // Handles the add and remove buttons
    public void actionPerformed(ActionEvent e) 
    {
        Vector alreadySelectedPogs = new Vector();
        Object source  = e.getSource();
        if(source == addButton)
        {
            try
            {
                PlanogramSelector pogSel = new PlanogramSelector(
                        ClientUtils.getParentDialog(TeamPlanogramPanel.this),
                        rsmServer,
                        alreadySelectedPogs);
                // Selections are merged only when post returns true; otherwise the selector is
                // just disposed.
                boolean ok = pogSel.post();
                if (ok)
                {
                    Vector selPogs = pogSel.getSelections();
                    if (m_team!= null)
                    {
                        String result = "";
                        try
                        {
                            // The first attempt never forces. A reply containing FORCEREQUIRED
                            // asks for confirmation: the marker and its trailing space are
                            // stripped, the ForceReassign question is appended on a new line, and
                            // No is the default button.
                            result = rsmServer.getObjectManager().assignTeamPlanograms(m_team, selPogs, false);
                            if (result.indexOf("FORCEREQUIRED") > -1)
                            {
                                Object[] options = new Object[2];
                                options[0] = new String(bundle.getString("Yes.txt"));
                                options[1] = new String(bundle.getString("No.txt"));
                                result = result.replaceAll("FORCEREQUIRED ", "");
                                result += "\n" + bundle.getString("ForceReassign.txt");
                                int n = JOptionPane.showOptionDialog(TeamPlanogramPanel.this,
                                        result,
                                        bundle.getString("Warning.txt"),
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.QUESTION_MESSAGE,
                                        null, options, options[1]);
                                // Only Yes (index 0) repeats the call with force true and then
                                // merges. No, or closing the dialog, leaves both the server and
                                // m_objects unchanged, though the table is still refreshed below.
                                if (n==0)
                                {
                                    result = rsmServer.getObjectManager().assignTeamPlanograms(m_team, selPogs, true);
                                    for (int i = 0; i < selPogs.size(); i++)
                                    {
                                        RSMPlanogram selPog = (RSMPlanogram)selPogs.get(i);
                                        if (!planogramAlreadyInObjectList(selPog))
                                        {
                                            m_objects.add(selPogs.get(i));
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Without the marker the assignment is taken as done and the
                                // selections are merged, skipping any moniker already listed. A
                                // repeat inside selPogs is also skipped, because the first copy is
                                // added before the second is checked.
                                for (int i = 0; i < selPogs.size(); i++)
                                {
                                    RSMPlanogram selPog = (RSMPlanogram)selPogs.get(i);
                                    if (!planogramAlreadyInObjectList(selPog))
                                    {
                                        m_objects.add(selPogs.get(i));
                                    }
                                }
                            }
                               
                        }
                        catch(Exception exc)
                        {
                            // A failed server call is shown to the user. The list is left as it was and
                            // the table is still refreshed.
                            ClientUtils.postExceptionDialog(TeamPlanogramPanel.this, exc);
                        }
                    }
                    else
                    {
                        // No team yet: selections are only merged into the local list, with the
                        // same duplicate rule.
                        for (int i = 0; i < selPogs.size(); i++)
                        {
                            RSMPlanogram selPog = (RSMPlanogram)selPogs.get(i);
                            if (!planogramAlreadyInObjectList(selPog))
                            {
                                m_objects.add(selPogs.get(i));
                            }
                        }
                    }
                    refreshModel();
                }
                // Reached only when nothing above threw; an exception skips dispose and goes to
                // the dialog.
                pogSel.dispose();
            }
            catch(Exception ee)
            {
                ClientUtils.postExceptionDialog(TeamPlanogramPanel.this, ee);
            }
        }
        else if(source == removeButton)
        {
            // Values are read through the table's model, which is the sorter, so each selected
            // view row maps to the right planogram even when the table is sorted.
            int[] selRows = pogTable.getSelectedRows();
            if (m_team != null)
            {
                Vector pogsToRemove = new Vector();
                // Rows are read from last to first. With no selection the vector stays empty and
                // the server is still called with it.
                for(int j = selRows.length - 1; j >= 0; j--)
                {
                    RSMPlanogram pog = (RSMPlanogram)pogTable.getModel().getValueAt(selRows[j], 0);
                    pogsToRemove.add(pog);
                }
                try
                {
                    // Same two-step protocol as adding: try without force, and on FORCEREQUIRED
                    // ask with ForceDeassign appended, retrying with force only on Yes.
                    String result = rsmServer.getObjectManager().deassignPlanogramsFromTeam(m_team, pogsToRemove, false);
                    if (result.indexOf("FORCEREQUIRED") > -1)
                    {
                        Object[] options = new Object[2];
                        options[0] = new String(bundle.getString("Yes.txt"));
                        options[1] = new String(bundle.getString("No.txt"));
                        result = result.replaceAll("FORCEREQUIRED ", "");
                        result += "\n" + bundle.getString("ForceDeassign.txt");
                        int n = JOptionPane.showOptionDialog(TeamPlanogramPanel.this,
                                result,
                                bundle.getString("Warning.txt"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null, options, options[1]);
                        if (n==0)
                        {
                            result = rsmServer.getObjectManager().deassignPlanogramsFromTeam(m_team, pogsToRemove, true);
                            // The selected rows are read again from the table, which has not been
                            // refreshed yet, and every list entry whose moniker matches is
                            // removed. The inner loop runs backwards so removals do not shift
                            // entries still to be checked.
                            for(int j = selRows.length - 1; j >= 0; j--)
                            {
                                RSMPlanogram pog = (RSMPlanogram)pogTable.getModel().getValueAt(selRows[j], 0);
                                for (int i = m_objects.size()-1; i >= 0; i--)
                                {
                                    RSMPlanogram p = (RSMPlanogram)m_objects.get(i);
                                    if (pog.getMoniker().equalsIgnoreCase(p.getMoniker()))
                                    {
                                        m_objects.remove(i);
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        for(int j = selRows.length - 1; j >= 0; j--)
                        {
                            RSMPlanogram pog = (RSMPlanogram)pogTable.getModel().getValueAt(selRows[j], 0);
                            for (int i = m_objects.size()-1; i >= 0; i--)
                            {
                                RSMPlanogram p = (RSMPlanogram)m_objects.get(i);
                                if (pog.getMoniker().equalsIgnoreCase(p.getMoniker()))
                                {
                                    m_objects.remove(i);
                                }
                            }
                        }
                    }
                }
                catch(Exception exc)
                {
                    ClientUtils.postExceptionDialog(TeamPlanogramPanel.this, exc);
                }
            }
            else
            {
                // No team: only the local list changes. The done flag stops after the first match
                // from the end, so at most one entry is removed per selected row, while the team
                // branches remove every match.
                for(int j = selRows.length - 1; j >= 0; j--)
                {
                    RSMPlanogram pog = (RSMPlanogram)pogTable.getModel().getValueAt(selRows[j], 0);
                    boolean done = false;
                    for (int k = m_objects.size()-1; k >= 0 && !done; k--)
                    {
                        RSMPlanogram poggy = (RSMPlanogram)m_objects.get(k);
                        if (poggy.getMoniker().equalsIgnoreCase(pog.getMoniker()))
                        {
                            m_objects.remove(k);
                            done = true;
                        }
                    }
                }
            }
            // Runs on every remove path, including a declined force or a failed server call,
            // either of which leaves the list as it was.
            refreshModel();
        }
    }
    
    /**
     * Hands the current working list to the model; it must be called after each change to
     * m_objects for the table to show it.
     */
    private void refreshModel()
    {
        pogModel.refresh(rsmServer, m_objects);
    }
    
//  Handle key presses.  No keys are currently acted on.
    protected class cKeyHandler extends KeyAdapter
    {
        public void keyPressed(KeyEvent e)
        {
            int eKeyCode = e.getKeyCode();
            
            switch(eKeyCode)
            {
                default: return;
            }
        }
    }

    /**
     * Walks the component tree depth first, adding the same handler to every child and grandchild;
     * the container passed in does not get it itself.
     */
    protected void addKeyListeners(Container container, cKeyHandler keyHandler)
    {
        
        Component[] aComps = container.getComponents();
        int         nComps = aComps.length;
        
        for (int iComp = 0; iComp < nComps; iComp++)
        {
            aComps[ iComp ].addKeyListener( keyHandler );
            if (aComps[ iComp ] instanceof Container)
            {
                addKeyListeners((Container) aComps[ iComp ], keyHandler);
            }
        }
    }

    public JTable getTable()
    {
        return pogTable;
    }

    public void setBusy(boolean busy)
    {
        Cursor c = null;

        // A null cursor makes the panel use its parent's cursor again, so passing false undoes the
        // wait cursor.
        if(busy)
            c = new Cursor(Cursor.WAIT_CURSOR);

        setCursor(c);
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
    }
    
    public RSMObject getSelectedRSMObject()
    {
        // The view row is read through the sorter, which maps it to the wrapped model.
        int selRow = pogTable.getSelectedRow();
        // -1 means no row is selected, which gives null.
        if(selRow > -1)
        {
            TableSorter ts = (TableSorter)pogTable.getModel();
            return (RSMObject)ts.getValueAt(selRow, 0);
        }
        return null;
    }
    
    /**
     * Empties the displayed table and disables the panel but leaves m_objects as it is, so a later
     * refreshModel would show the old list again.
     */
    public void clear()
    {
        pogModel.refresh(rsmServer, new Vector());
        setEnabled(false);
    }

    /**
     * Goes through every planogram in the model and reads its team_id property. A blank value or
     * -1 is passed over, and a value that is not a number makes Long.parseLong throw
     * NumberFormatException out of this method.
     */
    public boolean validateData()
    {
        Vector pogs = getSelectedPlanograms();
        for (int i = 0; i < pogs.size(); i++)
        {
            RSMPlanogram pog = (RSMPlanogram)pogs.get(i);
            String teamIdString = pog.getProperty("team_id", "");
            if (teamIdString != null && teamIdString.trim().length() > 0)
            {
                long team_id = Long.parseLong(teamIdString);
                if (team_id != -1)
                {
                    // The level is fetched again for each planogram that has a team. A level other
                    // than 3 or 4 neither asks nor refuses, so the loop moves on to the next
                    // planogram.
                    int authLevel = RSMConstants.AUTH_LEVEL0;
                    try
                    {
                        // If the level cannot be read, the error is printed and AUTH_LEVEL0 is
                        // used.
                        authLevel = rsmServer.getAuthLevel();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    // 4: may take planograms from other teams, after confirming
                    if (authLevel == RSMConstants.AUTH_LEVEL4)
                    {
                        Object[] options = new Object[2];
                        options[0] = new String(bundle.getString("Yes.txt"));
                        options[1] = new String(bundle.getString("No.txt"));
                        RSMTeam team = null;
                        try
                        {
                            // If the team lookup fails, the message falls back to the raw id
                            // string in place of the team name.
                            team = rsmServer.getObjectManager().getTeam(new Long(teamIdString).longValue());
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        int n = JOptionPane.showOptionDialog(TeamPlanogramPanel.this,
                                ClientUtils.formatMessage("VerifyPoaching.fmt.txt", pog.toString(), team != null ? team.getName() : teamIdString),
                                bundle.getString("Warning.txt"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null, options, options[1]);
                        // Only Yes (index 0) takes it; No or closing the question does not. The result
                        // for the first planogram that already has a team decides the outcome, so later
                        // ones are not checked.
                        if (n != 0)
                        {
                            return false;
                        }
                        return true;
                    }
                    // 3: may not take planograms from other teams
                    else if (authLevel == RSMConstants.AUTH_LEVEL3)
                    {                       
                        JOptionPane.showMessageDialog(TeamPlanogramPanel.this,
                                bundle.getString("NoPoachAuthoritee.txt"),
                                ClientUtils.errorString(),
                                JOptionPane.ERROR_MESSAGE);     
                        // Level 3 is refused outright at the first planogram that already has a
                        // team, so the remaining planograms are not checked.
                        return false;
                    }
                }
            }
        }
        // Reached when no planogram has a team, or when the level allowed every one without
        // asking; an empty model also gives true.
        return true;
    }
    
    public Vector getSelectedPlanograms()
    {
        // Reads the objects from the unwrapped model, not from the table's selected rows.
        return pogModel.getObjects();
    }
}
