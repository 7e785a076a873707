/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * a file chooser that starts in the folder last chosen from in this run. */
package com.ralnoro.visuals.common;

import java.io.File;

import javax.swing.JFileChooser;

public class ClientFileChooser extends JFileChooser {
    private static File s_lastDir = null;

    /** parent is the caller (need not be a component); it is not used. */
    public ClientFileChooser(Object parent) {
        super(s_lastDir);
    }

    public void approveSelection() {
        s_lastDir = getCurrentDirectory();
        super.approveSelection();
    }
}
