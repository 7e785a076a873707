package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.FixtureSpecModel;
import com.ralnoro.rsm.client.swing.models.PlanogramModel;
import com.ralnoro.rsm.client.swing.models.ProductSpecModel;
import com.ralnoro.rsm.client.swing.models.RSMObjectsModel;
import com.ralnoro.rsm.client.swing.models.RSMProductModel;
import com.ralnoro.rsm.client.swing.models.SectionModel;
import com.ralnoro.rsm.client.swing.models.SubfixtureSpecModel;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.table.AbstractTableModel;

public class SearchPanel extends JPanel implements ActionListener
{
	private boolean DEBUG = false;
	
	private RSMObjectsModel model = null;
	private Hashtable	hash						= new Hashtable();
	private Hashtable	productSpecNameHash	= new Hashtable();
	private Hashtable	storeNameHash			= new Hashtable();
	private Hashtable	deptNameHash			= new Hashtable();
	private Hashtable areaNameHash			= new Hashtable();
	private Hashtable	categoryNameHash		= new Hashtable();
	private Hashtable	sectionNameHash		= new Hashtable();
	private Hashtable	subCategoryNameHash	= new Hashtable();
	private Hashtable	planogramNameHash		= new Hashtable();
	
	private ObjectPopup listPopup		= null;
	
	private ResourceBundle bundle		= ClientUtils.getClientResourceBundle();
	
    private ProgressMonitor progressDialog;
	private RSMServer m_server = null;
	
	/**
	 * Order matters: the new server is stored before anything refreshes, and every name cache is
	 * emptied so later lookups reload from this server rather than the old one.
	 */
	public void refresh(RSMServer server)
	{
		m_server = server;
		listPopup.refresh(server);
		model.refresh(new Vector());
		refreshComponentContents();
		planogramNameHash.clear();
		productSpecNameHash.clear();
		storeNameHash.clear();
		deptNameHash.clear();
		areaNameHash.clear();
		sectionNameHash.clear();
		categoryNameHash.clear();
		subCategoryNameHash.clear();
	}
	
