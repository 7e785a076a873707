// Stand-in for the maker's SAS IOM client library (com.ralnoro.iom, not available). There is no SAS
// workspace server here: the stand-in workspace echoes the submitted code as its log.
package com.ralnoro.iom;

import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;

import java.util.Properties;

/**
 * Makes workspaces. The server properties (host, port, protocol, userName, password) are not
 * used: every workspace is a local stand-in whose language service keeps the submitted code and
 * gives it back as the log, whose listing is empty and whose filerefs read as empty streams.
 */
public class WorkspaceFactory
{
    public IWorkspace createWorkspaceByServer(Properties serverProperties) throws Exception
    {
        return new Workspace();
    }

    private static class Workspace implements IWorkspace, ILanguageService, IFileService
    {
        private final StringBuilder m_log = new StringBuilder();

        public ILanguageService LanguageService()
        {
            return this;
        }

        public IFileService FileService()
        {
            return this;
        }

        public Object Utilities()
        {
            return null;
        }

        public void Close()
        {
            Reset();
        }

        public synchronized void Submit(String code)
        {
            m_log.append(code);
            if (!code.endsWith("\n"))
                m_log.append('\n');
        }

        /** Returns and removes up to <code>max</code> characters of the log; "" when it is empty. */
        public synchronized String FlushLog(int max)
        {
            int n = Math.min(max, m_log.length());
            String s = m_log.substring(0, n);
            m_log.delete(0, n);
            return s;
        }

        public String FlushList(int max)
        {
            return "";
        }

        public synchronized void Reset()
        {
            m_log.setLength(0);
        }

        public IFileref UseFileref(String name)
        {
            return new IFileref()
            {
                public IBinaryStream OpenBinaryStream(StreamOpenMode mode)
                {
                    return new IBinaryStream()
                    {
                        public void Read(int max, OctetSeqHolder data)
                        {
                            data.value = new byte[0];
                        }

                        public void Close()
                        {
                        }
                    };
                }
            };
        }
    }
}
