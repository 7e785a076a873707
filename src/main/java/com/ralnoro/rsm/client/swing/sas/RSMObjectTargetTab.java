/*
 * Panel that wraps a SearchPanel limited to given object types, used to pick a target object. The
 * search starts at the given root. If no root is given, it starts at the object whose moniker was
 * saved in preferences under the owner's target key. Separate constructors serve SASCodeEditor and
 * HeadFootSetPreviewDialog, each reading its own preference store. getTarget() returns the
 * SearchPanel's current selection, or null when that fails.
 */
package com.ralnoro.rsm.client.swing.sas;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.config.HeadFootSetPreviewDialog;
import com.ralnoro.rsm.client.swing.browser.SearchPanel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * RSM search browser panel for a target object tab
 */
public class RSMObjectTargetTab extends JPanel
        implements ListSelectionListener {

    private static final long serialVersionUID = 1L;
    private SearchPanel searchPanel = null;

    // saved current target displayed
    private String last_moniker = "";

    public RSMObjectTargetTab(SASCodeEditor parent, RSMServer server, int type, RSMObject root) {
        super(new BorderLayout());

        RSMObject current_target = root;
        // get the last selected target for this job
        if (root == null) {
            last_moniker = SASCodeEditor.m_prefs.get(parent.getTargetKey(), null);
            try {
                if (last_moniker != null)
                    current_target = server.getObjectManager().getObject(last_moniker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // SearchPanel takes an array of types, so the single type is wrapped in a one-element
        // array.
        int[] types = new int[1];
        types[0] = type;

        try {
            // If construction fails the exception is dropped and searchPanel stays null;
            // getTarget() then returns null through its catch.
            searchPanel = new SearchPanel(parent, server, current_target, types);
            add(searchPanel);
        } catch (Exception ignore) {
        }
    }

    public RSMObjectTargetTab(HeadFootSetPreviewDialog parent, RSMServer server, int[] types, RSMObject root) {
        // used by headfoot preview dialog
        super(new BorderLayout());

        RSMObject current_target = root;
        // get the last selected target
        if (root == null) {
            // This local shadows the last_moniker field, so the field stays empty for this
            // constructor. Unlike the other constructor, a SearchPanel failure here propagates to
            // the caller.
            String last_moniker = HeadFootSetPreviewDialog.m_prefs.get(parent.getTargetKey(), null);
            try {
                if (last_moniker != null)
                    current_target = server.getObjectManager().getObject(last_moniker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        searchPanel = new SearchPanel(ClientUtils.getParentFrame(parent), server, current_target, types);
        add(searchPanel);
    }


    public Object getTarget()
            throws Exception {
        // Any exception from the search panel, including a missing panel, is turned into a null
        // result.
        try {
            return searchPanel.getSelectedRSMObject();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
    }
}
