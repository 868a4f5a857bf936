/*
 * Provides a window for editing ModBus communication settings and the per-variable register map,
 * then saving them and starting a reader. On construction it loads the IP address, sleep time and
 * timeout from the Parameters table into text fields. It fills a table model from MODBUS_Addresses
 * and appends rows for any repository variable not yet mapped. Validity_Check turns the field and
 * table values into a list of error lines, and the start button saves only when that list is
 * empty. The save rewrites MODBUS_Addresses in one transaction, switches the owner into run mode 4
 * and launches a Modbus_Reader, with all database, parameter, logging and run-state work going
 * through the shared owner object.
 */
package GUI;

import core.edssbc_main;

import datamanagement.definitions;

import java.awt.Color;
import java.sql.ResultSet;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import modbus.Modbus_Reader;

/**
 * A frame built around one owner object; every method reaches the database, parameters and logger
 * through it, so owner must be set before anything else runs.
 */
public class ModBus_Comm_Manager extends javax.swing.JFrame {
    
    /**
     * Main application object passed in by the caller; it supplies dbManager, myParameters,
     * myLogger, myDataRepositry, myMicroEDSMenu, jf and the run-state calls used below.
     */
    edssbc_main owner;
    /**
     * Table model created by FillTable_With_Modbus_addresses and later read or extended by
     * checkWithVarsList, Validity_Check and the start handler, so it stays null until that method
     * has run.
     */
    DefaultTableModel model;
    
