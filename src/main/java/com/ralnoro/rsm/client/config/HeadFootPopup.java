/*
 * Adds a right-click menu to a header/footer text area that edits its markup. It can wrap text in
 * b, i, u or font tags, insert p and br tags, entity strings, @date/@time/@pagenum/@pagecount
 * tokens, and meta variables chosen in a server-backed dialog. The menu is built from an XML
 * resource in the constructor and sends each choice to processCommand, which maps the command
 * string to one insertion helper. The helpers splice text in at the caret or selection and move
 * the caret past it. The one exception is an empty tag pair inserted at a space, which leaves the
 * caret in front of the tags.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * Some little text popup menu text manipulation commands.
 *
 */
public class HeadFootPopup extends MouseAdapter implements XMLCommandListener
{
	/**
	 * Built from the XML resource in the constructor and shown by both mouse handlers.
	 */
	XMLPopupMenu popup;

	JTextArea textArea = null;
	RSMServer rsmServer = null;
	/**
	 * Only the value 8 makes initVarData and populateListOfVariableLevels fill anything; any other
	 * level leaves pogVariableLevels null and fields empty.
	 */
	int objectLevel = -1;
    Vector fields = null;
    int[] pogVariableLevels = null;

	public HeadFootPopup(JTextArea textArea, RSMServer server, int objectLevel)
	{
		this.textArea = textArea;
		this.rsmServer = server;
		this.objectLevel = objectLevel;
		// Registering here means constructing this object is enough to attach the menu to the text
		// area.
		textArea.addMouseListener(this);

		try {
			popup = MuteXMLPopupMenu.create(
				"com/ralnoro/rsm/client/swing/res/HeadFootTextPopup.xml",
				"com/ralnoro/rsm/client/swing/res/",
				"com/ralnoro/rsm/client/swing/res/", 0);
			popup.addCommandListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unmatched commands are ignored. The font command opens with a default face, size and colour
	 * but closes with a plain font end tag.
	 */
	public void processCommand(XMLCommandEvent e)
	{
	    if(e.getCommand().equals("_bold_")) {
			handleTag("b");
	    } else if(e.getCommand().equals("_italic_")) {
			handleTag("i");
	    } else if(e.getCommand().equals("_underline_")) {
			handleTag("u");
	    } else if(e.getCommand().equals("_font_")) {
			handleTag("font face=\"Arial\" size=\"10\" color=\"#000000\"", "font");
	    } else if(e.getCommand().equals("_paragraph_")) {
			insertTag("p");
	    } else if(e.getCommand().equals("_break_")) {
		    insertTag("br");
	    } else if(e.getCommand().equals("_space_")) {
		    insertSpecial("&nbsp;");
	    } else if(e.getCommand().equals("_less_than_")) {
		    insertSpecial("&lt;");
	    } else if(e.getCommand().equals("_greater_than_")) {
		    insertSpecial("&gt;");
	    } else if(e.getCommand().equals("_ampersand_")) {
		    insertSpecial("&amp;");
	    } else if(e.getCommand().equals("_variable_")) {
		    insertVariable();
	    } else if(e.getCommand().equals("_date_")) {
		    insertSpecial("@date");
	    } else if(e.getCommand().equals("_time_")) {
		    insertSpecial("@time");
	    } else if(e.getCommand().equals("_pagenum_")) {
		    insertSpecial("@pagenum");
	    } else if(e.getCommand().equals("_pagecount_")) {
		    insertSpecial("@pagecount");
		}
	}

    /**
     * Each selected property's meta variable gets a space on each side. For example, variables A
     * and B give " A  B ", with two spaces between them, inserted at the caret with the caret
     * placed after it. Failures are shown in an exception dialog.
     */
    private void insertVariable()
    {
        try {
            initVarData();
            // The level list is null here unless objectLevel is 8; both it and objectLevel go to
            // the selector.
            VariableSelectorDialog fmsDlg = new VariableSelectorDialog(ClientUtils.getParentDialog(textArea), rsmServer, pogVariableLevels, objectLevel, true);
            boolean ok = fmsDlg.post();
            if(ok) {
                // Insert the meta variables of the selected properties at the caret...
                Vector typeMappingsSelected = fmsDlg.getSelectedFieldMappings();

                String selectedVars = "";
                for(int i = 0; i < typeMappingsSelected.size(); i++) {
                    RSMObjectProperty pp = (RSMObjectProperty)typeMappingsSelected.get(i);
                    selectedVars += " " + pp.getMetaVariable() + " ";
                }
                
                String content = textArea.getText();
                int cursorPos = textArea.getCaretPosition();
                String newContent = content.substring(0, cursorPos) + selectedVars;
                int newCursor = newContent.length();
                newContent = newContent + content.substring(cursorPos, content.length());
                textArea.setText(newContent);
                textArea.setCaretPosition(newCursor);
                
            }
        } catch(Exception ee) {
            ClientUtils.postExceptionDialog(this, ee);
        }
    }

    /**
     * Rebuilds fields on each call. For level 8 it gathers every property of each enabled mapping
     * in the level list. A level whose lookup throws is skipped with a printed trace, and so is a
     * property that fails the cast, so one bad entry does not abort the rest.
     */
    private void initVarData() throws Exception
    {
        populateListOfVariableLevels();
        fields = new Vector();

        RSMTypeMap map = rsmServer.getObjectManager().getTypeMap();
        if(objectLevel == 8) {
            for(int i = 0; i < pogVariableLevels.length; i++) {
                try {
                    RSMTypeMapping mapping = map.getTypeMapping(pogVariableLevels[i]);
                    ArrayList properties = mapping.getProperties();
                    if(mapping.isEnabled()) {
                        for(int j = 0; j < properties.size(); j++) {
                            try {
                                RSMObjectProperty p = (RSMObjectProperty)properties.get(j);
                                fields.add(p);
                            } catch(Exception e) {e.printStackTrace();}
                        }
                    }
                } catch(Exception e) {e.printStackTrace();} // may not be a mapping for a type id
            }
        }
    }

    /**
     * Built only once, on the first call with level 8: 8 and 24 first, then 1 through 7. Later
     * calls keep the existing array.
     */
    private void populateListOfVariableLevels()
    {
        if(objectLevel == 8 && pogVariableLevels == null) {
            pogVariableLevels = new int[9];
            pogVariableLevels[0] = 8;
            pogVariableLevels[1] = 24;
            pogVariableLevels[2] = 1;
            pogVariableLevels[3] = 2;
            pogVariableLevels[4] = 3;
            pogVariableLevels[5] = 4;
            pogVariableLevels[6] = 5;
            pogVariableLevels[7] = 6;
            pogVariableLevels[8] = 7;
        }
    }

    /**
     * Inserts the text at the caret and moves the caret past it. For example, "ab" with the caret
     * at 1 and "&lt;" gives "a&lt;b" with the caret at 5.
     */
    private void insertSpecial(String special)
	{
		String content = textArea.getText();
		int cursorPos = textArea.getCaretPosition();
		String newContent = content.substring(0, cursorPos) + special;
		int newCursor = newContent.length();
		newContent = newContent + content.substring(cursorPos, content.length());
		textArea.setText(newContent);
		textArea.setCaretPosition(newCursor);
	}

	/**
	 * Inserts only an opening tag and a newline, with the caret placed after the newline. For
	 * example, "ab" with the caret at 1 and tag br gives "a<br>\nb" with the caret at 6.
	 */
	private void insertTag(String tag)
	{
		String content = textArea.getText();
	    int cursorPos = textArea.getCaretPosition();
		String newContent = content.substring(0, cursorPos) + "<" + tag + ">\n";
		int newCursor = newContent.length();
		newContent = newContent + content.substring(cursorPos, content.length());
		textArea.setText(newContent);
		textArea.setCaretPosition(newCursor);
	}

	private void handleTag(String tag)
	{
		handleTag(tag, tag);
	}

	/**
	 * Handles three cases: a non-empty selection is wrapped; a word touching the caret is wrapped;
	 * otherwise an empty tag pair is inserted. For example, "hello" with "ell" selected (1 to 4)
	 * and tag b gives "h<b>ell</b>o" with the caret at 11.
	 */
	private void handleTag(String beginTag, String endTag)
	{
	    String selectedText = textArea.getSelectedText();
	    int selStart = textArea.getSelectionStart();
	    int selEnd = textArea.getSelectionEnd();
	    // Positions are read before any setText, because replacing the text moves the caret and
	    // clears the selection.
	    int caret = textArea.getCaretPosition();

	    // An empty selection falls through to the caret cases, the same as having no selection.
	    if(selectedText != null && selectedText.length() > 0) {
	        String allText = textArea.getText();
	        String newText = allText.substring(0, selStart) + "<" + beginTag + ">" + selectedText + "</" + endTag + ">";
	        int newCaret = newText.length();
	        textArea.setText(newText + allText.substring(selEnd, allText.length()));
	        textArea.setCaretPosition(newCaret);
	    } else {
	        String allText = textArea.getText();

	        // If the caret is at the end of the text, just append the tags...
		    if(allText.length() == caret) {
			    String newText = allText + "<" + beginTag + ">" + "</" + endTag + ">";
			    textArea.setText(newText);
			    textArea.setCaretPosition(newText.length());
	        } else if(allText.charAt(caret) != ' ') {
		        // Find the bounds of the thing to tag...from previous space to next space...
		        int startOfString = caret;
		        // The index check comes after charAt, but the loop still stops at index 0. Landing
		        // on a space is undone below, so the space stays outside the tag.
		        // For example, "ab cd" with the caret at 4 gives start 3 and end 5, producing "ab
		        // <b>cd</b>" with the caret at 12.
		        while(allText.charAt(startOfString) != ' ' && startOfString >= 1) {
					// startOfString is set to the point where we are going to insert "<"...
					// as in something like <b>something</b>
					startOfString--;
				}
				if(allText.charAt(startOfString) == ' ') {
					startOfString++;
				}

			    int endOfString = caret;
				// Only a plain space ends the word, so tabs and newlines next to the caret end up
				// inside the tagged span.
				while(endOfString < allText.length() && allText.charAt(endOfString) != ' ') {
					endOfString++;
				}

				String newString = allText.substring(0, startOfString) + "<" + beginTag + ">" + allText.substring(startOfString, endOfString) + "</" + endTag + ">";
				int newCaretPos = newString.length();
				textArea.setText(newString + allText.substring(endOfString, allText.length()));
				textArea.setCaretPosition(newCaretPos);
		    } else {
		        // There was a space at the caret position.
			    textArea.insert("<" + beginTag + ">" + "</" + endTag + ">", caret);
			    // Restoring the old caret puts it in front of the new tags. For example, "ab cd"
			    // with the caret at 2 (on the space) gives "ab<b></b> cd" with the caret still at
			    // 2.
			    textArea.setCaretPosition(caret);
		    }
	    }
	}

	/**
	 * isPopupTrigger is true on press on some platforms and on release on others, which is why
	 * both mousePressed and mouseReleased call this.
	 */
	private void maybeShowPopup(MouseEvent e)
	{
		if (e.isPopupTrigger())
			popup.show(e.getComponent(),e.getX(), e.getY());
	}

	public void mousePressed(MouseEvent e)
	{
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
    	if (e.getClickCount() == 2)
        {
		}
		maybeShowPopup(e);
	}
}
