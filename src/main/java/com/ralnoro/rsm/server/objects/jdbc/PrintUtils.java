/*
 * Builds SAS programs that render planograms and object lists into a PDF through ODS, and either
 * runs them through the user's SAS manager or, when the options ask for the code, returns the
 * program text itself. Each print method appends statements to one string in page order. First
 * come the page options, then the statements that include the macros streamed from the server,
 * then the image slides, then a product table. A Properties object carries the image size, render
 * settings and locale to the job. It also sizes header and footer text for panes, bins a numeric
 * product property into gradient colors, and splits a planogram's width into segment boundary
 * points.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.client.rstool.highlighting.IndustryColorScheme;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMDistributionLevel;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPane;
import com.ralnoro.rsm.rmi.objects.RSMDistributionView;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPrintOptions;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMRenderOptions;
import com.ralnoro.rsm.rmi.sas.RSMSASJobResults;
import com.ralnoro.rsm.server.UserWrapper;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds only static members; the single static field is shared by every caller in the process.
 */
public class PrintUtils {

	/** Height, in the pane's units (points), of one line of header or footer text. */
	private static final int HEADFOOT_LINE_HEIGHT = 14;

	/** Number of equal bins of the range method of highlightByNumeric. */
	private static final int NUMERIC_BINS = 5;

	/**
	 * Whether the PDF parameters are up to date with the saved print options; setPrintOptions
	 * clears it.
	 */
	private static boolean m_pdf_parms_valid = false;

	public static void setPDFParmsValid(boolean valid) {
		m_pdf_parms_valid = valid;
	}

