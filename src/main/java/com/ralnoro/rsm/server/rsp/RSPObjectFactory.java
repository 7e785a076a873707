package com.ralnoro.rsm.server.rsp;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.server.RSMObjectFactory;
import com.ralnoro.rsm.server.objects.jdbc.AffinityGroupImpl;
import com.ralnoro.rsm.server.objects.jdbc.AffinitySubgroupImpl;
import com.ralnoro.rsm.server.objects.jdbc.AreaImpl;
import com.ralnoro.rsm.server.objects.jdbc.AreaMasterImpl;
import com.ralnoro.rsm.server.objects.jdbc.AssignmentImpl;
import com.ralnoro.rsm.server.objects.jdbc.AutoResultImpl;
import com.ralnoro.rsm.server.objects.jdbc.CategoryImpl;
import com.ralnoro.rsm.server.objects.jdbc.ClusterCriterionImpl;
import com.ralnoro.rsm.server.objects.jdbc.ClusterGroupImpl;
import com.ralnoro.rsm.server.objects.jdbc.ClusterSetImpl;
import com.ralnoro.rsm.server.objects.jdbc.CompanyImpl;
import com.ralnoro.rsm.server.objects.jdbc.DeptImpl;
import com.ralnoro.rsm.server.objects.jdbc.DeptMasterImpl;
import com.ralnoro.rsm.server.objects.jdbc.DisplayCategoryTemplateImpl;
import com.ralnoro.rsm.server.objects.jdbc.DistrictImpl;
import com.ralnoro.rsm.server.objects.jdbc.DivisionImpl;
import com.ralnoro.rsm.server.objects.jdbc.FixtureImpl;
import com.ralnoro.rsm.server.objects.jdbc.FixtureSpecImpl;
import com.ralnoro.rsm.server.objects.jdbc.GMAImpl;
import com.ralnoro.rsm.server.objects.jdbc.ObjectPropertyImpl;
import com.ralnoro.rsm.server.objects.jdbc.OverlayImpl;
import com.ralnoro.rsm.server.objects.jdbc.PlanogramGroupImpl;
import com.ralnoro.rsm.server.objects.jdbc.PlanogramImpl;
import com.ralnoro.rsm.server.objects.jdbc.PrintSegmentImpl;
import com.ralnoro.rsm.server.objects.jdbc.ProductImpl;
import com.ralnoro.rsm.server.objects.jdbc.ProductSpecImpl;
import com.ralnoro.rsm.server.objects.jdbc.RegionImpl;
import com.ralnoro.rsm.server.objects.jdbc.SectionImpl;
import com.ralnoro.rsm.server.objects.jdbc.SectionMasterImpl;
import com.ralnoro.rsm.server.objects.jdbc.SegmentSetImpl;
import com.ralnoro.rsm.server.objects.jdbc.StoreImpl;
import com.ralnoro.rsm.server.objects.jdbc.SubCategory1Impl;
import com.ralnoro.rsm.server.objects.jdbc.SubCategory2Impl;
import com.ralnoro.rsm.server.objects.jdbc.SubCategory3Impl;
import com.ralnoro.rsm.server.objects.jdbc.SubCategory4Impl;
import com.ralnoro.rsm.server.objects.jdbc.SubCategory5Impl;
import com.ralnoro.rsm.server.objects.jdbc.SubDivisionImpl;
import com.ralnoro.rsm.server.objects.jdbc.SubFixtureImpl;
import com.ralnoro.rsm.server.objects.jdbc.SubFixtureSpecImpl;

import java.rmi.RemoteException;

/**
   RSPObjectFactory

   The back end pulse point object factory. This is the object used by the servers to
   create object representations that will be used to transmit information about an
   individual object between the server and client. 
 */
