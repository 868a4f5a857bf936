/*
 * Shows the logger's file in a window, keeping only the lines that contain the name of a level
 * whose check box is selected. All five boxes start selected. Toggling any box rereads the whole
 * file through displayLogFile, which clears the text area and appends each matching line. The area
 * stays empty until displayLogFile runs, either called directly or by a toggle.
 */
package utils;

import core.edssbc_main;

import datamanagement.definitions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class DisplayLogFile extends JFrame {

    /**
     * Gives the log file name, the logger used for errors, and the main menu that receives the
     * size warning.
     */
    edssbc_main owner;

    public DisplayLogFile(edssbc_main main) {
        try {
            owner = main;
            initComponents();
            // The icon is loaded from the classpath after the components are built, so if loading
            // fails, the window already exists and the error is only logged.
            ImageIcon _icon = new ImageIcon(getClass().getResource("/resources/rsb-logo.png"));
            this.setIconImage(_icon.getImage());

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }
    }

    /**
     * Matching is a plain substring test against each selected level's word, so a line is shown if
     * the word appears anywhere in it. For example, an INFO line whose text contains ERROR is
     * still shown when only ERROR is selected. Lines that contain no level word are never shown.
     */
    public void displayLogFile() {
        String _text = "";
        Boolean _addit = false;
        int _rowsCount = 0;
        try {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            txtLogFileName.setText(owner.myLogger.FileName);
            BufferedReader in = new BufferedReader(new FileReader(owner.myLogger.FileName));
            String line;
            // Clearing first makes each toggle rebuild the view, instead of adding the same lines
            // again.
            logMessages.setText("");
            while ((line = in.readLine()) != null) {
                // a line is shown when its level's check box is selected
                _addit = false;
                if (cbINFO.isSelected()) {
                    if (line.contains("INFO")) {
                        _addit = true;
                    }
                }
                if (cbDEBUG.isSelected()) {
                    if (line.contains("DEBUG")) {
                        _addit = true;
                    }
                }
                if (cbWarning.isSelected()) {
                    if (line.contains("WARNING")) {
                        _addit = true;
                    }
                }
                if (cbError.isSelected()) {
                    if (line.contains("ERROR")) {
                        _addit =true;
                    }
                }
                if (cbCritical.isSelected()) {
                    if (line.contains("CRITICAL")) {
                        _addit =true;
                    }
                }
                // Counts every line read, whether it is shown or not.
                _rowsCount++;
                if(_addit == true)
                    logMessages.append("\n" + line);
                if(_rowsCount == 5001)
                    owner.myMicroEDSMenu.AddMainMessageField("Log file is too big. Only 1000 messages loaded (" + owner.myLogger.FileName + ")");
                
            }
            in.close();
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }

    }

    /**
     * Creates the widgets, starts every level box as selected, connects each box to its reload
     * handler, and lays out the frame. pack then sizes the frame to the preferred sizes.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        txtLogFileName = new JTextField();
        jScrollPane1 = new JScrollPane();
        logMessages = new JTextArea();
        cbINFO = new JCheckBox();
        cbDEBUG = new JCheckBox();
        cbWarning = new JCheckBox();
        cbError = new JCheckBox();
        cbCritical = new JCheckBox();

        jLabel1.setText("Log file name :");

        txtLogFileName.setText(" ");
        txtLogFileName.setToolTipText("Full name of logfile");
        // Disabled so the field only shows the path that displayLogFile put there.
        txtLogFileName.setEnabled(false);

        logMessages.setColumns(20);
        logMessages.setRows(5);
        jScrollPane1.setViewportView(logMessages);

        cbINFO.setSelected(true);
        cbINFO.setText("INFO");
        cbINFO.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbINFOActionPerformed(evt);
            }
        });

        cbDEBUG.setSelected(true);
        cbDEBUG.setText("DEBUG");
        cbDEBUG.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbDEBUGActionPerformed(evt);
            }
        });

        cbWarning.setSelected(true);
        cbWarning.setText("WARNING");
        cbWarning.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbWarningActionPerformed(evt);
            }
        });

        cbError.setSelected(true);
        cbError.setText("ERROR");
        cbError.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbErrorActionPerformed(evt);
            }
        });

        cbCritical.setSelected(true);
        cbCritical.setText("CRITICAL");
        cbCritical.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbCriticalActionPerformed(evt);
            }
        });

        // Horizontally, the scroll pane spans the full width (preferred 646), above the
        // label-and-field row and the check box row. Vertically, the field row comes first, then
        // the boxes, a 4-pixel gap, and the scroll pane, which takes the remaining height
        // (preferred 453).
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabel1)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(txtLogFileName)
                    .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                    .addComponent(cbINFO)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(cbDEBUG)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(cbWarning)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(cbError)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(cbCritical)
                    .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(txtLogFileName, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(cbINFO)
                        .addComponent(cbDEBUG)
                        .addComponent(cbWarning)
                        .addComponent(cbError)
                        .addComponent(cbCritical))
                    .addGap(4, 4, 4)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 453, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * All five handlers do the same thing: they reread the whole file on the thread that delivers
     * the event, so a large file holds up the window until reading ends.
     */
    private void cbINFOActionPerformed(ActionEvent evt) {
        displayLogFile();
    }

    private void cbDEBUGActionPerformed(ActionEvent evt) {
        displayLogFile();
    }

    private void cbWarningActionPerformed(ActionEvent evt) {
        displayLogFile();
    }

    private void cbErrorActionPerformed(ActionEvent evt) {
        displayLogFile();
    }

    private void cbCriticalActionPerformed(ActionEvent evt) {
        displayLogFile();
    }

    /**
     * These widgets are assigned only in initComponents, which the constructor calls before
     * anything else uses them.
     */
    private JCheckBox cbCritical;
    private JCheckBox cbDEBUG;
    private JCheckBox cbError;
    private JCheckBox cbINFO;
    private JCheckBox cbWarning;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTextArea logMessages;
    private JTextField txtLogFileName;

}
