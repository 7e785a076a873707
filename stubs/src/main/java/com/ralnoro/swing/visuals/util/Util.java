// Stand-in for the maker's Swing helpers (com.ralnoro.swing.visuals.util, not available), written
// from the calls in RSMDialog, RSMWizard and LicensePanel.
package com.ralnoro.swing.visuals.util;

/**
 * Mnemonics written into label texts: the character after '&' is the mnemonic, as in "&Browse...".
 */
public class Util
{
    public static final char MARKER = '&';

    /** Index of the mnemonic in the label without the marker, or -1 if the text has none. */
    public static int getDisplayedMnemonicIndex(String text)
    {
        int i = text.indexOf(MARKER);
        return (i >= 0 && i + 1 < text.length()) ? i : -1;
    }

    /** Key code of the mnemonic (as KeyEvent.VK_A..VK_Z, VK_0..VK_9), or 0 if the text has none. */
    public static int getDisplayedMnemonic(String text)
    {
        int i = getDisplayedMnemonicIndex(text);
        return i < 0 ? 0 : Character.toUpperCase(text.charAt(i + 1));
    }

    /** The label text with the marker taken out. */
    public static String getLabelWithoutMnemonic(String text)
    {
        int i = getDisplayedMnemonicIndex(text);
        return i < 0 ? text : text.substring(0, i) + text.substring(i + 1);
    }
}
