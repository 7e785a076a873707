/*
 * Builds a step-by-step dialog on top of RSMDialog. Each tab added is shown as a named card in a
 * CardLayout panel and is also registered with a wizard model, which tracks the current, previous,
 * next and visited steps. Back, Next and Finish clicks go through actionPerformed into onBack,
 * onNext and onFinish, which move the model, show the matching card and set the title.
 * updateNavigationButtons then enables the buttons and picks the default button from the model's
 * state. Tabs must be added before setVisible(true), because that call reads the model's current
 * tab; a string-keyed map carries data between steps.
 */
package com.ralnoro.rsm.client;

import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.CustomLayoutFocusTraversalPolicy;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WASimpleWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAWizardModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WizardTabInfo;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;

public class RSMWizard extends RSMDialog
{

	private static final long serialVersionUID = 1L;
	/**
	 * Public constant for callers; nothing in this class reads it.
	 */
	public static final int   FINISH           = 3;

	/**
	 * Button labels are looked up through a resource bundle tied to WAWizardDialog, so both wizard
	 * dialogs share the Back, Next and Finish texts.
	 */
	private WAdminResource bundle = new WAdminResource(WAWizardDialog.class);

	protected cWizardPanel m_pnlWizard;
	protected JButton      m_btnFinish;
	protected JButton      m_btnNext;
	protected JButton      m_btnBack;
	protected WAWizardModel m_WizardModel;
	/**
	 * Step-to-step data keyed by string; put replaces any earlier value under the same key.
	 */
	protected HashMap m_wizardData = new HashMap(10);

	protected Icon m_DefaultImage;

	public RSMWizard(Dialog dlgOwner)
	{
		this(dlgOwner, false);
	}

	public RSMWizard(Dialog dlgOwner, boolean bModal)
	{
		this(dlgOwner, null, bModal);
	}

	public RSMWizard(Dialog dlgOwner, String sTitle)
	{
		this(dlgOwner, sTitle, false);
	}

	public RSMWizard(Frame frmOwner)
	{
		this(frmOwner, false);
	}

	public RSMWizard(Frame frmOwner, boolean bModal)
	{
		this(frmOwner, null, bModal);
	}

	public RSMWizard(Frame frmOwner, String sTitle)
	{
		this(frmOwner, sTitle, false);
	}

	public RSMWizard(Dialog dlgOwner, String sTitle, boolean bModal)
	{
		super(dlgOwner, sTitle, bModal);
		// The model must exist before any tab is added, because addTab registers each tab with
		// both the panel and this model.
		m_WizardModel = new WASimpleWizardModel(); // default
		m_pnlWizard = new cWizardPanel();
		setMainPanel(m_pnlWizard);
		// Runs after m_pnlWizard is set, so the overriding initialize below creates the navigation
		// buttons once the main panel is in place.
		initialize();
	}

	public RSMWizard(Frame frmOwner, String sTitle, boolean bModal)
	{
		super(frmOwner, sTitle, bModal);
		m_WizardModel = new WASimpleWizardModel(); // default
		m_pnlWizard = new cWizardPanel();
		setMainPanel(m_pnlWizard);
		initialize();
	}

	@Override
	public void setVisible(boolean b)
	{
		if ( b )
		{
			// Loads the current tab's data into its view (bSaveToModel false) before showing it,
			// with a wait cursor on the owner while the exchange runs.
			WizardTabInfo info = m_WizardModel.getCurrent();
			getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			doDataExchangeOnCurrentPanel(false);
			getParent().setCursor(Cursor.getDefaultCursor());
			setTitle(info.getTitle());
			m_pnlWizard.showPanel(info);
			super.setVisible(true);
		}
		else
		{
			super.setVisible(false);
		}
	}

	@Override
	protected void initialize()
	{
		super.initialize();
		m_btnFinish = new JButton();

		m_btnNext = new JButton();
		m_btnBack = new JButton();


		m_btnBack.setText(bundle.getString("Common.Back.txt"));
		m_btnNext.setText(bundle.getString("Common.Next.txt"));
		m_btnFinish.setText(bundle.getString("Common.Finish.txt"));

		// The mnemonic underline index is derived from the same localized text that labels the
		// button, so the two stay in step.
		int index = Util.getDisplayedMnemonicIndex(bundle.getString("Common.Back.txt"));
		m_btnBack.setDisplayedMnemonicIndex(index);

		index = Util.getDisplayedMnemonicIndex(bundle.getString("Common.Next.txt"));
		m_btnNext.setDisplayedMnemonicIndex(index);

		index = Util.getDisplayedMnemonicIndex(bundle.getString("Common.Finish.txt"));
		m_btnFinish.setDisplayedMnemonicIndex(index);


		// Register listeners
		m_btnBack.addActionListener(this);
		m_btnNext.addActionListener(this);
		m_btnFinish.addActionListener(this);
	}

