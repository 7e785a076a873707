package com.ralnoro.rsm.server;

/**
 * Supervisor thread; idles in a loop while running.
 */
public class SupervisorThread extends Thread
{
    private ServerCore m_core = null;
    private boolean    m_running = true;
    /**
     * Static, so one factory is shared by every supervisor thread and reached through the static
     * accessors.
     */
    private static RSMObjectFactory    m_factory = null;

    /**
     * Constructor for the Supervisor Thread
     * @param c A reference to the core server object.
     */
    public SupervisorThread( ServerCore c )
    {
        super();

        m_core = c;

        if ( m_core != null )
        {

        }
    }

    /**
     * Entry point for the thread
     */
    @Override
    public void run()
    {
        try
        {
            // Wakes every five seconds to recheck m_running; an interrupt ends the loop through
            // the catch, which prints the trace.
            while ( m_running )
            {
                synchronized( this )
                {
                    wait( 5000 );
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Get the object factory
     *
     * @return RSMObjectFactory value
     */
    protected static RSMObjectFactory getRSMObjectFactory()
    {
        return m_factory;
    }

    /**
     * Set the object factory
     *
     * @param p_factory factory
     */
    protected static void setRSMObjectFactory( RSMObjectFactory p_factory )
    {
        m_factory = p_factory;
    }
}
