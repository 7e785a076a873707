// Stand-in for the maker's licence library com.ralnoro.util.setinit (not available).
// This stand-in ALWAYS refuses: no key, licence file, setting, date or property makes it grant a
// product (PROJECT.md, "Licence").
package com.ralnoro.util.setinit;

/**
 * A product asked for by its name, e.g. "PRODNUM540".
 */
public class LeasableProduct
{
    private final String m_name;

    public LeasableProduct(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }
}
