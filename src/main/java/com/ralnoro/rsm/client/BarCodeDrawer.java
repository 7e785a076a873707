/*
 * Renders UPC-A, UPC-E, EAN-13 and EAN-8 barcodes into an image that ImageIO encodes into a byte
 * stream. drawUsingIText lets iText's BarcodeEAN draw the bars, while drawBarCode draws each
 * module as a one-unit line with Java2D. Both paths compute the check digit with
 * calculateCheckDigit and, for UPC-E, convert between the six-digit and full forms with expandUPCE
 * and generateUPCE. In the Java2D path the per-type draw methods pass an x cursor along: drawGuard
 * and drawDigit each draw their modules and return the next x, so calls must run guard, digits,
 * guard in order. drawText then prints the digits under the bars for both paths, using the shared
 * layout constants.
 */
package com.ralnoro.rsm.client;

import com.lowagie.text.pdf.BarcodeEAN;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class BarCodeDrawer {

	/**
	 * Default bar height in unscaled units; used when no positive height is given, and in
	 * drawBarCode as the divisor for a requested height.
	 */
	public static final int MIN_BAR_HEIGHT = 48;

	/**
	 * Same as the full overload with drawText set to true, so the digits are printed under the
	 * bars.
	 */
	public static ByteArrayOutputStream drawUsingIText (String upcStr, int barCodeType,
			String ct,
			double scale,
			final int _height,
			int numberSystem) throws Exception
	{
		return drawUsingIText(upcStr, barCodeType, ct, scale, _height, numberSystem, true);
	}
	/**
	 * Creates a UPC-A, UPC-E, EAN13 or EAN8 barcode image using iText.
	 * Image type is based on the content type.
	 * 
	 * @param upcStr
	 *            barcode string; the check digit is calculated and appended.
	 * @param barCodeType
	 *            UPC_A, UPC_E, EAN13 or EAN8
	 * @param ct
	 *            image type (png, jpg,...)
	 * @param scale
	 *            when greater than 0, a scale (at most 10) will be applied to increase the size of the image.
	 * @param _height
	 *            whenver a value greater than 0 is provided, it is used as the bar height.
	 * @param numberSystem
	 *            for a 6 digit UPC-E string, the number preceding the string. For other types, this value is ignored.
	 * @param drawText
	 *            when true, the digits are drawn below the bars.
	 * @return a ByteArrayOutputStream which contains the drawn image.
	 * @throws Exception when the barcode string is too short for its type.
	 */
	public static ByteArrayOutputStream drawUsingIText (String upcStr, int barCodeType,
			String ct,
			double scale,
			final int _height,
			int numberSystem,
			boolean drawText) throws Exception
	{
		// This width only positions drawText's digits; the image size comes from iText's bar
		// image. UPC-E uses the narrower 73.
		int width = 120;
		int height = MIN_BAR_HEIGHT;
		if (_height>0)
			height=_height;
		if (barCodeType == UPC_E)
			width=73;
		double htRatio = 1.0;
		double wdRatio = 1.0;
		// Scale is capped at 10 and applied equally to both axes; zero or negative leaves the
		// natural size.
		if (scale>0) {
			scale = Math.min(scale, 10);
			htRatio = scale;
			wdRatio = scale;			
		}
		BarcodeEAN bc = new BarcodeEAN();
		int chk = 0;
		// t keeps the input as given; for six-digit UPC-E it becomes the 11-digit expanded form
		// used for the check digit.
		String t = upcStr;
		int ns=0;
		switch (barCodeType )
		{
		// Only the first 11 characters are kept and a supplied 12th is replaced by the computed
		// check digit, e.g. 03600029145 becomes 036000291452.
		case UPC_A:
			if (upcStr.length()<11)
				throw new Exception("Invalid UPC-A String!");
			bc.setCodeType(BarcodeEAN.UPCA);
			chk = calculateCheckDigit(t, barCodeType);
			upcStr = upcStr.substring(0,11) + chk;
			bc.setCode(upcStr);
			ns = Character.getNumericValue(upcStr.charAt(0));
			break;
		case UPC_E:
			// Accepts six compressed digits or at least 11 full digits; lengths 7 to 10 are
			// rejected.
			if (upcStr.length()!=6 && upcStr.length()<11)
				throw new Exception("Invalid UPC-E String!");
			bc.setCodeType(BarcodeEAN.UPCE);
			// Six digits are expanded to ten, prefixed with the given number system, and checked
			// over those 11 digits, e.g. 123452 with number system 0 gives 01220000345.
			if (upcStr.length()==6) {
				t = expandUPCE(upcStr);
				t = numberSystem + t;
				chk = calculateCheckDigit(t.substring(0,11), barCodeType);
			}
			else {
				// Full form: the number system comes from the first digit, the check digit is
				// appended and the result is compressed to six digits.
				numberSystem = Integer.parseInt(upcStr.charAt(0)+"");
				chk = calculateCheckDigit(upcStr.substring(0,11), barCodeType);
				upcStr = upcStr + chk;
				upcStr = generateUPCE(upcStr);
			}
			System.out.println( t.charAt(0)+upcStr + chk);
			// iText receives number system, six digits and check digit, eight characters in all.
			bc.setCode(numberSystem+upcStr + chk);
			ns = numberSystem;
			break;		
		case EAN13:
			if (upcStr.length()<12)
				throw new Exception("Invalid EAN13 String!");
			bc.setCodeType(BarcodeEAN.EAN13);
			// The first 12 digits plus the computed check digit are used; the leading digit
			// becomes ns, printed left of the bars.
			chk = calculateCheckDigit(upcStr.substring(0,12), barCodeType);
			upcStr = upcStr.substring(0,12) + chk;			
			bc.setCode(upcStr);
			ns = Character.getNumericValue(upcStr.charAt(0));
			break;
		case EAN8:
			if (upcStr.length()<7)
				throw new Exception("Invalid EAN8 String!");
			// ns stays 0 for EAN-8, and drawText prints ns in the leading position for every type.
			bc.setCodeType(BarcodeEAN.EAN8);
			chk = calculateCheckDigit(upcStr.substring(0,7), EAN8);
			upcStr = upcStr.substring(0,7) + chk;
			bc.setCode(upcStr);
			break;
		default:
			break;
		}
		
		// Bar height must be set before createAwtImage so the rendered bars use it.
		bc.setBarHeight(height);		
		Image foo = bc.createAwtImage(Color.black, Color.white);
		RenderedImage bi = null;
		if (drawText) {
			// With text the canvas gets 25 extra units of width and 12 of height, e.g. a 100x60
			// bar image at scale 2 gives a 250x144 canvas.
			bi = new BufferedImage((int)((foo.getWidth(null) + 25) * wdRatio), (int) ((foo.getHeight(null)+12) * htRatio),
					BufferedImage.TYPE_4BYTE_ABGR);
		}
		else {
			bi = new BufferedImage((int)((foo.getWidth(null) + 10) * wdRatio), (int) (foo.getHeight(null) * htRatio),
					BufferedImage.TYPE_4BYTE_ABGR);
		}
		Graphics2D g = ((BufferedImage)bi).createGraphics();
		// The fill is needed because a new ABGR image starts fully transparent.
		g.setPaint(Color.WHITE);		
		g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		g.setPaint(Color.BLACK);
		// Scaling comes before drawing, so the x offset and baseline below are in unscaled units.
		g.scale(wdRatio, htRatio);
		// Bars shift 12 units right when text is drawn, matching m_leftInset, left of which
		// drawText right-aligns the leading digit.
		g.drawImage(foo, drawText?12:0, 0, null);
		int baseline = foo.getHeight(null)+12;
		if (drawText)
			drawText(g, upcStr, chk, ns, 0, width, barCodeType, baseline, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ct is an ImageIO format name; if no writer matches, ImageIO.write returns false and the
		// stream stays empty.
		ImageIO.write(bi, ct, out);
		return out;
	}

	/**
	 * Draws a UPC-A, UPC-E, EAN13 or EAN8 barcode image.
	 * Image type is based on the content type.
	 * 
	 * @param upcstr
	 *            barcode string of at most 12 characters; the check digit is calculated and appended.
	 * @param barCodeType
	 *            UPC_A, UPC_E, EAN13 or EAN8
	 * @param ct
	 *            image type (png, jpg,...)
	 * @param scale
	 *            when greater than 0, a scale (at most 10) will be applied to increase the size of the image and line width.
	 * @param _height
	 *            whenver a value greater than 0 is provided, the height will be modified. The greater the value of the height, the taller the barcode.
	 * @param numberSystem
	 *            for a 6 digit UPC-E string, the number preceding the string. For other types, this value is ignored.
	 * @return a ByteArrayOutputStream which contains the drawn image, or an empty one when the string is null, blank or too long.
	 */
	public static ByteArrayOutputStream drawBarCode (String upcstr, int barCodeType, String ct, int scale, final int _height, int numberSystem) throws Exception
	{
		if (upcstr==null)
			upcstr ="";
		if (upcstr.trim().length()==0 || upcstr.trim().length()>12) return new ByteArrayOutputStream();
		int width = 120;
		int height = MIN_BAR_HEIGHT;
		if (barCodeType == UPC_E)
			width=73;
		double htRatio = 1.0;
		double wdRatio = 1.0;
		double strokeSize = 1.0;
		// The scale sets both axes and, through strokeSize, the canvas dimensions.
		if (scale>0) {
			scale = Math.min(scale, 10);
			htRatio = scale;
			wdRatio = scale;
			strokeSize = scale;
		}
		// A positive height replaces only the vertical ratio, not the canvas size: _height 96
		// gives htRatio 96/48 = 2.0 whatever scale was.
		if (_height>0)			
			htRatio = (double) _height/height;
		// The canvas is never filled, so everything but bars and text stays transparent; 25 units
		// below the 48-unit bars hold guard extensions and text.
		RenderedImage bi = new BufferedImage((int) (width * strokeSize), (int) ((height + 25) * strokeSize),
				BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g = ((BufferedImage)bi).createGraphics();
		g.scale(wdRatio, htRatio);
		g.setPaint(Color.BLACK);
		// A type other than the four constants draws nothing, yet a blank image is still encoded.
		if (barCodeType == UPC_A)
			drawUPCA(g, upcstr, width, height);
		else  if (barCodeType == UPC_E)
			drawUPCE(g, upcstr, numberSystem, width, height);
		else  if (barCodeType == EAN13)
			drawEAN13(g, upcstr, width, height);
		else  if (barCodeType == EAN8)
			drawEAN8(g, upcstr, width, height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(bi, ct, out);
		return out;
	}

	/**
	 * Calculates the check digit for the last position of a barcode string.
	 * 
	 * @param upcstr
	 *            the barcode digits without the check digit.
	 * @param type
	 *            This must be a UPC-A, UPC-E, EAN13 or EAN8 type, otherwise 0 is returned.
	 * @return an integer between 0 and 9
	 */
	private static int calculateCheckDigit (final String upcstr, int type)
	{
		int evens = 0;
		int odds = 0;
		int chkDigit = 0;

		// UPC weighting: digits at even indices weigh 3, the others 1. Example 03600029145: 3*14 +
		// 16 = 58, and 10 - 8 gives 2.
		if (type == UPC_A || type == UPC_E || type == EAN8)
		{
			String upcstr1 = upcstr;
			// A 12-digit string is taken to carry a check digit already, which is dropped.
			if (upcstr1.length()==12)
				upcstr1 = upcstr1.substring(0, 11);
			for (int i = 0; i < upcstr1.length(); i++)
			{
				if (i % 2 == 0)
					odds += Character.getNumericValue(upcstr1.charAt(i));
				else
					evens += Character.getNumericValue(upcstr1.charAt(i));
			}
			chkDigit = 10 - (odds * 3 + evens) % 10;
			// A weighted sum ending in 0 would give 10, which maps to 0 so the result stays one
			// digit.
			if (chkDigit == 10)
				chkDigit = 0;

		} else if (type == EAN13)
		{
			// EAN-13 weighting is reversed: even indices weigh 1, odd ones 3. An 11-digit input
			// gets a leading 0. Example 400638133393: 20 + 3*23 = 89, check 1.
			String upcstr1 = upcstr;
			if (upcstr1.length()==11)
				upcstr1 = "0"+upcstr1;
			for (int i = 0; i < upcstr1.length(); i++)
			{
				if (i % 2 == 0)
					evens += Character.getNumericValue(upcstr1.charAt(i));
				else
					odds += Character.getNumericValue(upcstr1.charAt(i));
			}
			chkDigit = 10 - (odds * 3 + evens) % 10;
			if (chkDigit == 10)
				chkDigit = 0;
		}
		// A type outside the four constants returns 0.
		return chkDigit;
	}

	/**
	 * Type codes selected by the switch and if chains throughout.
	 */
	public static final int UPC_A = 1;
	public static final int UPC_E = 2;
	public static final int EAN13 = 3;
	public static final int EAN8 = 4;
	public static final int EVEN_PARITY =1;

	/**
	 * Java2D layout in unscaled units: bars start at x = m_leftInset and y = m_topInset, guard
	 * bars run m_guardShim past the data bars, and m_baseline sits just below guard ends at 55 for
	 * the default height.
	 */
	static final int m_guardShim = 7;
	static final int m_leadTextShim = 1;
	static final int m_trailTextShim = 2;
	static final int m_topInset = 10;
	static final int m_leftInset = 12;
	/**
	 * Direction flags for drawDigit: L draws a pattern's 1s, R its 0s.
	 */
	static final int L =1;
	static final int R =2;
	static final int m_baseline = 60;
	/**
	 * Module counts returned by getStrokeNumber.
	 */
	static final int m_UPCAStrokeWidth =95;
	static final int m_UPCEStrokeWidth =48;


	/**
	 * Seven-character digit patterns indexed by digit value; drawUPCA uses it for both sides, and
	 * as leftHandOdd it serves the O positions of EAN and UPC-E.
	 */
	private static final String[] upcA_evals = {
		"0001101",
		"0011001",
		"0010011",
		"0111101",
		"0100011",
		"0110001",
		"0101111",
		"0111011",
		"0110111",
		"0001011"
	};

	private static final String[] leftHandOdd = upcA_evals;

	/**
	 * Pattern table used where a parity string has E.
	 */
	private static final String[] leftHandEven= {
		"0100111",
		"0110011",
		"0011011",
		"0100001",
		"0011101",
		"0111001",
		"0000101",
		"0010001",
		"0001001",
		"0010111"
	};

	/**
	 * Indexed by check digit for UPC-E with number system 0; each letter picks the E or O table
	 * for one of the six digits.
	 */
	public static final String[] parity0 = {
		"EEEOOO", /* 0 */
		"EEOEOO", /* 1 */
		"EEOOEO", /* 2 */
		"EEOOOE", /* 3 */
		"EOEEOO", /* 4 */
		"EOOEEO", /* 5 */
		"EOOOEE", /* 6 */
		"EOEOEO", /* 7 */
		"EOEOOE", /* 8 */
		"EOOEOE", /* 9 */

	};

	/**
	 * Same role as parity0 for any number system other than 0.
	 */
	public static final String[] parity1 = {
		"OOOEEE", /* 0 */
		"OOEOEE", /* 1 */
		"OOEEOE", /* 2 */
		"OOEEEO", /* 3 */
		"OEOOEE", /* 4 */
		"OEEOOE", /* 5 */
		"OEEEOO", /* 6 */
		"OEOEOE", /* 7 */
		"OEOEEO", /* 8 */
		"OEEOEO"  /* 9 */
	};

	/**
	 * Indexed by the leading EAN-13 digit, which is never drawn as bars but picks the table for
	 * each left-hand digit.
	 */
	public static final String[] ean13parity =  {
		"OOOOOO", /* 0 */
		"OOEOEE", /* 1 */
		"OOEEOE", /* 2 */
		"OOEEEO", /* 3 */
		"OEOOEE", /* 4 */
		"OEEOOE", /* 5 */
		"OEEEOO", /* 6 */
		"OEOEOE", /* 7 */
		"OEOEEO", /* 8 */
		"OEEOEO"  /* 9 */
	};


	/**
	 * Returns 95 for UPC-A and EAN-13, 48 for UPC-E and 0 for EAN-8 or any other value.
	 */
	public static int getStrokeNumber(int barcodeType)
	{
		if (barcodeType == UPC_A || barcodeType == EAN13)
			return m_UPCAStrokeWidth;
		else if (barcodeType == UPC_E)
			return m_UPCEStrokeWidth;
		else return 0;
	}

	private static void drawEAN8(Graphics2D g2, String upcStr, int wd, int ht)
	{
	 // Only 7 or 8 characters are drawn; an 8th is replaced by the computed check digit.
	 if (upcStr.length()!=7&& upcStr.length()!=8)
	     return;
		 int ck = calculateCheckDigit(upcStr.substring(0, 7), EAN8);
		 upcStr = upcStr.substring(0, 7) + ck;
		 char[] lhs = upcStr.substring(0,4).toCharArray();
		 char[] rhs = upcStr.substring(4,8).toCharArray();
		 // Layout from x = 12: 3-module start guard, four 7-module digits, 5-module middle guard,
		 // four digits, 3-module end guard, 67 modules in all.
		 int startX = m_leftInset;
		 startX = drawGuard(g2, 'S', startX, ht);
		 for (int i=0; i<4; i++) {
	     startX = drawDigit(g2, startX, leftHandOdd[Character.getNumericValue(lhs[i])],L,ht);
	     }
		 startX = drawGuard(g2, 'M', startX, ht);
		 for (int i=0; i<4; i++) {
	     // Right digits reuse the odd table; direction R draws its 0s, giving the complement
	     // pattern.
	     startX = drawDigit(g2, startX, leftHandOdd[Character.getNumericValue(rhs[i])],R,ht);
	     }
		 startX = drawGuard(g2, 'E', startX, ht);
		 drawText(g2, upcStr, ck, 0, startX, wd, EAN8, m_baseline, false);

	}
	private static void drawEAN13(Graphics2D g2, String upcStr, int wd, int ht)
	{
	 if (upcStr.length()!=12&& upcStr.length()!=13)
	     return;
		 // Type 3 selects EAN-13 weighting; the result replaces any 13th character.
		 int ck = calculateCheckDigit(upcStr,3);
		 upcStr = upcStr.substring(0, 12) + ck;		 
		 // The leading digit only chooses which of the six left digits use the E table.
		 char[] parity = ean13parity[Character.getNumericValue(upcStr.charAt(0))].toCharArray();
		 int startX = m_leftInset;
		 startX = drawGuard(g2, 'S', startX, ht);
		 int i=0;
		 char[] lhs = upcStr.substring(1,7).toCharArray();
		 for (i=0; i<6; i++) {
			 if (parity[i]=='E')
				 startX = drawDigit(g2, startX, leftHandEven[Character.getNumericValue(lhs[i])],L,ht);
			 else
	     startX = drawDigit(g2, startX, leftHandOdd[Character.getNumericValue(lhs[i])],L,ht);
	     }
		 startX = drawGuard(g2, 'M', startX, ht);
		 // Right-hand digits 7 to 12 use the odd table drawn inverted, as in drawEAN8.
		 char[] rhs = upcStr.substring(7,13).toCharArray();
		 for (i=0; i<6; i++) {
	     startX = drawDigit(g2, startX, leftHandOdd[Character.getNumericValue(rhs[i])],R,ht);
	     }
		 startX = drawGuard(g2, 'E', startX, ht);
		 drawText(g2, upcStr, ck, Character.getNumericValue(upcStr.charAt(0)), startX, wd, EAN13, m_baseline, false);

	}
	/**
	 * Draw an 11 digit upca string. This code will auto calculate the check digit and append it to the end of the upcStr.
	 * @param g2
	 * @param upcstr
	 * @param wd
	 * @param ht
	 */
	private static void drawUPCA (Graphics2D g2, String upcstr, int wd, int ht)
	{
		if (upcstr.length()!=11&& upcstr.length()!=12)
			return;
		// Any supplied 12th digit is discarded and the check digit recomputed.
		upcstr = upcstr.substring(0, 11);
		int ck = calculateCheckDigit(upcstr, 1);
		upcstr += ck;		
		// Layout of 95 modules: 3 start guard, six 7-module left digits, 5 middle guard, six right
		// digits, 3 end guard.
		int startX = m_leftInset;
		startX = drawGuard(g2, 'S', startX, ht);
		char[] lhs = upcstr.substring(0,6).toCharArray();
		for (int i=0; i<6; i++) {
		 startX = drawDigit(g2, startX, upcA_evals[Character.getNumericValue(lhs[i])],L,ht);
		 }
		startX = drawGuard(g2, 'M', startX, ht);
		char[] rhs = upcstr.substring(6,12).toCharArray();
		for (int i=0; i<6; i++) {
		 startX = drawDigit(g2, startX, upcA_evals[Character.getNumericValue(rhs[i])],R,ht);
		 }
		startX = drawGuard(g2, 'E', startX, ht);
		// The check digit is read back as the last right digit and the number system as the first
		// left digit.
		drawText(g2, upcstr, Character.getNumericValue(rhs[5]), Character.getNumericValue(lhs[0]), startX, wd, UPC_A, m_baseline, false);
	}

	private static void drawUPCE (Graphics2D g2, String upcstr, int numberSystem, final int wd, final int ht)
	{
		String parity = "";
		int ck=0;
		int ns=0;
		// Accepts six compressed digits, or 11 or 12 full digits that are compressed below.
		if (upcstr.length()!=6 && upcstr.length()!=11 && upcstr.length()!=12)
			return;		
		// Six digits: the check digit covers the number system plus the ten-digit expansion, while
		// upcstr stays compressed.
		if (upcstr.length()==6) {
			String astr = expandUPCE(upcstr);
			astr = numberSystem + astr;
			ck = calculateCheckDigit(astr, UPC_A);
			ns = numberSystem;
		}
		else {
			// Full form: a 12th digit is replaced, and the number system is taken from the first
			// digit.
			ck = calculateCheckDigit(upcstr.substring(0,11), UPC_A);
			upcstr = upcstr.substring(0,11)+ck;
			ns = Character.getNumericValue(upcstr.charAt(0));
			upcstr = generateUPCE(upcstr);
		}
		// Number system 0 uses parity0, any other parity1; both are indexed by check digit, so it
		// is shown only through the E/O choice.
		if (ns == 0)
			parity = parity0[ck];
		else
			parity = parity1[ck];
		int startX = m_leftInset;
		startX = drawGuard(g2, 'S', startX, ht);
		for (int i=0; i<6; i++) {
			if (parity.charAt(i) == 'E') {
				startX = drawDigit(g2, startX, leftHandEven[Character.getNumericValue(upcstr.charAt(i))],L,ht);
			}
			else {
				startX = drawDigit(g2, startX, leftHandOdd[Character.getNumericValue(upcstr.charAt(i))],L,ht);
			}
		}
		// There are no right-hand digits; the middle guard plus the single X bar give a six-module
		// end pattern with bars at modules 2, 4 and 6.
		startX = drawGuard(g2, 'M', startX, ht);
		startX = drawGuard(g2, 'X', startX, ht);
		drawText(g2, upcstr, ck, ns, startX, wd, UPC_E, m_baseline, false);
	}

	/**
	 * Builds the ten digits after the number system, chosen by the sixth digit; the caller adds
	 * the number system. Examples: 123452 to 1220000345, 123453 to 1230000045, 123454 to
	 * 1234000005, 123459 to 1234500009. Any other sixth character leaves null.
	 */
	private static String expandUPCE(String upcstr)
	{
  String astr = null;
  char[] upc = upcstr.toCharArray();
  switch(upc[5])
  {
   // 0 and 1 fall through to 2, so the sixth digit itself becomes the third digit.
   case '0':
   case '1':
            
   case '2':
    astr = "" + upc[0] + upc[1] + upc[5] + "0000" + upc[2] + upc[3] + upc[4];
    break;

   case '3':   
    astr = "" + upc[0] + upc[1] + upc[2] + "00000" + upc[3] + upc[4];
    break;
   case '4':   
    astr = "" + upc[0] + upc[1] + upc[2] + upc[3] + "00000" + upc[4];
    break;
   case '5':   
   case '6':   
   case '7':   
   case '8':
   case '9':
    astr = "" + upc[0] + upc[1] + upc[2] + upc[3] + upc[4] + "0000" + upc[5];
    break;
    
 }
		return astr;
	}

	private static void drawText(Graphics2D g2, String upcStr, int ck, int ns, int startX, int width, int barcodeType, int baseline, boolean itext) {

		FontMetrics fm = g2.getFontMetrics();
		// Keeps the current font family and style but sets size 11 for the digit text.
		Font nf = new Font(fm.getFont().getName(), fm.getFont().getStyle(), 11);
		g2.setFont(nf);
		fm = g2.getFontMetrics();
		int sw = 0;
		int p = m_leftInset;
		// The leading number is right-aligned to end one unit left of the start guard at x = 12.
		int pad = p - fm.stringWidth("" + ns) - m_leadTextShim;
		g2.drawString("" + ns, pad, baseline);
		if (barcodeType == UPC_A) {
			// Offset of each group's centre from the middle: width 120 gives (60 - 2) - 12 + 3 =
			// 49, halved to 24, so groups centre at 36 and 84.
			int size = (width / 2 - 2) - m_leftInset + 3;
			size /= 2;
			sw = fm.stringWidth(upcStr.substring(1,6));
			pad = width / 2 - size - sw / 2;
			g2.drawString(upcStr.substring(1,6), pad, baseline);
			sw = fm.stringWidth(upcStr.substring(6,11));
			pad = width / 2 + size - sw / 2;
			g2.drawString(upcStr.substring(6,11), pad, baseline);
			// The check digit follows the bars at width - 12 plus half its width, 108 plus half
			// for width 120.
			startX = width - p + fm.stringWidth("" + ck) / 2;
			g2.drawString(ck+"", startX, baseline);
		}
		else if (barcodeType == EAN13) {
			int size = (width / 2 - 2) - m_leftInset + 3;
			size /= 2;
			sw = fm.stringWidth(upcStr.substring(1,7));
			pad = width / 2 - size - sw / 2;
			g2.drawString(upcStr.substring(1,7), pad, baseline);
			sw = fm.stringWidth(upcStr.substring(7,13));
			pad = width / 2 + size - sw / 2;
			g2.drawString(upcStr.substring(7,13), pad, baseline);
		}
		else if (barcodeType == EAN8) {
			int size = (width / 2 - 2) - m_leftInset + 3;
			size /= 2;
			sw = fm.stringWidth(upcStr.substring(0,4));
			pad = width / 2 - size - sw / 2;
			// For iText images the eight digits are drawn as one string from the left group
			// position.
			if (itext)
				g2.drawString(upcStr, pad, baseline);
			else {
				g2.drawString(upcStr.substring(0,4), pad, baseline);
				sw = fm.stringWidth(upcStr.substring(4,8));
				pad = width / 2 + size - sw / 2;
				g2.drawString(upcStr.substring(4,8), pad, baseline);
			}
		}
		else if (barcodeType == UPC_E) {
			// The six digits centre on width / 2, 36 for width 73, and the check digit starts at
			// 61 plus half its width.
			sw = fm.stringWidth(upcStr.substring(0,6));
			pad = width / 2 - sw / 2;
			g2.drawString(upcStr.substring(0,6), pad, baseline);
			startX = width - p + fm.stringWidth("" + ck) / 2;
			g2.drawString(ck+"", startX, baseline);
		}
	}

	/**
	 * Compresses a full string with the number system at index 0, using manufacturer digits 1-5
	 * and product digits 6-10; the last output digit tells expandUPCE which rule to undo.
	 * Examples: 12000/00345 to 123450, 12300/00045 to 123453, 12340/00005 to 123454, 12345/00009
	 * to 123459.
	 */
	private static String generateUPCE(final String upcstr)
	{
		String manufacturer= upcstr.substring(1, 6);
		String productCode = upcstr.substring(6, 11);		
		String upce = "";
		// Manufacturers ending 000, 100 or 200 keep two digits, then three product digits, then
		// the manufacturer's third digit as marker.
		if (!manufacturer.endsWith("000") && !manufacturer.endsWith("100") && !manufacturer.endsWith("200"))
		{
			if (manufacturer.endsWith("00"))
			{
				upce = manufacturer.substring(0,3) + productCode.substring(3,5) + 3;
			}
			else if (manufacturer.endsWith("0"))
				upce = manufacturer.substring(0,4) + productCode.charAt(4) + 4;
			else
				upce = manufacturer + productCode.charAt(4);
		} else
			upce = manufacturer.substring(0,2) + productCode.substring(2,5) + manufacturer.charAt(2);
		return upce;
	}

	/**
	 * Draws one 7-module digit as one-unit lines from y = m_topInset to height and returns the x
	 * after it; L draws at each 1 and R at each 0.
	 */
	private static int drawDigit(Graphics2D g2, int startX, String pattern, int direction, int height ) {
		boolean drawOnes = (direction==L) ? true : false;
		char eval = pattern.charAt(pattern.length()-1);
		for (int i=0; i<pattern.length(); i++) {
			char dig = pattern.charAt(i);
			if (dig=='0' && !drawOnes) {
				Line2D line2 = new Line2D.Double(startX, m_topInset, startX, height);
				g2.draw(line2);
			}
			else if (dig=='1' && drawOnes){
				Line2D line2 = new Line2D.Double(startX, m_topInset, startX, height);
				g2.draw(line2);
			}
			startX++;
		}
		return startX;
	}
	/**
	 * Guards run m_guardShim below data bars. S and E span 3 modules with bars at the first and
	 * third, M spans 5 with bars at the second and fourth, X is one bar; any other character draws
	 * nothing and returns startX unchanged.
	 */
	private static int drawGuard(Graphics2D g2, char t, int startX, int height) {
		switch(t) {
		case 'S':
		case 'E':

			for (int i=0; i<3; i++) {
				if (i==0 || i==2) {
					Line2D line2 = new Line2D.Double(startX, m_topInset, startX, height+m_guardShim);
					g2.draw(line2);
				}
				startX++;
			}
			break;
		case 'M':
			for (int i=0; i<5; i++) {
				if (i==1 || i ==3) {
					Line2D line2 = new Line2D.Double(startX, m_topInset, startX, height+m_guardShim);
					g2.draw(line2);
				}
				startX++;
			}
			break;
		case 'X':
			Line2D line2 = new Line2D.Double(startX, m_topInset, startX, height+m_guardShim);
			g2.draw(line2);
			startX++;
		default:
		}
		return startX;
	}

}
