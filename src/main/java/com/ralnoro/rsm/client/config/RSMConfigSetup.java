package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.Vector;

/**
 * Collects the jar and swf files of the plugin directories named in the picklist under a web app
 * home directory.
 */
public class RSMConfigSetup {
	private String pluginsPath = null;
	private static String pluginsDirName = "plugins";
	/**
	 * Never cleared, so each scan adds to the files from earlier scans on the same instance.
	 */
	private Vector jarVector = new Vector( );

	/**
	 * Both constructors ignore their arguments and take the path from the SAS app repository.
	 */
	public RSMConfigSetup(String pathName, int i) {
		setPluginsPath( RSMUtils.getSASAppRepositoryPath() );
	}

	public RSMConfigSetup() {
		setPluginsPath( RSMUtils.getSASAppRepositoryPath() );
	}

	private void setPluginsPath( String path ) {
		StringBuffer temp = new StringBuffer();
		// A null or one-character path falls back to the repository path. The result always ends
		// with a separator; for example, "/opt/sas" becomes "/opt/sas/plugins/".
		if( path != null && path.length() > 1 ) {
			temp = new StringBuffer( path );
		} else {
			temp.append( RSMUtils.getSASAppRepositoryPath() );
		}
		temp.append( System.getProperty( "file.separator" ) );
		temp.append( pluginsDirName );
		temp.append( System.getProperty( "file.separator" ) );
		this.pluginsPath = temp.toString();
	}

	/**
	 * Returns the plugins path, building it from the SAS app repository path if it is not set.
	 */
	public String getPluginsPath() {
      if( pluginsPath == null || pluginsPath.length() <= 1 ) {
    	  setPluginsPath( null );
      }
      return pluginsPath;
	}
	
	private void copyJars( File[] listOfFiles ) throws Exception {
		int k = 0;
		for ( k = 0; k < listOfFiles.length; k++ ) {
			File nextFile = listOfFiles[k];
			// Matches by name suffix only, so any name ending in "jar" or "swf" is taken, with or
			// without a dot.
			if ( nextFile.exists() && ( ( nextFile.getName().endsWith( "jar" ) ) || ( nextFile.getName().endsWith( "swf" ) ) ) ) {
				jarVector.add( nextFile );
			}
		}
	}

	/**
	 * Returns the jar and swf files of the plugins listed in the picklist under the given directory.
	 * @param dir base directory holding Picklists/wars/rsm/picklist
	 */
	public File[] getFileList( String dir ) {
		scannerList( dir );
		File[] listOfJars = new File[jarVector.size()];
		for ( int i = 0; i < jarVector.size(); i++ ) {
			listOfJars[i] = (File) jarVector.get( i );
		}//for 
		return listOfJars;
	}

	/**
	 * Returns the jar and swf files of the plugins listed in the picklist under the web app home directory.
	 */
	public File[] getFileList()
	{
	    scannerList();
	    File[] listOfJars = new File[jarVector.size()];
	    for ( int i = 0; i < jarVector.size(); i++ )
	    {
	      listOfJars[i] = (File) jarVector.get( i );
	    }//for 
	    return listOfJars;		
	}
	
	/**
	 * Scans the picklist under the web app home directory.
	 */
	private void scannerList() {
		scannerList( RSMUtils.getWebAppHomeDir().getAbsolutePath() );
	}

    /**
	 * Takes picklist file and gathers all plugin directories.
	 *
	 */	
	private void scannerList(String dir) {
      String picklistPath = dir;
      File[] fileList = new File[500];
      if( picklistPath == null || picklistPath.length() <= 0 ) {
    	  picklistPath = RSMUtils.getWebAppHomeDir().getAbsolutePath();
      }
      try {
    	picklistPath = RSMUtils.joinPath( picklistPath, "Picklists", "wars", "rsm", "picklist" );
        Scanner scan = new Scanner( new File( picklistPath ) );
		// A "name=" line fills the name of the current pair, and a "version=" line fills its
		// version and moves to the next pair.
		String[][] pairs = new String[1000][2];
		int row=0;
        StringBuffer name = new StringBuffer("name=");
        StringBuffer version = new StringBuffer("version=");
        StringBuffer picklist = new StringBuffer("PickList");
        StringBuffer optional = new StringBuffer("optional");

        while (scan.hasNext()) {
          String next = scan.nextLine();
          if( next.contains( picklist  ) ) {
          }
          if( next.contains( optional  ) ) {
          }
          if( next.contains( name  ) ) {
              // The prefix length is cut from the start of the line, so the key must begin the
              // line.
              pairs[row][0] = next.substring( name.length(), next.length() );
              continue;
          }
          if( next.contains( version  ) ) {
              pairs[row][1] = next.substring( version.length(), next.length() );
              row++;
          }
        }//while
        scan.close();
        for( int i=0; i<row; i++ ) {
        	// Each plugin directory is named name_version; for example, name=foo and version=1.0
        	// give plugins/foo_1.0.
        	String filePath = RSMUtils.joinPath( getPluginsPath(), pairs[i][0]+"_"+pairs[i][1] );
        	fileList[i] = new File( filePath );
        }
        for (int j = 0; j < row; j++) {
          // Entries that are not existing directories are skipped.
          if( fileList[j].isDirectory() ) {
              File[] listOFiles = fileList[j].listFiles();
              try {
                copyJars(listOFiles);
              } catch( Exception e ) {
            	e.printStackTrace();
              }//catch
          } //if isDirectory();
        } //for iterating on row
      } catch( FileNotFoundException fnfe ) {
          // A missing picklist is reported as WebServices not installed, and the collected list
          // stays as it was.
          System.out.println( fnfe.getLocalizedMessage() );
          System.out.println( "SAS Retail Space Management WebServices not installed." );
      } catch (Exception e) {
		e.printStackTrace();
      }//catch
	}

	/**
	 * Test harness
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		RSMConfigSetup plr = new RSMConfigSetup( "C:\\Program Files\\SAS\\SASRetailSpaceManagementServer\\6.2\\", 0 );
        plr.scannerList( "C:\\Program Files\\SAS\\SASRetailSpaceManagementServer\\6.2\\" );
		System.out.println( " done in main -what do I have?" );
		System.exit(0);
	}// main
}
