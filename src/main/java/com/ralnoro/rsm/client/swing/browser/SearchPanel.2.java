package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.FixtureSpecModel;
import com.ralnoro.rsm.client.swing.models.PlanogramModel;
import com.ralnoro.rsm.client.swing.models.ProductSpecModel;
import com.ralnoro.rsm.client.swing.models.RSMObjectsModel;
import com.ralnoro.rsm.client.swing.models.RSMProductModel;
import com.ralnoro.rsm.client.swing.models.SectionModel;
import com.ralnoro.rsm.client.swing.models.SubfixtureSpecModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.visuals.common.SmartComboBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

public class SearchPanel extends JPanel
	implements ActionListener
{
    /**
    * Object Type combo lists the object types that can be searched.
    */
    private JLabel objectTypeLabel = null;
    private JComboBox objectTypeCombo = null;
    Vector objectTypeVector = new Vector();

    /**
     * Find By combo lists the find by criteria by which you can choose to search.
     */
    private JLabel searchByLabel = null;
    private JComboBox searchByCombo = null;

    /**
     * Find Value input field where it can take in your defined find value.
     */
    private JLabel searchValueLabel = null;
    private SmartComboBox searchValueField = null;

    /**
     * Result table and the table models it can show.
     */
    private JTable resultTable = null;
    private RSMObjectsModel model = null;
    private RSMProductModel productModel = null;
    private SectionModel sectionModel = null;
    private ProductSpecModel productSpecModel = null;
    private FixtureSpecModel fixtureSpecModel = null;
    private PlanogramModel pogModel = null;
    private SubfixtureSpecModel subFixtureSpecModel = null;

    
    /**
    * Defines if the search panel display all object tye or some limited number of object types
    */
    boolean restrictType = false;

    /**
     * Popup menu for the listed objects.
     */
    private ObjectPopup listPopup = null;

    /**
     * Match Case check box and Search button.
     */
    private JCheckBox matchCase = new JCheckBox(bundle.getString("MatchCase.txt")); 
    private JButton searchButton = new JButton(bundle.getString("Search.txt"));

    private Timer findThreadMonitor;
    private ProgressMonitor progressDialog;
    private FindThread findThread;

	private RSMServer m_server = null;

	/**
	 * Static, so every SearchPanel reads and writes the same per-user node with the FP* search
	 * keys.
	 */
	public static Preferences m_prefs = Preferences.userNodeForPackage(SearchPanel.class);

	/**
    * Fill the object type combo with the product types that the server's type
    * map has enabled, and reselect the last searched type.
    */
    private void populateProductObjectTypeVector()
    {
		// Unlike populateObjectTypeVector, this ignores restrictType and always replaces the list
		// with product types only.
		objectTypeVector.clear();
	
		RSMTypeMapping mapping = null;
		RSMTypeMap     m_rsmTypeMap = null;
		if (m_server == null)
			return;
	
		try
		{
			m_rsmTypeMap = m_server.getObjectManager().getTypeMap();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
		// Types 15 and 23 are always listed. Types 16 to 22 are listed only when the server's type
		// map has an enabled mapping for them.
		objectTypeVector.add(new RSMObjectItem(15));
	
		mapping = m_rsmTypeMap.getTypeMapping(16);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(16));
	
		mapping = m_rsmTypeMap.getTypeMapping(17);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(17));
	
		mapping = m_rsmTypeMap.getTypeMapping(18);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(18));
	
		mapping = m_rsmTypeMap.getTypeMapping(19);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(19));
	
		mapping = m_rsmTypeMap.getTypeMapping(20);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(20));
	
		mapping = m_rsmTypeMap.getTypeMapping(21);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(21));
	
		mapping = m_rsmTypeMap.getTypeMapping(22);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(22));
	
		objectTypeVector.add(new RSMObjectItem(23));
	
		objectTypeCombo.setModel(new DefaultComboBoxModel(objectTypeVector));
		
		// The key holds the object type last searched, written by doFind as Integer.toString, so
		// it parses back to an int; "-1" means no search has been saved yet.
		String lastObjType = m_prefs.get("FPLastSearchByObjType", "-1");
		int lastObjTypeInt = Integer.parseInt(lastObjType);
		
		int selidx = -1;		
		if (lastObjTypeInt > -1)
		{
			// There is no break, so the last match wins; each type is added once, so at most one
			// entry matches. If the saved type is not in the list now, for example because its
			// mapping was disabled, the combo keeps the model's default selection.
			for (int i = 0; i < objectTypeVector.size(); i++)
			{
				RSMObjectItem roi = (RSMObjectItem)objectTypeVector.get(i);
				if (roi.getRSMObjectType() == lastObjTypeInt)
				{
					selidx = i;
				}
			}
		}
		
		if (selidx > -1)
		{
			objectTypeCombo.setSelectedIndex(selidx);
			objectTypeCombo.updateUI();
		}
	}	
	
	/**
	 * Builds the full list of searchable types in the order the combo shows them. It does nothing
	 * when restrictType is set, so a restricted list already in the combo stays untouched.
	 */
	private void populateObjectTypeVector()
    {
		if (restrictType)
			return;

		objectTypeVector.clear();
	
		RSMTypeMapping mapping = null;
		RSMTypeMap     m_rsmTypeMap = null;
		if (m_server == null)
			return;
	
		try
		{
			m_rsmTypeMap = m_server.getObjectManager().getTypeMap();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		

        objectTypeVector.add(new RSMObjectItem(44));
        objectTypeVector.add(new RSMObjectItem(45));
        objectTypeVector.add(new RSMObjectItem(48));
        objectTypeVector.add(new RSMObjectItem(49));
        objectTypeVector.add(new RSMObjectItem(1));

		// Types without a check here are always listed. Checked types appear only when their
		// mapping exists and is enabled.
		mapping = m_rsmTypeMap.getTypeMapping(2);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(2));

		mapping = m_rsmTypeMap.getTypeMapping(3);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(3));

		objectTypeVector.add(new RSMObjectItem(4));

		mapping = m_rsmTypeMap.getTypeMapping(5);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(5));

		mapping = m_rsmTypeMap.getTypeMapping(6);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(6));

		objectTypeVector.add(new RSMObjectItem(7));

		objectTypeVector.add(new RSMObjectItem(15));
	
		mapping = m_rsmTypeMap.getTypeMapping(16);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(16));
	
		mapping = m_rsmTypeMap.getTypeMapping(17);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(17));
	
		mapping = m_rsmTypeMap.getTypeMapping(18);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(18));
	
		mapping = m_rsmTypeMap.getTypeMapping(19);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(19));
	
		mapping = m_rsmTypeMap.getTypeMapping(20);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(20));
	
		mapping = m_rsmTypeMap.getTypeMapping(21);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(21));
	
		mapping = m_rsmTypeMap.getTypeMapping(22);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(22));
	
		objectTypeVector.add(new RSMObjectItem(23));
	
		objectTypeVector.add(new RSMObjectItem(11));
		objectTypeVector.add(new RSMObjectItem(12));
		
		objectTypeVector.add(new RSMObjectItem(9));
		objectTypeVector.add(new RSMObjectItem(13));
		objectTypeVector.add(new RSMObjectItem(10));
		objectTypeVector.add(new RSMObjectItem(14));
		objectTypeVector.add(new RSMObjectItem(8));
		objectTypeVector.add(new RSMObjectItem(31));

        objectTypeVector.add(new RSMObjectItem(46));
        objectTypeVector.add(new RSMObjectItem(47));
	
	
		objectTypeCombo.setModel(new DefaultComboBoxModel(objectTypeVector));
		
		// This shares the preference key with populateProductObjectTypeVector, so the last type
		// searched is reselected whichever list is shown.
		String lastObjType = m_prefs.get("FPLastSearchByObjType", "-1");
		int lastObjTypeInt = Integer.parseInt(lastObjType);
		
		int selidx = -1;		
		if (lastObjTypeInt > -1)
		{
			for (int i = 0; i < objectTypeVector.size(); i++)
			{
				RSMObjectItem roi = (RSMObjectItem)objectTypeVector.get(i);
				if (roi.getRSMObjectType() == lastObjTypeInt)
				{
					selidx = i;
				}
			}
		}
		
		if (selidx > -1)
		{
			objectTypeCombo.setSelectedIndex(selidx);
			objectTypeCombo.updateUI();
		}		
	}
    public void actionPerformed(ActionEvent e)
    {
        // A new object type clears the find value and rebuilds the find-by choices for that type.
        Object source = e.getSource();
        if (source == objectTypeCombo)
        {
			populateSearchByCombo();
			searchValueField.setText("");
        }
        else if (source == searchButton)
		{
            doFind();
		}
    }

    /**
     * Start searching for an object or list of objects that you want.
     */
    public void doFind()
    {
    	// The cast needs a non-null RSMObjectItem selection, so the object type combo must not be
    	// empty when a find starts.
    	Object objTyp = objectTypeCombo.getSelectedItem();
    	int objectType = ((RSMObjectItem)objTyp).getRSMObjectType();

    	// Saved as a plain int string so the populate methods can parse it back with
    	// Integer.parseInt.
    	m_prefs.put("FPLastSearchByObjType", Integer.toString(objectType));

		Object searchBySel = searchByCombo.getSelectedItem();
		// The find-by combo must have a selection here, since toString is called on it.
		m_prefs.put("FPLastSearchBy", searchBySel.toString());

		// get the current text from the search combo box
        ComboBoxEditor editor = searchValueField.getEditor();
        Object o = editor.getItem();
        String searchVal = o.toString();

		// add the search terms to the combo box
        searchValueField.saveText();
        searchValueField.addItem(searchVal);
        editor.setItem(searchVal);

		m_prefs.put("FPLastSearchByValue", searchVal);
		m_prefs.put("FPMatchCase", Boolean.toString(matchCase.isSelected()));

        // pick the table model that fits the object type
        if (objectType == 8)
        {
        	setPOGModel();
        	findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), pogModel);
        }
        else if (objectType == 11)
		{
			setProductTableModel();
			findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), productModel);
		}
        else if (objectType == 7)
		{
			setSectionTableModel();
			findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), sectionModel);
		}
        else if (objectType == 12)
		{
			setProductSpecTableModel();
			findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), productSpecModel);
		}
        else if (objectType == 13)
		{
			setFixtureSpecTableModel();
			findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), fixtureSpecModel);
		}
		else if (objectType == 14)
		{
			setSubFixtureSpecTableModel();
			findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), subFixtureSpecModel);
		}
        else
			{
				setGeneralTableModel();
				findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), model);
			}

		// The popup is told the result type before the thread starts, so rows that arrive early
		// already get the right popup.
		listPopup.setTypeOfObjectForPopup(objectType);
		findThread.start();

        /* make a dialog here that shows the user something is happening*/
        progressDialog = new ProgressMonitor(this, ClientUtils.formatMessage("SearchingFor.fmt", searchVal), null, 0, 60000);
        // With both delays at 1 ms, the progress dialog shows almost as soon as the search starts,
        // on a 0 to 60000 scale.
        progressDialog.setMillisToDecideToPopup(1);
        progressDialog.setMillisToPopup(1);
        progressDialog.setProgress(0);
        // The timer starts only after progressDialog has been created.
        findThreadMonitor.start();
        // we don't want to be able to hit the search button again until we're finished.
        searchButton.setEnabled(false);
    }

    /**
     * Handles the enter key keying in a value for the find value field.
     */
    protected class cKeyHandler extends KeyAdapter
        {
            public void keyPressed( KeyEvent e )
            {
                int eKeyCode = e.getKeyCode();
                switch( eKeyCode )
                    {
                    case KeyEvent.VK_ENTER :
                        // Get rid of the focus of the find value field before
                        // searching so the find value combo box updates correctly with
                        // the newly typed in value.
                        searchValueField.transferFocus();
                        doFind();
                        break;
                    default :
                        break;
                    }
            }

        }

    /**
     * This walks the whole component tree recursively, so Enter triggers a find from any nested
     * control. Calling it twice on the same tree registers the handler twice, and one Enter would
     * then run doFind twice.
     */
    protected void addKeyListeners( Container container, cKeyHandler keyHandler )
    {
        Component[] aComps = container.getComponents();
        int nComps = aComps.length;
        for( int iComp = 0 ; iComp < nComps ; iComp++ )
        {
            aComps[iComp].addKeyListener( keyHandler );
            if( aComps[iComp] instanceof Container )
                addKeyListeners( (Container)aComps[iComp], keyHandler );
        }
    }

	public JTable getTable()
	{
		return resultTable;
	}

    /**
     * change the cursor to be busy or not busy
     */
    public void setBusy(boolean busy)
    {
        // A null cursor makes each component use its parent's cursor again, which clears the wait
        // cursor.
        Cursor c = null;
        if (busy)
        {
            c = new Cursor(Cursor.WAIT_CURSOR);
        }

        // change the cursor
        setCursor(c);
        searchByCombo.setCursor(c);
        objectTypeCombo.setCursor(c);
        searchValueField.setCursor(c);
        searchByLabel.setCursor(c);
        objectTypeLabel.setCursor(c);
        searchValueLabel.setCursor(c);
        searchButton.setCursor(c);
        matchCase.setCursor(c);
    }

    /**
     * enable or disable all the controls in this panel
     * @param enabled - true or false
     */
    public void setEnabled(boolean enabled)
    {
        // Disabling a JPanel does not disable its children, so every control is set one by one.
        super.setEnabled(enabled);
        searchByCombo.setEnabled(enabled);
        objectTypeCombo.setEnabled(enabled);
        searchValueField.setEnabled(enabled);
        searchByLabel.setEnabled(enabled);
        objectTypeLabel.setEnabled(enabled);
        searchValueLabel.setEnabled(enabled);
        searchButton.setEnabled(enabled);
        matchCase.setEnabled(enabled);
    }
	
	/**
	 * Wraps an object type for the combo. toString gives the display name looked up through the
	 * enclosing panel's m_server when the combo paints, so it depends on the server current at
	 * that time.
	 */
	public class RSMObjectItem
	{
		int objectType = 0;
		String name = "";
		Vector attributeVector = new Vector();
		
		public RSMObjectItem (int objectType)
		{
			this.objectType = objectType;
		}
		
		public int getRSMObjectType()
		{
			return objectType;
		}
		
		public String toString()
		{
			return (ClientUtils.getObjectDisplayName(m_server, objectType));
		}	
	}

}
