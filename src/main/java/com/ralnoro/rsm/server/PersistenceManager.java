/*
 * Declares the operations a client invokes on the server over Java RMI to create, write, update,
 * duplicate, validate and remove RSMObject types such as stores, sections, planograms, fixtures
 * and products, as well as team and track workflow records. Many writes come in two forms: a
 * single-object form that returns an RSMStatusObject, and a batch form that takes a raw List and
 * returns a List. The hierarchy item writers return RSMStatusObject arrays instead. Readers and
 * writers for other object kinds are obtained by an integer type code. Every method except
 * updateMappedVariables declares RemoteException, and updateMappedVariables declares the broader
 * Exception.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.client.Document;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAreaMaster;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDeptMaster;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMDistributionLevel;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPane;
import com.ralnoro.rsm.rmi.objects.RSMDistributionView;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetNumericRange;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetTarget;
import com.ralnoro.rsm.rmi.objects.RSMKPIProfile;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.rmi.objects.RSMMerchAssignment;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProfile;
import com.ralnoro.rsm.rmi.objects.RSMReader;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMSegmentSet;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamEventDefaults;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.rsm.rmi.objects.RSMTeamNotification;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.objects.RSMWriter;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Extending Remote lets an exported implementation be called through an RMI stub. Transport or
 * server failures then reach the caller as RemoteException, which is why each method here declares
 * it.
 */
public abstract interface PersistenceManager extends Remote
{
  /**
   * Interface fields are implicitly public static final. These two are compile-time constants, so
   * the compiler inlines them into every class that reads them, and changing a value means
   * recompiling those callers too.
   */
  public static final int USERID_LEN = 20;
  public static final int DESC_LEN = 255;

  /**
   * The int selects which reader the implementation hands back; this interface declares no mapping
   * from codes to readers. The overload below also passes an RSMObjectManager.
   */
  public abstract RSMReader getReader(int type)
    throws RemoteException;

  /**
   * Mirrors getReader: the same kind of type code selects a writer, and an overload below adds an
   * RSMObjectManager argument.
   */
  public abstract RSMWriter getWriter(int type)
    throws RemoteException;

  public abstract RSMReader getReader(int type, RSMObjectManager objectManager)
    throws RemoteException;

  public abstract RSMWriter getWriter(int type, RSMObjectManager objectManager)
    throws RemoteException;

  /**
   * Single-object write whose outcome comes back as a status object carrying a boolean status, a
   * message and identifiers, rather than as a thrown exception.
   */
  public abstract RSMStatusObject writeGMA(RSMGMA gma)
    throws RemoteException;

  /**
   * Batch counterpart of writeGMA. The List is raw, so the compiler checks neither the element
   * type passed in nor the element type of the returned List, and callers must cast the results.
   */
  public abstract List writeGMAs(List gmas)
    throws RemoteException;

  public abstract List writeDivision(List divisions)
    throws RemoteException;

  public abstract List writeSubDivision(List subDivisions)
    throws RemoteException;

  public abstract List writeCategory(List categories)
    throws RemoteException;

  /**
   * Unlike the other hierarchy list writes, this one takes an int level. The item writers below
   * use one method per level instead, SubCategory1Items through SubCategory5Items.
   */
  public abstract List writeSubCategory(List subCategories, int level)
    throws RemoteException;

  /**
   * Item writers return an array, so each result is typed as RSMStatusObject at compile time, with
   * no cast from a raw List needed.
   */
  public abstract RSMStatusObject[] writeDivisionItems(List items)
    throws RemoteException;

  public abstract RSMStatusObject[] writeSubDivisionItems(List items)
    throws RemoteException;

  public abstract RSMStatusObject[] writeCategoryItems(List items)
    throws RemoteException;

  public abstract RSMStatusObject[] writeSubCategory1Items(List items)
    throws RemoteException;

  public abstract RSMStatusObject[] writeSubCategory2Items(List items)
    throws RemoteException;

  public abstract RSMStatusObject[] writeSubCategory3Items(List items)
    throws RemoteException;