	/**
	 * Prints one object by uuid: it builds its X3D model, renders it as one image or one image per
	 * segment, then prints its product table.
	 */
	public static RSMStream printPlanogram(UserWrapper wrapper, String uuid, RSMPrintOptions options) throws RemoteException {

		// Boundary positions along the planogram; each neighbouring pair is one segment. Only the
		// by-segment branch reads it.
		Vector vSegments = options.getRenderOptions().getSegments();
		// Create SAS Code
		String sasCode = "filename png temp;\n";
		sasCode = sasCode + "filename x3d temp;\n";

		String orientation = "portrait";
		if (options.getOrientation() == RSMPrintOptions.LANDSCAPE) {
			orientation = "landscape";
		}

		sasCode = sasCode + "OPTIONS ORIENTATION=" + orientation + ";\n";
		sasCode = sasCode + "OPTIONS PRINTERPATH=PDF;\n";

		sasCode = sasCode + "OPTIONS LEFTMARGIN=" + options.getLeftMargin() + " IN RIGHTMARGIN=" + options.getRightMargin() + " IN TOPMARGIN="
				+ options.getTopMargin() + " IN BOTTOMMARGIN=" + options.getBottomMargin() + " IN;\n";
		sasCode = sasCode + "ods _all_ close;\n";

		sasCode = sasCode + "goptions reset=all htext=1.5 iback=png imagestyle=fit;\n";
		// The &-prefixed names here and below are macro variables that SAS resolves when the job
		// runs, not values this method fills in.
		sasCode = sasCode + "ods pdf nogtitle nogfoot file=_webout dpi=&PDFDpi;\n";
		sasCode = sasCode + "ods escapechar = '^';\n";
		sasCode = sasCode + "options mprint;\n";
		sasCode = sasCode + "goptions reset=all htext=1.5 iback=png imagestyle=fit;\n";
		// %nrstr quotes the query string so its ampersands are not read as macro references, while
		// &rsm_url_creds and &RSMURLOptions outside it still resolve.
		sasCode = sasCode + "filename _options url \"%str(&rsm_url)rstool?action=stream%nrstr(&macros=true&type=sas&uuid=)" + uuid
				+ "&rsm_url_creds\" ENCODING=\"UTF-8\" &RSMURLOptions;\n";
		sasCode = sasCode + "%include _options;\n";
		sasCode = sasCode + "%rsm_get_uuid_x3d(" + uuid + "," + options.getPerspective() + ",x3d);\n";

		if (options.getPrintBySegment() == true) { // print by segment

			// With n boundary points there are n-1 segments. For example [0, 1.2, 2.4, 3.0] emits
			// (0,1.2), (1.2,2.4) and (2.4,-1), each followed by a gslide that puts the image on a
			// page.
			for (int i = 0; i < (vSegments.size() - 1); i++) {
				String strStart = vSegments.get(i).toString();
				String strEnd = vSegments.get(i + 1).toString();
				sasCode = sasCode + "%rsm_get_x3d_png_segment(x3d,png,";
				sasCode = sasCode + strStart + ",";
				// The last segment ends at -1 instead of its end point.
				if (i == (vSegments.size() - 2))
					sasCode = sasCode + "-1);\n";
				else
					sasCode = sasCode + strEnd + ");\n";

				sasCode = sasCode + "proc gslide border;run;\n";
			}

		} else {
			sasCode = sasCode + "%rsm_get_x3d_png(x3d,png);\n";
			sasCode = sasCode + "proc gslide border;run;\n";
		}

		sasCode = sasCode + "title1 &tit1;\n";

		sasCode = sasCode + "%include _options;\n";
		// Copies the products without their position, type and moniker columns, so the printed
		// table shows only the remaining columns.
		sasCode = sasCode + "data work.print;set work.products;drop x y z type index moniker fixture_moniker sub_fixture_moniker planogram_moniker xglobal;run;\n";
		sasCode = sasCode + "proc print data=work.print label;run;\n";

		// write footer and close
		sasCode = sasCode + "ods pdf close;";

		Properties parms = new Properties();

		// set output format
		parms.setProperty("RSMGraphMimeType", "application/pdf");
		// set size

		// portrait
		if (options.getOrientation() == RSMPrintOptions.PORTRAIT) {
			// Pixel size of the rendered image. The landscape branch swaps width and height so the
			// image's long side follows the page.
			parms.setProperty("PNGImageWidth", "2400");
			parms.setProperty("PNGImageHeight", "3150");
		} else {
			parms.setProperty("PNGImageWidth", "3150");
			parms.setProperty("PNGImageHeight", "2400");
		}

		// set options
		parms.setProperty("PNGViewMode", options.getRenderOptions().getViewMode() + "");
		parms.setProperty("PNGProjection", options.getRenderOptions().getProjection() + "");
		parms.setProperty("PNGLabels", options.getRenderOptions().getShowLabels() + "");
		parms.setProperty("PNGCrossSectionView", options.getRenderOptions().getShowCrossSectionView() + "");
		parms.setProperty("PNGProductsOnCrossSectionView", options.getRenderOptions().getShowProductsOnCrossSectionView() + "");
		// The cross-section dimension type indexes csvMode directly, so a type outside that array
		// throws here.
		parms.setProperty("PNGCSVMode", RSMRenderOptions.csvMode[options.getRenderOptions().getCrossSectionDimType()]);

		// A locale that cannot be parsed is only logged; the job then runs without the locale
		// keys.
		try {
			if (options.getLocale() != null && options.getLocale().trim().length() > 0) {
				Locale lcl = toLocale(options.getLocale());
				parms.setProperty("RSMCountry", lcl.getCountry());
				parms.setProperty("RSMLanguage", lcl.getLanguage());
				parms.setProperty("RSMLocale", lcl.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		RSMSASJobResults results = null;

		// The job runs only when the caller did not ask for the SAS code. When they did, the
		// generated text is returned as a UTF-8 stream instead.
		if (options.getSasCode() == false) {
			results = wrapper.getSASManager().executeSASCode(null, sasCode, parms);
		}
		try {
			if (options.getSasCode() == true)
				return new RSMStreamImpl(new ByteArrayInputStream(sasCode.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}

		// In debug mode the SAS log is returned in place of the PDF.
		if (options.getDebugLog() == true)
			return results.getLogFile();

		return results.getResultFile();

	}

	/**
	 * Prints a plain table instead of an image: %rsm_get_uuid_xml fills work.objects for the uuid,
	 * view id and object type, and no PNG settings are passed.
	 */
	public static RSMStream printPlanogramDataGridCanvas(UserWrapper wrapper, String uuid, int objType, int bvId, RSMPrintOptions options) throws RemoteException {

		// Create SAS Code
		String sasCode = "";

		String orientation = "portrait";
		if (options.getOrientation() == RSMPrintOptions.LANDSCAPE) {
			orientation = "landscape";
		}

		sasCode = sasCode + "OPTIONS ORIENTATION=" + orientation + ";\n";
		sasCode = sasCode + "OPTIONS PRINTERPATH=PDF;\n";

		sasCode = sasCode + "OPTIONS LEFTMARGIN=" + options.getLeftMargin() + " IN RIGHTMARGIN=" + options.getRightMargin() + " IN TOPMARGIN="
				+ options.getTopMargin() + " IN BOTTOMMARGIN=" + options.getBottomMargin() + " IN;\n";
		sasCode = sasCode + "ods _all_ close;\n";

		sasCode = sasCode + "ods pdf nogtitle nogfoot file=_webout dpi=&PDFDpi;\n";
		sasCode = sasCode + "ods escapechar = '^';\n";
		sasCode = sasCode + "filename _options url \"%str(&rsm_url)rstool?action=stream%nrstr(&macros=true&type=sas&uuid=)" + uuid
				+ "&rsm_url_creds\" ENCODING=\"UTF-8\" &RSMURLOptions;\n";
		sasCode = sasCode + "%include _options;\n";

		sasCode = sasCode + "title1 &tit1;\n";

		// Action List
		sasCode = sasCode + "%rsm_get_uuid_xml(" + uuid + "," + bvId + "," + objType + ",objects);\n";

		sasCode = sasCode + "%include _options;\n";
		sasCode = sasCode + "data work.print;set work.objects;drop x y z type index moniker fixture_moniker sub_fixture_moniker planogram_moniker xglobal;run;\n";
		sasCode = sasCode + "proc print data=work.print label;run;\n";

		// write footer and close
		sasCode = sasCode + "ods pdf close;";

		Properties parms = new Properties();

		// set output format
		parms.setProperty("RSMGraphMimeType", "application/pdf");
		try {

			if (options.getLocale() != null && options.getLocale().trim().length() > 0) {
				Locale lcl = toLocale(options.getLocale());
				parms.setProperty("RSMCountry", lcl.getCountry());
				parms.setProperty("RSMLanguage", lcl.getLanguage());
				parms.setProperty("RSMLocale", lcl.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		RSMSASJobResults results = null;

		if (options.getSasCode() == false) {
			results = wrapper.getSASManager().executeSASCode(null, sasCode, parms);
		}
		try {
			if (options.getSasCode() == true)
				return new RSMStreamImpl(new ByteArrayInputStream(sasCode.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}

		if (options.getDebugLog() == true)
			return results.getLogFile();

		return results.getResultFile();

	}

	/**
	 * With no distribution package, every header/footer set, perspective and label set comes from
	 * the print options.
	 */
	public static RSMStream printPlanograms(UserWrapper wrapper, Vector pogs, RSMPrintOptions options) throws RemoteException {
		return printPlanograms(wrapper, pogs, options, null);
	}

	/**
	 * With a distribution package, the first pane of the first page of the package's level for
	 * each object's type gives its header/footer set, perspective and label set where it sets
	 * them; the print options give the rest.
	 */
	public static RSMStream printPlanograms(UserWrapper wrapper, Vector pogs, RSMPrintOptions options, RSMDistributionPackage dp)
			throws RemoteException {

		// This locale is used only for variable substitution in headers and footers. It is
		// replaced only for exactly language_country, so "en" or "en_US_x" keep the JVM default.
		Locale locale = Locale.getDefault();
		String localeString = options.getLocale();

		if (localeString != null && localeString.length() > 0) {
			String[] parts = localeString.split("_");
			if (parts.length == 2) {
				locale = new Locale(parts[0], parts[1]);
			}
		}

		String sasCode = "filename png temp;\n";
		sasCode = sasCode + "filename x3d temp;\n";
		String orientation = "portrait";
		if (options.getOrientation() == RSMPrintOptions.LANDSCAPE) {
			orientation = "landscape";
		}

		sasCode = sasCode + "OPTIONS ORIENTATION=" + orientation + ";\n";
		sasCode = sasCode + "OPTIONS PRINTERPATH=PDF;\n";

		sasCode = sasCode + "OPTIONS LEFTMARGIN=" + options.getLeftMargin() + " IN RIGHTMARGIN=" + options.getRightMargin() + " IN TOPMARGIN="
				+ options.getTopMargin() + " IN BOTTOMMARGIN=" + options.getBottomMargin() + " IN;\n";
		sasCode = sasCode + "ods _all_ close;\n";
		sasCode = sasCode + "goptions reset=all htext=1.5 iback=png imagestyle=fit;\n";
		sasCode = sasCode + "ods pdf nogtitle nogfoot file=_webout dpi=&PDFDpi;\n";
		sasCode = sasCode + "ods escapechar = '^';\n";

		// Each object adds its image pages and its product table to the same PDF.
		for (int i = 0; i < pogs.size(); i++) {

			RSMObject o = (RSMObject) pogs.get(i);

			RSMPlanogram pog = null;
			RSMAssignment ass = null;
			String moniker = "";

			// A planogram supplies its own moniker; an assignment supplies its planogram's
			// moniker, and the planogram is loaded by it.
			if (o instanceof RSMPlanogram) {
				pog = (RSMPlanogram) pogs.get(i);
				moniker = pog.getMoniker();
			} else if (o instanceof RSMAssignment) {
				ass = (RSMAssignment) pogs.get(i);
				moniker = ass.getPlanogramMoniker();
				pog = (RSMPlanogram) wrapper.getObjectManager().getObject(moniker);
			}

			// Resets graph options for each object so settings from the previous object do not
			// carry over.
			sasCode = sasCode + "goptions reset=all htext=1.5 iback=png imagestyle=fit;\n";

			// get hf
			RSMHeadFootSet hfs = null;
			String header = "";
			String footer = "";

			RSMDistributionPane dn = getFirstPane(dp, o);

			try {
				// A positive id on the pane wins over the options. If no set is found by id, the
				// default set for the object's type is used.
				long hfid = dn != null && dn.getHeadFootSetId() > 0 ? dn.getHeadFootSetId() : options.getHeaderFooter();
				hfs = wrapper.getObjectManager().getHeadFootSetById(hfid);

				if (hfs == null) {
					// get default
					hfs = wrapper.getObjectManager().getDefaultHeadFootSet(o.getObjectType());
				}

				if (hfs != null) {
					header = hfs.getHeader();
					footer = hfs.getFooter();
				}

				if (header != null && header.length() > 0) {
					header = JDBCManagerUtils.doVariableSubstitution(header, wrapper, o, false, locale);
				}

				if (footer != null && footer.length() > 0) {
					footer = JDBCManagerUtils.doVariableSubstitution(footer, wrapper, o, false, locale);
				}

				if (header != null && header.length() > 0) {
					// Doubling quotes escapes them inside a SAS quoted string; header a"b becomes
					// title "a""b".
					sasCode = sasCode + "title \"" + header.replaceAll("\"", "\"\"") + "\";\n";
				}
				if (footer != null && footer.length() > 0) {
					sasCode = sasCode + "footnote \"" + footer.replaceAll("\"", "\"\"") + "\";\n";
				}

			} catch (Exception fe) {
				fe.printStackTrace();
			}

			long perspective = dn != null && dn.getPerspectiveId() > 0 ? dn.getPerspectiveId() : options.getPerspective();
			long labelSet = dn != null && dn.getLabelSetId() > 0 ? dn.getLabelSetId() : options.getLabelSet();
			sasCode = sasCode + "%rsm_get_pog_x3d(" + moniker + "," + perspective + "," + labelSet + ",x3d);\n";

			// print by segment?
			if (options.getPrintBySegment() == true) { // print by segment
				// The planogram is fetched again, and getSegmentPts computes its boundaries from
				// the planogram's width and its children.
				RSMPlanogram p = wrapper.getObjectManager().getPlanogram(pog.getMoniker(), false, true);
				Vector vSegments = getSegmentPts(p);

				for (int index = 0; index < vSegments.size() - 1; index++) {
					String strStart = vSegments.get(index).toString();
					String strEnd = vSegments.get(index + 1).toString();
					// A gslide comes before every segment but the first. The last segment's image
					// is written by the gslide after the proclabel below, so each image gets
					// exactly one slide and the last one carries the label.
					if (index != 0)
						sasCode = sasCode + "proc gslide border;run;\n";
					sasCode = sasCode + "%rsm_get_x3d_png_segment(x3d,png,";
					sasCode = sasCode + strStart + ",";

					if (index == (vSegments.size() - 2))
						sasCode = sasCode + "-1);\n";
					else
						sasCode = sasCode + strEnd + ");\n";
				}
			} else {
				sasCode = sasCode + "%rsm_get_x3d_png(x3d,png);\n";
			}

			// proclabel names the next procedure's output in the PDF bookmarks, e.g. "Aisle 3
			// Planogram".
			sasCode = sasCode + "ods proclabel=\"" + pog.toString().replaceAll("\"", "\"\"") + " Planogram\";\n";
			sasCode = sasCode + "proc gslide border;run;\n";

			// add header logo
			if (hfs != null) {
				String logo = hfs.getLogo();
				if (logo != null) {
					// The logo path sits two quoting levels deep, inside the preimage string
					// within the title string, so its quotes are quadrupled: a"b becomes a""""b.
					// The header then moves to title2 below the logo.
					sasCode = sasCode + "title1 \"^S={preimage=\"\"" + logo.replaceAll("\"", "\"\"\"\"") + "\"\"} \";\n";
					if (header != null && header.length() > 0) {
						sasCode = sasCode + "title2 \"" + header.replaceAll("\"", "\"\"") + "\";\n";
					}
				} else {
					if (header != null && header.length() > 0) {
						sasCode = sasCode + "title \"" + header.replaceAll("\"", "\"\"") + "\";\n";
					}
				}
			}

			// Trims the columns into work.print, then copies the result back so the print step
			// below reads the trimmed table as work.products.
			sasCode = sasCode
					+ "data work.print;set work.products;drop x y z type index moniker fixture_moniker sub_fixture_moniker planogram_moniker xglobal;run;\n";

			sasCode = sasCode + "data work.products;set work.print;run;\n";

			sasCode = sasCode + "ods proclabel=\"" + pog.toString().replaceAll("\"", "\"\"") + " Products\";\n";

			sasCode = sasCode + "proc print data=work.products label;run;\n";

		}

		// write footer and close
		sasCode = sasCode + "ods pdf close;";

		// Job parameters as in printPlanogram; they apply to the whole job, not per object.
		Properties parms = new Properties();

		// set output format
		parms.setProperty("RSMGraphMimeType", "application/pdf");

		// set size

		// portrait
		if (options.getOrientation() == RSMPrintOptions.PORTRAIT) {
			parms.setProperty("PNGImageWidth", "2400");
			parms.setProperty("PNGImageHeight", "3150");
		} else {
			parms.setProperty("PNGImageWidth", "3150");
			parms.setProperty("PNGImageHeight", "2400");
		}

		// set options
		parms.setProperty("PNGViewMode", options.getRenderOptions().getViewMode() + "");
		parms.setProperty("PNGProjection", options.getRenderOptions().getProjection() + "");
		parms.setProperty("PNGLabels", options.getRenderOptions().getShowLabels() + "");
		parms.setProperty("PNGCrossSectionView", options.getRenderOptions().getShowCrossSectionView() + "");
		parms.setProperty("PNGProductsOnCrossSectionView", options.getRenderOptions().getShowProductsOnCrossSectionView() + "");
		parms.setProperty("PNGCSVMode", RSMRenderOptions.csvMode[options.getRenderOptions().getCrossSectionDimType()]);

		try {
			if (options.getLocale() != null && options.getLocale().trim().length() > 0) {
				Locale lcl = toLocale(options.getLocale());
				parms.setProperty("RSMCountry", lcl.getCountry());
				parms.setProperty("RSMLanguage", lcl.getLanguage());
				parms.setProperty("RSMLocale", lcl.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		RSMSASJobResults results = null;

		if (options.getSasCode() == false) {
			results = wrapper.getSASManager().executeSASCode(null, sasCode, parms);
		}

		try {
			if (options.getSasCode() == true)
				return new RSMStreamImpl(new ByteArrayInputStream(sasCode.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}

		if (options.getDebugLog() == true)
			return results.getLogFile();

		return results.getResultFile();

	}

	/**
	 * The first pane of the first view (page) of the package's level for the object's type, or
	 * null.
	 */
	private static RSMDistributionPane getFirstPane(RSMDistributionPackage dp, RSMObject o) {
		// Each step passes null on, so no package, no level for the type or a level without views
		// gives null instead of throwing.
		RSMDistributionLevel dl = dp == null ? null : dp.retrieveDistrLevel(o.getObjectType());
		RSMDistributionView dv = dl == null ? null : dl.getNextDistributionView(null);
		return dv == null ? null : dv.getNextDistributionPane(null, -1);
	}

	/**
	 * Height the header (its lines, plus one for the logo) takes from the pane; 0 without a set.
	 */
	public static int getHeaderHeight(RSMDistributionPane dn, RSMHeadFootSet hfs) {
		if (hfs == null) {
			return 0;
		}
		// Example: header "A\nB" with a logo gives 2*14 + 14 = 42. A logo of only whitespace
		// counts as none.
		return getTextHeight(hfs.getHeader()) + (hfs.getLogo() != null && hfs.getLogo().trim().length() > 0 ? HEADFOOT_LINE_HEIGHT : 0);
	}

	/**
	 * Height the footer lines take from the pane; 0 without a set.
	 */
	public static int getFooterHeight(RSMDistributionPane dn, RSMHeadFootSet hfs) {
		return hfs == null ? 0 : getTextHeight(hfs.getFooter());
	}

	/** The locale of a string of the form language[_country[_variant]]. */
	private static Locale toLocale(String s) {
		// "de_DE" gives (de, DE, "") and "fr" gives (fr, "", ""). Parts after the third are
		// ignored.
		String[] parts = s.trim().split("_");
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
	}

	private static int getTextHeight(String text) {
		if (text == null || text.trim().length() == 0) {
			return 0;
		}
		// The limit -1 keeps trailing empty strings, so "A\n" counts as two lines (28). Only
		// newlines count; long lines are not wrapped.
		return HEADFOOT_LINE_HEIGHT * text.split("\n", -1).length;
	}

	/**
	 * Colors the planogram's products by a numeric property. The values are split into bins by
	 * sumMethod (HighlightAdapter: 1 quartiles, 2 one standard deviation about the mean, others
	 * NUMERIC_BINS equal ranges), colored along the industry gradient from low to high. Returns
	 * { product moniker -> color, double[] bin bounds (lowest first, the last is the maximum),
	 * String[] bin colors }; products without a numeric value get no color.
	 */
	public static Object[] highlightByNumeric(JDBCManagerImpl objMgr, RSMObjectProperty objProp, int sumMethod, RSMPlanogram pog)
			throws RemoteException {
		List productList = objMgr.getPOGProducts(pog, 1);
		String metavar = objProp.getMetaVariable();
		HashMap values = new HashMap();
		Iterator iter = productList.iterator();
		while (iter.hasNext()) {
			RSMProduct p = (RSMProduct) iter.next();
			try {
				// A missing or non-numeric value throws inside valueOf and is caught, leaving the
				// product out. Values are keyed by moniker, so a repeated moniker keeps the last
				// value.
				values.put(p.getMoniker(), Double.valueOf(p.getProperty(metavar, null)));
			} catch (Exception e) {
				// no numeric value, no color
			}
		}

		int n = values.size();
		double[] v = new double[n];
		iter = values.values().iterator();
		for (int i = 0; i < n; i++) {
			v[i] = ((Double) iter.next()).doubleValue();
		}
		// Sorted so that quantiles, minimum and maximum can be read by index.
		Arrays.sort(v);

		double[] bounds = new double[0];
		if (n > 0 && sumMethod == 1) {
			// Quartiles by index: for n=8 the indices are 0,2,4,6,7. Five bounds give four bins.
			bounds = new double[] { v[0], v[n / 4], v[n / 2], v[(3 * n) / 4], v[n - 1] };
		} else if (n > 0 && sumMethod == 2) {
			// Population mean and deviation (divided by n), with the inner bounds clamped to [min,
			// max]. For 2, 4, 6: mean 4, sd ≈ 1.633, bounds [2, 2.367, 4, 5.633, 6].
			double mean = 0.0;
			double sq = 0.0;
			for (int i = 0; i < n; i++) {
				mean += v[i] / n;
			}
			for (int i = 0; i < n; i++) {
				sq += (v[i] - mean) * (v[i] - mean) / n;
			}
			double sd = Math.sqrt(sq);
			bounds = new double[] { v[0], Math.max(v[0], mean - sd), mean, Math.min(v[n - 1], mean + sd), v[n - 1] };
		} else if (n > 0) {
			// Equal ranges from minimum to maximum: 0..10 gives 0, 2, 4, 6, 8, 10.
			bounds = new double[NUMERIC_BINS + 1];
			for (int i = 0; i <= NUMERIC_BINS; i++) {
				bounds[i] = v[0] + (v[n - 1] - v[0]) * i / NUMERIC_BINS;
			}
		}

		// With no numeric values the bounds stay empty, so the bins, colors and color map are all
		// empty. Otherwise there are 4 or 5 bins, so bins-1 below is never 0.
		int bins = Math.max(bounds.length - 1, 0);
		String[] colors = new String[bins];
		for (int i = 0; i < bins; i++) {
			// t runs from 0 to 2 across the bins: the first bin gets the start color, t = 1 the
			// neutral color and the last bin the end color. For 4 bins t is 0, 0.667, 1.333 and 2.
			double t = 2.0 * i / (bins - 1);
			// The color is stored as the decimal string of its RGB int.
			colors[i] = "" + (t <= 1.0
					? blend(IndustryColorScheme.getGradientStartColor(), IndustryColorScheme.getGradientNeutralColor(), t)
					: blend(IndustryColorScheme.getGradientNeutralColor(), IndustryColorScheme.getGradientEndColor(), t - 1.0));
		}

		HashMap colorMap = new HashMap();
		iter = values.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry e = (Map.Entry) iter.next();
			double d = ((Double) e.getValue()).doubleValue();
			int bin = 0;
			// A value goes to the last bin whose lower bound it reaches, so a value equal to a
			// bound falls in the upper bin. The maximum is kept in the last bin by the bins-1 cap;
			// with 0..10, the value 4 goes to bin 2 and 10 to bin 4.
			while (bin < bins - 1 && d >= bounds[bin + 1]) {
				bin++;
			}
			colorMap.put(e.getKey(), colors[bin]);
		}
		return new Object[] { colorMap, bounds, colors };
	}

	/** The RGB color t (0 to 1) of the way from one color to another. */
	private static int blend(int from, int to, double t) {
		// Blends the blue, green and red bytes separately; higher bits are dropped. From 0x000000
		// to 0xFF0000 at 0.5, red is 127.5, which rounds to 128, giving 0x800000.
		int color = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int a = (from >> shift) & 0xFF;
			int b = (to >> shift) & 0xFF;
			color |= ((int) Math.round(a + (b - a) * t)) << shift;
		}
		return color;
	}

	/**
	 * Returns the segment boundaries from 0 to the planogram's effective width, or null when its
	 * children cannot be read. Every child is cast to RSMFixture.
	 */
	private static Vector getSegmentPts(RSMPlanogram pog) {

		Vector vSegmentPts = new Vector();

		double nPogWidth = pog.getWidth();

		double nPogSegWidth = 0.0;

		double nMaxFixtureWidth = 0.0;
		double nLeftMostX = -1000.0;
		double nFirstFixtureWidth = 0.0;

		Vector vFixtures = null;

		try {
			vFixtures = pog.getChildrenObjects();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (vFixtures == null) {
			return null;
		}

		for (int j = 0; j < vFixtures.size(); j++) {

			RSMFixture fixture = (RSMFixture) vFixtures.get(j);

			// Tracks the rightmost fixture edge, which can widen the planogram below.
			if ((fixture.getX() + fixture.getWidth()) > nMaxFixtureWidth) {
				nMaxFixtureWidth = fixture.getX() + fixture.getWidth();
			}

			// -1000 marks "none found yet". The leftmost fixture of physical type 3 gives the
			// fallback segment width.
			if (fixture.getPhysType() == 3) {
				if (fixture.getX() < nLeftMostX || nLeftMostX == -1000.0) {
					nLeftMostX = fixture.getX();
					nFirstFixtureWidth = fixture.getWidth();
				}
			}
		}

		// The width grows to the rightmost fixture edge only when that edge is more than 0.01
		// beyond it.
		if (nMaxFixtureWidth > nPogWidth && java.lang.Math.abs(nMaxFixtureWidth - nPogWidth) > 0.01) {
			nPogWidth = nMaxFixtureWidth;
		}

		// Check for segmented pog
		nPogSegWidth = pog.getPropertyAsDouble("seg_fixed_width", 0.0);
		if (nPogSegWidth == 0.0) {
			// If not set, try explicitly using the first fixture width
			// or simply use a default 4ft. (TODO: Seg width is per fixture -- which one
			// to use if multiple. For now just use left most)
			if (nFirstFixtureWidth > 0.0) {
				nPogSegWidth = nFirstFixtureWidth;
			} else
				nPogSegWidth = 4 * 0.3048;
		}

		vSegmentPts.add(new Double(0));
		// Segment width can't be larger than pog width
		if (nPogSegWidth > nPogWidth)
			nPogSegWidth = nPogWidth;

		vSegmentPts.add(new Double(nPogSegWidth));

		double nSeg = 0.0;
		double nLastSeg = nPogSegWidth;
		double nRemainder = nPogWidth - nLastSeg;

		// Accommodate a little inaccurracies and add one more segment if required
		while (nRemainder > .01) {
			nSeg = nLastSeg + java.lang.Math.min(nPogSegWidth, nRemainder);
			vSegmentPts.add(new Double(nSeg));
			nLastSeg = nSeg;
			nRemainder = nPogWidth - nLastSeg;
		}

		return (vSegmentPts);

	}

}
