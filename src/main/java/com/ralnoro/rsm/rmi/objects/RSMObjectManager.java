/*
 * Declares, as a java.rmi.Remote interface, the calls a client makes on a server-side manager of
 * RSMObject data. Lookups return single objects, raw Vectors or RSMObjectStream results, and
 * writes, updates, duplicates and deletes return RSMStatusObject values or an object of the
 * argument's own type. Many queries come in pairs with the same arguments, one returning a Vector
 * and one an RSMObjectStream, so a caller can pick either result shape. Because the interface
 * extends Remote, every argument and result crosses the RMI boundary, and every method declares
 * RemoteException or Exception, so callers must handle a transport failure on any call.
 */
package com.ralnoro.rsm.rmi.objects;

import com.ralnoro.rsm.client.Document;
import com.ralnoro.rsm.client.blazeds.AffinityDecoderMap;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.server.DBWriter;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.objects.jdbc.BaseImpl;
import com.ralnoro.rsm.server.objects.jdbc.MerchAssignmentImpl;
import com.ralnoro.rsm.server.objects.jdbc.PlanogramImpl;
import com.ralnoro.rsm.server.objects.jdbc.SectionImpl;
import com.ralnoro.rsm.server.objects.jdbc.StoreImpl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Suppresses raw-type and unchecked warnings because the signatures use raw Vector, Hashtable,
 * List, Map and ArrayList. The compiler therefore checks no element types, so each caller must
 * cast the elements it reads, and a wrong cast fails only at run time with ClassCastException.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public interface RSMObjectManager extends Remote
{/**
	 * Returns the RSMServer handle associated with this object manager.
	 */
	public RSMServer getServerHandle() throws RemoteException;
	
	/**
	 * Returns the moniker for a given set of user credentials.
	 */
	public String getMonikerByUserId(int user, String password, String domain) throws RemoteException;

	/**
	 * Returns a remote iterator containing the requested type of summary data.
	 */
	public RSMObjectStream getSummaryStream(RSMObject inObject, int type) throws RemoteException;
		
	/**
	 * Returns a Vector containing the requested type of summary data.
	 */
	public Vector getSummaries(RSMObject inObject, int type) throws RemoteException;
	
	/**
	 * Returns a RemoteIterator containing the sales information for the given object.	 */
	public RSMObjectStream getSalesFigureStream(RSMObject inObject, int periodType) throws RemoteException;

	/**
	 * Returns a Vector containing the sales information for the given object.	 */
	public Vector getSalesFigures(RSMObject inObject, int periodType) throws RemoteException;
	
	/**
	 * Returns a Vector of RSMSalesPeriod objects describing the periods for which actual sales figures are provided.
	 */
	public Vector getSalesPeriods() throws RemoteException;
	

	/**
	 * Returns a RSMObject which contains the given object
	 */
	public RSMObject getParentObject(RSMObject inObject) throws RemoteException;

	/**
	 * Returns a stream with the RSMObjects that correspond to the given monikers.
	 */
	public RSMObjectStream getObjects(Vector inMonikers) throws RemoteException;
	
	/**
	 * Returns a Vector with all the RSMObjects that contain the type supplied by inType.  
	 * 
	 * <pre>
	 * Example:
	 * Vector theRegions;
	 * theRegions = theRSMController.Locations.getObjects(RSMObjectType.OTRegionMaster);
	 * </pre>
	 */
	public Vector getObjects(int inType) throws RemoteException;
	
	/**
	 * Returns a Vector with all the RSMObjects that described by the filter set {inParentMoniker, inType, inFilterType}, 
	 * If inFilterType is null, filtering will only occur on Children && objectType.
	 * else all items of inParentMoniker, inFilterType will be selected.
	 * @param inParentMoniker String with the moniker of the object which children are to be returned.
	 * @param inType an integer representing the RSMObjectType of the children.
	 * @param inFilterType a String representing the user filter name
	 * @return a Vector with the RSMObjects that are children of inParentMoniker and belong to filter definition
	 */
	public Vector getObjects(int inType, String inParentMoniker, String inFilterType) throws RemoteException;
	
	/**
	 * Returns a Vector with all children for inParent.
	 * 
	 * <pre>
	 * Example:
	 * Vector theRegions;
	 * theRegions = theRSMController.Locations.getChildObjects(theMaster); // Will return all regions in theMaster
	 * 
	 * </pre>
	 */
	public Vector getChildObjects(RSMObject inParent) throws RemoteException;
	
	/**
	 * Returns the RSMObject whose moniker is equal to the value given by inMoniker
	 * */
	public RSMObject getObject(String inMoniker) throws RemoteException;

	/**
	 * Returns a RSMObjectStream containing all the RSMObjects that its type match the type supplied by inType
	 */
	public RSMObjectStream getObjectStream(int inType) throws RemoteException;
	
	/**
	 * will return a RSMObjectStream of inType for the children of inParentMoniker
	 */
	public RSMObjectStream getObjectStream(int inType, String inParentMoniker, String inFilterType) throws RemoteException;
	
	/**
	 * will return a RSMObjectStream of inType for the children of inParentMoniker
	 */
	public RSMObjectStream getObjectStream(int inType, String inParentMoniker, String inFilterType, String inRefType) throws RemoteException;
	
	/**
	 * Returns planograms associated with the given location moniker, filtered by
	 * the start and end dates provided.
	 */
	public RSMObjectStream getPlanogramStream(String inMoniker, String inStartDate, String inEndDate) throws RemoteException;
	/**
	 * Returns scenarios associated with the given location moniker, filtered by
	 * the start and end dates provided.
	 */
	public RSMObjectStream getScenarioStream(String inMoniker, String inStartDate, String inEndDate) throws RemoteException;

	/**
	 * Returns a list of children based on the input parent.
	 */
	public RSMObjectStream getChildObjectStream(RSMObject inParent) throws RemoteException;

	/**
	 * Returns a list of RSMPOGProducts for the positions on the given Planogram.
	 */
	public RSMObjectStream getPOGProductStream(RSMPlanogram inPlanogram, int inPositionType) throws RemoteException;
	/**
	 * Returns a list of RSMPOGProducts for the positions on the given Planogram.
	 */
	public Vector getPOGProducts(RSMPlanogram inPlanogram, int inPositionType) throws RemoteException;

	/**
	 * Returns the specification instances for a Product specification
	 */
	public Vector getSpecInstances(final RSMProductSpec inSpec) throws RemoteException;

	/**
	 * Returns the specification instances for a Fixture specification
	 */
	public Vector getSpecInstances(final RSMFixtureSpec inSpec) throws RemoteException;
	
	/**
	 * Returns the specification instances for a SubFixture specification
	 */
	public Vector getSpecInstances(final RSMSubFixtureSpec inSpec) throws RemoteException;

	/**
	 * Returns the sections associated with the inSection specification
	 * @param inSectionSpec the section specification
	 */
	public Vector getSections(final RSMSectionMaster inSectionSpec) throws RemoteException;
	
	/**
	 * @return the list of Assignments associated with this section.
	 */
	public Vector getAssignments(final RSMSection inSection) throws RemoteException;

	/**
	 * @return the list of Assignments associated with this planogram.
	 */
	public Vector getAssignments(final RSMPlanogram inPlanogram) throws RemoteException;

	
	/**
	 * Returns a RemoteIterator with all products associated with the product class.
	 */
	public RSMObjectStream getProductStream(RSMProductClass inProdClass) throws RemoteException;
	
	/**
	 * Returns a Vector with all products associated with the product class.
	 */
	public Vector getProducts(RSMProductClass inProdClass) throws RemoteException;
	
	/**
	 * Releases the objects in cache associated with this remote object, allowing them to be garbage collected.
	 */
	public void releaseCache(boolean inFullRelease) throws RemoteException;
	
	/**
	 * Return a list of fields from the PGMX schema for this type.
	 */
	public Vector getPGMXFields(int inType) throws RemoteException;

	// Unless RSMTypeMap is itself a remote type, an RMI caller receives a serialized copy here, so
	// edits made on it do not affect the server until they are sent back, for example through
	// setTypeMap.
	public RSMTypeMap getTypeMap() throws RemoteException;
	// The argument is marshalled at call time, so when the type is passed by value, changes the
	// caller makes to its instance after this call do not follow it.
	public void setTypeMap(RSMTypeMap inMap) throws RemoteException;

	// The following methods are specific to the SAS specific code.
	/**
	 * Returns the list of assignments targeted to this location for the given time period.
	 */
	public Vector getAssignments(RSMStore inStore, Timestamp inDate, int inNbrWeeks) throws RemoteException;
	// Takes the same arguments as getAssignments just above but returns an RSMObjectStream. That
	// is the type getAssociatedSections accepts, so this stream can be passed straight on.
	// inNbrWeeks is a primitive int and can never be null, while inStore and inDate can.
	public RSMObjectStream getAssignmentStream(RSMStore inStore, Timestamp inDate, int inNbrWeeks) throws RemoteException;
	/**
	 * Returns the list of planograms being assigned at this location.
	 */
	public Vector getPOGs(RSMStore inStore, Timestamp inDate, int inNbrWeeks) throws RemoteException;
	/**
	 * Returns the list of planograms being assigned at this location as a stream.
	 */
	public RSMObjectStream getPOGStream(RSMStore inStore, Timestamp inDate, int inNbrWeeks) throws RemoteException;
	/**
	 * Returns the list of sections associated with the assignments given.
	 */
	public RSMObjectStream getAssociatedSections(RSMObjectStream inAssignments) throws RemoteException;

	// Overloaded with the RSMTypeMapping form below. Because one parameter is primitive and the
	// other a reference, a null argument resolves to the RSMTypeMapping form and an int literal
	// resolves to this one.
	public Vector getPossibleProperties(int inType) throws RemoteException;
	public Vector getPossibleProperties(RSMTypeMapping map) throws RemoteException;

	public Vector getMerchMethodTypes() throws RemoteException;
	// getMerchMethods is overloaded on RSMProductSpec and long[]. Both are reference types, so a
	// bare null argument does not compile and must be cast, for example (long[]) null. Through an
	// RMI stub the long[] is sent as a copy, so the server never writes into the caller's array.
	public Vector getMerchMethods(RSMProductSpec spec) throws RemoteException;
	public Vector getMerchMethods(long[] products) throws RemoteException;

	public Vector getPOGVersionGroups(RSMPlanogramGroup ingroup) throws RemoteException;
	// This getPOGStream overload takes a RSMPlanogramGroup and String dates, while the other one
	// takes a RSMStore, a Timestamp and an int week count. The parameter types keep the two apart
	// at compile time. The dates here are plain Strings, so the compiler does not check their
	// format.
	public RSMObjectStream getPOGStream(RSMPlanogramGroup group, String startDate, String endDate) throws RemoteException;
	// getPOGs has this one-String form and a three-argument RSMStore form, so the argument count
	// alone selects between them.
	public Vector getPOGs(String inSectionMoniker) throws RemoteException;
	
	// The stream and Vector fixture queries take the same RSMLocationObject, Timestamp and int
	// type, so the same three values can be reused for either call.
	public RSMObjectStream getFixtureStream(RSMLocationObject inLocation, Timestamp startDate, int type) throws RemoteException;
	public Vector getFixtures(RSMLocationObject inLocation, Timestamp startDate, int type) throws RemoteException;
	// Takes only an int type code and returns the base RSMObject type, like newRSMObject, so a
	// caller must cast the result to the concrete interface it expects.
	public RSMObject getFreshObject(int type) throws RemoteException;

	// getProfile and the objective and parameter lookups below address a profile by String name.
	// getProfileStream and getAllObjectives take no argument, so they are not scoped to one
	// profile.
	public RSMObject getProfile(String name) throws RemoteException;
	public RSMObjectStream getProfileStream() throws RemoteException;
	public Vector getObjectivesForProfile(String name) throws RemoteException;
	public Vector getAllObjectives() throws RemoteException;
	public Vector getParametersForProfile(String name) throws RemoteException;
	
	// KPI profiles follow the same pattern: one stream for all profiles, then items fetched as a
	// Vector per profile name.
	public RSMObjectStream getKPIProfileStream() throws RemoteException;
	public Vector getKPIProfileItems(String name) throws RemoteException;
	
	// Both deletes take a moniker String and return a primitive int rather than a status object.
	// deletePOGItems also takes an int placed-product type.
	public int deletePOGItems(String inMoniker, int inPlacedProductType) throws RemoteException;
	public int deletePegsFromComposite(String inMoniker) throws RemoteException;
	
	// Declares Exception instead of RemoteException. This still meets the RMI rule that each
	// remote method throws RemoteException or a supertype, but callers must catch Exception. The
	// result is a primitive long.
	public long writeScoreCard(RSMScoreCard poScoreCard) throws Exception;
	
	// For an RMI call to succeed, the returned PersistenceManager must be serializable or an
	// exported remote object. Otherwise marshalling fails and the caller sees a RemoteException.
	public PersistenceManager getPersistenceManager() throws RemoteException;
	
	// Both calls take a Properties set of settings, which travels to the server by value.
	// getDriverVersion returns a primitive double, so it cannot signal absence with null.
	public boolean validateSettings(Properties inSettings) throws RemoteException;
	public double getDriverVersion(Properties inSettings) throws RemoteException;
	public Properties getUserPreferences() throws RemoteException;
	public String getUserPreference(String inKey, String inDefaultValue) throws RemoteException;
	// Overload of getUserPreference that puts an RSMUserContext ahead of the key and default
	// value. setUserPreferences has a matching pair, one form with an RSMUserContext and one
	// without.
	public String getUserPreference(RSMUserContext inUserContext, String inKey, String inDefaultValue) throws RemoteException;

	// The DBWriter returned here has the same marshalling requirement as getPersistenceManager: it
	// must be serializable or remote.
	public DBWriter getDBWriter() throws RemoteException;
	
	// Planogram fixture and subfixture lookups each come in a stream form and a Vector form that
	// take the same RSMPlanogram.
	public RSMObjectStream getPOGFixtureStream(RSMPlanogram inPlanogram) throws RemoteException;
	public Vector getPOGFixtures(RSMPlanogram inPlanogram) throws RemoteException;
	public RSMObjectStream getPOGSubFixtureStream(RSMPlanogram inPlanogram) throws RemoteException;
	public Vector getPOGSubFixtures(RSMPlanogram inPlanogram) throws RemoteException;
	// getProductSpec takes a user id, a product class String and a position-type int. The fixture
	// and subfixture lookups below take only the user id String.
	public RSMProductSpec getProductSpec(String inUserId, String inProdClass, int inPOGPositionType) throws RemoteException;
	public RSMFixtureSpec getFixtureSpecByUserid(String inUserId) throws RemoteException;
	public RSMSubFixtureSpec getSubFixtureSpecByUserid(String inUserId) throws RemoteException;
	
	public RSMDistrict getDistrictByUserid(String inUserId) throws RemoteException;
	/**
	 * @param inType See RSMObjectFactory for list of types that can be created.
	 */
	public RSMObject newRSMObject(int inType) throws RemoteException;

	/**
	 * @param inType See RSMObjectFactory for list of types that can be created.
	 */
	public RSMObject newRSMObject(int inType, String inUserId, RSMObject inParent) throws RemoteException;
	
	/**
	 * Persists the object to the DB.
	 * @param inObject the object to be written.
	 * @return the status of the write.
	 * @throws RemoteException
	 */
	public RSMStatusObject writeRSMObject(RSMObject inObject) throws RemoteException;
	
	// deleteByMoniker returns a primitive int for one moniker. deleteMonikers, further down, takes
	// a raw List of monikers and returns an RSMStatusObject array instead.
	public int deleteByMoniker(String inMoniker) throws RemoteException;
	
	// Returns an RSMObjectProperty, the same type that getLookupTable, highlightByCategory and
	// highlightByNumeric take as input.
	public RSMObjectProperty newCalculation(String name) throws RemoteException;
	
	// writeRSMObjects is overloaded on RSMStream and Vector. A bare null is ambiguous between them
	// and must be cast. This form returns an RSMStream, while the Vector forms return a Vector.
	public RSMStream writeRSMObjects(RSMStream inStream) throws RemoteException;
	
	// Each lookup takes its own master type, RSMDeptMaster or RSMAreaMaster, so the compiler keeps
	// the two calls from being swapped.
	public Vector getDepts(RSMDeptMaster inSpec) throws RemoteException;
	public Vector getAreas(RSMAreaMaster inSpec) throws RemoteException;
	
	public RSMStatusObject updateRSMObject(RSMObject inObject) throws RemoteException;
	// The boolean inSaveOutline flag also appears on the batch updateRSMObjects and
	// writeRSMObjects forms and on the wider duplicatePlanogram and duplicatePlanograms overloads.
	public RSMStatusObject updateRSMObject(RSMObject inObject, boolean inSaveOutline) throws RemoteException;
	
	// The batch form returns a raw Vector rather than one RSMStatusObject, so this signature does
	// not fix the element type of the result.
	public Vector updateRSMObjects(Vector inObjects) throws RemoteException;
	public Vector updateRSMObjects(Vector inObjects, boolean inSaveOutline) throws RemoteException;

	public Vector writeRSMObjects(Vector inObjects) throws RemoteException;
	public Vector writeRSMObjects(Vector inObjects, boolean inSaveOutline) throws RemoteException;

	// Takes a raw Vector but returns a single RSMStatusObject for the whole batch.
	public RSMStatusObject writeOverlays(Vector toCreate) throws RemoteException;

	// Returns void, so the caller gets no per-object result and learns of a failure only through
	// an exception.
	public void assignToGroup(RSMPlanogramGroup planogramgroup, Vector miscObjs) throws RemoteException;

	// setBlockLoading and isBlockLoading form a set/get pair for one boolean on this manager.
	public void setBlockLoading(boolean in) throws RemoteException;
	public boolean isBlockLoading() throws RemoteException;
	
	public RSMStatusObject duplicateObject(RSMObject inObject) throws RemoteException;
	// duplicatePlanogram grows through four overloads, each adding parameters: inCopyLinks, then
	// inSaveOutline, then overrideVisLabels, a labelSet String and destStores. The batch
	// duplicatePlanograms forms take planograms as a String[] and return an RSMStatusObject array.
	public RSMStatusObject duplicatePlanogram(RSMPlanogram inObject, boolean inCopyLinks) throws RemoteException;

	public RSMStatusObject[] duplicatePlanograms(String[] inObjects, boolean inCopyLinks) throws RemoteException;
	
	public RSMStatusObject duplicatePlanogram(RSMPlanogram inObject, boolean inCopyLinks, boolean inSaveOutline) throws RemoteException;

	// destStores is declared as a concrete ArrayList rather than a List, so a caller holding
	// another List implementation must copy it into an ArrayList first. labelSet is a String here,
	// not an RSMLabelSet.
	public RSMStatusObject duplicatePlanogram(RSMPlanogram inObject, boolean inCopyLinks, boolean inSaveOutline, boolean overrideVisLabels, String labelSet, ArrayList destStores) throws RemoteException;

	public RSMStatusObject [] duplicatePlanograms(String[] inObject, boolean inCopyLinks, boolean inSaveOutline) throws RemoteException;

	// The widest batch overload adds a Properties of duplication options, which is sent as a
	// serialized copy under RMI.
	public RSMStatusObject[] duplicatePlanograms(String[] planograms, boolean copyDefaultAssignments, boolean saveOutline, Properties dupOptions)  throws RemoteException;

	// Lock and unlock take the planogram itself. unlockPlanograms, further down, accepts a raw
	// Vector of planograms in one call.
	public void lockPlanogram(RSMPlanogram planogram) throws RemoteException;
	public void unlockPlanogram(RSMPlanogram planogram) throws RemoteException;

	// Business View Related.
	public RSMBusinessView newBusinessView(String inName, String inDesc, boolean inDefault) throws RemoteException;
	public RSMBusinessView writeBusinessView(RSMBusinessView inView) throws RemoteException;
	// getBusinessView is overloaded on a String name and an int id. A null argument fits only the
	// String form, and an int literal selects the id form.
	public RSMBusinessView getBusinessView(String inName) throws RemoteException;
	public RSMBusinessView getBusinessView(int inId) throws RemoteException;
	public RSMBusinessView getDefaultBusinessView() throws RemoteException;
	public Vector getBusinessViews() throws RemoteException;
	public boolean removeBusinessView(RSMBusinessView inView) throws RemoteException;
	public void securityCheck(RSMObject inObject) throws RemoteException;
	public boolean businessViewNameExists(String inName) throws RemoteException;
	// The businessViewNameExists overloads take a String or an RSMBusinessView. Both are
	// references, so a bare null is ambiguous and will not compile without a cast.
	public boolean businessViewNameExists(RSMBusinessView inModelView) throws RemoteException;
	// Has the same shape as duplicateLabelSet below: a String, a boolean and a source object of
	// the set's own type. The parameters string and b carry only their position.
	public RSMBusinessView duplicateBusinessView(String string, boolean b, RSMBusinessView standardView) throws RemoteException;
	public boolean removeBusinessViewColumn(RSMBusinessViewColumn column) throws RemoteException;	
	// Takes a primitive int columnType with a raw Vector of columns. writeLabelSetFields has the
	// same three-part shape for label sets.
	public RSMBusinessView writeBusinessViewColumns(RSMBusinessView modelView, Vector columnsToCreate, int columnType) throws RemoteException;
	public RSMBusinessViewColumn newBusinessViewColumn(String name, String displayName, int type, boolean available) throws RemoteException;
	public RSMBusinessViewColumn updateBusinessViewColumn(RSMBusinessViewColumn inObject) throws RemoteException;
	public RSMBusinessView updateBusinessView(RSMBusinessView inView) throws RemoteException;
	public boolean businessViewColumnNameExists(RSMBusinessViewColumn column, String name) throws RemoteException;

	// Returns a raw Hashtable. Hashtable rejects null keys and values, so the result holds no null
	// entries.
	public Hashtable getLookupTable(RSMObjectProperty property) throws RemoteException;
	
	public void setUserPreferences(Properties props) throws RemoteException;
	// Both Properties arguments to setUserPreferences are sent by value. The RSMUserContext form
	// mirrors the context overload of getUserPreference.
	public void setUserPreferences(RSMUserContext inUser, Properties inProps) throws RemoteException;
	
	// These assignment calls declare Exception, so callers must catch Exception. newAssignment
	// takes the store and planogram monikers as Strings plus a Timestamp start, and the
	// four-argument overload adds a boolean inTemp.
	public RSMStatusObject newAssignment(String inStoreMoniker, String inPlanogramMoniker, Timestamp inStartDate) throws Exception;
	public RSMStatusObject newAssignment(String inStoreMoniker, String inPlanogramMoniker, Timestamp inStartDate, boolean inTemp) throws Exception;
	// confirmAssignment needs a Timestamp with the moniker, while unConfirmAssignment takes only
	// the moniker.
	public RSMStatusObject confirmAssignment(String inMoniker, Timestamp inTs) throws Exception;
	public RSMStatusObject unConfirmAssignment(String inMoniker) throws Exception;
	
	public void approvePlanogram(RSMPlanogram planogram) throws RemoteException;
	public void unApprovePlanogram(RSMPlanogram planogram) throws RemoteException;

	// Both the query and the create call type the annotation with a String inType.
	public Vector getAnnotations(RSMObject inObject, String inType) throws RemoteException;
	public RSMAnnotation createAnnotation(RSMObject inParent, String inType, String inAnnotation) throws RemoteException;

	public RSMLabelSet newLabelSet(String userId, String description, boolean isDefault) throws RemoteException;
	public RSMLabelSet writeLabelSet(RSMLabelSet labelSet) throws RemoteException;
	public RSMLabelSet getLabelSet(String name) throws RemoteException;
	// getLabelSet is overloaded on String and int, like getBusinessView, so null resolves to the
	// name form.
	public RSMLabelSet getLabelSet(int id) throws RemoteException;
	public RSMLabelSet getDefaultLabelSet() throws RemoteException;
	public Vector getLabelSets() throws RemoteException;
	public boolean removeLabelSet(RSMLabelSet labelSetToDelete) throws RemoteException;
	public boolean labelSetNameExists(String name) throws RemoteException;
	// The labelSetNameExists overloads take a String or an RSMLabelSet, so a bare null argument is
	// ambiguous.
	public boolean labelSetNameExists(RSMLabelSet labelSet) throws RemoteException;
	public RSMLabelSet duplicateLabelSet(String name, boolean isDefault, RSMLabelSet sourceView) throws RemoteException;
	public RSMLabelSet copyLabelSet(String newName, boolean isDefault, RSMLabelSet parentLabelSet) throws RemoteException;
	public boolean removeLabelSetField(RSMLabelSetField labelSetFieldToDelete) throws RemoteException;	
	public RSMLabelSet writeLabelSetFields(RSMLabelSet labelSet, Vector labelSetFieldsToCreate,	int labelSetFieldType) throws RemoteException;
	// Takes five booleans in a row: available, required, readOnly, searchable and sortable. The
	// compiler cannot catch swapped positions among them, so the argument order must match
	// exactly.
	public RSMLabelSetField newLabelSetField(String userId, String displayName, int type,
			boolean available, boolean required, boolean readOnly, boolean searchable, boolean sortable) throws RemoteException;
	public RSMLabelSetField updateLabelSetField(RSMLabelSetField labelSetField) throws RemoteException;
	public RSMLabelSet updateLabelSet(RSMLabelSet inView) throws RemoteException;
	public boolean labelSetFieldNameExists(RSMLabelSetField labelSetField, String userId) throws RemoteException;
	
	public Vector getFixtureAssemblies() throws RemoteException;
	
	// objectType is an int and userId a String, and the result is a primitive int.
	public int getCalculatedPropertyType(int objectType, String userId)	throws RemoteException;
	
	public Vector getHighlightSets() throws RemoteException;
	public boolean removeHighlightSet(RSMHighlightSet highlightSetToDelete) throws RemoteException;
	public RSMHighlightSet updateHighlightSet(RSMHighlightSet inView) throws RemoteException;
	// The highlightSetNameExists overloads take an RSMHighlightSet or a String, so a bare null is
	// ambiguous.
	public boolean highlightSetNameExists(RSMHighlightSet highlightSet) throws RemoteException;
	public boolean highlightSetNameExists(String name) throws RemoteException;
	public RSMHighlightSet writeHighlightSet(RSMHighlightSet highlightSet) throws RemoteException;
	public RSMHighlightSet newHighlightSet(String userId, String description) throws RemoteException;
	public RSMHighlightSet duplicateHighlightSet(String name, RSMHighlightSet sourceHighlightSet) throws RemoteException;
	// Takes a double minValue and a long color. newHighlightSetTarget below takes two doubles and
	// then three long colors, so their order is not checked beyond type.
	public RSMHighlightSetNumericRange newHighlightSetNumericRange(double minValue, long itemColor, String itemLabel) throws RemoteException;

	public RSMHighlightSetTarget newHighlightSetTarget(double targetValue, double targetTolerance, long itemColor, long itemColorBelowTolerance, long itemColorAboveTolerance) throws RemoteException;
	
	// Flex preferences are keyed by a String name. get returns a String, set takes a String value,
	// and restore and remove take the name alone.
	public String getFlexPreference(String name) throws RemoteException;
	public void restoreFlexPreference(String name) throws RemoteException;
	public void removeFlexPreference(String name) throws RemoteException;
	public void setFlexPreference(String name, String value) throws RemoteException;

	// Takes and returns raw List values alongside a RSMPlanogram, so the element types rest on the
	// caller and the server agreeing.
	public List generateProducts(List groups, RSMPlanogram planogram) throws RemoteException;
	
	public Vector getHeadFootSets() throws RemoteException;
	
	public RSMHeadFootSet getHeadFootSet(String name) throws RemoteException;
	
	// Lookup by id uses a separate method name, taking a long, next to getHeadFootSet by String
	// name.
	public RSMHeadFootSet getHeadFootSetById(long id) throws RemoteException;
	
	public boolean removeHeadFootSet(RSMHeadFootSet headFootSet) throws RemoteException;
	
	public RSMHeadFootSet updateHeadFootSet(RSMHeadFootSet headFootSet) throws RemoteException;
	
	// The headFootSetNameExists overloads take an RSMHeadFootSet or a String, so a bare null is
	// ambiguous.
	public boolean headFootSetNameExists(RSMHeadFootSet headFootSet) throws RemoteException;
	
	public boolean headFootSetNameExists(String name) throws RemoteException;
	
	// Takes five Strings in a row (userId, headLabel, footLabel, unitLabel, url), then a double
	// size, an int product and a boolean. Swapped Strings still compile.
	public RSMHeadFootSet newHeadFootSet(String userId, String headLabel, String footLabel, String unitLabel, String url, double size, int product, boolean isAvailable) throws RemoteException;
	
	public RSMHeadFootSet writeHeadFootSet(RSMHeadFootSet inSet) throws RemoteException;
	
	public RSMHeadFootSet duplicateHeadFootSet(String name, boolean isSystemSet, RSMHeadFootSet sourceHeadFootSet) throws RemoteException;
	
	// The default set is chosen by an int objectType.
	public RSMHeadFootSet getDefaultHeadFootSet(int objectType) throws RemoteException;
		
	public boolean teamNameExists(String name) throws RemoteException;
	
	// The teamNameExists overloads take a String or an RSMTeam, so a bare null argument needs a
	// cast.
	public boolean teamNameExists(RSMTeam team) throws RemoteException;

	// Takes three booleans after the source team, in the order copyMembers, copyFiles, copyTracks.
	public RSMTeam duplicateTeam(String name, RSMTeam source, boolean copyMembers, boolean copyFiles, boolean copyTracks) throws RemoteException;
	
	public String deassignPlanogramFromTeam(RSMTeam team, RSMPlanogram planogram, boolean deleteTracks) throws RemoteException;
	
	// The deassign calls come in single and Vector forms for planograms and scenarios, and all
	// return a String. The scenario forms take RSMAutoResult.
	public String deassignPlanogramsFromTeam(RSMTeam team, Vector planograms, boolean deleteTracks) throws RemoteException;

	public String deassignScenarioFromTeam(RSMTeam team, RSMAutoResult scenario, boolean deleteTracks) throws RemoteException;
	
	public String deassignScenariosFromTeam(RSMTeam team, Vector scenarios, boolean deleteTracks) throws RemoteException;

	public RSMTeam updateTeamProperties(RSMTeam team) throws RemoteException;
	
    // updateTrackProperties and closeTrack take a long updateUserId, while updateTrackPhaseDates
    // takes the track alone.
    public RSMTrack updateTrackProperties(RSMTrack track, long updateUserId) throws RemoteException;
	
	public RSMTrack updateTrackPhaseDates(RSMTrack track) throws RemoteException;
	
	public RSMTrack closeTrack(RSMTrack track, long updateUserId) throws RemoteException;
	
	public boolean removeTeam(RSMTeam team) throws RemoteException;
	
	// Uploads pass the file as an RSMStream with a file name and a long team or track id. Removal
	// takes a Vector of document names and returns a Vector.
	public Document addTeamDocument(long teamId, String fileName, RSMStream file) throws RemoteException;
	
	public Vector removeTeamDocuments(long teamId, Vector documentNames) throws RemoteException;
	
    public Vector removeTrackDocuments(long trackId, Vector documentNames) throws RemoteException;
	
	public Vector getTeams() throws RemoteException; // get all teams with embedded connections
	
	public Vector getTeamStubs() throws RemoteException; // get all teams as class stubs

	public Vector getMyTeams() throws RemoteException;
	
	public Vector getTeamsForUser(long userId) throws RemoteException;

	public RSMTeam newTeam(String userId, String description) throws RemoteException;
	
	public RSMTeam writeTeam(RSMTeam team) throws RemoteException;
	
	public RSMTeam getTeam(String name) throws RemoteException;
	
	// getTeam is overloaded on String and long. An int literal widens to the long form, and null
	// selects the String form.
	public RSMTeam getTeam(long id) throws RemoteException;
	
	// memberIds is a long array, so several members are passed with one role. Through an RMI stub
	// the array is copied to the server.
	public RSMTeamMember newTeamMember(RSMTeam team, long[] memberIds, long role, boolean externalUser) throws RemoteException;
   
    // Returns a primitive long for a RSMPlanogramGroup.
    public long teamOwnerOf(RSMPlanogramGroup planogramGroup) throws RemoteException;
    
	// getMyTeamNotification takes only teamId, while getTeamNotificationForUser adds an explicit
	// userId.
	public RSMTeamNotification getMyTeamNotification(long teamId) throws RemoteException;
	
	public RSMTeamNotification getTeamNotificationForUser(long teamId, long userId) throws RemoteException;
	
	public void writeTeamNotification(RSMTeamNotification notification) throws RemoteException;
	
	public RSMTeamNotification newTeamNotification(long teamId, long userId, int emailStyle) throws RemoteException;
	
	public Vector getTeamNotifications(long teamId) throws RemoteException;
	
	public boolean isMemberOfTeam(long teamId, long userId) throws RemoteException;
	
	// getPlanogram is overloaded here on RSMStream and later on String, with a further
	// three-argument String form. A bare null is ambiguous between the one-argument forms. This
	// overload returns RSMFilePlanogram rather than RSMPlanogram.
	public RSMFilePlanogram getPlanogram(RSMStream stream) throws RemoteException;
	
	// These lookups are keyed by primitive long ids and return raw Vectors.
	public Vector getTrackIdsAssociatedWithPlanogram(long planogramId) throws RemoteException;

	public Vector getTrackStubsAssociatedWithPlanogram(long planogramId) throws RemoteException;

	public Vector getTrackStubsAssociatedWithScenario(long scenarioId) throws RemoteException;

	public Vector getTracks() throws RemoteException;
	
	public Vector getTrackStubs(String currentPhase, Vector phaseIds) throws RemoteException; // Args may be null
	
	// teamId is a primitive long, so it cannot be null; only currentPhase and phaseIds can.
	public Vector getTrackStubsForTeam(long teamId, String currentPhase, Vector phaseIds) throws RemoteException; // Args may be null

	public Vector getOpenTracks() throws RemoteException;	
	public Vector getClosedTracks() throws RemoteException;	
	public Vector getTracksRequiringMyImmediateResponse() throws RemoteException;
	
	// Takes two booleans, open and closed, after the team. The no-argument getTracks is a separate
	// overload.
	public Vector getTracks(RSMTeam team, boolean open, boolean closed) throws RemoteException;
	public Vector getOpenTracks(RSMTeam team) throws RemoteException;
	public Vector getClosedTracks(RSMTeam team) throws RemoteException;
	public Vector getTracksRequiringMyImmediateResponse(RSMTeam team) throws RemoteException;
	public Vector getMyTeamsOpenTracks() throws RemoteException;
	public Vector getMyTeamsClosedTracks() throws RemoteException;
	public Vector getMyTeamsTracks() throws RemoteException;

	// User-scoped track queries take a primitive long userId, while the My variants above take no
	// user argument.
	public Vector getOpenTracksForUser(long userId) throws RemoteException;
	public Vector getClosedTracksForUser(long userId) throws RemoteException;
	public Vector getTracksForUser(long userId) throws RemoteException;
	public Vector getTracksRequiringImmediateResponse(long userId) throws RemoteException;

	// Both overloads pass an RSMServer session explicitly, and the team form adds an RSMTeam
	// before the entity id.
	public Vector getTracksWithRequiredResponder(long entityId, RSMServer session) throws RemoteException;
	public Vector getTracksWithRequiredResponder(RSMTeam team, long entityId, RSMServer session) throws RemoteException;

	public Document addTrackDocument(long trackId, String fileName, RSMStream file) throws RemoteException;
	
	public RSMTrack getTrack(long id) throws RemoteException;
	
	// writeTrack takes a String userId, and newTrack takes a long creatorId and a Timestamp
	// startDate. updateTrack takes both a String userId and a long updateUserId.
	public RSMTrack writeTrack(RSMTrack track, String userId) throws RemoteException;
	
	public RSMTrack newTrack(String name, long teamId, String description, String activeNotes, long creatorId, Timestamp startDate) throws RemoteException;
	
	public boolean removeTrack(RSMTrack track) throws RemoteException;
	
	public String deassignPlanogramFromTrack(RSMTrack track, RSMPlanogram planogram) throws RemoteException;
	
	// Assigning planograms or scenarios to a track returns a Vector. The team-level
	// assignTeamPlanograms and assignTeamScenarios return a String and take a multipleTracks flag.
	public Vector assignPlanogramsToTrack(RSMTrack track, Vector planograms) throws RemoteException;
	
	public Vector assignScenariosToTrack(RSMTrack track, Vector scenarios) throws RemoteException;

	public String assignTeamPlanograms(RSMTeam team, Vector planograms, boolean multipleTracks) throws RemoteException;
	public String assignTeamScenarios(RSMTeam team, Vector scenarios, boolean multipleTracks) throws RemoteException;
	public String deassignScenarioFromTrack(RSMTrack track, RSMAutoResult scenario) throws RemoteException;
	
	// Returns an RSMObject. Under RMI the argument is a copy unless RSMObject is remote, so a
	// caller that needs the recalculated state should use the returned value.
	public RSMObject recalc(RSMObject inObj, String calcMoniker) throws RemoteException;
    
    public RSMPhase getPhase(long phaseId) throws RemoteException;
	
	public Vector getEventTypes() throws RemoteException;
	
	public RSMEventType getEventType(long eventTypeId) throws RemoteException;
	
	// getEventType is overloaded on a long id and a String name, so null resolves to the name
	// form.
	public RSMEventType getEventType(String eventName) throws RemoteException;
   
    // Takes three long ids in the order trackId, responderId, phaseId. All share one type, so a
    // swapped order still compiles.
    public RSMRequiredResponder newRequiredResponder(long trackId, long responderId, long phaseId) throws RemoteException;
    
    public Vector addRequiredResponders(Vector responders) throws RemoteException;

    public Vector removeRequiredResponders(Vector responders) throws RemoteException;
	
	public RSMTrack updateTrack(RSMTrack track, String userId, long updateUserId) throws RemoteException;
	
	// Adds a boolean bypassOpenClose to the three-argument updateTrack.
	public RSMTrack updateTrack(RSMTrack track, String userId, long updateUserId, boolean bypassOpenClose) throws RemoteException;
	
	// getParentType and getChildType each take and return an int.
	public int getParentType(int i) throws RemoteException;
	public int getChildType(int i) throws RemoteException;

	public Vector getTrackActivityRecords(RSMTrack track) throws RemoteException;
	
	public long getCurrentPhase(RSMTrack track) throws RemoteException;
	public Vector whoCanRespond(RSMTrack track) throws RemoteException;
	public boolean canRespond(RSMTrack track, long userId) throws RemoteException;
	// canRespond has a form with an explicit long userId and one without. getCurrentPhase returns
	// the phase as a primitive long.
	public boolean canRespond(RSMTrack track) throws RemoteException;
	public boolean canComment(RSMTrack track) throws RemoteException;
	
	// sender is typed Object, so the compiler accepts anything. Through an RMI stub it must be
	// serializable or remote, or the call fails with a marshalling RemoteException.
	public Vector sendEmailAlert(Object sender, Vector emailTargets, String subject, String bodyText) throws RemoteException;

	// Takes start and end Timestamps and a boolean isOpen after two long ids.
	public RSMPhaseProperties newPhaseProperties(long phaseId, long trackId, Timestamp start, Timestamp end, boolean isOpen) throws RemoteException;

	public RSMTrack setTrackPhase(RSMTrack track, String note, long phaseId) throws RemoteException;

	public RSMTrack writeCompletePhaseResponse(RSMTrack track, String note) throws RemoteException;
	
	public RSMTrack writeComment(RSMTrack track, String comment) throws RemoteException;
	
	public Vector getAvailablePhases(RSMTrack track, long userId) throws RemoteException;
	
	public RSMEventType addEventType(RSMEventType eventType) throws RemoteException;
	public RSMEventType updateEventType(RSMEventType eventType) throws RemoteException;
	// addEventType and updateEventType return an RSMEventType, while removeEventType takes only
	// the long id and returns void.
	public void removeEventType(long eventTypeId) throws RemoteException;
	public RSMPhase newPhase(String name) throws RemoteException;
	
	// Team event defaults are keyed by a pair of long ids, teamId and eventTypeId.
	// getPossibleDelegates is keyed by eventTypeId alone.
	public RSMTeamEventDefaults getTeamEventDefaults(long teamId, long eventTypeId) throws RemoteException;
	public Vector getTeamEventDefaultsForTeam(long teamId) throws RemoteException;
	public Vector getPossibleDelegates(long eventTypeId) throws RemoteException;
	public void setTeamEventDefaults(RSMTeamEventDefaults defaults) throws RemoteException;
	
	public Properties doCopyDuringAdd(RSMObject source, RSMObject target, Vector metaData) throws RemoteException;

	// Differs from the four-argument String overload above only in its last parameter type,
	// RSMProductClass versus String. A bare null in that position is ambiguous and needs a cast
	// such as (RSMProductClass) null.
	public RSMObjectStream getObjectStream(int objectType, String missionObjectMoniker, String filterType, RSMProductClass prodClass) throws RemoteException;
	
	public String resetDB() throws RemoteException;
	
	public List getPegPositionLookupValues() throws RemoteException;
	public List getNestDirLookupValues() throws RemoteException;
	// Takes a raw List and returns an RSMStatusObject array. savePlanogram takes a raw List with
	// two primitive long ids, so neither id can be null.
	public RSMStatusObject[] deleteMonikers(List monikers) throws RemoteException;
	public List savePlanogram(List data, long inStoreId, long inPOGId) throws RemoteException;
	
	public List saveStore(List inDataList) throws RemoteException;

	// removeTeamMember returns a boolean for one member, while updateTeamMembers takes and returns
	// a Vector.
	public boolean removeTeamMember(RSMTeam inTeam, RSMTeamMember inMember) throws RemoteException;
	public Vector updateTeamMembers(RSMTeam inTeam, Vector inMembers) throws RemoteException;
	
	public RSMStatusObject updateOutline(RSMObject object) throws RemoteException;
	
	// Although the parameter is named inStoreId, it is typed RSMStore, so callers pass the store
	// object, not an id.
	public Vector getStoreChildren(RSMStore inStoreId) throws RemoteException;
	
	public void purgeByMoniker(String inMoniker) throws RemoteException;
	// Takes the current column Vector with an int objectType and a view moniker String, and
	// returns a Vector.
	public Vector mergeDisplayColumns(Vector currentColumns, int objectType, String viewMoniker) throws RemoteException;
	
	public Vector getOverlays(RSMPlanogram inPlanogram) throws RemoteException;
	
	// Takes five arguments ending in an int weeks count. clearAssortmentPlan takes only the
	// planogram.
	public void addAssortmentPlan(RSMPlanogram planogram, RSMAssortment assortment, RSMLocationObject location, RSMTimePeriod alignment, int weeks) throws RemoteException;
	public void clearAssortmentPlan(RSMPlanogram planogram) throws RemoteException;
	
	// The license is exchanged as an RSMStream in both directions.
	public RSMStream getDBLicense() throws RemoteException;
	public void setDBLicense(RSMStream data) throws RemoteException;

	public RSMStream getPlanogramImage(RSMStream data,	RSMRenderOptions options, RSMStream jpgFile) throws RemoteException;

	public RSMStream printPlanogram(String moniker, RSMPrintOptions printOptions) throws RemoteException;

	// Takes two ints, columnCount and q1, before the print options.
	public RSMStream printPlanogramDataGridCanvas(String moniker, int columnCount, int q1, RSMPrintOptions printOptions) throws RemoteException;
	
	// The planograms are given as a raw Vector of monikers, with an RSMPrintOptions stap and a
	// String planName.
	public RSMStream printPlanograms(Vector monikers, RSMPrintOptions stap, String planName) throws RemoteException;

	public RSMPlanogram getPlanogram(String moniker) throws RemoteException;
	// Adds includeData and includeLabels booleans to the moniker lookup. getPlanograms takes a raw
	// Vector of monikers.
	public RSMPlanogram getPlanogram(String moniker, boolean includeData, boolean includeLabels) throws RemoteException;
	
	public Vector getPlanograms(Vector monikers) throws RemoteException;

	// setPrintOptions and getPrintOptions form a set/get pair for one RSMPrintOptions.
	public void setPrintOptions(RSMPrintOptions options) throws RemoteException;
	public RSMPrintOptions getPrintOptions() throws RemoteException;

	// Takes the data as an RSMStream, then a location RSMObject, then two Strings, dateFormat and
	// staplan, in that order.
	public RSMStore importStore(RSMStream data, RSMObject location, String dateFormat, String staplan) throws RemoteException;

	// Takes an int assignorder with the stream. getVersion returns a primitive double, like
	// getDriverVersion.
	public Vector importPlanogram(RSMStream stream, int assignorder) throws RemoteException;
	public double getVersion() throws RemoteException;
	
// Returns a raw Hashtable, which cannot hold null keys or values.
public Hashtable validateScenario(RSMAutoResult scenario) throws RemoteException;
	
	// Takes two ints, stop1 and stop2, with a raw List of products, and returns a String.
	public String checkForMerchandiseConflict(List productList, int stop1, int stop2) throws RemoteException;
	
	// Runs, resets and the stop call all return void, so their outcome is not reported through a
	// return value. Run and reset each have a single form and a Vector form.
	public void runScenario(RSMAutoResult scenario) throws RemoteException;
	public void runScenarios(Vector scenarios) throws RemoteException;
	public void runModelingScenario(RSMAutoResult scenario)  throws RemoteException;
	public void resetScenario(RSMAutoResult scenario) throws RemoteException;
	public void resetScenarios(Vector scenarios) throws RemoteException;
	public void stopAllOptimizationJobs() throws RemoteException;
	
	// writeProfile and writeKPIProfile return the profile type they take, while the remove calls
	// return void.
	public RSMProfile writeProfile(RSMProfile profile) throws RemoteException;
	public void removeProfile(RSMProfile profile) throws RemoteException;
	
	public RSMKPIProfile writeKPIProfile(RSMKPIProfile profile) throws RemoteException;
	public void removeKPIProfile(RSMKPIProfile profile) throws RemoteException;
	
	public RSMScoreCard getScoreCard(RSMAutoResult scenario, String moniker) throws RemoteException;
	// Adds a long scoreCardId to the scenario and moniker.
	public RSMScoreCard getScoreCard(RSMAutoResult scenario, String moniker, long scoreCardId) throws RemoteException;
	
	public void createProductAssignments(Vector assignments) throws RemoteException;
	
	public void setScenarioSequence(RSMAutoResult scenario, RSMDisplayCategoryTemplate template) throws RemoteException;
	
	public RSMDisplayCategoryTemplate createSequenceTemplate(RSMDisplayCategoryTemplate source, boolean isAdd) throws RemoteException;
	
	public RSMStatusObject duplicateSequenceTemplate(RSMDisplayCategoryTemplate source) throws RemoteException;
	// Takes and returns raw Lists.
	public List writeMerchAssignments(List products) throws RemoteException;
	
	// Both template updates return a boolean and take an affinityCode String, and the add form
	// also takes the planogram.
	public boolean updateTemplateAddProducts(RSMDisplayCategoryTemplate template, RSMPlanogram planogram, String affinityCode) throws RemoteException;
	
	public boolean updateTemplateRemoveAffinity(RSMDisplayCategoryTemplate template, String affinityCode) throws RemoteException;
	
	public RSMDisplayCategoryTemplate getDisplayCategoryTemplate(String templateMoniker) throws RemoteException;
	
	public RSMDisplayCategoryTemplate validateDisplayCategoryTemplate(String templateMoniker) throws RemoteException;
	
	public RSMDisplayCategoryTemplate updateDisplayCategoryTemplate(RSMDisplayCategoryTemplate template) throws RemoteException;
	
	// Returns an AffinityDecoderMap from the client package for a raw Vector of affinities. For
	// RMI to return it, that type must be serializable or remote.
	public AffinityDecoderMap getAffinityDecoderMap(Vector affinities) throws RemoteException;
	
	public RSMObjectStream getProductAssignments(Vector products) throws RemoteException;
	
	public Vector getPlanogramJobs() throws RemoteException;
	public RSMPlanogramJob getPlanogramJob(String moniker) throws RemoteException;
	// Jobs are read by a moniker String but deleted, run and cancelled by primitive long ids.
	// runPlanogramJob adds a boolean runRegardless.
	public void deletePlanogramJob(long jobToDeleteId) throws RemoteException;
	// The automation date is exchanged as a primitive long, not a Timestamp.
	public void setAutomationDate(long date) throws RemoteException;
	public long getAutomationDate() throws RemoteException;
	public void runPlanogramJob(long jobToRunId, boolean runRegardless) throws RemoteException;
	public void cancelPlanogramJob(long jobToCancelId) throws RemoteException;
	public RSMPlanogramJob writePlanogramJob(RSMPlanogramJob planogramJob) throws RemoteException;
	public RSMPlanogramJob updatePlanogramJob(RSMPlanogramJob job) throws RemoteException;
	// Takes ten arguments: an int type, a parent, a userId, a blueprint, three doubles in the
	// order width, height, depth, then share, a raw Vector of descendants and includeData.
	// createOpenShelfSpec below takes its doubles as depth, height, width, so the order must be
	// checked at each call.
	public RSMLocationObject createPlanogramObject(int type, RSMObject parent, String userId, RSMObject blueprint, double width, double height, double depth, boolean share, Vector descendants, boolean includeData) throws RemoteException;
	public RSMSubFixtureSpec createOpenShelfSpec(double depth, double height, double width, String planIdentifier) throws RemoteException;
	
	public Vector getMerchAssignments(RSMSection section) throws RemoteException;
	// Declares Exception, so callers must catch Exception rather than only RemoteException.
	public List writeFixtureTypePlanogram(RSMSection section, RSMPlanogram planogram) throws Exception;
	public void approveCompositePog(RSMPlanogram planogram) throws RemoteException;

	public RSMAutoResult assembleCompositePog(RSMAutoResult scenario) throws RemoteException;
	
	// The parameters are the concrete SectionImpl, MerchAssignmentImpl and PlanogramImpl classes
	// from the server jdbc package, so a caller must have those classes. The method declares
	// Exception and returns a raw List.
	public List createOptimizerSection(SectionImpl section, MerchAssignmentImpl merchAssign, PlanogramImpl compositePretzel, boolean isPegboard) throws Exception;
	// Takes a boolean isPreview with the assignments, while assignPlanograms takes only the
	// Vector. performStoreReconfigurations takes the same isPreview flag.
	public Vector evaluatePossiblePogAssignments(Vector assignments, boolean isPreview) throws RemoteException;
	public Vector assignPlanograms(Vector assignments) throws RemoteException;
	// Also takes the concrete StoreImpl and BaseImpl classes, plus two Strings and the booleans
	// createDefaultAssignments and hasDefaultStore.
	public RSMStore copyStore(StoreImpl source, BaseImpl targetRegion, String spacePlanId, String targetId, boolean createDefaultAssignments,
			boolean hasDefaultStore) throws RemoteException;
	public Vector getScenarioModelPlanograms(RSMAutoResult scenario) throws RemoteException;
	public Vector evaluateStoreReconfigurations(Vector stores) throws RemoteException;
	public void performStoreReconfigurations(Vector stores, boolean isPreview) throws RemoteException;
	public RSMSection createSectionInStore(RSMStore store, RSMSectionMaster section) throws RemoteException;
	// Takes three booleans in the order copyData, copyAnnotations, isCompositePog.
	public RSMStatusObject createFixtureTypePog(RSMPlanogram segmentPlanogram, boolean copyData, boolean copyAnnotations, boolean isCompositePog) throws RemoteException;
	public void unlockPlanograms(Vector planograms) throws RemoteException;
	public void removeCurrentConfirmations(RSMAssignment assignment) throws RemoteException;
	public List getProductLocationInfo(String productMoniker, String storeMoniker) throws RemoteException;
	// Returns an RSMStatusObject. getFixtureTypeLkup maps a fixtureType String to an int.
	public RSMStatusObject undefineFixtureType(RSMPlanogram planToUnDef) throws RemoteException;
	public int getFixtureTypeLkup(String fixtureType) throws RemoteException;
	
	// Cross-merch products are added, removed and read per RSMProductClass, while
	// getProductCrossMerches is keyed by RSMProductSpec.
	public void addCrossMerchProducts(Vector productsToAdd, RSMProductClass prodClass) throws RemoteException;
	public void removeCrossMerchProducts(Vector productsToRemove, RSMProductClass prodClass) throws RemoteException;
	public Vector getCrossMerchProducts(RSMProductClass prodClass) throws RemoteException;
	public Vector getProductCrossMerches(RSMProductSpec spec) throws RemoteException;

	public RSMDistributionPackage getDistributionPackage(String name) throws RemoteException;
	
	// Both highlight calls take the same property, int objectType and planogram but return
	// differently typed arrays, Map[] here and Object[] below, so callers cast the elements.
	public Map[] highlightByCategory(RSMObjectProperty prop, int objectType, RSMPlanogram pog) throws RemoteException;
	
	public Object[] highlightByNumeric(RSMObjectProperty prop, int objectType, RSMPlanogram pog) throws RemoteException;
	
	// Takes a boolean isCreate with the package. duplicateDistributionPackage takes three Strings,
	// so the compiler does not check their order.
	public RSMDistributionPackage saveDistributionPackage(RSMDistributionPackage pkgToWrite, boolean isCreate) throws RemoteException;
	public RSMDistributionPackage duplicateDistributionPackage(String targetUserId, String distPackageId, String description) throws RemoteException;
	
	// Takes teamId and senderUserId as Strings, unlike the long ids used by the team methods
	// above.
	public Vector sendPublishEmail(Vector videos, String videoList, String teamId, String senderUserId) throws RemoteException;
	
	public String getScenarioPlanogramMoniker(RSMAutoResult scenario) throws RemoteException;
	
	// Takes and returns double[]. Through an RMI stub the size array is copied, so any change the
	// server makes to it does not reach the caller, and the result arrives as a new array.
	public double[] calculateFacingSize(RSMLocationObject locationObj, double[] size) throws RemoteException;

	// Returns a Properties for one RSMProduct.
	public Properties getNesting(RSMProduct product) throws RemoteException;
	
}
