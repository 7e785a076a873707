/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * the modal "About" box of the code editor with its build information. */
package com.ralnoro.visuals.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutCodeEditorDialog extends JDialog {

    public AboutCodeEditorDialog(Frame owner, String buildInfo) {
        super(owner, Utils.getString("About.txt"), true);
        JLabel text = new JLabel("<html><b>" + Utils.getString("AboutCodeEditor.txt") + "</b><br>"
                + Utils.getString("Version.txt") + " " + buildInfo + "</html>");
        text.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
        JButton ok = new JButton(Utils.okString());
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(ok);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }
}