public class RSPObjectFactory
    implements RSMObjectFactory
{

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods

    /**
       removeRSMObject

       This method is used to remove an RSMObject and its related data from the back
       end database. This factory does nothing here.

       @param           moniker the moniker of the object whose data does not exist on
       the back end database and must be removed.
     * @throws RemoteException 
     */
    public void removeRSMObject(String moniker)
            throws RemoteException
    {
    }

    /**
       rsmObjectExists

       This method is used to see if all of that actual data of an RSMObject still exists.
       This factory always reports false.

       @param           object the RSMObject whose data must be verified.
       @return   boolean true if the objects data still exists on the back end;
       false if not.
     * @throws RemoteException 
     */
    public boolean rsmObjectExists(RSMObject object)
           throws RemoteException
    {
        // The argument is never read, so the answer is the same for any object, null included.
        return false;
    }

    /**
       newRSMObject

       This method is used to get a new object of a particular type from the object
       factory. This object factory is used to return lightly loaded objects of the custom
       known types. If an unknown type is encountered, then the RSPObjectFactory will
       throw an exception.

       @param  type the type of object to return.
       @return RSMObject the lightly loaded object.
       @exception RemoteException if a problem occurs.
     */
    public RSMObject newRSMObject(int type)
            throws RemoteException
    {
        // Every listed case assigns object before breaking, so the method never returns null.
        // Unknown codes leave through the exception instead.
        RSMObject object = null;

        // Each case builds its object with the no-argument constructor, so no data is loaded here.
        // The codes are not contiguous. Codes 25 to 30, 32 to 43, 45, 51 to 71, 75, 76 and 79,
        // anything above 81, and zero or negative codes are all rejected. That includes 38 and 42,
        // the codes YearImpl and WeekImpl report, so time periods cannot be made through this
        // factory.
        switch (type) {
            case RSMConstants.COMPANY: {
                object = new CompanyImpl();
                break;
            }
            case RSMConstants.REGION: {
                object = new RegionImpl();
                break;
            }
            case RSMConstants.DISTRICT: {
                object = new DistrictImpl();
                break;
            }
            case RSMConstants.STORE: {
                object = new StoreImpl();
                break;
            }
            case RSMConstants.DEPT: {
                object = new DeptImpl();
                break;
            }
            case RSMConstants.AREA: {
                object = new AreaImpl();
                break;
            }
            case RSMConstants.SECTION: {
                object = new SectionImpl();
                break;
            }
            case RSMConstants.PLANOGRAM: {
                object = new PlanogramImpl();
                break;
            }
            case RSMConstants.FIXTURE: {
                object = new FixtureImpl();
                break;
            }
            case RSMConstants.SUBFIXTURE: {
                object = new SubFixtureImpl();
                break;
            }
            case RSMConstants.PRODUCT:
            {
                object = new ProductImpl();
                break;
            }
            case RSMConstants.PRODUCT_SPEC:
            {
                object = new ProductSpecImpl();
                break;
            }
            case RSMConstants.FIXTURE_SPEC:
            {
                object = new FixtureSpecImpl();
                break;
            }
            case RSMConstants.SUBFIXTURE_SPEC: {
                object = new SubFixtureSpecImpl();
                break;
            }
            case RSMConstants.GMA:
            {
                object = new GMAImpl();
                break;
            }
            case RSMConstants.DIVISION: {
                object = new DivisionImpl();
                break;
            }
            case RSMConstants.SUBDIVISION: {
                object = new SubDivisionImpl();
                break;
            }
            case RSMConstants.CATEGORY:
            {
                object = new CategoryImpl();
                break;
            }
            case RSMConstants.SUBCATEGORY1: {
                object = new SubCategory1Impl();
                break;
            }
            case RSMConstants.SUBCATEGORY2: {
                object = new SubCategory2Impl();
                break;
            }
            case RSMConstants.SUBCATEGORY3: {
                object = new SubCategory3Impl();
                break;
            }
            case RSMConstants.SUBCATEGORY4: {
                object = new SubCategory4Impl();
                break;
            }
            case RSMConstants.SUBCATEGORY5: {
                object = new SubCategory5Impl();
                break;
            }
            case RSMConstants.ASSIGNMENT: {
                object = new AssignmentImpl();
                break;
            }
            // 31 is the only code between 25 and 43 that this factory builds.
            case RSMConstants.SECTION_MASTER: {
                object = new SectionMasterImpl();
                break;
            }
            // 44 and 46 to 50 are handled, and 45 is not.
            case RSMConstants.CLUSTER_SET:
            {
                object = new ClusterSetImpl();
                break;
            }
            case RSMConstants.DEPT_MASTER:
            {
                object = new DeptMasterImpl();
                break;
            }
            case RSMConstants.AREA_MASTER:
            {
                object = new AreaMasterImpl();
                break;
            }     
            case RSMConstants.CLUSTER_CRITERION:
            {
                object = new ClusterCriterionImpl();
                break;
            }          
            case RSMConstants.CLUSTER_GROUP:
            {
                object = new ClusterGroupImpl();
                break;
            }     
             case RSMConstants.PLANOGRAM_GROUP: {
                object = new PlanogramGroupImpl();
                break;
            }
            // Codes jump from 50 to 72 here.
            case RSMConstants.SEGMENT_SET:
            {
                object = new SegmentSetImpl();
                break;
            }
            case RSMConstants.PRINT_SEGMENT:
            {
                object = new PrintSegmentImpl();
                break;
            }
            case RSMConstants.OVERLAY:
            {
                object = new OverlayImpl();
                break;
            }
            case RSMConstants.AUTO_RESULT:
            {
                object = new AutoResultImpl();
                break;
            }
            case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
            {
                object = new DisplayCategoryTemplateImpl();
                break;
            }
            case RSMConstants.AFFINITY_GROUP:
            {
                object = new AffinityGroupImpl();
                break;
            }
            case RSMConstants.AFFINITY_SUBGROUP:
            {
                object = new AffinitySubgroupImpl();
                break;
            }
            // The message carries the requested code, so the rejected type shows in the remote
            // error.
            default: {
                throw new RemoteException("Unable to create object type " + type);
            }
        }

        return object;
    }

    public RSMObjectProperty newCalculation(String expr)
            throws RemoteException
    {
        // Each call returns a new property built from the expression as given. Nothing here checks
        // the expression.
        return new ObjectPropertyImpl(expr);
    }
}
