/*
 * Holds print settings (page orientation, four margins, header/footer, perspective and label set
 * ids, and several flags) along with a nested RSMRenderOptions, and turns them into and back out
 * of a small XML document. toXML writes one element per setting, plus one SegmentPoint for each
 * segment in the render options. fromXML parses the text with RSMUtils.parseXML, finds the
 * PrintOptions root and passes it to parsePrintOptions, which sets a field for each child element
 * it recognises. Reading changes the current instance instead of building a new one, so a setting
 * missing from the XML keeps its present value. debugLog, sasCode and locale are never written to
 * or read from the XML.
 */
package com.ralnoro.rsm.rmi.objects;

import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class describing Print Options.
 * Can be written to and read from XML.
 */
public class RSMPrintOptions implements Serializable
{
	/**
	 * Fixed at 1 so serialized instances stay compatible between builds that keep this value.
	 */
	private static final long serialVersionUID = 1;

	/**
	 * Values for orientation, but setOrientation and the XML reader accept any int without
	 * checking it against them.
	 */
	public static final int PORTRAIT = 0;
	public static final int LANDSCAPE = 1;
	
	/**
	 * headerFooter and perspective have no initializer, so they start at 0, as labelSet does
	 * explicitly.
	 */
	private long headerFooter;
	private long perspective;
	private int orientation = PORTRAIT;
	private long labelSet = 0;
	/**
	 * Every margin starts at 0.5, and nothing in the class fixes its unit.
	 */
	private double leftMargin = 0.5;
	private double rightMargin = 0.5;
	private double topMargin = 0.5;
	private double bottomMargin = 0.5;
	private boolean debugLog = false;
	private boolean sasCode = false;
	/**
	 * A plain string such as en_US, not a java.util.Locale, and kept out of the XML form.
	 */
	private String locale = "en_US";
	private boolean renderBarCodes = false;
	private boolean printBySegment = false;
	private boolean printAnnotations = true;
	
	/**
	 * Created eagerly so getRenderOptions is non-null unless setRenderOptions is given null, since
	 * toXML and parsePrintOptions dereference it without a check.
	 */
	private RSMRenderOptions renderOptions = new RSMRenderOptions();
	
	public RSMRenderOptions getRenderOptions() { return renderOptions; }
	public void setRenderOptions(RSMRenderOptions val) { renderOptions = val; }
	
	public boolean getDebugLog() { return debugLog; }
	public void setDebugLog(boolean val) { debugLog = val; }
	
	public long getPerspective() { return perspective; }
	public void setPerspective(long val) { perspective = val; }
	
	public int getOrientation() { return orientation; }
	public void setOrientation(int val) { orientation = val; }
	
	public double getLeftMargin() { return leftMargin; }
	public void setLeftMargin(double val) { leftMargin = val; }

	public double getRightMargin() { return rightMargin; }
	public void setRightMargin(double val) { rightMargin = val; }

	public double getTopMargin() { return topMargin; }
	public void setTopMargin(double val) { topMargin = val; }

	public double getBottomMargin() { return bottomMargin; }
	public void setBottomMargin(double val) { bottomMargin = val; }

	public long getHeaderFooter() { return headerFooter; }
	public void setHeaderFooter(long val) { headerFooter = val; }
	
	public boolean getSasCode() { return sasCode; }
	public void setSasCode(boolean val) { sasCode = val; }
	
	public long getLabelSet() { return labelSet; }
	public void setLabelSet(long val) { labelSet = val; }
	
