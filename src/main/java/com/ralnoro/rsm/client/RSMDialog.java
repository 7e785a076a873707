package com.ralnoro.rsm.client;

import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.visuals.common.ClientDialog;
import com.ralnoro.workspace.CustomLayoutFocusTraversalPolicy;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class RSMDialog extends ClientDialog implements ActionListener
{
    private static final long    serialVersionUID      = 1L;
  /**
   * The user clicked on the OK button in the dialog.
   */
  public  static final int       OK                  = 1;

  /**
   * The user clicked on the Cancel button in the dialog.
   */
  public  static final int       CANCEL              = 2;

  /**
   * The name for the property when the data changed.
   */
  protected static final String  DATA_CHANGED_PROPERTY = "DataChanged";


   public static final String     EDITABLE_PROPERTY   = "Editable";

     public static final String    DataChangedPromptProperty   = "PromptAboutDataChanged";



  /**
   * Resource strings come from the bundle of WAStandardDialog, not this class. The bundle is
   * static, so all instances share it.
   */
  private static WAdminResource  m_bundle              = new WAdminResource(WAStandardDialog.class);

  protected int                  m_eReturnValue;
  protected boolean              m_bDataChanged;
  protected boolean              m_bEditable           = true;

  protected JPanel               m_pnlButtons;
  protected JButton              m_btnHelp;
  protected JButton              m_btnOk;
  protected JButton              m_btnApply;
  protected JButton              m_btnCancel;

  protected WAPanel              m_pnlMain;
  protected cKeyHandler         m_KeyHandler;
  protected PropertyChangeListener      m_lsnrDataChanged;
  protected PropertyChangeListener    m_lsnrPanelDataChanged;

  protected String               m_sHelpTopic;
  protected String               m_sHelpProduct;
  /**
   * The suffix is appended to the title of a read-only dialog. setEditable finds it again by exact
   * match, so it must not change while a dialog is open.
   */
  protected final String         m_sBrowse             = "   ("
                                                          + m_bundle.getString("Common.Browse.txt") + ")";


  /**
   * Constructor
   *
   * @param dlgOwner The owner dialog.
   */
  public RSMDialog(Dialog dlgOwner)
  {
    this(dlgOwner, "", false, null);
  }

  /**
   * Constructor
   *
   * @param dlgOwner The owner dialog.
   * @param bModal true for a modal dialog, false otherwise.
   */
  public RSMDialog(Dialog dlgOwner, boolean bModal)
  {
    this(dlgOwner, "", bModal, null);
  }

  /**
   * Constructor
   *
   * @param dlgOwner The owner dialog.
   * @param sTitle The title of the dialog.
   */
  public RSMDialog(Dialog dlgOwner, String sTitle)
  {
    this(dlgOwner, sTitle, false, null);
  }

  /**
   * Constructor
   *
   * @param dlgOwner The owner dialog.
   * @param sTitle The title of the dialog.
   * @param bModal true for a modal dialog, false otherwise.
   */
  public RSMDialog(Dialog dlgOwner, String sTitle, boolean bModal)
  {
    this(dlgOwner, sTitle, bModal, null);
  }

  /**
   * Constructor
   *
   * @param dlgOwner The owner dialog.
   * @param sTitle The title of the dialog.
   * @param bModal true for a modal dialog, false otherwise.
   * @param pnlMain The main panel of the dialog.
   */
  public RSMDialog(Dialog dlgOwner, String sTitle, boolean bModal, WAPanel pnlMain)
  {
    super(dlgOwner, sTitle, bModal);
    setResizable(false);
    // The key handler and both listeners must exist before setMainPanel runs, because that method
    // registers them on the panel.
    m_KeyHandler            = createKeyListener();
    m_lsnrDataChanged       = new cDataChangedListener();
    m_lsnrPanelDataChanged  = new cPanelDataChangedListener();

    // The dialog listens to its own DataChanged property, so each change of the flag enables or
    // disables Apply.
    addPropertyChangeListener(DATA_CHANGED_PROPERTY, m_lsnrDataChanged);

    if (pnlMain != null)
      setMainPanel(pnlMain);
    Workspace.debugFocusOnDialog(this);
  }

  /**
   * Constructor
   *
   * @param frmOwner The owner frame.
   */
  public RSMDialog(Frame frmOwner)
  {
    this(frmOwner, "", false, null);
  }

  /**
   * Constructor
   *
   * @param frmOwner The owner frame.
   * @param bModal true for a modal dialog, false otherwise.
   */
  public RSMDialog(Frame frmOwner, boolean bModal)
  {
    this(frmOwner, "", bModal, null);
  }

  /**
   * Constructor
   *
   * @param frmOwner The owner frame.
   * @param sTitle The title of the dialog.
   */
  public RSMDialog(Frame frmOwner, String sTitle)
  {
    this(frmOwner, sTitle, false, null);
  }

  /**
   * Constructor
   *
   * @param frmOwner The owner frame.
   * @param sTitle The title of the dialog.
   * @param bModal true for a modal dialog, false otherwise.
   */
  public RSMDialog(Frame frmOwner, String sTitle, boolean bModal)
  {
    this(frmOwner, sTitle, bModal, null);
  }

  /**
   * Constructor
   *
   * @param frmOwner The owner frame.
   * @param sTitle The title of the dialog.
   * @param bModal true for a modal dialog, false otherwise.
   * @param pnlMain The main panel of the dialog.
   */
  public RSMDialog(Frame frmOwner, String sTitle, boolean bModal, WAPanel pnlMain)
  {
    super(frmOwner, sTitle, bModal);
    setResizable(false);
    // The key handler and both listeners must exist before setMainPanel runs, because that method
    // registers them on the panel.
    m_KeyHandler            = createKeyListener();
    m_lsnrDataChanged       = new cDataChangedListener();
    m_lsnrPanelDataChanged  = new cPanelDataChangedListener();

    // The dialog listens to its own DataChanged property, so each change of the flag enables or
    // disables Apply.
    addPropertyChangeListener(DATA_CHANGED_PROPERTY, m_lsnrDataChanged);

    if (pnlMain != null)
      setMainPanel(pnlMain);
    Workspace.debugFocusOnDialog(this);
  }

  /**
   * Specifies whether or not this dialog will consume user events exclusively.
   * <p>
   * Overridden here so that when the modality of the dialog changes dynamically,
   * the Apply button is added or removed from the dialog as appropriate.
   * @param bModal True if this dialog will be modal.
   */
  public void setModal(boolean bModal)
  {
    super.setModal(bModal);
    // The buttons panel is null until initialize runs, so a modality change before the first show
    // only takes effect when the dialog is shown.
    if (m_pnlButtons != null)
      updateButtonsPanel();
  }

  /**
   * Returns the return value of the dialog.
   */
  public int getReturnValue()
  {
    return m_eReturnValue;
  }

  /**
   * Sets the main panel associated with the dialog.
   *
   * @param pnlMain The main panel.
   */
  public void setMainPanel(WAPanel pnlMain)
  {
    // The old panel is detached in reverse of attaching. Its border is restored last, so it no
    // longer carries the dialog's margin.
    if (m_pnlMain != null)
    {
      m_pnlMain.removePropertyChangeListener(DATA_CHANGED_PROPERTY, m_lsnrPanelDataChanged);
      removeKeyListeners(m_pnlMain, m_KeyHandler);
      getContentPane().remove(m_pnlMain);
      restoreMainPanelBorder();
    }

    m_pnlMain = pnlMain;
    if (m_pnlMain != null)
    {
      getContentPane().add(m_pnlMain, BorderLayout.CENTER);
      addKeyListeners(m_pnlMain, m_KeyHandler);
      m_pnlMain.addPropertyChangeListener(DATA_CHANGED_PROPERTY, m_lsnrPanelDataChanged);
      // A new panel takes on the dialog's current editable state.
      m_pnlMain.setEditable(m_bEditable);
      createMainPanelBorder();
    }
  }

  /**
   * Gets the main panel associated with the dialog.
   */
  public WAPanel getMainPanel()
  {
    return m_pnlMain;
  }

  /**
   * Set the editable state of the dialog.
   * <p>
   * An editable dialog is one where the user can change values.
   *
   * @param bEditable true if the dialog is editable, false otherwise.
   * @see #isEditable
   */
  public void setEditable(boolean bEditable)
  {
    if (m_bEditable != bEditable)
    {
      boolean bOld = m_bEditable;
      m_bEditable = bEditable;
      firePropertyChange(EDITABLE_PROPERTY, Boolean.valueOf(bOld), Boolean.valueOf(bEditable));

      String   sTitle = this.getTitle();
      int   iOff;
      // The suffix is added only when it is absent, so repeated toggling never doubles it. Going
      // back to editable cuts the title at the first occurrence, so title T becomes T + m_sBrowse
      // and then T again.
      iOff = sTitle.indexOf(m_sBrowse);
      if (bEditable)
      {
        if (iOff != -1)
          setTitle(sTitle.substring(0, iOff));
      }
      else
      {
        if (iOff == -1)
          setTitle(getTitle() + m_sBrowse);
      }

      if (m_pnlMain != null)
        m_pnlMain.setEditable(bEditable);
      if (m_pnlButtons != null)
        updateButtonsPanel();
    }
  }

  /**
   * Get the editable state of the dialog.
   * <p>
   * An editable dialog is one where the user can change values.
   *
   * @return true if the dialog is editable, false otherwise.
   * @see #setEditable
   */
  public boolean isEditable()
  {
    return m_bEditable;
  }

  /**
   * Sets the help topic for this dialog.
   *
   * @param sHelpTopic The help topic for this dialog.
   * @see #getHelpTopic
   */
  public void setHelpTopic(String sHelpTopic)
  {
    m_sHelpTopic = sHelpTopic;
  }

  /**
   * Returns the help topic for the current page of the dialog.
   *
   * @see #setHelpTopic
   */
  public String getHelpTopic()
  {
    String      sHelpTopic = null;
    // The panel's topic wins. The dialog's own topic is used only when there is no panel or the
    // panel returns null.
    if (m_pnlMain != null)
      sHelpTopic = m_pnlMain.getHelpTopic();
    if (sHelpTopic == null)
      sHelpTopic = m_sHelpTopic;
    return sHelpTopic;
  }

  /**
   * Sets the help product for this dialog.
   *
   * @param sHelpProduct The help product for this dialog.
   * @see #getHelpProduct
   */
  public void setHelpProduct(String sHelpProduct)
  {
    m_sHelpProduct = sHelpProduct;
  }

  /**
   * Returns the help product for the current page of the dialog.
   *
   * @see #setHelpProduct
   */
  public String getHelpProduct()
  {
    String      sHelpProduct = null;
    // The panel's product wins, with the dialog's value as the fallback.
    if (m_pnlMain != null)
      sHelpProduct = m_pnlMain.getHelpProduct();
    if (sHelpProduct == null)
      sHelpProduct = m_sHelpProduct;
    return sHelpProduct;
  }

  /**
   * Indicates whether or not the value of the underlying data has changed.
   *
   * @param bDataChanged true if the value has changed, false otherwise.
   */
  public void setDataChanged(boolean bDataChanged)
  {
    if (m_bDataChanged != bDataChanged)
    {
      boolean   bOld = m_bDataChanged;
      m_bDataChanged = bDataChanged;
      // The event fires only on a real change, and it drives the Apply button through
      // cDataChangedListener.
      firePropertyChange(DATA_CHANGED_PROPERTY, bOld, bDataChanged);
    }
  }

  /**
   * Returns true if the underlying data has changed.
   */
  public boolean hasDataChanged()
  {
    return m_bDataChanged;
  }

  /**
   * Returns the default component for the current page of the dialog.
   */
  public Component getDefaultFocusComponent()
  {
    Component   cmp = null;

    if (m_pnlMain != null)
      cmp = CustomLayoutFocusTraversalPolicy.getDefaultFocusComponent(m_pnlMain);
    if ((cmp == null) && (m_pnlButtons != null))
      cmp = CustomLayoutFocusTraversalPolicy.getDefaultFocusComponent(m_pnlButtons);
    // The dialog itself is the fallback, so the caller can always call requestFocus on the result.
    return cmp != null ? cmp : this;
  }

  /**
   * Shows or hides this dialog.
   *
   * @param b true if visible, false otherwise.
   */
  public void setVisible(boolean b)
  {
    if (b)
    {
      // Order matters here. initialize creates the buttons, layoutWidgets adds them, pack sizes
      // the window, and onShow may adjust it. Centering comes after, because it uses the packed
      // size, and focus is requested before the dialog appears.
      initialize();
      layoutWidgets();

      pack();

      onShow();

      center();

      getDefaultFocusComponent().requestFocus();
      super.setVisible(true);
    }
    else
    {
      super.setVisible(false);
    }
  }

  /*
   * Create a compound border for the main panel that might appear singularly
   * by itself (in a dialog), or as a tab in a tabbed dialog.  We want the
   * main panel to retain the same border it had when it is used within a tabbed dialog,
   * but we also want it to have a margin in a standalone dialog.
   */
  protected void createMainPanelBorder()
  {
    // A 7-pixel empty margin is wrapped around the panel's own border, which may be null.
    // restoreMainPanelBorder strips exactly this outer layer.
    Border   brdrOuter = BorderFactory.createEmptyBorder(7, 7, 7, 7);
    Border    brdrInner = m_pnlMain.getBorder();
    m_pnlMain.setBorder(BorderFactory.createCompoundBorder(brdrOuter, brdrInner));
  }

  /*
   * Remove the outside border that was added to the main panel when it is added to the dialog.
   */
  protected void restoreMainPanelBorder()
  {
    // The cast holds only if createMainPanelBorder ran on this panel since it was attached.
    CompoundBorder  brdrCompound = (CompoundBorder)m_pnlMain.getBorder();
    m_pnlMain.setBorder(brdrCompound.getInsideBorder());
  }

  // Implementation of ActionListener

  public void actionPerformed(ActionEvent e)
  {
    Object   src = e.getSource();

    if (src == m_btnOk)
    {
      // The dialog closes only when the handler returns true, so a handler can keep it open.
      if (onOK())
        dispose();
    }
    else if (src == m_btnCancel)
    {
      if (onCancel())
        dispose();
    }
    else if (src == m_btnApply)
    {
        onApply();
    }
    else if (src == m_btnHelp)
    {
        onHelp();
    }

  }

  protected void onShow()
  {
  }

  /**
   * This method gets called when the user presses the OK button.
   * <p>
   * To prevent the dialog from closing (for example, because invalid data was entered)
   * this method can return false; otherwise it should return true to indicate that the
   * dialog can be closed.
   * <p>
   * By default this method will validate the data and, if the data is valid,
   * it will call the doDataExchange method.
   *
   * @return true if the dialog can be closed, false otherwise.
   * @see #doDataExchange
   */
  protected boolean onOK()
  {
    // The dialog closes only if the panel allows it, the data is valid and the exchange succeeds.
    // Only then is the return value set to OK.
    if ((m_pnlMain == null) || (m_pnlMain.canClose()))
    {
      if (validateData())
      {
        if (doDataExchange(true))
        {
          m_eReturnValue = OK;
          return true;
        }
      }
    }
    return false;
  }

  /**
   * This method gets called when the user presses the Cancel button.
   * <p>
   * To prevent the dialog from closing (for example, because invalid data was entered)
   * this method can return false. If this method returns false, the dialog
   * will not close.
   * <p>
   * By default this method prompts the user to see if they want to save their changes.
   * If the user answers "Yes", then the data is validated and saved (in the same manner as the
   * OnOK() method). If the user answers "No" then the return value of onCancel is true,
   * indicating that the dialog can close.
   * <p>
   * If the user answers "Cancel" or closes the prompt then this method returns false and
   * the dialog will remain open.
   *
   * @return true if the dialog can be closed, false otherwise.
   */
  protected boolean onCancel()
  {
    // A read-only dialog closes without prompting, and the return value keeps what it had before
    // (0 if never set).
    if (!isEditable())
      return true;

    if ((m_pnlMain == null) || (m_pnlMain.canClose()))
    {
      if (hasDataChanged())
      {
        String   sMessage = m_bundle.getString("Common.SaveChangesToData.txt");
        // YES delegates to onOK, so the return value becomes OK, and a validation failure keeps
        // the dialog open. NO or any other answer falls through to CANCEL.
        int   iAnswer = JOptionPane.showConfirmDialog(Workspace.getWorkspace(),
                sMessage,
                      getTitle(),  JOptionPane.YES_NO_CANCEL_OPTION,
                      JOptionPane.WARNING_MESSAGE);
        switch (iAnswer)
        {
          case JOptionPane.CLOSED_OPTION:
          case JOptionPane.CANCEL_OPTION:
            return false;
          case JOptionPane.YES_OPTION:
            return onOK();
          case JOptionPane.NO_OPTION:
          default:
            break;
        }
      }
      m_eReturnValue = CANCEL;
      return true;
    }
    return false;
  }

  /**
   * This method gets called when the user presses the Apply button.
   * <p>
   * By default this method will validate the data, and if its valid, it will call the
   * doDataExchange method.
   *
   * @see #doDataExchange
   * @return true if the data is valid, false otherwise.
   */
  protected boolean onApply()
  {
    // The data-changed flag is cleared only when validation and the exchange both pass, which
    // disables Apply through cDataChangedListener.
    if (validateData())
    {
      if (!doDataExchange(true))
        return false;
      setDataChanged(false);
      return true;
    }
    return false;
  }

  protected void onHelp()
  {
  }

  /**
   * Validates the data in the fields and panels of the dialog.
   *
   * @return true if the data is valid, false otherwise.
   */
  protected boolean validateData()
  {
    if (m_pnlMain != null)
      return m_pnlMain.validateData();
    return true;
  }

  /**
   * Exchanges the UI data with the model data.
   * <p>
   * This method is called with true to transfer the data and false to retrieve
   * the data. It should return true if the data transfer was successful,
   * and false otherwise.
   * <p>
   *
   * @param bSaveToModel true to save the data to the model, false to read
   * the data from the model into the panel.
   * @return true if the operation was successful, false otherwise.
   */
  protected boolean doDataExchange(boolean bSaveToModel)
  {
    // The base dialog has no model, so the exchange always succeeds.
    return true;
  }

  /*
   * Uses a WARootPane so that the real default button can be set.
   */
  protected JRootPane createRootPane()
  {
    // updateButtonsPanel casts getRootPane to WARootPane, so an override must keep returning one.
    return new WARootPane();
  }

  /**
   * Typically called when the dialog is initialized.
   */
  protected void initialize()
  {
    // Closing from the window frame goes through onCancel, the same as the Cancel button and
    // Escape.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    if (m_pnlButtons != null)
      getContentPane().remove(m_pnlButtons);
    else
      this.addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          if (onCancel())
            dispose();
        }
      });

    m_pnlButtons              = new JPanel();
    m_btnOk                   = new JButton(m_bundle.getString("Common.OK.txt"));
    m_btnCancel               = new JButton(m_bundle.getString("Common.Cancel.txt"));
    m_btnApply                = new JButton(m_bundle.getString("Common.Apply.txt"));
    m_btnHelp                 = new JButton(m_bundle.getString("Common.Help.txt"));

    m_btnOk.setName("OK");
    m_btnCancel.setName("Cancel");
    m_btnApply.setName("Apply");
    m_btnHelp.setName("Help");
    // The mnemonic position is read from the localized label text.
    int index = Util.getDisplayedMnemonicIndex(m_bundle.getString("Common.Apply.txt"));
    m_btnApply.setDisplayedMnemonicIndex(index);
    index = Util.getDisplayedMnemonicIndex(m_bundle.getString("Common.Help.txt"));
    m_btnHelp.setDisplayedMnemonicIndex(index);

    m_btnOk.addActionListener(this);
    m_btnCancel.addActionListener(this);
    m_btnHelp.addActionListener(this);
    m_btnApply.addActionListener(this);
    // Apply starts disabled, and only a DataChanged event with a true value enables it.
    m_btnApply.setEnabled(false);
}

  /**
   * Typically called after the dialog is initialized to layout the panels and widgets of the dialog.
   */
  protected void layoutWidgets()
  {
    // The 7-pixel sides and bottom line up with the margin around the main panel.
    m_pnlButtons.setBorder(BorderFactory.createEmptyBorder(3, 7, 7, 7));

    // Lay out everything
    Container   paneContents = getContentPane();
    if (m_pnlMain != null)
      paneContents.add(m_pnlMain, BorderLayout.CENTER);
    updateButtonsPanel();
    paneContents.add(m_pnlButtons, BorderLayout.SOUTH);

    if (m_pnlMain != null)
      m_pnlMain.setNextFocusableComponentOnLastFocusableComponent(m_pnlButtons.getComponent(0));
  }

  /*
   * Updates the buttons panel, depending on whether or not the dialog is in edit mode.
   * This method is called when the dialog is initialized and when the edit mode changes
   * dynamically.
   */
  protected void updateButtonsPanel()
  {
    // Key listeners come off before the buttons are removed and go back on at the end, so each
    // button carries the handler once.
    removeKeyListeners(m_pnlButtons, m_KeyHandler);
    m_pnlButtons.removeAll();
    m_pnlButtons.setLayout(new WsButtonsLayout());

    // Editable gives OK, Cancel, then Apply and Help where they apply. Read-only gives Cancel,
    // then Help where it applies.
    if (!isEditable())
    {
      m_pnlButtons.add(m_btnCancel);
    }

    else
    {
        m_pnlButtons.add(m_btnOk);
    }

    if (isEditable())
    {
        m_pnlButtons.add(m_btnCancel);
    }

    // Apply appears only in a non-modal editable dialog.
    if (!isModal() && isEditable())
    {
      m_pnlButtons.add(m_btnApply);
    }

    // Help is added only while the button is visible, so hiding it drops it from the panel.
    if (m_btnHelp.isVisible())
    {
      m_pnlButtons.add(m_btnHelp);
    }


    // Set the default button
    if (isEditable())
      ((WARootPane)getRootPane()).setRealDefaultButton(m_btnOk);
    else
      ((WARootPane)getRootPane()).setRealDefaultButton(m_btnCancel);

    addKeyListeners(m_pnlButtons, m_KeyHandler);
  }

  /**
   * Disposes of this dialog.
   */
  public void dispose()
  {
    if (m_pnlMain != null)
    {
      // The panel is cleaned up and released before the window is disposed, so a second dispose
      // skips it.
      m_pnlMain.saveSettingsAndCleanUp();
      m_pnlMain = null;
    }
    super.dispose();
    JRootPane rootPane = this.getRootPane();
    // This drops the window-wide key bindings left on the root pane.
    SwingUtilities.replaceUIInputMap(rootPane, JComponent.WHEN_IN_FOCUSED_WINDOW, null);
  }

  protected void center()
  {
    centerWindow(this);
  }

  public void centerWindow(Window window)
  {
    Dimension size = window.getSize();
    Dimension screenSize = window.getToolkit().getScreenSize();
    // For example, a 400x300 dialog on a 1920x1080 screen lands at (760, 390). A dialog larger
    // than the screen gets a negative position.
    window.setLocation(screenSize.width /  2 - size.width / 2,
    screenSize.height / 2 - size.height / 2);
  }

  /*
   * Creates the key listener used by the dialog.
   */
  protected cKeyHandler createKeyListener()
  {
    // Subclasses may override this. It runs inside the constructor, before subclass fields are
    // initialized.
    return new cKeyHandler();
  }

  /*
   * Add a key listener to all members of a container recursively.
   */
  protected void addKeyListeners(Container container, cKeyHandler keyHandler)
  {
    // Only components present at the time of the call get the handler. Components added later do
    // not.
    Component aComps[] = container.getComponents();
    int nComps = aComps.length;
    for (int iComp = 0; iComp < nComps; iComp++)
    {
      aComps[iComp].addKeyListener(keyHandler);
      if (aComps[iComp] instanceof Container)
        addKeyListeners((Container)aComps[iComp], keyHandler);
    }
  }

  /*
   * Remove a key listener from all members of a container recursively.
   */
  protected void removeKeyListeners(Container container, cKeyHandler keyHandler)
  {
    Component aComps[] = container.getComponents();
    int nComps = aComps.length;
    for (int iComp = 0; iComp < nComps; iComp++)
    {
      aComps[iComp].removeKeyListener(keyHandler);
      if (aComps[iComp] instanceof Container)
        removeKeyListeners((Container)aComps[iComp], keyHandler);
    }
  }

  /*
   * Listener for data changed property.
   */
  protected class cDataChangedListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent e)
    {
      // The new value must be a Boolean. A null value fails when unboxed.
      boolean bEnable = ((Boolean)e.getNewValue()).booleanValue();
      if (m_btnApply != null)
        m_btnApply.setEnabled(bEnable);
    }
  }

  /*
   * Listener for data changed property for the work area panel.
   */
  protected class cPanelDataChangedListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent e)
    {
      boolean bDataChanged = ((Boolean)e.getNewValue()).booleanValue();
      // The panel's flag is mirrored into the dialog, which fires its own event only on a real
      // change.
      setDataChanged(bDataChanged);
    }
  }

  protected class cKeyHandler extends KeyAdapter
  {
    public void keyPressed(KeyEvent e)
    {
      int eKeyCode = e.getKeyCode();
      switch (eKeyCode)
      {
        case KeyEvent.VK_ESCAPE:
            // Escape in any registered component acts like Cancel.
            if (onCancel())
              dispose();
          break;
      }
    }
  }
}
