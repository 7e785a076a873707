/*
 * Shows an exception in a modal dialog. Each constructor loads an icon, builds the components,
 * centers the dialog, wires Escape handling and then blocks in setVisible until the dialog is
 * disposed. initComponents builds an HTML label from the originating exception's message and sizes
 * it by estimating a line count, while populate fills a collapsed scroll pane with the full stack
 * trace. The Details button switches that pane between zero size and 300 by 250 and repacks the
 * dialog; OK, Enter, Escape and closing the window all dispose it.
 */
package com.ralnoro.rsm.client;

import com.ralnoro.visuals.common.ClientDialog;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;


/**
 * This class acts as a modal dialog boc to display error messages to the user.
 * The user can expand and contract the window to hide the stack trace or view it.
 *
 */
public class ExceptionDialog extends ClientDialog implements ActionListener
{
  private static final long serialVersionUID = 1L;


  /**
   * Supplies the text for the keys UnknownError.txt, ExceptionLabel.txt, Details1.txt and
   * Details2.txt, which are read while building and toggling the dialog.
   */
  Properties m_props = Utils.getProperties();

  private JPanel topPanel = null;
  private JPanel mainPanel = null;
  private JLabel errorLabel = null;
  private JLabel iconLabel = null;
  private JEditorPane detailsArea = null;
  private JScrollPane detailsPane = null;

  private ImageIcon m_icon = null;
  private JButton okButton = null;
  private JButton detailsButton = null;
  private JPanel buttonPanel = null;

  private Exception exception = null;
  /**
   * Starts false to match the details pane, which begins at zero size.
   */
  private boolean toggledOn = false;


  /**
   * Constructor that takes in a <b>java.awt.Dialog</B> and <B>Exception</B> object.
   *
   * @param parent dialog
   * @param exception
   */
  public ExceptionDialog(Dialog parent, Exception exception)
  {
    super(parent);

    this.exception = exception;
    setModal(true);

    if(m_icon == null)
    {
      try
      {
        m_icon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Interrupt.gif"));
      }
      catch (Exception e)
      {
      }
    }

    initComponents();
    // Makes Enter activate OK, which disposes the dialog.
    getRootPane().setDefaultButton(okButton);
    setResizable(false);
    pack();
    if (parent != null && parent.getLocation().getX() > 0)
    {
      Point start = parent.getLocation();
      Dimension screenSize = parent.getSize();

      Dimension size = getSize();
      // Centers on the parent: a parent at (100,50) of size 800x600 and a 400x200 dialog give x =
      // 100+400-200 = 300 and y = 50+300-100 = 250.
      setLocation(start.x + screenSize.width / 2 - size.width / 2, start.y + screenSize.height/2 - size.height/2);
    }
    else
    {
      // Parents at x 0 or less, or no parent, fall back to centering on the screen.
      setLocationRelativeTo(null);
    }
    // Runs after initComponents so every child exists and Escape works from whichever component
    // has focus.
    addKeyListeners(this,new cKeyHandler());

    // For a modal dialog this call does not return until the dialog is hidden or disposed.
    setVisible(true);
  }

  /**
   * Constructor that takes in a <b>java.awt.Frame</B> and <B>Exception</B> object.
   *
   * @param parent frame
   * @param exception
   */
  public ExceptionDialog(Frame parent, Exception exception)
  {
    super(parent);

    this.exception = exception;
    setModal(true);

    if(m_icon == null)
    {
      try
      {
        m_icon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Interrupt.gif"));
      }
      catch (Exception e)
      {
      }
    }

    initComponents();
    getRootPane().setDefaultButton(okButton);
    setResizable(false);
    pack();


    if (parent != null && parent.getLocation().getX() > 0)
    {
      Point start = parent.getLocation();
      Dimension screenSize = parent.getSize();

      Dimension size = getSize();
      setLocation(start.x + screenSize.width / 2 - size.width / 2, start.y + screenSize.height/2 - size.height/2);
    }
    else
    {
      setLocationRelativeTo(null);
    }
    addKeyListeners(this,new cKeyHandler());

    setVisible(true);
  }

