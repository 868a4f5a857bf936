/*
 * Imports rows of a comma-separated file into the ModelData table through owner.dbManager.
 * runImportProcess opens the file and checks the header line against
 * owner.myDataRepositry.variables. Inside one transaction it then updates, for each data line, the
 * row with the same timestamp, or inserts a new row. Any failing row stops the import and rolls
 * the transaction back. Results are shown in JOptionPane dialogs, and progress is passed to the
 * calling frmCSVInput every 100 records.
 */
package datamanagement;

import GUI.frmCSVInput;

import core.edssbc_main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ImportFromCSV extends Thread {

    edssbc_main owner;
    String inputFileName;
    File file;
    BufferedReader reader;
    /**
     * Counters of rows updated and inserted by this instance; they grow only after a successful
     * statement and are not reset between runs.
     */
    int updatedCount=0;
    int insertCount=0;
     JFrame infoframe = new JFrame("Import Records Count");
    public ImportFromCSV(edssbc_main owner, String fileName) {
        try {
            this.owner = owner;
            this.inputFileName = fileName;

        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
        }
    }

    /**
     * Steps must run in this order: checkHeader consumes the first line, so readRecords starts at
     * the first data line. All rows go into one transaction: a failed row cancels it so no row
     * from the file is kept, and success commits them all.
     */
    public Boolean runImportProcess( frmCSVInput activator) {
        Boolean _answer = false;
        try {
            /* open input file */
            _answer = openDataFile();
            if (_answer == false) {
                JOptionPane.showMessageDialog(owner.jf,"Unable to open data source file");
                return false;
            }

            /* check input file header record against model */
            _answer = checkHeader();
            if (_answer == false) {
                JOptionPane.showMessageDialog(owner.jf,"Input data file header does not match model data structure");
                return false;
            }

            /* start import process*/
            owner.dbManager.BeginTransaction();

            _answer = readRecords(activator ) ;
            if(_answer==false){
                owner.dbManager.CancelTransaction();
                return false;
            }
           
            owner.dbManager.EndTransaction();
            JOptionPane.showMessageDialog(owner.jf,"Input data ended OK ");
            return true;
        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            return false;
        }
    }

    private Boolean openDataFile() {

        try {
            this.file = new File(inputFileName);
            this.reader = new BufferedReader(new FileReader(file));
            return true;
        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            return false;
        }

    }

    /* this function will read first line of the file and check fields in header, first and second fields
     * should be (id/timestamp)
     * then it checks the names and number of fields starting from field no 3 against the variables of the data repository
     * if matched then it returns true
     * otherwise it returns false 
     */
    private Boolean checkHeader() {
        String _line;
        int _varCount = 0;
        try {
            _line = this.reader.readLine();
            // Fields are split on commas only. An empty file makes readLine return null, and a
            // header with fewer than two fields indexes past items; both land in the catch and
            // return false.
            String[] items = _line.split(",");
            if (items[0].toLowerCase().equals("id") == false) {
                JOptionPane.showMessageDialog(owner.jf, "First field in the input file must be labeled 'id'");
                return false;
            }

            if (items[1].toLowerCase().equals("timestamp") == false) {
                JOptionPane.showMessageDialog(owner.jf, "First field in the input file must be labeled 'timestamp'");
                return false;
            }

            /* check variables names */
            for (int i = 2; i < items.length; i++) {

                // Header field i is compared, ignoring case, with variables[i - 2].Name: for
                // id,timestamp,Temp,Flow, Temp must match variables[0] and Flow variables[1]. More
                // header fields than array slots throws and returns false.
                if (items[i].toLowerCase().equals(owner.myDataRepositry.variables[i - 2].Name.toLowerCase()) == false) {
                    JOptionPane.showMessageDialog(owner.jf, "Field index :" + String.valueOf(i - 1) + " " + items[i] + " does not mathc model variables list " + owner.myDataRepositry.variables[i-2].Name);
                    return false;
                }
            }

            /* check number of tags in the model data */
            for (int i = 0; i < owner.myDataRepositry.variables.length; i++) {
                // Only entries with both an object and a Name are counted, so null slots in the
                // array do not raise the expected field count.
                if (owner.myDataRepositry.variables[i] == null) {
                    continue;
                }
                if (owner.myDataRepositry.variables[i].Name == null) {
                    continue;
                }
                _varCount++;
            }

            // Catches headers with fewer fields than the model. With 2 named variables,
            // id,timestamp,Temp passes the name loop but gives 1 field against 2 and fails here.
            if (items.length - 2 != _varCount) {
                JOptionPane.showMessageDialog(owner.jf, "Fields count in the CSV file does not match model variables list");
                return false;
            }

            return true;
        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            return false;
        }
    }

    private Boolean readRecords( frmCSVInput activator) {
        String _line = "";
        String[] items = new String[1];
        int _count = 0;

        try {
           
            while ((_line = this.reader.readLine()) != null) {
                // Lines are split on commas with no quote handling, and String.split drops
                // trailing empty fields, so a line ending in commas yields fewer items.
                items = _line.split(",");
                // Lines are matched to stored rows by the timestamp field alone; the id in
                // items[0] is never written.
                if (recordExist(items) == true) {
                    // The first failing row stops the loop and returns false, which makes
                    // runImportProcess cancel the whole transaction.
                    if (!doUpdate(items)) return false;

                } else {
                    if (!doInsert(items)) return false;
                }
                _count++;
                // Every row adds at least 25 ms, so 1,000 rows take at least 25 seconds.
                Thread.sleep(25);
                // Progress is shown at 100, 200 and so on; a final count that is not a multiple of
                // 100 is not shown.
                if (_count % 100 == 0) {
                    activator.setInfo("   Imported records:" +String.valueOf(_count));
                }
            }
           
            return true;
        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            return false;
        }
    }

    /**
     * Returns true only when exactly one ModelData row has this timestamp. Zero, several or a
     * failed query all give false, which sends the row to doInsert.
     */
    private Boolean recordExist(String[] items) {
        String _sqlcommand = "";
        int _NN = -1;
        try {

            // single quotes are doubled so the timestamp stays a string literal
            _sqlcommand = "select count(*) NN from  ModelData where timestamp ='" + items[1].trim().replace("'", "''") + "'";
            // Inside the import transaction this call keeps the current connection instead of
            // reopening it.
            owner.dbManager.OpenConnection("ImportFromCSV");
            ResultSet _rs = owner.dbManager.GetResultSet(_sqlcommand);
            if (_rs != null) {
                _NN = _rs.getInt("NN");
                if (_NN == 1) {
                    return true;
                }
                return false;
            }
            return false;

        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            return false;
        }
    }

    private Boolean doUpdate(String[] items) {
        String _sqlcommand = "";
        try {
            _sqlcommand = "Update ModelData set ";
            // Column names come from the model variables in header order, quoted, each set to a ?.
            // The status and flag columns are reset to -1 and 0 on every update.
            for (int i = 2; i < items.length; i++) {
                if (i > 2) {
                    _sqlcommand += ",";
                }
                _sqlcommand += "'" + owner.myDataRepositry.variables[i - 2].Name + "' = ?";
            }
            _sqlcommand += ", Status = -1, Flages = 0 ";
            _sqlcommand += " where TimeStamp = ?";
            owner.dbManager.OpenConnection("ImportFromCSV");
            try (PreparedStatement _ps = owner.dbManager.connection.prepareStatement(_sqlcommand)) {
                // items[i] goes to parameter i - 1 and the timestamp to the last one. With 4 items
                // the values fill 1 and 2 and the timestamp fills 3, which is items.length - 1.
                for (int i = 2; i < items.length; i++) {
                    bindValue(_ps, i - 1, items[i]);
                }
                _ps.setString(items.length - 1, items[1]);
                _ps.executeUpdate();
            } catch (Exception er) {
                owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
                return false;
            }
            // Within a transaction this leaves the connection open. updatedCount grows whenever
            // executeUpdate returned without error, even if no row matched.
            owner.dbManager.CloseConnection("ImportFromCSV");
            updatedCount++;
            return true;
        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            return false;
        }
    }

    private Boolean doInsert(String[] items) {
        // Builds, for example, Insert into ModelData(TimeStamp,Status,Flages,'Temp','Flow') values
        // (?,-1,0,?,?), with names taken from the model variables in header order.
        String _sqlcommand = "Insert into ModelData(TimeStamp,Status,Flages,";
        Boolean _answer = false;
        try {
            for (int i = 2; i < items.length; i++) {
                if (i > 2) {
                    _sqlcommand += ",";
                }
                _sqlcommand += "'" + owner.myDataRepositry.variables[i - 2].Name + "'";
            }
            _sqlcommand += ") values (";
            _sqlcommand += "?,-1,0";
            for (int i = 2; i < items.length; i++) {
                _sqlcommand += ",";
                _sqlcommand += "?";
            }
            _sqlcommand += ")";
            owner.dbManager.OpenConnection("ImportFromCSV");
            try (PreparedStatement _ps = owner.dbManager.connection.prepareStatement(_sqlcommand)) {
                // The timestamp is parameter 1 and items[i] goes to parameter i, so with 4 items
                // the values fill 2 and 3.
                _ps.setString(1, items[1]);
                for (int i = 2; i < items.length; i++) {
                    bindValue(_ps, i, items[i]);
                }
                _ps.executeUpdate();
                _answer = true;
            } catch (Exception er) {
                owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
                _answer = false;
            }
            // Closing is attempted after both success and failure; within the import transaction
            // it keeps the connection open.
            owner.dbManager.CloseConnection("ImportFromCSV");

            if (_answer == true) {
                insertCount++;
                return true;
            } else {
                return false;
            }

        } catch (Exception er) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), er.getMessage());
            return false;
        }
    }

    /**
     * Binds the trimmed text as a long if it parses, else as a double, else as the original
     * untrimmed string. " 42 " becomes 42L, "4.2" and "1e3" become doubles, "NaN" becomes a double
     * NaN, and "abc" or an empty field stays text.
     */
    private void bindValue(PreparedStatement ps, int index, String value) throws SQLException {
        String _value = value.trim();
        try {
            ps.setLong(index, Long.parseLong(_value));
            return;
        } catch (NumberFormatException er) {
        }
        try {
            ps.setDouble(index, Double.parseDouble(_value));
            return;
        } catch (NumberFormatException er) {
        }
        // A SQLException from any setter goes to the caller, where the catch in doUpdate or
        // doInsert logs it and fails the row.
        ps.setString(index, value);
    }
}
