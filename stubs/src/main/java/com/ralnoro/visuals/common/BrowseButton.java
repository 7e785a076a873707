/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * a button opening a file chooser that writes the chosen path into a text field. */
package com.ralnoro.visuals.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class BrowseButton extends JButton {

    /** mode: a JFileChooser file selection mode; the chooser starts at the field's path, else in dir. */
    public BrowseButton(String label, final String dir, final int mode, final JTextField target) {
        super(label);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new ClientFileChooser(BrowseButton.this);
                chooser.setFileSelectionMode(mode);
                String path = target.getText().trim();
                if (path.length() > 0) {
                    chooser.setSelectedFile(new File(path));
                } else if (dir != null) {
                    chooser.setCurrentDirectory(new File(dir));
                }
                if (chooser.showOpenDialog(BrowseButton.this) == JFileChooser.APPROVE_OPTION) {
                    target.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
    }
}
