package com.ralnoro.rsm.client.swing.browser;

import javax.swing.JFrame;

/**
 * The interface defines the methods that will handle general servicing for the
 * treetable pane.
 */

public interface SearchWindow {

  // This will set the status line.
  public void setStatusLine(String message);

  // This will return the frame on which the treetable model is contained.
  public JFrame getFrame();
}
