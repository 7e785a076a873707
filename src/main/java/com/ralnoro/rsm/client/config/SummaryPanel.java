/*
 * Wizard page that shows a configuration check list as HTML assembled from locale-specific
 * fragment files in the application home's doc/diy directory. It offers buttons to print or save
 * that HTML and, on Windows only, a checkbox for registering a service. The constructor creates
 * the widgets and then lays them out. The list stays empty until onNewConfigUpdated builds it: a
 * header from the resource bundle, the "start" and "webapp" fragments with host and WAR
 * placeholders filled in, and the "foundation" fragment when the action is "saspanelinvalid".
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.text.html.HTMLDocument;

/**
 * Config wizard panel showing the configuration check list<br>
 * Notifications: onNewConfigUpdated
 * */
public class SummaryPanel extends WAPropertyTab implements NewConfigInfoChangeListener, ActionListener
		 {
	
	private static final long serialVersionUID = 1L;
	private JPanel m_panel ;

  private JLabel m_header;
  private JLabel m_description;
  private ContentOutputEditorPane summary_text;
  private JScrollPane scrollpane;
  private JCheckBox m_service = null;
  private JButton m_print_button = null;
  private JButton m_save_button = null;
private ResourceBundle bundle  = ClientUtils.getClientResourceBundle();
	
	public SummaryPanel(RSMConfigWizard wiz)
	{		
    super();
		// initialize must run first because layoutWidgets adds the components it creates.
		initialize();
		layoutWidgets();
	}
  
	protected void initialize()
	{
		m_panel = new JPanel();
		
		m_header = new JLabel(bundle.getString("ConfigWizard.Verify.Header.txt"));
    m_description = new JLabel(bundle.getString("ConfigWizard.Verify.txt"));
    summary_text = new ContentOutputEditorPane();
    summary_text.setScaling(0.85);
    summary_text.setEditable(false);
    m_service = new JCheckBox(bundle.getString("ConfigWizard.ServiceRegister.txt"));
    
    m_print_button = new JButton(bundle.getString("ConfigWizard.PrintCheckList.txt"));    
    m_save_button = new JButton(bundle.getString("ConfigWizard.SaveAs.txt"));    

    // One listener serves both buttons; actionPerformed tells them apart by event source.
    m_save_button.addActionListener((ActionListener)this);
    m_print_button.addActionListener((ActionListener)this);

    // Icon loading failures are swallowed, leaving the buttons with text only.
    try 
    { 
      ImageIcon ic;

      ic = new ImageIcon(com.ralnoro.visuals.util.XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Printer.gif"));
      m_print_button.setIcon(ic);
      ic = new ImageIcon(com.ralnoro.visuals.util.XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Save.gif"));
      m_save_button.setIcon(ic);
    }
    catch(Exception e)
    {
    }
        
    scrollpane = new JScrollPane(summary_text);
    summary_text.setEditable(false);
	}
		
	protected void layoutWidgets()
	{
    JPanel buttonPanel;
    GridBagConstraints c = new GridBagConstraints();
    
    buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    
    // Print sits in column 0 and save in column 1 of the same row; the 5-pixel right and left
    // insets leave 10 pixels between them.
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(0,0,5,5);
    
    buttonPanel.add(m_print_button, c);

    c.gridx = 1;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(0,5,5,0);

    buttonPanel.add(m_save_button, c);

    
		// The one constraints object is reused, so every row sets all of its fields again. Rows
		// run header, separator, description, buttons, summary, then the service checkbox on Windows.
		m_panel.setLayout(new GridBagLayout());
    
    int row;
    row = 0;

    // weightx is set only here and never reset, so every later row keeps 1.
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    // The tiny weights keep fixed rows from growing: with header, separator and description at
    // 0.0001, buttons at 1 and summary at 70, the summary gets about 70/71.0003 ≈ 98.6% of any
    // spare height.
    c.weighty = 0.0001;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(20,30,10,20);
    m_panel.add(m_header, c);

    row++;
    
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0.0001;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(10,30,10,20);
    m_panel.add(new JSeparator(), c);

    row++;
    
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0.0001;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(10,30,10,20);
    m_panel.add(m_description, c);

    row++;
    
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(10,30,10,20);

    m_panel.add(buttonPanel,c);
    
    row++;
  
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 70;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(10,30,10,20);
    m_panel.add(scrollpane,c);
    
    // Matches the Windows test in registerService, so the checkbox is shown only where it is read.
    if(System.getProperty("os.name").indexOf("Windows") > -1)
    {
      row++;

      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 0.0001;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(10,30,10,20);
      m_panel.add(m_service, c);
    }
    
    // Fixes the panel at 600 by 450 pixels for layout purposes.
    m_panel.setSize(new Dimension(600,450));
    m_panel.setPreferredSize(new Dimension(600,450));
		
		this.add(m_panel);
	}

  public void onNewConfigUpdated(String action)
  {
    String localhost;
    String html;
    File appHome;
    File deployments;

    
    try
    {    
      // Kept as the host name if the canonical lookup below throws.
      localhost = "localhost";
      appHome = RSMUtils.getAppHome();
      // The WAR path substituted into the webapp fragment is <appHome>/deployment/rsm.war.
      deployments = new File(RSMUtils.joinPath(appHome.getAbsolutePath(), "deployment"));
    
      try
     {
     InetAddress addr = InetAddress.getLocalHost();
     localhost = addr.getCanonicalHostName();
      }catch(Exception e){e.printStackTrace();}

      html = bundle.getString("ConfigWizard.CheckListHeader.txt");
    
      String part, warFile = null;
    
      part = getSummaryPart("start");
      html += part; 
      part = getSummaryPart("webapp");
      warFile = RSMUtils.joinPath(deployments.getAbsolutePath(), "rsm.war");
      // double the backslashes so replaceAll keeps them in the replacement
      warFile = warFile.replaceAll("\\\\", "\\\\\\\\");
      // The braces are escaped because they are regex metacharacters in replaceAll's pattern.
      part = part.replaceAll("\\{0\\}", localhost);
      part = part.replaceAll("\\{1\\}", warFile);
      html += part;
    
      if("saspanelinvalid".equals(action))
      {
        html += getSummaryPart("foundation");
      }  
    
      // The content type must be set before setText so the text is parsed as HTML, which makes the
      // HTMLDocument cast below hold.
      summary_text.setContentType("text/html");
      summary_text.setText(html);
      summary_text.setCaretPosition(0);
      HTMLDocument doc = (HTMLDocument)summary_text.getDocument();
      // Relative links and images in the fragments then resolve against the application home.
      doc.setBase(appHome.toURL());
    }
    catch(Exception e)
    {
      // Any failure, such as a null application home, leaves the previously shown text in place.
      e.printStackTrace();
    }
  }
  
  public void onBack()
	{
	}
	
	public boolean validateData()
	{
		// Nothing on this page needs validation, so the wizard can always proceed.
		return true;
	}
  
  public String getHelpTopic()
  {
    // For example "com.ralnoro.rsm.client.config.SummaryPanel".
    return this.getClass().getName();
  }
	
	public boolean registerService()
	{
		String os = System.getProperty("os.name");
		if(os.indexOf("Windows") > -1)
		{
		  return m_service.isSelected();
		}
    // Off Windows the checkbox is never laid out, so registration is never requested.
    return false;
	}

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == m_print_button) 
    {
      summary_text.printDlg();
    }
    else if (e.getSource() == m_save_button) 
    {
      summary_text.doSaveAs("html");
    }
  }

  public String getSummaryPart(
    String part)
  {
    // Returned as the empty string when no matching file exists or reading fails.
    String html;
    
    html = "";
    
    try
    {
      File appHome = RSMUtils.getAppHome();
      File diyDir = new File(ClientUtils.joinPath(appHome.getAbsolutePath(), "doc", "diy"));
	    Locale l;
	    String  f;
      File    partFile;
      FileInputStream inStream;
    
      l = Locale.getDefault();
    
      // try language_country, then language, then the default file
      f = part + "_" + l.getLanguage() + "_" + l.getCountry() + ".html";
      // For part "webapp" in locale fr_CA, the lookup tries webapp_fr_CA.html, then
      // webapp_fr.html, then webapp.html; a locale with no country gives a first name like
      // "webapp_fr_.html".
      partFile = new File(ClientUtils.joinPath(diyDir.getAbsolutePath(), f));
    
      if(!partFile.exists())
      {
        f = part + "_" + l.getLanguage() + ".html";
        partFile = new File(ClientUtils.joinPath(diyDir.getAbsolutePath(), f));

        if(!partFile.exists())
        {
          f = part + ".html";
          partFile =  new File(ClientUtils.joinPath(diyDir.getAbsolutePath(), f));
        }
      }
  
      if(partFile.exists())
      {
        inStream = new FileInputStream(partFile);
        // Fragment files are decoded as UTF-8.
        html = RSMUtils.getStreamString(inStream, "UTF-8");
        // Removes every literal "<html><ol>" sequence before the fragment is appended to the
        // others; the pattern contains no regex metacharacters.
        html = html.replaceAll("<html><ol>", "");
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return(html);
 
  }
  
}
