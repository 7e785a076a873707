// Stand-in for the maker's com.ralnoro.text.Message (message formatting library, not available).
package com.ralnoro.text;

/**
 * Fills the placeholders <code>{0}</code> .. <code>{n}</code> of a pattern with the given texts.
 * The pattern is taken literally otherwise: there is no MessageFormat quoting, so quotes and
 * braces of URLs, SQL or command lines stay as they are.
 */
public class Message
{
    public static String format(String pattern, String... args)
    {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < pattern.length())
        {
            char ch = pattern.charAt(i);
            int end = pattern.indexOf('}', i);
            if (ch == '{' && end > i + 1 && pattern.substring(i + 1, end).matches("\\d+"))
            {
                int n = Integer.parseInt(pattern.substring(i + 1, end));
                if (args != null && n < args.length)
                {
                    sb.append(args[n]);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(ch);
            i++;
        }
        return sb.toString();
    }
}
