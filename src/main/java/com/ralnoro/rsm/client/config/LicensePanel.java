/*
 * Provides the license-file tab of the configuration dialog. On construction it builds a header, a
 * path field and a browse button, lays them out in a grid, and pre-fills the field when a license
 * file already sits in the configuration directory. validateData builds a verifier from the chosen
 * file, leases one product and checks licensing and expiry. Each failed check goes through
 * postWarning, which asks the user whether to continue and returns that answer. Only a file that
 * passes every check is copied into the configuration directory under the fixed name the
 * constructor looks for.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.util.setinit.LeasableProduct;
import com.ralnoro.util.setinit.ProductLease;
import com.ralnoro.util.setinit.ProductNotLicensedException;
import com.ralnoro.util.setinit.ProductSetinitException;
import com.ralnoro.util.setinit.Setinit;
import com.ralnoro.util.setinit.SetinitVerifierInterface;
import com.ralnoro.visuals.common.BrowseButton;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class LicensePanel
      extends WAPropertyTab
      implements
        ActionListener
{
   private static final long serialVersionUID = 1L;

   /**
    * Supplies every label and warning text used here, including the Yes/No captions in
    * postWarning.
    */
   private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();


   private JLabel m_header;
   private JSeparator m_separator;

   private String m_defdir;
   private JLabel m_flabel;
   private BrowseButton m_browse2;
   private JTextField m_sidfile;

   private JPanel m_panel;

   private static String m_pfile;
   private static String m_pfilePath;
   private static Preferences userRoot;

  

   /**
    * initialize must run first, because layoutWidgets adds the components it creates.
    */
   public LicensePanel()
   {
      initialize();
      layoutWidgets();
   }

   /**
    * Creates the widgets and fills in the path of an existing license file.
    */
   protected void initialize()
   {
      String mtxt = null;
      String txt = null;
      int mkey = 0;
      m_header = new JLabel(m_bundle.getString("TopLine.txt")); //$NON-NLS-1$
      m_separator = new JSeparator();

      mtxt = m_bundle.getString("File.txt"); //$NON-NLS-1$
      txt = Util.getLabelWithoutMnemonic(mtxt);
      mkey = Util.getDisplayedMnemonic(mtxt);

      m_flabel = new JLabel(m_bundle.getString("FileInfo.txt")); //$NON-NLS-1$
      
      m_sidfile = new JTextField();


      // The bundle text carries a mnemonic marker; Util splits it into the visible caption and the
      // key set on the button below.
      mtxt = m_bundle.getString("Browse2.txt");
      txt = Util.getLabelWithoutMnemonic(mtxt);
      mkey = Util.getDisplayedMnemonic(mtxt);

      m_defdir = System.getProperty("user.home");
      m_browse2 = new BrowseButton(txt, m_defdir, JFileChooser.FILES_ONLY,
          m_sidfile);
      m_browse2.setMnemonic(mkey);
      m_panel = new JPanel();


      // Builds the same configuration-directory path that validateData compares against and copies
      // to, so both must use the same file name.
      File configDir = RSMUtils.getConfigDir();
      String sid = RSMUtils.joinPath(configDir.getAbsolutePath(), "rsm.sid");
      // if there is a prev. existing sid file
      File sss = new File(sid);
      // if yes, put the path as initial in the path field
      if (sss.exists())
      {
        // An absolute path is stored so that validateData's case-insensitive comparison matches it
        // and skips copying the file onto itself.
        m_sidfile.setText(sss.getAbsolutePath());
      }
      else {
        // if no, leave it blank.
        m_sidfile.setText("");
      }


   }

   /**
    * Lays out the widgets on the panel.
    */
   protected void layoutWidgets()
   {
      // Grid plan: header and separator span three columns in rows 0 and 1, the info label is in
      // row 2, and the path field and browse button share row 3.
      GridBagConstraints c = new GridBagConstraints();

      m_panel.setLayout(new GridBagLayout());

      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 3;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 0.0001;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(20, 30, 10, 20);
      m_panel.add(m_header, c);

      c.gridx = 0;
      c.gridy = 1;
      c.gridwidth = 3;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 0.0001;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(10, 30, 10, 20);
      m_panel.add(m_separator, c);

      c.gridx = 1;
      c.gridy = 2;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 0.0001;
      c.weightx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(10, 30, 10, 20);
      m_panel.add(m_flabel, c);

      c.gridx = 1;
      c.gridy = 3;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      // A weight of 100 against the button's 1 gives the text field nearly all the extra
      // horizontal space.
      c.weightx = 100;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(10, 30, 10, 20);
      m_panel.add(m_sidfile, c);

      c.gridx = 2;
      c.gridy = 3;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.EAST;
      c.weighty = 1;
      c.weightx = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(5, 20, 5, 0);
      m_panel.add(m_browse2, c);

      m_panel.setSize(new Dimension(600, 450));
      m_panel.setPreferredSize(new Dimension(600, 450));
      add(m_panel);

   }

