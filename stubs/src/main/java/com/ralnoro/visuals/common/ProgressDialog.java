/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * runs a method of some object on a worker thread behind a modal "please wait" dialog. */
package com.ralnoro.visuals.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ProgressDialog extends JDialog {
    private final JLabel m_message = new JLabel();
    private int m_delay = 0;
    private volatile boolean m_closed = false;

    public ProgressDialog(Component parent) {
        this(parent, Utils.getString("Progress.txt"));
    }

    /** parent may be any component; the dialog belongs to its window. */
    public ProgressDialog(Component parent, String message) {
        super(Utils.windowOf(parent), ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        m_message.setText(message);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(m_message, BorderLayout.CENTER);
        panel.add(bar, BorderLayout.SOUTH);
        setContentPane(panel);
    }

    /** How long the method may run before the dialog shows, in milliseconds. */
    public void setDelayBeforeProgressCancelDialog(int ms) {
        m_delay = ms;
    }

    public void setMessage(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_message.setText(message);
            }
        });
    }

    public void setMessagePreferredSize(Dimension d) {
        m_message.setPreferredSize(d);
    }

    /** May be called by the running method too (any thread); the dialog then no longer shows. */
    public void dispose() {
        m_closed = true;
        if (EventQueue.isDispatchThread()) {
            super.dispose();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ProgressDialog.super.dispose();
                }
            });
        }
    }

    /**
     * Calls the public method of target's class named method whose parameters take args, on a
     * worker thread. The dialog shows once the delay has passed and closes when the method
     * returns; exec returns only then (on the event thread, events are still dispatched while
     * waiting). An exception thrown by the method is shown in an error dialog.
     */
    public void exec(final Object target, String method, final Object[] args) {
        final Method m;
        try {
            m = findMethod(target.getClass(), method, args);
        } catch (NoSuchMethodException e) {
            dispose();
            Utils.postExceptionDialog(getOwner(), e);
            return;
        }
        final Throwable[] failure = new Throwable[1];
        final SecondaryLoop loop = EventQueue.isDispatchThread()
                ? Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop() : null;
        final Timer timer = new Timer(m_delay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!m_closed) {
                    pack();
                    setLocationRelativeTo(getOwner());
                    setVisible(true);
                }
            }
        });
        timer.setRepeats(false);
        Thread worker = new Thread(new Runnable() {
            public void run() {
                try {
                    m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    failure[0] = e.getCause();
                } catch (Exception e) {
                    failure[0] = e;
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            timer.stop();
                            dispose();
                            if (loop != null) {
                                loop.exit();
                            }
                        }
                    });
                }
            }
        }, "ProgressDialog." + method);
        timer.start();
        worker.start();
        if (loop != null) {
            loop.enter();
        } else {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (failure[0] != null) {
            Exception e = failure[0] instanceof Exception ? (Exception) failure[0] : new Exception(failure[0]);
            Utils.postExceptionDialog(getOwner(), e);
        }
    }

    private static Method findMethod(Class<?> c, String name, Object[] args) throws NoSuchMethodException {
        int n = args == null ? 0 : args.length;
        for (Method m : c.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || types.length != n) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < n && fits; i++) {
                fits = args[i] == null || types[i].isInstance(args[i]);
            }
            if (fits) {
                m.setAccessible(true);
                return m;
            }
        }
        throw new NoSuchMethodException(c.getName() + "." + name);
    }
}
