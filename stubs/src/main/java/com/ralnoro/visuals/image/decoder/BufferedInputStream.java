/* Stand-in for the maker's image decoder library (com.ralnoro.visuals.image.decoder), which cannot
 * be had: a plain buffered input stream. */
package com.ralnoro.visuals.image.decoder;

import java.io.InputStream;

public class BufferedInputStream extends java.io.BufferedInputStream {

    public BufferedInputStream(InputStream in) {
        super(in);
    }
}
