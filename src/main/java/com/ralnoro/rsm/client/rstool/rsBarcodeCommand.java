package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.client.BarCodeDrawer;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletResponse;

/**
 * This class is used by rstool in the web environment to return UPC Barcode pictures (png by default).
 */

public class rsBarcodeCommand implements rsCommandInterface{

    /**
     * Loaded once when the class loads. A failure is swallowed and leaves the field null. The help
     * text below reads rsTool's bundle instead.
     */
    static ResourceBundle resourceBundle;
    static {
        try {
            resourceBundle = RSMUtils.getResourceBundle(rsPogloadCommand.class);
        }
        catch (Exception e) {}
    }

    public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
        throws Exception
    {
        // UPC_A is kept when no type is given and the UPC length is not 6, 7, 11 or 12. h stays 0
        // on every path.
        int barCodeType=BarCodeDrawer.UPC_A;
        int h=0;
        int scale=0;

        boolean useXML = Boolean.valueOf(cmdLineArguments.getProperty("xml", "false")).booleanValue();

        // The response is stored as an object, so it is read with get(); getProperty() returns
        // null for non-String values.
        HttpServletResponse response = (HttpServletResponse) cmdLineArguments.get("HttpServletResponse");
        if (response == null) {
            throw new Exception("Action only valid in the web version of rstool.");
        }

        // Get the UPC String
        String val = cmdLineArguments.getProperty("upc", null); // null or empty for the moniker case
        String upc=null;
        if (val == null || val.trim().length() == 0){
            // no upc, check if it is a mkr
            String mkr = cmdLineArguments.getProperty("moniker", null);
            if (mkr == null || mkr.trim().length() == 0){
                // this indicates a barcode moniker was not passed in
                doCommandHelp(out, useXML);
                return;
            } else {
                // Only objects of type 12 are cast to RSMProductSpec; any other type prints help
                // instead of an image.
                RSMObject obj = server.getObjectManager().getObject(mkr);
                if (obj.getType() == RSMConstants.PRODUCT_SPEC){
                    upc = ((RSMProductSpec)obj).getUPC();
                } else {
                    // not a barcode moniker
                    doCommandHelp(out, useXML);
                    return;
                }
            }
        } else {
            upc = val;
        }

        // now, do some minimal error checking on upc string...its supposed to be all digits
        for (int i=0; i<upc.length(); i++){
            // Surrounding spaces are kept from the upc argument (only the emptiness test trims),
            // so they fail this check. Character.isDigit also accepts non-ASCII digits.
            if (Character.isDigit(upc.charAt(i)) == false){
                // print out help and stop
                doCommandHelp(out, useXML);
                return;
            }
        }

        // check content type
        String ct = cmdLineArguments.getProperty("ct", "image/png" );

        // Type of barcode ("UPC_E", "EAN13", "EAN8"); otherwise chosen by the UPC length
        val = cmdLineArguments.getProperty("type", "");
        int ns=0;

        if (val.equalsIgnoreCase("UPC_E")) {
            barCodeType = BarCodeDrawer.UPC_E;
        }
        else if (val.equalsIgnoreCase("EAN13")) {
            barCodeType = BarCodeDrawer.EAN13;
        }
        else if (val.equalsIgnoreCase("EAN8")) {
            barCodeType = BarCodeDrawer.EAN8;
        }
        else {
            // An explicit type wins. Otherwise the length decides.
            switch(upc.length()){
            case 6:
                barCodeType = BarCodeDrawer.UPC_E;
                break;
            case 7:
                barCodeType = BarCodeDrawer.EAN8;
                break;
            case 11:
                barCodeType = BarCodeDrawer.UPC_A;
                break;
            case 12:
                barCodeType = BarCodeDrawer.EAN13;
                break;
            default:
                break;
            }
        }

        val = cmdLineArguments.getProperty("scale", "0");
        if (val.trim().length() == 0||val.trim().equals("0")){
            val = cmdLineArguments.getProperty("width", "0");
            val = cmdLineArguments.getProperty("height", "0");
        }
        else {
            // A non-numeric scale throws NumberFormatException to the caller, after nothing has
            // been written.
            scale = Integer.parseInt(val);
        }

        /* Set this with the content type that we get passed in...
         * if nothing set, it will by default send out png
         */
        response.setContentType(ct);
        // The content type must be set before the body is written. "image/png" yields the format
        // "png"; a value without a slash is passed on unchanged.
        String[] p = ct.split("/");
        if (p.length > 1) {
            ct = p[1]; //png
        }

        val = cmdLineArguments.getProperty("itext", "true");

        /* Drawing with iText is the default.
         */
        if (val.equalsIgnoreCase("true")){
           // Any itext value other than "true" (any case) selects drawBarCode. A non-numeric ns
           // throws.
           val = cmdLineArguments.getProperty("ns", "0");
           ns = Integer.parseInt(val);
           ByteArrayOutputStream os = BarCodeDrawer.drawUsingIText(upc, barCodeType, ct, scale, h, ns);
           // The image is built completely in memory before anything is written to the response.
           os.writeTo(response.getOutputStream());// write it out

        } else {
           // otherwise draw the bar code with BarCodeDrawer's own drawing
           val = cmdLineArguments.getProperty("ns", "0");
           ns = Integer.parseInt(val);
           ByteArrayOutputStream os= BarCodeDrawer.drawBarCode(upc, barCodeType, ct, scale, h, ns);
           os.writeTo(response.getOutputStream());// write it out

        }
    }

    /**
     * In XML mode the usage text is escaped inside an <error> element.
     */
    public static void doCommandHelp(PrintWriter out, boolean useXml) {

        out.println();

        ResourceBundle bundle = rsTool.getResourceBundle();

        if (useXml) {
            //need escaped result
            out.println("<error>");
            out.println(RSMUtils.escape(bundle.getString("BarcodeUsage.txt")));
            out.println("</error>");
        }
        else {
            out.println(bundle.getString("BarcodeUsage.txt"));
        }
    }

}
