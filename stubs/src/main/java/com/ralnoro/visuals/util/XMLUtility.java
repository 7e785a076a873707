/* Stand-in for the maker's XML menu library (com.ralnoro.visuals.util), which cannot be had:
 * finds resources (icons, XML files) on the class path. */
package com.ralnoro.visuals.util;

import java.net.URL;

public class XMLUtility {

    /** URL of a class path resource such as "com/ralnoro/x/res/A.gif", or null if there is none. */
    public static URL urlFromFile(String file) {
        URL url = null;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl != null) {
            url = cl.getResource(file);
        }
        if (url == null) {
            url = XMLUtility.class.getClassLoader().getResource(file);
        }
        return url;
    }
}
