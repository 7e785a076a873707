// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out dialog buttons in a row on the right, all as large as the largest one.
 */
public class WsButtonsLayout implements LayoutManager
{
    private static final int GAP = 7;

    public void addLayoutComponent(String name, Component c)
    {
    }

    public void removeLayoutComponent(Component c)
    {
    }

    private Dimension buttonSize(Container parent)
    {
        Dimension max = new Dimension(0, 0);
        for (Component c : parent.getComponents())
        {
            if (!c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            max.width = Math.max(max.width, d.width);
            max.height = Math.max(max.height, d.height);
        }
        return max;
    }

    private int visibleCount(Container parent)
    {
        int n = 0;
        for (Component c : parent.getComponents())
            if (c.isVisible())
                n++;
        return n;
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Dimension b = buttonSize(parent);
        int n = visibleCount(parent);
        Insets in = parent.getInsets();
        return new Dimension(in.left + in.right + n * b.width + Math.max(0, n - 1) * GAP,
                             in.top + in.bottom + b.height);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        Dimension b = buttonSize(parent);
        Insets in = parent.getInsets();
        int x = parent.getWidth() - in.right - visibleCount(parent) * (b.width + GAP) + GAP;
        for (Component c : parent.getComponents())
        {
            if (!c.isVisible())
                continue;
            c.setBounds(x, in.top, b.width, b.height);
            x += b.width + GAP;
        }
    }
}
