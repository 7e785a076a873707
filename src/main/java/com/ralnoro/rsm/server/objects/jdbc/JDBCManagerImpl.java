package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMConstants;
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
import com.ralnoro.rsm.client.Document;
import com.ralnoro.rsm.client.blazeds.AffinityDecoderMap;
import com.ralnoro.rsm.client.blazeds.DataGridColumnMetadata;
import com.ralnoro.rsm.client.blazeds.ObjectService;
import com.ralnoro.rsm.client.rstool.highlighting.AutoPallet;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMAnnotation;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAreaMaster;
import com.ralnoro.rsm.rmi.objects.RSMAssortment;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDeptMaster;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMDistributionLevel;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPane;
import com.ralnoro.rsm.rmi.objects.RSMDistributionView;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetNumericRange;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetTarget;
import com.ralnoro.rsm.rmi.objects.RSMKPIProfile;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMMerchAssignment;
import com.ralnoro.rsm.rmi.objects.RSMOverlay;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramJob;
import com.ralnoro.rsm.rmi.objects.RSMPogAssignmentChoice;
import com.ralnoro.rsm.rmi.objects.RSMPossibleStoreReconfiguration;
import com.ralnoro.rsm.rmi.objects.RSMPrintOptions;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProfile;
import com.ralnoro.rsm.rmi.objects.RSMProfileParameter;
import com.ralnoro.rsm.rmi.objects.RSMReader;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMRenderOptions;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMSalesPeriod;
import com.ralnoro.rsm.rmi.objects.RSMScoreCard;
import com.ralnoro.rsm.rmi.objects.RSMScoredObjective;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamEventDefaults;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.rsm.rmi.objects.RSMTeamNotification;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;
import com.ralnoro.rsm.server.DBWriter;
import com.ralnoro.rsm.server.DBWriterImpl;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.StatusObjectImpl;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import java.util.Base64;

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
		if(parent.getType() == RSMConstants.ASSIGNMENT)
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
			return new JDBCStreamImpl( m_wrapper.getUserContext(), parent.getMoniker() );
		}
		else if ( RSMUtils.getTypeMap().getChildType( parent.getType() ) == -1 )
		{
			return null;
		}
		
		// The last argument is false only for cluster sets. Every other parent whose type has a
		// child type gets true.
		return new JDBCStreamImpl( m_wrapper.getUserContext(), parent.getMoniker(), !(parent instanceof RSMClusterSet) );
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
			RSMObjectStream os = new JDBCStreamImpl( m_wrapper.getUserContext(), parent.getMoniker() );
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
			RSMObjectStream os = new JDBCStreamImpl( m_wrapper.getUserContext(), parent.getMoniker(), !(parent instanceof RSMClusterSet) );
			return os.getAllObjects();
		}
		
		if (parent instanceof RSMDimsetTemplate ||
			parent instanceof RSMDimsetLevel ||
			parent instanceof RSMPlanGroup ||
			parent instanceof RSMPlanMaster ||
			parent instanceof RSMPlanVersion ||
			parent instanceof RSMSegmentSet)
		{
			RSMObjectStream os = new JDBCStreamImpl( m_wrapper.getUserContext(), parent.getMoniker(), true );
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
				
				RSMObjectStream os = new JDBCStreamImpl(m_wrapper.getUserContext(), parent.getMoniker());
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
				if ( type != RSMConstants.PLANOGRAM_GROUP &&
						type != RSMConstants.PLANOGRAM &&
						type != RSMConstants.ASSIGNMENT &&
						type != RSMConstants.FIXTURE &&
						type != RSMConstants.FIXTURE_SPEC &&
						type != RSMConstants.ANNOTATION &&
						type != RSMConstants.SUBFIXTURE &&
						type != RSMConstants.SUBFIXTURE_SPEC &&
						type != RSMConstants.PRODUCT &&
						type != RSMConstants.PRODUCT_SPEC )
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
					if ( ttype != RSMConstants.PLANOGRAM_GROUP &&
						 ttype != RSMConstants.PLANOGRAM &&
						 ttype != RSMConstants.ASSIGNMENT &&
						 ttype != RSMConstants.FIXTURE &&
						 ttype != RSMConstants.ANNOTATION &&
						 ttype != RSMConstants.SUBFIXTURE &&
						 ttype != RSMConstants.SUBFIXTURE_SPEC &&
						 ttype != RSMConstants.FIXTURE_SPEC &&
						 ttype != RSMConstants.PRODUCT )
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
			if ( type != RSMConstants.PLANOGRAM_GROUP &&
			     type != RSMConstants.PLANOGRAM &&
			     type != RSMConstants.ASSIGNMENT &&
			     type != RSMConstants.FIXTURE &&
			     type != RSMConstants.SUBFIXTURE &&
			     type != RSMConstants.SUBFIXTURE_SPEC &&
			     type != RSMConstants.FIXTURE_SPEC &&
			     type != RSMConstants.PRODUCT )
			    throw new RemoteException ( m_bundle.getString("PermissionDenied.txt")  );
		}

		// Types 50, 8, 24 and 69 return before the type-map lookup, so they are served even
		// without an enabled mapping.
		if ( type == RSMConstants.PLANOGRAM_GROUP )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" );

		if ( type == RSMConstants.PLANOGRAM )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" );
		
		if ( type == RSMConstants.ASSIGNMENT )
			return new AssignmentStreamImpl( m_wrapper.getUserContext(), null, null, -1 );
		
		if( type == RSMConstants.FIX_ASS )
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
			case RSMConstants.COMPANY:
			case RSMConstants.REGION:
			case RSMConstants.DISTRICT:
			case RSMConstants.STORE:
			case RSMConstants.DEPT:
			case RSMConstants.AREA:
			case RSMConstants.SECTION:
			case RSMConstants.PLANOGRAM:
			case RSMConstants.FIXTURE:
			case RSMConstants.SUBFIXTURE:
			case RSMConstants.PRODUCT:
			case RSMConstants.PRODUCT_SPEC:
			case RSMConstants.FIXTURE_SPEC:
			case RSMConstants.SUBFIXTURE_SPEC:
			case RSMConstants.GMA:
			case RSMConstants.DIVISION:
			case RSMConstants.SUBDIVISION:
			case RSMConstants.CATEGORY:
			case RSMConstants.SUBCATEGORY1:
			case RSMConstants.SUBCATEGORY2:
			case RSMConstants.SUBCATEGORY3:
			case RSMConstants.SUBCATEGORY4:
			case RSMConstants.SUBCATEGORY5:
			case RSMConstants.ASSIGNMENT:
			case RSMConstants.SECTION_MASTER:
			case RSMConstants.YEAR:
			case RSMConstants.SEASON:
			case RSMConstants.QUARTER:
			case RSMConstants.MONTH:
			case RSMConstants.WEEK:
			case RSMConstants.EVENT:
			case RSMConstants.CLUSTER_SET:
			case RSMConstants.CLUSTER:
			case RSMConstants.DEPT_MASTER:
			case RSMConstants.AREA_MASTER:
			case RSMConstants.CLUSTER_CRITERION:
			case RSMConstants.CLUSTER_GROUP:
			case RSMConstants.PLANOGRAM_GROUP:
			case RSMConstants.ASSORTMENT:
			case RSMConstants.DIMSET_TEMPLATE:
			case RSMConstants.DIMSET_LEVEL:
			case RSMConstants.DIMSET_MEMBER:
			case RSMConstants.SUBASSORT_MEMBER:
			case RSMConstants.PLAN_GROUP:
			case RSMConstants.PLAN_MASTER:
			case RSMConstants.PLAN_VERSION:
			case RSMConstants.SEGMENT_SET:
			case RSMConstants.PRINT_SEGMENT:
			case RSMConstants.AUTO_RESULT:
			case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
			case RSMConstants.PRODUCT_ASSIGNMENT:
			case RSMConstants.AFFINITY_GROUP:
			case RSMConstants.AFFINITY_SUBGROUP:
			case 85:
			case 86:
			case 87:
			case 88:
			case RSMConstants.MERCH_ASS:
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
			if ( type != RSMConstants.PLANOGRAM_GROUP &&
				 type != RSMConstants.PLANOGRAM &&
				 type != RSMConstants.ASSIGNMENT &&
				 type != RSMConstants.FIXTURE &&
				 type != RSMConstants.SUBFIXTURE &&
				 type != RSMConstants.SUBFIXTURE_SPEC &&
				 type != RSMConstants.FIXTURE_SPEC &&
				 type != RSMConstants.PRODUCT )
			    throw new RemoteException ( m_bundle.getString("PermissionDenied.txt") );
		}

		RSMObjectStream os = null;
		
		// Types 50, 8, 11, 9 and 10 are read in full through a search stream with empty criteria.
		if ( type == RSMConstants.PLANOGRAM_GROUP )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" ).getAllObjects();

		if ( type == RSMConstants.PLANOGRAM )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" ).getAllObjects();
		
		if ( type == RSMConstants.PRODUCT )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" ).getAllObjects();
		
		if ( type == RSMConstants.FIXTURE )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" ).getAllObjects();
		
		if ( type == RSMConstants.SUBFIXTURE )
			return new SearchStreamImpl(m_wrapper.getUserContext(), type, "", "", "" ).getAllObjects();
		
		if ( type == RSMConstants.ASSIGNMENT )
		{
			os = new AssignmentStreamImpl( m_wrapper.getUserContext(), null, null, -1 );
			return os.getAllObjects();
		}
		
		// clustering types are unavailable when clustering is not installed
		if( ( (type == RSMConstants.CLUSTER_SET) || (type == RSMConstants.CLUSTER) || (type == RSMConstants.CLUSTER_CRITERION) || (type == RSMConstants.CLUSTER_GROUP) ) && !JDBCManagerUtils.isClusteringAvailable() )
			return null;
		
		switch( type )
				{
				case RSMConstants.COMPANY:
				case RSMConstants.REGION:
				case RSMConstants.DISTRICT:
				case RSMConstants.STORE:
				case RSMConstants.DEPT:
				case RSMConstants.AREA:
				case RSMConstants.SECTION:
				case RSMConstants.PLANOGRAM:
				case RSMConstants.FIXTURE:
				case RSMConstants.SUBFIXTURE:
				case RSMConstants.PRODUCT:
				case RSMConstants.PRODUCT_SPEC:
				case RSMConstants.FIXTURE_SPEC:
				case RSMConstants.SUBFIXTURE_SPEC:
				case RSMConstants.GMA:
				case RSMConstants.DIVISION:
				case RSMConstants.SUBDIVISION:
				case RSMConstants.CATEGORY:
				case RSMConstants.SUBCATEGORY1:
				case RSMConstants.SUBCATEGORY2:
				case RSMConstants.SUBCATEGORY3:
				case RSMConstants.SUBCATEGORY4:
				case RSMConstants.SUBCATEGORY5:
				case RSMConstants.ASSIGNMENT:
				case RSMConstants.SECTION_MASTER:
				case RSMConstants.YEAR:
				case RSMConstants.SEASON:
				case RSMConstants.QUARTER:
				case RSMConstants.MONTH:
				case RSMConstants.WEEK:
				case RSMConstants.EVENT:
				case RSMConstants.CLUSTER_SET:
				case RSMConstants.CLUSTER:
				case RSMConstants.DEPT_MASTER:
				case RSMConstants.AREA_MASTER:
				case RSMConstants.CLUSTER_CRITERION:
				case RSMConstants.CLUSTER_GROUP:
				case RSMConstants.PLANOGRAM_GROUP:
				case RSMConstants.ASSORTMENT:
				case RSMConstants.DIMSET_TEMPLATE:
				case RSMConstants.DIMSET_LEVEL:
				case RSMConstants.DIMSET_MEMBER:
				case RSMConstants.SUBASSORT_MEMBER:
				case RSMConstants.PLAN_GROUP:
				case RSMConstants.PLAN_MASTER:
				case RSMConstants.PLAN_VERSION:
				case RSMConstants.SEGMENT_SET:
				case RSMConstants.PRINT_SEGMENT:
				case RSMConstants.AUTO_RESULT:
				case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
				case RSMConstants.PRODUCT_ASSIGNMENT:
				case RSMConstants.AFFINITY_GROUP:
				case RSMConstants.AFFINITY_SUBGROUP:
				case RSMConstants.MERCH_ASS:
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
  private static String msg_html = null;

  /**
   * Returns the nearest parent that the current type map includes, or null when the type has no
   * parent or the parent level is excluded. When intermediate levels are excluded, ptype names the
   * closest ancestor still present and the matching moniker is used; for example, a store (4)
   * whose ptype is 2 resolves through its region moniker.
   */
  public RSMObject getParentObject(RSMObject o) throws RemoteException {
    // The parent type comes from the live type map, so the result changes when levels are enabled
    // or disabled through setTypeMap.
    int ptype = RSMUtils.getTypeMap().getParentType(o.getType());

    switch (o.getType()) {
      case RSMConstants.COMPANY:
        // Company has no parent
        return null;

      case RSMConstants.REGION:

        // the COMPANY level may be excluded, in which
        // case we can't step back more than one level.
        if (ptype == -1)
          return null;
        else {
        RSMRegion r = (RSMRegion) o;
        return getObject(r.getCompanyMoniker());
        }

      case RSMConstants.DISTRICT:
        RSMDistrict d = (RSMDistrict) o;

        switch (ptype) {
          // A ptype of -1 means no parent level is present, so there is nothing to step back to.
          case -1:
            return null;
          case RSMConstants.COMPANY:
            return getObject(d.getCompanyMoniker());
          default:
            return getObject(d.getRegionMoniker());
        }

      case RSMConstants.STORE:
        RSMStore s = (RSMStore) o;

        switch (ptype) {
          case -1:
            return null;
          case RSMConstants.COMPANY:
            return getObject(s.getCompanyMoniker());
          case RSMConstants.REGION:
            return getObject(s.getRegionMoniker());
          default:
            return getObject(s.getDistrictMoniker());
        }

      case RSMConstants.DEPT:
        RSMDept d2 = (RSMDept) o;

        switch (ptype) {
          case -1:
            return null;
          case RSMConstants.COMPANY:
            return getObject(d2.getCompanyMoniker());
          case RSMConstants.REGION:
            return getObject(d2.getRegionMoniker());
          case RSMConstants.DISTRICT:
            return getObject(d2.getDistrictMoniker());
          default:
            return getObject(d2.getStoreMoniker());
        }

      case RSMConstants.AREA:
        RSMArea a = (RSMArea) o;

        switch (ptype) {
          case -1:
            return null;
          case RSMConstants.COMPANY:
            return getObject(a.getCompanyMoniker());
          case RSMConstants.REGION:
            return getObject(a.getRegionMoniker());
          case RSMConstants.DISTRICT:
            return getObject(a.getDistrictMoniker());
          case RSMConstants.STORE:
            return getObject(a.getStoreMoniker());
          default:
            return getObject(a.getDeptMoniker());
        }

      case RSMConstants.SECTION:
        RSMSection s2 = (RSMSection) o;

        switch (ptype) {
          case -1:
            return null;
          case RSMConstants.COMPANY:
            return getObject(s2.getCompanyMoniker());
          case RSMConstants.REGION:
            return getObject(s2.getRegionMoniker());
          case RSMConstants.DISTRICT:
            return getObject(s2.getDistrictMoniker());
          case RSMConstants.STORE:
            return getObject(s2.getStoreMoniker());
          case RSMConstants.DEPT:
            return getObject(s2.getDeptMoniker());
          default:
            return getObject(s2.getAreaMoniker());
        }

      // Cluster criteria and clusters have only the cluster set above them, so any ptype other
      // than -1 resolves to it.
      case RSMConstants.CLUSTER_CRITERION:
        if (ptype == -1)
          return null;

        RSMClusterCriterion cc = (RSMClusterCriterion) o;
        return getObject(cc.getClusterSetMoniker());

      case RSMConstants.CLUSTER_GROUP:
        RSMClusterGroup cg = (RSMClusterGroup) o;

        switch (ptype) {
          case -1:
            return null;
          // When the criterion level is excluded, a cluster group hangs directly off its cluster
          // set.
          case RSMConstants.CLUSTER_SET:
            return getObject(cg.getClusterSetMoniker());
          default:
            return getObject(cg.getClusterCriterionMoniker());
        }

      case RSMConstants.CLUSTER:
        if (ptype == -1)
          return null;

        RSMCluster cn = (RSMCluster) o;
        return getObject(cn.getClusterSetMoniker());

      case RSMConstants.DIVISION:
        // A division always resolves to its GMA moniker, whatever ptype says.
        RSMDivision div = (RSMDivision) o;
        return getObject(div.getGMAMoniker());

      case RSMConstants.SUBDIVISION:
        RSMSubDivision sdiv = (RSMSubDivision)o;
        switch (ptype)
        {
          case -1:
            return null;
          case RSMConstants.GMA:
            return getObject(sdiv.getGMAMoniker());
          case RSMConstants.DIVISION:
            return getObject(sdiv.getDivisionMoniker());
        }

      case RSMConstants.CATEGORY:
    	RSMCategory cat = (RSMCategory)o;
        switch (ptype)
        {
          case -1:
            return null;
          case RSMConstants.GMA:
            return getObject(cat.getGMAMoniker());
          case RSMConstants.DIVISION:
            return getObject(cat.getDivisionMoniker());
          case RSMConstants.SUBDIVISION:
            return getObject(cat.getSubDivisionMoniker());
        }

      case RSMConstants.SUBCATEGORY1:
    	RSMSubCategory1 scat1 = (RSMSubCategory1)o;
        switch (ptype)
        {
          case -1:
            return null;
          case RSMConstants.GMA:
            return getObject(scat1.getGMAMoniker());
          case RSMConstants.DIVISION:
            return getObject(scat1.getDivisionMoniker());
          case RSMConstants.SUBDIVISION:
            return getObject(scat1.getSubDivisionMoniker());
          case RSMConstants.CATEGORY:
            return getObject(scat1.getCategoryMoniker());
        }
         
      case RSMConstants.SUBCATEGORY2:
    	RSMSubCategory2 scat2 = (RSMSubCategory2)o;
        switch (ptype)
        {
          case -1:
            return null;
          case RSMConstants.GMA:
            return getObject(scat2.getGMAMoniker());
          case RSMConstants.DIVISION:
            return getObject(scat2.getDivisionMoniker());
          case RSMConstants.SUBDIVISION:
            return getObject(scat2.getSubDivisionMoniker());
          case RSMConstants.CATEGORY:
            return getObject(scat2.getCategoryMoniker());
          case RSMConstants.SUBCATEGORY1:
              return getObject(scat2.getSubCategory1Moniker());
        }
         
      case RSMConstants.SUBCATEGORY3:
    	RSMSubCategory3 scat3 = (RSMSubCategory3)o;
        switch (ptype)
        {
          case -1:
            return null;
          case RSMConstants.GMA:
            return getObject(scat3.getGMAMoniker());
          case RSMConstants.DIVISION:
            return getObject(scat3.getDivisionMoniker());
          case RSMConstants.SUBDIVISION:
            return getObject(scat3.getSubDivisionMoniker());
          case RSMConstants.CATEGORY:
            return getObject(scat3.getCategoryMoniker());
          case RSMConstants.SUBCATEGORY1:
              return getObject(scat3.getSubCategory1Moniker());
          case RSMConstants.SUBCATEGORY2:
              return getObject(scat3.getSubCategory2Moniker());
        }

      case RSMConstants.SUBCATEGORY4:
    	RSMSubCategory4 scat4 = (RSMSubCategory4)o;
        switch (ptype)
        {
          case -1:
            return null;
          case RSMConstants.GMA:
            return getObject(scat4.getGMAMoniker());
          case RSMConstants.DIVISION:
            return getObject(scat4.getDivisionMoniker());
          case RSMConstants.SUBDIVISION:
            return getObject(scat4.getSubDivisionMoniker());
          case RSMConstants.CATEGORY:
            return getObject(scat4.getCategoryMoniker());
          case RSMConstants.SUBCATEGORY1:
              return getObject(scat4.getSubCategory1Moniker());
          case RSMConstants.SUBCATEGORY2:
              return getObject(scat4.getSubCategory2Moniker());
          case RSMConstants.SUBCATEGORY3:
              return getObject(scat4.getSubCategory3Moniker());
        }

      case RSMConstants.SUBCATEGORY5:
      RSMSubCategory5 s5 = (RSMSubCategory5)o;
          switch (ptype)
          {
            case -1:
              return null;
            case RSMConstants.GMA:
              return getObject(s5.getGMAMoniker());
            case RSMConstants.DIVISION:
              return getObject(s5.getDivisionMoniker());
            case RSMConstants.SUBDIVISION:
              return getObject(s5.getSubDivisionMoniker());
            case RSMConstants.CATEGORY:
              return getObject(s5.getCategoryMoniker());
            case RSMConstants.SUBCATEGORY1:
                return getObject(s5.getSubCategory1Moniker());
            case RSMConstants.SUBCATEGORY2:
                return getObject(s5.getSubCategory2Moniker());
            case RSMConstants.SUBCATEGORY3:
                return getObject(s5.getSubCategory3Moniker());
            case RSMConstants.SUBCATEGORY4:
                return(getObject(s5.getSubCategory4Moniker()));
          }

      case RSMConstants.PLANOGRAM:
        return null;

      // When a fixture moniker is set, the parent is the sub-fixture; otherwise the product sits
      // directly on its planogram.
      case RSMConstants.PRODUCT:
        RSMProduct p = (RSMProduct) o;
        if ((p.getFixtureMoniker() != null)
            && (p.getFixtureMoniker().length() > 0))
          return getObject(p.getSubFixtureMoniker());
        else
          return getObject(p.getPlanogramMoniker());

      case RSMConstants.CLUSTER_SET:
        return null;

      case RSMConstants.FIXTURE:
        RSMFixture f = (RSMFixture) o;
        return getObject(f.getPlanogramMoniker());

      case RSMConstants.SUBFIXTURE:
        RSMSubFixture sf = (RSMSubFixture) o;
        return getObject(sf.getFixtureMoniker());

      case RSMConstants.ASSIGNMENT:
        RSMAssignment ass = (RSMAssignment) o;
        return getObject(ass.getSectionMoniker());

      case RSMConstants.SEGMENT_SET:
        return null;

      // These plan and print-segment types need the exact expected parent type; any other ptype,
      // including -1, gives null.
      case RSMConstants.PRINT_SEGMENT:
        if (ptype != RSMConstants.SEGMENT_SET)
          return null;

        RSMPrintSegment ps = (RSMPrintSegment) o;
        return getObject(ps.getSegmentSetMoniker());

      case RSMConstants.PLAN_GROUP:
        return null;

      case RSMConstants.PLAN_MASTER:
        if (ptype != RSMConstants.PLAN_GROUP)
          return null;

        RSMPlanMaster pm = (RSMPlanMaster) o;
        return getObject(pm.getPlanGroupMoniker());

      case RSMConstants.PLAN_VERSION:
        if (ptype != RSMConstants.PLAN_MASTER)
          return null;

        RSMPlanVersion pv = (RSMPlanVersion) o;
        return getObject(pv.getPlanMasterMoniker());

      case RSMConstants.ASSORTMENT:
        if (ptype != RSMConstants.PLAN_VERSION)
          return null;

        RSMAssortment as = (RSMAssortment) o;
        return getObject(as.getPlanVersionMoniker());

      default:
        return null;
    }
  }

  public RSMObjectStream getProductStream(RSMProductClass c)
      throws RemoteException {
    return new SearchStreamImpl(m_wrapper.getUserContext(),
        RSMConstants.PRODUCT_SPEC, "", "", "", c, null, null);
  }

  /**
   * Reads the whole product stream into memory at once.
   */
  public Vector getProducts(RSMProductClass c) throws RemoteException {
    RSMObjectStream stream = getProductStream(c);

    if (stream != null)
      return stream.getAllObjects();

    return null;
  }

  /**
   * A plain release drops cached objects and the user context. A full refresh also clears cached
   * PNG streams, reloads security and lookup bindings, and only then tells clients, so they reload
   * against refreshed state.
   */
  public void releaseCache(boolean fullRefresh) throws RemoteException {
    m_wrapper.resetContext();
    JDBCManagerUtils.releaseCache(fullRefresh);

    msg_html = null;

    if (fullRefresh) {
      // remove our cached images...
      ServerCore.getInternalConnection().getSASManager().removeStreamTypes(
          "PNG");

      try {
        ServerCore.getSecurityManager().refresh();
      } catch (Exception e) {
        // Security refresh failures are only logged, and only when a log exists; the refresh still
        // goes on.
        if (ServerCore.getLog() != null)
          ServerCore.getLog().addDebugException(e);
      }

      // refresh the type map's lookup bindings too.
      try {
          ((com.ralnoro.rsm.server.objects.jdbc.TypeMappingImpl)RSMUtils.getTypeMap()).initLookupBindings();
      } catch (Exception e) {
          e.printStackTrace();
      }

      // let simple clients know that we're done.
      m_wrapper.fireServerNotification("flushCache", new Properties());

      System.gc();
    } else {
      if (JDBCManagerUtils.getJDBCDebug())
        System.out.println("NOTE: Performing only a cache release.");
    }
  }

  public Vector getPGMXFields(int nType) throws RemoteException {
    return RSMUtils.getPGMXFields(nType);
  }

  /**
   * Lookup bindings are rebuilt on every call before the map is returned. This assumes the
   * installed map is a TypeMappingImpl.
   */
  public RSMTypeMap getTypeMap() throws RemoteException {
	  com.ralnoro.rsm.server.objects.jdbc.TypeMappingImpl mappings = (com.ralnoro.rsm.server.objects.jdbc.TypeMappingImpl)RSMUtils.getTypeMap();
	  mappings.initLookupBindings();
	  return mappings;
  }

  /**
   * Requires auth level 4. Synchronized so that comparing, writing and reloading the type map
   * cannot interleave between callers. Any failure reaches the client as a RemoteException
   * carrying only the message.
   */
  public synchronized void setTypeMap(RSMTypeMap map)
      throws RemoteException {
    if (!(m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL4)) {
      throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
    } else {
      try {
        // store if a level was enabled/disabled.
        // this is an interesting event for the level changes
        // server notification.
        boolean change = false;

        // determine whether a level changes enabled status
        // we do this by comparing incoming map with the current
        // one.
        HashMap hm = map.getMapHT();

        // figure out if a level has changed enabled or not.
        Set set = map.getMapHT().entrySet();
        Iterator iter = set.iterator();

        Map.Entry me;
        Object key;

        // The enabled comparison has to run before the new map is written and reloaded; afterwards
        // the current map would equal the incoming one and no change could be seen.
        while (iter.hasNext()) {
          me = (Map.Entry) iter.next();
          key = me.getKey();
          RSMTypeMapping mapping = (RSMTypeMapping) me.getValue();
          try {
            // get the mapping for this type that was
            // passed in...
            RSMTypeMapping mapping1 = (RSMTypeMapping) hm.get(key);

            // ...and get the current mapping for this type...
            RSMTypeMapping mapping2 = (RSMTypeMapping) RSMUtils.getTypeMap().getMapHT().get(
                key);

            // ...and if we have a change in enabled
            // status, mark it.
            if (mapping1.isEnabled() != mapping2.isEnabled())
              change = true;

          } catch (Exception ie) {
            // A type missing from the current map fails here and is skipped, so it does not count
            // as a change.
            ie.printStackTrace();
          }
        }

        // write our new map to our file.
        TypeMappingImpl.writeTypeMapXML((TypeMappingImpl) map);

        // reload our type map.
        map = TypeMappingImpl.getTypeMap();
        // The map is reloaded from what was just written, so the in-memory map matches the stored
        // file.
        RSMUtils.setTypeMap(map);

        // release all cached objects, as
        // expected when storing the type map.
        releaseCache(false);

        // The listener manager's suspended flag is saved, the wrapper is unsuspended while
        // levelChanges is fired, and then the saved flag is put back.
        if (change) {
          boolean suspended = ServerCore.getListenerManager().isSuspended();
          m_wrapper.setSuspended(false);

          // propagate the level changes event so that
          // clients learn that levels were changed.
          m_wrapper.fireServerNotification("levelChanges",
	              new Properties());

          m_wrapper.setSuspended(suspended);
        }

        // notify clients that the type map itself was set,
        // not just that levels changed.
        m_wrapper.fireServerNotification("setTypeMap",
            new Properties());

      } catch (Exception e) {
        throw new RemoteException(e.getMessage());
      }
    }
  }

  public RSMObjectStream getSalesFigureStream(RSMObject filter, int sumlevel)
      throws RemoteException {
    // Sales figures need an auth level above 1.
    if (m_wrapper.getAuthLevel() <= 1) {
      throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
    } else {
      return new SalesStreamImpl(m_wrapper.getUserContext(), filter,
          sumlevel);
    }
  }

  public Vector getSalesFigures(RSMObject filter, int sumlevel)
      throws RemoteException {
    if (m_wrapper.getAuthLevel() <= 1) {
      throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
    } else {
      // Builds a new stream and reads every row in one call.
      return (new SalesStreamImpl(m_wrapper.getUserContext(), filter, sumlevel)).getAllObjects();
    }
  }

  public Vector getPOGs(RSMStore store, Timestamp when, int relative)
      throws RemoteException {
    RSMObjectStream os = getPOGStream(store, when, relative);
    if (os == null)
      return null;
    return os.getAllObjects();
  }

  /**
   * With neither store nor time given, all objects of type 8 are streamed. Relative modes 1 to 4
   * go through an assignment stream, mode 5 lists planograms without assignments, and any other
   * mode gives null.
   */
  public RSMObjectStream getPOGStream(RSMStore store, Timestamp when,
      int relative) throws RemoteException {
    if ((store == null) && (when == null))
      return getObjectStream(RSMConstants.PLANOGRAM);

    switch (relative) {
      case 1:
      case 2:
      case 3:
      case 4:
          AssignmentStreamImpl assStream = new AssignmentStreamImpl(
              m_wrapper.getUserContext(), store, when, relative);

          return assStream.getAssociatedPOGStream();

      case 5:
        // planograms without assignments
        Connection c = null;
        try {
          // The dangling list is fully read before the finally block closes the connection, so the
          // returned stream does not depend on it.
          c = JDBCManagerUtils.getConnection();
          Vector pog_list = JDBCManagerUtils.getDanglingPOGs(c);
          return new JDBCStreamImpl(m_wrapper.getUserContext(), pog_list,
              true);
        } catch (Exception e) {
          throw new RemoteException(e.getMessage());
        } finally {
          JDBCManagerUtils.closeConnection(c);
        }
      default:
        // unexpected
        return null;
    }
  }

  public RSMObjectStream getAssociatedSections(RSMObjectStream assStream)
      throws RemoteException {
    // only assignment streams have associated sections.
    if (assStream instanceof AssignmentStreamImpl) {
      AssignmentStreamImpl castAss = (AssignmentStreamImpl) assStream;
      return castAss.getAssociatedSectionStream();
    }

    return null;
  }

  // A utility method to determine the SAS type of
  // a given column in a result set.
  public static int getSASTypeOfResultSetColumn(ResultSet rs,
      int colIdx)
  {
    int sasType = 0;

    try {
      ResultSetMetaData md = rs.getMetaData();
      int sqlType = md.getColumnType(colIdx);
      int scale = md.getScale(colIdx);

      switch (sqlType) {
        case -5: // BIGINT
        case 4: // INTEGER
          sasType = 3;
          break;

        case 2: // NUMERIC
        case 3: // DECIMAL
        case 7: // REAL
        case 8: // DOUBLE
          Connection c = JDBCManagerUtils.getConnection();

          int dbType = JDBCManagerUtils.getDataProvider(c);
          JDBCManagerUtils.closeConnection(c);

          // for this provider, a numeric column without
          // a scale is treated as an integer.
          sasType = 2;

          // For provider 3 only, a NUMERIC or DECIMAL column with scale 0 becomes 3 instead of 2.
          if (dbType == 3)
            sasType = scale > 0 ? 2 : 3;

        break;

        case 91: // DATE
        case 92: // TIME
        case 93: // TIMESTAMP
        sasType = 4;
        break;

        default:
          // long character columns become big strings.
          if (md.getColumnDisplaySize(colIdx) > 80) {
            sasType = 5;
          } else
            sasType = 1;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return sasType;
  }

  public Vector getPossibleProperties(int type) throws RemoteException {
	RSMTypeMapping mapping=RSMUtils.getTypeMap().getTypeMapping(type);
	return getPossibleProperties(mapping);
  }
    
    /**
     * Returns the column properties of the tables behind the given
     * type mapping, including the merchandising, master, location
     * and roll-up tables that apply to its type.
     */
    public Vector getPossibleProperties(RSMTypeMapping mapping) throws RemoteException {
        Vector v = new Vector();  
        Connection c = null;
        try {
        	
            int type = mapping.getTypeCode();
            c = JDBCManagerUtils.getConnection();
            String mtable1 = mapping.getTable();
            String mtable2 = mapping.getMasterTable();
            
            String table1 = JDBCManagerUtils.getTableSpec(c, mtable1);
            String table2 = null;
            if(mtable2 != null && mtable2.trim().length() > 0) {
                table2 = JDBCManagerUtils.getTableSpec(c, mtable2);
            }

            String sql = "select * from " + table1 + " where (1=2)";
            if(JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
            }
            Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = null;
            try {
                rs = stmt.executeQuery(sql);
            } catch(Exception e) {
                // only a missing lv7finc table falls back to lv1finc
                if(table1.indexOf("lv7finc") == -1) {
                    throw new RemoteException("Table " + table1.toUpperCase() + " is unavailable.");
                } else {
                    table2 = JDBCManagerUtils.getTableSpec(c,"lv1finc");
                    mtable2 = "lv1finc";
                }
            }
            
            ResultSetMetaData md = null;
            int size = 0;
            if(rs != null) {
                md = rs.getMetaData();
                size = md.getColumnCount();
	            for(int i=0; i<size; i++) {                                
	                String var = md.getColumnName(i+1);
	                var=var.toLowerCase();                
	                int sasType = getSASTypeOfResultSetColumn(rs, i+1);                
	                ObjectPropertyImpl p = new ObjectPropertyImpl(mtable1.toLowerCase(), var, var, sasType, mapping.getTypeName());
	                v.add(p);
	            }
	            rs.close();
	            stmt.close();
            }
            
            /*
             * Don't do this if table1 & table2 are the same. 
             */            
            if(table2 != null && !table1.equalsIgnoreCase(table2)) {
                sql = "select * from " + table2 + " where (1=2)";
                if(JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
                }
                try {
                	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                	rs = stmt.executeQuery(sql);
                } catch(Exception e) {
                    throw new RemoteException("Table " + table2.toUpperCase() + " is unavailable.");                    
                }
                                
            	md = rs.getMetaData();
                size = md.getColumnCount();
                for(int i=0; i<size; i++) {
                    String var = md.getColumnName(i+1);
                    var=var.toLowerCase();
                    int sasType = getSASTypeOfResultSetColumn(rs, i+1);
                    ObjectPropertyImpl p = new ObjectPropertyImpl(mtable2.toLowerCase(), var, var, sasType, mapping.getTypeName());
                    v.add(p);
                }
                rs.close();
                stmt.close();
            }
            
            /*
             * Test for merch methods as well...
             */
            if(type==RSMConstants.PRODUCT || type==RSMConstants.PRODUCT_SPEC || type==RSMConstants.SUBASSORT_MEMBER || type==RSMConstants.PRODUCT_ASSIGNMENT) {
                table2 = "lv10merch";
                table2 = JDBCManagerUtils.getTableSpec(c, table2);
                sql = "select * from " + table2 + " where (1=2)";
                if(JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
                }
                try {
                	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                	rs = stmt.executeQuery(sql);
                } catch(Exception e) {
                    throw new RemoteException("Table " + table2.toUpperCase() + " is unavailable.");                    
                }
                md = rs.getMetaData();
                size = md.getColumnCount();
                for(int i=0; i<size; i++) {
                    String var = md.getColumnName(i+1);
                    var=var.toLowerCase();
                    int sasType = getSASTypeOfResultSetColumn(rs, i+1);
                    ObjectPropertyImpl p = new ObjectPropertyImpl("lv10merch", var, var, sasType, mapping.getTypeName());
                    v.add(p);
                }
                rs.close();
                stmt.close();
            }
            
            if(type==RSMConstants.PRODUCT_ASSIGNMENT) {
                table2 = "lv10mast";
                table2 = JDBCManagerUtils.getTableSpec(c, table2);
                sql = "select * from " + table2 + " where (1=2)";
                if(JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
                }
                try {
                	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                	rs = stmt.executeQuery(sql);
                } catch(Exception e) {
                    throw new RemoteException("Table " + table2.toUpperCase() + " is unavailable.");                    
                }
         
                md = rs.getMetaData();
                size = md.getColumnCount();
                for(int i=0; i<size; i++) {
                    String var = md.getColumnName(i+1);
                    var=var.toLowerCase();
                    int sasType = getSASTypeOfResultSetColumn(rs, i+1);
                    ObjectPropertyImpl p = new ObjectPropertyImpl("lv10mast", var, var, sasType, mapping.getTypeName());
                    v.add(p);
                }
                rs.close();
                stmt.close();
            }
            
            if(type==RSMConstants.PRODUCT_ASSIGNMENT) {
                                
                table2 = "lv4loc";
                table2 = JDBCManagerUtils.getTableSpec(c, table2);
                sql = "select * from " + table2 + " where (1=2)";
                if(JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
                }
                try {
                	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                	rs = stmt.executeQuery(sql);
                } catch(Exception e) {
                    throw new RemoteException("Table " + table2.toUpperCase() + " is unavailable.");                    
                }
         
                md = rs.getMetaData();
                size = md.getColumnCount();
                for(int i=0; i<size; i++) {
                    String var = md.getColumnName(i+1);
                    var=var.toLowerCase();
                    int sasType = getSASTypeOfResultSetColumn(rs, i+1);
                    ObjectPropertyImpl p = new ObjectPropertyImpl("lv4loc", var, var, sasType, mapping.getTypeName());
                    v.add(p);
                }
                rs.close();
                stmt.close();
            }
            
            if(type==RSMConstants.PRODUCT_ASSIGNMENT) {
                
                table2 = "lv4mast";
                table2 = JDBCManagerUtils.getTableSpec(c, table2);
                sql = "select * from " + table2 + " where (1=2)";
                if(JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
                }
                try {
                	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                	rs = stmt.executeQuery(sql);
                } catch(Exception e) {
                    throw new RemoteException("Table " + table2.toUpperCase() + " is unavailable.");                    
                }
         
                md = rs.getMetaData();
                size = md.getColumnCount();
                for(int i=0; i<size; i++) {
                    String var = md.getColumnName(i+1);
                    var=var.toLowerCase();
                    int sasType = getSASTypeOfResultSetColumn(rs, i+1);
                    ObjectPropertyImpl p = new ObjectPropertyImpl("lv4mast", var, var, sasType, mapping.getTypeName());
                    v.add(p);
                }
                rs.close();
                stmt.close();
            }
                      		            		            	            	            
            table2 = JDBCManagerUtils.getRollTable(type);
            if(table2 != null) {
            	String roll_table = table2; // keeps the unqualified table name for the properties
                table2 = JDBCManagerUtils.getTableSpec(c, table2);
                sql = "select * from " + table2 + " where (1=2)";
                if(JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("getPossibleProperties() SQL - " + sql);
                }
                try {
                	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                	rs = stmt.executeQuery(sql);
                } catch(Exception e) {
                    throw new RemoteException("Table " + table2.toUpperCase() + " is unavailable.");                    
                }
         
                md = rs.getMetaData();
                size = md.getColumnCount();
                for(int i=0; i<size; i++) {
                    String var = md.getColumnName(i+1);
                    var=var.toLowerCase();
                    int sasType = getSASTypeOfResultSetColumn(rs, i+1);
                    ObjectPropertyImpl p = new ObjectPropertyImpl(roll_table, var, var, sasType, mapping.getTypeName());                    
                    p.setReadOnly(true);
                    p.setSearchable(false);
                    p.setRequired(false);
                    v.add(p);
                }
                rs.close();
                stmt.close();
            }
                        
            Collections.sort(v);
            TypeMappingImpl.setColumnAttributes(c, v);
            return v;            
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
    }
    
    /**
     * Returns the sales periods listed in the lv1finc table.
     */
    public Vector getSalesPeriods() throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        Connection c = null;
        Vector periods = new Vector();
        try {
            c = JDBCManagerUtils.getConnection();
            String table = JDBCManagerUtils.getTableSpec(c, "lv1finc");
            String sql = "select period,cycle from " + table;
            if(JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getSalesPeriods() SQL - " + sql);
            }
            Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()) {
                int period = rs.getInt("period");
                int cycle = rs.getInt("cycle");
                RSMSalesPeriod p = JDBCManagerUtils.getSalesPeriod(c, period, cycle);
                periods.add(p);
            }
            rs.close();
            stmt.close();
            return periods;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
    }
    
    /**
     * Returns a RSMObjectStream instance holding non-instanced data in a
     * summary form. 
     */
    public RSMObjectStream getSummaryStream(RSMObject filter, int sumlevel) throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        SummaryStreamImpl ss = new SummaryStreamImpl(m_wrapper.getUserContext(), filter, sumlevel);
        return ss;
    }
    
    /**
     * Returns summary objects of the fingerprint defined by the RSMTypeObject specified in
     * the 'filter' parameter.
     */
    public Vector getSummaries(RSMObject filter, int sumlevel) throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        RSMObjectStream os = getSummaryStream(filter, sumlevel);
        return os.getAllObjects();
    }
    
    public Vector getMerchMethodTypes() throws RemoteException {
        Vector v = new Vector();
        Connection c = null;
        Statement s = null;
        try {
            c = JDBCManagerUtils.getConnection();
            String tableName = JDBCManagerUtils.getTableSpec(c, "merch_lkup");
            String qry = "select merch_id, merch_name from " + tableName;
            if(JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getMerchMethodTypes() SQL - " + qry);
            }
            s = c.createStatement();
            ResultSet rs = s.executeQuery(qry);
            while(rs.next()) {
                v.add(new MerchandisingMethodTypeImpl(rs));
            }
        } catch (Exception e) {
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if(s != null) {
                try {
                    s.close();
                } catch(Exception e) {
                }
            }
            if(c != null) {
                JDBCManagerUtils.closeConnection(c);
            }
        }
        return v;
    }
    
	public Vector getMerchMethods(RSMProductSpec spec) throws RemoteException {
        Connection c = null;
        Statement s = null;
        try {
            c = JDBCManagerUtils.getConnection();
            Vector v = null;
            if(spec != null) {
                v = JDBCManagerUtils.getMerchMethods(c, spec.getMoniker());
            }
            return v;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if(s != null) {
                try {
                    s.close();
                } catch(Exception e) {
                }
            }
            if(c != null) {
                JDBCManagerUtils.closeConnection(c);
            }
        }
	}
    
	public Vector getMerchMethods(long[] lv10MerchIds) throws RemoteException {
	    Connection c = null;
	    try {
	        c = JDBCManagerUtils.getConnection();
	        return JDBCManagerUtils.getMerchMethods(c, lv10MerchIds);
	    } catch (Exception e) {
	        throw new RemoteException(e.getMessage(), e);
	    } finally {
	        if(c != null) {
	            JDBCManagerUtils.closeConnection(c);
	        }
	    }
	}
    
    public Vector getPOGs(String versionGroup) throws RemoteException {
        Connection c = null;
        try {
            c = JDBCManagerUtils.getConnection();
            Vector id_list = new Vector();
            String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
            
            Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            
            // escape single quotes for the SQL literal
            versionGroup=versionGroup.replaceAll("'","''");
            
            String sql = "select lv7loc_id,group_master_id from " + lv7loc;            
            sql+=" where lv7loc_userid='"+versionGroup+"'";
            if(JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getPOGs() SQL - " + sql);
            }
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()) {
                String moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, rs.getString(1));
                id_list.add(moniker);
            }
            
            rs.close();
            stmt.close();
            
	        JDBCStreamImpl s = new JDBCStreamImpl(m_wrapper.getUserContext(), id_list, true);
	        return s.getAllObjects();
        } catch (Exception e) {
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if(c != null) {
                JDBCManagerUtils.closeConnection(c);
            }                
        }	    
    }
    
    /**
     * Returns a stream of the components of type 10 or 9 whose planograms are
     * live at the given time at the filter location.
     */
    public RSMObjectStream getFixtureStream(RSMLocationObject filter, Timestamp when, int type) throws RemoteException {
        if(when == null) {
            when = new Timestamp(System.currentTimeMillis());
        }
    	if(type != RSMConstants.SUBFIXTURE && type != RSMConstants.FIXTURE) {
    	    throw new RemoteException("Invalid component type specified.");
    	}
        if(filter == null || filter.getType() > 8) {
            throw new RemoteException("A live location must be specified.");
        }
    		
        Connection c = null;
    	try {
        	c = JDBCManagerUtils.getConnection();
            Vector id_list = new Vector();
            
            RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(type);
            String typeloc = JDBCManagerUtils.getTableSpec(c, mapping.getTable());
            String pogmaster = JDBCManagerUtils.getTableSpec(c, "pogmaster");
            String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
            
            String filter_var = JDBCManagerUtils.getObjVariable(filter.getType());
            BaseImpl bo = (BaseImpl)filter;
    		
            String sql = "select " + JDBCManagerUtils.getObjVariable(type) + ",pog_actual_start,pog_end_date ";
            sql += " from " + pogmaster + " pogmaster," + lv7loc + " lv7loc";
            if(type!=RSMConstants.PLANOGRAM) {
                sql += "," + typeloc + " " + mapping.getTable();    			
            }
            sql += " where pogmaster.pog_model_id=" + mapping.getTable() + ".lv7loc_id and ";
            sql += " pogmaster.live_lv7loc_id=lv7loc.lv7loc_id ";
            sql += " and lv7loc." + filter_var + "=" + bo.getKey() + " ";
            
            if(JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getFixtureStream() SQL - " + sql);
            }
            Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()) {
                String moniker = JDBCManagerUtils.makeMoniker(type, rs.getString(1));
                Timestamp start = rs.getTimestamp("pog_actual_start");
                Timestamp end = rs.getTimestamp("pog_end_date");
                
                boolean include = false;
                if(start != null && start.before(when)) {
                    if(end == null || end.after(when)) {
                        include = true;
                    }
                }
                
                if(include) {
                    id_list.add(moniker);
                }
            }
            
            rs.close();
            stmt.close();
                
            JDBCStreamImpl s = new JDBCStreamImpl(m_wrapper.getUserContext(), id_list, true);            
            return s;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage(), e);
        } finally {
            if(c != null) {
                JDBCManagerUtils.closeConnection(c);
            }                
        }
    }
    
    public Vector getFixtures(RSMLocationObject filter, Timestamp when, int type) throws RemoteException {
        RSMObjectStream os = getFixtureStream(filter, when, type);
        if(os == null) {
            return null;
        }
        return os.getAllObjects();
    }
    
    public Vector getSections(RSMSectionMaster sectmaster) throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        Connection c = null;
        try {
            c = JDBCManagerUtils.getConnection();
            Vector instances = JDBCManagerUtils.getSectionInstances(m_wrapper.getUserContext(), c, sectmaster);
            return instances;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }        
    }
    
	public RSMObject getFreshObject(int oType) throws RemoteException {
	    switch(oType) {
	    case RSMConstants.PLANOGRAM:
	        return new PlanogramImpl();
	    case RSMConstants.PRODUCT:
	        return new ProductImpl();
	    default: 
	        throw new RemoteException("Unknown object type requested");
	    }
	}
    
	/**
	 * @see RSMObjectManager#getProfile(String)
	 */
	public RSMObject getProfile(String moniker) throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        Connection c = null;
        try {
            c = JDBCManagerUtils.getConnection();
            return JDBCManagerUtils.getProfileByMoniker(m_wrapper.getUserContext(), c, moniker);
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
	}

	/**
	 * @see RSMObjectManager#getProfileStream()
	 */
	public RSMObjectStream getProfileStream() throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        
        JDBCStreamImpl impl = new JDBCStreamImpl(m_wrapper.getUserContext(),RSMConstants.PROFILE);

        return impl;
	}
    
    public Vector getObjectivesForProfile(String moniker) throws RemoteException {
        Connection c = null;
        try {
            c = JDBCManagerUtils.getConnection();
            Vector ojs = JDBCManagerUtils.getObjectivesForProfile(c, moniker);
            return ojs;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }        
    }
    
    public Vector getAllObjectives() throws RemoteException {
    	Connection c = null;
    	try {
    		c = JDBCManagerUtils.getConnection();
    		Vector ojs = JDBCManagerUtils.getAllObjectives(c);
    		return ojs;
    	} catch (Exception e) {
    		throw new RemoteException(e.getMessage());
    	} finally {
    		JDBCManagerUtils.closeConnection(c);
    	}        
    }

	/**
	 * @see RSMObjectManager#getKPIProfileStream()
	 */
	public RSMObjectStream getKPIProfileStream() throws RemoteException {
        if(m_wrapper.getAuthLevel()<=1) {
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
        }
        
        JDBCStreamImpl impl = new JDBCStreamImpl(m_wrapper.getUserContext(),RSMConstants.KPI_PROFILE);
        return impl;        
	}
    
    /**
     * Returns a vector of KPI profile items, if any, based on the profile's default moniker
     * passed into this method.
     */
    public Vector getKPIProfileItems(String moniker) throws RemoteException {
        Connection c = null;
        try {
            c = JDBCManagerUtils.getConnection();
            Vector ojs = JDBCManagerUtils.getKPIProfileItems(c, moniker);
            return ojs;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
    }

	/**
	 * @see com.ralnoro.rsm.rmi.objects.RSMObjectManager#deletePOGItems(String, int)
	 */
	public int deletePOGItems(String moniker, int objType) throws RemoteException {
		Connection c = null;
		
		long id = Long.parseLong(JDBCManagerUtils.getMonikerId(moniker));
		
		try {
			c = JDBCManagerUtils.getConnection();
			String tableName = JDBCManagerUtils.getLocTable(c, objType);
			Statement s = c.createStatement();
			String delStmt = "delete from " + tableName + " where lv7loc_id = " + id;
			if(JDBCManagerUtils.getJDBCDebug()) {
				ServerCore.getServerLog().addDebugNote("deletePOGItems() SQL - " + delStmt);
			}
			return s.executeUpdate(delStmt);			
		} catch (Exception se) {
			throw new RemoteException(se.getMessage(), se);
		} finally {
			if(c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		
	}
	/**
	 * Deletes composite pegs associated with a given composite logical location moniker
	 * @param moniker The moniker of the logical location
	 * @return The count of locations deleted
	 * @throws RemoteException If it cannot complete the write for any reason
	 */
	public int deletePegsFromComposite(String moniker) throws RemoteException {
		Connection c = null;
		// The moniker is parsed before the try, so a non-numeric id escapes as
		// NumberFormatException instead of RemoteException.
		long id = Long.parseLong(JDBCManagerUtils.getMonikerId(moniker));
		try {
			// Get a connection.
			c = JDBCManagerUtils.getConnection();
			Statement s = c.createStatement();
			// Only locations under this lv7loc whose master phys_type is 4, 6 or 12 are deleted.
			// Other locations on the composite are left in place.
			String delStmt = "DELETE FROM maxdata.lv9loc\n" + "  WHERE lv9loc_id IN (SELECT l9.lv9loc_id\n"
					+ "                        FROM maxdata.lv9loc l9\n" + "                        JOIN maxdata.lv9mast m9 ON l9.lv9mast_id = m9.lv9mast_id\n"
					+ "                       WHERE m9.phys_type IN (4,6,12) AND l9.lv7loc_id = " + id + "\n"
					+

					"                     )\n";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("deletePegsFromComposite() SQL - " + delStmt);
			return s.executeUpdate(delStmt);
		} catch (Exception se) {
			throw new RemoteException(se.getMessage(), se);
		} finally {
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
	}
	/**
	 * Retrieves all the objects that comprise a profile definition
	 * @param moniker The profile moniker to use to get the data.
	 * @return A vector of objects that associated with the profile.
	 */
	public java.util.Vector getParametersForProfile(java.lang.String moniker) throws RemoteException {
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			Vector ojs = JDBCManagerUtils.getParametersForProfile(c, moniker);
			// Load the objects and return them to the caller.
			return ojs;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}
	public long writeScoreCard(RSMScoreCard scorecard) throws java.lang.Exception {
		long stime = System.currentTimeMillis();
		if (JDBCManagerUtils.getJDBCDebug()) {
			System.out.println("NOTE: Start of scorecard write.");
			ServerCore.getServerLog().addDebugNote("Start of scorecard write.");
		}
		// Check security
		int auth_level = m_wrapper.getAuthLevel();
		// Only auth levels above 2 may write scorecards.
		if (auth_level <= 2)
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		int result = -1;
		int result2 = -1;
		int result3 = -1;
		int result4 = -1;
		// One id is generated per call, and the header row, every item row and the final update
		// all share it.
		long scorecard_id = JDBCManagerUtils.generateUniqueKey(1105, 0, new Properties(), 1L, false);
		Connection c = null;
		try {
			// Get the connection and the table
			c = JDBCManagerUtils.getConnection();
			String tableName = JDBCManagerUtils.getTableSpec(c, "GA_Scorecard");
			String stmt;
			PreparedStatement s;
			// replaceAll strips every occurrence of "pr_", not only a leading one, so "pr_42"
			// becomes "42".
			String profileId = scorecard.getMoniker().replaceAll("pr_", "");
			String strScore = scorecard.getScore();
			// An empty score counts as zero. Text that does not parse as a number throws inside
			// the try and is rethrown as RemoteException.
			if (strScore.length() == 0)
				strScore = "0";
			Double dScore = new Double(strScore);
			// Math.round rounds halves upward, so a score of "12.5" is stored as 13 and "-12.5" as
			// -12. The same rounded value goes into best_score_pog and, on the auto_Results path,
			// into score.
			int roundedScore = new Long(java.lang.Math.round(dScore.doubleValue())).intValue();
			stmt = "insert into " + tableName + " (scorecard_id,auto_results_id,profile_id,profile_name,profile_desc,best_score_pog,status_id,auto_failure_id,error_message)" + " values "
					+ "(?,?,?,?,?,?,?,?,?)";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("writeScoreCard() SQL - " + stmt);
			s = c.prepareStatement(stmt);
			s.setLong(1, scorecard_id);
			s.setObject(2, scorecard.getAuto_results_id());
			s.setString(3, profileId);
			s.setString(4, scorecard.getName());
			s.setString(5, scorecard.getDescription());
			s.setInt(6, roundedScore);
			s.setObject(7, scorecard.getStatusID());
			s.setObject(8, scorecard.getAutoFailureID());
			// String.valueOf turns a null error message into the text "null" rather than SQL NULL.
			s.setString(9, String.valueOf(scorecard.getErrorMessage()));
			result = s.executeUpdate();
			s.close();
			// for the profile parameters
			tableName = JDBCManagerUtils.getTableSpec(c, "SC_Constraint_Item");
			// One prepared statement is reused for every profile parameter, with all four values
			// rebound on each pass.
			stmt = "insert into " + tableName + " (scorecard_id,profile_id,constraint_id,value)" + " values " + "(?,?,?,?)";
			s = c.prepareStatement(stmt);
			Vector pps = scorecard.getProfile_parameters();
			if (pps != null)
				for (int i = 0; i < pps.size(); i++) {
					RSMProfileParameter pp = (RSMProfileParameter) pps.get(i);
					if (JDBCManagerUtils.getJDBCDebug())
						ServerCore.getServerLog().addDebugNote("writeScoreCard() SQL - " + stmt);
					s.setLong(1, scorecard_id);
					s.setString(2, profileId);
					s.setString(3, pp.getConstraint_moniker().replaceAll("pp_", ""));
					s.setObject(4, pp.getValue());
					result2 = s.executeUpdate();
					if (result2 > result)
						result = result2;
				}
			s.close();
			// for the scored objectives
			tableName = JDBCManagerUtils.getTableSpec(c, "SC_Objective_Item");
			// step_no is always 1 and optional is always 0 for these rows.
			stmt = "insert into " + tableName + " (scorecard_id,profile_id,step_no,objective_id,weight,obj_threshold,score_absolute,obj_tab_sequence,optional)" + " values "
					+ "(?,?,1,?,?,?,?,?,0)";
			s = c.prepareStatement(stmt);
			Vector sos = scorecard.getScored_objectives();
			if (sos != null)
				for (int i = 0; i < sos.size(); i++) {
					RSMScoredObjective so = (RSMScoredObjective) sos.get(i);
					strScore = so.getScore();
					// An empty objective score is stored as "0.0". Scores outside plus or minus
					// 9999999.0 are clamped to that bound, so "12345678.9" is written as
					// "9999999.0". Values inside the range keep their original text.
					if (strScore.length() == 0)
						strScore = "0.0";
					double score = new Double(strScore);
					if (score > 9999999.0)
						strScore = "9999999.0";
					else if (score < -9999999.0)
						strScore = "-9999999.0";
					if (JDBCManagerUtils.getJDBCDebug())
						ServerCore.getServerLog().addDebugNote("writeScoreCard() SQL - " + stmt);
					s.setLong(1, scorecard_id);
					s.setString(2, profileId);
					s.setString(3, so.getObjective_id().replaceAll("oj_", ""));
					s.setObject(4, so.getWeight());
					s.setObject(5, so.getThreshold());
					s.setString(6, strScore);
					s.setObject(7, so.getTab_sequence());
					result3 = s.executeUpdate();
					if (result3 > result)
						result = result3;
				}
			s.close();
			// Determine if we write the score back to the results or write it back to the lv7loc
			boolean bModeling = false;
			String strlv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			stmt = "select record_type from " + strlv7loc + " where lv7loc_id = ?";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("writeScoreCard() SQL - " + stmt);
			s = c.prepareStatement(stmt);
			s.setObject(1, scorecard.getComposite_id());
			ResultSet rs = s.executeQuery();
			if (rs.next())
				if (rs.getString(1).equalsIgnoreCase("D"))
					bModeling = true;
			rs.close();
			s.close();
			// In modeling mode only the two ids are written to lv7loc, and the rounded score is
			// not stored there. Otherwise the rounded score and the new scorecard id go onto the
			// auto_Results row.
			if (bModeling) { // write the results back into the logical pog now
				tableName = JDBCManagerUtils.getTableSpec(c, "lv7loc");
				stmt = "update " + tableName + " set auto_results_id=?," + " scorecard_id=?" + " where lv7loc_id=?";
				s = c.prepareStatement(stmt);
				s.setObject(1, scorecard.getAuto_results_id());
				s.setLong(2, scorecard_id);
				s.setObject(3, scorecard.getComposite_id());
			} else { // write the results into the auto results table as normal
				tableName = JDBCManagerUtils.getTableSpec(c, "auto_Results");
				stmt = "update " + tableName + " set score_id=?," + "score=?" + " where Auto_results_id=?";
				s = c.prepareStatement(stmt);
				s.setLong(1, scorecard_id);
				s.setInt(2, roundedScore);
				s.setObject(3, scorecard.getAuto_results_id());
			}
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("writeScoreCard() SQL - " + stmt);
			result4 = s.executeUpdate();
			if (result4 > result)
				result = result4;
			s.close();
			// drop the cached scenario so that its new score_id is read from the database
			if (!bModeling)
				JDBCManagerUtils.setCachedObject(JDBCManagerUtils.makeMoniker(RSMConstants.AUTO_RESULT, scorecard.getAuto_results_id()), null);
		} catch (Exception se) {
			se.printStackTrace();
			throw new RemoteException(se.getMessage(), se);
		} finally {
			// Close the database pointer and release it.
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		// Log the elapsed time.
		long etime = System.currentTimeMillis();
		if (JDBCManagerUtils.getJDBCDebug()) {
			System.out.println("NOTE: Scorecard write time - " + (etime - stime));
			ServerCore.getServerLog().addDebugNote("Scorecard write time - " + (etime - stime));
		}
		// The result is the largest update count from any single statement, not a total. For
		// example, a header insert of 1, three parameter inserts of 1 each and a final update of 0
		// return 1.
		return result;
	}
	/**
	 * Retrieves the persistence manager for the user
	 * @return The persistence manager object
	 */
	public PersistenceManager getPersistenceManager() throws RemoteException {
		// Created on first use and then reused for the lifetime of this manager.
		if (m_persistenceMgr == null)
			m_persistenceMgr = new PersistenceManagerImpl(m_wrapper, this);
		return m_persistenceMgr;
	}
	/**
	 * Validates passed connection settings
	 * @return true if settings are valid, otherwise false
	 */
	public boolean validateSettings(java.util.Properties settings) throws RemoteException {
		// Only auth level exactly 4 may test connection settings.
		if (m_wrapper.getAuthLevel() != RSMConstants.AUTH_LEVEL4) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		try {
			return JDBCManagerUtils.verifyConnection(settings);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}
	public long getUserKey() throws java.rmi.RemoteException {
		try {
			return m_wrapper.getUserContext().getUserKey();
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}
	public Properties getUserPreferences() throws RemoteException {
		return JDBCManagerUtils.getUserPreferences(m_wrapper.getUserContext(), false);
	}
	public String getUserPreference(RSMUserContext user, String pref, String defValue) throws RemoteException {
		// This overload reads preferences for the given user rather than for the wrapped session
		// user.
		return JDBCManagerUtils.getUserPreferences(user).getProperty(pref, defValue);
	}
	public String getUserPreference(String pref, String defValue) throws RemoteException {
		// Preferences already cached on the user context are used first. The server is asked only
		// when none are cached.
		Properties userPrefs = m_wrapper.getUserContext().getUserPrefs();
		if (userPrefs == null)
			userPrefs = getUserPreferences(); // Only get the preferences from the server if we truly have to.
		return userPrefs.getProperty(pref, defValue);
	}
	/**
	 * Returns a database writer instance for this server.
	 */
	public DBWriter getDBWriter() throws RemoteException {
		// Each call returns a new writer bound to this manager.
		DBWriter dbw = new DBWriterImpl();
		dbw.setObjectManager(this);
		return dbw;
	}
	/**
	 * Retrieves a stream of fixture objects for a selected planogram
	 * @return a pointer to a stream object
	 */
	public RSMObjectStream getPOGFixtureStream(RSMPlanogram pog) throws RemoteException {
		return new JDBCStreamImpl(m_wrapper.getUserContext(), pog, 9);
	}
	/**
	 * Retrieves a list of fixture objects for a selected planogram
	 * @param pog - The planogram of interest
	 * @return a vector of objects to use
	 */
	public Vector getPOGFixtures(RSMPlanogram pog) throws RemoteException {
		// getAllObjects loads the whole stream into memory at once.
		RSMObjectStream stream = getPOGFixtureStream(pog);
		return stream.getAllObjects();
	}
	/**
	 * Retrieves a stream of subfixture objects for a selected planogram
	 * @return a pointer to a stream object
	 */
	public RSMObjectStream getPOGSubFixtureStream(RSMPlanogram pog) throws RemoteException {
		return new JDBCStreamImpl(m_wrapper.getUserContext(), pog, 10);
	}
	/**
	 * Retrieves all the subfixtures for a given planogram
	 * @param pog - The planogram of interest
	 * @return a vector of objects to use
	 */
	public Vector getPOGSubFixtures(RSMPlanogram pog) throws RemoteException {
		RSMObjectStream stream = getPOGSubFixtureStream(pog);
		return stream.getAllObjects();
	}
	public RSMProductSpec getProductSpec(String upc, String oc, int merch_lkup) throws RemoteException {
		// Security Check
		if (m_wrapper.getAuthLevel() <= 1)
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		// Formulate search string
		String where = null;
		// Single quotes are doubled before the value is embedded in the filter text. A blank upc
		// matches rows whose upc is empty or null.
		String upcFixed = upc.replaceAll("'", "''").trim();
		if (upcFixed.length() > 0) {
			where = "@upc='" + upcFixed + "'";
		} else {
			where = "(@upc='' or @upc is null)";
		}
		where += " and ";
		String ocFixed = oc.replaceAll("'", "''").trim();
		if (ocFixed.length() > 0) {
			where += "@ordercode='" + ocFixed + "'";
		} else {
			where += "(@ordercode='' or @ordercode is null)";
		}
		// Passing -1 for merch_lkup leaves merch_lkup out of the filter.
		if (merch_lkup != -1) {
			where += " and ";
			where += "@merch_lkup=" + merch_lkup;
		}
		// Get the vector of product specs; the first match is returned
		Vector v = getObjects(RSMConstants.PRODUCT_SPEC, where, null);
		// Returns null when nothing matches. When several specs match, only the first is returned.
		if (v == null || v.size() == 0)
			return null;
		return (RSMProductSpec) (v.get(0));
	}
	/**
	 * Use a userid lookup to retrieve the fixture spec for it.
	 * @return the fixture spec for the item
	 */
	public RSMFixtureSpec getFixtureSpecByUserid(String userid) throws RemoteException {
		Connection c = null;
		ResultSet spc = null;
		Statement s = null;
		try {
			// Get a connection and the table for the type.
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getMasterTable(c, RSMConstants.FIXTURE_SPEC);
			s = c.createStatement();
			String sql = "select lv8mast_id from " + table;
			// Add the where clause for the userid match
			sql = sql + " where lv8mast_userid='" + String.valueOf(userid).replaceAll("'", "''") + "'";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getFixtureSpecByUserid() SQL - " + sql);
			spc = s.executeQuery(sql);
			// Only the first matching row is used, and null is returned when none match.
			if (spc.next()) {
				RSMFixtureSpec rsp = (RSMFixtureSpec) CommonObjectLoader.getObject(m_wrapper.getUserContext(), c, JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE_SPEC, spc.getString(1)));
				return rsp;
			}
			return null;
		} catch (Exception se) {
			throw new RemoteException(se.getMessage(), se);
		} finally {
			// Failures while closing are swallowed so that they do not hide the result or the
			// original exception.
			try {
				// Close the database pointer and release it.
				if (c != null)
					JDBCManagerUtils.closeConnection(c);
				if (s != null)
					s.close();
				if (spc != null)
					spc.close();
			} catch (Exception ignore) {
			}
		}
	}
	/**
	 * Use a userid lookup to retrieve the subfixture spec for it.
	 * @return the subfixture spec for the item
	 */
	public RSMSubFixtureSpec getSubFixtureSpecByUserid(String userid) throws RemoteException {
		Connection c = null;
		ResultSet spc = null;
		Statement s = null;
		try {
			// Get a connection and the table for the type.
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getMasterTable(c, RSMConstants.SUBFIXTURE_SPEC);
			s = c.createStatement();
			String sql = "select lv9mast_id from " + table;
			// Add the where clause for the userid match
			sql = sql + " where lv9mast_userid='" + String.valueOf(userid).replaceAll("'", "''") + "'";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getSubFixtureSpecByUserid() SQL - " + sql);
			spc = s.executeQuery(sql);
			if (spc.next()) {
				RSMSubFixtureSpec rsp = (RSMSubFixtureSpec) CommonObjectLoader.getObject(m_wrapper.getUserContext(), c, JDBCManagerUtils.makeMoniker(RSMConstants.SUBFIXTURE_SPEC, spc.getString(1)));
				return rsp;
			}
			return null;
		} catch (Exception se) {
			throw new RemoteException(se.getMessage(), se);
		} finally {
			try {
				// Close the database pointer and release it.
				if (c != null)
					JDBCManagerUtils.closeConnection(c);
				if (s != null)
					s.close();
				if (spc != null)
					spc.close();
			} catch (Exception ignore) {
			}
		}
	}
	/**
	 * Method to convert a userid to a moniker
	 * @param type The type of object to get the moniker for
	 * @param userid The user id for the object
	 * @param parentMoniker The parent moniker of the object (if not a top level object)
	 * @return A moniker with any applicable part names for part of the whole object
	 * @throws RemoteException If the object cannot be read for any reason or no match found
	 */
	public String getMonikerByUserId(int type, String userid, String parentMoniker) throws RemoteException {
		return JDBCManagerUtils.getMonikerByUserId(userid, type, parentMoniker);
	}
	/**
	 * Use a userid lookup to retrieve the district for it.
	 * @return the district for the item
	 */
	public RSMDistrict getDistrictByUserid(String userid) throws RemoteException {
		Connection c = null;
		try {
			// Get a connection and the table for the type.
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getLocTable(c, RSMConstants.DISTRICT);
			Statement s = c.createStatement();
			String sql = "select lv3loc_id  from " + table;
			// A null userid here throws inside the try and reaches the caller as RemoteException.
			sql = sql + " where lv3loc_userid='" + userid.replaceAll("'", "''") + "'";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getDistrictByUserid() SQL - " + sql);
			ResultSet spc = s.executeQuery(sql);
			if (spc.next()) {
				RSMDistrict rsp = (RSMDistrict) CommonObjectLoader.getObject(m_wrapper.getUserContext(), c, JDBCManagerUtils.makeMoniker(RSMConstants.DISTRICT, spc.getString(1)));
				return rsp;
			}
			return null;
		} catch (Exception se) {
			throw new RemoteException(se.getMessage(), se);
		} finally {
			try {
				// Close the database pointer and release it.
				if (c != null)
					JDBCManagerUtils.closeConnection(c);
			} catch (Exception ignore) {
			}
		}
	}
	/**
	 * Verifies access to an object's type, throws an exception if you don't have security permissions.
	 * @param rsmObject The object whose type is checked.
	 */
	public void securityCheck(RSMObject rsmObject) throws RemoteException {
		// Check security to see if the user is allowed to save what they want to.
		int auth_level = m_wrapper.getUserContext().getAuthLevel();
		// Levels 0 and 2 are refused every type except 65 before the switch runs. Because of this,
		// the "at least 1" cases below only ever admit levels 1 and above other than 2.
		if ((auth_level == RSMConstants.AUTH_LEVEL2 || auth_level == RSMConstants.AUTH_LEVEL0) && rsmObject.getType() != RSMConstants.ANNOTATION) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		// Type 65 is open to any level. Every type not listed in a case needs at least level 3.
		switch (rsmObject.getType()) {
		case RSMConstants.PLANOGRAM:
		case RSMConstants.FIXTURE:
		case RSMConstants.SUBFIXTURE:
		case RSMConstants.PRODUCT:
			if (auth_level < 1)
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			break;
		case RSMConstants.PLANOGRAM_GROUP:
			if (auth_level < 1)
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			break;
		case RSMConstants.PRODUCT_SPEC:
		case RSMConstants.GMA:
		case RSMConstants.DIVISION:
		case RSMConstants.SUBDIVISION:
		case RSMConstants.CATEGORY:
		case RSMConstants.SUBCATEGORY1:
		case RSMConstants.SUBCATEGORY2:
		case RSMConstants.SUBCATEGORY3:
		case RSMConstants.SUBCATEGORY4:
		case RSMConstants.SUBCATEGORY5:
			if (auth_level < 3)
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			break;
		case RSMConstants.ASSIGNMENT:
			if (auth_level < 1)
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			break;
		// open to any user
		case RSMConstants.ANNOTATION:
			break;
		default:
			if (auth_level < 3)
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			break;
		} // end switch
	} // end security
	/**
	 * Single writers.
	 * @param rsmObject The object to write to the database
	 * @throws RemoteException If it cannot complete the write for any reason
	 */
	public RSMStatusObject writeRSMObject(RSMObject rsmObject) throws java.rmi.RemoteException {
		// Delegates to the two-argument writer with the flag set to true.
		return writeRSMObject(rsmObject, true);
	}

	/**
	 * Write an RSMObject to the database
	 *
	 * @param rsmObject The RSMObject to write
	 * @param signal whether to fire a notification and throw on failure
	 * @exception java.rmi.RemoteException general error
	 */
	public RSMStatusObject writeRSMObject(RSMObject rsmObject, boolean signal) throws RemoteException
	{
		// The type must be enabled before anything is written. The security check follows.
		RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(rsmObject.getType());				
		if(!mapping.isEnabled())
			throw new RemoteException("Object type '"+ mapping.getDisplayName() +"' not active.");

		//get the persistence manager
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		RSMStatusObject status = null;
		securityCheck(rsmObject);

		//cache local moniker
		String localMoniker = rsmObject.getMoniker();

		Properties parms = new Properties();
		List l = null;
		Vector objList = null;

		//segue off to correct writer based on type
		switch(rsmObject.getType())
		{		
			// Simple Objects
			case RSMConstants.COMPANY:
				status = pm.writeCompany((RSMCompany)rsmObject);
				break;
			case RSMConstants.REGION:
				status = pm.writeRegion((RSMRegion)rsmObject);
				break;
			case RSMConstants.DISTRICT:
				status = pm.writeDistrict((RSMDistrict)rsmObject);
				break;
			case RSMConstants.STORE:
				status = pm.writeStore((RSMStore)rsmObject);
				break;
			case RSMConstants.DEPT:
				status = pm.writeDept((RSMDept)rsmObject);
				break;
			case RSMConstants.AREA:
				status = pm.writeArea((RSMArea)rsmObject);
				break;
			case RSMConstants.SECTION:
				status = pm.writeSection((RSMSection)rsmObject);
				break;
			case RSMConstants.PLANOGRAM:
				status = pm.writePlanogram((RSMPlanogram)rsmObject);
				break;
			case RSMConstants.FIXTURE:
				status = pm.writeFixture((RSMFixture)rsmObject);
				break;
			case RSMConstants.SUBFIXTURE:
				status = pm.writeSubFixture((RSMSubFixture)rsmObject);
				break;
			case RSMConstants.PRODUCT:
				status = pm.writeProduct((RSMProduct)rsmObject);
				break;
			case RSMConstants.PRODUCT_SPEC:
				// The batch writers take a list. The single object is wrapped, and the first
				// status in the result is its status.
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeProductSpecs(objList);
				status = (RSMStatusObject)l.get(0);
				break;
			case RSMConstants.FIXTURE_SPEC:
				status = pm.writeFixtureSpec((RSMFixtureSpec)rsmObject);
				break;
			case RSMConstants.SUBFIXTURE_SPEC:
				status = pm.writeSubFixtureSpec((RSMSubFixtureSpec)rsmObject);
				break;
			case RSMConstants.GMA: 
				status = pm.writeGMA((RSMGMA)rsmObject);
				break;
			// Dynamic Product Classes
			case RSMConstants.DIVISION: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeDivision(objList);
				status = (RSMStatusObject)l.get(0);
				break;
			case RSMConstants.SUBDIVISION: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeSubDivision(objList);
				status = (RSMStatusObject)l.get(0);
				break;
			case RSMConstants.CATEGORY: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeCategory(objList);
				status = (RSMStatusObject)l.get(0);
				break;
			case RSMConstants.SUBCATEGORY1: 
				objList = new Vector();
				objList.add(rsmObject);
				// Cases 19 to 23 use the same writer, with subcategory level 1 to 5.
				l = pm.writeSubCategory(objList,1);
				status = (RSMStatusObject)l.get(0);
				break;
			case RSMConstants.SUBCATEGORY2: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeSubCategory(objList,2);
				status = (RSMStatusObject)l.get(0);
				break;
			case RSMConstants.SUBCATEGORY3: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeSubCategory(objList,3);
				status = (RSMStatusObject)l.get(0);
				break;
			case RSMConstants.SUBCATEGORY4: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeSubCategory(objList,4);
				status = (RSMStatusObject)l.get(0);
				break;
			case RSMConstants.SUBCATEGORY5: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeSubCategory(objList,5);
				status = (RSMStatusObject)l.get(0);
				break;
			// Simple Objects
			case RSMConstants.ASSIGNMENT: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeAssignments(objList);
				status = (RSMStatusObject)l.get(0);
				break;
			case RSMConstants.SECTION_MASTER: 
				status = pm.writeSectionMaster((RSMSectionMaster)rsmObject);
				break; 
			case RSMConstants.CLUSTER_SET: 
				status = pm.writeClusterSet((RSMClusterSet)rsmObject);
				break; 
			case RSMConstants.DEPT_MASTER: 
				status = pm.writeDeptMaster((RSMDeptMaster)rsmObject);
				break; 
			case RSMConstants.AREA_MASTER: 
				status = pm.writeAreaMaster((RSMAreaMaster) rsmObject);
				break; 
			case RSMConstants.CLUSTER_CRITERION: 
				status = pm.writeClusterCriterion((RSMClusterCriterion)rsmObject);
				break; 
			case RSMConstants.CLUSTER_GROUP: 
				status = pm.writeClusterGroup((RSMClusterGroup)rsmObject);
				// The cluster group count is raised only after a successful write. The object must
				// be a ClusterGroupImpl.
				if(status.getStatus())
				{
					//successful insert, update the maintenance set count
					updateClusterGroupCount((ClusterGroupImpl)rsmObject, 1);
				}
				break; 
			case RSMConstants.PLANOGRAM_GROUP: 
				status = pm.writePlanogramGroup((RSMPlanogramGroup)rsmObject);
				break;
			case RSMConstants.SEGMENT_SET: 
				status = pm.writeSegmentSet((RSMSegmentSet)rsmObject);
				break; 
			case RSMConstants.PRINT_SEGMENT: 
				status = pm.writePrintSegment((RSMPrintSegment)rsmObject);
				break;			
			case RSMConstants.AUTO_RESULT: 
				status = pm.writeAutoResult((RSMAutoResult)rsmObject);
				break;			
			case RSMConstants.DISPLAY_CATEGORY_TEMPLATE: 
				status = pm.writeDisplayCategoryTemplate((RSMDisplayCategoryTemplate)rsmObject);
				break;			
			case RSMConstants.AFFINITY_GROUP: 
				status = pm.writeAffinityGroup((RSMAffinityGroup)rsmObject);
				break;			
			case RSMConstants.AFFINITY_SUBGROUP: 
				status = pm.writeAffinitySubgroup((RSMAffinitySubgroup)rsmObject);
				break;			
			case 85: 
				status = pm.writeDistributionPackage((RSMDistributionPackage)rsmObject);
				break;			
			case 86: 
				status = pm.writeDistributionLevel((RSMDistributionLevel)rsmObject);
				break;			
			case 87: 
				status = pm.writeDistributionView((RSMDistributionView)rsmObject);
				break;			
			case 88: 
				status = pm.writeDistributionPane((RSMDistributionPane)rsmObject);
				break;			
			case RSMConstants.MERCH_ASS: 
				status = pm.writeMerchAssignment((RSMMerchAssignment)rsmObject);
				break; 
			// For an unknown type, null is returned: nothing is written, no notification is fired,
			// and no exception is thrown.
			default:
				//no listed RSMObject type
				return null;
		}

		// not calling signal = not firing events
		// not firing = not signaling
		if(isBlockLoading() == false && signal)
		{
			//check success
			if(status.getStatus() == true)
			{
				if(rsmObject != null && rsmObject.getMoniker() != null)
				{
					// The notification carries the object as read back by moniker, not the
					// instance that was passed in.
					parms.put("object", getObject(rsmObject.getMoniker()));
					m_wrapper.fireServerNotification("writeObject", parms);
				}
			}
		}
		
		//check failure
		if(status.getStatus() == false && signal)
		{
			//throw remote exception -- DataBase Lost Connection, for example
			throw new RemoteException(status.getMessage());
		}

		//hand back the caller's original moniker
		if(localMoniker != null)
			status.setLocalMoniker(localMoniker);

		return status;
	}
	/**
	 * Deletes each moniker in list order and returns one status per moniker, in the same order. An
	 * empty list returns an empty array and fires no notification. A RemoteException from any
	 * delete stops the batch, and the earlier deletes stay done.
	 */
	public RSMStatusObject[] deleteMonikers(List monikers) throws RemoteException
	{
		try
		{
			Properties parms = null;
			List deletedMonikers = new ArrayList();
			RSMStatusObject[] status = new RSMStatusObject[monikers.size()];
			// Block loading stays on for the whole loop so each deleteByMoniker call skips its own
			// "deleteObject" notification; one "deleteObjects" notification for the batch is fired
			// after the loop instead. The finally block turns it off again if a delete throws
			// partway through.
			setBlockLoading(true);
			int s=0;
			int fixtureTypeDeleteFailed = 0;
			for(Iterator i=monikers.iterator(); i.hasNext();)
			{
				String moniker = (String) i.next();
				int deleted = deleteByMoniker(moniker);
				status[s] = new StatusObjectImpl(moniker, 0 , deleted>0 ? true : false);
				s++;
				// Only a count of exactly 1 goes into the notification list, while the status
				// above reports success for any count above 0.
				if(deleted==1) {
					deletedMonikers.add(moniker);
				}
				else {	// Not deleted: count planograms with a fixture_type_lkup mapping so a message can be shown
					// deleteByMoniker returns 0 for a planogram whose fixture_type_id is -1 while
					// its fixture type is still used by locations. Such failures are counted here
					// so one message can be shown after the loop. Any lookup or parse failure here
					// is ignored, and the moniker then simply stays undeleted.
					try {
						int type = RSMUtils.getMonikerType(moniker);	
						if(type == RSMConstants.PLANOGRAM) {
							RSMObject o = m_wrapper.getObjectManager().getObject(moniker);
							String strId = o.getProperty("fixture_type_id", "0"); // Fixture ID as string
							if(strId!=null && strId.length()>0) {
								long nFixTypeId = Long.parseLong(strId);
								if(nFixTypeId==-1) {
									fixtureTypeDeleteFailed++;
								}
							}
						}
					}
					catch(Exception e) {
					}
				}
			}
			setBlockLoading(false);
			if(deletedMonikers.size()>0) {
				parms = new Properties();
				parms.put("monikers", deletedMonikers);
				m_wrapper.fireServerNotification("deleteObjects", parms);
			}
			// This throws after the other deletes have been committed and notified, so the caller
			// gets the message instead of the status array. With more than one moniker, the
			// message says only some of them were refused.
			if(fixtureTypeDeleteFailed!=0) {
				if(monikers.size()>1)
					throw new RemoteException(m_bundle.getString("SomeFixtureTypeUsed.txt"));
				throw new RemoteException(m_bundle.getString("FixtureTypeUsed.txt"));
			}

			return status;
		}
		catch(RemoteException e)
		{
			throw(e);
		}
		finally
		{
			setBlockLoading(false);
		}
	}
	/**
	 * Purge an RSMObject from the cache list so the disk copy will be pulled
	 *
	 * @param moniker The moniker of the object
	 * @exception java.rmi.RemoteException general exception
	 */
	public void purgeByMoniker(String moniker) throws RemoteException
	{
		JDBCManagerUtils.setCachedObject(moniker, null);
	}
	/**
	 * Throws if the planogram is assigned to any events. The event numbers are listed comma
	 * separated, for example "3, 7, 12". A null or empty id list passes.
	 */
	public void confirmPlanogramNotOnTrack(RSMPlanogram pog) throws RemoteException {
		Vector trackIds = JDBCManagerUtils.getOwningTrackIds(pog);
		if(trackIds!=null && trackIds.size()>0) { // Planogram is assigned to events
			String trackStr = "";
			for(int i=0; i<trackIds.size(); i++) { // Build a comma delimited string if necessary.
				if(i>0)
					trackStr += ", ";
				trackStr += trackIds.get(i);
			}
			throw new RemoteException(pog.toString()+" can not be deleted because it is assigned to the following event numbers : "+trackStr);
		}
	}
	/**
	 * Delete an RSMObject from the database
	 *
	 * @param moniker The moniker of the object
	 * @exception java.rmi.RemoteException general exception
	 */
	public int deleteByMoniker(String moniker) throws RemoteException
	{
		//look up the object for checks and notification
		RSMObject o = null;
		try{
			o = m_wrapper.getObjectManager().getObject(moniker);
		}catch(RemoteException ex){}

		// A moniker that no longer resolves counts as one deleted row, so deleteMonikers reports
		// it as a success and includes it in the batch notification.
		if(o == null)
			return 1; //already deleted

		//merchandisers deleting merchandise assignments skip the security check unless stores are restricted
		int auth_level = m_wrapper.getUserContext().getAuthLevel();
		// The check is skipped only when all three hold: auth level 2, object type 101, and the
		// RestrictStores system property unset.
		if(auth_level != RSMConstants.AUTH_LEVEL2 || o.getObjectType() != RSMConstants.MERCH_ASS || Boolean.getBoolean("RestrictStores")) {
			securityCheck(o);
		}

		// AllowRecursiveDeletes is read as a JVM system property. When it is unset, each type
		// listed below must have no dependants or the delete is refused. When it is set, only
		// sections have their assignments removed first. No other type is checked in that mode.
		if (!Boolean.getBoolean("AllowRecursiveDeletes")) {

			Vector assList, childList;
			switch(o.getType())
			{			
				case RSMConstants.STORE:
				{
					if(m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL4)
					{
						//Take care of assignments in the getAssignments(Store store, Timestamp t, int type) method
					}
					break;
				}
				case RSMConstants.COMPANY: 
				{
					if(m_wrapper.getAuthLevel() != RSMConstants.AUTH_LEVEL4)
					{
						//if not admin, than they can't delete this
						throw new RemoteException("\""+o.toString()+"\" can only be deleted by an administrator.");
					}
					break; 
				}
				case RSMConstants.SECTION: 
				{
					//a section with assignments can not be deleted, simply check
					assList = getAssignments((RSMSection)o);
					if(assList != null && assList.size() > 0)
					{
						throw new RemoteException(o.toString()+" has assignments and can not be deleted.");
					}
					// Check for merch assignments
					assList = getMerchAssignments((RSMSection)o);
					if(assList != null && assList.size() > 0)
					{
						throw new RemoteException(o.toString()+" has merchandise assignments and can not be deleted.");
					}
					break; 
				}
				case RSMConstants.AREA: 
				{
					childList = getChildObjects((RSMArea)o);
					if(childList != null && childList.size() > 0)
					{
						//areas can't be deleted if there are children (sections)
						throw new RemoteException(o.toString()+" has sections and can not be deleted.");
					}
					break; 
				}
				case RSMConstants.DEPT: 
				{
					// Only the first child's type is inspected. A first child that is neither an
					// area nor a section lets the delete go ahead.
					childList = getChildObjects((RSMDept)o);
					if(childList != null && childList.size() > 0)
					{
						//first element
						RSMObject obj = (RSMObject)childList.get(0);
						//departments can't be deleted if there are children (areas or sections)
						switch(obj.getType())
						{
							case RSMConstants.AREA:
							{
								//has areas
								throw new RemoteException(o.toString()+"  has areas and can not be deleted.");
							}
							case RSMConstants.SECTION:
							{
								//has sections
								throw new RemoteException(o.toString()+" has sections and can not be deleted.");
							}
						}						
					}
					break; 
				}
				case RSMConstants.PLANOGRAM: 
				{
					RSMPlanogram pog = (RSMPlanogram)o;
					//RSMPlanogram - must be deassigned
					assList = getAssignments((RSMPlanogram)o);
					if(assList != null && assList.size() > 0)
					{
						throw new RemoteException(o.toString()+" is assigned and can not be deleted.");
					}
					confirmPlanogramNotOnTrack(pog);	
					// Test if the planogram uses a fixture type belonging to the fixture_type_lkup table
					String strId = pog.getProperty("fixture_type_id", "0"); 
					long nFixTypeId = Long.parseLong(strId);
					if(nFixTypeId==-1 && isFixtureTypeUsed(moniker)) // The fixture type is still in use, so the planogram is not deleted
						return 0;
					break; 
				}
				case RSMConstants.ASSIGNMENT: 
				{
					break;
				}
				case RSMConstants.SEGMENT_SET: 
				{
					if(((RSMSegmentSet)o).isEmpty() == false)
					{
						//segment sets can't be deleted if they hold print segments
						throw new RemoteException(o.toString()+" has print segments and can not be deleted.");
					}
					break;
				}
				// These types skip the child-stream check in the default branch.
				case 85:
				case 86:
				case 87:
					break;

				// For any type without its own case, the delete is refused while the object has
				// anything in its child object stream.
				default:
				{
					//check object stream size
					RSMObjectStream os = m_wrapper.getObjectManager().getChildObjectStream(o);
					if(os != null && os.getStreamSize() > 0)
					{
						throw new RemoteException(o.toString()+" is in use and can not be deleted.");
					}
				}
			}
		}
		
		else {
			switch(o.getType())
			{			
				case RSMConstants.SECTION: 
				{
					//delete the section's assignments first
					Vector assList = getAssignments((RSMSection)o);
					if(assList != null)
					{
						for(int i=0; i<assList.size(); i++)
						{
							RSMObject bo = (RSMObject)assList.get(i);
							deleteByMoniker(bo.getMoniker());
						}
						
					}
					assList = getMerchAssignments((RSMSection)o);
					if(assList != null)
					{
						for(int i=0; i<assList.size(); i++)
						{
							RSMObject bo = (RSMObject)assList.get(i);
							deleteByMoniker(bo.getMoniker());
						}
					}
					break; 
				}
			}
		}
		//all checks out, delete store and all assignments
		if(o.getType() == RSMConstants.STORE)
		{
			//the next time searches for assignments will not have the store to base their search on
			//so, remove all assignments immediately
			Vector assList = getAssignments((RSMStore)o, null, 2);
			if(assList != null)
			{
				for(int i=0; i<assList.size(); i++)
				{
					RSMObject bo = (RSMObject)assList.get(i);
					deleteByMoniker(bo.getMoniker());
				}
			}

		}

		// Product classes are checked in both modes, because the recursive branch checks nothing
		// for them.
		if(o instanceof RSMProductClass)
		{
			//check for child product
			RSMObjectStream os = m_wrapper.getObjectManager().getProductStream((RSMProductClass)o);
			if(os != null && os.getStreamSize() > 0)
				throw new RemoteException(o.toString()+" has products defined and can not be deleted.");
		}

		// If attempting to delete a planogram, make sure it's not assigned to an event before proceeding.
		if(o instanceof RSMPlanogram)
			confirmPlanogramNotOnTrack((RSMPlanogram)o);

		//ask persistence manager to delete it
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		int num_del = pm.deleteByMoniker(moniker);

		if(num_del > 0)
		{
			if(isBlockLoading() == false)
			{
				Properties parms = new Properties();
				parms.put("object", o); //object is local object
				m_wrapper.fireServerNotification("deleteObject", parms);
			}

			// The count is lowered only when a row was actually deleted.
			if(o instanceof RSMClusterGroup)
			{
				//successful deletion, update the maintenance set count
				updateClusterGroupCount((ClusterGroupImpl)o, -1);
			}

			// The owning section's fixture_type_id is reset and the section is saved. Its update
			// notification is sent even during block loading.
			if(o instanceof RSMAssignment)
			{
				RSMAssignment ass = (RSMAssignment)o;
				RSMSection sec = (RSMSection)getObject(ass.getSectionMoniker());
				// Reset the section fixture_type_id to 0 and notify clients
				sec.setProperty("fixture_type_id", "0");
				//update the section
				updateRSMObject(sec);

				Properties parms = new Properties();
				parms.put("object", sec);
				m_wrapper.fireServerNotification("updateObject", parms);
			}
			
			
			if(o instanceof RSMPlanogram) { // add a plano-deleted system annotation
				RSMPlanogram pog = (RSMPlanogram)o;
				String msg = RSMUtils.formatMessage("DeletePlanogram.fmt.txt", pog.toString());
				createSystemAnnotation(pog, "system", msg);	
				// If the planogram uses a fixture type belonging to the fixture_type_lkup table, we delete the mapping.
				String strId = pog.getProperty("fixture_type_id", "0"); 
				long nFixTypeId = Long.parseLong(strId);
				// The lookup mapping is removed only after the planogram row is gone. Its
				// locations are then released (see deleteFixtureTypeLkup).
				if(nFixTypeId==-1)
					deleteFixtureTypeLkup(moniker);
			}
		}

		//clean up cache list
		purgeByMoniker(moniker);

		return num_del;
	}

	/**
	 * Removes the planogram's fixture_type_lkup row. Every 'L' record in lv7loc that used the
	 * mapped fixture type is then set to -2. Any failure is rethrown as a RemoteException that
	 * carries only the message. The connection is always closed.
	 */
	private void deleteFixtureTypeLkup(String moniker) throws RemoteException {
		Connection c = null;
		String strId = JDBCManagerUtils.getMonikerId(moniker);

		try 
		{
			c = JDBCManagerUtils.getConnection();
			String strFixtureTypeLkup = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
			String fixture_type_id = null;
			// The mapped fixture_type_id is read before the mapping row is deleted, because after
			// the delete it can no longer be found.
			String fixSql = "select fixture_type_id from " + strFixtureTypeLkup + " where lv7loc_id = ?";
			if(JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("deleteFixtureTypeLkup() SQL - "  + fixSql);

			PreparedStatement s = c.prepareStatement(fixSql);
			s.setString(1, strId);
			ResultSet rs = s.executeQuery();
			if(rs.next()) {
				fixture_type_id = rs.getString(1);
			}
			rs.close();
			s.close();

			String sql = "delete from " + strFixtureTypeLkup;
			sql += " where lv7loc_id = ?";
			if(JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("deleteFixtureTypeLkup() SQL - "  + sql);

			s = c.prepareStatement(sql);
			s.setString(1, strId);
			s.execute();				
			s.close();

			// With no mapping row, there are no locations to release.
			if(fixture_type_id != null) {
				String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
				sql = "update " + lv7loc + " set fixture_type_id = -2 where ";  // Released fixture_type = -2
				sql += "fixture_type_id = ?";
				sql += " and record_type = 'L'";
				if(JDBCManagerUtils.getJDBCDebug())
					ServerCore.getServerLog().addDebugNote("deleteFixtureTypeLkup() SQL - "  + sql);

				s = c.prepareStatement(sql);
				s.setString(1, fixture_type_id);
				s.execute();				
				s.close();
			}	
		}
		catch(Exception e) 
		{
			throw new RemoteException(e.getMessage());
		}

		finally
		{
			JDBCManagerUtils.closeConnection(c);
		}
	}
	/**
	 * Returns true only when the planogram has a mapping row and at least one 'L' record in lv7loc
	 * still uses that fixture type.
	 */
	private boolean isFixtureTypeUsed(String moniker) throws RemoteException
	{
		boolean ret = false;
		Connection c = null;
		String strId = JDBCManagerUtils.getMonikerId(moniker);

		try 
		{
			c = JDBCManagerUtils.getConnection();
			String strFixtureTypeLkup = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
			String fixture_type_id = null;
			String sql = "select fixture_type_id from " + strFixtureTypeLkup + " where lv7loc_id = ?";
			if(JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("isFixtureTypeUsed() SQL - "  + sql);
			PreparedStatement s = c.prepareStatement(sql);
			s.setString(1, strId);
			ResultSet rs = s.executeQuery();
			if(rs.next()) {
				fixture_type_id = rs.getString(1);
			}
			rs.close();
			s.close();
			// With no mapping row, the fixture type counts as unused, and the method returns
			// false.
			if(fixture_type_id != null) {
				String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
				sql = "select count(*) from " + lv7loc + " where fixture_type_id = ?";
				sql += " and record_type = 'L'";
				if(JDBCManagerUtils.getJDBCDebug())
					ServerCore.getServerLog().addDebugNote("isFixtureTypeUsed() SQL - "  + sql);
				int count = 0;
				s = c.prepareStatement(sql);
				s.setString(1, fixture_type_id);
				rs = s.executeQuery();
				if(rs.next()) 
					count = rs.getInt(1);
				rs.close();
				s.close();
				if(count!=0)
					ret = true; // Locations still use the fixture type, don't delete it.
			}	
		}
		catch(Exception e) 
		{
			throw new RemoteException(e.getMessage());
		}

		finally {
			JDBCManagerUtils.closeConnection(c);
		}
		
		return ret;
	}

	private void updateClusterGroupCount(ClusterGroupImpl clusterGroup, int delta) throws RemoteException {
		if (m_wrapper.getAuthLevel() != RSMConstants.AUTH_LEVEL4) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}

		ClusterCriterionImpl clusterCrit = (ClusterCriterionImpl) getObject(clusterGroup.getClusterCriterionMoniker());
		long noOfGroups = Math.round(Double.parseDouble(clusterCrit.getProperty("no_of_grps", "")));
		noOfGroups += delta;
		clusterCrit.setProperty("no_of_grps", Long.toString(noOfGroups));
		RSMObjectManager objMgr = m_wrapper.getObjectManager();
		objMgr.getPersistenceManager().updateObject(clusterCrit);
	}

	public RSMStream writeRSMObjects(RSMStream xmlPayload) throws RemoteException {
		/* Make sure we're blocking on any object update notifications to client */
		setBlockLoading(true);
		try {
			int auth_level = m_wrapper.getAuthLevel();
			if (auth_level < 4) {
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			}
			RSMObjectManager objMgr = m_wrapper.getObjectManager();
			RSMReader xpr = objMgr.getPersistenceManager().getReader(RSMConstants.SAX, objMgr);
			Properties p = new Properties();
			xpr.setProperties(p);
			RSMStream output = xpr.read(xmlPayload);

			Properties parms = new Properties();
			m_wrapper.fireServerNotification("writeRSMObject", parms);
			return output;
		}
		catch(Exception e) {
			throw new RemoteException(e.getMessage());
		}
		finally{
			setBlockLoading(false);
		}
	}
	
	public Vector getDepts(RSMDeptMaster  deptmaster) throws RemoteException {
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			Vector instances = JDBCManagerUtils.getDeptInstances(m_wrapper.getUserContext(), c, deptmaster);
			return instances;
		}
		catch(Exception e) {
			throw new RemoteException(e.getMessage());
		}
		finally {
			JDBCManagerUtils.closeConnection(c);
		}
	
	}
	
	public Vector getAreas(RSMAreaMaster  areamaster) throws RemoteException {
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			Vector instances = JDBCManagerUtils.getAreaInstances(m_wrapper.getUserContext(), c, areamaster);
			return instances;
		}
		catch(Exception e) {
			throw new RemoteException(e.getMessage());
		}
		finally {
			JDBCManagerUtils.closeConnection(c);
		}
	
	}

	public RSMStatusObject updateRSMObject(RSMObject obj) throws RemoteException {
		return updateRSMObject(obj, true);
	}

	public RSMStatusObject updateRSMObject(RSMObject obj, boolean doQuickValidation) throws RemoteException {
		/* Read-only object types can't be updated */
		switch (obj.getType()) {
			case RSMConstants.ASSORTMENT :
			case RSMConstants.SUBASSORT_MEMBER :
			case RSMConstants.PLAN_GROUP :
			case RSMConstants.PLAN_MASTER :
			case RSMConstants.PLAN_VERSION :
				throw new RemoteException(RSMUtils.formatMessage("ObjectTypeReadOnly.fmt.txt", obj.getDisplayTypeName()));
			default :
		}

		/* Make sure the current user may modify this object */
		securityCheck(obj);

		/* Force immediate validation of the object */
		RSMObjectManager objMgr = m_wrapper.getObjectManager();
		switch (obj.getType()) {
			case RSMConstants.COMPANY :
			case RSMConstants.REGION :
			case RSMConstants.DISTRICT :
			case RSMConstants.STORE :
				objMgr.getPersistenceManager().validate(obj);
				break;
			default :
				break;
		}

		RSMStatusObject status = objMgr.getPersistenceManager().updateObject(obj, doQuickValidation);		
		
		// Some object types require the shared caches to be released
		switch (obj.getType()) {
			case RSMConstants.PRODUCT_SPEC :
			case RSMConstants.FIXTURE_SPEC :
			case RSMConstants.SUBFIXTURE_SPEC :
				JDBCManagerUtils.releaseCache(false);
				JDBCManagerUtils.clearLookupHash();
				break;			
			default :
				// clear cache for the updated object
				JDBCManagerUtils.setCachedObject(obj.getMoniker(), null);
				break;
		}			

		if (status.getStatus()) {
			if (obj.getType() == RSMConstants.PLANOGRAM) {
				int fix_type_id = Integer.parseInt(obj.getProperty("fixture_type_id", "0"));
				// If this is a new fixture_type then we'll need to reset the name in the
				// fixture_type_lkup table.
				if (fix_type_id == -1) {
					String tableSpec = null, sql = null;
					Connection c = null;
					Statement s = null;					
					try {
						c = JDBCManagerUtils.getConnection();
						tableSpec = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
						sql = "update " + tableSpec + " set fixture_type_name=" + "'" + RSMUtils.sqlEscape(obj.getName()) + "' where lv7loc_id=" + JDBCManagerUtils.getMonikerId(obj.getMoniker());
						if (JDBCManagerUtils.getJDBCDebug()) ServerCore.getServerLog().addDebugNote("updateRSMObject() SQL - " + sql);
						s = c.createStatement();
						s.executeQuery(sql);						
					}
					catch (Exception fe) {
						//This failure is not catastrophic ...
					}
					finally {
						try {
							if (s != null) s.close();
						}
						catch( Exception e ) {;}						
						JDBCManagerUtils.closeConnection(c);
					}
				}

				// Record the save on the planogram as a system annotation
				createSystemAnnotation((RSMPlanogram) obj, "system", m_bundle.getString("SaveChangesToPlanogram.txt"));
			}

			// Tell any other RSM clients about this object update
			if (!isBlockLoading()) {
				Properties p = new Properties();
				p.put("object", getObject(obj.getMoniker()));
				m_wrapper.fireServerNotification("updateObject", p);
			}
		}

		if (!status.getStatus()) {
			throw new RemoteException(status.getMessage());
		}

		return status;
	}

	// Confirms each assignment in turn, stopping at the first failure.
	public RSMStatusObject confirmAllAssignment(List assignments, Timestamp actualDate) throws Exception {

		if (actualDate == null) {
			actualDate = new Timestamp(System.currentTimeMillis());
		}
		Iterator i = assignments.iterator();
		while (i.hasNext()) {
			RSMAssignment assign = (RSMAssignment) i.next();
			RSMStatusObject status = confirmAssignment(assign.getMoniker(), actualDate);
			if (!status.getStatus()) {
				// report failure so the client can deal with it
				return status;
			}
		}

		RSMStatusObject status = new StatusObjectImpl();
		status.setStatus(true);
		return status;
	}

	public RSMStatusObject unConfirmAssignment(String assignMoniker) throws Exception {
		try {
			RSMAssignment assign = (RSMAssignment) getObject(assignMoniker);

			int auth_level = m_wrapper.getUserContext().getAuthLevel();
			if (auth_level < 3) {
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			}

			String sm = assign.getSectionMoniker();
			RSMSection section = (RSMSection) getObject(sm);

			String storeMoniker = section.getStoreMoniker();
			RSMStore store = (RSMStore) getObject(storeMoniker);

			// Assignment is set back to not approved
			RSMUserContext currUser = m_wrapper.getUserContext();
			assign.setProperty("approved_by", currUser.getUserKey() + "");
			assign.setProperty("approval_status", "0");
			assign.setApprovalStatus(0);
			
			RSMStatusObject stat = updateRSMObject(assign);
			if (stat.getStatus()) {
				// Record the change on the assignment and planogram as system annotations
				RSMObject pog = getObject(assign.getPlanogramMoniker());
				String msg = RSMUtils.formatMessage("UnApproveAssignment.fmt.txt", pog.toString());
				createSystemAnnotation(assign, "system", msg);
				msg = RSMUtils.formatMessage("UnConfirmAssignment.fmt.txt", store.toString(), section.toString());
				createSystemAnnotation(pog, "system", msg);
			}

			return stat;
		}
		catch(Exception e) {
			RSMStatusObject stat = new StatusObjectImpl();
			stat.setStatus(false);
			stat.setMessage(e.getMessage());
			return stat;
		}

	}

	public RSMStatusObject confirmAssignment(String assignMoniker, Timestamp actualStart) throws Exception {
		Timestamp startDate = actualStart;
		RSMAssignment assign = (RSMAssignment) getObject(assignMoniker);
		securityCheck(assign);

		int auth_level = m_wrapper.getUserContext().getAuthLevel();
		if (auth_level < 2) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}

		String sm = assign.getSectionMoniker();
		RSMSection section = (RSMSection) getObject(sm);

		// Check to see if the start time for the new assignment is before the store close
		// if it is not, return bad status with a message.
		String storeMoniker = section.getStoreMoniker();
		RSMStore store = (RSMStore) getObject(storeMoniker);
		String sd = store.getProperty("@store.close_date", null);
		if (startDate != null) {
			if (sd != null && sd.trim().length() > 0) {
				try {
					Timestamp storeCloseDate = store.getPropertyAsTimestamp("close_date");
					if (startDate.before(storeCloseDate)) {
						// startDate before storeCloseDate i.e. good
					}
					else {
						// startDate after storeCloseDate i.e. bad
						RSMStatusObject status = new StatusObjectImpl();
						status.setStatus(false);
						status.setMoniker(assignMoniker);
						status.setMessage(m_bundle.getString("StartDateBad.txt"));
						return status;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			RSMUserContext currUser = m_wrapper.getUserContext();
			int userKey = currUser.getUserKey();

			// Only one confirmation per actual start date is allowed for this section.
			sd = assign.getProperty("pog_actual_start", null);
			if (sd != null && sd.trim().length() > 0) {
				Connection c = null;
				try {
					Timestamp actualStartDate = Timestamp.valueOf(sd);

					String sql = "select count(*) from maxdata.pogmaster where ";
					sql += "live_lv7loc_id=" + ((BaseImpl) section).getKey() + " and ";
					sql += "pog_actual_start={ts '" + actualStartDate.toString() + "'} and ";
					sql += "approval_status=1 and ";
					sql += "pog_master_id <> " + ((BaseImpl) assign).getKey();

					if (JDBCManagerUtils.getJDBCDebug())
						ServerCore.getServerLog().addDebugNote("confirmAssignment() SQL - " + sql);
					c = JDBCManagerUtils.getConnection();
					Statement s = c.createStatement();
					ResultSet rs = s.executeQuery(sql);
					rs.next();
					int count = rs.getInt(1);
					rs.close();
					s.close();

					if (count > 0) {
						RSMStatusObject status = new StatusObjectImpl();
						status.setStatus(false);
						status.setMoniker(assignMoniker);
						String msg = RSMUtils.formatMessage("DoubleConfirmError.txt", actualStartDate.toString().split(" ")[0], section.toString());
						status.setMessage(msg);
						return status;
					}
				}
				catch (Exception ie) {
					throw new RemoteException(ie.getMessage());
				}
				finally {
					JDBCManagerUtils.closeConnection(c);
				}
			}
			else {
				RSMStatusObject status = new StatusObjectImpl();
				status.setStatus(false);
				status.setMoniker(assignMoniker);
				status.setMessage(m_bundle.getString("MustHaveActual.txt"));
				return status;
			}

			// Assignment needs to be approved
			assign.setProperty("approved_by", userKey + "");
			assign.setProperty("approval_status", "1");
			assign.setApprovalStatus(1);
			
			RSMStatusObject stat = updateRSMObject(assign);
			if (stat.getStatus()) {
				// Record the change on the assignment and planogram as system annotations
				RSMObject pog = getObject(assign.getPlanogramMoniker());
				String msg = RSMUtils.formatMessage("ApproveAssignment.fmt.txt", pog.toString());
				createSystemAnnotation(assign, "system", msg);
				msg = RSMUtils.formatMessage("ConfirmAssignment.fmt.txt", store.toString(), section.toString());
				createSystemAnnotation(pog, "system", msg);
			}

			return stat;
		}

		RSMStatusObject stat = new StatusObjectImpl();
		stat.setStatus(false);
		return stat;
	}

	public RSMStatusObject newAssignment(String sectionMoniker, String planogramMoniker, Timestamp plannedStartDate) throws Exception {
		return newAssignment(sectionMoniker, planogramMoniker, plannedStartDate, false);
	}

	public RSMStatusObject newAssignment(
		String sectionMoniker,
		String planogramMoniker,
		Timestamp plannedStartDate,
		boolean autoApprove)
		throws Exception {
		if (JDBCManagerUtils.objectExists(sectionMoniker) && JDBCManagerUtils.objectExists(planogramMoniker)) {
			// check the store to see that the planned start is not after the close date...
			RSMSection section = (RSMSection) getObject(sectionMoniker);
			RSMStore store = (RSMStore) getObject(section.getStoreMoniker());
			Timestamp closeTS = store.getPropertyAsTimestamp("close_date");
			if (closeTS != null && plannedStartDate != null && closeTS.before(plannedStartDate)) {
				throw new RemoteException(
					RSMUtils.formatMessage("Store.ClosedError.txt.fmt", store.toString(), DateFormat.getDateInstance().format(closeTS)));
			}

			RSMAssignment ass = (RSMAssignment) ServerCore.getObjectFactory().newRSMObject(RSMConstants.ASSIGNMENT);

			ass.setPlannedStartDate(plannedStartDate);
			ass.setSectionMoniker(sectionMoniker);
			ass.setStoreMoniker(store.getMoniker());

			RSMPlanogram pog = (RSMPlanogram) getObject(planogramMoniker);

			int ft = Integer.parseInt(pog.getProperty("fixture_type_id", "0"));
			
			if (ft > 0) {
				Vector asses = getAssignments(section);
				if (asses.size() > 0) {
					Iterator iter = asses.iterator();
					while (iter.hasNext()) {
						RSMAssignment a1 = (RSMAssignment) iter.next();
						RSMPlanogram p = (RSMPlanogram) getObject(a1.getPlanogramMoniker());
						int ff = Integer.parseInt(p.getProperty("fixture_type_id", "0"));
						if (ff > 0 && a1.getApprovalStatus() == 0) {
							// remove unapproved assignments of fixture planograms together with their planograms
							getPersistenceManager().deleteByMoniker(a1.getMoniker());
							getPersistenceManager().deleteByMoniker(p.getMoniker());
						}
					}
				}
			}

			RSMStatusObject status = getPersistenceManager().writeAssignment(ass, pog);
			if (status.getStatus()) {
				// Record the assignment on the planogram as a system annotation
				String msg = RSMUtils.formatMessage("AssignPlanogramToLocation.fmt.txt", store.getId());
				createSystemAnnotation(pog, "system", msg);

				// Automatically set the assignment to approved at the start of the assignment's planned dates
				if (autoApprove) {
					ass = (RSMAssignment) getObject(status.getMoniker());
					removeCurrentConfirmations(ass);
					status = confirmAssignment(status.getMoniker(), plannedStartDate);
				}
				section.setProperty("fixture_type_id", pog.getProperty("fixture_type_id", "0"));

				getPersistenceManager().updateObject(section);
			}

			if (!isBlockLoading()) {
				Properties p = new Properties();
				p.put("object", ass);
				m_wrapper.fireServerNotification("writeObject", p);
			}

			return status;
		}

		throw new RemoteException("ERROR - Either the section or planogram moniker does not exist!");
	}

	public void removeCurrentConfirmations(RSMAssignment ass) throws RemoteException {
		boolean prior = isBlockLoading();
		try {
			setBlockLoading(true); // this will stop any update notifications from the server

			String sectionMoniker = ass.getSectionMoniker();
			RSMSection section = (RSMSection) getObject(sectionMoniker);
			RSMStore store = (RSMStore) getObject(section.getStoreMoniker());
			Timestamp plannedStartDate = ass.getPlannedStartDate();
			// get all assignments in this section of this store, this planned date
			String msql = "@section.id='" + RSMUtils.sqlEscape(section.getId()) + "' and ";
			msql += "@store.id='" + RSMUtils.sqlEscape(store.getId()) + "' and ";
			msql += "@assignment.pog_planned_start={d '" + plannedStartDate.toString().split(" ")[0] + "'}";
			Vector relatedAsses = getObjects(RSMConstants.ASSIGNMENT, msql, null);

			for (int i = 0; i < relatedAsses.size(); i++) {
				RSMAssignment badass = (RSMAssignment) relatedAsses.get(i);
				unConfirmAssignment(badass.getMoniker()); // unapprove each related assignment
			}

		}
		catch (Exception ie) {
			ie.printStackTrace();
		}

		setBlockLoading(prior);
	}

	/**
	 A new calculated property.
	*/
	public RSMObjectProperty newCalculation(String expr) throws RemoteException {
		RSMObjectProperty calc = ServerCore.getObjectFactory().newCalculation(expr);
		if (calc == null) {
			throw new RemoteException("Creation of a new calculated property failed");
		}

		return calc;
	}

	/**
	A new object of the given type.
	*/
	public RSMObject newRSMObject(int type) throws RemoteException {
		RSMObject o = ServerCore.getObjectFactory().newRSMObject(type);
		if (o == null) {
			throw new RemoteException("Creation of a new RSMObject instance failed");
		}

		return o;
	}
	/**
	 *  Builds a new RSM object of the given type, sets its name, and associates it
	 *  with its specified parent.
	 *  If a merchandise parent is supplied, the merchandise ancestory information
	 *  will be copied into the new object.
	 *
	 *  This method does not save the new object.
	 */
	public RSMObject newRSMObject(int type, String name, RSMObject parent) throws RemoteException
	{
			RSMObject o = ServerCore.getObjectFactory().newRSMObject(type);
			// A null from the factory is reported as a RemoteException, so the remote caller gets
			// a declared failure.
			if (o == null)
				throw new RemoteException("Creation of a new RSMObject instance failed");

			// ok if total creation was successful
			// perform checks for parent compatabilities
			// copy any ancestory information into the new object if a parent is specified

			// merchandise ancestory params
			String c1 = "";
			String c2 = "";
			String c3 = "";
			String c4 = "";
			String c5 = "";
			String c6 = "";
			String c7 = "";
			String c8 = "";
			String c9 = "";

			// Ancestry monikers c1..c9 are filled only when the parent is an RSMProductClass. With
			// any other parent, or none, merchandise children get empty strings. Each case copies
			// the parent's own ancestry and puts the parent's moniker in the slot for its depth.
			// For example, a parent of type 20 fills c1..c5 from its getters and c6 with its own
			// moniker, and a new type 21 child then receives c1..c6.
			if (parent!= null && parent instanceof RSMProductClass)
			{
				// we may need merchandise information from this parent
				// before we continue, perform checks to see if child/parent
				// relationship for the two object types is valid

				if (o.getType() == RSMConstants.PRODUCT_SPEC) // product spec is a special kind of child
				{
					// a product spec is dependant on the map and the parent type must correspond
					// to the map's lowest merch type
					int lmt = RSMUtils.getTypeMap().getLowestMerchType();
					if (parent.getType() != lmt )
						throw new java.rmi.RemoteException("Invalid parent type for " + o.getDisplayTypeName());
				}
				else
				{
					if (o.getType() != RSMConstants.GMA) { // GMA is always at the top
						int pt = RSMUtils.getTypeMap().getParentType(o.getType());
						if (pt != parent.getType())
							throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					}
				}

				// ok, we have a new object and the
				// parent is of the correct type to contain it
				// continue processing parent specific rules
				// include ancestory information in the new object if necessary
				switch (parent.getType())
				{
					case RSMConstants.GMA:
					{
						c1 = parent.getMoniker();
						break;
					}
					case RSMConstants.DIVISION:
					{
						RSMDivision div = (RSMDivision)parent;
						c1 = div.getGMAMoniker();
						c2 = div.getMoniker();
						break;
					}
					case RSMConstants.SUBDIVISION:
					{
						RSMSubDivision sdiv = (RSMSubDivision)parent;
						c1 = sdiv.getGMAMoniker();
						c2 = sdiv.getDivisionMoniker();
						c3 = sdiv.getMoniker();
						break;
					}
					case RSMConstants.CATEGORY:
					{
						RSMCategory cat = (RSMCategory)parent;
						c1 = cat.getGMAMoniker();
						c2 = cat.getDivisionMoniker();
						c3 = cat.getSubDivisionMoniker();
						c4 = parent.getMoniker();
						break;
					}
					case RSMConstants.SUBCATEGORY1:
					{
						RSMSubCategory1 subcat1 = (RSMSubCategory1)parent;
						c1 = subcat1.getGMAMoniker();
						c2 = subcat1.getDivisionMoniker();
						c3 = subcat1.getSubDivisionMoniker();
						c4 = subcat1.getCategoryMoniker();
						c5 = parent.getMoniker();
						break;
					}
					case RSMConstants.SUBCATEGORY2:
					{
						RSMSubCategory2 subcat2 = (RSMSubCategory2)parent;
						c1 = subcat2.getGMAMoniker();
						c2 = subcat2.getDivisionMoniker();
						c3 = subcat2.getSubDivisionMoniker();
						c4 = subcat2.getCategoryMoniker();
						c5 = subcat2.getSubCategory1Moniker();
						c6 = parent.getMoniker();
						break;
					}
					case RSMConstants.SUBCATEGORY3:
					{
						RSMSubCategory3 subcat3 = (RSMSubCategory3)parent;
						c1 = subcat3.getGMAMoniker();
						c2 = subcat3.getDivisionMoniker();
						c3 = subcat3.getSubDivisionMoniker();
						c4 = subcat3.getCategoryMoniker();
						c5 = subcat3.getSubCategory1Moniker();
						c6 = subcat3.getSubCategory2Moniker();
						c7 = parent.getMoniker();
						break;
					}
					case RSMConstants.SUBCATEGORY4:
					{
						RSMSubCategory4 subcat4 = (RSMSubCategory4)parent;
						c1 = subcat4.getGMAMoniker();
						c2 = subcat4.getDivisionMoniker();
						c3 = subcat4.getSubDivisionMoniker();
						c4 = subcat4.getCategoryMoniker();
						c5 = subcat4.getSubCategory1Moniker();
						c6 = subcat4.getSubCategory2Moniker();
						c7 = subcat4.getSubCategory3Moniker();
						c8 = parent.getMoniker();
						break;
					}
					case RSMConstants.SUBCATEGORY5:
					{
						RSMSubCategory5 subcat5 = (RSMSubCategory5)parent;
						c1 = subcat5.getGMAMoniker();
						c2 = subcat5.getDivisionMoniker();
						c3 = subcat5.getSubDivisionMoniker();
						c4 = subcat5.getCategoryMoniker();
						c5 = subcat5.getSubCategory1Moniker();
						c6 = subcat5.getSubCategory2Moniker();
						c7 = subcat5.getSubCategory3Moniker();
						c8 = subcat5.getSubCategory4Moniker();
						c9 = parent.getMoniker();
						break;
					}
				}

			}
			// set the name and other default attributes for the new object
			// set the ancestory information for the object if appropriate
			// continue on for other property resets
			switch (type)
			{
				case RSMConstants.COMPANY:
					o.setName(name);
					return o;

				case RSMConstants.REGION:
					if (parent.getType() != RSMConstants.COMPANY)
						throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					RSMRegion r = (RSMRegion)o;
					r.setName(name);
					r.setCompanyMoniker(parent.getMoniker());
					return r;
				case RSMConstants.DISTRICT:
					RSMDistrict d = (RSMDistrict)o;
					d.setName(name);
					// A district accepts only a company or region parent; under a company its
					// region moniker stays unset.
					switch (parent.getType())
					{
						case RSMConstants.COMPANY:
							d.setCompanyMoniker(parent.getMoniker());
							break;
						case RSMConstants.REGION:
							d.setCompanyMoniker((((RSMRegion)parent).getCompanyMoniker()));
							d.setRegionMoniker(parent.getMoniker());
							break;
						default:
							throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					}
					return d;
				case RSMConstants.STORE:
					RSMStore s = (RSMStore)o;
					s.setName(name);
					// A store accepts a company, region or district parent. Monikers below the
					// parent's level stay unset, so a store under a company has no region or
					// district moniker.
					switch (parent.getType())
					{
						case RSMConstants.COMPANY:
							s.setCompanyMoniker(parent.getMoniker());
							break;
						case RSMConstants.REGION:
							s.setCompanyMoniker((((RSMRegion)parent).getCompanyMoniker()));
							s.setRegionMoniker(parent.getMoniker());
							break;
						case RSMConstants.DISTRICT:
							s.setCompanyMoniker((((RSMDistrict)parent).getCompanyMoniker()));
							s.setRegionMoniker((((RSMDistrict)parent).getRegionMoniker()));
							s.setDistrictMoniker(parent.getMoniker());
							break;
						default:
							throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					}
					return s;
				case RSMConstants.DEPT:
					if (parent.getType() != RSMConstants.STORE)
						throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					RSMDept dept = (RSMDept)o;
					dept.setName(name);
					dept.setCompanyMoniker((((RSMStore)parent).getCompanyMoniker()));
					dept.setRegionMoniker((((RSMStore)parent).getRegionMoniker()));
					dept.setDistrictMoniker((((RSMStore)parent).getDistrictMoniker()));
					dept.setStoreMoniker(parent.getMoniker());
					// Departments, areas and sections are all created with "placed" set to "1".
					dept.setProperty("placed", "1");
					return dept;
				case RSMConstants.AREA:
					RSMArea area = (RSMArea)o;
					area.setName(name);
					// An area accepts a store or department parent; under a store its department
					// moniker stays unset.
					switch (parent.getType())
					{
						case RSMConstants.STORE:
							area.setCompanyMoniker( ((RSMStore)parent).getCompanyMoniker());
							area.setRegionMoniker( ((RSMStore)parent).getRegionMoniker());
							area.setDistrictMoniker( ((RSMStore)parent).getDistrictMoniker());
							area.setStoreMoniker(parent.getMoniker());
							break;
						case RSMConstants.DEPT:
							area.setCompanyMoniker( ((RSMDept)parent).getCompanyMoniker());
							area.setRegionMoniker( ((RSMDept)parent).getRegionMoniker());
							area.setDistrictMoniker( ((RSMDept)parent).getDistrictMoniker());
							area.setStoreMoniker(((RSMDept)parent).getStoreMoniker());
							area.setDeptMoniker(parent.getMoniker());
							break;
						default:
							throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					}
					area.setProperty("placed", "1");
					return area;
				case RSMConstants.SECTION:
					RSMSection section = (RSMSection)o;
					switch (parent.getType())
					{
						case RSMConstants.STORE:
							section.setCompanyMoniker( ((RSMStore)parent).getCompanyMoniker());
							section.setRegionMoniker( ((RSMStore)parent).getRegionMoniker());
							section.setDistrictMoniker( ((RSMStore)parent).getDistrictMoniker());
							section.setStoreMoniker(parent.getMoniker());
							break;
						case RSMConstants.DEPT:
							section.setCompanyMoniker( ((RSMDept)parent).getCompanyMoniker());
							section.setRegionMoniker( ((RSMDept)parent).getRegionMoniker());
							section.setDistrictMoniker( ((RSMDept)parent).getDistrictMoniker());
							section.setStoreMoniker(((RSMDept)parent).getStoreMoniker());
							section.setDeptMoniker(parent.getMoniker());
							break;
						case RSMConstants.AREA:
							section.setCompanyMoniker( ((RSMArea)parent).getCompanyMoniker());
							section.setRegionMoniker( ((RSMArea)parent).getRegionMoniker());
							section.setDistrictMoniker( ((RSMArea)parent).getDistrictMoniker());
							section.setStoreMoniker(((RSMArea)parent).getStoreMoniker());
							section.setDeptMoniker(((RSMArea)parent).getDeptMoniker());
							section.setAreaMoniker(parent.getMoniker());
							break;
						default:
							throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					}
					section.setName(name);
					section.setProperty("placed", "1");
					return section;
				case RSMConstants.PLANOGRAM:
					o.setName(name);
					return o;
				case RSMConstants.FIXTURE:
					if (parent.getType() != RSMConstants.PLANOGRAM)
						throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					RSMFixture fixture = (RSMFixture)o;
					fixture.setName(name);
					fixture.setPlanogramMoniker(parent.getMoniker());
					return fixture;
				case RSMConstants.SUBFIXTURE:
					if (parent.getType() != RSMConstants.FIXTURE)
						throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					RSMSubFixture sf = (RSMSubFixture)o;
					sf.setName(name);
					sf.setFixtureMoniker(parent.getMoniker());
					sf.setPlanogramMoniker( ((RSMFixture)parent).getPlanogramMoniker());
					return sf;
				case RSMConstants.PRODUCT:
					RSMProduct product = (RSMProduct)o;
					product.setName(name);
					// A product may have no parent or a parent of any other type. In that case no
					// placement monikers are set and no exception is thrown.
					if (parent!= null && parent.getType() == RSMConstants.SUBFIXTURE)
					{
						product.setSubFixtureMoniker(parent.getMoniker());
						product.setFixtureMoniker( ((RSMSubFixture)parent).getFixtureMoniker());
						product.setPlanogramMoniker( ((RSMSubFixture)parent).getPlanogramMoniker());
					}
					else if (parent!= null && parent.getType() == RSMConstants.FIXTURE)
					{
						product.setFixtureMoniker(parent.getMoniker());
						product.setPlanogramMoniker( ((RSMFixture)parent).getPlanogramMoniker());
					}
					else if (parent!= null && parent.getType() == RSMConstants.PLANOGRAM)
					{
						product.setPlanogramMoniker(((RSMPlanogram)parent).getMoniker());
					}
					return product;
				case RSMConstants.PRODUCT_SPEC:
							// The lowest-merchandise check is repeated here because the check
							// above only runs for RSMProductClass parents. A null parent fails
							// here with a NullPointerException, not a RemoteException.
							int merchLevel = RSMUtils.getTypeMap().getLowestMerchType();
							if (parent.getType() != merchLevel)
								throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
							RSMProductSpec productSpec = (RSMProductSpec)o;
							productSpec.setName(name);
							productSpec.setGMAMoniker(c1);
							productSpec.setDivisionMoniker(c2);
							productSpec.setSubDivisionMoniker(c3);
							productSpec.setCategoryMoniker(c4);
							productSpec.setSubCategory1Moniker(c5);
							productSpec.setSubCategory2Moniker(c6);
							productSpec.setSubCategory3Moniker(c7);
							productSpec.setSubCategory4Moniker(c8);
							productSpec.setSubCategory5Moniker(c9);
							return productSpec;
				case RSMConstants.FIXTURE_SPEC:
					{
						RSMFixtureSpec fixtureSpec = (RSMFixtureSpec)o;
						fixtureSpec.setName(name);
						return fixtureSpec;
					}
				case RSMConstants.SUBFIXTURE_SPEC:
					{
						RSMSubFixtureSpec sfSpec = (RSMSubFixtureSpec)o;
						sfSpec.setName(name);
						return sfSpec;
					}
				case RSMConstants.GMA:
					{
						RSMGMA gma = (RSMGMA)o;
						gma.setName(name);
						return gma;
					}
				case RSMConstants.DIVISION:
				{
					RSMDivision div = (RSMDivision)o;
					div.setName(name);
					div.setGMAMoniker(c1);
					return div;
				}
				case RSMConstants.SUBDIVISION:
				{
					RSMSubDivision subdiv = (RSMSubDivision)o;
					subdiv.setName(name);
					subdiv.setGMAMoniker(c1);
					subdiv.setDivisionMoniker(c2);
					return subdiv;
				}
				case RSMConstants.CATEGORY:
					{
						RSMCategory cat = (RSMCategory)o;
						cat.setName(name);
						cat.setGMAMoniker(c1);
						cat.setDivisionMoniker(c2);
						cat.setSubDivisionMoniker(c3);
						return cat;
					}
				case RSMConstants.SUBCATEGORY1:
				{
					RSMSubCategory1 sc1 = (RSMSubCategory1)o;
					sc1.setName(name);
					sc1.setGMAMoniker(c1);
					sc1.setDivisionMoniker(c2);
					sc1.setSubDivisionMoniker(c3);
					sc1.setCategoryMoniker(c4);
					return sc1;
				}
				case RSMConstants.SUBCATEGORY2:
				{
					RSMSubCategory2 sc2 = (RSMSubCategory2)o;
					sc2.setName(name);
					sc2.setGMAMoniker(c1);
					sc2.setDivisionMoniker(c2);
					sc2.setSubDivisionMoniker(c3);
					sc2.setCategoryMoniker(c4);
					sc2.setSubCategory1Moniker(c5);
					return sc2;
				}
				case RSMConstants.SUBCATEGORY3:
				{
					RSMSubCategory3 sc3 = (RSMSubCategory3)o;
					sc3.setName(name);
					sc3.setGMAMoniker(c1);
					sc3.setDivisionMoniker(c2);
					sc3.setSubDivisionMoniker(c3);
					sc3.setCategoryMoniker(c4);
					sc3.setSubCategory1Moniker(c5);
					sc3.setSubCategory2Moniker(c6);
					return sc3;
				}
				case RSMConstants.SUBCATEGORY4:
				{
					RSMSubCategory4 sc4 = (RSMSubCategory4)o;
					sc4.setName(name);
					sc4.setGMAMoniker(c1);
					sc4.setDivisionMoniker(c2);
					sc4.setSubDivisionMoniker(c3);
					sc4.setCategoryMoniker(c4);
					sc4.setSubCategory1Moniker(c5);
					sc4.setSubCategory2Moniker(c6);
					sc4.setSubCategory3Moniker(c7);
					return sc4;
				}
				case RSMConstants.SUBCATEGORY5:
				{
					RSMSubCategory5 sc5 = (RSMSubCategory5)o;
					sc5.setName(name);
					sc5.setGMAMoniker(c1);
					sc5.setDivisionMoniker(c2);
					sc5.setSubDivisionMoniker(c3);
					sc5.setCategoryMoniker(c4);
					sc5.setSubCategory1Moniker(c5);
					sc5.setSubCategory2Moniker(c6);
					sc5.setSubCategory3Moniker(c7);
					sc5.setSubCategory4Moniker(c8);
					return sc5;
				}

				case RSMConstants.ASSIGNMENT:
					o.setName(name);
					RSMAssignment ass = (RSMAssignment)o;
					// An assignment under anything but an RSMSection keeps only its name, with no
					// section or store moniker.
					if (parent instanceof RSMSection)
					{
						RSMSection sec = (RSMSection)parent;
						ass.setSectionMoniker(sec.getMoniker());
						ass.setStoreMoniker(sec.getStoreMoniker());
					}
					return o;

				case RSMConstants.SECTION_MASTER:
				{
					RSMSectionMaster sectionMaster = (RSMSectionMaster)o;
					sectionMaster.setName(name);
					return sectionMaster;
				}

				case RSMConstants.CLUSTER_SET:
					o.setName(name);
					return o;

				case RSMConstants.DEPT_MASTER:
					// Department and area masters can only be built while the type mappings for 5
					// and 6, the department and area types handled above, are enabled.
					if (!RSMUtils.getTypeMap().getTypeMapping( RSMConstants.DEPT ).isEnabled())
						throw new RemoteException("Department masters are disabled.");
					RSMDeptMaster cluster = (RSMDeptMaster)o;
					cluster.setName( name );
					return cluster;

				case RSMConstants.AREA_MASTER:
					if (!RSMUtils.getTypeMap().getTypeMapping( RSMConstants.AREA ).isEnabled())
						throw new RemoteException("Area masters are disabled.");
					RSMAreaMaster clusterArea = (RSMAreaMaster)o;
					clusterArea.setName( name );
					return clusterArea;

				case RSMConstants.CLUSTER_CRITERION:
					if (parent.getType() != RSMConstants.CLUSTER_SET)
						throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					RSMClusterCriterion crit = (RSMClusterCriterion)o;
					crit.setName( name );
					crit.setClusterSetMoniker( parent.getMoniker() );
					return crit;

				case RSMConstants.CLUSTER_GROUP:
					RSMClusterGroup clusterGroup = (RSMClusterGroup)o;
					clusterGroup.setName( name );
					switch (parent.getType())
					{
						case RSMConstants.CLUSTER_SET:
							clusterGroup.setClusterSetMoniker( parent.getMoniker() );
							break;
						case RSMConstants.CLUSTER_CRITERION:
							clusterGroup.setClusterSetMoniker( ((RSMClusterCriterion)parent).getClusterSetMoniker() );
							clusterGroup.setClusterCriterionMoniker( parent.getMoniker() );
							break;
						default:
							throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					}
					return clusterGroup;

				case RSMConstants.PLANOGRAM_GROUP:
					// This case returns the instance from the single-argument newRSMObject
					// overload, not o from the factory above.
					RSMPlanogramGroup piggy = (RSMPlanogramGroup)newRSMObject(RSMConstants.PLANOGRAM_GROUP);
					piggy.setName(name);
					return piggy;

				// Types 72 and 74 are returned as the factory built them, without the given name.
				case RSMConstants.SEGMENT_SET:
					return o;

				case RSMConstants.PRINT_SEGMENT:
					RSMPrintSegment ps = (RSMPrintSegment)o;
					ps.setName(name);
					ps.setSegmentSetMoniker( parent.getMoniker() );
					return ps;

				case RSMConstants.OVERLAY:
					return o;
				case RSMConstants.AFFINITY_GROUP:
					// The affinity group's location_id comes from the parent moniker's id. Its
					// name is not set.
					RSMAffinityGroup ag = (RSMAffinityGroup)o;
					// set the owning location
					ag.setProperty("location_id", JDBCManagerUtils.getMonikerId(parent.getMoniker()));
					return ag;
				case RSMConstants.AFFINITY_SUBGROUP:
					// A subgroup copies location_id and aff_grp_id from its parent, defaulting
					// each to "" when the parent lacks it. Its name is not set.
					RSMAffinitySubgroup ab = (RSMAffinitySubgroup)o;
					// set the owning location
					ab.setProperty("location_id", parent.getProperty("location_id",""));
					// set the owning affinity group
					ab.setProperty("aff_grp_id", parent.getProperty("aff_grp_id",""));
					return ab;
				case 85:
					o.setName(name);
					return o;
					// Types 86 to 88 cast the parent directly, so a parent of the wrong class
					// fails with ClassCastException instead of an "Invalid parent type"
					// RemoteException. Each level copies the monikers its parent already carries;
					// for example, a pane (88) gets view, level and package monikers from its view
					// parent.
					case 86:
					RSMDistributionLevel dl = (RSMDistributionLevel)o;
					RSMDistributionPackage dp = (RSMDistributionPackage)parent;
					dl.setDistrPkgMoniker( dp.getMoniker() );
					return o;
					case 87:
					RSMDistributionView dv = (RSMDistributionView)o;
					RSMDistributionLevel de = (RSMDistributionLevel)parent;
					dv.setDistrLvlMoniker( de.getMoniker() );
					dv.setDistrPkgMoniker( de.getDistrPkgMoniker() );
					return o;
					case 88:
					RSMDistributionPane dn = (RSMDistributionPane)o;
					RSMDistributionView dw = (RSMDistributionView)parent;
					dn.setDistrViewMoniker( dw.getMoniker() );
					dn.setDistrLvlMoniker( dw.getDistrLvlMoniker() );
					dn.setDistrPkgMoniker( dw.getDistrPkgMoniker() );
					return o;
		}

		// Types without a case return null even though the factory created an instance, so callers
		// must handle a null result.
		return null;
	}

    public RSMObjectStream getPlanogramStream(String search, String order, String planogramsInString)
    throws RemoteException
    {
        return getObjectStream(RSMConstants.PLANOGRAM, "", search, order, null, planogramsInString, null);
    }

    public RSMObjectStream getScenarioStream(String search, String order, String scenariosInString)			
    throws RemoteException {
		return getObjectStream(RSMConstants.AUTO_RESULT, "", search, order, null, scenariosInString, null);
	}

    public RSMObjectStream getObjectStream(int type, String from, String search, String order)
    throws RemoteException
    {
        return getObjectStream(type, from, search, order, null, null, null);
    }

    public RSMObjectStream getObjectStream(int type, String search, String order)
    throws RemoteException
    {
        return getObjectStream(type, "", search, order, null, null, null);
    }

    public RSMObjectStream getObjectStream(int type, String search, String order, RSMProductClass merchClass) throws RemoteException {
        return getObjectStream(type, "", search, order, merchClass, null, null);
    }

    public RSMObjectStream getObjectStream(int type, String from, String search, String order, RSMProductClass merchClass, String planogramsInString, String strSectionId)
    throws RemoteException
    {

        // Users at auth level 1 or below may only search these object types
        if (m_wrapper.getAuthLevel() > 1
                || type == RSMConstants.PLANOGRAM_GROUP
                || type == RSMConstants.PLANOGRAM
                || type == RSMConstants.ASSIGNMENT
                || type == RSMConstants.FIXTURE
                || type == RSMConstants.SUBFIXTURE
                || type == RSMConstants.SUBFIXTURE_SPEC
                || type == RSMConstants.FIXTURE_SPEC
                || type == RSMConstants.PRODUCT
                || type == 85
                || type == RSMConstants.AUTO_RESULT
                )
        {
            return (RSMObjectStream)(new SearchStreamImpl(m_wrapper
                                                          .getUserContext(), type, from, search,
                                                          order, merchClass, planogramsInString, strSectionId));
        }
        else
        {
            throw (new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt")));
        }
    }

    public Vector getObjects(int type, String search, String order)
    throws RemoteException
    {
        return getObjects(type, search, order, null);
    }

    public Vector getObjects(int type, String search, String order, String strSectionId)
    throws RemoteException
    {

        // Users at auth level 1 or below may only list these object types
        if (m_wrapper.getAuthLevel() > 1
                || type == RSMConstants.PLANOGRAM_GROUP
                || type == RSMConstants.PLANOGRAM
                || type == RSMConstants.ASSIGNMENT
                || type == RSMConstants.FIXTURE
                || type == RSMConstants.SUBFIXTURE
                || type == RSMConstants.PRODUCT
                || type == RSMConstants.AUTO_RESULT
           )
        {
            return (getObjectStream(type, "", search, order, null, null, strSectionId)
                    .getAllObjects());
        }
        else
        {
            throw (new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt")));
        }
    }

    public Vector getPOGVersionGroups(RSMPlanogramGroup g)
    throws RemoteException
    {
        Vector v = new Vector();

        Connection c = null;

        try
        {
            c = JDBCManagerUtils.getConnection();
            String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
            String sql = "select distinct lv7loc_userid from " + lv7loc;

            sql += " where record_type <> 'L' and record_type <> 'F' ";
            if (g != null)
            {
                long key = ((BaseImpl) g).getKey();
                sql += " and group_master_id=" + key;
            }
            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote(
                    "getPOGVersionGroups() SQL - " + sql);

            Statement s = c.createStatement();
            ResultSet rs = s.executeQuery(sql);

            while (rs.next())
            {
                if (rs.getString(1) != null)
                    v.add(rs.getString(1).trim());
                else
                    v.add("<NULL>");
            }
        }
        catch (Exception e)
        {
            throw (new java.rmi.RemoteException(e.getMessage()));
        }
        finally
        {
            JDBCManagerUtils.closeConnection(c);
        }
        return (v);
    }

    public RSMObjectStream getPOGStream(RSMPlanogramGroup g, String search,
                                        String order) throws RemoteException
    {
        return ((RSMObjectStream) (new SearchStreamImpl(m_wrapper
                                   .getUserContext(), g, search, order)));
    }

    public void assignToGroup(RSMPlanogramGroup group, Vector pogs)
    throws RemoteException
    {
        Connection c = null;

        try
        {
            c = JDBCManagerUtils.getConnection();

            String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");

            Statement s = c.createStatement();

            for (int i = 0; i < pogs.size(); i++)
            {
                RSMPlanogram p = (RSMPlanogram) pogs.get(i);
                String sql = "update " + lv7loc + " set group_master_id="
                             + ((BaseImpl) group).getKey();

                sql += " where lv7loc_id=" + ((BaseImpl) p).getKey();
                if (JDBCManagerUtils.getJDBCDebug())
                    ServerCore.getServerLog().addDebugNote(
                        "assignToGroup() SQL - " + sql);

                s.executeUpdate(sql);

                // zap the cache
                JDBCManagerUtils.setCachedObject(p.getMoniker(), null);
            }

            if (!c.getAutoCommit())
                c.commit();

            if (!isBlockLoading())
            {
                Properties parms = new Properties();

                parms.put("group", group);
                parms.put("pogs", pogs);
                m_wrapper.fireServerNotification("groupUpdate", parms);
            }
        }
        catch (Exception e)
        {
            throw (new java.rmi.RemoteException(e.getMessage()));
        }
        finally
        {
            JDBCManagerUtils.closeConnection(c);
        }

    }

    public void setBlockLoading(boolean loading) throws RemoteException
    {
        m_block_loading = loading;
    }

    public boolean isBlockLoading() throws RemoteException
    {
        return m_block_loading;
    }

    public RSMStatusObject duplicateObject(RSMObject obj) throws RemoteException {
        switch (obj.getType()) {
            case RSMConstants.PLANOGRAM:
                return duplicatePlanogram((RSMPlanogram)obj, true);
            default:
                throw new RemoteException("Unsupported object type specified for duplication!");
        }
    }


    public RSMStatusObject[] duplicatePlanograms(String[] monikers, boolean keepProducts) throws RemoteException {
        return duplicatePlanograms(monikers, keepProducts, true, null);
    }

    public RSMStatusObject[] duplicatePlanograms(String[] monikers, boolean keepProducts, boolean keepHardware) throws RemoteException {
        return duplicatePlanograms(monikers, keepProducts, keepHardware, null);
    }

    public RSMStatusObject[] duplicatePlanograms(String[] monikers, boolean keepProducts, boolean keepHardware, Properties props) throws RemoteException {
        RSMStatusObject[] status = null;

        if ((monikers!=null) && ( monikers.length != 0)) {
            status = new RSMStatusObject[monikers.length];
            for (int i=0; i<monikers.length; i++) {
                RSMPlanogram p = (RSMPlanogram) this.getObject(monikers[i]);
                if (props != null) {
                    String vg = props.getProperty("versionGroup", null);
                    if (vg != null) {
                        p.setVersionGroup(vg);
                    }
                    vg = props.getProperty("pogGroup", null);
                    if (vg != null) {
                        p.setPlanogramGroup(vg);
                    }
                    vg = props.getProperty("desc", null);
                    if (vg != null) {
                        p.setDescription(vg);
                    }
                }
                status[i] = this.duplicatePlanogram(p, keepProducts, keepHardware);
            }

            this.releaseCache(false);

            return status;
        }
        else
        {
            throw new RemoteException("You must specify at least one planogram moniker for planogram duplication!");
        }
    }

    public RSMStatusObject duplicatePlanogram(RSMPlanogram obj,
            boolean keepProducts) throws RemoteException
    {
        return duplicatePlanogram(obj, keepProducts, true);
    }

    public RSMStatusObject duplicatePlanogram(RSMPlanogram obj,
            boolean keepProducts, boolean keepHardware)
    throws RemoteException {
        return duplicatePlanogram(obj, keepProducts, keepHardware, false, null, null);
    }

    public RSMStatusObject duplicatePlanogram(RSMPlanogram obj,
            boolean keepProducts, boolean keepHardware, boolean copyStoreAssign,
            String oldId, ArrayList affinityMapBPTs) throws RemoteException {
        if ((m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL2) || (m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL0))
            throw (new java.rmi.RemoteException(m_bundle
                                                .getString("PermissionDenied.txt")));

        if (obj.getType() == RSMConstants.PLANOGRAM) {

            int oldVer = obj.getVersion();

            List stat = getPersistenceManager().duplicatePlanogram(obj, keepProducts, keepHardware, copyStoreAssign, affinityMapBPTs);
            RSMStatusObject s = (RSMStatusObject) stat.get(0);

            if (s.getStatus()) {
                RSMObject o = getObject(s.getMoniker());

                if (!isBlockLoading() && (affinityMapBPTs == null)) {
                    Properties p = new Properties();
                    p.put("object", o);
                    m_wrapper.fireServerNotification("writeObject", p);
                }

                RSMPlanogram newPog = (RSMPlanogram)o;

                String msg = null;

                if ((oldId != null) && (obj.getId().equalsIgnoreCase(oldId))){
                    msg = m_bundle.getString("CreateNewVersion.txt");
                    createSystemAnnotation(obj, "system", msg);

                    msg = RSMUtils.formatMessage("NewVersionOfPlanogram.fmt.txt", oldId+"", oldVer+ "");
                    createSystemAnnotation(newPog, "system", msg);
                } else {
                    msg = RSMUtils.formatMessage("CopyPlanogramTo.fmt.txt", newPog.toString());
                    createSystemAnnotation(obj, "system", msg);

                    msg = RSMUtils.formatMessage("CopyFromPlanogram.fmt.txt", oldId+"", oldVer+ "");
                    createSystemAnnotation(newPog, "system", msg);
                }
            }
            return s;
        }

        throw (new java.rmi.RemoteException("You must specify a planogram for planogram duplication!"));
    }

    public RSMStatusObject duplicateSequenceTemplate(RSMDisplayCategoryTemplate ct) throws RemoteException {
        String ctMoniker = ct.getMoniker();
        String lv7loc_id = JDBCManagerUtils.getMonikerId(ctMoniker);
        String pogMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, lv7loc_id);
        RSMPlanogram pog = (RSMPlanogram)this.getObject(pogMoniker);
        return this.duplicatePlanogram(pog,true,true);
    }

    private String buildWhereClause(String whereClause, Set matches, String field, String wc, int type) throws Exception {
        if (whereClause != null && !matches.contains(field)) {
            String searchTerm = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(), whereClause, type);
            if (searchTerm != null && searchTerm.trim().length() > 0) {
                if (wc.trim().length() > 0) {
                    wc += " and (" + searchTerm + ")";
                } else {
                    wc = " (" + searchTerm + ")";
                }
            }
        } else if (matches.contains(field) && matches.size() > 1) {
            String[] clauses = whereClause.split(" and ");

            Vector wcv = new Vector();
            for (int a = 0; a < clauses.length; a++) {
                if (clauses[a].indexOf(field) == -1) {
                    wcv.add (clauses[a]);
                }
            }

            String xwhereClause = "";
            Iterator b = wcv.iterator();

            while (b.hasNext()) {
                xwhereClause += (String)b.next();
                if (b.hasNext()) {
                    xwhereClause += " and ";
                }

            }
            String compiledWC = RSMUtils.compileMetaSQL(RSMUtils.getTypeMap(), xwhereClause, type);
            if (compiledWC.trim().length() > 0) {
                if (wc.trim().length() > 0) {
                    wc += " and (" + compiledWC + ")";
                } else {
                    wc = " (" + compiledWC + ")";
                }
            }
        }

        return wc;
    }

    public void lockPlanogram(RSMPlanogram pog) throws RemoteException {
        try {
            JDBCManagerUtils.lockPlanogram(m_wrapper, pog);
            Properties parms = new Properties();
            parms.put("object", pog);
            m_wrapper.fireServerNotification("lockPlanogram", parms);
            JDBCManagerUtils.setCachedObject(pog.getMoniker(), null);

            createSystemAnnotation(pog, "system", m_bundle.getString("LockPlanogramForEditing.txt"));

        } catch (Exception e) {
            throw ( new java.rmi.RemoteException(e.getMessage()));
        }
    }

    public void unlockPlanogram(RSMPlanogram pog) throws RemoteException {
        try {
            JDBCManagerUtils.unlockPlanogram(m_wrapper, pog);
            Properties parms = new Properties();
            parms.put("object", pog);
            m_wrapper.fireServerNotification("unlockPlanogram", parms);
            JDBCManagerUtils.setCachedObject(pog.getMoniker(), null);

            createSystemAnnotation(pog, "system", m_bundle.getString("UnlockPlanogramForEditing.txt"));

        } catch (Exception e) {
            throw ( new java.rmi.RemoteException(e.getMessage()));
        }
    }

    public void unlockPlanograms(Vector pogs) throws RemoteException {
        try {
            for (int i=0; i<pogs.size(); i++) {
                RSMPlanogram pog = (RSMPlanogram)pogs.get(i);
                JDBCManagerUtils.unlockPlanogram(m_wrapper, pog);
                JDBCManagerUtils.setCachedObject(pog.getMoniker(), null);

                createSystemAnnotation(pog, "system", m_bundle.getString("UnlockPlanogramForEditing.txt"));
            }
            Properties parms = new Properties();
            parms.put("objects", pogs);
            m_wrapper.fireServerNotification("updateObjects", parms);
        } catch (Exception e) {
            throw ( new java.rmi.RemoteException(e.getMessage()));
        }
    }

    public RSMBusinessView getBusinessView(int id) throws RemoteException
    {
        return (JDBCManagerUtils.getBusinessView(m_wrapper, id));
    }

    public RSMBusinessViewColumn newBusinessViewColumn(String logicalName,
                                                       String label, int pos, boolean isVisible) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        JDBCManagerUtils.releseParentProperties();

        return (pm.newBusinessViewColumn(logicalName, label, pos, isVisible));
    }

    public RSMBusinessView writeBusinessViewColumns(RSMBusinessView rbv,
            Vector bvCols, int level) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        JDBCManagerUtils.releseParentProperties();

        return (pm.writeBusinessViewColumns(rbv, bvCols, level));
    }

    public RSMBusinessView newBusinessView(String name, String desc,
                                           boolean isDefault) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        // release the cache for these dudes...
        JDBCManagerUtils.releseParentProperties();

        return (pm.newBusinessView(name, desc, isDefault));
    }

    public RSMBusinessView writeBusinessView(RSMBusinessView rbv)
    throws RemoteException
    {

        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        // release the cache for these dudes...
        JDBCManagerUtils.releseParentProperties();

        return (pm.writeBusinessView(rbv));
    }

    public RSMBusinessView getBusinessView(String name) throws RemoteException
    {
        return (JDBCManagerUtils.getBusinessView(name));
    }

    public RSMBusinessView getDefaultBusinessView() throws RemoteException
    {
        return (JDBCManagerUtils.getDefaultBusinessView());
    }

    public Vector getBusinessViews() throws RemoteException
    {
        Vector bvs = JDBCManagerUtils.getBusinessViews();

        // Check for a broken perspective setup...
        if (bvs.size() == 0) {
            RSMBusinessView rbv = new BusinessViewImpl(m_wrapper, m_bundle.getString("DefaultPerspective.txt"), m_bundle.getString("DefaultPerspective.txt"), true);
            rbv.setId(0L);
            bvs.add (rbv);
            writeBusinessView(rbv);

        }

        Collections.sort(bvs);
        return bvs;
    }

    public boolean removeBusinessView(RSMBusinessView rbv) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.removeBusinessView(rbv));
    }

    public boolean businessViewNameExists(String name) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.businessViewNameExists(name));
    }

    public boolean businessViewNameExists(RSMBusinessView rbv)
    throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.businessViewNameExists(rbv));
    }

    public RSMBusinessView duplicateBusinessView(String name,
            boolean isDefault, RSMBusinessView rbv) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.duplicateBusinessView(name, isDefault, rbv));
    }

    public RSMBusinessView updateBusinessView(RSMBusinessView rbv)
    throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.updateBusinessView(rbv));
    }

    public boolean removeBusinessViewColumn(RSMBusinessViewColumn rbvc)
    throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.removeBusinessViewColumn(rbvc));

    }

    public RSMBusinessViewColumn updateBusinessViewColumn(
        RSMBusinessViewColumn rbvc) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.updateBusinessViewColumn(rbvc));
    }

    public boolean businessViewColumnNameExists(RSMBusinessViewColumn rbvc,
            String name) throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager()
                                .getPersistenceManager();

        return (pm.businessViewColumnNameExists(rbvc, name));
    }

    public Hashtable getLookupTable(RSMObjectProperty p) throws RemoteException
    {
        return (JDBCManagerUtils.getLookupTable(p, false));
    }

    public void setUserPreferences(Properties prefs) throws RemoteException {
        setUserPreferences(m_wrapper.getUserContext(), prefs);
    }

    public void setUserPreferences(RSMUserContext user, Properties prefs) throws RemoteException {
        Connection c = null;
        try {

            long userkey = user.getUserKey();

            c = JDBCManagerUtils.getConnection();

            // If not loaded, load 'em.

            if (user.getUserPrefs() == null) {
                JDBCManagerUtils.getUserPreferences(user);
            }

            String tableName = JDBCManagerUtils.getTableSpec(c, "USERPREF");

            // Write each given preference, updating existing rows and
            // inserting missing ones.
            Statement stmt = c.createStatement();
            Enumeration e = prefs.keys();
            while (e.hasMoreElements())
            {
                String key = e.nextElement().toString();
                String value = prefs.getProperty(key, key);
                String sql = "select count(*) from " + tableName
                             + " where key_1='" + key.replaceAll("'", "''")
                             + "' and max_user_id=" + userkey;
                if (JDBCManagerUtils.getJDBCDebug())
                    ServerCore.getServerLog().addDebugNote(
                        "setUserPreferences() SQL - " + sql);
                ResultSet rs = stmt.executeQuery(sql);
                rs.next();
                long count = rs.getLong(1);
                rs.close();

                // Preference exists, update its value
                if (count > 0)
                {
                    sql = "update " + tableName + " set value_1='"
                          + value.replaceAll("'", "''") + "'";
                    sql += " where key_1='" + key.replaceAll("'", "''")
                           + "' and max_user_id=" + userkey;
                    if (JDBCManagerUtils.getJDBCDebug())
                        ServerCore.getServerLog().addDebugNote(
                            "setUserPreferences() SQL - " + sql);
                    stmt.executeUpdate(sql);
                }
                else
                { // insert a row
                    sql = "insert into " + tableName
                          + " (max_user_id,key_1,value_1) ";
                    sql += " VALUES (" + userkey + ",'"
                           + key.replaceAll("'", "''") + "','"
                           + value.replaceAll("'", "''") + "')";
                    if (JDBCManagerUtils.getJDBCDebug())
                        ServerCore.getServerLog().addDebugNote(
                            "setUserPreferences() SQL - " + sql);
                    stmt.executeUpdate(sql);
                }
                JDBCManagerUtils.clearPreferences(userkey);
                // Change the existing prefs object
                try
                {
                    ServerCore.getSecurityManager().getUser(user.getUserId())
                    .getUserPrefs().setProperty(key, value);
                }
                catch (Exception se)
                {
                    se.printStackTrace();
                }
            } // of enumeration
            stmt.close();
        }
        catch (Exception e)
        {
            throw (new java.rmi.RemoteException(e.getMessage()));
        }
        finally
        {
            JDBCManagerUtils.closeConnection(c);
        }
    }

    public Vector getAnnotations(RSMObject o, String type)
            throws RemoteException
    {
        Connection c = null;
        try
        {
            Vector monikers = new Vector();
            c = JDBCManagerUtils.getConnection();
            String table = JDBCManagerUtils.getTableSpec(c, "notes");

            String sql = "select note_id from " + table;
            sql += " where lvl=" + o.getType() + " and id=" + 
                    ((BaseImpl)o).getKey();
            if ( type != null )
                sql += " and type='" + type.replaceAll("'","''") + "'";
            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote("getAnnotations() SQL - " + sql);
            java.sql.Statement s = c.createStatement();
            ResultSet rs = s.executeQuery(sql);
            while (rs.next())
            {
                String moniker = JDBCManagerUtils.makeMoniker(
                        RSMConstants.ANNOTATION, rs.getString(1));
                monikers.add(moniker);
            }
            if ( monikers.size() == 0 )
                return null;
            return getObjects(monikers).getAllObjects();
        } catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        } finally
        {
            JDBCManagerUtils.closeConnection(c);
        }
    }
    
	/**
	 * Returns a vector of overlays associated with the given planogram.
	 * @param pog the planogram to get data for
	 * @return the vector of overlays, empty if no overlays for this pog
	 * @exception RemoteException if an error occurs
	 */
	public Vector getOverlays(RSMPlanogram pog) throws RemoteException
	{
		Connection c = null;
		ResultSet rs = null;
		Statement s = null;
		try
		{
		    Vector overlays = new Vector();
		    c = JDBCManagerUtils.getConnection();
		    String strId = pog.getProperty("overlvls_id", "0");
		    if ( strId == null || strId.length() == 0 )
		        strId = "0";
		    String propclause = "";
            RSMTypeMapping mapping = 
                RSMUtils.getTypeMap().getTypeMapping(RSMConstants.OVERLAY);
            if ( mapping != null )
            {
                propclause = JDBCManagerUtils.getObjectVariables(c, 
                        RSMUtils.getTypeMap(), RSMConstants.OVERLAY);
            }
			
			String table1 = JDBCManagerUtils.getTableSpec(c, "overflds");
			String table2 = JDBCManagerUtils.getTableSpec(c, "overlvls");
			
			String strSQL = "select overflds.overlvls_id, overflds.overflds_id";
			if ( propclause != null && propclause.trim().length() > 0 )
			    strSQL += "," + propclause;
			switch ( JDBCManagerUtils.getDataProvider(c) )
			{
			case 1:
			case 2:
	            strSQL += " from " + table1 + " as " + mapping.getTable() +
						" ," + table2 + " as " + mapping.getMasterTable();
			    break;
			default:
	            strSQL += " from " + table1 + ", " + table2;
			    break;
			}
			
			strSQL += " where overflds.overlvls_id = overlvls.overlvls_id and overlvls.overlvls_id = ?";
			strSQL +=" and overflds.over_type in (1,2)";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getOverlays() SQL - " + strSQL);
			PreparedStatement ps = c.prepareStatement(strSQL);
			s = ps;
			ps.setBigDecimal(1, new java.math.BigDecimal(strId.trim()));
			rs = ps.executeQuery();
			RSMOverlay ol = null;
			while (rs.next())
			{
				ol = new OverlayImpl(m_wrapper.getUserContext(), rs);
				overlays.add(ol);
			}
			
			return overlays;
		} catch (Exception e)
		{
			throw new RemoteException(e.getMessage());
		} finally
		{
			try
			{
				if ( rs != null )
					rs.close();
				if ( s != null )
					s.close();
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
			JDBCManagerUtils.closeConnection(c);
		}
	}

	
    private synchronized RSMAnnotation createSystemAnnotation(RSMObject o,
            String type, String text) throws RemoteException
    {
        try
        {
            return createAnnotation(o, type, text);
        }
        catch (Exception e)
        {
            System.out.println("ERROR: System annotation failed.");
            System.out.println("ERROR: " + e.getMessage());
            return null;
        }
    }
    
    public synchronized RSMAnnotation createAnnotation(RSMObject o, String type,
            String text) throws RemoteException
    {
        Connection c = null;
        try
        {
            try
            {
                long key = ((BaseImpl)o).getKey();
                if ( o.getType() == RSMConstants.ASSIGNMENT )
                {
                	RSMAssignment assign = (RSMAssignment)o;
                	RSMPlanogram pog = (RSMPlanogram)getObject(assign.getPlanogramMoniker());
                	key = JDBCManagerUtils.getMonikerKey(pog.getMoniker());
                }
                
                long uk = m_wrapper.getUserContext().getUserKey();
                c = JDBCManagerUtils.getConnection();
                String table = JDBCManagerUtils.getTableSpec(c, "notes");

                long id = JDBCManagerUtils.generateUniqueKey(1119, 0,
                        new java.util.Properties(), 1, false);
                Statement s = c.createStatement();
                String sql = "insert into " + table;
                sql += " (note_id,type,text,author,last_update,id,lvl) ";
                sql += " values (" + id + ",'" + RSMUtils.sqlEscape(type) + "','" +
                    RSMUtils.sqlEscape(text) + "'," + uk;
                Timestamp ts = new Timestamp(
                        System.currentTimeMillis());
                sql += ",{ts '" + ts.toString() + "'},";
                sql += key + "," + o.getType() + ")";
                if (JDBCManagerUtils.getJDBCDebug())
                    ServerCore.getServerLog().addDebugNote("createAnnotation() SQL - " + sql);
                s.executeUpdate(sql);
                AnnotationImpl note = new AnnotationImpl(uk);
                note.setObject(o.getMoniker());
                note.setAnnontationType(type);
                note.setText(text);
                note.setModified(ts);
                String moniker = JDBCManagerUtils.makeMoniker(RSMConstants.ANNOTATION,
                        id);
                note.setMoniker(moniker);
                s.close();

                Properties p = new Properties();
                if (!note.getAnnotationType().equalsIgnoreCase("system"))
                {
                    p.put("object", o);
                    p.put("annotation", note);
                    m_wrapper.fireServerNotification("newAnnotation", p);
                }

                return note;
            } catch (Exception e)
            {
                throw new RemoteException(e.getMessage());
            }
        } finally
        {
            JDBCManagerUtils.closeConnection(c);
        }
    }
    public RSMLabelSetField newLabelSetField(String logicalName, String label,
            int position, boolean isBold, boolean hasOwnLine, boolean onLabel,
            boolean onMsgLine, boolean onTooltip) throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
    	JDBCManagerUtils.releseParentProperties();
        return pm.newLabelSetField(logicalName, label, position, isBold,
                hasOwnLine, onLabel, onMsgLine, onTooltip);
    }
    
    public RSMLabelSet writeLabelSetFields(RSMLabelSet rls, Vector lsFields, int LSType) 
    	throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
    	JDBCManagerUtils.releseParentProperties();
        return pm.writeLabelSetFields(rls, lsFields, LSType);
    }

    public RSMLabelSet newLabelSet(String name, String label,
    	boolean isDefault) throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
    	JDBCManagerUtils.releseParentProperties();
        return pm.newLabelSet(name,label,isDefault);
    }

	public RSMLabelSet writeLabelSet(RSMLabelSet rbv)
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
    	JDBCManagerUtils.releseParentProperties();
        return pm.writeLabelSet(rbv);
	}

	public RSMLabelSet getLabelSet(String name)
		throws RemoteException
	{
        return JDBCManagerUtils.getLabelSet(name);
	}

	public RSMLabelSet getLabelSet(int labelSetType) throws RemoteException 
	{
        return JDBCManagerUtils.getLabelSet(labelSetType);
	}
    public RSMLabelSet getDefaultLabelSet() throws RemoteException
    {
        return JDBCManagerUtils.getDefaultLabelSet();
    }
	public Vector getLabelSets()
		throws RemoteException
	{
        Vector labelSets = JDBCManagerUtils.getLabelSets();
        if ( labelSets.size() == 0 )
        {
            RSMLabelSet ls = new LabelSetImpl(m_wrapper, 
                    m_bundle.getString("DefaultLabelSet.txt"),
                    m_bundle.getString("DefaultLabelSet.txt"),true);
            ls.setId(0L);
            labelSets.add(ls);
            writeLabelSet(ls);
        }
        Collections.sort(labelSets);
        return labelSets;
		
	}

	public boolean removeLabelSet(RSMLabelSet rls)
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.removeLabelSet(rls);
	}

	public boolean labelSetNameExists(String name)
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.labelSetNameExists(name);
	}	

	public boolean labelSetNameExists(RSMLabelSet rls)
	throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.labelSetNameExists(rls);
	}

	public boolean labelSetFieldNameExists(RSMLabelSetField rlsf, 
			String name) throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.labelSetFieldNameExists(rlsf, name);
	}
	
	public RSMLabelSet duplicateLabelSet (String label, boolean isDefault, RSMLabelSet 
			originalLabelSet) 
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.duplicateLabelSet(label,isDefault, originalLabelSet);
	}
	
	public RSMLabelSet copyLabelSet (String label, boolean isDefault, RSMLabelSet 
			newLabelSet) 
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.copyLabelSet(label, isDefault, newLabelSet);
	}
	
	public RSMLabelSet updateLabelSet(RSMLabelSet rls) 
		throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.updateLabelSet(rls);
    }
    
	public boolean removeLabelSetField(RSMLabelSetField rlsf) 
    	throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.removeLabelSetField(rlsf);
    } 	
	
	public RSMLabelSetField updateLabelSetField(RSMLabelSetField rlsf) 
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.updateLabelSetField(rlsf);
	}

	public boolean labelSetColumnNameExists(RSMLabelSetField rbvc, 
			String name)
		throws RemoteException
	{
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.labelSetFieldNameExists(rbvc, name);
	}

    public RSMObjectStream getFixtureAssemblyStream()
		throws java.rmi.RemoteException
	{
		java.sql.Connection c = null;
		try
		{
			c = JDBCManagerUtils.getConnection();
			java.util.Vector id_list = new java.util.Vector();
			
			String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			java.sql.Statement stmt = c.createStatement(
				java.sql.ResultSet.TYPE_FORWARD_ONLY, 
				java.sql.ResultSet.CONCUR_READ_ONLY);
			String sql = "select lv7loc_id from "	+ lv7loc;
			sql += " where record_type='F'";
			if ( JDBCManagerUtils.getJDBCDebug() )
				ServerCore.getServerLog().addDebugNote("getFixtureAssemblyStream() SQL - " + sql);
			java.sql.ResultSet rs = stmt.executeQuery(sql);
			while (rs.next())
			{
				String moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM,
                        rs.getString(1));
				id_list.add(moniker);
			}
			rs.close();
			stmt.close();
			return new JDBCStreamImpl(m_wrapper.getUserContext(), id_list, true);
		} catch (Exception e)
		{
			throw new java.rmi.RemoteException(e.getMessage(), e);
		}
		finally
		{
			if ( c != null )
				JDBCManagerUtils.closeConnection(c);
		}
	}

    public java.util.Vector getFixtureAssemblies()
        throws java.rmi.RemoteException
    {
        java.sql.Connection c = null;

        try
        {
            c = JDBCManagerUtils.getConnection();

            java.util.Vector id_list = new java.util.Vector();

            String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
            java.sql.Statement stmt = c.createStatement(
                    java.sql.ResultSet.TYPE_FORWARD_ONLY,
                    java.sql.ResultSet.CONCUR_READ_ONLY);

            String sql = "select lv7loc_id from " + lv7loc;
            sql += " where record_type='F'";
            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote("getFixtureAssemblies() SQL - " + sql);
            java.sql.ResultSet rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                String moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM,
                        rs.getString(1));

                id_list.add(moniker);
            }

            rs.close();
            stmt.close();

            JDBCStreamImpl s = new JDBCStreamImpl(m_wrapper.getUserContext(),
                    id_list, true);

            return s.getAllObjects();
        }
        catch (Exception e)
        {
            throw new java.rmi.RemoteException(e.getMessage(), e);
        }
        finally
        {
            if (c != null)
            {
                JDBCManagerUtils.closeConnection(c);
            }
        }
    }
    
    public int getCalculatedPropertyType(int objType, String calculation) 
        throws RemoteException
    {
        Connection c = null;
        try
        {
            c = JDBCManagerUtils.getConnection();
            
            // build up the SQL statement at runtime.  we need tables,
            // aliases, and where clauses.
            RSMTypeMap map = RSMUtils.getTypeMap();
            String compiled = RSMUtils.compileMetaSQL(map, calculation, objType);
            String sql = "SELECT " + compiled + " ";
            sql += "FROM ";

            int type = -1;
            RSMTypeMapping mapping = null;
            for ( type = objType; type != -1; 
                type = mapping.getParentType() )
            {
                mapping = map.getTypeMapping(type);
                String objTable = mapping.getTable();
                String mastTable = mapping.getMasterTable();
                String objTableSpec = JDBCManagerUtils.getTableSpec(c, 
                        objTable);
                String mastTableSpec = JDBCManagerUtils.getTableSpec(c, 
                        mastTable);
                String rollTable = JDBCManagerUtils.getRollTable(type);
                String rollTableSpec = 
                    rollTable != null ?
                        JDBCManagerUtils.getTableSpec(c, rollTable) : null;
                if ( type != objType )
                    sql += ", ";
                sql += objTableSpec + " " + objTable;
                if ( !mastTable.equalsIgnoreCase(objTable) )
                    sql += ", " + mastTableSpec + " " + mastTable;
                if ( rollTable != null )
                    sql += ", " + rollTableSpec + " " + rollTable;
            }
            if ( objType == RSMConstants.PRODUCT || 
                 objType == RSMConstants.PRODUCT_SPEC )
            {
                String merchTable = "lv10merch";
                String merchTableSpec = JDBCManagerUtils.getTableSpec(c,
                        merchTable);
                sql += ", " + merchTableSpec + " " + merchTable;
            }
            sql += " WHERE (1=2)";
            if ( JDBCManagerUtils.getJDBCDebug() )
                ServerCore.getServerLog().addDebugNote("getCalculatedPropertyType() SQL - " + sql);

            java.sql.Statement stmt = c.createStatement(
                    java.sql.ResultSet.TYPE_FORWARD_ONLY,
                    java.sql.ResultSet.CONCUR_READ_ONLY);
            java.sql.ResultSet rs = stmt.executeQuery(sql);
            return getSASTypeOfResultSetColumn(rs, 1);
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            return 0;
        }
        finally
        {
            if ( c != null )
                JDBCManagerUtils.closeConnection(c);
        }
    }
    
    public RSMHighlightSet newHighlightSet(String name, String desc) throws RemoteException
    {
	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
	JDBCManagerUtils.releseParentProperties();
        return pm.newHighlightSet(name, desc); 
    }

    public RSMHighlightSet writeHighlightSet(RSMHighlightSet rbv) throws RemoteException 
    {
	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
	JDBCManagerUtils.releseParentProperties();
        return pm.writeHighlightSet(rbv);
    }

    public RSMHighlightSet getHighlightSet(String name) throws RemoteException 
    {
        return JDBCManagerUtils.getHighlightSet(name);
    }
	
    public Vector getHighlightSets() throws RemoteException 
    {
        Vector hss =  JDBCManagerUtils.getHighlightSets();
        return hss;
    } 
	
    public boolean removeHighlightSet(RSMHighlightSet hs) throws java.rmi.RemoteException 
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.removeHighlightSet(hs);
    }
    
    public RSMHighlightSet updateHighlightSet(RSMHighlightSet hs) throws RemoteException 
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
    	JDBCManagerUtils.releseParentProperties();
        return pm.updateHighlightSet(hs);
    }

    public boolean highlightSetNameExists(String name) throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.highlightSetNameExists(name);
    }

    public boolean highlightSetNameExists(RSMHighlightSet hs) throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.highlightSetNameExists(hs);
    }

    public RSMHighlightSet  duplicateHighlightSet (String newName, RSMHighlightSet rls)
    		throws RemoteException
    {
    	PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.duplicateHighlightSet(newName, rls);
    }

	public RSMHighlightSetNumericRange newHighlightSetNumericRange(double high_value, long color, String legend_label)
		throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newHighlightSetNumericRange(high_value, color, legend_label);
	}

    public RSMHighlightSetTarget newHighlightSetTarget(double target, double range, long on_color, long below_color,
        long above_color)
        throws RemoteException
    {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.newRSMHighlightSetTarget(target, range, on_color, below_color, above_color);
    }

    public void removeFlexPreference(String key) throws RemoteException
    {
        Connection c = null;
        key = key.toUpperCase();
        try
        {
            c = JDBCManagerUtils.getConnection();
            String flexprefs = JDBCManagerUtils.getTableSpec(c, "flexprefs");
            String sql = "delete from " + flexprefs;
            sql += " where max_user_id=" + 
                m_wrapper.getUserContext().getUserKey();
            sql += " and key_1='" + key.replaceAll("'","''") + "'";
            java.sql.Statement s = c.createStatement();
            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote("removeFlexPreference() SQL - " + sql);
            s.execute(sql);
            s.close();
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
        finally
        {
            JDBCManagerUtils.closeConnection(c);
        }
    }
    
    public void restoreFlexPreference(String key) throws RemoteException
    {
        Connection c = null;
        key = key.toUpperCase();
        try
        {
            c = JDBCManagerUtils.getConnection();
            String flexprefs = JDBCManagerUtils.getTableSpec(c, "flexprefs");
            String sql = "delete from " + flexprefs;
            sql += " where max_user_id=" + 
                m_wrapper.getUserContext().getUserKey();
            sql += " and key_1 like '" + key.replaceAll("'","''") + "'";
            java.sql.Statement s = c.createStatement();
            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote("restoreFlexPreference() SQL - " + sql);
            s.execute(sql);
            s.close();
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
        finally
        {
            JDBCManagerUtils.closeConnection(c);
        }
    }

    public String getFlexPreference(String key) throws RemoteException {
        String val = null;
        Connection c = null;

        key = key.toUpperCase();

        // Keys are stored upper-cased by setFlexPreference, so the lookup key is upper-cased the
        // same way before matching.
        try {
            c = JDBCManagerUtils.getConnection();

            String flexprefs = JDBCManagerUtils.getTableSpec(c, "flexprefs");

            String sql = "select value_1 from " + flexprefs;

            sql += (" where max_user_id=" + m_wrapper.getUserContext().getUserKey());

            sql += " and key_1=?";

            if (JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getFlexPreference() SQL - " + sql);
            }

            PreparedStatement s = c.prepareStatement(sql);
            s.setString(1, key);

            ResultSet rs = s.executeQuery();

            // A missing key is an error, not a null result; callers must handle the
            // RemoteException.
            if (!rs.next()) {
                rs.close();
                s.close();
                throw new RemoteException("Specified preference key does not exist.");
            } else {
                val = null;

                int dbType = JDBCManagerUtils.getDataProvider(c);

                if (dbType == 3) {
                    val = rs.getString(1);
                } else {
                    val = rs.getString(1);
                }

                rs.close();
                s.close();
            }

            // Values are stored URL-encoded by setFlexPreference. If decoding fails, the stored
            // text is returned as is.
            try {
                val = URLDecoder.decode(val, "UTF-8");
            } catch (Exception x) {
                x.printStackTrace();
            }

            return val;
        } catch (Exception x) {
            throw new RemoteException(x.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
    }

    public void setDBLicense(RSMStream dat) throws RemoteException {
        Connection c = null;

        try {
            c = JDBCManagerUtils.getConnection();

            String table = JDBCManagerUtils.getTableSpec(c, "saslicense");

            // All existing rows are removed first, so the table holds at most one license after
            // this call.
            String sql = "DELETE FROM " + table;

            Statement s = c.createStatement();

            if (JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("setDBLicense() SQL - " + sql);
            }

            s.execute(sql);

            s.close();

            // A null stream only clears the stored license; no file is written and no license is
            // processed.
            if (dat != null) {
                int dbType = JDBCManagerUtils.getDataProvider(c);

                RSMStreamAdapter adapter = new RSMStreamAdapter(dat);

                String text = RSMUtils.getStreamString(adapter);

                // When the provider is 3, the insert is handed to OracleUtils instead of the
                // prepared statement below.
                if (dbType == 3) {
                    OracleUtils.setDBLicense(text);
                } else {
                    sql = "insert INTO " + table + " (dat) VALUES (?)";

                    PreparedStatement ps = c.prepareStatement(sql);

                    ps.setString(1, text);

                    if (JDBCManagerUtils.getJDBCDebug()) {
                        ServerCore.getServerLog().addDebugNote("setDBLicense() SQL - " + sql);
                    }

                    ps.executeUpdate();

                    ps.close();
                }

                // Write the decoded license file out.
                File configDir = RSMUtils.getConfigDir();
                File licenseFile = new File(RSMUtils.joinPath(configDir.getAbsolutePath(), "rsm.sid"));
                FileOutputStream os = new FileOutputStream(licenseFile);
                Base64.Decoder decoder = Base64.getMimeDecoder();
                String clearText = new String(decoder.decode(text));
                os.write(clearText.getBytes("UTF-8"));
                os.close();

                ServerCore.processLicense(licenseFile);
            }
        } catch (Exception x) {
            throw new RemoteException(x.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
    }

    public RSMStream getDBLicense() throws RemoteException {
        RSMStreamImpl result = null;
        Connection c = null;

        try {
            c = JDBCManagerUtils.getConnection();

            String table = JDBCManagerUtils.getTableSpec(c, "saslicense");

            String sql = "SELECT DAT FROM " + table;

            if (JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getDBLicense() SQL - " + sql);
            }

            Statement s = c.createStatement();
            ResultSet rs = s.executeQuery(sql);

            // An empty table yields null rather than an exception. Only the first row is read.
            if (!rs.next()) {
                result = null;
            } else {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                RSMUtils.copyStream(rs.getAsciiStream(1), bos);
                result = new RSMStreamImpl(new ByteArrayInputStream(bos.toByteArray()));
                rs.close();
                s.close();
            }

            return result;
        } catch (Exception x) {
            throw new RemoteException(x.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }
    }

    public void setFlexPreference(String key, String value) throws RemoteException {
        Connection c = null;

        // The key is upper-cased to match getFlexPreference, and the value is URL-encoded so that
        // method can decode it. If encoding fails, the raw value is stored.
        key = key.toUpperCase();

        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (Exception x) {
            x.printStackTrace();
        }

        try {
            c = JDBCManagerUtils.getConnection();

            int dbType = JDBCManagerUtils.getDataProvider(c);

            // Provider 3 is handed off entirely. The early return also skips the flex_app_prefs
            // context reset at the end of this method.
            if (dbType == 3) {
                OracleUtils.setFlexPreference(m_wrapper.getUserContext(), key, value);

                return;
            }

            String flexprefs = JDBCManagerUtils.getTableSpec(c, "flexprefs");

            String sql = "select count(*) from " + flexprefs;

            sql += (" where max_user_id=" + m_wrapper.getUserContext().getUserKey());

            sql += " and key_1=?";

            if (JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("setFlexPreference() SQL - " + sql);
            }

            PreparedStatement s = c.prepareStatement(sql);
            s.setString(1, key);

            ResultSet rs = s.executeQuery();
            rs.next();

            int count = rs.getInt(1);

            rs.close();
            s.close();

            PreparedStatement ps;

            // Count first, then insert or update, so this path keeps one row per user and key.
            if (count == 0) {
                sql = "insert INTO " + flexprefs + " (max_user_id,userident,key_1,value_1) ";

                sql += " VALUES (?,?,?,?)";

                if (JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("setFlexPreference() SQL - " + sql);
                }

                ps = c.prepareStatement(sql);
                ps.setLong(1, m_wrapper.getUserContext().getUserKey());
                ps.setString(2, m_wrapper.getUserContext().getUserId());
                ps.setString(3, key);
                ps.setString(4, value);
                ps.executeUpdate();
                ps.close();
            } else {
                sql = "update " + flexprefs;
                sql += " set value_1=? ";
                sql += (" where max_user_id=" + m_wrapper.getUserContext().getUserKey());
                sql += " and key_1=?";

                if (JDBCManagerUtils.getJDBCDebug()) {
                    ServerCore.getServerLog().addDebugNote("setFlexPreference() SQL - " + sql);
                }

                ps = c.prepareStatement(sql);
                ps.setString(1, value);
                ps.setString(2, key);
                ps.executeUpdate();
                ps.close();
            }
        } catch (Exception x) {
            throw new RemoteException(x.getMessage());
        } finally {
            JDBCManagerUtils.closeConnection(c);
        }

        // This runs only after a successful write, because any failure above has already thrown.
        // The key is upper case by now, hence the case-insensitive compare.
        if (key.equalsIgnoreCase("flex_app_prefs")) {
            m_wrapper.resetContext();
        }
    }

    /**
     * Expands each product class moniker into its product specs and creates one unplaced product
     * (type 11) per spec under the parent. It returns the objects reloaded by the monikers
     * reported from the write.
     */
    public List generateProducts(List merchMoniker, RSMPlanogram parent) throws RemoteException {
        List productSpecs = new ArrayList();
        List products = new ArrayList();
        RSMProduct prod;
        Iterator i = merchMoniker.iterator();
        while (i.hasNext()) {
            String merchMkr = (String) i.next();
            RSMProductClass c = (RSMProductClass) getObject(merchMkr);
            productSpecs.addAll(getProducts(c));
        }

        i = productSpecs.iterator();
        while (i.hasNext()) {
            RSMProductSpec c = (RSMProductSpec) i.next();
            prod = (RSMProduct) newRSMObject(RSMConstants.PRODUCT, c.getName(), parent);
            prod.setMerchMoniker(c.getMerchMoniker());
            prod.setSpecObject(c.getMoniker());
            products.add(prod);
        }

        List stats = getPersistenceManager().writeUnplacedProducts(products);
        Vector mkrs = new Vector();
        Iterator s = stats.iterator();
        while (s.hasNext()) {
            mkrs.add(((RSMStatusObject) s.next()).getMoniker());
        }

        return getObjects(mkrs).getAllObjects();
    }

    public boolean removeHeadFootSet(RSMHeadFootSet hfs) throws RemoteException {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.removeHeadFootSet(hfs);
    }

    public Vector getHeadFootSets() throws RemoteException {
        Vector hfs = JDBCManagerUtils.getHeadFootSets();

        // With no sets stored, a default set with id 0 is built from the bundle text and
        // persisted, so later calls find it instead of creating another.
        if (hfs.size() == 0) {
            RSMHeadFootSet hf = new HeadFootSetImpl(m_bundle.getString("DefaultHeaderFooter.txt"),
                    m_bundle.getString("DefaultHeaderFooter.txt"), "@planogram.id - v.@planogram.version_id", "Height=@planogram.height" + " - Width=@planogram.width" + " - Depth=@planogram.depth", "", 1.0D, 8, true);
            hf.setId(0L);
            hfs.add(hf);
            writeHeadFootSet(hf);
        }

        Collections.sort(hfs);

        return hfs;
    }

    public RSMHeadFootSet updateHeadFootSet(RSMHeadFootSet hs) throws RemoteException {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.updateHeadFootSet(hs);
    }

    public boolean headFootSetNameExists(String name) throws RemoteException {

        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.headFootSetNameExists(name);
    }

    public boolean headFootSetNameExists(RSMHeadFootSet hs) throws RemoteException {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.headFootSetNameExists(hs);
    }

    public RSMHeadFootSet newHeadFootSet(String name, String desc, String header, String footer, String logo, double logoScale, int level, boolean isDefault) throws RemoteException {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.newHeadFootSet(name, desc, header, footer, logo, logoScale, level, isDefault);
    }

    public RSMHeadFootSet writeHeadFootSet(RSMHeadFootSet hfs) throws RemoteException {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.writeHeadFootSet(hfs);
    }

    public RSMHeadFootSet duplicateHeadFootSet(String name, boolean isDefault, RSMHeadFootSet hfs) throws RemoteException {
        PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
        return pm.duplicateHeadFootSet(name, isDefault, hfs);
    }

    public RSMHeadFootSet getDefaultHeadFootSet(int level) throws RemoteException {
        return JDBCManagerUtils.getDefaultHeadFootSet(level);
    }

    public RSMHeadFootSet getHeadFootSetById(long id) {
        return JDBCManagerUtils.getHeadFootSetById(id);
    }

    public RSMHeadFootSet getHeadFootSet(String name) {
        return JDBCManagerUtils.getHeadFootSet(name);
    }

    public Vector updateRSMObjects(Vector list) throws RemoteException {
        return updateRSMObjects(list, false);
    }

    public Vector updateRSMObjects(Vector list, boolean doFullScenarioValidation) throws RemoteException {
        Vector statusList = new Vector();
        Vector eventList = new Vector();

        statusList.addAll(getPersistenceManager().updateObjects(list, doFullScenarioValidation));

        for (int i = 0; i < list.size(); i++) {
            RSMObject o = (RSMObject) list.get(i);

            // The cache entry is dropped so getObject reloads the stored state rather than the
            // pre-update copy.
            JDBCManagerUtils.setCachedObject(o.getMoniker(), null);

            // During block loading, objects are neither reloaded nor announced.
            if (!isBlockLoading()) {
                o = getObject(o.getMoniker());
                eventList.add(o);
            }
        }

        if (!isBlockLoading()) {
            Properties parms = new Properties();
            parms.put("objects", eventList);
            m_wrapper.fireServerNotification("updateObjects", parms);
        }

        return statusList;
    }

    public Vector writeRSMObjects(Vector objList) throws RemoteException {
        return writeRSMObjects(objList, true);
    }

    public Vector writeRSMObjects(Vector objList, boolean create) throws RemoteException {
        if (objList.size() == 0) {
            throw new RemoteException("No objects to write.");
        } else {
            // The enabled check and securityCheck look only at the first object's type, so the
            // list is expected to hold a single type.
            RSMObject rsmObject = (RSMObject) objList.get(0);
            RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(rsmObject.getType());

            if (!mapping.isEnabled()) {
                throw new RemoteException("Object type '" + mapping.getDisplayName() + "' not active.");
            } else {
                Vector statusList = new Vector();
                PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();

                securityCheck(rsmObject);

                RSMStatusObject status = null;

                // Boolean.getBoolean reads a system property; batch writes are used unless
                // -DDisableBatchUpdates=true is set.
                if (!Boolean.getBoolean("DisableBatchUpdates")) {
                    switch (rsmObject.getType()) {
                        case RSMConstants.PRODUCT:
                            // The product batch returns without firing any notification. Types
                            // other than 11 and 7 fall through to the per-object loop.
                            statusList = (Vector) pm.writeProducts(objList, false, create);
                            return statusList;
                        case RSMConstants.SECTION:
                            statusList = (Vector) pm.writeSections(objList);

                            if (!isBlockLoading()) {
                                Properties parms = new Properties();
                                parms.put("objects", objList);

                                m_wrapper.fireServerNotification("writeObjects", parms);
                            }
                            return statusList;
                    }
                }

                ArrayList<String> badMonikers = new ArrayList<>();
                boolean signal = true;
                int i = 0;

                while (i < objList.size()) {
                    rsmObject = (RSMObject) objList.get(i);
                    // Each write is told not to signal, so listeners get a single notification for
                    // the whole list after the loop.
                    signal = false;

                    try {
                        status = writeRSMObject(rsmObject, signal);

                        if (!status.getStatus()) {
                            badMonikers.add(status.getMoniker());
                        }

                        // A moniker returned in the status is copied back onto the input object,
                        // so the reload below can find newly created objects.
                        if (status.getMoniker() != null && status.getMoniker().length() > 0) {
                            rsmObject.setMoniker(status.getMoniker());
                        }

                        statusList.add(status);
                        ++i;
                    } catch (Exception x) {
                        throw new RemoteException(x.getMessage());
                    }
                }

                if (!isBlockLoading()) {
                    Properties parms = new Properties();
                    // This is set first as a fallback, so if reloading fails the notification
                    // still carries the objects as passed in.
                    parms.put("objects", objList);

                    try {
                        Vector liveList = new Vector();

                        for(int i1 = 0; i1 < objList.size(); ++i1) {
                            RSMObject ro = (RSMObject)objList.get(i1);
                            // Objects whose write reported failure are left out of the
                            // notification.
                            if (!badMonikers.contains(ro.getMoniker())) {
                                liveList.add(getObject(ro.getMoniker()));
                            }
                        }

                        parms.put("objects", liveList);
                    } catch (Exception x) {
                        x.printStackTrace();
                    }

                    m_wrapper.fireServerNotification("writeObjects", parms);
                }

                return statusList;
            }
        }
    }

    public RSMStatusObject writeOverlays(Vector objList) throws RemoteException {
        // An empty list is rejected before the persistence manager is called.
        if (objList.size() == 0) {
            throw new RemoteException("No objects to write.");
        } else {
            PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
            RSMStatusObject status = pm.writeOverlays(objList, null);
            return status;
        }
    }

    public RSMFilePlanogram getPlanogram(RSMStream stream) throws RemoteException {
        RSMFilePlanogram pog = null;

        try {
            InputStream is;
            InputStream rs = new RSMStreamAdapter(stream);
            // The remote stream is copied to a temporary file first, and the importer reads from
            // that file. Transporter output goes to standard out.
            File tempFile = File.createTempFile("pog", ".dat");
            FileOutputStream os = new FileOutputStream(tempFile);
            RSMUtils.copyStream(rs, os);
            is = new FileInputStream(tempFile);

            PrintWriter out;
            out = new PrintWriter(System.out);

            RSMTransporter transporter = new RSMTransporter(m_wrapper, out);
            pog = transporter.importFilePOG(is);

            return pog;
        } catch (Exception x) {
            throw new RemoteException(x.getMessage());
        }
    }

    public RSMPlanogram getPlanogram(String pogMoniker) throws RemoteException {
        return getPlanogram(pogMoniker, true, true);
    }

    public RSMPlanogram getPlanogram(String pogMoniker, boolean includeProducts, boolean includeSubfixtures) throws RemoteException {
        long stime = System.currentTimeMillis();

        PlanogramImpl pog = (PlanogramImpl) getObject(pogMoniker);

        // Single quotes in the id are doubled for the SQL literal; for example, id O'Neil becomes
        // 'O''Neil'.
        String where = "(@planogram.id='" + pog.getId().replace("'", "''") + "' ";
        where += (" and @planogram.version_id=" + pog.getVersion()) + ")";

        pog.clearChildren();

        String strSectionId = "";

        // A version of -1 from the moniker means none, and an empty section id string is passed
        // on.
        int sectionId = JDBCManagerUtils.getMonikerVersion(pogMoniker);
        if (sectionId != -1) {
            strSectionId = Integer.toString(sectionId);
        }
        
        // Type 9 results are fixtures. Each one is indexed by moniker in oht so subfixtures and
        // products can find their parent.
        Vector fixtures = getObjects(RSMConstants.FIXTURE, where, null, strSectionId);
        Hashtable oht = new Hashtable();
        //assign fixtures to parent POG
        FixtureImpl f;

        for (int i = 0; i < fixtures.size(); i++) {
            f = (FixtureImpl) fixtures.get(i);
            f.setParentObject(pog);
            f.clearChildren();
            pog.addChildObject(f);
            oht.put(f.getMoniker(), f);
        }

        pog.addChildrenObjects(fixtures);

        SubFixtureImpl sf;

        if (includeSubfixtures) {
            // Type 10 results are subfixtures. Each one's fixture must already be in oht, and each
            // subfixture is then indexed so products can attach to it.
            Vector subfixtures = getObjects(RSMConstants.SUBFIXTURE, where, null, strSectionId);
            pog.addChildrenObjects(subfixtures);

            for (int i = 0; i < subfixtures.size(); i++) {
                sf = (SubFixtureImpl) subfixtures.get(i);
                f = (FixtureImpl) oht.get(sf.getFixtureMoniker());
                sf.clearChildren();
                sf.setParentObject(f);
                f.addChildObject(sf);
                oht.put(sf.getMoniker(), sf);
            }

        }

        ProductImpl p;

        // Products are loaded only together with subfixtures, because a product's parent may be a
        // subfixture that must already be in oht.
        if (includeSubfixtures && includeProducts) {
            // Products are read in item_index order, which is the order they are added to their
            // parents.
            Vector products = getObjects(RSMConstants.PRODUCT, where, "@product.item_index", strSectionId);

            pog.addChildrenObjects(products);

            for (int i = 0; i < products.size(); i++) {
                p = (ProductImpl) products.get(i);

                // Parent priority is subfixture, then fixture, then the planogram itself when
                // neither moniker is set.
                if (p.getSubFixtureMoniker() != null && p.getSubFixtureMoniker().trim().length() > 0) {
                    sf = (SubFixtureImpl) oht.get(p.getSubFixtureMoniker());
                    sf.addChildObject(p);
                    p.setParentObject(sf);
                } else {
                    if (p.getFixtureMoniker() != null && p.getFixtureMoniker().trim().length() > 0) {
                        f = (FixtureImpl) oht.get(p.getFixtureMoniker());
                        f.addChildObject(p);
                        p.setParentObject(f);
                    } else {
                        pog.addChildObject(p);
                        p.setParentObject(pog);
                    }
                }
            }
        }

        oht.clear();

        long etime = System.currentTimeMillis();

        if (JDBCManagerUtils.getJDBCDebug()) {
            System.out.println("NOTE: Total object read time - " + (etime - stime));
        }

        // Indexing runs last, once the whole parent and child tree has been linked.
        IndexUtils iu = new IndexUtils();

        iu.indexPlanogram(pog);

        return pog;
    }
    public Vector getPlanograms(Vector pogMonikers) throws RemoteException {
		Hashtable oht = new Hashtable();
		Vector pogs = getObjects(pogMonikers).getAllObjects();
		for(int i=0;i<pogs.size();i++) {
			PlanogramImpl pog = (PlanogramImpl) pogs.get(i);
			oht.put(pog.getMoniker(), pog);
			pog.clearChildren();
		}
		// The where clause ORs one lv7loc_id per planogram, e.g. keys 5 and 8 give
		// "lv7loc.lv7loc_id = 5 or lv7loc.lv7loc_id = 8". With no planograms it stays empty.
		String where = "";
		for(int i=0;i<pogs.size();i++) {
			PlanogramImpl pog = (PlanogramImpl) pogs.get(i);
			long dbKey = pog.getKey();
			if(i>0)
				where += " or ";
			where += "lv7loc.lv7loc_id = "+dbKey;
		}
		// Fixtures must be registered in oht before subfixtures are loaded, and subfixtures before
		// products, because each later level looks up its parent there by moniker.
		Vector fixtures = getObjects(RSMConstants.FIXTURE, where, null);
		Hashtable mapFixturesPerPog = new Hashtable();
		for(int i=0;i<fixtures.size();i++) {
			FixtureImpl f = (FixtureImpl) fixtures.get(i);
			PlanogramImpl pog = (PlanogramImpl) oht.get(f.getPlanogramMoniker());
			Vector pogFixtures = (Vector) mapFixturesPerPog.get(f.getPlanogramMoniker());
			if(pogFixtures==null) {
				pogFixtures = new Vector();
				mapFixturesPerPog.put(f.getPlanogramMoniker(), pogFixtures);
			}
			pogFixtures.add(f);
			f.setParentObject(pog);
			f.clearChildren();
			pog.addChildObject(f);
			oht.put(f.getMoniker(), f);
		}
		for(int i=0;i<pogs.size();i++) {
			PlanogramImpl pog = (PlanogramImpl) pogs.get(i);
			Vector pogFixtures = (Vector) mapFixturesPerPog.get(pog.getMoniker());
			if(pogFixtures!=null)
				pog.addChildrenObjects(pogFixtures);
		}
		Vector subfixtures = getObjects(RSMConstants.SUBFIXTURE, where, null);
		Hashtable mapSubfixturesPerPog = new Hashtable();
		for(int i=0;i<subfixtures.size();i++) {
			SubFixtureImpl sf = (SubFixtureImpl) subfixtures.get(i);
			FixtureImpl f = (FixtureImpl) oht.get(sf.getFixtureMoniker());
			sf.clearChildren();
			sf.setParentObject(f);
			f.addChildObject(sf);
			oht.put(sf.getMoniker(), sf);
			Vector pogSubfixtures = (Vector) mapSubfixturesPerPog.get(sf.getPlanogramMoniker());
			if(pogSubfixtures==null) {
				pogSubfixtures = new Vector();
				mapSubfixturesPerPog.put(sf.getPlanogramMoniker(), pogSubfixtures);
			}
			pogSubfixtures.add(sf);
		}
		for(int i=0;i<pogs.size();i++) {
			PlanogramImpl pog = (PlanogramImpl) pogs.get(i);
			Vector pogSubfixtures = (Vector) mapSubfixturesPerPog.get(pog.getMoniker());
			if(pogSubfixtures!=null)
				pog.addChildrenObjects(pogSubfixtures);
		}
		Vector products = getObjects(RSMConstants.PRODUCT, where, null);
		Hashtable mapProductsPerPog = new Hashtable();
		for(int i=0;i<products.size();i++) {
			ProductImpl p = (ProductImpl) products.get(i);
			PlanogramImpl pog = (PlanogramImpl) oht.get(p.getPlanogramMoniker());
			// The product's parent is its subfixture if that moniker is non-blank, otherwise its
			// fixture if that moniker is non-blank, otherwise the planogram itself.
			if(p.getSubFixtureMoniker()!=null && p.getSubFixtureMoniker().trim().length()>0) {
				SubFixtureImpl sf = (SubFixtureImpl) oht.get(p.getSubFixtureMoniker());
				sf.addChildObject(p);
				p.setParentObject(sf);
			} else if(p.getFixtureMoniker()!=null && p.getFixtureMoniker().trim().length()>0) {
				FixtureImpl f = (FixtureImpl) oht.get(p.getFixtureMoniker());
				f.addChildObject(p);
				p.setParentObject(f);
			} else {
				pog.addChildObject(p);
				p.setParentObject(pog);
			}
			Vector pogProducts = (Vector) mapProductsPerPog.get(p.getPlanogramMoniker());
			if(pogProducts==null) {
				pogProducts = new Vector();
				mapProductsPerPog.put(p.getPlanogramMoniker(), pogProducts);
			}
			pogProducts.add(p);
		}
		for(int i=0;i<pogs.size();i++) {
			PlanogramImpl pog = (PlanogramImpl) pogs.get(i);
			Vector pogProducts = (Vector) mapProductsPerPog.get(pog.getMoniker());
			if(pogProducts!=null)
				pog.addChildrenObjects(pogProducts);
		}
		// The moniker lookup is only needed while linking, and indexing works from the finished
		// trees.
		oht.clear();
		IndexUtils iu = new IndexUtils();
		for(int i=0;i<pogs.size();i++) {
			PlanogramImpl pog = (PlanogramImpl) pogs.get(i);
			iu.indexPlanogram(pog);
		}
		return pogs;
    }
	
    public RSMObject recalc(RSMObject obj, String properties) throws RemoteException
    {
		return recalc_static(null, obj, properties, null);
    }
    
    /**
     * An exception from any property ends the whole loop, so properties evaluated before it keep
     * their new values, later ones are not evaluated, and the object is still returned.
     */
    public static RSMObject recalc_static(Connection inC, RSMObject obj, String properties, HashMap expandedCalcs)
    														throws RemoteException
    {
    	RSMObjectProperty op = null;
    	String expr = null;
    	String compiled = null;
    	ExpressionEvaluator ee = null;
		
		try
		{
			Properties objProps = obj.getProperties();
			if(objProps==null)
				throw new Exception("Properties are missing in the object");
			int type = obj.getType();
			RSMTypeMap map = RSMUtils.getTypeMap();
		    RSMTypeMapping mapping = map.getTypeMapping(type);
		    
		    // parse user properties
		    Vector propsList = new Vector();
		    if(properties!=null && properties.trim().length()>0) {
		    	properties = properties.trim();
			    // Splitting on single spaces means consecutive spaces produce empty names.
			    String[] propsArr = properties.split("[ ]");
		    	for(int i=0;i<propsArr.length;i++)
		    		propsList.add(propsArr[i]);
		    } else {
			    ArrayList typeProps = mapping.getProperties();
				for(int i=0;i<typeProps.size();i++) {
					op = (RSMObjectProperty) typeProps.get(i);
					if(op.getType()==RSMConstants.CALCULATION) {
						String name = op.getLogicalName();
				    	propsList.add(name);
					}
				}
		    }
			    		    
		    // Unknown names throw, but known names that are not calculated (type 100) are skipped
		    // without error.
		    for(int i=0;i<propsList.size();i++) {
			    op = mapping.getProperty((String) propsList.get(i));
			    if(op==null)
			    	throw new Exception("Name of the calculated property was not found.");
		    	if(op.getType()!=RSMConstants.CALCULATION)
		    		continue;
			    int calcType = op.getCalculationType();
			    if(calcType<=0)
			    	throw new Exception("Invalid type of calculation result");
			    // When expandedCalcs is given it is keyed by meta variable, and a property with no
			    // entry is skipped rather than falling back to op.getCalculation().
			    if(expandedCalcs!=null)
			    {
			    	expr = (String) expandedCalcs.get(op.getMetaVariable());
				    if(expr==null)
				    	continue;
			    } else
			    	expr = op.getCalculation();
			    
				compiled = RSMUtils.compileMetaSQLWithValues(map, expr, type, objProps, false, false);
				ee = new ExpressionEvaluator(compiled);
				String val = ee.eval();
				// eval returns null when tokenizing fails, which is stored as an empty string.
				if(val==null)
					val = "";
				else
					val = val.trim();
				// The result comes from Double.toString, e.g. "2.0", so integer results go through
				// stringDoubleToLong.
				if(calcType==RSMConstants.INTEGER_TYPE)
					val = RSMUtils.stringDoubleToLong(val);
				String name = op.getLogicalName();
				objProps.setProperty(name, val);
		    }
		} catch(Exception e) {
			ServerCore.getServerLog().addWarning("Evaluation of \""+(op!=null ? op.getMetaVariable() : null)+"\" on \""+obj.getMoniker()+"\" failed");
			// Logging is wrapped so that a failure while logging cannot escape recalc_static.
			try {
				if(expr!=null)
					ServerCore.getServerLog().addDebugNote("expr = "+expr);
				if(compiled!=null)
					ServerCore.getServerLog().addDebugNote("compiled = "+compiled);
				if(ee!=null && ee.tokens!=null)
					ServerCore.getServerLog().addDebugNote("tokens = "+ee.tokens);
				ServerCore.getServerLog().addDebugException(e);
			} catch(Exception e2) {
			}
        }
		return obj;
    }
    public int getParentType(int type) throws RemoteException {
    	return(RSMUtils.getTypeMap().getParentType(type));
    }
    public int getChildType(int type) throws RemoteException {
    	return(RSMUtils.getTypeMap().getChildType(type));
    }
    
	private static class ExpressionEvaluator
	{
		private static final int INVALID = -1;
		private static final int NUMBER = 0;
		private static final int LEFT_PAREN = 1;
		private static final int RIGHT_PAREN = 2;
		private static final int CASE = 3;
		private static final int WHEN = 4;
		private static final int THEN = 5;
		private static final int ELSE = 6;
		private static final int END = 7;
		private static final int ADD_SUB = 8;
		private static final int MUL_DIV = 9;
		private static final int COMPARE = 10;
		private static final int DATA = 11;
		private static final int ISNULL = 12;
		private static final int BOOL = 13;
		
		/**
		 * Opcodes overlap across token types (ADD, MUL and LT are all 0), so an opcode means
		 * something only together with its token type. DATA uses SUB to mark NULL and ADD to mark
		 * a non-NULL value.
		 */
		private static final int NONE = -1;
		private static final int ADD = 0;
		private static final int SUB = 1;
		private static final int MUL = 0;
		private static final int DIV = 1;
		private static final int LT = 0;
		private static final int GT = 1;
		private static final int LE = 2;
		private static final int GE = 3;
		private static final int EQ = 4;
		private static final int NE = 5;
		
		private static final int TRUE = 1;
		private static final int FALSE = 0;
		
		private String expr = null;
		private Vector tokens = null;
		public ExpressionEvaluator(String e) {
			// Upper-casing makes keywords match in any case, and it also changes the case of data
			// text.
			expr = e.toUpperCase();
			tokens = new Vector();
		}
		
		/**
		 * Tokens are cleared only after a successful compute, so after a thrown exception
		 * ee.tokens still holds the partly reduced list for the debug log.
		 */
		public String eval() throws Exception {
			String result = null;
			if(tokenize()) {
				result = compute();
				tokens.clear();
			}
			return result;
		}
		
		private class Token
		{
			int type = INVALID;
			double dbl = 0.0;
			int opcode = NONE;
			
			public Token(int t) {
				type = t;
			}
			
			public Token(double d) {
				type = NUMBER;
				dbl = d;
			}
			
			public Token(boolean b) {
				type = BOOL;
				opcode = (b?TRUE:FALSE);
			}
			
			public void setDouble(double d) {
				dbl = d;
			}
			
			public void setOper(int oc) {
				opcode = oc;
			}
			
			public double getDouble() {
				return(dbl);
			}
			
			public int getOper() {
				return(opcode);
			}
			
			public int getType() {
				return(type);
			}
			
			/**
			 * The format is {type,value,opcode}, as written to the debug log.
			 */
			@Override
			public String toString() {
				return("{"+
						Integer.valueOf(type).toString()+","+
						Double.valueOf(dbl).toString()+","+
						Integer.valueOf(opcode).toString()+"}");
			}
		}
		
		private boolean tokenize()
		{
			int idx = 0;
			int end = expr.length();
			boolean error = false;
			while(!error && idx!=end) {
				Token t = null;
				if(expr.charAt(idx)==' ' || expr.charAt(idx)=='\t' || expr.charAt(idx)=='\n' || expr.charAt(idx)=='\r') {
					idx++;
					continue;
				}
				Token last = null;
				int count = tokens.size();
				if(count>0)
					last = (Token) tokens.get(count-1);
				if(expr.charAt(idx)=='(') {
					t = new Token(LEFT_PAREN);
					tokens.add(t);
					idx++;
				} else if(expr.charAt(idx)==')') {
					t = new Token(RIGHT_PAREN);
					tokens.add(t);
					idx++;
				} else if(idx+3<end && expr.charAt(idx)=='C' && expr.charAt(idx+1)=='A' && expr.charAt(idx+2)=='S' && expr.charAt(idx+3)=='E') {
					t = new Token(CASE);
					tokens.add(t);
					idx += 4;
				} else if(idx+3<end && expr.charAt(idx)=='W' && expr.charAt(idx+1)=='H' && expr.charAt(idx+2)=='E' && expr.charAt(idx+3)=='N') {
					t = new Token(WHEN);
					tokens.add(t);
					idx += 4;
				} else if(idx+3<end && expr.charAt(idx)=='T' && expr.charAt(idx+1)=='H' && expr.charAt(idx+2)=='E' && expr.charAt(idx+3)=='N') {
					t = new Token(THEN);
					tokens.add(t);
					idx += 4;
				} else if(idx+3<end && expr.charAt(idx)=='E' && expr.charAt(idx+1)=='L' && expr.charAt(idx+2)=='S' && expr.charAt(idx+3)=='E') {
					t = new Token(ELSE);
					tokens.add(t);
					idx += 4;
				} else if(idx+2<end && expr.charAt(idx)=='E' && expr.charAt(idx+1)=='N' && expr.charAt(idx+2)=='D') {
					t = new Token(END);
					tokens.add(t);
					idx += 3;
				}
				else if(idx+1<end && (expr.charAt(idx)=='<'||expr.charAt(idx)=='>'||expr.charAt(idx)=='!') && expr.charAt(idx+1)=='=') {
					t = new Token(COMPARE);
					int oc = NONE;
					if(expr.charAt(idx)=='<')
						oc = LE;
					else if(expr.charAt(idx)=='>')
						oc = GE;
					else if(expr.charAt(idx)=='!')
						oc = NE;
					t.setOper(oc);
					tokens.add(t);
					idx += 2;
				} else if(expr.charAt(idx)=='<'||expr.charAt(idx)=='>'||expr.charAt(idx)=='=') {
					t = new Token(COMPARE);
					int oc = NONE;
					if(expr.charAt(idx)=='<')
						oc = LT;
					else if(expr.charAt(idx)=='>')
						oc = GT;
					else if(expr.charAt(idx)=='=')
						oc = EQ;
					t.setOper(oc);
					tokens.add(t);
					idx++;
				} else if(idx+3<end && expr.charAt(idx)=='N' && expr.charAt(idx+1)=='U' && expr.charAt(idx+2)=='L' && expr.charAt(idx+3)=='L') {
					t = new Token(DATA); // no data
					t.setOper(SUB); // the operator code marks a NULL value
					tokens.add(t);
					idx += 4;
				} else if(idx+6<end && expr.charAt(idx)=='I' && expr.charAt(idx+1)=='S' && expr.charAt(idx+2)==' ' &&
						expr.charAt(idx+3)=='N' && expr.charAt(idx+4)=='U' && expr.charAt(idx+5)=='L' && expr.charAt(idx+6)=='L') {
					t = new Token(ISNULL);
					tokens.add(t);
					idx += 7;
				} else if((expr.charAt(idx)=='+'||expr.charAt(idx)=='-') &&
							(last!=null && last.getType()==NUMBER ||
								last!=null && (last.getType()==DATA&&last.getOper()==SUB) ||
								last!=null && last.getType()==RIGHT_PAREN ||
								last!=null && last.getType()==END)
						) {
					t = new Token(ADD_SUB);
					int oc = NONE;
					if(expr.charAt(idx)=='+')
						oc = ADD;
					else if(expr.charAt(idx)=='-')
						oc = SUB;
					t.setOper(oc);
					tokens.add(t);
					idx++;
				} else if(expr.charAt(idx)=='*'||expr.charAt(idx)=='/') {
					t = new Token(MUL_DIV);
					int oc = NONE;
					if(expr.charAt(idx)=='*')
						oc = MUL;
					else if(expr.charAt(idx)=='/')
						oc = DIV;
					t.setOper(oc);
					tokens.add(t);
					idx++;
				} else if(Character.isDigit(expr.charAt(idx))||expr.charAt(idx)=='.'||
							expr.charAt(idx)=='+'||expr.charAt(idx)=='-') {
					int first = idx;
					if(expr.charAt(idx)=='+'||expr.charAt(idx)=='-')
						idx++;
					while(idx<end && Character.isDigit(expr.charAt(idx)))
						idx++;
					if(idx<end && expr.charAt(idx)=='.')
						idx++;
					while(idx<end && Character.isDigit(expr.charAt(idx)))
						idx++;
					// An exponent needs at least one digit, so "1E" or "1E+" makes tokenizing
					// fail.
					if(idx<end && expr.charAt(idx)=='E') {
						idx++;
						if(idx<end && (expr.charAt(idx)=='+'||expr.charAt(idx)=='-'))
							idx++;
						int exp = idx;
						while(idx<end && Character.isDigit(expr.charAt(idx)))
							idx++;
						if(idx-exp==0)
							error = true;
					}
					if(!error && idx>first) {
						t = new Token(NUMBER);
						double d = Double.parseDouble(expr.substring(first, idx));
						t.setDouble(d);
						tokens.add(t);
					} else
						error = true;
				} else {
					// something else -- data
					while(idx<end && (expr.charAt(idx)!=' ' && expr.charAt(idx)!='\t'&& expr.charAt(idx)!='\n' && expr.charAt(idx)!='\r'))
						idx++;
					t = new Token(DATA);
					t.setOper(ADD); // the operator code marks a non-NULL value
					tokens.add(t);
				}
			}
			return(!error);
		}
		
		/**
		 * Each pass reduces one construct in a fixed order: parentheses, mul/div, add/sub, IS
		 * NULL, comparisons, WHEN/THEN, ELSE/END, CASE/END. Passes repeat until a full round
		 * changes nothing, and the result must then be a single NUMBER token. A lone boolean or
		 * data token throws.
		 */
		private String compute()
		throws Exception
		{
			int from = 0;
			boolean scan = true;
			while(scan) {
				scan = false;
				
				// unwrap opening/closing parentheses when inside is a number, boolean or data
				from = 0;
				// Each helper returns the index it reduced, or -1. Scanning resumes at that index,
				// where the reduced token now sits, so chains such as 2*3*4 collapse within one
				// pass: first 6, then 24.
				do {
					from = unwrapParentheses(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				// compute mul/div
				from = 0;
				do {
					from = computeMulDiv(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				// compute add/sub
				from = 0;
				do {
					from = computeAddSub(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				// compare expressions
				from = 0;
				do {
					from = computeIsNull(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				from = 0;
				do {
					from = computeCompare(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				// compute WHEN/THEN
				from = 0;
				do {
					from = computeWhenThen(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				// compute ELSE/END
				from = 0;
				do {
					from = computeElseEnd(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
				// compute CASE/END
				from = 0;
				do {
					from = computeCaseEnd(from);
					if(from!=-1)
						scan = true;
				} while(from!=-1);
			}
			
			if(tokens.size()!=1)
				throw new Exception("The unique result cannot be obtained.");
			
			Token res = (Token) tokens.get(0);
			if(res.getType()!=NUMBER)
				throw new Exception("The result is not a number.");
			return(Double.toString(res.getDouble()));
		}
		
		private int tokenType(int idx)
		{
				return(((Token)tokens.get(idx)).getType());
		}
		
		private int tokenOper(int idx)
		{
				return(((Token)tokens.get(idx)).getOper());
		}
		
		private boolean isNull(int idx)
		{
			return(tokenType(idx)==DATA && tokenOper(idx)==SUB);
		}
		
		private boolean isNumber(int idx)
		{
			return(tokenType(idx)==NUMBER);
		}
		
		private boolean isNumberOrNull(int idx)
		{
			return(isNumber(idx) || isNull(idx));
		}
		
		/**
		 * This removes the parentheses around a single number, boolean or data token, NULL
		 * included, e.g. "( 5 )" becomes 5. It needs at least three tokens.
		 */
		private int unwrapParentheses(int from)
		{
			int count = tokens.size();
			if(count<3)
				return(-1);
			int found = -1;

			for(int idx=from;idx<count-2;idx++) {
				// LEFT_PAREN @ RIGHT_PAREN
				if(tokenType(idx)==LEFT_PAREN &&
						(tokenType(idx+2)==RIGHT_PAREN &&
								(isNumber(idx+1) || tokenType(idx+1)==BOOL || tokenType(idx+1)==DATA))) {
					found = idx;
					break;
				}
			}
			if(found!=-1) {
				tokens.removeElementAt(found+2);
				tokens.removeElementAt(found);
			}
			return(found);
		}
		
		private int computeMulDiv(int from) throws Exception
		{
			int count = tokens.size();
			if(count<3)
				return(-1);
			int found = -1;

			// Operators are applied left to right, so "8 / 2 * 2" gives 4 * 2 = 8.
			for(int idx=from;idx<count-2;idx++) {
				//  x*y, x/y
				if(isNumberOrNull(idx) &&
						(tokenType(idx+1)==MUL_DIV &&
						 isNumberOrNull(idx+2))) {
					found = idx;
					break;
				}
			}
			if(found!=-1) {
				Token rt = null;
				// A NULL operand yields 0 rather than NULL, e.g. "4 / NULL" gives 0. Division by
				// zero follows IEEE doubles and gives Infinity or NaN.
				if(isNull(found) || isNull(found+2))
					rt = new Token(0.0);
				else {
					// computable mul/div 
					double d1 = ((Token)tokens.get(found)).getDouble();
					double d2 = ((Token)tokens.get(found+2)).getDouble();
					int oc = ((Token)tokens.get(found+1)).getOper();
					double res = 0.0;
					if(oc==MUL)
						res = d1*d2;
					else if(oc==DIV)
						res = d1/d2;
					else
						throw new Exception("ERROR: Invalid operation: "+oc);
					rt = new Token(res);
				}
				tokens.removeElementAt(found+2);
				tokens.removeElementAt(found+1);
				tokens.removeElementAt(found);
				tokens.insertElementAt(rt, found);
			}
			return(found);
		}

		// Reduces the first "operand +/- operand" triple that is not
		// bordered by a MUL_DIV token into a single number token.
		private int computeAddSub(int from)
			throws Exception
		{
			int count = tokens.size(), found = -1;

			if (count < 3) return -1;

			for (int idx = from; idx < count - 2; ++idx)
			{
				int type1 = (idx >= 1) ? tokenType(idx - 1) : INVALID,
					type2 = tokenType(idx),
					oper2 = tokenOper(idx),
					type3 = tokenType(idx + 1),
					type4 = tokenType(idx + 2),
					oper4 = tokenOper(idx + 2),

					type5 = (idx < (count - 3)) ? tokenType(idx + 3) : INVALID;

				// A MUL_DIV token on either side leaves the triple alone, so that neighbour is
				// reduced in a later pass. The returned index lets the caller resume the scan
				// there.
				if ((type1 != MUL_DIV) &&
					((type2 == NUMBER) ||
					 (type2 == DATA && oper2 == SUB)) &&
					(type3 == ADD_SUB) &&
					((type4 == NUMBER) ||
					 (type4 == DATA && oper4 == SUB)) &&
					(type5 != MUL_DIV))
				{
					found = idx;
					break;
				}
			}

			if (found != -1)
			{
				double res = 0.;

				// If either operand is null (DATA with opcode SUB), res stays 0 and a plain
				// number token replaces the triple. The result is not a null.
				if (!isNull(found) && !isNull(found + 2))
				{
					double d1 = ((Token) tokens.get(found)).getDouble(),
						d2 = ((Token) tokens.get(found + 2)).getDouble();
					int oc = ((Token) tokens.get(found + 1)).getOper();

					if (oc == ADD) res = d1 + d2;
					else if (oc == SUB) res = d1 - d2;
					else throw new Exception("ERROR: Invalid operation: " +
											 oc);
				}

				Token rt = new Token(res);

				// Elements are removed from the highest index down, so each lower index still
				// points at the same token when it is removed.
				tokens.removeElementAt(found + 2);
				tokens.removeElementAt(found + 1);
				tokens.removeElementAt(found);
				tokens.insertElementAt(rt, found);

				return found;
			}

			return -1;
		}

		// Replaces "operand IS NULL" with a boolean token.
		private int computeIsNull(int from)
		{
			int count = tokens.size(), found = -1;

			if (count < 2) return -1;

			for (int idx = from; idx < count - 1; ++idx)
			{
				if (((tokenType(idx) == DATA) ||
					 isNumber(idx)) &&
					(tokenType(idx + 1) == ISNULL))
				{
					found = idx;
					break;
				}
			}

			if (found != -1)
			{
				Token data = (Token) tokens.get(found);
				// A number, or a DATA token with any opcode other than SUB, gives false.
				boolean isNull = (data.getType() == DATA &&
					data.getOper() == SUB);
				Token bt = new Token(isNull);

				tokens.removeElementAt(found + 1);
				tokens.removeElementAt(found);
				tokens.insertElementAt(bt, found);

				return found;
			}

			return -1;
		}

		// Replaces "operand <comparison> operand" with a boolean token;
		// the result is false unless both operands are numbers.
		private int computeCompare(int from)
			throws Exception
		{
			// type2 and type4 are declared outside the loop so that after the break they still
			// hold the matched operands' types.
			int count = tokens.size(), found = -1, type2 = INVALID, type4 = INVALID;

			if (count < 3) return -1;

			for (int idx = from; idx < count - 2; ++idx)
			{
				int type1 = (idx >= 1) ? tokenType(idx - 1) : INVALID;

				type2 = tokenType(idx);

				int type3 = tokenType(idx + 1);

				type4 = tokenType(idx + 2);

				int type5 = (idx < (count - 3)) ? tokenType(idx + 3) : INVALID;

				if ((type2 == NUMBER ||
					 type2 == DATA) &&
					(type3 == COMPARE) &&
					(type4 == NUMBER ||
					 type4 == DATA) &&
					(type1 != ADD_SUB &&
					 type1 != MUL_DIV) &&
					(type5 != ADD_SUB && type5 != MUL_DIV))
				{
					found = idx;
					break;
				}
			}

			if (found != -1)
			{
				boolean b = false;

				// Any DATA operand makes every comparison false, including NE.
				if (type2 == NUMBER && type4 == NUMBER)
				{
					double d1 = ((Token) tokens.get(found)).getDouble(),
						d2 = ((Token) tokens.get(found + 2)).getDouble();
					int oc = ((Token) tokens.get(found + 1)).getOper();

					if (oc == LT)
						b = (d1 < d2);
					else if (oc == GT)
						b = (d1 > d2);
					else if (oc == LE)
						b = (d1 <= d2);
					else if (oc == GE)
						b = (d1 >= d2);
					else if (oc == EQ)
						b = (d1 == d2);
					else if (oc == NE)
						b = (d1 != d2);
					else throw new Exception("ERROR: Invalid operation: " +
											 oc);
				}

				Token rt = new Token(b);

				tokens.removeElementAt(found + 2);
				tokens.removeElementAt(found + 1);
				tokens.removeElementAt(found);
				tokens.insertElementAt(rt, found);

				return found;
			}

			return -1;
		}

		// Resolves "WHEN boolean THEN value": the value is kept only
		// when the condition is true.
		private int computeWhenThen(int from)
		{
			int count = tokens.size(), found = -1;

			if (count < 5) return -1;

			for (int idx = from; idx < count - 4; ++idx)
			{
				int type1 = tokenType(idx);
				int type2 = tokenType(idx + 1);
				int type3 = tokenType(idx + 2);
				int type4 = tokenType(idx + 3);
				int type5 = tokenType(idx + 4);

				// The token after the value must be WHEN, ELSE, NUMBER or DATA, so the scan stops
				// at idx + 4 and never reads past the end.
				if ((type1 == WHEN) &&
					(type2 == BOOL) &&
					(type3 == THEN) &&
					((type4 == NUMBER) ||
					 (type4 == DATA)) &&
					((type5 == WHEN) ||
					 (type5 == ELSE) ||
					 (type5 == NUMBER) ||
					 (type5 == DATA)))
				{
					found = idx; break;
				}
			}

			if (found != -1)
			{
				int oc =
					((Token) tokens.get(found + 1)).getOper();

				// A false condition (opcode FALSE from the boolean token) also drops the value. For
				// example, [WHEN, true, THEN, v, ELSE] becomes [v, ELSE] and
				// [WHEN, false, THEN, v, ELSE] becomes [ELSE].
				if (oc == FALSE)
					tokens.removeElementAt(found + 3);

				tokens.removeElementAt(found + 2);
				tokens.removeElementAt(found + 1);
				tokens.removeElementAt(found);

				return found;
			}

			return -1;
		}

		// Drops the ELSE token in "ELSE value END".
		private int computeElseEnd(int from)
		{
			int count = tokens.size(), found = -1;

			if (count < 3) return -1;

			for (int idx = from; idx < count - 2; ++idx)
			{
				int type1 = tokenType(idx);
				int type2 = tokenType(idx + 1);
				int type3 = tokenType(idx + 2);

				if ((type1 == ELSE) &&
					((type2 == NUMBER) ||
					 (type2 == DATA)) &&
					(type3 == END))
				{
					found = idx; break;
				}
			}

			if (found != -1)
			{
				// Only ELSE is dropped; "value END" is left for computeCaseEnd.
				tokens.removeElementAt(found);

				return found;
			}

			return -1;
		}

		// Collapses "CASE value... END" down to the first value.
		private int computeCaseEnd(int from)
		{
			int count = tokens.size(), caseIdx = -1,
				numberIdx = -1, endIdx = -1;

			if (count < 3) return -1;

			for (int idx = from; idx < count; ++idx)
			{
				int type = tokenType(idx);

				// Any token outside the pattern resets the state and the scan continues. With
				// several values, numberIdx ends on the last one.
				if ((numberIdx != -1) &&
					(type == END))
				{
					endIdx = idx; break;
				}
				else if (caseIdx != -1 &&
						 (type == NUMBER || type == DATA))
					numberIdx = idx;
				else if (caseIdx == -1 &&
						 type == CASE)
					caseIdx = idx;
				else caseIdx = numberIdx = endIdx = -1;
			}

			if (endIdx != -1)
			{
				tokens.removeElementAt(endIdx);

				// Removes every value except the one at caseIdx + 1. For example, [CASE, a, b, END]
				// becomes [a]: END at 3 goes, then b at 2, then CASE at 0.
				for (int idx = numberIdx; idx > caseIdx + 1; --idx)
					tokens.removeElementAt(idx);

				tokens.removeElementAt(caseIdx);

				return caseIdx;
			}

			return -1;
		}
	}

	public Properties doCopyDuringAdd(RSMObject target, RSMObject source,
									Vector propsToCopy)
		throws RemoteException
	{
		return getPersistenceManager().doCopyDuringAdd(target, source,
													   propsToCopy);
	}

	public String resetDB()
		throws RemoteException
	{
		// Callers need an auth level of 4 or higher.
		if (m_wrapper.getAuthLevel() < 4)
		{
			throw new RemoteException(m_bundle.
				getString("PermissionDenied.txt"));
		}

		try
		{
			String log = JDBCManagerUtils.resetDB();

			// Release the cache after resetting the db
			//
			releaseCache(true);
			m_wrapper.fireServerNotification("setTypeMap",
				new Properties());

			return log;
		}
		catch (Exception e)
		{
			// Only the message is carried over; the cause is not attached.
			throw new RemoteException(e.getMessage());
		}
	}

	public List getPegPositionLookupValues()
		throws RemoteException
	{
		Connection c = null;
		Statement s = null;

		try
		{
			c = JDBCManagerUtils.getConnection();

			List v = null;

			v = new ArrayList();

			String tableName = JDBCManagerUtils.
				getTableSpec(c, "peg_position_lkup");
			String qry =
				"select peg_position_id, peg_position_name from " + tableName;

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote(
					"getPegPositionLookupValues() SQL - " + qry);

			s = c.createStatement();

			ResultSet rs = s.executeQuery(qry);

			// Only the name column (2) is returned, in result set order.
			while (rs.next())
				v.add(rs.getString(2));

			return v;
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
		finally
		{
			if (s != null)
			{
				// Close failures are ignored so the connection is still closed.
				try { s.close(); } catch (Exception e) {}
			}

			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
	}

	public List getNestDirLookupValues()
		throws RemoteException
	{
		Connection c = null;
		Statement s = null;

		try
		{
			c = JDBCManagerUtils.getConnection();

			List v = null;

			v = new ArrayList();

			String tableName = JDBCManagerUtils.
				getTableSpec(c, "nestdir_lkup");
			String qry =
				"select nestdir_id, nestdir_name from " + tableName;

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote(
					"getNestDirLookupValues() SQL - " + qry);

			s = c.createStatement();

			ResultSet rs = s.executeQuery(qry);

			while (rs.next())
				v.add(rs.getString(2));

			return v;
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
		finally
		{
			if (s != null)
			{
				try { s.close(); } catch (Exception e) {}
			}
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
	}

	public List saveStore(List objects) throws RemoteException
	{
		List statusList = new ArrayList();

		RSMStatusObject status = null;
		RSMObject       rsmObject = null;

		RSMStore newStore = null;
		RSMDept  newDept  = null;
		RSMArea  newArea  = null;
		RSMSection  newSection  = null;

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();

		// The list must be ordered parent before child: store, then its departments, areas and
		// sections. Each child takes its monikers from the most recent parent above it. A child
		// that has no such parent meets a null reference and throws.
		for(int i = 0; i < objects.size(); i++)
		{
			rsmObject = (RSMObject)objects.get(i);
			switch(rsmObject.getType())
			{
			case RSMConstants.STORE:
				status = pm.writeStore((RSMStore)rsmObject);
				// newStore changes only when the write succeeds. After a failed store write, the
				// departments that follow attach to the previous store.
				if (status.getStatus())
				{
					newStore = (RSMStore)rsmObject;
					Properties p = new Properties();
					p.put("object", newStore);
					// Only stores trigger a writeObject notification.
					m_wrapper.fireServerNotification("writeObject", p);
				}
				statusList.add(status);
				break;

			case RSMConstants.DEPT:
				newDept = (RSMDept)rsmObject;
				newDept.setStoreMoniker(newStore.getMoniker());
				newDept.setDistrictMoniker(newStore.getDistrictMoniker());
				newDept.setRegionMoniker(newStore.getRegionMoniker());
				newDept.setCompanyMoniker(newStore.getCompanyMoniker());
				status = pm.writeDept(newDept);
				statusList.add(status);
				break;

			case RSMConstants.AREA:
				newArea = (RSMArea)rsmObject;
				newArea.setDeptMoniker(newDept.getMoniker());
				newArea.setStoreMoniker(newDept.getStoreMoniker());
				newArea.setDistrictMoniker(newDept.getDistrictMoniker());
				newArea.setRegionMoniker(newDept.getRegionMoniker());
				newArea.setCompanyMoniker(newDept.getCompanyMoniker());
				status = pm.writeArea(newArea);
				statusList.add(status);
				break;

			case RSMConstants.SECTION:
				newSection = (RSMSection)rsmObject;
				newSection.setAreaMoniker(newArea.getMoniker());
				newSection.setDeptMoniker(newArea.getDeptMoniker());
				newSection.setStoreMoniker(newArea.getStoreMoniker());
				newSection.setDistrictMoniker(newArea.getDistrictMoniker());
				newSection.setRegionMoniker(newArea.getRegionMoniker());
				newSection.setCompanyMoniker(newArea.getCompanyMoniker());
				status = pm.writeSection(newSection);
				statusList.add(status);
				break;

			default:
				// An unknown type returns null, which discards the statuses gathered so far.
				// Objects written before it stay written.
				return null;
			}
		}
		return statusList;
	}
	
	public java.util.List savePlanogram(java.util.List objects, long trackId, long teamId) throws java.rmi.RemoteException {
		boolean batchUpdates = JDBCManagerUtils.batchUpdatesForSavePlanogram();
		long start = System.currentTimeMillis();
		// Hold a list of objects to update one by one
		Vector updateVec = new Vector();

		// Hold a list of products to update in a batch
		Vector updateProductsVec = new Vector();

		// Hold a list of products to write in a batch
		Vector writeProductsVec = new Vector();

		// Hold a list of objects to delete
		List deleteVec = new ArrayList();

		// Hold a list of monikers whose cached objects are dropped at the end
		List monikerList = new ArrayList();

		// Hold a list of status objects
		List statusList = new ArrayList();

		// Hold a list of overlays to save
		List overlayList = new ArrayList();
		
		// Lists of parent and linked pegs, to set the link ID
		Vector parentPegs = new Vector();
		Vector linkedPegs = new Vector();

		// The first object is the planogram
		RSMPlanogram pog = (RSMPlanogram) objects.get(0);
		String pogMoniker = pog.getMoniker();

		if (pogMoniker != null && !pog.getMoniker().trim().contains("_fil"))
			monikerList.add(pogMoniker);

		// Remove the thumbnail
		if (pogMoniker != null) {
			ServerCore.getInternalConnection().getSASManager().removeStream(pogMoniker,
					"PNG");
		}

		// Map old fixture and subfixture monikers to the newly written ones
		String fixMoniker = null;
		String subfixMoniker = null;
		setBlockLoading(true);
		try {
		Hashtable fxtMonikers = new Hashtable();
		Hashtable sfxMonikers = new Hashtable();
		Iterator i = objects.iterator();
		while (i.hasNext()) {
			RSMObject obj = (RSMObject) i.next();

			boolean newObj = ((obj.getMoniker() == null) || obj.getMoniker().trim()
					.length() == 0 || obj.getMoniker().trim().endsWith("_lcl") || obj
					.getMoniker().trim().contains("_fil"));

			if (newObj) {
				if (obj.getDeleted()) {
					// A deleted new object is skipped
				} else {
					// If it is a new object, just write it to the DB
					String tmpMoniker = obj.getMoniker();
					switch (obj.getType()) {
					case RSMConstants.FIXTURE:
						((RSMFixture) obj).setPlanogramMoniker(pogMoniker);
						break;
					case RSMConstants.SUBFIXTURE:
						((RSMSubFixture) obj).setPlanogramMoniker(pogMoniker);
						if (fixMoniker != null
								&& ((RSMSubFixture) obj).getFixtureMoniker() != null
								&& ((RSMSubFixture) obj).getFixtureMoniker().trim()
										.length() > 0) {
							((RSMSubFixture) obj).setFixtureMoniker(fixMoniker);
						}
						break;
					case RSMConstants.PRODUCT:
						((RSMProduct) obj).setPlanogramMoniker(pogMoniker);
						if (((RSMProduct) obj).getPlaced() != 0) {
							String fxtMkr = ((RSMProduct) obj).getFixtureMoniker();
							String newFixtureMoniker = (String) fxtMonikers.get(fxtMkr);
							if (newFixtureMoniker != null) {
								((RSMProduct) obj).setFixtureMoniker(newFixtureMoniker);
							}
							String sfxMkr = ((RSMProduct) obj).getSubFixtureMoniker();
							String newSubfixMoniker = (String) sfxMonikers.get(sfxMkr);
							if (newSubfixMoniker != null) {
								((RSMProduct) obj).setSubFixtureMoniker(newSubfixMoniker);
							}
						}
						break;
					// Overlays are written later
					case RSMConstants.OVERLAY:
						overlayList.add(obj);
						continue;
					}

					// now write the object
					if ((obj.getType() != RSMConstants.PRODUCT)
							&& (obj.getType() != RSMConstants.OVERLAY)) {
						RSMStatusObject stat = writeRSMObject(obj);
						if (obj.getType() == RSMConstants.PLANOGRAM && newObj)
						{
							@SuppressWarnings("unused")
							String moniker = stat.getMoniker();

							// Hold on to the planogram object
							pogMoniker = pog.getMoniker();
							long key = JDBCManagerUtils.getMonikerKey(pog.getMoniker());
							pog.setKey(key);
							stat.setVersion(pog.getVersion());
							// Create a system annotation
							createSystemAnnotation(pog,
									"system",
									m_bundle.getString("NewPlanogram.txt"));
						}
						if (obj.getType() == RSMConstants.FIXTURE && tmpMoniker != null) {
							fxtMonikers.put(tmpMoniker, stat.getMoniker());
							fixMoniker = stat.getMoniker();
						} else if (obj.getType() == RSMConstants.SUBFIXTURE
								&& tmpMoniker != null) {
							sfxMonikers.put(tmpMoniker, stat.getMoniker());
							subfixMoniker = stat.getMoniker();
							RSMLocationObject lo = (RSMLocationObject) obj;
							// Peg subfixture types
							if (lo.getPhysType() == 4
									|| lo.getPhysType() == 6
									|| lo.getPhysType() == 12) {
								String linkIdStr = lo.getProperty("peg_link_id", "0");
								long pegLinkId = 0L;
								if (linkIdStr != null && linkIdStr.length() > 0)
									pegLinkId = Long.parseLong(linkIdStr);
								if (pegLinkId > 0)
									parentPegs.add(lo);
								else if (pegLinkId < 0)
									linkedPegs.add(lo);
							}
						}
						statusList.add(stat);

						// add the new moniker to the list of writes
						monikerList.add(obj.getMoniker());
						continue;
					} else { // new products are written in a batch later
						if (obj.getType() == RSMConstants.PRODUCT)
							writeProductsVec.add(obj);
					}
				}

				continue;
			} else {
				// At this point, we should only have existing objects

				// See if user is deleting any of the objects
				if (obj.getDeleted()) {
					// Delete it only if it exists!
					try {
						// Check this to see if it exists!
						getObject(obj.getMoniker());
						deleteVec.add(obj.getMoniker());
						monikerList.add(obj.getMoniker());
						continue;
					} catch (Exception de) {
						if (JDBCManagerUtils.getJDBCDebug())
							System.out.println("WARNING: Object " + obj.getMoniker()
									+ " already deleted.");
						// The object doesn't exist
						continue;
					}
				}

				// Don't perform updates to these objects here
				if (obj.getType() == RSMConstants.OVERLAY) {
					overlayList.add(obj);
					continue;
				}

				// Here it's an object to update...
				// Add an annotation if its a planogram
				if (obj.getType() == RSMConstants.PLANOGRAM) {
					createSystemAnnotation((RSMPlanogram) obj,
							"system",
							m_bundle.getString("SaveChangesToPlanogram.txt"));

					// Check the fixture type creation and assignment for planogram
					int fix_type_id = Integer.parseInt(obj.getProperty("fixture_type_id",
							"0"));
					if (fix_type_id == -1) {
						Connection c = null;
						try {
						c = JDBCManagerUtils.getConnection();
						PreparedStatement s = c
								.prepareStatement("select lv7loc_id from maxdata.fixture_type_lkup where fixture_type_name = ?");
						s.setString(1, obj.getId());
						ResultSet rs = s.executeQuery();
						if (!rs.next()) {
							
								// Need to fixture_type_id
								Properties props = new Properties();
								props.setProperty("fixture_type_name", obj.getId());
								props.setProperty("lv7loc_id", ""
										+ JDBCManagerUtils.getMonikerId(obj.getMoniker()));
								try {
									JDBCManagerUtils.generateUniqueKey(
											1116, 0, props,
											1L, true);
								} catch (SQLException se) {
									throw new RemoteException(se.getMessage());
								}
							
						} else {
							// Maybe assigned to another planogram!
							String lv7loc_id = rs.getString(1);
							rs.close();
							s.close();

							if (!JDBCManagerUtils.getMonikerId(obj.getMoniker()).equals(
									lv7loc_id)) {
								RSMStatusObject fail = new StatusObjectImpl(obj
										.getMoniker(), 1,
										false);
								statusList.add(fail);
								return statusList;
							}
						}
						} catch(SQLException e) {
							e.printStackTrace();
						} catch(Exception e) {
							e.printStackTrace();
						} finally {
							JDBCManagerUtils.closeConnection(c);
						}
					}
				} else if (obj.getType() == RSMConstants.PRODUCT) {
					// Products on a local subfixture get the last written subfixture
					RSMProduct prd = (RSMProduct) obj;
					String subfixtureMoniker = prd.getSubFixtureMoniker() == null ? null
							: prd.getSubFixtureMoniker().toLowerCase();
					if (subfixtureMoniker != null && subfixtureMoniker.startsWith("l9_")
							&& subfixtureMoniker.endsWith("_lcl")) {
						prd.setSubFixtureMoniker(subfixMoniker);
					}
				}
				if (obj.getType() == RSMConstants.PRODUCT && batchUpdates)
					updateProductsVec.add(obj);
				else
					updateVec.add(obj);

				monikerList.add(obj.getMoniker());
			}
		}

		// Write overlays
		if (overlayList.size() > 0) {
			HashMap monikerMap = new HashMap();
			RSMStatusObject status = getPersistenceManager().writeOverlays(overlayList,
					monikerMap);
			if (status.getStatus()) {
				// Set the overlay property and re-save
				pog.setProperty("overlvls_id", status.getId());

				updateRSMObject(pog);

				// Loop the overlays to make up a status list!
				Iterator ii = overlayList.iterator();
				while (ii.hasNext()) {
					RSMOverlay ol = (RSMOverlay) ii.next();
					monikerList.add(ol.getMoniker());
					RSMStatusObject s2 = new StatusObjectImpl(ol.getMoniker());
					s2.setStatus(true);
					s2.setLocalMoniker((String) monikerMap.get(ol.getMoniker()));
					statusList.add(s2);
				}
			}
		}

		// Write new products in a batch
		if (writeProductsVec.size() > 0) {
			statusList.addAll(writeRSMObjects(writeProductsVec, true));
		}

		// Update products in a batch
		if (updateProductsVec.size() > 0) {
			writeRSMObjects(updateProductsVec, false);
		}

		// Update everything else
		if (updateVec.size() > 0) {
			statusList.addAll(getPersistenceManager().updateObjects(updateVec));
		}

		if (deleteVec.size() > 0) {
			// Sort the moniker list and reverse it.
			Collections.sort(deleteVec);
			Collections.reverse(deleteVec);
			RSMStatusObject[] stats = deleteMonikers(deleteVec);
			for (int k = 0; k < stats.length; k++) {
				statusList.add(stats[k]);
			}
		}
		
		// Patch parent and linked pegs with their ids
		for (int pi=0; pi < parentPegs.size(); pi++)
		{
			RSMSubFixture pPeg = (RSMSubFixture) parentPegs.get(pi);
			String lv9loc_id = JDBCManagerUtils.getMonikerId(pPeg.getMoniker());
			long parentLinkId = Long.parseLong(pPeg.getProperty("peg_link_id", "0"));
			
			for (int j=0; j < linkedPegs.size(); j++)
			{
				RSMSubFixture lPeg = (RSMSubFixture) linkedPegs.get(j);
				long linkedLinkId = Long.parseLong(lPeg.getProperty("peg_link_id", "0"));
				if (linkedLinkId == (-parentLinkId))
				{
					lPeg.setProperty("peg_link_id", lv9loc_id);
				}
			}
			pPeg.setProperty("peg_link_id", lv9loc_id);
		}
		if (parentPegs.size() > 0)
		{
			statusList.addAll(getPersistenceManager().updateObjects(parentPegs));
			statusList.addAll(getPersistenceManager().updateObjects(linkedPegs));
		}
		} finally {
		setBlockLoading(false);
		}
		Iterator miter = monikerList.iterator();
		while ( miter.hasNext() )
		{
			String mkr = (String)miter.next();
			JDBCManagerUtils.setCachedObject(mkr, null);
		}
		
		long stop = System.currentTimeMillis();

		if (Boolean.getBoolean("ShowWriteTimes"))
			System.out.println("NOTE: Planogram save time - " + (stop - start));

		// Keep the saved planogram assigned to its team or track
		if (teamId != -1) {
			Vector planograms = new Vector();
			RSMObject obj = getObject(pog.getMoniker());
			if (obj instanceof RSMPlanogram) {
				planograms.add((RSMPlanogram) obj);
			}

			RSMTeam team = getTeam(teamId);
			try {
				assignTeamPlanograms(team, planograms, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if ( trackId != -1 ) {
			Vector planograms = new Vector();
			RSMObject obj = getObject(pog.getMoniker());
			if (obj instanceof RSMPlanogram) {
				planograms.add((RSMPlanogram) obj);
			}
			RSMTrack track = getTrack(trackId);
			if (track != null ) {
				long team_id = track.getTeamId();
				RSMTeam team = getTeam(team_id);
				try {
					assignTeamPlanograms(team, planograms, true);
					assignPlanogramsToTrack(track, planograms);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Tell connected clients there was a save
		Properties parms = new Properties();
		parms.put("pog", pog);
		m_wrapper.fireServerNotification("planogramSaved", parms);

		return statusList;
	}
	
	public double getDriverVersion(java.util.Properties settings)
			throws RemoteException {
		try {
			return JDBCManagerUtils.getDriverVersion(settings);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}
	
	public com.ralnoro.rsm.server.RSMStatusObject updateOutline(RSMObject obj)
			throws RemoteException {
		RSMStatusObject status = m_wrapper.getObjectManager().getPersistenceManager()
				.updateOutline(obj);		
		if(status.getStatus() == false)	
			throw new RemoteException(status.getMessage());
		return status;		
	}
	
	public Vector mergeDisplayColumns(Vector bvCols, int level, String id) throws RemoteException {
		Vector massaged = new Vector();
		
		String key = "flex_columns_" + level + "_" + id;
		
		// get the current display
		try {
			String xml = getFlexPreference(key);
			
			if(xml == null)
				return bvCols;
					
			Vector userCols = DataGridColumnMetadata.fromXML(xml);
			
				
			// First the user's columns, visible and in the user's order
			int count = 0;
			for(int i=0;i<userCols.size();i++) {
				DataGridColumnMetadata uCol = (DataGridColumnMetadata)userCols.get(i);
				
				BusinessViewColumnImpl bvCol = uCol.findBVColumn(bvCols);
				if(bvCol != null) {
					bvCol.setAsVisible(true);
					bvCol.setPosition(count++);
					massaged.add(bvCol);
				}
			}		
			
			int j=0;
			for(j=0;j<bvCols.size();j++) {
				BusinessViewColumnImpl bvCol = (BusinessViewColumnImpl)bvCols.get(j);
								
				// Then the view's columns, hidden
				bvCol.setAsVisible(false);
				bvCol.setPosition(count++);
				massaged.add(bvCol);
			}
			
			return massaged;
		
		} catch(Exception e) {
			return bvCols;
		}	
		
	}
	
	public void approvePlanogram(RSMPlanogram pog) throws RemoteException {
		if (m_wrapper.getAuthLevel() <= 2)
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		if (pog.getStatus().equalsIgnoreCase("I")
				|| pog.getStatus().equalsIgnoreCase("A"))
			throw new RemoteException(m_bundle.getString("PlanogramApprove.NotAvailable.txt"));

		Connection c = null;
		try {
			// This will be the single place to close the connection.
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			Statement s = c.createStatement();

			// This is a planogram object...
			BaseImpl base = (BaseImpl) pog;

			long key = base.getKey();

			// Make sure the planogram exists and is not locked
			ResultSet rs = s.executeQuery("select lock_user_id from " + table
					+ " where lv7loc_id=" + key);
			if (!rs.next()) {
				rs.close();
				throw new RemoteException(m_bundle
						.getString("PlanogramApprove.BadPoggy.txt"));
			}
			if (rs.getString(1) != null) {
				rs.close();
				throw new RemoteException(m_bundle
						.getString("PlanogramApprove.Locked.txt"));
			}
			rs.close();

			String sql = "update " + table + " set pog_status='K' where lv7loc_id=" + key;

			// Log the SQL
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("approvePlanogram() SQL - " + sql);

			s.executeUpdate(sql);

			// Update the object with lock userdata
			pog.setLockedUser(m_wrapper.getUserContext().getUserKey());

			// Now fire the server notification
			Properties parms = new Properties();
			parms.put("object", pog);
			m_wrapper.fireServerNotification("updateObject", parms);

			// Drop the cached object
			JDBCManagerUtils.setCachedObject(pog.getMoniker(), null);

			// Create a system annotation
			createSystemAnnotation(pog, "system", m_bundle.getString("PlanogramApprove.Annotation.txt"));

			s.close();
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}
	
	public void unApprovePlanogram(RSMPlanogram pog) throws RemoteException {
		if (m_wrapper.getAuthLevel() <= 2)
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		if (pog.getStatus().equalsIgnoreCase("I")
				|| pog.getStatus().equalsIgnoreCase("A"))
			throw new RemoteException(m_bundle.getString("PlanogramUnApprove.NotAvailable.txt"));

		Connection c = null;
		try {
			// This will be the single place to close the connection.
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			Statement s = c.createStatement();

			// This is a planogram object...
			BaseImpl base = (BaseImpl) pog;

			long key = base.getKey();

			String sql = "update " + table + " set pog_status='P' where lv7loc_id=" + key;

			// Log the SQL
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("unApprovePlanogram() SQL - " + sql);

			s.executeUpdate(sql);

			// Update the object with lock userdata
			pog.setLockedUser(m_wrapper.getUserContext().getUserKey());

			// Now fire the server notification
			Properties parms = new Properties();
			parms.put("object", pog);
			m_wrapper.fireServerNotification("updateObject", parms);

			// Drop the cached object
			JDBCManagerUtils.setCachedObject(pog.getMoniker(), null);

			// Create a system annotation
			createSystemAnnotation(pog, "system", m_bundle.getString("PlanogramUnApprove.Annotation.txt"));
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}

	public RSMTeam getTeam(String name) throws RemoteException {
		RSMTeam team = JDBCManagerUtils.getTeam(name, m_wrapper.getObjectManager());
		if (m_wrapper.getAuthLevel() < 2
				&& !isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), team))
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		return team;
	}

	public RSMTeam getTeam(long id) throws RemoteException {
		RSMTeam team = JDBCManagerUtils.getTeam(id, m_wrapper.getObjectManager());
		if (m_wrapper.getAuthLevel() < 2
				&& !isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), team))
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		return team;
	}

	public Vector getTeams() throws RemoteException {
		if (m_wrapper.getAuthLevel() < 2) {
			return getMyTeams();
		}
		Vector teams = JDBCManagerUtils.getTeams(m_wrapper);
		return teams;
	}

	public Vector getTeamStubs() throws RemoteException {
		if (m_wrapper.getAuthLevel() < 2) {
			return getMyTeams();
		}
		Vector teams = JDBCManagerUtils.getTeamStubs(m_wrapper);
		return teams;
	}

	public Vector getMyTeams() throws RemoteException {
		Vector teams = JDBCManagerUtils.getMyTeams(m_wrapper);
		return teams;
	}

	public Vector getTeamsForUser(long userKey) throws RemoteException {
		if (m_wrapper.getAuthLevel() < 2
				&& m_wrapper.getUserContext().getUserKey() != userKey)
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		Vector teams = JDBCManagerUtils.getTeamsForUser(m_wrapper, userKey);
		return teams;
	}

	public RSMTeam newTeam(String name, String desc) throws RemoteException {
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newTeam(name, desc);
	}

	public String deassignPlanogramFromTeam(RSMTeam team, RSMPlanogram planogram,
			boolean force) throws RemoteException {
		if (m_wrapper.getAuthLevel() >= 3) {
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.deassignPlanogramFromTeam(team, planogram, force);
		} else
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
	}
	
	public String deassignPlanogramsFromTeam(RSMTeam team, Vector planograms,
			boolean force) throws RemoteException {
		if (m_wrapper.getAuthLevel() >= 3) {
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.deassignPlanogramsFromTeam(team, planograms, force);
		} else
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
	}

	public String deassignScenarioFromTeam(RSMTeam team, RSMAutoResult scenario,
			boolean force) throws RemoteException {
		if (m_wrapper.getAuthLevel() >= 3) {
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.deassignScenarioFromTeam(team, scenario, force);
		} else
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
	}

	public String deassignScenariosFromTeam(RSMTeam team, Vector scenarios,
			boolean force) throws RemoteException {
		if (m_wrapper.getAuthLevel() >= 3) {
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.deassignScenariosFromTeam(team, scenarios, force);
		} else
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
	}
	
	public boolean removeTeam(RSMTeam team) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 4)
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		else
		{
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			boolean removed = pm.removeTeam(team);
			JDBCManagerUtils.resetTeamHash();
			return removed;
		}
	}
	
	public Document addTeamDocument(long team_id, String filename, RSMStream stream) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3 && !(isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), team_id)))
		{
			throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.addTeamDocument(team_id, filename, stream);
	}
	public Vector removeTeamDocuments(long team_id, Vector documents) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() >= 3)
		{
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.removeTeamDocuments(team_id, documents);
		}
		else
		{
			throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
	}
	public String assignTeamPlanograms(RSMTeam team, Vector planograms, boolean force) throws RemoteException
	{
		if ((m_wrapper.getAuthLevel() > 2) || (m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL1))
		{
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.assignTeamPlanograms(team, planograms, force);
		}
		else
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
	}
	public String assignTeamScenarios(RSMTeam team, Vector scenarios, boolean force) throws RemoteException
	{
		if ((m_wrapper.getAuthLevel() > 2) || (m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL1))
		{
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.assignTeamScenarios(team, scenarios, force);
		}
		else
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
	}
	public boolean removeTeamMember(RSMTeam team, RSMTeamMember team_member) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3)
		{
			throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.removeTeamMember(team, team_member);
	}
	public Vector updateTeamMembers(RSMTeam team, Vector teamMembers) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3)
		{
			throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.updateTeamMembers(team, teamMembers);
	}
	
	public RSMTeam updateTeamProperties(RSMTeam team) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3)
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		else
		{
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			RSMTeam obj = pm.updateTeamProperties(team);
			JDBCManagerUtils.resetTeamHash();
			return obj;
		}
	}
	public RSMTeam writeTeam(RSMTeam team) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3)
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		else
		{
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			team.setCreatorId(m_wrapper.getUserContext().getUserKey());
			RSMTeam obj = pm.writeTeam(team);
			JDBCManagerUtils.resetTeamHash();
			return obj;
		}
	}

	public boolean teamNameExists(String name) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.teamNameExists(name);
	}
	
	public boolean teamNameExists(RSMTeam team) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.teamNameExists(team);
	}
	public RSMTeam duplicateTeam(String name, RSMTeam team, boolean duplicateDocs, boolean duplicateMembers, boolean duplicateNotifications) throws java.rmi.RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3)
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.duplicateTeam(name, team, duplicateDocs, duplicateMembers, duplicateNotifications);
	}
	
	public RSMTeamNotification getMyTeamNotification(long team_id) throws RemoteException
	{
		return JDBCManagerUtils.getTeamNotificationForUser(team_id, m_wrapper.getUserContext().getUserKey());
	}
	
	public RSMTeamNotification getTeamNotificationForUser(long team_id, long user_id) throws RemoteException
	{
		return JDBCManagerUtils.getTeamNotificationForUser(team_id, user_id);
	}
	
	public Vector getTeamNotifications(long team_id) throws RemoteException
	{
		return JDBCManagerUtils.getTeamNotifications(team_id);
	}
	
	public RSMTeamNotification newTeamNotification(long team_id, long user_id, int notification_level) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newTeamNotification(team_id, user_id, notification_level);
	}	
	
	public void writeTeamNotification(RSMTeamNotification notif) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		pm.writeTeamNotification(notif, true);
	}
	
	public RSMTeamMember newTeamMember(RSMTeam team, long[] roles, long id, boolean isUser) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newTeamMember(team, roles, id, isUser);
	}
	
	public long teamOwnerOf(RSMPlanogramGroup planogramGroup) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3)
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.teamOwnerOf(planogramGroup);
	}
		
	public Vector getPossibleDelegates(long userKey) throws RemoteException
	{
		return JDBCManagerUtils.getPossibleDelegates(m_wrapper, userKey);
	}
	
	public RSMTrack getTrack(long id) throws RemoteException
	{

		RSMTrack track = JDBCManagerUtils.getTrack(id, m_wrapper);
		
		if (m_wrapper.getAuthLevel() < 2 && !isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId()))
		{
			if(isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId()))
			{
				return track;
			}
			else
			{
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));		
			}
		}
		
		return track;
	}

	public RSMTrack getTrackStub(long id) throws RemoteException
	{

		RSMTrack track = JDBCManagerUtils.getTrackStub(id, m_wrapper);
		
		if (m_wrapper.getAuthLevel() < 2 && !isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId()))
		{
			if(isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId()))
			{
				return track;
			}
			else
			{
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));		
			}
		}
		
		return track;
	}

	
	public Vector getTrackIdsAssociatedWithPlanogram(long planogram_id) throws java.rmi.RemoteException
	{
        Vector tracks = new Vector();
		try
		{
			Vector track_ids = JDBCManagerUtils.getTrackIdsAssociatedWithPlanogram(planogram_id);
			
			RSMTrack track;
	        for (int i = 0; i < track_ids.size(); i++)
	        {
	           	try
	           	{
	           		track = getTrack(((java.lang.Long)track_ids.get(i)).longValue());
	           		if (track != null)
	           		{
	           			tracks.add(track);
	           		}
	           	}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	    catch (Exception e)
	    {
			throw new java.rmi.RemoteException(e.getMessage());
	    }
		return tracks;
	}
	
	
	public Vector getTrackStubsAssociatedWithPlanogram(long planogram_id) throws java.rmi.RemoteException
	{
        Vector tracks = new Vector();
		try
		{
			Vector track_ids = JDBCManagerUtils.getTrackIdsAssociatedWithPlanogram(planogram_id);
			
			RSMTrack track;
	        for (int i = 0; i < track_ids.size(); i++)
	        {
	           	try
	           	{
	           		track = getTrackStub(((java.lang.Long)track_ids.get(i)).longValue());
	           		PersistenceManagerImpl.setTrackAttributesForFlexClient(m_wrapper,track,track.getPhaseId());
	           		if (track != null)
	           		{
	           			tracks.add(track);
	           		}
	           	}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	    catch (Exception e)
	    {
			throw new java.rmi.RemoteException(e.getMessage());
	    }
		return tracks;
	}
	
	
	public Vector getTrackStubsAssociatedWithScenario(long scenario_id) throws RemoteException
	{
        Vector tracks = new Vector();
		try
		{
			Vector track_ids = JDBCManagerUtils.getTrackIdsAssociatedWithScenario(scenario_id);
			
			RSMTrack track;
	        for (int i = 0; i < track_ids.size(); i++)
	        {
	           	try
	           	{
	           		track = getTrackStub(((java.lang.Long)track_ids.get(i)).longValue());
	           		PersistenceManagerImpl.setTrackAttributesForFlexClient(m_wrapper,track,track.getPhaseId());
	           		if (track != null)
	           		{
	           			tracks.add(track);
	           		}
	           	}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	    catch (Exception e)
	    {
			throw new java.rmi.RemoteException(e.getMessage());
	    }
		return tracks;
	}
	
	public Vector getTracks() throws RemoteException
	{
		return getTracks(true);
	}
	
	public Vector getTracks(boolean full) throws RemoteException
	{
		Vector tracks = new Vector();
		
		if (m_wrapper.getAuthLevel() >= 2)
		{
			tracks = JDBCManagerUtils.getTracks(true, true, m_wrapper, full);
		}
		else
		{
			tracks = JDBCManagerUtils.getTeamsTracks(m_wrapper.getUserContext().getUserKey(), true, true, m_wrapper, full);
		}
		Collections.sort(tracks);
		return tracks;
	}
	
	public Vector getTrackStubsForTeam(long teamId, String requesttype, Vector searchwords)throws RemoteException
	{
		Vector tracks = null;
		
		try
		{
			RSMTeam team = this.getTeam(teamId);
			
			boolean open = true;
			boolean closed = true;
			
			if (requesttype.equalsIgnoreCase("teamopen"))
			{
				open = true;
				closed = false;
			}
			else if (requesttype.equalsIgnoreCase("teamclosed"))
			{
				open = false;
				closed = true;
			}
			
			tracks = this.getTracks(team,open,closed,false);

		
			for (int i = tracks.size()-1; i >= 0; i--)
			{
				RSMTrack track = (RSMTrack)tracks.get(i);
				PersistenceManagerImpl.setTrackAttributesForFlexClient(m_wrapper, track, getCurrentPhase(track));

				if (searchwords != null)
				{
					for (int j = 0; j < searchwords.size(); j++)
					{
						if (!this.trackContainsString(track,(String)searchwords.get(j)))
						{
							tracks.remove(i);
							break;
						}
					}
				}
			}
			for (int i = 0; i < tracks.size(); i++)
			{
				RSMTrack track = (RSMTrack)tracks.get(i);
				track.setRequiredResponders(null);
				track.setPlanogramIds(null);
				track.setScenarioIds(null);
				track.setActivities(null);
				track.setPhaseProperties(null);
				track.setMemberIds(null);
			 }

			Collections.sort(tracks);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			throw e;
		}
		return tracks;
	}
	public Vector getTrackStubs(String requesttype, Vector searchwords)throws RemoteException
	{

		Vector tracks = null;
		
		try
		{
			RSMUserContext uc = m_wrapper.getUserContext();
			long user_key = uc.getUserKey();
			tracks = new Vector();
			
			if (requesttype == null || requesttype.equalsIgnoreCase("all"))
			{
				tracks = this.getTracks(false);
			}
			else if (requesttype.equalsIgnoreCase("requiredresponder"))
			{	
				tracks = this.getTracksRequiringImmediateResponse(user_key, false);
			}
			else if (requesttype.equalsIgnoreCase("isarequiredresponder"))
			{
				tracks = this.getTracksWithRequiredResponder(user_key,m_wrapper);
			}
			else if (requesttype.equalsIgnoreCase("open"))
			{
				tracks = this.getOpenTracks(false);
			}
			else if (requesttype.equalsIgnoreCase("closed"))
			{
				tracks = this.getClosedTracks(false);
			}
			else if (requesttype.equalsIgnoreCase("myteamclosed"))
			{
				tracks = this.getClosedTracksForUser(user_key, false);
			}
			else if (requesttype.equalsIgnoreCase("myteamopen"))
			{
				tracks = this.getOpenTracksForUser(user_key, false);
			}
			else if (requesttype.equalsIgnoreCase("myteam")) 
			{
				tracks = this.getTracksForUser(user_key, false);
			}
			
			ResourceBundle bundle = RSMUtils.getResourceBundle();
			String open = bundle.getString("Open.txt");
			String closed = bundle.getString("Closed.txt");
			
			RSMObjectManager objMgr = m_wrapper.getObjectManager();
			
			HashMap teamMap = new HashMap();
			HashMap etMap = new HashMap();
			HashMap phaseMap = new HashMap();
			
			for (int i = tracks.size()-1; i >= 0; i--)
			{
				RSMTrack track = (RSMTrack)tracks.get(i);
				try
				{
					long currentPhase = this.getCurrentPhase(track);
					
					try
					{
						long teamId = track.getTeamId();
						String teamName = "";
						Object tO = teamMap.get(new Long(teamId));
						if (tO == null)
						{  
							teamName = JDBCManagerUtils.getTeam(teamId, objMgr).getName();
							teamMap.put(new Long(teamId),teamName);
						}
						else
						{
							teamName = tO.toString();
						}
						track.setTeam(teamName);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					long eventTypeId = track.getEventTypeId();
					String etName = "";
					Object etO = etMap.get(new Long(eventTypeId));
					if (etO == null)
					{
						etName = JDBCManagerUtils.getEventType(eventTypeId).getName();
						etMap.put(new Long(eventTypeId), etName);
					}
					else
					{
						etName = etO.toString();
					}
					track.setEvent(etName);
					if (currentPhase != -1)
					{
						String phaseName = "";
						Object pO = phaseMap.get(new Long(currentPhase));
						
						if (pO == null)
						{
							phaseName = JDBCManagerUtils.getPhase(currentPhase).getName();
							phaseMap.put(new Long(currentPhase), phaseName);
						}
						else
						{
							phaseName = pO.toString();
						}
						track.setPhase(phaseName);
					}
					else
					{
						track.setPhase("");
					}
					if (track.getStatus().equalsIgnoreCase("O"))
					{
						track.setFullStatus(open);
					}
					else
					{
					  track.setFullStatus(closed);
					}
					 
					track.setRequiredResponders(null);
					track.setPlanogramIds(null);
					track.setActivities(null);
					track.setPhaseProperties(null);
					track.setMemberIds(null);
					track.setCanRespond(null);
				}
				catch (Exception bad)
				{
					bad.printStackTrace();
					tracks.remove(i);
				}
			}
			if (searchwords != null)
			{
				
				for (int i = tracks.size()-1; i >= 0; i--)
				{
					RSMTrack track = (RSMTrack)tracks.get(i);
					boolean containsSearchWord = false;
					for (int j = 0; j < searchwords.size(); j++)
					{
						containsSearchWord = containsSearchWord || this.trackContainsString(track,(String)searchwords.get(j));
					}
					if (!containsSearchWord)
					{
						tracks.remove(i);
					}
				}
			}
			Collections.sort(tracks);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new java.rmi.RemoteException(e.getMessage());
		}
		return tracks;
	}
	private boolean trackContainsString(RSMTrack track, String word)
	{
		boolean wordFound = false;
		try
		{
			if (track.getTitle().toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		try
		{
			if (track.getEvent().toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		try
		{
			if (track.getPhase().toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		try
		{
			if (track.getPriority().toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		try
		{
			if (track.getTeam().toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		try
		{
			if (track.getFullStatus().toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		try
		{
			if ((new Long(track.getNumber()).toString()).toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		return wordFound;
	}
	
	public Vector getOpenTracks() throws RemoteException
	{
		return getOpenTracks(true);
	}
	
	public Vector getOpenTracks(boolean full) throws RemoteException
	{
		Vector tracks = new Vector();
		
		if (m_wrapper.getAuthLevel() >= 2)
		{
			tracks = JDBCManagerUtils.getTracks(true, false, m_wrapper, full);
		}
		else
		{
			tracks = JDBCManagerUtils.getTeamsTracks(m_wrapper.getUserContext().getUserKey(), true, false, m_wrapper, full);
			
		}
		
		
		return tracks;
	}

	public Vector getOpenTracks(RSMTeam team) throws RemoteException
	{
		return getOpenTracks(team, true);
	}
	
	public Vector getOpenTracks(RSMTeam team, boolean full) throws RemoteException
	{
		Vector tracks = new Vector();
		
		if (m_wrapper.getAuthLevel() >= 2 || isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), team))
		{
			tracks = JDBCManagerUtils.getTracks(team, true, false, m_wrapper, full);
		}
		return tracks;
	}
	
	public Vector getClosedTracks(RSMTeam team) throws RemoteException
	{
		return getClosedTracks(team, true);
	}
	
	public Vector getClosedTracks(RSMTeam team, boolean full) throws RemoteException
	{
		Vector tracks = new Vector();
		
		if (m_wrapper.getAuthLevel() >= 2 || isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), team))
		{
			tracks = JDBCManagerUtils.getTracks(team, false, true, m_wrapper, full);
		}
		return tracks;
	}
	
	public Vector getTracks(RSMTeam team, boolean open, boolean closed) throws RemoteException
	{
		return getTracks(team, open, closed, true);
	}
	
	public Vector getTracks(RSMTeam team, boolean open, boolean closed, boolean full) throws RemoteException
	{
		Vector tracks = new Vector();
		
		if (m_wrapper.getAuthLevel() >= 2 || isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), team))
		{
			tracks = JDBCManagerUtils.getTracks(team, open, closed, m_wrapper, full);
		}
		return tracks;
	}
	
	public boolean isMemberOfTeam(long user_id, long team_id) throws RemoteException
	{
		RSMTeam team = getTeam(team_id);
		if (team != null)
		{
			return isMemberOfTeam(user_id, team);
		}
		else
		{
			throw new RemoteException("Team " + team_id + " not found");
		}
	}

	public boolean isMemberOfTeam(long user_id, RSMTeam team)
	{
		Vector mems = RSMUtils.getIndividualTeamMembers(m_wrapper, team);
		
		for (int i = 0; i < mems.size(); i++)
		{
			Object o = mems.get(i);
			if (o instanceof RSMTeamMember)
			{
				RSMTeamMember mem = (RSMTeamMember)o;
				if (mem.getMemberId() == user_id) 
				{
					return true;
				}
			}
			if (o instanceof RSMUserContext)
			{
				RSMUserContext ctxt= (RSMUserContext)o;
				
				if (ctxt.getUserKey() == user_id)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public Vector getClosedTracks() throws RemoteException
	{
		return getClosedTracks(true);
	}
	
	public Vector getClosedTracks(boolean full) throws RemoteException
	{
		Vector tracks = new Vector();
		
		if (m_wrapper.getAuthLevel() >= 2)
		{
			tracks = JDBCManagerUtils.getTracks(false, true, m_wrapper, full);
		}
		else
		{
			tracks = JDBCManagerUtils.getTeamsTracks(m_wrapper.getUserContext().getUserKey(), false, true, m_wrapper, full);
			
		}
		return tracks;
	}


	/*********************************************** TRACK FUNCTIONS **************************************************/
	//TRACK FUNCTIONS Read Functions

	/*
	*  Gets all tracks for my team, open and closed.
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getMyTeamsTracks() throws RemoteException
	{
		return getMyTeamsTracks(true);
	}
	/*
	*  Gets all tracks for my team, open and closed.
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getMyTeamsTracks(boolean full ) throws RemoteException
	{
		long user_key = m_wrapper.getUserContext().getUserKey();
		Vector tracks = JDBCManagerUtils.getTeamsTracks(user_key, true, true, m_wrapper, full);
		return tracks;
	}

	/*
	* Retrieves my team's open tracks
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getMyTeamsOpenTracks() throws RemoteException
	{
		return getMyTeamsOpenTracks(true);
	}

	/*
	* Retrieves my team's open tracks
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getMyTeamsOpenTracks(boolean full) throws RemoteException
	{
		long user_key = m_wrapper.getUserContext().getUserKey();
		Vector tracks = JDBCManagerUtils.getTeamsTracks(user_key, true, false, m_wrapper, full);
		return tracks;
	}

	/*
	*  Retrieves my Team's closed tracks
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getMyTeamsClosedTracks() throws RemoteException
	{
		return getMyTeamsClosedTracks(true);
	}

	/*
	*  Retrieves my Team's closed tracks
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getMyTeamsClosedTracks(boolean full) throws RemoteException
	{
		long user_key = m_wrapper.getUserContext().getUserKey();
		Vector tracks = JDBCManagerUtils.getTeamsTracks(user_key, false, true, m_wrapper, full);
		return tracks;
	}

	/*
	*  Retrieves all of my tracks requiring my immediate response
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksRequiringMyImmediateResponse() throws RemoteException
	{
		return getTracksRequiringMyImmediateResponse(true);
	}

	/*
	*  Retrieves all of my tracks requiring my immediate response
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksRequiringMyImmediateResponse(boolean full) throws RemoteException
	{

		long user_key = m_wrapper.getUserContext().getUserKey();
		Vector tracks = JDBCManagerUtils.getTracksRequiringMyImmediateResponse(user_key, m_wrapper, full);
		return tracks;

	}

	/*
	*  Retrieves a user's tracks
	* @param user_key long
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksForUser(long user_key) throws RemoteException
	{
		return getTracksForUser(user_key, true);
	}

	/*
	*  Retrieves a user's tracks
	* @param user_key long
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksForUser(long user_key, boolean full) throws RemoteException
	{

		if ((m_wrapper.getAuthLevel() >= 2) || (m_wrapper.getUserContext().getUserKey() == user_key))
		{

		   Vector tracks = JDBCManagerUtils.getTeamsTracks(user_key, true, true, m_wrapper, full);

		   return tracks;
		}
		else
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));

	}

	/*
	* Retrieves all Open tracks of the user supplied in the user_key field
	* @param user_key long
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getOpenTracksForUser(long user_key) throws RemoteException
	{
		return getOpenTracksForUser(user_key, true);
	}

	/*
	* Retrieves all Open tracks of the user supplied in the user_key field
	* @param user_key long
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getOpenTracksForUser(long user_key, boolean full) throws RemoteException
	{

		if ((m_wrapper.getAuthLevel() >= 2) || (m_wrapper.getUserContext().getUserKey() == user_key))
		{
			Vector tracks = JDBCManagerUtils.getTeamsTracks(user_key, true, false, m_wrapper, full);
			return tracks;
		}
		else
		   throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));

	}

	/*
	* Retrieves all Closed tracks of the user supplied in the user_key field
	* @param user_key long
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getClosedTracksForUser(long user_key) throws RemoteException
	{
		return getClosedTracksForUser(user_key, true);
	}

	/*
	* Retrieves all Closed tracks of the user supplied in the user_key field
	* @param user_key long
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getClosedTracksForUser(long user_key, boolean full) throws RemoteException
	{

		if ((m_wrapper.getAuthLevel() >= 2) || (m_wrapper.getUserContext().getUserKey() == user_key))
		{
			Vector tracks = JDBCManagerUtils.getTeamsTracks(user_key, false, true, m_wrapper, full);
			return tracks;
		}
		else
		   throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
	}

	/*
	* Get all tracks that have the specified required responder
	* @param user_key long
	* @param rsmServer RSMServer
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksWithRequiredResponder(long user_key, RSMServer rsmServer)
		throws RemoteException
	{
		return JDBCManagerUtils.getTracksWithRequiredResponder(user_key, rsmServer);

	}


	public Vector getTracksWithRequiredResponder(RSMTeam team, long user_key, RSMServer rsmServer)
		throws RemoteException {
		return JDBCManagerUtils.getTracksWithRequiredResponder(team, user_key, rsmServer);

	}


	/*
	*  Retrieves all tracks requiring a supplied user's immediate response
	* @param user_key long
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksRequiringImmediateResponse(long user_key) throws RemoteException
	{

		return getTracksRequiringImmediateResponse(user_key, true);

	}

	/*
	*  Retrieves all tracks requiring a supplied user's immediate response
	* @param user_key long
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksRequiringImmediateResponse(long user_key, boolean full) throws RemoteException
	{

		Vector tracks = JDBCManagerUtils.getTracksRequiringMyImmediateResponse(user_key, m_wrapper, full);
		return tracks;

	}

	/*
	* Retrieves the tracks of a supplied team requiring my immediate response
	* @param team RSMTeam
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksRequiringMyImmediateResponse(RSMTeam team) throws RemoteException
	{

		return getTracksRequiringMyImmediateResponse(team, true);

	}

	/*
	* Retrieves the tracks of a supplied team requiring my immediate response
	* @param team RSMTeam
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksRequiringMyImmediateResponse(RSMTeam team, boolean full) throws RemoteException
	{

		Vector tracks = new Vector();
		long user_key = m_wrapper.getUserContext().getUserKey();
		if ((m_wrapper.getAuthLevel() >= 3) || isMemberOfTeam(user_key, team))
			tracks = JDBCManagerUtils.getTracksRequiringMyImmediateResponse(team, user_key, m_wrapper, full);
		return tracks;

	}

	/*
	* Retrieves activity records for a track
	* @param track RSMTrack
	* @return Vector
	* @exception RemoteException
	*/

	public Vector getTrackActivityRecords(RSMTrack track) throws RemoteException
	{
		Vector tracks = JDBCManagerUtils.getTrackActivityRecords(track);
		return tracks;
	}

	/* returns the phase that a track is in */
	public long getCurrentPhase(RSMTrack track) throws RemoteException
	{
		return JDBCManagerUtils.getCurrentPhase(track);
	}

	/*********************************************** TRACK FUNCTIONS WITH WRAPPER *********************************
	*
	*  These methods are utility methods.  They operate on UserWrappers that have been NewWrapped by a UserContext.
	*
	*******************************************************************************************************************/

	/* returns a vector of required responders for the current phase of the track */
	public Vector whoCanRespond(RSMTrack track) throws RemoteException
	{
		return JDBCManagerUtils.whoCanRespond(m_wrapper, track);
	}

	/* returns true only if the current user can respond in the current phase of the track */
	public boolean canRespond(RSMTrack track) throws RemoteException
	{
		return JDBCManagerUtils.canRespond(track, m_wrapper.getUserContext().getUserKey());
	}

	/* returns true only if the given user can respond in the current phase of the track */
	public boolean canRespond(RSMTrack track, long userKey) throws RemoteException
	{
		return JDBCManagerUtils.canRespond(track, userKey);
	}

	/* return true only if the current user can comment on a track */
	public boolean canComment(RSMTrack track) throws RemoteException
	{
		return JDBCManagerUtils.canComment(m_wrapper, track);
	}

	/*********************************************** TRACK FUNCTIONS TRANSACTION ***********************************
	*
	* These method modify the state of the database
	*
	*******************************************************************************************************************/

	/*
	 * Writes the track with a comment
	 * @param track RSMTrack
	 * @param comment String
	 * @return RSMTrack
	 * @exception RemoteException
	 */

	public RSMTrack writeTrack(RSMTrack track, String comment) throws RemoteException
	{

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();

		return pm.writeTrack(track, m_wrapper.getUserContext().getUserKey(), comment);


	}

	/*
	 *  Sets the track to the specified phase.
	 * @param track RSMTrack
	 * @param comment String
	 * @param phase_key long
	 * @return RSMTrack
	 * @exception RemoteException
	 */

	public RSMTrack setTrackPhase(RSMTrack track, String comment, long phase_key) throws RemoteException
	{

		if ((m_wrapper.getAuthLevel() > 2) ||
			isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId()))
		{

			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.setTrackPhase(track, m_wrapper.getUserContext().getUserKey(), comment, phase_key);

		}
		else
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));

	}

	/*
	* Writes the current user's response to the track's current phase.  Throws if the user
	* cannot respond in that phase (canRespond).
	* @param track RSMTrack
	* @param comment String
	* @exception RemoteException
	*/

	public RSMTrack writeCompletePhaseResponse(RSMTrack track, String comment) throws RemoteException
	{

		long user_id = m_wrapper.getUserContext().getUserKey();
		if (JDBCManagerUtils.canRespond(track, user_id))
		{

			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.writeCompletePhaseResponse(track, m_wrapper.getUserContext(), comment);

		}
		else
			throw new RemoteException(m_bundle.getString("CannotRespond.txt"));

	}

	/*
	*  Write a comment to a track.
	*  Only users allowed by canComment may write one.
	* @param track RSMTrack
	* @param comment String
	* @exception RemoteException
	*/

	public RSMTrack writeComment(RSMTrack track, String comment) throws RemoteException
	{

		if (JDBCManagerUtils.canComment(m_wrapper, track))
		{


			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.writeComment(track, m_wrapper.getUserContext().getUserKey(), comment);

		}
		else
		   throw new RemoteException(m_bundle.getString("MustBeAMember.txt"));
	}

	public boolean removeTrack(RSMTrack track) throws RemoteException
	{
		if (m_wrapper.getAuthLevel() < 4) throw new RemoteException ( m_bundle.getString ("PermissionDenied.txt") );
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.removeTrack(track, m_wrapper.getUserContext().getUserKey());

	}

	/*********************************************** TRACK FUNCTIONS NON-TRANSACTIONAL ****************************************
	* 
	* No comments are added by these methods.
	*
	*******************************************************************************************************************/

	/*
	* Create a new track
	* @param title String
	* @param team long
	* @param priority String
	* @param status String
	* @param event_type_id long
	* @param active_date Timestamp
	* @return RSMTrack
	* @exception RemoteException
	*/

	public RSMTrack newTrack(String title, long team, String priority, String status, long event_type_id, Timestamp active_date)
		throws RemoteException {
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newTrack(title, team, priority, status, event_type_id, active_date);
	}
	/*
	* Removes documents from a track
	* @param track_key long
	* @param doc_keys Vector
	* @exception RemoteException
	*/

	public Vector removeTrackDocuments(long track_key, Vector doc_keys) throws RemoteException {
		if (m_wrapper.getAuthLevel() < 3) throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.removeTrackDocuments(track_key, doc_keys);
	}

	public String deassignPlanogramFromTrack (RSMTrack track, RSMPlanogram planogram) throws RemoteException
	{
		if ( m_wrapper.getAuthLevel () < 3 ) throw new RemoteException ( m_bundle.getString ( "PermissionDenied.txt" ) );
		PersistenceManager pm = m_wrapper.getObjectManager ( ).getPersistenceManager ( );
		return pm.deassignPlanogramFromTrack ( track, planogram );
	}
	public String deassignScenarioFromTrack (RSMTrack track, RSMAutoResult scenario) throws RemoteException
	{
		if ( m_wrapper.getAuthLevel () < 3 ) throw new RemoteException ( m_bundle.getString ( "PermissionDenied.txt" ) );
		PersistenceManager pm = m_wrapper.getObjectManager ( ).getPersistenceManager ( );
		return pm.deassignScenarioFromTrack ( track, scenario );
	}
	public Vector assignPlanogramsToTrack(RSMTrack track, Vector planograms) throws RemoteException
	{
		if (m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL0 || m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL2) throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.assignPlanogramsToTrack(track, planograms);
	}
	public Vector assignScenariosToTrack(RSMTrack track, Vector scenarios) throws RemoteException
	{
		if (m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL0 || m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL2) throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.assignScenariosToTrack(track, scenarios);
	}


	/*
	*  Adds a new document to a track
	* @param track_key long
	* @param filename String
	* @param stream RSMStream
	* @return Document
	* @exception RemoteException
	*/

	public Document addTrackDocument(long track_key, String filename, RSMStream stream)
		throws RemoteException
	{
		RSMTrack track = getTrack(track_key);
		if ((m_wrapper.getAuthLevel() > 2) ||
				isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId())) {
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.addTrackDocument(track_key, filename, stream);
		} else throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
	}

	/*
	 * Update the track properties
	 * @param track RSMTrack
	 * @param user_key long
	 * @return RSMTrack
	 * @exception RemoteException
	 */
	public RSMTrack updateTrackProperties(RSMTrack track, long user_key) throws RemoteException {
		if (m_wrapper.getAuthLevel() < 3)
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.updateTrackProperties(track, user_key);
	}

	/*
	* Update the track's phase dates
	* @param track RSMTrack
	* @return RSMTrack
	* @exception RemoteException
	*/

	public RSMTrack updateTrackPhaseDates(RSMTrack track) throws RemoteException
	{

		if (m_wrapper.getAuthLevel() < 4) throw new RemoteException( m_bundle.getString ( "PermissionDenied.txt" ) );
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.updateTrackPhaseDates(track);

	}

	/*
	*  Closes the track
	* @param track RSMTrack
	* @param user_key long
	* @return RSMTrack
	* @exception RemoteException
	*/

	public RSMTrack closeTrack(RSMTrack track, long user_key)
		throws RemoteException
	{

		if (m_wrapper.getAuthLevel() < 3) throw new RemoteException ( m_bundle.getString("PermissionDenied.txt") );
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.closeTrack(track, user_key);

	}

	/*
	* Update the track and its phase
	* @param track RSMTrack
	* @param comment String
	* @param phase_key long
	* @return RSMTrack
	* @exception RemoteException
	*/

	public RSMTrack updateTrack(RSMTrack track, String comment, long phase_key) throws RemoteException
	{

		if (m_wrapper.getAuthLevel() < 3) throw new RemoteException ( m_bundle.getString ( "PermissionDenied.txt" ) );

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();

		return pm.updateTrack(track, m_wrapper.getUserContext().getUserKey(), comment, phase_key, false);
	}

	public RSMTrack updateTrack(RSMTrack track, String comment, long phase_key, boolean markUpdated)
		throws RemoteException {

		if (m_wrapper.getAuthLevel() < 3) throw new RemoteException ( m_bundle.getString ( "PermissionDenied.txt" ) );

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();

		return pm.updateTrack(track, m_wrapper.getUserContext().getUserKey(), comment, phase_key, markUpdated);
	}

	/*
	* Used externaly to pass a new Required Responder object in through to the persistence layer
	* @param track_key long
	* @param phase_key long
	* @param responder_id long
	* @return RSMRequiredResponder
	* @exception RemoteException
	*/

	public RSMRequiredResponder newRequiredResponder(long track_key, long phase_key, long responder_id) throws RemoteException
	{

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newRequiredResponder(track_key, phase_key, responder_id);

	}

	/*
	* Removes several required responders; the permission check uses the track of the first one
	* @param requiredResponders Vector
	* @return Vector
	* @exception RemoteException
	*/

	public Vector removeRequiredResponders(Vector requiredResponders) throws RemoteException
	{

		if ((requiredResponders == null) || (requiredResponders.size() == 0))
			throw new RemoteException(m_bundle.getString("NoRequiredRespondersToRemove.txt"));
		else {
			RSMRequiredResponder rr = (RSMRequiredResponder) requiredResponders.get(0);
			long track_id = rr.getTrackId();
			RSMTrack track = getTrack(track_id);

			if ((m_wrapper.getAuthLevel() > 3) ||
				((m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL3) &&
					isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId())))
			{

				PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
				return pm.removeRequiredResponders(requiredResponders);

			}
			else {
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			}
		}
	}

	/*
	* Adds several required responders; the permission check uses the track of the first one
	* @param requiredResponders Vector
	* @return Vector
	* @exception RemoteException
	*/

	public Vector addRequiredResponders(Vector requiredResponders) throws RemoteException
	{

		if ((requiredResponders == null) || (requiredResponders.size() == 0))
			throw new RemoteException(m_bundle.getString("NoRequiredRespondersToAdd.txt"));
		else {
			RSMRequiredResponder rr = (RSMRequiredResponder) requiredResponders.get(0);
			long track_id = rr.getTrackId();
			RSMTrack track = getTrack(track_id);

			if ((m_wrapper.getAuthLevel() > 3) ||
				((m_wrapper.getAuthLevel() == RSMConstants.AUTH_LEVEL3) &&
					isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId())))
			{

				PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
				return pm.addRequiredResponders(requiredResponders);

			}
			else {
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			}
		}
	}

	/*
	* Used externally to pass a new phase properties entry in through to the persistence layer
	* @param track_key long
	* @param phase_key long
	* @param start_date java.sql.Timestamp
	* @param due_date java.sql.Timestamp
	* @param enabled boolean
	* @return RSMPhaseProperties
	* @exception RemoteException
	*/

	public RSMPhaseProperties newPhaseProperties(long track_key, long phase_key, Timestamp start_date, Timestamp due_date, boolean enabled) throws RemoteException
	{

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newPhaseProperties(track_key, phase_key, start_date, due_date, enabled);

	}

	/**
	* Use this method to return a vector of available Phases.  Supplying the current_phase allows the caller
	* to indicate the current phase.
	* @param track RSMTrack
	* @param currentPhase long
	* @return Vector
	* @exception RemoteException
	*/

	public Vector getAvailablePhases(RSMTrack track, long currentPhase) throws RemoteException
	{

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.getAvailablePhases(track, currentPhase, m_wrapper.getUserContext());

	}

	/********* EVENT TYPE FUNCTIONS ******************************************/

	/*
	* Used to retrieve all event types
	* @return Vector
	* @exception RemoteException
	*/

	public Vector getEventTypes() throws RemoteException
	{

		Vector ets = JDBCManagerUtils.getEventTypes();
		return ets;

	}

	/*
	* Retrieves an EventType using it's unique ID
	* @param id long
	* @return RSMEventType
	* @exception RemoteException
	*/

	public RSMEventType getEventType(long id) throws RemoteException
	{

		RSMEventType et = JDBCManagerUtils.getEventType(id);
		return et;

	}

	/*
	* Retrieves an EventType using it's name
	* @param name String
	* @return RSMEventType
	* @exception RemoteException
	*/

	public RSMEventType getEventType(String name) throws RemoteException
	{

		RSMEventType et = JDBCManagerUtils.getEventType(name);
		return et;

	}

	/********* PHASE FUNCTIONS **********************************************************/

	/*
	*  Returns a single phase.
	* @param phase_id long
	* @return RSMPhase
	* @exception RemoteException
	*/

	public RSMPhase getPhase(long phase_id) throws RemoteException
	{

		return JDBCManagerUtils.getPhase(phase_id);

	}

	public RSMTeamEventDefaults getTeamEventDefaults(long team_id, long event_type_id) throws RemoteException
	{
		return JDBCManagerUtils.getTeamEventDefaults(team_id, event_type_id);
	}

	public Vector getTeamEventDefaultsForTeam(long teamId) throws RemoteException
	{
		return JDBCManagerUtils.getTeamEventDefaultsForTeam(teamId);
	}


	public void setTeamEventDefaults(RSMTeamEventDefaults ted) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();

		if ( m_wrapper.getAuthLevel() >= 3 )
		{
			pm.setTeamEventDefaults(ted);
		}
		else
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
	}

	private final static int    BPT_HAS_NO_DUPLICATES        = 0;

	private final static int    BPT_HAS_GRP_NAME_DUPLICATES     = 1;

	private final static int    BPT_HAS_SUBGRP_NAME_DUPLICATES    = 3;

	@Override
	public Vector sendEmailAlert( Object o, Vector recipients, String subject, String text
								  ) throws RemoteException {

		// The template is cached in a static field and shared by every instance. A failed load
		// throws and leaves it null, so the next call tries the file again.
		if( msg_html == null) {  // Load message html once
			String htmlPath = RSMUtils.joinPath(RSMUtils.getConfigDir().getAbsolutePath(),"message.html");
			try {
				FileInputStream is = new FileInputStream(htmlPath);
				msg_html = RSMUtils.getStreamString(is, "UTF-8");

			} catch (Exception nfe) {
				throw new RemoteException(nfe.getMessage());
			}
		}

		// Covers a read that completed but returned no content.
		if( msg_html == null) {
			throw new RemoteException( "No message template found.");
		}

		Vector exceptions = new Vector();
		Vector vRecipients = new Vector();

		try{

			// An empty or null list is reported through the returned Vector, not thrown. Callers
			// always get a list of per-recipient failures back.
			if (recipients == null || recipients.size() == 0) {
				RemoteException re = new RemoteException( "No recipients exist for this e-mail  \"" + subject + "\"");
				exceptions.add( re);
				return exceptions;
			}

			// Only recipients with a non-empty address count. Every recipient must have a non-null
			// address, because a null one ends in the outer catch.
			int ecount = 0;
			for( int i=0;i<recipients.size();i++) {
				RSMUserContext u = (RSMUserContext)recipients.get(i);
				if ( u.getEmailAddress().length()>0) {
					vRecipients.add(u);
					ecount++;
				}
			}

			if (ecount == 0) {
				RemoteException re = new RemoteException( "No recipients have e-mail addresses defined.");
				exceptions.add( re);
				return exceptions;
			}

	          // User and password default to null and are passed to the authenticator unchanged.
	          String emailServer     = System.getProperty("rsm.email.smtp.server", "mailhost");
	          String emailServerPort = System.getProperty("rsm.email.smtp.port", "25");
	          String emailUser       = System.getProperty("rsm.email.smtp.user", null);
	          String emailPass       = System.getProperty("rsm.email.smtp.server.password",null);

	          // Fix up midURL for our purposes
	          String midURL = System.getProperty("rsm.mid.url", "");
	          // For example, ".../rstool" becomes ".../start?server=host:port". Later parameters
	          // are appended with "&" because this step always adds the "?".
	          midURL = midURL.replaceAll("rstool", "start");
	           midURL += "?server=" + ServerCore.m_host + ":" + ServerCore.m_port;


	            Properties p = new Properties();
	            p.put("mail.smtp.host", emailServer);
	            p.put("mail.smtp.port", emailServerPort);
	            EmailAuthenticator auth = new EmailAuthenticator(emailUser, emailPass);
	            Session mailSession = Session.getInstance( p, auth);


	          // These defaults stay in place when o is null or is neither a team nor a track.
	          String toString = "RSM";
	          String priority = "N/A";
	          String phase = "N/A";
	          String type = "N/A";
	          String teamName = "A team";
	          String xml = "";

	          String objectType = "";
	          String teamId = "";
	          String eventId = "";

	          if ( o != null) {
	        	  toString = o.toString();
					if ( o instanceof RSMTeam) {
						RSMTeam team = ((RSMTeam)o);
						teamName = team.getName();
						midURL += "&team=" + team.getId();

						objectType = "Team";
						teamId = (team.getId() + "");
					}
					else if ( o instanceof RSMTrack) {
						RSMTrack track = (( RSMTrack)o);
						midURL += "&event=" + track.getNumber();

						eventId = (track.getNumber() + "");
						priority = track.getPriority();

						// -1 means the track has no current phase. In that case the phase is blank
						// rather than "N/A".
						long phaseId = getCurrentPhase( track);
						if ( phaseId != -1)
							phase = getPhase(phaseId).getName();
						else
							phase = "";

						RSMTeam team = getTeam( track.getTeamId());
						teamId = (team.getId()) + "";
						teamName = team.getName();

						type = getEventType(track.getEventTypeId()).getName();

						objectType = "Event";
					}
	          }

				//Construct the distribution list
				String dlist = "";
				// The list holds only recipients with an address, joined by "," with no space.
				// Display names are HTML-escaped.
				for( int i=0;i<vRecipients.size();i++) {
					RSMUserContext u = (RSMUserContext)vRecipients.get(i);
					dlist += "<a href=\"mailto:" + u.getEmailAddress() + "\">" + RSMUtils.HTMLEscape( u.getDisplayName()) + "</a>";
					if( i != vRecipients.size()-1)
						dlist += ",";
				}

				// This loop walks the full list, so recipients without an address are skipped
				// here. A failure for one recipient is collected and does not stop the others.
				for( int i=0;i<recipients.size();i++) {
					InternetAddress to=null;

					MimeMessage msg = new MimeMessage( mailSession);

					RSMUserContext u = null;
					String a = "";
					try {
						u = (RSMUserContext)recipients.get(i);
						if ( u.getEmailAddress().length()>0) {
							a = u.getEmailAddress();
							// Produces the form "address(First Last)", with the name as a comment
							// after the address.
							to = new InternetAddress(a + "(" + u.getFirstName() + " " + u.getLastName() + ")");
							msg.addRecipient( Message.RecipientType.TO, to);

							// Add from/reply-to
							String fa = System.getProperty("rsm.email.smtp.sysfrom",
									                        m_bundle.getString("AdminFrom.txt"));

							InternetAddress from = new InternetAddress(fa);
							// If the reply-to cannot be built, the message is still sent without
							// one.
							try { // For reply-to, we always use current user.
								InternetAddress replyTo = new InternetAddress(m_wrapper.getUserContext().getEmailAddress());
								Address[] ary = new Address[1];
								ary[0] = replyTo;
								msg.setReplyTo(ary);
							} catch ( Exception eatMe) {
								System.out.println("ERROR: " + eatMe.getMessage());
							}

							// Formulate subject
							String subj = RSMUtils.formatMessage("EmailSubject.fmt.txt", toString, subject);

							// Formulate viewurl
							String userURL = midURL;
							// The URL always contains a "?" from the step above, so parts[1] is
							// the query. For example, "X/start?server=h:1&team=3" becomes the
							// restricted URL plus "?server=h:1&team=3". Any failure leaves the URL
							// unchanged.
							try {
								// If user is view only, use RestrictedWebAppURL if this is defined.
								if( u.getAuthLevel()<=1 && System.getProperty("RestrictedWebAppURL",null)!=null) {
									String [] parts = userURL.split("\\?");
									String restrictedURL = System.getProperty("RestrictedWebAppURL");
									userURL = restrictedURL + "?" + parts[1];
								}
							} catch( Exception e) {
								e.printStackTrace();
							}
							// The user parameter is added after any restriction, so every URL
							// carries it.
							userURL += "&user=" + u.getUserId() + "&rsm";

							// Formulate content using html and convert newline
							String ct = msg_html;
							// The value is used as a regex replacement string. quoteReplacement
							// stops "$" and "\" in it from being read as group references.
							String newText = RSMUtils.HTMLEscape(Matcher.quoteReplacement(text));
							newText = newText.replaceAll("\n", "&lt;br&lt;aaa");
							ct = msg_html.replaceAll( "@text", newText);
							ct = ct.replaceAll( "@user", RSMUtils.HTMLEscape( m_wrapper.getUserContext().getDisplayName()));
							ct = ct.replaceAll( "@priority", RSMUtils.HTMLEscape( priority));
							ct = ct.replaceAll( "@subject", RSMUtils.HTMLEscape(Matcher.quoteReplacement(subject)));
							ct = ct.replaceAll( "@object", RSMUtils.HTMLEscape(Matcher.quoteReplacement(toString)));
							ct = ct.replaceAll( "@viewurl", userURL);
							ct = ct.replaceAll( "@distribution", dlist);
							ct = ct.replaceAll("@team", RSMUtils.HTMLEscape(Matcher.quoteReplacement(teamName)));
							ct = ct.replaceAll("@phase", RSMUtils.HTMLEscape(Matcher.quoteReplacement(phase)));
							ct = ct.replaceAll("@type", RSMUtils.HTMLEscape(Matcher.quoteReplacement(type)));

							// Format xml
							xml  = "<Message>" + "\n";
							xml += "<Text>" + RSMUtils.escape(text).replaceAll("\n", "&lt;br&gt;bbb") + "</Text>" + "\n";
							xml += "<Subject>" + RSMUtils.escape(subject) + "</Subject>" + "\n";
							xml += "<User>" + RSMUtils.escape(m_wrapper.getUserContext().getDisplayName()) + "</User>" + "\n";
							xml += "<UserId>" + RSMUtils.escape(m_wrapper.getUserContext().getUserId()) + "</UserId>" + "\n";
							xml += "<ReplyTo>" + RSMUtils.escape(m_wrapper.getUserContext().getEmailAddress()) + "</ReplyTo>" + "\n";
							xml += "<Priority>" + RSMUtils.escape(priority) + "</Priority>" + "\n";
							xml += "<Object>" + RSMUtils.escape(toString) + "</Object>" + "\n";
							xml += "<ObjectType>" + objectType + "</ObjectType>" + "\n";
							xml += "<Distribution>" + dlist + "</Distribution>" + "\n";
							xml += "<Team>" + RSMUtils.escape(teamName) + "</Team>" + "\n";
							xml += "<TeamId>" + teamId + "</TeamId>" + "\n";
							xml += "<Phase>" + RSMUtils.escape(phase) + "</Phase>" + "\n";
							xml += "<EventId>" + eventId + "</EventId>" + "\n";
							xml += "<Server>" + RSMUtils.escape(ServerCore.m_host+":"+ServerCore.m_port) + "</Server>" + "\n";
							xml += "<Type>" + RSMUtils.escape(type) + "</Type>" + "\n";
							xml += "<Url>" + RSMUtils.escape(userURL) + "</Url>" + "\n";
							xml += "</Message>";
							// The whole document is escaped again so it can be embedded as the
							// body of an HTML comment.
							xml = RSMUtils.escape(xml);
							// The XMLSTART and XMLEND markers delimit the embedded block within
							// the mail body.
							ct+= "<!-- XMLSTART --\n";
							ct+= xml;
							ct+= "\n" + "   XMLEND -->\n";

							// Re-sets the sender's display name with a UTF-8 charset so non-ASCII
							// names are encoded.
							from.setPersonal(from.getPersonal(),"UTF-8");
							msg.setFrom(from);
							msg.setSubject(subj,"UTF-8");
							msg.setContent(ct,"text/html;charset=UTF-8");

							Transport.send(msg);
						}
					}
					catch( Exception e) {
						// u is the recipient that failed and a is its address, or empty if the
						// address had not been read yet.
						RemoteException re = new RemoteException( RSMUtils.formatMessage("EmailSendFailed.fmt.txt",
								       u.getFirstName(),
								       u.getLastName(),
								       a,
								       e.getMessage()));
						exceptions.add(re);
					}
				}
			// An empty Vector means every message was handed to the transport.
			return exceptions;
		}
		catch( Exception e) {
			// Any failure outside a single send aborts the whole call.
			throw new RemoteException( e.getMessage());
		}

	}

	@Override
	public RSMEventType updateEventType(RSMEventType eventType) throws RemoteException {
		// Changing event types requires auth level 4 or higher.
		if (m_wrapper.getAuthLevel() < 4) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.updateEventType(eventType);
	}

	@Override
	public RSMEventType addEventType(RSMEventType eventType) throws RemoteException {
		if (m_wrapper.getAuthLevel() < 4) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.addEventType(eventType);
	}

	@Override
	public void removeEventType(long event_type_id) throws RemoteException {
		if (m_wrapper.getAuthLevel() < 4) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		pm.removeEventType(event_type_id);
	}

	@Override
	public RSMPhase newPhase(String name) throws RemoteException {
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newPhase(name);
	}

	/**
	 * pog must be a BaseImpl, because its key selects the lv7loc row. The database is updated
	 * first, so a failed update leaves the in-memory object untouched.
	 */
	public void addAssortmentPlan( RSMPlanogram pog, RSMAssortment assortment, RSMLocationObject location, RSMTimePeriod time, int level) throws RemoteException
	{
		Connection c=null;
		try
		{
				c = JDBCManagerUtils.getConnection();
				String table = JDBCManagerUtils.getTableSpec(c, "lv7loc");

				Statement s = c.createStatement();
				long key = ((BaseImpl)pog).getKey();
				String sql  = "update " + table + " set subassortment_id=" + assortment.getKey();
				    sql += " ,merch_level=" + level;
					sql += " ,loc_link_id=" + location.getKey();
					sql += " ,loc_link_level=" + location.getDbLevel();
					sql += " ,time_level=" + time.getDbLevel();
					sql += " ,time_id=" + time.getKey();
					sql += " where lv7loc_id=" + key;

				if( JDBCManagerUtils.getJDBCDebug())
				    ServerCore.getServerLog().addDebugNote( "addAssortmentPlan() SQL - " + sql);

				s.executeUpdate( sql);

				// Set to pog && notify appropriately
				pog.setPlanLocationMoniker( location.getMoniker());
				// Mirrors the columns just written, so listeners notified below see the new plan.
				pog.setPlanMerchLevel( level);
				pog.setPlanTimeMoniker( time.getMoniker());
				pog.setPlanMoniker( assortment.getMoniker());

				Properties parms = new Properties();
				parms.put("object", pog);
				m_wrapper.fireServerNotification("updateObject", parms);

				// Drops the cached copy so the next lookup reloads it from the table.
				JDBCManagerUtils.setCachedObject(pog.getMoniker(),null);

				createSystemAnnotation(
						       pog,
						       "system",
						       "Assortment " + assortment.toString() + " assigned");
		}
		catch( Exception e) {
			throw new RemoteException( e.getMessage());
		}
		finally {
			JDBCManagerUtils.closeConnection(c);
		}


	}

	/**
	 * Loads every type 101 object for the store, then keeps those whose section moniker matches,
	 * ignoring case.
	 */
	public Vector getMerchAssignments( RSMSection section) throws RemoteException {

		RSMStore store = (RSMStore)getObject( section.getStoreMoniker());

		Vector v = new Vector();

		Vector c = null;
		// Single quotes are doubled inside the literal. For example, O'Neil becomes O''Neil.
		String msql = "@store.id='" + store.getId().replaceAll("'","''") + "'";
		c = getObjectStream( RSMConstants.MERCH_ASS, msql, null).getAllObjects();
		for( int i=0;i<c.size();i++) {
			MerchAssignmentImpl ass = (MerchAssignmentImpl)c.get(i);
			if( ass.getSectionMoniker().equalsIgnoreCase( section.getMoniker()))
			   v.add(c.get(i));
		}

		return v;

	}

	/**
	 * Results are ordered by type: 5, then 6, then 7, then 101. Types 5 and 6 are queried only
	 * when enabled in the type map. Types 7 and 101 are always queried.
	 */
	public Vector getStoreChildren( RSMStore store) throws RemoteException {

		Vector v = new Vector();

		Vector c = null;
		String msql = "@store.id='" + store.getId().replaceAll("'","''") + "'";
		if( RSMUtils.getTypeMap().getTypeMapping( RSMConstants.DEPT).isEnabled()) {
		   c = getObjectStream(RSMConstants.DEPT, msql, null).getAllObjects();
		   for( int i=0;i<c.size();i++)
		      v.add(c.get(i));
		}

		if( RSMUtils.getTypeMap().getTypeMapping( RSMConstants.AREA).isEnabled()) {
		   c = getObjectStream(RSMConstants.AREA, msql, null).getAllObjects();
		   for( int i=0;i<c.size();i++)
		      v.add(c.get(i));
		}

		c = getObjectStream(RSMConstants.SECTION, msql, null).getAllObjects();
		for( int i=0;i<c.size();i++)
			v.add(c.get(i));

		c = getObjectStream( RSMConstants.MERCH_ASS, msql, null).getAllObjects();
		for( int i=0;i<c.size();i++)
			v.add(c.get(i));

		return v;

	}

	public void clearAssortmentPlan( RSMPlanogram pog) throws RemoteException
	{
		Connection c = null;

		try
		{
				c = JDBCManagerUtils.getConnection();
				String table = JDBCManagerUtils.getTableSpec(c, "lv7loc");

				RSMAssortment ass = null;

				Statement s = c.createStatement();
				long key = ((BaseImpl)pog).getKey();
				// The current assortment is read before clearing so the annotation can name it. A
				// failed lookup falls back to the generic annotation.
				try {
				   if( pog.getPlanMoniker() != null && pog.getPlanMoniker().trim().length() > 0)
					  ass = (RSMAssortment)getObject( pog.getPlanMoniker());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// subassortment_id is reset to 0, not null. The other plan columns become null.
				String sql  = "update " + table + " set subassortment_id=0";
						sql += " ,merch_level=null";
						sql += " ,loc_link_id=null";
						sql += " ,loc_link_level=null";
						sql += " ,time_level=null";
						sql += " ,time_id=null";
						sql += " where lv7loc_id=" + key;

				if( JDBCManagerUtils.getJDBCDebug())
					ServerCore.getServerLog().addDebugNote( "clearAssortmentPlan() SQL - " + sql);

				s.executeUpdate( sql);

				 if( ass != null) { // Create system anno for assortment being unassigned
					createSystemAnnotation(
	                    pog,
						"system",
						"Assortment " + ass.toString() + " unassigned.");
				 } else {  // Even if null assortment, create annotation.
					 createSystemAnnotation(
		                    pog,
			                "system",
			                "Assortment cleared.");
				 }

				// Set to pog && notify appropriately
				pog.setPlanLocationMoniker( null);
				// -1 is the in-memory marker for "no merch level".
				pog.setPlanMerchLevel( -1);
				pog.setPlanTimeMoniker( null);
				pog.setPlanMoniker( null);

				Properties parms = new Properties();
				parms.put("object", pog);
				m_wrapper.fireServerNotification("updateObject", parms);
				JDBCManagerUtils.setCachedObject(pog.getMoniker(),null);

		}
		catch (Exception e) {
			throw new RemoteException( e.getMessage());
		}
		finally {
			JDBCManagerUtils.closeConnection(c);
		}


	}

	@Override
	public RSMStream getPlanogramImage( RSMStream x3dStream, RSMRenderOptions options, RSMStream xtra) throws RemoteException
	{
		 return RenderUtils.getPlanogramImage( x3dStream, options, xtra, m_wrapper.getUserContext());
    }

	@Override
	public RSMStream printPlanogramDataGridCanvas(String gridUUID, int objType, int pogId, RSMPrintOptions options)
		   throws RemoteException
	{
		return PrintUtils.printPlanogramDataGridCanvas( m_wrapper, gridUUID, objType, pogId, options);
	}

	@Override
	public RSMStream printPlanogram(String baseX3D, RSMPrintOptions options)
	        throws RemoteException
	{
		return PrintUtils.printPlanogram( m_wrapper, baseX3D, options);
	}

	@Override
	public RSMStream printPlanograms(Vector moniker_array, RSMPrintOptions options, String template_moniker)
	          throws RemoteException
	{
		// A null template moniker means printing runs without a distribution package.
		RSMDistributionPackage dp = template_moniker != null ?
	       getDistributionPackage( template_moniker) : null;

		return PrintUtils.printPlanograms(
				m_wrapper,
				moniker_array,
				options,
				dp);
	}

	@Override
	public void setPrintOptions(com.ralnoro.rsm.rmi.objects.RSMPrintOptions options) throws RemoteException
	{
		String toXML = options.toXML();
		setFlexPreference( "flex_print_options", toXML);

		// Marks the cached PDF parameters as stale so they are rebuilt with the new options.
		PrintUtils.setPDFParmsValid( false);
	}

	@Override
	public RSMPrintOptions getPrintOptions() throws RemoteException
	{
		RSMPrintOptions options = new RSMPrintOptions();
		String fromXML = null;
		// A missing or unreadable preference falls back to default options.
		try {
		   fromXML = getFlexPreference( "flex_print_options");
		} catch ( Exception npf) {
		} // Fall through to default creation

		if( fromXML != null)
		    options.fromXML( fromXML);
		return options;
	}

	public double getVersion() throws RemoteException {
		return 6.4;
	}

	@Override
	public RSMStore importStore(com.ralnoro.rsm.rmi.RSMStream payload, RSMObject parent, String id, String name) throws RemoteException {

		try {

			RSMTransporter transporter = null;

			// The payload is copied to a temp file in full before the transporter reads it.
			File tempFile = File.createTempFile("pog",".txt");
			FileOutputStream os = new FileOutputStream(tempFile);

			InputStream is = new RSMStreamAdapter( payload);
			RSMUtils.copyStream(is, os);

			FileInputStream fis = new FileInputStream(tempFile);
			transporter = new RSMTransporter( m_wrapper, null);

			RSMStore store = transporter.importStore(fis, parent, id, name);

			return store;

		} catch (Exception e) {
			throw new RemoteException( e.getMessage());
		}
	}

	@Override
	public Vector importPlanogram(RSMStream payload, int nInputType) throws RemoteException {

		return JDBCManagerUtils.importPlanogram( m_wrapper, payload, nInputType);

	}

	//Support for lightweight Optimizer objects
	public Hashtable validateScenario( RSMAutoResult scenario) throws RemoteException{
		try {

			// Refresh the scenario from the database before validating
			purgeByMoniker( scenario.getMoniker());
			scenario = (RSMAutoResult)getObject( scenario.getMoniker());

			return OptimizerUtils.validateScenario( scenario);
        } catch (Exception e) {
        	e.printStackTrace();
          throw new RemoteException( e.getMessage());
        }

	}

	public String checkForMerchandiseConflict( List storeIds, int merchId, int merchLevel) throws RemoteException {
		try {
			return OptimizerUtils.checkForMerchandiseConflict( storeIds, merchId, merchLevel);
		} catch (Exception e) {
        	e.printStackTrace();
			throw new RemoteException (e.getMessage());
		}
    }

	/**
	 * Runs the scenarios off the caller's thread. Failures are only printed and never reach the
	 * caller.
	 */
	private class ScenarioThread extends Thread {

		private Vector m_list = null;

		public ScenarioThread( Vector list) {

			m_list = list;

		}


		@Override
		public void run() {
			try {

				runScenariosImmediate(m_list);

				System.out.println("NOTE: Run immediate thread finished.");

			} catch( Exception e) {

				e.printStackTrace();

			}
		}

	};

	
	/**
	 * Runs multiple scenario optimizations.
	 * 
	 * @param list A list of <code>RSMAutoResult</code> objects.
	 */
	public void runScenarios(Vector list) throws RemoteException
	{
		// Set the status of all of them to queued
		Vector freshList = new Vector();
		for (int i = 0; i < list.size(); i++)
		{
			AutoResultImpl scenario = (AutoResultImpl)list.get(i);

			// Purge them
			purgeByMoniker(scenario.getMoniker());

			// Now regenerate the object
			RSMObject o = getObject(scenario.getMoniker());
			
			int statusDetails = -1;
			// A missing property parses as 0 and an unparsable one leaves -1; both differ from 4
			// and 16, so such scenarios are queued and run.
			try {statusDetails = Integer.parseInt(o.getProperty("auto_failure_id", "0"));}
			catch (Exception ex) {}
			// Only scenarios with values other than 4 and 16 go into freshList, so skipped ones
			// are never handed to the background thread.
			if (statusDetails != OptimizerUtils.AUTO_FAILURE_SETUP_INCOMPLETE && statusDetails != OptimizerUtils.AUTO_FAILURE_MERCH_CONFLICT)
			{
				scenario.setProperty("status_id", "9"); // queued
				freshList.add(o);
			}
		}

		// Set the status in the DB object too
		try
		{
			Connection c = JDBCManagerUtils.getConnection();
			String sql = "update maxdata.auto_results set status_id=? where auto_results_id=?";
			PreparedStatement s = c.prepareStatement(sql);
			for (int i = 0; i < list.size(); i++)
			{
				AutoResultImpl scenario = (AutoResultImpl)list.get(i);
	
				int statusDetails = -1;
				// This loop decides by status_id, not auto_failure_id as the first loop does.
				// Scenarios marked "9" above pass this check and get written.
				try {statusDetails = Integer.parseInt(scenario.getProperty("status_id", "0"));}
				catch (Exception ex) {}
				if (statusDetails != 4 && statusDetails != 16)
				{
					String id = JDBCManagerUtils.getMonikerId(scenario.getMoniker());
					// If status_id is absent, "9" is written.
					String statusId = scenario.getProperty("status_id", "9");
					if (JDBCManagerUtils.getJDBCDebug())
					{
						ServerCore.getServerLog().addDebugNote("runScenarios() SQL - " + sql + " [" + statusId + ", " + id + "]");
					}
		
					s.setString(1, statusId);
					s.setString(2, id);
					// The one prepared statement is reused, with one update per scenario.
					s.executeUpdate();
					
					// Purge the object once its status is written
					purgeByMoniker(scenario.getMoniker());
				} // Do nothing if it is failed/success already.
			}
					
			s.close();
	
			// Let all clients know about changes
			Properties parms = new Properties();
			parms.put("objects", list);
			// The notification carries the whole original list, including scenarios that were
			// skipped above.
			m_wrapper.fireServerNotification("updateObjects", parms);		
		}
		catch (Exception ex)
		{
			// A database failure is only printed. The queued scenarios are still started below.
			ex.printStackTrace();
		}
		
		// Run the queued scenarios in the background
		ScenarioThread t = new ScenarioThread(freshList);
		// The method returns as soon as the thread starts, before any scenario has run.
		t.start();
	}
	
	/**
	 * Runs multiple scenario optimizations immediately.
	 * 
	 * @param list A list of scenarios.
	 */
	public void runScenariosImmediate(Vector list) throws RemoteException
	{
		try
		{
			for (int i = 0; i < list.size(); i++)
			{
				try
				{
					// Run it for real
					RSMAutoResult scenario = (RSMAutoResult)list.get(i);
					runScenario(scenario);
				}
				catch (Exception ex)
				{
					ServerCore.getLog().addWarning(ex.getMessage());
					
					// Rethrow the exception if we do not have many
					if (list.size() == 1)
					{
						throw new RemoteException(ex.getMessage());
					}
				}
			}
		}
		catch (RemoteException re)
		{
			// RemoteException is caught only to rethrow it unchanged.
			throw re;
		}
	}

	private class ResetScenarioThread extends Thread
	{
		private Vector m_list;
		public ResetScenarioThread(Vector list)
		{
			m_list = list;
		}

		public void run()
		{
			try
			{
				// Failures here are only printed. The caller of resetScenarios is never told.
				resetScenariosImmediate(m_list);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reset multiple scenario optimizations.
	 * 
	 * @param list A list of scenarios to reset.
	 */
	public void resetScenarios(Vector list) throws RemoteException
	{
		// Reset them in the background
		ResetScenarioThread t = new ResetScenarioThread(list);
		t.start();
	}

	/**
	 * Reset multiple scenario optimizations.
	 * 
	 * @param list A list of scenarios to reset.
	 */
	public void resetScenariosImmediate(Vector list) throws RemoteException
	{
		try
		{
			for (int i = 0; i < list.size(); i++)
			{
				try
				{
					RSMAutoResult scenario = (RSMAutoResult)list.get(i);
	
					int statusDetails = -1;
					try {statusDetails = Integer.parseInt(scenario.getProperty("auto_failure_id", "0"));}
					catch (Exception ex) {}
					// Scenarios with 4 or 16 in auto_failure_id are left alone. An absent or
					// unparsable value does not match either, so the scenario is reset.
					if (statusDetails != OptimizerUtils.AUTO_FAILURE_SETUP_INCOMPLETE && statusDetails != OptimizerUtils.AUTO_FAILURE_MERCH_CONFLICT)
					{
						resetScenario(scenario);
					}				
				}
				catch (Exception ex)
				{
					ServerCore.getLog().addWarning(ex.getMessage());
					
					// Rethrow the exception if we do not have many
					if (list.size() == 1)
					{
						// Same rule as in runScenariosImmediate: only a one-element list rethrows.
						throw new RemoteException(ex.getMessage());
					}
				}
			}
		}
		catch (RemoteException re)
		{
			throw re;
		}
	}

	/**
	 * Runs the optimizer on a scenario.
	 * 
	 * @param scenario The scenario.
	 * @throws RemoteException 
	 */
	public void runScenario(RSMAutoResult scenario) throws RemoteException
	{
		String strJobPinnedTo;
		// Any failure reading the preference falls back to "ANY", so the run still goes ahead.
		try {strJobPinnedTo = getFlexPreference("JOB_PINNED_TO");} 
		catch (Exception ex) {strJobPinnedTo = "ANY";}
	
		try
		{
			// Reload the passed object before running it
			scenario = (RSMAutoResult)getObject(scenario.getMoniker());
			// The third argument is false here and true in runModelingScenario.
			OptimizerUtils.runScenario(scenario, strJobPinnedTo, false);

			// Let all clients know about changes
			Properties parms = new Properties();
		
			// Purge this object from the cache
			JDBCManagerUtils.setCachedObject(scenario.getMoniker(), null);

			// If we are block loading then we should NOT send notifications now.
			if (!isBlockLoading())
			{
				// Better make sure that getObject() is called here so the cache is repopulated!
				scenario = (RSMAutoResult)getObject(scenario.getMoniker());
				
				parms.put("object", scenario);
				m_wrapper.fireServerNotification("updateObject", parms);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage());
		}
	}

	/**
	 * Runs the optimizer on a scenario.
	 * 
	 * @param scenario The scenario.
	 * @throws RemoteException 
	 */
	public void runModelingScenario(RSMAutoResult scenario) throws RemoteException
	{
		try
		{
			String strJobPinnedTo;
			try {strJobPinnedTo = getFlexPreference("JOB_PINNED_TO");} 
			catch (Exception ex) {strJobPinnedTo = "ANY";}
		
			// The object is passed.
			scenario = (RSMAutoResult)getObject(scenario.getMoniker());
			OptimizerUtils.runScenario(scenario, strJobPinnedTo, true);
	
			// Let all clients know about changes
			Properties parms = new Properties();
		
			// Purge this object from the cache
			JDBCManagerUtils.setCachedObject(scenario.getMoniker(), null);

			// Better make sure that getObject() is called here so the cache is repopulated!
			scenario = (RSMAutoResult)getObject(scenario.getMoniker());
			
			parms.put("object", scenario);
			m_wrapper.fireServerNotification("updateObject", parms);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage());
		}
	}

	/**
	 * Resets a scenario and deletes all results.
	 * 
	 * @param scenario The scenario to reset.
	 * @throws RemoteException 
	 */
	public void resetScenario(RSMAutoResult scenario) throws RemoteException
	{
		try
		{
			// Purging first makes the getObject call below rebuild the scenario rather than return
			// a cached copy.
			purgeByMoniker(scenario.getMoniker());
			scenario = (RSMAutoResult)getObject(scenario.getMoniker());
			OptimizerUtils.resetScenario(scenario, false);

			// Let all clients know about changes
			Properties parms = new Properties();
		
			// Purge this object from the cache
			JDBCManagerUtils.setCachedObject(scenario.getMoniker(), null);
			
			// If we are block loading then we should NOT send notifications now.
			if (!isBlockLoading())
			{
				// Better make sure that getObject() is called here so the cache is repopulated!
				scenario = (RSMAutoResult)getObject(scenario.getMoniker());
				
				parms.put("object", scenario);
				m_wrapper.fireServerNotification("updateObject", parms);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage());
		}
	}

	/**
	 * Stops all optimization jobs under the control of this process.
	 * 
	 * @throws RemoteException 
	 */
	public void stopAllOptimizationJobs() throws RemoteException
	{
		try
		{
			OptimizerUtils.stopAllQueuedJobs();

			// Purge ALL objects from the cache.
			releaseCache(true);

			// Let all clients know about changes - note that there is no object to send here
			m_wrapper.fireServerNotification("stopAllJobs", new Properties());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage());
		}
	}

	/**
	 * Updated or adds a profile
	 * 
	 * @param profile The profile to write
	 * @return The profile after write
	 * @throws RemoteException
	 */
	public RSMProfile writeProfile(RSMProfile profile) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.writeProfile(profile);
	}
	
	/**
	 * Removes a profile
	 * 
	 * @param profile The profile to remove
	 * @throws RemoteException 
	 */
	public void removeProfile(RSMProfile profile) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		pm.removeProfile(profile);
	}
	
	/**
	 * Updates or adds a KPI profile for a product.
	 * 
	 * @param kpiProfile The profile to write.
	 * @return The new profile.
	 * @throws RemoteException
	 */
	public RSMKPIProfile writeKPIProfile(RSMKPIProfile kpiProfile) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.writeKPIProfile(kpiProfile);
	}

	/**
	 * Removes a KPI profile for a product.
	 * 
	 * @param kpiProfile The profile to remove.
	 */
	public void removeKPIProfile(RSMKPIProfile kpiProfile) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		pm.removeKPIProfile(kpiProfile);
	}

	/**
	 * Creates product assignments.
	 * 
	 * @param assignments The assignments to create.
	 */
	public void createProductAssignments(Vector assignments) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		pm.createProductAssignments(assignments);

		// While block loading, the assignments are written but clients are not notified.
		if (!isBlockLoading())
		{
			// Let all clients know about changes
			Properties parms = new Properties();
			parms.put("objects", assignments);
			m_wrapper.fireServerNotification("updateObjects", parms);
		}
	}

	/**
	 * Sets a particular sequence for a scenario.
	 * 
	 * @param scenario The scenario.
	 * @param template The template.
	 */
	public void setScenarioSequence(RSMAutoResult scenario, RSMDisplayCategoryTemplate template) throws RemoteException
	{
		try
		{
			// The passed object is sent as is, not reloaded, after its cache entry is cleared.
			OptimizerUtils.setScenarioSequence(scenario, template);

			// Let all clients know about changes			
			Properties parms = new Properties();
			parms.put("object", scenario);

			// Purge for cache
			JDBCManagerUtils.setCachedObject(scenario.getMoniker(), null);

			m_wrapper.fireServerNotification("updateObject", parms);
		}
		catch (Exception ex)
		{
			throw new RemoteException(ex.getMessage());
		}
	}

	/**
	 * Creates a new sequence template.
	 * 
	 * @param bpt The block parameter template.
	 * @param duplicating True if duplicating.
	 * @return A fresh sequence template.
	 */
	public RSMDisplayCategoryTemplate createSequenceTemplate(RSMDisplayCategoryTemplate bpt, boolean duplicating) throws RemoteException
	{
		RSMDisplayCategoryTemplate dct = null;
		
		try
		{
			// Block loading holds back per-object notifications while the template is built. It is
			// turned off before the single "writeObject" notice, and the finally block turns it
			// off again if any step throws.
			setBlockLoading(true);

			long stime = System.currentTimeMillis();
			// The built template is used only for its moniker. It is reloaded below so that
			// clients get the stored form.
			dct = buildSequenceTemplate(bpt, true, duplicating);
			long etime = System.currentTimeMillis();
			System.out.println("NOTE: Sequence template write time - " + (etime - stime));

			// Now load the created DCT
			stime = System.currentTimeMillis();
			dct = getDisplayCategoryTemplate(dct.getMoniker());
			etime = System.currentTimeMillis();
			System.out.println("NOTE: Sequence template read time - " + (etime - stime));
			
			stime = System.currentTimeMillis();
			validateDisplayCategoryTemplate(dct.getMoniker());
			etime = System.currentTimeMillis();
			System.out.println("NOTE: Sequence template validate time - " + (etime - stime));
			System.out.println();
			
			setBlockLoading(false);

			// Let all clients know about changes
			Properties p = new Properties();
			p.put("object", dct);
			m_wrapper.fireServerNotification("writeObject", p);
			// The lookup hash is cleared only after a successful build, not when an exception is
			// thrown.
			JDBCManagerUtils.clearLookupHash();
		}
		catch (RemoteException e)
		{
			// RemoteException passes through as is. Other exceptions keep only their message.
			throw e;
		}
		catch (Exception ex)
		{
			throw new RemoteException(ex.getMessage());
		}
		finally
		{
			setBlockLoading(false);
		}

		// Return DCT so that we get the moniker back
		return dct;
	}

	/**
	 * Updates an existing display category template.
	 * 
	 * @param bpt The block parameter template.
	 * @return The updated display category template.
	 */
	public RSMDisplayCategoryTemplate updateDisplayCategoryTemplate(RSMDisplayCategoryTemplate bpt) throws RemoteException
	{
		RSMDisplayCategoryTemplate dct = null;
		
		try
		{
			// Same block-loading rule as createSequenceTemplate: notifications stay off until the
			// template and its mapped variables are written.
			setBlockLoading(true);

			long stime = System.currentTimeMillis();
			dct = buildSequenceTemplate(bpt, false, false);
			
			// Get some stuff for the mapped vars
			long locId = -1;
			// A new template with a null or empty moniker uses -1 as its id. An id that is not
			// numeric makes Long.valueOf throw, and that is rethrown as RemoteException.
			if (bpt.getMoniker() != null && bpt.getMoniker().length() > 0)
			{
				locId = Long.valueOf(JDBCManagerUtils.getMonikerId(bpt.getMoniker()));
			}
			RSMObjectManager objMgr = m_wrapper.getObjectManager();
			PersistenceManager pm = objMgr.getPersistenceManager();
			pm.updateMappedVariables(bpt, bpt.getMasterId(), locId, false, true);

			long etime = System.currentTimeMillis();
			System.out.println("NOTE: Sequence template write time - " + (etime - stime));

			stime = System.currentTimeMillis();
			validateDisplayCategoryTemplate(dct.getMoniker());
			etime = System.currentTimeMillis();
			System.out.println("NOTE: Sequence template validate time - " + (etime - stime));
			System.out.println();
			
			setBlockLoading(false);

			// Let all clients know about changes
			Properties p = new Properties();

			// Reload the template before sending it
			dct = (RSMDisplayCategoryTemplate)objMgr.getObject(dct.getMoniker());
			p.put("object", dct);
			m_wrapper.fireServerNotification("updateObject", p);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage());
		}
		finally
		{
			setBlockLoading(false);
		}

		// Return DCT so that we get the moniker back
		return dct;
	}

  /**
   * Creates or saves an RSMDisplayCategoryTemplate including all affinity groups.
   * @param bpt  An instance of RSMDisplayCategoryTemplate populated with values shown in the associated wizard panels.
   * @param create  true when creating a new template, false when saving an existing one.
   * @param duplicating  true when the template is created as a copy of another template.
   * @throws RemoteException
   */
  private RSMDisplayCategoryTemplate buildSequenceTemplate(RSMDisplayCategoryTemplate bpt, boolean create, boolean duplicating) throws RemoteException {
      // Names are checked before anything is written, so a duplicate aborts without changes. Group
      // duplicates take precedence over subgroup duplicates. The message gets the first duplicate
      // name and a count that includes both members of each pair: two groups named "dairy" give
      // "dairy" and "2".
      int   unique = checkBPTForUniqueNamesColors(bpt);
      if (unique != BPT_HAS_NO_DUPLICATES) {
          ArrayList duplicateNames = null;
          if (unique == BPT_HAS_GRP_NAME_DUPLICATES)
              duplicateNames = namesOfDuplicateGroupNames;
          if (unique == BPT_HAS_SUBGRP_NAME_DUPLICATES)
              duplicateNames = namesOfDuplicateSubgroupNames;
          String dupedNames = "";
          for (int i=0; i<duplicateNames.size(); i++) {
              if (i > 0) {
                  dupedNames += ",";
              }
              dupedNames += duplicateNames.get(i);
          }
          if (unique == BPT_HAS_GRP_NAME_DUPLICATES) {
              throw new java.rmi.RemoteException(RSMUtils.formatMessage("AffinityGroupNameNotUnique.fmt.txt", (String)namesOfDuplicateGroupNames.get(0), namesOfDuplicateGroupNames.size()+""));           
          }
          if (unique == BPT_HAS_SUBGRP_NAME_DUPLICATES) {
              throw new java.rmi.RemoteException(RSMUtils.formatMessage("AffinitySubgroupNameNotUnique.fmt.txt", (String)namesOfDuplicateSubgroupNames.get(0), namesOfDuplicateSubgroupNames.size()+""));           
          }
      }
      RSMObjectManager objMgr = m_wrapper.getObjectManager();
      PersistenceManager pm = objMgr.getPersistenceManager();
      String bptMoniker = null;
      if (create) {
        //
        // Use the first company with a valid key as the location of the template.
        //
        Vector companies = getObjects(RSMConstants.COMPANY);
        long lv1LocId = 0;
        RSMObject cmp = null;
        for (int i=0; i<companies.size(); i++) {
          cmp = (RSMObject)companies.get(i);
          if (cmp == null)
              continue;
          String mkr = cmp.getMoniker();
          if (mkr == null || mkr.trim().length() == 0)
              continue;
          long key = JDBCManagerUtils.getMonikerKey(mkr);
          if (key > 0) {
              lv1LocId = key;
              break;
          }
        }
        if (lv1LocId == 0) {
            throw new java.rmi.RemoteException(m_bundle.getString("CompanyIsMissing.txt"));
        }
        bpt.setProperty("location_level", Integer.toString(1));
        bpt.setProperty("location_id", Long.toString(lv1LocId));
        RSMStatusObject bptStatus = pm.writeDisplayCategoryTemplate(bpt);
        if (bptStatus.getStatus()) {
            bptMoniker = bptStatus.getMoniker();
        }
        else {
            throw new java.rmi.RemoteException(bptStatus.getMessage());
        }
      }
      else {
        //
        // For saving, get the sequence template id from the bpt already passed into the method.
        //
        if (bpt == null) {
            throw new java.rmi.RemoteException(m_bundle.getString("TemplateIsMissing.txt"));
        }
        bptMoniker = bpt.getMoniker();
      }
      if (bptMoniker == null || bptMoniker.trim().length() == 0) {
          throw new java.rmi.RemoteException(m_bundle.getString("TemplateIsMissing.txt"));
      }
      RSMDisplayCategoryTemplate createdBpt = (RSMDisplayCategoryTemplate)objMgr.getObject(bptMoniker);
      if (createdBpt == null) {
          throw new java.rmi.RemoteException(m_bundle.getString("TemplateIsMissing.txt"));
      }
      // The template id comes from the moniker of the reloaded template. It keys the template's
      // planogram and becomes the location_id of every group and subgroup.
      long templateId = Long.parseLong(JDBCManagerUtils.getMonikerId(createdBpt.getMoniker()));
      //
      // Retrieve the planogram belonging to the sequence template.
      //
      Vector pogProducts = null;
      String pogMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, templateId);
      RSMPlanogram pog = getPlanogram(pogMoniker);
      //
      // When creating a sequence template, the products are found through the
      // merchandise assignment list.
      //
      long stime, etime;
      if (create) {
        //
        // Create the shelves and products that will be loaded from the list of assignments.
        //
        String bptMerchList = duplicating ? null : bpt.getMerchList();
        objMgr.updateTemplateAddProducts(createdBpt, pog, bptMerchList);
        //
        // Place the products passed in from the client on the shelves.
        //
        if (duplicating) {
            if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("\n\nNOTE: start buildSequenceTemplate() - updateProductsOnShelves\n");
            long stime1 = System.currentTimeMillis();
            Vector bptProducts = bpt.getBPTProducts();
            createdBpt.updateProductsOnShelves(this, pog, bptProducts, true);
            long etime1 = System.currentTimeMillis();
            if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("NOTE: buildSequenceTemplate() - updateProductsOnShelves time = " + (etime1-stime1));
        }
        if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("\n\nNOTE: start buildSequenceTemplate() - getPOGProducts\n");
        long stime1 = System.currentTimeMillis();
        // The planogram products are read after the shelves are filled, so the spec lookups below
        // can find them. They are read only when creating, and findBPTProduct is called only in
        // that case.
        pogProducts = getPOGProducts(pog, RSMConstants.ALL_PRODUCTS);
        long etime1 = System.currentTimeMillis();
        if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("NOTE: buildSequenceTemplate() - getPOGProducts time = " + (etime1-stime1));
      }
      else {
        //
        // Place the products passed in from the client on the shelves.
        //
        if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("\n\nNOTE: start buildSequenceTemplate() - updateProductsOnShelves\n");
        stime = System.currentTimeMillis();
        Vector bptProducts = bpt.getBPTProducts();
        createdBpt.updateProductsOnShelves(this, pog, bptProducts, false);
        etime = System.currentTimeMillis();
        if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("NOTE: buildSequenceTemplate() - updateProductsOnShelves time = " + (etime-stime));
      }
      ArrayList groups = bpt.getAffinityGroups();
      int countDefaultColors = 0;
      // With no groups the method returns before oldGrpIds is read, so on save the existing
      // affinity data stays in the database.
      if (groups == null) {
          return createdBpt;
      }
      RSMTypeMapping mapping = null;
      RSMObjectProperty prop = null;
      // Groups and subgroups with no colour get consecutive values from the fixture colour
      // default. One counter is shared across all groups and subgroups. With a default of 100, a
      // blank group gets 100, its blank subgroup 101, and the next blank group 102.
      long defaultFixtureColor = -1;
      mapping = getTypeMap().getTypeMapping(RSMConstants.FIXTURE);
      prop = mapping.getProperty("@fixture.color");
      // Long.parseLong throws NumberFormatException if the mapped default is not numeric.
      defaultFixtureColor = Long.parseLong(prop.getMapDefault());
      ArrayList oldGrpIds = new ArrayList();
      if (!create) {
          // Old group ids are read before any new group is written, so the delete at the end
          // removes only the previous rows and not the ones inserted below.
          oldGrpIds = pm.getSequenceTemplateGroupIds(templateId);
      }
      if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("\n\nNOTE: start buildSequenceTemplate() - recreate affinity groups\n");
      stime = System.currentTimeMillis();
      for (int i=0; i<groups.size(); i++) {
          RSMAffinityGroup grp = (RSMAffinityGroup)groups.get(i);
          grp.setProperty("location_id", Long.toString(templateId));
          String grpColor = grp.getProperty("aff_color", "");
          if (grpColor == null || grpColor.trim().length() == 0) {
              grp.setProperty("aff_color", (defaultFixtureColor+countDefaultColors++) + "");
          }
          if (!create) {
              // The moniker is cleared so the write inserts a new row instead of updating the old
              // one. The old row is removed afterwards through oldGrpIds.
              grp.setMoniker(null);
          }
          // A group whose write returns no moniker is skipped, along with its products and
          // subgroups.
          RSMStatusObject grpStatus = objMgr.writeRSMObject(grp);
          if (grpStatus.getMoniker() != null) {
              RSMAffinityGroup createdGroup = (RSMAffinityGroup)objMgr.getObject(grpStatus.getMoniker());
              createdBpt.addAffinityGroupObject(createdGroup);
              String aff_grp_id = createdGroup.getProperty("aff_grp_id", "");
              //
              // Now write the affinity elements for the product objects.
              //
              ArrayList agProducts = grp.getAffinityGroupProductObjects();
              if (agProducts != null) {
                  ArrayList agProductObjects = new ArrayList();
                  for (int j=0; j<agProducts.size(); j++) {
                      RSMObject agp = (RSMObject)agProducts.get(j);
                      RSMProduct prd = null;
                      if (create) {
                        // On create, client products are matched to planogram products by spec
                        // moniker. Products with no match are dropped.
                        prd = findBPTProduct(pogProducts, JDBCManagerUtils.getProductSpecMoniker(agp));
                      }
                      else {
                        // On save, the client's product objects are written as they are.
                        prd = (RSMProduct)agp;
                      }
                      if (prd != null)
                        agProductObjects.add(prd);
                  }
                  // A null subgroup id writes the elements at group level.
                  pm.writeAffinityElements(agProductObjects, aff_grp_id, null);
                  createdGroup.setAffinityGroupProductObjects(agProductObjects);
              }
              //
              // Write the associated subgroups
              //
              ArrayList subgroups = grp.getAffinitySubgroupObjects();
              if (subgroups != null) {
                  ArrayList oldSubgrpIds = new ArrayList();
                  if (!create) {
                      for (int j=0; j<subgroups.size(); j++) {
                        RSMAffinitySubgroup sgrp = (RSMAffinitySubgroup)subgroups.get(j);
                        String subgrpMkr = sgrp.getMoniker();
                        Long id = JDBCManagerUtils.getMonikerKey(subgrpMkr);
                        oldSubgrpIds.add(id);
                      }
                  }
                  for (int j=0; j<subgroups.size(); j++) {
                      RSMAffinitySubgroup sgrp = (RSMAffinitySubgroup)subgroups.get(j); 
                      sgrp.setProperty("location_id", Long.toString(templateId));
                      // The parent id is read from the group as reloaded after its write, so
                      // subgroups point to the newly inserted group.
                      sgrp.setProperty("aff_grp_id", createdGroup.getProperty("aff_grp_id", ""));
                      String subgrpColor = sgrp.getProperty("aff_color", "");
                      if (subgrpColor == null || subgrpColor.trim().length() == 0) {
                        sgrp.setProperty("aff_color", (defaultFixtureColor+countDefaultColors++) + "");
                      }
                      if (!create) {
                        sgrp.setMoniker(null);
                      }
                      RSMStatusObject subgrpStatus = objMgr.writeRSMObject(sgrp);
                      if (subgrpStatus.getMoniker() != null) {
                          RSMAffinitySubgroup createdSubgroup = (RSMAffinitySubgroup)objMgr.getObject(subgrpStatus.getMoniker());
                          createdGroup.addAffinitySubgroupObject(createdSubgroup);
                          String aff_subgrp_id = createdSubgroup.getProperty("aff_subgrp_id", "");
                          //
                          // Now write the affinity elements for the product objects.
                          //
                          ArrayList abProducts = sgrp.getProductObjects();
                          if (abProducts != null) {
                              ArrayList abProductObjects = new ArrayList();
                              for (int k=0; k<abProducts.size(); k++) {
                                  RSMObject abp = (RSMObject)abProducts.get(k);
                                  RSMProduct prd = null;
                                  if (create) {
                                    prd = findBPTProduct(pogProducts, JDBCManagerUtils.getProductSpecMoniker(abp));
                                  }
                                  else {
                                    prd = (RSMProduct)abp;
                                  }
                                  if (prd != null)
                                    abProductObjects.add(prd);
                              }
                              pm.writeAffinityElements(abProductObjects, aff_grp_id, aff_subgrp_id);
                              createdSubgroup.setProductObjects(abProductObjects);
                          }
                      }
                  }      
              }
          }
      }
      etime = System.currentTimeMillis();
      if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("NOTE: buildSequenceTemplate() - recreate affinity groups - time = " + (etime-stime));
      //
      // If changing an existing template, get rid of the previous affinity groups and subgroups from the database.
      //
      if (!create && createdBpt != null) {
        pm.deleteAffinityData(oldGrpIds);
      }
      return createdBpt;
  }

  //
  // Holds the monikers for affinity groups or affinity subgroups that have duplicate names
  //
  private ArrayList monikersOfDuplicateGroupNames = null;
  private ArrayList namesOfDuplicateGroupNames = null;
  private ArrayList monikersOfDuplicateSubgroupNames = null;
  private ArrayList namesOfDuplicateSubgroupNames = null;

  /**
   * Helper method which checks to see that none of the affinity groups or subgroups in the specified sequence
   * template has the same name.
   * @param bpt  The sequence template in which to check the names of the affinity groups and affinity subgroups.
   * @return An int as follows:  0 -> All names are unique, 1 -> Two or more affinity groups have the same name.
   *                             3 -> Two or more affinity subgroups have the same name.
   *
   */
  private int checkBPTForUniqueNamesColors(RSMDisplayCategoryTemplate bpt) {
      ArrayList groups = bpt.getAffinityGroups();
      if (groups == null)
        return 0;
      monikersOfDuplicateGroupNames = new ArrayList();
      namesOfDuplicateGroupNames = new ArrayList();
      monikersOfDuplicateSubgroupNames = new ArrayList();
      namesOfDuplicateSubgroupNames = new ArrayList();
      //
      // Check for duplicate names.
      //
      RSMAffinityGroup group = null, chkGrp = null;
      RSMAffinitySubgroup subgroup = null, chkSubgrp = null;
      ArrayList checkedGroups = new ArrayList();
      String agName = null, agColor = null, agMoniker = null, chkName = null, chkColor = null, chkMoniker = null;
      String abName = null, abMoniker = null;
      int k = 0;
      for (int i=0; i<groups.size(); i++) {
          group = (RSMAffinityGroup)groups.get(i);
          // Names are trimmed and compared case-insensitively. Blank names never count as
          // duplicates.
          agName = group.getProperty("aff_name", "").trim().toLowerCase();
          agColor = group.getProperty("aff_color", "").trim().toLowerCase();
          agMoniker = group.getMoniker();
          for (k=0; k<checkedGroups.size(); k++) {
            chkGrp = (RSMAffinityGroup)checkedGroups.get(k);
            chkName = chkGrp.getProperty("aff_name", "");
            chkColor = chkGrp.getProperty("aff_color", "");
            chkMoniker = chkGrp.getMoniker();
            if (agName.length() > 0 && agName.equalsIgnoreCase(chkName)) {
                // Each moniker is recorded once. The names list is kept parallel to the monikers
                // list.
                if (monikersOfDuplicateGroupNames.indexOf(agMoniker) == -1) {
                    monikersOfDuplicateGroupNames.add(agMoniker);
                    namesOfDuplicateGroupNames.add(agName);
                }
                if (monikersOfDuplicateGroupNames.indexOf(chkMoniker) == -1) {
                    monikersOfDuplicateGroupNames.add(chkMoniker);
                    namesOfDuplicateGroupNames.add(chkName);
                }
            }
          }
          checkedGroups.add(group);
          //
          // Check the subgroups
          //
          ArrayList subgroups = group.getAffinitySubgroupObjects();
          // Subgroup names are compared only within the same group, so equal names under different
          // groups are allowed.
          if (subgroups != null) {
            ArrayList checkedSubgroups = new ArrayList();
            for (int j=0; j<subgroups.size(); j++) {
              subgroup = (RSMAffinitySubgroup)subgroups.get(j);
              abName = subgroup.getProperty("aff_name", "").trim().toLowerCase();
              abMoniker = subgroup.getMoniker();
              for (k=0; k<checkedSubgroups.size(); k++) {
                chkSubgrp = (RSMAffinitySubgroup)checkedSubgroups.get(k);
                chkName = chkSubgrp.getProperty("aff_name", "");
                chkMoniker = chkSubgrp.getMoniker();
                if (abName.length() > 0 && abName.equalsIgnoreCase(chkName)) {
                    if (monikersOfDuplicateSubgroupNames.indexOf(abMoniker) == -1) {
                      monikersOfDuplicateSubgroupNames.add(abMoniker);
                      namesOfDuplicateSubgroupNames.add(abName);
                    }
                    if (monikersOfDuplicateSubgroupNames.indexOf(chkMoniker) == -1) {
                      monikersOfDuplicateSubgroupNames.add(chkMoniker);
                      namesOfDuplicateSubgroupNames.add(chkName);
                    }
                }
              }
              checkedSubgroups.add(subgroup);
            }
          } 
      }
      if (monikersOfDuplicateGroupNames.size() > 0) {
          return BPT_HAS_GRP_NAME_DUPLICATES;
      }
      else if (monikersOfDuplicateSubgroupNames.size() > 0) {
          return BPT_HAS_SUBGRP_NAME_DUPLICATES;
      }
      else {
          return BPT_HAS_NO_DUPLICATES;
      }
  }
  /**
   * Finds the product whose spec object matches the specified one.
   * @param bptProducts
   * @param specObject
   * @return the matching product, or null if none matches
   */
  private RSMProduct findBPTProduct(Vector bptProducts, String specObject) {
      RSMProduct prd = null;
      for (int i=0; i<bptProducts.size(); i++) {
          prd = (RSMProduct)bptProducts.get(i);
          // The spec match is case-insensitive, and the first match wins. bptProducts must not be
          // null.
          if (prd.getSpecObject().equalsIgnoreCase(specObject))
            return prd;
      }
      return null;
  }
  
  /**
   * Gets the score card for the specified scenario.
   * @param scenario
   * @param scenarioMoniker
   * @param id
   * @return
   * @throws RemoteException
   */
  public RSMScoreCard getScoreCard(RSMAutoResult scenario, String scenarioMoniker, long id) throws RemoteException {
    return OptimizerUtils.getScoreCard(scenario, scenarioMoniker, id);
  }
  /**
   * Gets the score card for the specified scenario.
   * @param scenario
   * @param scenarioMoniker
   * @return
   * @throws RemoteException
   */
  public RSMScoreCard getScoreCard(RSMAutoResult scenario, String scenarioMoniker) throws RemoteException {
    return OptimizerUtils.getScoreCard(scenario, scenarioMoniker);
  }

  public List writeMerchAssignments(List merchAssList) throws java.rmi.RemoteException {
      List statusObjects = new ArrayList();
      RSMObjectManager objMgr = m_wrapper.getObjectManager();
      PersistenceManager pm = objMgr.getPersistenceManager();
      Iterator iter = merchAssList.iterator();
      while (iter.hasNext()) {
          RSMMerchAssignment ma = (RSMMerchAssignment)iter.next();
          String mkr = ma.getMoniker();
          RSMStatusObject status = null;
          // A blank moniker or one containing "_lcl" is treated as new and inserted. Anything else
          // is updated.
          if (mkr != null && mkr.trim().length() > 0 && mkr.indexOf("_lcl") == -1) {
            status = pm.updateObject(ma);
            // Status objects are returned in the same order as the input list.
            statusObjects.add(status);
            if (status.getStatus()) {
              Properties p = new Properties();
              Vector list = new Vector();
              list.add(ma.getMoniker());
              p.put("objects", getObject(ma.getMoniker()));
              // Only updates fire an "updateObjects" notification, with the object reloaded from
              // the server.
              m_wrapper.fireServerNotification("updateObjects", p);
            }
          }
          else {
            status = pm.writeMerchAssignment(ma);
            statusObjects.add(status);
            if (status.getStatus()) {
              Properties p = new Properties();
              // The stored moniker replaces the local one, so the caller's object refers to the
              // saved row.
              ma.setMoniker(status.getMoniker());
            }
          }
      }
      return statusObjects;
  }
  
  /**
   * Saves a fixture type planogram and its associated data.
   */
  public java.util.List writeFixtureTypePlanogram(RSMSection section, RSMPlanogram fixture) throws Exception
  {
    // The caller's block loading setting is saved so it can be restored after the write.
    boolean blockLoading = isBlockLoading();
    setBlockLoading(true);

    java.util.List results = new java.util.ArrayList();
    
    try {
      //
      // Make a copy of the planogram.
      //
      fixture.setUnderConstruction(true);
      java.util.List stat = getPersistenceManager().duplicatePlanogram(fixture, false, true, false, null);
      fixture.setUnderConstruction(false);
      RSMStatusObject status = (RSMStatusObject)stat.get(0);
      // Each step inserts its status at index 0, so results.get(0) is always the latest step.
      results.add(0, status);
      if (status.getStatus()) {
        RSMPlanogram fixtureTypePog = (RSMPlanogram)getObject(status.getMoniker());
        fixtureTypePog.setUnderConstruction(true);
        long pid=0;
        int fixture_type_id = Integer.parseInt(fixtureTypePog.getProperty("fixture_type_id", "0"));
        //
        // Insert the fixture type planogram data.  If this is a new record, the primary key is generated
        // here; the fixture type id is set to -1 while the key is generated.
        //
        if (fixture_type_id == 0) {
          String fixtureTypeName = fixtureTypePog.getId();
          
          //
          // Check for duplicate names.
          //
          RSMStatusObject chk = null;
          chk = checkDuplicateFixtureTypePlanogram(fixture);
          if (!chk.getStatus()) {
            RSMStatusObject badbad = new StatusObjectImpl(fixture.getMoniker(), 1, false);
            // The duplicate-name failure is appended at the end, not at index 0. Index 0 still
            // holds the duplication status.
            results.add(badbad);
            return results;
          }

          //
          // Mark the fixture type id as pending
          //
          fixtureTypePog.setProperty("fixture_type_id", "-1");
          
          //
          // Get the primary key.
          //
          Properties props = new Properties();
          props.setProperty("fixture_type_name", fixtureTypePog.getId());
          // The location key is the id part of the new planogram's moniker.
          props.setProperty("lv7loc_id", "" + JDBCManagerUtils.getMonikerId(fixtureTypePog.getMoniker()));
          try {
            pid = JDBCManagerUtils.generateUniqueKey(1116, 0, props, 1L, true);
          }
          catch (java.sql.SQLException se) {
            throw new java.rmi.RemoteException(se.getMessage());
          }

          //
          // Store the new id.
          //
          fixtureTypePog.setProperty("fixture_type_id", pid + "");
          // The new id is stored by updating the copy, and the copy is reloaded only if the update
          // succeeds.
          status = updateRSMObject(fixtureTypePog);

          fixtureTypePog.setUnderConstruction(true);
          results.add(0, status);
          if (status.getStatus()) {
            fixtureTypePog = (RSMPlanogram)getObject(status.getMoniker());
          }
        }
        else if (fixture_type_id == -1) {
          //
          // Retrieve the fixture type id from this pog.
          //
          Connection c = null;
          try {
            c = JDBCManagerUtils.getConnection();
            String tblSpec = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
            String sql = "select fixture_type_id from " + tblSpec +
                         " where lv7loc_id = ?";
            PreparedStatement s = c.prepareStatement(sql);
            s.setLong(1, Long.parseLong(JDBCManagerUtils.getMonikerId(fixture.getMoniker())));
            ResultSet rs = s.executeQuery();
            if (rs.next()) {
              pid = rs.getLong(1);
            }
            else {
              rs.close();
              throw new java.rmi.RemoteException("Invalid fixture type planogram error - please report the problem to your system administrator");
            }
            rs.close();
          }
          catch (Exception se) {
            throw new java.rmi.RemoteException(se.getMessage());
          }
          finally {
            JDBCManagerUtils.closeConnection(c);
          }

          fixtureTypePog.setProperty("fixture_type_id", pid + "");
          results.add(0, getPersistenceManager().updateObject(fixtureTypePog));
          fixtureTypePog.setUnderConstruction(false);
        }           
        //
        // Plan the assignment after the configured lead time.
        //
        Calendar cal = Calendar.getInstance();
        Connection c = JDBCManagerUtils.getConnection();
        Statement s = c.createStatement();
        ResultSet rs = s.executeQuery("select VALUE_1 from maxapp.userpref where KEY_1 = 'POG Lead Time - Days' and MAX_USER_ID=-1");
        int leadTime = 0;
        // If no lead time preference row exists, the assignment date is today.
        if (rs.next()) {
          leadTime = rs.getInt(1);
        }
        JDBCManagerUtils.closeConnection(c);
        // The calendar is lenient by default, so days past the month end roll over. With a lead
        // time of 10 days, the 28th of a 30-day month becomes the 8th of the next month. The time
        // of day stays the current time.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + leadTime);
        Timestamp t = new Timestamp(cal.getTime().getTime());
        // Block loading is put back to the caller's setting before the assignment is made. The
        // finally block restores it again on every exit path.
        setBlockLoading(blockLoading);
        status = newAssignment(section.getMoniker(),  fixtureTypePog.getMoniker(), t);
        results.add(0, status);
        if (!status.getStatus()) {
          throw new java.rmi.RemoteException(status.getMessage());
        }
      }      
      return results;
    }
    catch (Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
    finally {
      setBlockLoading(blockLoading);
    }
  }

	public boolean updateTemplateAddProducts(RSMDisplayCategoryTemplate template, final RSMPlanogram pog, String productsString) throws RemoteException {
		RSMStatusObject rsmStatus = null;

		RSMPlanogram existingPog = pog;

		if (existingPog == null) {
			// The template moniker id must parse as a long, or a NumberFormatException escapes
			// instead of a RemoteException.
			long templateId = Long.parseLong(JDBCManagerUtils.getMonikerId(template.getMoniker()));
			String pogMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, templateId);
			existingPog = getPlanogram(pogMoniker);
			if (existingPog == null)
				throw new RemoteException(m_bundle.getString("TemplateHasNoPlanogram.txt"));
		}

		String fixtureSpecUserId = "SequenceTemplatePbd";
		// The default fixture spec is found by its user id, so there must be no more than one;
		// none means one is created below, and more than one is an error.
		RSMObjectStream os = getObjectStream(RSMConstants.FIXTURE_SPEC, "@fixture_spec.id = '" + fixtureSpecUserId + "'", null);
		if (os == null) {
			throw new RemoteException(m_bundle.getString("FixtureMasterMissing.txt"));
		}
		Vector fixtureSpecs = new Vector();
		// The stream is drained in blocks of up to 1000 until it returns null.
		Vector ob = os.getNextObjectBlock(1000);
		while (ob != null) {
			for (int i = 0; i < ob.size(); i++) {
				fixtureSpecs.add(ob.get(i));
			}
			ob = os.getNextObjectBlock(1000);
		}

		RSMFixtureSpec fs = null;

		if (fixtureSpecs.size() == 1) {
			fs = (RSMFixtureSpec) fixtureSpecs.get(0);
		} else if (fixtureSpecs.size() > 1) {
			throw new RemoteException(m_bundle.getString("FixtureMasterNotUnique.txt"));
		} else {
			fs = (RSMFixtureSpec) newRSMObject(RSMConstants.FIXTURE_SPEC);
			fs.setProperty("width", "3.6576"); // 12 feet
			fs.setProperty("height", "2.4384"); // 8 feet
			fs.setProperty("depth", "0.00635"); // 1/4 inch
			fs.setProperty("phystype", Integer.toString(3));
			fs.setProperty("id", fixtureSpecUserId);
			fs.setProperty("name", fixtureSpecUserId);
			fs.setProperty("desc", fixtureSpecUserId);
			rsmStatus = writeRSMObject(fs);
			if (!rsmStatus.getStatus())
				throw new RemoteException(m_bundle.getString("CanNotCreateFixtureMaster.txt"));
		}

		String subfixtureSpecUserId = "SequenceTemplateSlf";
		os = getObjectStream(RSMConstants.SUBFIXTURE_SPEC, "@subfixture_spec.id = '" + subfixtureSpecUserId + "'", null);
		if (os == null) {
			throw new RemoteException(m_bundle.getString("SubfixtureMasterMissing.txt"));
		}
		Vector subfixtureSpecs = new Vector();
		ob = os.getNextObjectBlock(1000);
		while (ob != null) {
			for (int i = 0; i < ob.size(); i++) {
				subfixtureSpecs.add(ob.get(i));
			}
			ob = os.getNextObjectBlock(1000);
		}

		RSMSubFixtureSpec ss = null;
		if (subfixtureSpecs.size() == 1) {
			ss = (RSMSubFixtureSpec) subfixtureSpecs.get(0);
		} else if (subfixtureSpecs.size() > 1) {
			throw new RemoteException(m_bundle.getString("SubfixtureMasterNotUnique.txt"));
		} else
			ss = createOpenShelfSpec(3.6576, 0.0254, 0.5588, subfixtureSpecUserId);

		// The third offset puts the fixture's back flush with the planogram's back, e.g. planogram
		// depth 0.6 minus spec depth 0.00635 gives 0.59365.
		RSMFixture fxt = (RSMFixture) createPlanogramObject(RSMConstants.FIXTURE, fs, fixtureSpecUserId, existingPog, 0, 0, existingPog.getDepth() - fs.getDepth(), false, null, true);

		// The fixture is linked to the planogram before the products are placed on it, and the
		// whole planogram is saved once at the end.
		fxt.setParentPlanogram(existingPog);
		existingPog.addChildFixture(fxt);

		template.placeProductsOnShelves(this, fxt, ss, productsString);

		rsmStatus = updateRSMObject(existingPog);
		if (!rsmStatus.getStatus()) {
			throw new RemoteException(m_bundle.getString("FailedToSaveTemplatePlanogram.txt"));
		}

		return true;

	}

	public RSMSubFixtureSpec createOpenShelfSpec(double width, double height, double depth, String id) throws RemoteException {
		RSMSubFixtureSpec ss = (RSMSubFixtureSpec) newRSMObject(RSMConstants.SUBFIXTURE_SPEC);
		ss.setProperty("width", new Double(width).toString());
		ss.setProperty("height", new Double(height).toString());
		ss.setProperty("depth", new Double(depth).toString());
		ss.setProperty("phystype", Integer.toString(2));
		ss.setProperty("id", id);
		ss.setProperty("name", id);
		ss.setProperty("desc", id);
		RSMStatusObject rsmStatus = writeRSMObject(ss);
		if (!rsmStatus.getStatus())
			throw new RemoteException(m_bundle.getString("CanNotCreateSubfixtureMaster.txt"));
		return ss;
	}

	/**
	 * Detaches the listed products from their affinity subgroup or group, then saves each affected
	 * group and subgroup once.
	 */
	public boolean updateTemplateRemoveAffinity(RSMDisplayCategoryTemplate template, String productsString) throws RemoteException {

		// Comma-separated merch ids; each one is looked up in the template's product list by
		// findProduct.
		String[] productsArray = productsString.split(",");

		Vector affectedAGs = new Vector();
		Vector affectedABs = new Vector();
		Vector affectedAGMonikers = new Vector();
		Vector affectedABMonikers = new Vector();

		Vector bptProducts = JDBCManagerUtils.getBPTProducts(template);

		for (int i = 0; i < productsArray.length; i++) {
			String lv10merch_id = productsArray[i];
			int idx = DisplayCategoryTemplateImpl.findProduct(bptProducts, lv10merch_id);
			Properties prdProps = (Properties) bptProducts.get(idx);

			String aff_elem_id = prdProps.getProperty("aff_elem_id");
			String aff_grp_id = prdProps.getProperty("aff_grp_id");
			String aff_subgrp_id = prdProps.getProperty("aff_subgrp_id");

			// Products without an affinity element are left alone.
			if (aff_elem_id == null || aff_elem_id.trim().length() == 0)
				continue;

			// A subgroup takes precedence over a group; removing a subgroup member also clears its
			// group id.
			if (aff_subgrp_id != null && aff_subgrp_id.trim().length() > 0) {

				prdProps.remove("aff_elem_id");
				prdProps.remove("aff_grp_id");
				prdProps.remove("aff_subgrp_id");

				String abMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.AFFINITY_SUBGROUP, aff_subgrp_id);
				RSMAffinitySubgroup ab = null;
				// Each group or subgroup is fetched only once, so several removals build up on the
				// same object before it is saved.
				int ix = affectedABMonikers.indexOf(abMoniker);
				if (ix == -1) {
					ab = (RSMAffinitySubgroup) getObject(abMoniker);
					affectedABs.add(ab);
					affectedABMonikers.add(abMoniker);
				} else {
					ab = (RSMAffinitySubgroup) affectedABs.get(ix);
				}
				ab.removeAffinitySubgroupProduct(lv10merch_id);

			} else if (aff_grp_id != null && aff_grp_id.trim().length() > 0) {

				prdProps.remove("aff_elem_id");
				prdProps.remove("aff_grp_id");

				String agMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.AFFINITY_GROUP, aff_grp_id);
				RSMAffinityGroup ag = null;
				int ix = affectedAGMonikers.indexOf(agMoniker);
				if (ix == -1) {
					ag = (RSMAffinityGroup) getObject(agMoniker);
					affectedAGs.add(ag);
					affectedAGMonikers.add(agMoniker);
				} else {
					ag = (RSMAffinityGroup) affectedAGs.get(ix);
				}

				ag.removeAffinityGroupProduct(lv10merch_id);
			}
		}

		RSMStatusObject rsmStatus = null;

		// Groups are saved before subgroups, and the first failed save throws, leaving the saves
		// already done in place.
		for (int i = 0; i < affectedAGs.size(); i++) {
			RSMAffinityGroup ag = (RSMAffinityGroup) affectedAGs.get(i);
			rsmStatus = updateRSMObject(ag);
			if (!rsmStatus.getStatus())
				throw new RemoteException(m_bundle.getString("CanNotRemoveProductsFromAffGroup.txt"));
		}

		for (int i = 0; i < affectedABs.size(); i++) {
			RSMAffinitySubgroup ab = (RSMAffinitySubgroup) affectedABs.get(i);
			rsmStatus = updateRSMObject(ab);
			if (!rsmStatus.getStatus())
				throw new RemoteException(m_bundle.getString("CanNotRemoveProductsFromAffSubGroup.txt"));
		}

		return true;

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public RSMDisplayCategoryTemplate getDisplayCategoryTemplate(String moniker) throws RemoteException {
		long stime = System.currentTimeMillis();
		RSMDisplayCategoryTemplate template = null;
		HashMap affinityGroups = new HashMap();
		HashMap affinitySubGroups = new HashMap();

		// The cached copy is purged so the template is read fresh.
		purgeByMoniker(moniker);

		Object obj = getObject(moniker);

		if (obj != null) {
			template = (RSMDisplayCategoryTemplate) obj;

			Vector bptProducts = JDBCManagerUtils.getBPTProducts(template);

			// sort the products into item index (ie coordinate) order
			//
			Collections.sort(bptProducts, DisplayCategoryTemplateImpl.compareCoords);

			// All product objects are loaded in one batch; if it fails, the list is empty and
			// every product goes to the warning branch below.
			Vector blockIn = new Vector();
			for (int i = 0; i < bptProducts.size(); i++) {
				Properties p = (Properties) bptProducts.get(i);
				String productMoniker = p.getProperty("moniker");
				blockIn.add(productMoniker);
			}

			Vector blockOut = null;
			try {
				RSMObjectStream os = getObjects(blockIn);
				os.setReadingBptProducts(true);
				blockOut = os.getAllObjects();
			} catch (Exception be) {
				be.printStackTrace();
				blockOut = new Vector();
			}

			Hashtable blockHash = new Hashtable();
			for (int i = 0; i < blockOut.size(); i++) {
				RSMObject o = (RSMObject) blockOut.get(i);
				blockHash.put(o.getMoniker(), o);
			}

			long etime = System.currentTimeMillis();
			if (debug) {
				System.out.println("NOTE: Block sequence product load time - " + (etime - stime) + " ms");
			}

			ArrayList groups = new ArrayList();

			for (int i = 0; i < bptProducts.size(); i++) {
				Properties p = (Properties) bptProducts.get(i);
				String productMoniker = p.getProperty("moniker");

				String aff_subgrp_id = p.getProperty("aff_subgrp_id");
				String aff_grp_id = p.getProperty("aff_grp_id");

				RSMObject o = (RSMObject) blockHash.get(productMoniker);

				if (o != null) {
					// record the product's position in the sorted sequence
					//
					o.setProperty("item_index", Integer.toString(i));

					// Products with no group id keep their index but join no group.
					if (aff_grp_id != null) {
						// Groups and subgroups are cached by id for this call, so each is purged
						// and reloaded only the first time it is seen.
						Object affGrp = affinityGroups.get(aff_grp_id);
						RSMAffinityGroup ag = null;
						if (affGrp == null) {
							String affinityGroupMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.AFFINITY_GROUP, aff_grp_id);
							purgeByMoniker(affinityGroupMoniker);
							ag = (RSMAffinityGroup) getObject(affinityGroupMoniker);
							if (ag != null) {
								affinityGroups.put(aff_grp_id, ag);
								// The group list follows the order in which groups first appear in
								// the sorted product sequence.
								groups.add(ag);
							}
						} else {
							ag = (RSMAffinityGroup) affGrp;
						}

						if (ag != null) {
							if (aff_subgrp_id != null) {
								RSMAffinitySubgroup ab = null;
								Object affSubGrp = affinitySubGroups.get(aff_subgrp_id);
								if (affSubGrp == null) {
									String affSubgrpMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.AFFINITY_SUBGROUP, aff_subgrp_id);
									purgeByMoniker(affSubgrpMoniker);
									ab = (RSMAffinitySubgroup) getObject(affSubgrpMoniker);
									if (ab != null) {
										affinitySubGroups.put(aff_subgrp_id, ab);
									}
								} else {
									ab = (RSMAffinitySubgroup) affSubGrp;
								}

								if (ab != null) {
									ab.addProductObject((RSMProduct) o);
									if (!ag.containsAffinitySubgroup(ab))
										ag.addAffinitySubgroupObject(ab);
								} else {
									System.out.println("WARNING: Could not find affinity subgroup " + aff_subgrp_id);
								}
							} else {
								ag.addAffinityGroupProductObject((RSMProduct) o);
							}
						} else {
							System.out.println("WARNING: Could not find affinity group " + aff_grp_id);
						}
					}
				} else {
					// Reached whenever the batch load returned no object for this moniker.
					System.out.println("WARNING: Product has no affinity group or subgroup - " + productMoniker);
				}
			}
			template.setAffinityGroupObjects(groups);
		}

		long etime = System.currentTimeMillis();
		if (debug) {
			System.out.println("NOTE: Total sequence template read time - " + (etime - stime) + " ms");
		}

		return template;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AffinityDecoderMap getAffinityDecoderMap(Vector templates) throws RemoteException {
		AffinityDecoderMap map = new AffinityDecoderMap();

		try {

			Hashtable localHash = new Hashtable();
			for (int i = 0; i < templates.size(); i++) {
				String moniker = templates.get(i).toString();
				DisplayCategoryTemplateImpl template = (DisplayCategoryTemplateImpl) getObject(moniker);
				Vector products = JDBCManagerUtils.getBPTProducts(template);
				for (int j = 0; j < products.size(); j++) {
					// Errors are caught per product, so one bad product entry does not stop the
					// rest; the outer catch returns whatever was mapped so far.
					try {
						Properties p = (Properties) products.get(j);
						String lv10merch_id = p.getProperty("lv10merch_id");
						String lv10mast_id = p.getProperty("lv10mast_id");
						// The key is built from the master and merch ids, the same way
						// validateDisplayCategoryTemplate builds its keys.
						String specMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT_SPEC, lv10mast_id, lv10merch_id);
						String aff_subgrp_id = p.getProperty("aff_subgrp_id");
						String aff_grp_id = p.getProperty("aff_grp_id");
						RSMAffinityGroup ag = null;
						if (aff_grp_id != null) {
							String affinityGroupMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.AFFINITY_GROUP, aff_grp_id);
							Object affGrp = localHash.get(affinityGroupMoniker);
							if (affGrp == null) {
								purgeByMoniker(affinityGroupMoniker);
								ag = (RSMAffinityGroup) getObject(affinityGroupMoniker);
								if (ag != null)
									localHash.put(affinityGroupMoniker, ag);
							} else {
								ag = (RSMAffinityGroup) affGrp;
							}
							// This is put even when no group was found.
							map.getAffinityHash().put(specMoniker, ag);
						}

						// A subgroup is only looked up when its group was found.
						if (ag != null && aff_subgrp_id != null) {
							String affSubgrpMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.AFFINITY_SUBGROUP, aff_subgrp_id);
							RSMAffinitySubgroup ab = null;
							Object affSubGrp = localHash.get(affSubgrpMoniker);
							if (affSubGrp == null) {
								purgeByMoniker(affSubgrpMoniker);
								ab = (RSMAffinitySubgroup) getObject(affSubgrpMoniker);
								if (ab != null)
									localHash.put(affSubgrpMoniker, ab);
							} else {
								ab = (RSMAffinitySubgroup) affSubGrp;
							}
							map.getSubAffinityHash().put(specMoniker, ab);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}

		return map;
	}

	/**
	 * Checks that the template has no duplicate products and holds exactly the products of its
	 * merch class; valid_status in the database is set to match, and the check throws on the first
	 * failure.
	 */
	public RSMDisplayCategoryTemplate validateDisplayCategoryTemplate(String moniker) throws RemoteException {

		Object obj = getObject(moniker);

		if (obj != null) {
			Connection c = null;

			DisplayCategoryTemplateImpl template = (DisplayCategoryTemplateImpl) obj;

			// Read before any update, so the notifications below only fire when the status
			// actually changes; a missing value counts as invalid.
			String currentStatus = template.getProperty("valid_status", "0");

			String cmoniker = template.getMerchMoniker();
			RSMObject o = getObject(cmoniker);
			Vector merchProducts = getProducts((RSMProductClass) o);

			Vector dupProductProps = new Vector();
			Vector bptProducts = JDBCManagerUtils.getBPTProductsAndDuplicates(template, dupProductProps);

			if (dupProductProps.size() > 0) {

				// mark the template invalid in the database
				//
				try {
					// Any exception from this update is caught, so the duplicate error below is
					// still thrown.
					String strSQL = "UPDATE maxdata.bpt_mast SET valid_status = 0 WHERE lv7loc_id = " + Long.parseLong(JDBCManagerUtils.getMonikerId(moniker));

					if (JDBCManagerUtils.getJDBCDebug())
						ServerCore.getServerLog().addDebugNote("validateDisplayCategoryTemplate() SQL - " + strSQL);
					c = JDBCManagerUtils.getConnection();
					Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					stmt.executeUpdate(strSQL);
					stmt.close();

					// drop the cached template so it is reloaded from the database
					//
					JDBCManagerUtils.setCachedObject(moniker, null);

				} catch (Exception e) {
				} finally {
					JDBCManagerUtils.closeConnection(c);
				}

				// Fire server notification if this was previously set to valid
				//
				if (!"0".equals(currentStatus)) {
					Properties p = new Properties();
					p.put("object", template);
					m_wrapper.fireServerNotification("sequenceDefaultChange", p);
				}

				String errorMessage = RSMUtils.formatMessage("validateSequenceTemplate.duplicatesFound.txt", template.getName());
				throw new RemoteException(errorMessage);
			}

			// ht1 holds the template's products and ht2 the merch class products, both keyed by
			// product spec moniker.
			Hashtable ht1 = new Hashtable();
			Hashtable ht2 = new Hashtable();

			for (int i = 0; i < bptProducts.size(); i++) {
				Properties p = (Properties) bptProducts.get(i);
				String specObject = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT_SPEC, p.getProperty("lv10mast_id"), p.getProperty("lv10merch_id"));
				ht1.put(specObject, p);
			}

			for (int i = 0; i < merchProducts.size(); i++) {
				RSMProductSpec productSpec = (RSMProductSpec) merchProducts.get(i);
				ht2.put(productSpec.getMoniker(), productSpec);
				// Fails on the first merch class product that the template lacks.
				if (ht1.get(productSpec.getMoniker()) == null) {

					// mark the template invalid in the database
					//
					try {
						String strSQL = "UPDATE maxdata.bpt_mast SET valid_status = 0 WHERE lv7loc_id = " + Long.parseLong(JDBCManagerUtils.getMonikerId(moniker));

						if (JDBCManagerUtils.getJDBCDebug())
							ServerCore.getServerLog().addDebugNote("validateDisplayCategoryTemplate() SQL - " + strSQL);
						c = JDBCManagerUtils.getConnection();
						Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
						stmt.executeUpdate(strSQL);
						stmt.close();

						// drop the cached template so it is reloaded from the database
						//
						JDBCManagerUtils.setCachedObject(moniker, null);

					} catch (Exception e) {
					} finally {
						JDBCManagerUtils.closeConnection(c);
					}

					// Fire server notification if this was previously set to valid
					//
					if (!"0".equals(currentStatus)) {
						Properties p = new Properties();
						p.put("object", template);
						m_wrapper.fireServerNotification("sequenceDefaultChange", p);
					}

					throw new RemoteException("The sequence template is missing products from " + o.toString());
				}
			}

			// Fails on the first template product that is not in the merch class.
			for (int i = 0; i < bptProducts.size(); i++) {
				Properties p = (Properties) bptProducts.get(i);
				String specObject = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT_SPEC, p.getProperty("lv10mast_id"), p.getProperty("lv10merch_id"));

				if (ht2.get(specObject) == null) {

					// mark the template invalid in the database
					//
					try {
						String strSQL = "UPDATE maxdata.bpt_mast SET valid_status = 0 WHERE lv7loc_id = " + Long.parseLong(JDBCManagerUtils.getMonikerId(moniker));

						if (JDBCManagerUtils.getJDBCDebug())
							ServerCore.getServerLog().addDebugNote("validateDisplayCategoryTemplate() SQL - " + strSQL);
						c = JDBCManagerUtils.getConnection();
						Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
						stmt.executeUpdate(strSQL);
						stmt.close();

						// drop the cached template so it is reloaded from the database
						//
						JDBCManagerUtils.setCachedObject(moniker, null);

					} catch (Exception e) {
					} finally {
						JDBCManagerUtils.closeConnection(c);
					}

					// Fire server notification if this was previously set to valid
					//
					if (!"0".equals(currentStatus)) {
						Properties p1 = new Properties();
						p1.put("object", template);
						m_wrapper.fireServerNotification("sequenceDefaultChange", p1);
					}

					throw new RemoteException("The sequence template contains products not in " + o.toString());
				}
			}

			// mark the template valid in the database
			//
			try {
				String strSQL = "UPDATE maxdata.bpt_mast SET valid_status = 1 WHERE lv7loc_id = " + Long.parseLong(JDBCManagerUtils.getMonikerId(moniker));

				if (JDBCManagerUtils.getJDBCDebug())
					ServerCore.getServerLog().addDebugNote("validateDisplayCategoryTemplate() SQL - " + strSQL);
				c = JDBCManagerUtils.getConnection();
				Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				stmt.executeUpdate(strSQL);
				stmt.close();

				// drop the cached template so it is reloaded from the database
				//
				JDBCManagerUtils.setCachedObject(moniker, null);

			} catch (Exception e) {
			} finally {
				JDBCManagerUtils.closeConnection(c);
			}

			// Fire server notification now that we've validated the DisplayCategoryTemplate
			//
			if (!"1".equals(currentStatus)) {
				Properties p = new Properties();
				p.put("object", template);
				m_wrapper.fireServerNotification("sequenceDefaultChange", p);
			}

			return template;
		}

		// An unknown moniker gives null rather than an exception.
		return null;

	}

	// throws an exception if the incoming list of products has more than 1024 entries
  public RSMObjectStream getProductAssignments(java.util.Vector products) throws java.rmi.RemoteException
  {
    // The cap keeps the generated "in (...)" list bounded. An empty vector passes this check and
    // produces "in ()".
    if ( products.size() > 1024 )
      throw new java.rmi.RemoteException("Product list is too big to process." );
      
    // - need to build the string
    String metaWhere = "@lv10mast_id in (";
    // Each key is turned into a long before it is appended, so only digits and an optional sign
    // reach the where clause. Surrounding whitespace is trimmed first.
    for ( int i = 0; i < products.size(); i++ ) {
      RSMProductSpec ps = (RSMProductSpec) products.get(i);
      try {
        metaWhere += Long.parseLong(String.valueOf(ps.getKey()).trim());
      }
      catch (NumberFormatException e) {
        throw new java.rmi.RemoteException("Invalid product key: " + ps.getKey());
      }
      // A comma goes after every key except the last; for example, keys 12 and 34 give
      // "@lv10mast_id in (12,34)".
      if (i != products.size() - 1)
        metaWhere += ",";
    }//next
    metaWhere += ")";
      
    // Results come back sorted by product name.
    return getObjectStream(RSMConstants.PRODUCT_ASSIGNMENT, metaWhere, "@product_name");
  }

  public java.util.Vector getPlanogramJobs() throws java.rmi.RemoteException
  {
    try {
     Vector jobs = OptimizerUtils.getPlanogramJobs();
     return jobs;
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  /**
   * Turns the job's stored monikers into live objects for the caller. Monikers that no longer
   * resolve are dropped silently.
   */
  public RSMPlanogramJob getPlanogramJob(String jobid) throws java.rmi.RemoteException
  {
    try {
      RSMPlanogramJob job = OptimizerUtils.getPlanogramJob(jobid);
      Vector merchObjects = new Vector();
      for(int i=0; i<job.getMerchMonikers().size(); i++) {
        String moniker = job.getMerchMonikers().get(i).toString();
        // The "c1_0" merchandise moniker is never looked up and never appears in the merch object
        // list.
        if(moniker.equalsIgnoreCase("c1_0"))
          continue;
        RSMObject obj = null;
        obj = m_wrapper.getObjectManager().getObject(moniker);
        if(obj != null)
          merchObjects.add(obj);
		  }
      job.setMerchObjects(merchObjects);

      Vector locObjects = new Vector();
      for(int i=0; i<job.getLocationMonikers().size(); i++) {
        String moniker = job.getLocationMonikers().get(i).toString();
        RSMObject obj = null;
        obj = m_wrapper.getObjectManager().getObject(moniker);
        if(obj != null)
          locObjects.add(obj);
		  }
      job.setLocationObjects(locObjects);

      return job;
    }
    catch(Exception e) {
       throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public void deletePlanogramJob(long jobid) throws java.rmi.RemoteException
  {
    try {
      OptimizerUtils.deletePlanogramJob(jobid);
      Properties parms = new Properties();
      parms.put("jobid", new Long(jobid).toString());

      // Other clients are told which job id was removed so they can drop it from their views.
      m_wrapper.fireServerNotification("deleteObjects", parms );

    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public void setAutomationDate(long date) throws java.rmi.RemoteException
  {
    try {
      OptimizerUtils.setAutomationDate(date);
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public long getAutomationDate() throws java.rmi.RemoteException
  {
    try {
      return OptimizerUtils.getAutomationDate();
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  private class PlanogramJobThread extends Thread
  {
    private long m_jobid;
    private boolean m_reset;

    public PlanogramJobThread(long jobid, boolean reset)
    {
      m_jobid = jobid;
      m_reset = reset;
    }

    public void run()
    {
      try {
        // Failures here never reach the remote caller; they are only printed to the server's
        // stderr.
        runPlanogramJobImmediate(m_jobid, m_reset);
        System.out.println("NOTE: Planogram job thread has completed.");
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Marks the job's status and notifies clients first, then runs the job on a background thread.
   * The RMI call returns before the job finishes.
   */
  public void runPlanogramJob(long jobid, boolean reset) throws java.rmi.RemoteException
  {
    Connection c = null;
    try {

			// - set the job status here 
			c = JDBCManagerUtils.getConnection();
			Statement s = c.createStatement();
			// jobid is a long, so only a number can be concatenated into this update.
			String sql = "update maxdata.auto_job set status_id=9 where job_id=" + jobid;
		    if (JDBCManagerUtils.getJDBCDebug())
		      ServerCore.getServerLog().addDebugNote( "runPlanogramJob() SQL - " + sql);
			s.executeUpdate(sql);
			s.close();

      Properties parms = new Properties();
      m_wrapper.fireServerNotification("runPlanogramJob", parms );

    }
	catch (Exception e) { e.printStackTrace(); }
    finally {
      JDBCManagerUtils.closeConnection(c);
    }

    PlanogramJobThread t = new PlanogramJobThread(jobid, reset);
    t.start();
    return;
  }

  public void runPlanogramJobImmediate(long jobid, boolean reset) throws java.rmi.RemoteException
  {
    try {
      OptimizerUtils.runPlanogramJob(jobid, reset);
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public void cancelPlanogramJob(long jobid) throws java.rmi.RemoteException
  {
    try {
      OptimizerUtils.cancelPlanogramJob(jobid);
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public RSMPlanogramJob writePlanogramJob(RSMPlanogramJob job) throws java.rmi.RemoteException
  {
    String strJobPinnedTo;
    try {
      strJobPinnedTo = getFlexPreference("JOB_PINNED_TO");
    }
    catch (Exception e) {
      // If the preference cannot be read, the job is not pinned to a particular target.
      strJobPinnedTo = "ANY";
    }

    try {
      return OptimizerUtils.writePlanogramJob(job, strJobPinnedTo);
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public RSMPlanogramJob updatePlanogramJob(RSMPlanogramJob job) throws java.rmi.RemoteException
  {
    try {
       return OptimizerUtils.updatePlanogramJob(job);
    }
    catch(Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
  }

  public RSMLocationObject createPlanogramObject(int type, RSMObject master, String name, RSMObject parent,
                                                 double x, double y, double z, boolean copyDuringAdd, 
                                                 java.util.Vector propsToCopy,
                                                 boolean writeToDB) throws java.rmi.RemoteException
  {
    // Coordinates are stored as strings in the object's properties. The master only provides the
    // spec moniker and, optionally, the values to copy.
    RSMLocationObject obj = (RSMLocationObject) newRSMObject(type, name, parent);
    obj.setProperty("x_coord", Double.toString(x));
    obj.setProperty("y_coord", Double.toString(y));
    obj.setProperty("z_coord", Double.toString(z));
    obj.setSpecObject(master.getMoniker());
  
    if (copyDuringAdd) {
      obj.setProperties(doCopyDuringAdd(obj, master, propsToCopy));
    }

    if(writeToDB) {
      RSMStatusObject rsmStatus = writeRSMObject(obj);
      if( !rsmStatus.getStatus() )
        throw new java.rmi.RemoteException("ERROR: Failed to save the object: " + name);
      // The moniker assigned by the store replaces whatever the new object had. Unsaved objects
      // get an empty moniker.
      obj.setMoniker( rsmStatus.getMoniker() );
    }
    else
      obj.setMoniker("");

    return obj;
  }

  public java.util.List createOptimizerSection(SectionImpl section, MerchAssignmentImpl assignment,
                                                PlanogramImpl fixture, boolean forceFit) throws Exception
  {
    int auth_level = m_wrapper.getUserContext().getAuthLevel();
    java.util.List assList = new ArrayList();

    // Boolean.getBoolean reads a JVM system property, so the restriction is active only when the
    // server is started with RestrictStores=true.
    if(  ( auth_level == RSMConstants.AUTH_LEVEL2 ) &&
         ( Boolean.getBoolean("RestrictStores"))  )
       throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
    try {
      List statusList = new ArrayList();

      if(fixture != null)
      {
        if(!pogWillFit(fixture,section))
        {
          if(forceFit)
          {
            // now check if the planogram to be inserted fits section in which it is located
            String storeMoniker = section.getStoreMoniker();

            RSMStore sectionParentStore = (RSMStore)getObject(storeMoniker);

            // Forced fitting resizes the section to the fixture, but only when its store is
            // missing or not flagged as rendered. Rendered stores keep their section size.
            if (sectionParentStore == null || sectionParentStore.getProperty("render", "0").equals("0") )
            { // dont set properties if rendered
              section.setWidth(fixture.getWidth());
              section.setDepth(fixture.getDepth());
              section.setHeight(fixture.getHeight());
            }
          }
        }

      }// fixture is not null

      // Create/update section only after checking for updates
      RSMStatusObject stat;
      // We write the section, to get its moniker, it will be used to write
      // the assignment, if one needs to be written
      if( (section.getMoniker() == null ) || (section.getMoniker().trim().length() == 0) || section.getMoniker().trim().endsWith("_lcl"))
      {
        // Sections with no moniker, or with a local "_lcl" moniker, are inserted so that a real
        // moniker exists before the assignment links to it. Other sections are updated in place.
        stat = writeRSMObject(section);
        statusList.add(stat);
			  if(stat.getStatus())
				  section.setMoniker(stat.getMoniker());
      }
      else
         statusList.add(getPersistenceManager().updateObject(section));

      if(assignment != null)
      {
        // - here's a thought: we may be working on a section which has existing merch ass.
        try {
          // Any merch assignment already on the section is deleted so the new one replaces it.
          // Lookup or delete errors are printed and do not stop the write.
          Vector children = getMerchAssignments(section);
          for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof MerchAssignmentImpl)
              getPersistenceManager().deleteByMoniker(((BaseImpl) children.get(i)).getMoniker());
          }
        }
        catch (Exception ignore) { ignore.printStackTrace(); }
        // The width is taken after any forced resize above, so the assignment matches the final
        // section width.
        assignment.setWidth(section.getWidth());
        assignment.setSectionMoniker(section.getMoniker()); // ensure a link to the new section object
        assignment.setLayer(2);
        assList.add(assignment);

        writeMerchAssignments(assList);
      }
      if(fixture != null)
      {
        // This counts shelves that have facet1_attach=1 and phystype=2. The count is stored on the
        // section only after the fixture write succeeds.
        int auto_num_used = 0;
        Vector shelves = getPOGSubFixtures(fixture);
        Iterator iter = shelves.iterator();
        while(iter.hasNext())
        {
          RSMSubFixture sf = (RSMSubFixture)iter.next();
          if(sf.getProperty("facet1_attach","0").equalsIgnoreCase("1") &&
             sf.getProperty("phystype","0").equalsIgnoreCase("2") )
          {
            auto_num_used++;
          }
        }
        // persist the fixture-layer planogram with the section
        List sx = writeFixtureTypePlanogram(section, fixture);
        // Set the fixture type id on the section..
        RSMStatusObject ftStat = (RSMStatusObject) sx.get(sx.size() - 1);
        // The last status in the fixture write result carries the fixture-type planogram's
        // moniker. Its fixture_type_id is copied only for "l7m" monikers.
        String ftMkr = ftStat.getMoniker();
        if (ftMkr.startsWith("l7m")) {
          RSMPlanogram ftp = (RSMPlanogram) getObject(ftMkr);
          section.setProperty("fixture_type_id", ftp.getProperty("fixture_type_id", "0"));
        }
        statusList.add(sx);
        // The first status in the fixture write result decides whether the section gets its second
        // update.
        if(((RSMStatusObject)sx.get(0)).getStatus()){
          section.setProperty("auto_used_shelves", auto_num_used + "");
          statusList.add(m_persistenceMgr.updateObject(section));
        }
      }// fixture is not null

      Vector freshAssList = new Vector();
      // Assignments are re-read by moniker so the caller receives the stored versions, not the
      // objects passed in.
      for ( int i = 0 ; i < assList.size ( ) ; i++ ){
        MerchAssignmentImpl ass = (MerchAssignmentImpl)assList.get(i);
        freshAssList.add ( this.getObject(ass.getMoniker()) );
      }//next i

      return freshAssList;
    }
    catch(Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  public void approveCompositePog ( RSMPlanogram compositePog )
  throws java.rmi.RemoteException
  {
	  // first purge existing fixtures, if any
	  RSMAutoResult ar = compositePog.getScenario ( );
	  // Existing fixtures under the scenario are purged before anything else, and the scenario is
	  // then re-read. The assembler must see the purged state.
	  purgeByMoniker( ar.getMoniker() );
	  // update our copy of the scenario object to reflect purged changes
	  ar = (RSMAutoResult)getObject(ar.getMoniker());
	  String compPogId = JDBCManagerUtils.getMonikerId(compositePog.getMoniker());
	  CompositePogAssembler cpa = new CompositePogAssembler(this, ar);
	  cpa.setCompositePog ( compositePog );
	  // The approval check runs before unassembly, so a composite that cannot be approved is never
	  // taken apart.
	  cpa.checkCanApproveCompositePog ( );
	  cpa.unAssembleComposite ( );
	  //  and finally, this scenario has been approved
	  ar.approveCompositePog(this, m_wrapper.getUserContext ( ).getUserKey(), compPogId);
  }

  /**
   * Synchronized, so only one stitch runs at a time on this manager. This also keeps one call's
   * temporary auth change from overlapping another's.
   */
  public synchronized RSMAutoResult assembleCompositePog ( RSMAutoResult ar )
  throws java.rmi.RemoteException
  {
      CompositePogAssembler cpa = new CompositePogAssembler(this, ar);
      // Temporarily raise the auth level of level-2 users while stitching.
      int auth_level = m_wrapper.getUserContext().getAuthLevel();
      int restore_auth_level = -1 ;
      // Only level-2 users are raised to 3, and the saved level is restored after stitch returns
      // or throws.
      if ( auth_level == RSMConstants.AUTH_LEVEL2 ){
          restore_auth_level = auth_level;
          m_wrapper.setAuthLevel(3);
      }
      RSMAutoResult r;
      try {
          r =  cpa.stitch ( );
      } finally {
          if ( restore_auth_level != -1 )
              m_wrapper.setAuthLevel(restore_auth_level);
      }

      return r;
  }

  /**
   * Each dimension is compared only when its user preference is "1". With no comparison enabled,
   * every planogram fits. For example, a width of 1.2 against 1.2005 gives a delta of 0.0005,
   * which is within the default .001 tolerance.
   */
  public boolean pogWillFit(RSMPlanogram pogToInsert, RSMLocationObject insertionLocation) throws RemoteException
  {
    boolean result = true;
    String calcDepth = m_wrapper.getObjectManager().getUserPreference("CALC_POG_DELTA_DEPTH","0");
    String calcHeight = m_wrapper.getObjectManager().getUserPreference("CALC_POG_DELTA_HEIGHT","0");
    String calcWidth = m_wrapper.getObjectManager().getUserPreference("CALC_POG_DELTA_WIDTH","0");
    String toleranceString = m_wrapper.getObjectManager().getUserPreference("CALC_POG_DELTA_TOLERANCE",".001");
    // A tolerance preference that is not numeric makes this throw NumberFormatException.
    double tolerance = new Double(toleranceString).doubleValue();
    if(calcDepth.equals("1")){
      double delta = Math.abs(insertionLocation.getDepth() - pogToInsert.getDepth());
      if (delta > tolerance){
	      result = false;
        return result;
      }
    }
    if(calcHeight.equals("1")){
      double delta = Math.abs(insertionLocation.getHeight() - pogToInsert.getHeight());
      if (delta > tolerance){
	      result = false;
        return result;
      }
    }
    if(calcWidth.equals("1")){
      double delta = Math.abs(insertionLocation.getWidth() - pogToInsert.getWidth());
      if (delta > tolerance){
	      result = false;
        return result;
      }
    }
    return result;
  }

  public Vector evaluatePossiblePogAssignments(Vector possiblePogAssignments, boolean meterUnits)
       throws RemoteException
  {

    Vector processedPogAssignments = new Vector();
	  for(int i=0; i<possiblePogAssignments.size(); i++)
	  {
      RSMPogAssignmentChoice pogChoice = (RSMPogAssignmentChoice)possiblePogAssignments.get(i);
      RSMPlanogram pog = pogChoice.getPlanogram();
      RSMStore store = pogChoice.getStore();
      String lv7mast_userid = getObject(pog.getSectionMaster()).getId();
      // This finds the sections in the choice's store that share the planogram's section master
      // user id. Both values are SQL-escaped before being put in the filter.
      RSMObjectStream stream = getObjectStream(RSMConstants.SECTION,
        "@section.lv7mast_userid='"+RSMUtils.sqlEscape(lv7mast_userid)+"' and @store.id='"+RSMUtils.sqlEscape(store.getId())+"'",null);



      Vector sections = new Vector();
      if(stream != null)
      {
        Vector sub = null;
        // The stream is drained in blocks of 50 until it returns null.
        sub = stream.getNextObjectBlock(50);
        while(sub != null)
        {
          for(int j=0;j<sub.size();j++ )
          {
            RSMObject o = (RSMObject)sub.get(j);
            sections.add(o);
          }
          sub = stream.getNextObjectBlock(50);
        }
      }

			Vector matchingSections = new Vector();
			Vector matchingSectionsWrongSize = new Vector();
      for(int k=0; k<sections.size(); k++)
      {
        RSMSection section = (RSMSection)sections.get(k);
        if(pogWillFit(pog,section))
           matchingSections.add(section);
        else
           matchingSectionsWrongSize.add(section);
      }


      pogChoice.setMatchingSections(matchingSections);
      pogChoice.setMatchingSectionsWrongSize(matchingSectionsWrongSize);

      // ok, now check again
      if(matchingSections.size() + matchingSectionsWrongSize.size() == 0)
      {
        pogChoice.setDetails(m_bundle.getString("CreateSection.txt"));
        pogChoice.setMatchingSection(null);
        processedPogAssignments.add(pogChoice);
      }
      else if(matchingSections.size() + matchingSectionsWrongSize.size() == 1)
      {
        if(matchingSections.size() == 1)
        {
          RSMSection section = (RSMSection)matchingSections.get(0);
          pogChoice.setDetails(
            m_bundle.getString("AssignToSection.fmt.txt"));
          pogChoice.setMatchingSection(section);
          processedPogAssignments.add(pogChoice);
        }
        else
        {
          RSMSection section = (RSMSection)matchingSectionsWrongSize.get(0);
          // Dimensions are shown in stored units when meterUnits is set. Otherwise they are
          // converted to feet.
          if(meterUnits)
            // the details
            pogChoice.setDetails(RSMUtils.formatMessage(
              "ResizeAssignToSection.fmt.txt",
              section.getWidth() + "",  section.getHeight() + "",section.getDepth() + "",
              pog.getWidth() + "", pog.getHeight() + "", pog.getDepth() + ""));
          else
          {
            DecimalFormat twoDForm = new DecimalFormat("#.##");
            // 3.2808399 is feet per metre; for example, 1.2 m becomes 3.93700788 ft, which shows
            // as 3.94.
            double secWidthF  = (section.getWidth() * 3.2808399);
            double secHeightF = (section.getHeight() * 3.2808399);
            double secDepthF  = (section.getDepth() * 3.2808399);
            double pogWidthF  = (pog.getWidth() * 3.2808399);
            double pogHeightF = (pog.getHeight() * 3.2808399);
            double pogDepthF  = (pog.getDepth() * 3.2808399);

            // Formatting with "#.##" and parsing back rounds each value to at most two decimals
            // before it goes into the message.
            secWidthF  = Double.valueOf(twoDForm.format(secWidthF));
            secHeightF = Double.valueOf(twoDForm.format(secHeightF));
            secDepthF  = Double.valueOf(twoDForm.format(secDepthF));
            pogWidthF  = Double.valueOf(twoDForm.format(pogWidthF));
            pogHeightF = Double.valueOf(twoDForm.format(pogHeightF));
            pogDepthF  = Double.valueOf(twoDForm.format(pogDepthF));

             pogChoice.setDetails(RSMUtils.formatMessage("ResizeAssignToSectionFeet.fmt.txt",
                      secWidthF + "", secHeightF + "", secDepthF + "", pogWidthF + "", pogHeightF + "", pogDepthF + ""));
          }

        pogChoice.setMatchingSection(section);
        processedPogAssignments.add(pogChoice);
        }
      }
      else
      {
        // we have multiple matches
        // If there is any matching width then add them
        if(matchingSections.size() > 0)
        {
          for(int j=0; j<matchingSections.size(); j++)
          {
            RSMSection section = (RSMSection)matchingSections.get(j);
            RSMPogAssignmentChoice newPogChoice = new PogAssignmentChoiceImpl();
            newPogChoice.setPlanogram(pogChoice.getPlanogram());
            newPogChoice.setAssignDate(pogChoice.getAssignDate());
            newPogChoice.setStore(pogChoice.getStore());
            newPogChoice.setMatchingSections(pogChoice.getMatchingSections());
            newPogChoice.setMatchingSectionsWrongSize(pogChoice.getMatchingSectionsWrongSize());
            newPogChoice.setMatchingSection(section);
            newPogChoice.setDetails(
              m_bundle.getString("AssignToMultipleSections.fmt.txt"));

            processedPogAssignments.add(newPogChoice);
          }
        }
        // Add any section of the wrong size
        if(matchingSectionsWrongSize.size() > 0)
        {
          for(int j=0; j<matchingSectionsWrongSize.size(); j++)
          {
            RSMSection section = (RSMSection)matchingSectionsWrongSize.get(j);
            RSMPogAssignmentChoice newPogChoice = new PogAssignmentChoiceImpl();
            newPogChoice.setPlanogram(pogChoice.getPlanogram());
            newPogChoice.setAssignDate(pogChoice.getAssignDate());
            newPogChoice.setStore(pogChoice.getStore());
            newPogChoice.setMatchingSections(pogChoice.getMatchingSections());
            newPogChoice.setMatchingSectionsWrongSize(pogChoice.getMatchingSectionsWrongSize());
            newPogChoice.setMatchingSection(section);

            if(meterUnits )
              newPogChoice.setDetails(RSMUtils.formatMessage("AssignToMultipleSectionsNoMatch.fmt.txt",
                section.getWidth() + "", section.getHeight() + "",section.getDepth() + "",
                pog.getWidth() + "", pog.getHeight() + "", pog.getDepth() + ""));
            else
            {
             DecimalFormat twoDForm = new DecimalFormat("#.##");
              double secWidthF = ((section.getWidth()) * 3.2808399);
              double secHeightF = ((section.getHeight()) * 3.2808399);
              double secDepthF = ((section.getDepth()) * 3.2808399);
              double pogWidthF = ((pog.getWidth()) * 3.2808399);
              double pogHeightF = ((pog.getHeight()) * 3.2808399);
              double pogDepthF = ((pog.getDepth()) * 3.2808399);

               secWidthF = Double .valueOf(twoDForm.format(secWidthF));
              secHeightF = Double.valueOf(twoDForm.format(secHeightF));
              secDepthF = Double.valueOf(twoDForm.format(secDepthF));
              pogWidthF = Double.valueOf(twoDForm.format(pogWidthF));
              pogHeightF = Double.valueOf(twoDForm.format(pogHeightF));
              pogDepthF = Double.valueOf(twoDForm.format(pogDepthF));

              newPogChoice.setDetails(RSMUtils.formatMessage("AssignToMultipleSectionsNoMatchFeet.fmt.txt"
                      , secWidthF + "", secHeightF + "",secDepthF + "", pogWidthF + "", pogHeightF + "", pogDepthF + ""));
            }
            processedPogAssignments.add(newPogChoice);
          }
        }
      }

	  }

    return processedPogAssignments;
  }

  /**
   * Linear search by section id; returns null when no section matches.
   */
  private RSMSection findSection(String id, Vector list)
  {
    for(int i=0; i<list.size(); i++)
    {
      RSMSection section = (RSMSection)list.get(i);
      if(section.getId().equals(id))
        return section;
    }

    return null;
  }

    /////////////////////////////////////////////
    //
    // Public methods
    //
    /////////////////////////////////////////////

    /**
     * Copy the data from the store into a new store based on this one.
     */
    public RSMStore copyStore(StoreImpl store, BaseImpl parent, String name, String id,
            boolean copyMerchAssignments, boolean copyPOGAssignments) throws RemoteException {
        RSMStore copy = null;
        try {
            long stime = System.currentTimeMillis();
            String oldStoreMoniker = store.getMoniker(); //Store off the original moniker of the store
            String newStoreMoniker = null;

            RSMStatusObject status = null;
            // Kept so the master id can be set back once the copy is written.
            long mast_id = store.getMasterId();

            //Get the child objects before changing any of the store values.
            List storeChildren = getChildObjects(store);

            //set store's parents to parent object
            //if parent is district, company and region monikers are changed to matching district's.
            Hashtable ht = new Hashtable();
            String oldCompanyMoniker = null;
            String oldRegionMoniker = null;
            String oldDistrictMoniker = null;
            String oldDistrictName = null;
            // With a null parent, the copy keeps the source's company, region and district.
            if (parent != null) {
                try {
                    // Any exception here is only printed, and the copy goes on with whatever
                    // monikers were already switched.
                    switch (parent.getType()) {
                        // Case 1 replaces only the company moniker. Case 3 sets the district
                        // moniker and name, then falls through to also take region and company.
                        case RSMConstants.COMPANY:
                            oldCompanyMoniker = store.getCompanyMoniker();
                            store.setCompanyMoniker(parent.getMoniker());
                            break;
                        case RSMConstants.DISTRICT:
                            oldDistrictMoniker = store.getDistrictMoniker();
                            oldDistrictName = store.getDistrictName();
                            store.setDistrictMoniker(parent.getMoniker());
                            store.setDistrictName(parent.getName());
                            //fall through: region and company are taken from the parent as well
                        case RSMConstants.REGION:
                            oldRegionMoniker = store.getRegionMoniker();
                            store.setRegionMoniker(parent.getType() == RSMConstants.DISTRICT ? ((RSMDistrict) parent).getRegionMoniker() : parent.getMoniker());
                            oldCompanyMoniker = store.getCompanyMoniker();
                            store.setCompanyMoniker(parent.getType() == RSMConstants.DISTRICT ? ((RSMDistrict) parent).getCompanyMoniker() : ((RSMRegion) parent).getCompanyMoniker());
                            break;
                        default:
                            break;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Save the new store
            store.setUnderConstruction(true);
            // The source object itself is the template: name and id are swapped in for the write
            // and restored afterwards.
            String oldName = store.getName();
            String oldId = store.getId();
            store.setName(name);
            store.setId(id);

            //remove the lv4 values before writing the copy
            String lv4mast_userid = store.getProperty("lv4mast_userid", "");
            store.getProperties().remove("lv4mast_userid");
            // If a lv4 property was absent, it is put back as an empty string rather than left
            // absent.
            String oldKey = store.getProperty("lv4loc_id", "");
            store.getProperties().remove("lv4loc_id");

            status = writeRSMObject(store, true);

            // Restoring happens before the status check, so even the failure return below leaves
            // the caller's object with its own name, id, master id, parents and lv4 values.
            store.setName(oldName);
            store.setId(oldId);
            store.setMasterId(mast_id);

            //reset lv4 values
            store.setProperty("lv4mast_userid", lv4mast_userid);

            //Change parents back if needed
            if (oldCompanyMoniker != null) {
                store.setCompanyMoniker(oldCompanyMoniker);
            }
            if (oldRegionMoniker != null) {
                store.setRegionMoniker(oldRegionMoniker);
            }
            if (oldDistrictMoniker != null) {
                store.setDistrictMoniker(oldDistrictMoniker);
            }
            if (oldDistrictName != null) {
                store.setDistrictName(oldDistrictName);
            }
            //restore lv4 key
            store.setProperty("lv4loc_id", oldKey);
            store.setUnderConstruction(false);

            // A failed write returns null instead of throwing. Only exceptions become a
            // RemoteException.
            if (!status.getStatus()) {
                return null; //failed
            }

            // writeRSMObject(store, true) left the copy's moniker on this shared object. It is
            // captured here before the original moniker is put back and the original is rewritten
            // under it.
            newStoreMoniker = store.getMoniker();
            store.setMoniker(oldStoreMoniker);
            status = updateRSMObject(store, true); //have to set moniker back to old

            if (!status.getStatus()) {
                return null; //failed
            }

            //force unique store location values while the children are copied
            System.setProperty("ForceUniqueStoreLocationValues", "true");

            //Keep a list of all sections
            Vector sectionList = new Vector();

            //Write Child Objects of the Store
            if (storeChildren != null) {
                // When type mapping 5 is enabled, the store's children are departments with areas
                // below them. Otherwise they are areas directly, and sections get no department
                // moniker.
                if (RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DEPT).isEnabled()) {
                    Iterator iter = storeChildren.iterator();
                    while (iter.hasNext()) {
                        RSMDept dept = (RSMDept) iter.next();
                        //Store old values
                        String oldDeptMoniker = dept.getMoniker();
                        // Areas are read before the department's store moniker is changed,
                        // following the rule that children are fetched before any value is
                        // altered.
                        List areas = getChildObjects(dept);
                        //Change values for new Dept
                        dept.setStoreMoniker(newStoreMoniker);
                        status = writeRSMObject(dept);
                        //Reset Values from original Dept
                        dept.setStoreMoniker(oldStoreMoniker);
                        dept.setMoniker(oldDeptMoniker);
                        // If a department write fails, its areas and their sections are skipped
                        // without an error.
                        if (status.getStatus()) {
                            //Copy of the Department was done.  Lets copy areas of dept.
                            //Get Value of Department Moniker
                            String dept_moniker = status.getMoniker();

                            Iterator a = areas.iterator();
                            while (a.hasNext()) {
                                RSMArea area = (RSMArea) a.next();
                                //don't copy area sections that have been deleted
                                double areaDeleteFLag = area.getPropertyAsDouble("delete_flag", 0);
                                // Only a flag of exactly 1 skips the area. A missing flag reads as
                                // 0, and any other value is copied.
                                if (areaDeleteFLag == 1) {
                                    continue;
                                }

                                List sections = getChildObjects(area);
                                String oldAreaMoniker = area.getMoniker();
                                area.setStoreMoniker(newStoreMoniker);
                                area.setDeptMoniker(dept_moniker);
                                // The write gives the area a new moniker, so the old one is put
                                // back along with the department and store monikers.
                                status = writeRSMObject(area);
                                area.setMoniker(oldAreaMoniker);
                                area.setDeptMoniker(oldDeptMoniker);
                                area.setStoreMoniker(oldStoreMoniker);

                                //sections
                                if (status.getStatus()) {
                                    //Area was created.  Write Sections to database as well
                                    String area_moniker = status.getMoniker();

                                    Iterator s1 = sections.iterator();
                                    while (s1.hasNext()) {
                                        RSMSection section = (RSMSection) s1.next();

                                        //don't copy sections that have been deleted
                                        double sectionDeleteFLag = section.getPropertyAsDouble("delete_flag", 0);
                                        if (sectionDeleteFLag == 1) {
                                            continue;
                                        }

                                        //put in list to be written at end.
                                        String oldSectionMoniker = section.getMoniker();
                                        section.setStoreMoniker(newStoreMoniker);
                                        section.setDeptMoniker(dept_moniker);
                                        section.setAreaMoniker(area_moniker);
                                        sectionList.add(section);
                                        ht.put(oldSectionMoniker, section);
                                    }
                                }
                            }
                        }
                    }
                    long sectionSTime = System.currentTimeMillis();
                    System.out.println("Number of Sections: " + sectionList.size());
                    // The batch write is skipped when no section was collected, for example when
                    // all were deleted.
                    if (sectionList.size() > 0) {
                        writeRSMObjects(sectionList, true);
                    }
                    long sectionETime = System.currentTimeMillis();
                    System.out.println("NOTE: Section duplicate took " + (sectionETime - sectionSTime)
                            + " milliseconds.");

                    // "ForceUniqueStoreLocationValues" is a JVM-wide system property, so every
                    // thread sees it until it is reset here. The area-only branch resets it
                    // further down.
                    System.setProperty("ForceUniqueStoreLocationValues", "false");
                }
                else {
                    Iterator iter = storeChildren.iterator();
                    while (iter.hasNext()) {
                        RSMArea area = (RSMArea) iter.next();
                        //don't copy area sections that have been deleted
                        double areaDeleteFLag = area.getPropertyAsDouble("delete_flag", 0);
                        if (areaDeleteFLag == 1) {
                            continue;
                        }

                        List sections = getChildObjects(area);
                        String oldAreaMoniker = area.getMoniker();
                        area.setStoreMoniker(newStoreMoniker);
                        status = writeRSMObject(area);
                        area.setMoniker(oldAreaMoniker);
                        area.setStoreMoniker(oldStoreMoniker);

                        //sections
                        if (status.getStatus()) {
                            //Area was created.  Write Sections to database as well
                            String area_moniker = status.getMoniker();

                            Iterator s1 = sections.iterator();
                            while (s1.hasNext()) {
                                RSMSection section = (RSMSection) s1.next();

                                //don't copy sections that have been deleted
                                double sectionDeleteFLag = section.getPropertyAsDouble("delete_flag", 0);
                                if (sectionDeleteFLag == 1) {
                                    continue;
                                }

                                //put in list to be written at end.
                                String oldSectionMoniker = section.getMoniker();
                                section.setStoreMoniker(newStoreMoniker);
                                section.setAreaMoniker(area_moniker);
                                sectionList.add(section);
                                ht.put(oldSectionMoniker, section);
                            }
                        }
                    }
                    if (sectionList.size() > 0) {
                        writeRSMObjects(sectionList, true);
                    }

                    System.setProperty("ForceUniqueStoreLocationValues", "false");
                }
            }
            long etime = System.currentTimeMillis();

            System.out.println("NOTE: Store duplicate took " + (etime - stime) + " milliseconds.");

            //if merch assignments or pog assignments copied, copy these over as well.
            String sql = "";
            if (copyMerchAssignments || copyPOGAssignments) {
                if (copyPOGAssignments) {
                    try {
                        sql = "@store.id='" + RSMUtils.sqlEscape(store.getId()) + "'";
                        // Only assignments with no planogram end date are copied.
                        sql += "AND @assignment.pog_end_date is null";
                        Vector assList = getObjects(RSMConstants.ASSIGNMENT, sql, null);

                        if (assList != null) {
                            System.out.println("NOTE: Need to copy " + assList.size()
                                    + " planogram assignments.");

                            for (int i = 0; i < assList.size(); i++) {
                                RSMAssignment ass = (RSMAssignment) assList.get(i);
                                RSMSection n = (RSMSection) ht.get(ass.getSectionMoniker());
                                ass.setSectionMoniker(n.getMoniker());
                                ass.setStoreMoniker(newStoreMoniker);
                            }
                            // Planogram assignments are written as one batch; merchandise
                            // assignments below are written one at a time.
                            m_persistenceMgr.writeAssignments(assList);
                        }
                    }
                    catch (Exception ae) {
                        throw new RemoteException("An error occurred duplicating assignments - "
                                + ae.getMessage());
                    }
                }
                if (copyMerchAssignments) {
                    try {
                        sql = "@store.id='" + RSMUtils.sqlEscape(store.getId()) + "' ";
                        Vector assList = getObjects(RSMConstants.MERCH_ASS, sql, null);

                        if (assList != null) {
                            System.out.println("NOTE: Need to copy " + assList.size()
                                    + " merchandise assignments.");

                            for (int i = 0; i < assList.size(); i++) {
                                RSMMerchAssignment ass = (RSMMerchAssignment) assList.get(i);
                                // Assignments whose section is not in ht, such as those on deleted
                                // sections, are skipped.
                                RSMSection n = (RSMSection) ht.get(ass.getSectionMoniker());
                                if (n != null) {
                                    ass.setSectionMoniker(n.getMoniker());
                                    ass.setStoreMoniker(newStoreMoniker);
                                    m_persistenceMgr.writeMerchAssignment(ass);
                                }
                            }
                        }
                    }
                    catch (Exception ae) {
                        ae.printStackTrace();
                        throw new RemoteException("An error occurred duplicating merchandise assignments - "
                                + ae.getMessage());
                    }
                }
            }

            etime = System.currentTimeMillis();

            System.out.println("NOTE: Total Store duplicate took " + (etime - stime) + " milliseconds.");

            // The copy is reloaded by its new moniker so the caller gets the stored version.
            copy = (RSMStore) getObject(newStoreMoniker);

        }
        catch (Exception e) {
            // Any exception, including those from the assignment steps, reaches the caller as a
            // RemoteException carrying only the message.
            throw new RemoteException(e.getMessage());
        }

        return copy;

    }

    /**
     * Returns the planograms of the scenario's model, newest scorecard first,
     * each with its scorecard attached where one can be found.
     */
    public Vector getScenarioModelPlanograms(RSMAutoResult scenario) throws RemoteException {
        Vector pogs = new Vector();
        Connection c = null;
        Statement s = null;
        ResultSet rs = null;

        try {
            //Get unique planograms in the model from lv7loc table.  Order by last_update.
            c = JDBCManagerUtils.getConnection();
            long key = JDBCManagerUtils.getMonikerKey(scenario.getMoniker());

            String sql = "select lv7loc.lv7loc_id,scorecard.last_update from maxdata.lv7loc lv7loc,maxdata.ga_scorecard scorecard ";
            sql += "where record_type='D' and lv7loc.scorecard_id=scorecard.scorecard_id ";
            // The key is a long, so it goes into the statement as a plain number.
            sql += "and lv7loc.auto_results_id=" + key + " ";
            sql += "order by scorecard.last_update desc";

            if(JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getScenarioModelPlanograms() SQL - " + sql);
            }
            s = c.createStatement();

            rs = s.executeQuery(sql);

            //gather the keys
            Vector monikerList = new Vector();
            while (rs.next()) {
                // Each lv7loc_id becomes a planogram moniker; for example, id 42 gives "l7m_42".
                String moniker = "l7m_" + rs.getLong(1);
                monikerList.add(moniker);
            }
            // With no rows the method returns an empty list straight away. The finally block still
            // closes the result set, statement and connection.
            if (monikerList.size() == 0) {
                return monikerList;
            }

            pogs = getObjects(monikerList).getAllObjects();

            //If possible, get related scorecard object and attach it to the pog
            for (int i = 0; i < pogs.size(); i++) {
                RSMPlanogram pog = (RSMPlanogram) pogs.get(i);
                // A missing scorecard_id reads as -1, so only positive ids are looked up. The
                // double is truncated to a long, for example 17.0 gives 17.
                double score_id = pog.getPropertyAsDouble("scorecard_id", -1);
                if (score_id > 0) {
                    //attempt retrieval
                    long id = (long) score_id;
                    RSMScoreCard card = getScoreCard(scenario, scenario.getMoniker(), id);
                    // Planograms whose scorecard cannot be found are returned without the
                    // "scoreCardObject" property.
                    if (card != null) {
                        pog.getProperties().put("scoreCardObject", card);
                    }
                }

            }

        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
        finally {
            // Close failures are ignored. The connection is closed outside this try, so it is
            // released even if closing the result set throws.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            }
            catch (Exception e) {
            }
            JDBCManagerUtils.closeConnection(c);
        }
        return pogs;
    }

    /**
     * Returns the given planogram assignment choices unchanged; nothing is written.
     * @param pogAssignments - list of PlanogramAssignmentChoices
     * @return the same list
     */
    public Vector assignPlanograms(Vector pogAssignments) throws RemoteException {
        // Each element is cast to RSMPogAssignmentChoice, so an element of any other type throws
        // ClassCastException. Nothing else is done with it.
        for (int i = 0; i < pogAssignments.size(); i++) {
            RSMPogAssignmentChoice pogChoice = (RSMPogAssignmentChoice) pogAssignments.get(i);
        }

        return pogAssignments;
    }

    private String handleMerchLayer(RSMPossibleStoreReconfiguration config) {
        String status = "";
        return status;
    }

    /**
     * Sets the details text on the given config and returns that same object.
     */
    private RSMPossibleStoreReconfiguration handleNoSectionMatch(RSMPossibleStoreReconfiguration config)
            throws RemoteException {
        String status = "";
        // Without a merchandise class, the message leaves out the merchandise part.
        if (config.getMerchClass() == null) {
            status = "Create a \"" + config.getSectionMaster().toString()
                    + "\" section containing fixtures in \"" + config.getFixtures().toString()
                    + "\".";
        }
        else {
            status = "Create a \"" + config.getSectionMaster().toString()
                    + "\" section containing fixtures in \"" + config.getFixtures().toString()
                    + "\" for \"" + config.getMerchClass().toString() + "\" merchandise.";
        }
        config.setDetails(status);
        return config;
    }

    /**
     * Maps object types 15 to 23 onto merchandise levels 1 to 9, with 16 and 17 crossed: 16 gives
     * 3 and 17 gives 2. Any other type gives -1.
     */
    private int getMerchType(RSMObject obj) {
        int merchLevel = -1;
        switch (obj.getType()) {
            case RSMConstants.GMA:
                merchLevel = 1;
                break;
            case RSMConstants.DIVISION:
                merchLevel = 3;
                break;
            case RSMConstants.SUBDIVISION:
                merchLevel = 2;
                break;
            case RSMConstants.CATEGORY:
                merchLevel = 4;
                break;
            case RSMConstants.SUBCATEGORY1:
                merchLevel = 5;
                break;
            case RSMConstants.SUBCATEGORY2:
                merchLevel = 6;
                break;
            case RSMConstants.SUBCATEGORY3:
                merchLevel = 7;
                break;
            case RSMConstants.SUBCATEGORY4:
                merchLevel = 8;
                break;
            case RSMConstants.SUBCATEGORY5:
                merchLevel = 9;
                break;
            default:
                break;
        }
        return merchLevel;
    }

    /**
     * Return if the matching section has a merchandise layer.
     */
    private boolean merchLayerMatches(RSMPossibleStoreReconfiguration config) throws RemoteException {
        RSMObject mo = config.getMerchClass();
        RSMSection section = config.getMatchingSection();

        return sectionHasMerchLayer(section, mo);
    }

    private boolean sectionHasMerchLayer(RSMSection section, RSMObject merchandiseClass)
            throws RemoteException {
        getMerchType(merchandiseClass);
        merchandiseClass.getKey();

        // A null or empty assignment list means the section has no merchandise layer.
        Vector merchAsses = getMerchAssignments(section);
        //any merchandise assignment on the section counts as a match
        if (merchAsses != null && merchAsses.size() > 0) {
            RSMMerchAssignment ass = (RSMMerchAssignment) merchAsses.get(0);
            return true;
        }

        return false;
    }

    private RSMPossibleStoreReconfiguration handleExactlyOneSectionMatch(RSMPossibleStoreReconfiguration config)
            throws RemoteException {

        Vector sizeMatches = new Vector();
        Vector noSizeMatch = new Vector();
        RSMSection sec = config.getMatchingSection();
        String status = "";
        // The one section goes into exactly one of the two lists, and those lists then replace the
        // config's matching lists.
        if (pogWillFit(config.getFixtures(), sec)) {
            sizeMatches.add(sec);
            if (merchLayerMatches(config)) {
                status = "Section " + sec.toString() + ": found.  Replace existing merchandise layer.";
            }
            else {
                status = "Section " + sec.toString() + ": found.  Create new merchandise layer.";
            }
        }
        else {
            noSizeMatch.add(sec);
            if (merchLayerMatches(config)) {
                // A store whose "render" property is "0" or missing is treated as a layout store.
                // There the section size is not updated, and an existing merchandise layer is
                // kept.
                if (config.getStore().getProperty("render", "0").equalsIgnoreCase("0")) {
                    status = "Section " + sec.toString()
                            + ": Size will not be updated to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + " because store is a layout store.  "
                            + "Existing merchandise layer will not be replaced.";
                }
                else {
                    status = "Section " + sec.toString()
                            + ": Update size to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit.  Replace existing merchandise layer.";
                }
            }
            else {
                if (config.getStore().getProperty("render", "0").equalsIgnoreCase("0")) {
                    status = "Section " + sec.toString()
                            + ": Size will not be updated to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + ".  Create new merchandise layer.";
                }
                else {
                    status = "Section " + sec.toString()
                            + ": Update size to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + ".  Create new merchandise layer.";
                }
            }
        }
        config.setDetails(status);
        config.setMatchingSections(sizeMatches);
        config.setMatchingSectionsWrongSize(noSizeMatch);
        return config;
    }

    private RSMPossibleStoreReconfiguration handleMultipleSectionMatches(RSMPossibleStoreReconfiguration config)
            throws RemoteException {

        // Both matching lists must already be set. For example, 2 sections that fit and 1 that
        // does not give "There are 3 matching sections."
        int totalMatches = config.getMatchingSections().size()
                + config.getMatchingSectionsWrongSize().size();
        RSMSection sec = config.getMatchingSection();
        String status = "";
        if (pogWillFit(config.getFixtures(), sec)) {
            if (merchLayerMatches(config)) {
                status = "Section " + sec.toString()
                        + ": Replace existing merchandise layer.  There are " + totalMatches
                        + " matching sections.";
            }
            else {
                status = "Section " + sec.toString() + ":  Create new merchandise layer.  There are "
                        + totalMatches + " matching sections.";
            }
        }
        else {
            if (merchLayerMatches(config)) {
                if (config.getStore().getProperty("render", "0").equalsIgnoreCase("0")) {
                    status = "Section " + sec.toString()
                            + ": Size will not be updated to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + " because store is a layout store.  "
                            + "Existing merchandise layer will not be replaced.  There are "
                            + totalMatches + " matching sections.";
                }
                else {
                    status = "Section " + sec.toString()
                            + ": Update size to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + ".  Replace existing merchandise layer.  There are "
                            + totalMatches + " matching sections.";
                }
            }
            else {
                if (config.getStore().getProperty("render", "0").equalsIgnoreCase("0")) {
                    status = "Section " + sec.toString()
                            + ": Size will not be updated to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + ".  Create new merchandise layer.  There are "
                            + totalMatches + " matching sections.";
                }
                else {
                    status = "Section " + sec.toString()
                            + ": Update size to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + ".  Create new merchandise layer.  There are "
                            + totalMatches + " matching sections.";
                }
            }

        }
        config.setDetails(status);
        return config;
    }

    /**
     * Returns the given config when zero or one section matches. For several matches it returns
     * one new config per section, and the given config is not in the list.
     */
    private Vector evaluateStoreReconfiguration(RSMPossibleStoreReconfiguration config)
            throws RemoteException {

        Vector resultingConfigs = new Vector();

        String lv7mast_userid = config.getSectionMaster().getId();
        Vector sections = getStoreSections(config.getStore(), lv7mast_userid);
        String status = "";
        Vector sizeMatches = new Vector();
        Vector noSizeMatch = new Vector();

        /*****************************************************
         * case 1 - no matching section in the store
         *****************************************************/
        if (sections.size() == 0) {
            config = handleNoSectionMatch(config);
            resultingConfigs.add(config);
            //status done in handleNoSectionMatch();
        }

        /*****************************************************
         * case 2 - sections.size() == 1 (so we have a match)
         *****************************************************/
        else if (sections.size() == 1) {
            RSMSection sec = (RSMSection) sections.get(0);
            //Config has not yet been initialized.  Lets initialize it.
            config.setMatchingSection(sec);
            config = handleExactlyOneSectionMatch(config);
            resultingConfigs.add(config);
        }
        else {
            //split...
            //Loop #1 - generate objects
            for (int j = 0; j < sections.size(); j++) {
                status = ""; //reset status
                RSMSection sec = (RSMSection) sections.get(j);
                RSMPossibleStoreReconfiguration newInstance = new PossibleStoreReconfigurationImpl();
                //copy info
                newInstance.setFixtures(config.getFixtures());
                newInstance.setMerchClass(config.getMerchClass());
                newInstance.setSectionMaster(config.getSectionMaster());
                newInstance.setStore(config.getStore());

                if (pogWillFit(config.getFixtures(), sec)) {
                    sizeMatches.add(sec);
                }
                else {
                    noSizeMatch.add(sec);
                }
                newInstance.setMatchingSection(sec);
                resultingConfigs.add(newInstance);
            }

            //Loop #2 -set sizes on the new structures ***
            for (int k = 0; k < resultingConfigs.size(); k++) {
                RSMPossibleStoreReconfiguration newInstance = (RSMPossibleStoreReconfiguration) resultingConfigs
                        .get(k);
                // All configs share these two Vector instances, so a change to one list shows in
                // every config.
                newInstance.setMatchingSections(sizeMatches);
                newInstance.setMatchingSectionsWrongSize(noSizeMatch);
                // The result comes from resultingConfigs. handleMultipleSectionMatches changes
                // newInstance in place, so the reassignment of config has no effect on it.
                config = handleMultipleSectionMatches(newInstance);

            }
        }
        return resultingConfigs;

    }

    /**
     * Returns whether the section already has planogram assignments.
     */
    private boolean sectionAlreadyHasPogAss(RSMSection section) throws RemoteException {
        Vector assignments = getAssignments(section);
        // getAssignments must return a list, even an empty one, for this check.
        return (assignments.size() > 0 ? true : false);
    }

    /***
     * Called when there are no sections matching given sectionMaster in the store
     */
    private RSMPossibleStoreReconfiguration handleNoSectionMatchForFixtureDefinition(
            RSMPossibleStoreReconfiguration config) throws RemoteException {
        String status = "";
        //test store parameter to determine if this is a layout store
        if (config.getStore().getProperty("render", "0").equalsIgnoreCase("0")) {
            status = m_bundle.getString("storeReconfigCreateSectionAndAssignFixtures.txt");
        }
        else {
            status = RSMUtils.formatMessage("storeReconfigCannotCreateSection.fmt.txt",
                    config.getSectionMaster().toString());
        }

        config.setDetails(status);
        return config;
    }


	private RSMPossibleStoreReconfiguration handleExactlyOneSectionMatchForFixtureDefinition(RSMPossibleStoreReconfiguration config) throws java.rmi.RemoteException{
		// Exactly one section matches: put it in the matching or the wrong size vector
		// and describe whether the fixtures are assigned or replace an existing assignment,
		// and whether a resize is rendered or not.

		Vector sizeMatches = new Vector();
		Vector noSizeMatch = new Vector();
		RSMSection sec = config.getMatchingSection();
		String status = "";

		// test if there is a size match
		if (pogWillFit(config.getFixtures(),sec)){
			// no resize
			sizeMatches.add(sec);
			if (sectionAlreadyHasPogAss(sec)){
				status = m_bundle.getString("storeReconfigReplaceFixtures.txt");
			} else {
				status = m_bundle.getString("storeReconfigAssignFixtures.txt");
			}
		} else {
			// resize
			noSizeMatch.add(sec);
			if(config.getStore().getProperty("render","0").equalsIgnoreCase("1")){
				if (sectionAlreadyHasPogAss(sec)){
					status = m_bundle.getString("storeReconfigNoResizeReplace.txt");
				} else {
					status = m_bundle.getString("storeReconfigNoResizeAssign.txt");
				}
			} else {
				if (sectionAlreadyHasPogAss(sec)){
					status = m_bundle.getString("storeReconfigResizeReplaceFixtures.txt");
				} else {
					status = m_bundle.getString("storeReconfigResizeAssign.txt");
				}
			}
		}
		config.setDetails(status);
		config.setMatchingSections(sizeMatches);
		config.setMatchingSectionsWrongSize(noSizeMatch);
		return config;
	}

	private RSMPossibleStoreReconfiguration handleMultipleSectionMatchesForFixtureDefinition(RSMPossibleStoreReconfiguration config) throws java.rmi.RemoteException{
		int totalMatches = config.getMatchingSections().size()+config.getMatchingSectionsWrongSize().size();
		String strTotalMatches = Integer.toString(totalMatches);
		RSMSection sec = config.getMatchingSection();
		String status = "";
		if (pogWillFit(config.getFixtures(),sec)){
			if (sectionAlreadyHasPogAss(sec)){
				status = RSMUtils.formatMessage("storeReconfigMultiReplaceFixtures.fmt.txt",strTotalMatches);
			} else {
				status = RSMUtils.formatMessage("storeReconfigMultiAssignFixtures.fmt.txt",strTotalMatches);
			}
		} else {
			if (sectionAlreadyHasPogAss(sec)){
				if(config.getStore().getProperty("render","0").equalsIgnoreCase("1")){
					status = RSMUtils.formatMessage("storeReconfigMultiNoResizeReplaceFixtures.fmt.txt",strTotalMatches);
				} else {
					status = RSMUtils.formatMessage("storeReconfigMultiResizeReplaceFixtures.fmt.txt",strTotalMatches);
				}
			} else {
				if(config.getStore().getProperty("render","0").equalsIgnoreCase("1")){
					status = RSMUtils.formatMessage("storeReconfigMultiNoResizeAssign.fmt.txt",strTotalMatches);
				} else {
					status = RSMUtils.formatMessage("storeReconfigMultiResizeAssign.fmt.txt",strTotalMatches);
				}
			}
		}
		config.setDetails(status);
		return config;
	}

	/**
	 * evaluateFixtureDefinition - for all matching department sections (by LV7MAST_USERID & STORE) evaluate
	 * 1) sections that the incoming planogram will fit in
	 * 2) sections that the incoming planogram will NOT fit in
	 * 3) issue detailed message (i18n) for displaying one or more planogram to user
	 */
	private Vector evaluateFixtureDefinition(RSMPossibleStoreReconfiguration config) throws RemoteException{
		Vector resultingConfigs = new Vector();
		String lv7mast_userid = config.getSectionMaster().getId();
		Vector sections = getStoreSections(config.getStore(),lv7mast_userid);
		Vector sizeMatches = new Vector();
		Vector noSizeMatch = new Vector();
		if (sections.size()==0){
			// case 1 - no pog assignments due to no sections
			config = handleNoSectionMatchForFixtureDefinition(config);
			config.setMatchingSections(sizeMatches);
			config.setMatchingSectionsWrongSize(noSizeMatch);
			resultingConfigs.add(config);
		} else if (sections.size() ==1){
			// case 2 - only one section matches: add it to config and
			// test to see if POG fits
			RSMSection sec = (RSMSection) sections.get(0);
			config.setMatchingSection(sec);
			if (pogWillFit(config.getFixtures(),sec)){
				sizeMatches.add(sec);
				config.setMatchingSections(sizeMatches);
			} else {
				noSizeMatch.add(sec);
				config.setMatchingSectionsWrongSize(noSizeMatch);
			}
			config = handleExactlyOneSectionMatchForFixtureDefinition(config);
			resultingConfigs.add(config);
		} else {
			// case 3 - multiple matching sections: one alternative per section
			for (int j=0;j<sections.size();j++){
				String status = "";
				RSMSection sec = (RSMSection) sections.get(j);
				RSMPossibleStoreReconfiguration newInstance = new PossibleStoreReconfigurationImpl();
				newInstance.setFixtures(config.getFixtures());
				newInstance.setSectionMaster(config.getSectionMaster());
				newInstance.setStore(config.getStore());
				if (pogWillFit(config.getFixtures(),sec)){
					sizeMatches.add(sec);
				} else {
					noSizeMatch.add(sec);
				}
				newInstance.setMatchingSection(sec);
				resultingConfigs.add(newInstance);
			}
			for (int k=0;k<resultingConfigs.size();k++){
				RSMPossibleStoreReconfiguration newInstance = (RSMPossibleStoreReconfiguration)resultingConfigs.get(k);
				newInstance.setMatchingSections(sizeMatches);
				newInstance.setMatchingSectionsWrongSize(noSizeMatch);
				config = handleMultipleSectionMatchesForFixtureDefinition(newInstance);
			}
		}
		return resultingConfigs;
	}

	/**
	 * evaluateMerchMapping - for all matching department sections (by LV7MAST_USERID & STORE) create
	 * one configuration per section, noting whether the section already has a layer for the merch class
	 */
	private Vector evaluateMerchMapping(RSMPossibleStoreReconfiguration config) throws RemoteException{
		Vector resultingConfigs = new Vector();
		String lv7mast_userid = config.getSectionMaster().getId();
		Vector sections = getStoreSections(config.getStore(),lv7mast_userid);
		if (sections.size()==0){
			// no matching sections
			resultingConfigs.add(config);
		} else {
			// for each section, add a store config for it
			for (int i=0;i<sections.size();i++){
				RSMSection section = (RSMSection)sections.get(i);
				RSMPossibleStoreReconfiguration newInstance = new PossibleStoreReconfigurationImpl();
				newInstance.setMerchClass(config.getMerchClass());
				newInstance.setSectionMaster(config.getSectionMaster());
				newInstance.setStore(config.getStore());
				newInstance.setMatchingSection(section);
				newInstance.setMatchingSections(new Vector());
				newInstance.setMatchingSectionsWrongSize(new Vector());
				newInstance.setSectionHasMerchAssignment(sectionHasMerchLayer(section,config.getMerchClass()));
				resultingConfigs.add(newInstance);
			}
		}
		return resultingConfigs;
	}

	/**
	 * evaluateStoreReconfigurations - evaluate fixtures to section masters (fixture types to fixture types)
	 * and merch classes to section masters (!)
	 */
	public Vector evaluateStoreReconfigurations(Vector storeReconfigurations) throws RemoteException{
		Vector evaluatedStoreReconfigurations = new Vector();
		if(storeReconfigurations == null || storeReconfigurations.size()== 0 ){return evaluatedStoreReconfigurations;};
		for (int i=0;i<storeReconfigurations.size();i++){
			RSMPossibleStoreReconfiguration config = (RSMPossibleStoreReconfiguration)storeReconfigurations.get(i);
			Vector resultingConfigs = new Vector();
			if(config.getMerchClass()==null && config.getFixtures() != null){
				// ASSUME we have a fixture assignment
				resultingConfigs = evaluateFixtureDefinition(config);
			} else if(config.getFixtures()==null && config.getMerchClass() != null){
				// ASSUME we have a merch class assignment
				resultingConfigs = evaluateMerchMapping(config);
			} else {
				// bad input, skip this config.
			}
			for	(int j=0;j < resultingConfigs.size();j++){
				evaluatedStoreReconfigurations.add(resultingConfigs.get(j));
			}
		}
		return evaluatedStoreReconfigurations;
	}

	public Vector getStoreSections(RSMStore store, String sectionMasterId) throws RemoteException{
		// find all sections with the given lv7mast_userid in the given store
		Vector sections= new Vector();
		RSMObjectStream stream = getObjectStream(RSMConstants.SECTION, "@section.lv7mast_userid='"+RSMUtils.sqlEscape(sectionMasterId)+"' and @store.id='"+RSMUtils.sqlEscape(store.getId())+"'",null);
		if (stream != null){
			int block = 50;
			Vector sub = null;
			sub = stream.getNextObjectBlock(block);
			RSMObject o;
			while (sub != null) {
				for (int j=0;j<sub.size();j++){
					o = (RSMObject) sub.get(j);
					sections.add(o);
				}
				sub = stream.getNextObjectBlock(block);
			}
		}
		return sections;
	}

	private void createMerchMapping(RSMPossibleStoreReconfiguration config, boolean forceFit) throws RemoteException{
		// use the matching section, or create one in the store if there is none
		RSMSection section = config.getMatchingSection();
		if(section==null){
			section = m_wrapper.getObjectManager().createSectionInStore(config.getStore(),config.getSectionMaster());
		}
		try{
			MerchAssignmentImpl ass = ObjectService.createMerchAssignment(section, (BaseImpl)config.getMerchClass());
			createOptimizerSection((SectionImpl)section, ass,null,forceFit);
		} catch (Exception e){
			throw new RemoteException(e.getMessage());
		}
	}

	private void createFixtureDefinition(RSMPossibleStoreReconfiguration config) throws RemoteException{
		RSMSection section = config.getMatchingSection();
		if(section==null){
			section = m_wrapper.getObjectManager().createSectionInStore(config.getStore(),config.getSectionMaster());
		}
		double width = -1;
		double height = -1;
		double depth = -1;
		RSMPlanogram fixturesPOG = config.getFixtures();
		try{
			createOptimizerSection((SectionImpl)section,null, (PlanogramImpl)config.getFixtures(),true);
		}catch (Exception e){
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * performStoreReconfigurations - optimize merch layer to locations in store
	 */
	public void performStoreReconfigurations(Vector storeReconfigurations, boolean forceFit) throws RemoteException{
		if(storeReconfigurations == null || storeReconfigurations.size() == 0){ return; };
		for (int i=0;i<storeReconfigurations.size();i++){
			RSMPossibleStoreReconfiguration config = (RSMPossibleStoreReconfiguration)storeReconfigurations.get(i);
			if(config.getMerchClass()==null && config.getFixtures() != null){
				// ASSUME we have a fixture assignment
				createFixtureDefinition(config);
			} else if(config.getFixtures()==null && config.getMerchClass() != null){
				// ASSUME we have a merch class assignment
				createMerchMapping(config,forceFit);
			} else {
				// bad input, skip this config.
			}
		}
	}

	public RSMSection createSectionInStore(RSMStore store, RSMSectionMaster sectionMaster) throws RemoteException{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.createSectionInStore(store,sectionMaster);
	}


	/**
	 * Defines a planogram (or a duplicate of it) as a fixture type.
	 */
	public RSMStatusObject createFixtureTypePog(RSMPlanogram p, boolean keepProducts, boolean keepHardware, boolean duplicate) throws java.rmi.RemoteException{
		// returns stat object with status update for the process.
		RSMStatusObject ftStat = checkDuplicateFixtureTypePlanogram(p);
		if (ftStat.getStatus() == false){
			// return failure moniker status object (fail)
			return ftStat;
		}
		List stat = null;
		RSMPlanogram fixtureTypePog = null;
		long pid=0;
		if (duplicate){
			stat = getPersistenceManager().duplicatePlanogram(p, keepProducts, keepHardware, false, null);
			RSMStatusObject status = (RSMStatusObject)stat.get(0);
			if(status.getStatus()==false){
				// return failure moniker status object (fail)
				return status;
			}
			fixtureTypePog = (RSMPlanogram)getObject(status.getMoniker());
			if (Integer.parseInt(fixtureTypePog.getProperty("fixture_type_id","0"))==-1){
				// get id number, in case there are duplicated names...
				Properties props = new Properties();
				props.setProperty("fixture_type_name",fixtureTypePog.getId());
				props.setProperty("lv7loc_id",""+JDBCManagerUtils.getMonikerId(fixtureTypePog.getMoniker()));
				try {
					pid = JDBCManagerUtils.generateUniqueKey(1116,0,props,1,true);
				} catch (SQLException se) {
						throw new RemoteException(se.getMessage());
				}
			}
		} else{
			fixtureTypePog = p;
		}
		// set flag UNDER CONSTRUCTION
		fixtureTypePog.setUnderConstruction(true);
		int fixture_type_id = Integer.parseInt(fixtureTypePog.getProperty("fixture_type_id","0"));
		if (fixture_type_id != -1){
			fixtureTypePog.setProperty("fixture_type_id","-1");
			Properties props = new Properties();
			props.setProperty("fixture_type_name",fixtureTypePog.getId());
			props.setProperty("lv7loc_id",""+JDBCManagerUtils.getMonikerId(fixtureTypePog.getMoniker()));
			try {
					pid = JDBCManagerUtils.generateUniqueKey(1116,0,props,1,true);
					fixtureTypePog.setFixtureTypeLkup((int)pid);
			} catch (SQLException se) {
					throw new RemoteException(se.getMessage());
			}
			// update the planogram together with its subfixtures, clearing their shelf links
			Vector v = new Vector();
			v.add(0,fixtureTypePog);
			Vector sf = getPOGSubFixtures(fixtureTypePog);
			Iterator iter = sf.iterator();
			while (iter.hasNext()){
				RSMSubFixture sfx = (RSMSubFixture) iter.next();
				sfx.setProperty("shelf_link_id","");
				v.add(sfx);
			}
			Vector stats = updateRSMObjects(v);
			if (!isBlockLoading()){
				Properties p2 = new Properties();
				p2.put("object",fixtureTypePog);
				m_wrapper.fireServerNotification("writeObject", p2);
			}
			return (RSMStatusObject)stats.get(0);
		}
		fixtureTypePog.setUnderConstruction(false);
		return new StatusObjectImpl(fixtureTypePog.getMoniker(), 0,true);
	}


	private RSMStatusObject checkDuplicateFixtureTypePlanogram(RSMPlanogram p) {
		ArrayList failset = new ArrayList();
		Connection c = null;
		Statement s = null;
		try {
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
			String lv7locId = JDBCManagerUtils.getMonikerId(p.getMoniker());
			String qry = "select lv7loc_id, fixture_type_id from " + table + " where fixture_type_name='"+RSMUtils.sqlEscape(p.getId())+"'";
			if (JDBCManagerUtils.getJDBCDebug()) {
					ServerCore.getServerLog().addDebugNote("checkDuplicateFixtureTypePlanogram() SQL - " + qry);
			}
			s = c.createStatement();
			ResultSet rs = s.executeQuery(qry);
			while (rs.next()) {
				long l = rs.getLong(1);
				RSMStatusObject fail = new StatusObjectImpl("" + l,1,false);
				String e_msg = RSMUtils.formatMessage("DuplicateFixtureTypeName.fmt.txt",p.getId());
				fail.setMessage(e_msg);
				return fail;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try{
				if (s!=null) s.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			JDBCManagerUtils.closeConnection(c);
		}
		RSMStatusObject success = new StatusObjectImpl(p.getMoniker(),0,true);
		return success;
	}


	/**
	 * Returns, for each section in the store that matches the search, its department and area
	 * objects followed by the section itself.
	 */
	public List getProductLocationInfo(String searchString, String storeMoniker) throws RemoteException{
		Vector results = new Vector();

		Connection c = null;
		Statement s = null;
		try {
			RSMTypeMap map = TypeMappingImpl.getTypeMap();
			String compiledMetaSQL = RSMUtils.compileMetaSQL(map, searchString, RSMConstants.PRODUCT);
			c = JDBCManagerUtils.getConnection();
			// collect table spec info into vars
			String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			String lv10loc = JDBCManagerUtils.getTableSpec(c, "lv10loc");
			String lv10mast = JDBCManagerUtils.getTableSpec(c, "lv10mast");
			String pogmaster = JDBCManagerUtils.getTableSpec(c, "pogmaster");
			String storeId = JDBCManagerUtils.getMonikerId(storeMoniker);
			String sqlQuery =  "select distinct(pogmaster.live_lv7loc_id), pogmaster.pog_userid, pogmaster.pog_lv4loc_id, lv10mast.name "
			+"from " + lv7loc + " lv7loc," + lv10loc + " lv10loc,\t"+lv10mast + " lv10mast,\t"+pogmaster+" pogmaster "
			+"where lv10loc.lv10mast_id = lv10mast.lv10mast_id and lv7loc.lv7loc_id = lv10loc.lv7loc_id and lv10loc.lv7loc_id = pogmaster.pog_model_id "
			+"and pogmaster.pog_lv4loc_id = ? and "+compiledMetaSQL
			+" and (pogmaster.pog_end_date is null or pogmaster.pog_end_date={d '1970-01-01'}) ";
			if (JDBCManagerUtils.getJDBCDebug()) {
					ServerCore.getServerLog().addDebugNote("getProductLocationInfo() SQL - " + sqlQuery);
			}
			PreparedStatement ps = c.prepareStatement(sqlQuery);
			s = ps;
			ps.setString(1, storeId);
			ResultSet rs = ps.executeQuery();
			Hashtable sectionHash = new Hashtable();
			while (rs.next()) {
				sectionHash.put("l7l_" + rs.getString(1),rs.getString(2));
			}
			if(sectionHash.size() > 0){
				Vector v = new Vector();
				Set keySet = sectionHash.keySet( );
				Iterator i = keySet.iterator( );
				while(i.hasNext()){
					v.add((String)i.next());
				}
				RSMObjectStream os = getObjects(v);
				Vector v2 = new Vector();
				for (int x=0;x<os.getStreamSize();x++){
					RSMSection section = (RSMSection)os.getObjectAt(x);
					Vector secVec = new Vector();

					v2.add(section.getDeptMoniker());
					v2.add(section.getAreaMoniker());
					RSMObjectStream ost = getObjects(v2);
					secVec.addAll(ost.getAllObjects());
					secVec.add(section);
					results.add(secVec);
					v2.clear();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RemoteException(e.getMessage());
		} finally {
			try{
				if (s!=null) s.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			JDBCManagerUtils.closeConnection(c);
		}
		return results;
	}

	/**
	 * un-defines the fixture type status for a particular pog
	 */
	public RSMStatusObject undefineFixtureType(RSMPlanogram planogram) throws RemoteException {
		RSMStatusObject status = null;

		// update RSMPlanogram
		planogram.setProperty("fixture_type_id", "0");
		updateRSMObject(planogram);

		// delete entry from lkup table
		Connection c = null;
		Statement s = null;
		try {
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();

			String tableName = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
			long pid = JDBCManagerUtils.getMonikerKey(planogram.getMoniker());
			String sql = "delete from " + tableName + " where lv7loc_id="+pid;
			if (JDBCManagerUtils.getJDBCDebug()) {
				ServerCore.getServerLog().addDebugNote("undefineFixtureType() SQL - " + sql);
			}
			int uc = s.executeUpdate(sql);
			if (uc > 0) {
				status = new StatusObjectImpl(planogram.getMoniker(), 0, true);
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try{
				if (s!=null) s.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			JDBCManagerUtils.closeConnection(c);
		}
		return status;
	}
	   
	   /**
	    * Binds every value as a string through toString(), at positions starting from 1 as JDBC
	    * requires. A null entry fails before the statement runs. The statement is closed even when
	    * execution fails.
	    */
	   private static void executeBound(Connection c, String sql, Vector values) throws SQLException {
	     PreparedStatement ps = c.prepareStatement(sql);
	     try {
	       for (int i = 0; i < values.size(); i++) {
	         ps.setString(i + 1, values.get(i).toString());
	       }
	       ps.execute();
	     } finally {
	       ps.close();
	     }
	   }
	   
	   
	   /**
	    * Returns the fixture type for the moniker's key. It returns 0 when no row matches or when
	    * any error occurs, because errors are printed and not thrown.
	    */
	   public int getFixtureTypeLkup(String moniker)
		    throws RemoteException {
		    Connection c = null;
		    Statement s = null;
		    java.sql.ResultSet rs = null;
		    try {
		      c = JDBCManagerUtils.getConnection();
		      s = c.createStatement();
		      long id = JDBCManagerUtils.getMonikerKey(moniker);
		      String tableName = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
		      rs = s.executeQuery("select fixture_type_id from " + tableName + " where lv7loc_id=" + id);
		      if (rs.next()) {
		        return rs.getInt(1);
		      }
		    } catch (SQLException e) {
		      e.printStackTrace();
		    } catch (Exception e) {
		      e.printStackTrace();
		    } finally {
		      // The statement and result set are closed before the connection is released. Nothing
		      // is closed if the connection was never obtained.
		      if (c != null) {
		        try {
		          if (rs != null) {
		            rs.close();
		          }
		          if (s != null) {
		            s.close();
		          }
		        }
		        catch (SQLException e) {}
		        JDBCManagerUtils.closeConnection(c);
		      }
		    }
		    return 0;
		  }
	   
	   /**
	    * Returns "l7m_" plus the lv7loc_last_wk_upd property, so a value of "123" gives "l7m_123".
	    * It returns "" when neither the result nor its composite has the property.
	    */
	   public String getScenarioPlanogramMoniker(RSMAutoResult autoResult)
		    throws RemoteException
		  {
		    String lv7loc_id = autoResult.getProperty("lv7loc_last_wk_upd", "");
		    // When the property is missing, it falls back to the composite planogram built from
		    // the same result.
		    if (lv7loc_id.length() == 0) {
		      RSMAutoResult ar = assembleCompositePog(autoResult);
		      lv7loc_id = ar.getProperty("lv7loc_last_wk_upd", "");
		    }
		    String moniker = "";
		    if (lv7loc_id.length() > 0) {
		      moniker = "l7m_" + lv7loc_id;
		    }
		    return moniker;
		  }
	   


	  /**
	   * Copies the given products into xlv10mast under merchClass and marks them
	   * cross-merchandised. The steps must run in order: delete, insert, then update.
	   */
	  public void addCrossMerchProducts(Vector specs, RSMProductClass merchClass)
	    throws RemoteException
	  {
	    Connection c = null;
	    Statement stmt = null;
	    // Runs before a connection is opened, so anything it throws reaches the caller unwrapped.
	    validateXProducts(specs, merchClass);
	    try {
	      c = JDBCManagerUtils.getConnection();
	      RSMTypeMap map = RSMUtils.getTypeMap();
	      int lowestLevel = map.getLowestMerchType();
	      // Only the lowest merchandise level is accepted. The level loop below relies on this to
	      // have every parent id filled.
	      if (merchClass.getType() != lowestLevel) {
	        throw new RemoteException("Lowest merchandise level must be used for cross merchandising.");
	      }
	      // Keys go into a Hashtable so that a product listed twice gets only one placeholder and
	      // one bound value.
	      Hashtable ht = new Hashtable();
	      for (int i = 0; i < specs.size(); i++) {
	        RSMProductSpec spec = (RSMProductSpec)specs.get(i);
	        ht.put(spec.getKey() + "", spec.getKey() + "");
	      }
	      // specInc has one "?" per distinct key, in Hashtable enumeration order, and specKeys is
	      // filled in that same order. Every statement below binds specKeys against these
	      // placeholders, so the two must be built together.
	      String specInc = "(";
	      Vector specKeys = new Vector();
	      Enumeration e = ht.keys();
	      boolean first = true;
	      while (e.hasMoreElements()) {
	        if (!first) {
	          specInc = specInc + ",";
	        }
	        first = false;
	        String key = e.nextElement().toString();
	        specInc = specInc + "?";
	        specKeys.add(key);
	      }
	      specInc = specInc + ")";
	      


	      String lv1cmast_id = "";
	      String lv2ctree_id = "";
	      String lv3ctree_id = "";
	      String lv4ctree_id = "";
	      String lv5ctree_id = "";
	      String lv6ctree_id = "";
	      String lv7ctree_id = "";
	      String lv8ctree_id = "";
	      String lv9ctree_id = "";
	      

	      // The type codes 15 to 23 match the levels lv1cmast_id to lv9ctree_id. Each case reads
	      // its own id plus every parent's id from the object's monikers.
	      switch (merchClass.getType()) {
	      case RSMConstants.GMA: 
	        RSMGMA gma = (RSMGMA)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(gma.getMoniker());
	        
	        break;
	      case RSMConstants.DIVISION: 
	        RSMDivision division = (RSMDivision)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(division.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(division.getMoniker());
	        
	        break;
	      case RSMConstants.SUBDIVISION: 
	        RSMSubDivision subdiv = (RSMSubDivision)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(subdiv.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(subdiv.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(subdiv.getMoniker());
	        
	        break;
	      case RSMConstants.CATEGORY: 
	        RSMCategory cat = (RSMCategory)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(cat.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(cat.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(cat.getSubDivisionMoniker());
	        lv4ctree_id = JDBCManagerUtils.getMonikerId(cat.getMoniker());
	        
	        break;
	      case RSMConstants.SUBCATEGORY1: 
	        RSMSubCategory1 subcat1 = (RSMSubCategory1)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat1.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getSubDivisionMoniker());
	        lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getCategoryMoniker());
	        lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getMoniker());
	        

	        break;
	      case RSMConstants.SUBCATEGORY2: 
	        RSMSubCategory2 subcat2 = (RSMSubCategory2)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat2.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getSubDivisionMoniker());
	        lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getCategoryMoniker());
	        lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getSubCategory1Moniker());
	        lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getMoniker());
	        
	        
	        break;
	      case RSMConstants.SUBCATEGORY3: 
	        RSMSubCategory3 subcat3 = (RSMSubCategory3)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat3.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getSubDivisionMoniker());
	        lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getCategoryMoniker());
	        lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getSubCategory1Moniker());
	        lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getSubCategory2Moniker());
	        lv7ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getMoniker());
	        
	        
	        break;
	      case RSMConstants.SUBCATEGORY4: 
	        RSMSubCategory4 subcat4 = (RSMSubCategory4)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat4.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubDivisionMoniker());
	        lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getCategoryMoniker());
	        lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubCategory1Moniker());
	        lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubCategory2Moniker());
	        lv7ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubCategory3Moniker());
	        lv8ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getMoniker());
	        

	        break;
	      case RSMConstants.SUBCATEGORY5: 
	        RSMSubCategory5 subcat5 = (RSMSubCategory5)merchClass;
	        lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat5.getGMAMoniker());
	        lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getDivisionMoniker());
	        lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubDivisionMoniker());
	        lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getCategoryMoniker());
	        lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory1Moniker());
	        lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory2Moniker());
	        lv7ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory3Moniker());
	        lv8ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory4Moniker());
	        lv9ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getMoniker());
	        
	        
	        
	        break;
	      }
	      
	      String classVars = "(";
	      String classEquals = "";
	      String classSet = "";
	      String classInc = "(";
	      Vector classValues = new Vector();
	      // Builds one column per level from the top level down to lowestLevel. Since merchClass
	      // must already be at lowestLevel, every id used here was set by the switch above. For
	      // example, lowestLevel 18 gives four "?" with "lv1cmast_id=? and ... and lv4ctree_id=?"
	      // and four values in classValues.
	      for (int i = 15; i <= lowestLevel; i++) {
	        switch (i) {
	        case RSMConstants.GMA: 
	          classVars = classVars + "lv1cmast_id";
	          classEquals = classEquals + "lv1cmast_id=?";
	          classSet = classSet + "lv1cmast_id=?";
	          classValues.add(lv1cmast_id);
	          classInc = classInc + lv1cmast_id;
	          break;
	        case RSMConstants.DIVISION: 
	          classVars = classVars + "lv2ctree_id";
	          classEquals = classEquals + "lv2ctree_id=?";
	          classSet = classSet + "lv2ctree_id=?";
	          classValues.add(lv2ctree_id);
	          classInc = classInc + lv2ctree_id;
	          break;
	        case RSMConstants.SUBDIVISION: 
	          classVars = classVars + "lv3ctree_id";
	          classEquals = classEquals + "lv3ctree_id=?";
	          classSet = classSet + "lv3ctree_id=?";
	          classValues.add(lv3ctree_id);
	          classInc = classInc + lv3ctree_id;
	          break;
	        case RSMConstants.CATEGORY: 
	          classVars = classVars + "lv4ctree_id";
	          classEquals = classEquals + "lv4ctree_id=?";
	          classSet = classSet + "lv4ctree_id=?";
	          classValues.add(lv4ctree_id);
	          classInc = classInc + lv4ctree_id;
	          break;
	        case RSMConstants.SUBCATEGORY1: 
	          classVars = classVars + "lv5ctree_id";
	          classEquals = classEquals + "lv5ctree_id=?";
	          classSet = classSet + "lv5ctree_id=?";
	          classValues.add(lv5ctree_id);
	          classInc = classInc + lv5ctree_id;
	          break;
	        case RSMConstants.SUBCATEGORY2: 
	          classVars = classVars + "lv6ctree_id";
	          classEquals = classEquals + "lv6ctree_id=?";
	          classSet = classSet + "lv6ctree_id=?";
	          classValues.add(lv6ctree_id);
	          classInc = classInc + lv6ctree_id;
	          break;
	        case RSMConstants.SUBCATEGORY3: 
	          classVars = classVars + "lv7ctree_id";
	          classEquals = classEquals + "lv7ctree_id=?";
	          classSet = classSet + "lv7ctree_id=?";
	          classValues.add(lv7ctree_id);
	          classInc = classInc + lv7ctree_id;
	          break;
	        case RSMConstants.SUBCATEGORY4: 
	          classVars = classVars + "lv8ctree_id";
	          classEquals = classEquals + "lv8ctree_id=?";
	          classSet = classSet + "lv8ctree_id=?";
	          classValues.add(lv8ctree_id);
	          classInc = classInc + lv8ctree_id;
	          break;
	        case RSMConstants.SUBCATEGORY5: 
	          classVars = classVars + "lv9ctree_id";
	          classEquals = classEquals + "lv9ctree_id=?";
	          classSet = classSet + "lv9ctree_id=?";
	          classValues.add(lv9ctree_id);
	          classInc = classInc + lv9ctree_id;
	          break;
	        }
	        
	        // Separators go between entries only, so no trailing "," or " and " is left after the
	        // last level.
	        if (i != lowestLevel) {
	          classVars = classVars + ",";
	          classEquals = classEquals + " and ";
	          classInc = classInc + ",";
	          classSet = classSet + ",";
	        }
	      }
	      classVars = classVars + ")";
	      classInc = classInc + ")";
	      

	      // Removes any rows already copied for these products under this exact class, so the copy
	      // below does not create duplicates under it.
	      String sql = "delete from maxdata.xlv10mast where (";
	      sql = sql + " lv10mast_id IN " + specInc + " ) and ";
	      sql = sql + " (" + classEquals + ")";
	      if (JDBCManagerUtils.getJDBCDebug()) {
	        ServerCore.getServerLog().addDebugNote("addCrossMerchProducts() SQL - " + sql);
	      }
	      // Placeholder order in the delete is the IN list first and then the class columns, so
	      // the spec keys must be bound before classValues.
	      Vector deleteValues = new Vector(specKeys);
	      deleteValues.addAll(classValues);
	      executeBound(c, sql, deleteValues);
	      

	      // Copies the products' rows from lv10mast with xmflag 0, keeping their current class
	      // columns for now.
	      sql = "insert into maxdata.xlv10mast ";
	      sql = sql + "(last_update,lv10cat_id,width,height,depth,lv10mast_id,name,upc,lv1cmast_id,lv2ctree_id,lv3ctree_id,lv4ctree_id,lv5ctree_id,lv6ctree_id,lv7ctree_id,lv8ctree_id,lv9ctree_id,xmflag)";
	      sql = sql + " select ";
	      sql = sql + "last_update,lv10cat_id,width,height,depth,lv10mast_id,name,upc,lv1cmast_id,lv2ctree_id,lv3ctree_id,lv4ctree_id,lv5ctree_id,lv6ctree_id,lv7ctree_id,lv8ctree_id,lv9ctree_id,0 ";
	      sql = sql + " from maxdata.lv10mast ";
	      sql = sql + " where lv10mast_id IN " + specInc;
	      if (JDBCManagerUtils.getJDBCDebug()) {
	        ServerCore.getServerLog().addDebugNote("addCrossMerchProducts() SQL - " + sql);
	      }
	      executeBound(c, sql, specKeys);
	      

	      // Only rows with xmflag other than 1, which are the ones just inserted, are moved to the
	      // target class. Rows already marked 1 for other classes keep their class.
	      sql = "update maxdata.xlv10mast set " + classSet + ",xmflag=1 ";
	      sql = sql + " where lv10mast_id IN " + specInc + " and xmflag <> 1";
	      if (JDBCManagerUtils.getJDBCDebug()) {
	        ServerCore.getServerLog().addDebugNote("addCrossMerchProducts() SQL - " + sql);
	      }
	      // In the update the SET columns come before the IN list, so classValues are bound first
	      // here, the reverse of the delete.
	      Vector updateValues = new Vector(classValues);
	      updateValues.addAll(specKeys);
	      executeBound(c, sql, updateValues);
	      

	      // Runs only after all three statements succeed.
	      validateDependentSequenceTemplates(merchClass);
	      

	      Properties parms = new Properties();
	      parms.put("merchandise", merchClass);
	      // The "crossUpdate" notification is sent last, once the data and dependent templates are
	      // in place.
	      m_wrapper.fireServerNotification("crossUpdate", parms);
	    } catch (Exception e) {
	      // Every failure, including the level check above, reaches the caller as a
	      // RemoteException that carries only the original message.
	      throw new RemoteException(e.getMessage());
	    } finally {
	      try {
	        if (stmt != null) {
	          stmt.close();
	        }
	      }
	      catch (Exception ignore) {}
	      

	      JDBCManagerUtils.closeConnection(c);
	    }
	  }
	  
	  /**
	   * Lists the cross-merchandised products filed under merchClass's own level and returns them
	   * as objects.
	   */
	  public Vector getCrossMerchProducts(RSMProductClass merchClass)
	    throws RemoteException
	  {
	    Vector monikers = new Vector();
	    
	    Connection c = null;
	    PreparedStatement stmt = null;
	    java.sql.ResultSet rs = null;
	    try {
	      c = JDBCManagerUtils.getConnection();
	      String whereClause = "";
	      
	      switch (merchClass.getType()) {
	      case RSMConstants.GMA: 
	        whereClause = "a.lv1cmast_id=?";
	        
	        break;
	      case RSMConstants.DIVISION: 
	        whereClause = "a.lv2ctree_id=?";
	        
	        break;
	      case RSMConstants.SUBDIVISION: 
	        whereClause = "a.lv3ctree_id=?";
	        
	        break;
	      case RSMConstants.CATEGORY: 
	        whereClause = "a.lv4ctree_id=?";
	        
	        break;
	      case RSMConstants.SUBCATEGORY1: 
	        whereClause = "a.lv5ctree_id=?";
	        
	        break;
	      case RSMConstants.SUBCATEGORY2: 
	        whereClause = "a.lv6ctree_id=?";
	        
	        break;
	      case RSMConstants.SUBCATEGORY3: 
	        whereClause = "a.lv7ctree_id=?";
	        
	        break;
	      case RSMConstants.SUBCATEGORY4: 
	        whereClause = "a.lv8ctree_id=?";
	        
	        break;
	      case RSMConstants.SUBCATEGORY5: 
	        whereClause = "a.lv9ctree_id=?";
	      }
	      String merchId = null;
	      // The id is looked up and bound only for types 15 to 23, the only types that set a where
	      // clause.
	      if (whereClause.length() > 0) {
	        merchId = JDBCManagerUtils.getMonikerId(merchClass.getMoniker());
	      }
	      String sql = "select a.lv10mast_id,lv10merch_id from maxdata.xlv10mast a,maxdata.lv10merch b ";
	      sql = sql + " where a.lv10mast_id=b.lv10mast_id and " + whereClause;
	      if (JDBCManagerUtils.getJDBCDebug()) {
	        ServerCore.getServerLog().addDebugNote("getCrossMerchProducts() SQL - " + sql);
	      }
	      stmt = c.prepareStatement(sql);
	      if (merchId != null) {
	        stmt.setString(1, merchId);
	      }
	      rs = stmt.executeQuery();
	      while (rs.next())
	      {
	        String part1 = rs.getString(1);
	        String part2 = rs.getString(2);
	        // Each moniker uses type 12 and is built from the lv10mast_id and lv10merch_id of the
	        // joined row.
	        String moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT_SPEC, part1, part2);
	        monikers.add(moniker);
	      }
	      

	    }
	    catch (Exception e)
	    {

	      throw new RemoteException(e.getMessage());
	    } finally {
	      try {
	        if (rs != null) {
	          rs.close();
	        }
	        if (stmt != null) {
	          stmt.close();
	        }
	      } catch (Exception ignore) {}
	      JDBCManagerUtils.closeConnection(c);
	    }
	    // An empty result is returned directly, so getObjects is called only when there is at
	    // least one moniker.
	    if (monikers.size() == 0) {
	      return monikers;
	    }
	    return getObjects(monikers).getAllObjects();
	  }
    /**
     * Deletes the cross-merchandise links between the given product specs and a merchandise class.
     * The class must sit at the lowest merchandise level. After the delete, dependent sequence
     * templates are checked and a "crossUpdate" notification is fired.
     */
    public void removeCrossMerchProducts(Vector specs,RSMProductClass merchClass) throws RemoteException {
        Connection c=null;
        PreparedStatement stmt=null;
        try {

            c = JDBCManagerUtils.getConnection();

            RSMTypeMap map = RSMUtils.getTypeMap();

            int lowestLevel=map.getLowestMerchType();

            // Later steps fill every level column from 15 up to the lowest level. Only a class at
            // that lowest level supplies an id for each of those columns.
            if (merchClass.getType()!=lowestLevel) {
                throw new RemoteException(m_bundle.getString("LowestRequired.txt"));
            }

            // Spec keys are used as both key and value, so a spec that appears more than once
            // binds only one placeholder.
            Hashtable ht = new Hashtable();
            for (int i=0;i<specs.size();i++) {
                RSMProductSpec spec=(RSMProductSpec)specs.get(i);
                ht.put(spec.getKey()+"",spec.getKey()+"");
            }

            String specInc="(";
            Vector specParams = new Vector();
            // Hashtable key order is arbitrary. This is harmless because each placeholder and its
            // parameter are added in the same pass.
            Enumeration e = ht.keys();

            boolean first=true;
            while(e.hasMoreElements()) {
                // The first flag puts commas only between placeholders. For example, two distinct
                // keys give "(?,?)".
                if (!first) specInc+=",";
                first=false;
                String key = e.nextElement().toString();
                specInc+="?";
                specParams.add(key);
            }
            specInc+=")";

            String lv1cmast_id="";
            String lv2ctree_id="";
            String lv3ctree_id="";
            String lv4ctree_id="";
            String lv5ctree_id="";
            String lv6ctree_id="";
            String lv7ctree_id="";
            String lv8ctree_id="";
            String lv9ctree_id="";

            // Merchandise types 15 (GMA) through 23 (sub-category 5) map to hierarchy levels 1 to 9
            switch (merchClass.getType()) {
                case RSMConstants.GMA:
                    RSMGMA gma=(RSMGMA)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(gma.getMoniker());
                    break;
                case RSMConstants.DIVISION:
                    RSMDivision division=(RSMDivision)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(division.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(division.getMoniker());
                    break;
                case RSMConstants.SUBDIVISION:
                    RSMSubDivision subdiv=(RSMSubDivision)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(subdiv.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(subdiv.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(subdiv.getMoniker());
                    break;
                case RSMConstants.CATEGORY:
                    RSMCategory cat=(RSMCategory)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(cat.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(cat.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(cat.getSubDivisionMoniker());
                    lv4ctree_id=JDBCManagerUtils.getMonikerId(cat.getMoniker());
                    break;
                case RSMConstants.SUBCATEGORY1:
                    RSMSubCategory1 subcat1=(RSMSubCategory1)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(subcat1.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(subcat1.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(subcat1.getSubDivisionMoniker());
                    lv4ctree_id=JDBCManagerUtils.getMonikerId(subcat1.getCategoryMoniker());
                    lv5ctree_id=JDBCManagerUtils.getMonikerId(subcat1.getMoniker());
                    break;
                case RSMConstants.SUBCATEGORY2:
                    RSMSubCategory2 subcat2=(RSMSubCategory2)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(subcat2.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(subcat2.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(subcat2.getSubDivisionMoniker());
                    lv4ctree_id=JDBCManagerUtils.getMonikerId(subcat2.getCategoryMoniker());
                    lv5ctree_id=JDBCManagerUtils.getMonikerId(subcat2.getSubCategory1Moniker());
                    lv6ctree_id=JDBCManagerUtils.getMonikerId(subcat2.getMoniker());
                    break;
                case RSMConstants.SUBCATEGORY3:
                    RSMSubCategory3 subcat3=(RSMSubCategory3)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(subcat3.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(subcat3.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(subcat3.getSubDivisionMoniker());
                    lv4ctree_id=JDBCManagerUtils.getMonikerId(subcat3.getCategoryMoniker());
                    lv5ctree_id=JDBCManagerUtils.getMonikerId(subcat3.getSubCategory1Moniker());
                    lv6ctree_id=JDBCManagerUtils.getMonikerId(subcat3.getSubCategory2Moniker());
                    lv7ctree_id=JDBCManagerUtils.getMonikerId(subcat3.getMoniker());
                    break;
                case RSMConstants.SUBCATEGORY4:
                    RSMSubCategory4 subcat4=(RSMSubCategory4)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(subcat4.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getSubDivisionMoniker());
                    lv4ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getCategoryMoniker());
                    lv5ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getSubCategory1Moniker());
                    lv6ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getSubCategory2Moniker());
                    lv7ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getSubCategory3Moniker());
                    lv8ctree_id=JDBCManagerUtils.getMonikerId(subcat4.getMoniker());
                    break;
                case RSMConstants.SUBCATEGORY5:
                    RSMSubCategory5 subcat5=(RSMSubCategory5)merchClass;
                    lv1cmast_id=JDBCManagerUtils.getMonikerId(subcat5.getGMAMoniker());
                    lv2ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getDivisionMoniker());
                    lv3ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getSubDivisionMoniker());
                    lv4ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getCategoryMoniker());
                    lv5ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getSubCategory1Moniker());
                    lv6ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getSubCategory2Moniker());
                    lv7ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getSubCategory3Moniker());
                    lv8ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getSubCategory4Moniker());
                    lv9ctree_id=JDBCManagerUtils.getMonikerId(subcat5.getMoniker());
                    break;
            }

            // Because merchClass is at the lowest level, the loop below reads only level ids that
            // the switch above has set.
            String classVars="(";
            String classEquals="";
            String classInc="(";
            Vector classParams = new Vector();
            for(int i=15;i<=lowestLevel;i++) {
                switch (i) {
                    case RSMConstants.GMA:
                        classVars+="lv1cmast_id";
                        classEquals+="lv1cmast_id=?";
                        classParams.add(lv1cmast_id);
                        classInc+=lv1cmast_id;
                        break;
                    case RSMConstants.DIVISION:
                        classVars+="lv2ctree_id";
                        classEquals+="lv2ctree_id=?";
                        classParams.add(lv2ctree_id);
                        classInc+=lv2ctree_id;
                        break;
                    case RSMConstants.SUBDIVISION:
                        classVars+="lv3ctree_id";
                        classEquals+="lv3ctree_id=?";
                        classParams.add(lv3ctree_id);
                        classInc+=lv3ctree_id;
                        break;
                    case RSMConstants.CATEGORY:
                        classVars+="lv4ctree_id";
                        classEquals+="lv4ctree_id=?";
                        classParams.add(lv4ctree_id);
                        classInc+=lv4ctree_id;
                        break;
                    case RSMConstants.SUBCATEGORY1:
                        classVars+="lv5ctree_id";
                        classEquals+="lv5ctree_id=?";
                        classParams.add(lv5ctree_id);
                        classInc+=lv5ctree_id;
                        break;
                    case RSMConstants.SUBCATEGORY2:
                        classVars+="lv6ctree_id";
                        classEquals+="lv6ctree_id=?";
                        classParams.add(lv6ctree_id);
                        classInc+=lv6ctree_id;
                        break;
                    case RSMConstants.SUBCATEGORY3:
                        classVars+="lv7ctree_id";
                        classEquals+="lv7ctree_id=?";
                        classParams.add(lv7ctree_id);
                        classInc+=lv7ctree_id;
                        break;
                    case RSMConstants.SUBCATEGORY4:
                        classVars+="lv8ctree_id";
                        classEquals+="lv8ctree_id=?";
                        classParams.add(lv8ctree_id);
                        classInc+=lv8ctree_id;
                        break;
                    case RSMConstants.SUBCATEGORY5:
                        classVars+="lv9ctree_id";
                        classEquals+="lv9ctree_id=?";
                        classParams.add(lv9ctree_id);
                        classInc+=lv9ctree_id;
                        break;
                }
                // Separators go after every level except the last. For example, a lowest level of
                // 17 gives "lv1cmast_id=? and lv2ctree_id=? and lv3ctree_id=?".
                if (i!=lowestLevel) {
                    classVars+=",";
                    classEquals+=" and ";
                    classInc+=",";
                }
            }
            classVars+=")";
            classInc+=")";

            // The delete removes only rows that match one of the specs and also the full level
            // path of merchClass. Rows under the same specs but in other classes are kept.
            String sql="delete from maxdata.xlv10mast where ";
            sql = sql+"lv10mast_id in "+specInc+" and ";
            sql = sql+classEquals;

            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote("removeCrossMerchProducts() SQL - "+sql);

            stmt=c.prepareStatement(sql);
            // Parameters must follow placeholder order: the spec keys of the IN list first, then
            // one id per level. For example, with 2 specs and a lowest level of 18, the specs bind
            // indexes 1 and 2, and the level ids bind 3 to 6.
            int paramIndex=1;
            for (int i=0;i<specParams.size();i++)
                stmt.setString(paramIndex++,(String)specParams.get(i));
            for (int i=0;i<classParams.size();i++)
                stmt.setString(paramIndex++,(String)classParams.get(i));

            stmt.execute();

            // This runs only after the delete has executed, so the check sees the links that
            // remain.
            validateDependentSequenceTemplates(merchClass);

            Properties parms = new Properties();
            parms.put("merchandise",merchClass);
            m_wrapper.fireServerNotification("crossUpdate",parms);

        }
        catch (Exception e) {
            // Every failure reaches the remote caller as a RemoteException that carries only the
            // message, including the LowestRequired rejection raised above.
            throw new RemoteException(e.getMessage());
        }
        finally {
            // A failure while closing the statement is ignored so that the connection is still
            // closed.
            try {
                if (stmt!=null)
                    stmt.close();
            }
            catch (Exception f) {}
            JDBCManagerUtils.closeConnection(c);
        }
    }
    /**
     * Returns the merchandise classes at the lowest level that the product is cross-linked to, one
     * for each matching row.
     */
    public Vector getProductCrossMerches(RSMProductSpec product) throws RemoteException {
        Vector monikers = new Vector();

        Connection c=null;
        PreparedStatement stmt=null;
        ResultSet rs=null;
        try {

            c = JDBCManagerUtils.getConnection();

            String selectVar="";

            RSMTypeMap map = RSMUtils.getTypeMap();

            int lowestLevel=map.getLowestMerchType();

            // The lowest level decides which column holds the linked class id. The monikers are
            // built for that same level further down.
            switch (lowestLevel) {
                case RSMConstants.GMA:
                    selectVar="lv1cmast_id";
                    break;
                case RSMConstants.DIVISION:
                    selectVar="lv2ctree_id";
                    break;
                case RSMConstants.SUBDIVISION:
                    selectVar="lv3ctree_id";
                    break;
                case RSMConstants.CATEGORY:
                    selectVar="lv4ctree_id";
                    break;
                case RSMConstants.SUBCATEGORY1:
                    selectVar="lv5ctree_id";
                    break;
                case RSMConstants.SUBCATEGORY2:
                    selectVar="lv6ctree_id";
                    break;
                case RSMConstants.SUBCATEGORY3:
                    selectVar="lv7ctree_id";
                    break;
                case RSMConstants.SUBCATEGORY4:
                    selectVar="lv8ctree_id";
                    break;
                case RSMConstants.SUBCATEGORY5:
                    selectVar="lv9ctree_id";
                    break;
            }

            String sql = "select "+selectVar+" from maxdata.xlv10mast ";
            sql+=" where lv10mast_id=?";

            if (JDBCManagerUtils.getJDBCDebug())
                ServerCore.getServerLog().addDebugNote("getProductCrossMerches() SQL - "+sql);

            stmt=c.prepareStatement(sql);
            stmt.setString(1,product.getKey()+"");
            rs=stmt.executeQuery();
            while (rs.next()) {
                String part1=rs.getString(1);
                // Each row holds only the id at the lowest level. makeMoniker combines it with
                // that level to form a moniker that getObjects can resolve.
                String moniker = JDBCManagerUtils.makeMoniker(lowestLevel,part1);
                monikers.add(moniker);
            }
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
        finally {
            try {
                if (rs!=null)
                    rs.close();
                if (stmt!=null)
                    stmt.close();
            }
            catch (Exception f) {}
            JDBCManagerUtils.closeConnection(c);
        }
        // With no links, the empty vector is returned and getObjects is not called.
        if (monikers.size()==0) return monikers;
        return getObjects(monikers).getAllObjects();
    }
    /**
     * Throws for the first product whose own hierarchy moniker, at the level of merchClass,
     * matches merchClass without regard to case. Such a product already belongs to that class as
     * its primary class. Products before it in the vector have passed the check; the ones after it
     * are not checked.
     */
    private void validateXProducts(Vector products,RSMProductClass merchClass) throws RemoteException {
        for (int i=0;i<products.size();i++) {
            RSMProductSpec ps=(RSMProductSpec)products.get(i);

            boolean exception=false;

            // The type of merchClass decides which level of the product's own hierarchy it is
            // compared with. A type outside 15 to 23 matches nothing and never throws.
            switch (merchClass.getType()) {
                case RSMConstants.GMA:
                    if (ps.getGMAMoniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case RSMConstants.DIVISION:
                    if (ps.getDivisionMoniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case RSMConstants.SUBDIVISION:
                    if (ps.getSubDivisionMoniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case RSMConstants.CATEGORY:
                    if (ps.getCategoryMoniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case RSMConstants.SUBCATEGORY1:
                    if (ps.getSubCategory1Moniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case RSMConstants.SUBCATEGORY2:
                    if (ps.getSubCategory2Moniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case RSMConstants.SUBCATEGORY3:
                    if (ps.getSubCategory3Moniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case RSMConstants.SUBCATEGORY4:
                    if (ps.getSubCategory4Moniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
                case RSMConstants.SUBCATEGORY5:
                    if (ps.getSubCategory5Moniker().equalsIgnoreCase(merchClass.getMoniker()))
                        exception=true;
                    break;
            }
            if (exception)
                throw new RemoteException(RSMUtils.formatMessage("AlreadyPrimary.fmt.txt",ps.toString(),merchClass.toString()));
        }
    }

    /**
     * Re-validates every display category template stored at the lowest optimizer level of the
     * ancestry of merchClass. Failures of single templates are ignored, so one bad template does
     * not stop the others being checked.
     */
    private void validateDependentSequenceTemplates(RSMProductClass merchClass) throws RemoteException
    {

    	// The lowest optimizer level uses the same type codes, 15 to 23, as merchClass.getType().
    	int lowestOptLevel = OptimizerUtils.getLowestOptimizerLevel();
    	// If lowestOptLevel falls outside 15 to 23, the query below runs with merch_id=-1 and
    	// merch_level=-1.
    	String key = "-1";
    	int level = -1;

    	String lv1cmast_id = "";
    	String lv2ctree_id = "";
    	String lv3ctree_id = "";
    	String lv4ctree_id = "";
    	String lv5ctree_id = "";
    	String lv6ctree_id = "";
    	String lv7ctree_id = "";
    	String lv8ctree_id = "";
    	String lv9ctree_id = "";

    	// Fills the ids of merchClass and all its ancestors, level 1 down to its own level. Levels
    	// deeper than merchClass keep their initial value, as does every level when the type is
    	// outside 15 to 23.
    	switch(merchClass.getType()) {
    	    case RSMConstants.GMA:
    		RSMGMA gma = (RSMGMA)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(gma.getMoniker());
    		break;
    	    case RSMConstants.DIVISION:
    		RSMDivision division = (RSMDivision)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(division.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(division.getMoniker());
    		break;
    	    case RSMConstants.SUBDIVISION:
    		RSMSubDivision subdiv = (RSMSubDivision)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(subdiv.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(subdiv.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(subdiv.getMoniker());
    		break;
    	    case RSMConstants.CATEGORY:
    		RSMCategory cat = (RSMCategory)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(cat.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(cat.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(cat.getSubDivisionMoniker());
    		lv4ctree_id = JDBCManagerUtils.getMonikerId(cat.getMoniker());
    		break;
    	    case RSMConstants.SUBCATEGORY1:
    		RSMSubCategory1 subcat1 = (RSMSubCategory1)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat1.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getSubDivisionMoniker());
    		lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getCategoryMoniker());
    		lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat1.getMoniker());
    		break;
    	    case RSMConstants.SUBCATEGORY2:
    		RSMSubCategory2 subcat2 = (RSMSubCategory2)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat2.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getSubDivisionMoniker());
    		lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getCategoryMoniker());
    		lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getSubCategory1Moniker());
    		lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat2.getMoniker());
    		break;
    	    case RSMConstants.SUBCATEGORY3:
    		RSMSubCategory3 subcat3 = (RSMSubCategory3)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat3.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getSubDivisionMoniker());
    		lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getCategoryMoniker());
    		lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getSubCategory1Moniker());
    		lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getSubCategory2Moniker());
    		lv7ctree_id = JDBCManagerUtils.getMonikerId(subcat3.getMoniker());
    		break;
    	    case RSMConstants.SUBCATEGORY4:
    		RSMSubCategory4 subcat4 = (RSMSubCategory4)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat4.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubDivisionMoniker());
    		lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getCategoryMoniker());
    		lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubCategory1Moniker());
    		lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubCategory2Moniker());
    		lv7ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getSubCategory3Moniker());
    		lv8ctree_id = JDBCManagerUtils.getMonikerId(subcat4.getMoniker());
    		break;
    	    case RSMConstants.SUBCATEGORY5:
    		RSMSubCategory5 subcat5 = (RSMSubCategory5)merchClass;
    		lv1cmast_id = JDBCManagerUtils.getMonikerId(subcat5.getGMAMoniker());
    		lv2ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getDivisionMoniker());
    		lv3ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubDivisionMoniker());
    		lv4ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getCategoryMoniker());
    		lv5ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory1Moniker());
    		lv6ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory2Moniker());
    		lv7ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory3Moniker());
    		lv8ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getSubCategory4Moniker());
    		lv9ctree_id = JDBCManagerUtils.getMonikerId(subcat5.getMoniker());
    		break;
    	    default:
    		break;
    	}

    	// Maps a type code to a one-based level, level = code - 14, and picks the id at that
    	// level. For example, code 18 gives level 4 and key lv4ctree_id.
    	switch(lowestOptLevel) {
    	    case RSMConstants.GMA:
    		key   =  lv1cmast_id;
    		level =  1;
    		break;
    	    case RSMConstants.DIVISION:
    		key   =  lv2ctree_id;
    		level =  2;
    		break;
    	    case RSMConstants.SUBDIVISION:
    		key   =  lv3ctree_id;
    		level =  3;
    		break;
    	    case RSMConstants.CATEGORY:
    		key   =  lv4ctree_id;
    		level =  4;
    		break;
    	    case RSMConstants.SUBCATEGORY1:
    		key   =  lv5ctree_id;
    		level =  5;
    		break;
    	    case RSMConstants.SUBCATEGORY2:
    		key   =  lv6ctree_id;
    		level =  6;
    		break;
    	    case RSMConstants.SUBCATEGORY3:
    		key   =  lv7ctree_id;
    		level =  7;
    		break;
    	    case RSMConstants.SUBCATEGORY4:
    		key   =  lv8ctree_id;
    		level =  8;
    		break;
    	    case RSMConstants.SUBCATEGORY5:
    		key   =  lv9ctree_id;
    		level =  9;
    		break;
    	    default:
    		break;
    	    }

    	// The key is inserted as it stands, with no quoting.
    	String metaSQL = "@display_category_template.merch_id=" + key + " and @display_category_template.merch_level=" + level;

    	Vector templates = getObjects(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, metaSQL, "");

    	for (int i = 0; i < templates.size(); i++) {
            try {
                RSMDisplayCategoryTemplate dct = (RSMDisplayCategoryTemplate)templates.get(i);
                validateDisplayCategoryTemplate(dct.getMoniker());
            } catch (Exception ignore) {
            }
    	}
    }

    /**
     * Loads the package with its whole tree: levels, then views, then panes. Each child list is
     * copied into an ArrayList before it is set on the parent.
     */
    public RSMDistributionPackage getDistributionPackage(String moniker) throws RemoteException
    {
        RSMDistributionPackage dp = (RSMDistributionPackage)getObject(moniker);
        
        Vector dls = getChildObjects(dp);
        dp.setDistributionLevels(new ArrayList<>(dls));

        for (int i = 0 ; i < dls.size() ; i++)
        {
            RSMDistributionLevel dl = (RSMDistributionLevel)dls.get(i);
            Vector dvs = getChildObjects(dl);
            dl.setDistributionViews(new ArrayList<>(dvs));

            for (int j = 0 ; j < dvs.size() ; j++)
            {
                RSMDistributionView dv = (RSMDistributionView)dvs.get(j);
                Vector dps = getChildObjects(dv);
                dv.setDistributionPanes(new ArrayList<>(dps));
            }
        }
        return dp;
    }

    /**
     * Returns two maps. The first maps a product moniker to a color, and the second maps a
     * property value to a color. Products lacking the property get no entry.
     */
    public Map[] highlightByCategory(RSMObjectProperty objProp, int sumMethod, RSMPlanogram pog) throws RemoteException {
        List productList = getPOGProducts(pog, 1);
        String metavar = objProp.getMetaVariable();
        HashMap colorMap = new HashMap();
        HashMap highlightColors = new HashMap();

        String v = null;
        double value = 0;
        // The palette is created for each call, so colors are only consistent within one result.
        AutoPallet pallet = new AutoPallet();
        String color = null;
        Iterator iter = productList.iterator();
        while (iter.hasNext()) {
            RSMProduct p = (RSMProduct)iter.next();
            v = p.getProperty(metavar, null);
            if (v != null) { // check against product data values
                // When objProp carries a value mapping, the raw product value is replaced by its
                // mapped value. All unmapped values share the key "" and so share one color.
                if (objProp.getValues() != null && objProp.getValues().size()>0) {
                    v = (String)objProp.getValues().get(v);
                    if (v == null) { // no mapped value matches the product data
                        v = "";
                    }
                }
                color = (String)highlightColors.get(v);
                // The first product showing a value fixes that value's color, so colors follow the
                // order of productList.
                if (color == null) {
                    color= ""+pallet.getNextColor();
                    highlightColors.put(v, color);
                }
                colorMap.put(p.getMoniker(), color);
            }
        }
        Map[] result = new Map[]{colorMap, highlightColors};
        return result;
    }

    public Object[] highlightByNumeric(RSMObjectProperty objProp, int sumMethod, RSMPlanogram pog) throws RemoteException {
        Object[] result = PrintUtils.highlightByNumeric(this, objProp, sumMethod, pog);
        return result;
    }

    /**
     * Saves the package and, recursively, its levels, views and panes. When create is true, every
     * descendant is written as new whatever its modified_status says.
     */
    public RSMDistributionPackage saveDistributionPackage(RSMDistributionPackage dp, boolean create) throws RemoteException
    {
        boolean update = false;

        // if create was already set to true, ignore the modified_status attribute
        // create takes precedence over update
        if (create)
        {
            update = false;
        }
        // if the distribution package was just created, set the create flag to true
        else if (dp.getProperty("modified_status", "not_loaded").equalsIgnoreCase("just_created"))
        {
            create = true;
        }
        // if the distribution package was freshly loaded and modified, do not set the create flag
        // but set update flag to true
        else if (dp.getProperty("modified_status", "not_loaded").equalsIgnoreCase("loaded_modified"))
        {
            update = true;
        }

        RSMStatusObject status = null;
        if (create)
        {
            status = writeRSMObject(dp);
        }
        else if (update)
        {
            status = updateRSMObject(dp);
        }

        // status object can be null. this is a legal state of events
        if (status != null && status.getStatus() != true)
            throw new RemoteException(m_bundle.getString("ErrorSavingPrintTemplate.txt"));

        // The moniker is read after the write so that the children are linked to the package as it
        // stands once saved.
        String dpMoniker = dp.getMoniker();
        ArrayList distrLevels = dp.getDistributionLevels();
        for (int i = 0 ; i < distrLevels.size() ; i++)
        {
            RSMDistributionLevel dl = (RSMDistributionLevel)distrLevels.get(i);
            dl.setDistrPkgMoniker(dpMoniker);

            // The create flag passes down as it is after the check above, so "just_created" on the
            // package forces creation of every descendant.
            saveDistributionLevel(dl, create);
        }

        // Deletions run after the remaining levels have been saved. A failure while saving leaves
        // the deletions undone.
        ArrayList deletedLevels = dp.getDeletedDistrLevels();
        for (int i = 0 ; i < deletedLevels.size() ; i++)
        {
            String dlMoniker = (String)deletedLevels.get(i);
            
            deleteByMoniker(dlMoniker);
        }

        // The tree is re-read from storage so the caller gets stored state, not the objects passed
        // in.
        return getDistributionPackage(dpMoniker);
    }

    /**
     * Same create/update rule as saveDistributionPackage, applied to one level and its views.
     */
    private RSMDistributionLevel saveDistributionLevel(RSMDistributionLevel dl, boolean create) throws RemoteException
    {
        boolean update = false;

        // if create was already set to true, ignore the modified_status attribute
        // create takes precedence over update
        if (create)
        {
            update = false;
        }
        // if the distribution level was just created, set the create flag to true
        else if (dl.getProperty("modified_status", "not_loaded").equalsIgnoreCase("just_created"))
        {
            create = true;
        }
        // if the distribution level was freshly loaded and modified, do not set the create flag
        // but set update flag to true
        else if (dl.getProperty("modified_status", "not_loaded").equalsIgnoreCase("loaded_modified"))
        {
            update = true;
        }

        RSMStatusObject status = null;
        if (create)
        {
            status = writeRSMObject(dl);
        }
        else if (update)
        {
            status = updateRSMObject(dl);
        }

        // status object can be null. this is a legal state of events
        if (status != null && status.getStatus() != true)
            throw new RemoteException(m_bundle.getString("ErrorSavingPrintLevel.txt"));
        
        String dlMoniker = dl.getMoniker();
        ArrayList distrViews = dl.getDistributionViews();
        for (int i = 0 ; i < distrViews.size() ; i++)
        {
            RSMDistributionView dv = (RSMDistributionView)distrViews.get(i);
            // The level carries the package moniker set by saveDistributionPackage, so this level
            // must be saved through that method for views to get it.
            dv.setDistrPkgMoniker(dl.getDistrPkgMoniker());
            dv.setDistrLvlMoniker(dlMoniker);

            saveDistributionView(dv, create);
        }

        ArrayList deletedViews = dl.getDeletedDistrViews();
        for (int i = 0 ; i < deletedViews.size() ; i++)
        {
            String dvMoniker = (String)deletedViews.get(i);
            
            deleteByMoniker(dvMoniker);
        }

        return (RSMDistributionLevel)getObject(dlMoniker);
    }

    /**
     * Same create/update rule, applied to one view and its panes.
     */
    private RSMDistributionView saveDistributionView(RSMDistributionView dv, boolean create) throws RemoteException
    {
        boolean update = false;

        // if create was already set to true, ignore the modified_status attribute
        // create takes precedence over update
        if (create)
        {
            update = false;
        }
        // if the distribution view was just created, set the create flag to true
        else if (dv.getProperty("modified_status", "not_loaded").equalsIgnoreCase("just_created"))
        {
            create = true;
        }
        // if the distribution view was freshly loaded and modified, do not set the create flag
        // but set update flag to true
        else if (dv.getProperty("modified_status", "not_loaded").equalsIgnoreCase("loaded_modified"))
        {
            update = true;
        }

        RSMStatusObject status = null;
        if (create)
        {
            status = writeRSMObject(dv);
        }
        else if (update)
        {
            status = updateRSMObject(dv);
        }

        // status object can be null. this is a legal state of events
        if (status != null && status.getStatus() != true)
            throw new RemoteException(m_bundle.getString("ErrorSavingPrintView.txt"));

        String dvMoniker = dv.getMoniker();
        ArrayList distrPanes = dv.getDistributionPanes();
        for (int i = 0 ; i < distrPanes.size() ; i++)
        {
            RSMDistributionPane dn = (RSMDistributionPane)distrPanes.get(i);
            // The pane takes all three ancestor monikers from the view, which were set by
            // saveDistributionLevel.
            dn.setDistrPkgMoniker(dv.getDistrPkgMoniker());
            dn.setDistrLvlMoniker(dv.getDistrLvlMoniker());
            dn.setDistrViewMoniker(dvMoniker);

            saveDistributionPane(dn, create);
        }

        ArrayList deletedPanes = dv.getDeletedDistrPanes();
        for (int i = 0 ; i < deletedPanes.size() ; i++)
        {
            String dnMoniker = (String)deletedPanes.get(i);
            
            deleteByMoniker(dnMoniker);
        }

        return (RSMDistributionView)getObject(dvMoniker);
    }        

    /**
     * Leaf of the save: a pane has no children and no deleted list to process.
     */
    private RSMDistributionPane saveDistributionPane(RSMDistributionPane dn, boolean create) throws RemoteException
    {
        boolean update = false;

        // if create was already set to true, ignore the modified_status attribute
        // create takes precedence over update
        if (create)
        {
            update = false;
        }
        // if the distribution pane was just created, set the create flag to true
        else if (dn.getProperty("modified_status", "not_loaded").equalsIgnoreCase("just_created"))
        {
            create = true;
        }
        // if the distribution pane was freshly loaded and modified, do not set the create flag
        // but set update flag to true
        else if (dn.getProperty("modified_status", "not_loaded").equalsIgnoreCase("loaded_modified"))
        {
            update = true;
        }

        RSMStatusObject status = null;
        if (create)
        {
            status = writeRSMObject(dn);
        }
        else if (update)
        {
            status = updateRSMObject(dn);
        }

        // status object can be null. this is a legal state of events
        if (status != null && status.getStatus() != true)
            throw new RemoteException(m_bundle.getString("ErrorSavingPrintPane.txt"));

        String dnMoniker = dn.getMoniker();
 
        return (RSMDistributionPane)getObject(dnMoniker);
    }

    public RSMDistributionPackage duplicateDistributionPackage(String moniker, String name, String description)
      throws RemoteException {

        // Users with an auth level below 3 may not duplicate packages.
        if (m_wrapper.getUserContext().getAuthLevel() < 3)
            throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));

        return getPersistenceManager().duplicateDistributionPackage(moniker, name, description);
    }

  public Vector sendPublishEmail(Vector recipients, String subject, String text,
                                 String reportURL)
      throws RemoteException
  {
    // Collected error messages; empty when every mail was sent.
    Vector exceptions = new Vector( );

    String htmlPath = RSMUtils.joinPath( RSMUtils.getConfigDir().
                                         getAbsolutePath(),
                                         "publish_message.html");
    // A local of its own: msg_html keeps message.html for sendEmailAlert.
    String publish_html = null;

    try
    {
     java.io.FileInputStream is = new java.io.FileInputStream(htmlPath);
     publish_html = RSMUtils.getStreamString(is, "UTF-8");
    }
    catch(Exception nfe)
    {
      exceptions.add( nfe.getMessage( ) );
      return exceptions;
    }

    if(publish_html == null)
    {
      exceptions.add( "No publish_message.html template found." );
      return exceptions;
    }

    Vector vRecipients = new Vector( );

    try
    {
      if (recipients == null || recipients.size( ) == 0)
      {
        exceptions.add( "No recipients exist for this e-mail " +
                        " \"" + subject + "\"" );
        return exceptions;
      }
      //Prune list to persons who have email addresses.
      for(int i=0;i<recipients.size();i++)
      {
        RSMUserContext u = (RSMUserContext)recipients.get(i);
        if(u.getEmailAddress().length() > 0 )
        {
          vRecipients.add(u);
        }
      }

      if(vRecipients.size( ) == 0)
      {
        exceptions.add( "No recipients have e-mail addresses defined.");
        return exceptions;
      }

      // Get mail info from system properties.
      String emailServer = System.getProperty( "rsm.email.smtp.server",
                                               "mailhost" );
      String emailServerPort = System.getProperty( "rsm.email.smtp.port",
                                                   "25" );
      String emailUser = System.getProperty( "rsm.email.smtp.user", null );
      String emailPass = System.getProperty(
          "rsm.email.smtp.server.password", null );

      Properties p = new Properties( );
      p.put( "mail.smtp.host", emailServer );
      p.put( "mail.smtp.port", emailServerPort );

      // Create an authenticator from the configured user and password.
      EmailAuthenticator auth = new EmailAuthenticator( emailUser, emailPass );
      Session mailSession = Session.getInstance( p, auth );

      String xml = "";
      String dlist = "";

      for (int i=0;i<vRecipients.size();i++)
      {
        RSMUserContext u = (RSMUserContext)vRecipients.get(i);
        dlist += ( "<a href=\"mailto:" + u.getEmailAddress() + "\">" +
          RSMUtils.HTMLEscape(u.getDisplayName()) + "</a>" );
        if(i!=vRecipients.size()-1)
        {
          dlist += ",";
        }
      }
      RSMSecurityManager smgr = ServerCore.getSecurityManager();

      for (int i = 0; i < recipients.size( ); i++)
      {
        InternetAddress to = null;
        MimeMessage msg = new MimeMessage( mailSession );
        RSMUserContext u = null;
        String a = "";
        try
        {
          u = (RSMUserContext)recipients.get( i );
          if (u.getEmailAddress( ).length( ) > 0)
          {
            a = u.getEmailAddress( );
            to = new InternetAddress( a + "(" + u.getFirstName( ) +
                " " + u.getLastName( ) + ")" );
            msg.addRecipient(Message.RecipientType.TO, to);

            // Set From address to email settings if supplied,
            // otherwise to generic value
            String fa = System.getProperty("rsm.email.smtp.sysfrom",
                                           m_bundle.
                                     getString( "AdminFrom.txt"));
            InternetAddress from = new InternetAddress(fa);
            try
            {
              InternetAddress replyTo = new InternetAddress(m_wrapper.
                  getUserContext().getEmailAddress());
              Address[] ary = new Address[1];
              ary[0] = replyTo;
              msg.setReplyTo(ary);
            }
            catch(Exception eatMe)
            {
              // The reply-to address is optional; log and keep sending.
              System.out.println("ERROR: "+eatMe.getMessage());
            }

            // Put the recipient's user id and password into the report URL.
            RSMUserContext uc = smgr.getUser(u.getUserKey());
            String customizedReportURL = reportURL.replaceAll("@usertoken",
                                                              u.getUserId());
            customizedReportURL = customizedReportURL.replaceAll("%7Bsas001%7DQHB3dG9rZW4=", uc.getPassword());

            String ct = publish_html;
            String newText = RSMUtils.HTMLEscape( Matcher.quoteReplacement(text));
            newText = newText.replaceAll("\n", "&lt;br&lt;aaa");
            ct = ct.replaceAll("@subject", RSMUtils.HTMLEscape( Matcher.quoteReplacement(text)) );
            ct = ct.replaceAll("@publishurl", customizedReportURL);
            ct = ct.replaceAll("@distribution", dlist);

            xml = "<Message>\n";
            xml += "<Subject>" + RSMUtils.escape(text) + "</Subject>\n";
            xml += "<ReplyTo>" + RSMUtils.escape(m_wrapper.getUserContext().getEmailAddress()) + "</ReplyTo>\n";
            xml += "<Distribution>" + dlist + "</Distribution>\n";
            xml +=   "<Server>" + RSMUtils.escape(ServerCore.m_host + ":" + ServerCore.m_port) + "</Server>\n";
            xml += "<Url>" + RSMUtils.escape(customizedReportURL) + "</Url>\n";
            xml += "</Message>";

            xml = RSMUtils.escape(xml);

            ct += "<!-- XMLSTART --\n";
            ct += xml;
            ct += "\n   XMLEND -->\n";

            from.setPersonal( from.getPersonal( ), "UTF-8" );
            msg.setFrom( from );
            msg.setSubject( subject, "UTF-8");
            msg.setContent( ct, "text/html;charset=UTF-8" );

            Transport.send(msg);
          }
        }
        catch (Exception e)
        {
          String str = RSMUtils.formatMessage("EmailSendFailed.fmt.txt",
                                              u.getFirstName(),
                                              u.getLastName(), a,
                                              e.getMessage());
          exceptions.add( str );
        }
      }
    }
    catch (Exception e)
    {
      exceptions.add( e.getMessage( ) );
    }
    return exceptions;
  }

  public double [] calculateFacingSize(RSMLocationObject child,
                                       final double[] minPts)
    throws RemoteException
  {
    double[] results = IndexUtils.calculateFacingSize(child, minPts);
    double[] facingSizeAndMin = new double[3];
    facingSizeAndMin[0] = results[0];
    facingSizeAndMin[1] = results[1];
    facingSizeAndMin[2] = results[2];
    minPts[0] = results[3];
    minPts[1] = results[4];
    minPts[2] = results[5];
    return results;
  }

  public Properties getNesting(RSMProduct product) throws RemoteException
  {
    return IndexUtils.getNesting(product);
  }
}
