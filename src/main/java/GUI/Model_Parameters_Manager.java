/*
 * Shows the rows of the Parameters database table as name and value pairs in a fixed-size window
 * and writes edited values back through owner.myParameters. The constructor builds the widgets and
 * then loads the table through owner.dbManager. The Save button reads the same shared model field
 * that loading filled. Saving is refused while owner.Engine_RunMode is set. Exceptions are not
 * thrown to callers but go to owner.myLogger as critical, high-severity messages.
 */
package GUI;

import core.edssbc_main;

import datamanagement.definitions;

import java.sql.ResultSet;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class Model_Parameters_Manager extends javax.swing.JFrame {

    edssbc_main owner;
    DefaultTableModel model;

    public Model_Parameters_Manager(edssbc_main obj) {
        // initComponents must run before FillTable_With_Parameters, because loading calls
        // ParametersTable.setModel and the table is only created in initComponents; any failure
        // here is logged, leaving a partly built frame.
        try {
            owner = obj;
            initComponents();
            this.setTitle("Model parameters");
            FillTable_With_Parameters();
            this.setBounds(5, 5, 540, 520);
            this.setDefaultLookAndFeelDecorated(true);
            this.setIconImage(new javax.swing.ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    public void FillTable_With_Parameters() {
        // Sorting by ParameterName keeps the row order the same each time the window opens.
        String _sqlcom = "select * from Parameters order by ParameterName";
        ResultSet _rs = null;
        try {
            // A new model on every call means a reload replaces the rows instead of appending to
            // them.
            model = new DefaultTableModel(new Object[][]{}, new Object[]{"Name", "Value"}) {
                @Override
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    // Only the Value column can be edited, because the Name in column 0 is the key
                    // that Save passes to setParameterValues.
                    return columnIndex == 1;
                }
            };
            ParametersTable.setModel(model);
            // When OpenConnection returns false, the table keeps only its headers; the same tag
            // string pairs this open with the CloseConnection below.
            if (owner.dbManager.OpenConnection("getParameters_table")) {
                _rs = owner.dbManager.GetResultSet(_sqlcom);
                if (_rs != null) {
                    while (_rs.next()) {
                        model.addRow(new Object[]{_rs.getString("ParameterName"), _rs.getString("ParameterValue")});
                    }
                }
                owner.dbManager.CloseConnection("getParameters_table");
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        ParametersTable = new javax.swing.JTable();
        btnSave = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btnSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/disk.png"))); // NOI18N
        btnSave.setToolTipText("<html><h1>Save</h1></html>");
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        getContentPane().add(btnSave, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 52, 52));

        jScrollPane1.setViewportView(ParametersTable);
        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 500, 390));
    }

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (owner.Engine_RunMode) {
                JOptionPane.showMessageDialog(owner.jf, "Edit parameters is not allowed whene engine runs", "InfoBox: Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Commits a cell that is still being typed in, so its text reaches the model before
            // the loop reads it; otherwise the last edit would be lost.
            if (ParametersTable.isEditing()) {
                ParametersTable.getCellEditor().stopCellEditing();
            }
            for (int i = 0; i < model.getRowCount(); i++) {
                // String.valueOf never returns null, so a null cell becomes the text "null".
                String _name = String.valueOf(model.getValueAt(i, 0));
                String _value = String.valueOf(model.getValueAt(i, 1));
                // Only changed rows are written: a stored "5" left as "5" causes no call, while
                // "6" does; the confirmation below appears even when nothing changed.
                if (!_value.equals(owner.myParameters.getParameterValues(_name))) {
                    owner.myParameters.setParameterValues(_name, _value);
                }
            }
            JOptionPane.showMessageDialog(owner.jf, "Parameters updated", "Info", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private javax.swing.JTable ParametersTable;
    private javax.swing.JButton btnSave;
    private javax.swing.JScrollPane jScrollPane1;
}
