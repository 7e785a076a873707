/*
 * Worker thread that builds a new SQL Server database by running five scripts from the application
 * home's dbscripts/sqlserver/new folder in a fixed order. run first counts the batches in every
 * script to size the progress bar, then executes each script batch by batch on one Statement, and
 * finally marks the monitor done and appends a completed or cancelled line. It shares the
 * monitor's cancelled flag: it polls the flag on each line and sets it itself when a script cannot
 * be read or the user declines to continue after a failed batch. All progress text builds up in
 * m_status as HTML and is pushed whole to the monitor.
 */
package com.ralnoro.rsm.client.dbwizard;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Statement;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class NewSQLThread extends Thread {
	private DBUpdateMonitor m_monitor = null;
	String m_status = "";
	/**
	 * Counts the batches run across all scripts, starting at 1; it drives the progress bar and
	 * gates the USE statement in executeFile.
	 */
	private int m_linecount = 1;
	private Statement m_statement = null;
	private int m_maxline = 0;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Scripts are counted and run in this order.
	 */
	String[] files = new String[] { "setup.sql", "tables.sql", "data.sql", "procedures.sql", "triggers.sql" };

	public NewSQLThread(DBUpdateMonitor monitor) throws Exception {
		this.m_monitor = monitor;
		this.m_statement = monitor.getDBConnection().createStatement();
	}

	public void run() {
		prepare();
		execute();
		this.m_monitor.setDone();

		if (this.m_monitor.isCancelled())
			this.m_status = (this.m_status + "<p><li>Database build for \"" + this.m_monitor.getDBName()
					+ "\" was cancelled.");
		else {
			this.m_status = (this.m_status + "<p><li>Database build for \"" + this.m_monitor.getDBName()
					+ "\" is complete.");
		}

		this.m_monitor.setText(this.m_status);
		// Sets the bar to the counted total, which is 0 if prepare stopped before finishing.
		this.m_monitor.getProgressBar().setValue(this.m_maxline);
	}

	private void prepare() {
		if (this.m_monitor.isCancelled()) {
			return;
		}
		this.m_status = "<html><li>Preparing to execute scripts.";
		this.m_monitor.setText(this.m_status);

		int linecount = 0;
		// Sums the per-script counts; for example, scripts with 2, 10, 0, 5 and 3 GO lines give
		// 3+11+1+6+4 = 25, and an unreadable script adds 0.
		for (int i = 0; i < this.files.length; i++) {
			int c = getLineCount(this.files[i]);

			if (this.m_monitor.isCancelled()) {
				return;
			}
			linecount += c;
		}

		this.m_status = (this.m_status + "<p>" + linecount + " lines of SQL found.");
		this.m_monitor.setText(this.m_status);
		this.m_monitor.getProgressBar().setMaximum(linecount);
		this.m_maxline = linecount;
	}

	private void execute() {
		if (this.m_monitor.isCancelled()) {
			return;
		}
		for (int i = 0; i < this.files.length; i++) {
			this.m_status = (this.m_status + "<p><li>Executing " + this.files[i]);
			this.m_monitor.setText(this.m_status);
			try {
				executeFile(this.files[i]);
				// Skips the remaining scripts once a failure or the user has set the cancelled
				// flag.
				if (this.m_monitor.isCancelled()) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Counts the GO-separated batches in a script, plus one.
	private int getLineCount(String file) {
		int n = 0;
		FileInputStream fstream = null;
		try {
			File root = RSMUtils.getAppHome();
			File dbscripts = new File(RSMUtils.joinPath(root.getAbsolutePath(), "dbscripts",
					"sqlserver"));

			File input = new File(RSMUtils.joinPath(dbscripts.getAbsolutePath(), "new", file));

			fstream = new FileInputStream(input);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			// Starts at 1 once the file opens, so a readable script with no GO counts 1; a failure
			// or a cancel returns 0 instead.
			n = 1;
			String strLine;
			while ((strLine = br.readLine()) != null) {
				if (strLine.trim().equalsIgnoreCase("GO")) {

					n++;
				}
				if (this.m_monitor.isCancelled()) {
					return 0;
				}
			}
			fstream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				if (fstream != null)
					fstream.close();
			} catch (Exception e) {
			}
		}
		return n;
	}

	private void executeFile(String file) throws Exception {
		FileInputStream fstream = null;
		try {
			File root = RSMUtils.getAppHome();
			File dbscripts = new File(RSMUtils.joinPath(root.getAbsolutePath(), "dbscripts",
					"sqlserver"));

			File input = new File(RSMUtils.joinPath(dbscripts.getAbsolutePath(), "new", file));

			fstream = new FileInputStream(input);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			StringBuffer sql = new StringBuffer();
			String strLine;
			// Skipped until some batch has run, so the first script runs in the connection's
			// current database. Later scripts switch to the named one, with "]" doubled for
			// bracket quoting, so a]b becomes [a]]b].
			if (this.m_linecount > 1)
				this.m_statement.execute("USE [" + this.m_monitor.getDBName().replace("]", "]]") + "]");
			while ((strLine = br.readLine()) != null) {
				if (this.m_monitor.isCancelled()) {
					return;
				}
				// A line holding only GO (trimmed, any case) ends a batch. The lines collected
				// before it run as one statement; lines after the last GO are never executed.
				if (strLine.trim().equalsIgnoreCase("GO")) {
					this.m_linecount += 1;
					this.m_monitor.getProgressBar().setValue(this.m_linecount);

					try {
						this.m_statement.execute(fixupSQL(sql.toString()));
					} catch (Exception e) {
						this.m_status += "<p><p>SQL: <pre>" + fixupSQL(sql.toString()) + "</pre>";
						this.m_status += "<p><p>ERROR: " + e.getMessage();
						this.m_monitor.setText(this.m_status);

						Object[] options = new Object[2];
						options[0] = new String(this.m_bundle.getString("Yes.txt"));
						options[1] = new String(this.m_bundle.getString("No.txt"));

						String msg = this.m_bundle.getString("ThisErrorHasOccurred.txt") + e.getMessage()
								+ this.m_bundle.getString("YoureScrewed.txt");

						// Shown modally from this worker thread. Any answer but the first option,
						// including closing the prompt, cancels the build.
						int n = JOptionPane.showOptionDialog(ClientUtils.getParentDialog(this.m_monitor.getTextArea()),
								msg, ClientUtils.warningString(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

						if (n != 0) {
							this.m_monitor.setCancelled(true);
							return;
						}
					}

					// The next batch starts empty, whether the last one succeeded or the user
					// chose to continue.
					sql = new StringBuffer();
				} else {
					sql.append(strLine);
					sql.append("\n");
				}
			}
			fstream.close();
		} catch (Exception e) {
			e.printStackTrace();
			this.m_status += "<p><p>ERROR: " + e.getMessage();
			this.m_monitor.setText(this.m_status);
			// A script that cannot be opened or read stops the whole build.
			this.m_monitor.setCancelled(true);
		} finally {
			if (fstream != null)
				fstream.close();
		}
	}

	// Replaces the template database name and data file path placeholders in a script batch.
	private String fixupSQL(String in) {
		String out = in;

		if (out.indexOf("MarketMAX") != -1) {
			out = out.replace("MarketMAX", this.m_monitor.getDBName());
		}
		if (out.indexOf("DATA_FILE_PATH") != -1) {
			// replaceAll reads backslashes in its replacement as escapes, so each one in the path
			// is doubled first; C:\SampleDb becomes C:\\SampleDb and is inserted as C:\SampleDb.
			out = out.replaceAll("DATA_FILE_PATH", this.m_monitor.getDBPath().replaceAll("\\\\", "\\\\\\\\"));
		}
		return out;
	}
}
