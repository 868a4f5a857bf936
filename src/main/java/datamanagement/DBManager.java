/*
 * Wraps one shared JDBC connection to a SQLite database file chosen by owner.OperationSystemCode,
 * and runs queries and updates on it. Query, update and transaction methods open the connection on
 * demand. They log failures through owner.myLogger instead of throwing. BeginTransaction turns
 * auto-commit off. While it is off, OpenConnection keeps the open connection and CloseConnection
 * leaves it open, so every statement up to EndTransaction or CancelTransaction is committed or
 * rolled back together.
 */
package datamanagement;

import core.edssbc_main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class DBManager implements Runnable {

    edssbc_main owner;

    @Override
    public void run() {
        synchronized (DBManager.class) {

        }
    }

    /**
     * Public so callers such as ImportFromCSV can prepare statements on connection directly;
     * statement is replaced by each query or update and refers only to the latest one.
     */
    public Connection connection = null;
    public ResultSet resultSet = null;
    public Statement statement = null;

    /**
     * Only stores owner; no connection is opened until a query, update or transaction needs one.
     */
    public DBManager(edssbc_main owner) {
        try {
            this.owner = owner;

        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
        }
    }

    public boolean OpenConnection(String processName) {

        try {
            if (connection != null && !connection.isClosed()) {
                if (!connection.getAutoCommit()) {
                    return true; // a transaction is open: its rows stay on this connection
                }
                // Outside a transaction an open connection is closed and reopened, and owner.list
                // is replaced with a new empty list, so each such call yields a fresh connection.
                CloseConnection("");
                this.owner.list = new ArrayList();
            }

            // Loads the SQLite JDBC driver class before a jdbc:sqlite URL is requested.
            Class.forName("org.sqlite.JDBC");
            // Code 1 uses DatabaseNameWIN and code 2 uses DatabaseNameRSP. With any other code no
            // new connection is made, so setAutoCommit below throws and the method logs and
            // returns false.
            if (this.owner.OperationSystemCode == 1) {
                // java.sql.DriverManager is written in full because, in this package, the simple
                // name DriverManager refers to datamanagement.DriverManager.
                connection = java.sql.DriverManager.getConnection("jdbc:sqlite:" + this.owner.DatabaseNameWIN);
            }
            if (this.owner.OperationSystemCode == 2) {
                connection = java.sql.DriverManager.getConnection("jdbc:sqlite:" + this.owner.DatabaseNameRSP);
            }

            // A new connection always starts in auto-commit mode, so an earlier transaction never
            // carries over to it.
            connection.setAutoCommit(true);
            connection.isReadOnly();
            // owner.DBConnectionOpen mirrors the last outcome: true here, false when any step
            // above throws.
            owner.DBConnectionOpen = true;
            return true;
        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            owner.DBConnectionOpen = false;
            return false;
        }
    }

    /**
     * Runs sqlcmd as a query on a new Statement and returns its ResultSet. On any error it logs
     * the message and the SQL text, adds one to owner.Fail_SQL_Count and returns null, so callers
     * must check for null.
     */
    public ResultSet GetResultSet(String sqlcmd) {
        try {
            // The result of OpenConnection is not checked; if it fails, connection stays null or
            // closed and the next step throws into the catch below.
            if (connection == null) {
                this.OpenConnection("DBManager");
            }

            if (connection.isClosed()) {
                this.OpenConnection("DBManager");
            }

            statement = connection.createStatement();
            return statement.executeQuery(sqlcmd);
        } catch (Exception er) {
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), "Error SQL:" + sqlcmd);

            this.owner.Fail_SQL_Count += 1;
            return null;
        }
    }

    // the same query with its values bound to the ? marks, in order
    public ResultSet GetResultSet(String sqlcmd, String... values) {
        try {
            if (connection == null || connection.isClosed()) {
                this.OpenConnection("DBManager");
            }
            // Each value is bound as a string at position i + 1, so values ("a", "b") fill the
            // first ? with a and the second with b.
            PreparedStatement _ps = connection.prepareStatement(sqlcmd);
            for (int i = 0; i < values.length; i++) {
                _ps.setString(i + 1, values[i]);
            }
            statement = _ps;
            return _ps.executeQuery();
        } catch (Exception er) {
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            // Unlike the plain overload, this path logs only the error message, not the SQL text.
            this.owner.Fail_SQL_Count += 1;
            return null;
        }
    }

    /**
     * Runs sqlcmd with executeUpdate and reports only success or failure. The affected row count
     * is discarded, and failures are logged but not added to Fail_SQL_Count.
     */
    public boolean ExeCmd(String sqlcmd) {
        try {
            if (connection == null) {
                this.OpenConnection("DBManager");
            }

            if (connection.isClosed()) {
                this.OpenConnection("DBManager");
            }
            statement = connection.createStatement();
            statement.executeUpdate(sqlcmd);
            return true;
        } catch (Exception er) {
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            return false;
        }
    }

    public boolean CloseConnection(String processName) {
        try {
            // Inside a transaction (auto-commit off) the connection is kept open and true is still
            // returned. A null connection throws here and yields false.
            if (!connection.isClosed() && connection.getAutoCommit()) {
                connection.close();
            }
            return true;
        } catch (Exception er) {
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            return false;
        }
    }

    public boolean BeginTransaction() {

        try {
            if (connection == null || connection.isClosed()) {
                this.OpenConnection("DBManager");
            }
            // With auto-commit off, OpenConnection returns early and CloseConnection skips
            // closing, so later statements share this connection until EndTransaction or
            // CancelTransaction.
            connection.setAutoCommit(false);
            return true;
        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            return false;
        }
    }

    public boolean EndTransaction() {

        try {
            // Commit comes before auto-commit is restored; with no connection the exception is
            // logged and false is returned.
            connection.commit();
            connection.setAutoCommit(true);
            return true;
        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            return false;
        }
    }

    public boolean CancelTransaction() {

        try {
            // Rolls back everything since BeginTransaction, then restores auto-commit so the next
            // OpenConnection call reopens the connection.
            connection.rollback();
            connection.setAutoCommit(true);
            return true;
        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            return false;
        }

    }

}