/**
 * Checks the selected license file for validity and copies it into the
 * configuration directory.<br>
 * Side effect = warning dialog if the license is invalid or about to expire.
 *
 * @return true if the data is valid or the user chose to continue.  False otherwise.
 */
@Override
public boolean validateData()
{
   // The path is taken exactly as typed or browsed; no existence check is made before the verifier
   // reads it.
   File sid = new File(m_sidfile.getText());
   File sss = sid;
   
   
   try
   {
		 SetinitVerifierInterface verifier;
		 try {
			 // An unconvertible path ends validation early with the no-license-file warning.
			 verifier = Setinit.getSetinitValidator(sss.toURL());
		 }
		 catch (MalformedURLException ex) {
	    return postWarning(m_bundle.getString("NoLicenseFile.txt"));
		 }

     // One product is leased, so products and leases are indexed in parallel in the loop below.
     com.ralnoro.util.setinit.LeasableProduct products[] = { new LeasableProduct("PRODNUM540")};
   ProductLease[] leases = verifier.leaseProducts(products, 0);

   
   
   // A product that is present but not licensed gets the expired-license warning.
   if (!verifier.isProductLicensed(products[0]))
   {
		return postWarning(m_bundle.getString("ExpiredLicense.txt"));
    }

		java.util.Locale loc = java.util.Locale.getDefault();
		try
		{		

		    // Example: with a warning period of 30 and a lease having 10 days left, 30 > 10, so a
		    // message is built from the expiry date (medium style, default locale) and the day
		    // count "10".
		    int warningPeriod = verifier.getWarningPeriod();
		    for (int i = 0; i < leases.length; i++)
		    {
		    	long daysTilExpiration = leases[i].getLeaseExpirationDuration();
		    	if (warningPeriod > daysTilExpiration)
		    	{
		    		Date expire = verifier.getProductExpirationDate(products[i]);
		    		java.text.DateFormat formatter = 
		    			java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, loc);
		    		String warn = ClientUtils.formatMessage("LicenseWarning.fmt.txt",
		    				formatter.format(expire),String.valueOf(daysTilExpiration) );
		    		//Add a newline in here as it is too long for one line
		    		warn=warn.replaceAll("\\. ","\\.\n");
		    		// Returns at the first near-expiry lease, so the copy below is skipped even
		    		// when the user chooses to continue.
		    		return postWarning(warn);
		    	}
		    }
		} catch (ProductSetinitException pse)
		{
			// A ProductSetinitException raised during the expiry check is reported as an invalid
			// license.
			return postWarning(m_bundle.getString("LicenseInvalid.txt"));
		}

		File configDir = RSMUtils.getConfigDir();
        String copysid = RSMUtils.joinPath(configDir.getAbsolutePath(), "rsm.sid");
	    // The case-insensitive comparison avoids copying when the user selected the
	    // configuration-directory file itself.
	    if (!sid.getAbsolutePath().equalsIgnoreCase(copysid))
	    {
	        FileInputStream inStream = new FileInputStream(sid);
	        FileOutputStream outStream = new FileOutputStream(copysid);
	      RSMUtils.copyStream(inStream, outStream);
	    }

	}

	catch (ProductNotLicensedException pnl)
   {
	 // Raised by leasing when the product is not covered by the file.
	 return postWarning(m_bundle.getString("NoLicense.txt"));
   }
   catch (Exception e) 
   {
	 // Any other failure, including I/O errors during the copy, is shown as an invalid license.
	 return postWarning(m_bundle.getString("LicenseInvalid.txt"));
   }
		 
		 
    // Reached only when every check passed and the file is in the configuration directory.
    return true;
}

/**
 * Shows a Yes/No dialog that wraps the message in the continue prompt, with No as the default.
 * Custom options make the dialog return the chosen index, and index 0 (Yes) equals YES_OPTION.
 * Choosing No returns 1 and closing the window returns -1, so both give false.
 */
private boolean postWarning(String message)
{
	Object[] options = new Object[2];
	options[0] = new String(m_bundle.getString("Yes.txt"));
	options[1] = new String(m_bundle.getString("No.txt"));

	int n = JOptionPane.showOptionDialog(this,
			ClientUtils.formatMessage("LicenseContinueMessage.fmt.txt", message),
			ClientUtils.warningString(),
			JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
			null, options, options[1]);

	return n == JOptionPane.YES_OPTION;
}

   @Override
   public String getHelpTopic()
   {
      // The fully qualified class name serves as the help topic key.
      return this.getClass().getName();
   }

   public void actionPerformed(ActionEvent e)
   {
      
   }



}
