/*
 * Shows, for one detector picked from a list, how often its alarms were raised at each age in
 * minutes, as a table and a chart in a Swing window. The constructor builds the widgets and fills
 * detectorsFilter from ModelAlarms rows whose Age meets the threshold field. It then fills the
 * detector list from owner's detector array, showing either all detectors or only those whose
 * "type | key | tag" text appears in that filter. Clicking an entry parses its leading index into
 * selectedDetectorIndex and copies that detector's type, key and tag into read-only fields. The
 * refresh button then loads per-age counts for those field values into the table and rebuilds the
 * chart panel for the selected index.
 */
package Reports;

import GUI.AlarmAgeChart;

import core.edssbc_main;

import datamanagement.DBManager;
import datamanagement.definitions;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Window state is shared through fields: selectedDetectorIndex links a list click to the chart,
 * detectorsFilter links the age query to the list, and chartPanel with alarmChartPanelExists lets
 * each refresh swap out the earlier chart.
 */
public class frmAlarmAgeTables extends JFrame {
    edssbc_main owner;
    /**
     * Index into owner.myDataRepositry.Detectors; it starts at 0, so a refresh before any list
     * click charts detector 0 while the text fields are still empty, and updateScreen treats -1 as
     * no selection.
     */
    int selectedDetectorIndex = 0;
    JPanel chartPanel;
    AlarmAgeChart timeAgeChart;
    /**
     * Becomes true once a chart panel has been added, so the next refresh removes that panel
     * before adding its replacement.
     */
    Boolean alarmChartPanelExists = false;
    /**
     * Distinct "detector | key | tag" strings from ModelAlarms rows at or above the age threshold;
     * this format must match the one loadDetectorNames builds, or no detector passes the filter.
     */
    ArrayList<String> detectorsFilter = new ArrayList<String>();
    /**
     * Separate DBManager used only by getFilterList; dispDetectorFreq queries through
     * owner.dbManager instead.
     */
    private DBManager localDBManager;
        /**
         * Order matters: the widgets must exist before getFilterList reads the age field and
         * loadDetectorNames reads the checkbox, and getFilterList runs first so the filter is
         * ready whenever the checkbox is on.
         */
        public frmAlarmAgeTables(edssbc_main obj) {
                try{
                    owner = obj;
                    localDBManager = new DBManager(owner);
                    // initComponents later installs a GroupLayout on the content pane, which
                    // replaces this layout.
                    setLayout(new AbsoluteLayout());
                    
                    initComponents();
                    // Called after initComponents, which sets EXIT_ON_CLOSE; this later call wins,
                    // so closing the window hides it instead of ending the program.
                    this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
                    this.setResizable(false);
                    // Also after initComponents, whose pack() sizes the frame; setBounds then
                    // fixes it at 700 by 680 at screen position 40,40.
                    setMySize();
                    this.setTitle("Detectors Age Ttriggering History");
                    getFilterList();
                    loadDetectorNames();
                    repaint();
                    this.setIconImage(new ImageIcon(
                                                      this.getClass().getResource("/resources/icons-01.png")).
                                                      getImage());

                }
                catch(Exception e){
                    // Failures are logged with the class name, the current method's name taken
                    // from stack frame 1, and the exception message; the frame still appears, only
                    // partly set up.
                    owner.myLogger.AddMessage(this.getClass().getName(),java.lang.Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
                }
       }   
      

        
        /**
         * Fills the age table with how many ModelAlarms rows share each Age for the type, key and
         * tag currently in the three text fields. Since Detector, Key and Tag are fixed by the
         * where clause, grouping by all four columns gives one row per distinct age, in ascending
         * order. For example, three alarms at age 5 and one at age 12 give the rows (5, 3) and
         * (12, 1).
         */
        private void dispDetectorFreq(){
            try{
               String _sqlcmd = "select count(*) as NN, Detector, Key, Tag, Age from ModelAlarms ";
               // Each single quote in a field is doubled so it stays inside the SQL string
               // literal; the Detector column is compared with the detector's type text.
               _sqlcmd = _sqlcmd +" where Detector ='" + txtDetector.getText().replace("'", "''") + "' ";
               _sqlcmd = _sqlcmd +" and Key ='" + txtKey.getText().replace("'", "''") + "' ";
               // txtTag holds "*" when the detector has no tag, and this equality test then
               // matches only rows whose Tag is the literal text "*".
               _sqlcmd = _sqlcmd +" and Tag ='" + txtTag.getText().replace("'", "''") + "' ";
               _sqlcmd = _sqlcmd +" group by Detector, Key, Tag, Age";
               _sqlcmd = _sqlcmd +" order by Age";
                // Opens the Detector_Alarms connection on the shared manager before the query
                // runs.
                owner.dbManager.OpenConnection("Detector_Alarms");
                ResultSet _rs = owner.dbManager.GetResultSet(_sqlcmd);
                // A fresh model replaces the whole table, so rows from an earlier detector do not
                // linger; with no matching alarms the table shows just its two headers.
                DefaultTableModel model = new DefaultTableModel();
                model.addColumn("Age (Min)");
                model.addColumn("Freq     ");
               while(_rs.next()){
                    int _freq = _rs.getInt("NN");
                     // JDBC matches column labels without regard to case, so "age" reads the Age
                     // column.
                     int _time = _rs.getInt("age");
                    

                    model.addRow(new Object[] {_time , _freq });
                }
                AlarmAgeTable.setModel(model);
            }
            catch(Exception e){
               owner.myLogger.AddMessage(this.getClass().getName(),java.lang.Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            }
            
            
        }
        private void setMySize() {
                try {
                        this.setBounds(40, 40, 700, 680);
                } catch (Exception e) {
                         owner.myLogger.AddMessage(this.getClass().getName(),java.lang.Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
                }
        }
        /**
         * Rebuilds detectorsFilter from every ModelAlarms row whose Age is at least the number in
         * the threshold field, keeping one "detector | key | tag" string per combination. The list
         * is cleared first, so if the threshold text is not a number the parse throws, the error
         * is logged and the filter stays empty, which hides every detector while filtering is on.
         */
        private void getFilterList(){
           String _sql = "";
           String detector = "";
           String key = "";
           String tag = "";
           String _line = "";
           try{
               detectorsFilter.clear();
                _sql = "select * from ModelAlarms ";
                // The parsed double is concatenated in decimal form, so the text " 10 " becomes
                // where Age >= 10.0.
                _sql += " where Age >= "+  Double.parseDouble(txtDetectorsFlterAge.getText().trim())+" ";
                ResultSet resultSet = localDBManager.GetResultSet(_sql);   
                while(resultSet.next()){
                    detector = resultSet.getString("Detector");
                    key = resultSet.getString("Key");
                    tag = resultSet.getString("Tag");
                    _line = detector +" | ";
                    _line += key + " | ";
                    _line += tag;
                    // Combinations already collected are skipped, so each appears once however
                    // many alarms it has; a null column turns into the text null.
                    if(!detectorsFilter.contains(_line)){
                        detectorsFilter.add(_line);
                    }
               }
               resultSet.close();
           }
            catch(Exception ex){
                owner.myLogger.AddMessage(this.getClass().getName(),java.lang.Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),ex.getMessage());
            } 
        }
        /**
         * Rebuilds the detector list from owner.myDataRepositry.Detectors, skipping null slots and
         * detectors with no type. Each entry reads "index | type | key | tag" so a click can
         * recover the array index, while the filter check uses the same text without the index.
         */
        private void loadDetectorNames(){
            String _detector_name = "";
            String _detector_filter = "";
            try{
                listOfDetectors.removeAll();
                DefaultListModel<String> listModelsDefined = new DefaultListModel<String>();
                for (int i = 0; i< owner.myDataRepositry.Detectors.length; i++)
                {
                    if(owner.myDataRepositry.Detectors[i]!=null){
                        if(owner.myDataRepositry.Detectors[i].DetectorType!=null){
                            // For a detector at index 7 with type A, key B and tag C, the entry is
                            // "7 | A | B | C" and the filter string is "A | B | C"; a null key or
                            // tag shows as null.
                            _detector_name = String.valueOf(i) + " | ";
                            _detector_name += owner.myDataRepositry.Detectors[i].DetectorType + " | ";
                            _detector_name += owner.myDataRepositry.Detectors[i].DetectorKey + " | ";
                            _detector_name += owner.myDataRepositry.Detectors[i].DetectorTag;

                            _detector_filter = owner.myDataRepositry.Detectors[i].DetectorType + " | ";
                            _detector_filter += owner.myDataRepositry.Detectors[i].DetectorKey + " | ";
                            _detector_filter += owner.myDataRepositry.Detectors[i].DetectorTag;
                            
                            // With the checkbox off every typed detector is listed; with it on,
                            // only those that had an alarm at or above the threshold.
                            if(!cbFilterDetectors.isSelected()){
                                listModelsDefined.addElement(_detector_name);
                            }
                            else if(detectorsFilter.contains(_detector_filter)){
                                listModelsDefined.addElement(_detector_name);
                            }
                            
                        }
                    }
                }
                // Installing the new model is what replaces the previous entries.
                listOfDetectors.setModel(listModelsDefined);
            }
            catch(Exception e){
               owner.myLogger.AddMessage(this.getClass().getName(),java.lang.Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            }
        }
        /**
         * Creates the widgets, wires the refresh button, the list click and the checkbox to their
         * handlers, and lays everything out with a GroupLayout before pack().
         */
        private void initComponents() {

        jLabel11 = new JLabel();
        jLabel2 = new JLabel();
        jLabel12 = new JLabel();
        txtTag = new JTextField();
        jButton1 = new JButton();
        jScrollPane4 = new JScrollPane();
        listOfDetectors = new JList<String>();
        jLabel13 = new JLabel();
        jLabel14 = new JLabel();
        jScrollPane2 = new JScrollPane();
        AlarmAgeTable = new JTable();
        txtDetector = new JTextField();
        txtKey = new JTextField();
        cbFilterDetectors = new JCheckBox();
        txtDetectorsFlterAge = new JTextField();

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setPreferredSize(new Dimension(639, 680));

        jLabel11.setText("Type");

        jLabel2.setText("Key");

        jLabel12.setText("Tag");

        // The three detector fields are read-only and change only through updateScreen; the tag
        // starts as "*".
        txtTag.setEditable(false);
        txtTag.setText("*");

        jButton1.setIcon(new ImageIcon(getClass().getResource(
                               "/resources/refresh.png")));
       jButton1.setToolTipText("<html><h1>Refresh Field</h1></html>");
       jButton1.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               jButton1ActionPerformed(evt);
           }
         });

       listOfDetectors.addMouseListener(new MouseAdapter() {
           public void mouseClicked(MouseEvent evt) {
               listOfDetectorsMouseClicked(evt);
           }
         });
       jScrollPane4.setViewportView(listOfDetectors);

       // Style 1 is Font.BOLD.
       jLabel13.setFont(new Font("Tahoma", 1, 14));
       jLabel13.setText("List of Detector");

       jLabel14.setFont(new Font("Tahoma", 1, 14));
       jLabel14.setText("Selected detector's alarms age");

       // Placeholder of four empty rows, replaced by dispDetectorFreq's model on the first
       // refresh.
       AlarmAgeTable.setModel(new DefaultTableModel(new Object[][] {
               {null, null},
               {null, null},
               {null, null},
               {null, null}
        }, new String [] {"Age", "Frequency"}));
       jScrollPane2.setViewportView(AlarmAgeTable);

       txtDetector.setEditable(false);

       txtKey.setEditable(false);

       cbFilterDetectors.setText("Filter Detectors With Age (Min) >");
       cbFilterDetectors.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               cbFilterDetectorsActionPerformed(evt);
           }
         });

       // Default threshold of 10 minutes, read by getFilterList already during construction.
       txtDetectorsFlterAge.setText("10");

       GroupLayout layout = new GroupLayout(getContentPane());
       getContentPane().setLayout(layout);
       layout.setHorizontalGroup(
               layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                   .addContainerGap()
                   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                       .addGroup(layout.createSequentialGroup()
                           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                               .addComponent(jLabel12)
                               .addComponent(jLabel11)
                               .addComponent(jLabel2))
                           .addGap(47, 47, 47)
                           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                               .addGroup(layout.createSequentialGroup()
                                   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                       .addGroup(layout.createSequentialGroup()
                                           .addComponent(txtDetector, GroupLayout.PREFERRED_SIZE, 376, GroupLayout.PREFERRED_SIZE)
                                           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                       .addGroup(layout.createSequentialGroup()
                                           .addComponent(txtKey)
                                           .addGap(387, 387, 387)))
                                   .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                               .addGroup(layout.createSequentialGroup()
                                   .addComponent(txtTag, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                   .addComponent(cbFilterDetectors)
                                   .addGap(16, 16, 16)
                                   .addComponent(txtDetectorsFlterAge, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)))
                           .addContainerGap())
                       .addGroup(layout.createSequentialGroup()
                           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                               .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 246, GroupLayout.PREFERRED_SIZE)
                               .addComponent(jLabel14))
                           .addGap(18, 18, 18)
                           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                               .addGroup(layout.createSequentialGroup()
                                   .addComponent(jLabel13)
                                   .addGap(249, 325, Short.MAX_VALUE))
                               .addGroup(layout.createSequentialGroup()
                                   .addComponent(jScrollPane4)
                                   .addContainerGap())))))
       );
       layout.setVerticalGroup(
               layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                   .addContainerGap()
                   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                       .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                       .addGroup(layout.createSequentialGroup()
                           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                               .addComponent(jLabel11)
                               .addComponent(txtDetector, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                               .addGroup(layout.createSequentialGroup()
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                   .addComponent(jLabel2))
                               .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                   .addComponent(txtKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                       .addGroup(layout.createSequentialGroup()
                           .addGap(12, 12, 12)
                           .addComponent(jLabel12))
                       .addGroup(layout.createSequentialGroup()
                           .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                               .addComponent(txtTag, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                               .addComponent(cbFilterDetectors)
                               .addComponent(txtDetectorsFlterAge, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                       .addComponent(jLabel14)
                       .addComponent(jLabel13))
                   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                       .addGroup(layout.createSequentialGroup()
                           .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                           .addComponent(jScrollPane2, 0, 0, Short.MAX_VALUE))
                       .addGroup(layout.createSequentialGroup()
                           .addGap(11, 11, 11)
                           .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE)))
                   .addGap(263, 263, 263))
       );

       // pack sizes the frame to the layout; the constructor then resizes it with setBounds.
       pack();
   }
       private JTable AlarmAgeTable;
       private JCheckBox cbFilterDetectors;
       private JButton jButton1;
       private JLabel jLabel11;
       private JLabel jLabel12;
       private JLabel jLabel13;
       private JLabel jLabel14;
       private JLabel jLabel2;
       private JScrollPane jScrollPane2;
       private JScrollPane jScrollPane4;
       private JList<String> listOfDetectors;
       private JTextField txtDetector;
       private JTextField txtDetectorsFlterAge;
       private JTextField txtKey;
       private JTextField txtTag;

    /**
     * Refresh fills the table from the text fields, then the chart from selectedDetectorIndex; the
     * two describe the same detector only after a list click has synced the fields to the index.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {                                         
        try{
            dispDetectorFreq();
            displayAlarmAgeChart();
        }
        catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(),java.lang.Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }                                        

    private void listOfDetectorsMouseClicked(MouseEvent evt) {                                             
        String _line = "";
        int _pos = -1;
        try{
            // list entries start with the detector index, followed by " | "
            _line = listOfDetectors.getSelectedValue();
            // Example: "12 | A | B | C" gives _pos 3, and substring(0, 2) yields "12", dropping
            // the space before the bar. With no selection getSelectedValue returns null, and the
            // resulting exception is logged with the index left unchanged.
            _pos = _line.indexOf("|");
            String _index = _line.substring(0, _pos-1);
            selectedDetectorIndex = Integer.valueOf(_index.trim());
            // Only the fields change here; the table and chart wait for the refresh button.
            updateScreen();
        }
        catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(),java.lang.Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }                                            

    /**
     * Runs on both checking and unchecking; querying again picks up any edit to the threshold
     * field before the list is rebuilt.
     */
    private void cbFilterDetectorsActionPerformed(ActionEvent evt) {                                                  
        try{
            getFilterList();
            loadDetectorNames();
        }
        catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(),java.lang.Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }                                                 
    /**
     * Copies the selected detector's type, key and tag into the read-only fields that
     * dispDetectorFreq queries with, showing "*" for a null tag.
     */
    private void updateScreen(){
        try{
            if (selectedDetectorIndex != -1)
            {
                txtDetector.setText(owner.myDataRepositry.Detectors[selectedDetectorIndex].DetectorType);
                txtKey.setText(owner.myDataRepositry.Detectors[selectedDetectorIndex].DetectorKey);
                if (owner.myDataRepositry.Detectors[selectedDetectorIndex].DetectorTag != null)
                {
                    txtTag.setText(owner.myDataRepositry.Detectors[selectedDetectorIndex].DetectorTag);
                }
                else
                {
                    txtTag.setText("*");
                }
            }
        }
        catch(Exception e){
            
            owner.myLogger.AddMessage(this.getClass().getName(),java.lang.Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
    /**
     * Builds a new AlarmAgeChart for selectedDetectorIndex and places its panel below the tables,
     * first removing the panel from the previous refresh so charts do not pile up.
     */
    private void displayAlarmAgeChart()
    {
        try
        {
            if(alarmChartPanelExists)
            {
                remove(chartPanel);
            }
            timeAgeChart = new AlarmAgeChart(owner);
            chartPanel = timeAgeChart.createAlarmAgeChartPanel(selectedDetectorIndex);
            // Placed at x 5, y 400, 240 tall and as wide as the frame less 30 pixels, which is 670
            // for the 700-pixel frame.
            chartPanel.setBounds( 5, 400, this.getWidth()-30, 240 );
            chartPanel.setVisible(true);
            add(chartPanel);
            repaint();
            // Set last, so it turns true only once a panel has actually been added.
            alarmChartPanelExists = true;
        }
        catch(Exception ex)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), java.lang.Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),ex.getMessage() );
        }
    }

}