	@Override
	protected void updateButtonsPanel()
	{
		// Key listeners are detached before the panel is emptied and rebuilt as Back, Next,
		// Finish, Cancel; the custom layout places the buttons by field, not by the order in which
		// they were added.
		removeKeyListeners(m_pnlButtons, m_KeyHandler);
		m_pnlButtons.removeAll();
		m_pnlButtons.setLayout(new cWizardButtonsPaneLayout());
		m_pnlButtons.add(m_btnBack);
		m_pnlButtons.add(m_btnNext);
		m_pnlButtons.add(m_btnFinish);
		m_pnlButtons.add(m_btnCancel);

		// Enables the rebuilt buttons from the model's current position.
		updateNavigationButtons();
	}

	public boolean addWizardData(String key, Object value)
	{
		// Same effect as replaceWizardData; the result is always true.
		m_wizardData.put(key, value);
		return true;

	}

	public void replaceWizardData(String key, Object value)
	{
		m_wizardData.put(key, value);

	}

	public Object getWizardData(String key)
	{

		return m_wizardData.get(key);

	}

	public void removeWizardData(String key)
	{
		m_wizardData.remove(key);

	}

	public WizardTabInfo addTab(String sTitle, WAPropertyTab tab)
	{
		return addTab(sTitle, null, tab, null, null, false);
	}

	public WizardTabInfo addTab(String sTitle, String sTabName, WAPropertyTab tab)
	{
		return addTab(sTitle, sTabName, tab, null, null, false);
	}

	public WizardTabInfo addTab(String sTitle, String sTabName, WAPropertyTab tab,
		String sImageName, Icon image)
	{
		return addTab(sTitle, sTabName, tab, sImageName, image, false);
	}

	/**
	 * This method adds a new tab to the wizard.
	 * 
	 * @param sTitle -
	 *            The title of the wizard tab.
	 * @param sTabName -
	 *            The name of the wizard tab. This is used to uniquely identify
	 *            the WizardTabInfo object. If <code>null</code>, then sTitle
	 *            is assigned to sTabName.
	 * @param tab -
	 *            The object that implements the content displayed in the wizard
	 *            tab.
	 * @param sImageName -
	 *            The name of the image card shown for this tab. Ignored (set
	 *            to an empty string) when image is <code>null</code>.
	 * @param image -
	 *            The image to be displayed for this wizard tab
	 * @param bFinish -
	 *            Identifies whether or not the Finish button should be enabled
	 *            for the wizard tab
	 * @return Returns a reference to the WizardTabInfo that is added to the
	 *         wizard.
	 */
	public WizardTabInfo addTab(String sTitle, String sTabName, WAPropertyTab tab,
		String sImageName, Icon image, boolean bFinish)
	{
		// The tab name is the CardLayout key used by showPanel, so a null name falls back to the
		// title.
		if ( sTabName == null )
			sTabName = sTitle;
		// An empty rather than null image name means showPanel still calls show, which finds no
		// such card and leaves the image area unchanged.
		if ( image == null )
			sImageName = "";
		WizardTabInfo info = new WizardTabInfo(sTitle, sTabName, tab, sImageName, image, bFinish);
		m_pnlWizard.addPanel(info);
		m_WizardModel.addPanel(info);
		return info;
	}

	/**
	 * This method adds a new tab without an image to the wizard.
	 * 
	 * @param sTitle -
	 *            The title of the wizard tab.
	 * @param sTabName -
	 *            The name of the wizard tab. If <code>null</code>, then
	 *            sTitle is assigned to sTabName.
	 * @param tab -
	 *            The object that implements the content displayed in the wizard
	 *            tab.
	 * @param bFinish -
	 *            Identifies whether or not the Finish button should be enabled
	 *            for the wizard tab
	 * @return Returns a reference to the WizardTabInfo that is added to the
	 *         wizard.
	 */
	public WizardTabInfo addTab(String sTitle, String sTabName, WAPropertyTab tab, boolean bFinish)
	{
		if ( sTabName == null )
			sTabName = sTitle;
		// The image name here is null, so showPanel skips the image cards entirely for this tab.
		WizardTabInfo info = new WizardTabInfo(sTitle, sTabName, tab, null, null, bFinish);
		m_pnlWizard.addPanel(info);
		m_WizardModel.addPanel(info);
		return info;
	}

