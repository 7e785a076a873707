/*
 * Modal dialog for picking planograms. The user types or builds a query, Search runs it on a
 * background thread, and the user selects rows from the sortable result table. FindThread reads
 * the server stream in blocks and posts each block to the event thread. There it is appended to
 * m_objects and the whole vector is pushed into the PlanogramModel behind a TableSorter. A Swing
 * Timer polls the thread's done, count and hittingServer values to drive a ProgressMonitor. It
 * stops the search and re-enables Search when the thread finishes or the user cancels. post()
 * returns whether OK was pressed, and getSelections() maps the selected view rows back to model
 * objects.
 */
package com.ralnoro.rsm.client.swing.browser.team;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.browser.QueryBuilderDialog;
import com.ralnoro.rsm.client.swing.models.PlanogramModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.DateRenderer;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ProgressMonitor;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

/**
 * Dialog for querying planograms and selecting from the results
 */
public class PlanogramSelector extends JDialog implements ActionListener
{
    private static final long serialVersionUID = 1L;
    Dialog m_parent = null;
    
    private javax.swing.JPanel queryPanel = null;
    private javax.swing.JTextArea queryField = null;
    private javax.swing.JScrollPane qscrollPane = null;
    
	private javax.swing.JScrollPane scrollPane = null;
	private javax.swing.JTable resultTable = null;
	private PlanogramModel pogModel = null;
	/**
	 * This object type is used both for the query builder and for the server stream request, so
	 * the two agree on the fields available.
	 */
	int m_rsmObjectType = RSMConstants.PLANOGRAM;
	
	/**
	 * Cleared and filled for FindThread on the event thread and handed to the model on each refresh.
	 */
	Vector m_objects = new Vector();	//just to hold found objects
	boolean DEBUG = false;

    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
    private javax.swing.JButton searchButton = new javax.swing.JButton(m_bundle.getString("Search.txt"));
    private javax.swing.JButton fieldsButton = new javax.swing.JButton(m_bundle.getString("Fields.txt"));
    private javax.swing.JButton okButton = null;
	private javax.swing.JButton cancelButton = null;
    private javax.swing.JPanel buttonPanel = null;
    boolean okPressed = false;
    
    /**
     * Created in initComponents but started only in doFind, after findThread and progressDialog
     * are assigned. Its callback reads both of them.
     */
    private Timer findThreadMonitor;
    private ProgressMonitor progressDialog;
    private FindThread findThread;
    
    private RSMServer rsmServer = null;
    private Vector omitList = null;
    
    /**
     * Set from the text area by doFind and read by FindThread.run when it opens the server stream.
     */
    private String query = "";

	/**
	 * Constructor
	 */
	public PlanogramSelector(Dialog parent, RSMServer server, Vector planogramsToOmit)  throws Exception
	{
		super(parent, true);
		
		rsmServer = server;
		m_parent = parent;
		omitList = planogramsToOmit;
		
		initComponents();
		// Enter triggers OK, which only accepts the current table selection and does not run a
		// search.
		getRootPane().setDefaultButton(okButton);

		setResizable(false);
		this.addKeyListeners( this, new cKeyHandler() );
		
		pack();
		
		// Centers the packed dialog on the parent. Example: parent at (0,0) sized 1000x800 and
		// dialog 600x500 gives (200,150).
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = getSize();
		setLocation(start.x + screenSize.width / 2 - size.width / 2,
			start.y + screenSize.height / 2 - size.height / 2);
		setPreferredSize(new Dimension(600, 500));
		setMaximumSize(new Dimension(600, 500));
		
	}
	
