package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.client.Matrix3D;
import com.ralnoro.rsm.client.Point3f;
import com.ralnoro.rsm.client.Quaternion;
import com.ralnoro.rsm.client.blazeds.AffinityDecoderMap;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMOverlay;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPrintOptions;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class rsX3dCommand implements rsCommandInterface
{

	static String _url;
    static String _productUrl;
	static String templateOpeningBoilerPlate = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" +
											   "<X3D>\n"+
	                   						   "<Scene>\n";
	
	private static final int RED = 0;
	private static final int GREEN = 1;
	private static final int BLUE = 2;
	
	private static final int NEST_LEFT = 1;
	private static final int NEST_RIGHT = 2;
	private static final int NEST_UP = 3;
	private static final int NEST_DOWN = 4;
	private static final int NEST_FORWARD = 5;
	private static final int NEST_BACK = 6;
	
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
	{
		PrintWriter outputDest = null;

		RSMObjectManager omgr = server.getObjectManager();
		
		RSMPrintOptions po = omgr.getPrintOptions();
		
		String noproducts = cmdLineArguments.getProperty("noproducts", "false");
		
		String moniker = cmdLineArguments.getProperty("moniker", null);
		if (moniker == null) {
			throw new Exception("A planogram must be specified.");
		}
		
		RSMPlanogram planogram = null;
		RSMStore store = null;
		
		if (moniker.startsWith("l7m_")) {
			if (noproducts != null && noproducts.equalsIgnoreCase("true")) {
				planogram = omgr.getPlanogram(moniker, false, true);
			} 
			else {
				planogram = omgr.getPlanogram(moniker);
			}
			
			if (planogram == null || planogram.getType() != RSMConstants.PLANOGRAM) {
				throw new Exception("Object specified is not a valid planogram moniker.");
			}
		} else if (moniker.startsWith("l4_")) {
			store = (RSMStore) omgr.getObject(moniker);
		
		} else {
			throw new Exception("Object specified is not a valid planogram/store moniker.");
		}
		
		String filename = cmdLineArguments.getProperty("outfile", null);
		
		FileOutputStream fileOutputStream = null;
		if (filename != null) 
		{
			File fx = new File(filename);
			fileOutputStream = new FileOutputStream(fx);
			outputDest = new PrintWriter(fileOutputStream); 		
		}
		else
		{
			outputDest = out;
		}
		
		try {
		String midUrl = server.getServerProperty("rsm.mid.url", null);
		String baseUrl = midUrl + "?server={0}&amp;user={1}&amp;session={2}";
		_url = server.formatURL(baseUrl);
        
        String appUrl = midUrl.replaceAll("/rstool","");
        String baseProdUrl = appUrl + "/doSasReportProgress.jsp?server={0}&amp;user={1}&amp;session={2}&amp;report=Product+Details&amp;parm1=false";
        _productUrl = server.formatURL(baseProdUrl);
		
		outputDest.write(templateOpeningBoilerPlate);

		String labelSetId = cmdLineArguments.getProperty("ls", null);
		
		RSMLabelSet labelSet = null;
		
		if (labelSetId != null) {
			long ls_id = Integer.parseInt(labelSetId);
			labelSet = omgr.getLabelSet((int) ls_id);
		} else {
			labelSet = omgr.getLabelSet((int) po.getLabelSet());
		if (labelSet == null) labelSet = omgr.getDefaultLabelSet();
		}
		
		if (planogram != null) 
		{
			generateX3D(outputDest, planogram, server, labelSet);
		} else 
		{
			String selSectionMoniker = cmdLineArguments.getProperty("section", null);
			String selAreaMoniker = cmdLineArguments.getProperty("area", null);
			String selDeptMoniker = cmdLineArguments.getProperty("dept", null);
			
			generateX3D(outputDest, store, server, labelSet, selDeptMoniker, selAreaMoniker, selSectionMoniker);	
		}
		
		outputDest.write("</Scene>\n");
		
		String bvString =  cmdLineArguments.getProperty("bv", null);
		if (bvString != null)
		{
			long stime = System.currentTimeMillis();
			
			RSMBusinessView bv = omgr.getBusinessView(Integer.parseInt(bvString));
			cmdLineArguments.put("bv", bv);
			cmdLineArguments.put("typemap", omgr.getTypeMap());
			cmdLineArguments.put("po", po);
			
			outputDest.println("<Data>");
			
			outputDest.println("<object>");
			rsListCommand.printObjectXML(server, cmdLineArguments, (planogram != null) ? (RSMObject) planogram : store, outputDest, null);
			outputDest.println("</object>");
			
			
			Vector v = (planogram != null) ? planogram.getAllChildrenObjects() : omgr.getChildObjects(store);


            for (int i = 0; i < v.size(); i++) {
            	RSMObject o3 = (RSMObject)v.get(i);
            	outputDest.println("<object>");
            	rsListCommand.printObjectXML(server, cmdLineArguments, o3, outputDest, null);
            	outputDest.println("</object>");
            	
            	
            }
			
			long etime = System.currentTimeMillis();
			outputDest.println("<time>" + (etime - stime) + "</time>"); 
			outputDest.println("</Data>");

		}

		outputDest.write("</X3D>");
		
		outputDest.flush();
		outputDest.close();
		
		if (fileOutputStream != null)
		{
			fileOutputStream.close();
		}
		} finally {
			if (fileOutputStream != null)
			{
				outputDest.close();
				fileOutputStream.close();
			}
		}
		

	}
	

	public static void generateX3D(PrintWriter outputDest, RSMStore store,RSMServer server, RSMLabelSet labelSet, 
	                             String selDept, String selArea, String selSection) throws Exception
	{
		
		boolean selected = false;
		int count = 0;

	    RSMObjectManager omgr = server.getObjectManager();
		
		Vector depts = omgr.getChildObjects(store);
		Iterator iter = depts.iterator();
		while (iter.hasNext()) {
			RSMLocationObject dept = (RSMLocationObject) iter.next();
			
			if ( (selDept != null) && (selDept.equalsIgnoreCase(dept.getMoniker())) ) selected = true;
			writeStoreObject(outputDest, omgr, store, store, dept, labelSet, 0, count++, selected);
			selected = false;

			Vector areas = omgr.getChildObjects(dept);
			Iterator nextLvl = areas.iterator();
			while (nextLvl.hasNext()) {
				RSMLocationObject area = (RSMLocationObject) nextLvl.next();
				if ( (selArea != null) && (selArea.equalsIgnoreCase(area.getMoniker())) ) selected = true;
				writeStoreObject(outputDest, omgr, store, dept, area, labelSet, 1, count++, selected);
				selected = false;

				Vector sections = omgr.getChildObjects(area);
				Iterator secIter = sections.iterator();
				while (secIter.hasNext()) {
					RSMLocationObject section = (RSMLocationObject)secIter.next();
					//Check moniker against selSection to set selected
					if ( (selSection != null) && (selSection.equalsIgnoreCase(section.getMoniker())) ) selected = true;
					writeStoreObject(outputDest, omgr, store, area, section, labelSet, 2, count++, selected);
					selected = false;
					
					outputDest.write("</Transform>\n");
				}
				
				outputDest.write("</Transform>\n");
			}

			outputDest.write("</Transform>\n");
		}
	}
	
	private static void writeStoreObject(PrintWriter outputDest, RSMObjectManager omgr, 
										 RSMStore store, RSMLocationObject parent, 
										 RSMLocationObject child, RSMLabelSet labelSet, 
										 int layer, int count, boolean selected) throws Exception {
		
		Vector points = null;
		if ( child instanceof RSMStore) {
			RSMStore thisStore = (RSMStore) child;
			points = thisStore.getPoints();
		} else if ( child instanceof RSMDept) {
			points = ((RSMDept) child).getPoints();
		} else if ( child instanceof RSMArea) {
			points = ((RSMArea) child).getPoints();
		}
		
		String plabel = "";
		if (labelSet != null) {
			plabel =  formatLabel(labelSet, child);	
		}
		if ( plabel != null ) plabel = escape(plabel);
		
		RSMPoint2D parentOrigin = null;
		
		parentOrigin = getOrigin(omgr, child);
		
		double adjustedX = parentOrigin.getX();
		double adjustedY = parentOrigin.getY();
		
		double pointX = 0.0;
		double pointY = 0.0;		

		if (points != null && points.size() > 0)
	    {	
			outputDest.write("<Transform translation=\"0 0 0\">\n");
			outputDest.write("<Shape>\n");
			
			outputDest.write("\t<SPSection id='" + child.getMoniker() + "' label='" + plabel + "' layer='" + layer + "' coordIndex='");
	
			//coordindex
			for(int j =0; j < points.size(); j++)
		    {
				outputDest.write(j + " ");
		    }
			
			outputDest.write("0 -1'>\n");
			
			//Coord
			outputDest.write("\t\t<Coordinate point='");
			//add adjusted x,y values if exist
			for(int j =0; j < points.size(); j++)
		    {
			    RSMPoint2D point = (RSMPoint2D)points.get(j);
				pointX = point.getX();
			    pointY = point.getY();
			    
			    outputDest.write(adjustedX + pointX + " 0.0 " + ((adjustedY + pointY) * -1) + " ");
		    }
		
			outputDest.write("'/>\n\t");
			
			//End Shape
			outputDest.write("</SPSection>\n");
	    } else {

			outputDest.write("<Transform translation=\"0 0 0\">\n");

			outputDest.write("<Shape>\n");
			outputDest.write("\t<SPSection id='" + child.getMoniker() + "' label='" + plabel +   
					" " + child.getMoniker() + "' layer='" + layer + "' coordIndex='0 1 2 3 0 -1'>\n");
			
			outputDest.write("\t\t<Coordinate point='");
			//relative origin based on parent
			
			
			int orient = Integer.parseInt(child.getProperty("orient","0"));
			if (orient != 0) {
				
				adjustedX = adjustedX + child.getX();
				adjustedY = adjustedY + child.getZ();
				
				double yDeg = orient;

				double angleInRads = yDeg * (Math.PI / 180);
				angleInRads = (-1) * angleInRads;

				double ySin = Math.sin(angleInRads);
				double yCos = Math.cos(angleInRads);
				
		        double widthYCos = child.getWidth() * yCos;
		        double widthYSin = child.getWidth() * ySin;
		        
		        
		        
		        double depthYCos = child.getDepth() * yCos;
		        double depthYSin = child.getDepth() * ySin;
		        
		        outputDest.write(adjustedX + " 0.0 " + (adjustedY * (-1)) + " "); //  0 0 0
		        outputDest.write((adjustedX + widthYCos) + " 0.0 " + (adjustedY + widthYSin) * (-1) + " "); //rotated width  width(cos) width(sin)
		        
		        outputDest.write((adjustedX + (widthYCos - depthYSin)) + " 0.0 " + (adjustedY + (widthYSin + depthYCos)) * (-1) + " "); //rotated width/depth : width(cos)-depth(sin) width(sin)+depth(cos)
		        
		        outputDest.write((adjustedX - depthYSin) + " 0.0 " + (adjustedY + depthYCos) * (-1) + " "); //rotated depth -depth(sin) depth(cos)
				
			} else {
				outputDest.write(adjustedX + child.getX() + " 0.0 " + (adjustedY + child.getZ()) * (-1) + " "); //  0 0 0
				outputDest.write(adjustedX + child.getX() + child.getWidth() +" 0.0 " + (adjustedY + child.getZ()) * (-1) + " "); // width 0 0
				outputDest.write(adjustedX + child.getX() + child.getWidth() + " 0.0 " + (adjustedY + child.getZ() + child.getDepth()) * (-1) + " ");// width   depth
				outputDest.write(adjustedX + child.getX() + " 0.0 " + (adjustedY + child.getZ() + child.getDepth()) * (-1) + " "); // 0   depth
			}
			outputDest.write("'/>\n\t");
			
			//End Shape
			outputDest.write("</SPSection>\n");
			
	    } //end check map points
		


		Integer.parseInt(child.getProperty("loc_color","0"));
		
				
		
		//highlight selected
		if (selected) {
			outputDest.write("\t<Appearance>\n\t\t<Material diffuseColor='1.0 0.0 0.0'/>\n\t</Appearance>\n");
		}


		outputDest.write("</Shape>\n");
		
	} //writeStoreObject
	
	private static RSMPoint2D getOrigin(RSMObjectManager omgr,
			RSMLocationObject child) throws Exception {
		RSMPoint2D origin = new RSMPoint2D();
		RSMLocationObject parent = child;
		
		while (parent != null && parent.getObjectType() >= 4)
		{
			//only adjust values based on these objects
			if (parent.getObjectType() != RSMConstants.SECTION ) {
				origin.setX(origin.getX() + parent.getX());
				origin.setY(origin.getY() + parent.getZ());
			}
			
			parent = (RSMLocationObject) omgr.getParentObject(parent);
		}
		
		return origin;
	}

	public static void generateX3D(PrintWriter outputDest, RSMPlanogram pog, RSMServer server, RSMLabelSet labelSet) throws Exception
	{
		
		//check for regular or diagnostic pog object
		//check auto_Results_id property from pog object - value will give moniker value

		AffinityDecoderMap decoder = null;

		RSMObjectManager objMgr = server.getObjectManager();


		if (pog.getProperty("record_type", "M").equalsIgnoreCase("D")) {

			try {
				double aid = pog.getPropertyAsDouble("auto_results_id", -1);


				if (aid > 0) {
					String scenarioMoniker = "ar_" + (long)aid;


					RSMAutoResult scenario = (RSMAutoResult) objMgr.getObject(scenarioMoniker);


					Vector list = new Vector();
					for (int i=0; i<scenario.getBptObjs().size(); i++) {
						RSMObject bo = (RSMObject) scenario.getBptObjs().get(i);

						list.add(bo.getMoniker());

					}

					decoder = objMgr.getAffinityDecoderMap(list);



				}

			}
			catch(Exception de){
				de.printStackTrace();
			}
		}



		List overlays = server.getObjectManager().getOverlays(pog);
		Iterator i = overlays.iterator();
		
		while (i.hasNext()) 
		{
		    RSMOverlay ov = (RSMOverlay) i.next();
		    

		    //only print out arrows or text
		    if (ov.getOverlayType() == 1 || ov.getOverlayType() == 2)
		    {
		    	writeOverlays(outputDest, ov, pog);			
		    }
		}

		List fixtures = pog.getChildrenObjects();
		
		pog.getAllChildrenObjects();

		List pl = new ArrayList();
		
		Iterator iter = fixtures.iterator();
		while (iter.hasNext()) 
		{
			RSMLocationObject fixture = (RSMLocationObject) iter.next();
			
			if (fixture.getObjectType() == RSMConstants.FIXTURE) 
			{
				writeFixtures(outputDest, server, pog, fixture, labelSet);
				List fl = new ArrayList();
				
				List subFixtures = ((RSMFixture) fixture).getChildrenObjects();
				Iterator iter2 = subFixtures.iterator();
				while (iter2.hasNext()) 
				{
					RSMLocationObject subfixture = (RSMLocationObject)iter2.next();
					
					if (subfixture.getObjectType() == RSMConstants.SUBFIXTURE) 
					{
						writeSubFixtures(outputDest, server, fixture, subfixture, labelSet);
						List products = ((RSMSubFixture) subfixture).getChildrenObjects();       						
						writeProducts(server, outputDest, products, subfixture, labelSet, decoder);

						outputDest.write("</Transform>\n");
					} else if (subfixture.getObjectType() == RSMConstants.PRODUCT) {
						//Lower Fixture Products
						fl.add(subfixture);
					}
				}
				
				writeProducts(server, outputDest, fl, fixture, labelSet, decoder);
				outputDest.write("</Transform>\n");
			} else if (fixture.getObjectType() == RSMConstants.PRODUCT && fixture.getPlaced() == 1) {
				pl.add(fixture);
			}
		}	
		
		//Render the products that belong directly to the planogram
		if (pl.size() > 0)
		{
			writeProducts(server, outputDest, pl, pog, labelSet, decoder); //passing in pog as parent because we are not dealing with a fixture or subfixture parent			
		}

	}
	
	
	private static void writeOverlays(PrintWriter outputDest, RSMOverlay overlay, RSMPlanogram planogram) throws Exception
	{
		String xs = "xcoord_att_start";
		String ys = "ycoord_att_start";
		String xe = "xcoord_attach_end";
		String ye = "ycoord_attach_end";
		
		double xstart = (Double.parseDouble(overlay.getProperty(xs, "0.0")) *  planogram.getWidth());
		double ystart = (Double.parseDouble(overlay.getProperty(ys, "0.0")) * planogram.getHeight());

		//Adjust for zero coordinates in center of planogram
		double x = xstart - (planogram.getWidth()/2);
		double y = ystart - (planogram.getHeight()/2);
		
		//Check overlay type
		if (overlay.getOverlayType() == 1) 
		{
			String txtSrc = escape(overlay.getText());
			
			String[] txtArray = txtSrc.split("\\r\\n");
			
			if (txtArray.length > 1) 
			{
				txtSrc = "";
				for (int i=0; i<txtArray.length;i++) 
				{
					txtSrc += "\"" + txtArray[i] + "\"";
				}
				
			}
			
			//Here is our Annotation text
			outputDest.write("<Transform ");
			outputDest.write("translation=\"" + x + " " + y + " 0\">\n");
			outputDest.write("<Shape>\n");
			
			outputDest.write("<SPAnnotation id=\"" + overlay.getMoniker() + "\" "
					+ "type=\"text\" "
					+ "label='" + txtSrc + "' "
					+ " >\n");
			
			//font info
			
			outputDest.write("<BitmapFontStyle family=\"" + overlay.getProperty("font_facename", "") + "\" ");
			
			if (overlay.getProperty("font_weight", "0").equals("700")) 
			{
				if (overlay.getProperty("font_italic", "0").equals("0"))  
				{
					outputDest.write("style=\"BOLD\" ");
				} else 
				{
					outputDest.write("style=\"BOLDITALIC\" ");
				}
			} else 
			{
				if (!overlay.getProperty("font_italic", "0").equals("0"))  
				{
					outputDest.write("style=\"ITALIC\" ");
				}
			}
			
			if (overlay.getProperty("fonttext_color",null) != null && 
					overlay.getProperty("fonttext_color","").length() > 0) 
			{
				double[] colors = extractColor(overlay.getProperty("fonttext_color", "0"));
				
				outputDest.write("textColor=\"" + colors[RED] + " " + colors[GREEN] + " " + colors[BLUE] + "\" ");
			}
			
			int fontSize = Integer.parseInt(overlay.getProperty("font_height", "-11"));
			
			if (fontSize < 0)
			{	
				fontSize = ((-fontSize * 72) / 96);
			}
			
			outputDest.write("size=\"" + fontSize + "\" justify='\"begin\" \"begin\"' />\n");
			
			
			//end object
			outputDest.write(" </SPAnnotation>\n");
		}
		else
		{
			//Get end points of arrow
			double xend = (Double.parseDouble(overlay.getProperty(xe, "0.0")) * planogram.getWidth());
			double yend = (Double.parseDouble(overlay.getProperty(ye, "0.0")) * planogram.getHeight());

			//Adjust for zero coordinates in center of planogram
			double x2 = xend - (planogram.getWidth()/2);
			double y2 = yend - (planogram.getHeight()/2);
			
			//Here is our Annotation arrow
			outputDest.write("<Transform ");
			outputDest.write("translation=\"0 0 0\">\n");
			outputDest.write("<Shape>\n");
			
			outputDest.write("<SPAnnotation id=\"" + overlay.getMoniker() + "\" "
					+ "type=\"Arrow\" "
					+ "start=\"" + x + " " + y + " 0\" "
					+ "end=\"" + x2 + " " + y2 + " 0\" "
					+ "label=\"''\">\n");
			
			//end object
			outputDest.write(" </SPAnnotation>\n");
		}
		
		outputDest.write("</Shape>\n");
		outputDest.write("</Transform>\n");
		
		
		
	}
	
	private static void writeFixtures(PrintWriter outputDest, RSMServer server, RSMPlanogram pog, RSMLocationObject fixture, RSMLabelSet labelSet) throws Exception
	{
		outputDest.write( performTransform(fixture, pog) );
		
		outputDest.write("<Shape>\n");	
		
		boolean pegs = false;
		
		boolean notches = false;
		
		if (fixture.getProperty("phystype", "3").equals("3")) 
		{
			pegs = true;	
		}
		
		if (fixture.getProperty("use_y_notch", "0").equals("1")) 
		{
			notches = true;	
		}
		
		String flabel = formatLabel(labelSet, fixture);
		if (flabel != null) flabel = escape(flabel);
		
		outputDest.write("<SPFixture id=\"" + fixture.getMoniker() + "\" "
				+ "size=\"" + fixture.getWidth() + " " + fixture.getHeight() + " " + fixture.getDepth() + "\" "
				+ "pegs=\"" + pegs + "\" ");
		
		if (pegs) 
		{
			outputDest.write("pegSpacing=\"" + fixture.getProperty("xcoord_int_space", "0") + " "
					+ fixture.getProperty("ycoord_int_space", "0") + "\" ");
		}
		
		outputDest.write("notches=\"" + notches + "\" ");
		
		if (notches) 
		{
			outputDest.write("notchHoleSize=\"" + fixture.getProperty("notch_hole_width", "0") + " " 
					+ fixture.getProperty("notch_hole_height", "0") + "\" "
					+ "notchOffset=\"" + fixture.getProperty("ycoord_notch_off", "0") + "\" "
					+ "notchIndentDist=\"" + fixture.getProperty("notch_indent_dist", "0") + "\" "
					+ "notchInterval=\"" + fixture.getProperty("ycoord_notch_int", "0") + "\" "
					+ "notchPosition=\"" + fixture.getProperty("notch_disp_lkup_id", "0") + "\" ");
		}
		
		//Get string representation of PhysType to the client
        RSMTypeMapping typeMap = server.getObjectManager().getTypeMap().getTypeMapping(RSMConstants.FIXTURE);
		RSMObjectProperty objProp = typeMap.getProperty("phystype");
		String item = getValue(server, objProp, fixture.getPhysType()+"");
		outputDest.write(" type=\""+  item +"\" ");
		
		outputDest.write(" >\n");
		
		outputDest.write("</SPFixture>\n");
		
		
		String color = fixture.getProperty("color", null);
		if ( (color != null) && (color.length() > 0) )
		{
			double[] colors = extractColor(color);		
			outputDest.write("<Appearance>\n");
			outputDest.write("<Material diffuseColor='" + colors[RED] + " " + colors[GREEN] + " " + colors[BLUE] + "'/>");
			outputDest.write("</Appearance>\n");
		}
		
		outputDest.write("</Shape>\n");
	}

	
	
	private static void writeSubFixtures(PrintWriter outputDest, RSMServer server, RSMLocationObject fixture, RSMLocationObject subfixture, RSMLabelSet labelSet) throws Exception
	{
		String sflabel = formatLabel(labelSet, subfixture);
		if (sflabel != null) sflabel = escape(sflabel);			
		outputDest.write("<!-- original=\"" + subfixture.getX() + " " + subfixture.getY()+ " " + subfixture.getZ() + "\" -->\n");
		
		outputDest.write( performTransform(subfixture, fixture) );
		
		outputDest.write("<Shape>\n");
		outputDest.write("<SPSubfixture id=\"" + subfixture.getMoniker() + "\" size=\"" + subfixture.getWidth() + " " + subfixture.getHeight() + " " + subfixture.getDepth() + "\" ");
		
		if ( (sflabel != null) && (sflabel.length() > 0) )
		{
			outputDest.write("label=\"" + sflabel + "\"");
		}
		
		RSMTypeMapping typeMap = server.getObjectManager().getTypeMap().getTypeMapping(RSMConstants.FIXTURE);
		RSMObjectProperty objProp = typeMap.getProperty("phystype");
		String item = getValue(server, objProp, subfixture.getPhysType()+"");
		outputDest.write(" type=\""+  item +"\" ");
		
		
		outputDest.write(" />\n ");
		
		String color = subfixture.getProperty("color", null);
		if ( (color != null) && (color.length() > 0) )
		{
			double[] colors = extractColor(color);

			outputDest.write("<Appearance>\n");
			outputDest.write("<Material diffuseColor='" + colors[RED] + " " + colors[GREEN] + " " + colors[BLUE] + "'/>");
			outputDest.write("</Appearance>\n");
		}
		outputDest.write("</Shape>\n");
	}
	
	
	
	
	public static void writeProducts(RSMServer server, PrintWriter outputDest, List products, RSMLocationObject parent, RSMLabelSet labelSet, AffinityDecoderMap decoder) throws Exception
	{
			Iterator i = products.iterator();
			while (i.hasNext()) 
			{								
				String[] transformStrings = null;
				StringBuffer outString = new StringBuffer("");
				
				RSMProduct product = (RSMProduct) i.next();	
				
				String plabel = formatLabel(labelSet, product);
				if (plabel != null) plabel = escape(plabel);
				
				//all product transforms are covered by performProductTransform
		    	transformStrings = performProductTransform(product, parent);		
		    	
				outString.append("<Shape>\n");
				
				outString.append("<SPProduct id=\"" + product.getMoniker() + "\" "
						  			   + "size=\"" + product.getWidth() + " " + product.getHeight() + " " + product.getDepth() + "\" "
						  			   + transformStrings[1]);
							 
				if (product.getProperty("fill_pattern",null) != null) 
				{
					outString.append("fillPattern=\"" + product.getProperty("fill_pattern", "0") + "\" ");
				}
				
				if (parent.getObjectType() == RSMConstants.SUBFIXTURE) 
				{
					outString.append("xfacingGap=\"" + parent.getProperty("xfacings_gap", "0") + "\" ");
				}

				
				//cap facings
				String xcap = product.getProperty("xcoord_cap_facings", "0");
				String ycap = product.getProperty("ypos_cap_facings", "0");
				String zcap = product.getProperty("zcoord_cap_facings", "0");
				if (!(xcap.equals("0") && ycap.equals("0") && zcap.equals("0")) ) {
					outString.append("capFacings=\"" + xcap + " " + ycap + " " 
							+ zcap + "\" ");
				}
				
				String color = product.getProperty("color", null);										
		
				if ( (plabel != null) && (plabel.length() > 0) )
				{									
					outString.append("label='\"" + plabel + "\"'");
				}
			
				outString.append(" >\n");
				
		
				
				outString.append("</SPProduct>\n");


				//get image here
				outString.append("<Appearance>\n");

				//image_front
				String image_front =  product.getProperty("image_front", null);
				if (image_front != null && image_front.length() > 0)
				{
					outString.append("<ImageTexture url=\"" + product.getSpecObject() + "\" />\n");
				}		
				
				if (decoder != null) {
					
					try {
					RSMAffinityGroup affGroup = (RSMAffinityGroup)decoder.getAffinityHash().get(product.getSpecObject());
					
					if (affGroup != null) {
						     color = affGroup.getProperty("aff_color", "0");
					
					}
					}
					catch(Exception de){
						de.printStackTrace();
						}
					
					
				}
				
				if ( (color != null) && (color.length() > 0) )
				{
					double[] colors = extractColor(color);
			
					outString.append("<Material diffuseColor='" + colors[RED] + " " + colors[GREEN] + " " + colors[BLUE] + "'/>");
				
				}
				
	
				outString.append("</Appearance>\n");	
				
				
				

				outString.append("</Shape>\n");					
				outString.append("</Transform>\n");
				
				//Write the transform information now
				outputDest.write( transformStrings[0] + outString.toString());

			}
	}
		
	
	private static String performTransform(RSMLocationObject child, RSMLocationObject parent)
	{
		StringBuffer outputDest = new StringBuffer();

	    double x = 0.0;
	    double y = 0.0;
	    double z = 0.0;
	    double w = child.getWidth();
	    double h = child.getHeight();
	    double d = child.getDepth();
	    
	    if (parent != null) {
	    	x = (child.getX() + (w/2)) - (parent.getWidth()/2);
	    	//the 'Y' is Flipped
	    	y = (child.getY() + (h/2)) - (parent.getHeight()/2);

	    	//the 'Z' is Flipped
	    	z = (parent.getDepth()/2) - (child.getZ() + (d/2));
	    }
	    else {
            x = child.getX() + (w/2);
            //the 'Y' is Flipped
            y = child.getY() + (h/2);
            z = -(child.getZ() + (d/2));
	    }


	    double slope = child.getSlope();
	    double orient = child.getOrientation();
	    double rotate = child.getRotation();

	     
		Quaternion q = Quaternion.convertXYZToQuaternion(slope, -orient, -rotate, 2);
		Point3f axis = new Point3f(0, 0, 0);
		double angle = q.getAngleAndAxis(axis);
		
		if (angle != 0) {

			outputDest.append("<Transform center=\"" + (-1*w)/2 + " " + (-1*h)/2 + " " + d/2 + "\" ");
			outputDest.append("translation=\"" + x + " " + y + " " + z + "\" "
										   + "rotation=\"" + axis.x + " " + axis.y + " " + axis.z + " " + angle + "\" >\n");

		}
		else
		{
			//no need for rotation
			outputDest.append("<Transform ");
			outputDest.append("translation=\"" + x + " " + y + " " + z + "\">\n");
		}
	    
	    //return x3d string to be built upon in generateX3D
	    return outputDest.toString();
	}
	
	public static String[] performProductTransform(RSMProduct child, RSMLocationObject parent)
	{
		String outputDest = "";
		String facingString = "";
		boolean normal = true;
		
		double[] minPts = new double[3];
		
		minPts[0] = child.getX();
		minPts[1] = child.getY();
		minPts[2] = child.getZ();
		
		//Calculate the facing size and minimum point after rotation
		double[] facingSize = calculateFacingSize(child, minPts);
		
		
		
		//Get regular product slope, rotation and orientation
		double slope = child.getSlope();
		double orient = child.getOrientation();
		double rotate = child.getRotation();

		//Calculate Quaternion with actual rotation
		Quaternion q = Quaternion.convertXYZToQuaternion(slope, -orient, -rotate, 2);
		Point3f axis = new Point3f(0, 0, 0);
		double angle = q.getAngleAndAxis(axis);	

		double pwidth = child.getXFacings() * facingSize[0];
		double pheight = child.getYFacings() * facingSize[1];
		double pdepth = child.getZFacings() * facingSize[2];
		
		//Calculate new minpoint and differences from fixture
		double x_p = child.getX() - minPts[0];
		double y_p = child.getY() - minPts[1];
		double z_p = child.getZ() - minPts[2];
		
		//Calculate Centre Point
		double x = (child.getX() + (pwidth/2)) - (parent.getWidth()/2);
		//the 'Y' is Flipped
		double y = (child.getY() + (pheight/2)) - (parent.getHeight()/2);
		//the 'Z' is Flipped
		double z = (child.getZ() + (pdepth/2)) - (parent.getDepth()/2);

		z += parent.getDepth() - (child.getZ() + pdepth);
		
		Properties nestInfo = getNesting(child);	
		
		double[] dims = new double[3];
		
		if (nestInfo != null) {
			
			int nest = Integer.parseInt(nestInfo.getProperty("nest","0"));
			facingString += "nestDir=\"" + nestInfo.getProperty("dir") + "\" nestDepth=\"" + nestInfo.getProperty("amtVisible") + "\" ";
			
			//Check to see if nesting is normal, i.e. no rotation about x,y, or z axis as applicable
			normal = isNestedNormally(nestInfo, child);
			
			//No slope, rotation or orientation on the product
			if (child.getSlope() ==0 && child.getRotation() == 0  && child.getOrientation() == 0) 
			{
				
				double vis = Double.parseDouble(nestInfo.getProperty("vis"));
				//Adjust for zero coordinates in center of planogram
				if (nest == NEST_FORWARD  || nest == NEST_BACK ){
					z = (child.getZ() + (pdepth/2)) - (parent.getDepth()/2);			
					z += parent.getDepth() - (child.getZ() + child.getDepth() + (child.getZFacings()-1)*vis);
				}
				
				facingString += "facings=\"" + child.getXFacings() + " " + child.getYFacings() + " " + child.getZFacings() + "\" "
					+ "faceRotation=\"" + child.getSlope() + " " + child.getOrientation() + " " + child.getRotation() + "\" ";
			}
			else 
			{
				
				
				double[] coords = {x, y, z};
				facingString += generateNestingString(child, parent, nestInfo, minPts, dims, normal, coords, facingSize);
				x = coords[0];
				y = coords[1];
				z = coords[2];
				
				
			}
		}
		else 
		{
			//Non-nesting products
			facingString += "facings=\"" + child.getXFacings() + " " + child.getYFacings() + " " + child.getZFacings() + "\" "
			+ "faceRotation=\"" + child.getSlope() + " " + child.getOrientation() + " " + child.getRotation() + "\" ";
			
		}

		if (normal && angle != 0) {
			//NORMAL NESTING
			x -= x_p;
			y -= y_p;
			z -= z_p;
			outputDest += "<!-- x: " + axis.x + " y:" + axis.y + " z:" + axis.z + " -->";
			outputDest += "<Transform translation=\"" + x + " " + y + " " + z + "\" >\n";
		} else if (normal == false) 
		{
			outputDest += "<Transform center=\"" + (-1*dims[0])/2 + " " + (-1*dims[1])/2 + " " + dims[2]/2 + "\" ";
			outputDest += "translation=\"" + x + " " + y + " " + z + "\" "
									   + "rotation=\"" + axis.x + " " + axis.y + " " + axis.z + " " + angle + "\" >\n";		
		}
		else 
		{
			//no rotation
			outputDest += "<Transform translation=\"" + x + " " + y + " " + z + "\" >\n";
		}

		String[] rv = {outputDest, facingString};
		

		return rv;
		
	}


    public static void doCommandHelp(PrintWriter out)
    {
    	out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
    	out.println(bundle.getString("StopUsage.txt"));

    }

    public static String escape(String in)
	{
		if (in == null) return "";
		
		//First, escape special XML characters
		String out = in.replaceAll( "&", "&amp;" );
		out = out.replaceAll( "<", "&lt;" );
		out = out.replaceAll( ">", "&gt;" );
		out = out.replaceAll( "\"", "\\\\&quot;" );
		out = out.replaceAll( "'", "&apos;" );
		
		//Replace NUL and SUB characters with spaces
		out = out.replace( '\u0000', ' ');
		out = out.replace( '\u001A', ' ');
		
		return out;
	}
   
    public static String formatLabel(RSMLabelSet labelSet, RSMObject object)
    {
    	String label = "";
    			
    	if (labelSet == null) 
    	{
    		return object.getId();
    	}
    	try {
	    	List labelFields = labelSet.getLevelFields(object.getObjectType());
	    	Iterator i = labelFields.iterator();
	    	while (i.hasNext()) 
	    	{
	    		RSMLabelSetField field = (RSMLabelSetField) i.next();
	    		String value = "";
	    		
	    		value = object.getProperty(field.getMetaVarName(), "");
	    		
	    		if (value == null) 
	    		{
	    			continue;
	    		} 
	    		else
	    		{
		    		if (field.isCaptioning()) 
		    		{
		    			label += field.getLabel() + " : ";
		    		}
		    		label += value;
		    		if (i.hasNext()) 
		    		{
		    			label += "^[n]^";
		    		}
	    		}
	    	}
	    	
	    	return label;
    	
    	} catch (Exception e)
    	{
    		e.printStackTrace();
    		return object.getId();
    	}
    }
    
    public static String getValue(RSMServer server, RSMObjectProperty op, String label) throws Exception
    {
    	Hashtable ht;
    	
    	if (op.getLookupTable() != null && op.getLookupTable().trim().length() > 0) 
    	{
    		ht = server.getObjectManager().getLookupTable(op);
    		if (ht != null && ht.containsKey(label)) 
    		{
    			return (String)ht.get(label);
    		}
    	}
    	return "";
    }   
    //Get info from the product about nesting
    public static Properties getNesting(RSMProduct product)
    {
    	Properties nestInfo = new Properties();
    	
    	int nest = Integer.parseInt(product.getProperty("nest_dir_lkup","0"));
    	
    	nestInfo.setProperty("nest", nest+"");
    	
    	double vis = 0;
    	
    	String dir = "";

    	if (nest != 0) 
    	{
    		vis = product.getPropertyAsDouble("nest_vis", 0.0);
    		nestInfo.setProperty("vis", vis +"");
    		switch(nest) 
    		{
    			case NEST_LEFT:
    				dir = "left";
    				nestInfo.setProperty("amtVisible", (product.getWidth() - vis)+"");
    				break;
    			case NEST_RIGHT:
    				dir = "right";
    				nestInfo.setProperty("amtVisible", (product.getWidth() - vis)+"");
    				break;
    			case NEST_UP:
    				dir = "up";
    				nestInfo.setProperty("amtVisible", (product.getHeight() - vis)+"");
    				break;
    			case NEST_DOWN:
    				dir = "down";
    				nestInfo.setProperty("amtVisible", (product.getHeight() - vis)+"");
    				break;
    			case NEST_FORWARD:
    				dir = "front";
    				nestInfo.setProperty("amtVisible", (product.getDepth() - vis)+"");
    				break;
    			case NEST_BACK:
    				dir = "back";
    				nestInfo.setProperty("amtVisible", (product.getDepth() - vis)+"");
    				break;    				
    		}
    	} else 
    	{
    		return null;
    	}
    	
    	nestInfo.setProperty("dir", dir);
    	
    	return nestInfo;
    }
   
	public static double[] calculateFacingSize(RSMLocationObject child, double[] minPts)
	{
		double[] facingSize = new double[3];
		facingSize[0] = child.getWidth();
		facingSize[1] = child.getHeight();
		facingSize[2] = child.getDepth();	
		
		double rotate = 0.0;
		double orient = 0.0;
		double slope = 0.0;
		
		rotate = child.getRotation();
		if (Double.isNaN(rotate)) rotate = 0;
			
		orient = child.getOrientation();
		if (Double.isNaN(orient)) orient = 0;
		
		slope = child.getSlope();
		if (Double.isNaN(slope)) slope = 0;
			
		//If there is rotation, orientation, or slope, recalculate the size for X3D
		if (rotate != 0 || orient != 0 || slope != 0 )
		{
			//Calculate Quaternion with actual rotation
			Quaternion q = Quaternion.convertXYZToQuaternion(slope, -orient, -rotate, 2);
			Point3f axis = new Point3f(0, 0, 0);
			double angle = q.getAngleAndAxis(axis);
			
			//Size product into box to check for rotation
			Vector box = new Vector();
			box.add(new Point3f( child.getX(), child.getY()+ child.getHeight(), child.getZ())); //0, Back, Left
			box.add(new Point3f( child.getX()+child.getWidth() , child.getY()+ child.getHeight(), child.getZ())); //0, Back, Right
			box.add(new Point3f( child.getX() + child.getWidth(), child.getY(), child.getZ())); //0, Front, Right
			box.add(new Point3f( child.getX(), child.getY(), child.getZ())); //0, Front, Left
			box.add(new Point3f( child.getX(), child.getY()+ child.getHeight(), child.getZ() - child.getDepth())); //-z, Back, Left
			box.add(new Point3f( child.getX() + child.getWidth() , child.getY() + child.getHeight(), child.getZ() - child.getDepth())); //-z, Back, Right
			box.add(new Point3f( child.getX() + child.getWidth(), child.getY(), child.getZ() - child.getDepth())); //Back, Right
			box.add(new Point3f( child.getX(),  child.getY(), child.getZ() - child.getDepth())); //Back, Left
	                
			
			double mx = child.getX();
			double my = child.getY();
			double mz = child.getZ();

	        Matrix3D rotMatrix = new Matrix3D();
	        
	        //Matrix3D corrects under a conventional xyz coordinate system where +y is up 
	        //Translate before and after rotation while rotating around the translated center of the manuipulative
	        rotMatrix.appendTranslation(-mx, -my, -mz);
	        rotMatrix.appendRotation(angle, axis);
	        rotMatrix.appendTranslation(mx, my, mz);
	        
	        double max_x = Double.NaN;
	        double min_x = Double.NaN;
	        double max_y = Double.NaN;
	        double min_y = Double.NaN;
	        double max_z = Double.NaN;
	        double min_z = Double.NaN;
	        
	        Iterator iter = box.iterator();
	        
	        while (iter.hasNext())
	        {
	        	Point3f v = (Point3f) iter.next();
	        	
	        	v = rotMatrix.transformVector(v);

	        	if (Double.isNaN(max_x)) {max_x = v.x;}
		        if (Double.isNaN(max_y)) {max_y = v.y;}
		        if (Double.isNaN(max_z)) {max_z = v.z;}
		        if (Double.isNaN(min_x)) {min_x = v.x;}
		        if (Double.isNaN(min_y)) {min_y = v.y;}
		        if (Double.isNaN(min_z)) {min_z = v.z;}
		        
	        	max_x = Math.max(max_x, v.x);
	        	min_x = Math.min(min_x, v.x);
	        	max_y = Math.max(max_y, v.y);
	        	min_y = Math.min(min_y, v.y);
	        	max_z = Math.max(max_z, v.z);
	        	min_z = Math.min(min_z, v.z);
	        	
	        	
	        }
	        facingSize[0] = Math.abs(max_x - min_x);
	        facingSize[1] = Math.abs(max_y - min_y);
	        facingSize[2] = Math.abs(max_z - min_z);
	        
	        minPts[0] = min_x;
	        minPts[1] = min_y;
	        minPts[2] = max_z;
		}
        
		//return dimension
		return facingSize;
	}
	
	private static double[] extractColor(String _color)
	{
		long rgb = Long.parseLong(_color);
		double[] color = new double[3];
		
		color[RED] = (rgb & 255)/255.0;
		color[GREEN] = ((rgb & 65280) >> 8)/255.0;
		color[BLUE] = ((rgb & 16711680) >> 16)/255.0;
		
		return color;
	}
	
	private static boolean isNestedNormally(Properties ni, RSMProduct product)
	{
		if (product.getSlope() == 0 && product.getOrientation() == 0 && product.getRotation() == 0) 
		{
			return true;
		} else
		{
			int nest = Integer.parseInt(ni.getProperty("nest","0"));
			
			switch (nest)
			{
				case NEST_RIGHT:
				case NEST_LEFT:
					if (product.getSlope() != 0 && product.getOrientation() == 0 && product.getRotation() == 0)
					{
						return true;
					}
					break;
				case NEST_UP:
				case NEST_DOWN:
					if (product.getOrientation() != 0 && product.getSlope() == 0 && product.getRotation() == 0) 
					{
						return true;
					}
					break;
				case NEST_FORWARD:
				case NEST_BACK:
					if (product.getRotation() != 0 && product.getSlope() == 0 && product.getOrientation() == 0) 
					{
						return true;
					}
					break;
			}
			
			
			return false;
		}
	}
	
	private static String generateNestingString(RSMProduct product, RSMLocationObject parent, Properties ni, double[] minPts, double[] dims, boolean normal, double[] coords, double[] facingSize)
	{
		String facingString = "";
		
		//Get the offsets based on original dimensions		
		double x_p = 0;
		double y_p = 0;
		double z_p = 0;
		
		double x = 0;
		double y = 0;
		double z = 0;
		
		//Check Visibility

		double vis = Double.parseDouble(ni.getProperty("vis","0"));		
		
		if (normal) 
		{
			facingString += "facings=\"" + product.getXFacings() + " " + product.getYFacings() + " " + product.getZFacings() + "\" "
			+ "faceRotation=\"" + product.getSlope() + " " + product.getOrientation() + " " + product.getRotation() + "\" ";

			double pdepth = product.getZFacings() * facingSize[2];
			
			//Adjust for zero coordinates in center of planogram			
			z = (product.getZ() + (pdepth/2)) - (parent.getDepth()/2);
			
			z += parent.getDepth() - (product.getZ() + product.getDepth() + (product.getZFacings()-1)*vis);
			
			coords[2] = z;										
		} 
		else 
		{
			int dir = Integer.parseInt(ni.getProperty("nest","0"));
			int[] facings = swapFacings(ni, product);
			
			double w = facings[0] * product.getWidth();
			double h = facings[1] * product.getHeight();
			double d = facings[2] * product.getDepth();
			
			if (dir == NEST_LEFT || dir == NEST_RIGHT) 
			{
				w = product.getWidth() + (facings[0]-1) * vis;
			}
			if (dir == NEST_UP || dir == NEST_DOWN)
			{
				h = product.getHeight() + (facings[1]-1) * vis;
			}
			if (dir == NEST_FORWARD || dir == NEST_BACK) 
			{
				d = product.getDepth() + (facings[2]-1) * vis;
			}
			
			//Get the offsets based on original dimensions
			
			x_p = minPts[0] - product.getX();
			y_p = minPts[1] - product.getY();
			z_p = minPts[2] - product.getZ();
			
			
			x = (product.getX() + (w/2)) - (parent.getWidth()/2 ) - x_p;
			//the 'Y' is Flipped
			y = (product.getY() + (h/2)) - (parent.getHeight()/2 ) - y_p;
			//the 'Z' is Flipped

			
			z = (parent.getDepth()/2 ) -  (product.getZ() + (d/2)) + z_p;
			

			int nest = Integer.parseInt(ni.getProperty("nest","0"));
			if (dir != nest){
				//dif rotation with nesting
				switch(nest) 
				{
					case NEST_RIGHT:
					case NEST_LEFT:
						x = (product.getX() + (w/2)) - (parent.getWidth()/2 ) - x_p + (product.getXFacings() * vis);
						break;
					case NEST_DOWN:
					case NEST_UP:
						y = (product.getY() + (h/2)) - (parent.getHeight()/2 ) - y_p + (product.getYFacings() * vis );
						break;
					case NEST_FORWARD:
					case NEST_BACK:
						z = (parent.getDepth()/2) -  (product.getZ() + (d/2)) + z_p - (product.getZFacings() * vis) ;
						break;
				}
			}

			dims[0] = w;
			dims[1] = h;
			dims[2] = d;
			
			coords[0] = x;
			coords[1] = y;
			coords[2] = z;			
			
			//Swap number out for correct facing size
			facingString += "facings=\"" + facings[0] + " " + facings[1] + " " + facings[2] + "\" ";
	
		}
		
		
		return facingString;
	}
	
	//For nest products that are rotated, facings have to be appropriately swapped
	private static int[] swapFacings(Properties ni, RSMProduct product)
	{
		int xf = (int) product.getXFacings();
		int yf = (int) product.getYFacings();
		int zf = (int) product.getZFacings();
           	
    	int nest = Integer.parseInt(ni.getProperty("nest","0"));
    	
    	if (Math.abs(product.getRotation()) == 90 || Math.abs(product.getRotation()) == 270) 
    	{
           		int tmp = xf;
           		xf = yf;
           		yf = tmp;
           		
           		if (nest == NEST_DOWN || nest == NEST_UP) 
           		{
           			nest = NEST_LEFT;
           		} 
           		else if (nest == NEST_RIGHT || nest == NEST_LEFT) 
           		{
           			nest = NEST_UP;
           		}
        }
           	
        if (Math.abs(product.getSlope()) == 90 || Math.abs(product.getSlope()) == 270) 
        {
           		int tmp = yf;
           		yf = zf;
           		zf = tmp;
           		if (nest == NEST_DOWN || nest == NEST_UP) 
           		{
           			nest = NEST_FORWARD;
           		} 
           		else if (nest == NEST_FORWARD || nest == NEST_BACK) 
           		{
           			nest = NEST_UP;
           		}
        }
        if (Math.abs(product.getOrientation()) == 90 || Math.abs(product.getOrientation()) == 270) 
        {
           		int tmp = xf;
           		xf = zf;
           		zf = tmp;
           		
           		if (nest == NEST_LEFT || nest == NEST_RIGHT) 
           		{
           			nest = NEST_FORWARD;
           		} 
           		else if (nest == NEST_FORWARD || nest == NEST_BACK) 
           		{
           			nest = NEST_LEFT;
           		}
        }

        
		int[] rf = {xf, yf, zf};
return rf;
	}
}
