/*
 * Writes Oracle-specific rows through connections from JDBCManagerUtils. setFlexPreference inserts
 * or updates one key/value preference per user, and setDBLicense inserts license text. Both
 * methods resolve the real table name with getTableSpec and bind the large text with
 * OraclePreparedStatement.setStringForClob. Any exception is rewrapped as a RemoteException, and
 * the connection is closed in finally whether or not the write succeeds.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.jdbc.OraclePreparedStatement;

public class OracleUtils
{

    public static void setFlexPreference(RSMUserContext ctxt, String key, String value) throws RemoteException
    {
        Connection c = null;
        // The key is upper-cased once before both the lookup and the write, so "Theme" and "THEME"
        // reach the same row.
        key = key.toUpperCase();
        try
        {
            c = JDBCManagerUtils.getConnection();
            String flexprefs = JDBCManagerUtils.getTableSpec(c, "flexprefs");

            String sql = "select count(*) from " + flexprefs;
            sql += " where max_user_id=" + ctxt.getUserKey();
            // Single quotes are doubled inside the literal, so a key of O'BRIEN becomes 'O''BRIEN'
            // in the SQL.
            sql += " and key_1='" + key.replaceAll("'", "''") + "'";

            Statement s = c.createStatement();
            ResultSet rs = s.executeQuery(sql);
            // A count(*) query always returns exactly one row, so the result of next() is not
            // checked.
            rs.next();
            int count = rs.getInt(1);
            rs.close();
            s.close();

            OraclePreparedStatement ps = null;

            // If no row exists for this user and key, a new row is inserted with the user key,
            // user id and key; otherwise value_1 is replaced in every matching row.
            if (count == 0)
            {
                sql = "insert INTO " + flexprefs + " (max_user_id,userident,key_1,value_1) ";
                sql += " VALUES (?,?,?,?)";
                // The cast needs the Oracle driver's statement class; with any other driver it
                // throws ClassCastException, which the catch below turns into a RemoteException.
                ps = (OraclePreparedStatement) c.prepareStatement(sql);
                ps.setLong(1, ctxt.getUserKey());
                ps.setString(2, ctxt.getUserId());
                ps.setString(3, key);
                ps.setStringForClob(4, value);
                ps.executeUpdate();
                ps.close();
            }
            else
            {
                sql = "update " + flexprefs;
                sql += " set value_1=? ";
                sql += " where max_user_id=" + ctxt.getUserKey();
                sql += " and key_1='" + key.replaceAll("'", "''") + "'";
                ps = (OraclePreparedStatement) c.prepareStatement(sql);
                ps.setStringForClob(1, value);
                ps.executeUpdate();
                ps.close();
            }
        }
        catch (Exception e)
        {
            // Only the message is carried over; the original exception's cause and stack trace are
            // not attached.
            throw new RemoteException(e.getMessage());
        }
        finally
        {
            JDBCManagerUtils.closeConnection(c);
        }
    }

    /**
     * Null text writes nothing, but a connection is still opened and closed; each non-null call
     * adds a new row and leaves the existing rows as they are.
     */
    public static void setDBLicense(String text) throws RemoteException
    {
        Connection c = null;
        try
        {
            c = JDBCManagerUtils.getConnection();

            String table = JDBCManagerUtils.getTableSpec(c, "saslicense");

            String sql = "";
            OraclePreparedStatement ps = null;

            if (text != null)
            {
                sql = "insert INTO " + table + " (dat) VALUES (?)";
                ps = (OraclePreparedStatement) c.prepareStatement(sql);
                ps.setStringForClob(1, text);
                ps.executeUpdate();
                ps.close();
            }

        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
        finally
        {
            JDBCManagerUtils.closeConnection(c);
        }
    }

}