	/**
	 * Fills the moniker-to-name cache for one object type from the server, 1000 objects per block.
	 * Subcategory types 19 to 23 share one table, and types without a table return before any
	 * server call.
	 */
	private void loadNameHash(int rsmObjectType)
	{
		Hashtable hashNameTable = null;
		switch (rsmObjectType)
		{
			case 4:
				hashNameTable = storeNameHash;
				break;
			case 5:
				hashNameTable = deptNameHash;
				break;
			case 6:
				hashNameTable = areaNameHash;
				break;
			case 7:
				hashNameTable = sectionNameHash;
				break;
			case 18:
				hashNameTable = categoryNameHash;
				break;
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
				hashNameTable = subCategoryNameHash;
				break;
			case 8:
				hashNameTable = planogramNameHash;
				break;
			case 12:
				hashNameTable = productSpecNameHash;
				break;
			default:
				return;
		}
		// A table is loaded only once per server. refresh() clears it, and a load that found
		// nothing will run again on the next call.
		if (hashNameTable.size() > 0)
		{
			return;
		}
				
		try
		{
			progressDialog.setNote(bundle.getString("Status1.txt"));
			RSMObjectManager rom = m_server.getObjectManager();
			RSMObjectStream os = rom.getObjectStream(rsmObjectType);
			Vector l = os.getNextObjectBlock(1000);
			while (l != null)
			{
				for (int i=0; i<l.size(); i++)
				{
					RSMObject ro = (RSMObject)l.get(i);
					hashNameTable.put(ro.getMoniker(), ro.getName());
				}
				l = os.getNextObjectBlock(1000);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs one search off the UI thread. Another thread can poll done, count, max and
	 * hittingServer to show progress.
	 */
	class FindThread extends Thread
	{
		private int m_rsmObjectType = -1;
		private String m_rsmObjectAttr = "";
		private String m_rsmObjectAttrVal = "";
		private boolean m_matchCase = false;
		
		private AbstractTableModel m_model = null;
		private Vector	m_objects		= new Vector();
		private boolean	done			= false;
		private int		count			= 0;
		private int		max			= 0;
		private boolean	hittingServer = true;
		
		public FindThread(int rsmObjectType, String rsmObjectAttr, String rsmObjectAttrVal, boolean matchCase, AbstractTableModel model)
		{
			m_model = model;
			m_rsmObjectType = rsmObjectType;
			m_rsmObjectAttr = rsmObjectAttr;
			m_rsmObjectAttrVal = rsmObjectAttrVal;
			m_matchCase = matchCase;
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
		
		public String getProductSpecObjectName(String moniker)
		{
			if (moniker == null)
				return "";
			
			Object o = productSpecNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getStoreName(String moniker)
		{
			if (moniker == null)
				return "";
			
			Object o = storeNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getDeptName(String moniker)
		{
			if (moniker == null)
				return "";
			
			Object o = deptNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getAreaName(String moniker)
		{
			if (moniker == null)
				return "";
			
			Object o = areaNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getSectionName(String moniker)
		{
			if (moniker == null)
				return "";
				
			Object o = sectionNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getCategoryName(String moniker)
		{
			if (moniker == null)
				return "";
				
			Object o = categoryNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getSubCategoryName(String moniker)
		{
			if (moniker == null)
				return "";
				
			Object o = subCategoryNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getPlanogramName(String moniker)
		{
			if (moniker == null)
				return "";
				
			Object o = planogramNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		/**
		 * Monikers ending in "_0" give "" with no server call. Found names are cached in hash, but
		 * a moniker the server does not know is not cached, so each later lookup asks the server
		 * again. A failed lookup also returns "".
		 */
		public String getObjectName(String moniker)
		{
			if (moniker == null)
			{
				return "";
			}
			if (moniker.endsWith("_0"))
				return "";
			
			String name = "";
			
			Object o = hash.get(moniker);
			
			if (o == null)
			{
				try
				{
					RSMObjectManager rom = m_server.getObjectManager();
					RSMObject ro = rom.getObject(moniker);
					if (ro != null)
					{
						name = ro.getName();
						hash.put(moniker, name);
						return name;
					}
					else
					{
						return "";
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				name = o.toString();
			}
			return name;
		}
		
		//
		//	Substring match, optionally ignoring case
		//
		public boolean valuesMatch(String value1, String value2, boolean matchCase)
		{
			if (value1 == null)
			{
				if (value2 == null)
					return true;
				else
					return false;
			}
				
			if (value2 == null)
				return false;
				
			if (matchCase)
			{
				if (value1.indexOf(value2) > -1)
					return true;
			}
			else
			{
				if (value1.toUpperCase().indexOf(value2.toUpperCase()) > -1)
					return true;
			}
			
			return false;
		}
		
		/**
		 * Property logical names are compared ignoring case. Any failure reading the type map
		 * counts as not user defined.
		 */
		private boolean propertyIsUserDefined(int objType, String searchFieldName)
		{
			try
			{
				ArrayList props = m_server.getObjectManager().getTypeMap().getTypeMapping(objType).getProperties();
				for ( int i = 0; i < props.size(); i++ )
				{
					RSMObjectProperty p = (RSMObjectProperty)props.get(i);
					if ( p.getLogicalName().equalsIgnoreCase(searchFieldName) )
					{
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
				
			return false;
		}

		private static final int RANDOM_MAX 	= 50000;
		private static final int BLOCK_SIZE 	= 1000;
		
		public void run()
		{
			done = false;
			count = 0;
			m_objects.clear();
			RSMObjectManager rom = null;
			RSMObjectStream os = null;
			Vector l = null;
			
			try
			{
				//	Provisional maximum until the stream size is known
				max = RANDOM_MAX;
				for (int i=0; i<max; i++)
					count++;
				
				rom = m_server.getObjectManager();
				long stime = System.currentTimeMillis();
				os = rom.getObjectStream(m_rsmObjectType);
				max = os.getStreamSize();					
				long etime = System.currentTimeMillis();
				if (DEBUG)
					System.out.println("NOTE: Initial read took "+(etime-stime)+" milliseconds.");
				l = os.getNextObjectBlock(BLOCK_SIZE);
				// From here count is the number of objects examined against max, the stream size.
				hittingServer = false;
				count = 0;

				//	Switch on attribute to search
				if (m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("Name.txt")))
				{
					// interrupted() is static, so it tests this running thread and clears its
					// interrupt flag. An interrupt ends the loop after the current block.
					while (l!=null && !this.interrupted())
					{
						for (int i=0; i<l.size(); i++)
						{
							RSMObject ro = (RSMObject)l.get(i);
							if (valuesMatch(ro.getName(),(String)m_rsmObjectAttrVal, m_matchCase))
							{
								m_objects.add(l.get(i));
							}
							count++;
						}
						// Results are pushed after each block so matches show before the stream
						// ends. Blocks with nothing matched so far skip the refresh.
						if (m_objects.size() > 0)
						{
							refreshSearchResults();
						}
						stime = System.currentTimeMillis();
						l = os.getNextObjectBlock(BLOCK_SIZE);
						etime = System.currentTimeMillis();
						if (DEBUG)
							System.out.println("NOTE: Block read took "+(etime-stime)+" milliseconds.");
					}			
				}
				else if (m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("Description.txt")))
				{
					while (l!=null && !this.interrupted())
					{
						for (int i=0; i<l.size(); i++)
						{
							RSMObject ro = (RSMObject)l.get(i);
							if (valuesMatch(ro.getDescription(),(String)m_rsmObjectAttrVal, m_matchCase))
							{
								m_objects.add(l.get(i));
							}
							count++;
						}
						if (m_objects.size() > 0)
						{
							refreshSearchResults();
						}
						l = os.getNextObjectBlock(BLOCK_SIZE);
					}
				}
				else if (m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("Moniker.txt")))
				{
					while (l!=null && !this.interrupted())
					{
						for (int i=0; i<l.size(); i++)
						{
							RSMObject ro = (RSMObject)l.get(i);
							if (valuesMatch(ro.getMoniker(),(String)m_rsmObjectAttrVal, m_matchCase))
							{
								m_objects.add(l.get(i));
							}
							count++;
						}
						if (m_objects.size() > 0)
						{
							refreshSearchResults();
						}
						l = os.getNextObjectBlock(BLOCK_SIZE);
					}
				}
				else if (propertyIsUserDefined(m_rsmObjectType, m_rsmObjectAttr))
				{
					while (l!=null && !this.interrupted())
					{
						for (int i=0; i<l.size(); i++)
						{
							RSMObject ro = (RSMObject)l.get(i);
							// An object without the property is compared as "", so an empty search
							// value selects every object.
							if (valuesMatch(ro.getProperties().getProperty(m_rsmObjectAttr,""),(String)m_rsmObjectAttrVal, m_matchCase))
							{
								m_objects.add(l.get(i));
							}
							count++;
						}
						if (m_objects.size() > 0)
						{
							refreshSearchResults();
						}
						l = os.getNextObjectBlock(BLOCK_SIZE);
					}
				}
				else
				{
					switch (m_rsmObjectType)
					{
						case 2:
							doRegionSearch(os,l);
							break;
						case 3:
							doDistrictSearch(os,l);
							break;
						case 4:
							doStoreSearch(os,l);
							break;							
						case 5:
							doDeptSearch(os,l);
							break;							
						case 6:
							doAreaSearch(os,l);
							break;							
						case 7:
							doSectionSearch(os,l);
							break;
						case 8:
							doPlanogramSearch(os,l);
							break;
						case 9:
							doFixtureSearch(os,l);
							break;							
						case 10:
							doSubfixtureSearch(os,l);
							break;							
						case 11:
							doProductSearch(os,l);
							break;
						case 12:
							doProductSpecSearch(os,l);
							break;
						case 13:
							doFixtureSpecSearch(os,l);
							break;
						case 14:
							doSubfixtureSpecSearch(os,l);
							break;
						case 16:
							doDivisionSearch(os,l);
							break;							
						case 17:
							doSubdivisionSearch(os,l);
							break;							
						case 18:
							doCategorySearch(os,l);
							break;	
						case 19:
							doSubcategory1Search(os,l);
							break;								
						case 20:
							doSubcategory2Search(os,l);
							break;								
						case 21:
							doSubcategory3Search(os,l);
							break;								
						case 22:
							doSubcategory4Search(os,l);
							break;								
						case 23:
							doSubCategory5Search(os,l);
							break;	
						default:
							break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// This runs after a normal end, an interrupt or an exception, so the table always
			// shows what was found. done is set only afterwards, so a poller that sees done also
			// sees the final results.
			refreshSearchResults();
			done=true;
		}
		
		/**
		 * m_model must be the model class that matches the object type, or the cast throws.
		 */
		private void refreshSearchResults()
		{
			if (m_rsmObjectType == 11)
			{
				((RSMProductModel)m_model).refresh(m_objects);
			}
			else if (m_rsmObjectType == 8)
			{
				((PlanogramModel)m_model).refresh(m_server, m_objects);
			}
			else if (m_rsmObjectType == 12)
			{
				((ProductSpecModel)m_model).refresh(m_server, m_objects);
			}
			else if (m_rsmObjectType == 13)
			{
				((FixtureSpecModel)m_model).refresh(m_server, m_objects);
			}
			else if (m_rsmObjectType == 14)
			{
				((SubfixtureSpecModel)m_model).refresh(m_server, m_objects);
			}
			else if (m_rsmObjectType == 7)
			{
				((SectionModel)m_model).refresh(m_objects);
			}
			else
			{
				((RSMObjectsModel)m_model).refresh(m_objects);
			}
		}
		
		/**
		 * Only the two type-15 attributes are searched here. Any other attribute reads no blocks
		 * and adds nothing.
		 */
		private void doDivisionSearch(RSMObjectStream os, Vector l) throws Exception
		{
			RSMDivision obj = null;
			if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 15)))
			{
				while (l!=null && !this.interrupted())
				{
					for (int i=0; i<l.size(); i++)
					{
						obj = (RSMDivision)l.get(i);
						String monik = obj.getGMAMoniker();
						// Resolving a name can mean one server call per new moniker, and
						// getObjectName caches the result.
						String attr = getObjectName(monik);
						if (valuesMatch(attr,(String)m_rsmObjectAttrVal, m_matchCase))
						{
							m_objects.add(l.get(i));
						}
						count++;
					}
					if (m_objects.size() > 0)
					{
						refreshSearchResults();
					}
					l = os.getNextObjectBlock(BLOCK_SIZE);
				}
			}
			else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 15)))
			{
				while (l!=null && !this.interrupted())
				{
					for (int i=0; i<l.size(); i++)
					{
						obj = (RSMDivision)l.get(i);
						String attr = obj.getGMAMoniker();
						if (valuesMatch(attr,(String)m_rsmObjectAttrVal, m_matchCase))
						{
							m_objects.add(l.get(i));
						}
						count++;
					}
					if (m_objects.size() > 0)
					{
						refreshSearchResults();
					}
					l = os.getNextObjectBlock(BLOCK_SIZE);
				}
			}
		}
		
		/**
		 * Type-15 attributes match on the GMA moniker and type-16 attributes match on the division
		 * moniker. The name forms resolve the moniker to an object name before comparing.
		 */
		private void doSubdivisionSearch(RSMObjectStream os, Vector l) throws Exception
		{
			RSMSubDivision obj = null;
			if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 15)))
			{
				while (l!=null && !this.interrupted())
				{
					for (int i=0; i<l.size(); i++)
					{
						obj = (RSMSubDivision)l.get(i);
						String monik = obj.getGMAMoniker();
						String attr = getObjectName(monik);
						if (valuesMatch(attr,(String)m_rsmObjectAttrVal, m_matchCase))
						{
							m_objects.add(l.get(i));
						}
						count++;
					}
					if (m_objects.size() > 0)
					{
						refreshSearchResults();
					}
					l = os.getNextObjectBlock(BLOCK_SIZE);
				}
			}
			else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 15)))
			{
				while (l!=null && !this.interrupted())
				{
					for (int i=0; i<l.size(); i++)
					{
						obj = (RSMSubDivision)l.get(i);
						String attr = obj.getGMAMoniker();
						if (valuesMatch(attr,(String)m_rsmObjectAttrVal, m_matchCase))
						{
							m_objects.add(l.get(i));
						}
						count++;
					}
					if (m_objects.size() > 0)
					{
						refreshSearchResults();
					}
					l = os.getNextObjectBlock(BLOCK_SIZE);
				}
			}
			else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 16)))
			{
				while (l!=null && !this.interrupted())
				{
					for (int i=0; i<l.size(); i++)
					{
						obj = (RSMSubDivision)l.get(i);
						String monik = obj.getDivisionMoniker();
						String attr = getObjectName(monik);
						if (valuesMatch(attr,(String)m_rsmObjectAttrVal, m_matchCase))
						{
							m_objects.add(l.get(i));
						}
						count++;
					}
					if (m_objects.size() > 0)
					{
						refreshSearchResults();
					}
					l = os.getNextObjectBlock(BLOCK_SIZE);
				}
			}
			else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 16)))
			{
				while (l!=null && !this.interrupted())
				{
					for (int i=0; i<l.size(); i++)
					{
						obj = (RSMSubDivision)l.get(i);
						String attr = obj.getDivisionMoniker();
						if (valuesMatch(attr,(String)m_rsmObjectAttrVal, m_matchCase))
						{
							m_objects.add(l.get(i));
						}
						count++;
					}
					if (m_objects.size() > 0)
					{
						refreshSearchResults();
					}
					l = os.getNextObjectBlock(BLOCK_SIZE);
				}
			}
		}
	}
}