	private void initComponents() throws Exception
	{		
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        setTitle(m_bundle.getString("PlanogramSelector.txt"));
        
        addWindowListener(new WindowAdapter() 
        {
            public void windowClosing(WindowEvent e) 
            {
                dispose();
            }
        });
          
    	java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
    	int maxWid = 100;
    	
    	// Border spacing
    	int topAndBottom = 20;
    	int vertBetween = 3;
    	int horizBetween = 5;
    	int leftAndRight = 10;
    	    	
    	int row = 0;
    	// These weights share extra width by ratio. 10000 to 1 gives almost all spare width to the
    	// query text area and almost none to the Fields button.
    	int light = 1;
    	int heavy = 10000;
    	
    	// Query panel.............................................
    	queryPanel = new JPanel();
    	Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    	Border locBorder = BorderFactory.createTitledBorder(etched, m_bundle.getString("Query.txt"));
    	queryPanel.setBorder(locBorder);
    	queryField = new JTextArea();
    	qscrollPane = new JScrollPane(queryField);
    	qscrollPane.setPreferredSize(new Dimension(300, 60));
    	qscrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    	queryPanel.setLayout(new java.awt.GridBagLayout());
    	
    	c.weightx = heavy; c.gridx=1; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = java.awt.GridBagConstraints.WEST; c.weighty = 2.0; c.fill = java.awt.GridBagConstraints.BOTH;
    	c.insets = new java.awt.Insets(vertBetween, horizBetween, 0, 0);
    	queryPanel.add(qscrollPane, c);
    	
    	c.weightx = light; c.gridx=2; c.gridy = row; c.gridwidth = 1; c.gridheight = 1; c.anchor = java.awt.GridBagConstraints.WEST; c.weighty = 1.0; c.fill = java.awt.GridBagConstraints.HORIZONTAL;
    	c.insets = new java.awt.Insets(vertBetween, horizBetween, 0, leftAndRight);
    	queryPanel.add(fieldsButton, c);
    	
    	///////////////////////////////////////////////////////////////////////////////////
    	// Buttons
    	///////////////////////////////////////////////////////////////////////////////////
    	searchButton.addActionListener(this);
    	fieldsButton.addActionListener(this);
    	
    	resultTable = new JTable();
    	setPOGModel();
    	
    	scrollPane = new JScrollPane(resultTable);
    	scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    	scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    	scrollPane.setPreferredSize(new Dimension(550,300));
    	scrollPane.setMaximumSize(new Dimension(550,300));
    	
    	this.addKeyListeners(this, new cKeyHandler());
    	
    	 // Set up timer for search progress bar
        findThreadMonitor = new Timer(1, new ActionListener()
        {
            public void actionPerformed(ActionEvent event) 
            {
                boolean done = findThread.isDone();
                // While the thread is still in its pre-stream phase or waiting on the first server
                // call, the monitor shows a fixed status note.
                if(findThread.hittingServer())
                {
                	progressDialog.setNote(m_bundle.getString("Status2.txt"));
                }
                else
                {
                	ClientUtils.formatMessage("ReadingThreadOfThread.fmt.txt", Integer.toString(findThread.getCount()), Integer.toString(findThread.getMax()));
                }
                // Progress comes from the thread's count against the monitor's fixed range of 0 to
                // 60000.
                progressDialog.setProgress(findThread.getCount());
                
                // On finish or cancel, the timer stops and the monitor closes. The interrupt ends
                // the block loop at its next check if the thread is still reading. Search is
                // enabled again.
                if(done || progressDialog.isCanceled())
                {
                    findThreadMonitor.stop();
                    progressDialog.close();
                    findThread.interrupt();
                    searchButton.setEnabled(true);
                }
            }
        });
    	
		okButton = new javax.swing.JButton(ClientUtils.okString());
		cancelButton = new javax.swing.JButton(ClientUtils.cancelString());
		
		// Align the sizes of these buttons
		buttonPanel = new javax.swing.JPanel();
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		Dimension search_dim = searchButton.getPreferredSize();
		
		// The widest of the three buttons sets a shared width, and OK's height is used for all
		// three. Example: Search 70, OK 50 and Cancel 65 make all three 70 wide.
		double biggestWid = search_dim.getWidth();
		
		if(ok_dim.getWidth() > biggestWid)
			biggestWid = ok_dim.getWidth();
		if(cancel_dim.getWidth() > biggestWid)
			biggestWid = cancel_dim.getWidth();
		
		Dimension biggestDim = new Dimension((int)biggestWid, ok_dim.height);
		
		cancelButton.setPreferredSize(biggestDim);
		okButton.setPreferredSize(biggestDim);
		searchButton.setPreferredSize(biggestDim);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(searchButton);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// Main dialog compilation
		getContentPane().setLayout(new java.awt.GridBagLayout());
		row = 0;
    	// The table row gets weighty 10 against 1 for the query row, so the table takes most of
    	// any extra height.
    	c.weightx = 10.0; c.gridx=0; c.gridy=row; c.gridwidth = 1; c.gridheight = 1; c.anchor = java.awt.GridBagConstraints.WEST; c.weighty = 10.0; c.fill = java.awt.GridBagConstraints.HORIZONTAL;
    	c.insets = new java.awt.Insets(topAndBottom, horizBetween, 0, leftAndRight);
    	getContentPane().add(scrollPane, c);
    	++row;
    	
    	c.weightx = 1.0; c.gridx=0; c.gridy=row; c.gridwidth = 1; c.gridheight = 1; c.anchor = java.awt.GridBagConstraints.WEST; c.weighty = 1.0; c.fill = java.awt.GridBagConstraints.HORIZONTAL;
    	c.insets = new java.awt.Insets(topAndBottom, horizBetween, 0, leftAndRight);
    	getContentPane().add(queryPanel, c);
    	++row;
		
		gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		// Spans three columns so the right-aligned button row reaches the right edge of the
		// content above it.
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(buttonPanel, gbc);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);    	
	}
	
	/**
	 * Display dialog 
	 * @return true if ok pressed
	 */
	public boolean post()
	{
		// The dialog is modal, so this blocks until OK, Cancel, Escape or the close box. Only OK
		// sets okPressed to true.
		setVisible(true);
		return okPressed;
	}
		
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Search and Fields leave the dialog open. OK and Cancel close it, and getSelections
			// stays usable on the table afterwards.
			if (e.getSource() == searchButton) {
				doFind();
			}
			else if(e.getSource() == fieldsButton) {
				doFields();
			}
			else if (e.getSource() == okButton)
			{
				okPressed = true;
				setVisible(false);
				dispose();
			}
			else if (e.getSource() == cancelButton)
			{
				okPressed = false;
				setVisible(false);
				dispose();
			}
		}
		catch (Exception ie)
		{
			ClientUtils.postExceptionDialog(this, ie);
		}
		
	}
	
