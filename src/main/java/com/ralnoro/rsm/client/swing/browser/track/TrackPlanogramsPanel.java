/*
 * Shows the planograms linked to a track in a sortable table. With a track, each planogram id is
 * looked up on the server's object manager as an "l7m_"-prefixed moniker. populatePlanogramList
 * loads a team's planograms instead. A TableSorter wraps the PlanogramModel, so every selection
 * read maps view rows back to model rows with modelIndex. refreshModel hands m_planograms to the
 * model, while refresh and clear hand it an empty Vector and leave m_planograms untouched.
 * initWindow must run before any refresh, because it creates pogModel.
 */
package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.models.PlanogramModel;
import com.ralnoro.rsm.client.swing.models.RSMObjectModelModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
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

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 *	Displays Planograms associated with a given Track 
 */
public class TrackPlanogramsPanel extends JPanel implements ActionListener 
{
	private static final long serialVersionUID = 1L;	// Define a serial version UID

	// Class fields

	private JScrollPane scrollPane = null;
	private JTable pogTable = null;
	
	private PlanogramModel pogModel = null;

	/**
	 * The objects handed to pogModel by refreshModel; populatePlanogramList replaces the whole
	 * Vector rather than adding to it.
	 */
	Vector m_planograms = new Vector();
	
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	
	private RSMServer m_server = null;
	private RSMTrack m_track = null;
	
	private JFrame parent;
	/**
	 * Static, so every instance shares one preferences node, the one for this class's package.
	 */
	public static  Preferences m_prefs = Preferences.userNodeForPackage(TrackPlanogramsPanel.class);

	// Class methods

	/**
	 *	Creates a new instance of the panel.
	 */
	public TrackPlanogramsPanel(JFrame parent, RSMServer server, RSMTrack track) 
	{
		this.parent = parent;
		m_track = track;
		m_server = server;

		// Must come before refreshModel below, which calls pogModel.refresh and so needs the model
		// that setPOGModel creates.
		initWindow();
		if (track != null)
		{
			Vector pog_ids = track.getPlanogramIds();
			for (int i=0; i<pog_ids.size();i++)
			{
				try
				{
					// A lookup that throws is printed and skipped, and a null result is skipped
					// too, so the table can show fewer rows than the track has ids.
					Object o = server.getObjectManager().getObject("l7m_"+pog_ids.get(i));
					if(o != null)m_planograms.add(o);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			refreshModel();
		}
	}

	public void populatePlanogramList(RSMTeam team) 
	{
		// Drops any planograms loaded from the track; the table then shows only the team's list.
		m_planograms = team.getPlanograms();
		refreshModel();
	}

	private void initWindow() 
	{
		GridBagConstraints c = new GridBagConstraints();
		int topAndBottom = 20;
		int horizBetween = 5;
		int leftAndRight = 10;
		int row = 0;
		
		pogTable = new JTable();
		// Runs before the scroll pane is built, so the table already has its sorter, renderers and
		// column widths.
		setPOGModel();
		
		scrollPane = new JScrollPane(pogTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(new Dimension(250,300));
		scrollPane.setMaximumSize(new Dimension(250,300));
		
		setLayout(new GridBagLayout());

		// add in the planogram table
		row++;
		c.weightx = 100.0;
		c.gridx=0;
		c.gridy=row;
		c.gridwidth=1;
		c.gridheight=1;
		c.anchor=GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		// Leaves 20 pixels above the table, 5 on the left, 10 on the right and none below.
		c.insets = new Insets(topAndBottom, horizBetween, 0, leftAndRight);
		add(scrollPane, c);
		
		// Called after add, so the scroll pane and the table inside it receive the handler;
		// components added later do not.
		addKeyListeners(this, new cKeyHandler());
	}
	
	private void setPOGModel() 
	{
		pogModel = new PlanogramModel(m_server, false);
		TableSorter sorter = new TableSorter(pogModel);
		pogTable.setModel(sorter);
	
		pogTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		
		TableColumn column = null;
		DateRenderer dr = new DateRenderer();
		
		for (int i = 0; i < pogTable.getColumnModel().getColumnCount(); i++) 
		{
			column = pogTable.getColumnModel().getColumn(i);
			sorter.setTableHeader(pogTable.getTableHeader());
			// Widths go by column index, so columns past index 5 keep their default width; column
			// 3 also gets a DateRenderer.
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
	 *	Receives action events; currently takes no action.
	 *
	 *	@param e The action event.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		Vector selectedMarkets = new Vector();
		Object source = e.getSource();
	}
	
	private void refreshModel() 
	{
		pogModel.refresh(m_server, m_planograms);		
	}
	
	/**
	 * 
	 * MEMBER CLASS TrackPlanogramsPanel.cKeyHandler
	 */
	protected class cKeyHandler extends KeyAdapter
	{
		public void keyPressed( KeyEvent e )
		{
			int eKeyCode = e.getKeyCode();
			switch( eKeyCode )
			{
				default:
					return;
			}
		}
	}

	protected void addKeyListeners(Container container, cKeyHandler keyHandler)
	{
		// Add a key listener to each component in this container.
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++)
		{
			aComps[iComp].addKeyListener( keyHandler );
			if( aComps[iComp] instanceof Container )
			{
				// Recurses depth-first, so nested children at any depth get the same handler.
				addKeyListeners((Container)aComps[iComp], keyHandler);
			}
		}
	}
	
	public JTable getTable()
	{
		return pogTable;
	}
	
	 /**
	  *	Shows a wait cursor while busy, the default cursor otherwise. 
	  */
	 public void setBusy(boolean busy) 
	 {
		 Cursor c = null;
		 if (busy) 
		 {
			 c = new Cursor(Cursor.WAIT_CURSOR);
		 }
		 // When not busy the cursor is set to null, which in Swing makes the panel use its
		 // parent's cursor.
		 setCursor(c);
	 }

	 /**
	  *	Enables/disables the panel.
	  */
	 public void setEnabled(boolean enabled) 
	 {
		 super.setEnabled(enabled);
	 }

	public void refresh(final RSMServer server) 
	{
		m_server = server;
		// Empties the table but keeps m_planograms, so a later refreshModel would show the old
		// list again.
		pogModel.refresh(m_server, new Vector());
	}

	public RSMObject getSelectedRSMObject() 
	{
		int selRow = pogTable.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected, and the method then returns null.
		if (selRow > -1)
		{
			TableSorter ts = (TableSorter)pogTable.getModel();
			// The casts hold because setPOGModel installs a TableSorter over a PlanogramModel.
			return ((RSMObjectModelModel)ts.getTableModel()).getRSMObjectAt(ts.modelIndex(selRow));
		}
		return null;
	}

	public void clear() 
	{
		pogModel.refresh(m_server, new Vector());    // empty the table
		setEnabled(false);
	}

	public boolean validateData() 
	{
		return true;
	}

	public Vector getSelectedPlanograms() 
	{
		Vector pogs = new Vector();
		int rows[] = pogTable.getSelectedRows();
		for(int i = 0 ; i < rows.length; i++)
		{
			// Rows come back in view order; for example, after sorting, view row 0 may map to
			// model row 3, and that model row's object is added.
			pogs.add(pogModel.getRSMObjectAt(((TableSorter)pogTable.getModel()).modelIndex(rows[i])));
		}
		return pogs;
	}
}
