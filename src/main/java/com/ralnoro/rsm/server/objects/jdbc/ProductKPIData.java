/*
 * Carries one product's sizing, unit limits, demand and KPI results as package-private fields with
 * no behavior of its own; only code in this package can construct or fill it.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import java.util.ArrayList;

public class ProductKPIData {
    int     skumaster_id;
    int     product_id;
    int     mandatory;
    double  width;
    double  height;
    double  depth;
    int     min_units_wide;
    int     max_units_wide;
    int     min_units_high;
    int     max_units_high;
    int     min_units_deep;
    int     max_units_deep;
    int     target_phys_type;
    double  pref_case_multiple;
    int     units_per_case;
    int     target_days_supply;
    double  daily_demand;
    int     units_high;
    int     units_deep;
    int     units_wide;
    int     rec_min_units;
    int     rec_facings;
    /**
     * A raw ArrayList, so the element type of the KPI values is not checked at compile time.
     */
    ArrayList kpi_values;
    double  kpi_ranking;
    double  requiredSpace;

    ProductKPIData() {
    }

}
