// Stand-in for the maker's SAS IOM client library (com.ralnoro.iom, not available). There is no SAS
// workspace server here: the stand-in workspace echoes the submitted code as its log.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;

/**
 * A byte stream of a fileref.
 */
public interface IBinaryStream
{
    /** Puts the next bytes, at most <code>max</code>, into <code>data.value</code>; empty at the end. */
    void Read(int max, OctetSeqHolder data);

    void Close();
}
