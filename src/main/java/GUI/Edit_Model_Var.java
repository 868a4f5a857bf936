/*
 * A Swing window that edits the per-variable settings of a model held in the fixed-length array
 * owner.myDataRepositry.variables. The right-hand list shows the names of the filled slots.
 * Clicking a name copies that slot into the form through displayVarProperties, and the buttons
 * add, rename or delete a slot, write the form back after varIsValid passes, run learning, or save
 * the model to XML. All handlers share selectedVarIndex, which is used both as a list position and
 * as an array index, and set owner.SaveModelIsNeeded after each change. Every method catches its
 * own exceptions and logs them through owner.myLogger, so a failure shows up in the log and the
 * window stays open.
 */
package GUI;

import core.edssbc_main;

import datamanagement.Save_Model;
import datamanagement.Variable;
import datamanagement.definitions.LEARNING_RESULT;
import datamanagement.definitions.MESSAGE_MODE;
import datamanagement.definitions.SeverityLevel;
import datamanagement.definitions.TopologyType;

import java.awt.Cursor;
import java.text.SimpleDateFormat;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import learning.Learning_Manager;

import utils.GeneralMethods;

public class Edit_Model_Var extends javax.swing.JFrame {
     /**
      * Main application object, read throughout for the variable repository, the logger, the
      * dialog parent jf, the run-mode flag and the save-needed flag. It is assigned first in the
      * constructor so that every catch block can log.
      */
     edssbc_main owner;
     /**
      * Formats LastLearningTimeStamp for the read-only learning-date field, for example as
      * 2020-01-31 14:05:09.
      */
     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     /**
      * Current selection, used both as the ListofVars position and as the index into variables[].
      * The two agree only while the named slots form a gap-free prefix of the array. Delete shifts
      * later slots down and add takes the first free slot, which keeps that order. It starts at 0,
      * so the first slot is shown when the window opens.
      */
     int selectedVarIndex=0;

