package com.ralnoro.rsm.client;

import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMServer;

/**
 * This class demonstrates how to connect to the RSMServer using the RSMClientConnectionFactory
 * and then stop the server.
 */
public class BasicClientConnection {
	
	/**
	 * Connects with empty strings after the host name, then stops that server; failures are only
	 * printed.
	 */
	public static void main(String[] args) {
				
	try {		
		
		//Get the server connection for the specific host.
		RSMServer rsmServer = RSMClientConnectionFactory.getServerConnection("rsm-host.example", "", "");

        rsmServer.stopServer();
	} catch(Exception e)
	{
	 e.printStackTrace();
	}
	}
	


}
