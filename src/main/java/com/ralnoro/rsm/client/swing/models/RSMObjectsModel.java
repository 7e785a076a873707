package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Title: RSMObjectsModel
 * Description: TableModel used to display the objects under a selected parent, or the results of a find.
 * @see RSMObjectModelModel
 */
public class RSMObjectsModel extends AbstractTableModel implements RSMObjectModelModel {
	/**
	 * Fixed at 1; nothing in these classes depends on its value.
	 */
	private static final long serialVersionUID = 1L;

	private RSMServer 	m_server = null;
	/**
	 * Holds the table rows. A load from the server replaces the vector, and refresh(Vector) swaps
	 * it for the caller's, while the other refresh methods clear it in place.
	 */
	private Vector 		m_objects = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();  
	
	private Object m_parentObject = null;
	
	private RSMStore	m_store = null;
	private Timestamp	m_when = null;
	/**
	 * Read only when the parent is the planogram folder. A negative value or a null m_when makes
	 * that folder list every planogram instead.
	 */
	private int			m_relative = -1;
	
	// added for find
	private int			m_rsmObjectType = -1;
	private String		m_rsmObjectAttr = "";
	private String		m_rsmObjectAttrVal = "";
	private boolean		m_matchCase = false;
	
	/**
	 * Short date with long time, created once and shared by every model instance.
	 */
	private static DateFormat instance = DateFormat.getDateTimeInstance(
											DateFormat.SHORT, DateFormat.LONG);
	
	/**
	 * Loads nothing; rows stay empty until a refresh is called.
	 */
	public RSMObjectsModel() {}
	
	/**
	 * The first load is queued on the event thread, so the constructor returns before rows exist. The
	 * table is notified when the load finishes.
	 */
	public RSMObjectsModel(RSMServer rsmServer) {
		m_server = rsmServer;
		InitThread it = new InitThread();
		SwingUtilities.invokeLater(it);
	}
	
	public RSMObjectsModel(RSMServer rsmServer, Object parentObject) {
		m_server 		= rsmServer;
		m_parentObject	= parentObject;
		InitThread it = new InitThread();
		SwingUtilities.invokeLater(it);
	}
	
	/** 
	 * Constructor used when querying specific POGs.
	 * @param rsmServer RSMServer object
	 * @param store RSMStore object 
	 * @param when Timestamp object 
	 * @param relative which objects to fetch relative to the specified time
	 */
	public RSMObjectsModel(RSMServer rsmServer, RSMStore store, Timestamp when, int relative) {
		m_server 			= rsmServer;
		// The planogram branch in populateTableModel is taken only if this text equals the
		// localized Planograms.txt value, ignoring case.
		m_parentObject 		= "Planograms";
		m_store 			= store;
		m_when 				= when;
		m_relative			= relative;
		InitThread it 		= new InitThread();
		SwingUtilities.invokeLater(it);
	}
	
	public void refresh(RSMServer rsmServer) {
		m_server = rsmServer;
		resetTableModel();
		if ( m_objects != null) {
			m_objects.clear();
		}
		populateTableModel( rsmServer );
	}
	
	public void refresh(RSMServer rsmServer, Object parentObject) {
		m_server = rsmServer;
		m_parentObject = parentObject;
	    resetTableModel();
	  	  
	    if ( m_objects != null) {
	  	  m_objects.clear();
	    }
	    populateTableModel( rsmServer );
	}

	/** 
	 * Second Parameterized refresh method used when querying specific POGs.
	 * @param rsmServer RSMServer object
	 * @param store RSMStore object 
	 * @param when Timestamp object 
	 * @param relative which objects to fetch relative to the specified time
	 */
	public void refresh(RSMServer rsmServer, RSMStore store, Timestamp when, int relative) {
		m_server			= rsmServer;
		m_parentObject 		= "Planograms";
		m_store 			= store;
		m_when 				= when;
		m_relative			= relative;
		resetTableModel();
	  	  
		if ( m_objects != null ) {
			m_objects.clear();
		}
		
		populateTableModel( rsmServer );
	}

	/**
	 * Third Parameterized refresh method used for find by.
	 * @param rsmServer
	 * @param rsmObjectType
	 * @param rsmObjectAttr
	 * @param rsmObjectAttrVal
	 * @param matchCase
	 */
	public void refresh(RSMServer rsmServer, int rsmObjectType, String rsmObjectAttr, 
												  String rsmObjectAttrVal, boolean matchCase) {
		m_server			= rsmServer;
		m_rsmObjectType		= rsmObjectType;
		m_rsmObjectAttr		= rsmObjectAttr;
		m_rsmObjectAttrVal	= rsmObjectAttrVal;
		m_matchCase			= matchCase;
		
	    resetTableModel();
	  	  
	    if ( m_objects != null) {
	    	m_objects.clear();
	    }
	   
	    populateTableModel( rsmServer );
	}

