/*
 * Shows rows of the ModelData table in a Swing window, and can save what is shown to a CSV file.
 * The constructor builds the controls, reads the newest stored TimeStamp and calls init, which
 * sets a one-day date window ending at that minute and runs the first query through dispData.
 * dispData takes its columns from the owner's data repository variables and builds the SQL from
 * the date, condition, order and row-limit controls. It then replaces the visible JTable, and
 * exportToCSV later reads that table. When the follow box is ticked, updateDisplay reruns the
 * query at most once a minute. Errors are not thrown to the caller but go to the owner's logger.
 */
package GUI;

import core.edssbc_main;

import datamanagement.DBManager;
import datamanagement.definitions;

import java.io.FileWriter;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class Data_View extends javax.swing.JFrame {
    edssbc_main owner;
    /**
     * Pattern shared by the date spinner editors and by the quoted date literals written into the
     * SQL, so the two always agree.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String[] columns_Raw = new String[32];
    String[] columns = new String[1];
    private DBManager localDBManager;
    JSpinner FromDateSpinner;
    JSpinner ToDateSpinner;
    /**
     * Newest TimeStamp found by getLastDates; init uses it as the end of the first window, or the
     * current time when it stays null.
     */
    Date lastDataDate;
    Date lastDisplayedDataTop;
    /**
     * Time of the last refresh done by updateDisplay; it limits those refreshes to one per minute.
     */
    Date lastDateDisplayed;
    Boolean objectInit = false;
    /**
     * Replaced by a new table on each successful dispData; it stays null until the first query
     * succeeds, and exportToCSV does nothing while it is null.
     */
    JTable datatable;
    Object[][] data = new Object[2][32];
    
    /**
     * The order matters: initComponents must create the spinners before getLastDates writes to
     * ToDateField, and owner must be set before the DBManager is built and before any error can be
     * logged.
     */
    public Data_View(edssbc_main obj) {
        try{
            initComponents();
            owner = obj;            
            localDBManager=new DBManager(owner);
            getLastDates();
            init();
        }catch(Exception e){
           owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());    
        }
    }
    
    /**
     * Refreshes the window to show data up to the current time, but only while "Follow current
     * date" is ticked. The first call refreshes at once; a later call refreshes only after at
     * least 60,000 ms. For example, after a refresh at 10:00:00, a call at 10:00:45 returns, and a
     * call at 10:01:00 queries again.
     */
    public void updateDisplay(){
        Date _d=new Date();
         try{
            if(cbFollowLastRecord.isSelected()==false)return;
            if(lastDateDisplayed==null){

            }else{
                if((_d.getTime()-lastDateDisplayed.getTime())<1*60*1000)return;
                if(lastDateDisplayed.getTime()>=_d.getTime())return;
            }
            // The time is stored before querying, so a failing query also waits a full minute
            // before the next try.
            lastDateDisplayed=_d;
            getLastDates();
            // Overrides the value getLastDates just set, so the window ends now. FromDateField is
            // left unchanged, so the window grows with each refresh.
            ToDateField.setValue(_d);
            dispData();
        }catch(Exception e){
          owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());    
        }
    }

    /**
     * Sets both date spinners to a window of exactly one day and shows the first result.
     * setDefaultLookAndFeelDecorated only affects frames created afterwards, not this one.
     */
    private void init() {
        Date d=new Date();
        try{
            javax.swing.JFrame.setDefaultLookAndFeelDecorated(true);
            if (lastDataDate != null) d=lastDataDate;
            JSpinner.DateEditor editor1 = new JSpinner.DateEditor(FromDateField, "yyyy-MM-dd HH:mm:ss");
            FromDateField.setEditor(editor1);
            JSpinner.DateEditor editor2 = new JSpinner.DateEditor(ToDateField, "yyyy-MM-dd HH:mm:ss");            
            ToDateField.setEditor(editor2);

            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // Zeroes the seconds, so 14:37:52 becomes 14:37:00; the milliseconds are kept but
            // vanish when sdf formats the value.
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),0); 
            ToDateField.setValue(c.getTime());
            // The From value is one calendar day before To: a To of 14:37:00 gives a From of
            // 14:37:00 on the previous day.
            c.add(Calendar.DATE,-1);
            FromDateField.setValue(c.getTime());            
            this.setTitle("Micro EDS Data page");
            // If the icon resource is missing, getResource returns null and ImageIcon throws. The
            // error is logged and the first dispData is skipped.
            this.setIconImage(new javax.swing.ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
            repaint();
            dispData();
        }catch(Exception e){
          owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());        
        }
    }

   /**
    * Reads MAX(TimeStamp) from ModelData, which is a single row, into lastDataDate and
    * ToDateField. If the table is empty, MAX yields NULL and parsing null throws. If the text does
    * not match the pattern, the parse fails. In both cases the error is logged and both values
    * keep what they had.
    */
   private void getLastDates(){
        String _sql="select Max(TimeStamp) as MaxTime from ModelData order by TimeStamp desc ";
        ResultSet _rs=null;
        String _s="";
        try {     
            _rs=localDBManager.GetResultSet(_sql);
            if(_rs!=null){
               if(_rs.next()){
                 _s=_rs.getString("MaxTime");
                 // The text is read as local time in the default time zone, and any fraction of a
                 // second after the pattern is ignored.
                 Date _d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(_s);  // gives local date and time
                 lastDataDate=_d;
                 ToDateField.setValue(_d);
                 _rs.close();
               }else{
                  _rs.close();
               }
         }
            }catch (Exception e) {
                owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }finally{
             // The connection is closed only when a result set was obtained, even after a parse
             // error.
             if(_rs != null){
                  localDBManager.CloseConnection("");
                }
             
         }
     }
   
   /**
    * Rebuilds the table from a fresh query. Each non-null, named variable becomes both an SQL
    * column name and a table header, so each Name must match a ModelData column.
    */
   public void dispData(){   
        Vector columnNames = new Vector();
        Vector data = new Vector();
        DecimalFormat decimalFormat=new DecimalFormat();
        try{
            columnNames.addElement("TimeStamp");
            for(int i=0;i<owner.myDataRepositry.variables.length;i++){
                if(owner.myDataRepositry.variables[i]==null)continue;
                if(owner.myDataRepositry.variables[i].Name==null)continue;
                columnNames.addElement(owner.myDataRepositry.variables[i].Name);                   
            }            
           String sql = "Select TimeStamp";
           // The loop starts at 1 because element 0, TimeStamp, is already in the select list.
           for(int i=1;i<columnNames.size();i++){ 
                sql += "," + columnNames.elementAt(i);
           }
          sql+=" from ModelData  ";
          
          // With the date filter on, the condition is joined with "and". For example, condition
          // T1>5 gives "where Timestamp >='…' and Timestamp <='…'  and T1>5", and both ends of the
          // range are inclusive.
          if(cbFilterByDates.getState()){
            sql+= " where Timestamp >='";
            sql+= sdf.format(FromDateField.getValue())+"'";
            sql+= " and Timestamp <='";
            sql+= sdf.format(ToDateField.getValue())+"'";
            if(cbFilterByCondition.getState()){
                sql+="  and "+txtCondition.getText();
            }
          }
          // Without the date filter, the condition alone forms the WHERE clause, and only when its
          // text is not empty.
          if (cbFilterByDates.getState()==false){
            if(cbFilterByCondition.getState() &&txtCondition.getText().equals("")==false){
                    sql+="  where " + txtCondition.getText();
            }
          }
          // Reverse starts ticked, so the limit keeps the newest N rows of the range; unticked, it
          // keeps the oldest N.
          if (cbReverse.getState())sql+=" order by TimeStamp desc";else sql+=" order by TimeStamp asc";
              // The spinner value is used as-is, starting at 1000.
              sql=sql+" Limit "+MaxCountRec.getValue().toString();
          ResultSet resultSet=localDBManager.GetResultSet(sql); 
           while (resultSet.next()) {
               Vector row = new Vector();
               // The timestamp is kept as the database's own text, not parsed.
               row.addElement(resultSet.getString(1));
               // JDBC columns count from 1, so result column i holds columnNames element i-1, and
               // running to size() inclusive covers every variable. getDouble gives 0 for SQL
               // NULL, which shows as "0.000".
               for (int i = 2; i <= columnNames.size(); i++) {
                    double _d = resultSet.getDouble(i);
                    // The ROOT locale forces a dot separator with three decimals: 12.34567 is
                    // shown as "12.346". These strings are also what the CSV export writes.
                    decimalFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    row.addElement(decimalFormat.format(_d));  
               }
               data.addElement(row);
           } 
           resultSet.close();
          // A new model and table replace the old view each time; if the query throws, the catch
          // leaves the previous table on screen.
          DefaultTableModel model = new DefaultTableModel( data, columnNames);      
          datatable = new JTable(model);
          datatable.getColumnModel().getColumn(0).setPreferredWidth(150);
            for(int i=1;i<datatable.getColumnCount();i++){    
                datatable.getColumnModel().getColumn(i).setPreferredWidth(100);
            }
          datatable.setVisible(true);
          dataScrollPane.setViewportView(datatable);
          lblActualrows.setText("Rows:"+String.valueOf(datatable.getRowCount()));

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());     
        } 
    }
    
    /**
     * Lays out every control at fixed pixel positions with AbsoluteLayout, which is why the window
     * is not resizable. The starting states are: Reverse and Filter by dates ticked, condition and
     * follow unticked, and a limit of 1000.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        MaxCountRec = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        cbReverse = new java.awt.Checkbox();
        cbFilterByDates = new java.awt.Checkbox();
        txtCondition = new javax.swing.JTextField();
        cbFilterByCondition = new java.awt.Checkbox();
        lblActualDisplayed = new javax.swing.JLabel();
        lblActualrows = new javax.swing.JLabel();
        lblActualRowsDisplayed = new javax.swing.JLabel();
        btnPrint = new javax.swing.JButton();
        // Starts unticked, so updateDisplay does nothing until the user ticks it.
        cbFollowLastRecord = new javax.swing.JCheckBox();
        FromDateField = new javax.swing.JSpinner();
        ToDateField = new javax.swing.JSpinner();
        dataScrollPane = new javax.swing.JScrollPane();

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Model data");
        setAlwaysOnTop(true);
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setText("From date");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 10, 89, -1));

        jLabel2.setText("To date");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 10, 103, -1));

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/refresh.png"))); // NOI18N
        jButton1.setToolTipText("<html><h1>Refresh data</h1></html>");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(1020, 10, 52, 52));

        MaxCountRec.setValue(1000);
        getContentPane().add(MaxCountRec, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 10, 62, -1));

        jLabel3.setText("Max records count for display");
        getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(576, 13, -1, -1));

        cbReverse.setLabel("Reverse");
        cbReverse.setName("Reverse"); // NOI18N
        cbReverse.setState(true);
        getContentPane().add(cbReverse, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 72, -1, -1));

        cbFilterByDates.setLabel("Filter by dates");
        cbFilterByDates.setName("Reverse"); // NOI18N
        cbFilterByDates.setState(true);
        getContentPane().add(cbFilterByDates, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));
        getContentPane().add(txtCondition, new org.netbeans.lib.awtextra.AbsoluteConstraints(289, 72, 527, -1));

        cbFilterByCondition.setLabel("Filter by condition");
        cbFilterByCondition.setName("Reverse"); // NOI18N
        getContentPane().add(cbFilterByCondition, new org.netbeans.lib.awtextra.AbsoluteConstraints(158, 72, -1, -1));
        getContentPane().add(lblActualDisplayed, new org.netbeans.lib.awtextra.AbsoluteConstraints(956, 62, -1, -1));

        lblActualrows.setText("Actual displayed rows");
        getContentPane().add(lblActualrows, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 46, 138, -1));
        getContentPane().add(lblActualRowsDisplayed, new org.netbeans.lib.awtextra.AbsoluteConstraints(1081, 118, -1, -1));

        btnPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/printer.png"))); // NOI18N
        btnPrint.setToolTipText("<html><h1>Export Data to CSV file</h1></html>");
        btnPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrintActionPerformed(evt);
            }
        });
        getContentPane().add(btnPrint, new org.netbeans.lib.awtextra.AbsoluteConstraints(962, 10, 52, 52));

        cbFollowLastRecord.setText("Follow current date");
        getContentPane().add(cbFollowLastRecord, new org.netbeans.lib.awtextra.AbsoluteConstraints(834, 73, 170, -1));

        // A SpinnerDateModel starts at the current time; it is needed for the DateEditor that init
        // installs and for the Date values sdf formats.
        FromDateField.setModel(new javax.swing.SpinnerDateModel());
        getContentPane().add(FromDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 30, 170, -1));

        ToDateField.setModel(new javax.swing.SpinnerDateModel());
        getContentPane().add(ToDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 30, 180, -1));

        dataScrollPane.setViewportBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        getContentPane().add(dataScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 1060, 360));

        pack();
    }// </editor-fold>                        

    /**
     * The refresh button reruns the query with a wait cursor. dispData catches its own errors, so
     * the default cursor is always restored.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
            try{
                setCursor(java.awt.Cursor.WAIT_CURSOR);
                dispData();
               setCursor(java.awt.Cursor.DEFAULT_CURSOR);
            }catch(Exception e){
                owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());    
            }
    }                                        

    private void btnPrintActionPerformed(java.awt.event.ActionEvent evt) {                                         
        try{
            exportToCSV();
        }catch(Exception e){
             owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }                                        

       /**
        * Writes the table as shown, meaning headers and then formatted cell text, with no new
        * query. Operating system code 1 selects the c: directory, and anything else selects the
        * /home directory. The epoch milliseconds in the name, as in DataView1700000000000.csv,
        * make each export a new file. The folder must already exist, or FileWriter throws and the
        * error is only logged.
        */
       private void exportToCSV(){
         Date _d=new Date();
         String filePath;
         try{    
            if(datatable==null)return;
            if (owner.OperationSystemCode == 1)
              {
                  filePath = "c:/eds_sbc/csv_output/DataView" + String.valueOf(_d.getTime()) + ".csv";
              } 
              else
                 {
                  filePath ="/home/eds_sbc/csv_output/DataView" +  String.valueOf(_d.getTime()) + ".csv";               
                 }
              FileWriter csvWriter = new FileWriter(filePath);
              for (int i = 0; i < datatable.getColumnCount(); i++) {
              csvWriter.append(datatable.getColumnName(i));
              if (i < datatable.getColumnCount() - 1) {
                csvWriter.append(",");
              }
            }
            csvWriter.append("\n");

            for (int row = 0; row < datatable.getRowCount(); row++) {
              for (int col = 0; col < datatable.getColumnCount(); col++) {
                Object cellValue = datatable.getValueAt(row, col);
                // Empty cells are written as empty fields, and values are written without quotes.
                csvWriter.append(cellValue == null ? "" : cellValue.toString());
              if (col < datatable.getColumnCount() - 1) {
                csvWriter.append(",");
              }}
              csvWriter.append("\n");
            }
            csvWriter.flush();
            csvWriter.close();
            // The dialog appears only after the file has been flushed and closed without error.
            JOptionPane.showMessageDialog(owner.jf, "Table data has been saved as CSV file to file:"+filePath, "InfoBox: Warning "  , JOptionPane.INFORMATION_MESSAGE);
        }catch(Exception e){
        owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());    
    }}
    
    

 
                
    /**
     * These controls are assigned in initComponents, so every use of them must come after that
     * call.
     */
    private javax.swing.JSpinner FromDateField;
    private javax.swing.JSpinner MaxCountRec;
    private javax.swing.JSpinner ToDateField;
    private javax.swing.JButton btnPrint;
    private java.awt.Checkbox cbFilterByCondition;
    private java.awt.Checkbox cbFilterByDates;
    private javax.swing.JCheckBox cbFollowLastRecord;
    private java.awt.Checkbox cbReverse;
    private javax.swing.JScrollPane dataScrollPane;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JLabel lblActualDisplayed;
    private javax.swing.JLabel lblActualRowsDisplayed;
    private javax.swing.JLabel lblActualrows;
    private javax.swing.JTextField txtCondition;
    // End of variables declaration                   

    

   
}
