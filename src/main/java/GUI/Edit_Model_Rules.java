/*
 * Provides a Swing window for creating, editing, deleting, activating and test-running the rules
 * held in owner.myDataRepositry.Rules, a fixed-length array where a slot counts as free when it is
 * null or its Tag is null or empty. selectedRuleIndex names the slot whose contents fill the
 * editor fields, and list clicks, Add and the handlers all work on that slot. Adding a rule takes
 * two steps: the Add handler reserves a slot holding only the tag and sets addclicked, and the
 * next Save builds the full Rule, marks it active and records its tag in RulesMap. Each handler
 * that changes the model refuses to act while owner.Engine_RunMode is true and sets
 * owner.SaveModelIsNeeded after a change. Every method except initComponents catches its
 * exceptions and sends them to owner.myLogger instead of letting them propagate.
 */
package GUI;

import core.edssbc_main;

import datamanagement.Rule;
import datamanagement.definitions;

import java.awt.Color;
import java.awt.Cursor;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import utils.GeneralMethods;

/**
 * Stays alive after closing, because the constructor switches the close action to hide, so the
 * same instance, with its selected slot and add state, can be shown again.
 */
public class Edit_Model_Rules extends javax.swing.JFrame {

    /**
     * Shared application object; this window reads its repository, logger, run-mode flag, parent
     * frame and evaluator, and writes its SaveModelIsNeeded flag.
     */
    edssbc_main owner;
    /**
     * True from a successful Add until the next Save; while true, Save treats the selected slot as
     * a new rule and builds it from scratch instead of editing the existing one.
     */
    boolean addclicked =false;
    /**
     * Slot in the repository Rules array shown in the editor; it starts at 0, so the window opens
     * on slot 0, and Add and list clicks move it.
     */
    int selectedRuleIndex= 0;

    /**
     * Mirrors the text of lblCheckStatus: true after a test run that did not return -1 or after a
     * list click, false after Add or Save.
     */
    boolean checkStatus= false;

