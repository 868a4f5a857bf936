/*
 * Builds a fixed-size window where the user enters a purchase email and an organization web site,
 * then saves a text ID file holding those values, a machine identifier and the owner's version
 * number. The constructor lays out the widgets, keeps the owning application object, computes the
 * identifier and then sets the status label from the owner's demo flag. The identifier is the
 * local host name followed by the IP address, with '-', '_' and '.' removed. Pressing the save
 * button checks the email, asks for a directory and writes the file there. Errors go to the
 * owner's logger or to the console.
 */
package License;

import core.edssbc_main;

import datamanagement.definitions;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LicenseGUI extends javax.swing.JFrame {
 /**
  * The owning application object. It supplies the logger, the demo flag, the parent frame for
  * dialogs and the version number written to the ID file, so it must be set before initMe or the
  * save handler runs.
  */
 edssbc_main owner;
 /**
  * Computed once at construction. The save handler calls getMachineSerial again rather than
  * reading this field, so the two can differ if the host name or address changes while the window
  * is open.
  */
 String DiskSerial;
 public boolean isLicenseActive = false;
    public LicenseGUI(edssbc_main obj) throws IOException {
        try{
        
        initComponents();
        owner = obj;
        DiskSerial=getMachineSerial();
        
       // Runs after owner is assigned because it reads owner.IsDemoVersion. It also replaces the
       // placeholder status text set during layout.
       initMe();
        }
        catch (Exception ex) {
           // A failure during construction is logged as critical with high severity, tagged with
           // the class name and a method name read from the current stack trace. The frame object
           // is still returned to the caller.
           owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), ex.getMessage());
        }
    }
    public void initMe(){
        try{
         // Loads the window icon from the classpath. If this or any later step throws, the catch
         // below logs it and the remaining title and label setup is skipped.
         setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
         setTitle("Generate License File");
        // The demo flag gives a red "DEMO License" label, and anything else gives a green "License
        // Active" one. The background colours are visible because the label was made opaque in
        // initComponents.
        if(owner.IsDemoVersion){
        licenseactivemsg.setBackground(Color.RED);
        licenseactivemsg.setText("DEMO License");
        }   
        else{
        licenseactivemsg.setBackground(Color.GREEN);
        licenseactivemsg.setText("License Active");
        }    
        }
        catch (Exception ex) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), ex.getMessage());
        }
        
    }
    // Host name followed by IP address, with '-', '_' and '.' stripped
    private String getMachineSerial(){
        String ret="";
        try {
            InetAddress inetAddress = InetAddress.getLocalHost();
             String _hostName = inetAddress.getHostName();
             String _ipAddress = inetAddress.getHostAddress();
             ret=_hostName+_ipAddress;
             // Only these three characters are removed. Others, such as ':' in an IPv6 address,
             // stay in the identifier.
             ret = ret.replace("-","");
             ret = ret.replace("_","");
             ret = ret.replace(".","");
        } 
        catch (Exception ex) {
            // This failure goes to standard error, not to the owner's logger.
            ex.printStackTrace();
           
        }
         return ret;
    }
    
    
                          
    
    
    /**
     * Creates every widget, wires the button and field listeners and arranges everything with
     * GroupLayout. It is called from the constructor before owner is assigned, so it must not use
     * owner.
     */
    private void initComponents() {

        jTextField1 = new javax.swing.JTextField();
        webtext = new javax.swing.JLabel();
        activatebtn = new javax.swing.JButton();
        licenseactivemsg = new javax.swing.JLabel();
        EmailEntry = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        webtext1 = new javax.swing.JLabel();
        webtext2 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        organizationwebsite = new javax.swing.JTextField();

        jTextField1.setText("jTextField1");

        // Closing disposes this frame instead of only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        webtext.setFont(new java.awt.Font("Segoe UI", 1, 24)); // NOI18N
        webtext.setText("MicroEDS License Request");

        activatebtn.setText("Save ID file");
        activatebtn.setToolTipText("<html><h3>Display device registration information</h3></html>");
        // The save button is the only control that does work. The two entry fields and the
        // read-only step field call empty handlers, so pressing Enter in them changes nothing.
        activatebtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                activatebtnActionPerformed(evt);
            }
        });

        // Placeholder text that initMe always overwrites. Setting the label opaque is what lets
        // its background colour be painted.
        licenseactivemsg.setText("Your license is activated");
        licenseactivemsg.setOpaque(true);

        EmailEntry.setToolTipText("<html><h1>Enter here the email address that was used when purchasing the license from  Example Vendor Ltd after paying for your license.</h1></html>");
        EmailEntry.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EmailEntryActionPerformed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Segoe UI", 0, 18)); // NOI18N
        jLabel3.setText("Enter the email address that was used during the purchasing process");

        webtext1.setFont(new java.awt.Font("Segoe UI", 0, 18)); // NOI18N
        webtext1.setText("Step 1: Click the Save ID file and save the file to local directory");

        // Non-editable and borderless, so it reads like the neighbouring step labels while its
        // text can still be selected.
        jTextField2.setEditable(false);
        jTextField2.setFont(new java.awt.Font("Segoe UI", 0, 18)); // NOI18N
        jTextField2.setText("Step 2: Send the ID file to admin@vendor.example");
        jTextField2.setBorder(null);
        jTextField2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextField2ActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Segoe UI", 0, 18)); // NOI18N
        jLabel1.setText("Step 3: License for commercial version will be send  within 24 hours");

        jLabel4.setFont(new java.awt.Font("Segoe UI", 0, 18)); // NOI18N
        jLabel4.setText("Enter Organization web site");

        organizationwebsite.setToolTipText("<html><h1>Enter here the email address that was used when purchasing the license from  Example Vendor Ltd after paying for your license.</h1></html>");
        organizationwebsite.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                organizationwebsiteActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, a 613-pixel gap puts the status label and webtext2 in a right-hand column.
        // The form widgets sit in a left column indented 32 pixels, and the heading is indented
        // 214 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(613, 613, 613)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(licenseactivemsg)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(webtext2, javax.swing.GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                        .addGap(6, 6, 6))))
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(32, 32, 32)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(webtext1)
                            .addComponent(jTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, 514, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1)
                            .addComponent(jLabel3)
                            .addComponent(EmailEntry, javax.swing.GroupLayout.PREFERRED_SIZE, 476, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(activatebtn)
                            .addComponent(jLabel4)
                            .addComponent(organizationwebsite, javax.swing.GroupLayout.PREFERRED_SIZE, 476, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(214, 214, 214)
                        .addComponent(webtext)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, the heading, step texts, email field and organization field stack from the
        // top. A stretchable gap of at least 71 pixels follows, then a bottom row where the save
        // button and status label share a baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(webtext)
                .addGap(18, 18, 18)
                .addComponent(webtext1)
                .addGap(28, 28, 28)
                .addComponent(jTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(37, 37, 37)
                .addComponent(jLabel1)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(86, 86, 86)
                        .addComponent(webtext2)
                        .addGap(14, 14, 14))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                .addComponent(EmailEntry, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(organizationwebsite, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 71, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(activatebtn)
                    .addComponent(licenseactivemsg))
                .addContainerGap())
        );

        // Sizes the frame to its components' preferred sizes. Because the window is not resizable,
        // this is its final size.
        pack();
    }

    
    /**
     * Handles the save button: it validates the email, asks for a directory and writes the ID file
     * into it. Write errors are printed to the console, and any other failure is logged through
     * the owner.
     */
    private void activatebtnActionPerformed(java.awt.event.ActionEvent evt) {
          try{
          File selectedDirectory=null;
          
          // Only an exactly empty field is refused, so spaces pass. The organization field is
          // never checked and may be written blank.
          if(EmailEntry.getText().equals("")){
              // The error dialog is centred on the owner's frame, not on this window.
              JOptionPane.showMessageDialog(owner.jf,
	            "Please enter you email address", "Error", JOptionPane.ERROR_MESSAGE);
              return;
          }
          JFileChooser directoryChooser = new JFileChooser();

	      // Set the dialog title
	      directoryChooser.setDialogTitle("Select a Directory");

	      // Set the chooser to select only directories
	      directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

	      // Disable the "All files" option
	      directoryChooser.setAcceptAllFileFilterUsed(false);

	      // Show the dialog and get the user's choice
	      int userSelection = directoryChooser.showOpenDialog(null);

	      // Cancelling the chooser, or a chooser error, prints a console message and returns
	      // without writing anything.
	      if (userSelection == JFileChooser.APPROVE_OPTION) {
	          selectedDirectory = directoryChooser.getSelectedFile();
	      } else {
	          System.out.println("Directory selection was canceled.");
	          return;
	      }
        
           // use try with resources to auto close the writer.
        try (// use file writer to write the current details.
        FileWriter writer = new FileWriter(new File(selectedDirectory, "MicroEDSLicenseDetails.txt"))) {
            writer.write("MicroEDS ID License File\n");
            writer.write("User:" + EmailEntry.getText()+ "\n");
            writer.write("Organization web site:" + organizationwebsite.getText()+ "\n");
            // Recomputed at write time rather than read from DiskSerial. This is the same string
            // that LicenseVerification.checkLicense builds and compares against characters taken
            // from the license file.
            writer.write("Hardware serial:" + getMachineSerial() + "\n");
            writer.write("MicroEDS Version:" + owner.VersionNumber + "\n");
            writer.flush();
            writer.close();
            // SEND MESSAGE TO USER
            JOptionPane.showMessageDialog(owner.jf,
	            "Please send the file that was generated to admin@vendor.example", "Info", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            // An open or write failure is printed to standard error and no dialog appears.
            // Failures before this point fall to the outer catch, which logs them.
            ex.printStackTrace();
        }

          }
          catch (Exception ex) {
           owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), ex.getMessage());
        }
                 
    }                                        

    private void EmailEntryActionPerformed(java.awt.event.ActionEvent evt) {                                           
    }                                          

    private void jTextField2ActionPerformed(java.awt.event.ActionEvent evt) {                                            
    }                                           

    private void organizationwebsiteActionPerformed(java.awt.event.ActionEvent evt) {                                                    
    }                                                   

                        
                             
    private javax.swing.JTextField EmailEntry;
    private javax.swing.JButton activatebtn;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;
    private javax.swing.JLabel licenseactivemsg;
    private javax.swing.JTextField organizationwebsite;
    private javax.swing.JLabel webtext;
    private javax.swing.JLabel webtext1;
    private javax.swing.JLabel webtext2;
}
