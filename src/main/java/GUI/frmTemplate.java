/*
 * A Swing window that lists the files in a platform-specific templates folder and, on request,
 * replaces the shared model's variable list with one read from the chosen CSV file. The
 * constructor fills the list once and enables the load button only while the engine is not
 * running. Pressing the button runs a fixed sequence: parse the file into the form's own 32-slot
 * buffer, check it, ask the user to confirm, then copy the buffer slot by slot into the owner's
 * data repository. The buffer is null-terminated: parsing clears it first, and the copy stops at
 * the first empty slot. Errors are caught and logged through the owner's logger rather than
 * thrown.
 */
package GUI;

import core.edssbc_main;

import datamanagement.Variable;
import datamanagement.definitions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

public class frmTemplate extends javax.swing.JFrame {
    
    /**
     * Main application object; it supplies the logger, the OS code, the run-mode flag, the parent
     * frame for dialogs and the data repository that receives the template.
     */
    edssbc_main owner;
    /**
     * Parse buffer for one template, filled from index 0 with unused slots left null. Its 32 slots
     * cap how many data rows a template may hold: a 33rd row throws out of bounds, and the load
     * then reports failure.
     */
    Variable[] variables = new Variable[32]; 
            
    /**
     * Creates new form frmTemplate
     *@param obj - pointer to main
     */
    public frmTemplate(edssbc_main obj) {
        try{
            // Assigned first so the catch block below can log through owner even if a later step
            // fails.
            owner = obj;
            initComponents();
            setResizable(false);
            setDefaultLookAndFeelDecorated(true);
            setIconImage(new javax.swing.ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
            // The list is built only here, so files added to the folder later appear only in a
            // newly created form.
            loadTemplatesList() ;
            setButtonsState() ;
        } catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */

    private void initComponents() {

        btnLoadTemplate = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        templatesList = new javax.swing.JList<>();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();

        // Closing disposes only this frame rather than exiting the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setName("Template"); // NOI18N
        setResizable(false);
        // Any change of window state, such as minimizing, goes to formWindowStateChanged, which
        // closes the form.
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });

        btnLoadTemplate.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/power-on.png"))); // NOI18N
        btnLoadTemplate.setToolTipText("<html><h1>Load model template from CSV file</h1></html>");
        btnLoadTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLoadTemplateActionPerformed(evt);
            }
        });

        jScrollPane1.setViewportView(templatesList);

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        // The warning matters because the copy step clears every repository slot before writing
        // the template's variables.
        jTextArea1.setText("This form enables to load a model template \nfrom CSV file located at /eds_sbc/templates.\n\nWarning: existing variables list will be overwrite by\nthis action !!\n");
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
                        .addComponent(btnLoadTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 447, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(btnLoadTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                .addGap(7, 7, 7)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Disposes the form on any state change, so it cannot be minimized and later restored; it has
     * to be opened again instead.
     */
    private void formWindowStateChanged(java.awt.event.WindowEvent evt) {                                        
        try{
            dispose();
        } catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }                                       

    /**
     * Each stage returns early on failure, so the repository is touched only after a row is
     * selected, the file parses, the check passes and the user answers Yes.
     */
    private void btnLoadTemplateActionPerformed(java.awt.event.ActionEvent evt) {                                                
       
        String _selectedTemplate="";
        try{
            //1.Check that line is selected
            if (templatesList.getSelectedValue() == null)
            {
                JOptionPane.showMessageDialog(owner.jf,"Please select template from the list", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The list holds full file paths built from the absolute folder path, so the selected
            // value can be opened directly.
            _selectedTemplate = templatesList.getSelectedValue() ;
            // Short-circuit evaluation means templateCheck runs only after the file has loaded; a
            // false from either one shows the same warning.
            if (!loadTemplate2Memory(_selectedTemplate) || !templateCheck())
            {
                JOptionPane.showMessageDialog(owner.jf,"Template is not valie", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
                return ;
            }
            //User confirmation
            int result = JOptionPane.showConfirmDialog(this, "Replace current model with template !", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
            // In JOptionPane, OK_OPTION and YES_OPTION share the same value, so only Yes proceeds;
            // No or closing the dialog returns without changes.
            if(result != JOptionPane.OK_OPTION) 
                return;
            //copy template to repositry
            copyTemplateToRepository() ;
            // copyTemplateToRepository logs its own errors and reports none back, so this message
            // also appears after a copy that failed and was logged.
            JOptionPane.showMessageDialog(owner.jf,"Selected template has replaced model variables\n Model needed to be trained and validated." , "InfoBox:" + "Info ", JOptionPane.INFORMATION_MESSAGE);
        } catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
        return;
    }                                               

    /**
     * Picks the folder by OperationSystemCode, where 1 gives a Windows drive path and 2 a Unix
     * home path, then lists every entry in that folder.
     */
    private void loadTemplatesList() {
        String _folderName="";
        try{
            if (owner.OperationSystemCode == 1)
                _folderName = "c:/eds_sbc/templates/";
            if (owner.OperationSystemCode == 2)
                _folderName = "/home/eds_sbc/templates/";
            
            File _folder = new File(_folderName);
            File[] _filesList = _folder.listFiles();
            // listFiles returns null when the path is not a readable directory; the JList then
            // keeps the empty model it was created with.
            if (_filesList != null) {
                DefaultListModel<String> listModel = new DefaultListModel<>();
                // Entries are not filtered by type or extension, so subdirectories and non-CSV
                // files are listed too.
                for (int i = 0; i< _filesList.length; i++)
                    listModel.addElement(_filesList[i].getPath());
                
                templatesList.setModel(listModel);
            }
        } catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }        
    }

    /**
     * Parses one CSV template into the variables buffer. It returns true only if every line after
     * the header parsed; any parse error, missing column or more than 32 rows is caught, logged
     * and turned into false.
     */
    private Boolean loadTemplate2Memory(String templateName) {
        String _line="";
        try{
            Variable _var;
            int index =0 ;
            // Clearing first stops rows from an earlier, longer template from surviving past this
            // file's last row. Such rows would otherwise be copied too, since the copy stops only
            // at the first null.
            java.util.Arrays.fill(variables, null);
            // Try-with-resources closes the reader on normal exit and on exceptions alike.
            try (BufferedReader br = new BufferedReader(new FileReader(templateName))) { // Active File
            //skip top line
            br.readLine();
            while ((_line = br.readLine()) != null) {
                // Each row needs 16 comma-separated fields in a fixed order. split drops trailing
                // empty strings, so a row whose last field is empty yields only 15 items and fails
                // on items[15]. Quotes are not handled, so a comma inside a field shifts every
                // later column.
                String[] items = _line.split(",");
                _var = new Variable();
                // The file's index is kept in the buffer but not carried into the repository,
                // because the copy renumbers by position.
                _var.VarIndex = Integer.parseInt(items[0]);
                _var.Name = items[1] ;
                _var.UserMinimum = Double.parseDouble(items[2]) ;
                _var.UserMaximum = Double.parseDouble(items[3]) ;
                _var.ValidationLow = Double.parseDouble(items[4]) ;
                _var.ValidationHigh = Double.parseDouble(items[5]) ;
                // Only the exact text 1 sets the flag; any other value leaves the field as
                // Variable initialises it.
                if (items[6].equals("1"))
                    _var.QualityVariable = true ;
                if (items[7].equals("1"))
                    _var.OperationalVariable = true ;
                _var.VarFormat = items[8] ;
                _var.Units = items[9] ;
                // valueOf needs the exact enum constant name and throws for anything else, which
                // fails the whole load.
                _var.TopologyType = definitions.TopologyType.valueOf(items[10]) ;
                _var.TopologyTarget = Double.parseDouble(items[11]) ;
                _var.TopologyGoodLow = Double.parseDouble(items[12]) ;
                _var.TopologyGoodHigh = Double.parseDouble(items[13]) ;
                _var.SignificantChange = Double.parseDouble(items[14]) ;
                _var.SemanticName = items[15] ;
                //copy elements to templates list;
                variables[index] = _var ;
                index++ ;
            }
            }
            // An empty file, or one with only a header, still returns true with the buffer all
            // null; the copy step would then leave the repository with no variables.
            return true;
        } catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false;
        }
    }

    private Boolean templateCheck() {
        try{
            return true ;
        } catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false ;
        }
        
    }

    /**
     * Fills the owner's repository slots with new Variable objects that receive the buffer's field
     * values, so the repository entries are not the buffer's own objects.
     */
    private void copyTemplateToRepository() {
        try{
            //clear current variable list
            for (int i=0;i<owner.myDataRepositry.variables.length;i++)
                owner.myDataRepositry.variables[i] = null ;
                
            // Copies until the first null slot; every slot before it is filled, because parsing
            // stores rows one after another from 0.
            for (int i = 0; i< variables.length;i++)
            {
                if (variables[i] == null)
                    break;
                owner.myDataRepositry.variables[i] = new Variable() ;
                // Indexes are renumbered from 1 by position, so file indexes 5, 9 and 12 become
                // VarIndex 1, 2 and 3.
                owner.myDataRepositry.variables[i].VarIndex = i+1;
                owner.myDataRepositry.variables[i].Name = variables[i].Name ;
                owner.myDataRepositry.variables[i].UserMinimum = variables[i].UserMinimum ;
                owner.myDataRepositry.variables[i].UserMaximum = variables[i].UserMaximum ;
                owner.myDataRepositry.variables[i].ValidationLow = variables[i].ValidationLow ;
                owner.myDataRepositry.variables[i].ValidationHigh = variables[i].ValidationHigh ;
                owner.myDataRepositry.variables[i].QualityVariable = variables[i].QualityVariable ;
                owner.myDataRepositry.variables[i].OperationalVariable = variables[i].OperationalVariable ;
                owner.myDataRepositry.variables[i].VarFormat = variables[i].VarFormat ;
                owner.myDataRepositry.variables[i].Units = variables[i].Units ;
                owner.myDataRepositry.variables[i].TopologyType = variables[i].TopologyType ;
                owner.myDataRepositry.variables[i].TopologyTarget = variables[i].TopologyTarget ;
                owner.myDataRepositry.variables[i].TopologyGoodLow = variables[i].TopologyGoodLow ;
                owner.myDataRepositry.variables[i].TopologyGoodHigh = variables[i].TopologyGoodHigh ;
                owner.myDataRepositry.variables[i].SignificantChange = variables[i].SignificantChange ;
                owner.myDataRepositry.variables[i].SemanticName = variables[i].SemanticName ;                
            }
            // Called once, after all slots are written, so the map is rebuilt from the final list
            // and not from a partial copy.
            owner.myDataRepositry.UpdateVariablesMap();
        } catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }

    //Enables or disable form buttons based on run_mode global variable.
    private void setButtonsState() {
        try {
            // The flag is read only when the form is constructed, so a form left open does not
            // follow later run-mode changes.
            if (owner.Engine_RunMode)
                btnLoadTemplate.setEnabled(false);
            else
                btnLoadTemplate.setEnabled(true); 
        } catch (Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }


    // Variables declaration - do not modify                     
    private javax.swing.JButton btnLoadTemplate;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JList<String> templatesList;
    // End of variables declaration                   
}