	public WAWizardModel getWizardModel()
	{
		return m_WizardModel;
	}

	public void setWizardModel(WAWizardModel model)
	{
		// Tabs already added stay registered only in the previous model, while their cards remain
		// in the panel, so replace the model before calling addTab.
		m_WizardModel = model;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{

		// The superclass handles its own buttons first; the checks below only act on the three
		// navigation buttons.
		super.actionPerformed(e);

		Object src = e.getSource();

		// Perform default button press
		if ( src == m_btnFinish )
		{
			// The dialog is disposed only when onFinish reports success; otherwise it stays open
			// on the same page.
			if ( onFinish() )
				dispose();
		}
		else if ( src == m_btnNext )
		{
			onNext();
			// Button states are refreshed after every move, because the model's position has
			// changed.
			updateNavigationButtons();
		}
		else if ( src == m_btnBack )
		{
			onBack();
			updateNavigationButtons();
		}

	}

	@Override
	protected boolean onCancel()
	{
		// Kept as an override point; the result is the superclass's.
		boolean brc = super.onCancel();
		return brc;
	}

	public boolean doCleanup()
	{
		// The superclass's OK result is discarded; this always returns true.
		super.onOK();
		return true;
	}

	// run default button actions
	protected boolean onFinish()
	{
		boolean brc = true;

		// Finish runs the superclass's OK handling, and its result decides whether actionPerformed
		// disposes the dialog.
		brc = super.onOK();

		return brc;
	}

	protected void onNext()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		WAPropertyTab tabCurrent = m_WizardModel.getCurrent().getTab();
		// A tab that fails validation keeps the wizard on the same page; the cursor is reset here
		// because the method returns early.
		if ( !tabCurrent.validateData() )
		{
			setCursor(Cursor.getDefaultCursor());
			return;
		}

		// The leaving tab is notified before the model advances; the new tab's data is then loaded
		// into its view after its card is shown.
		tabCurrent.onNext();
		WizardTabInfo info = m_WizardModel.next();
		setTitle(info.getTitle());
		m_pnlWizard.showPanel(info);
		doDataExchangeOnCurrentPanel(false);
		setCursor(Cursor.getDefaultCursor());
	}

	protected void onBack()
	{
		// Going back neither validates nor exchanges data; it only notifies the current tab, steps
		// the model back and shows the earlier card.
		m_WizardModel.getCurrent().getTab().onBack();
		WizardTabInfo info = m_WizardModel.prev();
		setTitle(info.getTitle());
		m_pnlWizard.showPanel(info);
	}

	protected void updateNavigationButtons()
	{
		m_btnBack.setEnabled(m_WizardModel.hasPrev());
		m_btnNext.setEnabled(m_WizardModel.hasNext());
		m_btnFinish.setEnabled(m_WizardModel.canBeFinish());
		// Enter goes to Next only while Next is enabled and the page cannot finish; otherwise
		// Finish is the default. For example, a middle page that allows both makes Enter trigger
		// Finish.
		if ( m_btnNext.isEnabled() && !m_WizardModel.canBeFinish() )
		{
			((WARootPane) getRootPane()).setRealDefaultButton(m_btnNext);
		}
		else
		{
			((WARootPane) getRootPane()).setRealDefaultButton(m_btnFinish);
		}
		// Focus moves to the default component when one is found, so the keyboard lands inside the
		// new page.
		Component cmp = getDefaultFocusComponent();
		if ( cmp != null )
			cmp.requestFocus();
	}

	protected boolean doDataExchangeOnCurrentPanel(boolean bSaveToModel)
	{
		try
		{
			// Delegates to the current tab; any exception is turned into false after a console
			// message, so callers only see the boolean.
			return m_WizardModel.getCurrent().getTab().doDataExchange(bSaveToModel);
		}
		catch ( Exception e )
		{
			System.out.println("doDataExchangeOnCurrentPanel failed");
			return false;
		}

	}

	public void reconstructWizard()
	{
		// The model keeps its tabs, but the new panel starts with no cards, so tabs need to be
		// added to it again before they can be shown.
		m_pnlWizard = new cWizardPanel();
		setMainPanel(m_pnlWizard);

	}

	/**
	 * Main content of the wizard: an optional image column, a card stack of tab panels and a
	 * separator. Validation, help lookups and the default focus component all defer to the model's
	 * current tab.
	 */
	protected class cWizardPanel extends WAPanel
	{

		private static final long serialVersionUID = 1L;

