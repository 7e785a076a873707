package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMCluster;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMDimsetLevel;
import com.ralnoro.rsm.rmi.objects.RSMDimsetTemplate;
import com.ralnoro.rsm.rmi.objects.RSMFileFixture;
import com.ralnoro.rsm.rmi.objects.RSMFilePlanogram;
import com.ralnoro.rsm.rmi.objects.RSMFileSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanGroup;
import com.ralnoro.rsm.rmi.objects.RSMPlanMaster;
import com.ralnoro.rsm.rmi.objects.RSMPlanVersion;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSegmentSet;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMTimePeriod;
import com.ralnoro.rsm.server.PersistenceManagerImpl;
import com.ralnoro.rsm.server.UserWrapper;
import com.ralnoro.rsm.server.objects.file.FileFixtureImpl;
import com.ralnoro.rsm.server.objects.file.FilePlanogramImpl;
import com.ralnoro.rsm.server.objects.file.FileSubFixtureImpl;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Object manager that looks up, lists and streams RSM objects from the database.
 */
public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager
{
    private static final long serialVersionUID = 1L;
    
	private UserWrapper m_wrapper = null;
	private static boolean debug = false;
	private PersistenceManagerImpl m_persistenceMgr;
	private boolean m_block_loading = false;
	ResourceBundle m_bundle = null;

	/**
	 * The user wrapper itself serves as the server handle.
	 */
	public RSMServer getServerHandle() throws RemoteException
	{
		return m_wrapper;
	}
	
	/**
	 * Any failure loading the resource bundle aborts construction with a RemoteException carrying
	 * only the message. The bundle supplies the PermissionDenied text used by the type checks.
	 */
	public JDBCManagerImpl(UserWrapper wrapper) throws RemoteException
	{
		m_wrapper = wrapper;
		try 
		{
			m_bundle = RSMUtils.getResourceBundle(m_wrapper.getClass());	
		}
		catch ( Exception e )
		{
			throw new RemoteException ( e.getMessage() );
		}		
	}
	
	/**
	 * Returns null when the parent has no children, never an empty stream. Type 24 is checked
	 * first, so an assignment streams only its one planogram moniker.
	 */
	public RSMObjectStream getChildObjectStream(RSMObject parent) throws RemoteException 
	{
		// assignments stream their planogram
		if(parent.getType() == 24)
		{
			RSMAssignment ass = (RSMAssignment) parent;
			Vector pog_list = new Vector();
			pog_list.add(ass.getPlanogramMoniker());
			
			// The false flag marks the list as not same-typed, the same flag getObjects(Vector)
			// computes for a moniker list.
			return new JDBCStreamImpl(m_wrapper.getUserContext(), pog_list, false);
		}
		
		if (parent instanceof RSMProductSpec)
			return null;
		
		if (parent instanceof RSMFixtureSpec)
			return null;

		if (parent instanceof RSMSubFixtureSpec)
			return null;
		
		// Time periods use the two-argument stream and never consult the type map.
		if (parent instanceof RSMTimePeriod )
		{
			return new JDBCStreamImpl( m_wrapper.getUserContext(), parent );
		}
		else if ( RSMUtils.getTypeMap().getChildType( parent.getType() ) == -1 )
		{
			return null;
		}
		
		// The last argument is false only for cluster sets. Every other parent whose type has a
		// child type gets true.
		return new JDBCStreamImpl( m_wrapper.getUserContext(), parent, !(parent instanceof RSMClusterSet) );
	}

	public Vector getChildObjects(RSMObject parent) throws RemoteException 
	{
		// File-backed objects keep their children in memory, so they are answered before any
		// database stream is built.
		if( parent instanceof FilePlanogramImpl )
		{
			FilePlanogramImpl pog = (FilePlanogramImpl) parent;
			return pog.getFixtures();
		}
		else if( parent instanceof FileFixtureImpl )
		{
			FileFixtureImpl fixture = (FileFixtureImpl) parent;
			return fixture.getSubFixtures();
		}
		else if( parent instanceof FileSubFixtureImpl )
		{
			FileSubFixtureImpl subfixture = (FileSubFixtureImpl) parent;
			return subfixture.getProducts();
		}

		// these objects have no children to fetch
		if (parent instanceof RSMProduct )
			return null;
		
		if (parent instanceof RSMProductSpec)
			return null;
		
		if (parent instanceof RSMFixtureSpec)
			return null;

		if (parent instanceof RSMSubFixtureSpec)
			return null;

		if (parent instanceof RSMSection)
			return null;

		if (parent instanceof RSMSubCategory5)
			return null;

		if (parent instanceof RSMTimePeriod )
		{
			RSMObjectStream os = new JDBCStreamImpl( m_wrapper.getUserContext(), parent );
			return os.getAllObjects();
		}
		
		if (parent instanceof RSMClusterSet ||
			parent instanceof RSMCluster ||
			parent instanceof RSMClusterCriterion ||
			parent instanceof RSMClusterGroup)
		{
			// Without clustering, cluster objects return null, the same as having no children.
			if( !JDBCManagerUtils.isClusteringAvailable() ) {
				return null;
			}		
			RSMObjectStream os = new JDBCStreamImpl( m_wrapper.getUserContext(), parent, !(parent instanceof RSMClusterSet) );
			return os.getAllObjects();
		}
		
		if (parent instanceof RSMDimsetTemplate ||
			parent instanceof RSMDimsetLevel ||
			parent instanceof RSMPlanGroup ||
			parent instanceof RSMPlanMaster ||
			parent instanceof RSMPlanVersion ||
			parent instanceof RSMSegmentSet)
		{
			RSMObjectStream os = new JDBCStreamImpl( m_wrapper.getUserContext(), parent, true );
			return os.getAllObjects();			
		}		
		else
		{
			    // The type comes from the moniker here, not from getType(). A moniker that fails
			    // to parse is printed and yields null instead of an exception.
			    int ptype;
				try 
				{
					ptype = RSMUtils.getMonikerType( parent.getMoniker() );
					
					int type = JDBCManagerUtils.getChildType(ptype);
					
					if( type == -1 )
						return null;	
				}
				catch( Exception e )
				{	
					e.printStackTrace();
					return null;
				}
				
				RSMObjectStream os = new JDBCStreamImpl(m_wrapper.getUserContext(), parent);
				return os.getAllObjects();
		}
	}

	public RSMObject getObject(String moniker) throws RemoteException 
	{
		Connection c = null;
		try
		{
			int type = RSMUtils.getMonikerType(moniker);		

			// read-only users may only reach these object types
			if (m_wrapper.getAuthLevel() <= 1)
			{
				if ( type != 50 &&
						type != 8 &&
						type != 24 &&
						type != 9 &&
						type != 13 &&
						type != 65 &&
						type != 10 &&
						type != 14 &&
						type != 11 &&
						type != 12 )
						throw new RemoteException ( m_bundle.getString("PermissionDenied.txt") );
			}
			
			RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping( type );
			
			if ( mapping == null || mapping.isEnabled() == false )
			{
				throw new RemoteException ( "Requested object type " + type + " specified by moniker is unavailable" );
			}

			c = JDBCManagerUtils.getConnection();
			RSMObject lo = JDBCManagerUtils.getObjectByMoniker( m_wrapper.getUserContext(), c, moniker );
			return lo;
		}
		catch(Exception e)
		{
			// Every failure, including the RemoteExceptions thrown above, is rewrapped with only
			// its message, so the cause and stack are lost.
			throw new RemoteException(e.getMessage());
		}
		finally
		{
			// Runs on every path. c is still null if the failure came before getConnection.
			JDBCManagerUtils.closeConnection(c);
		}
	}

	public RSMObjectStream getObjects(Vector monikers) throws RemoteException
	{
		Connection c = null;
		
		try
		{
			// An empty list returns null, not an empty stream.
			if ( monikers.size() == 0 )
				return null;

			// homo stays true only if every moniker has the first moniker's type, e.g. [9, 9]
			// gives true and [9, 10] gives false. The loop stops at the first differing type.
			boolean homo = true;
			String first = monikers.get( 0 ).toString();
			int type = RSMUtils.getMonikerType(first);
			
			// Starts at index 0, so the first moniker also goes through the permission check.
			for ( int i = 0; i < monikers.size(); i++ )
			{
				String tm = monikers.get( i ).toString();
				int ttype = RSMUtils.getMonikerType( tm );

				if (m_wrapper.getAuthLevel() <= 1)
				{
					if ( ttype != 50 &&
						 ttype != 8 &&
						 ttype != 24 &&
						 ttype != 9 &&
						 ttype != 65 &&
						 ttype != 10 &&
						 ttype != 14 &&
						 ttype != 13 &&
						 ttype != 11 )
							throw new RemoteException ( m_bundle.getString("PermissionDenied.txt") );
				}
				
				if ( ttype != type )
				{
					// mixed moniker types give a heterogeneous stream
					homo = false;
					break;
				}
			}

			RSMObjectStream os = new JDBCStreamImpl(m_wrapper.getUserContext(), monikers, homo);						
			return os;
		}
		catch( Exception e )
		{
			throw new RemoteException(e.getMessage());
		}
		finally
		{
			JDBCManagerUtils.closeConnection(c);
		}
	}

	public RSMObjectStream getObjectStream( int type ) throws RemoteException
	{
		if (m_wrapper.getAuthLevel() <= 1)
		{
			if ( type != 50 &&
			     type != 8 &&
			     type != 24 &&
			     type != 9 &&
			     type != 10 &&
			     type != 14 &&
			     type != 13 &&
			     type != 11 )
			    throw new RemoteException ( m_bundle.getString("PermissionDenied.txt")  );
		}

		// Types 50, 8, 24 and 69 return before the type-map lookup, so they are served even
		// without an enabled mapping.
		if ( type == 50 )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" );

		if ( type == 8 )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" );
		
		if ( type == 24 )
			return new AssignmentStreamImpl( m_wrapper.getUserContext(), null, null, -1 );
		
		if( type == 69 )
		{
			return getFixtureAssemblyStream();
		}

		RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping( type );
		
		// Types of 38 and above are streamed even with no enabled mapping. Below 38 an enabled
		// mapping is required, e.g. type 12 with a disabled mapping throws, while type 40 with no
		// mapping proceeds.
		if ( (mapping != null && mapping.isEnabled() == true) || type >= 38 )
		{
			switch( type )
			{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 31:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 64:
			case 66:
			case 67:
			case 68:
			case 72:
			case 73:
			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 85:
			case 86:
			case 87:
			case 88:
			case 101:
				// Listed types go through the three-argument overload with empty strings. Any
				// other type gets a plain typed JDBC stream.
				return getObjectStream(type, "", "");
				
			// All others....
			default:
				return new JDBCStreamImpl(m_wrapper.getUserContext(), type);
			}
		}
		else
		{
			throw new RemoteException ( "Requested type is unavailable" );
		}
	}

	
	
	public Vector getObjects(int type) throws RemoteException
	{
		if (m_wrapper.getAuthLevel() <= 1)
		{
			if ( type != 50 &&
				 type != 8 &&
				 type != 24 &&
				 type != 9 &&
				 type != 10 &&
				 type != 14 &&
				 type != 13 &&
				 type != 11 )
			    throw new RemoteException ( m_bundle.getString("PermissionDenied.txt") );
		}

		RSMObjectStream os = null;
		
		// Types 50, 8, 11, 9 and 10 are read in full through a search stream with empty criteria.
		if ( type == 50 )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" ).getAllObjects();

		if ( type == 8 )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" ).getAllObjects();
		
		if ( type == 11 )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" ).getAllObjects();
		
		if ( type == 9 )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" ).getAllObjects();
		
		if ( type == 10 )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" ).getAllObjects();
		
		if ( type == 24 )
		{
			os = new AssignmentStreamImpl( m_wrapper.getUserContext(), null, null, -1 );
			return os.getAllObjects();
		}
		
		// clustering types are unavailable when clustering is not installed
		if( ( (type == 44) || (type == 45) || (type == 48) || (type == 49) ) && !JDBCManagerUtils.isClusteringAvailable() )
			return null;
		
		switch( type )
				{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 31:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				case 48:
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
				case 64:
				case 66:
				case 67:
				case 68:
				case 72:
				case 73:
				case 77:
				case 78:
				case 79:
				case 80:
				case 81:
				case 101:
					os = getObjectStream(type, "", "");
					break;
				default:
					break;
				}

		os = new JDBCStreamImpl(m_wrapper.getUserContext(), type);
		return os.getAllObjects();
	}
	
	public Vector getSpecInstances( RSMProductSpec ps ) throws RemoteException
	{
		Connection c = null;
		
		try
		{
			c = JDBCManagerUtils.getConnection();
			// The moniker id must parse as an int. A NumberFormatException surfaces as a
			// RemoteException, and the connection is closed in finally.
			int id = Integer.parseInt(JDBCManagerUtils.getMonikerId( ps.getMoniker() ));
			Vector instances = JDBCManagerUtils.getProdSpecInstances( m_wrapper.getUserContext(),
																	  c, 
																	  ps.getMoniker(),
																	  id );
			return instances;
		}
		catch( Exception e)
		{
			throw new RemoteException( e.getMessage() );
		}
		finally
		{
			JDBCManagerUtils.closeConnection( c );
		}
	}

	public Vector getSpecInstances( RSMFixtureSpec ps ) throws RemoteException
	{
		Connection c = null;
		
		try
		{
			c = JDBCManagerUtils.getConnection();
			int id = Integer.parseInt(JDBCManagerUtils.getMonikerId( ps.getMoniker() ));
			Vector instances = JDBCManagerUtils.getFixtureSpecInstances( m_wrapper.getUserContext(),
			 															 c,
																		 ps.getMoniker(),									     
																		 id );
			return instances;
		}
		catch( Exception e)
		{
			throw new RemoteException( e.getMessage() );
		}
		finally
		{
			JDBCManagerUtils.closeConnection( c );
		}
	}

	public Vector getSpecInstances( RSMSubFixtureSpec ps ) throws RemoteException
	{
		Connection c = null;
		
		try
		{
			c = JDBCManagerUtils.getConnection();
			int id = Integer.parseInt(JDBCManagerUtils.getMonikerId( ps.getMoniker()));
			Vector instances = JDBCManagerUtils.getSubFixtureSpecInstances( m_wrapper.getUserContext(),
																		    c,
																		    ps.getMoniker(),									     
																		    id );
			return instances;
		}
		catch( Exception e)
		{
			throw new RemoteException( e.getMessage() );
		}
		finally
		{
			JDBCManagerUtils.closeConnection( c );
		}
	}
	
	
	public Vector getAssignments(RSMStore store, Timestamp when, int relative) throws RemoteException
	{
		AssignmentStreamImpl assStream = new AssignmentStreamImpl( m_wrapper.getUserContext(), 
																   store,
																   when,
																   relative );
		return assStream.getAllObjects();
	}
	
	public RSMObjectStream getAssignmentStream(RSMStore store, Timestamp when, int relative) throws RemoteException
	{
		return new AssignmentStreamImpl( m_wrapper.getUserContext(), 
										 store,
										 when,
										 relative);
	}
	
	public Vector getAssignments( RSMSection section ) throws RemoteException
	{
		Connection c = null;
		
		try
		{
			c = JDBCManagerUtils.getConnection();
			// Only SectionImpl sections are accepted. Any other RSMSection fails the cast and
			// surfaces as a RemoteException.
			Vector assList = JDBCManagerUtils.getAssignments( m_wrapper.getUserContext(),
															  c,
															  (SectionImpl) section );
			return assList;
		}
		catch( Exception e )
		{
			throw new RemoteException( e.getMessage() );
		}
		finally
		{
			JDBCManagerUtils.closeConnection( c );
		}
		
	}
	
	public Vector getAssignments(RSMPlanogram pog) throws RemoteException
	{
		Connection c = null;
		
		try
		{
			c = JDBCManagerUtils.getConnection();
			// Only PlanogramImpl planograms are accepted. Other implementations fail the cast and
			// surface as a RemoteException.
			Vector assList = JDBCManagerUtils.getAssignments( m_wrapper.getUserContext(),
															  c,
															  (PlanogramImpl) pog );
			return assList;
		}
		catch( Exception e )
		{
			throw new RemoteException( e.getMessage() );
		}
		finally
		{
			JDBCManagerUtils.closeConnection( c );
		}	
		
	}

	public RSMObjectStream getPOGProductStream(RSMPlanogram pog, int options) throws RemoteException
	{
		return new JDBCStreamImpl( m_wrapper.getUserContext(), pog, options, null );
	}
	
	public Vector getPOGProducts(RSMPlanogram pog, int options) throws RemoteException
	{
		// File planograms are flattened in memory in fixture order, then sub-fixture order.
		// options has no effect on this path.
		if (pog instanceof RSMFilePlanogram )
		{
			Vector products = new Vector();
			Vector a = ((RSMFilePlanogram) pog).getFixtures();
			Iterator i = a.iterator();
			while( i.hasNext() )
			{
				RSMFileFixture f = (RSMFileFixture) i.next();
				Vector b = f.getSubFixtures();
				Iterator j = b.iterator();
				while( j.hasNext() )
				{
					RSMFileSubFixture sf = (RSMFileSubFixture) j.next();
					Vector  p = sf.getProducts();
					// Sub-fixtures with no product vector are skipped rather than failing addAll.
					if( p != null )
						products.addAll( p );
				}
			}
			return products;
		}
		else
		{
			RSMObjectStream stream = getPOGProductStream(pog, options );
			return stream.getAllObjects();
		}
	}
}