    /**
     * Builds the window for the given owner; owner must be non-null, because both the body and the
     * catch block dereference it.
     */
    public Edit_Model_Rules(edssbc_main obj )  {
        try {
            // Stored first because every later step, including the error logging below, goes
            // through owner.
            owner= obj;
            setTitle("Rules Editor");

            // Must run before the loaders, setButtonsState and updateScreen, which all use the
            // components it creates.
            initComponents();
            // Overrides the EXIT_ON_CLOSE set inside initComponents, so closing this editor hides
            // it instead of ending the program.
            setDefaultCloseOperation(javax.swing.JFrame.HIDE_ON_CLOSE);
            // Lists are filled before setButtonsState and updateScreen, so the window opens with
            // the variables, functions and rule tags shown and slot 0 loaded into the fields.
            loadruleNames();
            loadVariablesList();
            loadFunctionsList();

            setButtonsState();
            updateScreen();
            // This static JFrame setting applies to frames created after the call, not to this
            // one, which already exists.
            setDefaultLookAndFeelDecorated(true);
            // getResource returns null when the icon is absent from the classpath; the resulting
            // exception is caught below and logged, after all the earlier setup has already run.
            setIconImage(new  ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
        }
        catch ( Exception e )
        {
            // Index 1 of the current thread's stack trace is the method that built the trace, here
            // the constructor reported as <init>, so the log names the failing method; each catch
            // block in this class uses the same pattern.
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Enables or disables all editing controls at once from owner.Engine_RunMode; it is called
     * only from the constructor, so the state reflects the run mode at construction, and each
     * changing handler checks Engine_RunMode again itself.
     */
    private void setButtonsState  ()
    {
        try {
            // In run mode the editor becomes read-only; the rule, variable and function lists are
            // not disabled, so rules can still be browsed.
            if (owner.Engine_RunMode) {
                AddButton.setEnabled(false);
                Savebutton.setEnabled(false);
                DeleteButton.setEnabled(false);
                TestButton.setEnabled(false);

                ActivateButton.setEnabled(false);
                DeactivateButton.setEnabled(false);
                cbActive.setEnabled(false);

                Tagtxt.setEnabled(false);
                description.setEnabled(false);
                RuleLogic.setEnabled(false);
            } else {

                AddButton.setEnabled(true);
                Savebutton.setEnabled(true);
                DeleteButton.setEnabled(true);
                TestButton.setEnabled(true);
                ActivateButton.setEnabled(true);
                DeactivateButton.setEnabled(true);
                cbActive.setEnabled(true);

                Tagtxt.setEnabled(true);
                description.setEnabled(true);
                RuleLogic.setEnabled(true);

            }
        }catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    /**
     * Rebuilds the Variables list from owner.myDataRepositry.variables in array order, skipping
     * null slots; an array of only nulls gives an empty list.
     */
    public void loadVariablesList()
    {
        try {
            variableslist.removeAll();
            // A fresh model on each call replaces the old contents entirely, so repeated calls
            // never duplicate names.
            DefaultListModel<String> listModel = new DefaultListModel<String>();
            for (int i = 0; i < owner.myDataRepositry.variables.length; i++) {
                if (owner.myDataRepositry.variables[i] != null) {
                    listModel.addElement(owner.myDataRepositry.variables[i].Name);
                }

            }
            variableslist.setModel(listModel);
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Fills the Functions list with a fixed set of eighteen function names in a fixed order;
     * unlike the other loaders it reads nothing from the repository.
     */
    public void loadFunctionsList()
    {
        try {
            functionslist.removeAll();
        DefaultListModel<String> listFunctions = new DefaultListModel<String>();

        listFunctions.addElement("ABS");
        listFunctions.addElement("ACOS");

        listFunctions.addElement("ASIN");
        listFunctions.addElement("ATAN");
        listFunctions.addElement("AVG");
        listFunctions.addElement("COS");
        listFunctions.addElement("COT");
        listFunctions.addElement("EXP");
        listFunctions.addElement("LOG");
        listFunctions.addElement("LOG10");
        listFunctions.addElement("PI");
        listFunctions.addElement("POWER");
        listFunctions.addElement("ROUND");
        listFunctions.addElement("SIGN");

        listFunctions.addElement("SIN");
        listFunctions.addElement("SQUARE");

        listFunctions.addElement("SQRT");
        listFunctions.addElement("TAN");
        // Setting this model is what replaces the items that initComponents gave the list.
        functionslist.setModel(listFunctions);
        }catch (Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    /**
     * Copies the rule at selectedRuleIndex into the index, tag, description, logic and Active
     * fields; when the index is negative or the slot is null nothing is written, and the fields
     * keep whatever they showed before.
     */
    public void updateScreen()
    {
        try {
            // Negative indexes are skipped here; an index at or past the array length throws
            // instead, and the catch below logs it.
            if (selectedRuleIndex > -1 )
            {
                if (owner.myDataRepositry.Rules[selectedRuleIndex] != null ) {

                    txtRuleIndex.setText(String.valueOf(selectedRuleIndex));
                    Tagtxt.setText(owner.myDataRepositry.Rules[selectedRuleIndex].Tag);
                    description.setText(owner.myDataRepositry.Rules[selectedRuleIndex].Description);
                    RuleLogic.setText(owner.myDataRepositry.Rules[selectedRuleIndex].Logic);
                    // Only ACTIVE ticks the box; any other status, such as the IDLE that
                    // Deactivate sets, leaves it clear.
                    if (owner.myDataRepositry.Rules[selectedRuleIndex].Status == definitions.RuleStatus.ACTIVE)
                    {
                        cbActive.setSelected(true);
                    }
                    else
                    {
                        cbActive.setSelected(false);
                    }
                }

            }
        }catch (Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    /**
     * This method is called from within the constructor to initialize the form.
     */

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated layout code: creates every component, wires the buttons, the checkbox and the
        // rule list to the handlers below, and arranges them with a GroupLayout; the constructor
        // adjusts its results afterwards.
        AddButton = new javax.swing.JButton();
        ActivateButton = new javax.swing.JButton();
        DeleteButton = new javax.swing.JButton();
        DeactivateButton = new javax.swing.JButton();
        TestButton = new javax.swing.JButton();
        taglbl = new javax.swing.JLabel();
        description = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        RuleLogic = new javax.swing.JTextArea();
        jScrollPane2 = new javax.swing.JScrollPane();
        variableslist = new javax.swing.JList<>();
        jLabel4 = new javax.swing.JLabel();
        Savebutton = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        functionslist = new javax.swing.JList<>();
        jLabel5 = new javax.swing.JLabel();
        Tagtxt = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jScrollPane4 = new javax.swing.JScrollPane();
        listOfRules = new javax.swing.JList<>();
        jLabel7 = new javax.swing.JLabel();
        taglbl1 = new javax.swing.JLabel();
        txtRuleIndex = new javax.swing.JTextField();
        cbActive = new javax.swing.JCheckBox();
        lblCheckStatus = new javax.swing.JLabel();

        // Replaced by HIDE_ON_CLOSE in the constructor right after this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // Each icon loads from /resources on the classpath; a missing file makes getResource
        // return null and the ImageIcon constructor throw, which ends up in the constructor's
        // catch.
        AddButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/add-document.png"))); // NOI18N
        AddButton.setToolTipText("<html><h1>Add Rule</h1></html>");
        AddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddButtonActionPerformed(evt);
            }
        });

        ActivateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/checklist.png"))); // NOI18N
        // Wired to ActivateButtonActionPerformed, which marks every stored rule active, not just
        // the selected one.
        ActivateButton.setToolTipText("<html><h1>Activate all rules</h1></html>");
        ActivateButton.setPreferredSize(new java.awt.Dimension(52, 52));
        ActivateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ActivateButtonActionPerformed(evt);
            }
        });

        DeleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/delete-document.png"))); // NOI18N
        DeleteButton.setToolTipText("<html><h1>Delete Rule</h1></html>");
        DeleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DeleteButtonActionPerformed(evt);
            }
        });

        DeactivateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/uncheckall.png"))); // NOI18N
        DeactivateButton.setToolTipText("<html><h1>Deactivate all rules</h1></html>");
        DeactivateButton.setMaximumSize(new java.awt.Dimension(52, 52));
        DeactivateButton.setMinimumSize(new java.awt.Dimension(52, 52));
        DeactivateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DeactivateButtonActionPerformed(evt);
            }
        });

        TestButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/auction.png"))); // NOI18N
        TestButton.setToolTipText("<html><h1>Test Ruel with model data table </h1></html>");
        TestButton.setMaximumSize(new java.awt.Dimension(52, 52));
        TestButton.setMinimumSize(new java.awt.Dimension(52, 52));
        TestButton.setPreferredSize(new java.awt.Dimension(52, 52));
        TestButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TestButtonActionPerformed(evt);
            }
        });

        taglbl.setText("Tag");

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel3.setText("Rule Logic");

        RuleLogic.setColumns(20);
        RuleLogic.setRows(5);
        jScrollPane1.setViewportView(RuleLogic);

        variableslist.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        // The constructor overwrites this model through loadVariablesList right after this method;
        // the Functions list below is likewise overwritten by loadFunctionsList.
        variableslist.setModel(new javax.swing.AbstractListModel<String>() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public String getElementAt(int i) { return strings[i]; }
        });
        jScrollPane2.setViewportView(variableslist);

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel4.setText("Variables");

        Savebutton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/disk.png"))); // NOI18N
        Savebutton.setToolTipText("<html><h1>Update rule in memory</h1></html>");
        Savebutton.setMaximumSize(new java.awt.Dimension(52, 52));
        Savebutton.setMinimumSize(new java.awt.Dimension(52, 52));
        Savebutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SavebuttonActionPerformed(evt);
            }
        });

        functionslist.setModel(new javax.swing.AbstractListModel<String>() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public String getElementAt(int i) { return strings[i]; }
        });
        jScrollPane3.setViewportView(functionslist);

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel5.setText("Functions");

        jLabel6.setText("Description");

        // The rule is loaded on mouse click rather than through a selection listener, so moving
        // the selection with the keyboard does not load a rule.
        listOfRules.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                listOfRulesMouseClicked(evt);
            }
        });
        jScrollPane4.setViewportView(listOfRules);

        jLabel7.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel7.setText("List of Rules");

        taglbl1.setText("Rule Index");

        // Disabled so the slot number can be read but not typed; updateScreen fills it.
        txtRuleIndex.setEnabled(false);

        cbActive.setText("Active");
        cbActive.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbActiveActionPerformed(evt);
            }
        });

        // Initial text of the check indicator; Add, Save, a successful Test and list clicks
        // overwrite it.
        lblCheckStatus.setText("Un acheced");
        lblCheckStatus.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));

        // GroupLayout needs each component placed in both the horizontal and the vertical group; a
        // component left out of either one makes layout fail at run time.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(DeleteButton, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addComponent(AddButton, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(DeactivateButton, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addComponent(Savebutton, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addComponent(TestButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(ActivateButton, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel3)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 518, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel6)
                                    .addComponent(taglbl))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(Tagtxt, javax.swing.GroupLayout.PREFERRED_SIZE, 178, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(description, javax.swing.GroupLayout.PREFERRED_SIZE, 447, javax.swing.GroupLayout.PREFERRED_SIZE))))
                        .addGap(18, 18, 18))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(taglbl1)
                        .addGap(18, 18, 18)
                        .addComponent(txtRuleIndex, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(87, 87, 87)
                        .addComponent(cbActive)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lblCheckStatus)
                        .addGap(101, 101, 101)))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 148, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 148, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(jLabel4))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel7)
                    .addComponent(jScrollPane4, javax.swing.GroupLayout.PREFERRED_SIZE, 195, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(26, 26, 26)
                                .addComponent(jLabel4))
                            .addComponent(jLabel7, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel5)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 206, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jScrollPane4)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(17, 17, 17)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(taglbl1)
                                    .addComponent(txtRuleIndex, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(cbActive)
                                    .addComponent(lblCheckStatus))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(Tagtxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(taglbl))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel6)
                                    .addComponent(description, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(AddButton, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(Savebutton, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(DeleteButton, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(TestButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(ActivateButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(DeactivateButton, javax.swing.GroupLayout.PREFERRED_SIZE, 46, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(19, 19, 19)
                                .addComponent(jLabel3)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 340, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the frame to the preferred sizes given in the layout above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Commits the editor fields to the selected slot: in add mode it creates the whole rule,
     * otherwise it changes only description and logic, leaving tag and status as they were.
     */
    private void SavebuttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_SavebuttonActionPerformed
        try {
            if (owner.Engine_RunMode == true) {
                JOptionPane.showMessageDialog(owner.jf, "Updating rule is not allowed whene engine runs", "InfoBox: Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Set before the branch, so the model is flagged for saving even if an assignment
            // below throws.
            owner.SaveModelIsNeeded = true;
            if (addclicked) {
                // A fresh Rule replaces the one Add stored in this slot, so any field not set here
                // keeps the Rule class's default value.
                Rule _r = new Rule();
                // Id equals the array slot, so a rule added into slot 3 gets Id 3.
                _r.Id = selectedRuleIndex;
                _r.Tag = Tagtxt.getText();
                _r.Description = this.description.getText();
                // New rules always start active, whatever the Active checkbox currently shows.
                _r.Status = definitions.RuleStatus.ACTIVE;
                _r.Logic = this.RuleLogic.getText();
                owner.myDataRepositry.Rules[selectedRuleIndex] = _r;
                // Cleared here so a second Save on the same rule takes the edit branch.
                addclicked = false;

                // RulesMap maps each tag to its slot; within this class only this add path writes
                // it, so a tag becomes findable through the map at its first Save, not at Add.
                owner.myDataRepositry.RulesMap.put(_r.Tag, selectedRuleIndex);

                Savebutton.setForeground(Color.black);

                // The tag field and its label are hidden after the first save, and nothing in this
                // class shows them again; the edit branch never writes Tag, so a saved tag stays
                // fixed.
                Tagtxt.setVisible(false);
                taglbl.setVisible(false);

            } else {
                // Edit mode expects a Rule in the slot; a null slot throws here, and the catch
                // logs it without resetting the check status below.
                owner.myDataRepositry.Rules[selectedRuleIndex].Description = this.description.getText();
                owner.myDataRepositry.Rules[selectedRuleIndex].Logic = this.RuleLogic.getText();
            }
            // Any saved change makes an earlier test result stale, so the indicator goes back to
            // unchecked.
            lblCheckStatus.setText("UnChecked");
            checkStatus = false;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }


    }//GEN-LAST:event_SavebuttonActionPerformed

    /**
     * Reserves a slot for a new rule: validates the name, rejects duplicates, finds the first free
     * slot, stores a Rule holding only the tag and switches the editor into add mode, leaving Save
     * to fill in the rest.
     */
    private void AddButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_AddButtonActionPerformed

        String _description = "";
        int _index = -1;
        try {
            if (owner.Engine_RunMode == true) {
                JOptionPane.showMessageDialog(owner.jf, "Adding rule is not allowed whene engine runs", "InfoBox: Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // The typed name becomes the rule's Tag; the dialog returns null when it is cancelled.
            _description = JOptionPane.showInputDialog(owner.jf, "Please enter a name for the new rule.");
            // Validation is delegated to GeneralMethods.CheckVarName; any name it rejects stops
            // the add before the array is touched.
            if (GeneralMethods.CheckVarName(_description) == false) {
                JOptionPane.showMessageDialog(owner.jf, "Rule name must contain only leters or digits", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Names compare with equals, so matching is case-sensitive: with a rule tagged Alarm,
            // Alarm is refused but alarm is accepted.
            for (int i = 0; i < owner.myDataRepositry.Rules.length; i++) {
                if (owner.myDataRepositry.Rules[i] != null) {
                    if ((owner.myDataRepositry.Rules[i].Tag != null) && (owner.myDataRepositry.Rules[i].Tag.equals(_description))) {
                        JOptionPane.showMessageDialog(owner.jf, "Rule name already exists in this model", "Error",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }

            // find the first free slot: an empty entry or a rule without a tag
            for (int i = 0; i < owner.myDataRepositry.Rules.length; i++) {
                // A null slot gets a new Rule here, and the branch below replaces it again once
                // the name has passed the empty check.
                if (owner.myDataRepositry.Rules[i] == null) {
                    owner.myDataRepositry.Rules[i] = new Rule();
                    _index = i;
                    break;
                } else {
                    // A slot whose Tag is null or empty counts as free and is reused; for slots
                    // holding A, B, null, C the new rule goes to slot 2, ahead of C.
                    if (owner.myDataRepositry.Rules[i].Tag == null) {
                        _index = i;
                        break;
                    } else if (owner.myDataRepositry.Rules[i].Tag.equals("")) {
                        _index = i;
                        break;
                    }

                }
            }
            // No free slot means the array length caps the rule count; the array is unchanged
            // here, since creating a Rule in a null slot would have ended the search with an
            // index.
            if (_index == -1) {
                JOptionPane.showMessageDialog(owner.jf, "Maximum Rules count is already used", "Error",
                        JOptionPane.ERROR_MESSAGE);

                return;
            }

            // The slot gets a fresh Rule holding only the tag; loadruleNames then lists it,
            // selectedRuleIndex moves to it, updateScreen shows it, and addclicked tells the next
            // Save to build the full rule.
            if (_description.equals("") == false) {
                owner.myDataRepositry.Rules[_index] = new Rule();
                owner.myDataRepositry.Rules[_index].Tag = _description;
                loadruleNames();
                selectedRuleIndex = _index;
                addclicked = true;
                updateScreen();
                owner.SaveModelIsNeeded = true;
                JOptionPane.showMessageDialog(this, "New Rule was added at the end of the list of Rules ");
            } else {


                JOptionPane.showMessageDialog(owner.jf, "Var name must not be empty", "Error",
                        JOptionPane.ERROR_MESSAGE);
            }

            // Reached after both the add and the empty-name error, so the indicator resets either
            // way.
            lblCheckStatus.setText("UnChecked");
            checkStatus = false;

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_AddButtonActionPerformed

    /**
     * Asks for confirmation, then asks the repository to delete the selected slot and refreshes
     * the rule list and fields; a No answer or a false result from DeleteRule leaves the list and
     * the save flag untouched.
     */
    private void DeleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_DeleteButtonActionPerformed

        try {
            if (owner.Engine_RunMode == true) {
                JOptionPane.showMessageDialog(owner.jf, "Delete rule is not allowed whene engine runs", "InfoBox: Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            int dialogButton = JOptionPane.YES_NO_OPTION;
            // A null parent centres the dialog on the screen rather than over this window.
            int dialogResult = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete this rule?", "Warning", dialogButton);

            if (dialogResult == JOptionPane.YES_OPTION)
            {
                boolean res = owner.myDataRepositry.DeleteRule(selectedRuleIndex);

                if (!res) {
                    JOptionPane.showMessageDialog(new JFrame(), "The rule was not deleted!.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            else return;


            // selectedRuleIndex is not changed, so updateScreen reads the same slot after the
            // deletion; if that slot is now null, the fields keep the deleted rule's text.
            loadruleNames();
            updateScreen();
            owner.SaveModelIsNeeded = true;
            JOptionPane.showMessageDialog(this, "The selected Rules was delete from the model");
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }//GEN-LAST:event_DeleteButtonActionPerformed

    /**
     * Sets every non-null slot to ACTIVE, including reserved slots whose tag is null or empty; the
     * Active checkbox is not refreshed here, so it shows the old state until updateScreen runs
     * again.
     */
    private void ActivateButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ActivateButtonActionPerformed
        try {
            if (owner.Engine_RunMode == true) {
                JOptionPane.showMessageDialog(owner.jf, "Change rules status is not allowed when engine is in RUN mode", "InfoBox: Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            for (int i = 0; i < owner.myDataRepositry.Rules.length; i++) {
                if (owner.myDataRepositry.Rules[i] != null) {
                    owner.myDataRepositry.Rules[i].Status = definitions.RuleStatus.ACTIVE;
                }
            }
            owner.SaveModelIsNeeded = true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }//GEN-LAST:event_ActivateButtonActionPerformed

    /**
     * Same walk as Activate but sets IDLE, so updateScreen will clear the Active box for any
     * stored rule loaded afterwards.
     */
    private void DeactivateButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_DeactivateButtonActionPerformed
        try {
            if (owner.Engine_RunMode == true) {
                JOptionPane.showMessageDialog(owner.jf, "Change rules status is not allowed when engine is in RUN mode", "InfoBox: Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            for (int i = 0; i < owner.myDataRepositry.Rules.length; i++) {
                if (owner.myDataRepositry.Rules[i] != null) {
                    owner.myDataRepositry.Rules[i].Status = definitions.RuleStatus.IDLE;
                }
            }
            owner.SaveModelIsNeeded = true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }


    }//GEN-LAST:event_DeactivateButtonActionPerformed

    /**
     * Runs the rule in the selected slot through owner.RulesEvaluator and shows how many records
     * matched; a result other than -1 marks the rule as checked.
     */
    private void TestButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_TestButtonActionPerformed
        // Run rule over the all Model Data



        try {
            java.util.Date date = new Date(1900, 1, 1);
            // The evaluation runs on the event thread inside this handler, so the window does not
            // repaint until it returns; the wait cursor covers that time.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            int _answer = owner.RulesEvaluator.RunEvaluation(selectedRuleIndex, date, 0);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // The dialog shows the raw result, so an evaluation that returns -1 appears as a total
            // of -1 before the check below leaves the indicator as it was.
            JOptionPane.showMessageDialog(owner.jf, "Total records with current rule condition as true:" + String.valueOf(_answer), "InfoBox: Warning ", JOptionPane.INFORMATION_MESSAGE);


            // Check if there is some syntax error

            if (_answer != -1) {
                lblCheckStatus.setText("Checked");
                checkStatus = true;
            }
        }catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_TestButtonActionPerformed

    /**
     * Loads the clicked rule into the editor by matching the selected tag against every slot; the
     * loop does not stop at a match, so with equal tags the last slot would win, though Add
     * refuses duplicates.
     */
    private void listOfRulesMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_listOfRulesMouseClicked
        try {
            // the list holds the tagged rules only: find the clicked one's slot by its tag
            for (int i = 0; i < owner.myDataRepositry.Rules.length; i++) {
                // With nothing selected, getSelectedValue returns null and this call throws; the
                // catch logs it, and selectedRuleIndex keeps its old value.
                if (owner.myDataRepositry.Rules[i] != null && listOfRules.getSelectedValue().equals(owner.myDataRepositry.Rules[i].Tag)) {
                    selectedRuleIndex = i;
                }
            }
            updateScreen();
            // Marks the loaded rule as checked without running it through the evaluator.
            lblCheckStatus.setText("Checked");
            checkStatus = true;
        }  catch (Exception e) {
                owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(),
                        definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            }
    }//GEN-LAST:event_listOfRulesMouseClicked

    /**
     * Applies the Active checkbox to the selected slot at once, without waiting for Save; a null
     * slot throws and is logged.
     */
    private void cbActiveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbActiveActionPerformed

        try {
            if (owner.Engine_RunMode == true) {
                JOptionPane.showMessageDialog(owner.jf, "Change rules status is not allowed when engine is in RUN mode", "InfoBox: Warning ", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            owner.SaveModelIsNeeded = true;
            if (cbActive.isSelected() == true)
            {
                owner.myDataRepositry.Rules[selectedRuleIndex].Status = definitions.RuleStatus.ACTIVE;
            }
            else
            {
                owner.myDataRepositry.Rules[selectedRuleIndex].Status = definitions.RuleStatus.IDLE;
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }//GEN-LAST:event_cbActiveActionPerformed

    /**
     * Rebuilds the rule list from every slot with a non-null Tag, in slot order; an empty-string
     * tag is still listed as a blank entry, and a fresh model replaces the old one so entries
     * never accumulate.
     */
    private void loadruleNames()
    {
        try {
        listOfRules.removeAll();

        DefaultListModel<String> listModelsDefined = new DefaultListModel<String>();
        for (int i = 0; i < owner.myDataRepositry.Rules.length; i++) {

            if (owner.myDataRepositry.Rules[i] != null) {
                if (owner.myDataRepositry.Rules[i].Tag != null) {
                    listModelsDefined.addElement(owner.myDataRepositry.Rules[i].Tag);
                }
            }

        }

        listOfRules.setModel(listModelsDefined);

        }catch (Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());

        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton ActivateButton;
    /**
     * Generated component fields; initComponents creates each one, and the loaders, updateScreen
     * and the handlers read or change them.
     */
    private javax.swing.JButton AddButton;
    private javax.swing.JButton DeactivateButton;
    private javax.swing.JButton DeleteButton;
    /**
     * Holds the rule logic text; Save copies it into Rule.Logic as typed, and Test evaluates the
     * stored rule, not this unsaved text.
     */
    private javax.swing.JTextArea RuleLogic;
    private javax.swing.JButton Savebutton;
    /**
     * Tag entry; it is read only by the add branch of Save and hidden after that first save.
     */
    private javax.swing.JTextField Tagtxt;
    private javax.swing.JButton TestButton;
    /**
     * Reflects the selected rule's status through updateScreen, and its own handler writes the
     * status back immediately.
     */
    private javax.swing.JCheckBox cbActive;
    private javax.swing.JTextField description;
    private javax.swing.JList<String> functionslist;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    /**
     * Check indicator whose text always changes together with checkStatus.
     */
    private javax.swing.JLabel lblCheckStatus;
    /**
     * Lists tags only; clicks map back to slots by tag rather than list position, because slots
     * without a tag are left out, so with slots A, null, B the second entry is slot 2.
     */
    private javax.swing.JList<String> listOfRules;
    private javax.swing.JLabel taglbl;
    private javax.swing.JLabel taglbl1;
    private javax.swing.JTextField txtRuleIndex;
    private javax.swing.JList<String> variableslist;
    // End of variables declaration//GEN-END:variables
}
