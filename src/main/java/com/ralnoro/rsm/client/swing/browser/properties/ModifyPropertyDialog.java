/*
 * Shows a modal dialog for editing one ObjectProperty and writes the accepted value back into it.
 * initComponents reads the property's unit type once and builds one of two editors: a calendar for
 * dates, or a locale-formatted text field with a unit combo added for linear, square and cubic
 * values. post() blocks until the dialog closes and returns okPressed. actionPerformed sets
 * okPressed true only after the entry has parsed for its type and been stored with setValue or
 * setDvalue. Invalid input shows an error and keeps the dialog open; Cancel, Escape and the window
 * close button dispose it with okPressed false.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.swing.visuals.CalendarPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModifyPropertyDialog extends JDialog implements ActionListener
{

	private static final long serialVersionUID = 1L;
	private JLabel nameLabel  = null;
	private JLabel nameValueLabel  = null;
	private JLabel valueLabel  = null;
	private JTextField valueEntry = null;
	private JComboBox unitCombo = null;
	private CalendarPanel calPanel = null;

	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;

	/**
	 * Set true only on an OK whose entry was stored, right before the dialog is disposed. Every
	 * other way of closing leaves it false, so post() reports whether a new value was written.
	 */
	boolean okPressed = false;

	JDialog parent = null;
	
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	private RSMServer m_server = null;
	
	public static java.util.prefs.Preferences m_prefs  = java.util.prefs.Preferences.userNodeForPackage(ModifyPropertyDialog.class);
	
	Vector m_types = new Vector();
	ObjectProperty m_objectProperty = null;
	
	/**
	 * Snapshot of the property taken in initComponents. On OK, originalUnit is compared with the
	 * chosen unit to decide whether the entered number goes through DimensionTab.convert.
	 */
	int originalUnit = -1;
	String originalValue = "";
	double originalDvalue = -1.0;

	/**
	 * initComponents runs before pack so the packed size covers every field, and the Escape
	 * handler is attached once all components exist. The centering puts the dialog's middle on the
	 * parent's middle: a parent at (100, 100) sized 800x600 with a 300x200 dialog gives x = 100 +
	 * 400 - 150 = 350 and y = 100 + 300 - 100 = 300.
	 */
	public ModifyPropertyDialog(java.awt.Dialog parent, RSMServer server, ObjectProperty objectProperty ) throws Exception {
		super(parent,true);
		this.m_server = server;
		this.m_objectProperty = objectProperty;
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		addKeyListeners(this, new cKeyHandler());
		pack();
		// center us.
		Point start = parent.getLocation();
		Dimension screen_size = parent.getSize();
		Dimension size = getSize();
		setLocation(start.x + ((screen_size.width/2) - (size.width/2)), start.y + ((screen_size.height/2) - (size.height/2)));
	}
	/**
	 * Same setup as the Dialog-owned constructor but with a frame owner; here modality is set
	 * after construction instead of through the super call.
	 */
	public ModifyPropertyDialog(javax.swing.JFrame parent, RSMServer server, ObjectProperty objectProperty) throws Exception {
		super(parent);
		setModal(true);
		this.m_server = server;
		this.m_objectProperty = objectProperty;
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		addKeyListeners(this, new cKeyHandler());
		pack();
		// center us.
		Point start = parent.getLocation();
		Dimension screen_size = parent.getSize();
		Dimension size = getSize();
		setLocation(start.x + ((screen_size.width/2) - (size.width/2)), start.y + ((screen_size.height/2) - (size.height/2)));
	}

	private void initComponents()
	{

		originalUnit = m_objectProperty.getUnit();
		int originalUnitType = m_objectProperty.getUnitType();
		originalValue = m_objectProperty.getValue();
		originalDvalue = m_objectProperty.getDvalue();
		GridBagConstraints gbc = new GridBagConstraints();

		setTitle(m_bundle.getString("ModifyProperty.txt"));
		// Closing through the window frame disposes the dialog without touching okPressed, so
		// post() returns false.
		addWindowListener(new java.awt.event.WindowAdapter() 
		{
			public void windowClosing(java.awt.event.WindowEvent evt) 
			{
				dispose();
			}
		});

		nameLabel = new JLabel(m_bundle.getString("NameColon.txt"));
		nameValueLabel = new JLabel(m_objectProperty.getLabel());
			
		// date is handled a little differently.
		if (originalUnitType == RSMConstants.DATE_TYPE)
		{
			// Date properties get only the calendar, so valueLabel and valueEntry stay null. The
			// layout then skips the value row, and actionPerformed starts from an empty string.
			calPanel = new CalendarPanel();
			try 
			{
				// make sure we use 24 hour clock.
				calPanel.set24HourTime(true);
			} 
			catch( Exception eatit)
			{
			}
			// set up our arrow key images
			try
			{
				ImageIcon ic;
				ic = new ImageIcon(com.ralnoro.visuals.util.XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ArrowRight.gif")); // $NON-NLS$
				calPanel.setNextMonthButtonIcon(ic); // $NON-NLS$
				ic = new ImageIcon(com.ralnoro.visuals.util.XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ArrowLeft.gif")); // $NON-NLS$
				calPanel.setPrevMonthButtonIcon(ic); 
			}
			catch( Exception e )
			{
				// Missing arrow images only print a trace; the dialog still opens.
				e.printStackTrace();
			}
		}
		else
		{
			// Stays empty if the stored value fails to parse below, so the field opens blank
			// instead of construction failing.
			String value = "";		
			try
			{ 
				switch( originalUnitType )
				{
					case RSMConstants.DECIMAL_TYPE:
					{
						String oldValue = m_objectProperty.getValue();
						// The stored text is parsed in Java's own number syntax and shown in the
						// default locale's: 1234.5 appears as 1,234.5 in a US locale. The default
						// NumberFormat instance keeps at most three fraction digits, so 0.12345
						// appears as 0.123.
						double dVal = Double.parseDouble(oldValue);
						NumberFormat df = DecimalFormat.getInstance(java.util.Locale.getDefault());
						oldValue = df.format(dVal);
						value = oldValue.toString();
						break;
					}
					case RSMConstants.INTEGER_TYPE:
					{
						String oldValue = m_objectProperty.getValue();
						// Same conversion for whole numbers: 12345 appears as 12,345 in a US
						// locale.
						int iVal = Integer.parseInt(oldValue);
						NumberFormat nf = NumberFormat.getInstance(java.util.Locale.getDefault());
						oldValue = nf.format(iVal);
						value = oldValue.toString();
						break;
					}
					default:
					{
						value = m_objectProperty.getValue();
						break;
					}
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}

			valueLabel = new JLabel(m_bundle.getString("ValueColon.txt"));
			valueEntry = new JTextField(value);
			valueEntry.selectAll();
			
			if ( (originalUnitType == RSMConstants.LINEAR) ||
			     (originalUnitType == RSMConstants.SQUARE) ||
			     (originalUnitType == RSMConstants.CUBIC) )
			{
				Vector units = new Vector();
				units.add(m_bundle.getString("Meters.txt"));
				units.add(m_bundle.getString("Centimeters.txt"));
				units.add(m_bundle.getString("Inches.txt"));
				units.add(m_bundle.getString("Feet.txt"));
				unitCombo = new JComboBox(units);
				// Maps the stored unit to a combo index: 0 meters, 1 centimeters, 2 inches, 3
				// feet. actionPerformed reverses this mapping, so the two switches must change
				// together. A unit that matches no case leaves the combo on its first entry,
				// meters.
				switch(originalUnit)
				{
					case RSMConstants.METERS :
					{
						unitCombo.setSelectedIndex(0);
						break;
					}
					case RSMConstants.INCHES :
					{
						unitCombo.setSelectedIndex(2);
						break;
					}
					case RSMConstants.CENTIMETERS :
					{
						unitCombo.setSelectedIndex(1);
						break;
					}
					case RSMConstants.FEET :
					{
						unitCombo.setSelectedIndex(3);
						break;
					}
				}				
			}
		}
			
		okButton = new JButton(com.ralnoro.rsm.client.ClientUtils.okString());
		cancelButton = new JButton(com.ralnoro.rsm.client.ClientUtils.cancelString());

		buttonPanel = new JPanel();
		
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		// give both buttons the width of the wider one
		if (ok_dim.getWidth() > cancel_dim.getWidth())
		{
			cancelButton.setPreferredSize(ok_dim);
		}
		else 
		{
			okButton.setPreferredSize(cancel_dim);
		}		

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		

		getContentPane().setLayout(new GridBagLayout());
	  	
		// Row counter that advances only for rows actually added, so neither the date layout nor
		// the text layout has empty rows. The grid has three columns: label, value and unit.
		int y = 0;
		// first set the nameLabel
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight=1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(nameLabel, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		gbc.gridheight=1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(nameValueLabel, gbc);
		// our next row.
		y++;
		
		if (valueLabel != null)
		{
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridwidth = 1;
			gbc.gridheight=1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 0;
			gbc.gridy = y;
			getContentPane().add(valueLabel, gbc);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = 1;
			gbc.gridheight=1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 1;
			gbc.gridy = y;
			// A weightx of 100 gives the text field nearly all the extra width. It is set back to
			// 1 for the unit combo, and that weight stays in gbc for any rows added afterwards.
			gbc.weightx=100.0;
			getContentPane().add(valueEntry, gbc);
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridwidth = 2;
			gbc.gridheight=1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 2;
			gbc.gridy = y;
			gbc.weightx=1.0;
			if (unitCombo != null) getContentPane().add(unitCombo, gbc);
			y++;
		}
		
		if (calPanel != null)
		{
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridwidth = 3;
			gbc.gridheight=1;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridx = 0;
			gbc.gridy = y;
			getContentPane().add(calPanel, gbc);
			y++;
		}
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.gridheight=1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(buttonPanel, gbc);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
	}

	/**
	 * Blocks inside setVisible because the dialog is modal. It returns only after actionPerformed,
	 * Escape or the window close has hidden or disposed the dialog.
	 */
	public boolean post()
	{
		setVisible(true);
		return okPressed;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton) 
		{
			String val = "";
			if (valueEntry != null)
			{
				val = valueEntry.getText();
			}
			switch( m_objectProperty.getUnitType() )
			{
				case RSMConstants.STRING_TYPE:
				case RSMConstants.BIG_STRING_TYPE:
				{
					m_objectProperty.setValue(val);
					okPressed = true;
					break;
				}
				case RSMConstants.DECIMAL_TYPE:
				{
					// An empty entry is stored as an empty string only when getOpp() reports the
					// property nullable. Otherwise the empty text goes to the parse and fails.
					if ((m_objectProperty.getOpp() != null) && (m_objectProperty.getOpp().getNullable()) && (val.equalsIgnoreCase("")))
					{
						m_objectProperty.setValue("");
						okPressed = true;
					}
					else
					{
						try 
						{
							// strip spaces before parsing.
							val = val.replaceAll(" ", "");
							NumberFormat nf = NumberFormat.getInstance(java.util.Locale.getDefault());
							java.text.ParsePosition pp = new java.text.ParsePosition(0);
							// The ParsePosition shows how far the parser got: in a US locale,
							// 12.5abc stops at index 4 of 7 and is rejected. Empty text leaves n
							// null at index 0 of 0, so n.toString() throws and the catch shows the
							// same error. Accepted values are stored in plain form, so 1.234,5
							// typed in a German locale is stored as 1234.5.
							Number n = nf.parse(val, pp);
							int idx = pp.getIndex();
							int len = val.length();
							if (idx < len)
							{
								// we did not use all the number, so fail.
								javax.swing.JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("NotValidDecimal.fmt.txt",val), com.ralnoro.visuals.common.Utils.errorString(),
									javax.swing.JOptionPane.ERROR_MESSAGE);
								okPressed = false;
							}
							else
							{
								String nString = n.toString();
								Double.parseDouble(nString);
								m_objectProperty.setValue(nString);
								okPressed = true;
							}
						}
						catch( Exception ee )
						{
							javax.swing.JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("NotValidDecimal.fmt.txt",val),com.ralnoro.visuals.common.Utils.errorString(),
									javax.swing.JOptionPane.ERROR_MESSAGE);
							okPressed = false;
						}
					}
					break;
				}
				case RSMConstants.INTEGER_TYPE:
				{
					if ((m_objectProperty.getOpp() != null) && (m_objectProperty.getOpp().getNullable()) && (val.equalsIgnoreCase("")))
					{
						m_objectProperty.setValue("");
						okPressed = true;
					}
					else
					{
						try
						{
							// if a string begins with 1 space, the Integer.parseInt below fails.
							// so strip them here.
							val = val.replaceAll(" ", "");
							NumberFormat nf = NumberFormat.getInstance(java.util.Locale.getDefault());
							// The whole text must parse in the locale's form, and the result must
							// be a whole number within int range. The locale-parsed
							// number is what gets stored.
							java.text.ParsePosition pp = new java.text.ParsePosition(0);
							Number n = nf.parse(val, pp);
							if (pp.getIndex() < val.length()) throw new java.text.ParseException(val, pp.getIndex());
							// Rejects values the locale parse accepted but an int cannot hold. For
							// example, 1.5 parses to a Double whose text fails here, and
							// 3000000000 parses to a Long outside the int range.
							Integer.parseInt(n.toString());
							m_objectProperty.setValue(n.toString());
							okPressed = true;
						}
						catch( Exception ee )
						{
							javax.swing.JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("NotValidInteger.fmt.txt",val), com.ralnoro.visuals.common.Utils.errorString(),
									javax.swing.JOptionPane.ERROR_MESSAGE);
							okPressed = false;
						}
					}
					break;
				}
				case RSMConstants.DATE_TYPE:
				{
					try
					{
						// Only the year, month and day of the calendar selection are kept. c2
						// starts at the current moment, takes those fields and zeroes the time, so
						// the stored text is the JDBC timestamp form of that day's midnight,
						// ending in 00:00:00.0.
						Calendar c = Calendar.getInstance();
						c.setTime(getCalendarDate());
						Calendar c2 = Calendar.getInstance();
						c2.set(Calendar.MONTH, c.get(Calendar.MONTH));
						c2.set(Calendar.DATE, c.get(Calendar.DATE));
						c2.set(Calendar.YEAR, c.get(Calendar.YEAR));
						c2.set(Calendar.HOUR_OF_DAY, 0);
						c2.set(Calendar.MINUTE, 0);
						c2.set(Calendar.MILLISECOND, 0);
						c2.set(Calendar.SECOND, 0);
						java.sql.Timestamp tStamp = new java.sql.Timestamp(new java.util.Date(c2.getTimeInMillis()).getTime());
						val = tStamp.toString();
						m_objectProperty.setValue(val);
						okPressed = true;
					}
					catch( Exception ee )
					{
						javax.swing.JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("NotValidDate.fmt.txt",val),com.ralnoro.visuals.common.Utils.errorString(),
									javax.swing.JOptionPane.ERROR_MESSAGE);
						okPressed = false;
					}
					break;
				}
				case RSMConstants.LINEAR:
				case RSMConstants.SQUARE:
				case RSMConstants.CUBIC:
				{
					int selidx = unitCombo.getSelectedIndex();
					int newUnit = -1;
					switch(selidx)
					{
						case 0 :
						{
							newUnit = RSMConstants.METERS;
							break;
						}
						case 1 :
						{
							newUnit = RSMConstants.CENTIMETERS;
							break;
						}
						case 2 :
						{
							newUnit = RSMConstants.INCHES;
							break;
						}
						case 3 :
						{
							newUnit = RSMConstants.FEET;
							break;
						}
					}				
					try
					{
						// strip spaces before parsing.
						val = val.replaceAll(" ", "");
						java.util.Locale l = java.util.Locale.getDefault();
						NumberFormat nf = DecimalFormat.getInstance(l);
						// Unlike the decimal path, this parse throws only when nothing at the
						// start of the text is numeric. Trailing text is ignored, so 2.5m is
						// accepted as 2.5.
						Number n = nf.parse(val);
						double dval = Double.parseDouble(n.toString());
						// When the selected unit differs from the stored one, the number, both
						// units and the unit type go to DimensionTab.convert, and its result is
						// stored. The property's own unit is not changed here.
						if (originalUnit != newUnit)
						{
							double newVal = DimensionTab.convert(dval, newUnit, originalUnit, m_objectProperty.getUnitType());
							m_objectProperty.setDvalue(newVal);
							okPressed = true;
						}
						else
						{
							m_objectProperty.setDvalue(dval);
							okPressed = true;
						}
					}
					catch( Exception ee )
					{
						javax.swing.JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("NotValidDecimal.fmt.txt",val),com.ralnoro.visuals.common.Utils.errorString(),
									javax.swing.JOptionPane.ERROR_MESSAGE);
						okPressed = false;
					}
				}
			}
			// Only a stored value closes the dialog; after a failed parse the dialog stays open
			// for correction.
			if (okPressed)
			{
				this.setVisible(false);
				dispose();
			}
		}
		else if (e.getSource() == cancelButton) 
		{
			okPressed = false;
			this.setVisible(false);
			dispose();
		}
	}
	/**
	 * Called only in date mode, where calPanel exists. With no day selected it falls back to the
	 * current date and time, so a missing selection does not cause an error on OK.
	 */
	protected java.util.Date getCalendarDate()
	{
		java.util.Date d = null;
		if (calPanel.getSelectedDate() == null)
		{
			d = new java.util.Date();
		}
		else {
			d = calPanel.getSelectedDate().getTime();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);

		return new java.util.Date(c.getTimeInMillis());
	}

	/**
	 * Escape disposes the dialog without touching okPressed, so post() returns false, the same as
	 * Cancel.
	 */
	protected class cKeyHandler extends KeyAdapter
	{
		public void keyPressed(KeyEvent e)
		{
			int eKeyCode = e.getKeyCode();

			switch (eKeyCode)
			{
			case KeyEvent.VK_ESCAPE:
				dispose();
				break;
			}
		}
	};

	/**
	 * Walks the component tree depth first and adds the handler to every component, because key
	 * events go to whichever component has focus. Components added after this call do not get the
	 * handler.
	 */
	protected void addKeyListeners(Container container,
			cKeyHandler keyHandler)
	{
		Component[] aComps = container.getComponents();

		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++)
		{
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container)
			{
				addKeyListeners((Container) aComps[iComp], keyHandler);
			}
		}
	}
}
