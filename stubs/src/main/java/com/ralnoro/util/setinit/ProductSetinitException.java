// Stand-in for the maker's licence library com.ralnoro.util.setinit (not available).
// This stand-in ALWAYS refuses: no key, licence file, setting, date or property makes it grant a
// product (PROJECT.md, "Licence").
package com.ralnoro.util.setinit;

/**
 * A licence check failed.
 */
public class ProductSetinitException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ProductSetinitException(String message)
    {
        super(message);
    }
}
