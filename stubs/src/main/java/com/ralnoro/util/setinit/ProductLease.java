// Stand-in for the maker's licence library com.ralnoro.util.setinit (not available).
// This stand-in ALWAYS refuses: no key, licence file, setting, date or property makes it grant a
// product (PROJECT.md, "Licence").
package com.ralnoro.util.setinit;

/**
 * A granted lease. The refusing verifier never hands one out.
 */
public class ProductLease
{
    private ProductLease()
    {
    }

    /** Days until the lease expires. */
    public long getLeaseExpirationDuration()
    {
        return 0;
    }
}
