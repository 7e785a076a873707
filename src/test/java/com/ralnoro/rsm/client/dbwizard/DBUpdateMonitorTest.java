/*
 * Starts the database update monitor's main on a thread of its own and waits for its window. Once
 * the log reports completion and the progress bar is full, the test clicks Finish and expects main
 * to return.
 */
package com.ralnoro.rsm.client.dbwizard;

import static com.ralnoro.rsm.client.Gui.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The database build monitor's main runs the dbscripts/sqlserver scripts (SQL Server stand-in) with progress. */
class DBUpdateMonitorTest
{
  @AfterEach
  void close() throws Exception
  {
    closeAll();
  }

  @Test
  void mainRunsTheScripts() throws Exception
  {
    init();
    Thread t = new Thread(() -> DBUpdateMonitor.main(new String[0]));
    t.start();
    DBUpdateMonitor d = window(DBUpdateMonitor.class, w -> true, "the database update monitor");
    waitFor(() -> texts(d).contains("is complete.") && d.getProgressBar().getValue() == d.getProgressBar().getMaximum(), "the scripts run");
    String log = texts(d);
    assertTrue(log.contains("lines of SQL found.") && log.contains("Executing "), log);
    click(d, "Finish");
    // The join is bounded by WAIT, so a main that never returns fails the assertion below instead
    // of hanging the run.
    t.join(WAIT);
    assertTrue(!t.isAlive(), "main did not return");
  }
}