  private void initComponents()
  {
    topPanel = new JPanel();
    mainPanel = new JPanel(new BorderLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    setTitle(Utils.errorString());

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent event)
      {
        dispose();
      }
    });

    String emsg = "";
    try
    {
      // A failure here leaves emsg empty, so the unknown-error text below is used.
      emsg = Utils.getOriginatingException(exception);
    }
    catch(Exception ex)
    {
    }
    if (emsg == null||emsg.trim().length()==0)
    {
      emsg = m_props.getProperty("UnknownError.txt");
    }
    else
    {
      // The label renders HTML, so markup characters are escaped. & must go first, or the & in
      // &gt; and &lt; would be escaped a second time.
      emsg = emsg.replaceAll("&","&amp;");
      emsg = emsg.replaceAll(">","&gt;");
      emsg = emsg.replaceAll("<","&lt;");
    }

    // The cap applies after escaping, so entity characters count toward the 1024.
    if (emsg.length() > 1024)
    {
      emsg = emsg.substring(0, 1024);
    }

    StringBuffer errorString = new StringBuffer("<html>");
    errorString.append(m_props.getProperty("ExceptionLabel.txt"));
    errorString.append("<p><p>");
    errorString.append(emsg);
    errorString.append("</p></p></html>");

    errorLabel = new JLabel(errorString.toString());
    FontMetrics metrics = errorLabel.getFontMetrics(errorLabel.getFont());
    int cellheight = metrics.getAscent() + metrics.getDescent();
    String tmsg = m_props.getProperty("ExceptionLabel.txt");
    int len = tmsg.length();
    // Average character width, measured on the label heading text.
    int cellwidth = metrics.charsWidth(tmsg.toCharArray(), 0, len) / len;
    Double charsPerLineD = new Double(350 / cellwidth);
    int charsPerLine = charsPerLineD.intValue();
    Double numberOfLinesNeededD = new Double(errorString.length() / charsPerLine);
    // Estimates wrapped lines with integer division: a cell width of 7 gives 350/7 = 50 chars per
    // line, and a 230-character errorString (HTML tags included) gives 230/50 = 4, plus 1, so 5
    // lines.
    int numberOfLinesNeeded = numberOfLinesNeededD.intValue() + 1;
    numberOfLinesNeeded++; // for the paragraph break
    // Adds three spare rows; with the 6 lines from the example above, the height is 9 text rows.
    int height = cellheight * (3 + numberOfLinesNeeded);

    errorLabel.setPreferredSize(new Dimension(350, height));
    errorLabel.setMinimumSize(new Dimension(350,60));
    iconLabel = new JLabel(m_icon);
    detailsArea = new JEditorPane();
    detailsArea.setEditable(false);
    detailsPane = new JScrollPane(detailsArea);

    okButton = new JButton(Utils.okString());
    detailsButton = new JButton(m_props.getProperty("Details1.txt"));

    //Lay out button panel
    buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // OK sits in row 0 and Details in row 1, so the two buttons stack vertically.
    buttonPanel.add(okButton, gbc);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    buttonPanel.add(detailsButton,gbc);

    getAccessibleContext().setAccessibleDescription(Utils.errorString());


    // Lay out top panel
    topPanel.setLayout(new GridBagLayout());
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(10, 15, 0, 10);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    topPanel.add(iconLabel, gbc);

    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(10, 10, 10, 10);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    topPanel.add(errorLabel, gbc);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = 1;
    gbc.gridheight = 2;
    gbc.insets = new Insets(10, 0, 10, 10);
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // Spans two rows so the button column sits to the right of both the icon and the message.
    topPanel.add(buttonPanel, gbc);

    mainPanel.add(topPanel,BorderLayout.PAGE_START);
    // The details pane is in CENTER below the top panel, so enlarging it and repacking grows the
    // dialog downward.
    mainPanel.add(detailsPane,BorderLayout.CENTER);

    okButton.addActionListener(this);
    detailsButton.addActionListener(this);

    getContentPane().add(mainPanel);
    populate();

    // Collapses the details pane before the constructor's pack, so the dialog first opens without
    // the trace.
    detailsPane.setPreferredSize(new Dimension(0, 0));
    getRootPane().setDefaultButton(okButton);
  }

  /**
   * Fills the details area with the exception's stack trace.
   *
   */
  private void populate()
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    // Renders the trace into memory; its first line is the exception's toString.
    exception.printStackTrace(pw);
    StringBuffer b = sw.getBuffer();
    int pos = b.indexOf("\n");
    // Inserts a newline after the first line, leaving a blank line between the message and the
    // stack frames.
    b.insert(pos,"\n");
    String value = sw.getBuffer().toString();
    // Replaces tabs with four spaces so the indentation of frames stays fixed in the editor pane.
    value = value.replaceAll("\t", "    ");
    detailsArea.setText(value);
    // Scrolls the view back to the top of the trace.
    detailsArea.setCaretPosition(0);
  }

  /**
   * Handles the button click events.
   *
   * @param e action event
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == okButton)
    {
      dispose();
    }
    else if (e.getSource() ==  detailsButton)
    {
      // Each click flips the state; the pane's preferred size drives how pack resizes the dialog.
      toggledOn = !toggledOn;
      if (toggledOn)
      {
        detailsPane.setVisible(true);
        detailsButton.setText(m_props.getProperty("Details2.txt"));
        detailsPane.setPreferredSize(new Dimension(300, 250));
        pack(); // this should resize the dialog
      }
      else
      {
        detailsPane.setVisible(false);
        detailsButton.setText(m_props.getProperty("Details1.txt"));
        detailsPane.setPreferredSize(new Dimension(0, 0));
        pack();
      }
    }
  }
  /**
   * Defines a key listener for the dialog.
   */
  protected class cKeyHandler extends KeyAdapter
  {
    /**
     * Disposes the dialog on Escape; other keys are ignored.
     */
    public void keyPressed(KeyEvent e)
    {
      int eKeyCode = e.getKeyCode();
      switch(eKeyCode)
      {
        case KeyEvent.VK_ESCAPE: dispose(); break;
      }
    }
  }
  /**
   * Defines a key listener for the dialog recursively call to each addKeyListeners
   * @param container
   */
  protected void addKeyListeners(Container container, cKeyHandler keyHandler)
  {
    // Walks the whole component tree, attaching the one shared handler to every component at every
    // depth.
    Component[] aComps = container.getComponents();
    int nComps = aComps.length;

    for (int iComp=0; iComp<nComps; iComp++)
    {
      aComps[iComp].addKeyListener(keyHandler);
      if (aComps[iComp] instanceof Container)
      {
        addKeyListeners((Container)aComps[iComp],keyHandler);
      }
    }
  }
}
