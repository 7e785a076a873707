// Stand-in for the maker's SAS IOM client library (com.ralnoro.iom, not available). There is no SAS
// workspace server here: the stand-in workspace echoes the submitted code as its log.
package com.ralnoro.iom.SAS;

/**
 * A fileref of the workspace (e.g. _WEBOUT).
 */
public interface IFileref
{
    IBinaryStream OpenBinaryStream(StreamOpenMode mode);
}
