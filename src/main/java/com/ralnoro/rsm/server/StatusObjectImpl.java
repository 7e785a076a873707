package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMUtils;

/**
 * Processing status object.
 */
public class StatusObjectImpl implements RSMStatusObject
{
    static final long serialVersionUID = -1L;

    String     m_msg;
    String     m_moniker;
    String     m_local_moniker;
    int        m_reason;
    boolean    m_status;
    String     m_name;
    String     m_id;
    int        m_version;

    /**
     * Constructor
     */
    public StatusObjectImpl()
    {
        // Leaves every field unset; the message stays null until setReason or setMessage fills it.
        super();
    }

    /**
     * Constructor
     *
     * @param moniker moniker
     */
    public StatusObjectImpl( String moniker )
    {
        // Defaults to reason 0 and status true, so the message is "Success".
        this( moniker, 0, true );
    }


    /**
     * Constructor
     *
     * @param moniker moniker
     * @param reason status code
     * @param status status
     */
    public StatusObjectImpl( String moniker, int reason, boolean status )
    {
        super();


        // Reason maps to message text: 0 success, 1 an object match, 2 a required-object error,
        // and every other value, negative ones included, the range error.
        if ( reason == 0 )
        {
            m_msg = "Success";
        }
        else
        {
            if ( reason  == 1 )
            {
                try
                {
                    // If the moniker type lookup throws, the catch below falls back to the generic
                    // match text, so that failure does not abort construction.
                    int type = RSMUtils.getMonikerType( moniker );

                    if ( type == RSMConstants.PRODUCT_SPEC )
                    {
                        m_msg = RSMUtils.getResourceBundle().getString( "ObjectMatchsProductMaster.txt" );
                    }
                    else
                    {
                        m_msg = RSMUtils.getResourceBundle().getString( "ObjectMatchsGeneric.txt" );
                    }
                }
                catch ( Exception e )
                {
                    m_msg = RSMUtils.getResourceBundle().getString( "ObjectMatchsGeneric.txt" );
                }
            }
            else
            {
                if ( reason  == 2 )
                {
                    m_msg = RSMUtils.getResourceBundle().getString( "ObjectRequiredError.txt" );
                }
                else
                {
                    m_msg = RSMUtils.getResourceBundle().getString( "ObjectRangeError.txt" );
                }
            }
        }

        // Message selection above reads the parameter, not these fields, so the order of these
        // assignments does not matter.
        m_moniker = moniker;
        m_reason  = reason;
        m_status  = status;
    }

    /**
     * Constructor
     *
     * @param moniker moniker
     * @param id id of the item
     * @param name name of the item
     * @param reason status code
     * @param status status
     */
    public StatusObjectImpl( String moniker, String id, String name, int reason, boolean status )
    {
        // Runs the reason-to-message mapping before id and name are stored.
        this( moniker, reason, status );
        this.m_name = name;
        this.m_id = id;
    }

    /**
     * Constructor
     *
     * @param moniker moniker
     * @param id id of the item
     * @param name name of the item
     * @param reason status code
     * @param status status
     * @param objectName message text
     */
    public StatusObjectImpl( String moniker, String id, String name, int reason, boolean status, String objectName  )
    {
        this( moniker, id, name, reason, status );
        // Replaces the text mapped from the reason with the caller's text; a null here makes
        // getMessage return an empty string, not the mapped text.
        this.m_msg = objectName;
        this.m_name = name;
    }

    /**
     * Get message
     *
     * @return message
     */
    public String getMessage()
    {
        // A null message, as after the no-argument constructor, is reported as an empty string.
        if ( m_msg == null )
        {
            return "";
        }
        else
        {
            return m_msg;
        }
    }

    /**
     * Get Moniker
     *
     * @return moniker
     */
    public String getMoniker()
    {
        return ( m_moniker );
    }

    /**
     * Get status
     *
     * @return status
     */
    public boolean getStatus()
    {
        return ( m_status );
    }

    /**
     * Set message
     *
     * @param status message string
     */
    public void setMessage( String status )
    {
        m_msg = status;
    }

    /**
     * Set moniker
     *
     * @param status moniker string
     */
    public void setMoniker( String status )
    {
        m_moniker = status;
    }

    /**
     * Set reason; fills in the message if none is set yet.
     *
     * @param status status code
     */
    public void setReason( int status )
    {
        m_reason = status;

        // Fills a message only while none is set. After any constructor taking a reason, or after
        // setMessage, a later reason change keeps the old text; setMessage(null) first lets it be
        // regenerated.
        if ( m_msg == null )
        {
            if ( status == 0 )
            {
                m_msg = "Success";
            }
            else
            {
                if ( status  == 1 )
                {
                    try
                    {
                        // Reads the current moniker field, so set the moniker before the reason to
                        // get the type-12 text; a moniker whose lookup throws gets the generic
                        // text.
                        int type = RSMUtils.getMonikerType( m_moniker );

                        if ( type == RSMConstants.PRODUCT_SPEC )
                        {
                            m_msg = RSMUtils.getResourceBundle().getString( "ObjectMatchsProductMaster.txt" );
                        }
                        else
                        {
                            m_msg = RSMUtils.getResourceBundle().getString( "ObjectMatchsGeneric.txt" );
                        }
                    }
                    catch ( Exception e )
                    {
                        m_msg = RSMUtils.getResourceBundle().getString( "ObjectMatchsGeneric.txt" );
                    }
                }
                else
                {
                    if ( status  == 2 )
                    {
                        m_msg = RSMUtils.getResourceBundle().getString( "ObjectRequiredError.txt" );
                    }
                    else
                    {
                        m_msg = RSMUtils.getResourceBundle().getString( "ObjectRangeError.txt" );
                    }
                }
            }
        }
    }

    /**
     * Set status
     *
     * @param status status
     */
    public void setStatus( boolean status )
    {
        m_status = status;
    }

    /**
     * Get the name
     *
     * @return name of the item
     */
    public String getName()
    {
        return this.m_name;
    }

    /**
     * Set the name
     *
     * @param name name of the item
     */
    public void setName(String name)
    {
        this.m_name = name;
    }

    /**
     * Get id
     *
     * @return id string
     */
    public String getId()
    {
        return this.m_id;
    }

    /**
     * Set id
     *
     * @param id id string
     */
    public void setId(String id)
    {
        this.m_id = id;
    }

    /**
     * Set version
     *
     * @param v version
     */
    public void setVersion( int v )
    {
        m_version = v;
    }

    /**
     * Get version
     *
     * @return version number
     */
    public int getVersion()
    {
        return m_version;
    }

    /**
     * Get the local moniker.  If set.
     *
     * @return moniker string
     */
    public String getLocalMoniker()
    {
        return m_local_moniker;
    }

    /**
     * Set local moniker
     *
     * @param m moniker string
     */
    public void setLocalMoniker( String m )
    {
        m_local_moniker = m;
    }
}
