/*
 * Final wizard step that shows a read-only plain-text summary of the team being created. The text
 * is rebuilt whole from the wizard's general, members and planogram panels each time
 * onNewTeamUpdated fires, and the caret is reset so the view starts at the top. validateData
 * always accepts.
 */
package com.ralnoro.rsm.client.swing.browser.team;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TeamSummaryPanel
	extends WAPropertyTab
        implements NewTeamInfoChangeListener
{
        private static final long serialVersionUID = 1L;
	// VARIABLES DECLARATION
	private WAPanel      m_panel;
	private JLabel       m_header;
	private JTextArea summary_text;
	private JScrollPane scrollpane;
  /**
   * Source of every value in the summary; it must be set before onNewTeamUpdated is called.
   */
  private RSMTeamWizard teamWizard=null;
  private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
  public TeamSummaryPanel(RSMTeamWizard teamWizard)
  {
    this.teamWizard=teamWizard;
    initialize();
    layoutWidgets();
  }
	/**
	 * Must run before layoutWidgets, which adds the widgets created here.
	 */
	protected void initialize()
	{
		m_panel   = new WAPanel();
		m_header  = new JLabel(bundle.getString("TeamWizardVerify.txt"));
		summary_text=new JTextArea();
		summary_text.setEditable(false);
		scrollpane=new  JScrollPane(summary_text);
		summary_text.setEditable(false);
		m_panel.setPreferredSize(new Dimension(500, 450));
	}

	protected void layoutWidgets()
	{
				// CONSTRUCT CONTAINMENT HEIRARCHY
		GridBagConstraints c = new GridBagConstraints();
		m_panel.setLayout(new GridBagLayout());

		c.weightx = 1.0D;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0D;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10,0,0,0);
		m_panel.add(m_header, c);
		
		c.gridx = 0;
		// Row 1 is empty and collapses; the scroll pane's weighty of 70 against the header's 1
		// gives it 70/71 of the extra height.
		c.gridy = 2;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 70.0D;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(scrollpane, c);

		add(m_panel);
	}


    public void onNewTeamUpdated(String updatedPart)
    {
        summary_text.setText(getTeamSummaryPart());
	summary_text.setCaretPosition
			(0);
    }

    public void onBack()
    {
    }

    public boolean validateData()
    {

        return true;
    }

    public String getHelpTopic()
    {
			return getClass().getName();
    }

    /**
     * Builds plain text with tabs and newlines. Within each section the first name gets one tab so
     * it follows the label, and later names get two so they line up under it, e.g. users ann and
     * bob give "\tUsers:\tann\n\t\tbob\n\n". A member whose lookup throws is left out, since the
     * exception comes before the append. Groups are always listed before users, whatever the
     * member order.
     */
    public String getTeamSummaryPart()
    {
    	String html = "Team Name:        "+teamWizard.getGeneralPanel().getTeamName()+"\n\n";
    	html+="Team Description: "+teamWizard.getGeneralPanel().getTeamDesc()+"\n\n";

    	Vector members = teamWizard.getMembersPanel().getMembers();
    	html+="Team Members: ";
    	if(members.size()==0)
    		html+="NONE \n";
    	html+="\n";
    	String group_html="";
    	String user_html="";
    	for(int i=0;i<members.size();i++)
    	{
    		RSMTeamMember mem = (RSMTeamMember)members.get(i);
    		mem.getMemberId();
    		String name="";

    		try
    		{
		    	if(mem.isUser())
		    	{
		    		name=teamWizard.getRSMServer().getUser(mem.getMemberId()).getUserId();
		    		if(user_html.length()==0)
		        		user_html+="\t"+name+"\n";
		        	else
		        		user_html+="\t\t"+name+"\n";
		    	}
		        else
		    	{
		        	name=teamWizard.getRSMServer().getUserGroup(mem.getMemberId()).getGroupName();
		        	if(group_html.length()==0)
		        		group_html+="\t"+name+"\n";
		        	else
		        		group_html+="\t\t"+name+"\n";
		      	}
            }
            catch(Exception e)
            {
                      e.printStackTrace();
            }

    	}
    	if(group_html.length()>0)
    		html+="\tGroups:"+group_html+"\n";
    	if(user_html.length()>0)
    		html+="\tUsers:"+user_html+"\n";


		html+="Team Planograms: ";
		Vector poggys = teamWizard.getPlanogramPanel().getSelectedPlanograms();
    	if(poggys.size()==0)
    		html+="NONE ";
    	html+="\n";

		// Each planogram gets one line with its name and id.
		for(int i=0;i<poggys.size();i++)
		{
			RSMPlanogram pg = (RSMPlanogram)poggys.get(i);
			html+="\t\tName:"+pg.getName()+"\tId: "+pg.getId()+"\n";
		}

		html+="\n";
    	return html;
    }

}