    public Edit_Model_Var(edssbc_main obj) {
        try{
            owner=obj;
            initComponents();
            // Runs after initComponents and replaces the EXIT_ON_CLOSE set there. Closing this
            // editor then hides it instead of ending the whole program.
            setDefaultCloseOperation(javax.swing.JFrame.HIDE_ON_CLOSE);
            // The combos must hold their real items before updateScreen runs. displayVarProperties
            // selects entries by matching stored strings against combo items, and the generated
            // placeholder items would never match.
            initComboFields();
            loadVarNames();
            setMySize();
            setDefaultLookAndFeelDecorated(true);
            setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage()); 
            updateScreen();
            // Button and field states are set once here from owner.Engine_RunMode. The add, rename
            // and delete handlers check the flag again when they run.
            setButtonsState();
        }
        catch(Exception e){
             // Stack frame [1] is the method currently running, here the constructor, so the log
             // entry names where the failure happened.
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    
    private void updateScreen(){
        try{
            // Selects the list row and fills the form for the same index, keeping the highlighted
            // row and the displayed properties in step.
            ListofVars.setSelectedIndex(selectedVarIndex);
            displayVarProperties(selectedVarIndex);
        }
        catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    
    /**
     * Rebuilds the list from the array, skipping null slots and slots with a null Name. The model
     * is built fresh and swapped in whole, so a rename, add or delete shows up at once.
     */
    private void loadVarNames(){
        try{
            ListofVars.removeAll();
            DefaultListModel<String> listVarsDefined=new DefaultListModel<>();
             // If slot 2 were empty while slots 0, 1 and 3 had names, list row 2 would show slot
             // 3. The list-to-array mapping through selectedVarIndex depends on there being no
             // such gap.
             for(int i=0;i<owner.myDataRepositry.variables.length;i++){
                 if(owner.myDataRepositry.variables[i]!=null && owner.myDataRepositry.variables[i].Name!=null){
                 listVarsDefined.addElement(owner.myDataRepositry.variables[i].Name);
                 }
             }
             ListofVars.setModel(listVarsDefined);
             // Called on every reload, and reloads follow add, rename and delete, so
             // UpdateVariablesMap runs after each change to names or slot positions.
             owner.myDataRepositry.UpdateVariablesMap();
             // Keeps the previous selection after a reload. If that index is now beyond the list,
             // for example after deleting the last entry, JList leaves the selection empty.
             ListofVars.setSelectedIndex(selectedVarIndex);
        }
        catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    /**
     * In run mode every editing control is disabled and only Save stays usable. Outside run mode
     * everything is enabled. The read-only statistics fields are not touched because
     * initComponents already made them non-editable.
     */
    private void setButtonsState(){
        try{
            if(owner.Engine_RunMode){
            
        
            btnAddVar1.setEnabled(false);
            btnUpdateVar.setEnabled(false);
            btnDeleteVar.setEnabled(false);
            btnSaveXML.setEnabled(false);
            btnEditVarName1.setEnabled(false);
            btnLearn.setEnabled(false);
            // Runs after the previous disable of btnSaveXML, so in run mode the save button ends
            // up enabled.
            btnSaveXML.setEnabled(true);
            cbEnabled.setEnabled(false);
            txtUserMinimum.setEnabled(false);
            txtUserMaximum.setEnabled(false);
            txtValidationLow.setEnabled(false);
            txtValidationHigh.setEnabled(false);
            cbQualityVariable1.setEnabled(false);
            cbOperationalVariable.setEnabled(false);
            txtSegnificantChange.setEnabled(false);
            cmbDisplayFormat.setEnabled(false);
            cmbUnits.setEnabled(false);
            cmbTopologyType.setEnabled(false);
            txtTopologyTarget1.setEnabled(false);
            txtTopologyLow.setEnabled(false);
            txtTopologyHigh.setEnabled(false);
            cmbCemanticName.setEnabled(false);
            }
            else{
            btnAddVar1.setEnabled(true);
            btnUpdateVar.setEnabled(true);
            btnDeleteVar.setEnabled(true);
            btnSaveXML.setEnabled(true);
            btnEditVarName1.setEnabled(true);
            btnLearn.setEnabled(true);
            btnSaveXML.setEnabled(true);
            cbEnabled.setEnabled(true);
            txtUserMinimum.setEnabled(true);
            txtUserMaximum.setEnabled(true);
            txtValidationLow.setEnabled(true);
            txtValidationHigh.setEnabled(true);
            cbQualityVariable1.setEnabled(true);
            cbOperationalVariable.setEnabled(true);
            txtSegnificantChange.setEnabled(true);
            cmbDisplayFormat.setEnabled(true);
            cmbUnits.setEnabled(true);
            cmbTopologyType.setEnabled(true);
            txtTopologyTarget1.setEnabled(true);
            txtTopologyLow.setEnabled(true);
            txtTopologyHigh.setEnabled(true);
            cmbCemanticName.setEnabled(true);
                
            }
        }
         catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    private void setMySize(){
        try{
            // Window at screen position 20,20, sized 760 by 462. That is wide enough for the
            // variable list, which ends at x 740, and larger than the 542 by 422 minimum set in
            // initComponents.
            setBounds(20    , 20, 760, 462); 
        }
        catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblVarIndex = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        cmbDisplayFormat = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        cbOperationalVariable = new javax.swing.JCheckBox();
        cbEnabled = new javax.swing.JCheckBox();
        jLabel12 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        txtUserMinimum = new javax.swing.JTextField();
        txtUserMaximum = new javax.swing.JTextField();
        txtValidationLow = new javax.swing.JTextField();
        txtValidationHigh = new javax.swing.JTextField();
        lblAverage = new javax.swing.JTextField();
        lblMedian = new javax.swing.JTextField();
        lblLearningDate = new javax.swing.JTextField();
        lblStatLow = new javax.swing.JTextField();
        lblStatHigh = new javax.swing.JTextField();
        lblDataLow = new javax.swing.JTextField();
        lblDataHigh = new javax.swing.JTextField();
        cmbUnits = new javax.swing.JComboBox<>();
        cmbTopologyType = new javax.swing.JComboBox<>();
        txtTopologyLow = new javax.swing.JTextField();
        txtSegnificantChange = new javax.swing.JTextField();
        cmbCemanticName = new javax.swing.JComboBox<>();
        jLabel23 = new javax.swing.JLabel();
        jLabel24 = new javax.swing.JLabel();
        lblSTD = new javax.swing.JTextField();
        btnDeleteVar = new javax.swing.JButton();
        btnSaveXML = new javax.swing.JButton();
        btnEditVarName1 = new javax.swing.JButton();
        btnAddVar1 = new javax.swing.JButton();
        btnUpdateVar = new javax.swing.JButton();
        cbQualityVariable1 = new javax.swing.JCheckBox();
        jLabel10 = new javax.swing.JLabel();
        txtTopologyTarget1 = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        txtTopologyHigh = new javax.swing.JTextField();
        btnLearn = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        ListofVars = new javax.swing.JList<>();
        jLabel1 = new javax.swing.JLabel();

        // Overridden by the constructor's HIDE_ON_CLOSE, which runs after this method.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Model variable Properties");
        // Keeps the editor above the main window while it is open.
        setAlwaysOnTop(true);
        setAutoRequestFocus(false);
        setBackground(new java.awt.Color(153, 204, 255));
        setMaximizedBounds(new java.awt.Rectangle(0, 0, 542, 422));
        setMinimumSize(new java.awt.Dimension(542, 422));
        setName("frmVarEdit"); // NOI18N
        setResizable(false);
        setSize(getPreferredSize());
        // AbsoluteLayout places each component at the x, y, width and height in its
        // AbsoluteConstraints. A -1 means the component's preferred size on that axis.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        lblVarIndex.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Placeholder only. displayVarProperties clears this label and then writes the slot index
        // into it, and btnDeleteVar and btnEditVarName1 parse it back as the target index.
        lblVarIndex.setText("???");
        lblVarIndex.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        getContentPane().add(lblVarIndex, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 10, 100, 20));

        jLabel2.setText("Display format");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 40, -1, -1));

        // Placeholder items. initComboFields clears them and adds the real display formats before
        // anything is displayed.
        cmbDisplayFormat.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        getContentPane().add(cmbDisplayFormat, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 40, 110, -1));

        jLabel3.setText("User Minimum");
        getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        jLabel4.setText("User Maximum");
        getContentPane().add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, -1, -1));

        jLabel5.setText("Units");
        getContentPane().add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 70, -1, -1));

        jLabel6.setText("Topology Type");
        getContentPane().add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 100, -1, -1));

        jLabel7.setText("Low Good Range");
        getContentPane().add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 160, -1, -1));

        jLabel8.setText("Valid Low");
        getContentPane().add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, -1, -1));

        jLabel9.setText("Valid High");
        getContentPane().add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, -1, -1));

        cbOperationalVariable.setText("Operational ");
        getContentPane().add(cbOperationalVariable, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 160, -1, -1));

        cbEnabled.setText("Enabled");
        cbEnabled.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbEnabledActionPerformed(evt);
            }
        });
        getContentPane().add(cbEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 220, -1, -1));

        jLabel12.setText("Significant Change");
        getContentPane().add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 190, -1, -1));

        jLabel13.setText("Learning");
        getContentPane().add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 340, 60, -1));

        jLabel15.setText("Average");
        getContentPane().add(jLabel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 270, -1, 20));

        jLabel16.setText("Median");
        getContentPane().add(jLabel16, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 300, -1, 20));

        jLabel17.setText("Std");
        getContentPane().add(jLabel17, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 330, -1, 20));

        jLabel18.setText("S.Low");
        getContentPane().add(jLabel18, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 270, -1, 20));

        jLabel19.setText("S.High");
        getContentPane().add(jLabel19, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 300, -1, 20));

        jLabel20.setText("D.Low");
        getContentPane().add(jLabel20, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 270, -1, 20));

        jLabel21.setText("D.High");
        getContentPane().add(jLabel21, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 300, -1, 20));

        txtUserMinimum.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(txtUserMinimum, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 40, 103, -1));

        txtUserMaximum.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(txtUserMaximum, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 70, 103, -1));

        txtValidationLow.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(txtValidationLow, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 100, 103, -1));

        txtValidationHigh.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(txtValidationHigh, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 130, 103, -1));

        // The statistics fields are read-only. They are filled from learned values in
        // displayVarProperties, and varIsValid still parses lblStatLow and lblStatHigh.
        lblAverage.setEditable(false);
        lblAverage.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(lblAverage, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 270, 80, -1));

        lblMedian.setEditable(false);
        lblMedian.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(lblMedian, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 300, 80, -1));

        lblLearningDate.setEditable(false);
        lblLearningDate.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(lblLearningDate, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 340, 160, -1));

        lblStatLow.setEditable(false);
        lblStatLow.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(lblStatLow, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 270, 80, 20));

        lblStatHigh.setEditable(false);
        lblStatHigh.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(lblStatHigh, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 300, 80, 20));

        lblDataLow.setEditable(false);
        lblDataLow.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(lblDataLow, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 270, 80, -1));

        lblDataHigh.setEditable(false);
        lblDataHigh.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(lblDataHigh, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 300, 80, -1));

        cmbUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        getContentPane().add(cmbUnits, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 70, 110, -1));

        // No model is set here. This combo starts empty until initComboFields adds the four
        // topology names, whose order matches the index mapping in updateMemoryFromScreen.
        getContentPane().add(cmbTopologyType, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 100, 110, -1));

        txtTopologyLow.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(txtTopologyLow, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 160, 110, -1));

        txtSegnificantChange.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(txtSegnificantChange, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 190, 100, -1));

        cmbCemanticName.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        getContentPane().add(cmbCemanticName, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 10, 110, -1));

        jLabel23.setText("Var Index");
        getContentPane().add(jLabel23, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 14, -1, 10));

        jLabel24.setText("Semantic Name");
        getContentPane().add(jLabel24, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 10, -1, 20));

        lblSTD.setEditable(false);
        lblSTD.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(lblSTD, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 330, 80, -1));

        btnDeleteVar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/delete-document.png"))); // NOI18N
        btnDeleteVar.setToolTipText("<html><h1>Delete current dislayed variable</h1></html>");
        btnDeleteVar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteVarActionPerformed(evt);
            }
        });
        getContentPane().add(btnDeleteVar, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 370, 52, 52));
        btnDeleteVar.getAccessibleContext().setAccessibleDescription("<html><h1>Edit var name</h1></html>");

        btnSaveXML.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/disk.png"))); // NOI18N
        btnSaveXML.setToolTipText("<html><h1>Save model as external XML file</h1></html>");
        btnSaveXML.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveXMLActionPerformed(evt);
            }
        });
        getContentPane().add(btnSaveXML, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 370, 52, 52));

        btnEditVarName1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/tools.png"))); // NOI18N
        btnEditVarName1.setToolTipText("<html><h1>Change the name of selected variable</h1></html>");
        btnEditVarName1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditVarName1ActionPerformed(evt);
            }
        });
        getContentPane().add(btnEditVarName1, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 370, 52, 52));

        btnAddVar1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/add-document.png"))); // NOI18N
        btnAddVar1.setToolTipText("<html><h1>Add new empty variable</h1></html>");
        btnAddVar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddVar1ActionPerformed(evt);
            }
        });
        getContentPane().add(btnAddVar1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 370, 52, 52));

        btnUpdateVar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/pencil.png"))); // NOI18N
        btnUpdateVar.setToolTipText("<html><h1>Update var properties displayed on screen into model memory</h1></html>");
        btnUpdateVar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateVarActionPerformed(evt);
            }
        });
        getContentPane().add(btnUpdateVar, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 370, 52, 52));

        cbQualityVariable1.setText("Quality");
        cbQualityVariable1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbQualityVariable1ActionPerformed(evt);
            }
        });
        getContentPane().add(cbQualityVariable1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, -1, -1));

        jLabel10.setText("Topology Target");
        getContentPane().add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 130, -1, -1));

        txtTopologyTarget1.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(txtTopologyTarget1, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 130, 110, -1));

        jLabel11.setText("High Good Range");
        getContentPane().add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 190, -1, -1));

        txtTopologyHigh.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        getContentPane().add(txtTopologyHigh, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 190, 110, -1));

        btnLearn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/book.png"))); // NOI18N
        btnLearn.setToolTipText("<html><h1>Learn statistics of selected variable</h1></html>");
        btnLearn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLearnActionPerformed(evt);
            }
        });
        getContentPane().add(btnLearn, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 370, 52, 52));

        // Selection is handled on mouse click rather than through a selection listener, so
        // keyboard moves in the list do not update the form.
        ListofVars.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ListofVarsMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(ListofVars);

        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 30, 190, 390));

        jLabel1.setText("List of Variabels");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 10, -1, -1));

        // pack() sizes the frame to its components. setMySize, called later from the constructor,
        // replaces that size with fixed bounds.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void varListActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_varListActionPerformed
        displayVarProperties(selectedVarIndex);
    }//GEN-LAST:event_varListActionPerformed

    /**
     * Removes the slot whose index is shown in lblVarIndex and closes the gap by shifting later
     * slots down one place. Slot numbers of the following variables therefore drop by one.
     */
    private void btnDeleteVarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDeleteVarActionPerformed
        int _index=-1;
        Object[] options = {"OK","No"};
        try{
            // Deleting is refused while the engine runs, even though the button is already
            // disabled in that mode.
            if(owner.Engine_RunMode){
                JOptionPane.showMessageDialog(owner.jf, "Editing var name is not allowed whene engine runs", "InfoBox: Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            int choice =JOptionPane.showOptionDialog
            (this,"Do you want to delete selected variable ?","Select an option",
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,options, options[0]);
            // The options are OK at position 0 and No at position 1. Closing the dialog returns
            // -1, so anything other than OK cancels.
            if(choice!=0){
                return;
            }
           // Takes the index from the form label rather than from selectedVarIndex. If the label
           // is empty, for example after an out-of-range display, parseInt throws and the catch
           // logs it with nothing deleted.
           _index=Integer.parseInt(lblVarIndex.getText());
           // Example with names in slots 0 to 3 and slot 1 deleted: slot 1 takes the old slot 2,
           // slot 2 takes the old slot 3, and slot 3 takes the old slot 4, which is null. Each
           // moved entry's VarIndex is rewritten to its new position, and null entries are
           // skipped.
           for(int i=_index;i<owner.myDataRepositry.variables.length-1;i++){
               owner.myDataRepositry.variables[i]=owner.myDataRepositry.variables[i+1];
               if(owner.myDataRepositry.variables[i]!=null) owner.myDataRepositry.variables[i].VarIndex=i;
           }
           // the last slot was shifted down, so it is now free
           owner.myDataRepositry.variables[owner.myDataRepositry.variables.length-1]=null;
            // The list is rebuilt first and then selectedVarIndex, which is unchanged, is shown.
            // That puts the variable that slid into the deleted position on screen.
            loadVarNames();
            updateScreen();
            owner.SaveModelIsNeeded=true;
            JOptionPane.showMessageDialog(owner.jf, "Var was deleted from the model. Please fill its properties", "Info", JOptionPane.INFORMATION_MESSAGE);
                  
        }
         catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_btnDeleteVarActionPerformed

    /**
     * Creates the Save_Model helper on first use and keeps it on owner, so later saves reuse the
     * same instance. The dialog reports the boolean that SaveModelToFile returns.
     */
    private void btnSaveXMLActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveXMLActionPerformed
        try{
            if(owner.save_Model==null){
                 owner.save_Model=new Save_Model(owner);
            }
            if(owner.save_Model.SaveModelToFile()){
                JOptionPane.showMessageDialog(owner.jf, "Model has been saved to XML file in model directory", "Info", JOptionPane.INFORMATION_MESSAGE);
            }
            else{
                JOptionPane.showMessageDialog(owner.jf, "Model has NOT been saved to XML file in model directory", "Info", JOptionPane.ERROR_MESSAGE);
            }
        }
        catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_btnSaveXMLActionPerformed

    private void btnEditVarName1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEditVarName1ActionPerformed
        String _description="";
         int _index=-1;
        try{
            if(owner.Engine_RunMode){
                JOptionPane.showMessageDialog(owner.jf, "Editing var name is not allowed whene engine runs", "InfoBox: Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Cancelling the input dialog returns null, and the equals check below then throws.
            // The catch logs this and no name changes.
            _description=JOptionPane.showInputDialog("Please enter new name for the selected variable.");
            _index=Integer.parseInt(lblVarIndex.getText());
            // An empty entry leaves the name unchanged. A non-empty one is written into the slot
            // shown in lblVarIndex, and the list is reloaded so the new name appears.
            if(!_description.equals("")){
            owner.myDataRepositry.variables[_index].Name=_description;
            loadVarNames();
            owner.SaveModelIsNeeded=true;
            }
        }
         catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
        
    }//GEN-LAST:event_btnEditVarName1ActionPerformed

    private void cbEnabledActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbEnabledActionPerformed
    }//GEN-LAST:event_cbEnabledActionPerformed

    /**
     * Adds a named variable in the first free slot. The name must pass GeneralMethods.CheckVarName
     * and must not match an existing Name exactly, and the check is case-sensitive. The window
     * then selects and displays the new slot.
     */
    private void btnAddVar1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddVar1ActionPerformed
        String _description="";
        int _index=-1;
        try{
            // Adding is blocked while the engine runs, matching the delete and rename handlers.
            if(owner.Engine_RunMode){
                JOptionPane.showMessageDialog(owner.jf, "Adding var is not allowed whene engine runs", "InfoBox: Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            _description=JOptionPane.showInputDialog(owner.jf, "Please enter a name for the new variable.");
            if(!GeneralMethods.CheckVarName(_description)){
                JOptionPane.showMessageDialog(owner.jf, "Var name must contain only leters or digits", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Duplicate check over all slots. Null slots and slots with a null Name are skipped so
            // the equals call has a value to work on.
            for(int i=0;i<owner.myDataRepositry.variables.length;i++){
                if(owner.myDataRepositry.variables[i]!=null && owner.myDataRepositry.variables[i].Name!=null && owner.myDataRepositry.variables[i].Name.equals(_description)){
                   JOptionPane.showMessageDialog(owner.jf, "Var name already exists in this model", "Error", JOptionPane.ERROR_MESSAGE); 
                   return;
                }
            }
            //look for a var toi occopy next free spae in variable array
            //check if current object is null
            for(int i=0;i<owner.myDataRepositry.variables.length;i++){
                if(owner.myDataRepositry.variables[i]==null){
                   owner.myDataRepositry.variables[i]=new Variable();
                   _index=i;
                   break;  
                }
                if(owner.myDataRepositry.variables[i].Name==null){
                   _index=i;
                   break;  
                }
                if(owner.myDataRepositry.variables[i].Name.equals("")){
                   _index=i;
                   break;  
                }
            }
            // _index stays -1 only when every slot holds a variable with a non-empty name.
            if(_index==-1){
                JOptionPane.showMessageDialog(owner.jf, "Maximum vars count (16) is already used", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if(!_description.equals("")){
            // A fresh Variable is placed in the chosen slot even when an existing unnamed Variable
            // was found there. This drops whatever that slot held, and VarIndex is set to the slot
            // number.
            owner.myDataRepositry.variables[_index]=new Variable();
            owner.myDataRepositry.variables[_index].VarIndex=_index;
            owner.myDataRepositry.variables[_index].Name=_description;
            loadVarNames();
            // Selecting the new slot before updateScreen makes the form show the new variable's
            // default values for editing.
            selectedVarIndex=_index;
            updateScreen();
            owner.SaveModelIsNeeded=true;
            JOptionPane.showMessageDialog(owner.jf, "Empty Var name was added to he model. Please fill its properties", "Info", JOptionPane.INFORMATION_MESSAGE);
            
            }
            else{
                JOptionPane.showMessageDialog(owner.jf, "Var name must not be empty", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
         catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_btnAddVar1ActionPerformed

    /**
     * Writes the form into the model only after varIsValid returns true. Otherwise the model stays
     * as it was, and varIsValid has already shown the reason.
     */
    private void btnUpdateVarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateVarActionPerformed
        try{
            if(!varIsValid()){return;}
            updateMemoryFromScreen();
            JOptionPane.showMessageDialog(owner.jf, "Var was updated in the model. Please fill its properties", "Info", JOptionPane.INFORMATION_MESSAGE);
        }
         catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_btnUpdateVarActionPerformed
    /**
     * Checks the form's numbers in a fixed order and stops at the first hard error. Some checks
     * only show a message and let validation continue: state max below state min, user max below
     * state max, state high below topology high, state low above topology low, and state low at or
     * below user min. Any text that is not a number, including an empty learned-statistic field,
     * throws NumberFormatException. The catch then logs it and returns false.
     */
    private Boolean varIsValid(){
        try{
            // Example that passes every hard check: user min 0, user max 10, valid low -5, valid
            // high 20, topology low 2, target 5, topology high 8, significant change 0.5.
            if(Double.parseDouble(txtUserMaximum.getText())<Double.parseDouble(txtUserMinimum.getText())){
                JOptionPane.showMessageDialog(owner.jf, "User Max < User Min", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if(Double.parseDouble(lblStatHigh.getText())<Double.parseDouble(lblStatLow.getText())){
                // Compares the learned statistic fields. There is no return here, so a reversed
                // pair produces a message but validation continues.
                JOptionPane.showMessageDialog(owner.jf, "State Max < State Min", "Error", JOptionPane.ERROR_MESSAGE);
            }
            if(Double.parseDouble(txtValidationHigh.getText())<Double.parseDouble(txtValidationLow.getText())){
                JOptionPane.showMessageDialog(owner.jf, "Valid Max < Valid Min", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if(Double.parseDouble(txtTopologyHigh.getText())<Double.parseDouble(txtTopologyLow.getText())){
                JOptionPane.showMessageDialog(owner.jf, "Topology Max < Topology Min", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The validation range must reach at least as far as the user maximum. For example,
            // valid high 20 with user max 10 passes, and valid high 8 fails.
            if(Double.parseDouble(txtValidationHigh.getText())<Double.parseDouble(txtUserMaximum.getText())){
                JOptionPane.showMessageDialog(owner.jf, "Valid Max < User Max ", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            if(Double.parseDouble(txtUserMaximum.getText())<Double.parseDouble(lblStatHigh.getText())){
                JOptionPane.showMessageDialog(owner.jf, "User Max < State Max ", "Error", JOptionPane.WARNING_MESSAGE);
            }
            
            if(Double.parseDouble(lblStatHigh.getText())<Double.parseDouble(txtTopologyHigh.getText())){
                JOptionPane.showMessageDialog(owner.jf, "State High < Topology High ", "Error", JOptionPane.WARNING_MESSAGE);
            }
            if(Double.parseDouble(lblStatLow.getText())>Double.parseDouble(txtTopologyLow.getText())){
                JOptionPane.showMessageDialog(owner.jf, "State Low > Topology Low ", "Error", JOptionPane.WARNING_MESSAGE);
            }
            if(Double.parseDouble(lblStatLow.getText())<=Double.parseDouble(txtUserMinimum.getText())){
                JOptionPane.showMessageDialog(owner.jf, "State Low < User Minimum ", "Error", JOptionPane.WARNING_MESSAGE);
            }
            // User min equal to valid low also fails because the test is <=. For example, 0 and 0
            // is rejected, while 0 and -5 is accepted.
            if(Double.parseDouble(txtUserMinimum.getText())<=Double.parseDouble(txtValidationLow.getText())){
                JOptionPane.showMessageDialog(owner.jf, "User Low < Validation Low ", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Together with the next check, this keeps the target inside the good range, low <=
            // target <= high, with both ends allowed.
            if(Double.parseDouble(txtTopologyTarget1.getText())>Double.parseDouble(txtTopologyHigh.getText())){
                JOptionPane.showMessageDialog(owner.jf, "Topology Target > Topology High ", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if(Double.parseDouble(txtTopologyTarget1.getText())<Double.parseDouble(txtTopologyLow.getText())){
                JOptionPane.showMessageDialog(owner.jf, "Topology Target < Topology Low ", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Rejects exactly zero. The check compares only against zero.
            if(Double.parseDouble(txtSegnificantChange.getText())==0){
                JOptionPane.showMessageDialog(owner.jf, "Significant change must be positive", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        return true;    
        }
         catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
             return false;
        }
    }
    /**
     * Copies every editable field into variables[selectedVarIndex], which means the selected list
     * row, not the label index. Fields are written one by one, so if a later parse throws, the
     * earlier fields are already stored and SaveModelIsNeeded is not set.
     */
    private void updateMemoryFromScreen(){
        try{
            if(cbEnabled.isSelected()){
                owner.myDataRepositry.variables[selectedVarIndex].Enabled=true;
            }else{
                owner.myDataRepositry.variables[selectedVarIndex].Enabled=false; 
            }
            if(cbQualityVariable1.isSelected()){
                owner.myDataRepositry.variables[selectedVarIndex].QualityVariable=true;
            }else{
                owner.myDataRepositry.variables[selectedVarIndex].QualityVariable=false;  
            }
            if(cbOperationalVariable.isSelected()){
                owner.myDataRepositry.variables[selectedVarIndex].OperationalVariable=true;
            }else{
                owner.myDataRepositry.variables[selectedVarIndex].OperationalVariable=false;    
            }
            owner.myDataRepositry.variables[selectedVarIndex].UserMinimum=Double.parseDouble( txtUserMinimum.getText());
            owner.myDataRepositry.variables[selectedVarIndex].UserMaximum=Double.parseDouble( txtUserMaximum.getText());
            owner.myDataRepositry.variables[selectedVarIndex].ValidationLow=Double.parseDouble( txtValidationLow.getText());
            owner.myDataRepositry.variables[selectedVarIndex].ValidationHigh=Double.parseDouble( txtValidationHigh.getText());
            
            if(cmbDisplayFormat.getSelectedItem()!=null){
                owner.myDataRepositry.variables[selectedVarIndex].VarFormat=cmbDisplayFormat.getSelectedItem().toString(); 
                // The combo position doubles as the number of decimals. "0.00" sits at position 2,
                // so RoundFactor becomes 2. This holds only while initComboFields adds the formats
                // in increasing precision.
                owner.myDataRepositry.variables[selectedVarIndex].RoundFactor=cmbDisplayFormat.getSelectedIndex();;
            }
            if(cmbUnits.getSelectedItem()!=null){
                owner.myDataRepositry.variables[selectedVarIndex].Units=cmbUnits.getSelectedItem().toString(); 
            }
            // Positions 0 to 3 follow the order in which initComboFields adds MIN, MAX, OPTIMUM
            // and RANG. With no selection (-1) none of these match, and the stored TopologyType is
            // left as it was.
            if(cmbTopologyType.getSelectedIndex()==0){
                owner.myDataRepositry.variables[selectedVarIndex].TopologyType=TopologyType.MIN;
            }
            if(cmbTopologyType.getSelectedIndex()==1){
                owner.myDataRepositry.variables[selectedVarIndex].TopologyType=TopologyType.MAX;
            }
            if(cmbTopologyType.getSelectedIndex()==2){
               owner.myDataRepositry.variables[selectedVarIndex].TopologyType=TopologyType.OPTIMUM; 
            }
            if(cmbTopologyType.getSelectedIndex()==3){
                owner.myDataRepositry.variables[selectedVarIndex].TopologyType=TopologyType.RANG;
            }
            
            owner.myDataRepositry.variables[selectedVarIndex].TopologyTarget=Double.parseDouble(txtTopologyTarget1.getText());
            owner.myDataRepositry.variables[selectedVarIndex].TopologyGoodLow=Double.parseDouble(txtTopologyLow.getText());
            owner.myDataRepositry.variables[selectedVarIndex].TopologyGoodHigh=Double.parseDouble(txtTopologyHigh.getText());
            
            owner.myDataRepositry.variables[selectedVarIndex].SignificantChange=Double.parseDouble(txtSegnificantChange.getText());
            
            if(cmbCemanticName.getSelectedItem()!=null){
               owner.myDataRepositry.variables[selectedVarIndex].SemanticName=cmbCemanticName.getSelectedItem().toString(); 
            }
            
            // Marks the model as changed so the rest of the program can tell it differs from the
            // saved file.
            owner.SaveModelIsNeeded=true;
         }
         catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    private void cbQualityVariable1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbQualityVariable1ActionPerformed
    }//GEN-LAST:event_cbQualityVariable1ActionPerformed

    private void ListofVarsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_ListofVarsMouseClicked
        try{
            // getSelectedIndex returns -1 when no row is selected. displayVarProperties then
            // clears the form and returns early.
            selectedVarIndex=ListofVars.getSelectedIndex();
            
            ListofVars.setSelectedIndex(selectedVarIndex);
            displayVarProperties(selectedVarIndex);
        }
         catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_ListofVarsMouseClicked
    
    /**
     * Runs learning through a new Learning_Manager built on owner and shows a wait cursor during
     * the call. The form is refreshed only when the result is OK_SAVED, so learned statistics and
     * the learning date appear without another click.
     */
    private void btnLearnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnLearnActionPerformed
        LEARNING_RESULT _answer;
        
        try {
           this.setCursor(Cursor.WAIT_CURSOR);
            Learning_Manager myLearningManager=new Learning_Manager(owner);
            _answer=myLearningManager.doRunLearningManager(true);
            this.setCursor(Cursor.DEFAULT_CURSOR);
            if(_answer==LEARNING_RESULT.OK_SAVED){
                //refresh GUI with new learned imformation
                selectedVarIndex=ListofVars.getSelectedIndex();
                ListofVars.setSelectedIndex(selectedVarIndex);
                displayVarProperties(selectedVarIndex);
                JOptionPane.showMessageDialog(owner.jf, "Learning has been performed", "INFO", JOptionPane.INFORMATION_MESSAGE); 
            }
            else{
                JOptionPane.showMessageDialog(owner.jf, "Learning has NOT been performed", "error", JOptionPane.ERROR_MESSAGE); 
            }
        } catch (Exception e) {
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_btnLearnActionPerformed
 /**
  * Fills the four combos with their fixed choices. The order matters: display formats go from 0 to
  * 4 decimals, which updateMemoryFromScreen turns into RoundFactor, and topology names follow the
  * index-to-enum mapping there.
  */
 private void initComboFields(){
     try{
        cmbDisplayFormat.removeAllItems();
        cmbDisplayFormat.addItem("0");
        cmbDisplayFormat.addItem("0.0");
        cmbDisplayFormat.addItem("0.00");
        cmbDisplayFormat.addItem("0.000");
        cmbDisplayFormat.addItem("0.0000");
        cmbUnits.removeAllItems();
        cmbUnits.addItem("*");
        cmbUnits.addItem("C");
        cmbUnits.addItem("F");
        cmbUnits.addItem("Bar");
        cmbUnits.addItem("PSI");
        cmbUnits.addItem("L/M");
        cmbUnits.addItem("ppm");
        cmbUnits.addItem("g/L");
        cmbUnits.addItem("IU");
        cmbUnits.addItem("mV");
        cmbUnits.addItem("mA");
        cmbUnits.addItem("mg/ml");
        cmbUnits.addItem("cm/M");
        cmbUnits.addItem("NTU");
        cmbTopologyType.removeAllItems();
        cmbTopologyType.addItem("MIN");
        cmbTopologyType.addItem("MAX");
        cmbTopologyType.addItem("OPTIMUM");
        cmbTopologyType.addItem("RANG");
        cmbCemanticName.removeAllItems();
        cmbCemanticName.addItem("Chlorine");
        cmbCemanticName.addItem("FreeChlorine");
        cmbCemanticName.addItem("Conductivity");
        cmbCemanticName.addItem("Turbidity");
        cmbCemanticName.addItem("pH");
        cmbCemanticName.addItem("Redox");
        cmbCemanticName.addItem("ORP");
        cmbCemanticName.addItem("TOC");
        cmbCemanticName.addItem("Temperature");
        cmbCemanticName.addItem("Pressure");
     }
     catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
 }
    
 /**
  * Blanks every field the display fills, clears the checkboxes and removes combo selections with
  * index -1. Anything displayVarProperties does not find then shows as empty instead of keeping
  * the previous variable's value.
  */
 private void initFields(){
         try{
           lblVarIndex.setText("");
           txtUserMinimum.setText("");
           txtUserMaximum.setText("");
           txtValidationHigh.setText("");
           txtValidationLow.setText("");
           cmbDisplayFormat.setSelectedIndex(-1);
           cmbUnits.setSelectedIndex(-1);
           cmbTopologyType.setSelectedIndex(-1);
           txtTopologyLow.setText("");
           cmbCemanticName.setSelectedIndex(-1);
           txtSegnificantChange.setText("");
           cbEnabled.setSelected(false);
           lblAverage.setText("");
           lblMedian.setText("");
           lblSTD.setText("");
           lblStatLow.setText("");
           lblStatHigh.setText("");
           lblDataLow.setText("");
           lblDataHigh.setText("");
           lblLearningDate.setText("");
            cbEnabled.setSelected(false);
            cbQualityVariable1.setSelected(false);
            cbOperationalVariable.setSelected(false);
         }
         catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
 }
 
 /**
  * Clears the form, checks the index against the array bounds, then copies one slot into the
  * widgets. String combos are selected by matching the stored string exactly, so a value not in
  * the combo leaves no selection. Statistics are shown with three decimals. If the slot is null,
  * the first field read throws after lblVarIndex is already set, and the catch logs it.
  */
 private void displayVarProperties(int varIndexToDisplay){
     try{
     initFields();
     // Negative indexes, including -1 from an empty list selection, and indexes past the end leave
     // the form blank.
     if(varIndexToDisplay<0 || varIndexToDisplay>owner.myDataRepositry.variables.length-1){return;}
     
     lblVarIndex.setText(String.valueOf(varIndexToDisplay));
            // The flags are nullable. A null flag leaves the checkbox unchecked, as initFields set
            // it.
            if(owner.myDataRepositry.variables[varIndexToDisplay].Enabled!=null){
                if(owner.myDataRepositry.variables[varIndexToDisplay].Enabled){
                    cbEnabled.setSelected(true);
                }else{
                    cbEnabled.setSelected(false); 
                }
            }
            if(owner.myDataRepositry.variables[varIndexToDisplay].OperationalVariable!=null){
                if(owner.myDataRepositry.variables[varIndexToDisplay].OperationalVariable){
                    cbOperationalVariable.setSelected(true);
                }else{
                    cbOperationalVariable.setSelected(false); 
                }
            }
            if(owner.myDataRepositry.variables[varIndexToDisplay].QualityVariable!=null){
                if(owner.myDataRepositry.variables[varIndexToDisplay].QualityVariable){
                    cbQualityVariable1.setSelected(true);
                }else{
                    cbQualityVariable1.setSelected(false); 
                }
            }
            txtUserMinimum.setText(String.valueOf(owner.myDataRepositry.variables[varIndexToDisplay].UserMinimum) );
            txtUserMaximum.setText(String.valueOf(owner.myDataRepositry.variables[varIndexToDisplay].UserMaximum) );
            txtValidationLow.setText(String.valueOf(owner.myDataRepositry.variables[varIndexToDisplay].ValidationLow) );
            txtValidationHigh.setText(String.valueOf(owner.myDataRepositry.variables[varIndexToDisplay].ValidationHigh) );

           // Example: a VarFormat of "0.00" matches item 2, so that item is selected. Null items
           // or a null stored value are skipped so equals is never called on null.
           for(int i=0;i<cmbDisplayFormat.getModel().getSize();i++)
            {
                if(cmbDisplayFormat.getItemAt(i)!=null && owner.myDataRepositry.variables[varIndexToDisplay].VarFormat!=null && cmbDisplayFormat.getItemAt(i).equals(owner.myDataRepositry.variables[varIndexToDisplay].VarFormat))
                {
                     cmbDisplayFormat.setSelectedIndex(i);
                }

            }
            
            for(int i=0;i<cmbUnits.getModel().getSize();i++)
            {
                if(cmbUnits.getItemAt(i)!=null && owner.myDataRepositry.variables[varIndexToDisplay].Units!=null && cmbUnits.getItemAt(i).equals(owner.myDataRepositry.variables[varIndexToDisplay].Units))
                {
                     cmbUnits.setSelectedIndex(i);
                }

            }
            
           for(int i=0;i<cmbTopologyType.getModel().getSize();i++)
            {
                // Matches on the enum's toString. A stored TopologyType of OPTIMUM selects item 2,
                // "OPTIMUM".
                if(cmbTopologyType.getItemAt(i)!=null && owner.myDataRepositry.variables[varIndexToDisplay].TopologyType!=null && cmbTopologyType.getItemAt(i).equals(owner.myDataRepositry.variables[varIndexToDisplay].TopologyType.toString()))
                {
                     cmbTopologyType.setSelectedIndex(i);
                }

            }
            
            txtTopologyTarget1.setText(String.valueOf(owner.myDataRepositry.variables[varIndexToDisplay].TopologyTarget)) ; 
            txtTopologyLow.setText(String.valueOf(owner.myDataRepositry.variables[varIndexToDisplay].TopologyGoodLow)) ; 
            txtTopologyHigh.setText(String.valueOf(owner.myDataRepositry.variables[varIndexToDisplay].TopologyGoodHigh)) ; 
            
            for(int i=0;i<cmbTopologyType.getModel().getSize();i++)
            {
                if(cmbTopologyType.getItemAt(i)!=null && owner.myDataRepositry.variables[varIndexToDisplay].SemanticName!=null && cmbTopologyType.getItemAt(i).equals(owner.myDataRepositry.variables[varIndexToDisplay].SemanticName))
                {
                     cmbTopologyType.setSelectedIndex(i);
                }

            }
            
            for(int i=0;i<cmbCemanticName.getModel().getSize();i++)
            {
                // SemanticName must equal one of the ten names added in initComboFields, including
                // case, to be selected.
                if(cmbCemanticName.getItemAt(i)!=null && owner.myDataRepositry.variables[varIndexToDisplay].SemanticName!=null && cmbCemanticName.getItemAt(i).equals(owner.myDataRepositry.variables[varIndexToDisplay].SemanticName))
                {
                     cmbCemanticName.setSelectedIndex(i);
                }

            }
            
            txtSegnificantChange.setText(String.valueOf(owner.myDataRepositry.variables[varIndexToDisplay].SignificantChange)) ; 
            //<statistics>
            lblAverage.setText(String.format("%.3f",owner.myDataRepositry.variables[varIndexToDisplay].Average)) ; 
            lblMedian.setText(String.format("%.3f",owner.myDataRepositry.variables[varIndexToDisplay].Median ));
             lblSTD.setText(String.format("%.3f",owner.myDataRepositry.variables[varIndexToDisplay].STD )); 
            lblStatLow.setText(String.format("%.3f",owner.myDataRepositry.variables[varIndexToDisplay].StatMinimum )); 
            lblStatHigh.setText(String.format("%.3f",owner.myDataRepositry.variables[varIndexToDisplay].StatMaximum )); 
            lblDataLow.setText(String.format("%.3f",owner.myDataRepositry.variables[varIndexToDisplay].DataLow )); 
            lblDataHigh.setText(String.format("%.3f",owner.myDataRepositry.variables[varIndexToDisplay].DataHigh )); 
            // Without a timestamp the learning-date field stays blank from initFields.
            if(owner.myDataRepositry.variables[varIndexToDisplay].LastLearningTimeStamp!=null){lblLearningDate.setText(sdf.format(owner.myDataRepositry.variables[varIndexToDisplay].LastLearningTimeStamp)); }
            // Repaints once after all fields are updated so the form shows the new variable as a
            // whole.
            this.repaint();
     }
     catch(Exception e){
             owner.myLogger.AddMessage(this.getClass().getName(), 
                    Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(), e.getMessage());
        }
 }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JList<String> ListofVars;
    private javax.swing.JButton btnAddVar1;
    private javax.swing.JButton btnDeleteVar;
    private javax.swing.JButton btnEditVarName1;
    private javax.swing.JButton btnLearn;
    private javax.swing.JButton btnSaveXML;
    private javax.swing.JButton btnUpdateVar;
    private javax.swing.JCheckBox cbEnabled;
    private javax.swing.JCheckBox cbOperationalVariable;
    private javax.swing.JCheckBox cbQualityVariable1;
    private javax.swing.JComboBox<String> cmbCemanticName;
    private javax.swing.JComboBox<String> cmbDisplayFormat;
    private javax.swing.JComboBox<String> cmbTopologyType;
    private javax.swing.JComboBox<String> cmbUnits;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField lblAverage;
    private javax.swing.JTextField lblDataHigh;
    private javax.swing.JTextField lblDataLow;
    private javax.swing.JTextField lblLearningDate;
    private javax.swing.JTextField lblMedian;
    private javax.swing.JTextField lblSTD;
    private javax.swing.JTextField lblStatHigh;
    private javax.swing.JTextField lblStatLow;
    /**
     * Holds the displayed slot index as text, and the delete and rename handlers parse it back.
     */
    private javax.swing.JLabel lblVarIndex;
    private javax.swing.JTextField txtSegnificantChange;
    private javax.swing.JTextField txtTopologyHigh;
    private javax.swing.JTextField txtTopologyLow;
    private javax.swing.JTextField txtTopologyTarget1;
    private javax.swing.JTextField txtUserMaximum;
    private javax.swing.JTextField txtUserMinimum;
    private javax.swing.JTextField txtValidationHigh;
    private javax.swing.JTextField txtValidationLow;
    // End of variables declaration//GEN-END:variables
}
