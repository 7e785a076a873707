/*
 * Helpers for the servlets: getLocale picks a request locale, getResourceBundle loads the
 * rsWebUtils bundle for it, and the formatMessage overloads fill one to three arguments into a
 * bundle string, returning an empty string on any failure.
 */
package com.ralnoro.rsm.servlets;

import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.text.Message;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class rsWebUtils
{
    /**
     * Provides a uniform method to extract the client's desired locale.
     * Currently you can over-ride the client's locale by passing in a
     * "lcl" (and/or "locale") query parameter.
     */
    public static Locale getLocale(HttpServletRequest request)
    {
        // rsTool run from the command line has no request
        if(request == null)
            return Locale.getDefault();
        try {
            // lcl wins over locale; with neither, the client's preferred request locale is used.
            String lcl = request.getParameter("lcl");
            if(lcl == null)
                lcl = request.getParameter("locale");

            if(lcl == null)
                return request.getLocale();

            if(lcl == null)
                return Locale.getDefault();

            // Split on underscores: en gives a language, en_US adds a country, en_US_POSIX a
            // variant, and four or more parts use only the first two; a value like _ splits to no
            // parts and lands in the catch, giving the default locale.
            String parts[] = lcl.split("_");
            Locale locale = Locale.getDefault();

            if(parts.length == 3)
                locale = new Locale(parts[0], parts[1], parts[2]);
            else if(parts.length == 1)
                locale = new Locale(parts[0]);
            else
                locale = new Locale(parts[0], parts[1]);

            return locale;

        } catch(Exception e) {
            e.printStackTrace();
            return Locale.getDefault();
        }
    }

    public static ResourceBundle getResourceBundle(HttpServletRequest request) throws Exception
    {
        // A null request uses the JVM default locale instead of reading parameters.
        if(request != null)
            return RSMUtils.getResourceBundle(rsWebUtils.class, rsWebUtils.getLocale(request));
        else
            return RSMUtils.getResourceBundle(rsWebUtils.class, Locale.getDefault());
    }

    public static String formatMessage(HttpServletRequest request, String key, String arg1)
    {
        try {
            ResourceBundle bundle = getResourceBundle(request);
            String str = Message.format(bundle.getString(key), arg1);
            return str;
        } catch(Exception e) {
            // Missing keys and format errors are logged and give an empty string instead of an
            // exception.
            e.printStackTrace();
            return "";
        }
    }

    public static String formatMessage(HttpServletRequest request, String key, String arg1, String arg2)
    {
        try {
            ResourceBundle bundle = getResourceBundle(request);
            String str = Message.format(bundle.getString(key), arg1, arg2);
            return str;
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatMessage(HttpServletRequest request, String key, String arg1, String arg2, String arg3)
    {
        try {
            ResourceBundle bundle = getResourceBundle(request);
            String str = Message.format(bundle.getString(key), arg1, arg2, arg3);
            return str;
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
