/*
 * Wizard step that shows the new track's settings as plain text in a read-only area for the user
 * to verify. The text is rebuilt only when onNewTrackUpdated receives "pog". It is read fresh each
 * time from the wizard's general, phase-properties, required-respondents and planogram panels, in
 * that order. Navigation hooks do nothing and validation always passes, so this step never blocks
 * the wizard.
 */
package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.TrackModel;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TrackSummaryPanel extends WAPropertyTab implements NewTrackInfoChangeListener {
  private static final long serialVersionUID = 1L;

  private WAPanel m_panel; 

  private JLabel m_header;
  private JTextArea summary_text;
  private JScrollPane scrollpane;

  private RSMTrackWizard trackWizard = null;

  private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

  /**
   * layoutWidgets places the components that initialize creates, so the two calls must stay in
   * this order.
   */
  public TrackSummaryPanel(RSMTrackWizard trackWizard) {
    
    this.trackWizard = trackWizard;

    initialize();
    layoutWidgets();
  }

  protected void initialize() {
    // Create everything that needs to be created.
    m_panel = new WAPanel();

    m_header = new JLabel(bundle.getString("TrackWizardVerify.txt"));
    summary_text = new JTextArea();
    summary_text.setEditable(false);
    scrollpane = new JScrollPane(summary_text);
    summary_text.setEditable(false);

    m_panel.setPreferredSize(new Dimension(500, 430));
  }

  protected void layoutWidgets() {
    GridBagConstraints c = new GridBagConstraints();

    m_panel.setLayout(new GridBagLayout());

    c.weightx = 1.0;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(10,0,0,0);
    m_panel.add(m_header, c);

    c.gridx = 0;
    // Row 1 is left empty and takes no height; weighty 70.0 against the header's 1.0 gives the
    // scroll pane nearly all the extra height, filling both directions.
    c.gridy = 2;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 70.0;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(5,0,5,0);
    m_panel.add(scrollpane, c);

    add(m_panel);
  }


  /**
   * Called when a part of the new track is updated; the summary is rebuilt
   * when the planogram part changes.
   */
  public void onNewTrackUpdated(String updatedPart) {
    // Other part names are ignored, so the summary shows the wizard state as of the last planogram
    // update.
    if (updatedPart.equalsIgnoreCase("pog")) {
    	summary_text.setText(getTrackSummaryPart());
    	// Moves the caret to the start so the area shows the top of the new text instead of the
    	// end.
    	summary_text.setCaretPosition(0);
    }
  }

  @Override
  public void onBack() {
  }


  @Override
  public boolean validateData() {
    return true;
  }


  @Override
  public String getHelpTopic() {
    return this.getClass().getName();
  }


  /**
   * Appends sections in a fixed order: title, team, priority, status, type, comments only when
   * non-empty, then each phase, then planograms. An enabled phase gets its name indented three
   * spaces, optional start and end dates, and its required responders, skipping null entries; a
   * disabled phase gets a single not-enabled line. Two planograms A and B produce the header then
   * "\tA\n\tB\n"; none gives the none message.
   */
  public String getTrackSummaryPart() {
   	String html = ClientUtils.formatMessage("SummaryTitle.fmt.txt", trackWizard.getGeneralPanel().getTrackTitle());
	html += ClientUtils.formatMessage("SummaryTeam.fmt.txt", trackWizard.getGeneralPanel().getTrackTeam().getName());
	html += ClientUtils.formatMessage("SummaryPriority.fmt.txt", trackWizard.getGeneralPanel().getTrackPriority());
	html += ClientUtils.formatMessage("SummaryStatus.fmt.txt", TrackModel.convertStatusCode(trackWizard.getGeneralPanel().getTrackStatus()));
	html += ClientUtils.formatMessage("SummaryType.fmt.txt", trackWizard.getGeneralPanel().getTrackEventType().getName());

	if (trackWizard.getGeneralPanel().getTrackComments() != null && trackWizard.getGeneralPanel().getTrackComments().length() > 0)
		html += ClientUtils.formatMessage("SummaryComments.fmt.txt", trackWizard.getGeneralPanel().getTrackComments());

	Vector ppps = trackWizard.getPhasePropertiesPanel().getPhasePropertyPanels();

	html += bundle.getString("SummaryPhases.txt");
  	Locale l = Locale.getDefault();
  	// One medium-style date format in the default locale serves both start and end dates for every
  	// phase.
  	DateFormat instance = DateFormat.getDateInstance(DateFormat.MEDIUM,l);
	for (int i=0; i < ppps.size(); ++i) {
		PhasePropertyPanel ppp = (PhasePropertyPanel) ppps.get(i);
		RSMPhase phase = ppp.getPhase();
        if (ppp.phaseIsEnabled()) {
		    RequiredRespondentsPhasePanel pp = trackWizard.getReqRespPanel().getRequiredRespondentPhasePanel(phase.getId());
		    Vector rr = pp.getSelectedRequiredRecipients();

			html += "   " + phase.getName() + "\n";
	
			if (ppp.getStartDate() != null) {
				Date start = ppp.getStartDate();
				html += ClientUtils.formatMessage("SummaryPlannedStartDate.fmt.txt", instance.format(start));
			}

			if (ppp.getEndDate() != null) {
				Date end = ppp.getEndDate();
				html += ClientUtils.formatMessage("SummaryPlannedEndDate.fmt.txt", instance.format(end));
			}

			html += bundle.getString("SummaryRequiredResponders.txt");

			for (int j = 0; j < rr.size(); ++j) {
				RSMUserContext us = (RSMUserContext) rr.get(j);
				if (us != null)
					html += ClientUtils.formatMessage("SummaryUserInfo.fmt.txt", us.getFirstName(), us.getLastName(), us.getUserId());
			}
		}
		else {
			// this phase is not enabled for this track
			html += ClientUtils.formatMessage("SummaryPhaseNotEnabled.fmt.txt", phase.getName());
		}
	}


	html += "\n";
	Vector poggys = trackWizard.getPlanogramPanel().getSelectedPlanograms();

	if (poggys.size() == 0) {
		html += bundle.getString("SummaryPlanogramsNone.txt");
	}
	else {
		html += bundle.getString("SummaryPlanograms.txt");

		for (int i = 0; i < poggys.size(); ++i) {
			RSMPlanogram pg = (RSMPlanogram) poggys.get(i);
			html += "\t";
			html += pg.toString();
			html += "\n";
		}
	}
	html += "\n";

    return html;
  }
}
