// Stand-in for the maker's com.ralnoro.util.SasPasswordEncodingException (not available).
package com.ralnoro.util;

/**
 * Thrown by SasPasswordString.encode for an encoding format it does not know.
 */
public class SasPasswordEncodingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SasPasswordEncodingException(String message)
    {
        super(message);
    }
}