    public ModBus_Comm_Manager(edssbc_main obj) {
        try {
            // Stored first because every later step and every catch block logs through owner.
            owner=obj;
            // Builds the widgets, including a placeholder two-column table model that the fill
            // below replaces.
            initComponents();
            
            this.setTitle("Set parameters for ModBus Communication ");
            Fill_Screen_With_Protocol_Parameters();
            // Must run before checkWithVarsList, which reads the model field and the table rows
            // this call creates.
            FillTable_With_Modbus_addresses();
            checkWithVarsList();
            this.setVisible(true);
            this.setBounds(5, 5, 420, 520);
            
            // This static setting only affects frames created after the call, not this one.
            this.setDefaultLookAndFeelDecorated(true);
            
            this.setIconImage(new javax.swing.ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
            getSourceStatusParameterValues();
            // Reads owner.Engine_RunMode once, at the moment the window opens.
            setButtonsState();
            
        } catch (Exception e) {
        }
    }

    /**
     * Start and stop share one state: both are disabled when owner.Engine_RunMode is true and both
     * are enabled when it is false.
     */
    private void setButtonsState() { 
       try {
           if(owner.Engine_RunMode == true){
               btnStartServer.setEnabled(false);
               btnStopServer.setEnabled(false);
           }else{
            btnStartServer.setEnabled(true);
            btnStopServer.setEnabled(true);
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
     * Shows the source as Active on green when parameter CSV_INPUT_State is exactly "2", the value
     * the start handler writes, and as Idle on red for any other value.
     */
    private void getSourceStatusParameterValues() {
        try {  
            String _s = owner.myParameters.getParameterValues("CSV_INPUT_State");
            // A null parameter value throws here and is only logged, which leaves the label at its
            // initial "?".
            if(_s.equals("2")){
                    lblSourceStatus.setText("Active");
                    lblSourceStatus.setBackground(Color.GREEN);
                    // setOpaque is needed for a JLabel to paint its background colour.
                    lblSourceStatus.setOpaque(true);
            }else
            {
                    lblSourceStatus.setText("Idle");
                    lblSourceStatus.setBackground(Color.RED);
                    lblSourceStatus.setOpaque(true);
            }           
        } catch (Exception e) {
           owner.myLogger.AddMessage(this.getClass().getName(), 
                   Thread.currentThread().getStackTrace()[1].getMethodName(), 
                   definitions.MESSAGE_MODE.CRITICAL.toString(), 
                   definitions.SeverityLevel.HIGH.toString(), 
                   e.getMessage());
        }    
    }

     public void Fill_Screen_With_Protocol_Parameters() {
        int i=0;
        String _sqlcom = "select *  from Parameters";
        ResultSet _rs = null;
        
        try {
            // The protocol choice holds the single entry ModBus, which is preselected.
            commtypechoice.add("ModBus");
            commtypechoice.select(0);
            
            if (owner.dbManager.OpenConnection("getParameters_to_cells")){
                _rs=owner.dbManager.GetResultSet(_sqlcom);
                if(_rs != null){
                    while(_rs.next()){
                        // Switching on a null string throws, so a row with a null ParameterName
                        // ends the scan through the catch below and skips CloseConnection.
                        switch(_rs.getString("ParameterName")){
                                
                            case "MODBUS_IPAddress":  
                                    ModbusIPAddress.setText(_rs.getString("ParameterValue"));
                                    break;
                            case "MODBUS_Sleep":
                                    ModbusSleepTime.setText(_rs.getString("ParameterValue"));
                                    break;
                            case "MODBUS_TimeOut":
                                    ModbusTimeout.setText(_rs.getString("ParameterValue"));
                                    break;
                        }
                    }    
                }
                owner.dbManager.CloseConnection("getParameters_to_cells");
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
     * Replaces the table model with a fresh three-column one (Name, Address, Length) and loads one
     * row per MODBUS_Addresses record, taking the first three result columns by position.
     */
    public void FillTable_With_Modbus_addresses() {
        Object[][] _rowData = new Object[][]{};
        Object[] _columnNames = {"Name", "Address", "Length"};
        String _sqlcom = "select *  from MODBUS_Addresses";
        ResultSet _rs = null;
        Object[] param_row =  new String[3];
        
        try {
            // Name is read-only, while address and length can be edited in place.
            model=new DefaultTableModel(_rowData, _columnNames){
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return columnIndex != 0;
            }
            };
            
           ModBusAddressesTable.setModel(model);
            
            if (owner.dbManager.OpenConnection("getModbussAddresses_table")) { 
               _rs= owner.dbManager.GetResultSet(_sqlcom);
               if(_rs != null){
                   while(_rs.next()){
                    param_row[0]=_rs.getString(1);
                    param_row[1]=_rs.getString(2);
                    param_row[2]=_rs.getString(3);
                    // The same param_row array is reused for every record;
                    // DefaultTableModel.addRow copies the values into a new row vector, so earlier
                    // rows are not overwritten.
                    model.addRow(param_row);
                   }
               }
               owner.dbManager.CloseConnection("getModbussAddresses_table");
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
     * Adds a row for each named repository variable that has no row yet, matching by exact name
     * against column 0. Example: with variables A and B and only A in the table, one row B, 0, 2
     * is appended. The default address 0 is outside the 1-4095 range Validity_Check accepts, so
     * such rows must be edited before starting.
     */
    private void checkWithVarsList() {  
        String _name="";
        String _ModBusName="";
        Boolean _found = false;
        Object[] param_row =  new String[3];
        
        try {
            for (int i = 0; i < owner.myDataRepositry.variables.length; i++) {
                
                if(owner.myDataRepositry.variables[i] != null){
                
                    // Null slots and null or empty names are skipped.
                    if( (owner.myDataRepositry.variables[i].Name != null) && (!owner.myDataRepositry.variables[i].Name.equals("")) ){           
                        _name=owner.myDataRepositry.variables[i].Name;
                        _found = false;
                        // The scan covers every row, including rows appended for earlier
                        // variables, so a name repeated in the repository still yields only one
                        // row.
                        for(int j=0 ; j < ModBusAddressesTable.getModel().getRowCount() ; j++){
                                _ModBusName=   ModBusAddressesTable.getModel().getValueAt(j, 0).toString();  
                                if(_name.equals(_ModBusName)){
                                    _found = true;
                                }
                        }
                        if(_found == false){
                                // A new array is made for each added row.
                                param_row =  new String[3];
                                param_row[0]=_name;
                                param_row[1]="0";
                                param_row[2]="2";
                                model.addRow(param_row);
                                ModBusAddressesTable.repaint();
                        }
                    }
                }
            }
        } catch (Exception e) {
          owner.myLogger.AddMessage(this.getClass().getName(), 
                   Thread.currentThread().getStackTrace()[1].getMethodName(), 
                   definitions.MESSAGE_MODE.CRITICAL.toString(), 
                   definitions.SeverityLevel.HIGH.toString(), 
                   e.getMessage());
        }
    }

    public boolean validIP(String ip) {
        
        try {
                if (ip == null || ip.isEmpty()) {
                return false;
                    }
                // split drops trailing empty strings, so "1.2.3.4." still yields four parts; the
                // endsWith check below catches that case.
                String[] parts = ip.split( "\\." );
                if ( parts.length != 4 ) {
                    return false;
                }
                for ( String s : parts ) {
                    // An empty or non-numeric part, as in "1..2.3", throws NumberFormatException,
                    // which is logged and leads to false.
                    int i = Integer.parseInt( s );
                    if ( (i < 0) || (i > 255) ) {
                            return false;
                    }
                }
                if ( ip.endsWith(".") ) {
                    return false;
                }
                return true;
        } catch (NumberFormatException nfe) {
          owner.myLogger.AddMessage(this.getClass().getName(), 
                   Thread.currentThread().getStackTrace()[1].getMethodName(), 
                   definitions.MESSAGE_MODE.CRITICAL.toString(), 
                   definitions.SeverityLevel.HIGH.toString(),
                   nfe.getMessage());
        }
        return false;
    }
    
    /**
     * Collects one message line per problem and returns them joined; an empty string means every
     * field and table row passed. It checks the IP, a timeout of 1-60000, a sleep time of 1-60,
     * and, for each table row, an address of 1-4095 and a length of exactly 1 or 2.
     */
    public String Validity_Check() {
        String s_result = "";
        String s_check;
        
        int s_integer=-1;
        
        try {
            s_check=ModbusIPAddress.getText();
            if(!validIP(s_check)){
                 s_result=s_result+"IP address is not valid.\n";
            }
            
            s_check=ModbusTimeout.getText();
            // A parse failure leaves s_integer at -1, which then fails the range test below.
            try {
                s_integer= Integer.parseInt(s_check);
            } catch (Exception e) {
            }
            // The pattern rejects leading zeros and non-digits, such as "0100" or "5s". A digit
            // string too large for int matches the pattern but fails to parse, so it is still
            // rejected through the -1.
            if( (!s_check.matches("-?(0|[1-9]\\d*)")) || (s_integer<1) || (s_integer> 60000) ){
                s_result=s_result+"Modbus Timeout is not a valid number 1-60000.\n";
            }
            
            // Reset so that a failed parse of the sleep time cannot reuse the timeout value.
            s_integer=-1;
            s_check=ModbusSleepTime.getText();
            try {
                s_integer= Integer.parseInt(s_check);
            } catch (Exception e) {
            }
            if( (!s_check.matches("-?(0|[1-9]\\d*)")) || (s_integer<1) || (s_integer> 60) ){
                s_result=s_result+"Modbus Sleep Time is not a valid number 1-60.\n";
            }
            
            s_integer=-1;
            for (int i = 0; i < model.getRowCount(); i++) {
                // toString throws on a null cell, which ends the whole check through the catch and
                // returns only the messages gathered so far.
                s_check=model.getValueAt(i,1).toString();
                
                try {
                    s_integer= Integer.parseInt(s_check);
                } catch (Exception e) {
                }
                if( (!s_check.matches("-?(0|[1-9]\\d*)")) || (s_integer<1) || (s_integer>4095) ){
                    s_result=s_result+"variable "+model.getValueAt(i,0).toString()+" address is not valid 1-4095.\n";
                    }
                s_integer=-1;
                s_check=model.getValueAt(i,2).toString();
                try {
                    s_integer= Integer.parseInt(s_check);
                } catch (Exception e) {
                }
                // Length is compared as text, so "01" or " 2" are rejected even though they would
                // parse to a valid number.
                if( (!s_check.equals("1"))&&(!s_check.equals("2")) ){
                    s_result=s_result+"variable "+model.getValueAt(i,0).toString()+" length is not 1 or 2.\n";
                }
                s_integer=-1;
            }
        } catch (Exception e) {
          owner.myLogger.AddMessage(this.getClass().getName(), 
                   Thread.currentThread().getStackTrace()[1].getMethodName(), 
                   definitions.MESSAGE_MODE.CRITICAL.toString(), 
                   definitions.SeverityLevel.HIGH.toString(),
                   e.getMessage());
        }
        return s_result;
    }

   
    /**
     * Designer-built layout with absolute positions. The two-column table model created here is
     * replaced once the address table is filled.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        commtypechoice = new java.awt.Choice();
        jLabel3 = new javax.swing.JLabel();
        ModbusTimeout = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        ModBusAddressesTable = new javax.swing.JTable();
        jLabel4 = new javax.swing.JLabel();
        ModbusIPAddress = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        ModbusSleepTime = new javax.swing.JTextField();
        btnStartServer = new javax.swing.JButton();
        btnStopServer = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        ModbusIPAddress1 = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        lblSourceStatus = new javax.swing.JLabel();

        // Closing disposes the frame, so showing the window again needs a new instance.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setText("Communication Type");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 20, -1, 20));
        getContentPane().add(commtypechoice, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 20, 170, -1));

        jLabel3.setText("Modbus Timeout");
        getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 80, -1, -1));

        ModbusTimeout.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                ModbusTimeoutKeyTyped(evt);
            }
        });
        getContentPane().add(ModbusTimeout, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 80, 170, -1));

        ModBusAddressesTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "Name", "Number of Registers"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, true
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Both key listeners push the edited cell value into the model and mark the menu as
        // changed.
        ModBusAddressesTable.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                ModBusAddressesTableKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                ModBusAddressesTableKeyTyped(evt);
            }
        });
        jScrollPane1.setViewportView(ModBusAddressesTable);
        if (ModBusAddressesTable.getColumnModel().getColumnCount() > 0) {
            ModBusAddressesTable.getColumnModel().getColumn(1).setResizable(false);
        }

        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 500, 310));

        jLabel4.setText("Port");
        getContentPane().add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 50, 40, 20));

        ModbusIPAddress.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        // Shown until a MODBUS_IPAddress parameter is loaded over it.
        ModbusIPAddress.setText("0.0.0.0");
        ModbusIPAddress.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                ModbusIPAddressKeyTyped(evt);
            }
        });
        getContentPane().add(ModbusIPAddress, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 50, 170, -1));

        jLabel5.setText("Modbus Sleep Time");
        getContentPane().add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 110, -1, -1));

        ModbusSleepTime.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                ModbusSleepTimeKeyTyped(evt);
            }
        });
        getContentPane().add(ModbusSleepTime, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 110, 170, -1));

        btnStartServer.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/power-on.png"))); // NOI18N
        btnStartServer.setToolTipText("<html><h1>Start communication activity</h1></html>");
        btnStartServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStartServerActionPerformed(evt);
            }
        });
        getContentPane().add(btnStartServer, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 52, 52));

        btnStopServer.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/power-off.png"))); // NOI18N
        btnStopServer.setToolTipText("<html><h1>Stopcommunication activity</h1></html>");
        btnStopServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStopServerActionPerformed(evt);
            }
        });
        getContentPane().add(btnStopServer, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 52, 52));
        btnStopServer.getAccessibleContext().setAccessibleDescription("<html><h1>Stop communication activity</h1></html>");

        jLabel6.setText("Modbus IP Address");
        getContentPane().add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 50, -1, 20));

        // Read-only field showing port 502.
        ModbusIPAddress1.setEditable(false);
        ModbusIPAddress1.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        ModbusIPAddress1.setText("502");
        ModbusIPAddress1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                ModbusIPAddress1KeyTyped(evt);
            }
        });
        getContentPane().add(ModbusIPAddress1, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 50, 90, -1));

        jLabel7.setText("Status");
        getContentPane().add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 100, -1, -1));

        lblSourceStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblSourceStatus.setText("?");
        lblSourceStatus.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        getContentPane().add(lblSourceStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 100, 50, -1));

    }                       

    /**
     * When Validity_Check returns any text, this shows those messages and saves nothing. Otherwise
     * it stores the parameters and rewrites MODBUS_Addresses. It then updates the registers file,
     * puts the owner in run mode 4 with DATA_Source 4, and starts a new Modbus_Reader.
     */
    private void btnStartServerActionPerformed(java.awt.event.ActionEvent evt)  {  
        try {
            String isValid = Validity_Check();
            if (!isValid.equals("")) {
                JOptionPane.showMessageDialog(owner.jf, isValid, "Wrong Value", JOptionPane.INFORMATION_MESSAGE);
            } else {
                //save the changes to parameter table
                owner.myParameters.setParameterValues("CSV_INPUT_State", "2");
                owner.myParameters.setParameterValues("MODBUS_IPAddress", ModbusIPAddress.getText());
                owner.myParameters.setParameterValues("MODBUS_Sleep", ModbusSleepTime.getText());
                owner.myParameters.setParameterValues("MODBUS_TimeOut", ModbusTimeout.getText());
                //save the changes to modbus addresses table
                int i = 0;
                String _sqlcmd = "";
                if (owner.dbManager.OpenConnection("UpdateModbusAddresses")) {
                    // The delete and all inserts run inside one transaction, which the catch below
                    // cancels if any step throws.
                    owner.dbManager.BeginTransaction();
                    _sqlcmd = "delete from MODBUS_Addresses ";
                    owner.dbManager.ExeCmd(_sqlcmd);
                    for (i = 0; i < model.getRowCount(); i++) {
                        _sqlcmd = "Insert into MODBUS_Addresses (VarName,ModbusAddress,Modbuslength) values (";
                        // quotes in the name are doubled so they stay inside the SQL literal
                        _sqlcmd = _sqlcmd + ("'" + String.valueOf(model.getValueAt(i, 0)).replace("'", "''") + "',");
                        // Address and length are inserted unquoted; Validity_Check has already
                        // required the address to be a plain integer and the length to be 1 or 2.
                        _sqlcmd = _sqlcmd + (String.valueOf(model.getValueAt(i, 1)) + ",");
                        _sqlcmd = _sqlcmd + (model.getValueAt(i, 2) + ")");
                        owner.dbManager.ExeCmd(_sqlcmd);
                    }
                    owner.dbManager.EndTransaction();
                }
                // Called whether or not OpenConnection succeeded.
                owner.dbManager.CloseConnection("UpdateModbusAddresses");
                owner.Update_MODBUS_Registers_File_Using_DB();
                owner.SetFieldDEviceRunMode(true, 4);
                owner.myParameters.setParameterValues("DATA_Source", "4");
                // A new reader object is created on each start and assigned to owner.modbusReader
                // before start() is called.
                owner.modbusReader = new Modbus_Reader(owner);
                owner.modbusReader.start();
                JOptionPane.showMessageDialog(owner.jf, "MODBUS parameters updated", "Info", JOptionPane.INFORMATION_MESSAGE);
                
            }
        } catch (Exception e) {
                // Also reached by failures after EndTransaction, such as in the file update or the
                // reader start.
                owner.dbManager.CancelTransaction();
                owner.myLogger.AddMessage(this.getClass().getName(), 
                        Thread.currentThread().getStackTrace()[1].getMethodName(), 
                        definitions.MESSAGE_MODE.CRITICAL.toString(), 
                        definitions.SeverityLevel.HIGH.toString(), 
                        e.getMessage());
        }
    }                                        

    /**
     * Takes the owner out of field-device run mode with code 0, leaving the saved parameters and
     * the address table as they are.
     */
    private void btnStopServerActionPerformed(java.awt.event.ActionEvent evt)  
    {
        try {            
            //Stop communication
            owner.SetFieldDEviceRunMode(false , 0);
       } 
        catch (Exception e) {

            owner.myLogger.AddMessage(this.getClass().getName(),
                        Thread.currentThread().getStackTrace()[1].getMethodName(),
                        definitions.MESSAGE_MODE.CRITICAL.toString(),
                        definitions.SeverityLevel.HIGH.toString(),
                        e.getMessage());
        }
        
    }                                        

    /**
     * Each keystroke marks the menu's text as changed and unsaved; the other field and table key
     * handlers set the same two flags.
     */
    private void ModbusIPAddressKeyTyped(java.awt.event.KeyEvent evt)    {    
    owner.myMicroEDSMenu.isTextChanged = true;
    owner.myMicroEDSMenu.isSaveClicked = false;
    }                                        

    private void ModbusTimeoutKeyTyped(java.awt.event.KeyEvent evt)    { 
    owner.myMicroEDSMenu.isTextChanged = true;
    owner.myMicroEDSMenu.isSaveClicked = false;   
    }                                        

    private void ModbusSleepTimeKeyTyped(java.awt.event.KeyEvent evt)      {                                       
        try {
                owner.myMicroEDSMenu.isTextChanged = true;
                owner.myMicroEDSMenu.isSaveClicked = false;
       } catch (Exception e) {
           owner.myLogger.AddMessage(this.getClass().getName(), 
                   Thread.currentThread().getStackTrace()[1].getMethodName(), 
                   definitions.MESSAGE_MODE.CRITICAL.toString(), 
                   definitions.SeverityLevel.HIGH.toString(), 
                   e.getMessage());
       }
    }                                        

    /**
     * Copies the value the table shows at the selected cell back into the model at the same
     * position. With no selection the indices are -1, so the call throws and the error is only
     * logged.
     */
    private void ModBusAddressesTableKeyTyped(java.awt.event.KeyEvent evt)   {                                              
        try {
                owner.myMicroEDSMenu.isTextChanged = true;
                owner.myMicroEDSMenu.isSaveClicked = false;
                int _col = ModBusAddressesTable.getSelectedColumn();
                int _row = ModBusAddressesTable.getSelectedRow();
                ModBusAddressesTable.getModel().setValueAt(ModBusAddressesTable.getValueAt(_row, _col), _row, _col);
       } catch (Exception e) {
           owner.myLogger.AddMessage(this.getClass().getName(),
                   Thread.currentThread().getStackTrace()[1].getMethodName(),
                   definitions.MESSAGE_MODE.CRITICAL.toString(),
                   definitions.SeverityLevel.HIGH.toString(),
                   e.getMessage());
       }
    }                                             

    /**
     * Minimizing the window disposes it instead of leaving it iconified.
     */
    private void formWindowStateChanged(java.awt.event.WindowEvent evt)  {                                  
        if( getState()==JFrame.ICONIFIED  ){
          this.dispose();
        }
    }                                 

    private void ModbusIPAddress1KeyTyped(java.awt.event.KeyEvent evt) {                                          
    }                                         

    /**
     * Same work as the key-typed handler, run again on key release so the model also gets the
     * value after the key has taken effect.
     */
    private void ModBusAddressesTableKeyReleased(java.awt.event.KeyEvent evt) {                                                 
        try {
                owner.myMicroEDSMenu.isTextChanged = true;
                owner.myMicroEDSMenu.isSaveClicked = false;
                int _col = ModBusAddressesTable.getSelectedColumn();
                int _row = ModBusAddressesTable.getSelectedRow();
                ModBusAddressesTable.getModel().setValueAt(ModBusAddressesTable.getValueAt(_row, _col), _row, _col);
       } catch (Exception e) {
           owner.myLogger.AddMessage(this.getClass().getName(), 
                   Thread.currentThread().getStackTrace()[1].getMethodName(), 
                   definitions.MESSAGE_MODE.CRITICAL.toString(), 
                   definitions.SeverityLevel.HIGH.toString(), 
                   e.getMessage());
       }
    }
                      
    /**
     * Widgets created in initComponents.
     */
    private javax.swing.JTable ModBusAddressesTable;
    private javax.swing.JTextField ModbusIPAddress;
    private javax.swing.JTextField ModbusIPAddress1;
    private javax.swing.JTextField ModbusSleepTime;
    private javax.swing.JTextField ModbusTimeout;
    private javax.swing.JButton btnStartServer;
    private javax.swing.JButton btnStopServer;
    private java.awt.Choice commtypechoice;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblSourceStatus;
    // End of variables declaration                   
}
