package com.ralnoro.rsm.client.swing.browser.team;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class TeamPlanogramGroupPanel extends WAPropertyTab
{
	private static final long serialVersionUID = 1L;
	
	private WAPanel   m_panel;
	private JLabel    m_header;
  private JList   poggroupList;
  private JScrollPane poggroupSp;

  private ResourceBundle   m_bundle = ClientUtils.getClientResourceBundle();
  private RSMTeamWizard    m_wizard;

  public TeamPlanogramGroupPanel(RSMTeamWizard wizard)
  {
    m_wizard = wizard;
    initialize();
    layoutWidgets();
	}

  protected void initialize()
  {
  	m_panel = new WAPanel();

  	m_header = new JLabel(m_bundle.getString("TeamWizardPlanogramGroup.txt"));
    m_header.setPreferredSize(new Dimension(550, 110));

    @SuppressWarnings("unchecked")
		Vector poggies = populatePogList();
    poggroupList = new JList(poggies);
    poggroupSp = new JScrollPane(poggroupList);
    poggroupSp.setPreferredSize(new Dimension(550, 280));
  }

  protected void layoutWidgets()
	{
  	GridBagConstraints c = new GridBagConstraints();
  	
		m_panel.setLayout(new GridBagLayout());

		int row = 0;

		c.weightx = 1.0;          // weight of horizontal size
		c.gridx = 0;          // x position of the widget
		c.gridy = row;        // y position of the widget
		c.gridwidth = 1;      // the number of cells the widget spans
		c.gridheight = 1;     // the number of cells the widget spans
		c.anchor = GridBagConstraints.WEST;  // how to anchor the widget
		c.weighty = 1.0;          // weight of vertical size
		c.fill = GridBagConstraints.NONE;  // how to fill the cells
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_header, c);

		row++;

		c.gridx = 0;          // x position of the widget
		c.gridy = row;        // y position of the widget
		c.gridwidth = 1;      // the number of cells the widget spans
		c.gridheight = 1;     // the number of cells the widget spans
		c.anchor = GridBagConstraints.WEST;  // how to anchor the widget
		c.weighty = 1.0;          // weight of vertical size
		c.weightx = 10.0;
		c.fill = GridBagConstraints.BOTH;  // how to fill the cells
		c.insets = new Insets(25, 0, 5, 0);
		m_panel.add(poggroupSp, c);

		add(m_panel);
	}

  public Vector populatePogList()
  {
    Vector poggies = new Vector();
    try
    {
      poggies = m_wizard.getRSMServer().getObjectManager().getObjects(RSMConstants.PLANOGRAM_GROUP);
    }
    catch (Exception e)
    {
      ClientUtils.postExceptionDialog(this,e);
    }

    return poggies;
  }


  @Override
	public void onNext()
  {
    // Tells the wizard's listeners that the planogram group choice has changed.
    m_wizard.fireNewTeamChangedListener("poggroup");
  }

  @Override
	public boolean validateData()
  {

    // This is a snapshot of the selection, so deselecting an entry inside the loop does not change
    // the indices still to be visited.
    int[] selIndices = poggroupList.getSelectedIndices();
    RSMPlanogramGroup pg = null;
    try
    {

      for (int i = selIndices.length - 1; i >= 0; i--)
      {
        pg = (RSMPlanogramGroup)poggroupList.getModel().getElementAt(selIndices[i]);
        long owner = m_wizard.getRSMServer().getObjectManager().teamOwnerOf(pg);
        // -1 means no team owns the group; only owned groups prompt for reassignment.
        if (owner != -1L)
        {
          Object[] options = new Object[2];
          options[0] = new String(m_bundle.getString("Yes.txt"));
          options[1] = new String(m_bundle.getString("No.txt"));
          RSMTeam team = m_wizard.getRSMServer().getObjectManager().getTeam(owner);
          // No is the default option; only Yes keeps the group selected, closing the prompt does not.
          int n = JOptionPane.showOptionDialog(this,
            ClientUtils.formatMessage("ReassignPogFromTeam.fmt.txt", pg.getName(), team.getName()),
            m_bundle.getString("ReassignPlanogramGroupTeam.txt"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            options,
            options[1]);
          if (n != JOptionPane.YES_OPTION)
            poggroupList.removeSelectionInterval(selIndices[i], selIndices[i]);
        }
      }
      // Returns true even if every selection was removed; false only when a server call throws.
      return true;
    }
    catch (Exception e)
    {
      ClientUtils.postExceptionDialog(this,e);
      return false;
    }
  }

  @Override
	public String getHelpTopic() { return this.getClass().getName(); }

  public Vector getSelectedPlanogramGroups()
  {
    // Copies the selected groups into a new Vector, in list order.
    Object[] sels = poggroupList.getSelectedValues();
    Vector poggies = new Vector();
    for (int i=0; i<sels.length; i++)
      poggies.add(sels[i]);
    return poggies;
  }

}
