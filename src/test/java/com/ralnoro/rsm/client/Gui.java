package com.ralnoro.rsm.client;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the Swing client in the test JVM: a temporary user.home (saved connections ~/.rsm and
 * java.util.prefs) set before the client classes read it, an always-shown anchor frame (the client
 * ends the JVM when its last frame closes: ClientUtils.exitCheck), and bounded waits for the
 * windows the program opens. An ExceptionDialog of the program fails the wait at once.
 */
public final class Gui
{
  public static final long WAIT = 30000;
  private static JFrame anchor;

  private Gui()
  {}

  /** Call first (before any client class loads): sets user.home and shows the anchor frame. */
  public static synchronized void init() throws Exception
  {
    if (anchor != null)
      return;
    Path home = Files.createTempDirectory(Paths.get(System.getProperty("user.dir"), "target"), "userhome");
    System.setProperty("user.home", home.toString());
    System.setProperty("java.util.prefs.userRoot", home.toString());
    anchor = edt(() -> {
      JFrame f = new JFrame("test anchor");
      f.setBounds(0, 0, 1, 1);
      f.setVisible(true);
      return f;
    });
  }

  public static <T> T edt(Callable<T> c) throws Exception
  {
    if (SwingUtilities.isEventDispatchThread())
      return c.call();
    Object[] r = new Object[1];
    Exception[] x = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        r[0] = c.call();
      }
      catch (Exception e)
      {
        x[0] = e;
      }
    });
    if (x[0] != null)
      throw x[0];
    @SuppressWarnings("unchecked")
    T t = (T) r[0];
    return t;
  }

  /** Runs on the event thread without waiting (for actions that open modal windows). */
  public static void later(Runnable r)
  {
    SwingUtilities.invokeLater(r);
  }

  public static void waitFor(BooleanSupplier cond, String what) throws Exception
  {
    long end = System.currentTimeMillis() + WAIT;
    while (!edt(cond::getAsBoolean))
    {
      checkNoError();
      if (System.currentTimeMillis() > end)
        fail("timed out waiting for " + what + "; showing: " + showing());
      Thread.sleep(50);
    }
  }

  static List<String> showing()
  {
    List<String> l = new ArrayList<>();
    for (Window w : Window.getWindows())
      if (w.isShowing())
        l.add(w.getClass().getSimpleName() + (w instanceof Dialog ? " \"" + ((Dialog) w).getTitle() + "\"" : w instanceof Frame ? " \"" + ((Frame) w).getTitle() + "\"" : ""));
    return l;
  }

  /** Fails with the text of a showing ExceptionDialog of the program. */
  public static void checkNoError() throws Exception
  {
    for (Window w : Window.getWindows())
      if (w.isShowing() && w instanceof ExceptionDialog)
      {
        String t = texts(w);
        edt(() -> { w.dispose(); return null; });
        fail("the program reported an error: " + t);
      }
  }

  /** The showing window of the type matching p, waited for. */
  public static <T extends Window> T window(Class<T> type, Predicate<T> p, String what) throws Exception
  {
    Object[] found = new Object[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w.isShowing() && type.isInstance(w) && p.test(type.cast(w)))
          found[0] = w;
      return found[0] != null;
    }, what);
    return type.cast(found[0]);
  }

  /** The showing dialog whose title holds the text. */
  public static Dialog dialog(String title) throws Exception
  {
    return window(Dialog.class, d -> d.getTitle() != null && d.getTitle().contains(title), "dialog \"" + title + "\"");
  }

  /** Waits for the dialog titled so and clicks its button labelled so; returns the dialog's texts. */
  public static String answer(String title, String button) throws Exception
  {
    Dialog d = dialog(title);
    String t = texts(d);
    click(d, button);
    waitFor(() -> !d.isShowing(), "dialog \"" + title + "\" to close");
    return t;
  }

  public static String texts(Container c)
  {
    StringBuilder b = new StringBuilder();
    for (Component x : all(c, Component.class, k -> true))
      if (x instanceof JTextComponent)
        b.append(((JTextComponent) x).getText()).append('\n');
      else if (x instanceof javax.swing.JLabel)
        b.append(((javax.swing.JLabel) x).getText()).append('\n');
      else if (x instanceof JOptionPane && ((JOptionPane) x).getMessage() instanceof String)
        b.append(((JOptionPane) x).getMessage()).append('\n');
    return b.toString();
  }

  /** Every component under c (menus included) of the type matching p, in tree order. */
  public static <T extends Component> List<T> all(Container c, Class<T> type, Predicate<T> p)
  {
    List<T> l = new ArrayList<>();
    collect(c, type, p, l);
    return l;
  }

  private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> p, List<T> l)
  {
    if (type.isInstance(c) && p.test(type.cast(c)))
      l.add(type.cast(c));
    Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
    for (Component k : kids)
      collect(k, type, p, l);
  }

  public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) throws Exception
  {
    List<T> l = edt(() -> all(c, type, p));
    if (l.isEmpty())
      fail("no " + type.getSimpleName() + " found in " + c.getClass().getName());
    return l.get(0);
  }

  /** Clicks the button or menu item with this label, action command or name, later on the event thread. */
  public static void click(Container c, String label) throws Exception
  {
    AbstractButton b = find(c, AbstractButton.class, x -> label.equals(x.getText()) || label.equals(x.getActionCommand()) || label.equals(x.getName()));
    later(b::doClick);
  }

  /** Clicks and waits until the event thread has run the action (no modal window may open). */
  public static void clickNow(Container c, String label) throws Exception
  {
    AbstractButton b = find(c, AbstractButton.class, x -> label.equals(x.getText()) || label.equals(x.getActionCommand()) || label.equals(x.getName()));
    edt(() -> { b.doClick(); return null; });
  }

  /** Opens the popup menu of a component as a right click does (a popup-trigger press); the menu, waited for. */
  public static javax.swing.JPopupMenu rightClick(Component c) throws Exception
  {
    later(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, true, java.awt.event.MouseEvent.BUTTON3)));
    javax.swing.JPopupMenu[] m = new javax.swing.JPopupMenu[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        for (javax.swing.JPopupMenu p : all(w, javax.swing.JPopupMenu.class, Component::isShowing))
          m[0] = p;
      return m[0] != null;
    }, "the popup menu of " + c.getClass().getSimpleName());
    return m[0];
  }

  /** Disposes every window the program left open, except the anchor frame. */
  public static void closeAll() throws Exception
  {
    edt(() -> {
      for (Window w : Window.getWindows())
        if (w != anchor && w.isDisplayable() && !(w instanceof Frame && w.getClass() == JFrame.class && "test anchor".equals(((Frame) w).getTitle())))
          w.dispose();
      return null;
    });
  }
}
