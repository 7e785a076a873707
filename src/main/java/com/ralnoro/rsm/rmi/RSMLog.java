package com.ralnoro.rsm.rmi;

import java.io.Serializable;

/**
 * This is the base interface of the RSM log object.
 */
public interface RSMLog extends Serializable
{
    /**
     * Adds the error message to the log file.
     *
     * @param message The error message.
     */
    public void addError(String message);

    /**
     * Adds a comment message to the log file.
     *
     * @param message The comment message.
     */
    public void addNote(String message);
    
    /**
     * Adds a debug comment message to the log file.
     *
     * @param message The comment message.
     */
    public void addDebugNote(String message);    

    /**
     * Adds the warning message to the log file.
     *
     * @param message The warning message.
     */
    public void addWarning(String message);

    /**
     * Adds a new line to the log file.
     */
    public void addNewLine();
    
    /**
     * Closes the log file. 
     *
     */
    public void close();
    
    /**
     * Adds a exception stack trace message to the log file.
     *
     * @param exception The exception.
     */
    public void addException(Exception exception);
    
    /**
     * Adds a debug exception stack trace message to the log file.
     *
     * @param exception The exception.
     */
    public void addDebugException(Exception exception);     
}
