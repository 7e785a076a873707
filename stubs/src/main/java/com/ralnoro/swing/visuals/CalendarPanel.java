// Stand-in for the maker's date picker (com.ralnoro.swing.visuals, not available), written from
// the calls in AssignPlanogramDialog, ModifyPropertyDialog, PhasePropertyPanel, QueryBuilderDialog
// and ParameterDialog.
package com.ralnoro.swing.visuals;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

/**
 * A month calendar: buttons for the previous and next month, a grid of days and, if shown, a time
 * of day. Clicking a day selects it. Shown in a CalendarDialog, the dialog adds OK (if wanted) and
 * Cancel; without OK, clicking a day also closes the dialog.
 */
public class CalendarPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final Calendar    m_month = Calendar.getInstance();   // first day of the shown month
    private Calendar          m_selected;                          // selected day, or null
    private final JButton     m_btnPrev = new JButton("<");
    private final JButton     m_btnNext = new JButton(">");
    private final JLabel      m_lblMonth = new JLabel("", SwingConstants.CENTER);
    private final JPanel      m_pnlDays = new JPanel(new GridLayout(0, 7, 2, 2));
    private final JPanel      m_pnlTime = new JPanel(new BorderLayout(5, 0));
    private final JLabel      m_lblTime = new JLabel();
    private final JSpinner    m_spnTime = new JSpinner(new SpinnerDateModel());
    private boolean           m_b24Hour;
    boolean                   m_bShowOK;
    boolean                   m_bOK;
    CalendarDialog            m_dialog;                            // set by CalendarDialog

    public CalendarPanel()
    {
        super(new BorderLayout(0, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_month.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(m_month);

        JPanel pnlTop = new JPanel(new BorderLayout());
        pnlTop.add(m_btnPrev, BorderLayout.WEST);
        pnlTop.add(m_lblMonth, BorderLayout.CENTER);
        pnlTop.add(m_btnNext, BorderLayout.EAST);
        m_btnPrev.addActionListener(e -> { m_month.add(Calendar.MONTH, -1); buildDays(); });
        m_btnNext.addActionListener(e -> { m_month.add(Calendar.MONTH, 1); buildDays(); });

        m_pnlTime.add(m_lblTime, BorderLayout.WEST);
        m_pnlTime.add(m_spnTime, BorderLayout.CENTER);
        m_pnlTime.setVisible(false);
        set24HourTime(false);

        add(pnlTop, BorderLayout.NORTH);
        add(m_pnlDays, BorderLayout.CENTER);
        add(m_pnlTime, BorderLayout.SOUTH);
        buildDays();
    }

    private static void clearTime(Calendar c)
    {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    private static boolean sameDay(Calendar a, Calendar b)
    {
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
            && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Fills the grid with the weekday names and the days of the shown month. */
    private void buildDays()
    {
        m_lblMonth.setText(new SimpleDateFormat("MMMM yyyy").format(m_month.getTime()));
        m_pnlDays.removeAll();
        String[] asDays = new DateFormatSymbols().getShortWeekdays();
        int first = m_month.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++)
            m_pnlDays.add(new JLabel(asDays[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));

        int blanks = (m_month.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        for (int i = 0; i < blanks; i++)
            m_pnlDays.add(new JLabel());

        Calendar today = Calendar.getInstance();
        ButtonGroup group = new ButtonGroup();
        int nDays = m_month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= nDays; day++)
        {
            final Calendar date = (Calendar) m_month.clone();
            date.set(Calendar.DAY_OF_MONTH, day);
            JToggleButton btn = new JToggleButton(String.valueOf(day));
            btn.setMargin(new java.awt.Insets(2, 2, 2, 2));
            if (sameDay(date, today))
                btn.setFont(btn.getFont().deriveFont(Font.BOLD));
            btn.setSelected(sameDay(date, m_selected));
            group.add(btn);
            btn.addActionListener(e -> daySelected(date));
            m_pnlDays.add(btn);
        }
        // always six rows, so the panel keeps its size from month to month
        for (int i = blanks + nDays; i < 42; i++)
            m_pnlDays.add(new JLabel());
        m_pnlDays.revalidate();
        m_pnlDays.repaint();
    }

    private void daySelected(Calendar date)
    {
        m_selected = date;
        if (m_dialog != null && !m_bShowOK)
            m_dialog.close(true);
    }

    /** The selected day, with the time of day if the time panel is shown; null if none. */
    public Calendar getSelectedDate()
    {
        if (m_selected == null)
            return null;
        Calendar c = (Calendar) m_selected.clone();
        if (m_pnlTime.isVisible())
        {
            Calendar t = Calendar.getInstance();
            t.setTime((Date) m_spnTime.getValue());
            c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
            c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        }
        return c;
    }

    /** True if the dialog was closed with OK (or by clicking a day when there is no OK button). */
    public boolean okClicked()
    {
        return m_bOK;
    }

    /** Called by CalendarDialog when it closes; Cancel drops the selection. */
    void closed(boolean bOK)
    {
        m_bOK = bOK;
        if (!bOK)
            m_selected = null;
    }

    public void showTimePanel(boolean b)
    {
        m_pnlTime.setVisible(b);
    }

    public void set24HourTime(boolean b)
    {
        m_b24Hour = b;
        m_spnTime.setEditor(new JSpinner.DateEditor(m_spnTime, m_b24Hour ? "HH:mm" : "hh:mm a"));
    }

    public void setTimePanelText(String text)
    {
        m_lblTime.setText(text);
    }

    public void showOKButton(boolean b)
    {
        m_bShowOK = b;
    }

    public void setNextMonthButtonIcon(ImageIcon icon)
    {
        m_btnNext.setText(null);
        m_btnNext.setIcon(icon);
    }

    public void setPrevMonthButtonIcon(ImageIcon icon)
    {
        m_btnPrev.setText(null);
        m_btnPrev.setIcon(icon);
    }
}
