package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.util.setinit.LeasableProduct;
import com.ralnoro.util.setinit.ProductLease;
import com.ralnoro.util.setinit.ProductSetinitException;
import com.ralnoro.util.setinit.Setinit;
import com.ralnoro.util.setinit.SetinitVerifierInterface;
import com.ralnoro.visuals.common.ClientFileChooser;
import com.ralnoro.visuals.common.FileTypeFilter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import java.util.Base64;

/**
 * DBLicensePanel allows the user to view the contents of the current
 * database license, to clear it and to set the license from a new file.
 **/
public class DBLicensePanel extends TabberPanel implements ActionListener
	{
	private static final long serialVersionUID = 1L;

	private JPanel mainPanel = null;
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	private JLabel header = null;
	private JTextArea textArea = new JTextArea();
	private JScrollPane sp = new JScrollPane(textArea);
	private JLabel desc = null;
	private RSMServer m_server=null;

	private JButton addButton = null;
	private JButton clearButton = null;
	private File licenseFile = null;

	/**
	 * Once set, this flag stays true for the life of the panel. Clear only changes the display;
	 * the server license is removed in doOK.
	 */
	private boolean clearIt = false;

	public DBLicensePanel(RSMServer server)
		{m_server = server;
		try
			{initWindow();
			}
		catch (Exception e)
			{e.printStackTrace();
			}
		}
	/**
	 *  Create the widgets of the panel and show the current database license
	 */
	private void initWindow()
		throws Exception
		{mainPanel = this;
		mainPanel.setPreferredSize(new Dimension(430, 425));
		header = new JLabel(bundle.getString("License.Title.txt"));
		desc = new JLabel(bundle.getString("License.Description.txt"));
		addButton = new JButton(bundle.getString("License.Apply.txt"));
		clearButton = new JButton(bundle.getString("License.Clear.txt"));

		textArea.setText(bundle.getString("License.None.txt"));
		textArea.setEditable(false);
		layoutWidgets();
		// get the current db license downloaded from the server
		try
			{RSMStream rs = m_server.getObjectManager().getDBLicense();
			// A null stream from the server means no license is stored.
			if(rs==null)
				{//no license is present
				textArea.setText(bundle.getString("License.None.txt"));
				}
			else
				{// populate the text area with the current license
				RSMStreamAdapter adapter = new RSMStreamAdapter(rs);
				String dat = RSMUtils.getStreamString(adapter);

				// Decode the Base 64 encoded file
				Base64.Decoder decoder = Base64.getMimeDecoder();

				// The server stores the license Base64-encoded. The decoded bytes are turned into
				// text with the platform default charset, which matches the encoding used in doOK.
				String clearText = new String(decoder.decode(dat));
				String msg = ClientUtils.formatMessage("License.Found.fmt.txt", clearText);

				textArea.setText(msg);
				textArea.setCaretPosition(0);
				}
			}
		catch (Exception e)
			{e.printStackTrace();
			// On failure the panel is still shown, with the "none" text set earlier.
			ClientUtils.postExceptionDialog(this, e);
			}
		}
	/**
	 *  Layout the sub-widgets of the panel
	 */
	protected void layoutWidgets()
		{GridBagConstraints c = new GridBagConstraints();
		int row = 0;
		c.weightx = 1;
		// Start the widget layout
		row = 0;
		// Rows: header, separator, description, then the two buttons side by side, then the text
		// area. The text area's weighty of 20 gives it most of the extra height.
		mainPanel.setLayout(new GridBagLayout());

		c.weightx = 10;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(20, 30, 10, 20);
		mainPanel.add(header, c);
		row++;
		c.weightx = 10;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 30, 10, 20);
		mainPanel.add(new JSeparator(), c);
		row++;
		c.weightx = 10;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 30, 10, 20);
		mainPanel.add(desc, c);
		row++;
		c.weightx = 10;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;

		c.insets = new Insets(10, 30, 10, 5);
		addButton.addActionListener(this);
		mainPanel.add(addButton, c);
		c.weightx = 10;
		c.weighty = 1;
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(10, 5, 10, 20);
		clearButton.addActionListener(this);
		mainPanel.add(clearButton, c);
		row++;
		c.weightx = 10;
		c.weighty = 20;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;

		c.insets = new Insets(10, 30, 10, 20);
		mainPanel.add(sp, c);
		}
	/**
	 * Handle action events such as button presses
	 */
	public void actionPerformed(ActionEvent e)
		{try
			{if(e.getSource() == addButton)
				{ClientFileChooser chooser = new ClientFileChooser(this);
				// Offers .sid and .txt filters alongside "all files".
				chooser.setAcceptAllFileFilterUsed(true);
				FileTypeFilter sidfilter = new FileTypeFilter("sid");
				FileTypeFilter txtfilter = new FileTypeFilter("txt");
				chooser.addChoosableFileFilter(sidfilter);
				chooser.addChoosableFileFilter(txtfilter);

				int btn = chooser.showOpenDialog(this);
				if(btn == JFileChooser.APPROVE_OPTION)
					{boolean valid = isValidLicense(chooser.getSelectedFile());
					Object[] options = new Object[2];
					options[0] = new String(bundle.getString("Yes.txt"));
					options[1] = new String(bundle.getString("No.txt"));

					if(!valid)
						{
						// The default choice is No. Answering Yes accepts a license that failed
						// validation.
						int n = JOptionPane.showOptionDialog(this,
								bundle.getString("CannotValidateLicense.txt"),
								ClientUtils.warningString(), JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

						if(n == JOptionPane.YES_OPTION)
							{valid = true;
							}
						}

					if(valid)
						{// ask if user wants to replace
						int n = JOptionPane.showOptionDialog(this,
								bundle.getString("ReplaceDBLicense.txt"),
								ClientUtils.warningString(), JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

						// The file is only remembered here; the server is not changed until doOK.
						// The raw file text, read as UTF-8, is shown in place of the current
						// license.
						if(n == JOptionPane.YES_OPTION)
							{// replace old license
							{licenseFile = chooser.getSelectedFile();

							// fill in display panel with new text
							FileInputStream is = new FileInputStream(licenseFile);
							String dat = RSMUtils.getStreamString(is, "UTF-8");
							String msg = ClientUtils.formatMessage("License.Found.fmt.txt", dat);
							textArea.setText(msg);
							textArea.setCaretPosition(0);
							}
							}
						}
					}
				}
			else if(e.getSource() == clearButton)
				{clearIt = true;
				// Clear also drops any file chosen earlier, so doOK will only remove the license.
				textArea.setText(bundle.getString("License.None.txt"));
				licenseFile = null;
				}
			}
		catch (Exception ex)
			{ClientUtils.postExceptionDialog(this, ex);
			}
		}
	/**
	 * Validate the license file and present warnings if the license is about to expire.  Return
	 * true if the license is in date and the verification process was completed without
	 * problems.
	 */
	private boolean isValidLicense(File licenseFile)
		{try
			{SetinitVerifierInterface verifier = Setinit.getSetinitValidator(licenseFile.toURL());
			LeasableProduct[] products = null;
			ProductLease[] leases = null;

			//At this point, make sure the key they have enabled actually runs this product
			//Create a LeasableProduct with the appropriate product number. This is required
			//before you can check if the key enables a particular product, or check the
			//product's expiration date with this key.
			String error;
			try
				{products = new LeasableProduct[]
					{new LeasableProduct("PRODNUM540")};
					// One lease is requested for the single product in products, which is the
					// entry the loop below pairs with each lease.
					leases = verifier.leaseProducts(products, 0L);
				}
			catch (ProductSetinitException pse)
				{error = bundle.getString("NoLicense.txt");
				throw new Exception(error);
				}

			//Check to make sure that the LeasableProduct is licensed belongs to the
			//valid products given in the setinit generated from the key.
			if(!verifier.isProductLicensed(products[0]))
				{error = bundle.getString("ExpiredLicense.txt");
				throw new Exception(error);
				}

			Locale loc = Locale.getDefault();
			int warningPeriod = verifier.getWarningPeriod();
			for(int i = 0; i < leases.length; i++)
				{long daysTilExpiration = leases[i].getLeaseExpirationDuration();
				// A warning is shown when fewer days remain than the warning period. For example,
				// a period of 45 with 30 days left triggers it.
				if(warningPeriod > daysTilExpiration)
					{// show warning to user that the license is soon expiring
					Date expire = verifier.getProductExpirationDate(products[i]);
					DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, loc);
					String warn =
						ClientUtils.formatMessage(
							"LicenseWarning.fmt.txt",
							formatter.format(expire),
							String.valueOf(daysTilExpiration));

					// put each sentence of the message on its own line
					warn = warn.replaceAll("\\. ", "\\.\n");

					// After the split above, "Expires soon. Renew now." is shown as two lines.
					JOptionPane.showMessageDialog(this, warn, ClientUtils.warningString(), JOptionPane.ERROR_MESSAGE);
					}
				}
			}

		catch (Exception pse)
			{ClientUtils.postExceptionDialog(this, pse);
			return false;
			}

		return true;
		}
	/**
	 * Apply the license changes to the server. Return true if this completed without errors
	 */
	public boolean doOK()
		{try
			{if(clearIt)
				{m_server.getObjectManager().setDBLicense(null);
				}

			// When Clear was pressed and a file was then chosen, the license is cleared first and
			// the new one uploaded after. The file is read as UTF-8 and Base64-encoded from the
			// default-charset bytes before upload.
			if(licenseFile != null)
				{// there is a new license
				// read the selected license file
				FileInputStream is = new FileInputStream(licenseFile);
				String clearText = RSMUtils.getStreamString(is, "UTF-8");

				// Base 64 encode the file
				Base64.Encoder encode = Base64.getEncoder();

				String dat = encode.encodeToString(clearText.getBytes());

				RSMStreamImpl upStream = new RSMStreamImpl(new ByteArrayInputStream(dat.getBytes()));
				m_server.getObjectManager().setDBLicense(upStream);
				}
			}
		catch (Exception e)
			{ClientUtils.postExceptionDialog(this, e);
			e.printStackTrace();
			// The exception dialog has already been shown, so the caller only needs the false
			// result.
			return false;
			}

		return true;
		}
	}
