package com.ralnoro.rsm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 
 * RSMStream provides a remote stream interface to transfer data over RMI.
 * An RSMStreamAdapter turns an RSMStream back into an InputStream.
 * 
 *
 */
public interface RSMStream extends Remote
{
	/**
	  * Returns the number of bytes that can be read from this input
	  * stream without blocking.
	  */
	public int available() throws java.rmi.RemoteException;

	/**
	 * Closes this input stream and releases any system resources associated with the stream.
	 */
	public void close() throws java.rmi.RemoteException;

	/**
	 * Marks the current position in this input stream.
	 */
	public void mark(int readlimit) throws java.rmi.RemoteException;

	/**
	 * Reads the next byte of data from the input stream.
	 */
	public int read() throws java.rmi.RemoteException;

	/**
	 * Reads up to byteCount bytes from the input stream and returns them.
	 */
	public byte[] read(int byteCount) throws java.rmi.RemoteException;

	/**
	 * Repositions this stream to the position at the time the mark
	 * method was last called on this input stream.
	 */
	public void reset() throws java.rmi.RemoteException;

	/**
	 * Skips over and discards numBytes bytes of data from this
	 * input stream.
	 */
	public long skip(long numBytes) throws java.rmi.RemoteException;

	/**
	 * In RSMStreamImpl the encoding is only stored; it never changes the bytes that read returns.
	 */
	public String getEncoding() throws RemoteException;
	
	public void setEncoding(String path) throws RemoteException;
}