/////////////////
// Key Handler //
/////////////////
    protected class cKeyHandler extends KeyAdapter
    {
        public void keyPressed(KeyEvent e)
        {
            int eKeyCode = e.getKeyCode();
            switch( eKeyCode ) {

                case KeyEvent.VK_ESCAPE:
                    dispose();
                    break;
            }
        }
    }

    protected void addKeyListeners( Container container, cKeyHandler key_listener ) {
         java.awt.Component[]  aComps = container.getComponents();
         int               iComp;
         int               nComps = aComps.length;

         for( iComp = 0; iComp < nComps; iComp++ ) {
             aComps[iComp].addKeyListener( key_listener );

             if( aComps[iComp] instanceof Container )
                 addKeyListeners( (Container)aComps[iComp], key_listener );
                                                     }
                                                 }

	/**
	 * Get all currently selected planograms
	 */
	public Vector getSelections()
	{
		// The table's model is the TableSorter installed by setPOGModel, so the selected view rows
		// must be mapped to model indexes before the lookup.
		TableSorter ts = (TableSorter) resultTable.getModel();
		Vector selections = new Vector();
		int[] sels = resultTable.getSelectedRows();
		int i = 0, idx = -1;
		
		for (i = 0; i < sels.length; i++) {
			// Example: if sorting puts model row 5 at view row 0, selecting view row 0 yields the
			// object at model index 5. The results follow the order of the selected rows, and the
			// vector is empty when nothing is selected.
			idx = ts.modelIndex(sels[i]);
			selections.add(((PlanogramModel) ts.getTableModel()).getRSMObjectAt(idx));
		}
		
		return selections;
	}
	
	private void setPOGModel()
	{
		// A new PlanogramModel is wrapped in a TableSorter, so the table sorts by view order while
		// objects are always fetched by model index.
		pogModel = new PlanogramModel(rsmServer, false);
		TableSorter sorter = new TableSorter(pogModel);
        resultTable.setModel(sorter);
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		
		TableColumn column = null;
		DateRenderer dr = new DateRenderer();
		for(int i=0; i<resultTable.getColumnModel().getColumnCount(); ++i) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader(resultTable.getTableHeader());
			
			// Widths are set by column position: 0 holds objects drawn by ObjectCellRenderer, and
			// 3 uses the date renderer. Any column past 5 keeps its default width.
			switch(i) {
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

	private void doFields()
	{
		try {
			// The query builder opens over the parent frame and is given the query text area. The
			// query is run only when Search is pressed.
			JFrame parent = ClientUtils.getParentFrame(this);
			QueryBuilderDialog qbd = new QueryBuilderDialog(parent, rsmServer, queryField, m_rsmObjectType);
			qbd.setVisible(true);
		}
		catch(Exception e) {
			ClientUtils.postExceptionDialog(this, e);
		}
	}
	
	public void doFind()
	{
		// The text is captured before the thread starts, so edits made during a search do not
		// affect it.
		query = queryField.getText();
		
    	try
    	{
    	    // The thread starts before the monitor exists. The timer, which reads the monitor, is
    	    // started only after the monitor is built.
    	    findThread = new FindThread(query);
    	    findThread.start();
            // The monitor pops up after 1 ms so it appears at once. Its range 0 to 60000 is fixed
            // before the stream size is known.
            progressDialog = new ProgressMonitor(this, m_bundle.getString("SearchProg.txt"), null, 0, 60000);
            progressDialog.setMillisToDecideToPopup(1);
            progressDialog.setMillisToPopup(1);
            progressDialog.setProgress(0);
            findThreadMonitor.start();
            // Search stays disabled until the timer sees the thread done or the monitor cancelled,
            // so two searches never overlap.
            searchButton.setEnabled(false);
    	}
    	catch(Exception e)
    	{
    		ClientUtils.postExceptionDialog(this, e);
    	}
	}
	
	/**
	 * Background reader whose done, count, max and hittingServer values are polled by the timer on
	 * the event thread.
	 */
	class FindThread extends Thread
    {
        private boolean done = false;
        private int count = 0;
        private int max = 0;
        private boolean hittingServer = true;
        
        /**
         * run reads the enclosing dialog's query field, which doFind sets before building this
         * thread.
         */
        public FindThread(String query)
        {
        }
        
        public boolean hittingServer()
        {
        	return hittingServer;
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
        public void run()
        {
        	done = false;
        	count = 0;
        	
        	// Each search replaces earlier results rather than adding to them. m_objects, which the
        	// table paints and sorts from, is changed on the event thread only.
        	SwingUtilities.invokeLater(new Runnable() {
        		public void run() {
        			m_objects.clear();
        		}
        	});
        	
            try
            {               
                // Before the server call, count climbs to 50000 and hittingServer is still true,
                // so the monitor shows the fixed status note during this phase.
                max = 50000;
                for (int i = 0; i < 50000; i++)
                {
                    count++;
                }
                long stime = System.currentTimeMillis();

                // The query string is passed with an empty third argument, and the stream size is
                // kept in max.
                RSMObjectStream os = rsmServer.getObjectManager().getObjectStream(m_rsmObjectType, query, "");
               
                max = os.getStreamSize();
                
                long etime = System.currentTimeMillis();
                if(DEBUG) System.out.println("NOTE: Initial read took " + (etime - stime) + " milliseconds.");
                
                // Blocks are read 1000 objects at a time. The loop ends when the stream returns
                // null or when the timer's interrupt is seen.
                Vector l = os.getNextObjectBlock(1000);
                hittingServer = false;	//we've gotten through the initial hit-the-server-first methods
                // count restarts at zero and is then raised on the event thread by one for each
                // object appended.
                count = 0;
                while (l != null && !interrupted())
                {
                    // A final copy of the block is captured by the Runnable. l is then reassigned
                    // to the next block while this one waits on the event queue.
                    final Vector b = l;
                    SwingUtilities.invokeLater(new Runnable() {
                    	public void run() {
                    		for(int i=0; i<b.size(); ++i) {
                    			m_objects.add(b.get(i));
                    			++count;
                    		}
                    		
                    		// The table is refreshed after every block, so rows appear while later
                    		// blocks are still loading.
                    		if(m_objects.size() > 0) {
                    			refreshSearchResults();
                    		}
                    	}
                    });
                    
                    stime = System.currentTimeMillis();
                    l = os.getNextObjectBlock(1000);
                    etime = System.currentTimeMillis();
                    if(DEBUG) System.out.println("NOTE: Block read took " + (etime - stime) + " milliseconds.");
                }
            }
            catch(Exception e)
            {
                // On failure the monitor is closed and the error shown, and the final Runnable
                // below still runs so that done is set.
                progressDialog.close();
                ClientUtils.postExceptionDialog(scrollPane, e);
                e.printStackTrace();
            }
            
            // Runs after both success and failure, on the event thread after the blocks posted
            // above. done must be set last, since it is what stops the timer and re-enables Search.
            SwingUtilities.invokeLater(new Runnable() {
            	public void run() {
            		refreshSearchResults();
            		done = true;
            	}
            });
        }
    }
	
	private void refreshSearchResults()
	{	
		// The whole accumulated vector is passed on each call, so every refresh shows all results
		// found so far.
		pogModel.refresh(rsmServer, m_objects);
		return;
	}
}
