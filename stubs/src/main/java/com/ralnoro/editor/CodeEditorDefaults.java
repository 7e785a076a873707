// Stand-in for the maker's code editor (com.ralnoro.editor, not available), written from the
// calls in SASCodeEditor, EditorPanel, LogPanel and CodePopup.
package com.ralnoro.editor;

import java.awt.Font;

/**
 * The editor settings, shared by all editors of the program: font, tab size and line numbers.
 * CodeEditor.dlgOptions changes them; editors made afterwards use the new values.
 */
public class CodeEditorDefaults
{
    static String  s_fontName    = Font.MONOSPACED;
    static int     s_fontSize    = 12;
    static int     s_tabSize     = 4;
    static boolean s_lineNumbers = true;

    Font getFont()
    {
        return new Font(s_fontName, Font.PLAIN, s_fontSize);
    }
}
