/*
 * Provides a Swing editor for the detector table kept in owner.myDataRepositry.Detectors. At
 * start-up it fills the type, key, notification, severity and rule combo boxes and lists every
 * typed detector on the right. updateScreen then copies the slot at selectedDetectorIndex into the
 * form, and that index changes on a list click or a search hit. Saving builds a fresh Detector
 * from the form and hands it to Updatedetector, and delete goes through DeleteDetector. Bulk
 * on/off and auto-generation write into the shared array directly. Every editing handler first
 * checks owner.Engine_RunMode and refuses to change anything while it is true.
 */
package GUI;

import core.edssbc_main;

import datamanagement.Detector;
import datamanagement.definitions;
import datamanagement.definitions.DetectorTypes;
import datamanagement.definitions.MESSAGE_MODE;
import datamanagement.definitions.NotificationPolicy;
import datamanagement.definitions.SeverityLevel;

import java.awt.Dialog;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SpinnerNumberModel;

/**
 * The frame keeps no copy of detector data. Every read and write goes to owner.myDataRepositry,
 * and the only selection state held here is selectedDetectorIndex.
 */
public class Edit_Model_Detectors extends javax.swing.JFrame {
    /**
     * Owning application object. It supplies the repository, the logger, the Engine_RunMode and
     * SaveModelIsNeeded flags, and the jf parent used for most dialogs.
     */
    edssbc_main owner;          
    /**
     * Reset to 0 by the save handler, matching the mode number that handler passes to
     * setUpButtonsAccess.
     */
    int mode=0;         // Add
    /**
     * Array slot in owner.myDataRepositry.Detectors of the detector shown in the form. It starts
     * at 0, is set from the list's selected row on a click and from the array position on a search
     * hit. A value of -1 makes updateScreen leave the form untouched.
     */
    int selectedDetectorIndex=0;
       /**
        * Models for the three delay spinners, each bounded 0..1000 in steps of 1 and starting at
        * 0. initProcess attaches them before any detector values are loaded, and
        * updateDetectorFromScreen reads them back through toString and Integer.parseInt.
        */
       SpinnerNumberModel spinner1 = new SpinnerNumberModel
    (0, 0, 1000, 1);
    SpinnerNumberModel spinner2 = new SpinnerNumberModel
    (0, 0, 1000, 1);
    SpinnerNumberModel spinner3 = new SpinnerNumberModel
    (0, 0, 1000, 1);

    /**
     * Creates new form Edit_Model_Detectors
     */
    public Edit_Model_Detectors(edssbc_main owner) {
        // Order matters: initComponents must create the controls before initProcess fills them.
        // setMySize runs after the generated code so that its bounds replace the ones set there.
        try {
            this.owner = owner;
            initComponents();
            // Replaces the DISPOSE_ON_CLOSE set in initComponents, so closing only hides the frame
            // and the same instance, with its selection, can be shown again.
            this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            this.setResizable(false);
            initProcess();
            // This is a static Swing hint that applies to frames created after this call, not to
            // this already-built frame.
            JFrame.setDefaultLookAndFeelDecorated(true);
            setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
            setMySize();
            this.setTitle("Detectors Setup");
        } catch (Exception e) {
            // Failures are logged rather than rethrown, a pattern used by every handler in this
            // class. Element 1 of the current thread's stack trace is, on common JVMs, the method
            // running this line, so its name ends up in the log entry.
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }             
    }    
    
