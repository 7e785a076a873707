/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * a dialog showing the pages of a Printable, one under the other; it shows itself. */
package com.ralnoro.visuals.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PrintPreview extends JDialog {
    private static final int MAX_PAGES = 500;

    public PrintPreview(JFrame parent, Printable printable, PageFormat format, boolean modal) {
        super(parent, Utils.getString("PrintPreview.txt"), modal);
        JPanel pages = new JPanel();
        pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
        pages.setBackground(Color.GRAY);
        try {
            for (int i = 0; i < MAX_PAGES; i++) {
                BufferedImage img = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.setColor(Color.BLACK);
                int result = printable.print(g, format, i);
                g.dispose();
                if (result != Printable.PAGE_EXISTS) {
                    break;
                }
                JLabel page = new JLabel(new ImageIcon(img));
                page.setBorder(BorderFactory.createLineBorder(Color.BLACK));
                page.setAlignmentX(0.5f);
                pages.add(Box.createVerticalStrut(10));
                pages.add(page);
            }
        } catch (PrinterException e) {
            Utils.postExceptionDialog(parent, e);
        }
        JButton close = new JButton(Utils.getString("Close.txt"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        JScrollPane scroll = new JScrollPane(pages);
        scroll.getVerticalScrollBar().setUnitIncrement(20);
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize((int) format.getWidth() + 60, 700);
        setLocationRelativeTo(parent);
        setVisible(true);
    }
}
