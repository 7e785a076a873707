/*
 * Shows the merchandising methods of one product spec as a five-column table, with height, width
 * and depth converted from meters into a chosen display unit. The constructor stores the spec and
 * server, then runs an Initializer, which calls refresh to fetch the list through the server's
 * object manager. refresh clears the old list, and populateTableModel replaces it and fires a
 * change event. The model also listens to a unit combo box: a selection sets m_unit, which indexes
 * both multipliers and units, and triggers a new fetch.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMMerchandisingMethod;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.table.AbstractTableModel;

public class MerchandisingModel extends AbstractTableModel implements java.awt.event.ActionListener {

    private static ResourceBundle bundle = ClientUtils.getClientResourceBundle();

    /**
     * Unit indices. Their order must match multipliers, units and the items of the combo box this
     * model listens to, because m_unit is taken straight from the box's selected index.
     */
    static final int METERS = 0;
    static final int CENTIMETERS = 1;
    static final int FEET = 2;
    static final int INCHES = 3;

    // Conversion factors from meters, indexed by unit
    static final double[] multipliers = {
            1.0, 100.0, 3.28, 39.36
    };

    RSMServer m_server;

    static final String[] units = {
            bundle.getString("Meters.txt"), bundle.getString("Centimeters.txt"),
            bundle.getString("Feet.txt"), bundle.getString("Inches.txt")
    };
    /**
     * Current unit index, from 0 to 3. It starts at 0, so sizes show in meters until a unit is
     * chosen.
     */
    int m_unit = 0;

    private static final long serialVersionUID = 1L;
    private List m_merchMethods;
    private RSMProductSpec m_productSpec;

    private static final String[] m_colNames = {
            bundle.getString("MerchMethod.id.txt"),
            bundle.getString("MerchMethod.name.txt"),
            bundle.getString("MerchMethod.height.txt"),
            bundle.getString("MerchMethod.width.txt"),
            bundle.getString("MerchMethod.depth.txt")
    };

    public MerchandisingModel(RSMServer server, RSMProductSpec productSpec) {

        m_productSpec = productSpec;

        MerchandisingModel.Initializer init = new MerchandisingModel.Initializer();
        init.server = server;
        m_server = server;
        Thread t = new Thread(init);
        // run is called directly, not start, so the fetch finishes on the constructor's thread
        // before the constructor returns.
        t.run();
    }

    /**
     * Drops the current rows and fetches them again. m_unit is left as it is, so the new rows keep
     * the chosen unit.
     */
    public void refresh(RSMServer server) {
        resetTableModel();
        populateTableModel(server);
    }

    void resetTableModel() {
        if (m_merchMethods != null) {
            m_merchMethods.clear();
        }
    }

    void populateTableModel(RSMServer server) {

        // A failed fetch is printed to the error stream and m_merchMethods keeps what it held. refresh has already
        // cleared that list, or it is still null, so the table shows no rows.
        try {
            m_merchMethods = server.getObjectManager().getMerchMethods(m_productSpec);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        fireTableDataChanged();
    }

    public int getColumnCount() {
        return 5;
    }

    public String getColumnName(int col) {
        return m_colNames[col];
    }

    public int getRowCount() {
        if (m_merchMethods != null) {
            return m_merchMethods.size();
        }
        else {
            return 0;
        }
    }

    /**
     * Returns null when the list is null or the column is outside 0 to 4.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

        if (m_merchMethods != null) {

            RSMMerchandisingMethod m = (RSMMerchandisingMethod) m_merchMethods.get(rowIndex);
            BigDecimal bd = null;

            switch (columnIndex) {
                case 0:
                    return new Integer(m.getMerchId());
                case 1:
                    return m.getMerchName();
                case 2:
                    // Sizes are held in meters and scaled on each read. For example, a height of
                    // 2.0 shown in feet is 2.0 * 3.28 = 6.56, rounded half up to three places as
                    // 6.560, then formatted with the unit name through Units.fmt.
                    bd = new BigDecimal(m.getHeight() * multipliers[m_unit]);
                    bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);
                    return ClientUtils.formatMessage("Units.fmt", bd.toString(), units[m_unit]);
                case 3:
                    bd = new BigDecimal(m.getWidth() * multipliers[m_unit]);
                    bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);
                    return ClientUtils.formatMessage("Units.fmt", bd.toString(), units[m_unit]);
                case 4:
                    bd = new BigDecimal(m.getDepth() * multipliers[m_unit]);
                    bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);
                    return ClientUtils.formatMessage("Units.fmt", bd.toString(), units[m_unit]);
            }

        }

        return null;
    }

    public void clear() {
        if (m_merchMethods != null) {
            m_merchMethods.clear();
        }
    }

    /**
     * Expects the event source to be a JComboBox whose selected index is a unit index. The refetch
     * fires a change itself, and the extra event makes every cell redraw in the new unit.
     */
    public void actionPerformed(ActionEvent ae) {
        JComboBox jcb = (JComboBox) ae.getSource();
        m_unit = jcb.getSelectedIndex();
        refresh(m_server);
        fireTableDataChanged();
    }

    /**
     * Runnable that loads the first rows. server must be set before run is called.
     */
    class Initializer implements Runnable {
        public RSMServer server;

        public void run() {
            refresh(server);
            fireTableDataChanged();
        }
    }

}
