/*
 * Builds the right-click menu of a CodeEditor from an XML menu description and carries out its
 * commands. The constructor loads the menu, moves its items into the editor's own popup menu, and
 * registers this object both as the command listener and as a listener on that popup. Cut, copy,
 * paste, undo, redo, select all, find and go to line act on the editor pane directly, while print
 * and page setup are passed on to the SASCodeEditor. Before the menu shows, item states are set
 * from what the editor can do at that moment.
 */
package com.ralnoro.rsm.client.swing.sas;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.util.Vector;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The right click popup menu for the CodeEditor instance
 */
public class CodePopup extends MouseAdapter
                       implements XMLCommandListener,
                                  PopupMenuListener 
{
    XMLPopupMenu popup;
    CodeEditor pane = null;
    SASCodeEditor m_editor = null;
    
    public CodePopup(CodeEditor pane, SASCodeEditor editor)	
    {	
        this.pane = pane;
        m_editor = editor;
        
        pane.addMouseListener(this);
        pane.getEditorPane().addMouseListener(this);
        
        try 
        {    
	        popup = MuteXMLPopupMenu.create(   
	        		"com/ralnoro/rsm/client/swing/res/CodeEditorPopup.xml",
	        		"com/ralnoro/rsm/client/swing/res/", 
	        		"com/ralnoro/rsm/client/swing/res/", 0);  
	        
            // The print preview item defined in the XML is hidden in this menu.
            popup.setItemsVisible( "printpreview", false );
            popup.addCommandListener(this);    
        }    
        catch (Exception e){e.printStackTrace();}
        
	    // Clears whatever the editor's popup already held, so only the loaded items appear.
	    pane.getPopupMenu().removeAll();

        // move the items of the loaded menu into the editor's own popup menu
        Vector v = new Vector();
        // The items are first copied into a Vector and the loaded menu is emptied, because a Swing
        // component can have only one parent; adding each item to the editor's menu while walking
        // the loaded menu by index would otherwise pull items out from under the loop.
        int count = popup.getComponentCount();
        for ( int i = 0; i < count; i++ )
        {
            Object o = popup.getComponent( i );
            v.add( o );
        }
        popup.removeAll();
        for ( int i = 0; i < v.size(); i++ )
        {
	        Component c = (Component)v.get( i );
            pane.getPopupMenu().add( c );
        }
        
        // This object now handles the menu's will-become-visible event, and the editor pane stops
        // receiving it, so item states are set here instead.
        pane.getPopupMenu().addPopupMenuListener( this );
        pane.getPopupMenu().removePopupMenuListener( pane.getEditorPane() );
    }
    
    public void processCommand(XMLCommandEvent e) 
    {
    	
    	// Save As is checked on its own, before the else-if chain; a failure is shown as an
    	// exception dialog over the SASCodeEditor.
    	if ( e.getCommand().equals("_save_as_" ) )
        {
            try
            {
                pane.getEditorPane().dlgSaveAs( m_editor );
            }
            catch(Exception ex)
            {
                ClientUtils.postExceptionDialog( m_editor, ex );
            }
        }
        if ( e.getCommand().equals( "_cut_" ) )
        {
            pane.getEditorPane().cut();
        }
        else  if(e.getCommand().equals("_print_"))
        {
        	m_editor.processCommand( e );
        }
        else if(e.getCommand().equals("_page_setup_"))
        {
        	m_editor.processCommand( e );        	
        }else if ( e.getCommand().equals("_copy_" ) )
        {
            pane.getEditorPane().copy();
        }
        else if ( e.getCommand().equals("_paste_" ) )
        {
            pane.getEditorPane().paste();
        }
        else if ( e.getCommand().equals("_undo_" ) )
        {
            pane.getEditorPane().getCodeEditorDocument().getUndoManager().doUndo();
        }
        else if ( e.getCommand().equals("_redo_" ) )
        {
            pane.getEditorPane().getCodeEditorDocument().getUndoManager().doRedo();
        }
        else if ( e.getCommand().equals("_select_all_" ) )
        {
            pane.getEditorPane().selectAll();
        }
        else if ( e.getCommand().equals("_find_" ) )
        {
            pane.getEditorPane().dlgFind();
        }
        else if ( e.getCommand().equals("_goto_" ) )
        {
            pane.getEditorPane().dlgGoToLine();
        }else if(e.getCommand().equals("_preview_"))
        {
        }
        
    }
    
    public void popupMenuCanceled( PopupMenuEvent e ){}    
    public void popupMenuWillBecomeInvisible( PopupMenuEvent e ){}    
    /**
     * Runs each time the menu is about to appear, so the cut, paste, undo, redo and copy items
     * follow what canCut, canPaste, canUndo, canRedo and canCopy report at that moment.
     */
    public void popupMenuWillBecomeVisible( PopupMenuEvent e )
    {
        popup.setItemsState( "cut", pane.canCut() );
        popup.setItemsState( "paste", pane.canPaste() );
        popup.setItemsState( "undo", pane.canUndo() );
        popup.setItemsState( "redo", pane.canRedo() );
        popup.setItemsState( "copy", pane.canCopy() );
    }
}
