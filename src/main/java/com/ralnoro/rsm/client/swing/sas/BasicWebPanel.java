package com.ralnoro.rsm.client.swing.sas;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.awt.CardLayout;
import java.io.File;
import java.io.FileInputStream;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A Basic web panel that is capable of displaying HTML or GIF contents.<br><br>
 * 
 * The following System.properties affect HTML viewing and operation.
 * 	 1 - Set "ShowHtmlText" to true to show content's HTML as text.
 * <br>	 2 - Set "NoHtmlFixup" to true to turn off fixing HTML ( removing or rewriting some tags )
 */
public class BasicWebPanel extends JPanel 
{
	private static final long serialVersionUID = 1L;
	private JEditorPane m_html_pane = null;
	private JScrollPane m_html_sp = null;
    private JLabel m_gif_pane = null;
    private JScrollPane m_gif_sp = null;
    private File m_file = null;
    private String m_ct = null;
    private JPanel m_me = null;
    /**
     * Two cards share one panel: "html" for text content and "gif" for images and every status or
     * error message.
     */
    private CardLayout m_card_layout = new CardLayout();
    /** Counts the contents set, so a loader shows its file only if no newer content came since. */
    private int m_loads = 0;
    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

    public BasicWebPanel()
    {
    	m_html_pane = new JEditorPane();
    	m_html_pane.setEditable( false );
    	m_html_sp = new JScrollPane( m_html_pane );
        m_gif_pane = new JLabel();
        m_gif_sp = new JScrollPane( m_gif_pane );
        m_me = this;
        
        setLayout( m_card_layout );
        add( m_html_sp, "html" );
        add( m_gif_sp, "gif" );
        
  		// Runs with no file set, so a new panel starts on the "No content to display." card.
  		configurePanel();
    }
    
    
    /**
    * Sets the content as an instance of File with a matching content type.
    * @param content The File containing the content... 
    * @param contentType The content type of the content. ( e.g. text/html, image/gif )
    */
    public void setContent( File content, String contentType )
    {
        m_file = content;
        m_ct = contentType;
        configurePanel();
    }
    
    /* Configures the panel depending on what is currently set in m_ct and m_file. */
    private void configurePanel()
    {
        final int load = ++m_loads;
        final File file = m_file;
        final String ct = m_ct;
        if ( m_file == null )
        {
            m_gif_pane.setText( "No content to display." );
            m_card_layout.show( this, "gif" );
            return;
        }
        
        try
        {
	        // Any content type containing "gif" is shown as an image; everything else is read as
	        // text. A null type throws and ends in the no-content message below.
	        if ( m_ct.indexOf( "gif" ) != -1 )
	        {
	        	ImageIcon ic = new ImageIcon( m_file.toURL() );
	        	m_gif_pane.setText("");
	        	m_gif_pane.setIcon( ic );
	        	m_card_layout.show( this, "gif" );
	        }
	        else
	        {
                m_card_layout.show( this, "html" );
                // Plain text first, so the loading message is not parsed as markup.
                m_html_pane.setContentType( "text/plain" );

                m_html_pane.setText( m_bundle.getString("BasicWebPanel.Loading.txt") );
                // The file is read on a separate thread so a large file does not block the caller
                // while it loads; the result is shown on the event thread, unless newer content
                // was set meanwhile.
                Thread t = new Thread()
                {
                	public void run()
                	{
                        try
                        {
                            String text = RSMUtils.getStreamString( new FileInputStream( file ), "UTF-8" );
                            String type;
                            
                            // Boolean.getBoolean reads the system property, so -DShowHtmlText=true
                            // shows the markup as raw text and skips the fixup.
                            if(Boolean.getBoolean("ShowHtmlText"))
                            {
                            	type = "text/plain";
                            }
                            else
                            {
                            	type = ct;
                                text = fixupHtml( text );
                            }
                            final String shownType = type, shownText = text;
                            SwingUtilities.invokeLater( new Runnable()
                            {
                            	public void run()
                            	{
                            		if ( load != m_loads )
                            			return;
                            		m_html_pane.setContentType( shownType );
                            		m_html_pane.setText( shownText );
                            	}
                            });
                        }
                        catch ( Exception e )
                        {
                        	e.printStackTrace();
                        	// A read failure switches to the "gif" card, which also carries error
                        	// text.
                            SwingUtilities.invokeLater( new Runnable()
                            {
                            	public void run()
                            	{
                            		if ( load != m_loads )
                            			return;
                            		m_gif_pane.setText( "Error displaying content." );
                            		m_card_layout.show( m_me, "gif" );
                            	}
                            });
                        }
                	}
                };

                t.start();
	        }
        }
        catch ( Exception e )
        {
        	e.printStackTrace();
        	m_gif_pane.setText( "No content to display." );
        	m_card_layout.show( this, "gif" );
        }
    }
    