	/**
	 * Each value is written by string concatenation with no escaping, so the toString form of each
	 * value is what fromXML must parse back. For the double margins that form, such as 0.5, is
	 * what Double.parseDouble reads.
	 */
	public String toXML() 
	{
		StringBuffer bf = new StringBuffer();
		bf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		bf.append("<PrintOptions>\n");
		bf.append("<HeaderFooter>" + this.getHeaderFooter() + "</HeaderFooter>\n");
		bf.append("<Perspective>" + this.getPerspective() + "</Perspective>\n");
		bf.append("<LabelSet>" + this.getLabelSet() + "</LabelSet>\n");
		bf.append("<Orientation>" + this.getOrientation() + "</Orientation>\n");
		bf.append("<TopMargin>" + this.getTopMargin() + "</TopMargin>\n");
		bf.append("<BottomMargin>" + this.getBottomMargin() + "</BottomMargin>\n");
		bf.append("<LeftMargin>" + this.getLeftMargin() + "</LeftMargin>\n");
		bf.append("<RightMargin>" + this.getRightMargin() + "</RightMargin>\n");
		// Render settings are flattened into top-level Render* elements rather than nested, and
		// parsePrintOptions matches these same names, ignoring case.
		bf.append("<RenderView>" + this.getRenderOptions().getViewMode() + "</RenderView>\n");
		bf.append("<RenderProjection>" + this.getRenderOptions().getProjection() + "</RenderProjection>\n");
		bf.append("<RenderCrossSection>" + this.getRenderOptions().getShowCrossSectionView() + "</RenderCrossSection>\n");
		bf.append("<RenderProductsOnCrossSection>" + this.getRenderOptions().getShowProductsOnCrossSectionView() + "</RenderProductsOnCrossSection>\n");
		bf.append("<RenderCrossSectionDimType>" + this.getRenderOptions().getCrossSectionDimType() + "</RenderCrossSectionDimType>\n");
		bf.append("<RenderLabels>" + this.getRenderOptions().getShowLabels() + "</RenderLabels>\n");
		bf.append("<RenderBarCodes>" + this.getRenderBarCodes() + "</RenderBarCodes>\n");
		bf.append("<PrintBySegment>" + this.getPrintBySegment() + "</PrintBySegment>\n");
		bf.append("<PrintAnnotations>" + this.getPrintAnnotations() + "</PrintAnnotations>\n");
		// Writes one SegmentPoint per vector entry, in order; if the vector holds the Doubles 0.0
		// and 48.0, this writes <SegmentPoint>0.0</SegmentPoint> and then
		// <SegmentPoint>48.0</SegmentPoint>.
		Vector v = this.getRenderOptions().getSegments();
		for (int i = 0; i < v.size(); i++)
		{
			bf.append("<SegmentPoint>" + v.get(i).toString() + "</SegmentPoint>\n");
		}
		bf.append("</PrintOptions>\n");
		return bf.toString();
	}
	
