/*
 * Renders planograms through the server and streams the result as PDF into the HTTP response of
 * the web rstool. doCommand takes the servlet request and response from the argument properties,
 * copies the short option keys onto the server's print options, and then picks one of four print
 * paths. Those paths are an xml data-grid print by uuid, a print by uuid, a print by one moniker,
 * and a print by a comma-separated moniker list. Each path checks for a null stream and copies it
 * to the response through RSMStreamAdapter. Errors inside the try block are written to out as one
 * ERROR line.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMPrintOptions;
import com.ralnoro.rsm.rmi.objects.RSMRenderOptions;
import com.ralnoro.rsm.servlets.rsWebUtils;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class rsPrintCommand implements rsCommandInterface {

	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {

		// get http request and response objects
		HttpServletResponse response = (HttpServletResponse) cmdLineArguments.get("HttpServletResponse");
		// This check runs before the try block, so a missing response throws to the caller instead
		// of printing an ERROR line.
		if (response == null) {
			throw new Exception("Action only valid in the web version of rstool.");
		}
		HttpServletRequest request = (HttpServletRequest) cmdLineArguments.get("HttpServletRequest");

		try {
			// validate command line arguments
			String uuid = cmdLineArguments.getProperty("uuid", null);
			boolean xml = cmdLineArguments.containsKey("xml");

			// get print options settings
			String objecttype = cmdLineArguments.getProperty("objecttype", null);
			String bv = cmdLineArguments.getProperty("bv", null);
			String moniker = cmdLineArguments.getProperty("moniker", null);
			String monikers = cmdLineArguments.getProperty("monikers", null);
			// Each path needs at least one of uuid, moniker or monikers; objecttype and bv are
			// checked only later on the xml path.
			if ((uuid == null) && (moniker == null) && (monikers == null)) {
				throw new Exception("Nothing to print.");
			}

			RSMPrintOptions options = server.getObjectManager().getPrintOptions();

			String width = cmdLineArguments.getProperty("w", null);
			String height = cmdLineArguments.getProperty("h", null);

			String viewMode = cmdLineArguments.getProperty("v", null);
			String projection = cmdLineArguments.getProperty("p", null);
			String showLabels = cmdLineArguments.getProperty("l", null);
			String orientation = cmdLineArguments.getProperty("o", null);
			String maxLevel = cmdLineArguments.getProperty("m", null);
			String crossSectionView = cmdLineArguments.getProperty("csv", null);
			String crossSectionProducts = cmdLineArguments.getProperty("csp", null);
			String csvMode = cmdLineArguments.getProperty("csvMode", null);

			/** apply arguments to print options **/

			if (width != null) {
				// A non-numeric value throws NumberFormatException, which the outer catch reports
				// as an ERROR line.
				options.getRenderOptions().setWidth(Long.parseLong(width));
			}
			if (height != null) {
				options.getRenderOptions().setHeight(Long.parseLong(height));
			}
			if (projection != null) {
				options.getRenderOptions().setProjection(Integer.parseInt(projection));
			}
			if (orientation != null) {
				options.setOrientation(Integer.parseInt(orientation));
			}
			if (viewMode != null) {
				options.getRenderOptions().setViewMode(Integer.parseInt(viewMode));
			}

			// Labels can only be switched off here; any value other than "false" leaves the option
			// as the print options already hold it.
			if (showLabels != null && showLabels.equalsIgnoreCase("false")) {
				options.getRenderOptions().setShowLabels(false);
			}

			// An absent key leaves the setting unchanged, "false" in any case disables it, and any
			// other value enables it, so csv=yes turns it on.
			if (crossSectionView != null && crossSectionView.equalsIgnoreCase("false")) {
				options.getRenderOptions().setShowCrossSectionView(false);
			} else if (crossSectionView != null) {
				options.getRenderOptions().setShowCrossSectionView(true);
			}

			// This uses the same three-way rule as csv, applied to csp.
			if (crossSectionProducts != null && crossSectionProducts.equalsIgnoreCase("false")) {
				options.getRenderOptions().setShowProductsOnCrossSectionView(false);
			} else if (crossSectionProducts != null) {
				options.getRenderOptions().setShowProductsOnCrossSectionView(true);
			}

			if (csvMode != null) {
				options.getRenderOptions().setCrossSectionDimType(RSMRenderOptions.csvDimType(csvMode));
			}

			// A locale failure is only printed, and printing goes on with whatever locale the
			// options already hold.
			try {
				options.setLocale(rsWebUtils.getLocale(request).toString());
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}

			options.setDebugLog(debug);
			// "sascode" forces debug logging on even when the debug flag is false.
			if (cmdLineArguments.containsKey("sascode")) {
				options.setDebugLog(true);
				options.setSasCode(true);
			}

			// print planogram(s)
			if (xml) {
				// The xml path prints only by uuid, so a moniker or monikers argument alone still
				// fails here.
				if (uuid == null) {
					throw new Exception("Nothing to print.");
				}
				if ((objecttype == null) || (bv == null)) {
					throw new Exception("You must specify an objecttype and bv with a xml print");
				}

				// objecttype and bv must be integer strings, for example "32" and "5"; other text
				// throws NumberFormatException and ends up as an ERROR line.
				int objType = new Integer(objecttype).intValue();
				int bvId = new Integer(bv).intValue();

				RSMStream os = server.getObjectManager().printPlanogramDataGridCanvas(uuid, objType, bvId, options);
				if (os == null) {
					throw new Exception("No output generated.");
				}

				RSMStreamAdapter adapter = new RSMStreamAdapter(os);
				response.setHeader("Content-disposition", "inline; filename=Output.pdf");
				// In debug mode the content type is left unset, but the PDF headers and bytes are
				// still written.
				if (!debug) {
					response.setContentType("application/pdf");
				}
				RSMUtils.copyStream(adapter, response.getOutputStream());

			} else {
				// uuid takes precedence over moniker, and moniker takes precedence over monikers,
				// so only the first one present is printed.
				if (uuid != null) {
					RSMStream os = server.getObjectManager().printPlanogram(uuid, options);
					if (os == null) {
						throw new Exception("No output generated.");
					}
					RSMStreamAdapter adapter = new RSMStreamAdapter(os);
					response.setHeader("Content-disposition", "inline; filename=Output.pdf");
					if (!debug) {
						response.setContentType("application/pdf");
					}
					RSMUtils.copyStream(adapter, response.getOutputStream());
				} else if (moniker != null) {
					Vector monikerList = new Vector();
					// The single moniker is resolved to its object first, because printPlanograms
					// receives objects rather than moniker strings.
					monikerList.add(server.getObjectManager().getObject(moniker));
					RSMStream os = server.getObjectManager().printPlanograms(monikerList, options, null);
					if (os == null) {
						throw new Exception("No output generated.");
					}
					RSMStreamAdapter adapter = new RSMStreamAdapter(os);
					response.setHeader("Content-disposition", "inline; filename=Output.pdf");
					if (!debug) {
						response.setContentType("application/pdf");
					}
					// Only the single-moniker path sets Content-Location.
					response.setHeader("Content-Location", "/Planogram.pdf");
					RSMUtils.copyStream(adapter, response.getOutputStream());
				} else if (monikers != null) {
					Vector monikerList = new Vector();
					String[] parts = monikers.split(",");
					// Empty entries are skipped, so "a,,b," yields the list [a, b].
					for (int i = 0; i < parts.length; i++){
						if (parts[i].length() > 0){
							monikerList.add(parts[i]);
						}
					}
					// The collected moniker strings are resolved in one getObjects call before
					// printing.
					Vector objects = server.getObjectManager().getObjects(monikerList).getAllObjects();
					
					RSMStream os = server.getObjectManager().printPlanograms(objects, options, null);
					if (os == null) {
						throw new Exception("No output generated.");
					}
					RSMStreamAdapter adapter = new RSMStreamAdapter(os);
					// This path sets no Content-disposition header, unlike the other three.
					if (!debug){
						response.setContentType("application/pdf");
					}
					RSMUtils.copyStream(adapter, response.getOutputStream());
				}
			}

		} catch (Exception e) {
			out.println("ERROR: " + e.getLocalizedMessage());
		}
	}

	/**
	 * No help text is printed for this command.
	 */
	public static void doCommandHelp(PrintWriter out) {
	}

}
