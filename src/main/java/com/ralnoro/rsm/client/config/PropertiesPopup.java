/*
 * Right-click popup for a properties table. A mouse listener remembers which table row was under
 * the popup trigger, and a command listener acts on the menu item chosen. The menu is built from
 * an XML descriptor. Its delete, find and add commands go through the owning PropertiesPanel and
 * its table, showing confirmation, input and error dialogs. Delete uses the row captured by the
 * most recent popup, so showPopup must run before a delete command is handled.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class PropertiesPopup extends MouseAdapter implements XMLCommandListener {

    /**
     * Set to true to trace mouse and command handling on standard output.
     */
    private static boolean DEBUG = false;
    XMLPopupMenu popup;
    PropertiesPanel m_properties_panel = null;
    JTable m_properties_table = null;
    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
    JScrollPane m_scroll_pane = null;
    /**
     * Row under the mouse at the last popup trigger on a table. It is -1 until then, and -1 again
     * if the click missed every row.
     */
    private int m_selected_row = -1;

    public PropertiesPopup(JScrollPane pane, JTable table, PropertiesPanel propertiesPanel) {
        super();
        this.m_properties_panel = propertiesPanel;
        this.m_properties_table = table;
        this.m_scroll_pane = pane;

        try {
            // If loading the descriptor throws, the stack trace is printed and popup stays null.
            popup = MuteXMLPopupMenu.create("com/ralnoro/rsm/client/swing/res/PropertiesPopup.xml", //GUI Descriptor file
                    "com/ralnoro/rsm/client/swing/res/", //Image path
                    "com/ralnoro/rsm/client/swing/res/", //Tooltip resource bundle
                    1 //Menu item style
                    );
            popup.addCommandListener(this);
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

    /**
     * Both press and release call showPopup because which of them is the popup trigger depends on
     * the platform.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (DEBUG) {
            System.out.println("In PropertiesPopup.mousePressed");
        }
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (DEBUG) {
            System.out.println("In PropertiesPopup.mouseReleased");
        }
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (DEBUG) {
            System.out.println("PropertiesPopup.maybeShowPopup");
        }
        // Events that are not popup triggers, such as ordinary left clicks, are ignored.
        if (e.isPopupTrigger()) {
            if (DEBUG) {
                System.out.println("Selected item class is " + e.getSource().getClass());
            }
            if (e.getSource() instanceof JTable) {
                if (DEBUG) {
                    System.out.println("Its a JTable");
                }
                JTable table = (JTable) e.getSource();
                m_properties_table.getSelectedRow();
                if (DEBUG) {
                    System.out.println("getSelecteRow returns: " + m_properties_table.getSelectedRow());
                }
                // remember the row under the mouse for the popup commands
                m_selected_row = table.rowAtPoint(e.getPoint());
                if (DEBUG) {
                    System.out.println("rowAtPoint returns: " + m_selected_row);
                }
            }

            // The menu is shown for triggers on any component, but the remembered row changes only
            // when the source is a JTable.
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Dispatches on the command string of the chosen menu item; any other command does nothing.
     */
    public void processCommand(XMLCommandEvent e) {
        if (e.getCommand().equals("_delete_")) {
            if (DEBUG) {
                System.out.println("In PropertiesPopup.processCommand - delete");
            }
            int row = m_selected_row;
            // Column 0 of the panel's table holds the property name shown in the confirmation
            // message.
            String prop_name = (String) m_properties_panel.getTable().getValueAt(row, 0);
            if (DEBUG) {
                System.out.println("Delete property: " + prop_name);
            }
            int answer = JOptionPane.showConfirmDialog(m_properties_panel,
                    ClientUtils.formatMessage("Config.DeletePropertyConfirm.fmt.txt", prop_name.trim()),
                    m_bundle.getString("Config.PropertiesPopupDeleteTitle.txt"), JOptionPane.YES_NO_OPTION);
            boolean deleted = false;
            if (answer == JOptionPane.YES_OPTION) {
                // The delete runs only on YES. Both the name and the row index are passed, and the
                // result is used only for tracing.
                deleted = m_properties_panel.getTable().deleteProperty(prop_name, row);
                if (DEBUG) {
                    System.out.println("property as deleted: " + deleted);
                }
            } else {
                if (DEBUG) {
                    System.out.println("property as deleted: " + deleted);
                }
            }
        } else if (e.getCommand().equals("_find_")) {
            if (DEBUG) {
                System.out.println("In PropertiesPopup.processCommand - find");
            }
            // Cancelling returns null. A null or blank name skips the search without any message.
            String prop_name = (String) JOptionPane.showInputDialog(m_properties_panel,
                    m_bundle.getString("Config.PropertiesPopupPropertyName.txt"),
                    m_bundle.getString("Config.PropertiesPopupFindTitle.txt"), JOptionPane.PLAIN_MESSAGE, null, null,
                    "");
            boolean found = false;
            if (prop_name != null && prop_name.trim().length() != 0) {
                // selectProperty reports whether a matching property was found; false brings up an
                // error naming the trimmed input.
                found = m_properties_panel.selectProperty(prop_name);
                if (!found) {
                    JOptionPane.showMessageDialog(m_properties_panel,
                            ClientUtils.formatMessage("Config.PropertiesPopupPropertyNotFound.fmt.txt", prop_name.trim()),
                            m_bundle.getString("Config.PropertyPopupFindErrorTitle.txt"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (e.getCommand().equals("_add_")) {
            boolean added = false;
            if (DEBUG) {
                System.out.println("In PropertiesPopup.processCommand - add");
            }
            // The input box is prefilled with a default name from the resource bundle.
            String newProperty = (String) JOptionPane.showInputDialog(m_properties_panel,
                    m_bundle.getString("Config.PropertiesPopupText.txt"),
                    m_bundle.getString("Config.PropertiesPopupDialogTitle.txt"), JOptionPane.PLAIN_MESSAGE, null, null,
                    m_bundle.getString("Config.PropertiesPopupDefault.txt"));

            if (newProperty != null && newProperty.trim().length() != 0) {
                // A false result is reported as a property that already exists. On success the new
                // property is selected in the panel.
                added = m_properties_panel.getTable().addProperty(newProperty);
                if (!added) {
                    JOptionPane.showMessageDialog(m_properties_panel,
                            ClientUtils.formatMessage("Config.PropertyAlreadyExists.fmt.txt", newProperty.trim()),
                            m_bundle.getString("Config.PropertyPopupErrorTitle.txt"), JOptionPane.ERROR_MESSAGE);
                } else {
                    if (added) {
                        m_properties_panel.selectProperty(newProperty);
                    }
                }
            } else if (newProperty == null) {
                // Cancel leaves silently and skips the trace below.
                return;
            } else if (newProperty.trim().length() == 0) {
                // Unlike find, add shows an explicit error for a blank entry.
                JOptionPane.showMessageDialog(m_properties_panel, m_bundle.getString("Config.BlankPropertyString.txt"),
                        m_bundle.getString("Config.PropertyPopupErrorTitle.txt"), JOptionPane.ERROR_MESSAGE);
            }
            if (DEBUG) {
                System.out.println("In PropertiesPopup.processCommand - property to add is " + newProperty);
            }
        }
    }
}
