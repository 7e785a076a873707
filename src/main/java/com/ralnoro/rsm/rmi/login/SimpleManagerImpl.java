/*
 * Keeps the list of saved connection records and persists the whole Vector by Java serialization
 * to a file named .rsm in the user's home directory. The constructor loads that file and, if
 * nothing can be read, seeds one default localhost connection and writes it. setConnections and
 * makeDefaultConnection rewrite the file. newConnection only builds a record, which is saved once
 * the caller passes a list containing it to setConnections.
 */
package com.ralnoro.rsm.rmi.login;

import com.ralnoro.rsm.rmi.RSMConnection;
import com.ralnoro.rsm.rmi.RSMConnectionManager;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ResourceBundle;
import java.util.Vector;

public class SimpleManagerImpl implements RSMConnectionManager
{
	/**
	 * Elements are read as RSMConnection, but makeDefaultConnection casts them to
	 * SimpleConnectionImpl.
	 */
	private Vector m_connections;
	private ResourceBundle bundle=null;
	
	public SimpleManagerImpl()
	{
		m_connections = null;
        
        try
        {
            bundle = RSMUtils.getResourceBundle(RSMConnection.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		
		// readConnections also assigns the field; null means the file was missing, unreadable or
		// not a Vector.
		m_connections = readConnections();
		
		if (m_connections == null)
		{
			m_connections = new Vector();
			SimpleConnectionImpl c = new SimpleConnectionImpl();
			c.setConnectionName(bundle.getString("DefaultConnection.txt"));
			c.setServer("localhost");
			c.setDefault(true);
			m_connections.add(c);
			writeConnections();
		}
	}
    
    
    /**
     * Returns the live list, so changes made through it reach disk only on the next write.
     */
    public Vector getConnections()
    {
    	return m_connections;
    }
	
    public void setConnections(Vector connections) throws Exception
    {
    	m_connections = connections;
    	// If the write fails, the new list stays in memory while the exception is thrown.
    	if (!writeConnections())
    	{
    		throw new Exception("Unable to write connections");
    	}
    }
    
    
	public boolean connectionExists(String name)
	{
		for (int i=0; i<m_connections.size(); i++)
		{
			RSMConnection c = (RSMConnection) m_connections.get(i);
			// The match ignores case, so Work matches an existing work.
			if (c.getConnectionName().equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}
	
	public RSMConnection newConnection()
	{
		RSMConnection c = new SimpleConnectionImpl();
		
		String base = bundle.getString("ConnectionNewBase.txt");
		
		String name = null;
		// Tries the base name, then base 1, base 2 and so on, up to base 9999. If every name is
		// taken, the loop ends and base 9999 is used anyway. The user comes from the user.name
		// property.
		for (int i=0; i<10000; i++)
		{
			name = base;
			if ( i>0)
			{
				name = name +" " + i;
			}
			
			if (!connectionExists(name))
				break;
		}
			
		c.setConnectionName(name);
		c.setServer("localhost");
		c.setUser(System.getProperty("user.name"));

		
		return c;
	}
	
	public void makeDefaultConnection(RSMConnection c)
	{
		// Compares by reference, so only the entry that is c becomes default; a record not in the
		// list clears every flag.
		for (int i=0; i<m_connections.size(); i++)
		{
			SimpleConnectionImpl sc = (SimpleConnectionImpl) m_connections.get(i);
			sc.setDefault(c==sc);
		}
		writeConnections();
	}

	
    private Vector readConnections()
    {
    	m_connections = null;
        FileInputStream fis = null;
        
        try
        {


            // Falls back to the current directory if user.home is unset.
            String home = System.getProperty("user.home",".");
            String fpath = joinPath(home,".rsm");
            fis = new FileInputStream(fpath);
            ObjectInputStream ois = new ObjectInputStream(fis);
            m_connections = (Vector) ois.readObject();
        }
        catch (Exception e)
        {
            // Fail Silent
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception e)
                {
                    // Fail Silent
                }
            }
        }
        
        return m_connections;
    }

    private boolean writeConnections ()
    {
            try
            {
                    String home = System.getProperty("user.home",".");
                    String fpath = joinPath(home,".rsm");
                    FileOutputStream ostream = new FileOutputStream(fpath);
                    ObjectOutputStream objstream = new ObjectOutputStream(ostream);
                    objstream.writeObject(m_connections);
                    objstream.close();
                    ostream.close();
            }
            catch (Exception e)
            {
                    // Any exception yields false; the constructor and makeDefaultConnection ignore
                    // this result.
                    return false;
            }
            return true;

    }
    
    /**
     * implement the interface
     */

	public RSMConnection getDefaultConnection()
	{
		// Returns the first record flagged as default, or null when none is.
		for (int i=0; i<m_connections.size(); i++)
		{
			RSMConnection c = (RSMConnection) m_connections.get(i);
			if (c.isDefault())
				return c;
		}
		return null;
	}

    /**
     * Trims trailing separators from the first part and leading ones from the second, then joins
     * them with one separator. For example, /home/u/ and .rsm give /home/u/.rsm, and a root of /
     * gives /.rsm.
     */
    private static String joinPath(String path1, String path2)
    {

        String sPath = "";

        String sTemp1 = path1;
        String sTemp2 = path2;

        while (sTemp1.endsWith(File.separator))
        {
            sTemp1 = sTemp1.substring(0, sTemp1.length() - 1);
        }

        while (sTemp2.startsWith(File.separator))
        {
            sTemp2 = sTemp2.substring(1, sTemp2.length());
        }

        sPath = sTemp1 + File.separator + sTemp2;

        return sPath;
    }



}
