/*
 * Holds a fixed palette as 0xRRGGBB ints: twelve data colors built in the constructor, three
 * static gradient colors, and a background color, a selection color and a scheme name, each
 * returned by a getter.
 */
package com.ralnoro.rsm.client.rstool.highlighting;

import java.util.ArrayList;

public class IndustryColorScheme
{
    /**
     * Holds boxed Integer values. getDataColors hands out this same list, so a change a caller
     * makes to it is seen by later reads, and AutoPallet walks it from index 0.
     */
    private ArrayList _dataColors;

    /**
     * Static, so every instance shares these, and they can be read without building a scheme.
     */
    private static int _gradientStart = 0xE3BC61;
    private static int _gradientNeutral = 0xD95F02;
    private static int _gradientEnd = 0x7570B3;

    private int _backgroundColor = 0x254D66;
    private int _selectionColor = 0xFFEB8C;
    private String _name = "Industry";

    public IndustryColorScheme()
    {
		_dataColors = new ArrayList();

		int color = 0x7F5D67;
		_dataColors.add(Integer.valueOf(color));

		color = 0xD6BE65;
		_dataColors.add(Integer.valueOf(color));

		color = 0xC95A5A;
		_dataColors.add(Integer.valueOf(color));

		color = 0x647A84;
		_dataColors.add(Integer.valueOf(color));

		color = 0x9C8D5E;
		_dataColors.add(Integer.valueOf(color));

		color = 0x59915A;
		_dataColors.add(Integer.valueOf(color));

		color = 0xC79356;
		_dataColors.add(Integer.valueOf(color));

		color = 0x989181;
		_dataColors.add(Integer.valueOf(color));

		color = 0x9FAF54;
		_dataColors.add(Integer.valueOf(color));

		color = 0xC06F56;
		_dataColors.add(Integer.valueOf(color));

		color = 0x519191;
		_dataColors.add(Integer.valueOf(color));

		color = 0xC49595;
		_dataColors.add(Integer.valueOf(color));

    }

    public ArrayList getDataColors()
    {
    	return _dataColors;
    }

    public static int getGradientEndColor()
    {
    	return _gradientEnd;
    }

    public static int getGradientStartColor()
    {
    	return _gradientStart;
    }

    public static int getGradientNeutralColor()
    {
    	return _gradientNeutral;
    }

    public String getSchemeName()
    {
    	return _name;
    }

    public int getBackgroundColor()
    {
    	return _backgroundColor;
    }

    public int getSelectionColor()
    {
    	return _selectionColor;
    }
}
