// Stand-in for the maker's com.ralnoro.util.SasPasswordString (password encoding, not available).
package com.ralnoro.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reversible password encodings:
 * <ul>
 * <li><code>{sas001}</code>: Base64 of the UTF-8 text.</li>
 * <li><code>{sas002}</code>: this stand-in's own scheme, the UTF-8 bytes XORed with a fixed key,
 * then Base64. It only hides the text; it is not encryption.</li>
 * </ul>
 */
public class SasPasswordString
{
    private static final String SAS001 = "{sas001}";
    private static final String SAS002 = "{sas002}";
    private static final byte[] KEY = "rsm-stand-in".getBytes(StandardCharsets.UTF_8);

    /**
     * Encodes <code>clear</code> in <code>format</code> ("sas001" or "sas002").
     */
    public static String encode(String format, String clear) throws SasPasswordEncodingException
    {
        byte[] b = clear.getBytes(StandardCharsets.UTF_8);
        if ("sas001".equalsIgnoreCase(format))
            return SAS001 + Base64.getEncoder().encodeToString(b);
        if ("sas002".equalsIgnoreCase(format))
            return SAS002 + Base64.getEncoder().encodeToString(xor(b));
        throw new SasPasswordEncodingException("Unknown password encoding: " + format);
    }

    /**
     * Decodes a <code>{sas001}</code> or <code>{sas002}</code> text; any other text is clear
     * text and is returned as it is.
     */
    public static String decode(String encoded)
    {
        if (encoded == null)
            return null;
        if (encoded.startsWith(SAS001))
            return new String(Base64.getMimeDecoder().decode(encoded.substring(SAS001.length())), StandardCharsets.UTF_8);
        if (encoded.startsWith(SAS002))
            return new String(xor(Base64.getMimeDecoder().decode(encoded.substring(SAS002.length()))), StandardCharsets.UTF_8);
        return encoded;
    }

    private static byte[] xor(byte[] b)
    {
        byte[] out = new byte[b.length];
        for (int i = 0; i < b.length; i++)
            out[i] = (byte) (b[i] ^ KEY[i % KEY.length]);
        return out;
    }
}
