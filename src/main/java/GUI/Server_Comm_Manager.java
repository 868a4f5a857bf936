/*
 * Edits and saves the server connection settings used for file-transfer reporting, and starts or
 * stops that communication through the owning main object. On construction the window builds its
 * absolute-layout form and loads the seven settings rows from the Parameters table. It then sets
 * the button state and the status label from run-mode flags held by the owner. Saving runs
 * validity_Check, which relies on validIP, and then writes all seven rows back in one UPDATE. The
 * key handlers and the save handler share two edit-tracking flags on the owner's menu object, and
 * methods with a try block send caught exceptions to the owner's logger.
 */
package GUI;

import core.edssbc_main;

import datamanagement.definitions;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.sql.ResultSet;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Server_Comm_Manager extends javax.swing.JFrame 
{
    /**
     * Owning main object that supplies the database manager, the logger, the menu object holding
     * the edit flags and the two run-mode flags this window reads; set first in the constructor
     * because every later step reaches through it.
     */
    edssbc_main owner;
    /**
     * Order matters here: the form fields must exist (initComponents) before Fill_Screen writes
     * into them, and the run-mode checks come last so they act on fully built controls. Any
     * exception in these steps is caught and discarded, leaving the window as far as it got.
     */
    public Server_Comm_Manager(edssbc_main obj)
    {
        try
        {
            this.owner = obj;
            initComponents();
            this.setTitle("FTP/SFTP reporting parameters");
            Fill_Screen();
            setDefaultLookAndFeelDecorated(true);
            setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
            // The fixed 650 by 320 size at the top-left corner replaces whatever size the
            // generated layout produced.
            this.setBounds(5, 5, 650, 320);   
            setButtonsState();
            getServerCommStatus();
        }catch(Exception e)
        {
             
        }
    }
    
    /**
     * Copies stored values from the Parameters table into the form by matching each row's
     * ParameterName against the seven known keys. The rows are read as name and value pairs, so
     * one generic query serves every field.
     */
    private void Fill_Screen()
    {
          String _sqlcom = "";
          int i = 0;
          ResultSet _rs;
          _sqlcom = "select *  from Parameters";
          try {
          // The two protocol entries are added only when the choice is still empty, so a repeated
          // call does not list FTP and SFTP twice.
          if (SrvProtocol.getItemCount() < 1) {
            SrvProtocol.add("FTP");
            SrvProtocol.add("SFTP");
            }
              // The same tag string is given to OpenConnection and CloseConnection, pairing the
              // two calls for this read.
              if (this.owner.dbManager.OpenConnection("getServercomm_to_cells"))
              {
                    _rs = owner.dbManager.GetResultSet(_sqlcom);
                    if (_rs != null)
                    {
                        while (_rs.next())
                        {
                            // Rows whose name matches none of the cases fall through the switch
                            // untouched, so the table may hold other parameters without affecting
                            // this form.
                            switch (_rs.getString("ParameterName")) {
                                case "SERVER_Protocol":
                                    // The protocol is selected by its stored text, so the stored
                                    // value must equal one of the entries added above (FTP or
                                    // SFTP) to show up as the selection.
                                    SrvProtocol.select(_rs.getString("ParameterValue"));
                                    break;
                                case "SERVER_IPAddress":
                                    ServerIPAddress.setText(_rs.getString("ParameterValue"));
                                    break;
                                case "SERVER_UserName":
                                    SrvUsername.setText(_rs.getString("ParameterValue"));
                                    break;
                                case "SERVER_Password":
                                    SrvPass.setText(_rs.getString("ParameterValue"));
                                    break;
                               case "WinSCPEXELocation":
                                    WinSCPEXELocation.setText(_rs.getString("ParameterValue"));
                                    break;
                               case "WinSCPScriptLocation":
                                    WinSCPScriptLocation.setText(_rs.getString("ParameterValue"));
                                    break;
                                case "WinSCPHostkey":
                                    WinSCPHostkey.setText(_rs.getString("ParameterValue"));
                                    break;
                            }
                        }
                    }    
                    this.owner.dbManager.CloseConnection("getServercomm_to_cells");
                }
          }catch (Exception e)
          {
              owner.myLogger.AddMessage(this.getClass().getName(),
              Thread.currentThread().getStackTrace()[1].getMethodName(),
              definitions.MESSAGE_MODE.CRITICAL.toString(),
              definitions.SeverityLevel.HIGH.toString(),e.getMessage());
          }
    }
    
    public boolean validIP (String ip) {
    
    try {
    if ( ip == null || ip.isEmpty() ) {
    return false;
    }

    // The dot is escaped because split takes a regular expression, in which a bare dot would match
    // any character.
    String[] parts = ip.split( "\\." );
    if ( parts.length != 4 ) {
    return false;
    }

    for ( String s : parts ) {
    // An empty or non-numeric part throws NumberFormatException, which the catch below turns into
    // false. For example, "1..2.3" yields the parts "1", "", "2", "3", and parsing "" throws.
    int i = Integer.parseInt( s );
    if ( (i < 0) || (i > 255) ) {
    return false;
    }
    }
    // This check is needed because split drops trailing empty strings. "1.2.3.4." therefore still
    // splits into four valid parts, and only this test rejects it.
    if ( ip.endsWith(".") ) {
    return false;
    }

    return true;
    } catch (NumberFormatException nfe) {
     owner.myLogger.AddMessage(this.getClass().getName(),
     Thread.currentThread().getStackTrace()[1].getMethodName(),
    definitions.MESSAGE_MODE.CRITICAL.toString(),
    definitions.SeverityLevel.HIGH.toString(),nfe.getMessage());
    return false;
    }
}
    
    
    
    

    /**
     * Generated form builder: creates every control, wires its listeners to the handler methods
     * below and places each one at a fixed position on an AbsoluteLayout. The handlers it wires
     * therefore exist only after this call, which is why the constructor runs it first.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton1 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        SrvProtocol = new java.awt.Choice();
        jLabel7 = new javax.swing.JLabel();
        SrvUsername = new javax.swing.JTextField();
        ServerIPAddress = new javax.swing.JTextField();
        SrvPass = new javax.swing.JTextField();
        WinSCPEXELocation = new javax.swing.JTextField();
        WinSCPScriptLocation = new javax.swing.JTextField();
        btnActivateServer = new javax.swing.JButton();
        btnStartServer = new javax.swing.JButton();
        btnStopServer = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        WinSCPHostkey = new javax.swing.JTextArea();
        jLabel8 = new javax.swing.JLabel();
        lblSourceStatus = new javax.swing.JLabel();

        jButton1.setText("Save");

        // Closing the window disposes it instead of hiding it, so a later opening needs a new
        // instance, which reloads from the database.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });
        // With this layout each AbsoluteConstraints gives x, y, width and height in pixels, where
        // -1 means the control's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setText("Server IP Address");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 10, -1, -1));

        jLabel2.setText("Server Username");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 40, -1, -1));

        jLabel3.setText("Server Password");
        getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 70, -1, -1));

        jLabel4.setText("Server Protocol");
        getContentPane().add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 100, -1, -1));

        jLabel5.setText("WinSCP EXE location");
        getContentPane().add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 130, -1, -1));

        jLabel6.setText("WinSCP Script location");
        getContentPane().add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 160, -1, -1));
        getContentPane().add(SrvProtocol, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 100, 180, -1));

        jLabel7.setText("Hostkey");
        getContentPane().add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 190, -1, -1));

        // Typing in any of the five text fields goes to a handler that marks the settings as
        // edited and unsaved.
        SrvUsername.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                SrvUsernameKeyTyped(evt);
            }
        });
        getContentPane().add(SrvUsername, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 40, 178, -1));

        ServerIPAddress.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                ServerIPAddressKeyTyped(evt);
            }
        });
        getContentPane().add(ServerIPAddress, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 10, 178, -1));

        SrvPass.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                SrvPassKeyTyped(evt);
            }
        });
        getContentPane().add(SrvPass, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 70, 178, -1));

        // A click on either location field opens a file chooser, and a key press there also counts
        // as an edit.
        WinSCPEXELocation.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                WinSCPEXELocationMouseClicked(evt);
            }
        });
        WinSCPEXELocation.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                WinSCPEXELocationKeyTyped(evt);
            }
        });
        getContentPane().add(WinSCPEXELocation, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 130, 370, -1));

        WinSCPScriptLocation.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                WinSCPScriptLocationMouseClicked(evt);
            }
        });
        WinSCPScriptLocation.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                WinSCPScriptLocationKeyTyped(evt);
            }
        });
        getContentPane().add(WinSCPScriptLocation, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 160, 370, -1));

        // The disk-icon button is the save action; the label-free icon buttons rely on their
        // tooltips for a name.
        btnActivateServer.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/disk.png"))); // NOI18N
        btnActivateServer.setToolTipText("<html><h1>Save</h1></html>");
        btnActivateServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnActivateServerActionPerformed(evt);
            }
        });
        getContentPane().add(btnActivateServer, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 52, 52));

        btnStartServer.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/power-on.png"))); // NOI18N
        btnStartServer.setToolTipText("<html><h1>Start Comm</h1></html>");
        btnStartServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStartServerActionPerformed(evt);
            }
        });
        getContentPane().add(btnStartServer, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 52, 52));

        btnStopServer.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/power-off.png"))); // NOI18N
        btnStopServer.setToolTipText("<html><h1>Stop Comm</h1></html>");
        btnStopServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStopServerActionPerformed(evt);
            }
        });
        getContentPane().add(btnStopServer, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 52, 52));

        WinSCPHostkey.setColumns(20);
        WinSCPHostkey.setRows(5);
        jScrollPane1.setViewportView(WinSCPHostkey);

        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 190, 370, 70));

        jLabel8.setText("Status");
        getContentPane().add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 60, -1, -1));

        // Starts as "?" until getServerCommStatus replaces it with Active or Idle during
        // construction.
        lblSourceStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblSourceStatus.setText("?");
        lblSourceStatus.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        getContentPane().add(lblSourceStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 60, 50, -1));
    }// </editor-fold>//GEN-END:initComponents

    
    
    
    /**
     * Gathers every failing check into one message, each line ending in a newline, and returns an
     * empty string when all checks pass. For example, a blank IP field and a blank username give
     * "IP address is not valid.\nUsername is not valid.\n". Callers treat the empty string as the
     * only success signal. The host key and protocol are not checked here.
     */
    public String validity_Check()
    {
        String s_result = "";
        try
        {
          String s_check = ServerIPAddress.getText();
          // validIP returns false for an empty field without throwing, so a blank address is
          // reported here as invalid.
          if (!this.validIP(s_check))
              s_result += "IP address is not valid.\n";
          s_check = SrvUsername.getText();
          if (s_check.equals(""))
              s_result += "Username is not valid.\n";
          s_check = SrvPass.getText();
          if (s_check.equals(""))
              s_result += "Password is not valid.\n";
          s_check = WinSCPEXELocation.getText();
          if (s_check.equals(""))
              s_result += "WinSCPEXELocation is not valid.\n";
          s_check = WinSCPScriptLocation.getText();
          if (s_check.equals(""))
              s_result += "WinSCPScriptLocation is not valid.\n";
          
        }catch (Exception e)
        {
             owner.myLogger.AddMessage(this.getClass().getName(),
             Thread.currentThread().getStackTrace()[1].getMethodName(),
             definitions.MESSAGE_MODE.CRITICAL.toString(),
             definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }    
        return s_result;
    }
   
   
    /**
     * Saves the form only when validity_Check reports nothing; otherwise the collected messages
     * are shown in a dialog and nothing is written.
     */
    private void btnActivateServerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnActivateServerActionPerformed
            String _sqlcom = "";
            String isValid = "";
            try
            {
                isValid = validity_Check();
                if (isValid.equals(""))
                {
                    // single quotes in the entered values are doubled so they stay inside the SQL literals
                    _sqlcom = "update Parameters set ParameterValue = case when ParameterName='SERVER_Protocol' then '" + SrvProtocol.getSelectedItem() + "' ";
                    _sqlcom +="when ParameterName='SERVER_IPAddress' then '" + ServerIPAddress.getText().replace("'", "''") + "' ";
                    _sqlcom +="when ParameterName='SERVER_UserName' then '" + SrvUsername.getText().replace("'", "''") + "' ";
                    _sqlcom +="when ParameterName='SERVER_Password' then '" + SrvPass.getText().replace("'", "''") + "' ";
                    _sqlcom +="when ParameterName='WinSCPEXELocation' then '" + WinSCPEXELocation.getText().replace("'", "''") + "' ";
                    _sqlcom +="when ParameterName='WinSCPScriptLocation' then '" + WinSCPScriptLocation.getText().replace("'", "''") + "' ";
                    _sqlcom +="when ParameterName='WinSCPHostkey' then '" + WinSCPHostkey.getText().replace("'", "''") + "'";
                    _sqlcom +="END ";
                    _sqlcom +="WHERE ParameterName IN (";
                    _sqlcom +="'SERVER_Protocol',";
                    _sqlcom +="'SERVER_IPAddress',";
                    _sqlcom +="'SERVER_UserName',";
                    _sqlcom +="'SERVER_Password',";
                    _sqlcom +="'WinSCPEXELocation',";
                    _sqlcom +="'WinSCPScriptLocation',";
                    _sqlcom +="'WinSCPHostkey'";
                    _sqlcom +=")";
                    if (owner.dbManager.OpenConnection("UpdateServercomm_to_cells"))
                    {
                        // The success dialog appears only when ExeCmd returns true; a false result
                        // shows nothing to the user.
                        if (owner.dbManager.ExeCmd(_sqlcom))
                            JOptionPane.showMessageDialog(owner.jf, "Update Succeded", "Success", JOptionPane.INFORMATION_MESSAGE);
                        owner.dbManager.CloseConnection("UpdateServercomm_to_cells");
                    }
                }else
                {
                   JOptionPane.showMessageDialog(owner.jf, isValid, "Wrong Value", JOptionPane.INFORMATION_MESSAGE);                     
                }
                // These lines run after both the save and the rejected branch, resetting the flag
                // pair that the key handlers set in the opposite way.
                owner.myMicroEDSMenu.isSaveClicked = true;
                owner.myMicroEDSMenu.isTextChanged = false;
            }catch (Exception e)
            {
                 owner.myLogger.AddMessage(this.getClass().getName(),
                 Thread.currentThread().getStackTrace()[1].getMethodName(),
                 definitions.MESSAGE_MODE.CRITICAL.toString(),
                 definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            }    
    }//GEN-LAST:event_btnActivateServerActionPerformed

    /**
     * Asks the owner to switch server communication on and then re-reads the owner's flag, so the
     * label shows the state the owner actually holds after the call.
     */
    private void btnStartServerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnStartServerActionPerformed
        try {
            this.owner.SetServerCommRunMode(true);
            getServerCommStatus();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }//GEN-LAST:event_btnStartServerActionPerformed

    /**
     * Mirror of the start handler, passing false to the same owner method and refreshing the label
     * the same way.
     */
    private void btnStopServerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnStopServerActionPerformed
        try {
            this.owner.SetServerCommRunMode(false);
            getServerCommStatus();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_btnStopServerActionPerformed

    /**
     * Each key handler marks the settings as changed and not yet saved on the owner's menu object;
     * the save handler reverses both flags.
     */
    private void WinSCPScriptLocationKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_WinSCPScriptLocationKeyTyped
            owner.myMicroEDSMenu.isTextChanged = true;     
            owner.myMicroEDSMenu.isSaveClicked = false; 
    }//GEN-LAST:event_WinSCPScriptLocationKeyTyped

    private void WinSCPEXELocationKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_WinSCPEXELocationKeyTyped
            owner.myMicroEDSMenu.isTextChanged = true;     
            owner.myMicroEDSMenu.isSaveClicked = false; 
    }//GEN-LAST:event_WinSCPEXELocationKeyTyped

    private void SrvPassKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_SrvPassKeyTyped
            owner.myMicroEDSMenu.isTextChanged = true;     
            owner.myMicroEDSMenu.isSaveClicked = false;
    }//GEN-LAST:event_SrvPassKeyTyped

    private void SrvUsernameKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_SrvUsernameKeyTyped
            owner.myMicroEDSMenu.isTextChanged = true;     
            owner.myMicroEDSMenu.isSaveClicked = false;
    }//GEN-LAST:event_SrvUsernameKeyTyped

    private void ServerIPAddressKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_ServerIPAddressKeyTyped
            owner.myMicroEDSMenu.isTextChanged = true;     
            owner.myMicroEDSMenu.isSaveClicked = false;
    }//GEN-LAST:event_ServerIPAddressKeyTyped

    /**
     * Minimizing the window disposes it, so the settings form never stays iconified.
     */
    private void formWindowStateChanged(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowStateChanged
        if ( this.getState() == Frame.ICONIFIED )
           this.dispose();
    }//GEN-LAST:event_formWindowStateChanged

    /**
     * Fills the field only when the chooser returned a path; on cancel selectFile gives "" and the
     * current text is kept.
     */
    private void WinSCPEXELocationMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_WinSCPEXELocationMouseClicked
        String _selection = "";
        try
        {
           _selection = selectFile();
           if (!_selection.equals(""))
              WinSCPEXELocation.setText(_selection);
        }catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
            Thread.currentThread().getStackTrace()[1].getMethodName(),
            definitions.MESSAGE_MODE.CRITICAL.toString(),
            definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }//GEN-LAST:event_WinSCPEXELocationMouseClicked

    /**
     * Same flow as the executable-location handler, but it writes into the script-location field.
     */
    private void WinSCPScriptLocationMouseClicked(java.awt.event.MouseEvent evt) { //GEN-FIRST:event_WinSCPScriptLocationMouseClicked
        String _selection = "";
        try
        {
           _selection = selectFile();
           if (!_selection.equals(""))
               WinSCPScriptLocation.setText(_selection);
        }catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }//GEN-LAST:event_WinSCPScriptLocationMouseClicked

    
    
    /**
     * While the owner's engine run flag is set, both the start and stop buttons are disabled;
     * otherwise both are enabled. It is evaluated once, at construction, so a later change of the
     * flag is not reflected until the window is reopened.
     */
    private void setButtonsState() {
        try {
            if (owner.Engine_RunMode) {
                btnStartServer.setEnabled(false);
                btnStopServer.setEnabled(false);
            } else {
                btnStartServer.setEnabled(true);
                btnStopServer.setEnabled(true);
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
     
    /**
     * Shows Active on green or Idle on red from the owner's server communication flag. It runs at
     * construction and after each start or stop request.
     */
    private void getServerCommStatus() {
        try {
            if (owner.ServerComm_RunMode) {
                lblSourceStatus.setText("Active");
                lblSourceStatus.setBackground(Color.GREEN);
                // A JLabel is transparent by default, so it must be made opaque for the background
                // colour to be painted.
                lblSourceStatus.setOpaque(true);
            } else {
                lblSourceStatus.setText("Idle");
                lblSourceStatus.setBackground(Color.RED);
                lblSourceStatus.setOpaque(true);
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }
    
    
     /**
      * Returns the absolute path of the chosen file, or "" when the dialog is cancelled or an
      * exception occurs. The caller uses "" to tell that nothing was picked.
      */
     private String selectFile() {
        try
        {
            JFileChooser fileChooser = new JFileChooser();
            // The filter offers only txt and csv files by default, though the dialog's file-type
            // menu may still allow other files.
            FileNameExtensionFilter filter = new FileNameExtensionFilter(
            "Text Files", "txt", "csv");
            fileChooser.setFileFilter(filter);
            // A null parent places the dialog without reference to this window, and the call
            // blocks until the user answers.
            int returnValue = fileChooser.showOpenDialog(null);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fileChooser.getSelectedFile();
                return selectedFile.getAbsolutePath();
            }  
        }catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(),
                                             Thread.currentThread().getStackTrace()[1].getMethodName(),
                                             definitions.MESSAGE_MODE.CRITICAL.toString(),
                                             definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
        return "";
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField ServerIPAddress;
    private javax.swing.JTextField SrvPass;
    /**
     * AWT choice whose two entries are added in Fill_Screen rather than in the generated builder.
     */
    private java.awt.Choice SrvProtocol;
    private javax.swing.JTextField SrvUsername;
    /**
     * Multi-line host key text, saved with the other fields but not checked by validity_Check.
     */
    private javax.swing.JTextArea WinSCPHostkey;
    private javax.swing.JTextField WinSCPEXELocation;
    private javax.swing.JTextField WinSCPScriptLocation;
    private javax.swing.JButton btnActivateServer;
    private javax.swing.JButton btnStartServer;
    private javax.swing.JButton btnStopServer;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Status label recoloured by getServerCommStatus.
     */
    private javax.swing.JLabel lblSourceStatus;
    // End of variables declaration//GEN-END:variables
}
