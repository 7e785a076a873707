// Stand-in for the maker's work-area dialog and wizard framework (com.ralnoro.workspace, not
// available), written from the calls in RSMDialog, RSMWizard and their panels.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * Focus order by layout; also tells which component of a container gets the focus first.
 */
public class CustomLayoutFocusTraversalPolicy extends LayoutFocusTraversalPolicy
{
    private static final long serialVersionUID = 1L;

    /** The first component of the container that can take the focus, or null. */
    public static Component getDefaultFocusComponent(Container container)
    {
        return new CustomLayoutFocusTraversalPolicy().getFirstComponent(container);
    }
}
