/*
 * Presents a remote RSMStream as a local InputStream by forwarding each call over RMI. A
 * RemoteException is rethrown as an IOException that keeps only its message text.
 */
package com.ralnoro.rsm.rmi;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

/**
 * 
 * RSMStreamAdapter wraps a remote RSMStream as a local InputStream.
 * 
 *
 */
public class RSMStreamAdapter extends InputStream
{

    /**
     * Every call goes straight to this remote stream; the adapter keeps no buffer or position of
     * its own.
     */
    private RSMStream m_remoteStream;

    public RSMStreamAdapter(RSMStream remoteStream)
    {
		super();

		m_remoteStream = remoteStream;
    }

	  public int available() throws IOException
	  {
	  	try
	  	{
	  		return m_remoteStream.available();
	  	}
	  	catch (RemoteException re)
	  	{
	  		throw new IOException(re.getMessage());
	  	}
	  }
	  
	  public void close() throws IOException
	  {
	  	try
	  	{
	  		m_remoteStream.close();
	  	}
	  	catch (RemoteException re)
	  	{
	  		throw new IOException(re.getMessage());
	  	}
	  }
	  
	  public void mark(int readlimit)
	  {
	  	try
	  	{
	  		m_remoteStream.mark(readlimit);
	  	}
	  	catch (RemoteException re)
	  	{
	  		// mark() cannot throw, so remote failures are ignored
	  	}
	  }

	  // markSupported() returns the default value false

	  public int read() throws IOException
	  {
	  	try
	  	{
	  		return m_remoteStream.read();
	  	}
	  	catch (RemoteException re)
	  	{
	  		throw new IOException(re.getMessage());
	  	}
	  }

	  public int read(byte[] bytes) throws IOException 
	  {
		try
		{
			// Asks for at most bytes.length bytes, but the remote side may return fewer, so only
			// data.length bytes are copied from index 0 and counted; e.g. a 4096-byte buffer with
			// 100 bytes left gets 100.
			byte[] data = m_remoteStream.read(bytes.length);
			
			// A null array from the remote stream marks end of data, reported as -1 as InputStream
			// callers expect.
			if (data==null)
				return -1;
			
			for (int i=0; i<data.length; i++)
				bytes[i] = data[i];
			
			return data.length;
		}
	  	catch (RemoteException re)
	  	{
	  		throw new IOException(re.getMessage());
	  	}

	  }


	  public void reset() throws IOException
	  {
	  	try
	  	{
	  		m_remoteStream.reset();
	  	}
	  	catch (RemoteException re)
	  	{
	  		throw new IOException(re.getMessage());
	  	}
	  }
	  
	  public long skip(long count) throws IOException
	  {
	  	try
	  	{
	  		return m_remoteStream.skip(count);
	  	}
	  	catch (RemoteException re)
	  	{
	  		throw new IOException(re.getMessage());
	  	}

	  }
}
