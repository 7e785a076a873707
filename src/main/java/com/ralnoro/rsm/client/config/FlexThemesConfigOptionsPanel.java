/*
 * Builds a settings panel where the user enters the host name, port and root context of a
 * FlexThemes service. The fields are prefilled with the local host's canonical name, default_port
 * and a fixed root context. The port field is an IntTextField whose document accepts only digits.
 * Its value is range-checked when Enter is pressed in it and again in doValidate, which the
 * wrapping tab calls. The getters return the raw field text, and gaining focus selects a field's
 * whole text.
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

/**
 * This wizard panel is used to display and enter the host name, port number
 * and root context for SAS FlexThemes services.
 */
public class FlexThemesConfigOptionsPanel extends TabberPanel implements ActionListener, FocusListener, ItemListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Public and not final. It is both the initial port text and the value an empty port is reset
	 * to in doValidate.
	 */
	public static String default_port = "80";

	// main panel for the wizard panel
	private FlexThemesConfigOptionsPanel mainPanel = this;
	private JLabel  topLine = null;
	private JLabel  serverLabel = null;
	private JTextField  server = null;
	private IntTextField port = null;
	private JLabel  portLabel = null;
	private JLabel  rootContextLabel = null;
	private JTextField  rootContext = null;
	private JLabel  descLabel = null;
	private ClientDialog m_parent;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	public FlexThemesConfigOptionsPanel(Properties props) throws Exception
	{
		m_parent = new ClientDialog();
		initWindow();
	}

	/**
	 * Creates the GUI for this panel.
	 */
	private void initWindow() throws Exception
	{
		// labels
		topLine = new JLabel (m_bundle.getString("FlexThemesConfigOptions.txt"));
		descLabel = new JLabel (m_bundle.getString("FlexThemesConfigInstructions.txt"));
		portLabel = new JLabel (m_bundle.getString("Port.txt"));
		serverLabel = new JLabel (m_bundle.getString("HostName.txt"));
		rootContextLabel = new JLabel (m_bundle.getString("RootContext.txt"));
		
    	port = new IntTextField();
    	// Range 1 to 65535. It is checked when Enter is pressed in the port field and in
    	// doValidate; typing is limited to digits by IntDocument.
    	port.setMin(1);
    	port.setMax(0xFFFF);
    	
    	server = new JTextField();
    	rootContext = new JTextField();
		
		// text boxes
		port.addActionListener(this);

		server.addActionListener(this);

		rootContext.addActionListener(this);

		// focus listeners
		server.addFocusListener(this);

		port.addFocusListener(this);

		rootContext.addFocusListener(this);

		// Main panel layout
		GridBagConstraints c = new GridBagConstraints();
		mainPanel.setLayout(new GridBagLayout());

		int row = 0;
        c.insets = new Insets(20, 30, 10, 20);
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		// A weighty of 0.0001 on the header rows against 1.0 on the field grid gives almost all
		// extra vertical space to the field grid.
		c.weighty = 0.0001;
		c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(20, 30, 10, 20);
		mainPanel.add(topLine, c);

		row++;
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0001;
		c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 30, 10, 20);
        JSeparator separator = new JSeparator();
		mainPanel.add(separator, c);

		row++;
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0001;
		c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 30, 10, 20);
		mainPanel.add(descLabel, c);

		row++;
		
        // Zero rows means as many rows as needed. With two columns, each label sits to the left of
        // its field.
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
        
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(stuffPanel, c);
		
		setFields();
	}
	
	private void setFields() {
		String localhost = "localhost";
		try {
			// If the local host name cannot be resolved, the exception is ignored and the literal
			// localhost is kept.
			localhost = InetAddress.getLocalHost().getCanonicalHostName();
		} catch (Exception ex) {
			
		}
		server.setText(localhost);
		port.setText(default_port);
		rootContext.setText("SASFlexThemes");
	}
	/**
	 * Returns true if all data is valid.
	 */
	public boolean doValidate()
	{
		try {
			// An empty port is not an error. It is reset to default_port and then checked like any
			// other value.
			if ( getPort().length() <= 0 ) {
				port.setText(default_port);
			}
			// Checks run in the order port, host, root context. The first failure returns false
			// without any message.
			if ( !isPortInRange(getPort()) ) {
				return false;
			}
			if ( getHost().length() <= 0 ) {
				return false;
			}
			if ( getRootContext().length() <= 0 ) {
				return false;
			}
			
			return true;
		} catch (Exception e1) {
			// Only an unexpected exception beeps and shows a dialog; ordinary invalid input just
			// returns false.
			Toolkit.getDefaultToolkit().beep();
			Utils.postExceptionDialog(this, e1);
			return false;
		}
	}

	/**
	 * Always accepts the panel's settings.
	 */
	public boolean doOK(Properties sprops)
	{
		return true;
	}

	//  Called when the user presses Enter in a text field on this panel.
	//  Beeps if the port is out of range.
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		// Pressing Enter in the host or root context field does nothing here, and neither does an
		// in-range port.
		if (source == port)
		{
			if ( !isPortInRange(port.getText()) ) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}
	}

	/**
	 * Parses the text and compares it with the port field's limits. Empty text, text that is not a
	 * number, or a number too large for an int (e.g. 99999999999) throws NumberFormatException and
	 * yields false. A value such as 70000 fails the 65535 upper bound.
	 */
	private boolean isPortInRange(String text)
	{
		try {
			int value = Integer.parseInt(text);
			return value >= port.getMin() && value <= port.getMax();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// Called whenever a field on this panel gains focus.  It will highlight
	// the text in that field.
	public void focusGained(FocusEvent evt)
	{
		Object source = evt.getSource();
		if (source == server)
		{
			server.selectAll();
		}
		else if (source == port)
		{
			port.selectAll();
		} else if ( source == rootContext ) {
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
		return rootContext.getText();
	}

	/**
	 * Nothing happens when focus leaves a field.
	 */
	public void focusLost(FocusEvent evt)
	{
		Object source = evt.getSource();
	}

	public void itemStateChanged(ItemEvent evt)
	{
		Object source = evt.getItemSelectable();
	}

    public class IntTextField extends JTextField implements DocumentListener
    {
		private static final long serialVersionUID = 1L;

		/**
		 * Unbounded by default. Callers narrow the range with setMin and setMax, as this panel
		 * does for the port.
		 */
		private int m_max = Integer.MAX_VALUE;
    	private int m_min = Integer.MIN_VALUE;
    	private String m_initialValue = "";

    	public IntTextField()
    	{
            super();
            setMax(Integer.MAX_VALUE);
            setMin(Integer.MIN_VALUE);
            setInitialValue("");
    	}

    	public void setMax(int val)
    	{
    		m_max = val;
    	}

    	public void setMin(int val)
    	{
    		m_min = val;
    	}

    	public int getMax()
    	{
    		return m_max;
    	}

    	public int getMin()
    	{
    		return m_min;
    	}

    	public void setInitialValue(String val)
    	{
    		m_initialValue = val;
    	}

    	public String getInitialValue()
    	{
    		return m_initialValue;
    	}

        /**
         * JTextField calls this while constructing, so every IntTextField gets a digit-only
         * document with the field registered as its listener.
         */
        protected Document createDefaultModel()
        {
            Document doc = new IntDocument();
            doc.addDocumentListener(this);
            return doc;
        }

        //  This allows only digits to be typed in.
        private class IntDocument extends PlainDocument
        {
			private static final long serialVersionUID = 1L;

			public void insertString(int offs, String str, AttributeSet a)
                                    throws BadLocationException
            {
            	// One non-digit character rejects the whole insert, so pasting 8a0 inserts
            	// nothing. A minus sign is refused, so a negative value cannot be entered. setText
            	// also passes through this method.
            	for(int i = 0; i < str.length(); i++)
            	{
	            	if(Character.isDigit(str.charAt(i)) == false)
	            	{
	            		Toolkit.getDefaultToolkit().beep();
	                    return;
	            	}
            	}
                super.insertString(offs, str, a);
            }
        }

		/**
		 * These listener methods are empty, so edits trigger no further action.
		 */
		public void changedUpdate(DocumentEvent evt)
		{
		}

		public void insertUpdate(DocumentEvent evt)
		{
		}

		public void removeUpdate(DocumentEvent evt)
		{
		}

    }
}