  public abstract RSMStatusObject[] writeSubCategory4Items(List items)
    throws RemoteException;

  public abstract RSMStatusObject[] writeSubCategory5Items(List items)
    throws RemoteException;

  public abstract RSMStatusObject writeDept(RSMDept dept)
    throws RemoteException;

  public abstract RSMStatusObject writeDeptMaster(RSMDeptMaster deptMaster)
    throws RemoteException;

  public abstract RSMStatusObject writeAreaMaster(RSMAreaMaster areaMaster)
    throws RemoteException;

  public abstract RSMStatusObject writeSectionMaster(RSMSectionMaster sectionMaster)
    throws RemoteException;

  public abstract RSMStatusObject writeStore(RSMStore store)
    throws RemoteException;

  public abstract RSMStatusObject writeArea(RSMArea area)
    throws RemoteException;

  public abstract RSMStatusObject writeSection(RSMSection section)
    throws RemoteException;

  /**
   * Besides the assignment itself, this write also receives the planogram it belongs with.
   */
  public abstract RSMStatusObject writeAssignment(RSMAssignment assignment, RSMPlanogram planogram)
    throws RemoteException;

  /**
   * Raw-List batch write for product specs. Like the other List writes, the caller casts each
   * returned element.
   */
  public abstract List writeProductSpecs(List productSpecs)
    throws RemoteException;

  public abstract RSMStatusObject writePlanogram(RSMPlanogram planogram)
    throws RemoteException;

  public abstract RSMStatusObject writeCompany(RSMCompany company)
    throws RemoteException;

  public abstract RSMStatusObject writeRegion(RSMRegion region)
    throws RemoteException;

  public abstract RSMStatusObject writeDistrict(RSMDistrict district)
    throws RemoteException;

  public abstract RSMStatusObject writeClusterSet(RSMClusterSet clusterSet)
    throws RemoteException;

  public abstract RSMStatusObject writeClusterCriterion(RSMClusterCriterion clusterCriterion)
    throws RemoteException;

  public abstract RSMStatusObject writeClusterGroup(RSMClusterGroup clusterGroup)
    throws RemoteException;

  public abstract RSMStatusObject writePlanogramGroup(RSMPlanogramGroup planogramGroup)
    throws RemoteException;

  /**
   * Batch forms for the organisation hierarchy and its contents follow, each taking and returning
   * a raw List that pairs with a single-object write* method declared elsewhere in this interface.
   */
  public abstract List writeCompanies(List companies)
    throws RemoteException;

  public abstract List writeRegions(List regions)
    throws RemoteException;

  public abstract List writeDistricts(List districts)
    throws RemoteException;

  public abstract List writeStores(List stores)
    throws RemoteException;

  public abstract List writeDepts(List depts)
    throws RemoteException;

  public abstract List writeAreas(List areas)
    throws RemoteException;

  public abstract List writeSections(List sections)
    throws RemoteException;

  public abstract List writeAssignments(List assignments)
    throws RemoteException;

  public abstract List writePlanograms(List planograms)
    throws RemoteException;

  public abstract List writePlanogramGroups(List planogramGroups)
    throws RemoteException;

  public abstract List writeFixtureSpecs(List fixtureSpecs)
    throws RemoteException;

  public abstract List writeSubFixtureSpecs(List subFixtureSpecs)
    throws RemoteException;

  public abstract List writeFixtures(List fixtures)
    throws RemoteException;

  public abstract List writeSubFixtures(List subFixtures)
    throws RemoteException;

  /**
   * The two-argument form has no create flag. The overload below adds one, so any behaviour the
   * flag controls is left to the implementation when this shorter form is used.
   */
  public abstract List writeProducts(List products, boolean writeReadOnlyProps)
    throws RemoteException;

  public abstract List writeProducts(List products, boolean writeReadOnlyProps, boolean create)
    throws RemoteException;

  public abstract List writeUnplacedProducts(List products)
    throws RemoteException;

  public abstract RSMStatusObject writeSegmentSet(RSMSegmentSet segmentSet)
    throws RemoteException;