	/**
	 * The string is encoded as UTF-8 bytes to match the encoding that toXML's declaration names.
	 * Any failure, including a parse error, is printed and swallowed, so the caller gets no signal
	 * and the object may be left unchanged.
	 */
	public void fromXML(String xml) 
	{
		try 
		{
			Document doc = RSMUtils.parseXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			
			// Scans the top-level children for an element named PrintOptions, ignoring case; other
			// nodes are skipped, and if none matches, no field changes.
			NodeList pNodeList = doc.getChildNodes();
			for (int i = 0; i < pNodeList.getLength(); i++)
			{
				Node n = pNodeList.item(i);
				switch (n.getNodeType()) 
				{
					case Node.ELEMENT_NODE:
						if (n.getNodeName().equalsIgnoreCase("PrintOptions")) this.parsePrintOptions(n);
						break;
					default:
						break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks the direct children and sets the field for each recognised name, ignoring case, while
	 * unknown elements and non-element nodes are skipped. Each child is parsed inside its own try,
	 * so one bad value such as <TopMargin>abc</TopMargin> prints a stack trace and the children
	 * after it still load.
	 */
	private void parsePrintOptions(Node n) throws Exception
	{
		Node cn;
		NamedNodeMap myAttrList = n.getAttributes();
		NodeList myNodeList;

		// Attributes are never read, and the only effect of this check is to stop when
		// getAttributes returns null, which DOM does for non-element nodes.
		if (myAttrList == null) return;
	
		myNodeList = n.getChildNodes();
		for (int i = 0; i < myNodeList.getLength(); i++) 
		{
			cn = myNodeList.item(i);
			try
			{
				switch (cn.getNodeType()) 
				{
					case Node.ELEMENT_NODE:
						// Numbers are trimmed before parsing, so surrounding whitespace is
						// allowed, while an empty element has no first child and throws
						// NullPointerException, caught below. Booleans compare the untrimmed text
						// with true, ignoring case, so any other text, including true with spaces
						// around it, gives false.
						if (cn.getNodeName().equalsIgnoreCase("HeaderFooter")) this.headerFooter = Long.parseLong(cn.getFirstChild().getNodeValue().trim());
						else if (cn.getNodeName().equalsIgnoreCase("Perspective")) this.perspective = Long.parseLong(cn.getFirstChild().getNodeValue().trim());
						else if (cn.getNodeName().equalsIgnoreCase("LabelSet")) this.labelSet = Long.parseLong(cn.getFirstChild().getNodeValue().trim());
						else if (cn.getNodeName().equalsIgnoreCase("Orientation")) this.orientation = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
						else if (cn.getNodeName().equalsIgnoreCase("TopMargin")) this.topMargin = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
						else if (cn.getNodeName().equalsIgnoreCase("BottomMargin")) this.bottomMargin = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
						else if (cn.getNodeName().equalsIgnoreCase("LeftMargin")) this.leftMargin = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
						else if (cn.getNodeName().equalsIgnoreCase("RightMargin")) this.rightMargin = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
						else if (cn.getNodeName().equalsIgnoreCase("RenderView")) this.getRenderOptions().setViewMode(Integer.parseInt(cn.getFirstChild().getNodeValue().trim()));
						else if (cn.getNodeName().equalsIgnoreCase("RenderProjection")) this.getRenderOptions().setProjection(Integer.parseInt(cn.getFirstChild().getNodeValue().trim()));
						else if (cn.getNodeName().equalsIgnoreCase("RenderLabels")) this.getRenderOptions().setShowLabels(cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"));
						else if (cn.getNodeName().equalsIgnoreCase("RenderCrossSection")) this.getRenderOptions().setShowCrossSectionView(cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"));
						else if (cn.getNodeName().equalsIgnoreCase("RenderProductsOnCrossSection")) this.getRenderOptions().setShowProductsOnCrossSectionView(cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"));
						else if (cn.getNodeName().equalsIgnoreCase("RenderCrossSectionDimType")) this.getRenderOptions().setCrossSectionDimType(Integer.parseInt(cn.getFirstChild().getNodeValue().trim()));
						else if (cn.getNodeName().equalsIgnoreCase("RenderBarCodes")) this.setRenderBarCodes(cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"));
						else if (cn.getNodeName().equalsIgnoreCase("PrintBySegment")) this.setPrintBySegment(cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"));
						else if (cn.getNodeName().equalsIgnoreCase("PrintAnnotations")) this.setPrintAnnotations(cn.getFirstChild().getNodeValue().equalsIgnoreCase("true"));
						else if (cn.getNodeName().equalsIgnoreCase("SegmentPoint")) {
							// SegmentPoint is the only element that repeats. Each occurrence
							// appends a value, so reading into an instance that already has
							// segments adds to them instead of replacing them.
							Double nVal = Double.valueOf(cn.getFirstChild().getNodeValue());
							this.getRenderOptions().addSegmentPt(nVal);
						}
						break;
					default:
						break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A round-trip check: it sets every XML-backed setting to a distinct value, prints toXML,
	 * reads that text into a fresh instance and prints again, so the two printouts should match
	 * when writing and reading agree. A fresh instance is needed because SegmentPoint entries
	 * append.
	 */
	public static void main(String [] args)
	{
		try
		{
			RSMPrintOptions options = new RSMPrintOptions();
			options.setBottomMargin(0.69);
			options.setTopMargin(0.59);
			options.setRightMargin(0.89);
			options.setLeftMargin(0.79);
			options.setLabelSet(-59);
			options.setPerspective(-79);
			options.setHeaderFooter(69);
			options.getRenderOptions().setViewMode(2);
			options.getRenderOptions().setProjection(3);
			options.getRenderOptions().setShowLabels(false);
			options.getRenderOptions().setShowCrossSectionView(true);
			options.getRenderOptions().setShowProductsOnCrossSectionView(false);
			options.getRenderOptions().setCrossSectionDimType(0);
			// Nothing validates orientation, so a value such as -69 is stored and round-trips
			// unchanged.
			options.setOrientation(-69);
			options.setRenderBarCodes(true);
			options.setPrintBySegment(true);
			options.getRenderOptions().addSegmentPt(Double.valueOf(0.0));
			options.getRenderOptions().addSegmentPt(Double.valueOf(48.0));
			options.setPrintAnnotations(true);
			String xml = options.toXML();
			System.out.println(xml);
			
			options = new RSMPrintOptions();
			options.fromXML(xml);
			xml = options.toXML();
			System.out.println(xml);
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	public boolean getRenderBarCodes() { return this.renderBarCodes; }
	public void setRenderBarCodes(boolean val) { this.renderBarCodes = val; }
	
	public boolean getPrintBySegment() { return printBySegment; }
	public void setPrintBySegment(boolean bPrint) { printBySegment = bPrint; }
	
	public boolean getPrintAnnotations() { return printAnnotations; }
	public void setPrintAnnotations(boolean bPrint) { printAnnotations = bPrint; }
	
	public String getLocale() { return locale; }
	public void setLocale(String strLocale) { locale = strLocale; }
}
