package com.ralnoro.rsm.client.rstool.highlighting;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HighlightAdapter
{
	public static final int RANGE = 0;
	public static final int QUARTILE = 1;
	public static final int STANDARD_DEVIATION = 2;
	public static final int KPI = 3;

	/**
	 * Returns an empty map for a null or blank name, for a name type mapping 11 does not know, and
	 * for any mode other than 1 or 2. That last case also sets each planogram product's
	 * highlightColor to an empty string.
	 */
	public static Map highlightByProperty(RSMObjectManager objMgr, String propertyName, int sumMethod, RSMPlanogram pog)
		throws Exception
	{
		Map colorMap = new HashMap();

		if(propertyName == null || propertyName.trim().length() == 0)
			return colorMap;

		RSMTypeMap typeMap = objMgr.getTypeMap();
		RSMTypeMapping mapping = typeMap.getTypeMapping(RSMConstants.PRODUCT);
		RSMObjectProperty objProp = mapping.getProperty(propertyName);
		if(objProp != null)
		{
			// Get the highlight mode for this object property
			int highlightMode = objProp.getHiliteMode();

			// If the highlight mode is categorical,
			// highlight by category.
			if(highlightMode == RSMObjectProperty.HILITE_MODE_CATEGORICAL)
			{
				// Only the first element of the server's result is returned.
				colorMap = objMgr.highlightByCategory(objProp, sumMethod, pog)[0];
			}

			// If the highlight mode is numerical,
			// highlight by numeric.
			else if(highlightMode == RSMObjectProperty.HILITE_MODE_CONTINUOUS)
			{
				colorMap = (Map)objMgr.highlightByNumeric(objProp, sumMethod, pog)[0];
			}

			// Otherwise, we don't have enough information
			// to proceed, so we'll reset
			else
			{
				// Get the list of products from the POG
				List productList = objMgr.getPOGProducts(pog, 1);

				// For each product in the list, reset the
				// highlight color to ""
				Iterator i = productList.iterator();
				while(i.hasNext())
				{
					// Reset the highlight color
					RSMProduct p = (RSMProduct)i.next();
					p.setProperty("highlightColor", "");
				}
			}
		}

		return colorMap;
	}
}