  public abstract RSMStatusObject writePrintSegment(RSMPrintSegment printSegment)
    throws RemoteException;

  public abstract RSMStatusObject writeDistributionPackage(RSMDistributionPackage distributionPackage)
    throws RemoteException;

  public abstract RSMStatusObject writeDistributionLevel(RSMDistributionLevel distributionLevel)
    throws RemoteException;

  public abstract RSMStatusObject writeDistributionView(RSMDistributionView distributionView)
    throws RemoteException;

  public abstract RSMStatusObject writeDistributionPane(RSMDistributionPane distributionPane)
    throws RemoteException;

  /**
   * The source package is named by its moniker string rather than passed as an object. The new
   * package object is returned, not a status object.
   */
  public abstract RSMDistributionPackage duplicateDistributionPackage(String moniker, String name, String desc)
    throws RemoteException;

  public abstract RSMStatusObject writeAutoResult(RSMAutoResult autoResult)
    throws RemoteException;

  public abstract RSMStatusObject writeDisplayCategoryTemplate(RSMDisplayCategoryTemplate template)
    throws RemoteException;

  public abstract RSMStatusObject writeAffinityGroup(RSMAffinityGroup affinityGroup)
    throws RemoteException;

  public abstract RSMStatusObject writeAffinitySubgroup(RSMAffinitySubgroup affinitySubgroup)
    throws RemoteException;

  /**
   * Affinity elements are addressed by string ids and the call returns a long. The batch form
   * below returns void, so it reports no per-element result to the caller.
   */
  public abstract long writeAffinityElement(String lv10locId, String affGrpId, String affSubgrpId)
    throws RemoteException;

  public abstract void writeAffinityElements(ArrayList products, String groupId, String subgroupId)
    throws RemoteException;

  /**
   * Takes a raw ArrayList of ids and returns nothing, so a caller learns of failure only through
   * an exception.
   */
  public abstract void deleteAffinityData(ArrayList ids)
    throws RemoteException;

  public abstract ArrayList getSequenceTemplateGroupIds(long id)
    throws RemoteException;

  /**
   * Deletes by moniker string alone and returns an int, whose meaning this interface does not
   * state.
   */
  public abstract int deleteByMoniker(String moniker)
    throws RemoteException;

  public abstract RSMStatusObject writeFixtureSpec(RSMFixtureSpec fixtureSpec)
    throws RemoteException;

  public abstract RSMStatusObject writeSubFixtureSpec(RSMSubFixtureSpec subFixtureSpec)
    throws RemoteException;

  public abstract RSMStatusObject writeFixture(RSMFixture fixture)
    throws RemoteException;

  public abstract RSMStatusObject writeSubFixture(RSMSubFixture subFixture)
    throws RemoteException;

  public abstract RSMStatusObject writeProduct(RSMProduct product)
    throws RemoteException;

  /**
   * Three updateObject overloads exist: this plain one, one with a doQuickValidate flag, and one
   * that also takes a statementVector List. Each returns a status object.
   */
  public abstract RSMStatusObject updateObject(RSMObject object)
    throws RemoteException;

  public abstract RSMStatusObject updateObject(RSMObject object, boolean doQuickValidate)
    throws RemoteException;

  public abstract List updateObjects(List objects)
    throws RemoteException;

  /**
   * The batch update carries a doFullScenarioValidation flag in place of the single-object
   * doQuickValidate flag.
   */
  public abstract List updateObjects(List objects, boolean doFullScenarioValidation)
    throws RemoteException;

  public abstract RSMStatusObject updateObject(RSMObject object, List statementVector)
    throws RemoteException;

  public abstract boolean validate(RSMObject object)
    throws RemoteException;

  /**
   * Same boolean result as the one-argument validate, but the caller also supplies an
   * RSMStatusObject alongside the object being checked.
   */
  public abstract boolean validate(RSMObject object, RSMStatusObject status)
    throws RemoteException;

