package com.ralnoro.rsm.server.objects.jdbc;

import java.util.Comparator;

/**
 * Orders ProductKPIData by kpi_ranking, highest first, so the best ranked products get space
 * before the others.
 */
class ProductKPIDataComparer implements Comparator {

    public int compare(Object o1, Object o2) {
        ProductKPIData p1 = (ProductKPIData)o1;
        ProductKPIData p2 = (ProductKPIData)o2;
        return Double.compare(p2.kpi_ranking, p1.kpi_ranking);
    }

}
