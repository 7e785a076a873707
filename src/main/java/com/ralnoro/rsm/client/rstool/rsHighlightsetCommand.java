/*
 * Lists highlight sets as XML for rstool; list is the only action handled, and without it nothing
 * is written. The type map is fetched once and stored in the argument Properties under "map",
 * where printHighlightSetXML reads it, so it must be stored before any set is printed. An id
 * option narrows the output to the matching set. A set is left out silently when its property is
 * unknown or above the caller's read authority.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetNumericRange;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetTarget;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;

import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class rsHighlightsetCommand implements rsCommandInterface {

	public static void doCommand(RSMServer server, Properties cmdLineArguments,
			boolean debug, PrintWriter out) throws Exception {

		try {
			try {
				if (cmdLineArguments.containsKey("list")) {
					RSMObjectManager objMgr = server.getObjectManager();
					RSMTypeMap map = server.getObjectManager().getTypeMap();
					cmdLineArguments.put("map", map);
					out.println("<highlightsets>");
					try {
						Vector hss = objMgr.getHighlightSets();
						String idStr = cmdLineArguments.getProperty("id", null);
						// Here -1 means no filter, and an id that does not parse, such as "abc",
						// leaves -1, so every set is listed.
						int id = -1;
						try {
							if (idStr != null)
								id = Integer.parseInt(idStr);
						} catch (Exception ifYouDontWantTo) {
						}
						for (int i = 0; i < hss.size(); i++) {
							if (id == -1
									|| ((RSMHighlightSet) hss.get(i)).getId() == id) {
								printHighlightSetXML(server,
										(RSMHighlightSet) hss.get(i), out,
										cmdLineArguments);
							}
						}

					} catch (Exception ex) {
						// This inner handler keeps the closing highlightsets tag after a failure
						// while listing; the outer handler covers failures that happen before the
						// opening tag is written.
						if (cmdLineArguments.containsKey("xml"))
							out.println("<error>");
						rsTool.postError(out, ex.getMessage());
						if (debug)
							ex.printStackTrace(out);
						if (cmdLineArguments.containsKey("xml"))
							out.println("</error>");
					}
					out.println("</highlightsets>");
				}
			} catch (Exception ex) {
				if (cmdLineArguments.containsKey("xml"))
					out.println("<error>");
				rsTool.postError(out, ex.getMessage());
				if (debug)
					ex.printStackTrace(out);
				if (cmdLineArguments.containsKey("xml"))
					out.println("</error>");
			}
		} finally {
		}
	}

	protected static void printHighlightSetXML(RSMServer server,
			RSMHighlightSet hs, PrintWriter out, Properties args)
			throws Exception {
		// A set is printed only if its logical name matches a property of the type mapping for its
		// level and the server's auth level is at least that property's read auth.
		RSMTypeMap map = (RSMTypeMap) args.get("map");
		RSMTypeMapping mapping = map.getTypeMapping(hs.getLevel());
		RSMObjectProperty op = findProperty(mapping.getProperties(), hs
				.getLogicalName());
		if (op != null) {
			if (server.getAuthLevel() >= op.getReadAuth()) {
				out.println("<highlightset>");
				out.println("<name>" + rsTool.escape(hs.getName()) + "</name>");
				out.println("<desc>" + rsTool.escape(hs.getDesc()) + "</desc>");
				out.println("<type>" + rsTool.escape(hs.getType()) + "</type>");
				out.println("<mode>" + rsTool.escape(hs.getMode()) + "</mode>");
				out.println("<property>" + rsTool.escape(op.getLabel())
						+ "</property>");
				out.println("<metavar>" + rsTool.escape(op.getMetaVariable())
						+ "</metavar>");
				out.println("<id>" + hs.getId() + "</id>");
				Vector tmpTargets = hs.getProperties();
				// The first pass over the set's properties writes the targets and notes whether
				// any numeric range exists; a second pass then writes all ranges inside one ranges
				// element.
				boolean ranger = false;
				for (int i = 0; i < tmpTargets.size(); i++) {
					if (tmpTargets.get(i) instanceof RSMHighlightSetTarget) {
						RSMHighlightSetTarget highlightSetTarget = (RSMHighlightSetTarget) tmpTargets
								.get(i);
						out.println("<target>");
						// Colors are written as absolute values, so a stored -255 appears as 255.
						out.println("<oncolor>"
								+ Math
										.abs(highlightSetTarget.getOnColor())
								+ "</oncolor>");
						out.println("<abovecolor>"
								+ Math.abs(highlightSetTarget.getAboveColor())
								+ "</abovecolor>");
						out.println("<belowcolor>"
								+ Math.abs(highlightSetTarget.getBelowColor())
								+ "</belowcolor>");
						out.println("<range>" + highlightSetTarget.getRange()
								+ "</range>");
						out.println("<value>" + highlightSetTarget.getTarget()
								+ "</value>");
						out.println("</target>");
					} else if (tmpTargets.get(i) instanceof RSMHighlightSetNumericRange) {
						ranger = true;
					}
				}
				if (ranger) {
					out.println("<ranges>");
					Vector tmpRanges = hs.getProperties();
					for (int i = 0; i < tmpRanges.size(); i++) {
						if (tmpRanges.get(i) instanceof RSMHighlightSetNumericRange) {
							RSMHighlightSetNumericRange range = (RSMHighlightSetNumericRange) tmpRanges
									.get(i);
							out.println("<range>");
							out.println("<color>" + Math.abs(range.getColor())
									+ "</color>");
							out.println("<high>" + range.getHighValue()
									+ "</high>");
							// The low bound is the previous range's high value ("." for the first).
							out.println("<low>" + (i > 0 ? "" + ((RSMHighlightSetNumericRange) tmpRanges.get(i - 1)).getHighValue() : ".")
									+ "</low>");
							out.println("<legend>" + range.getLegendLabel()
									+ "</legend>");
							out.println("</range>");
						}
					}
					out.println("</ranges>");
				}

				out.println("</highlightset>");
			}
		}
	}

	public static void doCommandHelp(PrintWriter out) {
	}

	/**
	 * A linear search returns the first property whose logical name equals p ignoring case, or
	 * null when none does, including when p is null.
	 */
	private static RSMObjectProperty findProperty(List props, String p) {
		for (int i = 0; i < props.size(); i++) {
			RSMObjectProperty op = (RSMObjectProperty) props.get(i);
			if (op.getLogicalName().equalsIgnoreCase(p))
				return op;
		}
		return null;
	}
}