  /**
   * The duplicatePlanogram overloads add options step by step: keepProducts, then keepHardware,
   * then copyStoreAssign together with an ArrayList of affinity map entries. Each returns a List.
   */
  public abstract List duplicatePlanogram(RSMPlanogram planogram, boolean keepProducts)
    throws RemoteException;

  public abstract List duplicatePlanogram(RSMPlanogram planogram, boolean keepProducts, boolean keepHardware)
    throws RemoteException;

  public abstract List duplicatePlanogram(RSMPlanogram planogram, boolean keepProducts, boolean keepHardware, boolean copyStoreAssign, ArrayList affinityMapBPTs)
    throws RemoteException;

  /**
   * Business views, label sets, highlight sets and head/foot sets share one method pattern: new,
   * write, update, duplicate and remove, plus a name-exists check offered in both a String form
   * and an object form.
   */
  public abstract RSMBusinessView newBusinessView(String name, String description, boolean isDefault)
    throws RemoteException;

  public abstract RSMBusinessView writeBusinessView(RSMBusinessView businessView)
    throws RemoteException;

  public abstract boolean removeBusinessView(RSMBusinessView businessView)
    throws RemoteException;

  public abstract boolean businessViewNameExists(String name)
    throws RemoteException;

  public abstract boolean businessViewNameExists(RSMBusinessView businessView)
    throws RemoteException;

  /**
   * Duplication takes the new name and default flag first, with the source view last, and returns
   * the new view.
   */
  public abstract RSMBusinessView duplicateBusinessView(String name, boolean isDefault, RSMBusinessView businessView)
    throws RemoteException;

  public abstract RSMBusinessView updateBusinessView(RSMBusinessView businessView)
    throws RemoteException;

  public abstract boolean removeBusinessViewColumn(RSMBusinessViewColumn column)
    throws RemoteException;

  public abstract RSMBusinessViewColumn updateBusinessViewColumn(RSMBusinessViewColumn column)
    throws RemoteException;

  /**
   * The column name check receives both the column and a candidate name, so the candidate can be
   * tested before it is applied to the column.
   */
  public abstract boolean businessViewColumnNameExists(RSMBusinessViewColumn column, String name)
    throws RemoteException;

  /**
   * Columns arrive as a Vector together with an int level, and the updated view is returned.
   * writeLabelSetFields follows the same shape.
   */
  public abstract RSMBusinessView writeBusinessViewColumns(RSMBusinessView businessView, Vector columns, int level)
    throws RemoteException;

  public abstract RSMBusinessViewColumn newBusinessViewColumn(String logicalName, String label, int pos, boolean isVisible)
    throws RemoteException;

  public abstract RSMLabelSet newLabelSet(String name, String description, boolean isDefault)
    throws RemoteException;

  public abstract RSMLabelSet updateLabelSet(RSMLabelSet labelSet)
    throws RemoteException;

  public abstract boolean labelSetNameExists(String name)
    throws RemoteException;

  public abstract boolean labelSetNameExists(RSMLabelSet labelSet)
    throws RemoteException;

  public abstract RSMLabelSet writeLabelSet(RSMLabelSet labelSet)
    throws RemoteException;

  public abstract boolean removeLabelSet(RSMLabelSet labelSet)
    throws RemoteException;

  public abstract RSMLabelSet duplicateLabelSet(String name, boolean isDefault, RSMLabelSet labelSet)
    throws RemoteException;

  /**
   * Has the same parameter list as duplicateLabelSet. Label sets are the only configuration set
   * here with both a duplicate and a copy method.
   */
  public abstract RSMLabelSet copyLabelSet(String name, boolean isDefault, RSMLabelSet labelSet)
    throws RemoteException;

  public abstract boolean removeLabelSetField(RSMLabelSetField field)
    throws RemoteException;

  /**
   * Several boolean flags set where a field appears: in bold, on its own line, on the label, on
   * the message line and in the tooltip.
   */
  public abstract RSMLabelSetField newLabelSetField(String logicalName, String label, int position, boolean isBold, boolean isOwnLine, boolean isDisplayedOnLabel, boolean isDisplayedOnMsgLine, boolean isDisplayedOnTooltip)
    throws RemoteException;

