/*
 * Displays the rules held in the owner's data repository as an HTML table in an editor pane, with
 * a label showing when the table was last built. The constructor lays out the window, sets title
 * and icon, and builds the table once. BuildRulesHtml is public and returns the HTML it rendered,
 * so calling it again both refreshes the window and yields the page text.
 */
package GUI;

import core.edssbc_main;

import datamanagement.definitions;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class RulesStatus extends JFrame{
    edssbc_main owner;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    
    private JEditorPane RulesPage;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JLabel lblLastEvaluationTime;


    /**
     * initComponents runs before owner is set because BuildRulesHtml writes into the label and
     * editor pane it creates, and BuildRulesHtml needs owner for the rule data.
     */
    public RulesStatus(edssbc_main _o){
        try {
            initComponents();
            owner=_o;
            init();
            BuildRulesHtml(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName() ,Thread.currentThread().getStackTrace()[1].getMethodName() ,definitions.MESSAGE_MODE.CRITICAL.toString() 
            , definitions.SeverityLevel.HIGH.toString() ,e.getMessage());
        }
    }
    
    /**
     * setDefaultLookAndFeelDecorated is a static JFrame method called through the instance, hence
     * the static-access suppression.
     */
    @SuppressWarnings("static-access")
    private void init() {
        Date _d=new Date();
       
        try {
                    setTitle("Micro EDS Rules status page");
                    setDefaultLookAndFeelDecorated(true);
                    setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
                    repaint();
                } catch (Exception e) {
                            owner.myLogger.AddMessage(this.getClass().getName() ,Thread.currentThread().getStackTrace()[1].getMethodName() ,definitions.MESSAGE_MODE.CRITICAL.toString() 
                            , definitions.SeverityLevel.HIGH.toString() ,e.getMessage());
                    }
    }
    
    /**
     * Rebuilds the page from the current rule array and stamps the label with the build time in
     * slash-separated form. If anything throws, the error is logged and the returned string is
     * whatever HTML had been built by then.
     */
    public String BuildRulesHtml(Boolean all){
        String t ="";
        Date _d = new Date();
        
        
        
           try{
                            SimpleDateFormat dtf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");        
                            if(_d != null){
                                lblLastEvaluationTime.setText(dtf.format(_d)); 
                            }

                            // Begin HTML BUILD
                            t = "<html>";
                            t = t + "<header>";
                            t = t + "</header>";
                            t = t + "<body>";
                            // The header row defines seven columns, and every rule row below emits
                            // exactly seven cells so the columns line up.
                            t = t + "<table border=\"1\">";
                            t = t + "<tr>";
                            t = t + "<td>Id</td>";
                            t = t + "<td>Rule Tag</td>";
                            t = t + "<td>Description</td>";
                            t = t + "<td>Logic</td>";
                            t = t + "<td>Record TimeStamp</td>";
                            t = t + "<td>Evaluation Time</td>";
                            t = t + "<td>Value</td>";
                            t = t + "</tr>";
 
                            // The loop holds the lock on the Rules array itself, so code that
                            // synchronizes on the same array cannot run while the rows are read.
                            synchronized (owner.myDataRepositry.Rules) {
                                for (int i = 0; i < owner.myDataRepositry.Rules.length; i++) {
                             
                                    // Empty slots in the array are skipped, so the table has one
                                    // row per non-null rule.
                                    if (owner.myDataRepositry.Rules[i] != null){

                                        t = t + "<tr>";
                                        t = t + "<td>"+String.valueOf(owner.myDataRepositry.Rules[i].Id)+"</td>";
                                        t = t + "<td>"+owner.myDataRepositry.Rules[i].Tag+"</td>";
                                        t = t + "<td>"+owner.myDataRepositry.Rules[i].Description+"</td>";
                                        t = t + "<td>"+owner.myDataRepositry.Rules[i].Logic+"</td>";
                                        // A rule with no timestamp, evaluation time or value yet
                                        // gets an empty cell instead of the text "null".
                                        if (owner.myDataRepositry.Rules[i].LastEvaluationRecordTimestamp != null){
                                            t = t + "<td>"+dtf.format(owner.myDataRepositry.Rules[i].LastEvaluationRecordTimestamp)+"</td>";
                                        }else {t = t + "<td></td>";}

                                        if (owner.myDataRepositry.Rules[i].LastEvaluation != null){
                                            t = t + "<td>"+dtf.format(owner.myDataRepositry.Rules[i].LastEvaluation)+"</td>";
                                        }else {t = t + "<td></td>";}

                                        if (owner.myDataRepositry.Rules[i].LastValue != null){
                                            t = t + "<td>" + String.valueOf(owner.myDataRepositry.Rules[i].LastValue) +"</td>";
                                        }else {t = t + "<td></td>";}

                                        t = t + "</tr>";

                                    }//END IF
                                }//END FOR LOOP
                            }//END SYNC

                            t = t + "</body>";
                            t = t + "</html>";

                            // The content type is set before the text so the editor pane parses
                            // the string as HTML rather than showing the tags.
                            RulesPage.setContentType("text/html");
                            RulesPage.setText(t);
                            RulesPage.repaint();
                            // END HTML BUILD
                        }
           catch (Exception e) {
               owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString()
                       , definitions.SeverityLevel.HIGH.toString(), e.getMessage());
           }
        return t;
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        RulesPage = new JEditorPane();
        jLabel1 = new JLabel();
        lblLastEvaluationTime = new JLabel();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        RulesPage.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jScrollPane1.setViewportView(RulesPage);

        getContentPane().add(jScrollPane1, new AbsoluteConstraints(10, 36, 918, 409));

        jLabel1.setText("Evaluation Time Stamp");
        getContentPane().add(jLabel1, new AbsoluteConstraints(10, 11, -1, -1));

        lblLastEvaluationTime.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        getContentPane().add(lblLastEvaluationTime, new AbsoluteConstraints(270, 10, 270, 20));

        pack();
    }   
    

}
