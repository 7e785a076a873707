// Stand-in for the maker's licence library com.ralnoro.util.setinit (not available).
// This stand-in ALWAYS refuses: no key, licence file, setting, date or property makes it grant a
// product (PROJECT.md, "Licence").
package com.ralnoro.util.setinit;

import java.net.URL;

/**
 * Gives the verifier of a licence file. The file is not read: the verifier returned refuses
 * every product.
 */
public class Setinit
{
    public static SetinitVerifierInterface getSetinitValidator(URL licenseFile) throws ProductSetinitException
    {
        return new RefusingVerifier();
    }

    /** The only verifier there is: nothing is licensed. */
    private static class RefusingVerifier implements SetinitVerifierInterface
    {
        public String getSiteName()
        {
            return "";
        }

        public long getSiteNumber()
        {
            return -1;
        }

        public int getWarningPeriod()
        {
            return 0;
        }

        public boolean isProductLicensed(LeasableProduct product)
        {
            return false;
        }

        public ProductLease[] leaseProducts(LeasableProduct[] products, long duration) throws ProductSetinitException
        {
            throw new ProductNotLicensedException("Product not licensed: " + (products.length > 0 ? products[0].getName() : ""));
        }

        public java.util.Date getProductExpirationDate(LeasableProduct product) throws ProductSetinitException
        {
            throw new ProductNotLicensedException("Product not licensed: " + product.getName());
        }
    }
}