	/**
	 * Keeps the caller's vector itself, so a later clear or reset empties that vector too. No
	 * server call is made.
	 */
	public void refresh(Vector newObjects) {
		m_objects = newObjects;
		fireTableDataChanged();
	}
	
	public void refresh(Object parentObject) {
		m_parentObject = parentObject;
	    resetTableModel();
	    if ( m_objects != null) {
	    	m_objects.clear();
	    }
	  populateTableModel( m_server );
	}
  
  	public void resetTableModel() {
  		if ( m_objects != null ) {
  			m_objects.clear();
  		}
  	}
  
  	/**
  	 * Populates the table model from the current parent object or find criteria.
  	 * @param rsmServer RSMServer object
  	 */
  	public void populateTableModel(RSMServer rsmServer) {
	    if(rsmServer != null) {
	    	try {
	    		RSMObjectManager rom = rsmServer.getObjectManager();
		    	
	    		//Strategy: 
	    		//	- a find runs first if an object type was given
	    		//	- the top level folders (locations, clusters, assortments, pogs, merchandise)
	    		//		list all objects of their type
	    		//	- any other parent lists its child objects
		        RSMObject ro = null;
		        
		        if ( m_rsmObjectType != -1 ) {
		        	doObjectFind();
		        } else if ( m_parentObject instanceof String ) {
		        	// handle Planograms, Locations, Clusters, Assortments, Merchandise objects differently
		        	ResourceBundle bundle = ClientUtils.getClientResourceBundle();
		        	// A String parent matching none of these folder names leaves the rows
		        	// unchanged.
		        	if ( m_parentObject.toString().equalsIgnoreCase(bundle.getString("Locations.txt")) ) {		// Locations
		        		m_objects = rom.getObjects( RSMConstants.COMPANY ); 
		        	} else if ( m_parentObject.toString().equalsIgnoreCase(bundle.getString("Clusters.txt")) ) {// Clusters
		        		m_objects = rom.getObjects( RSMConstants.CLUSTER_SET );
		        	} else if ( m_parentObject.toString().equalsIgnoreCase( bundle.getString("Assortments.txt") ) ) {		// Assortments
		        		m_objects = rom.getObjects( RSMConstants.PLAN_GROUP ); 
		        	} else if ( m_parentObject.toString().equalsIgnoreCase( bundle.getString("Planograms.txt") ) ) {		// Planograms
		        		// retrieve specific POGs when a store and time were given
		        		if ( m_relative > -1 && m_when != null ) {
		        			m_objects = rom.getPOGs( m_store, m_when, m_relative );
		        		}
		        		else 
		        			m_objects = rom.getObjects( RSMConstants.PLANOGRAM );
		        	} else if ( m_parentObject.toString().equalsIgnoreCase( bundle.getString("Merchandise.txt") ) ) { // Merchandise
		        		m_objects = rom.getObjects( RSMConstants.GMA );
		        	}
			    } else {
			    	// this is a "folder"
			    	Vector rsmObjects = null;
			        if ( m_parentObject instanceof RSMObject ) {
			        	ro = (RSMObject)m_parentObject;
			        	rsmObjects = rom.getChildObjects(ro);
			        }
			        // A parent that is neither a String nor an RSMObject, or has no children,
			        // keeps the current rows.
			        if ( rsmObjects != null ) {
			        	m_objects = rsmObjects;
		            }
			    }
	    	} catch ( Exception e ) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    fireTableDataChanged();
	}
  
  	public int getColumnCount() {
  		// A table only asks for indexes 0 to 4, so the version column below is reached only by
  		// direct calls.
  		return 5;
  	}
  
  	public int getRowCount() {
  		if ( m_objects != null ) { 
  			return m_objects.size();
  		} else {
  			return 0;
  		}
  	}
  
  	public RSMObject getRSMObject(int i) {
  		if ( m_objects != null ) {
  			return (RSMObject)m_objects.get(i);
  		} else {
  			return null;
  		}
  	}
  
  	public String getColumnName(int col) {
		switch (col) {
  			case 0: return bundle.getString("IDHeader.txt");
  			case 1: return bundle.getString("Name.txt");
  			case 2: return bundle.getString("Modified.txt");
	  		case 3: return bundle.getString("Moniker.txt");
	  		case 4: return bundle.getString("Type.txt");
	  		case 5: return bundle.getString("Version.txt");
  		}
  		return "";
  	}
  
  	public RSMObject getRSMObjectAt(int row) {
  		// Unlike getRSMObject, this has no null check on the row vector.
  		return (RSMObject)m_objects.get(row);
  	}
  
  	public Object getValueAt(int row, int col) {
	    if(m_objects == null) {
	      return "";
	    }
	    try {
	    	Object rsmObjectObj = m_objects.get(row);
	      	if ( !(rsmObjectObj instanceof RSMObject) ) {
	      		return "";
	      	}
	      
	      	RSMObject rsmObject = (RSMObject)rsmObjectObj;
	      	switch(col) {
		        case 0: 
		
		        	// The cell holds the object itself, so the default renderer shows its
		        	// toString.
		        	return rsmObject; 
	
		        case 1:
		          
		        	return rsmObject.getName();
		          
		        case 2:
		          
		        	Timestamp ts = rsmObject.getModified();
		        	if ( ts != null ) {
		        		return instance.format(ts);
		        	}
		        	else
		        		return "";
		
		        case 3:
		          
		        	return rsmObject.getMoniker();
		          
		        case 4:
		          
		        	return ClientUtils.getObjectTypeName(rsmObject);
		          
		        case 5:
		          
		        	return new Integer(rsmObject.getVersion()).toString();
	
	      	}
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	    return "";
  	}
  
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	
	public void clear() {
		
		try {
			
			if ( m_objects != null )
				m_objects.clear();
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
	}

	public Vector getObjects() {
		return m_objects;
	}
	
	/* added for find */
	public void doObjectFind() {
		try {
		
			// Upper-cases the stored search value in place. The branches that ignore case below
			// compare it against upper-cased text.
			if ( !m_matchCase )
				m_rsmObjectAttrVal = m_rsmObjectAttrVal.toUpperCase();
			
			RSMObjectManager rom = m_server.getObjectManager();
			RSMObjectStream os = rom.getObjectStream( m_rsmObjectType );
			// Matches are appended to m_objects, so callers clear it first. Blocks of up to 1000
			// are read until the stream returns null. An attribute other than Name, Description or
			// Moniker finds nothing. A null attribute value throws, which ends the search and
			// keeps the matches found so far.
			Vector l = os.getNextObjectBlock(1000);
			if ( m_rsmObjectAttr.equalsIgnoreCase("Name") ) {
				while ( l != null ) {
					for ( int i = 0; i < l.size(); i++ ) {
						RSMObject ro = (RSMObject)l.get(i);
						
						if ( m_matchCase ) {
							if ( ro.getName().indexOf(m_rsmObjectAttrVal) > -1 ) 
								m_objects.add( l.get(i) );
						} else {
							if ( ro.getName().toUpperCase().indexOf(m_rsmObjectAttrVal) > -1 ) 
								m_objects.add( l.get(i) );
						}
					}
					l = os.getNextObjectBlock(1000);
				}
				
			} else if ( m_rsmObjectAttr.equalsIgnoreCase("Description") ) {
				while ( l != null ) {
					for ( int i = 0; i < l.size(); i++ ) {
						RSMObject ro = (RSMObject)l.get(i);
						if ( m_matchCase ) {
							if ( ro.getDescription().indexOf(m_rsmObjectAttrVal) > -1 ) 
								m_objects.add( l.get(i) );
						} else {
							if ( ro.getDescription().toUpperCase().indexOf(m_rsmObjectAttrVal) > -1 ) 
								m_objects.add( l.get(i) );
						}
					}
					l = os.getNextObjectBlock(1000);
				}
				
			} else if ( m_rsmObjectAttr.equalsIgnoreCase("Moniker") ) {
				while ( l != null ) {
					for ( int i = 0; i < l.size(); i++ ) {
						RSMObject ro = (RSMObject)l.get(i);
						if ( m_matchCase ) {
							if ( ro.getMoniker().indexOf(m_rsmObjectAttrVal) > -1 ) 
								m_objects.add( l.get(i) );
						} else {
							if ( ro.getMoniker().toUpperCase().indexOf(m_rsmObjectAttrVal) > -1 ) 
								m_objects.add( l.get(i) );
						}
					}
					l = os.getNextObjectBlock(1000);
				}
			}
			
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public Object getParentObject() {
		return m_parentObject;
	}
	
	/**
	 * Reloads with whatever parent and criteria the constructor set. Passed to invokeLater, so the
	 * rows change and the table is told on the event thread.
	 */
	private class InitThread extends Thread {
		public void run() {
			try {
				refresh(m_server);
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Scans from the end and removes only the first case-insensitive moniker match it meets. No
	 * event fires when nothing matches.
	 */
	public void onDeleteObject( RSMObject o ) {
		for ( int i = m_objects.size()-1; i >= 0; i-- ) {
			RSMObject lo = (RSMObject)m_objects.get(i);
			if ( lo.getMoniker().equalsIgnoreCase(o.getMoniker()) ) {
				m_objects.remove(i);
				fireTableDataChanged();
				return;
			}
		}
	}
	
	public void onUpdateObject( RSMObject o ) {
		for ( int i = m_objects.size()-1; i >= 0; i-- ) {
			RSMObject lo = (RSMObject)m_objects.get(i);
			if ( lo.getMoniker().equalsIgnoreCase(o.getMoniker()) ) {
				// Inserting before removing gives the new object the old one's index, so the row
				// does not move.
				m_objects.add(i, o);
				m_objects.remove(lo);
				fireTableDataChanged();
				return;			
			}
		}		
	}
	
} // end of class definition
