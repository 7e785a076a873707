package com.ralnoro.rsm.server;

import java.io.PrintStream;

public class ThreadUtils {

    /**
     * thread Dump Routine
     * @param out stream to write the dump to
     */
    public static void threadDump( PrintStream out )
    {
        try
        {
            Thread cThread = Thread.currentThread();

            ThreadGroup group = cThread.getThreadGroup();
            ThreadGroup topGroup = group;

            // Now lets move to the top level Thread Group.
            //
            while ( group != null )
            {
                // keep going.
                //
                topGroup = group;
                // Climb to the root group so the dump reaches threads outside the caller's own
                // group.
                group = group.getParent();
            }

            out.println("NOTE: Active thread count is " + topGroup.activeCount() );

            //
            // Ok, now lets get a list of thread.
            //
            Thread tArray[] = new Thread[ topGroup.activeCount() ];

            // activeCount is only an estimate: threads started after sizing are dropped silently,
            // and unfilled slots stay null, hence the check below.
            topGroup.enumerate( tArray );

            //
            // Now loop through the thread objects.
            //
            for ( int i = 0; i < tArray.length; i++ )
            {
                if ( tArray[i] != null )
                {
                    //
                    // Now lets dump the stack trace.
                    //
                    out.println("NOTE: Thread dump for " + tArray[i].getName() );
                    out.println("");

                    StackTraceElement arr[] = null ;

                    arr = tArray[i].getStackTrace();

                    for ( int z = 0; z < arr.length; z++ )
                    {
                        out.println( arr[z].toString() );
                    }

                    out.println();
                }
            }
        }
        catch ( Exception e )
        {
    	    // Any failure, such as a SecurityException, ends the whole dump after whatever was
    	    // already written.
    	    e.printStackTrace();
        }
    }

}
