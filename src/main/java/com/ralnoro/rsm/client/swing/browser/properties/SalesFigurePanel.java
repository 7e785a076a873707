/*
 * Builds the level and period choices once, in the constructor, from the server's type map and
 * sales periods. It then shows the server's figures for the chosen pair in a sortable table, with
 * a formatted total below. Each selection change calls loadFigures, which refreshes the one
 * SalesFigureModel in place and rewrites the total label. The levels vector must keep the same
 * order as levelCombo, because the selected index of the combo picks the type out of it.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.models.SalesFigureModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMSalesPeriod;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

/**
 * The Sales Figures tab of a property sheet: the sales figures of one object, summed at a chosen
 * level (the object's own type or a type below it) and for all sales periods or one of them.
 */
public class SalesFigurePanel extends JPanel implements ActionListener
{
    private static final long serialVersionUID = 1L;
    /**
     * The server and object passed in; loadFigures hands both to every model refresh.
     */
    private RSMServer         m_server         = null;
    private RSMObject         m_rsmObject      = null;
    private JFrame            parent           = null;
    /**
     * Created once in the constructor and only refreshed after that; the table reads it through
     * the TableSorter.
     */
    private SalesFigureModel  model            = null;
    private JTable            table            = null;
    private JScrollPane       scrollPane       = new JScrollPane();
    private JComboBox         levelCombo       = new JComboBox();
    private JComboBox         periodCombo      = new JComboBox();
    private JLabel            totalLabel       = new JLabel();
    private ResourceBundle    bundle           = ClientUtils.getClientResourceBundle();

    /**
     * The summary levels offered, in the order of levelCombo.
     */
    private Vector            levels           = new Vector();

    public SalesFigurePanel(JFrame parent, RSMServer server, RSMObject rsmObject)
    {
        this.parent = parent;
        m_server = server;
        m_rsmObject = rsmObject;

        // Levels: the object's own type, then each child type the type map names below it.
        int type = rsmObject.getType();
        try
        {
            RSMTypeMap map = server.getObjectManager().getTypeMap();
            // The loop ends at -1 or at a type already listed, so a child chain that loops back
            // stops there: types 3, 4, 3 give the two levels 3 and 4.
            while (type != -1 && !levels.contains(Integer.valueOf(type)))
            {
                levelCombo.addItem(ClientUtils.getObjectDisplayName(server, type));
                levels.add(Integer.valueOf(type));
                type = map.getChildType(type);
            }
        }
        catch (Exception e)
        {
            // A failure keeps whatever levels were added before it; if there are none, the
            // fallback below still supplies one.
            e.printStackTrace();
        }
        // Guarantees at least one level, so loadFigures can always index levels.
        if (levels.size() == 0)
        {
            levels.add(Integer.valueOf(rsmObject.getType()));
            levelCombo.addItem(ClientUtils.getObjectDisplayName(server, rsmObject.getType()));
        }

        // Periods: null stands for all periods.
        periodCombo.addItem(null);
        try
        {
            Vector periods = server.getObjectManager().getSalesPeriods();
            // A null list from the server leaves only the all-periods entry.
            for (int i = 0; periods != null && i < periods.size(); i++)
                periodCombo.addItem(periods.get(i));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        periodCombo.setRenderer(new PeriodRenderer());

        // These arguments match the first level, which is always the object's own type, and the
        // null period that the combos select first.
        model = new SalesFigureModel(server, rsmObject, rsmObject.getType(), null);
        TableSorter sorter = new TableSorter(model);
        table = new JTable(sorter);
        sorter.setTableHeader(table.getTableHeader());
        // Column 0 holds the objects, drawn by ObjectCellRenderer and given a wider preferred
        // width than the rest.
        table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        scrollPane.getViewport().add(table, null);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        layoutWidgets();

        // Listeners are attached only after the combos are filled and the first load is done, so
        // filling the combos fires no reloads.
        loadFigures();

        levelCombo.addActionListener(this);
        periodCombo.addActionListener(this);
    }

    private void layoutWidgets()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 10, 5, 5);
        c.gridy = 0;

        c.gridx = 0;
        add(new JLabel(bundle.getString("LevelColon.txt")), c);
        c.gridx = 1;
        add(levelCombo, c);
        c.gridx = 2;
        add(new JLabel(bundle.getString("Period.txt")), c);
        c.gridx = 3;
        // Only the period combo takes extra width on row 0, which keeps the controls packed to the
        // left.
        c.weightx = 1.0;
        add(periodCombo, c);

        c.gridy = 1;
        c.gridx = 0;
        // The table spans all four columns of row 0 and takes all the extra height.
        c.gridwidth = 4;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 10, 0, 10);
        add(scrollPane, c);

        // Row 2 keeps the gridwidth of 4 and weightx of 1 from row 1, so the total label spans the
        // full width without growing taller.
        c.gridy = 2;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 10, 5, 10);
        add(totalLabel, c);
    }

    /**
     * Reads the figures of the chosen level and period from the server.
     */
    private void loadFigures()
    {
        // A selected index of -1 falls back to the first level; the null first entry of the period
        // combo asks for all periods.
        int level = ((Integer) levels.get(Math.max(levelCombo.getSelectedIndex(), 0))).intValue();
        RSMSalesPeriod period = (RSMSalesPeriod) periodCombo.getSelectedItem();
        // setBusy(false) comes after the catch, so the wait cursor is cleared even when the
        // refresh fails.
        setBusy(true);
        try
        {
            model.refresh(m_server, m_rsmObject, level, period);
        }
        catch (Exception e)
        {
            ClientUtils.postExceptionDialog(parent, e);
        }
        setBusy(false);
        // The total is formatted with the bundle's pattern even after a failed refresh, so it
        // shows whatever the model still holds.
        DecimalFormat format = new DecimalFormat(bundle.getString("SalesFormat.txt"));
        totalLabel.setText(ClientUtils.formatMessage("AColonB.fmt.txt", bundle.getString("SalesTotal.txt"), format.format(model.getSalesTotal())));
    }

    /**
     * Both combos share this listener, and either change reloads with both current selections.
     */
    public void actionPerformed(ActionEvent e)
    {
        loadFigures();
    }

    public void setBusy(boolean busy)
    {
        Cursor c = null;
        // A null cursor makes each component show its parent's cursor again.
        if (busy) c = new Cursor(Cursor.WAIT_CURSOR);
        setCursor(c);
        table.setCursor(c);
    }

    /**
     * Shows a period by its name, and null as all periods.
     */
    class PeriodRenderer extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = 1L;

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            Object text = value;
            // The null entry is the all-periods choice; any other non-period value is shown as it
            // is.
            if (value == null)
                text = bundle.getString("AllPeriods.txt");
            else if (value instanceof RSMSalesPeriod)
                text = ((RSMSalesPeriod) value).getName();
            return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        }
    }
}
