/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * the base of the client's dialogs, a plain JDialog. */
package com.ralnoro.visuals.common;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

public class ClientDialog extends JDialog {

    public ClientDialog() {
    }

    public ClientDialog(Frame owner) {
        super(owner);
    }

    public ClientDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public ClientDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public ClientDialog(Dialog owner) {
        super(owner);
    }

    public ClientDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    public ClientDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }
}
