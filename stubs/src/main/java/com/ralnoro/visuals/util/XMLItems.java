/* Stand-in for the maker's XML menu library (com.ralnoro.visuals.util), which cannot be had:
 * builds the menus, items and separators of an XML menu file into a menu bar, tool bar or popup,
 * keeps them by name and sends their commands and help texts to the listeners.
 *
 * File format: root <menubar>, <toolbar> or <popup>, holding
 *   <menu name label mnemonic> ... </menu>
 *   <item name command label icon tooltip help accelerator type="check|radio" group selected
 *         enabled visible/>
 *   <separator name/>
 * label, tooltip and help are literal text or keys of <bundleDir>PropertyBundle; icon is relative
 * to imageDir; accelerator is a KeyStroke.getKeyStroke string such as "ctrl S" or "F5". */
package com.ralnoro.visuals.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class XMLItems implements ActionListener {
    private final Object m_source;
    private final boolean m_buttons;
    /** Name -> every menu, item or separator of that name; items keep working after being moved
     *  into another container, because nothing is looked up through the container. */
    private final Map<String, List<Component>> m_names = new HashMap<String, List<Component>>();
    private final Map<String, ButtonGroup> m_groups = new HashMap<String, ButtonGroup>();
    private final List<XMLCommandListener> m_commandListeners = new ArrayList<XMLCommandListener>();
    private final List<XMLHelpListener> m_helpListeners = new ArrayList<XMLHelpListener>();
    private String m_imageDir = "";
    private ResourceBundle m_bundle;

    /** buttons: true for a tool bar (buttons), false for menu items. */
    XMLItems(Object source, boolean buttons) {
        m_source = source;
        m_buttons = buttons;
    }

    void load(Container root, String xml, String imageDir, String bundleDir) throws Exception {
        URL url = XMLUtility.urlFromFile(xml);
        if (url == null) {
            throw new FileNotFoundException(xml);
        }
        m_imageDir = dir(imageDir);
        m_bundle = bundle(dir(bundleDir));
        Element top;
        InputStream in = url.openStream();
        try {
            top = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } finally {
            in.close();
        }
        addChildren(root, top);
    }

    private void addChildren(Container parent, Element element) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            Component c;
            if (e.getTagName().equals("menu")) {
                JMenu menu = new JMenu(text(e, "label"));
                if (e.getAttribute("mnemonic").length() > 0) {
                    menu.setMnemonic(e.getAttribute("mnemonic").charAt(0));
                }
                addChildren(menu, e);
                c = menu;
            } else if (e.getTagName().equals("item")) {
                c = m_buttons ? button(e) : menuItem(e);
            } else if (e.getTagName().equals("separator")) {
                c = m_buttons ? new JToolBar.Separator() : new JPopupMenu.Separator();
            } else {
                continue;
            }
            if (e.getAttribute("enabled").equals("false")) {
                c.setEnabled(false);
            }
            if (e.getAttribute("visible").equals("false")) {
                c.setVisible(false);
            }
            String name = e.getAttribute("name");
            if (name.length() > 0) {
                List<Component> list = m_names.get(name);
                if (list == null) {
                    list = new ArrayList<Component>();
                    m_names.put(name, list);
                }
                list.add(c);
            }
            parent.add(c);
        }
    }

    private AbstractButton menuItem(Element e) {
        String type = e.getAttribute("type");
        JMenuItem item;
        if (type.equals("check")) {
            item = new JCheckBoxMenuItem();
        } else if (type.equals("radio")) {
            item = new JRadioButtonMenuItem();
        } else {
            item = new JMenuItem();
        }
        item.setText(text(e, "label"));
        if (e.getAttribute("accelerator").length() > 0) {
            item.setAccelerator(KeyStroke.getKeyStroke(e.getAttribute("accelerator")));
        }
        final JMenuItem mi = item;
        final String help = help(e);
        item.addChangeListener(new javax.swing.event.ChangeListener() {
            boolean armed = false;

            public void stateChanged(javax.swing.event.ChangeEvent ev) {
                if (mi.isArmed() != armed) {
                    armed = mi.isArmed();
                    fireHelp(help, armed);
                }
            }
        });
        setup(item, e);
        return item;
    }

    private AbstractButton button(Element e) {
        String type = e.getAttribute("type");
        AbstractButton b = (type.equals("check") || type.equals("radio")) ? new JToggleButton() : new JButton();
        b.setFocusable(false);
        final String help = help(e);
        b.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent ev) {
                fireHelp(help, true);
            }

            public void mouseExited(MouseEvent ev) {
                fireHelp(help, false);
            }
        });
        setup(b, e);
        if (b.getIcon() == null) {
            b.setText(text(e, "label"));
        }
        if (b.getToolTipText() == null) {
            b.setToolTipText(text(e, "label"));
        }
        return b;
    }

    private void setup(AbstractButton b, Element e) {
        String icon = e.getAttribute("icon");
        if (icon.length() > 0) {
            URL url = XMLUtility.urlFromFile(m_imageDir + icon);
            if (url != null) {
                b.setIcon(new ImageIcon(url));
            }
        }
        if (e.getAttribute("tooltip").length() > 0) {
            b.setToolTipText(text(e, "tooltip"));
        }
        if (e.getAttribute("mnemonic").length() > 0) {
            b.setMnemonic(e.getAttribute("mnemonic").charAt(0));
        }
        String group = e.getAttribute("group");
        if (group.length() > 0) {
            ButtonGroup g = m_groups.get(group);
            if (g == null) {
                g = new ButtonGroup();
                m_groups.put(group, g);
            }
            g.add(b);
        }
        b.setSelected(e.getAttribute("selected").equals("true"));
        b.setActionCommand(e.getAttribute("command"));
        b.addActionListener(this);
    }

    private String help(Element e) {
        String help = text(e, "help");
        return help.length() > 0 ? help : text(e, "tooltip");
    }

    /** The attribute's text, or the bundle's string if the text is one of its keys. */
    private String text(Element e, String attr) {
        String s = e.getAttribute(attr);
        if (m_bundle != null && s.length() > 0 && m_bundle.containsKey(s)) {
            return m_bundle.getString(s);
        }
        return s;
    }

    private static String dir(String d) {
        if (d == null) {
            return "";
        }
        return (d.length() > 0 && !d.endsWith("/")) ? d + "/" : d;
    }

    /** "com/x/res/" -> bundle com.x.res.PropertyBundle, or null if there is none. */
    private static ResourceBundle bundle(String dir) {
        String base = dir.replace('/', '.') + "PropertyBundle";
        ClassLoader[] loaders = { Thread.currentThread().getContextClassLoader(), XMLItems.class.getClassLoader() };
        for (ClassLoader cl : loaders) {
            if (cl == null) {
                continue;
            }
            try {
                return ResourceBundle.getBundle(base, Locale.getDefault(), cl);
            } catch (MissingResourceException ex) {
            }
        }
        return null;
    }

    public void actionPerformed(ActionEvent ae) {
        String command = ae.getActionCommand();
        if (command == null || command.length() == 0) {
            return;
        }
        XMLCommandEvent e = new XMLCommandEvent(m_source, command);
        for (XMLCommandListener l : new ArrayList<XMLCommandListener>(m_commandListeners)) {
            l.processCommand(e);
        }
    }

    private void fireHelp(String help, boolean show) {
        XMLHelpEvent e = new XMLHelpEvent(m_source, help);
        for (XMLHelpListener l : new ArrayList<XMLHelpListener>(m_helpListeners)) {
            if (show) {
                l.displayHelp(e);
            } else {
                l.unDisplayHelp(e);
            }
        }
    }

    void addCommandListener(XMLCommandListener l) {
        m_commandListeners.add(l);
    }

    void addHelpListener(XMLHelpListener l) {
        m_helpListeners.add(l);
    }

    private List<Component> named(String name) {
        List<Component> list = m_names.get(name);
        return list != null ? list : new ArrayList<Component>();
    }

    void setItemsState(String name, boolean enabled) {
        for (Component c : named(name)) {
            c.setEnabled(enabled);
        }
    }

    void setItemsVisible(String name, boolean visible) {
        for (Component c : named(name)) {
            c.setVisible(visible);
        }
    }

    void setSelectedItemsState(String name, boolean selected) {
        for (Component c : named(name)) {
            if (c instanceof AbstractButton) {
                ((AbstractButton) c).setSelected(selected);
            }
        }
    }

    boolean getSelectedItemsState(String name) {
        for (Component c : named(name)) {
            if (c instanceof AbstractButton) {
                return ((AbstractButton) c).isSelected();
            }
        }
        return false;
    }
}
