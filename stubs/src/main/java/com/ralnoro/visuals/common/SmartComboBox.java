/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * an editable combo box whose list is the history of saved texts, kept with java.util.prefs under
 * its key. */
package com.ralnoro.visuals.common;

import java.awt.Dimension;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;

public class SmartComboBox extends JComboBox<Object> {
    private final Preferences m_prefs;
    private final int m_maxItems;
    private int m_maxWidth = 0;

    /** key names the history; at most maxItems texts are kept. */
    public SmartComboBox(String key, int maxItems) {
        m_prefs = Preferences.userNodeForPackage(SmartComboBox.class).node(key);
        m_maxItems = maxItems;
        setEditable(true);
        for (int i = 0; i < maxItems; i++) {
            String s = m_prefs.get(Integer.toString(i), null);
            if (s == null) {
                break;
            }
            addItem(s);
        }
        setText("");
    }

    public String getText() {
        Object o = getEditor().getItem();
        return o == null ? "" : o.toString();
    }

    public void setText(String s) {
        getEditor().setItem(s);
    }

    /** Puts the current text first in the history and stores the history. */
    public void saveText() {
        String text = getText();
        if (text.length() == 0) {
            return;
        }
        removeItem(text);
        insertItemAt(text, 0);
        while (getItemCount() > m_maxItems) {
            removeItemAt(getItemCount() - 1);
        }
        for (int i = 0; i < getItemCount(); i++) {
            m_prefs.put(Integer.toString(i), getItemAt(i).toString());
        }
        setText(text);
    }

    /** A text already in the list is not added twice. */
    public void addItem(Object item) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemAt(i).equals(item)) {
                return;
            }
        }
        super.addItem(item);
    }

    /** The preferred width never grows past w, however long the texts are. */
    public void setMaxWidth(int w) {
        m_maxWidth = w;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (m_maxWidth > 0 && d.width > m_maxWidth) {
            d.width = m_maxWidth;
        }
        return d;
    }
}
