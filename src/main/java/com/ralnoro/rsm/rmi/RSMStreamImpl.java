package com.ralnoro.rsm.rmi;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * 
 * RSMStreamImpl exports a local InputStream as a remote RSMStream.
 * 
 *
 */
public class RSMStreamImpl extends UnicastRemoteObject implements RSMStream
{
	private static final long serialVersionUID = 1L;
	private static final int DEFAULT_READ_SIZE = 8192;
	InputStream m_localstream=null;
	String m_encoding = "UTF-8";
	
	/**
	 * Constructs a RSMStreamImpl that wraps a local InputStream with the given encoding. 
	 * @param localstream the InputStream to export as an rmi stream
	 * @throws RemoteException 
	 */
	public RSMStreamImpl(InputStream localstream, String encoding) throws RemoteException
	{
		super();
		
		m_localstream=localstream;
		if (m_localstream==null)
			throw new RemoteException("InputStream is invalid.");
		
		// The encoding is stored as given, even null; only the other constructor keeps the UTF-8
		// default.
		m_encoding = encoding;
		
	}
	
	/**
	 * Constructs a RSMStreamImpl that wraps a local InputStream with default encoding of "UTF-8".
	 * @param localstream the InputStream to export as an RMI stream
	 * @throws RemoteException
	 */
	public RSMStreamImpl(InputStream localstream) throws RemoteException
	{
		super();
		
		m_localstream=localstream;
		if (m_localstream==null)
			throw new RemoteException("InputStream is invalid.");
		
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.rsm.rmi.RSMStream#available()
	 */
    public int available() throws RemoteException
	{
		try
		{
			return m_localstream.available();
		}
		catch (IOException ioe)
		{
			throw new RemoteException(ioe.getMessage());
		}	
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.rsm.rmi.RSMStream#close()
	 */
    public void close() throws RemoteException
	{
		try
		{
			m_localstream.close();
		}
		catch (IOException ioe)
		{
			throw new RemoteException(ioe.getMessage());
		}	
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.rsm.rmi.RSMStream#mark(int)
	 */
    public void mark(int readlimit) throws RemoteException
	{
		// InputStream.mark throws no IOException, so no wrapping is needed here.
		m_localstream.mark(readlimit);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.rsm.rmi.RSMStream#read()
	 */
    public int read() throws RemoteException
	{
		try
		{
			return m_localstream.read();
		}
		catch (IOException ioe)
		{
			throw new RemoteException(ioe.getMessage());
		}	
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.rsm.rmi.RSMStream#read(int)
	 */
    public byte[] read(int byteCount) throws RemoteException
	{
    	// A negative count would otherwise fail later as a NegativeArraySizeException.
    	if (byteCount<0)
    		throw new RemoteException("Invalid byte count: " + byteCount);
    	
		try
		{
			// Reads at most byteCount, but allows up to 8192 even when fewer are available:
			// byteCount 100000 with 3000 available gives 8192, with 20000 available gives 20000,
			// and byteCount 500 gives 500.
			int size = Math.min(byteCount, Math.max(m_localstream.available(), DEFAULT_READ_SIZE));
			// A byteCount of 0 gives an empty array; read then returns 0, so the reply is an empty
			// array, not null.
			byte[] bytes = new byte[size];
			
			int bytesRead = m_localstream.read(bytes);
			
			// End of stream is sent as null, which RSMStreamAdapter turns back into -1.
			if (bytesRead==-1)
				return null;
			
			// read may fill fewer than size bytes before the end; trimming makes the array length
			// equal the byte count the caller relies on.
			if (bytesRead!=bytes.length)
			{
				byte[] temp = new byte[bytesRead];
				for (int i=0;i<bytesRead; i++)
					temp[i] = bytes[i];
				
				bytes = temp; 
			}
			
			return bytes;
		}
		catch (IOException ioe)
		{
			throw new RemoteException(ioe.getMessage());
		}	
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.rsm.rmi.RSMStream#reset()
	 */
    public void reset() throws RemoteException
	{
		try
		{
			m_localstream.reset();
		}
		catch (IOException ioe)
		{
			throw new RemoteException(ioe.getMessage());
		}	
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.rsm.rmi.RSMStream#skip(long)
	 */
    public long skip(long numBytes) throws RemoteException
	{
		try
		{
			return m_localstream.skip(numBytes);
		}
		catch (IOException ioe)
		{
			throw new RemoteException(ioe.getMessage());
		}	
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.rsm.rmi.RSMStream#getEncoding()
	 */
	public String getEncoding() throws RemoteException
	{
		return m_encoding;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.rsm.rmi.RSMStream#setEncoding(String)
	 */
	public void setEncoding(String encoding) throws RemoteException
	{
		m_encoding=encoding;
	}
}
