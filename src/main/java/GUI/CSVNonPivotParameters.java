/*
 * Provides a fixed-size settings window for reading CSV files from a runtime input directory. On
 * opening, it shows the directory for the current operating system. It reads the CSV_INPUT_State
 * and CSV_INPUT_Delete_After parameters from the owner's parameter store into the status label,
 * checkbox and spinner. It enables the start and stop buttons only when the owner's engine is not
 * in run mode, and lists the entries now in the directory. The start button writes state 1 and the
 * delete-after value, the stop button writes state 0, and each then re-reads the parameters so the
 * window matches what was stored.
 */
package GUI;

import core.edssbc_main;

import datamanagement.definitions;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class CSVNonPivotParameters extends JFrame {

    /**
     * Main application object. It supplies the logger, the parameter store, the run-mode and
     * OS-code flags, and the parent frame for dialogs.
     */
    edssbc_main owner;

    public CSVNonPivotParameters(edssbc_main obj) {
        try {
            // Components are created first because every later step writes to them. owner is set
            // right after, before any step that reads it.
            initComponents();
            owner = obj;
            // The frame is shown before its size is set. setBounds below moves it to 10,10 and
            // sizes it 580 by 300, replacing the size pack chose.
            setVisible(true);
            setTitle("Set parameters for input files (via FTP) structured as CSV-None-Pivoted ");
            setDefaultLookAndFeelDecorated(true);
            setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
            displaySourceDirectory();
            getSourceStatusParameterValues();
            setBounds(10, 10, 580, 300);
            // Button state is set once here, so it does not follow later changes to the engine's
            // run mode while the window stays open.
            setButtonsState();
            loadWaitingcSVFiles();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void setButtonsState() {
        try {
            // While the engine is in run mode both buttons are disabled, so the input state can
            // only be switched when it is not running.
            if (owner.Engine_RunMode == true) {
                btnStartServer.setEnabled(false);
                btnStopServer.setEnabled(false);
            } else {
                btnStartServer.setEnabled(true);
                btnStopServer.setEnabled(true);
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void displaySourceDirectory() {
        try {
            // Code 1 shows the Windows path, and every other code shows the Linux path, not only
            // code 2.
            if (owner.OperationSystemCode == 1) {
                txtSourceDirectory.setText("C:\\eds_sbc\\csv_input_runtime\\");
            } else {
                txtSourceDirectory.setText("/home/eds_sbc/csv_input_runtime/");
            }

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void getSourceStatusParameterValues() {
        try {
            //If the parameter CSV_INPUT_State is 1 the client is running and ready for file reception 
            String _s = owner.myParameters.getParameterValues("CSV_INPUT_State");
            // Any value other than 1, including 0, shows Idle. A null value makes equals throw,
            // which the catch logs, and the delete-after controls are then skipped too.
            if (_s.equals("1")) {
                lblSourceStatus.setText("Active");
                lblSourceStatus.setBackground(Color.GREEN);
                // The label must be opaque for its background colour to be painted.
                lblSourceStatus.setOpaque(true);
            } else {
                lblSourceStatus.setText("Idle");
                lblSourceStatus.setBackground(Color.RED);
                lblSourceStatus.setOpaque(true);
            }

            //Get the parameter CSV_INPUT_Delete_After value
            _s = owner.myParameters.getParameterValues("CSV_INPUT_Delete_After");
            // Text that is not an integer throws NumberFormatException, which is logged below, and
            // the checkbox is left unchanged.
            deleteAfter.setValue(Integer.parseInt(_s));

            // A positive value means deletion is on: 24 checks the box, and 0 clears it.
            if (Integer.parseInt(_s) > 0) {
                cbDeleteOldFiles.setSelected(true);
            } else {
                cbDeleteOldFiles.setSelected(false);
            }

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jRadioButton2 = new JRadioButton();
        txtSourceDirectory = new JTextField();
        btnStartServer = new JButton();
        btnStopServer = new JButton();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        lstWaitingFiles = new JList<>();
        cbDeleteOldFiles = new JCheckBox();
        deleteAfter = new JSpinner();
        jLabel4 = new JLabel();
        lblSourceStatus = new JLabel();

        // Closing disposes only this window, and the application keeps running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("None-Pivoted data input setup");
        setResizable(false);
        // With no layout manager, each component is placed by the setBounds call after it.
        // setResizable(false) keeps those fixed positions matching the frame.
        getContentPane().setLayout(null);

        jLabel1.setText("Source files directory:");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(76, 25, 150, 16);

        jRadioButton2.setText("Move processed files to sub directory");
        getContentPane().add(jRadioButton2);
        jRadioButton2.setBounds(35, 87, 219, 0);

        txtSourceDirectory.setEditable(false);
        getContentPane().add(txtSourceDirectory);
        txtSourceDirectory.setBounds(240, 20, 300, 22);

        btnStartServer.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/power-on.png"))); // NOI18N
        btnStartServer.setToolTipText("<html><h1>Activate process files arrived by FTP to csv_input_runtime</h1></html>");
        btnStartServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnStartServerActionPerformed(evt);
            }
        });
        getContentPane().add(btnStartServer);
        btnStartServer.setBounds(10, 20, 52, 52);

        btnStopServer.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/power-off.png"))); // NOI18N
        btnStopServer.setToolTipText("<html><h1>DeActivate process files arrived by FTP to csv_input_runtime</h1></html>");
        btnStopServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnStopServerActionPerformed(evt);
            }
        });
        getContentPane().add(btnStopServer);
        btnStopServer.setBounds(10, 80, 52, 52);

        jLabel2.setText("Waiting files");
        getContentPane().add(jLabel2);
        jLabel2.setBounds(70, 100, 110, 16);

        jScrollPane1.setViewportView(lstWaitingFiles);

        getContentPane().add(jScrollPane1);
        jScrollPane1.setBounds(70, 120, 470, 130);

        cbDeleteOldFiles.setText("Delete files older than X houres");
        getContentPane().add(cbDeleteOldFiles);
        cbDeleteOldFiles.setBounds(70, 60, 210, 20);

        // Starts at 1 and allows 1 to 720 in steps of 1. Turning deletion off is expressed through
        // the unchecked box, not through the spinner.
        deleteAfter.setModel(new SpinnerNumberModel(1, 1, 720, 1));
        getContentPane().add(deleteAfter);
        deleteAfter.setBounds(290, 60, 60, 22);

        jLabel4.setText("Status");
        getContentPane().add(jLabel4);
        jLabel4.setBounds(400, 56, 60, 30);

        lblSourceStatus.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder until getSourceStatusParameterValues writes Active or Idle.
        lblSourceStatus.setText("?");
        lblSourceStatus.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        getContentPane().add(lblSourceStatus);
        lblSourceStatus.setBounds(480, 60, 60, 20);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Writes the state before the delete-after value, then re-reads both, so the label and
     * controls show what the parameter store now holds.
     */
    private void btnStartServerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnStartServerActionPerformed
        try {
            //Set the signal for CSV file reading ON
            owner.myParameters.setParameterValues("CSV_INPUT_State", "1");
            // With the box checked, the spinner value is stored, so 48 is stored as 48. With it
            // unchecked, 0 is stored, which reads back later as an unchecked box.
            owner.myParameters.setParameterValues("CSV_INPUT_Delete_After", cbDeleteOldFiles.isSelected() ? this.deleteAfter.getValue().toString() : "0");
            getSourceStatusParameterValues();
            // The dialog is modal and placed relative to owner.jf, the main frame, not this
            // window.
            JOptionPane.showMessageDialog(owner.jf, "Reading data input from CSV files is active", "InfoBox", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_btnStartServerActionPerformed

    /**
     * Writes state 0 only; the stored delete-after value is left as it was.
     */
    private void btnStopServerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnStopServerActionPerformed
        try {
            //Set the signal for CSV file reading OFF
            owner.myParameters.setParameterValues("CSV_INPUT_State", "0");
            getSourceStatusParameterValues();
            JOptionPane.showMessageDialog(owner.jf, "Reading data input from CSV files is Not active", "InfoBox", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_btnStopServerActionPerformed

    /**
     * Code 1 uses the Windows path written with forward slashes and code 2 the Linux path. Any
     * other code leaves the folder name empty.
     */
    private void loadWaitingcSVFiles() {
        String _folderName = "";
        try {
            //Check what the current OS is, set directory for CSV input files
            if (owner.OperationSystemCode == 1) {
                _folderName = "c:/eds_sbc/csv_input_runtime/";
            }
            if (owner.OperationSystemCode == 2) {
                _folderName = "/home/eds_sbc/csv_input_runtime/";
            }
            File _folder = new File(_folderName);
            // listFiles returns null when the path is not a readable directory, and the list then
            // keeps its current model. Subdirectories are listed too, in no guaranteed order.
            File[] _filesList = _folder.listFiles();
            if (_filesList != null) {
                //Load Files to the visual component
                DefaultListModel<String> listModel = new DefaultListModel<>();
                for (int i = 0; i < _filesList.length; i++) {
                    // getPath joins the folder name and the entry name; for example, a.csv on code
                    // 2 shows as /home/eds_sbc/csv_input_runtime/a.csv.
                    listModel.addElement(_filesList[i].getPath());
                }
                // A new model replaces the old one, so the list shows only this scan.
                lstWaitingFiles.setModel(listModel);
            }

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnStartServer;
    private JButton btnStopServer;
    private JCheckBox cbDeleteOldFiles;
    private JSpinner deleteAfter;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JRadioButton jRadioButton2;
    private JScrollPane jScrollPane1;
    private JLabel lblSourceStatus;
    private JList<String> lstWaitingFiles;
    private JTextField txtSourceDirectory;
    // End of variables declaration//GEN-END:variables
}
