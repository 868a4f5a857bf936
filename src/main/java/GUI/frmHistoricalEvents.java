/*
 * Lists every row of ModelEvents, newest first, in a table whose status and severity ordinals are
 * shown as enum names. It queries through its own DBManager built from the owner. The Refresh
 * button reruns the same query and replaces the table. Exceptions are logged to owner.myLogger as
 * critical.
 */
package GUI;

import core.edssbc_main;

import datamanagement.DBManager;
import datamanagement.definitions;

import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class frmHistoricalEvents extends javax.swing.JFrame {

    edssbc_main owner;
    /**
     * This is a separate DBManager instance, so queries here do not go through owner.dbManager.
     */
    private DBManager localDBManager;
    JTable eventsTable;

    public frmHistoricalEvents(edssbc_main obj) {
        try {
            owner = obj;
            localDBManager = new DBManager(owner);
            // dispEvents sets the viewport of dataScrollPane, so the components must exist first.
            initComponents();
            this.setTitle("Historical events");
            this.setIconImage(new javax.swing.ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
            dispEvents();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    public void dispEvents() {
        // New vectors on each call let a refresh replace the rows; the column names must follow
        // the order the values are added to each row.
        Vector<String> columnNames = new Vector<>();
        Vector<Vector<Object>> data = new Vector<>();
        try {
            columnNames.add("Id");
            columnNames.add("PendingTimeStamp");
            columnNames.add("TriggerTimeStamp");
            columnNames.add("CloseTimeStamp");
            columnNames.add("Status");
            columnNames.add("Severity");
            columnNames.add("Details");
            // Id desc orders events that share a PendingTimeStamp, putting the higher Id first.
            String sql = "select Id, PendingTimeStamp, TriggerTimeStamp, CloseTimeStamp, Event_Status, Event_Severity, Event_Details from ModelEvents order by PendingTimeStamp desc, Id desc";
            ResultSet resultSet = localDBManager.GetResultSet(sql);
            while (resultSet.next()) {
                Vector<Object> row = new Vector<>();
                row.add(resultSet.getInt("Id"));
                row.add(resultSet.getString("PendingTimeStamp"));
                row.add(resultSet.getString("TriggerTimeStamp"));
                row.add(resultSet.getString("CloseTimeStamp"));
                // A stored "2" becomes the name of the third AlarmStatuses constant; text that is
                // not a valid index is shown unchanged.
                row.add(enumName(definitions.AlarmStatuses.values(), resultSet.getString("Event_Status")));
                row.add(enumName(definitions.SeverityLevel.values(), resultSet.getString("Event_Severity")));
                row.add(resultSet.getString("Event_Details"));
                data.add(row);
            }
            resultSet.close();
            // Each call builds a new JTable for the viewport; DefaultTableModel cells are
            // editable, but edits only change this view.
            eventsTable = new JTable(new DefaultTableModel(data, columnNames));
            // Column 6 is Details, widened to 400 pixels for longer text.
            eventsTable.getColumnModel().getColumn(6).setPreferredWidth(400);
            dataScrollPane.setViewportView(eventsTable);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    // the table keeps an enum's ordinal; a value that is not one is shown as it is
    private String enumName(Object[] names, String value) {
        try {
            // A null or non-numeric value throws NumberFormatException, and a negative or
            // too-large index throws ArrayIndexOutOfBoundsException; both reach the catch. For
            // example, "5" against three constants returns "5".
            return names[Integer.parseInt(value)].toString();
        } catch (Exception e) {
            return value;
        }
    }

    private void initComponents() {

        btnRefresh = new javax.swing.JButton();
        dataScrollPane = new javax.swing.JScrollPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btnRefresh.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/refresh.png"))); // NOI18N
        btnRefresh.setToolTipText("<html><h1>Refresh events</h1></html>");
        btnRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispEvents();
            }
        });
        getContentPane().add(btnRefresh, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 52, 52));

        dataScrollPane.setViewportBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        getContentPane().add(dataScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 1060, 390));

        // pack sizes the window to fit the absolutely placed 1060-pixel-wide scroll pane.
        pack();
    }

    private javax.swing.JButton btnRefresh;
    private javax.swing.JScrollPane dataScrollPane;
}
