/*
 * Caps a text document at maxlen bytes of UTF-8. insertString adds the encoded size of the current
 * text to that of the insertion. It refuses the whole insertion with a message if the sum would go
 * over the limit.
 */
package com.ralnoro.rsm.client;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LengthDocument extends PlainDocument
{
  private int maxlen = 1;
  private JDialog dlg;

  public LengthDocument(JDialog dlg, int maxlen)
  {
    this.maxlen = maxlen;
    this.dlg = dlg;
  }

  public void insertString(int offset, String s, AttributeSet attr) throws BadLocationException
  {
    // need to calculate size based on utf-8 representation!!!
    try
    {
      // Counts bytes rather than chars: with maxlen 10 and 8 ASCII bytes present, 'é' (2 bytes) is
      // accepted and '€' (3 bytes) is refused.
      int len = getText(0, getLength()).getBytes("UTF-8").length + s.getBytes("UTF-8").length;
      if(len <= maxlen)
      {
        super.insertString(offset, s, attr);
      }
      else
      {
        JOptionPane.showMessageDialog(dlg, ClientUtils.formatMessage("CharacterLimit.fmt.txt", maxlen+"", getText(0, getLength()).getBytes("UTF-8").length +""));

      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
}
