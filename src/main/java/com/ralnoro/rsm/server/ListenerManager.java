/*
 * Queues server notification events and delivers them, on this thread, to registered remote
 * RSMServerListener objects. fireOnServerNotify stamps the server host and port into the
 * parameters and appends the event to a queue. run takes events from that queue in order, records
 * each one as a recent event, and calls every listener on its own NotifyThread with a timeout. A
 * listener that throws or times out is unregistered. The thread must be started before queued
 * events can be delivered.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMServerEvent;
import com.ralnoro.rsm.rmi.RSMServerListener;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * Listener manager.
 */
public class ListenerManager extends Thread
{
   EventListenerList listenerList = new EventListenerList();

   /**
    * This is the shared first-in, first-out queue between fireOnServerNotify, which posts, and
    * run, which consumes. It is touched only inside the synchronized postEvent and getEvent.
    */
   private Vector m_event_queue = new Vector();

   /**
    * When true, fireOnServerNotify drops new events, but events already queued are still
    * delivered.
    */
   private boolean suspend_events = false;

   public boolean isSuspended()
   {
      return suspend_events;
   }

   public void setSuspended(boolean suspend_events)
   {
      this.suspend_events = suspend_events;
   }

   private class OnServerNotifyEvent
   {
      String m_reason;

      Properties m_parms;

      public OnServerNotifyEvent(String reason, Properties parms)
      {
         m_reason = reason;
         m_parms = parms;
      }
   }

   private OnServerNotifyEvent m_last_event = null;

   public void run()
   {
      while (true)
      {
         try
         {
            Object event = getEvent();
            if (event instanceof OnServerNotifyEvent)
            {
               OnServerNotifyEvent se = (OnServerNotifyEvent) event;
               // Make sure we remember ALL events.
               addRecentEvent(se.m_reason, se.m_parms);
               // Listeners are called on this single dispatch thread, so a slow listener delays
               // the rest of the queue by up to the dispatch timeout.
               fireOnServerNotifyImmediate(se.m_reason, se.m_parms);
               m_last_event = se;
            }
         }
         catch (Exception e)
         {
            ServerCore.getServerLog().addException(e);
         }
      }
   }

   /**
    * Waits on this object's monitor until postEvent adds an item, then removes the head so that
    * events leave in the order they were posted.
    */
   private synchronized Object getEvent() throws InterruptedException
   {
      while (m_event_queue.size() == 0)
      {
         System.currentTimeMillis();
         wait();
         System.currentTimeMillis();
      }

      notifyAll();
      Object head = m_event_queue.get(0);
      m_event_queue.remove(0);
      m_event_queue.trimToSize();
      return head;
   }

   private synchronized void postEvent(Object evt)
   {
      m_event_queue.add(evt);
      notifyAll();
   }

   public void fireOnServerNotify(String reason, Properties parms)
   {
      if (isSuspended())
      {
         return;
      }

      // With DebugServerEvents set to true, an exception is created only to print the caller's
      // stack trace together with the parameters; it is never propagated.
      if (ServerCore.getServerProperty("DebugServerEvents", "false").equalsIgnoreCase("true"))
      {
         // Add a stack trace
         // so we know what is generating what event.
         try
         {
            throw new Exception("Event " + reason + " is being generated.");
         }
         catch (Exception e)
         {
            try
            {
               if (parms != null)
               {
                  parms.list(System.out);
               }
            }
            catch (Exception ignore)
            {}
            e.printStackTrace();
         }
      }
      // parms is changed in place, so the caller's Properties object also gains the rsm.server
      // keys; it must be non-null at this point.
      parms.setProperty("rsm.server", ServerCore.m_host);
      parms.setProperty("rsm.server.port", ServerCore.m_port + "");

      Object e = new OnServerNotifyEvent(reason, parms);
      postEvent(e);
   }