  public abstract RSMLabelSet writeLabelSetFields(RSMLabelSet labelSet, Vector fields, int level)
    throws RemoteException;

  public abstract RSMLabelSetField updateLabelSetField(RSMLabelSetField field)
    throws RemoteException;

  public abstract boolean labelSetFieldNameExists(RSMLabelSetField field, String name)
    throws RemoteException;

  public abstract RSMHighlightSet newHighlightSet(String name, String description)
    throws RemoteException;

  public abstract RSMHighlightSet writeHighlightSet(RSMHighlightSet highlightSet)
    throws RemoteException;

  public abstract boolean removeHighlightSet(RSMHighlightSet highlightSet)
    throws RemoteException;

  public abstract boolean highlightSetNameExists(String name)
    throws RemoteException;

  public abstract boolean highlightSetNameExists(RSMHighlightSet highlightSet)
    throws RemoteException;

  public abstract RSMHighlightSet duplicateHighlightSet(String name, RSMHighlightSet highlightSet)
    throws RemoteException;

  public abstract RSMHighlightSet updateHighlightSet(RSMHighlightSet highlightSet)
    throws RemoteException;

  /**
   * Colours are passed as long values. A numeric range is given by a single highValue plus a
   * legend label.
   */
  public abstract RSMHighlightSetNumericRange newHighlightSetNumericRange(double highValue, long color, String legendLabel)
    throws RemoteException;

  /**
   * A target entry takes a target value, a range, and separate colours for on, below and above the
   * target.
   */
  public abstract RSMHighlightSetTarget newRSMHighlightSetTarget(double target, double range, long onColor, long belowColor, long aboveColor)
    throws RemoteException;

  public abstract RSMHighlightSet writeHighlightSetProperties(RSMHighlightSet highlightSet, Vector properties)
    throws RemoteException;

  public abstract boolean headFootSetNameExists(RSMHeadFootSet headFootSet)
    throws RemoteException;

  public abstract boolean headFootSetNameExists(String name)
    throws RemoteException;

  public abstract RSMHeadFootSet writeHeadFootSet(RSMHeadFootSet headFootSet)
    throws RemoteException;

  /**
   * Sets every head/foot property in one call, including the logo and a double scale for it, plus
   * an int level and a default flag.
   */
  public abstract RSMHeadFootSet newHeadFootSet(String name, String description, String header, String footer, String logo, double logoScale, int level, boolean isDefault)
    throws RemoteException;

  public abstract RSMHeadFootSet duplicateHeadFootSet(String name, boolean isDefault, RSMHeadFootSet headFootSet)
    throws RemoteException;

  public abstract boolean removeHeadFootSet(RSMHeadFootSet headFootSet)
    throws RemoteException;

  public abstract RSMHeadFootSet updateHeadFootSet(RSMHeadFootSet headFootSet)
    throws RemoteException;

  public abstract RSMTeam newTeam(String name, String description)
    throws RemoteException;

  public abstract RSMTeam writeTeam(RSMTeam team)
    throws RemoteException;

  /**
   * Document content arrives as an RSMStream and is attached by team id, not by team object. The
   * result is a Document; addTrackDocument works the same way for tracks.
   */
  public abstract Document addTeamDocument(long teamId, String name, RSMStream stream)
    throws RemoteException;

  public abstract boolean removeTeam(RSMTeam team)
    throws RemoteException;

  /**
   * Documents to remove are passed and returned as Vectors.
   */
  public abstract Vector removeTeamDocuments(long teamId, Vector documents)
    throws RemoteException;

  public abstract boolean removeTeamMember(RSMTeam team, RSMTeamMember member)
    throws RemoteException;

  public abstract Vector updateTeamMembers(RSMTeam team, Vector members)
    throws RemoteException;

  public abstract RSMTeam updateTeamProperties(RSMTeam team)
    throws RemoteException;

