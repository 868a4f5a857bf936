/*
 * Swing window that lets the user pick a report file from a per-platform folder and view it
 * rendered as HTML. The constructor builds the widgets, makes sure the reports folder and its
 * validation and eventshistory subfolders exist, then fills the file drop-down from the folder
 * matching the report-type box. Nothing is read until the refresh button calls dispData, which
 * loads the selected path into the editor pane. All methods use the owner's OperationSystemCode to
 * choose Windows-style or /home paths, and every caught failure is handed to the owner's logger
 * instead of being thrown.
 */
package Reports;

import core.edssbc_main;

import datamanagement.definitions;

import java.awt.Cursor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class frmValidationReportsManager extends javax.swing.JFrame {
    /**
     * Main application object, supplying OperationSystemCode for path choice and myLogger for
     * every catch block here.
     */
    edssbc_main      owner;        
    
    /**
     * Order matters: initComponents must run first because it creates the combo boxes used later
     * and sets EXIT_ON_CLOSE, which the next line replaces. checkDirectories runs before
     * loadFilesList so the listed folder exists.
     */
    public frmValidationReportsManager(edssbc_main obj) {
        owner = obj;
        initComponents();
        // Overrides the EXIT_ON_CLOSE set in initComponents, so closing this window hides it
        // rather than ending the JVM.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        checkDirectories();
        this.setResizable(false);
        setMySize ();
        loadFilesList ();
        setTitle ("Validation reports");
        // This line is outside any try, so if the icon resource cannot be found, the resulting
        // exception leaves the constructor unhandled.
        setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
    }

    /**
     * Fixed position and size applied after pack() in initComponents, so the packed size is
     * discarded; setResizable(false) in the constructor keeps the window at 1035 by 750.
     */
    private void setMySize (){
        try {
            this.setBounds(40, 40, 1035, 750);
        }
        catch (Exception e) {
            // getStackTrace()[1] is the frame of the method running this catch, so the log records
            // "setMySize"; the same pattern in the other catch blocks names their own method.
            owner.myLogger.AddMessage(this.getClass().getName(), 
                                      Thread.currentThread().getStackTrace()[1].getMethodName(), 
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), 
                                      definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    /**
     * Index 0 of cmbReportType selects the validation folder and index 1 eventshistory, with
     * OperationSystemCode 1 picking the c:/ form. That box is disabled and starts on its first
     * entry, so the constructor call always lists the validation folder. Each entry is the full
     * path from File.toString, which dispData turns back into a File.
     */
    private void loadFilesList (){
        String _reportsPath = "";
        try {
            if (cmbReportType.getSelectedIndex()==0){
                if (owner.OperationSystemCode==1)
                    _reportsPath = "c:/eds_sbc/reports/validation/";                
                else
                    _reportsPath = "/home/eds_sbc/reports/validation/";                
            }
            if (cmbReportType.getSelectedIndex()==1){
                if (owner.OperationSystemCode==1)
                    _reportsPath = "c:/eds_sbc/reports/eventshistory/";                
                else
                    _reportsPath = "/home/eds_sbc/reports/eventshistory/";                
            }
            File folder = new File(_reportsPath);
            // listFiles returns null when the path is not a readable directory. The loop then
            // throws NullPointerException, which is logged and leaves the drop-down empty. The
            // order of entries is whatever the file system returns.
            File[] listOfFiles = folder.listFiles();
            for (int i = 0; i < listOfFiles.length; i++) {
                // Items are appended, not replaced, so calling this again without clearing the box
                // would add duplicates.
                cbSelectedReport.addItem(listOfFiles[i].toString());
            }            
        }
        catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), 
                                      Thread.currentThread().getStackTrace()[1].getMethodName(), 
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), 
                                      definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }        
    }
    /**
     * Creates reports/, then reports/validation/, then reports/eventshistory/ under the platform
     * root, each only when absent. Files.createDirectory makes just the last path element, so each
     * parent must come first. If eds_sbc itself is missing, the first call throws, the catch logs
     * it, and the later folders are skipped.
     */
    private void checkDirectories (){
        String _reportsPath = "";
        
        try {
            /************************************************************************
            *   Check if reports directory exist *
            ************************************************************************/
            if (owner.OperationSystemCode==1)
                _reportsPath = "c:/eds_sbc/reports/";
            else
                _reportsPath = "/home/eds_sbc/reports/";
            File file = new File(_reportsPath);
            // The exists check avoids the FileAlreadyExistsException that createDirectory throws
            // on later starts.
            if (!file.exists()){            
                Path path = Paths.get(_reportsPath);
                Files.createDirectory(path);
            }
            /****************************************************************************
            * validation reports directory *
            ****************************************************************************/
            if (owner.OperationSystemCode==1)
                _reportsPath = "c:/eds_sbc/reports/validation/";
            else
                _reportsPath = "/home/eds_sbc/reports/validation/";
            file = new File(_reportsPath);
            if (!file.exists()){            
                Path path = Paths.get(_reportsPath);
                Files.createDirectory(path);
            }
            /****************************************************************************
            * eventshistory (recorded) directory *
            ****************************************************************************/
            if (owner.OperationSystemCode==1)
                _reportsPath = "c:/eds_sbc/reports/eventshistory/";
            else
                _reportsPath = "/home/eds_sbc/reports/eventshistory/";
            file = new File(_reportsPath);
            if (!file.exists()){            
                Path path = Paths.get(_reportsPath);
                Files.createDirectory(path);
            }
        }
        catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), 
                                      Thread.currentThread().getStackTrace()[1].getMethodName(), 
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), 
                                      definitions.SeverityLevel.HIGH.toString(), e.getMessage());        
        }

    }
    /**
     * Reads the whole file chosen in cbSelectedReport line by line and adds a newline after each,
     * so a file with lines "a" and "b" becomes "a\nb\n". Setting the content type to text/html
     * makes the pane render the text as HTML rather than show the tags. If nothing is selected or
     * the file is missing, the exception is logged and the pane keeps its previous content.
     */
    private void dispData (){
        String txt = "";
        try {
            String fileName = (String)cbSelectedReport.getSelectedItem();
            File myObj = new File(fileName);
            Scanner myReader = new Scanner(myObj);
            while (myReader.hasNext()) {
                txt = txt + myReader.nextLine() + "\n";                
            }
            myReader.close();
            reportPane.setContentType("text/html");
            reportPane.setText(txt);
            reportPane.repaint();
        }
        catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), 
                                      Thread.currentThread().getStackTrace()[1].getMethodName(), 
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), 
                                      definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        cmbReportType = new javax.swing.JComboBox<>();
        jScrollPane1 = new javax.swing.JScrollPane();
        reportPane = new javax.swing.JEditorPane();
        jLabel4 = new javax.swing.JLabel();
        cbSelectedReport = new javax.swing.JComboBox<>();
        jButton1 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel1.setText("Report type");

        // Index 0 maps to the validation folder and index 1 to eventshistory in loadFilesList;
        // disabling the box fixes the selection at index 0.
        cmbReportType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Validation", "Events", " ", " " }));
        cmbReportType.setEnabled(false);

        jScrollPane1.setViewportView(reportPane);

        jLabel4.setText("Selected report from directory");

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/refresh.png"))); // NOI18N
        jButton1.setToolTipText("<html><h1>Refresh Field</h1></html>");
        // The refresh button is the only trigger for reading and showing a report.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(cmbReportType, javax.swing.GroupLayout.PREFERRED_SIZE, 210, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel4)
                                    .addComponent(cbSelectedReport, javax.swing.GroupLayout.PREFERRED_SIZE, 453, javax.swing.GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 282, Short.MAX_VALUE)
                        .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(jLabel4))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(cmbReportType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbSelectedReport, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 633, Short.MAX_VALUE)
                .addContainerGap())
        );

        // pack sizes the frame from the layout, but setMySize later replaces those bounds.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Shows the wait cursor while dispData reads and renders the file on the event thread, then
     * restores the default cursor. dispData catches its own exceptions, so the restore line is
     * still reached when a read fails.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        try {
            this.setCursor(Cursor.WAIT_CURSOR);
            dispData ();            
            this.setCursor(Cursor.DEFAULT_CURSOR);            
        }
        catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), 
                                      Thread.currentThread().getStackTrace()[1].getMethodName(), 
                                      definitions.MESSAGE_MODE.CRITICAL.toString(), 
                                      definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox<String> cbSelectedReport;
    /**
     * Its selected index picks the report folder in loadFilesList.
     */
    private javax.swing.JComboBox<String> cmbReportType;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Shows the chosen report as HTML inside jScrollPane1.
     */
    private javax.swing.JEditorPane reportPane;
    // End of variables declaration//GEN-END:variables
}
