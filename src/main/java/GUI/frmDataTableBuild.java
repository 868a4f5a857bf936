/*
 * Lets the user rebuild the model data table through the owner's data repository after an explicit
 * confirmation. The constructor builds the Swing components and disables the rebuild button while
 * the owner's engine run mode is on. Pressing the button asks for a yes/no confirmation, shows a
 * wait cursor while the repository rebuilds the table, and reports success or failure in a dialog.
 * Exceptions in each step are caught and written to the owner's logger.
 */
package GUI;

import core.edssbc_main;

import datamanagement.definitions;

import java.awt.Cursor;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class frmDataTableBuild extends javax.swing.JFrame {

    /**
     * Shared application object giving access to the logger, the data repository and the engine
     * run-mode flag; assigned first in the constructor since every catch block depends on it.
     */
    edssbc_main owner;
    
    public frmDataTableBuild(edssbc_main main) {
        // If any step throws, the remaining ones are skipped, so for instance the button state is
        // not set from the run mode; the failure is only logged.
        try {
            owner = main;
            initComponents();
            setResizable(false); // disable resize
            setDefaultLookAndFeelDecorated(true);
            setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
            // set buttons state
            setButtonsState();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());                    
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        btnCreateDataTable = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        templatesList = new javax.swing.JList<>();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();

        // Closing the window disposes only this frame, leaving the owner application running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Keeps the form above other windows while it is open.
        setAlwaysOnTop(true);
        setName("Template"); // NOI18N
        setResizable(false);
        // Any change of window state, such as minimizing or maximizing, disposes the form instead
        // of changing its state.
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });

        btnCreateDataTable.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/power-on.png"))); // NOI18N
        btnCreateDataTable.setToolTipText("<html><h1>Set selected version as the active version</h1></html>");
        btnCreateDataTable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCreateDataTableActionPerformed(evt);
            }
        });

        jScrollPane1.setViewportView(templatesList);

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.setText("This form enables to Rebuild the model data table.\nThe model data table holds ALL historical records.\n\nWarning: Before rebuilding the table backup the data\nusing the export utility.\n");
        jScrollPane2.setViewportView(jTextArea1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnCreateDataTable, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 447, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically the button sits on top, then the help text, which takes any extra height,
        // then the list at its preferred size.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(btnCreateDataTable, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                .addGap(7, 7, 7)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>                                                         

    private void formWindowStateChanged(java.awt.event.WindowEvent evt) {                                        
        try {
            this.dispose();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());            
        }
    }                                       

    private void btnCreateDataTableActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        try {
            // The rebuild discards all historical records, so it proceeds only on an explicit Yes;
            // No, or closing the dialog, returns without touching the table.
            int result = JOptionPane.showConfirmDialog(this, 
                    "Please confirm rebuild of model data.\n All historical records will be lost !",
                    "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (result != JOptionPane.YES_OPTION) return;
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The repository call runs on the event thread, so the form does not repaint or
            // respond until it returns; its Boolean result picks the dialog below, true for
            // success and false for failure.
            Boolean _answer = owner.myDataRepositry.BuildModelDataTable();
            this.setCursor(Cursor.getDefaultCursor());
            if (_answer) JOptionPane.showMessageDialog(this, "Model data table was built successfuly");
            else
                JOptionPane.showMessageDialog(this, "Model data table was NOt built");
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());            
        }
    }                                                  

    private void setButtonsState() {
        try {
            // Read once at construction: with the engine running, rebuilding is blocked by
            // disabling the button, and an open form does not follow later changes of the run
            // mode.
            if (owner.Engine_RunMode==true) btnCreateDataTable.setEnabled(false);
            else  btnCreateDataTable.setEnabled(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());                     
        }
    }
    // Variables declaration                     
    private javax.swing.JButton btnCreateDataTable;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JList<String> templatesList;
    // End of variables declaration                   
}
