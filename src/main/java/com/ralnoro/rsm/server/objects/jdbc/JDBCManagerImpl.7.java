package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAreaMaster;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDeptMaster;
import com.ralnoro.rsm.rmi.objects.RSMDistributionLevel;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPane;
import com.ralnoro.rsm.rmi.objects.RSMDistributionView;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.server.ServerCore;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * RMI-exported RSMObjectManager. newRSMObject picks and validates objects by integer type codes,
 * which must agree with the type map and with the casts below.
 */
public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager
{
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

				if (o.getType() == 12) // product spec is a special kind of child
				{
					// a product spec is dependant on the map and the parent type must correspond
					// to the map's lowest merch type
					int lmt = RSMUtils.getTypeMap().getLowestMerchType();
					if (parent.getType() != lmt )
						throw new java.rmi.RemoteException("Invalid parent type for " + o.getDisplayTypeName());
				}
				else
				{
					if (o.getType() != 15) { // GMA is always at the top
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
					case 15:
					{
						c1 = parent.getMoniker();
						break;
					}
					case 16:
					{
						RSMDivision div = (RSMDivision)parent;
						c1 = div.getGMAMoniker();
						c2 = div.getMoniker();
						break;
					}
					case 17:
					{
						RSMSubDivision sdiv = (RSMSubDivision)parent;
						c1 = sdiv.getGMAMoniker();
						c2 = sdiv.getDivisionMoniker();
						c3 = sdiv.getMoniker();
						break;
					}
					case 18:
					{
						RSMCategory cat = (RSMCategory)parent;
						c1 = cat.getGMAMoniker();
						c2 = cat.getDivisionMoniker();
						c3 = cat.getSubDivisionMoniker();
						c4 = parent.getMoniker();
						break;
					}
					case 19:
					{
						RSMSubCategory1 subcat1 = (RSMSubCategory1)parent;
						c1 = subcat1.getGMAMoniker();
						c2 = subcat1.getDivisionMoniker();
						c3 = subcat1.getSubDivisionMoniker();
						c4 = subcat1.getCategoryMoniker();
						c5 = parent.getMoniker();
						break;
					}
					case 20:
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
					case 21:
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
					case 22:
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
					case 23:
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
				case 1:
					o.setName(name);
					return o;

				case 2:
					if (parent.getType() != 1)
						throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					RSMRegion r = (RSMRegion)o;
					r.setName(name);
					r.setCompanyMoniker(parent.getMoniker());
					return r;
				case 3:
					RSMDistrict d = (RSMDistrict)o;
					d.setName(name);
					// A district accepts only a company or region parent; under a company its
					// region moniker stays unset.
					switch (parent.getType())
					{
						case 1:
							d.setCompanyMoniker(parent.getMoniker());
							break;
						case 2:
							d.setCompanyMoniker((((RSMRegion)parent).getCompanyMoniker()));
							d.setRegionMoniker(parent.getMoniker());
							break;
						default:
							throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					}
					return d;
				case 4:
					RSMStore s = (RSMStore)o;
					s.setName(name);
					// A store accepts a company, region or district parent. Monikers below the
					// parent's level stay unset, so a store under a company has no region or
					// district moniker.
					switch (parent.getType())
					{
						case 1:
							s.setCompanyMoniker(parent.getMoniker());
							break;
						case 2:
							s.setCompanyMoniker((((RSMRegion)parent).getCompanyMoniker()));
							s.setRegionMoniker(parent.getMoniker());
							break;
						case 3:
							s.setCompanyMoniker((((RSMDistrict)parent).getCompanyMoniker()));
							s.setRegionMoniker((((RSMDistrict)parent).getRegionMoniker()));
							s.setDistrictMoniker(parent.getMoniker());
							break;
						default:
							throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					}
					return s;
				case 5:
					if (parent.getType() != 4)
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
				case 6:
					RSMArea area = (RSMArea)o;
					area.setName(name);
					// An area accepts a store or department parent; under a store its department
					// moniker stays unset.
					switch (parent.getType())
					{
						case 4:
							area.setCompanyMoniker( ((RSMStore)parent).getCompanyMoniker());
							area.setRegionMoniker( ((RSMStore)parent).getRegionMoniker());
							area.setDistrictMoniker( ((RSMStore)parent).getDistrictMoniker());
							area.setStoreMoniker(parent.getMoniker());
							break;
						case 5:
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
				case 7:
					RSMSection section = (RSMSection)o;
					switch (parent.getType())
					{
						case 4:
							section.setCompanyMoniker( ((RSMStore)parent).getCompanyMoniker());
							section.setRegionMoniker( ((RSMStore)parent).getRegionMoniker());
							section.setDistrictMoniker( ((RSMStore)parent).getDistrictMoniker());
							section.setStoreMoniker(parent.getMoniker());
							break;
						case 5:
							section.setCompanyMoniker( ((RSMDept)parent).getCompanyMoniker());
							section.setRegionMoniker( ((RSMDept)parent).getRegionMoniker());
							section.setDistrictMoniker( ((RSMDept)parent).getDistrictMoniker());
							section.setStoreMoniker(((RSMDept)parent).getStoreMoniker());
							section.setDeptMoniker(parent.getMoniker());
							break;
						case 6:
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
				case 8:
					o.setName(name);
					return o;
				case 9:
					if (parent.getType() != 8)
						throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					RSMFixture fixture = (RSMFixture)o;
					fixture.setName(name);
					fixture.setPlanogramMoniker(parent.getMoniker());
					return fixture;
				case 10:
					if (parent.getType() != 9)
						throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					RSMSubFixture sf = (RSMSubFixture)o;
					sf.setName(name);
					sf.setFixtureMoniker(parent.getMoniker());
					sf.setPlanogramMoniker( ((RSMFixture)parent).getPlanogramMoniker());
					return sf;
				case 11:
					RSMProduct product = (RSMProduct)o;
					product.setName(name);
					// A product may have no parent or a parent of any other type. In that case no
					// placement monikers are set and no exception is thrown.
					if (parent!= null && parent.getType() == 10)
					{
						product.setSubFixtureMoniker(parent.getMoniker());
						product.setFixtureMoniker( ((RSMSubFixture)parent).getFixtureMoniker());
						product.setPlanogramMoniker( ((RSMSubFixture)parent).getPlanogramMoniker());
					}
					else if (parent!= null && parent.getType() == 9)
					{
						product.setFixtureMoniker(parent.getMoniker());
						product.setPlanogramMoniker( ((RSMFixture)parent).getPlanogramMoniker());
					}
					else if (parent!= null && parent.getType() == 8)
					{
						product.setPlanogramMoniker(((RSMPlanogram)parent).getMoniker());
					}
					return product;
				case 12:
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
				case 13:
					{
						RSMFixtureSpec fixtureSpec = (RSMFixtureSpec)o;
						fixtureSpec.setName(name);
						return fixtureSpec;
					}
				case 14:
					{
						RSMSubFixtureSpec sfSpec = (RSMSubFixtureSpec)o;
						sfSpec.setName(name);
						return sfSpec;
					}
				case 15:
					{
						RSMGMA gma = (RSMGMA)o;
						gma.setName(name);
						return gma;
					}
				case 16:
				{
					RSMDivision div = (RSMDivision)o;
					div.setName(name);
					div.setGMAMoniker(c1);
					return div;
				}
				case 17:
				{
					RSMSubDivision subdiv = (RSMSubDivision)o;
					subdiv.setName(name);
					subdiv.setGMAMoniker(c1);
					subdiv.setDivisionMoniker(c2);
					return subdiv;
				}
				case 18:
					{
						RSMCategory cat = (RSMCategory)o;
						cat.setName(name);
						cat.setGMAMoniker(c1);
						cat.setDivisionMoniker(c2);
						cat.setSubDivisionMoniker(c3);
						return cat;
					}
				case 19:
				{
					RSMSubCategory1 sc1 = (RSMSubCategory1)o;
					sc1.setName(name);
					sc1.setGMAMoniker(c1);
					sc1.setDivisionMoniker(c2);
					sc1.setSubDivisionMoniker(c3);
					sc1.setCategoryMoniker(c4);
					return sc1;
				}
				case 20:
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
				case 21:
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
				case 22:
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
				case 23:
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

				case 24:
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

				case 31:
				{
					RSMSectionMaster sectionMaster = (RSMSectionMaster)o;
					sectionMaster.setName(name);
					return sectionMaster;
				}

				case 44:
					o.setName(name);
					return o;

				case 46:
					// Department and area masters can only be built while the type mappings for 5
					// and 6, the department and area types handled above, are enabled.
					if (!RSMUtils.getTypeMap().getTypeMapping( 5 ).isEnabled())
						throw new RemoteException("Department masters are disabled.");
					RSMDeptMaster cluster = (RSMDeptMaster)o;
					cluster.setName( name );
					return cluster;

				case 47:
					if (!RSMUtils.getTypeMap().getTypeMapping( 6 ).isEnabled())
						throw new RemoteException("Area masters are disabled.");
					RSMAreaMaster clusterArea = (RSMAreaMaster)o;
					clusterArea.setName( name );
					return clusterArea;

				case 48:
					if (parent.getType() != 44)
						throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					RSMClusterCriterion crit = (RSMClusterCriterion)o;
					crit.setName( name );
					crit.setClusterSetMoniker( parent.getMoniker() );
					return crit;

				case 49:
					RSMClusterGroup clusterGroup = (RSMClusterGroup)o;
					clusterGroup.setName( name );
					switch (parent.getType())
					{
						case 44:
							clusterGroup.setClusterSetMoniker( parent.getMoniker() );
							break;
						case 48:
							clusterGroup.setClusterSetMoniker( ((RSMClusterCriterion)parent).getClusterSetMoniker() );
							clusterGroup.setClusterCriterionMoniker( parent.getMoniker() );
							break;
						default:
							throw new RemoteException("Invalid parent type for " + o.getDisplayTypeName());
					}
					return clusterGroup;

				case 50:
					// This case returns the instance from the single-argument newRSMObject
					// overload, not o from the factory above.
					RSMPlanogramGroup piggy = (RSMPlanogramGroup)newRSMObject(50);
					piggy.setName(name);
					return piggy;

				// Types 72 and 74 are returned as the factory built them, without the given name.
				case 72:
					return o;

				case 73:
					RSMPrintSegment ps = (RSMPrintSegment)o;
					ps.setName(name);
					ps.setSegmentSetMoniker( parent.getMoniker() );
					return ps;

				case 74:
					return o;
				case 80:
					// The affinity group's location_id comes from the parent moniker's id. Its
					// name is not set.
					RSMAffinityGroup ag = (RSMAffinityGroup)o;
					// set the owning location
					ag.setProperty("location_id", JDBCManagerUtils.getMonikerId(parent.getMoniker()));
					return ag;
				case 81:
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




}
