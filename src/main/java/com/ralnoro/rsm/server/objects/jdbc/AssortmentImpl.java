/*
 * Server-side assortment built from one result-set row. The PlanVersionImpl constructor reads the
 * row first. This constructor then sets the name, moniker, ids and type name, reads fifteen time,
 * location and merchandise hierarchy columns, and finally calls cinit with the same context and
 * row. The getters and setters only read and write these fields.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMAssortment;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AssortmentImpl extends PlanVersionImpl implements RSMAssortment {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays empty unless the row constructor runs, so an instance made with the no-argument
	 * constructor reports an empty plan version moniker.
	 */
	private String m_plan_version_moniker = "";

	
	/**
	 * Time, location and merchandise each have the same five fields: path, from level, from id, to
	 * level and template id. The -1 defaults remain only in instances made with the no-argument
	 * constructor.
	 */
	int timePathId = -1; 
	int fromTimeLevel = -1;
	long fromTimeId = -1;
	int toTimeLevel = -1;
	long timeTemplateId = -1;
	
	int locPathId = -1; 
	int fromLocLevel = -1;
	long fromLocId = -1;
	int toLocLevel = -1;
	long locTemplateId = -1;
	
	int merchPathId = -1; 
	int fromMerchLevel = -1;
	long fromMerchId = -1;
	int toMerchLevel = -1;
	long merchTemplateId = -1;


	@Override
	public int getType() {
		return RSMConstants.ASSORTMENT;
	}

	public AssortmentImpl() { 
	}
	
	public AssortmentImpl(RSMUserContext ctxt, ResultSet rs)
		throws SQLException
	{
		// The superclass reads the row first, and the assignments below run after it, so they
		// replace any name, moniker, id or type name it set.
		super(ctxt, rs);
		setName(rs.getString("NAME"));
		// Both the moniker and m_id come from PLANWORKSHEET_ID; the plan version moniker comes
		// from PLANVERSION_ID.
		m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.ASSORTMENT,rs.getInt("PLANWORKSHEET_ID"));
		m_plan_version_moniker = JDBCManagerUtils.makeMoniker(
				RSMConstants.PLAN_VERSION,rs.getInt("PLANVERSION_ID"));
		setProperty("modified", rs.getString("LAST_UPDATE_DATE"));
		setDescription(rs.getString("DESCRIPTION"));
		m_id = rs.getLong("PLANWORKSHEET_ID");
		setId(Long.toString(m_id));
		m_type_name = "Assortment";
		
		// getInt and getLong return 0 for SQL NULL, so a null hierarchy column stores 0 here, not
		// the -1 default.
		timePathId = rs.getInt("TIME_PATH_ID"); 
		fromTimeLevel = rs.getInt("FROM_TIME_LEVEL");
		fromTimeId = rs.getLong("FROM_TIME_ID");
		toTimeLevel = rs.getInt("TO_TIME_LEVEL");
		timeTemplateId = rs.getLong("TIME_TEMPLATE_ID");
		
		locPathId = rs.getInt("LOC_PATH_ID"); 
		fromLocLevel = rs.getInt("FROM_LOC_LEVEL");
		fromLocId = rs.getLong("FROM_LOC_ID");
		toLocLevel = rs.getInt("TO_LOC_LEVEL");
		locTemplateId = rs.getLong("LOC_TEMPLATE_ID");
		
		merchPathId = rs.getInt("MERCH_PATH_ID"); 
		fromMerchLevel = rs.getInt("FROM_MERCH_LEVEL");
		fromMerchId = rs.getLong("FROM_MERCH_ID");
		toMerchLevel = rs.getInt("TO_MERCH_LEVEL");
		merchTemplateId = rs.getLong("MERCH_TEMPLATE_ID");
		
		// cinit is called only after every field above has been assigned.
		cinit(ctxt,rs);
	}

	public String getPlanVersionMoniker() {
		return m_plan_version_moniker;
	}
	public int getTimePathId() {
		return timePathId;
	}
	public int getFromTimeLevel() {
		return fromTimeLevel;
	}
	public long getFromTimeId() {
		return fromTimeId;
	}
	public int getToTimeLevel() {
		return toTimeLevel;
	}
	public long getTimeTemplateId() {
		return timeTemplateId;
	}
	public int getLocPathId() {
		return locPathId;
	}
	public int getFromLocLevel() {
		return fromLocLevel;
	}
	public long getFromLocId() {
		return fromLocId;
	}
	public int getToLocLevel() {
		return toLocLevel;
	}
	public long getLocTemplateId() {
		return locTemplateId;
	}
	public int getMerchPathId() {
		return merchPathId;
	}
	public int getFromMerchLevel() {
		return fromMerchLevel;
	}
	public long getFromMerchId() {
		return fromMerchId;
	}
	public int getToMerchLevel() {
		return toMerchLevel;
	}
	public long getMerchTemplateId() {
		return merchTemplateId;
	}

	/**
	 * Each setter assigns its value without any check; none of them writes to the database.
	 */
	public void setTimePathId(int timePathId) {
		this.timePathId = timePathId;
	}

	public void setFromTimeLevel(int fromTimeLevel) {
		this.fromTimeLevel = fromTimeLevel;
	}

	public void setFromTimeId(long fromTimeId) {
		this.fromTimeId = fromTimeId;
	}

	public void setToTimeLevel(int toTimeLevel) {
		this.toTimeLevel = toTimeLevel;
	}

	public void setTimeTemplateId(long timeTemplateId) {
		this.timeTemplateId = timeTemplateId;
	}

	public void setLocPathId(int locPathId) {
		this.locPathId = locPathId;
	}

	public void setFromLocLevel(int fromLocLevel) {
		this.fromLocLevel = fromLocLevel;
	}

	public void setFromLocId(long fromLocId) {
		this.fromLocId = fromLocId;
	}

	public void setToLocLevel(int toLocLevel) {
		this.toLocLevel = toLocLevel;
	}

	public void setLocTemplateId(long locTemplateId) {
		this.locTemplateId = locTemplateId;
	}

	public void setMerchPathId(int merchPathId) {
		this.merchPathId = merchPathId;
	}

	public void setFromMerchLevel(int fromMerchLevel) {
		this.fromMerchLevel = fromMerchLevel;
	}

	public void setFromMerchId(long fromMerchId) {
		this.fromMerchId = fromMerchId;
	}

	public void setToMerchLevel(int toMerchLevel) {
		this.toMerchLevel = toMerchLevel;
	}

	public void setMerchTemplateId(long merchTemplateId) {
		this.merchTemplateId = merchTemplateId;
	}

}