  /**
   * Track property updates and closing a track take a userId alongside the track and return the
   * resulting track.
   */
  public abstract RSMTrack updateTrackProperties(RSMTrack track, long userId)
    throws RemoteException;

  public abstract RSMTrack closeTrack(RSMTrack track, long userId)
    throws RemoteException;

  public abstract boolean teamNameExists(String name)
    throws RemoteException;

  public abstract boolean teamNameExists(RSMTeam team)
    throws RemoteException;

  /**
   * Three flags choose whether documents, members and notifications are carried over to the new
   * team.
   */
  public abstract RSMTeam duplicateTeam(String name, RSMTeam team, boolean duplicateDocs, boolean duplicateMems, boolean duplicateNotif)
    throws RemoteException;

  /**
   * Team assignment and deassignment of planograms and scenarios return a String rather than a
   * status object, and each takes a force flag. The track equivalents below take no force flag.
   */
  public abstract String deassignPlanogramFromTeam(RSMTeam team, RSMPlanogram planogram, boolean force)
    throws RemoteException;

  public abstract String deassignPlanogramsFromTeam(RSMTeam team, Vector planograms, boolean force)
    throws RemoteException;

  public abstract String assignTeamPlanograms(RSMTeam team, Vector planograms, boolean force)
    throws RemoteException;

  public abstract String deassignScenarioFromTeam(RSMTeam team, RSMAutoResult scenario, boolean force)
    throws RemoteException;

  public abstract String deassignScenariosFromTeam(RSMTeam team, Vector scenarios, boolean force)
    throws RemoteException;

  public abstract String assignTeamScenarios(RSMTeam team, Vector scenarios, boolean force)
    throws RemoteException;

  /**
   * Roles are passed as a long array. The isUser flag tells the implementation how to read the
   * long id.
   */
  public abstract RSMTeamMember newTeamMember(RSMTeam team, long[] roles, long id, boolean isUser)
    throws RemoteException;

  /**
   * Returns a team owner as a long for the given planogram group.
   */
  public abstract long teamOwnerOf(RSMPlanogramGroup planogramGroup)
    throws RemoteException;

  /**
   * Batch track assignment returns a Vector, while single deassignment from a track returns a
   * String.
   */
  public abstract Vector assignPlanogramsToTrack(RSMTrack track, Vector planograms)
    throws RemoteException;

  public abstract String deassignPlanogramFromTrack(RSMTrack track, RSMPlanogram planogram)
    throws RemoteException;

  public abstract Vector assignScenariosToTrack(RSMTrack track, Vector scenarios)
    throws RemoteException;

  public abstract String deassignScenarioFromTrack(RSMTrack track, RSMAutoResult scenario)
    throws RemoteException;

  /**
   * The team is given as a long id, priority and status as strings, and the active date as a
   * java.sql.Timestamp.
   */
  public abstract RSMTrack newTrack(String title, long team, String priority, String status, long eventTypeId, Timestamp activeDate)
    throws RemoteException;

  public abstract boolean removeTrack(RSMTrack track, long userId)
    throws RemoteException;

  public abstract Document addTrackDocument(long trackId, String name, RSMStream stream)
    throws RemoteException;

  public abstract Vector removeTrackDocuments(long trackId, Vector documents)
    throws RemoteException;

  public abstract RSMRequiredResponder newRequiredResponder(long trackId, long phaseId, long userId)
    throws RemoteException;

  /**
   * Required responders are added and removed in Vectors, each built beforehand with
   * newRequiredResponder from track, phase and user ids.
   */
  public abstract Vector addRequiredResponders(Vector responders)
    throws RemoteException;

  public abstract Vector removeRequiredResponders(Vector responders)
    throws RemoteException;

  /**
   * Track writes take the acting userId and a comment and return the resulting track. updateTrack
   * adds a target phase and a markUpdated flag.
   */
  public abstract RSMTrack writeTrack(RSMTrack track, long userId, String comment)
    throws RemoteException;

  public abstract RSMTrack updateTrack(RSMTrack track, long userId, String comment, long phase, boolean markUpdated)
    throws RemoteException;

