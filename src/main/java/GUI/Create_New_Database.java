/*
 * Shows a window where the user types a name for a new SQLite database file, lists the .db files
 * already in the platform's database folder, and creates the file with its ten tables when the
 * button is pressed. The constructor builds the widgets and fills the list. The button handler
 * runs doCreateNewDatabase, which adds the .db suffix, builds the full path from the owner's
 * OperationSystemCode and refuses an existing file. It then opens a JDBC connection into the conn
 * field and passes getTableSQL output for indexes 1 to 10 to createTable. createTable records any
 * SQL failure in errorsInCreation, which decides the closing message and whether the list is
 * reloaded.
 */
package GUI;

import core.edssbc_main;

import datamanagement.DBManager;
import datamanagement.definitions;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class Create_New_Database extends javax.swing.JFrame {

    edssbc_main owner;
    DBManager dbManager;
    /**
     * Connection to the database being created; doCreateNewDatabase sets it and every createTable
     * call uses it, so it must be open before any table is built.
     */
    Connection conn;
    /**
     * createTable sets this to true when a CREATE TABLE statement throws; doCreateNewDatabase
     * reads it once, after all ten tables, to choose the success or failure message.
     */
    Boolean errorsInCreation = false;

    /**
     * initComponents must run before loadDBList, because loadDBList writes into dataFileList,
     * which initComponents creates.
     */
    public Create_New_Database(edssbc_main mainApp) {
        this.owner = mainApp;
        initComponents();
        this.setTitle("Crate New Empty Database");
        loadDBList();
    }

    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        txtDBName = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        dataFileList = new javax.swing.JList<>();
        jLabel2 = new javax.swing.JLabel();
        btnStartServer1 = new javax.swing.JButton();

        // Closing disposes only this frame and leaves the main application running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Every window state change, such as a minimize, is routed to formWindowStateChanged,
        // which puts the frame back to normal.
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });

        jLabel1.setText("New Database Name");

        // The default name already carries the .db suffix, so doCreateNewDatabase leaves it
        // unchanged.
        txtDBName.setText("EDS_SBC.db");

        jScrollPane1.setViewportView(dataFileList);

        jLabel2.setText("Existing databases");

        btnStartServer1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/power-on.png"))); // NOI18N
        btnStartServer1.setToolTipText("<html><h1>Start creating new database</h1></html>");
        btnStartServer1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStartServer1ActionPerformed(evt);
            }
        });

        // The top row holds the name label and field on the left and the 52-pixel button on the
        // right, with the existing-databases label beneath them; the list's scroll pane spans the
        // full width below at a preferred height of 296.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addGap(18, 18, 18)
                                .addComponent(txtDBName, GroupLayout.PREFERRED_SIZE, 259, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(jLabel2)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 187, Short.MAX_VALUE)
                        .addComponent(btnStartServer1, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnStartServer1, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                        .addGap(14, 14, 14))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(txtDBName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel2)
                        .addGap(6, 6, 6)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 296, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Anything thrown out of doCreateNewDatabase is logged through the owner's logger with
     * CRITICAL mode and HIGH severity; frame 1 of the current stack trace supplies the name of the
     * running method.
     */
    private void btnStartServer1ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            doCreateNewDatabase();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Forces the frame back to Frame.NORMAL after each state change, so a minimize is undone at
     * once.
     */
    private void formWindowStateChanged(java.awt.event.WindowEvent evt) {
        try {
            this.setState(java.awt.Frame.NORMAL);
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Fills dataFileList with the full paths of files in the database folder whose path ends in
     * .db; the suffix test is case-sensitive, so a file named X.DB is left out.
     */
    private void loadDBList() {
        String _folderName = "";
        int _count = 0;
        try {
            // Code 1 selects the Windows folder and code 2 the Linux one; with any other code the
            // folder name stays empty.
            if (owner.OperationSystemCode == 1) {
                _folderName = "c:/eds_sbc/database/";
            }
            if (owner.OperationSystemCode == 2) {
                _folderName = "/home/eds_sbc/database/";
            }
            File _folder = new File(_folderName);
            // listFiles returns null when the path is not a readable directory; in that case the
            // list model is not replaced and the previous entries stay on screen.
            File[] _filesList = _folder.listFiles();

            if (_filesList != null) {
                // A fresh model is built on each call, so reloading after a creation replaces the
                // list rather than appending to it.
                DefaultListModel<String> listModel = new DefaultListModel<>();
                for (int i = 0; i < _filesList.length; i++) {
                    if (_filesList[i].getPath().toString().endsWith(".db")) {
                        listModel.addElement(_filesList[i].getPath());
                        _count++;
                    }
                }
                dataFileList.setModel(listModel);
            }

            // The count stays 0 both when the folder holds no .db files and when it could not be
            // listed, and in either case the user gets a message.
            if (_count == 0) {
                JOptionPane.showMessageDialog(
                        this,
                        "No files found int the csv_input directory");
            }

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Adds the suffix, refuses to overwrite an existing file, opens the SQLite connection and
     * creates all ten tables in index order; each early return shows its own error dialog first.
     */
    private void doCreateNewDatabase() {
        String _dbName = "";
        String _dbNameFullName = "";
        String url = "";
        try {
            this.dbManager = new DBManager(owner);
            _dbName = txtDBName.getText();
            
            if (!dbNameOk(_dbName)) {
                JOptionPane.showMessageDialog(owner.jf, "Name for new DB is not OK", "Warning", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Example: Plant1 becomes Plant1.db, and EDS_SBC.db is kept as it is; the test is
            // case-sensitive, so Plant1.DB becomes Plant1.DB.db.
            if (!_dbName.endsWith(".db")) {
                _dbName += ".db";
            }
            // With OperationSystemCode 2 and the name Plant1.db, the full name is
            // /home/eds_sbc/database/Plant1.db; nothing here creates the folder, so it must
            // already exist.
            if (owner.OperationSystemCode == 1) {
                _dbNameFullName = "c:/eds_sbc/database/" + _dbName;
            }
            if (owner.OperationSystemCode == 2) {
                _dbNameFullName = "/home/eds_sbc/database/" + _dbName;
            }
            File file = new File(_dbNameFullName);
            // Refusing an existing file keeps the CREATE TABLE statements from running against a
            // database that may already hold these tables.
            if (file.exists()) {
                JOptionPane.showMessageDialog(owner.jf, "Database with the selected name already exists", "Warning", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // For the example above, the URL is jdbc:sqlite:/home/eds_sbc/database/Plant1.db;
            // SQLite creates the file when a connection opens a path that does not exist yet.
            url = "jdbc:sqlite:" + _dbNameFullName;
            this.conn = null;
            // A failed open is only printed to standard output and leaves conn null, which the
            // check below turns into a dialog for the user.
            try {
                this.conn = DriverManager.getConnection(url);
            } catch (SQLException e) {
                System.out.println(e.getMessage());
            }
            
            if(conn == null){
                JOptionPane.showMessageDialog(owner.jf, "Unable to create new empty database", "Warning", JOptionPane.ERROR_MESSAGE);
                return;
            }     
            
            // All ten statements run one at a time on the same connection. A failure in one table
            // does not stop the others; it only sets errorsInCreation and shows a dialog, so
            // several dialogs can appear in a row.
            createTable(getTableSQL(1));
            createTable(getTableSQL(2));
            createTable(getTableSQL(3));
            createTable(getTableSQL(4));
            createTable(getTableSQL(5));
            createTable(getTableSQL(6));
            createTable(getTableSQL(7));
            createTable(getTableSQL(8));
            createTable(getTableSQL(9));
            createTable(getTableSQL(10));         
            
           // The list is reloaded only on success, so the new file appears among the existing
           // databases.
           if(!this.errorsInCreation){
               JOptionPane.showMessageDialog(owner.jf, "Database was created", "Info", JOptionPane.INFORMATION_MESSAGE);
               loadDBList();
           }
           else
           {
               JOptionPane.showMessageDialog(owner.jf, "Database was NOT created", "wARNING", JOptionPane.WARNING_MESSAGE);
           }
                  
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Maps an index from 1 to 10 to the CREATE TABLE statement for one table. The branches are
     * separate ifs on distinct values, so each index sets the command once. An index outside that
     * range matches no branch, and _sqlcmd keeps its initial value.
     */
    private String getTableSQL(int _tableNameIndex) {
        String _sqlcmd = "";
        try {

            // For ModelData, Id is declared as the primary key with AUTOINCREMENT in a table
            // constraint, so SQLite assigns it on insert.
            if (_tableNameIndex == 1) {
                _sqlcmd = "CREATE TABLE ModelData (Id Integer,"
                        + "TimeStamp Text, Status Integer, Flages Integer, "
                        + "\tPRIMARY KEY(\"Id\" AUTOINCREMENT))";
            }

            if (_tableNameIndex == 2) {
                _sqlcmd = "CREATE TABLE License (BlockLicense Text)";
            }

            if (_tableNameIndex == 3) {
                // MODBUS_Addresses has no key column, and all three of its columns are NOT NULL.
                _sqlcmd = "CREATE TABLE MODBUS_Addresses (VarName TEXT NOT NULL,ModbusAddress INTEGER NOT NULL,ModbusLength INTEGER NOT NULL)";
            }

            if (_tableNameIndex == 4) {
                _sqlcmd = "CREATE TABLE ModelAlarms (Id integer primary key autoincrement,Timestamp TEXT, Detector TEXT, Key TEXT, Tag TEXT, age INTEGER)";
            }
            
            if (_tableNameIndex == 5) {
                // Only PointKey and Similarity are required; the other four numeric columns accept
                // NULL.
                _sqlcmd = "CREATE TABLE ModelDensity (PointKey Text Not Null,Similarity numeric Not Null,RelativeSimilarity numeric Null,Topology numeric Null,Normal numeric Null,Accumulate numeric Null)";
            }

            if (_tableNameIndex == 6) {
                _sqlcmd = "CREATE TABLE ModelEvents (Id\tINTEGER primary key autoincrement,LastUpdateTimeStamp TEXT, PendingTimeStamp TEXT," +
                "TriggerTimeStamp TEXT,CloseTimeStamp TEXT, AlarmFlages INTEGER, Event_Status INTEGER NOT NULL, Event_Details TEXT," +
                "Event_Severity INTEGER, User_ClassificationTimeStamp TEXT, User_Classification INTEGER, User_Details TEXT," +
                "System_ClassificationTimeStamp TEXT,System_Classification INTEGER,System_Details TEXT,ClassQuality\tINTEGER)";
            }
            
            if (_tableNameIndex == 7) {
                _sqlcmd = "CREATE TABLE  ModelMulti (Id INTEGER NOT NULL primary key autoincrement,TimeStamp TEXT NOT NULL,LastProcessTime TEXT NOT NULL," +
                " PointKey TEXT NOT NULL,Similarity INTEGER, RelativeSimilarity NUMERIC, NNSimilarity INTEGER, Topology NUMERIC," +
                " Distance NUMERIC,BADDistance NUMERIC,BM NUMERIC, LH NUMERIC,PR NUMERIC,SR NUMERIC,NB NUMERIC,ND NUMERIC, EP NUMERIC,Combination\tTEXT)";
            }
            
            if (_tableNameIndex == 8) {
                _sqlcmd = "CREATE TABLE ModelVersions (TimeStamp TEXT, ModelXML TEXT, Description TEXT, Active INTEGER)";
            }

            if (_tableNameIndex == 9) {
                _sqlcmd = "CREATE TABLE OperationalChanges (Id INTEGER primary key autoincrement, StartDate TEXT, EndDate TEXT, Key TEXT)";
            }
            
            if (_tableNameIndex == 10) {
                // The UNIQUE constraint allows one row per ParameterName, so inserting the same
                // name a second time fails.
                _sqlcmd = "CREATE TABLE Parameters (Id\tINTEGER,ParameterName TEXT NOT NULL UNIQUE,ParameterValue TEXT NOT NULL);";
            }
            
            

            return _sqlcmd;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
            return null;
        }
    }

    /**
     * Runs one statement on conn and reports whether it succeeded. doCreateNewDatabase ignores the
     * returned value and relies on errorsInCreation instead.
     */
    private Boolean createTable(String sqlcmd) {
        try {
            Statement stmt = conn.createStatement();
            stmt.execute(sqlcmd);
            return true;
        } catch (SQLException e) {
            this.errorsInCreation = true;
            JOptionPane.showMessageDialog(owner.jf, "Unable to create new empty database", "Warning", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    private Boolean dbNameOk(String sName) {
        try {
            return true;

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
            return false;
        }
    }

    private javax.swing.JButton btnStartServer1;
    private javax.swing.JList<String> dataFileList;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField txtDBName;

}