		protected JPanel    m_pnlWizardPanes;
		protected JPanel    m_pnlImages;
		protected CardLayout m_cardsWizardPanes;
		protected CardLayout m_cardsImages;
		protected JSeparator m_separator;

		public cWizardPanel()
		{
			initialize();
			layoutWidgets();
		}

		protected void initialize()
		{
			m_pnlWizardPanes = new JPanel();
			m_cardsWizardPanes = new CardLayout();
			m_pnlWizardPanes.setLayout(m_cardsWizardPanes);
			m_pnlImages = new JPanel();

			m_cardsImages = new CardLayout();
			m_pnlImages.setLayout(m_cardsImages);

			m_separator = new JSeparator();
		}

		protected void layoutWidgets()
		{
			setLayout(new GridBagLayout());
			int y = 0;

			// The image column takes no extra space, while the tab stack in column 1 takes all
			// horizontal weight with a 12-pixel gap to its left; both span rows 0 to 2.
			add(m_pnlImages, new GridBagConstraints(0, y, 1, 3, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			add(m_pnlWizardPanes, new GridBagConstraints(1, y, 3, 3, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 12, 0, 5), 0, 0));
			y += 3;
			// The separator sits under both, spans all four columns and has 15 pixels above it and
			// one extra pixel of height.
			add(m_separator, new GridBagConstraints(0, y, 4, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.BOTH, new Insets(15, 0, 0, 5), 0, 1));

		}

		public void addPanel(WizardTabInfo info)
		{
			// Add an image card only when the tab has an image
			Icon image = info.getImage();
			if ( image != null )

			{
				JLabel lblImage = new JLabel(info.getImage());
				JPanel pnlImage = new JPanel(new BorderLayout());
				pnlImage.add(lblImage, BorderLayout.CENTER);

				// The image card is stored under the tab's image name, which showPanel later uses
				// to switch to it.
				m_pnlImages.add(pnlImage, info.getImageName());
				// The lowered bevel is set only once a tab with an image is added, so a wizard
				// without images shows no border there.
				m_pnlImages.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			}

			// Add the creator panel
			JComponent panel = info.getTab();
			// A description tab is swapped for its inner panel before it is added as a card; the
			// Object casts let the instanceof test and cast compile whatever the declared type.
			if ( (Object) panel instanceof WsDescriptionWizardTab )
				panel = ((WsDescriptionWizardTab) (Object) panel).getRealPanel();
			m_pnlWizardPanes.add(panel, info.getTabName());
			// Each tab panel gets the dialog's key handler, so the dialog's key bindings work
			// while focus is inside a tab.
			RSMWizard.this.addKeyListeners(panel, RSMWizard.this.m_KeyHandler);
		}

		public void showPanel(WizardTabInfo info)
		{
			m_cardsWizardPanes.show(m_pnlWizardPanes, info.getTabName());
			if ( info.getImageName() != null )
				m_cardsImages.show(m_pnlImages, info.getImageName());
		}

		@Override
		public boolean validateData()
		{
			return m_WizardModel.getCurrent().getTab().validateData();
		}

		public boolean doDataExchange(boolean bSaveToModel)
		{
			return true;
		}

		@Override
		public void saveSettingsAndCleanUp()
		{
			// Only tabs the model reports as visited get saved and cleaned up, in the order the
			// model returns them.
			WizardTabInfo[] aoInfos = m_WizardModel.getVisitedPanels();
			int nInfos = aoInfos.length;
			for ( int iInfo = 0; iInfo < nInfos; iInfo++ )
				aoInfos[iInfo].getTab().saveSettingsAndCleanUp();
		}

		@Override
		public String getHelpTopic()
		{
			return m_WizardModel.getCurrent().getTab().getHelpTopic();
		}

		@Override
		public String getHelpProduct()
		{
			return m_WizardModel.getCurrent().getTab().getHelpProduct();
		}

		public Component getDefaultFocusComponent()
		{
			WAPropertyTab tab = m_WizardModel.getCurrent().getTab();
			// The focus component is chosen from the current tab's content by the custom traversal
			// policy.
			return CustomLayoutFocusTraversalPolicy.getDefaultFocusComponent(tab);
		}
	}

	/**
	 * Concatenates the finish strings of all visited pages and stores the
	 * result as wizard data under "FINISHINFO".
	 */
	public void runFinish()
	{
		// Finish strings are joined in visited order; tabs returning null are skipped, and the
		// result is an empty string when nothing was visited.
		WizardTabInfo[] aoInfos = m_WizardModel.getVisitedPanels();
		int nInfos = aoInfos.length;
		String finishString = new String("");
		for ( int iInfo = 0; iInfo < nInfos; iInfo++ )
		{
			String temp = aoInfos[iInfo].getTab().createFinishString();
			if ( temp != null )
			{
				finishString = finishString + temp;
			}
		}

		addWizardData("FINISHINFO", finishString);

	}

