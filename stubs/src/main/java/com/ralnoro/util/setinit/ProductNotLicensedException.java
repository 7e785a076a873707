// Stand-in for the maker's licence library com.ralnoro.util.setinit (not available).
// This stand-in ALWAYS refuses: no key, licence file, setting, date or property makes it grant a
// product (PROJECT.md, "Licence").
package com.ralnoro.util.setinit;

/**
 * The product asked for is not licensed (always so with this stand-in).
 */
public class ProductNotLicensedException extends ProductSetinitException
{
    private static final long serialVersionUID = 1L;

    public ProductNotLicensedException(String message)
    {
        super(message);
    }
}
