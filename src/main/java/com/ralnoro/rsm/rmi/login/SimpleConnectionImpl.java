/*
 * Holds one saved connection: display name, host, user, a default flag, and a password kept in
 * Base64 form behind the literal prefix {sas001}. setPassword encodes, getPassword decodes, and
 * toString returns the name.
 */
package com.ralnoro.rsm.rmi.login;

import com.ralnoro.rsm.rmi.RSMConnection;

import java.util.Base64;

public class SimpleConnectionImpl implements RSMConnection
{
    private static final long serialVersionUID = 1L;
	private String m_name;
    private String m_server;
    private String m_user;
    private String m_password;
	private boolean m_default;
	
	
	/**
	 * Starts with empty strings rather than nulls, so every getter has a string to return.
	 */
	public SimpleConnectionImpl()
	{
		m_name = "";
		m_server = "";
		m_user = "";
		m_password = "";
		m_default = false;
	}
	

	public String toString ()
	{
		return m_name;
	}
	
	public String getConnectionName() 
	{
		return m_name;
	}
	
	
	public String getServer()
	{
		return m_server;
	}


	public String getUser()
	{
		return m_user;
	}


	public String getPassword()
	{
		// Any decoding failure yields an empty string instead of an exception.
		try {
			return decodePassword(m_password);
		} catch (Exception e)
		{
			return "";
		}
	}

	
	public boolean isDefault()
	{
		return m_default;
	}




	public void setConnectionName (String name)
	{
		m_name = name;
	}


	public void setServer(String server)
	{
		m_server = server;
	}


	public void setUser(String user)
	{
		m_user = user;
	}


	public void setPassword(String password)
	{
		m_password = encodePassword(password);
	}


	public void setDefault(boolean value)
	{
		m_default = value;
	}
	
	/**
	 * Input that already carries the prefix is kept as is, so setting a stored value again does
	 * not encode it twice; for example, abc becomes {sas001}YWJj using the platform default
	 * charset.
	 */
	private static String encodePassword (String inpassword)
	{
		if (inpassword.startsWith("{sas001}"))
			return inpassword;
		
		Base64.Encoder encode = Base64.getEncoder();
			
		String encoded = "{sas001}" + encode.encodeToString(inpassword.getBytes());
		return encoded;
}
	
	
	/**
	 * Both accepted prefixes are eight characters long, hence substring(8); text without either
	 * prefix is returned unchanged.
	 */
	private static String decodePassword (String encoded) throws Exception
	{
		String cleartext = encoded;

		if (encoded.startsWith("{base64}") || encoded.startsWith("{sas001}"))
		{
			Base64.Decoder decoder = Base64.getMimeDecoder();
			cleartext =  new String (decoder.decode(encoded.substring(8, encoded.length())));
		}

		return cleartext;
	}



}
