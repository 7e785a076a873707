/*
 * Collects the host, port and root context of the web application on one wizard tab and turns them
 * into the rsm.mid.url property. initWindow() lays out the labels and fields. setFields()
 * pre-fills them with the local host's canonical name, default_port and a read-only
 * default_root_context. The port field accepts digits only and stores a range of 1 to 65535, which
 * actionPerformed() checks when Enter is pressed and doValidate() checks along with the non-empty
 * host and root context. doOK() builds the URL from the fields' current text without checking it
 * again.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.visuals.common.ClientDialog;
import com.ralnoro.visuals.common.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

// Host, port and root context of the web application
public class WebappConfigOptionsPanel
    extends TabberPanel
    implements ActionListener,
               FocusListener,
               ItemListener {
  private static final long serialVersionUID = 1L;
  /**
   * Written into the port field at start-up and again by doValidate() when the field is empty.
   */
  public static String default_port = "80";
  public static String default_root_context = "rsm-studio";

  private WebappConfigOptionsPanel mainPanel = this;

  private JLabel topLine = null;
  private JLabel serverLabel = null;
  private JTextField server = null;

  /**
   * Digits-only field; its numeric range is set in initWindow().
   */
  private IntTextField port = null;
  private JLabel portLabel = null;
  private JLabel rootContextLabel = null;
  private JTextField rootContext = null;
  private JLabel descLabel = null;
  private ClientDialog m_parent;
  private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

  public WebappConfigOptionsPanel(Properties props) throws Exception {
    m_parent = new ClientDialog();
    initWindow();
  }

  private void initWindow() throws Exception {
    topLine = new JLabel(m_bundle.getString("WebappConfigOptions.txt"));
    descLabel = new JLabel(m_bundle.getString("WebappConfigInstructions.txt"));
    portLabel = new JLabel(m_bundle.getString("Port.txt"));
    serverLabel = new JLabel(m_bundle.getString("HostName.txt"));
    rootContextLabel = new JLabel(m_bundle.getString("RootContext.txt"));
    port = new IntTextField();
    // Range of valid TCP port numbers; typing does not enforce it, only actionPerformed() and
    // doValidate() compare against it.
    port.setMin(1);
    port.setMax(65535);

    server = new JTextField();
    rootContext = new JTextField();

    // A JTextField fires an action on Enter; actionPerformed() reacts only to the port's.
    port.addActionListener(this);
    server.addActionListener(this);
    rootContext.addActionListener(this);

    // Each field selects its whole text when it gains focus, see focusGained().
    server.addFocusListener(this);
    port.addFocusListener(this);
    rootContext.addFocusListener(this);

    GridBagConstraints c = new GridBagConstraints();
    mainPanel.setLayout(new GridBagLayout());
    
    int row = 0;
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = .0001;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(20, 30, 10, 20);
    mainPanel.add(topLine, c);

    row++;
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = .0001;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(10, 30, 10, 20);
    JSeparator separator = new JSeparator();
    mainPanel.add(separator, c);

    row++;
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = .0001;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(10, 30, 10, 20);
    mainPanel.add(descLabel, c);

    row++;
    // Zero rows means as many rows as needed in two columns, so components fill in label, field,
    // label, field order.
    GridLayout gl = new GridLayout(0, 2);
    gl.setHgap(10);
    gl.setVgap(20);

    JPanel stuffPanel = new JPanel(gl);
    stuffPanel.add(serverLabel);
    stuffPanel.add(server);
    stuffPanel.add(portLabel);
    stuffPanel.add(port);
    stuffPanel.add(rootContextLabel);
    stuffPanel.add(rootContext);    

    c.weightx = 1;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    // weighty 1 here against .0001 on the rows above gives nearly all spare height to this row.
    c.weighty = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(10, 30, 10, 20);
    mainPanel.add(stuffPanel, c);    

    setFields();
  }
  
  /*Set all the fields*/
  private void setFields() {
    // Used as is if the local host lookup throws.
    String localhost = "localhost";
    try {
      localhost = InetAddress.getLocalHost().getCanonicalHostName();
    } catch (Exception ex) {
      //Whatever, just use localhost
    }
    server.setText(localhost);
    port.setText(default_port);
    rootContext.setText(default_root_context);
    // The root context stays at the default; getRootContext() also falls back to it when the text
    // is empty.
    rootContext.setEditable(false);
  }

  /**
   * Returns false without a message for an out-of-range port, empty host or empty root context,
   * e.g. '70000' is above 65535 and '0' is below 1. An unparsable port, such as a digit string too
   * long for an int, beeps and shows the exception instead.
   */
  public boolean doValidate() {
    try {
      // An empty port is replaced in the field itself, so the parse below reads '80'.
      if (getPort().length() <= 0) {
        port.setText(default_port);
      }
      int portNum = Integer.parseInt(getPort());
      if (portNum > port.getMax() || portNum < port.getMin()) return false;
      if (getHost().length() <= 0) return false;
      if (getRootContext().length() <= 0) return false;
      return true;
    } catch (Exception e) {
      Toolkit.getDefaultToolkit().beep();
      Utils.postExceptionDialog(this, e);
      return false;
    }
  }

  public boolean doOK(Properties sprops) {
    sprops.setProperty("rsm.mid.url", "http://" +
                       getHost() + ":" +
                       getPort() + "/" +
                       getRootContext() + "/" +
                       "rstool");
    return true;
  }

  /**
   * Only beeps on an empty, unparsable or out-of-range port; the text is left as typed.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == port) {
      int wtf;
      try {
        wtf = Integer.valueOf(port.getText()).intValue();
      } catch (NumberFormatException nfe) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
      if (wtf > port.getMax() || wtf < port.getMin()) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
    }
  }

  public void focusGained(FocusEvent evt) {
    Object source = evt.getSource();
    if (source == server) {
      server.selectAll();
    } else if (source == port) {
      port.selectAll();
    } else if (source == rootContext) {
      rootContext.selectAll();
    }
  }

  public String getHost() {
    return server.getText();
  }

  public String getPort() {
    return port.getText();
  }
  
  public String getRootContext() {
    if (rootContext.getText().length() <= 0) return default_root_context;
    else return rootContext.getText();
  }  

  public void focusLost(FocusEvent evt) {
    evt.getSource();
  }

  public void itemStateChanged(ItemEvent evt) {
    evt.getItemSelectable();
  }

  /**
   * Text field whose document rejects non-digit input; its min and max are bounds for callers to
   * check, not enforced while typing.
   */
  public class IntTextField
      extends JTextField
      implements DocumentListener {
    private static final long serialVersionUID = 1L;
    private int m_max = Integer.MAX_VALUE;
    private int m_min = Integer.MIN_VALUE;
    private String m_initialValue = "";

    /**
     * Starts unbounded; initWindow() narrows the range afterwards.
     */
    public IntTextField() {
      super();
      setMax(Integer.MAX_VALUE);
      setMin(Integer.MIN_VALUE);
      setInitialValue("");
    }

    public void setMax(int val) {
      m_max = val;
    }

    public void setMin(int val) {
      m_min = val;
    }

    public int getMax() {
      return m_max;
    }

    public int getMin() {
      return m_min;
    }

    public void setInitialValue(String val) {
      m_initialValue = val;
    }

    public String getInitialValue() {
      return m_initialValue;
    }

    /**
     * JTextField calls this to build its document, so every text change, setText included, passes
     * through IntDocument.
     */
    protected Document createDefaultModel() {
      Document doc = new IntDocument();
      doc.addDocumentListener(this);
      return doc;
    }

    private class IntDocument
        extends PlainDocument {
      private static final long serialVersionUID = 1L;

      public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException {
        // only allow digits
        for (int i = 0; i < text.length(); i++) {
          if (Character.isDigit(text.charAt(i)) == false) {
            Toolkit.getDefaultToolkit().beep(); // beep on invalid entry.
            return;
          }
        }
        super.insertString(offset, text, attrs);
      }
    }

    public void changedUpdate(DocumentEvent evt) { }

    public void insertUpdate(DocumentEvent evt) { }

    public void removeUpdate(DocumentEvent evt) { }
  }
}
