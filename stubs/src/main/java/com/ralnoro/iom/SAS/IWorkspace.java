// Stand-in for the maker's SAS IOM client library (com.ralnoro.iom, not available). There is no SAS
// workspace server here: the stand-in workspace echoes the submitted code as its log.
package com.ralnoro.iom.SAS;

/**
 * A SAS workspace session.
 */
public interface IWorkspace
{
    ILanguageService LanguageService();

    IFileService FileService();

    Object Utilities();

    void Close();
}
