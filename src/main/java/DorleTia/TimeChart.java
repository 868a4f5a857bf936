/*
 * Builds a Swing panel holding a time-series chart of up to four numeric columns of the ModelData
 * table between two timestamps, with each variable drawn against its own range axis.
 * createChartPanel stores the names and date bounds in fields and copies user and statistical
 * limits from the owner's variable repository. CreatChart then calls createDataset to query the
 * database, fill the series and record observed ranges, and scales each axis according to its
 * public VarNLimitsType field. An empty name after the first leaves that slot out, and failures
 * are caught and logged through the owner's logger rather than thrown.
 */
package DorleTia;

import core.edssbc_main;

import datamanagement.DBManager;
import datamanagement.definitions;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYSplineRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class TimeChart {

    edssbc_main owner;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Last chart built; CreatChart and createChartPanel return it on failure, so it is null until
     * the first successful build and otherwise holds the previous chart.
     */
    JFreeChart chart;

    /**
     * Column names of the plotted variables; Var1Name is always queried, and the other three only
     * when they are not empty.
     */
    String Var1Name = "";
    String Var2Name = "";
    String Var3Name = "";
    String Var4Name = "";

    String FromDate = "";
    String ToDate = "";
    
    /**
     * One collection per variable, so each can sit at its own dataset index and range axis; the
     * last three are rebuilt only when their name is set.
     */
    TimeSeriesCollection dataset1;
    TimeSeriesCollection dataset2;
    TimeSeriesCollection dataset3;
    TimeSeriesCollection dataset4;
    
    /**
     * Selects each axis range: 0 uses user limits, 1 statistical limits and 2 the range seen in
     * the queried data. Any other value, or a pair whose minimum is not below its maximum, leaves
     * the axis auto-ranged. These fields are read during the build, so set them before
     * createChartPanel.
     */
    public int Var1LimitsType=0;
    public int Var2LimitsType=0;
    public int Var3LimitsType=0;
    public int Var4LimitsType=0;
    
    
    private DBManager localDBManager;

    /**
     * One row per variable slot; columns 4 and 5 hold the observed minimum and maximum that
     * createDataset writes after the four columns noted where getUserLimits is called.
     */
    double limits[][]=new double[4][6];
    
    /**
     * If DBManager construction throws, the failure is logged and localDBManager stays null.
     */
    public TimeChart(edssbc_main obj) {
        try {
         owner = obj;
         localDBManager = new DBManager(owner);
        } catch (Exception ex) {
            // Index 1 of the stack trace is the executing method, so each log entry names the
            // method that failed.
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), ex.getMessage());
        }
    }

    /**
     * A name with no match leaves that row's earlier values in place; these are zeros on the first
     * call and so never pass the minimum-below-maximum test.
     */
    private void getUserLimits(){
     try {
      //search in variables names
      getVarLimits(0,Var1Name);
      getVarLimits(1,Var2Name);
      getVarLimits(2,Var3Name);
      getVarLimits(3,Var4Name);
        
     } catch (Exception ex) {
      owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), ex.getMessage());  
     }
    }
    
    
    /**
     * Linear search that skips null slots and copies limits from the first variable whose Name
     * equals varName.
     */
    private void getVarLimits(int index,String varName) {
       try {
        for (int i = 0; i < owner.myDataRepositry.variables.length; i++) {
            if (owner.myDataRepositry.variables[i] != null) {
                 if (owner.myDataRepositry.variables[i].Name.equals(varName)) {
                     limits[index][0]=owner.myDataRepositry.variables[i].UserMinimum;
                     limits[index][1]=owner.myDataRepositry.variables[i].UserMaximum;
                     limits[index][2]=owner.myDataRepositry.variables[i].StatMinimum;
                     limits[index][3]=owner.myDataRepositry.variables[i].StatMaximum;
                     return;
                 }
            }
         }
        } catch (Exception ex) {
         owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), ex.getMessage());  
        }
    }
    
    /**
     * The arguments are stored first because getUserLimits, createDataset and CreatChart all read
     * these fields rather than parameters.
     */
    public JPanel createChartPanel(String var1Name,String var2Name,String var3Name,String var4Name,String fromDate,String toDate) {
        
    try {
        Var1Name = var1Name;
        Var2Name = var2Name;
        Var3Name = var3Name;
        Var4Name = var4Name;
        
        FromDate = fromDate;
        ToDate = toDate;
        getUserLimits();  //0-userminimum 1-usermaximum 2-statminimum 3-statmaximum
        
        // User limits are loaded before CreatChart, whose createDataset adds the observed range,
        // so all six columns are filled before any axis range is read.
        chart = CreatChart();
        ChartPanel res = new ChartPanel(chart);
        
        return res;        
    } catch (Exception ex) {
      owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), ex.getMessage());  
      // Wraps whatever the chart field holds, possibly null, so the caller still gets a panel.
      ChartPanel res = new ChartPanel(chart);
      return res; 
    }
    }
    
    /**
     * Uses the names, dates and limits left by the last createChartPanel call. If createDataset
     * reports failure, nothing is rebuilt and the previous chart, or null, is returned.
     */
    public JFreeChart CreatChart() {
    Boolean res=false;
    LegendItemCollection lic = new LegendItemCollection();
    Shape shape = new Rectangle(10, 10);
    try {
    res = this.createDataset();
        
    if (res == true) {
     chart = ChartFactory.createTimeSeriesChart("Variables line chart", "Date", Var1Name, dataset1, true, true, false);
    
     XYPlot plot = chart.getXYPlot();
     plot.setDataset(0,dataset1);
     plot.mapDatasetToRangeAxis(0, 0);
     ValueAxis axis1 = new NumberAxis(); 
     axis1.setLabel(Var1Name);
     plot.setRangeAxis(0,axis1);
     // With Var1LimitsType 2 and no rows, column 4 stays at Double.MAX_VALUE and column 5 at
     // -Double.MAX_VALUE, so the test fails and the axis auto-ranges; a single row gives equal
     // bounds and also fails.
     if(limits[0][0]<limits[0][1] && Var1LimitsType==0){axis1.setRange(limits[0][0], limits[0][1]);}
     if(limits[0][2]<limits[0][3] && Var1LimitsType==1){axis1.setRange(limits[0][2], limits[0][3]);}
     if(limits[0][4]<limits[0][5] && Var1LimitsType==2){axis1.setRange(limits[0][4], limits[0][5]);}

     // Legend entries are built by hand with fixed colours and a 10 by 10 square, independent of
     // the renderers' own paints.
     lic.add( new LegendItem(Var1Name,null,null,null,shape,Color.BLUE));
     if (!Var2Name.equals("")) {
     plot.setDataset(1,dataset2);
     // Once a second variable is present, dataset 0 switches from the factory's line renderer to a
     // spline, so a one-variable chart keeps straight segments.
     plot.setRenderer(0, new org.jfree.chart.renderer.xy.XYSplineRenderer());
     XYSplineRenderer splinerenderer = new XYSplineRenderer();
     plot.setRenderer(1,splinerenderer);
     ValueAxis axis2 = new NumberAxis();
     axis2.getAutoRangeMinimumSize();
     axis2.setLabel(Var2Name);
     plot.setRangeAxis(1,axis2);
     // Dataset index and axis index match for every slot, so each variable is scaled on its own
     // axis.
     plot.mapDatasetToRangeAxis(1, 1);
     if(limits[1][0]<limits[1][1] && Var2LimitsType==0){axis2.setRange(limits[1][0], limits[1][1]);}
     if(limits[1][2]<limits[1][3] && Var2LimitsType==1){axis2.setRange(limits[1][2], limits[1][3]);} 
     if(limits[1][4]<limits[1][5] && Var2LimitsType==2){axis2.setRange(limits[1][4], limits[1][5]);} 

     lic.add( new LegendItem(Var2Name,null,null,null,shape,Color.RED));     
     }
     if (!Var3Name.equals("")) {
     plot.setDataset(2,dataset3);
     plot.setRenderer(0, new org.jfree.chart.renderer.xy.XYSplineRenderer());    
     XYSplineRenderer splinerenderer = new XYSplineRenderer();
     // Explicit paint keeps this line matched to its orange legend entry, whereas slot 1 relies on
     // the renderer's default colour.
     splinerenderer.setSeriesPaint(0, Color.ORANGE);
     plot.setRenderer(2,splinerenderer);     
     
     ValueAxis axis3 = new NumberAxis();
     axis3.getAutoRangeMinimumSize();
     axis3.setLabel(Var3Name);
     plot.setRangeAxis(2,axis3);
     plot.mapDatasetToRangeAxis(2, 2);
     if(limits[2][0]<limits[2][1] && Var3LimitsType==0){axis3.setRange(limits[2][0], limits[2][1]);}
     if(limits[2][2]<limits[2][3] && Var3LimitsType==1){axis3.setRange(limits[2][2], limits[2][3]);}
     if(limits[2][4]<limits[2][5] && Var3LimitsType==2){axis3.setRange(limits[2][4], limits[2][5]);}
     
     lic.add( new LegendItem(Var3Name,null,null,null,shape,Color.ORANGE));          
    } 
     if (!Var4Name.equals("")) {
     plot.setDataset(3,dataset4);
     plot.setRenderer(0, new org.jfree.chart.renderer.xy.XYSplineRenderer());    
     XYSplineRenderer splinerenderer = new XYSplineRenderer();
     splinerenderer.setSeriesPaint(0, Color.YELLOW);
     plot.setRenderer(3,splinerenderer);     
     
     ValueAxis axis4 = new NumberAxis();
     axis4.getAutoRangeMinimumSize();
     axis4.setLabel(Var4Name);
     plot.setRangeAxis(3,axis4);
     plot.mapDatasetToRangeAxis(3, 3);
     if(limits[3][0]<limits[3][1] && Var4LimitsType==0){axis4.setRange(limits[3][0], limits[3][1]);}
     if(limits[3][2]<limits[3][3] && Var4LimitsType==1){axis4.setRange(limits[3][2], limits[3][3]);}
     if(limits[3][4]<limits[3][5] && Var4LimitsType==2){axis4.setRange(limits[3][4], limits[3][5]);}
     
     lic.add( new LegendItem(Var4Name,null,null,null,shape,Color.YELLOW));           
    }
     
     // Shows only the items collected above, one per included variable, instead of a legend
     // generated from the renderers.
     plot.setFixedLegendItems(lic);

     LegendTitle lt = chart.getLegend();
     lt.setVisible(true);
     lt.setPosition(RectangleEdge.TOP); 
    }
    return chart;           
  } catch (Exception ex) {
      owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), ex.getMessage());
      return chart;           
  }
  }
    
    /**
     * Runs one query for all included variables, fills one TimeSeries per variable and stores each
     * observed minimum and maximum in limits columns 4 and 5. It returns true only if everything
     * up to building the collections succeeded.
     */
    private Boolean createDataset() {
     String sql="";
     Boolean res = false;
     String _lastd="";

     int _m=0;

     // Starting at the opposite extremes makes the first value read both minimum and maximum.
     double _v1Minimum=Double.MAX_VALUE;
     double _v1Maximum=-Double.MAX_VALUE;
     
     double _v2Minimum=Double.MAX_VALUE;
     double _v2Maximum=-Double.MAX_VALUE;

     double _v3Minimum=Double.MAX_VALUE;
     double _v3Maximum=-Double.MAX_VALUE;

     double _v4Minimum=Double.MAX_VALUE;
     double _v4Maximum=-Double.MAX_VALUE;
        
     TimeSeries s1 = new TimeSeries(Var1Name); 
     TimeSeries s2 = new TimeSeries(Var2Name); 
     TimeSeries s3 = new TimeSeries(Var3Name); 
     TimeSeries s4 = new TimeSeries(Var4Name); 
     
    try {
     // Names become column identifiers and cannot be bound as parameters, so each non-empty name
     // must be a key of VariablesMap before it is joined into the query text. An unknown name ends
     // the method with false.
     for (String _name : new String[]{Var1Name, Var2Name, Var3Name, Var4Name}) {
      if (!_name.equals("") && !owner.myDataRepositry.VariablesMap.containsKey(_name)) {
       throw new IllegalArgumentException("Unknown variable: " + _name);
      }
     }
     sql = "select TimeStamp," + Var1Name;
     if (!Var2Name.equals("")) {
      sql = sql + "," + Var2Name;
     }
     if (!Var3Name.equals("")) {
      sql = sql  + "," + Var3Name;
    }
    if (!Var4Name.equals("")) {
      sql = sql + "," + Var4Name;
    }
      
    // Only the two inclusive timestamp bounds are bound. Ascending order places rows with equal
    // timestamps next to each other, which the previous-timestamp check relies on.
    sql=sql+" from ModelData where TimeStamp >=? and TimeStamp <=? order by TimeStamp asc ";

      ResultSet resultSet = localDBManager.GetResultSet(sql, FromDate, ToDate);

      while (resultSet.next()) {
         // JDBC getFloat yields 0 for a SQL NULL, so missing values plot as zero.
         double _v1 = resultSet.getFloat(Var1Name);
         
         String _d = resultSet.getString("TimeStamp");

         // rows repeating the previous timestamp are skipped
         if (!_d.equals(_lastd)) {
         // The skip matters because TimeSeries.add throws when a period already holds a value.
         _lastd = _d;
         Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                  .parse(_d);
         // Date's getYear counts from 1900 and getMonth from 0, while Second takes a calendar year
         // and a month from 1 to 12. So a March timestamp gives getMonth 2, passed as month 3.
         int _year=date1.getYear();
         int _month=date1.getMonth();
         int _day=date1.getDate();
         int _hour=date1.getHours();
         int _minute=date1.getMinutes();
         int _seconds=date1.getSeconds();
         // The same Second goes into every included series, so all series share identical time
         // points.
         s1.add(new Second(_seconds,_minute,_hour,_day,_month+1,_year+1900), _v1);
         if(_v1>_v1Maximum){_v1Maximum=_v1;}
         if(_v1<_v1Minimum){_v1Minimum=_v1;}
         if (!Var2Name.equals("")) {
             double _v2 = resultSet.getFloat(Var2Name);
             s2.add(new Second(_seconds,_minute,_hour,_day,_month+1,_year+1900),_v2);
         if(_v2>_v2Maximum){_v2Maximum=_v2;}
         if(_v2<_v2Minimum){_v2Minimum=_v2;}
         }     
        if (!Var3Name.equals("")) {
             double _v3 = resultSet.getFloat(Var3Name);
             s3.add(new Second(_seconds,_minute,_hour,_day,_month+1,_year+1900), _v3);         
         if(_v3>_v3Maximum){_v3Maximum=_v3;}
         if(_v3<_v3Minimum){_v3Minimum=_v3;}
        }   
        if (!Var4Name.equals("")) {
             double _v4 = resultSet.getFloat(Var4Name);
             s4.add(new Second(_seconds,_minute,_hour,_day,_month+1,_year+1900), _v4);         
         if(_v4>_v4Maximum){_v4Maximum=_v4;}
         if(_v4<_v4Minimum){_v4Minimum=_v4;}
        }        
      }
      }
      resultSet.close();
      
      // For an unused slot or an empty result, the pair stays at MAX_VALUE and -MAX_VALUE, which
      // CreatChart's minimum-below-maximum test rejects.
      limits[0][4]=_v1Minimum;
      limits[0][5]=_v1Maximum;

      limits[1][4]=_v2Minimum;
      limits[1][5]=_v2Maximum;

      limits[2][4]=_v3Minimum;
      limits[2][5]=_v3Maximum;

      limits[3][4]=_v4Minimum;
      limits[3][5]=_v4Maximum;

      // dataset1 is always rebuilt, and the others only when their name is set, since CreatChart
      // reads them only in that case.
      dataset1 = new TimeSeriesCollection();
      dataset1.addSeries(s1);
      
      if (!Var2Name.equals("")) {
        dataset2 = new TimeSeriesCollection();
        dataset2.addSeries(s2);
      }
      if (!Var3Name.equals("")) {
        dataset3 = new TimeSeriesCollection();
        dataset3.addSeries(s3);
      }
      if (!Var4Name.equals("")) {
        dataset4 = new TimeSeriesCollection();
        dataset4.addSeries(s4);
      }
      // Reached only if the query and every timestamp parse and series add succeeded; one
      // unparsable timestamp aborts the whole build.
      res=true;
    } catch (Exception ex) {
      owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), ex.getMessage());
    }
    return res;
    }
    
}
