package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamImpl;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 *  This class handles the image upload command in the rstool.
 */
public class rsUploadimageCommand implements rsCommandInterface
{

  public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
  {
  try
  {
    // Check the name
    String imageName = cmdLineArguments.getProperty("name", null);
    if( imageName == null )
    {
      doCommandHelp(out);
      return;
    }
    
    // Check the type
    String type = cmdLineArguments.getProperty("type", null);
    if( type == null )
    {
      type = "products";
    }
    
    if(type.equals("8"))
    {
      type = "fixtures";
    }
    else if(type.equals("9"))
    {
      type = "subfixtures";
    }
    else if(type.equals("10"))
    {
      type = "products";
    }
    
    // Get the location
    String location = cmdLineArguments.getProperty("location", null);
    if ( location == null )
    {
      doCommandHelp(out);
      return;
    }
    
    // Prefix the location with a file URL scheme if it has no known scheme
    location = rsTool.locationURL(location);
    
    // Set the location with the image name appended
    String image = location+"/"+imageName;
        
    // Now open the possible location as a URL
    URL url = new URL(image);
    
    // Create a connection from the URL
    URLConnection connection = url.openConnection();
    
    // Make a connection
    connection.connect();
    
    // Set an InputStream from the URLConnection
    InputStream is = connection.getInputStream();
    
    // Open the RSMStream using this InputStream
    RSMStream locStream = new RSMStreamImpl( is );
    
    server.uploadImage(imageName, type, locStream);
  }
  catch( Exception e )
  {
    throw e;
  }
  }
  
  public static void doCommandHelp(PrintWriter out)
  {
    out.println();

    // Load the resource bundle for rsTool
    ResourceBundle bundle = rsTool.getResourceBundle();

    // Output the string from the resource bundle
    out.println(bundle.getString("UploadImageUsage.txt"));
  }
}
