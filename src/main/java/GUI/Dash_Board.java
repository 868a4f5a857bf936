/*
 * Renders the owner's data repository as an HTML table in an editor pane, with one cell per
 * variable flagged DisplayInDashBoard and four cells per row. Each cell shows the variable's name,
 * units and current value, plus four low-to-high ranges. The name's background color shows the
 * first range the value falls outside, checked in order: validation, user, statistical, then
 * topology-good limits. DisplayDashBoard is public and remembers the timestamp object it last
 * drew, so a repeat call redraws only once the repository holds a different LastRecordTimestamp
 * object. Errors go to the owner's logger.
 */
package GUI;

import core.edssbc_main;

import datamanagement.definitions;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;

public class Dash_Board extends javax.swing.JFrame {

    edssbc_main owner;
    
    //Time formating
    java.text.SimpleDateFormat sdf=new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //Data Structures
    Date lastRecordDisplayed = new Date();

    /**
     * owner must be set before init and DisplayDashBoard, since both read it; initComponents needs
     * nothing from owner, so it runs first.
     */
    public Dash_Board(edssbc_main mainApp) {
        try {
            initComponents();
            owner = mainApp;
            init();
            DisplayDashBoard();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Sets the window title and loads the window icon from the classpath resource
     * /resources/icons-01.png.
     */
    private void init() {
        try {
            this.setTitle("Micro EDS DashBoard");
            this.setDefaultLookAndFeelDecorated(true);
            this.setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
            this.repaint();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        DashBoardPage = new javax.swing.JEditorPane();

        // The frame cannot be resized, and closing it disposes only this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        DashBoardPage.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jScrollPane1.setViewportView(DashBoardPage);

        // The scroll pane fills the content pane with a default size of 617 by 595 and grows with
        // it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 617, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 595, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Builds the whole HTML page as one string and swaps it into the pane. It returns without
     * drawing when the repository or its variables array is missing, when LastRecordTimestamp is
     * null, or when that timestamp is the very object drawn last time. The == compares references,
     * so an equal time held in a new Date object is drawn again.
     */
    public void DisplayDashBoard() {
        String t;
        int i;
        int _boxCounters = 0;
        Boolean _found = false;
        try {
            if (owner.myDataRepositry == null || owner.myDataRepositry.variables == null) {
                return;
            }
            // lastRecordDisplayed starts as a freshly created Date, so the first call never
            // returns here.
            if (lastRecordDisplayed == owner.myDataRepositry.LastRecordTimestamp) {
                return;
            }
            // The header time is shown to the minute, in year/month/day order.
            SimpleDateFormat dtf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

            if (owner.myDataRepositry == null) {
                return;
            }
            if (owner.myDataRepositry.LastRecordTimestamp == null) {
                return;
            }
            t = "<html>";
            t = t + "<header>";
            t = t + "</header>";
            t = t + "<body>";
            t = t + "<H3>Dash Board for timestamp :" + dtf.format(owner.myDataRepositry.LastRecordTimestamp) + "    Scan Time (millisec):" + String.valueOf(owner.ScanTime) + "</H3>";
            t = t + "<table border=\"1\">";
            
            t = t + "<tr>";
            // Null entries and variables not flagged for display are skipped and take no cell.
            for (i = 0; i < owner.myDataRepositry.variables.length; i++) {
                if (owner.myDataRepositry.variables[i] != null) {

                    if (owner.myDataRepositry.variables[i].DisplayInDashBoard) {
                        _boxCounters ++;
                        t = t + "<td>";
                        // Only the first matching test below colors the name; once _found is true,
                        // the later tests are skipped.
                        _found = false;

                        if (!_found) {
                            // Outside the validation range gives a black background with white
                            // text. A [!] before the name marks a variable with
                            // ValidationWithWarning set, and [ ] marks one without it.
                            if ( (owner.myDataRepositry.variables[i].CurrentValue > owner.myDataRepositry.variables[i].ValidationHigh) || (owner.myDataRepositry.variables[i].CurrentValue < owner.myDataRepositry.variables[i].ValidationLow)) {
                                if(owner.myDataRepositry.variables[i].ValidationWithWarning ){
                                    t = t + "<B><p style=\"background-color:black;color:" + "white" + ";\">" + "Name.....:[!]" + owner.myDataRepositry.variables[i].Name + "</B>";
                                }                                
                                else{
                                    t = t + "<B><p style=\"background-color:black;color:" + "white" + ";\">" + "Name.....:[ ]" + owner.myDataRepositry.variables[i].Name + "</B>";
                                }
                                _found = true;
                            }
                        }
                        if (!_found) {
                            // Outside the user limits gives red. The low side uses <=, so a value
                            // equal to UserMinimum counts as outside, while a value equal to
                            // UserMaximum does not. Example: with validation 0 to 200 and user 10
                            // to 100, a value of 105 passes the validation test above and is
                            // colored red here.
                            if ((owner.myDataRepositry.variables[i].CurrentValue > owner.myDataRepositry.variables[i].UserMaximum) || (owner.myDataRepositry.variables[i].CurrentValue <= owner.myDataRepositry.variables[i].UserMinimum)) {
                                if(owner.myDataRepositry.variables[i].ValidationWithWarning ){
                                    t = t + "<B><p style=\"background-color:red;color:" + "black" + ";\">" + "Name.....:[!]" + owner.myDataRepositry.variables[i].Name + "</B>";
                                }                                
                                else{
                                    t = t + "<B><p style=\"background-color:red;color:" + "black" + ";\">" + "Name.....:[ ]" + owner.myDataRepositry.variables[i].Name + "</B>";
                                }
                                _found = true;
                            }
                        }
                        if (!_found) {
                            // Outside the statistical range gives yellow.
                            if ((owner.myDataRepositry.variables[i].CurrentValue > owner.myDataRepositry.variables[i].StatMaximum) || (owner.myDataRepositry.variables[i].CurrentValue < owner.myDataRepositry.variables[i].StatMinimum)) {
                                if(owner.myDataRepositry.variables[i].ValidationWithWarning ){
                                    t = t + "<B><p style=\"background-color:yellow;color:" + "black" + ";\">" + "Name.....:[!]" + owner.myDataRepositry.variables[i].Name + "</B>";
                                }                                
                                else{
                                    t = t + "<B><p style=\"background-color:yellow;color:" + "black" + ";\">" + "Name.....:[ ]" + owner.myDataRepositry.variables[i].Name + "</B>";
                                }
                                _found = true;
                            }
                        }
                        if (!_found) {
                            // Outside the topology good band gives the #7CFC00 background.
                            if ((owner.myDataRepositry.variables[i].CurrentValue < owner.myDataRepositry.variables[i].TopologyGoodLow) || (owner.myDataRepositry.variables[i].CurrentValue > owner.myDataRepositry.variables[i].TopologyGoodHigh)){
                                if(owner.myDataRepositry.variables[i].ValidationWithWarning ){
                                    t = t + "<B><p style=\"background-color:" + "#7CFC00" + ";color:" + "black" + ";\">" + "Name.....:[!]" + owner.myDataRepositry.variables[i].Name + "</B>";
                                }                                
                                else{
                                    t = t + "<B><p style=\"background-color:" + "#7CFC00" + ";color:" + "black" + ";\">" + "Name.....:[ ]" + owner.myDataRepositry.variables[i].Name + "</B>";
                                }
                                _found = true;
                            }
                        }
                        // A value inside all four ranges gives green; this branch always sets
                        // _found.
                        if (!_found) {
                            if(owner.myDataRepositry.variables[i].ValidationWithWarning ){
                                t = t + "<B><p style=\"background-color:green;color:" + "black" + ";\">" + "Name.....:[!]" + owner.myDataRepositry.variables[i].Name + "</B>";
                            }                                
                            else{
                                t = t + "<B><p style=\"background-color:green;color:" + "black" + ";\">" + "Name.....:[ ]" + owner.myDataRepositry.variables[i].Name + "</B>";
                            }
                            _found = true;
                        }
   
                        if (!_found) {
                            if(owner.myDataRepositry.variables[i].ValidationWithWarning ){
                                t = t + "<B><p style=\"background-color:while;color:" + "black" + ";\">" + "Name.....:[!]" + owner.myDataRepositry.variables[i].Name + "</B>";
                            }                                
                            else{
                                t = t + "<B><p style=\"background-color:while;color:" + "black" + ";\">" + "Name.....:[ ]" + owner.myDataRepositry.variables[i].Name + "</B>";
                            }
                        }
                        
                        
                        t = t + "<B><p>Units.....:" + owner.myDataRepositry.variables[i].Units + "</B>";
                        // Values and bounds are printed with three decimals, so 12.34567 appears
                        // as 12.346.
                        t = t + "<B><p>Value....:" + String.format("%.3f",owner.myDataRepositry.variables[i].CurrentValue) + "</B>";
                        t = t + "<p>Valid:" + String.format("%.3f",owner.myDataRepositry.variables[i].ValidationLow) + " - " + String.format("%.3f",owner.myDataRepositry.variables[i].ValidationHigh);
                        t = t + "<p>User.:" + String.format("%.3f",owner.myDataRepositry.variables[i].UserMinimum) + " - " + String.format("%.3f",owner.myDataRepositry.variables[i].UserMaximum);
                        t = t + "<p>Stat.:" + String.format("%.3f",owner.myDataRepositry.variables[i].StatMinimum) + " - " + String.format("%.3f",owner.myDataRepositry.variables[i].StatMaximum);
                        t = t + "<p>Good.:" + String.format("%.3f",owner.myDataRepositry.variables[i].TopologyGoodLow) + " - " + String.format("%.3f",owner.myDataRepositry.variables[i].TopologyGoodHigh);
                        t = t + "</td>";

                       
                        // Four cells go in each row: after the 4th, 8th and 12th displayed cell,
                        // the row is closed and a new one opened. IEEEremainder(8, 4) is 0 while
                        // IEEEremainder(6, 4) is -2, so only multiples of four break the row.
                        if(_boxCounters > 3){
                            if(Math.IEEEremainder(_boxCounters,4) == 0){                           
                                t = t + "</tr>";
                                t = t + "<tr>";
                            }
                            // When the last array slot is itself a displayed cell, its row is
                            // closed here as well.
                            if(i == owner.myDataRepositry.variables.length-1){
                                t = t + "</tr>";
                            }
                        }

                        
                    }
                }
            }

            t = t + "</table>";
            t = t + "</body>";
            // The content type must be set before setText, so that the string is parsed as HTML
            // instead of being shown as plain text.
            this.DashBoardPage.setContentType("text/html");
            this.DashBoardPage.setText(t);
            this.DashBoardPage.repaint();
            // The timestamp is recorded only after a successful render, so a failed attempt is
            // retried on the next call even with the same timestamp object.
            this.lastRecordDisplayed = owner.myDataRepositry.LastRecordTimestamp;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(),
                    definitions.SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }
    /**
     * Holds the generated HTML; DisplayDashBoard sets its text on each redraw.
     */
    private javax.swing.JEditorPane DashBoardPage;
    private javax.swing.JScrollPane jScrollPane1;
    
    
}
