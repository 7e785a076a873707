// Stand-in for the maker's SAS IOM client library (com.ralnoro.iom, not available). There is no SAS
// workspace server here: the stand-in workspace echoes the submitted code as its log.
package com.ralnoro.iom.SAS;

/**
 * Runs SAS code and gives its log and listing.
 */
public interface ILanguageService
{
    void Submit(String code);

    /** Next part of the log, at most <code>max</code> characters; "" when all is read. */
    String FlushLog(int max);

    /** Next part of the listing, at most <code>max</code> characters; "" when all is read. */
    String FlushList(int max);

    void Reset();
}
