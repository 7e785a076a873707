/*
 * Holds one planogram job in a serializable form: its id, name, status id, last-update and
 * last-run timestamps, a pinned-to string, and four vectors of location and merch monikers and
 * objects. The ResultSet constructor copies five columns from the current row, and the no-arg form
 * keeps the defaults. Every accessor reads or replaces one field directly, with no checks and no
 * link to the other fields.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMPlanogramJob;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class PlanogramJobImpl implements RSMPlanogramJob, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The -1 default marks a job that was not read from a row.
     */
    private long m_id = -1;                                             // JOB_ID
    /**
     * The row constructor never reads this field, so it stays -1 until setStatusId is called.
     */
    private long m_status_id = -1;
    private String m_name = "";                                         // JOB_NAME
    private Timestamp m_last_update_date = null;                        // LAST_UPDATE
    private Timestamp m_last_run_date = null;                           // LAST_RUN
    private String m_job_pinned_to = "";                                // JOB_PINNED_TO
    /**
     * The four vectors start empty, so their getters return a non-null Vector unless a setter was
     * given null.
     */
    private java.util.Vector m_location_monikers = new java.util.Vector();
    private java.util.Vector m_merch_monikers = new java.util.Vector();
    private java.util.Vector m_location_objects = new java.util.Vector();
    private java.util.Vector m_merch_objects = new java.util.Vector();

    // ctor
    public PlanogramJobImpl() {

    }

    // ctor
    public PlanogramJobImpl(ResultSet rs) throws SQLException {
        // set fields we care about
        this.m_name = rs.getString("JOB_NAME");
        // JDBC getLong returns 0 for SQL NULL, so a null JOB_ID gives 0 here, not the -1 default.
        this.m_id = rs.getLong("JOB_ID");
        this.m_last_update_date = rs.getTimestamp("LAST_UPDATE");
        this.m_last_run_date = rs.getTimestamp("LAST_RUN");
        // getString and getTimestamp return null for SQL NULL, so the name and pinned-to fields
        // can end up null even though they default to "".
        this.m_job_pinned_to = rs.getString("JOB_PINNED_TO");
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getJobPinnedTo() {
        return m_job_pinned_to;
    }

    public void setJobPinnedTo(String value) {
        m_job_pinned_to = value;
    }

    public long getId() {
        return m_id;
    }

    public void setId(long value) {
        m_id = value;
    }

    public long getStatusId() {
        return m_status_id;
    }

    public void setStatusId(long value) {
        m_status_id = value;
    }

    public Timestamp getLastUpdateDate() {
        return m_last_update_date;
    }

    public void setLastUpdateDate(Timestamp value) {
        m_last_update_date = value;
    }

    public Timestamp getLastRunDate() {
        return m_last_run_date;
    }

    public void setLastRunDate(Timestamp value) {
        m_last_run_date = value;
    }

    /**
     * Returns the stored Vector itself, so a caller that edits it changes this job's list.
     */
    public java.util.Vector getMerchMonikers() {
        return m_merch_monikers;
    }

    /**
     * Keeps the caller's reference as given, and null is accepted.
     */
    public void setMerchMonikers(java.util.Vector monikers) {
        m_merch_monikers = monikers;
    }

    public java.util.Vector getLocationMonikers() {
        return m_location_monikers;
    }

    public void setLocationMonikers(java.util.Vector monikers) {
        m_location_monikers = monikers;
    }

    public java.util.Vector getMerchObjects() {
        return m_merch_objects;
    }

    public void setMerchObjects(java.util.Vector objects) {
        m_merch_objects = objects;
    }

    public java.util.Vector getLocationObjects() {
        return m_location_objects;
    }

    public void setLocationObjects(java.util.Vector objects) {
        m_location_objects = objects;
    }
}