    /**
     * Strips tags before the text goes to the JEditorPane. Returns the input unchanged when the
     * NoHtmlFixup system property is true.
     */
    private String fixupHtml( String html )
    {
    	if(Boolean.getBoolean("NoHtmlFixup"))
    		return html;
    	
    	// The patterns are regular expressions, but these tag strings have no special characters,
    	// so they match literally.
    	html = html.replaceAll( "<col>", "" );
    	html = html.replaceAll( "<colgroup>", "" );
    	html = html.replaceAll( "</colgroup>", "" );
    	html = html.replaceAll( "<thead>", "" );
    	html = html.replaceAll( "</thead>", "" );
    	html = html.replaceAll( "<tbody>", "" );
    	html = html.replaceAll( "</tbody>", "" );
    	html = html.replaceAll( "<noscript></noscript>", "" );
    	
    	StringBuffer sbuffer = new StringBuffer( html );
    	int pos = 0;
    	try 
    	{
        	// Each pass removes from the first "<style" through its closing tag (8 is the length
        	// of "</style>") and then searches from the start again. With no closing tag the rest
        	// is left as it is.
        	for( pos = sbuffer.indexOf( "<style" );pos != -1 && pos < sbuffer.length();pos = sbuffer.indexOf( "<style" ) )
    	    {
    	    	int endpos = sbuffer.indexOf( "</style>");
    	    	if ( endpos == -1 )
    	    	{
    	    		break;
    	    	}
    	    	sbuffer.delete(pos, endpos + 8);
    	    }
    		
        	pos = 0;
        	// Matching is case-sensitive, so only all-lower and all-upper tag names are handled;
        	// mixed-case tags pass through unchanged.
        	for( pos = sbuffer.indexOf( "<STYLE" );pos != -1 && pos < sbuffer.length();pos = sbuffer.indexOf( "<STYLE" ) )
    	    {
    	    	int endpos = sbuffer.indexOf( "</STYLE>");
    	    	if ( endpos == -1 )
    	    	{
    	    		break;
    	    	}
    	    	sbuffer.delete(pos, endpos + 8);
    	    }
    		
        	pos = 0;
    		// For self-closing tags the '/' before '>' is cut, so "<area href=x />" becomes
    		// "<area href=x >" and "<br/>" becomes "<br>". The next search starts from pos, after
    		// this tag.
    		for( pos = sbuffer.indexOf( "<area", pos );pos != -1 && pos < sbuffer.length();pos = sbuffer.indexOf( "<area", pos ) )
    	    {
    	    	while(pos < sbuffer.length() )
    	    	{
    		    	char b = sbuffer.charAt(pos);
    		    	
    		    	// advance to the '>' that ends the tag
    		    	if ( b != '>' )
    		    		pos++;
    		    	else
    		    	{
    		    		// see if the tag ends with '/>'
    		    		if ( sbuffer.charAt( pos - 1 ) == '/' )
    		    		{
    		    			// drop the '/' before '>'; pos now points just past the tag
    		    			sbuffer.delete( pos - 1, pos );
    		    		}
    		    		break;
    		    	}
    	    	}
    	    }
    		
        	pos = 0;
    		for( pos = sbuffer.indexOf( "<AREA", pos );pos != -1 && pos < sbuffer.length();pos = sbuffer.indexOf( "<AREA", pos ) )
    	    {
    	    	while(pos < sbuffer.length() )
    	    	{
    		    	char b = sbuffer.charAt(pos);
    		    	
    		    	// advance to the '>' that ends the tag
    		    	if ( b != '>' )
    		    		pos++;
    		    	else
    		    	{
    		    		// see if the tag ends with '/>'
    		    		if ( sbuffer.charAt( pos - 1 ) == '/' )
    		    		{
    		    			// drop the '/' before '>'
    		    			sbuffer.delete( pos - 1, pos );
    		    		}
    		    		break;
    		    	}
    	    	}
    	    }
    		
        	pos = 0;
    		for( pos = sbuffer.indexOf( "<img", pos );pos != -1 && pos < sbuffer.length();pos = sbuffer.indexOf( "<img", pos ) )
    	    {
    	    	while(pos < sbuffer.length() )
    	    	{
    		    	char b = sbuffer.charAt(pos);
    		    	
    		    	// advance to the '>' that ends the tag
    		    	if ( b != '>' )
    		    		pos++;
    		    	else
    		    	{
    		    		// see if the tag ends with '/>'
    		    		if ( sbuffer.charAt( pos - 1 ) == '/' )
    		    		{
    		    			// drop the '/' before '>'
    		    			sbuffer.delete( pos - 1, pos );
    		    		}
    		    		break;
    		    	}
    	    	}
    	    }

    		
        	pos = 0;
    		for( pos = sbuffer.indexOf( "<IMG", pos );pos != -1 && pos < sbuffer.length();pos = sbuffer.indexOf( "<IMG", pos ) )
    	    {
    	    	while(pos < sbuffer.length() )
    	    	{
    		    	char b = sbuffer.charAt(pos);
    		    	
    		    	// advance to the '>' that ends the tag
    		    	if ( b != '>' )
    		    		pos++;
    		    	else
    		    	{
    		    		// see if the tag ends with '/>'
    		    		if ( sbuffer.charAt( pos - 1 ) == '/' )
    		    		{
    		    			// drop the '/' before '>'
    		    			sbuffer.delete( pos - 1, pos );
    		    		}
    		    		break;
    		    	}
    	    	}
    	    }
    		
        	pos = 0;
    		for( pos = sbuffer.indexOf( "<br", pos );pos != -1 && pos < sbuffer.length();pos = sbuffer.indexOf( "<br", pos ) )
    	    {
    	    	while(pos < sbuffer.length() )
    	    	{
    		    	char b = sbuffer.charAt(pos);
    		    	
    		    	// advance to the '>' that ends the tag
    		    	if ( b != '>' )
    		    		pos++;
    		    	else
    		    	{
    		    		// see if the tag ends with '/>'
    		    		if ( sbuffer.charAt( pos - 1 ) == '/' )
    		    		{
    		    			// drop the '/' before '>'
    		    			sbuffer.delete( pos - 1, pos );
    		    		}
    		    		break;
    		    	}
    	    	}
    	    }
    		
        	pos = 0;
    		for( pos = sbuffer.indexOf( "<BR", pos );pos != -1 && pos < sbuffer.length();pos = sbuffer.indexOf( "<BR", pos ) )
    	    {
    	    	while(pos < sbuffer.length() )
    	    	{
    		    	char b = sbuffer.charAt(pos);
    		    	
    		    	// advance to the '>' that ends the tag
    		    	if ( b != '>' )
    		    		pos++;
    		    	else
    		    	{
    		    		// see if the tag ends with '/>'
    		    		if ( sbuffer.charAt( pos - 1 ) == '/' )
    		    		{
    		    			// drop the '/' before '>'
    		    			sbuffer.delete( pos - 1, pos );
    		    		}
    		    		break;
    		    	}
    	    	}
    	    }
    		
        	pos = 0;
        	for( pos = sbuffer.indexOf( "<meta", pos );pos != -1 && pos < sbuffer.length();pos = sbuffer.indexOf( "<meta", pos ) )
    	    {
    	    	int endpos = sbuffer.indexOf( ">", pos );
    	    	if(endpos != -1)
    	    	{
    	    		// Removes the whole meta tag, including its '>'.
    	    		sbuffer.delete(pos, endpos + 1);
    	    	}
    	    	else
    	    		break;
    	    }
    		
        	pos = 0;
        	for( pos = sbuffer.indexOf( "<META", pos );pos != -1 && pos < sbuffer.length();pos = sbuffer.indexOf( "<META", pos ) )
    	    {
    	    	int endpos = sbuffer.indexOf( ">", pos );
    	    	if(endpos != -1)
    	    	{
    	    		sbuffer.delete(pos, endpos + 1);
    	    	}
    	    	else
    	    		break;
    	    }
    		
        	pos = 0;
        	for( pos = sbuffer.indexOf( "<SCRIPT", pos );pos != -1 && pos < sbuffer.length();pos = sbuffer.indexOf( "<SCRIPT", pos ) )
    	    {
    	    	int endpos = sbuffer.indexOf( "</SCRIPT>", pos );
    	    	if(endpos != -1)
    	    	{
    	    		sbuffer.delete(pos, endpos + 9);
    	    	}
    	    	else
    	    		break;
    	    }
    		
        	pos = 0;
        	for( pos = sbuffer.indexOf( "<script", pos );pos != -1 && pos < sbuffer.length();pos = sbuffer.indexOf( "<script", pos ) )
    	    {
    	    	int endpos = sbuffer.indexOf( "</script>", pos );
    	    	if(endpos != -1)
    	    	{
    	    		sbuffer.delete(pos, endpos + 9);
    	    	}
    	    	else
    	    		break;
    	    }
    	}
    	catch ( Exception e )
    	{
    		e.printStackTrace();
    		// On failure the text is returned after the simple tag removals above, without the
    		// span and tag edits.
    		return html;
    	}
    	return sbuffer.toString();
    }
}
