/*
 * Hands out the scheme's data colors in order and restarts when the list runs out. Each new pass
 * shifts every channel by an offset that alternates in sign and grows by 12.
 */
package com.ralnoro.rsm.client.rstool.highlighting;

import java.util.ArrayList;

public class AutoPallet
{
	private ArrayList _colors;

	private int _pos;
	private int _shadeFactor;
	private int twelveIntervals = 1;
	private int flip = 1;

	public AutoPallet()
	{
		_colors = new IndustryColorScheme().getDataColors();
	}

	public int getNextColor()
	{
		int color = ((Integer)_colors.get(_pos)).intValue();
		_pos++;
		if(_pos == _colors.size())
		{
			// Offsets run +12, -24, +36 and so on, as twelveIntervals rises and flip changes sign.
			_shadeFactor = 12 * twelveIntervals * flip;
			flip *= -1;
			twelveIntervals++;
			_pos = 0;
		}

		if(_shadeFactor != 0)
			color = adjustBrightness(color, _shadeFactor);

		return color;
	}

	private int adjustBrightness(int rgb, int brite)
	{
		// Each 8-bit channel is shifted, then clamped to 0..255, so 0xF5 + 12 gives 0xFF.
		int r = Math.max(Math.min(((rgb >> 16) & 0xff) + brite, 255), 0);
		int g = Math.max(Math.min(((rgb >>  8) & 0xff) + brite, 255), 0);
		int b = Math.max(Math.min(((rgb      ) & 0xff) + brite, 255), 0);
		return (r << 16) | (g << 8) | b;
	}
}
