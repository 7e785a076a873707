package com.ralnoro.rsm.client;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import com.ralnoro.rsm.rmi.RSMConstants;

/**
 * Implements a textfield widget that allows for two types of data entry
 *
 */
public class NumericTextField extends JTextField
{
  private static final long serialVersionUID = 1L;


  // entry type: 3 = integer, 2 = decimal
  int m_type = RSMConstants.INTEGER_TYPE;
  /**
   * Negatives are allowed unless the two-argument constructor turns them off.
   */
  boolean allowNegatives = true;
  private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

  /**
   * Constructor
   */
  public NumericTextField()
  {
    this("", RSMConstants.INTEGER_TYPE);
  }

  /**
   * Constructor
   * @param type 2 for decimal or 3 for integer entry
   */
  public NumericTextField(int type)
  {
    this("", type);
  }
  /**
   * Constructor
   * @param type 2 for decimal or 3 for integer entry
   * @param allowNegatives negative values allowed = true
   */
  public NumericTextField(int type, boolean allowNegatives)
  {
    this("", type);
    this.allowNegatives = allowNegatives;
  }

  /**
   * Constructor
   * @param text default text to add to text field
   * @param type 2 for decimal or 3 for integer entry
   */
  public NumericTextField(String text, int type)
  {
    super(text);
    m_type = type;
  }

  /**
   * Sets the entry type, 2 for decimal or 3 for integer entry
   * @param type
   */
  public void setType(int type)
  {
    m_type = type;
  }


  /**
   * Swing routine to process keystrokes
   * @param e keystroke event
   */
  protected void processKeyEvent(KeyEvent e)
  {
    // Only KEY_TYPED events are filtered; key pressed and released events pass through, so cursor
    // movement still works.
    if (e.getID()==KeyEvent.KEY_TYPED)
    {
      // Ctrl combinations pass through. Backspace, Tab, Enter, Escape and Delete have char values
      // equal to their VK codes (8, 9, 10, 27, 127), so isFunctionKey can compare the typed char.
      if ((e.getModifiers()& InputEvent.CTRL_MASK) !=0 || isFunctionKey(e.getKeyChar()))
        super.processKeyEvent(e);
      else processKeyTypedEvent(e);
    }
    else super.processKeyEvent(e);
  }
  /**
   * Passes the event straight to the text field's default handling
   * @param e Keystroke event
   */
  protected void superProcessKeyEvent(KeyEvent e)
  {
    super.processKeyEvent(e);
  }

  /**
   * Remove non-numeric from input stream and filter for number type
   * @param e Keystroke event
   */
  protected void processKeyTypedEvent(KeyEvent e)
  {
    // Each keystroke is checked on its own; any type other than 2 or 3 lets every character
    // through.
    if (m_type == RSMConstants.INTEGER_TYPE)
    {
      char typedChar = e.getKeyChar();

      if (typedChar != '-')
      {
        try
        {
          // Parsing one character accepts any single Unicode decimal digit; '+' alone fails.
          Integer.parseInt(typedChar+"");
        }
        catch (NumberFormatException exception)
        {
          JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("BadCharValue.fmt.txt", ""+typedChar));
          // A rejected character is consumed: it never reaches the superclass after the message.
          return;
        }
      }
      else if (!allowNegatives)
      {
        JOptionPane.showMessageDialog(this, bundle.getString("NoNegativeValues.txt"));
        return;
      }
    }
    else if (m_type == RSMConstants.DECIMAL_TYPE)
    {
      char typedChar = e.getKeyChar();
      // Decimal mode also accepts ',' as a separator.
      if (typedChar != '.' && typedChar != '-' && typedChar != ',')
      {
        try
        {
          Integer.parseInt(typedChar+"");
        }
        catch (NumberFormatException exception)
        {
          JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("BadCharValueDec.fmt.txt", ""+typedChar));
          return;
        }
      }
      else if (typedChar == '-' && !allowNegatives)
      {
        JOptionPane.showMessageDialog(this, bundle.getString("NoNegativeValues.txt"));
        return;
      }
    }

    super.processKeyEvent(e);
  }


  /**
   * Function keys that the typed key definitions work on
   * @param c Key typed (digits mainly)
   * @return boolean
   */
  public boolean isFunctionKey(int c)
  {
      switch (c)
      {
        case KeyEvent.VK_BACK_SPACE:
        case KeyEvent.VK_TAB:
        case KeyEvent.VK_ENTER:
        case KeyEvent.VK_ESCAPE:
        case KeyEvent.VK_DELETE:
          return true;
      }
      return false;
  }


  /**
   * is the character passed an integer (0-9)
   * @param c (integer to check)
   * @return boolean
   */
  public boolean isDigit(int c)
  {
      // Only ASCII '0' to '9' pass here.
      if(c >= '0' && c <= '9')  // Any digits...
        return true;

      return false;
  }

}
