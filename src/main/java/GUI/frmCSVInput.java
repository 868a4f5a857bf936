/*
 * Lets the user pick a file from a fixed CSV input folder and import it through ImportFromCSV. The
 * constructor builds the Swing components, enables or disables the import button from the owner's
 * engine run mode, and fills the list with the paths found in the folder. Pressing the button
 * passes the selected path and this form to the import manager, shows a wait cursor during the
 * call, and reports the outcome in a dialog. Each handler catches its own exceptions and records
 * them through the owner's logger instead of passing them on.
 */
package GUI;

import core.edssbc_main;

import datamanagement.ImportFromCSV;
import datamanagement.definitions;

import java.awt.Cursor;
import java.awt.Graphics;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class frmCSVInput extends javax.swing.JFrame {
    
    /**
     * Shared application object supplying the logger, the parent frame for dialogs, the
     * operating-system code and the engine run-mode flag; it is assigned first because every catch
     * block uses it.
     */
    edssbc_main owner;
    
    public frmCSVInput(edssbc_main main) {
        // The steps run in order inside one try, so if any of them throws, the later ones are
        // skipped (the button state and the file list stay unset) and only a log entry remains.
        try {
            owner = main;
            initComponents();
            setResizable(false); // disable resize
            this.setTitle("Input data from CSV file");
            // This static setting only affects frames created after the call, not this already
            // built one.
            setDefaultLookAndFeelDecorated(true);
            setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
            // set buttons state
            setButtonsState();
            // Load CSV files list
            loadCSVList();
        } catch (Exception e) {
            // Element 1 of the current thread's stack trace is the method holding this call, so
            // the log names the constructor as <init>; the same pattern in the other handlers
            // names each handler.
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
    jScrollPane2 = new javax.swing.JScrollPane();
    jTextArea1 = new javax.swing.JTextArea();
    jScrollPane1 = new javax.swing.JScrollPane();
    dataFileList = new javax.swing.JList<>();
    txtInfo = new javax.swing.JTextField();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    // Any change of window state, such as minimizing or maximizing, disposes the form.
    addWindowStateListener(new java.awt.event.WindowStateListener() {
        public void windowStateChanged(java.awt.event.WindowEvent evt) {
            formWindowStateChanged(evt);
        }
    });

    btnCreateDataTable.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/power-on.png"))); // NOI18N
    btnCreateDataTable.setToolTipText("<html><h1>Activate import data procedure</h1></html>");
    btnCreateDataTable.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            btnCreateDataTableActionPerformed(evt);
        }
    });

    jTextArea1.setColumns(20);
    jTextArea1.setRows(5);
    jTextArea1.setText("This form enables to import data from CSV file into the\nmodel data table.\n\nThe CSV file structure (as shown in first line) must\nfit the structure of the model data table.");
    jScrollPane2.setViewportView(jTextArea1);

    jScrollPane1.setViewportView(dataFileList);

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 467, Short.MAX_VALUE)
        .addComponent(jScrollPane1)
        .addGroup(layout.createSequentialGroup()
            .addComponent(btnCreateDataTable, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, Short.MAX_VALUE))
        .addComponent(txtInfo)
    );
    // Vertically the button comes first, then the fixed-height help text, then the file list,
    // which alone absorbs extra height, and the status field last.
    layout.setVerticalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addComponent(btnCreateDataTable, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(txtInfo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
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
         String _selectedFile = "";
         try {
            // No selection means nothing to import, so the user is warned and the import manager
            // is never created.
            if (dataFileList.getSelectedValue()==null) {
                JOptionPane.showMessageDialog(owner.jf, "Please select template from the list", "InfoBox: Warning ", JOptionPane.WARNING_MESSAGE);
                return;
            }
            _selectedFile = dataFileList.getSelectedValue();
            // The wait cursor stays until the import call returns, because the call runs on the
            // event thread that invoked this handler.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // create the import manager
            ImportFromCSV importManager = new ImportFromCSV(owner,_selectedFile); 
            // The form itself is handed to the import process along with the chosen path; a null
            // result would throw on unboxing in the comparison below and end in the catch branch.
            Boolean answer = importManager.runImportProcess(this);
            this.setCursor(Cursor.getDefaultCursor());
            if (answer ==false) 
                JOptionPane.showMessageDialog(owner.jf, "Import process failed.", "InfoBox: Warning ", JOptionPane.WARNING_MESSAGE);
            else // OK
                JOptionPane.showMessageDialog(owner.jf, "Import process ended OK.", "InfoBox: Info ", JOptionPane.INFORMATION_MESSAGE);                
        } catch (Exception e) {
            // Resetting the cursor here matters because an exception during the import skips the
            // reset in the try block, which would leave the wait cursor showing.
            this.setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(owner.jf, "Import process failed.", "InfoBox: Warning ", JOptionPane.WARNING_MESSAGE);
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());         
        }
    }                                                  

    private void loadCSVList() {
        String _folderName = "";
        int _count =0;
        try {
            // Only codes 1 and 2 pick a folder; any other code leaves the path empty, and whenever
            // listFiles returns null (not a directory or an I/O error) the count stays zero and
            // the user gets the no-files message.
            if (owner.OperationSystemCode ==1) _folderName ="c:/eds_sbc/csv_input/";
            if (owner.OperationSystemCode==2) _folderName ="/home/eds_sbc/csv_input/";
            File _folder = new File(_folderName);
            File[] _filesList = _folder.listFiles();
            if (_filesList !=null) {
                DefaultListModel<String> listModel = new DefaultListModel<>();
                // Entries are added unfiltered, subdirectories and non-CSV files included, as the
                // path built from the folder and the entry name; that path is what the button
                // handler later passes to the import, and listFiles gives no guaranteed order.
                for (int i=0; i<_filesList.length;i++) {
                    listModel.addElement(_filesList[i].getPath());
                    _count++;
                }
                dataFileList.setModel(listModel);
            }
            if (_count==0) {
                JOptionPane.showMessageDialog(this,"No files found in the /csv_input directory");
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
     * Public so that code holding this form, such as the import process it is handed to, can post
     * a status line into the bottom text field.
     */
    public void setInfo(String txt) {
        // shows a status text and repaints the form immediately
        try {
            txtInfo.setText(txt);
            // Painting straight through getGraphics makes the text visible at once even while the
            // event thread is busy, as it is during the import started by the button handler; a
            // queued repaint would only show after that handler returns.
            Graphics g = getGraphics();
            paintComponents(g);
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
            // Read only once, when the form is built: the button is disabled while the engine run
            // mode is on, and an open form does not follow later changes of the mode.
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
    private javax.swing.JList<String> dataFileList;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextField txtInfo;
    // End of variables declaration                   
}
