/*
 * Extends Printable with operations that show print, page setup and print preview dialogs.
 */
package com.ralnoro.rsm.client.config;

import java.awt.print.Printable;

import javax.swing.JFrame;

public interface PrintInterface extends Printable
{
	void printDlg();
	void pageSetupDlg();
	void doPrintPreviewDlg(JFrame frame);
}