	/**
	 * Get the Next button
	 */
	public JButton getNextButton()
	{
		return m_btnNext;
	}

	/**
	 * Get the Back button
	 */
	public JButton getBackButton()
	{
		return m_btnBack;
	}

	/**
	 * Get the Finish button
	 */
	public JButton getFinishButton()
	{
		return m_btnFinish;
	}

	/**
	 * Lays out the four buttons in one row at a shared size, the largest preferred width and
	 * height among them. Gaps are 7 pixels within the Back/Next and Finish/Cancel pairs and 20
	 * pixels between the pairs.
	 */
	protected class cWizardButtonsPaneLayout implements LayoutManager
	{
		// Small gap between back/next and finish/cancel, large gap between
		// next and finish

		protected static final int cxSmallButtonGap = 7;
		protected static final int cxLargeButtonGap = 20;
		protected static final int cxTotalButtonGap = 67;

		@Override
		public void addLayoutComponent(String name, Component c)
		{
			// Not needed
		}

		@Override
		public void removeLayoutComponent(Component c)
		{
			// Not needed
		}

		@Override
		public Dimension preferredLayoutSize(Container c)
		{
			Dimension dimButton = getPreferredButtonSize();
			// Preferred width is five shared button widths plus 67 pixels plus the horizontal
			// insets; with 80-pixel buttons and no insets that gives 467.
			Dimension dimLayout = new Dimension(5 * dimButton.width + cxTotalButtonGap, dimButton.height);
			Insets insContainer = c.getInsets();
			dimLayout.width += insContainer.left + insContainer.right;
			dimLayout.height += insContainer.top + insContainer.bottom;
			return dimLayout;
		}

		@Override
		public Dimension minimumLayoutSize(Container c)
		{
			return preferredLayoutSize(c);
		}

		@Override
		public void layoutContainer(Container c)
		{
			Insets insContainer = c.getInsets();
			// Orientation is read from the dialog, not from the button panel. Left to right starts
			// at the right edge and moves left; otherwise it starts at the left inset and moves
			// right.
			boolean bLeftToRight = getComponentOrientation().isLeftToRight();
			int cxPanel = c.getWidth();
			Dimension dimButton = getPreferredButtonSize();
			int cxButton = dimButton.width;
			int cyButton = dimButton.height;
			int xBtn = bLeftToRight ? (cxPanel - insContainer.right - cxButton) : (insContainer.left);
			// Example left to right with a 500-pixel panel, no insets and 80-pixel buttons: Cancel
			// at 420, Finish at 333, Next at 233, Back at 146.
			m_btnCancel.setBounds(xBtn, insContainer.top, cxButton, cyButton);
			xBtn += (bLeftToRight ? -(cxButton + cxSmallButtonGap) : (cxButton + cxSmallButtonGap));
			m_btnFinish.setBounds(xBtn, insContainer.top, cxButton, cyButton);
			xBtn += (bLeftToRight ? -(cxButton + cxLargeButtonGap) : (cxButton + cxLargeButtonGap));
			m_btnNext.setBounds(xBtn, insContainer.top, cxButton, cyButton);
			xBtn += (bLeftToRight ? -(cxButton + cxSmallButtonGap) : (cxButton + cxSmallButtonGap));
			m_btnBack.setBounds(xBtn, insContainer.top, cxButton, cyButton);
			xBtn += (bLeftToRight ? -(cxButton + cxLargeButtonGap) : (cxButton + cxLargeButtonGap));
		}

		protected Dimension getPreferredButtonSize()
		{
			// Starts at 0 by 0 and grows in each dimension, so the width and height may come from
			// different buttons.
			cMaxDimension dim = new cMaxDimension(0, 0);
			dim.max(m_btnNext.getPreferredSize());
			dim.max(m_btnBack.getPreferredSize());
			dim.max(m_btnFinish.getPreferredSize());
			dim.max(m_btnCancel.getPreferredSize());
			return dim;
		}

		protected class cMaxDimension extends Dimension
		{
			private static final long serialVersionUID = 1L;

			public cMaxDimension(int width, int height)
			{
				super(width, height);
			}

			public void max(Dimension dim)
			{
				// Width and height are maximized separately, keeping the largest of each seen so
				// far.
				width = Math.max(width, dim.width);
				height = Math.max(height, dim.height);
			}
		}
	}
}