   public void fireOnServerNotifyImmediate(String reason, Properties parms)
   {
      Object[] listeners = listenerList.getListenerList();
      // EventListenerList keeps class/listener pairs in one flat array, so stepping by two from
      // the end visits each listener, the last registered first.
      for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
         if (listeners[i] == RSMServerListener.class)
         {
            try
            {
               // Just in case a client goes away
               // or hangs...
               NotifyThread nt = new NotifyThread(((RSMServerListener) listeners[i + 1]), parms, reason);
               synchronized (nt)
               {
                  nt.start();

                  int ms = 5000;

                  try
                  {
                     // The timeout is given in seconds; for example, a value of 10 becomes a 10000
                     // ms join. A non-numeric value keeps the 5000 ms default.
                     ms = Integer.parseInt(System.getProperty("EventDispatchTimeout", "5"));
                     ms = ms * 1000;
                  }
                  catch (Exception ignore)
                  {}

                  nt.join(ms);

                  // Both a listener exception and a timeout are turned into a thrown exception, so
                  // the catch below treats errors and timeouts alike.
                  if (nt.exception != null)
                  {
                     // re-throw it...
                     throw nt.exception;
                  }
                  else if (nt.isAlive())
                  {
                     nt.interrupt();
                     // re-throw it...
                     throw new Exception("Event dispatch took longer than " + (ms / 1000) + " seconds.");
                  }
               }
            }
            catch (Exception e)
            {
               // If you can't notify, un-register the component
               // with the server.
               removeServerListener(((RSMServerListener) listeners[i + 1]));
               // Removing a listener inside the loop is safe for the iteration because the loop
               // walks the array returned by getListenerList, and remove builds a new array.
               ServerCore.getServerLog().addException(e);
            }
         }
      }
   }

   private class NotifyThread extends Thread
   {
      private RSMServerListener listener;

      private String reason;

      private Properties parms;

      public NotifyThread(RSMServerListener listener, Properties parms, String reason)
      {
         this.listener = listener;
         this.reason = reason;
         this.parms = parms;
      }

      /**
       * run sets this field when the listener call fails, and the dispatcher reads it after join,
       * which makes the write visible to it.
       */
      public Exception exception = null;

      public void run()
      {
         try
         {
            listener.onServerNotify(reason, parms);
         }
         catch (Exception e)
         {
            exception = e;
         }
      }
   }

   public void addServerListener(RSMServerListener l)
   {
      String id = null;
      try
      {
         // If the id cannot be read, id stays null and never matches, so the listener is always
         // added.
         id = l.getListenerId();
      }
      catch (RemoteException re)
      {
         re.printStackTrace();
      }

      boolean found = false;

      Object[] listeners = listenerList.getListenerList();
      for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
         if (listeners[i] == RSMServerListener.class)
         {
            try
            {
               String lid = ((RSMServerListener) listeners[i + 1]).getListenerId();
               // Ids are compared ignoring case. On a match the new object is dropped and the
               // existing registration is kept, so each id has at most one entry.
               if (lid != null && id != null && lid.equalsIgnoreCase(id))
               {
                  found = true;
               }
            }
            catch (RemoteException e)
            {
               // If you can't notify, un-register the component
               // with the server.
               removeServerListener(((RSMServerListener) listeners[i + 1]));
               ServerCore.getServerLog().addException(e);
            }
         }
      }

      if (!found)
      {
         listenerList.add(RSMServerListener.class, l);
      }
   }

   public void removeServerListener(RSMServerListener l)
   {
      listenerList.remove(RSMServerListener.class, l);
   }

   private Vector m_recent_events = new Vector();

   /**
    * Expired events are pruned first, and then the live Vector itself is returned, not a copy.
    */
   public Vector getRecentEvents()
   {
      massageRecentEvents();
      return m_recent_events;
   }

   private synchronized void massageRecentEvents()
   {

      try
      {
         // The default is one minute. RecentEventTTL is given in seconds; for example, 120 gives
         // 120000 ms, which sets the cutoff two minutes before now. An unparsable value keeps the
         // default.
         long age = 1000 * 60; // 1 minute 
         String ageV = System.getProperty("RecentEventTTL", "60");

         try
         {
            long v = Long.parseLong(ageV);
            age = v * 1000; // s -> ms
         }
         catch (Exception e)
         {}

         Timestamp ts = new Timestamp(System.currentTimeMillis() - age);

         // Walking backwards means removing an index never shifts entries that are still to be
         // checked.
         for (int i = m_recent_events.size() - 1; i >= 0; i--)
         {
            RSMServerEvent evt = (RSMServerEvent) m_recent_events.get(i);
            if (evt.getTimestamp().before(ts))
            {
               m_recent_events.remove(i);
            }
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Only run calls this method, so each delivered event is recorded once, after the expired
    * entries are dropped.
    */
   protected void addRecentEvent(String event, Properties parms)
   {
      // Remove events that expired
      // so we dont bother sending them to a client.
      massageRecentEvents();

      RSMServerEvent evt = new RSMServerEvent(event, parms);
      m_recent_events.add(evt);
   }
}
