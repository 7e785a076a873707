// Stand-in for the maker's licence library com.ralnoro.util.setinit (not available).
// This stand-in ALWAYS refuses: no key, licence file, setting, date or property makes it grant a
// product (PROJECT.md, "Licence").
package com.ralnoro.util.setinit;

import java.util.Date;

/**
 * Answers licence questions for the products of a licence file.
 */
public interface SetinitVerifierInterface
{
    String getSiteName();

    long getSiteNumber();

    /** Days before expiry from which a warning is shown. */
    int getWarningPeriod();

    boolean isProductLicensed(LeasableProduct product);

    ProductLease[] leaseProducts(LeasableProduct[] products, long duration) throws ProductSetinitException;

    Date getProductExpirationDate(LeasableProduct product) throws ProductSetinitException;
}
