package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMUtils;

import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Used to STOP the server, this thread is called.
 */
public class StopThread extends Thread {

    String m_user = null;
    ResourceBundle m_bundle = RSMUtils.getResourceBundle();

    /**
     * Constructor with the user.
     *
     * @param user user name
     */
    public StopThread(String user) {
        m_user = user;
    }

    @Override
    public void run() {

        // Listeners hear of the stop before the log closes and the JVM exits.
        ServerCore.getListenerManager().fireOnServerNotify("stop", new Properties() );

        try {
            synchronized (this) {
                // Gives listeners up to two seconds; an interrupt or early wake-up only shortens
                // the pause.
                wait(2000);
            }
        } catch (Exception ie) {
        }

        ServerCore.getServerLog().addNewLine();
        ServerCore.getServerLog().addNote( m_bundle.getString("Stop.txt") );
        ServerCore.getServerLog().close();

        System.exit(0);
    }
}
