/*
 * Connects to an RSM server as a listener and forwards its notifications to BlazeDS message
 * clients. invoke with a Map body (server, user, password) opens the connection and registers
 * m_listener; any other body is stamped and pushed to the clients of this adapter's destination.
 * onServerNotify wraps each notification in an RSMServerEvent and queues it. A DispatchThread
 * takes events off the queue in arrival order and routes each one as an AsyncMessage to the
 * "RSMEventPush" destination. The queue is shared between the notifying thread and the dispatcher
 * and is guarded by this adapter's monitor.
 */
package com.ralnoro.rsm.client.blazeds;

import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMListenerAdapter;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMServerListener;

import flex.messaging.MessageBroker;
import flex.messaging.MessageException;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.messages.CommandMessage;
import flex.messaging.messages.Message;
import flex.messaging.services.MessageService;
import flex.messaging.services.ServiceAdapter;
import flex.messaging.util.UUIDUtils;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class RSMServerEventAdapter extends ServiceAdapter 
implements RSMServerListener, Serializable 
{
	private static final long serialVersionUID = 1L;

	// the server uses dynamic proxies (ServerCore.main); so do its clients, before any export
	static {
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}

	RSMServer _server;
	/**
	 * A UUID fixed for the adapter's lifetime; it is returned as the listener id and set as the
	 * client id on every routed event message.
	 */
	String _clientID;
	MessageBroker _broker;
	/**
	 * Registered with and removed from _server by invoke and manage; if creating it fails in the
	 * constructor it stays null and invoke creates it again before connecting.
	 */
	RSMListenerAdapter m_listener;
	/**
	 * Transient because a thread cannot be serialized; start() creates a new one whenever this is
	 * null.
	 */
	private transient Thread m_dispatcher;
	/**
	 * Re-read on each connect from the server property "FlexEventsDebug", which is true only for
	 * the text "true" in any letter case.
	 */
	boolean debug = false;
	
	public RSMServerEventAdapter()
	{
		super();
		_clientID = UUIDUtils.createUUID();
		_broker = MessageBroker.getMessageBroker(null);
		try {
			m_listener = new RSMListenerAdapter(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// One dispatcher per adapter instance. It loops until the adapter stops, taking events off m_event_queue.
		m_dispatcher = new DispatchThread();
		m_dispatcher.start();
	}

	/**
	 * Creates a dispatcher only when stop() has cleared the field, so a start right after
	 * construction does not add a second thread.
	 */
	public void start()
	{
		super.start();
		if (m_dispatcher == null)
		{
			m_dispatcher = new DispatchThread();
			m_dispatcher.start();
		}
	}

	public void stop()
	{
		super.stop();
		if (m_dispatcher != null)
		{
			// Wakes the dispatcher out of its wait in getEvent with an InterruptedException, which
			// makes run() return.
			m_dispatcher.interrupt();
			m_dispatcher = null;
		}
	}

	public void onServerNotify(String message, Properties parms) throws RemoteException 
	{
		// Caps the backlog: with 501 events pending, a new notification is printed and dropped, so
		// the server's call returns without waiting for dispatch.
		if(m_event_queue.size() > 500)
		{
			System.out.println("NOTE: Event processing queue is full, disregarding " + message);
			return;
		}

		RSMServerEvent evt = new RSMServerEvent();
		evt.setReason(message);
		evt.setParms(parms);
		postEvent(evt);
		return;		
	}
	
	public Object manage(CommandMessage msg) 
	{
		int x = msg.getOperation();
		
		// On unsubscribe the listener is detached from the server so no further notifications are
		// queued; a failure is only printed and the base class still handles the command.
		if (x == CommandMessage.UNSUBSCRIBE_OPERATION)
		{
			try {
				_server.removeServerListener(m_listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return super.manage(msg);
	}
	
	public Object invoke(Message msg) 
	{
	    if(msg.getBody() instanceof Map)
	    {
	    	Map params = (Map)msg.getBody();
    	    String server=(String)params.get("server");
    	    String user=(String)params.get("user");
    	    String password=(String)params.get("password");
    	    if (_server != null) {
    	    	try {
    	    		// Detaches the listener from the previous connection first so that server
    	    		// stops calling back; errors are ignored so the reconnect still goes ahead.
    	    		_server.removeServerListener(m_listener);
    	    	} catch (Exception e) {
    	    		e.printStackTrace();
    	    	}
    	    }
    	    try {
    	    	if (m_listener == null)
    	    		m_listener = new RSMListenerAdapter(this);
    	    	_server = RSMClientConnectionFactory.getServerConnection(server, user, password);
    			_server.addServerListener(m_listener);
    			debug = _server.getServerProperty("FlexEventsDebug", "false").equalsIgnoreCase("true");
    		} catch (Exception e) {
    			e.printStackTrace();
    			// Turns any connection or registration failure into a MessageException so the
    			// requesting client sees the error.
    			throw new MessageException("Unable to connect to the RSM server: " + e.getMessage());
    		}
	    }
	    else
	    {
	    	if(debug)
	    		System.out.println("NOTE: Starting to deliver a message.");

    		long stime = System.currentTimeMillis();
			// Non-Map bodies are taken to be AsyncMessages; another message type throws
			// ClassCastException here.
			AsyncMessage newMessage = (AsyncMessage)msg;
			newMessage.setTimestamp(stime);
			// Messages expire 30000 ms (30 seconds) after the timestamp set just above.
			newMessage.setTimeToLive(30000);
			MessageService msgService = (MessageService)getDestination().getService();
			msgService.pushMessageToClients(newMessage, false);
			long etime = System.currentTimeMillis();
			
			if(debug)
				System.out.println("NOTE: Message delivered in " + (etime-stime) + " ms.");
	    }

		return null;
	}

	public String getListenerId() throws RemoteException 
	{
		return _clientID;
	}

	/**
	 * FIFO of pending events with the head at index 0; getEvent and postEvent both synchronize on
	 * the adapter.
	 */
	private Vector m_event_queue = new Vector();
	/**
	 * Blocks until an event is queued, re-checking after each wake-up, then removes and returns
	 * the head; trimToSize shrinks the backing array after every removal.
	 */
	private synchronized Object getEvent() throws InterruptedException
	{
		while (m_event_queue.size() == 0)
		{
			long stime = System.currentTimeMillis();
			this.wait();
			long etime = System.currentTimeMillis();
		}
        this.notifyAll();
		Object head = m_event_queue.get(0); 
		m_event_queue.remove(0);
		m_event_queue.trimToSize();
		return head;
	}
	private synchronized void postEvent(Object evt)
	{
		m_event_queue.add(evt); 
        // Wakes the dispatcher waiting in getEvent.
        this.notifyAll();
	}

	private class DispatchThread extends Thread
	{
		public DispatchThread()
		{
			super();
			this.setName("FLEX EVENT DISPATCHER");
		}
		
		public void run()
		{
			// Only an interrupt ends the loop; any other exception is printed and the next event
			// is taken, so one bad event does not stop dispatch.
			while(true)
			{
				try
				{
					Object event = getEvent();
					if(event instanceof RSMServerEvent)
					{
						RSMServerEvent evt = (RSMServerEvent)event;
						
						// In debug mode the parameters of "updateObject" events are printed; an
						// error such as a null value is printed and dispatch continues.
						if(debug && evt.getReason().equalsIgnoreCase("updateObject"))
						{
							try
							{
								Enumeration keys = evt.getParms().keys();
								while(keys.hasMoreElements())
								{
									String key = keys.nextElement().toString();
									String v = evt.getParms().get(key).toString();
									System.out.println("NOTE: " + key + "=" + v);
								}
							}
							catch(Exception ignore)
							{
								System.out.println(ignore.getMessage());
							}
						}

						long stime = System.currentTimeMillis();
						// The broker is looked up again for each event, and routing is skipped
						// while none is available, so the event is then discarded.
						_broker = MessageBroker.getMessageBroker(null);
						AsyncMessage msg = new AsyncMessage();
						msg.setDestination("RSMEventPush");
						msg.setClientId(_clientID);					
						msg.setMessageId(UUIDUtils.createUUID());
						if(debug)
							System.out.println("NOTE: Start of event processing for " + evt.getReason());
						msg.setBody(evt);
						if(_broker != null)
						{
							_broker.routeMessageToService(msg, null);
						}
						long etime = System.currentTimeMillis();
						if(debug)
							System.out.println("NOTE: Event processing took " + (etime-stime) + " ms.");
					}					
				}
				catch(InterruptedException e)
				{
					return;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
