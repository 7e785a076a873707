/*
 * Serializable, read-only period with start and end timestamps, a name, and int period and cycle
 * numbers.
 */
package com.ralnoro.rsm.rmi.objects;

import java.io.Serializable;
import java.sql.Timestamp;

public interface RSMSalesPeriod extends Serializable {

    // getters/setters for instance member variables
    
    public Timestamp getStartDate();
   
    public Timestamp getEndDate();
   
    public String getName();
    
    public int getPeriod();
    
    public int getCycle();
}
