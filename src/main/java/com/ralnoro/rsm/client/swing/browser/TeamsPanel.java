/*
 * Shows the teams fetched from the server in a sortable table inside a scroll pane, with a
 * right-click popup menu, and handles deleting and creating teams. The constructor calls
 * initWindow, which calls refresh first because refresh creates teamTable and every later setup
 * step needs it. Each refresh fetches the team list again, wraps a new TeamModel in a new
 * TableSorter and installs it on the same JTable, so listeners added once in initWindow stay
 * attached. Because the sorter can reorder rows, code that reads a selected team converts the view
 * row to a model row with modelIndex before asking m_teamModel.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.team.RSMTeamWizard;
import com.ralnoro.rsm.client.swing.models.TeamModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.visuals.common.IconTableCellRenderer;
import com.ralnoro.visuals.common.Utils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class TeamsPanel extends JPanel
                        implements ActionListener, ListSelectionListener
{
    private static final long serialVersionUID = 1L;
    
    private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	
    private JScrollPane scrolledPane = null;
	private JTable      teamTable = null;
    private RSMServer m_server = null;
    /**
     * Holds the list from the last successful fetch; doGetTeams replaces the Vector object rather
     * than filling it.
     */
    private Vector m_teams = new Vector();
    private TeamModel m_teamModel = null;
    private JFrame m_parent = null;
    /**
     * Stays null during the first refresh, which initWindow runs before it creates the popup.
     */
    private TeamPopup teamPopup = null;

    public TeamsPanel(JFrame parent, RSMServer server)
    {
        super();
        m_server = server;
        m_parent = parent;
        m_teams = new Vector();
        try
        {
            initWindow();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void refresh()
    {
        refresh(m_server, null);
    }

    /**
     * Replaces the current server, rebuilds the model from a fresh fetch and reinstalls the
     * renderer and widths; any exception is printed and the table keeps whatever state it reached.
     */
    public void refresh(RSMServer server, RSMTeam team)
    {
        m_server = server;
    	if(teamPopup != null)
    		teamPopup.refresh(server);
    	
        try
        {
            // With no server, or when the fetch fails, m_teams keeps its previous or cleared
            // contents and the model is built from that.
            doGetTeams();
            m_teamModel = new TeamModel(m_server, m_teams);
        	TableSorter sorter = new TableSorter(m_teamModel);
	        if (teamTable != null)
	        {
	        	teamTable.setModel(sorter);
	        }
	        else
	        {
	        	// The table is created only on the first call; later calls reuse it so the
	        	// selection listener and popup stay attached.
	        	teamTable = new JTable();
	        	teamTable.setModel(sorter);
	        }
	        // Install the icon renderer and the column widths
	        TableColumn column = null;

	        // setModel makes JTable rebuild its columns from the new model, so the icon renderer
	        // and widths have to be applied again after every setModel.
	        IconTableCellRenderer iconRenderer = new IconTableCellRenderer(ClientUtils.getTeamIcon());
	        teamTable.	getColumnModel().
					getColumn(0).
					setCellRenderer(iconRenderer);; 
	        for (int i = 0; i < teamTable.getColumnModel().getColumnCount(); i++)
	        {
	            column = teamTable.getColumnModel().getColumn(i);
	            sorter.setTableHeader(teamTable.getTableHeader());	              
	            switch (i)
	            {
	                case 0:
	                	// Columns 0 and 1 both get 265 pixels; any further columns keep the
	                	// default width.
	                	column.setPreferredWidth(265);
	                    break;
	
	                case 1:
	                	column.setPreferredWidth(265);
	                    break;
	            }
	        }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initWindow() throws Exception
    {
        // Must come first: it creates teamTable, which the listener, scroll pane and popup below
        // all use.
        refresh(); // create table for teams
        
		// Create a selection listener for the teams table
		teamTable.getSelectionModel().addListSelectionListener(this);
	
		// Create the teams table's scroll pane
		scrolledPane = new JScrollPane(teamTable);
		scrolledPane.setPreferredSize(new Dimension(500, 200));
	    
		// Setup right-click popup for TeamTable
		teamPopup = new TeamPopup(m_parent, teamTable, m_server);
		teamTable.addMouseListener(teamPopup);
		// The popup listens on the scroll pane as well, so a right-click in the empty area below
		// the last row also reaches it.
		scrolledPane.addMouseListener(teamPopup);

	    layoutWidgets();

        valueChanged(null);        
    }

    protected void layoutWidgets()
    {
		// Only the scroll pane is added; weighty 1 and fill BOTH let it take all extra space in
		// the panel.
		GridBagConstraints c = new GridBagConstraints();
        int row = 0;
        c.weightx = 1.0;

		// Set the layout manager for this TeamsPanel
        row = 0;
        setLayout(new GridBagLayout());
            
        // Description title label (created but not added)
        new JLabel(bundle.getString("TeamDesc.txt"));
        c.weightx = 10;
        c.gridx  = 0;
        c.gridy  = row;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weighty = .0001;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 30, 10, 5);
		
        row++;
        c.weightx = 10;
        c.gridx  = 0;
        c.gridy  = row;
        c.gridwidth = 1;
        c.gridheight = 2;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 5, 5);
		add(scrolledPane, c);
    }

    /**
     * Shows a "not implemented" warning for every action.
     */
    public void actionPerformed(ActionEvent e)
    {
        JOptionPane.showMessageDialog(this, "Not implemented yet.", Utils.warningString(), JOptionPane.WARNING_MESSAGE);
    }

    //
    // placeholder
    //
    public void doEdit()
    {

    }
    
    /**
     * Does nothing when no row is selected; otherwise asks for confirmation and deletes the team
     * on the server.
     */
    public void doDelete()
    { 
    	int selRow = teamTable.getSelectedRow();
    	if (selRow < 0)
    		return;
        RSMTeam team = m_teamModel.getObjectAtRow(((TableSorter) teamTable.getModel()).modelIndex(selRow));

        // The "No" option is the default choice, so pressing Enter keeps the team.
        Object[] options = new Object[2];                
        options[0] = new String(bundle.getString("Yes.txt"));
        options[1] = new String(bundle.getString("No.txt"));   
        int n = JOptionPane.showOptionDialog(m_parent,
						            		 ClientUtils.formatMessage("DeleteTeam.fmt.txt", team.getName()),
						            		 bundle.getString("DeleteT.txt"),
						            		 JOptionPane.YES_NO_OPTION,
						            		 JOptionPane.QUESTION_MESSAGE,
						            		 null,     		
						            		 options,  		
						            		 options[1]);
								
        // showOptionDialog returns the index of the chosen option, so "Yes" at index 0 equals
        // YES_OPTION; closing the dialog returns -1 and nothing is deleted.
        if(n == JOptionPane.YES_OPTION)
        {
        	try
        	{
        		// Delete the team from the server.
        		m_server.getObjectManager().removeTeam(team);
        		
        		refresh();
        	}
        	catch(Exception ee)
        	{
        		ClientUtils.postExceptionDialog(this, ee);
        	}			  
        }
    }    
    
    //	placeholder
    public void doDuplicate()
    { 

    }    
    
    /**
     * After the wizard's setVisible returns, reads the team it created, reloads the list and
     * selects that team; selectTeam ignores a null result.
     */
    public void doNew()
    { 
    	try
    	{
			RSMTeamWizard teamWiz= new RSMTeamWizard(ClientUtils.getParentFrame(this), m_server);
			teamWiz.setVisible(true);
	    	RSMTeam nteam = teamWiz.getNewTeam();
	    	
	    	refresh();
	    	
	    	selectTeam(nteam);
    	}
    	catch(Exception ee)
    	{
    		ClientUtils.postExceptionDialog(this, ee);
    	}
    }    

   
    /**
     * Matches by id and selects the row at the same position as the team in the model's vector;
     * when no id matches, the selection is left unchanged.
     */
    public void selectTeam(RSMTeam rteam)
    { 
    	if (rteam == null)
    		return;
    	
		Vector teams = m_teamModel.getTeams();
		for(int i=0; i<teams.size(); i++)
		{
			RSMTeam teami = (RSMTeam)teams.get(i);
			if (teami.getId() == rteam.getId())
			{
				teamTable.setRowSelectionInterval(i, i);
				return;
			}
		}
    }    
    
    /**
     * Busy sets a wait cursor on the panel; not busy passes null to Utils.setCursor.
     */
    public void setBusy(boolean busy)
    {
        Cursor c = null;
        Utils.setCursor(this, c);
        
        if(busy)
            c = new Cursor(Cursor.WAIT_CURSOR);
        else
            c = null;

        Utils.setCursor(this, c);
    }

    ImageIcon m_icon = null;

    public void valueChanged(ListSelectionEvent e)
    {
    	teamTable.getSelectedRow();
    }

    public boolean doOK(Properties currentProperties)
    {
        return true;
    }

    /**
     * Shows an empty list and disables the panel; m_teams itself is not cleared.
     */
    public void clear()
    {
        m_teamModel.refresh(m_server, new Vector());
        setEnabled(false);
    }

    /**
     * Clears the current vector first, so if getTeams throws, the table shows an empty list.
     */
    private void doGetTeams()
    {
        if(m_server != null)
        {
            try
            {
                m_teams.clear();
                m_teams = m_server.getObjectManager().getTeams();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
