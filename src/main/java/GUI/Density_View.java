/*
 * Shows a window with a table of the ModelDensity rows, a text panel with details of the last
 * processed record and its nearest density cell, and a button that opens a density heat map. The
 * constructor builds the Swing components, sets the title and icon, opens a DBManager and loads
 * the table from the database. DisplayLastRecordProperties is public and is called from outside to
 * refresh the text panel. It reads the owner's data repository and density table manager, and can
 * select the matching table row. Every method catches its own exceptions and sends them to the
 * owner's logger, so a failure leaves the window partly filled rather than throwing.
 */
package GUI;

import core.edssbc_main;

import datamanagement.DBManager;
import datamanagement.definitions;

import java.awt.Cursor;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class Density_View extends javax.swing.JFrame {
    
    /**
     * Shared application object: it supplies the logger, the data repository and the density table
     * manager that this window reads.
     */
    edssbc_main owner;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DecimalFormat df1=new DecimalFormat("###.000");
    private DBManager localDBManager;
    /**
     * Built in dispDensityData and read by DisplayLastRecordProperties to select a row, so it
     * stays null until the table has loaded.
     */
    JTable densitytable;

    /**
     * The components must exist before init sets the title and icon on them. localDBManager must
     * exist before dispDensityData runs its query.
     */
    public Density_View(edssbc_main obj) {
        try{
             owner = obj;
             initComponents();
             init();
             this.localDBManager=new DBManager(owner);
             // The wait cursor is shown while the query runs and the table is built on the calling
             // thread.
             this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
             dispDensityData();
             this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } 
        catch (Exception e) 
        {
            // Index 1 of the stack trace is the method that is running now, which for a
            // constructor is reported as "<init>". The same logging pattern is repeated in every
            // catch block.
            owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), 
                         definitions.MESSAGE_MODE.CRITICAL.toString(),
                         definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
     }
    
    
/**
 * Perform initialization tasks 
 */

    private void init() {
        // Any failure here, such as a missing icon resource, is logged, and the rest of init is
        // skipped.
        try {
            this.setTitle("Micro EDS Density table");
            JFrame.setDefaultLookAndFeelDecorated(true);
            this.setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).
            getImage());
            this.repaint();

        } 
        catch (Exception e) 
        {
            owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), 
                         definitions.MESSAGE_MODE.CRITICAL.toString(),
                         definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }

    }
    
     /**
      * Rebuilds the text panel from the last record. It shows timestamps and keys, each quality
      * variable's current value, and the center coordinates of the nearest density cell. It can
      * also select that cell's row in the table. It needs dispDensityData to have run first,
      * because densitytable is used when the checkbox is ticked.
      */
     public void DisplayLastRecordProperties()
     {
         String _densityText="";
         double _d=0;
         String _s="";
         try
         {
            // With no record processed yet there is nothing to show, so the panel keeps its
            // earlier text.
            if (owner.myDataRepositry.LastRecordTimestamp==null)
                 return;
            _densityText= "Last record time stamp:"+this.sdf.format(owner.myDataRepositry.LastRecordTimestamp)+"\n";
            _densityText+="Last Data Key...............:"+owner.myDensity_Table_Manager.LastCubeFoundPointKey+"\n";
            _densityText+="Last Near Key.............. :"+owner.myDensity_Table_Manager.LastNearFoundKey+"\n";
            _densityText+="Last Near index............ :"+String.valueOf(owner.myDensity_Table_Manager.LastCubeFoundDensityIndex)+"\n";
            _densityText+="Distance to Last Near index :"+String.valueOf(owner.myDensity_Table_Manager.LastNearFoundDistance)+"\n";
            _densityText+="Nearest Cell density........:"+owner.myDensity_Table_Manager.LastCubeFoundDensity+"\n";
             _densityText+="------------------- \n";
            _densityText+="Last Record Values  \n";
            _densityText+="------------------- \n";
            // Only entries that are non-null and flagged QualityVariable are listed, with values
            // to three decimals. For example, 12.34567 becomes "12.346".
            for (int i=0;i<owner.myDataRepositry.variables.length;i++)
                if((owner.myDataRepositry.variables[i]!=null)&&(owner.myDataRepositry.variables[i].QualityVariable))
                  _densityText+=(owner.myDataRepositry.variables[i].Name+" : "+
                               String.format("%.3f", owner.myDataRepositry.variables[i].CurrentValue)+"\n");
            _densityText+="------------------- \n";
            _densityText+="Nearest Cell Center Values  \n";
            _densityText+="------------------- \n";
            // This must be a valid index into DensityPointsList. If it is not, the array access
            // throws, the catch logs it, and setText below is never reached.
            int _nearestIndex=owner.myDensity_Table_Manager.LastCubeFoundDensityIndex;
            // Coordinate j of the cell center is labelled with DensityVarsList[j], so both lists
            // must have the same order and at least as many variable names as center coordinates.
            for (int j=0;j<owner.myDensity_Table_Manager.DensityPointsList[_nearestIndex].PointCenter.length;j++)
            {
              _d=owner.myDensity_Table_Manager.DensityPointsList[_nearestIndex].PointCenter[j];
              _s=owner.myDensity_Table_Manager.DensityVarsList[j].VarName;
              _densityText+=(_s+" : "+String.format("%.3f",_d)+"\n");
            }
           // With the checkbox ticked, the table row at the position of the last found density
           // index is selected and scrolled into view. A negative index is moved to row 0.
           if (this.cbDisplayLastCell.isSelected())
           {
              int _rowIndex4Display=owner.myDensity_Table_Manager.LastCubeFoundDensityIndex;
              if (_rowIndex4Display<0) _rowIndex4Display=0;
              densitytable.changeSelection(_rowIndex4Display,0,false, false);
           }  
            this.txtDensityTitle.setText(_densityText);
            // The table pane is resized to the frame width minus 312. For example, a 1400-pixel
            // frame gives a 1088-pixel pane.
            this.densityPane.setSize(this.getWidth()-312, 
                    this.densityPane.getHeight());
            this.repaint();
         }
          catch (Exception e) 
          {
              owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), 
                           definitions.MESSAGE_MODE.CRITICAL.toString(),
                           definitions.SeverityLevel.HIGH.toString(),e.getMessage());
          }
         
 }
    
    
      /**
       * Loads every ModelDensity row into a new JTable. The column names come from the result set
       * metadata, and an extra "Index" column holds each row's position in the query order. The
       * table then goes into densityPane.
       */
      private void dispDensityData()
    {
       Vector  columnNames = new Vector();
       Vector  data =new Vector();
       String _sql="";
       int _count=0;
       DecimalFormat df4=new DecimalFormat("0.0000");
       
       try
       {
         // Rows come in descending similarity order, so the Index column is 0 for the most similar
         // row.
         _sql= "Select * from ModelDensity order by similarity desc ";
         
         ResultSet resultSet =this.localDBManager.GetResultSet(_sql);    
         for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++)
         {
           columnNames.addElement( resultSet.getMetaData().getColumnName(i));       
         }
         columnNames.addElement("Index");
          Vector row = new Vector();
          // The table is built over the empty data Vector, and each row below is appended to that
          // same Vector.
          densitytable= new JTable(data, columnNames);
          while (resultSet.next()) 
          {
           row = new Vector();
             // The loop stops before the added "Index" name, so it reads only the real result set
             // columns, 1-based.
             for (int i = 1; i <= columnNames.size() - 1; i++)
             {
              // PointKey is kept as its raw object. Every other column is read as a double and
              // shown with four decimals, so 0.5 becomes "0.5000".
              if (!"PointKey".equals(columnNames.elementAt(i - 1)))
              {
                double _f=resultSet.getDouble(i);
                 row.addElement(df4.format(_f));
             }
             else
             {
               row.addElement(resultSet.getObject(i));  
              }
             
           }
            // _count starts at 0 and rises by one per row, so it matches the row's position in the
            // table.
            row.addElement(_count);
            data.addElement(row);
             _count++;
                  
           }     
         resultSet.close();
          
         // With auto-resize off, columns keep their own widths instead of shrinking to fit the
         // pane. The horizontal scrollbar set below lets the user reach columns past the visible
         // edge.
         densitytable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
               // Add the table to a scrolling pane
         densityPane.getViewport().add(densitytable);

         densityPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
          for (int i = 0; i<densitytable.getColumnCount(); i++) 
           {
              
             densitytable.getColumnModel().getColumn(i).setWidth(10);
           } 
        this.setVisible(true);
        // The frame is switched to absolute positioning before densityPane is added again.
        this.setLayout(null);
        this.add(densityPane);
        resultSet.close();
        
        }
        catch (Exception e) 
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
        txtDensityTitle = new javax.swing.JTextArea();
        btnShowDensitymap = new javax.swing.JButton();
        densityPane = new javax.swing.JScrollPane();
        cbDisplayLastCell = new javax.swing.JCheckBox();

        // Closing disposes only this window and does not end the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        txtDensityTitle.setColumns(20);
        txtDensityTitle.setRows(5);
        txtDensityTitle.setText("Last Density Record");
        jScrollPane1.setViewportView(txtDensityTitle);

        btnShowDensitymap.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/picture.png"))); // NOI18N
        btnShowDensitymap.setToolTipText("<html><h1>Show Density Map</h1></html>");
        btnShowDensitymap.setMaximumSize(new java.awt.Dimension(52, 52));
        btnShowDensitymap.setMinimumSize(new java.awt.Dimension(52, 52));
        btnShowDensitymap.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnShowDensitymapActionPerformed(evt);
            }
        });

        cbDisplayLastCell.setText("Display last record cell");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The text panel is fixed at 286 pixels wide, and densityPane takes the rest of the row.
        // The button and checkbox sit on a row above both.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 286, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(densityPane, javax.swing.GroupLayout.DEFAULT_SIZE, 1041, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnShowDensitymap, javax.swing.GroupLayout.PREFERRED_SIZE, 61, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(cbDisplayLastCell)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(btnShowDensitymap, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addComponent(cbDisplayLastCell)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(densityPane)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Every click creates and shows a new heat map frame for the same owner. Errors while building
     * it are logged.
     */
    private void btnShowDensitymapActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnShowDensitymapActionPerformed
      try
      {
          frmDensityHeatMap f = new frmDensityHeatMap (owner);
            f.setVisible(true);    
      } 
      catch (Exception e) 
      {
         owner.myLogger.AddMessage(this.getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(), 
                         definitions.MESSAGE_MODE.CRITICAL.toString(),
                         definitions.SeverityLevel.HIGH.toString(),e.getMessage());
      } 
    }//GEN-LAST:event_btnShowDensitymapActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton btnShowDensitymap;
    private javax.swing.JCheckBox cbDisplayLastCell;
    private javax.swing.JScrollPane densityPane;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea txtDensityTitle;
    // End of variables declaration//GEN-END:variables
}
