package DorleTia;

import core.edssbc_main;

import datamanagement.DBManager;
import datamanagement.definitions.MESSAGE_MODE;
import datamanagement.definitions.SeverityLevel;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Scatter chart of one variable against another, read from ModelData over a timestamp window. Row
 * 0 of limits belongs to the x variable and row 1 to the y variable.
 */
public class CorrelationChart {
    edssbc_main owner;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    JFreeChart chart ;
    String Var1Name="";
    String Var2Name="";
    String FromDate="";
    String ToDate="";

    XYSeriesCollection dataset1;
    public int Var1LimitsType=0;//0 user limits, 1 statistical limits, 2 data range
    public int Var2LimitsType=0;
    private DBManager localDBManager;
    double[][] limits = new double[4][6];//per variable: user min/max, stat min/max, data min/max

    
    public CorrelationChart(edssbc_main obj){
        try{
            owner=obj;
            localDBManager=new DBManager(owner);
        }catch(Exception e){
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(),e.getMessage());
        }        
    }
    /**
     * Var1Name and Var2Name must already be set, since both lookups read the fields.
     */
    private void getUserLimits(){
        try{
            getVarLimits(0,Var1Name);
            getVarLimits(1,Var2Name);
        }catch(Exception e){
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
    /**
     * Copies the limits of the first variable named varName into limits[index][0..3]. When none
     * matches, the row keeps what it held before, which is zeros on a new instance.
     */
    private void getVarLimits(int index,String varName){
        try{

            for(int i=0;i<owner.myDataRepositry.variables.length;i++){
                if(owner.myDataRepositry.variables[i]!=null){
                    if(owner.myDataRepositry.variables[i].Name.equals(varName) ){
                        limits[index][0]=owner.myDataRepositry.variables[i].UserMinimum;
                        limits[index][1]=owner.myDataRepositry.variables[i].UserMaximum;
                        limits[index][2]=owner.myDataRepositry.variables[i].StatMinimum;
                        limits[index][3]=owner.myDataRepositry.variables[i].StatMaximum;
                        return;                      
                    }
                }

            }

        }catch (Exception ex) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), ex.getMessage());
        }
    }
    public JPanel createChartPanel(String  var1,String var2,String fromDate,String toDate)  
    {  
        try{  
            this.Var1Name=var1; 
            this.Var2Name=var2;
            this.FromDate=fromDate;
            this.ToDate=toDate;
            // The names and dates are stored first because this call and CreatChart read the
            // fields, not the parameters.
            getUserLimits();
            JFreeChart chart=CreatChart();
            return new ChartPanel( chart );  
        }catch(Exception e){
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), 
                    MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(),e.getMessage());
            // The local chart is out of scope here, so this falls back to the field, which holds
            // the last chart built or null.
            return new ChartPanel( chart ); 
        }

    }
    /**
     * Puts Var1Name on the x axis and Var2Name on the y axis. When the dataset cannot be built,
     * the chart field is returned unchanged, so a failed call yields the previous chart or null.
     */
    public JFreeChart CreatChart(){
        Boolean hasSecondary=false;
        LegendItemCollection lic = new   LegendItemCollection();
        Shape shape = new Rectangle(10,10);
        try{
            if (createDataset()){
                 chart = ChartFactory.createScatterPlot(
                    "Variables Correlation chart",  // Chart title
                    this.Var1Name,               // x axis label
                    this.Var2Name, // y axis label
                    dataset1                          // data
                );
                lic.add(new LegendItem(Var1Name,null, null, null,shape, Color.BLUE));
               LegendTitle lt = chart.getLegend();
                lt.setVisible(true); 
                lt.setPosition(RectangleEdge.TOP);
            }


            return chart;  
        }catch (Exception ex) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), ex.getMessage());
            return chart;
        }   
    }
    /**
     * Reads both columns for the date window into one XY series and stores each column's observed
     * minimum and maximum in limits columns 4 and 5. Logs and returns false on any failure,
     * including a null or unparsable timestamp.
     */
    private Boolean createDataset()  
    {  
        String _sql=""; 
        String _lastd="";
        int _m=0;

        double _v1=0;
        double _v1Minimum=Double.MAX_VALUE;
        double _v1Maximum=-Double.MAX_VALUE;
        double _v2=0; 
        double _v2Minimum=Double.MAX_VALUE;
        double _v2Maximum=-Double.MAX_VALUE;
        // Created with only a key, XYSeries sorts points by x and keeps repeated x values, so rows
        // sharing a var1 value all appear.
        XYSeries s1 = new XYSeries("Correlation");
        try{
    

            // Column names cannot be bound as parameters, so both names are checked against
            // VariablesMap before being concatenated into the query. An empty Var2Name skips both
            // its check and its column.
            if(!owner.myDataRepositry.VariablesMap.containsKey(Var1Name) || (!Var2Name.equals("") && !owner.myDataRepositry.VariablesMap.containsKey(Var2Name))){
                throw new IllegalArgumentException("Unknown variable: " + Var1Name + " " + Var2Name);
            }
            _sql="select TimeStamp,"+Var1Name;
            if(!Var2Name.equals("")){
                _sql+=","+Var2Name;
            }
            _sql+=" from ModelData where TimeStamp >=? and TimeStamp <=? order by TimeStamp asc ";          
            // Only the two dates are bound, in this order.
            ResultSet resultSet=localDBManager.GetResultSet( _sql, FromDate, ToDate) ;
         
            while (resultSet.next()){
                // getFloat returns 0 for SQL NULL, so missing values plot at 0 and count toward
                // the minimum and maximum.
                _v1=resultSet.getFloat(Var1Name); 
                // Without a second variable _v2 stays 0, so every point lies on y = 0.
                if(!Var2Name.equals("")){_v2=resultSet.getFloat(Var2Name);}

                    String _d=resultSet.getString("TimeStamp");
                        // rows with an unparsable timestamp abort the dataset
                        SimpleDateFormat smf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        smf.parse(_d);
                        s1.add(_v1,_v2);
                        if (_v1 > _v1Maximum) {
                            _v1Maximum = _v1;
                        }
                        if (_v1 < _v1Minimum) {
                            _v1Minimum = _v1;
                        }
                        if(!Var2Name.equals("")){
                            _v2 =resultSet.getFloat(Var2Name);   
                               if (_v2 > _v2Maximum) {
                                    _v2Maximum = _v2;
                                }
                                if (_v2 < _v2Minimum) {
                                    _v2Minimum = _v2;
                                }
                           }
                  }
             resultSet.close();
                         
           // With no rows, or for an absent second variable, the minimum stays Double.MAX_VALUE
           // and the maximum stays -Double.MAX_VALUE.
           limits[0][4]=_v1Minimum;
           limits[0][5]=_v1Maximum;
           
           limits[1][4]=_v2Minimum;
           limits[1][5]=_v2Maximum;

            dataset1 = new XYSeriesCollection();

            dataset1.addSeries(s1); 

            if(!Var2Name.equals("")){
                
            }

            return true;
        }catch (Exception ex) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), ex.getMessage());
            return false;
        }
    }
}