  public abstract RSMTrack updateTrackPhaseDates(RSMTrack track)
    throws RemoteException;

  /**
   * Phase properties link a track id and a phase id to a start and an end Timestamp, plus an
   * enabled flag.
   */
  public abstract RSMPhaseProperties newPhaseProperties(long trackId, long phaseId, Timestamp start, Timestamp end, boolean enabled)
    throws RemoteException;

  public abstract RSMTrack setTrackPhase(RSMTrack track, long userId, String comment, long phase)
    throws RemoteException;

  /**
   * Identifies the responder with an RSMUserContext instead of the bare userId used by the other
   * track writes.
   */
  public abstract RSMTrack writeCompletePhaseResponse(RSMTrack track, RSMUserContext userContext, String comment)
    throws RemoteException;

  public abstract RSMTrack writeComment(RSMTrack track, long userId, String comment)
    throws RemoteException;

  /**
   * The current phase is passed separately from the track, together with the user context, and the
   * phases come back in a Vector.
   */
  public abstract Vector getAvailablePhases(RSMTrack track, long currentPhase, RSMUserContext userContext)
    throws RemoteException;

  /**
   * Returns void, so the check flag's effect is visible to a caller only through exceptions.
   */
  public abstract void writeTeamNotification(RSMTeamNotification notification, boolean check)
    throws RemoteException;

  public abstract RSMTeamNotification newTeamNotification(long teamId, long userId, int notificationLevel)
    throws RemoteException;

  public abstract RSMEventType addEventType(RSMEventType eventType)
    throws RemoteException;

  public abstract RSMEventType updateEventType(RSMEventType eventType)
    throws RemoteException;

  public abstract void removeEventType(long eventTypeId)
    throws RemoteException;

  public abstract RSMPhase newPhase(String name)
    throws RemoteException;

  public abstract void setTeamEventDefaults(RSMTeamEventDefaults defaults)
    throws RemoteException;

  /**
   * Returns the copied values as Properties. The properties to copy from source to target are
   * named in the Vector.
   */
  public abstract Properties doCopyDuringAdd(RSMObject target, RSMObject source, Vector propsToCopy)
    throws RemoteException;

  public abstract RSMStatusObject updateOutline(RSMObject object)
    throws RemoteException;

  /**
   * Writes a whole List of overlays but returns one status object. The Map of monikers is supplied
   * alongside the list.
   */
  public abstract RSMStatusObject writeOverlays(List overlays, Map monikerMap)
    throws RemoteException;

  public abstract RSMProfile writeProfile(RSMProfile profile)
    throws RemoteException;

  public abstract void removeProfile(RSMProfile profile)
    throws RemoteException;

  /**
   * Returns the profile after its affinity map is removed, unlike removeProfile, which returns
   * nothing.
   */
  public abstract RSMProfile removeProfileAffinityMap(RSMProfile profile)
    throws RemoteException;

  public abstract RSMKPIProfile writeKPIProfile(RSMKPIProfile kpiProfile)
    throws RemoteException;

  public abstract void removeKPIProfile(RSMKPIProfile kpiProfile)
    throws RemoteException;

  /**
   * Takes a Vector of assignments and returns void, so no per-assignment result comes back to the
   * caller.
   */
  public abstract void createProductAssignments(Vector assignments)
    throws RemoteException;

  public abstract RSMStatusObject writeMerchAssignment(RSMMerchAssignment merchAssignment)
    throws RemoteException;

  /**
   * Builds a section for a store from a section master and returns the section itself, not a
   * status object.
   */
  public abstract RSMSection createSectionInStore(RSMStore store, RSMSectionMaster sectionMaster)
    throws RemoteException;

  /**
   * The only method declaring Exception instead of RemoteException. Because Exception is a
   * superclass of RemoteException, the RMI rule is still met, but callers must catch every checked
   * exception.
   */
  public abstract Vector updateMappedVariables(RSMObject object, long mastId, long locId, boolean create, boolean execute)
    throws Exception;
}
