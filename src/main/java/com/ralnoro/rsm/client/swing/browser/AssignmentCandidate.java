/*
 * Groups a target section, its planned start date and a store id into one object;
 * AddAssignmentDialog reads the section and start date when it creates each assignment, and all
 * fields are set only by the constructor.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.rmi.objects.RSMSection;

import java.util.Date;

/**
 * Description: Value object containing info required to do a planogram assignment.
 *
 */

public class AssignmentCandidate
{


    private Date startDate = null;
    private RSMSection section = null;
    private String storeId = null;

    public AssignmentCandidate(Date startDate,
        RSMSection section, String storeId)
    {
        this.startDate = startDate;
        this.section = section;
        this.storeId = storeId;
    }

    public String getStoreId() {
        return storeId;
    }

    public Date getStartDate() {
        return startDate;
    }
    
    public RSMSection getSection() {
        return section;
    }
}