    /**
     * Combo boxes are filled before updateScreen because updateScreen selects entries by value,
     * and a value missing from an uneditable combo leaves the old selection in place.
     * setButtonsState comes last so its run-mode locks win over any field enabling that
     * updateScreen triggers through the type combo.
     */
    private void initProcess(){
        try {
            DelayTriggertime.setModel(spinner1);
            DelayOperationalChange.setModel(spinner2);
            DelayAfterLastEvent.setModel(spinner3);
            // Must run before updateScreen, because the position of the selected type decides
            // which parameter layout DetectorTypeActionPerformed applies.
            loadTypes();
            this.loadKeys();
            this.loadNotificationPolicy();
            this.loadBaseSeverity();
            this.LoadRules();
            // Selects list row selectedDetectorIndex, which is 0 at start, and the next call
            // mirrors that slot into the form.
            loadDetectorNames();
            updateScreen();
            this.setButtonsState();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
    }
    
    /**
     * Locks or unlocks the editing controls as one group, according to owner.Engine_RunMode at the
     * moment of the call. A later change of run mode has no effect until this runs again. The type
     * and key combos, the tag field, the search button and the auto-generate button are not
     * touched here.
     */
    private void setButtonsState(){
        try {
            // The p1..p6 fields get both setEditable and setEnabled so they can neither be typed
            // in nor focused while the engine runs. setDetectorsView can enable some of them again
            // whenever the type combo fires.
            if (this.owner.Engine_RunMode==true){
                btnAddNew.setEnabled(false);
                btnUpdateCurrent.setEnabled(false);
                btnDeleteCurrent.setEnabled(false);
                btnCheckAllOn.setEnabled(false);
                btnCheckAllOff2.setEnabled(false);   
                this.cbActive.setEnabled(false);
                this.DelayTriggertime.setEnabled(false);
                this.DelayOperationalChange.setEnabled(false);
                this.DelayAfterLastEvent.setEnabled(false);
                this.cmbNotificationPolicy.setEnabled(false);
                this.BaseSeverity.setEnabled(false);
                this.BlockOnRule.setEnabled(false);
                this.BlockOffRule.setEnabled(false);
                this.p1.setEditable(false);
                this.p2.setEditable(false);
                this.p3.setEditable(false);
                this.p4.setEditable(false);
                this.p5.setEditable(false);
                this.p6.setEditable(false);
                p1.setEnabled(false);
                p2.setEnabled(false);
                p3.setEnabled(false);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);
            }
            else{
                btnAddNew.setEnabled(true);
                btnUpdateCurrent.setEnabled(true);
                btnDeleteCurrent.setEnabled(true);
                btnCheckAllOn.setEnabled(true);
                btnCheckAllOff2.setEnabled(true);   
                this.cbActive.setEnabled(true);
                this.DelayTriggertime.setEnabled(true);
                this.DelayOperationalChange.setEnabled(true);
                this.DelayAfterLastEvent.setEnabled(true);
                this.cmbNotificationPolicy.setEnabled(true);
                this.BaseSeverity.setEnabled(true);
                this.BlockOnRule.setEnabled(true);
                this.BlockOffRule.setEnabled(true);
                this.p1.setEditable(true);
                this.p2.setEditable(true);
                this.p3.setEditable(true);
                this.p4.setEditable(true);
                this.p5.setEditable(true);
                this.p6.setEditable(true);
                p1.setEnabled(true);
                p2.setEnabled(true);
                p3.setEnabled(true);
                p4.setEnabled(true);
                p5.setEnabled(true);
                p6.setEnabled(true);
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
    }

    /**
     * Rebuilds the right-hand list from the detector array, skipping slots that are null or have
     * no DetectorType. It installs a new model rather than editing the old one.
     */
    public void loadDetectorNames(){
        String _detector_name = "";
        try {
            // JList.removeAll removes child components, not list rows; the rows are replaced by
            // the setModel call below.
            this.listOfDetectors.removeAll();
            DefaultListModel<String> listModelsDefined = new DefaultListModel<>();
            for (int i = 0; i < owner.myDataRepositry.Detectors.length; i++) {
                if (owner.myDataRepositry.Detectors[i] != null)
                    if (owner.myDataRepositry.Detectors[i].DetectorType != null)
                    {
                        // A row joins the array index, type, key and tag with " | ". For example,
                        // slot 3 holding a VAR_FIXED detector on key T1 with tag S reads "3 |
                        // VAR_FIXED | T1 | S". The leading number is the array slot, which differs
                        // from the row position once an earlier slot has been skipped.
                        _detector_name= String.valueOf(i)+ " | "+ owner.myDataRepositry.Detectors[i].DetectorType + " | " + owner.myDataRepositry.Detectors[i].DetectorKey + " | " + owner.myDataRepositry.Detectors[i].DetectorTag ;
                        listModelsDefined.addElement(_detector_name);
                    }
            }
            listOfDetectors.setModel(listModelsDefined);
            // JList does nothing for an index at or beyond the model size, so an out-of-range
            // selectedDetectorIndex leaves the list without a selection.
            listOfDetectors.setSelectedIndex(selectedDetectorIndex);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
    }
    
    /**
     * Switches between two layouts. Mode 0 ("New Mode") re-enables the action buttons and locks
     * type and key. Mode 1 ("Update Mode") leaves only save enabled and unlocks type and key. Any
     * other value changes nothing, and unlike setButtonsState this method does not look at
     * Engine_RunMode.
     */
    private void setUpButtonsAccess(int mode){
        try {
            if (mode==0){
                btnAddNew.setEnabled(true);
                btnUpdateCurrent.setEnabled(true);
                btnDeleteCurrent.setEnabled(true);
                btnCheckAllOn.setEnabled(true);
                btnAutoGenerateDetectors1.setEnabled(true);
                this.DetectorType.setEnabled(false);
                this.DetectorKey.setEnabled(false);
                this.lblState.setText("New Mode");
            }
            if (mode==1){
                btnAddNew.setEnabled(false);
                btnUpdateCurrent.setEnabled(true);
                btnDeleteCurrent.setEnabled(false);
                btnCheckAllOn.setEnabled(false);
                btnAutoGenerateDetectors1.setEnabled(false);
                this.DetectorKey.setEnabled(true);
                this.DetectorType.setEnabled(true);
                this.lblState.setText("Update Mode");
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }           
    }
    
    private void setMySize(){
        try {
            // Fixed 910 by 400 frame at (40, 40). This is wide enough for the form, the parameter
            // panel, and the list and search bar that initComponents places up to x=870, and tall
            // enough for the button row that ends at y=362.
            this.setBounds(40, 40, 910,400);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }                      
    }
    
    /**
     * Lists the NotificationPolicy constants by name in declaration order. Detectors store the
     * chosen position as an int, so combo position i stands for the constant with ordinal i.
     */
    public void loadNotificationPolicy(){
        try {
            this.cmbNotificationPolicy.removeAllItems();
            NotificationPolicy np=NotificationPolicy.EVERY_DAY;
            for (NotificationPolicy notep : NotificationPolicy.values()){
                this.cmbNotificationPolicy.addItem(notep.name());
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
    }
    
    
    
    /**
     * Lists SeverityLevel names in declaration order. The save and load code map fixed positions
     * 0..4 to UNDEF, LOW, MEDIUM, HIGH and URGENT, so the two agree only while the enum declares
     * those five first and in that order.
     */
    public void  loadBaseSeverity(){
        try {
            BaseSeverity.removeAllItems();
            SeverityLevel sl=SeverityLevel.LOW;
            for (SeverityLevel severity : SeverityLevel.values()){
                this.BaseSeverity.addItem(severity.name());
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
    }
        
    /**
     * Fills both block-rule combos from the same rule tags, so their lists are always identical.
     */
    public void LoadRules(){
            try {
            this.BlockOffRule.removeAllItems();
            this.BlockOnRule.removeAllItems();
            // The leading empty entry lets a detector have no blocking rule, and "" is what gets
            // stored when it stays selected.
            BlockOffRule.addItem("");
            BlockOnRule.addItem("");
            // Slots that are null or have a null Tag are skipped, so the list position of a tag
            // does not match the rule's array index.
            for (int i=0;i< owner.myDataRepositry.Rules.length;i++){
                if (owner.myDataRepositry.Rules[i]!=null)
                    if (owner.myDataRepositry.Rules[i].Tag!=null){
                        this.BlockOffRule.addItem(owner.myDataRepositry.Rules[i].Tag); 
                        this.BlockOnRule.addItem(owner.myDataRepositry.Rules[i].Tag); 
                    }

            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
    }
        
    public void loadKeys(){
        try {
            this.DetectorKey.removeAllItems();
            this.DetectorKey.addItem("*");
            for (int i=0;i<owner.myDataRepositry.variables.length;i++){
                if (owner.myDataRepositry.variables[i]!=null)
                    if (owner.myDataRepositry.variables[i].Name!=null)
                        this.DetectorKey.addItem(owner.myDataRepositry.variables[i].Name);
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
    }
            
    /**
     * The layout uses absolute coordinates, with three columns. The detector form sits at x
     * 20..260, the grey parameter panel at x 260..540 with its six label/field pairs 30 pixels
     * apart, and the detector list plus search bar at x 550..870. The "Item 1".."Item 4"
     * placeholder models are replaced by the load methods that initProcess calls.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        cbActive = new javax.swing.JCheckBox();
        DetectorType = new javax.swing.JComboBox<>();
        BaseSeverity = new javax.swing.JComboBox<>();
        DelayTriggertime = new javax.swing.JSpinner();
        DelayAfterLastEvent = new javax.swing.JSpinner();
        DelayOperationalChange = new javax.swing.JSpinner();
        DetectorKey = new javax.swing.JComboBox<>();
        cmbNotificationPolicy = new javax.swing.JComboBox<>();
        BlockOnRule = new javax.swing.JComboBox<>();
        BlockOffRule = new javax.swing.JComboBox<>();
        btnAddNew = new javax.swing.JButton();
        btnUpdateCurrent = new javax.swing.JButton();
        btnDeleteCurrent = new javax.swing.JButton();
        btnCheckAllOn = new javax.swing.JButton();
        jLabel11 = new javax.swing.JLabel();
        lblState = new javax.swing.JLabel();
        jScrollPane4 = new javax.swing.JScrollPane();
        listOfDetectors = new javax.swing.JList<>();
        jPanel1 = new javax.swing.JPanel();
        lblP1 = new javax.swing.JLabel();
        lblP2 = new javax.swing.JLabel();
        lblP3 = new javax.swing.JLabel();
        lblP4 = new javax.swing.JLabel();
        lblP5 = new javax.swing.JLabel();
        lblP6 = new javax.swing.JLabel();
        p1 = new javax.swing.JTextField();
        p2 = new javax.swing.JTextField();
        p3 = new javax.swing.JTextField();
        p4 = new javax.swing.JTextField();
        p5 = new javax.swing.JTextField();
        p6 = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        DetectorTag = new javax.swing.JTextField();
        btnCheckAllOff2 = new javax.swing.JButton();
        lblDetectorIndex = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        btnAutoGenerateDetectors1 = new javax.swing.JButton();
        btnSearch = new javax.swing.JButton();
        txtSearch = new javax.swing.JTextField();

        // The close operation, bounds and size set here are all overridden by the constructor
        // afterwards.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBounds(new java.awt.Rectangle(30, 30, 572, 380));
        setMinimumSize(new java.awt.Dimension(400, 380));
        // An undecorated frame has no native title bar or border.
        setUndecorated(true);
        setSize(new java.awt.Dimension(572, 425));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel2.setText("Key");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, -1));

        jLabel3.setText("Delay");
        getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, -1, -1));

        jLabel4.setText("Oper delay");
        getContentPane().add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, -1, -1));

        jLabel5.setText("Last delay");
        getContentPane().add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, -1, -1));

        jLabel6.setText("Notification");
        getContentPane().add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, -1, -1));

        jLabel7.setText("Severity");
        getContentPane().add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, -1, -1));

        jLabel8.setText("Block On");
        getContentPane().add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 250, -1, -1));

        jLabel9.setText("Block Off ");
        getContentPane().add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 280, -1, -1));

        cbActive.setText("Active");
        getContentPane().add(cbActive, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 10, -1, -1));

        // Selecting a type, either by the user or by updateScreen's setSelectedItem call, fires
        // DetectorTypeActionPerformed, which relabels the parameter panel.
        DetectorType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        DetectorType.setEnabled(false);
        DetectorType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DetectorTypeActionPerformed(evt);
            }
        });
        getContentPane().add(DetectorType, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 10, 180, -1));

        BaseSeverity.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        getContentPane().add(BaseSeverity, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 220, 130, -1));
        getContentPane().add(DelayTriggertime, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 100, 78, -1));
        getContentPane().add(DelayAfterLastEvent, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 160, 78, -1));
        getContentPane().add(DelayOperationalChange, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 130, 78, -1));

        DetectorKey.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        DetectorKey.setEnabled(false);
        getContentPane().add(DetectorKey, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 40, 170, -1));

        cmbNotificationPolicy.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        getContentPane().add(cmbNotificationPolicy, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 190, 130, -1));

        BlockOnRule.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        getContentPane().add(BlockOnRule, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 250, 130, -1));

        BlockOffRule.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        getContentPane().add(BlockOffRule, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 280, 130, -1));

        btnAddNew.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/add-document.png"))); // NOI18N
        btnAddNew.setToolTipText("<html><h1>Add New</h1></html>");
        btnAddNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddNewActionPerformed(evt);
            }
        });
        getContentPane().add(btnAddNew, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 310, 52, 52));

        btnUpdateCurrent.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/disk.png"))); // NOI18N
        btnUpdateCurrent.setToolTipText("<html><h1>Save</h1></html>");
        btnUpdateCurrent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateCurrentActionPerformed(evt);
            }
        });
        getContentPane().add(btnUpdateCurrent, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 310, 52, 52));

        btnDeleteCurrent.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/delete-document.png"))); // NOI18N
        btnDeleteCurrent.setToolTipText("<html><h1>Delete</h1></html>");
        btnDeleteCurrent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteCurrentActionPerformed(evt);
            }
        });
        getContentPane().add(btnDeleteCurrent, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 310, 52, 52));

        btnCheckAllOn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/checklist.png"))); // NOI18N
        btnCheckAllOn.setToolTipText("<html><h1>Set all detectors to On status </h1></html>");
        btnCheckAllOn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCheckAllOnActionPerformed(evt);
            }
        });
        getContentPane().add(btnCheckAllOn, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 310, 52, 52));

        jLabel11.setText("Type");
        getContentPane().add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, -1, -1));
        getContentPane().add(lblState, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 50, -1, -1));

        // Only mouse clicks refresh the form. Moving the selection with the keyboard changes the
        // highlighted row but does not call updateScreen.
        listOfDetectors.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                listOfDetectorsMouseClicked(evt);
            }
        });
        jScrollPane4.setViewportView(listOfDetectors);

        getContentPane().add(jScrollPane4, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 40, 320, 260));

        // Null layout: each P label sits at x=10 and its text field at x=210 on the same row, at y
        // 60, 90, 120, 150, 180 and 210.
        jPanel1.setBackground(new java.awt.Color(204, 204, 204));
        jPanel1.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        jPanel1.setLayout(null);

        lblP1.setText("P1");
        lblP1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanel1.add(lblP1);
        lblP1.setBounds(10, 60, 180, 18);

        lblP2.setText("P2");
        lblP2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanel1.add(lblP2);
        lblP2.setBounds(10, 90, 180, 18);

        lblP3.setText("P3");
        lblP3.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanel1.add(lblP3);
        lblP3.setBounds(10, 120, 180, 18);

        lblP4.setText("P4");
        lblP4.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanel1.add(lblP4);
        lblP4.setBounds(10, 150, 180, 18);

        lblP5.setText("P5");
        lblP5.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanel1.add(lblP5);
        lblP5.setBounds(10, 180, 180, 18);

        lblP6.setText("P6");
        lblP6.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanel1.add(lblP6);
        lblP6.setBounds(10, 210, 180, 18);
        jPanel1.add(p1);
        p1.setBounds(210, 60, 60, 22);
        jPanel1.add(p2);
        p2.setBounds(210, 90, 60, 22);
        jPanel1.add(p3);
        p3.setBounds(210, 120, 60, 22);
        jPanel1.add(p4);
        p4.setBounds(210, 150, 60, 22);
        jPanel1.add(p5);
        p5.setBounds(210, 180, 60, 22);
        jPanel1.add(p6);
        p6.setBounds(210, 210, 60, 22);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setText("Detector parameters");
        jPanel1.add(jLabel1);
        jLabel1.setBounds(10, 20, 143, 17);

        getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 40, 280, 260));

        jLabel12.setText("Tag");
        getContentPane().add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, -1, -1));

        // The tag is never made editable, so a save always sends the tag loaded from the selected
        // detector, or the "*" default.
        DetectorTag.setEditable(false);
        DetectorTag.setText("*");
        getContentPane().add(DetectorTag, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 70, 100, -1));

        btnCheckAllOff2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/uncheckall.png"))); // NOI18N
        btnCheckAllOff2.setToolTipText("<html><h1>Set all detectors to Off status</h1></html>");
        btnCheckAllOff2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCheckAllOff2ActionPerformed(evt);
            }
        });
        getContentPane().add(btnCheckAllOff2, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 310, 52, 52));

        lblDetectorIndex.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Starts at "-1" so a search run before any detector is shown would begin at slot 0.
        // updateScreen overwrites it with the shown slot.
        lblDetectorIndex.setText("-1");
        lblDetectorIndex.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        getContentPane().add(lblDetectorIndex, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 10, 50, 20));

        jLabel14.setText("Index");
        getContentPane().add(jLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 4, -1, 30));

        jLabel13.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel13.setText("List of Detector");
        getContentPane().add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 10, -1, -1));

        btnAutoGenerateDetectors1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/settings.png"))); // NOI18N
        btnAutoGenerateDetectors1.setToolTipText("<html><h1>Auto generate detectors</h1></html>");
        btnAutoGenerateDetectors1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAutoGenerateDetectors1ActionPerformed(evt);
            }
        });
        getContentPane().add(btnAutoGenerateDetectors1, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 310, 52, 52));

        btnSearch.setText("Search");
        btnSearch.setToolTipText("<html><h1>Search for next Detector with maching text</h1></html>");
        btnSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSearchActionPerformed(evt);
            }
        });
        getContentPane().add(btnSearch, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 330, -1, -1));
        getContentPane().add(txtSearch, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 330, 240, 20));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void initSpinners(){
    }
    
    
    /**
     * Adding a detector happens in the frmAddNewDetector window, which receives the owner and this
     * frame. The reload below runs as soon as setVisible returns.
     */
    private void btnAddNewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddNewActionPerformed
        try {
            if (this.owner.Engine_RunMode==true)   {
                 JOptionPane.showMessageDialog(this.owner.jf, "Edit detectors is not allowed whene engine runs", "InfoBox: " + "Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            frmAddNewDetector fAddNewDetector=new frmAddNewDetector(this.owner,this);
            // APPLICATION_EXCLUDE keeps the new window usable even while an application-modal
            // dialog is open.
            fAddNewDetector.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            fAddNewDetector.setVisible(true);
            // Reload Detector List
            this.loadDetectorNames();
            this.updateScreen();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }        
    }//GEN-LAST:event_btnAddNewActionPerformed

    /**
     * Saves the form, then puts the buttons back into mode 0, which locks the type and key combos
     * again.
     */
    private void btnUpdateCurrentActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateCurrentActionPerformed
        try {
            if (this.owner.Engine_RunMode==true)   {
                 JOptionPane.showMessageDialog(this.owner.jf, "Edit detectors is not allowed whene engine runs", "InfoBox: " + "Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            this.mode=0;
            updateDetectorFromScreen();
            setUpButtonsAccess(0);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }                       
    }//GEN-LAST:event_btnUpdateCurrentActionPerformed

    /**
     * Builds a new Detector purely from the controls and passes it to Updatedetector. The object
     * carries no array index, so which stored detector it replaces is decided by the repository.
     * Any parse or null failure before that call lands in the catch, which shows the same "not
     * updated" warning as a false result and logs the error.
     */
    private void updateDetectorFromScreen(){
       Detector d=new Detector();
       try{
           // getSelectedItem returns null when a combo has no selection, and the toString call
           // then throws into the catch.
           d.DetectorType=DetectorType.getSelectedItem().toString();
           d.DetectorKey=DetectorKey.getSelectedItem().toString();
           d.DetectorTag=DetectorTag.getText();
           d.Active=this.cbActive.isSelected();
           // Spinner values come back as Number objects; toString and then parseInt turn, for
           // example, Integer 15 into 15.
           d.DelayBeforeTrigger=Integer.parseInt(DelayTriggertime.getModel().getValue().toString());
           d.DelayAfterOperationalChange=Integer.parseInt(DelayOperationalChange.getModel().getValue().toString());
           d.DelayAfterLastEventClosed=Integer.parseInt(DelayAfterLastEvent.getModel().getValue().toString());
           // The list position is stored, which by loadNotificationPolicy's ordering equals the
           // enum ordinal. If nothing is selected, -1 is stored.
           d.NotificationPolicy=  cmbNotificationPolicy.getSelectedIndex();
           // Position 2 becomes MEDIUM, for example. A position outside 0..4, such as -1 with no
           // selection, leaves the Detector's own default severity.
           if (BaseSeverity.getSelectedIndex()==0 ) d. BaseSeverity=SeverityLevel.UNDEF;
           if (BaseSeverity.getSelectedIndex()==1 ) d. BaseSeverity=SeverityLevel.LOW;
           if (BaseSeverity.getSelectedIndex()==2 ) d. BaseSeverity=SeverityLevel.MEDIUM;
           if (BaseSeverity.getSelectedIndex()==3 ) d. BaseSeverity=SeverityLevel.HIGH;
           if (BaseSeverity.getSelectedIndex()==4 ) d. BaseSeverity=SeverityLevel.URGENT;
           d.BlockOnRule= BlockOnRule.getSelectedItem().toString();
           d.BlockOffRule= BlockOffRule.getSelectedItem().toString();
           // A blank field keeps the Detector default for that parameter. Text such as "abc" makes
           // Float.valueOf throw NumberFormatException, which aborts the whole save, while "1e2"
           // parses to 100.0.
           if (!p1.getText().isBlank()) d.P1=Float.valueOf(p1.getText());
           if (!p2.getText().isBlank()) d.P2=Float.valueOf(p2.getText());
           if (!p3.getText().isBlank()) d.P3=Float.valueOf(p3.getText());
           if (!p4.getText().isBlank()) d.P4=Float.valueOf(p4.getText());
           if (!p5.getText().isBlank()) d.P5=Float.valueOf(p5.getText());
           if (!p6.getText().isBlank()) d.P6=Float.valueOf(p6.getText());
           String _detectorTag= DetectorType.getSelectedItem().toString() + "|" + DetectorKey.getSelectedItem().toString() + "|" + d.DetectorTag;
               // A true result marks the model as needing a save; a false result only shows a
               // warning.
               Boolean _answer=this.owner.myDataRepositry.Updatedetector(d);
               if (_answer==true) {
                  this.owner.SaveModelIsNeeded=true;
                  JOptionPane.showMessageDialog(this.owner.jf, "Memory was updated", "InfoBox: " + "Info ", JOptionPane.INFORMATION_MESSAGE);
               }    
               else{ 
                   JOptionPane.showMessageDialog(this.owner.jf, "Memory was not updated", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
               }
                    
       }
       catch(Exception e){
           JOptionPane.showMessageDialog(this.owner.jf, "Memory was not updated", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
           owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
           
       }
    }        
    
    /**
     * Deletes the array slot shown in the form after a yes/no confirmation. Answering No or
     * closing the dialog skips the delete, but the list and form are refreshed either way.
     */
    private void btnDeleteCurrentActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDeleteCurrentActionPerformed
        try {
            if (this.owner.Engine_RunMode==true)   {
                 JOptionPane.showMessageDialog(this.owner.jf, "Edit detectors is not allowed whene engine runs", "InfoBox: " + "Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            int dialogButton = JOptionPane.YES_NO_OPTION;
            int dialogResult = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete this detector?", "Warning", dialogButton);
            if(dialogResult == JOptionPane.YES_OPTION)  {                    
                    // selectedDetectorIndex is not moved afterwards, so the form is refilled from
                    // the same slot. If that slot is now null, updateScreen's own catch logs the
                    // resulting exception.
                    if (!this.owner.myDataRepositry.DeleteDetector(selectedDetectorIndex)){
                        JOptionPane.showMessageDialog(new JFrame(),
                           "The Detector was not deleted!.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
            } 
            this.loadDetectorNames();
           updateScreen();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }        
    }//GEN-LAST:event_btnDeleteCurrentActionPerformed

    /**
     * Sets Active on every non-null slot, including slots the list hides because their type is
     * null. The list rows do not show Active, so only the form's check box needs refreshing.
     */
    private void btnCheckAllOnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCheckAllOnActionPerformed
        try {
            if (this.owner.Engine_RunMode==true)   {
                 JOptionPane.showMessageDialog(this.owner.jf, "Edit detectors is not allowed whene engine runs", "InfoBox: " + "Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            for (int i = 0; i< this.owner.myDataRepositry.Detectors.length;i++) {
                if (this.owner.myDataRepositry.Detectors[i]!=null)
                    this.owner.myDataRepositry.Detectors[i].Active=true;
            }
            updateScreen();
            // The model is marked for saving unconditionally, even when the array holds no
            // detectors.
            this.owner.SaveModelIsNeeded=true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
                
    }//GEN-LAST:event_btnCheckAllOnActionPerformed

    /**
     * Turns the type's list position into the power-of-two code that setDetectorsView switches on:
     * code = 2^(position-1). Position 0 and no selection (-1) are both clamped to 2^0 = 1. With
     * loadTypes' order, VAR_OUT_OF_STATISTICAL_LIMITS at position 2 gives 2^1 = 2, VAR_ROC at 5
     * gives 16, and AVG_STD_CHANGE at 12 gives 2048.
     */
    private void DetectorTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_DetectorTypeActionPerformed
        try {
        int _sindex = this.DetectorType.getSelectedIndex() - 1;
        if (_sindex<0) _sindex=0;
        // Math.pow returns a double, but every power reached here, up to 2^11, is exact, so the
        // int cast loses nothing.
        int _index= (int) Math.pow(2.0,_sindex);
        setDetectorsView(_index);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
    }//GEN-LAST:event_DetectorTypeActionPerformed

    /**
     * The clicked row position is used directly as the array slot. Row and slot coincide only
     * while every slot up to that row is non-null and typed. A click that leaves no selection
     * gives -1, and updateScreen then changes nothing.
     */
    private void listOfDetectorsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_listOfDetectorsMouseClicked
        try {
            selectedDetectorIndex=listOfDetectors.getSelectedIndex();
            updateScreen();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
    }//GEN-LAST:event_listOfDetectorsMouseClicked

    /**
     * Mirror of the all-on handler, setting Active to false on every non-null slot and marking the
     * model for saving.
     */
    private void btnCheckAllOff2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCheckAllOff2ActionPerformed
        try {
            if (this.owner.Engine_RunMode==true)   {
                 JOptionPane.showMessageDialog(this.owner.jf, "Edit detectors is not allowed whene engine runs", "InfoBox: " + "Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            for (int i = 0; i< this.owner.myDataRepositry.Detectors.length;i++) {
                if (this.owner.myDataRepositry.Detectors[i]!=null)
                    this.owner.myDataRepositry.Detectors[i].Active=false;
            }
            updateScreen();
            this.owner.SaveModelIsNeeded=true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }            
    }//GEN-LAST:event_btnCheckAllOff2ActionPerformed

    /**
     * For each variable with a non-empty name, it creates any missing per-variable detector: user
     * limits, statistical limits, ROC, long trend, fixed value and communication. It also creates
     * the three global "*" detectors (NODATA, DYNAMIC_CHANGE_RARE, NO_SIMILARITY) when
     * DetectorExist does not report them. For variable T1, each lookup is the type name followed
     * by "|T1|S", except ROC, which uses "|T1|SP".
     */
    private void btnAutoGenerateDetectors1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAutoGenerateDetectors1ActionPerformed
        try {
            if (this.owner.Engine_RunMode==true)   {
                 JOptionPane.showMessageDialog(this.owner.jf, "Edit detectors is not allowed whene engine runs", "InfoBox: " + "Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            for (int i=0;i<this.owner.myDataRepositry.variables.length;i++)
                if (this.owner.myDataRepositry.variables[i]!=null)
                    if (this.owner.myDataRepositry.variables[i].Name!=null){
                            if (!this.owner.myDataRepositry.variables[i].Name.equals("")) 
                                { 
                                    // The lookup string has the same type|key|tag shape as
                                    // loadDetectorNames' row text, without the slot number and
                                    // spaces.
                                    if (!this.owner.myDataRepositry.DetectorExist(DetectorTypes.VAR_OUT_OF_USER_LIMITS.toString() + "|" + this.owner.myDataRepositry.variables[i].Name +"|S"))
                                       addDetector_UserLimits(this.owner.myDataRepositry.variables[i].Name);
                                    if (!this.owner.myDataRepositry.DetectorExist(DetectorTypes.VAR_OUT_OF_STATISTICAL_LIMITS.toString() + "|" + this.owner.myDataRepositry.variables[i].Name +"|S"))
                                        this.addDetector_StatLimits(this.owner.myDataRepositry.variables[i].Name);
                                    // Only the SP tag is looked up, although addDetector_ROC
                                    // stores both an SP and an SN detector.
                                    if (!this.owner.myDataRepositry.DetectorExist(DetectorTypes.VAR_ROC.toString() + "|" + this.owner.myDataRepositry.variables[i].Name +"|SP"))
                                        addDetector_ROC(this.owner.myDataRepositry.variables[i].Name);
                                    if (!this.owner.myDataRepositry.DetectorExist(DetectorTypes.VAR_LONG_TREND.toString() + "|" + this.owner.myDataRepositry.variables[i].Name +"|S"))
                                        addDetector_Trend(this.owner.myDataRepositry.variables[i].Name);
                                    if (!this.owner.myDataRepositry.DetectorExist(DetectorTypes.VAR_FIXED.toString() + "|" + this.owner.myDataRepositry.variables[i].Name +"|S"))
                                             addDetector_FIX(this.owner.myDataRepositry.variables[i].Name);
                                    if (!this.owner.myDataRepositry.DetectorExist(DetectorTypes.COMMUNICATION.toString() + "|" + this.owner.myDataRepositry.variables[i].Name +"|S"))    
                                             addDetector_COMM(this.owner.myDataRepositry.variables[i].Name);
                                    // The global detectors use key "*", and the same lookup string
                                    // is checked again for every variable.
                                    if (!this.owner.myDataRepositry.DetectorExist(DetectorTypes.NODATA.toString() + "|*|S"))    
                                             addDetector_NODATA();
                                    if (!this.owner.myDataRepositry.DetectorExist(DetectorTypes.DYNAMIC_CHANGE_RARE.toString() + "|*|S"))    
                                            addDetector_DYNAMIC_CHANGE_RARE();
                                    if (!this.owner.myDataRepositry.DetectorExist(DetectorTypes.NO_SIMILARITY.toString() + "|*|S"))    
                                            addDetector_NO_SIMILARITY();
                                     // Set for each non-empty variable name, whether or not any
                                     // detector was added for it.
                                     this.owner.SaveModelIsNeeded=true;
                                } 
                    }
            // The list and form are refreshed once, after all variables have been processed.
            this.loadDetectorNames();// Reload Detector List
            this.updateScreen();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }                        
    }//GEN-LAST:event_btnAutoGenerateDetectors1ActionPerformed

    private void btnSearchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSearchActionPerformed
        doSearch();
    }//GEN-LAST:event_btnSearchActionPerformed

    /**
     * Finds the next slot after the one shown in lblDetectorIndex whose key, type or tag contains
     * the search text, as a case-sensitive substring, then shows that slot and scrolls the list to
     * it. The scan does not wrap, so after the last match, pressing Search again does nothing. An
     * empty search text matches the very next slot.
     */
    private void doSearch() {
        Boolean _found=false;
        try {
            // The starting point is read back from the label text that updateScreen writes, so "4"
            // makes the scan begin at slot 5.
            int _currentIndex=Integer.parseInt(this.lblDetectorIndex.getText());
            for (int i=_currentIndex + 1;i< this.owner.myDataRepositry.Detectors.length;i++){
                    // A null slot, or a null key, type or tag, throws here. The catch logs it and
                    // the search ends without a match.
                    if (this.owner.myDataRepositry.Detectors[i].DetectorKey.contains(txtSearch.getText())) _found=true;
                    if (this.owner.myDataRepositry.Detectors[i].DetectorType.contains(txtSearch.getText())) _found=true;
                    if (this.owner.myDataRepositry.Detectors[i].DetectorTag.contains(txtSearch.getText())) _found=true;
                    if (_found==true){
                        selectedDetectorIndex=i;
                        updateScreen();   
                        // The list row is set to the array slot number, which points at the same
                        // detector only while rows and slots line up.
                        listOfDetectors.setSelectedIndex(selectedDetectorIndex);
                        // getCellBounds spans rows i to i+10, so the match scrolls into view with
                        // up to ten following rows. When i+10 is past the end, only row i's bounds
                        // are returned.
                        listOfDetectors.scrollRectToVisible(listOfDetectors.getCellBounds(selectedDetectorIndex, selectedDetectorIndex + 10));                                 
                        return;
                    }
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
    }
    
   /**
    * Copies the detector at selectedDetectorIndex into every form control, while -1 leaves the
    * form as it is. The steps run in order inside one try, so an exception part way through leaves
    * the later controls showing the previous detector. A null slot or a stored NotificationPolicy
    * outside the combo's range can cause this.
    */
   public void updateScreen() {
        try {
            if (this.selectedDetectorIndex!=-1){
                this.lblDetectorIndex.setText(String.valueOf(selectedDetectorIndex));
                // setSelectedItem fires the type combo's action listener, so the P labels are set
                // for this type before the lblP checks below. A type not in the uneditable list
                // leaves the previous type selected.
                DetectorType.setSelectedItem(this.owner.myDataRepositry.Detectors[selectedDetectorIndex].DetectorType);
                DetectorKey.setSelectedItem(this.owner.myDataRepositry.Detectors[selectedDetectorIndex].DetectorKey);
                if (this.owner.myDataRepositry.Detectors[selectedDetectorIndex].DetectorTag!=null)   
                    DetectorTag.setText(owner.myDataRepositry.Detectors[selectedDetectorIndex].DetectorTag);
                else {
                    // A null tag is shown as "*" and also written back into the stored detector,
                    // so merely viewing such a detector changes the repository.
                    DetectorTag.setText("*");
                    owner.myDataRepositry.Detectors[selectedDetectorIndex].DetectorTag="*";
                }
                cbActive.setSelected(this.owner.myDataRepositry.Detectors[selectedDetectorIndex].Active);
                DelayTriggertime.getModel().setValue(this.owner.myDataRepositry.Detectors[selectedDetectorIndex].DelayBeforeTrigger);
                DelayOperationalChange.getModel().setValue(this.owner.myDataRepositry.Detectors[selectedDetectorIndex].DelayAfterOperationalChange);
                DelayAfterLastEvent.getModel().setValue(this.owner.myDataRepositry.Detectors[selectedDetectorIndex].DelayAfterLastEventClosed);
                // The stored int is used directly as the position. A value below -1 or at or
                // beyond the item count makes JComboBox throw IllegalArgumentException, which
                // stops the rest of the refresh.
                this.cmbNotificationPolicy.setSelectedIndex(this.owner.myDataRepositry.Detectors[selectedDetectorIndex].NotificationPolicy);
                // This is the inverse of the position mapping in updateDetectorFromScreen. A
                // severity outside those five leaves the combo's previous selection.
                if (this.owner.myDataRepositry.Detectors[selectedDetectorIndex].BaseSeverity==SeverityLevel.UNDEF) BaseSeverity.setSelectedIndex(0);
                if (this.owner.myDataRepositry.Detectors[selectedDetectorIndex].BaseSeverity==SeverityLevel.LOW) BaseSeverity.setSelectedIndex(1);
                if (this.owner.myDataRepositry.Detectors[selectedDetectorIndex].BaseSeverity==SeverityLevel.MEDIUM) BaseSeverity.setSelectedIndex(2);
                if (this.owner.myDataRepositry.Detectors[selectedDetectorIndex].BaseSeverity==SeverityLevel.HIGH) BaseSeverity.setSelectedIndex(3);
                if (this.owner.myDataRepositry.Detectors[selectedDetectorIndex].BaseSeverity==SeverityLevel.URGENT) BaseSeverity.setSelectedIndex(4);
                // All six fields are cleared first so that values from the previous detector
                // cannot linger in fields the new type does not label.
                this.p1.setText("");
                this.p2.setText("");
                this.p3.setText("");
                this.p4.setText("");
                this.p5.setText("");
                this.p6.setText("");                
                // A rule tag that is not in the list leaves the previous selection, while ""
                // selects the empty entry that LoadRules puts first.
                this.BlockOnRule.setSelectedItem(owner.myDataRepositry.Detectors[selectedDetectorIndex].BlockOnRule);
                this.BlockOffRule.setSelectedItem(owner.myDataRepositry.Detectors[selectedDetectorIndex].BlockOffRule);
                    // A field is filled only when its label has text, meaning the current type
                    // uses that parameter. String.valueOf turns 0.1f into "0.1" and 60f into
                    // "60.0".
                    if (!this.lblP1.getText().equals("")) this.p1.setText(String.valueOf(owner.myDataRepositry.Detectors[selectedDetectorIndex].P1));    
                    if (!this.lblP2.getText().equals("")) this.p2.setText(String.valueOf(owner.myDataRepositry.Detectors[selectedDetectorIndex].P2)); 
                    if (!this.lblP3.getText().equals("")) this.p3.setText(String.valueOf(owner.myDataRepositry.Detectors[selectedDetectorIndex].P3)); 
                    if (!this.lblP4.getText().equals("")) this.p4.setText(String.valueOf(owner.myDataRepositry.Detectors[selectedDetectorIndex].P4)); 
                    if (!this.lblP5.getText().equals("")) this.p5.setText(String.valueOf(owner.myDataRepositry.Detectors[selectedDetectorIndex].P5)); 
                    if (!this.lblP6.getText().equals("")) this.p6.setText(String.valueOf(owner.myDataRepositry.Detectors[selectedDetectorIndex].P6));                        
                   
                
                 
                    
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }    
    }        
    
    /**
     * These list positions are what DetectorTypeActionPerformed turns into setDetectorsView codes:
     * position n (n at least 1) maps to 2^(n-1). So NO_ALARM (0) and VAR_OUT_OF_USER_LIMITS (1)
     * both get code 1. BAD_SIMILARITY at position 8 yields 128, which setDetectorsView has no
     * branch for, so the previous type's labels stay. Reordering this list changes which layout
     * each type gets.
     */
    private void loadTypes(){
        try {
            DetectorType.removeAllItems();
            this.DetectorType.addItem("NO_ALARM");
            this.DetectorType.addItem("VAR_OUT_OF_USER_LIMITS");
            this.DetectorType.addItem("VAR_OUT_OF_STATISTICAL_LIMITS");
            this.DetectorType.addItem("VAR_FIXED");
            this.DetectorType.addItem("VAR_LONG_TREND");
            this.DetectorType.addItem("VAR_ROC");
            this.DetectorType.addItem("RULE_VIOLATION");
            this.DetectorType.addItem("NO_SIMILARITY");
            this.DetectorType.addItem("BAD_SIMILARITY");
            this.DetectorType.addItem("DYNAMIC_CHANGE_RARE");
            this.DetectorType.addItem("COMMUNICATION");
            this.DetectorType.addItem("NODATA");
            this.DetectorType.addItem("AVG_STD_CHANGE");
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
    }
    
    /**
     * Sets the six parameter labels for one power-of-two type code and enables the matching
     * fields. An empty label also tells updateScreen not to display that parameter. A code without
     * a branch, such as 128, changes nothing, and the enabling here does not consult
     * Engine_RunMode.
     */
    private void setDetectorsView(int detectorIndex){
        try {
            // Code 0 gets the same empty layout as code 1. DetectorTypeActionPerformed clamps its
            // result to at least 2^0 = 1.
            if (detectorIndex == 0) {        
                this.lblP1.setText("");
                this.lblP2.setText("");
                this.lblP3.setText("");
                this.lblP4.setText("");
                this.lblP5.setText("");
                this.lblP6.setText("");
                p1.setEnabled(false);
                p2.setEnabled(false);
                p3.setEnabled(false);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);
                
                return;
            }

            // Code 1, NO_ALARM or VAR_OUT_OF_USER_LIMITS, has no parameters.
            if (detectorIndex == 1) {
                lblP1.setText("");
                lblP2.setText("");
                lblP3.setText("");
                lblP4.setText("");
                lblP5.setText("");
                lblP6.setText("");
                p1.setEnabled(false);
                p2.setEnabled(false);
                p3.setEnabled(false);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);

                return;
            }   
            // Code 2, VAR_OUT_OF_STATISTICAL_LIMITS, uses P1 and P2 only.
            if (detectorIndex == 2) {
                lblP1.setText("Change High Limt");
                lblP2.setText("Change Low Limit");
                lblP3.setText("");
                lblP4.setText("");
                lblP5.setText("");
                lblP6.setText("");                    
                p1.setEnabled(true);
                p2.setEnabled(true);
                p3.setEnabled(false);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);
                
                return;
            }   
            // Code 4, VAR_FIXED, shows no fields. The P1 of 60 that addDetector_FIX stores is
            // therefore kept in the repository but not displayed.
            if (detectorIndex == 4) {
                lblP1.setText("");
                lblP2.setText("");
                lblP3.setText("");
                lblP4.setText("");
                lblP5.setText("");
                lblP6.setText("");
                p1.setEnabled(false);
                p2.setEnabled(false);
                p3.setEnabled(false);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);
                
                return;
            }     
            // Code 8, VAR_LONG_TREND, uses three fields that addDetector_Trend fills with 60, 15
            // and 0.
            if (detectorIndex == 8) {
                lblP1.setText("Check time intervals");
                lblP2.setText("History");
                lblP3.setText("Time Units");
                lblP4.setText("");
                lblP5.setText("");
                lblP6.setText("");
                p1.setEnabled(true);
                p2.setEnabled(true);
                p3.setEnabled(true);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);
                return;
            }
            // Code 16, VAR_ROC, uses three fields that addDetector_ROC fills with 0.1 (or -0.1 for
            // the SN detector), 15 and 60.
            if (detectorIndex == 16) {
                lblP1.setText("Change values (% from range)");
                lblP2.setText("Change period");
                lblP3.setText("Change History");
                lblP4.setText("");
                lblP5.setText("");
                lblP6.setText("");
                p1.setEnabled(true);
                p2.setEnabled(true);
                p3.setEnabled(true);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);
                return;
            }   
            // Code 32, RULE_VIOLATION, has no parameters.
            if (detectorIndex == 32) {
                lblP1.setText("");
                lblP2.setText("");
                lblP3.setText("");
                lblP4.setText("");
                lblP5.setText("");
                lblP6.setText("");
                p1.setEnabled(false);
                p2.setEnabled(false);
                p3.setEnabled(false);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);
                return;
            }   
            // Code 64, NO_SIMILARITY, uses three fields whose generated defaults are 0.01, 0.5 and
            // 1.0.
            if (detectorIndex == 64) {
                lblP1.setText("Minimal Density");
                lblP2.setText("Minimal Topology");
                lblP3.setText("Maximum Distance");                
                lblP4.setText("");
                lblP5.setText("");
                lblP6.setText("");                    
                p1.setEnabled(true);
                p2.setEnabled(true);
                p3.setEnabled(true);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);
                return;
            }  
            // Code 256, DYNAMIC_CHANGE_RARE, uses three fields whose generated defaults are 1.0,
            // 10 and 0.01.
            if (detectorIndex == 256) {
                lblP1.setText("Alert level");
                lblP2.setText("Num of records");
                lblP3.setText("Sig level");                
                lblP4.setText("");
                lblP5.setText("");
                lblP6.setText("");
                p1.setEnabled(true);
                p2.setEnabled(true);
                p3.setEnabled(true);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);
                return;
            }  
            // Code 512, COMMUNICATION, shows no parameter fields.
            if (detectorIndex == 512) {
                lblP1.setText("");
                lblP2.setText("");
                lblP3.setText("");
                lblP4.setText("");
                lblP5.setText("");
                lblP6.setText("");
                p1.setEnabled(false);
                p2.setEnabled(false);
                p3.setEnabled(false);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);
                return;
            }            
            // Code 1024, NODATA, shows no parameter fields.
            if (detectorIndex == 1024) {
                lblP1.setText("");
                lblP2.setText("");
                lblP3.setText("");
                lblP4.setText("");
                lblP5.setText("");
                lblP6.setText("");
                p1.setEnabled(false);
                p2.setEnabled(false);
                p3.setEnabled(false);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);
                return;
            }              
            // Code 2048, AVG_STD_CHANGE, uses a single parameter field.
            if (detectorIndex == 2048) {
                lblP1.setText("Sig");
                lblP2.setText("");
                lblP3.setText("");
                lblP4.setText("");
                lblP5.setText("");
                lblP6.setText("");
                p1.setEnabled(true);
                p2.setEnabled(false);
                p3.setEnabled(false);
                p4.setEnabled(false);
                p5.setEnabled(false);
                p6.setEnabled(false);
                return;
            }                   
            
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
        }
    }
    
    // Detectors Types
    private Boolean addDetector_UserLimits(String key){
        // Unlike the other addDetector_ methods, this one takes the first null slot, so it can
        // fill a gap. With slots [D, null, D, null] it writes slot 1. When no slot is null, _index
        // reaches the array length and the full-table warning is shown.
        int _index=0;
        try {
            // Stops at the first empty slot
            for (int i = 0; i< this.owner.myDataRepositry.Detectors.length && this.owner.myDataRepositry.Detectors[i]!=null;i++)
            {
                // Counts the leading non-null slots; an empty first slot leaves _index at 0.
                _index=i + 1;
            }
            if (_index == this.owner.myDataRepositry.Detectors.length){
                JOptionPane.showMessageDialog(this.owner.jf, "System already has maximum number of detectors", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
                return false;
            }    
            // Defaults are: active, MEDIUM base severity, trigger delay 15, tag "S". The P values
            // keep the Detector defaults because this type has no on-screen parameters.
            Detector _detector=new Detector();
            _detector.Active=true;
            _detector.BaseSeverity=SeverityLevel.MEDIUM;
            _detector.DelayBeforeTrigger=15;
            _detector.DetectorKey=key;
            _detector.DetectorTag="S";
            _detector.DetectorType=definitions.DetectorTypes.VAR_OUT_OF_USER_LIMITS.toString();
            this.owner.myDataRepositry.Detectors[_index]=_detector;
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());

            return false;
        }
        
    }
        
    private Boolean addDetector_StatLimits(String key){
        // Takes the slot after the last non-null one, so earlier gaps are left alone: with [D,
        // null, D, null] it writes slot 3. An array with no detectors leaves _index at -1, which
        // is treated like a full array and shows the same warning.
        int _index=-1;
        try {
            for (int i = 0; i< this.owner.myDataRepositry.Detectors.length;i++){
                if (this.owner.myDataRepositry.Detectors[i]!=null) _index=i + 1;
            }
            if (_index == -1 || _index == this.owner.myDataRepositry.Detectors.length){
                JOptionPane.showMessageDialog(this.owner.jf, "System already has maximum number of detectors", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
                return false;
            }    
            Detector _detector=new Detector();
            _detector.Active=true;
            _detector.BaseSeverity=SeverityLevel.MEDIUM;
            // Trigger delay is 60, the longest of the generated detectors, and no P values are
            // set.
            _detector.DelayBeforeTrigger=60;
            _detector.DetectorKey=key;
            _detector.DetectorTag="S";
            _detector.DetectorType=definitions.DetectorTypes.VAR_OUT_OF_STATISTICAL_LIMITS.toString();
            this.owner.myDataRepositry.Detectors[_index]=_detector;
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
            return false;
        }
        
    }
            
    private Boolean addDetector_ROC(String key){
        // Uses the same slot search as addDetector_StatLimits but stores two detectors in
        // consecutive slots: tag SP with P1 = 0.1 at _index, and tag SN with P1 = -0.1 at _index +
        // 1. Both slots are free because every slot after the last non-null one is null.
        int _index=-1;
        try {
            for (int i = 0; i< this.owner.myDataRepositry.Detectors.length;i++){
                if (this.owner.myDataRepositry.Detectors[i]!=null) _index=i + 1;
            }
            if (_index == -1 || _index == this.owner.myDataRepositry.Detectors.length){
                JOptionPane.showMessageDialog(this.owner.jf, "System already has maximum number of detectors", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
                return false;
            }    
            Detector _detector=new Detector();
            _detector.Active=true;
            _detector.BaseSeverity=SeverityLevel.MEDIUM;
            _detector.DelayBeforeTrigger=5;
            _detector.DetectorKey=key;
            _detector.DetectorTag="SP";
            _detector.DetectorType=definitions.DetectorTypes.VAR_ROC.toString();
            _detector.P1=0.1f;
            _detector.P2=15f;
            _detector.P3=60f;
            this.owner.myDataRepositry.Detectors[_index]=_detector;
            // Negative alaram
             _detector=new Detector();
            _detector.Active=true;
            _detector.BaseSeverity=SeverityLevel.MEDIUM;
            _detector.DelayBeforeTrigger=5;
            _detector.DetectorKey=key;
            _detector.DetectorTag="SN";
            _detector.DetectorType=definitions.DetectorTypes.VAR_ROC.toString();
            _detector.P1=-0.1f;
            _detector.P2=15f;
            _detector.P3=60f;
            // If _index is the last slot, this write throws ArrayIndexOutOfBoundsException and the
            // catch returns false, leaving only the SP detector stored.
            this.owner.myDataRepositry.Detectors[_index + 1]=_detector;
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
            return false;
        }
        
    }
                
    private Boolean addDetector_Trend(String key){
        // Uses the same slot search as addDetector_StatLimits. P1..P3 = 60, 15 and 0 fill the
        // three VAR_LONG_TREND fields.
        int _index=-1;
        try {
            for (int i = 0; i< this.owner.myDataRepositry.Detectors.length;i++){
                if (this.owner.myDataRepositry.Detectors[i]!=null) _index=i + 1;
            }
            if (_index == -1 || _index == this.owner.myDataRepositry.Detectors.length){
                JOptionPane.showMessageDialog(this.owner.jf, "System already has maximum number of detectors", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
                return false;
            }    
            Detector _detector=new Detector();
            _detector.Active=true;
            _detector.BaseSeverity=SeverityLevel.MEDIUM;
            _detector.DelayBeforeTrigger=5;
            _detector.DetectorKey=key;
            _detector.DetectorTag="S";
            _detector.DetectorType=definitions.DetectorTypes.VAR_LONG_TREND.toString();
            _detector.P1=60f;
            _detector.P2=15f;
            _detector.P3=0f;
            this.owner.myDataRepositry.Detectors[_index]=_detector;
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
            return false;
        }
        
    }
                    
    private Boolean addDetector_FIX(String key){
        // Uses the same slot search. P1 = 60 is stored even though the VAR_FIXED layout shows no
        // parameter fields.
        int _index=-1;
        try {
            for (int i = 0; i< this.owner.myDataRepositry.Detectors.length;i++){
                if (this.owner.myDataRepositry.Detectors[i]!=null) _index=i + 1;
            }
            if (_index == -1 || _index == this.owner.myDataRepositry.Detectors.length){
                JOptionPane.showMessageDialog(this.owner.jf, "System already has maximum number of detectors", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
                return false;
            }    
            Detector _detector=new Detector();
            _detector.Active=true;
            _detector.BaseSeverity=SeverityLevel.MEDIUM;
            _detector.DelayBeforeTrigger=5;
            _detector.DetectorKey=key;
            _detector.DetectorTag="S";
            _detector.DetectorType=definitions.DetectorTypes.VAR_FIXED.toString();
            _detector.P1=60f;
            this.owner.myDataRepositry.Detectors[_index]=_detector;
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
            return false;
        }
        
    }
                        
    private Boolean addDetector_NODATA(){
        // A global detector stored on key "*" rather than on a variable, using the same slot
        // search, with trigger delay 5 and P1 = 60.
        int _index=-1;
        try {
            for (int i = 0; i< this.owner.myDataRepositry.Detectors.length;i++){
                if (this.owner.myDataRepositry.Detectors[i]!=null) _index=i + 1;
            }
            if (_index == -1 || _index == this.owner.myDataRepositry.Detectors.length){
                JOptionPane.showMessageDialog(this.owner.jf, "System already has maximum number of detectors", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
                return false;
            }    
            Detector _detector=new Detector();
            _detector.Active=true;
            _detector.BaseSeverity=SeverityLevel.MEDIUM;
            _detector.DelayBeforeTrigger=5;
            _detector.DetectorKey="*";
            _detector.DetectorTag="S";
            _detector.DetectorType=definitions.DetectorTypes.NODATA.toString();
            _detector.P1=60f;
            this.owner.myDataRepositry.Detectors[_index]=_detector;
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
            return false;
        }
        
    }    
    
    private Boolean addDetector_DYNAMIC_CHANGE_RARE(){
        // A global "*" detector with trigger delay 15. P1..P3 = 1.0, 10 and 0.01 fill the Alert
        // level, Num of records and Sig level fields.
        int _index=-1;
        try {
            for (int i = 0; i< this.owner.myDataRepositry.Detectors.length;i++){
                if (this.owner.myDataRepositry.Detectors[i]!=null) _index=i + 1;
            }
            if (_index == -1 || _index == this.owner.myDataRepositry.Detectors.length){
                JOptionPane.showMessageDialog(this.owner.jf, "System already has maximum number of detectors", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
                return false;
            }    
            Detector _detector=new Detector();
            _detector.Active=true;
            _detector.BaseSeverity=SeverityLevel.MEDIUM;
            _detector.DelayBeforeTrigger=15;
            _detector.DetectorKey="*";
            _detector.DetectorTag="S";
            _detector.DetectorType=definitions.DetectorTypes.DYNAMIC_CHANGE_RARE.toString();
            _detector.P1=1.0F;
            _detector.P2=10.0F;
            _detector.P3=0.01F;
            this.owner.myDataRepositry.Detectors[_index]=_detector;
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
            return false;
        }
        
    }       
    
    private Boolean addDetector_NO_SIMILARITY(){
        // A global "*" detector with trigger delay 15. P1..P3 = 0.01, 0.5 and 1.0 fill the Minimal
        // Density, Minimal Topology and Maximum Distance fields.
        int _index=-1;
        try {
            for (int i = 0; i< this.owner.myDataRepositry.Detectors.length;i++){
                if (this.owner.myDataRepositry.Detectors[i]!=null) _index=i + 1;
            }
            if (_index == -1 || _index == this.owner.myDataRepositry.Detectors.length){
                JOptionPane.showMessageDialog(this.owner.jf, "System already has maximum number of detectors", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
                return false;
            }    
            Detector _detector=new Detector();
            _detector.Active=true;
            _detector.BaseSeverity=SeverityLevel.MEDIUM;
            _detector.DelayBeforeTrigger=15;
            _detector.DetectorKey="*";
            _detector.DetectorTag="S";
            _detector.DetectorType=definitions.DetectorTypes.NO_SIMILARITY.toString();
            _detector.P1=0.01F;
            _detector.P2=0.5F;
            _detector.P3=1.0F;
            this.owner.myDataRepositry.Detectors[_index]=_detector;
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
            return false;
        }
        
    }    
    
    private Boolean addDetector_COMM(String key){
        // A per-variable detector on the given key with trigger delay 5 and P1 = 60. The
        // COMMUNICATION layout shows no parameter fields for it.
        int _index=-1;
        try {
            for (int i = 0; i< this.owner.myDataRepositry.Detectors.length;i++){
                if (this.owner.myDataRepositry.Detectors[i]!=null){
                    _index=i + 1;
                }
            }
            if (_index == -1 || _index == this.owner.myDataRepositry.Detectors.length){
                JOptionPane.showMessageDialog(this.owner.jf, "System already has maximum number of detectors", "InfoBox: " + "Warning ", JOptionPane.WARNING_MESSAGE);
                return false;
            }    
            Detector _detector=new Detector();
            _detector.Active=true;
            _detector.BaseSeverity=SeverityLevel.MEDIUM;
            _detector.DelayBeforeTrigger=5;
            _detector.DetectorKey=key;
            _detector.DetectorTag="S";
            _detector.DetectorType=definitions.DetectorTypes.COMMUNICATION.toString();
            _detector.P1=60f;
            this.owner.myDataRepositry.Detectors[_index]=_detector;
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            
            return false;
        }
        
    }     
            // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox<String> BaseSeverity;
    /**
     * Both block-rule combos hold "" followed by the rule tags from LoadRules, and the selected
     * string is stored as-is.
     */
    private javax.swing.JComboBox<String> BlockOffRule;
    private javax.swing.JComboBox<String> BlockOnRule;
    /**
     * The three delay spinners use the spinner1..spinner3 models attached in initProcess.
     */
    private javax.swing.JSpinner DelayAfterLastEvent;
    private javax.swing.JSpinner DelayOperationalChange;
    private javax.swing.JSpinner DelayTriggertime;
    /**
     * Holds "*" plus the variable names from loadKeys. It stays disabled outside Update Mode.
     */
    private javax.swing.JComboBox<String> DetectorKey;
    private javax.swing.JTextField DetectorTag;
    /**
     * The item positions here, set by loadTypes, drive the parameter layout through
     * DetectorTypeActionPerformed.
     */
    private javax.swing.JComboBox<String> DetectorType;
    private javax.swing.JComboBox<String> cmbNotificationPolicy;
    private javax.swing.JButton btnAddNew;
    private javax.swing.JButton btnAutoGenerateDetectors1;
    private javax.swing.JButton btnCheckAllOff2;
    private javax.swing.JButton btnCheckAllOn;
    private javax.swing.JButton btnDeleteCurrent;
    private javax.swing.JButton btnSearch;
    private javax.swing.JButton btnUpdateCurrent;
    private javax.swing.JCheckBox cbActive;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane4;
    /**
     * Shows the array slot of the detector in the form. doSearch parses this text as its starting
     * point, so it must stay a plain integer.
     */
    private javax.swing.JLabel lblDetectorIndex;
    /**
     * The label texts double as flags: updateScreen fills p1..p6 only when the matching label is
     * non-empty.
     */
    private javax.swing.JLabel lblP1;
    private javax.swing.JLabel lblP2;
    private javax.swing.JLabel lblP3;
    private javax.swing.JLabel lblP4;
    private javax.swing.JLabel lblP5;
    private javax.swing.JLabel lblP6;
    private javax.swing.JLabel lblState;
    /**
     * Its rows are the "slot | type | key | tag" strings built by loadDetectorNames.
     */
    private javax.swing.JList<String> listOfDetectors;
    /**
     * Parameter inputs, parsed with Float.valueOf on save, where a blank field means the Detector
     * default is kept.
     */
    private javax.swing.JTextField p1;
    private javax.swing.JTextField p2;
    private javax.swing.JTextField p3;
    private javax.swing.JTextField p4;
    private javax.swing.JTextField p5;
    private javax.swing.JTextField p6;
    /**
     * Substring matched case-sensitively against key, type and tag by doSearch.
     */
    private javax.swing.JTextField txtSearch;
    // End of variables declaration//GEN-END:variables
}
