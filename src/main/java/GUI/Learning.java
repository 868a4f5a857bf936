/*
 * A control window for periodic learning, with a start button, a stop button, a learning-interval
 * selector and an editor pane. Start and Stop act only on flags held by the shared owner object.
 * Start sets Engine_RunMode to true unless Learning_Is_On is already set, and Stop always clears
 * Engine_RunMode. Whatever reads those flags elsewhere in the program decides what actually runs.
 * Every handler catches its own exceptions and sends them to the owner's logger instead of
 * throwing them to Swing.
 */
package GUI;

import core.edssbc_main;

import datamanagement.definitions;

import java.text.SimpleDateFormat;

public class Learning extends javax.swing.JFrame {

    /**
     * Shared application object: it holds the run-mode and learning flags and the logger used in
     * every catch block.
     */
    edssbc_main owner;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    

     /**
      * The components are created first, so the title and the editor pane exist before they are
      * set or repainted. A failure is logged, and the window may be left partly built.
      */
     public Learning(edssbc_main obj) {
         try{

            owner = obj;
            initComponents();
            this.setTitle("Periodic Learning");
            this.DashBoardPage.repaint();
            
            
            
        } catch (Exception e) 
        {
              owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), 
                           definitions.MESSAGE_MODE.CRITICAL.toString(),
                           definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
     }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        DashBoardPage = new javax.swing.JEditorPane();
        btnStart = new javax.swing.JButton();
        btnStop = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        cmbLearningIntervals = new javax.swing.JComboBox<>();

        // Closing disposes only this window, so the owner's flags keep whatever value Start or
        // Stop last gave them.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        DashBoardPage.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jScrollPane1.setViewportView(DashBoardPage);

        btnStart.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/power-on.png"))); // NOI18N
        btnStart.setToolTipText("<html><h1>Start</h1></html>");
        btnStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStartActionPerformed(evt);
            }
        });

        btnStop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/power-off.png"))); // NOI18N
        btnStop.setToolTipText("<html><h1>Stop</h1></html>");
        btnStop.setPreferredSize(new java.awt.Dimension(52, 52));
        btnStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStopActionPerformed(evt);
            }
        });

        jLabel1.setText("Learning interval");

        // The choices are listed from longest to shortest interval, so selected index 0 is monthly
        // and 3 is hourly.
        cmbLearningIntervals.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Every Month", "Every Week", "Every Day", "Every Hour" }));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Start (56 pixels wide) and Stop sit side by side with the label and the 110-pixel combo
        // box to their right, all above the editor pane.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnStart, javax.swing.GroupLayout.PREFERRED_SIZE, 56, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(btnStop, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(58, 58, 58)
                        .addComponent(jLabel1)
                        .addGap(18, 18, 18)
                        .addComponent(cmbLearningIntervals, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 325, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The editor pane is fixed at 269 pixels tall below the button row. The label and combo
        // box are aligned on their text baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(btnStart, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnStop, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(cmbLearningIntervals, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 269, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Sets run mode on the owner. If Learning_Is_On is already true, nothing changes and the flag
     * keeps its value.
     */
    private void btnStartActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnStartActionPerformed
      try
      {
        if (this.owner.Learning_Is_On)
           return;
        this.owner.Engine_RunMode=true;
        this.repaint();
      }
      catch (Exception e) 
      {
          owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), 
                         definitions.MESSAGE_MODE.CRITICAL.toString(),
                         definitions.SeverityLevel.HIGH.toString(),e.getMessage());
      }
    }//GEN-LAST:event_btnStartActionPerformed

    /**
     * Clears run mode with no check on Learning_Is_On, so Stop takes effect whether or not
     * learning is on.
     */
    private void btnStopActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnStopActionPerformed
     try
      {
        this.owner.Engine_RunMode=false;
        this.repaint();
     }
      catch (Exception e) 
      {
          owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), 
                         definitions.MESSAGE_MODE.CRITICAL.toString(),
                         definitions.SeverityLevel.HIGH.toString(),e.getMessage());
      }
    }//GEN-LAST:event_btnStopActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JEditorPane DashBoardPage;
    private javax.swing.JButton btnStart;
    private javax.swing.JButton btnStop;
    private javax.swing.JComboBox<String> cmbLearningIntervals;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
